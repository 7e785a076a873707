/*
 * Declares a read-only assortment: plan version, master and group monikers, and for each of the
 * time, location and merchandise dimensions a path id, a from level and id, a to level and a
 * template id.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMAssortment extends RSMObject {
	
	public String getPlanVersionMoniker();
	public String getPlanMasterMoniker();
	public String getPlanGroupMoniker();	
	/**
	 * No setters are declared, so these values can only be filled in by the implementing class.
	 */
	public int getTimePathId();
	public int getFromTimeLevel();
	public long getFromTimeId();
	public int getToTimeLevel();
	public long getTimeTemplateId();
	public int getLocPathId();
	public int getFromLocLevel();
	public long getFromLocId();
	public int getToLocLevel();
	public long getLocTemplateId();
	public int getMerchPathId();
	public int getFromMerchLevel();
	public long getFromMerchId();
	public int getToMerchLevel();
	public long getMerchTemplateId();
	

}
