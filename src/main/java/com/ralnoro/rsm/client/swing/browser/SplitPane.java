/*
 * Builds the studio's main vertical split, with object tabs on top and console tabs below (the
 * log, plus SAS jobs at the highest auth level). initComponents creates every panel once and keeps
 * it in a field, and the monitor reaches each one through the getters. addAuthorizedTabs picks
 * which panels appear, going by the server's auth level, a license check and a system property.
 * refreshEntireMonitor empties both tab panes, rebuilds them through addAuthorizedTabs and then
 * refreshes each panel against the server. Console visibility and divider position are stored in
 * the studio preferences under "console_visible" and "divlocation"; they are read at construction
 * and written by setConsoleVisible and dispose.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.properties.AssortmentPanel;
import com.ralnoro.rsm.client.swing.browser.properties.ClusterPanel;
import com.ralnoro.rsm.client.swing.browser.properties.LocationPanel;
import com.ralnoro.rsm.client.swing.browser.properties.MerchandisePanel;
import com.ralnoro.rsm.client.swing.browser.properties.RSMObjectProperties;
import com.ralnoro.rsm.client.swing.sas.SASReportManagerPanel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class defines the main vertical split pane of the studio.  The top half
 * holds the object tabs (locations, planograms, merchandise, etc.), the bottom
 * half holds the console tabs (log and, for administrators, SAS jobs).
 * 
 */
public class SplitPane extends JSplitPane implements ChangeListener {

	/**
	 * SplitPane generated serial ID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The owning monitor: it supplies the server interface handed to every panel and the menu bar
	 * that stateChanged toggles.
	 */
	private RSMMonitor m_monitor = null;
    private LogTab logTab = null;
	/**
	 * Stays null when its constructor throws in initComponents, and is added to the console only
	 * for AUTH_LEVEL4 users.
	 */
	private SASReportManagerPanel sasTab = null;
	private LocationPanel locationPanel = null;
	private ClusterPanel clusterPanel = null;
	private AssortmentPanel assortmentPanel = null;
	private PlanogramExplorerPanel planogramPanel = null;
	private MerchandisePanel merchandisePanel = null;
	private SearchPanel searchTab = null;
	private QueryPanel queryTab = null;
	private DocumentsPanel documentsPanel = null;
	private TracksPanel tracksPanel = null;
	private TeamsPanel teamsPanel = null;
	/**
	 * Gates the per-panel timing printouts in refreshEntireMonitor, while construction timing is
	 * gated by RSMMonitor.m_debug instead.
	 */
	private boolean DEBUG = false;
    
    /**
	 * The console tabs (bottom) and the object tabs (top).
	 */
    private JTabbedPane bottomTab = new JTabbedPane();
	private JTabbedPane topTab = new JTabbedPane();
	
	/**
	 * Supplies the localized tab titles; a key missing from the bundle makes getString throw
	 * MissingResourceException.
	 */
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	
	/**
	 * Constructor.
	 */
	public SplitPane(RSMMonitor rsmMonitor) {
		super();
		m_monitor = rsmMonitor;
		// Runs after m_monitor is set because every panel is built from it.
		initComponents();
        
        // Defaults to hidden when no value has been stored yet; setConsoleVisible then writes the
        // value back.
        boolean v = RSMMonitor.getStudioPreferences().getBoolean("console_visible", false);
        setConsoleVisible(v);
	}
    
    public boolean isConsoleVisible() {
        return bottomTab.isVisible();
    }
	
	/**
	 * This gets the merchandising tab panel.
	 * 
	 * @return The merchandising tab.
	 */
	public MerchandisePanel getMerchPanel()
	{
		return this.merchandisePanel;
	}
	
	 /**
	 * This gets the query tab panel.
	 * 
	 * @return The query tab.
	 */
	public QueryPanel getQueryPanel()
	{
		return this.queryTab;
	}
	
	 /**
	 * This gets the location tab panel.
	 * 
	 * @return The location tab.
	 */
	public LocationPanel getLocationPanel()
	{
		return this.locationPanel;
	}
	
	 /**
	 * This gets the planogram tab panel.
	 * 
	 * @return The planogram tab.
	 */
	public PlanogramExplorerPanel getPlanogramPanel()
	{
		return this.planogramPanel;
	}
	
	 /**
	 * This gets the documents tab panel.
	 * 
	 * @return The documents tab.
	 */
	public DocumentsPanel getDocumentsPanel()
	{
		return this.documentsPanel;
	}
	
