/*
 * Models a cluster group built from one database row, carrying monikers that point up to its
 * cluster set and its cluster criterion, plus per-user permission flags for the cluster group
 * hierarchy. The row constructor fills the name, the keys and both parent monikers before handing
 * the row to cinit, while the no-argument constructor leaves the monikers empty. Identity and
 * display both resolve to the group name. The permission flags are plain holders that stay false
 * until a caller sets them.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ClusterGroupImpl extends ClusterCriterionImpl implements RSMClusterGroup
{
	private static final long serialVersionUID = 1L;
	private String m_cluster_criterion_moniker="";

	public ClusterGroupImpl()
	{
		super();
	}

	/**
	 * Name and description both come from nm_of_grp. The group's own moniker uses clstr_grp_id,
	 * while the parent monikers use CLSTR_ST_ID and CLSTR_CNFG_ST_ID, so a row lacking either
	 * parent column fails with SQLException.
	 */
	public ClusterGroupImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		setName(rs.getString("nm_of_grp"));
		m_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER_GROUP,rs.getInt("clstr_grp_id"));
		m_id=rs.getLong("clstr_grp_id");
		setId(Long.toString(m_id));
		setDescription(rs.getString("nm_of_grp"));
		m_type_name="Cluster Group";
		// Writes the field inherited from ClusterCriterionImpl, which getClusterSetMoniker below
		// also reads.
		m_cluster_set_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER_SET,rs.getInt("CLSTR_ST_ID"));
		m_cluster_criterion_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER_CRITERION,rs.getInt("CLSTR_CNFG_ST_ID"));
		
		cinit(ctxt,rs);
	}

	public Timestamp getModified()
	{
		return null;
	}

	/**
	 * Returns the group name rather than the numeric key given to setId in the constructor.
	 */
	public String getId()
	{
		return this.getName();
	}

	public String toString()
	{
		return this.getName();
	}

	public int getType()
	{
		return RSMConstants.CLUSTER_GROUP;
	}

	
	public String getClusterSetMoniker()
	{
		return m_cluster_set_moniker;
	}
	
	public void setClusterSetMoniker(String moniker)
	{
		m_cluster_set_moniker=moniker;
	}
	

	public String getClusterCriterionMoniker()
	{
		return m_cluster_criterion_moniker;
	}

	public void setClusterCriterionMoniker(String moniker)
	{
		m_cluster_criterion_moniker=moniker;
	}

	private boolean canReadClusterGroups = false;

	/**
	* Determines if the current user has Read permission to the Cluster Groups hierarchy.
	* @return boolean true if the user has Read permission.
	*/

	public boolean getCanReadClusterGroups()
	{
		return canReadClusterGroups;
	}

	/**
	* Sets the permission for the current user on the Cluster Groups hierarchy.
	* @param can = true indicates the user has permission for the Cluster Groups hierarchy, false indicates it does not.
	*/

	public void setCanReadClusterGroups(boolean can)
	{
		canReadClusterGroups = can;
	}

	private boolean canInsertClusterGroups = false;

	public boolean getCanInsertClusterGroups()
	{
		return canInsertClusterGroups;
	}

	public void setCanInsertClusterGroups(boolean can)
	{
		canInsertClusterGroups = can;
	}

	private boolean canModifyClusterGroups = false;

	public boolean getCanModifyClusterGroups()
	{
		return canModifyClusterGroups;
	}

	public void setCanModifyClusterGroups(boolean can)
	{
		canModifyClusterGroups = can;
	}

	private boolean canDeleteClusterGroups = false;

	public boolean getCanDeleteClusterGroups()
	{
		return canDeleteClusterGroups;
	}

	public void setCanDeleteClusterGroups(boolean can)
	{
		canDeleteClusterGroups = can;
	}

}
