/*
 * Maps a category-tree row for the node at lv7 (m_level 6). Its own tree and master ids come from
 * the lv7 columns. The GMA moniker uses the lv1 master id, and the five ancestors below it use the
 * lv2 to lv6 tree ids, now including the SUBCATEGORY2 moniker declared here. mastid_array holds
 * seven master ids, ordered from root to self.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubCategory3Impl
    extends SubCategory2Impl
    implements RSMSubCategory3
{
    
	private static final long serialVersionUID = 1L;

	public SubCategory3Impl() {
        mastid_array = new long[7];
        m_level = 6;
    }
    
    /**
     * The implicit super() chain runs the no-arg constructors of SubCategory2Impl and its parents,
     * so the array is allocated more than once. The last allocation below is the one kept.
     */
    public SubCategory3Impl(RSMUserContext ctxt, ResultSet rs) throws
        SQLException 
    {
        cinit(ctxt, rs);
        // Parsed as an int: a null or non-numeric lv7 tree id throws NumberFormatException before
        // any monikers are built.
        m_id = Integer.parseInt(rs.getString("lv7ctree_id"));
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
        m_master_id = rs.getLong("lv7cmast_id");
        //We should have parents already created, if not... I'll do my best but we can't
        //guarantee other attributes.
        m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA, rs.getLong("lv1cmast_id"));
        m_division_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION, rs.getLong("lv2ctree_id"));
        m_subdivision_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBDIVISION, rs.getLong("lv3ctree_id"));
        m_category_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.CATEGORY, rs.getLong("lv4ctree_id"));
        m_subcategory1_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY1, rs.getLong("lv5ctree_id"));
        m_subcategory2_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY2, rs.getLong("lv6ctree_id"));
        // Seven slots: indexes 0 to 5 are the lv1 to lv6 master ids and index 6 is this node. A
        // NULL ancestor column reads as 0.
        mastid_array = new long[7];
        mastid_array[0] = rs.getLong("lv1cmast_id");
        mastid_array[1] = rs.getLong("lv2cmast_id");
        mastid_array[2] = rs.getLong("lv3cmast_id");
        mastid_array[3] = rs.getLong("lv4cmast_id");
        mastid_array[4] = rs.getLong("lv5cmast_id");
        mastid_array[5] = rs.getLong("lv6cmast_id");
        mastid_array[6] = m_master_id;
        // Level 6 for an lv7 row; getType and this level must move together if the depth changes.
        m_level = 6;
      }
    
    public int getType() {
        return RSMConstants.SUBCATEGORY3;
      }
    
    /**
     * Defaults to "" when the object is built with the no-arg constructor and never filled.
     */
    protected String m_subcategory2_moniker = "";
    
    public String getSubCategory2Moniker() {
      return m_subcategory2_moniker;
    }
    public void setSubCategory2Moniker(String x) {
      m_subcategory2_moniker = x;
    }
    
}
