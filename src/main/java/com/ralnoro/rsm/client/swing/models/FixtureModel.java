/*
 * Backs a read-only fixture table whose loading all goes through populateTableModel. That method
 * picks the query from the parent's type, replaces the fixture vector and fires a data-changed
 * event. The constructors queue it on the event thread, while refresh runs it on the caller's
 * thread. After loading, onNewObject, onUpdateObject and onDeleteObject keep the list current one
 * object at a time, matching by moniker without regard to case.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Lists either all fixtures (no parent) or the instances of the parent spec. The first load is
 * queued on the event thread, which also paints the table.
 */
public class FixtureModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	private RSMServer m_server = null;
	private Vector m_fixtures = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Decides which query populateTableModel runs and which new fixtures onNewObject accepts.
	 */
	private RSMObject m_parentObject = null;

	private static DateFormat instance = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.LONG);

	public FixtureModel(RSMServer rsmServer)
	{
		m_server = rsmServer;
		InitThread it = new FixtureModel.InitThread();
		SwingUtilities.invokeLater(it);
	}

	public FixtureModel(RSMServer rsmServer, RSMObject parentObject)
	{
		m_server = rsmServer;
		// The parent is set before the load is queued, so the first load sees it.
		m_parentObject = parentObject;
		InitThread it = new FixtureModel.InitThread();
		SwingUtilities.invokeLater(it);
	}

	public void refresh(RSMServer rsmServer, RSMObject parentObject)
	{
		m_server = rsmServer;
		m_parentObject = parentObject;
		// Reloads on the calling thread; populateTableModel tells the table.
		resetTableModel();
		if (m_fixtures != null)
		{
			m_fixtures.clear();
		}
		populateTableModel(rsmServer);
	}

	public void resetTableModel()
	{
		m_fixtures.clear();
	}

	public void populateTableModel(RSMServer rsmServer)
	{
		if (rsmServer != null)
		{
			try
			{
				RSMObjectManager rom = rsmServer.getObjectManager();
				// A parent that is neither a fixture spec nor a subfixture spec leaves the
				// already-cleared list in place, which gives an empty table.
				if (m_parentObject != null)
				{
					if (m_parentObject.getType() == RSMConstants.FIXTURE_SPEC)
					{
						RSMFixtureSpec fp = (RSMFixtureSpec) m_parentObject;
						m_fixtures = rom.getSpecInstances(fp);
					}
					else if (m_parentObject.getType() == RSMConstants.SUBFIXTURE_SPEC)
					{
						RSMSubFixtureSpec fp = (RSMSubFixtureSpec) m_parentObject;
						m_fixtures = rom.getSpecInstances(fp);
					}
				}
				else
				{
					m_fixtures = rom.getObjects(RSMConstants.FIXTURE);
				}
			}
			catch (Exception e)
			{
				// On failure the list stays as it was, which is normally already cleared, and the
				// event below still fires.
				System.out.println(e);
			}
		}
		// Fires even when rsmServer is null, so the table redraws whatever the list holds.
		fireTableDataChanged();
	}

	public int getColumnCount()
	{
		return 5;
	}

	public int getRowCount()
	{
		return m_fixtures.size();
	}

	public RSMFixture getFixture(int i)
	{
		if (m_fixtures != null)
		{
			return (RSMFixture) m_fixtures.get(i);
		}

		return null;
	}

	public String getColumnName(int col)
	{
		switch (col)
		{
		case 0:
			return bundle.getString("Name.txt");
		case 1:
			return bundle.getString("Manufacturer.txt");
		case 2:
			return bundle.getString("Description.txt");
		case 3:
			return bundle.getString("Cost.txt");
		case 4:
			return bundle.getString("Modified.txt");
		default:
			return "";

		}
	}

	public Object getValueAt(int row, int col)
	{

		try
		{
			// Any exception in a cell, such as an out-of-range row, is swallowed, and the cell
			// shows an empty string.
			RSMFixture fixture = (RSMFixture) m_fixtures.get(row);
			switch (col)
			{
			case 0:
				return fixture;
			case 1:
				return fixture.getProperty("Manufacturer", "");
			case 2:
				return fixture.getDescription();
			case 3:
				double cost = 0;
				try
				{
					// A missing Cost property parses the default "0.0". Unparsable text is printed
					// and shown as 0.0. For example, "12" displays as "12.0".
					cost = Double.parseDouble(fixture.getProperty("Cost", "0.0"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				String formattedCost = Double.toString(cost);
				return formattedCost;
			case 4:
				Timestamp ts = fixture.getModified();
				return (instance.format(ts));

			default:
				return "";

			}
		}
		catch (Exception e)
		{

		}

		return "";
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public void clear()
	{
		try
		{
			m_fixtures.clear();
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Returns the same vector the table reads, not a copy, so changing it changes the table's
	 * rows.
	 */
	public Vector getSubfixtureSpecs()
	{
		return m_fixtures;
	}

	public void onDeleteObject(RSMObject o)
	{
		// Removes at most one row, the last one whose moniker matches.
		for (int i = m_fixtures.size() - 1; i >= 0; i--)
		{
			RSMObject lo = (RSMObject) m_fixtures.get(i);
			if (lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
			{
				m_fixtures.remove(i);
				fireTableDataChanged();
				return;
			}
		}
	}

	public void onUpdateObject(RSMObject o)
	{
		for (int i = m_fixtures.size() - 1; i >= 0; i--)
		{
			RSMObject lo = (RSMObject) m_fixtures.get(i);
			if (lo.getMoniker().equalsIgnoreCase(o.getMoniker()))
			{
				// Inserting first shifts the old entry to i+1 before remove(lo) drops it, so the
				// updated fixture keeps the row position.
				m_fixtures.add(i, o);
				m_fixtures.remove(lo);
				fireTableDataChanged();
				return;
			}
		}
	}

	public void onNewObject(RSMObject o)
	{
		// Only fixtures are added. With a parent, only fixtures whose spec moniker equals the
		// parent's moniker, ignoring case, are added.
		if (o instanceof com.ralnoro.rsm.rmi.objects.RSMFixture)
		{
			RSMFixture newFixture = (RSMFixture) o;
			String newObjectSpecMoniker = newFixture.getSpecObject();
			if (m_parentObject != null)
			{
				if (m_parentObject.getMoniker().equalsIgnoreCase(newObjectSpecMoniker))
				{
					m_fixtures.add(o);
					fireTableDataChanged();
				}
			}
			else
			{
				m_fixtures.add(o);
				fireTableDataChanged();
			}
		}
	}

	/**
	 * Passed to invokeLater, so the initial load and its data-changed event run on the event thread
	 * after the constructor returns.
	 */
	private class InitThread extends Thread
	{
		public void run()
		{
			try
			{
				resetTableModel();
				if (m_fixtures != null)
					m_fixtures.clear();
				populateTableModel(m_server);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
