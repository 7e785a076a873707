// Stand-in for the maker's com.ralnoro.jdbc.util.JDBCNamedConnectionFactory (JDBC tools library, not available).
package com.ralnoro.jdbc.util;

import java.util.Vector;

/**
 * The connection managers installed in this program: a list (add/remove) plus one slot
 * (set). setConnectionManager(null) empties the slot only, so managers added to the list stay.
 */
public class JDBCNamedConnectionFactory
{
    private static final Vector s_managers = new Vector();
    private static JDBCNamedConnectionManager s_slot = null;

    public static synchronized void setConnectionManager(JDBCNamedConnectionManager manager)
    {
        s_slot = manager;
    }

    public static synchronized void addConnectionManager(JDBCNamedConnectionManager manager)
    {
        if (manager != null && !s_managers.contains(manager))
            s_managers.add(manager);
    }

    public static synchronized void removeConnectionManager(JDBCNamedConnectionManager manager)
    {
        s_managers.remove(manager);
    }

    /** The slot's manager (if set) followed by the listed ones. */
    public static synchronized Vector getInstalledConnectionManagers()
    {
        Vector v = new Vector();
        if (s_slot != null)
            v.add(s_slot);
        v.addAll(s_managers);
        return v;
    }
}