	/**
	 * This gets the tracks tab panel.
	 * 
	 * @return The track tab.
	 */
	public TracksPanel getTracksPanel()
	{
		return this.tracksPanel;
	}
	
	/**
	 * This gets the teams tab panel.
	 * 
	 * @return The team tab.
	 */
	public TeamsPanel getTeamsPanel()
	{
		return this.teamsPanel;
	}
	/**
	 * This gets the clusters tab panel.
	 * 
	 * @return The cluster tab.
	 */
	public ClusterPanel getClusterPanel()
	{
		return this.clusterPanel;
	}
	
	 /**
	 * This gets the assortment tab panel.
	 * 
	 * @return The assortment tab.
	 */
	public AssortmentPanel getAssortmentPanel()
	{
		return this.assortmentPanel;
	}
	
    public void setConsoleVisible(boolean visible) {
        // Captures the previous state so the divider moves only on a hidden-to-visible transition.
        boolean cvis = bottomTab.isVisible();
        bottomTab.setVisible(visible);
        if (!cvis && visible) {
            // Places the divider at 60% of the pane, so re-showing a hidden console gives the
            // object tabs the larger share, while an already visible console keeps its current
            // position.
            setDividerLocation(.60);
        }
        // Stores the resulting state so the choice carries over to the next start.
        RSMMonitor.getStudioPreferences().putBoolean("console_visible", isConsoleVisible());
    }
    
