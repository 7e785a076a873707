/*
 * Declares a product category that records the monikers of its GMA, division and subdivision
 * parents.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMCategory extends RSMProductClass {

	public String getGMAMoniker();
	public void setGMAMoniker(String MON);
	
	public String getDivisionMoniker();
	public void setDivisionMoniker(String MON);
	
	public String getSubDivisionMoniker();
	public void setSubDivisionMoniker(String MON);
	
	/**
	 * MASTER METHODS
	*/
	public void setMastId(long mastId, int attrId);
	/**
	 * Returns the master id stored for attrId through setMastId; one id is kept per attribute id.
	 */
	public long getMastId(int attrId);
}
