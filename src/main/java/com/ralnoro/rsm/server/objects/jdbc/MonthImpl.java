/*
 * Builds a month-level time period from one JDBC result row and keeps monikers for its parent
 * year, season and quarter next to the month's own id, dates and name. The constructor reads the
 * LV1 to LV4 lookup columns into these fields, the getters return them, and getType reports MONTH.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMMonth;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MonthImpl extends QuarterImpl implements RSMMonth
{
    private static final long serialVersionUID = 1L;
    private String m_year_moniker = "";
    private String m_season_moniker = "";
    private String m_quarter_moniker = "";

    /**
     * Leaves the three parent monikers as empty strings.
     */
    public MonthImpl()
    {

    }

    /**
     * The rest of the base class's state is set here from the current row, so rs must already be
     * positioned on a month row. The name joins TIME_NAME and CYCLE_ID with " - ", so "Jan" and
     * "3" give "Jan - 3".
     */
    public MonthImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {
        setName(rs.getString("TIME_NAME") + " - " + rs.getString("CYCLE_ID"));
        m_year_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.YEAR, rs.getInt("LV1TIME_LKUP_ID"));
        m_season_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SEASON, rs.getInt("LV2TIME_LKUP_ID"));
        m_quarter_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.QUARTER, rs.getInt("LV3TIME_LKUP_ID"));
        // getType() resolves to this class's override, so the month moniker is built with MONTH,
        // not the quarter type.
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), rs.getInt("LV4TIME_LKUP_ID"));
        // m_modified and m_start both come from LV4TIME_START_DATE.
        m_modified = rs.getTimestamp("LV4TIME_START_DATE");
        m_id = rs.getLong("LV4TIME_LKUP_ID");
        setId(Long.toString(m_id));
        m_start = rs.getTimestamp("LV4TIME_START_DATE");
        m_end = rs.getTimestamp("LV4TIME_END_DATE");
        m_type_name = "Month";
        // cinit runs last, after every field above has been assigned.
        cinit(ctxt, rs);
    }

    @Override
    public String getYearMoniker()
    {
        return m_year_moniker;
    }

    @Override
    public String getSeasonMoniker()
    {
        return m_season_moniker;
    }

    @Override
    public String getQuarterMoniker()
    {
        return m_quarter_moniker;
    }

    @Override
    public int getType()
    {
        return RSMConstants.MONTH;
    }
}
