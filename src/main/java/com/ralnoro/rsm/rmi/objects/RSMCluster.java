package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

/**
 * Points to its cluster set by moniker and lists member stores by moniker.
 */
public interface RSMCluster extends RSMLocationObject 
{
	/**
	 * UNIQUE METHODS FOR THIS OBJECT
	 */
	public String getClusterSetMoniker();
	public void setClusterSetMoniker(String MON);
	
	/**
	 * Vector of the Monikers of stores in this cluster
	 */
	public Vector getStoreMonikers();
	public void setStoreMonikers(Vector storemons);
	
	public boolean isUnassignedCluster();
}
