package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ActionHandler;
import com.ralnoro.rsm.client.swing.browser.GeneralPanel;
import com.ralnoro.rsm.client.swing.browser.MerchandiseTreeTransferHandler;
import com.ralnoro.rsm.client.swing.browser.MonitorUtils;
import com.ralnoro.rsm.client.swing.browser.MoveProductSpecDialog;
import com.ralnoro.rsm.client.swing.browser.ObjectsPanel;
import com.ralnoro.rsm.client.swing.browser.ProductSpecPanel;
import com.ralnoro.rsm.client.swing.browser.RSMMonitor;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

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
 * Main UI for browsing the merchandise hierarchy (the Merchandise part): GMA, division,
 * subdivision, category and the subcategory levels down to the lowest merchandise type, whose
 * product specs are listed in the right pane. Product specs dropped on the tree are moved to the
 * selected category. The same tree serves as the SubTypes tab of a property sheet (from a root
 * class) and as the category chooser of MoveProductSpecDialog.
 */
public class MerchandisePanel extends JPanel implements ActionListener, MouseListener, XMLCommandListener, TreeSelectionListener, TreeWillExpandListener
{
	private static final long			serialVersionUID		= 1L;

	private RSMServer					m_server				= null;

	private JPanel						mainPanel				= null;

	private GeneralPanel				generalPanel			= null;

	private JScrollPane					scrolledPane			= null;

	private JTree						merchTree			= null;

	private JSplitPane					treePanel				= new JSplitPane();

	protected XMLPopupMenu				treePopup				= null;

	private RSMObject					rootRsmObject			= null;

	/**
	 * The dialog told of every selection when the tree serves as its chooser, else null.
	 */
	private MoveProductSpecDialog		m_moveDialog			= null;

	/**
	 * Product specs hang below this type; it stays -1 if the type map cannot be read.
	 */
	private int							lowestMerchType			= -1;

	private ResourceBundle				bundle					= ClientUtils.getClientResourceBundle();

	private JFrame						parent					= null;

	/**
	 * True when only the tree is shown (SubTypes tab, chooser); the right pane is then
	 * never filled.
	 */
	private boolean						m_treeOnly				= false;

	/**
	 * Create the Merchandise tab for the parent frame and server.
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 */
	public MerchandisePanel(JFrame parent, RSMServer server) throws Exception
	{
		m_server = server;
		this.parent = parent;
		initPanel(true);
		// Product specs dragged from the right pane are dropped on the selected category.
		merchTree.setTransferHandler(new MerchandiseTreeTransferHandler(server));

		TreeModel treeModel = new DefaultTreeModel(topNode);
		merchTree.setModel(treeModel);
		// run() is called directly, so the tree is loaded before the constructor returns.
		InitThread it = new InitThread();
		it.run();
	}

	/**
	 * Create a tree of the merchandise classes below a root class (the SubTypes tab).
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 * @param rootRsmObject -
	 *            the class to display from.
	 */
	public MerchandisePanel(JFrame parent, RSMServer server, RSMObject rootRsmObject) throws Exception
	{
		m_server = server;
		this.parent = parent;
		this.rootRsmObject = rootRsmObject;
		initPanel(true);
		layoutTreeOnly();

		InitThread it = new InitThread();
		it.run();
	}

