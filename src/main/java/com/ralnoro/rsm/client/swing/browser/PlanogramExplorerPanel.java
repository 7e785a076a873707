/*
 * Shows the planogram groups held by the server's object manager as a tree on the left of a split
 * pane, and a panel for the selected node on the right. The root's children are groups, and each
 * group carries a placeholder child until it is expanded; expanding it replaces the placeholder
 * with the group's version groups. Selecting the root, a group or another String node fetches data
 * through the object manager and swaps in a group list, a version-group panel or a planogram
 * panel. Popup-menu commands and notices of created, deleted or updated objects either rebuild the
 * whole tree or reload one node. The server, the object manager and the tree are state shared by
 * all of these paths.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.properties.POGVersionGroupPanel;
import com.ralnoro.rsm.client.swing.browser.properties.PlanogramGroupPanel;
import com.ralnoro.rsm.client.swing.browser.properties.PlanogramPanel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.ServerProperties;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.ClientFileChooser;
import com.ralnoro.visuals.common.FileTypeFilter;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>
 * Title: PlanogramExplorerPanel
 * </p>
 * <p>
 * Description: Displays the planogram groups and their version groups in a tree on the left side.
 * The panel on the right side shows the objects of the selected tree node.
 * </p>
 */
public class PlanogramExplorerPanel extends JPanel implements ActionListener, MouseListener,
        XMLCommandListener, TreeSelectionListener, TreeWillExpandListener
{

    private static final long serialVersionUID = 1L;

    /**
     * Can be null; populateTreeImmediate then leaves the tree empty, and processCommand returns
     * before dispatching any command.
     */
    private RSMServer         m_server         = null;

    private JPanel            mainPanel        = null;

    /**
     * Fallback right component, shown when the selection has nothing specific to display.
     */
    private GeneralPanel      generalPanel     = null;

    private JScrollPane       scrolledPane     = null;

    private JTree             planogramTree    = null;

    /**
     * Its right component is replaced on every selection change, and getTable inspects whichever
     * panel is currently there.
     */
    private JSplitPane        treePanel        = new JSplitPane();

    /**
     * Stays null if the menu could not be built from its XML resource; displayMenu then does
     * nothing.
     */
    protected XMLPopupMenu    treePopup        = null;

    private ResourceBundle    bundle           = ClientUtils.getClientResourceBundle();

    /**
     * Selection handling updates the status line and export menu item only when this frame is an
     * RSMMonitor.
     */
    private JFrame            parent           = null;

    /**
     * Stays null when no server was given or getObjectManager failed; every later use sits inside
     * a try block, so a failure only prints a trace.
     */
    private RSMObjectManager  rom              = null;

    /**
     * Labels the root node, and is also how the root is recognised: a String user object that
     * matches it, ignoring case, is treated as the root.
     */
    private String            topNodeString    = bundle.getString("Planograms.txt");

    public PlanogramExplorerPanel(JFrame parent, RSMServer server) throws Exception
    {

        m_server = server;
        this.parent = parent;

        // A null server is allowed here; the panel is still built, but the tree is left with just
        // the root.
        if (m_server != null)
        {
            try
            {
                rom = m_server.getObjectManager();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The widgets must exist before the model is set, because initPanel creates planogramTree.
        initPanel();
        TreeModel treeModel = new DefaultTreeModel(topNode);
        planogramTree.setModel(treeModel);
        
        InitThread it = new InitThread();
        // run is called directly rather than start, so the tree is filled on the calling thread
        // before the constructor returns.
        it.run();
    }
    
    /**
     * True while InitThread fills the tree; the renderer shows the loading icon on String nodes
     * while it is set.
     */
    private boolean m_loading=false;
    

    /**
     * Only its run method is used, either called directly or queued with invokeLater, so it never
     * runs as a separate thread.
     */
    public class InitThread extends Thread
    {
    	public void run()
    	{
            m_loading = true;
    		try{
				// The tree is enabled first; if that throws, it is disabled and the repopulation
				// is skipped.
				planogramTree.setEnabled(true);
    		}
    		catch (Exception e){
    			e.printStackTrace();
    			planogramTree.setEnabled(false);
    			return;
    		}

    	        // populate the tree hierarchy with planogram groups on the left panel and
    	        // keep the previously selected row selected
    	        int pos = planogramTree.getLeadSelectionRow();
    	        populateTreeImmediate();
    	        // The row index is restored, not the node. It overrides the root selection made by
    	        // populateTreeImmediate, so if row 2 was selected before, row 2 is selected
    	        // afterwards even when a group was added above it.
    	        if (pos != -1)
    	        {
    	            TreePath tp = planogramTree.getPathForRow(pos);
    	            planogramTree.setSelectionPath(tp);
    	        }
                m_loading=false;
    	}
    }


    /**
     * Get the split pane holding the tree and the properties panel.
     * 
     * @return JSplitPane The tree panel.
     */
    public JSplitPane getTreePanel()
    {
        return treePanel;
    }

    /**
     * Builds the tree, scroll pane and split pane, registers this panel as selection, expansion
     * and mouse listener, then installs the renderer and the popup menu.
     */
    private void initPanel() throws Exception
    {

        mainPanel = this;

        // create a tree with default nodes
        planogramTree = new JTree();

        scrolledPane = new JScrollPane(planogramTree);

        treePanel.setLeftComponent(scrolledPane);
        generalPanel = new GeneralPanel();
        treePanel.setRightComponent(generalPanel);
        Border emptyBorder = BorderFactory.createEtchedBorder();
        treePanel.setBorder(emptyBorder);

        layoutWidgets();

        planogramTree.addTreeSelectionListener(this);
        planogramTree.addTreeWillExpandListener(this);

        planogramTree.addMouseListener(this);

        try
        {
            MyRenderer renderer = new MyRenderer();
            // If the renderer cannot be created, the failure is swallowed and the default renderer
            // stays in place.
            planogramTree.setCellRenderer(renderer);
        }
        catch (Exception e)
        {
        }

        try
        {

            // The menu is read from an XML resource on the classpath; on failure treePopup stays
            // null and right-click menus are disabled.
            treePopup = MuteXMLPopupMenu.create("com/ralnoro/rsm/client/swing/res/RSMObjectPopupMenu.xml",
                    "com/ralnoro/rsm/client/swing/res/", "com/ralnoro/rsm/client/swing/res/",
                    0);

            treePopup.addCommandListener(this);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Minimum widths keep the tree pane at least 300 pixels wide when the split pane is
        // dragged.
        scrolledPane.setMinimumSize(new Dimension(300, 25));
        setMinimumSize(new Dimension(325, 25));
    }

    /**
     * Empties the root and installs a fresh model, so the tree shows only the root node until the
     * next population.
     */
    public void clear()
    {
        topNode.removeAllChildren();
        TreeModel treeModel = new DefaultTreeModel(topNode);
        planogramTree.setModel(treeModel);
    }

    /**
     * Puts the split pane into a single grid cell that fills both directions, so it takes the
     * whole panel apart from a 5-pixel inset.
     */
    protected void layoutWidgets()
    {

        GridBagConstraints c = new GridBagConstraints();
        int row = 0;
        c.weightx = 1.0;
        row = 0;
        mainPanel.setLayout(new GridBagLayout());

        row++;
        c.weightx = 1000.0;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5);
        mainPanel.add(treePanel, c);

    }

    /**
     * Process button push.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Every ActionEvent reaching this panel only shows a warning.
        JOptionPane.showMessageDialog(this, "Not implemented yet.", Utils.warningString(),
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * The cursor is reset first, then set to the wait cursor or back to null, depending on busy.
     */
    public void setBusy(boolean busy)
    {

        Cursor c = null;
        Utils.setCursor(this, c);
        if (busy)
        {
            c = new Cursor(Cursor.WAIT_CURSOR);
        }
        else
        {
            c = null;
        }
        Utils.setCursor(this, c);
    }

    // //////////////////////////////////////////////////////////
    // ListSelectionListener
    // List selection events are ignored.
    // //////////////////////////////////////////////////////////
    public void valueChanged(ListSelectionEvent e)
    {
        return;
    }

    /**
     * Field initialisers run in source order, so topNodeString is already set by the time this
     * node is created with it.
     */
    protected DefaultMutableTreeNode topNode     = new DefaultMutableTreeNode(topNodeString);
    protected DefaultMutableTreeNode loadingNode = new DefaultMutableTreeNode(bundle.getString("Loading.txt"));

    /**
     * Replaces the server and fetches a new object manager; if that throws, the previous object
     * manager is kept.
     */
    public void refresh(RSMServer server)
    {
        m_server = server;
        try
        {
            rom = m_server.getObjectManager();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        InitThread it = new InitThread();
        // Unlike the constructor, this queues the population on the event dispatch thread, so
        // refresh returns before the tree has been repopulated.
        SwingUtilities.invokeLater(it);
    }

    /**
     * Fetches all planogram groups, sorts them, and rebuilds the tree under the reused root.
     * Errors are printed and leave whatever the tree held before.
     */
    protected void populateTreeImmediate()
    {
    	if (m_server == null)
        {
            return;
        }

        try
        {
            Vector objs = null;
            int rootType = RSMConstants.PLANOGRAM_GROUP;
            // Fetching and sorting happen before the root is cleared, so a failed fetch leaves the
            // old tree untouched.
            objs = rom.getObjects(rootType);
            // The sort relies on the natural ordering of the returned objects.
            Collections.sort(objs);
            if (topNode != null)
            {
                topNode.removeAllChildren();
            }
            TreeModel treeModel = new DefaultTreeModel(topNode);
            // A new model is installed so that the JTree drops its cached rows for the removed
            // children.
            planogramTree.setModel(treeModel);
            if (objs != null)
            {
                recursePopulate(rom, topNode, objs);
            }
            // Only the root opens; groups keep their placeholders and stay collapsed, so no
            // version groups are fetched at load time.
            expandAll(planogramTree, true);

            // select the top element inthe tree.
            TreePath tp = new TreePath(topNode.getPath());
            // Selecting the root fires valueChanged, which shows the full group list on the right.
            planogramTree.setSelectionPath(tp);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds a single level only: each object in objs becomes one child of node, and nothing below
     * it is fetched here.
     */
    private void recursePopulate(RSMObjectManager rom, DefaultMutableTreeNode node, Vector objs)
    {
        if (objs == null)
        {
            return;
        } // for all current level objects
        for (int i = 0; i < objs.size(); i++)
        {
            // for each object, add node
            RSMObject rsmObj = (RSMObject) objs.get(i);
            // a dummy child makes the node expandable; it is replaced on expansion
            DefaultMutableTreeNode rsmObjNode = new DefaultMutableTreeNode(rsmObj);
            // The placeholder is the plain string "dummy", which the expansion and expandAll
            // helpers use to recognise unloaded nodes.
            DefaultMutableTreeNode dummy = new DefaultMutableTreeNode("dummy");
            rsmObjNode.add(dummy);
            node.add(rsmObjNode);
        }
    }

    /* Expands the tree from the root, leaving nodes with dummy stubs collapsed. */
    public void expandAll(JTree tree, boolean expand)
    {
        TreeNode root = (TreeNode) tree.getModel().getRoot();
        MonitorUtils.expandAllExceptDummyStubs(tree, new TreePath(root), expand);
    }

    // //////////////////////////////////////////////////////////
    // TreeSelectionListener
    // //////////////////////////////////////////////////////////
    /**
     * When a node is selected, the right panel is populated with the objects of that node.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        Object o = null;
        TreeSelectionModel tsm = planogramTree.getSelectionModel();
        if (tsm != null)
        {
            TreePath tsp = tsm.getSelectionPath();
            if (tsp != null)
            {
                o = tsp.getLastPathComponent();
            }
        }

        if (o != null)
        {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) o;
            Object uo = n.getUserObject();
            if (uo instanceof RSMObject)	
            {
            	if (parent instanceof RSMMonitor){
	               RSMMonitor moni=(RSMMonitor)parent;
	               moni.getStatusLine().setText("");
	               String tname = ClientUtils.formatMessage("AColonB.fmt.txt", ((RSMObject) uo).getDisplayTypeName(),
	                       ((RSMObject) uo).toString());
	               moni.getStatusLine().setText(tname);
	               // No export is offered while a tree object is selected.
	               moni.getXMLMenuBar().setItemsState("export", false);      
            }
                if (((RSMObject) uo).getType() == RSMConstants.PLANOGRAM_GROUP)
                {

                    // Starts as an empty vector, so a failed fetch still shows a version-group
                    // panel, just with no entries.
                    Vector childrens = new Vector();
                    try
                    {
                        childrens = rom.getPOGVersionGroups((RSMPlanogramGroup) uo);
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }

                    // Returns so that the group panel is not overwritten by the general panel at
                    // the end.
                    POGVersionGroupPanel pp = new POGVersionGroupPanel(m_server, childrens);
                    treePanel.setRightComponent(pp);
                    return;
                }
            }
            else if (uo instanceof String)
            {

                if (uo.toString()
                        .equalsIgnoreCase(topNodeString))
                {
                	if (parent instanceof RSMMonitor){
                		RSMMonitor moni=(RSMMonitor)parent;
                		moni.getStatusLine().setText("");

                	}
                    Vector objs = null;
                    int rootType = RSMConstants.PLANOGRAM_GROUP;
                    try
                    {
                        // If this fetch fails, objs stays null and is passed to the group panel as
                        // it is.
                        objs = rom.getObjects(rootType);
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }

                    PlanogramGroupPanel pogP = new PlanogramGroupPanel(parent, m_server, objs);
                    treePanel.setRightComponent(pogP);
                    return;
                }

             // Any String node other than the root is treated as a version group name and leads to
             // the planograms of that version group.
             updatePlanogramsPanel(n);
                return;
            }
        }
        // if we get here -> there is noting to show in right panel so
        // show empty panel
        treePanel.setRightComponent(generalPanel);
    }

    /**
     * Shows the planograms whose id matches the node's name. The node must sit directly under a
     * group node: without a parent, or under the root, it returns early and leaves the right panel
     * as it was.
     */
    public void updatePlanogramsPanel(DefaultMutableTreeNode n)
    {

        Object uo = n.getUserObject();
       
        if (parent instanceof RSMMonitor){
           RSMMonitor moni=(RSMMonitor)parent;
           moni.getStatusLine().setText("");
           String tname = ClientUtils.formatMessage("PlanogramVersionGroup.fmt.txt", uo.toString());
           moni.getStatusLine().setText(tname);
           moni.getXMLMenuBar().setItemsState("export", false);
        }
       
        DefaultMutableTreeNode pogGroupNode = (DefaultMutableTreeNode) n.getParent();

        if (pogGroupNode == null)
        {
            return;
        }

        if (pogGroupNode.getUserObject() instanceof String)
        {
            return;
        }
        // By this point the parent holds a non-String user object, which is taken to be the owning
        // group.
        RSMPlanogramGroup g = (RSMPlanogramGroup) pogGroupNode.getUserObject();

        try
        {

            RSMObjectStream os = null;
            // Builds a filter on the node name, escaped for quotes; for a version group named X
            // the filter reads @id='X'.
            os = rom.getPOGStream(g, "@id='" + RSMUtils.sqlEscape(uo.toString()) + "'", null);

            Vector objs = new Vector();
            // Reads the stream in blocks requested 1000 at a time until it returns null, and
            // gathers every object into one vector.
            Vector l = os.getNextObjectBlock(1000);

            while (l != null)
            {
                for (int i = 0; i < l.size(); i++)
                {
                    // for each object, add node
                    RSMObject rsmObj = (RSMObject) l.get(i);
                    objs.add(rsmObj);
                }
                l = os.getNextObjectBlock(1000);
            }

            PlanogramPanel pogP = new PlanogramPanel(parent, m_server, objs);
            treePanel.setRightComponent(pogP);

            return;
        }
        catch (Exception exc)
        {
            // On failure the right panel keeps whatever it showed before.
            exc.printStackTrace();
        }

    }

    public void treeWillExpand(TreeExpansionEvent e)
    {
        // The wait cursor covers the server call made when a placeholder is replaced.
        setBusy(true);
        TreePath tp = e.getPath();
        if (tp == null)
        {
            return;
        }
        DefaultMutableTreeNode lastPath = (DefaultMutableTreeNode) tp.getLastPathComponent();
        // Only nodes still holding their placeholder are loaded, so each group is fetched the
        // first time it opens.
        if (MonitorUtils.isDummyNodeParent(lastPath))
        {
            replaceDummyChild(lastPath);
        }
        setBusy(false);
    }

    /**
     * Called just before expansion, so the children it adds appear as the node opens.
     */
    public void replaceDummyChild(DefaultMutableTreeNode dummyParent)
    { // the tree is populated dynamically
        // The dummy of a type 50 node is removed only once getPOGVersionGroups returns, so a
        // failed call leaves it for the next expand. Other nodes are left with no children.
        Object uo = dummyParent.getUserObject();
        if (!(uo instanceof RSMObject) || ((RSMObject) uo).getType() != RSMConstants.PLANOGRAM_GROUP)
        {
            dummyParent.removeAllChildren();
        }
        if (uo instanceof RSMObject)
        {
            RSMObject ro = (RSMObject) uo;

            // Planogram nodes end up with no children at all.
            if (ro.getType() == RSMConstants.PLANOGRAM)
            {
                return;
            }
            if (ro.getType() == RSMConstants.PLANOGRAM_GROUP)
            {
                try
                {

                    Vector childrens = rom.getPOGVersionGroups((RSMPlanogramGroup) ro);
                    dummyParent.removeAllChildren();
                    // The new children get no placeholder, so they are leaves and never trigger
                    // another load.
                    for (int i = 0; i < childrens.size(); i++)
                    {
                        // for each object, add node
                        DefaultMutableTreeNode rsmObjNode = new DefaultMutableTreeNode(childrens.get(i));
                        dummyParent.add(rsmObjNode);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else if (uo instanceof String)
        {

        }
    }

    /**
     * Writes the collapsing object's type and name to the status line; the expansion state itself
     * is left alone.
     */
    public void treeWillCollapse(TreeExpansionEvent e)
    {

        TreePath tp = e.getPath();
        if (tp == null)
        {
            return;
        }
        DefaultMutableTreeNode lastPath = (DefaultMutableTreeNode) tp.getLastPathComponent();
        if (lastPath != null)
        {
            if (lastPath.getUserObject() instanceof RSMObject)
            {
                RSMObject uo = (RSMObject) lastPath.getUserObject();
                ((RSMMonitor) parent).getStatusLine().setText("");
                String tname = ClientUtils.formatMessage("AColonB.fmt.txt", uo.getDisplayTypeName(), uo.getName());
                ((RSMMonitor) parent).getStatusLine().setText(tname);
            }
        }
    }

    // //////////////////////////////////////
    // / ICON Renderer
    // //////////////////////////////////////
    class MyRenderer extends DefaultTreeCellRenderer
    {

        private static final long serialVersionUID = 1L;

        /**
         * Declares an exception, which initPanel catches.
         */
        public MyRenderer() throws Exception
        {
            super();
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus)
        {

            // The superclass sets up text and colours first; the icons set below replace its
            // default ones.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (node.getUserObject() instanceof String)
            {
            	if (m_loading)
            	{
            		setDisabledIcon(ClientUtils.getLoadingIcon());
            		// Both the normal and the disabled icon are set, so a disabled tree still
            		// shows the same image.
            		setIcon(ClientUtils.getLoadingIcon());
            	}
            	else
            	{
                if (expanded)
                {
                    setDisabledIcon(ClientUtils.getOpenFolderIcon());
                    setIcon(ClientUtils.getOpenFolderIcon());
                }
                else
                {
                    setDisabledIcon(ClientUtils.getFolderIcon());
                    setIcon(ClientUtils.getFolderIcon());
                }
            }
            }
            else
            {
                Object uo = node.getUserObject();
                if (uo instanceof RSMObject)
                {
                    if (uo instanceof RSMPlanogramGroup && expanded)
                    {
                        setDisabledIcon(ClientUtils.getOpenFolderIcon());
                        setIcon(ClientUtils.getOpenFolderIcon());
                    }
                    else
                    {
                        RSMObject ro = (RSMObject) uo;
                        setDisabledIcon(ClientUtils.getRSMObjectIcon(ro));
                        setIcon(ClientUtils.getRSMObjectIcon(ro));
                    }
                }
                else
                {
                    // Only the normal icon is cleared here; the disabled icon keeps its current
                    // value.
                    setIcon(null);
                }
            }
            return this;
        }
    }
    public void mouseClicked(MouseEvent e)
    {}

    public void mouseEntered(MouseEvent e)
    {}

    public void mousePressed(MouseEvent e)
    {
        // The popup trigger is checked both on press and on release because platforms differ in
        // which of the two events carries it.
        if (e.isPopupTrigger())
        {
            displayMenu(e);
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            displayMenu(e);
        }
    }

    public void mouseExited(MouseEvent e)
    {}

    /**
     * Prepares and shows the context menu. Item states are set on every call, because the same
     * menu instance is reused for all nodes.
     */
    public void displayMenu(MouseEvent e)
    {

        if (treePopup == null)
        {
            return;
        }
        if (!planogramTree.isEnabled()){
        	return;
        }
 
        // The rename menu item is hidden in this panel.
        treePopup.setItemsVisible("rename", false);

        // The SAS Reporting menu item is only enabled for the reporting auth level.
        try
        {
            // If the auth level cannot be read, the reporting item keeps its previous state.
            int authLevel =m_server.getAuthLevel();

            if (authLevel!=RSMConstants.AUTH_LEVEL4)
            {
               treePopup.setItemsState("sas_reporting", false);
            }
            else{
            	treePopup.setItemsState("sas_reporting", true);
            }	
        }
        catch (Exception ex){
        	ex.printStackTrace();
        }	

        // select the tree node and display menu.
        // ----------
        JTree tree = (JTree) e.getComponent();
        // A right-click on a row selects it first, so the menu and processCommand act on that
        // node; a click on empty space keeps the existing selection.
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        int selRow = tree.getRowForLocation(e.getX(), e.getY());
        if (selRow != -1)
        {
            tree.setSelectionRow(selRow);
        }

        path = tree.getSelectionPath();
        DefaultMutableTreeNode cn;
        Object o = null;
        if (path != null)
        {
            cn = (DefaultMutableTreeNode) path.getLastPathComponent();
            o = cn.getUserObject();
            MonitorUtils.setMenuItemStatesForObject(treePopup, m_server, o);
        }

        // Set after the per-object states from MonitorUtils, so these two items always follow this
        // rule: groups allow import but not new, and every other node the reverse.
        if (o instanceof RSMPlanogramGroup)
        {
            treePopup.setItemsState("new", false);
            treePopup.setItemsState("import", true);
        }
        else
        {
            treePopup.setItemsState("new", true);
            treePopup.setItemsState("import", false);
        }

        // The menu appears only for the root or an RSMObject; version-group names and an empty
        // selection get no menu.
        if( ((o instanceof String) && o.toString().equalsIgnoreCase(topNodeString)) || (o instanceof RSMObject))
        treePopup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Process a tool bar button event.
     */
    public void processCommand(XMLCommandEvent e)
    {

        Object rsmObject = null;
        TreePath tsp = null;
        Object o = null;
        TreeSelectionModel tsm = planogramTree.getSelectionModel();
        if (tsm != null)
        {
            tsp = tsm.getSelectionPath();
            if (tsp != null)
            {
                o = tsp.getLastPathComponent();
            }
        }

        if (o != null)
        {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) o;
            Object uo = n.getUserObject();
            if (uo instanceof RSMObject)
            {
                rsmObject = (RSMObject) uo;
            }
            else
            {
                rsmObject = uo.toString();
            }
        }
        if (m_server == null)
        {
            return;
        }

        // Commands whose action command is _alert_ skip the local import handling and go straight
        // to ActionHandler.
        if (!e.getActionCommand().equalsIgnoreCase("_alert_"))
        {
            if (e.getCommand().equals("_p_import_"))
            {
                try
                {
                    JFileChooser chooser = new ClientFileChooser(parent);
                    chooser.setDialogTitle(bundle.getString("ImportPlanogram.txt"));

                    FileTypeFilter psafilter = new FileTypeFilter("psa");
                    FileTypeFilter pgmlfilter = new FileTypeFilter("pgmx");
                    FileTypeFilter xmlfilter = new FileTypeFilter("xml");
                    FileTypeFilter mmxfilter = new FileTypeFilter("mmx");

                    // The all-files option is removed, so only the four listed extensions can be
                    // picked, and several files may be chosen at once.
                    chooser.setAcceptAllFileFilterUsed(false);
                    chooser.addChoosableFileFilter(mmxfilter);
                    chooser.addChoosableFileFilter(xmlfilter);
                    chooser.addChoosableFileFilter(psafilter);
                    chooser.addChoosableFileFilter(pgmlfilter);
                    chooser.setMultiSelectionEnabled(true);

                    int btn = chooser.showOpenDialog(parent);
                    if (btn == JFileChooser.APPROVE_OPTION)
                    {
                        File[] files = chooser.getSelectedFiles();

                        String title = bundle.getString("ImportingPlanogram.txt");
                        String msg = bundle.getString("ImportingPlanogram.txt");

                        ProgressDialog m_OpRequestUI = new ProgressDialog(parent, msg);
                        m_OpRequestUI.setMessagePreferredSize(new Dimension(300, 40));
                        m_OpRequestUI.setTitle(title);
                        m_OpRequestUI.setDelayBeforeProgressCancelDialog(0);
                        Object[] plist = new Object[1];
                        plist[0] = (Object) m_OpRequestUI;

                        // Both flags default to false when the server does not define them;
                        // Boolean.valueOf gives true only for the text true, in any case.
                        Properties server_props = ServerProperties.getProperties(m_server);
                        boolean bUpdateDims = Boolean.valueOf(
                                server_props.getProperty("rsm.transporter.UpdateProductDimensions", "false"))
                                .booleanValue();
                        boolean bCreateFixtMasts = Boolean.valueOf(
                                server_props.getProperty("rsm.transporter.CreateFixtureMasters", "false"))
                                .booleanValue();

                        // Get the Planogram Group moniker if it is selected.
                        String strGroup = "";
                        // The group moniker is passed on only when a group is selected; otherwise
                        // the helper receives an empty string.
                        if (rsmObject instanceof RSMPlanogramGroup)
                        {
                            RSMPlanogramGroup group = (RSMPlanogramGroup) rsmObject;
                            strGroup = group.getMoniker();
                        }

                        RSMMonitor mon = (RSMMonitor) parent;
                        // ImportHelper is an inner class of RSMMonitor, so it is created through
                        // the monitor instance that parent holds.
                        RSMMonitor.ImportHelper ih = mon.new ImportHelper(parent, files);
                        ih.setUpdateDims(bUpdateDims);
                        ih.setCreateFixtMasts(bCreateFixtMasts);
                        ih.setPlanogramGroup(strGroup);

                        // Hands the helper, the method name importPOG and a one-element argument
                        // array holding the dialog itself to the progress dialog.
                        m_OpRequestUI.exec(ih, "importPOG", plist);

                    }
                }
                catch (Exception exception)
                {
                    // Failures are shown in a dialog; the command is still passed to ActionHandler
                    // afterwards.
                    ClientUtils.postExceptionDialog(parent, exception);
                }
            }
        }

        ActionHandler.doCommand(e, m_server, ClientUtils.getParentFrame(this), rsmObject, tsp);
    }
    
    /**
     * Keeps the tree in step with the panel, which also makes displayMenu refuse to open on a
     * disabled panel.
     */
    public void setEnabled(boolean enabled){
    	super.setEnabled(enabled);
    	planogramTree.setEnabled(enabled);
    }

    /**
     * A new planogram only rebuilds the right panel, a new group rebuilds the whole tree, and any
     * other object reloads the tree node of its parent.
     */
    public void onNewObject(RSMObject o)
    {
        try
        {
            switch (o.getType())
            {
                case RSMConstants.PLANOGRAM:
                    valueChanged((TreeSelectionEvent) null);
                    break;

                case RSMConstants.PLANOGRAM_GROUP:
                    refresh(m_server);
                    break;

                default:
                    {
                        // The parent is looked up through the server's current object manager, and
                        // the search for its node starts at the root.
                        RSMObject p = m_server.getObjectManager().getParentObject(o);
                        updateObject(p, topNode);
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handled the same way as a new object, by type: the right panel, the whole tree, or the
     * parent's node.
     */
    public void onDeleteObject(RSMObject o)
    {
        try
        {
            switch (o.getType())
            {
                case RSMConstants.PLANOGRAM:
                    valueChanged((TreeSelectionEvent) null);
                    break;

                case RSMConstants.PLANOGRAM_GROUP:
                    refresh(m_server);
                    break;

                default:
                    {
                        RSMObject p = m_server.getObjectManager().getParentObject(o);
                        updateObject(p, topNode);
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Whatever the destination group, the whole tree is rebuilt.
     */
    public void onGroupUpdate(RSMPlanogramGroup destination, Vector planograms)
    {
        if (planograms.size()>0){
        RSMPlanogram p=(RSMPlanogram) planograms.get(0);
        String g=p.getPlanogramGroup();
        }
        refresh(m_server);
    }

    /**
     * For an updated planogram the reaction depends on the selection: a selected group is reloaded
     * and the tree is also refreshed, a selected version group only reloads its planogram panel,
     * and anything else triggers a full refresh.
     */
    public void onUpdateObject(RSMObject o)
    {
        try
        {
            switch (o.getType())
            {
                case RSMConstants.PLANOGRAM:
                    {
                        Object o2 = null;
                        TreeSelectionModel tsm = planogramTree.getSelectionModel();
                        if (tsm != null)
                        {
                            TreePath tsp = tsm.getSelectionPath();
                            if (tsp != null)
                            {
                                o2 = tsp.getLastPathComponent();
                            }

                            if (o2 != null)
                            {
                            	
                                DefaultMutableTreeNode n = (DefaultMutableTreeNode) o2;
                                Object uo = n.getUserObject();
                                if (uo instanceof RSMObject)
                             	
                                {
                                   
                                	RSMObject rsmObject = (RSMObject) uo;
                                    if (rsmObject.getType()==RSMConstants.PLANOGRAM_GROUP)
                                    {
                                      updateObject(rsmObject, n);
                                    }	
                                    
              
                                }
                                
                                else
                                {
                                    if ( (uo instanceof String) && (!uo.toString().equalsIgnoreCase(topNodeString)) )
                                    {
                                        updatePlanogramsPanel(n);
                                        // Leaves the switch, so the full refresh below is skipped
                                        // and the tree is kept as it is.
                                        break;
                                    }
                                }
                            }
                        }
                        refresh(m_server);
                    }
                    break;

                case RSMConstants.PLANOGRAM_GROUP:
                    refresh(m_server);
                    break;

                default:
                    {
                        RSMObject p = m_server.getObjectManager().getParentObject(o);
                        updateObject(p, topNode);
                    }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Queued on the event dispatch thread by updateObject; it is not started as a separate thread.
     */
    private class UpdateNodeThread extends Thread
    {
        DefaultMutableTreeNode m_node;

        RSMObject              m_uo;

        public UpdateNodeThread(DefaultMutableTreeNode n, RSMObject uo)
        {
            m_node = n;
            m_uo = uo;
        }

        /**
         * Swaps in the fresh object and resets the node to an unloaded state. If the node was
         * open, reopening it fetches its children again, and the right panel is then rebuilt for
         * the current selection.
         */
        public void run()
        {
            try
            {
                TreePath tp = new TreePath(m_node.getPath());
                boolean expanded = planogramTree.isExpanded(tp);
                // Collapsing before the children are removed stops the tree from keeping rows for
                // nodes that are about to disappear.
                planogramTree.collapsePath(tp);
                DefaultTreeModel model = (DefaultTreeModel) planogramTree.getModel();
                m_node.setUserObject(m_uo);

                // remove all children from the item being expanded
                m_node.removeAllChildren();

                // put a placeholder [dummy node]
                // onwards so we don't go needlessly loading tree
                // nodes we never visit.
                DefaultMutableTreeNode dummy = new DefaultMutableTreeNode("dummy");
                m_node.add(dummy);

                // Reload tells the model that the subtree changed, so the tree drops its cached
                // rows under this node.
                model.reload(m_node);
                if (expanded)
                {
                    // Expanding again fires treeWillExpand, which replaces the new placeholder
                    // with freshly fetched version groups.
                    planogramTree.expandPath(new TreePath(m_node.getPath()));
                }
                valueChanged((TreeSelectionEvent) null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Depth-first search from n for the node whose object has the same moniker as o, ignoring
     * case. The first match is queued for reloading and true stops the search; a null o or no
     * match returns false.
     */
    private boolean updateObject(RSMObject o, DefaultMutableTreeNode n)
    {
        if (o == null)
        {
            return false;
        }

        Object uo = n.getUserObject();
        // The root, placeholders and version-group names hold Strings, so only nodes holding an
        // RSMObject can match; the search goes on into their children.
        if (uo instanceof RSMObject)
        {
            RSMObject pc = (RSMObject) uo;
            if (pc.getMoniker().equalsIgnoreCase(o.getMoniker()))
            {
                SwingUtilities.invokeLater(new UpdateNodeThread(n, o));
                return true;
            }
        }

        int size = n.getChildCount();
        for (int i = 0; i < size; i++)
        {
            DefaultMutableTreeNode cn = (DefaultMutableTreeNode) n.getChildAt(i);
            if (updateObject(o, cn))
            {
                return true;
            }
        }

        return false;
    }

	/**
	 * Returns a table only while a group is selected, because only then is the right side a
	 * version-group panel; otherwise it returns null.
	 */
	public JTable getTable() {
		Object o=getTreePanel().getRightComponent();
		if (o instanceof POGVersionGroupPanel){
			POGVersionGroupPanel pp=(POGVersionGroupPanel)o;
			return pp.getTable();
		}
		return null;
	}
}
