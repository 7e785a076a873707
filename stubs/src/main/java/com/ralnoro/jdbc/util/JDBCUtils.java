// Stand-in for the maker's com.ralnoro.jdbc.util.JDBCUtils (JDBC tools library, not available).
package com.ralnoro.jdbc.util;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.Vector;

/**
 * JDBC helpers: the known providers and their drivers, opening a connection, and a few small
 * file and window helpers.
 */
public class JDBCUtils
{
    public static final String MSSQL = "Microsoft SQL Server";
    public static final String DB2 = "DB2";
    public static final String Oracle = "Oracle";
    public static final String PostgreSQL = "PostgreSQL";

    /** Provider names and their driver classes, pair by pair. */
    private static final String[][] PROVIDERS = {
        { MSSQL, "com.microsoft.sqlserver.jdbc.SQLServerDriver" },
        { DB2, "com.ibm.db2.jcc.DB2Driver" },
        { Oracle, "oracle.jdbc.driver.OracleDriver" },
        { "MySQL", "com.mysql.jdbc.Driver" },
        { PostgreSQL, "org.postgresql.Driver" },
    };

    /** Names of the providers whose driver is on the class path; same order as getSupportedInstalledDrivers(). */
    public static Vector getSupportedProviderNames()
    {
        return installed(0);
    }

    /** Driver classes on the class path; same order as getSupportedProviderNames(). */
    public static Vector getSupportedInstalledDrivers()
    {
        return installed(1);
    }

    private static Vector installed(int column)
    {
        Vector v = new Vector();
        for (String[] p : PROVIDERS)
        {
            try
            {
                Class.forName(p[1], false, JDBCUtils.class.getClassLoader());
                v.add(p[column]);
            }
            catch (Throwable notInstalled)
            {
            }
        }
        return v;
    }

    /**
     * Loads <code>driver</code> and opens <code>url</code> as <code>user</code>; the entries of
     * <code>props</code> (may be null) are passed to the driver too.
     */
    public static Connection getDataConnection(String driver, String url, String user, String password, Properties props) throws Exception
    {
        Properties p = new Properties();
        if (props != null)
            p.putAll(props);
        if (user != null)
            p.setProperty("user", user);
        if (password != null)
            p.setProperty("password", password);
        Class.forName(driver);
        return DriverManager.getConnection(url, p);
    }

    /** Copies <code>in</code> to <code>out</code> up to its end; neither is closed. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
    }

    /** Joins path parts with the file separator, with one separator between parts. */
    public static String joinPath(String... parts)
    {
        String path = parts[0];
        for (int i = 1; i < parts.length; i++)
        {
            String part = parts[i];
            while (path.endsWith(File.separator))
                path = path.substring(0, path.length() - 1);
            while (part.startsWith(File.separator))
                part = part.substring(1);
            path = path + File.separator + part;
        }
        return path;
    }

    /** Centers the window on its owner, or on the screen when it has none. */
    public static void centerDialog(Window w)
    {
        w.setLocationRelativeTo(w.getOwner());
    }
}
