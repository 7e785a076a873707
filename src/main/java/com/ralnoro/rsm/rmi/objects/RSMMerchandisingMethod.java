/*
 * A location object that adds read-only merchandising ids, in int and long form, and a name.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMMerchandisingMethod extends RSMLocationObject
{
	public int getMerchId(); 
	
	public long getLv10MerchId();
	
	public String getMerchName();
}
