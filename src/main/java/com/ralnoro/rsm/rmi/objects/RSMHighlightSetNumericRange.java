/*
 * Declares a highlight property for a numeric range with a legend label and a colour.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMHighlightSetNumericRange extends RSMHighlightSetProperty
{
	/**
	 * Only the high end of the range is stored; no low value is declared here.
	 */
	public double getHighValue();
	public void setHighValue(double d);
	
	public String getLegendLabel();
	public void setLegendLabel(String s);
	
	public long getColor();
	public void setColor(long color);
	
}
