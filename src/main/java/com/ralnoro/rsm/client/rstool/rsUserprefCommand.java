/*
 * Runs one preference command against a server's object manager and writes the answer to a
 * PrintWriter. Output is either SAS-style macro statements that set rsm_rc and rsm_error, or a
 * preferences XML document when the xml parameter is present. Parameters in extraParms choose one
 * of three paths: remove a flex preference, list stored values, or set values from a pref/value
 * pair, an XML body or a raw body. Legacy preferences live in one Properties object that is read
 * once and written back whole, while flex preferences are read and written one key at a time.
 * Exceptions from any path become an error element or an rsm_rc of -1.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.visuals.image.decoder.BufferedInputStream;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class rsUserprefCommand implements rsCommandInterface{

	/**
	 * The method checks remove first, then set. format=flex selects attribute-style preference
	 * elements, and any other format selects nested key_1/value_1 elements. type chooses between
	 * the legacy Properties store and flex preferences. For xml and raw, only the presence of the
	 * key matters, not its value.
	 */
	@SuppressWarnings("rawtypes")
	public static void doCommand(RSMServer sv, Properties extraParms, boolean dbg, PrintWriter out) throws Exception {
		try {
			Properties plist = null;
			String flex = extraParms.getProperty("format", "std");
			String type = extraParms.getProperty("type", "legacy");
			boolean set = Boolean.valueOf(extraParms.getProperty("set", "false"));
			boolean remove = Boolean.valueOf(extraParms.getProperty("remove", "false"));

			// plist is fetched before any branch, because the legacy set path changes it and
			// writes it back whole, so its other keys survive.
			plist = sv.getObjectManager().getUserPreferences();

			// The macro globals are declared only for plain macro output; raw mode declares them
			// later on its own path.
			if (!extraParms.containsKey("xml") && !extraParms.containsKey("raw")) {
				out.println("%global rsm_error;");
				out.println("%global rsm_rc;");
				out.println("%let rsm_error=;");
			}

			/* remove=true deletes the named preference.
			 * set=false lists the preferences (all of them, or those named in pref).
			 * set=true without dat sets pref to value; with dat the preferences
			 * come from an xml body, or in raw mode dat is stored as the value of pref.
			 */

			if (remove) {
				// pref is used as typed here, not upper-cased as on the set path.
				String pref = extraParms.getProperty("pref", null);
				if (pref == null) {
					throw new Exception("Preference to delete must be specified.");
				} else {
					sv.getObjectManager().removeFlexPreference(pref);
					if (!extraParms.containsKey("xml")) {
						out.println("%let rsm_rc=0;");
					}
					return;
				}
			}

			if (!set) {
				String pref = extraParms.getProperty("pref", null);

				// The opening tag is written before any lookup, so every later return in xml mode
				// must write the closing tag.
				if (extraParms.containsKey("xml")) {
					out.println("<preferences>");
				}
				if (pref == null) {
					// With type=flex and no pref nothing is listed.
					if (type.equalsIgnoreCase("flex")) {
						if (extraParms.containsKey("xml")) {
							out.println("</preferences>");
						}
						return;                                                                                   
					} else {                                                                                  
						// Return all of the preferences.
						Enumeration e = plist.keys();
						while (e.hasMoreElements()) {
							// Entries are written only in xml mode, so without xml, listing all
							// preferences prints nothing but the final rsm_rc=0 line.
							if (flex.equalsIgnoreCase("flex")) {
								String key = e.nextElement().toString();
								if (extraParms.containsKey("xml")) {
									out.println("<preference ");
									String value = plist.getProperty(key, "");
									out.println("key_1=\"" + rsTool.escape(key) + "\" ");
									out.println("value_1=\"" + rsTool.escape(value) + "\" />");
								}
							} else {
								String key = e.nextElement().toString();
								if (extraParms.containsKey("xml")) {
									out.println("<preference>");
									String value = plist.getProperty(key, "");
									out.println("<key_1>" + rsTool.escape(key) + "</key_1>");
									out.println("<value_1>" + rsTool.escape(value) + "</value_1>");
									out.println("</preference>");
								}
							}
						}
					}
				} else {
					// Look up the preferences that are listed.  One or more may be listed separated by commas.
					String[] prefs = pref.split(",");
					for (int i = 0; i < prefs.length; i++) {
						String key = prefs[i];
						String v = null;
						// The legacy lookup tries the key as typed and falls back to its
						// upper-case form. For example, pref=color with only COLOR stored yields
						// COLOR's value and reports the key as COLOR. A key absent in both forms
						// yields an empty string.
						if (type.equalsIgnoreCase("legacy")) {
							v = plist.getProperty(key, null);
							if (v == null) {
								key = key.toUpperCase();
							}
							v = plist.getProperty(key, "");
						} else {
							// A flex key with no value ends the whole listing at that key: the
							// remaining keys are skipped and no rsm_rc line is written.
							v = sv.getObjectManager().getFlexPreference(key.toUpperCase());
							if (v == null) {
								if (extraParms.containsKey("xml")) {
									out.println("</preferences>");
								}
								return;
							}                                                                                                         
						}
						if (flex.equalsIgnoreCase("flex")) {
							if (extraParms.containsKey("xml")) {
								out.println("<preference ");
								out.println("key_1=\"" + rsTool.escape(key) + "\" ");
								out.println("value_1=\"" + rsTool.escape(v) + "\" />");
							} else {
								// Outside xml, each value is printed alone on its own line, in the
								// order the keys were given.
								out.println(v);
							}
						} else {
							if (extraParms.containsKey("xml")) {
								out.println("<preference>");
								out.println("<key_1>" + rsTool.escape(key) + "</key_1>");
								out.println("<value_1>" + rsTool.escape(v) + "</value_1>");
								out.println("</preference>");
							} else {
								out.println(v);
							}
						}
					}
				}                                                                                         
				if (extraParms.containsKey("xml")) {
					out.println("</preferences>");
				} else if (!extraParms.containsKey("raw")) {
					out.println("%let rsm_rc=0;");
				}
				return;
			}

			// Setting preferences
			String payload = extraParms.getProperty("dat", null);
			// Without dat, a single pref/value pair is set, and value defaults to an empty string.
			// So set=true with only pref=X stores "" under X.
			if (payload == null) {
				String pref = extraParms.getProperty("pref", null);
				String value = extraParms.getProperty("value", "");
				if (pref != null) {
					// Create or set the preference.
					if (type.equalsIgnoreCase("flex")) {
						// Keys are stored upper-cased in both stores, but the echo below shows
						// pref as given.
						sv.getObjectManager().setFlexPreference(pref.toUpperCase(), value);
					} else {
						plist.setProperty(pref.toUpperCase(), value);
						// The whole legacy Properties, including the changed key, is passed back,
						// so the store is replaced as a unit.
						sv.getObjectManager().setUserPreferences(plist);
					}
					// Echo the updated preference.
					if (flex.equalsIgnoreCase("flex")) {
						if (extraParms.containsKey("xml")) {
							out.println("<preference ");
							out.println("key_1=\"" + rsTool.escape(pref) + "\" ");
							out.println("value_1=\"" + rsTool.escape(value) + "\" />");
						}
					} else {
						if (extraParms.containsKey("xml")) {
							out.println("<preference>");
							out.println("<key_1>" + rsTool.escape(pref) + "</key_1>");
							out.println("<value_1>" + rsTool.escape(value) + "</value_1>");
							out.println("</preference>");
						} 
					}
					if (!extraParms.containsKey("xml")) {
						out.println("%let rsm_rc=0;");
					}
					return;
				} else {
					if (!extraParms.containsKey("xml")) {
						// set=true without pref or dat is reported as rc -1, and nothing is
						// stored.
						out.println("%let rsm_rc=-1;");
					}
					return;                                                                                           
				}
			} else if (!extraParms.containsKey("raw")) {
				// One or more preferences are passed in a DAT body.
				// Parse the XML. <preferences><preference key_1=xxxx value_1=/.><preference>*</preferences>

				ByteArrayInputStream bis = new ByteArrayInputStream(payload.getBytes());
				BufferedInputStream buff = new BufferedInputStream(bis);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Disallowing DOCTYPE declarations and not expanding entity references stops the
				// parser from resolving DTDs or entities in the posted body.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(buff);
				NodeList prefs = doc.getElementsByTagName("preference");

				// The prefs value replaces any existing definitions then issues the new list of preferences.
				if (prefs.getLength() > 0) {
					// p starts empty, so after setUserPreferences(p) only the posted keys remain.
					// For example, posting A and B over stored A and C leaves A and B.
					Properties p = new Properties();
					// The attributes are read for every format.
					// Collect the key_1/value_1 attributes of each preference.
					for (int i = 0; i < prefs.getLength(); i++) {
						Element e = (Element) prefs.item(i);
						NamedNodeMap attrs = e.getAttributes();
						// A preference element without key_1 or value_1 makes getNamedItem return
						// null, and getNodeValue then throws into the catch. Nothing is stored,
						// because saving happens only after the loop.
						Node nk = attrs.getNamedItem("key_1");
						String key = nk.getNodeValue();
						Node nv = attrs.getNamedItem("value_1");
						String val = nv.getNodeValue();
						// Keys that differ only in case collapse to one upper-case entry, and the
						// later element wins.
						p.setProperty(key.toUpperCase(), val);
					}
					sv.getObjectManager().setUserPreferences(p);
					if (extraParms.containsKey("xml")) {
						out.println("<preferences>");
					}
					// Echo the updated preferences.
					Enumeration e = p.keys();                                                                         
					while (e.hasMoreElements()) {                                                                     
						if (flex.equalsIgnoreCase("flex")) {                                                      
							String key = e.nextElement().toString();                                 
							if (extraParms.containsKey("xml")) {
								out.println("<preference ");
								String value = p.getProperty(key, "");
								out.println("key_1=\"" + rsTool.escape(key) + "\" ");
								out.println("value_1=\"" + rsTool.escape(value) + "\" />");
							} 
						} else {                                                                                  
							String key = e.nextElement().toString();                                 
							if (extraParms.containsKey("xml")) {
								out.println("<preference>");
								String value = p.getProperty(key, "");
								out.println("<key_1>" + rsTool.escape(key) + "</key_1>");
								out.println("<value_1>" + rsTool.escape(value) + "</value_1>");
								out.println("</preference>");
							} 							
						}                                                                                         
					}                                                                                             
					if (extraParms.containsKey("xml")) {
						out.println("</preferences>");
					} else {
						out.println("%let rsm_rc=0;");
					}
					return;
				}
			} else {  //raw
				// Raw mode skipped the header at the top, so it is written here.
				out.println("%global rsm_error;");
				out.println("%global rsm_rc;");
				out.println("%let rsm_error=;");
				String pref = extraParms.getProperty("pref", null);
				if (pref != null) {
					// The raw dat is stored verbatim under pref exactly as typed, without
					// upper-casing. With no pref, nothing is stored and only the header lines
					// appear.
					sv.getObjectManager().setFlexPreference(pref, payload);
					out.println("%let rsm_rc=0;");
				}
				return;
			}
		} catch (Exception e) {
			// In xml mode the error is wrapped in an error element, with the stack trace added
			// when dbg is true, and no macro lines follow.
			if (extraParms.containsKey("xml")) {
				out.println("<error>");
				rsTool.postError(out, e.getMessage());
				if (dbg) {
					e.printStackTrace(out);
				}
				if (extraParms.containsKey("xml")) {
					out.println("</error>");
				}
				return;
			} else {
				out.println("%let rsm_rc=-1;");
			}
			// getCause() is null for exceptions thrown directly here, such as the missing pref on
			// delete, so that call fails and the inner catch reports the exception's own message
			// instead (its class name when it has none).
			try {
				out.println("%let rsm_error=ERROR: " + e.getCause().getMessage() + ";");
			} catch (Exception npe) {
				out.println("%let rsm_error=ERROR: " + rsTool.errorText(e) + ";");                       
			}
		}
	}


	/**
	 * Prints a blank line, then the usage text stored under UserprefUsage.txt in the shared
	 * resource bundle.
	 */
	public static void doCommandHelp(PrintWriter out)  {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println(bundle.getString("UserprefUsage.txt")); //$NON-NLS-1$		
	}

}
