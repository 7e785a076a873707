package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog for adding a field mapping (mappingToEdit null) or editing one. On OK the property
 * selected in the list is changed in place. Callers read the outcome from post() and
 * getAddedDatabaseField().
 */
public class NewFieldMappingDialog extends JDialog implements ActionListener, ListSelectionListener, DocumentListener {

	private static final long	serialVersionUID = 1L;

	// /// GLOBAL VARIABLES ///
	private boolean		PGMX_DEBUG			= false;
	// Window components
	private JLabel			databaseFieldLabel	= null;
	private JList			databaseFieldList	= null;
	private JScrollPane		databaseFieldScrollPane = null;
	private JLabel			logicalNameLabel	= null;
	private JTextField		logicalNameValue	= null;
	private JCheckBox		readOnly			= null;
	private JCheckBox		required			= null;
	private JCheckBox		nullable			= null;
	private JCheckBox		autoFix				= null;
	private JCheckBox		groupSeed			= null;
	private JCheckBox		internal			= null;
	private JCheckBox		transport			= null;
	private JCheckBox		pgmxCore			= null;
	private JTextField		pgmxTagField		= null;
	private JLabel			unitsLabel			= null;
	private JTextField		unitsValue			= null;
	private JLabel			labelLabel			= null;
	private JTextField		labelValue			= null;
	private JLabel			catTagsLabel		= null;
	private JTextField		catTagsField		= null;
	private JLabel			maxLabel			= null;
	private JTextField		maxValue			= null;
	private JLabel			minLabel			= null;
	private JTextField		minValue			= null;
	private JLabel			defLabel			= null;
	private JTextField		defValue			= null;
	private JLabel			typeOfField			= null;
	private JLabel			mapLengthLabel		= null;
	private JTextField		mapLengthField		= null;
	// Vector contains all the individual database fields
	Vector					m_databaseFields	= new Vector();
	private JButton			okButton			= null;
	private JButton			cancelButton		= null;
	private JPanel			buttonPanel			= null;
	private JLabel			readAccessLabel		= null;
	private JComboBox		readAccessCB		= null;
	private JLabel			writeAccessLabel	= null;
	private JComboBox		writeAccessCB		= null;
	private JLabel			copyFrom1Label		= null;
	private JComboBox		copyFrom1CB			= null;
	private JLabel			copyFrom2Label		= null;
	private JComboBox		copyFrom2CB			= null;
	private JLabel			formatLabel			= null;
	private JLabel			lkupTableLabel		= null;
	private JTextField		lkupTableText		= null;
	private JLabel			lkupFieldLabel		= null;
	private JTextField		lkupFieldText		= null;
	private JLabel			lkupFilterLabel		= null;
	private JTextField		lkupFilterText		= null;
	private JComboBox		dataFormatCB		= null;
	private JLabel			decPlacesLabel		= null;
	private JTextField		decPlacesField		= null;
	private JLabel			curDecimalsLabel	= null;
	private JTextField		curDecimalsField	= null;
	// other global variables
	boolean				okPressed			= false;
	JDialog				parent				= null;
	private int 			rsmObjectType 		= -1;
	private ResourceBundle	m_bundle 			= ClientUtils.getClientResourceBundle();
	private RSMServer 		rsmServer 			= null;
	private List			mappingObjects 		= null;
	private RSMObjectProperty mappingToEdit 	= null;
	/**
	 * The property selected in the list, or null. valueChanged sets it and the lookup text
	 * listeners read it.
	 */
	private RSMObjectProperty p 				= null;
	/**
	 * These hold the results of the last canHaveDecimals call; updateDecimalControls reads curFmt.
	 */
	private boolean decProp 					= false;
	private int selFmt 							= 1;
	private boolean curFmt 						= false;
	private boolean decFmt 						= false;
	private boolean canHaveDecimals 			= false;
	private JPanel hilitePanel 					= null;
	private JRadioButton hiliteModeCatRB = null;
	private JRadioButton hiliteModeCntRB = null;
	private JRadioButton hiliteModeNonRB = null;
	
	// //////////////////////
	// ///CONSTRUCTORS//////
	// //////////////////////

	/* Constructor if mappingToEdit == null */
	public NewFieldMappingDialog(Dialog parent, RSMServer server, int rsmObjectType, List mappingObjects) throws Exception {
		// initialize modal dialog
		super(parent, true);
		this.rsmObjectType = rsmObjectType;
		this.mappingObjects = mappingObjects;
		this.rsmServer = server;

		// Create GUI components
		initComponents();

		// This comes after initComponents, because okButton is created there.
		getRootPane().setDefaultButton(okButton);// add default button editing
		setResizable(false);// make not resizable
		// This walks only the components that exist now, so it must follow initComponents.
		// Anything added later gets no Escape handling.
		addKeyListeners(this, new cKeyHandler());// add listener to know if esc pressed

		// Set the size and location
		pack();
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = this.getSize();
		// pack() comes first so that getSize is real. For example, a parent at (100, 50) sized
		// 800x600 with a 300x400 dialog places the dialog at (350, 150).
		this.setLocation(start.x + (screenSize.width / 2) - (size.width / 2), start.y + (screenSize.height / 2)
				- (size.height / 2));
		
	}

	/* Constructor if mappingToEdit != null */
	public NewFieldMappingDialog(Dialog parent, RSMServer server, int rsmObjectType, List mappingObjects,
			RSMObjectProperty mappingToEdit) throws Exception {
		// initialize modal dialog
		super(parent, true);
		this.rsmObjectType = rsmObjectType;
		this.mappingObjects = mappingObjects;
		// mappingToEdit must be set before initComponents, which reads it for the title, the field
		// list and the initial values.
		this.mappingToEdit = mappingToEdit;
		this.rsmServer = server;

		// Create GUI components
		initComponents();

		getRootPane().setDefaultButton(okButton);// add default button editing
		setResizable(false);// make not resizable
		addKeyListeners(this, new cKeyHandler());// add listener to know if esc pressed

		// Set the size and location
		pack();
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = this.getSize();
		// Same centering as the other constructor.
		this.setLocation(start.x + (screenSize.width / 2) - (size.width / 2), start.y + (screenSize.height / 2)
				- (size.height / 2));
		
	}

	/**
	 * A length of 0 or less means "not set" and shows the database length instead. For example,
	 * mapLength 0 on a 20-character column shows 20.
	 */
	private void initMapLength(RSMObjectProperty p) {
		long mapLength = p.getMapLength();
		if (mapLength <= 0)
			mapLength = p.getLength(); // database length
		mapLengthField.setText(Long.toString(mapLength));
	}

