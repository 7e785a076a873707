/*
 * Represents an event read from a JDBC row as a time period. It takes its name, its moniker and id
 * from TEMPLATE_ID, and its start and end dates, also using the start date as the modified time.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMEvent;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class EventImpl extends TimePeriodImpl implements RSMEvent {
	private static final long serialVersionUID = 1L;

	public EventImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException {
		setName(rs.getString("NAME"));
		m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.EVENT, rs
				.getInt("TEMPLATE_ID"));
		m_modified = rs.getTimestamp("START_DATE");
		m_id = rs.getLong("TEMPLATE_ID");
		setId(Long.toString(m_id));
		m_start = rs.getTimestamp("START_DATE");
		m_end = rs.getTimestamp("END_DATE");

		m_type_name = "Event";
		// cinit is called last here, after the row fields are set, whereas the other row
		// constructors call it first.
		cinit(ctxt, rs);
	}

	protected Timestamp m_start = null;

	protected Timestamp m_end = null;

	public Timestamp getEndDate() {
		return m_end;
	}

	public Timestamp getStartDate() {
		return m_start;
	}

	/**
	 * Null until setTimePeriods is called; the constructor does not fill it.
	 */
	private Vector timePeriods = null;

	public Vector getTimePeriods() {
		return timePeriods;
	}

	public void setTimePeriods(Vector timePeriods) {
		this.timePeriods = timePeriods;
	}

	public int getType() {
		return RSMConstants.EVENT;
	}
}
