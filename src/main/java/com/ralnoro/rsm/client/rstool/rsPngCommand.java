/*
 * Renders a planogram as a PNG and writes it straight to the servlet response, so it works only
 * when the web front end has put the HttpServletResponse and HttpServletRequest into the argument
 * Properties. The server's print render options are first adjusted from short request parameters.
 * The planogram data then comes from one of three sources, tried in order: inline "dat" text, a
 * "uuid" request re-issued to this server as action=stream, or a "moniker" that is looked up in
 * the SAS PNG cache and otherwise fetched as action=x3d. Each path passes the data to
 * getPlanogramImage and copies the result to the response; outside debug mode a failure sends a
 * blank PNG instead.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMRenderOptions;
import com.ralnoro.rsm.server.BlankImages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class rsPngCommand implements rsCommandInterface {
	
	public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out)
	throws Exception {
		
		// The servlet objects are stored as values in the Properties map, so get is used rather
		// than getProperty; a command-line run has no response and is rejected here.
		HttpServletResponse response = (HttpServletResponse)cmdLineArguments.get("HttpServletResponse");
		if (response==null) {
			throw new Exception("Action only valid in the web version of rstool.");
		}
		HttpServletRequest request = (HttpServletRequest)cmdLineArguments.get("HttpServletRequest");
		// noproducts is kept as plain text and only becomes part of the cache key for non-l4
		// monikers, e.g. "true_M1_800x600".
		String noproducts = cmdLineArguments.getProperty("noproducts", "false");
		
		// get the globally defined print options
		RSMRenderOptions options = server.getObjectManager().getPrintOptions().getRenderOptions();
		
		String w = cmdLineArguments.getProperty("w", null);
		String h = cmdLineArguments.getProperty("h", null);
		String v = cmdLineArguments.getProperty("v", null);
		String p = cmdLineArguments.getProperty("p", null);
		String l = cmdLineArguments.getProperty("l", null);
		cmdLineArguments.getProperty("m", null);
		
		String ss = cmdLineArguments.getProperty("ss", null);
		String se = cmdLineArguments.getProperty("se", null);
		
		String csv = cmdLineArguments.getProperty("csv", null);
		String csp = cmdLineArguments.getProperty("csp", null);
		String csm = cmdLineArguments.getProperty("csm", null);
		
		String ph = cmdLineArguments.getProperty("ph", "true");
		String fp = cmdLineArguments.getProperty("fp", "true");
		String not = cmdLineArguments.getProperty("not", "true");

		String xtra = cmdLineArguments.getProperty("xtra", null);
		
		// Numeric parameters are parsed before the try block, so a value such as w=abc throws
		// NumberFormatException to the caller instead of producing a blank image.
		if (w!=null) { options.setWidth( Long.parseLong(w) );  }
		if (h!=null) { options.setHeight( Long.parseLong(h) ); }
		if (p!=null) { options.setProjection( Integer.parseInt(p) ); }
		if (v!=null) { options.setViewMode( Integer.parseInt(v) ); }
		
		if (ss!=null) { options.setStartX(Double.parseDouble(ss)); }
		if (se!=null) { options.setEndX(Double.parseDouble(se)); }
		
		// ph, fp and not default to "true", so these flags are on unless the word "false" is given
		// in any case; any other value, e.g. ph=no, still shows them.
		if (ph!=null && ph.equalsIgnoreCase("false") ) { options.setShowPegHoles(false); }
		else { options.setShowPegHoles(true); }
		
		if ( fp!=null && fp.equalsIgnoreCase("false") ) { options.setShowFillPatterns(false); }
		else { options.setShowFillPatterns(true); }
		
		if ( not!=null && not.equalsIgnoreCase("false") ) { options.setShowNotches(false); }
		else { options.setShowNotches(true); }
		
		// Labels are only ever turned off here; when l is absent or not "false" the option keeps
		// the value it already had.
		if ( l!=null && l.equalsIgnoreCase("false") ) { options.setShowLabels(false); }
		
		// Cross section views
        if (csv !=null && csv.equalsIgnoreCase("false")) { options.setShowCrossSectionView(false); }
        else if (csv!=null) { options.setShowCrossSectionView(true); }
        
        if (csp!=null && csp.equalsIgnoreCase("false")) { options.setShowProductsOnCrossSectionView(false); }
        else if (csp!=null) { options.setShowProductsOnCrossSectionView(true); }
		
        if (csm!=null) { options.setCrossSectionDimType(RSMRenderOptions.csvDimType(csm)); }
	
	
		// Base URL
		String imageURL = request.getRequestURL().toString() + 
			"?tooltip=false&ct=image%2fpng&source=server&action=imageload";
		imageURL += "&server={0}&user={1}&session={2}&moniker=";
		
		// The image-load URL is only set in IMAGE view mode; other modes leave imageURL unchanged.
		if (options.getViewMode()==RSMRenderOptions.IMAGE) {
			options.setImageURL( server.formatURL(imageURL) );
		};
		
		
		try {

			// dat wins over uuid, which wins over moniker; with none of the three, nothing is
			// written to the response.
			if (cmdLineArguments.containsKey("dat")) {

				String dat = cmdLineArguments.getProperty("dat");
				// The inline text is written as UTF-8 to a temp file so RSMStreamImpl can read it;
				// the nested finally blocks close both streams and delete the file even when
				// rendering throws.
				File tmpFile = File.createTempFile("tmpdat", ".x3d");
				try {
				FileOutputStream fos = new FileOutputStream(tmpFile);
				try { fos.write(dat.getBytes("UTF-8")); }
				finally { fos.close(); }

				// Create a stream interface over a file
				FileInputStream fis = new FileInputStream(tmpFile);
				try {
				RSMStreamImpl rs = new RSMStreamImpl( fis );
			
				// Make the call to get the image
				RSMStream os = server.getObjectManager().getPlanogramImage(rs, options, null);
		
				RSMStreamAdapter adapter = new RSMStreamAdapter(os);
				response.setContentType("image/png");
				RSMUtils.copyStream(adapter, response.getOutputStream());
				}
				finally { fis.close(); }
				}
				finally { tmpFile.delete(); }
			}
			else if (cmdLineArguments.containsKey("uuid")) {
				// The URL is rebuilt from the local address and port, and every "action=png" is
				// swapped for "action=stream", so the same query with its session parameters asks
				// this server for the raw data.
				String path = new URL(request.getScheme(), request.getLocalAddr(), request.getLocalPort(), request.getRequestURI()) + "?" + request.getQueryString();
				path = path.replace("action=png", "action=stream");
				URL url = new URL(path);
				RSMStreamImpl rs = new RSMStreamImpl(url.openStream());
				
				// Grab the AuxData
				RSMStreamImpl rs2 = null;
				// When xtra is present, a second request with type=sas fetches auxiliary data,
				// which becomes the third argument to getPlanogramImage.
				if (xtra!=null) {
					path = new URL(request.getScheme(), request.getLocalAddr(), request.getLocalPort(), request.getRequestURI()) + "?" + request.getQueryString();
					path = path.replace("action=png", "action=stream&type=sas");
					url = new URL(path);
					rs2 = new RSMStreamImpl(url.openStream());
				}
				
				// Make the call to get the image
				RSMStream os = server.getObjectManager().getPlanogramImage(rs, options, rs2);
		
				RSMStreamAdapter adapter = new RSMStreamAdapter(os);
				response.setContentType("image/png");
				RSMUtils.copyStream(adapter, response.getOutputStream());
			}
			else if (cmdLineArguments.containsKey("moniker")) {
				String uid = null;
				String mkr = cmdLineArguments.getProperty("moniker");
				
				// l4 planogram images are cached without the noproducts prefix
				if (mkr.startsWith("l4_")) {
					if (cmdLineArguments.containsKey("section")) {
						 uid = cmdLineArguments.getProperty("moniker") + "_" +
						 cmdLineArguments.getProperty("section") + "_" + 
						 options.getWidth() + "x" + options.getHeight();
					}
					else {
						 uid = cmdLineArguments.getProperty("moniker") + "_" + 
						 options.getWidth() + "x" + options.getHeight();
					}
				}
				else {
					uid = noproducts + "_" +
						 cmdLineArguments.getProperty("moniker") + "_" + 
						 options.getWidth() + "x" + options.getHeight();
				}
				
				// Check to see if its already cached?
				if (options.getStartX()==-1) {
					try {
						// A cache hit is streamed back and the method returns; a null result or
						// any exception from the lookup falls through to a fresh render.
						RSMStream cs = server.getSASManager().getStream(uid, "PNG");
						if (cs!=null) {
							RSMStreamAdapter adapter = new RSMStreamAdapter(cs);
							response.setContentType("image/png");
							RSMUtils.copyStream(adapter, response.getOutputStream());
							return;
						}
					}
					catch(Exception ignore) { ; }
				}
				
				// Pull the data off the tubes...
				String path = new URL(request.getScheme(), request.getLocalAddr(), request.getLocalPort(), request.getRequestURI()) + "?" + request.getQueryString();
				path = path.replace("action=png", "action=x3d");
				URL url = new URL(path);
				RSMStreamImpl rs = new RSMStreamImpl(url.openStream());
				
				// The same key used for the lookup is handed to the renderer as the cache UID.
				options.setCacheUID(uid);
		
				// Make the call to get the image
				RSMStream os = server.getObjectManager().getPlanogramImage(rs, options, null);
		
				RSMStreamAdapter adapter = new RSMStreamAdapter(os);
				response.setContentType("image/png");
				RSMUtils.copyStream(adapter, response.getOutputStream());	
			}
		}
		catch(Exception e) {
			// In debug mode the stack trace goes to the text writer and no image is written;
			// otherwise the trace goes to standard error and a blank PNG is sent as the image.
			if (debug) {
				e.printStackTrace(out);
			}
			else {
				e.printStackTrace();	
				response.setContentType("image/png");
				RSMUtils.copyStream( new ByteArrayInputStream(BlankImages.getBlankPNG()), 
					response.getOutputStream() );
			}
		}
		
	}

	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println( bundle.getString("PNGUsage.txt") );
	}
}
