package com.ralnoro.rsm.rmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * RSMPostHelper features lots of doPost() methods which perform submission of 
 * RSM transaction-files to the RSM WebAppServer. It is not RMI related.
 * 
 *
 */
public class RSMPostHelper
{
	
	/**
	 * Helper method that performs an HTTP POST to the RSM WebAppServer and
	 * captures the outputLog in a user-specified file.
	 */
	public static void doPost(String RSM_WEB_URL, String RSM_WEB_ACTION, String RSM_WEB_SERVER,
		String RSM_WEB_USER, String RSM_WEB_PWD, String RSM_DAT_FILE, 
		String RSM_OUT_FILE)
		throws Exception
	{
		// Passing null adds no extra parameters beyond action, server, user, password and dat.
		doPost(RSM_WEB_URL,RSM_WEB_ACTION,RSM_WEB_SERVER,RSM_WEB_USER,
			RSM_WEB_PWD,RSM_DAT_FILE,RSM_OUT_FILE,null);
	}
	
	/**
	 * Helper method that performs an HTTP POST to the RSM WebAppServer and
	 * captures the outputLog in a user-specified file.
	 */
	public static void doPost(String RSM_WEB_URL, String RSM_WEB_ACTION, String RSM_WEB_SERVER,
			String RSM_WEB_USER, String RSM_WEB_PWD, String RSM_DAT_FILE, 
			String RSM_OUT_FILE, String RSM_PARM1, String RSM_PARM1VAL)
			throws Exception
	{
		// Only the value is URL-encoded; the parameter name goes in as given, and a null value
		// makes URLEncoder throw.
		String addl = "&" + RSM_PARM1 + "=" + URLEncoder.encode(RSM_PARM1VAL,"UTF-8");
		
		doPost(RSM_WEB_URL,RSM_WEB_ACTION,RSM_WEB_SERVER,RSM_WEB_USER,
			RSM_WEB_PWD,RSM_DAT_FILE,RSM_OUT_FILE,addl);
	}
	
	/**
	 * Helper method that performs an HTTP POST to the RSM WebAppServer and
	 * captures the outputLog in a user-specified file.
	 */
	public static void doPost(String RSM_WEB_URL, String RSM_WEB_ACTION, String RSM_WEB_SERVER,
			String RSM_WEB_USER, String RSM_WEB_PWD, String RSM_DAT_FILE, 
			String RSM_OUT_FILE, String RSM_PARM1, String RSM_PARM1VAL,
			String RSM_PARM2, String RSM_PARM2VAL)
			throws Exception
	{
		String addl = "&" + RSM_PARM1 + "=" + URLEncoder.encode(RSM_PARM1VAL,"UTF-8");
		addl += "&" + RSM_PARM2 + "=" + URLEncoder.encode(RSM_PARM2VAL,"UTF-8");
		
		doPost(RSM_WEB_URL,RSM_WEB_ACTION,RSM_WEB_SERVER,RSM_WEB_USER,
			RSM_WEB_PWD,RSM_DAT_FILE,RSM_OUT_FILE,addl);
	}
	
	/**
	 * Helper method that performs an HTTP POST to the RSM WebAppServer and
	 * captures the outputLog in a user-specified file.
	 */
	public static void doPost(String RSM_WEB_URL, String RSM_WEB_ACTION, String RSM_WEB_SERVER,
			String RSM_WEB_USER, String RSM_WEB_PWD, String RSM_DAT_FILE, 
			String RSM_OUT_FILE, String RSM_PARM1, String RSM_PARM1VAL,
			String RSM_PARM2, String RSM_PARM2VAL, String RSM_PARM3, String RSM_PARM3VAL)
			throws Exception
	{
		String addl = "&" + RSM_PARM1 + "=" + URLEncoder.encode(RSM_PARM1VAL,"UTF-8");
		addl += "&" + RSM_PARM2 + "=" + URLEncoder.encode(RSM_PARM2VAL,"UTF-8");
		addl += "&" + RSM_PARM3 + "=" + URLEncoder.encode(RSM_PARM3VAL,"UTF-8");
		
		doPost(RSM_WEB_URL,RSM_WEB_ACTION,RSM_WEB_SERVER,RSM_WEB_USER,
				RSM_WEB_PWD,RSM_DAT_FILE,RSM_OUT_FILE,addl);
	}
	
	/**
	 * Helper method that performs an HTTP POST to the RSM WebAppServer and
	 * captures the outputLog in a user-specified file.
	 */
	public static void doPost(
		String RSM_WEB_URL,
		String RSM_WEB_ACTION,
		String RSM_WEB_SERVER,
		String RSM_WEB_USER,
		String RSM_WEB_PWD,
		String RSM_DAT_FILE,
		String RSM_OUT_FILE,
		String RSM_ADDITIONAL_PARAMS)
		throws Exception
	{

		String parms = "";
		
		// The action goes in unencoded, unlike server, user and password.
		parms = "action=" + RSM_WEB_ACTION;
		parms += "&server=" + URLEncoder.encode(RSM_WEB_SERVER,"UTF-8");
		parms += "&user=" + URLEncoder.encode(RSM_WEB_USER,"UTF-8");
		parms += "&password=" + URLEncoder.encode(RSM_WEB_PWD,"UTF-8");
		
		if (RSM_ADDITIONAL_PARAMS!=null)
			parms += RSM_ADDITIONAL_PARAMS;
		
		// Open the DAT file
    	File inFile = new File(RSM_DAT_FILE);
    	// A missing DAT file is not an error: the POST is still sent, just without a dat
    	// parameter.
    	if (inFile.exists())
    	{
    		
    		FileInputStream	fis	= new FileInputStream(inFile);

    		String in = RSMUtils.getStreamString(fis, "UTF-8");

    		parms += "&dat=" + URLEncoder.encode(in,"UTF-8");
    	}
    	
    	InputStream is = RSMPostHelper.postThis(RSM_WEB_URL,parms);
		
		String resultString = RSMUtils.getStreamString(is, "UTF-8");

		// The output file is created only after the whole response has been read, and an existing
		// file is overwritten.
		FileOutputStream outStream = new FileOutputStream(RSM_OUT_FILE);
		
		OutputStreamWriter osw = new OutputStreamWriter(outStream, "UTF-8"); 
			 	
	 	osw.write(resultString);
	 	
	 	// Closing the writer first flushes its buffered characters into outStream; closing
	 	// outStream first would lose them.
	 	osw.close();
	 	outStream.close();
    	
	}	
	
	/**
	 * Helper method that performs an HTTP POST to the specified URL
	 */
	public static InputStream postThis(String url, String parms) 
	throws Exception
	{
		// Send data
	    URL myurl = new URL(url);
	    URLConnection uconn = myurl.openConnection();
	    // setDoOutput and the headers must be set before getOutputStream, because that call opens
	    // the connection.
	    uconn.setDoOutput(true);
	    uconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	
	    StringBuffer content = new StringBuffer(parms);
	    
	    
	    uconn.setRequestProperty( "Content-Length", content.length() + "" );
	    PrintWriter out = new PrintWriter( uconn.getOutputStream() );
	    out.print(content);
	    out.flush();
	    out.close();
	    
	    // Get the response
	    return uconn.getInputStream();
	}
	
	
	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{
			String url = "http://rsmhost.example:8080/rsm/rstool";
			// Demo run with a fixed host, credentials and Windows paths.
			doPost(url,"pogload","rsmhost.example","default","default","c:\\pogload.txt","c:\\pogload.out");
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
