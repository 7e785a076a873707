/*
 * Modal Swing dialog that edits one highlight set (name, description, level, the numeric field to
 * highlight, and either a list of numeric-range breakpoints or a single target with an optional
 * range) and saves it through the RSMServer object manager. The constructor builds everything in
 * initComponents, whose order matters: the level combo feeds populateFieldsVector, the field combo
 * feeds both type panels, and updateUnits and the listeners come last, once every component
 * exists. Button, combo and radio events go to actionPerformed, which dispatches on the event
 * source. The radio buttons swap which of the two panels is visible, and the add, delete, clear
 * and update handlers edit the shared breakpoint Vector or target object and refresh their table
 * models. Callers open the dialog with post(), which blocks until it closes and returns true only
 * after doOK has validated the input and written the set to the server; getHighlightSet then
 * returns the saved object.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.ColorEditor;
import com.ralnoro.rsm.client.ColorRenderer;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.client.NumericTextField;
import com.ralnoro.rsm.client.swing.models.HighlightSetNumericRangeModel;
import com.ralnoro.rsm.client.swing.models.HighlightSetTargetModel;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetNumericRange;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Color;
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
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Highlight Set Properties Dialog
 */
public class HighlightSetPropertiesDialog extends JDialog implements ActionListener, ListSelectionListener, KeyListener {
	private static final long serialVersionUID = 1L;

	private JLabel highlightSetLabel = null;
	private JTextField highlightSetField = null;

	private JLabel highlightSetDescLabel = null;
	private JTextField highlightSetDescField = null;
	
	private JLabel levelLabel = null;
	private JComboBox levelCombo = null;
	/**
	 * Supported level codes as Integer objects; levelNames holds the display name for each at the
	 * same index, so a combo index picks the code from this vector.
	 */
	private Vector levels = new Vector();
	private Vector levelNames = new Vector();

	private JComboBox fieldToHighlightCombo = null;
	private JLabel fieldToHighlight = null;
	
	private JLabel hsTypeLabel = null;
	private JRadioButton hsTypeNumericRangeRB = null;
	private JRadioButton hsTypeTargetRB = null;	
	private ButtonGroup hsTypeGroup = new ButtonGroup();
	
	private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel  buttonPanel = null;
    
	/**
	 * Set true only at the end of a successful doOK; post() returns it, so cancel, Escape and
	 * window closing all report false.
	 */
	boolean okPressed = false;
	JDialog m_parent = null;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer rsmServer = null;
	private RSMHighlightSet m_hs = null; // the highlight set being edited
	
	/**
	 * Highlightable numeric properties for the selected level, refilled in place by
	 * populateFieldsVector; the field combo is built on this same Vector.
	 */
	private Vector fields = new Vector();
	
	//Panel showing the NumericRange part of the Dialog
	private JPanel numericRangePanel = null;
	//Panel showing the Target part of the Dialog
	private JPanel targetPanel = null;
	private JButton addButton = null;
	private JButton deleteButton = null;
	private JButton clearAllButton = null;
	/**
	 * Numeric-range breakpoints in ascending order of high value, with the default breakpoint
	 * (high value -1.0) added by the first doAdd kept last.
	 */
	private Vector highLightSetRanges = new Vector();
	
	/**
	 * The single target edited in the target panel; populateTargetPanel takes it from the set's
	 * properties or requests a new one.
	 */
	private RSMHighlightSetTarget highlightSetTarget = null;
	
	//Components of Numeric Range Panel
	JTable breakpointTable = null;
	JLabel valueUnits = null;
	NumericTextField valueField = null;
	HighlightSetNumericRangeModel highlightSetNumericRangeModel = null;
	JTextField legendLabelField = null;
	/**
	 * Field whose type drives integer formatting and validation; set from the field combo in
	 * populateNumericRangePanel and in updateUnits.
	 */
	RSMObjectProperty selectedFieldToHighlight = null;
	JComboBox unitTypeCombo = null;
	
   //Components of Target Panel
	NumericTextField onTargetField = null;
	JButton updateButton = null;
	JCheckBox createRangeCheckbox = null;
	NumericTextField rangeField = null;
	HighlightSetTargetModel highlightSetTargetModel = null;
	
	/**
	 * Level code used by the last populateFieldsVector call, or -1 when no levels are supported.
	 */
	int currentlySelectedLevel = -1;

	/**
	 * A null set means a new one, which the server creates with an empty name and description
	 * before any component is built.
	 */
	public HighlightSetPropertiesDialog(JDialog parent, RSMServer server, RSMHighlightSet hs) throws Exception{
		super(parent, true);

		this.rsmServer = server;
		m_parent = parent;
		m_hs = hs;
		if(m_hs == null){
			m_hs = server.getObjectManager().newHighlightSet("","");
		}

		this.initComponents();
		this.getRootPane ().setDefaultButton (this.okButton);
		this.setResizable (false);
		// Runs after initComponents so the Escape handler reaches every component built there,
		// walked recursively by addKeyListeners.
		this.addKeyListeners (this, new cKeyHandler());
		this.pack();
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = this.getSize();
		// Centres the packed dialog on the parent. Example: parent at (100,50) sized 800x600 and
		// dialog 500x700 give x = 100+400-250 = 250 and y = 50+300-350 = 0.
		this.setLocation(start.x+screenSize.width/2-size.width/2,start.y+screenSize.height/2-size.height/2);
		this.setPreferredSize(new Dimension(200,300));
		this.setMaximumSize(new Dimension(200,300));
		// Needs the breakpoint table and the value and target fields, which exist only once
		// initComponents has run.
		setButtonStates();
	}
	
