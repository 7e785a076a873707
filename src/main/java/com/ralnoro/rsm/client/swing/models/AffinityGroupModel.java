/*
 * Presents a vector of RSMObject entries as a read-only three-column table showing the object
 * itself, its moniker and a type name from ClientUtils. The vector is held by reference, so
 * setGroups swaps in a new list and fires a full change event. A null vector gives zero rows and
 * blank cells.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AffinityGroupModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	private RSMServer m_server = null;
	private Vector m_objects = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	public AffinityGroupModel()
	{
	}

	public AffinityGroupModel(Vector affinityGroups)
	{
		m_objects = affinityGroups;
	}

	public void setGroups(Vector affinityGroups)
	{
		m_objects = affinityGroups;
		fireTableDataChanged();
	}

	public int getColumnCount()
	{
		return 3;
	}

	public int getRowCount()
	{
		if (m_objects != null)
			return m_objects.size();
		else
			return 0;
	}

	/**
	 * Returns null when the list is null, but an index outside the list still throws from
	 * Vector.get.
	 */
	public RSMObject getRSMObject(int  i)
	{
		if (m_objects != null)
			return (RSMObject)m_objects.get(i);
		else
			return null;
	}

	public String getColumnName(int col)
	{
		switch (col)
		{
			case 0: return bundle.getString("Name.txt");
			case 1: return bundle.getString("Moniker.txt");
			case 2: return bundle.getString("Type.txt");
			default: return "";
		}
	}

	/**
	 * Unlike getRSMObject, this has no null check, so a null list throws here.
	 */
	public RSMObject getRSMObjectAt(int i)
	{
		return (RSMObject)m_objects.get(i);
	}

	/**
	 * Column 0 returns the object itself, so the default renderer shows its toString. A row index
	 * out of range, or an entry that is not an RSMObject, yields an empty cell instead of an
	 * exception.
	 */
	public Object getValueAt(int row, int col)
	{
		if (m_objects == null) return "";

		try
		{
			Object rsmObjectObj = m_objects.get(row);

			if (!(rsmObjectObj instanceof RSMObject))
				return "";

			RSMObject rsmObject = (RSMObject)rsmObjectObj;

			switch (col)
			{
				case 0:
					return rsmObject;

				case 1:
					return rsmObject.getMoniker();

				case 2:
					return ClientUtils.getObjectTypeName(rsmObject);

				default:
					return "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
}
