/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * a table cell renderer showing one icon before the cell's text. */
package com.ralnoro.visuals.common;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

public class IconTableCellRenderer extends DefaultTableCellRenderer {

    public IconTableCellRenderer(ImageIcon icon) {
        setIcon(icon);
    }
}
