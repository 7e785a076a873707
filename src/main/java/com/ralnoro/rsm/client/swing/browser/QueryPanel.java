package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.AffinityGroupModel;
import com.ralnoro.rsm.client.swing.models.FixtureSpecModel;
import com.ralnoro.rsm.client.swing.models.PlanogramGroupModel;
import com.ralnoro.rsm.client.swing.models.PlanogramModel;
import com.ralnoro.rsm.client.swing.models.ProductSpecModel;
import com.ralnoro.rsm.client.swing.models.RSMObjectModelModel;
import com.ralnoro.rsm.client.swing.models.RSMObjectsModel;
import com.ralnoro.rsm.client.swing.models.RSMProductModel;
import com.ralnoro.rsm.client.swing.models.SectionModel;
import com.ralnoro.rsm.client.swing.models.SubfixtureSpecModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.DateRenderer;
import com.ralnoro.visuals.common.ProgressDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ProgressMonitor;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Query panel - lets the user query the RSM server for objects of a chosen type
 * and browse the returned RSMObject objects in a table.<br>
 * <br>
 * <ul>
 * 	<li>The user chooses a type of object to query from a combo box.</li>
 * 	<li>Below it is a query text area, with the Search and Fields buttons to the right.</li>
 *  <li>The Search button runs the query that is displayed.</li>
 *  <li>The Fields button opens a dialog for building the query from object attributes.</li>
 *  <li>A scroll pane at the bottom of the panel holds the table in which query results are
 *  	displayed.</li>
 * </ul>
 * The last object type searched for is remembered in the user preferences.
 */
public class QueryPanel extends JPanel implements ActionListener{

	private static final long serialVersionUID = 1L;

	private JLabel objectTypeLabel = null;
	
	private JComboBox objectTypeCombo = null;
	
	Vector objectTypeVector = new Vector();
	
	RSMTypeMap m_rsmTypeMap = null;
	
	private JLabel queryLabel = null;
	
	private JTextArea queryField = null;
	
	private JScrollPane qscrollPane = null;  
	
	private JScrollPane scrollPane    = null;
	
	private JTable 	    resultTable   = null;  
	
	private RSMObjectsModel model = null;

	private RSMProductModel productModel = null;
	
	private SectionModel sectionModel = null;

	private ProductSpecModel productSpecModel = null;

	private FixtureSpecModel fixtureSpecModel = null;

	private PlanogramModel pogModel = null;

	private PlanogramGroupModel groupModel = null;

	private SubfixtureSpecModel subFixtureSpecModel = null;

	private AffinityGroupModel affinityGroupModel = null;

	/**
	 * True while resultTable holds a model installed by one of the set*Model methods.
	 */
	private boolean modelLoaded = false;
	
	/**
	 * -1 until a type is chosen, restored from preferences or read from the combo by doFind.
	 */
	int m_rsmObjectType = -1;
	
	/**
	 * Filled by FindThread and doFindImmediate and handed to the current model on each refresh.
	 */
	Vector m_objects = new Vector();
	
	boolean DEBUG = false;
	
	private ObjectPopup listPopup = null;
    
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    
    private JButton searchButton = new JButton(bundle.getString("Search.txt"));
    
    private JButton fieldsButton = new JButton(bundle.getString("Fields.txt"));
	
	private RSMServer m_server = null;

	private JFrame parent;

	/**
	 * Shared by every QueryPanel and stored under this class's package node in the user
	 * preferences.
	 */
	public static Preferences m_prefs = 
		Preferences.userNodeForPackage(QueryPanel.class);
	
	private String query = "";
	
    /** Monitors query activity in separate thread */
    private Timer findThreadMonitor;
    
    /** Progress monitor shown while a query is active */
    private ProgressMonitor progressDialog;
    
    /** Manages query thread */
    private FindThread findThread;
    
	/**
	 * Constructor.
	 */
	public QueryPanel(JFrame parent, RSMServer server) {
		super();
		this.parent = parent;
		m_server = server;
		initWindow();
	}
	
