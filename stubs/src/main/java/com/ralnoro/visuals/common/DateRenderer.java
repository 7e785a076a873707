/* Stand-in for the maker's common client classes (com.ralnoro.visuals.common), which cannot be had:
 * a table cell renderer that shows dates in the user's locale. */
package com.ralnoro.visuals.common;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

public class DateRenderer extends DefaultTableCellRenderer {
    private final DateFormat m_format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    protected void setValue(Object value) {
        if (value instanceof Date) {
            setText(m_format.format((Date) value));
        } else {
            super.setValue(value);
        }
    }
}
