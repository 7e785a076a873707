/*
 * Exports the planogram named by the required "moniker" argument through an RSMTransporter that
 * writes to the same output writer. Failures are reported through rsTool.postError, with a stack
 * trace in debug mode, and are not rethrown.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

public class rsPogexportCommand  implements rsCommandInterface {
	
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
	throws Exception {
		
		try {
			
			String pogMoniker = cmdLineArguments.getProperty("moniker");
			if (pogMoniker==null) {
				throw new Exception("A planogram moniker must be supplied");
			}
			
			RSMTransporter transporter = new RSMTransporter(server, out);
			transporter.exportPOG(pogMoniker);
		}
		catch(Exception e) {
			rsTool.postError(out, e.getMessage());
			if (debug) {
				e.printStackTrace(out);
			}
		}
	}
	
	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println( bundle.getString("PogexportUsage.txt") );
	}
}
