/*
 * Declares a fixture read from a file: its spec is set along with an RSMTypeMapping, and
 * subfixtures and products are added one at a time and read back as Vectors.
 */
package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.rmi.RSMTypeMapping;

import java.util.Vector;

public interface RSMFileFixture extends RSMFixture {

	public RSMFileFixtureSpec getFixtureSpec();
	public void setFixtureSpec(RSMFileFixtureSpec obj, RSMTypeMapping typeMap);

	public void addSubFixture(RSMFileSubFixture subfixture);
	public Vector getSubFixtures();

	public void addProduct(RSMFileProduct product);
	public Vector getProducts();

}
