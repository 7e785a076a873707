/*
 * Accepts drops of product specs onto the merchandise tree and files each dropped spec under the
 * selected node, but only when that node sits at the lowest merchandise level. The lowest level is
 * read once from the server's type map when the handler is built. Each spec gets the node's
 * moniker in the subcategory field for that level and is saved one at a time, then a single
 * updateObject notification carries the first spec. The handler exports nothing, since
 * createTransferable returns null, so the tree acts only as a drop target.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MerchandiseTreeTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 1L;

	public static DataFlavor m_productspec_flavor = ProductSpecTransferable.m_productspecs_flavor;

	private Properties m_props = ClientUtils.getProperties();
	private RSMServer m_server = null;
	/**
	 * Stays -1 if the constructor's type map lookup throws.
	 */
	private int lowestMerchType = -1;

	public MerchandiseTreeTransferHandler(RSMServer server) {
		m_server = server;
		try {
			lowestMerchType = m_server.getObjectManager().getTypeMap().getLowestMerchType();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean importData(JComponent c, Transferable transferable) {
		Object data = null;

		// Any failure to extract the product-spec data is treated the same as no data.
		try {
			data = transferable.getTransferData(m_productspec_flavor);
		} catch (Exception e) {
		}

		if (data == null) {
			JOptionPane.showMessageDialog(ClientUtils.getParentFrame(c), m_props.getProperty("TopLevelMovesBad.txt"),
					m_props.getProperty("Error.txt"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (c instanceof JTree) {
			RSMServer rsmServer = null;
			JTree tree = (JTree) c;
			// The target is the tree's current selection, not the point under the drop.
			TreePath path = tree.getSelectionPath();
			if (path != null) {
				DefaultMutableTreeNode cn = (DefaultMutableTreeNode) path.getLastPathComponent();
				RSMObject rsmObject = (RSMObject) cn.getUserObject();

				// A non-tree component, no selection, a null user object or non-Vector data all
				// end in returning true with nothing changed.
				if (rsmObject != null) {
					rsmServer = m_server;
					try {
						if (data instanceof Vector) {
							Vector v = (Vector) data;
							// The first product spec is used for the update notification
							RSMProductSpec sav = null;

							// With lowestMerchType equal to SUBCATEGORY3 and a node of that type,
							// every dropped spec gets its subcategory 3 moniker set to the node's
							// moniker.
							if (rsmObject.getType() == lowestMerchType) {
								Iterator iter = v.iterator();
								while (iter.hasNext()) {
									RSMProductSpec rsp = (RSMProductSpec) iter.next();
									if (sav == null)
										sav = rsp;

									String mkr = rsmObject.getMoniker();

									// A lowest level outside these five constants leaves the
									// spec's fields untouched, but the spec is still saved below.
									switch (lowestMerchType) {
									case RSMConstants.SUBCATEGORY1:
										rsp.setSubCategory1Moniker(mkr);
										break;

									case RSMConstants.SUBCATEGORY2:
										rsp.setSubCategory2Moniker(mkr);
										break;

									case RSMConstants.SUBCATEGORY3:
										rsp.setSubCategory3Moniker(mkr);
										break;

									case RSMConstants.SUBCATEGORY4:
										rsp.setSubCategory4Moniker(mkr);
										break;

									case RSMConstants.SUBCATEGORY5:
										rsp.setSubCategory5Moniker(mkr);
										break;
									}

									// Specs are saved singly; an exception stops the loop, keeps
									// earlier saves and skips the notification.
									m_server.getObjectManager().updateRSMObject(rsp);
								}

								// sav is null only when the vector is empty, so an empty drop
								// sends no notification.
								if (sav != null) {
									Properties parms = new Properties();
									parms.put("object", sav);
									m_server.fireServerNotification("updateObject", parms);
								}
							}

							else {
								JOptionPane.showMessageDialog(
										null,
										"You can only move product specs to the "
												+ ClientUtils.getObjectDisplayName(m_server, lowestMerchType) + " level.");
							}
						}
					} catch (Exception opException) {
						// Errors are shown in a dialog, yet the method still returns true.
						ClientUtils.postExceptionDialog(c, opException);
					}
				}
			}
		}
		return true;
	}

	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		return canImportStrings(flavors);
	}

	private boolean canImportStrings(DataFlavor[] flavors) {
		// Only the flavor is checked here; the level and selection checks happen in importData.
		boolean can = Arrays.asList(flavors).contains(m_productspec_flavor);
		return can;
	}

	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	protected Transferable createTransferable(JComponent c) {
		return null;
	}
}
