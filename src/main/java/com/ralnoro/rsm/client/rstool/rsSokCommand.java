/*
 * Disables two type mappings in the object manager's type map and stores the changed map back on
 * the server.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;

import java.io.PrintWriter;
import java.util.Properties;

public class rsSokCommand implements rsCommandInterface
{
    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
    {
        try
        {
            // disable the type mappings 6 and 23
            RSMTypeMap map =  server.getObjectManager().getTypeMap();
            RSMTypeMapping mapping = map.getTypeMapping(RSMConstants.AREA);
            mapping.setEnabled(false);
            mapping = map.getTypeMapping(RSMConstants.SUBCATEGORY5);
            mapping.setEnabled(false);
            // setTypeMap is called once, after both mappings are changed, so they are submitted
            // together.
            server.getObjectManager().setTypeMap(map);
        }catch(Exception e) {
        	// The trace is printed to standard error before the exception is rethrown to the
        	// caller.
        	e.printStackTrace();
        	throw e;
        }
        
    }
	public static void doCommandHelp (PrintWriter out)
    {
    	
    }
    
}
