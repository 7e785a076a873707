/*
 * Loads an area master from a row, taking its id from lv6mast_id and building its moniker from the
 * AREA_MASTER type code and that id; AreaImpl refers to its master by a moniker built the same
 * way.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AreaMasterImpl extends BaseImpl implements RSMAreaMaster
{
    private static final long serialVersionUID = 1L;

    public AreaMasterImpl()
    {
    }
    
    public AreaMasterImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
    {
        cinit(ctxt, rs);
        m_id = rs.getLong("lv6mast_id");
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
    }    

    public int getType()
    {
        return RSMConstants.AREA_MASTER;
    }

}
