/*
 * Shows fixture specs in a scroll pane as a sortable table whose data comes from the monitor's
 * server interface. The popup listener gives the rows fixture-spec object actions, and refresh()
 * reloads the underlying model.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.FixtureSpecModel;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import com.ralnoro.rsm.rmi.RSMConstants;

/**
 * The tab to display and perform fixture spec operations.
 * 
 */
public class FixtureSpecTab extends JScrollPane
{
	private static final long										serialVersionUID	= 1L;
	private RSMMonitor												monitor;
	private FixtureSpecModel										model				= null;
	private JTable													table				= null;
	private ObjectPopup												listPopup			= null;
	
	public FixtureSpecTab(RSMMonitor rsmMonitor)
	{
		super();
		
		monitor = rsmMonitor;
		
		model = new FixtureSpecModel(monitor.getServerInterface());
		TableSorter sorter = new TableSorter(model);
		// The table briefly uses the raw model and is then switched to the sorter. refresh()
		// updates the model, and the sorter presents it in sorted order.
		table = new JTable(model);
		table.setModel(sorter);
		
		// set the tableCellRenderers
		table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		
		// Tied to the FIXTURE_SPEC kind so the popup acts on fixture specs.
		listPopup = new ObjectPopup(monitor, table, monitor.getServerInterface(),
		        RSMConstants.FIXTURE_SPEC);
		table.addMouseListener(listPopup);
		
		this.getViewport().add(table, null);
		this.setHorizontalScrollBarPolicy(this.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.setVerticalScrollBarPolicy(this.VERTICAL_SCROLLBAR_AS_NEEDED);
		TableColumn column = null;
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
		{
			column = table.getColumnModel().getColumn(i);
			// Gives the sorter the table header; the same header is passed again on every pass of
			// the loop.
			sorter.setTableHeader(table.getTableHeader());
			
			// Preferred widths cover columns 0 to 4 only; any further column keeps the default
			// width.
			switch (i)
			{
			case (0):
				column.setPreferredWidth(200);
				break;
			case (1):
				column.setPreferredWidth(200);
				break;
			case (2):
				column.setPreferredWidth(250);
				break;
			case (3):
				column.setPreferredWidth(250);
				break;
			case (4):
				column.setPreferredWidth(150);
				break;
			}
			
		}
	}
	
	public void refresh()
	{
		model.refresh(monitor.getServerInterface());
	}
}
