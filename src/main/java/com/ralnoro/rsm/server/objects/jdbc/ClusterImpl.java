/*
 * Models a cluster read from one database row, linked to its parent cluster set by moniker and
 * optionally to a list of store monikers. It extends ClusterSetImpl but keeps its own set moniker
 * and store list. Whether it is unassigned is decided from its clstr_grp_id property.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class ClusterImpl extends ClusterSetImpl implements RSMCluster
{
	private static final long serialVersionUID = 1L;
	private String m_cluster_set_moniker="";
	private Vector storeMonikers;

	public ClusterImpl()
	{
		super();
	}

	public ClusterImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		setName(rs.getString("CLSTR_SPC_NM"));
		m_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER,rs.getInt("CLSTR_SPC_ID"));
		m_id=rs.getLong("CLSTR_SPC_ID");
		setId(Long.toString(m_id));
		// The description holds the cluster type column CLSTR_SPC_TYP, not a second copy of the
		// name.
		setDescription(rs.getString("CLSTR_SPC_TYP"));
		m_type_name="Cluster";
		setClusterSetMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER_SET,rs.getInt("CLSTR_ST_ID")));
		cinit(ctxt,rs);
	}

	public int getType()
	{
		return RSMConstants.CLUSTER;
	}

	public String getClusterSetMoniker()
	{
		return m_cluster_set_moniker;
	}
	
	public void setClusterSetMoniker(String clusterSetMoniker)
	{
		m_cluster_set_moniker=clusterSetMoniker;
	}

	public Vector getStoreMonikers()
	{
		return storeMonikers;
	}
	
	public void setStoreMonikers(Vector newStoreMonikers)
	{
		storeMonikers=newStoreMonikers;
	}
	
	public String getId()
	{
		return this.getName();
	}

	public String toString()
	{
		return this.getName();
	}
	
	public Timestamp getModified()
	{
		return null;
	}

	/**
	 * A blank or missing clstr_grp_id yields false; a negative value such as "-3" yields true, and
	 * "12" yields false.
	 */
	public boolean isUnassignedCluster()
	{
		String groupId = getProperty("clstr_grp_id", "").trim();
		if (groupId.trim().length() == 0)
			return false;
		return groupId.startsWith("-");
	}
	
}
