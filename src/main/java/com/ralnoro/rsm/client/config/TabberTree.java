/*
 * Builds the configuration dialog's split pane: a JTree on the left groups setting panels under
 * five category nodes, and the right side shows the panel of the selected leaf. The constructor
 * asks the remote server for write permission and properties, then builds each panel; optional
 * panels stay null when their setup throws or is disabled, and init hangs only the non-null ones
 * under their categories. Selecting a leaf swaps the right component and flags its panel as
 * maybeChanged. doOK later visits the flagged panels, lets each validate and write into one copy
 * of the server properties, and pushes that copy back once. The last selected leaf is kept in user
 * Preferences and restored on the next construction.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.BasicClientConnection;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMConfig;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.ServerProperties;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.visuals.common.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree-based configuration interface: categories on the left, the selected panel on the right.
 */

public class TabberTree extends JSplitPane implements
		TreeExpansionListener, TreeSelectionListener, TreeWillExpandListener
{

	private static final long serialVersionUID = 1L;
	RSMConfig m_config = null;
	RSMServer m_server = null;
	/**
	 * Server properties fetched once at construction. This is null when the remote call fails,
	 * which also keeps the object-type mappings panel hidden; doOK works on its own fresh copy
	 * instead.
	 */
	Properties m_server_props = null;
	JButton m_apply = null;
	private ResourceBundle bundle = null;
	private JTree m_configTree;
	private DefaultMutableTreeNode m_rootNode;
	private DefaultMutableTreeNode m_serverNode; // nodes representing category of tabs
	private DefaultMutableTreeNode m_integrationNode;
	private DefaultMutableTreeNode m_dataNode;
	private DefaultMutableTreeNode m_uiNode;
	private DefaultMutableTreeNode m_collaborationNode;

	private SASPanel SASTab = null;
	private DatabaseOptionsPanel jdbcPanel = null;
	private PropertiesPanel propertyTab = null;
	private SASOutputPanel sasOutputTab = null;
	private SecurityTabPanel securityTab = null;
	private ServerUsersPanel serverUsersTab = null;
	private UserGroupsPanel usergroupsTab = null;
	private ObjectOptionsPanel objOptTab = null;
	private ImportExportPanel ieTab = null;
	private ImagePathPanel imgTab = null;
	private BusinessViewPanel bvTab = null;
	private LabelSetPanel lsTab = null;
	private HeadFootPanel hfTab = null;
	private MiddleTierPanel midTab = null;
	private IndexingPanel idxTab = null;
	private DBLicensePanel licTab = null;
	private HighlightSetPanel hsTab = null;
	private EventTypePanel etTab = null;
	private EmailServerPanel emailTab = null;
	private DefaultTreeCellRenderer dtcr = new DefaultTreeCellRenderer();
	/**
	 * Static, so every instance shares one per-user preference node; the constructor reassigns it
	 * each time.
	 */
	private static Preferences m_prefs; // Users's Default Preferences
	/**
	 * Read from the showObjTypeMappingsTab server property. When false, objOptTab is never
	 * created, so each use of objOptTab is guarded by this flag rather than by a null check.
	 */
	private boolean showObjTypeMappingsTab = false;

	/**
	 * Stays true when the server query throws. The panels and doOK use it to decide whether
	 * property edits are written.
	 */
	public boolean m_canWriteServerProperties = true;

	public TabberTree(ClientDialog parent, RSMServer server, RSMConfig config)
	{

		m_server = server;
		m_config = config;

		try
		{
			m_canWriteServerProperties = m_server.canWriteServerproperties();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			m_server_props = m_server.getServerProperties();
		}
		catch (RemoteException e1)
		{

			e1.printStackTrace();
		}
			
		try
		{
			bundle = RSMUtils.getResourceBundle(BasicClientConnection.class);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		m_prefs = Preferences.userNodeForPackage(getClass());	
		// These panels are built outside any try, so a failure here aborts construction; the
		// later, wrapped ones simply stay null.
		SASTab = new SASPanel(m_server, m_canWriteServerProperties);
		propertyTab = new PropertiesPanel(m_server, m_config, m_canWriteServerProperties);
		sasOutputTab = new SASOutputPanel(m_server, m_canWriteServerProperties);

		// A system setting

		if (m_server_props != null && m_server_props.getProperty("showObjTypeMappingsTab", "false").equalsIgnoreCase("true"))
		{
			showObjTypeMappingsTab = true;
		}

		if (showObjTypeMappingsTab)
		{
			objOptTab = new ObjectOptionsPanel(m_server, parent);
		}

		bvTab = new BusinessViewPanel(m_server, parent);
		lsTab = new LabelSetPanel(m_server, parent);
		hfTab = new HeadFootPanel(m_server, parent);
		hsTab = new HighlightSetPanel(m_server, parent);
		etTab = new EventTypePanel(m_server, parent);
		emailTab = new EmailServerPanel(m_server, m_server_props, parent, m_canWriteServerProperties);
		licTab = new DBLicensePanel(m_server);

		try
		{
			
			// The import/export and image panels share this try with the security lookup. A throw
			// partway through leaves the fields after it null, while panels already assigned keep
			// their values.
			ieTab = new ImportExportPanel(m_server.getServerProperties(), m_canWriteServerProperties);	
			imgTab = new ImagePathPanel(m_server.getServerProperties(), m_canWriteServerProperties);
			RSMSecurityManager mgr = m_server.getSecurityManager();

			// security and user panels are not offered for security manager type 1
			if (mgr.getType() != RSMConstants.NO_SECURITY_MANAGER)
			{
				securityTab = new SecurityTabPanel(mgr);
				serverUsersTab = new ServerUsersPanel(m_server, parent);
				usergroupsTab = new UserGroupsPanel(m_server, parent);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			jdbcPanel = new DatabaseOptionsPanel(m_server, parent,
					m_server.getServerProperties(), m_canWriteServerProperties);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			midTab = new MiddleTierPanel(m_server.getServerProperties(), parent, m_canWriteServerProperties);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			idxTab = new IndexingPanel(m_server.getServerProperties(), parent, m_canWriteServerProperties);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Top level Information
		m_rootNode = new DefaultMutableTreeNode("Configuration Root Node");
		// Category labels come from the resource bundle; the root's label is never shown because
		// setRootVisible is false.
		m_serverNode = new DefaultMutableTreeNode(bundle.getString("Config.TabberTree.Server.Node.txt"));
		m_dataNode = new DefaultMutableTreeNode(bundle.getString("Config.TabberTree.Data.Node.txt"));
		m_uiNode = new DefaultMutableTreeNode(bundle.getString("Config.TabberTree.UserInterface.Node.txt"));
		m_integrationNode = new DefaultMutableTreeNode(bundle.getString("Config.TabberTree.Integration.Node.txt"));
		m_collaborationNode = new DefaultMutableTreeNode(bundle.getString("Config.TabberTree.Collaboration.Node.txt"));

		// init must run before the JTree is built and before getPreference, which reads the
		// children of m_rootNode.
		init();

		m_configTree = new JTree(m_rootNode);
		m_configTree.setRootVisible(false);
		m_configTree.setShowsRootHandles(true);
		// no icons in the tree
		dtcr.setLeafIcon(null);
		dtcr.setOpenIcon(null);
		dtcr.setClosedIcon(null);
		m_configTree.setCellRenderer(dtcr);
		// Expands every category so that all leaves are visible at start.
		expandAll(m_configTree, true);

		// The selection is restored before the listeners are attached at the end of the
		// constructor, so setSelectionPath does not fire valueChanged; the right pane is set
		// directly here instead.
		TabberTreeNode preferenceNode = getPreference();

		// The restored panel gets a 600x500 minimum and preferred size; the other panels only get
		// the preferred size from setPanelDimensions.
		Dimension dim = new Dimension(600, 500);
		preferenceNode.getPanel().setMinimumSize(dim);
		preferenceNode.getPanel().setPreferredSize(dim);
		setPanelDimensions(dim);

		setRightComponent(preferenceNode.getPanel());
		TreePath tp = new TreePath(preferenceNode.getPath());
		m_configTree.setSelectionPath(tp);

		JScrollPane sp = new JScrollPane(m_configTree);
		setBorder(BorderFactory.createLineBorder(Color.black));
		// The scroll pane has not been laid out yet, so its width and height are 0 and the minimum
		// becomes 0x0, letting the divider shrink the tree fully.
		sp
				.setMinimumSize(new Dimension(sp.getWidth(), sp
						.getHeight()));

		setLeftComponent(sp);
		// 15% of extra width goes to the tree and 85% to the panel.
		setResizeWeight(.15);

		m_configTree.addTreeExpansionListener(this);
		// Single selection keeps getLastSelectedPathComponent in doOK pointing at one node.
		m_configTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		m_configTree.addTreeSelectionListener(this);
		m_configTree.addTreeWillExpandListener(this);

	}

	/**
	 * Attaches each panel as a TabberTreeNode leaf under its category, skipping optional panels
	 * that stayed null, then adds the categories to the root in a fixed order. The Data category
	 * is added first and always holds licTab, so it is never empty. getPreference and
	 * setPreference rely on this when they take the first child of the first child as the default.
	 * That leaf is jdbcPanel when present, otherwise objOptTab, ieTab or licTab.
	 */
	private void init()
	{

		// INTEGRATION AND DATA

		m_integrationNode.add(new TabberTreeNode(SASTab, bundle.getString("Config.SAS.Title.txt")));
		m_integrationNode.add(new TabberTreeNode(sasOutputTab, bundle.getString("Config.SAS.Output.Title.txt")));
		if (jdbcPanel != null)
		{
			m_dataNode.add(new TabberTreeNode(jdbcPanel, bundle.getString("Config.JDBCTab.txt")));
		}

		if (showObjTypeMappingsTab)
		{
			m_dataNode.add(new TabberTreeNode(objOptTab, bundle.getString("ObjectOptions.txt")));
		}

		if (ieTab != null)
		{
			m_dataNode.add(new TabberTreeNode(ieTab, bundle.getString("ImportExport.Tab.txt")));
		}
		m_dataNode.add(new TabberTreeNode(licTab, bundle.getString("Config.TabberTree.License.Node.txt")));

		// UI
		m_uiNode.add(new TabberTreeNode(bvTab, bundle.getString("BusinessViews.txt")));
		m_uiNode.add(new TabberTreeNode(lsTab, bundle.getString("LabelSets.txt")));
		m_uiNode.add(new TabberTreeNode(hfTab, bundle.getString("HeaderFooters.txt")));
		if (idxTab != null)
		{
			m_uiNode.add(new TabberTreeNode(idxTab, bundle.getString("Indexing.Node.txt")));
		}

		// Collaboration
		m_collaborationNode.add(new TabberTreeNode(emailTab, bundle.getString("EmailServer.txt")));
		m_collaborationNode.add(new TabberTreeNode(etTab, bundle.getString("EventTypes.txt")));

		
		// SERVER TREE NODE HANDLING
		if (securityTab != null)
		{
			m_serverNode.add(new TabberTreeNode(securityTab, bundle.getString("Config.SecurityTab.txt")));
		}
		if (serverUsersTab != null)
		{
			m_serverNode.add(new TabberTreeNode(serverUsersTab, bundle.getString("Users.txt")));
		}
		if (usergroupsTab != null)
		{
			m_serverNode.add(new TabberTreeNode(usergroupsTab, bundle.getString("ServerUsersModel.UserGroups.txt")));
		}

		if (midTab != null)
		{
			m_serverNode.add(new TabberTreeNode(midTab, bundle.getString("MiddleTier.Tab.txt")));
		}
		if (imgTab != null)
		{
			m_serverNode.add(new TabberTreeNode(imgTab, bundle.getString("ImageOptions.txt")));	
		}
		m_serverNode.add(new TabberTreeNode(propertyTab, bundle.getString("Config.PropertyTab.txt")));

		// ADD THE CATEGORIES TO THE ROOT NODE
		m_rootNode.add(m_dataNode);
		m_rootNode.add(m_integrationNode);
		m_rootNode.add(m_serverNode);
		m_rootNode.add(m_uiNode);
		m_rootNode.add(m_collaborationNode);

	}

	/**
	 * Commits the dialog. It stores the current selection as the preference, then visits panels in
	 * a fixed order, each only when its maybeChanged flag is set; panels that edit server
	 * properties also need m_canWriteServerProperties. A validation failure returns false at once.
	 * Panels already visited may have committed their own data, but property edits gathered in the
	 * local copy reach the server only at the end. Returns true when everything succeeded, or when
	 * the user answers Yes after a write error.
	 */
	public boolean doOK(boolean close)
	{

		boolean ok = false;
		boolean serverPropsChanged = false;

		TreeNode node = (TreeNode) m_configTree
				.getLastSelectedPathComponent();

		// A selected category stores an empty preference, which later matches no leaf and falls
		// back to the default. A selected leaf stores its single-node path, which
		// getPreferenceNode can match.
		if (!((node instanceof TabberTreeNode) || (node == null)))
		{
			setPreference("");
		}
		else
		{
			setPreference(node == null ? null : new TreePath(node));
		}

		// Shadows the field with a fresh copy from the server, and every property panel writes
		// into this copy. midurl is captured before any edits so that a changed middle-tier URL
		// can be detected after saving.
		Properties m_server_props = ServerProperties
				.getProperties(m_server);
		String midurl = m_server_props.getProperty("rsm.mid.url", "");

		if (licTab.maybeChanged)
		{
			ok = licTab.doOK();
			if (!ok)
				return false;
		}

		// jdbcPanel is validated even when it is not flagged, and this happens before any other
		// panel writes.
		ok = jdbcPanel == null || jdbcPanel.doValidate();

		if (!ok)
			return false;

		if (propertyTab.maybeChanged && m_canWriteServerProperties)
		{
			if (!propertyTab.doOK(m_server_props))
				return false;
			serverPropsChanged = true;
		}

		if (jdbcPanel != null && jdbcPanel.maybeChanged && m_canWriteServerProperties)
		{
			try
			{
				ok = jdbcPanel.doOK(m_server_props);
				if (!ok)
					return false;
				serverPropsChanged = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}

		}

		// SAS tab
		if (SASTab.maybeChanged && m_canWriteServerProperties)
		{
			// Unlike the other property panels, the results of the two SAS panels' doOK calls are
			// not checked.
			SASTab.doOK(m_server_props);
			serverPropsChanged = true;
		}
		
		if (sasOutputTab.maybeChanged	&& m_canWriteServerProperties)
		{
			sasOutputTab.doOK(m_server_props);
			serverPropsChanged = true;
		}		

		// objOptTab exists only when the flag is set, so the flag guards the dereference.
		if (showObjTypeMappingsTab && objOptTab.maybeChanged)
		{
			if (!objOptTab.doOK())
				return false;
		}	

		if (bvTab.maybeChanged)
		{
			bvTab.doOK(close);
		}

		if (hsTab.maybeChanged)
		{
			hsTab.doOK();
		}

		if (lsTab.maybeChanged)
		{
			lsTab.doOK();
		}

		if (hfTab.maybeChanged)
		{
			hfTab.doOK();
		}

		if (ieTab != null && ieTab.maybeChanged && m_canWriteServerProperties)
		{
			ieTab.doOK(m_server_props);
			serverPropsChanged = true;
		}

		if (imgTab != null && imgTab.maybeChanged	&& m_canWriteServerProperties)
		{
			imgTab.doOK(m_server_props);
			serverPropsChanged = true;
		}

		if (etTab.maybeChanged)
		{
			etTab.doOK();
		}

		if (securityTab != null	&& securityTab.hasChanged())
		{
			ok = securityTab.doOK();
			if (!ok)
				return false;
		}

		// midTab also needs hasChanged, so merely viewing the panel does not rewrite its
		// properties.
		if (midTab != null && midTab.maybeChanged && m_canWriteServerProperties	&& midTab.hasChanged())
		{
			ok = midTab.doOK(m_server_props);

			if (!ok)
				return false;

			serverPropsChanged = true;
		}

		if (idxTab != null && idxTab.maybeChanged && m_canWriteServerProperties)
		{
			ok = idxTab.doOK(m_server_props);

			if (!ok)
				return false;

			serverPropsChanged = true;
		}

		// Email
		if (emailTab.maybeChanged && m_canWriteServerProperties)
		{
			ok = emailTab.doOK(m_server_props);

			if (!ok)
				return false;

			serverPropsChanged = true;
		}

		// The copy is sent back only when some panel wrote into it, and reset follows the write.
		// setWebAppURL is called only when rsm.mid.url differs from its value before editing, for
		// example empty before and a URL after.
		if (serverPropsChanged)
		{
			try
			{
				ServerProperties.setProperties(m_server, m_server_props);
				ServerProperties.reset(m_server);

				String midurl2 = m_server_props.getProperty("rsm.mid.url", "");
				try
				{
					if (!midurl.equals(midurl2))
					{
						m_server.setWebAppURL(midurl2);
					}
				}
				catch (Exception ignore)
				{
					// A failure while updating the web app URL is printed but does not fail the
					// save.
					ignore.printStackTrace();
				}

			}
			catch (Exception e)
			{
				// Yes treats the failed write as done and returns true; No returns false.
				Object[] options = new Object[2];
				options[0] = bundle.getString("Yes.txt");
				options[1] = bundle.getString("No.txt");

				String msg = ClientUtils.formatMessage("Config.TabberTree.ErrorWritingServerProps.fmt.txt",Utils.getOriginatingException(e));

				int n = JOptionPane.showOptionDialog(this, msg, ClientUtils
						.errorString(), JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE, null, options,
						options[0]);

				if (n == JOptionPane.YES_OPTION)
					return true;
				else
					return false;
			}
		}

		return true;

	}

	public JTree getTree()
	{

		return m_configTree;

	}

	public void treeCollapsed(TreeExpansionEvent event)
	{
	}

	public void treeExpanded(TreeExpansionEvent event)
	{

	}

	/**
	 * TreeSelectionListener
	 */
	public void valueChanged(TreeSelectionEvent tse)
	{

		// A category is a plain DefaultMutableTreeNode, so the cast below throws
		// ClassCastException and control moves to the catch block; only TabberTreeNode leaves
		// reach the panel swap.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tse.getPath()
				.getLastPathComponent();

		try
		{
			TabberTreeNode treenode = (TabberTreeNode) node;

			if (treenode == null)
				return;

			if (treenode.isLeaf())
			{

				// The panel keeps its preferred height, but its minimum width becomes 500 so the
				// divider cannot squeeze it narrower.
				Dimension dimension = treenode.getPanel()
						.getPreferredSize();
				treenode.getPanel().setMinimumSize(
						new Dimension(500, dimension.height));
				// Flagging the panel as maybeChanged on every view is what makes doOK commit it;
				// refresh then reloads its contents.
				setRightComponent(treenode.getPanel());
				
				((TabberPanel) treenode.getPanel()).maybeChanged = true;
			      
				((TabberPanel) treenode.getPanel()).refresh();
			}
		}
		catch (ClassCastException cce)
		{

			if (tse.getSource().getClass() != TabberTreeNode.class)
			{
				try
				{
					if (((TabberTreeNode) node).getPanel().getClass() == SecurityTabPanel.class)
					{
						if (((TabberTreeNode) node).getPanel().isShowing()) 	((SecurityTabPanel) ((TabberTreeNode) node).getPanel()).displayedThis();
					}
				}
				catch (ClassCastException eatit)
				{
				}

			}

		}
	}

	public boolean indexTabMayBeChanged()

	{
		// False when the indexing panel failed to build.
		return idxTab != null && idxTab.maybeChanged;
	}

	public boolean emailTabMayBeChanged()

	{
		// emailTab is built outside any try, so it is never null once construction has finished.
		return emailTab.maybeChanged;
	}

	public void treeWillCollapse(TreeExpansionEvent event)
			throws ExpandVetoException
	{

	}

	public void treeWillExpand(TreeExpansionEvent event)
			throws ExpandVetoException
	{

	}

	/**
	 * Expands all nodes in a JTree.
	 * 
	 * @param tree
	 *            The JTree to expand.
	 * @param expand
	 *            Boolean to expand or collapse.
	 */
	public void expandAll(JTree tree, boolean expand)
	{
		// Walks from the model root; with expand set to false, the same walk collapses everything.
		TreeNode root = (TreeNode) tree.getModel().getRoot();

		// Traverse tree from root
		expandAll(tree, new TreePath(root), expand);
	}

	/**
	 * Expands all nodes in a JTree.
	 * 
	 * @param tree
	 *            The JTree to expand.
	 * @param parent
	 *            The parent.
	 * @param expand
	 *            Boolean to expand or collapse.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand)
	{
		// Children are handled before their parent, so the deepest paths are processed first and
		// the parent is expanded or collapsed last.
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0)
		{
			for (Enumeration e = node.children(); e.hasMoreElements();)
			{
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand);
			}
		}

		if (expand)
			tree.expandPath(parent);
		else
			tree.collapsePath(parent);
	}

	/*
	 * Store the last tab selected
	 */
	private void setPreference(String path)
	{
		// Stores the trimmed string. doOK passes an empty string when a category is selected, and
		// that string later matches no leaf.
		m_prefs.put("rsm.configtree.selection", path.trim());
	}

	private void setPreference(TreePath tp)
	{
		// A null path falls back to the full path of the first leaf under the first category.
		if ((tp == null) || (tp.toString().length() == 0))
		{
			DefaultMutableTreeNode firstMajor = (DefaultMutableTreeNode) m_rootNode
					.getFirstChild();
			TabberTreeNode first = (TabberTreeNode) firstMajor.getFirstChild();
			TreePath path = new TreePath(first.getPath());
			m_prefs.put("rsm.configtree.selection", path.toString());
		}
		else
		{
			// TreePath.toString gives the labels bracketed and comma-separated; for a single-node
			// path of a leaf labelled L, the result is [L].
			m_prefs.put("rsm.configtree.selection", tp.toString());
		}
	}
	/*
	 * Get the last tab selected and restore it.
	 */
	private TabberTreeNode getPreference()
	{
		// the default
		DefaultMutableTreeNode firstMajor = (DefaultMutableTreeNode) m_rootNode.getFirstChild();
		// The first leaf of the Data category is the fallback, both as the stored default and as
		// the return value.
		TabberTreeNode first = (TabberTreeNode) firstMajor.getFirstChild();
		TreePath path = new TreePath(first.getPath());
		// An absent key yields the full default path. getPreferenceNode looks only for single-node
		// strings such as [L], so that full path matches no leaf and the fallback below applies.
		String pref = m_prefs.get("rsm.configtree.selection", path.toString());

		// Uses m_configTree, so this must run after the JTree is built.
		TreeNode root = (TreeNode) m_configTree.getModel().getRoot();
		TabberTreeNode tp = getPreferenceNode(new TreePath(root), pref.trim());
		if (tp == null)
		{
			// marked as getPreferenceNode marks the restored panel, so doOK saves an edit on it
			if (first.getPanel() instanceof TabberPanel)
				((TabberPanel) first.getPanel()).maybeChanged = true;
			return first; // safe bet
		}
		else
			return tp;

	}

	/**
	 * Depth-first search for the first TabberTreeNode whose single-node path string, such as [L],
	 * occurs anywhere in pref. The match is flagged maybeChanged and returned; otherwise the
	 * result is null. Because this is a substring test, a stored [L] matches the first leaf
	 * labelled exactly L in traversal order, starting with the Data category.
	 */
	private TabberTreeNode getPreferenceNode(TreePath parent, String pref)
	{

		TreeNode n = null;
		TreePath path = null;

		TreeNode node2 = (TreeNode) parent.getLastPathComponent();

		if (node2.getChildCount() >= 0)
		{
			for (Enumeration e = node2.children(); e.hasMoreElements();)
			{
				n = (TreeNode) e.nextElement();
				// A one-element path, so its string is just the node's label in brackets, not a
				// full root-to-leaf path.
				TreePath n_path = new TreePath(n);
				if (n instanceof TabberTreeNode)
				{
					if (pref.indexOf(n_path.toString(), 0) != -1)
					{
						// mark the restored panel as possibly changed
						if (((TabberTreeNode) n).getPanel() instanceof TabberPanel)
						{
							((TabberPanel) ((TabberTreeNode) n).getPanel()).maybeChanged = true;
						}
						return (TabberTreeNode) n;
					}
				}

				// Nodes that do not match, categories included, are searched recursively before
				// the loop moves to the next sibling.
				path = parent.pathByAddingChild(n);
				TabberTreeNode retNode = getPreferenceNode(path, pref);
				if (retNode != null)
					return retNode;

			}
		}

		return null;
	}



	/**
	 * Applies one preferred size to every created panel in the list, passing over null entries for
	 * optional panels that failed or were skipped. objOptTab and securityTab are handled after the
	 * loop under their own conditions.
	 */
	private void setPanelDimensions(Dimension dimsum)
	{

		TabberPanel[] tabberArray =

		{ jdbcPanel, propertyTab, sasOutputTab, serverUsersTab,
				usergroupsTab, ieTab, imgTab, bvTab, lsTab, 
				hfTab, midTab, idxTab, licTab, hsTab, 
				etTab, emailTab };

		for (int i = 0; i < tabberArray.length; i++)
		{
			TabberPanel next = tabberArray[i];
			if (next != null)
				next.setPreferredSize(dimsum);
		}

		if (showObjTypeMappingsTab)
			objOptTab.setPreferredSize(dimsum);

		if (securityTab != null)
			securityTab.setPreferredSize(dimsum);

	}

}
