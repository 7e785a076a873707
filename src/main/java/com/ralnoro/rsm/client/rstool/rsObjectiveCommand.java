package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMObjective;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *					rsObjectiveCommand.java
 * 
 * This is the manage objective command.
 */
public class rsObjectiveCommand implements rsCommandInterface {

    public static void doCommand ( RSMServer server, Properties cmdLineArguments,
				   boolean debug, PrintWriter out) throws Exception {

		// Tracks whether "<objects>" has been written without its closing tag, so the catch block
		// can close it before the error element and keep the tags balanced.
		boolean needsObjectsClosingTag = false;
		
		/**
		 * 1a.   Perform all global processing
		 */
		try {
			
			/* Acquire the object manager */
			RSMObjectManager omgr = server.getObjectManager();
			
			/* If the user specified a cache flush, notify the obect manager */
			if (cmdLineArguments.containsKey("flush"))
				omgr.releaseCache(false);

			/* Drop the details parameter unless it is true */
			String dstr = cmdLineArguments.getProperty("details", null);
			// Any value other than "true" (in any case) is removed, so afterwards the presence of
			// the key alone means true.
			if (dstr != null && !dstr.equalsIgnoreCase("true")) cmdLineArguments.remove("details");
			
			/* When parameter can be specified as *, now, or a literal date */
			String when = cmdLineArguments.getProperty("when", null);
			// "*" becomes -1, "now" becomes the current epoch milliseconds, and anything else is
			// read as a yyyy-mm-dd date at noon local time. A malformed date makes
			// Timestamp.valueOf throw, and that is reported as an error below.
			if (when != null) {

				/* Map all absolute time tokens to a decimal format */
				if (when.equalsIgnoreCase("*"))			when = "-1";
				else if (when.equalsIgnoreCase("now"))		when = Long.toString(System.currentTimeMillis());
				else when = Long.toString(Timestamp.valueOf(when + " 12:00:00.00").getTime());
				
				/* Replace the current value with the mapped one */
				cmdLineArguments.setProperty("when", when);
			}
	
			/**
			 * If a moniker is specified then list the objectives of that profile, otherwise all objectives.
			 */
			if (cmdLineArguments.containsKey("moniker")) {
				String moniker = cmdLineArguments.getProperty("moniker");
				Vector v = omgr.getObjectivesForProfile(moniker);
				// Set just before the opening tag is written.
				needsObjectsClosingTag = true;
				out.println("<objects>");
				for (int i = 0; i < v.size(); i++) printObject(server, cmdLineArguments, (RSMObject)v.get(i), out);
				out.println("</objects>");
				// Cleared once the closing tag is written, so the catch block does not emit a
				// second one.
				needsObjectsClosingTag = false;
			} else {
				Vector v = omgr.getAllObjectives();
				needsObjectsClosingTag = true;
				out.println("<objects>");
				for (int i = 0; i < v.size(); i++) printObject(server, cmdLineArguments, (RSMObject)v.get(i), out);
				out.println("</objects>");
				needsObjectsClosingTag = false;
			}
			
		} catch (Exception e) {
			if (needsObjectsClosingTag) out.println("</objects>");
			if (cmdLineArguments.containsKey("xml")) out.println("<error>");
			rsTool.postError(out, e.getMessage());
			if (debug) e.printStackTrace(out);
			if (cmdLineArguments.containsKey("xml")) out.println("</error>");
		}
    }
    
	/**
	 * This method requests the next block of objects until there are no further objects in the stream and 
	 * prints them according to the display rules.
	 */
	public static void printObjects(RSMServer server, Properties args, RSMObjectStream stream, PrintWriter out) throws Exception {

		int count = 0;
		String sstr = args.getProperty("sample", "-1");
		
		if (stream == null) return;
		String bstr = args.getProperty("blocksize", "500");
		int sample = -1;
		// If blocksize does not parse, the 25 default is kept and sample is never parsed, so it
		// stays -1 (no limit). For example, "blocksize=abc" gives blocks of 25 with no sampling.
		int blocksize = 25;
		
		try { blocksize = Integer.parseInt(bstr); sample = Integer.parseInt(sstr); } catch (Exception ignore) {};
		
		/* Request the initial block */
		Vector sub = null;
		sub = stream.getNextObjectBlock(blocksize);
		
		/* continue until there are no more blocks */
		while (sub != null) {
				for (int i = 0; i < sub.size(); i++) {
						RSMObject o = (RSMObject)sub.get(i);
						count++;
						if (sample != -1 && count > sample) return;
						printObject(server, args, o, out);
				}
				sub = stream.getNextObjectBlock(blocksize);
		}
	}
		
	/**
	 * This method posts the attributes of the specified objective to the output stream
	 * as XML elements.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMObject oj, PrintWriter out) throws Exception {

			// Every object passed in must be an RSMObjective, otherwise the cast throws.
			RSMObjective o = (RSMObjective)oj;

			out.println("<typename>objective</typename>");
			out.println("<type>32</type>");
			out.println("<profile_moniker>" + o.getProfile_id() + "</profile_moniker>");
			out.println("<objective_moniker>" + o.getObjective_id() + "</objective_moniker>");
			out.println("<weight>" + o.getWeight() + "</weight>");
			out.println("<threshold>" + o.getThreshold() + "</threshold>");
			out.println("<tolerance>" + o.getTolerance() + "</tolerance>");
			out.println("<tab_sequence>" + o.getTab_sequence() + "</tab_sequence>");
	}
	
	/**
	 * Wraps one objective in an object element; null entries produce no output.
	 */
	public static void printObject(RSMServer server, Properties args, RSMObject o, PrintWriter out) throws Exception {
	
			if (o == null) return;

			out.println("<object>");
			printObjectXML(server, args, o, out);
			if (args.containsKey("flat")) out.println("</object>");
			if (!args.containsKey("flat")) out.println("</object>");
	}

    /**
     * prints usage message
     */
    public static void doCommandHelp(PrintWriter out) {
	
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println(bundle.getString("ObjectiveUsage.txt"));
    }
}
