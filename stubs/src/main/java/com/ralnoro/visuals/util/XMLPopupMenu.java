/* Stand-in for the maker's XML menu library (com.ralnoro.visuals.util), which cannot be had:
 * a popup menu built from an XML menu file (see XMLItems for the format). Its items may be moved
 * into another menu and are still switched through this popup. */
package com.ralnoro.visuals.util;

import javax.swing.JPopupMenu;

public class XMLPopupMenu extends JPopupMenu {
    private final XMLItems m_items = new XMLItems(this, false);

    protected void load(String xml, String imageDir, String bundleDir) throws Exception {
        m_items.load(this, xml, imageDir, bundleDir);
    }

    public void addCommandListener(XMLCommandListener l) {
        m_items.addCommandListener(l);
    }

    public void setItemsState(String name, boolean enabled) {
        m_items.setItemsState(name, enabled);
    }

    public void setItemsVisible(String name, boolean visible) {
        m_items.setItemsVisible(name, visible);
    }

    public void setSelectedItemsState(String name, boolean selected) {
        m_items.setSelectedItemsState(name, selected);
    }
}
