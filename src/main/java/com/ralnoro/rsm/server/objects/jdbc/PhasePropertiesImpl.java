/*
 * Per-track state of one phase: track and phase ids, start and end timestamps, an enabled flag, a
 * phase label and a completion flag. It can be built empty, from a ResultSet row or from explicit
 * values. The phase label and the completion flag are set only through their setters. compareTo
 * orders instances by phase id in ascending order, so sorting a list puts the phases in id order.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class PhasePropertiesImpl implements Serializable,RSMPhaseProperties
{

    private static final long serialVersionUID = 1L;
    private long              m_track_id = -1;
    private long              m_phase_id = -1;
    private Timestamp         m_start_date = null;
    private Timestamp         m_end_date = null;
    /**
     * Enabled by default, so a row whose enabled column is NULL, or an empty instance, counts as
     * enabled.
     */
    private boolean           m_is_enabled = true;
    private String            m_phase = "";
    private boolean           m_complete = false;

    public PhasePropertiesImpl()
    {
    }

    public PhasePropertiesImpl(ResultSet rs) throws SQLException
    {
        // Errors are printed and rethrown to the caller, so a partly read row is never used.
        try
        {
            // getLong returns 0 for a NULL id, while getTimestamp returns null for a NULL date.
            m_track_id = rs.getLong("track_id");
            m_phase_id = rs.getLong("phase_id");
            m_start_date = rs.getTimestamp("start_date");
            m_end_date = rs.getTimestamp("end_date");
            // "y" or "Y" enables the phase, any other non-null text such as "N" disables it, and
            // NULL keeps the default of true.
            String isEnabled = rs.getString("enabled");
            if(isEnabled != null)
            {
                if(isEnabled.equalsIgnoreCase("y")) m_is_enabled = true;
                else
                m_is_enabled = false;
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * The phase label stays "" and the completion flag stays false; only these five values are
     * taken.
     */
    public PhasePropertiesImpl(long track_id,long phase_id,Timestamp start,Timestamp end,boolean enabled)
    {
        this.m_track_id = track_id;
        this.m_phase_id = phase_id;
        this.m_start_date = start;
        this.m_end_date = end;
        this.m_is_enabled = enabled;
    }

    @Override
    public long getTrackId()
    {
        return m_track_id;
    }
    
    @Override
    public void setTrackId(long track_id)
    {
        this.m_track_id = track_id;
    }
    
    @Override
    public Timestamp getStartDate()
    {
        return m_start_date;
    }

    @Override
    public void setStartDate(Timestamp time)
    {
        this.m_start_date = time;
    }

    @Override
    public Timestamp getEndDate()
    {
        return m_end_date;
    }

    @Override
    public void setEndDate(Timestamp time)
    {
        this.m_end_date = time;
    }

    @Override
    public long getPhaseId()
    {
        return this.m_phase_id;
    }

    @Override
    public void setPhaseId(long phase_id)
    {
        this.m_phase_id = phase_id;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.m_is_enabled = enabled;
    }

    @Override
    public boolean isEnabled()
    {
        return this.m_is_enabled;
    }
    
    /**
     * Returns the same flag as isEnabled.
     */
    public boolean getEnabled()
    {
        return this.m_is_enabled;
    }

    @Override
    public String getPhase()
    {
        return m_phase;
    }

    @Override
    public void setPhase(String phase)
    {
        // Accepts null as given, replacing the empty-string default.
        this.m_phase = phase;
    }

    @Override
    public void setComplete(boolean complete)
    {
        this.m_complete = complete;
    }

    @Override
    public boolean getComplete()
    {
        return m_complete;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public int compareTo(Object arg0)
    {
        // The argument must be an RSMPhaseProperties, otherwise the cast throws
        // ClassCastException.
        RSMPhaseProperties pp = (RSMPhaseProperties) arg0;
        if (pp.getPhaseId() == getPhaseId()) return 0;
        // Only phase ids are compared: with this id 3, another id of 5 gives -1, 2 gives 1 and 3
        // gives 0, whatever the track ids are.
        if (pp.getPhaseId() > getPhaseId()) return -1;
        return 1;
    }

}
