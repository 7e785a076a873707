package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.FixtureSpecModel;
import com.ralnoro.rsm.client.swing.models.PlanogramModel;
import com.ralnoro.rsm.client.swing.models.ProductSpecModel;
import com.ralnoro.rsm.client.swing.models.RSMObjectsModel;
import com.ralnoro.rsm.client.swing.models.RSMProductModel;
import com.ralnoro.rsm.client.swing.models.SectionModel;
import com.ralnoro.rsm.client.swing.models.SubfixtureSpecModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.visuals.common.DateRenderer;
import com.ralnoro.visuals.common.SmartComboBox;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.table.TableColumn;

/*
 * Panel for finding RSM objects by type and attribute, with a table
 * showing the results.
 */
public class SearchPanel extends JPanel implements ActionListener {

	// to stop compiler warnings
	private static final long serialVersionUID = 1L;
	private boolean DEBUG = false;
	// Find Objects
	private JLabel objectTypeLabel = null;
	private JComboBox objectTypeCombo = null;
	Vector objectTypeVector = new Vector();
	private JLabel searchByLabel = null;
	private JComboBox searchByCombo = null;
	private JLabel searchValueLabel = null;
	private SmartComboBox searchValueField = null;
	private JScrollPane scrollPane = null;	
	// Results
	private JTable resultTable = null;    

	private RSMObjectsModel model = null;
	private RSMProductModel productModel = null;
	private SectionModel sectionModel = null;
	private ProductSpecModel productSpecModel = null;
	private FixtureSpecModel fixtureSpecModel = null;
	private PlanogramModel pogModel = null;
	private SubfixtureSpecModel subFixtureSpecModel = null;

	private Hashtable hash = new Hashtable();
	private Hashtable productSpecNameHash = new Hashtable();
	private Hashtable storeNameHash = new Hashtable();
	private Hashtable deptNameHash = new Hashtable();
	private Hashtable areaNameHash = new Hashtable();
	private Hashtable categoryNameHash = new Hashtable();    
	private Hashtable sectionNameHash = new Hashtable();
	private Hashtable subCategoryNameHash = new Hashtable();
	private Hashtable planogramNameHash = new Hashtable();

