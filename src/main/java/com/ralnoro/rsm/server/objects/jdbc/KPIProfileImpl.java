package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMKPIProfile;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * This is the implementation of RSMKPIProfile interface.
 */
public class KPIProfileImpl extends BaseImpl implements RSMKPIProfile
{
    private static final long serialVersionUID = 1L;

    /**
     * This vector holds the kpi profile items.
     */

    private Vector kpiProfileItems;

    /**
     * Starts with an empty, non-null item list.
     */
    public KPIProfileImpl()
    {
        kpiProfileItems = new Vector();
    }

    /**
     * Non-default Constructor.
     */
    public KPIProfileImpl( ResultSet rs ) throws SQLException
    {
        kpiProfileItems = new Vector();

        // let's save the kpi profile id
        m_id = Integer.parseInt( rs.getString( "kpi_profile_id" ) );

        // let's get the kpi profile's name
        String kpiName = rs.getString( "kpi_profile_name" );

        // A NULL name is stored as "" and trimmed, so setName never receives null.
        if ( kpiName == null ) {
            kpiName = "";
        }

        kpiName = kpiName.trim();
        setName( kpiName );

        // let's get the kpi profile's description
        String kpiDesc = rs.getString( "kpi_profile_desc" );

        if ( kpiDesc == null ) {
            kpiDesc = "";
        }

        kpiDesc = kpiDesc.trim();
        setDescription( kpiDesc );

        // Type code 82 is also used in KPIProfileItemImpl for kpi_profile_id, so an item's profile
        // id equals its profile's moniker.
        m_moniker = JDBCManagerUtils.makeMoniker( RSMConstants.KPI_PROFILE, m_id );

    }

    /**
     * Get KPI Profile Items.
     * 
     * @return The kpi profile items.
     */
    public Vector getKPIProfileItems()
    {
        // Returns the held Vector itself; changes by the caller change this profile.
        return kpiProfileItems;
    }

    /**
     * Sets the kpi profile items.
     * 
     * @param pitems The kpi profile items.
     */
    public void setKPIProfileItems( Vector pitems )
    {
        // Stores the given reference as is, including null.
        kpiProfileItems = pitems;
    }

}
