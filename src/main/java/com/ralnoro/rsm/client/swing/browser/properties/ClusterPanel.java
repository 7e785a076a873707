package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ActionHandler;
import com.ralnoro.rsm.client.swing.browser.GeneralPanel;
import com.ralnoro.rsm.client.swing.browser.MonitorUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectsPanel;
import com.ralnoro.rsm.client.swing.browser.RSMMonitor;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.BorderLayout;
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
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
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
 * Main UI for monitoring RSM for a Cluster (the Clusters part).
 */
public class ClusterPanel extends JPanel implements ActionListener, MouseListener, XMLCommandListener, TreeSelectionListener, TreeWillExpandListener
{
	private static final long			serialVersionUID		= 1L;

	private RSMServer					m_server				= null;

	private JPanel						mainPanel				= null;

	private GeneralPanel				generalPanel			= null;

	private JScrollPane					scrolledPane			= null;

	private JTree						clusterTree				= null;

	private JSplitPane					treePanel				= new JSplitPane();

	protected XMLPopupMenu				treePopup				= null;

	private RSMLocationObject			rootRsmObject			= null;

	private ResourceBundle				bundle					= ClientUtils.getClientResourceBundle();

	private JFrame						parent					= null;

	/**
	 * Create a new Cluster panel for the parent frame and server.
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 */
	public ClusterPanel(JFrame parent, RSMServer server) throws Exception
	{
		// The no-root constructor adds only the split pane laid out by layoutWidgets. topNode is
		// already built here, because field initializers run before the constructor body.
		m_server = server;
		this.parent = parent;
		initPanel();

		TreeModel treeModel = new DefaultTreeModel(topNode);
		clusterTree.setModel(treeModel);
		// run() is called directly, so loading happens on the calling thread and finishes before
		// the constructor returns. refresh() queues it on the event thread instead.
		InitThread it = new InitThread();
		it.run();
	}

	/**
	 * Create a new Cluster panel for the parent frame, server, and a root folder to display from.
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 * @param rootRsmObject -
	 *            the root folder to display from.
	 */
	public ClusterPanel(JFrame parent, RSMServer server, RSMLocationObject rootRsmObject) throws Exception
	{
		m_server = server;
		this.parent = parent;
		this.rootRsmObject = rootRsmObject;
		initPanel();
		// Adding scrolledPane here takes it out of the split pane, since a Swing component has
		// only one parent. This panel then shows the bare tree in the centre.
		this.setLayout(new BorderLayout());
		this.add(scrolledPane, BorderLayout.CENTER);
		TreeModel treeModel = new DefaultTreeModel(topNode);
		clusterTree.setModel(treeModel);

		InitThread it = new InitThread();
		it.run();
	}

	private boolean	m_loading	= false;

	/**
	 * Reloads the top level of the tree. While it runs, m_loading makes the renderer draw the
	 * loading icon on String nodes.
	 */
	public class InitThread extends Thread
	{
		public void run()
		{
			m_loading = true;

			try
			{
				clusterTree.setEnabled(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				clusterTree.setEnabled(false);
				return;
			}

			// remember selected position (Store row number NOT Object)
			int pos = clusterTree.getLeadSelectionRow();

			// Load children
			populateTreeImmediate();

			// Restore selected position
			if (pos != -1)
			{
				TreePath tp = clusterTree.getPathForRow(pos);
				clusterTree.setSelectionPath(tp);
			}

			m_loading = false;
		}
	}

