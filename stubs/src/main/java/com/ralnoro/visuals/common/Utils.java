/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * small window helpers and the localized strings of the error dialogs. */
package com.ralnoro.visuals.common;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Utils {
    private static final ResourceBundle s_bundle = ResourceBundle.getBundle("com.ralnoro.visuals.common.PropertyBundle");

    static String getString(String key) {
        return s_bundle.getString(key);
    }

    /** Centers the window over its owner, or on the screen if it has none. */
    public static void centerDialog(Window w) {
        w.setLocationRelativeTo(w.getOwner());
    }

    public static String errorString() {
        return getString("Error.txt");
    }

    public static String warningString() {
        return getString("Warning.txt");
    }

    public static String okString() {
        return getString("OK.txt");
    }

    /** The message of the deepest cause, or the exception's own message if it has no cause. */
    public static String getOriginatingException(Exception e) {
        Throwable t = e;
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t.getLocalizedMessage();
    }

    /** This library's strings (UnknownError.txt, ExceptionLabel.txt, Details1.txt, Details2.txt, ...). */
    public static Properties getProperties() {
        Properties p = new Properties();
        for (Enumeration<String> keys = s_bundle.getKeys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            p.setProperty(key, s_bundle.getString(key));
        }
        return p;
    }

    public static void postExceptionDialog(Component parent, Exception e) {
        e.printStackTrace();
        String msg = getOriginatingException(e);
        if (msg == null || msg.trim().length() == 0) {
            msg = getString("UnknownError.txt");
        }
        JOptionPane.showMessageDialog(parent, msg, errorString(), JOptionPane.ERROR_MESSAGE);
    }

    /** Sets the cursor on the component's window (on the component if it has no window). */
    public static void setCursor(Component c, Cursor cursor) {
        Window w = windowOf(c);
        (w != null ? w : c).setCursor(cursor);
    }

    /** The component itself if it is a window, else the window it is in (null if none). */
    static Window windowOf(Component c) {
        if (c == null || c instanceof Window) {
            return (Window) c;
        }
        return SwingUtilities.getWindowAncestor(c);
    }
}
