/*
 * Modal Swing dialog that creates a new calculated property mapping (an RSMObjectProperty) for one
 * object type, or edits an existing one. The constructors build and lay out every control in
 * initComponents and fill the database field list from the server's possible properties, leaving
 * out fields already used by other mappings and some field types. When a mapping is passed for
 * editing, its values are preloaded. Selecting a field, changing the format, toggling storedCheck
 * and leaving the calculation area reach valueChanged, actionPerformed and focusLost, which keep
 * the length, decimal, format and highlighting controls in step through shared scratch fields.
 * Callers invoke post(), which blocks until the dialog closes, and when it returns true they read
 * the result from getCalculation().
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;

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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog registers itself as the listener for its own buttons, combo box, list and calculation
 * area, so actionPerformed, valueChanged and focusLost tell the sources apart by comparing the
 * event source against these fields.
 */
public class NewCalculationDialog extends JDialog implements ActionListener, ListSelectionListener, FocusListener {
	private static final long serialVersionUID = 1L;

	private JLabel  				databaseFieldLabel 							= null;
	private JList   				databaseFieldList  			  				= null;
	private JScrollPane 			databaseFieldScrollPane     				= null;
	private JLabel  				mapLengthLabel                           	= null;
	private JTextField  			mapLengthField                              = null;
	private JLabel  				typeOfField 								= null;
	
	private JTextArea 				calcArea;
	private JLabel    				calcLabel;
	private JScrollPane 			calcScrollPane 			  					= null;
	private JLabel    				logicalNameLabel 							= null;
	private JTextField 				logicalNameValue 			  				= null;
	private JLabel    				unitsLabel 									= null;
	private JTextField 				unitsValue 									= null;
	private JLabel    				labelLabel 									= null;
	private JTextField 				labelValue 									= null;
	private JLabel    				catTagsLabel 								= null;
	private JTextField 				catTagsField 								= null;

	private JCheckBox 				aggrCheck  									= null;
	private JCheckBox 				groupSeedCheck  								= null;
	private JCheckBox 				storedCheck     							= null;
	
	/**
	 * Candidate database fields behind databaseFieldList. populateDatabaseFieldsVector replaces
	 * the initial empty vector with the filtered server list, and initComponentsForStoredAttribute
	 * looks up the edited mapping's index in it.
	 */
	Vector m_databaseFields                                              	= new Vector();


	private JButton okButton                                                = null;
	private JButton cancelButton                                            = null;
	private JPanel buttonPanel                                              = null;

    /**
     * Only the OK path sets this, after every check passes. Cancel sets it false, and Escape and
     * closing the window leave it false, so post() reports false for all of them.
     */
    boolean okPressed = false;
    JDialog parent = null;
    private int rsmObjectType = -1;
    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
    private RSMServer rsmServer = null;
    /**
     * Mappings already defined for this object type. They are used to hide database fields that
     * are already mapped and to reject duplicate logical names.
     */
    private List mappingObjects = null;
    
	/**
	 * In edit mode this is the mapping being edited. After a successful OK it holds the property
	 * that was filled in, which getCalculation() returns; for a new mapping it stays null until
	 * then.
	 */
	private RSMObjectProperty mappingToEdit                                 = null;
  /**
   * Calculation text captured at construction. It is compared case-insensitively on OK and in
   * focusLost to decide whether the calculation type must be worked out again.
   */
  private String oldCalc = null;
  /**
   * Field most recently selected in the list. valueChanged stores it so that focusLost can read
   * its value type when storedCheck is ticked.
   */
  private RSMObjectProperty selectedProperty = null;
	
	private JLabel readAccessLabel                                          = null;
	private JComboBox readAccessCB                                          = null;

    private JLabel formatLabel                  			= null; 
    private JComboBox dataFormatCB                          = null;
    private JLabel decPlacesLabel                 			= null;
    private JTextField decPlacesField                      	= null;
    private JLabel curDecimalsLabel                 			= null;
    private JTextField curDecimalsField                      	= null;

	  /**
	   * Scratch results written by canHaveDecimals. updateDecimalControls reads curFmt right after
	   * calling it, so that call must come first.
	   */
	  private boolean decProp = false;
	  private int selFmt = 1;
	  private boolean curFmt = false;
	  private boolean decFmt = false;
	  private boolean canHaveDecimals = false;

    private JPanel hilitePanel              = null;
    private JRadioButton hiliteModeCatRB    = null;
    private JRadioButton hiliteModeCntRB    = null;
    private JRadioButton hiliteModeNonRB    = null;

