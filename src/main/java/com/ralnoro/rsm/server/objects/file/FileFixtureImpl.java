/*
 * File-backed fixture built on FixtureImpl that also keeps its fixture spec and growing lists of
 * sub-fixtures and products.
 */
package com.ralnoro.rsm.server.objects.file;

import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMFileFixture;
import com.ralnoro.rsm.rmi.objects.RSMFileFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMFileProduct;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixture;
import com.ralnoro.rsm.server.objects.jdbc.FixtureImpl;

import java.util.Vector;

public class FileFixtureImpl extends FixtureImpl implements RSMFileFixture {
	private static final long serialVersionUID = 1L;
	private RSMFileFixtureSpec m_fixturespec = null;
	private Vector m_subfixtures = new Vector();
	private Vector m_products = new Vector();

	public FileFixtureImpl() {
		super();
	}

	/**
	 * The superclass no-argument constructor runs implicitly first, then init applies the mapping
	 * defaults.
	 */
	public FileFixtureImpl(RSMTypeMapping mapping) {
		init(mapping);
	}

	/**
	 * A null mapping skips defaults; any exception from setDefaultProperties is printed and
	 * swallowed, so construction still succeeds.
	 */
	protected void init(RSMTypeMapping mapping) {
		try {
			if (mapping != null) {
				setDefaultProperties(mapping);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The spec is stored before the inherited updateProperties receives it together with the
	 * mapping.
	 */
	public void setFixtureSpec(RSMFileFixtureSpec spec, RSMTypeMapping map) {
		m_fixturespec = spec;
		updateProperties(spec, map);
	}

	public RSMFileFixtureSpec getFixtureSpec() {
		return m_fixturespec;
	}

	public void addSubFixture(RSMFileSubFixture sf) {
		m_subfixtures.add(sf);
	}

	/**
	 * Returns the live Vector, not a copy.
	 */
	public Vector getSubFixtures() {
		return m_subfixtures;
	}

	public void addProduct(RSMFileProduct p) {
		m_products.add(p);
	}

	public Vector getProducts() {
		return m_products;
	}
}
