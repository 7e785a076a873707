/*
 * Holds a vector of RSMArea rows for a read-only six-column table and keeps it in step with
 * notifications. onNewObject appends, onUpdateObject swaps in the new object and onDeleteObject
 * drops the match, each firing a full change event. Rows are matched by moniker, ignoring case.
 * getObjects and clear work on the same vector the caller passed in.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AreaModel extends AbstractTableModel implements RSMObjectModelModel
{
	private static final long serialVersionUID = 1L;
	private Vector m_objects = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Short date with long time style, shared by all instances.
	 */
	private static DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);

	public AreaModel(Vector newObjects)
	{
		m_objects = newObjects;
		fireTableDataChanged();
	}

	public Object getValueAt(int row, int col)
	{
		if (m_objects == null) return "";

		try
		{
			// A non-RSMArea entry, a bad row or a null modified time throws here or in format. The
			// stack trace is printed and the cell becomes empty.
			RSMArea rsmObject = (RSMArea)m_objects.get(row);

			switch (col)
			{
				case 0:
					return rsmObject;

				case 1:
					return rsmObject.getDescription();

				case 2:
					Timestamp ts = rsmObject.getModified();
					return instance.format(ts);

				case 3:
					return rsmObject.getMoniker();

				case 4:
					return ClientUtils.getObjectTypeName(rsmObject);

				case 5:
					return rsmObject.getAreaMaster();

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

	public int getColumnCount()
	{
		return 6;
	}

	public int getRowCount()
	{
		if (m_objects != null)
			return m_objects.size();
		else
			return 0;
	}

	public String getColumnName(int col)
	{
		switch (col)
		{
			case 0: return bundle.getString("Name.txt");
			case 1: return bundle.getString("Description.txt");
			case 2: return bundle.getString("Modified.txt");
			case 3: return bundle.getString("Moniker.txt");
			case 4: return bundle.getString("Type.txt");
			case 5: return bundle.getString("AreaMaster.txt");
			default: return "";
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	/**
	 * Empties the vector in place without firing a change event.
	 */
	public void clear()
	{
		try
		{
			if (m_objects != null)
				m_objects.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live vector, and changes made through it fire no table event.
	 */
	public Vector getObjects()
	{
		return m_objects;
	}

	public RSMObject getRSMObjectAt(int i)
	{
		if (m_objects != null)
			return (RSMObject)m_objects.get(i);
		else
			return null;
	}

	public void onDeleteObject(RSMObject o)
	{
		// Scans from the end and stops at the first hit, so with duplicate monikers only the
		// highest-indexed row is removed. For example, with rows "a", "B", "b" and o named "b",
		// index 2 is removed. Every entry must be an RSMObject or the cast throws.
		for (int i = m_objects.size() - 1; i >= 0; i--)
    {
			RSMObject lo = (RSMObject)m_objects.get(i);

			if (lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
			{
				m_objects.remove(i);
				fireTableDataChanged();
				return;
			}
    }
	}

	public void onUpdateObject(RSMObject o)
	{
		for (int i = m_objects.size() - 1; i >= 0; i--)
    {
			RSMObject lo = (RSMObject)m_objects.get(i);

			if (lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
			{
				// Inserting o at i pushes the old entry to i+1, and remove(lo) then drops the
				// first element equal to it.
				m_objects.add(i, o);
				m_objects.remove(lo);
				fireTableDataChanged();
				return;
			}
    }
	}

	public void onNewObject(RSMArea o)
	{
		m_objects.add(o);
		fireTableDataChanged();
	}
}
