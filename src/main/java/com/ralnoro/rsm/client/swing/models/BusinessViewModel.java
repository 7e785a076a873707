/*
 * Shows business views as a read-only table of a default flag, name and description. With
 * omitDefault set, the flag column is dropped and each visible column index is shifted up by one
 * before the switch. The shift happens in both getColumnName and getValueAt, so the two stay
 * aligned. refresh swaps the vector by reference and fires a change event.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class BusinessViewModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	public static final int NAME = 1;
	public static final int DESC = 2;
	public static final int DEFAULT = 0;
	private Vector m_businessViews = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private boolean m_omitDefault = false;

	public BusinessViewModel(Vector businessViews)
	{
		m_businessViews = businessViews;
	}

	public BusinessViewModel(Vector businessViews, boolean omitDefault)
	{
		m_businessViews = businessViews;
		m_omitDefault = omitDefault;
	}

	public void refresh(Vector businessViews)
	{
		m_businessViews = businessViews;
		fireTableDataChanged();
	}

	public int getColumnCount()
	{
		if (m_omitDefault)
			return 2;
		else
			return 3;
	}

	public int getRowCount()
	{
		return m_businessViews.size();
	}

	public RSMBusinessView getObjectAtRow(int i)
	{
		if (m_businessViews != null)
			return (RSMBusinessView)m_businessViews.get(i);
		else
			return null;
	}

	public String getColumnName(int col)
	{
		// For example, with omitDefault visible column 0 becomes NAME (1) and column 1 becomes
		// DESC (2).
		if (m_omitDefault)
			col++;
		switch (col)
		{
			case DEFAULT: return "  ";
			case NAME: return bundle.getString("Name.txt");
			case DESC: return bundle.getString("Description.txt");
			default: return "";
		}
	}

	public Class getColumnClass(int c)
	{
    // Row 0 decides the class. The default column yields Boolean, which JTable renders as a check
    // box. On an empty list getValueAt returns "" and the class is String.
    Object o = getValueAt(0, c);

    if (o == null)
			return null;

		return o.getClass();
	}

	public Object getValueAt(int row, int col)
	{
		try
		{
			// A bad row, or a null name or description reaching trim, throws and the cell becomes
			// "".
			RSMBusinessView bv = (RSMBusinessView)m_businessViews.get(row);
			if (m_omitDefault)
				col++;

			switch (col)
			{
				case NAME:
					return bv.getName().trim();

				case DESC:
					return bv.getDesc().trim();

				case DEFAULT:
					if (bv.isDefault())
						return new Boolean(true);
					else
						return new Boolean(false);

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

	public Vector getBusinessViews()
	{
		return m_businessViews;
	}
}
