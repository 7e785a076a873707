/*
 * Shows the server's object type mappings in a table sorted by display name, and opens a
 * properties dialog for the selected mapping. The constructor fetches the type map once, and
 * initWindow builds the mapping list, the table model, the sorter and the widgets from it. A
 * selection enables the Properties button, and the button or a double-click opens the dialog
 * through doProps. doProps marks the map as changed, so a later doOK sends the same map instance
 * back to the server.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.models.TypeMappingModel;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.visuals.common.Utils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class ObjectOptionsPanel extends TabberPanel implements ActionListener, ListSelectionListener, MouseListener {
	private static final long serialVersionUID = 1L;
	private JPanel mainPanel = null;
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private JLabel header = null;
	private JScrollPane scrolledPane = null;
	private JTable mappingTable = null;
	private JPanel buttonPanel = null;
	private Vector m_mappings = new Vector();
	private JButton propertiesButton = null;
	private RSMServer m_server = null;
	private JDialog m_parent = null;
	private RSMTypeMap map = null;
	private TypeMappingModel m_mappingModel = null;
	private boolean mapChanged = false;

	/**
	 * Create the object options panel
	 */
	public ObjectOptionsPanel(RSMServer server, JDialog parent) {
		m_server = server;
		m_parent = parent;
		try {
			// If this call fails, the exception is only printed and map stays null. initWindow
			// then fails on its first map call, and that exception is also only printed.
			map = server.getObjectManager().getTypeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_mappings = new Vector();

		// Prepare and display the window
		try {
			initWindow();
		} catch(Exception f) {
			f.printStackTrace();
		}
	}

	private void initWindow() throws Exception {
		// mainPanel is the panel itself, so layoutWidgets lays out this component directly.
		this.mainPanel = this;

		this.header = new JLabel(bundle.getString("ObjectOptionsHtml.txt"));

		// The list is rebuilt from scratch, so calling this again does not leave duplicate rows.
		m_mappings.clear();

		// A fixed set of type codes is listed here. The order doesn't matter, because the list is
		// re-sorted by display name below.
		m_mappings.add(map.getTypeMapping(RSMConstants.COMPANY));
		m_mappings.add(map.getTypeMapping(RSMConstants.REGION));
		m_mappings.add(map.getTypeMapping(RSMConstants.DISTRICT));
		m_mappings.add(map.getTypeMapping(RSMConstants.STORE));
		m_mappings.add(map.getTypeMapping(RSMConstants.DEPT));
		m_mappings.add(map.getTypeMapping(RSMConstants.AREA));
		m_mappings.add(map.getTypeMapping(RSMConstants.SECTION));
		m_mappings.add(map.getTypeMapping(RSMConstants.PLANOGRAM));
		m_mappings.add(map.getTypeMapping(RSMConstants.ASSIGNMENT));
		m_mappings.add(map.getTypeMapping(RSMConstants.FIXTURE));
		m_mappings.add(map.getTypeMapping(RSMConstants.SUBFIXTURE));
		m_mappings.add(map.getTypeMapping(RSMConstants.PRODUCT));
		m_mappings.add(map.getTypeMapping(RSMConstants.FIXTURE_SPEC));
		m_mappings.add(map.getTypeMapping(RSMConstants.SUBFIXTURE_SPEC));
		m_mappings.add(map.getTypeMapping(RSMConstants.PRODUCT_SPEC));
		m_mappings.add(map.getTypeMapping(RSMConstants.GMA));
		m_mappings.add(map.getTypeMapping(RSMConstants.DIVISION));
		m_mappings.add(map.getTypeMapping(RSMConstants.SUBDIVISION));
		m_mappings.add(map.getTypeMapping(RSMConstants.CATEGORY));
		m_mappings.add(map.getTypeMapping(RSMConstants.SUBCATEGORY1));
		m_mappings.add(map.getTypeMapping(RSMConstants.SUBCATEGORY2));
		m_mappings.add(map.getTypeMapping(RSMConstants.SUBCATEGORY3));
		m_mappings.add(map.getTypeMapping(RSMConstants.SUBCATEGORY4));
		m_mappings.add(map.getTypeMapping(RSMConstants.SUBCATEGORY5));
		m_mappings.add(map.getTypeMapping(RSMConstants.PROD_SALESFIGURE));
		m_mappings.add(map.getTypeMapping(RSMConstants.LOC_SALESFIGURE));
		m_mappings.add(map.getTypeMapping(RSMConstants.PROD_SALES_SUMMARY));
		m_mappings.add(map.getTypeMapping(RSMConstants.SALES_SUMMARY));
		m_mappings.add(map.getTypeMapping(RSMConstants.SECTION_MASTER));
		m_mappings.add(map.getTypeMapping(RSMConstants.AREA_MASTER));
		m_mappings.add(map.getTypeMapping(RSMConstants.DEPT_MASTER));
		m_mappings.add(map.getTypeMapping(RSMConstants.CLUSTER_SET));
		m_mappings.add(map.getTypeMapping(RSMConstants.CLUSTER));
		m_mappings.add(map.getTypeMapping(RSMConstants.CLUSTER_CRITERION));
		m_mappings.add(map.getTypeMapping(RSMConstants.CLUSTER_GROUP));
		m_mappings.add(map.getTypeMapping(RSMConstants.PLANOGRAM_GROUP));
		m_mappings.add(map.getTypeMapping(RSMConstants.EVENT));
		m_mappings.add(map.getTypeMapping(RSMConstants.YEAR));
		m_mappings.add(map.getTypeMapping(RSMConstants.SEASON));
		m_mappings.add(map.getTypeMapping(RSMConstants.QUARTER));
		m_mappings.add(map.getTypeMapping(RSMConstants.MONTH));
		m_mappings.add(map.getTypeMapping(RSMConstants.WEEK));
		m_mappings.add(map.getTypeMapping(RSMConstants.DIMSET_TEMPLATE));
		m_mappings.add(map.getTypeMapping(RSMConstants.DIMSET_LEVEL));
		m_mappings.add(map.getTypeMapping(RSMConstants.DIMSET_MEMBER));
		m_mappings.add(map.getTypeMapping(RSMConstants.PLAN_GROUP));
		m_mappings.add(map.getTypeMapping(RSMConstants.PLAN_MASTER));
		m_mappings.add(map.getTypeMapping(RSMConstants.PLAN_VERSION));
		m_mappings.add(map.getTypeMapping(RSMConstants.ASSORTMENT));
		m_mappings.add(map.getTypeMapping(RSMConstants.SUBASSORT_MEMBER));
		m_mappings.add(map.getTypeMapping(RSMConstants.ANNOTATION));
		m_mappings.add(map.getTypeMapping(RSMConstants.SEGMENT_SET));
		m_mappings.add(map.getTypeMapping(RSMConstants.PRINT_SEGMENT));
		m_mappings.add(map.getTypeMapping(RSMConstants.OVERLAY));
		m_mappings.add(map.getTypeMapping(RSMConstants.AUTO_RESULT));
		m_mappings.add(map.getTypeMapping(RSMConstants.DISPLAY_CATEGORY_TEMPLATE));
		m_mappings.add(map.getTypeMapping(RSMConstants.PRODUCT_ASSIGNMENT));
		m_mappings.add(map.getTypeMapping(RSMConstants.AFFINITY_GROUP));
		m_mappings.add(map.getTypeMapping(RSMConstants.AFFINITY_SUBGROUP));
		m_mappings.add(map.getTypeMapping(RSMConstants.MERCH_ASS));
		m_mappings.add(map.getTypeMapping(RSMConstants.PROFILE));

		// Order the mappings alphabetically by display name
		Vector alphaVector = new Vector();
		// Sort by upper-cased display name, then look each name up again with getType. Each mapping
		// found is removed from m_mappings, so mappings that share a name ignoring case each appear
		// once.
		for (int i = 0; i < m_mappings.size(); i++) {
			RSMTypeMapping mapping = (RSMTypeMapping)m_mappings.get(i);
			alphaVector.add(mapping.getDisplayName().toUpperCase());
		}

		// Natural String order on the upper-cased names, so "store" and "Region" sort as REGION
		// before STORE whatever their case.
		Collections.sort(alphaVector);
		Vector newMappings = new Vector();
		for (int i = 0; i < alphaVector.size(); i++) {
			String type = (String)alphaVector.get(i);
			// getType returns the first remaining mapping with that name. The example {"Store",
			// "store"} gives two "STORE" entries: the first lookup takes "Store" and removes it,
			// and the second then finds "store".
			RSMTypeMapping mapping = getType(m_mappings, type);
			if (mapping != null && m_mappings.remove(mapping))
				newMappings.add(mapping);
		}
		// The original vector is now empty, because every mapping was removed as it was placed.
		m_mappings = newMappings;

		// The model is built on the sorted vector, so row order in the model matches alphabetical
		// order.
		m_mappingModel = new TypeMappingModel(m_server, m_mappings);
		ObjectOptionsTableSorter sorter = new ObjectOptionsTableSorter(m_mappingModel);
		sorter.setSortingStatus(0, 0);

		// Set up the table
		mappingTable = new JTable();
		mappingTable.setModel(sorter);
		sorter.setTableHeader(mappingTable.getTableHeader());

		try {
			if (m_pos != -1)
				mappingTable.getSelectionModel().addSelectionInterval(m_pos, m_pos);
		} catch (Exception xxe) {
			// Ignore this since we just set the selection.
		}
		// Only one row can be selected, so doProps always acts on a single mapping.
		mappingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mappingTable.getSelectionModel().addListSelectionListener(this);
		mappingTable.addMouseListener(this);
		// Only column 1 gets the custom renderer; the other columns keep the table's default.
		mappingTable.getColumnModel().getColumn(1).setCellRenderer(new ObjectCellRenderer());

		TableColumn column = null;
		// Column 0 is shrunk to its minimum width, column 1 gets 265 and column 2 gets 250. Any
		// further columns keep their default width.
		for (int i = 0; i < mappingTable.getColumnModel().getColumnCount(); i++) {
			column = mappingTable.getColumnModel().getColumn(i);
			switch (i) {
			case 0:
				column.setPreferredWidth(column.getMinWidth());
				break;
			case 1:
				column.setPreferredWidth(265);
				break;
			case 2:
				column.setPreferredWidth(250);
				break;
			}
		}

		this.scrolledPane = new JScrollPane(mappingTable);
		// This is only the preferred size; the table cell uses fill BOTH in layoutWidgets, so the
		// pane grows with the panel.
		scrolledPane.setPreferredSize(new Dimension(350, 300));

		this.buttonPanel = new JPanel();
		this.propertiesButton = new JButton(bundle.getString("PropertiesDotDotDot.txt"));
		propertiesButton.addActionListener(this);

		layoutWidgets();

		// Set the correct enable states
		valueChanged(null);
	}

	/**
	 * Linear search comparing display names without regard to case. Returns the first match in
	 * vector order, or null when no mapping matches.
	 */
	private RSMTypeMapping getType(Vector mappings, String type) {
		for (int i = 0; i < mappings.size(); i++) {
			RSMTypeMapping mapping = (RSMTypeMapping)mappings.get(i);
			if (mapping.getDisplayName().equalsIgnoreCase(type))
				return mapping;
		}

		return null;
	}

	/**
	 * layout the widgets in the panel
	 */
	protected void layoutWidgets() {
		// One constraints object is reused for every widget, so each block below resets all of its
		// fields, not only the ones that differ.
		GridBagConstraints c = new GridBagConstraints();

		int row = 0;

		c.weightx = 1.0;

		// buttons.
		buttonPanel.setLayout(new GridBagLayout());

		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(5, 0, 5, 0);

		buttonPanel.add(propertiesButton, c);
		// The button panel has its own grid, so the row count starts over for the main panel.
		row = 0; // back to top

		// main panel
		mainPanel.setLayout(new GridBagLayout());

		// header1
		c.weightx = 10.0;

		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(20, 30, 10, 10);

		mainPanel.add(header, c);
		++row;

		// horizontal rule
		c.weightx = 10.0;

		c.gridx = 0;
		c.gridy = row;
		// The separator and the description span both grid columns, across the table column and
		// the button column.
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(10, 30, 10, 20);

		mainPanel.add(new JSeparator(), c);
		++row;

		// description
		JLabel desc = new JLabel(bundle.getString("ObjectOptionsDesc.txt"));
		c.weightx = 10.0;

		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weighty = 0.1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(10, 30, 10, 5);

		mainPanel.add(desc, c);
		++row;

		// mapping table
		c.weightx = 10.0;

		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		// The table spans two rows, and the button panel sits beside its top row in column 1.
		c.gridheight = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new java.awt.Insets(10, 30, 25, 5);

		mainPanel.add(scrolledPane, c);

		// button panel
		c.weightx = 1.0;

		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new java.awt.Insets(30, 5, 20, 40);

		mainPanel.add(buttonPanel, c);
	}

	/**
	 * Handle a button click event
	 * @param e ActionEvent describing the event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the Properties button registers this listener, so the warning branch is reached
		// only from some other registered source.
		if (e.getSource() == propertiesButton) {
			doProps();
		} else {
			JOptionPane.showMessageDialog(this, "Not implemented yet.",
					Utils.warningString(), JOptionPane.WARNING_MESSAGE);
		}
	}

	// Show the properties dialog for the selected type mapping.
	public void doProps() {
		ObjectOptionsTableSorter ts = (ObjectOptionsTableSorter)mappingTable.getModel();
		// getSelectedRow is a view index, and the sorter maps it to the mapping shown in that row.
		int selRow = mappingTable.getSelectedRow();
		RSMTypeMapping mapping = ts.getObjectAtRow(selRow);

		try {
			ObjectTypeProperties window = new ObjectTypeProperties(m_parent, m_server, mapping, map);
			window.setVisible(true);
			window.toFront();
			// The flag is set as soon as the dialog is shown, whether or not the user saves in it.
			// doOK then sends the whole map back.
			mapChanged = true;

		} catch (Exception ee) {
			ClientUtils.postExceptionDialog(this, ee);
		}
		// Restores the default cursor after the dialog, even when opening it failed.
		setBusy(false);
	}

	/**
	 * Set/Unsets the busy cursor
	 */
	public void setBusy(boolean busy) {
		Cursor c = null;
		// The cursor is first cleared, then set to the wait cursor when busy, or cleared again
		// when not.
		Utils.setCursor(this, c);

		if (busy)
			c = new Cursor(Cursor.WAIT_CURSOR);
		else
			c = null;

		Utils.setCursor(this, c);
	}

	/**
	 * m_pos keeps the last non-negative selected row; clearing the selection does not reset it.
	 */
	ImageIcon m_icon = null;
	private int m_pos = -1;

	// The selection in the object options table was changed.
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// getSelectedRow returns -1 when nothing is selected, which disables the button.
		int pos = mappingTable.getSelectedRow();
		if (pos != -1) {
			m_pos = pos;
			propertiesButton.setEnabled(true);
		} else {
			propertiesButton.setEnabled(false);
		}
	}

	/**
	 * Sends the map back only after a properties dialog was opened. A failure is reported and false
	 * is returned, so the caller does not proceed.
	 */
	public boolean doOK() {
		try {
			if (mapChanged) {
				m_server.getObjectManager().setTypeMap(map);
			}
		} catch (Exception e) {
			ClientUtils.postExceptionDialog(this, e);
			return false;
		}

		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The first click of a double-click selects the row, so doProps sees the row that was
		// double-clicked.
		if (e.getClickCount() == 2) {
			doProps();
		}
	}

	/**
	 * The remaining mouse callbacks are required by MouseListener and do nothing.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