	private void initComponents()
	{

		long stime = System.currentTimeMillis();
		
		logTab = new LogTab(m_monitor);
		
		// Each panel is built in its own try, so a failing constructor leaves only that field null
		// and the remaining panels still get built.
		try {
			sasTab = new SASReportManagerPanel(m_monitor);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			planogramPanel = new PlanogramExplorerPanel(m_monitor, m_monitor.getServerInterface());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			documentsPanel = new DocumentsPanel(m_monitor, m_monitor.getServerInterface());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			locationPanel = new LocationPanel(m_monitor, m_monitor.getServerInterface());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			clusterPanel = new ClusterPanel(m_monitor, m_monitor.getServerInterface());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			assortmentPanel = new AssortmentPanel(m_monitor, m_monitor.getServerInterface());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			merchandisePanel = new MerchandisePanel(m_monitor, m_monitor.getServerInterface());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			tracksPanel = new TracksPanel(m_monitor, m_monitor.getServerInterface());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			teamsPanel = new TeamsPanel(m_monitor, m_monitor.getServerInterface());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// These two are built outside any try, so a failure here escapes the SplitPane
		// constructor.
		searchTab = new SearchPanel(m_monitor, m_monitor.getServerInterface());
		queryTab = new QueryPanel(m_monitor, m_monitor.getServerInterface());
		
		int authlevel = RSMConstants.AUTH_LEVEL1;
		RSMServer server = null;
		try
		{
			server = m_monitor.getServerInterface();
			if(server != null)
				authlevel = server.getAuthLevel();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		
		// Tabs are added before the change listener is registered, so the selection made when the
		// first tab is added does not reach stateChanged during construction.
		addAuthorizedTabs(server);
		
		topTab.addChangeListener(this);
		
		long etime = System.currentTimeMillis();
		if(RSMMonitor.m_debug)
			System.out.println("NOTE: Tab initialization took " +  (etime - stime) + " milliseconds");
		
		this.setOrientation(JSplitPane.VERTICAL_SPLIT);
		
        // Restores the saved divider position in pixels, 500 if none is stored; the constructor's
        // later setConsoleVisible call does not move it again, because bottomTab starts out
        // visible.
        int dloc = RSMMonitor.getStudioPreferences().getInt("divlocation", 500);
        this.setDividerLocation(dloc);
		
		this.setTopComponent(topTab);
		this.setBottomComponent(bottomTab); 
	}
	
	public JTextArea getLogTextArea()
	{
		return logTab.getTextArea();
	}
	
	public void refreshServerLogTab()
	{
	}

	public void initLogTab()
	{
		logTab.initTab();
	}
	
	public LogTab getLogTab()
	{
		return logTab;
	}
	
	public RSMMonitor getMonitor()
	{
		return m_monitor;
	}
	
	/**
	 * This resets the console to contain only the log tab.
	 * 
	 * If for some reason this initialization fails, e.g. image null,
	 * we ignore the failure.
	 */
	public void init()
	{
		try
		{
			// Removes every console tab, including SAS jobs; if building the icon throws, the
			// console stays empty because the removal already ran.
			bottomTab.removeAll();

	        ImageIcon ic = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Log.gif"));
	        // Uses the literal title "Log", whereas addAuthorizedTabs takes the title from the
	        // bundle.
	        bottomTab.addTab("Log", ic, logTab);
		}
		catch(Exception e)
		{
			//ignore
		}
		
	}
	
	/**
	 * This clears all the tabs.
	 */
	public void clear()
	{
		// Clears each panel's contents while the tabs themselves stay in place.
		logTab.clear();
		locationPanel.clear();
		clusterPanel.clear();
		assortmentPanel.clear();
		planogramPanel.clear();
		merchandisePanel.clear();
		sasTab.clear();
		searchTab.clear();
		queryTab.clear();
		documentsPanel.clear();
		tracksPanel.clear();
		teamsPanel.clear();
	}

	public void setExplorerView(boolean expView)
	{
		
	}
	
	public Vector getRSMObjectPropertySheets()
	{
		Vector list = ClientUtils.getAllDialogs();
		
		try
		{
			// Walks backwards so removing index i does not shift elements not yet visited; e.g.
			// for [sheet, other dialog, sheet] it checks index 2 (kept), 1 (removed), 0 (kept).
			for(int i=list.size()-1; i >= 0; i--)
			{
				Object o = list.get(i);
				if(!(o instanceof RSMObjectProperties))
					list.remove(i);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Only RSMObjectProperties instances remain, which the casts in the three notify methods
		// depend on.
		return list;
	}
	
	public void newNotifyPropertySheets(RSMServer server, RSMObject rsmObject)
	{
		// inform all open property sheets
		Vector propSheets = getRSMObjectPropertySheets();
		// Calls onNewObject on every open sheet in list order.
		for(int i=0; i < propSheets.size(); i++)
		{
			RSMObjectProperties opp = (RSMObjectProperties)propSheets.get(i);
			opp.onNewObject(server, rsmObject);
		}
	}
	
	public void updateNotifyPropertySheets(RSMServer server, RSMObject rsmObject)
	{
		// inform all open property sheets
		Vector propSheets = getRSMObjectPropertySheets();
		for(int i=0; i < propSheets.size(); i++)
		{
			RSMObjectProperties opp = (RSMObjectProperties)propSheets.get(i);
			opp.onUpdateObject(server, rsmObject);
		}
	}
	
	public void deleteNotifyPropertySheets(RSMServer server, RSMObject rsmObject)
	{
		// inform all open property sheets
		Vector propSheets = getRSMObjectPropertySheets();
		for(int i=0; i < propSheets.size(); i++)
		{
			RSMObjectProperties opp = (RSMObjectProperties)propSheets.get(i);
			opp.onDeleteObject(server, rsmObject);
		}
	}
	
	public void addAuthorizedTabs(RSMServer server)
	{		
		
		int authlevel = RSMConstants.AUTH_LEVEL1;
		try
		{
			// The server argument is replaced by the monitor's current interface; with no server,
			// or a failed call, the level stays AUTH_LEVEL1, which yields the fewest tabs below.
			server = m_monitor.getServerInterface();
			if(server != null)
				authlevel = server.getAuthLevel();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		

		// At AUTH_LEVEL1, without the documents property and without the license, the top pane
		// ends up with only Planograms and Search. At any other level with both, it holds nine:
		// Locations, Planograms, Documents, Merchandise, Teams, Tracks, Clusters, Assortments,
		// Search.
		if(authlevel != RSMConstants.AUTH_LEVEL1)
			topTab.addTab(bundle.getString("Locations.txt"), locationPanel);
		
		topTab.addTab(bundle.getString("Planograms.txt"), planogramPanel);
		
		// Boolean.getBoolean reads a JVM system property, so this tab appears only when
		// ShowDocumentsPanel is set to "true".
		if(Boolean.getBoolean("ShowDocumentsPanel"))
			topTab.addTab(bundle.getString("Documents.txt"), documentsPanel);
		
		if(authlevel != RSMConstants.AUTH_LEVEL1)
			topTab.addTab(bundle.getString("Merchandise.txt"), merchandisePanel);
		try
		{
			// Teams and Tracks are added together or not at all; a false result or any exception,
			// including one from a null server interface, leaves both out.
			if(m_monitor.getServerInterface().isProductLicensed(6969))
			{
				topTab.addTab(bundle.getString("Teams.txt"), teamsPanel);
				topTab.addTab(bundle.getString("Tracks.txt"), tracksPanel);
			}
		}
		catch(Exception e)
		{
			//ignore
		}


		
		if(authlevel != RSMConstants.AUTH_LEVEL1)
		{
			topTab.addTab(bundle.getString("Clusters.txt"), clusterPanel);
			topTab.addTab(bundle.getString("Assortments.txt"), assortmentPanel);
		}
		// The Search tab shows queryTab; searchTab is not added as a tab here, though
		// refreshEntireMonitor and clear still act on it.
		topTab.addTab(bundle.getString("Search.txt"), queryTab);
		
		try
		{
			ImageIcon ic = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Log.gif"));
			// Log is the first console tab whenever its icon loads.
			bottomTab.addTab(bundle.getString("Log.txt"), ic, logTab);	  
			try
    		{
    			if (m_monitor.getServerInterface() != null)
    			{
    				int authLevel = m_monitor.getServerInterface().getAuthLevel();
    				// Only AUTH_LEVEL4 users get the SAS jobs tab, and it is refreshed as soon as
    				// it is added.
    				if (authLevel == RSMConstants.AUTH_LEVEL4)
    				{
    					ic = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ManageJobs.gif"));
    					bottomTab.addTab(bundle.getString("SASJobs.txt"), ic,sasTab);
    					sasTab.refresh();
    				}
    			}
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}	
		}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	try
    	{
    		if (authlevel == RSMConstants.AUTH_LEVEL4)
			{
				ImageIcon ic = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ManageJobs.gif"));
		        // Repeats the AUTH_LEVEL4 check using the level read at the top; insertTab places
		        // the SAS tab at index 1, right after Log.
		        bottomTab.insertTab(bundle.getString("SASJobs.txt"), ic, sasTab, "", 1);
				sasTab.refresh();
			}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}	      
    	
	}
	
	public void refreshEntireMonitor()
	{
		refreshEntireMonitor(true);
	}
	
	public void refreshEntireMonitor(boolean warpTabFocus)
	{
		int authLevel = RSMConstants.AUTH_LEVEL1;
		// Selected indices are captured before removeAll discards them.
		int topPos = topTab.getSelectedIndex();
		int bottomPos = bottomTab.getSelectedIndex();
		long stime, etime;
		
		topTab.removeAll();
		bottomTab.removeAll();
		
		RSMServer server = m_monitor.getServerInterface();
		
		// Rebuilds the tabs against the current auth level, which can differ from the level in
		// effect when the pane was first built.
		addAuthorizedTabs(server);
		
		stime = System.currentTimeMillis();
		// Each refresh sits in its own try, so one failing panel does not stop the later ones.
		try
    	{
    		logTab.refresh();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	etime = System.currentTimeMillis();
    	if (DEBUG)
    		System.out.println("NOTE: Log tab time - " + (etime - stime));
		
    	stime = System.currentTimeMillis();
		try
		{
			refreshLocationPanel(server);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		etime = System.currentTimeMillis();
    	if (DEBUG)
    		System.out.println("NOTE: Location tab time - " + (etime - stime));

    	stime = System.currentTimeMillis();
		try
		{
			refreshQueryPanel(server);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		etime = System.currentTimeMillis();
    	if (DEBUG)
    		System.out.println("NOTE: Query tab time - " + (etime - stime));

    	stime = System.currentTimeMillis();
		try
		{
			refreshClusterPanel(server);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		etime = System.currentTimeMillis();
    	if (DEBUG)
    		System.out.println("NOTE: Cluster tab time - " + (etime - stime));

    	stime = System.currentTimeMillis();
		try
		{
			refreshAssortmentPanel(server);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		etime = System.currentTimeMillis();
    	if (DEBUG)
    		System.out.println("NOTE: Assortment tab time - " + (etime - stime));

    	stime = System.currentTimeMillis();
		try
		{
			planogramPanel.refresh(server);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		etime = System.currentTimeMillis();
    	if (DEBUG)
    		System.out.println("NOTE: Planogram tab time - " + (etime - stime));

		try
		{
			refreshMerchandisePanel(server);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

    	stime = System.currentTimeMillis();
		try
		{
			refreshDocumentsPanel(server);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		etime = System.currentTimeMillis();
    	if (DEBUG)
    		System.out.println("NOTE: Documents tab time - " + (etime - stime));

		stime = System.currentTimeMillis();
		try
		{
			refreshTrackPanel(server, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		etime = System.currentTimeMillis();
		if (DEBUG)
			System.out.println("NOTE: Tracks tab time - " + (etime - stime));
		
		stime = System.currentTimeMillis();
		try
		{
			refreshTeamsPanel(server, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		etime = System.currentTimeMillis();
		if (DEBUG)
			System.out.println("NOTE: Teams tab time - " + (etime - stime));

    	try
		{
			searchTab.refresh(server);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(warpTabFocus)
		{
			// Restores a selection only if that index still exists; e.g. a saved top index of 7
			// after a rebuild down to 2 tabs fails 7 < 2, and the pane keeps its default
			// selection.
			if(topPos < topTab.getTabCount())
				topTab.setSelectedIndex(topPos);
			if(bottomPos < bottomTab.getTabCount())
				bottomTab.setSelectedIndex(bottomPos);
		}	
    	
	}
	
	public void refreshMerchandisePanel(RSMServer server)
	{
		merchandisePanel.refresh(server);
	}
	
	public void refreshSASPanel()
	{
		sasTab.refresh();
	}
	
	public void refreshLocationPanel(RSMServer server)
	{
		locationPanel.refresh(server);
	}
	
	public void refreshDocumentsPanel(RSMServer server)
	{
		documentsPanel.refresh(server);
	}
	
	public void refreshTrackPanel(RSMServer server, RSMTrack track)
	{
		tracksPanel.refresh(server, track);
	}

	public void refreshTeamsPanel(RSMServer server, RSMTeam team)
	{
		teamsPanel.refresh(server, team);
	}
	
	public void refreshPlanogramPanel(RSMServer server)
	{
		planogramPanel.refresh(server);
	}
	
	public void refreshQueryPanel(RSMServer server)
	{
		queryTab.refresh(server);
	}

	public void refreshQueryPanel(RSMObject o)
	{
		queryTab.refresh(o);
	}
	
	public void refreshClusterPanel(RSMServer server)
	{
		clusterPanel.refresh(server);
	}
	
	public void refreshAssortmentPanel(RSMServer server)
	{
		assortmentPanel.refresh(server);
	}

    public void dispose() {
        // Saves the divider only while the console is shown, so closing with it hidden keeps the
        // position stored earlier.
        if (isConsoleVisible()) {
            RSMMonitor.getStudioPreferences().putInt("divlocation", this.getDividerLocation());
        }
        RSMMonitor.getStudioPreferences().putBoolean("console_visible", isConsoleVisible());
    }

	/**
	 * This enables/disables this panel.
	 * 
	 * @param enabled Controls whether we enable or disable this panel.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		try
		{
			// All calls share a single try, so an exception from any one of them skips the calls
			// after it.
			super.setEnabled(enabled);
			topTab.setEnabled(enabled);
			bottomTab.setEnabled(enabled);
			logTab.setEnabled(enabled);
			searchTab.setEnabled(enabled);
			queryTab.setEnabled(enabled);
			locationPanel.setEnabled(enabled);
			documentsPanel.setEnabled(enabled);
			teamsPanel.setEnabled(enabled);
			clusterPanel.setEnabled(enabled);
			assortmentPanel.setEnabled(enabled);
			planogramPanel.setEnabled(enabled);
			merchandisePanel.setEnabled(enabled);
			tracksPanel.setEnabled(enabled);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void refresh()
	{
		// Refreshes only the search panel, unlike refreshEntireMonitor.
		searchTab.refresh(m_monitor.getServerInterface());
	}

	/**
	 * This gets the top tab panel.
	 *
	 * @return The tabbed pane containing all the tabs.
	 */
	public JTabbedPane getTopTab() {
		return this.topTab;
	}
	
	/**
	 * This is called every time the selected top tab changes.
	 *
	 * @param ce the event responsible for this behaviour
	 */
	public void stateChanged( ChangeEvent ce )
	{
		// reset the export option; it is enabled again only when a planogram is selected
		m_monitor.getXMLMenuBar().setItemsState("export",false);
		// Export stays off unless the newly selected tab is a PlanogramFilterPanel whose first
		// selected row holds an RSMPlanogram in column 0; with no row selected, rows.length is 0
		// and nothing is enabled.
		Component comp = ((JTabbedPane)ce.getSource()).getSelectedComponent();
		if (comp instanceof PlanogramFilterPanel)
		{
			PlanogramFilterPanel pfp = (PlanogramFilterPanel)comp;
			int[] rows = pfp.getTable().getSelectedRows();
			if (rows.length>0 && pfp.getTable().getValueAt(rows[0],0) instanceof RSMPlanogram)
				m_monitor.getXMLMenuBar().setItemsState("export",true);
		}
	}
}
