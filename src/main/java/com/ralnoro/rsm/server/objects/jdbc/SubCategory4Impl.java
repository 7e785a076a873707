/*
 * Maps a category-tree row for the node at lv8 (m_level 7). It reads its own ids from the lv8
 * columns. It sets the GMA moniker from the lv1 master id and six deeper ancestor monikers from
 * the lv2 to lv7 tree ids, adding SUBCATEGORY3. mastid_array gathers eight master ids, ordered
 * from the root to this node.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubCategory4Impl
    extends SubCategory3Impl
    implements RSMSubCategory4
{
    
	private static final long serialVersionUID = 1L;

	public SubCategory4Impl() {
        mastid_array = new long[8];
        m_level = 7;
    }
    
    /**
     * Before this body runs, the implicit super() calls the no-arg constructors up the chain, and
     * each one sets its own array size and level. This body then overwrites them with eight slots
     * and level 7.
     */
    public SubCategory4Impl(RSMUserContext ctxt, ResultSet rs) throws
        SQLException 
    {
        cinit(ctxt, rs);
        // int parsing of the lv8 tree id means a null or non-numeric value throws
        // NumberFormatException, not SQLException.
        m_id = Integer.parseInt(rs.getString("lv8ctree_id"));
        // The moniker is keyed by getType(), so it is built from SUBCATEGORY4 and this node's tree
        // id.
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
        m_master_id = rs.getLong("lv8cmast_id");
        //We should have parents already created, if not... I'll do my best but we can't
        //guarantee other attributes.
        m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA, rs.getLong("lv1cmast_id"));
        m_division_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION, rs.getLong("lv2ctree_id"));
        m_subdivision_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBDIVISION, rs.getLong("lv3ctree_id"));
        m_category_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.CATEGORY, rs.getLong("lv4ctree_id"));
        m_subcategory1_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY1, rs.getLong("lv5ctree_id"));
        m_subcategory2_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY2, rs.getLong("lv6ctree_id"));
        m_subcategory3_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY3, rs.getLong("lv7ctree_id"));
        // Eight slots: lv1 to lv7 master ids at indexes 0 to 6, then the own master id at index 7.
        // getLong turns an SQL NULL into 0.
        mastid_array = new long[8];
        mastid_array[0] = rs.getLong("lv1cmast_id");
        mastid_array[1] = rs.getLong("lv2cmast_id");
        mastid_array[2] = rs.getLong("lv3cmast_id");
        mastid_array[3] = rs.getLong("lv4cmast_id");
        mastid_array[4] = rs.getLong("lv5cmast_id");
        mastid_array[5] = rs.getLong("lv6cmast_id");
        mastid_array[6] = rs.getLong("lv7cmast_id");
        mastid_array[7] = m_master_id;
        // An lv8 row gives level 7, one below its lv number.
        m_level = 7;
      }
    
    public int getType() {
        return RSMConstants.SUBCATEGORY4;
      }
    
    /**
     * Defaults to "" until it is set from the lv7 tree id or through the setter.
     */
    protected String m_subcategory3_moniker = "";
    
    public String getSubCategory3Moniker() {
      return m_subcategory3_moniker;
    }
    public void setSubCategory3Moniker(String x) {
      m_subcategory3_moniker = x;
    }
    
}
