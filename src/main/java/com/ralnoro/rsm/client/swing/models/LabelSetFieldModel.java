/*
 * Presents a caller-supplied vector of label set fields as a read-only table of label, variable
 * name, visibility flags and position. A null vector counts as zero rows. refresh swaps in a new
 * vector and fires a full data change event.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LabelSetFieldModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Column indexes shared by getColumnName and getValueAt.
	 */
	public static final int LABEL = 0;

	public static final int NAME = 1;

	public static final int ON_LABEL = 2;

	public static final int ON_TOOLTIP = 3;

	public static final int ON_MESSAGE_LINE = 4;

	public static final int POS = 5;

	private Vector m_labelSetFields = new Vector();

	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	public LabelSetFieldModel(Vector lsf) {
		m_labelSetFields = lsf;
	}

	public void refresh(Vector labelSetFields) {
		m_labelSetFields = labelSetFields;
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 5;
	}

	public int getRowCount() {
		if (m_labelSetFields != null) {
			return m_labelSetFields.size();
		} else {
			return 0;
		}
	}

	public RSMLabelSetField getObjectAtRow(int i) {
		if (m_labelSetFields != null) {
			return (RSMLabelSetField) m_labelSetFields.get(i);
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
		switch (col) {
			case LABEL :
				return bundle.getString("Label.txt");
			case NAME :
				return bundle.getString("Name.txt");
			case ON_LABEL :
				return bundle.getString("LSFOnLabel.txt");
			case ON_TOOLTIP :
				return bundle.getString("LSFOnTT.txt");
			case ON_MESSAGE_LINE :
				return bundle.getString("LSFOnML.txt");
			case POS :
				return bundle.getString("Position.txt");
			default :
				return "";
		}
	}

	public Class getColumnClass(int c) {
		// Takes each column's class from row 0. The flag columns return Boolean, which a JTable
		// renders as check boxes. An empty table makes every column String.
		return getValueAt(0, c).getClass();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		try {
			RSMLabelSetField lsf = (RSMLabelSetField) m_labelSetFields
					.get(row);

			switch (col) {
				case LABEL :
					return lsf.getLabel();
				case NAME :
					return lsf.getMetaVarName();
				case ON_LABEL :
					// Flags are boxed as Boolean objects so that getColumnClass can detect them
					// from the cell value.
					return new Boolean(lsf.getIsOnLabel());
				case ON_TOOLTIP :
					return new Boolean(lsf.getIsOnTooltip());
				case ON_MESSAGE_LINE :
					return new Boolean(lsf.getIsOnMessageLine());
				case POS :
					// Position is returned as text rather than a number, so that column's class is
					// String.
					return Integer.toString(lsf.getPosition());
				default :
					return "";
			}

		} catch (Exception e) {
			// Out-of-range rows, a null vector or elements that are not label set fields all show
			// as empty cells.
			return "";
		}
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public Vector getLabelSetFields() {
		return m_labelSetFields;
	}
}
