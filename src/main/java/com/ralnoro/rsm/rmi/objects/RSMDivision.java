/*
 * Declares a product division with a GMA moniker and master ids kept per attribute id.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMDivision extends RSMProductClass {

	public String getGMAMoniker();
	public void setGMAMoniker(String MON);

	/**
	 * MASTER METHODS
	*/
	public void setMastId(long mastId, int attrId);
	public long getMastId(int attrId);
	
}
