package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.PlanogramGroupModel;
import com.ralnoro.rsm.rmi.RSMServer;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * PlanogramGroupPanel is the JTabPane content for the Planogram Groups.
 */

public class PlanogramGroupPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private PlanogramGroupModel model = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;
	private ObjectPopup listPopup = null;
	private JFrame m_parent = null;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the parent frame
	 * @param rsmServer
	 *            the RSM server
	 * @param pogGroups
	 *            the vector of planogram groups
	 */
	public PlanogramGroupPanel(JFrame parent, RSMServer rsmServer, Vector pogGroups) {
		super(new BorderLayout());
		m_parent = parent;
		initPanel(rsmServer, pogGroups);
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

	private void initPanel(RSMServer rsmServer, Vector pogGroups) {
		model = new PlanogramGroupModel(pogGroups);
		TableSorter sorter = new TableSorter(model);
		// The column model is rebuilt by setModel, so the renderer and widths below must follow
		// it.
		table = new JTable(model);
		table.setModel(sorter);

		scrollPane = new JScrollPane(table);
		add(scrollPane);

		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// With auto-resize off, the 210-pixel widths are kept as given. Four columns need 840
		// pixels, and the horizontal scroll bar appears when the viewport is narrower.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());

		listPopup = new ObjectPopup(m_parent, table, rsmServer);
		table.addMouseListener(listPopup);
		scrollPane.addMouseListener(listPopup);
		TableColumn column = null;
		// Columns past index 3 keep the default width. The same header is handed to the sorter on
		// every pass.
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			column = table.getColumnModel().getColumn(i);
			sorter.setTableHeader(table.getTableHeader());

			switch (i) {
			case 0:
				column.setPreferredWidth(210);
				break;
			case 1:
				column.setPreferredWidth(210);
				break;
			case 2:
				column.setPreferredWidth(210);
				break;
			case 3:
				column.setPreferredWidth(210);
				break;
			}
		}
	}

	/**
	 * This method updates the table when we have a change such as a Planogram Group being added or deleted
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
