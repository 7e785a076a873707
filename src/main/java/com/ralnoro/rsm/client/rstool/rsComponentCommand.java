/*
 * Prints one object, named by moniker, followed by its fixtures and then its subfixtures, all
 * inside one objects element. Each object is printed by rsListCommand.printObject with the same
 * argument set.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class rsComponentCommand implements rsCommandInterface {
	
	/**
	 * List an object given by moniker, followed by its fixtures.
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		boolean objectsOpen = false;
		try {
		
			// A missing moniker fails before any output, so no objects element is opened on that
			// path.
			String moniker = cmdLineArguments.getProperty("moniker", null);
		
			if (moniker == null) {
				throw new Exception("An input object must be specified.");
			}
		
			String when = cmdLineArguments.getProperty("when", "now");
			// A "when" of "now" is replaced in the caller's Properties by the current time in
			// milliseconds, so every printObject call sees the same concrete time.
			if (when.equalsIgnoreCase("now"))
				cmdLineArguments.setProperty("when", System.currentTimeMillis()+"");
		
			RSMObject o = server.getObjectManager().getObject(moniker);
			RSMObjectManager omgr = server.getObjectManager();
		
			out.println("<objects>");
			// The flag is set only after the opening tag is printed, so the error path closes the
			// element only when it was actually opened.
			objectsOpen = true;
			rsListCommand.printObject(server, cmdLineArguments, o, out, null);
			// The object must be a location object; any other type fails this cast and is reported
			// through the error handler.
			Vector v = omgr.getFixtures((RSMLocationObject)o, null, RSMConstants.FIXTURE);
			RSMObject f = null;
			for (int i = 0 ; i < v.size() ; i++) {
				f = (RSMObject)v.get(i);
				rsListCommand.printObject(server, cmdLineArguments, f, out, null);
			}
			// Subfixtures are printed after all fixtures, both in the order the server returns
			// them.
			v = omgr.getFixtures((RSMLocationObject)o, null, RSMConstants.SUBFIXTURE);
			RSMObject sf = null;
			for (int i = 0 ; i < v.size() ; i++) {
				sf = (RSMObject)v.get(i);
				rsListCommand.printObject(server, cmdLineArguments, sf, out, null);
			}
			out.println("</objects>");
		
		} catch (Exception e) {
			if (cmdLineArguments.containsKey("xml")) {
				out.println("<error>");
			}
			rsTool.postError(out, e.getMessage());
			if (debug) {
				e.printStackTrace(out);
			}
			if (cmdLineArguments.containsKey("xml")) {
				out.println("</error>");
			}
			if (objectsOpen) {
				out.println("</objects>");
			}
		}
	}

	public static void doCommandHelp(PrintWriter out) {
		out.println();
        ResourceBundle bundle = rsTool.getResourceBundle();
        out.println(bundle.getString("ComponentUsage.txt"));
	}
		
}
