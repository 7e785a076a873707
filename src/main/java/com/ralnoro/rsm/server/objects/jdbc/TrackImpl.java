/*
 * Holds one event track as a serializable value: its number, team, event type, title, status,
 * priority, dates, phase data and several vectors of related ids and objects. A track is filled
 * from a JDBC result row, from the field-by-field constructor, or through setters. Setting the
 * priority code also derives the display priority text from the resource bundle. Tracks compare by
 * track number in descending order, and toString combines the title and the number.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMTrack;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
    TrackImpl

    The abstract representation of an Event Track
*/
public class TrackImpl
    implements Serializable, RSMTrack, Comparable
{

    private static final long serialVersionUID = 1L;
    private String      m_title = "";
    private long        m_number = -1;
    private long        m_team_id = -1;
    private String      m_team = "";
    private String      m_status = "";
    private String    m_full_status = "";
    private String      m_priority_code = "";
    private String      m_priority = "";
    /**
     * Creation and active times default to the moment the object is built. The row constructor
     * replaces both, while the field constructor replaces only the active time, and only when one
     * is given.
     */
    private Timestamp   m_create = new java.sql.Timestamp(System.currentTimeMillis());
    private Timestamp   m_active = new java.sql.Timestamp(System.currentTimeMillis()); 
    private long        m_event_type_id = -1;
    private String      m_event = "";
    /**
     * The planogram ids, scenario ids, required responders and phase properties start as null,
     * unlike the other vectors, so their getters return null until a setter runs.
     */
    private Vector      m_planogram_ids;
    private Vector      m_scenario_ids;
    private Vector      m_required_responders = null;
    private Vector      m_phase_properties = null;
    private String      m_current_phase_name = "";
    /**
     * The can-respond, activity and member-id vectors start empty, so their getters return a
     * non-null vector until a setter replaces it, possibly with null.
     */
    private Vector      m_can_respond = new Vector();
    private Vector      m_activities = new Vector();
    private long        m_phase_id = -1;
    private Vector      m_member_ids = new Vector();

    public TrackImpl() {}

    public TrackImpl(ResultSet rs) throws SQLException
    {
        // Columns are read in order. If any read throws, the exception is printed and construction
        // ends with the fields set so far, leaving the rest at their defaults, so no SQLException
        // from these reads reaches the caller.
        try {
            m_number = rs.getLong("track_id");
            m_team_id = rs.getLong("team_id");
            m_event_type_id = rs.getLong("event_type_id");
            m_title = rs.getString("title");
            m_status = rs.getString("status");
            // Going through setPriorityCode keeps the code and its display text in step, rather
            // than storing only the raw column.
            setPriorityCode(rs.getString("priority"));
            m_create = rs.getTimestamp("create_date");
            m_active = rs.getTimestamp("active_date");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TrackImpl(String title,
                     long team_id,
                     String priority_code,
                     String status,
                     long event_type_id,
                     Timestamp active_date)
    {
        m_title = title;
        setPriorityCode(priority_code);
        m_team_id = team_id;
        m_status = status;
        m_event_type_id = event_type_id;
        // A null active date keeps the construction-time default rather than clearing the field.
        if (active_date != null) m_active = active_date;
    }

    public String getTitle()
    {
        return m_title;
    }

    public void setTitle(String n)
    {
        // A null title is stored as an empty string, so getTitle and toString do not see null from
        // this setter.
        if (n == null) n = "";
        m_title = n;
    }

    public long getNumber()
    {
        return m_number;
    }

    public void setNumber(long id)
    {
        m_number = id;
    }

    public long getTeamId()
    {
        return m_team_id;
    }

    public void setTeamId(long id)
    {
        m_team_id = id;
    }

    public java.sql.Timestamp getActiveTime()
    {
        return m_active;
    }

    public void setActiveTime(java.sql.Timestamp time)
    {
        //Nothing
    }

    public Timestamp getCreateTime()
    {
        return m_create;
    }


    public String getPriorityCode()
    {
        return m_priority_code;
    }

    public void setPriorityCode(String code)
    {
        // The code is stored as given and then translated; it must be non-null, because
        // setPriority calls a method on it.
        m_priority_code = code;
        setPriority(m_priority_code);
    }

    public String getPriority()
    {
        return m_priority;
    }

    public void setPriority(String code)
    {
        // Codes A, H, M and L match case-insensitively and map to the bundle keys Alert.txt,
        // High.txt, Medium.txt and Low.txt. Any other code leaves the previous display text in
        // place, which is the empty string on a new track. For example, code "h" yields the
        // bundle's High.txt text.
        if (code.equalsIgnoreCase("A"))
            m_priority = com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().getString("Alert.txt");
        else if (code.equalsIgnoreCase("H"))
            m_priority = com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().getString("High.txt");
        else if (code.equalsIgnoreCase("M"))
            m_priority = com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().getString("Medium.txt");
        else if (code.equalsIgnoreCase("L"))
            m_priority = com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().getString("Low.txt");
    }

    public String getStatus()
    {
        return m_status;
    }

    public void setStatus(String s)
    {
        m_status = s;
    }

    public String getFullStatus()
    {
        return m_full_status;
    }

    public void setFullStatus(String s)
    {
        m_full_status = s;
    }

    public long getEventTypeId()
    {
        return m_event_type_id;
    }

    public void setEventTypeId(long event_type_id)
    {
        m_event_type_id = event_type_id;
    }

    public Vector getPlanogramIds()
    {
        return m_planogram_ids;
    }

    public void setPlanogramIds(Vector pog_ids)
    {
        m_planogram_ids = pog_ids;
    }

    public Vector getScenarioIds()
    {
        return m_scenario_ids;
    }

    public void setScenarioIds(Vector scenario_ids)
    {
        m_scenario_ids = scenario_ids;
    }

    public Vector getRequiredResponders()
    {
        return m_required_responders;
    }

    public Vector getRequiredRespondersForPhase(long phase_id)
    {
        // Builds a fresh vector of the responders whose phase id equals the argument. With no
        // responders set it returns an empty vector, not null, and the stored vector is left
        // unchanged.
        Vector responders = new Vector();
        if (m_required_responders != null) {
            RSMRequiredResponder rr;
            for (int i = 0; i < m_required_responders.size(); i++) {
                // Each element is cast to RSMRequiredResponder, so the stored vector must hold
                // only that type.
                rr = (RSMRequiredResponder)m_required_responders.get(i);
                if (rr.getPhaseId() == phase_id) responders.add(rr);
            }
        }

        return responders;
    }

    public void setRequiredResponders(Vector required_responders)
    {
        m_required_responders = required_responders;
    }

    public Vector getPhaseProperties()
    {
        return m_phase_properties;
    }

    public void setPhaseProperties(Vector phase_properties)
    {
        m_phase_properties = phase_properties;
    }

    public String getTeam()
    {
        return m_team;
    }

    public void setTeam(String team)
    {
        m_team = team;
    }

    public String getEvent()
    {
        return m_event;
    }

    public void setEvent(String event)
    {
        m_event = event;
    }

    public String getPhase()
    {
        return m_current_phase_name;
    }

    public void setPhase(String current_phase_name)
    {
        m_current_phase_name = current_phase_name;
    }

    public void setCanRespond(Vector canRespond)
    {
        m_can_respond = canRespond;
    }

    public Vector getCanRespond()
    {
        return m_can_respond;
    }


    public void setActivities(Vector activities)
    {
        m_activities = activities;
    }

    public Vector getActivities()
    {
        return m_activities;
    }

    public long getPhaseId()
    {
        return m_phase_id;
    }

    public void setPhaseId(long phase_id)
    {
        m_phase_id = phase_id;
    }

    public void setMemberIds(java.util.Vector memberIds)
    {
        m_member_ids = memberIds;
    }

    public java.util.Vector getMemberIds()
    {
        return m_member_ids;
    }

    public String toString()
    {
        // For example, title "Fire drill" with number 12 prints as "Fire drill (Event #12)".
        return getTitle() + " (Event #" + getNumber() + ")";
    }

    public int compareTo(Object other)
    {
        // The argument must be an RSMTrack, or the cast fails. A larger number on the other track
        // returns 1, so sorting puts higher track numbers first: comparing track 5 with track 9
        // gives 1, placing 9 before 5. Equal numbers compare as 0 whatever the other fields hold.
        RSMTrack otherTrack = (RSMTrack)other;
        if (otherTrack.getNumber() == this.getNumber())
            return 0; // equal
        else if (otherTrack.getNumber() > this.getNumber())
            return 1; // other is bigger
        else
            return -1; // other is smaller
    }
}
