/*
 * Declares a subfixture read from a file whose spec is set with an RSMTypeMapping and which
 * collects products added one at a time.
 */
package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.rmi.RSMTypeMapping;

import java.util.Vector;

public interface RSMFileSubFixture extends RSMSubFixture {

	public RSMFileSubFixtureSpec getSubFixtureSpec();
	public void setSubFixtureSpec(RSMFileSubFixtureSpec obj, RSMTypeMapping typeMap);

	public void addProduct(RSMFileProduct prod);
	public Vector getProducts();

}
