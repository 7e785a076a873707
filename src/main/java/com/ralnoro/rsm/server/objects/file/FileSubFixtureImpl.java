/*
 * File-backed sub-fixture built on SubFixtureImpl that keeps its sub-fixture spec and a growing
 * list of products.
 */
package com.ralnoro.rsm.server.objects.file;

import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMFileProduct;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixtureSpec;
import com.ralnoro.rsm.server.objects.jdbc.SubFixtureImpl;

import java.util.Vector;

public class FileSubFixtureImpl extends SubFixtureImpl implements RSMFileSubFixture {
	
	private static final long serialVersionUID = 1L;
	private RSMFileSubFixtureSpec m_subfixturespec = null;
    private Vector m_products = new Vector();
    
	public FileSubFixtureImpl() {
		super();
	}
	
	/**
	 * The implicit superclass no-argument constructor runs before init applies mapping defaults.
	 */
	public FileSubFixtureImpl(RSMTypeMapping mapping) {
		init(mapping);
	}
	
	/**
	 * Null mapping skips defaults, and exceptions are printed and swallowed so the object is still
	 * created.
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
	
	public RSMFileSubFixtureSpec getSubFixtureSpec() {
		return m_subfixturespec;
	}

	/**
	 * The spec is stored before the inherited updateProperties gets it with the mapping.
	 */
	public void setSubFixtureSpec(RSMFileSubFixtureSpec fs, RSMTypeMapping map) {
		m_subfixturespec = fs;
		updateProperties(fs, map);
	}
	
	public void addProduct(RSMFileProduct p) { 
		m_products.add(p); 
	}

	/**
	 * Returns the live Vector, so callers' changes affect this sub-fixture.
	 */
	public Vector getProducts() { 
		return m_products; 
	}
}
