package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Locate product command class.
 *
 */
public class rsLocateproductCommand implements rsCommandInterface
{
    /**
     * Implement locate product functionality.
     * @param server Server to talk to.
     * @param cmdLineArguments Command line arguments.
     * @param debug Should we emit debugging messages too?
     * @param out The stream to use for all communications, input and output.
     * @throws Exception Thrown on processing errors.
     */
    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {
    	System.currentTimeMillis();
    	RSMObjectManager omgr = server.getObjectManager();

    	if (cmdLineArguments.containsKey("flush"))
    	{
    		omgr.releaseCache(false);
    	}
    	
    	String storeMoniker = cmdLineArguments.getProperty("store", null);
    	String searchString = cmdLineArguments.getProperty("where", null);

    	List results = omgr.getProductLocationInfo(searchString, storeMoniker);
    	
    	Iterator iter = results.iterator();
    	
    	while(iter.hasNext()) {
    		Vector v = (Vector)iter.next();
    		
    		Iterator i = v.iterator();
    		
    		while(i.hasNext()) {
    			RSMObject o = (RSMObject)i.next();
    	    	rsListCommand.printObject(server, cmdLineArguments, o, out, null);			
    		}    		
    	}
    	
      	return;    	
    }

    public static void doCommandHelp (PrintWriter out)
    {
        out.println();
        out.println(rsTool.getResourceBundle().getString("LocateproductUsage.txt"));
    }

}
