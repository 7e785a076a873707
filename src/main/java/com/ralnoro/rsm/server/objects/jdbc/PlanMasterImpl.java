/*
 * Plan master that extends plan group. The constructor first runs the PlanGroupImpl constructor on
 * the same row, and then overwrites the name, moniker, id, description and type name with the
 * PLANMASTER_ID values. It also records the parent group's moniker. As a result the row must carry
 * PLANGROUP_ID as well, and cinit runs twice.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMPlanMaster;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PlanMasterImpl extends PlanGroupImpl implements RSMPlanMaster
{
    private static final long serialVersionUID = 1L;
    protected String m_plan_group_moniker = "";
    
    public PlanMasterImpl()
    {
    }
    
    public PlanMasterImpl(RSMUserContext ctxt,ResultSet rs) throws SQLException
    { 
        // The superclass reads NAME, PLANGROUP_ID and DESCRIPTION and calls cinit once; the lines
        // below replace its moniker, id and type name.
        super(ctxt,rs);
        this.setName(rs.getString("NAME"));
        this.m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLAN_MASTER,rs.getInt("PLANMASTER_ID"));
        // The parent plan group's moniker, taken from the same row's PLANGROUP_ID.
        this.m_plan_group_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLAN_GROUP,rs.getInt("PLANGROUP_ID"));
        this.m_id = rs.getLong("PLANMASTER_ID");
        this.setId(Long.toString(m_id));
        setDescription(rs.getString("DESCRIPTION"));
        m_type_name = "Plan Master";
        // A second cinit call on the same row, after the plan-master values are set.
        cinit(ctxt,rs);
    }
    
    public String getId()
    {
        return this.getName();
    }
    
    public int getType()
    {
        return RSMConstants.PLAN_MASTER;
    }
    
    public String getPlanGroupMoniker()
    {
        return this.m_plan_group_moniker;
    }
    
    public void setPlanGroupMoniker(String moniker)
    {
        this.m_plan_group_moniker = moniker;
    }

}
