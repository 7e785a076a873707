/*
 * Sets auto_failure_id and error_message on one auto_results row through a JDBC connection built
 * from the server's jdbc_v5 storage properties. The row id comes from 'ari', the failure id from
 * 'value' (default 6) and the message from 'msg'. The UPDATE uses bind parameters against the
 * table name from JDBCManagerUtils.getTableSpecLocal. Success prints nothing; a failure prints an
 * error, and finally closes the connection on both paths.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.ResourceBundle;

public class rsAutofailureCommand implements rsCommandInterface
{
    public rsAutofailureCommand()
    {
        
    }
    
    /**
     * Sets the auto failure id and error message of an auto results row
     * 
     * @param server - rsm connection to server
     * @param cmdLineArguments - command line arguments, to limit actions
     * @param out - output stream to write to
     * @throws Exception
     */
    public static void doCommand( RSMServer server,
                                  Properties cmdLineArguments,
                                  boolean debug,
                                  PrintWriter out) throws Exception
    {
        // Declared outside the try so that finally can close it; it stays null when the input
        // checks fail, so no connection is opened in that case.
        Connection c=null;
        try
        {
            Properties sprops = server.getServerProperties();
            String driver = sprops.getProperty("rsm.storage.format.jdbc_v5.driver","");
            String uri = sprops.getProperty("rsm.storage.format.jdbc_v5.uri","");
            String user = sprops.getProperty("rsm.storage.format.jdbc_v5.userid","");
            String pass = sprops.getProperty("rsm.storage.format.jdbc_v5.password","");
            

           // -1 stands for an absent 'ari'. A non-numeric ari or value throws
           // NumberFormatException, which the catch reports. value is parsed before the ari check,
           // so a bad value is reported even when ari is missing.
           int auto_results_id = Integer.parseInt( cmdLineArguments.getProperty("ari","-1") );
           String value = cmdLineArguments.getProperty("value","6");
           String msg = cmdLineArguments.getProperty("msg","");
           // Single quotes become backticks and outer whitespace is dropped: " it's late " is
           // stored as "it`s late".
           msg = msg.replace('\'','`');
           msg = msg.trim();
           int valueL = Integer.parseInt(value);
           
           if ( auto_results_id == -1 )
           {
               throw new Exception("Auto results id not specified.");
           }

           // The connection is opened only after the inputs have passed their checks.
           c = RSMUtils.getDataConnection(driver, uri, user, pass, null);

             String sql = "";
             
             String auto_results = JDBCManagerUtils.getTableSpecLocal(c, "auto_results", sprops);
             
             
            sql = "UPDATE " + auto_results + " SET auto_failure_id=?,error_message=? ";
            sql+=" WHERE auto_results_id=?";
            
            // With debug the SQL text is echoed, escaped, in a <sql> element, with the
            // placeholders still shown as ?.
            if ( debug ) { out.println("<sql>"+rsTool.escape(sql)+"</sql>"); }

            PreparedStatement s = c.prepareStatement( sql );
            // Parameters follow the placeholder order: failure id, message, then row id. For
            // example, ari=42 with the other defaults sets auto_failure_id=6 and an empty
            // error_message on row 42.
            s.setInt( 1, valueL );
            s.setString( 2, msg );
            s.setInt( 3, auto_results_id );
            s.execute();
           
        }
        catch ( Exception e )
        {
            if ( cmdLineArguments.containsKey("xml")) out.println("<error>");
            
            rsTool.postError(out,e.getMessage());
            if ( debug ) e.printStackTrace(out);
            
            if ( cmdLineArguments.containsKey("xml")) out.println("</error>");
        }
        finally
        {
            // Runs on success and on failure; an exception from close() leaves doCommand, because
            // finally is outside the catch.
            if ( c != null ) c.close();
        }
    }
    
    public static void doCommandHelp(PrintWriter out)
    {
        out.println();
        ResourceBundle bundle = rsTool.getResourceBundle();
        // The usage text is read from rsTool's bundle under the key AutofailureUsage.txt.
        out.println( bundle.getString("AutofailureUsage.txt") );
    }
    
}
