/*
 * Searches the RSM server for objects of one chosen type whose chosen attribute contains a typed
 * value, and lists the matches in a sortable table. doFind runs from the search button or the
 * Enter key. It saves the choices to user preferences, installs the table model for the type, then
 * starts a FindThread and a Swing timer that drives a ProgressMonitor from the thread's counters.
 * The thread reads the type's object stream in blocks, tests each object with valuesMatch and
 * posts copies of the growing match list to the model on the event thread. The attribute labels
 * built by RSMObjectItem.getAttributes are the same strings the thread dispatches on, so both
 * sides must change together.
 */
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
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumn;
import com.ralnoro.rsm.client.swing.models.RSMObjectModelModel;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.RSMConstants;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.ArrayList;
import javax.swing.ComboBoxEditor;
import javax.swing.table.AbstractTableModel;

/*
 * Panel for finding RSM objects by type and attribute, with a table
 * showing the results.
 */
public class SearchPanel extends JPanel implements ActionListener {

	// to stop compiler warnings
	private static final long serialVersionUID = 1L;
	/**
	 * When true, run prints to standard output how long the first stream read took and, in the
	 * Name branch only, how long each later block read took.
	 */
	private boolean DEBUG = false;
	// Find Objects
	private JLabel objectTypeLabel = null;
	/**
	 * Holds RSMObjectItem entries. A selection change reaches actionPerformed, which rebuilds
	 * searchByCombo and empties the value field. Each model it gets is built over
	 * objectTypeVector, so positions in that vector are combo indexes.
	 */
	private JComboBox objectTypeCombo = null;
	/**
	 * Backing list for the object type combo, package-private. The populate methods clear and
	 * refill it. getIndexOf and the second constructor compute combo indexes from positions in it,
	 * which works because every combo model here is created from this same vector.
	 */
	Vector objectTypeVector = new Vector();
	private JLabel searchByLabel = null;
	/**
	 * Lists the attribute labels of the selected type. The selected label is handed to FindThread
	 * as a string, and the thread compares it case-insensitively against the same label sources to
	 * pick a branch.
	 */
	private JComboBox searchByCombo = null;
	private JLabel searchValueLabel = null;
	/**
	 * Editable value field with a history list. doFind reads its editor item rather than the
	 * selected entry, so text just typed is what gets searched.
	 */
	private SmartComboBox searchValueField = null;
	private JScrollPane scrollPane = null;	
	// Results
	private JTable resultTable = null;    

	/**
	 * Table model for object types without a dedicated model. refresh and clear call it directly,
	 * so initWindow creates it through setGeneralTableModel before either can run. Each doFind for
	 * such a type replaces it with a fresh instance.
	 */
	private RSMObjectsModel model = null;
	/**
	 * Dedicated models, each recreated by its set...Model method whenever a search or a supplied
	 * object needs it. A FindThread keeps the instance that was current when it was built, and
	 * only that instance receives its results.
	 */
	private RSMProductModel productModel = null;
	private SectionModel sectionModel = null;
	private ProductSpecModel productSpecModel = null;
	private FixtureSpecModel fixtureSpecModel = null;
	private PlanogramModel pogModel = null;
	private SubfixtureSpecModel subFixtureSpecModel = null;

	/**
	 * Moniker-to-name cache that FindThread.getObjectName fills one entry at a time, asking the
	 * server only for monikers it has not seen. It is kept across searches until refresh clears
	 * it.
	 */
	private Hashtable hash = new Hashtable();
	/**
	 * Per-type moniker-to-name caches, each filled from the full stream of its type by
	 * loadNameHash. Once a table is non-empty it is never reloaded, and refresh empties all of
	 * them. All five sub-category levels share subCategoryNameHash. The search thread reads these
	 * and the event thread clears them; each Hashtable method is synchronized on its own.
	 */
	private Hashtable productSpecNameHash = new Hashtable();
	private Hashtable storeNameHash = new Hashtable();
	private Hashtable deptNameHash = new Hashtable();
	private Hashtable areaNameHash = new Hashtable();
	private Hashtable categoryNameHash = new Hashtable();    
	private Hashtable sectionNameHash = new Hashtable();
	private Hashtable subCategoryNameHash = new Hashtable();
	private Hashtable planogramNameHash = new Hashtable();

