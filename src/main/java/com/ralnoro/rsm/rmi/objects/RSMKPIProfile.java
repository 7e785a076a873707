package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

/**
 * Items are held in a raw Vector, with no typed add or remove.
 */
public interface RSMKPIProfile extends RSMObject 
{
	/**
	 * Vector containing all of the items that compose this kpi profile
	 */
	public Vector getKPIProfileItems();
	/**
	 * set the Vector containing all of the items that compose this kpi profile
	 */
	public void setKPIProfileItems(Vector v);
	
}
