/*
 * Builds an XML map document that describes how the tool's XML object output is laid out as tables
 * and columns, giving each column an XPath, a storage type, a data type and sometimes a length or
 * a date format. doCommand reads the command arguments, settles the object type, optionally loads
 * a business view, and passes control to one of the print...Map methods. Most of those open a
 * table through printTableHeader, which writes the shared columns and the property columns from
 * the server's type mapping, then add fixed columns and close the table with printTableFooter.
 * Output must nest as printCommonHeader, one table block, then printCommonFooter. Either the
 * dispatcher or a self-contained map method supplies that outer pair.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * All methods are static and the class declares no fields, so nothing carries over between calls
 * except what is written to the supplied writer and what doCommand stores back into the argument
 * Properties.
 */
public class rsMapCommand implements rsCommandInterface {

	/**
	 * Entry point for the map command. It reads the properties type, details, moniker, bv, x3d
	 * (through printBVMap) and xml, and turns them into exactly one map document on cmdLineWriter.
	 * Every branch below either returns after writing a complete document or falls through to the
	 * shared header, switch and footer at the end.
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments,
			boolean isTrace, PrintWriter cmdLineWriter) throws Exception {
		// The try covers argument parsing, server lookups and all printing, so any failure, from a
		// bad bv number to a remote call, ends in the single error report in the catch below.
		try {
			// *** Get arguments
			// *** Object type
			String targetString = cmdLineArguments.getProperty("type", "1");
			// rsListCommand.mapType converts the type argument to the numeric code used by every
			// RSMConstants comparison below.
			int type = rsListCommand.mapType(targetString);
			// *** Add node details (defaults to false)
			String dstr = cmdLineArguments.getProperty("details", "false");
			// *** A moniker, if given, determines the object type
			String moniker = cmdLineArguments.getProperty("moniker", null);
			// A moniker overrides any type argument, because the type is taken from the moniker
			// itself through RSMUtils.getMonikerType.
			if (moniker != null) {
				type = RSMUtils.getMonikerType(moniker);
			}
			// *** Get Business View object if not null
			String bvString = cmdLineArguments.getProperty("bv", null);
			// bv stays null unless a bv argument is given, and that null is what later selects the
			// type-specific branches instead of the business view map.
			RSMBusinessView bv = null;
			// The object manager is fetched once and reused for both the business view lookup and
			// the type map below.
			RSMObjectManager omgr = server.getObjectManager();
			// Integer.parseInt throws NumberFormatException for a non-numeric bv value, which
			// lands in the catch below and is reported as an error instead of producing a map.
			if (bvString != null) {
				// The loaded view replaces the original string under the same key. printBVMap must
				// therefore read it with get, because Properties.getProperty returns null for a
				// value that is not a String.
				bv = omgr.getBusinessView(Integer.parseInt(bvString));
				// *** Add it to command properties
				cmdLineArguments.put("bv", bv);
			}
			// The type map is stored on every path, but only printBVMap reads it. This lets
			// printBVMap resolve column properties without a server argument of its own.
			cmdLineArguments.put("typemap", omgr.getTypeMap());

			// A business view takes precedence over every type branch below, including the
			// profile, objective, preference and lookup branches. printBVMap writes its own common
			// header and footer, which is why this returns at once.
			if (bv != null) {
				printBVMap(server, cmdLineWriter, type, cmdLineArguments);
				// The return skips the shared header and footer at the end, which would otherwise
				// wrap a second SXLEMAP element around a finished document.
				return;
			}

			// If a request is made for -type=33, user profile map
			if (type == RSMConstants.PROFILE) {
				// The profile map is a whole document with its own outer tags. dstr is passed
				// through so that details=true also switches on the objective and constraint
				// columns in that map.
				printProfileMap(server, cmdLineWriter, dstr, "OBJECTS");
				// Returning here keeps the dispatcher's printCommonHeader from opening a second
				// root element.
				return;
			}
			else if (type == RSMConstants.OBJECTIVE) {
				// Objective maps ignore the details flag and always print the same fixed column
				// set.
				printObjectiveMap(server, cmdLineWriter, "OBJECTS");
				return;
			}
			else if (type == RSMConstants.USERPREF) {
				// User preferences are described under a different table path from objects, but
				// they keep the table name OBJECTS.
				printUserPrefMap(server, cmdLineWriter, "OBJECTS");
				return;
			}
			else if (type == RSMConstants.LOOKUP_TABLE) {
				// Lookup tables and values use the table name ENUMS and describe rows under the
				// enums element rather than objects. Like the profile, objective and preference
				// branches, they print their own outer tags.
				printLookupTableMap(server, cmdLineWriter, "ENUMS");
				return;
			}
			else if (type == RSMConstants.LOOKUP_VALUE) {
				printLookupValueMap(server, cmdLineWriter, "ENUMS");
				// After this return, only ordinary object types remain for the checks below.
				return;
			}
			else if ((!dstr.equalsIgnoreCase("true"))
					&& (type != RSMConstants.ASSIGNMENT)) {
				// Without details=true, and for any type except ASSIGNMENT, only what
				// printTableHeader produces for that type is written. For example, type STORE with
				// details omitted gets the shared header columns and the store's property columns,
				// but not the company, region and district moniker columns that printStoreMap
				// adds.
				printCommonHeader(cmdLineWriter);
				// The table is always named OBJECTS in this branch, whatever the type.
				printTableHeader(server, type, cmdLineWriter, "OBJECTS");
				printTableFooter(cmdLineWriter);
				// The footer must follow the table footer so the TABLE element closes inside the
				// SXLEMAP root.
				printCommonFooter(cmdLineWriter);
				return;
			}
			// From here on, either details is true or the type is ASSIGNMENT. The root element is
			// opened once here, and each case below adds exactly one table before
			// printCommonFooter closes it.
			printCommonHeader(cmdLineWriter);
			// Each case only writes a TABLE block. The outer header and footer around this switch
			// are what turn that block into a complete document.
			switch (type) {
			case RSMConstants.COMPANY:
				// Company maps carry nothing beyond the header, because no location level sits
				// above a company.
				printCompanyMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.REGION:
				printRegionMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.DISTRICT:
				printDistrictMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.STORE:
				// Stores, like the other location levels, add moniker columns for each level above
				// them in the chain.
				printStoreMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.DEPT:
				printDeptMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.AREA:
				printAreaMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.SECTION:
				printSectionMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.PLANOGRAM:
				// Planograms get dates and a status column, and printTableHeader also adds the
				// pog_group column only for this type.
				printPOGMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.FIXTURE:
				printFixtureMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.SUBFIXTURE:
				printSubFixtureMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.PRODUCT:
				// Products are the only case that adds affinity and method columns.
				printProductMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.PRODUCT_SPEC:
				printProductSpecMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.FIXTURE_SPEC:
				printFixtureSpecMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.SUBFIXTURE_SPEC:
				printSubFixtureSpecMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.GMA:
			case RSMConstants.DIVISION:
			case RSMConstants.SUBDIVISION:
			case RSMConstants.CATEGORY:
			case RSMConstants.SUBCATEGORY1:
			case RSMConstants.SUBCATEGORY2:
			case RSMConstants.SUBCATEGORY3:
			case RSMConstants.SUBCATEGORY4:
			case RSMConstants.SUBCATEGORY5:
				// All nine product class levels share one layout, because printProductClassMap
				// always builds its header for GMA with details on, whichever level was requested.
				printProductClassMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.ASSIGNMENT:
				// Assignments reach this switch even when details is false, because the earlier
				// non-detail check excludes them.
				printAssMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.SECTION_MASTER:
				// Section, dept and area masters add no fixed columns; their maps come from the
				// header alone.
				printSectionMasterMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.DEPT_MASTER:
				printDeptMasterMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.AREA_MASTER:
				printAreaMasterMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.ASSORTMENT:
				// The planning, cluster and segment cases that follow all map to header-only
				// tables.
				printAssortmentMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.PLAN_GROUP:
				printPlanGroupMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.PLAN_MASTER:
				printPlanMasterMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.PLAN_VERSION:
				printPlanVersionMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.SUBASSORT_MEMBER:
				printSubassortMemberMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.CLUSTER_SET:
				printClusterSetMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.CLUSTER:
				printClusterMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.CLUSTER_CRITERION:
				printClusterCriterionMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.CLUSTER_GROUP:
				printClusterGroupMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.SEGMENT_SET:
				printSegmentSetMap(server, cmdLineWriter, "OBJECTS");
				break;
			case RSMConstants.PRINT_SEGMENT:
				printPrintSegmentMap(server, cmdLineWriter, "OBJECTS");
				break;
			default:
				// Any type value not matched by a case falls back to the section layout, so an
				// unrecognised number still produces a complete map rather than an error.
				printSectionMap(server, cmdLineWriter, "OBJECTS");
			}
			// Only reached after the switch. The early-return branches above either close their
			// own documents or, in the non-detail branch, call printCommonFooter themselves.
			printCommonFooter(cmdLineWriter);
		} catch (Exception ex) {
			// The xml option is tested only for presence, not for its value. When the key exists,
			// the message and any trace are wrapped in an error element.
			if (cmdLineArguments.containsKey("xml"))
				cmdLineWriter.println("<error>");
			// Any map text written before the failure stays on the writer, so the error report
			// follows whatever partial output was produced.
			rsTool.postError(cmdLineWriter, ex.getMessage());
			// With tracing on, the stack trace goes to cmdLineWriter before the closing tag, so in
			// XML mode it sits inside the error element.
			if (isTrace)
				ex.printStackTrace(cmdLineWriter);
			if (cmdLineArguments.containsKey("xml"))
				cmdLineWriter.println("</error>");
		}
	}

	/**
	 * Sub-fixture specs add no fixed columns. Their table holds only the header's shared columns,
	 * any location or product class columns the header chooses, and the type's property columns.
	 */
	public static void printSubFixtureSpecMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.SUBFIXTURE_SPEC,
				cmdLineWriter, name);
		// The table footer is written here, but the common footer is left to doCommand. The method
		// is therefore only usable inside an open SXLEMAP element.
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Fixture specs, like the other spec types, get only the generic header columns.
	 */
	public static void printFixtureSpecMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.FIXTURE_SPEC, cmdLineWriter,
				name);
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Product specs are named in the header's product class test, so unlike the other spec types
	 * they always receive the c1 to c9 class columns.
	 */
	public static void printProductSpecMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.PRODUCT_SPEC, cmdLineWriter,
				name);
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Product rows carry the header columns plus placement columns. These are the planogram,
	 * fixture and sub-fixture monikers, a 32-character specification, two affinities, a method
	 * name and integer method code, three facing counts, and the size and position measures. The
	 * method writes one TABLE block and expects the caller to have opened the common header.
	 */
	public static void printProductMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// The header is built with details false, so x, y and z appear only if RSMUtils reports
		// PRODUCT as a location or master type. The product class columns are always added,
		// because PRODUCT is named explicitly in the header's class test.
		printTableHeader(server, RSMConstants.PRODUCT, cmdLineWriter, name);
		cmdLineWriter.println("<COLUMN name=\"planogram_moniker\">");
		// Column names differ from the XPath leaf names. For example, planogram_moniker reads the
		// l7m element, so renaming a column leaves the path unchanged and the path must match the
		// element in the mapped XML.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7m</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"fixture_moniker\">");
		// fixture_moniker reads l8 and sub_fixture_moniker reads l9, continuing the numbered
		// levels below the planogram's l7m.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l8</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"sub_fixture_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l9</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"specification\">");
		// The product specification is 32 characters wide, while the fixture and sub-fixture maps
		// give theirs 16.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/spec</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>32</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"affinity1\">");
		// affinity1 and affinity2 are product-only. printProductClassMap has the same block
		// without them and without the method columns.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/affinity1</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"affinity2\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/affinity2</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"method_name\">");
		// method_name is a 16-character string, and the integer method code follows it.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/method_name</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"method\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/method</PATH>");
		// method is the only integer column in this block. The facings and measures after it are
		// doubles, and the numeric columns in this block carry no LENGTH.
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"x_facings\">");
		// x, y and z facings are read as doubles, not integers.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/x_facings</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"y_facings\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/y_facings</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"z_facings\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/z_facings</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"volume\">");
		// volume, floor_area, display_area and display_length appear in the same order in the
		// product, product class and fixture maps.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/volume</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"floor_area\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/floor_area</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"display_area\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/display_area</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"display_length\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/display_length</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"xglobal\">");
		// xglobal is the last product column and also appears in the fixture, sub-fixture and
		// business view maps.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/xglobal</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		// Only the TABLE is closed here; doCommand closes the root.
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Product class levels reuse the product placement columns, minus the affinities and the
	 * method columns. Whichever level was requested, the header is built for GMA, so the property
	 * columns always come from the GMA type mapping.
	 */
	public static void printProductClassMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// details true forces the x, y and z columns into every product class map. The type passed
		// in is GMA, not the caller's level.
		printTableHeader(server, RSMConstants.GMA, true, cmdLineWriter, name);
		cmdLineWriter.println("<COLUMN name=\"planogram_moniker\">");
		// The placement monikers follow the product map's order so both layouts line up column for
		// column up to the specification.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7m</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"fixture_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l8</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"sub_fixture_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l9</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"specification\">");
		// The specification here is 32 characters, matching the product map.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/spec</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>32</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"x_facings\">");
		// Facings and measures follow directly after the specification, because there are no
		// affinity or method columns in this layout.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/x_facings</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"y_facings\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/y_facings</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"z_facings\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/z_facings</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"volume\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/volume</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"floor_area\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/floor_area</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"display_area\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/display_area</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"display_length\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/display_length</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"xglobal\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/xglobal</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		// The table footer closes the one table this method opened.
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Sub-fixtures carry planogram and fixture monikers but no sub-fixture moniker of their own.
	 * Their specification is 16 characters rather than 32, and floor_area is absent here although
	 * printFixtureMap includes it.
	 */
	public static void printSubFixtureMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.SUBFIXTURE, cmdLineWriter,
				name);
		// Each placement level lists only the monikers of the levels above it: sub-fixture gets
		// l7m and l8, fixture only l7m.
		cmdLineWriter.println("<COLUMN name=\"planogram_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7m</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"fixture_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l8</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"specification\">");
		// This specification column is 16 characters wide, half the product width.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/spec</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"volume\">");
		// The measures run volume, display_area, display_length and xglobal, with no facings.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/volume</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"display_area\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/display_area</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"display_length\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/display_length</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"xglobal\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/xglobal</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Fixtures add the planogram moniker above them, a 16-character specification, and the volume,
	 * floor area, display area, display length and xglobal measures.
	 */
	public static void printFixtureMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.FIXTURE, cmdLineWriter, name);
		cmdLineWriter.println("<COLUMN name=\"planogram_moniker\">");
		// The fixture's parent planogram is read from l7m, the same element the product and
		// sub-fixture maps use.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7m</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"specification\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/spec</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"volume\">");
		// Fixtures are the only placement level below the planogram that keeps floor_area without
		// facings.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/volume</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"floor_area\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/floor_area</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"display_area\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/display_area</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"display_length\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/display_length</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"xglobal\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/xglobal</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Master types add no fixed columns. printTableHeader gives them x, y and z whenever
	 * RSMUtils.isMasterType accepts the type, and leaves out the product class columns because the
	 * three masters are excluded by name in that test.
	 */
	public static void printDeptMasterMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.DEPT_MASTER,
				cmdLineWriter, name);
		printTableFooter(cmdLineWriter);
	}

	public static void printAreaMasterMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// The area master's table has the same structure as the dept and section master tables,
		// since all three call only the header and footer.
		printTableHeader(server, RSMConstants.AREA_MASTER, cmdLineWriter,
				name);
		printTableFooter(cmdLineWriter);
	}

	public static void printSectionMasterMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Section masters are also referenced from section rows through the section_master column,
		// which reads m7.
		printTableHeader(server, RSMConstants.SECTION_MASTER, cmdLineWriter,
				name);
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Planograms get their own moniker, the section and store monikers, three date-time columns,
	 * size measures and a one-character status. printTableHeader also adds pog_group, for this
	 * type only.
	 */
	public static void printPOGMap(RSMServer server, PrintWriter cmdLineWriter,
			String name) throws Exception {
		printTableHeader(server, RSMConstants.PLANOGRAM, cmdLineWriter,
				name);
		cmdLineWriter.println("<COLUMN name=\"planogram_moniker\">");
		// The planogram moniker appears here as well as in the header's shared moniker column,
		// because it is read from the separate l7m element.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7m</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"section_moniker\">");
		// section_moniker reads l7l, while store_moniker jumps up to l4. The intermediate dept and
		// area levels are not listed for planograms.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7l</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"store_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l4</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"planned_start\">");
		// The planned start column is named planned_start but read from the plan_start element.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/plan_start</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>dateTime</DATATYPE>");
		// Each date-time column repeats the same FORMAT and INFORMAT, IS8601DT at width 19, so
		// values are read and written with one layout.
		cmdLineWriter.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		cmdLineWriter.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"start\">");
		// start and end use exactly the same date-time declaration as planned_start.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/start</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>dateTime</DATATYPE>");
		cmdLineWriter.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		cmdLineWriter.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"end\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/end</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>dateTime</DATATYPE>");
		cmdLineWriter.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		cmdLineWriter.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"volume\">");
		// Planograms list volume, floor area, display area and display length, but not xglobal,
		// unlike the placement maps.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/volume</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"floor_area\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/floor_area</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"display_area\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/display_area</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"display_length\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/display_length</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"status\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/status</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		// status is held to a single character.
		cmdLineWriter.println("<LENGTH>1</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		printTableFooter(cmdLineWriter);
	}

	/**
	 * printTableHeader returns early for ASSIGNMENT, leaving only the typename, display type name,
	 * moniker, tostring, type and version columns, so every other column comes from this method.
	 * These are the monikers and dates shared with planograms, plus name and id columns for store,
	 * section and planogram. No server property columns are listed for assignments.
	 */
	public static void printAssMap(RSMServer server, PrintWriter cmdLineWriter,
			String name) throws Exception {
		printTableHeader(server, RSMConstants.ASSIGNMENT,
				cmdLineWriter, name);
		cmdLineWriter.println("<COLUMN name=\"planogram_moniker\">");
		// The planogram, section and store monikers use the same l7m, l7l and l4 paths as the
		// planogram map.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7m</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"section_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7l</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"store_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l4</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"planned_start\">");
		// The three date-time columns repeat the planogram map's declarations exactly.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/plan_start</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>dateTime</DATATYPE>");
		cmdLineWriter.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		cmdLineWriter.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"start\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/start</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>dateTime</DATATYPE>");
		cmdLineWriter.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		cmdLineWriter.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"end\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/end</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>dateTime</DATATYPE>");
		cmdLineWriter.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		cmdLineWriter.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"store_name\">");
		// Name and id widths differ by entity: store name and store id are 25, section and
		// planogram names are 80, and section and planogram ids are 20.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/store_name</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>25</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"section_name\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/section_name</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>80</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"planogram_name\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/planogram_name</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>80</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"store_id\">");
		// The ids are declared as character strings, not numbers.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/store_id</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>25</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"section_id\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/section_id</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>20</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"planogram_id\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/planogram_id</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>20</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		// After the ids the table is closed; nothing follows for assignments.
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Sections list the full location chain from company down to area, the section master moniker,
	 * the planogram and section monikers, and the three date-time columns. The dispatcher's
	 * default case also uses this method, so an unmatched type gets section columns and the
	 * SECTION type's property columns.
	 */
	public static void printSectionMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.SECTION, cmdLineWriter, name);
		cmdLineWriter.println("<COLUMN name=\"company_moniker\">");
		// The location chain reads l1 to l6 in order: company, region, district, store, dept,
		// area.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l1</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"region_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l2</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"district_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l3</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"store_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l4</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"dept_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l5</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"area_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l6</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"section_master\">");
		// section_master reads m7, an m-prefixed element rather than an l-numbered level.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/m7</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"planogram_moniker\">");
		// planogram_moniker and section_moniker repeat the l7m and l7l paths used by the planogram
		// and assignment maps.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7m</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"section_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7l</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"planned_start\">");
		// Sections carry the same planned start, start and end date-time columns as planograms.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/plan_start</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>dateTime</DATATYPE>");
		cmdLineWriter.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		cmdLineWriter.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"start\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/start</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>dateTime</DATATYPE>");
		cmdLineWriter.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		cmdLineWriter.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"end\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/end</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>dateTime</DATATYPE>");
		cmdLineWriter.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		cmdLineWriter.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		cmdLineWriter.println("</COLUMN>");
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Each location level lists the moniker columns of every level above it. Area gets l1 to l5,
	 * dept l1 to l4, store l1 to l3, district l1 and l2, region l1, and company none.
	 */
	public static void printAreaMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.AREA, cmdLineWriter, name);
		// Area monikers begin at company (l1) and stop at dept (l5), one level above area.
		cmdLineWriter.println("<COLUMN name=\"company_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l1</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"region_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l2</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"district_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l3</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"store_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l4</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"dept_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l5</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Depts sit below stores, so their chain ends at store_moniker from l4.
	 */
	public static void printDeptMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.DEPT, cmdLineWriter,
				name);
		// The columns run company, region, district, store, in the same order as in every other
		// location map.
		cmdLineWriter.println("<COLUMN name=\"company_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l1</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"region_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l2</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"district_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l3</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"store_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l4</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Districts carry only company and region above them.
	 */
	public static void printDistrictMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.DISTRICT, cmdLineWriter, name);
		cmdLineWriter.println("<COLUMN name=\"company_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l1</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"region_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l2</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Stores carry company, region and district, from l1 to l3.
	 */
	public static void printStoreMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.STORE, cmdLineWriter, name);
		cmdLineWriter.println("<COLUMN name=\"company_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l1</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"region_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l2</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"district_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l3</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Regions have only the company above them, so they get just l1.
	 */
	public static void printRegionMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.REGION, cmdLineWriter, name);
		cmdLineWriter.println("<COLUMN name=\"company_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/l1</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Profile maps are complete documents: they open and close the common header themselves and
	 * build the table header by hand. As a result, none of the shared display type, tostring,
	 * version or property columns from printTableHeader appear. When dstr equals true, ignoring
	 * case, fourteen more columns describing objectives, constraints, parameters and scores are
	 * added.
	 */
	public static void printProfileMap(RSMServer server,
			PrintWriter cmdLineWriter, String dstr, String name)
			throws Exception {
		printCommonHeader(cmdLineWriter);
		// The table name is put into the attribute unchanged. Callers in this class pass only the
		// literals OBJECTS and ENUMS.
		cmdLineWriter.println("<TABLE name=\"" + name + "\">");
		// Profile rows share the objects/object path with ordinary object rows.
		cmdLineWriter.println("<TABLE-PATH syntax=\"XPath\">/rstool/objects/object</TABLE-PATH>");

		// Profile name
		cmdLineWriter.println("<COLUMN name=\"name\">");
		// The profile name is 64 characters wide and its description 128.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/name</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>64</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Profile description
		cmdLineWriter.println("<COLUMN name=\"desc\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/desc</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>128</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Profile type name
		cmdLineWriter.println("<COLUMN name=\"typename\">");
		// typename here is 20 characters wide, wider than the 16 used by printTableHeader and
		// printObjectiveMap.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/typename</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>20</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Profile moniker
		cmdLineWriter.println("<COLUMN name=\"moniker\">");
		// The moniker column keeps the same 16-character width and path as the generic header's
		// moniker column.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/moniker</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Profile type
		cmdLineWriter.println("<COLUMN name=\"type\">");
		// The profile type is an integer, like the type column in every other map.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/type</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");

		// Objective columns
		if (dstr.equalsIgnoreCase("true")) {
			// Objective moniker
			cmdLineWriter.println("<COLUMN name=\"objective_moniker\">");
			// This first detail column is only printed when dstr matched true. Any other value,
			// including the default false from doCommand, leaves the profile map at five columns.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/objective_moniker</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Objective name
			cmdLineWriter.println("<COLUMN name=\"objective_name\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/objective_name</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>128</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Objective weight
			cmdLineWriter.println("<COLUMN name=\"weight\">");
			// Weight, threshold and tolerance are integers here, just as in the objective map.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/weight</PATH>");
			cmdLineWriter.println("<TYPE>numeric</TYPE>");
			cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
			cmdLineWriter.println("</COLUMN>");

			// Objective threshold
			cmdLineWriter.println("<COLUMN name=\"threshold\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/threshold</PATH>");
			cmdLineWriter.println("<TYPE>numeric</TYPE>");
			cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
			cmdLineWriter.println("</COLUMN>");

			// Objective tolerance
			cmdLineWriter.println("<COLUMN name=\"tolerance\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/tolerance</PATH>");
			cmdLineWriter.println("<TYPE>numeric</TYPE>");
			cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
			cmdLineWriter.println("</COLUMN>");

			// Constraint moniker
			cmdLineWriter.println("<COLUMN name=\"constraint_moniker\">");
			// Constraint columns follow the objective columns in the same flat row, one constraint
			// moniker, name and integer type per row.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/constraint_moniker</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Constraint name
			cmdLineWriter.println("<COLUMN name=\"constraint_name\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/constraint_name</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>64</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Constraint type
			cmdLineWriter.println("<COLUMN name=\"constraint_type\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/constraint_type</PATH>");
			cmdLineWriter.println("<TYPE>numeric</TYPE>");
			cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
			cmdLineWriter.println("</COLUMN>");

			// Param moniker
			cmdLineWriter.println("<COLUMN name=\"parameter_moniker\">");
			// The parameter moniker is followed by its value, stored as text up to 128 characters
			// whatever the parameter's own value type.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/parameter_moniker</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Value
			cmdLineWriter.println("<COLUMN name=\"value\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/value</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>128</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Value name
			cmdLineWriter.println("<COLUMN name=\"value_name\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/value_name</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>128</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Value type
			cmdLineWriter.println("<COLUMN name=\"value_type\">");
			// value_type is an integer code recorded alongside the textual value.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/value_type</PATH>");
			cmdLineWriter.println("<TYPE>numeric</TYPE>");
			cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
			cmdLineWriter.println("</COLUMN>");

			// Tab sequence
			cmdLineWriter.println("<COLUMN name=\"tab_sequence\">");
			// tab_sequence is an integer, like the objective map's column of the same name.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/tab_sequence</PATH>");
			cmdLineWriter.println("<TYPE>numeric</TYPE>");
			cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
			cmdLineWriter.println("</COLUMN>");

			// Score
			cmdLineWriter.println("<COLUMN name=\"score\">");
			// score is the only double in the profile map.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/score</PATH>");
			cmdLineWriter.println("<TYPE>numeric</TYPE>");
			cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
			cmdLineWriter.println("</COLUMN>");
		}

		// Both footers are written here because this method opened the root element itself.
		printTableFooter(cmdLineWriter);
		printCommonFooter(cmdLineWriter);
	}

	/**
	 * Objective maps are also self-contained documents with a hand-built table. It holds the
	 * objective's type name, the profile it belongs to, its own moniker, and the integer type,
	 * weight, threshold, tolerance and tab sequence. Unlike the profile map, there is no details
	 * switch, so these columns are always present.
	 */
	public static void printObjectiveMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printCommonHeader(cmdLineWriter);
		// The table sits on the same objects/object path as profiles and ordinary objects.
		cmdLineWriter.println("<TABLE name=\"" + name + "\">");
		cmdLineWriter.println("<TABLE-PATH syntax=\"XPath\">/rstool/objects/object</TABLE-PATH>");

		// Profile type name
		cmdLineWriter.println("<COLUMN name=\"typename\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/typename</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Profile moniker
		cmdLineWriter.println("<COLUMN name=\"profile_moniker\">");
		// profile_moniker links each objective row to its profile; profiles themselves use the
		// plain moniker column.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/profile_moniker</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Objective moniker
		cmdLineWriter.println("<COLUMN name=\"objective_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/objective_moniker</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Objective type
		cmdLineWriter.println("<COLUMN name=\"type\">");
		// The objective type is declared as an integer, while typename above carries the text
		// name.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/type</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");

		// Objective weight
		cmdLineWriter.println("<COLUMN name=\"weight\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/weight</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");

		// Objective threshold
		cmdLineWriter.println("<COLUMN name=\"threshold\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/threshold</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");

		// Objective tolerance
		cmdLineWriter.println("<COLUMN name=\"tolerance\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/tolerance</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");

		// Objective tab sequence
		cmdLineWriter.println("<COLUMN name=\"tab_sequence\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/tab_sequence</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");

		// The footers close the root that printCommonHeader opened at the start of this method.
		printTableFooter(cmdLineWriter);
		printCommonFooter(cmdLineWriter);
	}

	/**
	 * Company is the top of the location chain, so no parent moniker columns are added after the
	 * header.
	 */
	public static void printCompanyMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.COMPANY, cmdLineWriter, name);
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Cluster, planning and print segment types add no fixed columns. printTableHeader also skips
	 * their product class columns through its isCluster, isPlanning and isPrintSegment flags,
	 * leaving the shared columns, any location columns and the property columns.
	 */
	public static void printClusterSetMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, RSMConstants.CLUSTER_SET, cmdLineWriter,
				name);
		printTableFooter(cmdLineWriter);
	}

	public static void printClusterMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Clusters are in the isCluster family in printTableHeader.
		printTableHeader(server, RSMConstants.CLUSTER, cmdLineWriter, name);
		printTableFooter(cmdLineWriter);
	}

	public static void printClusterCriterionMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Cluster criteria are also excluded from the product class columns by the isCluster flag.
		printTableHeader(server, RSMConstants.CLUSTER_CRITERION,
				cmdLineWriter, name);
		printTableFooter(cmdLineWriter);
	}

	public static void printClusterGroupMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Cluster groups are the fourth member of the isCluster family.
		printTableHeader(server, RSMConstants.CLUSTER_GROUP,
				cmdLineWriter, name);
		printTableFooter(cmdLineWriter);
	}

	public static void printPlanGroupMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Plan groups start the isPlanning family checked in printTableHeader.
		printTableHeader(server, RSMConstants.PLAN_GROUP, cmdLineWriter,
				name);
		printTableFooter(cmdLineWriter);
	}

	public static void printPlanMasterMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Plan masters are in the isPlanning family, not excluded by the master-type names in the
		// class test.
		printTableHeader(server, RSMConstants.PLAN_MASTER,
				cmdLineWriter, name);
		printTableFooter(cmdLineWriter);
	}

	public static void printPlanVersionMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Plan versions get only the header, like every planning type.
		printTableHeader(server,
				RSMConstants.PLAN_VERSION, cmdLineWriter,
				name);
		printTableFooter(cmdLineWriter);
	}

	public static void printAssortmentMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Assortments count as planning types for the product class test.
		printTableHeader(server, RSMConstants.ASSORTMENT,
				cmdLineWriter, name);
		printTableFooter(cmdLineWriter);
	}

	public static void printSubassortMemberMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Sub-assortment members are the last of the five planning types.
		printTableHeader(server,
				RSMConstants.SUBASSORT_MEMBER, cmdLineWriter,
				name);
		printTableFooter(cmdLineWriter);
	}

	public static void printSegmentSetMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Segment sets are one of the two isPrintSegment types.
		printTableHeader(server,
				RSMConstants.SEGMENT_SET, cmdLineWriter,
				name);
		printTableFooter(cmdLineWriter);
	}

	public static void printPrintSegmentMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		// Print segments complete the isPrintSegment pair and, like it, add no fixed columns.
		printTableHeader(server,
				RSMConstants.PRINT_SEGMENT, cmdLineWriter,
				name);
		printTableFooter(cmdLineWriter);
	}

	/**
	 * Opens the SXLEMAP root element, version 1.2, with its schema attributes. Every map must
	 * later be closed by printCommonFooter, with table blocks written between the two.
	 */
	public static void printCommonHeader(PrintWriter cmdLineWriter)
			throws Exception {
		cmdLineWriter.println("<SXLEMAP xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"SXLEMAP\" version=\"1.2\" xsi:noNamespaceSchemaLocation=\"http://www.ralnoro.com/xml/schema/sxle12.xsd\">");
	}

	/**
	 * Shorthand for the five-argument form with details false. Every map except the product class
	 * map uses it.
	 */
	public static void printTableHeader(RSMServer server, int type,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printTableHeader(server, type, false, cmdLineWriter, name);
	}

	/**
	 * Prints the table header map.
	 * 
	 * @param type
	 *            The object type.
	 * @param details
	 *            Whether or not to add additional information.
	 * @param cmdLineWriter
	 *            The PrintWriter.
	 * @param name
	 *            The name of the table.
	 * @throws Exception
	 *             If an exception occurs.
	 */
	public static void printTableHeader(RSMServer server, int type,
			boolean details, PrintWriter cmdLineWriter, String name)
			throws Exception {
		// Every header starts a new TABLE, so the caller must close it with printTableFooter
		// before opening another.
		cmdLineWriter.println("<TABLE name=\"" + name + "\">");
		cmdLineWriter.println("<TABLE-PATH syntax=\"XPath\">/rstool/objects/object</TABLE-PATH>");
		// Print common columns
		// Object type name
		cmdLineWriter.println("<COLUMN name=\"typename\">");
		// The columns printed before the planogram check are written for every type, assignments
		// included: typename, display_type_name, moniker, tostring, type and version.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/typename</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Display type name
		cmdLineWriter.println("<COLUMN name=\"display_type_name\">");
		// display_type_name reads the short dtn element and is 32 characters wide.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/dtn</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>32</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Object moniker
		cmdLineWriter.println("<COLUMN name=\"moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/moniker</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Object string
		cmdLineWriter.println("<COLUMN name=\"tostring\">");
		// tostring holds the object's text form and is 128 characters wide.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/tostring</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>128</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Object type
		cmdLineWriter.println("<COLUMN name=\"type\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/type</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");

		// Object version
		cmdLineWriter.println("<COLUMN name=\"version\">");
		// version is an integer read from the version element.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/version</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");

		if (type == RSMConstants.PLANOGRAM) {
			// Planogram group column
			cmdLineWriter.println("<COLUMN name=\"pog_group\">");
			// pog_group reads vgroup and is added only for planograms. Because it is written
			// before the assignment cut-off, the column order stays: shared, pog_group, location,
			// product class, properties.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/vgroup</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>64</LENGTH>");
			cmdLineWriter.println("</COLUMN>");
		}
		// No further columns for type 24
		if (type == RSMConstants.ASSIGNMENT)
			return;
		// Print location columns
		if (RSMUtils.isLocationType(type) || RSMUtils.isMasterType(type)
				|| details) {
			// x column
			cmdLineWriter.println("<COLUMN name=\"x\">");
			// x, y and z are written when RSMUtils classes the type as a location or master type,
			// or when the caller forces them with details, as printProductClassMap does.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/x</PATH>");
			cmdLineWriter.println("<TYPE>numeric</TYPE>");
			cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
			cmdLineWriter.println("</COLUMN>");

			// y column
			cmdLineWriter.println("<COLUMN name=\"y\">");
			// The three coordinates are always written together as doubles.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/y</PATH>");
			cmdLineWriter.println("<TYPE>numeric</TYPE>");
			cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
			cmdLineWriter.println("</COLUMN>");

			// z column
			cmdLineWriter.println("<COLUMN name=\"z\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/z</PATH>");
			cmdLineWriter.println("<TYPE>numeric</TYPE>");
			cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
			cmdLineWriter.println("</COLUMN>");
		}
		// The three flags group the cluster, planning and print segment types so the product class
		// test below can exclude each family as a whole.
		boolean isCluster = (type == RSMConstants.CLUSTER_SET)
				|| (type == RSMConstants.CLUSTER)
				|| (type == RSMConstants.CLUSTER_CRITERION)
				|| (type == RSMConstants.CLUSTER_GROUP);
		boolean isPlanning = (type == RSMConstants.PLAN_GROUP)
				|| (type == RSMConstants.PLAN_MASTER)
				|| (type == RSMConstants.PLAN_VERSION)
				|| (type == RSMConstants.ASSORTMENT)
				|| (type == RSMConstants.SUBASSORT_MEMBER);
		boolean isPrintSegment = (type == RSMConstants.SEGMENT_SET)
				|| (type == RSMConstants.PRINT_SEGMENT);
		// Print product class columns
		if ((!isCluster) && (!isPlanning) && (!isPrintSegment)
				&& (((type >= 15)) || (type == RSMConstants.PRODUCT) || (type == RSMConstants.PRODUCT_SPEC))
				&& (type != RSMConstants.SECTION_MASTER)
				&& (type != RSMConstants.DEPT_MASTER)
				&& (type != RSMConstants.AREA_MASTER)) {
			// GMA Group
			cmdLineWriter.println("<COLUMN name=\"gma_moniker\">");
			// Product class columns are written for products, product specs, and any type numbered
			// 15 or above that is outside the three families and is not a section, dept or area
			// master. The nine columns read c1 to c9 in order, from GMA down to subcategory 5.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/c1</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Division
			cmdLineWriter.println("<COLUMN name=\"div_moniker\">");
			// c2 to c4 hold the division, subdivision and category monikers, each 16 characters
			// wide.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/c2</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Subdivision
			cmdLineWriter.println("<COLUMN name=\"subdiv_moniker\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/c3</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Category
			cmdLineWriter.println("<COLUMN name=\"cat_moniker\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/c4</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Subcategory 1
			cmdLineWriter.println("<COLUMN name=\"subcat1_moniker\">");
			// The five subcategory monikers take c5 to c9.
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/c5</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Subcategory 2
			cmdLineWriter.println("<COLUMN name=\"subcat2_moniker\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/c6</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Subcategory 3
			cmdLineWriter.println("<COLUMN name=\"subcat3_moniker\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/c7</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Subcategory 4
			cmdLineWriter.println("<COLUMN name=\"subcat4_moniker\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/c8</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");

			// Subcategory 5
			cmdLineWriter.println("<COLUMN name=\"subcat5_moniker\">");
			cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/c9</PATH>");
			cmdLineWriter.println("<TYPE>character</TYPE>");
			cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
			cmdLineWriter.println("<LENGTH>16</LENGTH>");
			cmdLineWriter.println("</COLUMN>");
		}

		// The type's property columns are fetched from the server on every call. Any exception
		// here, including a null mapping reaching getProperties, is printed to standard error and
		// swallowed, so the caller still closes the table and the map simply lacks the remaining
		// property columns.
		try {
			// Print type specific property columns
			RSMTypeMapping mapping = server.getObjectManager().getTypeMap()
					.getTypeMapping(type);
			// A null or empty property list adds no columns, leaving the header with only its
			// fixed columns.
			ArrayList props = mapping.getProperties();
			if (props != null) {
				// Properties are written in list order, so the column order in the map follows the
				// order of the type mapping.
				for (int i = 0; i < props.size(); i++) {
					RSMObjectProperty p = (RSMObjectProperty) props.get(i);
					// The lower-cased logical name becomes the column name, cut to its first 32
					// characters; a 40-character name keeps characters 0 to 31. The PATH uses the
					// full lower-cased name with a prop_ prefix, so two properties sharing their
					// first 32 characters get the same column name but different paths.
					String columnName = p.getLogicalName().toLowerCase();
					// Only keep the first 32 characters.
					if (columnName.length() > 32)
						columnName = columnName.substring(0, 32);
					cmdLineWriter.println("<COLUMN name=\"" + columnName + "\">");
					cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/objects/object/prop_"
							+ p.getLogicalName().toLowerCase() + "</PATH>");

					// For example, a calculated property whose calculation type is DATE_TYPE takes
					// the dateTime branch below instead of falling through to the string default.
					int pType = p.getType();
					// Calculated properties use their calculation type
					if (pType == RSMConstants.CALCULATION)
						pType = p.getCalculationType();

					// Add TYPE and DATATYPE appropriate for data type
					switch (pType) {
					// Plain strings are fixed at 80 characters, regardless of the property's own
					// length.
					case RSMConstants.STRING_TYPE:
						cmdLineWriter.println("<TYPE>character</TYPE>");
						cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
						cmdLineWriter.println("<LENGTH>80</LENGTH>");
						break;
					case RSMConstants.DECIMAL_TYPE:
						cmdLineWriter.println("<TYPE>numeric</TYPE>");
						// Decimal properties become double columns with no LENGTH.
						cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
						break;
					case RSMConstants.INTEGER_TYPE:
						cmdLineWriter.println("<TYPE>numeric</TYPE>");
						cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
						break;
					case RSMConstants.DATE_TYPE:
						cmdLineWriter.println("<TYPE>numeric</TYPE>");
						cmdLineWriter.println("<DATATYPE>dateTime</DATATYPE>");
						// Date properties use the same IS8601DT format and informat at width 19 as
						// the fixed date columns in the planogram and section maps.
						cmdLineWriter.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
						cmdLineWriter.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
						break;
					case RSMConstants.BIG_STRING_TYPE:
						cmdLineWriter.println("<TYPE>character</TYPE>");
						cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
						// Big strings get 255 characters, the widest fixed length in this method.
						cmdLineWriter.println("<LENGTH>255</LENGTH>");
						break;
					default:
						// Any other type code, including a calculation type not listed above, is
						// declared as an 80-character string, the same as STRING_TYPE.
						cmdLineWriter.println("<TYPE>character</TYPE>");
						cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
						cmdLineWriter.println("<LENGTH>80</LENGTH>");
						break;
					}
					// Each property column is closed before the next one starts, whichever branch
					// set its type.
					cmdLineWriter.println("</COLUMN>");
				}
			}
		} catch (Exception ex) {
			// printStackTrace() with no argument goes to standard error, not cmdLineWriter, so the
			// map output shows no sign of the failure.
			ex.printStackTrace();
		}
	}

	/**
	 * A complete document for user preferences, with its own root and a table on the
	 * preferences/preference path rather than objects.
	 */
	public static void printUserPrefMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printCommonHeader(cmdLineWriter);
		cmdLineWriter.println("<TABLE name=\"" + name + "\">");
		cmdLineWriter.println("<TABLE-PATH syntax=\"XPath\">/rstool/preferences/preference</TABLE-PATH>");

		// User preference key
		cmdLineWriter.println("<COLUMN name=\"key\">");
		// key is read from the key_1 element and is 50 characters wide.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/preferences/preference/key_1</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>50</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// User preference value
		cmdLineWriter.println("<COLUMN name=\"value\">");
		// value is read from value_1 and is 255 characters wide.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/preferences/preference/value_1</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>255</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Both footers close what this method opened.
		printTableFooter(cmdLineWriter);
		printCommonFooter(cmdLineWriter);
	}

	/**
	 * Lookup table rows have an integer key and a 255-character value under enums/enum. The whole
	 * document is written here.
	 */
	public static void printLookupTableMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printCommonHeader(cmdLineWriter);
		cmdLineWriter.println("<TABLE name=\"" + name + "\">");
		cmdLineWriter.println("<TABLE-PATH syntax=\"XPath\">/rstool/enums/enum</TABLE-PATH>");

		// Enum key
		cmdLineWriter.println("<COLUMN name=\"key\">");
		// The enum key is numeric, unlike the preference key, which is text.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/enums/enum/key</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");

		// Enum value
		cmdLineWriter.println("<COLUMN name=\"value\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/enums/enum/value</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>255</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		// Both footers close the root and table opened above.
		printTableFooter(cmdLineWriter);
		printCommonFooter(cmdLineWriter);
	}

	/**
	 * Lookup values reuse the enums/enum path but list only the value column, with no key.
	 */
	public static void printLookupValueMap(RSMServer server,
			PrintWriter cmdLineWriter, String name) throws Exception {
		printCommonHeader(cmdLineWriter);
		cmdLineWriter.println("<TABLE name=\"" + name + "\">");
		cmdLineWriter.println("<TABLE-PATH syntax=\"XPath\">/rstool/enums/enum</TABLE-PATH>");

		// Enum value
		cmdLineWriter.println("<COLUMN name=\"value\">");
		// The value column matches the lookup table map's value column exactly.
		cmdLineWriter.println("<PATH syntax=\"XPath\">/rstool/enums/enum/value</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>255</LENGTH>");
		cmdLineWriter.println("</COLUMN>");

		printTableFooter(cmdLineWriter);
		printCommonFooter(cmdLineWriter);
	}

	/**
	 * Prints the business View map.
	 * 
	 * @param cmdLineWriter
	 *            The PrintWriter.
	 * @param objectType
	 *            The object type.
	 * @param args
	 *            The command line properties.
	 * @throws Exception
	 *             If an exception occurs.
	 */
	public static void printBVMap(RSMServer server,
			PrintWriter cmdLineWriter, int objectType, Properties args) throws Exception {
		// Both objects were put into args by doCommand. A direct caller must store an
		// RSMBusinessView under bv and an RSMTypeMap under typemap, or the cast fails or the later
		// calls on them fail.
		RSMBusinessView bv = (RSMBusinessView) args.get("bv");
		RSMTypeMap typeMap = (RSMTypeMap) args.get("typemap");
		// X3D output uses a different XPath for the object rows
		String xpath = "/rstool/objects/object";
		// Only the key's presence is tested. The chosen prefix is reused for the TABLE-PATH and
		// for every column PATH below, so all columns switch together.
		if (args.containsKey("x3d"))
			xpath = "/X3D/Data/object";
		// The table name is fixed at OBJECTS whatever the view or the level.
		String name = "OBJECTS";
		// This method writes the whole document, root included, so doCommand returns straight
		// after calling it.
		printCommonHeader(cmdLineWriter);
		cmdLineWriter.println("<TABLE name=\"" + name + "\">");
		cmdLineWriter.println("<TABLE-PATH syntax=\"XPath\">" + xpath + "</TABLE-PATH>");
		// Common planogram part
		cmdLineWriter.println("<COLUMN name=\"moniker\">");
		// The fixed columns come first and do not depend on the view or the object type: moniker
		// (32 wide, wider than the 16 used elsewhere), type, index, x, y, z, the planogram,
		// fixture and sub-fixture monikers, and xglobal.
		cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/moniker</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>32</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"type\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/type</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"index\">");
		// index is an integer column found only in the business view map.
		cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/index</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>integer</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"x\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/x</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"y\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/y</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"z\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/z</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"planogram_moniker\">");
		// The placement monikers keep the l7m, l8 and l9 element names under whichever prefix was
		// chosen.
		cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/l7m</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"fixture_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/l8</PATH>");

		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"sub_fixture_moniker\">");
		cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/l9</PATH>");
		cmdLineWriter.println("<TYPE>character</TYPE>");
		cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
		cmdLineWriter.println("<LENGTH>16</LENGTH>");
		cmdLineWriter.println("</COLUMN>");
		cmdLineWriter.println("<COLUMN name=\"xglobal\">");
		// xglobal ends the fixed part; view columns follow it.
		cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/xglobal</PATH>");
		cmdLineWriter.println("<TYPE>numeric</TYPE>");
		cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
		cmdLineWriter.println("</COLUMN>");
		// Write columns for each BV column
		Vector columns = bv.getLevelColumns(objectType);
		// Columns come from the view for the requested level, and each is resolved in the type
		// mapping for the same objectType. If that mapping is null, every getProperty call throws
		// inside the loop and is caught per column, but a null column vector throws out of this
		// method to doCommand's handler.
		RSMTypeMapping type = typeMap.getTypeMapping(objectType);
		// View columns are processed in vector order, so the map lists them as the view orders
		// them.
		for (int i = 0; i < columns.size(); i++) {
			// Each element is cast to RSMBusinessViewColumn, so the vector must hold only that
			// type.
			RSMBusinessViewColumn bvc = (RSMBusinessViewColumn) columns.get(i);
			try {
				// Each column is handled in its own try, so a property that cannot be resolved is
				// printed to standard error and skipped while the remaining columns are still
				// written.
				RSMObjectProperty p = type.getProperty(bvc.getMetaVarName());
				// Column names use the property key: key 42 gives column bv_42 and path element
				// bv_42, so names stay distinct even when labels repeat.
				long key = p.getKey();
				String variableName = bvc.getMetaVarName().substring(1).replace('.', '_');
				// Hidden view columns are left out entirely, so the map lists only visible
				// columns.
				if (bvc.isVisible()) {
					cmdLineWriter.println("<COLUMN name=\"bv_" + key + "\">");
					cmdLineWriter.println("<PATH syntax=\"XPath\">" + xpath + "/bv_" + key + "</PATH>");
					// The label goes through rsTool.escape before it is placed inside the
					// DESCRIPTION element.
					cmdLineWriter.println("<DESCRIPTION>" + rsTool.escape(bvc.getLabel()) + "</DESCRIPTION>");

					// As in printTableHeader, a calculated property is typed by its calculation
					// type, so a decimal calculation reaches the numeric default branch.
					int dataType = p.getType();
					// Calculated properties use their calculation type
					if (dataType == RSMConstants.CALCULATION)
						dataType = p.getCalculationType();

					switch (dataType) {
					case RSMConstants.STRING_TYPE:
					case RSMConstants.BIG_STRING_TYPE:
						// Unlike printTableHeader, string and big string are treated alike here,
						// and the length comes from the property rather than a fixed 80 or 255.
						cmdLineWriter.println("<TYPE>character</TYPE>");
						cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
						// UPC properties always get a length of 1024
						if (p.getVariable().equalsIgnoreCase("upc")) {
							// The variable name is compared ignoring case, so UPC and Upc match as
							// well.
							cmdLineWriter.println("<LENGTH>1024</LENGTH>");
						} else {
							// Every other string column takes p.getLength() as given.
							cmdLineWriter.println("<LENGTH>" + p.getLength() + "</LENGTH>");
						}
						break;
					case RSMConstants.DATE_TYPE:
						// Dates here are declared as character with the DT-8601 data type rather
						// than numeric dateTime with a format, as in printTableHeader, and they
						// carry no LENGTH.
						cmdLineWriter.println("<TYPE>character</TYPE>");
						cmdLineWriter.println("<DATATYPE>DT-8601</DATATYPE>");
						break;
					default:
						// Any other type, numbers included, becomes a 255-character string when
						// the property has a lookup table or units with non-blank text. A value
						// made only of whitespace counts as none because of trim.
						if (((p.getLookupTable() != null) && (p.getLookupTable().trim().length() > 0))
							|| ((p.getUnits() != null) && (p.getUnits().trim().length() > 0))) {
							cmdLineWriter.println("<TYPE>character</TYPE>");
							cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
							cmdLineWriter.println("<LENGTH>255</LENGTH>");
						} else {
							// Otherwise, a data format of 5 gives a character string column with
							// no LENGTH, and every other format gives a numeric double.
							if (p.getDataFormat() == 5) {
								cmdLineWriter.println("<TYPE>character</TYPE>");
								cmdLineWriter.println("<DATATYPE>string</DATATYPE>");
							} else {
								cmdLineWriter.println("<TYPE>numeric</TYPE>");
								cmdLineWriter.println("<DATATYPE>double</DATATYPE>");
							}
						}
						break;
					}
					// The column is closed only inside the visible branch, matching the opening
					// COLUMN tag written there.
					cmdLineWriter.println("</COLUMN>");
				}
			} catch (Exception ex) {
				// The failure is reported to standard error and the loop goes on with the next
				// view column.
				ex.printStackTrace();
			}
		}
		// Both the table and the root are closed here, since this method opened the common header
		// itself.
		printTableFooter(cmdLineWriter);
		printCommonFooter(cmdLineWriter);
	}

	public static void printTableFooter(PrintWriter cmdLineWriter)
			throws Exception {
		// Closes the TABLE opened by printTableHeader or by a self-contained map method. Each
		// table needs exactly one call.
		cmdLineWriter.println("</TABLE>");
	}

	public static void printCommonFooter(PrintWriter cmdLineWriter)
			throws Exception {
		// Closes the SXLEMAP root from printCommonHeader and must be the last thing written to a
		// map.
		cmdLineWriter.println("</SXLEMAP>");
	}

	/**
	 * Prints a blank line, then the usage text stored under MapUsage.txt in the tool's resource
	 * bundle.
	 */
	public static void doCommandHelp(PrintWriter cmdLineWriter) {
		cmdLineWriter.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		// ResourceBundle.getString throws MissingResourceException if the key is absent, and this
		// method does not catch it.
		cmdLineWriter.println(bundle.getString("MapUsage.txt"));
	}

}
