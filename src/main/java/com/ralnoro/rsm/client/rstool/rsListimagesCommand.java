package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * List images command class.
 */
public class rsListimagesCommand implements rsCommandInterface
{
	/**
	 * Implement list images functionality.
	 * @param server RSM server to talk to.
	 * @param cmdLineArguments Arguments specified on the command line.
	 * @param debug Should we emit debugging messages too?
	 * @param out A stream to write to.
	 * @throws Exception thrown on processing errors.
	 */
	public static void doCommand (RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception
	{
		String type = cmdLineArguments.getProperty("type", null);
		String location = cmdLineArguments.getProperty("location", null);
		String regex = cmdLineArguments.getProperty("regex", null);
		
		if (location == null)
		{
			location = "products";
		}
		
		List images = server.listImages(type, location, regex);
		
		out.println("<objects>");
		
		String alligator = URLEncoder.encode("<>", "UTF-8");
		
		Iterator i = images.iterator();
		while (i.hasNext())
		{
			String name = (String)i.next();
			String[] x = name.split("\\.");
			
			String extension = x[x.length-1];
			
			String t = extension;
			
			if (!t.equals("png") && !t.equals("gif") && !t.equals("jpg"))
			{
				t = "png";
			}
			
			String serverString = server.getImageURL("<>", location, t);			
			
			//
			// The URL is requested with a placeholder image name, whose
			// URL-encoded form is then replaced by the actual image name.
			//
			serverString = serverString.replace(alligator, URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
			serverString = rsTool.escape(serverString);
			
			out.println("<image name=\"" + rsTool.escape(name) + "\" url=\"" + serverString + "\" type=\"" + t + "\" />");
		}
		
		out.println("</objects>");
	}
	
	/**
	 * Emit help for list images command.
	 * @param out Write help to this stream.
	 */
	public static void doCommandHelp (PrintWriter out)
	{
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		
		out.println(bundle.getString("ListimagesUsage.txt"));
	}
}
