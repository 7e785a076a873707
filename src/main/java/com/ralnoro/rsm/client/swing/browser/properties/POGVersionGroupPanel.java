package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.POGVersionGroupModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.visuals.common.IconTableCellRenderer;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * POGVersionGroupPanel is the JTabPane content for the Version Groups.
 */

public class POGVersionGroupPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private POGVersionGroupModel model = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;
	private ObjectPopup listPopup = null;
	private JFrame m_parent = null;

	/**
	 * Constructor.
	 * 
	 * @param rsmServer
	 *            the RSM server
	 * @param pogVersionGroups
	 *            the vector of version groups
	 */

	public POGVersionGroupPanel(RSMServer rsmServer, Vector pogVersionGroups) {
		super(new BorderLayout());
		initPanel(rsmServer, pogVersionGroups);
	}

	/**
	 * returns the ObjectPopup for this panel.
	 * 
	 * @return ObjectPopup
	 */

	public ObjectPopup getPopup() {
		return listPopup;
	}

	/**
	 * returns the JTable for this panel.
	 * 
	 * @return JTable
	 */

	public JTable getTable() {
		return table;
	}

	private void initPanel(RSMServer rsmServer, Vector pogVersionGroups) {
		// The table is built on the model, then switched to the sorter, which wraps the same
		// model. The column model is rebuilt from the sorter, so column settings must come after
		// setModel.
		model = new POGVersionGroupModel(pogVersionGroups);
		TableSorter sorter = new TableSorter(model);
		table = new JTable(model);
		table.setModel(sorter);
		sorter.setTableHeader(table.getTableHeader());

		scrollPane = new JScrollPane(table);
		add(scrollPane);

		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Column 0 shows the folder icon. This renderer is lost if the table model is replaced
		// again.
		IconTableCellRenderer icR = new IconTableCellRenderer(ClientUtils.getFolderIcon());
		table.getColumnModel().getColumn(0).setCellRenderer(icR);

		listPopup = new ObjectPopup(m_parent, table, rsmServer);
		table.addMouseListener(listPopup);
		scrollPane.addMouseListener(listPopup);
	}

	/**
	 * This method updates the table when we have a change such as a version group being added or deleted
	 * 
	 * @param newObjects
	 */

	public void refresh(Vector newObjects) {
		// Refreshes the wrapped model, not the sorter.
		model.refresh(newObjects);
	}

	/**
	 * Always return that this panel is valid.
	 * 
	 * @return always true.
	 */
	public boolean verifyValid() {
		return true;
	}
}
