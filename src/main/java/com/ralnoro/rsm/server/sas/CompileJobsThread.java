package com.ralnoro.rsm.server.sas;

import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.security.IntegratedManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * CompileJobsThread is a background thread that cycles
 * through the jobs stored in the jobs directory and writes
 * compiled copies of the SAS code to the compiled directory.
 */
public class CompileJobsThread extends Thread {
	private boolean m_debug = false;
	/**
	 * -1 means every job qualifies, since any lastModified value is at least -1.
	 */
	private long m_last_update = -1L;
    private Object m_wait_object = new Object();
    /**
     * Holds the most recently constructed instance; getCompileThread returns null until one
     * exists.
     */
    private static CompileJobsThread m_self = null;
    private volatile boolean m_reset = false;
	
	/**
	 * Create a new CompileJobsThread
	 *
	 */
	public CompileJobsThread() {
		setPriority(Thread.MIN_PRIORITY);	
		m_self = this;
	}
	
	/**
	 * Cycles through the jobs directory and compiles the jobs.
	 */		
	public void run() {
		
		//
		// If we use the NoCompileThread system property then don't compile.
		//
		if (Boolean.getBoolean("NoCompileThread"))
			return;
			
		try {
			// Check to see if we're debugging.
			if (m_debug)
				System.out.println("NOTE: Starting the compile thread.");
			
			// Reset the compiled directory.
			File jobsDir = RSMUtils.getJobsDir();
			// The compiled directory is emptied at startup so outputs of jobs removed since the
			// last run don't remain. listFiles returns null if the directory is missing.
			File compiledDir = new File( RSMUtils.joinPath(jobsDir.getAbsolutePath(),"compiled") );
			File [] delList = compiledDir.listFiles();
			
			// Delete the old files.
			
			if (delList != null) {	
				for (int i=0;i<delList.length;i++) {
					delList[i].delete();
				}
			}
			
			// m_last_update is still -1 here, so the first pass compiles every job.
			compileCode();
			
			while (true) {
				
				//
				// Up the modified time.
				//
				m_last_update = System.currentTimeMillis();
				
				//
				// Default to 10 seconds.
				//
				long waitTime = 10000L;
				
				//
				// See if we have a system override.
				//
				try {
					// CompileWaitTime is in seconds, so "10" gives 10000 ms. An unparsable value
					// keeps 10 seconds.
					String wt = System.getProperty("CompileWaitTime","10");
					waitTime = Long.parseLong(wt) * 1000L;
				}
				catch (Exception e) {
					e.printStackTrace();	
				}
				
				//
				// Wait the number of seconds.
				//
				synchronized(m_wait_object) {
					// Nothing in this class notifies m_wait_object, so each pass waits the full
					// time.
					m_wait_object.wait(waitTime);
				}
				
				//
				// Try and compile the code.
				//
				compileCode();
								
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//
	// Just build the new compiled code.
	//
	private synchronized void compileCode() {
		try {
			File jobsDir = RSMUtils.getJobsDir();
			
			//
			// If the jobs directory changed since the last update,
			// recompile every job.
			//
			if (jobsDir.lastModified() > m_last_update) {
				//
				// Reset the last time.
				//
				m_last_update = -1L;
			}
			
			//
			// This is the compiled home.
			//
			File compiledDir = new File( RSMUtils.joinPath(jobsDir.getAbsolutePath(),"compiled") );
			
			//
			// Get at the security manager - used to find the
			// root context.
			//
			RSMSecurityManager mgr = ServerCore.getSecurityManager();
			
			//
			// See if we need to do a full reset.
			//
			if (m_reset) {
				// Set by reset() from another thread and handled on the next pass, up to one wait
				// period later.
				m_reset = false;
				m_last_update = -1L;
				File [] delList = compiledDir.listFiles();
				if (delList != null) {
					for (int i=0;i<delList.length;i++) {
						delList[i].delete();	
					}
				}	
			}
			
			//
			// Iterate and find the SAS files.
			//
			File [] jobs = jobsDir.listFiles();
			
			if (jobs != null) {
				for (int i=0;i<jobs.length;i++) {
					File job = jobs[i];
					try {
					
					//
					// See if we've modified it recently.
					//
					if (job.lastModified() >= m_last_update) {
						
						//
						// Check to see if it ends with SAS.
						//
						if (job.getAbsolutePath().toUpperCase().endsWith("SAS")) {
							
							//
							// In Debug mode - let it be known what we are doing.
							//
							if (m_debug) 
								System.out.println("NOTE: Processing file \"" + job.getName() + "\"");
							
							//
							// Get the file as a string.
							//
							String sasCode = RSMUtils.getStreamString(
								new FileInputStream(job),"UTF-8");
							
							//
							// Get the root context - we may need it if 
							// we're running integrated.
							//
							RSMUserContext root = null;
							// The root context stays null unless the security manager is
							// integrated.
							if (mgr instanceof IntegratedManager) {
								IntegratedManager imgr = (IntegratedManager) mgr;
								root = imgr.getRootContext();
							}
							
							//
							// Compile the SAS code.
							//
							String compiledCode = RSMUtils.compileSASCode(root,sasCode,null,null,true);
							
							//
							// Write it to the compiled directory.
							//
							File outFile = new File(RSMUtils.joinPath(compiledDir.getAbsolutePath(),"r2r_" + job.getName()));
							
							if (m_debug)
								System.out.println("NOTE: Writing \"" + outFile.getAbsolutePath() + "\"");
							
							RSMUtils.writeString(compiledCode,outFile,"UTF-8");
						}
						
					}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			
		}
		catch (Exception e) {
			// An exception outside a single job ends this pass. Since m_last_update still moves forward, jobs not
			// reached are retried only if they or the directory change.
			e.printStackTrace();
		}
	}
	
    public void reset() {
        m_reset = true;
    }
    
    public static CompileJobsThread getCompileThread() {
        return m_self;
    }
    
}
