/*
 * Lists the objects of a target type that are related to one moniker by handing the call to
 * rsListCommand or rsBlistCommand. The choice depends on how the moniker's type relates to the
 * target type. Errors, including a missing moniker, are reported with postError.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

public class rsScanCommand implements rsCommandInterface {

	public static void doCommand(RSMServer server,
			                     Properties cmdLineArguments,
			                     boolean debug, 
			                     PrintWriter out) throws Exception {
		try {
			// The target defaults to 1 and is mapped by rsListCommand.mapType.
			String targetString = cmdLineArguments.getProperty("target","1");
			int type = rsListCommand.mapType(targetString);
			String moniker = cmdLineArguments.getProperty("moniker",null);
			if (moniker==null) throw new Exception("Object moniker must be specified.");
			int mtype = RSMUtils.getMonikerType(moniker);
			
			// These flags are written into the caller's Properties object, so the delegated
			// command sees them and they stay set afterward.
			cmdLineArguments.setProperty("recurse","true");
			cmdLineArguments.setProperty("assignments","true");
			// With two location types, a moniker type code at or below the target code uses
			// rsListCommand, so mtype 2 with type 5 lists, and a higher code uses rsBlistCommand.
			// Otherwise rsListCommand is used when the codes match or isChildOf or isParentOf
			// holds for the pair. Any other case uses rsBlistCommand.
			if (RSMUtils.isLocationType(mtype)&&RSMUtils.isLocationType(type)) {
			    if (mtype <= type)
		            rsListCommand.doCommand ( server, cmdLineArguments, debug, out );
			    else
			        rsBlistCommand.doCommand ( server, cmdLineArguments, debug, out );
			}
			else {
			    if ((mtype==type)||RSMUtils.isChildOf(server, type, mtype)||RSMUtils.isParentOf(server, mtype, type))
	                rsListCommand.doCommand ( server, cmdLineArguments, debug, out );
			    else
		            rsBlistCommand.doCommand ( server, cmdLineArguments, debug, out );
			}
		}
		catch(Exception e) {
			if (cmdLineArguments.containsKey("xml")) out.println("<error>");
			rsTool.postError(out,e.getMessage());
			if (debug) e.printStackTrace(out);
			if (cmdLineArguments.containsKey("xml")) out.println("</error>");
		}

	}

	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println(bundle.getString("ScanUsage.txt"));
	}

}
