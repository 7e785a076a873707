/*
 * Static helpers for the browser tree and its popup menu. isDummyNodeParent and
 * expandAllExceptDummyStubs both recognise a placeholder child: a node whose first child's user
 * object is the String "dummy" in any case. setMenuItemStatesForObject switches named XMLPopupMenu
 * items on or off. It decides from the selected object's class and type codes, the server's auth
 * level and a per-object security check. Items a given branch doesn't touch keep whatever state
 * they had before.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;


public class MonitorUtils
{
	/**
	 * Loaded once for the class. String selections are matched against this bundle's localized
	 * category labels.
	 */
	private static ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	/**
	 * Returns false for null or childless nodes. Only the first child is examined, and a
	 * non-String user object never counts. Children must be DefaultMutableTreeNodes, or the cast
	 * throws.
	 */
	public static boolean isDummyNodeParent(DefaultMutableTreeNode tn)
	{
		if (tn == null)
			return false;
		if (tn.getChildCount() < 1)
			return false;
		DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode)tn.getFirstChild();
		Object userObject = firstChild.getUserObject();
		if (userObject instanceof String && userObject.toString().equalsIgnoreCase("dummy")) 
			return true;
		return false;
	}
	/**
	 * Enables or disables menu items
	 */
	public static void setMenuItemStatesForObject(XMLPopupMenu menu, RSMServer rsmServer, Object o)
	{
		// Stays at AUTH_LEVEL1 when rsmServer is null or getAuthLevel throws.
		int authlevel = RSMConstants.AUTH_LEVEL1;
		if (rsmServer != null)
		{
			try
			{
				authlevel = rsmServer.getAuthLevel();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Strings are category labels. Locations and Merchandise allow 'new' only at auth level 3
		// or higher, while Planograms always allows it. Matching labels turn 'delete' off, and
		// 'properties' is off for every string. A string matching none of the labels leaves 'new'
		// and 'delete' untouched.
		if (o instanceof String)
		{
			menu.setItemsState("properties",false);
			if (o.toString().equalsIgnoreCase(bundle.getString("Locations.txt")) || o.toString().equalsIgnoreCase(bundle.getString("Merchandise.txt")))
			{
				if (authlevel < 3)
					menu.setItemsState("new", false);
				else
					menu.setItemsState("new", true);
				menu.setItemsState("delete", false);
			}
			else if (o.toString().equalsIgnoreCase(bundle.getString("Planograms.txt")))
			{
				menu.setItemsState("new", true);
				menu.setItemsState("delete", false);
			}
		}
		else
		{
			menu.setItemsState("properties",true);
			if (o instanceof RSMObject)
			{
			    // aok stays false when the check throws. This includes a null rsmServer, since
			    // calling getObjectManager on it throws inside the try. In that case 'delete' is
			    // off, and 'new' is off where it depends on aok.
			    boolean aok = false;
			    try
				{
			    	aok = ClientUtils.securityCheck(rsmServer.getObjectManager(), (RSMObject)o);
				}
				catch (Exception ex) {}
				menu.setItemsState("delete", aok);		
				// The listed object types never offer 'new', and every other type offers it only
				// when the security check passed. A planogram group is re-decided further down.
				if (((RSMObject)o).getObjectType() == RSMConstants.SECTION || 
					((RSMObject)o).getObjectType() == RSMConstants.ASSIGNMENT || 
					((RSMObject)o).getObjectType() == RSMConstants.FIXTURE ||
					((RSMObject)o).getObjectType() == RSMConstants.SUBFIXTURE || 
					((RSMObject)o).getObjectType() == RSMConstants.FIXTURE_SPEC ||
					((RSMObject)o).getObjectType() == RSMConstants.PLANOGRAM ||
					((RSMObject)o).getObjectType() == RSMConstants.SUBFIXTURE_SPEC)
					menu.setItemsState("new",false);
				else
					menu.setItemsState("new", aok);				
				// Search is offered only for location or product-class objects whose type is not
				// in this list; any other object class gets it off.
				if (o instanceof RSMLocationObject || o instanceof RSMProductClass)
				{
					if (((RSMObject)o).getType() == RSMConstants.SUBCATEGORY5 || 
						((RSMObject)o).getType() == RSMConstants.SECTION ||
						((RSMObject)o).getType() == RSMConstants.PRODUCT || 
						((RSMObject)o).getType() == RSMConstants.FIXTURE ||
						((RSMObject)o).getType() == RSMConstants.SUBFIXTURE ||
						((RSMObject)o).getType() == RSMConstants.PLANOGRAM
						|| ((RSMObject)o).getType() == RSMConstants.CLUSTER_GROUP
							)
						menu.setItemsState("search",false);
					else
						menu.setItemsState("search",true);
				}
				else
					menu.setItemsState("search",false);
				// For a planogram, 'view', 'export' and 'move' are switched on without regard to
				// aok. Other classes leave 'view' unchanged.
				if (o instanceof RSMPlanogram)
				{
					menu.setItemsState("view",true);
					menu.setItemsState("export",true);
					menu.setItemsState("move",true);
				}
				else if (o instanceof RSMProductSpec)
					menu.setItemsState("move",aok);
				else
					menu.setItemsState("move",false);
				// A planogram group takes 'new' from aok, overriding the earlier rule. A store
				// takes 'export' from aok, and department, area and section turn it off. Any other
				// type keeps 'export' as set above.
				if (o instanceof RSMPlanogramGroup)
					menu.setItemsState("new",aok);
				else if (((RSMObject)o).getType() == RSMConstants.STORE)
					menu.setItemsState("export",aok);
				else if (((RSMObject)o).getType() == RSMConstants.DEPT || 
						 ((RSMObject)o).getType() == RSMConstants.AREA ||
						 ((RSMObject)o).getType() == RSMConstants.SECTION) {
					menu.setItemsState("export",false);
				}
			}
		}
	}

	/**
	 * This function hides the dummy stubs when you expand all nodes in a large tree
	 */
	public static void  expandAllExceptDummyStubs(JTree tree, TreePath parent, boolean expand)
	{
		// Traverse children
		TreeNode node = (TreeNode)parent.getLastPathComponent();
		if (node == null)
			return;
		// If the node's first child is the dummy placeholder, the method returns before its own
		// path is expanded or collapsed. The branch therefore stays as it is, and the placeholder
		// is not shown. If the starting path itself ends at such a node, nothing changes.
		if (node.getChildCount() >= 0)
		{
			if (node.getChildCount() > 0)
			{
				DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode)node.getChildAt(0);
				Object uo = firstChild.getUserObject();
				if (uo instanceof String && uo.toString().equalsIgnoreCase("dummy"))
					return;
			}
			// Recurses depth-first, building each child's path by extending parent. Because each
			// child is finished before its parent, the deepest paths are handled first.
			for (Enumeration e= node.children(); e.hasMoreElements(); ) 
			{
				TreeNode n = (TreeNode)e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAllExceptDummyStubs(tree, path, expand);
			}
		}
		// Expansion or collapse must be done bottom-up
		if (expand) {
			// JTree.expandPath has no effect on leaves, so childless nodes reached here change
			// nothing when expanding.
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}	
}