    /**
     * Builds the dialog for a new mapping. Because mappingToEdit stays null, every control starts
     * empty and storedCheck stays editable.
     */
    public NewCalculationDialog(Dialog parent, RSMServer server, int rsmObjectType, List mappingObjects) throws Exception {
        super(parent, true);
        this.rsmObjectType = rsmObjectType;
        this.mappingObjects = mappingObjects;
        this.rsmServer = server;
        
        // Must run before addKeyListeners and pack, because both of them walk through or size the
        // components this call creates.
        initComponents();

        // Pressing Enter in any field fires okButton, so it runs the same validation as a click.
        getRootPane().setDefaultButton(okButton);
        
        setResizable(false);
        addKeyListeners(this, new cKeyHandler());
        // pack sets the dialog's real size, which the centering arithmetic below needs.
        pack();
        // Put us in the center of the parent.
        Point start = parent.getLocation();
        Dimension screenSize = parent.getSize();
        Dimension size = this.getSize();
        // Centers the dialog on its parent. Example: a parent at (100,50) sized 800x600 with a
        // 400x300 dialog gives (100+400-200, 50+300-150) = (300,200).
        this.setLocation(start.x + (screenSize.width/2) - (size.width/2), start.y + (screenSize.height/2) - (size.height/2));
    }
	/**
	 * Edit variant of the constructor. The logical name becomes read-only and the stored flag is
	 * fixed.
	 */
	public NewCalculationDialog(Dialog parent, RSMServer server, int rsmObjectType, List mappingObjects, RSMObjectProperty mappingToEdit) throws Exception {
		super(parent, true);
		this.rsmObjectType = rsmObjectType;
		this.mappingObjects = mappingObjects; 
		this.mappingToEdit = mappingToEdit;
		// oldCalc is captured before initComponents fills calcArea, so later edits to the text can
		// be detected.
		if ( this.mappingToEdit != null)
			oldCalc = mappingToEdit.getCalculation();
        this.rsmServer = server;

        initComponents();

      getRootPane().setDefaultButton(okButton);

        setResizable(false);
        addKeyListeners(this, new cKeyHandler());
        pack();
        // Put us in the center of the parent.
        Point start = parent.getLocation();
        Dimension screenSize = parent.getSize();
        Dimension size = this.getSize();
        this.setLocation(start.x + (screenSize.width/2) - (size.width/2), start.y + (screenSize.height/2) - (size.height/2));
	}
    /**
     * A map length of zero or less falls back to the database length. Example: mapLength 0 and
     * length 12 put "12" in the field.
     */
    private void initMapLength( RSMObjectProperty prop) {
        long mapLength = prop.getMapLength();
	if ( mapLength <= 0)
		mapLength = prop.getLength();
        mapLengthField.setText( Long.toString( mapLength));
    }

