/*
 * Models a department below a store, built from a row that carries the ids of every level from lv1
 * to lv5. The constructor derives monikers for the company, region, district and store above it,
 * plus its own moniker, its department master moniker and its point list. addPoint then grows the
 * same list that getPoints hands out.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DeptImpl extends StoreImpl implements RSMDept
{
	private static final long serialVersionUID = 1L;
	private String m_dept_master_moniker="";

	public DeptImpl()
	{
		super();
	}

	public DeptImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		// Any exception, including a non-numeric lv5loc_id, is printed and not rethrown, leaving
		// the object with whatever fields were set before the failure.
		try
		{
			cinit(ctxt,rs);
			setMasterId(rs.getLong("lv5mast_id"));
			m_id=Long.parseLong(rs.getString("lv5loc_id"));
			m_company_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.COMPANY,rs.getString("lv1loc_id"));
			m_r_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.REGION,rs.getString("lv2loc_id"));
			m_d_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.DISTRICT,rs.getString("lv3loc_id"));
			m_s_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.STORE,rs.getString("lv4loc_id"));
			m_moniker=JDBCManagerUtils.makeMoniker(getType(),m_id);
			m_dept_master_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.DEPT_MASTER,rs.getString("lv5mast_id"));
			m_points=JDBCManagerUtils.getPoints(getType(),m_id);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	protected String m_s_moniker="";

	public String getStoreMoniker()
	{
		return m_s_moniker;
	}

	public void setStoreMoniker(String moniker)
	{
		m_s_moniker=moniker;
	}

	public int getType()
	{
		return RSMConstants.DEPT;
	}

	public String getDeptMaster()
	{
		return m_dept_master_moniker;
	}

	public void setDeptMaster(String moniker)
	{
		m_dept_master_moniker=moniker;
	}

	public Vector getPoints()
	{
		return m_points;
	}
	
	/**
	 * Appends to the Vector that getPoints returns, so a caller holding that Vector sees the new
	 * point.
	 */
	public void addPoint(double x, double y)
	{
		RSMPoint2D p2d = new RSMPoint2D();
		p2d.x=x;
		p2d.y=y;
		m_points.add(p2d);
	}
}
