/*
 * Builds a region from a location row, taking its master id, its own id and its parent company
 * moniker from the row.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RegionImpl  extends CompanyImpl implements RSMRegion
{
    private static final long serialVersionUID = 1;
	
	public RegionImpl() {}
	
	public RegionImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		// cinit runs first, so the id and monikers below are set after it.
		cinit(ctxt, rs);
		
		setMasterId(rs.getLong("lv2mast_id"));
		// lv2loc_id is read as text and parsed, so a null or non-numeric value throws
		// NumberFormatException.
		m_id = Integer.parseInt(rs.getString("lv2loc_id"));
		// The company moniker is made from the raw lv1loc_id text without parsing it.
		m_company_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.COMPANY, rs.getString("lv1loc_id"));
		m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
	}
	
	protected String m_company_moniker = "";
	
	public String getCompanyMoniker()
	{
		return m_company_moniker;
	}

	public void setCompanyMoniker(String x)
	{
	    this.m_company_moniker = x;
	}
	
	public int getType()
	{
		return RSMConstants.REGION;
	}
}
