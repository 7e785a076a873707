package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *					rsPlistCommand.java
 * 
 * Lists the product specs of one or more merchandize classes.
 */
public class rsPlistCommand implements rsCommandInterface {

    public static void doCommand ( RSMServer server, Properties cmdLineArguments,
				   boolean debug, PrintWriter out) throws Exception {

	boolean flex_format = false;

	/**
	 * 1a.   Attempt to retrieve a list of RSM-managed objects
	 */
	try {
	    
	    /* What is the output format? */
	    String flxFmt = cmdLineArguments.getProperty("format", "std");
	    RSMTypeMap map = server.getObjectManager().getTypeMap();
	    // Stores the type map under "mappings" in the arguments passed to the printObjectXML calls
	    // below.
	    cmdLineArguments.put("mappings", map);

	    flex_format = flxFmt.equalsIgnoreCase("flex");
	    

	    /* ---------------------------------------- */
	    /* Collect input parameters               */
	    /* ---------------------------------------- */
	
	    /* Get the moniker from the command line   */
	    String moniker = cmdLineArguments.getProperty("moniker", null);
	    if (moniker == null) throw new Exception("Object moniker must be specified.");
	    // Several classes may be given, comma-separated. Items are not trimmed, so "a, b" looks up
	    // " b".
	    String[] mkrs = moniker.split(",");

	    /* Get details flag from the command line  */
	    String dStr = cmdLineArguments.getProperty("details", "false");
	    // Boolean.valueOf is true only for "true" in any case; for any other value the key is
	    // removed.
	    boolean details = (Boolean.valueOf(dStr)).booleanValue();
	    if (!details) {
		cmdLineArguments.remove("details");
	    }
    
	    // One objects element encloses the output for all the listed classes.
	    out.println("<objects>");

	    for (int mi=0; mi<mkrs.length; mi++) {

	        /* ---------------------------------------- */
	        /* Fetch underlying object                */
	        /* ---------------------------------------- */
	
	        /* Fetch the managed object from the server     */
	        RSMObject o = server.getObjectManager().getObject(mkrs[mi]);

	        /* Make sure it is a merchandize class */
	        if (!(o instanceof RSMProductClass)) throw new Exception("Merchandize class must be specified.");

	        /* ---------------------------------------- */
	        /* Print the class itself (standard format) */
	        /* ---------------------------------------- */

	        if ( !flex_format ) {
		    // In standard format the class is printed as its own object, and its specs follow as
		    // sibling objects.
		    out.println("<object>");
		    rsListCommand.printObjectXML(server, cmdLineArguments, o, out, null);
		    out.println("</object>");
	        }

	        /** Open the product stream of the class **/
		RSMObjectStream ostream = server.getObjectManager().getProductStream((RSMProductClass)o);
	
		/** Process the object stream for any spec objects **/
		if (ostream != null) {
		    int count = 0;
		    String sstr = cmdLineArguments.getProperty("sample", "-1");
			
		    if (ostream == null) return;
		    String bstr = cmdLineArguments.getProperty("blocksize", "1000");
		    int sample = -1;
		    int blocksize = 25;
		
		    // Same fallback as in other commands: if blocksize fails to parse, blocks of 25 are
		    // used and sampling is off. The default here is 1000.
		    try { blocksize = Integer.parseInt(bstr); sample = Integer.parseInt(sstr); } catch (Exception ignore) {};
		
		    /* Request the initial block */
		    Vector sub = null;
		    sub = ostream.getNextObjectBlock(blocksize);
		    
		    if ( flex_format ) {
			// In flex format the class element is opened here and left open so its specs nest
			// inside it; it is closed after the block loop.
			out.println("<object ");
			rsListflexCommand.printObjectXML(server, cmdLineArguments, o, out, null);
		    }

		    /* continue until there are no more blocks */
		    blocks: while (sub != null) {
			for (int i = 0; i < sub.size(); i++) {
			    RSMObject so = (RSMObject)sub.get(i);
			    count++;
			    if (sample != -1 && count > sample) break blocks;
			    
			    if ( !flex_format ) {
				out.println("<object>");
				rsListCommand.printObjectXML(server, cmdLineArguments, so, out, null);
				out.println("</object>");
			    } else {
				out.println("<object ");
				rsListflexCommand.printObjectXML(server, cmdLineArguments, so, out, null);
			    }
			    
			    /** Now handle the recurse attribute **/
			    if (cmdLineArguments.containsKey("recurse")) {
				RSMProductSpec pso = (RSMProductSpec)so;
				Vector iList = server.getObjectManager().getSpecInstances(pso);
				/** Render each instance information **/ 
				for (int j = 0; iList != null && j < iList.size(); j++) {
				    RSMObject so2 = (RSMObject)iList.get(j);
				    if ( !flex_format ) {
					out.println("<object>");
					rsListCommand.printObjectXML(server, cmdLineArguments, so2, out, null);
					out.println("</object>");
				    } else {
					out.println("<object ");
					rsListflexCommand.printObjectXML(server, cmdLineArguments, so2, out, null);
					out.println("</object>");
				    }
				}
			    }
			    // Closes the spec element opened above, after its instances have been printed.
			    if ( flex_format ) out.println("</object>");
			}
			sub = ostream.getNextObjectBlock(blocksize);
		    }
		    if ( flex_format ) out.println("</object>");
		}

	    } // for mi=0; etc.

	    out.println("</objects>");

	} catch (Exception e) {
	    if (cmdLineArguments.containsKey("xml")) out.println("<error>");
	    rsTool.postError(out, e.getMessage());
	    if (debug) e.printStackTrace(out);
	    if (cmdLineArguments.containsKey("xml")) out.println("</error>");
	    // The closing tag is written after the error report.
	    out.println("</objects>");
	}
    }

    
    /**
     * prints usage message
     */
    public static void doCommandHelp(PrintWriter out) {
	out.println();
	ResourceBundle bundle = rsTool.getResourceBundle();
	out.println(bundle.getString("PListUsage.txt"));
    }
}
