/*
 * Fetches a log from the RSM server as a stream and dumps it to the writer. The server log is read
 * unless a "wrapper" argument is present, in which case the wrapper.log URL is opened through
 * getServerStream. Failures go to rsTool.postError, wrapped in error tags when "xml" is set, with
 * a stack trace in debug mode.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 *							rsLogCommand.java
 * 
 * This class retrieves the server log or the service wrapper log from the RSM server.
 */
public class rsLogCommand implements rsCommandInterface {

    public static void doCommand ( RSMServer server, Properties cmdLineArguments,
								   boolean debug, PrintWriter out) throws Exception {
	/**
	 * 1a.   Attempt to retrieve the stream for the specified file.
	 */
	try {
	    RSMStream rstream = null;
	    RSMStreamAdapter adapter = null;
	    // Only the presence of the "wrapper" key matters; its value is never read.
	    if (!cmdLineArguments.containsKey("wrapper")) {
		rstream = server.getLogStream();
		adapter = new RSMStreamAdapter(rstream);
		// The "server" argument only labels this heading and falls back to "localhost" when
		// absent.
		out.println("NOTE: '" + cmdLineArguments.getProperty("server", "localhost") +
			    "' server log contents - ");
	    } else {
		String url = "file:///!RSM_HOME/wrapper.log";
		rstream = server.getServerStream(url);
		adapter = new RSMStreamAdapter(rstream);
		out.println("NOTE: '" + cmdLineArguments.getProperty("server", "localhost") +
			    "' service wrapper log contents - ");
		out.println();
	    }
	    // The "xml" flag is passed on so streamDump can choose its output form.
	    rsTool.streamDump(adapter, out, cmdLineArguments.containsKey("xml"));
	} catch (Exception e) {
	    if (cmdLineArguments.containsKey("xml")) out.println("<error>");
	    rsTool.postError(out, e.getMessage());
	    if (debug) e.printStackTrace(out);
	    if (cmdLineArguments.containsKey("xml")) out.println("</error>");
	}
    }


    /**
     * prints usage message
     */
    public static void doCommandHelp(PrintWriter out) {
		
	out.println();
	ResourceBundle bundle = rsTool.getResourceBundle();
	out.println(bundle.getString("LogUsage.txt"));	
    }
}
