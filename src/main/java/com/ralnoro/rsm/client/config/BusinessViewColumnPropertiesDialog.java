/*
 * Modal dialog that edits a business view column's label, search type and default visibility, then
 * saves the column through the server's object manager. The constructor builds the widgets, hooks
 * Escape handling onto every component, and centres the dialog over its parent. It also disables
 * searching when the server's type mapping marks the underlying property as not searchable.
 * `post()` blocks until OK or Cancel closes the dialog. `actionPerformed` validates the label,
 * copies the widget values into the column and replaces it with the server's returned copy, which
 * `getBusinessViewColumn()` then exposes.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;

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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Title: RSM Client<p>
 *
 * Description: RSM Configuration Dialog - Business View Column Property Dialog.<p>
 */

public class BusinessViewColumnPropertiesDialog
    extends JDialog
    implements ActionListener {

    private static final long serialVersionUID = 1L;
    private JLabel businessViewColumnLabel = null;

    private JTextField businessViewColumnLabelField = null;

    private JCheckBox visibleCheckBox = null;

    private JCheckBox searchableCheckBox = null;

    private JLabel logicalNameLabel = null;

    private JTextField logicalNameField = null;

    private JButton okButton = null;

    private JButton cancelButton = null;

    private JPanel buttonPanel = null;

    /**
     * Set true only after a successful server update; Cancel, Escape and the window close button
     * all leave it false, and `post()` returns it.
     */
    boolean okPressed = false;

    JDialog m_parent = null;

    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

    private RSMServer rsmServer = null;
    /**
     * Replaced by the object returned from the server update when OK succeeds.
     */
    private RSMBusinessViewColumn m_rbvc = null;
    private int m_level = 0;

    /**
    * The constructor.
    *
    * @param parent the parent of this dialog
    * @param server the rsm server object that provides
    * information to the client.
    * @param rbvc the RSMBusinessViewColumn object to be updated
    * @param level the object level
    * @exception Exception if the components cannot be created
    *
    */
    public BusinessViewColumnPropertiesDialog(JDialog parent, RSMServer server, RSMBusinessViewColumn rbvc, int level)
        throws Exception {
        // Modal, so the `setVisible(true)` call in `post()` blocks until the dialog is hidden or
        // disposed.
        super(parent, true);
        rsmServer = server;
        m_parent = parent;
        m_rbvc = rbvc;
        m_level = level;

        initComponents();
        // Makes Enter in any field trigger the OK handler.
        getRootPane().setDefaultButton(okButton);
        setResizable(false);
        // Must run after `initComponents`, because it only reaches components that already exist
        // in the dialog's tree.
        addKeyListeners(this, new cKeyHandler());

        // Packing first gives the real size used to centre the dialog below.
        pack();
        Point start = parent.getLocation();
        Dimension screenSize = parent.getSize();
        Dimension size = getSize();
        // Centres on the parent; for example, a parent at (100,100) sized 800x600 with a 400x200
        // dialog gives (100+400-200, 100+300-100) = (300,300).
        setLocation(start.x + (screenSize.width / 2) - (size.width / 2), start.y + (screenSize.height / 2) - (size.height / 2));

        setPreferredSize(new Dimension(200, 500));
        setMaximumSize(new Dimension(200, 500));
        try {
            // search is disabled if the object was not searchable in the first place.
            // if all else fails, leave it editable.

            RSMTypeMapping mapping = server.getObjectManager().getTypeMap().getTypeMapping(level);
            // The property is found by the column's meta variable name; any failure here,
            // including a missing mapping or property, is caught below and leaves the checkbox
            // editable.
            RSMObjectProperty property = mapping.getProperty(rbvc.getMetaVarName());
            if (property.getSearchable() == false) {
                searchableCheckBox.setEnabled(false);
                // Also unchecked, so saving writes "none" as the search type.
                searchableCheckBox.setSelected(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method inits the components on the dialog.
     *
     */
    private void initComponents() throws Exception {
        GridBagConstraints gbc = new GridBagConstraints();

        setTitle(ClientUtils.formatMessage("BusinessViewProperties.fmt.txt", m_rbvc.getLabel()));

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                // Closing the window disposes it without touching `okPressed`, so `post()` reports
                // false.
                dispose();
            }
        });

        businessViewColumnLabel = new JLabel(m_bundle.getString("LabelColon.txt"));
        businessViewColumnLabelField = new JTextField(50);
        businessViewColumnLabelField.setDocument(new LengthDocument(this, 60));
        businessViewColumnLabelField.setText(m_rbvc.getLabel());

        searchableCheckBox = new JCheckBox(m_bundle.getString("SearchType.txt"));
        visibleCheckBox = new JCheckBox(m_bundle.getString("VisibleByDefault.txt"));
        // The search type is a string; only "true", in any case, checks the box, while values such
        // as "none" leave it clear.
        searchableCheckBox.setSelected(m_rbvc.getSearchType().equalsIgnoreCase("true"));
        visibleCheckBox.setSelected(m_rbvc.isVisible());

        logicalNameLabel = new JLabel(m_bundle.getString("LevelColon.txt"));

        // Shows the meta variable name for reference only; it is disabled and never written back.
        logicalNameField = new JTextField(m_rbvc.getMetaVarName());
        logicalNameField.setEnabled(false);

        okButton = new JButton(ClientUtils.okString());
        cancelButton = new JButton(ClientUtils.cancelString());
        buttonPanel = new JPanel();

        // Make the two buttons the same size

        Dimension ok_dim = okButton.getPreferredSize();
        Dimension cancel_dim = cancelButton.getPreferredSize();
        // Gives both buttons the wider preferred size; for example, OK at 60 and Cancel at 80
        // pixels wide both end up 80.
        if (ok_dim.getWidth() > cancel_dim.getWidth()) {
            cancelButton.setPreferredSize(ok_dim);
        }
        else {
            okButton.setPreferredSize(cancel_dim);
        }

        // Assemble the buttons

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Lay out the dialog

        getContentPane().setLayout(new GridBagLayout());

        // A single constraints object is reused for every cell, which works because GridBagLayout
        // copies the constraints when each component is added.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // Row 1

        int row = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(15, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(businessViewColumnLabel, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = row;
        getContentPane().add(businessViewColumnLabelField, gbc);

        // Row 2

        row++;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(15, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(logicalNameLabel, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = row;
        getContentPane().add(logicalNameField, gbc);

        row++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // Row 3
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        // The checkboxes start in column 1, lining up under the text fields and leaving column 0
        // empty in this row.
        gbc.gridx = 1;
        gbc.gridy = row;
        getContentPane().add(searchableCheckBox, gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 2;
        gbc.gridy = row;
        getContentPane().add(visibleCheckBox, gbc);

        // Row 4 (buttons)
        row++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The button panel spans all three columns, and its right-aligned FlowLayout pushes OK and
        // Cancel to the right edge.
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(buttonPanel, gbc);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * This method posts the BusinessViewColumnProperties dialog.
     *
     * @return boolean from "ok" pressed.
     */
    public boolean post() {
        setVisible(true);

        return okPressed;
    }

    private boolean nameExists(String name) throws Exception {
        // The uniqueness check is done by the server; its exceptions propagate to the catch in
        // `actionPerformed`.
        boolean exists = rsmServer.getObjectManager().businessViewColumnNameExists(m_rbvc, name);
        return exists;
    }

    /**
     * This method is called when the user clicks OK or Cancel
     *
     * @param e the action event.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                // Trimming means a label of only spaces is rejected as empty, and a saved label
                // never has surrounding spaces.
                String label = businessViewColumnLabelField.getText().trim();

                if (label.length() == 0) {
                    JOptionPane.showMessageDialog(this, m_bundle.getString("BVCNameRequired.txt"),
                                                  ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                    // Returning here keeps the dialog open so the user can correct the label.
                    return;
                }

                // check for name conflicts

                if (nameExists(label)) {
                    JOptionPane.showMessageDialog(this, m_bundle.getString("BVNameUnique.txt"),
                                                  ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The column is modified locally before the server call, so a failed update still
                // leaves these changes on `m_rbvc`.
                m_rbvc.setLabel(label);

                // set default search behaviour
                if (searchableCheckBox.isSelected() == true) {
                    // This always yields "true", matching the case-insensitive "true" test used
                    // when the checkbox is initialised.
                    m_rbvc.setSearchType(searchableCheckBox.isSelected() + "");
                }
                else {
                    // An unchecked box stores "none" rather than "false".
                    m_rbvc.setSearchType("none");
                }
                m_rbvc.setAsVisible(visibleCheckBox.isSelected());

                // update our persistant object now

                m_rbvc = rsmServer.getObjectManager().updateBusinessViewColumn(m_rbvc);

                okPressed = true;
                setVisible(false);
                dispose();

            }
            else if (e.getSource() == cancelButton) {
                okPressed = false;
                setVisible(false);
                dispose();
            }
        }
        catch (Exception ie) {
            // Failures from the name check or the update are reported here without closing the
            // dialog.
            ClientUtils.postExceptionDialog(this, ie);
        }
    }

    /** Keyboard event handler. */

    protected class cKeyHandler extends KeyAdapter {
        /**
         * This method processes keyPressed keyboard events.
         *
         * @param e the key event.
         */

        @Override
        public void keyPressed(KeyEvent e) {
            int eKeyCode = e.getKeyCode();
            switch (eKeyCode) {
                case KeyEvent.VK_ESCAPE:
                    // Escape disposes without setting `okPressed`, so `post()` returns false
                    // unless an earlier OK had already succeeded.
                    dispose();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This method adds a key listener to every component in the container
     * and ensures that all components in the container will receive key events.
     *
     * @param container a container of components.
     * @param keyHandler the handler for key events.
     */

    protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
        // Recurses into every component that is itself a Container, so nested panels and their
        // buttons also receive the handler.
        Component[] aComps = container.getComponents();

        int nComps = aComps.length;
        for (int iComp = 0; iComp < nComps; iComp++) {
            aComps[iComp].addKeyListener(keyHandler);
            if (aComps[iComp] instanceof Container)
                addKeyListeners((Container) aComps[iComp], keyHandler);
        }
    }

    /**
     *
     * @return the updated business view column
     */

    public RSMBusinessViewColumn getBusinessViewColumn() {
        // Before a successful OK this is the object passed to the constructor, possibly already
        // carrying label and flag changes from a failed save.
        return m_rbvc;
    }

}
