/*
 * An RSMObject for a plan version that names both its plan master and its plan group by moniker.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMPlanVersion extends RSMObject{

	public String getPlanMasterMoniker();
	public String getPlanGroupMoniker();
}
