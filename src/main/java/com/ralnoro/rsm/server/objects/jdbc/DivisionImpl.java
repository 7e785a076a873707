/*
 * Represents a merchandise division read from a JDBC row, one level below a GMA. It keeps its GMA
 * parent moniker and a two-slot master id path. The constructor fills slot 0 from lv1cmast_id and
 * slot 1 from lv2cmast_id. setGMAMoniker and setMoniker later overwrite slot 0 and slot 1 with the
 * ids parsed from the monikers.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DivisionImpl extends GMAImpl implements RSMDivision {
	private static final long serialVersionUID = 1L;

	public DivisionImpl() {
		// Both constructors allocate the array, because setMastId, getMastId and the moniker
		// setters index into it.
		mastid_array = new long[2];
		m_level = 1;
	}

	protected String m_gma_moniker = "";

	public DivisionImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException {
		cinit(ctxt, rs);
		m_id = Integer.parseInt(rs.getString("lv2ctree_id"));
		m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
		m_master_id = rs.getLong("lv2cmast_id");
		m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA, rs
				.getLong("lv1cmast_id"));
		mastid_array = new long[2];
		mastid_array[0] = rs.getLong("lv1cmast_id");
		mastid_array[1] = m_master_id;
		m_level = 1;
	}

	public int getType() {
		return RSMConstants.DIVISION;
	}

	public String getGMAMoniker() {
		return m_gma_moniker;
	}

	public void setGMAMoniker(String x) {
		m_gma_moniker = x;
		mastid_array[0] = Long.parseLong(JDBCManagerUtils.getMonikerId(x));
	}

	public void setMoniker(String x) {
		super.setMoniker(x);
		if (x != null) {
			mastid_array[1] = Long.parseLong(JDBCManagerUtils.getMonikerId(x));
		}
	}

	long[] mastid_array;

	public void setMastId(long l, int level) {
		// level is 1-based: 1 is the GMA slot and 2 the division slot. An out-of-range level is
		// ignored here and returns 0 in getMastId.
		if ((level > mastid_array.length) || level < 1) {
			return;
		}
		mastid_array[level - 1] = l;
	}

	public long getMastId(int level) {
		if ((level > mastid_array.length) || level < 1) {
			return 0;
		}
		return mastid_array[level - 1];
	}
}
