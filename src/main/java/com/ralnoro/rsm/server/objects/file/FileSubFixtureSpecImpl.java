/*
 * File-backed sub-fixture spec that only adds construction from an optional type mapping to
 * SubFixtureSpecImpl.
 */
package com.ralnoro.rsm.server.objects.file;

import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixtureSpec;
import com.ralnoro.rsm.server.objects.jdbc.SubFixtureSpecImpl;

public class FileSubFixtureSpecImpl  extends SubFixtureSpecImpl implements RSMFileSubFixtureSpec {
	
	private static final long serialVersionUID = 1L;
	
	public FileSubFixtureSpecImpl()  {
		super();
	}
	
	public FileSubFixtureSpecImpl(RSMTypeMapping mapping) {
		init(mapping);
	}
	
	/**
	 * Null mapping means no defaults are applied; a failure while applying them is printed and
	 * ignored.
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
