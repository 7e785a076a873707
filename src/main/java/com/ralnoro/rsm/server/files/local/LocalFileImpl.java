package com.ralnoro.rsm.server.files.local;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * This class represents a file on disk.
 * Provides helper and convenience operations to access the 
 * file and its properties in a standard way.
 */
public class LocalFileImpl implements Serializable, Comparable, RemoteFile {
		private static final long serialVersionUID = 1L;
		private String           m_url      = "";
		private long             m_last_modified = 0L;
		private File             m_file = null;
		private Properties       m_res_props = null;
		private String           m_res_path = null;
		private String           m_to_string = null;
		private Properties       m_props     = new Properties();
		private String           m_cached_url = null;
		
		/**
		 * Constructor for this class.
		 * @param file
		 * @throws Exception
		 */
		public LocalFileImpl(File file) throws Exception {
			m_file = file;
			// The URL is fixed at construction, and getUrl always returns this value.
			m_url = file.toURL().toExternalForm();
			m_last_modified = m_file.lastModified();
			// These resource properties map file types to MIME types and icons for getMimeType and
			// getIcon.
			m_res_props = RSMUtils.getResourceProperties();
			try {
				String rootSpec = RSMUtils.getFilesDir().getAbsolutePath();
				// The root path is quoted so it matches literally when used as a regex. Example:
				// stripping "C:\rsm\files" from
				// "C:\rsm\files\x.pdf" leaves "\x.pdf".
				rootSpec = Pattern.quote(rootSpec);
				m_res_path = ((File) getStore()).getAbsolutePath().replaceAll(rootSpec, "");
				m_res_path = m_res_path.replace(File.separatorChar, '\\');
				// compute the default toString name of this file.
				int epos = file.getName().lastIndexOf('.');
		        if (epos == -1) {
		        	m_to_string = file.getName();
				}
		        else {
		        	m_to_string = file.getName().substring(0, epos);
		        }				
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The sidecar file is the file's full path plus "_properties". For example,
				// "shelf.xml" reads "shelf.xml_properties". If it is missing or unreadable, the
				// properties stay empty.
				File pf = new File(file.getAbsolutePath()+"_properties");
				if (pf.exists()) {
					FileInputStream is = new FileInputStream(pf);
					m_props.load(is);
				    is.close();					
				}
			}
			catch (Exception e) {
			}
		}
	    
	    /** 
	     * Get the properties for this file.
	     * @return
	     * 		the properties for this file.
	     */
	    public Properties getProperties() {
	    	return m_props;
	    }
	    
	    /** 
	     * Return the URL for this file.
	     * @return
	     *   the url for this file..
	     */
		public String getUrl() {
			return m_url;
		}
		
		/**
		 * Last modified value for this file.
		 * @return
		 * 	      the time this file was last modified.
		 */
		public long lastModified() {
			return m_last_modified;
		}
		
		/**
		 * Get the name of this local file.
		 * This is the actual filename of the file on disk.
		 * @return
		 *        the name of this file the actual file name of the file on disk.
		 */
		public String getName() {
			return m_file.getName();
		}
		
		/**
		 * Get the store (repository or file system) this file is stored in.
		 * This value is dependent on the implementation.
		 * @return
		 *        the store this file is stored in.
		 */
		public Object getStore() {
			return m_file;
		}
		
		/**
		 * This operation can be used to set the properties of the file in order to set user-defined meta-information on the file.
		 * @param props
		 * 		The properties of the file to be added.
		 */
		public void setProperties(Properties props) {
			if (props == null) {
				props = new Properties();
			}
			m_props = props;
		}
	    
	    /** 
	     * Get the MIME type for this file.
	     * @return
	     * 		the MIME type for this file.
	     */
		public String getMimeType() {
			String t = getType();
			// The lookup key is the type plus "_MimeType", for example "PDF_MimeType". Unknown
			// types fall back to application/octet-stream.
			return m_res_props.getProperty(t+"_MimeType", "application/octet-stream");
		}
		
		/** 
	     * Get the Icon type for this file.
	     * @return
	     * 		the Icon type for this file.
	     */
		public String getIcon() {
			String t = getType();
			// The key is the type plus "_Icon". Unknown types get the text-file icon.
			return m_res_props.getProperty(t+"_Icon", "com/ralnoro/rsm/rmi/files/res/TextFile.gif");
		}
		
		/** 
	     * Get the file type for this file.
	     * @return
	     * 	    the file type for this file.
	     */
		public String getType() {
			try {
				// The type is the text after the last dot, upper-cased, so "a.b.txt" gives "TXT".
				// A name without a dot returns the whole name upper-cased. A name made only of
				// dots splits to an empty array and gives "".
				String parts[] = m_file.getName().split("\\.");
				if (parts != null) {
					if (parts.length > 0) {
						return parts[parts.length-1].toUpperCase();
					}
				}
				return "";
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
			
		/**
		 * Return the name of the file to be used within the tree in a graphical user interface.
		 */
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
		
		/**
		 * Method to get the path of the file relative to the files directory.
		 * @return
		 * 		   the relative path of the file.
		 */
		public String getFilePath() {
			return m_res_path;
		}
		
		/**
		 * Method to get the URL for this file,
		 * which is used to display this file in a browser.
		 * @return
		 * 	     the fully qualified URL of the file.
		 */
		public String getFileUrl(RSMServer s) throws Exception {
			// The URL is built once and then cached. Later calls ignore the server argument, so a
			// changed rsm.mid.url or server is not picked up.
			if (m_cached_url != null) {
				return m_cached_url;
			}
			try {
				Properties p = s.getServerProperties();
				String wurl = p.getProperty("rsm.mid.url", null);
				String base = wurl;
				// The relative path is encoded twice. Example: "\a b" becomes "%5Ca+b", then
				// "%255Ca%2Bb". Recovering the path therefore takes two decodes.
				String ep = URLEncoder.encode(getFilePath(), "UTF-8");
				base = base + "?action=documents&doc=" + URLEncoder.encode(ep, "UTF-8");
				// The {0}, {1} and {2} placeholders are left for s.formatURL to fill.
				base = base + "&server={0}&user={1}&session={2}";
				base = s.formatURL(base);
				// The limit applies after formatting. A URL over 1024 characters is rejected with
				// a localized message and is not cached.
				if (base.length() > 1024){
					throw new Exception(RSMUtils.getResourceBundle().getString("TooBigToFit.txt"));
				}
				m_cached_url = base;
				return base;						
			}
			catch (Exception e) {
				// The failure is printed, then rethrown unchanged.
				e.printStackTrace();
				throw e;
			}
		}
		
		/**
		 * Default comparator.
		 * Depends on the name of the file.
		 */
		public int compareTo(Object o1) {
	        // Orders by display name, ignoring case. A null argument throws NullPointerException.
	        return this.toString().toLowerCase().compareTo(o1.toString().toLowerCase());
	    }
		
		/**
        * Return the image icon for this file.
        * This method uses the type (extension) of the file 
        * to lookup our resource map to determine which
        * icon to use for this file.
        * @return 
        *     the image icon for this file, or null on error.
        */
       public ImageIcon getImageIcon() {
			try {
				String ic = getIcon();
				// The icon path comes from the type mapping. Any failure is printed and null is
				// returned.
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
				String ic = getIcon();
				// Returns null if the icon resource is absent. The caller must close a returned
				// stream.
				return Thread.currentThread().getContextClassLoader().getResourceAsStream(ic);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
}
