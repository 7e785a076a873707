/*
 * Lists PGMX field definitions inside an <Output> element by calling
 * RSMTransporter.printPGMXFields once per object level. With no level or "all", seven levels are
 * printed in a fixed order, from planogram down to product spec; otherwise only the requested
 * level is printed.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

public class rsPogexportfieldsCommand implements rsCommandInterface
{
	
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
	throws Exception 
	{
		
		try 
		{
			String strLevel = cmdLineArguments.getProperty("level");
			// An absent or empty level is treated as "all".
			if ( strLevel==null || strLevel.length()==0 )
			{
				strLevel = "all";
			}
			
			out.write("<Output>");
			
			RSMTransporter transporter = new RSMTransporter(server, out);
			
			if ( strLevel.compareToIgnoreCase("all")==0 )
			{
				transporter.printPGMXFields( RSMConstants.PLANOGRAM );
				transporter.printPGMXFields( RSMConstants.FIXTURE );
				transporter.printPGMXFields( RSMConstants.FIXTURE_SPEC );
				transporter.printPGMXFields( RSMConstants.SUBFIXTURE );
				transporter.printPGMXFields( RSMConstants.SUBFIXTURE_SPEC );	
				transporter.printPGMXFields( RSMConstants.PRODUCT );
				transporter.printPGMXFields( RSMConstants.PRODUCT_SPEC );
			}
			else
			{
				// Any other level must be the numeric constant itself, e.g. level=5; a value that
				// is not a number throws NumberFormatException, which is reported through
				// postError below.
				transporter.printPGMXFields( Integer.valueOf(strLevel) );
			}
			out.write("\r\n");
			out.write("</Output>");
		}
		catch(Exception e) {
			rsTool.postError(out, e.getMessage());
			if (debug) {
				e.printStackTrace(out);
			}
		}
	}
	
	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println( bundle.getString("PogexportfieldsUsage.txt") );
	}
	
}
