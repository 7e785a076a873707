package com.ralnoro.rsm.server.sas;

import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.sas.RSMSASJob;
import com.ralnoro.rsm.rmi.sas.RSMSASJobResults;
import com.ralnoro.rsm.server.ServerCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Submits a job to SAS using the command line.
 */
public class BatchAdapter {

    /**
     * Shared by every caller and overwritten on each call from the server property, so the last
     * call decides whether all running jobs log debug notes.
     */
    private static boolean m_debug = false;
    private static Object countLockObject = new Object();
    private static Object lockObject = new Object();
    private static boolean count_locked = false;
    private static long con_count = 0L;

    /**
     * Run a block of SAS Code and return streams connected to the output.
     */
    public static RSMSASJobResults executeSASCodeBatch(RSMUserContext ctxt, Object targetObject, String inCode, Properties inParms)
	    throws RemoteException {

	// Get the system temp directory.
	File tempDir = RSMUtils.getTempDir();

	// Read again on every call, so changing the property takes effect for the next job without a
	// restart.
	m_debug = ServerCore.getServerProperty("rsm.sas.batch.debug", "false").equalsIgnoreCase("true");

	// Command Line arguments to SAS.EXE
	String sasopts = ServerCore.getServerProperty("rsm.sas.batch.BatchSASOptions","");

	// Where is the SAS Executable?
	String sasExePath = ServerCore.getServerProperty("rsm.sas.batch.exepath", "C:\\Program Files\\SAS\\SASFoundation\\9.2\\SAS.EXE");

	File fp = new File(sasExePath);

	if (!fp.exists()) {
	    // Can't find it, bomb out.
	    throw new RemoteException("SAS.EXE not found at " + sasExePath);
	}
	
	// These defaults stay if parsing fails: 2 sessions and 150 seconds. If only maxsessions fails
	// to parse, the parsed maxwait is kept.
	int maxSessions = 2;
	long maxBatchWait = 150L;

	try {
	    maxBatchWait = Long.parseLong(ServerCore.getServerProperty("rsm.sas.batch.maxwait", "150"));
	    maxSessions = Integer.parseInt(ServerCore.getServerProperty("rsm.sas.batch.maxsessions", "4"));
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	
	// Any value above 1 is clamped to 2. A value of 0 or less is kept, and then every call waits
	// until maxBatchWait runs out and fails.
	if (maxSessions > 1) // never allow more than two concurrent sessions
	    maxSessions = 2;
	    
	// Seconds to milliseconds, for example 150 becomes 150000.
	maxBatchWait = maxBatchWait * 1000L;
	
	long stime = System.currentTimeMillis();
	
	// The free slot is checked and taken under lockObject, so two callers cannot both take the
	// last one.
	synchronized (lockObject) {
	    try {
	
		// The count is checked again after every wake-up. Each wait lasts at most 5 seconds, so
		// the timeout is tested even if no job finishes and calls notifyAll.
		while (con_count >= maxSessions) {
		    synchronized (lockObject) {
			if (m_debug == true) {
			    if (m_debug)
				    ServerCore.getServerLog().addNote("NOTE: Waiting because maximum batch sessions exceeded.");
			}
			lockObject.wait(5000L);
			long etime = System.currentTimeMillis();
			if (etime - stime > maxBatchWait) {
				throw new Exception("Server too busy, try it again later.");
			}	 
		    }
		}
	    }
	    catch (Exception e) {
		// Only the message reaches the caller; the full exception is kept in the server log.
		ServerCore.getServerLog().addException(e);
		throw new RemoteException(e.getMessage());
	    }
	
	    // The count goes up only after the wait succeeds, and the finally block below is the only
	    // place that lowers it. Every path from here on releases the slot.
	    incrementCount();
	}

	try {
		
		String sasCode = RSMUtils.compileSASCode(ctxt, inCode, targetObject, inParms, false);
		
		// Prepare the files for the stream output.
		File[] outputFiles = null;
		
		// Check for number of streams.
		int streamCount = getStreamCount(sasCode);
		
		// With no markers, outputFiles stays null and both the metadata and data streams come back
		// null.
		if (streamCount > 0) {
		    outputFiles = new File[streamCount];
		    for (int i = 0; i < outputFiles.length; i++) {
			// Get a temporary file to use for the stream out.
			File f = File.createTempFile("rsm_sas_" + System.currentTimeMillis(), ".tmp", tempDir);
			f.deleteOnExit();
			String fn = f.getAbsolutePath();
			// replaceAll treats a backslash in the replacement as an escape, so each one is
			// doubled. For example C:\t\a.tmp is passed as C:\\t\\a.tmp and lands in the code as
			// C:\t\a.tmp.
			fn = fn.replaceAll("\\\\", "\\\\\\\\");
			// Replace the marker with the real filename.
			String s = "\\$\\$STREAM" + (i + 1) + "\\$\\$";
			sasCode = sasCode.replaceAll(s, fn);
			outputFiles[i] = f;
		    }
		}
		
		// Get a temp file to use for the SAS job code
		File sourceCodeFile = File.createTempFile("rsm_sas_" + System.currentTimeMillis(), ".sas", tempDir);
		sourceCodeFile.deleteOnExit();
		OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(sourceCodeFile),"UTF-8");
		PrintWriter out = new PrintWriter(w);
		out.write(sasCode);
		// Closing w flushes the encoded bytes to the file. The second close on out does nothing
		// more.
		w.close();
		out.close();
		
		// Get a temp file to use for the SAS include code.
		File sasCodeFile = File.createTempFile("rsm_sas_" + System.currentTimeMillis(), ".sas", tempDir);
		sasCodeFile.deleteOnExit();
		w = new OutputStreamWriter(new FileOutputStream(sasCodeFile),"UTF-8");
		out = new PrintWriter(w);
		// This wrapper pulls in the real program through a fileref. RECFM=V, LRECL=32767 and UTF-8
		// let lines up to 32767 bytes and non-ASCII text reach SAS as written.
		out.println("FILENAME _PGM ");
		out.println("\""+sourceCodeFile.getAbsolutePath()+"\"");
		out.println(" RECFM=V LRECL=32767 ENCODING=\"UTF-8\";%INCLUDE _PGM;");
		w.close();
		out.close();
		
		// Prepare the log and print files.
		File sasLogFile = File.createTempFile("rsm_sas_" + System.currentTimeMillis(), ".log", tempDir);

		// Create (or truncate to) an empty file.
		FileOutputStream emptyStream = new FileOutputStream(sasLogFile);
		emptyStream.close();
		sasLogFile.deleteOnExit();
		
		File sasPrintFile = File.createTempFile("rsm_sas_" + System.currentTimeMillis(), ".lst", tempDir);

		// Create (or truncate to) an empty file.
		emptyStream = new FileOutputStream(sasPrintFile);
		emptyStream.close();
		sasPrintFile.deleteOnExit();

		// Build the command string.
		String cmd = "";
		String osname = System.getProperty("os.name");
		osname = osname.toUpperCase();
		
		// Build the command line
		if (osname.indexOf("WIN") != -1) {

		    // Windows	
		    cmd = "\"" + sasExePath + "\"  ";
		    cmd = cmd + " \"" + sasCodeFile.getAbsolutePath() + "\"";
		    cmd = cmd + " -icon" + " -log " + "\"" + sasLogFile.getAbsolutePath() + "\" ";
		    cmd = cmd + " -print" + " \"" + sasPrintFile.getAbsolutePath() + "\" ";
		    // The configured options go last on the command line, after the fixed ones.
		    cmd = cmd + " -noterminal" + " -nologo " + sasopts;
		}
		else {
		    // Unix
		    cmd = sasExePath + "  ";
		    cmd = cmd + sasCodeFile.getAbsolutePath();
		    cmd = cmd + " -log " + sasLogFile.getAbsolutePath();
	
		    cmd = cmd + " -print " + sasPrintFile.getAbsolutePath();
		    cmd = cmd + " -noterminal" + " " + sasopts;
		}

		if (m_debug) {
		    ServerCore.getServerLog().addNote("NOTE: SAS command - " + cmd);
		}

		// Execute the job.
		Process process = Runtime.getRuntime().exec(cmd);

		// Wait for the job to finish.
		int rc = process.waitFor();

		// Build the streams for output.
		RSMStreamImpl logStream = new RSMStreamImpl(new FileInputStream(sasLogFile));
		RSMStreamImpl printStream = new RSMStreamImpl(new FileInputStream(sasPrintFile));
		RSMStreamImpl datStream = null;
		RSMStreamImpl propStream = null;

		// Marker 1 becomes the metadata stream and marker 2 the data stream. Files for higher
		// markers are created but not returned.
		if (outputFiles != null && outputFiles.length > 0) {
		    propStream = new RSMStreamImpl(new FileInputStream(outputFiles[0]));
		}
		
		if (outputFiles != null && outputFiles.length > 1) {
		    datStream = new RSMStreamImpl(new FileInputStream(outputFiles[1]));
		}

		// Check for error.
		if (rc == 301) {
		    String temp = new String(RSMUtils.formatMessage("SAS.301ErrorNoSlash.txt",
			    sasExePath, Integer.toString(rc)));
		    Exception ex = new Exception(temp);
		    throw ex;
		}
		else if (rc > 6) {
		    String temp = new String(RSMUtils.formatMessage("SAS.CommandFailed.fmt.txt",
			    sasExePath, Integer.toString(rc)));
		    Exception ex = new Exception(temp);
		    throw ex;
		}

		// Build result object.
		RSMSASJobResults results = new RSMSASJobResults(datStream, logStream, printStream, propStream);
		
		// Return results object.
		return results;
		
	} catch (Exception e) {
		
	    throw new RemoteException(e.getMessage());
	    
	} finally {
	    // Lower the count first, then wake the callers waiting above so they check it again.
	    decrementCount();
	    synchronized(lockObject) {
	    	lockObject.notifyAll();
	    }
	}
    }

