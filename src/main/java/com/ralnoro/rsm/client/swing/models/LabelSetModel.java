/*
 * Presents a caller-supplied vector of label sets as a read-only table. By default a leading flag
 * column marks the default set, followed by name and description. When the model is built with
 * omitDefault true, that column is dropped and name and description move to columns 0 and 1. The
 * flag is fixed at construction, while refresh only swaps the vector and fires a data change.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LabelSetModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private Vector m_labelSets = new Vector();

	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	/**
	 * Set only by a constructor. Every column method branches on it, and no method changes it
	 * afterwards.
	 */
	private boolean m_omitDefault = false;

	public LabelSetModel(Vector labelSets) {
		m_labelSets = labelSets;
	}

	public LabelSetModel(Vector labelSets, boolean omitDefault) {
		m_labelSets = labelSets;
		m_omitDefault = omitDefault;
	}

	public void refresh(Vector labelSets) {
		m_labelSets = labelSets;
		fireTableDataChanged();
	}

	public int getColumnCount() {
		if (m_omitDefault) {
			return 2;
		} else {
			return 3;
		}
	}

	public int getRowCount() {
		return m_labelSets.size();
	}

	public RSMLabelSet getObjectAtRow(int i) {
		if (m_labelSets != null) {
			return (RSMLabelSet) m_labelSets.get(i);
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		if (m_omitDefault) {
			switch (col) {
				case 0 :
					return bundle.getString("Name.txt");
				case 1 :
					return bundle.getString("Description.txt");
				default :
					return "";
			}
		} else {
			switch (col) {
				case 0 :
					// The flag column has a one-space blank header.
					return " ";
				case 1 :
					return bundle.getString("Name.txt");
				case 2 :
					return bundle.getString("Description.txt");
				default :
					return "";
			}
		}
	}

	public Class getColumnClass(int c) {
		// A null cell falls back to String. An empty table yields an empty string and so also
		// gives String, while with data the flag column resolves to Boolean.
		Object o = getValueAt(0, c);
		if (o == null) {
			return String.class;
		} else {
			return o.getClass();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		try {
			RSMLabelSet ls = (RSMLabelSet) m_labelSets.get(row);
			if (m_omitDefault) {
				switch (col) {
					case 0 :
						return ls.getName();
					case 1 :
						return ls.getDesc();
					default :
						return "";
				}
			} else {
				switch (col) {
					case 0 :
						// Boxed as Boolean so that a JTable shows the default flag as a check box.
						if (ls.isDefault()) {
							return new Boolean(true);
						} else {
							return new Boolean(false);
						}
					case 1 :
						return ls.getName();
					case 2 :
						return ls.getDesc();
					default :
						return "";
				}
			}

		} catch (Exception e) {
			// Bad rows, or elements that are not label sets, show as empty cells.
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

	public Vector getLabelSets() {
		return m_labelSets;
	}
}
