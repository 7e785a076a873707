/*
 * Runs the updateobject command. It finds an existing object by the moniker argument, copies
 * checked command-line values into its mapped properties, sets any extra attributes its type
 * needs, and asks the server's object manager to store it. Control goes doCommand, then
 * doUpdateRSMObject, then getRSMObject, then updateRSMObject. updateRSMObject runs
 * setPropertiesFromCmdLineArguments, setNonPropertyAttributes and the server update in that order,
 * and stops at the first step that returns false. Results go to one writer, either as XML-style
 * success and error blocks or, when no xml key is present, as macro-variable statements that set
 * rsm_rc and rsm_error. doCommandHelp prints usage for the object the moniker names.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Every member is static and the class has no fields, so each call works only from its arguments
 * and the server.
 */
public class rsUpdateobjectCommand implements rsCommandInterface {

	/**
	 * In macro mode this first declares and clears rsm_error and rsm_rc, so later steps only
	 * overwrite them when something fails. Any exception from the update is caught here and
	 * written as output instead of being thrown on.
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		// The xml key only has to be present to select XML output; its value is never read.
		boolean xml = cmdLineArguments.containsKey("xml");

		try {
			if (!xml) {
				out.println("%global rsm_error;");
				out.println("%global rsm_rc;");
				out.println("%let rsm_error=;");
				out.println("%let rsm_rc=0;");
			}

			doUpdateRSMObject(server, cmdLineArguments, debug, out, xml);

		} catch (RemoteException e) {
			// RemoteException is a subtype of Exception, so this handler must stay before the
			// general one or it would never be reached. The cause's message is used when there is
			// a cause.
			if (xml) {
				out.println("<error>");
				rsTool.postError(out, e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
				if (debug) {
					e.printStackTrace(out);
				}
				out.println("</error>");
			} else {
				if (e.getCause() != null) {
					out
							.println("%let rsm_error=ERROR: " + (e.getCause())
									.getMessage() + ";");
				} else {
					// With no cause, macro mode reports the exception's class name rather than its
					// message.
					out.println("%let rsm_error=ERROR: " + e.getClass()
							.toString() + ";");
				}
				out.println("%let rsm_rc=-1;");
			}
		} catch (Exception e) {
			// This also catches the unsupported-type exception from doUpdateRSMObject and the
			// missing-moniker exception from getRSMObject.
			if (xml) {
				out.println("<error>");
				rsTool.postError(out, e.getMessage());
				if (debug) {
					e.printStackTrace(out);
				}
				out.println("</error>");
			} else {
				if (e.getCause() != null) {
					out
							.println("%let rsm_error=ERROR: " + (e.getCause())
									.getMessage() + ";");
				} else {
					out.println("%let rsm_error=ERROR: " + e.getMessage() + ";");
				}

				out.println("%let rsm_rc=-1;");
			}
		}

	}

	/**
	 * invoke the RSMObjectManager to update an RSM object with the
	 * specified type.
	 */
	public static void doUpdateRSMObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out,
			boolean xml) throws Exception {

		// When getRSMObject returns null it has already written the not-found message, so only the
		// return code is set here. A missing moniker throws instead and reaches doCommand's
		// handlers.
		RSMObject rsmObject = getRSMObject(server, cmdLineArguments, debug, out);
		if (rsmObject == null) {
			if (!xml) {
				out.println("%let rsm_rc=-1;");
			}
			return;
		}
		// Only the listed type codes, including the bare codes 85 to 88, can be updated. Any other
		// type throws, and doCommand reports it as an error.
		switch (rsmObject.getType()) {
			case RSMConstants.COMPANY:
			case RSMConstants.REGION:
			case RSMConstants.DISTRICT:
			case RSMConstants.STORE:
			case RSMConstants.DEPT:
			case RSMConstants.AREA:
			case RSMConstants.SECTION:
			case RSMConstants.PRODUCT_SPEC:
			case RSMConstants.FIXTURE_SPEC:
			case RSMConstants.SUBFIXTURE_SPEC:
			case RSMConstants.GMA:
			case RSMConstants.DIVISION:
			case RSMConstants.SUBDIVISION:
			case RSMConstants.CATEGORY:
			case RSMConstants.SUBCATEGORY1:
			case RSMConstants.SUBCATEGORY2:
			case RSMConstants.SUBCATEGORY3:
			case RSMConstants.SUBCATEGORY4:
			case RSMConstants.SUBCATEGORY5:
			case RSMConstants.SECTION_MASTER:
			case RSMConstants.DEPT_MASTER:
			case RSMConstants.AREA_MASTER:
			case RSMConstants.PLANOGRAM_GROUP:
			case RSMConstants.ANNOTATION:
			case RSMConstants.AUTO_RESULT:
			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
			case RSMConstants.AFFINITY_GROUP:
			case RSMConstants.AFFINITY_SUBGROUP:
			case 85:
			case 86:
			case 87:
			case 88:
				// A false result means the failure has already been reported. XML mode needs no
				// further output.
				if (!updateRSMObject(server, cmdLineArguments, debug, out, rsmObject) && !xml) {
					out.println("%let rsm_rc=-1;");
				}
				break;
			default:
				throw new Exception("The updateobject action is not supported for this type of object yet");
		}

	}

	/**
	 * update an RSM object with the specified type.
	 */
	public static boolean updateRSMObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out,
			RSMObject rsmObject) throws Exception {

		// Properties are copied first. The non-property step and the server call run only if every
		// earlier step succeeded, so a blank required field stops the update before anything is
		// sent.
		boolean ok = setPropertiesFromCmdLineArguments(server, rsmObject, cmdLineArguments, out, debug);

		if (ok) {

			ok = setNonPropertyAttributes(server, rsmObject, cmdLineArguments, debug, out);

		}

		if (ok) {

			// Up to this point changes exist only on the local object; this call sends them to the
			// server and returns a status that holds the outcome and the stored moniker.
			RSMStatusObject status = server.getObjectManager()
					.updateRSMObject(rsmObject);

			// The outcome is reported before the status decides the return value, so callers only
			// need to set the return code.
			processStatusObject(cmdLineArguments, debug, out, rsmObject, status);

			ok = status.getStatus();
		}

		return ok;
	}

	/**
	 * For each parameter specified in the cmdLineArguments, verify that the
	 * parameter is a valid key for the object type and then set the value for
	 * that property name.
	 */
	public static boolean setPropertiesFromCmdLineArguments(RSMServer server, RSMObject rsmObject,
			Properties cmdLineArguments, PrintWriter out, boolean debug) throws Exception {

		int objectType = rsmObject.getType();

		// Retrieve the mapping of the properties of the RSM object to the keys
		// for the object in the database.
		RSMTypeMapping mapping = (server.getObjectManager()
				.getTypeMap()).getTypeMapping(objectType);

		// Each entry is an RSMObjectProperty that gives a logical name, a data type, required and
		// read-only flags, and numeric bounds.
		ArrayList objectVars = mapping.getProperties();

		// scrubbedArguments starts as every user key that is neither a control key nor an
		// object-specific parameter. Keys matched to a property are removed later, so whatever
		// remains is reported as not valid.
		Vector scrubbedArguments = new Vector();
		Vector unsetRequiredParameters = new Vector();
		Vector validationErrorParameters = new Vector();
		Vector readOnlyParameters = new Vector();

		// Generate a list of the parameters passed in that are not predefined.
		Enumeration keys = cmdLineArguments.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement()
					.toString();
			// These fixed control keys are skipped, ignoring case, so they never appear in the
			// invalid-parameter warning.
			if (key.equalsIgnoreCase("xml")) {
			} else if (key.equalsIgnoreCase("HttpServletRequest")) {
			} else if (key.equalsIgnoreCase("HttpServletResponse")) {
			} else if (key.equalsIgnoreCase("action")) {
			} else if (key.equalsIgnoreCase("user")) {
			} else if (key.equalsIgnoreCase("server")) {
			} else if (key.equalsIgnoreCase("password")) {
			} else if (key.equalsIgnoreCase("session")) {
			} else if (key.equalsIgnoreCase("debug")) {
			} else if (key.equalsIgnoreCase("moniker")) {
			} else {
				// Names such as deptmaster are handled by setNonPropertyAttributes rather than as
				// properties, so they are kept off the warning list.
				if (!validObjectSpecificParameter(objectType, key))
					scrubbedArguments.add(key);
			}
		}

		// Properties are visited in mapping order, and only those present in the arguments are
		// touched. The lookup uses the exact logical name, so a key typed in a different letter
		// case is not found here and stays on the warning list.
		for (int i = 0; i < objectVars.size(); i++) {
			RSMObjectProperty op = (RSMObjectProperty) objectVars.get(i);
			String logicalName = op.getLogicalName();
			String val = cmdLineArguments.getProperty(logicalName, null);

			if (val != null) {
				val = val.trim();
				// A required property given a blank value cannot be cleared; it is collected, and
				// the method will return false. A blank optional property passes through and is
				// set to the empty string.
				if ((op.isRequired()) && val.equalsIgnoreCase("")) {
					unsetRequiredParameters.add(logicalName);
				} else {
					// Read-only properties are skipped with a warning unless they are also
					// required, in which case they are checked and set like any other.
					if ((op.isReadOnly()) && (!op.isRequired())) {
						readOnlyParameters.add(logicalName);
					} else {
						boolean ok = false;

						// ok stays false for every value that fails its check, so only values that
						// pass are written to the object.
						switch (op.getType()) {
							case RSMConstants.STRING_TYPE:
							case RSMConstants.BIG_STRING_TYPE:
								ok = true;
								break;

							case RSMConstants.DECIMAL_TYPE:
							case RSMConstants.LINEAR:
							case RSMConstants.SQUARE:
							case RSMConstants.CUBIC:
								// A blank value means clearing the field, so it skips parsing and
								// bounds.
								if ((val == null) || (val.trim()
										.length() == 0)) {
									ok = true;
								} else {

									double dVal = 0;
									try {
										// Example: with minimum 0 and maximum 100, "150" parses to
										// 150.0, passes the minimum test and fails the maximum
										// test, so an ExceedMaxError is queued. "abc" throws
										// NumberFormatException and becomes a WrongTypeError.
										dVal = Double.parseDouble(val);
										double max = op.getMaximum();
										double min = op.getMinimum();
										// A bound of -1 means no limit on that side. A value below
										// the minimum is reported and never set on the object.
										if ((min != -1) && (dVal < min)) {
											rsLoadobjectCommand.ValidationError error = new rsLoadobjectCommand.BelowMinError(logicalName, val, min, rsmObject);

											validationErrorParameters.add(error);
											// This break leaves the switch with ok still false, so
											// the out-of-range value is not set.
											break;
										}
										if ((max != -1) && (dVal > max)) {
											rsLoadobjectCommand.ValidationError error = new rsLoadobjectCommand.ExceedMaxError(logicalName, val, max, rsmObject);

											validationErrorParameters.add(error);
											break;
										}
										ok = true;

									} catch (Exception e) {

										rsLoadobjectCommand.ValidationError error = new rsLoadobjectCommand.WrongTypeError(logicalName, val, op.getType(), rsmObject);

										validationErrorParameters.add(error);

									}

								}

								break;

							case RSMConstants.INTEGER_TYPE:
								if ((val == null) || (val.trim()
										.length() == 0)) {
									ok = true;
								} else {
									int intVal = 0;
									try {
										// parseInt rejects fractions, so "2.5" becomes a
										// WrongTypeError. A valid int is compared with the double
										// bounds, and -1 again means no limit on that side.
										intVal = Integer.parseInt(val);
										double max = op.getMaximum();
										double min = op.getMinimum();
										if ((min != -1) && (intVal < min)) {
											rsLoadobjectCommand.ValidationError error = new rsLoadobjectCommand.BelowMinError(logicalName, val, min, rsmObject);

											validationErrorParameters.add(error);
											break;
										}
										if ((max != -1) && (intVal > max)) {
											rsLoadobjectCommand.ValidationError error = new rsLoadobjectCommand.ExceedMaxError(logicalName, val, max, rsmObject);

											validationErrorParameters.add(error);
											break;
										}
										ok = true;

									} catch (Exception e) {

										rsLoadobjectCommand.ValidationError error = new rsLoadobjectCommand.WrongTypeError(logicalName, val, op.getType(), rsmObject);

										validationErrorParameters.add(error);
									}

								}

								break;

							case RSMConstants.DATE_TYPE:
								try {
									// Every capital T is turned into a space so a T separator is
									// accepted, but Timestamp.valueOf still needs the full date
									// and time-of-day form. A blank value fails too, so a date
									// cannot be cleared. The string stored is the original, not
									// the rewritten one.
									Timestamp.valueOf(val.replaceAll("T", " "));
									ok = true;
								} catch (IllegalArgumentException e) {
									ok = false;
									validationErrorParameters.add(new rsLoadobjectCommand.WrongTypeError(logicalName, val, op.getType(), rsmObject));
								}
								break;

							default:
								// Strings need no edits
								ok = true;
						}

						if (ok) {
							// The value is stored as the trimmed string, not the parsed number.
							rsmObject.setProperty(logicalName, val);
						}
					}

					// Remove this parameter from the non-specific list.
					for (int j = scrubbedArguments.size() - 1; j >= 0; j--) {
						// Walking backwards lets remove(j) shift later entries without skipping
						// any. Every match that ignores case is dropped, including duplicates that
						// differ only in case. A blank required value never reaches this loop.
						if (scrubbedArguments.get(j)
								.toString()
								.equalsIgnoreCase(logicalName)) {
							scrubbedArguments.remove(j);
						}
					}
				}

			}

		}

		boolean xml = cmdLineArguments.containsKey("xml");

		// If there are any parameters still in the vector then
		// put up a warning that these will be ignored.
		String m = "";
		// Messages go out in a fixed order: unknown names, validation errors, read-only names,
		// then blank required names. Example: unknown keys foo and bar give one warning ending in
		// "foo,bar", in the order the keys were collected.
		if (scrubbedArguments.size() > 0) {

			m = "WARNING: The following parameters are not valid for " + (ClientUtils.getObjectTypeName(rsmObject.getType()))
					.toLowerCase() + " '" + rsLoadobjectCommand.getObjectIdentifier(rsmObject) + "' and will be ignored: ";

			for (int k = 0; k < scrubbedArguments.size(); k++) {
				if (k > 0) {
					m += ",";
				}
				m += scrubbedArguments.get(k);
			}
			rsLoadobjectCommand.generateErrorMessage(xml, out, debug, m);

		}

		// Each validation error gets its own message. These do not make the method return false,
		// so the update goes ahead without the rejected values.
		if (validationErrorParameters.size() > 0) {
			for (int k = 0; k < validationErrorParameters.size(); k++) {
				m = ((rsLoadobjectCommand.ValidationError) validationErrorParameters.get(k)).getMessage();
				rsLoadobjectCommand.generateErrorMessage(xml, out, debug, m);
			}
		}

		if (readOnlyParameters.size() > 0) {

			m = "WARNING: The following parameters are read only for '" + rsLoadobjectCommand.getObjectIdentifier(rsmObject) + "' and will be ignored: ";
			for (int k = 0; k < readOnlyParameters.size(); k++) {
				if (k > 0) {
					m += ",";
				}
				m += readOnlyParameters.get(k);
			}
			rsLoadobjectCommand.generateErrorMessage(xml, out, debug, m);

		}

		// Only blank required parameters make this method fail, which stops updateRSMObject before
		// any server call.
		if (unsetRequiredParameters.size() > 0) {

			m = "WARNING: Values of the following parameters cannot be unset because they are required for an object of type " + (ClientUtils.getObjectTypeName(rsmObject.getType()))
					.toLowerCase() + ": ";
			for (int k = 0; k < unsetRequiredParameters.size(); k++) {
				if (k > 0) {
					m += ",";
				}
				m += unsetRequiredParameters.get(k);
			}
			rsLoadobjectCommand.generateErrorMessage(xml, out, debug, m);

			return false;

		}
		return true;

	}

	/**
	 * Returns true only for extra parameter names that a type accepts outside its property
	 * mapping. The match ignores case, a type not listed accepts none, and codes 85 to 88 are
	 * matched as bare numbers.
	 */
	public static boolean validObjectSpecificParameter(int objType, String parameter) {
		switch (objType) {
			case RSMConstants.DEPT:
				if (parameter.equalsIgnoreCase("deptmaster")) {
					return true;
				}
				break;

			case RSMConstants.AREA:
				if (parameter.equalsIgnoreCase("areamaster")) {
					return true;
				}
				break;

			case RSMConstants.SECTION:
				if (parameter.equalsIgnoreCase("sectionmaster")) {
					return true;
				}
				break;

			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
				if (parameter.equalsIgnoreCase("products")) {
					return true;
				}
				if (parameter.equalsIgnoreCase("remove_affinity")) {
					return true;
				}

				break;

			case RSMConstants.AFFINITY_GROUP:
			case RSMConstants.AFFINITY_SUBGROUP:
				if (parameter.equalsIgnoreCase("add_product")) {
					return true;
				}
				break;

			case 85:
				if (parameter.equalsIgnoreCase("name")) {
					return true;
				}
				break;

			case 86:
				if (parameter.equalsIgnoreCase("level_type")) {
					return true;
				}
				break;

			case 87:
				if (parameter.equalsIgnoreCase("view_seq")) {
					return true;
				}
				break;

			case 88:
				if (parameter.equalsIgnoreCase("content_type")) {
					return true;
				} else if (parameter.equalsIgnoreCase("left_margin")) {
					return true;
				} else if (parameter.equalsIgnoreCase("right_margin")) {
					return true;
				} else if (parameter.equalsIgnoreCase("bottom_margin")) {
					return true;
				} else if (parameter.equalsIgnoreCase("top_margin")) {
					return true;
				} else if (parameter.equalsIgnoreCase("hf_id")) {
					return true;
				} else if (parameter.equalsIgnoreCase("ls_id")) {
					return true;
				} else if (parameter.equalsIgnoreCase("bv_id")) {
					return true;
				} else if (parameter.equalsIgnoreCase("highlight_property")) {
					return true;
				} else if (parameter.equalsIgnoreCase("highlight_mode")) {
					return true;
				} else if (parameter.equalsIgnoreCase("projection")) {
					return true;
				} else if (parameter.equalsIgnoreCase("show_level")) {
					return true;
				} else if (parameter.equalsIgnoreCase("product_view")) {
					return true;
				} else if (parameter.equalsIgnoreCase("print_barcodes")) {
					return true;
				} else if (parameter.equalsIgnoreCase("print_annotations")) {
					return true;
				} else if (parameter.equalsIgnoreCase("show_xsec")) {
					return true;
				} else if (parameter.equalsIgnoreCase("xsec_label")) {
					return true;
				} else if (parameter.equalsIgnoreCase("xsec_products")) {
					return true;
				}
				break;

			default:
		}
		return false;
	}

	/**
	 * Using the parameters passed in on the command line attempt to find an
	 * RSMObject with the specified moniker.
	 */
	public static RSMObject getRSMObject(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		boolean xml = cmdLineArguments.containsKey("xml");

		// We require that the user specify the moniker.
		String moniker = cmdLineArguments.getProperty("moniker");

		// The message is written before throwing, so the output carries it even though doCommand
		// will report the exception as well.
		if (moniker == null) {
			rsLoadobjectCommand.generateErrorMessage(xml, out, debug, "ERROR: A moniker must be specified when updating an RSM object.");
			throw new Exception("A moniker must be specified when updating an RSM object.");
		}

		// Look up the object by its moniker.
		RSMObject rsmObject = null;
		try {
			rsmObject = server.getObjectManager()
					.getObject(moniker);
		} catch (RemoteException e) {
			// printStackTrace with no argument writes to standard error, not to out.
			if (debug)
				e.printStackTrace();

			throw e;
		}
		// Not finding the object is not an exception: a message is written and null is returned
		// for the caller to handle.
		if (rsmObject == null) {
			rsLoadobjectCommand.generateErrorMessage(xml, out, debug, "ERROR: Could not find an RSM object with the moniker of " + moniker + ".  Please specify a valid moniker object moniker.");

		}

		return rsmObject;
	}

	/**
	 * set up any non-property attributes that need to be set prior to update.
	 */
	public static boolean setNonPropertyAttributes(RSMServer server, RSMObject rsmObject, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		// The casts rely on each type code always being carried by the matching object class.
		// Types not listed need no extra step and succeed.
		switch (rsmObject.getType()) {

			case RSMConstants.DEPT:
				return updateDeptObject(server, rsmObject, cmdLineArguments, debug, out);

			case RSMConstants.AREA:
				return updateAreaObject(server, rsmObject, cmdLineArguments, debug, out);

			case RSMConstants.SECTION:
				return updateSectionObject(server, rsmObject, cmdLineArguments, debug, out);

			case RSMConstants.PRODUCT_SPEC:
				return updateProductSpecObject(server, rsmObject, cmdLineArguments, debug, out);

			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
				return updateDisplayCategoryTemplate(server, (RSMDisplayCategoryTemplate) rsmObject, cmdLineArguments, debug, out);

			case RSMConstants.AFFINITY_GROUP:
				return updateAffinityGroup(server, (RSMAffinityGroup) rsmObject, cmdLineArguments, debug, out);

			case RSMConstants.AFFINITY_SUBGROUP:
				return updateAffinitySubgroup(server, (RSMAffinitySubgroup) rsmObject, cmdLineArguments, debug, out);

			default:
				// no action, return true
		}

		return true;

	}

	public static boolean updateProductSpecObject(RSMServer server, RSMObject rsmObject, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {
		return true;
	}

	/**
	 * set up any non-property attributes that must be set prior to update.
	 * 
	 * For example, manage department and sub master data references.
	 */
	public static boolean updateDeptObject(RSMServer server, RSMObject rsmObject, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		// If deptmaster is absent the reference is left unchanged. An empty value is rejected, but
		// the check does not trim, so a value made only of spaces is passed on.
		String deptmaster = cmdLineArguments.getProperty("deptmaster", null);
		if (deptmaster != null) {
			if (deptmaster.length() == 0) {
				boolean xml = cmdLineArguments.containsKey("xml");
				rsLoadobjectCommand.generateErrorMessage(xml, out, debug, "ERROR: The deptmaster of a department must have a value.");

				return false;
			}
			((RSMDept) rsmObject).setDeptMaster(deptmaster);
		}
		return true;

	}

	/**
	 * set up any non-property attributes that must be set prior to update.
	 * 
	 * For example, manage department and sub master data references.
	 */
	public static boolean updateSectionObject(RSMServer server, RSMObject rsmObject, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		// Same rules as the department master: absent means unchanged, and an empty value fails
		// the update.
		String sectmaster = cmdLineArguments.getProperty("sectionmaster", null);
		if (sectmaster != null) {
			if (sectmaster.length() == 0) {
				boolean xml = cmdLineArguments.containsKey("xml");
				rsLoadobjectCommand.generateErrorMessage(xml, out, debug, "ERROR: The section master of a section must have a value.");

				return false;
			}
			((RSMSection) rsmObject).setSectionMaster(sectmaster);

		}
		return true;

	}

	/**
	 * set up any non-property attributes that must be set prior to update.
	 * 
	 * For example, manage department and sub master data references.
	 */
	public static boolean updateAreaObject(RSMServer server, RSMObject rsmObject, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		// Same rules as the department master: absent means unchanged, and an empty value fails
		// the update.
		String areamaster = cmdLineArguments.getProperty("areamaster", null);
		if (areamaster != null) {
			if (areamaster.length() == 0) {
				boolean xml = cmdLineArguments.containsKey("xml");
				rsLoadobjectCommand.generateErrorMessage(xml, out, debug, "ERROR: The areamaster of a area must have a value.");

				return false;
			}
			((RSMArea) rsmObject).setAreaMaster(areamaster);
		}
		return true;

	}

	/**
	 * set up any update properties for templates based upon the command line.
	 */
	public static boolean updateDisplayCategoryTemplate(RSMServer server, 
			RSMDisplayCategoryTemplate template, 
			Properties cmdLineArguments, 
			boolean debug, 
			PrintWriter out)
			throws Exception {

		// products wins over remove_affinity: when both are given, only products is processed.
		// With neither, there is nothing more to set.
		if (cmdLineArguments.containsKey("products")) {
			return updateTemplateAddProducts(server, template, cmdLineArguments, debug, out);
		}

		if (cmdLineArguments.containsKey("remove_affinity")) {
			return updateTemplateRemoveAffinity(server, template, cmdLineArguments, debug, out);
		}

		return true;

	}

	/**
	 * remove the product given by the remove_affinity parameter from the
	 * affinity groups and subgroups of the template.
	 */
	private static boolean updateTemplateRemoveAffinity(RSMServer server,
			RSMDisplayCategoryTemplate template,
			Properties cmdLineArguments,
			boolean debug, 
			PrintWriter out)
			throws Exception {

		boolean xml = cmdLineArguments.containsKey("xml");

		// A blank or whitespace-only value is rejected before any server call. Otherwise the whole
		// string goes to the object manager, whose boolean becomes the result of this step.
		String productsString = cmdLineArguments.getProperty("remove_affinity", null);
		if ((productsString == null) || (productsString.trim()
				.length() == 0)) {
			
			rsLoadobjectCommand.generateErrorMessage(xml, out, debug, "ERROR: The product to remove from affinity groups and subgroups must be defined.");

			return false;
		}
		return server.getObjectManager()
				.updateTemplateRemoveAffinity(template, productsString);

	}

	/**
	 * set up any template with the add products property
	 */
	private static boolean updateTemplateAddProducts(RSMServer server, RSMDisplayCategoryTemplate template, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		boolean xml = cmdLineArguments.containsKey("xml");

		// A blank or whitespace-only list is rejected here. Otherwise the untrimmed string is
		// passed on and the manager's boolean result decides whether the update continues.
		String productsString = cmdLineArguments.getProperty("products", null);

		if ((productsString == null) || (productsString.trim()
				.length() == 0)) {
			rsLoadobjectCommand.generateErrorMessage(xml, out, debug, "ERROR: The product list of a sequence template must be defined.");

			return false;
		}

		return (server.getObjectManager()
				.updateTemplateAddProducts(template, null, productsString));

	}

	/**
	 * set up any update properties for an affinity group based upon the command
	 * line.
	 */
	public static boolean updateAffinityGroup(RSMServer server, RSMAffinityGroup ag, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		// Get the parent template of the group
		String ctId = ag.getProperty("location_id", "");
		// The group's location_id property is taken as the parent template id. The template is
		// fetched by its built moniker so requested products can be checked against it.
		String ctMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, ctId);
		RSMDisplayCategoryTemplate ct = (RSMDisplayCategoryTemplate) server.getObjectManager()
				.getObject(ctMoniker);
		// A missing parent throws instead of returning false, so doCommand reports it as an error.
		if (ct == null) {
			throw new Exception("The Sequence Template parent of the affinity group was not found.");
		}

		Enumeration keys = cmdLineArguments.keys();

		// Collect the products named by any add_product parameter.
		while (keys.hasMoreElements()) {
			// Keys are trimmed and compared ignoring case, so ADD_PRODUCT also matches.
			String key = keys.nextElement().toString().trim();
			if (key.equalsIgnoreCase("add_product")) {

				Vector productsToAdd = getProductsFromCmdLine(ct, key, cmdLineArguments, debug, out);
				for (int i = 0; i < productsToAdd.size(); i++) {
				}
			}

		} // end of while loop

		return true;
	}

	private static Vector getProductsFromCmdLine(RSMDisplayCategoryTemplate ct, String operation, Properties cmdLineArguments, boolean debug, PrintWriter out) {

		String opArgs = cmdLineArguments.getProperty(operation);

		// The value is split on commas without trimming, so "P1, P2" checks " P2" with its leading
		// space.
		String[] productArray = opArgs.split(",");
		Vector productList = new Vector();

		for (int i = 0; i < productArray.length; i++) {
			String merchId = productArray[i];
			// findProduct returns -1 when the id is not in the template. Example: "P1,P2" where
			// only P1 is present gives [P1], and P2 is mentioned only when debug is on.
			if (ct.findProduct(merchId) == -1) {
				if (debug) {
					out.println("The following merch ID cannot be found in the parent Sequence Template and will be ignored: " + merchId);
				}
			} else {
				productList.add(merchId);
			}
		}

		return productList;
	}

	/**
	 * set up any update properties for an affinity subgroup based upon the
	 * command line.
	 */
	public static boolean updateAffinitySubgroup(RSMServer server, RSMAffinitySubgroup ab, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		// Get the parent template of the group
		String ctId = ab.getProperty("location_id", "");
		// Same parent-template lookup as for affinity groups, using the subgroup's location_id.
		String ctMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, ctId);
		RSMDisplayCategoryTemplate ct = (RSMDisplayCategoryTemplate) server.getObjectManager()
				.getObject(ctMoniker);
		if (ct == null) {
			throw new Exception("The Sequence Template parent of the affinity group was not found.");
		}
		

		Enumeration keys = cmdLineArguments.keys();

		// Collect the products named by any add_product parameter.
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString().trim();
			if (key.equalsIgnoreCase("add_product")) {

				Vector productsToAdd = getProductsFromCmdLine(ct, key, cmdLineArguments, debug, out);
				for (int i = 0; i < productsToAdd.size(); i++) {
				}
			}

		}
		return true;
	}

	public static void processStatusObject(Properties cmdLineArguments, boolean debug, PrintWriter out, RSMObject object, RSMStatusObject status)
			throws Exception {

		String moniker = "";
		String message = "";
		boolean success = false;

		// A null status throws below, which also keeps updateRSMObject from reading the status
		// afterwards.
		if (status != null) {
			moniker = status.getMoniker();
			success = status.getStatus();

			if (!success) {
				message = status.getMessage();
			}

			// In XML, success names the object and its moniker, while failure prints only the
			// status message.
			if (cmdLineArguments.containsKey("xml")) {
				if (success) {
					out.println("<success>");
					out.println("Object " + rsLoadobjectCommand.getObjectIdentifier(object) + " with moniker " + moniker + " successfully updated");
					out.println("</success>");
				} else {
					out.println("<error>");
					out.println(message);
					out.println("</error>");
				}
			} else {
				if (success) {
					// Debug notes go to standard output, not to out, so they never mix into the
					// macro statements.
					if (debug) {
						System.out.println("NOTE: Updated " + (ClientUtils.getObjectTypeName(object.getType())) + " : " + rsLoadobjectCommand.getObjectIdentifier(object) + ".");
					}
					out.println("%let new_moniker=" + moniker + ";   /* " + (ClientUtils.getObjectTypeName(object.getType())) + " : " + rsLoadobjectCommand.getObjectIdentifier(object)
							+ " */");
				} else {
					// The type shown comes from a type argument, not from the object, so it reads
					// -1 unless one was passed.
					String type = cmdLineArguments.getProperty("type", "-1");
					String errorMessage = "NOTE: Update of object " + rsLoadobjectCommand.getObjectIdentifier(object) + " of type " + type + " failed. " + message;
					if (debug) {
						System.out.println(errorMessage);
					}
					out.println("%let rsm_error=ERROR: " + errorMessage + ";");
				}
			}
		} else {
			throw new Exception("No status object created.  This should never happen");
		}
	}

	public static void doCommandHelp(RSMServer server, PrintWriter out, Properties cmdLineArgs) {

		ResourceBundle bundle = rsTool.getResourceBundle();

		RSMObject rsmObject = null;

		try {

			// Lookup failures are swallowed here, but getRSMObject may already have written its
			// own error message to out before the generic usage text is printed.
			rsmObject = getRSMObject(server, cmdLineArgs, false, out);

		} catch (Exception e) {
		}

		if (rsmObject != null) {

			try {
				// Retrieve the mapping of the properties of the RSM object to
				// the keys for the object in the database.
				RSMTypeMapping mapping = (server.getObjectManager()
						.getTypeMap()).getTypeMapping(rsmObject.getType());

				out.println("UPDATEOBJECT: Update an RSM object.");
				// Only these types get an extra usage line before the property list.
				switch (rsmObject.getType()) {
					case RSMConstants.REGION:
					case RSMConstants.DISTRICT:
					case RSMConstants.STORE:
					case RSMConstants.PRODUCT_SPEC:
					case RSMConstants.DIVISION:
					case RSMConstants.SUBDIVISION:
					case RSMConstants.CATEGORY:
					case RSMConstants.SUBCATEGORY1:
					case RSMConstants.SUBCATEGORY2:
					case RSMConstants.SUBCATEGORY3:
					case RSMConstants.SUBCATEGORY4:
					case RSMConstants.SUBCATEGORY5:
						out.println("\t(-moniker) [moniker] ");
						break;

					case RSMConstants.DEPT:
						out.println("\t(-deptmaster) [name] ");
						break;
					case RSMConstants.AREA:
						out.println("\t(-areamaster) [name] ");
						break;

					case RSMConstants.SECTION:
						out.println("\t(-sectionmaster) [name] ");
						break;

					default:

				}

				// retrieve list of all available keys of the object which
				// specify properties
				ArrayList props = mapping.getProperties();

				// Cycle through each key/value in the table
				for (int i = 0; i < props.size(); i++) {
					RSMObjectProperty prop = (RSMObjectProperty) props.get(i);

					// properties may be required versus optional
					String optional = "";
					// Required properties print with no suffix; optional ones end in " -
					// optional".
					if (!prop.isRequired()) {
						optional = " - optional";
					}

					// properties may be read only versus read/write
					if (!prop.isReadOnly()) {
						out.println("\t(-" + prop.getLogicalName() + ") [value]" + optional);
					}

				}

			} catch (Exception e) {
				// Lines already printed before a failure stay, so the usage text may follow a
				// partial listing.
				out.println(bundle.getString("UpdateobjectUsage.txt"));

			}

		} else {

			out.println(bundle.getString("UpdateobjectUsage.txt"));
		}

	}

}
