package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMLog;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Timestamp;

/**
 * <code>LogImpl</code> is the implementation class for RSMLog.  This interface defines facilities for
 * adding errors, exceptions, notes and retrieving the created log.
 */
public class LogImpl implements RSMLog
{
   /**
    * Each message goes in full to a daily UTF-8 file in the log directory and in short form to
    * standard output. If the file can't be opened, m_pstream stays null and only the console gets
    * messages.
    */
   private static final long serialVersionUID = 1l;

   ServerCore m_core = null;
   private FileOutputStream m_fstream;
   private PrintStream m_pstream;
   private String m_logfile;
   private boolean m_debug = Boolean.getBoolean("ShowDebugExceptions");

   public LogImpl(ServerCore core)
   {
      m_core = core;

      Timestamp ts = new Timestamp(System.currentTimeMillis());
      // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.fffffffff", and the part before the space
      // names the file. The name is fixed at construction, so a server running past midnight keeps
      // its start day's file.
      String day = ts.toString().split(" ")[0];
      File appHome = RSMUtils.getLogDir();
      m_logfile = RSMUtils.joinPath(appHome.getAbsolutePath(), "server_" + day + "_log.txt");

      try
      {
         // Append mode, so restarts on the same day add to the existing file.
         m_fstream = new FileOutputStream(m_logfile, true);
         // Autoflush is off, so every add method flushes after each message.
         m_pstream = new PrintStream(m_fstream, false, "UTF-8");
         // A blank line separates one server session from the next.
         m_pstream.println();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public void addError(String error)
   {
      Timestamp ts = new Timestamp(System.currentTimeMillis());
      String err = RSMUtils.formatMessage("LogError.fmt.txt", ts.toString(), error);
      if (m_pstream != null)
      {
         m_pstream.println(err);
         m_pstream.flush();
      }

      err = RSMUtils.formatMessage("SimpleLogError.fmt.txt", ts.toString(), error);
      System.out.println(err);
   }

   public void addException(Exception e)
   {
      // Refresh in case we want to chang this value
      // from being triggered.
      m_debug = Boolean.getBoolean("ShowDebugExceptions");

      // Class.toString gives text like "class java.lang.NullPointerException". A
      // NullPointerException often has no message, so only the class name is kept.
      String msg = e.getClass().toString();
      if (!(e instanceof java.lang.NullPointerException))
      {
         msg += ": " + e.getMessage();
      }

      Timestamp ts = new Timestamp(System.currentTimeMillis());
      // The file entry always passes true here, whereas addDebugException passes the current
      // ShowDebugExceptions setting.
      String emsg = RSMUtils.formatMessage("LogException.fmt.txt", ts.toString(), RSMUtils.exceptionString(e, true));

      if (m_pstream != null)
      {
         m_pstream.println(emsg);
         m_pstream.flush();
      }

      // A NullPointerException always prints its stack, whatever the debug setting.
      if (m_debug || (e instanceof java.lang.NullPointerException))
      {
         // So we can see the call stack.
         e.printStackTrace();
      }

      // Send a single line simplified version to the console for monitoring
      String err = RSMUtils.formatMessage("SimpleLogException.fmt.txt", ts.toString(), msg);
      System.out.println(err);
   }

   public void addDebugException(Exception e)
   {
      // Refresh in case we want to chang this value
      // from being triggered.
      m_debug = Boolean.getBoolean("ShowDebugExceptions");

      String msg = e.getClass().toString();
      if (!(e instanceof java.lang.NullPointerException))
      {
         // Unlike addException, this keeps only the message, which can be null.
         msg = e.getMessage();
      }

      Timestamp ts = new Timestamp(System.currentTimeMillis());
      String emsg = RSMUtils.formatMessage("LogException.fmt.txt", ts.toString(), RSMUtils.exceptionString(e, m_debug));

      if (m_pstream != null)
      {
         m_pstream.println(emsg);
         m_pstream.flush();
      }

      if (m_debug || (e instanceof java.lang.NullPointerException))
      {
         // So we can see the call stack.
         e.printStackTrace();
      }

      // Send a single line simplified version to the console for monitoring
      String err = RSMUtils.formatMessage("SimpleLogException.fmt.txt", ts.toString(), msg);
      System.out.println(err);
   }

   public void addNote(String note)
   {
      Timestamp ts = new Timestamp(System.currentTimeMillis());
      String msg = RSMUtils.formatMessage("LogNote.fmt.txt", ts.toString(), note);
      if (m_pstream != null)
      {
         m_pstream.println(msg);
         m_pstream.flush();
      }

      // Send a single line simplified version to the console for monitoring
      msg = RSMUtils.formatMessage("SimpleLogNote.fmt.txt", ts.toString(), note);
      System.out.println(msg);
   }

   public void addDebugNote(String note)
   {
      // Only log if this property has been set.
      boolean debug = Boolean.getBoolean("ShowDebugNotes");
      if (debug)
      {
         Timestamp ts = new Timestamp(System.currentTimeMillis());
         String msg = RSMUtils.formatMessage("LogDebug.fmt.txt", ts.toString(), note);
         if (m_pstream != null)
         {
            m_pstream.println(msg);
            m_pstream.flush();
         }

         // Send a single line simplified version to the console for monitoring
         System.out.println("DEBUG: " + note);
     }
   }

   public void addNewLine()
   {
      if (m_pstream != null)
      {
         m_pstream.println();
         m_pstream.flush();
      }
      System.out.println();

   }

   public void addWarning(String warning)
   {
      Timestamp ts = new Timestamp(System.currentTimeMillis());
      String msg = RSMUtils.formatMessage("LogWarning.fmt.txt", ts.toString(), warning);
      if (m_pstream != null)
      {
         m_pstream.println(msg);
         m_pstream.flush();
      }
      // Send a single line simplified version to the console for monitoring
      msg = RSMUtils.formatMessage("SimpleLogWarning.fmt.txt", ts.toString(), warning);
      System.out.println(msg);
   }

   public void close()
   {
      try
      {
         if (m_pstream != null)
         {
            // This also closes m_fstream. m_pstream is not cleared, and since PrintStream does not
            // throw, later file writes are lost silently while console output continues.
            m_pstream.close();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public File getLogFile()
   {
      return new File(m_logfile);
   }
}
