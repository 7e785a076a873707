/*
 * Declares one column of a business view: the meta variable it shows, its label, id, level,
 * visibility, position and search type.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMBusinessViewColumn {
	public String getMetaVarName();
	public void setMetaVarName(String s);
	
	public long getId();
	public void setId(long i);
	
	public String getLabel();
	public void setLabel(String l);
	
	/**
	 * Links back to its owning business view by numeric id, not by reference.
	 */
	public long getBusinessViewId();
	public void setBusinessViewId(long i);
	
	public int getLevel();
	public void setLevel(int l);
	
	public void setAsVisible(boolean v);
	public boolean isVisible();
	
	public int getPosition();
	public void setPosition(int p);
	
	public String getSearchType();
	public void setSearchType(String s);
}
