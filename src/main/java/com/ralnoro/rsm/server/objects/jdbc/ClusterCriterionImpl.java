package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * A cluster criterion row, typed 48. It links to its parent cluster set through a type-44 moniker,
 * the code that ClusterSetImpl.getType returns.
 */
public class ClusterCriterionImpl extends ClusterSetImpl implements RSMClusterCriterion
{
	private static final long serialVersionUID = 1L;
	protected String m_cluster_set_moniker="";

	public ClusterCriterionImpl()
	{
		super();
	}

	/**
	 * Only the implicit no-arg superclass constructor runs, so ClusterSetImpl's column reads are
	 * not used. This constructor reads its own columns, uses the name as the description too, and
	 * calls cinit last.
	 */
	public ClusterCriterionImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		setName(rs.getString("clstr_cnfg_st_nm"));
		m_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER_CRITERION,rs.getInt("clstr_cnfg_st_id"));
		m_id=rs.getLong("clstr_cnfg_st_id");
		setId(Long.toString(m_id));
		setDescription(rs.getString("clstr_cnfg_st_nm"));
		m_type_name="Cluster Criterion";
		m_cluster_set_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.CLUSTER_SET,rs.getInt("CLSTR_ST_ID"));
		cinit(ctxt,rs);
	}

	
	/**
	 * Always null, so callers must handle a missing timestamp.
	 */
	public Timestamp getModified()
	{
		return null;
	}

	/**
	 * Returns the name, not the numeric string passed to setId.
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
		return RSMConstants.CLUSTER_CRITERION;
	}

	
	public String getClusterSetMoniker()
	{
		return m_cluster_set_moniker;
	}
	
	public void setClusterSetMoniker(String moniker)
	{
		m_cluster_set_moniker=moniker;
	}
	/**
	 * Every permission flag starts false, so a user is denied until a setter grants the right.
	 */
	private boolean canReadClusterCriteria = false;

	/**
	* Determines if the current user has Read permission to the Cluster Criteria hierarchy.
	* @return boolean true if the user has Read permission.
	*/

	public boolean getCanReadClusterCriteria()
	{
		return canReadClusterCriteria;
	}

	/**
	* Sets the permission for the current user on the Cluster Criteria hierarchy.
	* @param can = true indicates the user has Read permission for the Cluster Criteria hierarchy, false indicates they do not.
	*/

	public void setCanReadClusterCriteria(boolean can)
	{
		canReadClusterCriteria = can;
	}

	private boolean canInsertClusterCriteria = false;

	public boolean getCanInsertClusterCriteria()
	{
		return canInsertClusterCriteria;
	}

	public void setCanInsertClusterCriteria(boolean can)
	{
		canInsertClusterCriteria = can;
	}

	private boolean canModifyClusterCriteria = false;

	public boolean getCanModifyClusterCriteria()
	{
		return canModifyClusterCriteria;
	}

	public void setCanModifyClusterCriteria(boolean can)
	{
		canModifyClusterCriteria = can;
	}

	private boolean canDeleteClusterCriteria = false;

	public boolean getCanDeleteClusterCriteria()
	{
		return canDeleteClusterCriteria;
	}

	public void setCanDeleteClusterCriteria(boolean can)
	{
		canDeleteClusterCriteria = can;
	}

}
