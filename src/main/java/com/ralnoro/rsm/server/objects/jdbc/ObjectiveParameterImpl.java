/*
 * Read-only snapshot of one objective-parameter row. The constructor turns the profile, value and
 * objective id columns into monikers, copies value and value_name as strings and parses
 * value_type. The getters only return those fields, and there are no setters, so the state is
 * fixed once the object is built.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMObjectiveParameter;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Jdbc RSMObjectiveParameter implementation.
 * 
 */
public class ObjectiveParameterImpl extends BaseImpl implements RSMObjectiveParameter
{
    private static final long serialVersionUID = 1L;

    /**
     * These defaults are always overwritten by the only constructor; value and value_name become
     * null when their columns are NULL.
     */
    private String            profile_moniker  = "";
    private String            value_moniker    = "";
    private String            objective_moniker = "";
    private String            value = "";
    private String            value_name = "";
    private int               value_type = -1;

    public ObjectiveParameterImpl(ResultSet rs) throws SQLException
    {
        // The local id is reused for all three id columns, and each one must hold a decimal
        // integer string, otherwise Integer.parseInt throws NumberFormatException.
        int id = Integer.parseInt(rs.getString("profile_id"));
        profile_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PROFILE, id);
        id = Integer.parseInt(rs.getString("value_id"));
        // The parameter's own moniker uses the OBJECTIVE_PARAMETER type, while the objective it
        // belongs to gets an OBJECTIVE moniker two lines below.
        value_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.OBJECTIVE_PARAMETER, id);
        id = Integer.parseInt(rs.getString("objective_id"));
        objective_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.OBJECTIVE, id);

        value = rs.getString("value");
        value_name = rs.getString("value_name");
        // Parsed the same way as the ids, so a NULL or non-numeric value_type also throws
        // NumberFormatException.
        value_type = Integer.parseInt(rs.getString("value_type"));

    }

    /**
     * @see com.ralnoro.rsm.rmi.objects.RSMObjectiveParameter#getProfile_moniker()
     */
    @Override
    public String getProfile_moniker()
    {
        return profile_moniker;
    }

    /**
     * @see com.ralnoro.rsm.rmi.objects.RSMObjectiveParameter#getValue_moniker()
     */
    @Override
    public String getValue_moniker()
    {
        return value_moniker;
    }

    /**
     * @see com.ralnoro.rsm.rmi.objects.RSMObjectiveParameter#getObjective_moniker()
     */
    @Override
    public String getObjective_moniker()
    {
        return objective_moniker;
    }

    /**
     * @see com.ralnoro.rsm.rmi.objects.RSMObjectiveParameter#getValue()
     */
    @Override
    public String getValue()
    {
        return value;
    }

    /**
     * @see com.ralnoro.rsm.rmi.objects.RSMObjectiveParameter#getValue_name()
     */
    @Override
    public String getValue_name()
    {
        return value_name;
    }

    /**
     * @see com.ralnoro.rsm.rmi.objects.RSMObjectiveParameter#getValue_type()
     */
    @Override
    public int getValue_type()
    {
        return value_type;
    }

}
