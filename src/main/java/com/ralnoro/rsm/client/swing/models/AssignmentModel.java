/*
 * Lists the assignments of one parent object, either a section or a planogram, as a read-only
 * seven-column table. Rows come from the server's object manager. Each refresh overload updates
 * the server or parent or both, empties the current list and calls populateTableModel. That method
 * picks the getAssignments overload by parent type and replaces the list when the result is
 * non-null. The constructor defers its first load, and onNewObject, onUpdateObject and
 * onDeleteObject then patch the list, matching by moniker without regard to case.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class AssignmentModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Kept so the parent-only refresh and the deferred first load can reach the server without
	 * being passed it.
	 */
	private RSMServer m_server = null;
	private Vector m_assignments = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Long-style date only and shared by all instances, so no time of day is shown.
	 */
	private static DateFormat instance = DateFormat.getDateInstance(DateFormat.LONG);
	private RSMObject m_parentObject = null; // can be RSMPlanogram or RSMSection

	public AssignmentModel(RSMServer rsmServer, RSMObject parentObject)
	{
		m_server = rsmServer;
		m_parentObject = parentObject;

		// loads the assignments on the event thread, which also paints the table
		InitThread it = new InitThread();
		// The constructor returns before loading starts. The table stays empty until the load
		// fires its change event.
		SwingUtilities.invokeLater(it);
	}

	public void refresh(RSMServer rsmServer)
	{
		m_server = rsmServer;
		// Clearing before the fetch means a null server, a null result or a failed fetch leaves an
		// empty table rather than the previous parent's rows.
		resetTableModel();

		if (m_assignments != null)
			m_assignments.clear();

		// Each refresh overload fires one change event, at the end of populateTableModel.
		populateTableModel(rsmServer);
	}

	public void refresh(RSMServer rsmServer, RSMObject parentObject)
	{
		m_server = rsmServer;
		m_parentObject = parentObject;

		resetTableModel();

		if (m_assignments != null)
			m_assignments.clear();

		populateTableModel(rsmServer);
	}

	public void refresh(RSMObject parentObject)
	{
		m_parentObject = parentObject;

		resetTableModel();

		if (m_assignments != null)
			m_assignments.clear();

		populateTableModel(m_server);
	}

	/**
	 * Empties the list in place without firing an event; the later populateTableModel call fires
	 * it.
	 */
	public void resetTableModel()
	{
		if (m_assignments != null)
			m_assignments.clear();
	}

	/**
	 * A null server leaves the current list untouched. A null parent throws inside the try and is
	 * only printed. Either way the table is told that the data changed.
	 */
	public void populateTableModel(RSMServer rsmServer)
	{
		if (rsmServer != null)
		{
			try
			{
				RSMObjectManager rom = rsmServer.getObjectManager();
				Vector assignments = null;

				// type 7 is a section, otherwise the parent is a planogram
				if (m_parentObject.getType() == RSMConstants.SECTION)
          assignments = rom.getAssignments((RSMSection)m_parentObject);
        else
          assignments = rom.getAssignments((RSMPlanogram)m_parentObject);

				// A null result keeps the list that refresh has just emptied.
				if (assignments != null)
					m_assignments = assignments;
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
		fireTableDataChanged();
	}

	public int getColumnCount()
	{
		return 7;
	}

	public int getRowCount()
	{
		// m_assignments starts non-null and is only reassigned to a non-null result, so it is
		// never null here.
		return m_assignments.size();
	}

	public RSMAssignment getAssignment(int  i)
	{
		if (m_assignments != null)
			return (RSMAssignment)m_assignments.get(i);
		else
			return null;
	}

	public String getColumnName(int col)
	{
		switch (col)
		{
			case 0: return bundle.getString("Name.txt");
			case 1: return bundle.getString("PlanogramMoniker.txt");
			case 2: return bundle.getString("SectionMoniker.txt");
			case 3: return bundle.getString("StoreMoniker.txt");
			case 4: return bundle.getString("PlannedStartDate.txt");
			case 5: return bundle.getString("StartDate.txt");
			case 6: return bundle.getString("EndDate.txt");
			default: return "";
		}
	}

	/**
	 * Every failure becomes an empty cell with nothing printed, including an index out of range or
	 * a null timestamp reaching format.
	 */
	public Object getValueAt(int row, int col)
	{
		try
		{
			Object assignmentObj = m_assignments.get(row);

			if (!(assignmentObj instanceof RSMAssignment))
				return "";

			RSMAssignment assignment = (RSMAssignment)assignmentObj;

			switch (col)
			{
				case 0:
					return assignment;

				case 1:
					return assignment.getPlanogramMoniker();

				case 2:
					return assignment.getSectionMoniker();

				case 3:
					return assignment.getStoreMoniker();

				case 4:
					Timestamp asts = assignment.getPlannedStartDate();
					return instance.format(asts);

				case 5:
					Timestamp sts = assignment.getStartDate();
					return instance.format(sts);

				case 6:
					Timestamp ets = assignment.getEndDate();
					return instance.format(ets);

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

	/**
	 * Any exception is swallowed, and no change event is fired.
	 */
	public void clear()
	{
		try
		{
			m_assignments.clear();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Returns the live assignment vector, and edits through it fire no event.
	 */
	public Vector getProducts()
	{
		return m_assignments;
	}

	public void onDeleteObject(RSMObject o)
	{
		// Backward scan that stops at the first hit, so only the highest-indexed row with a
		// matching moniker is removed. Every entry must be an RSMObject or the cast throws.
		for (int i = m_assignments.size() - 1; i >= 0; i--)
    {
			RSMObject lo = (RSMObject)m_assignments.get(i);

			if (lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
			{
				m_assignments.remove(i);
				fireTableDataChanged();
				return;
			}
    }
	}

	public void onUpdateObject(RSMObject o)
	{
		for (int i = m_assignments.size() - 1; i >= 0; i--)
    {
			RSMObject lo = (RSMObject)m_assignments.get(i);

			if (lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
			{
				// Inserting o at i moves the old entry to i+1, and remove(lo) then drops the first
				// element equal to it.
				m_assignments.add(i, o);
				m_assignments.remove(lo);
				fireTableDataChanged();
				return;
			}
    }
	}

	public void onNewObject(RSMObject o)
	{
    // An assignment is appended only if its moniker matches the parent's, ignoring case. For a
    // section parent that is the section moniker, otherwise the planogram moniker. Non-assignments
    // and non-matching assignments are ignored, and no duplicate check is made.
    if (o.getType() == RSMConstants.ASSIGNMENT)
		{
			RSMAssignment ass = (RSMAssignment)o;

      if (m_parentObject.getType() == RSMConstants.SECTION)
			{
	      String parentMoniker = ((RSMSection)m_parentObject).getMoniker();

	      if (ass.getSectionMoniker().equalsIgnoreCase(parentMoniker))
				{
					m_assignments.add(o);
	        fireTableDataChanged();
				}
      }
      else
			{
	      String parentMoniker = ((RSMPlanogram)m_parentObject).getMoniker();

	      if (ass.getPlanogramMoniker().equalsIgnoreCase(parentMoniker))
				{
					m_assignments.add(o);
	        fireTableDataChanged();
				}
      }
		}
	}

	private class InitThread extends Thread
	{
		/**
		 * Passed to invokeLater, so the load and its one change event run on the event thread and
		 * rows that arrive after construction appear in the table.
		 */
		public void run()
		{
			try
			{
				refresh(m_server);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
