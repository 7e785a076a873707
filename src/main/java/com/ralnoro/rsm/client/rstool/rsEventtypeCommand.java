/*
 * Lists or deletes event types, or prints an XML map that describes the list layout. Flags choose
 * the output style: xml wraps the output in eventTypes, and sas emits macro statements that set
 * rsm_error and rsm_rc. map returns at once. list prints every type sorted, or one type chosen by
 * id or number. delete or remove looks a type up, removes it and reports the result. A finally
 * block closes the eventTypes element whenever xml was given and the try block was entered.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Handle an "eventtype" command line.
 * Writes its output to the given PrintWriter.
 */

public class rsEventtypeCommand implements rsCommandInterface {

	public static void doCommand(RSMServer rsmServer, Properties argV, boolean debug, PrintWriter out) throws Exception {
		
		// The map option returns before any other flag is examined.
		if (argV.containsKey("map")) {
			printEventTypeMap(out);
			return;
		}
		
		if (argV.containsKey("xml")) {
			out.println("<eventTypes>");
		}

		// The globals are declared up front so the later %let statements for rsm_rc and rsm_error
		// set global macro variables.
		if (argV.containsKey("sas")) {
			out.println("%global rsm_error;");
			out.println("%global rsm_rc;");
			out.println("%let rsm_error=;");
		}
		
		RSMObjectManager objMgr = rsmServer.getObjectManager();
		String id = argV.getProperty("id", null);
		String number = argV.getProperty("number", null);
		
		try {
			if (argV.containsKey("list")) {
				if (id == null && number == null) {
					Vector eventTypes = objMgr.getEventTypes();
					// The list is sorted by RSMEventType's natural ordering before printing.
					Collections.sort(eventTypes);
					for (int i = 0; i < eventTypes.size(); i++) {
						RSMEventType eventType = (RSMEventType)eventTypes.get(i);
						printEventTypeXML(eventType, rsmServer, objMgr, out, argV);
					}
				} else {
					// A parsed id takes precedence over number; see getEventTypeFromIdorNumber.
					RSMEventType eventType = getEventTypeFromIdorNumber(objMgr, id, number);
					if (eventType == null) {
						throw new Exception(rsTool.formatMessage("EventTypeIdNotFound.fmt.txt", id));
					}
					printEventTypeXML(eventType, rsmServer, objMgr, out, argV);
				}
			}

			if (argV.containsKey("new")) {
				// With new, only SAS output does anything: it declares new_id and clears it.
				if (argV.containsKey("sas")) {
					out.println("%global new_id;");
					out.println("%let new_id=;");
				}
			} else if (argV.containsKey("delete") || argV.containsKey("remove")) {
				RSMEventType eventType = getEventTypeFromIdorNumber(objMgr, id, number);
				// These are preset so the failure message has values even if getName throws first,
				// in which case the id shows as -1.
				String eventName = "";
				long event_id = -1;
				if (eventType == null) {
					throw new Exception(rsTool.formatMessage("EventTypeIdNotFound.txt", id));
				}
				try {
					eventName = eventType.getName();
					event_id = eventType.getId();
					objMgr.removeEventType(eventType.getId());
				} catch (Exception e) {
					if (argV.containsKey("sas")) {
						out.println("%let rsm_rc=1;"); // if failed set return code
					} else if (argV.containsKey("xml")) {
						out.println("<failed>");
						out.println("Event type " + eventName + " (" + event_id + ") was not deleted");
						out.println("</failed>");
					}
					return;
				}
				if (argV.containsKey("sas")) {
					out.println("%let rsm_rc=0;"); // reset return code
				} else if (argV.containsKey("xml")) {
					out.println("<success>");
					out.println("Event type " + eventName + " (" + event_id + ") was successfully deleted");
					out.println("</success>");
				}
			} else if (argV.containsKey("modify")) {
			}

		} catch (Exception e) {
			// SAS output reports the cause's message, or the exception's own message when there is
			// no cause (its class when it has none).
			if (argV.containsKey("sas")) {
				if(e.getCause() != null) {
					out.println("%let rsm_error=ERROR: " + e.getCause().getMessage() + ";");
				} else {
					out.println("%let rsm_error=ERROR: " + rsTool.errorText(e) + ";");
				}
				// The value -1 separates general errors from the 1 that a failed removal sets.
				// This return skips the error element, but the finally block still runs.
				out.println("%let rsm_rc=-1;");
				return;
			}
			
			if (argV.containsKey("xml")) {
				out.println("<error>");
			}
			rsTool.postError(out, e.getMessage());
			if (debug) e.printStackTrace(out);
			if (argV.containsKey("xml")) {
				out.println("</error>");
			}
			return;
		} finally {
			// The finally block runs after every return inside the try, including those in the
			// catch. It does not run for the map path, which returns before the try.
			if (argV.containsKey("xml")) {
				out.println("</eventTypes>");
			}
		}
	}
	
