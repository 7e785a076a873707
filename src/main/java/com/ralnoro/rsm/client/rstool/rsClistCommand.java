/*
 * Lists objects as XML, starting from the GMA object type and walking down the type hierarchy.
 * printCategory prints every object of a type through rsListCommand.printObject. It then recurses
 * into the child type given by that type's mapping, and stops at a child type of -1. doCommand
 * wraps the whole walk in a single objects element and closes it on error as well.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class rsClistCommand implements rsCommandInterface {
	
	/**
	 * List objects by category type
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		
		try {
			out.println("<objects>");
			
			printCategory(server, cmdLineArguments, RSMConstants.GMA, out);
			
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
			// The opening tag has already been printed, so the error path closes the element to
			// keep the output balanced.
			out.println("</objects>");
		}

	}
	
	/**
	 * Print objects by type
	 */
	public static void printCategory(RSMServer server, Properties args, int type, PrintWriter out) throws Exception {
		
		RSMTypeMap map = server.getObjectManager().getTypeMap();
		RSMTypeMapping mapping = map.getTypeMapping(type);
		Vector list = server.getObjectManager().getObjects(type);
		RSMObject object = null;
		// A null object list is treated as empty, and the walk continues with the child type.
		for (int i = 0 ; list != null && i < list.size() ; i++) {
			object = (RSMObject)list.get(i);
			rsListCommand.printObject(server, args, object, out, null);
		}
		// Recursion depth equals the length of the type chain; each level prints all of its
		// objects before the next level starts.
		int ctype = mapping.getChildType();
		if (ctype != -1) {
			printCategory(server, args, ctype, out);
		}
	}

	/**
	* print help
	*/
	public static void doCommandHelp(PrintWriter out) {
		out.println();
        ResourceBundle bundle = rsTool.getResourceBundle();
        out.println(bundle.getString("CListUsage.txt"));
	}
		
}
