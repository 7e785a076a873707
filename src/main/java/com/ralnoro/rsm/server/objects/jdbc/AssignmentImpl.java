/*
 * Represents a planogram assignment read from a database row. It is identified by pog_master_id
 * and links to a store, a section and a planogram through monikers built from id columns. Dates
 * and approval status are kept as string properties, written by setters that skip null timestamps
 * and parsed back by getters that return null when a value is missing or unreadable. getModified
 * picks the first usable timestamp from approval_date, then the planned start, then the current
 * time.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class AssignmentImpl extends BaseImpl implements RSMAssignment
{
    private static final long serialVersionUID = 1L;
    
    private String m_sec_moniker = "";
    private String m_pog_moniker = "";
    private String m_store_moniker = "";
    
    public AssignmentImpl()
    {
    }

    public AssignmentImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {
        cinit(ctxt, rs);
        m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.ASSIGNMENT, rs.getLong("pog_master_id"));
        // Null timestamps from the row leave the property unset, because each date setter ignores
        // null.
        setStartDate(rs.getTimestamp("pog_actual_start"));
        setEndDate(rs.getTimestamp("pog_end_date"));
        setPlannedStartDate(rs.getTimestamp("pog_planned_start"));
        setApprovalStatus(rs.getInt("approval_status"));
        setName(rs.getString("pog_userid"));
        // The description is built from the name just set, so with pog_userid "A1" it reads
        // Assignment of "A1".
        setDescription("Assignment of \"" + getName() + "\"");
        m_store_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.STORE, rs.getLong("pog_lv4loc_id"));
        m_sec_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SECTION, rs.getLong("live_lv7loc_id"));
        m_pog_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM, rs.getLong("pog_model_id"));
    }

    
    protected Timestamp  m_modified = null;
    
    public Timestamp getModified()
    {
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        // An absent or blank approval date falls back to the planned start, and if that is also
        // missing the current time is used. Any T separator is replaced by a space so
        // Timestamp.valueOf can parse it. Text in any other format makes valueOf throw
        // IllegalArgumentException, which is not caught here.
        String mod = getProperty("approval_date", null);
        if (mod == null || mod.trim().length() == 0)
            mod = getProperty("pog_planned_start", null);
        if (mod == null || mod.trim().length() == 0)
            mod = ts.toString();
        mod = mod.replaceAll("T"," ");
        return Timestamp.valueOf(mod);
    }    
    
    public String getStoreMoniker()
    {
        return m_store_moniker;
    }

    public void setStoreMoniker(String x)
    {
        m_store_moniker = x;
    }
    
    public String getPlanogramMoniker()
    {
        return m_pog_moniker;
    }

    public void setPlanogramMoniker(String c)
    {
        m_pog_moniker = c;
    }
    
    public String getSectionMoniker()
    {
        return m_sec_moniker;
    }
    
    public void setSectionMoniker(String x)
    {
        m_sec_moniker = x;
    }
    
    public Timestamp getPlannedStartDate()
    {
        try
        {
            String dateString = getProperty("pog_planned_start", "");
            // A value on the Unix epoch day counts as no date and gives null; a missing property
            // is an empty string, which valueOf rejects, and the catch also turns that into null.
            if(dateString.indexOf("1970-01-01") != -1)
                return null;
            else
                return Timestamp.valueOf(getProperty("pog_planned_start", ""));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void setPlannedStartDate(Timestamp t)
    {
        if (t != null)
            setProperty("pog_planned_start", t.toString());
    }
    
    public Timestamp getStartDate()
    {
        try
        {
            String dateString = getProperty("pog_actual_start", "");
            // Same rule as the planned start: the epoch day or unparsable text yields null.
            if(dateString.indexOf("1970-01-01") != -1)
                return null;
            else
                return Timestamp.valueOf(dateString);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void setStartDate(Timestamp t)
    {
        if (t != null)
            setProperty("pog_actual_start", t.toString());
    }
    
    
    public Timestamp getEndDate()
    {
        try
        {
            String dateString = getProperty("pog_end_date", "");
            if(dateString.indexOf("1970-01-01") != -1)
                return null;
            else
                return Timestamp.valueOf(dateString);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void setEndDate(Timestamp t)
    {
        if (t != null)
            setProperty("pog_end_date", t.toString());
    }
    
    
    
    public int getApprovalStatus()
    {
        // A missing status defaults to 2; non-numeric text throws NumberFormatException, because
        // nothing here catches it.
        return Integer.parseInt(getProperty("approval_status", String.valueOf(2)));
    }

    public void setApprovalStatus(int x)
    {
        setProperty("approval_status", String.valueOf(x));
    }

    public int getType()
    {
        return RSMConstants.ASSIGNMENT;
    }
}
