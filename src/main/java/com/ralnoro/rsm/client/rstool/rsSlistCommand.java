/*
 * Implements the sales-figure listing command. It prints sales figures as XML records, or, with
 * the map option, prints an XML map that describes those records as table columns. doCommand
 * chooses the locations to report: one moniker, every section of a master, or objects of a type
 * whose names contain a given text. For each location, spewSalesFigureData opens a sales figure
 * stream, has loadLocations build a lookup table of section, store and planogram objects, and then
 * prints each figure through printObjectXML. The details argument is normalised once in doCommand,
 * and both printObjectXML and printMapXML test only for its presence, so the records and the map
 * add the same detail columns.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMSalesFigure;
import com.ralnoro.rsm.rmi.objects.RSMSalesPeriod;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * List sales figure information
 */

public class rsSlistCommand implements rsCommandInterface {

	/**
	 * @param server RSM server
	 * @param cmdLineArguments command line args
	 * @param debug debugging flag
	 * @param out output
	 * @throws Exception on any exception
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {
	
		// The details key is kept only when its value is "true" in any letter case. A value such
		// as "yes" or "1" removes the key. From here on, every method tests details with
		// containsKey alone.
		String details = cmdLineArguments.getProperty("details", "false");
		if (!details.equalsIgnoreCase("true")) {
			cmdLineArguments.remove("details");
		}

		// The sumlevel text goes through the same type mapping as objtype and is later handed to
		// getSalesFigureStream unchanged. It defaults to "-1" when absent.
		String lStr = cmdLineArguments.getProperty("sumlevel", "-1");
		int SUM_LEVEL = rsListCommand.mapType(lStr);
		
		int blocksize;
		// objname defaults to the empty string, and valuesMatch treats an empty search text as a
		// match for every non-null name. So when only objtype is given, every object of that type
		// is listed.
		String objname = cmdLineArguments.getProperty("objname", "");
		String otype = cmdLineArguments.getProperty("objtype", "");
		// master is read only when no moniker is given, and it takes precedence over objtype and
		// objname.
		String master = cmdLineArguments.getProperty("master", null);
	
		int objtype = rsListCommand.mapType(otype);
		
		// only the map description is wanted
		if (cmdLineArguments.containsKey("map")) {
			// This return happens before the try block. The finally clause does not run, so map
			// output has no surrounding <objects> element.
			printMapXML(server, cmdLineArguments, out);
			return;
		} 

		// Whatever exception occurs inside this block, including a bad blocksize or a failed
		// lookup, the finally clause prints the closing </objects>. The output therefore always
		// ends with a matched pair.
		try {
			String bstr = cmdLineArguments.getProperty("blocksize", "500");
			blocksize = 25;
			// The opening tag is printed before blocksize is parsed. If "abc" is passed as the
			// blocksize, the NumberFormatException lands in the catch, and the output is still a
			// well-formed <objects> element wrapping the error.
			out.println("<objects>");
			blocksize = Integer.parseInt(bstr);
			// open a sales figure stream and get the blocks.
			RSMObjectManager omgr = server.getObjectManager();
		
			// force everything to come from the database - no caching
			if (cmdLineArguments.containsKey("flush")) {
				// The cache is released before any stream is opened, so every later lookup in this
				// command runs after the flush.
				omgr.releaseCache(false);
			}
			// Selection precedence is: a moniker first, then master, then objtype with objname.
			// Only one of the three paths runs.
			String moniker = cmdLineArguments.getProperty("moniker", null);
			RSMObject obj = null;
			int objcnt = 0;
			
			// a moniker was passed in
			if (moniker != null) {
				// "all", compared without regard to case, sends a null location to
				// spewSalesFigureData. Any other moniker is resolved to one object first.
				if (moniker.equalsIgnoreCase("all")) {
					// pull out all sales figure objects
					objcnt = spewSalesFigureData(null,omgr,server,blocksize, out, cmdLineArguments, SUM_LEVEL);
				} else {
					// filter on a specific moniker - pull out all sales figure objs for that 
					// location
					obj = omgr.getObject(moniker);
					// The count is accumulated here and in the loops below, but it is not printed
					// or returned.
					objcnt += spewSalesFigureData(obj,omgr,server,blocksize, out, cmdLineArguments, SUM_LEVEL);
				}
			} else {
				// either objname or master was passed in - use objname or just master name
				if (master != null) {
					// look up the master to get the SXMs
					RSMSectionMaster mobj = (RSMSectionMaster) omgr.getObject(master);
					// A master moniker that resolves to something other than RSMSectionMaster
					// makes the cast above throw a ClassCastException. That exception is reported
					// through the catch block below.
					Vector rsmObjects = getRSMObjects(omgr, mobj);
					for (int j = 0; j < rsmObjects.size(); j++) {
						RSMObject o = (RSMObject) rsmObjects.get(j);
						objcnt += spewSalesFigureData(o, omgr, server, blocksize, out, cmdLineArguments, SUM_LEVEL);
					}
				}
				else {
					// Each matching object gets its own sales figure stream, so figures are
					// printed grouped by location, in the order the type stream returned the
					// locations.
					Vector rsmObjects = getRSMObjects(omgr, objtype, objname);
					for (int j = 0; j < rsmObjects.size(); j++) {
						RSMObject o = (RSMObject) rsmObjects.get(j);
						objcnt += spewSalesFigureData(o, omgr, server, blocksize, out, cmdLineArguments, SUM_LEVEL);
					}
				}
				
			}
		} catch (Exception e) {
			// With the xml option, the error text is wrapped in an <error> element inside
			// <objects>. Without it, only the postError output is written.
			if (cmdLineArguments.containsKey("xml")) {
				out.println("<error>");
			}
			rsTool.postError(out, e.getMessage());
			if (debug) {
				// The stack trace goes to the same writer as the XML, so with debug set it appears
				// inside the <error> element.
				e.printStackTrace(out);
			}
			if (cmdLineArguments.containsKey("xml")) {
				out.println("</error>");
			}
			// Returning here still runs the finally clause, which closes the <objects> element.
			return;
		} finally {
			out.println("</objects>");
		}
	}

    /**
     * Get all the objects of the specified type whose name contains the specified name
     * 
     * @param omgr the object manager
     * @param objtype object type
     * @param objname name to match
     * @return a vector of matching objects
     * @throws Exception on exception
     */
    public static Vector getRSMObjects(RSMObjectManager omgr,int objtype,String objname) throws Exception {
        // Every object of the type is read from the server in blocks of 1000, and the names are
        // filtered on the client side. The cost therefore grows with the total number of objects
        // of the type, not with the number of matches.
        Vector objs = new Vector();
        // Because DEBUG is a local false value, the timing messages below print only if this line
        // is changed to true.
        boolean DEBUG = false;
        
        long stime = System.currentTimeMillis();
        RSMObjectStream os = omgr.getObjectStream(objtype);
        long etime = System.currentTimeMillis();
        if (DEBUG) {
            System.out.println("NOTE: Initial read took " + (etime-stime) + " milliseconds.");
        }
        Vector l = os.getNextObjectBlock(1000);
        // The stream signals exhaustion by returning null. An empty Vector would not end the loop
        // on its own.
        while (l != null) {
            for (int i=0;i < l.size(); i++) {
                RSMObject ro = (RSMObject) l.get(i);
                // Matching is a substring test that ignores case. For example, objname "store"
                // matches names "Store 12" and "Main STORE". An object with a null name never
                // matches a non-null objname.
                if (valuesMatch(ro.getName(),objname,false)) {
                        objs.add(l.get(i));
                }
            }
            stime = System.currentTimeMillis();
            l = os.getNextObjectBlock(1000);
            etime = System.currentTimeMillis();
            if (DEBUG) {
                System.out.println("NOTE: Block read took " + (etime-stime) + " milliseconds.");
            }
        }
        return objs;
    }

