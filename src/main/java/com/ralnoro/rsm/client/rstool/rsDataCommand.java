package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Class to implement data retrieval.
 */
public class rsDataCommand implements rsCommandInterface {
	
	
	/**
	 * Perform a data command get the data from the store
	 * 
	 * @param server
	 *            A handle to the RSMServer to read the data from.
	 * @param cmdLineArguments
	 *            Command line arguments:<p>
	 *            -store <factstorename> <br>
	 *            -table <tablename> <br>
	 *            -merch <merchname> <br>
	 *            -level <levelname> <br>
	 *            -vars <varlist> <br>
	 *            -where <WHERE clause> 
	 * @param debug
	 *            A boolean to tell this method to print debugging information.
	 * @param out
	 *            The output the messages should be sent to.
	 */
	@SuppressWarnings("unused")
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
    	Connection c = null;
    	try {
    		Properties sprops = server.getServerProperties();
    		
    		String driver = sprops.getProperty("rsm.storage.format.jdbc_v5.driver", "");
    		String uri = sprops.getProperty("rsm.storage.format.jdbc_v5.uri", "");
            String user = sprops.getProperty("rsm.storage.format.jdbc_v5.userid", "");
            String pass = sprops.getProperty("rsm.storage.format.jdbc_v5.password", ""); 
    
            String table = cmdLineArguments.getProperty("table");
            String store = cmdLineArguments.getProperty("store",null);
            String merch = cmdLineArguments.getProperty("merch",null);
            String level = cmdLineArguments.getProperty("level",null);
            String vars = cmdLineArguments.getProperty("vars","*");
            String where = cmdLineArguments.getProperty("where",null);
                        
            if (vars == null || vars.trim().length() == 0) {
            	vars = "*";
            }
            if (where == null || where.trim().length() == 0) {
            	where=(String)null;
            }
            
			c = RSMUtils.getDataConnection(driver, uri, user, pass, null);
			
	        Statement s = c.createStatement();
	       	
	        String sql = "";
	        
	        table=JDBCManagerUtils.getTableSpecLocal(c, table, sprops);
	        sql = "select " + vars + " from " + table;
	        // A map only needs the column metadata, so select no rows
	        if (cmdLineArguments.containsKey("map")) {
	        	where = "1=2";
	        }
	        if (where != null) {
	        	sql = sql + " where (" + where + ")";
	        }
	        if (debug) out.println("<sql>" + rsTool.escape(sql) + "</sql>");
	        
	        ResultSet rs = s.executeQuery(sql);
	        
	        if (cmdLineArguments.containsKey("map")) {
	        	emitRSMap(rs, out);
	        } else {
	        	convertRSToXML(rs, out);
	        }
	       
		} catch (Exception e) {
			if (cmdLineArguments.containsKey("xml")) {
				out.println("<error>");
			}
		    
	        rsTool.postError(out, e.getMessage());

	        if (debug) {
	            e.printStackTrace(out);
	        }
	        
			if (cmdLineArguments.containsKey("xml")) {
				out.println("</error>");
			}
		} finally {
			if ((c != null)) {
				c.close();
			} 
		} 
	}
	
	/**
	 * Display command usage help to the user.
	 * 
	 * @param out
	 *            Where to write the help messages to
	 */
	public static void doCommandHelp(PrintWriter out) {
	    out.println();
	    ResourceBundle bundle = rsTool.getResourceBundle();
	    out.println(bundle.getString("DataUsage.txt"));
	}
	
	/**
	 * Emit a ResultSet as an RS Map
	 * @param rs ResultSet to convert to RS Map
	 * @param out Where to write the map to
	 * @throws Exception
	 */
	public static int emitRSMap(ResultSet rs, PrintWriter out) throws Exception {
		String var;
		int rc = 0;
		
        // Head of SXLE Map
        out.println("<SXLEMAP xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"SXLEMAP\" version=\"1.2\" xsi:noNamespaceSchemaLocation=\"http://www.ralnoro.com/xml/schema/sxle12.xsd\">");
        out.println("<TABLE name=\"DATA\">");
        out.println("<TABLE-PATH syntax=\"XPath\">/rstool/TABLE</TABLE-PATH>");
		int i=0;
        ResultSetMetaData rsmd=null;;
        
        rsmd = rs.getMetaData();
        int cc = rsmd.getColumnCount();
        
        for(i=1;i<=cc;i++) { 
        	// Determine datatype for SXLE Map entry
   	        var=rsmd.getColumnName(i).toUpperCase();
   	        out.println("<COLUMN name=\"" + var + "\">");
        	out.println("<PATH syntax=\"XPath\">/rstool/TABLE/" + var + "</PATH>");
        	int type = rsmd.getColumnType(i);
        	int precision = rsmd.getPrecision(i);
        	if (precision <= 0) precision = 256;
        	switch (type) {
        	case Types.BIGINT:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.INTEGER:
            case Types.NUMERIC:
            case Types.REAL:
            	out.println("<TYPE>numeric</TYPE>");
            	out.println("<DATATYPE>double</DATATYPE>");
            	break;
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.DATE:
            	out.println("<TYPE>numeric</TYPE>");
            	out.println("<DATATYPE>dateTime</DATATYPE>");
            	out.println("<FORMAT width=\"26\">IS8601DT</FORMAT>");
            	out.println("<INFORMAT width=\"26\">IS8601DT</INFORMAT>");
                break;
            default:
            	out.println("<TYPE>character</TYPE>");
            	out.println("<DATATYPE>string</DATATYPE>");
            	out.println("<LENGTH>" + precision + "</LENGTH>");
            }
            out.println("</COLUMN>");
        }
        out.println("</TABLE>");
        out.println("</SXLEMAP>");
        return rc;
	}

	/**
	 * Emit a ResultSet as an XML Form
	 * @param rs ResultSet to convert to XML
	 * @param out Where to write the XML to
	 * @throws Exception
	 */
	public static int convertRSToXML(ResultSet rs, PrintWriter out) throws Exception {
		boolean emit = true;
		String openTag = "<TABLE>";
		String closeTag = "</TABLE>";
		int i=0;
        ResultSetMetaData rsmd=null;
        
        rsmd = rs.getMetaData();
        int cc = rsmd.getColumnCount();
        
        int count=0;
        
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        
        while (rs.next()) {
        	
        	if (emit) {
        		out.println(openTag);
        		for(i=1;i<=cc;i++) { 
           	        String tag=rsmd.getColumnName(i).toUpperCase();
           	        out.print("<" + tag + ">");
           	        if (rs.getObject(i) != null) {
           	        	String value = rs.getObject(i).toString().trim();
           	        	int type = rsmd.getColumnType(i);
           	        	if ((type == Types.TIMESTAMP)) {
           	        		Timestamp ts = rs.getTimestamp(i);
           	        		value = sf.format(ts);
           	        	} else if ((type == Types.TIME)) {
           	        		Time ts = rs.getTime(i);
           	        		value = sf.format(ts);
           	        	} else if ((type == Types.DATE)) {
           	        		Date ts = rs.getDate(i);
           	        		value = sf.format(ts);
           	        	}

           	        	out.print(rsTool.escape(value));
           	        }
           	        out.println("</" + tag + ">");
        		}
        		out.println(closeTag);
        	}
        }
        return count;
	}
}
