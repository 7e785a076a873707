/*
 * Overlay object whose data lives in BaseImpl properties. The ResultSet constructor runs cinit and
 * then sets m_id and the moniker from overflds_id. The accessors read and write the over_text,
 * overflds_id and over_type properties, and they supply defaults when a property is absent.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMOverlay;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class OverlayImpl extends BaseImpl implements RSMOverlay
{
    private static final long serialVersionUID = 1L;

    public OverlayImpl()
    {
    }
    
    public OverlayImpl(RSMUserContext ctxt,ResultSet rs) throws SQLException
    { 
        cinit(ctxt,rs);
        m_id = rs.getLong("overflds_id");
        // The moniker is built from getType, so it always uses the OVERLAY type together with the
        // row's overflds_id.
        m_moniker = JDBCManagerUtils.makeMoniker(this.getType(),m_id);
    }
    
    public int getType()
    {
        return RSMConstants.OVERLAY;
    }
    
    public String getText()
    {
        return getProperty("over_text","");
    }
    
    public void setText(String text)
    {
        // Null text is stored as an empty string, matching the default that getText returns.
        if(text == null) text = "";
        setProperty("over_text",text);
    }
     
    public String getId()
    {
        return getProperty("overflds_id","");
    }
    
    public void setId(String val)
    {   
       setProperty("overflds_id",val);
    }
    
    public int getOverlayType()
    {
        // An absent over_type counts as 1; a stored value that is not numeric throws
        // NumberFormatException.
        return Integer.parseInt(getProperty("over_type","1"));
    }
    
    public void setOverlayType(int x)
    {
        // Stored as its decimal string, so 3 becomes "3" and is parsed back by getOverlayType.
        setProperty("over_type",x + "");
    }

        
}
