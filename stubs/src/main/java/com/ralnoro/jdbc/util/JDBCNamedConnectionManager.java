// Stand-in for the maker's com.ralnoro.jdbc.util.JDBCNamedConnectionManager (JDBC tools library, not available).
package com.ralnoro.jdbc.util;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * A source of named connections. It is a remote interface: the server's manager reaches the
 * client as an RMI stub.
 */
public interface JDBCNamedConnectionManager extends Remote
{
    /** The JDBCNamedConnection objects of this manager. */
    Vector getConnections() throws RemoteException;

    boolean connectionsEditable() throws RemoteException;

    void setConnections(Vector connections) throws RemoteException;

    JDBCNamedConnection getNewConnection(String name, String driver, String uri, String userid, String password) throws RemoteException;

    String getDescription() throws RemoteException;

    String getName() throws RemoteException;

    void refresh() throws RemoteException;

    /** The manager's icon as image file bytes. */
    byte[] getIcon() throws RemoteException;
}
