/*
 * Declares an area location object: the monikers of the company, region, district, store and
 * department above it, its area master moniker, an ASO area, a colour, a store type and an outline
 * of points.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMArea extends RSMLocationObject {

	public String getCompanyMoniker();
	public void setCompanyMoniker(String MON);

	public String getRegionMoniker();
	public void setRegionMoniker(String MON);

	public String getDistrictMoniker();
	public void setDistrictMoniker(String MON);

	public String getStoreMoniker();
	public void setStoreMoniker(String MON);
	
	public String getDeptMoniker();
	public void setDeptMoniker(String MON);

	public String getAreaMaster();
	public void setAreaMaster(String MON);

	public double getASO_area();
	public void setASO_area(double area);

	public long getloc_Color();
	public void setloc_Color(long color);
	
	public int getStoreType();
	public void setStoreType(int type);
	
	/**
	 * addPoint takes only x and z, so the outline is built one point at a time on the x/z plane
	 * and read back as a raw Vector.
	 */
	public Vector getPoints();
	public void addPoint(double x, double z);
}
