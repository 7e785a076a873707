package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/** This class is the concrete implementation of a team member record.
  */
public class TeamMemberImpl implements Serializable, RSMTeamMember, Comparable
{
	private static final long serialVersionUID = 1L;
    /**
     * -999 marks an id that was never set. Because of the rule in isUser, a member with neither id
     * set counts as a group.
     */
    private long 	m_user_id   = -999;
    private long 	m_group_id   = -999;
    private long 	m_team_id   = -999;
    private String 	m_display_name = "";

	private RSMUserContext 	m_user_context = null;
	private RSMUserGroup 	m_user_group = null;
    
    public TeamMemberImpl() {}

    public TeamMemberImpl(ResultSet rs) throws SQLException
    {
	try 
	{
	    m_team_id      = rs.getLong("team_id");
	    m_user_id      = rs.getLong("user_id");
		m_group_id      = rs.getLong("group_id");
	} 
	catch (Exception e) 
	{
	    e.printStackTrace();
	}
    }
    
    /**
     * The roles argument is not used. Only one of the two ids is set; the other stays -999.
     */
    public TeamMemberImpl(RSMTeam team, long[] roles, long id, boolean isUser)
    {
		if (team != null) m_team_id = team.getId();
		if (isUser) m_user_id = id;
		else m_group_id = id;
    }
    
	/**
	 * Return the member id
	 * @return long
     */
    public long getMemberId() 
    {
    	// The user id wins unless it is zero or negative, with -1 still counted as a user. For
    	// example, user -999 and group 5 gives 5; user -1 gives -1; user 7 gives 7.
    	if (m_user_id != -1 && m_user_id <= 0) return m_group_id;
    	else return m_user_id;
    }
    
    /**
     * Set the member id
     * @param long id
     */
    public void setMemberId( long id, boolean isUser ) 
    {
    	if (isUser) m_user_id = id;
    	else m_group_id = id;
    }

	/**
	 * Return the user id
	 * @return long
     */
    public long getUserId() 
    {
    	return m_user_id;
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
	 * Return the group id
	 * @return long
     */
    public long getGroupId() 
    {
    	return m_group_id;
    }
    
    /**
     * Set the group id
     * @param long id
     */
    public void setGroupId( long id ) 
    {
    	m_group_id = id;
    }
    
	/**
	 * Return whether the member is a user rather than a group
	 * @return boolean
     */
    public boolean isUser() 
    {
    	// Must stay in step with getMemberId, which uses the same test to choose between the two
    	// ids.
    	if (m_user_id != -1 && m_user_id <= 0) return false;
    	else return true;
    }

    /**
	 * Return the member's team id
	 * @return long
     */
    public long getTeamId() 
    {
    	return m_team_id;
    }
    
    /**
     * Set the member's team id
     * @param long id
     */
    public void setTeamId( long team_id ) 
    {
    	m_team_id = team_id;
    }

    /**
     * Get the member's Display Name
     * @return String
     */
    public String getDisplayName()
    {
    	return m_display_name;
    }

    /**
     * Get the member's Display Name
     * @return String
     */
    public String getDisplayName( RSMServer rsmServer )
    {
   		/** Go get the info from the rsm server */
    	if (m_display_name == null || m_display_name.length() == 0)
    	{
        	// An attached group or user context is used before any server call, and a group takes
        	// priority over a user.
        	if (m_user_group != null)
        	{
				return m_user_group.getDisplayName();
        	}
        	if (m_user_context != null)
        	{
        		return m_user_context.getDisplayName();
        	}
        	// The user id is checked before the group id. A lookup failure is logged and replaced
        	// by fixed text, never thrown.
        	try {
        		if (isUser())
        		{
        			RSMUserContext uc = rsmServer.getUser( m_user_id );
        			return uc.getDisplayName();
        		}
				if (m_group_id != -999)
				{
					RSMUserGroup ug = rsmServer.getUserGroup( m_group_id );
					return ug.getGroupName();
				}        		
        	} catch (Exception e) {
        		e.printStackTrace();
        		return "Member name not found";
        	}
    	}
    	// Also reached when the stored name is empty or null and no id or object is available.
    	return m_display_name;
    }

    /**
     * Set the Member Display Name
     * @param String displayName
     */
    public void setDisplayName( String displayName )
    {
    	m_display_name = displayName;
    }

    /**
     * Get the member Group 
     * @return RSMUserGroup 
     */
    public RSMUserGroup getUserGroup()
    {
    	return m_user_group;
    }

    /**
     * Get the member  User Context
     * @return RSMUserContext
     */
    public RSMUserContext getUserContext()
    {
    	return m_user_context;
    }

    
    /**
	 * Set the member  Group 
     * @param RSMUserGroup
     */
    public void setUserGroup( RSMUserGroup ug )
    {
    	m_user_group = ug;
    }

    /**
	 * Set the member  User Context
     * @param RSMUserContext
     */
    public void setUserContext( RSMUserContext uc )
    {
    	m_user_context = uc;
    }

	/**
	 * Sorts ascending, ignoring case, by the stored display name only; no server lookup is made. A
	 * null name on either member counts as "".
	 */
	public int compareTo( Object arg0 ) 
	{
        String v1 = this.getDisplayName();
        String v2 = ((RSMTeamMember)arg0).getDisplayName();
        if (v1 == null) v1 = "";
        if (v2 == null) v2 = "";
        v1 = v1.toUpperCase();
        v2 = v2.toUpperCase();
		return v1.compareTo( v2 );
	}

}
