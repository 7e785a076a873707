/*
 * Shows a modal dialog where the user picks one or more object properties of a chosen object level
 * from a table, and hands them back to the caller. The constructor builds the widgets. post() then
 * shows the dialog and blocks until it closes, after which getSelectedFieldMappings() holds the
 * picks. A combo box lists the levels in the same order as objectLevels, so its selected index
 * also indexes that array. Changing the combo calls refresh(), which asks initData() for that
 * level's properties. initData() reads each level's list from the server's type map once and
 * caches it in fieldsForLevels.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.FieldMappingModel;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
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
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Multi selector for field mappings.
 */
public class VariableSelectorDialog extends JDialog implements ActionListener {
  private static final long serialVersionUID = 1L;
  private JLabel instructionsLabel = null;
  private JLabel levelLabel = null;
  private JComboBox levelCombo = null;
  private JTable fieldMappingTable = null;
  private JScrollPane fieldMappingScrollPane = null;
  private FieldMappingModel fieldMappingModel = null;
  /**
   * Filled only by OK, in the order returned by getSelectedRows(); stays empty after Cancel,
   * Escape or the close box.
   */
  private Vector selectedFieldMappings = new Vector();
  private JButton okButton = null;
  private JButton cancelButton = null;
  private JPanel buttonPanel = null;
  /**
   * Result of post(): set true only by a successful OK and false by Cancel, and left as it was by
   * Escape or the window close box.
   */
  boolean okPressed = false;
  JDialog parent = null;
  private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
  private RSMServer rsmServer = null;
  private int[] objectLevels = null;
  private int defaultLevel = -1;
  Vector levelNames = null;
  private boolean m_fullLabel = false;
  /**
   * Used as a plain map from level (as Integer) to its Vector of properties; each level gets one
   * entry, so choosing a level again reuses it without asking the server.
   */
  private Properties fieldsForLevels = new Properties();

  public VariableSelectorDialog(Dialog parent, RSMServer server, int[] objectLevels, int defaultLevel, boolean fullLabel) throws Exception {
    // Modal, so the setVisible(true) in post() blocks until the dialog is closed.
    super(parent, true);
    rsmServer = server;
    this.objectLevels = objectLevels;
    this.defaultLevel = defaultLevel;
    m_fullLabel = fullLabel;
    initComponents();
    getRootPane().setDefaultButton(okButton);
    setResizable(false);
    // Runs after initComponents() so every child already exists; a component added later would get
    // no Escape handler.
    addKeyListeners(this, new cKeyHandler());
    pack();
    setPreferredSize(new Dimension(700, 300));
    Point start = parent.getLocation();
    Dimension screen_size = parent.getSize(); //strange, but use parent.
    Dimension size = getSize();
    // Centres the dialog on the parent's bounds: a parent at (100, 100) sized 800x600 and a dialog
    // of 640x320 give (100+400-320, 100+300-160) = (180, 240).
    setLocation(start.x + screen_size.width / 2 - size.width / 2,
                start.y + screen_size.height / 2 - size.height / 2);
  }

  private Vector initData(int levelChoice) throws Exception {
    // A cached entry is returned as is, even the empty Vector of a disabled mapping, so the server
    // is asked only once per level.
    Vector fields = (Vector) fieldsForLevels.get(new Integer(levelChoice));
    if (fields != null) {
      return fields;
    }
    fields = new Vector();
    //Get all the fields of this level.
    RSMTypeMap map = rsmServer.getObjectManager().getTypeMap();
    RSMTypeMapping mapping = map.getTypeMapping(levelChoice);
    ArrayList properties = mapping.getProperties();
    // A disabled mapping yields an empty list, which is still cached below.
    if (mapping.isEnabled()) {
      // list them all
      RSMObjectProperty p;
      // Properties are copied in the order the type mapping returns them.
      for (int j = 0; j < properties.size(); j++) {
        p = (RSMObjectProperty) properties.get(j);
        fields.add(p);
      }
    }
    fieldsForLevels.put(new Integer(levelChoice), fields);
    return fields;
  }