	/**
	 * Set only by the second constructor. It makes populateObjectTypeVector return before touching
	 * the list, so the types the caller passed stay in the combo across refresh calls.
	 */
	boolean restrictType = false;
	/**
	 * Context menu for the result table. doFind tells it the searched type, and refresh hands it
	 * the new server.
	 */
	private ObjectPopup listPopup = null;
	/**
	 * Localized labels. The Name, Description, Moniker, Status, VersionGroup and POGSubType
	 * strings are combo entries in getAttributes and also dispatch keys in FindThread. A change to
	 * one of these texts therefore affects both sides in the same way.
	 */
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Its starting state is replaced at the end of initWindow by the FPMatchCase preference, and
	 * doFind writes the current state back.
	 */
	private JCheckBox matchCase = new JCheckBox( bundle.getString("MatchCase.txt") );
	private JButton searchButton = new JButton( bundle.getString("Search.txt") );
	/**
	 * Polls the running FindThread from the event thread. doFind starts it, and it stops itself
	 * once the thread is done or the dialog is cancelled.
	 */
	private Timer findThreadMonitor;
	/**
	 * Each doFind creates a new monitor. The timer updates it, and loadNameHash, running on the
	 * search thread, sets a note on it before a bulk name load.
	 */
	private ProgressMonitor progressDialog;
	/**
	 * The current search, replaced by each doFind. The timer reads its counters and interrupts it
	 * when finishing.
	 */
	private FindThread findThread;
	private RSMServer m_server = null;
	/**
	 * Object given to the second constructor. When it is not null, the panel opens with that
	 * object's type selected and the object as the only result row.
	 */
	private RSMObject m_selectedRSMObject = null;
	/**
	 * First element of the types given to the second constructor, or -1 under the first
	 * constructor. refreshComponentContents uses it as a combo index when no object was supplied.
	 */
	private int m_type = -1;
	/**
	 * Installed by addKeyListeners on the panel and every child component. Only Enter is handled;
	 * other keys pass through unchanged.
	 */
	protected class cKeyHandler extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode) {
			case KeyEvent.VK_ENTER:
				// Enter starts the search
				searchValueField.transferFocus();
				// The button is disabled while a search runs, so Enter cannot start a second
				// FindThread on top of the first. The timer re-enables it when the search ends.
				if (searchButton.isEnabled()) {
					doFind();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Frame handed to ObjectPopup in initWindow. Both constructors set it before initWindow so the
	 * popup receives it.
	 */
	private JFrame parent;

	/**
	 * Preference node for this class's package, shared by every instance. doFind writes
	 * FPLastSearchByObjType, FPLastSearchBy, FPLastSearchByValue and FPMatchCase. The populate
	 * methods and initWindow read them back to restore the last type, attribute and case setting.
	 */
	public static Preferences m_prefs = Preferences.userNodeForPackage(SearchPanel.class);
	/**
	 * This constructor sets the search panel up in the general search mode.
	 * 
	 * @param parent
	 * @param server
	 */
	public SearchPanel(JFrame parent, RSMServer server) {
		// General mode. restrictType stays false and m_type stays -1, so initWindow fills the type
		// combo from the server's full type map and restores the last used type.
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
		// Restricted mode. types must hold at least one element, because types[0] is read
		// unguarded; a lone -1 means no explicit type list. The fields are set before initWindow
		// because refreshComponentContents reads restrictType, m_type and m_selectedRSMObject.
		this.parent = parent;
		restrictType = true;
		m_server = server;
		m_type = types[0];
		m_selectedRSMObject = selectedRSMObject;
		// initWindow fills the type list from the server only when the object is a product class.
		// Otherwise populateObjectTypeVector returns at once because restrictType is true, and the
		// loop below supplies the entries.
		initWindow();
		
		int selIdx=-1;
		// Appends one item per requested type unless the list is the single placeholder -1.
		// Example: types {PRODUCT, PRODUCT_SPEC} with a product selected adds two items, and
		// selIdx points at the PRODUCT one.
		if (types.length != 1 || types[0] != -1) {
			for (int i=0;i<types.length;i++) {
				objectTypeVector.add( new RSMObjectItem( types[i] ) );
				
				if (selectedRSMObject != null && types[i] == selectedRSMObject.getType()) {
					// The index is taken from objectTypeVector, so it matches the combo even when
					// the vector already held entries. If several types match, the
					// last one wins.
					selIdx = objectTypeVector.size() - 1;
				}
			}
		}
		// The combo gets a fresh model over the vector. DefaultComboBoxModel selects its first
		// element when the vector is not empty, so the explicit selection below only overrides
		// that default.
		objectTypeCombo.setModel( new DefaultComboBoxModel(objectTypeVector) );
		if (selIdx > -1) {
			objectTypeCombo.setSelectedIndex(selIdx);
		}

		// Rebuilds the attribute list for whichever type ended up selected, restoring the last
		// used attribute if that type has it.
		populateSearchByCombo();
		
		if (m_selectedRSMObject != null ) {
			// getAttributes always starts with Name, Description and Moniker, so index 2 is the
			// Moniker entry. Together with the moniker text, this presets a search that finds the
			// given object itself.
			searchByCombo.setSelectedIndex(2);
			searchValueField.setText( m_selectedRSMObject.getMoniker() );
		}
	}

	/**
	 * Builds the controls and lays them out in a GridBagLayout, three input rows above the result
	 * table. The table must exist before setGeneralTableModel and ObjectPopup use it, and all
	 * components must be added before addKeyListeners walks them. The timer and the initial combo
	 * contents come last, then the saved match-case state.
	 */
	private void initWindow() {
		// Preferred width for the three inputs. With fill HORIZONTAL and a large weightx, they
		// grow past it when the panel is wider.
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
		// Only the button listener is added here; the combo listeners are added after the table
		// model exists.
		searchButton.addActionListener( this );

		// The table starts empty, and the model installed just below gives it its columns.
		resultTable = new JTable();
		scrollPane = new JScrollPane(resultTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Gives the table its first model and makes model non-null, which refresh and clear depend
		// on.
		setGeneralTableModel();

		// The popup listens on the table and on the scroll pane, so it answers clicks on rows and
		// on the empty area below them.
		listPopup = new ObjectPopup(parent,resultTable, m_server);
		resultTable.addMouseListener(listPopup);
		scrollPane.addMouseListener(listPopup);

		// A second scroll pane wraps the same table. This instance is the one added to the layout
		// further down, and the popup listener is attached to it just after the combo listeners.
		scrollPane = new JScrollPane(resultTable);

		// Registered now, after the table model is set. Selection changes made later in
		// refreshComponentContents therefore also run actionPerformed, which rebuilds the
		// attribute list and clears the value field.
		searchByCombo.addActionListener(this);
		objectTypeCombo.addActionListener(this);
		scrollPane.addMouseListener(listPopup);

		// One constraints object is reused, and every field is reassigned before each add. Column
		// 0 holds labels with weightx 1. Column 1 holds the inputs with weightx 10000, so they
		// take nearly all spare width. Column 2 holds the search button and the match-case box at
		// their natural size.
		GridBagConstraints c = new GridBagConstraints();
		int searchSectXGap = 5;
		int searchSectXInset = 10;
		// row counts grid rows; lo and hi are the weightx values for the fixed and the stretching
		// columns.
		int row = 0, lo = 1, hi = 10000;
		// The 20-pixel top inset applies only to the first row; later rows are spaced by
		// searchSectYGap, 3 pixels.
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
		// Labels get a 10-pixel left inset, the same as the table's left inset, so labels and
		// table line up on the left edge.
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
		// The type combo takes the right inset as well, since nothing follows it in row 0.
		add(objectTypeCombo, c);
		
		// Row 1 holds the attribute selector and the search button.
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
		// fill NONE keeps the button at its preferred size in the third column.
		add(searchButton, c);

		// Row 2 holds the value field and the match-case box.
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

		// The table row spans all three columns and has weighty 20 against 1 for each input row,
		// so almost all spare height goes to the results. fill BOTH lets it grow in both
		// directions.
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 20;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(searchSectYGap, searchSectXInset, 0, searchSectXInset);
		add(scrollPane, c);

		// Walks the component tree as it stands now; a component added after this call would not
		// react to Enter.
		addKeyListeners( this, new cKeyHandler() );
		
		// Fires about every millisecond on the event thread and repeats until stopped. While the
		// thread is still opening the stream, the note shows Status2; afterwards it shows count of
		// max. When the thread reports done or the user cancels, the timer stops itself, closes
		// the dialog, interrupts the thread and re-enables the button.
		findThreadMonitor = new Timer( 1, new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				boolean done = findThread.isDone();
				if ( findThread.hittingServer() ) {
					progressDialog.setNote(bundle.getString("Status2.txt"));
				} else {
					// ProgressMonitor closes itself once progress reaches the maximum, so the
					// maximum is kept one above the larger of max and count. Example: a stream
					// size of 2500 with 2500 objects scanned gives a maximum of 2501 and progress
					// of 2500, so the dialog stays open until this timer closes it.
					progressDialog.setMaximum( Math.max( findThread.getMax(), findThread.getCount() ) + 1 );
					progressDialog.setNote( ClientUtils.formatMessage( "SearchingThreadOfThread.fmt.txt",
							Integer.toString(findThread.getCount()), Integer.toString(findThread.getMax()) ) );
				}
				progressDialog.setProgress( findThread.getCount() );
				// done is set on the event thread by a task posted after the final results
				// refresh, so when a tick sees it, the table already holds every match.
				if ( done || progressDialog.isCanceled() ) {
					findThreadMonitor.stop();
					progressDialog.close();
					// Interrupting also covers the cancel case. The search loops test the
					// interrupt flag before each block and stop there.
					findThread.interrupt();
					searchButton.setEnabled( true );
				}
			}
		} );
		// Fills the type combo and attribute list, or shows the supplied object, now that every
		// control and listener exists.
		refreshComponentContents();
		
		// The default is "false". Boolean.valueOf gives true only for "true" in any case, so a
		// missing or malformed entry leaves the box unchecked.
		String mc = m_prefs.get("FPMatchCase","false");		
		boolean mcase = Boolean.valueOf(mc).booleanValue();
		matchCase.setSelected(mcase);
	}
	/**
	 * Works in two modes. Without a supplied object, it fills the type and attribute combos and,
	 * when m_type is set, selects by index. With an object, it selects the object's type, installs
	 * the model for that type and shows the object as the only row. Called from initWindow and
	 * refresh.
	 */
	private void refreshComponentContents() {
		// Product-class objects get the product hierarchy list instead of the full type list.
		if (m_selectedRSMObject != null && m_selectedRSMObject instanceof RSMProductClass) {
			populateProductObjectTypeVector();
		} else {
			populateObjectTypeVector();
		}
		
		if ( m_selectedRSMObject == null ) {
			populateSearchByCombo();
			// Both guards matter. Under the second constructor the list is still empty on the
			// first call, because the constructor adds its entries after initWindow returns.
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
			// Attributes follow the type just selected.
			populateSearchByCombo();
			
			// The models' refresh methods take a Vector of objects, so the single object is
			// wrapped in one.
			Vector m_objects = new Vector();
			m_objects.add(m_selectedRSMObject);
			int m_rsmObjectType = m_selectedRSMObject.getType();
			// getIndexOf returns -1 when the type is not listed, and JComboBox treats -1 as
			// clearing the selection.
			objectTypeCombo.setSelectedIndex( getIndexOf( m_selectedRSMObject.getType() ) );
			objectTypeCombo.updateUI();
			// A type with its own model gets that model installed fresh and refreshed with the
			// single object. The four models that also take the server use it while filling their
			// columns.
			if (m_rsmObjectType == RSMConstants.PLANOGRAM){
				setPOGModel();
				pogModel.refresh(m_server, m_objects);
			} else if (m_rsmObjectType == RSMConstants.PRODUCT){
				setProductTableModel();
				productModel.refresh(m_objects);
			} else if (m_rsmObjectType == RSMConstants.SECTION){
				setSectionTableModel();
				sectionModel.refresh(m_objects);
			} else if (m_rsmObjectType == RSMConstants.PRODUCT_SPEC){
				setProductSpecTableModel();
				productSpecModel.refresh(m_server, m_objects);
			} else if (m_rsmObjectType == RSMConstants.FIXTURE_SPEC){
				setFixtureSpecTableModel();
				fixtureSpecModel.refresh(m_server, m_objects);
			} else if (m_rsmObjectType == RSMConstants.SUBFIXTURE_SPEC){
				setSubFixtureSpecTableModel();
				subFixtureSpecModel.refresh(m_server, m_objects);
			} else {
				setGeneralTableModel();
				model.refresh(m_objects);
				// Only the general model branch selects the row.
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
		// Linear scan that returns the first position whose item has the type. These positions
		// match the combo only while the combo's model is built over objectTypeVector.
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
		// A fresh RSMObjectsModel inside a new TableSorter replaces whatever the table showed.
		// setModel rebuilds the column model from the new model, so the renderer and widths must
		// be applied after it. The auto-resize mode is not touched here and stays as the last
		// set...Model call left it.
		model = new RSMObjectsModel();
		TableSorter sorter = new TableSorter(model);
		resultTable.setModel( sorter );
		TableColumn column = null;			   
		//Renderer for the object column
		resultTable.getColumnModel().getColumn(0).setCellRenderer( new ObjectCellRenderer() );
		for (int i=0;i<resultTable.getColumnModel().getColumnCount();i++) {
			column = resultTable.getColumnModel().getColumn(i);
			// Binds the sorter to the table header so header clicks sort. The view row order then
			// differs from the model order, which getSelectedRSMObject accounts for.
			sorter.setTableHeader( resultTable.getTableHeader() );
			// Columns 0 and 1 get 200, columns 2 and 3 get 250, and column 4 gets 150; any further
			// columns keep their default width.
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
	/**
	 * Same pattern as setGeneralTableModel but with auto-resize turned off. Columns keep their
	 * widths, and the scroll pane shows a horizontal bar when their total exceeds its width. Every
	 * column after the fourth gets 150.
	 */
	private void setSectionTableModel() {
		//set the table model for sections
		sectionModel = new SectionModel();
		TableSorter sorter = new TableSorter(sectionModel);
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
	/**
	 * Same layout as the section table. The product model is the one built with the server, and
	 * auto-resize is turned off so the widths below hold.
	 */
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
	/**
	 * Auto-resize is set to all columns, so the preferred widths below act as starting proportions
	 * that are then fitted to the view width, not as fixed sizes.
	 */
	private void setProductSpecTableModel() {
		//set the table model for prod spec
		productSpecModel = new ProductSpecModel();
		TableSorter sorter = new TableSorter(productSpecModel);
		resultTable.setModel( sorter );     
		//Renderer for the object column
		resultTable.getColumnModel().getColumn(0).setCellRenderer( new ObjectCellRenderer() );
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
	/**
	 * Same widths as the section table, but the auto-resize mode is left as the previous model
	 * setup set it.
	 */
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
	/**
	 * The planogram model is built with the server. Widths are 200, 70, 200, 200, 150 and 150 for
	 * the first six columns. One DateRenderer instance draws column 3.
	 */
	private void setPOGModel() {
		//set the table model for planogram
		pogModel = new PlanogramModel(m_server);
		TableSorter sorter = new TableSorter(pogModel);
		resultTable.setModel( sorter );
		//Renderer for the object column
		resultTable.getColumnModel().getColumn(0).setCellRenderer( new ObjectCellRenderer() );
		TableColumn column = null;			   	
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
				// The date column uses the DateRenderer instead of the default renderer for its
				// class.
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
	/**
	 * Same widths as the fixture-spec table; the auto-resize mode is left unchanged here too.
	 */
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
	/**
	 * Rebuilds the attribute list from the selected type's RSMObjectItem. It then reselects the
	 * attribute stored under FPLastSearchBy when the new list has it, compared case-insensitively.
	 * With no match, the new model's default first entry, Name, stays selected. Nothing happens
	 * when no type is selected.
	 */
	private void populateSearchByCombo() {
		Object selO = objectTypeCombo.getSelectedItem();
		if (selO != null) {
			RSMObjectItem roi = (RSMObjectItem)selO;
			if (roi == null) return;
			Vector attrVector = roi.getAttributes();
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

	/**
    * Fill the object type combo with the product types that the server's type
    * map has enabled, and reselect the last searched type.
    */
    private void populateProductObjectTypeVector()
    {
		// Cleared first, so an early return below leaves the vector empty. Without a server or a
		// type map, no types are listed.
		objectTypeVector.clear();
	
		RSMTypeMapping mapping = null;
		RSMTypeMap     m_rsmTypeMap = null;
		if (m_server == null)
			return;
	
		try
		{
			// Any failure of the remote call is printed and handled like a missing type map.
			m_rsmTypeMap = m_server.getObjectManager().getTypeMap();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		if (m_rsmTypeMap == null)
			return;
		// GMA and SUBCATEGORY5 are always listed; each level in between appears only when the
		// server's type map has an enabled mapping for it. Example: with only DIVISION and
		// CATEGORY enabled, the list is GMA, DIVISION, CATEGORY, SUBCATEGORY5.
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
	
		// The combo gets a new model over the refilled vector, which also resets its selection to
		// the first entry.
		objectTypeCombo.setModel(new DefaultComboBoxModel(objectTypeVector));
		
		// doFind stores this value with Integer.toString, so it parses. A non-numeric value put
		// there by other means would make parseInt throw NumberFormatException. The default -1
		// skips reselection.
		String lastObjType = m_prefs.get("FPLastSearchByObjType", "-1");
		int lastObjTypeInt = Integer.parseInt(lastObjType);
		
		int selidx = -1;		
		// Each type code occurs once in the list, so at most one index matches; with no match, the
		// model's default first item stays selected.
		if (lastObjTypeInt > -1)
		{
			for (int i = 0; i < objectTypeVector.size(); i++)
			{
				RSMObjectItem roi = (RSMObjectItem)objectTypeVector.get(i);
				if (roi.getRSMObjectType() == lastObjTypeInt)
				{
					selidx = i;
				}
			}
		}
		
		if (selidx > -1)
		{
			objectTypeCombo.setSelectedIndex(selidx);
			objectTypeCombo.updateUI();
		}
	}	
	
	/**
	 * Lists every searchable type in a fixed order. That order is the combo order and so the index
	 * space used by getIndexOf and m_type. Entries guarded by a type mapping appear only when it
	 * is enabled; the rest always appear. In restricted mode it returns at once and leaves the
	 * caller's list alone.
	 */
	private void populateObjectTypeVector()
    {
		// Checked before the clear, so the list built by the second constructor survives refresh.
		if (restrictType)
			return;

		objectTypeVector.clear();
	
		RSMTypeMapping mapping = null;
		RSMTypeMap     m_rsmTypeMap = null;
		if (m_server == null)
			return;
	
		try
		{
			// A server failure is printed and leaves the map null, which ends the method with an
			// empty list.
			m_rsmTypeMap = m_server.getObjectManager().getTypeMap();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		

        if (m_rsmTypeMap == null)
            return;
        // Cluster types and company are listed unconditionally. FindThread has no type-specific
        // branch for them, so only Name, Description, Moniker and type-map properties can match
        // them.
        objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_SET));
        objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER));
        objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_CRITERION));
        objectTypeVector.add(new RSMObjectItem(RSMConstants.CLUSTER_GROUP));
        objectTypeVector.add(new RSMObjectItem(RSMConstants.COMPANY));

		mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.REGION);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(RSMConstants.REGION));

		mapping = m_rsmTypeMap.getTypeMapping(RSMConstants.DISTRICT);
		if (mapping != null && mapping.isEnabled())
			objectTypeVector.add(new RSMObjectItem(RSMConstants.DISTRICT));

		// STORE, SECTION and GMA are always present; the REGION, DISTRICT, DEPT and AREA levels
		// around them depend on the type map.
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
	
		objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBCATEGORY5));
	
		// The product, fixture, planogram and master types that close the list are not checked
		// against the type map.
		objectTypeVector.add(new RSMObjectItem(RSMConstants.PRODUCT));
		objectTypeVector.add(new RSMObjectItem(RSMConstants.PRODUCT_SPEC));
		
		objectTypeVector.add(new RSMObjectItem(RSMConstants.FIXTURE));
		objectTypeVector.add(new RSMObjectItem(RSMConstants.FIXTURE_SPEC));
		objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBFIXTURE));
		objectTypeVector.add(new RSMObjectItem(RSMConstants.SUBFIXTURE_SPEC));
		objectTypeVector.add(new RSMObjectItem(RSMConstants.PLANOGRAM));
		objectTypeVector.add(new RSMObjectItem(RSMConstants.SECTION_MASTER));

        objectTypeVector.add(new RSMObjectItem(RSMConstants.DEPT_MASTER));
        objectTypeVector.add(new RSMObjectItem(RSMConstants.AREA_MASTER));
	
	
		// The same preference-based reselection as in the product list follows, over this longer
		// list.
		objectTypeCombo.setModel(new DefaultComboBoxModel(objectTypeVector));
		
		String lastObjType = m_prefs.get("FPLastSearchByObjType", "-1");
		int lastObjTypeInt = Integer.parseInt(lastObjType);
		
		int selidx = -1;		
		if (lastObjTypeInt > -1)
		{
			for (int i = 0; i < objectTypeVector.size(); i++)
			{
				RSMObjectItem roi = (RSMObjectItem)objectTypeVector.get(i);
				if (roi.getRSMObjectType() == lastObjTypeInt)
				{
					selidx = i;
				}
			}
		}
		
		if (selidx > -1)
		{
			objectTypeCombo.setSelectedIndex(selidx);
			objectTypeCombo.updateUI();
		}		
	}
    /**
     * searchByCombo is also registered with this listener but has no branch here, so choosing an
     * attribute does nothing until a search starts.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == objectTypeCombo)
        {
			// Attributes depend on the type, so they are rebuilt, and the value field is emptied
			// along with them.
			populateSearchByCombo();
			searchValueField.setText("");
        }
        else if (source == searchButton)
		{
            // This is the same entry point the Enter key uses.
            doFind();
		}
    }

    /**
     * Start searching for an object or list of objects that you want.
     */
    public void doFind()
    {
    	// Requires a selected type and a selected attribute; a null selection ends in a
    	// NullPointerException before anything starts. The type and attribute are saved first, so
    	// they are remembered even if the search is then cancelled.
    	Object objTyp = objectTypeCombo.getSelectedItem();
    	int objectType = ((RSMObjectItem)objTyp).getRSMObjectType();

    	m_prefs.put("FPLastSearchByObjType", Integer.toString(objectType));

		Object searchBySel = searchByCombo.getSelectedItem();
		m_prefs.put("FPLastSearchBy", searchBySel.toString());

		// get the current text from the search combo box
        ComboBoxEditor editor = searchValueField.getEditor();
        // The editor item is read instead of the selected item, so text typed but not yet chosen
        // is searched. An empty field gives "", which valuesMatch treats as contained in every
        // non-null value.
        Object o = editor.getItem();
        String searchVal = o.toString();

		// add the search terms to the combo box
        searchValueField.saveText();
        searchValueField.addItem(searchVal);
        editor.setItem(searchVal);

		// FPMatchCase is read back in initWindow the next time a panel is built.
		m_prefs.put("FPLastSearchByValue", searchVal);
		m_prefs.put("FPMatchCase", Boolean.toString(matchCase.isSelected()));

        // pick the table model that fits the object type
        if (objectType == RSMConstants.PLANOGRAM)
        {
        	setPOGModel();
        	findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), pogModel);
        }
        else if (objectType == RSMConstants.PRODUCT)
		{
			setProductTableModel();
			findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), productModel);
		}
        else if (objectType == RSMConstants.SECTION)
		{
			setSectionTableModel();
			findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), sectionModel);
		}
        else if (objectType == RSMConstants.PRODUCT_SPEC)
		{
			setProductSpecTableModel();
			findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), productSpecModel);
		}
        else if (objectType == RSMConstants.FIXTURE_SPEC)
		{
			setFixtureSpecTableModel();
			findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), fixtureSpecModel);
		}
		else if (objectType == RSMConstants.SUBFIXTURE_SPEC)
		{
			setSubFixtureSpecTableModel();
			findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), subFixtureSpecModel);
		}
        else
			{
				setGeneralTableModel();
				findThread = new FindThread(objectType, searchBySel.toString(), searchVal, matchCase.isSelected(), model);
			}

		// The popup is told which type the rows hold before any result arrives.
		listPopup.setTypeOfObjectForPopup(objectType);
		// The thread starts here; the monitor and the timer that read it are created and started
		// after it.
		findThread.start();

        /* make a dialog here that shows the user something is happening*/
        progressDialog = new ProgressMonitor(this, ClientUtils.formatMessage("SearchingFor.fmt", searchVal), null, 0, 60000);
        // With both delays at 1 ms, the progress dialog shows almost as soon as the search starts,
        // starting on a 0 to 60000 scale that the timer widens to the stream size.
        progressDialog.setMillisToDecideToPopup(1);
        progressDialog.setMillisToPopup(1);
        progressDialog.setProgress(0);
        // From here on, the timer polls until the search is done or cancelled.
        findThreadMonitor.start();
        // we don't want to be able to hit the search button again until we're finished.
        searchButton.setEnabled(false);
    }

    /**
     * Depth-first: each component gets the handler, then its children if it is a Container. Every
     * Swing component is a Container, so the recursion reaches all descendants, including the
     * parts inside the combo boxes and the table.
     */
    protected void addKeyListeners( Container container, cKeyHandler keyHandler )
    {
        Component[] aComps = container.getComponents();
        int nComps = aComps.length;
        for( int iComp = 0 ; iComp < nComps ; iComp++ )
        {
            aComps[iComp].addKeyListener( keyHandler );
            if( aComps[iComp] instanceof Container )
                addKeyListeners( (Container)aComps[iComp], keyHandler );
        }
    }

	/**
	 * Returns the live table. Each search replaces its model, so a model taken from it earlier
	 * stops receiving results.
	 */
	public JTable getTable()
	{
		return resultTable;
	}

    /**
     * change the cursor to be busy or not busy
     */
    public void setBusy(boolean busy)
    {
        // A null cursor makes each component inherit its parent's cursor again. The table and
        // scroll pane are not included, so they keep their own cursor.
        Cursor c = null;
        if (busy)
        {
            c = new Cursor(Cursor.WAIT_CURSOR);
        }

        // change the cursor
        setCursor(c);
        searchByCombo.setCursor(c);
        objectTypeCombo.setCursor(c);
        searchValueField.setCursor(c);
        searchByLabel.setCursor(c);
        objectTypeLabel.setCursor(c);
        searchValueLabel.setCursor(c);
        searchButton.setCursor(c);
        matchCase.setCursor(c);
    }

    /**
     * enable or disable all the controls in this panel
     * @param enabled - true or false
     */
    public void setEnabled(boolean enabled)
    {
        // Extends JPanel.setEnabled to each input control; the result table and scroll pane are
        // left as they are.
        super.setEnabled(enabled);
        searchByCombo.setEnabled(enabled);
        objectTypeCombo.setEnabled(enabled);
        searchValueField.setEnabled(enabled);
        searchByLabel.setEnabled(enabled);
        objectTypeLabel.setEnabled(enabled);
        searchValueLabel.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        matchCase.setEnabled(enabled);
    }
	
	/**
	 * Combo entry for one object type. toString returns the server's display name for the type,
	 * which is what the combo shows. getAttributes builds the searchable attribute labels once and
	 * then returns the cached vector.
	 */
	public class RSMObjectItem
	{
		int objectType = 0;
		String name = "";
		/**
		 * Cache of attribute labels; an empty vector means not built yet. New items are created
		 * whenever a populate method or the constructor rebuilds the list, so labels are rebuilt
		 * only then.
		 */
		Vector attributeVector = new Vector();
		
		public RSMObjectItem (int objectType)
		{
			this.objectType = objectType;
		}
		
		public int getRSMObjectType()
		{
			return objectType;
		}
		
		public String toString()
		{
			// Asked of the server on each call, so the combo text follows the server's display
			// name for the type.
			return (ClientUtils.getObjectDisplayName(m_server, objectType));
		}	

		public Vector getAttributes(){
			// The first call builds the list, and later calls return the same vector object.
			if (attributeVector.size() > 0) {
				return attributeVector;
			}
					
			// Add the common attributes
			attributeVector.add(bundle.getString("Name.txt"));
			attributeVector.add(bundle.getString("Description.txt"));
			attributeVector.add(bundle.getString("Moniker.txt"));

			// Add the names and monikers of the related object types (by type code)
			switch (objectType) {
				case RSMConstants.REGION:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.COMPANY));
					break;
				case RSMConstants.DISTRICT:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.REGION));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.REGION));
					break;
				case RSMConstants.STORE:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DISTRICT));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.REGION));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DISTRICT));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.REGION));
					break;
				case RSMConstants.DEPT:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DISTRICT));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.REGION));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.STORE));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DEPT_MASTER));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DISTRICT));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.REGION));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.STORE));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DEPT_MASTER));
					break;
				case RSMConstants.AREA:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DISTRICT));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.REGION));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.STORE));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DEPT));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.AREA_MASTER));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DISTRICT));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.REGION));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.STORE));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DEPT));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.AREA_MASTER));
					break;
				case RSMConstants.SECTION:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DISTRICT));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.REGION));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.STORE));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DEPT));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.AREA));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SECTION_MASTER));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.COMPANY));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DISTRICT));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.REGION));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.STORE));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DEPT));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.AREA));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SECTION_MASTER));
					break;
				case RSMConstants.PLANOGRAM:
					// Planogram labels come from the bundle, not from ClientUtils;
					// doPlanogramSearch compares against the same bundle keys.
					attributeVector.add(bundle.getString("Status.txt"));
					attributeVector.add(bundle.getString("VersionGroup.txt"));
					attributeVector.add(bundle.getString("POGSubType.txt"));
					break;
				case RSMConstants.FIXTURE:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.PRODUCT_SPEC));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.PRODUCT_SPEC));
					break;
				case RSMConstants.SUBFIXTURE:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.PRODUCT_SPEC));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.PRODUCT_SPEC));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.FIXTURE));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.FIXTURE));
					break;
	    		// Products get thirteen related names followed by the same thirteen monikers, so a
	    		// product list holds 29 labels before properties.
	    		case RSMConstants.PRODUCT:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY1));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY2));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY3));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY4));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY5));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.FIXTURE));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBFIXTURE));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.PRODUCT_SPEC));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY1));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY2));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY3));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY4));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY5));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.FIXTURE));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBFIXTURE));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.PRODUCT_SPEC));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.PLANOGRAM));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA));
					break;
		    	case RSMConstants.PRODUCT_SPEC:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY1));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY2));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY3));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY4));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY5));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION));
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY1));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY2));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY3));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY4));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY5));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA));
					break;
		    	case RSMConstants.DIVISION:
					attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA));
					attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA));
					break;
		    	case RSMConstants.SUBDIVISION:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION));
		    		break;
		    	case RSMConstants.CATEGORY:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA));
		    		break;
		    	case RSMConstants.SUBCATEGORY1:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY));
		    		break;
		    	case RSMConstants.SUBCATEGORY2:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY1));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY1));
		    		break;
		    	case RSMConstants.SUBCATEGORY3:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY1));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY2));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY1));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY2));
		    		break;
		    	case RSMConstants.SUBCATEGORY4:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY1));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY2));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY3));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY1));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY2));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY3));
		    		break;
		    	case RSMConstants.SUBCATEGORY5:
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY1));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY2));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY3));
		    		attributeVector.add(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY4));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY1));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY2));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY3));
		    		attributeVector.add(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY4));
		    		break;					
			}

			// Add the extended attributes as indicated by the type mapping
			try {
				// Appends the logical names of type-map properties; run sends these to the
				// property branch through propertyIsUserDefined. A failure is printed and the
				// labels gathered so far are returned. Because the vector is then non-empty, later
				// calls return it without retrying.
				RSMTypeMapping  mapping = m_server.getObjectManager().getTypeMap().getTypeMapping(objectType);
				if( mapping != null ) {					
					ArrayList props = mapping.getProperties();
					for( int i = 0; i < props.size(); i++ ) {
						RSMObjectProperty p = (RSMObjectProperty)props.get(i);
						attributeVector.add( p.getLogicalName());
					}
				}
			} catch (Exception ignoreIt){ignoreIt.printStackTrace();}

			return attributeVector;
		}
	}
	
	public void refresh(RSMServer server)
	{
		// The server is switched first, because every step below asks it for type maps, names or
		// objects.
		m_server = server;
		listPopup.refresh(server);
		// Empties the general model only. A dedicated model currently in the table keeps its rows
		// until the next search or model change.
		model.refresh(new Vector());
		refreshComponentContents();
		// Cached names belong to the old server, so every cache is emptied and reloads on demand
		// during later searches.
		hash.clear();
		planogramNameHash.clear();
		productSpecNameHash.clear();
		storeNameHash.clear();
		deptNameHash.clear();
		areaNameHash.clear();
		sectionNameHash.clear();
		categoryNameHash.clear();
		subCategoryNameHash.clear();
	}
	
	private void loadNameHash(int rsmObjectType)
	{
		// Runs on the search thread. It picks the cache for the type and returns for any other
		// type or for a cache that is already filled. Otherwise it reads the whole stream of that
		// type in blocks of 1000, mapping each moniker to its name. Example: searching areas by
		// store name loads every store once, then each area costs a table lookup instead of a
		// server call.
		Hashtable hashNameTable = null;
		switch (rsmObjectType)
		{
			case RSMConstants.STORE:
				hashNameTable = storeNameHash;
				break;
			case RSMConstants.DEPT:
				hashNameTable = deptNameHash;
				break;
			case RSMConstants.AREA:
				hashNameTable = areaNameHash;
				break;
			case RSMConstants.SECTION:
				hashNameTable = sectionNameHash;
				break;
			case RSMConstants.CATEGORY:
				hashNameTable = categoryNameHash;
				break;
			case RSMConstants.SUBCATEGORY1:
			case RSMConstants.SUBCATEGORY2:
			case RSMConstants.SUBCATEGORY3:
			case RSMConstants.SUBCATEGORY4:
			case RSMConstants.SUBCATEGORY5:
				// All five sub-category levels fill and read the same table.
				hashNameTable = subCategoryNameHash;
				break;
			case RSMConstants.PLANOGRAM:
				hashNameTable = planogramNameHash;
				break;
			case RSMConstants.PRODUCT_SPEC:
				hashNameTable = productSpecNameHash;
				break;
			default:
				return;
		}
		// A table counts as loaded as soon as it has any entry, including one left partly filled
		// by a failed load.
		if (hashNameTable.size() > 0)
		{
			return;
		}
				
		try
		{
			// The note tells the user a bulk load is in progress before the stream is read.
			progressDialog.setNote(bundle.getString("Status1.txt"));
			RSMObjectManager rom = m_server.getObjectManager();
			RSMObjectStream os = rom.getObjectStream(rsmObjectType);
			Vector l = os.getNextObjectBlock(1000);
			// A null block marks the end of the stream, the same convention every search loop here
			// uses.
			while (l != null)
			{
				for (int i=0; i<l.size(); i++)
				{
					RSMObject ro = (RSMObject)l.get(i);
					// Hashtable rejects null keys and values with a NullPointerException. Such an
					// object ends the load through the catch below, and the entries added so far
					// are kept.
					hashNameTable.put(ro.getMoniker(), ro.getName());
				}
				l = os.getNextObjectBlock(1000);
			}
		}
		catch (Exception e)
		{
			// The failure is printed, and the partial table stays; being non-empty, it is not
			// reloaded later.
			e.printStackTrace();
		}
	}
	
	/**
	 * One search run. run reads the stream and writes m_objects, count, max, hittingServer and
	 * done, while the timer reads the counters from the event thread. The type-specific helpers
	 * receive the first block already read and continue the same stream.
	 */
	class FindThread extends Thread
	{
		private int m_rsmObjectType = -1;
		private String m_rsmObjectAttr = "";
		private String m_rsmObjectAttrVal = "";
		private boolean m_matchCase = false;
		
		/**
		 * The model doFind installed for the same type; refreshSearchResults casts it according to
		 * m_rsmObjectType.
		 */
		private AbstractTableModel m_model = null;
		/**
		 * Matches in stream order. Only this thread changes the vector; the event thread sees
		 * copies.
		 */
		private Vector	m_objects		= new Vector();
		private boolean	done			= false;
		/**
		 * count is the number of objects scanned so far, and max is the stream size once known;
		 * the timer shows them as count of max.
		 */
		private int		count			= 0;
		private int		max			= 0;
		/**
		 * True until the first block has been read; while it is true, the timer shows a waiting
		 * note instead of counts.
		 */
		private boolean	hittingServer = true;
		
		public FindThread(int rsmObjectType, String rsmObjectAttr, String rsmObjectAttrVal, boolean matchCase, AbstractTableModel model)
		{
			m_model = model;
			m_rsmObjectType = rsmObjectType;
			m_rsmObjectAttr = rsmObjectAttr;
			m_rsmObjectAttrVal = rsmObjectAttrVal;
			m_matchCase = matchCase;
		}
		
		public boolean hittingServer()
		{
			return hittingServer;
		}
		public boolean isDone()
		{
			return done;
		}
		
		public int getCount()
		{
			return count;
		}
		
		public int getMax()
		{
			return max;
		}
		
		/**
		 * This and the lookups below read the bulk caches that loadNameHash fills. A null moniker
		 * or one missing from the cache gives "", which matches only an empty search value.
		 */
		public String getProductSpecObjectName(String moniker)
		{
			if (moniker == null)
				return "";
			
			Object o = productSpecNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getStoreName(String moniker)
		{
			if (moniker == null)
				return "";
			
			Object o = storeNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getDeptName(String moniker)
		{
			if (moniker == null)
				return "";
			
			Object o = deptNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getAreaName(String moniker)
		{
			if (moniker == null)
				return "";
			
			Object o = areaNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getSectionName(String moniker)
		{
			if (moniker == null)
				return "";
				
			Object o = sectionNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getCategoryName(String moniker)
		{
			if (moniker == null)
				return "";
				
			Object o = categoryNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getSubCategoryName(String moniker)
		{
			if (moniker == null)
				return "";
				
			Object o = subCategoryNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		public String getPlanogramName(String moniker)
		{
			if (moniker == null)
				return "";
				
			Object o = planogramNameHash.get(moniker);
			if (o != null)
				return o.toString();
				
			return "";
		}
		
		/**
		 * Returns "" for a null moniker or one ending in "_0" without asking the server. Other
		 * monikers are served from hash or fetched once from the server and cached there.
		 */
		public String getObjectName(String moniker)
		{
			if (moniker == null)
			{
				return "";
			}
			if (moniker.endsWith("_0"))
				return "";
			
			String name = "";
			
			Object o = hash.get(moniker);
			
			// A moniker the server does not know returns "" and is not cached, so every object
			// carrying it asks the server again.
			if (o == null)
			{
				try
				{
					RSMObjectManager rom = m_server.getObjectManager();
					RSMObject ro = rom.getObject(moniker);
					if (ro != null)
					{
						name = ro.getName();
						hash.put(moniker, name);
						return name;
					}
					else
					{
						return "";
					}
				}
				catch(Exception e)
				{
					// A failed lookup is printed and the method returns the initial empty name.
					e.printStackTrace();
				}
			}
			else
			{
				name = o.toString();
			}
			return name;
		}
		
		//
		//	Substring match, optionally ignoring case
		//
		public boolean valuesMatch(String value1, String value2, boolean matchCase)
		{
			if (value1 == null)
			{
				if (value2 == null)
					return true;
				else
					return false;
			}
				
			if (value2 == null)
				return false;
				
			if (matchCase)
			{
				if (value1.indexOf(value2) > -1)
					return true;
			}
			else
			{
				// Both sides are upper-cased with the default locale before the substring test.
				if (value1.toUpperCase().indexOf(value2.toUpperCase()) > -1)
					return true;
			}
			
			return false;
		}
		
		/**
		 * Checks whether the label is the logical name of a type-map property for the type,
		 * ignoring case. Any failure, including a type without a mapping, is printed and answered
		 * with false.
		 */
		private boolean propertyIsUserDefined(int objType, String searchFieldName)
		{
			try
			{
				ArrayList props = m_server.getObjectManager().getTypeMap().getTypeMapping(objType).getProperties();
				for ( int i = 0; i < props.size(); i++ )
				{
					RSMObjectProperty p = (RSMObjectProperty)props.get(i);
					if ( p.getLogicalName().equalsIgnoreCase(searchFieldName) )
					{
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
				
			return false;
		}

		/**
		 * RANDOM_MAX is the provisional maximum before the stream size is known; BLOCK_SIZE is the
		 * number of objects requested per block here, and the helpers request 1000 as a literal.
		 */
		private static final int RANDOM_MAX 	= 50000;
		private static final int BLOCK_SIZE 	= 1000;
		
		public void run()
		{
			// Counters and matches are reset so the timer never shows figures from an earlier run
			// of this object.
			done = false;
			count = 0;
			m_objects.clear();
			RSMObjectManager rom = null;
			RSMObjectStream os = null;
			Vector l = null;
			
			try
			{
				//	Provisional maximum until the stream size is known
				max = RANDOM_MAX;
				for (int i=0; i<max; i++)
					count++;
				
				// The stream is opened and its size read while hittingServer is still true, so the
				// timer shows a waiting note meanwhile.
				rom = m_server.getObjectManager();
				long stime = System.currentTimeMillis();
				os = rom.getObjectStream(m_rsmObjectType);
				max = os.getStreamSize();					
				long etime = System.currentTimeMillis();
				if (DEBUG)
					System.out.println("NOTE: Initial read took "+(etime-stime)+" milliseconds.");
				// The first block is read here and handed to whichever branch runs, including the
				// helpers.
				l = os.getNextObjectBlock(BLOCK_SIZE);
				// From now on the timer shows count of max instead of the waiting note.
				hittingServer = false;
				// count restarts at 0 so it counts scanned objects against the stream size.
				count = 0;

				//	Switch on attribute to search
				if (m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Name.txt")))
				{
					// interrupted() tests and clears this thread's interrupt flag. A cancel
					// therefore stops the loop before the next block, after the block in hand is
					// finished.
					while (l!=null && !this.interrupted())
					{
						for (int i=0; i<l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							if (valuesMatch(ro.getName(),m_rsmObjectAttrVal, m_matchCase))
							{
								m_objects.add(l.get(i));
							}
							count++;
						}
						// Results are posted once per block, and only after the first match. With
						// no matches, the table keeps the empty model doFind installed.
						if (m_objects.size() > 0)
						{
							refreshSearchResults();
						}
						// Only this branch times its block reads, and only DEBUG prints the times.
						stime = System.currentTimeMillis();
						l = os.getNextObjectBlock(BLOCK_SIZE);
						etime = System.currentTimeMillis();
						if (DEBUG)
							System.out.println("NOTE: Block read took "+(etime-stime)+" milliseconds.");
					}			
				}
				else if (m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Description.txt")))
				{
					while (l!=null && !this.interrupted())
					{
						for (int i=0; i<l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							if (valuesMatch(ro.getDescription(),m_rsmObjectAttrVal, m_matchCase))
							{
								m_objects.add(l.get(i));
							}
							count++;
						}
						if (m_objects.size() > 0)
						{
							refreshSearchResults();
						}
						l = os.getNextObjectBlock(BLOCK_SIZE);
					}
				}
				else if (m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Moniker.txt")))
				{
					while (l!=null && !this.interrupted())
					{
						for (int i=0; i<l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							if (valuesMatch(ro.getMoniker(),m_rsmObjectAttrVal, m_matchCase))
							{
								m_objects.add(l.get(i));
							}
							count++;
						}
						if (m_objects.size() > 0)
						{
							refreshSearchResults();
						}
						l = os.getNextObjectBlock(BLOCK_SIZE);
					}
				}
				else if (propertyIsUserDefined(m_rsmObjectType, m_rsmObjectAttr))
				{
					while (l!=null && !this.interrupted())
					{
						for (int i=0; i<l.size(); i++)
						{
							RSMObject ro = (RSMObject)l.get(i);
							// An object without the property yields "", so it matches only an
							// empty search value.
							if (valuesMatch(ro.getProperties().getProperty(m_rsmObjectAttr,""),m_rsmObjectAttrVal, m_matchCase))
							{
								m_objects.add(l.get(i));
							}
							count++;
						}
						if (m_objects.size() > 0)
						{
							refreshSearchResults();
						}
						l = os.getNextObjectBlock(BLOCK_SIZE);
					}
				}
				else
				{
					// Each helper compares the label with its related-type labels. When none of
					// its branches fits, it returns without scanning, and the search ends with no
					// matches.
					switch (m_rsmObjectType)
					{
						case RSMConstants.REGION:
							doRegionSearch(os,l);
							break;
						case RSMConstants.DISTRICT:
							doDistrictSearch(os,l);
							break;
						case RSMConstants.STORE:
							doStoreSearch(os,l);
							break;							
						case RSMConstants.DEPT:
							doDeptSearch(os,l);
							break;							
						case RSMConstants.AREA:
							doAreaSearch(os,l);
							break;							
						case RSMConstants.SECTION:
							doSectionSearch(os,l);
							break;
						case RSMConstants.PLANOGRAM:
							doPlanogramSearch(os,l);
							break;
						case RSMConstants.FIXTURE:
							doFixtureSearch(os,l);
							break;							
						case RSMConstants.SUBFIXTURE:
							doSubfixtureSearch(os,l);
							break;							
						case RSMConstants.PRODUCT:
							doProductSearch(os,l);
							break;
						case RSMConstants.PRODUCT_SPEC:
							doProductSpecSearch(os,l);
							break;
						case RSMConstants.FIXTURE_SPEC:
							doFixtureSpecSearch(os,l);
							break;
						case RSMConstants.SUBFIXTURE_SPEC:
							doSubfixtureSpecSearch(os,l);
							break;
						case RSMConstants.DIVISION:
							doDivisionSearch(os,l);
							break;							
						case RSMConstants.SUBDIVISION:
							doSubdivisionSearch(os,l);
							break;							
						case RSMConstants.CATEGORY:
							doCategorySearch(os,l);
							break;	
						case RSMConstants.SUBCATEGORY1:
							doSubcategory1Search(os,l);
							break;								
						case RSMConstants.SUBCATEGORY2:
							doSubcategory2Search(os,l);
							break;								
						case RSMConstants.SUBCATEGORY3:
							doSubcategory3Search(os,l);
							break;								
						case RSMConstants.SUBCATEGORY4:
							doSubcategory4Search(os,l);
							break;								
						case RSMConstants.SUBCATEGORY5:
							doSubCategory5Search(os,l);
							break;	
						default:
							break;
					}
				}
			}
			catch (Exception e)
			{
				// The failure is printed, and the code below still runs, so the table shows what
				// was found before it.
				e.printStackTrace();
			}
			// This runs after a normal end, an interrupt or an exception, so the table always
			// shows what was found. done is set only afterwards, on the event thread after the
			// refresh, so a poller that sees done also sees the final results.
			refreshSearchResults();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					done=true;
				}
			});
		}
		
		/**
		 * The model is handed a copy of the matches so far on the event thread, which paints and
		 * sorts the table from it while this thread goes on adding to m_objects. m_model must be
		 * the model class that matches the object type, or the cast throws.
		 */
		private void refreshSearchResults()
		{
			final Vector shown = new Vector(m_objects);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// These type tests mirror the branches in doFind that built m_model.
					if (m_rsmObjectType == RSMConstants.PRODUCT)
					{
						((RSMProductModel)m_model).refresh(shown);
					}
					else if (m_rsmObjectType == RSMConstants.PLANOGRAM)
					{
						((PlanogramModel)m_model).refresh(m_server, shown);
					}
					else if (m_rsmObjectType == RSMConstants.PRODUCT_SPEC)
					{
						((ProductSpecModel)m_model).refresh(m_server, shown);
					}
					else if (m_rsmObjectType == RSMConstants.FIXTURE_SPEC)
					{
						((FixtureSpecModel)m_model).refresh(m_server, shown);
					}
					else if (m_rsmObjectType == RSMConstants.SUBFIXTURE_SPEC)
					{
						((SubfixtureSpecModel)m_model).refresh(m_server, shown);
					}
					else if (m_rsmObjectType == RSMConstants.SECTION)
					{
						((SectionModel)m_model).refresh(shown);
					}
					else
					{
						((RSMObjectsModel)m_model).refresh(shown);
					}
				}
			});
		}
		
		/**
		 * Division attributes: GMA name or GMA moniker. The name branch resolves each moniker
		 * through getObjectName; the moniker branch compares the moniker itself.
		 */
		private void doDivisionSearch(RSMObjectStream os, Vector l) throws Exception
		{
			RSMDivision obj = null;
			if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMDivision)l.get(i);
						// One server call per distinct GMA moniker; repeats are answered from
						// hash.
						String monik = obj.getGMAMoniker();
						String attr = getObjectName(monik);
						if (valuesMatch(attr,m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
			else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA)))
			{
				// Compares the stored moniker directly, so no server calls are made per object.
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMDivision)l.get(i);
						String attr = obj.getGMAMoniker();
						if (valuesMatch(attr,m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
		}
		
		/**
		 * Sub-division attributes: GMA and division, each by name or by moniker. Names come from
		 * getObjectName, one server lookup per distinct moniker.
		 */
		private void doSubdivisionSearch(RSMObjectStream os, Vector l) throws Exception
		{
			RSMSubDivision obj = null;
			if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMSubDivision)l.get(i);
						String monik = obj.getGMAMoniker();
						String attr = getObjectName(monik);
						if (valuesMatch(attr,m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
			else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMSubDivision)l.get(i);
						String attr = obj.getGMAMoniker();
						if (valuesMatch(attr,m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
			else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMSubDivision)l.get(i);
						// Same scan as the GMA name branch, keyed on the division moniker instead.
						String monik = obj.getDivisionMoniker();
						String attr = getObjectName(monik);
						if (valuesMatch(attr,m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
			else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION)))
			{
				while (l!=null && !this.interrupted())
				{
					for (int i=0; i<l.size(); i++)
					{
						obj = (RSMSubDivision)l.get(i);
						String attr = obj.getDivisionMoniker();
						if (valuesMatch(attr,m_rsmObjectAttrVal, m_matchCase))
						{
							m_objects.add(l.get(i));
						}
						count++;
					}
					if (m_objects.size() > 0)
					{
						refreshSearchResults();
					}
					l = os.getNextObjectBlock(BLOCK_SIZE);
				}
			}
		}

     /**
      *  Walks the object stream block by block, collecting districts whose selected attribute
      *  matches the search value.
      */
     private void doDistrictSearch(RSMObjectStream objectStream, Vector rsmObjectList) throws Exception{
          // Branches are company name, company moniker, region name and region moniker. Names are
          // resolved per moniker through getObjectName, and each block fetch asks for 1000
          // objects.
          if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,RSMConstants.COMPANY)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMDistrict district = (RSMDistrict)(rsmObjectList.get(i));
                         String districtMoniker = district.getCompanyMoniker();
                         String districtName    = getObjectName(districtMoniker);
                         if (valuesMatch(districtName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,RSMConstants.COMPANY)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMDistrict district = (RSMDistrict)(rsmObjectList.get(i));
                         String districtMoniker = district.getCompanyMoniker();
                         if (valuesMatch(districtMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,RSMConstants.REGION)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMDistrict district    = (RSMDistrict)(rsmObjectList.get(i));
                         // The region moniker is resolved to a name, and the name is tested
                         // against the search value.
                         String regionMoniker = district.getRegionMoniker();
                         String regioName     = getObjectName(regionMoniker);
                         if (valuesMatch(regioName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,RSMConstants.REGION)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMDistrict district = (RSMDistrict)(rsmObjectList.get(i));
                         String regionMoniker = district.getRegionMoniker();
                         if (valuesMatch(regionMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          }
     }

     /**
      *  Walks the object stream block by block, collecting stores whose selected attribute
      *  matches the search value.
      */
     private void doStoreSearch(RSMObjectStream objectStream, Vector rsmObjectList) throws Exception{
          // Store attributes: company, region and district, each by name or by moniker. Names come
          // from getObjectName, which asks the server once per distinct moniker.
          if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,RSMConstants.COMPANY)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         String storeMoniker = store.getCompanyMoniker();
                         String storeName    = getObjectName(storeMoniker);
                         if (valuesMatch(storeName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,RSMConstants.COMPANY)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         String storeMoniker = store.getCompanyMoniker();
                         if (valuesMatch(storeMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,RSMConstants.REGION)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         String regionMoniker = store.getRegionMoniker();
                         String regioName     = getObjectName(regionMoniker);
                         if (valuesMatch(regioName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,RSMConstants.REGION)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         String regionMoniker = store.getRegionMoniker();
                         if (valuesMatch(regionMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,RSMConstants.DISTRICT)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         // District names are resolved per store the same way the company and
                         // region branches do.
                         String districtMoniker = store.getDistrictMoniker();
                         String districtName    = getObjectName(districtMoniker);
                         if (valuesMatch(districtName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,RSMConstants.DISTRICT)) ){
               while ( (rsmObjectList != null)&& !interrupted() ) {
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         String districtMoniker = store.getDistrictMoniker();
                         if (valuesMatch(districtMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          }
     }

     /**
      *  Walks the object stream block by block, collecting areas whose selected attribute
      *  matches the search value.
      */
     private void doAreaSearch(RSMObjectStream objectStream, Vector rsmObjectList) throws Exception{
          // Area attributes: company, region and district by per-moniker lookup; store and
          // department names through the bulk caches; plus area master by moniker or by name.
          if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,RSMConstants.COMPANY)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String areaMoniker = area.getCompanyMoniker();
                         String areaName    = getObjectName(areaMoniker);
                         if (valuesMatch(areaName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,RSMConstants.COMPANY)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String areaMoniker = area.getCompanyMoniker();
                         if (valuesMatch(areaMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,RSMConstants.REGION)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String regionMoniker = area.getRegionMoniker();
                         String regionName    = getObjectName(regionMoniker);
                         if (valuesMatch(regionName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,RSMConstants.REGION)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String regionMoniker = area.getRegionMoniker();
                         if (valuesMatch(regionMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,RSMConstants.DISTRICT)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String districtMoniker = area.getDistrictMoniker();
                         String districtName    = getObjectName(districtMoniker);
                         if (valuesMatch(districtName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,RSMConstants.DISTRICT)) ){
               while ((rsmObjectList != null)&& !interrupted() ) {
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String districtMoniker = area.getDistrictMoniker();
                         if (valuesMatch(districtMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,RSMConstants.STORE)) ){
               // Loads every store name once before the scan, so each area is matched by a table
               // lookup.
               loadNameHash(RSMConstants.STORE);
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String storeMoniker = area.getStoreMoniker();
                         String storeName    = getStoreName(storeMoniker);
                         if (valuesMatch(storeName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,RSMConstants.STORE)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area      = (RSMArea)(rsmObjectList.get(i));
                         String storeMoniker = area.getStoreMoniker();
                         if (valuesMatch(storeMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,RSMConstants.DEPT)) ){
               // Department names are bulk-loaded the same way before the scan.
               loadNameHash(RSMConstants.DEPT);
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String deptMoniker = area.getDeptMoniker();
                         String deptName    = getDeptName(deptMoniker);
                         if (valuesMatch(deptName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,RSMConstants.DEPT)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area   = (RSMArea)(rsmObjectList.get(i));
                         String deptMoniker = area.getDeptMoniker();
                         if (valuesMatch(deptMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.AREA_MASTER)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area     = (RSMArea)(rsmObjectList.get(i));
                         // The area master reference is compared as a moniker here; the following
                         // branch resolves it to a name.
                         String masterMoniker = area.getAreaMaster();
                         if (valuesMatch(masterMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.AREA_MASTER)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area     = (RSMArea)(rsmObjectList.get(i));
                         String masterMoniker = area.getAreaMaster();
                         String masterName    = getObjectName(masterMoniker);
                         if (valuesMatch(masterName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          }


     }
  
        /**
         * Department attributes: company, region, district and store, each by name or by moniker,
         * plus dept master. The for loop fetches the next block in its update clause, which is
         * equivalent to the while loops elsewhere.
         */
        private void doDeptSearch(RSMObjectStream os, Vector l) throws Exception {
            if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.COMPANY))) {
                for ( ;l!=null  && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getCompanyMoniker();
                         String name = getObjectName(monik);
                                            if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.COMPANY))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getCompanyMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }        
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.REGION))) {
                for ( ; l!=null  && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getRegionMoniker();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                 if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.REGION))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getRegionMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.DISTRICT))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getDistrictMoniker();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DISTRICT))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getDistrictMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.STORE))) {
                // Store names use the bulk cache; company, region and district names use
                // per-moniker lookup.
                loadNameHash(RSMConstants.STORE);
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getStoreMoniker();
                         String name = getStoreName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.STORE))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getStoreMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
             }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DEPT_MASTER))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         // Dept master is compared as a moniker here; the last branch resolves it
                         // to a name through getObjectName.
                         String monik = ro.getDeptMaster();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.DEPT_MASTER))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getDeptMaster();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
        }


        /**
         * Section attributes: company, region and district by per-moniker lookup; store,
         * department and area names through the bulk caches; plus section master by moniker or by
         * name.
         */
        private void doSectionSearch(RSMObjectStream os, Vector l) throws Exception {
            if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.COMPANY))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getCompanyMoniker();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.COMPANY))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getCompanyMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }        
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.REGION))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getRegionMoniker();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.REGION))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getRegionMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.DISTRICT))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getDistrictMoniker();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DISTRICT))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getDistrictMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.STORE))) {
                // Store, department and area name branches each bulk-load their table before
                // scanning.
                loadNameHash(RSMConstants.STORE);
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getStoreMoniker();
                         String name = getStoreName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.STORE))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                     for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getStoreMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
             }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.DEPT))) {
                loadNameHash(RSMConstants.DEPT);
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getDeptMoniker();
                         String name = getDeptName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DEPT))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                     for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getDeptMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.AREA))) {
                loadNameHash(RSMConstants.AREA);
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getAreaMoniker();
                         String name = getAreaName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.AREA))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                     for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getAreaMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
             }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SECTION_MASTER))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                     for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         // Section master is compared as a moniker here; the next branch resolves
                         // it to a name.
                         String monik = ro.getSectionMaster();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SECTION_MASTER))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                     for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getSectionMaster();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
        }

        /**
         * Planogram attributes: status, version group and sub-type, read from each planogram and
         * compared directly with no name lookups.
         */
        private void doPlanogramSearch(RSMObjectStream os, Vector l) throws Exception {
            if ( m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Status.txt"))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMPlanogram ro = (RSMPlanogram)l.get(i);
                         String status = ro.getStatus();
                         if(valuesMatch(status, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("VersionGroup.txt"))) {
                for ( ;l!=null  && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMPlanogram ro = (RSMPlanogram)l.get(i);
                         String status = ro.getVersionGroup();
                         if(valuesMatch(status, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("POGSubType.txt"))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMPlanogram ro = (RSMPlanogram)l.get(i);
                         String status = ro.getSubType();
                         if(valuesMatch(status, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
        }

        private void doFixtureSearch(RSMObjectStream os, Vector l) throws Exception {

            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.PLANOGRAM))) { // Planogram Name
                // Planogram names are bulk-loaded once, so each fixture is matched by table
                // lookup.
                loadNameHash(RSMConstants.PLANOGRAM);
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMFixture ro = (RSMFixture) l.get(i);

                        String monik = ro.getPlanogramMoniker();
                        String name = getPlanogramName(monik);
                        if (valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.PLANOGRAM))) { // Planogram Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMFixture ro = (RSMFixture) l.get(i);

                        String monik = ro.getPlanogramMoniker();
                        if (valuesMatch(monik, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.PRODUCT_SPEC))) { // Fixture Spec Moniker
                // The PRODUCT_SPEC labels select the fixture's spec object reference; this branch
                // compares the reference itself.
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMFixture ro = (RSMFixture) l.get(i);

                        String monik = ro.getSpecObject();
                        if (valuesMatch(monik, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    RSMConstants.PRODUCT_SPEC))) { // Fixture Spec Name
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMFixture ro = (RSMFixture) l.get(i);

                        String monik = ro.getSpecObject();
                        // The spec object is resolved to a name through getObjectName, one server
                        // call per distinct reference.
                        String name = getObjectName(monik);
                        if (valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
        }

        /**
         * Sub-fixture attributes: planogram, spec object and fixture, each by name or by moniker.
         * Only planogram names use the bulk cache.
         */
        private void doSubfixtureSearch(RSMObjectStream os, Vector l) throws Exception {

            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.PLANOGRAM))) { // Planogram Name
                // Planogram names are bulk-loaded before the scan.
                loadNameHash(RSMConstants.PLANOGRAM);
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        String monik = ro.getPlanogramMoniker();
                        String name = getPlanogramName(monik);
                        if (valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    RSMConstants.PRODUCT_SPEC))) { // FixtureSpec Name
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        String monik = ro.getSpecObject();
                        String name = getObjectName(monik);
                        if (valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    RSMConstants.FIXTURE))) { // Bay Name
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        // The parent fixture reference is resolved per moniker through
                        // getObjectName.
                        String monik = ro.getFixtureMoniker();
                        String name = getObjectName(monik);
                        if (valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.PLANOGRAM))) { // Planogram Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        String monik = ro.getPlanogramMoniker();
                        if (valuesMatch(monik, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.PRODUCT_SPEC))) { // Fixture Spec
                // Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        String monik = ro.getSpecObject();
                        if (valuesMatch(monik, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
            // case "Bay Moniker"
            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.FIXTURE))) {

                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        String monik = ro.getFixtureMoniker();
                        if (valuesMatch(monik, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
        }

        private void doFixtureSpecSearch(RSMObjectStream os, Vector l) throws Exception {}

        private void doSubfixtureSpecSearch(RSMObjectStream os, Vector l) throws Exception {}

        /**
         * Product-spec attributes: category, sub-categories 1 to 5, division, sub-division and
         * GMA, each by name or by moniker. Category and sub-category 5 names come from bulk
         * caches; the rest use getObjectName.
         */
        private void doProductSpecSearch(RSMObjectStream os, Vector l) throws Exception {

            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    RSMConstants.CATEGORY))) { // Category
                // Name
                loadNameHash(RSMConstants.CATEGORY);
                // Runs after the category table has been bulk-loaded, so each spec is matched by
                // table lookup.
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getCategoryMoniker();
                        String attr = getCategoryName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }

                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY1))) { // SC1
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubCategory1Moniker();
                        // Sub-category 1 to 4 names are looked up one moniker at a time rather
                        // than bulk-loaded.
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY2))) { // SC2
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubCategory2Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY3))) { // SC3
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubCategory3Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY4))) { // SC4
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubCategory4Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    RSMConstants.DIVISION))) { // Division
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    RSMConstants.SUBDIVISION))) { // Sub
                // Division
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA))) { // GMA
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getGMAMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY5))) { // SC5
                // Name
                loadNameHash(RSMConstants.SUBCATEGORY5);
                // Runs after the shared sub-category table has been filled from the sub-category 5
                // stream.
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubCategory5Moniker();
                        String attr = getSubCategoryName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.CATEGORY))) { // Category
                // Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        // Moniker branches compare the stored reference directly and never call
                        // the server per object.
                        String attr = obj.getCategoryMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.SUBCATEGORY1))) { // SC1Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubCategory1Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.SUBCATEGORY2))) { // SC2Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubCategory2Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.SUBCATEGORY3))) { // SC3Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubCategory3Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.SUBCATEGORY4))) { // SC4Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubCategory4Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.DIVISION))) { // Division
                // Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.SUBDIVISION))) { // Sub
                // Division
                // Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA))) { // GMA
                // Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getGMAMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    RSMConstants.SUBCATEGORY5))) { // SC5 Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubCategory5Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
        }
         
      // Walks the category stream block by block and collects the objects whose
      // selected attribute (name or moniker) matches the search value.
      private void doCategorySearch( RSMObjectStream objectStream,
                                                                               Vector header ) throws Exception
      {
         // Category attributes: division, sub-division and GMA, first by name through
         // getObjectName and then by moniker.
         if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.DIVISION ))) {
         // The for loop fetches the next block in its update clause, the same as a while loop that
         // reads at the end of its body.
         for ( ; (header != null) && (!this.interrupted() ); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String moniker = o.getDivisionMoniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.SUBDIVISION ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String moniker = o.getSubDivisionMoniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.GMA ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String moniker = o.getGMAMoniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.DIVISION ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String attr = o.getDivisionMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.SUBDIVISION ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String attr = o.getSubDivisionMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.GMA ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String attr = o.getGMAMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } 
      }

      // Same as doCategorySearch, for streams of sub-category 5 objects.
      private void doSubCategory5Search( RSMObjectStream objectStream,
                                                                               Vector header ) throws Exception
      {
         // Sub-category 5 attributes: moniker branches for category, division, sub-division, GMA
         // and sub-categories 1 to 4, then the matching name branches. Only category names come
         // from the bulk cache.
         if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.CATEGORY ))) {
            for ( ; (header != null) && (!this.interrupted() ); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getCategoryMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.DIVISION ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getDivisionMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.SUBDIVISION ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getSubDivisionMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.GMA ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getGMAMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.SUBCATEGORY1 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getSubCategory1Moniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.SUBCATEGORY2 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getSubCategory2Moniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.SUBCATEGORY3 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getSubCategory3Moniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, RSMConstants.SUBCATEGORY4 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getSubCategory4Moniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.CATEGORY ))) {
            // Category names are bulk-loaded once before the scan.
            loadNameHash(RSMConstants.CATEGORY);
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getCategoryMoniker();
                  String attr = getCategoryName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.DIVISION ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getDivisionMoniker();
                  // Division and the other name branches below use getObjectName, one server call
                  // per distinct moniker.
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.SUBDIVISION ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getSubDivisionMoniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.GMA ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getGMAMoniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.SUBCATEGORY1 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getSubCategory1Moniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.SUBCATEGORY2 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getSubCategory2Moniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.SUBCATEGORY3 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getSubCategory3Moniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, RSMConstants.SUBCATEGORY4 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getSubCategory4Moniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } 
      }

        /**
         * Sub-category 1 attributes: division, sub-division, GMA and category, each by name or by
         * moniker. Category names use the bulk cache; the rest use getObjectName.
         */
        private void doSubcategory1Search(RSMObjectStream os, Vector l) throws Exception {
            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String monik = obj.getDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String monik = obj.getSubDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String monik = obj.getGMAMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY))) {
                // Category names are bulk-loaded once before the scan.
                loadNameHash(RSMConstants.CATEGORY);
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String monik = obj.getCategoryMoniker();
                        String attr = getCategoryName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String attr = obj.getDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String attr = obj.getSubDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String attr = obj.getGMAMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String attr = obj.getCategoryMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            }
        }

        /**
         * Sub-category 2 attributes: division, sub-division, GMA, category and sub-category 1,
         * each by name or by moniker. Every name, category included, is resolved through
         * getObjectName here.
         */
        private void doSubcategory2Search(RSMObjectStream os, Vector l) throws Exception {
            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String monik = obj.getDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String monik = obj.getSubDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String monik = obj.getGMAMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String monik = obj.getCategoryMoniker();
                        // The category name comes from per-moniker lookup in hash, not from the
                        // bulk category table.
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String attr = obj.getDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String attr = obj.getSubDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String attr = obj.getGMAMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String attr = obj.getCategoryMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY1))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String attr = obj.getSubCategory1Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY1))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String monik = obj.getSubCategory1Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            }
        }

    /**
     * Sub-category 3 attributes: division, sub-division, GMA, category, and sub-categories 1 and
     * 2, each by name or by moniker. The object variable is declared in each for loop, and the
     * string variables are reused across objects.
     */
    private void doSubcategory3Search(RSMObjectStream os, Vector l) throws Exception
    {
      if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION)))
      {
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getDivisionMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
      }

      else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION)))
      {
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getSubDivisionMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA)))
          {
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getGMAMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY)))
          {
            // Category names are bulk-loaded before the scan; every other name uses getObjectName.
            loadNameHash(RSMConstants.CATEGORY);
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getCategoryMoniker();
                attr  = getCategoryName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getDivisionMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getSubDivisionMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getGMAMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getCategoryMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY1)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getSubCategory1Moniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY1)))
          {
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getSubCategory1Moniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY2)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getSubCategory2Moniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY2)))
          {
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getSubCategory2Moniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
    }

    /**
     * Sub-category 4 attributes: division, sub-division, GMA, category, and sub-categories 1 to 3,
     * each by name or by moniker. Only category names come from the bulk cache.
     */
    private void doSubcategory4Search(RSMObjectStream os, Vector l) throws Exception
    {
      if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.DIVISION)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getDivisionMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBDIVISION)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getSubDivisionMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.GMA)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getGMAMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.CATEGORY)))
          {
            // Category names are bulk-loaded before the scan.
            loadNameHash(RSMConstants.CATEGORY);
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getCategoryMoniker();
                attr  = getCategoryName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.DIVISION)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getDivisionMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBDIVISION)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getSubDivisionMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.GMA)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getGMAMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.CATEGORY)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getCategoryMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY1)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getSubCategory1Moniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY1)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getSubCategory1Moniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY2)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getSubCategory2Moniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY2)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getSubCategory2Moniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY3)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getSubCategory3Moniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.SUBCATEGORY3)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getSubCategory3Moniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
    }

    /**
     * Region attributes: company name, resolved through getObjectName, or company moniker,
     * compared directly.
     */
    private void doRegionSearch(RSMObjectStream os, Vector l) throws Exception
    {
      if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, RSMConstants.COMPANY)))
      {
            String name, monik;
        for(RSMRegion ro; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                ro = (RSMRegion) l.get(i);
                monik = ro.getCompanyMoniker();
                name = getObjectName(monik);
                if(valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

          if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, RSMConstants.COMPANY)))
      {
        for(RSMRegion ro; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
            ro = (RSMRegion) l.get(i);
            if(valuesMatch(ro.getCompanyMoniker(), m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

          if(m_objects.size() > 0) refreshSearchResults();
            }
      }
    }

        // The numeric arguments are RSM object type codes; each attribute is
        // matched either by moniker or by the name looked up for that moniker.
        private void doProductSearch(RSMObjectStream os, Vector l)
                throws Exception {
            // Product attributes by name or moniker. Category, sub-category 5, planogram and
            // product-spec names come from bulk caches. Division, sub-division, fixture,
            // sub-fixture, sub-category 1 and GMA names use getObjectName, one server call per
            // distinct moniker.
            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, RSMConstants.CATEGORY))) {
                // Category names are bulk-loaded once, then each product is matched by table
                // lookup.
                loadNameHash(RSMConstants.CATEGORY);

                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getCategoryMoniker();
                        String attr = getCategoryName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, RSMConstants.CATEGORY))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getCategoryMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, RSMConstants.DIVISION))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, RSMConstants.DIVISION))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, RSMConstants.SUBDIVISION))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getSubDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, RSMConstants.SUBDIVISION))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getSubDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, RSMConstants.FIXTURE))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        // Fixture and sub-fixture references are compared as monikers here and
                        // resolved to names in the branches that follow.
                        String attr = obj.getFixtureMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, RSMConstants.FIXTURE))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getFixtureMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, RSMConstants.SUBFIXTURE))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getSubFixtureMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, RSMConstants.SUBFIXTURE))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getSubFixtureMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY1))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getSubCategory1Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, RSMConstants.SUBCATEGORY1))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getSubCategory1Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, RSMConstants.GMA))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getGMAMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, RSMConstants.GMA))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getGMAMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, RSMConstants.SUBCATEGORY5))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getSubCategory5Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, RSMConstants.SUBCATEGORY5))) {
                // The shared sub-category table is filled from the sub-category 5 stream before
                // the scan.
                loadNameHash(RSMConstants.SUBCATEGORY5);
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getSubCategory5Moniker();
                        String attr = getSubCategoryName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, RSMConstants.PLANOGRAM))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getPlanogramMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, RSMConstants.PLANOGRAM))) {
                // Planogram names are bulk-loaded before the scan.
                loadNameHash(RSMConstants.PLANOGRAM);
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getPlanogramMoniker();
                        String attr = getPlanogramName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, RSMConstants.PRODUCT_SPEC))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        // The product's spec object reference is compared as a moniker; the last
                        // branch resolves it through the product-spec name table.
                        String attr = obj.getSpecObject();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, RSMConstants.PRODUCT_SPEC))) {
                // Product-spec names are bulk-loaded before the scan.
                loadNameHash(RSMConstants.PRODUCT_SPEC);
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getSpecObject();
                        String attr = getProductSpecObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            }
        }
	}

    public RSMObject getSelectedRSMObject() {
        // getSelectedRow gives the first selected view row, or -1 when none is selected, in which
        // case null is returned.
        int selRow = resultTable.getSelectedRow();
        if (selRow > -1) {
            // Sorting reorders rows, so the view row is mapped back through the sorter to the
            // model row. The model inside the sorter must implement RSMObjectModelModel, or the
            // cast throws.
            TableSorter ts = (TableSorter) resultTable.getModel();
            return ((RSMObjectModelModel) ts.getTableModel())
                    .getRSMObjectAt(ts.modelIndex(selRow));
        }
        return null;
    }

    public void clear() {
        // Empties the general model only; a dedicated model currently in the table keeps its rows.
        model.refresh(new Vector());
    }

}
