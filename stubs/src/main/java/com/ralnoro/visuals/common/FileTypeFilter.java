/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * a file chooser filter for one extension, such as "xml". */
package com.ralnoro.visuals.common;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.filechooser.FileFilter;

public class FileTypeFilter extends FileFilter {
    private final String m_type;

    public FileTypeFilter(String type) {
        m_type = type;
    }

    /** Folders, and files whose extension is this filter's (any case). */
    public boolean accept(File f) {
        return f.isDirectory() || m_type.equalsIgnoreCase(getExtension(f));
    }

    public String getDescription() {
        return MessageFormat.format(Utils.getString("AllFiles.fmt.txt"), m_type.toUpperCase(), m_type);
    }

    /** The lower-cased extension of the file's name, or null if it has none. */
    public static String getExtension(File f) {
        String name = f.getName();
        int i = name.lastIndexOf('.');
        return (i > 0 && i < name.length() - 1) ? name.substring(i + 1).toLowerCase() : null;
    }

    public String getFileType() {
        return m_type;
    }
}
