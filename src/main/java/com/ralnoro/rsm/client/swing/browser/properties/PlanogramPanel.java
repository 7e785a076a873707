package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.PlanogramModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.DateRenderer;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * PlanogramPanel is the JTabPane content for Planograms.
 */

public class PlanogramPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private PlanogramModel model = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;
	private ObjectPopup listPopup = null;
	private JFrame m_parent = null;
	private RSMServer rsmServer = null;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the parent frame
	 * @param rsmServer
	 *            the RSM server
	 * @param pogGroups
	 *            the vector of planograms
	 */

	public PlanogramPanel(JFrame parent, RSMServer rsmServer, Vector pogGroups) {
		super(new BorderLayout());
		this.m_parent = parent;
		// Stored so refresh() can pass the same server to the model as initPanel did.
		this.rsmServer = rsmServer;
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
		model = new PlanogramModel(rsmServer, pogGroups);
		TableSorter sorter = new TableSorter(model);
		table = new JTable(model);
		table.setModel(sorter);

		scrollPane = new JScrollPane(table);
		add(scrollPane);

		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// With auto-resize off, each 210-pixel width holds, and the scroll bar covers any
		// overflow.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());

		listPopup = new ObjectPopup(m_parent, table, rsmServer, RSMConstants.PLANOGRAM);
		table.addMouseListener(listPopup);
		scrollPane.addMouseListener(listPopup);
		TableColumn column = null;

		// One DateRenderer is created and used only for column 3.
		DateRenderer dr = new DateRenderer();

		// Widths and renderers are set after setModel, because setModel rebuilds the column model.
		// Columns past index 3 keep their defaults.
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
				column.setCellRenderer(dr);
				break;
			}
		}
	}

	/**
	 * This method updates the table when we have a change such as a Planogram being added or deleted
	 * 
	 * @param newObjects
	 */
	public void refresh(Vector newObjects) {
		// Uses the server captured in the constructor, the same one the model was built with.
		model.refresh(rsmServer, newObjects);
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
