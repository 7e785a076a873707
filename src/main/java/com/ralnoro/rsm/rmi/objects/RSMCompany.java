package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMCompany extends RSMLocationObject {

	/**
	 * Two separate user id strings are kept, LocUserid and MastUserid.
	 */
	public String getLocUserid();
	public void setLocUserid(String value);

	public String getMastUserid();
	public void setMastUserid(String value);

	/**
	 * The child locations, filled in for the company tree sent to the Flex client.
	 */
	public Vector getChildObjects();
	public void setChildObjects(Vector children);

}
