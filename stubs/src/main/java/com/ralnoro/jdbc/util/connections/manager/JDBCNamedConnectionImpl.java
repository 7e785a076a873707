// Stand-in for the maker's com.ralnoro.jdbc.util.connections.manager.JDBCNamedConnectionImpl (JDBC tools library, not available).
package com.ralnoro.jdbc.util.connections.manager;

import com.ralnoro.jdbc.util.JDBCNamedConnection;
import com.ralnoro.jdbc.util.JDBCUtils;
import com.ralnoro.util.SasPasswordString;

import java.sql.Connection;

/**
 * A named connection holding its settings as given. The password may be clear text or encoded
 * as {sas001}/{sas002}; it is decoded when the connection is opened.
 */
public class JDBCNamedConnectionImpl implements JDBCNamedConnection
{
    private static final long serialVersionUID = 1L;

    private final String m_name;
    private final String m_driver;
    private final String m_uri;
    private final String m_user;
    private final String m_password;

    public JDBCNamedConnectionImpl(String name, String driver, String uri, String user, String password)
    {
        m_name = name;
        m_driver = driver;
        m_uri = uri;
        m_user = user;
        m_password = password;
    }

    /** The provider name (e.g. "PostgreSQL") is not needed to open the connection. */
    public JDBCNamedConnectionImpl(String name, String driver, String provider, String uri, String user, String password)
    {
        this(name, driver, uri, user, password);
    }

    public String getName()
    {
        return m_name;
    }

    public String getURI()
    {
        return m_uri;
    }

    public Connection getConnection() throws Exception
    {
        return JDBCUtils.getDataConnection(m_driver, m_uri, m_user, SasPasswordString.decode(m_password), null);
    }

    public String toString()
    {
        return m_name;
    }
}
