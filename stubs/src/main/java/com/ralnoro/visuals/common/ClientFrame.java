/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * a frame that keeps its size, place and maximized state in java.util.prefs under the keys a
 * subclass puts in m_width_key ... m_state_key (null keys: nothing is kept). */
package com.ralnoro.visuals.common;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

public class ClientFrame extends JFrame {
    protected String m_width_key, m_height_key, m_x_key, m_y_key, m_state_key;
    private boolean m_autoSize = true;

    public ClientFrame() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                saveGeometry();
            }
        });
    }

    /** true (the default): showing the frame restores the saved size, place and state. */
    public void setAutoSize(boolean autoSize) {
        m_autoSize = autoSize;
    }

    /** The node the geometry is kept in; subclasses may return their own. */
    public Preferences getPreferences() {
        return Preferences.userNodeForPackage(getClass());
    }

    public void setVisible(boolean b) {
        if (b && !isVisible() && m_autoSize) {
            restoreGeometry();
        } else if (!b && isVisible()) {
            saveGeometry();
        }
        super.setVisible(b);
    }

    public void dispose() {
        if (isVisible()) {
            saveGeometry();
        }
        super.dispose();
    }

    private void restoreGeometry() {
        if (m_width_key == null) {
            return;
        }
        Preferences p = getPreferences();
        int w = p.getInt(m_width_key, -1);
        int h = p.getInt(m_height_key, -1);
        if (w > 0 && h > 0) {
            setBounds(p.getInt(m_x_key, getX()), p.getInt(m_y_key, getY()), w, h);
        }
        setExtendedState(p.getInt(m_state_key, Frame.NORMAL) & ~Frame.ICONIFIED);
    }

    private void saveGeometry() {
        if (m_width_key == null) {
            return;
        }
        Preferences p = getPreferences();
        int state = getExtendedState() & ~Frame.ICONIFIED;
        // bounds of a maximized frame are the screen's: keep the last normal ones
        if (state == Frame.NORMAL) {
            p.putInt(m_width_key, getWidth());
            p.putInt(m_height_key, getHeight());
            p.putInt(m_x_key, getX());
            p.putInt(m_y_key, getY());
        }
        p.putInt(m_state_key, state);
    }
}
