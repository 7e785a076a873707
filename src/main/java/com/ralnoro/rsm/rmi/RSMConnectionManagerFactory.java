/*
 * Holds one process-wide connection manager, a SimpleManagerImpl by default. setConnectionManager
 * replaces it for every later getConnectionManager call.
 */
package com.ralnoro.rsm.rmi;

import com.ralnoro.rsm.rmi.login.SimpleManagerImpl;

public class RSMConnectionManagerFactory {

   private static RSMConnectionManager m_manager = new SimpleManagerImpl();

   public static RSMConnectionManager getConnectionManager() {
      return m_manager;
   }

   public static void setConnectionManager(RSMConnectionManager manager) {
      m_manager = manager;
   }

}
