/*
 * Reads, changes and prints the server's property set for the rstool command line or web front
 * end. The steps run in a fixed order: an optional URL registration, an optional type-map refresh,
 * an optional clear, and an optional set. Each write goes through setServerProperties and is then
 * read back from the server. The result is printed either as XML or as a plain escaped Properties
 * listing. Any value whose key contains "password" is passed through SecurityUtils.encodePassword
 * before it is printed. Errors from every step are caught in one place and reported through
 * rsTool.postError.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.BuildInfo;
import com.ralnoro.rsm.server.security.SecurityUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class rsPropertiesCommand implements rsCommandInterface {

	public static void doCommand(RSMServer server,
			                     Properties cmdLineArguments,
			                     boolean debug, 
			                     PrintWriter out) throws Exception {
		try {
			// Only prop_name and clear_prop default to null, and a null skips the set or clear
			// step. prop_value defaults to an empty string, so naming a property without a value
			// sets it to empty. The HttpServletRequest entry is present only when the command runs
			// from the web, and request is null otherwise.
			String prop_name   = cmdLineArguments.getProperty("prop_name" ,null);
			String clear_prop  = cmdLineArguments.getProperty("clear_prop",null);
			String prop_value  = cmdLineArguments.getProperty("prop_value",""  );
			boolean sasmacro = cmdLineArguments.containsKey("sasmacros");
			HttpServletRequest request = (HttpServletRequest)cmdLineArguments.get ("HttpServletRequest");
			
			// In macro mode a name is stored under a prefix, so foo becomes rsm.sas.macros.foo. A
			// dot in prop_name is rejected first, because the macro listing below keeps only the
			// text after the last dot. clear_prop is prefixed without this dot check.
			if (sasmacro && (prop_name!=null) && (prop_name.indexOf(".")!=-1) )
				throw (new Exception("Illegal character in sas macro value."));
			if ((sasmacro) && (prop_name!=null) )
				prop_name="rsm.sas.macros."+prop_name;
			if ((sasmacro) && (clear_prop!=null) )
				clear_prop="rsm.sas.macros."+clear_prop;
			Properties server_props = server.getServerProperties();
			
			// Needs both the register argument and a web request. The full request URL is saved as
			// rsm.mid.url.
			if (cmdLineArguments.containsKey("register") && (request!=null) ) {
				String midurl = request.getRequestURL().toString();
				server_props.setProperty("rsm.mid.url",midurl);
                server.setServerProperties(server_props);
			}
			
			// Reads the object manager's type map and sets that same map back.
			if ( cmdLineArguments.containsKey ( "refresh" ) ) {
				RSMTypeMap map = server.getObjectManager().getTypeMap();
				server.getObjectManager().setTypeMap(map);
			}
			
			// Clearing runs before setting, so if both name the same key, the new value wins. The
			// read-back after the write means later steps see the server's copy.
			if (clear_prop!=null) {
                try {
                    server_props.remove(clear_prop);
                    server.setServerProperties(server_props);
                    server_props = server.getServerProperties();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
			}

			if (prop_name!=null) {

                // In XML mode the changed name and value are echoed before the write. If the name
                // contains password in any letter case, the value is printed through
                // encodePassword.
                if (cmdLineArguments.containsKey("xml")) {
                    out.print("<name>");
                    out.print(rsTool.escape(prop_name));
                    out.println("</name>");
                    out.print("<value>");
                    String shown_value = prop_value;
                    if (prop_name.toLowerCase().indexOf("password")!=-1)
                        shown_value = SecurityUtils.encodePassword(prop_value);
                    out.print(rsTool.escape(shown_value));
                    out.println("</value>");
                }

                server_props.setProperty(prop_name, prop_value);
                server.setServerProperties(server_props);
                server_props = server.getServerProperties();

            }

            if (cmdLineArguments.containsKey("xml")) {

                String sv = server.getServerVersion();
                out.println("<server_version>"+sv+"</server_version>");
                // Both build dates go through scrubBuildDate, so an unreadable one prints the
                // fixed no-build-date text instead of failing.
                out.println("<server_build_date>"+scrubBuildDate(server.getServerBuildDate())+"</server_build_date>");
                out.println("<client_version>"+RSMUtils.getLocalVersion()+"</client_version>");
                out.println("<client_build_date>"+scrubBuildDate(BuildInfo.getBuildDate())+"</client_build_date>");
                // Without a DefaultDateTimeFormat, one is derived from the short date-time pattern
                // for the request locale, or for the JVM default locale when there is no request.
                // Lowercase m becomes N, z is dropped and the result is upper-cased, so a pattern
                // such as M/d/yy h:mm a becomes M/D/YY H:NN A.
                String dtfm = server_props.getProperty("DefaultDateTimeFormat",null);
                if (dtfm==null) try {
                    SimpleDateFormat f = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,request!=null ? request.getLocale() : java.util.Locale.getDefault());
                    String pat = f.toPattern();
                    pat = pat.replaceAll("m","N");
                    pat = pat.replaceAll("z","");
                    pat = pat.toUpperCase();
                    dtfm = pat;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                server_props.setProperty("rsm.client.datetimeformat",dtfm);
                String dfm = server_props.getProperty("DefaultDateFormat",null);
                // Same derivation for the date-only pattern, so M/d/yy becomes M/D/YY.
                if (dfm==null) try {
                    SimpleDateFormat f = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT,request!=null ? request.getLocale() : java.util.Locale.getDefault());
                    String pat = f.toPattern();
                    pat = pat.replaceAll("m","N");
                    pat = pat.replaceAll("z","");
                    pat = pat.toUpperCase();
                    dfm = pat;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                server_props.setProperty("rsm.client.dateformat",dfm);

                out.println("<properties>");

    			// The locale, the user-agent and the two format entries are added to server_props
    			// after its last setServerProperties call in this method. They appear in this
    			// listing only.
    			try {
    				if (request!=null) {
    					server_props.setProperty("rsm.client.locale",request.getLocale().toString());
    					server_props.setProperty("rsm.client.browser",request.getHeader("user-agent"));
    				}
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    			}

                for (Enumeration e = server_props.keys(); e.hasMoreElements();) {
                    String k = e.nextElement().toString();
                    String v = server_props.getProperty(k);
                    if (k.toLowerCase().indexOf("password")!=-1) v = SecurityUtils.encodePassword(v);
                    try {
                        // Macro mode lists only keys that start with rsm.sas.macros. or have no
                        // dot, each under its last dot-separated segment. So
                        // rsm.sas.macros.global.x shows as x and abc stays abc, since split gives
                        // one element and pos stays 0.
                        if (sasmacro) {
                            if (
                                (k.startsWith("rsm.sas.macros."))||
                                (k.startsWith("rsm.sas.macros.global"))||
                                (k.indexOf(".")==-1)
                            ) {
                                String[] ns = k.split("\\.");
                                int pos = ns.length;
                                if (pos>0) pos--;
                                k=ns[pos];
                                out.println("<property name=\""+rsTool.escape(k)+"\" value=\""+rsTool.escape(v)+"\"/>");
                            }
                        }
                        else {
                            out.println("<property name=\""+rsTool.escape(k)+"\" value=\""+rsTool.escape(v)+"\"/>");
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                out.println("</properties>");

            }
            else {

                // The copy lets password values be replaced for display without changing
                // server_props. Properties.list output is captured in a string so it can be
                // escaped as a whole before printing.
                StringWriter swriter = new StringWriter();
                PrintWriter pwriter = new PrintWriter(swriter);
                Properties shown_props = new Properties();
                shown_props.putAll(server_props);
                for (Enumeration e = server_props.keys(); e.hasMoreElements();) {
                    String k = e.nextElement().toString();
                    if (k.toLowerCase().indexOf("password")!=-1) shown_props.setProperty(k, SecurityUtils.encodePassword(server_props.getProperty(k)));
                }
                shown_props.list(pwriter);
                pwriter.close();
                out.print(rsTool.escape(swriter.getBuffer().toString()));

            }
		}
		catch(Exception e) {
			// In XML mode the error is wrapped in error tags. The stack trace is written to the
			// output only in debug mode.
			if (cmdLineArguments.containsKey("xml")) out.println("<error>");
			if (debug) e.printStackTrace(out);
			rsTool.postError(out,e.getMessage());
			if (cmdLineArguments.containsKey("xml")) out.println("</error>");
		}

	}

	/**
	 * Takes the text after the last dot and before the first underscore and parses it as
	 * yyyyMMddHHmmss; for a.b.XYZ_c that text is XYZ. A successful parse is returned reformatted
	 * as yyyy-MM-dd HH:mm:ss. Null, empty, a string starting with -3, or text that fails to parse
	 * all return the fixed "-2 (No build date found)" string.
	 */
	public static String scrubBuildDate(String buildInfo) {
	
		if (buildInfo == null || buildInfo.length()==0 || buildInfo.startsWith("-3")) return("-2 (No build date found)");

		String ts = buildInfo;
		int end = ts.indexOf("_");
		int start = ts.lastIndexOf(".") + 1;
		ts = ts.substring(start, end);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date date = sdf.parse(ts);
			return((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(date).toString());
		}		
		catch (ParseException e) {
			e.printStackTrace();
			return("-2 (No build date found)");
		}
	}
	

	/**
	 * Prints a blank line, then the PropertiesUsage.txt text from the tool's resource bundle.
	 */
	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println(bundle.getString("PropertiesUsage.txt"));
	}

}
