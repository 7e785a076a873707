/*
 * Shows a modal dialog for editing one business view: its name, description, default flag, and the
 * ordered list of columns for each of its levels. The level combo picks which level's columns the
 * table shows, and every handler ends by calling refresh or setButtonStates to reload the table
 * and enable the buttons. setButtonStates also rebuilds the list of properties that can still be
 * added, which doAdd then offers. Add, edit and delete write to the server at once. Column moves
 * are only marked and are written by saveColumnPositions before an add, a delete or the final OK.
 * post shows the dialog and returns true only when OK saved the view.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.client.swing.models.BusinessViewColumnModel;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.visuals.util.XMLUtility;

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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This class handles business view properties.
 */

public class BusinessViewPropertiesDialog extends JDialog implements ActionListener, ListSelectionListener, MouseListener {
    private static final long serialVersionUID = 1L;

    // dialog components
    private JLabel businessViewLabel = null;
    private JTextField businessViewField = null;
    private JLabel businessViewDescLabel = null;
    private JTextField businessViewDescField = null;
    private JCheckBox defaultCheckBox = null;
    private JLabel levelLabel = null;
    private JComboBox levelCombo = null;
    /**
     * Display names of the view's levels, sorted, which serve as the items of the level combo.
     */
    private Vector levelNames = new Vector();
    private JTable columnTable = null;
    private BusinessViewColumnModel businessViewColumnModel = null;
    private JScrollPane columnScrollPane = null;
    private JPanel columnButtonPanel = null;
    private JButton addButton = null;
    private JButton deleteButton = null;
    private JButton editButton = null;
    private JButton upButton = null;
    private JButton downButton = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel buttonPanel = null;

    // business view dialog state fields
    boolean okPressed = false;
    JDialog m_parent = null;
    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

    // RSM server
    private RSMServer rsmServer = null;

    // business view properties
    private RSMBusinessView m_rbv = null;
    /**
     * Columns of the selected level as loaded by refresh or a level change; moves and deletes
     * reorder this list in place.
     */
    private Vector businessViewColumns = null;
    /**
     * Set when column positions change locally and have not yet been written to the server;
     * saveColumnPositions uses it and clears it.
     */
    private boolean columnsMoved = false;
    /**
     * Level number behind the combo's selected name; it stays -1 until refresh finds at least one
     * level.
     */
    private int currentlySelectedLevel = -1;
    /**
     * Properties of the current level that are not yet columns of the view, rebuilt by
     * populateFieldsVector and passed to the add dialog.
     */
    private Vector fields = new Vector();
    /**
     * Maps each level display name to its level number as a string. If two levels share a display
     * name, only the last number is kept while the combo lists the name twice.
     */
    private HashMap m_levelsHash = new HashMap();

    /**
     * Construct the dialog
     */
    public BusinessViewPropertiesDialog(JDialog parent, RSMServer server, RSMBusinessView rbv) throws Exception {
        // The dialog is modal, so post blocks in setVisible until the dialog is hidden or
        // disposed.
        super(parent, true);

        rsmServer = server;
        m_parent = parent;
        m_rbv = rbv;

        // initialize and display the dialog
        initComponents();
        getRootPane().setDefaultButton(okButton);
        setResizable(false);
        // Escape must close the dialog from whichever component has focus, so the handler is
        // attached to every component in the tree, not just the dialog.
        addKeyListeners(this, new cKeyHandler());
        pack();

        // Centers the dialog on its parent: for a parent at (100,100) of size 800x600 and a dialog
        // of 500x400, the location is (100+400-250, 100+300-200) = (250,200).
        Point start = parent.getLocation();
        Dimension screenSize = parent.getSize();
        Dimension size = getSize();
        setLocation(start.x + screenSize.width / 2 - size.width / 2, start.y + screenSize.height / 2 - size.height / 2);
        setPreferredSize(new Dimension(200, 300));
        setMaximumSize(new Dimension(200, 300));

        // Runs only after initComponents has created the table and buttons, because it reads the
        // table's selection and sets the buttons' states.
        setButtonStates();
    }

