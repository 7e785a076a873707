/*
 * Reports build identifiers for the server. One is taken from the serialization UID of the
 * RSMServer interface, and the other is the implementation version read from the jar manifest.
 * Both methods catch their own exceptions and return a sentinel value instead of throwing.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMServer;

import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * BuildInfo for the Remote Space Manager server
 */
public class BuildInfo implements Serializable
{
   private static final long serialVersionUID = 1l;

   public static long getBuildDateWorks() throws Exception
   {
      try
      {
         ObjectStreamClass uid = ObjectStreamClass.lookup(RSMServer.class);
         long v = uid.getSerialVersionUID();
         // The sign is folded so that a success is never negative, which keeps -1 free for the
         // failure path; for example, a UID of -42 is returned as 42.
         if (v < 0)
         {
            v = v * -1;
         }
         return v;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         return -1;
      }
   }

   /**
    * Return the currently installed build date.
    * 
    * @return String of the version
    */
   public static String getBuildDate() throws Exception
   {
      try
      {
         String build = BuildInfo.class.getPackage().getImplementationVersion();

         // getImplementationVersion gives null when the package has no manifest version, so a
         // fixed marker string is returned in its place.
         if (build == null || build.length() <= 0)
         {
            return "-3 (No manifest found)";
         }

         return build;

      }
      catch (Exception e)
      {
         e.printStackTrace();
         return e.getMessage();
      }
   }
}
