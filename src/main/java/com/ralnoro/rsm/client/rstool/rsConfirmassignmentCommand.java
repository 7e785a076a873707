/*
 * Confirms an assignment on the server, identified by moniker and start time, and reports the
 * status object it gets back. With the xml argument the result is an RSMResults/RSMStatus block.
 * Otherwise the output is macro-variable statements: rsm_rc is set to 0 on success and -1 on
 * failure, and rsm_error carries the message. Input errors and server exceptions share one handler
 * that writes the same two kinds of output.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * rsConfirmassignmentCommand
 */
public class rsConfirmassignmentCommand implements rsCommandInterface {

	static ResourceBundle resourceBundle;
	
	static {
		try {
			// Loaded once at class initialization; any exception is swallowed, which leaves the
			// field null.
			resourceBundle = RSMUtils.getResourceBundle(rsCreateassignmentCommand.class);
		} catch (Exception e) {}
		
	}			
	
	/**
	 * Confirm an assignment
	 * 
	 * <confirmassignment moniker="site_area_exec_date" start="YYYY-MM-DD hh:mm:ss">
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
			
		RSMStatusObject stat = null;
		boolean xml = cmdLineArguments.containsKey("xml");
		if (!xml) {
			// In macro mode the variables are declared first and rsm_error is cleared, so a later
			// success leaves it empty.
			out.println("%global rsm_error;");
			out.println("%global rsm_rc;");
			out.println("%let rsm_error=;");
		}
		

		try {
			String moniker = cmdLineArguments.getProperty("moniker", null);
			if (moniker == null || moniker.trim().length() == 0) {
				throw new Exception("An assignment moniker is required!");
			}
			moniker = moniker.trim();

			String start = cmdLineArguments.getProperty("start", null);
			if (start == null || start.trim().length() == 0) {
				throw new Exception("A start date is required!");
			}
			// Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss form, with optional
			// fractional seconds; any other text throws and is reported by the handler below.
			Timestamp startDate = Timestamp.valueOf(start);
			  
			stat = server.getObjectManager().confirmAssignment(moniker, startDate);
			
			if (xml) {
				out.write("<RSMResults>\r\n");
				out.write("<RSMStatus>\r\n");
				out.write("<status>"+stat.getStatus()+"</status>\r\n");
				out.write("<name>"+stat.getName()+"</name>\r\n");
				out.write("<id>"+stat.getId()+"</id>\r\n");
				out.write("<moniker>"+stat.getMoniker()+"</moniker>\r\n");
				out.write("<message>"+stat.getMessage()+"</message>\r\n");
				// The version element is written only for a positive version.
				if (stat.getVersion() > 0) {
					out.write("<version>"+stat.getVersion()+"</version>\r\n");
				}
				out.write("</RSMStatus>\r\n");
				out.write("</RSMResults>\r\n");
				out.flush();
			} else {
				if (stat.getStatus()) {
					out.println("%let rsm_rc=0;");
				} else {
					out.println("%let rsm_error= ERROR! " + stat.getMessage() + ";");
					out.println("%let rsm_rc=-1;");  
				}
			}
		} catch (Exception e) {
			String Message;
			// The message comes from the cause when there is one, otherwise from the exception
			// itself, and only as a last resort from the exception's class name.
			if (e.getCause () != null)
				Message = e.getCause().getMessage();
			else if (e.getMessage() != null)
				Message = e.getMessage();
			else
				Message = e.getClass().toString();
			
			if (xml) {
				out.println("<error>");
				rsTool.postError(out, Message);
				if (debug) {
					e.printStackTrace(out);
				}
				out.println("</error>");
			} else {
				out.println("%let rsm_error="+"ERROR: "+Message+";");
				out.println("%let rsm_rc=-1;");
			}
		}
	}

	/**
	 * Print help
	 */
	public static void doCommandHelp(RSMServer server, PrintWriter out, Properties cmdLineArgs) {
		ResourceBundle bundle = rsTool.getResourceBundle();
		// Prints the localized ApproveAssignmentUsage text.
		out.println(bundle.getString("ApproveAssignmentUsage.txt"));
	}
}