    /**
     * Reloads the selected level's columns from m_rbv into a new table model. Because setModel
     * rebuilds the table's columns from the new model, the icon renderer and the column widths are
     * lost and have to be set again each time.
     */
    private void refresh() {
        String selected_level = (String) levelCombo.getSelectedItem();
        businessViewColumns = new Vector();
        // With no levels the table gets an empty list, and currentlySelectedLevel keeps its old
        // value.
        if (m_levelsHash.size() > 0) {
            currentlySelectedLevel = Integer.parseInt(m_levelsHash.get(selected_level).toString());
            businessViewColumns = m_rbv.getLevelColumns(currentlySelectedLevel);
        }

        businessViewColumnModel = new BusinessViewColumnModel(businessViewColumns);
        // During initComponents this method runs before the table exists, so only the model is
        // built and the caller creates the table from it.
        if (columnTable != null) {
            columnTable.setModel(businessViewColumnModel);

            // Only the first column gets the icon renderer. Widths are 180 for the first two
            // columns and 100 for each further column.
            TableColumn col0 = columnTable.getColumnModel().getColumn(0);
            col0.setCellRenderer(new MyRenderer());

            TableColumn column = null;

            for (int i = 0; i < columnTable.getColumnModel().getColumnCount(); i++) {
                column = columnTable.getColumnModel().getColumn(i);

                switch (i) {
                    case 0: {
                        column.setPreferredWidth(180);
                        break;
                    }
                    case 1: {
                        column.setPreferredWidth(180);
                        break;
                    }
                    default: {
                        column.setPreferredWidth(100);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Create the business view properties dialog components
     */
    private void initComponents() throws Exception {
        // One constraints object is reused for every add. GridBagLayout copies the constraints
        // when a component is added, so later changes leave the components already placed
        // unchanged. Values not reset, such as fill and anchor, carry over to the next add.
        GridBagConstraints gbc = new GridBagConstraints();

        // this dialog
        setTitle(ClientUtils.formatMessage("BusinessViewProperties.fmt.txt", m_rbv.getName()));
        // Closing through the window frame disposes without setting okPressed, so post returns
        // false, just as it does for Cancel.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                BusinessViewPropertiesDialog.this.dispose();
            }
        });

        // business view name
        businessViewLabel = new JLabel(m_bundle.getString("ViewNameColon.txt"));
        businessViewField = new JTextField(50);
        // Both text fields use a LengthDocument built with the limit 60, while the fields are
        // sized for 50 columns.
        businessViewField.setDocument(new LengthDocument(this, 60));
        businessViewField.setText(m_rbv.getName());

        // business view description
        businessViewDescLabel = new JLabel(m_bundle.getString("DescriptionColon.txt"));
        businessViewDescField = new JTextField(50);
        businessViewDescField.setDocument(new LengthDocument(this, 60));
        businessViewDescField.setText(m_rbv.getDesc());

        // default check box
        defaultCheckBox = new JCheckBox(m_bundle.getString("MakeDefaultBV.txt"));
        defaultCheckBox.setSelected(m_rbv.isDefault());
        // When the server holds only one business view, the check box cannot be changed, because
        // that view has to stay the default.
        Vector bvs = rsmServer.getObjectManager().getBusinessViews();
        if (bvs.size() == 1) {
            defaultCheckBox.setEnabled(false);
        }

        // Each level number is turned into a display name for the combo, and the name-to-number
        // mapping is kept so the number can be recovered from the selection.
        Vector levels = m_rbv.getLevels();
        for (int i = 0; i < levels.size(); i++) {
            String levelNumberAsString = levels.get(i).toString();
            String levelName = ClientUtils.getObjectDisplayName(rsmServer, Integer.parseInt(levelNumberAsString));
            levelNames.add(levelName);
            m_levelsHash.put(levelName, levelNumberAsString);
        }
        Collections.sort(levelNames);
        levelLabel = new JLabel(m_bundle.getString("LevelColon.txt"));
        levelCombo = new JComboBox(levelNames);
        // The listener is added before the first item is selected, so the selection fires
        // actionPerformed at once. columnTable is still null then, and actionPerformed skips the
        // reload.
        levelCombo.addActionListener(this);
        if (levelNames.size() > 0) {
            levelCombo.setSelectedIndex(0);
        }

        // refresh builds the model for the first level here, and the table below is created from
        // that model.
        refresh();
        columnTable = new JTable(businessViewColumnModel);
        columnTable.getSelectionModel().addListSelectionListener(this);
        columnScrollPane = new JScrollPane(columnTable);
        columnScrollPane.setPreferredSize(new Dimension(450, 220));

        columnTable.addMouseListener(this);

        // column button panel
        columnButtonPanel = new JPanel();
        columnButtonPanel.setLayout(new GridBagLayout());
        addButton = new JButton(m_bundle.getString("Add.txt"));
        deleteButton = new JButton(m_bundle.getString("Delete.txt"));
        editButton = new JButton(m_bundle.getString("Edit.txt"));
        upButton = new JButton(m_bundle.getString("Up.txt"));
        downButton = new JButton(m_bundle.getString("Down.txt"));

        // row button panel
        okButton = new JButton(ClientUtils.okString());
        cancelButton = new JButton(ClientUtils.cancelString());
        buttonPanel = new JPanel();
        // The narrower of OK and Cancel is given the wider one's preferred size, so both buttons
        // appear the same width.
        Dimension ok_dim = okButton.getPreferredSize();
        Dimension cancel_dim = cancelButton.getPreferredSize();
        if (ok_dim.getWidth() > cancel_dim.getWidth()) {
            cancelButton.setPreferredSize(ok_dim);
        } else {
            okButton.setPreferredSize(cancel_dim);
        }
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // layout the dialog components

        getContentPane().setLayout(new GridBagLayout());

        // column button panel

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // The five column buttons are stacked in one column of their own panel, one per grid row.
        int row = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        columnButtonPanel.add(addButton, gbc);

        row++;
        gbc.gridx = 0;
        gbc.gridy = row;
        columnButtonPanel.add(deleteButton, gbc);

        row++;
        gbc.gridx = 0;
        gbc.gridy = row;
        columnButtonPanel.add(editButton, gbc);

        row++;
        gbc.gridx = 0;
        gbc.gridy = row;
        columnButtonPanel.add(upButton, gbc);

        row++;
        gbc.gridx = 0;
        gbc.gridy = row;
        columnButtonPanel.add(downButton, gbc);

        // The main grid holds name and description in rows 0 and 1, the default check box in row
        // 2, the options panel in row 3 and the OK/Cancel row in row 4.
        row = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(15, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(businessViewLabel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = row;
        getContentPane().add(businessViewField, gbc);

        row++;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(15, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(businessViewDescLabel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = row;
        getContentPane().add(businessViewDescField, gbc);

        row++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        // The check box sits in the field column under the text fields and is left at its own size
        // because fill is NONE.
        gbc.gridx = 1;
        gbc.gridy = row;
        getContentPane().add(defaultCheckBox, gbc);

        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new GridBagLayout());
        Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border modeBorder = BorderFactory.createTitledBorder(etched, m_bundle.getString("Options.txt"));
        fieldPanel.setBorder(modeBorder);

        int frow = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(15, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = frow;
        fieldPanel.add(levelLabel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = frow;
        fieldPanel.add(levelCombo, gbc);

        frow++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(12, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = frow;
        // The table's large weightx compared with the button column's weight of 1 gives almost all
        // extra horizontal space to the table.
        gbc.weightx = 1000.0;
        fieldPanel.add(columnScrollPane, gbc);

        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 2;
        gbc.gridy = frow;
        gbc.weightx = 1.;
        fieldPanel.add(columnButtonPanel, gbc);

        row++;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 1.;
        getContentPane().add(fieldPanel, gbc);

        row++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(buttonPanel, gbc);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        deleteButton.addActionListener(this);
        upButton.addActionListener(this);
        downButton.addActionListener(this);
        editButton.addActionListener(this);
        addButton.addActionListener(this);

        // With auto-resize off the preferred widths set below are kept and the scroll pane scrolls
        // horizontally, instead of the widths being squeezed to fit 450 pixels.
        columnTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        TableColumn col0 = columnTable.getColumnModel().getColumn(0);
        col0.setCellRenderer(new MyRenderer());

        TableColumn column = null;

        for (int i = 0; i < columnTable.getColumnModel().getColumnCount(); i++) {
            column = columnTable.getColumnModel().getColumn(i);

            switch (i) {
                case 0: {
                    column.setPreferredWidth(180);
                    break;
                }
                case 1: {
                    column.setPreferredWidth(180);
                    break;
                }
                default: {
                    column.setPreferredWidth(100);
                    break;
                }
            }
        }
    }

    /**
     * Blocks while the modal dialog is open and returns okPressed. That value is true only after
     * OK has saved the view and closed the dialog.
     */
    public boolean post() {
        setVisible(true);
        return okPressed;
    }

    /**
     * User pressed a button or changed the level
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Any exception thrown by a handler is shown in an error dialog rather than propagated to
        // the event thread.
        try {
            if (e.getSource() == levelCombo) {
                // The same level-change steps as refresh, but they also rebuild the list of
                // addable fields and the button states for the new level.
                if (columnTable != null) {
                    String level = (String) levelCombo.getSelectedItem();
                    currentlySelectedLevel = Integer.parseInt(m_levelsHash.get(level).toString());
                    businessViewColumns = m_rbv.getLevelColumns(currentlySelectedLevel);
                    businessViewColumnModel = new BusinessViewColumnModel(businessViewColumns);
                    columnTable.setModel(businessViewColumnModel);
                    populateFieldsVector();
                    setButtonStates();
                    TableColumn col0 = columnTable.getColumnModel().getColumn(0);
                    col0.setCellRenderer(new MyRenderer());

                    columnTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

                    TableColumn column = null;

                    for (int i = 0; i < columnTable.getColumnModel().getColumnCount(); i++) {
                        column = columnTable.getColumnModel().getColumn(i);

                        switch (i) {
                            case 0: {
                                column.setPreferredWidth(180);
                                break;
                            }
                            case 1: {
                                column.setPreferredWidth(180);
                                break;
                            }
                            default: {
                                column.setPreferredWidth(100);
                                break;
                            }
                        }
                    }
                }
            }
            if (e.getSource() == okButton) {
                // Validation and the default change happen before anything about this view is
                // saved. Any early return leaves the dialog open with m_rbv unchanged, although
                // another view may already have been updated.
                String name = businessViewField.getText().trim();
                if (name.length() == 0) {
                    JOptionPane.showMessageDialog(this, m_bundle.getString("BVNameRequired.txt"), ClientUtils.errorString(),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                String stored_name = m_rbv.getName();

                // The uniqueness check reads the name from the view object, so the new name is set
                // on it briefly and the stored name is put back whether or not the check passes.
                m_rbv.setName(name);

                if (rsmServer.getObjectManager().businessViewNameExists(m_rbv)) {
                    JOptionPane.showMessageDialog(this, m_bundle.getString("BVNameUnique.txt"), ClientUtils.errorString(),
                            JOptionPane.ERROR_MESSAGE);
                    m_rbv.setName(stored_name);
                    return;
                }
                m_rbv.setName(stored_name);

                boolean isDefault = defaultCheckBox.isSelected();
                // A change is needed only when a current default view is being unchecked. Another
                // view must then become the default before this one gives up the flag.
                if (m_rbv.isDefault() && !isDefault) {
                    // they're changing the default

                    try {
                        Vector bvs = rsmServer.getObjectManager().getBusinessViews();

                        if (bvs.size() == 1) {
                            JOptionPane.showMessageDialog(this, m_bundle.getString("DefaultBVRequired.txt"),
                                    ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        // Takes this view out of the server's list by id, so only the other views
                        // remain as candidates.
                        boolean found = false;
                        for (int i = 0; i < bvs.size() && !found; i++) {
                            RSMBusinessView rbv = (RSMBusinessView) bvs.get(i);
                            if (rbv.getId() == m_rbv.getId()) {
                                bvs.remove(i);
                                found = true;
                            }
                        }

                        // If exactly one other view is left, it becomes the default without
                        // asking; with more, the user picks one, and cancelling that choice aborts
                        // the whole OK.
                        if (bvs.size() == 1) {
                            RSMBusinessView onlyOtherBV = (RSMBusinessView) bvs.get(0);
                            onlyOtherBV.setAsDefault(true);
                            rsmServer.getObjectManager().updateBusinessView(onlyOtherBV);
                        } else {
                            BusinessViewSelector bvsSel = new BusinessViewSelector(m_parent, rsmServer, bvs);
                            boolean ok = bvsSel.post();

                            if (ok == false) {
                                return;
                            }

                            RSMBusinessView selBv = bvsSel.getSelectedBusinessView();
                            selBv.setAsDefault(true);
                            rsmServer.getObjectManager().updateBusinessView(selBv);
                        }

                    } catch (Exception ee) {
                        ClientUtils.postExceptionDialog(this, ee);
                        return;
                    }
                }

                // The edits are copied into m_rbv only now, after every check has passed. The
                // server's returned object then replaces the local one.
                String desc = businessViewDescField.getText().trim();

                m_rbv.setName(name);
                m_rbv.setDesc(desc);
                m_rbv.setAsDefault(isDefault);

                try {
                    m_rbv = rsmServer.getObjectManager().updateBusinessView(m_rbv);
                    refresh();
                    setButtonStates();
                } catch (Exception exc) {
                    ClientUtils.postExceptionDialog(this, exc);
                    return;
                }

                // Column moves are written after the view itself is saved. saveColumnPositions
                // does nothing when no move is pending.
                saveColumnPositions();
                okPressed = true;
                setVisible(false);
                dispose();
            } else if (e.getSource() == cancelButton) {
                okPressed = false;
                setVisible(false);
                dispose();
            } else if (e.getSource() == addButton) {
                doAdd();
            } else if (e.getSource() == editButton) {
                doEdit();
            } else if (e.getSource() == deleteButton) {
                doDelete();
            } else if (e.getSource() == upButton) {
                doUp();
            } else if (e.getSource() == downButton) {
                doDown();
            }
        } catch (Exception ie) {
            ClientUtils.postExceptionDialog(this, ie);
        }
    }

    /**
     * Writes every column of the current level to the server when a move is pending, then reloads.
     * A failed column update is reported and the loop goes on with the rest. The flag is cleared
     * in every case.
     */
    private void saveColumnPositions() {
        if (columnsMoved) {
            for (int i = 0; i < businessViewColumns.size(); i++) {
                RSMBusinessViewColumn bvc = (RSMBusinessViewColumn) businessViewColumns.get(i);
                try {
                    bvc = rsmServer.getObjectManager().updateBusinessViewColumn(bvc);
                } catch (Exception e) {
                    ClientUtils.postExceptionDialog(this, e);
                }
            }

            // refresh
            refresh();
        }

        columnsMoved = false;
    }

    /**
     * Moves the single selected row one place down by swapping it with the row below, both in the
     * list and in the stored positions. For example, rows at positions 2 and 3 become 3 and 2. The
     * Down button is enabled only when exactly one row other than the last is selected, so a row
     * below always exists.
     */
    private void doDown() {
        int selRow = columnTable.getSelectedRow();
        RSMBusinessViewColumn bvc = businessViewColumnModel.getObjectAtRow(selRow);
        RSMBusinessViewColumn bvcBelow = businessViewColumnModel.getObjectAtRow(selRow + 1);

        businessViewColumns.remove(selRow);
        businessViewColumns.add(selRow + 1, bvc);

        bvc.setPosition(bvc.getPosition() + 1);
        bvcBelow.setPosition(bvcBelow.getPosition() - 1);

        // The selection follows the moved column, which fires valueChanged and so updates the
        // button states for its new row.
        columnTable.setRowSelectionInterval(selRow + 1, selRow + 1);
        columnTable.scrollRectToVisible(columnTable.getCellRect(selRow + 1, 0, true));

        // The new order stays local until saveColumnPositions runs.
        columnsMoved = true;
    }

    /**
     * Mirror of doDown: swaps the selected row with the one above. The Up button is enabled only
     * when the selected row is not the first.
     */
    private void doUp() {
        int selRow = columnTable.getSelectedRow();
        RSMBusinessViewColumn bvc = businessViewColumnModel.getObjectAtRow(selRow);
        RSMBusinessViewColumn bvcAbove = businessViewColumnModel.getObjectAtRow(selRow - 1);

        businessViewColumns.remove(selRow);
        businessViewColumns.add(selRow - 1, bvc);

        bvc.setPosition(bvc.getPosition() - 1);
        bvcAbove.setPosition(bvcAbove.getPosition() + 1);

        columnTable.setRowSelectionInterval(selRow - 1, selRow - 1);
        columnTable.scrollRectToVisible(columnTable.getCellRect(selRow - 1, 0, false));

        columnsMoved = true;
    }

    /**
     * Opens the column properties dialog for the selected row. When it reports a change, the
     * columns are reloaded and the same row index is selected again.
     */
    private void doEdit() {
        int selRow = columnTable.getSelectedRow();
        RSMBusinessViewColumn bvc = businessViewColumnModel.getObjectAtRow(selRow);

        try {
            BusinessViewColumnPropertiesDialog nbvcDlg = new BusinessViewColumnPropertiesDialog(m_parent, rsmServer, bvc, currentlySelectedLevel);
            boolean ok = nbvcDlg.post();

            if (ok) {
                // changes were made

                refresh();
                columnTable.setRowSelectionInterval(selRow, selRow);
            }

        } catch (Exception ee) {
            ClientUtils.postExceptionDialog(this, ee);
        }
    }

    /**
     * Asks for confirmation and then removes the selected columns from the server and the list.
     * Pending moves are saved first, so the server holds the current order before any removal.
     */
    private void doDelete() {
        int selRows[] = columnTable.getSelectedRows();

        // save any column position changes
        saveColumnPositions();

        // A single selection names the column in the message; several selections use a generic
        // message.
        String message = "";
        if (selRows.length == 1) {
            RSMBusinessViewColumn bvc = businessViewColumnModel.getObjectAtRow(selRows[0]);
            message = ClientUtils.formatMessage("DeleteBusinessViewColumn.fmt.txt", bvc.getMetaVarName());
        } else {
            message = m_bundle.getString("DeleteBusinessViewColumns.txt");
        }

        Object[] options = new Object[2];
        options[0] = new String(m_bundle.getString("Yes.txt"));
        options[1] = new String(m_bundle.getString("No.txt"));

        // The option dialog returns the index of the chosen option, so 0 means Yes. No is
        // preselected, and closing the dialog returns -1, which deletes nothing.
        int n = JOptionPane.showOptionDialog(m_parent, message, m_bundle.getString("DeleteBV.txt"), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        if (n == 0) {
            try {
                // Works from the highest selected row down, because the selected rows come in
                // ascending order. With rows 1 and 3 selected, row 3 is removed first, so index 1
                // still points to the right column.
                for (int j = selRows.length - 1; j >= 0; j--) {
                    RSMBusinessViewColumn bvc = businessViewColumnModel.getObjectAtRow(selRows[j]);
                    rsmServer.getObjectManager().removeBusinessViewColumn(bvc);

                    businessViewColumns.remove(selRows[j]);
                }

                refresh();
                setButtonStates();

                // adjust the position of the remaining columns
                for (int i = 0; i < businessViewColumns.size(); i++) {
                    RSMBusinessViewColumn bvc = (RSMBusinessViewColumn) businessViewColumns.get(i);
                    // After a delete, positions are renumbered to 0..n-1: for example, 0, 2, 3
                    // become 0, 1, 2. Each change only sets columnsMoved, so it reaches the server
                    // at the next saveColumnPositions.
                    int pos = bvc.getPosition();

                    if (pos != i) {
                        bvc.setPosition(i);
                        columnsMoved = true;
                    }
                }
            } catch (Exception ee) {
                ClientUtils.postExceptionDialog(this, ee);
            }
        }
    }

    /**
     * Rebuilds fields with the properties that can still be added to the current level and returns
     * their count. Any failure is printed, and the count of what was collected up to that point is
     * returned.
     */
    private int populateFieldsVector() {
        fields.clear();

        try {
            RSMTypeMap map = rsmServer.getObjectManager().getTypeMap();
            RSMTypeMapping mapping = null;
            // For level code 84 the PRODUCT mapping is used instead of looking up the level number
            // itself.
            if (currentlySelectedLevel == 84) {
                mapping = map.getTypeMapping(RSMConstants.PRODUCT);
            } else {
                mapping = map.getTypeMapping(currentlySelectedLevel);
            }

            // collect the enabled properties of the level and all its parent types
            while (mapping != null) {
                // Walks from the level's type up through its parent types until the type map
                // returns no mapping. Properties are taken only from enabled mappings, and
                // disabled ones are still passed through to reach their parents.
                ArrayList properties = mapping.getProperties();
                if (mapping.isEnabled() == true) {
                    for (int j = 0; j < properties.size(); j++) {
                        RSMObjectProperty p = (RSMObjectProperty) properties.get(j);
                        fields.add(p);
                    }
                }

                mapping = map.getTypeMapping(map.getParentType(mapping.getTypeCode()));
            }

            // Resets mapping to the level's own type. The checks below run one after another on
            // the current mapping, so a block that reassigns it decides which later block can
            // still match; for example, after the ASSIGNMENT block mapping is PLANOGRAM.
            if (currentlySelectedLevel == 84) {
                mapping = map.getTypeMapping(RSMConstants.PRODUCT);
            } else {
                mapping = map.getTypeMapping(currentlySelectedLevel);
            }

            // some types also offer the properties of related types
            if (mapping.getTypeCode() == RSMConstants.ASSIGNMENT) {
                mapping = map.getTypeMapping(RSMConstants.PLANOGRAM);
                ArrayList properties = mapping.getProperties();

                for (int j = 0; j < properties.size(); j++) {
                    RSMObjectProperty p = (RSMObjectProperty) properties.get(j);
                    fields.add(p);
                }
            }

            // Unlike the parent walk, these related-type properties are added without checking
            // whether their mappings are enabled.
            if (mapping.getTypeCode() == RSMConstants.SUBASSORT_MEMBER) {
                mapping = map.getTypeMapping(RSMConstants.PRODUCT_SPEC);
                ArrayList properties = mapping.getProperties();

                for (int j = 0; j < properties.size(); j++) {
                    RSMObjectProperty p = (RSMObjectProperty) properties.get(j);
                    fields.add(p);
                }

                mapping = map.getTypeMapping(RSMConstants.PRODUCT);
                properties = mapping.getProperties();

                for (int j = 0; j < properties.size(); j++) {
                    RSMObjectProperty p = (RSMObjectProperty) properties.get(j);
                    fields.add(p);
                }
            }

            // get the lowest merchandise type if necessary
            if (mapping.getTypeCode() == RSMConstants.PRODUCT_SPEC) {
                // Adds the properties of the type the map reports as its lowest merchandise type.
                mapping = map.getTypeMapping(map.getLowestMerchType());
                ArrayList properties = mapping.getProperties();
                for (int j = 0; j < properties.size(); j++) {
                    RSMObjectProperty p = (RSMObjectProperty) properties.get(j);
                    fields.add(p);
                }
            }

            // For this type the properties of four further types are appended in turn: store,
            // district, region and company.
            if (mapping.getTypeCode() == RSMConstants.AUTO_RESULT) {
                mapping = map.getTypeMapping(RSMConstants.STORE);
                ArrayList properties = mapping.getProperties();
                for (int j = 0; j < properties.size(); j++) {
                    RSMObjectProperty p = (RSMObjectProperty) properties.get(j);
                    fields.add(p);
                }

                mapping = map.getTypeMapping(RSMConstants.DISTRICT);
                properties = mapping.getProperties();
                for (int j = 0; j < properties.size(); j++) {
                    RSMObjectProperty p = (RSMObjectProperty) properties.get(j);
                    fields.add(p);
                }

                mapping = map.getTypeMapping(RSMConstants.REGION);
                properties = mapping.getProperties();
                for (int j = 0; j < properties.size(); j++) {
                    RSMObjectProperty p = (RSMObjectProperty) properties.get(j);
                    fields.add(p);
                }

                mapping = map.getTypeMapping(RSMConstants.COMPANY);
                properties = mapping.getProperties();
                for (int j = 0; j < properties.size(); j++) {
                    RSMObjectProperty p = (RSMObjectProperty) properties.get(j);
                    fields.add(p);
                }
            }

            // remove any fields currently in the business view
            if (businessViewColumns != null) {
                // Goes backwards so that removing index i does not shift the entries not yet
                // checked. A property counts as already used when its meta variable matches a
                // column's meta variable name, ignoring case.
                for (int i = fields.size() - 1; i >= 0; i--) {
                    RSMObjectProperty pp = (RSMObjectProperty) fields.get(i);

                    boolean found = false;
                    for (int j = 0; j < businessViewColumns.size() && !found; j++) {
                        RSMBusinessViewColumn bvc = (RSMBusinessViewColumn) businessViewColumns.get(j);
                        if (bvc.getMetaVarName().equalsIgnoreCase(pp.getMetaVariable())) {
                            fields.remove(i);
                            found = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fields.size();
    }

    /**
     * Saves pending moves, lets the user pick from the available fields, and writes new columns
     * for the picks to the server. Cancelling the picker changes nothing.
     */
    private void doAdd() {
        // save any column position changes
        saveColumnPositions();

        try {
            FieldMappingSelectorDialog fmsDlg = new FieldMappingSelectorDialog(m_parent, rsmServer, currentlySelectedLevel, fields, true);
            boolean ok = fmsDlg.post();

            if (ok == false) {
                return;
            }

            Vector typeMappingsSelected = fmsDlg.getSelectedFieldMappings();
            Vector businessViewCols = new Vector();
            RSMObjectManager objMgr = rsmServer.getObjectManager();

            // New columns are numbered after the existing ones: with 3 columns and 2 picks, they
            // get positions 3 and 4.
            int pos = 0;
            if (businessViewColumns != null) {
                pos = businessViewColumns.size();
            }

            for (int i = 0; i < typeMappingsSelected.size(); i++) {
                RSMObjectProperty pp = (RSMObjectProperty) typeMappingsSelected.get(i);

                // Each column's label is the display name of the property's mapped type followed
                // by a space and the property label.
                RSMBusinessViewColumn bvc = objMgr.newBusinessViewColumn(pp.getMetaVariable(),
                        ClientUtils.getObjectDisplayName(rsmServer, RSMUtils.mapType(pp.getPType())) + " " + pp.getLabel(), pos++, true);
                // Properties that are not searchable get the search type none.
                if (pp.getSearchable() == false) {
                    bvc.setSearchType("none");
                }
                businessViewCols.add(bvc);
            }

            // The server returns the updated view, which replaces m_rbv so that refresh reads the
            // new columns from it.
            m_rbv = objMgr.writeBusinessViewColumns(m_rbv, businessViewCols, currentlySelectedLevel);

            refresh();
            setButtonStates();
        } catch (Exception ee) {
            ClientUtils.postExceptionDialog(this, ee);
        }
    }

    private void setButtonStates() {
        // edit, delete, up & down buttons are only active if there
        // are selected columns. add button only active if there are
        // valid fields available to be added

        int totalRows = columnTable.getRowCount();
        // With one row selected out of 5, row 0 enables Down only, row 4 enables Up only, and any
        // row in between enables both. With two or more rows selected only Edit and Delete are
        // enabled.
        int selRows[] = columnTable.getSelectedRows();
        if (selRows.length == 0) {
            deleteButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            editButton.setEnabled(false);
        } else {
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);

            if (selRows.length > 1) {
                // always need to disable up and down
                upButton.setEnabled(false);
                downButton.setEnabled(false);
            } else {
                if (selRows[0] == 0) {
                    upButton.setEnabled(false);
                } else {
                    upButton.setEnabled(true);
                }

                if (selRows[0] == totalRows - 1) {
                    downButton.setEnabled(false);
                } else {
                    downButton.setEnabled(true);
                }
            }
        }

        // Rebuilds fields on every call, so the list handed to doAdd always matches the current
        // level and columns.
        int numFieldsAvailable = populateFieldsVector();
        if (numFieldsAvailable > 0) {
            addButton.setEnabled(true);
        } else {
            addButton.setEnabled(false);
        }

    }

    /**
     * Escape disposes the dialog without setting okPressed, so it behaves like Cancel.
     */
    protected class cKeyHandler extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            int eKeyCode = e.getKeyCode();
            switch (eKeyCode) {
                case KeyEvent.VK_ESCAPE:
                    BusinessViewPropertiesDialog.this.dispose();
                    break;
            }
        }
    } // cKeyHandler

    /**
     * Add keyHandler to all the components
     */
    protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
        // Recurses through nested containers so every component in the tree gets the same handler
        // instance.
        Component[] aComps = container.getComponents();
        int nComps = aComps.length;
        for (int iComp = 0; iComp < nComps; iComp++) {
            aComps[iComp].addKeyListener(keyHandler);
            if (aComps[iComp] instanceof Container) {
                addKeyListeners((Container) aComps[iComp], keyHandler);
            }
        }
    } // addKeyListeners

    /**
     * Returns the business view name.
     * 
     * @return the business view name.
     */
    @Override
    public String getName() {
        // Overrides Component.getName to return the trimmed text of the name field, not the
        // component's own name.
        return businessViewField.getText().trim();
    }

    /**
     * Returns the business view description.
     * 
     * @return the business view description.
     */
    public String getDesc() {
        // Returns the trimmed description text as it is now, not the value saved on the view.
        return businessViewDescField.getText().trim();
    }

    @Override
    public void valueChanged(ListSelectionEvent arg0) {
        // Every change in the table's selection updates the buttons and also rebuilds the list of
        // addable fields.
        setButtonStates();
    }

    @Override
    public void mouseClicked(MouseEvent arg0) {

    }

    @Override
    public void mouseEntered(MouseEvent arg0) {

    }

    @Override
    public void mouseExited(MouseEvent arg0) {

    }

    @Override
    public void mousePressed(MouseEvent arg0) {

    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
        // A double click on the table opens the editor for the selected column.
        if (arg0.getClickCount() == 2) {
            doEdit();
        }
    }

    /**
     * Icons shared by every MyRenderer. Each new renderer loads them again, and they stay null if
     * loading fails.
     */
    ImageIcon m_hidden_icon = null;
    ImageIcon m_shown_icon = null;

    // Table cell render that decorates column name with "hidden/shown" icon
    private class MyRenderer extends DefaultTableCellRenderer {
        /**
         * Renders the column-name cell with the shown icon when the column is visible and with the
         * hidden icon otherwise.
         */
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // The base call sets the text and colors and returns this same label, which is then
            // given the icon and returned.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // The icon is set only when the cell value is a business view column object.
            if (value instanceof RSMBusinessViewColumn) {
                RSMBusinessViewColumn bvc = (RSMBusinessViewColumn) value;

                if (bvc.isVisible()) {
                    this.setIcon(m_shown_icon);
                } else {
                    this.setIcon(m_hidden_icon);
                }
            }

            return this;
        }

        /**
         * Loads both icons from classpath resources into the outer class's fields. A failed load
         * is ignored, and cells then render without an icon.
         */
        public MyRenderer() {
            String file;
            try {
                file = "com/ralnoro/rsm/client/swing/res/Column.gif";
                m_shown_icon = new ImageIcon(XMLUtility.urlFromFile(file));

                file = "com/ralnoro/rsm/client/swing/res/ColumnDisabled.gif";
                m_hidden_icon = new ImageIcon(XMLUtility.urlFromFile(file));
            } catch (Exception e) {
            }
        }
    }
}
