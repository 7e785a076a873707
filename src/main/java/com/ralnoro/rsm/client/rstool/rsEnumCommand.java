/*
 * Writes the lookup table of one property of an object type as XML key/value pairs, followed by a
 * timing element. The type and field arguments are both required. The field is qualified as
 * "@type.field" and matched against the type mapping's properties. Only where=lookup with a
 * matching property produces an enums block; every other case still ends with the time element. On
 * failure it closes any open enums element and reports the error, wrapped in an error element when
 * xml is given.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Handles &lt;rstool type="enum" ... /&gt; command lines.
 */

public class rsEnumCommand implements rsCommandInterface {
	
	public static void doCommand(RSMServer rsmServer, Properties argV, boolean debug, PrintWriter out) throws Exception {
		long start_t = System.currentTimeMillis(), stop_t, total_t;
		boolean needClosingTag = false;
		try {
			String typeStr = argV.getProperty("type", null);
			if (typeStr==null) throw new Exception("Object type must be specified.");
	
			int objType = rsListCommand.mapType(typeStr);
			String dbField = argV.getProperty("field", null);
			if (dbField==null) throw new Exception("Database field must be specified.");
			// For example, type "asset" and field "name" give "@asset.name", which is compared
			// with each property's meta variable ignoring case.
			dbField = "@"+typeStr+"."+dbField;

			String where = argV.getProperty("where", null);
			// Without where=lookup, the command writes only the time element.
			if (where!=null && where.equalsIgnoreCase("lookup")) {
				RSMTypeMap typeMap = rsmServer.getObjectManager().getTypeMap();
				RSMTypeMapping typeMapping = typeMap.getTypeMapping(objType);
				ArrayList props = typeMapping.getProperties();
				RSMObjectProperty pO = null;
				// The loop leaves pO on the first matching property, or null when none matches,
				// because pO is reset at the end of every non-matching pass.
				for (int i=0; i<props.size(); i++) {
					pO = (RSMObjectProperty)props.get(i);
					if (pO.getMetaVariable().equalsIgnoreCase(dbField))
						break;
					pO = null;
				}
				// When no property matches, no enums element is written and the command does not
				// raise an error.
				if (pO != null) {
					out.println("<enums type='" + typeStr + "'" +
						" field=" + "'" + dbField + "'" + ">" );
					// The flag lets the catch block close the enums element if reading the lookup
					// table fails partway through.
					needClosingTag = true;
					Hashtable lookupTable = rsmServer.getObjectManager().getLookupTable(pO);
					Enumeration e = lookupTable.keys();
					while (e.hasMoreElements()) {
						// Keys come out in the Hashtable's enumeration order, which is
						// unspecified.
						String key = e.nextElement().toString();
						String val = lookupTable.get(key).toString();
						out.println("<enum>");
						out.println("<key>"+key+"</key>");
						out.println("<value>"+val+"</value>");
						out.println("</enum>");
					}
					out.println("</enums>");
					needClosingTag = false;
				}
			}

			stop_t = System.currentTimeMillis();
			total_t = stop_t - start_t;
			// The elapsed time in milliseconds since entry, including the lookup.
			out.println("<time t=\""+total_t+"\" />");
		} catch (Exception e) {
			if (needClosingTag) out.println("</enums>");
			if (argV.containsKey("xml")) out.println("<error>");
			rsTool.postError(out, e.getMessage());
			if (debug) e.printStackTrace(out);
			if (argV.containsKey("xml")) out.println("</error>");
		}
	}
	/**
	 * Writes doCommand's help to the specified PrintWriter
	 * @param out a PrintWriter
	 */
	public static void doCommandHelp(PrintWriter out) {
        out.println();
        ResourceBundle resourceBundle = rsTool.getResourceBundle();
        out.println(resourceBundle.getString("EnumUsage.txt"));
    }

}
