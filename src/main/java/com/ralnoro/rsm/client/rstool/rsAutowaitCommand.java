/*
 * Waits for an auto job to finish by polling the status_id of one row in the auto_results table
 * until it is neither 1 nor 2. JDBC settings come from the server properties. The job row is
 * picked by the required locid, merchid and merchlevel arguments. The method queries once, then
 * loops: it sleeps ttl seconds and queries again, closing each statement before the next pass.
 * Errors go to rsTool.postError, and the connection is closed in the finally block.
 */
package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * A command that waits until an auto job is no longer running or queued.
 */
public class rsAutowaitCommand implements rsCommandInterface {

    /**
     * Run the specified command.
     *
     * @param server An RSMServer object
     * @param cmdLineArguments The command line arguments
     * @param debug If set to true, more advanced output may be provided.
     * @param out Wherever the output should be directed
     * @see com.ralnoro.rsm.client.rstool.rsCommandInterface#doCommand(com.ralnoro.rsm.rmi.RSMServer,
     *      java.util.Properties, boolean, java.io.PrintWriter)
     */
    public static void doCommand(RSMServer server, Properties cmdLineArguments, boolean debug, PrintWriter out) throws Exception {
        // Declared outside the try so the finally block can close it; it stays null if anything
        // fails before the connection is opened.
        Connection c = null;

        try {
            Properties sprops = server.getServerProperties();
            String driver = sprops.getProperty("rsm.storage.format.jdbc_v5.driver", "");
            String uri = sprops.getProperty("rsm.storage.format.jdbc_v5.uri", "");
            String user = sprops.getProperty("rsm.storage.format.jdbc_v5.userid", "");
            String pass = sprops.getProperty("rsm.storage.format.jdbc_v5.password", "");

            // The default of -1 marks a missing argument, so an explicit -1 is rejected the same
            // way; a non-numeric value throws NumberFormatException, which the catch below
            // reports.
            int lv4loc_id = Integer.parseInt(cmdLineArguments.getProperty("locid", "-1"));
            int merch_id = Integer.parseInt(cmdLineArguments.getProperty("merchid", "-1"));
            int merch_level = Integer.parseInt(cmdLineArguments.getProperty("merchlevel", "-1"));
            // Only the presence of the key matters; its value is ignored.
            boolean silent = cmdLineArguments.containsKey("silent");
            if (lv4loc_id == -1) {
                out.println("ERROR: locid needs to be set.");
                return;
            }

            if (merch_id == -1) {
                out.println("ERROR: merchid needs to be set.");
                return;
            }

            if (merch_level == -1) {
                out.println("ERROR: merchlevel needs to be set.");
                return;
            }

            // The wait between polls, in seconds.
            String ttlStr = cmdLineArguments.getProperty("ttl", "30");
            long ttl = Long.parseLong(ttlStr);

            Statement stmt;
            ResultSet rs;

            c = RSMUtils.getDataConnection(driver, uri, user, pass, null);

            int status = 2;
            Object waitObject = new Object();

            // The table name is resolved from the server properties rather than used as a fixed
            // name.
            String auto_results = JDBCManagerUtils.getTableSpecLocal(c, "auto_results", sprops);
            String sql = "select status_id from " + auto_results;
            sql += " WHERE Lv4Loc_Id= " + lv4loc_id + " and Merch_Id= " + merch_id + " and merch_level = " + merch_level;
            if (debug) {
                out.println(sql);
            }

            // Querying once before the loop lets a job that has already finished return without
            // any wait.
            stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery(sql);
            rs.next();
            status = rs.getInt("status_id");
            rs.close();
            stmt.close();
            // Only status 1 or 2 counts as running or queued; any other value ends the wait.
            while (status == 2 || status == 1) {
                if (!silent) {
                    out.println("NOTE: Job not complete, waiting for " + ttl + " seconds.");
                }
                // wait() must hold the object's monitor. Nothing notifies this private object, so
                // each pass sleeps ttl seconds (ttl 30 gives 30000 ms). A ttl of 0 polls again
                // without waiting.
                synchronized (waitObject) {
                    if (ttl != 0) {
                        waitObject.wait(ttl * 1000L);
                    }
                }
                // Each pass opens and closes its own statement, so only the connection is held
                // across waits.
                stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                rs = stmt.executeQuery(sql);
                rs.next();
                status = rs.getInt("status_id");
                rs.close();
                stmt.close();
            }
            if (!silent) {
                out.println("NOTE: Job no longer in a run or queued state.");
            }

        } catch (Exception e) {
            // Every failure is reported here rather than thrown, including bad numeric arguments
            // and SQL errors.
            rsTool.postError(out, e.getMessage());
            if (debug) {
                e.printStackTrace(out);
            }
        } finally {
            // A failure while closing is swallowed so it does not hide an error that was already
            // reported.
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception ignore) {
            }
            ;
        }
    }

    /**
     * Prints the usage text stored under AutowaitUsage.txt in the rstool resource bundle.
     */
    public static void doCommandHelp(PrintWriter out) {
        out.println();
        out.println(rsTool.getResourceBundle().getString("AutowaitUsage.txt"));
    }
}
