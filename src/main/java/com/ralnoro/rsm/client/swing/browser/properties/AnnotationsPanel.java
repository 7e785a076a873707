package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.AnnotationModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMAnnotation;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.IconTableCellRenderer;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Panel that displays annotations for the selected object.
 */
public class AnnotationsPanel extends JPanel implements XMLCommandListener, MouseListener {

    private static final long serialVersionUID = 1L;

    /**
     * The model for the table.
     */
    private AnnotationModel model = null;

    /**
     * Scroll pane that displays the annotations.
     */
    private JScrollPane scrollPane = null;

    /**
     * Table for the annotations.
     */
    private JTable table = null;

    /**
     * Popup for this panel.
     */
    private XMLPopupMenu listPopup = null;

    /**
     * Parent frame that displays this panel.
     */
    private JFrame m_parent = null;

    /**
     * RSM Server that interfaces with the UI.
     */
    private RSMServer rsmServer = null;

    /**
     * Parent object for the desired annotations.
     */
    private RSMObject rsmObject = null;

    /**
     * Constructor calls superclass for a <code>BorderLayout</code> layout.
     * Calls <code>initPanel</code> to build the panel.
     *
     * @param parent <code>JFrame</code> that displays this panel.
     * @param rsmServer <code>RSMServer</code> is the connection to the server.
     * @param parentObject <code>RSMObject</code> to create annotations for.
     */
    public AnnotationsPanel(JFrame parent, RSMServer rsmServer, RSMObject parentObject) {
        super(new java.awt.BorderLayout());

        m_parent = parent;
        rsmObject = parentObject;
        // rsmObject must be set before this call, because initPanel queries annotations through
        // the field rather than through its parentObject argument.
        initPanel(rsmServer, parentObject);
    }

    /**
     * Returns the table of annotations.
     *
     * @return JTable The table of annotations.
     */
    public JTable getTable() {
        return table;
    }

