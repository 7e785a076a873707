// Stand-in for the maker's com.ralnoro.jdbc.util.JDBCNamedConnection (JDBC tools library, not available).
package com.ralnoro.jdbc.util;

import java.io.Serializable;
import java.sql.Connection;

/**
 * A named set of JDBC settings (driver, URI, user, password). It is serializable, since
 * the server's connection manager hands its connections to the client over RMI, and the client
 * opens the JDBC connection itself.
 */
public interface JDBCNamedConnection extends Serializable
{
    String getName();

    String getURI();

    /** Opens a new JDBC connection with these settings. */
    Connection getConnection() throws Exception;
}
