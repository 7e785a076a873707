/*
 * Streams an image straight into the servlet response for the web version of rstool, failing at
 * once without an HttpServletResponse in the arguments. A moniker takes priority and returns the
 * server's image of that object, or a blank placeholder when no stream comes back. Otherwise the
 * source option chooses between running a SAS macro that returns the image (the default, "sas")
 * and reading a named image through the server ("server"). Any other source value writes nothing,
 * and exceptions are passed on to the caller.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.sas.RSMSASJobResults;
import com.ralnoro.rsm.server.BlankImages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;

public class rsImageloadCommand implements rsCommandInterface {

    public static void doCommand(
            RSMServer server, 
            Properties cmdLineArguments, 
            boolean debug,
            PrintWriter out) throws Exception {
    	
        HttpServletResponse response = (HttpServletResponse)
            cmdLineArguments.get("HttpServletResponse");
        
        if (response == null)
            throw new Exception("Action only valid in the web version of rstool.");
        
        try {

            if (cmdLineArguments.getProperty("moniker",null) != null) {
            	
            	String ct = cmdLineArguments.getProperty("ct", "image/png");
            	// The tooltip flag is passed to getObjectImage and also decides which fallback is
            	// written when no stream comes back.
            	boolean tooltip = Boolean.valueOf(cmdLineArguments.getProperty("tooltip","false"));
            	RSMObject o = server.getObjectManager().getObject(cmdLineArguments.getProperty("moniker"));
            	RSMStream rstream = server.getObjectImage(o, tooltip);
            	if (rstream != null) {
            		RSMStreamAdapter adapter = new RSMStreamAdapter(rstream);
            		response.setContentType(ct);
            		RSMUtils.copyStream(adapter,response.getOutputStream());
            		return;
            	} else {
            		// return a blank tooltip image
            		if (tooltip) {
            			//  "image/png", "image/jpg", "image/gif"
                	    if (ct.equalsIgnoreCase("image/png")) {
                	    	// png, jpg or jpeg, and gif each get a matching blank image; any other
                	    	// content type falls through, and nothing is written.
                	    	RSMUtils.copyStream(new ByteArrayInputStream(BlankImages.getBlankPNG()),response.getOutputStream());
                	    	return;
                	    } else if (ct.equalsIgnoreCase("image/jpg") || ct.equalsIgnoreCase("image/jpeg")) {
                	    	RSMUtils.copyStream(new ByteArrayInputStream(BlankImages.getBlankCrumb()),response.getOutputStream());
                	    	return;
                	    } else if (ct.equalsIgnoreCase("image/gif")) {
                	    	RSMUtils.copyStream(new ByteArrayInputStream(BlankImages.getBlankGIF()),response.getOutputStream());
                	    	return;
                	    }
            		} else {
            			// Without tooltip, a missing object image yields an empty body of zero
            			// bytes.
            			byte b[] = {};
            			RSMUtils.copyStream(new ByteArrayInputStream(b),response.getOutputStream());
                        return;
            		}
            	}
            	
            	return;
            	
            } else if (cmdLineArguments.getProperty("source","sas").equalsIgnoreCase("sas")) {

                String image = cmdLineArguments.getProperty("image");
                if (image == null)
                    throw new Exception("An image must be specified.");
                String type = cmdLineArguments.getProperty("type","gif");
                String ct = cmdLineArguments.getProperty("ct","image/gif");

                if (response != null) {
                    // Each argument is quoted by macroArgument, so characters in image, ct or type
                    // reach the SAS macro as text rather than being interpreted by the macro
                    // processor.
                    String sasCode = "%rsm_get_image(" + macroArgument(image) + ","
                        + macroArgument(ct) + "," + macroArgument(type) + ");";

                    RSMSASJobResults r = 
                        server.getSASManager().executeSASCode(null, sasCode, new Properties());

                    RSMStreamAdapter a = null;
                    // With the log option, the SAS log is streamed instead of the job's result
                    // file.
                    if (cmdLineArguments.containsKey("log"))
                        a = new RSMStreamAdapter(r.getLogFile());
                    else
                        a = new RSMStreamAdapter(r.getResultFile());

                    RSMUtils.copyStream(a,response.getOutputStream());

                    response.setContentType(ct);
                }
                return;
                
            } else if (cmdLineArguments.getProperty("source","sas").equalsIgnoreCase("server")) {
            	
            	String image = cmdLineArguments.getProperty("image");
            	if (image == null)
            		throw new Exception("An image must be specified.");
            	String upimage = image.toUpperCase();
            	
            	String ct = cmdLineArguments.getProperty("ct", null);
            	// When ct is absent it is guessed from the upper-cased extension: "chart.png"
            	// gives image/png, "photo.jpeg" or ".jpg" gives image/jpeg, and anything else
            	// gives image/gif.
            	if (ct == null) {
            		ct = "image/gif";
            		// sniff the default based on the image
            		if (upimage.endsWith(".PNG")) 
            			ct = "image/png";
            		else if (upimage.endsWith(".JPG") || upimage.endsWith(".JPEG"))
            			ct = "image/jpeg";
            	}
            	
            	// ct must begin with a six-character prefix such as "image/"; "image/jpeg" leaves
            	// "jpeg", which is shortened to "jpg" as the format passed to getImageStream.
            	String target = ct.substring(6); // skip the "image/"
            	if (target.equalsIgnoreCase("jpeg"))
            		target = "jpg";
            	
            	String pre = cmdLineArguments.getProperty("subdir", null);
            	// subdir is joined with the platform separator, so subdir "icons" and image
            	// "a.gif" give "icons/a.gif" on Unix-like systems.
            	if (pre != null)
            		image = pre + File.separator + image;
            	
            	RSMStream rstream = null;
            	// If the first lookup throws, the image is retried as a file URL under
            	// !RSM_HOME/WEBROOT/images, and a failure there propagates to the caller.
            	try {
            		rstream = server.getImageStream(image, target);
            	}
            	catch (Exception e) {
                    String url = "file:///!RSM_HOME/WEBROOT/images/" + image;
            		rstream = server.getImageStream(url, target);
            	}
                
                RSMStreamAdapter adapter = new RSMStreamAdapter(rstream);

                response.setContentType(ct);

                RSMUtils.copyStream(adapter,response.getOutputStream());
            }
        } catch (Exception ex) {
            throw ex;
        } finally {

        }
    }

    public static void doCommandHelp(PrintWriter out) {
        out.println();
        ResourceBundle bundle = rsTool.getResourceBundle();
        out.println(bundle.getString("ImageLoadUsage.txt"));
    }

    /**
     * Wraps a value in %nrstr(...) for SAS macro code and puts % before each %, parenthesis,
     * single or double quote, so "a(b" becomes "%nrstr(a%(b)". The value must not be null.
     */
    private static String macroArgument(String value) {
        StringBuilder sb = new StringBuilder("%nrstr(");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '%' || c == '(' || c == ')' || c == '\'' || c == '"')
                sb.append('%');
            sb.append(c);
        }
        return sb.append(')').toString();
    }
}
