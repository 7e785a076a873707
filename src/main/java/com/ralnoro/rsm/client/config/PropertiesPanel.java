/*
 * Shows server properties in a sortable, group-filtered table, edits each value with a component
 * chosen by the property's type, and merges the result back into a Properties object. The
 * constructor runs initialize, which builds the model, sorter, table, shared editor components
 * (through createVarCombo) and group list, and then layoutWidgets places them. Choosing a group
 * calls itemStateChanged, which commits any open edit before the table switches to that group's
 * rows. The caller runs doOK to copy the table into the server properties. One set of editor
 * components is reused for every row, and the activeEditor field records which one
 * getTableCellEditorComponent handed out so that getCellEditorValue reads from the same one.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.jdbc.util.JDBCNamedConnection;
import com.ralnoro.jdbc.util.JDBCNamedConnectionFactory;
import com.ralnoro.jdbc.util.JDBCNamedConnectionManager;
import com.ralnoro.jdbc.util.JDBCUtils;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMConfig;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.ServerProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The panel listens to its own cell editor and to the group combo box, so it has to be created
 * before either of them is wired up in initialize.
 */
public class PropertiesPanel extends TabberPanel implements CellEditorListener, ItemListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Gates the console tracing in the renderers, the editor and IntDocument; doOK uses the
	 * rsm.debug system property instead.
	 */
	private boolean DEBUG = false;
	private JLabel m_property_label = new JLabel();
	private JLabel m_select_group_label = new JLabel();
	private JPanel m_panel = null;	
    private RSMServer m_rsmServer;
	private JScrollPane m_scrollpane; 
	private JComboBox m_group_list;
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();	
	private PropertiesParameterModel m_model = null;
	private JTable m_parameterTable; 
	private JComboBox varCombo = null;
	private JComboBox overrideCombo = null;
	private JComboBox driverCombo = null; //for JDBC drivers
	private JComboBox choiceCombo = null; 
	private JComboBox uriCombo = null; //JDBC URIs
	private JTextField varEntry = null;
	private JTextField intEntry = null;
	private JPasswordField passwordEntry = null;
	private JTextField emailAddressEntry = null;
	private VarCellEditor varCellEditor = null; 
	private VarCellRenderer varCellRenderer = null; 
	/**
	 * Both colours are read from a fresh VarCellRenderer in initialize, and the renderer uses them
	 * to tell editable rows from read-only ones.
	 */
	private Color m_editable_color;
	private Color m_not_editable_color;
	/**
	 * Passed to PropertiesParameterModel, which decides from it which cells isCellEditable reports
	 * as editable.
	 */
	private boolean m_canWriteProps = true;
	
	
	public PropertiesPanel(RSMServer server, RSMConfig config, boolean canWriteProps){
		
		m_rsmServer = server;
		m_canWriteProps = canWriteProps;
		// m_panel must be set before layoutWidgets, which adds every component through it, and
		// initialize must run first because layoutWidgets places the components it creates.
		m_panel = this; 
		initialize();
		layoutWidgets();		
	}
	
	protected void initialize() {
		
     // The table never talks to m_model directly: every lookup goes through the
     // PropertyTableSorter wrapped around it, so row indexes in the editors and renderers are
     // sorter rows.
     m_model = new PropertiesParameterModel(m_rsmServer, m_canWriteProps);
      PropertyTableSorter sorter = new PropertyTableSorter(m_model); 
      sorter.setSortingStatus(0, 0);
  	  m_parameterTable = new JTable();
  	  m_parameterTable.setModel(sorter);
  	  sorter.setTableHeader(m_parameterTable.getTableHeader());
  	  m_scrollpane = new JScrollPane(m_parameterTable);
  	   	  
  	  m_scrollpane.setPreferredSize(new Dimension(500, 300));
  	  
  	  m_property_label.setText(bundle.getString("Config.Properties.AdvancedServerProperties.txt") );
  	  // The popup is registered on both the scroll pane and the table, so clicks on the empty area
  	  // below the last row reach it as well.
  	  PropertiesPopup m_popup = new PropertiesPopup(m_scrollpane, m_parameterTable, this);
  	  m_scrollpane.addMouseListener(m_popup);
  	  
  	  m_parameterTable.addMouseListener(m_popup);
  	  m_parameterTable.getTableHeader().setReorderingAllowed(false);
  	  
  	  // This has to run before the editor is created, because VarCellEditor returns the components
  	  // that createVarCombo builds.
  	  createVarCombo();	  
  	  	  
  	  m_parameterTable.setRowHeight(m_parameterTable.getRowHeight() +5); 
  	   TableColumn column = null;
  	   // Only columns 0 to 3 get preferred widths; any further column keeps the JTable default.
  	   for (int i = 0; i < m_parameterTable.getColumnModel().getColumnCount(); i++) {
  	   		column = m_parameterTable.getColumnModel().getColumn(i);
  	   		switch(i) {

  	   			case 0: 
  	   			   column.setPreferredWidth(265);
  	   			   break;
  	   			case 1: 
  	   				column.setPreferredWidth(250);
  	   				break;
  	   			case 2: 
  	   			   column.setPreferredWidth(50);
  	   			   break;
  	   			case 3:
  	   			   column.setPreferredWidth(140);
  	   			   break;
  	   			default:
  	   				break;
  	   		}
  	   	
  	   	}
        
  	   varCellEditor = new VarCellEditor(true);
  	   varCellRenderer = new VarCellRenderer();
  	   
  	   // Using the renderer's own default background as the editable colour keeps editable rows
  	   // looking like an ordinary text field.
  	   m_editable_color = varCellRenderer.getBackground();
  	   m_not_editable_color = varCellRenderer.getDisabledTextColor();
  	   
  	   // editingStopped and editingCanceled on this panel are empty, so the model receives the
  	   // edited value only through the table's own handling of the editor.
  	   varCellEditor.addCellEditorListener(this);
  	   // Only the value column gets the type-specific editor and the masking renderer; the other
  	   // columns use the table defaults.
  	   TableColumn col1 = m_parameterTable.getColumnModel().getColumn(1); //Editor
  	   col1.setCellEditor(varCellEditor);

  	   col1.setCellRenderer(varCellRenderer); 
  	   m_select_group_label.setText(bundle.getString("Config.Properties.DisplaySelectedGroup.txt"));
  	   Vector groups = m_model.getGroupList();
  	   // The group names are sorted in place before they fill the combo box, and refreshGroupList
  	   // does the same, so both keep the same order.
  	   Collections.sort(groups);
  	   m_group_list = new JComboBox(groups);
  	   // The listener is added before the preferred group is selected, so selecting the preference
  	   // below fires itemStateChanged whenever it differs from the first item, which filters the
  	   // table to that group.
  	   m_group_list.addItemListener(this);
       m_group_list.setSelectedItem(m_model.getGroupPreference());  	   
    }


	/**
	 * Lays out four rows with GridBagLayout: title label and separator across both columns, then
	 * the group label beside the group combo box, then the table, which is the only part filled in
	 * both directions.
	 */
	protected void layoutWidgets() {

	      int m_heavy = 10;
	      int row = 0;
		  int left = 30;
	      int right = 20;
	      
	      GridBagConstraints c = new GridBagConstraints();
		  m_panel.setLayout(new GridBagLayout());
		  
		  c.weightx = m_heavy;
		  c.weighty = 0.1;		
		  c.gridx = 0;
		  c.gridy= row;
		  c.gridwidth = 2;
		  c.gridheight =1;		  
		  c.anchor = GridBagConstraints.WEST;
		  c.fill = GridBagConstraints.HORIZONTAL;
		  c.insets = new Insets(20, left,  10, right);
		  
		  m_panel.add(m_property_label, c);
		  
		  row++;		  
		 
		  c.weightx = m_heavy;
		  c.weighty = 0.1;		
		  c.gridx = 0;
		  c.gridy= row;
		  c.gridwidth = 2;
		  c.gridheight =1;		  
		  c.anchor = GridBagConstraints.WEST;
		  c.fill = GridBagConstraints.HORIZONTAL;
		  c.insets = new Insets(10, left,  10, right);
		  
		  JSeparator m_separator = new JSeparator();
		  m_panel.add(m_separator, c);

		  row++;		  
		 		                      
		  // The group label gets a small horizontal weight, so the combo box beside it (weight
		  // m_heavy) takes most of the extra width.
		  c.weightx = 1.0;
		  c.weighty = 0.1;		
		  c.gridx = 0;
		  c.gridy= row;
		  c.gridwidth = 1;
		  c.gridheight =1;		  
		  c.anchor = GridBagConstraints.WEST;
		  c.fill = GridBagConstraints.HORIZONTAL;
		  c.insets = new Insets(10,left, 10, 5);
	      m_panel.add(m_select_group_label, c);

		  c.weightx = m_heavy;
		  c.weighty = 1.0;
		  c.gridx = 1;
		  c.gridy = row;
		  c.gridwidth = 1;
		  c.gridheight =1;
		  c.anchor = GridBagConstraints.EAST;

		  c.weighty = 1.0;
		  c.fill = GridBagConstraints.HORIZONTAL;		  
		  c.insets = new Insets(15, 5, 0, right); 
		  m_panel.add(m_group_list, c);
		  row++;
		  
		  c.weightx = m_heavy;
		  c.weighty = 1.0;
		  c.gridx = 0;
		  c.gridy = row;
		  c.gridwidth = 2;
		  c.gridheight =1;
		  c.anchor = GridBagConstraints.WEST;

		  c.weighty = 1.0;
		  // BOTH fill lets the table grow with the window while the rows above only stretch
		  // sideways.
		  c.fill = GridBagConstraints.BOTH; 		  
		  c.insets = new Insets(10, left, 20, right); 
		 
		  m_panel.add(m_scrollpane, c);

	}
	
	/**
	 * Merges the table into server_props and returns true, or prints any exception and returns
	 * false, possibly after some properties have already been changed.
	 */
	public boolean doOK(Properties server_props) {
		try {
        String property = null;
     	Object value = null;
        String defaultValue = null;
        // Commits an edit that is still open, so the value being typed is in the model before the
        // rows are read.
        this.varCellEditor.stopCellEditing(); 

     	PropertyTableSorter ts = (PropertyTableSorter)m_parameterTable.getModel(); 

        if (Boolean.getBoolean("rsm.debug")) {
        	System.out.println("totalRowCount is :" + ts.getTotalRowCount());
        }
        // Goes through getTotalRowCount, so every row is written out, not just the ones the
        // selected group shows.
        for (int i = 0; i < ts.getTotalRowCount(); i++) {
            property = ts.getPropertyNameAt(i);
            value = ts.getPropertyValueAt(i);
           	defaultValue = ts.getDefaultValueAt(i).trim(); 
           	if (Boolean.getBoolean("rsm.debug")) {
        		System.out.println("property: " + property + " value: " + value + " defaultValue: " + defaultValue + " index = " + i);
        	}
           	// Values that are blank, or that match the default after trimming and ignoring case,
           	// are removed instead of stored. For example, with default "true" a value of " TRUE "
           	// removes the key, while "false" is stored as "false".
           	if ((value == null) || 
           		(value.toString().trim().length() == 0) ||
           			(value.toString().trim().equalsIgnoreCase(defaultValue))) {
           	// remove all non-need to set properties (value is null or zero length or is set to default)
          		String temp = server_props.getProperty(property);
          		if (temp == null || temp.length() == 0) {
          			// no need to remove, as doesn't exist
          		}
          		else {
          			if (Boolean.getBoolean("rsm.debug")) {
          				System.out.println("removing server property :" + property);
          			}
           			server_props.remove(property);
          		}

           	} //if 
           	else {
           		// set value, replacing if necessary
                   server_props.setProperty(property, value.toString());

           	} //else
           	// The value has just been set above, so for ShowSuppressed=false both that key and
           	// EditSuppressed end up absent, and a stored value of false is never kept.
           	if (property.equals("ShowSuppressed") && value != null && value.toString().equals("false")) {
           		// EditSuppressed is tied to ShowSuppressed
           		server_props.remove(property); 
           		server_props.remove("EditSuppressed"); 
           	}
        } //for
     	
     // PropertyTableSorter knows about (and handles) deleted rows	     	
     	Vector deleted_props = ts.getDeletedItems();
     	// Rows the sorter reports as deleted are removed by name after the loop, whether or not
     	// the key exists in server_props.
     	for (int i=0; i<deleted_props.size();i++) {
     		if (Boolean.getBoolean("rsm.debug")) {
     			System.out.println("Delete: " + deleted_props.get(i).toString());
     		}
          server_props.remove(deleted_props.get(i).toString());
         }
		}catch(Exception e){e.printStackTrace(); return false;}
	    	// Any exception is printed, and the method then returns false.
	    	return true;
	}

	/**
	 * Hands out one of the shared components built by createVarCombo depending on the row's
	 * property type, and reads the edited value back from whichever one it handed out last.
	 */
	public class VarCellEditor
	extends AbstractCellEditor
	implements TableCellEditor {
		private static final long serialVersionUID = 1L;
		/**
		 * Set in getTableCellEditorComponent and compared by identity in getCellEditorValue; it is
		 * what links the two calls.
		 */
		private Object activeEditor = null;
		public VarCellEditor(boolean editable)
		{
			
		}

		/**
		 * The type checks run in a fixed order: boolean, boolean override, JDBC driver, table URI,
		 * password, e-mail, integer, choice, and finally a plain text field. A row that matches
		 * more than one type gets the first one in that order. The value always comes from column
		 * 1 of the sorter, whatever column the table asks about.
		 */
		public Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected, int row,
			int col) {
			PropertyTableSorter ts = (PropertyTableSorter)table.getModel(); 
			String val = ts.getValueAt(row, 1).toString();
			
			// The read-only checks in these branches only set editable to false; apart from the
			// choice combo, nothing shown here sets these components back to editable for a later
			// row.
			if (ts.isBooleanValue(row)) {
				activeEditor = varCombo; 
				varCombo.setSelectedItem(val);
				if (ts.isCellEditable(row, col) == false) {
						varCombo.setEditable(false);
				} 
		        return varCombo;
			} 
			else if (ts.isBooleanOverrideValue(row)) {
				activeEditor = overrideCombo; 
				overrideCombo.setSelectedItem(val);
				if (ts.isCellEditable(row, col) == false) {
						overrideCombo.setEditable(false);
				} 
		        return overrideCombo;
			}
			else if (ts.isJDBCDriverValue(row)) {
				activeEditor = driverCombo; 
				driverCombo.setSelectedItem(val);
				if (ts.isCellEditable(row, col) == false) {
						driverCombo.setEditable(false);
				} 
		        return driverCombo;
			}
			else if (ts.isTableURIValue(row)) {
				activeEditor = uriCombo; 
				uriCombo.setSelectedItem(val);
				if (ts.isCellEditable(row, col) == false) {
						uriCombo.setEditable(false);
				} 
		        return uriCombo;
			} else if (ts.isPasswordValue(row) && (ServerProperties.getBoolean(m_rsmServer, "ShowPasswordText") != true)) {
				// masked password editor unless ShowPasswordText is set
				passwordEntry.setEnabled(true);
				activeEditor = passwordEntry; 		                
				passwordEntry.setText(val);
				if (ts.isCellEditable(row, col) == false) {
					passwordEntry.setEditable(false);
				} 
				return passwordEntry;
			}	else if (ts.isEmailAddressValue(row)) {
				emailAddressEntry.setEnabled(true);
				activeEditor = emailAddressEntry; 		                
				emailAddressEntry.setText(val);
				if (ts.isCellEditable(row, col) == false) {
					emailAddressEntry.setEditable(false);
				} 
				return emailAddressEntry;
			}	else if (ts.isIntegerValue(row)) {
				
				// Bounds and default come from the model for each row, because this one
				// IntTextField is shared by all integer rows; getCellEditorValue uses them to
				// clamp the value or restore the default.
				intEntry.setEnabled(true);
				activeEditor = intEntry;
				//it's an IntTextField
				((IntTextField)intEntry).setMax(ts.getMax(row));
				((IntTextField)intEntry).setMin(ts.getMin(row));
	            intEntry.setText(val);
	            String defVal = ts.getDefaultValue(row);
	            ((IntTextField)intEntry).setInitialValue(defVal);
	            
				if (ts.isCellEditable(row, col) == false) {
					intEntry.setEditable(false);
				} 
				return intEntry;
				
			} else if (ts.isChoice(row)) {
				
				// The choice combo is emptied and filled again for every row it edits, so choices
				// from one row never show up in another.
				Vector choices = ts.getChoices(row);
				
				choiceCombo.removeAllItems();
				// A lone blank entry keeps the combo from being empty, so setSelectedIndex(0)
				// further down always has an item to pick.
				if (choices.size() == 0) {
					choiceCombo.addItem("");
				}
				else {
					for (int i=0; i<choices.size(); i++) {
						choiceCombo.addItem(choices.get(i));
					}
				}
				activeEditor = choiceCombo; 
				choiceCombo.setSelectedItem(val);
				// Editability is worked out again for each row: first from whether the choice list
				// is editable, then forced off if the cell itself is read-only.
				if (!ts.isChoiceEditable(row)) {
					choiceCombo.setEditable(false);
				}
				else choiceCombo.setEditable(true);

				
				if (ts.isCellEditable(row, col) == false) {
					choiceCombo.setEditable(false);
				} 
				// An editable combo adds the current value if it is not already a choice, so
				// custom values stay visible. A read-only one falls back to the first choice:
				// choices [A, B] with value "C" shows A.
				if (choiceCombo.isEditable()) {
					if (!choices.contains(val)) {
						choiceCombo.addItem(val);
					}
					choiceCombo.setSelectedItem(val);
				}
				else if (!choices.contains(val)){
							choiceCombo.setSelectedIndex(0);
					} 
		        return choiceCombo;

				
			}	else {
				  // Any type not matched above is edited as free text.
				  varEntry.setEnabled(true);
				  activeEditor = varEntry;
		          varEntry.setText(val);
			      if (ts.isCellEditable(row, col) == false) {
				      varEntry.setEditable(false);
			      } 
		          return varEntry;
			} 
		}

		/**
		 * The loop returns on its first pass, so the result depends only on activeEditor; if the
		 * table has no rows the method returns null.
		 */
		public Object getCellEditorValue() {
			PropertyTableSorter ts = (PropertyTableSorter)m_parameterTable.getModel(); 
			for (int i=0; i < ts.getRowCount(); i++ ) {
				if (activeEditor == varCombo) {
					return varCombo.getSelectedItem();
				} 
				else if (activeEditor == overrideCombo) {
					return overrideCombo.getSelectedItem();
				}
				else if (activeEditor == uriCombo) {
					return uriCombo.getSelectedItem();
				}
				else if (activeEditor == driverCombo) {
					return driverCombo.getSelectedItem();
				}
				else if (activeEditor == intEntry) {
					// Integer text is checked only here, when editing stops. Empty text goes back
					// to the row's default, text that does not parse (for example a lone "-" or a
					// number too big for int) also goes back to the default, and a value out of
					// range is clamped with a beep. For example, with min 1 and max 10, typing 25
					// gives "10".
					if (intEntry.getText().length() == 0){	
						intEntry.setText(((IntTextField)intEntry).getInitialValue());
						Toolkit.getDefaultToolkit().beep();
					}									
					else {
							try {
							int temp = Integer.valueOf(intEntry.getText());
							int max = ((IntTextField)intEntry).getMax();
							int min = ((IntTextField)intEntry).getMin();
							// Integer.MIN_VALUE and Integer.MAX_VALUE mean no bound, matching the
							// values IntTextField starts with.
							if ((min != Integer.MIN_VALUE) && (temp < min)) {	
								intEntry.setText(String.valueOf(min));		
								Toolkit.getDefaultToolkit().beep();						
							}
							else if ((max != Integer.MAX_VALUE) && (temp > max)) {
								intEntry.setText(String.valueOf(max));
								Toolkit.getDefaultToolkit().beep();						
							}

							} catch(NumberFormatException nfe) {
								if (DEBUG) {
									System.out.println(nfe.getMessage());
								}								
								intEntry.setText(((IntTextField)intEntry).getInitialValue());
								Toolkit.getDefaultToolkit().beep();						
							}
							
						}		
					return intEntry.getText();
				}
				else if (activeEditor == passwordEntry) {	
					// getPassword returns the typed characters even though the field shows echo
					// characters.
					return new String(passwordEntry.getPassword());
				}
				else if (activeEditor == choiceCombo) {
					
					// In an editable combo the typed text sits in the combo's editor until it is
					// selected, so it is copied into the selection here; otherwise the typed text
					// would be lost when the value is read.
					if (choiceCombo.isEditable()) {
						if (DEBUG) {
							System.out.println("choiceCombo.getEditor().getItem(): " + choiceCombo.getEditor().getItem());
						}

						// take over text typed into the editor as the selected item
						if (!choiceCombo.getSelectedItem().toString().equals(choiceCombo.getEditor().getItem().toString())) {
							choiceCombo.setSelectedItem(choiceCombo.getEditor().getItem());
						}

					}							
					if (DEBUG) {
						System.out.println("choiceCombo.getSelectedItem(): " + choiceCombo.getSelectedItem());
					}
					
					return choiceCombo.getSelectedItem();
				}
				else return varEntry.getText();
			}
			return null;
		}
	}

	public void editingCanceled(ChangeEvent evt) {
			
	}
	public void editingStopped(ChangeEvent evt) {

	}

	/**
	 * Builds the shared editor components once. Boolean combos offer true and false, the override
	 * combo also offers a blank, and the driver and URI combos get a blank last entry. Choosing a
	 * blank makes doOK remove the property.
	 */
	private void createVarCombo() {
		String[] blank = { "" };
		String[] v = { Boolean.TRUE.toString(), Boolean.FALSE.toString() };
		varCombo = new JComboBox();
		overrideCombo = new JComboBox();
		varEntry = new JTextField();
		intEntry = new IntTextField();
		passwordEntry = new JPasswordField();
		emailAddressEntry = new JTextField();
		choiceCombo = new JComboBox();
		
		// Every other component was just assigned above, so uriCombo is the only one these checks
		// can still create.
		if (varCombo == null) {
			varCombo = new JComboBox();
		}
		if (overrideCombo == null) {
			overrideCombo = new JComboBox();
		}
		if (uriCombo == null) {
			uriCombo = new JComboBox();
		}
		if (choiceCombo == null) {
			choiceCombo = new JComboBox();
		}
		varCombo.setEditable(false);
		overrideCombo.setEditable(false);		
		uriCombo.setEditable(true); 
		choiceCombo.setEditable(true); 
		varEntry.setEditable(true);
		intEntry.setEditable(true);
		passwordEntry.setEditable(true);
		emailAddressEntry.setEditable(true);
		  
		// The echo character depends on ShowPasswordText as it is when the panel is built; the
		// editor and renderer check that property again each time they run.
		if (ServerProperties.getBoolean(m_rsmServer, "ShowPasswordText") != true) {
			passwordEntry.setEchoChar('*');	
		} 
		else {
			passwordEntry.setEchoChar('0');	
		}
		
		int j = 0;
				
		for (j = 0; j < v.length; j++) {
			varCombo.addItem(v[j]);
			overrideCombo.addItem(v[j]);
		}
		
		overrideCombo.addItem(blank[0]);
		
	    // The driver combo lists the drivers JDBCUtils reports as supported and installed,
	    // followed by a blank entry.
	    Vector installedDrivers = JDBCUtils.getSupportedInstalledDrivers();
	    if (installedDrivers.size() > 0) {
	    	driverCombo = new JComboBox(installedDrivers); 	    	
	    }
	    else {
	    	driverCombo = new JComboBox(); 
	    	
	    }
	    driverCombo.addItem(blank[0]);
	    driverCombo.setEditable(false); 
		
	    //Add any installed URI's
		 try {
			  	
			    // URIs of the connections known to each installed connection manager are added
			    // once each, skipping any already in the list. If this throws, the exception is
			    // printed and the driver-based defaults below are still added.
			    Vector ve = JDBCNamedConnectionFactory.getInstalledConnectionManagers();
			    
			    for (int i = 0; i < ve.size(); i++) {
			        JDBCNamedConnectionManager mgr = (JDBCNamedConnectionManager) ve.get(i);
			        Vector cv = mgr.getConnections();
			        
			        for (int jj = 0; jj < cv.size(); jj++) {
			            JDBCNamedConnection conName = (JDBCNamedConnection) cv.get(jj);
			            boolean found = false;
			            
			            for (int kk = 0; kk < uriCombo.getItemCount(); kk++) {
			              if (uriCombo.getItemAt(kk).toString().equals(conName.getURI()))  {
			            	  found = true;
			              }
			            }
			            if (!found) {
			        	  uriCombo.addItem(conName.getURI());		
			            }
			          }
			    }
		  }catch(Exception e){e.printStackTrace();}
		  
		/*Add some Default URI's */
		  for (int bb = 0; bb < installedDrivers.size(); bb++) {
		    	
			  if (DEBUG) {
				  System.out.println(installedDrivers.get(bb).toString());
			  }
		    	// A template URI is added only for the exact driver class names listed here; these
		    	// are not checked against URIs already in the combo.
		    	if (installedDrivers.get(bb).toString().equals("com.ralnoro.net.sharenet.ShareNetDriver")) {
		    		uriCombo.addItem("jdbc:sharenet://localhost:5010/");
		    	} else if (installedDrivers.get(bb).toString().equals("com.mysql.jdbc.Driver")) {
		    		uriCombo.addItem("jdbc:mysql://localhost:3306/");
		    	}  else if (installedDrivers.get(bb).toString().equals("com.ralnoro.rio.MVADriver")) {
		    		uriCombo.addItem("jdbc:sasiom://localhost:5307/");
		    	} else if (installedDrivers.get(bb).toString().equals("com.ibm.db2.jcc.DB2Driver")) {
		    		uriCombo.addItem("jdbc:db2://localhost:50000/DATABASE");
		    	} else if (installedDrivers.get(bb).toString().equals("oracle.jdbc.driver.OracleDriver")) {
		    		uriCombo.addItem("jdbc:oracle:thin:@localhost:1521:database");
		    	} else if (installedDrivers.get(bb).toString().equals("com.microsoft.jdbc.sqlserver.SQLServerDriver")) {
		    		uriCombo.addItem("jdbc:sqlserver://localhost:1280");
		    	}else if (installedDrivers.get(bb).toString().equals("com.ralnoro.tkts.TKTSDriver")) {
		    		uriCombo.addItem("jdbc:sastkts://localhost:2171?constring=xxx");
	    	}
		    }
		    // The trailing blank lets the user clear a URI, which doOK treats as removing the
		    // property.
		    uriCombo.addItem(blank[0]);
	}

	/**
	 * A text field for integer rows that carries per-row minimum, maximum and default value. The
	 * limits only take effect in getCellEditorValue; the document class only filters which
	 * characters can be typed.
	 */
	private class IntTextField extends JTextField  implements DocumentListener {

		private static final long serialVersionUID = 1L;
		private int m_max = Integer.MAX_VALUE;
		private int m_min = Integer.MIN_VALUE;
		/**
		 * Holds the row's default value as text, which replaces empty or unparseable input when
		 * editing stops.
		 */
		private String m_initialValue = "";
		
		public IntTextField() {
			super();
			setMax(Integer.MAX_VALUE);
			setMin(Integer.MIN_VALUE);	
			setInitialValue("");
		}
		
		public void setMax(int val) {
			m_max = val;
		}
		public void setMin(int val) {
			m_min = val;
		}

		public int getMax() {
			return m_max;
		}
		
		public int getMin() {
			return m_min;
		}
		
		public void setInitialValue(String val) {
			m_initialValue = val;
		}
		
		public String getInitialValue() {
			 return m_initialValue;
		}
			
	    /**
	     * JTextField calls this to create its document, so every IntTextField gets the filtering
	     * IntDocument and is registered as its own listener.
	     */
	    protected Document createDefaultModel() {
	        Document doc = new IntDocument(); 
	        doc.addDocumentListener(this);
	        return doc;

	    }

	    private class IntDocument extends PlainDocument {
			
			private static final long serialVersionUID = 1L;

			/**
			 * A chunk made only of digits is always inserted. A chunk that has any other character
			 * is inserted only if it starts with "-" and goes in at offset 0; otherwise nothing is
			 * inserted and the field beeps. For example, "-12" at offset 0 is accepted, while "4-"
			 * or "-" at offset 2 is rejected.
			 */
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
	        	if (DEBUG) {
	        		System.out.println("in insertString in IntDocument, offset is : " + offs);
	        	}
	        	for (int i = 0; i < str.length(); i++) {
	        		if (!Character.isDigit(str.charAt(i))){
	        			// allow for NEGATIVE numbers, but only with the NEGATIVE marker in front;
	        			// entries such as "4-" are not allowed
	        			if (!str.startsWith("-",0) || offs != 0) {
	        				Toolkit.getDefaultToolkit().beep();	
	        				return;
	        			}
	        		}
	        	}
	        	super.insertString(offs, str, a);
	        }
		 }

	    public void changedUpdate(DocumentEvent evt) {
			return;
	    }
	    public void insertUpdate(DocumentEvent evt) {
	
	    }
	    public void removeUpdate(DocumentEvent evt) {
	
	    }

	}

	/**
	 * Renders the value column as a text field, coloured by whether the cell is editable and
	 * masking passwords while ShowPasswordText is false.
	 */
	public class VarCellRenderer extends JTextField  implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			PropertyTableSorter ts = (PropertyTableSorter)table.getModel(); 
			// The cast assumes the sorter returns a String for this cell; if the value is not a
			// String this throws before any text is set.
			String val = (String)ts.getValueAt(row, column);
			
			
			if (ts.isCellEditable(row, column) == false) {
		       		setBackground(m_not_editable_color);
			} else {
		       		setBackground(m_editable_color);
			}
			
			
			if (DEBUG) {
				String propertyName = ts.getPropertyName(row);
				String propertyName2 = ts.getPropertyNameAt(row);
				String propertyValue = ts.getPropertyValueAt(row);

				System.out.print("In VarCellRenderer, row " + row);
				System.out.print(" getPropertyName returned: " + propertyName  );
				System.out.print(" getPropertyNameAt returned: " + propertyName2);
				System.out.print(" getPropertyValueAt returned:" + propertyValue);				
				System.out.print(" value is: " + value.toString());
				System.out.println(" getValueAt returned: " + val);

			}
		
			
			try { 
				if ((ts.isPasswordValue(row)) && (ServerProperties.getBoolean(m_rsmServer, "ShowPasswordText") != true)
						 ) {
					// Masking writes one asterisk per character, and an empty or null value is
					// shown unchanged.
					if ((val != null) && (val.length() > 0)) {
						StringBuffer strbuf = new StringBuffer();
						for (int i = 0; i < val.length(); i++) {
							strbuf.append("*");
						}
						setText(strbuf.toString()); //password shown masked
					} else {
						setText(val);
					}
				}
				else {
					setText(val);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				setText(val);
				}

	    		return this;
	        	}
	}
	
	/**
	 * Shows the column-0 text of the row, whichever column it is asked to render.
	 */
	public class PropertyCellRenderer extends JLabel  implements TableCellRenderer {
		
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      		     int row, int column) {

			PropertyTableSorter ts = (PropertyTableSorter)table.getModel(); 
						
			if (DEBUG) {
				System.out.println("In PropertyCellRenderer row is " + row + " col is " + column);
			}	
	    		String val = (String) ts.getValueAt(row,0);
	    		if (DEBUG) {
	    			System.out.println("In PropertyCellRenderer val is " +  val);
	    		}
	    		setText(val);
	
	    		return this;	    	
		}
	}
	
	/**
	 * Returns the sorter, not the underlying model, because the table's model is the sorter.
	 */
	public PropertyTableSorter getTable() {
		return  (PropertyTableSorter) m_parameterTable.getModel();   
	}
	/**
	 * Commits the open edit; itemStateChanged calls this before changing groups so an edit is not
	 * applied to a row that is being swapped out.
	 */
	public void stopEditing(){
		
		varCellEditor.stopCellEditing();
	}

	public void itemStateChanged(ItemEvent e) {
		
		// Only the SELECTED event of a new group does anything, so each change of group filters
		// the table once.
		if (e.getStateChange() == ItemEvent.SELECTED)  {
			if (e.getSource() == m_group_list) {				
				stopEditing();
				String selected_group = m_group_list.getSelectedItem().toString();
				getTable().displaySelectedGroup(selected_group);
				if (DEBUG) {
					System.out.println("Selected group: " + selected_group);
				}
			}
	
			
		}
		else if(e.getStateChange() == ItemEvent.DESELECTED){
			if(e.getSource() == driverCombo){
				
			}
	    }
	}
	/**
	 * Selects, scrolls to and focuses the first visible row whose name starts with the given text,
	 * ignoring case; "max" would match "MaxRows". Null or blank input returns false without
	 * searching.
	 */
	public boolean selectProperty(String name) {
		
		if (name != null && name.trim().length() > 0) {
			String propertyName = name.trim();
			int num_rows = m_parameterTable.getModel().getRowCount();
			
			// Only the rows the sorter currently shows are searched, so a property in another
			// group is not found.
			for (int i=0; i<num_rows; i++) {	
				String item = (String) m_parameterTable.getModel().getValueAt(i, 0);
				if (item.toLowerCase().startsWith(propertyName.toLowerCase())) {
					m_parameterTable.setRowSelectionInterval(i, i);
					Rectangle rect = m_parameterTable.getCellRect(i, 0, true);
					m_parameterTable.scrollRectToVisible(rect);
					m_parameterTable.requestFocus();
					return true;
				}
			
			}
			return false;
		}
		else 
		return false;
	}
	/* repopulate the group list from the model */	

	  public void refreshGroupList(){
		  		 	  

     	   Vector groups = m_model.getGroupList();
      	   Collections.sort(groups);
			// Clearing and refilling the combo fires item events on this panel, so the table may
			// be filtered more than once before the preferred group is selected again at the end.
			m_group_list.removeAllItems();      
			for(int i=0;i<groups.size();i++){
				m_group_list.addItem(groups.get(i)); 
			}	
	  		m_group_list.setSelectedItem(m_model.getGroupPreference()); 
	  }
  
}
