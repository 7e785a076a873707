/*
 * Deletes the object named by the "moniker" argument through the server's object manager and
 * reports the outcome. The "xml" flag selects XML success or error elements; otherwise the result
 * goes into the SAS macro variables rsm_error and rsm_rc. rsm_rc is 0 when at least one object was
 * deleted and -1 when none was or an exception occurred.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Class which takes a given moniker and deletes the corresponding object. 
 */
public class rsDeleteobjectCommand implements rsCommandInterface {
	
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		boolean xml = cmdLineArguments.containsKey("xml");
		
		try {
			// The globals are declared and rsm_error is cleared before any check, so the error
			// path below can set them.
			if (!xml) {
				out.println("%global rsm_error;");
				out.println("%global rsm_rc;");
				out.println("%let rsm_error=;");
			}

			String moniker = cmdLineArguments.getProperty("moniker");
			if (moniker == null) {
				throw new Exception("A moniker must be specified.");
			}
			
			int num_deleted = server.getObjectManager().deleteByMoniker(moniker);
			
			if (cmdLineArguments.containsKey("xml")) {
		        // A count of zero counts as a failure rather than an exception.
		        if (num_deleted > 0) {
		        	out.println("<success>");
		    		out.println("Object " + moniker + " deleted successfully");
		    		out.println("</success>");
		    	} else {
	    			out.println("<error>");
	        		out.println("Object " + moniker + " was not deleted.");
	        		out.println("</error>");
		    	}
			} else if (num_deleted > 0) {
				out.println("%let rsm_rc=0;");
			} else {
				out.println("%let rsm_error=ERROR: Object " + moniker + " was not deleted.;");
				out.println("%let rsm_rc=-1;");
			}
			
		} catch (Exception deleteEx) {
			if (xml) {
	    		out.println("<error>");
	            rsTool.postError(out, deleteEx.getMessage());
	            if (debug) {
	                deleteEx.printStackTrace(out);
	            } 
	    		out.println("</error>");
			} else {
				// A wrapped cause's message is preferred, since it usually holds the underlying
				// server error.
				if (deleteEx.getCause() != null) {
					out.println("%let rsm_error=ERROR: " + deleteEx.getCause().getMessage() + ";");
				} else {
					out.println("%let rsm_error=ERROR: " + rsTool.errorText(deleteEx) + ";");
				} 
				out.println("%let rsm_rc=-1;");
			}
		}
	}

	public static void doCommandHelp(PrintWriter out) {
		// This command prints no usage help.
	}

}
