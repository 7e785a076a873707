package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CategoryImpl
    extends SubDivisionImpl
    implements RSMCategory
{
    
	private static final long serialVersionUID = 1L;

	public CategoryImpl() {
        m_level = 3;
        mastid_array = new long[4];
    }
    
    /**
     * Parent monikers come from the joined row, not from loaded parent objects. Integer.parseInt
     * throws on a null or non-numeric lv4ctree_id, and getLong turns a SQL NULL into 0.
     */
    public CategoryImpl(RSMUserContext ctxt, ResultSet rs) throws
        SQLException 
    {
        cinit(ctxt, rs);
        m_id = Integer.parseInt(rs.getString("lv4ctree_id"));
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
        m_master_id = rs.getLong("lv4cmast_id");
        //We should have parents already created, if not... I'll do my best but we can't
        //guarantee other attributes.
        m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA, rs.getLong("lv1cmast_id"));
        m_division_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION, rs.getLong("lv2ctree_id"));
        m_subdivision_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBDIVISION, rs.getLong("lv3ctree_id"));
        // Index i holds the master id of level i+1, ending with this object's own; the length is
        // m_level + 1 (4 for level 3).
        mastid_array = new long[4];
        mastid_array[0] = rs.getLong("lv1cmast_id");
        mastid_array[1] = rs.getLong("lv2cmast_id");
        mastid_array[2] = rs.getLong("lv3cmast_id");
        mastid_array[3] = m_master_id;
        m_level = 3;
      }
    
    public int getType() {
        return RSMConstants.CATEGORY;
      }
    
    protected String m_subdivision_moniker = "";
    
    public String getSubDivisionMoniker() {
      return m_subdivision_moniker;
    }
    public void setSubDivisionMoniker(String x) {
      m_subdivision_moniker = x;
    }
    
}
