package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.swing.browser.MerchandiseTreeTransferHandler;
import com.ralnoro.rsm.client.swing.browser.MoveProductSpecDialog;
import com.ralnoro.rsm.client.swing.browser.ProductSpecPanel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Main UI for browsing the merchandise hierarchy (the Merchandise part): GMA, division,
 * subdivision, category and the subcategory levels down to the lowest merchandise type, whose
 * product specs are listed in the right pane. Product specs dropped on the tree are moved to the
 * selected category. The same tree serves as the SubTypes tab of a property sheet (from a root
 * class) and as the category chooser of MoveProductSpecDialog.
 */
public class MerchandisePanel extends ObjectTreePanel
{
	private static final long			serialVersionUID		= 1L;

	/**
	 * The dialog told of every selection when the tree serves as its chooser, else null.
	 */
	private MoveProductSpecDialog		m_moveDialog			= null;

	/**
	 * Product specs hang below this type; it stays -1 if the type map cannot be read.
	 */
	private int							lowestMerchType			= -1;

	/**
	 * Create the Merchandise tab for the parent frame and server. Without a root class, the top
	 * level is every GMA (type 15).
	 * 
	 * @param parent -
	 *            parent frame.
	 * @param server -
	 *            the server connected to.
	 */
	public MerchandisePanel(JFrame parent, RSMServer server) throws Exception
	{
		super(parent, server, "Merchandise.txt", RSMConstants.GMA);
		load(true, false);
		// Product specs dragged from the right pane are dropped on the selected category.
		tree.setTransferHandler(new MerchandiseTreeTransferHandler(server));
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
		super(parent, server, "Merchandise.txt", RSMConstants.GMA);
		this.rootRsmObject = rootRsmObject;
		load(true, true);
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
		super(parent, server, "Merchandise.txt", RSMConstants.GMA);
		m_moveDialog = dlg;
		load(false, true);
	}

	/**
	 * Get the merchandise tree.
	 * 
	 * @return JTree the tree.
	 */
	public JTree getMerchTree()
	{
		return tree;
	}

	/**
	 * Get the user object of the selected node.
	 * 
	 * @return Object the RSMObject or root label selected, or null when nothing is selected.
	 */
	public Object getSelection()
	{
		TreePath tsp = tree.getSelectionPath();
		if (tsp == null) return null;
		return ((DefaultMutableTreeNode) tsp.getLastPathComponent()).getUserObject();
	}

	public void refresh(RSMServer server)
	{
		// The drop handler keeps the server it was made with, so it is made again for this one.
		if (tree.getTransferHandler() instanceof MerchandiseTreeTransferHandler)
			tree.setTransferHandler(new MerchandiseTreeTransferHandler(server));
		super.refresh(server);
	}

	protected Vector getTopObjects(RSMObjectManager rom) throws Exception
	{
		lowestMerchType = rom.getTypeMap().getLowestMerchType();
		return super.getTopObjects(rom);
	}

	/**
	 * The chooser starts with nothing selected: its dialog has no OK button yet while this runs.
	 */
	protected void selectTop(TreePath tp)
	{
		if (m_moveDialog == null) super.selectTop(tp);
	}

	/**
	 * Classes of the lowest merchandise type have no child classes.
	 */
	protected boolean isLeaf(RSMObject o)
	{
		return o.getType() == lowestMerchType;
	}

	/**
	 * The lowest classes list their product specs, which can be dragged to another class.
	 */
	protected Component getRightPane(RSMObject o)
	{
		if (o.getType() == lowestMerchType) return new ProductSpecPanel(parent, m_server, o);
		return super.getRightPane(o);
	}

	/**
	 * The chooser only tells its dialog, which enables OK for a class of the lowest type.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		if (m_moveDialog == null)
			super.valueChanged(e);
		else if (getSelection() != null)
			m_moveDialog.setOKButtonStatus(getSelection());
	}

	/**
	 * A change to a product spec reloads the right pane.
	 */
	protected void onChangedObject(RSMObject o)
	{
		if (o.getType() != RSMConstants.PRODUCT_SPEC)
			super.onChangedObject(o);
		else if (!m_treeOnly)
			valueChanged(null);
	}
}
