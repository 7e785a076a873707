/*
 * Builds the default settings for a team and event type from a JDBC result set, or holds them as
 * set by hand. The result-set constructor takes the team, event type and priority from the current
 * row, then reads that row and each later row as one phase. Each row adds one phase-properties
 * entry, and for an enabled phase it also adds one required responder per parsed user id to a
 * single shared list. Callers can later pick out the responders of one phase by its id.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMTeamEventDefaults;

import java.io.Reader;
import java.io.Serializable;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class TeamEventDefaultsImpl implements Serializable, RSMTeamEventDefaults
{
	private static final long serialVersionUID = 1L;
	private long m_team_id = -1;
    private long m_event_type_id = -1;
    /**
     * These two lists stay null unless the result-set constructor or a setter fills them.
     */
    private Vector m_phase_properties = null;
    private Vector m_required_responders = null;
    private String m_priority = "";
    
    /** Constructor for the TeamEventDefaultsImpl */
    public TeamEventDefaultsImpl() {}
    
    /**
     * The result set must already be on a row, and it is left past its last row. Any exception is
     * printed, and the object keeps whatever was read before it.
     */
    public TeamEventDefaultsImpl(ResultSet rs) throws SQLException
    {
		try {
		    m_team_id = rs.getLong("team_id");
		    m_event_type_id = rs.getLong("event_type_id");
		    m_priority = rs.getString("priority");
		    m_phase_properties = new Vector();
		    m_required_responders = new Vector();
		    
		    // The current row is read before next() is called, so the first row is not skipped.
		    fillOutVectors(rs);
		    
		    while (rs.next())
		    {
		        fillOutVectors(rs);
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }

	private void fillOutVectors(ResultSet rs) throws Exception
	{
		long phase_id = rs.getLong("phase_id");
		RSMPhaseProperties pp = new PhasePropertiesImpl();
		pp.setPhaseId(phase_id);
		String isEnabled = rs.getString("enabled");
		if (isEnabled.equalsIgnoreCase("Y"))
		{
			pp.setEnabled (true);
			String    rrs = "";
			// The id list may come back as a Clob or as another object, and each is turned into
			// one string.
			Object o = rs.getObject("rr_ids");
			if (o != null)
			{
			    if (o instanceof Clob)
			    {		    	
			        Reader reader = ((Clob)o).getCharacterStream();
			        rrs = RSMUtils.getStreamString(reader);
			    }
			    else
			    {								
			        rrs = o.toString();
			    }
			}
			rrs = rrs.trim();			
			// For example, " 12, 34 " is trimmed and split into "12" and " 34", and each part is
			// trimmed again, giving ids 12 and 34. An empty list splits into one empty part, which
			// fails to parse below.
			String[] rr_ids = rrs.split(",");
			for (int i = 0; i < rr_ids.length; i++)
			{
                String id = rr_ids[i].trim();
				// A bad id is reported and skipped, while the other ids in the list are still
				// added.
				try
				{					
                    long user_id = new Long(id).longValue();
					RSMRequiredResponder rr = new RequiredResponderImpl();
					rr.setPhaseId( phase_id );
					rr.setUserId( user_id );
					m_required_responders.add( rr );
				}
				catch (Exception e)
				{
				    e.printStackTrace();
				    System.out.println("Parsing failed.  Required responder ids for phase (" + phase_id + ") is (" + rrs + ")");
				    System.out.println("Long conversion failing on id (" + id + ")");
				}
			}
		}
		else pp.setEnabled( false );
        
		// Each row adds a phase entry, whether or not the phase is enabled.
		m_phase_properties.add( pp );
	}
	
	public TeamEventDefaultsImpl( long team_id, long event_type_id )
	{
		m_team_id = team_id;
		m_event_type_id = event_type_id;
	}
	public long getTeamId() 
	{
		return m_team_id;
	}
	public void setTeamId( long id ) 
	{
		m_team_id = id;
	}

	public long getEventTypeId() 
	{
		return m_event_type_id;
	}
	public void setEventTypeId( long id ) 
	{
		m_event_type_id = id;
	}

	public String getPriority()
	{
		return m_priority;
	}
	public void setPriority(String priority)
	{
		m_priority = priority;
	}
	public Vector getPhaseProperties()
	{
		return m_phase_properties;
	}
	public void setPhaseProperties(Vector pps)
	{
		m_phase_properties = pps;
	}
	public Vector getRequiredResponders()
	{
		return m_required_responders;
	}
	/**
	 * Returns a new list that holds the same responder objects, and it is empty when no responder
	 * matches.
	 */
	public Vector getRequiredRespondersForPhase( long phase_id )
	{
		Vector rrs = new Vector();
		for (int i = 0; i < m_required_responders.size(); i++)
		{
			RSMRequiredResponder rr = (RSMRequiredResponder)m_required_responders.get(i);
			if (rr.getPhaseId() == phase_id)
			{
				rrs.add( rr );
			}
		}
		return rrs;
	}
	public void setRequiredResponders(Vector rrs)
	{
		m_required_responders = rrs;
	}
}
