/*
 * Runs one ad-hoc SQL query against the server's jdbc_v5 storage database and prints the rows, as
 * a map through rsDataCommand.emitRSMap when the map option is present or as XML otherwise. The
 * query text comes from sql or, failing that, dat, and any {{name}} placeholders are first
 * replaced with resolved table names.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

public class rsSqlCommand implements rsCommandInterface
{
    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {
    	Connection c = null;
        try
        {
        	Properties sprops = server.getServerProperties ();
            String driver = sprops.getProperty ("rsm.storage.format.jdbc_v5.driver", "");
            String uri = sprops.getProperty ("rsm.storage.format.jdbc_v5.uri", "");
            String user = sprops.getProperty ("rsm.storage.format.jdbc_v5.userid", "");
            String pass = sprops.getProperty ("rsm.storage.format.jdbc_v5.password", "");
    
            String sql = cmdLineArguments.getProperty("sql",null);
            if(sql==null) {
            	sql = cmdLineArguments.getProperty("dat",null);
            }
            
            c = RSMUtils.getDataConnection (driver, uri, user, pass, null);
    	    Statement s = c.createStatement();
    	    //call the function to resolve relative tables eg of the form {{name_of_table}}
    	    sql = resolveTables(c,sprops,sql);
    	    ResultSet rs = s.executeQuery(sql);
    	    if (cmdLineArguments.containsKey ("map"))
                rsDataCommand.emitRSMap (rs, out);
            else
                rsDataCommand.convertRSToXML (rs, out);
            rs.close();
    	    s.close();
    
        }
        catch (Exception e)
        {
        	// Errors are not rethrown: they appear inside error tags in xml mode, or otherwise
        	// inside a comment block preceded by an options statement.
        	if (cmdLineArguments.containsKey ("xml"))
                out.println ("<error>");
            else
            {
                out.println ("options source notes;");
                out.println ("/* START SQL ERROR ");
            }
            rsTool.postError (out, e.getMessage ());
            if (debug)
                e.printStackTrace (out);
            if (cmdLineArguments.containsKey ("xml"))
                out.println ("</error>");
            else
                out.println ("  END SQL ERROR */");
        }finally {
        	// The empty catch also absorbs the NullPointerException raised when the connection was
        	// never opened.
        	try {
        		c.close();
        	}catch(Exception e) {
        		
        	}
        }
    }
    
    
    /**
     * Replaces each {{name}} with the table spec returned by getTableSpecLocal; for example,
     * select * from {{ga_scorecard}} resolves ga_scorecard once, and replaceAll substitutes every
     * occurrence of that placeholder. An opening {{ with no later }} throws, and a null sql fails
     * at the first indexOf.
     */
    private static String resolveTables(Connection c,Properties sprops,String sql) throws Exception {
    	
    	//relative tables are of the form {{table_name}}
    	String buffer=sql; //local buffer
    	int pos=buffer.indexOf("{{");
    	int endpos=-1;
    	while(pos!=-1){
    		endpos=buffer.indexOf("}}", pos);
    		if(endpos==-1) {
    			throw new Exception("Unable to resolve tables");
    		}
    		String construct=buffer.substring(pos,endpos+2);
    		construct=construct.substring(2,construct.length()-2); //strip {{ and }}
    		String table=JDBCManagerUtils.getTableSpecLocal(c, construct, sprops);
    		//put in regex stuff
    		construct="\\{\\{"+construct+"\\}\\}";
    		buffer=buffer.replaceAll(construct, table);
    		//mark progress
    		pos=buffer.indexOf("{{",pos+table.length()); //from previous pos to skip already met tables
    	}
    	
    	return(buffer);
    	
    }
    

    public static void doCommandHelp (PrintWriter out)
    {
    	
    }
    
}
