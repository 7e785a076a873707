package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMTrackActivity;

import java.io.Reader;
import java.io.Serializable;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/** This class is the concrete implementation of a track activity record.
  */
public class TrackActivityImpl implements Serializable, RSMTrackActivity
{
	private static final long serialVersionUID = 1L;
	private long 		m_track_id		  		  = -1;
	/**
	 * Defaults to the time of construction. The result-set constructor replaces it with the column
	 * value, which may be null.
	 */
	private Timestamp 	m_activity_date 			   = new Timestamp( System.currentTimeMillis() );
    private String 			m_status 	   			   = "";
	private String 		m_fullStatus	  		   = "";
    private long 		m_user_id 	  			   = -1;
    private long 		m_phase_id 	   			   = -1;
    private String		m_comment  				   = "";
    private boolean	m_is_complete			   = false;
	private String		m_phase					   = "";
	private String		m_user					   = "";

    public TrackActivityImpl() {}

    public TrackActivityImpl(ResultSet rs) throws SQLException 
    {
		// Errors are printed and swallowed, so fields read before the failure keep their values
		// and the rest keep their defaults.
		try {
		    m_track_id = rs.getLong("track_id");
		    m_activity_date = rs.getTimestamp("activity_date");
		    m_status = rs.getString("status");
		    String complete = rs.getString("complete");
		    // Only "Y", in either case, marks the activity complete; null or any other value
		    // leaves it false.
		    if ((complete != null) && (complete.equalsIgnoreCase( "Y" )))
		    	m_is_complete = true;
		    
		    m_user_id = rs.getLong("user_id");
		    m_phase_id = rs.getLong("phase_id");
		    // The comment may arrive as a Clob or as a plain value; null becomes "".
		    Object o  = rs.getObject("cmt");
		    if (o == null) m_comment = "";
		    else if (o instanceof Clob)
		    {
		        Reader reader = ((Clob)o).getCharacterStream();
		        m_comment = RSMUtils.getStreamString(reader);
		    }
		    else m_comment = o.toString();
		} catch (Exception e) 
		{
		    e.printStackTrace();
		}
	}

    /**
     * Status and comment are stored without the null guard the setters apply. The activity time is
     * construction time, and complete is false.
     */
    public TrackActivityImpl(long track_id, String status, long user_id, long phase_id, String comment ) 
    {
		m_track_id = track_id;
		m_status = status;
		m_user_id = user_id;
		m_phase_id = phase_id;
		m_comment = comment;
    }

    /** Return the status comment. 
     * @return String
     */
    public String getComment() 
    {
        return m_comment;
    }
    
    /** Set the status comment. 
     * @param String n
     */
    public void setComment(String n) 
    {
    		if (n == null) n = "";
        m_comment = n;
    }

    /** Return the status */
    public String getStatus() 
    {
		return m_status;
    }
    
    /** Set the status. 
     * @param String n
     */
    public void setStatus(String n) 
    {
		if (n == null) n = "";
		m_status = n;
    }

    /** Get the full status */
    public String getFullStatus() 
    {
		return m_fullStatus;
    }
    
    /** Set the full status. 
     * @param String n
     */
    public void setFullStatus(String n) 
    {
		if (n == null) n = "";
		m_fullStatus = n;
    }
    
    /**
     * Set the track id
     * @param long id
     */
    public void setTrackId( long id ) 
    {
		m_track_id = id;
    }
    
    /**
     * @return long
     */
    public long getTrackId() 
    {
		return m_track_id;
    }

	/**
	 * Set the user id
	* @param long id
     */
    public void setUserId( long id ) 
    {
    	m_user_id = id;
    }
    
	/**
	 * Get the user id
	 * @return long
     */
    public long getUserId() 
    {
    	return m_user_id;
    }

    /**
     *  Set the phase id.
     * @param long id
     */
    public void setPhaseId( long id ) 
    {
    	m_phase_id = id;
    }
    
    /**	
     * Get the phase id.
     * @return long 
     */
    public long getPhaseId() 
    {
		return m_phase_id;
    }

	/**
	 * Set the phase name 
     * @param String id
     */
    public void setPhase( String id ) 
    {
    	// Stores the phase name shown with the activity, separate from the numeric phase id.
    	m_phase = id;
    }

    /** 
     * Get the phase name
     * @return String
     */
    public String getPhase() 
    {
		return m_phase;
    }

    /**
     * Set the user moniker 
	 * @param String user
     */
    public void setUser( String user ) 
    {
    	// Unlike status and comment, a null value is stored as is.
    	m_user = user;
    }
    
    /**
     * Get the user moniker
	 * @return String user
     */    
    public String getUser() 
    {
		return m_user;
    }

    /**
     * Get the activity time 
     * @return Timestamp
     */
    public Timestamp getActivityTime()
    {
    	return m_activity_date;
    }

    /**
     *  Set the activity time 
     *   @param activityTime Timestamp
     */
    public void setActivityTime(Timestamp activityTime)
    {
    	this.m_activity_date = activityTime;
    }

    /**
     * Is the activity complete 
     * @return boolean
     */
    public boolean isComplete()
    {
    	return m_is_complete;
    }

    /**
     * Is the activity complete
     * @return boolean
     */
    public boolean getComplete()
    {
    	// Returns the same flag as isComplete.
    	return m_is_complete;
    }

    /**
     * Set the flag for the activity being complete
     * @param complete boolean
     */
    public void setComplete( boolean complete )
    {
    		m_is_complete = complete;
    }

    public String toString()
    {
	    	// The comment comes last and can span several lines when it was read from a Clob.
	    	String rec = "Id: " + m_track_id + " Phase: " + m_phase_id + " User: " + m_user_id + " Complete: " + isComplete() + " " + m_activity_date + "   " + m_comment;
	    	return rec;
    }
}
