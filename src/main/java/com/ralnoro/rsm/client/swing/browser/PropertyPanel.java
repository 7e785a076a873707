/*
 * Lists property objects in a sortable table and drives an optional Modify button that lives
 * outside the panel. Selecting a row enables the button when that row's property can be modified.
 * Pressing the button opens ModifyPropertyDialog for the selected property and redraws the table
 * when the dialog returns true. refresh reloads the model with new objects, and getPropertyObjects
 * reads them back.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.properties.ModifyPropertyDialog;
import com.ralnoro.rsm.client.swing.models.NameValueModel;
import com.ralnoro.rsm.rmi.RSMServer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * A panel that lists object properties and lets modifiable ones be edited.
 */
@SuppressWarnings({ "rawtypes" })
public class PropertyPanel extends JPanel implements ListSelectionListener, ActionListener {
	private static final long serialVersionUID = 1L;
	private NameValueModel model = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;
	private ObjectPopup listPopup = null;

	private RSMServer rsmServer = null;
	private JFrame parent = null;
	private JButton modifyButton = null;
	
	// A null modifyButton turns off the selection and edit handling. Otherwise the button starts
	// disabled until a modifiable row is selected.
	public PropertyPanel(JFrame parent, RSMServer rsmServer, Vector propertyObjects, JButton modifyButton, int type) {
		super(new BorderLayout());
		this.parent = parent;
		this.modifyButton = modifyButton;
		if (modifyButton != null) {
			modifyButton.setEnabled(false);
			modifyButton.addActionListener(this);
		}
		// Runs after parent is stored because the ObjectPopup built in initPanel receives it.
		initPanel(type, rsmServer, propertyObjects);
	}

	private void initPanel(int type, RSMServer server, Vector propertyObjects) {
		this.rsmServer = server;
		TitledBorder assignmentTableTitle = null;
		Border emptyBorder = BorderFactory.createEtchedBorder();
		assignmentTableTitle = BorderFactory.createTitledBorder(emptyBorder,
				ClientUtils.formatMessage("AssignmentsFor.txt", ""));
		assignmentTableTitle.setTitlePosition(TitledBorder.ABOVE_TOP);
		setBorder(assignmentTableTitle);
		
		model = new NameValueModel(type, rsmServer, propertyObjects);
		TableSorter sorter = new TableSorter(model);
		table = new JTable(model);
		// With the sorter swapped in, view rows must be mapped back through modelIndex before the
		// model is asked for them.
		table.setModel(sorter);
		scrollPane = new JScrollPane(table);
		
		add(scrollPane);

		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// With all columns auto-resized, the preferred widths below act as proportions when the
		// columns are fitted to the viewport.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());

		listPopup = new ObjectPopup(parent, table, rsmServer);
		table.addMouseListener(listPopup);
		// Selection changes update the Modify button through valueChanged.
		table.getSelectionModel().addListSelectionListener(this);

		TableColumn column = null;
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

	public void refresh(Vector propertyObjects) {
		model.refresh(propertyObjects);
	}

	// ensure the form is filled out properly	
	public boolean verifyValid() {
		return true;
	}
	
	public void valueChanged(ListSelectionEvent e) {
		if (modifyButton == null) return;
		int pos = table.getSelectedRow();
		if (pos != -1) {
			// Maps the view row to the model row: after sorting, view row 0 may be model row 3,
			// and reading row 0 directly would pick the wrong property.
			ObjectProperty opp = model.getObjectAtRow(((TableSorter) table.getModel()).modelIndex(pos));
			modifyButton.setEnabled(opp.canModify());
		} else {
			modifyButton.setEnabled(false);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		// Any exception from the lookup or the dialog is shown in an error dialog rather than
		// thrown.
		try {
			Object o = e.getSource();
	        if (o == modifyButton) {
	        	int pos = table.getSelectedRow();
	        	ObjectProperty opp = model.getObjectAtRow(((TableSorter) table.getModel()).modelIndex(pos));
				if (opp.canModify()) {
					// post modify dialog
					ModifyPropertyDialog mpDlg = new ModifyPropertyDialog(parent, rsmServer, opp);
					// The table is redrawn only when post returns true.
					boolean ok = mpDlg.post();
					if (ok) {
						model.fireTableDataChanged();
					}
				}
	        }
		} catch ( Exception ex) {
			ClientUtils.postExceptionDialog(this, ex);
		}
    }
	
	public Vector getPropertyObjects() {
		return model.getPropertyObjects();
	}
}
