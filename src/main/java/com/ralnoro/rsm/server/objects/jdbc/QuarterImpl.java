/*
 * Builds a quarter from a time-lookup row. It links to its year and season through monikers built
 * from the level 1 and level 2 ids, and identifies itself by the level 3 id.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMQuarter;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class QuarterImpl extends SeasonImpl implements RSMQuarter
{
    private static final long serialVersionUID = 1;
    
	private String m_year_moniker = "";
	private String m_season_moniker = "";

	public QuarterImpl() {}
	
	public QuarterImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		// the name carries the cycle id along with the quarter name
        setName(rs.getString("TIME_NAME") + " - " + rs.getString("CYCLE_ID"));
		m_year_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.YEAR, rs.getInt("LV1TIME_LKUP_ID"));
		m_season_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SEASON, rs.getInt("LV2TIME_LKUP_ID"));
		
		m_moniker = JDBCManagerUtils.makeMoniker(getType(), rs.getInt("LV3TIME_LKUP_ID"));
		
		// The start date also serves as the modification time.
		m_modified = rs.getTimestamp("LV3TIME_START_DATE");
		
		m_id = rs.getLong("LV3TIME_LKUP_ID");
		// The id is kept twice: as the long field and, through setId, as its decimal text.
		setId(Long.toString(m_id));
		
		this.m_start = rs.getTimestamp("LV3TIME_START_DATE");
		this.m_end = rs.getTimestamp("LV3TIME_END_DATE");
		
        m_type_name = "Quarter";

		// Unlike the other row constructors, this one calls cinit last, after all fields above are
		// set.
		cinit(ctxt, rs);
	}
	
	public String getYearMoniker()
	{
		return m_year_moniker;
	}
	
	public String getSeasonMoniker()
	{
		return m_season_moniker;
	}
	
	public int getType()
	{
		return RSMConstants.QUARTER;
	}
}
