/*
 * Builds a season from a time-lookup row and links it to its parent year through a year moniker.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSeason;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SeasonImpl extends YearImpl
	implements RSMSeason
{

    private static final long serialVersionUID = 1L;
	public SeasonImpl(){}
	
	private String m_year_moniker="";
	public SeasonImpl(
        RSMUserContext ctxt,
        ResultSet rs)
		throws SQLException
    {

		// The name joins two columns, so a TIME_NAME of "Spring" and a CYCLE_ID of "2" give
		// "Spring - 2".
		setName(rs.getString("TIME_NAME") + " - " + rs.getString("CYCLE_ID"));
		m_year_moniker = JDBCManagerUtils.makeMoniker(
			RSMConstants.YEAR,
			rs.getInt("LV1TIME_LKUP_ID"));
		// The season's own moniker uses the LV2 id, while the year moniker uses the LV1 id.
		m_moniker = JDBCManagerUtils.makeMoniker(getType(),
			rs.getInt("LV2TIME_LKUP_ID"));
		// The modified stamp and the start date both come from the LV2 start date column.
		m_modified = rs.getTimestamp("LV2TIME_START_DATE");
		m_id = rs.getLong("LV2TIME_LKUP_ID");
		setId(Long.toString(m_id));
		m_start = rs.getTimestamp("LV2TIME_START_DATE");
		m_end = rs.getTimestamp("LV2TIME_END_DATE");
		m_type_name = "Season";
		// cinit runs last here, after every field above is set.
		cinit(ctxt, rs);
    }
	public String getYearMoniker()
	{
		return m_year_moniker;
	}

	public int getType()
	{
		return RSMConstants.SEASON;
	}
}
