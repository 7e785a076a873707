/*
 * Declares a directory handle exposing its path, name, an untyped store object, Properties, icon
 * image and bytes, modification time, and ordering against another object.
 */
package com.ralnoro.rsm.rmi.files;

import java.io.InputStream;
import java.util.Properties;

import javax.swing.ImageIcon;

public interface RemoteDirectory
{

    public String getDirPath();

    public String getName();

    public Object getStore();

    public void setProperties(Properties p);

    public Properties getProperties();

    public ImageIcon getImageIcon();

    public InputStream getImageBytes();

    public long lastModified();

    public int compareTo(Object other);

    public String toString();


}
