/*
 * Calls the object manager's resetDB and prints the log text it returns. A failure is reported
 * only through rsTool.postError, with no XML tags or stack trace.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;

import java.io.PrintWriter;
import java.util.Properties;

public class rsResetCommand implements rsCommandInterface  {
	
	public static void doCommand(RSMServer server,
			                     Properties cmdLineArguments,
			                     boolean debug, 
			                     PrintWriter out) throws Exception {
		try {
			String log = server.getObjectManager().resetDB();
			out.println(log);
		}
		catch(Exception e) {
			rsTool.postError(out,e.getMessage());
		}
	}

	public static void doCommandHelp(PrintWriter out) {
	}

}
