/*
 * Carries a vector of product specs for drag and drop under a single flavor.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.rmi.objects.RSMProductSpec;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class ProductSpecTransferable implements Transferable {
	/**
	 * A shared static flavor; support is tested by identity, so receivers must use this exact
	 * instance.
	 */
	public static DataFlavor m_productspecs_flavor = new DataFlavor(RSMProductSpec.class, "productspecs");

	private Vector m_productspecs = null;

	public ProductSpecTransferable(Vector productspecs) {
		m_productspecs = productspecs;
	}

	/**
	 * Returns the vector whatever flavor is asked for.
	 */
	public Object getTransferData(DataFlavor flavor) {
		return m_productspecs;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return (m_productspecs_flavor == flavor);
	}

	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor flavors[] = new DataFlavor[1];
		flavors[0] = m_productspecs_flavor;
		return flavors;
	}
}
