/*
 * Streams an object's shape to the HTTP response, so it runs only when the caller has stored an
 * HttpServletResponse in the argument Properties. The object is chosen by moniker and looked up
 * through the object manager, or otherwise by a shape name passed straight to getObjectShape.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;

public class rsShapeloadCommand implements rsCommandInterface
{
    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {
    	
    	// The response is fetched with get rather than getProperty because it is a non-string
    	// value in the Properties table.
    	HttpServletResponse response=(HttpServletResponse)cmdLineArguments.get("HttpServletResponse");
    	if(response==null) {
    		throw new Exception("Action only valid in the web version of rstool.");
    	}
    	
        try
        {
	        // moniker wins over shape, and with neither option nothing is written to the response.
	        if( cmdLineArguments.getProperty("moniker",null)!=null ) {
		        RSMObject o=server.getObjectManager().getObject(cmdLineArguments.getProperty("moniker"));
		        RSMStream rstream=server.getObjectShape(o);
		        if( rstream!=null ) {
		        	RSMStreamAdapter adapter=new RSMStreamAdapter(rstream);
		        	RSMUtils.copyStream(adapter,response.getOutputStream());
		        }else {
		        	// A missing shape still copies an empty stream, so the response body is empty
		        	// rather than an error.
		        	RSMUtils.copyStream(new ByteArrayInputStream(new byte[] {}), response.getOutputStream());
		        }
	        }else if(cmdLineArguments.getProperty("shape",null)!=null) {
		        RSMStream rstream=server.getObjectShape(cmdLineArguments.getProperty("shape"));
		        if( rstream!=null ) {
		        	RSMStreamAdapter adapter=new RSMStreamAdapter(rstream);
		        	RSMUtils.copyStream(adapter,response.getOutputStream());
		        }else {
		        	RSMUtils.copyStream(new ByteArrayInputStream(new byte[] {}), response.getOutputStream());
		        }
	        }
        }catch(Exception e) {
        	throw e;
        }
        
    }

    public static void doCommandHelp (PrintWriter out)
    {
        out.println ();
        ResourceBundle bundle = rsTool.getResourceBundle ();
        out.println (bundle.getString ("ImageLoadUsage.txt"));
    }
}