    /**
     * Initializes the table and all it's needed controls.
     *
     * @param rsmServer <code>RSMServer</code> contains the connection to either
     * the server or the local RSM class.
     * @param parentObject <code>RSMObject</code> is the parent for the
     * annotations.
     */
    private void initPanel(RSMServer rsmServer, RSMObject parentObject) {
        this.rsmServer = rsmServer;

        TableColumn column;

        // Get all of the available annotations.
        Vector notes = null;

        try {
            // If the query throws, the error is shown to the user and notes stays null. The panel
            // is still built, and the model receives null.
            notes = rsmServer.getObjectManager().getAnnotations(rsmObject, null);

            // Sort the annotations.
            if (notes != null) {
                // Sorting uses the annotations' natural order. A ClassCastException from elements
                // that cannot be compared is caught below like any query failure, and notes then
                // still holds the unsorted list.
                Collections.sort(notes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ClientUtils.postExceptionDialog(m_parent, e);
        }

        // Create the table model.
        model = new AnnotationModel(notes);
        table = new JTable(model);
        scrollPane = new JScrollPane(table);
        add(scrollPane);

        // Scroll bars appear as needed; columns keep their own widths.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        IconTableCellRenderer icR = new IconTableCellRenderer(ClientUtils.getRSMObjectIcon(RSMConstants.ANNOTATION));
        table.getColumnModel().getColumn(0).setCellRenderer(icR);

        // Both the table and the scroll pane get the listener, so a popup click in the empty area
        // below the last row opens the menu too.
        table.addMouseListener(this);
        scrollPane.addMouseListener(this);

        // set the column sizes for the table.
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            column = table.getColumnModel().getColumn(i);

            switch (i) {
                case 0:
                    column.setPreferredWidth(100);
                    break;
                case 1:
                    column.setPreferredWidth(100);
                    break;
                case 2:
                    column.setPreferredWidth(150);
                    break;
                case 3:
                    column.setPreferredWidth(300);
                    break;

            }
        }

        // Create the contextual menus for the view.
        try {
            // If creating the menu throws, the error is only printed and listPopup stays null.
            listPopup = MuteXMLPopupMenu.create(
                // Name of the file to read.
                "com/ralnoro/rsm/client/swing/res/AnnotationPopup.xml",
                // Directory to find the files for image, label, and tooltip localized resources.
                "com/ralnoro/rsm/client/swing/res/",
                // Directory to find the localized resources for menu items and stateful items.
                "com/ralnoro/rsm/client/swing/res/",
                1);

            // Menu choices come back through processCommand.
            listPopup.addCommandListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This always reports valid, because the panel has no input fields to check.
     */
    public boolean verifyValid() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.visuals.util.XMLCommandListener#processCommand(com.ralnoro.visuals.util.XMLCommandEvent)
     *
     * Process all of the commands for the panel.
     *
     */
    public void processCommand(XMLCommandEvent arg0) {
        // Commands are matched ignoring case. A command other than _delete_, _add_ or _modify_
        // does nothing.
        ResourceBundle bundle = ClientUtils.getClientResourceBundle();
        int n;

        // The user wants to delete the currently selected annotations.
        if (arg0.getActionCommand().equalsIgnoreCase("_delete_")) {
            // showOptionDialog returns the index of the chosen button, so Yes must stay at index 0
            // to match YES_OPTION (0). Closing the dialog returns CLOSED_OPTION and deletes
            // nothing.
            Object options[] = new Object[2];
            options[0] = new String(bundle.getString("Yes.txt"));
            options[1] = new String(bundle.getString("No.txt"));

            // asks user if they are sure they want to delete
            n = JOptionPane.showOptionDialog(m_parent,
                                             bundle.getString("AnnotationDelete.txt"),
                                             bundle.getString("DeleteTit.txt"),
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE,
                                             null, // don't use a custom icon
                                             options, // names for the 2 buttons
                                             options[1] // default is No (button 2)
                                             );

            // If yes, delete the annotations.
            if (n == JOptionPane.YES_OPTION) {
                // Any failure stops the loop. Annotations deleted before it stay deleted, the
                // table is not refreshed, and the error is shown to the user.
                try {

                    // delete the selected annotations
                    int[] rows = table.getSelectedRows();
                    // The selected rows are read once, and the model is refreshed only after the
                    // last delete, so these indices still point at the same rows throughout the
                    // loop.
                    for (int i = 0; i < rows.length; i++) {
                        // Column 0 holds the RSMAnnotation object itself, which is why the value
                        // is cast.
                        RSMAnnotation an = (RSMAnnotation) model.getValueAt(rows[i], 0);
                        rsmServer.getObjectManager().deleteByMoniker(an.getMoniker());
                    }

                    // refresh the data
                    Vector notes = rsmServer.getObjectManager().getAnnotations(rsmObject, null);
                    model.refresh(notes);
                } catch (Exception e) {

                    ClientUtils.postExceptionDialog(m_parent, e);
                }
            }
            // A new annotation is desired.
        } else if (arg0.getActionCommand().equalsIgnoreCase("_add_")) {
            try {

                NewAnnotationDialog anDlg = new NewAnnotationDialog(
                    ClientUtils.getParentDialog(this), rsmServer, rsmObject, null);

                // If the user added an annotation, refresh the table.
                if (anDlg.post()) {

                    Vector notes = rsmServer.getObjectManager().getAnnotations(rsmObject, null);
                    model.refresh(notes);
                }
            } catch (Exception e) {
                ClientUtils.postExceptionDialog(m_parent, e);
            }
            // The user wants to modify the currently selected annotation.
        } else if (arg0.getActionCommand().equalsIgnoreCase("_modify_")) {
            try {
                // The popup enables modify only when exactly one row is selected, so this reads
                // that single row.
                RSMAnnotation an = (RSMAnnotation) model.getValueAt(table.getSelectedRow(), 0);
                NewAnnotationDialog anDlg = new NewAnnotationDialog(
                    ClientUtils.getParentDialog(this), rsmServer, rsmObject, an);

                // if the user changed the annotation, then refresh the table.
                if (anDlg.post()) {
                    Vector notes = rsmServer.getObjectManager().getAnnotations(rsmObject, null);
                    model.refresh(notes);
                }
            } catch (Exception e) {
                ClientUtils.postExceptionDialog(m_parent, e);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent arg0) {
        maybeShowPopup(arg0);
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent arg0) {
        maybeShowPopup(arg0);
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent arg0) {
        maybeShowPopup(arg0);
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent arg0) {
        // Which mouse event counts as the popup trigger differs by platform (press on some,
        // release on others), so every mouse event is passed on to be checked.
        maybeShowPopup(arg0);
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent arg0) {
        maybeShowPopup(arg0);
    }

    /**
     * If the event is a popup trigger, pop up the contextual menu.
     *
     * @param e the mouse event
     */
    private void maybeShowPopup(java.awt.event.MouseEvent e) {
        if (e.isPopupTrigger()) {
            // getSelectedRow returns -1 when no row is selected.
            int selpos = table.getSelectedRow();
            // determine which items are selected
            if (selpos == -1) {
                listPopup.setItemsState("modify", false);
                listPopup.setItemsState("delete", false);
            } else {

                // If only 1 annotation is selected, the user can modify it.
                if (table.getSelectedRowCount() == 1) {
                    listPopup.setItemsState("modify", true);
                } else {
                    listPopup.setItemsState("modify", false);
                }
                listPopup.setItemsState("delete", true);
            }

            // Coordinates are relative to the component that got the event, so this works for
            // clicks on both the table and the scroll pane.
            listPopup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

}
