package com.ralnoro.rsm.server.files.local;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * This class represents a directory on disk.
 * Provides helper and convenience operations to access the 
 * directory and its properties in a standard way.
 */
public class LocalDirectoryImpl implements Serializable, Comparable, RemoteDirectory {
		private static final long serialVersionUID = 1L;
		private long             m_last_modified = 0L;
		private File             m_file = null;
		private String           m_res_path = null;
		private String           m_to_string = null;
		private Properties       m_props     = new Properties();
		
		/**
		 * Constructor for this class.
		 * @param ctxt - the calling context of this RSM user (identifies the user and session).
		 * @param file - the 'File' element of the directory on disk.
		 * @exception Exception - on error.
		 */
		public LocalDirectoryImpl(RSMUserContext ctxt, File file) throws Exception {
			m_file = file;
			// The modification time is captured once, here. lastModified() does not re-read the
			// disk.
			m_last_modified = m_file.lastModified();
			try {
				String rootSpec = RSMUtils.getFilesDir().getAbsolutePath();
				// The root path is quoted so it matches literally when used as a regex in replaceAll.
				// Example: "C:\rsm\files" matches only that exact text.
				rootSpec = Pattern.quote(rootSpec);
				// Removing the root leaves the path relative to it. Example: "C:\rsm\files\a\b"
				// gives "\a\b".
				m_res_path = ((File) getStore()).getAbsolutePath().replaceAll(rootSpec, "");
				m_res_path = m_res_path.replace(File.separatorChar, '\\');
				// compute the default toString
				int epos = file.getName().lastIndexOf('.');
		        if (epos == -1) {
		        	m_to_string = file.getName();
				}
		        else {
		        	m_to_string = file.getName().substring(0, epos);
		        }					
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Optional metadata comes from dir.properties inside the directory. If that file
				// is missing or unreadable, the properties stay empty.
				File pf = new File(RSMUtils.joinPath(file.getAbsolutePath(), "dir.properties"));
				if (pf.exists()) {
					FileInputStream is = new FileInputStream(pf);
					m_props.load(is);
				    is.close();					
				}
			}
			catch (Exception ee) {
			}
		}
		
		public Properties getProperties() {
			return m_props;
		}
		
		public long lastModified() {
			return m_last_modified;
		}
		
		public String getName() {
			return m_file.getName();
		}
		
		public Object getStore() {
			return m_file;
		}
		
		public void setProperties(Properties props) {
			// Null is replaced with an empty set, so getProperties never returns null.
			if (props == null) {
				props = new Properties();
			}
			m_props = props;
		}
		
		public String toString() {
			if (m_to_string == null) {
			    int epos = m_file.getName().lastIndexOf('.');
		        if (epos == -1) {
		        	m_to_string = m_file.getName();
				}
		        else {
		        	m_to_string = m_file.getName().substring(0, epos);
		        }					
			}
			return m_to_string;
		}
		
		public String getDirPath() {
			return m_res_path;
		}
			
		public int compareTo(Object o1) {
	        // Orders by display name, ignoring case. Only the argument's toString is used, and a
	        // null argument throws NullPointerException.
	        return this.toString().toLowerCase().compareTo(o1.toString().toLowerCase());
	    }	
		
		public boolean canRead() { return true; }
		public boolean canWrite() { return true; }
	    
	    /**
	     * Get the imageicon for this directory.
	     * @return
	     */
	    public ImageIcon getImageIcon() {
			try {
				String ic = "com/ralnoro/rsm/rmi/files/res/ServerFolder.gif";
				// Every directory uses the same folder icon from the classpath. Any failure is
				// printed and null is returned.
				URL  url = Thread.currentThread().getContextClassLoader().getResource(ic);
				return new ImageIcon(url);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	    
	    public InputStream getImageBytes() {
			try {
				String ic = "com/ralnoro/rsm/rmi/files/res/ServerFolder.gif";
				// Returns null when the resource is absent. The caller must close a returned
				// stream.
				return Thread.currentThread().getContextClassLoader().getResourceAsStream(ic);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public int getRole() {
			return 1;
		}		
}
