/*
 * Maps a category-tree row for the deepest subcategory shown, at lv9 (m_level 8). Its own tree and
 * master ids come from the lv9 columns. The ancestor monikers are taken in order: GMA from the lv1
 * master id, then division, subdivision, category and SUBCATEGORY1 to SUBCATEGORY4 from the lv2 to
 * lv8 tree ids. mastid_array collects nine master ids, with this node last.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubCategory5Impl
    extends SubCategory4Impl
    implements RSMSubCategory5
{
    
	private static final long serialVersionUID = 1L;

	public SubCategory5Impl() {
        mastid_array = new long[9];
        m_level = 8;
    }
    
    /**
     * The implicit super() runs SubCategory4Impl's no-arg constructor and those above it. Each
     * allocates an array that the body below replaces with a nine-slot one.
     */
    public SubCategory5Impl(RSMUserContext ctxt, ResultSet rs) throws
        SQLException 
    {
        cinit(ctxt, rs);
        // Parsed as an int, so a null, non-numeric or out-of-int-range lv9 tree id throws
        // NumberFormatException.
        m_id = Integer.parseInt(rs.getString("lv9ctree_id"));
        // The moniker is built from SUBCATEGORY5, the value getType returns, and the parsed id.
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
        m_master_id = rs.getLong("lv9cmast_id");
        //We should have parents already created, if not... I'll do my best but we can't
        //guarantee other attributes.
        m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA, rs.getLong("lv1cmast_id"));
        m_division_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION, rs.getLong("lv2ctree_id"));
        m_subdivision_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBDIVISION, rs.getLong("lv3ctree_id"));
        m_category_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.CATEGORY, rs.getLong("lv4ctree_id"));
        m_subcategory1_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY1, rs.getLong("lv5ctree_id"));
        m_subcategory2_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY2, rs.getLong("lv6ctree_id"));
        m_subcategory3_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY3, rs.getLong("lv7ctree_id"));
        m_subcategory4_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY4, rs.getLong("lv8ctree_id"));
        // Nine slots: indexes 0 to 7 hold the lv1 to lv8 master ids and index 8 holds this node's
        // own. For example, an lv4 master id of 40 lands at index 3, and a NULL column reads as 0.
        mastid_array = new long[9];
        mastid_array[0] = rs.getLong("lv1cmast_id");
        mastid_array[1] = rs.getLong("lv2cmast_id");
        mastid_array[2] = rs.getLong("lv3cmast_id");
        mastid_array[3] = rs.getLong("lv4cmast_id");
        mastid_array[4] = rs.getLong("lv5cmast_id");
        mastid_array[5] = rs.getLong("lv6cmast_id");
        mastid_array[6] = rs.getLong("lv7cmast_id");
        mastid_array[7] = rs.getLong("lv8cmast_id");
        mastid_array[8] = m_master_id;
        // Level 8 for an lv9 row; a deeper subclass would follow the same pattern with lv10 and
        // level 9.
        m_level = 8;
      }
    
    public int getType() {
        return RSMConstants.SUBCATEGORY5;
      }
    
    /**
     * Defaults to "" until it is set from the lv8 tree id or through the setter.
     */
    protected String m_subcategory4_moniker = "";
    
    public String getSubCategory4Moniker() {
      return m_subcategory4_moniker;
    }
    public void setSubCategory4Moniker(String x) {
      m_subcategory4_moniker = x;
    }
    
}
