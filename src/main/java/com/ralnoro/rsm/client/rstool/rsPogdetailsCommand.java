/*
 * Prints the fixtures, sub-fixtures and products of the planogram named by "moniker" inside an
 * <objects> element, handing each listing to rsListCommand.printObjects with "flat" forced on.
 * Errors are reported through rsTool.postError, and the closing tag is still written.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

public class rsPogdetailsCommand implements rsCommandInterface {
	
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
	throws Exception {
		
		try {

			out.println("<objects>");
			
			RSMObjectManager omgr = server.getObjectManager();
			
			// The presence of "flush", with any value, releases the object manager's cache before
			// the lookup.
			if (cmdLineArguments.containsKey("flush")) {
				omgr.releaseCache(false);
			}
			
			// Boolean.valueOf is true only for "true" in any case, so a value such as "yes" leaves
			// the section off.
			boolean showFixtures = Boolean.valueOf(cmdLineArguments.getProperty("showFixtures","false")).booleanValue();
			boolean showSubFixtures = Boolean.valueOf(cmdLineArguments.getProperty("showSubFixtures","false")).booleanValue();
			boolean showProducts = Boolean.valueOf(cmdLineArguments.getProperty("showProducts","false")).booleanValue();
			
			String pogMoniker = cmdLineArguments.getProperty("moniker");
			if (pogMoniker==null) {
				throw new Exception("A planogram moniker must be supplied");
			}
			
			// A moniker that names a different object type throws ClassCastException, which the
			// catch below reports.
			RSMPlanogram pog = (RSMPlanogram)server.getObjectManager().getObject(pogMoniker);
			
			if (showFixtures) {
				RSMObjectStream os = server.getObjectManager().getPOGFixtureStream(pog);
				// "flat" is written back into the caller's Properties, so it stays set for later
				// readers of these arguments.
				cmdLineArguments.setProperty("flat", "true");
				if (os!=null) {
					rsListCommand.printObjects(server, cmdLineArguments, os, out, null);
				}
			}
			
			if (showSubFixtures) {
				RSMObjectStream os = server.getObjectManager().getPOGSubFixtureStream(pog);
				cmdLineArguments.setProperty("flat", "true");
				if (os!=null) {
					rsListCommand.printObjects(server, cmdLineArguments, os, out, null);
				}
			}
			
			if (showProducts) {
				RSMObjectStream os = server.getObjectManager().getPOGProductStream(pog, RSMConstants.ALL_PRODUCTS);
				cmdLineArguments.setProperty("flat", "true");
				if (os!=null) {
					rsListCommand.printObjects(server, cmdLineArguments, os, out, null);
				}
			}
			
			out.println("</objects>");
		}
		catch(Exception e) {
			// The <error> wrapper is only added when "xml" is requested, but </objects> is closed
			// either way.
			if ( cmdLineArguments.containsKey("xml") ) { out.println("<error>"); }
			rsTool.postError(out, e.getMessage());
			if (debug) {
				e.printStackTrace(out);
			}
			if ( cmdLineArguments.containsKey("xml") ) { out.println("</error>"); }
			out.println("</objects>");
		}
	}
	
	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println( bundle.getString("PogdetailsUsage.txt") );
	}
}
