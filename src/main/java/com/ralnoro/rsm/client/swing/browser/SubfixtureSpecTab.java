/*
 * Shows subfixture specs in a table inside a scroll pane, with sortable columns, fixed preferred
 * widths and an object popup attached as a mouse listener. The model loads from the monitor's
 * server interface and is reloaded by refresh, while the table displays it through a TableSorter.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.SubfixtureSpecModel;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import com.ralnoro.rsm.rmi.RSMConstants;

/**
 * This class defines top level display panel for any subfixture specs.
 * 
 */
public class SubfixtureSpecTab extends JScrollPane {

	/**
	 * The generated serial id.
	 */
	private static final long serialVersionUID = 1L;

	private RSMMonitor monitor;

	private SubfixtureSpecModel model = null;

	private JTable table = null;

	private ObjectPopup listPopup = null;

	/**
	 * Constructor.
	 * 
	 * @param rsmMonitor
	 */
	public SubfixtureSpecTab(RSMMonitor rsmMonitor) {
		super();
		this.monitor = rsmMonitor;

		model = new SubfixtureSpecModel(monitor.getServerInterface());
		TableSorter sorter = new TableSorter(model);
		// The table starts on the raw model and is then switched to the sorter, so rows are shown
		// through the sorter that wraps the model which refresh updates.
		table = new JTable(model);

		table.setModel(sorter);

		// Set after the model swap, so column 0 of the sorted view uses ObjectCellRenderer.
		table.getColumnModel().getColumn(0).setCellRenderer(
				new ObjectCellRenderer());

		listPopup = new ObjectPopup(rsmMonitor, table, monitor
				.getServerInterface(), RSMConstants.SUBFIXTURE_SPEC);
		table.addMouseListener(listPopup);

		getViewport().add(table, null);
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		TableColumn column = null;
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) 
		{
			column = table.getColumnModel().getColumn(i);

			// Linking the header lets clicks on it drive the sorter.
			sorter.setTableHeader(table.getTableHeader());

			// Columns 0-1 get 200, 2-3 get 250 and 4 gets 150; any further column keeps the
			// default width.
			switch (i) 
			{
				case 0:
				case 1:
					column.setPreferredWidth(200);
					break;
					
				case 2:
				case 3:
					column.setPreferredWidth(250);
					break;
					
				case 4:
					column.setPreferredWidth(150);
					break;
			}
		}

	}

	public void refresh() 
	{
		// Fetches the server interface afresh on each call.
		model.refresh(monitor.getServerInterface());
	}


}
