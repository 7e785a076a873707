/*
 * An RSMObject for a plan master that names its plan group by moniker.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMPlanMaster extends RSMObject{

	public String getPlanGroupMoniker();
}
