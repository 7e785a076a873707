/*
 * Presents a list of RSMDept objects as a read-only six-column Swing table: name, description,
 * modified time, moniker, type name and dept master. refresh replaces the list as a whole.
 * onNewObject, onUpdateObject and onDeleteObject keep it in step with single changed objects, and
 * each fires a full data-changed event. Rows are matched to changed objects by moniker, ignoring
 * case.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class DeptModel extends AbstractTableModel implements RSMObjectModelModel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the caller's vector itself. refresh stores whatever vector is passed, including null,
	 * and the row and cell methods treat null as an empty table.
	 */
	private Vector m_objects = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Shared by all instances of the class; it formats a short date with a long time.
	 */
	private static DateFormat instance = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.LONG);

	public DeptModel()
	{
	}

	public DeptModel(Vector objects)
	{
		refresh(objects);
	}

	public void refresh(Vector newObjects)
	{
		m_objects = newObjects;
		fireTableDataChanged();
	}

	public Object getValueAt(int row, int col)
	{
		if (m_objects == null)
		{
			return "";
		}

		try
		{
			// Column 0 returns the RSMDept object itself, so the table shows its toString. Any
			// exception in a cell, such as a bad row index or a failed cast, is printed, and the
			// cell shows an empty string.
			RSMDept rsmObject = (RSMDept) m_objects.get(row);
			switch (col)
			{
			case 0:
				return rsmObject;
			case 1:
				return rsmObject.getDescription();
			case 2:
				Timestamp ts = rsmObject.getModified();
				return (instance.format(ts));
			case 3:
			    return (rsmObject.getMoniker());
			case 4:
			    return (ClientUtils.getObjectTypeName(rsmObject));
			case 5:
			    return (rsmObject.getDeptMaster());
			default:
				return "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return "";
	}

	public int getColumnCount()
	{
		return 6;
	}

	public int getRowCount()
	{
		if (m_objects != null)
		{
			return m_objects.size();
		}

		return 0;
	}

	

	public String getColumnName(int col)
	{
		switch (col)
		{
		case 0:
			return bundle.getString("Name.txt");
		case 1:
			return bundle.getString("Description.txt");
		case 2:
			return bundle.getString("Modified.txt");
		case 3:
			return bundle.getString("Moniker.txt");
		case 4:
			return bundle.getString("Type.txt");
		case 5:
		    return bundle.getString("DeptMaster.txt");
		default:
			return "";

		}
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	/**
	 * Empties the current vector in place and fires no table event.
	 */
	public void clear()
	{
		try
		{
			if (m_objects != null)
			{
				m_objects.clear();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public Vector getObjects()
	{
		return m_objects;
	}

	public RSMObject getRSMObjectAt(int row)
	{
		if (m_objects != null)
		{
			return (RSMObject)m_objects.get(row);
		}

		return null;
	}
	
	public void onDeleteObject(RSMObject o)
	{
		// Scans from the end and removes only the first match found there, so at most one row goes
		// even if monikers repeat.
		for (int i = m_objects.size() - 1; i >= 0; i--)
		{
			RSMObject lo = (RSMObject) m_objects.get(i);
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
			RSMObject lo = (RSMObject) m_objects.get(i);
			if (lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
			{
				// Inserting first pushes the old entry to i+1. remove(lo) then drops it, which
				// leaves the new object at the old row position.
				m_objects.add(i, o);
				m_objects.remove(lo);
				fireTableDataChanged();
				return;
			}
		}
	}
	
	public void onNewObject(RSMObject o)
	{
		m_objects.add(o);
		fireTableDataChanged();
	}


	
}
