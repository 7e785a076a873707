// Stand-in for Microsoft's SQL Server JDBC driver (com.microsoft.sqlserver.jdbc.SQLServerDriver, a
// host that is not here). It answers jdbc:sqlserver URLs with a SQLServerConnection that accepts
// every statement; the database build monitor (client.dbwizard.DBUpdateMonitor) runs against it.
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver
{
    static
    {
        try
        {
            DriverManager.registerDriver(new SQLServerDriver());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        return acceptsURL(url) ? new SQLServerConnection(url) : null;
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith("jdbc:sqlserver:");
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() { return 4; }

    public int getMinorVersion() { return 0; }

    public boolean jdbcCompliant() { return false; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
