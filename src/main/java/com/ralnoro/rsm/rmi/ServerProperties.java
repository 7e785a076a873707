/*
 * Caches a remote server's Properties and its RSMTypeMap on the client in two static Hashtables
 * keyed by the RSMServer object. The first read for a server fetches and stores the value, and
 * later reads return the stored object. close, reset and setProperties drop both entries, so the
 * next read fetches again. The Direct methods skip the cache. Errors are printed and become null,
 * false or an empty Properties rather than being thrown.
 */
package com.ralnoro.rsm.rmi;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Caches the servers properties locally. Instead of calling into the
 * server for each property it caches them in the client to keep the
 * number of function calls down.<P>
 *
 */

public class ServerProperties
{
  /**
   * The same Properties object is handed to every caller, so edits one caller makes to it show up
   * in later reads.
   */
  private static Hashtable m_prop_table = new Hashtable();
  private static Hashtable m_type_table = new Hashtable();

  public static void close(RSMServer server)
  {
    try
    {
      if (Boolean.getBoolean("rsm.debug"))
        System.out.println("NOTE: Closing cached properties.");
      if (server != null)
      {
        m_prop_table .remove(server);
        m_type_table .remove(server);
      }
      else
      {
        if (Boolean.getBoolean("rsm.debug"))
          System.out.println("NOTE: Server is null for cached properties.");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void reset(RSMServer server)
  {
    close(server);
    return;
  }
  
  /**
   * Values changed on the server stay stale here until reset; a null prop makes the lookup throw,
   * and the method then returns null.
   */
  public static String getProperty(RSMServer server, String prop, String defvalue)
  {
    try
    {
      Properties p = ServerProperties.getProperties(server);
      return p.getProperty(prop, defvalue);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
  
  public static String getPropertyDirect(RSMServer server, String prop, String defvalue)
  {
    try
    {
      return server.getServerProperty(prop, defvalue);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * A missing property defaults to "false", and only "true", in any letter case, gives true.
   */
  public static boolean getBoolean(RSMServer server, String prop)
  {
    try
    {
      String value = ServerProperties.getProperty(server, prop, "false");
      return Boolean.valueOf(value).booleanValue();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }

  public static boolean getBooleanDirect(RSMServer server, String prop)
  {
    try
    {
      String value = server.getServerProperty(prop, "false");
      return Boolean.valueOf(value).booleanValue();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }

  public static Properties getProperties(RSMServer server)
  {
    if (Boolean.getBoolean("rsm.debug"))
      System.out.println("NOTE: Getting cached properties.");
    if (server == null)
      return new Properties();
    try
    {
      Properties p = (Properties)m_prop_table.get(server);
      if (p != null)
        return p;

      if (Boolean.getBoolean("rsm.debug"))
        System.out.println("NOTE: Building cache from server.getProperties()");
      // If the server returns null, Hashtable.put throws, so an empty Properties is returned and
      // nothing is cached.
      p = server.getServerProperties();
      m_prop_table.put(server, p);

      return p;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return new Properties();
    }
  }

  public static RSMTypeMap getTypeMap(RSMServer server)
  {
    if (Boolean.getBoolean("rsm.debug"))
      System.out.println("NOTE: Getting the cached type map.");
    if (server == null)
      return null;
    try
    {
      RSMTypeMap map = (RSMTypeMap)m_type_table.get(server);
      if (map != null)
        return map;

      if (Boolean.getBoolean("rsm.debug"))
        System.out.println("NOTE: Building cache from server.getProperties()");
      map = server.getObjectManager().getTypeMap();
      m_type_table.put(server, map);

      return map;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Clears the caches only after the server accepts the new set; if that call throws, the old
   * cached values stay.
   */
  public static void setProperties(RSMServer server, Properties p) throws Exception
  {
    server.setServerProperties(p);

    reset(server);

    return;
  }

}
