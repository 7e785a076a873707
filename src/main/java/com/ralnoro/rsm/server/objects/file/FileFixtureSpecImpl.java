/*
 * File-backed fixture spec that only adds construction from an optional type mapping to
 * FixtureSpecImpl.
 */
package com.ralnoro.rsm.server.objects.file;

import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMFileFixtureSpec;
import com.ralnoro.rsm.server.objects.jdbc.FixtureSpecImpl;

public class FileFixtureSpecImpl extends FixtureSpecImpl implements RSMFileFixtureSpec {
	
	private static final long serialVersionUID = 1L;
	
	public FileFixtureSpecImpl()  {
		super();
	}
	
	public FileFixtureSpecImpl(RSMTypeMapping mapping) {
		init(mapping);
	}
	
	/**
	 * Null mapping means no defaults, and a failure while applying them is printed and ignored.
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
}
