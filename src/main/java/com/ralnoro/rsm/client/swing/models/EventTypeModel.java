/*
 * Shows event types as a read-only two-column table of name and id, with both columns held as
 * text. The vector given to the constructor or to refresh is used directly. refresh fires a
 * data-changed event, but the constructor does not.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMEventType;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class EventTypeModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	public static final int NAME = 0;
	public static final int ID = 1;

	private Vector m_eventTypes = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	public EventTypeModel(Vector eventTypes) {
		m_eventTypes = eventTypes;
	}

	public void refresh(Vector eventTypes) {
		m_eventTypes = eventTypes;
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return m_eventTypes.size();
	}

	public RSMEventType getObjectAtRow(int i) {
		if (m_eventTypes != null) {
			return (RSMEventType) m_eventTypes.get(i);
		}

		return null;
	}

	public String getColumnName(int col) {
		switch (col) {
		case NAME:
			return bundle.getString("Name.txt");
		case ID:
			return bundle.getString("Id.txt");
		default:
			return "";

		}
	}

	/**
	 * Probes row 0. Because getValueAt turns any exception into "", an empty list still yields
	 * String.class.
	 */
	public Class getColumnClass(int c) {
		return getValueAt(0, c).getClass();
	}

	public Object getValueAt(int row, int col) {
		try {
			RSMEventType et = (RSMEventType) m_eventTypes.get(row);
			switch (col) {
			case NAME:

				return et.getName();

			case ID:

				// Concatenating with "" converts the id to a String, so this column holds text
				// like the name column.
				return et.getId() + "";

			default:
				return "";

			}
		} catch (Exception e) {
			return "";
		}
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public Vector getEventTypes() {
		return m_eventTypes;
	}

}
