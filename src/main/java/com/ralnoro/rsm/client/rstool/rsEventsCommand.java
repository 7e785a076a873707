/*
 * Writes recent server events as one XML element per event, optionally limited to events after a
 * timestamp and to reasons named in a comma-separated filter. The ts argument is read as epoch
 * milliseconds. When it is absent or unparsable, ts stays null and is passed to getRecentEvents as
 * is. Each shown event's parameters become attributes, and object values are written by moniker
 * and type name.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMServerEvent;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Handles &lt;rstool type='events' &gt; command lines.
 */

public class rsEventsCommand implements rsCommandInterface {
	
	public static void doCommand(RSMServer rsmServer, Properties argV, boolean debug, PrintWriter out) throws Exception {
		try {
			Timestamp ts = null;

			String tsV = argV.getProperty("ts", null);
			String filter = argV.getProperty("filter", null);
			String[] filters = null;
			if (filter != null) {
				// For example, "start,stop" gives ["start","stop"]. The parts are not trimmed, so
				// in "start, stop" the part " stop" only matches a reason with that leading space.
				filters = filter.split(",");
			}
			if (tsV != null) {
				try {
					// For example, "1000" gives a Timestamp 1000 ms after the epoch. A non-numeric
					// value prints a trace and leaves ts null.
					long tsL = Long.parseLong(tsV);
					ts = new Timestamp(tsL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Vector events = rsmServer.getRecentEvents(ts);
			out.println("<events>");
			for (int i=0; i<events.size(); i++) {
				RSMServerEvent evt = (RSMServerEvent)events.get(i);
				boolean show = true;
				if (filters != null) {
					// With a filter, an event is shown only if some filter entry equals its
					// reason, ignoring case.
					show = false;
					for (int j=0; j<filters.length; j++) {
						if (filters[j].equalsIgnoreCase(evt.getEvent())) show = true;
					}
				}
				if (show) {
					out.print("<event ts=\"" + evt.getTimestamp().getTime() + "\" ");
					out.print("reason=\"" + rsTool.escape(evt.getEvent()) + "\" ");
					try {
						Enumeration e = evt.getParms().keys();
						while (e.hasMoreElements()) {
							String key   = e.nextElement().toString();
							Object value = evt.getParms().get(key);
							// Attribute names are the lowercased parameter keys. For example, key
							// "Object" holding an RSMObject gives object="moniker"
							// object_type="type name".
							key = key.toLowerCase();
							String text = value.toString();
							if (value instanceof RSMObject) {
								RSMObject rsmObject = (RSMObject)value;
								text = rsmObject.getMoniker();
								out.print(key + "=\"" + rsTool.escape(text) + "\" ");
								out.print(key + "_type=\"" + rsmObject.getTypeName() + "\" ");
							} else {
								out.print(key + "=\"" + rsTool.escape(text) + "\" ");
							}
						}
					} catch (Exception e) {
						// A failure while writing the parameters stops the attributes for this
						// event, but its element is still closed below.
						e.printStackTrace();
					}
					out.println(" />");
				}
			}
			out.println("</events>");
		} catch (Exception e) {
			// Errors are always wrapped in an error element, whatever output options were given.
			out.println("<error>");
			rsTool.postError(out, e.getMessage());
			if (debug) e.printStackTrace(out);
			out.println("</error>");
		}
	}
	/**
	 * This command writes no help text.
	 * @param out a PrintWriter
	 */
	public static void doCommandHelp(PrintWriter out) {}
}
