/*
 * Runs an external generator command on a background thread and copies its standard output into a
 * new temporary log file in the RSM log directory. A second anonymous thread copies the process's
 * error stream to the server's standard error. A null command path makes the thread exit at once
 * without starting anything.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GeneratorThread extends Thread
{
   String GeneratorServicePath = null;

   public GeneratorThread(String GeneratorThreadPath)
   {
      GeneratorServicePath = GeneratorThreadPath;
   }

   public void run()
   {
      try
      {
         if (GeneratorServicePath == null)
         {
            // If no generator has been specified, just return
            return;
         }

         Runtime rt = Runtime.getRuntime();
         // Runtime.exec(String) splits the command on whitespace, so arguments can follow the
         // path, but a path that contains spaces is also split.
         Process p = rt.exec(GeneratorServicePath);
         InputStream is = p.getInputStream();
         final InputStream es = p.getErrorStream();
         // Draining stderr on its own thread keeps the child process from stalling on a full error
         // pipe while this thread reads stdout.
         new Thread()
         {
            public void run()
            {
               try
               {
                  byte[] buf = new byte[4096];
                  int n;
                  while ((n = es.read(buf)) != -1)
                  {
                     System.err.write(buf, 0, n);
                  }
               }
               catch (IOException e)
               {
                  e.printStackTrace();
               }
            }
         }.start();
         File logFile = File.createTempFile("Generator", ".log", RSMUtils.getLogDir());
         System.out.println("NOTE: Planogram generator has started.");
         FileOutputStream os = new FileOutputStream(logFile);
         // The "finished" note is printed only after copyStream returns, so it follows the copying
         // of the process output.
         RSMUtils.copyStream(is, os);
         System.out.println("NOTE: Planogram generator has finished.");
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
}
