/*
 * Declares an assignment that links a section, a planogram and a store by moniker, with planned
 * start, start and end timestamps and an approval status.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMAssignment extends RSMObject {

	public String getSectionMoniker();
	public void setSectionMoniker(String MON);

	public java.sql.Timestamp getPlannedStartDate();
	public void setPlannedStartDate(java.sql.Timestamp value);

	public java.sql.Timestamp getStartDate();
	public void setStartDate(java.sql.Timestamp value);

	public java.sql.Timestamp getEndDate();
	public void setEndDate(java.sql.Timestamp value);
	
	public String getPlanogramMoniker();
	public void setPlanogramMoniker(String MON);
	
	public String getStoreMoniker();
	public void setStoreMoniker(String MON);
	
	/**
	 * The approval status is a plain int; its allowed values are not defined in this interface.
	 */
	public int getApprovalStatus();
	public void setApprovalStatus(int status);

}
