/*
 * Builds a year time period from one time-hierarchy row, taking its moniker, id, modified time,
 * and start and end dates from the LV1 columns. It reports the year type constant, which also
 * feeds its moniker.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMYear;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
   YearImpl

   The abstract representation of a Year
*/
public class YearImpl
    extends TimePeriodImpl
    implements RSMYear
{
    private static final long serialVersionUID = 1L;
    /**
     * Start and end stay null on a year made with the no-argument constructor; only the row
     * constructor fills them.
     */
    protected Timestamp m_start = null;
    protected Timestamp m_end   = null;

    public YearImpl()
    {
    }

    public YearImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {
        setName(rs.getString("TIME_NAME") + " - " + rs.getString("CYCLE_ID"));
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), rs.getInt("LV1TIME_LKUP_ID"));
        m_modified = rs.getTimestamp("LV1TIME_START_DATE");
        m_id = rs.getLong("LV1TIME_LKUP_ID");
        setId(Long.toString(m_id));
        m_start = rs.getTimestamp("LV1TIME_START_DATE");
        m_end = rs.getTimestamp("LV1TIME_END_DATE");
        m_type_name = "Year";

        // cinit runs last, with the same context and row, after the fields above are set.
        cinit(ctxt, rs);
    }

    public Timestamp getEndDate()
    {
        return m_end;
    }

    public Timestamp getStartDate()
    {
        return m_start;
    }

    public int getType()
    {
        return RSMConstants.YEAR;
    }

}
