/*
 * Builds a week time period from one time-hierarchy row, keeping monikers for its year, season,
 * quarter and month ancestors alongside its own. It extends the month representation and reads the
 * LV5 columns for its own id, dates and moniker. It reports the week type constant.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMWeek;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
   WeekImpl

   The abstract representation of a Week
*/
public class WeekImpl
    extends MonthImpl
    implements RSMWeek
{

    private static final long serialVersionUID = 1L;
    private String m_year_moniker   = "";
    private String m_season_moniker = "";
    private String m_quarter_moniker = "";
    private String m_month_moniker = "";

    public WeekImpl()
    {
    }

    public WeekImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {
        // The name joins the time name and the cycle id with a dash; for example, TIME_NAME "Week
        // 3" and CYCLE_ID "2" give "Week 3 - 2".
        setName(rs.getString("TIME_NAME") + " - " + rs.getString("CYCLE_ID"));
        // object types: 38 year, 39 season, 40 quarter, 41 month
        m_year_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.YEAR, rs.getInt("LV1TIME_LKUP_ID"));
        m_season_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SEASON, rs.getInt("LV2TIME_LKUP_ID"));
        m_quarter_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.QUARTER, rs.getInt("LV3TIME_LKUP_ID"));
        m_month_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.MONTH, rs.getInt("LV4TIME_LKUP_ID"));
        // getType here returns the week constant, so the week's own moniker pairs the week type
        // with the LV5 lookup id. The modified timestamp is taken from the week start date.
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), rs.getInt("LV5TIME_LKUP_ID"));
        m_modified = rs.getTimestamp("LV5TIME_START_DATE");
        m_id = rs.getLong("LV5TIME_LKUP_ID");
        setId(Long.toString(m_id));
        m_start = rs.getTimestamp("LV5TIME_START_DATE");
        m_end = rs.getTimestamp("LV5TIME_END_DATE");
        m_type_name = "Week";

        // cinit receives the same context and row, and runs only after the fields above are
        // assigned.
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

    public String getQuarterMoniker()
    {
        return m_quarter_moniker;
    }

    public String getMonthMoniker()
    {
        return m_month_moniker;
    }

    public int getType()
    {
        return RSMConstants.WEEK;
    }

}
