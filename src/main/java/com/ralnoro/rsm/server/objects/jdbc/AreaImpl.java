/*
 * Loads one area, the level below a department, from a location row. The constructor reads the
 * level 1 to 5 location ids into monikers for the company, region, district, store and department
 * above it, and links to its area master through lv6mast_id. It then loads the area's outline
 * points by type and id. Points can also be added later through addPoint, and every constructor
 * failure reaches the caller as an SQLException.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class AreaImpl extends DeptImpl implements RSMArea
{
    private static final long serialVersionUID = 1L;
    private String m_area_master_moniker = "";
    
    public AreaImpl()
    {
    }
    
    public AreaImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {
        // Any exception, including SQL or number-format errors, is printed and passed to the
        // caller as an SQLException, so no partly filled object is returned.
        try
        {
            cinit(ctxt, rs);
            
            setMasterId(rs.getLong("lv6mast_id"));
            // The id column is parsed as an int, so non-numeric text throws NumberFormatException,
            // which the catch below wraps into an SQLException.
            m_id = Integer.parseInt(rs.getString("lv6loc_id"));
            m_company_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.COMPANY, rs.getString("lv1loc_id"));
            m_r_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.REGION, rs.getString("lv2loc_id"));             
            m_d_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISTRICT, rs.getString("lv3loc_id"));
            m_s_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.STORE, rs.getString("lv4loc_id"));            
            m_dept_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DEPT, rs.getString("lv5loc_id"));
            m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
            m_area_master_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.AREA_MASTER, rs.getString("lv6mast_id"));
            // This must follow the assignment of m_id, because the points are looked up by this
            // area's type and id.
            m_points = JDBCManagerUtils.getPoints(getType(), m_id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof SQLException)
                throw (SQLException) e;
            throw new SQLException(e);
        }
    }
    
    
    
    /**
     * Holds the parent department's moniker, built in the constructor from lv5loc_id.
     */
    protected String m_dept_moniker = "";
    public String getDeptMoniker()
    {
        return m_dept_moniker;
    }
    public void setDeptMoniker(String v)
    {
        m_dept_moniker = v;
    }
    
    public int getType()
    {
        return RSMConstants.AREA;
    }
    
    public String getAreaMaster()
    {
        return m_area_master_moniker;
    }
    
    public void setAreaMaster(String v)
    {
        m_area_master_moniker = v;
    }
    
    
    //  Points
    public Vector getPoints()
    {
        return m_points;
    }

    /**
     * The point is appended to the same Vector that getPoints returns, so callers holding that
     * Vector see the new point.
     */
    public void addPoint(double x, double y)
    {
        RSMPoint2D p2d = new RSMPoint2D();
        p2d.x = x;
        p2d.y = y;
        m_points.add(p2d);
    }    
}
