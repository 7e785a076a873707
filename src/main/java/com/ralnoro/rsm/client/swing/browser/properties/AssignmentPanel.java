package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.ObjectCellRenderer;
import com.ralnoro.rsm.client.swing.browser.ObjectPopup;
import com.ralnoro.rsm.client.swing.models.AssignmentModel;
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
 * This panel displays assignments to the selected object.
 */
public class AssignmentPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;

    /**
     * The model for the table.
     */
    private AssignmentModel model = null;

    /**
     * Scroll pane for the table.
     */
    private JScrollPane scrollPane = null;

    /**
     * Table that displays the assignments.
     */
    private JTable table = null;

    /**
     * Popup menu for the table.
     */
    private ObjectPopup listPopup = null;

    /**
     * Parent frame for the panel.
     */
    private JFrame m_parent = null;

    /**
     * Creates a panel showing the assignments of the given object.
     *
     * @param parent <code>JFrame</code> that displays this panel.
     * @param rsmServer <code>RSMServer</code> the connection to the server.
     * @param parentObject The parent object for the assignments.
     * @see #refresh(com.ralnoro.rsm.rmi.objects.RSMObject)
     */
    public AssignmentPanel(javax.swing.JFrame parent, RSMServer rsmServer,
                           RSMObject parentObject) {
        super(new java.awt.BorderLayout());

        m_parent = parent;
        initPanel(rsmServer, parentObject);
    }

    /**
     * Constructor that builds the panel without a parent object.
     * Use <code>refresh</code> to add members.
     *
     * @param rsmServer <code>RSMServer</code> the connection to the current server.
     */
    public AssignmentPanel(RSMServer rsmServer) {
        super(new java.awt.BorderLayout());

        // With no parent object, the model and the popup start with null. Call refresh to supply
        // one.
        initPanel(rsmServer, null);
    }

    /**
     * Returns the popup menu for the assignments.
     *
     * @return ObjectPopup the popup menu for the assignments.
     */
    public ObjectPopup getPopup() {
        return listPopup;
    }

    /**
     * Returns the table that displays the assignments.
     *
     * @return JTable Table with the assignments.
     */
    public JTable getTable() {
        return table;
    }

    /**
     * Builds the panel and all it's needed controls.
     *
     * @param rsmServer The connection to the server.
     * @param parentObject The parent object for the assignments.
     */
    private void initPanel(RSMServer rsmServer, RSMObject parentObject) {
        TableColumn column = null;
        TitledBorder assignmentTableTitle = null;
        Border emptyBorder = BorderFactory.createEtchedBorder();

        // titled border for the assignments table
        assignmentTableTitle = BorderFactory.createTitledBorder(emptyBorder,
                                                                ClientUtils.formatMessage("AssignmentsFor.txt", "")
                                                                );
        assignmentTableTitle.setTitlePosition(javax.swing.border.TitledBorder.ABOVE_TOP);

        // add the titled border to the panel
        this.setBorder(assignmentTableTitle);

        model = new AssignmentModel(rsmServer, parentObject);

        // wrap the model in a sorter that the table uses
        TableSorter sorter = new TableSorter(model);
        // setModel replaces the model, so the table shows rows in the sorter's order. With the
        // default automatic column creation, setModel also rebuilds the column model. That is why
        // the renderer and widths are set only after this step.
        table = new JTable(model);
        table.setModel(sorter);
        scrollPane = new JScrollPane(table);
        add(scrollPane);

        // Scroll bars appear as needed; columns keep their own widths.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());

        // Create the listpopup
        listPopup = new ObjectPopup(m_parent, table, rsmServer, parentObject);
        table.addMouseListener(listPopup);
        // The scroll pane gets the popup too, so clicks below the last row also open it.
        scrollPane.addMouseListener(listPopup);
        
        // set the column sizes for the table.
        for(int i=0; i<table.getColumnModel().getColumnCount(); i++) {
            column = table.getColumnModel().getColumn(i);
            sorter.setTableHeader(table.getTableHeader());

            switch (i) {
            case 0:
                column.setPreferredWidth(100);
                break;
            case 1:
                column.setPreferredWidth(100);
                break;
            case 2:
                column.setPreferredWidth(100);
                break;
            case 3:
                column.setPreferredWidth(100);
                break;
            case 4:
                column.setPreferredWidth(130);
                break;
            case 5:
                column.setPreferredWidth(130);
                break;
            }
        }
    }

    /**
     * Used to update the model when something in the parent object changes.
     *
     * @param parentObject The object thats assignments are to be shown in the panel.
     */
    public void refresh(RSMObject parentObject) {
        // The model and the popup both take the new parent, so the rows shown and the popup refer
        // to the same object.
        model.refresh(parentObject);
        listPopup.setParentObject(parentObject);
    }

    /**
     * This always reports valid, because the panel has no input to check.
     */
    public boolean verifyValid() {
        return true;
    }
    
    /**
     * Delete, update and new-object events are forwarded to the model as they arrive. Any
     * filtering happens in the model, not here.
     */
    public void onDeleteObject(RSMServer rsmServer, RSMObject rsmObject) {
        model.onDeleteObject(rsmObject);
    }

    public void onUpdateObject(RSMServer rsmServer, RSMObject rsmObject) {
        model.onUpdateObject(rsmObject);
    }

    public void onNewObject(RSMServer rsmServer, RSMObject rsmObject) {
        model.onNewObject(rsmObject);
    }
}
