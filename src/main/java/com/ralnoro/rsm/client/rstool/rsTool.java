package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.text.Message;

import java.lang.reflect.Method;
import java.util.Properties;

public class rsTool {

    public rsTool() {
    }

    public static void rstool (java.io.PrintWriter out, String[] args, boolean exit) {
        RSMServer rsmIface = null;
        java.io.StringWriter xmlout = null;
        java.io.PrintWriter xslout = out;
        boolean debug=false;
        boolean help=false;
        Class actionClass = null;
        int rc = 0;
        String action = null;
        Properties cmdLineArguments = new Properties();
        for (int i = 0 ; i < args.length;i++) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("-debug")) debug=true;
            if (arg.equalsIgnoreCase("-help")) help=true;
            if (args[i].startsWith("-")) {
                try {
                    if (!args[i+1].startsWith("-")) {
                        String v = args[i + 1];
                        i++;
                        cmdLineArguments.put(arg.substring(1), v);
                    }
                    else {
                        cmdLineArguments.put(arg.substring(1), "");
                    }
                }
                catch (Exception e) {
                    cmdLineArguments.put(arg.substring(1), "");
                }
            }
        }
        if (cmdLineArguments.containsKey("session") && !cmdLineArguments.containsKey("password")) {
            cmdLineArguments.setProperty("password",cmdLineArguments.getProperty("session", ""));
        }
        if (cmdLineArguments.containsKey("xsl")) {
            xmlout = new java.io.StringWriter();
            out = new java.io.PrintWriter(xmlout);
        }
        boolean emitXMLHeader = (cmdLineArguments.containsKey("xml") && !cmdLineArguments.containsKey("schema"));
        getResourceBundle();
        if (emitXMLHeader) {
            out.println("<?xml version='1.0' encoding='utf-8'?>");
            out.println("<rstool action=\"" + cmdLineArguments.getProperty("action", "_null_") + "\">");
        }
        else if (!cmdLineArguments.containsKey("nobanner")) {
            out.println();
            out.println(m_bundle.getString("ToolStart1.txt"));
            out.println();
            out.println(m_bundle.getString("ToolStart2.txt"));
            try {
                out.println(formatMessage("ToolVersion.fmt.txt", RSMUtils.getLocalVersion()));
            } catch (Exception e) {
            }
            out.println();
        }
        if (debug) {
            out.println("DEBUG: Command line arguments.");
            out.println();
			cmdLineArguments.list(out);
            out.println();
        }

        String atest = cmdLineArguments.getProperty("action", null);
        if (atest == null || atest.trim().length() == 0) {
            if (!help) {
                out.println(m_bundle.getString("NoAction.txt"));
                out.println();
            }
            doCommonHelp(out);
            doActionHelp(out);
            if (emitXMLHeader) out.println("</rstool>");
            out.close();
            return;
        }

        try {
            String cp = null;
            try {
				action = cmdLineArguments.getProperty("action");
				cp = action;
                if (action.indexOf(".") == -1) {
                    String pkg = "com.ralnoro.rsm.client.rstool";
					action = action.substring(0,1).toUpperCase() + action.substring(1).toLowerCase();
                    cp = "rs" + action + "Command";
                    cp = pkg + "." + cp;
                }
                ClassLoader loader = ClassLoader.getSystemClassLoader();
                try {
                    actionClass = loader.loadClass(cp);
                } catch (Exception e) {
                    actionClass = loader.loadClass(action);
                }

                boolean hasCommandInterface = false;
                Class[] ifaces = actionClass.getInterfaces();
                for (int i = 0; i < ifaces.length; i++) {
                    if (ifaces[i] == com.ralnoro.rsm.client.rstool.rsCommandInterface.class) {
                        hasCommandInterface = true;
                    }
                }

                if (!hasCommandInterface) {
					out.println(formatMessage("NoActionClass1.fmt.txt", actionClass.toString()));
                }

            } catch (Exception e) {
                out.println(formatMessage("NoActionClass2.fmt.txt",e.getLocalizedMessage()));
                e.printStackTrace(out);
                if (actionClass == null) throw e;
            }

            String server = cmdLineArguments.getProperty("server", "localhost");
            String user = cmdLineArguments.getProperty("user", "anonymous");
            String password = cmdLineArguments.getProperty("password", "");

            if (!help) {
                if (!action.equalsIgnoreCase("xsl")) {
                    rsmIface = RSMClientConnectionFactory.getServerConnection(server,user,password);
                }

                Class[] partypes = new Class[4];
                partypes[0] = com.ralnoro.rsm.rmi.RSMServer.class;
                partypes[1] = java.util.Properties.class;
                partypes[2] = boolean.class;
                partypes[3] = java.io.PrintWriter.class;
                Method meth = actionClass.getMethod("doCommand", partypes);
                Object[] arglist = new Object[4];
                arglist[0] = rsmIface;
                arglist[1] = cmdLineArguments;
                arglist[2] = new Boolean(debug);
                arglist[3] = out;
                meth.invoke(null, arglist);

                if (cmdLineArguments.containsKey("xsl")) {
                    if (emitXMLHeader) {
                        out.println("</rstool>");
                    }
                    xmlout.flush();
                    xmlout.close();
                    javax.xml.transform.Transformer t = null;
                    javax.xml.transform.TransformerFactory tFactory = javax.xml.transform.TransformerFactory.newInstance();
                    java.net.URL url = new java.net.URL(cmdLineArguments.getProperty("xsl"));
                    java.io.InputStream xslStream = url.openStream();
                    java.io.StringReader xmlr = new java.io.StringReader(xmlout.toString());
                    try {
                    t = tFactory.newTransformer(new javax.xml.transform.stream.StreamSource(xslStream));
                    java.util.Enumeration e = cmdLineArguments.keys();
                    while(e.hasMoreElements()) {
                        String k = e.nextElement().toString();
                        // Objects a command keeps among the arguments (e.g. the type map) are no string parameter.
                        if (cmdLineArguments.getProperty(k) != null) t.setParameter(k , cmdLineArguments.getProperty(k));
                    }

                    t.transform(new javax.xml.transform.stream.StreamSource(xmlr),new javax.xml.transform.stream.StreamResult(xslout));
                    } finally {
                        xslStream.close();
                    }
                    xmlr.close();
                    xslout.flush();
                    xslout.close();
                    out = null;
                }
            }
            else {
                if (xmlout != null) {
                    out.flush();
                    xslout.print(xmlout.toString());
                    out = xslout;
                }
                doCommonHelp(out);
			    Class[] partypes = null;
                partypes = new Class[1];
                partypes[0] = java.io.PrintWriter.class;
                Method meth = null;
                try {
                	meth = actionClass.getMethod("doCommandHelp", partypes);
                } catch (Exception e) {}
                if (meth != null) {
                    Object[] arglist = new Object[1];
                    arglist[0] = out;
                	meth.invoke(null, arglist);
			    }
				else {
			    	rsmIface = RSMClientConnectionFactory.getServerConnection(server,user,password);
					partypes = new Class[3];
					partypes[0] = com.ralnoro.rsm.rmi.RSMServer.class;
	                partypes[1] = java.io.PrintWriter.class;
	                partypes[2] = java.util.Properties.class;
					meth = actionClass.getMethod("doCommandHelp", partypes);
					if (meth != null) {
						Object[] arglist = new Object[3];
						arglist[0] = rsmIface;
		                arglist[1] = out;
						arglist[2] = cmdLineArguments;
		                meth.invoke(null, arglist);
					}
					else {
						throw new Exception("doCommandHelp not found.");
					}
				}
            }
        }
        catch (Exception e) {
            rc = -1;
            if (debug) {
                e.printStackTrace(out);
            }
            else {
                if (emitXMLHeader) {
                    out.println("<error>");
                }
                if (debug) {
                    e.printStackTrace(out);
                }
                postError (out, RSMUtils.exceptionString(e,false));
                if (emitXMLHeader) {
                    out.println("</error>");
                }
            }
        }
        finally {
            if (out != null) {
                if (emitXMLHeader) out.println("</rstool>");
                out.close();
            }
            if (exit) java.lang.System.exit(rc);
        }
    }

    public static String rstool (String args) throws Exception {
        java.io.File tmpfile = java.io.File.createTempFile("rsm_rstool", ".txt");
        java.io.FileOutputStream outStream = new java.io.FileOutputStream(tmpfile);
	rsTool kludge = new rsTool();
        java.io.PrintStream sout = kludge.new SASPrintStream(outStream);
	java.io.PrintWriter out = new java.io.PrintWriter(new java.io.OutputStreamWriter(sout, "UTF-8"));
	try {
	    ebtool (out, args);
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	outStream.close();
        out.close();
        return tmpfile.getAbsolutePath();
    }

    protected static class SASPrintWriter extends java.io.PrintWriter {
		public SASPrintWriter(java.io.OutputStreamWriter w) {
			super (w);
		}
		public void println(String line) {
			super.println(line);
			flush();
		}
	}

	protected class SASPrintStream extends java.io.PrintStream {
		public SASPrintStream(java.io.FileOutputStream f) {
			super (f);
		}
		public void println(String line) {
			line = line.replaceAll("\t", "    ");
			super.println(line);
		}
		public void write(byte[] buf, int off, int len) {
			java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream(len);
			for (int i = off; i < off + len; i++) {
				if (buf[i] == '\t') {
					b.write(' '); b.write(' '); b.write(' '); b.write(' ');
				}
				else {
					b.write(buf[i]);
				}
			}
			super.write(b.toByteArray(), 0, b.size());
		}
	}

    public static void ebtool (java.io.PrintWriter out, String args) throws Exception {
        // A token is a double-quoted value, spaces and all, or a run of non-blank characters.
        java.util.regex.Matcher st = java.util.regex.Pattern.compile("\"[^\"]*\"|\\S+").matcher(args);
        java.util.List<String> argv = new java.util.ArrayList<String>();
        while (st.find()) {
            String arg = st.group();
            if (arg.startsWith("\"") && arg.endsWith("\""))
                arg=arg.substring(1, arg.length()-1);
            argv.add(arg);
        }
        rstool(out,argv.toArray(new String[0]),false);
    }

    public static void main (String[] args) {
        try {
            rstool(new SASPrintWriter(new java.io.OutputStreamWriter(System.out, "UTF-8")), args, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static java.util.ResourceBundle m_bundle = null;
    public static java.util.ResourceBundle getResourceBundle() {
    if (m_bundle == null) {
        try {
            m_bundle = RSMUtils.getResourceBundle(rsTool.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    return m_bundle;
    }

    public static String formatMessage(String key, String arg1) {
    String str = "";
        try {
            java.util.ResourceBundle bundle = getResourceBundle();
            str = Message.format(bundle.getString(key), arg1);
        } catch (Exception e) {
        }
    return str;
    }
    public static String formatMessage(String key, String arg1, String arg2) {
    String str = "";
    try {
        java.util.ResourceBundle bundle = getResourceBundle();
        str = Message.format(bundle.getString(key), arg1, arg2);
    } catch (Exception e) {
    }
    return str;
    }
    public static String formatMessage(String key, String arg1, String arg2, String arg3) {
    String str = "";
    try {
        java.util.ResourceBundle bundle = getResourceBundle();
        str = Message.format(bundle.getString(key), arg1, arg2, arg3);
    } catch (Exception e) {
    }
    return str;
    }

    public static void postError (java.io.PrintStream out, String error) {
        out.println(formatMessage("ToolError.fmt.txt", error));
    }
    public static void postError (java.io.PrintWriter out, String error) {
        out.println(formatMessage("ToolError.fmt.txt", error));
    }

    /** The exception's message, or its class when it has none. */
    public static String errorText (Throwable e) {
        return (e.getMessage() != null) ? e.getMessage() : e.getClass().toString();
    }

    /** A location with a scheme of its own stays as it is; any other is a local path and gets file:///. */
    public static String locationURL (String location) {
        try {
            new java.net.URL(location);
            return location;
        } catch (java.net.MalformedURLException e) {
            return "file:///" + location;
        }
    }

    public static void postNote (java.io.PrintWriter out, String note) {
        out.println(formatMessage("ToolNote.fmt.txt", note));
    }
    public static void postNote (java.io.PrintStream out, String note) {
        out.println(formatMessage("ToolNote.txt", note));
    }

    public static void doCommonHelp (java.io.PrintWriter out) {
        getResourceBundle();
        out.println(m_bundle.getString("CommonUsage.txt"));
    }

    public static void doActionHelp (java.io.PrintWriter out) {
        getResourceBundle();
        out.println();
        out.println(m_bundle.getString("ActionUsage.txt"));
    }

    protected static String getDateString(long time) {
        java.util.Date d = new java.util.Date(time);
        java.text.DateFormat f = java.text.DateFormat.getDateTimeInstance();
        return f.format(d);
    }

	protected static long streamDump (java.io.InputStream in, java.io.PrintStream w, boolean escape)
    throws Exception {
        long count =0;
        byte[] buffer = new byte[4096];
        int keep = 0;
        for (int len = in.read(buffer, keep, buffer.length - keep); len != -1; len = in.read(buffer, keep, buffer.length - keep)) {
			count += len;
            if (escape) {
                len += keep;
                keep = utf8Tail(buffer, len);
                String val = new String(buffer, 0, len - keep, "UTF-8");
                val = escape(val);
                w.print(val);
                System.arraycopy(buffer, len - keep, buffer, 0, keep);
            }
            else {
                w.write(buffer, 0, len);
            }
        }
        if (keep > 0) w.print(escape(new String(buffer, 0, keep, "UTF-8")));
        return count;
	}

	private static int utf8Tail(byte[] b, int len) {
		for (int n = 1; n <= 3 && n <= len; n++) {
			int c = b[len - n] & 0xFF;
			if (c < 0x80) return 0;
			if (c >= 0xC0) {
				int need = c >= 0xF0 ? 4 : (c >= 0xE0 ? 3 : 2);
				return need > n ? n : 0;
			}
		}
		return 0;
	}

	protected static long streamDump (java.io.InputStream in, java.io.PrintWriter w, boolean escape)
    throws Exception {
        long count =0;
        java.io.Reader reader = new java.io.InputStreamReader(in, "UTF-8");
        char[] buffer = new char[4096];
        for (int len = reader.read(buffer); len != -1; len = reader.read(buffer)) {
			String s = new String(buffer, 0, len);
			if (escape) {
				s = escape(s);
			}
			w.print(s);
			try {
				count += s.trim().length();
			}
			catch (Exception e) {}
        }
        return count;
	}

	public static String escape(String in) {
		if (in == null) return "";
	    String out = in.replaceAll("&","&amp;");
	    out = out.replaceAll("<","&lt;");
	    out = out.replaceAll(">","&gt;");
	    out = out.replaceAll("\"","&quot;");
	    out = out.replaceAll("'","&apos;");
	    out = out.replace('\u0000',' ');
	    out = out.replace('\u001a',' ');
	    return out;
	}

	public static String descape(String in) {
		return escape(escape(in));
	}

}
