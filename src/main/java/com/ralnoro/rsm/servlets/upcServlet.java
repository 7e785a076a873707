package com.ralnoro.rsm.servlets;

import com.ralnoro.rsm.client.BarCodeDrawer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet converts bar codes to png images for web requests.
 * Request would be of the format &lt;servername&gt;/servlets/upc/&lt;upcValue&gt;
 * Query paramters include: <br>
 *  upc=upcValue (instead of the path) <br>
 *  h=barcodeHeight <br>
 *  text="true" will cause the text to be drawn as well <br>
 *  scale=2<br>
 *
 */
public class upcServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        doGet(request, response);
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
    	int barCodeType = BarCodeDrawer.UPC_A;
    	
    	URL url = new URL(request.getRequestURL().toString());
    	String upc = request.getParameter("upc");

    	// Default to the file specifier.
    	if(upc == null)
    	{
    		upc = url.getFile();
    		String parts[] = upc.split("/");
    		upc = parts[parts.length - 1];
    	}

    		
    	if(upc == null)
    	{
        	response.getWriter().println("A upc value must be specified.");
        	return;
    	}
    	
    	for(int i = 0; i < upc.length(); i++)
    		if(!Character.isDigit(upc.charAt(i)))
    		{
	        	response.getWriter().println("The upc contains invalid characters.");
	        	return;
    		}
    	
    	// Pick the bar code type from the number of digits.
    	switch(upc.length())
    	{
    		case 6:	barCodeType = BarCodeDrawer.UPC_E; break;
    		case 7:	barCodeType = BarCodeDrawer.EAN8; break;
    		case 8:	barCodeType = BarCodeDrawer.EAN8; break;
    		case 10: upc = "0" + upc;
    		case 11: barCodeType = BarCodeDrawer.UPC_A; break;
    		case 12: barCodeType = BarCodeDrawer.EAN13; break;
    		case 13: barCodeType = BarCodeDrawer.EAN13; break;
    		default:
    			response.getWriter().println("The upc is an invalid length.");
    			return;
    	}

    	// Determine scale.
    	String scaleString = request.getParameter("scale");
    	double scale = 1.5;
    	try { if(scaleString != null) scale = Double.parseDouble(scaleString); } catch(Exception e) { e.printStackTrace(); }

        // Determine height.
        String heightString = request.getParameter("h");
        int height = 10;
        try { if(heightString != null) height = Integer.parseInt(heightString); } catch(Exception e) { e.printStackTrace(); }

        // Determine if text should be drawn.
        String textString = request.getParameter("text");
        boolean drawText = false;
        try { if(textString != null) drawText = textString.equalsIgnoreCase("true"); } catch(Exception e) { e.printStackTrace(); }

    	try
    	{
        	ByteArrayOutputStream os = BarCodeDrawer.drawUsingIText(upc, barCodeType, "png", scale, height, 0, drawText);
    		response.setContentType("image/png");
    		os.writeTo(response.getOutputStream());
    	}
    	catch(Exception e) {
    	    e.printStackTrace();
    	    if(!response.isCommitted())
    	        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    	}
    }
}
