/*
 * Declares a cluster group linked by moniker to both a cluster set and a cluster criterion, with
 * read, insert, modify and delete permission flags for cluster groups.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMClusterGroup extends RSMObject {
	/**
	 * UNIQUE METHODS FOR THIS OBJECT
	 */

	public String getClusterSetMoniker();
	public void setClusterSetMoniker(String MON);
	public String getClusterCriterionMoniker();
	public void setClusterCriterionMoniker(String MON);
	
	/////////////////////////////////////////////////////////////////////////////
	public boolean getCanReadClusterGroups();
	public boolean getCanInsertClusterGroups();
	public boolean getCanModifyClusterGroups();
	public boolean getCanDeleteClusterGroups();

}
