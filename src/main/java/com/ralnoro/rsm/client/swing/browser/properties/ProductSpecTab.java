/*
 * Scrollable, sortable table of product specs read through ProductSpecModel, scoped to one RSM
 * object when the two-argument constructor supplies one. init builds the model, wraps it in a
 * TableSorter, adds a product-spec popup menu and sets the column widths. refresh reloads the
 * whole model from the server. The three on*Object methods pass a single deleted, updated or new
 * object to the model.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.ProductSpecModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.RSMConstants;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ProductSpecTab extends JScrollPane {
	private static final long serialVersionUID = 1L;
    private RSMServer server;
	private ProductSpecModel model = null;
	private JTable table = null;
	private ObjectPopup listPopup = null;
	private RSMObject rsmObject = null;
	public ProductSpecTab(RSMServer server, RSMObject rsmObject) {
		this.server=server;
		this.rsmObject = rsmObject;		
		init();
	}
	/**
	 * Leaves rsmObject null, so the model is built without an owning object.
	 */
	public ProductSpecTab(RSMServer server) {
		this.server=server;
		init();
	}

	private void init() {
		model = new ProductSpecModel(server, rsmObject,false);
		TableSorter sorter = new TableSorter(model);
		table = new JTable(model);
	    // The table is switched to the sorter before renderers and widths are set. With JTable's
	    // default column auto-creation, changing the model rebuilds the columns, so settings
	    // applied earlier would be lost.
	    table.setModel(sorter);
	    table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());

		// 12 selects the product spec popup type
		listPopup = new ObjectPopup(ClientUtils.getParentFrame(this), table, server,
				RSMConstants.PRODUCT_SPEC);
		table.addMouseListener(listPopup);
		// The table is placed directly in this scroll pane's viewport, so this component is the
		// whole tab.
		this.getViewport().add(table, null);
		this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);		
		TableColumn column = null;
		// Columns 0 to 4 get fixed widths of 200, 200, 250, 250 and 150; any further columns keep
		// their default width.
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			column = table.getColumnModel().getColumn(i);
			sorter.setTableHeader(table.getTableHeader());
			switch (i) {
			case 0:
				column.setPreferredWidth(200);
				break;
			case 1:
				column.setPreferredWidth(200);;
				break;
			case 2:
				column.setPreferredWidth(250);;
				break;
			case 3:
				column.setPreferredWidth(250);;
				break;
			case 4:
				column.setPreferredWidth(150);;
				break;				
			}
		}
	}
	/**
	 * Reloads the entire model from the server rather than applying a single change.
	 */
	public void refresh() {
		model.refresh(server);
	}
	public void onDeleteObject(RSMServer rsmServer,RSMObject rsmObject) {
		model.onDeleteObject(rsmObject);
	}
	public void onUpdateObject(RSMServer rsmServer,RSMObject rsmObject) {
		model.onUpdateObject(rsmObject);
	}
	public void onNewObject(RSMServer rsmServer, RSMObject rsmObject) {
		model.onNewObject(rsmObject);
	}

}
