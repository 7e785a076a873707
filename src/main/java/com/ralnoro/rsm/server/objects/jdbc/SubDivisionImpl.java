/*
 * Maps a category-tree row for the node at lv3 (m_level 2). It takes its id from the lv3 tree id
 * and its master id from the lv3 master id. It sets the GMA moniker from the lv1 master id and the
 * division moniker from the lv2 tree id, and fills a three-slot mastid_array ordered from lv1 to
 * itself.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubDivisionImpl
    extends DivisionImpl
    implements RSMSubDivision
{
    
	private static final long serialVersionUID = 1L;

	/**
	 * Matches the row constructor's level and array size, so an empty object has the same shape as
	 * a loaded one.
	 */
	public SubDivisionImpl() {
        m_level = 2;
        mastid_array = new long[3];
    }
    
    public SubDivisionImpl(RSMUserContext ctxt, ResultSet rs) throws
        SQLException 
    {
        // Here the level is set before cinit runs, not after the other fields.
        m_level = 2;
        cinit(ctxt, rs);
        // An int parse: a null or non-numeric lv3 tree id throws NumberFormatException.
        m_id = Integer.parseInt(rs.getString("lv3ctree_id"));
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
        m_master_id = rs.getLong("lv3cmast_id");
        //We should have parents already created, if not... I'll do my best but we can't
        //guarantee other attributes.
        m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA, rs.getLong("lv1cmast_id"));
        m_division_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION, rs.getLong("lv2ctree_id"));
        // Slots 0 and 1 are the lv1 and lv2 master ids and slot 2 is this node; a NULL column
        // reads as 0.
        mastid_array = new long[3];
        mastid_array[0] = rs.getLong("lv1cmast_id");
        mastid_array[1] = rs.getLong("lv2cmast_id");
        mastid_array[2] = m_master_id;
      }
    
    public int getType() {
        return RSMConstants.SUBDIVISION;
      }
    
    /**
     * Defaults to "" until it is set from the lv2 tree id or through the setter.
     */
    protected String m_division_moniker = "";
    
    public String getDivisionMoniker() {
      return m_division_moniker;
    }
    public void setDivisionMoniker(String x) {
      m_division_moniker = x;
    }
    
}
