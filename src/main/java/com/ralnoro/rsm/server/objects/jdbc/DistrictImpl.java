/*
 * Represents a district read from a JDBC row, extending the region object with a moniker for its
 * parent region. The constructor takes the numeric id from lv3loc_id to build the district
 * moniker, and builds company and region monikers from lv1loc_id and lv2loc_id.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DistrictImpl extends RegionImpl implements RSMDistrict {
	private static final long serialVersionUID = 1L;

	public DistrictImpl() {
	}

	public DistrictImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException {
		cinit(ctxt, rs);
		setMasterId(rs.getLong("lv3mast_id"));
		// lv3loc_id must be numeric text, or parseInt throws NumberFormatException.
		m_id = Integer.parseInt(rs.getString("lv3loc_id"));
		m_company_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.COMPANY, rs
				.getString("lv1loc_id"));
		m_r_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.REGION, rs.getString("lv2loc_id"));
		m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
	}

	protected String m_r_moniker = "";

	public String getRegionMoniker() {
		return m_r_moniker;
	}

	public void setRegionMoniker(String x) {
		m_r_moniker = x;
	}

	@Override
	public int getType() {
		return RSMConstants.DISTRICT;
	}
}
