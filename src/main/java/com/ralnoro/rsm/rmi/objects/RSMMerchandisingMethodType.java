/*
 * A standalone read-only pair of a merchandising id and its display name, without any RSMObject
 * base.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMMerchandisingMethodType 
{
	public int getMerchId(); 
	
	public String getMerchName();
}
