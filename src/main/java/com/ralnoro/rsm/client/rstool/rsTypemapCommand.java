/*
 * Builds an XML description of the server's type map and writes it to the given writer in one
 * print. doCommand first sets the map's locale and currency mode from the command-line properties,
 * then prepares its formatting attributes from the user context. It then walks every mapping, or
 * only those whose code matches the "type" argument, and emits a mapping element for each with its
 * properties; a property may carry enum and category children. The elapsed time is appended before
 * the root element closes. Any exception ends the run with an error message instead of the
 * mappings.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Command with only static entry points, doCommand and doCommandHelp; it keeps no state between
 * calls.
 */
public class rsTypemapCommand implements rsCommandInterface {

	/**
	 * Failures inside the body are caught and reported to out, so the caller sees an error message
	 * rather than an exception from this block.
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		try {
			long stime = System.currentTimeMillis();
			// All XML is collected here and printed only at the end, so a failure part way through
			// writes no partial mappings to out.
			StringBuffer buffer = new StringBuffer();
			// The locale is stored as an object in the Properties, so it is read with get rather
			// than getProperty; without one the JVM default locale is used.
			Locale lcl = (Locale) cmdLineArguments.get("Locale");
			if (lcl == null)
				lcl = Locale.getDefault();
			RSMTypeMap map = server.getObjectManager().getTypeMap();
			map.setLocale(lcl);

			// Currency mode is on unless cur_mode is given with another value; case is ignored, so
			// "TRUE" turns it on and "yes" turns it off.
			String argCurMode = cmdLineArguments.getProperty("cur_mode", "true");
			map.setCurrencyMode(argCurMode.equalsIgnoreCase("true"));
			// Called only after the locale and currency mode have been set on the map.
			map.initFormattingAttributes(server.getUserContext());

			// The match is a case-sensitive substring test on the driver property; a missing
			// property falls back to an empty string and counts as not IBM.
			boolean ibm = server.getServerProperty("rsm.storage.format.jdbc_v5.driver", "").indexOf("ibm") != -1;

			String typeStr = cmdLineArguments.getProperty("type", null);

			// default to outputting all types
			int type = -1;

			// map the type name to its type code
			if (typeStr != null) {
				type = RSMUtils.mapType(typeStr);
			}

			buffer.append("<mappings lowest_merch_level=\"" + map.getLowestMerchType() + "\">\n");
			// Mappings come out in the order of this entry set; nothing here sorts them by type
			// code.
			Set set = map.getMapHT().entrySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) { // for each RSMTypeMapping
				Map.Entry me = (Map.Entry) iter.next();
				RSMTypeMapping mapping = (RSMTypeMapping) me.getValue();
				// -1 (all) includes disabled types
				if (type == -1 || mapping.getTypeCode() == type) {
					buffer.append("<mapping ");
					buffer.append("type=\"");
					buffer.append(mapping.getTypeCode());
					buffer.append("\" name=\"");
					buffer.append(rsTool.escape(mapping.getTypeName()));
					buffer.append("\" dtn=\"");
					buffer.append(rsTool.escape(mapping.getDisplayName()));
					buffer.append("\" p=\"");
					buffer.append(mapping.getParentType());
					buffer.append("\" c=\"");
					buffer.append(mapping.getChildType());
					buffer.append("\" enabled=\"");
					buffer.append(mapping.isEnabled());
					buffer.append("\" measurements=\"");
					buffer.append(mapping.useSmallUnits() ? "small" : "large");
					buffer.append("\">\n");
					buffer.append("<properties>\n");
					ArrayList props = mapping.getProperties();
					for (int i = 0; i < props.size(); i++) { // for each property of the mapping
						RSMObjectProperty op = (RSMObjectProperty) props.get(i);
						buffer.append("<property ");
						buffer.append("var=\"");
						buffer.append(op.getMetaVariable());
						buffer.append("\" name=\"");
						buffer.append(rsTool.escape(op.getLabel()));
						buffer.append("\" type=\"");
						buffer.append(op.getType());
						buffer.append("\" len=\"");
						// The len value is left open here and closed by the use_case text below,
						// which also ends with a space so nullable starts cleanly.
						buffer.append(op.getMapLength());
						// With an IBM driver, types other than 1 and 5 get a use_case value of 1
						if (ibm) {
							if (op.getType() == RSMConstants.STRING_TYPE || op.getType() == RSMConstants.BIG_STRING_TYPE)
								buffer.append("\" use_case=\"0\" ");
							else
								buffer.append("\" use_case=\"1\" ");
						} else
							buffer.append("\" use_case=\"0\" ");
						buffer.append("nullable=\"");
						buffer.append(op.getNullable());
						// Only null suppresses the default; an empty default is still written.
						if (op.getMapDefault() != null) {
							buffer.append("\" default=\"");
							buffer.append(rsTool.escape(op.getMapDefault()));
						}
						// Units are skipped when null or only whitespace.
						if (op.getUnits() != null && op.getUnits().trim().length() > 0) {
							buffer.append("\" units=\"");
							buffer.append(rsTool.escape(op.getUnits()));
						}
						// Up to this point each attribute opens a quote that the next append
						// closes; from master onward each attribute closes its own quote and adds
						// a trailing space.
						buffer.append("\" id=\"");
						buffer.append(op.getKey());
						buffer.append("\" read_only=\"");
						buffer.append(op.isReadOnly());
						buffer.append("\" required=\"");
						buffer.append(op.isRequired());
						buffer.append("\" master=\"");
						boolean mastAttribute = false;
						// The table name is tested case-insensitively for "mast" first, then
						// "merch", so a table named "ITEM_MASTER" gives master="true".
						mastAttribute = (op.getTable().toLowerCase().indexOf("mast") != -1);
						if (!mastAttribute)
							mastAttribute = (op.getTable().toLowerCase().indexOf("merch") != -1);
						buffer.append(mastAttribute);
						buffer.append("\" ");
						// A value of -1 means no limit, and the max attribute is left out; the
						// same holds for min below.
						if (op.getMaximum() != -1) {
							buffer.append("max=\"");
							buffer.append(op.getMaximum());
							buffer.append("\" ");
						}
						if (op.getMinimum() != -1) {
							buffer.append("min=\"");
							buffer.append(op.getMinimum());
							buffer.append("\" ");
						}
						buffer.append("auto_fix=\"");
						buffer.append(op.getAutoFix());
						buffer.append("\" ");
						buffer.append("group_seed=\"");
						buffer.append(op.getGroupSeed());
						buffer.append("\" ");
						// The database field is written as table.variable, e.g. table "T" with
						// variable "v" gives "T.v"; it stays empty when the variable is null or
						// blank.
						String dbField = "";
						if (op.getVariable() != null && op.getVariable().trim().length() > 0)
							dbField = op.getTable() + "." + op.getVariable();
						buffer.append("dbfield=\"");
						buffer.append(dbField);
						buffer.append("\" ");
						if (op.getCopyFrom1() != null) {
							buffer.append("copy_from1=\"");
							buffer.append(rsTool.escape(op.getCopyFrom1()));
							buffer.append("\" ");
						}
						if (op.getCopyFrom2() != null) {
							buffer.append("copy_from2=\"");
							buffer.append(rsTool.escape(op.getCopyFrom2()));
							buffer.append("\" ");
						}
						if (op.getCalculation() != null) {
							buffer.append("calculation=\"");
							buffer.append(rsTool.escape(op.getCalculation()));
							buffer.append("\" ");
						}
						buffer.append("read_auth=\"");
						buffer.append(op.getReadAuth());
						buffer.append("\" ");
						buffer.append("write_auth=\"");
						buffer.append(op.getWriteAuth());
						buffer.append("\" ");
						buffer.append("internal=\"");
						buffer.append(op.isInternal());
						buffer.append("\" ");
						buffer.append("data_format=\"");
						buffer.append(op.getDataFormat());
						buffer.append("\" ");
						buffer.append("decimal_places=\"");
						buffer.append(op.getDecimals());
						buffer.append("\" ");
						buffer.append("currency_decimals=\"");
						buffer.append(op.getCurrencyDecimals());
						buffer.append("\" ");
						// The formatted default is written only when a value format is also
						// present.
						if (op.getValueFormat() != null) {
							buffer.append("value_format=\"");
							buffer.append(rsTool.escape(String.valueOf(op.getValueFormat())));
							buffer.append("\" ");
							if (op.getFormattedDefault() != null) {
								buffer.append("formatted_default=\"");
								buffer.append(rsTool.escape(String.valueOf(op.getFormattedDefault())));
								buffer.append("\" ");
							}
						}
						buffer.append("hilite_mode=\"");
						buffer.append(op.getHiliteMode());
						buffer.append("\" ");

						if (op.getCategoryString() != null) {
							buffer.append("category=\"");
							// The attribute holds only the first category tag; the full list is
							// written as category elements further down.
							buffer.append(rsTool.escape(op.getCategoryTags().get(0).toString()));
							buffer.append("\" ");
						}

						buffer.append("core=\"" + op.getPGMXCore() + "\" ");
						buffer.append("core_tag=\"" + op.getPGMXTag() + "\" ");
						buffer.append("transported=\"" + op.isTransported() + "\" ");
						if (op.getCopyToComposite() != null) {
							buffer.append("copy_to_composite=\"");
							buffer.append(rsTool.escape(op.getCopyToComposite()));
							buffer.append("\" ");
						}
						if (op.getShowForPhystype() != null) {
							buffer.append("show_for_phystype=\"");
							buffer.append(rsTool.escape(op.getShowForPhystype()));
							buffer.append("\" ");
						}
						buffer.append("label_from_mappings=\"" + op.getLabelFromMappings() + "\" ");

						buffer.append(">\n");

						// see if we have enumerated values, and if so output them as enum elements
						if (op.getLookupTable() != null && op.getLookupTable().trim().length() > 0) {
							try {
								// Any failure while fetching or reading the lookup table is
								// swallowed, so the property is still written, just without
								// complete enums.
								Hashtable ht = server.getObjectManager().getLookupTable(op);
								buffer.append("<enums>\n");
								if (ht != null) {
									// Enum order follows the key enumeration of the returned
									// Hashtable, and keys whose value is blank are left out.
									Enumeration eht = ht.keys();
									while (eht.hasMoreElements()) {
										String key = eht.nextElement().toString();
										String val = ht.get(key).toString();
										if (val != null && val.trim().length() > 0) {
											buffer.append("<enum key=\"");
											buffer.append(rsTool.escape(key));
											buffer.append("\" value=\"");
											buffer.append(rsTool.escape(val));
											buffer.append("\"");
											buffer.append("/>\n");
										}
									}
								}
								buffer.append("</enums>\n");
							} catch (Exception se) {
							}
						}

						// if categories, output them as category elements
						if (op.getCategoryString() != null) {
							// A failure here is swallowed like the lookup failure above, so one
							// bad tag list does not stop the rest of the output.
							try {
								buffer.append("<categories>\n");
								Vector tags = op.getCategoryTags();
								for (int idx = 0; idx < tags.size(); idx++) {
									String t = (String) tags.get(idx);
									buffer.append("<category>");
									buffer.append(rsTool.escape(t));
									buffer.append("</category>\n");
								}
								buffer.append("</categories>\n");
							} catch (Exception se) {
							}
						}

						buffer.append("</property>\n");
					}
					buffer.append("</properties>\n");
					buffer.append("</mapping>\n");
				}
			} // next RSMTypeMapping
			// The time covers setup and building the XML but not printing it.
			long etime = System.currentTimeMillis();
			buffer.append("<time t=\"");
			buffer.append(etime - stime);
			buffer.append("\" />\n");
			buffer.append("</mappings>\n");
			out.print(buffer);
		} catch (Exception e) {
			// Only the presence of the xml key matters, not its value; it decides whether the
			// message is wrapped in error tags.
			if (cmdLineArguments.containsKey("xml")) {
				out.println("<error>");
			}
			rsTool.postError(out, e.getMessage());
			// The stack trace goes to the same writer as the output, inside the error element when
			// xml is set.
			if (debug) {
				e.printStackTrace(out);
			}
			if (cmdLineArguments.containsKey("xml")) {
				out.println("</error>");
			}
		}

	}

	/**
	 * Writes nothing, so this command prints no help text.
	 */
	public static void doCommandHelp(PrintWriter out) {
	}
}
