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
import com.ralnoro.rsm.rmi.RSMConstants;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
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
 * The tree of the Locations, Merchandise and Assortments parts: a lazily loaded tree of objects
 * below a root label (or a root object), with the object popup menu, and the objects of the
 * selected node in the right pane. The subclasses give the root type, the label, the leaf rule
 * and the right pane.
 */
public abstract class ObjectTreePanel extends JPanel implements MouseListener, XMLCommandListener, TreeSelectionListener, TreeWillExpandListener
{
	private static final long			serialVersionUID		= 1L;

	protected RSMServer					m_server				= null;

	private GeneralPanel				generalPanel			= null;

	private JScrollPane					scrolledPane			= null;

	protected JTree						tree					= null;

	protected JSplitPane				treePanel				= new JSplitPane();

	protected XMLPopupMenu				treePopup				= null;

	protected RSMObject					rootRsmObject			= null;

	protected ResourceBundle			bundle					= ClientUtils.getClientResourceBundle();

	protected JFrame					parent					= null;

	/**
	 * True when only the tree is shown (Sublocations and SubTypes tabs, choosers); the right pane
	 * is then never filled.
	 */
	protected boolean					m_treeOnly				= false;

	/**
	 * The root label, read from the bundle.
	 */
	private String						m_label;

	/**
	 * The type of the objects at the top of the tree when there is no root object.
	 */
	private int							m_topType;

	/**
	 * Default node for the root of the tree.
	 */
	protected DefaultMutableTreeNode	topNode;

	private boolean						m_loading				= false;

	/**
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 * @param labelKey -
	 *            bundle key of the root label.
	 * @param topType -
	 *            type of the top-level objects.
	 */
	protected ObjectTreePanel(JFrame parent, RSMServer server, String labelKey, int topType)
	{
		m_server = server;
		this.parent = parent;
		m_label = bundle.getString(labelKey);
		m_topType = topType;
		topNode = new DefaultMutableTreeNode(m_label);
	}

	/**
	 * Build the panel and load the tree; run() is called directly, so the tree is loaded before
	 * this returns.
	 * 
	 * @param showPopup
	 *            whether the tree gets the object popup menu.
	 * @param treeOnly
	 *            whether only the tree is shown.
	 */
	protected void load(boolean showPopup, boolean treeOnly) throws Exception
	{
		initPanel(showPopup);
		if (treeOnly)
			layoutTreeOnly();
		else
			tree.setModel(new DefaultTreeModel(topNode));
		InitThread it = new InitThread();
		it.run();
	}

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
				tree.setEnabled(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				tree.setEnabled(false);
				return;
			}

			// remember selected position (Store row number NOT Object)
			int pos = tree.getLeadSelectionRow();

			// Load children
			populateTreeImmediate();

