/*
 * Builds a section master from a row, keyed by its lv7mast_id column.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SectionMasterImpl extends BaseImpl 
implements RSMSectionMaster{


    private static final long serialVersionUID = 1L;

    public SectionMasterImpl(){
        
    }
    public SectionMasterImpl(
            RSMUserContext ctxt,
            ResultSet rs)
    		throws SQLException
    {
        
        // cinit runs before the id and moniker are set; the moniker is built from m_id, so it must
        // come after m_id.
        cinit(ctxt,rs);
        m_id = rs.getLong("lv7mast_id");              
        m_moniker = JDBCManagerUtils.makeMoniker(getType(),m_id);
    }
    public int getType()
    {
        return RSMConstants.SECTION_MASTER;
    }

}
