/*
 * Prints one planogram followed by all of its child objects as an XML list, ending with the
 * elapsed milliseconds inside the objects element. doCommand first puts the resolved business view
 * and the type map into the argument properties, then hands each object's body to
 * rsListCommand.printObjectXML. Any exception is caught and printed as a single ERROR line, and
 * output already written stays in place.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

public class rsPoglistCommand implements rsCommandInterface {

	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {
		try {
			long stime = System.currentTimeMillis();
			RSMObjectManager omgr = server.getObjectManager();

			// resolve businessview if specified
			String bvString = cmdLineArguments.getProperty("bv", null);
			if (bvString != null) {
				RSMBusinessView bv = omgr.getBusinessView(Integer.parseInt(bvString));
				// The "bv" key now holds the business view object instead of its id string, so
				// later getProperty("bv") calls return null and readers must use get("bv")
				// instead.
				cmdLineArguments.put("bv", bv);
			}

			// resolve typename bindings
			cmdLineArguments.put("typemap", omgr.getTypeMap());

			// validate parameter
			String moniker = cmdLineArguments.getProperty("moniker", null);
			if (moniker == null) {
				throw new Exception("Planogram must be specified.");
			}

			RSMPlanogram pog = server.getObjectManager().getPlanogram(moniker);

			// print the planogram itself
			out.println("<objects>");

			out.println("<object>");
			rsListCommand.printObjectXML(server, cmdLineArguments, pog, out, null);
			out.println("</object>");

			// print children info
			Vector children = pog.getAllChildrenObjects();
			for (int i = 0; i < children.size(); i++) {
				RSMObject child = (RSMObject) children.get(i);

				out.println("<object>");
				rsListCommand.printObjectXML(server, cmdLineArguments, child, out, null);
				out.println("</object>");
			}

			long etime = System.currentTimeMillis();
			// The elapsed time covers the whole listing, including the planogram and child lookups
			// and the printing.
			out.println("<time>" + (etime - stime) + "</time>");
			out.println("</objects>");

		} catch (Exception e) {
			out.println("ERROR: " + e.getLocalizedMessage());
		}

	}
	
	/**
	 * No help text is printed for this command.
	 */
	public static void doCommandHelp(PrintWriter out){
	}

}
