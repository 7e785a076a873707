/*
 * Remote login entry point. It authenticates a user through the server's security manager, loads
 * that user's preferences, and returns a per-user UserWrapper as the RSMServer interface the
 * client works with afterwards. A blank or null userid falls back to the client's own user name,
 * and a null password is passed as an empty string.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMServerLogin;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * <code>LoginImpl</code> - Implementation of login interface
 */
public class LoginImpl extends UnicastRemoteObject implements RSMServerLogin
{
   private static final long serialVersionUID = 1l;

   private ServerCore m_core = null;

   public LoginImpl(ServerCore core) throws RemoteException
   {
      super();
      m_core = core;
   }

   /**
    * @see com.ralnoro.rsm.rmi.RSMServerLogin#getServerInterface(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
    */
   public RSMServer getServerInterface(String userid, String password, String clienthost, String clientuser) throws RemoteException
   {
      RSMSecurityManager mgr = ServerCore.getSecurityManager();

      // If userid is passed as null or blank,
      // use the current clientuser
      if (userid == null || userid.trim().length() == 0)
      {
         userid = clientuser;
      }

      if (password == null)
      {
         password = "";
      }

      // The context returned here is used both to load preferences and to build the wrapper below.
      RSMUserContext ctxt = mgr.login(userid, password);

      try
      {
         // A failure to load preferences is only printed, so the login still returns a wrapper.
         JDBCManagerUtils.getUserPreferences(ctxt);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      UserWrapper wrapper = new UserWrapper(ctxt, clienthost, userid, m_core);
      // The wrapper's context is reset before the wrapper is handed to the client.
      wrapper.resetContext();
      return wrapper;
   }

   /**
    * @see com.ralnoro.rsm.rmi.RSMServerLogin#test()
    */
   public boolean test() throws RemoteException
   {
      // Always returns true, which lets a client confirm that the login object can be reached over
      // RMI.
      return true;
   }
}
