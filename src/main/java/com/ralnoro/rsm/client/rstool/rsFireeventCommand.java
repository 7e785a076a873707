/*
 * Fires a server notification carrying a message and, optionally, an object and a scenario looked
 * up by moniker. A missing or blank message makes the command return without output. Each given
 * moniker is purged from the object manager before it is fetched. A failed lookup prints a stack
 * trace and leaves that entry out of the parameters. Errors from firing the notification itself
 * propagate to the caller.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Handles &lt;rstool type='fireevent' msg='msg' moniker='...' scenario='...' /&gt; command lines.
 */

public class rsFireeventCommand implements rsCommandInterface {
	
	static ResourceBundle resourceBundle;

	static {
		try {
			resourceBundle = RSMUtils.getResourceBundle(rsPogloadCommand.class);
		} catch (Exception e) {;}
	}

	public static void doCommand(RSMServer rsmServer, Properties argV, boolean debug, PrintWriter out) throws Exception {
		
		String msg = argV.getProperty( "msg", null );
		// The message is trimmed, so "  done " is sent as "done".
		if( msg == null || msg.trim().length() == 0 )return;
		msg = msg.trim();
	
		String moniker = argV.getProperty( "moniker", null );
		String scenario = argV.getProperty( "scenario", null );
	
		RSMObject monikerObject = null;
		RSMObject scenarioObject = null;
	
		if( moniker != null && moniker.length() > 0){
			try {
				RSMObjectManager mgr = rsmServer.getObjectManager();
				// The purge runs before getObject for the same moniker; the scenario below follows
				// the same order.
				mgr.purgeByMoniker(moniker);
				monikerObject = mgr.getObject( moniker );
			}
			catch( Exception e ){ e.printStackTrace(); }
		}
		
		if( scenario != null && scenario.length() > 0 ){
			try {
				RSMObjectManager mgr = rsmServer.getObjectManager();
				mgr.purgeByMoniker(scenario);
				scenarioObject = mgr.getObject( scenario );
			}
			catch( Exception e ){ e.printStackTrace(); }
		}
		
		// The keys "object" and "scenario" are added only for objects that were found. For
		// example, if only the moniker resolved, params holds one entry.
		Properties params = new Properties();
		
		if( monikerObject != null ) params.put( "object", monikerObject );
		if( scenarioObject != null ) params.put( "scenario", scenarioObject );
		
		rsmServer.fireServerNotification( msg, params );
	}

	public static void doCommandHelp(PrintWriter out) {
		out.println();
		out.println(rsTool.getResourceBundle().getString("FireeventUsage.txt"));
	}
}
