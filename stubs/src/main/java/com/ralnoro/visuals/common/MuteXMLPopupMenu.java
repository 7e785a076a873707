/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * builds an XMLPopupMenu from an XML menu file on the class path. */
package com.ralnoro.visuals.common;

import com.ralnoro.visuals.util.XMLPopupMenu;

public class MuteXMLPopupMenu extends XMLPopupMenu {

    /**
     * xml: class path of the menu file; imageDir: class path folder of the icons; bundleDir: class
     * path folder of the PropertyBundle holding the texts (a missing "/" at the end is added).
     * style is accepted and changes nothing. Throws if the menu file is missing or malformed.
     */
    public static XMLPopupMenu create(String xml, String imageDir, String bundleDir, int style) throws Exception {
        MuteXMLPopupMenu m = new MuteXMLPopupMenu();
        m.load(xml, imageDir, bundleDir);
        return m;
    }
}
