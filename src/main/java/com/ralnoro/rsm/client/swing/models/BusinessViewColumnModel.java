/*
 * Shows business view columns as a read-only four-column table: the column object, its meta
 * variable name, whether it is searchable and its position. The public constants are the table
 * column indices and serve both getColumnName and getValueAt. refresh swaps the vector by
 * reference and fires a change event.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class BusinessViewColumnModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	public static final int LABEL = 0;
	public static final int NAME = 1;
	public static final int SEARCH = 2;
	public static final int POS = 3;
	private Vector m_businessViewColumns = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	public BusinessViewColumnModel(Vector bvcs)
	{
		m_businessViewColumns = bvcs;
	}

	public void refresh(Vector businessViewColumns)
	{
		m_businessViewColumns = businessViewColumns;
		fireTableDataChanged();
	}

	public int getColumnCount()
	{
		return 4;
	}

	public int getRowCount()
	{
		if (m_businessViewColumns != null)
			return m_businessViewColumns.size();
		else
			return 0;
	}

	public RSMBusinessViewColumn getObjectAtRow(int i)
	{
		if (m_businessViewColumns != null)
			return (RSMBusinessViewColumn)m_businessViewColumns.get(i);
		else
			return null;
	}

	public String getColumnName(int col)
	{
		switch (col)
		{
			case LABEL: return bundle.getString("Label.txt");
			case NAME: return bundle.getString("Name.txt");
			case SEARCH: return bundle.getString("SearchType.txt");
			case POS: return bundle.getString("Position.txt");
			default: return "";
		}	
	}

	/**
	 * Takes the class from row 0. On an empty or null list getValueAt returns "", so every column
	 * reports String. Otherwise column 0 reports the column object's class and is shown through
	 * its toString by the default renderer.
	 */
	public Class getColumnClass(int c)
	{
		return getValueAt(0, c).getClass();
	}

	public Object getValueAt(int row, int col)
	{
		try
		{
			RSMBusinessViewColumn bvc = (RSMBusinessViewColumn)m_businessViewColumns.get(row);

			switch (col)
			{
				case LABEL:
					return bvc;

				case NAME:
					return bvc.getMetaVarName();

				case SEARCH:
					// A search type of "none", in any letter case, shows as "false", and anything
					// else shows as "true". Both are strings, so the table shows text rather than
					// a check box. A null search type throws and the cell becomes "".
					if (bvc.getSearchType().equalsIgnoreCase("none"))
						return (new Boolean(false)).toString();
					else
  					return (new Boolean(true)).toString();

				case POS:
					// The position is rendered as a decimal string, so the column class is String
					// and sorting by it would be textual.
					return Integer.toString(bvc.getPosition());

				default:
					return "";
			}
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public Vector getBusinessViewColumns()
	{
		return m_businessViewColumns;
	}
}