	/**
	 * Only null falls back to the property default; an empty map default stays empty. Spaces are
	 * trimmed for display.
	 */
	private void initMapDefault(RSMObjectProperty p) {
		String mapDefault = p.getMapDefault();
		if (mapDefault == null)
			mapDefault = p.getDefault();

		defValue.setText(mapDefault != null ? mapDefault.trim() : "");
	}

	/**
	 * Fills both copy-from boxes with the same list of properties whose type matches op's. The
	 * list holds the object type's own properties first, then its master type's (0 means no
	 * master), then, for object type 11, those of type 28. Returns -1 for non-location types or on
	 * any failure. Otherwise it returns the item count of the first box, which includes items from
	 * earlier calls because the boxes are not cleared here.
	 */
	private int populateCopyFromCB(RSMObjectProperty op) {
		try {
			int objType = RSMUtils.mapType(op.getPType());
			if (!RSMUtils.isLocationType(objType))
				return -1;

			RSMTypeMap map = rsmServer.getObjectManager().getTypeMap();
			RSMTypeMapping mapping = map.getTypeMapping(objType);

			ArrayList objProps = mapping.getProperties();
			for (int idx = 0; idx < objProps.size(); ++idx) {
				RSMObjectProperty lp = (RSMObjectProperty) objProps.get(idx);
				if (lp.getType() == op.getType()) {
					copyFrom1CB.addItem(lp.getMetaVariable());
					copyFrom2CB.addItem(lp.getMetaVariable());
				}
			}

			// add master properties, if the type has a master type
			int mastType = RSMUtils.getMasterTypeOfLocationType(objType);
			if (mastType != 0) {
				RSMTypeMapping mastMap = map.getTypeMapping(mastType);
				ArrayList mastProps = mastMap.getProperties();

				for (int idx = 0; idx < mastProps.size(); ++idx) {
					RSMObjectProperty mp = (RSMObjectProperty) mastProps.get(idx);
					if (mp.getType() == op.getType()) {
						copyFrom1CB.addItem(mp.getMetaVariable());
						copyFrom2CB.addItem(mp.getMetaVariable());
					}
				}
			}

			// for this type, add the merchandise properties too
			if (objType == RSMConstants.PRODUCT) {
				RSMTypeMapping merchMap = map.getTypeMapping(28);
				ArrayList merchProps = merchMap.getProperties();

				for (int idx = 0; idx < merchProps.size(); ++idx) {
					RSMObjectProperty mp = (RSMObjectProperty) merchProps.get(idx);
					if (mp.getType() == op.getType()) {
						copyFrom1CB.addItem(mp.getMetaVariable());
						copyFrom2CB.addItem(mp.getMetaVariable());
					}
				}
			}

			// Matching the logical name field keeps the combo width fixed whatever the item
			// lengths.
			Dimension nameDim = logicalNameValue.getPreferredSize();
			copyFrom1CB.setPreferredSize(nameDim);
			copyFrom2CB.setPreferredSize(nameDim);

			return copyFrom1CB.getItemCount();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private void initComponents() throws Exception {
		// Setup grid bag constraints to be used
		GridBagConstraints gbc = new GridBagConstraints();

		// Set Title
		setTitle(m_bundle.getString((mappingToEdit != null) ? "EditFieldMapping.txt" : "AddFieldMapping.txt"));

		// Add window listener (end dialog upon close)
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dispose();
			}
		});

		// Text fields to make the interface hold values as input and outputs
		typeOfField = new JLabel("");
		// Name value for this field mapping. Defaults to database field name.
		logicalNameLabel = new JLabel(m_bundle.getString("LogicalNameColon.txt"));
		logicalNameValue = new JTextField(20);
		unitsLabel = new JLabel(m_bundle.getString("UnitsColon.txt"));
		unitsValue = new JTextField(20);
		maxLabel = new JLabel(m_bundle.getString("MaxValueColon.txt"));
		maxValue = new JTextField(20);
		labelLabel = new JLabel(m_bundle.getString("LabelColon.txt"));
		labelValue = new JTextField(20);
		catTagsLabel = new JLabel(m_bundle.getString("CategoryTagsColon.txt"));
		catTagsField = new JTextField(40);
		minLabel = new JLabel(m_bundle.getString("MinValueColon.txt"));
		minValue = new JTextField(20);
		defLabel = new JLabel(m_bundle.getString("DefValueColon.txt"));
		defValue = new JTextField(20);

		//
		// checkboxes
		//
		readOnly = new JCheckBox(m_bundle.getString("ReadOnly.txt"));
		required = new JCheckBox(m_bundle.getString("Required.txt"));
		nullable = new JCheckBox(m_bundle.getString("Nullable.txt"));
		autoFix = new JCheckBox(m_bundle.getString("AutoFix.txt"));
		groupSeed = new JCheckBox(m_bundle.getString("GroupSeed.txt"));
		internal = new JCheckBox(m_bundle.getString("Internal.txt"));
		transport = new JCheckBox(m_bundle.getString("TransportCheckbox.txt"));
		pgmxCore = new JCheckBox(m_bundle.getString("PGMXCore.txt"));
		pgmxTagField = new JTextField(25);
		formatLabel = new JLabel(m_bundle.getString("FormatColon.txt"));
		dataFormatCB = new JComboBox();
		//
		// lookup table
		//
		lkupTableLabel = new JLabel(m_bundle.getString("LookupTableColon.txt"));
		lkupTableText = new JTextField(20);
		lkupFieldLabel = new JLabel(m_bundle.getString("LookupFieldColon.txt"));
		lkupFieldText = new JTextField(20);
		lkupFilterLabel = new JLabel(m_bundle.getString("LookupFilterColon.txt"));
		lkupFilterText = new JTextField(20);
		//
		// map length
		//
		mapLengthLabel = new JLabel(m_bundle.getString("LengthColon.txt"));
		mapLengthField = new JTextField("");
		//
		// Decimal Places
		//
		decPlacesLabel = new JLabel(m_bundle.getString("DecimalPlacesColon.txt"));
		decPlacesField = new JTextField("");
		//
		// Currency Decimal Places
		//
		curDecimalsLabel = new JLabel(m_bundle.getString("CurrencyDecimalsColon.txt"));
		curDecimalsField = new JTextField("");

