/*
 * Table cell renderer that draws each cell's usual text beside one person icon, loaded once when
 * the renderer is built.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Adds a user icon to the default table cell renderer
 *
 */
public class UserCellRenderer extends DefaultTableCellRenderer
						implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	ImageIcon m_person = null;
	public UserCellRenderer() {
		try {
			// If loading fails the trace is printed and m_person stays null, so cells show text
			// without an icon.
			m_person = new ImageIcon(
				XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/User.gif"));
		}
		catch (Exception e) {
			e.printStackTrace();		
		}
	}
	public java.awt.Component
		getTableCellRendererComponent (JTable table,
                              			Object value,
                              			boolean isSelected,
                              			boolean hasFocus,
                              			int row,
                              			int column) {
		try {
			// Set before the superclass call, which then fills in the text and selection colours;
			// every row gets the same icon.
			setIcon(m_person);
			super.getTableCellRendererComponent(table,
                   value, isSelected, hasFocus, row, column);
			
			invalidate();
		}
		catch (Exception e) { }
	
		return this;
	}

}