  /**
   * Rebuilds the table model for the level picked in the combo; with no levels at all, the model
   * gets a null list. If initData() throws, the trace is printed and the table keeps its previous
   * model.
   */
  private void refresh() {
    Vector fields = null;
    int selected_level = levelCombo.getSelectedIndex();
    try {
      if (objectLevels.length > 0) {
        // Combo index i maps to objectLevels[i] because levelNames was built in that order.
        int currentlySelectedLevel = objectLevels[selected_level];
        fields = initData(currentlySelectedLevel);
      }
      fieldMappingModel = new FieldMappingModel(rsmServer, fields, m_fullLabel);
      if (fieldMappingTable != null) {
        fieldMappingTable.setModel(fieldMappingModel);
        fieldMappingTable.updateUI();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // "main" for initializing the widgets
  private void initComponents() throws Exception {
    GridBagConstraints gbc = new GridBagConstraints();
    setTitle(m_bundle.getString("FieldMappingsSelector.txt"));
    addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });

    instructionsLabel = new JLabel(m_bundle.getString("SelectFieldMappings.txt"));
    levelLabel = new JLabel(m_bundle.getString("LevelColon.txt"));

    levelNames = new Vector();
    // Stays 0, the first entry, when defaultLevel is not among objectLevels; the table below is
    // still loaded from defaultLevel itself.
    int selIdx = 0;
    for (int i = 0; i < objectLevels.length; i++) {
      // default level is the selected one
      if (objectLevels[i] == defaultLevel) {
        selIdx = i;
      }
      levelNames.add(ClientUtils.getObjectDisplayName(rsmServer, objectLevels[i]));
    }
    levelCombo = new JComboBox(levelNames);
    // Selecting before the listener is attached at the end keeps this from firing refresh() during
    // setup.
    levelCombo.setSelectedIndex(selIdx);

    Vector fields = initData(defaultLevel);
    fieldMappingModel = new FieldMappingModel(rsmServer, fields, m_fullLabel);
    fieldMappingTable = new JTable(fieldMappingModel);
    fieldMappingScrollPane = new JScrollPane(fieldMappingTable);
    fieldMappingScrollPane.setPreferredSize(new Dimension(600, 200));

    okButton = new JButton(ClientUtils.okString());
    cancelButton = new JButton(ClientUtils.cancelString());
    buttonPanel = new JPanel();
    Dimension ok_dim = okButton.getPreferredSize();
    Dimension cancel_dim = cancelButton.getPreferredSize();
    // Gives both buttons the larger preferred size, height included; e.g. OK 60 and Cancel 80
    // pixels wide makes OK take Cancel's whole dimension.
    if (ok_dim.getWidth() > cancel_dim.getWidth()) {
      cancelButton.setPreferredSize(ok_dim);
    }
    else {
      okButton.setPreferredSize(cancel_dim);
    }
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    // Four grid rows: instructions across both columns, then label and combo, then the table, then
    // the right-aligned buttons.
    getContentPane().setLayout(new GridBagLayout());
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    int row = 0;

    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.insets = new Insets(15, 5, 5, 5);
    gbc.gridx = 0;
    gbc.gridy = row;
    getContentPane().add(instructionsLabel, gbc);

    row++;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(15, 5, 5, 5);
    gbc.gridx = 0;
    gbc.gridy = row;
    getContentPane().add(levelLabel, gbc);
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(15, 5, 5, 5);
    gbc.gridx = 1;
    gbc.gridy = row;
    getContentPane().add(levelCombo, gbc);

    row++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.insets = new Insets(10, 5, 5, 5);
    gbc.gridx = 0;
    gbc.gridy = row;
    getContentPane().add(fieldMappingScrollPane, gbc);

    row++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.insets = new Insets(10, 5, 5, 5);
    gbc.gridx = 0;
    gbc.gridy = row;
    getContentPane().add(buttonPanel, gbc);
    levelCombo.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
  }

  /**
   * Blocks while the modal dialog is visible and reports whether it was closed through OK.
   */
  public boolean post() {
    setVisible(true);
    return okPressed;
  } // post

  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == okButton) {
        int[] sels = fieldMappingTable.getSelectedRows();
        // With no rows selected, an error is shown and the dialog stays open.
        if (sels.length == 0) {
          JOptionPane.showMessageDialog(
              this,
              m_bundle.getString("SelectOneMapping.txt"),
              ClientUtils.errorString(),
              JOptionPane.ERROR_MESSAGE);
          return;
        }
        for (int i = 0; i < sels.length; i++) {
          selectedFieldMappings.add(fieldMappingModel.getRSMObjectProperty(sels[i]));
        }
        okPressed = true;
        setVisible(false);
        dispose();
      }
      if (e.getSource() == levelCombo) { // update fields
        refresh();
      }
      else if (e.getSource() == cancelButton) {
        okPressed = false;
        setVisible(false);
        dispose();
      }
    }
    catch (Exception ie) {
      ClientUtils.postExceptionDialog(VariableSelectorDialog.this, ie);
    }
  }

  /**
   * Escape closes the dialog without touching okPressed, so post() returns false unless OK already
   * set it.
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
   * Depth-first walk that attaches the same handler to every descendant, since key events go to
   * the focused component rather than the dialog.
   */
  protected void addKeyListeners(Container container,
                                 cKeyHandler keyHandler) {
    Component aComps[] = container.getComponents();
    int nComps = aComps.length;

    for (int iComp = 0; iComp < nComps; iComp++) {
      aComps[iComp].addKeyListener(keyHandler);

      if (aComps[iComp] instanceof Container) {
        addKeyListeners((Container) aComps[iComp], keyHandler);
      }
    } // for
    return;
  }

  /**
   * Returns the live Vector, not a copy; its elements are RSMObjectProperty values.
   */
  public Vector getSelectedFieldMappings() {
    return selectedFieldMappings;
  }
} // VariableSelectorDialog