		//
		// read & write access combo boxes
		//
		readAccessLabel = new JLabel(m_bundle.getString("ReadAccessLevelColon.txt"));
		readAccessCB = new JComboBox();
		// The item index is the access level that OK stores, so both boxes must keep this order.
		readAccessCB.addItem(m_bundle.getString("VendorReviewer.txt"));
		readAccessCB.addItem(m_bundle.getString("VendorContributor.txt"));
		readAccessCB.addItem(m_bundle.getString("Store.txt"));
		readAccessCB.addItem(m_bundle.getString("Retailer.txt"));
		readAccessCB.addItem(m_bundle.getString("Admin.txt"));

		writeAccessLabel = new JLabel(m_bundle.getString("WriteAccessLevelColon.txt"));
		writeAccessCB = new JComboBox();
		writeAccessCB.addItem(m_bundle.getString("VendorReviewer.txt"));
		writeAccessCB.addItem(m_bundle.getString("VendorContributor.txt"));
		writeAccessCB.addItem(m_bundle.getString("Store.txt"));
		writeAccessCB.addItem(m_bundle.getString("Retailer.txt"));
		writeAccessCB.addItem(m_bundle.getString("Admin.txt"));

		//
		// CopyFromX
		//
		copyFrom1Label = new JLabel(m_bundle.getString("CopyFrom1Colon.txt"));
		copyFrom1CB = new JComboBox();
		copyFrom2Label = new JLabel(m_bundle.getString("CopyFrom2Colon.txt"));
		copyFrom2CB = new JComboBox();

		// Listbox displaying all possible database fields, not just those that are already mapped.
		// For example, this is the field selection list when adding a new mapping
		// Determine which variables to add to the list of options to be selected from
		databaseFieldLabel = new JLabel(m_bundle.getString("DatabaseFieldColon.txt"));
		// This must run before the JList is built on m_databaseFields, since it replaces that
		// vector.
		populateDatabaseFieldsVector(); // fill the vector with the possible database fields
		databaseFieldList = new JList(m_databaseFields);