	/**
	 * Initialize the window.
	 */
	private void initWindow() {
		// Preferred width for the combo; its own preferred height is kept.
		int maxWid = 100;

		// Object type label and combobox used to specify the type of RSMObject object to query
		objectTypeLabel = new JLabel(bundle.getString("ObjectType.txt"));
		objectTypeCombo = new JComboBox();
		objectTypeCombo.setPreferredSize(new Dimension(maxWid, objectTypeCombo.getPreferredSize().height));

		populateObjectTypeVector();
		
		// Query text area, located just below the objectTypeCombo
		queryLabel = new JLabel(bundle.getString("QueryColon.txt"));
		queryField = new JTextArea();
        qscrollPane = new JScrollPane(queryField);
        qscrollPane.setPreferredSize(new Dimension(250,100));
        qscrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        // Search and Fields buttons
        searchButton.addActionListener(this);
        fieldsButton.addActionListener(this);
        
		// Result table - displays RSMObject object query result
		resultTable = new JTable();

		// Scroll pane that will hold result table
		scrollPane = new JScrollPane(resultTable);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Initialize table model
		setGeneralTableModel();
		
		// Add a popup menu to the query result table
		listPopup = new ObjectPopup(parent, resultTable, m_server);
		// Hide the "New" menu items here
		listPopup.popup.setItemsVisible("new", false);
		listPopup.popup.setItemsVisible("newSep", false);
		resultTable.addMouseListener(listPopup);		
		scrollPane.addMouseListener(listPopup);


        objectTypeCombo.addActionListener(this);
		
		// Columns 0 and 2 have weightx 1 and column 1 has 10000, so column 1 takes 10000/10002 of
		// any spare width. Row weights are the largest weighty in each row, 1, 2 and 20, so the
		// results row gets 20/23, about 87%, of spare height.
		GridBagConstraints c = new GridBagConstraints();

		int topAndBottom = 20; 
		int vertBetween = 3; 
		int horizBetween = 5; 
		int leftAndRight = 10; 
		
		int row = 0; 
		
		int light = 1;
		int heavy = 10000;
		
		setLayout(new GridBagLayout());
		
		c.weightx = light;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST; c.weighty = 1; c.fill = GridBagConstraints.HORIZONTAL;
		// topAndBottom is applied only above the first row; every bottom inset is 0.
		c.insets = new Insets(topAndBottom, leftAndRight, 0, 0);
		add(objectTypeLabel, c);
				
		c.weightx = heavy;
		c.gridx = 1; c.gridy = row; c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST; c.weighty = 1; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(topAndBottom, horizBetween, 0, 0);
		add(objectTypeCombo, c);
		
		c.weightx = light;
		c.gridx = 2; c.gridy = row; c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST; c.weighty = 1; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(topAndBottom, horizBetween, 0, leftAndRight);
		add(searchButton, c);
		
		row++;
		
		c.weightx = light;
		c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST; c.weighty = 1; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(vertBetween, leftAndRight, 0, 0);
		add(queryLabel, c);
		
		c.weightx = heavy;
		c.gridx = 1; c.gridy = row; c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST; c.weighty = 2; c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(vertBetween, horizBetween, 0, 0);
		add(qscrollPane, c);

		c.weightx = light;
		c.gridx = 2; c.gridy = row; c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST; c.weighty = 1; c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(vertBetween, horizBetween, 0, leftAndRight);
		add(fieldsButton, c);

		row++;
		
		c.weightx = 1;
		// Spans all three columns.
		c.gridx = 0; c.gridy = row; c.gridwidth = 3; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST; c.weighty = 20; c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(vertBetween * 2, leftAndRight, 0, leftAndRight);
		add(scrollPane, c);
 
		// Must run after every child is added, because addKeyListeners reaches only components
		// present at call time.
		addKeyListeners(this, new cKeyHandler());
		
        // Polls the search thread every millisecond on the event thread. It reads findThread and
        // progressDialog, so it must not start before doFind has assigned both. When the search is
        // done or cancelled, it stops itself, closes the dialog, interrupts the thread and
        // re-enables Search. The thread then stops after its current block.
        findThreadMonitor = new Timer( 1, new ActionListener() {
            public void actionPerformed( ActionEvent event ) {
                // done is read before the count. Because done is set only after the last count
                // update, a true value means the progress shown next already includes the final
                // block.
                boolean done = findThread.isDone();
                if (findThread.hittingServer())
                	progressDialog.setNote(bundle.getString("Status2.txt"));
                else {
                	progressDialog.setMaximum(Math.max(findThread.getMax(), findThread.getCount()) + 1);
                	progressDialog.setNote(ClientUtils.formatMessage("ReadingThreadOfThread.fmt.txt", Integer.toString(findThread.getCount()),
                		Integer.toString(findThread.getMax())));
                }
                progressDialog.setProgress(findThread.getCount());
                if (done || progressDialog.isCanceled()) {
                    findThreadMonitor.stop();
                    progressDialog.close();
                    findThread.interrupt();
                    searchButton.setEnabled(true);
                }
            }
        });
		
	}		
	
