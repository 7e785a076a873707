package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Lock command class.
 */
public class rsLockCommand implements rsCommandInterface
{
	/**
	 * Implement lock functionality.
	 * @param server RSM server to talk to.
	 * @param cmdLineArguments Arguments specified on the command line.
	 * @param debug Should we emit debugging messages too?
	 * @param out A stream to write to.
	 * @throws Exception thrown on processing errors.
	 */
	public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
	{		
		try {
			
			String moniker = cmdLineArguments.getProperty("moniker", null);
			
			if (moniker == null)
				throw new Exception("Planogram moniker must be specified.");
			
			RSMObject o = server.getObjectManager().getObject(moniker);
			
			if (!(o instanceof RSMPlanogram))
				throw new Exception("An object other than a planogram has been specified.");
			
			server.getObjectManager().lockPlanogram((RSMPlanogram)o);
					
		}
		catch (Exception e) {
			if (cmdLineArguments.containsKey("xml"))
				out.println("<error>");
			
			rsTool.postError(out, e.getMessage());
			
			if (debug)
				e.printStackTrace(out);
			
			if (cmdLineArguments.containsKey("xml"))
				out.println("</error>");
			
			return;
		}
		
		
	}
	
	/**
	 * The lock command has no help text; nothing is written.
	 * @param out Stream that would receive help.
	 */
	public static void doCommandHelp (PrintWriter out)
	{
	}
}
