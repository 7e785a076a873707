/*
 * Declares one field of a label set: its id, owning set id, level, label, meta variable name and
 * position, plus flags for bold, own line, captioning and whether it shows on the label, tooltip
 * or message line.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMLabelSetField 
{
	public long getId();
	public void setId(long id);
	
	public long getLabelSetId();
	public void setLabelSetId(long hsId);

	public int getLevel();
	public void setLevel(int l);
	
	public String getLabel();
	public void setLabel(String mv);

	public String getMetaVarName();
	public void setMetaVarName(String mv);
	
	/**
	 * isBold has no setter here, so boldness can only be set by the implementing class.
	 */
	public boolean isBold();
	public void setOwnLine(boolean v);
	public boolean hasOwnLine();
	
	public int getPosition();
	public void setPosition(int p);
	
	public boolean isCaptioning();
	public void setCaptioning(boolean c);
	
	public boolean getIsOnLabel();
	public void setIsOnLabel(boolean v);

	public boolean getIsOnTooltip();
	public void setIsOnTooltip(boolean v);
	
	public boolean getIsOnMessageLine();
	public void setIsOnMessageLine(boolean v);
}
