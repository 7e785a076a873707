/* Stand-in for the maker's XML menu library (com.ralnoro.visuals.util), which cannot be had:
 * the event a menu item, tool bar button or popup item sends when clicked. */
package com.ralnoro.visuals.util;

import java.awt.event.ActionEvent;

public class XMLCommandEvent extends ActionEvent {

    public XMLCommandEvent(Object source, String command) {
        super(source, ACTION_PERFORMED, command);
    }

    /** The item's command, the same string as getActionCommand(). */
    public String getCommand() {
        return getActionCommand();
    }
}
