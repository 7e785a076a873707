/*
 * Exports over RMI a JDBC connection manager that offers a single connection describing the
 * server's own storage database. The connection details are read from the server properties on
 * every getConnections call, so changes to those properties appear on the next call. Remote
 * attempts to replace the list are rejected. The display name and description are built from the
 * host name resolved once in the constructor and from the server port. The icon is returned as raw
 * image bytes read from the classpath.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.jdbc.util.JDBCNamedConnection;
import com.ralnoro.jdbc.util.JDBCNamedConnectionManager;
import com.ralnoro.jdbc.util.JDBCUtils;
import com.ralnoro.jdbc.util.connections.manager.JDBCNamedConnectionImpl;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.visuals.util.XMLUtility;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <code>ConnectionManagerImpl</code> - Manages the connection to the storage layer
 */
public class ConnectionManagerImpl extends UnicastRemoteObject implements JDBCNamedConnectionManager, Remote
{
   private static final long serialVersionUID = 1l;

   protected String m_localhost = "";

   protected static JDBCNamedConnectionManager mgr = null;

   /**
    * This field is private and never assigned here, so connectionsEditable always reports false.
    */
   private boolean m_editable = false;

   public ConnectionManagerImpl() throws RemoteException
   {
      super();
      try
      {
         // A failure to resolve the local host is rethrown as a RemoteException, so construction
         // fails instead of leaving the host name blank for getName and getDescription.
         InetAddress localhost = InetAddress.getLocalHost();
         m_localhost = localhost.getCanonicalHostName();
      }
      catch (Exception e)
      {
         throw new RemoteException(e.getMessage());
      }
   }

   /**
    * @see com.ralnoro.jdbc.util.JDBCNamedConnectionManager#getConnections()
    */
   @SuppressWarnings("unchecked")
   public Vector getConnections() throws RemoteException
   {
      Vector list = new Vector();
      Properties sprops = ServerCore.getServerProperties();

      // Each missing key falls back to an empty string rather than null, so the connection is
      // still built when storage is not configured.
      String provider = sprops.getProperty("rsm.storage.format.jdbc_v5.provider", "");
      String driver = sprops.getProperty("rsm.storage.format.jdbc_v5.driver", "");
      String uri = sprops.getProperty("rsm.storage.format.jdbc_v5.uri", "");
      String user = sprops.getProperty("rsm.storage.format.jdbc_v5.userid", "");
      String pass = sprops.getProperty("rsm.storage.format.jdbc_v5.password", "");

      ResourceBundle bundle = RSMUtils.getResourceBundle();
      // The connection's display name is taken from the resource bundle, not from the properties,
      // and it is the only entry in the returned list.
      JDBCNamedConnection c = new JDBCNamedConnectionImpl(bundle.getString("RSMConnection.txt"), driver, provider, uri, user, pass);
      list.add(c);
      return list;
   }

   /**
    * @see com.ralnoro.jdbc.util.JDBCNamedConnectionManager#connectionsEditable()
    */
   public boolean connectionsEditable() throws RemoteException
   {
      return m_editable;
   }

   /**
    * @see com.ralnoro.jdbc.util.JDBCNamedConnectionManager#setConnections(java.util.Vector)
    */
   @SuppressWarnings("unchecked")
   public void setConnections(Vector v) throws RemoteException
   {
      ResourceBundle bundle = RSMUtils.getResourceBundle();
      // Replacing the connections remotely is always refused, with the permission-denied text from
      // the bundle as the message.
      throw new RemoteException(bundle.getString("PermissionDenied.txt"));
   }

   /**
    * @see com.ralnoro.jdbc.util.JDBCNamedConnectionManager#getNewConnection(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
    */
   public JDBCNamedConnection getNewConnection(String name, String driver, String uri, String userid, String password) throws RemoteException
   {
      ResourceBundle bundle = RSMUtils.getResourceBundle();
      // The name argument is not passed on; the connection gets the same bundle name that
      // getConnections uses.
      return new JDBCNamedConnectionImpl(bundle.getString("RSMConnection.txt"), driver, uri, userid, password);
   }

   /**
    * @see com.ralnoro.jdbc.util.JDBCNamedConnectionManager#getDescription()
    */
   public String getDescription() throws RemoteException
   {
      return RSMUtils.formatMessage("ConManagerDesc.fmt.txt", m_localhost);
   }

   /**
    * @see com.ralnoro.jdbc.util.JDBCNamedConnectionManager#getName()
    */
   public String getName() throws RemoteException
   {
      // The static server port is boxed so its string form can fill the second placeholder of the
      // name format; for example, port 9269 is passed as "9269".
      Long port = new Long(ServerCore.m_port);
      return RSMUtils.formatMessage("ConManagerName.fmt.txt", m_localhost, port.toString());
   }

   /**
    * @see com.ralnoro.jdbc.util.JDBCNamedConnectionManager#refresh()
    */
   public void refresh() throws RemoteException
   {}

   /**
    * @see com.ralnoro.jdbc.util.JDBCNamedConnectionManager#getIcon()
    */
   public byte[] getIcon() throws RemoteException
   {
      try
      {
         // The whole image stream is copied into memory so the icon can travel over RMI as a byte
         // array. Any failure while locating or reading it is rethrown as a RemoteException that
         // carries the original message.
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         URL url = XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ServerFolderOpen.gif");
         JDBCUtils.copyStream(url.openStream(), out);
         out.close();
         return out.toByteArray();
      }
      catch (Exception e)
      {
         throw new RemoteException(e.getMessage());
      }
   }
}
