/*
 * Lets the user build a query one where-clause expression at a time in a modal dialog and appends
 * each finished expression to a caller-supplied text area. The constructor fills allVariables with
 * the searchable properties of the object type's hierarchy and shows them in a table. Changes to
 * the row, comparator, operator or value text refresh the comparator list, the value fields, the
 * date-picker buttons and the clause preview. The Insert button copies the preview into the
 * caller's query field. currentPropertyType and the enabled state of the widgets are shared across
 * these handlers, and post() shows the dialog and reports whether anything was inserted.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.RSMObjectPropertyModel;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.swing.visuals.CalendarDialog;
import com.ralnoro.swing.visuals.CalendarPanel;
import com.ralnoro.visuals.common.Utils;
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
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog is its own action, selection and key listener, so actionPerformed tells its widgets
 * apart by comparing the event source against the component fields.
 */
public class QueryBuilderDialog extends JDialog implements ActionListener, ListSelectionListener, KeyListener {

	private static final long serialVersionUID = 1L;
	// main components of the dialog
	private JLabel operatorLabel = null;
	/**
	 * Holds an empty entry plus AND and OR; the empty entry is selected at start and means the
	 * expression has no leading operator.
	 */
	private JComboBox operatorCombo = null;
	private JLabel variableLabel = null;
	private JTable variableTable = null;
	/**
	 * Table model over allVariables; getObjectAtRow maps a table row back to its
	 * RSMObjectProperty, and every handler reads the current property through it.
	 */
	private RSMObjectPropertyModel ropm = null;
	private JScrollPane vScrollPane = null;
	private JLabel comparatorLabel = null;
	private JComboBox comparatorCombo = null;
	private JLabel valueLabel = null;
	/**
	 * First value field; it is cleared on every comparator change and disabled for the null-check
	 * comparators.
	 */
	private ValidatorTextField valueEntry = null;
	private JButton valueHelper = null;
	private JLabel andLabel = null;
	private JLabel valueLabel2 = null;
	/**
	 * Second value field, enabled only while a between or not between comparator is selected.
	 */
	private ValidatorTextField valueEntry2 = null;
	private JButton valueHelper2 = null;
	private JLabel clauseLabel = null;
	private JTextArea displayArea = null;
	private JScrollPane dScrollPane = null;
	private JButton insertButton = null;
	private JButton doneButton = null;	
	private JPanel buttonPanel = null;
	/**
	 * post() returns this once the modal dialog has closed: true once a clause was written to the
	 * query field.
	 */
	boolean insertPressed = false;		// returned by post()

	// member variables
	JDialog parent = null;
	/**
	 * The caller's text area: its trimmed text decides whether an operator is required, and each
	 * successful insert writes the grown query back into it.
	 */
	JTextArea m_queryField = null;
	// type of object for which this browser is invoked (only fields for this object and all supertypes will be available)
	private int m_objectType = -1;	
	private RSMServer m_server = null;
	/**
	 * Type of the last selected property; valueChanged compares against it so the comparator list
	 * is rebuilt only when the raw property type changes.
	 */
	private int currentPropertyType=-1;
	/**
	 * Filled by getSearchableFields in collection order, own type first; entries are not
	 * deduplicated when several walked hierarchies share a type.
	 */
	private Vector allVariables = new Vector();
	private ResourceBundle m_bundle=ClientUtils.getClientResourceBundle();
  /**
   * Static, so every dialog instance shares one preferences node for this class's package.
   */
  public static Preferences m_prefs = Preferences.userNodeForPackage(QueryBuilderDialog.class);

	/**
	 * viewing constructor
	 *
	 */
	public QueryBuilderDialog (JFrame parent, RSMServer server, JTextArea queryField , int objectType) throws Exception {		
		// Modal, so post() blocks in setVisible until the dialog is closed.
		super(parent);
		setModal(true);
		m_server = server;
		this.m_queryField = queryField;
		this.m_objectType = objectType;		
		// The fields above must be set first, because initComponents reads the server, the query
		// field and the object type.
		initComponents();		
		this.setSize( 800, 800 );
		setResizable( false );
		// Registered after initComponents so the recursive walk reaches every widget just built;
		// Escape then closes the dialog from any of them.
		addKeyListeners ( this, new cKeyHandler() );
		// pack() resizes the dialog to its preferred layout size, so the final size comes from
		// pack rather than from setSize.
		pack();        
		Point start = parent.getLocation ();
		Dimension screenSize = parent.getSize ();
		Dimension size = getSize ();
		// Centers the dialog on the parent frame: for a parent at x=100 with width 1000 and a
		// dialog width 600, x = 100 + 500 - 300 = 300.
		setLocation ( start.x + screenSize.width / 2 - size.width / 2, 
				start.y + screenSize.height / 2 - size.height / 2 );    
	}
	
