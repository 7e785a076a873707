/*
 * Plan version at the bottom of the plan hierarchy. Its constructor chain runs PlanGroupImpl, then
 * PlanMasterImpl, then this body, and each level overwrites the moniker, id and type name. The row
 * must therefore carry PLANGROUP_ID, PLANMASTER_ID and PLANVERSION_ID, and cinit runs three times.
 * It keeps the inherited plan-group moniker and adds the moniker of its plan master.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMPlanVersion;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PlanVersionImpl extends PlanMasterImpl implements RSMPlanVersion
{
    private static final long serialVersionUID = 1L;
    private String m_plan_master_moniker = "";
    
    public PlanVersionImpl()
    {
    }
    
    public PlanVersionImpl(RSMUserContext ctxt,ResultSet rs) throws SQLException
    { 
        // After this call the fields hold plan-master values; the lines below replace them with
        // the version's own.
        super(ctxt,rs);
        this.setName(rs.getString("NAME"));
        this.m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLAN_VERSION,rs.getInt("PLANVERSION_ID"));
        // The parent plan master's moniker comes from the same row's PLANMASTER_ID.
        this.m_plan_master_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLAN_MASTER,rs.getInt("PLANMASTER_ID"));
        this.m_id = rs.getLong("PLANVERSION_ID");
        this.setId(Long.toString(m_id));
        setDescription(rs.getString("DESCRIPTION"));
        m_type_name = "Plan Version";
        cinit(ctxt,rs);
    }
    
    public int getType()
    {
        return RSMConstants.PLAN_VERSION;
    }
    
    public String getPlanMasterMoniker()
    {
        return this.m_plan_master_moniker;
    }
    
    public void setPlanMasterMoniker(String moniker)
    {
        this.m_plan_master_moniker = moniker;
    }

}