	private void initComponents() throws Exception{
		GridBagConstraints gbc = new GridBagConstraints();

		// An id of -1 marks a set not yet written to the server; doOK uses the same test to decide
		// on the first write.
		if(m_hs.getId() != -1){
			this.setTitle(ClientUtils.formatMessage("HighlightSetProperties.txt", m_hs.getName()));
		}else{
			this.setTitle(m_bundle.getString("HighlightSetNew.txt"));
		}


		// Closing the window disposes without touching okPressed, so post() returns false.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent event){
				HighlightSetPropertiesDialog.this.dispose();
			}
		});

		highlightSetLabel = new JLabel(m_bundle.getString("ViewNameColon.txt"));
		highlightSetField = new JTextField(50);
		highlightSetField.setDocument(new LengthDocument(this, 60));
		highlightSetField.setText(m_hs.getName());

		highlightSetDescLabel = new JLabel(m_bundle.getString("DescriptionColon.txt"));
		highlightSetDescField = new JTextField(50);
		highlightSetDescField.setDocument(new LengthDocument(this, 60));
		highlightSetDescField.setText(m_hs.getDesc());
		
		levels = RSMUtils.getSupportedHighlightLevels();
		int selidx = -1;
		// Builds the display names in the same order as levels; if no code equals the set's level,
		// selidx stays -1 and the combo starts with nothing selected.
		for(int i = 0; i<levels.size(); i++){
			if(((Integer)levels.get(i)).intValue() == m_hs.getLevel()){
				selidx = i;
			}
			levelNames.add(ClientUtils.getObjectDisplayName(rsmServer, Integer.parseInt(levels.get(i).toString())));
		}
		
		levelLabel = new JLabel(m_bundle.getString("LevelColon.txt"));
		levelCombo = new JComboBox(levelNames);
		levelCombo.setSelectedIndex(selidx);
		
		// Must follow the level combo, because populateFieldsVector reads its selection through
		// getSelectedLevel; it returns the index of the set's current field, or 0.
		int selIdx = populateFieldsVector();
		
		fieldToHighlight = new JLabel(m_bundle.getString("DataToHighlight.txt"));
		// The combo's default model wraps the fields Vector itself, so later refills in
		// populateFieldsVector change the listed entries.
		fieldToHighlightCombo = new JComboBox(fields);
		fieldToHighlightCombo.setSelectedIndex(selIdx);
		
		//Add a renderer for the dropdown of highlightable fields
		MapFieldComboBoxRenderer renderer = new MapFieldComboBoxRenderer();
		fieldToHighlightCombo.setRenderer(renderer);
		
		
		hsTypeLabel = new JLabel(m_bundle.getString("SelectHSType.txt"));
		hsTypeNumericRangeRB = new JRadioButton(m_bundle.getString("NumericRange.txt"));
		hsTypeTargetRB = new JRadioButton(m_bundle.getString("Target.txt"));
		
		//Group the radio button
		hsTypeGroup.add(hsTypeNumericRangeRB);
		hsTypeGroup.add(hsTypeTargetRB);
		
		//Create the buttons
	    okButton = new JButton(ClientUtils.okString());
	    cancelButton = new JButton(ClientUtils.cancelString());
	    buttonPanel = new JPanel();

	    //find the widest button, then set them all
	    Dimension ok_dim = okButton.getPreferredSize();
	    Dimension cancel_dim = cancelButton.getPreferredSize();
	    // Both buttons end up with the wider preferred size; on equal widths the OK button takes
	    // the cancel size, which is the same.
	    if(ok_dim.getWidth() > cancel_dim.getWidth()){
	      cancelButton.setPreferredSize(ok_dim);
	    }else{
	      okButton.setPreferredSize(cancel_dim);
	    }

	    //Add the buttons to the button panel
	    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	    buttonPanel.add(okButton);
	    buttonPanel.add(cancelButton);
	   
		//Set the layout of the dialog
		this.getContentPane().setLayout(new GridBagLayout());
		// One constraints object is reused for every cell, so any setting not reassigned below,
		// such as weightx, anchor or fill, carries over from the cell before.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		int row = 0;
		
		//Add highlight set name
		row = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		this.getContentPane().add(highlightSetLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		this.getContentPane().add(highlightSetField, gbc);
		row++;
		
		// Add the highlight set description
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(highlightSetDescLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(highlightSetDescField, gbc);

		row++;
		
		//Add the Level
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(levelLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(levelCombo, gbc);
		row++;
		
		//Add the Field to Highlight
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(fieldToHighlight, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(fieldToHighlightCombo, gbc);

		row++;
		

		//Add the Highlight set type radio buttons
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(hsTypeLabel, gbc);

		row++;
		
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		// The left inset of 20 indents the radio buttons under their heading label.
		gbc.insets = new Insets(0, 20, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(hsTypeNumericRangeRB, gbc);
		row++;
		
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 20, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(hsTypeTargetRB, gbc);
		row++;
		
		//Populate the Panel that will support NumericRange
		populateNumericRangePanel();
		
		//Populate the Panel that will support Target
		populateTargetPanel();
		
		//Add numericRangePanel
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
	    gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
		// Each type panel has its own row; toggleTypePanel keeps only one of them visible.
		getContentPane().add(numericRangePanel, gbc);
		row++;
		
		
	     //Add targetPanel
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
	    gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
		getContentPane().add(targetPanel, gbc);
		row++;
		
		//Add buttons to the dialog
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    // The width of 3 spans past both used columns so the right-aligned button panel reaches
	    // the dialog's right edge.
	    gbc.gridwidth = 3;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(10, 5, 5, 5);
	    gbc.gridx = 0;
	    gbc.gridy = row;
	    this.getContentPane().add(buttonPanel, gbc);
		
		//Add the listeners 
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		hsTypeNumericRangeRB.addActionListener(this);
		hsTypeTargetRB.addActionListener(this);
		// onTargetField exists only after populateTargetPanel, so its listeners are added here.
		onTargetField.addActionListener(this);
		onTargetField.addKeyListener(this);
		
		// Runs after both panels exist because it sets the input type of valueField, rangeField
		// and onTargetField.
		updateUnits();
		
		//See which radio button should be selected
		if(m_hs.getType().equalsIgnoreCase("Numeric Range")){
			hsTypeNumericRangeRB.setSelected(true);
		}else if(m_hs.getType().equalsIgnoreCase("Target")){
			hsTypeTargetRB.setSelected(true);
		}
		toggleTypePanel();
	}
	
	/**
	 * Shows exactly one of the two panels; anything other than a selected numeric-range button
	 * shows the target panel.
	 */
	private void toggleTypePanel(){
		if(hsTypeNumericRangeRB.isSelected()){
			targetPanel.setVisible(false);
			numericRangePanel.setVisible(true);
		}else{
			numericRangePanel.setVisible(false);
			targetPanel.setVisible(true);
		}
	}
	
	private void populateNumericRangePanel(){
		// Only the RSMHighlightSetNumericRange entries of the set's properties are copied here; a
		// target entry is picked up by populateTargetPanel.
		Vector tmpRanges = m_hs.getProperties();
		for(int i=0; i<tmpRanges.size(); i++){
			if(tmpRanges.get(i) instanceof RSMHighlightSetNumericRange){
				highLightSetRanges.add(tmpRanges.get(i));
			}
		}
		
		//Add a default border for the selected  type radio button
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		String borderName = hsTypeNumericRangeRB.getText();
		if(numericRangePanel == null){
			numericRangePanel = new JPanel();
		}
		Border modeBorder = BorderFactory.createTitledBorder(etched, borderName);
		numericRangePanel.setBorder(modeBorder);
		numericRangePanel.setPreferredSize(new Dimension(475,400));
		
		//Create the components of the numericRange panel
		numericRangePanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		
		JLabel addBreakPointLabel = new JLabel(m_bundle.getString("AddBreakPoint.txt"));
		String displayMode = m_hs.getMode();
		Vector unitMode = new Vector();
		unitMode.add(m_bundle.getString("Actual.txt"));
		unitMode.add(m_bundle.getString("Percent.txt"));

		JLabel unitTypeLabel = new JLabel(m_bundle.getString("UnitType.txt"));
		unitTypeCombo  = new JComboBox(unitMode);
		// A mode matching neither string keeps the combo's default first entry, Actual; doOK maps
		// index 0 to Actual and any other index to Percent.
		if(displayMode.equalsIgnoreCase("Actual")){
			unitTypeCombo.setSelectedIndex(0);
		}else if(displayMode.equalsIgnoreCase("Percent")){
			unitTypeCombo.setSelectedIndex(1);
		}
		JLabel valueLabel = new JLabel(m_bundle.getString("ValueColon.txt"));
		valueField = new NumericTextField();
		// Key releases here reach keyReleased, which re-evaluates whether Add is enabled.
		valueField.addKeyListener(this);
		
		valueUnits = new JLabel("<units>");
		
		JLabel legendLabelLabel = new JLabel(m_bundle.getString("LegendLabelColon.txt"));
		legendLabelField = new JTextField();
		
		//addButton
		addButton = new JButton(m_bundle.getString("Add.txt"));
		
		// Precondition: the field combo must have a selected item; with no highlightable fields
		// this item is null and getType throws.
		selectedFieldToHighlight = (RSMObjectProperty)fieldToHighlightCombo.getSelectedItem();
		highlightSetNumericRangeModel = new HighlightSetNumericRangeModel(highLightSetRanges, selectedFieldToHighlight.getType());
		breakpointTable = new JTable(highlightSetNumericRangeModel);
		breakpointTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Starting colorIndex at the number of loaded breakpoints makes newly added ones continue
		// the colour sequence instead of starting again at red.
		colorIndex = highLightSetRanges.size();
		// Color-typed table columns are shown and edited with the colour renderer and editor.
		breakpointTable.setDefaultRenderer(Color.class, new ColorRenderer(true));
		breakpointTable.setDefaultEditor(Color.class, new ColorEditor());
		
		JScrollPane scrollPane = new JScrollPane(breakpointTable);
		scrollPane.setPreferredSize(new Dimension(400,400));
		
		//Clear all and delete buttons
		clearAllButton = new JButton(m_bundle.getString("ClearAllBreakpoints.txt"));
		deleteButton = new JButton(m_bundle.getString("Delete.txt"));
		

		//Add all these components to the container
		//fields x,          y,    width, height, weightx, weighty
	    //(0,0) ---------------------------------------------
		int row = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
	    numericRangePanel.add(unitTypeLabel, gbc);
	    
	    gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 2;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		// The larger weight gives the combo most of the spare width in this row.
		gbc.weightx = 100;
	    numericRangePanel.add(unitTypeCombo, gbc);    
	    row++;
	    //-------------------------------------------
	    gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 3;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
	    numericRangePanel.add(addBreakPointLabel, gbc);
	    row++;
	    //------------------------------------------
	    gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 20, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
	    numericRangePanel.add(valueLabel, gbc);
	    
	    gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.weightx = 100;
	    numericRangePanel.add(valueField, gbc);
	    
	    gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 2;
		gbc.gridy = row;
		gbc.weightx = 1;
	    numericRangePanel.add(valueUnits, gbc);
	    
	    row++;
	    //-----------------------------------
	    
	    gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 20, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
	    numericRangePanel.add(legendLabelLabel, gbc);
	    
	    gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.weightx = 100;
	    numericRangePanel.add(legendLabelField, gbc);
	    
	    gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 2;
		gbc.gridy = row;
		gbc.weightx = 1;
	    numericRangePanel.add(addButton, gbc);
	    row++;
	    //-----------------------
	    
	    gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 3;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 100;
		// Only the table row carries a large weighty, so it takes the panel's extra height.
		gbc.weighty = 100;
	    numericRangePanel.add(scrollPane, gbc);
	    row++;
	    //----------------------
	    
	    gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
		gbc.weighty = 1;
	    numericRangePanel.add(clearAllButton, gbc);
	    
	    gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 2;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.weightx = 1;
	    numericRangePanel.add(deleteButton, gbc);
	    
    	// The field combo listener is registered only after the combo's selection has been set, so
    	// setup itself fires no field-change handling.
    	addButton.addActionListener(this);
    	fieldToHighlightCombo.addActionListener(this);
    	clearAllButton.addActionListener(this);
    	deleteButton.addActionListener(this);
    	breakpointTable.getSelectionModel().addListSelectionListener(this);
	}
	
	private void populateTargetPanel(){

		// If the properties hold several targets the last one wins; with none, a new target with
		// zero value and range is requested from the server.
		Vector tmpTargets = m_hs.getProperties();
		for(int i=0; i<tmpTargets.size(); i++){
			if(tmpTargets.get(i) instanceof RSMHighlightSetTarget){
				highlightSetTarget = (RSMHighlightSetTarget)tmpTargets.get(i);
			}
		}
			try {
				if(highlightSetTarget == null){
					highlightSetTarget = rsmServer.getObjectManager().newHighlightSetTarget(0.0, 0.0, -1,-1,-1);
				}
			} catch(Exception e) {
				e.printStackTrace();
		}
		//Add a default border for the selected  type radio button
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		String borderName = hsTypeTargetRB.getText();
		if(targetPanel == null){
			targetPanel = new JPanel();
		}
		Border modeBorder = BorderFactory.createTitledBorder(etched, borderName);
		targetPanel.setBorder(modeBorder);
		targetPanel.setPreferredSize(new Dimension(475,400));
		
		targetPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		
		JLabel onTarget = new JLabel(m_bundle.getString("AddOnTarget.txt"));
		onTargetField = new NumericTextField();
		
		createRangeCheckbox = new JCheckBox(m_bundle.getString("CreateRange.txt"));
		rangeField = new NumericTextField();
		
		// A range of exactly 0.0 means no range: the box starts unchecked and the field disabled.
		// doOK and doUpdateTarget store 0.0 when the box is unchecked, keeping this rule.
		if(highlightSetTarget.getRange() == 0.0){
			createRangeCheckbox.setSelected(false);
			rangeField.setEnabled(false);
		}else{
			createRangeCheckbox.setSelected(true);
			rangeField.setEnabled(true);
		}

		// For integer fields the stored doubles are cast to int for display, so 12.0 shows as 12
		// and 12.7 also as 12.
		if(selectedFieldToHighlight.getType() == RSMConstants.INTEGER_TYPE){
			onTargetField.setText(""+(int)highlightSetTarget.getTarget());
			rangeField.setText(""+(int)highlightSetTarget.getRange());
		}else{
			onTargetField.setText(""+highlightSetTarget.getTarget());
			rangeField.setText(""+highlightSetTarget.getRange());
		}
		
		updateButton = new JButton(m_bundle.getString("Update.txt"));
		
		// The target table shows the same target object that doUpdateTarget changes and doOK
		// saves.
		highlightSetTargetModel = new HighlightSetTargetModel(highlightSetTarget, selectedFieldToHighlight.getType());
		JTable targetTable = new JTable(highlightSetTargetModel);
		targetTable.setDefaultRenderer(Color.class, new ColorRenderer(true));
		targetTable.setDefaultEditor(Color.class, new ColorEditor());
		JScrollPane scrollPane = new JScrollPane(targetTable);

		//Add all these components to the container
		//fields x,          y,    width, height, weightx, weighty
	    //(0,0) ---------------------------------------------
		int row = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(12, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
	    targetPanel.add(onTarget, gbc);
	
	    gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.weightx = 1;
	    targetPanel.add(onTargetField, gbc);
	   //-----------------------------------------------
	    row++;
	    
	    gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
	    targetPanel.add(createRangeCheckbox, gbc);
	    
	    gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.weightx = 1;
	    targetPanel.add(rangeField, gbc);
	    
	    row++;
	    //----------------------------------------------
	    gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.weightx = 1;
	    targetPanel.add(updateButton, gbc);
	    
	    row++;
	    //----------------------------------------------
	    gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.gridwidth = 2;
	    gbc.gridheight = 1;
	    gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 100;
		gbc.weighty = 10;
	    targetPanel.add(scrollPane, gbc);
	    
	    // The level combo listener is added only here, after every component it affects exists, so
	    // the setSelectedIndex call during setup fires no level handling.
	    createRangeCheckbox.addActionListener(this);
	    updateButton.addActionListener(this);
	    levelCombo.addActionListener(this);

	}
	
	/**
	 * Rebuilds the list of numeric fields available at the selected level and returns the position
	 * of the set's current field in it.
	 */
	private int populateFieldsVector(){
		
		String hsFieldLogicalName = m_hs.getLogicalName();
		int selIdx = 0;
		int idx = 0;
		// Cleared in place rather than replaced, since the field combo's model holds this Vector.
		fields.clear();
		
		try {
			RSMTypeMap map = rsmServer.getObjectManager().getTypeMap();
			// Also records the level used, so currentlySelectedLevel matches the listed fields.
			currentlySelectedLevel = getSelectedLevel();
			// Walks from the level's mapping up through parent types until getTypeMapping returns
			// null, so inherited fields follow the level's own fields.
			for(RSMTypeMapping mapping = map.getTypeMapping(currentlySelectedLevel); mapping != null; mapping = map.getTypeMapping(map.getParentType(mapping.getTypeCode()))){
				ArrayList properties = mapping.getProperties();
				// Properties of disabled mappings are skipped, but the walk still continues on to
				// their parents.
				if (mapping.isEnabled()){
					for(int j=0; j<properties.size();j++){
						RSMObjectProperty p = (RSMObjectProperty)properties.get(j);
						//Add if type is integer (3) or double (2), and lookup table is not present
						if(p.getType()==RSMConstants.INTEGER_TYPE || p.getType()==RSMConstants.DECIMAL_TYPE){
							// Only integer and decimal properties without a lookup table (null or
							// blank) are listed. Example: own fields count (integer) and name
							// (string) plus a parent's size (decimal) give [count, size].
							if(p.getLookupTable()==null || p.getLookupTable().trim().length()==0){
								fields.add(p);
								// idx counts only listed fields, so selIdx is a position in
								// fields; if several logical names match, the last one wins, and
								// with no match 0 is returned.
								if(hsFieldLogicalName.equalsIgnoreCase(p.getLogicalName())){
									selIdx = idx;	
								}
								idx++;
							}
						}
					}
				}
			}
		}catch (Exception e) {
			// On a server or level failure the fields gathered so far stay listed and the returned
			// index is still used by the caller.
			e.printStackTrace();
		}
		
		return selIdx;
	}

	/**
	 * Dispatches every registered action on its source; each branch either swaps panels, refreshes
	 * the field list, or runs one of the do handlers.
	 */
	public void actionPerformed(ActionEvent e){
		try{
			if(e.getSource() == hsTypeNumericRangeRB || e.getSource() == hsTypeTargetRB){
				toggleTypePanel();
			}else if (e.getSource() == levelCombo){
				// The level code is read from the parallel levels vector at the combo's index.
				int idx = levelCombo.getSelectedIndex();
				int selectedLevel = Integer.parseInt(levels.get(idx).toString());
				if(currentlySelectedLevel != selectedLevel){
				}
				// Refilling and reselecting the field list, then updateUnits, moves
				// selectedFieldToHighlight to a field of the new level before the integer check
				// runs on it.
				int fieldIdx = populateFieldsVector();
				fieldToHighlightCombo.setSelectedIndex(fieldIdx);
				updateUnits();
				RSMObjectProperty opp = (RSMObjectProperty)fieldToHighlightCombo.getSelectedItem();
				validateIntegerType(opp);
			}else if(e.getSource() == fieldToHighlightCombo){
				RSMObjectProperty selectedItem = (RSMObjectProperty)fieldToHighlightCombo.getSelectedItem();
				// Reselecting the same field does nothing. The integer check runs only on a type
				// change, for example decimal to integer checking existing breakpoints for
				// fractions, and its result is shown but does not block the change.
				if(!selectedItem.getLogicalName().equalsIgnoreCase(selectedFieldToHighlight.getLogicalName())){
					if(selectedFieldToHighlight.getType() !=  selectedItem.getType()){
						validateIntegerType(selectedItem);
					}
					// updateUnits is what moves selectedFieldToHighlight to the newly chosen
					// field.
					updateUnits();
				}
			}else if (e.getSource() == okButton){
				doOK();
			}else if (e.getSource() == cancelButton){
				// Cancel leaves m_hs unsaved and makes post() return false.
				this.okPressed=false;
				this.setVisible(false);
				this.dispose();
			}else if(e.getSource() == addButton){
				doAdd();
			}else if(e.getSource() == clearAllButton){
				doClearAll();
			}else if(e.getSource() == deleteButton){
				doDelete();
			}else if(e.getSource() == createRangeCheckbox){
				// Unchecking only disables the field; its text stays and is replaced by 0.0
				// whenever the range is stored.
				rangeField.setEnabled(createRangeCheckbox.isSelected());
			}else if(e.getSource() == updateButton){
				doUpdateTarget();
			}
		}catch (Exception ie){
			// Any exception from a handler, such as a NumberFormatException from unparseable text
			// in doAdd or doUpdateTarget, is shown in an exception dialog and the dialog stays
			// open.
			ClientUtils.postExceptionDialog(this, ie);
		}
	}
	
	/**
	 * Table selection changes re-evaluate the Delete button.
	 */
	public void valueChanged(ListSelectionEvent arg0) {
		setButtonStates();
	}
	
	/**
	 * Returns false after showing a message for the first failed rule: empty name, duplicate name,
	 * no breakpoints in numeric-range mode, or fractional values for an integer field.
	 */
	private boolean validationOK(){
		
		String name = highlightSetField.getText().trim();
		if (name.length() == 0){
			JOptionPane.showMessageDialog(this,m_bundle.getString("HSNameRequired.txt"),ClientUtils.errorString(),JOptionPane.ERROR_MESSAGE);
			return(false);
		}
		
		// Check to see if this name has already been used
		String stored_name = m_hs.getName();
		// nameExists takes the set itself, so the typed name is put on m_hs for the query and the
		// stored name is restored on both paths; the name is committed only in doOK.
		m_hs.setName(name);
		if(nameExists(m_hs)){
			JOptionPane.showMessageDialog(this,m_bundle.getString("HSNameUnique.txt"),ClientUtils.errorString(),JOptionPane.ERROR_MESSAGE);
			m_hs.setName(stored_name);
			return(false);
		}
	
		m_hs.setName(stored_name);
		//If highlightSetNumericRange is selected
		if(hsTypeNumericRangeRB.isSelected()){
			Vector hsnr = highlightSetNumericRangeModel.getHighlightSetNumericRanges();
			if(hsnr == null || hsnr.size()==0){
				JOptionPane.showMessageDialog(this,m_bundle.getString("HighlightSetNumRangeReq.txt"),ClientUtils.errorString(),JOptionPane.ERROR_MESSAGE);
				return(false);
			}
		}
		
		// The integer checks run last, against selectedFieldToHighlight.
		return validateIntegerType(selectedFieldToHighlight);
		
	}

	
	/**
	 * True when the value has a fractional part: 2.5 % 1 is 0.5, so true; 4.0 and -3.0 give zero,
	 * so false; NaN gives NaN, which is not 0, so true.
	 */
	public boolean badInt(double doubleval){
		double rem = doubleval % 1;
		if ( rem != 0){
			return true;
		}
		return false;
	}

	
	/**
	 * Returns true for any non-integer field; for an integer field it checks the values of
	 * whichever panel is selected and shows a message for each problem found.
	 */
	public boolean validateIntegerType(RSMObjectProperty opp){
		//If integer field (type 3) is selected, validate that values are integer
		if(opp.getType() == RSMConstants.INTEGER_TYPE){
			if(hsTypeNumericRangeRB.isSelected()){
				// Only the high values of the breakpoints are checked; fractional ones are joined
				// with commas, e.g. 2.5 and 7.25 give the message text 2.5, 7.25.
				Vector hsnr = highlightSetNumericRangeModel.getHighlightSetNumericRanges();
				String badVals = "";
				if (hsnr != null){
					for(int i = 0; i < hsnr.size(); i++){
						RSMHighlightSetNumericRange nr = (RSMHighlightSetNumericRange)hsnr.get(i);
						
						if(badInt(nr.getHighValue())){
							if(badVals.length()>0){
								badVals+=", ";
							}
							badVals += nr.getHighValue();
						}
					
					}
					if(badVals.length()>0){
						JOptionPane.showMessageDialog(this,ClientUtils.formatMessage("BadBreakpointIntVal.txt",badVals),ClientUtils.errorString(),JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}else if(hsTypeTargetRB.isSelected()){
				boolean isBad = false;
				// Each field is checked separately, so both messages can appear; text that does
				// not parse counts as bad too.
				try{
					String val = onTargetField.getText();
					double doubleVal = Double.parseDouble(val);
					if(badInt(doubleVal)){
						JOptionPane.showMessageDialog(this,m_bundle.getString("BadTargetIntVal.txt"),ClientUtils.errorString(),JOptionPane.ERROR_MESSAGE);
						isBad = true;
					}
				}catch (Exception exc){
					JOptionPane.showMessageDialog(this,m_bundle.getString("BadTargetIntVal.txt"),ClientUtils.errorString(),JOptionPane.ERROR_MESSAGE);
					isBad = true;
				}
				
				try{
					String val = rangeField.getText();
					double doubleVal = Double.parseDouble(val);
					if(badInt(doubleVal)){
						JOptionPane.showMessageDialog(this,m_bundle.getString("BadTargetRangeIntVal.txt"),ClientUtils.errorString(),JOptionPane.ERROR_MESSAGE);
						isBad = true;
					}
				}catch (Exception exc){
					JOptionPane.showMessageDialog(this,m_bundle.getString("BadTargetRangeIntVal.txt"),ClientUtils.errorString(),JOptionPane.ERROR_MESSAGE);
					isBad = true;
				}
				
				if(isBad){
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * OK button handler
	 */
	private void doOK(){

		// Nothing is written unless validation passes, and the dialog stays open on any failure
		// below.
		if(validationOK()){
		
			String name = highlightSetField.getText().trim();
			String desc = highlightSetDescField.getText().trim();
			m_hs.setName(name);
			m_hs.setDesc(desc);

			try {
				// A new highlight set is written first so it gets an ID
				if(m_hs.getId() == -1){
					// m_hs is replaced by the server's returned object, so if the later update
					// fails and OK is pressed again, this first write is not repeated.
					m_hs = rsmServer.getObjectManager().writeHighlightSet(m_hs);
				}
			} catch (Exception exc) {
				ClientUtils.postExceptionDialog(this, exc);
				return;
			}
			
			RSMObjectProperty opp = (RSMObjectProperty)fieldToHighlightCombo.getSelectedItem();
			m_hs.setLogicalName(opp.getLogicalName());
			m_hs.setLabel(opp.getLabel());
			// The level is taken from the parallel levels vector by the combo index.
			m_hs.setLevel((Integer)levels.get(levelCombo.getSelectedIndex()));
			
			if(hsTypeNumericRangeRB.isSelected()){
				m_hs.setType("Numeric Range");
				if(unitTypeCombo.getSelectedIndex()==0){
					m_hs.setMode("Actual");
				}else{
					m_hs.setMode("Percent");
				}
				// The saved properties are the model's current breakpoint list, which also becomes
				// the dialog's own list.
				highLightSetRanges = highlightSetNumericRangeModel.getHighlightSetNumericRanges();
				m_hs.setProperties(highLightSetRanges);
			}else{
				//Target is selected
				m_hs.setType("Target");
				// The target comes from the model, not the text fields, so typed values are saved
				// only after Update has copied them in through doUpdateTarget; the range is zeroed
				// when the box is unchecked.
				RSMHighlightSetTarget hsTarg = highlightSetTargetModel.getHighlightSetTarget();
				if(!(createRangeCheckbox.isSelected())){
					hsTarg.setRange(0.0);
				}
				Vector targets = new Vector();
				targets.add(hsTarg);
				m_hs.setProperties(targets);
			}

			try {
				//Now write again to the server
				m_hs = rsmServer.getObjectManager().updateHighlightSet(m_hs);
			} catch (Exception exc) {
				ClientUtils.postExceptionDialog(this, exc);
				return;
			}
			
			// Reached only when both server calls above succeeded, so post() then returns true.
			okPressed = true;
			setVisible(false);
			dispose();
		
		}
	}
		
	/**
	 * Copies the typed target and, when checked, the range into the model's target object and
	 * refreshes its table; unparseable text throws NumberFormatException, which actionPerformed
	 * reports. This is the only path by which typed target values reach what doOK saves.
	 */
	private void doUpdateTarget(){
		
		RSMHighlightSetTarget hst = highlightSetTargetModel.getHighlightSetTarget();
		hst.setTarget(Double.parseDouble((onTargetField.getText())));
	
		if(createRangeCheckbox.isSelected()){
			hst.setRange(Double.parseDouble(rangeField.getText()));
		}else{
			hst.setRange(0.0);
		}
		
		highlightSetTargetModel.refresh(hst, selectedFieldToHighlight.getType());
	}

	/**
	 * Removes the selected breakpoint and refreshes the table and buttons.
	 */
	private void doDelete(){
		
		int[] selRows = breakpointTable.getSelectedRows();
		//Clear All if only two records are present and then return
		if(highlightSetNumericRangeModel.getHighlightSetNumericRanges().size() == 2){
			doClearAll();
			return;
		}
		// Rows are removed from the highest index down so earlier indices stay valid; the table
		// allows single selection, so at most one row goes.
		for(int j=selRows.length -1 ; j >= 0; j--){
			highLightSetRanges.remove(selRows[j]);
			highlightSetNumericRangeModel.refresh(highLightSetRanges, selectedFieldToHighlight.getType());
		}
		
		setButtonStates();
	}
	
	private void doClearAll(){
		// Colours restart at red for the next breakpoint added.
		colorIndex = 0;
		highLightSetRanges.removeAllElements();
		highlightSetNumericRangeModel.refresh(highLightSetRanges, selectedFieldToHighlight.getType());
		
		setButtonStates();
	}
	
	/**
	 * Number of colours handed out so far; getNextColor derives each new breakpoint's colour from
	 * it and then increments it.
	 */
	int colorIndex = 0;
	/**
	 * Parses the value field (bad text throws to actionPerformed) and inserts a breakpoint with
	 * the legend text as its label, keeping ascending order with the default breakpoint last.
	 */
	private void doAdd(){
		String val = valueField.getText();
		double high_value;
		high_value = Double.parseDouble(val);
		val = legendLabelField.getText();

		// The first add creates two breakpoints: the entered one and a default with high value
		// -1.0 and an empty label, which stays last. With colorIndex 0 they get red and yellow.
		if(highLightSetRanges.size() == 0){
			//Add the first breakpoint plus a default one here
			RSMHighlightSetNumericRange hsnr1;
			try {
				hsnr1 = rsmServer.getObjectManager().newHighlightSetNumericRange(high_value,getNextColor().getRGB(),val);
				RSMHighlightSetNumericRange hsnr2 = rsmServer.getObjectManager().newHighlightSetNumericRange(-1.0,getNextColor().getRGB(),"");
				highLightSetRanges.add(hsnr1);
				highLightSetRanges.add(hsnr2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			//Fill up Vector based on value
			highLightSetRanges = highlightSetNumericRangeModel.getHighlightSetNumericRanges();
			boolean done = false;
			// Scans down from the second-to-last entry, skipping the default, and inserts after
			// the first breakpoint with a smaller high value. Example: [10, 20, 30, default] with
			// 25: 30 is not smaller, 20 is, so 25 goes to index 2, giving [10, 20, 25, 30,
			// default].
			for(int i=highLightSetRanges.size()-2; i>=0 && !done;i--){
				RSMHighlightSetNumericRange hsnr = (RSMHighlightSetNumericRange)highLightSetRanges.get(i);
				if(high_value > hsnr.getHighValue()){
					try {
						RSMHighlightSetNumericRange hsnr1 = rsmServer.getObjectManager().newHighlightSetNumericRange(high_value,getNextColor().getRGB(),val);
						highLightSetRanges.add(i+1,hsnr1);
						done = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(high_value == hsnr.getHighValue()){
					JOptionPane.showMessageDialog(this, "A breakpoint with a high value of "+high_value+" already exists.", ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			// No smaller value was found, so the new value is the lowest and goes first; adding 5
			// to [10, 20, 30, default] gives [5, 10, 20, 30, default].
			if(!done){
				//Insert into vector
				try {
					RSMHighlightSetNumericRange hsnr1 = rsmServer.getObjectManager().newHighlightSetNumericRange(high_value,getNextColor().getRGB(),val);
					highLightSetRanges.add(0,hsnr1);
					done = true;
				} catch (Exception e) {
					ClientUtils.postExceptionDialog(this, e);
				}
			}
			
			
		}
		// The model is refreshed with the list in every case, including after a failed server
		// call.
		highlightSetNumericRangeModel.refresh(highLightSetRanges, selectedFieldToHighlight.getType());
		setButtonStates();
	}
	
	

	/**
	 * The last digit of colorIndex picks one of ten base colours, and each full ten adds one more
	 * darker() step. Example: colorIndex 23 gives green (0,255,0) darkened twice, to (0,178,0)
	 * then (0,124,0), and leaves colorIndex at 24.
	 */
	private Color getNextColor(){
		int rem = colorIndex%10;
		Color c = getBaseColor(rem);
		int shades = (colorIndex-rem)/10;
		for(int i=0; i<shades; i++){
			c = c.darker();
		}
		colorIndex++;
		return c;
	}
	
	/**
	 * Maps 0 to 9 onto ten distinct colours and any other value to null; getNextColor passes only
	 * colorIndex % 10, which stays in 0 to 9 because colorIndex never goes below zero.
	 */
	private Color getBaseColor(int val){
		
		Color nc = null;
		if (val == 0){
			nc = Color.red;
		}else if (val == 1){
			nc = Color.yellow;
		}else if (val == 2){
			nc = Color.blue;
		}else if (val == 3){
			nc = Color.green;
		}else if (val == 4){
			nc = Color.orange;
		}else if (val == 5){
			nc = Color.cyan;
		}else if (val == 6){
			nc = Color.magenta;
		}else if (val == 7){
			nc = Color.pink;
		}else if (val == 8){
			nc = new Color(0.5f,0.0f,0.5f); //purple
		}else if (val == 9){
			nc = Color.lightGray;
		}
		
		return nc;
	}
	
	/**
	 * Only an RSMObjectProperty selection updates anything; a null selection leaves the previous
	 * field, units and input types in place.
	 */
	private void updateUnits(){
		Object selItem = fieldToHighlightCombo.getSelectedItem();
		if(selItem != null && selItem instanceof RSMObjectProperty){
			selectedFieldToHighlight = (RSMObjectProperty)selItem;
			valueUnits.setText(selectedFieldToHighlight.getUnits());
			valueField.setType(selectedFieldToHighlight.getType());
			rangeField.setType(selectedFieldToHighlight.getType());
			onTargetField.setType(selectedFieldToHighlight.getType());
		}
	}
	
	/**
	 * Enables each button from current state; called at construction, on table selection changes,
	 * on key releases in the value and target fields, and after every breakpoint change.
	 */
	private void setButtonStates(){
		
		// Delete breakpoint button
		int[] selRows = breakpointTable.getSelectedRows();
		if(selRows.length == 0){
			deleteButton.setEnabled(false);
		}else if(selRows[0] == highlightSetNumericRangeModel.getHighlightSetNumericRanges().size()-1){
			deleteButton.setEnabled(false);
		}else{
			deleteButton.setEnabled(true);
		}
		
		//Clear all button state
		if(breakpointTable.getRowCount()>0){
			clearAllButton.setEnabled(true);
		}else{
			clearAllButton.setEnabled(false);
		}
		
		//Add button state
		String val = valueField.getText();
		// Add needs non-blank value text; whether it parses is found only when doAdd runs.
		if(val.trim().length()>0){
			addButton.setEnabled(true);
		}else{
			addButton.setEnabled(false);
		}
		//Update target state
		val = onTargetField.getText();
		if(val.trim().length()>0){
			updateButton.setEnabled(true);
		}else{
			updateButton.setEnabled(false);
		}
	}
	

	/**
	 * returns the level of the selected detail mapping
	 * @return Integer - Level of the selected detail mapping
	 */
	private int getSelectedLevel() {
		// Precondition: with a non-empty levels list the combo needs a selection, since index -1
		// makes levels.get throw.
		int selected_level = levelCombo.getSelectedIndex();
		if(levels.size() > 0){
			return(Integer.parseInt(levels.get(selected_level).toString()));
		}else{
			return(-1);
		}
	}

	public RSMHighlightSet getHighlightSet(){
		return(m_hs);
	}
	
	/**
	 * The dialog is modal, so setVisible(true) blocks until it is hidden or disposed, and only
	 * then is okPressed read.
	 */
	public boolean post(){
		HighlightSetPropertiesDialog.this.setVisible(true);
		return(okPressed); // return okPressed when we return from setVisible
	}

	/**
	 * A server failure is printed and reported as no clash, so validation then lets the name
	 * through.
	 */
	private boolean nameExists(RSMHighlightSet hs){

		try {
			boolean exists = rsmServer.getObjectManager().highlightSetNameExists(hs);
			return(exists);
		} catch (Exception e) {
			e.printStackTrace();
			return(false);
		}
	}
	
	public void keyPressed(KeyEvent arg0) {
		
	}

	public void keyReleased(KeyEvent arg0) {
		Object o = arg0.getSource();
		// Only the breakpoint value and target fields affect button states; other key releases are
		// ignored.
		if(o==valueField || o==onTargetField){
			setButtonStates();
		}
	}

	public void keyTyped(KeyEvent arg0) {
		
	}

	/**
	 * Depth-first over every descendant; Swing components are themselves Containers, so nested
	 * panels and their children all get the handler.
	 */
	protected void addKeyListeners (Container container, cKeyHandler keyHandler){

		Component []	aComps;
		int				nComps;

		aComps = container.getComponents ();
		nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++){
			aComps[ iComp ].addKeyListener (keyHandler);
			if (aComps [ iComp] instanceof Container)
				addKeyListeners ((Container) aComps[ iComp], keyHandler);
		}
	}

	/*
	**	The following class is used to respond to key code events.
	*/

	protected class cKeyHandler extends KeyAdapter
	{
		public void keyPressed (KeyEvent e)
		{
			int eKeyCode;

			eKeyCode = e.getKeyCode ();
			switch (eKeyCode)
			{
				// Escape disposes without setting okPressed, ending post() with false.
				case KeyEvent.VK_ESCAPE:
					HighlightSetPropertiesDialog.this.dispose ();
					break; // VK_ESCAPE
			} // switch
		}
	}

	//Class for renderer for map field name and type
	class MapFieldComboBoxRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = 1L;
		public MapFieldComboBoxRenderer() {
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		/**
		 * One label is reused for every cell; it takes the list's selection or normal colours and
		 * shows an integer or decimal icon next to the property text.
		 */
		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			ImageIcon icon = null;
			String label="";
			if(value instanceof RSMObjectProperty){
				RSMObjectProperty opp = (RSMObjectProperty)value;
				// The text is the property label, six spaces, then its meta variable in
				// parentheses.
				label = opp.getLabel() + "      ("+opp.getMetaVariable()+")";
				try{
					if(opp.getType()==RSMConstants.INTEGER_TYPE){
						icon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/IntegerData.gif"));
					}else if(opp.getType()==RSMConstants.DECIMAL_TYPE){
						icon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/BoundedDouble.gif"));
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			//Set the icon and text
			if (icon != null) {
				setIcon(icon);
			}
			setText(label);
			setFont(list.getFont());

			return this;
		}
	}

}
