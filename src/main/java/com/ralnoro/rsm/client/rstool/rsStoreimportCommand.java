/*
 * Imports a store under a parent district, reading the store data either inline from dat or from a
 * file built from location and name. Outside xml mode it first declares the macro variables
 * rsm_error, new_moniker, rsm_rc and rsm_import_time so later %let lines and error reports have
 * targets, then fills them with the result; in xml mode it prints message, moniker, id, name and
 * time elements instead. The elapsed import time is measured only around importStore.
 * generateErrorMessage formats the missing-parent error for debug, xml or macro output.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/** Command to call the Store Import in RSMTransporter */

public class rsStoreimportCommand implements rsCommandInterface
{
    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {
         // dat is read before the try so the catch can tell which input path failed.
         String dat = null;
         dat = cmdLineArguments.getProperty ("dat", null);
         try{
        	 boolean xml = cmdLineArguments.containsKey("xml");
	         if (!xml)
	         {
	             out.println ("%global rsm_error;");
	             out.println ("%global new_moniker;");
	             out.println ("%global rsm_rc;");
	             out.println ("%global rsm_import_time;");
	             out.println ("%let rsm_error=;");
	         }
	         // get the parent moniker
        	String parent = cmdLineArguments.getProperty ("parent");
        	if(parent==null) {
        		generateErrorMessage (xml, out, debug, "ERROR: A parent moniker must be specified." );
        		return;
        	}
        	// The parent must be a district; any other object type makes the cast throw, which the
        	// catch below handles like an import failure.
        	RSMDistrict district=(RSMDistrict)server.getObjectManager().getObject(parent);
        	
            if(dat==null) {
                	String fileName=cmdLineArguments.getProperty("name", null);
                	// Without both name and location the command prints only the help text, which
                	// is a blank line, and exits.
                	if(fileName==null) {
                		doCommandHelp(out);
                		return;
                	}
                	String location=cmdLineArguments.getProperty("location", null);
                	if(location==null) {
                		doCommandHelp(out);
                		return;
                	}
                	// presuming "location" is a local path, make file URL
                	location = rsTool.locationURL(location);
                	// The file path is the URL from locationURL joined to the name with a slash.
                	String filePath=location + "/" + fileName;
                	//read this file into an inputstream
                	URL url = new URL(filePath);
                    URLConnection c = url.openConnection();
                    c.connect();
                    InputStream is = c.getInputStream();
                    
	                long stime=System.currentTimeMillis();
	                RSMTransporter transporter=new RSMTransporter(server,out);
	                RSMStore store=transporter.importStore(is, district);
	                long etime=System.currentTimeMillis();
	                // A null store on the file path prints nothing, leaving rsm_rc without a
	                // value.
	                if( store!=null ) {
	                	if (!xml) {
	                		out.println ("%let rsm_rc=0;");
	                		out.println ("%let new_moniker=" + store.getMoniker () + ";");
	                		out.println ("%let rsm_import_time=" + (etime - stime) + ";");
	                	} else {
	                	out.println ("<message>Import succeeded</message>");
	                	out.println ("<moniker>"+store.getMoniker ()+"</moniker>");
	                	out.println ("<id>"+rsTool.escape(store.getId ())+"</id>");
	                	out.println ("<name>"+rsTool.escape(store.getName ())+"</name>");
	                	out.println ("<time>"+(etime - stime)+"</time>");
	                	}
	                }
            }else{ //if(dat==null)
	            	// Inline data is encoded as UTF-8 before it is handed to the transporter.
	            	ByteArrayInputStream bais = new ByteArrayInputStream(dat.getBytes("UTF-8"));
	                long stime=System.currentTimeMillis();
	                RSMTransporter transporter=new RSMTransporter(server,out);
	                RSMStore store=transporter.importStore(bais, district);
	                long etime=System.currentTimeMillis();
                    if (!cmdLineArguments.containsKey("xml")) {
                		out.println ("%let rsm_rc=0;");
                		out.println ("%let new_moniker=" + store.getMoniker () + ";");
                		out.println ("%let rsm_import_time=" + (etime - stime) + ";");
                	}
	                else
		            {
	                	out.println ("<message>Import succeeded</message>");
	                	out.println ("<moniker>"+store.getMoniker ()+"</moniker>");
	                	out.println ("<id>"+rsTool.escape(store.getId ())+"</id>");
	                	out.println ("<name>"+rsTool.escape(store.getName ())+"</name>");
	                	out.println ("<time>"+(etime - stime)+"</time>");
		            }
            }
         }catch(Exception e){
        	 // Failures on the inline path are rethrown to the caller, so only file-based imports
        	 // report through rsm_rc and rsm_error.
        	 if(dat!=null) {
        		 throw e;
        	 }
        	 if( !cmdLineArguments.containsKey("xml") ) {
        		 out.println ("%let rsm_rc=-1;");
        		 // When the exception has a cause, the cause's message is written to rsm_error in
        		 // place of the outer message.
        		 if(e.getCause()!=null) {
        			 out.println ("%let rsm_error="+e.getCause().getMessage()+";");
        		 }else {
        			 out.println ("%let rsm_error="+e.getMessage()+";");
        		 }
        	 }else if (cmdLineArguments.containsKey ("xml")){
        		  out.println ("<error>"+rsTool.escape (e.getMessage ())+"</error>");
        	 }
         }
 	}
 
    /**
     * In debug mode the message goes only to standard output and nothing is written to out;
     * otherwise it is wrapped in error tags for xml or emitted as a %put statement.
     */
    public static void generateErrorMessage (boolean xml, PrintWriter out, boolean debug, String message)
    {
        if (debug)
        {
            System.out.println (message);
        }
        else if ( xml)
        {
          out.println ("<error>");
          out.println (message);
          out.println ("</error>");
        }
        else
        {
          out.println ("%put "+message+";");
        }
    }

    public static void doCommandHelp (PrintWriter out)
    {
        out.println ();
    }
}
