package com.ralnoro.rsm.client.rstool;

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
			if ( strLevel==null || strLevel.length()==0 )
			{
				strLevel = "all";
			}
			
			out.write("<Output>");
			
			RSMTransporter transporter = new RSMTransporter(server, out);
			
			if ( strLevel.compareToIgnoreCase("all")==0 )
			{
				transporter.printPGMXFields( 8 );
				transporter.printPGMXFields( 9 );
				transporter.printPGMXFields( 13 );
				transporter.printPGMXFields( 10 );
				transporter.printPGMXFields( 14 );	
				transporter.printPGMXFields( 11 );
				transporter.printPGMXFields( 12 );
			}
			else
			{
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
