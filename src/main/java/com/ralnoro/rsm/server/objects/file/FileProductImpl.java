/*
 * File-backed product built on ProductImpl that also holds its product spec and can be set up from
 * an optional type mapping.
 */
package com.ralnoro.rsm.server.objects.file;

import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMFileProduct;
import com.ralnoro.rsm.rmi.objects.RSMFileProductSpec;
import com.ralnoro.rsm.server.objects.jdbc.ProductImpl;

public class FileProductImpl extends ProductImpl implements RSMFileProduct  {
	
	private static final long serialVersionUID = 1L;
	private RSMFileProductSpec m_productspec = null;
	
	public FileProductImpl()  {
		super();
	}
	
	public FileProductImpl(RSMTypeMapping mapping) {
		init(mapping);
	}
	
	/**
	 * Exceptions while applying defaults are printed and swallowed, so a half-initialized product
	 * can result.
	 */
	protected void init(RSMTypeMapping mapping) {
		try {
		  if (mapping != null) {
			  setDefaultProperties(mapping);
		   }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public RSMFileProductSpec getProductSpec() {
		return m_productspec;
	}

	/**
	 * Stores the spec first, then hands it with the mapping to the inherited updateProperties.
	 */
	public void setProductSpec(RSMFileProductSpec ps, RSMTypeMapping map) { 
		m_productspec = ps;
		updateProperties(ps, map); 
	}
}
