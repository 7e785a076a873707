/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * shows a window as busy. */
package com.ralnoro.visuals.common;

import java.awt.Component;
import java.awt.Cursor;

public class StaticUtils {

    /** Wait cursor over the component's window while busy, the normal cursor after. */
    public static void setBusy(Component c, boolean busy) {
        Utils.setCursor(c, busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }
}
