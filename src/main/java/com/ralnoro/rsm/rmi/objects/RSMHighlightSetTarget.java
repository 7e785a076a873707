/*
 * Declares a highlight property with a target, a range and separate colours for on, above and
 * below the target.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMHighlightSetTarget extends RSMHighlightSetProperty
{
	public double getTarget();
	public void setTarget(double t);
	
	public double getRange();
	public void setRange(double r);
	
	public long getOnColor();
	public void setOnColor(long color);

	public long getAboveColor();
	public void setAboveColor(long color);
	
	public long getBelowColor();
	public void setBelowColor(long color);

}
