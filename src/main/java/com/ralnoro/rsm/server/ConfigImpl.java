/*
 * Holds the server's runtime settings as plain fields: the listening port, whether log output is
 * echoed, and a logging level. The port defaults to 9269 and the level to 1 until they are set.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMConfig;

public class ConfigImpl implements RSMConfig
{
   private static final long serialVersionUID = 1l;

   private long m_port = 9269;

   private boolean m_echo = false;

   private int m_logging_level = 1;

   /**
    * The port is fixed at construction because no setter exists for it, unlike echo and logging
    * level.
    */
   public ConfigImpl(long port)
   {
      m_port = port;
   }

   public long getPort()
   {
      return m_port;
   }

   /**
    * @see com.ralnoro.rsm.rmi.RSMConfig#setLogEcho(boolean)
    */
   public void setLogEcho(boolean echo)
   {
      m_echo = echo;
   }

   /**
    * @see com.ralnoro.rsm.rmi.RSMConfig#echoLog()
    */
   public boolean echoLog()
   {
      return m_echo;
   }

   public int getLoggingLevel()
   {
      return m_logging_level;
   }

   public void setLoggingLevel(int level)
   {
      m_logging_level = level;
   }
}
