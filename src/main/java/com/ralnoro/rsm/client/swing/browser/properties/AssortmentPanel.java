package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ActionHandler;
import com.ralnoro.rsm.client.swing.browser.GeneralPanel;
import com.ralnoro.rsm.client.swing.browser.MonitorUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectsPanel;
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
 * Main UI for browsing the assortments (the Assortments part): plan groups, plan masters, plan
 * versions, assortments and their subassortment members.
 */
public class AssortmentPanel extends JPanel implements ActionListener, MouseListener, XMLCommandListener, TreeSelectionListener, TreeWillExpandListener
{
	private static final long			serialVersionUID		= 1L;

	private RSMServer					m_server				= null;

	private JPanel						mainPanel				= null;

	private GeneralPanel				generalPanel			= null;

	private JScrollPane					scrolledPane			= null;

	private JTree						assortmentTree			= null;

	private JSplitPane					treePanel				= new JSplitPane();

	protected XMLPopupMenu				treePopup				= null;

	private ResourceBundle				bundle					= ClientUtils.getClientResourceBundle();

	private JFrame						parent					= null;

	/**
	 * Create the Assortments tab for the parent frame and server.
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 */
	public AssortmentPanel(JFrame parent, RSMServer server) throws Exception
	{
		m_server = server;
		this.parent = parent;
		initPanel();

		TreeModel treeModel = new DefaultTreeModel(topNode);
		assortmentTree.setModel(treeModel);
		// run() is called directly, so the tree is loaded before the constructor returns.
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
				assortmentTree.setEnabled(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				assortmentTree.setEnabled(false);
				return;
			}

			// remember selected position (Store row number NOT Object)
			int pos = assortmentTree.getLeadSelectionRow();

			// Load children
			populateTreeImmediate();

			// Restore selected position
			if (pos != -1)
			{
				TreePath tp = assortmentTree.getPathForRow(pos);
				assortmentTree.setSelectionPath(tp);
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
		assortmentTree = new JTree();
		scrolledPane = new JScrollPane(assortmentTree);
		treePanel.setLeftComponent(scrolledPane);
		generalPanel = new GeneralPanel();
		treePanel.setRightComponent(generalPanel);
		Border emptyBorder = BorderFactory.createEtchedBorder();
		treePanel.setBorder(emptyBorder);

		layoutWidgets();

		assortmentTree.addTreeSelectionListener(this);
		assortmentTree.addTreeWillExpandListener(this);

		try
		{
			MyRenderer renderer = new MyRenderer();
			assortmentTree.setCellRenderer(renderer);
		}
		catch (Exception e)
		{}

		assortmentTree.addMouseListener(this);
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
		// empty the tree.
		topNode.removeAllChildren();
		TreeModel treeModel = new DefaultTreeModel(topNode);
		assortmentTree.setModel(treeModel);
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
	protected DefaultMutableTreeNode	topNode			= new DefaultMutableTreeNode(bundle.getString("Assortments.txt"));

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
			// The top level is every plan group (type 66), as in the table of the root label.
			Vector objs = rom.getObjects(66);

			if (topNode != null) topNode.removeAllChildren();

			TreeModel treeModel = new DefaultTreeModel(topNode);
			assortmentTree.setModel(treeModel);

			if (objs != null) addChildNodes(topNode, objs);

			expandAll(assortmentTree, true);

			// Selecting the root fires valueChanged, which fills the right pane.
			TreePath tp = new TreePath(topNode.getPath());
			assortmentTree.setSelectionPath(tp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Add a node for each object of objs (RSMObject) to node. Subassortment members (64) have no
	 * children, every other node gets a dummy child.
	 */
	private void addChildNodes(DefaultMutableTreeNode node, Vector objs)
	{
		for (int i = 0; i < objs.size(); i++)
		{
			RSMObject rsmObj = (RSMObject) objs.get(i);
			DefaultMutableTreeNode rsmObjNode = new DefaultMutableTreeNode(rsmObj);
			if (rsmObj.getType() != 64)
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
		TreeSelectionModel tsm = assortmentTree.getSelectionModel();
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
					moni.getStatusLine().setText(ClientUtils.formatMessage("AColonB.fmt.txt", ((RSMObject) uo).getDisplayTypeName(),
						((RSMObject) uo).getName()));
					moni.getXMLMenuBar().setItemsState("export", false);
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
				ObjectsPanel rosp = new ObjectsPanel(parent, m_server, bundle.getString("Assortments.txt"));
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

		if (!assortmentTree.isEnabled()) return;

		// The planogram and import/export items do nothing on assortment tree nodes.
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
		TreeSelectionModel tsm = assortmentTree.getSelectionModel();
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
		assortmentTree.setEnabled(enabled);
	}
}
