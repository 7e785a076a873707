package com.ralnoro.rsm.rmi.objects;

public interface RSMCompany extends RSMLocationObject {

	/**
	 * Two separate user id strings are kept, LocUserid and MastUserid.
	 */
	public String getLocUserid();
	public void setLocUserid(String value);

	public String getMastUserid();
	public void setMastUserid(String value);

}
