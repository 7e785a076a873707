/* Stand-in for the maker's XML menu library (com.ralnoro.visuals.util), which cannot be had:
 * told when an item is armed or hovered (displayHelp) and left again (unDisplayHelp). */
package com.ralnoro.visuals.util;

import java.util.EventListener;

public interface XMLHelpListener extends EventListener {
    void displayHelp(XMLHelpEvent e);

    void unDisplayHelp(XMLHelpEvent e);
}
