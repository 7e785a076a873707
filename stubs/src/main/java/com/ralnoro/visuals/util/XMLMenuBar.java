/* Stand-in for the maker's XML menu library (com.ralnoro.visuals.util), which cannot be had:
 * a menu bar built from an XML menu file (see XMLItems for the format). */
package com.ralnoro.visuals.util;

import javax.swing.JMenuBar;

public class XMLMenuBar extends JMenuBar {
    private final XMLItems m_items = new XMLItems(this, false);

    protected void load(String xml, String imageDir, String bundleDir) throws Exception {
        m_items.load(this, xml, imageDir, bundleDir);
    }

    public void addCommandListener(XMLCommandListener l) {
        m_items.addCommandListener(l);
    }

    public void addHelpListener(XMLHelpListener l) {
        m_items.addHelpListener(l);
    }

    /** Enables or disables every menu, item and separator with this name. */
    public void setItemsState(String name, boolean enabled) {
        m_items.setItemsState(name, enabled);
    }

    public void setItemsVisible(String name, boolean visible) {
        m_items.setItemsVisible(name, visible);
    }

    /** Checks or unchecks the check and radio items with this name. */
    public void setSelectedItemsState(String name, boolean selected) {
        m_items.setSelectedItemsState(name, selected);
    }

    public boolean getSelectedItemsState(String name) {
        return m_items.getSelectedItemsState(name);
    }
}
