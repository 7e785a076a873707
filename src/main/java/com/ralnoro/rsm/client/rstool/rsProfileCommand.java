/*
 * Prints profiles as XML inside an objects element. Without a "moniker" argument it lists every
 * profile from the profile stream; with one it prints that single profile. "flush" releases the
 * object cache first, while "sample" and "blocksize" limit and page the stream. With "flat" and
 * details=true, each profile is followed by its objectives and profile parameters as sibling
 * object elements. Before the error output, the error path closes an objects element that was
 * already opened.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMObjective;
import com.ralnoro.rsm.rmi.objects.RSMProfileParameter;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class rsProfileCommand implements rsCommandInterface {

	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {
		// This is true only between printing the opening and closing objects tags, and it tells
		// the catch block whether it must close the element.
		boolean needsObjectsClosingTag = false;
		try {

			RSMObjectManager omgr = server.getObjectManager();

			// optionally flush the object cache
			if (cmdLineArguments.containsKey("flush")) {
				omgr.releaseCache(false);
			}

			// normalize the details flag
			String dstr = cmdLineArguments.getProperty("details", null);
			if (dstr != null) {
				// Any value other than "true" removes the key, so a later containsKey("details")
				// is true only for "true" in any case.
				if (!dstr.equalsIgnoreCase("true")) {
					cmdLineArguments.remove("details");
				}
			}

			// normalize the date
			String when = cmdLineArguments.getProperty("when", null);
			if (when != null) {
				// "*" becomes -1 and "now" becomes the current epoch milliseconds. Any other value
				// gets " 12:00:00.00" appended and must then match the Timestamp.valueOf format;
				// if it doesn't, the thrown IllegalArgumentException is reported by the catch
				// block.
				if (when.equalsIgnoreCase("*")) {
					when = "-1";
				} else if (when.equalsIgnoreCase("now")) {

					when = Long.toString(System.currentTimeMillis());
				} else {

					when = Long.toString(Timestamp.valueOf(when + " 12:00:00.00").getTime());
				}

				cmdLineArguments.setProperty("when", when);
			}

			// get profile list
			// note: no moniker means get the list of profiles, not one
			// profile
			if (!cmdLineArguments.containsKey("moniker")) {
				RSMObjectStream os = omgr.getProfileStream();
				needsObjectsClosingTag = true;
				out.println("<objects>");
				printObjects(server, cmdLineArguments, os, out);
				out.println("</objects>");
				needsObjectsClosingTag = false;

			} else {
				String moniker = cmdLineArguments.getProperty("moniker");
				RSMObject o = omgr.getProfile(moniker);
				needsObjectsClosingTag = true;
				out.println("<objects>");
				printObject(server, cmdLineArguments, o, out);
				out.println("</objects>");
				needsObjectsClosingTag = false;

			}
		} catch (Exception e) {
			if (needsObjectsClosingTag) {
				out.println("</objects>");
			}

			if (cmdLineArguments.containsKey("xml")) {
				out.println("<error>");
			}

			rsTool.postError(out, e.getMessage());
			// The stack trace is printed only in debug mode, while the message is always posted.
			if (debug) {
				e.printStackTrace(out);
			}

			if (cmdLineArguments.containsKey("xml")) {
				out.println("</error>");
			}
		}
	}

	public static void printObjects(RSMServer server, Properties args, RSMObjectStream stream, PrintWriter out)
			throws Exception {
		int count = 0;
		// A sample of -1 means no limit, and the blocksize defaults to the string "500".
		String sstr = args.getProperty("sample", "-1");
		if (stream == null) {
			return;
		}

		String bstr = args.getProperty("blocksize", "500");
		// 25 applies only when blocksize fails to parse, and in that case sample is never parsed
		// and stays -1; if only sample fails, blocksize keeps its parsed value.
		int blocksize = 25;
		int sample = -1;
		try {
			blocksize = Integer.parseInt(bstr);
			sample = Integer.parseInt(sstr);
		} catch (Exception ignore) {
			// fall through
		}

		Vector sub = null;
		// Blocks are fetched until the stream returns null.
		sub = stream.getNextObjectBlock(blocksize);
		while (sub != null) {

			for (int i = 0; i < sub.size(); i++) {
				RSMObject o = (RSMObject) sub.get(i);
				count++;

				printObject(server, args, o, out);

				// The method returns after printing the count-th object, so sample N prints N
				// objects. Because count starts at 1, a sample of 0 never matches and everything
				// is printed.
				if (sample != -1 && sample == count) {
					return;
				}
			}

			sub = stream.getNextObjectBlock(blocksize);
		}
	}

	public static void printObjectChildrenXML(RSMServer server, Properties args, RSMObject o, PrintWriter out)
			throws Exception {

		RSMObjectManager omgr = server.getObjectManager();

		// Each objective is written with the profile id in its moniker field and the objective's
		// own id in objective_moniker.
		Vector objectives = omgr.getObjectivesForProfile(o.getMoniker());
		for (int i = 0; i < objectives.size(); i++) {
			RSMObjective objective = (RSMObjective) objectives.get(i);
			out.println("<object>");
			out.println("<typename>objective</typename>");
			out.println("<type>32</type>");
			out.println("<moniker>" + objective.getProfile_id() + "</moniker>");
			out.println("<objective_moniker>" + objective.getObjective_id() + "</objective_moniker>");
			out.println("<objective_name>" + rsTool.escape(objective.getObjective_name()) + "</objective_name>");
			out.println("<weight>" + objective.getWeight() + "</weight>");
			out.println("<threshold>" + objective.getThreshold() + "</threshold>");
			out.println("<tolerance>" + objective.getTolerance() + "</tolerance>");
			out.println("<tab_sequence>" + objective.getTab_sequence() + "</tab_sequence>");
			out.println("<objective_description>" + rsTool.escape(objective.getObjective_description()) + "</objective_description>");
			out.println("</object>");
		}

		// Parameters follow the objectives and use the profile moniker as their moniker, with the
		// constraint in the separate constraint fields.
		Vector parameters = omgr.getParametersForProfile(o.getMoniker());
		for (int i = 0; i < parameters.size(); i++) {
			RSMProfileParameter parameter = (RSMProfileParameter) parameters.get(i);
			out.println("<object>");
			out.println("<typename>profile_parameter</typename>");
			out.println("<type>35</type>");
			out.println("<moniker>" + parameter.getProfile_moniker() + "</moniker>");
			out.println("<constraint_moniker>" + parameter.getConstraint_moniker() + "</constraint_moniker>");
			out.println("<value>" + parameter.getValue() + "</value>");
			out.println("<constraint_name>" + rsTool.escape(parameter.getConstraint_name()) + "</constraint_name>");
			out.println("<constraint_type>" + parameter.getConstraint_type() + "</constraint_type>");
			out.println("</object>");
		}

	}

	/**
	 * Only the inner fields are written here; printObject supplies the surrounding object element.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMObject o, PrintWriter out) throws Exception {

		out.println("<typename>profile</typename>");
		out.println("<type>33</type>");
		out.println("<name>" + rsTool.escape(o.getName()) + "</name>");
		out.println("<desc>" + rsTool.escape(o.getDescription()) + "</desc>");
		out.println("<moniker>" + rsTool.escape(o.getMoniker()) + "</moniker>");
	}

	public static void printObject(RSMServer server, Properties args, RSMObject o, PrintWriter out) throws Exception {

		if (o == null) {
			return;
		}

		out.println("<object>");
		printObjectXML(server, args, o, out);

		// In flat mode the profile's element is closed first, so its children come after it as
		// siblings; without flat the details flag is ignored and no children are printed.
		if (args.containsKey("flat")) {
			out.println("</object>");

			// if details is set then print the children
			if (args.containsKey("details")) {
				printObjectChildrenXML(server, args, o, out);
			}
		}

		if (!args.containsKey("flat")) {
			out.println("</object>");
		}

	}
	
	/**
	 * Prints a blank line and then the profile usage text from rsTool's shared bundle.
	 */
	public static void doCommandHelp(PrintWriter out){
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println(bundle.getString("ProfileUsage.txt"));
	}
}
