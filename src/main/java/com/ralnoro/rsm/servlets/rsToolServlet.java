/*
 * Runs rs tool commands over HTTP. Request parameters become a Properties table of command-line
 * arguments, and the action parameter names a class implementing rsCommandInterface. That class's
 * static doCommand, or doCommandHelp when help is given, is invoked reflectively with an RSMServer
 * connection and a PrintWriter. Credentials come from parameters, the rsmuser/rsmauth headers, or
 * encoded session attributes, and a successful connection stores them back in the session keyed by
 * server name. With xml the output is wrapped in an rstool element, and with xsl it is buffered
 * and transformed by a web-app stylesheet before reaching the client.
 */
package com.ralnoro.rsm.servlets;

import com.ralnoro.rsm.client.rstool.rsCommandInterface;
import com.ralnoro.rsm.client.rstool.rsTool;
import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.security.SecurityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This servlet is an implementation of the rs command line tool so that tool's
 * commands can be run through a web server.
 *
 */
public class rsToolServlet extends HttpServlet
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
        String validate;
        // Records whether the opening rstool element has been written, so the error path does not
        // write a second one.
        boolean spatHeader = false;
        // Raw request body, read only for XML or binary content types.
        String dat = null;

        try {
            // No content type means no body is read; the empty branch just falls through.
            if(request.getContentType() == null)
                ;
            else if(request.getContentType().startsWith("text/xml") ||
                    request.getContentType().startsWith("application/octet-stream"))
            {
                InputStream is = request.getInputStream();
                // The body is decoded as UTF-8 whatever charset the content type names.
                dat = RSMUtils.getStreamString(is, "UTF-8");
            }
        } catch(Exception e) {
            // A failed body read is only logged; the command still runs with dat unset.
            e.printStackTrace();
        }

        // Set before the first parameter is read, so form values are decoded as UTF-8.
        try { request.setCharacterEncoding("UTF-8"); } catch(Exception e) { }

        validate = request.getParameter("validate");
        // validate=ping answers with the version and this servlet's URL without connecting or
        // authenticating.
        if(validate != null && (validate.equalsIgnoreCase("ping")))
        {
            response.setContentType("text/xml");
            response.getWriter().println("<rstool>");
            response.getWriter().println("<version>");
            try {
                // If the version cannot be read, the version element is left empty.
                response.getWriter().println(RSMUtils.getLocalVersion());
            } catch(Exception e) {
                e.printStackTrace();
            }
            response.getWriter().println("</version>");
            response.getWriter().println("<url>");
            response.getWriter().println(rsTool.escape(request.getRequestURL().toString()));
            response.getWriter().println("</url>");
            response.getWriter().println("</rstool>");
            return;
        }

        boolean debug = false;
        RSMServer rsmIface = null;
        // Holds both string parameters and objects (locale, request, response) that commands read
        // by key; getProperty returns null for the object entries because they are not strings.
        Properties cmdLineArguments = new Properties();

        Locale lcl = rsWebUtils.getLocale(request);
        cmdLineArguments.put("Locale", lcl);
        cmdLineArguments.put("HttpServletRequest", request);
        cmdLineArguments.put("HttpServletResponse", response);
        if(dat != null)
            cmdLineArguments.put("dat", dat);

        // Output is written as UTF-8 to the raw stream; xslout keeps this client-bound writer even
        // after out is pointed at a buffer for the stylesheet.
        PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
        PrintWriter xslout = out;
        StringWriter xmlout = null;

        try {
            Class actionClass = null;

            // Default to plain text.
            //
            response.setContentType("text/plain");

            // Get the parameters that were passed along to servlet.
            //
            Enumeration e = request.getParameterNames();
            // Parameters are stored after the fixed entries, so one with the same key, such as
            // dat, replaces them; for a repeated parameter only its first value is kept.
            while(e.hasMoreElements())
            {
                String name = (String)e.nextElement();
                String value = request.getParameter(name);
                cmdLineArguments.setProperty(name, value);
            }

            // Check xsl, a stylesheet kept in the web app (its path from the web app's root)
            //
            if(cmdLineArguments.containsKey("xsl"))
            {
                // Opening and closing the stylesheet here makes a missing resource fail before any
                // command runs, since a null URL or a failed openStream sends the request to the
                // error handler.
                URL url = getServletContext().getResource("/" + cmdLineArguments.getProperty("xsl"));
                InputStream test = url.openStream();
                test.close();

                // From here on command output collects in xmlout and reaches the client only
                // through the transform.
                xmlout = new StringWriter();
                out = new PrintWriter(xmlout);
            }

            // Get the action
            //
            String action = cmdLineArguments.getProperty("action", null);
            String cp = action;
            // Without an action, xml mode gets an error element unless help was asked, help prints
            // the general help, and anything else ends with 403.
            if(action == null || action.trim().length() == 0)
            {
                if(cmdLineArguments.containsKey("xml") && !cmdLineArguments.containsKey("help"))
                {
                    out.println("<error>");
                    out.println("An action must be specified.");
                    out.println("</error>");
                }

                if(cmdLineArguments.containsKey("help"))
                {
                    // The finally block closes the element when xml is set.
                    if(cmdLineArguments.containsKey("xml"))
                    {
                        out.println("<?xml version='1.0' encoding='utf-8'?>");
                        out.println("<rstool action=\"_null_\">");
                    }
                    rsTool.doCommonHelp(out);
                    rsTool.doActionHelp(out);
                    out.flush();
                    return;
                }

                // The finally block still runs, so in xml mode a closing rstool tag follows
                // whatever was written.
                response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                return;
            }

            // A bare name maps to a command class: action=list or LIST becomes
            // com.ralnoro.rsm.client.rstool.rsListCommand, with the first letter upper-cased and
            // the rest lower-cased; a dotted name is taken as a full class name.
            if(action.indexOf(".") == -1)
            {
                action = action.substring(0, 1).toUpperCase() + action.substring(1).toLowerCase();
                cp = "rs" + action + "Command";
                cp = "com.ralnoro.rsm.client.rstool." + cp;
            }

            ClassLoader loader = this.getClass().getClassLoader();
            try {
                // If the derived name does not load, the action itself is tried as a class name
                // (for a bare name, its capitalized form such as List); if both fail the response
                // is 403.
                actionClass = loader.loadClass(cp);
            } catch(Exception e1) {
                try {
                    actionClass = loader.loadClass(action);
                } catch(Exception e2) {
                    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                    return;
                }
            }

            boolean hasCommandInterface = false;
            // Only interfaces declared directly on the class count; getInterfaces does not report
            // one inherited from a superclass.
            Class[] ifaces = actionClass.getInterfaces();
            for(int i = 0; i < ifaces.length; i++)
                if(ifaces[i] == rsCommandInterface.class)
                    hasCommandInterface = true;

            if(!hasCommandInterface)
                throw new Exception(rsTool.formatMessage("NoActionClass1.fmt.txt", actionClass.toString()));

            // A session value stands in for a missing password.
            //
            if(cmdLineArguments.containsKey("session") && !cmdLineArguments.containsKey("password"))
                cmdLineArguments.setProperty("password", cmdLineArguments.getProperty("session", ""));
            // Server defaults to localhost; user and password may still be null here and are
            // filled from headers or the session below.
            String server = cmdLineArguments.getProperty("server", "localhost");
            String user = cmdLineArguments.getProperty("user", null);
            String password = cmdLineArguments.getProperty("password", null);
            boolean help = cmdLineArguments.containsKey("help");
            debug = cmdLineArguments.containsKey("debug");

            // Invoke the command.
            //
            if(help)
            {
                // Skip the normal authentication and show the command help.
                //
                if(cmdLineArguments.containsKey("xml"))
                {
                    out.println("<?xml version='1.0' encoding='utf-8'?>");
                    out.println("<rstool action=\"" + rsTool.escape(cmdLineArguments.getProperty("action", "_null_")) + "\">");
                    // Setting the flag keeps an exception in doCommandHelp from making the error
                    // path open the element again.
                    spatHeader = true;
                }

                rsTool.doCommonHelp(out);
                Class[] partypes = new Class[1];
                partypes[0] = PrintWriter.class;
                // doCommandHelp must be a public static method taking a PrintWriter, since it is
                // invoked with a null target.
                Method meth = actionClass.getMethod("doCommandHelp", partypes);
                Object[] arglist = new Object[1];
                arglist[0] = out;
                meth.invoke(null, arglist);
            }
            else
            {
                {
                    // Attempt to pull the username/password out of the possible header values.
                    // First look in the headers (because they might have changed), then check the session.
                    //
                    String userHeader = request.getHeader("rsmuser");
                    // Header values win over the user and password request parameters.
                    if(userHeader != null)
                        user = userHeader;
                    String passHeader = request.getHeader("rsmauth");
                    if(passHeader != null)
                        password = "{sas001}" + passHeader;

                    // Otherwise fall back to the values stored in the session.
                    //
                    if(user == null && password == null)
                    {
                        try {
                            // Both attributes share one try: a missing user attribute throws
                            // before the password is read, leaving both null, while a present user
                            // with a missing password leaves only the password null.
                            user = request.getSession().getAttribute(server + ".rsmuser").toString();
                            password = request.getSession().getAttribute(server + ".rsmpass").toString();
                        } catch(Exception ignore) { }

                        // Session values are stored encoded by this servlet after a successful
                        // login; a decode failure keeps the stored form.
                        if(user != null) try { user = SecurityUtils.decodePassword(user); } catch(Exception ignore) { }
                        if(password != null) try { password = SecurityUtils.decodePassword(password); } catch(Exception ignore) { }
                    }
                }

                try {
                    // Any connection or authentication failure becomes a bare 403, and nothing is
                    // stored in the session.
                    rsmIface = RSMClientConnectionFactory.getServerConnection(server, user, password);
                } catch(Exception le) {
                    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                    return;
                }

                // With init parameter restricted=true, only connections whose auth level is 0 or 1
                // go on; a higher level is reported through the error output.
                if(getInitParameter("restricted") != null && getInitParameter("restricted").equalsIgnoreCase("true"))
                {
                    int auth_level = rsmIface.getAuthLevel();
                    if(auth_level > 1)
                    {
                        ResourceBundle bundle = rsWebUtils.getResourceBundle(request);
                        throw new RemoteException(bundle.getString("Restricted.txt"));
                    }
                }

                // If we were successful then store it for future use.
                //
                if(user != null && password != null)
                {
                    // Credentials are saved encoded per server, so later requests without user or
                    // password reach that server through the session fallback above.
                    request.getSession().setAttribute(server + ".rsmuser", SecurityUtils.encodePassword(user));
                    request.getSession().setAttribute(server + ".rsmpass", SecurityUtils.encodePassword(password));
                }

                if(cmdLineArguments.containsKey("xml"))
                {
                    int auth_level = rsmIface.getAuthLevel();
                    // An optional rsmkey header is prefixed, decoded, parsed as a long in radix 27
                    // and shown as a Timestamp in the k attribute when headers is also set; any
                    // failure leaves k out.
                    String key = request.getHeader("rsmkey");
                    String time = null;

                    if(key != null) {
                        try {
                            key = "{sas001}" + key;
                            String raw = SecurityUtils.decodePassword(key);
                            long l = Long.parseLong(raw, 27);
                            Timestamp ts = new Timestamp(l);
                            time = ts.toString();
                        }
                        catch(Exception ignore) { }
                    }

                    // The root element carries the action, auth level (al), user key (uk) and the
                    // current time in milliseconds (ts).
                    out.println("<?xml version='1.0' encoding='utf-8'?>");
                    out.print("<rstool action=\"" + rsTool.escape(cmdLineArguments.getProperty("action", "_null_")) + "\"");
                    out.println(" al=\"" + auth_level +  "\"");
                    out.println(" uk=\"" + rsmIface.getUserContext().getUserKey() +  "\"");
                    if(time != null && cmdLineArguments.containsKey("headers"))
                        out.println(" k=\"" + time +  "\" ");	// Decoded key.

                    // Send along the timestamp for this data (i.e. "now").
                    //
                    out.println(" ts=\"" + System.currentTimeMillis() +  "\" ");

                    out.println(">");
                    spatHeader = true;

                    // showdat echoes the raw request body, escaped, right after the opening
                    // element.
                    if(cmdLineArguments.containsKey("showdat"))
                    {
                        out.println("<dat>");
                        if(dat != null) out.println(rsTool.escape(dat));
                        out.println("</dat>");
                    }

                    // headers lists the request locale and then one headers element per request
                    // header, each holding a header/value pair.
                    if(cmdLineArguments.containsKey("headers"))
                    {
                        Enumeration en = request.getHeaderNames();
                        out.println("<locale>" + request.getLocale().toString() + "</locale>");
                        while(en.hasMoreElements())
                        {
                            String h = en.nextElement().toString();
                            String v = request.getHeader(h);
                            out.println("<headers>");
                            out.println("<header>" + rsTool.escape(h) + "</header>");
                            out.println("<value>" + rsTool.escape(v) + "</value>");
                            out.println("</headers>");
                        }
                    }
                }

                // Use java dynamic invocation to reflectively invoke the class.
                //
                Class[] partypes = new Class[4];
                // doCommand must be public static with exactly this signature; a mismatch throws
                // NoSuchMethodException into the error path.
                partypes[0] = RSMServer.class;
                partypes[1] = Properties.class;
                partypes[2] = Boolean.TYPE;
                partypes[3] = PrintWriter.class;
                Method meth = actionClass.getMethod("doCommand", partypes);
                Object[] arglist = new Object[4];
                arglist[0] = rsmIface;
                arglist[1] = cmdLineArguments;
                arglist[2] = new Boolean(debug);
                arglist[3] = out;

                try {
                    // A command may supply its own content type through a static getContentType();
                    // without one the text/plain default stays.
                    Method cmeth = actionClass.getMethod("getContentType", (Class[])null);
                    String type = (String)cmeth.invoke(null, (Object[])null);
                    response.setContentType(type);
                } catch(Exception ignore) { }

                // ct overrides both, and ctd makes the response a download with that file name.
                String ct = cmdLineArguments.getProperty("ct", null);
                if(ct != null)
                    response.setContentType(ct);

                String ctd = cmdLineArguments.getProperty("ctd", null);
                if(ctd != null)
                    response.setHeader("Content-disposition", "attachment; filename=" + ctd);

                // Content type and headers are set before this call because once the command's
                // output is committed, later header changes may not reach the client.
                meth.invoke(null, arglist);

                // Redirect only within this site: a relative URL or one naming this host.
                String redir = cmdLineArguments.getProperty("redir", null);
                // A redir value that is not a valid URI throws URISyntaxException and is reported
                // as an error after the command has already run.
                URI to = redir != null ? new URI(redir) : null;
                if(to != null && (to.getRawAuthority() == null && !to.isAbsolute() || request.getServerName().equalsIgnoreCase(to.getHost())))
                {
                    response.sendRedirect(redir);
                }
                else if(cmdLineArguments.containsKey("xsl"))
                {
                    // Finish off the XML prior to transforming it.
                    if(cmdLineArguments.containsKey("xml"))
                        out.println("</rstool>");

                    // The transform reads the buffer now, so the root must be closed here; the
                    // closing tag written later in the finally block goes only to the already-read
                    // buffer.
                    xmlout.flush();
                    xmlout.close();

                    Transformer t = null;
                    TransformerFactory tFactory = TransformerFactory.newInstance();
                    // Secure processing limits what the stylesheet may do, such as calling Java
                    // extension functions.
                    tFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                    // The stylesheet is opened again; the earlier check only confirmed it exists.
                    URL url = getServletContext().getResource("/" + cmdLineArguments.getProperty("xsl"));
                    InputStream xslStream = url.openStream();
                    StringReader xmlr = new StringReader(xmlout.toString());

                    // Build the transformer from the XSL.
                    //
                    t = tFactory.newTransformer(new StreamSource(xslStream));

                    // Pass all the arguments to the XSL as parameters.
                    //
                    Enumeration en = cmdLineArguments.keys();
                    // Each string-valued argument becomes an XSL parameter of the same name;
                    // object entries such as Locale give null from getProperty and are skipped.
                    while(en.hasMoreElements())
                    {
                        String k = en.nextElement().toString();
                        if (cmdLineArguments.getProperty(k) != null) t.setParameter(k, cmdLineArguments.getProperty(k));
                    }

                    // Transform the XML
                    //
                    t.transform(new StreamSource(xmlr), new StreamResult(xslout));
                    xslStream.close();
                    xmlr.close();
                    // The transform result goes to xslout, the client writer, not to out.
                    xslout.flush();
                }
            }

        } catch (Exception se) {
            // With xsl the output so far went to the XML for the stylesheet: the error goes to the client.
            if(xmlout != null)
            {
                // Once xsl buffering has begun, errors go straight to the client writer, and the
                // flag is cleared so a fresh rstool header is written there.
                out = xslout;
                spatHeader = false;
            }
            if(cmdLineArguments.containsKey("xml") && !spatHeader)
            {
                out.println("<?xml version='1.0' encoding='utf-8'?>");
                out.println("<rstool action=\"" + rsTool.escape(cmdLineArguments.getProperty("action", "_null_")) + "\">");
            }

            StringWriter str = new StringWriter();
            PrintWriter err = new PrintWriter(str);
            // The stack trace is captured as text so it can be escaped and printed after the
            // message.
            se.printStackTrace(err);

            // macros wraps the error text in a block comment.
            if(cmdLineArguments.containsKey("macros"))
                out.println("/* ");
            if(se.getMessage() != null)
                out.println("ERROR: " + escape(se.getMessage()));
            out.println();

            if(cmdLineArguments.containsKey("xml"))
                out.println("<error>");
            out.println(escape(str.getBuffer().toString()));
            if(cmdLineArguments.containsKey("xml"))
                out.println("</error>");

            if(cmdLineArguments.containsKey("macros"))
            {
                out.println();
                out.println(" */ ");
            }

            // In xml mode the finally block changes this to text/xml.
            response.setContentType("text/plain");
        } finally {
            // Runs on every path, including the early 403 returns, so xml mode ends each response
            // with a closing rstool tag and text/xml type.
            if(cmdLineArguments.containsKey("xml"))
            {
                out.println("</rstool>");
                response.setContentType("text/xml");
            }
            // Flushing pushes the UTF-8 writer's buffered text to the response stream.
            out.flush();
        }
    }

    /**
     * Used to escape html output.
     */
    protected static String escape(String in)
    {
        // & is replaced first so the entities added for < and > are not escaped again; quotes stay
        // as they are, so the result suits element text.
        String out = in.replaceAll("&", "&amp;");
        out = out.replaceAll("<", "&lt;");
        out = out.replaceAll(">", "&gt;");
        return out;
    }
}
