/*
 * Makes the product spec table a drag source only: a drag exports the specs of the selected rows
 * as a ProductSpecTransferable under MOVE, and every import is refused.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

public class ProductSpecTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * View indices of the rows that were selected at the last export.
	 */
	private int rows[] = null;

	public ProductSpecTransferHandler(RSMServer server) {
	}

	protected Transferable createTransferable(JComponent c) {
		return new ProductSpecTransferable(exportProductSpecs(c));
	}

	public int getSourceActions(JComponent c) {
		return TransferHandler.MOVE;
	}

	public boolean importData(JComponent c, Transferable transferable) {
		return false;
	}

	protected void exportDone(JComponent c, Transferable data, int action) {
		// Calls cleanup with true when the drop completed as a MOVE.
		cleanup(c, action == TransferHandler.MOVE);
	}

	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		return false;
	}

	/**
	 * Reads column 0 of each selected row through the table, so the rows come in sorted order.
	 * Each value must be an RSMProductSpec or the cast fails; nulls are skipped, and an empty
	 * selection gives an empty vector.
	 */
	protected Vector exportProductSpecs(final JComponent c) {
		JTable table = (JTable) c;
		rows = table.getSelectedRows();

		Vector productSpecs = new Vector();
		for (int i = 0; i < rows.length; i++) {
			RSMProductSpec item = (RSMProductSpec) table.getValueAt(rows[i], 0);
			if (item != null) {
				try {
					productSpecs.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return productSpecs;
	}

	protected void importString(JComponent c, String text) {
	}

	protected void cleanup(JComponent c, boolean remove) {
	}
}