    /**
     * Get the section objects that belong in the specified section master
     * 
     * @param omgr the object manager
     * @param mobj the section master
     * @return Vector of matching section objects
     * @throws Exception on any error
     */
    public static Vector getRSMObjects(RSMObjectManager omgr,RSMSectionMaster mobj) throws Exception {
        // Every section on the server is read and tested, so the work grows with the total number
        // of sections, not with the size of the master.
        Vector objs = new Vector();
        boolean DEBUG = false;
        
        long stime = System.currentTimeMillis();
        RSMObjectStream os = omgr.getObjectStream(RSMConstants.SECTION);
        long etime = System.currentTimeMillis();
        if (DEBUG) {
            System.out.println("NOTE: Initial read took " + (etime-stime) + " milliseconds.");
        }
        Vector l = os.getNextObjectBlock(1000);
        while (l != null) {
            for (int i=0;i < l.size(); i++) {
                RSMSection ro = (RSMSection) l.get(i);
                // Sections are matched to the master by moniker, ignoring case. A section whose
                // getSectionMaster() is null is skipped.
                if (ro.getSectionMaster() != null && ro.getSectionMaster().equalsIgnoreCase(mobj.getMoniker())) {
                        // The section object is added as it came from the stream; the cast above
                        // only serves the master test.
                        objs.add(l.get(i));
                }
            }
            stime = System.currentTimeMillis();
            // Block size 1000 here is independent of the blocksize argument used for sales figure
            // streams.
            l = os.getNextObjectBlock(1000);
            etime = System.currentTimeMillis();
            if (DEBUG) {
                System.out.println("NOTE: Block read took " + (etime-stime) + " milliseconds.");
            }
        }
        return objs;
    }
    /**
     * Substring match with optional case sensitivity; two nulls match,
     * a single null does not.
     * 
     * @param value1 String #1
     * @param value2 String #2
     * @param matchCase case sensitive flag
     * @return true if value1 contains value2; otherwise false.
     */
    public static boolean valuesMatch(String value1, String value2, boolean matchCase) {
        
        // Two nulls count as equal, so this returns true. Only one null returns false below.
        if (value1 == null) {
            if (value2 == null) {
                return true;
            } 
            return false;
        } else {
            if (value2 == null) {
                return false;
            } else {
                if (matchCase) {
                    // With matchCase true, indexOf is used as is. For example, "Aisle 7" contains
                    // "le 7" but not "LE 7".
                    if (value1.indexOf(value2) > -1) {
                        return true;
                    }
                } else {
                    // Both sides are upper-cased before the test. For example, "Aisle 7" and "LE
                    // 7" become "AISLE 7" and "LE 7", indexOf returns 2, and the result is true.
                    // An empty value2 always gives index 0, which is a match.
                    if (value1.toUpperCase().indexOf(value2.toUpperCase()) > -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Dump out sales figure objects for a location
     * 
     * @param obj location
     * @param omgr the object manager
     * @param server the server
     * @param blocksize the block size being used to retrive objects
     * @param out output stream
     * @param cmdLineArguments cmd line options
     * @param SUM_LEVEL describes how the server should summarize.
     * @return count of sales figure objects
     * @throws Exception on any error
     */
    public static int spewSalesFigureData(RSMObject obj, RSMObjectManager omgr,
            RSMServer server, int blocksize, PrintWriter out, Properties cmdLineArguments, int SUM_LEVEL) throws Exception {
        // The stream is read twice. First, getAllObjects collects every figure, so loadLocations
        // can fetch all referenced sections, stores and planograms in three batch calls. Then the
        // stream is reset and read in blocks of blocksize for printing. The lookup table is
        // therefore complete before the first record is written.
        int objcnt = 0;
        RSMObjectStream os = omgr.getSalesFigureStream(obj,SUM_LEVEL);
        Hashtable obj_ht = new Hashtable();
        
        // populate initial batch of data
        obj_ht = loadLocations(server,os.getAllObjects());
        // Without the reset, the block reads would start after the figures that getAllObjects
        // already consumed.
        os.resetStream();
        
        Vector list = os.getNextObjectBlock(blocksize);
        while (list != null) {
            for (int i=0; i < list.size(); i++) {
                RSMSalesFigure sf = (RSMSalesFigure) list.get(i);
                // The count is taken per printed figure and returned to doCommand, which adds it
                // to its running total.
                objcnt++;
                printObjectXML(server, cmdLineArguments, sf, out, obj_ht);
            }
            list = os.getNextObjectBlock(blocksize);
        }
        
        return objcnt;
    }

    /**
     * Print a sales figure object out as XML
     * 
     * @param server RSM server
     * @param args cmd line args
     * @param o object to print
     * @param out output stream
	 * @param obj_ht location objects keyed by moniker
     * @throws Exception
     */
    public static void printObjectXML(RSMServer server, Properties args, RSMSalesFigure o, PrintWriter out, Hashtable obj_ht)
    throws Exception {
        
        // Each record is one <object> element. Detail monikers come first, then product and
        // totals, period data and timestamps, then the dynamic properties, and finally the
        // resolved location names.
        out.println("<object>");
        
    	// The detail tags are written only when doCommand left the details key in place, that is,
    	// when details was "true". printMapXML adds matching COLUMN entries under the same
    	// condition.
    	if (args.containsKey("details")) {
    		// Monikers are written without passing through rsTool.escape. Only the product name,
    		// property values and looked-up names below go through it.
    		out.println("<c1>" + o.getGMAMoniker() + "</c1>");
    		out.println("<c2>" + o.getDivisionMoniker() + "</c2>");
    		out.println("<c3>" + o.getSubDivisionMoniker() + "</c3>");
    		out.println("<c4>" + o.getCategoryMoniker() + "</c4>");
    		out.println("<c5>" + o.getSubCategory1Moniker() + "</c5>");
    		out.println("<c6>" + o.getSubCategory2Moniker() + "</c6>");
    		out.println("<c7>" + o.getSubCategory3Moniker() + "</c7>");
    		out.println("<c8>" + o.getSubCategory4Moniker() + "</c8>");
    		out.println("<c9>" + o.getSubCategory5Moniker() + "</c9>");
    		out.println("<l1>" + o.getCompanyMoniker() + "</l1>");
    		out.println("<l2>" + o.getRegionMoniker() + "</l2>");
    		out.println("<l3>" + o.getDistrictMoniker() + "</l3>");
    		out.println("<l4>" + o.getStoreMoniker() + "</l4>");
    		out.println("<l5>" + o.getDeptMoniker() + "</l5>");
    		out.println("<l6>" + o.getAreaMoniker() + "</l6>");
    		out.println("<l7l>" + o.getSectionMoniker() + "</l7l>");
    		out.println("<l7m>" + o.getPlanogramMoniker() + "</l7m>");
    		out.println("<l8>" + o.getFixtureMoniker() + "</l8>");
    		out.println("<l9>" + o.getSubFixtureMoniker() + "</l9>");
    	}
        // The pattern yields exactly 19 characters. This agrees with the width 19 IS8601DT FORMAT
        // and INFORMAT that printMapXML declares for last_ts, start and end. Formatting uses
        // SimpleDateFormat's default time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        out.println("<la>" + o.getProductMoniker() + "</la>");
        out.println("<product>" + rsTool.escape(o.getProductName()) + "</product>");
        out.println("<upc>" + o.getProductUPC() + "</upc>");
        out.println("<total_sales>" + o.getSalesTotal() + "</total_sales>");
        out.println("<total_units>" + o.getTotalUnits() + "</total_units>");
        out.println("<total_items>" + o.getTotalItems() + "</total_items>");

        
        RSMSalesPeriod p = o.getPeriod();
        out.println("<period>" + p.getPeriod() + "</period>");
        out.println("<cycle>" + p.getCycle() + "</cycle>");

        // A null modified time still produces an empty last_ts element, so every record carries
        // the tag.
        if (o.getModified() != null) {
            out.println("<last_ts>" + sf.format(o.getModified()) + "</last_ts>");
        } else {
            out.println("<last_ts></last_ts>");
        }
        out.println("<start>" + sf.format(p.getStartDate()) + "</start>");
        out.println("<end>" + sf.format(p.getEndDate()) + "</end>");
        
        // add any properties to the output
        Properties plist = o.getProperties();
        if (plist != null) {
		    // Properties enumerate in hash order, so the order of prop_ elements can differ
		    // between records and runs.
		    Enumeration e = plist.keys();
		    while (e.hasMoreElements()) {
		        String key = e.nextElement().toString();
		        // getProperty with a default returns "" when the stored value is not a String, so
		        // such entries print as empty elements.
		        String value = plist.getProperty(key,"");
		        // Keys are lower-cased into the tag name; for example, key "ShelfCap" becomes
		        // <prop_shelfcap>. printMapXML lower-cases property logical names the same way
		        // when it builds the prop_ column paths.
		        out.print("<prop_"+key.toLowerCase()+">");
		        out.print(rsTool.escape(value));
		        out.println("</prop_"+key.toLowerCase()+">");
		    }
        }
        
	    // Name lookups use only the table built by loadLocations. A location that was not loaded
	    // leaves its name element out instead of querying the server per record.
	    try {
	        RSMObject so = null;
		    // Hashtable.get throws NullPointerException on a null key, so a null moniker is not
		    // looked up.
		    so = o.getSectionMoniker() == null ? null : (RSMObject) obj_ht.get(o.getSectionMoniker());
		    if (so != null) {
		        out.println("<l7l_name>"+rsTool.escape(so.getName())+"</l7l_name>");
		    }
		    so = null;
		    so = o.getStoreMoniker() == null ? null : (RSMObject) obj_ht.get(o.getStoreMoniker());
		    if (so != null) {
		        out.println("<l4_name>"+rsTool.escape(so.getName())+"</l4_name>");
		    }
		    so = null;
		    so = o.getPlanogramMoniker() == null ? null : (RSMObject) obj_ht.get(o.getPlanogramMoniker());
		    if (so != null) {
                out.println("<l7m_name>"+rsTool.escape(so.getName())+"</l7m_name>");
		        // Only the planogram lookup adds a version element.
		        out.println("<l7m_version>"+so.getVersion()+"</l7m_version>");
		    }
	    } catch (Exception e) {
	        // printStackTrace without a writer goes to standard error, not into the XML. The
	        // record is still closed below.
	        e.printStackTrace();
	    }
        out.println("</object>");
    }
    /**
     * Print out the structure of the data as a SAS/XLE MAP 
     * 
     * @param server the server
     * @param args cmd line opts
     * @param out stream
     * @throws Exception on any error
     */
    public static void printMapXML(RSMServer server, Properties args, PrintWriter out)
    throws Exception {
        
		// The map describes one table whose rows are the <object> elements, read from
		// /rstool/objects/object. Each COLUMN pairs a column name with the XPath of the element
		// that printObjectXML writes.
		out.println("<SXLEMAP xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"SXLEMAP\" version=\"1.2\" xsi:noNamespaceSchemaLocation=\"http://www.ralnoro.com/xml/schema/sxle12.xsd\">");
        out.println("<TABLE name=\"objects\">");
        out.println("<TABLE-PATH syntax=\"XPath\">/rstool/objects/object</TABLE-PATH>");
        out.println("<COLUMN name=\"product\">");
        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/product</PATH>");
        out.println("<TYPE>character</TYPE>");
        out.println("<DATATYPE>string</DATATYPE>");
        out.println("<LENGTH>64</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"upc\">");
        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/upc</PATH>");
        out.println("<TYPE>character</TYPE>");
        out.println("<DATATYPE>string</DATATYPE>");
        out.println("<LENGTH>64</LENGTH>");
        out.println("</COLUMN>");
        // The column is called "modified", but its path is last_ts, the element printObjectXML
        // fills from getModified.
        out.println("<COLUMN name=\"modified\">");
        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/last_ts</PATH>");
        out.println("<TYPE>numeric</TYPE>");
        out.println("<DATATYPE>dateTime</DATATYPE>");
        // Width 19 matches the yyyy-MM-dd'T'HH:mm:ss output of printObjectXML.
        out.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
        out.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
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
        // Totals are declared as doubles, whatever numeric form the getters print.
        out.println("<COLUMN name=\"sales\">");
        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/total_sales</PATH>");
        out.println("<TYPE>numeric</TYPE>");
        out.println("<DATATYPE>double</DATATYPE>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"units\">");
        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/total_units</PATH>");
        out.println("<TYPE>numeric</TYPE>");
        out.println("<DATATYPE>double</DATATYPE>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"items\">");
        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/total_items</PATH>");
        out.println("<TYPE>numeric</TYPE>");
        out.println("<DATATYPE>double</DATATYPE>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"product_moniker\">");
        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/la</PATH>");
        out.println("<TYPE>character</TYPE>");
        out.println("<DATATYPE>string</DATATYPE>");
        out.println("<LENGTH>16</LENGTH>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"period\">");
        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/period</PATH>");
        out.println("<TYPE>numeric</TYPE>");
        out.println("<DATATYPE>integer</DATATYPE>");
        out.println("</COLUMN>");
        out.println("<COLUMN name=\"cycle\">");
        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/cycle</PATH>");
        out.println("<TYPE>numeric</TYPE>");
        out.println("<DATATYPE>integer</DATATYPE>");
        out.println("</COLUMN>");
        
    	// These columns appear only under the same details condition that printObjectXML uses for
    	// its detail tags, so the map and the records describe the same elements.
    	if (args.containsKey("details")) {
	        out.println("<COLUMN name=\"gma_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/c1</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"div_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/c2</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"subdiv_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/c3</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"cat_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/c4</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"subcat1_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/c5</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"subcat2_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/c6</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"subcat3_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/c7</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"subcat4_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/c8</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        // The column named sku_moniker reads c9, which printObjectXML fills from
	        // getSubCategory5Moniker.
	        out.println("<COLUMN name=\"sku_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/c9</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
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
	        out.println("<COLUMN name=\"area_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l6</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"planogram_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7m</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"section_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7l</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        // Name and version columns read the elements that printObjectXML adds only when the
	        // location was found in its lookup table. Rows without them get no value from these
	        // paths.
	        out.println("<COLUMN name=\"section_name\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7l_name</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>64</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"pog_name\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7m_name</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>64</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"pog_version\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l7m_version</PATH>");
	        out.println("<TYPE>numeric</TYPE>");
	        out.println("<DATATYPE>integer</DATATYPE>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"store_name\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l4_name</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>64</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"fixture_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l8</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        out.println("<COLUMN name=\"sub_fixture_moniker\">");
	        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/l9</PATH>");
	        out.println("<TYPE>character</TYPE>");
	        out.println("<DATATYPE>string</DATATYPE>");
	        out.println("<LENGTH>16</LENGTH>");
	        out.println("</COLUMN>");
	        
	        try {
		        // Property columns are built from the type mapping for LOC_SALESFIGURE, one column
		        // per mapped property, with its path under the prop_ prefix that printObjectXML
		        // writes.
		        RSMTypeMapping mapping = server.getObjectManager().getTypeMap().getTypeMapping(RSMConstants.LOC_SALESFIGURE);
		        ArrayList props = mapping.getProperties();
		        for (int i=0;i < props.size();i++) {
		            RSMObjectProperty p = (RSMObjectProperty) props.get(i);
			        out.println("<COLUMN name=\"" + p.getLogicalName().toLowerCase() +"\">");
			        out.println("<PATH syntax=\"XPath\">/rstool/objects/object/prop_"+p.getLogicalName().toLowerCase()+"</PATH>");
			        
			        // calculated properties are described by their calculation type
			        int pType = p.getType();
			        if (pType == RSMConstants.CALCULATION) {
			            pType = p.getCalculationType();
			        }
					// INTEGER_TYPE becomes numeric integer, DECIMAL_TYPE becomes numeric double,
					// BIG_STRING_TYPE becomes a 255-character string, DATE_TYPE becomes an
					// IS8601DT dateTime, and any other type becomes an 80-character string. For
					// example, a calculation whose calculation type is DECIMAL_TYPE is declared
					// numeric double.
					switch (pType) {
					case RSMConstants.INTEGER_TYPE:
					    out.println("<TYPE>numeric</TYPE>");
				        out.println("<DATATYPE>integer</DATATYPE>");
						break;
					case RSMConstants.DECIMAL_TYPE:
					    out.println("<TYPE>numeric</TYPE>");
				        out.println("<DATATYPE>double</DATATYPE>");
						break;
					case RSMConstants.BIG_STRING_TYPE:
					    out.println("<TYPE>character</TYPE>");
				        out.println("<DATATYPE>string</DATATYPE>");
				        out.println("<LENGTH>255</LENGTH>");
						break;
					case RSMConstants.DATE_TYPE:
					    out.println("<TYPE>numeric</TYPE>");
					    out.println("<DATATYPE>dateTime</DATATYPE>");
				        out.println("<FORMAT width=\"19\">IS8601DT</FORMAT>");
				        out.println("<INFORMAT width=\"19\">IS8601DT</INFORMAT>");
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
	            // If the type map cannot be read, the stack trace goes to standard error and the
	            // fixed columns already printed stand alone. The TABLE and SXLEMAP elements are
	            // still closed below.
	            e.printStackTrace();
	        }
    	}
        
        out.println("</TABLE>");
        out.println("</SXLEMAP>");

    }
	/**
	 * For each of the sales figure records, load all of the location data in the hashtable
	 * 
	 * @param server server to connect to
	 * @param figures sales figure records
	 * @return a hashtable of the location records
	 * @throws Exception on all exceptions
	 */
	private static Hashtable loadLocations(RSMServer server, Vector figures) throws Exception {
	    // Sections, stores and planograms all go into this one table, keyed by their own moniker.
	    // Because planograms are loaded last and stores before them, a moniker shared between two
	    // kinds keeps the object loaded later.
	    Hashtable final_ht = new Hashtable();
	    
	    // These tables act as sets: the moniker is both key and value, so each distinct moniker is
	    // requested once however many figures refer to it.
	    Hashtable section_ht = new Hashtable();
	    Hashtable pog_ht = new Hashtable();
	    Hashtable store_ht = new Hashtable();
	    RSMObjectManager rom = server.getObjectManager();
	    
	    for (int i=0;i < figures.size();i++) {
	        RSMSalesFigure sf = (RSMSalesFigure) figures.get(i);
	        String sxm = sf.getSectionMoniker();
	        String stm = sf.getStoreMoniker();
	        String pog = sf.getPlanogramMoniker();
			// Null monikers and monikers that are blank after trimming, such as "  ", are not
			// collected. Figures with such values get no name elements.
			if ((sxm != null) && (sxm.trim().length() > 0)) {
				section_ht.put(sxm, sxm);
			}
			if ((stm != null) && (stm.trim().length() > 0)) {
				store_ht.put(stm, stm);
			}
			if ((pog != null) && (pog.trim().length() > 0)) {
				pog_ht.put(pog, pog);
			}
	    }
	    
	    Vector in = new Vector();
	    
	    // add all the sections
	    Enumeration e = section_ht.keys();
	    while (e.hasMoreElements()) {
	        in.add(e.nextElement().toString());
	    }
	    
	    // get the section info and add it to the output hashtable
	    Vector out = new Vector();
	    try {
	        // A failed batch fetch is ignored. out keeps the empty Vector assigned just above, so
	        // no sections are added and their name elements are simply left out.
	        out = rom.getObjects(in).getAllObjects();
	    } catch (Exception ie) {
	    }
	    for (int i=0;i < out.size();i++) {
	        RSMObject o = (RSMObject) out.get(i);
	        final_ht.put(o.getMoniker(),o);
	    }
	    
	    // clear and pull out the stores
	    in.clear(); e = store_ht.keys();
	    while (e.hasMoreElements()) {
	        in.add(e.nextElement().toString());
	    }
	    // pull them out
	    out = new Vector();
	    try {
	        out = rom.getObjects(in).getAllObjects();
	    } catch (Exception ie) {
	    }
	    // and add
	    for (int i=0;i < out.size();i++) {
	        RSMObject o = (RSMObject) out.get(i);
	        final_ht.put(o.getMoniker(),o);
	    }
	    
	    // clear and pull out the pogs
	    in.clear(); e = pog_ht.keys();
	    while (e.hasMoreElements()) {
	        in.add(e.nextElement().toString());
	    }
	    // pull them out
	    out = new Vector();
	    try {
	        // The planogram batch follows the same rule: on failure, nothing is added and the l7m
	        // name and version elements are omitted.
	        out = rom.getObjects(in).getAllObjects();
	    } catch (Exception ie) {
	    }
	    // and add
	    for (int i=0;i < out.size();i++) {
	        RSMObject o = (RSMObject) out.get(i);
	        final_ht.put(o.getMoniker(),o);
	    }
	    
	    // pass back all of the data
	    return final_ht;
	}

    
    /**
     * Print help screen for sales figure objects
     * 
     * @param out output stream
     */
    public static void doCommandHelp(PrintWriter out) {
        // The usage text comes from the rsTool resource bundle under key "SListUsage.txt".
        // ResourceBundle.getString throws MissingResourceException if that key is absent.
        out.println();
        ResourceBundle bundle = rsTool.getResourceBundle();
        out.println(bundle.getString("SListUsage.txt"));
    }
}