    /**
     *
     * Run a prepared SAS Job and return streams.
     */
    public static RSMSASJobResults executeAdapterJobBatch(RSMUserContext ctxt, Object targetObject, RSMSASJob job, Properties inParms)
	    throws RemoteException {

	try {
	    // Read in the job code.
	    FileInputStream is = new FileInputStream(job.getJobPath());

	    // Job files are read as UTF-8.
	    String sasCode = RSMUtils.getStreamString(is, "UTF-8");

	    // Run the code.
	    return executeSASCodeBatch(ctxt, targetObject, sasCode, inParms);

	}
	catch (Exception e) {
	    throw new RemoteException(e.getMessage());
	}

    }
	
    /**
     * Waits while another caller holds count_locked, checking again at least every 15 seconds.
     * Exceptions are printed and swallowed, so an interrupt can leave the count unchanged.
     */
    private static synchronized void incrementCount() {

	try {

	    // Wait until the counter is free.
	    while (count_locked) {

		// Wait on the lock.
		synchronized (countLockObject) {
		    if (m_debug) {
			ServerCore.getServerLog().addNote("NOTE: Waiting to increment batch session counter.");
		    }
		    countLockObject.wait(15000L);
		}

	    }

	    // We got here - so lock is false and we can take it.
	    count_locked = true;

	    con_count++;

	    // Release the lock.
	    count_locked = false;

	    if (m_debug) {
		ServerCore.getServerLog().addNote("NOTE: Number of currently running SAS jobs is " + con_count);
	    }

	    // Notify all that the counter changed.
	    synchronized (countLockObject) {
		countLockObject.notifyAll();
	    }

	}
	catch (Exception e) {
	    e.printStackTrace();
	}

    }

