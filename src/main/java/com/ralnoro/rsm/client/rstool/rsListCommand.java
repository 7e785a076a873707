package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMPrintOptions;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class rsListCommand implements rsCommandInterface {

	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		RSMObject o ;
		boolean needsObjectsClosingTag = false;
		
		try{
			
			// Connection information.
		        Properties sprops = server.getServerProperties();
		        String driver =  sprops.getProperty("rsm.storage.format.jdbc_v5.driver", "");
		        String uri    =  sprops.getProperty("rsm.storage.format.jdbc_v5.uri", "");
		        String user   =  sprops.getProperty("rsm.storage.format.jdbc_v5.userid", "");
		        String pass   =  sprops.getProperty("rsm.storage.format.jdbc_v5.password", "");
			
			long stime = System.currentTimeMillis();
			RSMObjectManager omgr = server.getObjectManager();
			
			if ( cmdLineArguments.containsKey("flush") ) {
				omgr.releaseCache(false);
			}
			
			String typeString = cmdLineArguments.getProperty("type", "-1");
			String bvString = cmdLineArguments.getProperty("bv", null);
			String onlyLatestAndFuture = cmdLineArguments.getProperty("onlyLatestAndFuture", null);
			String onlyConfirmed = cmdLineArguments.getProperty("onlyConfirmed", null);
			
			if ( bvString != null ) {
				RSMBusinessView bv = omgr.getBusinessView(Integer.parseInt(bvString));
				cmdLineArguments.put("bv", bv);
				
				RSMPrintOptions po = omgr.getPrintOptions();
				cmdLineArguments.put("po", po);
			}
			cmdLineArguments.put("typemap", omgr.getTypeMap());
			cmdLineArguments.put("context", server.getUserContext());
			
			int type = mapType(typeString);
			if ( type == (-1) ) {
				type = RSMConstants.COMPANY;
			}
			
			if ( typeString.equalsIgnoreCase("prodclass") ) {
				// Use the lowest merch type we allow searches on.
				type = server.getObjectManager().getTypeMap().getLowestMerchType();
			}
						
			String where = cmdLineArguments.getProperty("where", null);
			String order = cmdLineArguments.getProperty("order", null);
			
			String dat = cmdLineArguments.getProperty("dat", null);
			if ( dat != null ) {
				out.println("<dat>"+rsTool.escape(dat)+"</dat>");
			}
			
            String dstr = cmdLineArguments.getProperty("details", null);
            if ( dstr != null && !(dstr.equalsIgnoreCase("true")) ) {
                cmdLineArguments.remove("details");
            }
			
			String when = cmdLineArguments.getProperty("when", null);
			if ( when != null ) {
				if ( when.equalsIgnoreCase("*") ) {
					when = "-1";
				} else if ( when.equalsIgnoreCase("now") ) {
					when = Long.toString(System.currentTimeMillis());
				} else {
					when = Long.toString(Timestamp.valueOf(when+" 12:00:00.00").getTime());
				}
				cmdLineArguments.setProperty("when", when);
			}
						
			// By moniker?
			if ( cmdLineArguments.containsKey("monikers") ) {
				// Use a Vector
				String monikersString = cmdLineArguments.getProperty("monikers", "");
				if ( monikersString == null || monikersString.trim().length() == 0 ) {
					return;
				} 
				String[] monikersArray = monikersString.split(",");
				Vector monikersVector = new Vector(Arrays.asList(monikersArray));
				RSMObjectStream stream = omgr.getObjects(monikersVector);
				needsObjectsClosingTag = true;
				if ( stream != null ) {
		                   out.println("<objects>");
					printObjects(server, cmdLineArguments, stream, out, null);
					out.println("</objects>");
					needsObjectsClosingTag = false;
				}
			} 
			else if ( cmdLineArguments.containsKey("locations") ) {
				// Passing in locations in a comma delimited string
				String locations = cmdLineArguments.getProperty("locations");
				String[] locMon = locations.split(",");
				
				// Copy the location strings into a Vector
				Vector locMonikers = new Vector();
				for ( int j = 0 ; j < locMon.length ; j++ ) {
					locMonikers.add(locMon[j]);
				}
				
				// Get the Objects out of the stream
				
				RSMObjectStream stream = omgr.getObjects(locMonikers);
				Vector sub = stream.getNextObjectBlock(25);
				Vector location_objects = new Vector();
				while ( sub != null ) {
					for ( int i = 0 ; i < sub.size() ; i++ ) {
						RSMObject o2 = (RSMObject)sub.get(i);
						location_objects.add(o2);
					}
					sub = stream.getNextObjectBlock(25);
				}
				
				// Create a where clause from the objects we are getting passed in
				// Also, make a Vector of moniker strings for any RSMClusterSet objects passed in
								
				Vector cluster_store_monikers = new Vector();
				
				String query = "(";
				for ( int j = 0 ; j < location_objects.size() ; j++ ) {
					RSMObject obj = (RSMObject)location_objects.get(j);
					if ( query.length() > 1 && obj.getType() >= 1 && obj.getType() <= 4 ) query += " or ";

					if ( obj.getType() == RSMConstants.COMPANY ) {
						query += "@company.id='"+((RSMCompany)obj).getId()+"'";
					} else 	if ( obj.getType() == RSMConstants.REGION ) {
						query += "@region.id='"+obj.getId()+"'";
					} else 	if ( obj.getType() == RSMConstants.DISTRICT ) {
						query += "@district.id='"+obj.getId()+"'";
					} else 	if ( obj.getType() == RSMConstants.STORE ) {
						query += "@store.id='"+obj.getId()+"'";
					} else if (obj.getType() == RSMConstants.CLUSTER_SET) {
						Vector mons = ((RSMClusterSet)obj).getStoreMonikers();
						for (int k = 0; k < mons.size(); k++) {
							cluster_store_monikers.add(mons.get(k));
						}
					}
					
					if (obj.getType() == RSMConstants.CLUSTER) {
						Vector mons = ((RSMCluster)obj).getStoreMonikers();
						for (int k = 0; k < mons.size(); k++) {
							cluster_store_monikers.add(mons.get(k));
						}
					}
				}
				query += ")";
				
				// Find stores from the RSMClusterSet Objects
				if (cluster_store_monikers.size() > 0) {
					stream = omgr.getObjects(cluster_store_monikers);
					sub = stream.getNextObjectBlock(25);
					query = query.substring(0, query.length() - 1);
					while ( sub != null ) {
						for ( int i = 0 ; i < sub.size() ; i++ ) {
							if ( query.length() > 1 ) query += " or ";
							RSMObject o2 = (RSMObject)sub.get(i);
							query += "@store.id='"+((RSMStore)o2).getId()+"'";
						}
						sub = stream.getNextObjectBlock(25);
					}
					query += ")";
				}

				// whacking stores that are dead
				query += " and (@store.close_date is null or (@store.close_date > current_date)) ";
				// If we have a master record, type is assignment
				if ( cmdLineArguments.containsKey("master") ) {
					String master = cmdLineArguments.getProperty("master");
					RSMSectionMaster sectionMaster = (RSMSectionMaster)omgr.getObject(master);
					query += " and @section.lv7mast_userid='"+sectionMaster.getId()+"'";
					// Only assignments without a planogram end date or ending today or later.
					query += " and (@assignment.pog_end_date is null " +
            					"or (@assignment.pog_end_date IS NOT NULL AND @assignment.pog_end_date >= current_date))";
					if ("true".equalsIgnoreCase(onlyConfirmed))
						query += " and (@assignment.approval_status = 1)";					
					
					String from = "";
					if ("true".equalsIgnoreCase(onlyLatestAndFuture)) {
						Connection c = RSMUtils.getDataConnection( driver, uri, user, pass, null);
						JDBCManagerUtils.getTableSpecLocal(c,"pogmaster",sprops);
						
						// Keep only the latest started planogram per section, plus any future ones
						from = "(select pogmaster.live_lv7loc_id section, max(pogmaster.pog_actual_start) latest_start from pogmaster where pogmaster.pog_actual_start is not null and pogmaster.pog_actual_start <= current_date group by pogmaster.LIVE_LV7LOC_ID) latest_dates";
						query += " and ((pogmaster.pog_actual_start is not null and pogmaster.pog_actual_start > current_date) or (pogmaster.pog_actual_start = latest_dates.LATEST_START and pogmaster.LIVE_LV7LOC_ID = latest_dates.SECTION))";
						
						if ( c != null ) {
							c.close();
						}
					}
					
					// Get the stream now and run the query, and we are set
					stream = omgr.getObjectStream(RSMConstants.ASSIGNMENT, from, query, "");
							
				} else if ( cmdLineArguments.containsKey("merch") ) {
					// If we have a merch record, type is auto_result
					String merch = cmdLineArguments.getProperty("merch");
					RSMObject merchObject = omgr.getObject(merch);
					query += " and "+createMerchQuery(omgr, merchObject);
					stream = omgr.getObjectStream(RSMConstants.AUTO_RESULT, query, "");
				}
		              
		                needsObjectsClosingTag = true;
				if ( stream != null ) {
		                    out.println("<objects>");
					printObjects(server, cmdLineArguments, stream, out, null);
					out.println("</objects>");
					needsObjectsClosingTag = false;
				}
			} 
			else if ( cmdLineArguments.containsKey("moniker")) {
				// By moniker branch
				String moniker = cmdLineArguments.getProperty("moniker");
				o = omgr.getObject(moniker);
				needsObjectsClosingTag = true;
				out.println("<objects>");
			        printObject(server, cmdLineArguments, o, out, null);
				out.println("</objects>");
				needsObjectsClosingTag = false;
			} else { 
				// By type branch
				RSMObjectStream os = null;
				if ( where == null && order == null ) {
					os = omgr.getObjectStream(type);
				} else {
					os = omgr.getObjectStream(type, where, order);
				}
				needsObjectsClosingTag = true;
		                out.println("<objects>");
				printObjects(server, cmdLineArguments, os, out, null);
				out.println("</objects>");
				needsObjectsClosingTag = false;
			}
			
			long etime = System.currentTimeMillis();
				
			out.println("<time>"+(etime-stime)+"</time>");
		} catch ( Exception e ) {
		        if ( needsObjectsClosingTag ) 
		              out.println("</objects>");
			if ( cmdLineArguments.containsKey("xml")) {
				out.println("<error>");
			}
		    rsTool.postError(out, e.getMessage());
			if ( debug ) {
				e.printStackTrace(out);
			}
			if ( cmdLineArguments.containsKey("xml") ) {
				out.println("</error>");
			}
		}
	}
	
	
	public static String createMerchQuery(RSMObjectManager omgr, RSMObject merchObject) throws Exception{
		
		String query = "";
		int lowestMerchLevel = new Integer(omgr.getUserPreference("AUTO_MERCH_LEVEL_LOW", "9"));
		int merchObjLevel = RSMConstants.getMerchLevel(merchObject.getType());
		
		if (merchObjLevel < lowestMerchLevel) { 
			Vector objs = getAllChildObjects (omgr, merchObject, lowestMerchLevel);
			objs.add(merchObject);
			query = " (";
			for ( int i = 0 ; i < objs.size() ; i++ ) {
				
				RSMObject obj = (RSMObject)objs.get(i);
				if ( i > 0 ){
					query += " or ";
				}
					query +=" (@auto_result.merch_level="+RSMConstants.getMerchLevel(obj.getObjectType())+
					" and @auto_result.merch_id="+obj.getKey()+")"; 	
				
			}
			query += ")";
			
		} else {
			query += " (@auto_result.merch_level="+RSMConstants.getMerchLevel(merchObject.getObjectType())+
				" and @auto_result.merch_id="+merchObject.getKey()+")"; 
		}

		query += " and (@auto_result.status_id=10 or " +
			"@auto_result.status_id=12" +
			" or @auto_result.status_id=13)";
		
		return query;
	}
	
	
	public static Vector getAllChildObjects (RSMObjectManager omgr, RSMObject merchObject, int lowestMerchLevel) throws Exception{
		Vector allobjs = new Vector();
		Vector objs = new Vector();
		
		int merchObjLevel = RSMConstants.getMerchLevel(merchObject.getType());
		
		// if the merch level selected by admin is lower than the current level's merch level
		// get the lowest level children 
		
		if (merchObjLevel < lowestMerchLevel){
			objs = omgr.getChildObjects(merchObject);
		} 
		if (objs != null) {
			for ( int j = 0 ; j < objs.size() ; j++ ) {
				Vector children = getAllChildObjects(omgr, (RSMObject)objs.get(j), lowestMerchLevel);
				if (children != null){
					for ( int jj = 0 ; jj < children.size() ; jj++ ) {
						allobjs.add(children.get(jj));
					}
				}
				allobjs.add(objs.get(j));
			}
		}
		return allobjs;
	}

	
	/**
	 * Print a list of objects from a stream.
	 * 
	 * @param server 
	 * 		server connection object (current) 
	 * @param args
	 * 		command-line arguments
	 * @param stream 
	 * 		object stream to read data out of
	 * @param out 
	 * 		print writer for output
	 * @param parentObject
	 * 		parent object enclosing these objects or null
	 * 
	 * @throws Exception 
	 * 		Thrown by anything that goes wrong in printing the objects.
	 */
	public static void printObjects(RSMServer server, Properties args, RSMObjectStream stream, PrintWriter out, RSMObject parentObject) throws Exception {
		RSMObject o;
		int count = 0;
		String sstr = args.getProperty("sample", "-1");
		
		if ( stream == null )
			return;
		
		String bstr = args.getProperty("blocksize", "500");
		int blocksize = 25;
		int sample = -1;
		try { 
			blocksize = Integer.parseInt(bstr);
			sample = Integer.parseInt(sstr);
		} catch ( Exception ignore ) {
			// Ignore the exception.
			// If it didn't parse, we take the sensible defaults
			// and move on.
		}
		Vector sub = null;
		sub = stream.getNextObjectBlock(blocksize);
		while ( sub != null ) {
			for ( int i = 0 ; i < sub.size() ; i++ ) {
				o = (RSMObject)sub.get(i);
				count++;
				if ( sample != (-1) && count > sample ) {
					return;
				} else {
					printObject(server, args, o, out, parentObject);
				}
			}
			sub = stream.getNextObjectBlock(blocksize);
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMAssignment o, PrintWriter out) {
	    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    try { 
			if ( o.getPlannedStartDate() != null ) {
				out.println("<plan_start>"+sf.format(o.getPlannedStartDate())+"</plan_start>");
			} else {
				out.println("<plan_start></plan_start>");
			}
		} catch ( Exception ignore ) {}
		try {
			if ( o.getStartDate() != null ) {
				out.println("<start>"+sf.format(o.getStartDate())+"</start>");
			} else {
				out.println("<start></start>");
			}
		} catch ( Exception ignore ) {}
		try {
			if ( o.getEndDate() != null ) {
				out.println("<end>"+sf.format(o.getEndDate())+"</end>");
			} else {
				out.println("<end></end>");
			}
		} catch ( Exception ignore ) {}
		out.println("<version>"+o.getVersion()+"</version>");
		out.println("<l7m>"+o.getPlanogramMoniker()+"</l7m>");
		out.println("<l7l>"+o.getSectionMoniker()+"</l7l>");
		out.println("<l4>"+o.getStoreMoniker()+"</l4>");
		out.println("<store_name>"+rsTool.escape(o.getProperty("@store.name", ""))+"</store_name>");
		out.println("<store_id>"+rsTool.escape(o.getProperty("@store.id", ""))+"</store_id>");
		out.println("<section_name>"+rsTool.escape(o.getProperty("@section.name", ""))+"</section_name>");
		out.println("<section_id>"+rsTool.escape(o.getProperty("@section.id", ""))+"</section_id>");
		out.println("<planogram_name>"+rsTool.escape(o.getProperty("@planogram.name", ""))+"</planogram_name>");
		out.println("<planogram_id>"+rsTool.escape(o.getProperty("@planogram.id", ""))+"</planogram_id>");
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMFixtureSpec o, PrintWriter out) throws Exception {
		if ( !args.containsKey("flat") && args.containsKey("details") ) {
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMSubFixtureSpec o, PrintWriter out) throws Exception {
		if ( !args.containsKey("flat") && args.containsKey("details") ) {
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMProductSpec o, PrintWriter out) throws Exception {
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<c1>"+o.getGMAMoniker()+"</c1>");
			out.println("<c2>"+o.getDivisionMoniker()+"</c2>");
			out.println("<c3>"+o.getSubDivisionMoniker()+"</c3>");
			out.println("<c4>"+o.getCategoryMoniker()+"</c4>");
			out.println("<c5>"+o.getSubCategory1Moniker()+"</c5>");
			out.println("<c6>"+o.getSubCategory2Moniker()+"</c6>");
			out.println("<c7>"+o.getSubCategory3Moniker()+"</c7>");
			out.println("<c8>"+o.getSubCategory4Moniker()+"</c8>");
			out.println("<c9>"+o.getSubCategory5Moniker()+"</c9>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMProduct o, PrintWriter out) {
		try {
			out.println("<xglobal>"+o.getGlobalX()+"</xglobal>");
		} catch ( Exception e ) {
			out.println("<xglobal></xglobal>");
		}
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			RSMBusinessView bv = (RSMBusinessView)args.get("bv");
			out.println("<l7m>"+o.getPlanogramMoniker()+"</l7m>");
			out.println("<l8>"+o.getFixtureMoniker()+"</l8>");
			out.println("<l9>"+o.getSubFixtureMoniker()+"</l9>");
			if ( bv == null ) { 
				out.println("<spec>"+o.getSpecObject()+"</spec>");
				out.println("<x_facings>"+o.getXFacings()+"</x_facings>");
				out.println("<y_facings>"+o.getYFacings()+"</y_facings>");
				out.println("<z_facings>"+o.getZFacings()+"</z_facings>");
				out.println("<volume>"+o.getVolume()+"</volume>");
				out.println("<floor_area>"+o.getFloorArea()+"</floor_area>");
				out.println("<display_area>"+o.getDisplayArea()+"</display_area>");
				out.println("<display_length>"+o.getDisplayLength()+"</display_length>");
				out.println("<affinity1>"+o.getPrimaryAffinityGroup()+"</affinity1>");
				out.println("<affinity2>"+o.getSecondaryAffinityGroup()+"</affinity2>");
				out.println("<method>"+o.getMerchandisingMethod()+"</method>");
	  
				out.println("<c1>"+o.getGMAMoniker()+"</c1>");
				out.println("<c2>"+o.getDivisionMoniker()+"</c2>");
				out.println("<c3>"+o.getSubDivisionMoniker()+"</c3>");
				out.println("<c4>"+o.getCategoryMoniker()+"</c4>");
				out.println("<c5>"+o.getSubCategory1Moniker()+"</c5>");
				out.println("<c6>"+o.getSubCategory2Moniker()+"</c6>");
				out.println("<c7>"+o.getSubCategory3Moniker()+"</c7>");
				out.println("<c8>"+o.getSubCategory4Moniker()+"</c8>");
				out.println("<c9>"+o.getSubCategory5Moniker()+"</c9>");
			}
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMSubFixture o, PrintWriter out) throws Exception {
		try {
			out.println("<xglobal>"+o.getGlobalX()+"</xglobal>");
		} catch ( Exception e ) {
			out.println("<xglobal></xglobal>");
		}
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			RSMBusinessView bv = (RSMBusinessView)args.get("bv");
			out.println("<l7m>"+o.getPlanogramMoniker()+"</l7m>");
			out.println("<l8>"+o.getFixtureMoniker()+"</l8>");
			if ( bv == null ) {
				out.println("<spec>"+o.getSpecObject()+"</spec>");
				out.println("<volume>"+o.getVolume()+"</volume>");
				out.println("<display_area>"+o.getDisplayArea()+"</display_area>");
				out.println("<display_length>"+o.getDisplayLength()+"</display_length>");
				out.println("<peg_row>"+o.getPegRow()+"</peg_row>");
				out.println("<peg_column>"+o.getPegColumn()+"</peg_column>");
			}
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMFixture o, PrintWriter out) throws Exception {
		try {
			out.println("<xglobal>"+o.getGlobalX()+"</xglobal>");
		} catch ( Exception e ) {
			out.println("<xglobal></xglobal>");
		}
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<l7m>"+o.getPlanogramMoniker()+"</l7m>");
			RSMBusinessView bv = (RSMBusinessView)args.get("bv");
			if ( bv == null ) {
				out.println("<spec>"+o.getSpecObject()+"</spec>");
				out.println("<volume>"+o.getVolume()+"</volume>");
				out.println("<floor_area>"+o.getFloorArea()+"</floor_area>");
				out.println("<display_area>"+o.getDisplayArea()+"</display_area>");
				out.println("<display_length>"+o.getDisplayLength()+"</display_length>");
			}
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMPlanogram o, PrintWriter out) throws Exception {
		RSMBusinessView bv = (RSMBusinessView)args.get("bv");
		if ( bv != null ) {
			// Planograms are not printed through a business view.
			return;
		}
		
		out.println("<group>"+rsTool.escape(o.getPlanogramGroup())+"</group>");
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<status>"+o.getStatus()+"</status>");
			out.println("<volume>"+o.getVolume()+"</volume>");
			out.println("<floor_area>"+o.getFloorArea()+"</floor_area>");
			out.println("<display_area>"+o.getDisplayArea()+"</display_area>");
			out.println("<display_length>"+o.getDisplayLength()+"</display_length>");
			out.println("<vgroup>"+rsTool.escape(o.getVersionGroup())+"</vgroup>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMSection o, PrintWriter out) throws Exception {
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<l1>"+o.getCompanyMoniker()+"</l1>");
			out.println("<l2>"+o.getRegionMoniker()+"</l2>");
			out.println("<l3>"+o.getDistrictMoniker()+"</l3>");
			out.println("<l4>"+o.getStoreMoniker()+"</l4>");
			out.println("<l5>"+o.getDeptMoniker()+"</l5>");
			out.println("<l6>"+o.getAreaMoniker()+"</l6>");
			out.println("<m7>"+o.getSectionMaster()+"</m7>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @param parentObject
	 * 		parent object if any.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMObject o, PrintWriter out, RSMObject parentObject) throws Exception {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		RSMBusinessView bv = (RSMBusinessView)args.get("bv");
        RSMTypeMap typeMap = (RSMTypeMap)args.get("typemap");
        RSMPrintOptions po = (RSMPrintOptions)args.get("po");
        RSMUserContext context = (RSMUserContext)args.get("context");        
        if ( context == null ) { context = server.getUserContext(); }
		Locale lcl = (Locale)args.get("Locale");
		if ( lcl == null ) { lcl = Locale.getDefault(); }
		if ( bv == null ) {
			out.println("<name>"+rsTool.escape(o.getName())+"</name>");
			out.println("<id>"+rsTool.escape(o.getId())+"</id>");
			out.println("<tostring>"+rsTool.escape(o.toString())+"</tostring>");
			out.println("<typename>"+o.getTypeName()+"</typename>");
			out.println("<dtn>"+rsTool.escape(o.getDisplayTypeName())+"</dtn>");
			out.println("<type>"+o.getType()+"</type>");
			out.println("<desc>"+rsTool.escape(o.getDescription())+"</desc>");
			out.println("<moniker>"+rsTool.escape(o.getMoniker())+"</moniker>");
			if ( o.getModified() != null ) {
				out.println("<last_ts>"+sf.format(o.getModified())+"</last_ts>");
			} else {
				out.println("<last_ts></last_ts>");
			}
			if ( o instanceof RSMPlanogram ) {
				RSMPlanogram pog = (RSMPlanogram)o;
			  out.println("<vgroup>"+rsTool.escape(pog.getVersionGroup())+"</vgroup>");
			}
			out.println("<version>"+o.getVersion()+"</version>");
		}
		
		boolean printBarcodes = (po != null && po.getRenderBarCodes() ? true : false);
    	String printBarcodesFromTemplate = (String)args.get("barcodes"); 
    	// Barcode value from a template override the one in the print options.
    	if ( printBarcodesFromTemplate != null ) {
    		printBarcodes = printBarcodesFromTemplate.equals("true") ? (true) : (false);
    	}

    	if ( bv != null ) {
    		HttpServletRequest request = (HttpServletRequest)args.get("HttpServletRequest");
    		String upcURL = null;
    		if ( request != null ) {
    			upcURL = request.getRequestURL().toString();
    			upcURL = upcURL.replace("rstool", "upc");
    		}
    		if ( o instanceof RSMLocationObject ) {
    			RSMLocationObject ro = (RSMLocationObject)o;
    			out.println("<x>"+ro.getX()+"</x>");
    			out.println("<y>"+ro.getY()+"</y>");
    			out.println("<z>"+ro.getZ()+"</z>");
    			out.println("<width>"+ro.getWidth()+"</width>");
    			out.println("<height>"+ro.getHeight()+"</height>");
    			out.println("<depth>"+ro.getDepth()+"</depth>");
    			out.println("<type>"+o.getType()+"</type>");
    			if ( o.getType() == RSMConstants.PRODUCT ) {
    				String idx = o.getProperty("item_index","");
    				out.println("<index>"+idx+"</index>");
    			}
    			out.println("<moniker>"+rsTool.escape(o.getMoniker())+"</moniker>");
    		}
    		Vector v = bv.getLevelColumns(o.getObjectType());
    		RSMTypeMapping type = typeMap.getTypeMapping(o.getObjectType());
    		int i;
    		
    		for ( i = 0 ; i < v.size() ; i++ ) {
    			RSMBusinessViewColumn bvc = (RSMBusinessViewColumn)v.get(i);
    			if ( bvc.isVisible() ) {
    				out.print("<bv_"+type.getProperty(bvc.getMetaVarName()).getKey()+">");
    				if ( printBarcodes == true && bvc.getMetaVarName().toLowerCase().endsWith("upc") && upcURL != null ) {
    					String upc = o.getProperty("upc","");
    					if ( isValidUPC(upc) ) {
    						String embedURL = upcURL+"/"+o.getProperty("upc", "");
    						String odsCode = "^{style[preimage=\""+embedURL+"\"] ^{newline}"+upc+"}";
    						out.print(rsTool.escape(odsCode));
    					} else {
    						out.print(rsTool.escape(o.getFormattedProperty(context, typeMap.getTypeMapping(o.getType()), bvc.getMetaVarName(), "", lcl, false)));
    					}
    				} else {
    					out.print(rsTool.escape(o.getFormattedProperty(context, typeMap.getTypeMapping(o.getType()), bvc.getMetaVarName(), "", lcl, false)));
    				}
    				out.println("</bv_"+type.getProperty(bvc.getMetaVarName()).getKey()+">");
    			}
    		}
    	} else {
		   if ( args.containsKey("flat") || args.containsKey("details") ) {
		   		Properties p = o.getProperties();
		   		if ( p != null ) {
		   			Enumeration e = p.keys();
		   			while ( e.hasMoreElements() ) {
		   				String key = e.nextElement().toString();
		   				String value = p.getProperty(key, "");
		   				if ( !(key.startsWith("@")) ) {
				   			out.print("<prop_"+key.toLowerCase()+">");
				   			out.print(rsTool.escape(value));
				   			out.println("</prop_"+key.toLowerCase()+">");
			   			}
		   			}
		   		}
		   		if ( o instanceof RSMLocationObject ) {
		   			RSMLocationObject ro = (RSMLocationObject)o;
		   			if ( (o instanceof RSMClusterSet) || (o instanceof RSMCluster) ) 
		   				; // Do nothing...
		   			else {
		   				out.println("<x>"+ro.getX()+"</x>");
		   				out.println("<y>"+ro.getY()+"</y>");
		   				out.println("<z>"+ro.getZ()+"</z>");
		   				out.println("<width>"+ro.getWidth()+"</width>");
		   				out.println("<height>"+ro.getHeight()+"</height>");
		   				out.println("<depth>"+ro.getDepth()+"</depth>");
		   			}
		   		}
		   		if ( o instanceof RSMProductClass ) {
		   			RSMProductClass co = (RSMProductClass)o;
		   			out.println("<master_id>"+co.getMasterId()+"</master_id>");
		   		}
		   	}
   		}
   		switch ( o.getType() ) {
   			case RSMConstants.COMPANY:
   				printObjectXML(server, args, (RSMCompany)o, out);
   				break;
   			case RSMConstants.REGION:
   				printObjectXML(server, args, (RSMRegion)o, out);
   				break;
   			case RSMConstants.DISTRICT:
   				printObjectXML(server, args, (RSMDistrict)o, out);
   				break;
   			case RSMConstants.STORE:
   				printObjectXML(server, args, (RSMStore)o, out);
   				break;
   			case RSMConstants.DEPT:
   				printObjectXML(server, args, (RSMDept)o, out);
   				break;
   			case RSMConstants.AREA:
   				printObjectXML(server, args, (RSMArea)o, out);
   				break;
   			case RSMConstants.SECTION:
   				printObjectXML(server, args, (RSMSection)o, out);
   				break;
   			case RSMConstants.PLANOGRAM:
   				printObjectXML(server, args, (RSMPlanogram)o, out);
   				break;
   			case RSMConstants.FIXTURE:
   				printObjectXML(server, args, (RSMFixture)o, out);
   				break;
   			case RSMConstants.SUBFIXTURE:
   				printObjectXML(server, args, (RSMSubFixture)o, out);
   				break;
   			case RSMConstants.PRODUCT:
   				printObjectXML(server, args, (RSMProduct)o, out);
   				break;
   			case RSMConstants.PRODUCT_SPEC:
   				printObjectXML(server, args, (RSMProductSpec)o, out);
   				break;
   			case RSMConstants.FIXTURE_SPEC:
   				printObjectXML(server, args, (RSMFixtureSpec)o, out);
   				break;
   			case RSMConstants.SUBFIXTURE_SPEC:
   				printObjectXML(server, args, (RSMSubFixtureSpec)o, out);
   				break;
   			case RSMConstants.GMA:
   				printObjectXML(server, args, (RSMGMA)o, out);
   				break;
   			case RSMConstants.DIVISION:
   				printObjectXML(server, args, (RSMDivision)o, out);
   				break;
   			case RSMConstants.SUBDIVISION:
   				printObjectXML(server, args, (RSMSubDivision)o, out);
   				break;
   			case RSMConstants.CATEGORY:
   				printObjectXML(server, args, (RSMCategory)o, out);
   				break;
   			case RSMConstants.SUBCATEGORY1:
   				printObjectXML(server, args, (RSMSubCategory1)o, out);
   				break;
   			case RSMConstants.SUBCATEGORY2:
   				printObjectXML(server, args, (RSMSubCategory2)o, out);
   				break;
   			case RSMConstants.SUBCATEGORY3:
   				printObjectXML(server, args, (RSMSubCategory3)o, out);
   				break;
   			case RSMConstants.SUBCATEGORY4:
   				printObjectXML(server, args, (RSMSubCategory4)o, out);
   				break;
   			case RSMConstants.SUBCATEGORY5:
   				printObjectXML(server, args, (RSMSubCategory5)o, out);
   				break;
   			case RSMConstants.ASSIGNMENT:
   				printObjectXML(server, args, (RSMAssignment)o, out);
   				break;
   			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
          		printObjectXML(server, args, (RSMDisplayCategoryTemplate)o, out);
          		break;
   			case RSMConstants.AFFINITY_GROUP:
   				printObjectXML(server, args, (RSMAffinityGroup)o, out);
   				break;
   			case RSMConstants.AFFINITY_SUBGROUP:
   				printObjectXML(server, args, (RSMAffinitySubgroup)o, out);
   				break;
   		}
  }
  
	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMGMA o, PrintWriter out) throws Exception {
	  
		if ( !args.containsKey("flat") && args.containsKey("details") ) {
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMDivision o, PrintWriter out) throws Exception {
	  
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<c1>"+o.getGMAMoniker()+"</c1>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMSubDivision o, PrintWriter out) throws Exception {
	  
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<c1>"+o.getGMAMoniker()+"</c1>");
			out.println("<c2>"+o.getDivisionMoniker()+"</c2>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMCategory o, PrintWriter out) throws Exception {
	  
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<c1>"+o.getGMAMoniker()+"</c1>");
			out.println("<c2>"+o.getDivisionMoniker()+"</c2>");
			out.println("<c3>"+o.getSubDivisionMoniker()+"</c3>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMSubCategory1 o, PrintWriter out) throws Exception {
	  
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<c1>"+o.getGMAMoniker()+"</c1>");
			out.println("<c2>"+o.getDivisionMoniker()+"</c2>");
			out.println("<c3>"+o.getSubDivisionMoniker()+"</c3>");
			out.println("<c4>"+o.getCategoryMoniker()+"</c4>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMSubCategory2 o, PrintWriter out) throws Exception {
	  
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<c1>"+o.getGMAMoniker()+"</c1>");
			out.println("<c2>"+o.getDivisionMoniker()+"</c2>");
			out.println("<c3>"+o.getSubDivisionMoniker()+"</c3>");
			out.println("<c4>"+o.getCategoryMoniker()+"</c4>");
			out.println("<c5>"+o.getSubCategory1Moniker()+"</c5>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMSubCategory3 o, PrintWriter out) throws Exception {
	  
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			if ( args.containsKey("flat") || args.containsKey("details") ) {
				out.println("<c1>"+o.getGMAMoniker()+"</c1>");
				out.println("<c2>"+o.getDivisionMoniker()+"</c2>");
				out.println("<c3>"+o.getSubDivisionMoniker()+"</c3>");
				out.println("<c4>"+o.getCategoryMoniker()+"</c4>");
				out.println("<c5>"+o.getSubCategory1Moniker()+"</c5>");
				out.println("<c6>"+o.getSubCategory2Moniker()+"</c6>");
			}
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMSubCategory4 o, PrintWriter out) throws Exception {
	  
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<c1>"+o.getGMAMoniker()+"</c1>");
			out.println("<c2>"+o.getDivisionMoniker()+"</c2>");
			out.println("<c3>"+o.getSubDivisionMoniker()+"</c3>");
			out.println("<c4>"+o.getCategoryMoniker()+"</c4>");
			out.println("<c5>"+o.getSubCategory1Moniker()+"</c5>");
			out.println("<c6>"+o.getSubCategory2Moniker()+"</c6>");
			out.println("<c7>"+o.getSubCategory3Moniker()+"</c7>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMSubCategory5 o, PrintWriter out) throws Exception {
	  
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<c1>"+o.getGMAMoniker()+"</c1>");
			out.println("<c2>"+o.getDivisionMoniker()+"</c2>");
			out.println("<c3>"+o.getSubDivisionMoniker()+"</c3>");
			out.println("<c4>"+o.getCategoryMoniker()+"</c4>");
			out.println("<c5>"+o.getSubCategory1Moniker()+"</c5>");
			out.println("<c6>"+o.getSubCategory2Moniker()+"</c6>");
			out.println("<c7>"+o.getSubCategory3Moniker()+"</c7>");
			out.println("<c8>"+o.getSubCategory4Moniker()+"</c8>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMArea o, PrintWriter out) throws Exception {
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<l1>"+o.getCompanyMoniker()+"</l1>");
			out.println("<l2>"+o.getRegionMoniker()+"</l2>");
			out.println("<l3>"+o.getDistrictMoniker()+"</l3>");
			out.println("<l4>"+o.getStoreMoniker()+"</l4>");
			out.println("<l5>"+o.getDeptMoniker()+"</l5>");
			out.println("<m6>"+o.getAreaMaster()+"</m6>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMDept o, PrintWriter out) throws Exception {
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<l1>"+o.getCompanyMoniker()+"</l1>");
			out.println("<l2>"+o.getRegionMoniker()+"</l2>");
			out.println("<l3>"+o.getDistrictMoniker()+"</l3>");
			out.println("<l4>"+o.getStoreMoniker()+"</l4>");
			out.println("<m5>"+o.getDeptMaster()+"</m5>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMStore o, PrintWriter out) throws Exception {
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<l1>"+o.getCompanyMoniker()+"</l1>");
			out.println("<l2>"+o.getRegionMoniker()+"</l2>");
			out.println("<l3>"+o.getDistrictMoniker()+"</l3>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMDistrict o, PrintWriter out) throws Exception {
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<l1>"+o.getCompanyMoniker()+"</l1>");
			out.println("<l2>"+o.getRegionMoniker()+"</l2>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMRegion o, PrintWriter out) throws Exception {
		if ( args.containsKey("flat") || args.containsKey("details") ) {
			out.println("<l1>"+o.getCompanyMoniker()+"</l1>");
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMCompany o, PrintWriter out) throws Exception {
	}
	
	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMDisplayCategoryTemplate o, PrintWriter out) throws Exception {
		if ( !args.containsKey("flat") && args.containsKey("details") ) {
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMAffinityGroup o, PrintWriter out) throws Exception {
	    
		if ( args.containsKey("flat") || args.containsKey("details") ) {
	      // Only need to output the products this affinity group contains     
	      ArrayList products = o.getAffinityGroupProducts();
	      String productString = new String("");
	      
	      for (int i=0; i<products.size(); i++) {
	          if (i > 0)
	              productString += ",";
	          
	          productString += products.get(i);
	      }
	      if (products.size() > 0 ) 
	              out.println("<products>" + productString + "</products>");     
		}
	}

	/**
	 * Print an object's data in XML format.
	 * 
	 * @param server
	 * 		server connection object (current)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to use for output.
	 * @throws Exception
	 * 		thrown by anything that goes wrong while printing the object.
	 */
	public static void printObjectXML(RSMServer server, Properties args, RSMAffinitySubgroup o, PrintWriter out) throws Exception {
	    
		if ( args.containsKey("flat") || args.containsKey("details") ) {
	      // Only need to output the products this affinity subgroup contains     
	      ArrayList products = o.getAffinitySubgroupProducts();
	      String productString = new String("");
	      
	      for (int i=0; i<products.size(); i++) {
	          if (i > 0)
	              productString += ",";
	          
	          productString += products.get(i);
	      }
	      if (products.size() > 0 ) 
	              out.println("<products>" + productString + "</products>");     
		}
	}

	/**
	 * Print an object in XML format to the given PrintWriter.
	 * 
	 * @param server
	 * 		server connection (used to get info from the server)
	 * @param args
	 * 		command-line arguments
	 * @param o
	 * 		object to print
	 * @param out
	 * 		print writer to print out to
	 * @param parentObject
	 * 		reference to the parent object if any, null otherwise.
	 * @throws Exception
	 * 		anything can cause an exception.
	 */
	public static void printObject(RSMServer server, Properties args, RSMObject o, PrintWriter out, RSMObject parentObject) throws Exception {
		String when = args.getProperty("when", "-1");
		String all = args.getProperty("all", "false");
		String bstr = args.getProperty("blocksize", "500");
		int blocksize = 25;
		long whenL = -1;
		Timestamp whenTS = null;

		whenL = Long.parseLong(when);
		blocksize = Integer.parseInt(bstr);

		if ( whenL != -1 ) {
			whenTS = new Timestamp(whenL);
		}

		if ( o == null ) {
			return;
		}
		boolean visible = isVisible(args, o);
		if ( visible || all.equalsIgnoreCase("true") ) {
			out.println("<object>");
			printObjectXML(server, args, o, out, parentObject);
			if ( args.containsKey("flat") ) {
				out.println("</object>");
			}
		}
		if ( o instanceof RSMPlanogramGroup ) {
			if ( args.containsKey("members") ) {
				String where = args.getProperty("where", null);
				String order = args.getProperty("order", null);
				RSMObjectStream os = server.getObjectManager().getPOGStream((RSMPlanogramGroup)o, where, order);
				printObjects(server, args, os, out, o);
			}
		}
		if (o instanceof RSMSection) {
				if ( args.containsKey("details") ) {
					RSMSection so = (RSMSection)o;
					Vector assList = server.getObjectManager().getAssignments(so);
					for ( int i = 0 ; i < assList.size() ; i++ ) {
						RSMAssignment a = (RSMAssignment)assList.get(i);
						boolean recurse = true;
						if (whenTS == null) {
							; // Do Nothing 
						} else {
							if ( a.getStartDate() == null || a.getStartDate().after(whenTS) ) {
								recurse = false;
							}
							if ( a.getEndDate() != null && a.getEndDate().before(whenTS) ) {
								recurse = false;
							}
						}
						if ( recurse == true ) {
							boolean ass_visible = isVisible(args, (RSMAssignment)assList.get(i));
							if ( ass_visible || all.equalsIgnoreCase("true") ) {
								out.println("<object>");
								printObjectXML(server, args, (RSMObject)assList.get(i), out, parentObject);
								if ( args.containsKey("flat") ) {
									out.println("</object>");
								}
							}
							if ( args.containsKey("assignments") ) {
									RSMObject pog = server.getObjectManager().getObject(a.getPlanogramMoniker());	
									if ( pog != null ) {
										// Don't do a regular recursion.
										boolean pog_visible = isVisible(args, pog);
										if ( pog_visible || all.equalsIgnoreCase("true") ) {
											out.println("<object>");
											printObjectXML(server, args, pog, out, parentObject);
											if ( args.containsKey("flat") ) {
												out.println("</object>");
											}
										}
										// Now go just one level down below...
										int terminus = mapType(args.getProperty("term", "-1"));
										recurse = true;
										if ( terminus == pog.getType() ) {
											recurse = false;
										}
										if ( recurse ) {
											RSMObjectStream pos = server.getObjectManager().getChildObjectStream(pog);
											printObjects(server, args, pos, out, parentObject);
										}
										
										if ( (pog_visible || all.equalsIgnoreCase("true")) && !(args.containsKey("flat")) ) {
											out.println("</object>");
										}
									}
							}
							// Have to bound our recursion!
							if ( !(args.containsKey("flat")) && (ass_visible || all.equalsIgnoreCase("true")) ) {
								out.println("</object>");
							}
						}
					}
				}
			}
		
		if ( o.getType() == RSMConstants.PRODUCT_SPEC && args.containsKey("details") ) {
			if ( args.containsKey("recurse") ) {
				RSMProductSpec pso = (RSMProductSpec)o;
				Vector instances = server.getObjectManager().getSpecInstances(pso);
				for ( int i = 0 ; instances != null && i < instances.size() ; i++ ) {
					out.println("<object>");
					RSMObject po = (RSMObject)instances.get(i);
					printObjectXML(server, args, po, out, parentObject);
					out.println("</object>");
				}
			}
		}
		if ( o.getType() == RSMConstants.FIXTURE_SPEC && args.containsKey("details") ) {
			if ( args.containsKey("recurse")) {
				RSMFixtureSpec fso = (RSMFixtureSpec)o;
				Vector instances = server.getObjectManager().getSpecInstances(fso);
				for ( int i = 0 ; instances != null && i < instances.size() ; i++ ) {
					out.println("<object>");
					RSMObject fo = (RSMObject)instances.get(i);
					printObjectXML(server, args, fo, out, parentObject);
					out.println("</object>");
				}
			}
		}
		if ( o.getType() == RSMConstants.SUBFIXTURE_SPEC && args.containsKey("details") ) {
			if ( args.containsKey("recurse") ) {
				RSMSubFixtureSpec fso = (RSMSubFixtureSpec)o;
				Vector instances = server.getObjectManager().getSpecInstances(fso);
				for ( int i = 0 ; instances != null && i < instances.size() ; i++ ) {
					out.println("<object>");
					RSMObject fo = (RSMObject)instances.get(i);
					printObjectXML(server, args, fo, out, parentObject);
					out.println("</object>");
				}
			}
		}
		
		if ( o instanceof RSMPlanogram ) {
				RSMPlanogram pog = (RSMPlanogram)o;
				if ( args.containsKey("recurse") ) {
					Vector prodList = server.getObjectManager().getPOGProducts(pog, 2);
					for ( int i = 0 ; prodList != null && i < prodList.size() ; i++ ) {
						RSMObject po = (RSMObject)prodList.get(i);
						if ( isVisible(args, po) ) {
							out.println("<object>");
							printObjectXML(server, args, po, out, parentObject);
							out.println("</object>");
						}
					}
				}
				if ( visible ) {
				// Recursion boundary...
					if ( args.containsKey("details") && (!args.containsKey("noass")) ) {
						RSMPlanogram ao = pog;
						Vector assList = server.getObjectManager().getAssignments(ao);
						for ( int i = 0 ; i < assList.size() ; i++ ) {
							RSMAssignment a = (RSMAssignment)assList.get(i);
							boolean recurse = true;
							if (whenTS == null){
								; //Do nothing
							} else {
								if ( a.getStartDate() == null || a.getStartDate().after(whenTS) ) {
									recurse = false;
								}
								if ( a.getEndDate() != null && a.getEndDate().before(whenTS) ) {
									recurse = false;
								}
							}
							if ( recurse == true ) {
								out.println("<object>");
								printObjectXML(server, args, (RSMObject)assList.get(i), out, parentObject);
								out.println("</object>");
							}
						}
					}
				}
			}
	
		if ( o instanceof RSMProductClass ) {
			RSMProductClass po = (RSMProductClass)o;
			int prodlevel = mapType(args.getProperty("prodlevel", "-1"));
			if ( prodlevel != (-1) && prodlevel == po.getType() ) {
				RSMObjectStream pstream = server.getObjectManager().getProductStream(po);
				Vector sub = null;
				sub = pstream.getNextObjectBlock(blocksize);
				while ( sub != null ) {
					for ( int i = 0 ; i < sub.size() ; i++ ) {
						RSMObject ppo = (RSMObject)sub.get(i);
						printObject(server, args, ppo, out, parentObject);
					}
					sub = pstream.getNextObjectBlock(blocksize);
				}
			}
		}
		
		if ( o instanceof RSMSectionMaster ){
			if (args.containsKey("instances")) {
				Vector instances = server.getObjectManager().getSections((RSMSectionMaster)o);
				if ( instances != null ) {
					for ( int i = 0 ; i < instances.size() ; i++ ) {
						out.println("<object>");
						printObjectXML(server, args, (RSMObject)instances.get(i), out, parentObject);
						out.println("</object>");
					}
				}
			}
		}
		// If we are recursing, we must have "recurse" set in our args.
		// Recursion guard.
		if ( args.containsKey("recurse") ) {
			int terminus = mapType(args.getProperty("term", "-1"));
			boolean recurse = true;
			if ( terminus != (-1) && o.getType() == terminus ) {
				recurse = false;
			}
			try {
				if ( recurse ) {
					RSMObjectStream os = server.getObjectManager().getChildObjectStream(o);
					printObjects(server, args, os, out, o);
				}
			} catch ( Exception e ) {
				// Catch exceptions and ignore them:
				// Some objects don't have children....
				e.printStackTrace();
			}
		}

		if ( (visible || all.equalsIgnoreCase("true")) && !(args.containsKey("flat")) ) {
			out.println("</object>");
		}
	}

	/**
	 * Map strings to RSM object type ints.
	 * 
	 * @param type
	 * 		type as input in as a string
	 * @return
	 * 		they RSM type number, (int) -1 on error.
	 */
	public static int mapType(String type) {
            return RSMUtils.mapType(type);
	}

        /**
	 * Method: isVisible()
	 * Description: Determines whether or not to print out a particular RSMAssignment object.
	 */
	private static boolean isVisible(Properties args, RSMAssignment o) {
		String tspec = args.getProperty("target", null);
		if ( tspec == null ) {
			return true;
		} else {
			int target = mapType(tspec);
			// If we are asking to print out a plan group or version group or something, we shouldn't print out assignments.
			if (target != RSMConstants.PLANOGRAM && target != RSMConstants.SECTION) {
	     		return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Method: isVisible()
	 * Description: Determines whether or not to print out a particular RSMObject
	 * new version of this that will handle the new target=section:subtargets
	 * which means that we traverse down thru assignments from the stores
	 */
	private static boolean isVisible(Properties args, RSMObject o) {
		String moniker = args.getProperty("moniker", null);
		if ( moniker != null && moniker.equalsIgnoreCase(o.getMoniker()) ) {
			return true;
		}
		String tspec = args.getProperty("target", null);
		if ( tspec == null ) {
			return true;
		}
		int target = mapType(tspec);
		boolean subtargets = args.containsKey("subtargets");
		
		if ( !(subtargets) ) {
			args.setProperty("term", tspec);
		}
		
		// If we are asking to print out assignments we must turn on -assignments
		//  only when passed an object that is 'above' or 'equal to' the section level in the hierarchy
		//  and the target is at or below the planogram level.
		if ( o.getType() <= 7 && target >= 8 ) {
			args.setProperty("assignments", "true");
		}

		if ( o.getType() >= target ) {
			return true;
		}
		
		return false;
	}

	/**
	 * Print out command line help for the list command.
	 * 
	 * @param out
	 * 		print writer used for output
	 */
	public static void doCommandHelp(PrintWriter out) {
		out.println();
		
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println(bundle.getString("ListUsage.txt"));
	}	
	
	/**
	 * Test a UPC style string for validity.
	 * 
	 * @param upc
	 * 		string to test
	 * @return
	 * 		true if valid, false if not valid.
	 */
	public static boolean isValidUPC(String upc) {
		for ( int i = 0 ; i < upc.length() ; i++ ) {
			if ( ! (Character.isDigit(upc.charAt(i))) ) {
				return false;
			}
		}
		switch ( upc.length() ) {
			case 6: break;
			case 7: break;
			case 8: break;
			case 10: upc = "0"+upc; break;
			case 11: break;
			case 12: break;
			case 13: break;
			default : return false;
		}
		return true;
	}
}
