/*
 * Shows a caller-supplied vector of highlight sets as a read-only four-column table of name, type,
 * description and level. refresh swaps in a new vector and fires a full data change. The vector is
 * stored by reference, so getHighlightSets hands back the same list the table reads.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class HighlightSetModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * These constants are column indexes. Type sits at 1 and description at 2, so the column order
	 * follows the values, not the order of declaration.
	 */
	public static final int NAME = 0;

	public static final int DESC = 2;

	public static final int HI_TYPE = 1;

	public static final int LEVEL = 3;

	private Vector m_highlightSets = new Vector();

	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	public HighlightSetModel(Vector highlightSets) {
		m_highlightSets = highlightSets;
	}

	public void refresh(Vector highlightSets) {
		m_highlightSets = highlightSets;
		fireTableDataChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return 4;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return m_highlightSets.size();
	}

	public RSMHighlightSet getObjectAtRow(int i) {
		if (m_highlightSets != null)
			return (RSMHighlightSet) m_highlightSets.get(i);
		else
			return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		switch (col) {
			case NAME :
				return bundle.getString("Name.txt");
			case HI_TYPE :
				return bundle.getString("Type.txt");
			case DESC :
				return bundle.getString("Description.txt");
			case LEVEL :
				return bundle.getString("Level.txt");
			default :
				return "";
		}
	}

	public Class getColumnClass(int c) {
		// Derives each column's class from row 0. On an empty table getValueAt returns an empty
		// string, so every column reports String.
		return getValueAt(0, c).getClass();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		try {
			RSMHighlightSet hs = (RSMHighlightSet) m_highlightSets.get(row);

			switch (col) {
				case NAME :
					return hs.getName();
				case HI_TYPE :
					return hs.getType();
				case DESC :
					return hs.getDesc();
				case LEVEL :
					// The stored level is an int code, shown as the name that
					// ClientUtils.getObjectTypeName returns for it.
					int level = hs.getLevel();
					String objectTypeName = ClientUtils
							.getObjectTypeName(level);
					return objectTypeName;
				default :
					return "";
			}
		} catch (Exception e) {
			// Bad row indexes, or elements that are not highlight sets, show as empty cells.
			return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public Vector getHighlightSets() {
		return m_highlightSets;
	}

}
