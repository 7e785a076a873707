/*
 * Reads a planogram file from a location URL and hands its input stream to RSMTransporter,
 * choosing the format code from the file extension. The transporter's output goes either to a
 * local file named by outfile or to the command's own writer. A summary of the converted planogram
 * is always printed to the command's writer. Without an infile or a location, usage help is
 * printed instead. When the dat argument is present the method returns at once, and any exception
 * is rethrown to the caller rather than printed.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMFilePlanogram;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.ResourceBundle;

public class rsConvertfileCommand implements rsCommandInterface {
	
	/**
	 * Convert an RSM Planogram from one format to another
	 */
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
		
		String HTTP_PREFIX = "http://";
		String FTP_PREFIX = "file:///";
		
		// are we doing conversion of dat files?
		// if so, let the caller handle exceptions
		String dat = cmdLineArguments.getProperty("dat", null);
		
		try {
			if (dat != null) {
				return;
			}
			
			String strInFile = cmdLineArguments.getProperty("infile", null);
			if (strInFile == null) {
				// error - no input file
				doCommandHelp(out);
				return;
			}
			String location = cmdLineArguments.getProperty("location", null);
	
			if (location != null) {
			
				// The location is normalized by rsTool.locationURL before it is joined with file
				// names.
				location = rsTool.locationURL(location);
				
				
				// location is URL
				
				// get the input stream
				PrintWriter outputDest = null;
				String strOutFile = cmdLineArguments.getProperty("outfile", null);
				FileOutputStream fileOutputStream = null;
				
				if (strOutFile != null) {
					// An empty outfile derives a name from the input: "Plan.psa" is lowercased to
					// "plan.psa", loses its last three characters to give "plan.", and becomes
					// location + "/plan.pgmx".
					if (strOutFile.length() == 0) {
						// set strOutFile to strInFile, 
						strOutFile = strInFile;
						
						// lower case
						strOutFile = strOutFile.toLowerCase();
						
						// trim off last three characters
						strOutFile = strOutFile.substring(0, strOutFile.length() - 3);
						
						// append 'pgmx'
						strOutFile = location + "/" + strOutFile + "pgmx";
						
						if (strOutFile.indexOf(FTP_PREFIX) == 0) {
							strOutFile = strOutFile.substring(FTP_PREFIX.length());
						}
					}
					File outFile = new File(strOutFile);
					
					
					fileOutputStream = new FileOutputStream(outFile);
					
					outputDest = new PrintWriter(fileOutputStream);
				} else {
					// Without an outfile, the converted output goes to the same writer as the
					// summary lines.
					outputDest = out;
				}																																																																
				
				// The URL is built before strInFile is uppercased below, so the input file name
				// keeps its original case.
				String filePath = location + "/" + strInFile;
				
				URL url = new URL(filePath);
				URLConnection connection = url.openConnection();
				connection.connect();
				
				InputStream inputStream = 
					connection.getInputStream();
					
				// let's do it
				{
					long stime = System.currentTimeMillis();
					
					RSMTransporter transporter = new RSMTransporter(server, outputDest);
					
					// file type code passed to the transporter, chosen by extension
					int nFileType = 1;
					
					// change strInFile to upper case
					strInFile = strInFile.toUpperCase();
					
					// The match is case-insensitive because of the uppercasing: MMX gives 3, XML
					// gives 2, and PGMX or any other extension keeps the default of 1.
					if (strInFile.endsWith("MMX")) {
						nFileType = 3;
					} else if (strInFile.endsWith("PGMX")) {
						nFileType = 1;
					} else if (strInFile.endsWith("XML")) {
						nFileType = 2;
					}
					
					RSMFilePlanogram pog = null;
					pog	=(RSMFilePlanogram) transporter.convertFile(inputStream, nFileType);
					// The time element reports the conversion time in milliseconds, measured from
					// before the transporter is created.
					long etime = System.currentTimeMillis();
					
					// A null planogram from the transporter produces no summary and no error.
					if (pog != null) {
						out.println("<message>Conversion succeeded</message>");
						out.println("<file>" + strOutFile + "</file>");
						out.println("<id>" + rsTool.escape(pog.getId())+"</id>");
						out.println("<name>" + rsTool.escape(pog.getName())+"</name>");
						out.println("<time>" + (etime-stime) + "</time>");
					}
				}
			
			} else {
				doCommandHelp(out);
				return;
			}
		} catch (Exception e) {
			// if doing a dat file, let the caller handle it
			if (dat != null) {
				throw e;
			}
			
			// Macro mode sets rsm_rc to -1 and takes the message from the cause when there is one;
			// xml mode prints the escaped top-level message instead.
			if (!cmdLineArguments.containsKey("xml")) {
				out.println("%let rsm_rc=-1;");
				if (e.getCause () != null)
					out.println("%let rsm_error="+e.getCause().getMessage()+";");
				else
					out.println("%let rsm_error="+e.getMessage()+";");
					
			} else {
				if (cmdLineArguments.containsKey("xml")) {
					out.println("<error>" + rsTool.escape(e.getMessage()) + "</error>");
				}
			}
			
		}
	}

	public static void doCommandHelp(PrintWriter out) {
		// Prints a blank line and then the localized usage text.
		out.println();
        	ResourceBundle bundle = rsTool.getResourceBundle();
        	out.println(bundle.getString("ConvertfileUsage.txt"));
	}
		
}