			// Restore selected position
			if (pos != -1)
			{
				TreePath tp = tree.getPathForRow(pos);
				tree.setSelectionPath(tp);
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
		tree = new JTree();
		scrolledPane = new JScrollPane(tree);
		treePanel.setLeftComponent(scrolledPane);
		generalPanel = new GeneralPanel();
		treePanel.setRightComponent(generalPanel);
		Border emptyBorder = BorderFactory.createEtchedBorder();
		treePanel.setBorder(emptyBorder);

		layoutWidgets();

		tree.addTreeSelectionListener(this);
		tree.addTreeWillExpandListener(this);
		tree.setCellRenderer(new MyRenderer());

		if (showPopup)
		{
			tree.addMouseListener(this);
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
		tree.setModel(treeModel);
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
	 * Clear the information in the node.
	 */
	public void clear()
	{
		// recreate the root node and empty the tree.
		if (rootRsmObject != null) topNode = new DefaultMutableTreeNode(rootRsmObject);

		topNode.removeAllChildren();
		TreeModel treeModel = new DefaultTreeModel(topNode);
		tree.setModel(treeModel);
	}

	/**
	 * Lay out the split pane holding the tree and the detail panel.
	 */
	protected void layoutWidgets()
	{
		GridBagConstraints c = new GridBagConstraints();
		this.setLayout(new GridBagLayout());
		c.weightx = 1000;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		this.add(treePanel, c);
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
	 * The objects of the top level: the children of the root object, else every object of the top
	 * type.
	 */
	protected Vector getTopObjects(RSMObjectManager rom) throws Exception
	{
		if (rootRsmObject != null) return rom.getChildObjects(rootRsmObject);
		return rom.getObjects(m_topType);
	}

	/**
	 * Whether the object's node has no children (and so no dummy child).
	 */
	protected abstract boolean isLeaf(RSMObject o);

	/**
	 * Repopulate the top level of the tree from the server. Each node gets a dummy child so that a
	 * '+' shows; its real children are read when the user expands it.
	 */
	protected void populateTreeImmediate()
	{
		if (m_server == null) return;
		try
		{
			Vector objs = getTopObjects(m_server.getObjectManager());

			if (topNode != null) topNode.removeAllChildren();
			if (rootRsmObject != null) topNode = new DefaultMutableTreeNode(rootRsmObject);

			TreeModel treeModel = new DefaultTreeModel(topNode);
			tree.setModel(treeModel);

			if (objs != null) addChildNodes(topNode, objs);

			expandAll(tree, true);

			selectTop(new TreePath(topNode.getPath()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Selecting the root after a load fires valueChanged, which fills the right pane.
	 */
	protected void selectTop(TreePath tp)
	{
		tree.setSelectionPath(tp);
	}

	/**
	 * Add a node for each object of objs (RSMObject) to node. Leaves have no children, every other
	 * node gets a dummy child.
	 */
	private void addChildNodes(DefaultMutableTreeNode node, Vector objs)
	{
		for (int i = 0; i < objs.size(); i++)
		{
			RSMObject rsmObj = (RSMObject) objs.get(i);
			DefaultMutableTreeNode rsmObjNode = new DefaultMutableTreeNode(rsmObj);
			if (!isLeaf(rsmObj))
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
	 * The right pane for a selected object.
	 */
	protected Component getRightPane(RSMObject o)
	{
		return new ObjectsPanel(parent, m_server, o);
	}

	/**
	 * Change of selection in the tree, change the right pane to show the new selection.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		Object o = null;
		TreeSelectionModel tsm = tree.getSelectionModel();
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
				if (m_treeOnly) return;

				treePanel.setRightComponent(getRightPane((RSMObject) uo));
				return;
			}
			if (uo instanceof String)
			{
				if (parent instanceof RSMMonitor)
				{
					((RSMMonitor) parent).getStatusLine().setText("");
				}
				if (m_treeOnly) return;

				ObjectsPanel rosp = new ObjectsPanel(parent, m_server, m_label);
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
		RSMObject uo = (RSMObject) dummyParent.getUserObject();

		try
		{
			RSMObjectManager rom = m_server.getObjectManager();
			Vector childrens = rom.getChildObjects(uo);
			dummyParent.removeAllChildren();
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
	 * Implementation of MouseListener: the popup trigger shows the menu.
	 */
	public void mouseClicked(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{}

	public void mousePressed(MouseEvent e)
	{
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
	 * Show the popup menu for the tree.
	 * 
	 * @param e
	 *            the mouse event that triggered the popup.
	 */
	public void displayMenu(MouseEvent e)
	{
		if (treePopup == null) return;

		if (!tree.isEnabled()) return;

		// The planogram and import/export items do nothing on these tree nodes.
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
			treePopup.setItemsState("sas_reporting", m_server.getAuthLevel() == RSMConstants.AUTH_LEVEL4);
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
			setMenuItemStates(cn.getUserObject());
		}

		treePopup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Set the popup's items for the user object of the selected node.
	 */
	protected void setMenuItemStates(Object uo)
	{
		MonitorUtils.setMenuItemStatesForObject(treePopup, m_server, uo);
	}

	//
	// Implementation of XMLCommandListener
	//   Note: listens to commands from the tree popup menu and to the main menu's Delete.
	//
	public void processCommand(XMLCommandEvent e)
	{
		Object rsmObject = null;
		Object o = null;
		TreeSelectionModel tsm = tree.getSelectionModel();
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

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		tree.setEnabled(enabled);
	}

	//
	// Monitoring implementation.
	// A change to a top-level object reloads the whole tree, any other change reloads the parent's
	// node.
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

	protected void onChangedObject(RSMObject o)
	{
		try
		{
			if (o.getType() == m_topType && rootRsmObject == null)
			{
				refresh(m_server); // update all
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
				boolean expanded = tree.isExpanded(tp);
				tree.collapsePath(tp);
				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
				m_node.setUserObject(m_uo);
				m_node.removeAllChildren();
				DefaultMutableTreeNode dummy = new DefaultMutableTreeNode("dummy");
				m_node.add(dummy);
				model.reload(m_node);
				if (expanded) tree.expandPath(new TreePath(m_node.getPath()));
				valueChanged(null); // refresh the right pane
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
