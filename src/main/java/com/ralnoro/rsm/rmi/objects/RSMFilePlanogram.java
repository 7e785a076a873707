/*
 * Declares a planogram read from a file that collects fixtures, products and overlays, each added
 * singly and read back as a Vector.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMFilePlanogram extends RSMPlanogram {

	public void addFixture(RSMFileFixture fixture);
	public Vector getFixtures();

	public void addProduct(RSMFileProduct product);
	public Vector getProducts();

	public void addOverlay(RSMFileOverlay overlay);
	public Vector getOverlays();

}
