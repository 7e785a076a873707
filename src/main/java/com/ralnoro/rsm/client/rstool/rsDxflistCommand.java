package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.dxf.DXFParser;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Lists the contents of a DXF file.
 */

public class rsDxflistCommand implements rsCommandInterface {
	
	/**
	 * Both name and location are required; if either is missing, only the usage text is written.
	 */
	public static void doCommand(RSMServer rsmServer, Properties argV, boolean debug, PrintWriter out) throws Exception {
		try {
			long t0,t1;
			String theFileName = argV.getProperty("name", null);
			if (theFileName==null) {
				doCommandHelp(out);
				return;
			}
			//value of 'location' expected to be the directory where
			//the file resides.
			String theLocation = argV.getProperty("location", null);
			if (theLocation==null) {
				doCommandHelp(out);
				return;
			}
			theLocation = rsTool.locationURL(theLocation);
			theFileName = theLocation+"/"+theFileName;
			URL fileHandle = new URL(theFileName);
			URLConnection urlConnection = fileHandle.openConnection();
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
	
			t0 = System.currentTimeMillis();
			DXFParser dxfParser = new DXFParser();
			dxfParser.setFileName(theFileName);
			// A file that cannot be read or parsed is thrown to the caller, which reports the error.
			try {
				dxfParser.parse(inputStream,"");
				out.write(dxfParser.toXML());
			}
			catch (Exception e) {
				throw e;
			}
			finally {
				inputStream.close();
			}
			t1 = System.currentTimeMillis();
		} catch (Exception e) { throw e; }
	}
	
	/**
	 * Writes doCommand's help to the specified PrintWriter
	 * @param out a PrintWriter
	 */
	public static void doCommandHelp(PrintWriter out) {
        out.println();
        ResourceBundle resourceBundle = rsTool.getResourceBundle();
        out.println(resourceBundle.getString("DxfListUsage.txt"));
    }
}
