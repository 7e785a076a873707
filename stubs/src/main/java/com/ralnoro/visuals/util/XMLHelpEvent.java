/* Stand-in for the maker's XML menu library (com.ralnoro.visuals.util), which cannot be had:
 * carries the status help text of the item under the mouse. */
package com.ralnoro.visuals.util;

import java.util.EventObject;

public class XMLHelpEvent extends EventObject {
    private final String m_help;

    public XMLHelpEvent(Object source, String help) {
        super(source);
        m_help = help;
    }

    public String getHelp() {
        return m_help;
    }
}
