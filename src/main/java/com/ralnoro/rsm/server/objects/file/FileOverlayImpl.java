/*
 * File-backed overlay built on OverlayImpl, with its own rule for filling default properties from
 * a type mapping.
 */
package com.ralnoro.rsm.server.objects.file;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMFileOverlay;
import com.ralnoro.rsm.server.objects.jdbc.OverlayImpl;

import java.util.ArrayList;

public class FileOverlayImpl extends OverlayImpl implements RSMFileOverlay  {
	
	private static final long serialVersionUID = 1L;
	
	public FileOverlayImpl() {
		super();
	}
	
	public FileOverlayImpl(RSMTypeMapping mapping) {
		init(mapping);
	}
	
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
	
	/**
	 * Copies each property's map default into m_props under its logical name; for example logical
	 * name width with default 0 stores width=0.
	 */
	protected void setDefaultProperties(RSMTypeMapping mapping) throws Exception {
		ArrayList props = mapping.getProperties();
        for (int i=0; i<(props.size()); i++) {
        	RSMObjectProperty p = (RSMObjectProperty) props.get(i);
        	// Calculation properties never receive a stored default here.
        	if (p.getType() != RSMConstants.CALCULATION) {
        	    String sLogicalName = p.getLogicalName();
        	    String sMapDefault = p.getMapDefault();
	 	        // Properties with a null default are skipped, leaving any existing value in
	 	        // m_props unchanged.
	 	        if (sMapDefault != null) {
	 		        m_props.setProperty(sLogicalName, sMapDefault);
	 	        }
        	}
        }
	}
}
