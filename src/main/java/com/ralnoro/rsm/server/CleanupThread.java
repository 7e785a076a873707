package com.ralnoro.rsm.server;

import java.io.File;

/**
 * Deletes files in the system temp directory whose names contain "rsm" but not "rsmopt", once at
 * start and then every CleanupInterval minutes.
 */
public class CleanupThread extends Thread
{
   public CleanupThread()
   {
      super("RSM Cleanup thread");
   }

   public void run()
   {
      try
      {
         // CleanupInterval is in minutes and -1 disables cleanup. A non-numeric value throws here,
         // and the catch below then ends the thread.
         String interval = ServerCore.getServerProperty("CleanupInterval", "60");
         long intervalL = Long.parseLong(interval);

         if (intervalL == -1)
         {
            // -1 means don't cleanup
            return;
         }

         // cleanup on first pass
         cleanup();

         while (true)
         {
            // Waiting on this thread object lets a notify on it cut the wait short. An interval of
            // 0 gives wait(0), which blocks until notified.
            synchronized (this)
            {
               if (Boolean.getBoolean("CleanupDebug"))
               {
                  System.out.println("NOTE: Cleanup thread is waiting " + intervalL + " minutes.");
               }
               // Each interval value is in minutes
               // so we need to translate to ms
               wait(intervalL * 1000 * 60);
               // Re-read on every pass so the interval can be changed, or set to -1 to stop,
               // without a restart.
               interval = ServerCore.getServerProperty("CleanupInterval", "60");
               intervalL = Long.parseLong(interval);

               if (intervalL == -1)
               {
                  // -1 means don't cleanup
                  // so we break out of the cleanup loop
                  break;
               }
            }
            cleanup();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public void cleanup()
   {
      try
      {
         String ttl = ServerCore.getServerProperty("CleanupTTL", "6");

         if (Boolean.getBoolean("CleanupDebug"))
         {
            System.out.println("NOTE: Cleanup TTL is " + ttl);
         }

         long ttlL = Long.parseLong(ttl);

         // Parse the temp directory.
         File probeFile = File.createTempFile("rsm", ".txt");
         File tempDir = probeFile.getParentFile();
         probeFile.delete();

         if (Boolean.getBoolean("CleanupDebug"))
         {
            System.out.println("NOTE: Before listFiles() on " + tempDir.getAbsolutePath());
         }

         File[] files = tempDir.listFiles();

         if (Boolean.getBoolean("CleanupDebug"))
         {
            System.out.println("NOTE: listFiles() found " + files.length + " temporary files.");
         }

         long ctime = System.currentTimeMillis();
         if (files != null)
         {
            for (int i = 0; i < files.length; i++)
            {
               // See if this is an RSM file - the only ones we want to delete.
               File delFile = files[i];

               if (delFile.getName().indexOf("rsm") != -1 && delFile.getName().indexOf("rsmopt") == -1)
               {
                  // See if it's older than the TTL
                  if (ctime - delFile.lastModified() > ttlL * 60 * 60 * 1000)
                  {
                     if (Boolean.getBoolean("CleanupDebug"))
                     {
                        System.out.println("NOTE: Deleting stale temporary file - " + delFile.getAbsolutePath());
                     }
                     delFile.delete();
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   // when running stand alone this is handy 

   public static void main(String[] args)
   {
      System.getProperties().setProperty("CleanupDebug", "true");
      CleanupThread ct = new CleanupThread();
      ct.start();
   }
}
