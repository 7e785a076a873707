/*
 * Copies a thread dump into the given writer, taken either from this JVM or from the connected
 * server, by spooling it through a temporary file that is read back as UTF-8 and then deleted.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.ThreadUtils;

import java.io.File;
import java.util.Properties;

public class rsThreadsCommand implements rsCommandInterface {

    public rsThreadsCommand() {
    }

    public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, java.io.PrintWriter out)
    throws Exception {
        // Only the presence of the local argument counts, not its value.
        if (cmdLineArguments.containsKey("local")) {
			File t = File.createTempFile("threads", ".txt");
			java.io.PrintStream pout = new java.io.PrintStream(new java.io.FileOutputStream(t),true,"UTF-8");
			ThreadUtils.threadDump(pout);
			// Closing before the file is reopened makes sure every dumped byte is on disk.
			pout.close();
			java.io.FileReader reader = new java.io.FileReader(t, java.nio.charset.StandardCharsets.UTF_8);
			com.ralnoro.rsm.rmi.RSMUtils.copyUtil(reader,out);
			reader.close();
			t.delete();
        }
        else {
			File t = File.createTempFile("threads", ".txt");
			RSMStream rs = server.threadDump();
			RSMStreamAdapter adapter = new RSMStreamAdapter(rs);
        	// The remote dump arrives as a byte stream.
        	RSMUtils.copyStream(adapter,new java.io.FileOutputStream(t));
			java.io.FileReader reader = new java.io.FileReader(t, java.nio.charset.StandardCharsets.UTF_8);
			com.ralnoro.rsm.rmi.RSMUtils.copyUtil(reader,out);
			reader.close();
			t.delete();
    	}
    }

	/**
	 * Because this one-argument form exists, the help path prints the common usage and nothing
	 * more, without opening a server connection.
	 */
	public static void doCommandHelp(java.io.PrintWriter out) {
	}

}
