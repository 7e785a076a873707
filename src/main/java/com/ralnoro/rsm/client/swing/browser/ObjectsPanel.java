/*
 * Builds a bordered panel holding a sortable table of the objects that an RSMObjectsModel loads
 * for a parent object, with an optional ObjectPopup mouse listener. The model is wrapped in a
 * TableSorter that becomes the table's model, the first column gets ObjectCellRenderer, and
 * preferred widths are fixed for the first five columns. refresh reloads the model and points the
 * popup at the new parent.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.RSMObjectsModel;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * ObjectsPanel is a panel that contains a JTable to display the child collections of an RSM Object
 */
public class ObjectsPanel extends javax.swing.JPanel
{
	private static final long serialVersionUID = 1L;
	private RSMObjectsModel model = null;
	private javax.swing.JScrollPane scrollPane = null;
	private javax.swing.JTable table = null;
	protected ObjectPopup listPopup = null;

	private javax.swing.JFrame parent = null;
	private boolean showMenu = true;;

	/**
	 * Constructor initializes object
	 */
	public ObjectsPanel (javax.swing.JFrame parent, com.ralnoro.rsm.rmi.RSMServer rsmServer, Object parentObject, boolean showMenu)
	{
		super(new java.awt.BorderLayout());
		this.parent = parent;
		this.showMenu = showMenu;
		initPanel(rsmServer, parentObject);
	}

	/**
	 * Constructor initializes object with the popup menu shown
	 */
	public ObjectsPanel (javax.swing.JFrame parent, com.ralnoro.rsm.rmi.RSMServer rsmServer, Object parentObject)
	{
		this(parent, rsmServer, parentObject, true );
	}

	/**
	 * Constructor initializes object
	 */
	public ObjectsPanel (javax.swing.JFrame parent, com.ralnoro.rsm.rmi.RSMServer rsmServer)
	{
		super(new java.awt.BorderLayout());
		this.parent = parent;
		// The two-argument constructor leaves showMenu at its true initializer, so a popup is
		// built with a null parent object.
		initPanel(rsmServer, null);
	}
	public ObjectPopup getPopup() { return listPopup; }
	public javax.swing.JTable getTable() { return table; }

	private void initPanel(com.ralnoro.rsm.rmi.RSMServer rsmServer, Object parentObject)
	{
		Border emptyBorder;
		TitledBorder tableTitle = null;
		emptyBorder = BorderFactory.createEtchedBorder();
		tableTitle = BorderFactory.createTitledBorder(emptyBorder,"");
		tableTitle.setTitlePosition(TitledBorder.ABOVE_TOP);
		setBorder(tableTitle);

		model = new RSMObjectsModel(rsmServer, parentObject);
		TableSorter sorter = new TableSorter(model);
		table = new JTable(model);
		// The table shows rows through the sorter, so once sorted, row indexes taken from the
		// table may not match those of the RSMObjectsModel returned by getRSMObjectModel.
		table.setModel(sorter);

		// Only column 0 gets the icon renderer; this line needs the model to report at least one
		// column, or getColumn(0) throws.
		table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		scrollPane = new javax.swing.JScrollPane(table);
		add(scrollPane);

		scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// With auto-resize off, the widths set below hold, totalling 1050 pixels for five columns,
		// and the horizontal scroll bar appears when the viewport is narrower than that.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		if(showMenu)
		{
			listPopup = new ObjectPopup(parent, table, rsmServer, parentObject);
			table.addMouseListener(listPopup);
			// The listener is added to the scroll pane as well, so clicks on the scroll pane
			// outside the table also reach the popup.
			scrollPane.addMouseListener(listPopup);
		}
		javax.swing.table.TableColumn column = null;
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
		{
			column = table.getColumnModel().getColumn(i);
			sorter.setTableHeader(table.getTableHeader());

			// Columns past index 4 keep their default width.
			switch(i)
			{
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
			}
		}
	}

	/** 
	* Refreshes the model and the popup menu's parent object
	 * @param parentObject Object the parent object of this table should be non-null.
	*/
	public void refresh(RSMObject parentObject)
	{
		model.refresh(parentObject);
		// listPopup is null when the panel was built with showMenu false, and in that case only
		// the model is refreshed.
		if(listPopup != null)
		{
			listPopup.setParentObject(parentObject);
		}
	}
	/** 
	* Returns the table model
	*/
	public RSMObjectsModel getRSMObjectModel()
	{
		return model;
	}
}