	/**
	 * This is set only by the constructor that receives explicit types.
	 */
	boolean restrictType = false;
	private ObjectPopup listPopup = null;
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private JCheckBox matchCase = new JCheckBox( bundle.getString("MatchCase.txt") );
	private JButton searchButton = new JButton( bundle.getString("Search.txt") );
	private Timer findThreadMonitor;
	private ProgressMonitor progressDialog;
	private FindThread findThread;
	private RSMServer m_server = null;
	private RSMObject m_selectedRSMObject = null;
	/**
	 * -1 means no type was given.
	 */
	private int m_type = -1;
	protected class cKeyHandler extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode) {
			case KeyEvent.VK_ENTER:
				// Enter starts the search
				searchValueField.transferFocus();
				doFind();
				break;
			default:
				break;
			}
		}
	}
	
	private JFrame parent;

	/**
	 * The node is static and per package, so every SearchPanel shares the same stored settings.
	 */
	public static Preferences m_prefs = Preferences.userNodeForPackage(SearchPanel.class);
	/**
	 * This constructor sets the search panel up in the general search mode.
	 * 
	 * @param parent
	 * @param server
	 */
	public SearchPanel(JFrame parent, RSMServer server) {
		this.parent = parent;
		m_server = server;
		initWindow();
	}

	/**
	 * This constructor creates a search panel configured to the
	 * type and the given objects.
	 * 
	 * @param parent
	 * @param server
	 * @param selectedRSMObject
	 * @param types
	 */
	public SearchPanel(JFrame parent, RSMServer server, RSMObject selectedRSMObject, int types[]) {
		this.parent = parent;
		restrictType = true;
		m_server = server;
		// types must hold at least one entry, or this throws.
		m_type = types[0];
		m_selectedRSMObject = selectedRSMObject;
		initWindow();
		
		int selIdx=-1;
		// This is skipped only when types is exactly {-1}. The combo then keeps whatever
		// initWindow already put in objectTypeVector.
		if (types.length != 1 || types[0] != -1) {
			for (int i=0;i<types.length;i++) {
				objectTypeVector.add( new RSMObjectItem( types[i] ) );
				
				if (selectedRSMObject != null && types[i] == selectedRSMObject.getType()) {
					// i is a position in types, so it matches the combo index only if
					// objectTypeVector was empty before this loop. If several types match, the
					// last one wins.
					selIdx = i;
				}
			}
		}
		objectTypeCombo.setModel( new DefaultComboBoxModel(objectTypeVector) );
		if (selIdx > -1) {
			objectTypeCombo.setSelectedIndex(selIdx);
		}

		populateSearchByCombo();
		
		if (m_selectedRSMObject != null ) {
			// This needs at least three search-by attributes for the selected type, since
			// JComboBox rejects an index past its size.
			searchByCombo.setSelectedIndex(2);
			searchValueField.setText( m_selectedRSMObject.getMoniker() );
		}
	}

	private void initWindow() {
		// This is only a preferred width; fill HORIZONTAL lets the fields grow past it.
		int maxWid = 100;
		objectTypeLabel = new JLabel( bundle.getString("ObjectType.txt") );
		objectTypeCombo = new JComboBox();
		objectTypeCombo.setPreferredSize( new Dimension( maxWid, objectTypeCombo.getPreferredSize().height ) );
		searchByLabel = new JLabel( bundle.getString( "SearchBy.txt" ) );
		searchByCombo = new JComboBox();
		searchByCombo.setPreferredSize( new Dimension( maxWid, searchByCombo.getPreferredSize().height ) );
		searchValueLabel = new JLabel( bundle.getString( "SearchValue.txt" ) );
		searchValueField = new SmartComboBox("SearchPanel",25);
		searchValueField.setMaxWidth(maxWid);
		searchValueField.setPreferredSize( new Dimension( maxWid, searchValueField.getPreferredSize().height ) );
		searchButton.addActionListener( this );

		resultTable = new JTable();
		scrollPane = new JScrollPane(resultTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		setGeneralTableModel();

		listPopup = new ObjectPopup(parent,resultTable, m_server);
		resultTable.addMouseListener(listPopup);
		scrollPane.addMouseListener(listPopup);

		scrollPane = new JScrollPane(resultTable);

		searchByCombo.addActionListener(this);
		objectTypeCombo.addActionListener(this);

		GridBagConstraints c = new GridBagConstraints();
		int searchSectXGap = 5;
		int searchSectXInset = 10;
		// Labels use weight lo and fields use hi, so column 1 takes almost all extra width. For
		// 1000 px to spare, column 1 gets 1000*10000/10002, about 999.8 px.
		int row = 0, lo = 1, hi = 10000;
		int topInset  = 20;
		int searchSectYGap = 3;
		setLayout(new GridBagLayout());

		//--------- Start Find
		c.weightx = lo;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(topInset, searchSectXInset, 0, 0);
		add(objectTypeLabel, c);

		c.weightx = hi;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(topInset, searchSectXGap, 0, searchSectXInset);
		add(objectTypeCombo, c);
		
		row++;
		
		c.weightx = lo;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(searchSectYGap, searchSectXInset, 0, 0);
		add(searchByLabel, c);

		c.weightx = hi;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(searchSectYGap, searchSectXGap, 0, searchSectXInset);
		add(searchByCombo, c);

		c.weightx = lo;
		c.gridx = 2;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(searchSectYGap, searchSectXGap, 0, searchSectXInset);
		add(searchButton, c);

		row++;
		c.weightx = lo;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(searchSectYGap, searchSectXInset, 0, 0);
		add(searchValueLabel, c);

		c.weightx = hi;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(searchSectYGap, searchSectXGap, 0, searchSectXInset);
		add(searchValueField, c);

		c.weightx = lo;
		c.gridx = 2;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(searchSectYGap, searchSectXGap, 0, searchSectXInset);
		add(matchCase, c);

		//--------- Results
		row++;

		c.weightx = 1;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		// The table row weighs 20 against 1 for each of the three search rows. For 230 px of spare
		// height, the table gets 200 and each other row gets 10.
		c.weighty = 20;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(searchSectYGap, searchSectXInset, 0, searchSectXInset);
		add(scrollPane, c);

		// Enter in any component that gets this handler starts a search.
		addKeyListeners( this, new cKeyHandler() );
		
		// Fires every 1 ms on the event thread, so it may touch the dialog and button directly.
		// findThread and progressDialog must be set before start() is called, or the first tick
		// throws.
		findThreadMonitor = new Timer( 1, new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// done is read before the note and progress are updated, so the tick that stops
				// the timer still shows the final count.
				boolean done = findThread.isDone();
				if ( findThread.hittingServer() ) {
					progressDialog.setNote(bundle.getString("Status2.txt"));
				} else {
					progressDialog.setNote( ClientUtils.formatMessage( "SearchingThreadOfThread.fmt.txt",
							Integer.toString(findThread.getCount()), Integer.toString(findThread.getMax()) ) );
				}
				progressDialog.setProgress( findThread.getCount() );
				if ( done || progressDialog.isCanceled() ) {
					// The timer is stopped before the dialog closes so that no later tick touches
					// a closed monitor. On cancel the thread is interrupted too, and Search is
					// enabled again in both cases.
					findThreadMonitor.stop();
					progressDialog.close();
					findThread.interrupt();
					searchButton.setEnabled( true );
				}
			}
		} );
		refreshComponentContents();
		
		// The preference is stored as text, and anything other than "true", ignoring case, reads
		// as false.
		String mc = m_prefs.get("FPMatchCase","false");		
		boolean mcase = Boolean.valueOf(mc).booleanValue();
		matchCase.setSelected(mcase);
	}
	private void refreshComponentContents() {
		// A product class gets the product type list; anything else, or null, gets the general
		// list.
		if (m_selectedRSMObject != null && m_selectedRSMObject instanceof RSMProductClass) {
			populateProductObjectTypeVector();
		} else {
			populateObjectTypeVector();
		}
		
		if ( m_selectedRSMObject == null ) {
			populateSearchByCombo();
			if (objectTypeVector.size() > 0) {
				if ( m_type > -1) {
					//set the type
					objectTypeCombo.setSelectedIndex( m_type );
					objectTypeCombo.updateUI();
				}
			}
		} else {
			if (m_selectedRSMObject instanceof RSMProductClass) {
				//select the combo entry matching the product class type
				for (int i=0;i<objectTypeCombo.getItemCount();i++) {
					RSMObjectItem roi = (RSMObjectItem) objectTypeCombo.getItemAt(i);
					if ( roi.getRSMObjectType() == m_selectedRSMObject.getType()) {
						objectTypeCombo.setSelectedIndex(i);
						objectTypeCombo.updateUI();
						break;
					}
				}
			}
			populateSearchByCombo();
			
			Vector m_objects = new Vector();
			m_objects.add(m_selectedRSMObject);
			int m_rsmObjectType = m_selectedRSMObject.getType();
			// getIndexOf gives -1 when the type is absent, which clears the combo selection.
			objectTypeCombo.setSelectedIndex( getIndexOf( m_selectedRSMObject.getType() ) );
			objectTypeCombo.updateUI();
			// The type code picks the table model to swap in. Any other code falls back to the
			// general model, which is the only branch that selects all rows.
			if (m_rsmObjectType == 8){
				// The setter must run first, because it creates the model field that refresh is
				// then called on.
				setPOGModel();
				pogModel.refresh(m_server, m_objects);
			} else if (m_rsmObjectType == 11){
				setProductTableModel();
				productModel.refresh(m_objects);
			} else if (m_rsmObjectType == 7){
				setSectionTableModel();
				sectionModel.refresh(m_objects);
			} else if (m_rsmObjectType == 12){
				setProductSpecTableModel();
				productSpecModel.refresh(m_server, m_objects);
			} else if (m_rsmObjectType == 13){
				setFixtureSpecTableModel();
				fixtureSpecModel.refresh(m_server, m_objects);
			} else if (m_rsmObjectType == 14){
				setSubFixtureSpecTableModel();
				subFixtureSpecModel.refresh(m_server, m_objects);
			} else {
				setGeneralTableModel();
				model.refresh(m_objects);
				resultTable.selectAll();
			}
		}
	}
	/**
	 * This get the index of the object type vector that contains the given type.
	 * 
	 * @param objectType
	 * @return the index, or -1 if the type is not in the vector
	 */
	private int getIndexOf(int objectType) {
		// Returns the first entry with this type.
		for (int i=0;i<objectTypeVector.size();i++) {
			RSMObjectItem roi = (RSMObjectItem) objectTypeVector.get(i);
			if (roi.getRSMObjectType() == objectType) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Sets up the result table for general objects.
	 */
	private void setGeneralTableModel() {
		model = new RSMObjectsModel();
		TableSorter sorter = new TableSorter(model);
		resultTable.setModel( sorter );
		TableColumn column = null;			   
		//Renderer for the object column
		resultTable.getColumnModel().getColumn(0).setCellRenderer( new ObjectCellRenderer() );
		for (int i=0;i<resultTable.getColumnModel().getColumnCount();i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader( resultTable.getTableHeader() );
			switch (i) {
			case 0:
			case 1:
				column.setPreferredWidth(200);
				break;
			case 2:
			case 3:
				column.setPreferredWidth(250);
				break;
			case 4:
				column.setPreferredWidth(150);
				break;
			default:
				break;
			}
			
		}
	}
	private void setSectionTableModel() {
		//set the table model for sections
		sectionModel = new SectionModel();
		TableSorter sorter = new TableSorter(sectionModel);
		resultTable.setModel( sorter );
		//Renderer for the object column
		resultTable.getColumnModel().getColumn(0).setCellRenderer( new ObjectCellRenderer() );
		// Turning auto-resize off lets the preferred widths hold and the horizontal scrollbar
		// appear. setModel does not reset this, so the mode stays in force after a later switch to
		// a setter that does not set it.
		resultTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		TableColumn column = null;			   
		for (int i=0;i<resultTable.getColumnModel().getColumnCount();i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader( resultTable.getTableHeader() );
			switch (i) {
			case 0:
			case 1:
				column.setPreferredWidth(200);
				break;
			case 2:
			case 3:
				column.setPreferredWidth(250);
				break;
			default:
				column.setPreferredWidth(150);
				break;
			}
		}		
	}
	private void setProductTableModel() {
		//set the table model for products
		productModel = new RSMProductModel(m_server);
		TableSorter sorter = new TableSorter(productModel);
		resultTable.setModel( sorter );
		//Renderer for the object column
		resultTable.getColumnModel().getColumn(0).setCellRenderer( new ObjectCellRenderer() );
		resultTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		TableColumn column = null;			   
		for (int i=0;i<resultTable.getColumnModel().getColumnCount();i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader( resultTable.getTableHeader() );
			switch (i) {
			case 0:
			case 1:
				column.setPreferredWidth(200);
				break;
			case 2:
			case 3:
				column.setPreferredWidth(250);
				break;
			default:
				column.setPreferredWidth(150);
				break;
			}
		}				
	}	
	private void setProductSpecTableModel() {
		//set the table model for prod spec
		productSpecModel = new ProductSpecModel();
		TableSorter sorter = new TableSorter(productSpecModel);
		resultTable.setModel( sorter );     
		//Renderer for the object column
		resultTable.getColumnModel().getColumn(0).setCellRenderer( new ObjectCellRenderer() );
		// All columns are resized to fill the viewport, so the widths below act only as
		// proportions.
		resultTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
		TableColumn column = null;			   
		for (int i=0;i<resultTable.getColumnModel().getColumnCount();i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader( resultTable.getTableHeader() );
			switch (i) {
			case 0:
			case 1:
				column.setPreferredWidth(200);
				break;
			case 2:
			case 3:
				column.setPreferredWidth(250);
				break;
			default:
				column.setPreferredWidth(150);
				break;
			}
		}			
	}
	private void setFixtureSpecTableModel() {
		//set the table model for fixture spec
		fixtureSpecModel = new FixtureSpecModel();
		TableSorter sorter = new TableSorter(fixtureSpecModel);
		resultTable.setModel( sorter );   
		//Renderer for the object column
		resultTable.getColumnModel().getColumn(0).setCellRenderer( new ObjectCellRenderer() );
		TableColumn column = null;			   
		for (int i=0;i<resultTable.getColumnModel().getColumnCount();i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader( resultTable.getTableHeader() );
			switch (i) {
			case 0:
			case 1:
				column.setPreferredWidth(200);
				break;
			case 2:
			case 3:
				column.setPreferredWidth(250);
				break;
			default:
				column.setPreferredWidth(150);
				break;
			}
		}
	    	    
	}
	private void setPOGModel() {
		//set the table model for planogram
		pogModel = new PlanogramModel(m_server);
		TableSorter sorter = new TableSorter(pogModel);
		resultTable.setModel( sorter );
		//Renderer for the object column
		resultTable.getColumnModel().getColumn(0).setCellRenderer( new ObjectCellRenderer() );
		TableColumn column = null;			   	
		// One renderer instance is shared; only column 3 uses it.
		DateRenderer dr = new DateRenderer();
		for (int i=0;i<resultTable.getColumnModel().getColumnCount();i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader( resultTable.getTableHeader() );
			switch (i) {
			case 0:
				column.setPreferredWidth(200);
				break;				
			case 1:
				column.setPreferredWidth(70);
				break;
			case 2:
				column.setPreferredWidth(200);
				break;
			case 3:
				//date column
				column.setPreferredWidth(200);
				column.setCellRenderer( dr );
				break;
			case 4:
			case 5:
				column.setPreferredWidth(150);
				break;
			default:
				break;
			}
		}					
	}	
	private void setSubFixtureSpecTableModel() {
		//set the table model for subfixture spec
		subFixtureSpecModel = new SubfixtureSpecModel();
		TableSorter sorter = new TableSorter(subFixtureSpecModel);
		resultTable.setModel( sorter );
		//Renderer for the object column
		resultTable.getColumnModel().getColumn(0).setCellRenderer( new ObjectCellRenderer() );
		TableColumn column = null;
		for (int i=0;i<resultTable.getColumnModel().getColumnCount();i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader( resultTable.getTableHeader() );
			switch (i) {
			case 0:
			case 1:
				column.setPreferredWidth(200);
				break;
			case 2:
			case 3:
				column.setPreferredWidth(250);
				break;
			default:
				column.setPreferredWidth(150);
				break;
			}
		}
	    	    
	}
	private void populateSearchByCombo() {
		Object selO = objectTypeCombo.getSelectedItem();
		if (selO != null) {
			RSMObjectItem roi = (RSMObjectItem)selO;
			if (roi == null) return;
			Vector attrVector = roi.getAttributes();
			// The search-by list always follows the currently selected object type, so call this
			// after every change to that selection.
			searchByCombo.setModel( new DefaultComboBoxModel(attrVector) );
			//try to select the last used search-by attribute
			String lastSearchBy = m_prefs.get("FPLastSearchBy","");
			int selidx=-1;
			if (lastSearchBy != null && lastSearchBy.trim().length() > 0) {
				//look for this
				for (int i=0;i<attrVector.size();i++) {
					String ai = (String)attrVector.get(i);
					if (ai.equalsIgnoreCase(lastSearchBy)) selidx = i;
				}
			}
			if (selidx > -1) {
				searchByCombo.setSelectedIndex( selidx );
				searchByCombo.updateUI();
			}
		}		
	}

}
