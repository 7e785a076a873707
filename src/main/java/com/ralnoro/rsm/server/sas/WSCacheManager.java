package com.ralnoro.rsm.server.sas;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.WorkspaceFactory;
import com.ralnoro.rsm.server.ServerCore;

import java.util.Properties;
import java.util.Vector;

/**
 * WSCacheManager is responsible for all communication with the cached connections
 * held in WSCacheEntry objects. Access to the cache by concurrent threads is blocked
 * using the locked value. Also, only maxconnections workspaces can be in use at a time.
 * If another connection is requested, the caller waits until some other thread
 * releases one.
 */
public class WSCacheManager {
	private static Object countLockObject = new Object();
	private static boolean count_locked = false;	
	private static long con_count=0;
	private static Thread reaperThread=null;
	private static Object lockObject=new Object();
	private static boolean locked=false;
	protected static boolean m_debug=true;
	private static Vector cachedConnections=new Vector();	
	
	public static void closeConnection(IWorkspace c) throws Exception {
		m_debug=ServerCore.getServerProperty("rsm.sas.iom.debug","false").equalsIgnoreCase("true");
		// The count drops for every close, whether the workspace is cached or not.
		decrementCount();
		for (int i=0;i<cachedConnections.size();i++) {
			WSCacheEntry entry=(WSCacheEntry)cachedConnections.get(i);
			if (entry.getWorkspace()==c) {
				try {
					// reset the session and delete the parm macro variables before reuse
					c.LanguageService().Reset();
					// Deletes macro variables parm1, parm2, … in order and stops at the first one
					// that does not exist, so a gap in the numbering leaves later ones in place.
					String clearParms="ods _all_ close; ods listing; goptions reset=global;\n";
					clearParms+="data _null_;\n";
					clearParms+="length parm $ 256;\n";
					clearParms+="n=1;\n";
					clearParms+="parm=cat('parm',n);\n";
					clearParms+="do while (symexist(parm));\n";
					clearParms+="call symdel(parm);\n";
					clearParms+="n=n+1;\n";
					clearParms+="parm=cat('parm',n);\n";
					clearParms+="end;\n";
					clearParms+="run;\n";
					c.LanguageService().Submit(clearParms);
					// A second reset after the submit, so the next caller gets a session with no
					// pending state.
					c.LanguageService().Reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlock only after the reset, so no other thread can bind a half-cleared session.
				entry.unlock();
				synchronized (lockObject) {
					lockObject.notifyAll();
				}
				return;
			}
		}

		// workspace is not cached, so close it
		try {
			c.Close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (lockObject) {
			lockObject.notifyAll();			
		}
	}	
	
	public static IWorkspace getConnection(Properties p) throws Exception {
		// The reaper is started on the first request.
		if (reaperThread==null) {
			reaperThread=new WorkspaceReaper();
			reaperThread.start();
		}
		
		m_debug=ServerCore.getServerProperty("rsm.sas.iom.debug","false").equalsIgnoreCase("true");
		
		long maxAge=Long.parseLong(ServerCore.getServerProperty("rsm.sas.iom.maxage","600"));
		long maxSessions=Long.parseLong(ServerCore.getServerProperty("rsm.sas.iom.maxcachesize","10"));		
		long maxConnections=Long.parseLong(ServerCore.getServerProperty("rsm.sas.iom.maxconnections","10"));
		long maxIOMwait=Long.parseLong(ServerCore.getServerProperty("rsm.sas.iom.maxwait","150"));
		IWorkspace ws=null;
		// With maxage -1 the workspace bypasses the cache, the connection limit and the wait loop.
		if (maxAge==-1) {
			// caching disabled: create a new workspace session
			WorkspaceFactory factory = new WorkspaceFactory();
			return factory.createWorkspaceByServer(p);
		}
		// Seconds to milliseconds, e.g. the default maxage 600 gives 600000 and maxwait 150 gives
		// 150000.
		maxAge*=1000;
		maxIOMwait*=1000;
		
		long stime = System.currentTimeMillis();
		// if the workspace connection lock is set then wait. (Only one thread can request and create a workspace connection at a time).
		synchronized (lockObject) {
		while(locked || con_count>=maxConnections) {			
			synchronized (lockObject) {
				if (m_debug) {				
					if (con_count>=maxConnections && m_debug)
						System.out.println("NOTE: Waiting because maximum workspace connections exceeded.");
					if (locked && m_debug)
						System.out.println("NOTE: Waiting because workspace connection manager is locked.");
				}
				// The 5 second wait rechecks both conditions without a notify, so the timeout can
				// be overrun by up to one wait.
				lockObject.wait(5000);
				long etime = System.currentTimeMillis();
				if (etime-stime>maxIOMwait)
					throw new Exception("Server is too busy to generate the requested report.");
			}
		}
		
		// Every path out below clears this flag and wakes waiters, including when bind throws.
		locked = true;
		}
		for (int i=0;i<cachedConnections.size();i++) {
			WSCacheEntry entry=(WSCacheEntry)cachedConnections.get(i);
			if (!entry.isLocked()) {
				ws=null;
				try {
					ws=entry.bind(p);
				} catch (Exception e) {
					locked = false;					
					synchronized (lockObject) {					
						lockObject.notifyAll();	
					}
					throw e;
				}
				incrementCount();
				locked = false;
				synchronized (lockObject) {				
					lockObject.notifyAll();			
				}
				
				return ws;
			}
		}		
		//if not found then create a new one.
		
		WSCacheEntry entry=new WSCacheEntry();
		// With the default size of 10 the cache can hold 11 entries. An entry created past that is
		// still bound and returned, but closeConnection will not find it and closes its workspace.
		if (cachedConnections.size()<=maxSessions) {
			cachedConnections.add(entry);
		}
		ws=null;
		try {
			ws=entry.bind(p);
		} catch (Exception e) {
			locked = false;	
			synchronized (lockObject) {				
				lockObject.notifyAll();			
			}
			throw e;
		}
		incrementCount();
		locked = false;
		synchronized (lockObject) {		
			lockObject.notifyAll();			
		}
		return ws;
	}
	
	private static void incrementCount() {
		try {
			synchronized (countLockObject) {
			while (count_locked) {
				synchronized (countLockObject) {
					if (m_debug) {
						System.out.println("NOTE: Waiting to increment workspace connection counter.");
					}	
					countLockObject.wait(15000);
				}
			}
			count_locked=true;
			con_count++;
			count_locked=false;
			}
			if (m_debug)
				System.out.println("NOTE: Number of currently running SAS jobs is "+con_count);
			synchronized (countLockObject) {
				countLockObject.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void decrementCount() {
		try {
			synchronized (countLockObject) {
			while (count_locked) {
				synchronized (countLockObject) {
					if (m_debug) {
						System.out.println("NOTE: Waiting to decrement workspace connection counter.");
					}	
					countLockObject.wait(15000);
				}
			}
			count_locked=true;
			con_count--;
			count_locked=false;
			}
			if (m_debug)
				System.out.println("NOTE: Number of currently running SAS jobs is "+con_count);
			synchronized (countLockObject) {
				countLockObject.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static class WorkspaceReaper extends Thread {
		@Override
		public void run() {
			Object waitObject=new Object();
			while (true) {
				//Here we wait for the timeout. Max age is given in seconds and converted to milliseconds.
				long maxAge=Long.parseLong(ServerCore.getServerProperty("rsm.sas.iom.maxage","600"));
				maxAge*=1000;
				if (m_debug) {
					// Integer division, e.g. 600000 ms prints as 10 minutes.
					System.out.println("NOTE: Workspace reaper thread is waiting for "+(maxAge/60000)+" minutes.");
				}
				try {
					synchronized(waitObject) {
						waitObject.wait(maxAge);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//We are passed our timeout period. Now we can attempt to get stale workspaces.
				synchronized (lockObject) {
				while (locked) {
					synchronized(lockObject) {
						try {
				            lockObject.wait(5000);					
						} catch (Exception e) {
							e.printStackTrace();
							// An interrupt while waiting for the lock ends the reaper thread for
							// good.
							return;
						}      
					}
				}
				locked=true;
				}
				if (m_debug) {
					System.out.println("NOTE: Workspace reaper thread is checking for stale workspace connections.");
				}
				// Read again so a changed maxage applies to this sweep.
				maxAge=Long.parseLong(ServerCore.getServerProperty("rsm.sas.iom.maxage","600"));
				maxAge*=1000;
				int i=0;		
				
				//Here we close the stale workspace connections
				for (i=0;i<cachedConnections.size();i++) {
					WSCacheEntry entry=(WSCacheEntry)cachedConnections.get(i);
					if (entry.getWorkspace()!=null) {
						if (!entry.isLocked()) {
							long ctime = System.currentTimeMillis();		
							// Math.abs makes a clock set backwards count as elapsed time too.
							// Closed entries stay in the vector.
							if (Math.abs(ctime-entry.getLastAccessTime())>maxAge) {
								if (m_debug) {
									System.out.println("NOTE: Workspace reaper is closing a stale workspace connection.");
								}
								entry.Close();
							}
						}
					}
				}
				locked=false;
				synchronized (lockObject) {
					lockObject.notifyAll();
				}
			}
		}
	}
}
