/*
 * Shows a vector of AssignmentCandidate rows as a read-only four-column table of store id, section
 * id, section description and planned start date. refresh swaps the list by reference and fires a
 * change event, and the constructor goes through that same path. A null list gives zero rows and
 * blank cells.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.AssignmentCandidate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AssignmentCandidateModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	private Vector m_objects = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Two-digit month, then two-digit day, then four-digit year, separated by slashes. Unlike the
	 * static formats in the other models, this one belongs to each instance.
	 */
	DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	public AssignmentCandidateModel(Vector objects)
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
		if (m_objects == null) return "";

		try
		{
			// A null section or null start date throws on the way to the cell. The trace is
			// printed and the cell becomes an empty string.
			AssignmentCandidate obj = (AssignmentCandidate)m_objects.get(row);

			switch (col)
			{
				case 0:
					return obj.getStoreId();

				case 1:
					return obj.getSection().getId();

				case 2:
					return obj.getSection().getDescription();

				case 3:
					return dateFormat.format(obj.getStartDate());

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
		return 4;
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
			case 0: return bundle.getString("Store.txt");
			case 1: return bundle.getString("SectionId.txt");
			case 2: return bundle.getString("SectionName.txt");
			case 3: return bundle.getString("PlannedSetDate.txt");
			default: return "";
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	/**
	 * Empties the vector in place without firing a change event, so a table showing it is not
	 * told.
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

	public Vector getObjects()
	{
		return m_objects;
	}

	/**
	 * Returns null when the list is null, but a bad index still throws.
	 */
	public AssignmentCandidate getObjectAt(int i)
	{
		if (m_objects != null)
			return (AssignmentCandidate)m_objects.get(i);
		else
			return null;
	}
}
