/*
 * Caches one IWorkspace together with the connection key it was opened with, a lock flag and the
 * time it was last released. bind reuses the workspace when the key matches, the last release is
 * within the maximum age and a probe call succeeds; otherwise it opens a new one, and each of its
 * returns leaves the entry locked. unlock clears the flag, stamps the time and wakes threads
 * waiting on the entry; Close discards the workspace only while unlocked.
 */
package com.ralnoro.rsm.server.sas;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.WorkspaceFactory;

import java.util.Properties;

/**
 * Class for storing IWorkspace connection details for caching
 */
public class WSCacheEntry {
	/**
	 * One factory is shared by every entry.
	 */
	private static WorkspaceFactory m_factory = new WorkspaceFactory();
	private boolean m_locked = false;
	private String m_bind_str = "";
	private long m_last_access = 0;
	private IWorkspace m_workspace = null;

	public boolean isLocked(){
		return m_locked;
	}
	
	public void lock()throws Exception{
		m_locked = true;
	}
	
	public void unlock()throws Exception{
		m_locked = false;
		m_last_access = System.currentTimeMillis();
		synchronized (this) {
			notifyAll();
		}
	}
	
	public IWorkspace bind(Properties p)throws Exception{
		// With no properties set the key is "localhost_8591_bridge__"; it is compared ignoring
		// case.
		String newBindStr = p.getProperty("host", "localhost") + 
							"_" + p.getProperty("port", "8591") + 
							"_" + p.getProperty("protocol", "bridge") +
							"_" + p.getProperty("userName", "") +
							"_" + p.getProperty("password", "");
		// The age is given in seconds, default 600, so 600000 ms after conversion.
		long maxAge = Long.parseLong(System.getProperty("MaximumConnectionAge", "600"));
		maxAge = maxAge * 1000; //convert to ms
		
		// m_last_access is set only by unlock, so age counts from the last release; Math.abs keeps
		// a clock set backwards from making the age negative.
		if(Math.abs(System.currentTimeMillis() - m_last_access) <= maxAge && m_workspace != null && m_bind_str.equalsIgnoreCase(newBindStr)){
			//Try a quick command, on failure we need a new workspace...
			try{
				m_workspace.Utilities();
			}catch(Exception e){
				e.printStackTrace();
				//Permanent failure, replace workspace
				m_workspace = m_factory.createWorkspaceByServer(p);
				m_bind_str = newBindStr;
				m_locked = true;
				return m_workspace;
			}
			
			//Reuse existing workspace...
			if(WSCacheManager.m_debug) System.out.println("NOTE: Found a cached workspace connection.");
			m_locked = true;
			return m_workspace;
		}else if(m_workspace != null){
			try{
				m_workspace.Close();
			}catch(Exception e){
				e.printStackTrace();
			}
			if(WSCacheManager.m_debug) System.out.println("NOTE: Found a 'stale' workspace connection.");
		}
		m_workspace = m_factory.createWorkspaceByServer(p);
		m_bind_str = newBindStr;
		if(WSCacheManager.m_debug) System.out.println("NOTE: Created a new workspace connection.");
		m_locked = true;
		return m_workspace;
	}
	
	public IWorkspace getWorkspace(){
		return m_workspace;
	}
	
	public void Close(){
		if(m_workspace != null && !m_locked){
			try{
				m_workspace.Close();
			}catch(Exception e){
				e.printStackTrace();
			}
			m_workspace = null;
		}
	}
	
	public long getLastAccessTime(){
		return m_last_access;
	}
}
