/*
 * Declares a file handle with the same members as the directory handle plus type, MIME type, icon
 * name and URL strings; only getFileUrl takes a server connection, and it may throw a checked
 * Exception.
 */
package com.ralnoro.rsm.rmi.files;

import com.ralnoro.rsm.rmi.RSMServer;

import java.io.InputStream;
import java.util.Properties;

import javax.swing.ImageIcon;

public interface RemoteFile
{

    public String getFilePath();
    public String getFileUrl(RSMServer server) throws Exception;

    public String getName();

    public Object getStore();

    public void setProperties(Properties p);

    public Properties getProperties();

    public String getType();

    public String getUrl();

    public String getMimeType();

    public String getIcon();

    public ImageIcon getImageIcon();

    public InputStream getImageBytes();

    public long lastModified();

    public int compareTo(Object other);

    public String toString();


}
