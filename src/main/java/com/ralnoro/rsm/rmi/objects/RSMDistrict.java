package com.ralnoro.rsm.rmi.objects;

/**
 * Declares only company and region monikers of its own.
 */
public interface RSMDistrict extends RSMLocationObject {

	public String getCompanyMoniker();
	public void setCompanyMoniker(String MON);

	public String getRegionMoniker();
	public void setRegionMoniker(String MON);
		
}
