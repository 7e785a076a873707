/*
 * Holds one objective row as a serializable value object. The ResultSet constructor reads every
 * numeric column as a string and parses it to an int, and it turns the profile and objective ids
 * into monikers through JDBCManagerUtils. The no-argument constructor and the setters let a caller
 * fill the object by hand instead. The objective id is kept twice, as a raw int and as a moniker
 * string, and the two setters change them independently.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMObjective;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Jdbc implementation of {@link RSMObjective}
 * 
 */
public class ObjectiveImpl extends BaseImpl implements RSMObjective
{
    private static final long serialVersionUID = 1L;

    private String            profile_id = "";
    private int               weight = -1;
    private int               threshold = -1;
    /**
     * Moniker form of the objective id; setObjective_id changes only this field, and objectiveId
     * keeps its old value.
     */
    private String            objective_id = "";
    private int               tab_sequence = -1;
    private String            objective_name = "";
    private String            objective_description = "";
    private int               tolerance = -1;
    /**
     * Raw numeric objective id; the ResultSet constructor is the only place it is set together
     * with objective_id.
     */
    private int               objectiveId = -1;

    /**
     * The database ResultSet specified refers to a valid objective.
     * 
     * @param rs The database ResultSet.
     * 
     * @throws SQLException
     */
    public ObjectiveImpl(ResultSet rs) throws SQLException
    {
        // Each numeric column goes through getString and then Integer.parseInt, so a NULL column
        // gives a null string and parseInt throws NumberFormatException, which leaves the
        // constructor unchecked rather than as an SQLException.
        int id = Integer.parseInt(rs.getString("profile_id"));
        profile_id = JDBCManagerUtils.makeMoniker(RSMConstants.PROFILE, id);
        weight = Integer.parseInt(rs.getString("weight"));
        threshold = Integer.parseInt(rs.getString("obj_threshold"));
        tab_sequence = Integer.parseInt(rs.getString("obj_tab_sequence"));
        objectiveId = Integer.parseInt(rs.getString("objective_id"));
        // Built from objectiveId, parsed on the line above, so the int and the moniker start out
        // describing the same objective.
        objective_id = JDBCManagerUtils.makeMoniker(RSMConstants.OBJECTIVE, objectiveId);
        // Becomes null if the column is NULL; objective_description is not read from the row and
        // stays "".
        objective_name = rs.getString("objective_name");

        tolerance = Integer.parseInt(rs.getString("tolerance"));
    }

    public ObjectiveImpl()
    {
    }

    @Override
    public int getTolerance()
    {
        return tolerance;
    }

    @Override
    public void setTolerance(int tolerance)
    {
        this.tolerance = tolerance;
    }

    /**
     * Returns the same profile_id field as getProfile_id.
     */
    public String getProfileId()
    {
        return profile_id;
    }

    public void setProfileId(String pid)
    {
        this.profile_id = pid;
    }

    @Override
    public int getObjectiveId()
    {
        return objectiveId;
    }

    @Override
    public void setObjectiveId(int id)
    {
        objectiveId = id;
    }

    @Override
    public int getWeight()
    {
        return weight;
    }

    public void setWeight(int wt)
    {
        weight = wt;
    }

    @Override
    public int getTab_sequence()
    {
        return tab_sequence;
    }

    public void setTab_sequence(int ts)
    {
        tab_sequence = ts;
    }

    @Override
    public int getThreshold()
    {
        return threshold;
    }

    public void setThreshold(int th)
    {
        threshold = th;
    }

    public void setObjective_id(String id)
    {
        objective_id = id;
    }

    public void setObjective_name(String nm)
    {
        objective_name = nm;
    }

    public void setObjective_description(String dsc)
    {
        objective_description = dsc;
    }

    @Override
    public String getObjective_id()
    {
        return objective_id;
    }

    @Override
    public String getProfile_id()
    {
        return profile_id;
    }

    @Override
    public String getObjective_description()
    {
        return objective_description;
    }

    @Override
    public String getObjective_name()
    {
        return objective_name;
    }
}