	/**
	 * Installs the general objects model and column widths, unless a model is already loaded.
	 */
	private void setGeneralTableModel() {
		// Guard shared by all set*Model methods. While a model is loaded, each call keeps the
		// current model, so repeated refreshes during a running search do not rebuild the table.
		// Callers clear modelLoaded to force a switch.
		if (modelLoaded) return;
		
		model = new RSMObjectsModel();
		TableSorter sorter = new TableSorter(model);
		resultTable.setModel(sorter);
		
		// Set cell renderer and size attributes of columns
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		TableColumn column = null;
		// Columns beyond index 4 keep their default width. This method sets no auto-resize mode,
		// so whatever mode the previous model left on resultTable stays in effect.
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(resultTable.getTableHeader());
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
			}
		}
		
		modelLoaded = true;		
	}

	/**
	 * Installs the section model and column widths, unless a model is already loaded.
	 */
	private void setSectionTableModel() {
		if (modelLoaded) return;
		
		sectionModel = new SectionModel();
		TableSorter sorter = new TableSorter(sectionModel);
		resultTable.setModel(sorter);
		
		// Set cell renderer and size attributes of columns
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		// Columns keep their set widths and the table scrolls horizontally instead of squeezing
		// them.
		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableColumn column = null;
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(resultTable.getTableHeader());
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
			}
		}
		
		modelLoaded = true;		
	}
	
	/**
	 * Installs the product model and column widths, unless a model is already loaded.
	 */
	private void setProductTableModel() {
		if (modelLoaded) return;
		
		productModel = new RSMProductModel(m_server);
		TableSorter sorter = new TableSorter(productModel);
		resultTable.setModel(sorter);
		
		// Set cell renderer and size attributes of columns
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		// Same fixed-width behaviour as the section model; columns from index 4 on get 150.
		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableColumn column = null;
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(resultTable.getTableHeader());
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
			}
		}
		
		modelLoaded = true;		
	}
	
	/**
	 * Installs the product spec model and column widths, unless a model is already loaded.
	 */
	private void setProductSpecTableModel() {
		if (modelLoaded) return;
		
		productSpecModel = new ProductSpecModel();
		TableSorter sorter = new TableSorter(productSpecModel);
		resultTable.setModel(sorter);
		
		// Set cell renderer and size attributes of columns
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		// Width changes are spread over all columns as the table resizes.
		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		TableColumn column = null;
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(resultTable.getTableHeader());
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
			}
		}
		
		modelLoaded = true;		
	}
	
	/**
	 * Installs the fixture spec model and column widths, unless a model is already loaded.
	 */
	private void setFixtureSpecTableModel() {
		if (modelLoaded) return;
		
		fixtureSpecModel = new FixtureSpecModel();
		TableSorter sorter = new TableSorter(fixtureSpecModel);
		resultTable.setModel(sorter);
		
		// Set cell renderer and size attributes of columns
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		TableColumn column = null;
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(resultTable.getTableHeader());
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
			}
		}
		
		modelLoaded = true;		
	}
	
	/**
	 * Installs the planogram model and column widths, unless a model is already loaded.
	 */
	private void setPOGModel() {
		if (modelLoaded) return;
		
		pogModel = new PlanogramModel(m_server);
		TableSorter sorter = new TableSorter(pogModel);
		resultTable.setModel(sorter);
		
		// Set cell renderer and size attributes of columns
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		TableColumn column = null;
		// One renderer instance serves column 3. Columns after index 5 keep their default width.
		DateRenderer dr = new DateRenderer();
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(resultTable.getTableHeader());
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
				column.setPreferredWidth(200);
				column.setCellRenderer(dr);
				break;
			case 4:		
			case 5:
				column.setPreferredWidth(150);
				break;
			}
		}
		
		modelLoaded = true;		
	}

	/**
	 * Installs the planogram group model and column widths, unless a model is already loaded.
	 */
	private void setPlanogramGroupModel() {
		if (modelLoaded) return;
		
		groupModel = new PlanogramGroupModel();
		TableSorter sorter = new TableSorter(groupModel);
		resultTable.setModel(sorter);
		
		// Set cell renderer and size attributes of columns
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		TableColumn column = null;
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(resultTable.getTableHeader());
			switch (i) {
			case 0:
				column.setPreferredWidth(200);
				break;
			case 1:
				column.setPreferredWidth(200);
				break;
			case 2:		
			case 3:
				column.setPreferredWidth(200);
				break;
			case 4:		
			case 5:
				column.setPreferredWidth(150);
				break;
			}
		}
		
		modelLoaded = true;		
	}

	/**
	 * Installs the affinity group model and column widths, unless a model is already loaded.
	 */
	private void setAffinityGroupModel() {
		if (modelLoaded) return;
		
		affinityGroupModel = new AffinityGroupModel();
		TableSorter sorter = new TableSorter(affinityGroupModel);
		resultTable.setModel(sorter);
		
		// Set cell renderer and size attributes of columns
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		TableColumn column = null;
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(resultTable.getTableHeader());
			switch (i) {
			case 0:
				column.setPreferredWidth(200);
				break;
			case 1:
				column.setPreferredWidth(200);
				break;
			case 2:		
				column.setPreferredWidth(200);
				break;
			// Columns after index 2 keep their default width.
			default:
			}
		}
		
		modelLoaded = true;		
	}
	
	/**
	 * Installs the subfixture spec model and column widths, unless a model is already loaded.
	 */
	private void setSubFixtureSpecTableModel() {
		if (modelLoaded) return;
		
		subFixtureSpecModel = new SubfixtureSpecModel();
		TableSorter sorter = new TableSorter(subFixtureSpecModel);
		resultTable.setModel(sorter);
		
		// Set cell renderer and size attributes of columns
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		TableColumn column = null;
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
			column = resultTable.getColumnModel().getColumn(i);
			sorter.setTableHeader(resultTable.getTableHeader());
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
			}
		}
		
		modelLoaded = true;		
	}

	private class InitThread extends Thread {
		public void run() {
			populateObjectTypeVectorImmediate();
		}
	}
	
	/**
	 * Builds the type list on a separate thread so the server calls do not run inside the
	 * constructor or refresh. The combo stays empty until it finishes.
	 */
	private void populateObjectTypeVector() {
		InitThread it = new InitThread();
		it.start();
	}	
	
	private void populateObjectTypeVectorImmediate() {
		// Defaults to 1, the restricted level, so the shorter list is built when getAuthLevel
		// throws.
		int authlevel = RSMConstants.AUTH_LEVEL1;
		
		// Cleared before the null-server return, so with no server the list is left empty and the
		// combo is not touched.
		objectTypeVector.clear();
		
		RSMTypeMapping mapping = null;
		
		if (m_server == null) return;
		
		// Fetch the type map from the server
		try {
			long stime = System.currentTimeMillis();
			m_rsmTypeMap = m_server.getObjectManager().getTypeMap();
			long etime = System.currentTimeMillis();
			if (DEBUG) System.out.println("NOTE: Server time is " + (etime - stime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			authlevel = m_server.getAuthLevel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Auth level 1 only sees a subset of the object types
		if (authlevel != RSMConstants.AUTH_LEVEL1) {
			// These types are listed by number. Only those checked against m_rsmTypeMap below
			// depend on the server's type map.
			objectTypeVector.add(new RSMObjectItem(RSMConstants.AFFINITY_GROUP));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.AFFINITY_SUBGROUP));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.ASSIGNMENT));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.ASSORTMENT));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.AUTO_RESULT));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_CRITERION));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_GROUP));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_SET));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.DIMSET_LEVEL));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.DIMSET_MEMBER));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.DIMSET_TEMPLATE));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.DISPLAY_CATEGORY_TEMPLATE));
			objectTypeVector.add(new RSMObjectItem(85));
			objectTypeVector.add(new RSMObjectItem(86));
			objectTypeVector.add(new RSMObjectItem(87));
			objectTypeVector.add(new RSMObjectItem(88));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.EVENT));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.MONTH));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.PLAN_GROUP));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.PLAN_MASTER));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.PLAN_VERSION));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.PRINT_SEGMENT));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.PRODUCT_ASSIGNMENT));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.QUARTER));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.SEASON));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.SEGMENT_SET));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBASSORT_MEMBER));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.WEEK));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.YEAR));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.MERCH_ASS));
		}
		
		// Listed at every auth level, as are 11, 9, 10 and 8 below.
		objectTypeVector.add(new RSMObjectItem(RSMConstants.PLANOGRAM_GROUP));
		
		if (authlevel != RSMConstants.AUTH_LEVEL1) {
			objectTypeVector.add(new RSMObjectItem(RSMConstants.COMPANY));
		
			// Types 2, 3, 5, 6 and 16 to 23 are offered only when the type map has a mapping for
			// them and that mapping is enabled.
			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.REGION);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.REGION));
			
			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.DISTRICT);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.DISTRICT));
	
			objectTypeVector.add(new RSMObjectItem(RSMConstants.STORE));
		
			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.DEPT);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.DEPT));
		
			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.AREA);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.AREA));
	
			objectTypeVector.add(new RSMObjectItem(RSMConstants.SECTION));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.GMA));
		
			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.DIVISION);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.DIVISION));
			
			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBDIVISION);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBDIVISION));
		
			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.CATEGORY);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.CATEGORY));
		
			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBCATEGORY1);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY1));
						
			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBCATEGORY2);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY2));
			
			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBCATEGORY3);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY3));

			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBCATEGORY4);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY4));

			mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBCATEGORY5);
			if (mapping != null && mapping.isEnabled()) 
				objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY5));
		}
		objectTypeVector.add(new RSMObjectItem(RSMConstants.PRODUCT));
		
		if (authlevel != RSMConstants.AUTH_LEVEL1)
			objectTypeVector.add(new RSMObjectItem(RSMConstants.PRODUCT_SPEC));			
		
		objectTypeVector.add(new RSMObjectItem(RSMConstants.FIXTURE));
		
		if (authlevel != RSMConstants.AUTH_LEVEL1)
			objectTypeVector.add(new RSMObjectItem(RSMConstants.FIXTURE_SPEC));		
		
		objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBFIXTURE));
		
		if (authlevel != RSMConstants.AUTH_LEVEL1)
			objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBFIXTURE_SPEC));		
		
		objectTypeVector.add(new RSMObjectItem(RSMConstants.PLANOGRAM));
		
		if (authlevel != RSMConstants.AUTH_LEVEL1) {
			objectTypeVector.add(new RSMObjectItem(RSMConstants.SECTION_MASTER));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.DEPT_MASTER));
			objectTypeVector.add(new RSMObjectItem(RSMConstants.AREA_MASTER));		
		}
		
		// Insertion order does not matter. Items sort case-insensitively by their label through
		// RSMObjectItem.compareTo, so "alpha" comes before "Beta".
		Collections.sort(objectTypeVector);
		
		objectTypeCombo.setModel(new DefaultComboBoxModel(objectTypeVector));
		
		// -1 is the default when nothing is stored and never matches a type, leaving no restored
		// selection and m_rsmObjectType unchanged.
		String lastObjType = m_prefs.get("QPLastSearchByObjType", "-1");
		int lastObjTypeInt = Integer.parseInt(lastObjType);
		int selidx = -1;
		if (lastObjTypeInt > -1) {
			// If the saved type is not offered at the current auth level, selidx stays -1.
			for (int i = 0; i < objectTypeVector.size(); i++) {
				RSMObjectItem roi = (RSMObjectItem) objectTypeVector.get(i);
				if (roi.getRSMObjectType() == lastObjTypeInt) {
					selidx = i;
					m_rsmObjectType = lastObjTypeInt;
				}
			}
		}
		
		if (selidx > -1) objectTypeCombo.setSelectedIndex(selidx);
	}
	
	/**
	 * Handles actions from the object type combo box and the Search and Fields buttons.
	 */
    public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();              
		
		if (source == objectTypeCombo) {
			Object objTyp = objectTypeCombo.getSelectedItem();
			// The cast assumes every combo entry is an RSMObjectItem, as
			// populateObjectTypeVectorImmediate builds them.
			m_rsmObjectType = ((RSMObjectItem) objTyp).getRSMObjectType();
			// Stored as a decimal string under QPLastSearchByObjType and read back when the type
			// list is next built.
			m_prefs.put("QPLastSearchByObjType", Integer.toString(m_rsmObjectType));
		}
		else if (source == searchButton) {
			// Reset to the general model before searching
			modelLoaded = false;
			setGeneralTableModel();
        	
			// Cleared again after installing the general model so the type-specific setter called
			// from refreshSearchResults is not blocked by the guard. The fresh general model
			// installed just before replaces the previous results while the search starts.
			modelLoaded = false; 
			doFind();
		} else if (source == fieldsButton) {
			// Lets the next results refresh install a new model for whatever type is then
			// selected.
			modelLoaded = false;
			doFields();
		}
	}

	/**
	 * Opens the query builder dialog, which allows the user
	 * to select actual object attributes to include in the 
	 * query statement
	 *
	 */
	private void doFields() {
		try {
			JFrame parent = ClientUtils.getParentFrame(this);
			QueryBuilderDialog qbd = new QueryBuilderDialog(parent, m_server, queryField, m_rsmObjectType);
			qbd.setVisible(true);
		} 
		catch (Exception e) {
			ClientUtils.postExceptionDialog(this, e);
		}		
	}

	/**
	 * Starts a background search for objects of the selected type,
	 * showing a progress monitor while it runs.
	 *
	 */
	public void doFind() {
		// The type is re-read from the combo rather than taken from m_rsmObjectType, so the popup
		// and the search both use the type shown.
		Object objTyp = objectTypeCombo.getSelectedItem();
		this.m_rsmObjectType = ((RSMObjectItem) objTyp).getRSMObjectType();
		

		// Tells the popup the type of the rows about to be listed.
		listPopup.setTypeOfObjectForPopup(this.m_rsmObjectType);
        
        // Captured once per search. FindThread.run and doFindImmediate read this field, not the
        // text area, so edits made while a search runs do not change it.
        query = queryField.getText();

        try {
        	// Create and start a thread to perform the search
            findThread = new FindThread(query);
            findThread.start();
    		
            // Created after the thread starts but before the timer, since the timer callback
            // dereferences it. The range starts at 0 to 60000; the timer widens it to the stream size.
            progressDialog = new ProgressMonitor(this, 
                    bundle.getString("SearchTit.txt"), null, 0, 60000);
            // Delays of 1 ms make the dialog appear almost at once instead of after the default
            // waits.
            progressDialog.setMillisToDecideToPopup(1);
            progressDialog.setMillisToPopup(1);
            progressDialog.setProgress(0);
            findThreadMonitor.start();
            
            // Re-enabled only by the monitor timer when the search ends or is cancelled, so the
            // button cannot start a second search meanwhile.
            searchButton.setEnabled(false);
            
        } catch (Exception e) {
			ClientUtils.postExceptionDialog(this, e);
		}

	}
	
	/**
	 * Searches synchronously for objects of the current type
	 * and shows the results, closing the given progress dialog when done.
	 *
	 */
	public void doFindImmediate(ProgressDialog pdlg) {
    	try {
	        String msg = bundle.getString("SearchingForObjects.txt");
	        pdlg.setMessage(msg);
	        // Fetches all matches in one call, unlike the block reads in FindThread, and uses the
	        // query last captured by doFind.
	        m_objects = m_server.getObjectManager().getObjects(m_rsmObjectType, query, "");
	        // Cleared as the Search button does, so the model of this type replaces the one an
	        // earlier search of another type left installed.
	        modelLoaded = false;
	        refreshSearchResults();
	        pdlg.dispose();
    	} catch (Exception e) {
			ClientUtils.postExceptionDialog(this, e);
		}
	}
	
	/**
	 * Refreshes the search results in the table, based on the type
	 * of objects that were queried as well as the results
	 * themselves.
	 *
	 */
	private void refreshSearchResults() {
       	// Each setter does nothing while modelLoaded is true. Types 80 and 81 share the affinity
       	// group model, which takes results through setGroups. Any type without its own case falls
       	// back to the general model.
       	switch (m_rsmObjectType) {
       	case RSMConstants.PRODUCT : 
       		setProductTableModel();
       		productModel.refresh(m_objects);
       		break;
       	case RSMConstants.PRODUCT_SPEC : 
       		setProductSpecTableModel();
       		productSpecModel.refresh(m_server, m_objects);
       		break;
       	case RSMConstants.FIXTURE_SPEC : 
       		setFixtureSpecTableModel();
       		fixtureSpecModel.refresh(m_server, m_objects);
       		break;
       	case RSMConstants.SUBFIXTURE_SPEC : 
       		setSubFixtureSpecTableModel();
       		subFixtureSpecModel.refresh(m_server, m_objects);
       		break;
       	case RSMConstants.SECTION :
       		setSectionTableModel();
       		sectionModel.refresh(m_objects);
       		break;	
       	case RSMConstants.PLANOGRAM :
       		setPOGModel();
       		pogModel.refresh(m_server, m_objects);
       		break;	
       	case RSMConstants.PLANOGRAM_GROUP :
       		setPlanogramGroupModel();
       		groupModel.refresh(m_objects);
       		break;
       	case RSMConstants.AFFINITY_GROUP : 
       	case RSMConstants.AFFINITY_SUBGROUP :
       		setAffinityGroupModel();
       		affinityGroupModel.setGroups(m_objects);
       		break;
       	default : 
       		setGeneralTableModel();
       		model.refresh(m_objects);
       		break;
       	}
	}
	
	/**
	 * Every key falls to the default branch, so this handler does nothing for any key.
	 */
	protected class cKeyHandler extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();

			switch(eKeyCode)
			{
				default:
					return;
			}			
		}
	}	
	
	/**
	 * Recurses into nested containers, giving every descendant the same handler.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
		Component aComps[] = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container) addKeyListeners((Container)aComps[iComp], keyHandler);
		}
		
	}

	/**
	 * Gets the RSMObject table
	 * 
	 * @return JTable
	 */
	public JTable getTable() {
		return resultTable;
	}
	
    public void setBusy( boolean busy ) {
        Cursor c = null;
        // A null cursor makes each component use its parent's cursor again.
        if ( busy ) c = new Cursor( Cursor.WAIT_CURSOR );
        
        setCursor(c);
        objectTypeCombo.setCursor(c);
        queryField.setCursor( c );
        objectTypeLabel.setCursor( c );
        queryLabel.setCursor( c );
        searchButton.setCursor( c );
    }	
	
    public synchronized void clearTable() {
    	TableModel m = resultTable.getModel();
    	// Unwraps the sorter so the instanceof checks see the underlying model. A model installed
    	// without a sorter is checked as is.
    	if (m instanceof TableSorter) {
    		m = ((TableSorter) m).getTableModel();
    	}
    	if (m instanceof ProductSpecModel)
    		((ProductSpecModel) m).clear();
     	if (m instanceof RSMProductModel)
    		((RSMProductModel) m).clear();
    	if (m instanceof RSMObjectsModel)
    		((RSMObjectsModel) m).clear();
    	if (m instanceof SubfixtureSpecModel)
    		((SubfixtureSpecModel) m).clear();
    	if (m instanceof FixtureSpecModel)
    		((FixtureSpecModel) m).clear();
    	if (m instanceof SectionModel)
    		((SectionModel) m).clear();
    	if (m instanceof PlanogramModel)
    		((PlanogramModel) m).clear();
    	if (m instanceof PlanogramGroupModel) 
    		((PlanogramGroupModel) m).clear();
    }
    
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		objectTypeCombo.setEnabled(enabled);
		objectTypeCombo.updateUI();
        queryField.setEnabled(enabled);
        objectTypeLabel.setEnabled(enabled);
        queryLabel.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        fieldsButton.setEnabled(enabled);
        scrollPane.setEnabled(enabled);
        resultTable.setEnabled(enabled);
	}
	
	/**
	 * RSMObjectItem class - represents a type of RSMObject object
	 *
	 */
	public class RSMObjectItem implements Comparable {
		
		int objectType = 0;
		
		String name = "";
		
		Vector attributeVector = new Vector();
		
		public RSMObjectItem(int objectType) {
			super();
			this.objectType = objectType;
		}
		
		public int getRSMObjectType() {
			return objectType;
		}

		public String toString() {
			String dtn = "";
			try {
				// Prefers the display name and falls back to the type name when it is null or
				// empty. Any exception, for instance from a null mapping, yields an empty label.
				dtn = m_rsmTypeMap.getTypeMapping(objectType).getDisplayName();
				if (dtn == null || dtn.equalsIgnoreCase(""))
					dtn = m_rsmTypeMap.getTypeMapping(objectType).getTypeName();				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dtn;
		}		
		
		public int compareTo(Object other)
		{
			// Case-insensitive ordering by label; Collections.sort uses it to order the combo
			// entries.
			return this.toString().toLowerCase().compareTo(other.toString().toLowerCase());
		}
	}
	
	/**
	 * Refreshes the query panel for the given server.
	 */
	public void refresh(RSMServer server) {
		// Refresh as if it is the first time.
		this.m_server = server;
		// Rebuilds the type list in the background against the new server.
		populateObjectTypeVector();
		listPopup.refresh(server);
		// Empties only the general model's rows.
		model.refresh(new Vector());
	}
	
	/**
	 * Reruns the search if the given object is of the selected type
	 * (the list of object types is not refreshed).
	 */
	public void refresh(RSMObject o) {
        Object objTyp = objectTypeCombo.getSelectedItem();
        this.m_rsmObjectType = ((RSMObjectItem) objTyp).getRSMObjectType();

        // The search is rerun only when the changed object's type matches the combo's current
        // selection.
        if (o.getType() == this.m_rsmObjectType) {
        		model.refresh(new Vector());
        	modelLoaded = false;
        	this.doFind();
        }
			
	}
	
	/**
	 * Get the RSMObject object selected in the Query Panel
	 * 
	 * @return selected RSMObject object
	 */
	public RSMObject getSelectedRSMObject() {
		int selRow = resultTable.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected.
		if (!(selRow > -1))
			return null;
		
		// Every set*Model method installs a TableSorter, so this cast holds once the panel is
		// built. The wrapped model must implement RSMObjectModelModel.
		TableSorter ts = (TableSorter) resultTable.getModel();
		return ((RSMObjectModelModel) ts.getTableModel()).getRSMObjectAt(ts.modelIndex(selRow));
	}
	
	public void clear() {
		// Empty the query table and disable the panel.
		model.refresh(new Vector());
		setEnabled(false);		
	}
	
    /** Manages thread that runs query of RSM Server object store */
    class FindThread extends Thread {
    	/** Flags completion of query thread */
        private boolean done = false;
        
        /** Count of retrieved objects */
        private int count = 0;
        
        /** Total number of objects to be retrieved */
        private int max = 0;
        
        /** 
         * True until the first block of results has been read
         * from the object store.
         */
        private boolean hittingServer = true;
        
        /**
         * Construct a FindThread
         * 
         * @param query object query string
         */
        public FindThread( String query ) {
        }
        
        /**
         * Determines whether the thread is still waiting for the first
         * results from the RSM object store
         * 
         * @return <code>true</code> until the first block of objects has been read
         */
        public boolean hittingServer() {
        	return hittingServer;
        }
        
        /**
         * Determines whether or not the <code>FindThread</code> has finished
         * its task. Can be used to tell whether or not the query has finished.
         * 
         * @return <code>true</code> if the query is completed, <code>false</code> otherwise
         */
        public boolean isDone() {
            return done;
        }
        
        /**
         * Returns the number of objects retrieved from the object store
         * so far.
         * 
         * @return count of retrieved objects
         */
        public int getCount() {
            return count;
        }
        
        /**
         * Returns the number of objects which are going to be retrieved
         * from the object store.
         * 
         * @return total number of objects to be retrieved by the query
         */
        public int getMax() {
            return max;
        }
        
        /**
         * Reads the query results from the server in blocks and refreshes the table.
         */
        public void run() {
            // Runs on its own thread and reads the stream; m_objects, which the panel shares, and
            // the table are changed on the event thread. The monitor timer polls done, count, max
            // and hittingServer from the event thread.
            done = false;
            count = 0;
            SwingUtilities.invokeLater(new Runnable() {
            	public void run() {
            		m_objects.clear();
            	}
            });
            try {
            	int blocksize = 1000;
                max = 50000;
            	for (int i = 0; i < max; i++) {
            		count++;
            	}
            	long stime = System.currentTimeMillis();
            	// Uses the panel's m_rsmObjectType and query, both set by doFind before this
            	// thread started.
            	RSMObjectStream os = m_server.getObjectManager().getObjectStream(m_rsmObjectType, query, "");
            	// From here max is the real result size, shown in the progress note and returned
            	// by getMax.
            	max = os.getStreamSize();
				long etime = System.currentTimeMillis();
				if (DEBUG) System.out.println("NOTE: Initial read took " + (etime - stime) + " milliseconds.");
            	Vector block = os.getNextObjectBlock(blocksize);
            	// The progress note now switches from the waiting text to "count of max". count
            	// restarts at zero so it counts only objects actually read.
            	hittingServer = false;
            	count = 0;
            	// The loop ends only when a null block comes back or the monitor interrupts the
            	// thread. interrupted() also clears the flag. If each read returns a full block, a
            	// stream of 2,500 objects arrives as 1,000, 1,000 and 500 before the null.
            	while (block != null && !interrupted()) {
            		final Vector b = block;
            		SwingUtilities.invokeLater(new Runnable() {
            			public void run() {
            				for (int i = 0; i < b.size(); i++) {
            					m_objects.add(b.get(i));
            					count++;
            				}
            				// Each refresh passes the whole growing vector, so the table fills block
            				// by block. modelLoaded stays true after the first call, so later blocks
            				// reuse the model installed for this type.
            				if (m_objects.size() > 0)
            					refreshSearchResults();
            			}
            		});
    				stime = System.currentTimeMillis();
            		block = os.getNextObjectBlock(blocksize);
    				etime = System.currentTimeMillis();
    				if (DEBUG) System.out.println("NOTE: Block read took " + (etime - stime) + " milliseconds.");
            	}
            } catch (Exception e) {
            	progressDialog.close();
				ClientUtils.postExceptionDialog(scrollPane, e);
				e.printStackTrace();            	
            }
            // Runs even after an exception or with no results, so the type's model is installed
            // and shows whatever was read. done is set last so the monitor sees the final count.
            SwingUtilities.invokeLater(new Runnable() {
            	public void run() {
            		refreshSearchResults();
            		done = true;
            	}
            });
        }
    }
    
	public void onDeleteObject(RSMObject o) {
		try {
			// Forwards the deletion to whichever model is showing. Failures are only printed.
			TableModel m = resultTable.getModel();
			if (m instanceof TableSorter) {
				TableSorter t = (TableSorter) m;
		    	RSMObjectModelModel mm = (RSMObjectModelModel) t.getTableModel();
		    	mm.onDeleteObject(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onNewObject(RSMObject o) {
	}

	public void onUpdateObject(RSMObject o) {
		try {
			// Forwards the update to whichever model is showing. Failures are only printed.
			TableModel m = resultTable.getModel();
			if (m instanceof TableSorter) {
				TableSorter t = (TableSorter) m;
		    	RSMObjectModelModel mm = (RSMObjectModelModel) t.getTableModel();
		    	mm.onUpdateObject(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
