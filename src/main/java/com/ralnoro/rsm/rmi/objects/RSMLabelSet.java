/*
 * Declares a named label set with an id, a default flag, a Vector of fields for each integer level
 * and a caption flag for each level.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Properties;
import java.util.Vector;

public interface RSMLabelSet 
{
	public String getName();
	public void setName(String n);
	
	public String getDesc();
	public void setDesc(String d);
	
	public long getId();
	public void setId(long id);
	
	public void setAsDefault(boolean v);
	public boolean isDefault();
	
	public void addLevelFields(int lvl, Vector f);
	public void setLevelFields(int lvl, Vector f);
	public Vector getLevelFields(int lvl);
	
	/**
	 * Levels come back as an int array, not as a Vector.
	 */
	public int[] getLevels();
	
	public boolean captionLevelIsSet(int lvl);
	public void setLevelCaption(int lvl, boolean v);
	
	public Properties getLevelCaptions();
}
