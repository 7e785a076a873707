/*
 * Loads planogram product data, given inline through "dat" or as a file through "xmlFile", into
 * the database. The input is parsed by the object manager's SASXML reader, and the product list is
 * passed to the DBWriter with "clean" set to true. The result is written either as an XML status
 * element or as SAS macro assignments of pog_msg and pog_rc. pog_rc is the update count on
 * success, -1 when no input was given and -2 when an exception was thrown.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMReader;
import com.ralnoro.rsm.server.DBWriter;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This helper class provides command support for the pogload command in the rstool.
 */
public class rsPogloadCommand implements rsCommandInterface {

	/**
	 * This is loaded once in the static initializer and stays null if loading fails, in which case
	 * the getString calls in doCommand throw and are reported by its catch block.
	 */
	static ResourceBundle resourceBundle;

	static {
		try {
			resourceBundle = RSMUtils.getResourceBundle(rsPogloadCommand.class);
		} catch (Exception ignore) {}
	}
	
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
			throws Exception {

		boolean useXML = cmdLineArguments.containsKey("xml");
		
		String input = null;
		try {
			
			Properties props = new Properties();
			
			// "dat" wins when both keys are present, and "xmlFile" is read only when "dat" is
			// missing.
			input = cmdLineArguments.getProperty("dat", null);
			if (input != null) {
				props.setProperty("xmlString", input);
			} else {			
				input = cmdLineArguments.getProperty("xmlFile", null);
				if (input != null) {
					props.setProperty("xmlFile", input);
				}
			}
			
			if (input != null) {
				RSMObjectManager objMgr = server.getObjectManager();
				RSMReader reader = objMgr.getPersistenceManager().getReader(RSMConstants.SASXML, objMgr);
				reader.setProperties(props);
				List pogProducts = reader.read();
				// The same Properties object is reused for the writer, so the reader's xmlString
				// or xmlFile key is cleared first and only "clean" reaches the DBWriter.
				props.clear();
				props.setProperty("clean", "true");
				DBWriter dbWriter = objMgr.getDBWriter();
				dbWriter.setProperties(props);
				int updateCount = dbWriter.writeProducts(pogProducts);
				// The update count is passed as the first format argument of the bundle's status
				// pattern.
				String msg = MessageFormat.format(resourceBundle.getString("Status.fmt.txt"), new Integer(updateCount));
				if (useXML) {
					out.println("<status>" + msg + "</status>");
				} else {
					// %nrstr is SAS macro quoting, so special characters in the message are not
					// resolved when the SAS side runs these lines.
					out.println("%let pog_msg=%nrstr(" + msg + ");");
					out.println("%let pog_rc=" + updateCount + ";");
				}
			} else {
				if (useXML) {
					out.println("<error>");
				} else {
					// In SAS mode the return code is written before the error text, and no pog_msg
					// is set on this path.
					out.println("%let pog_rc=-1;");
				}
				rsTool.postError(out, resourceBundle.getString("PogLoad.MissingInputError.txt"));
				if (useXML) {
					out.println("</error>");
				}
			}
		} catch (Exception e) {
			if (useXML) {
				out.println("<error>");
			}
			rsTool.postError(out, e.getMessage());
			// The stack trace goes to the same output in both modes, so in XML mode it sits inside
			// the error element.
			e.printStackTrace(out);
			if (useXML) {
				out.println("</error><status>-1</status>");
			} else {
				out.println("%let pog_msg=%nrstr(" + e.getMessage() + ");");
				out.println("%let pog_rc=-2;");
			}
		}
	}

	/**
	 * Prints a blank line and then the pogload usage text from rsTool's shared bundle.
	 */
	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println(bundle.getString("PogloadUsage.txt"));
	}
}
