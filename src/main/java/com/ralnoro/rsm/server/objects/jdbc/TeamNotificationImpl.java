package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMTeamNotification;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/** This class is the concrete implementation of a team notification record.
 * 
  */
public class TeamNotificationImpl implements Serializable, RSMTeamNotification 
{
	private static final long serialVersionUID = 1L;
	private long 	m_team_id   = -1;
    private long 	m_user_key   = -1;
    private String 	m_user_id   = "";
    /**
     * Levels: 0 = none, 1 = relevant, 2 = all.
     */
    private int 	m_notification_level   = 1;    // relevant notifications
    
    /** Constructor for the team notification */
    public TeamNotificationImpl(ResultSet rs) throws SQLException 
    {
		try {
		    m_team_id      = rs.getLong("team_id");
		    // The user_id column holds the numeric user key; the string user id is left as "".
		    m_user_key      = rs.getLong("user_id");
			
		    // A = all, N = none, R = relevant
		    String notif = rs.getString("notif");
		    // An unknown code keeps the default level of 1. A null code, or a failing column read,
		    // is reported to the caller as an SQLException.
		    if (notif.equalsIgnoreCase( "A" ))
		    	m_notification_level = 2;
		    else if (notif.equalsIgnoreCase( "N" ))
		    	m_notification_level = 0;
		    else if (notif.equalsIgnoreCase( "R" ))
		    	m_notification_level = 1;
		} catch (Exception e) {
		    e.printStackTrace();
		    throw (e instanceof SQLException) ? (SQLException) e : new SQLException(e);
		}
	}
    
	/** Constructor for the team notification */
    public TeamNotificationImpl(long team_id, long user_id) 
    {
		// Notification level stays at the default of 1 (relevant).
		m_team_id = team_id;
		m_user_key = user_id;
    }

	/** Constructor for the team notification */
    public TeamNotificationImpl(long team_id, long user_id, int notifLevel) 
    {
		m_team_id = team_id;
		m_user_key = user_id;
		m_notification_level = notifLevel;
    }

    /** Return the team Id  
     * @return long
     */
    public long getTeamId() 
    {
        return m_team_id;
    }
    
    /** Set the team Id
     * @param long id
     */
    public void setTeamId(long id) 
    {
        m_team_id = id;
    }

    /** Return the user key 
     * @return id
     */
    public long getUserKey() 
    {
		return m_user_key;
    }
    
    /** Set the user id 
     * @param id
     */
    public void setUserId( String id ) 
    {
		m_user_id = id;
    }

    /** Get the user id
     * @return String
     */
    public String getUserId() 
    {
		return m_user_id;
    }
    
    /** Set the user key
     * @param long id
     */
    public void setUserKey( long id ) 
    {
		m_user_key = id;
    }
    
    /** Get the notification level
     * @return int
     */
    public int getNotificationLevel()
    {
    	return m_notification_level;
    }
    
    /** Set the notification level
     * @param int level
     */
    public void setNotificationLevel( int level )
    {
    	m_notification_level = level;
    }
}
