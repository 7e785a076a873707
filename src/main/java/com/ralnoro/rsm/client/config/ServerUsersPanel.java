/*
 * A configuration tab that lists the server's users in a sortable, single-selection table with
 * New, Edit and Delete buttons and a checkbox that controls whether inactive users are listed. The
 * constructor calls initialize() to create the model, sorter, table and buttons, then
 * layoutWidgets() to place them; the second call depends on the first. Selection changes enable or
 * disable Edit and Delete. The buttons and double clicks open a UserDialog or a delete
 * confirmation, call the server's security manager, and refresh the table through its sorter.
 * selectUser searches the displayed cells for a name and scrolls to the first match.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.ServerUserRenderer;
import com.ralnoro.rsm.client.swing.models.ServerUsersModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.visuals.common.ClientDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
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

/**
 * Server users panel
 */
public class ServerUsersPanel extends TabberPanel
        implements ItemListener, ActionListener, ListSelectionListener,
        MouseListener {

    private static final long serialVersionUID = 1L;
    /**
     * When true, the action methods print trace lines to standard output.
     */
    private boolean DEBUG = false;
    private JLabel m_property_label = new JLabel();
    private JPanel m_panel = null;
    private JPanel buttonPanel = null;
    private JButton newButton = null;
    private JButton deleteButton = null;
    private JButton editButton = null;
    private RSMServer m_rsmServer;
    private JScrollPane m_scrollpane;
    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
    private ServerUsersModel m_model = null;
    private JCheckBox showDisabledUsers = null;
    private JTable m_users_table;
    private ServerUserRenderer userCellRenderer = null;
    /**
     * Returned by whosYourDaddy; not otherwise used by the shown code.
     */
    private ClientDialog m_parent = null;
    /**
     * Held so this panel can listen for selection changes in valueChanged.
     */
    private ListSelectionModel listSelectionModel;

    /**
     * Create a server users panel.
     *
     * Server: the RSMServer to get the users from Parent: the dialog that
     * is the parent
     */
    public ServerUsersPanel(RSMServer server, ClientDialog parent) {

        m_rsmServer = server;
        m_parent = parent;
        initialize();
        layoutWidgets();

    }

    protected void initialize() {
        m_panel = this;

        // The users model
        m_model = new ServerUsersModel(m_rsmServer, false);
        // The table's model is this sorter, not m_model. Every row index read from m_users_table
        // is therefore a sorter row, and getTable() is what turns it into user data.
        ServerUsersTableSorter sorter = new ServerUsersTableSorter(m_model);
        sorter.setSortingStatus(0, 1);

        //
        // The users table
        //
        m_users_table = new JTable();
        m_users_table.setModel(sorter);

        // Auto-resize is off so that the preferred widths set below are kept.
        m_users_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Registers this panel for mouse events; only mouseReleased does anything, opening the
        // editor on a double click.
        m_users_table.addMouseListener(this);

        //
        // Get the table to sort
        //
        sorter.setTableHeader(m_users_table.getTableHeader());

        m_scrollpane = new JScrollPane(m_users_table);
        m_scrollpane.setPreferredSize(new Dimension(350, 300));

        //
        // Header label
        //
        m_property_label.setText(m_bundle.getString("ServerUsersPanel.Header.txt"));

        // The popup listener is added to both the scroll pane and the table, so it receives mouse
        // events from either component.
        ServerUsersPopup m_popup =
                new ServerUsersPopup(m_scrollpane, m_users_table, this);

        m_scrollpane.addMouseListener(m_popup);
        m_users_table.addMouseListener(m_popup);

        listSelectionModel = m_users_table.getSelectionModel();
        listSelectionModel.addListSelectionListener(this);
        // Single selection, so getSelectedRow() always names the one row that Edit and Delete act
        // on.
        m_users_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Allows the reordering of the columns
        m_users_table.getTableHeader().setReorderingAllowed(true);
        // Adds five pixels to each row's current height.
        m_users_table.setRowHeight(m_users_table.getRowHeight() + 5);

        TableColumn column = null;
        for (int i = 0; i < m_users_table.getColumnModel().getColumnCount(); i++) {
            column = m_users_table.getColumnModel().getColumn(i);
            switch (i) {
                case 0:
                    column.setPreferredWidth(90);
                    break;
                case 1:
                    column.setPreferredWidth(90);
                    break;
                case 2:
                    column.setPreferredWidth(90);
                    break;
                case 3:
                    column.setPreferredWidth(100);
                    break;
                case 4:
                    column.setPreferredWidth(200);
                    break;
            }
        }
        // Column 0 holds user context objects drawn by this renderer; selectUser relies on that
        // column holding RSMUserContext values.
        userCellRenderer = new ServerUserRenderer();
        TableColumn col0 = m_users_table.getColumnModel().getColumn(0);
        col0.setCellRenderer(userCellRenderer);

        //
        // Buttons
        //
        buttonPanel = new JPanel();
        newButton = new JButton(m_bundle.getString("NewDotDotDot.txt"));
        newButton.addActionListener(this);
        deleteButton = new JButton(m_bundle.getString("Delete.txt"));
        deleteButton.addActionListener(this);
        editButton = new JButton(m_bundle.getString("EditDotDotDot.txt"));
        editButton.addActionListener(this);

        // Both buttons stay disabled until valueChanged sees a selected row.
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);

        showDisabledUsers = new JCheckBox(m_bundle.getString("ShowInactiveUsers.txt"));
        showDisabledUsers.setSelected(false);
        // The checkbox goes through actionPerformed, not itemStateChanged, so each click reloads
        // the table with the new setting.
        showDisabledUsers.addActionListener(this);

    }

    /**
     * Resulting grid: header row 0, separator row 1, description row 2, table rows 3-4 in column
     * 0, checkbox from row 5, and the button stack in column 1 at row 3, level with the top of the
     * table.
     */
    protected void layoutWidgets() {

        // Weights for the two columns: the table gets weightx 10 and the button column 1, so most
        // extra width goes to the table.
        int heavy = 10;
        int light = 1;
        int row = 0;

        //
        // Put the buttons in the button panel
        //
        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = light;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 5, 0);
        buttonPanel.add(newButton, c);
        row++;

        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 5, 0);
        buttonPanel.add(editButton, c);
        row++;

        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 5, 0);
        buttonPanel.add(deleteButton, c);
        // Resets row because the main panel below uses its own grid, separate from buttonPanel's
        // three rows.
        row = 0;

        //
        // Now add the header label
        //

        GridBagConstraints panelConstraints = new GridBagConstraints();
        m_panel.setLayout(new GridBagLayout());
        panelConstraints.weightx = light;
        c.weighty = 0.0001;
        panelConstraints.gridx = 0;
        panelConstraints.gridy = row;
        panelConstraints.gridwidth = 2;
        panelConstraints.gridheight = 1;
        panelConstraints.anchor = GridBagConstraints.WEST;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelConstraints.insets = new Insets(20, 30, 10, 20);
        m_panel.add(m_property_label, panelConstraints);
        row++;

        //
        // Add a separator
        //
        panelConstraints.weightx = light;
        c.weighty = 0.0001;
        panelConstraints.gridx = 0;
        panelConstraints.gridy = row;
        panelConstraints.gridwidth = 2;
        panelConstraints.gridheight = 1;
        panelConstraints.anchor = GridBagConstraints.WEST;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelConstraints.insets = new Insets(10, 30, 10, 20);
        JSeparator m_separator = new JSeparator();
        m_panel.add(m_separator, panelConstraints);
        row++;

        //
        // Add the Description field
        //

        JLabel desc = new JLabel(m_bundle.getString("ServerUsersPanel.Desc.txt"));
        c.weightx = 10.0;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weighty = 0.0001;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 30, 10, 20);
        // The description is placed with the reused button constraints c, reconfigured above to
        // span both columns.
        m_panel.add(desc, c);

        row++;
        //
        // Now add the users table
        //
        panelConstraints.weightx = heavy;
        panelConstraints.gridx = 0;
        panelConstraints.gridy = row;
        panelConstraints.gridwidth = 1;
        panelConstraints.gridheight = 2;
        panelConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelConstraints.weighty = 1.0;
        panelConstraints.fill = GridBagConstraints.BOTH;
        panelConstraints.insets = new Insets(10, 30, 10, 5);

        m_panel.add(m_scrollpane, panelConstraints);
        row++;

        panelConstraints.weightx = heavy;
        panelConstraints.gridx = 0;
        // Here row is 4, so the checkbox starts at row 5, below the two rows the table spans.
        panelConstraints.gridy = row + 1;
        panelConstraints.gridwidth = 1;
        panelConstraints.gridheight = 2;
        panelConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelConstraints.weighty = 1.0;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelConstraints.insets = new Insets(10, 30, 10, 5);
        m_panel.add(showDisabledUsers, panelConstraints);

        //
        // Now add the button panel to the parent panel
        //
        row--;
        panelConstraints.weightx = light;
        panelConstraints.gridx = 1;
        panelConstraints.gridy = row;
        panelConstraints.gridwidth = 1;
        panelConstraints.gridheight = 1;
        panelConstraints.anchor = GridBagConstraints.NORTHEAST;
        panelConstraints.weighty = 1.0;
        panelConstraints.fill = GridBagConstraints.NONE;
        panelConstraints.insets = new Insets(30, 5, 20, 30);

        m_panel.add(buttonPanel, panelConstraints);

    }

    /**
     * Submit the properties to be saved.
     *
     * @param server_props the properties
     * @return true - okay
     *
     */
    public boolean doOK(Properties server_props) {
        // Nothing to do yet
        return true;
    }

    //
    // Get the sorter model of the users table
    //
    public ServerUsersTableSorter getTable() {
        // The cast holds because initialize() installs a ServerUsersTableSorter as the table's
        // model.
        return (ServerUsersTableSorter) m_users_table.getModel();
    }

    /**
     * Enables Edit and Delete on a SELECTED event and disables them on DESELECTED; other state
     * changes are ignored.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            deleteButton.setEnabled(true);
            editButton.setEnabled(true);
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            deleteButton.setEnabled(false);
            editButton.setEnabled(false);
        }
    }

    /*
     * Select the first row with a cell containing the given name.  Scroll to
     * see that row and highlight it
     */
    public boolean selectUser(String name) {
        //
        // if property name is blank return false, no scrolling
        //
        if (name == null || name.trim().length() <= 0) {
            return false;
        }

        // trim the property name
        String propertyName = name.trim();

        int num_rows = getTable().getRowCount();
        int num_cols = getTable().getColumnCount();
        //
        // this is a very dumb, brute force method of searching the table
        //
        for (int i = 0; i < num_rows; i++) {
            for (int j = 0; j < num_cols; j++) {
                String item = "";
                if (j == 0) {
                    RSMUserContext uc = (RSMUserContext) getTable().getValueAt(i, j);
                    item = uc.getUserId();
                } else {
                    item = (String) getTable().getValueAt(i, j);
                }
                //
                // if property name matches, scroll to that row
                // and highlight the row
                //
                if (item.toLowerCase().contains(propertyName.toLowerCase())) {
                    m_users_table.setRowSelectionInterval(i, i);
                    Rectangle rect = m_users_table.getCellRect(i, j, true);
                    m_users_table.scrollRectToVisible(rect);
                    m_users_table.requestFocus();
                    return true;
                }
            }

        }
        //
        // Didn't find it
        //
        return false;
    }

    /*
     * return the parent dialog
     */
    public ClientDialog whosYourDaddy() {
        return m_parent;
    }

    /*
     * return the RSMServer, which the dialog is attached to
     */
    public RSMServer whosYourServer() {
        return m_rsmServer;
    }

    //
    // If the user clicks on the New, Delete or Edit buttons or the
    // inactive users check box
    //
    public void actionPerformed(ActionEvent e) {
        int selected_row = m_users_table.getSelectedRow();
        //
        // User's clicked New
        //
        if (e.getSource() == newButton) {
            doNew();
            //
            // User clicked Delete
            //
        } else if (e.getSource() == deleteButton) {
            doDelete(selected_row);
            //
            // User clicked Modify
            //
        } else if (e.getSource() == editButton) {
            doEdit(selected_row);

        } else if (e.getSource() == showDisabledUsers) {
            // Changes the model's filter first, then refreshes through the sorter so that the view
            // picks up the new row set.
            m_model.setShowDisabledUsers(showDisabledUsers.isSelected());
            getTable().refresh();
        }
    }

    /*
     * Edit a user
     * @param row the row number
     */
    protected void doEdit(int row) {
        if (DEBUG) {
            System.out.println("In ServerUsersPopup.processCommand - modify");
        }

        try {
            // Takes a view row and asks the sorter for the matching user context.
            RSMUserContext uc = getTable().getUserContext(row);
            UserDialog ud = new UserDialog(ClientUtils.getParentDialog(this), m_rsmServer, uc);
            // The table is refreshed whatever the user did in the dialog, because the result of
            // post() is not checked. Errors here are shown and printed.
            ud.post();
            //
            // refresh the user table, just in case something was
            // changed
            //
            getTable().refresh();

        } catch (Exception e1) {
            ClientUtils.postExceptionDialog(this, e1);
            e1.printStackTrace();
        }

    }

    /*
     * Delete a user
     * @param row the row number to delete
     */
    protected void doDelete(int row) {
        // row is a view index taken from the table.
        RSMUserContext uc = getTable().getUserContext(row);
        // Custom Yes/No labels. showOptionDialog returns the index of the chosen option, so Yes
        // (index 0) equals YES_OPTION. Closing the prompt returns CLOSED_OPTION, and nothing is
        // deleted.
        Object[] options = new Object[2];
        options[0] = new String(m_bundle.getString("Yes.txt"));
        options[1] = new String(m_bundle.getString("No.txt"));

        if (DEBUG) {
            System.out.println("In ServerUsersPopup.processCommand - delete: " + uc.getUserId());
        }

        int n =
                JOptionPane.showOptionDialog(ClientUtils.getParentDialog(this),
                ClientUtils.formatMessage("ServerUsersPopup.DeleteUserConfirmation.fmt.txt", uc.getUserId()),
                m_bundle.getString("ServerUsersPopup.DeleteConfirmationTitle.txt"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[1]);

        //
        // if confirmed, delete the user
        //
        if (n == JOptionPane.YES_OPTION) {
            try {
                // Removes the user on the server first. If that call throws RemoteException, the
                // local row is not removed and the error is shown.
                m_rsmServer.getSecurityManager().removeUser(uc);
                getTable().deleteUser(row);
                // refresh the table
                getTable().refresh();
            } catch (RemoteException e1) {
                ClientUtils.postExceptionDialog(this, e1);
                e1.printStackTrace();
            }
        }
    }

    /*
     * Create a new user
     */
    protected void doNew() {
        if (DEBUG) {
            System.out.println("In ServerUsersPopup.processCommand - add");
        }
        try {
            UserDialog ud = new UserDialog(ClientUtils.getParentDialog(this), m_rsmServer, null);
            ud.post();
            getTable().addUser(0);
            getTable().refresh();
        } catch (Exception e1) {
            ClientUtils.postExceptionDialog(this, e1);
            e1.printStackTrace();

        }
    }

    /**
     * Enables or disables Edit and Delete together; they are always in the same state.
     */
    private void setButtonState(boolean state) {
        deleteButton.setEnabled(state);
        editButton.setEnabled(state);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

        boolean isAdjusting = e.getValueIsAdjusting();
        if (isAdjusting) {
            return;
        }
        int selected_row = m_users_table.getSelectedRow();
        if (selected_row == -1) {
            setButtonState(false);
        } else {
            setButtonState(true);
        }
    }

    @Override
    public void refresh() {
        getTable().refresh();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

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
        int selected_row = m_users_table.getSelectedRow();
        if (e.getClickCount() == 2) {
            doEdit(selected_row);
        }
    }
}
