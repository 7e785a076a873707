/*
 * Plan group built from a row. The constructor sets the name, description and numeric id, builds a
 * moniker from PLANGROUP_ID, labels the type "Plan Group" and then calls cinit with the same row.
 * getId and toString both return the name, not the numeric id.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMPlanGroup;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PlanGroupImpl extends BaseImpl implements RSMPlanGroup
{
    private static final long serialVersionUID = 1L;
    
    public PlanGroupImpl()
    {
    }
    
    public PlanGroupImpl(RSMUserContext ctxt,ResultSet rs) throws SQLException
    {   
        this.setName(rs.getString("NAME"));
        // The moniker uses getInt while m_id below uses getLong on the same column.
        this.m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLAN_GROUP,rs.getInt("PLANGROUP_ID"));
        this.setDescription(rs.getString("DESCRIPTION"));
        this.m_id = rs.getLong("PLANGROUP_ID");
        // The numeric id is passed to setId as a string, but this class's getId returns the name
        // instead.
        this.setId(Long.toString(m_id));
        m_type_name = "Plan Group";
        cinit(ctxt,rs);
    }
    
    public String getId()
    {
        return this.getName();
    }
    
    public String toString()
    {
        return this.getName();
    }
    
    public int getType()
    {
        return RSMConstants.PLAN_GROUP;
    }

}
