/* Stand-in for the maker's XML menu library (com.ralnoro.visuals.util), which cannot be had:
 * a tool bar built from an XML menu file (see XMLItems for the format); items become buttons. */
package com.ralnoro.visuals.util;

import javax.swing.JToolBar;

public class XMLToolBar extends JToolBar {
    private final XMLItems m_items = new XMLItems(this, true);

    protected void load(String xml, String imageDir, String bundleDir) throws Exception {
        m_items.load(this, xml, imageDir, bundleDir);
    }

    public void addCommandListener(XMLCommandListener l) {
        m_items.addCommandListener(l);
    }

    public void addHelpListener(XMLHelpListener l) {
        m_items.addHelpListener(l);
    }

    public void setItemsState(String name, boolean enabled) {
        m_items.setItemsState(name, enabled);
    }

    public void setItemsVisible(String name, boolean visible) {
        m_items.setItemsVisible(name, visible);
    }
}
