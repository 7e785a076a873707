/*
 * Builds a Swing panel that searches the server's objects of one chosen type by name, description,
 * moniker or a user-defined property, below a parent object or a root label, and lists the hits in
 * a sortable table. initWindow fills the object-type combo from the parent and the server's type
 * map, restores the last choices from user preferences and lays out the controls; picking a type
 * refills the search-by combo from that type's attribute list. doFind saves the choices, installs
 * a table model that fits the type and starts a FindThread, while a Swing timer polls the thread's
 * count, max, hittingServer and done fields to drive a progress dialog. The thread streams objects
 * from the server in blocks and keeps those whose chosen attribute contains the search text. It
 * then drops those outside the parent and hands the rest to the model it was given. Ancestor names
 * for the header are looked up by moniker and cached in a table that refresh empties.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.FixtureSpecModel;
import com.ralnoro.rsm.client.swing.models.ProductSpecModel;
import com.ralnoro.rsm.client.swing.models.RSMObjectsModel;
import com.ralnoro.rsm.client.swing.models.RSMProductModel;
import com.ralnoro.rsm.client.swing.models.SubfixtureSpecModel;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.objects.jdbc.AreaImpl;
import com.ralnoro.rsm.server.objects.jdbc.DeptImpl;
import com.ralnoro.rsm.server.objects.jdbc.SectionImpl;
import com.ralnoro.visuals.common.SmartComboBox;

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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The panel is its own ActionListener: actionPerformed routes events from the object-type combo
 * and the Search button. Those listeners are attached only after the combos have their first
 * contents, so the initial setup does not trigger a repopulation.
 */
