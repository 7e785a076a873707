package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/** This class is the concrete implementation of a team record.
  */
public class TeamImpl implements Serializable, RSMTeam, Comparable {
    private static final long serialVersionUID = 1L;
    private String 		m_name      = "";
    private String 		m_desc      = "";
    private long 		m_team_id   = -1;
    private long 		m_creator_id   = -1;
    private String 		m_creator      = "";
    private RSMServer 	rsmServer = null;
    private Vector	 	m_members = new Vector();
    /**
     * Unlike the member vectors, these stay null until setPlanograms or setScenarios is called.
     */
    private Vector	 	m_planograms;
    private Vector	 	m_scenarios;
    private Vector 		m_member_ids=new Vector();
    
    /** Constructor for the TeamObject */
    public TeamImpl() 
    {
    }

    /** Create a team from resultset */
    public TeamImpl(ResultSet rs) throws SQLException 
    {
		// Reads the current row without advancing it. Null name or description becomes "". Errors
		// are printed and rethrown to the caller.
		try {
		    m_team_id      = rs.getLong("team_id");
		    m_creator_id      = rs.getLong("creator_id");
		    m_name      = rs.getString("name");
			if (m_name == null) m_name = "";
		    m_desc      = rs.getString("description");
			if (m_desc == null) m_desc = "";
		} catch (SQLException e) {
		    e.printStackTrace();
		    throw e;
		}
	}

    /** Constructor for the TeamObject */
    public TeamImpl(RSMServer server, String name, String desc) 
    {
	// Name and description are stored as given, without the null guard the setters apply.
	rsmServer = server;
	m_name = name;
	m_desc = desc;
    }

    /** Constructor for the TeamObject */
    public TeamImpl(String name, RSMTeam teamToDup) 
    {
	// Only the description is taken from teamToDup. Id, creator, members and planograms keep their
	// defaults.
	m_name = name;
	m_desc = teamToDup.getDesc();
    }

    /** Return the team name */
    public String getName() 
    {
        return m_name;
    }
    
    /** Set the team name */
    public void setName(String n) 
    {
		if (n == null) n = "";
        m_name = n;
    }

    /** Return the team description */
    public String getDesc() 
    {
		// The direct-assigning constructors can leave a null here, so it is repaired on read.
		if (m_desc == null) m_desc = "";
        return m_desc;
    }
    
    /** Set the team description */
    public void setDesc(String n) 
    {
		if (n == null) n = "";
        m_desc = n;
    }

    /** Return the team id */
    public long getId() 
    {
		return m_team_id;
    }
    
    /** Set the team id */
    public void setId(long id) 
    {
		m_team_id = id;
    }

    /** Return the team creator id */
    public long getCreatorId() 
    {
		return m_creator_id;
    }
    
    /** Set the team creator id */
    public void setCreatorId(long id) 
    {
		m_creator_id = id;
    }

    /**
     * Set the Vector of team members
     * @param members the team members
     */
    public void setMembers( Vector members )
    {
        m_members = members;
    }

    /**
     * The Vector of Team Members 
     * @return Vector
     */
    public Vector getMembers()
    {
        return m_members;
    }
    
    /**
     * Remove a list of members from the member vector
     * 
     * @param Vector
     */
    public void removeMembers( Vector members )
    {
        // Each entry must be an RSMTeamMember, or the cast fails.
        for (int i = 0; i < members.size(); i++)
        {
            removeMember( (RSMTeamMember)members.get(i) );
        }
    }
    
    /**
     * Remove a single member from the member vector
     * 
     * @param RSMTeamMember
     */
    public void removeMember( RSMTeamMember member )
    {
        // Walks backwards so that removing an entry does not shift the next one out of the loop.
        // Every matching entry is removed, not just the first.
        for (int i = m_members.size()-1; i >= 0; i--)
        {
            RSMTeamMember tm = (RSMTeamMember)m_members.get(i);
            // A user and a group that share the same id are not treated as the same member.
            if ((tm.isUser() == member.isUser()) &&
                (tm.getMemberId() == member.getMemberId()))
            {
                m_members.remove(i);
            }
            else if ((!tm.isUser() && !member.isUser()) && (tm.getMemberId() == member.getMemberId()))
            {
                m_members.remove(i);
            }
        }
    }

    /**
     * Get Vector of planograms of this team
     * @return Vector
     */
    public Vector getPlanograms()
    {
        return m_planograms;
    }

    /**
     * Set the Vector of planograms of this team
     * @param pogs Vector
     */
    public void setPlanograms( Vector pogs )
    {
        m_planograms = pogs;
    }

    /**
     * Get Vector of scenarios of this team
     * @return Vector
     */
    public Vector getScenarios()
    {
        return m_scenarios;
    }

    /**
     * Set the Vector of scenarios of this team
     * @param scenarios Vector
     */
    public void setScenarios( Vector scenarios )
    {
        m_scenarios = scenarios;
    }
    
    /**
	 * Return the team creator name 
	 * @return String
     */
    public String getCreator() 
    {
        return this.m_creator;
    }
    
    /**
     * Set the team creator name 
     * @param creator String
     */
    public void setCreator( String creator ) 
    {
        m_creator = creator;
    }

    /**
     * Set the member ids to the Vector 
     * @param memberIds Vector
     */
    public void setMemberIds( Vector memberIds )
    {
        this.m_member_ids = memberIds;
    }

    /**
     * Get the team member ids 
     * @return Vector
     */
    public Vector getMemberIds()
    {
        return this.m_member_ids;
    }

    public String toString()
    {
        return this.getName();
    }
    
    /**
     * Orders teams by name, ignoring case, so "alpha" sorts before "Beta". The argument must be an
     * RSMTeam with a non-null name.
     */
    public int compareTo( Object arg0 )
    {
        String v1 = ((RSMTeam)arg0).getName();
        String v2 = this.getName();
        v1 = v1.toUpperCase();
        v2 = v2.toUpperCase();
        return v2.compareTo( v1 );
    }

}