	/**
	 * Create a tree of all merchandise classes, without the right pane and the popup menu, that
	 * tells the dialog of every selection.
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 * @param dlg -
	 *            the dialog choosing the category.
	 */
	public MerchandisePanel(JFrame parent, RSMServer server, MoveProductSpecDialog dlg) throws Exception
	{
		m_server = server;
		this.parent = parent;
		m_moveDialog = dlg;
		initPanel(false);
		layoutTreeOnly();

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
				merchTree.setEnabled(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				merchTree.setEnabled(false);
				return;
			}

			// remember selected position (Store row number NOT Object)
			int pos = merchTree.getLeadSelectionRow();

			// Load children
			populateTreeImmediate();

			// Restore selected position
			if (pos != -1)
			{
				TreePath tp = merchTree.getPathForRow(pos);
				merchTree.setSelectionPath(tp);
			}

			m_loading = false;
		}
	}

	/**
	 * Initialize the panel
	 * 
	 * @param showPopup
	 *            whether the tree gets the object popup menu.
	 * @exception Exception
	 */
	private void initPanel(boolean showPopup) throws Exception
	{
		mainPanel = this;
		merchTree = new JTree();
		scrolledPane = new JScrollPane(merchTree);
		treePanel.setLeftComponent(scrolledPane);
		generalPanel = new GeneralPanel();
		treePanel.setRightComponent(generalPanel);
		Border emptyBorder = BorderFactory.createEtchedBorder();
		treePanel.setBorder(emptyBorder);

		layoutWidgets();

		merchTree.addTreeSelectionListener(this);
		merchTree.addTreeWillExpandListener(this);

		try
		{
			MyRenderer renderer = new MyRenderer();
			merchTree.setCellRenderer(renderer);
		}
		catch (Exception e)
		{}

		if (showPopup)
		{
			merchTree.addMouseListener(this);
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
		}

		scrolledPane.setMinimumSize(new Dimension(300, 25));
		this.setMinimumSize(new Dimension(325, 25));
	}

	/**
	 * Show the bare tree in the centre instead of the split pane.
	 */
	private void layoutTreeOnly()
	{
		m_treeOnly = true;
		this.removeAll();
		// Adding scrolledPane here takes it out of the split pane.
		this.setLayout(new BorderLayout());
		this.add(scrolledPane, BorderLayout.CENTER);
		if (rootRsmObject != null) topNode = new DefaultMutableTreeNode(rootRsmObject);
		TreeModel treeModel = new DefaultTreeModel(topNode);
		merchTree.setModel(treeModel);
	}

	/**
	 * Get the split pane holding the tree and the right pane.
	 * 
	 * @return JSplitPane The tree panel.
	 */
	public JSplitPane getTreePanel()
	{
		return treePanel;
	}

	/**
	 * Get the merchandise tree.
	 * 
	 * @return JTree the tree.
	 */
	public JTree getMerchTree()
	{
		return merchTree;
	}

	/**
	 * Get the user object of the selected node.
	 * 
	 * @return Object the RSMObject or root label selected, or null when nothing is selected.
	 */
	public Object getSelection()
	{
		TreePath tsp = merchTree.getSelectionPath();
		if (tsp == null) return null;
		return ((DefaultMutableTreeNode) tsp.getLastPathComponent()).getUserObject();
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
		merchTree.setModel(treeModel);
	}

	/**
	 * Lay out the split pane holding the tree and the detail panel.
	 */
	protected void layoutWidgets()
	{
		GridBagConstraints c = new GridBagConstraints();
		int row = 0;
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
		if (busy) c = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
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
	protected DefaultMutableTreeNode	topNode			= new DefaultMutableTreeNode(bundle.getString("Merchandise.txt"));

	/**
	 * Refresh the display from the server.
	 * 
	 * @param server
	 */
	public void refresh(RSMServer server)
	{
		m_server = server;
		// The drop handler keeps the server it was made with, so it is made again for this one.
		if (merchTree.getTransferHandler() instanceof MerchandiseTreeTransferHandler)
			merchTree.setTransferHandler(new MerchandiseTreeTransferHandler(server));

		InitThread it = new InitThread();
		try
		{
			it.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Repopulate the top level of the tree from the server. Each node gets a dummy child so that a
	 * '+' shows; its real children are read when the user expands it.
	 */
	protected void populateTreeImmediate()
	{
		if (m_server == null) return;
		try
		{
			RSMObjectManager rom = m_server.getObjectManager();
			lowestMerchType = rom.getTypeMap().getLowestMerchType();
			Vector objs = null;
			if (rootRsmObject != null)
			{
				objs = rom.getChildObjects(rootRsmObject);
			}
			else
			{
				// Without a root class, the top level is every GMA (type 15).
				objs = rom.getObjects(15);
			}

			if (topNode != null) topNode.removeAllChildren();
			if (rootRsmObject != null) topNode = new DefaultMutableTreeNode(rootRsmObject);

			TreeModel treeModel = new DefaultTreeModel(topNode);
			merchTree.setModel(treeModel);

			if (objs != null) addChildNodes(topNode, objs);

			expandAll(merchTree, true);

			// Selecting the root fires valueChanged, which fills the right pane. The chooser starts
			// with nothing selected: its dialog has no OK button yet while this runs.
			if (m_moveDialog == null)
			{
				TreePath tp = new TreePath(topNode.getPath());
				merchTree.setSelectionPath(tp);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Add a node for each object of objs (RSMObject) to node. Classes of the lowest merchandise type
	 * have no child classes, every other node gets a dummy child.
	 */
	private void addChildNodes(DefaultMutableTreeNode node, Vector objs)
	{
		for (int i = 0; i < objs.size(); i++)
		{
			RSMObject rsmObj = (RSMObject) objs.get(i);
			DefaultMutableTreeNode rsmObjNode = new DefaultMutableTreeNode(rsmObj);
			if (rsmObj.getType() != lowestMerchType)
			{
				DefaultMutableTreeNode dummy = new DefaultMutableTreeNode("dummy");
				rsmObjNode.add(dummy);
			}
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
		TreeSelectionModel tsm = merchTree.getSelectionModel();
		if (tsm != null)
		{
			TreePath tsp = tsm.getSelectionPath();
			if (tsp != null) o = tsp.getLastPathComponent();
		}

		if (o != null)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) o;
			Object uo = n.getUserObject();
			// The chooser only tells its dialog, which enables OK for a class of the lowest type.
			if (m_moveDialog != null)
			{
				m_moveDialog.setOKButtonStatus(uo);
				return;
			}
			if (uo instanceof RSMObject)
			{
				if (parent instanceof RSMMonitor)
				{
					RSMMonitor moni = (RSMMonitor) parent;
					moni.getStatusLine().setText(ClientUtils.formatMessage("AColonB.fmt.txt", ((RSMObject) uo).getDisplayTypeName(),
						((RSMObject) uo).getName()));
					moni.getXMLMenuBar().setItemsState("export", false);
				}
				if (m_treeOnly) return;

				// The lowest classes list their product specs, which can be dragged to another class.
				if (((RSMObject) uo).getType() == lowestMerchType)
				{
					ProductSpecPanel pp = new ProductSpecPanel(parent, m_server, (RSMObject) uo);
					treePanel.setRightComponent(pp);
					return;
				}

				ObjectsPanel rosp = new ObjectsPanel(parent, m_server, uo);
				treePanel.setRightComponent(rosp);
				return;
			}
			if (uo instanceof String)
			{
				if (parent instanceof RSMMonitor)
				{
					((RSMMonitor) parent).getStatusLine().setText("");
				}
				if (m_treeOnly) return;

				ObjectsPanel rosp = new ObjectsPanel(parent, m_server, bundle.getString("Merchandise.txt"));
				treePanel.setRightComponent(rosp);
				return;
			}
		}
		if (!m_treeOnly) treePanel.setRightComponent(generalPanel);
	}

	/**
	 * implementation of the TreeWillExpandListener interface.
	 */
	public void treeWillExpand(TreeExpansionEvent e)
	{
		TreePath tp = e.getPath();
		if (tp == null) return;
		setBusy(true);

		DefaultMutableTreeNode lastPath = (DefaultMutableTreeNode) tp.getLastPathComponent();

		if (MonitorUtils.isDummyNodeParent(lastPath))
		{
			replaceDummyChild(lastPath);
		}
		setBusy(false);
	}

	/**
	 * Replace the dummy child of dummyParent with its real children from the server. Only one
	 * level deep.
	 */
	public void replaceDummyChild(DefaultMutableTreeNode dummyParent)
	{
		dummyParent.removeAllChildren();
		RSMObject uo = (RSMObject) dummyParent.getUserObject();

		try
		{
			RSMObjectManager rom = m_server.getObjectManager();
			Vector childrens = rom.getChildObjects(uo);
			if (childrens != null) addChildNodes(dummyParent, childrens);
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
			((RSMMonitor) parent).getStatusLine().setText(ClientUtils.formatMessage("AColonB.fmt.txt", uo.getDisplayTypeName(), uo.getName()));
		}
	}

	// Tree cell renderer.

	class MyRenderer extends DefaultTreeCellRenderer
	{
		private static final long	serialVersionUID	= 1L;

		public MyRenderer() throws Exception
		{}

		/**
		 * String user objects are the root label and the "dummy" stubs.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object uo = node.getUserObject();
			if (uo instanceof String)
			{
				if (m_loading)
				{
					setDisabledIcon(ClientUtils.getLoadingIcon());
					setIcon(ClientUtils.getLoadingIcon());
				}
				else if (expanded)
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
			else if (uo instanceof RSMObject)
			{
				RSMObject ro = (RSMObject) uo;
				setDisabledIcon(ClientUtils.getRSMObjectIcon(ro));
				setIcon(ClientUtils.getRSMObjectIcon(ro));
			}
			else
			{
				setIcon(null);
			}
			return this;
		}
	}

	/**
	 * Implementation of MouseListener Not used in this implementation
	 */
	public void mouseClicked(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{}

	/**
	 * Method mousePressed
	 * 
	 * @param e
	 */
	public void mousePressed(MouseEvent e)
	{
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

		if (!merchTree.isEnabled()) return;

		// The planogram and import/export items do nothing on merchandise tree nodes.
		treePopup.setItemsVisible("rename", false);
		treePopup.setItemsVisible("duplicate", false);
		treePopup.setItemsVisible("assign", false);
		treePopup.setItemsVisible("move", false);
		treePopup.setItemsVisible("lock", false);
		treePopup.setItemsVisible("unlock", false);
		treePopup.setItemsVisible("view", false);
		treePopup.setItemsVisible("planogramSep", false);
		treePopup.setItemsVisible("exportImportSep", false);
		treePopup.setItemsVisible("import", false);
		treePopup.setItemsVisible("export", false);

		try
		{
			// sas_reporting is enabled only when the level is exactly 4.
			treePopup.setItemsState("sas_reporting", m_server.getAuthLevel() == 4);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		JTree tree = (JTree) e.getComponent();
		// The row under the pointer is selected first, so the menu and processCommand act on it.
		int selRow = tree.getRowForLocation(e.getX(), e.getY());
		if (selRow != -1) tree.setSelectionRow(selRow);
		TreePath path = tree.getSelectionPath();

		if (path != null)
		{
			DefaultMutableTreeNode cn = (DefaultMutableTreeNode) path.getLastPathComponent();
			MonitorUtils.setMenuItemStatesForObject(treePopup, m_server, cn.getUserObject());
		}

		treePopup.show(e.getComponent(), e.getX(), e.getY());
	}

	//
	// Implementation of XMLCommandListener
	//   Note: listens to commands from the tree popup menu and to the main menu's Delete.
	//
	public void processCommand(XMLCommandEvent e)
	{
		Object rsmObject = null;
		Object o = null;
		TreeSelectionModel tsm = merchTree.getSelectionModel();
		TreePath tsp = null;
		if (tsm != null)
		{
			tsp = tsm.getSelectionPath();
			if (tsp != null) o = tsp.getLastPathComponent();
		}

		if (o != null)
		{
			Object uo = ((DefaultMutableTreeNode) o).getUserObject();
			if (uo instanceof RSMObject)
				rsmObject = uo;
			else
				rsmObject = uo.toString();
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
		merchTree.setEnabled(enabled);
	}

	//
	// Monitoring implementation.
	// A change to a GMA reloads the whole tree, a change to a product spec reloads the right pane,
	// any other change reloads the parent's node.
	//
	public void onDeleteObject(RSMObject o)
	{
		onChangedObject(o);
	}

	public void onUpdateObject(RSMObject o)
	{
		onChangedObject(o);
	}

	public void onNewObject(RSMObject o)
	{
		onChangedObject(o);
	}

	private void onChangedObject(RSMObject o)
	{
		try
		{
			if (o.getType() == 15 && rootRsmObject == null)
			{
				refresh(m_server); // update all
			}
			else if (o.getType() == 12)
			{
				if (!m_treeOnly) valueChanged((TreeSelectionEvent) null);
			}
			else
			{
				RSMObject p = m_server.getObjectManager().getParentObject(o);
				this.updateObject(p, topNode);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first search that matches monikers case-insensitively. Only the first match is
	 * updated, later on the event thread. Returns false when the object is not in the loaded tree.
	 */
	private boolean updateObject(RSMObject o, DefaultMutableTreeNode n)
	{
		if (o == null) return false;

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
	 * Passed to invokeLater as a Runnable, so run() executes on the event thread.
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
				// Collapse so that the new children are read again when the node is expanded.
				TreePath tp = new TreePath(m_node.getPath());
				boolean expanded = merchTree.isExpanded(tp);
				merchTree.collapsePath(tp);
				DefaultTreeModel model = (DefaultTreeModel) merchTree.getModel();
				m_node.setUserObject(m_uo);
				m_node.removeAllChildren();
				DefaultMutableTreeNode dummy = new DefaultMutableTreeNode("dummy");
				m_node.add(dummy);
				model.reload(m_node);
				if (expanded) merchTree.expandPath(new TreePath(m_node.getPath()));
				valueChanged((TreeSelectionEvent) null); // refresh the right pane
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
