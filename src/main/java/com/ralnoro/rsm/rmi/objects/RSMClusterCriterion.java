/*
 * Declares a cluster criterion that belongs to a cluster set by moniker and reports read, insert,
 * modify and delete permission flags for cluster criteria.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMClusterCriterion extends RSMObject {
	/**
	 * UNIQUE METHODS FOR THIS OBJECT
	 */

	public String getClusterSetMoniker();
	public void setClusterSetMoniker(String s);
	
	/////////////////////////////////////////////////////////////////////////////
	public boolean getCanReadClusterCriteria();
	public boolean getCanInsertClusterCriteria();
	public boolean getCanModifyClusterCriteria();
	public boolean getCanDeleteClusterCriteria();
}