	/**
	 * collect the searchable properties of the given type and all of its parent types
	 * @param objectType
	 */
	private void getSearchableFields(int objectType) throws Exception{
		// Walks the type hierarchy upward from objectType and adds each searchable property of
		// every enabled mapping to allVariables.
		RSMTypeMap map = m_server.getObjectManager().getTypeMap();
		RSMTypeMapping mapping = map.getTypeMapping(objectType);
		if (mapping == null) {
			// Only the starting type has to resolve; a missing parent mapping just ends the walk.
			throw new Exception(m_bundle.getString("QueryBuilderDialog.UnresolvedMapping.txt"));
		}
		RSMObjectProperty p = null;			
		while (mapping != null) {
			java.util.ArrayList properties = mapping.getProperties();			
			// A disabled mapping adds none of its properties, but the walk still continues to its
			// parents.
			if (mapping.isEnabled()){
				for (int j=0;j<properties.size();j++){
					p = (RSMObjectProperty)properties.get(j);	
					if (p.getSearchable()){
						allVariables.add(p);
					}
				}
			}
			// The loop stops once the parent lookup returns no mapping.
			mapping = map.getTypeMapping(map.getParentType(mapping.getTypeCode	()));
		}
	}

	/**
	 * initialize all components
	 */
	private void initComponents() throws Exception{
		
		getSearchableFields(m_objectType);
		// for these types also offer the fields of type 4 and of the lowest merchandise type
		if (m_objectType == RSMConstants.AUTO_RESULT || m_objectType == RSMConstants.DISPLAY_CATEGORY_TEMPLATE){
			// For these two object types the choices also include the hierarchies of STORE and of
			// the lowest merchandise type, appended after the object's own properties.
			getSearchableFields(RSMConstants.STORE);
			int lowest_merch_level = m_server.getObjectManager().getTypeMap().getLowestMerchType();
			getSearchableFields(lowest_merch_level);
		}
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		setTitle( m_bundle.getString("QueryBuilderDialog.QueryBuilderTit.txt") );
		// Closing the window only disposes it; insertPressed keeps its value, so post() still
		// reports earlier inserts.
		addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent event)
					{                    
						dispose();
					}
		});
		
		// build the opertor label and combo.
		operatorLabel = new JLabel(m_bundle.getString("QueryBuilderDialog.OperatorColon.txt"));
		Vector operators = new Vector();
		operators.add("");
		operators.add("AND");
		operators.add("OR");
		operatorCombo = new JComboBox(operators);
		operatorCombo.addActionListener(this);
		// if this is the first expression,disable the operator field
		if (m_queryField.getText().trim().length() == 0){
			operatorLabel.setEnabled(false);
			operatorCombo.setEnabled(false);
		}

		// build the variable label and table
		variableLabel = new JLabel(m_bundle.getString("QueryBuilderDialog.VariableColon.txt"));
		ropm = new RSMObjectPropertyModel(m_server, allVariables);    
		variableTable = new JTable(ropm);
		variableTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// Needs at least one searchable property; with an empty model there is no row 0 to select.
		variableTable.setRowSelectionInterval( 0, 0 );
		RSMObjectProperty op = ropm.getObjectAtRow(0);
		// Seeds currentPropertyType before the selection listener exists, so the first real
		// selection change compares against row 0's type.
		currentPropertyType = op.getType();
		variableTable.getSelectionModel().addListSelectionListener( this );
		vScrollPane = new JScrollPane( variableTable );
		vScrollPane.setPreferredSize ( new Dimension ( 450, 200 ) );

		// build comparator label and combo
		comparatorLabel = new JLabel(m_bundle.getString("QueryBuilderDialog.ComparatorColon.txt"));
		comparatorCombo = new JComboBox();
		// Must follow the row selection, because populateComparatorCombo returns early when no row
		// is selected.
		populateComparatorCombo();				
		// The listener is attached after filling so the initial addItem selection does not run
		// actionPerformed before the other widgets exist.
		comparatorCombo.addActionListener(this);

		// build the first value entry label,field and helper button
		valueLabel = new JLabel(m_bundle.getString("ValueColon.txt"));
		valueEntry = new ValidatorTextField();
		valueEntry.addActionListener(this);
		valueEntry.addKeyListener(this);
		valueHelper = new JButton(m_bundle.getString("QueryBuilderDialog.SelectDotDotDot.txt"));
		valueHelper.addActionListener(this);

		andLabel = new JLabel("and");
		andLabel.setEnabled(false);

		// build the second value entry label,field and helper button
		valueLabel2 = new JLabel(m_bundle.getString("ValueColon.txt"));
		valueLabel2.setEnabled(false);
		valueEntry2 = new ValidatorTextField();
		valueEntry2.addActionListener(this);
		valueEntry2.addKeyListener(this);
		valueEntry2.setEnabled(false);
		valueHelper2 = new JButton(m_bundle.getString("QueryBuilderDialog.SelectDotDotDot.txt"));
		valueHelper2.addActionListener(this);
		valueHelper2.setEnabled(false);

		// build the clause label and text entry
		clauseLabel = new JLabel(m_bundle.getString("QueryBuilderDialog.ClauseColon.txt"));
		displayArea = new JTextArea();
		dScrollPane = new JScrollPane( displayArea );
		dScrollPane.setPreferredSize ( new Dimension ( 450, 150 ) );

		// build the insert and done buttons
		insertButton = new JButton(m_bundle.getString("QueryBuilderDialog.InsertButton.txt"));
		// Insert stays off until setInsertButtonState, valueChanged or the date picker finds a
		// usable value.
		insertButton.setEnabled(false);
		
		doneButton = new JButton(m_bundle.getString("QueryBuilderDialog.DoneButton.txt"));
		
		buttonPanel = new JPanel();
		Dimension insert_dim = insertButton.getPreferredSize();
		Dimension cancel_dim = doneButton.getPreferredSize();
		// Gives both buttons the preferred size of the wider one so they line up at equal width.
		if (insert_dim.getWidth() > cancel_dim.getWidth()) {
			doneButton.setPreferredSize(insert_dim);
		}
		else {
			insertButton.setPreferredSize(cancel_dim);
		}
		
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(insertButton);
		buttonPanel.add(doneButton);
		
		// lay out the dialog
		getContentPane().setLayout(new GridBagLayout());
		// Seven columns come from row four (label, value, picker, "and", label, second value,
		// second picker); the other rows use a label plus a field spanning the remaining six.
		int total_num_cols = 7;
		int y = 0;

		// row one
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;    
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = y;
		// Labels weigh 1 and fields weigh 100, so nearly all extra width goes to the fields.
		gbc.weightx = 1.0d;
		getContentPane().add(operatorLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;    
		gbc.gridwidth = total_num_cols - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 1;
		gbc.gridy = y;
		gbc.weightx = 100.0d;
		getContentPane().add(operatorCombo, gbc);
		y++;
		// row two
		gbc.fill = GridBagConstraints.NONE;    
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.weightx = 1.0d;
		getContentPane().add(variableLabel, gbc);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = total_num_cols - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 1;
		gbc.gridy = y;
		gbc.weightx = 100.0d;
		getContentPane().add(vScrollPane, gbc);
		y++;
		// row three
		gbc.fill = GridBagConstraints.NONE;    
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.weightx = 1.0d;
		getContentPane().add(comparatorLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = total_num_cols - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 1;
		gbc.gridy = y;
		gbc.weightx = 100.0d;
		getContentPane().add(comparatorCombo, gbc);
		y++;
		// row four
		gbc.fill = GridBagConstraints.NONE;    
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.weightx = 1.0d;
		getContentPane().add(valueLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 1;
		gbc.gridy = y;
		gbc.weightx = 100.0d;
		getContentPane().add(valueEntry, gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 2;
		gbc.gridy = y;
		gbc.weightx = 1.0d;
		getContentPane().add(valueHelper, gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 3;
		gbc.gridy = y;
		gbc.weightx = 1.0d;
		getContentPane().add(andLabel, gbc);			
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 4;
		gbc.gridy = y;
		gbc.weightx = 1.0d;
		getContentPane().add(valueLabel2, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 5;
		gbc.gridy = y;
		gbc.weightx = 100.0d;
		getContentPane().add(valueEntry2, gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 6;
		gbc.gridy = y;
		gbc.weightx = 1.0d;
		getContentPane().add(valueHelper2, gbc);
		y++;
		// row five
		gbc.fill = GridBagConstraints.NONE;    
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.weightx = 1.0d;
		getContentPane().add(clauseLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = total_num_cols -1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 1;
		gbc.gridy = y;
		gbc.weightx = 100.0d;
		getContentPane().add(dScrollPane, gbc);
		y++;
		// row six
		gbc.fill = GridBagConstraints.HORIZONTAL;    
		// The button panel spans all seven columns and right-aligns its buttons through its
		// FlowLayout.
		gbc.gridwidth = total_num_cols;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(buttonPanel, gbc);

		insertButton.addActionListener(this);
		doneButton.addActionListener(this);
		
		// Sets the picker buttons for the initially selected row 0 and the first comparator.
		setValueHelperButtonState();
	}
	/**
	 * based on the type of variable select and then comparator.
	 */
	private void populateComparatorCombo(){

		// Returns before clearing when no row is selected, so the existing comparator items are
		// kept; a row with no object leaves the combo empty.
		int selRow = variableTable.getSelectedRow();
		if (selRow == -1){
			return;
		}
		Object o = ropm.getObjectAtRow(selRow);
		comparatorCombo.removeAllItems();
		if (o == null){
			return;
		}
		RSMObjectProperty p = (RSMObjectProperty) o;
		int pType = p.getType();
		// calculated values use the comparators of their calculation type
		if (pType == RSMConstants.CALCULATION) {
			// A calculated property gets the comparators of its calculation type.
			pType = p.getCalculationType();
		}

		switch( pType )
		{
		case RSMConstants.STRING_TYPE:
		case RSMConstants.BIG_STRING_TYPE:
			comparatorCombo.addItem("=");
			comparatorCombo.addItem("<>");
			comparatorCombo.addItem("like");
			comparatorCombo.addItem("not like");
			comparatorCombo.addItem("in");
			comparatorCombo.addItem("not in");
			comparatorCombo.addItem("is null");
			comparatorCombo.addItem("is not null");
			break;
		case RSMConstants.DECIMAL_TYPE:
		case RSMConstants.INTEGER_TYPE:
		case RSMConstants.DATE_TYPE:	       	  
			comparatorCombo.addItem("=");
			comparatorCombo.addItem("<");
			comparatorCombo.addItem(">");
			comparatorCombo.addItem("<=");
			comparatorCombo.addItem(">=");
			comparatorCombo.addItem("<>");
			comparatorCombo.addItem("between");
			comparatorCombo.addItem("not between");          
			break;
		// Other types get no comparators; getSelectedItem then returns null, and updateDisplayArea
		// and setInsertButtonState return early.
		default:
			break;
		}
	}
	/**
	 * based on property type either enable or diable the helper button.
	 */
	private void setValueHelperButtonState(){

		// Enables the date pickers only for plain DATE_TYPE properties; calculated dates get no
		// picker.
		Object selC = comparatorCombo.getSelectedItem();
		String selectedComparator = "";
		if (selC != null){
			selectedComparator = selC.toString();
		}

		int pType = -1;
		int selRow = variableTable.getSelectedRow();
		if (selRow == -1){
			valueHelper.setEnabled(false);
			valueHelper2.setEnabled(false);
			return;
		}
		Object o = ropm.getObjectAtRow(selRow);
		RSMObjectProperty opp = null;
		if (o != null){
			opp = (RSMObjectProperty) o;
			pType = opp.getType();
			if (pType == RSMConstants.DATE_TYPE){
				valueHelper.setEnabled(true);
				// In the date branch the second picker is only switched on; for other comparators
				// it keeps the state updateValueFieldForComparator gave it.
				if(selectedComparator.equalsIgnoreCase("between") || selectedComparator.equalsIgnoreCase("not between")){
					valueHelper2.setEnabled(true);
				}
			}
			else{
				valueHelper.setEnabled(false);
				valueHelper2.setEnabled(false);
			}
		}
		else{
			valueHelper.setEnabled(false);
			valueHelper2.setEnabled(false);
		}

	}
	/**
	 * setVisible blocks on the modal dialog, so insertPressed is read only after the dialog has
	 * closed.
	 */
	public boolean post() {
		setVisible(true);
		return insertPressed;
	}
	/**
	 * let the user pick a date and time for the given field.
	 * @param field
	 */
	private void handleValueHelper(ValidatorTextField field){
		CalendarPanel calp = new CalendarPanel();

		try {
			// A failure to switch to 24-hour time is ignored and the calendar is still shown.
			calp.set24HourTime(true);									
		}
		catch(Exception eatit)
		{
			// ignored
		}      	   
		calp.showTimePanel(true);
		try {
			// If the arrow icons cannot be loaded, the error is only printed and the calendar
			// keeps its default buttons.
			ImageIcon ic = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ArrowRight.gif"));
			calp.setNextMonthButtonIcon(ic);
			ic = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ArrowLeft.gif"));
			calp.setPrevMonthButtonIcon(ic);
		}
		catch(Exception exception){
			exception.printStackTrace();
		}	    
		calp.showTimePanel(true);
		calp.showOKButton(true);
		calp.setTimePanelText(m_bundle.getString("DoesAnyBodyReallyKnowAboutTime.txt"));
		CalendarDialog cd = new CalendarDialog(this, m_bundle.getString("DoesAnyBodyReallyKnowAboutTime.txt"), calp);
		Utils.centerDialog(cd);
		cd.show();
		if(calp.okClicked()) {	 
			Date d = null;
			if(calp.getSelectedDate() != null) {
				d = (calp.getSelectedDate()).getTime();
			}			
			// the selected date is entered in Timestamp format
			field.setText(new Timestamp(d.getTime()).toString());			

			// Refreshes the preview and enables Insert when a row is selected, because a picked
			// date counts as a value.
			updateDisplayArea();
			int selRow = variableTable.getSelectedRow();
			if (selRow > -1){
				insertButton.setEnabled(true);
				insertButton.setEnabled(true);
			}

		}	   

	}
	/** 
	 * handles all action events from all component for the query builder
	 * ActionEvent e
	 */
	public void actionPerformed(ActionEvent e) {

		if(e.getSource()==valueHelper){
			handleValueHelper(valueEntry);
		}
		else if(e.getSource()== valueHelper2){
			handleValueHelper(valueEntry2);
		}
		else if (e.getSource() == comparatorCombo){
			// The value fields are reset for the new comparator before the Insert state is
			// checked, so the check sees the cleared text.
			updateValueFieldForComparator();
			setInsertButtonState();
		}
		else if (e.getSource() == operatorCombo || e.getSource() == valueEntry || e.getSource() == valueEntry2){
			updateDisplayArea();
		}
		else if (e.getSource() == insertButton){
			// The preview is cleared only when the append succeeded; when an operator is missing,
			// the clause stays for the user to finish.
			if (updateQueryField()){
				displayArea.setText("");
			}
		}		
		else if (e.getSource() == doneButton){
			boolean done = true;
			// The user is asked only when an unsaved clause exists and Insert is enabled; No is
			// the default choice.
			if ( displayArea.getText().trim().length() > 0 && insertButton.isEnabled()){
				Object[] options = new Object[2];
        options[0] = new String(m_bundle.getString("Yes.txt"));
        options[1] = new String(m_bundle.getString("No.txt"));
				int n = JOptionPane.showOptionDialog(this,
						m_bundle.getString("SaveExpressionBeforeExit.txt"),
						m_bundle.getString("Warning.txt"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
		        options[1]);			

				// Closing the question dialog returns a non-yes value, so it behaves like No and
				// the dialog closes without inserting.
				if (n == JOptionPane.YES_OPTION ){
					done = updateQueryField();
				}
			}
			// A Yes whose insert fails because no operator is selected keeps the dialog open.
			if (done){
				this.setVisible(false);
				this.dispose();
			}
		}
	}
	/**
	 * updates value field according to the comparators
	 * 
	 */
	private void updateValueFieldForComparator(){

		Object o = comparatorCombo.getSelectedItem();
		if (o != null){
			String selComparator = o.toString();
			// if it's null check then disable the value fields.
			if ( selComparator.equalsIgnoreCase("is null") || selComparator.equalsIgnoreCase("is not null"))
			{
				valueLabel.setEnabled(false); 
				valueEntry.setEnabled(false);
				valueEntry.setText("");
			}
			else{
				valueLabel.setEnabled(true); 
				valueEntry.setEnabled(true);
				valueEntry.setText("");
			}

			// Between forms need a lower and an upper bound, so the second field and the "and"
			// label are enabled, plus the second picker for date properties.
			if(selComparator.equalsIgnoreCase("between") || selComparator.equalsIgnoreCase("not between")){
				valueEntry.requestFocus();
				valueEntry.setCaretPosition(0);
				andLabel.setEnabled(true); 
				valueLabel2.setEnabled(true);
				valueEntry2.setEnabled(true);
				Object selectedObject = null;
				int propType = -1;
				int selRow = variableTable.getSelectedRow();
				if ( selRow > -1 ){
					selectedObject = ropm.getObjectAtRow(selRow);
				}
				if ( selectedObject != null ) {
					RSMObjectProperty p = (RSMObjectProperty) selectedObject;
					propType = p.getType();
					if(propType==RSMConstants.DATE_TYPE){
						valueHelper2.setEnabled(true);	
					}
					else{
						valueHelper2.setEnabled(false);
					}
				}
				else{
					valueHelper2.setEnabled(false);
				}
			}
			else{
				andLabel.setEnabled(false); 
				valueLabel2.setEnabled(false);
				valueEntry2.setEnabled(false);
				valueEntry2.setText("");
				valueHelper2.setEnabled(false);

				// if it is in 'in' or 'not in' then fill in the values
				if (selComparator.equalsIgnoreCase("in") || selComparator.equalsIgnoreCase("not in")) {
					// Inserts a three-item list template; caret position 2 falls between the first
					// pair of quotes so typing fills the first item.
					valueEntry.setText("('','','')");
					valueEntry.requestFocus();
					valueEntry.setCaretPosition(2);
				}
			}
		}
		// Always refreshes the preview, even when no comparator is selected.
		updateDisplayArea();
	}
	/**
	 * append the current clause to the query field, joined by the selected operator if the query is not empty.
	 * @return false if an operator is required but none is selected
	 */
	private boolean updateQueryField(){

		// Joins the preview to the existing query with one space. For example, query "a=1" with
		// preview "AND b=2" becomes "a=1 AND b=2", because the preview already carries the
		// operator.
		String existingText = null;
		boolean done = true;
		existingText = m_queryField.getText().trim();
		if (existingText.length() > 0 ){	
			// A non-empty query needs an operator; without one, a message is shown and nothing
			// changes.
			if (operatorCombo.getSelectedItem().toString().trim().length()==0){
				javax.swing.JOptionPane.showMessageDialog(parent, m_bundle.getString("YouMustSelect.txt"));
				done = false;	
			}
			else{				
				existingText = existingText + " ";
				m_queryField.setText(existingText + displayArea.getText());
				operatorLabel.setEnabled(true);
				operatorCombo.setEnabled(true);
				valueEntry.setText("");
				displayArea.setText("");
			}

		}
		else{
			// An empty query takes the preview as is; the operator combo starts disabled on its
			// empty entry in that case, so the preview has no leading operator.
			m_queryField.setText(displayArea.getText());
			operatorLabel.setEnabled(true);
			operatorCombo.setEnabled(true);
			valueEntry.setText("");
			displayArea.setText("");
		}
		// OR-assignment keeps true once any insert has succeeded, even if a later attempt fails.
		insertPressed |= done;
		return done;
	}
	/**
	 * Updates comparators, validation and the clause when the selected variable changes.
	 * @param e ListSelectionEvent 
	 */
	public void valueChanged ( ListSelectionEvent e ){

		setValueHelperButtonState();
		int selRow = variableTable.getSelectedRow();
		Object selectedObject = null;
		if ( selRow > -1 )
		{
			selectedObject = ropm.getObjectAtRow(selRow);
		}
		if ( selectedObject == null ) {			
			// A selected row without an object disables Insert and asks the user to pick one.
			javax.swing.JOptionPane.showMessageDialog(this, m_bundle.getString("PickOne.txt"));
			insertButton.setEnabled(false);
			insertButton.setEnabled(false);
		}
		else {
			RSMObjectProperty p = (RSMObjectProperty) selectedObject;
			int propType = p.getType();
			int calcType = p.getCalculationType();
			// get the available comparators for the value field.
			if (currentPropertyType != propType){
				populateComparatorCombo();
				currentPropertyType = propType;			
				// Rechecks the existing value text against the new numeric type; a bad value is
				// reported and selected but not cleared.
				if (propType == RSMConstants.INTEGER_TYPE || (propType == RSMConstants.CALCULATION && calcType == RSMConstants.INTEGER_TYPE)){
					validateIntegerValue();
				}
				if (propType == RSMConstants.DECIMAL_TYPE || (propType == RSMConstants.CALCULATION && calcType == RSMConstants.DECIMAL_TYPE)){
					validateDecimalValue();
				}

			}
			// A non-empty value enables Insert here; an empty value leaves Insert as it was.
			if (valueEntry.getText().length() > 0){
				insertButton.setEnabled(true);
				insertButton.setEnabled(true);
			}
		}
		updateDisplayArea();
	}
	
	/**
	 * Reports text that Integer.parseInt rejects, including numbers outside the int range such as
	 * 3000000000.
	 */
	private void validateIntegerValue(){
		String val = valueEntry.getText().trim();
		//make sure the value is an Interger otherwise display an error message.
		if (val.length() > 0){
			try {
				Integer.parseInt(val);
			} 
			catch (NumberFormatException e ) {
				javax.swing.JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("InvalidIntegerValue.fmt.txt", val));
				valueEntry.requestFocus();
				valueEntry.selectAll();				
			}
		}
	}
	
	/**
	 * NumberFormat.parse reads only a leading number, so text such as "12abc" passes and only text
	 * with no leading number is reported.
	 */
	private void validateDecimalValue(){
		// check if the value parses as a decimal in the default locale.
		String val = valueEntry.getText().trim();
		if (val.length() > 0){
			try {
				Locale l = Locale.getDefault();
				NumberFormat nf = DecimalFormat.getInstance(l);
				nf.parse(val);
			} 
			catch (Exception e ) {
				javax.swing.JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("InvalidDecimalValue.fmt.txt", val));
				valueEntry.requestFocus();
				valueEntry.selectAll();
			}
		}		
	}
	/**
	 * display where clause on the labeled display area.
	 */
	private void updateDisplayArea(){

		// Adds a trailing space to a chosen operator so the expression reads "AND x...".
		String op  = operatorCombo.getSelectedItem().toString().trim();
		if (op.length() > 0){
			op = op + " ";
		}
		int selRow = variableTable.getSelectedRow();
		// With no selected row or no comparator, the method returns and the previous preview text
		// stays.
		if ( selRow == -1 ){
			return;
		}
		Object o = ropm.getObjectAtRow(selRow);
		int propType = -1;
		int calcType = 0;
		String propVal = "";
		if ( o != null ){
			RSMObjectProperty p = (RSMObjectProperty) o;
			propType = p.getType();
			calcType = p.getCalculationType();
			propVal = p.getMetaVariable();
		}

		String variable = propVal;
		Object sel = comparatorCombo.getSelectedItem();
		if (sel == null){
			return;
		}
		String comparator = sel.toString();
		String value = valueEntry.getText().trim();
		String value2 = valueEntry2.getText().trim();
		// dates are wrapped in timestamp escapes, string values are single quoted
		if ( propType == RSMConstants.DECIMAL_TYPE || propType == RSMConstants.INTEGER_TYPE || (propType == RSMConstants.CALCULATION && calcType != RSMConstants.STRING_TYPE && calcType != RSMConstants.BIG_STRING_TYPE) || propType == RSMConstants.DATE_TYPE){
			if (comparator.equalsIgnoreCase("between") || comparator.equalsIgnoreCase("not between")){
				if (propType == RSMConstants.DATE_TYPE || (propType == RSMConstants.CALCULATION && calcType == RSMConstants.DATE_TYPE)){
					// Wraps the upper bound of a date range the same way as the lower bound, as
					// {ts 'value'}.
					value2 =  "{ts " + singleQuoteStringValue(value2) + "}";
				}
			}
			if (propType == RSMConstants.DATE_TYPE || (propType == RSMConstants.CALCULATION && calcType == RSMConstants.DATE_TYPE)) {
				value =  "{ts " + singleQuoteStringValue(value) + "}";
			}			
		}
		else if (propType == RSMConstants.STRING_TYPE || propType == RSMConstants.BIG_STRING_TYPE || propType == RSMConstants.CALCULATION)  {
			// Equality and inequality quote the value without padding, for example "v='abc'".
			if (comparator.equalsIgnoreCase("=")){
				value = singleQuoteStringValue(value);
			}
			else if (comparator.equalsIgnoreCase("<>")){
				value = singleQuoteStringValue(value);
			}
			else if (comparator.equalsIgnoreCase("like")){
				// Word comparators are padded with spaces because the final concatenation adds
				// none, giving "v like 'a%'".
				comparator = " like ";
				value = singleQuoteStringValue(value);
			}
			else if (comparator.equalsIgnoreCase("not like")){
				comparator = " not like ";
				value = singleQuoteStringValue(value);
			}
			else if (comparator.equalsIgnoreCase("in")){
				// in and not in insert the value as typed, so the list template supplies its own
				// parentheses and quotes.
				comparator = " in ";
			}
			else if (comparator.equalsIgnoreCase("not in")){
				comparator = " not in ";
			}
			else if (comparator.equalsIgnoreCase("between")){
				comparator = " between ";
			}
			else if (comparator.equalsIgnoreCase("not between")){
				comparator = " not between ";
			}
			else if (comparator.equalsIgnoreCase("is null")){
				// Null checks drop any value, giving "v is null ".
				comparator = " is null ";
				value = "";
			}
			else if (comparator.equalsIgnoreCase("is not null")){
				comparator = " is not null ";
				value = "";
			}
		}
		// Only the unpadded between forms match here. For example, a range of 1 to 5 gives "v
		// between 1 and 5", and for dates gives "v between {ts 'a'} and {ts 'b'}".
		if ( comparator.equalsIgnoreCase("between") || comparator.equalsIgnoreCase("not between")) {	
			displayArea.setText(op + variable + " " + comparator + " " + value + " and " + value2);
		}
		else{
			displayArea.setText(op + variable + comparator + value); 
		}
	}
	/**
	 * put single quotes around the value unless already present.
	 */
	private String singleQuoteStringValue(String value){
		// check if the first char is not already a single quote
		String retVal = "";
		// Blank input becomes an empty quoted string ''; otherwise only a missing leading or
		// trailing quote is added, so "abc" becomes "'abc'" and "'abc'" is returned unchanged.
		if (value.trim().length() == 0){
			return "''";
		}	
		if (value.charAt(0)!='\''){
			value = "'" + value;
		}
		if (value.charAt(value.length()-1)!='\''){
			value = value + "'";
		}
		retVal = value;
		return retVal;
	}
	/**
	 * implemented for the KeyListener
	 */
	public void keyTyped(KeyEvent e){
	}
	/**
	 * implemented for the KeyListener
	 */
	public void keyPressed(KeyEvent e){

	}
	/**
	 * implemented for the KeyListener
	 */		
	public void keyReleased(KeyEvent e){

		// Runs after each key release in a value field, so the Insert state and preview follow the
		// typed text.
		setInsertButtonState();
		updateDisplayArea();
	}

	// EVENT HANDLING
	protected class cKeyHandler extends KeyAdapter
	{
		public cKeyHandler () {};       
		public void keyPressed( KeyEvent e )
		{
			int eKeyCode = e.getKeyCode ();
			switch ( eKeyCode ) {
			case KeyEvent.VK_ESCAPE :
				dispose ();        
				break;    
			}
		}
	}

	/**
	 * Attaches the handler depth-first to every component present at call time; components added
	 * later are not covered.
	 */
	protected void addKeyListeners ( Container container, cKeyHandler keyHandler ) {
		Component aComps[] = container.getComponents ();
		int nComps = aComps.length;
		for ( int iComp = 0; iComp < nComps; iComp++ )
		{
			aComps[iComp].addKeyListener ( keyHandler );
			if ( aComps[iComp] instanceof Container )
			{
				addKeyListeners ( (Container) aComps[iComp], keyHandler );
			}
		}
	}
	private void setInsertButtonState(){

		// No comparator selected leaves the Insert button as it is.
		Object sel = comparatorCombo.getSelectedItem();
		if ( sel == null ) {
			return;
		}
		String comparator = sel.toString();

		// Null checks need no value, so Insert is enabled even without a selected row.
		if (comparator.equalsIgnoreCase("is null") || comparator.equalsIgnoreCase("is not null") ) {
			insertButton.setEnabled(true);
		}
		else
		{
			// The length check is untrimmed, so a value of only spaces still enables Insert.
			if (valueEntry.getText().length() == 0){
				insertButton.setEnabled(false);
				return;
			}
			if (variableTable.getSelectedRow() > -1 ){
				insertButton.setEnabled(true);
			}
			else{
				insertButton.setEnabled(false);
			}

		}
	}
	/**
	 * An inner class, so it can read the dialog's table and model to filter typed characters by
	 * the selected property's type.
	 */
	public class ValidatorTextField extends JTextField {

		public ValidatorTextField(){
			this("");
		}
		public ValidatorTextField(String text){
			super(text);
		}

		protected void processKeyEvent(KeyEvent e){

			// Only KEY_TYPED events are filtered; pressed and released events always pass, so
			// keyReleased listeners still run.
			if (e.getID() == KeyEvent.KEY_TYPED){
				// typed characters are validated unless the control key is down or it is a function key
				if ( (e.getModifiers() & InputEvent.CTRL_MASK) == 0 && !isFunctionKey(e.getKeyChar() )){
					processKeyTypedEvent(e);
				} 
				else {
					superProcessKeyEvent(e);
				}
			}
			else {
				super.processKeyEvent(e);
			}
		}
		/**
		 * Lets the validation path hand an accepted event to JTextField's normal processing.
		 */
		protected void superProcessKeyEvent(KeyEvent e){
			super.processKeyEvent(e);
		}
		protected void processKeyTypedEvent(KeyEvent e){

			// With no selected row or no object the event is not forwarded, so the character is
			// never inserted.
			int selRow = variableTable.getSelectedRow();
			if ( selRow==-1 ){
				return;
			}
			Object o = ropm.getObjectAtRow(selRow);
			RSMObjectProperty opp = null;
			if (o != null){
				opp = (RSMObjectProperty) o;
				// For integer properties only a single digit passes; a sign such as '-' fails
				// parseInt and is rejected.
				if (opp.getType() == RSMConstants.INTEGER_TYPE){
					char typedChar = e.getKeyChar();
					try {
						Integer.parseInt(typedChar +"");
					}
					catch(NumberFormatException f){
						JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("InvalidCharacterValue4Int.fmt.txt", Character.toString(typedChar)));
						return;
					}					
				}
				else if (opp.getType() == RSMConstants.DECIMAL_TYPE){
					char typedChar = e.getKeyChar();
					// don't reject if it's a commer or a period
					if (typedChar != '.' && typedChar != ','){	
						try {
							Integer.parseInt(typedChar +"");
						}
						catch(NumberFormatException f){
							JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("InvalidCharacterValue4Dec.fmt.txt", Character.toString(typedChar)));
							return;
						}
					}
				}
				// Accepted characters and every character for non-numeric or calculated properties
				// reach the text field here.
				superProcessKeyEvent(e);
				return;
			}
		}
		/**
		 * Returns true for the control characters named below; processKeyEvent sends these
		 * straight to the text field.
		 */
		public boolean isFunctionKey(int c){

			boolean ret = false;
			switch(c){ 
			case 27:ret = true;break;	// escape
			case 10:ret = true;break;	// linefeed
			case 8:ret = true;break; 	// backspace
			case 9:ret = true;break;	// tab
			case 127:ret = true;break;	// delete
			default: ret = false;
			}
			return ret;
		}	

		/**
		 * True only for the ASCII characters '0' through '9'.
		 */
		public boolean isDigit(int c){
			return ( (c >= '0') && (c <= '9') );
		}
	}

}
