/*
 * File-backed product spec built on ProductSpecImpl that adds three string fields for an image
 * name, its encoding and its data.
 */
package com.ralnoro.rsm.server.objects.file;

import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.objects.RSMFileProductSpec;
import com.ralnoro.rsm.server.objects.jdbc.ProductSpecImpl;

public class FileProductSpecImpl extends ProductSpecImpl implements RSMFileProductSpec {
	
	private static final long serialVersionUID = 1L;
	
	// image data
	private String m_imageName = "";
	/**
	 * Image fields start as empty strings rather than null, but the setters store whatever they
	 * are given, null included.
	 */
	private String m_imageEncoding = "";
	/**
	 * The image data is held as a String, with its encoding recorded separately in
	 * m_imageEncoding.
	 */
	private String m_imageBytes = "";
	
	public FileProductSpecImpl()  {
		super();
	}
	
	public FileProductSpecImpl(RSMTypeMapping mapping) {
		init(mapping);
	}
	
	/**
	 * A null mapping leaves the defaults unset; a failure is printed and ignored.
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
	
	public String getImageName() {
		return m_imageName;
	}
	public void setImageName(String name) {
		m_imageName = name;
	}
	public String getImageEncoding() {
		return m_imageEncoding;
	}
	public void setImageEncoding(String encoding) {
		m_imageEncoding = encoding;
	}
	public String getImageBytes() { 
		return m_imageBytes; 
	}
	public void setImageBytes(String bytes) {                    
			m_imageBytes = bytes; 
	}
}