    /**
     * Mirrors incrementCount. The count goes down without a lower bound.
     */
    private static synchronized void decrementCount() {

	    try {

		// Wait until the counter is free.
		while (count_locked) {

		    // Wait on the lock.
		    synchronized (countLockObject) {
			if (m_debug) {
			    ServerCore.getServerLog().addNote("NOTE: Waiting to decrement batch session counter.");
			}
			countLockObject.wait(15000L);
		    }

		}

		// We got here - so lock is false and we can take it.
		count_locked = true;

		con_count--;

		// Release the lock.
		count_locked = false;

		if (m_debug) {
		    ServerCore.getServerLog().addNote("NOTE: Number of currently running SAS jobs is " + con_count);
		}

		// Notify all that the counter changed.
		synchronized (countLockObject) {
		    countLockObject.notifyAll();
		}

	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }

    }
    
    /**
     * Helper method to parse through SAS code and determine the number of stream
     * outputs that have been defined.
     *
     */
    private static int getStreamCount(String sasCode) {
	// Counts consecutive markers starting at 1 and stops at the first one missing. Markers 1, 2
	// and 4 give 2, and the count never exceeds 9999.
	int count = 0;
	for (int i = 0; i < 9999; i++) {
	    String s = "$$STREAM" + (i + 1) + "$$";
	    int pos = sasCode.indexOf(s);
	    if (pos == -1)
		return count;
	    count++;
	}
	return count;

    }

}
