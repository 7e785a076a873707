package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Main UI for browsing the location hierarchy (the Locations part): company, region, district,
 * store, department, area and section. The same tree serves as the Sublocations tab of a property
 * sheet (from a root location) and as the location picker of the configuration tool.
 */
public class LocationPanel extends ObjectTreePanel
{
	private static final long			serialVersionUID		= 1L;

	/**
	 * Create the Locations tab for the parent frame and server. Without a root location, the top
	 * level is every company (type 1).
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 */
	public LocationPanel(JFrame parent, RSMServer server) throws Exception
	{
		super(parent, server, "Locations.txt", RSMConstants.COMPANY);
		load(true, false);
	}

	/**
	 * Create a tree of the locations below a root location (the Sublocations tab).
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 * @param rootRsmObject -
	 *            the location to display from.
	 */
	public LocationPanel(JFrame parent, RSMServer server, RSMLocationObject rootRsmObject) throws Exception
	{
		super(parent, server, "Locations.txt", RSMConstants.COMPANY);
		this.rootRsmObject = rootRsmObject;
		load(true, true);
	}

	/**
	 * Create a tree of all locations, without the right pane.
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 * @param showPopup -
	 *            whether the tree has the object popup menu.
	 */
	public LocationPanel(JFrame parent, RSMServer server, boolean showPopup) throws Exception
	{
		super(parent, server, "Locations.txt", RSMConstants.COMPANY);
		load(showPopup, true);
	}

	/**
	 * Sections (7) and products (11) have no children.
	 */
	protected boolean isLeaf(RSMObject o)
	{
		return o.getType() == RSMConstants.SECTION || o.getType() == RSMConstants.PRODUCT;
	}

	/**
	 * A section shows its planogram assignments.
	 */
	protected Component getRightPane(RSMObject o)
	{
		if (o.getType() == RSMConstants.SECTION) return new AssignmentPanel(parent, m_server, o);
		return super.getRightPane(o);
	}

	/**
	 * Get the location tree.
	 * 
	 * @return JTree the tree.
	 */
	public JTree getLocationTree()
	{
		return tree;
	}

	/**
	 * Get the location selected in the tree.
	 * 
	 * @return RSMObject the object of the selected node, or null when nothing or the root label is
	 *         selected.
	 */
	public RSMObject getSelectedTreeObject()
	{
		TreePath tsp = tree.getSelectionPath();
		if (tsp == null) return null;
		Object uo = ((DefaultMutableTreeNode) tsp.getLastPathComponent()).getUserObject();
		if (uo instanceof RSMObject) return (RSMObject) uo;
		return null;
	}
}
