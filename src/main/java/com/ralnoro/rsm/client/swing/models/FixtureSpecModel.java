/*
 * Backs a read-only three-column table of fixture specs showing name, manufacturer and formatted
 * cost. Rows come either from the server's object manager, through populateTableModel reached by
 * refresh(RSMServer) or the queued InitThread, or from a vector the caller passes to
 * refresh(RSMServer, Vector). onDeleteObject and onUpdateObject then patch single rows, matched by
 * moniker. Every path that changes rows fires a data-changed event except clear and
 * resetTableModel.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FixtureSpecModel extends AbstractTableModel implements
		RSMObjectModelModel {

	private static final long serialVersionUID = 1L;

	private RSMServer m_server = null;
	/**
	 * Holds the row objects in display order. populateTableModel and refresh(RSMServer, Vector)
	 * replace this reference instead of copying, so getFixtureSpecs returns the very vector the
	 * table reads.
	 */
	private Vector m_fixtureSpecs = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	public FixtureSpecModel() {
	}
	/**
	 * Queues the load on the event thread, which also paints the table, so the constructor returns
	 * before the server call. The table stays empty until InitThread fires a data change.
	 */
	public FixtureSpecModel(RSMServer rsmServer) {

		m_server = rsmServer;
		InitThread it = new InitThread();
		SwingUtilities.invokeLater(it);
	}

	/**
	 * Rows are cleared before loading, so a failed load leaves an empty table rather than the old
	 * rows. populateTableModel then fires the change event.
	 */
	public void refresh(RSMServer rsmServer) {
		m_server = rsmServer;
		resetTableModel();
		if (m_fixtureSpecs != null)
			m_fixtureSpecs.clear();
		populateTableModel(rsmServer);
	}

	public void refresh(RSMServer rsmServer, Vector objs) {

		m_server = rsmServer;
		// Adopts the caller's vector as it is, with no server call.
		m_fixtureSpecs = objs;
		fireTableDataChanged();
	}

	public void resetTableModel() {
		m_fixtureSpecs.clear();
	}

	public void populateTableModel(RSMServer rsmServer) {
		if (rsmServer != null) {

			try {
				RSMObjectManager rom = rsmServer.getObjectManager();
				// On success the server's vector replaces the cleared one. On any exception the
				// error is only printed and the table keeps the vector it already had; the change
				// event below fires either way.
				m_fixtureSpecs = rom.getObjects(RSMConstants.FIXTURE_SPEC);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		return m_fixtureSpecs.size();
	}

	public RSMFixtureSpec getFixtureSpec(int i) {
		if (m_fixtureSpecs != null)
			return (RSMFixtureSpec) m_fixtureSpecs.get(i);
		else
			return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int col) {
		switch (col) {
			case 0 :
				return bundle.getString("Name.txt");
			case 1 :
				return bundle.getString("Manufacturer.txt");
			case 2 :
				return bundle.getString("Cost.txt");
			default :
				return "";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		try {
			// Any failure, such as a row index past the end or an element that is not a fixture
			// spec, yields an empty string instead of an exception.
			RSMFixtureSpec f = (RSMFixtureSpec) m_fixtureSpecs.get(row);

			switch (col) {
				case 0 :
					// Column 0 returns the spec object itself, so the table's default renderer
					// shows its toString text while callers reading the cell get the object.
					return f;
				case 1 :
					return f.getProperty("Manufacturer", "");
				case 2 :
					// A missing Cost property parses as 0.0, and an unparsable one is logged and
					// also shows as zero; the number is formatted with the bundle's SalesFormat
					// pattern.
					double cost = 0;
					DecimalFormat format = new DecimalFormat(bundle
							.getString("SalesFormat.txt"));
					try {
						cost = Double.parseDouble(f.getProperty("Cost",
								"0.0"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return format.format(cost);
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
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void clear() {
		try {
			m_fixtureSpecs.clear();
		} catch (Exception e) {
		}
	}

	public Vector getFixtureSpecs() {
		return m_fixtureSpecs;
	}

	public RSMObject getRSMObjectAt(int row) {
		return (RSMObject) m_fixtureSpecs.get(row);
	}

	private class InitThread extends Thread {

		public void run() {
			try {
				// Runs on the event thread through invokeLater, so the server load and the
				// resulting change event both happen there.
				refresh(m_server);
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public void onDeleteObject(RSMObject o) {
		// Scans from the end and removes only the last row whose moniker matches
		// case-insensitively, firing one change event. When nothing matches, the table is left
		// untouched.
		for (int i = m_fixtureSpecs.size() - 1; i >= 0; i--) {
			RSMObject lo = (RSMObject) m_fixtureSpecs.get(i);
			if (lo.getMoniker().equalsIgnoreCase(o.getMoniker())) {
				m_fixtureSpecs.remove(i);
				fireTableDataChanged();
				return;
			}
		}

	}

	public void onUpdateObject(RSMObject o) {
		for (int i = m_fixtureSpecs.size() - 1; i >= 0; i--) {
			RSMObject lo = (RSMObject) m_fixtureSpecs.get(i);
			if (lo.getMoniker().equalsIgnoreCase(o.getMoniker())) {
				// Inserting the new object at i pushes the old one to i+1, and removing the old
				// one afterwards keeps the updated row in the same position.
				m_fixtureSpecs.add(i, o);
				m_fixtureSpecs.remove(lo);
				fireTableDataChanged();
				return;
			}
		}

	}

	
}
