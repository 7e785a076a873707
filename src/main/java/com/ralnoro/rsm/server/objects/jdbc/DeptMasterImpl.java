/*
 * Models a department master keyed by lv5mast_id: cinit processes the row first, then the id and a
 * moniker of type DEPT_MASTER are set from that column.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DeptMasterImpl extends BaseImpl implements RSMDeptMaster
{
	private static final long serialVersionUID = 1L;

	public DeptMasterImpl()
	{
		super();
	}

	public DeptMasterImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		cinit(ctxt,rs);
		m_id=rs.getLong("lv5mast_id");
		m_moniker=JDBCManagerUtils.makeMoniker(getType(),m_id);
	}

	public int getType()
	{
		return RSMConstants.DEPT_MASTER;
	}
}
