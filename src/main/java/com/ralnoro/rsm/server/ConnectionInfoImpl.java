/*
 * Records one client-server connection. The server host, client host, user, connect time and port
 * are set once through the constructor and read back through the RSMConnectionInfo getters. No
 * setters exist, so an instance does not change after it is built.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMConnectionInfo;

/**
 * <code>ConnectionInfoImpl</code> - Information about the connection between a client and a server
 */
public class ConnectionInfoImpl implements RSMConnectionInfo
{
   private static final long serialVersionUID = 1l;

   /**
    * This field is static and never reassigned, so every instance reports version 1.0 whatever its
    * constructor arguments.
    */
   private static double m_version = 1.0;

   private String m_server = null;

   private String m_client = null;

   private String m_user = null;

   /**
    * The connect time is stored exactly as the caller passes it; this class does not take its own
    * timestamp.
    */
   private long m_time = 0;

   /**
    * The 9221 default is always overwritten, because the only constructor assigns the port
    * argument.
    */
   private long m_port = 9221;

   public ConnectionInfoImpl(String server, String client, String user, long time, long port)
   {
      m_server = server;
      m_client = client;
      m_user = user;
      m_time = time;
      m_port = port;
   }

   /**
    * @see com.ralnoro.rsm.rmi.RSMConnectionInfo#getVersion()
    */
   public double getVersion()
   {
      return m_version;
   }

   /**
    * @see com.ralnoro.rsm.rmi.RSMConnectionInfo#getServerHost()
    */
   public String getServerHost()
   {
      return m_server;
   }

   /**
    * @see com.ralnoro.rsm.rmi.RSMConnectionInfo#getClientHost()
    */
   public String getClientHost()
   {
      return m_client;
   }

   /**
    * @see com.ralnoro.rsm.rmi.RSMConnectionInfo#getClientUser()
    */
   public String getClientUser()
   {
      return m_user;
   }

   /**
    * @see com.ralnoro.rsm.rmi.RSMConnectionInfo#getConnectTime()
    */
   public long getConnectTime()
   {
      return m_time;
   }

   /**
    * @see com.ralnoro.rsm.rmi.RSMConnectionInfo#getPort()
    */
   public long getPort()
   {
      return m_port;
   }
}