		databaseFieldList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);// Set JList to single item selection mode
		databaseFieldScrollPane = new JScrollPane(databaseFieldList);// enable scroll pane on JList
		databaseFieldScrollPane.setPreferredSize(new Dimension(150, 100));// make sure database field list is not too big
		databaseFieldList.addListSelectionListener(this);

		//
		// Highlighting Buttons
		//
		hiliteModeCatRB = new JRadioButton(m_bundle.getString("Categorical.txt"));
		hiliteModeCntRB = new JRadioButton(m_bundle.getString("Continuous.txt"));
		hiliteModeNonRB = new JRadioButton(m_bundle.getString("None.txt"));
		ButtonGroup hiliteModeGrp = new ButtonGroup();
		hiliteModeGrp.add(this.hiliteModeCatRB);
		hiliteModeGrp.add(this.hiliteModeCntRB);
		hiliteModeGrp.add(this.hiliteModeNonRB);

		hilitePanel = new JPanel();
		Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border hiliteModeBorder = BorderFactory.createTitledBorder(
				etchedBorder, m_bundle.getString("HighlightingMode.txt"));
		hilitePanel.setBorder(hiliteModeBorder);
		hilitePanel.setLayout(new GridLayout(3, 1));
		hilitePanel.add(this.hiliteModeCatRB);
		hilitePanel.add(this.hiliteModeCntRB);
		hilitePanel.add(this.hiliteModeNonRB);
		
		// if mappingToEdit has been defined, fill in the fields of the dialog with information from mapping
		if (mappingToEdit != null) {
			int countCopyFrom = 0;
			// Type 100 gets no copy-from choices. A count of 0 or -1 disables both boxes.
			if (mappingToEdit.getType() != RSMConstants.CALCULATION)
				countCopyFrom = populateCopyFromCB(mappingToEdit);
			
			if (countCopyFrom > 0){
				String copyFrom1 = mappingToEdit.getCopyFrom1();
				copyFrom1CB.setSelectedItem(copyFrom1);
				copyFrom1CB.setEnabled(true);

				String copyFrom2 = mappingToEdit.getCopyFrom2();
				copyFrom2CB.setSelectedItem(copyFrom2);
				copyFrom2CB.setEnabled(true);
			}
			else{
				copyFrom1CB.setEnabled(false);
				copyFrom2CB.setEnabled(false);
			}
			
			logicalNameValue.setEnabled(false);//cannot edit logical name
			logicalNameValue.setText(mappingToEdit.getLogicalName());
			// -1 for both bounds means undefined; if either bound is set, both are shown.
			if (mappingToEdit.getMaximum() != -1.0 || mappingToEdit.getMinimum() != -1.0) { // -1 means not defined
				maxValue.setText(mappingToEdit.getMaximum() + "");
				minValue.setText(mappingToEdit.getMinimum() + "");
			}

			// Checkboxes
			readOnly.setSelected(mappingToEdit.isReadOnly());
			required.setSelected(mappingToEdit.isRequired());
			nullable.setSelected(mappingToEdit.getNullable());
			autoFix.setSelected(mappingToEdit.getAutoFix());
			groupSeed.setSelected(mappingToEdit.getGroupSeed());
			internal.setSelected(mappingToEdit.isInternal());

			// Text fields
			unitsValue.setText(mappingToEdit.getUnits());
			labelValue.setText(mappingToEdit.getLabel());
			catTagsField.setText(mappingToEdit.getCategoryString());
			setSelectedDataFormat(mappingToEdit);
			if (mappingToEdit.getLookupTable() != null)
				lkupTableText.setText(mappingToEdit.getLookupTable());

			if (mappingToEdit.getLookupField() != null)
				lkupFieldText.setText(mappingToEdit.getLookupField());
			
			if (mappingToEdit.getLookupFilter() != null)
				lkupFilterText.setText(mappingToEdit.getLookupFilter());
			
			initMapLength(mappingToEdit);
			initMapDefault(mappingToEdit);

			// find the database field in the list of database fields
			int idx = mappingToEdit.findPropertyWithSameDBField(m_databaseFields);
			// Selecting here fires valueChanged, because this dialog was registered as the list's
			// listener above. That call refills most controls from the selected entry, and it runs
			// before the format box is populated below, so the format falls back to the entry's
			// stored value.
			databaseFieldList.setSelectedIndex(idx);
			databaseFieldList.ensureIndexIsVisible(idx);

			// When editing a field, database field should be read-only
			databaseFieldScrollPane.setEnabled(false);
			databaseFieldList.setEnabled(false);

			// combo boxes
			readAccessCB.setSelectedIndex(mappingToEdit.getReadAuth());
			writeAccessCB.setSelectedIndex(mappingToEdit.getWriteAuth());
			
			updateDecimalControls(mappingToEdit);
		}
		else{
			logicalNameValue.setText(""); //blank
		}
		populateDataFormatCB(mappingToEdit);
		setDecPlacesField(mappingToEdit);
		setCurDecimalsField(mappingToEdit);
		
		// Add action listeners to all components
		readOnly.addActionListener(this);
		required.addActionListener(this);
		nullable.addActionListener(this);
		autoFix.addActionListener(this);
		groupSeed.addActionListener(this);
		internal.addActionListener(this);
		transport.addActionListener(this);
		pgmxCore.addActionListener(this);
		pgmxTagField.addActionListener(this);
		dataFormatCB.addActionListener(this);
		lkupTableText.getDocument().addDocumentListener(this);
		lkupFieldText.getDocument().addDocumentListener(this);
		lkupFilterText.getDocument().addDocumentListener(this);					

		// create the Ok / Cancel buttons
		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();
		// give both buttons the width of the wider one
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		if (ok_dim.getWidth() > cancel_dim.getWidth())
			cancelButton.setPreferredSize(ok_dim);
		else
			okButton.setPreferredSize(cancel_dim);

		// Transport: enabled only for certain object types,
		// else disabled and cleared
		if (rsmObjectType == RSMConstants.PLANOGRAM || rsmObjectType == RSMConstants.FIXTURE
				|| rsmObjectType == RSMConstants.FIXTURE_SPEC || rsmObjectType == RSMConstants.SUBFIXTURE
				|| rsmObjectType == RSMConstants.SUBFIXTURE_SPEC || rsmObjectType == RSMConstants.PRODUCT) {
			// These must be the same object types as in valueChanged, which decides transport
			// again for each selected field.
			transport.setEnabled(true);
		} else {
			transport.setEnabled(false);
			transport.setSelected(false);
		}		
		
		// unless PGMX_DEBUG is turned on (manually, in code), make PGMX components not visible
		if (!this.PGMX_DEBUG) {
			// The PGMX controls stay in the layout but hidden. Their values are read and written
			// only when PGMX_DEBUG is true.
			pgmxCore.setVisible(false);
			pgmxTagField.setVisible(false);
		}

		// Update the filter (normally, disabled)
		updateLookupFilter();

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		//
		// assemble the components on the dialog
		getContentPane().setLayout(new GridBagLayout());
		// Columns 0-2 and 3-5 form two groups, and most fields span 3 cells. The field list spans
		// rows 5-9, while the category tags, PGMX tag and button rows span all 6 columns.
		gbc.fill = GridBagConstraints.BOTH;

		// column 0

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(12, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		getContentPane().add(labelLabel, gbc);
		
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 1;
		getContentPane().add(labelValue, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 2;
		getContentPane().add(logicalNameLabel, gbc);
		
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 3;
		getContentPane().add(logicalNameValue, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 4;
		getContentPane().add(databaseFieldLabel, gbc);

		// Database field
		gbc.gridwidth = 3;
		gbc.gridheight = 5;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 5;
		getContentPane().add(databaseFieldScrollPane, gbc);

		// Type of field
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 1;
		gbc.gridy = 4;
		getContentPane().add(typeOfField, gbc);		
		
		// lookup table
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 10;
		getContentPane().add(lkupTableLabel, gbc);
		
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 11;
		getContentPane().add(lkupTableText, gbc);
		
		// lookup field
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 12;
		getContentPane().add(lkupFieldLabel, gbc);
		
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 13;
		getContentPane().add(lkupFieldText, gbc);
		
		// filter
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 14;
		getContentPane().add(lkupFilterLabel, gbc);
		
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 15;
		getContentPane().add(lkupFilterText, gbc);

		// ReadAccess
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 16;
		getContentPane().add(readAccessLabel, gbc);

		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 17;
		getContentPane().add(readAccessCB, gbc);

		// WriteAccess
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 18;
		getContentPane().add(writeAccessLabel, gbc);

		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 19;
		getContentPane().add(writeAccessCB, gbc);

		// column 3

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(12, 5, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 0;
		getContentPane().add(maxLabel, gbc);
		
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = 1;
		getContentPane().add(maxValue, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 2;
		getContentPane().add(minLabel, gbc);

		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = 3;
		getContentPane().add(minValue, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 4;
		getContentPane().add(defLabel, gbc);

		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = 5;
		getContentPane().add(defValue, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 6;
		getContentPane().add(copyFrom1Label, gbc);

		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = 7;
		getContentPane().add(copyFrom1CB, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 8;
		getContentPane().add(copyFrom2Label, gbc);

		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = 9;
		getContentPane().add(copyFrom2CB, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 10;
		getContentPane().add(formatLabel, gbc);

		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = 11;
		getContentPane().add(dataFormatCB, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 12;
		getContentPane().add(mapLengthLabel, gbc);
		
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = 13;
		getContentPane().add(mapLengthField, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 14;
		getContentPane().add(decPlacesLabel, gbc);
		
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = 15;
		getContentPane().add(decPlacesField, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 16;
		getContentPane().add(curDecimalsLabel, gbc);
		
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = 17;
		getContentPane().add(curDecimalsField, gbc);
		
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 3;
		gbc.gridy = 18;
		getContentPane().add(unitsLabel, gbc);

		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 3;
		gbc.gridy = 19;
		getContentPane().add(unitsValue, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 20;
		getContentPane().add(catTagsLabel, gbc);

		gbc.gridwidth = 6;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 21;
		getContentPane().add(catTagsField, gbc);

		// Column 0

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 22;
		getContentPane().add(readOnly, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 23;
		getContentPane().add(nullable, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 24;
		getContentPane().add(internal, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 25;
		getContentPane().add(pgmxCore, gbc);
		
		gbc.gridwidth = 6;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 26;
		getContentPane().add(pgmxTagField, gbc);

		// Column 1
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 1;
		gbc.gridy = 22;
		getContentPane().add(required, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 1;
		gbc.gridy = 23;
		getContentPane().add(autoFix, gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 1;
		gbc.gridy = 24;
		getContentPane().add(transport, gbc);
		
		// groupSeed is placed only for object types 11 and 12. Its state is still loaded from the
		// selected field and saved on OK.
		if (rsmObjectType == RSMConstants.PRODUCT || rsmObjectType == RSMConstants.PRODUCT_SPEC) {
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 1;
			gbc.gridy = 25;
			getContentPane().add(groupSeed, gbc);
		}
		
		// Column 3
		gbc.gridwidth = 3;
		gbc.gridheight = 4;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 3;
		gbc.gridy = 22;
		getContentPane().add(hilitePanel, gbc);

		// and add the button panel
		gbc.gridwidth = 6;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 27;
		getContentPane().add(buttonPanel, gbc);

		// add actions listeners to buttons
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/**
	 * The selection comes from hMode. Mode values other
	 * than 0, 1 and 2 leave all three buttons unselected. Enabling never clears a selection, so
	 * getHiliteMode can still return a mode whose button is disabled.
	 */
	private void initHiliteComponents(int propType, boolean hasLkup, int hMode){
		int hiliteMode = hMode;
		
		// reset all first
        this.hiliteModeCatRB.setSelected(false);
        this.hiliteModeCntRB.setSelected(false);
        this.hiliteModeNonRB.setSelected(false);
        
		// check the right radiobutton (1 = categorical, 2 = continuous, 0 = none)
        if (hiliteMode == 1)
        	this.hiliteModeCatRB.setSelected(true);
        else if (hiliteMode == 2)
        	this.hiliteModeCntRB.setSelected(true);
        else if (hiliteMode == 0)
        	this.hiliteModeNonRB.setSelected(true);
        
        this.hilitePanel.setEnabled(true);
        // With a lookup, continuous is off whatever the value type.
        if (hasLkup) { // if there is a lookup file, enable Categorical to specify none/simple highlighting, but Continuous doesn't make sense
        	this.hiliteModeCatRB.setEnabled(true);
        	this.hiliteModeCntRB.setEnabled(false);
        	this.hiliteModeNonRB.setEnabled(true);
        } else { // default case - no lookup table set
        	// Value types 1 and 5 allow categorical, 2 allows continuous, and 3 allows both. Any
        	// other type disables all three buttons, including None.
        	switch (propType) {
        	
	        	case RSMConstants.STRING_TYPE:
	        	case RSMConstants.BIG_STRING_TYPE:
	        		this.hiliteModeCatRB.setEnabled(true);
	        		this.hiliteModeCntRB.setEnabled(false);
	        		this.hiliteModeNonRB.setEnabled(true);        		
	        		break;
	        	
	        	case RSMConstants.DECIMAL_TYPE:
	        		this.hiliteModeCatRB.setEnabled(false);
	        		this.hiliteModeCntRB.setEnabled(true);
	        		this.hiliteModeNonRB.setEnabled(true);        		
	        		break;
	        
	        	case RSMConstants.INTEGER_TYPE:
	        		this.hiliteModeCatRB.setEnabled(true);
	        		this.hiliteModeCntRB.setEnabled(true);
	        		this.hiliteModeNonRB.setEnabled(true);        		
	        		break;
	        	
	        	default:
	        		this.hiliteModeCatRB.setEnabled(false);
	        		this.hiliteModeCntRB.setEnabled(false);
	        		this.hiliteModeNonRB.setEnabled(false);
	        		break;
        	}
        }		
	}
	
	// ////////////////////////////////////
	// /// PRIVATE METHODS //////
	// ////////////////////////////////////

	// PopulateDatabaseFieldsVector
	// Fills m_databaseFields with all possible database fields for the given
	// object type, then removes the fields that are already mapped, except the
	// one currently being edited.
	private void populateDatabaseFieldsVector() throws Exception {
		try {
			boolean needSort = false;
			m_databaseFields = rsmServer.getObjectManager().getPossibleProperties(rsmObjectType);

			// walk the list in reverse removing any field mapping variables used
			for (int i = m_databaseFields.size() - 1; i >= 0; i--) {
				RSMObjectProperty p = (RSMObjectProperty) m_databaseFields.get(i);
				if (p.findPropertyWithSameDBField(mappingObjects) != -1) {
					// if already used, remove from list unless it is the one we are currently editing.
					boolean isCurrentlyEdited = (mappingToEdit != null) && (p.sameDatabaseField(mappingToEdit));
					m_databaseFields.remove(i);
					if (isCurrentlyEdited) {
						// The entry put back is mappingToEdit itself, not the server's entry for
						// the same field, so the OK handler writes the edits straight into that
						// object.
						m_databaseFields.add(mappingToEdit);
						needSort = true; // appended at the end, needs sort
					}
				}
			}
			if (needSort)
				Collections.sort(m_databaseFields);
			
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The dialog is modal, so setVisible blocks until it is hidden or disposed. Closing the window
	 * or pressing Escape disposes without touching okPressed, so the result stays false.
	 */
	public boolean post() {
		this.setVisible(true);
		return okPressed;
	}

	// A name is unique unless another mapping uses it; the mapping being
	// edited (same table and variable) may keep its own name.
	private boolean nameUnique(String name) {
		// Names are compared case-insensitively. When editing, a match is allowed only if it has
		// the same table and variable as mappingToEdit, so the edited mapping may keep its name
		// while any other clash fails.
		for (int i = 0; i < mappingObjects.size(); i++) {
			RSMObjectProperty p = (RSMObjectProperty) mappingObjects.get(i);
			if (name.equalsIgnoreCase(p.getLogicalName())) {
				if (mappingToEdit == null)
					return false;
				if (!(mappingToEdit.getTable().equalsIgnoreCase(p.getTable())
						&& mappingToEdit.getVariable().equalsIgnoreCase(p.getVariable())))
					return false;
			}
		}
		return true;
	}

	// SAS names: start with a letter or underscore, at most 32 characters
	private boolean validSASName(String name) {
		// For example, "_total2" matches, while "2total", "my-name" and any 33-character name do
		// not.
		Pattern SASNAME = Pattern.compile("^[a-zA-Z_][a-zA-Z_0-9]{0,31}$");
		return SASNAME.matcher(name).matches();
	}

	// ////////////////////////////////////
	// /// EVENT LISTENERS ///
	// ////////////////////////////////////

	/*
	 * Implemented for ActionListener
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				//
				// Make sure a valid name was entered
				//
				String name = logicalNameValue.getText().trim();
				// The name is trimmed, and the checks run in this order: blank, unique, then SAS
				// syntax. The first failure keeps the dialog open.
				if (name.length() == 0) {
					JOptionPane.showMessageDialog(this, m_bundle.getString("LogicalNameRequired.txt"), ClientUtils.errorString(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				//
				// Make sure Name that was entered is unique
				//
				if (!nameUnique(name)) {
					JOptionPane.showMessageDialog(this, m_bundle.getString("LogicalNameUnique.txt"), ClientUtils.errorString(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				//
				// Make sure Logical Name that was entered follows SAS name rules
				//
				if (!validSASName(name)) {
					JOptionPane.showMessageDialog(this, m_bundle.getString("NotValidSASName.txt"), ClientUtils.errorString(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				//
				// Get the selected database field, if any
				//
				Object o = databaseFieldList.getSelectedValue();
				// With no field selected, OK still closes with okPressed true and writes nothing.
				// getAddedDatabaseField reports the missing selection afterwards.
				if (o != null) {
					RSMObjectProperty p = (RSMObjectProperty) o;
					//
					// Make sure mapLength is legit, if entered
					//
					String newMapLengthStr = mapLengthField.getText();
					long newMapLength = -1;
					if (newMapLengthStr != null && newMapLengthStr.trim().length() > 0)
						newMapLength = Long.parseLong(newMapLengthStr.trim());
					
					long dbLength = p.getLength();
					// A blank length stays -1 and fails the lower bound, so a length from 1 to the
					// database length is required. For example, dbLength 10 accepts 1 to 10 and
					// rejects 0 or 11.
					if ((newMapLength > dbLength) || (newMapLength < 1)) {
						JOptionPane.showMessageDialog(this,
								m_bundle.getString("LengthShouldBeInRange.txt")+" \""+Long.toString(dbLength)+"\"", 
								ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
						return;
					}
					//
					// Make sure new mapDecimals is lower than mapLength, if entered
					//
					String newDecPlacesStr = decPlacesField.getText();
					int newDecPlaces = 0;
					if (newDecPlacesStr != null && newDecPlacesStr.trim().length() > 0)
						newDecPlaces = Integer.parseInt(newDecPlacesStr);
					// Blank means 0. Decimals must be below the length: mapLength 8 allows 0 to 7,
					// and the message shows 7.
					if ((newDecPlaces >= newMapLength) || (newDecPlaces < 0)) {
						JOptionPane.showMessageDialog(this,
								m_bundle.getString("DecPlacesShouldBeInRange.txt")+" \""+Long.toString(newMapLength-1)+"\"", 
								ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
						return;
					}
					//
					// Make sure new curDecimals is lower than mapLength, if entered
					//
					String newCurDecimalsStr = curDecimalsField.getText();
					int newCurDecimals = 0;
					if (newCurDecimalsStr != null && newCurDecimalsStr.trim().length() > 0)
						newCurDecimals = Integer.parseInt(newCurDecimalsStr);
					// Same rule as decimal places, and it is checked even when the field is
					// disabled. Disabled fields were emptied, so they read as 0.
					if ((newCurDecimals >= newMapLength) || (newCurDecimals < 0)) {
						JOptionPane.showMessageDialog(this,
								m_bundle.getString("CurDecimalsShouldBeInRange.txt")+" \""+Long.toString(newMapLength-1)+"\"", 
								ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
						return;
					}
					String defStr = defValue.getText();

					boolean hasDef = defStr != null && defStr.trim().length() > 0;
					// -1 for both bounds is the "not defined" marker that the load code checks
					// before filling the min and max fields.
					if (!p.isNumericalField()) { // if not numerical, clear units and set min/max to -1
						p.setUnits("");
						p.setMaximum((double) -1);
						p.setMinimum((double) -1);
					} else {
						//
						// Get min, max and def values for numeric fields, make sure 
						// autofix can be set
						//
						String maxStr = maxValue.getText();
						String minStr = minValue.getText();
						// Blank bounds stay -1, the same "not defined" marker.
						double min = -1.0, max = -1.0;

						boolean hasMax = maxStr != null && maxStr.trim().length() > 0;
						if (hasMax)
							max = Double.parseDouble(maxStr);

						boolean hasMin = minStr != null && minStr.trim().length() > 0;
						if (hasMin)
							min = Double.parseDouble(minStr);

						boolean checkedAutoFix = autoFix.isSelected();
						if (checkedAutoFix) {
							// Auto-fix needs min, max and default all entered, with the default
							// inside min..max inclusive. For example, min 0, max 100 and default
							// 150 is rejected. The default is parsed as a number only on this
							// path.
							if (!hasMin || !hasMax || !hasDef) {
								JOptionPane.showMessageDialog(this, m_bundle.getString("AutoFixDataMissing.txt"),
										ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
								return;
							} else {
								double def = Double.parseDouble(defStr);

								if (def < min || def > max) {
									JOptionPane.showMessageDialog(this, m_bundle.getString("DefaultOutOfRange.txt"), 
											ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
									return;
								}
							}
						}
						p.setMaximum(max);
						p.setMinimum(min);
						p.setUnits(unitsValue.getText());
					}

					// These setters run only after the length, decimal and auto-fix checks pass.
					p.setReadOnly(readOnly.isSelected());
					p.setRequired(required.isSelected());
					p.setTransported(transport.isSelected());
					p.setNullable(nullable.isSelected());
					p.setAutoFix(autoFix.isSelected());
					p.setGroupSeed(groupSeed.isSelected());
					p.setInternal(internal.isSelected());
					if(PGMX_DEBUG){
						p.setPGMXCore(pgmxCore.isSelected());
						p.setPGMXTag(pgmxTagField.getText());
					}
					p.setMapDefault(defStr);

					// after validating numerical fields, read all others
					p.setLabel(labelValue.getText());
					p.setCategoryString(catTagsField.getText());
					p.setReadAuth(readAccessCB.getSelectedIndex());
					p.setWriteAuth(writeAccessCB.getSelectedIndex());
					p.setLookupTable(lkupTableText.getText());
					p.setLookupField(lkupFieldText.getText());
					p.setLookupFilter(lkupFilterText.getText());
					p.setMapLength(newMapLength);
					// Empty boxes offer no choice, so the stored values stay.
					if (copyFrom1CB.getItemCount() > 0) {
						p.setCopyFrom1((String) copyFrom1CB.getSelectedItem());
						p.setCopyFrom2((String) copyFrom2CB.getSelectedItem());
					}
					// null here makes an empty format box yield type 1.
					p.setDataFormat(getSelectedDataFormat(null));
					p.setDecimals(newDecPlaces);
					p.setCurrencyDecimals(newCurDecimals);
					p.setHiliteMode(getHiliteMode());
				}
				// This must be set before the dialog is hidden, because post() returns it as soon
				// as setVisible unblocks.
				okPressed = true; // to know if ok was pressed after returning from method
									// post
				setVisible(false); // to stop from showing it
				dispose(); // to release resources taken by the JDialog during construction
			} else if (e.getSource() == cancelButton) {
				okPressed = false; // to know if ok was pressed after returning from method
									// post
				setVisible(false); // to stop from showing it
				dispose(); // to release resources taken by the JDialog during construction
			} else if (e.getSource() == dataFormatCB) {
				Object o = databaseFieldList.getSelectedValue();
				// Without a selected field there is no value type to check, so the controls stay
				// as they are.
				if (o != null) {
					RSMObjectProperty p = (RSMObjectProperty) o;					
					updateDecimalControls(p);
				}
			}
		} catch (Exception ie) {
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

	// ///////////////////////////////////////
	// DOCUMENT LISTENERS
	// ///////////////////////////////////////
	
	public void changedUpdate(DocumentEvent evt) {
		updateHiliteComponentsForLkupChange();
		return;
	}

	public void insertUpdate(DocumentEvent evt) {
		updateHiliteComponentsForLkupChange();
		return;
	}

	public void removeUpdate(DocumentEvent evt) {
		updateHiliteComponentsForLkupChange();
		return;
	}
	
	private void updateHiliteComponentsForLkupChange() {
		if (p != null) {
			String tblText = lkupTableText.getText();
			String fldText = lkupFieldText.getText();
			// Either lookup text is enough to count as a lookup for highlighting, while
			// updateLookupFilter needs both.
			boolean hasLkup = (tblText != null && tblText.trim().length() > 0) 
				|| (fldText != null && fldText.trim().length() > 0);
			// This rebuilds the radio selection from the current choice, so a radio choice the user
			// made is kept across lookup edits.
			initHiliteComponents(p.getValueType(), hasLkup, getHiliteMode());
		}
		updateLookupFilter();
		return;
	}

	/**
	 * This is also 0 when no button is selected.
	 */
	private int getHiliteMode() {
		int hiliteMode = 0;
		if (hiliteModeCatRB.isSelected())
			hiliteMode = 1;
		else if (hiliteModeCntRB.isSelected())
			hiliteMode = 2;
		return hiliteMode;
	}
	
	private void updateLookupFilter() {
		String tblText = lkupTableText.getText();
		String fldText = lkupFieldText.getText();
		// The filter needs both table and field. Otherwise it is disabled and emptied, which also
		// wipes a filter loaded from an existing mapping.
		boolean hasLkup = (tblText != null && tblText.trim().length() > 0) 
			&& (fldText != null && fldText.trim().length() > 0);
			lkupFilterText.setEnabled(hasLkup);
		
		if (!hasLkup)
			lkupFilterText.setText("");
		
		return;
	}


	// ///////////////////////////////////////
	// KEYBOARD support
	// ///////////////////////////////////////

	// cKeyHandler is a class that initially listens for the key that makes the
	// window go away
	protected class cKeyHandler extends KeyAdapter {

		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode) {
			case KeyEvent.VK_ESCAPE:
				// Escape disposes without setting okPressed, so post() reports false.
				dispose();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Recursion is needed because key events reach only the focused component, not its parents.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
		Component[] aComps = container.getComponents();

		int nComps = aComps.length;

		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);

			if (aComps[iComp] instanceof Container) {
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		}
	}

	// /////////////////////////////////////
	// Populate
	// /////////////////////////////////////

	/*
	 * This function is intended to be used outside of this class to return the
	 * logical name entered in the dialog
	 */
	public String getLogicalName() throws Exception {
		return logicalNameValue.getText().trim();
	}

	/*
	 * This function is intended to be used outside of this class to return the
	 * database field selected in the JList
	 */
	public String getDatabaseField() throws Exception {
		// Requires a selection, since getSelectedValue returns null when there is none.
		return databaseFieldList.getSelectedValue().toString();
	}

	/*
	 * This function is intended to be used outside of this class to return the
	 * DatabaseField that will eventually be added to the object mapping
	 * window's JList
	 */
	public RSMObjectProperty getAddedDatabaseField() throws Exception {
		Object o = databaseFieldList.getSelectedValue();
		if (o == null) {
			JOptionPane.showMessageDialog(this, m_bundle.getString("DatabaseFieldMustBeSelected.txt"), 
					ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// The selected entry itself receives the name.
		RSMObjectProperty prop = (RSMObjectProperty) o;

		prop.setLogicalName(getLogicalName());
		return prop;
	}

	/*
	 * Implementation of ListSelectionListener
	 */

	public void valueChanged(ListSelectionEvent event) {
		// This runs for every selection event, including adjusting ones. It also runs once during
		// initComponents when an existing mapping is selected.
		int propType = 0;
		boolean hasLkup = false;
		int hMode = 0;
		Object o = databaseFieldList.getSelectedValue();
		p = null;

		if (o != null) {
			p = (RSMObjectProperty) o;
			updateDecimalControls(p);

			typeOfField.setText(ClientUtils.getDatabaseFieldTypeName(p.getType()));
			switch (p.getType()) {
			case RSMConstants.STRING_TYPE:
			case RSMConstants.BIG_STRING_TYPE:
				maxValue.setEnabled(false);
				minValue.setEnabled(false);
				unitsValue.setEnabled(false);
				dataFormatCB.setEnabled(false);
				break;
			default:
				maxValue.setEnabled(true);
				minValue.setEnabled(true);
				unitsValue.setEnabled(true);
				dataFormatCB.setEnabled(true);
				break;
			}
			// the default value can only be edited for nullable fields
			defValue.setEnabled(p.getNullable()); 
			// The nullable box is display-only; defValue editability follows its value instead.
			nullable.setEnabled(false);
			
			//Read-only option
			{
				readOnly.setSelected(p.isReadOnly());
			}
			//Required option
			{
				required.setSelected(p.isRequired());
			}
			//Transport option
			{
				transport.setSelected(p.isTransported());
			}
			
			if(PGMX_DEBUG){
				pgmxCore.setSelected(p.getPGMXCore());
				pgmxTagField.setText(p.getPGMXTag());
			}
			
			nullable.setSelected(p.getNullable());
			autoFix.setSelected(p.getAutoFix());
			internal.setSelected(p.isInternal());
			groupSeed.setSelected(p.getGroupSeed());
			initMapLength(p);
			initMapDefault(p);
			copyFrom1CB.removeAllItems();
			copyFrom2CB.removeAllItems();
			populateCopyFromCB(p);
			copyFrom1CB.setSelectedItem(p.getCopyFrom1());
			copyFrom2CB.setSelectedItem(p.getCopyFrom2());
			setSelectedDataFormat(p);
			setDecPlacesField(p);
			setCurDecimalsField(p);
			if (p.getMaximum() != -1.0 || p.getMinimum() != -1.0) {
				maxValue.setText(Double.toString(p.getMaximum()));
				minValue.setText(Double.toString(p.getMinimum()));
			}
			unitsValue.setText(p.getUnits());
			// Setting these texts fires the document listeners, which read p. p is assigned above,
			// so those listeners see the new selection.
			lkupTableText.setText(p.getLookupTable() != null ? p.getLookupTable() : "");
			lkupFieldText.setText(p.getLookupField() != null ? p.getLookupField() : "");
			lkupFilterText.setText(p.getLookupFilter() != null ? p.getLookupFilter() : "");
			
			// For the object types that support transport, allow the user to
			// transport the field unless it is a roll up maintenance table
			if (rsmObjectType == RSMConstants.PLANOGRAM || rsmObjectType == RSMConstants.FIXTURE || rsmObjectType == RSMConstants.FIXTURE_SPEC
					|| rsmObjectType == RSMConstants.SUBFIXTURE || rsmObjectType == RSMConstants.SUBFIXTURE_SPEC || rsmObjectType == RSMConstants.PRODUCT ) {
				// Tables whose name contains "roll" lock read-only, required and transport. "mast"
				// tables lock only transport, and only for object types 9 and 10.
				if(p.getTable().indexOf("roll")!=-1){//level roll maintenance
					readOnly.setEnabled(false);
					required.setEnabled(false);
					transport.setEnabled(false);
				}
				else if(p.getTable().indexOf("mast")!=-1 && (rsmObjectType == RSMConstants.FIXTURE || rsmObjectType == RSMConstants.SUBFIXTURE)){//master table
					readOnly.setEnabled(true);
					required.setEnabled(true);
					transport.setEnabled(false);
				}
				else{
				readOnly.setEnabled(true);
				required.setEnabled(true);
				transport.setEnabled(true);
				}//endelse
			} else {
				/*
				 * Transport not supported for this object type, disable transport
				 */
				transport.setEnabled(false);
				transport.setSelected(false);
			}


			/*
			 * Category Tags
			 */
			catTagsField.setText(p.getCategoryString());
			
			if (mappingToEdit == null){ // when adding a new mapping, prepopulate the field name with the database variable name
				logicalNameValue.setText(p.getVariable());
			}

			propType = p.getValueType();
			// Here only the table counts, and it must be non-blank. The typing path
			// instead needs a non-blank table or field.
			hasLkup = p.getLookupTable() != null && p.getLookupTable().trim().length() > 0;
			hMode = p.getHiliteMode();
		} else {
			typeOfField.setText(m_bundle.getString("NoSelection.txt"));
		}
		
		// lastly, update window components related to highlighting
		initHiliteComponents(propType, hasLkup, hMode);
	}
	
	/**
	 * Besides returning, this stores decProp, selFmt, curFmt and decFmt in fields.
	 * updateDecimalControls reads curFmt right after the call, so the two must stay in that order.
	 * Decimal places need value type 2 together with a decimal or currency format.
	 */
	private boolean canHaveDecimals(RSMObjectProperty p){		
		decProp = (p.getValueType() == RSMConstants.DECIMAL_TYPE);
		selFmt = getSelectedDataFormat(p);
		curFmt = (selFmt == 4 || selFmt == 18
				 || selFmt == 17
				 || selFmt == 19);			
		decFmt = (selFmt == 5 || selFmt == 21
				 || selFmt == 6
				 || selFmt == 16
				 || selFmt == 10 || selFmt == 11
				 || selFmt == 12 || selFmt == 15
				 || selFmt == 14 || selFmt == 15);
		
		canHaveDecimals = (decProp && (decFmt || curFmt));
		return canHaveDecimals;
	}
	
	private void updateDecimalControls(RSMObjectProperty p){
		if (canHaveDecimals(p)) {
			this.decPlacesLabel.setEnabled(true);
			this.decPlacesField.setEnabled(true);
		} else{
			this.decPlacesLabel.setEnabled(false);
			this.decPlacesField.setEnabled(false);
			// Emptied so that the OK handler reads 0 for a disabled field.
			this.decPlacesField.setText("");
		}			
		// Currency decimals depend only on the format, not on the value type.
		if (this.curFmt) {
			this.curDecimalsLabel.setEnabled(true);
			this.curDecimalsField.setEnabled(true);
		} else {
			this.curDecimalsLabel.setEnabled(false);
			this.curDecimalsField.setEnabled(false);
			this.curDecimalsField.setText("");
		}
	}
	
	private void populateDataFormatCB(RSMObjectProperty op){		
		// TreeMap iterates in key order, so formats appear sorted by name. Items are appended, so
		// this must run only once.
		TreeMap fm = RSMUtils.getFmtMap();
		Set entries = fm.entrySet();
	    Iterator it = entries.iterator();
	    while (it.hasNext()) {
	      Map.Entry pair = (Map.Entry)it.next();
	      String fmtName = (String)pair.getKey();	    
	      dataFormatCB.addItem(fmtName);
	    }
	    // When adding a mapping, format type 1 is preselected.
	    if (op != null)
	    	setSelectedDataFormat(op);
	    else
	    	setSelectedFormatType(1);
	}
	
	private void setSelectedDataFormat(RSMObjectProperty op){
		int fmtType = op.getDataFormat();
		setSelectedFormatType(fmtType);
	}

	private void setSelectedFormatType(int fmtType) {
		String fmtName = RSMUtils.getFormatName(fmtType);
		// An unknown type leaves the current selection as it is.
		if (fmtName != null)
			dataFormatCB.setSelectedItem(fmtName);
	}
	
	/**
	 * If nothing is selected, for example while the box is still empty, this falls back to p's
	 * stored format, or to 1 when p is null.
	 */
	private int getSelectedDataFormat(RSMObjectProperty p){
		String selFmt = (String)dataFormatCB.getSelectedItem();
		if (selFmt == null) {
			if (p != null)
				return p.getDataFormat();
			else return 1;
		}
		return RSMUtils.GetFormatType(selFmt, false);
	}
	
	private void setDecPlacesField(RSMObjectProperty op){ 
		String decPlacesStr = "";
		// Zero or negative counts show as blank, which the OK handler reads back as 0.
		if (op != null && op.getDecimals() > 0)
			decPlacesStr = Integer.toString(op.getDecimals());
		this.decPlacesField.setText(decPlacesStr);		
	}
	
	private void setCurDecimalsField(RSMObjectProperty op){ 
		String curDecimalsStr = "";
		if (op != null && op.getCurrencyDecimals() > 0)
			curDecimalsStr = Integer.toString(op.getCurrencyDecimals());
		this.curDecimalsField.setText(curDecimalsStr);		
	}
	
}
