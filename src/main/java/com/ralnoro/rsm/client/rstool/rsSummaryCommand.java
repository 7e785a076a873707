package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSalesSummary;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This is used to get a list of summary objects based upon an existing object.
 * For example, if you passed in a moniker of a department object, you would get
 * a list of area objects in the department.
 */
public class rsSummaryCommand implements rsCommandInterface {

	/**
	 * Handle the processing of the Summary command. Syntax is
	 * 
	 * rstool "summary" [moniker=][regMon] [sumlevel=][num]
	 * 
	 * @see com.ralnoro.rsm.client.rstool.rsListCommand
	 * 
	 * @param server
	 *            the RSMServer
	 * @param cmdLineArguments
	 *            a Properties object with the arguments
	 * @param debug
	 *            whether or not to be in debug mode
	 * @param out
	 *            the printwriter to send results to
	 * @exception Exception
	 *                on error
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		try {
			// If they want a map for this, display the map and exit.
			if (cmdLineArguments.containsKey("map")) {
				emitMap(server, cmdLineArguments, debug, out);
				return;
			}

			// Determine the requested summary level
			String sumtype = cmdLineArguments.getProperty("sumlevel", "-1");
			// A level of -1 after mapping is treated as unset and resolved below from the moniker.
			int sumlevel = rsListCommand.mapType(sumtype);
			String moniker = cmdLineArguments.getProperty("moniker", null);
			RSMObjectManager omgr = server.getObjectManager();
			RSMObject filter = null;

			// Check for non-default blocks
			String bstr = cmdLineArguments.getProperty("blocksize", "500");
			// 25 is used only when blocksize is given but is not an integer. When it is absent,
			// "500" parses to 500.
			int blocksize = 25;
			try {
				blocksize = Integer.parseInt(bstr);
			} catch (Exception ignore) {
			}

			// If there's some component to it, find the object.
			if ((moniker != null) && (moniker.trim().length() > 0)) {
				filter = omgr.getObject(moniker);

				// Build the default list based upon the next level down
				if (sumlevel == -1)
					sumlevel = filter.getType() + 1;
			} else {
				// Assume a category of all categories with blank filter
				if (sumlevel == -1)
					sumlevel = 1;
			}

			// Get the first block of data.
			RSMObjectStream ostream = server.getObjectManager().getSummaryStream(filter, sumlevel);
			Vector list = ostream.getNextObjectBlock(blocksize);

			// Start the output.
			out.println("<objects>");
			// Has no zone or fraction, giving 19 characters, which matches the IS8601DT width of
			// 19 declared in the map.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

			// A null block ends the loop. An empty block writes nothing, and the next block is
			// fetched.
			while (list != null) {
				// Process this block of objects
				Vector sum_list = new Vector();
				Vector cat_list = new Vector();
				// Holds both summarized and category objects for one block, keyed by moniker, so
				// each row needs one lookup per moniker. It is cleared after each block, so it
				// only holds one block's objects.
				Hashtable load_ht = new Hashtable();

				// Get a list of all objects and categories
				for (int i = 0; i < list.size(); i++) {
					RSMSalesSummary ss = (RSMSalesSummary) list.get(i);
					sum_list.add(ss.getSummarizedMoniker());
					// Blank category monikers are skipped here with the same test used when
					// writing the row, so every category that is written was requested.
					if ((ss.getCategoryMoniker() != null) && (ss.getCategoryMoniker().trim().length() != 0))
						cat_list.add(ss.getCategoryMoniker());
				}

				// Get the objects.
				try {
					// One batched lookup per block instead of one per row. If it fails, the trace
					// goes to standard error and the rows are still written, with monikers only.
					sum_list = server.getObjectManager().getObjects(sum_list).getAllObjects();
					for (int i = 0; i < sum_list.size(); i++) {
						RSMObject o = (RSMObject) sum_list.get(i);
						load_ht.put(o.getMoniker(), o);
					}
					sum_list.clear();

					// If there are any categories, load these too
					if (cat_list.size() > 0) {
						cat_list = server.getObjectManager().getObjects(cat_list).getAllObjects();
						for (int i = 0; i < cat_list.size(); i++) {
							RSMObject o = (RSMObject) cat_list.get(i);
							load_ht.put(o.getMoniker(), o);
						}
						cat_list.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Spit out the data.
				for (int i = 0; i < list.size(); i++) {
					RSMSalesSummary ss = (RSMSalesSummary) list.get(i);
					out.println("<object>");
					out.println("<summary_object>" + ss.getSummarizedMoniker() + "</summary_object>");

					// A moniker that did not load gets no name, type or lineage elements.
					RSMObject o = (RSMObject) load_ht.get(ss.getSummarizedMoniker());
					if (o != null) {
						// The summarized name comes from toString(), while the category name below
						// comes from getName().
						out.println("<summary_object_name>" + rsTool.escape(o.toString()) + "</summary_object_name>");
						out.println("<summary_object_type>" + o.getType() + "</summary_object_type>");
						emitLineage(o, out);
					}

					// Dump the category
					if ((ss.getCategoryMoniker() != null) && (ss.getCategoryMoniker().trim().length() != 0)) {
						out.println("<category_object>" + ss.getCategoryMoniker() + "</category_object>");

						o = (RSMObject) load_ht.get(ss.getCategoryMoniker());
						if (o != null) {
							out.println("<category_object_name>" + rsTool.escape(o.getName()) + "</category_object_name>");
							out.println("<category_object_type>" + o.getType() + "</category_object_type>");
						}
					}

					// Now output all properties
					Enumeration e = ss.getProperties().keys();
					while (e.hasMoreElements()) {
						String key = e.nextElement().toString();
						String value = ss.getProperty(key, "");
						key = key.toLowerCase();
						out.print("<" + key + ">");
						out.print(rsTool.escape(value));
						out.println("</" + key + ">");
					}

					// Exact start and end dates, if necessary
					if (ss.getStartDate() != null)
						out.println("<start>" + sf.format(ss.getStartDate()) + "</start>");
					else
						out.println("<start></start>");

					if (ss.getEndDate() != null)
						out.println("<end>" + sf.format(ss.getEndDate()) + "</end>");
					else
						out.println("<end></end>");

					out.println("</object>");
				}

				// Free up the load table.
				load_ht.clear();
				list = ostream.getNextObjectBlock(blocksize);
			}

			// Done with everything.
			out.println("</objects>");
		}

		catch (Exception e) {
			// The error is wrapped in error tags only when "xml" is among the arguments. The stack
			// trace is included only in debug mode.
			if (cmdLineArguments.containsKey("xml"))
				out.println("<error>");
			rsTool.postError(out, e.getMessage());
			if (debug)
				e.printStackTrace(out);
			if (cmdLineArguments.containsKey("xml"))
				out.println("</error>");
		}
	}

	/**
	 * Emit a map for the output of this list. This is used by rstool to emit
	 * XML maps of the output file format. This can then be used to convert to
	 * XML, then to SAS data sets.
	 * 
	 * @param out
	 *            the PrintWriter to print out to
	 */
	public static void emitMap(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		// Every path in this map must stay in step with the element names written by doCommand and
		// emitLineage.
		out.println("<SXLEMAP xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + "name=\"" + "SXLEMAP" + "\" version=\"1.2\" "
				+ "xsi:noNamespaceSchemaLocation=\"http://www.ralnoro.com/xml/schema/sxle12.xsd\">");
		out.println("<TABLE name=\"objects\">");
		out.println("<TABLE-PATH syntax=\"XPath\">/rstool/objects/object</TABLE-PATH>");

		// Emit static columns
		out.println("<COLUMN name=\"moniker\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/summary_object</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>16</LENGTH>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"name\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/summary_object_name</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>64</LENGTH>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"type\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/summary_object_type</PATH>");
		out.println("<TYPE>numeric</TYPE>");
		out.println("<DATATYPE>integer</DATATYPE>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"cat_moniker\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/category_object</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>16</LENGTH>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"cat_name\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/category_object_name</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>64</LENGTH>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"cat_type\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/category_object_type</PATH>");
		out.println("<TYPE>numeric</TYPE>");
		out.println("<DATATYPE>integer</DATATYPE>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"start\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/start</PATH>");
		out.println("<TYPE>numeric</TYPE>");
		out.println("<DATATYPE>dateTime</DATATYPE>");
		out.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		out.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"end\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/end</PATH>");
		out.println("<TYPE>numeric</TYPE>");
		out.println("<DATATYPE>dateTime</DATATYPE>");
		out.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
		out.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"company_moniker\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l1</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>16</LENGTH>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"region_moniker\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l2</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>16</LENGTH>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"district_moniker\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l3</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>16</LENGTH>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"store_moniker\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l4</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>16</LENGTH>");
		out.println("</COLUMN>");

		out.println("<COLUMN name=\"dept_moniker\">");
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l5</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>16</LENGTH>");
		out.println("</COLUMN>");

		// Area is not emitted
		out.println("<COLUMN name=\"section_moniker\">");
		// This path must match the l7l tag that emitLineage writes for a section. No column is
		// mapped for l6.
		out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7l</PATH>");
		out.println("<TYPE>character</TYPE>");
		out.println("<DATATYPE>string</DATATYPE>");
		out.println("<LENGTH>16</LENGTH>");
		out.println("</COLUMN>");

		// Emit the remainder of the columns from the sales summary type mapping
		try {
			RSMTypeMapping mapping = server.getObjectManager().getTypeMap().getTypeMapping(RSMConstants.SALES_SUMMARY);
			ArrayList props = mapping.getProperties();
			for (int i = 0; i < props.size(); i++) {
				RSMObjectProperty p = (RSMObjectProperty) props.get(i);

				out.println("<COLUMN name=\"" + p.getLogicalName() + "\">");
				out.println("<PATH syntax=\"XPath\">/rstool/objects/object/" + p.getLogicalName() + "</PATH>");

				// Property type codes choose the column type. Any code other than 2 to 5 falls
				// back to an 80-character string.
				switch (p.getType()) {
				case RSMConstants.DECIMAL_TYPE:
					out.println("<TYPE>numeric</TYPE>");
					out.println("<DATATYPE>double</DATATYPE>");
					break;
				case RSMConstants.INTEGER_TYPE:
					out.println("<TYPE>numeric</TYPE>");
					out.println("<DATATYPE>integer</DATATYPE>");
					break;
				case RSMConstants.DATE_TYPE:
					out.println("<TYPE>numeric</TYPE>");
					out.println("<DATATYPE>dateTime</DATATYPE>");
					out.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
					out.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
					break;
				case RSMConstants.BIG_STRING_TYPE:
					out.println("<TYPE>character</TYPE>");
					out.println("<DATATYPE>string</DATATYPE>");
					out.println("<LENGTH>255</LENGTH>");
					break;
				default:
					out.println("<TYPE>character</TYPE>");
					out.println("<DATATYPE>string</DATATYPE>");
					out.println("<LENGTH>80</LENGTH>");
					break;
				}

				out.println("</COLUMN>");
			}
		} catch (Exception e) {
			throw e;
		}

		out.println("</TABLE>");
		out.println("</SXLEMAP>");
	}

	/**
	 * Emit all available lineage information for this object.
	 * 
	 * @param o
	 *            the object to look up
	 * @param out
	 *            the writer for output
	 */
	private static void emitLineage(RSMObject o, PrintWriter out) {
		// Each case casts to the class that matches the type code, so the type must agree with the
		// object's class. An object of level N writes l1 through lN, with its own moniker in lN.
		// Types outside 1 to 7 write no lineage.
		switch (o.getType()) {
		case RSMConstants.COMPANY:
			out.println("<l1>" + o.getMoniker() + "</l1>");
			break;

		case RSMConstants.REGION: {
			RSMRegion r = (RSMRegion) o;
			out.println("<l1>" + r.getCompanyMoniker() + "</l1>");
			out.println("<l2>" + o.getMoniker() + "</l2>");
		}
			break;

		case RSMConstants.DISTRICT: {
			RSMDistrict dt = (RSMDistrict) o;
			out.println("<l1>" + dt.getCompanyMoniker() + "</l1>");
			out.println("<l2>" + dt.getRegionMoniker() + "</l2>");
			out.println("<l3>" + o.getMoniker() + "</l3>");
		}
			break;

		case RSMConstants.STORE: {
			RSMStore st = (RSMStore) o;
			out.println("<l1>" + st.getCompanyMoniker() + "</l1>");
			out.println("<l2>" + st.getRegionMoniker() + "</l2>");
			out.println("<l3>" + st.getDistrictMoniker() + "</l3>");
			out.println("<l4>" + o.getMoniker() + "</l4>");
		}
			break;

		case RSMConstants.DEPT: {
			RSMDept d = (RSMDept) o;
			out.println("<l1>" + d.getCompanyMoniker() + "</l1>");
			out.println("<l2>" + d.getRegionMoniker() + "</l2>");
			out.println("<l3>" + d.getDistrictMoniker() + "</l3>");
			out.println("<l4>" + d.getStoreMoniker() + "</l4>");
			out.println("<l5>" + o.getMoniker() + "</l5>");
		}
			break;

		case RSMConstants.AREA: {
			RSMArea a = (RSMArea) o;
			out.println("<l1>" + a.getCompanyMoniker() + "</l1>");
			out.println("<l2>" + a.getRegionMoniker() + "</l2>");
			out.println("<l3>" + a.getDistrictMoniker() + "</l3>");
			out.println("<l4>" + a.getStoreMoniker() + "</l4>");
			out.println("<l5>" + a.getDeptMoniker() + "</l5>");
			out.println("<l6>" + o.getMoniker() + "</l6>");
		}
			break;

		case RSMConstants.SECTION: {
			RSMSection s = (RSMSection) o;
			out.println("<l1>" + s.getCompanyMoniker() + "</l1>");
			out.println("<l2>" + s.getRegionMoniker() + "</l2>");
			out.println("<l3>" + s.getDistrictMoniker() + "</l3>");
			out.println("<l4>" + s.getStoreMoniker() + "</l4>");
			out.println("<l5>" + s.getDeptMoniker() + "</l5>");
			out.println("<l6>" + s.getAreaMoniker() + "</l6>");
			out.println("<l7l>" + o.getMoniker() + "</l7l>");
		}
			break;
		}
	}

	/**
	 * Display usage information for this command
	 * 
	 * @param out
	 *            the PrintWriter to print out to
	 */
	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println(bundle.getString("SummaryUsage.txt"));
	}
}