	private void initComponents() throws Exception {
		GridBagConstraints gbc = new GridBagConstraints();

		if (null!=mappingToEdit) {
			setTitle(m_bundle.getString("EditCalcMapping.txt"));
		}
		else {
			setTitle(m_bundle.getString("AddCalcMapping.txt"));
		}

		// Closing the window only disposes, so okPressed keeps its false value and post() reports
		// a cancel.
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				 dispose();
			}
		} );
		
		typeOfField                = new JLabel("");
		
		logicalNameLabel		   = new JLabel(m_bundle.getString("LogicalNameColon.txt"));
		logicalNameValue           = new JTextField(20);
		
		unitsLabel                 = new JLabel(m_bundle.getString("UnitsColon.txt"));
		unitsValue                 = new JTextField(20);

        labelLabel			       = new JLabel(m_bundle.getString("LabelColon.txt"));
        labelValue                 = new JTextField(20);

        catTagsLabel		   	   = new JLabel(m_bundle.getString("CategoryTagsColon.txt"));
        catTagsField			   = new JTextField(40);

        calcLabel			       = new JLabel(m_bundle.getString("CalcColon.txt"));
        calcArea                   = new JTextArea();

        formatLabel			       	= new JLabel(m_bundle.getString("FormatColon.txt"));
        dataFormatCB 					= new JComboBox();

		aggrCheck                  = new JCheckBox(m_bundle.getString("Aggregate.txt"));
		groupSeedCheck                  = new JCheckBox(m_bundle.getString("GroupSeed.txt"));
		storedCheck                = new JCheckBox(m_bundle.getString("Stored.txt"));
		readAccessLabel                  = new JLabel(m_bundle.getString("ReadAccessLevelColon.txt"));
		readAccessCB                  = new JComboBox();
		readAccessCB.addItem( m_bundle.getString("VendorReviewer.txt"));
		readAccessCB.addItem( m_bundle.getString("VendorContributor.txt"));
		readAccessCB.addItem( m_bundle.getString("Store.txt"));
		readAccessCB.addItem( m_bundle.getString("Retailer.txt"));
		readAccessCB.addItem( m_bundle.getString("Admin.txt"));

        mapLengthLabel                 	= new JLabel(m_bundle.getString("LengthColon.txt"));
        mapLengthField                     = new JTextField("");

        decPlacesLabel			       	= new JLabel(m_bundle.getString("DecimalPlacesColon.txt"));
        decPlacesField 	            		= new JTextField("");

        curDecimalsLabel			       	= new JLabel(m_bundle.getString("CurrencyDecimalsColon.txt"));
        curDecimalsField 	            		= new JTextField("");
        
    		databaseFieldLabel		   = new JLabel(m_bundle.getString("DatabaseFieldColon.txt"));
    		// Must run before the JList is built, because the list is created from this vector.
    		populateDatabaseFieldsVector();
    		databaseFieldList          = new JList(m_databaseFields);
    		databaseFieldList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
    		
    		databaseFieldScrollPane = new JScrollPane( databaseFieldList);
            // The listeners are registered before the presets below, so any selection or format
            // change made during the rest of initialisation also runs valueChanged or
            // actionPerformed.
            databaseFieldList.addListSelectionListener( this);
            dataFormatCB.addActionListener(this);
        	calcArea.addFocusListener( this);

        hiliteModeCatRB = new JRadioButton( m_bundle.getString("Categorical.txt"));
        hiliteModeCntRB = new JRadioButton( m_bundle.getString("Continuous.txt"));
        hiliteModeNonRB = new JRadioButton( m_bundle.getString("None.txt"));

        ButtonGroup hiliteModeGrp = new ButtonGroup();
        hiliteModeGrp.add( hiliteModeCatRB);
        hiliteModeGrp.add( hiliteModeCntRB);
        hiliteModeGrp.add( hiliteModeNonRB);
        hilitePanel = new JPanel();
        Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border hiliteModeBorder = BorderFactory.createTitledBorder(etchedBorder, m_bundle.getString("HighlightingMode.txt"));
        hilitePanel.setBorder(hiliteModeBorder);
        hilitePanel.setLayout( new GridLayout(3,1));
        hilitePanel.add(hiliteModeCatRB);
        hilitePanel.add(hiliteModeCntRB);
        hilitePanel.add(hiliteModeNonRB);

        // Defaults for a new mapping. With propType 0, initHiliteComponents takes its default
        // branch and disables all three highlighting buttons until a field is chosen or the
        // calculation area loses focus.
        boolean stored = false;
        int propType = 0;
        int hMode = 0;
        
    		if (null != mappingToEdit) {
    		    logicalNameValue.setEnabled( false);
    		    logicalNameValue.setText( mappingToEdit.getLogicalName());
    		    
    		    unitsValue.setText( mappingToEdit.getUnits());
    		    labelValue.setText( mappingToEdit.getLabel());
    		    catTagsField.setText( mappingToEdit.getCategoryString());
    		    
    		    calcArea.setText( mappingToEdit.getCalculation());
    		    aggrCheck.setSelected( mappingToEdit.isAggregrateCalculation());
    		    groupSeedCheck.setSelected( mappingToEdit.getGroupSeed());

 		        String fieldName = mappingToEdit.getVariable();
                            // An existing mapping counts as stored when it has a non-blank
                            // variable.
                            stored = fieldName != null && fieldName.trim().length() > 0;
                            
                    // The format combo is still empty at this point, so setSelectedDataFormat
                    // finds no matching item. updateDecimalControls then falls back to the
                    // mapping's own format through getSelectedDataFormat.
                    setSelectedDataFormat( mappingToEdit);
                    initMapLength( mappingToEdit);
                    updateDecimalControls( mappingToEdit);
         		    
     		        // getReadAuth() is used directly as an index into the five entries added
     		        // above, and on OK setReadAuth stores the selected index back, so stored
     		        // values are 0 to 4.
     		        readAccessCB.setSelectedIndex( mappingToEdit.getReadAuth());

        		    propType = mappingToEdit.getValueType();
                hMode = mappingToEdit.getHiliteMode();
    		}

        initHiliteComponents( propType, hMode);
        // Runs after the edit block. Selecting the mapping's format here is what actually sets the
        // combo for an edited mapping.
        populateDataFormatCB( mappingToEdit);       
	      // Writes the stored decimals after updateDecimalControls has run, so an edited mapping's
	      // values show even if that call cleared the fields.
	      setDecPlacesField( mappingToEdit);
	      setCurDecimalsField( mappingToEdit);
		    // Runs last among the presets because it may select a list entry. That fires
		    // valueChanged, which overwrites units, tags, length, format and decimals from the
		    // selected field.
		    initComponentsForStoredAttribute( stored);
		    
		    calcScrollPane = new JScrollPane( calcArea);
		    calcScrollPane.setPreferredSize( new Dimension( 300, 100));

		    okButton = new JButton(ClientUtils.okString());
		    cancelButton = new JButton(ClientUtils.cancelString());
		    
		    buttonPanel = new JPanel();
		    
		    // Gives both buttons the larger preferred size, so they look the same width whichever
		    // label is longer.
		    Dimension ok_dim = okButton.getPreferredSize();
		    Dimension cancel_dim = cancelButton.getPreferredSize();
		    if (ok_dim.getWidth() > cancel_dim.getWidth())
		        cancelButton.setPreferredSize(ok_dim);
		    else
		        okButton.setPreferredSize(cancel_dim);
		
		    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		    buttonPanel.add(okButton);
		    buttonPanel.add(cancelButton);
		    
		    // The grid has two halves: columns 0 to 2 on the left and 3 to 5 on the right. The
		    // calculation, category tags and button rows span all six columns.
		    getContentPane().setLayout(new GridBagLayout());
		    
		    // logicalNameLabel
		    gbc.fill = GridBagConstraints.BOTH;
		    gbc.gridwidth = 1;
		    gbc.gridheight = 1;
		    gbc.insets = new Insets(12, 5, 0, 5);
		    gbc.gridx = 0;
		    gbc.gridy = 0;
		    getContentPane().add(logicalNameLabel, gbc);
		    
		    // logicalNameValue
		    gbc.gridwidth = 3;
		    gbc.gridheight = 1;
		    gbc.insets = new Insets( 0, 5, 5, 5);
		    gbc.gridx = 0;
		    gbc.gridy = 1;
		    getContentPane().add( logicalNameValue, gbc);
		    
        // databaseFieldLabel
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.gridx = 0;
        gbc.gridy = 2;
        getContentPane().add(databaseFieldLabel, gbc);
        
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.gridx = 1;
        gbc.gridy = 2;
        getContentPane().add(typeOfField, gbc);

        // databaseFieldScrollPane
        gbc.gridwidth = 3;
        gbc.gridheight = 7;
        gbc.insets = new Insets( 0, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 3;
        getContentPane().add(databaseFieldScrollPane, gbc);

        // readAccessLabel
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 0, 5, 0, 5);
        gbc.gridx = 0;
        gbc.gridy = 10;
        getContentPane().add(readAccessLabel, gbc);

        // readAccessCB
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 0, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 11;
		getContentPane().add( readAccessCB, gbc);

        // labelLabel
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 12, 5, 0, 5);
        gbc.gridx = 3;
        gbc.gridy = 0;
        getContentPane().add(labelLabel, gbc);
        
        // labelValue
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 0, 5, 5, 5);
        gbc.gridx = 3;
        gbc.gridy = 1;
        getContentPane().add( labelValue, gbc);

        // formatLabel
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 0, 5, 0, 5);
        gbc.gridx = 3;
        gbc.gridy = 2;
        getContentPane().add(formatLabel, gbc);

        // dataFormatCB
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 0, 5, 5, 5);
        gbc.gridx = 3;
        gbc.gridy = 3;
        getContentPane().add( dataFormatCB, gbc);

        // mapLengthLabel
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 5, 5, 0, 5);
        gbc.gridx = 3;
        gbc.gridy = 4;
        getContentPane().add(mapLengthLabel, gbc);

        // mapLengthField
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 0, 5, 5, 5);
        gbc.gridx = 3;
        gbc.gridy = 5;
        getContentPane().add( mapLengthField, gbc);
        
        // decPlacesLabel
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 0, 5, 0, 5);
        gbc.gridx = 3;
        gbc.gridy = 6;
        getContentPane().add(decPlacesLabel, gbc);

        // decPlacesField
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 0, 5, 5, 5);
        gbc.gridx = 3;
        gbc.gridy = 7;
        getContentPane().add( decPlacesField, gbc);
        
        // curDecimalsLabel
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 0, 5, 0, 5);
        gbc.gridx = 3;
        gbc.gridy = 8;
        getContentPane().add(curDecimalsLabel, gbc);

        // curDecimalsField
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 0, 5, 5, 5);
        gbc.gridx = 3;
        gbc.gridy = 9;
        getContentPane().add( curDecimalsField, gbc);
        
        // unitsLabel
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets( 0, 5, 0, 5);
        gbc.gridx = 3;
        gbc.gridy = 10;
        getContentPane().add(unitsLabel, gbc);
		    
		    // unitsValue
		    gbc.gridwidth = 3;
		    gbc.gridheight = 1;
		    gbc.insets = new Insets(0, 5, 5, 5);
		    gbc.gridx = 3;
		    gbc.gridy = 11;
		    getContentPane().add(unitsValue, gbc);
		    
		    // calcLabel
		    gbc.gridwidth = 1;
		    gbc.gridheight = 1;
		    gbc.insets = new Insets( 0, 5, 0, 5);
		    gbc.gridx = 0;
		    gbc.gridy = 12;
		    getContentPane().add(calcLabel, gbc);
		    
		    // calcScrollPane
		    gbc.gridwidth = 6;
		    gbc.gridheight = 1;
		    gbc.insets = new Insets(0, 5, 5, 5);
		    gbc.gridx = 0;
		    gbc.gridy = 13;
		    getContentPane().add(calcScrollPane, gbc);

		    // catTagsLabel
	        gbc.gridwidth = 1;
	        gbc.gridheight = 1;
	        gbc.insets = new Insets( 0, 5, 0, 5);
	        gbc.gridx = 0;
	        gbc.gridy = 14;
	        getContentPane().add(catTagsLabel, gbc);
	        
	        // catTagsField
	        gbc.gridwidth = 6;
	        gbc.gridheight = 1;
	        gbc.insets = new Insets(0, 5, 5, 5);
	        gbc.gridx = 0;
	        gbc.gridy = 15;
	        getContentPane().add(catTagsField, gbc);
		    
		    // aggrCheck
		    gbc.gridwidth = 1;
		    gbc.gridheight = 1;
		    gbc.insets = new Insets(0, 0, 0, 0);
		    gbc.gridx = 0;
		    gbc.gridy = 16;
		    getContentPane().add(aggrCheck, gbc);

		    // groupSeedCheck, only for object types 11 and 12
		    if( rsmObjectType == RSMConstants.PRODUCT || rsmObjectType == RSMConstants.PRODUCT_SPEC) {
		    	gbc.gridwidth = 1;
		    	gbc.gridheight = 1;
		    	gbc.insets = new Insets(0, 0, 0, 0);
		    	gbc.gridx = 0;
		    	gbc.gridy = 17;
		    	getContentPane().add(groupSeedCheck, gbc);
		    }
		    
		    // storedCheck
		    gbc.gridwidth = 1;
		    gbc.gridheight = 1;
		    gbc.insets = new Insets(0, 0, 0, 0);
		    gbc.gridx = 1;
		    gbc.gridy = 16;
		    getContentPane().add(storedCheck, gbc);

		    // hilitePanel
        gbc.gridwidth = 3;
        gbc.gridheight = 4;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 3;
        gbc.gridy = 16;
        // The highlighting panel fills rows 16 to 19, which is why the button panel sits at row
        // 21.
        getContentPane().add(hilitePanel, gbc);

		    // buttonPanel
		    gbc.gridwidth = 6;
		    gbc.gridheight = 1;
		    gbc.insets = new Insets(10, 5, 5, 5);
		    gbc.gridx = 0;
		    gbc.gridy = 21;
		    getContentPane().add(buttonPanel, gbc);

		    storedCheck.addActionListener(this);
		    okButton.addActionListener(this);
		    cancelButton.addActionListener(this);
    }

    /**
     * Selects the radio button for hMode (1 Categorical, 2 Continuous, 0 None), then enables only
     * the modes that fit propType. Example: a DECIMAL_TYPE property saved with mode 1 shows
     * Categorical selected but disabled.
     */
    private void initHiliteComponents( int propType, int hMode) {

      int hiliteMode = hMode;

      hiliteModeCatRB.setSelected( false);
      hiliteModeCntRB.setSelected( false);
      hiliteModeNonRB.setSelected( false);

      if( hiliteMode == 1) {
          hiliteModeCatRB.setSelected( true);
      }
      else if( hiliteMode == 2) {
          hiliteModeCntRB.setSelected( true);
      }
      else if( hiliteMode == 0) {
          hiliteModeNonRB.setSelected( true);
      }

      // Enable only the highlighting modes that fit the value type
      switch( propType) {
          case RSMConstants.STRING_TYPE:
          case RSMConstants.BIG_STRING_TYPE:
              hiliteModeCatRB.setEnabled( true);
              hiliteModeCntRB.setEnabled( false);
              hiliteModeNonRB.setEnabled( true);
              break;
          case RSMConstants.DECIMAL_TYPE:
              hiliteModeCatRB.setEnabled( false);
              hiliteModeCntRB.setEnabled( true);
              hiliteModeNonRB.setEnabled( true);
              break;
          case RSMConstants.INTEGER_TYPE:
              hiliteModeCatRB.setEnabled( true);
              hiliteModeCntRB.setEnabled( true);
              hiliteModeNonRB.setEnabled( true);
              break;
          // Any other type, including the 0 used when nothing is known yet, disables all three
          // buttons.
          default:
              hiliteModeCatRB.setEnabled( false);
              hiliteModeCntRB.setEnabled( false);
              hiliteModeNonRB.setEnabled( false);
      }
    }

    /**
     * Re-evaluates which modes are enabled for a new type while keeping the user's current choice,
     * read back through getHiliteMode.
     */
    private void initHiliteComponents( int propType) {

        int hMode = getHiliteMode();

        initHiliteComponents( propType, hMode);
    }

  /**
   * Applies the stored flag to the checkbox and the field list. When stored, it selects a list
   * entry; otherwise it clears the selection and shows the no-selection text.
   */
  private void initComponentsForStoredAttribute( boolean stored) {
      storedCheck.setSelected( stored);
      storedCheck.setEnabled( mappingToEdit == null); // make it uneditable for existing mapping

      // The field list can only be changed for a new stored mapping. An edited stored mapping
      // keeps its field, shown but disabled.
      boolean enableFieldSelection = false;
      if( mappingToEdit == null) {
          enableFieldSelection = stored;
      }

      databaseFieldScrollPane.setEnabled( enableFieldSelection);
      databaseFieldList.setEnabled( enableFieldSelection);

		  if (stored) {
		        int idx = 0;
		        if( mappingToEdit != null) {
              // Looks up the edited mapping's own entry, which populateDatabaseFieldsVector put
              // back into the list, and falls back to the first row if it is not found. On an
              // empty list, JList ignores the index.
              idx = mappingToEdit.findPropertyWithSameDBField( m_databaseFields);
              if( idx == -1) {
                  idx = 0;
              }
          }
		        
		        databaseFieldList.setSelectedIndex( idx);
	            databaseFieldList.ensureIndexIsVisible( idx);
		        
		    	}
		    else {
            // If a row was selected, clearing it fires valueChanged. For a new mapping that
            // empties the logical name and the length.
            databaseFieldList.clearSelection();
            typeOfField.setText( m_bundle.getString("NoSelection.txt"));
		    }
  }

  /**
   * populateDatabaseFieldsVector(): Populates the database fields list box.
   * 
   * @throws Exception
   */
  private void populateDatabaseFieldsVector() throws Exception
  {
      try
      {
          boolean needSort = false;
          
          m_databaseFields = this.rsmServer.getObjectManager().
            getPossibleProperties(this.rsmObjectType);

          // Walks backwards so that removing index i never shifts entries that have not been
          // visited yet.
          for (int i=m_databaseFields.size()-1; i>=0; i--)
          {
              RSMObjectProperty prop =
                (RSMObjectProperty) m_databaseFields.get(i);

              // Drops any field that another mapping already uses.
              if (-1 != prop.findPropertyWithSameDBField(this.mappingObjects))
              {
                  boolean isCurrentlyEdited =
                    ( (null!=this.mappingToEdit) &&
                      (prop.sameDatabaseField(this.mappingToEdit)) ) ? true : false;
                  
                  m_databaseFields.remove(i);
                                    
                  // The edited mapping's own field is kept by putting mappingToEdit itself in its
                  // place, so that selecting the entry later edits that object. It is appended
                  // past the loop's position, so the loop does not check it again.
                  if (isCurrentlyEdited)
                  {
                      m_databaseFields.add( this.mappingToEdit);
                      needSort = true;
                  }
              }
              else if (prop.getType() == RSMConstants.DATE_TYPE)
              {
                  // Filter out fields of type 4 from the list of fields
                  //   that can be retrieved from the database.
                  m_databaseFields.remove(i);
              }
              else if ((prop.getType() == RSMConstants.STRING_TYPE) ||
            		  	  (prop.getType() == RSMConstants.BIG_STRING_TYPE))
              {
            	// Filter out fields of types 1 and 5 from the list of fields
              	//   that can be retrieved from the database.
              	m_databaseFields.remove(i);
              }
          }

          if (needSort)
          {
              // Restores list order after the append. The elements must be mutually Comparable for
              // this sort to work.
              Collections.sort(m_databaseFields);
          }
      }
      catch (Exception e)
      {
          // Passes the failure on unchanged to the constructor's caller.
          throw e;
      }
  }
  
  /**
   * Returns true if user selects the OK button. Else, false.
   **/
  public boolean post() {
      // The dialog is modal, so this blocks until OK, Cancel, Escape or closing the window hides
      // it.
      setVisible(true);
      return okPressed;
  }

  /**
   * Compares the name case-insensitively with every existing mapping. A match is allowed only when
   * editing and the match has the same table and variable as mappingToEdit. For example, renaming
   * to "SALES" fails if another mapping with a different variable is called "Sales".
   */
  private boolean nameUnique( String name) {
	  for( int i=0; i < mappingObjects.size(); i++) {
		  RSMObjectProperty prop = (RSMObjectProperty)mappingObjects.get(i);
		  if( name.equalsIgnoreCase( prop.getLogicalName())) {
			  if( mappingToEdit == null)
				  return false;
			  
			  boolean isCurrentlyEdited = mappingToEdit.getTable().equalsIgnoreCase( prop.getTable()) && mappingToEdit.getVariable().equalsIgnoreCase( prop.getVariable());
			  if( isCurrentlyEdited == false)
				  return false;
		  }
	  }
	  
	  return true;
  }

  /**
   * Requires a letter or underscore first, then up to 31 letters, digits or underscores, so names
   * run 1 to 32 characters. "_tot2" passes, while "2tot" and any 33-character name fail.
   */
  private boolean validSASName( String name) {
	  Pattern  SASNAME = Pattern.compile("^[a-zA-Z_][a-zA-Z_0-9]{0,31}$");
	  return SASNAME.matcher( name).matches();
  }
 
  public void actionPerformed(ActionEvent e) {
	  // Any exception, including a number that fails to parse, is caught below and shown with
	  // postExceptionDialog, and the dialog stays open.
	  try {
          RSMObjectManager om = this.rsmServer.getObjectManager();
	      if (e.getSource() == okButton) {
		        // The checks run in this order and stop at the first failure: name present,
		        // unique, valid form, calculation present, length, decimal places, currency
		        // decimals, and then the field for a stored mapping.
		        String name = logicalNameValue.getText().trim();
		        if (name.length() == 0) {
		            JOptionPane.showMessageDialog(this, m_bundle.getString("LogicalNameRequired.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
		            return;
		        }
		        if( !nameUnique(name)) {
		            JOptionPane.showMessageDialog(this, m_bundle.getString("LogicalNameUnique.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
		            return;
		        }
		        if( !validSASName(name)) {
		            JOptionPane.showMessageDialog(this, m_bundle.getString("NotValidSASName.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
		            return;
		        }
		        String calculation = calcArea.getText().trim();
		        if (calculation.length() == 0) {
		            JOptionPane.showMessageDialog(this, m_bundle.getString("SpecifyCalculation.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
		            return;
		        }
		        
		        String newMapLengthStr = mapLengthField.getText();
		        // A blank length stays -1, so the positive-length check below rejects it.
		        long newMapLength = -1L;
		        if (null != newMapLengthStr && newMapLengthStr.trim().length() > 0) {
		            newMapLength = (Long.parseLong( newMapLengthStr.trim()));
		        }
		        
		        if (newMapLength < 1) {
		            JOptionPane.showMessageDialog(this, m_bundle.getString("LengthShouldBePositive.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
		            return;
		        }
		        
		        String newDecPlacesStr = decPlacesField.getText();
		        int newDecPlaces = 0;
		        if (null != newDecPlacesStr && newDecPlacesStr.trim().length() > 0) {
		            // Text that is not a number throws NumberFormatException, which the catch
		            // block reports.
		            newDecPlaces = Integer.parseInt( newDecPlacesStr);
		        }
		        
		        // Both decimal counts must be between 0 and length-1. For example, with length 8,
		        // entering 8 is rejected and the message quotes "7".
		        if (newDecPlaces >= newMapLength || newDecPlaces < 0) {
		            JOptionPane.showMessageDialog(this, m_bundle.getString("DecPlacesShouldBeInRange.txt") + " \"" + Long.toString( newMapLength-1) + "\"", ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
		            return;
		        }
		        
		        String newCurDecimalsStr = curDecimalsField.getText();
		        int newCurDecimals = 0;
		        if (null != newCurDecimalsStr && newCurDecimalsStr.trim().length() > 0) {
		        		newCurDecimals = Integer.parseInt( newCurDecimalsStr);
		        }
		        
		        if (newCurDecimals >= newMapLength|| newCurDecimals < 0) {
		        		JOptionPane.showMessageDialog(this, m_bundle.getString("CurDecimalsShouldBeInRange.txt") + " \"" + Long.toString( newMapLength-1) + "\"", ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
		        		return;
		        }
		        
		        String field = null;
			      String table = null;
			      long dbLength = -1L;
			      int valueType = 0;
		
          RSMObjectProperty prop = null;
			    if (storedCheck.isSelected()) {
		            // The selected list element itself is filled in below, without making a copy.
		            // In edit mode that element is mappingToEdit.
		            prop = (RSMObjectProperty)databaseFieldList.getSelectedValue();
					if (null == prop) {
			            JOptionPane.showMessageDialog(this, m_bundle.getString("SpecifyDatabaseField.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
					    return;
					}

					field = prop.getVariable();
		            table = prop.getTable();
		            dbLength = prop.getLength();
		            valueType = prop.getValueType();

			        // The map length may not exceed the field's database length. For example, 20
			        // against a 12-character field is rejected and the message quotes "12".
			        if (newMapLength > dbLength) {
			            JOptionPane.showMessageDialog(this, m_bundle.getString("LengthCannotExceed.txt") + " \"" + Long.toString( dbLength) + "\"", ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
					    return;
					}
				}
                else if( mappingToEdit != null) {
                    // An edited unstored calculation is updated in place.
                    prop = mappingToEdit;
                }
				else {
		            // A new unstored calculation gets a fresh property from the object manager,
		            // typed with the name of this object type's mapping.
		            prop = om.newCalculation( calculation);
                    RSMTypeMapping mapping = om.getTypeMap().getTypeMapping( rsmObjectType);
                    prop.setPType( mapping.getTypeName());
                }

                prop.setCalculation( calculation);
		        
       		    // The type is only recomputed for a new mapping or when the text differs from
       		    // oldCalc ignoring case. Changing "a+b" to "A+B" keeps the old type.
       		    if (null == mappingToEdit || !calculation.equalsIgnoreCase( oldCalc)) {
             		    int calcType = 0;
	                 if (storedCheck.isSelected())
						   {
	                	 calcType = valueType;
						   }
                    else
	                	 calcType = 2;
	                
                    prop.setCalculationType( calcType);
				   }				

                prop.setLogicalName( logicalNameValue.getText());
	              prop.setLabel( labelValue.getText());
	              prop.setCategoryString( catTagsField.getText());
	              
	              prop.setUnits( unitsValue.getText());
                prop.setReadAuth( readAccessCB.getSelectedIndex());
								
		            prop.setAggregrateCalculation( aggrCheck.isSelected());
		            prop.setGroupSeed( groupSeedCheck.isSelected());
		              
		            prop.setMapLength( newMapLength);
		            // For unstored calculations dbLength is still -1 at this point.
		            prop.setLength( dbLength);
			      
                    prop.setDataFormat( getSelectedDataFormat( null));
		              prop.setDecimals( newDecPlaces);
		              prop.setCurrencyDecimals( newCurDecimals);
		              
		              prop.setVariable( RSMUtils.escape( field));
		              if (null != table)
		                  prop.setTable(RSMUtils.escape(table));
					else {
                        RSMTypeMapping mapping = om.getTypeMap().getTypeMapping( rsmObjectType);
		                  prop.setTable( mapping.getTable());
					}
					
		            prop.setHiliteMode( getHiliteMode());
			    	
		            // Stores the result where getCalculation() returns it; okPressed then makes
		            // post() report success.
		            mappingToEdit = prop;
	                okPressed = true;
				    setVisible(false);
		            dispose();
			}
		    else if (e.getSource() == cancelButton) {
                okPressed = false;
			    setVisible(false);
				dispose();
		    }
            else if (e.getSource() == storedCheck) {
		        // Only reachable for new mappings, since storedCheck is disabled in edit mode.
		        boolean stored = storedCheck.isSelected();
	          
		        initComponentsForStoredAttribute( stored);
		    }
            else if (e.getSource() == dataFormatCB) {
                // Refreshes the decimal controls for the new format using the selected field, or
                // the edited mapping when no field is selected. A new unstored calculation has
                // neither, so the controls are left unchanged.
                Object o = databaseFieldList.getSelectedValue();
                RSMObjectProperty prop = null;
                if( o != null) {
                    prop = (RSMObjectProperty)o;
                }
                else if( mappingToEdit != null) {
                    prop = mappingToEdit;
                }
                
                if( prop!= null) {
          		    updateDecimalControls( prop);
                }
            }
	
		}
	  catch (Exception ie) {
           ClientUtils.postExceptionDialog(this, ie);
	  }
  }

/* (non-Javadoc)
 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
 */
public void focusGained(FocusEvent e) {
}

/* (non-Javadoc)
 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
 */
public void focusLost(FocusEvent e) {
    // Recomputes which highlighting modes are allowed each time the calculation text loses focus,
    // while the current mode choice is kept.
    String calculation = calcArea.getText().trim();
    int calcType = 0;
    
    // Here we initiate the highlighting mode based on the calc type.
    // CalcType: If the user is creating a new calculation then calcType will be the selected stored attribute, otherwise type will be defined by the user.

    if( ( null != mappingToEdit)  &&  ( calculation.equalsIgnoreCase( oldCalc) ) ) { // If user is editing or viewing an existing attribute calculation
        calcType = mappingToEdit.getValueType(); // get the calcType (for the calculation).
    }
    else if (storedCheck.isSelected()) {  // The user is creating a new calculation and the calculation type will be the selected stored attribute type
        calcType = (null != selectedProperty) ? selectedProperty.getValueType() : 0;
      }
    else {	// If user is creating a new unstored attribute calculation - we dont know what value type the result of the
        // calculation will return. In this case we set the default value type to numeric.
        calcType = 2;
        }

    initHiliteComponents( calcType);
}

/**
 * Returns 1 for Categorical, 2 for Continuous, and 0 for None or when nothing is selected. This
 * matches the codes initHiliteComponents accepts.
 */
private int getHiliteMode() {
    int hiliteMode = 0;
    if( hiliteModeCatRB.isSelected()) {
        hiliteMode = 1;
    }
    else if( hiliteModeCntRB.isSelected()) {
        hiliteMode = 2;
    }
    
    return hiliteMode;
}

    //----------------------------------------------------------------------------------
    //  Dialog Control:
    //
    protected class cKeyHandler extends KeyAdapter
    {
        /**
         * Escape disposes without touching okPressed, so post() reports false unless OK already
         * succeeded.
         */
        public void keyPressed(KeyEvent e)
        {
            int eKeyCode = e.getKeyCode();
            switch (eKeyCode)
            {
                case KeyEvent.VK_ESCAPE:
                  NewCalculationDialog.this.dispose();
                  break;
            }
        }
    }

    //----------------------------------------------------------------------------------

    protected void addKeyListeners(Container container, cKeyHandler keyHandler)
    {
        // Recurses through every nested container, so Escape is caught whichever child has focus.
        // It must run after initComponents has created the children.
        Component[] aComps = container.getComponents();
        int nComps = aComps.length;

        for (int iComp=0; iComp < nComps; iComp++)
        {
            aComps[iComp].addKeyListener(keyHandler);
            if (aComps[iComp] instanceof Container)
                addKeyListeners((Container)aComps[iComp], keyHandler);
        }
    }

    public String getLogicalName() throws Exception {
        return logicalNameValue.getText().trim();
    }
    
    /**
     * After OK this is the filled-in property. After a cancel it is the unchanged edited mapping,
     * or null for a new one.
     */
    public RSMObjectProperty getCalculation() {
        return mappingToEdit;
    }

    /**
     * Shows the chosen field's type and copies its length, format, decimals, units and tags into
     * the form. It then sets the highlighting modes from its value type and mode. With no
     * selection it falls back to type 0, which disables every mode.
     */
    public void valueChanged(ListSelectionEvent arg0) {
	    int propType = 0;
        int hMode = 0;
        
	    Object o = databaseFieldList.getSelectedValue();
	    selectedProperty = null;
	    
        if(o != null) {
            selectedProperty = (RSMObjectProperty)o;
            typeOfField.setText( ClientUtils.getDatabaseFieldTypeName( selectedProperty.getType()));
    
            // This runs against the combo's previous format. setSelectedDataFormat below fires the
            // combo's action event, so actionPerformed runs updateDecimalControls again with the
            // field's own format.
            updateDecimalControls( selectedProperty);            
            switch( selectedProperty.getType()) {
                case RSMConstants.STRING_TYPE:
                case RSMConstants.BIG_STRING_TYPE:
                		unitsValue.setEnabled( false);
                		dataFormatCB.setEnabled( false);
                    break;
                default:
                    unitsValue.setEnabled( true);
                    dataFormatCB.setEnabled( true);
            }

            initMapLength( selectedProperty);
            setSelectedDataFormat( selectedProperty);
            setDecPlacesField( selectedProperty);
            setCurDecimalsField( selectedProperty);
            unitsValue.setText( selectedProperty.getUnits());
            catTagsField.setText( selectedProperty.getCategoryString());
    
            // For a new mapping the field's variable is offered as the logical name; an edited
            // name is never overwritten.
            if( mappingToEdit == null) {
                logicalNameValue.setText( selectedProperty.getVariable());
            }
            propType = selectedProperty.getValueType();
            hMode = selectedProperty.getHiliteMode();
        }
        else {
            typeOfField.setText( m_bundle.getString("NoSelection.txt"));

	        if( mappingToEdit == null) {
	            logicalNameValue.setText( "");
                mapLengthField.setText( "");
	        }
        }
        
        initHiliteComponents( propType, hMode);
        
    	// Repacks because the type label's text, and so its width, may have changed.
    	pack();
    }
    
	private boolean canHaveDecimals( RSMObjectProperty prop) {
		// Decimal places are allowed only for a DECIMAL_TYPE value with a format in either list.
		// Currency decimals follow curFmt alone. Example: an integer property with format 4 gets
		// currency decimals but no decimal places.
		decProp = prop.getValueType() == RSMConstants.DECIMAL_TYPE;
		selFmt = getSelectedDataFormat( prop);
		curFmt = (selFmt == 4) || (selFmt == 18) ||
						  (selFmt == 17) || (selFmt == 19);
		decFmt = (selFmt == 5) || (selFmt == 21) ||
					  (selFmt == 6) || (selFmt == 16) ||
					  (selFmt == 10) ||
					  (selFmt == 11) || (selFmt == 12) ||
					  (selFmt == 15) || (selFmt == 14) || (selFmt == 15);
		canHaveDecimals = decProp && (decFmt || curFmt);
		return canHaveDecimals;
	}
	
	/**
	 * A disabled decimal-places or currency field is also emptied, so on OK it parses as 0.
	 */
	private void updateDecimalControls(RSMObjectProperty prop) {
		if (canHaveDecimals( prop)) {
		    decPlacesLabel.setEnabled( true);
		    decPlacesField.setEnabled( true);
		} else {
		    decPlacesLabel.setEnabled( false);
		    decPlacesField.setEnabled( false);
		    decPlacesField.setText( "");
		}

        if( curFmt) {
            curDecimalsLabel.setEnabled( true);
            curDecimalsField.setEnabled( true);
        }
        else {
            curDecimalsLabel.setEnabled( false);
            curDecimalsField.setEnabled( false);
            curDecimalsField.setText( "");
        }

	}
	
	/**
	 * Adds the format names in the TreeMap's key order, then selects the property's format, or
	 * format type 1 for a new mapping.
	 */
	private void populateDataFormatCB( RSMObjectProperty op) {
        TreeMap fm = RSMUtils.getFmtMap();
        Set entries = fm.entrySet();
        Iterator it = entries.iterator();
        
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String fmtName = (String)pair.getKey();
            dataFormatCB.addItem( fmtName);
        }    
        
        if( op != null) {
            setSelectedDataFormat( op);
        }
        else {
            setSelectedFormatType( 1);
        }
        
    }
	
    private void setSelectedDataFormat( RSMObjectProperty op) {
        int fmtType = op.getDataFormat();
        setSelectedFormatType( fmtType);
    }

    private void setSelectedFormatType( int fmtType) {
 
        // A type with no format name leaves the current selection unchanged.
        String fmtName = RSMUtils.getFormatName( fmtType);
        if( fmtName != null) {
            dataFormatCB.setSelectedItem( fmtName);
        }
    }

    private int getSelectedDataFormat( RSMObjectProperty prop) {
        String selFmt = ( String)dataFormatCB.getSelectedItem();
        
        // With nothing selected, as when the combo has not been filled yet, this falls back to the
        // property's own format, or to 1 when there is no property.
        if( selFmt == null) {
            if( prop != null) {
                return prop.getDataFormat();
            }
            else {
                return 1;
            }
        }
        else {
            return RSMUtils.GetFormatType( selFmt, false);
        }

    }

	private void setDecPlacesField( RSMObjectProperty op) {
        String decPlacesStr = "";
		// A count of zero or less, or no property, leaves the field blank, and OK reads a blank
		// field as 0.
		if( op != null) {
			if( op.getDecimals() > 0) {
		            decPlacesStr = Integer.toString( op.getDecimals());
		        }
		    }
		    decPlacesField.setText( decPlacesStr);
	}
    
	private void setCurDecimalsField( RSMObjectProperty op) {
        String curDecimalsStr = "";
		// Same rule as the decimal-places field: a count of zero or less, or no property, shows
		// blank.
		if( op != null) {
	      if( op.getCurrencyDecimals() > 0) {
		            curDecimalsStr = Integer.toString( op.getCurrencyDecimals());
		        }
		    }
		    curDecimalsField.setText( curDecimalsStr);
	}
    
}
