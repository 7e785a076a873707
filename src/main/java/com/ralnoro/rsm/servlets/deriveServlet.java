/*
 * Serves a document by fetching its "_src" sibling from this same server, passing it through
 * RSMUtils.substituteURLValues with the request locale and full request URL, and writing the
 * result. doPost delegates to doGet, so both methods behave alike.
 */
package com.ralnoro.rsm.servlets;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet will process a normal URI request and replace placeholder text
 * with the corresponding server host URI
 *
 */
public class deriveServlet extends HttpServlet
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
        // A debug parameter ends the request with a fixed text line before any fetch.
        if(request.getParameter("debug") != null)
        {
            response.getWriter().println("DEBUG: Inside derive servlet.");
            return;
        }

        String url = request.getRequestURL().toString();

        // Only a trailing ".xml" is rewritten, so /app/menu.xml is read from /app/menu_src.xml.
        String fileUrl = request.getRequestURI().replaceAll("\\.xml$", "_src.xml");
        // The source is read through the local address and port, not the host name the client
        // used.
        URL srcUrl = new URL(request.getScheme(), request.getLocalAddr(), request.getLocalPort(), fileUrl);
        String src = RSMUtils.getStreamString(srcUrl.openStream());
        String out = RSMUtils.substituteURLValues(request.getLocale(), src, url);

        if(url.endsWith(".xml"))
            response.setContentType("text/xml");
        response.getWriter().print(out);
    }
}