	/**
	 * Parses id first and uses number only when id is null or parses to -1. For example, id null
	 * and number "7" look up 7. When both are null, -1 is looked up. A non-numeric value throws
	 * with a formatted message.
	 */
	private static RSMEventType getEventTypeFromIdorNumber(RSMObjectManager objMgr, String id, String number) throws Exception {
		RSMEventType eventType = null;
		long eventType_id = -1;
		if (id != null) {
			try {
				eventType_id = Long.parseLong(id);
			} catch (Exception e) {
				throw new Exception(rsTool.formatMessage("EventTypeIdInvalid.fmt.txt", id));
			}
		}
		if (eventType_id == -1 && number != null) {
			try {
				eventType_id = Long.parseLong(number);
			} catch (Exception e) {
				throw new Exception(rsTool.formatMessage("EventTypeIdInvalid.txt", number));
			}
		}
		eventType = objMgr.getEventType(eventType_id);
		
		return eventType;
	}
	
	protected static void printEventTypeMap(PrintWriter out) {
		// The column paths match the elements that printEventTypeXML writes: id as a numeric
		// double and name as a string of up to 128 characters.
		out.println("<SXLEMAP name=\"SXLEMAP\" version=\"1.2\">");
		out.println("<TABLE name=\"eventTypes\">");
		out.println("<TABLE-PATH syntax=\"XPath\">/rstool/eventTypes/eventType</TABLE-PATH>");

		out.println("<COLUMN name=\"id\">");
		out.println("<PATH syntax=\"XPath\">/rstool/eventTypes/eventType/id</PATH>");
		out.println("<TYPE>numeric</TYPE>");
		out.println("<DATATYPE>double</DATATYPE>");
		out.println("</COLUMN>");
		
		out.println("<COLUMN name=\"name\">");
		out.println("<PATH syntax=\"XPath\">/rstool/eventTypes/eventType/name</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>128</LENGTH>");
		out.println("</COLUMN>");

		out.println("</TABLE>");
		out.println("</SXLEMAP>");
	}
	
	protected static void printEventTypeXML(RSMEventType eventType, RSMServer rsmServer, RSMObjectManager objMgr, PrintWriter out, Properties argV) {
		out.println("<eventType>");
		out.println("<id>" + eventType.getId() + "</id>");
		out.println("<name>" + rsTool.escape(eventType.getName()) + "</name>");

		// A null argV is allowed and means no phases are printed.
		if (argV != null && argV.containsKey("verbose")) {
			listPhases(eventType, rsmServer, objMgr, out);
		}
		
		out.println("</eventType>");
	}

	private static void listPhases(RSMEventType eventType, RSMServer rsmServer, RSMObjectManager objMgr, PrintWriter out) {
		out.println("<phases>");
		// Follows the phase chain through next-phase ids until -1. For example, first id 5 with
		// next 9, then 9 with next -1, prints phases 5 and 9.
		long phase_id = eventType.getFirstPhaseId();
		while (phase_id != -1) {
			try {
				RSMPhase phase = objMgr.getPhase(phase_id);
				out.println("<phase>");
				out.println("<id>" + phase.getId() + "</id>");
				out.println("<name>" + rsTool.escape(phase.getName()) + "</name>");
				out.println("</phase>");
				phase_id = phase.getNextPhaseId();
			} catch (Exception e) {
				e.printStackTrace();
				// the next phase id is unknown, so stop walking the chain
				break;
			}
		}
		out.println("</phases>");
	}

	/**
	 * Writes doCommand's help to the specified PrintWriter
	 * @param out a PrintWriter
	 */
	public static void doCommandHelp(PrintWriter out) {
        out.println();
        ResourceBundle resourceBundle = rsTool.getResourceBundle();
        out.println(resourceBundle.getString("EventTypeUsage.txt"));
    }
}
