/*
 * Declares a district location object with company and region monikers and a Vector of child
 * objects.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMDistrict extends RSMLocationObject {

	public String getCompanyMoniker();
	public void setCompanyMoniker(String MON);

	public String getRegionMoniker();
	public void setRegionMoniker(String MON);

	public Vector getChildObjects();
	public void setChildObjects(Vector children);
		
}
