/* Stand-in for the maker's XML menu library (com.ralnoro.visuals.util), which cannot be had:
 * receives the commands of XML-built menus. */
package com.ralnoro.visuals.util;

import java.util.EventListener;

public interface XMLCommandListener extends EventListener {
    void processCommand(XMLCommandEvent e);
}
