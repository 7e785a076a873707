/*
 * Shows the product specs of a parent object in a sortable table. A TableSorter sits between the
 * table and the ProductSpecModel, and column 0 draws its objects with ObjectCellRenderer. An
 * ObjectPopup handles mouse clicks, and rows can be dragged out through
 * ProductSpecTransferHandler. refresh points both the popup and the model at a new parent object.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.ProductSpecModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * A panel to show product specs.
 * 
 */
public class ProductSpecPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private RSMServer rsmServer;
	private ProductSpecModel model = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;
	private ObjectPopup popup = null;
	private JFrame m_parent = null;
	
	/**
	 * @param rsmServer
	 * @param parentObject
	 *            the object whose product specs are shown, or null
	 */
	public ProductSpecPanel(JFrame parent, RSMServer rsmServer, RSMObject parentObject) {
		super(new BorderLayout());
		m_parent = parent;
		// m_parent is set first because initPanel hands it to the ObjectPopup.
		initPanel(rsmServer, parentObject);
	}

	public ProductSpecPanel(RSMServer rsmServer) {
		super(new BorderLayout());
		// Leaves both the parent frame and the parent object null, so the popup is built with both
		// null.
		initPanel(rsmServer, null);
	}

	private void initPanel(RSMServer server, RSMObject parentObject) {
		this.rsmServer = server;
		TitledBorder productTableTitle = null;

		Border emptyBorder = BorderFactory.createEtchedBorder();
		productTableTitle = BorderFactory.createTitledBorder(emptyBorder,
				ClientUtils.formatMessage("ProductsForPlanogram.txt", ""));
		productTableTitle.setTitlePosition(TitledBorder.ABOVE_TOP);
		setBorder(productTableTitle);

		model = new ProductSpecModel(server, parentObject, true);
		TableSorter sorter = new TableSorter(model);
		table = new JTable(model);
		// The table starts on the model and is then switched to the sorter, so every read the view
		// makes goes through the sorter.
		table.setModel(sorter);
		table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		popup = new ObjectPopup(m_parent, table, server, parentObject);
		table.addMouseListener(popup);
		table.setDragEnabled(true);
		// Dragging uses this handler, which exports the column 0 values of the selected rows.
		table.setTransferHandler(new ProductSpecTransferHandler(rsmServer)); 

		scrollPane = new JScrollPane(table);
		
		add(scrollPane);

		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The popup also listens on the scroll pane so that clicks in the empty area below the
		// rows reach it.
		scrollPane.addMouseListener(popup);

		// set the size of the columns
		TableColumn column = null;
		// Columns 0 to 4 get preferred widths; any further column keeps its default width.
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			column = table.getColumnModel().getColumn(i);
			sorter.setTableHeader(table.getTableHeader());
			switch (i) {
			case 0:
				column.setPreferredWidth(200);
				break;
			case 1:
				column.setPreferredWidth(200);
				break;
			case 2:
				column.setPreferredWidth(250);
				break;
			case 3:
				column.setPreferredWidth(250);
				break;
			case 4:
				column.setPreferredWidth(150);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both the popup and the model are repointed, so menu actions and the rows refer to the same
	 * parent object.
	 */
	public void refresh(RSMObject parentObject) {
		popup.setParentObject(parentObject);
		model.refresh(rsmServer, parentObject);
	}
}
