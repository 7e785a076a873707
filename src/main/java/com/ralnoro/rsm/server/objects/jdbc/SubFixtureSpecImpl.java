/*
 * Wraps a subfixture spec row: cinit processes the row first, then the id and the SUBFIXTURE_SPEC
 * moniker are taken from the lv9 master id.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubFixtureSpecImpl
    extends LocationObjectImpl
    implements RSMSubFixtureSpec
{
    
	private static final long serialVersionUID = 1L;

	public SubFixtureSpecImpl() {
    }
    
    public SubFixtureSpecImpl(RSMUserContext ctxt, ResultSet rs) throws
        SQLException 
    {
        cinit(ctxt, rs);
        // The id is read with getLong, so an SQL NULL gives 0 instead of an exception.
        m_id = rs.getLong("lv9mast_id");
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
      }
    
    public int getType() {
        return RSMConstants.SUBFIXTURE_SPEC;
      }
    
}
