/*
 * Planogram group whose data lives in BaseImpl properties. The ResultSet constructor runs cinit
 * and then builds m_id and the moniker from group_master_id. getModified parses the stored
 * modified property into a Timestamp and falls back to the current time. The group role is held
 * separately and is not read from the row.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class PlanogramGroupImpl extends BaseImpl implements RSMPlanogramGroup
{
    private static final long serialVersionUID = 1L;
    /**
     * Stays -1 until setGroupRole is called; neither constructor sets it.
     */
    private int m_group_role = -1;
    
    public PlanogramGroupImpl()
    {
    }
    
    public PlanogramGroupImpl(RSMUserContext ctxt,ResultSet rs) throws SQLException
    {
        cinit(ctxt,rs);
        // The id is read as a string and parsed as an int, so it must fit in the int range even
        // though m_id is a long.
        m_id = Integer.parseInt(rs.getString("group_master_id"));
        m_moniker = JDBCManagerUtils.makeMoniker(this.getType(),m_id);
    }
    
    public int getType()
    {
        return RSMConstants.PLANOGRAM_GROUP;
    }
    
    public Timestamp getModified()
    {
        try
        {
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            String mod = getProperty("modified",ts.toString());
            // Every T is replaced by a space, turning a date-T-time form into the space-separated
            // form that Timestamp.valueOf accepts.
            mod = mod.replaceAll("T"," ");
            return Timestamp.valueOf(mod);
        }
        catch(Exception e)
        {
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            e.printStackTrace();
            return ts;   
        }
    }
    
    public String toString()
    {
       return this.getName();
    }
    
    public int getGroupRole()
    {
        return m_group_role;
    }
    
    public void setGroupRole(int role)
    {
        this.m_group_role = role;
    }
    
}
