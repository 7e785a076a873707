package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMFixture extends RSMLocationObject {

	public String getPlanogramMoniker();
	public void setPlanogramMoniker(String MON);

	public String getSpecObject();
	public void setSpecObject(String o);

	public double getVolume();
	public void setVolume(double volume);

	public double getDisplayArea();
	public void setDisplayArea(double display_area);

	public double getDisplayLength();
	public void setDisplayLength(double display_length);

	public double getFloorArea();
	public void setFloorArea(double floor_area);
	
	/**
	 * Notch use is an int here, not a boolean.
	 */
	public int getUseNotches();
	public void setUseNotches(int value);

	/**
	 * The notch row a peg bar (phys type 14) hangs on.
	 */
	public int getPegBarNotchRow();
	public void setPegBarNotchRow(int row);

	/**
	 * The x position on the planogram: this x plus the parents' x. Throws when a parent is not
	 * loaded.
	 */
	public double getGlobalX() throws Exception;
	
	/**
	 * These two accessors throw Exception, unlike the others, so callers must catch it.
	 */
	public Vector getChildrenObjects() throws Exception;
	public Vector getChildrenArray();
	public RSMObject getParentObject() throws Exception;
	public void addSubfixture(RSMSubFixture sf);
	/**
	 * Unlike addSubfixture, removal returns a boolean.
	 */
	public boolean removeSubfixture(RSMSubFixture sf);
	public void setParentPlanogram(RSMPlanogram pog);
}
