/*
 * Serializable phase record that links to its previous and next phases by id and to an event type.
 * It is built either from a ResultSet row or from a name alone; the name-only form leaves all ids
 * at -1. It does not extend BaseImpl, so its state is just these five fields, and toString returns
 * the name.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMPhase;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PhaseImpl implements Serializable,RSMPhase
{
    private static final long serialVersionUID = 1L;
    private String     m_name = "";
    /**
     * A value of -1 means the id was never loaded or set.
     */
    private long     m_id = -1;
    private long     m_next_id = -1;
    private long     m_prev_id = -1;
    private long     m_event_type_id = -1;
    
    public PhaseImpl(ResultSet rs) throws SQLException
    {
        // Any failure is printed and passed on to the caller.
        try
        {
           m_id  = rs.getLong("phase_id");           
           // getLong returns 0 for SQL NULL, so a row with no next or previous phase gives 0 here,
           // not -1.
           m_next_id  = rs.getLong("next_phase_id");
           m_prev_id  = rs.getLong("prev_phase_id");
           m_event_type_id = rs.getLong("event_type_id");
           // May be null when the column is NULL; unlike setName, this assignment does not replace
           // null with "".
           m_name = rs.getString("name");    
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            throw e;
        }
        
    }
    
    public PhaseImpl(String name)
    {
        // The name is stored as given, including null.
        this.m_name = name;
    }
    
    @Override
    public String getName()
    {
        return m_name;
    }
    
    @Override
    public void setName(String n)
    {
        // Null is turned into an empty string, so getName and toString do not return null after
        // this call.
        if(n == null) n = "";
        m_name = n;
    }
    
    @Override
    public long getId()
    {
        return m_id;
    }
    
    @Override
    public void setId(long id)
    {
        this.m_id = id;
    }
    
    @Override
    public long getNextPhaseId()
    {
        return this.m_next_id;
    }
    
    @Override
    public void setNextPhaseId(long id)
    {
        this.m_next_id = id;
    }
    
    @Override
    public long getPrevPhaseId()
    {
        return this.m_prev_id;
    }
    
    @Override
    public void setPrevPhaseId(long id)
    {
        this.m_prev_id = id;
    }
    
    @Override
    public long getEventTypeId()
    {
        return this.m_event_type_id;
    }
    
    @Override
    public void setEventTypeId(long id)
    {
        this.m_event_type_id = id;
    }
    
    @Override
    public String toString()
    {
        return m_name;
    }
}
