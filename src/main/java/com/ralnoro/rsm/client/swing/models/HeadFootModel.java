package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table of header/footer sets. The columns are the default flag (with a one-space header), name
 * and description.
 */
public class HeadFootModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private Vector m_headFoots = new Vector();

	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	public HeadFootModel(Vector headFoots) {
		m_headFoots = headFoots;
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return m_headFoots.size();
	}

	public RSMHeadFootSet getObjectAtRow(int i) {
		if (m_headFoots != null) {
			return (RSMHeadFootSet) m_headFoots.get(i);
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
			case 0 :
				return " ";
			case 1 :
				return bundle.getString("Name.txt");
			case 2 :
				return bundle.getString("Description.txt");
			default :
				return "";
		}
	}

	public Class getColumnClass(int c) {
		// A null from row 0 falls back to String; an empty table reaches String through the ""
		// from getValueAt.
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
			RSMHeadFootSet hf = (RSMHeadFootSet) m_headFoots.get(row);
			switch (col) {
				case 0 :
					// A Boolean lets JTable draw the default flag as a check box.
					return Boolean.valueOf(hf.isDefault());
				case 1 :
					return hf.getName();
				case 2 :
					return hf.getDesc();
				default :
					return "";
			}
		} catch (Exception e) {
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

	public Vector getHeadFoots() {
		return m_headFoots;
	}
}
