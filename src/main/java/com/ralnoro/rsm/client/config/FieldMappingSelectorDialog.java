/*
 * Shows a modal dialog in which the user picks one or more object properties from a sortable,
 * searchable table. The property list is either passed in by the caller or gathered by initData
 * from the type at the given object level and each of its ancestor types. The caller constructs
 * the dialog and calls post, which blocks while the modal dialog is shown and returns whether OK
 * ended it. The caller then reads getSelectedFieldMappings. Search text goes to FieldMappingModel.
 * The table displays that model through TypeFieldMappingTableSorter, so selected table rows are
 * resolved to properties through the sorter.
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
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class FieldMappingSelectorDialog extends JDialog implements ActionListener
{
	//---------------------------------------------------------------------------
	/*
     * Private data
     */
	private static final long serialVersionUID = 1L;
	//---------------------------------------------------------------------------------------------------------------
	/*
     * GUI widgets
     */
	private JLabel instructionsLabel = null;
	private JLabel searchLabel = null;
	private JTextField searchField = null;
	private JButton searchButton = null;
	private JTable fieldMappingTable = null;
	private JScrollPane fieldMappingScrollPane = null;
	private FieldMappingModel fieldMappingModel = null;
	
	/**
	 * Properties shown in the table. This is the caller's Vector itself when one is passed in;
	 * otherwise initData fills it.
	 */
	private Vector fields = null;
	/**
	 * Filled only when OK is pressed with at least one row selected. It stays empty after Cancel,
	 * Escape or closing the window.
	 */
	private Vector selectedFieldMappings = new Vector<RSMObjectProperty>();
	
	//---------------------------------------------------------------------------------------------------------------
	/*
	 * bottom panel to hold buttons
	 */
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;
	/**
	 * Result returned by post. It is set true only on a successful OK, so every other way of
	 * closing leaves it false.
	 */
	boolean okPressed = false;
	JDialog parent = null;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer rsmServer = null;
	private int objectLevel = -1;
	private boolean m_fullLabel = false;
		   

	public FieldMappingSelectorDialog(Dialog 		parent, 
			   				 RSMServer 		server,  
			   				 int 		    objectLevel,
			   				 boolean		fullLabel) throws Exception
	{
		// A null field list makes the main constructor build the list from the server's type map.
		this(parent, server, objectLevel, null, fullLabel);
	}
	
	
	public FieldMappingSelectorDialog(Dialog 		parent, 
							 RSMServer 		server,  
							 int 			objectLevel,
							 Vector  		fields,
							 boolean		fullLabel) throws Exception
	{
		// Modal, so the setVisible call in post does not return until the dialog is hidden or
		// disposed.
		super(parent, true);

		this.rsmServer = server;
		this.objectLevel = objectLevel;
		this.m_fullLabel = fullLabel;
		
		if ( fields == null ) {
			initData();
		} else {
			this.fields = fields;
		}
		
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		// Runs after initComponents so the Escape handler reaches every component already added,
		// nested ones included. A component added after this call would not get it.
		addKeyListeners(this, new cKeyHandler());
		pack();
		
		setPreferredSize(new Dimension(700,300));

		/*
		 * position dialog on top of the invoking parent
		 */		 
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = this.getSize();
		// Centres the dialog on the parent using the size computed by pack. For example, a parent
		// at (100,100) sized 800x600 and a dialog of 640x520 gives (100+400-320, 100+300-260) =
		// (180,140).
		this.setLocation(start.x + screenSize.width/2 - size.width/2, start.y + screenSize.height/2 - size.height/2);		
	}
	
	/*
	 * Collects the properties of the enabled type mappings from the
	 * object level up through all its parent types.
	 */
	private void initData() throws Exception {

		fields = new Vector();
		
		RSMTypeMap objMap = rsmServer.getObjectManager().getTypeMap();
		 
		RSMTypeMapping tm = objMap.getTypeMapping(objectLevel);
		
		// Walks from the starting type up through its parents, so the starting type's properties
		// come first. Properties of a disabled type are skipped, but the walk still continues past
		// it to its parent.
		while (tm != null) {
			ArrayList props = tm.getProperties();
			
			if ( tm.isEnabled() ) {
				for (int j=0; j<props.size(); j++ ) {
					RSMObjectProperty p = (RSMObjectProperty) props.get(j);
					fields.add(p);
				}
			}
			
			// The next mapping is the parent of the current type code. The loop ends only when
			// this lookup yields null.
			tm = objMap.getTypeMapping(objMap.getParentType(tm.getTypeCode()));
		}
	}
		
	/**
	 * Initializes all GUI components
	 */
	private void initComponents() throws Exception
	{		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		this.setTitle(m_bundle.getString("FieldMappingsSelector.txt"));
		
		addWindowListener(new WindowAdapter()
		   {
		      public void windowClosing(WindowEvent e)
		      {
		         dispose();
		      }
		   });
				
		searchField = new JTextField(40);
		searchField.addActionListener(this);
		
		searchButton = new JButton(m_bundle.getString("Search.txt"));
		searchButton.addActionListener(this);
		
		instructionsLabel = new JLabel(m_bundle.getString("SelectFieldMappings.txt"));
		searchLabel = new JLabel(m_bundle.getString("FindField.txt"));
		
		/*
		 * Sorted table of field mappings
		 */
		fieldMappingModel = new FieldMappingModel(rsmServer, fields, m_fullLabel);
		TypeFieldMappingTableSorter sorter = new TypeFieldMappingTableSorter(fieldMappingModel);

		sorter.setSortingStatus(0, 1);
		fieldMappingTable = new JTable(); 
		// The table's model is the sorter, not fieldMappingModel, so row indices read from the
		// table must be resolved through the sorter.
		fieldMappingTable.setModel(sorter);
		sorter.setTableHeader(fieldMappingTable.getTableHeader());
		fieldMappingScrollPane = new JScrollPane(fieldMappingTable);
		fieldMappingScrollPane.setPreferredSize(new Dimension(600,400));

		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());

  	    /*
         * Align the widths of OK and Cancel buttons
         */
        Dimension ok_dim = okButton.getPreferredSize();
        Dimension cancel_dim = cancelButton.getPreferredSize();

        // The narrower button takes the wider one's preferred size. For example, OK at 60 and
        // Cancel at 80 pixels wide both end up 80 wide.
        if (ok_dim.getWidth() > cancel_dim.getWidth())
               cancelButton.setPreferredSize(ok_dim);
        else
               okButton.setPreferredSize(cancel_dim);

        buttonPanel = new JPanel();
       
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Four rows on a three-column grid: the instructions span all columns, then come the
        // search label, field and button, then the table, then the buttons.
        getContentPane().setLayout(new GridBagLayout());
        
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        int row = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(20, 5, 5, 5);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		getContentPane().add(instructionsLabel, gridBagConstraints);

		row++;
		
        gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(20, 5, 5, 5);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		getContentPane().add(searchLabel, gridBagConstraints);

		gridBagConstraints.anchor = GridBagConstraints.EAST;		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = row;
		getContentPane().add(searchField, gridBagConstraints);

		gridBagConstraints.anchor = GridBagConstraints.EAST;		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(15, 5, 5, 10);
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = row;
		getContentPane().add(searchButton, gridBagConstraints);		

		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		row++;
		
        // From here on, components stretch horizontally across the three columns.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        getContentPane().add(fieldMappingScrollPane, gridBagConstraints);
        row++;
                        
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        getContentPane().add(buttonPanel, gridBagConstraints);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
		// With auto-resize off, the preferred widths below are kept as set. The first four columns
		// add up to 600, the scroll pane's preferred width; more columns make the table scroll
		// horizontally.
		fieldMappingTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn column = null;
		for (int i = 0; i < fieldMappingTable.getColumnModel().getColumnCount(); i++) {
			column  = fieldMappingTable.getColumnModel().getColumn(i);
			switch (i) {
			case 0:
				column.setPreferredWidth(200);
				break;
			case 1:
				column.setPreferredWidth(200);
				break;
			case 2:
				column.setPreferredWidth(100);
				break;
			case 3:
				column.setPreferredWidth(100);
				break;
			// Any column after the fourth gets 300.
			default:
				column.setPreferredWidth(300);
				break;		
			}
		}
	}

	/**
	 * Show dialog
	 */
	public boolean post()
	{
		// Blocks until OK, Cancel, Escape or closing the window hides the modal dialog.
		setVisible(true);
        return okPressed;
	}
	
	/**
	 * Handles button actions
	 */
	public void actionPerformed(ActionEvent e)
	{
		try {
			// Pressing Enter in the search field and clicking the Search button both rerun the
			// search with the field's current text.
			if ( e.getSource() == searchField || e.getSource() == searchButton )
			{
				fieldMappingModel.applySearch(searchField.getText());
			} else {
				
				if ( e.getSource() == okButton )
				{
					TypeFieldMappingTableSorter ts = (TypeFieldMappingTableSorter)fieldMappingTable.getModel();					
					// These are view rows, so the sorter, not fieldMappingModel, turns each one
					// into its property.
					int [] sels = fieldMappingTable.getSelectedRows();
					if ( sels.length != 0 )
					{
						for ( int i = 0; i < sels.length;i++)
						{
							selectedFieldMappings.add(ts.getRSMObjectProperty(sels[i]));
						}
					} else {
						// With nothing selected, an error is shown and the method returns. The
						// dialog stays open and okPressed is unchanged.
						JOptionPane.showMessageDialog(this, m_bundle.getString("SelectOneMapping.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
						return;
					}
					okPressed = true;
					setVisible(false);
					dispose();
				} else {
					if (e.getSource() == cancelButton)
					{
						okPressed = false;
						setVisible(false);
						dispose();
					} 
				}
			}
		} catch (Exception ie) {
			// Any exception from the search or from the property lookup is reported in a dialog
			// instead of propagating.
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

    protected class cKeyHandler extends KeyAdapter 
    {
        public void keyPressed(KeyEvent e) 
        {
        	int eKeyCode = e.getKeyCode();
        	switch (eKeyCode) 
        	{
	        	// Escape disposes the dialog without setting okPressed, so post returns false as
	        	// it does after Cancel.
	        	case KeyEvent.VK_ESCAPE:
	        		dispose();
	        		break;
        	}
        }
    }

    /**
     * Adds the handler to each child of the container and recurses into any child that is itself a
     * Container. One call therefore covers the whole component tree below the container.
     */
    protected void addKeyListeners(Container container, cKeyHandler keyHandler) 
    {
        Component aComps[] = container.getComponents();
        int nComps = aComps.length;
        for (int iComp = 0; iComp < nComps; iComp++) 
        {
            aComps[iComp].addKeyListener(keyHandler);
            if (aComps[iComp] instanceof Container) 
            {
                addKeyListeners((Container) aComps[iComp], keyHandler);
            }
        }
    }

    /**
     * Returns the live Vector, not a copy. It is empty unless OK succeeded.
     */
    public Vector getSelectedFieldMappings() {
    	return selectedFieldMappings;
    }
}
