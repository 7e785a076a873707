package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is used to stream data from an existing data stream, or to register a
 * new stream from uploaded data, based upon the uuid.
 */
public class rsStreamCommand implements rsCommandInterface {

	/**
	 * Handle the processing of the STREAM command. Syntax is
	 * 
	 * rstool "stream" uuid=[uuid] type=[type] dat=[data]
	 * 
	 * @param server
	 *            the RSMServer
	 * @param cmdLineArguments
	 *            a Properties object with the arguments
	 * @param debug
	 *            whether or not to be in debug mode
	 * @param out
	 *            the printwriter to send results to
	 * @exception Exception
	 *                on error
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		// The response is only put into the arguments by the web front end, so its absence marks a
		// command-line run, which has nowhere to stream bytes to. This check sits outside the try,
		// so the exception reaches the caller.
		HttpServletResponse response = (HttpServletResponse) cmdLineArguments.get("HttpServletResponse");
		if (response == null)
			throw new Exception("Action only valid in the web version of rstool.");

		HttpServletRequest request = (HttpServletRequest) cmdLineArguments.get("HttpServletRequest");

		try {
			// First, get the UUID to retrieve.
			String uuid = cmdLineArguments.getProperty("uuid", null);
			if (uuid == null)
				throw new Exception("Stream uuid must be specified.");

			// If DAT is received, this is an upload stream.
			if (cmdLineArguments.containsKey("dat")) {
				String dat = cmdLineArguments.getProperty("dat");
				File tmpFile = File.createTempFile("tmpdat", ".xml");
				FileOutputStream fos = new FileOutputStream(tmpFile);
				fos.write(dat.getBytes("UTF-8"));
				fos.close();

				FileInputStream fis = new FileInputStream(tmpFile);
				// The open stream keeps the data readable once the file is removed where the platform
				// allows it; otherwise the file is removed when the JVM exits.
				if (!tmpFile.delete())
					tmpFile.deleteOnExit();
				RSMStreamImpl streamImpl = new RSMStreamImpl(fis);
				// Uploads are always registered as type "xml", whatever type argument was given.
				server.getSASManager().registerStream(uuid, "xml", streamImpl);
				out.println("NOTE: Stream " + uuid + " registered successfully.");
			} else {
				// The type defaults to "xml", the same type uploads are registered under.
				RSMStream stream = server.getSASManager().getStream(uuid, cmdLineArguments.getProperty("type", "xml"));

				// Copy the stream data to the response.
				RSMStreamAdapter adapter = new RSMStreamAdapter(stream);
				RSMUtils.copyStream(adapter, response.getOutputStream());
			}
		}

		catch (Exception e) {
			// Failures inside the try are written to the output as a stack trace and not rethrown.
			e.printStackTrace(out);
		}
	}

	/**
	 * Display usage information for this command
	 * 
	 * @param out
	 *            the PrintWriter to print out to
	 */
	public static void doCommandHelp(PrintWriter out) {
	}
}
