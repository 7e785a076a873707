/*
 * Exports one store, named by the moniker option, through an RSMTransporter that is given out
 * along with the server.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;

import java.io.PrintWriter;
import java.util.Properties;

/** Command to call the Store Export in RSMTransporter */

public class rsStoreexportCommand implements rsCommandInterface
{
    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {
        try
        {
        	String storeMoniker = cmdLineArguments.getProperty ("moniker");
        	if(storeMoniker==null) {
        		// A missing moniker is raised as an exception so that the same catch reports it as
        		// it does transporter failures, printing the message rather than rethrowing.
        		throw new Exception ("A store moniker must be supplied");
        	}
        	//call the rsm transporter stuff
        	RSMTransporter transporter=new RSMTransporter(server,out);
        	transporter.exportStore(storeMoniker);
        } catch (Exception e){
            rsTool.postError (out, e.getMessage ());
            if (debug)
                e.printStackTrace (out);
        }
    }
    
    public static void doCommandHelp (PrintWriter out)
    {
        out.println ();
    }
}