	/**
	 * Initialize the panel
	 * 
	 * @exception Exception
	 */
	private void initPanel() throws Exception
	{
		mainPanel = this;
		clusterTree = new JTree();
		scrolledPane = new JScrollPane(clusterTree);
		treePanel.setLeftComponent(scrolledPane);
		generalPanel = new GeneralPanel();
		treePanel.setRightComponent(generalPanel);
		Border emptyBorder = BorderFactory.createEtchedBorder();
		treePanel.setBorder(emptyBorder);

		layoutWidgets();

		clusterTree.addTreeSelectionListener(this);
		clusterTree.addTreeWillExpandListener(this);
		clusterTree.addMouseListener(this);

		try
		{
			// If the renderer cannot be built, the tree keeps its default renderer.
			MyRenderer renderer = new MyRenderer();
			clusterTree.setCellRenderer(renderer);
		}
		catch (Exception e)
		{}

		try
		{
			// On failure treePopup stays null and displayMenu does nothing.
			treePopup = MuteXMLPopupMenu.create("com/ralnoro/rsm/client/swing/res/RSMObjectPopupMenu.xml", "com/ralnoro/rsm/client/swing/res/",
				"com/ralnoro/rsm/client/swing/res/", 0);
			treePopup.addCommandListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		scrolledPane.setMinimumSize(new Dimension(300, 25));
		this.setMinimumSize(new Dimension(325, 25));
	}

	/**
	 * Clear the information in the node.
	 */
	public void clear()
	{
		// recreate the root node and empty the tree.

		if (rootRsmObject != null) topNode = new DefaultMutableTreeNode(rootRsmObject);

		topNode.removeAllChildren();
		TreeModel treeModel = new DefaultTreeModel(topNode);
		clusterTree.setModel(treeModel);
	}

	/**
	 * Lay out the split pane holding the tree and the detail panel.
	 */
	protected void layoutWidgets()
	{
		// One cell holding the split pane, stretched in both directions with a 5-pixel margin.
		GridBagConstraints c = new GridBagConstraints();
		int row = 0;
		c.weightx = 1.0;
		row = 0;

		mainPanel.setLayout(new GridBagLayout());
		row++;
		c.weightx = 1000;

		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		mainPanel.add(treePanel, c);
	}

	/**
	 * Method actionPerformed
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
	{
		JOptionPane.showMessageDialog(this, "Not implemented yet.", Utils.warningString(), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Change cursor to the busy cursor while the app is busy.
	 * 
	 * @param busy -
	 *            busy state.
	 */
	public void setBusy(boolean busy)
	{
		Cursor c = null;
		Utils.setCursor(this, c);

		if (busy)
			c = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
		else
			c = null;

		Utils.setCursor(this, c);
	}

	/**
	 * Method valueChanged
	 * 
	 * @param e
	 */
	public void valueChanged(ListSelectionEvent e)
	{}

	/**
	 * Default node for the root of the tree.
	 */
	protected DefaultMutableTreeNode	topNode			= new DefaultMutableTreeNode(bundle.getString("Clusters.txt"));

	protected DefaultMutableTreeNode	loadingNode		= new DefaultMutableTreeNode(bundle.getString("Loading.txt"));

	/**
	 * Refresh the display from the server.
	 * 
	 * @param server
	 */
	public void refresh(RSMServer server)
	{
		m_server = server;

		InitThread it = new InitThread();
		try
		{
			SwingUtilities.invokeLater(it);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Repopulate the tree by requesting information from the server. Upper level nodes are populated with the real data, but the next level is populated with a dummy node so that a '+'
	 * icon appears next to the nodes with children. If the user chooses to expand the node, a real retrieval to server is performed to get the information.
	 */
	protected void populateTreeImmediate()
	{
		if (m_server == null) return;
		try
		{
			// vector of children
			RSMObjectManager rom = m_server.getObjectManager();
			// repopulate the tree to get the appropriate data
			Vector objs = null;
			if (rootRsmObject != null)
			{
				objs = rom.getChildObjects(rootRsmObject);
			}
			else
			{
				// Without a root folder, the top level is every object of type 44.
				int rootType = RSMConstants.CLUSTER_SET;
				objs = rom.getObjects(rootType);
			}

			// makes sure the old nodes are removed.
			if (topNode != null) topNode.removeAllChildren();
			// With a root folder, a fresh node for it replaces topNode, so earlier references to
			// topNode no longer point into the tree.
			if (rootRsmObject != null) topNode = new DefaultMutableTreeNode(rootRsmObject);

			// Make a tree list with the root node as topNode.
			TreeModel treeModel = new DefaultTreeModel(topNode);
			clusterTree.setModel(treeModel);

			// Recurse and Populate
			if (objs != null) recursePopulate(rom, topNode, objs);

			// Dummy stubs stay collapsed, so this triggers no server fetches.
			expandAll(clusterTree, true);

			// Selecting the root fires valueChanged, which fills the right pane.
			TreePath tp = new TreePath(topNode.getPath());
			clusterTree.setSelectionPath(tp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Populate the tree with nodes based on the vector of objs (RSMObject) passed in.
	 */
	private void recursePopulate(RSMObjectManager rom, DefaultMutableTreeNode node, Vector objs)
	{
		if (objs == null) return;
		for (int i = 0; i < objs.size(); i++)
		{
			RSMObject rsmObj = (RSMObject) objs.get(i);

			DefaultMutableTreeNode rsmObjNode = new DefaultMutableTreeNode(rsmObj);

			// Add dummy node to indicate another level it so that we display a '+' icon next to
			// the node in UI, but the node is not filled w/ its children unless the user
			// clicks on the '+' icon.
			DefaultMutableTreeNode dummy = new DefaultMutableTreeNode("dummy");
			rsmObjNode.add(dummy);

			// add the new node to our list of nodes.
			node.add(rsmObjNode);
		}
	}

	public void expandAll(JTree tree, boolean expand)
	{
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		MonitorUtils.expandAllExceptDummyStubs(tree, new TreePath(root), expand);
	}

	/**
	 * Change of selection in the tree, change the right pane to show the new selection.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		Object o = null;
		TreeSelectionModel tsm = clusterTree.getSelectionModel();
		if (tsm != null)
		{
			TreePath tsp = tsm.getSelectionPath();
			if (tsp != null) o = tsp.getLastPathComponent();
		}

		if (o != null)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) o;
			Object uo = n.getUserObject();
			if (uo instanceof RSMObject)
			{
				if (parent instanceof RSMMonitor)
				{
					RSMMonitor moni = (RSMMonitor) parent;
					moni.getStatusLine().setText("");

					// Status line reads "<type name>: <name>".
					StringBuffer tname = new StringBuffer(((RSMObject) uo).getDisplayTypeName());
					tname.append(": ").append(((RSMObject) uo).getName());
					moni.getStatusLine().setText(tname.toString());

					moni.getXMLMenuBar().setItemsState("export", false);
				}

				ObjectsPanel rosp = null;
				if (((RSMObject) uo).getType() == RSMConstants.SECTION)
				{
					AssignmentPanel pp = new AssignmentPanel(parent, m_server, (RSMObject) uo);
					treePanel.setRightComponent(pp);
					return;
				}

				rosp = new ObjectsPanel(parent, m_server, uo);
				treePanel.setRightComponent(rosp);
				return;
			}
			if (uo instanceof String)
			{
				if (parent instanceof RSMMonitor)
				{
					RSMMonitor moni = (RSMMonitor) parent;
					moni.getStatusLine().setText("");
				}

				ObjectsPanel rosp = new ObjectsPanel(parent, m_server, bundle.getString("Clusters.txt"));
				treePanel.setRightComponent(rosp);
				return;
			}
		}
		treePanel.setRightComponent(generalPanel);
	}

	/**
	 * implementation of the TreeWillExpandListener interface.
	 */
	public void treeWillExpand(TreeExpansionEvent e)
	{
		setBusy(true);
		TreePath tp = e.getPath();
		if (tp == null) return;

		DefaultMutableTreeNode lastPath = (DefaultMutableTreeNode) tp.getLastPathComponent();

		if (MonitorUtils.isDummyNodeParent(lastPath))
		{
			replaceDummyChild(lastPath);
		}
		setBusy(false);
	}

	/**
	 * Replace the dummyParent with its real children from the server, replacing its dummy child. Only one level deep.
	 */
	public void replaceDummyChild(DefaultMutableTreeNode dummyParent)
	{
		// A type 7 node loses the stub and ends up with no children. Otherwise the stub is removed
		// only once the server call returns, so a failed call leaves it for the next expand.
		RSMObject uo = (RSMObject) dummyParent.getUserObject();

		if (uo.getType() == RSMConstants.SECTION)
		{
			dummyParent.removeAllChildren();
			return;
		}

		try
		{
			RSMObjectManager rom = m_server.getObjectManager();
			Vector childrens = rom.getChildObjects(uo);
			dummyParent.removeAllChildren();
			for (int i = 0; i < childrens.size(); i++)
			{
				RSMObject rsmObj = (RSMObject) childrens.get(i);
				DefaultMutableTreeNode rsmObjNode = new DefaultMutableTreeNode(rsmObj);

				// Add dummy node so that we can show the '+' icon if the object is not an event
				if (rsmObj.getType() != RSMConstants.SECTION)
				{
					DefaultMutableTreeNode dummy = new DefaultMutableTreeNode("dummy");
					rsmObjNode.add(dummy);
				}
				// add the new node to our list of nodes.
				dummyParent.add(rsmObjNode);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Show the type and name of the collapsing object in the status line.
	 */
	public void treeWillCollapse(TreeExpansionEvent e)
	{
		TreePath tp = e.getPath();
		if (tp == null) return;

		DefaultMutableTreeNode lastPath = (DefaultMutableTreeNode) tp.getLastPathComponent();
		if (lastPath == null) return;
		if (lastPath.getUserObject() instanceof RSMObject && parent instanceof RSMMonitor)
		{
			RSMObject uo = (RSMObject) lastPath.getUserObject();
			((RSMMonitor) parent).getStatusLine().setText("");

			StringBuffer tname = new StringBuffer(uo.getDisplayTypeName());
			tname.append(": ").append(uo.getName());
			((RSMMonitor) parent).getStatusLine().setText(tname.toString());

		}
	}

	// Tree cell renderer.

	class MyRenderer extends DefaultTreeCellRenderer
	{
		private static final long	serialVersionUID	= 1L;

		public MyRenderer() throws Exception
		{}

		/**
		 * String user objects are the root label and the "dummy" stubs. The root icon is loaded
		 * from file on every paint.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if (node.getUserObject() instanceof String)
			{
				if (m_loading)
				{
					setDisabledIcon(ClientUtils.getLoadingIcon());
					setIcon(ClientUtils.getLoadingIcon());
				}
				else
				{
					setDisabledIcon(ClientUtils.getFolderIcon());
					try
					{
						ImageIcon clusterRootIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ClusterSetOpen.gif"));
						setIcon(clusterRootIcon);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				Object uo = node.getUserObject();
				if (uo instanceof RSMObject)
				{
					RSMObject ro = (RSMObject) uo;
					setDisabledIcon(ClientUtils.getRSMObjectIcon(ro));
					setIcon(ClientUtils.getRSMObjectIcon(ro));
				}
				else
				{
					// Any other user object is drawn without an icon.
					setIcon(null);
				}
			}
			return this;
		}
	}

	/**
	 * Implementation of MouseListener Not used in this implementation
	 */
	public void mouseClicked(MouseEvent e)
	{}

	/**
	 * Implementation of MouseListener
	 * 
	 * @param e -
	 *            the mouse event.
	 */
	public void mouseEntered(MouseEvent e)
	{}

	/**
	 * Method mousePressed
	 * 
	 * @param e
	 */
	public void mousePressed(MouseEvent e)
	{
		// Both press and release are checked because platforms differ on which of the two is the
		// popup trigger.
		if (e.isPopupTrigger())
		{
			displayMenu(e);
		}
	}

	/**
	 * Method mouseReleased
	 * 
	 * @param e
	 */
	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			displayMenu(e);
		}
	}

	/**
	 * Method mouseExited
	 * 
	 * @param e
	 */
	public void mouseExited(MouseEvent e)
	{}

	/**
	 * Show the popup menu for the tree.
	 * 
	 * @param e
	 *            the mouse event that triggered the popup.
	 */
	public void displayMenu(MouseEvent e)
	{
		if (treePopup == null) return;

		// 
		// If the tree is disabled then don't display the menu popup.
		//
		if (!clusterTree.isEnabled()) return;

		// Reset the state of the menu items and sets them as appropriate
		treePopup.setItemsVisible("new", false);
		treePopup.setItemsVisible("newSep", false);
		treePopup.setItemsVisible("delete", false);
		treePopup.setItemsVisible("rename", false);
		treePopup.setItemsVisible("duplicate", false);
		treePopup.setItemsVisible("move", false);
		treePopup.setItemsVisible("exportImportSep", false); // turn off the separator line
		treePopup.setItemsVisible("import", false);
		treePopup.setItemsVisible("lock", false);
		treePopup.setItemsVisible("unlock", false);
		treePopup.setItemsVisible("view", false);
		treePopup.setItemsVisible("planogramSep", false);

		// Now check the level and set appropriately for a read-only cluster node display.
		try
		{
			int authLevel = m_server.getAuthLevel();

			// sas_reporting is enabled only when the level is exactly 4.
			if (authLevel != RSMConstants.AUTH_LEVEL4)
			{
				treePopup.setItemsState("sas_reporting", false);
			}
			else
			{
				treePopup.setItemsState("sas_reporting", true);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		//
		// Now popup the menu.
		//
		JTree tree = (JTree) e.getComponent();
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// The row under the pointer is selected first, so the menu and processCommand act on it.
		// Off any row, the existing selection is kept.
		int selRow = tree.getRowForLocation(e.getX(), e.getY());
		if (selRow != -1)
			tree.setSelectionRow(selRow);
		path = tree.getSelectionPath();

		// userObject is the RSMObject for monitor trees
		if (path != null)
		{
			DefaultMutableTreeNode cn = (DefaultMutableTreeNode) path.getLastPathComponent();
			Object o = cn.getUserObject();

			MonitorUtils.setMenuItemStatesForObject(treePopup, m_server, o);
		}

		treePopup.show(e.getComponent(), e.getX(), e.getY());
	}

	//
	// Implementation of XMLCommandListener
	//   Note: listens to commands from the right-mouse click popupmenu on the monitor display tree.
	//
	public void processCommand(XMLCommandEvent e)
	{
		Object rsmObject = null;
		Object o = null;
		TreeSelectionModel tsm = clusterTree.getSelectionModel();
		TreePath tsp = null;
		if (tsm != null)
		{
			tsp = tsm.getSelectionPath();
			if (tsp != null) o = tsp.getLastPathComponent();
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

		if (m_server == null) return;
		ActionHandler.doCommand(e, m_server, ClientUtils.getParentFrame(this), rsmObject, tsp);
	}

	/**
	 * Method setEnabled
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// displayMenu checks the tree's state, so disabling the panel also suppresses the popup.
		clusterTree.setEnabled(enabled);
	}

	//
	// Monitoring implementation.
	// Look for the parent node of the changed object and refresh it.
	public void onDeleteObject(RSMObject o)
	{
		try
		{
			switch (o.getType())
			{
			// A change to a type 44 object reloads the whole tree. Any other change reloads the
			// parent's node, since the parent's child list is what changed.
			case RSMConstants.CLUSTER_SET:
				refresh(m_server); // update all
				break;
			default:
			{
				RSMObject p = m_server.getObjectManager().getParentObject(o);
				this.updateObject(p, topNode);
				break;
			}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onUpdateObject(RSMObject o)
	{
		try
		{
			switch (o.getType())
			{
			case RSMConstants.CLUSTER_SET:
				refresh(m_server); // update all
				break;
			default:
			{
				RSMObject p = m_server.getObjectManager().getParentObject(o);
				this.updateObject(p, topNode);
				break;
			}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first search that matches monikers case-insensitively. Only the first match is
	 * updated, and the update runs later on the event thread. Returns false when the object is not
	 * in the loaded tree, and then nothing changes.
	 */
	private boolean updateObject(RSMObject o, DefaultMutableTreeNode n)
	{
		Object uo = n.getUserObject();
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
			if (updateObject(o, cn)) return true;
		}
		return false;
	}

	
	/**
	 * Passed to invokeLater as a Runnable, so run() executes on the event thread; no new thread is
	 * started.
	 */
	private class UpdateNodeThread extends Thread
	{
		DefaultMutableTreeNode	m_node;
		RSMObject				m_uo;
		public UpdateNodeThread(DefaultMutableTreeNode n, RSMObject uo)
		{
			m_node = n;
			m_uo = uo;
		}
		
		public void run()
		{
			try
			{
				// Collapse so we can reset the child count and 'see' the new nodes.  Expand back if needed.
				TreePath tp = new TreePath(m_node.getPath());
				boolean expanded = clusterTree.isExpanded(tp);
				// Collapsing first makes the tree drop what it cached for the old children.
				// Re-expanding goes through treeWillExpand, which is where the new stub is
				// replaced with fresh children.
				clusterTree.collapsePath(tp);
				DefaultTreeModel model = (DefaultTreeModel) clusterTree.getModel();
				m_node.setUserObject(m_uo);
				m_node.removeAllChildren(); // remove any children
				DefaultMutableTreeNode dummy = new DefaultMutableTreeNode("dummy");
				m_node.add(dummy);
				model.reload(m_node);
				if (expanded) clusterTree.expandPath(new TreePath(m_node.getPath()));
				valueChanged((TreeSelectionEvent) null); // refresh the right pane
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	

	public void onNewObject(RSMObject o)
	{
		try
		{
			switch (o.getType())
			{
			case RSMConstants.CLUSTER_SET:
				refresh(m_server); // update all
				break;
			default:
				RSMObject p = m_server.getObjectManager().getParentObject(o);
				this.updateObject(p, topNode);
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
