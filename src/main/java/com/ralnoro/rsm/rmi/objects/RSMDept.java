/*
 * Declares a department location object with the monikers of its company, region, district and
 * store, a department master moniker, an ASO area, a colour and a store type.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMDept extends RSMLocationObject {

	public String getCompanyMoniker();
	public void setCompanyMoniker(String MON);

	public String getRegionMoniker();
	public void setRegionMoniker(String MON);

	public String getDistrictMoniker();
	public void setDistrictMoniker(String MON);

	public String getStoreMoniker();
	public void setStoreMoniker(String MON);
	
	public String getDeptMaster();
	public void setDeptMaster(String MON);

	public double getASO_area();
	public void setASO_area(double area);

	public long getloc_Color();
	public void setloc_Color(long color);
	
	public int getStoreType();
	public void setStoreType(int type);
	
	/**
	 * Points are added one x/z pair at a time through addPoint and read back as a raw Vector, as
	 * in RSMArea.
	 */
	public Vector getPoints();
	public void addPoint(double x, double z);	
}