public class SearchChildrenPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	private JLabel objectTypeLabel = null;
	private JComboBox objectTypeCombo = null;
	/**
	 * Holds the RSMObjectItem entries for the object-type combo; populateObjectTypeVector fills it
	 * once before the combo is built on it, so the order of additions is the order the user sees.
	 */
	Vector objectTypeVector = new Vector();
	
	private JLabel searchByLabel = null;
	private JComboBox searchByCombo = null;
	
	private JLabel searchValueLabel = null;
	private SmartComboBox searchValueField = null;
	
	private JScrollPane scrollPane = null;
	private JTable resultTable = null;
	
	private RSMObjectsModel model = null;
	private RSMProductModel productModel = null;
	private ProductSpecModel productSpecModel = null;
	private FixtureSpecModel fixtureSpecModel = null;
	private SubfixtureSpecModel subFixtureSpecModel = null;
	
	/**
	 * Moniker-to-name map used by getObjectName; only successful server lookups are stored, and
	 * refresh empties it so renamed objects are fetched again.
	 */
	private Hashtable hash = new Hashtable();						// caches object names
	/**
	 * These per-kind name tables are emptied together with hash in refresh.
	 */
	private Hashtable productSpecNameHash = new Hashtable();
	private Hashtable storeNameHash = new Hashtable();
	private Hashtable deptNameHash = new Hashtable();
	private Hashtable areaNameHash = new Hashtable();
	private Hashtable categoryNameHash = new Hashtable();
	private Hashtable sectionNameHash = new Hashtable();
	private Hashtable subCategoryNameHash = new Hashtable();
	private Hashtable planogramNameHash = new Hashtable();
	
	private ObjectPopup listPopup = null;
	
	/**
	 * Resolves every label and also the attribute names Name.txt, Description.txt and Moniker.txt,
	 * which FindThread.run compares against the chosen search-by text, so both sides must read the
	 * same bundle.
	 */
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	
	private JCheckBox matchCase = new JCheckBox(bundle.getString("MatchCase.txt"));
	
	private JButton searchButton = new JButton(bundle.getString("Search.txt"));
	
    private JLabel searchParentLabel = new JLabel(bundle.getString("SearchInColon.txt"));
	private JLabel searchParent = new JLabel();
	
	/**
	 * Swing timer that polls findThread every millisecond on the event thread; it is created once
	 * in initWindow, started by each doFind, and stops itself when the thread reports done or the
	 * dialog is cancelled.
	 */
	private Timer findThreadMonitor;
	/**
	 * Recreated on each doFind before the timer starts, because the timer callback writes notes
	 * and progress into it.
	 */
	private ProgressMonitor progressDialog;
	/**
	 * The search in progress; replaced on every doFind and read by the timer callback for its
	 * done, count, max and hittingServer state.
	 */
	private FindThread findThread;

	/**
	 * Either an RSMObject whose descendants are searched, or a root label such as the Locations,
	 * Clusters or Merchandise text; the instanceof tests throughout choose behaviour from this.
	 */
	private Object parentObject = null;
	/**
	 * Tree path of the node the search was opened from; getFamilyChain reads up to its first three
	 * components to tell whether the parent sits under the cluster tree.
	 */
	private TreePath treeSelectionPath = null;
	
	private RSMServer rsmServer = null;
	private SearchWindow parentWindow = null;
	
	/**
	 * Per-user preference node shared by all instances; doFind writes the keys
	 * SCPLastSearchByObjType, SCPLastSearchBy, SCPLastSearchByValue and SCPMatchCase, and
	 * initWindow and populateSearchByCombo read them back, so the next panel opens with the last
	 * search's choices.
	 */
	public static Preferences m_prefs = Preferences.userNodeForPackage(SearchChildrenPanel.class);
   
	/**
	 * Creates a new SearchChildrenPanel instance.
	 * 
	 * @param parentWindow The parent window.
	 * @param server The associated server.
	 * @param parentObject The parent object, or parent family (location or product) if no parent object.
	 * @param treeSelectionPath The tree path of the selected node, or null.
	 */
	public SearchChildrenPanel(SearchWindow parentWindow, RSMServer server, Object parentObject, TreePath treeSelectionPath)
	{
		// These fields must be set before initWindow, because building the combos and the header
		// text reads rsmServer, parentObject and treeSelectionPath.
		this.rsmServer = server;
		this.parentWindow = parentWindow;
		this.parentObject = parentObject;
		this.treeSelectionPath = treeSelectionPath;
		
		initWindow();
	}
	
	
	/**
	 * Initializes the view.
	 */
	private void initWindow()
	{
		// The header label shows the parent's ancestor chain, such as "A -> B -> C" for an object
		// with two named ancestors, or the root label text when there is no parent object.
		searchParent.setText(getFamilyChain());

		objectTypeLabel = new JLabel(bundle.getString("ObjectType.txt"));
		// Must run before the combo is constructed on objectTypeVector; if the server is null or
		// the type map cannot be read, the vector stays empty and the combo has no items.
		populateObjectTypeVector();
		objectTypeCombo = new JComboBox(objectTypeVector);
		
		// The stored type code defaults to "-1", which skips the restore loop and leaves the first
		// entry selected.
		String lastObjType = m_prefs.get("SCPLastSearchByObjType", "-1");
		int lastObjTypeInt = Integer.parseInt(lastObjType);
		
		int selidx = 0;
		if (lastObjTypeInt > -1)
		{
			// Scans all entries and keeps the last index whose type equals the stored one, so a
			// stored type that is no longer offered leaves selidx at 0.
			for(int i = 0; i < objectTypeVector.size(); i++)
			{
				RSMObjectItem roi = (RSMObjectItem)objectTypeVector.get(i);
				if (roi.getRSMObjectType() == lastObjTypeInt)
					selidx = i;
			}
		}
		// The upper bound covers an empty vector: with size 0, index 0 is out of range, no
		// selection is made and setSelectedIndex cannot throw.
		if (selidx > -1 && selidx < objectTypeVector.size())
			objectTypeCombo.setSelectedIndex(selidx);
		
		searchByLabel = new JLabel(bundle.getString("SearchBy.txt"));
	    searchByCombo = new JComboBox();
			// Reads the object-type combo's current selection, so it must follow the restore
			// above; the search-by list then comes from that item's getAttributes.
			populateSearchByCombo();
		
		searchValueLabel = new JLabel(bundle.getString("SearchValue.txt"));
		// doFind adds each searched value to this field and calls saveText on it, so earlier
		// values can be picked again.
		searchValueField = new SmartComboBox("SearchPanel", 25);
		searchValueField.setMaxWidth(400);
		// Keeps the field's natural height while fixing its preferred width at 400, matching the
		// maximum width set just above.
		searchValueField.setPreferredSize(new Dimension(400, searchValueField.getPreferredSize().height));
				
		searchButton.addActionListener(this);
		
		resultTable = new JTable();
		
		scrollPane = new JScrollPane(resultTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Installs an empty RSMObjectsModel so the table has columns before any search; doFind
		// replaces the model on every search.
		setGeneralTableModel();
		
		// The popup receives resultTable, whose model doFind replaces on every search; the table
		// instance itself stays the same for the panel's lifetime.
		listPopup = new ObjectPopup(ClientUtils.getParentFrame(this), resultTable, rsmServer);
		
		resultTable.addMouseListener(listPopup);
		scrollPane.addMouseListener(listPopup);
		
		scrollPane.setViewportView(resultTable);
		
		// Attached after both combos have their first contents and selection, so the
		// setSelectedIndex calls above do not re-enter actionPerformed. Events from the search-by
		// combo reach actionPerformed but match neither branch there.
		searchByCombo.addActionListener(this);
		objectTypeCombo.addActionListener(this);
		
		// One GridBagConstraints object is reused for every cell, so each block below sets all the
		// fields it relies on instead of inheriting values from the previous cell.
		GridBagConstraints c = new GridBagConstraints();
		
		// Spacing in pixels: vertBetween between rows, horizBetween between a label and its
		// control, leftAndRight at the outer edges; heavy gives the control column five times the
		// horizontal weight of the label and button columns.
		int vertBetween = 3;
		int horizBetween = 5;
		int leftAndRight = 10;
		int row = 0;
		int heavy = 5;
		
		JPanel subpanel = new JPanel();
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        Border modeBorder = BorderFactory.createTitledBorder(etched, bundle.getString("SearchOptionsTit.txt"));
        subpanel.setBorder(modeBorder);
        subpanel.setLayout(new GridBagLayout());
		
		setLayout(new GridBagLayout());
		
		// Search in: label
	    c.weightx = 1.0;
	    c.gridx = 0;
	    c.gridy = row;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.NONE;
	    c.insets = new Insets(5,leftAndRight,3,0);
	    subpanel.add(searchParentLabel,c);
	    
	    c.weightx = 1.0;
	    c.gridx = 1;
	    c.gridy = row;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.NONE;
	    c.insets = new Insets(5,horizBetween,3,0);
	    subpanel.add(searchParent, c);		
		// Rows of the options subpanel: 0 is the search-in text, 1 the object type, 2 the
		// search-by combo with the Search button beside it, 3 the search value with the match-case
		// box beside it.
		row++;
		
		// Object type combo
	    c.weightx = 1.0;
	    c.gridx = 0;
	    c.gridy = row;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(vertBetween,leftAndRight,0,0);
	    subpanel.add(objectTypeLabel,c);
	    
	    c.weightx = heavy;
	    c.gridx = 1;
	    c.gridy = row;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(vertBetween,horizBetween,0,leftAndRight);
	    subpanel.add(objectTypeCombo, c);
		
		row++;
		// Search by combo
	    c.weightx = 1.0;
	    c.gridx = 0;
	    c.gridy = row;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(vertBetween,leftAndRight,0,0);
	    subpanel.add(searchByLabel,c);
	    
	    c.weightx = heavy;
	    c.gridx = 1;
	    c.gridy = row;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(vertBetween,horizBetween,0,leftAndRight);
	    subpanel.add(searchByCombo, c);

	    c.weightx = 1.0;
	    c.gridx = 2;
	    c.gridy = row;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.NONE;
	    c.insets = new Insets(vertBetween,horizBetween,0,leftAndRight);
	    subpanel.add(searchButton, c);
	    
	    row++;
	    // Search value
	    c.weightx = 1.0;
	    c.gridx = 0;
	    c.gridy = row;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(vertBetween,leftAndRight,10,0);
	    subpanel.add(searchValueLabel,c);
	    
	    c.weightx = heavy;
	    c.gridx = 1;
	    c.gridy = row;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(vertBetween,horizBetween,5,leftAndRight);
	    subpanel.add(searchValueField, c);
	    
	    c.weightx = 1.0;
	    c.gridx = 2;
	    c.gridy = row;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.NONE;
	    c.insets = new Insets(vertBetween,horizBetween,5,leftAndRight);
	    subpanel.add(matchCase, c);
		
	    // Row numbering restarts because the next cells go into the outer panel, not the subpanel:
	    // the options box on row 0 and the result table on row 1.
	    row = 0;
	    
		c.weightx = 1.0;
	    c.gridx = 0;
	    c.gridy = row;
	    c.gridwidth = 3;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.BOTH;
	    c.insets = new Insets(vertBetween,leftAndRight,vertBetween*2,leftAndRight);
	    add(subpanel,c);
	    
	    row++;
	    c.weightx = 1.0;
	    c.gridx = 0;
	    c.gridy = row;
	    c.gridwidth = 3;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    // The result table's weighty of 20 against 1 for the options box gives almost all extra
	    // height to the results when the window grows.
	    c.weighty = 20.0;
	    c.fill = GridBagConstraints.BOTH;
	    c.insets = new Insets(vertBetween,leftAndRight,vertBetween*2,leftAndRight);
	    add(scrollPane,c);
        
	    // Runs after every component has been added, because addKeyListeners walks the current
	    // component tree; components added later would not get the Enter handler.
	    addKeyListeners(this, new cKeyHandler());
        
		// set up the monitor that updates the progress dialog
		findThreadMonitor = new Timer(1, new ActionListener()
		{
			// Runs on the event thread at every timer tick; it only reads the find thread's fields
			// and never waits for the thread.
			public void actionPerformed(ActionEvent event)
			{
				boolean done = findThread.isDone();
				// While the thread is still waiting for the first block from the server the note
				// shows a fixed status text; afterwards count and max fill the two slots of the
				// format, for example 1000 and 4200 after the first block of a 4200-object stream.
				if (findThread.hittingServer())
					progressDialog.setNote(bundle.getString("Status2.txt"));
				else
				{
					progressDialog.setNote(ClientUtils.formatMessage("SearchingThreadOfThread.fmt.txt", Integer.toString(findThread.getCount()), Integer.toString(findThread.getMax())));
				}
				// The dialog's range was fixed at 0 to 60000 in doFind, and the raw count is
				// passed to it unchanged.
				progressDialog.setProgress(findThread.getCount());
				// A finished thread and a cancelled dialog end the search the same way: the timer
				// stops first so no later tick touches the closed dialog, the thread is
				// interrupted so its block and filter loops can exit, and the Search button
				// disabled in doFind is enabled again.
				if (done || progressDialog.isCanceled())
				{
					findThreadMonitor.stop();
					progressDialog.close();
					findThread.interrupt();
					searchButton.setEnabled(true);
				}
			}
		});
		
		// Restored after the layout; doFind writes "true" or "false" here, and any other stored
		// text reads as false through Boolean.valueOf.
		String mc = m_prefs.get("SCPMatchCase", "false");
		boolean mcase = Boolean.valueOf(mc).booleanValue();
		matchCase.setSelected(mcase);
	}
	
	/**
	 * Returns the title of the main window.
	 * 
	 * @return The title.
	 */
	public String getWindowTitle()
	{
	    // Appends " - Search" to the same chain shown in the header label, giving for example "A
	    // -> B - Search" for a region below company A.
	    return getFamilyChain() + " - Search";
	}
	
	/*
	 * Returns the string representing the parent's full chain of command.
	 */
	private String getFamilyChain()
	{
		// Three cases: location objects get a chain of ancestor names, product-class objects get
		// the merchandise chain, and anything else, such as a root label string, is shown through
		// toString. Each ancestor name comes from getObjectName, which gives "" for null or "_0"
		// monikers.
		if (parentObject instanceof RSMLocationObject)
		{
			String parentChain = "";
			RSMObject parentRSMobject = (RSMObject)parentObject;
			boolean clusterTree = false;
			String treeRoot = null;
			String clusterSetMoniker = null;
			String clusterMoniker = null;
			int pathCount = 0;
			// With no tree path, pathCount stays 0 and the chain is built from the object's own
			// ancestor monikers.
			if (treeSelectionPath != null)
				pathCount = treeSelectionPath.getPathCount();
			if (pathCount > 0)
			{
				treeRoot = treeSelectionPath.getPathComponent(0).toString();
				ResourceBundle bundle = ClientUtils.getClientResourceBundle();
				// The root node's text is compared case-insensitively to the localized Clusters
				// label; only then are path components 1 and 2 read as the cluster set and cluster
				// nodes, with their user objects cast to RSMObject.
				clusterTree = treeRoot.equalsIgnoreCase(bundle.getString("Clusters.txt"));
				if (clusterTree)
				{
					if (pathCount > 1)
					{
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeSelectionPath.getPathComponent(1);
						Object userObject = node.getUserObject();
						clusterSetMoniker = ((RSMObject)userObject).getMoniker();
					}
					if (pathCount > 2)
					{
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeSelectionPath.getPathComponent(2);
						Object userObject = node.getUserObject();
						clusterMoniker = ((RSMObject)userObject).getMoniker();
					}					
				}
			}
			// A location type not listed below leaves parentChain as "". For example a district
			// yields its company name, region name and own name joined by " -> ".
			switch (parentRSMobject.getType())
			{
				case RSMConstants.COMPANY:
					parentChain = parentRSMobject.getName();
					break;
				case RSMConstants.REGION:
					parentChain = getObjectName(((RSMRegion)parentRSMobject).getCompanyMoniker()) + " -> " + parentRSMobject.getName();
					break;
				case RSMConstants.DISTRICT:
					parentChain = getObjectName(((RSMDistrict)parentRSMobject).getCompanyMoniker()) + " -> " + 
					  			  getObjectName(((RSMDistrict)parentRSMobject).getRegionMoniker()) + " -> " + 
					              parentRSMobject.getName();
					break;
				case RSMConstants.STORE:
					// Under the cluster tree a store is shown below its cluster set and cluster
					// instead of its company, region and district; if the path holds only the set,
					// the cluster moniker stays null and that slot is empty, giving "Set ->  ->
					// Store".
					if (clusterTree)
						parentChain = getObjectName(clusterSetMoniker) + " -> " + getObjectName(clusterMoniker) + " -> " + parentRSMobject.getName();
					else
						parentChain = getObjectName(((RSMStore)parentRSMobject).getCompanyMoniker()) + " -> " + 
					  			  	  getObjectName(((RSMStore)parentRSMobject).getRegionMoniker()) + " -> " +
					  			  	  getObjectName(((RSMStore)parentRSMobject).getDistrictMoniker()) + " -> " +
					  			  	  parentRSMobject.getName();
					break;
				case RSMConstants.DEPT:
					if (clusterTree)
						parentChain = getObjectName(clusterSetMoniker) + " -> " + getObjectName(clusterMoniker) + " -> " + 
					  			  	  getObjectName(((RSMDept)parentRSMobject).getStoreMoniker()) + " -> " +
					  			  	  parentRSMobject.getName();
					else
						parentChain = getObjectName(((RSMDept)parentRSMobject).getCompanyMoniker()) + " -> " + 
					  			  	  getObjectName(((RSMDept)parentRSMobject).getRegionMoniker()) + " -> " +
					  			  	  getObjectName(((RSMDept)parentRSMobject).getDistrictMoniker()) + " -> " +
					  			  	  getObjectName(((RSMDept)parentRSMobject).getStoreMoniker()) + " -> " +
					  			  	  parentRSMobject.getName();
					break;
				case RSMConstants.AREA:
					if (clusterTree)
						parentChain = getObjectName(clusterSetMoniker) + " -> " + getObjectName(clusterMoniker) + " -> " + 
					  			  	  getObjectName(((RSMArea)parentRSMobject).getStoreMoniker()) + " -> " +
					  			  	  getObjectName(((RSMArea)parentRSMobject).getDeptMoniker()) + " -> " +
					  			  	  parentRSMobject.getName();
					else
						parentChain = getObjectName(((RSMArea)parentRSMobject).getCompanyMoniker()) + " -> " + 
							  	  	  getObjectName(((RSMArea)parentRSMobject).getRegionMoniker()) + " -> " +
							  	  	  getObjectName(((RSMArea)parentRSMobject).getDistrictMoniker()) + " -> " +
							  	  	  getObjectName(((RSMArea)parentRSMobject).getStoreMoniker()) + " -> " +
							  	  	  getObjectName(((RSMArea)parentRSMobject).getDeptMoniker()) + " -> " +
							  	  	  parentRSMobject.getName();
					break;
				case RSMConstants.CLUSTER_SET:
					parentChain = parentRSMobject.getName();
					break;
				case RSMConstants.CLUSTER:
					parentChain = getObjectName(((RSMCluster)parentRSMobject).getClusterSetMoniker()) + " -> " +
								  parentRSMobject.getName();
					break;
			}
			
			return parentChain;
		}
		else
		if (parentObject instanceof RSMProductClass)
		{
			String parentChain = "";
			RSMObject parentRSMobject = (RSMObject)parentObject;
			// Each deeper level repeats the chain of the level above and adds one more ancestor;
			// SUBCATEGORY4, the deepest case, lists seven ancestors before its own name, and an
			// unlisted type such as SUBCATEGORY5 leaves the chain "".
			switch (parentRSMobject.getType())
			{
				case RSMConstants.GMA:
					parentChain = ((RSMObject)parentObject).getName();
					break;
				case RSMConstants.DIVISION:
					parentChain = getObjectName(((RSMDivision)parentRSMobject).getGMAMoniker()) + " -> " +
					              ((RSMObject)parentObject).getName();
					break;
				case RSMConstants.SUBDIVISION:
					parentChain = getObjectName(((RSMSubDivision)parentRSMobject).getGMAMoniker()) + " -> " +
					              getObjectName(((RSMSubDivision)parentRSMobject).getDivisionMoniker()) + " -> " +
					              ((RSMObject)parentObject).getName();
					break;
				case RSMConstants.CATEGORY:
					parentChain = getObjectName(((RSMCategory)parentRSMobject).getGMAMoniker()) + " -> " +
		              			  getObjectName(((RSMCategory)parentRSMobject).getDivisionMoniker()) + " -> " +
		              			  getObjectName(((RSMCategory)parentRSMobject).getSubDivisionMoniker()) + " -> " +
		              			  ((RSMObject)parentObject).getName();
					break;
				case RSMConstants.SUBCATEGORY1:
					parentChain = getObjectName(((RSMSubCategory1)parentRSMobject).getGMAMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory1)parentRSMobject).getDivisionMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory1)parentRSMobject).getSubDivisionMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory1)parentRSMobject).getCategoryMoniker()) + " -> " +
		              			  ((RSMObject)parentObject).getName();
					break;
				case RSMConstants.SUBCATEGORY2:
					parentChain = getObjectName(((RSMSubCategory2)parentRSMobject).getGMAMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory2)parentRSMobject).getDivisionMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory2)parentRSMobject).getSubDivisionMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory2)parentRSMobject).getCategoryMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory2)parentRSMobject).getSubCategory1Moniker()) + " -> " +
		              			  ((RSMObject)parentObject).getName();
					break;
				case RSMConstants.SUBCATEGORY3:
					parentChain = getObjectName(((RSMSubCategory3)parentRSMobject).getGMAMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory3)parentRSMobject).getDivisionMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory3)parentRSMobject).getSubDivisionMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory3)parentRSMobject).getCategoryMoniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory3)parentRSMobject).getSubCategory1Moniker()) + " -> " +
		              			  getObjectName(((RSMSubCategory3)parentRSMobject).getSubCategory2Moniker()) + " -> " +
		              			  ((RSMObject)parentObject).getName();
					break;
				case RSMConstants.SUBCATEGORY4:
					parentChain = getObjectName(((RSMSubCategory4)parentRSMobject).getGMAMoniker()) + " -> " +
									getObjectName(((RSMSubCategory4)parentRSMobject).getDivisionMoniker()) + " -> " +
									getObjectName(((RSMSubCategory4)parentRSMobject).getSubDivisionMoniker()) + " -> " +
									getObjectName(((RSMSubCategory4)parentRSMobject).getCategoryMoniker()) + " -> " +
									getObjectName(((RSMSubCategory4)parentRSMobject).getSubCategory1Moniker()) + " -> " +
									getObjectName(((RSMSubCategory4)parentRSMobject).getSubCategory2Moniker()) + " -> " +
									getObjectName(((RSMSubCategory4)parentRSMobject).getSubCategory3Moniker()) + " -> " +
									((RSMObject)parentObject).getName();
				break;
			}
			
			return parentChain;
		}
		else
			return parentObject.toString();
	}
	
	/* Method to establish the RSMObjectsModel as the model supplying the table data */
	private void setGeneralTableModel()
	{
		// A fresh model on each call discards the previous rows; the table shows it through a
		// TableSorter, which is also handed the table header in the loop below.
		model = new RSMObjectsModel();
		
		TableSorter sorter = new TableSorter(model);		
		resultTable.setModel(sorter);
		
		// Must follow setModel, because setting a new model rebuilds the table's columns and drops
		// any renderer set on the old ones.
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		
		TableColumn column = null;   
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++)
		{
		    column = resultTable.getColumnModel().getColumn(i);
		    sorter.setTableHeader(resultTable.getTableHeader());
		    
		    // Widths by column index: 200 for the first two, 250 for the next two and 150 for
		    // column 4; with no default case here, any further column keeps JTable's default
		    // width.
		    switch (i)
		    { 
			    case 0: case 1:
					column.setPreferredWidth(200);
					break;
				case 2: case 3:
				    column.setPreferredWidth(250);
				    break;
				case 4:
					column.setPreferredWidth(150);
					break;
			}
		}
	}
	
	/* Method to establish the RSMProductModel as the model supplying the table data */
	private void setProductTableModel()
	{
		// Unlike the general model this one is built with rsmServer. The table is switched to
		// AUTO_RESIZE_OFF so each column keeps its preferred width and the scroll pane's
		// horizontal bar can appear; that mode stays on the table for later models that do not set
		// their own.
		productModel = new RSMProductModel(rsmServer);
		
		TableSorter sorter = new TableSorter(productModel);		
		resultTable.setModel(sorter);
		
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		TableColumn column = null;   
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++)
		{
		    column = resultTable.getColumnModel().getColumn(i);
		    sorter.setTableHeader(resultTable.getTableHeader());
		    
		    switch (i)
		    { 
			    // Same width scheme as the general model, except that the default case gives every
			    // column from index 4 on a width of 150.
			    case 0: case 1:
					column.setPreferredWidth(200);
					break;
				case 2: case 3:
				    column.setPreferredWidth(250);
				    break;
				default:
					column.setPreferredWidth(150);
					break;
			}
		}
	}
	
	/* Method to establish the ProductSpecModel as the model supplying the table data */
	private void setProductSpecTableModel()
	{
		// AUTO_RESIZE_ALL_COLUMNS makes the columns share the viewport width, so the preferred
		// widths below serve as starting sizes that are scaled to fit.
		productSpecModel = new ProductSpecModel();
		
		TableSorter sorter = new TableSorter(productSpecModel);		
		resultTable.setModel(sorter);
		
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		TableColumn column = null;   
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++)
		{
		    column = resultTable.getColumnModel().getColumn(i);
		    sorter.setTableHeader(resultTable.getTableHeader());
		    
		    switch (i)
		    { 
			    case 0: case 1:
					column.setPreferredWidth(200);
					break;
				case 2: case 3:
				    column.setPreferredWidth(250);
				    break;
				default:
					column.setPreferredWidth(150);
					break;
			}
		}
	}
	
	/* Method to establish the FixtureSpecModel as the model supplying the table data */
	private void setFixtureSpecTableModel()
	{
		// Leaves the table in whatever auto-resize mode the previous model set; widths follow the
		// same scheme as the product model.
		fixtureSpecModel = new FixtureSpecModel();
		
		TableSorter sorter = new TableSorter(fixtureSpecModel);		
		resultTable.setModel(sorter);
		
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		
		TableColumn column = null;   
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++)
		{
		    column = resultTable.getColumnModel().getColumn(i);
		    sorter.setTableHeader(resultTable.getTableHeader());
		    
		    switch (i)
		    { 
			    case 0: case 1:
					column.setPreferredWidth(200);
					break;
				case 2: case 3:
				    column.setPreferredWidth(250);
				    break;
				default:
					column.setPreferredWidth(150);
					break;
			}
		}
	}
		
	/* Method to establish the SubfixtureSpecModel as the model supplying the table data */
	private void setSubFixtureSpecTableModel()
	{
		// Same steps as the fixture spec setup, applied to SubfixtureSpecModel.
		subFixtureSpecModel = new SubfixtureSpecModel();
		
		TableSorter sorter = new TableSorter(subFixtureSpecModel);		
		resultTable.setModel(sorter);
		
		resultTable.getColumnModel().getColumn(0).setCellRenderer(new ObjectCellRenderer());
		
		TableColumn column = null;   
		for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++)
		{
		    column = resultTable.getColumnModel().getColumn(i);
		    sorter.setTableHeader(resultTable.getTableHeader());
		    
		    switch (i)
		    { 
			    case 0: case 1:
					column.setPreferredWidth(200);
					break;
				case 2: case 3:
				    column.setPreferredWidth(250);
				    break;
				default:
					column.setPreferredWidth(150);
					break;
			}
		}
	}
	
	/*
	 * Method to get the items in the search by combo.
	 * The values are gathered dynamically from the back-end, the names are not static.
	 */
	private void populateSearchByCombo()
	{
		// Null when the object-type combo is empty, in which case the search-by combo is left as
		// it is.
		Object selO = objectTypeCombo.getSelectedItem();
		if (selO != null)
		{
			RSMObjectItem roi = (RSMObjectItem)selO;
			Vector attrVector = roi.getAttributes();
			// The combo model is built on the item's cached attribute vector; getAttributes always
			// returns at least Name, Description and Moniker, so index 0 below exists.
			searchByCombo.setModel(new DefaultComboBoxModel(attrVector));
			String lastSearchBy = m_prefs.get("SCPLastSearchBy", "");
			int selidx = 0;
			// The saved label is matched case-insensitively; if the new type has no such attribute
			// the first entry, Name, is selected. Example: after a search by Description,
			// switching to another type keeps Description, which sits at index 1 for every type.
			if (lastSearchBy != null && lastSearchBy.trim().length() > 0)
			{
				for(int i = 0; i < attrVector.size(); i++)
				{
					String ai = (String)attrVector.get(i);
					if (ai.equalsIgnoreCase(lastSearchBy))
						selidx = i;
				}
			}
			// selidx never drops below 0, so an entry is always selected here.
			if (selidx > -1)
				searchByCombo.setSelectedIndex(selidx);
		}
	}

	/*
	 * Method to get the possible search objects.
	 */
	private void populateObjectTypeVector()
	{
		RSMTypeMapping mapping = null;
		
		RSMTypeMap m_rsmTypeMap = null;
		// With no server no types are offered; a failure reading the type map is printed and
		// likewise leaves the vector empty.
		if (rsmServer == null) return;
		try
		{
			m_rsmTypeMap = rsmServer.getObjectManager().getTypeMap();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		// Root labels: "Locations" is compared as a literal, while the clusters and merchandise
		// roots are compared to localized bundle texts; a label matching none of them offers no
		// types at all.
		if (parentObject instanceof String)
		{
			ResourceBundle bundle = ClientUtils.getClientResourceBundle();
			if (parentObject.toString().equalsIgnoreCase("Locations") ||
			    parentObject.toString().equalsIgnoreCase(bundle.getString("Clusters.txt")))
			{
				// For the clusters root the four cluster types come first, and the code then
				// continues into the store-level block below, so stores, enabled departments and
				// areas, and sections are offered as well.
				if (parentObject.toString().equalsIgnoreCase(bundle.getString("Clusters.txt")))
				{
					objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_SET));
					objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER)); 
					objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_CRITERION));
					objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_GROUP));
				}
				else
				// Only the Locations root offers companies, regions and districts.
				if (parentObject.toString().equalsIgnoreCase("Locations"))
				{
					objectTypeVector.add(new RSMObjectItem(RSMConstants.COMPANY));
					// Region and district appear only when the server's type map has an enabled
					// mapping for them; a null mapping counts as disabled.
					mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.REGION);
					if (mapping != null && mapping.isEnabled())
						objectTypeVector.add(new RSMObjectItem(RSMConstants.REGION));
					mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.DISTRICT);
					if (mapping != null && mapping.isEnabled())
						objectTypeVector.add(new RSMObjectItem(RSMConstants.DISTRICT));
				}
				// Reached from both the Locations and the clusters root: STORE and SECTION are
				// offered unconditionally, DEPT and AREA only when enabled.
				objectTypeVector.add(new RSMObjectItem(RSMConstants.STORE));
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.DEPT);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.DEPT));
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.AREA);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.AREA));
				objectTypeVector.add(new RSMObjectItem(RSMConstants.SECTION));
			}
			else
			if (parentObject.toString().equalsIgnoreCase(bundle.getString("Merchandise.txt")))
			{
				// GMA and SUBCATEGORY5 are always offered under the merchandise root; each level
				// between them depends on its type mapping being present and enabled.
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
				objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY5));
			}
		}
		else
		if (parentObject instanceof RSMLocationObject)
		{
			int parentType = ((RSMObject)parentObject).getType();
			
			// Cluster sets and clusters bypass the numeric bounds for the store-level types, so
			// their children always include stores and sections, plus enabled departments and
			// areas; a cluster set also gets the three cluster types added just below.
			boolean clusterParent = parentType == RSMConstants.CLUSTER_SET ||
									parentType == RSMConstants.CLUSTER;
			
			if (parentType == RSMConstants.CLUSTER_SET) 
			{
				objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER));
				objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_CRITERION));
				objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_GROUP));
			}
			if (parentType == RSMConstants.CLUSTER_CRITERION)
			{
				objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_GROUP));						
			}
			
			// The remaining tests compare the parent's raw type code with fixed bounds, so each
			// level is offered only below parents with a smaller code. Example: a parent with code
			// 3 fails the bounds 2 and 3 and passes 4 to 7, giving stores, enabled departments and
			// areas, and sections.
			if (parentType < 2)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.REGION);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.REGION));
			}
			if (parentType < 3)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.DISTRICT);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.DISTRICT));
			}
			if (parentType < 4 || clusterParent)
				objectTypeVector.add(new RSMObjectItem(RSMConstants.STORE));
			if (parentType < 5 || clusterParent)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.DEPT);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.DEPT));
			}
			if (parentType < 6 || clusterParent)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.AREA);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.AREA));
			}
			if (parentType < 7 || clusterParent)
			objectTypeVector.add(new RSMObjectItem(RSMConstants.SECTION));
		}
		else
		if (parentObject instanceof RSMProductClass)
		{
			// Same bound scheme for merchandise levels with bounds 15 to 23; a parent with code 18
			// passes only the bounds 19 to 23, giving the enabled subcategory levels 1 to 4 and,
			// unconditionally, SUBCATEGORY5.
			if (((RSMObject)parentObject).getType() < 15)
				objectTypeVector.add(new RSMObjectItem(RSMConstants.GMA));
			if (((RSMObject)parentObject).getType() < 16)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.DIVISION);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.DIVISION));
			}
			if (((RSMObject)parentObject).getType() < 17)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBDIVISION);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBDIVISION));
			}
			if (((RSMObject)parentObject).getType() < 18)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.CATEGORY);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.CATEGORY));
			}
			if (((RSMObject)parentObject).getType() < 19)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBCATEGORY1);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY1));
			}
			if (((RSMObject)parentObject).getType() < 20)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBCATEGORY2);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY2));
			}
			if (((RSMObject)parentObject).getType() < 21)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBCATEGORY3);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY3));
			}
			if (((RSMObject)parentObject).getType() < 22)
			{
				mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.SUBCATEGORY4);
				if (mapping != null && mapping.isEnabled())
					objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY4));
			}
			if (((RSMObject)parentObject).getType() < 23)
				objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY5));
		}
	}
	
	/* Implements the handler for when the user switches object types in the combo */
	public void actionPerformed(ActionEvent e)
	{
		// Only two sources act here: a new object type rebuilds the search-by list and the Search
		// button starts a search; events from the search-by combo fall through both tests.
		Object source = e.getSource();
		if (source == objectTypeCombo)
			populateSearchByCombo();
		else
		if (source == searchButton)
			doFind();
	}

	/** Do the search for the object. */
	public void doFind()
	{
		// Expects both a selected type and a selected search-by entry; both choices, the value and
		// the match-case flag are saved to preferences before the search starts, so they are
		// remembered even if the search is cancelled.
		Object objTyp = objectTypeCombo.getSelectedItem();
		int objectType = ((RSMObjectItem)objTyp).getRSMObjectType();
		m_prefs.put("SCPLastSearchByObjType", Integer.toString(objectType));
		
		Object searchBySel = searchByCombo.getSelectedItem();
		m_prefs.put("SCPLastSearchBy", searchBySel.toString());
		
		// The typed value joins the field's list of earlier entries before the search runs.
		String searchVal = searchValueField.getText();
		searchValueField.addItem(searchVal);
		searchValueField.saveText();
		m_prefs.put("SCPLastSearchByValue", searchVal);

		m_prefs.put("SCPMatchCase", Boolean.toString(matchCase.isSelected()));
		
		
		// A root label string leaves ro null, which makes every parent filter in FindThread return
		// without removing anything.
		RSMObject ro = null;
		if (parentObject instanceof RSMObject)
			ro = ((RSMObject)parentObject);
		// Product and the three spec types each get their own model, and every other type shares
		// RSMObjectsModel; FindThread.refreshSearchResults casts the model with the same type
		// tests, so the two chains must change together.
		if (objectType == RSMConstants.PRODUCT)
		{
			setProductTableModel();
			findThread = new FindThread(rsmServer, objectType, searchBySel.toString(), searchVal, ro, matchCase.isSelected(), productModel);
		}
		else
		if (objectType == RSMConstants.PRODUCT_SPEC)
		{
			setProductSpecTableModel();
			findThread = new FindThread(rsmServer, objectType, searchBySel.toString(), searchVal, ro, matchCase.isSelected(), productSpecModel);
		}
		else
		if (objectType == RSMConstants.FIXTURE_SPEC)
		{
			setFixtureSpecTableModel();
			findThread = new FindThread(rsmServer, objectType, searchBySel.toString(), searchVal, ro, matchCase.isSelected(), fixtureSpecModel);
		}
		else
		if (objectType == RSMConstants.SUBFIXTURE_SPEC)
		{
			setSubFixtureSpecTableModel();
			findThread = new FindThread(rsmServer, objectType, searchBySel.toString(), searchVal, ro, matchCase.isSelected(), subFixtureSpecModel);
		}
		else
		{
			setGeneralTableModel();
			findThread = new FindThread(rsmServer, objectType, searchBySel.toString(), searchVal, ro, matchCase.isSelected(), model);
		}
		// The thread starts before the dialog exists, but only the timer touches the dialog, and
		// the timer is started after the dialog is created.
		findThread.start();
		
	    // Range 0 to 60000 with both popup delays at 1 ms, so the dialog appears almost at once
	    // instead of after ProgressMonitor's usual waiting period.
	    progressDialog = new ProgressMonitor(parentWindow.getFrame(), ClientUtils.formatMessage("SearchingFor.fmt", searchVal), null, 0, 60000);
	    progressDialog.setMillisToDecideToPopup(1);
	    progressDialog.setMillisToPopup(1);
	    progressDialog.setProgress(0);
		
	    findThreadMonitor.start();
	    
	    // Stays disabled until the timer callback sees the search finish or the dialog cancelled.
	    searchButton.setEnabled(false);
	}
	
	
	/**
	 * Attached to every component by addKeyListeners; only Enter acts, running doFind with the
	 * current choices, and all other keys are ignored.
	 */
	protected class cKeyHandler extends KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			int eKeyCode = e.getKeyCode();
			
			switch (eKeyCode)
			{
				case KeyEvent.VK_ENTER:
					doFind();
					break;
				
				default:
					break;
			}
		}
		
	}
	
	/*
	 * Adds the cKeyHandler key listener to the container and everything in it.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler)
	{
		// Depth-first walk: each child gets the listener, and containers, which include every
		// Swing component, are descended into as well.
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
				addKeyListeners((Container) aComps[iComp], keyHandler);
		}
	}
	
	/*
	 * Returns the result table.
	 */
	public JTable getTable()
	{
		return resultTable;
	}
	
	/*
	 * Shows or clears the wait cursor on the panel and its search controls.
	 */
	public void setBusy(boolean busy)
	{
		// A null cursor makes each component use its parent's cursor again, which removes the wait
		// cursor.
		Cursor c = null;
		if (busy)
			c = new Cursor(Cursor.WAIT_CURSOR);
		setCursor(c);
		searchByCombo.setCursor(c);
		objectTypeCombo.setCursor(c);
		searchValueField.setCursor(c);
		searchByLabel.setCursor(c);
		objectTypeLabel.setCursor(c);
		searchValueLabel.setCursor(c);
	}
	
	/*
	 * Class used to populate the Object Type combo box.
	 */
	public class RSMObjectItem
	{
		/**
		 * Type code this entry stands for; toString asks ClientUtils for its display name on every
		 * call, and that text is what the combo renders.
		 */
		int objectType = 0;
		String name = "";
		/**
		 * Filled on the first getAttributes call and returned from then on; because the search-by
		 * combo model is built on it, the same list backs that combo whenever this type is
		 * selected again.
		 */
		Vector attributeVector = new Vector();
		public RSMObjectItem(int objectType)
		{
			this.objectType = objectType;
		}
		
		public int getRSMObjectType()
		{
			return objectType;
		}
		
		public String toString()
		{
			return ClientUtils.getObjectDisplayName(rsmServer, objectType);
		}
		
		public Vector getAttributes()
		{
			// A non-empty vector means the list was already built; the three fixed entries
			// guarantee it is never empty after the first call.
			if (attributeVector.size() > 0) return attributeVector;
		
			// These three labels always come first, and FindThread.run matches the chosen label
			// against the same bundle texts to pick its scanning branch.
			attributeVector.add(bundle.getString("Name.txt"));
			attributeVector.add(bundle.getString("Description.txt"));
			attributeVector.add(bundle.getString("Moniker.txt"));
			// parentType stays -1 when the parent is a root label, and only then are ancestor name
			// and moniker fields added for hierarchy types; under an RSMObject parent those types
			// list only the fixed fields and their properties. Example: REGION under a root gets
			// Name, Description, Moniker, company name and company moniker, then its user-defined
			// properties.
			int parentType = -1;
			if (parentObject instanceof RSMObject)
				parentType = ((RSMObject)parentObject).getType();
			switch (objectType)
			{
				// Location levels list one name entry and one moniker entry for each ancestor
				// level, all names before all monikers.
				case RSMConstants.REGION:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.COMPANY));
					}
					break;
				case RSMConstants.DISTRICT:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.REGION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.REGION));
					}
					break;
				case RSMConstants.STORE:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DISTRICT));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.REGION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DISTRICT));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.REGION));
					}
					break;
				case RSMConstants.DEPT:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DISTRICT));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.REGION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.STORE));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DISTRICT));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.REGION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.STORE));
					}
					break;
				case RSMConstants.AREA:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DISTRICT));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.REGION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.STORE));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DEPT));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DISTRICT));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.REGION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.STORE));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DEPT));
					}
					break;
				case RSMConstants.SECTION:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DISTRICT));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.REGION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.STORE));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DEPT));								
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.AREA));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.COMPANY));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DISTRICT));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.REGION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.STORE));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DEPT));						
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.AREA));
					}
					break;
				// Planogram, fixture, subfixture, product and product spec lists get their extra
				// entries whatever the parent is.
				case RSMConstants.PLANOGRAM:
					attributeVector.add(bundle.getString("Status.txt"));
					break;
				case RSMConstants.FIXTURE:
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.PRODUCT_SPEC));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.PRODUCT_SPEC));
					break;
				case RSMConstants.SUBFIXTURE:
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.PRODUCT_SPEC));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.PRODUCT_SPEC));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.FIXTURE));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.FIXTURE));
					break;
				// Thirteen name entries followed by the thirteen matching moniker entries,
				// covering the merchandise levels, fixtures, subfixtures, specs and planograms.
				case RSMConstants.PRODUCT:
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.CATEGORY));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DIVISION));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY1));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY2));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY3));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY4));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY5));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBDIVISION));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.FIXTURE));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBFIXTURE));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.PRODUCT_SPEC));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.GMA));

					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.CATEGORY));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DIVISION));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY1));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY2));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY3));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY4));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY5));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBDIVISION));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.FIXTURE));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBFIXTURE));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.PRODUCT_SPEC));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.GMA));
					break;
				// Nine name entries and nine moniker entries covering the merchandise hierarchy.
				case RSMConstants.PRODUCT_SPEC:
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.CATEGORY));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DIVISION));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY1));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY2));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY3));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY4));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY5));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBDIVISION));
					attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.GMA));

					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.CATEGORY));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DIVISION));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY1));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY2));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY3));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY4));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY5));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBDIVISION));
					attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.GMA));
					break;
				case RSMConstants.DIVISION:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.GMA));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.GMA));
					}
					break;
				case RSMConstants.SUBDIVISION:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.GMA));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.GMA));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DIVISION));
					}
					break;
				case RSMConstants.CATEGORY:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.GMA));
						
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.GMA));
					}
					break;
				case RSMConstants.SUBCATEGORY1:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.CATEGORY));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.GMA));
						
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.GMA));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.CATEGORY));
					}
					break;
				case RSMConstants.SUBCATEGORY2:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.CATEGORY));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY1));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DIVISION));	
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.GMA));
						
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.GMA));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.CATEGORY));		
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY1));
					}
					break;
				case RSMConstants.SUBCATEGORY3:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.CATEGORY));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY1));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY2));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.GMA));
						
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.GMA));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.CATEGORY));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY1));	
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY2));
					}
					break;
				case RSMConstants.SUBCATEGORY4:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.CATEGORY));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY1));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY2));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY3));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.GMA));
						
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.GMA));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.CATEGORY));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY1));		
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY2));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY3));
					}
					break;
				case RSMConstants.SUBCATEGORY5:
					if (parentType < 0)
					{
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.CATEGORY));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.GMA));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY1));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY2));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY3));
						attributeVector.add(ClientUtils.getGenericNameString(rsmServer, RSMConstants.SUBCATEGORY4));
						
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.CATEGORY));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.DIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBDIVISION));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.GMA));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY1));		
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY2));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY3));
						attributeVector.add(ClientUtils.getGenericMonikerString(rsmServer, RSMConstants.SUBCATEGORY4));
					}
					break;
			}
			
			// The type's user-defined properties are appended last by logical name;
			// FindThread.propertyIsUserDefined compares a chosen label with these same names,
			// ignoring case.
			try
			{
				// A missing mapping throws here and lands in the catch below.
				RSMTypeMapping mapping = rsmServer.getObjectManager().getTypeMap().getTypeMapping(objectType);
				ArrayList props = mapping.getProperties();
				for(int i = 0; i < props.size(); i++)
				{
					RSMObjectProperty p = (RSMObjectProperty)props.get(i);
					attributeVector.add(p.getLogicalName());
				}
			}
			catch (Exception e)
			{
				// On failure the list keeps the entries added so far and is still cached, so later
				// calls do not retry the server.
				e.printStackTrace();
			}
			
			return attributeVector;
		}
	}
	
	/*
	 * Clears out the name caches.
	 */
	public void refresh()
	{
		/* just clear all data to reflect possible changes in database */
		hash.clear();
		// Clearing these makes getObjectName go back to the server on its next lookup of each
		// moniker.
		planogramNameHash.clear();
		productSpecNameHash.clear();
		storeNameHash.clear();
		deptNameHash.clear();
		areaNameHash.clear();
		sectionNameHash.clear();
		categoryNameHash.clear();
		subCategoryNameHash.clear();
	}
	
	/*
	 * Select all items in the result table.
	 */
	public void selectAll()
	{
		resultTable.selectAll();
	}

	/*
	 * Returns the object's name.
	 */
	public String getObjectName(String moniker)
	{
		// Null and "_0" monikers give "" without a server call, so chains with missing ancestors
		// show empty slots.
		if (moniker == null) return "";
		if (moniker.endsWith("_0")) return ""; // zero moniker
		String name = "";
		// A cached name skips the remote lookup entirely.
		Object o = hash.get(moniker);
		if (o == null)
		{
			try
			{
				RSMObjectManager rom = rsmServer.getObjectManager();
				// Names are cached only when the object is found; a missing object returns "" and
				// is looked up again next time, and a failed call prints the error and also
				// returns "".
				RSMObject ro = rom.getObject(moniker);
				if (ro != null)
				{
					name = ro.getName();
					hash.put(moniker, name);
				}
				else
					name = "";
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
			name = o.toString();
		
		return name;
	}

	/**
	 * FindThread class implementation.
	 * 
	 * Description:	This thread is the unit that actually performs the searching.
	 */
	class FindThread extends Thread
	{
		/**
		 * Type, chosen attribute label, search value and case flag are fixed at construction; run
		 * updates done, count, max and hittingServer while the timer on the event thread reads
		 * them.
		 */
		private int m_rsmObjectType = -1;
		private String m_rsmObjectAttr = "";
		private String m_rsmObjectAttrVal = "";
		private boolean m_matchCase = false;		

		/**
		 * The table model doFind created for this search; refreshSearchResults casts it according
		 * to m_rsmObjectType.
		 */
		private AbstractTableModel m_model = null;
		/**
		 * Matches collected by run and then pruned in place by the parent filters before being
		 * handed to the model.
		 */
		private Vector m_objects = new Vector();
		private boolean done = false;
		private int count = 0;
		/**
		 * Set first to 50000 and then to the stream size once the stream is open; the timer shows
		 * it next to count in the progress note.
		 */
		private int max = 0;
		
		/**
		 * Null when the search started from a root label; every filter method then returns at
		 * once.
		 */
		private RSMObject m_parentObject = null;
		
		/*
		 * Creates a new FindThread instance that searches objects of the given type
		 * by the given attribute and value, below the given parent object.
		 */
		public FindThread(RSMServer rsmServer, int rsmObjectType, String rsmObjectAttr, String rsmObjectAttrVal,
							RSMObject parentObject, boolean matchCase, AbstractTableModel model)
		{
			m_model = model;
			
			this.m_rsmObjectType = rsmObjectType;
			this.m_rsmObjectAttr = rsmObjectAttr;
			this.m_rsmObjectAttrVal = rsmObjectAttrVal;
			this.m_matchCase = matchCase;
			m_parentObject = parentObject;

		}
		
		/**
		 * True from construction until the first block of objects arrives; the timer shows a
		 * waiting note while it is set, and nothing sets it back to true.
		 */
		private boolean hittingServer = true;
		public boolean hittingServer()
		{
			return hittingServer;
		}
				
		/*
		 * Returns whether this thread has finished its work or not.
		 */
		public boolean isDone()
		{
			return done;

		}
		
		/*
		 * Returns the thread's position in the algorithm's progress
		 */
		public int getCount()
		{
			return count;

		}
		
		/*
		 * Returns the thread's maximum value for the count.
		 */
		public int getMax()
		{
			return max;

		}

		/**
		 * Substring test: value1 is searched in and value2 is searched for; two nulls match and a
		 * single null does not. Example: "Main Street" contains "street" when case is ignored but
		 * not when it is matched, and an empty value2 matches any non-null value1 because indexOf
		 * returns 0.
		 */
		public boolean valuesMatch(String value1, String value2, boolean matchCase)
		{
			if (value1 == null)
			{
				if (value2 == null) return true;
				return false;
			}
			
			if (value2 == null) return false;
			
			if (matchCase)
			{
				if (value1.indexOf(value2) > -1)
					return true;
			}
			else
			{
				// Case-insensitive mode uppercases both strings with the default locale before the
				// indexOf test.
				if (value1.toUpperCase().indexOf(value2.toUpperCase()) > -1)
					return true;
			}
			
			return false;
		}
		
		/** Special kind of search for user defined properties. */
		private boolean propertyIsUserDefined(int objType, String searchFieldName)
		{
			try
			{
				// Fetches the type's mapping and compares its logical names ignoring case; any
				// failure, such as a missing mapping, is printed and counts as not user-defined.
				ArrayList props = rsmServer.getObjectManager().getTypeMap().getTypeMapping(objType).getProperties();
				
				for(int i = 0; i < props.size(); i++)
				{
					RSMObjectProperty p = (RSMObjectProperty)props.get(i);
					if (p.getLogicalName().equalsIgnoreCase(searchFieldName)) return true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}

		/*
		 * The search algorithm, run on this thread.
		 */
		public void run()
		{
			// Resets the progress state and the result list before the scan begins.
			done = false;
			count = 0;
			m_objects.clear();
			
			try
			{				
				/* run the progress count up once before contacting the server */
				max = 50000;
				
				// Leaves count equal to max at 50000 before the server is contacted, so the
				// progress bar holds that position while hittingServer is still true.
				for (int i = 0; i < 50000; i++)
					count++;
				
				RSMObjectManager rom = null;
				rom = rsmServer.getObjectManager();

				// The stream delivers objects of the chosen type in blocks of up to 1000; max
				// becomes the stream size and count restarts at 0 before any object is tested.
				RSMObjectStream os = rom.getObjectStream(m_rsmObjectType);
				max = os.getStreamSize();
				Vector l = os.getNextObjectBlock(1000);
				// Cleared once the first block has arrived, which switches the timer's note from
				// the waiting text to count against max.
				hittingServer = false;
				count = 0;
				
				// The branch is chosen by comparing the search-by label with the same bundle texts
				// getAttributes used. A label that is none of the three fixed names and not a
				// user-defined property scans nothing, leaving m_objects empty before the parent
				// filters.
				if (m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Name.txt")))
				{
					// Loops until the stream returns null; Thread.interrupted, which also clears
					// the flag, ends the loop before the next block once the timer has interrupted
					// the thread.
					while (l != null && !this.interrupted())
					{
						for (int i = 0; i < l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							if (valuesMatch(ro.getName(), m_rsmObjectAttrVal, m_matchCase))
								m_objects.add(l.get(i));
							// Counts every object examined, matched or not, so count tracks
							// progress through the whole stream.
							count = count + 1;
						}
						l = os.getNextObjectBlock(1000);
					}
				}
				else
				if (m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Description.txt")))
				{
					while (l != null && !this.interrupted())
					{
						for (int i = 0; i < l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							if (valuesMatch(ro.getDescription(), m_rsmObjectAttrVal, m_matchCase))
								m_objects.add(l.get(i));
							count = count + 1;
						}
						l = os.getNextObjectBlock(1000);
					}
				}
				else
				if (m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Moniker.txt")))
				{
					while (l != null && !this.interrupted())
					{
						for (int i = 0; i < l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							if (valuesMatch(ro.getMoniker(), m_rsmObjectAttrVal, m_matchCase))
								m_objects.add(l.get(i));
							count = count + 1;
						}
						l = os.getNextObjectBlock(1000);
					}
				}
				else
				if (propertyIsUserDefined(m_rsmObjectType, m_rsmObjectAttr))
				{
					
					while (l != null && !this.interrupted())
					{
						for (int i = 0; i < l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							// A property the object lacks reads as "", which matches only an empty
							// search value.
							String prop = ro.getProperties().getProperty(m_rsmObjectAttr,"");
							if (valuesMatch(prop, m_rsmObjectAttrVal, m_matchCase))
								m_objects.add(l.get(i));
							count = count + 1;
						}
						l = os.getNextObjectBlock(1000);
					}
					
				}
								
				// The stream covers the whole type regardless of the parent, so this step removes
				// matches that do not sit below the parent.
				doNonParentedElimination();
			}
			catch (Exception e)
			{
				// Any failure, from the server or from a cast in the filters, is printed; the
				// matches gathered so far are still shown and done is still set, so the timer
				// closes the dialog.
				e.printStackTrace();
			}
			
			// Results reach the model before done is set, so the dialog closes only after the
			// table has its rows; the status line reports how many objects survived the filters.
			refreshSearchResults();
			
			parentWindow.setStatusLine(ClientUtils.formatMessage("ObjectsFound.fmt", m_objects.size()+""));
			done = true;
		}
		
		/*
		 * It is possible that if the parent is a location hierarchy object other than a company,
		 * then there might be objects above the parent in the hierarchy that fit the search requirements.
		 * These should be eliminated.
		 */
		private void doNonParentedElimination() throws Exception
		{
			/* cluster criteria and groups are filtered by their own parent checks */
			if (m_rsmObjectType == RSMConstants.CLUSTER_CRITERION)
			{
				// These two types return before the cluster and hierarchy checks, since their
				// parent relation is held in their own set and criterion monikers.
				doClusterCriterionSearch();
				return;
			}
			
			if (m_rsmObjectType == RSMConstants.CLUSTER_GROUP)
			{
				doClusterGroupSearch();
				return;
			}
			
			/* filter out all objects whose store is not part of the current cluster */
			if (m_parentObject != null &&
			    (m_parentObject instanceof RSMCluster ||
			     m_parentObject instanceof RSMClusterSet))
			{
				// Walks backwards so removing an entry never shifts the indices still to be
				// visited; the same pattern is used by every filter below.
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
						RSMLocationObject ro = (RSMLocationObject)m_objects.get(i);
						// Clusters under a cluster set are compared by exact set moniker ignoring
						// case, unlike the substring test used by valuesMatch elsewhere.
						if (m_parentObject instanceof RSMClusterSet && m_rsmObjectType == RSMConstants.CLUSTER)
						{
							if (!((RSMCluster)ro).getClusterSetMoniker().equalsIgnoreCase(m_parentObject.getMoniker()))
							{
								m_objects.remove(m_objects.get(i));
							}
						}
						else
						{
							String storeMoniker = null;
							// Each store-level type is mapped to the moniker of its store; the
							// department, area and section casts use the server-side
							// implementation classes. Any other type leaves storeMoniker null, and
							// the object is kept.
							switch (m_rsmObjectType)
							{
								case RSMConstants.STORE:
									storeMoniker = ro.getMoniker();
									break;
								case RSMConstants.DEPT:
									storeMoniker = ((DeptImpl)ro).getStoreMoniker();
									break;
								case RSMConstants.AREA:
									storeMoniker = ((AreaImpl)ro).getStoreMoniker();
									break;
								case RSMConstants.SECTION:
									storeMoniker = ((SectionImpl)ro).getStoreMoniker();
									break;
							}
							if (storeMoniker != null)
							{
								Vector clusterStoreMonikers;
								if (m_parentObject instanceof RSMCluster)
									clusterStoreMonikers = ((RSMCluster)m_parentObject).getStoreMonikers();
								else
									clusterStoreMonikers = ((RSMClusterSet)m_parentObject).getStoreMonikers();
								// A cluster or set with no store list removes every store-level
								// match. Example: a cluster holding stores S1 and S2 keeps a
								// department whose store is S2 and removes one whose store is S3.
								if (clusterStoreMonikers == null || clusterStoreMonikers.size() == 0 || !clusterStoreMonikers.contains(storeMoniker))
								{
									m_objects.remove(m_objects.get(i));
								}
							}
						}
					}
				}
				return;
			}
			
			// Outside clusters the filter depends on the searched type; types with no case here,
			// such as companies, GMAs, products and specs, are kept as scanned.
			switch (m_rsmObjectType)
			{
				case RSMConstants.REGION:
					doRegionSearch();
					break;
				case RSMConstants.DISTRICT:
					doDistrictSearch();
					break;
				case RSMConstants.STORE:
					doStoreSearch();
					break;
				case RSMConstants.DEPT:
					doDeptSearch();
					break;
				case RSMConstants.AREA:
					doAreaSearch();
					break;
				case RSMConstants.SECTION:
					doSectionSearch();
					break;
				case RSMConstants.DIVISION:
					doDivisionSearch();
					break;
				case RSMConstants.SUBDIVISION:
					doSubdivisionSearch();
					break;
				case RSMConstants.CATEGORY:
					doCategorySearch();
					break;
				case RSMConstants.SUBCATEGORY1:
					doSubcategory1Search();
					break;
				case RSMConstants.SUBCATEGORY2:
					doSubcategory2Search();
					break;
				case RSMConstants.SUBCATEGORY3:
					doSubcategory3Search();
					break;
				case RSMConstants.SUBCATEGORY4:
					doSubcategory4Search();
					break;
				case RSMConstants.SUBCATEGORY5:
					doSubCategory5Search();
					break;
			}
		}
		
		/**
		 * The spec models also receive rsmServer, while the product and general models take only
		 * the list; the type tests mirror doFind's choice of model.
		 */
		private void refreshSearchResults()
		{
			if (m_rsmObjectType == RSMConstants.PRODUCT)
				((RSMProductModel)m_model).refresh(m_objects);
			else
			if (m_rsmObjectType == RSMConstants.PRODUCT_SPEC)
				((ProductSpecModel)m_model).refresh(rsmServer, m_objects);
			else
			if (m_rsmObjectType == RSMConstants.FIXTURE_SPEC)
				((FixtureSpecModel)m_model).refresh(rsmServer, m_objects);
			else
			if (m_rsmObjectType == RSMConstants.SUBFIXTURE_SPEC)
				((SubfixtureSpecModel)m_model).refresh(rsmServer, m_objects);
			else
				((RSMObjectsModel)m_model).refresh(m_objects);
		}
		
		/**
		 * Under a cluster set parent the group's set moniker must contain the parent's moniker,
		 * and under a criterion parent its criterion moniker is tested instead; any other parent
		 * keeps every group.
		 */
		private void doClusterGroupSearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			for (int i = m_objects.size()-1; i >= 0 ; i--)
			{
				if (!this.interrupted())
				{
					RSMClusterGroup ro = (RSMClusterGroup)m_objects.get(i);
					boolean match = true;
					if (m_parentObject.getType() == RSMConstants.CLUSTER_SET)
					{
						match = valuesMatch(ro.getClusterSetMoniker(), parentMoniker, m_matchCase);
					}
					else
					if (m_parentObject.getType() == RSMConstants.CLUSTER_CRITERION)
					{
						match = valuesMatch(ro.getClusterCriterionMoniker(), parentMoniker, m_matchCase);
					}
					if (!match)
					{
						m_objects.remove(m_objects.get(i));
					}
				}
			}
		}

		/**
		 * Only a cluster set parent filters criteria; under any other parent match stays true and
		 * every criterion is kept.
		 */
		private void doClusterCriterionSearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			for (int i = m_objects.size()-1; i >= 0 ; i--)
			{
				if (!this.interrupted())
				{
					RSMClusterCriterion ro = (RSMClusterCriterion)m_objects.get(i);
					boolean match = true;
					if (m_parentObject.getType() == RSMConstants.CLUSTER_SET)
					{
						match = valuesMatch(ro.getClusterSetMoniker(), parentMoniker, m_matchCase);
					}
					if (!match)
					{
						m_objects.remove(m_objects.get(i));
					}
				}
			}
		}
		
		/**
		 * Divisions are filtered only under a GMA parent; any other parent keeps every match.
		 */
		private void doDivisionSearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.GMA)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
						RSMDivision ro = (RSMDivision)m_objects.get(i);
						
						if (!valuesMatch(ro.getGMAMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * Each subdivision is tested on the ancestor moniker at the parent's level: its GMA
		 * moniker under a GMA, its division moniker under a division.
		 */
		private void doSubdivisionSearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.GMA)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
						RSMSubDivision ro = (RSMSubDivision)m_objects.get(i);
						
						if (!valuesMatch(ro.getGMAMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
						RSMSubDivision ro = (RSMSubDivision)m_objects.get(i);
						if (!valuesMatch(ro.getDivisionMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * Districts are narrowed by company or region moniker according to the parent's type. As
		 * in every filter here, valuesMatch searches the child's ancestor moniker for the parent's
		 * moniker, so equal monikers always match and the user's match-case choice also applies.
		 */
		private void doDistrictSearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.COMPANY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
						RSMDistrict ro = (RSMDistrict)m_objects.get(i);
						
						if (!valuesMatch(ro.getCompanyMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.REGION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
						RSMDistrict ro = (RSMDistrict)m_objects.get(i);
						if (!valuesMatch(ro.getRegionMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * Same pattern for stores, adding the district moniker when the parent is a district.
		 */
		private void doStoreSearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.COMPANY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
					    RSMStore ro = (RSMStore)m_objects.get(i);
						
						if (!valuesMatch(ro.getCompanyMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.REGION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
					    RSMStore ro = (RSMStore)m_objects.get(i);
					    if (!valuesMatch(ro.getRegionMoniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DISTRICT)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
					    RSMStore ro = (RSMStore)m_objects.get(i);
						
						if (!valuesMatch(ro.getDistrictMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * Areas can sit below a company, region, district, store or department, so there is one
		 * branch per level, each reading the matching ancestor moniker from the area.
		 */
		private void doAreaSearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.COMPANY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMArea ro = (RSMArea)m_objects.get(i);
						
						if (!valuesMatch(ro.getCompanyMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.REGION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMArea ro = (RSMArea)m_objects.get(i);
					    if (!valuesMatch(ro.getRegionMoniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DISTRICT)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMArea ro = (RSMArea)m_objects.get(i);
						
						if (!valuesMatch(ro.getDistrictMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.STORE)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMArea ro = (RSMArea)m_objects.get(i);
						
						if (!valuesMatch(ro.getStoreMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DEPT)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMArea ro = (RSMArea)m_objects.get(i);
						
						if (!valuesMatch(ro.getDeptMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * Departments are tested against the company, region, district or store moniker; a parent
		 * of any other type leaves the list unchanged.
		 */
		private void doDeptSearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.COMPANY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMDept ro = (RSMDept)m_objects.get(i);
						
						if (!valuesMatch(ro.getCompanyMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.REGION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMDept ro = (RSMDept)m_objects.get(i);
					    if (!valuesMatch(ro.getRegionMoniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DISTRICT)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMDept ro = (RSMDept)m_objects.get(i);
						
						if (!valuesMatch(ro.getDistrictMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.STORE)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMDept ro = (RSMDept)m_objects.get(i);
						
						if (!valuesMatch(ro.getStoreMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * Sections carry all six location ancestor monikers, so each level from company to area
		 * has its own branch.
		 */
		private void doSectionSearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.COMPANY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSection ro = (RSMSection)m_objects.get(i);
						
						if (!valuesMatch(ro.getCompanyMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.REGION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSection ro = (RSMSection)m_objects.get(i);
					    if (!valuesMatch(ro.getRegionMoniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DISTRICT)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSection ro = (RSMSection)m_objects.get(i);
						
						if (!valuesMatch(ro.getDistrictMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.STORE)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSection ro = (RSMSection)m_objects.get(i);
						
						if (!valuesMatch(ro.getStoreMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DEPT)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSection ro = (RSMSection)m_objects.get(i);
						
						if (!valuesMatch(ro.getDeptMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.AREA)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSection ro = (RSMSection)m_objects.get(i);
						
						if (!valuesMatch(ro.getAreaMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * Categories are tested against the GMA, division or subdivision moniker according to the
		 * parent's type.
		 */
		private void doCategorySearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.GMA)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
						RSMCategory ro = (RSMCategory)m_objects.get(i);
						
						if (!valuesMatch(ro.getGMAMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMCategory ro = (RSMCategory)m_objects.get(i);
					    if (!valuesMatch(ro.getDivisionMoniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBDIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMCategory ro = (RSMCategory)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubDivisionMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * The deepest merchandise level, with one branch for each of the seven ancestor levels
		 * from GMA down to subcategory 4.
		 */
		private void doSubCategory5Search() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.GMA)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
						RSMSubCategory5 ro = (RSMSubCategory5)m_objects.get(i);
						
						if (!valuesMatch(ro.getGMAMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory5 ro = (RSMSubCategory5)m_objects.get(i);
					    if (!valuesMatch(ro.getDivisionMoniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBDIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory5 ro = (RSMSubCategory5)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubDivisionMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.CATEGORY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory5 ro = (RSMSubCategory5)m_objects.get(i);
						
						if (!valuesMatch(ro.getCategoryMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBCATEGORY1)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory5 ro = (RSMSubCategory5)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubCategory1Moniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBCATEGORY2)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory5 ro = (RSMSubCategory5)m_objects.get(i);
					    if (!valuesMatch(ro.getSubCategory2Moniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBCATEGORY3)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory5 ro = (RSMSubCategory5)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubCategory3Moniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBCATEGORY4)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory5 ro = (RSMSubCategory5)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubCategory4Moniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * Subcategory 1 objects are tested against the GMA, division, subdivision or category
		 * moniker.
		 */
		private void doSubcategory1Search() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.GMA)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory1 ro = (RSMSubCategory1)m_objects.get(i);
						
						if (!valuesMatch(ro.getGMAMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory1 ro = (RSMSubCategory1)m_objects.get(i);
					    if (!valuesMatch(ro.getDivisionMoniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBDIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory1 ro = (RSMSubCategory1)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubDivisionMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.CATEGORY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory1 ro = (RSMSubCategory1)m_objects.get(i);
						
						if (!valuesMatch(ro.getCategoryMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * Adds the subcategory 1 moniker to the levels tested for subcategory 2 objects.
		 */
		private void doSubcategory2Search() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.GMA)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory2 ro = (RSMSubCategory2)m_objects.get(i);
						
						if (!valuesMatch(ro.getGMAMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory2 ro = (RSMSubCategory2)m_objects.get(i);
					    if (!valuesMatch(ro.getDivisionMoniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBDIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory2 ro = (RSMSubCategory2)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubDivisionMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.CATEGORY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory2 ro = (RSMSubCategory2)m_objects.get(i);
						
						if (!valuesMatch(ro.getCategoryMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBCATEGORY1)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory2 ro = (RSMSubCategory2)m_objects.get(i);
					    if (!valuesMatch(ro.getSubCategory1Moniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
		}
		
		/**
		 * Adds the subcategory 2 moniker; a parent at any other level keeps every subcategory 3
		 * match.
		 */
		private void doSubcategory3Search() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.GMA)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory3 ro = (RSMSubCategory3)m_objects.get(i);
						
						if (!valuesMatch(ro.getGMAMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory3 ro = (RSMSubCategory3)m_objects.get(i);
					    if (!valuesMatch(ro.getDivisionMoniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBDIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory3 ro = (RSMSubCategory3)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubDivisionMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.CATEGORY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory3 ro = (RSMSubCategory3)m_objects.get(i);
						
						if (!valuesMatch(ro.getCategoryMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBCATEGORY1)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory3 ro = (RSMSubCategory3)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubCategory1Moniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBCATEGORY2)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory3 ro = (RSMSubCategory3)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubCategory2Moniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
		
		/**
		 * Tests each subcategory 4 object against its ancestors from GMA down to subcategory 3.
		 */
		private void doSubcategory4Search() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.GMA)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory4 ro = (RSMSubCategory4)m_objects.get(i);
						
						if (!valuesMatch(ro.getGMAMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.DIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory4 ro = (RSMSubCategory4)m_objects.get(i);
					    if (!valuesMatch(ro.getDivisionMoniker(), parentMoniker, m_matchCase))
					    {
					    	m_objects.remove(m_objects.get(i));
					    }
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBDIVISION)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory4 ro = (RSMSubCategory4)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubDivisionMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.CATEGORY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory4 ro = (RSMSubCategory4)m_objects.get(i);
						
						if (!valuesMatch(ro.getCategoryMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBCATEGORY1)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory4 ro = (RSMSubCategory4)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubCategory1Moniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBCATEGORY2)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory4 ro = (RSMSubCategory4)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubCategory2Moniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
			else
			if (m_parentObject.getType() == RSMConstants.SUBCATEGORY3)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMSubCategory4 ro = (RSMSubCategory4)m_objects.get(i);
						
						if (!valuesMatch(ro.getSubCategory3Moniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
	
		/**
		 * Regions have a single ancestor level, so only a company parent filters them.
		 */
		private void doRegionSearch() throws Exception
		{
			if (m_parentObject == null) return;
			String parentMoniker = m_parentObject.getMoniker();
			if (m_parentObject.getType() == RSMConstants.COMPANY)
			{
				for (int i = m_objects.size()-1; i >= 0 ; i--)
				{
					if (!this.interrupted())
					{
				        RSMRegion ro = (RSMRegion)m_objects.get(i);
						
						if (!valuesMatch(ro.getCompanyMoniker(), parentMoniker, m_matchCase))
						{
							m_objects.remove(m_objects.get(i));
						}
					}
				}
			}
		}
	}
	
}
