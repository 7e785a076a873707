/*
 * Redirects the entry request to RSM.html beside it, adding the client's locale to the query and
 * replacing the host with the canonical name found by DNS lookup.
 */
package com.ralnoro.rsm.servlets;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet will redirect to RSM.html
 * 
 *
 */
public class startServlet extends HttpServlet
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
    	String query = request.getQueryString();

    	// For example ?a=1 from an en_US client becomes a=1&locale=en_US.
    	if(query == null || query.trim().length() == 0)
    		query = "locale=" + request.getLocale().toString();
    	else
    		query = query + "&locale=" + request.getLocale().toString();
    	
        try
        {
        	URL url = new URL(request.getRequestURL().toString());
        	String urlBuffer = url.toExternalForm();
        	String urlHost = url.getHost();
        	
        	InetAddress host = InetAddress.getByName(urlHost);
        	// localhost is swapped for this machine's address, so the canonical name is the
        	// machine's own.
        	if(urlHost.equalsIgnoreCase("localhost"))
        		host = InetAddress.getLocalHost();
        	
        	String fullName = host.getCanonicalHostName();
        	urlBuffer = new URL(url.getProtocol(), fullName, url.getPort(), url.getFile()).toExternalForm();
        	
        	if(urlBuffer.endsWith("start"))
        		urlBuffer = urlBuffer.substring(0, urlBuffer.length() - 5);

    		urlBuffer = urlBuffer + "./RSM.html?" + query;
    		
        	response.setHeader("X-UA-Compatible", "IE=EmulateIE7");
    		response.sendRedirect(urlBuffer);
        }
        catch(Exception e) {
            e.printStackTrace();
        	response.setHeader("X-UA-Compatible", "IE=EmulateIE7");
    		response.sendRedirect("./RSM.html?" + query);
        }
    }
}
