/*
 * Declares a named business view with a description, an id, a default flag and a Vector of columns
 * for each integer level.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMBusinessView {

	public String getName();
	public void setName(String n);
	public String getDesc();
	public void setDesc(String d);
	public long getId();
	public void setId(long id);
	public void setAsDefault(boolean v);
	public boolean isDefault();
	
	public void addLevelColumns(int lvl, Vector s);
	public void setLevelColumns(int lvl, Vector c);
	public Vector getLevelColumns(int lvl);
	/**
	 * Levels come back as a Vector, not as an int array.
	 */
	public Vector getLevels();
		
}
