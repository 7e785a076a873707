package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 *					rsParentageCommand.java
 * 
 * Prints the child, own and parent type codes of a type as SAS macro variables.
 */
public class rsParentageCommand implements rsCommandInterface {

    /**
     * Prints three SAS %let statements. All exceptions are swallowed, so a failed lookup prints
     * nothing at all.
     */
    public static void doCommand ( RSMServer server, Properties cmdLineArguments,
				   boolean debug, PrintWriter out) throws Exception {

	/**
	 * 1a.   Attempt to look up the parentage of the specified type
	 */
	try {
	    
	    /* Which type is requested? */
	    String typeStr = cmdLineArguments.getProperty("type", "gma");
	    // The type defaults to "gma" and is mapped the same way the list command maps types.
	    int type = rsListCommand.mapType(typeStr);
	    
	    /* Get a reference to the type map */
	    RSMTypeMap map = server.getObjectManager().getTypeMap();
	    
	    /* if it exists, generate the macro variable values */
	    if (map != null) {
		// Nothing is printed when the server has no type map.
		out.println("%let ChildTypeCode=" + map.getChildType(type) + ";");
		out.println("%let TypeCode=" + type + ";");
		out.println("%let ParentTypeCode=" + map.getParentType(type) + ";");
	    }
	} catch (Exception e) {}
    }

    
    /**
     * prints usage message
     */
    public static void doCommandHelp(PrintWriter out) {
	out.println();
	ResourceBundle bundle = rsTool.getResourceBundle();
	out.println(bundle.getString("ParentageUsage.txt"));
    }
}
