/*
 * Declares a named highlight set with an id, level, label, logical name, type and mode.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMHighlightSet 
{
	public String getName();
	public void setName(String n);
	
	public String getDesc();
	public void setDesc(String d);
	
	public long getId();
	public void setId(long id);
	
	/**
	 * Properties are replaced as a whole Vector; no add or remove method is declared.
	 */
	public void setProperties(Vector v);
	public Vector getProperties();
	
	public int getLevel();
	public void setLevel(int l);
	
	public String getLabel();
	public void setLabel(String l);
	
	public String getLogicalName();
	public void setLogicalName(String s);
	
	public String getType();
	public void setType(String s);
	
	public String getMode();
	public void setMode(String s);

}
