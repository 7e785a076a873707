/*
 * Maps a category-tree row for the node at lv5 (m_level 4). Its own id comes from the lv5 tree id
 * and its master id from the lv5 master id. The GMA moniker comes from the lv1 master id, and the
 * division, subdivision and category monikers come from the lv2 to lv4 tree ids. mastid_array
 * lists the master ids from lv1 down to this node.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubCategory1Impl
    extends CategoryImpl
    implements RSMSubCategory1
{
    
	private static final long serialVersionUID = 1L;

	/**
	 * Sizes the array and sets the level exactly as the row constructor does, so an empty object
	 * has the same shape as a loaded one.
	 */
	public SubCategory1Impl() {
        mastid_array = new long[5];
        m_level = 4;
    }
    
    public SubCategory1Impl(RSMUserContext ctxt, ResultSet rs) throws
        SQLException 
    {
        cinit(ctxt, rs);
        // The id is parsed as an int, so a null, non-numeric or out-of-int-range value throws
        // NumberFormatException rather than SQLException.
        m_id = Integer.parseInt(rs.getString("lv5ctree_id"));
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
        m_master_id = rs.getLong("lv5cmast_id");
        //We should have parents already created, if not... I'll do my best but we can't
        //guarantee other attributes.
        m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA, rs.getLong("lv1cmast_id"));
        m_division_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION, rs.getLong("lv2ctree_id"));
        m_subdivision_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBDIVISION, rs.getLong("lv3ctree_id"));
        m_category_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.CATEGORY, rs.getLong("lv4ctree_id"));
        // Slot i holds the master id of level lv(i+1), and the last slot is this node's own. JDBC
        // getLong gives 0 for an SQL NULL, so a missing ancestor shows up as 0.
        mastid_array = new long[5];
        mastid_array[0] = rs.getLong("lv1cmast_id");
        mastid_array[1] = rs.getLong("lv2cmast_id");
        mastid_array[2] = rs.getLong("lv3cmast_id");
        mastid_array[3] = rs.getLong("lv4cmast_id");
        mastid_array[4] = m_master_id;
        // The level is one less than the lv column number: an lv5 node gets 4.
        m_level = 4;
      }
    
    public int getType() {
        return RSMConstants.SUBCATEGORY1;
      }
    
    /**
     * Stays "" until the row constructor or the setter fills it; subclasses fill it too.
     */
    protected String m_category_moniker = "";
    
    public String getCategoryMoniker() {
      return m_category_moniker;
    }
    public void setCategoryMoniker(String x) {
      m_category_moniker = x;
    }
    
}
