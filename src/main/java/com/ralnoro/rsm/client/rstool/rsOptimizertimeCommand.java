/*
 * Sets the four numeric user columns of one auto results row through a direct JDBC connection
 * built from the server's jdbc_v5 storage properties. With a "version" argument, it also sets the
 * optimizer version and the caller's remote address. Arguments are parsed first, then the UPDATE
 * is assembled as text and executed. The connection is closed in the finally block. Errors are
 * printed through rsTool.postError and are not passed to the caller.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 *						rsOptimizertimeCommand.java
 * 
 * Writes the user values of an auto results row.
 */
public class rsOptimizertimeCommand implements rsCommandInterface {

	public static void doCommand ( RSMServer server, Properties cmdLineArguments,
								   boolean debug, PrintWriter out) throws Exception {

		/**
		 * 1a.   Update the auto results row with the supplied values
		 */
		Connection c = null;
		try {
			Properties sprops = server.getServerProperties();
			String driver = sprops.getProperty("rsm.storage.format.jdbc_v5.driver", "");
			String uri = sprops.getProperty("rsm.storage.format.jdbc_v5.uri", "");
			String user = sprops.getProperty("rsm.storage.format.jdbc_v5.userid", "");
			String pass = sprops.getProperty("rsm.storage.format.jdbc_v5.password", "");

			// "ari" defaults to -1, which the check below rejects. A non-numeric value throws
			// NumberFormatException, which the catch reports.
			int auto_results_id	= Integer.parseInt(cmdLineArguments.getProperty("ari", "-1"));
			String opt_version	= cmdLineArguments.getProperty("version", null);
			String value		= cmdLineArguments.getProperty("value", "0");
			// Each value defaults to "0" and must parse as an int; for example, value=12 with
			// nothing else gives num_user1=12 and the other three columns 0.
			int valueL			= Integer.parseInt(value);
			String value2		= cmdLineArguments.getProperty("value2", "0");
			int value2L			= Integer.parseInt(value2);
			String value3		= cmdLineArguments.getProperty("value3", "0");
			int value3L			= Integer.parseInt(value3);
			String value4		= cmdLineArguments.getProperty("value4", "0");
			int value4L			= Integer.parseInt(value4);
			
		String syshostname = "";
        // The request is only used if it was stored in the arguments under this key; otherwise
        // syshostname stays empty.
        HttpServletRequest request = (HttpServletRequest)cmdLineArguments.get("HttpServletRequest");
        if (request != null) {
            syshostname = request.getRemoteAddr();
	    syshostname = syshostname.replaceAll("'", "''");
        }

			if (auto_results_id == -1) {
				throw new Exception("Auto results id not specified.");
			}

			c		= RSMUtils.getDataConnection(driver, uri, user, pass, null);
			Statement s = c.createStatement();
			String sql	= "";

			String auto_results = JDBCManagerUtils.getTableSpecLocal(c, "auto_results", sprops);

			sql = "UPDATE " + auto_results + " SET num_user1=" + valueL;
			sql += ",num_user2=" + value2L + ",num_user3=" + value3L + ",num_user4=" + value4L;

			// syshostname is written only together with opt_version, so without "version" neither
			// column changes.
			if (opt_version != null) {
				sql += ",opt_version='" + opt_version.replaceAll("'", "''") + "' ";
				sql += ",syshostname='" + syshostname + "' ";
			}
			sql += " WHERE auto_results_id=" + auto_results_id;

			// The debug SQL goes to standard output; the copy below goes to the writer, escaped.
			if (debug) System.out.println("SQL: " + sql);
			s.execute(sql);
			// Only the first value is echoed, and only in XML mode.
			if (cmdLineArguments.containsKey("xml")) out.println("<" + "result" + ">" + value + " successfully written to " + auto_results_id + "</" + "result" + ">");
			if (debug) out.println("<" + "sql" + ">" + rsTool.escape(sql) + "</" + "sql" + ">");
		} catch (Exception e) {
			if (cmdLineArguments.containsKey("xml")) out.println("<error>");
			rsTool.postError(out, e.getMessage());
			if (debug) e.printStackTrace(out);
			if (cmdLineArguments.containsKey("xml")) out.println("</error>");
			return;
		} finally {
			// This runs even after the catch's return. c is still null if parsing failed before
			// the connection was opened.
			if (c != null) c.close();
		}
	}

	/**
	 * prints usage message
	 */
	public static void doCommandHelp(PrintWriter out) {
		out.println();
		ResourceBundle bundle = rsTool.getResourceBundle();
		out.println(bundle.getString("OptimizertimeUsage.txt"));
	}
}
