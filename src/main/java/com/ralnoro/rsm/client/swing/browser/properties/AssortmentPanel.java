package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.RSMConstants;

import javax.swing.JFrame;

/**
 * Main UI for browsing the assortments (the Assortments part): plan groups, plan masters, plan
 * versions, assortments and their subassortment members.
 */
public class AssortmentPanel extends ObjectTreePanel
{
	private static final long			serialVersionUID		= 1L;

	/**
	 * Create the Assortments tab for the parent frame and server. The top level is every plan group
	 * (type 66), as in the table of the root label.
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 */
	public AssortmentPanel(JFrame parent, RSMServer server) throws Exception
	{
		super(parent, server, "Assortments.txt", RSMConstants.PLAN_GROUP);
		load(true, false);
	}

	/**
	 * Subassortment members (64) have no children.
	 */
	protected boolean isLeaf(RSMObject o)
	{
		return o.getType() == RSMConstants.SUBASSORT_MEMBER;
	}

	/**
	 * New is hidden on the root label, as in the table of the root label: no object of this tree
	 * is made from there.
	 */
	protected void setMenuItemStates(Object uo)
	{
		super.setMenuItemStates(uo);
		treePopup.setItemsVisible("new", !(uo instanceof String));
		treePopup.setItemsVisible("newSep", !(uo instanceof String));
	}
}
