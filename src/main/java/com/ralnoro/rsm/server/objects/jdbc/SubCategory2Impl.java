/*
 * Maps a category-tree row for the node at lv6 (m_level 5). It follows the same scheme as its
 * parent class one level deeper: its own ids come from the lv6 columns, and it adds a SUBCATEGORY1
 * ancestor moniker taken from the lv5 tree id. mastid_array grows to six master ids, ordered from
 * lv1 down to this node.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubCategory2Impl
    extends SubCategory1Impl
    implements RSMSubCategory2
{
    
	private static final long serialVersionUID = 1L;

	public SubCategory2Impl() {
        mastid_array = new long[6];
        m_level = 5;
    }
    
    /**
     * The implicit super() first runs SubCategory1Impl's no-arg constructor, which allocates a
     * five-slot array and sets level 4. Both are replaced below.
     */
    public SubCategory2Impl(RSMUserContext ctxt, ResultSet rs) throws
        SQLException 
    {
        cinit(ctxt, rs);
        // The lv6 tree id is parsed as an int, so a null or non-numeric value throws
        // NumberFormatException.
        m_id = Integer.parseInt(rs.getString("lv6ctree_id"));
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
        m_master_id = rs.getLong("lv6cmast_id");
        //We should have parents already created, if not... I'll do my best but we can't
        //guarantee other attributes.
        m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA, rs.getLong("lv1cmast_id"));
        m_division_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION, rs.getLong("lv2ctree_id"));
        m_subdivision_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBDIVISION, rs.getLong("lv3ctree_id"));
        m_category_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.CATEGORY, rs.getLong("lv4ctree_id"));
        m_subcategory1_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY1, rs.getLong("lv5ctree_id"));
        // The array needs six slots: five ancestors (lv1 to lv5) plus this node at index 5.
        mastid_array = new long[6];
        mastid_array[0] = rs.getLong("lv1cmast_id");
        mastid_array[1] = rs.getLong("lv2cmast_id");
        mastid_array[2] = rs.getLong("lv3cmast_id");
        mastid_array[3] = rs.getLong("lv4cmast_id");
        mastid_array[4] = rs.getLong("lv5cmast_id");
        mastid_array[5] = m_master_id;
        // lv6 maps to level 5, keeping the rule that the level is the lv number minus one.
        m_level = 5;
      }
    
    public int getType() {
        return RSMConstants.SUBCATEGORY2;
      }
    
    /**
     * Defaults to "" until it is set from the lv5 tree id or through the setter.
     */
    protected String m_subcategory1_moniker = "";
    
    public String getSubCategory1Moniker() {
      return m_subcategory1_moniker;
    }
    public void setSubCategory1Moniker(String x) {
      m_subcategory1_moniker = x;
    }
    
}
