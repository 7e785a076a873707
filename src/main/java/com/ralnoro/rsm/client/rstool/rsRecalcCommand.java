/*
 * Asks the server to re-evaluate properties of one object. The moniker is required, the object is
 * fetched through the object manager, and recalc receives the optional properties text. A false
 * result or any exception is reported through rsTool.postError, in error tags in XML mode.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

public class rsRecalcCommand implements rsCommandInterface {

	public static void doCommand(RSMServer server,
			                     Properties cmdLineArguments,
			                     boolean debug, 
			                     PrintWriter out) throws Exception {
		try {
    		String moniker = cmdLineArguments.getProperty("moniker",null);
    		if (moniker==null) throw new Exception("Object moniker must be specified.");
    		// Stays null when not given, and that null is handed to recalc as it is.
    		String properties = cmdLineArguments.getProperty("properties",null);
    		RSMObject o = server.getObjectManager().getObject(moniker);
    		if (!(o.recalc(server, properties))) throw new Exception("Property evaluation failed.");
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
		out.println(bundle.getString("RecalcUsage.txt"));
	}

}
