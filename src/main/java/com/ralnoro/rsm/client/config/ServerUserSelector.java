/*
 * A modal dialog that shows a caller-supplied list of server users in a sortable table and lets
 * the user pick one or more of them. The constructor builds the widgets, attaches one Escape key
 * handler to every nested component, then packs the dialog and centres it over its parent. Callers
 * call post(), which blocks until the dialog is hidden and returns whether OK closed it. They then
 * call getSelectedServerUsers, which maps the selected view rows through the sorter back to model
 * rows. Pressing OK with no row selected shows an error and leaves the dialog open.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.ServerUserRenderer;
import com.ralnoro.rsm.client.swing.models.ServerUsersModel;
import com.ralnoro.rsm.rmi.RSMServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Displays a dialog of server users
 */
public class ServerUserSelector extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;
    JDialog m_parent = null;
    /**
     * The caller's users, handed to the ServerUsersModel that backs the table.
     */
    private Vector m_serverUsers = null;

    private JLabel directionsLabel = null;
    private JScrollPane scrolledPane = null;
    private JTable serverUserTable = null;
    private ServerUsersModel serverUserModel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel buttonPanel = null;
    // Was OK or Cancel pressed.
    boolean okPressed = false;
    /**
     * Supplies the title, the directions label and the no-selection message.
     */
    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

    /**
     * Create a ServerUserSelector dialog.
     *
     * Parent: the dialog that is the parent, serverUsers: the users to
     * choose from
     */
    public ServerUserSelector(JDialog parent, RSMServer server, Vector serverUsers)
            throws Exception {
        // Modal, so setVisible(true) in post() does not return until OK, Cancel, Escape or the
        // window close button hides the dialog.
        super(parent, true);
        m_parent = parent;
        m_serverUsers = serverUsers;
        initComponents();
        // Enter anywhere in the dialog activates OK, which goes through the same selection check
        // as a mouse click.
        getRootPane().setDefaultButton(okButton);
        setResizable(false);

        cKeyHandler keyListener = new cKeyHandler();

        // Runs after initComponents so that every widget already exists when the component tree is
        // walked.
        addKeyListeners(this, keyListener);

        // pack() must come first: the centring below reads getSize(), which is only meaningful
        // once the layout has been sized.
        pack();

        // Center the dialog on the parent dialog
        Point start = parent.getLocation();
        Dimension screenSize = parent.getSize();
        Dimension size = getSize();
        // Example: parent at (100, 50) and 800x600, dialog 400x300, gives x = 100 + 400 - 200 =
        // 300 and y = 50 + 300 - 150 = 200.
        setLocation(start.x + (screenSize.width / 2) - (size.width / 2),
                start.y + (screenSize.height / 2) - (size.height / 2));
        setPreferredSize(new Dimension(200, 500));
        setMaximumSize(new Dimension(200, 500));

    }

    private void initComponents() throws Exception {
        GridBagConstraints gbc = new GridBagConstraints();

        setTitle(m_bundle.getString("ServerUserSelector.txt"));

        // Closing from the title bar only disposes, so okPressed keeps its current value, which is
        // false unless OK was accepted.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                dispose();
            }
        });

        directionsLabel = new JLabel(m_bundle.getString("SelectUsers.txt"));

        // The model wraps the caller's Vector and the sorter wraps the model, so sorter row
        // numbers can differ from model row numbers.
        serverUserModel = new ServerUsersModel(m_serverUsers);
        ServerUsersTableSorter sorter = new ServerUsersTableSorter(serverUserModel);
        // Sets an initial sorting status on column 0.
        sorter.setSortingStatus(0, 1);
        serverUserTable = new JTable(serverUserModel);
        serverUserTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        serverUserTable.setModel(sorter);
        // Links the sorter to the header so that header clicks can drive it.
        sorter.setTableHeader(serverUserTable.getTableHeader());
        scrolledPane = new JScrollPane(serverUserTable);
        scrolledPane.setPreferredSize(new Dimension(350, 300));
        // With auto-resize off, the preferred widths below are kept and the scroll pane can scroll
        // horizontally when the columns are wider than it.
        serverUserTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;
        // Only the first five columns get explicit widths; any further column keeps the default
        // width.
        for (int i = 0; i < serverUserTable.getColumnModel().getColumnCount(); i++) {
            column = serverUserTable.getColumnModel().getColumn(i);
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
                    column.setPreferredWidth(180);
                    break;
                case 4:
                    column.setPreferredWidth(200);
                    break;
            }
        }
        TableColumn col0 = serverUserTable.getColumnModel().getColumn(0);
        // Column 0 is drawn by ServerUserRenderer instead of the default renderer.
        col0.setCellRenderer(new ServerUserRenderer());

        okButton = new JButton(ClientUtils.okString());
        cancelButton = new JButton(ClientUtils.cancelString());

        buttonPanel = new JPanel();
        Dimension ok_dim = okButton.getPreferredSize();
        Dimension cancel_dim = cancelButton.getPreferredSize();
        // Gives both buttons the larger button's whole preferred size, width and height. For
        // example, OK at 60 wide and Cancel at 80 wide makes both 80 wide.
        if (ok_dim.getWidth() > cancel_dim.getWidth()) {
            cancelButton.setPreferredSize(ok_dim);
        } else {
            okButton.setPreferredSize(cancel_dim);
        }
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Three rows in one column: directions label, table, then a right-aligned button row.
        getContentPane().setLayout(new java.awt.GridBagLayout());
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        int row = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(15, 10, 15, 10);
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(directionsLabel, gbc);
        row++;

        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(15, 10, 15, 10);
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(scrolledPane, gbc);
        row++;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(buttonPanel, gbc);

        // register callbacks
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

    }

    /**
     * Blocks because the dialog is modal, then reports true only when OK closed it with a
     * selection; Cancel, Escape and window close all return false.
     */
    public boolean post() {

        setVisible(true);
        return okPressed;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                // Only tests whether anything is selected; -1 means no row is.
                int sel = serverUserTable.getSelectedRow();
                if (sel == -1) {
                    JOptionPane.showMessageDialog(this,
                            m_bundle.getString("NoUsersSelected.txt"),
                            ClientUtils.errorString(),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    okPressed = true;
                    setVisible(false);
                    dispose();
                }
            } else if (e.getSource() == cancelButton) {
                okPressed = false;
                setVisible(false);
                dispose();
            }
        } catch (Exception ie) {
            // Any exception raised while handling the button is shown to the user in a dialog, not
            // propagated.
            ClientUtils.postExceptionDialog(this, ie);
        }
    }

    /**
     * Escape disposes the dialog without setting okPressed, so post() then returns false.
     */
    protected class cKeyHandler extends KeyAdapter {

        public void keyPressed(KeyEvent e) {
            int eKeyCode = e.getKeyCode();

            switch (eKeyCode) {
                case KeyEvent.VK_ESCAPE:
                    dispose();
                    break;
            }
        }
    }

    /**
     * Recursively adds the same handler to every descendant, so Escape works whichever child has
     * focus. Swing components are Containers, so the walk reaches leaf widgets too.
     */
    protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
        Component[] aComps = null;
        int nComps;
        int iComp;

        aComps = container.getComponents();
        nComps = aComps.length;
        for (iComp = 0; iComp < nComps; iComp++) {
            aComps[iComp].addKeyListener(keyHandler);
            if (aComps[iComp] instanceof Container) {
                addKeyListeners((Container) aComps[iComp], keyHandler);
            }
        }
    }

    /**
     * Valid after post() returns. The table holds view indices, and modelIndex turns each one into
     * a model row before the user object is fetched. For example, if sorting puts model row 3
     * first, selecting view row 0 returns model object 3. An empty selection returns an empty
     * Vector. Results follow the table's selected-row order.
     */
    public Vector getSelectedServerUsers() {
        int[] sels = serverUserTable.getSelectedRows();
        ServerUsersTableSorter sorter = (ServerUsersTableSorter)serverUserTable.getModel();
        Vector serverUsers = new Vector();
        int nIndex = -1;
        for (int i = 0; i < sels.length; i++) {
            if (sorter != null && (sorter instanceof ServerUsersTableSorter)) {
                nIndex = sorter.modelIndex(sels[i]);
            } else {
                nIndex = sels[i];
            }
            serverUsers.add(serverUserModel.getObjectAt(nIndex));
        }

        return serverUsers;
    }
}
