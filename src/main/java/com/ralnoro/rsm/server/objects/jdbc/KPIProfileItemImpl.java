package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMKPIProfileItem;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class  is the implementation of RSMKPIProfileItem interface.  
 */
public class KPIProfileItemImpl extends BaseImpl implements RSMKPIProfileItem
{
    private static final long serialVersionUID = 1L;

    /**
     * The kpi profile id moniker.
     */
    private String kpi_profile_id;
    /**
     * The kpi profile item moniker.
     */
    private String kpi_moniker ;
    /**
     * The kpi id.
     */
    private int kpiId;
    /**
     * The kpi id.
     */
    private String strKpiId ;
    /**
     * The field id.
     */
    private int fieldId;
    /**
     * The table name.
     */
    private String table_name ;
    /**
     * The field name.
     */
    private String field_name ;
    /**
     * The weight.
     */
    private int weight ;

    /**
     * Default constructor.
     */
    public KPIProfileItemImpl()
    {

        // -1 and "" mark values not yet set.
        kpi_profile_id = "";
        kpi_moniker = "";
        strKpiId = "";
        kpiId = -1;
        fieldId = -1;
        table_name = "";
        field_name = "";
        weight = -1;
    }

    /**
     * Non-default Constructor.
     */
    public KPIProfileItemImpl( ResultSet rs ) throws SQLException
    {

        kpi_profile_id = "";
        kpi_moniker = "";
        strKpiId = "";
        kpiId = -1;
        fieldId = -1;
        table_name = "";
        field_name = "";
        weight = -1;

        // let's save the kpi profile id
        String temp = JDBCManagerUtils.makeMoniker( RSMConstants.KPI_PROFILE,
                Integer.parseInt( rs.getString( "kpi_profile_id" ) ) );

        // saving the kpi profile id.
        kpi_profile_id = temp;

        // let's save the kpi id
        strKpiId = rs.getString( "kpi_prof_item_id" );
        // The raw string and its parsed int are both kept: getKPIId returns the string, while the
        // moniker uses the int.
        kpiId = Integer.parseInt( strKpiId );

        // let's save the field id
        fieldId = Integer.parseInt( rs.getString( "mapfile_field_id" ) );

        // Item moniker uses type code 83, keyed by the profile item id.
        kpi_moniker = JDBCManagerUtils.makeMoniker( RSMConstants.KPI_PROFILE_ITEM, kpiId );

        // Unlike the defaults, these can be null when the columns are NULL.
        table_name = rs.getString( "table_name" );
        field_name = rs.getString( "field_name" );
        // Stored as a percentage truncated toward zero: "0.255" gives 25.5, which becomes 25.
        // The decimal is scaled exactly, so 0.29 becomes 29.
        // A NULL column throws NullPointerException.
        weight = new BigDecimal( rs.getString( "profile_item_pct" ).trim() ).movePointRight( 2 ).intValue();
    }

    /**
     * Sets the kpi profile id.
     * 
     * @param pid The kpi profile id.
     */
    public void setKPIProfileId( String pid )
    {
        kpi_profile_id = pid;
    }

    /**
     * Sets the kpi id.
     * 
     * @param id The kpi id.
     */
    public void setKPIId( int id )
    {
        // Keeps the int, the string and the moniker in step.
        kpiId = id;
        strKpiId = String.valueOf( id );
        kpi_moniker = JDBCManagerUtils.makeMoniker( RSMConstants.KPI_PROFILE_ITEM, kpiId );
    }

    /**
     * Gets the kpi profile id.
     * 
     * @return The kpi profile id.
     */
    public String getKPIProfileId()
    {
        return kpi_profile_id;
    }

    /**
     * Gets the kpi id.
     * 
     * @return The kpi item id.
     */
    public String getKPIId()
    {
        // The string read from the result set, or "" after the default constructor.
        return strKpiId;
    }

    /**
     * Sets the weight.
     * 
     * @param wt The weight.
     */
    public void setWeight( int wt )
    {
        weight = wt;

        return;
    }

    /**
     * Gets the weight.
     * 
     * @return The weight.
     */
    public int getWeight()
    {
        return weight;
    }

    /**
     * Sets the field id.
     * 
     * @param id The field id.
     */
    public void setFieldId( int id )
    {
        fieldId = id;

        return;
    }

    /**
     * Gets the field id.
     * 
     * @return The field id.
     */
    public int getFieldId()
    {
        return fieldId;
    }

    /**
     * Sets the table name.
     * 
     * @param name The table name.
     */
    public void setTableName( String name )
    {
        table_name = name;

        return;
    }

    /**
     * Gets the table name.
     * 
     * @return The table name.
     */
    public String getTableName()
    {
        return table_name;
    }

    /**
     * Sets the field name.
     * 
     * @param name The field name.
     */
    public void setFieldName( String name )
    {
        field_name = name;

        return;
    }

    /**
     * Gets the field name.
     * 
     * @return The field name.
     */
    public String getFieldName()
    {
        return field_name;
    }

}
