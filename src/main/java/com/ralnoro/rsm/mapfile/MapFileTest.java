package com.ralnoro.rsm.mapfile;

import java.util.ArrayList;

//
//  Use this class to test the Java mapping class
//
public class MapFileTest
{
    /**
     * Manual run that loads one map file and prints what each lookup returns. Nothing is asserted,
     * and each value in rc is overwritten without being checked.
     */
    public static void main( String[] args )
    {
        // The backslash is escaped, so the path read is c:\spaceopt.map.
        String       mapfile = "c:\\spaceopt.map";
        int          rc;

        // create the DBMapping instance
        DBMapping    pMapping = new DBMapping();

        // load the mapping file
        pMapping.LoadFromText( mapfile );

        rc = pMapping.NumFields();

        // check if the field is defined
        int             fieldId = 2872;
        boolean         bValid = pMapping.IsFieldDefined( fieldId );
        bValid = pMapping.IsFieldHidden( fieldId );
        MapField    map_field;
        // get the field by id
        map_field = pMapping.GetField( fieldId );

        // Field ids, attribute ids, levels and names in this run are sample values for whatever
        // map file is loaded.
        fieldId = 2;
        map_field = pMapping.GetField( fieldId );
        // A null field only leads to re-reading the field count; nothing is printed for it.
        if ( map_field == null )
        {
            rc = pMapping.NumFields();
        }

        // The same level is reused for the plane, rule and trigger lookups below.
        int             level = MapFileConstants.hlLOC4;

        // get the fields that are required at one level
        ArrayList       alLevelFields = pMapping.GetLevelFields( level );
        System.out.println( "\ntest level fields *********************" );
        for ( int inx = 0; inx < alLevelFields.size(); inx++ )
        {
            // The lists are raw ArrayLists, so each element is cast. A list holding another type
            // fails here with ClassCastException.
            MapField        item = (MapField)alLevelFields.get(inx);
            item.dump();
        }

        int             nTableNo = 3;

        // get the fields in a particular table
        ArrayList       alTableFields = pMapping.GetTableFields( nTableNo );
        System.out.println( "\ntest table fields *********************" );
        for ( int inx = 0; inx < alTableFields.size(); inx++ )
        {
            MapField        item = (MapField)alTableFields.get(inx);
            item.dump();
        }

        int         entity = MapFileConstants.etUNKNOWN;

        // get all the fields that a planogrammer can see
        ArrayList       alPlanFields = pMapping.GetPlaneFields( level, entity );
        System.out.println( "\ntest plane fields *********************" );
        for ( int inx = 0; inx < alPlanFields.size(); inx++ )
        {
            MapField        item = (MapField)alPlanFields.get(inx);
            item.dump();
        }

        MapTable        map_table;

        // get access to the tables
        rc = pMapping.NumTables();

        // The name includes its schema prefix. The resulting number feeds the by-id lookup below.
        nTableNo = pMapping.GetTableNo( "MAXDATA.LV2MAST" );

        // get the details of all the tables
        ArrayList    alTables = pMapping.GetAllTables();
        System.out.println( "\ntest tables *********************" );
        for ( int inx = 0; inx < alTables.size(); inx++ )
        {
            MapTable        item = (MapTable)alTables.get(inx);
            item.dump();
        }

        // get the details of a particular table by its id
        map_table = pMapping.GetTable( nTableNo );
        System.out.println( "\ntest table by id *********************" );
        // No null check. If the lookup returns null, the run stops with a NullPointerException and
        // the later sections never print. The attribute dumps below work the same way.
        map_table.dump();

        // get information on joins
        rc = pMapping.NumJoins();

        // get the details of all joins
        ArrayList    alJoins = pMapping.GetAllJoins();
        System.out.println( "\ntest joins *********************" );
        for ( int inx = 0; inx < alJoins.size(); inx++ )
        {
            MapJoin        item = (MapJoin)alJoins.get(inx);
            item.dump();
        }

        entity = MapFileConstants.etLOCATION;

        // get the MapInsRules for a record type
        ArrayList    alInsRules = pMapping.GetInsRules( level, entity );
        System.out.println( "\ntest ins rules *********************" );
        for ( int inx = 0; inx < alInsRules.size(); inx++ )
        {
            MapInsRule        item = (MapInsRule)alInsRules.get(inx);
            item.dump();
        }

        // get the MapDelRules for a record type
        ArrayList    alDelRules = pMapping.GetDelRules( level, entity );
        System.out.println( "\ntest del rules *********************" );
        for ( int inx = 0; inx < alDelRules.size(); inx++ )
        {
            MapDelRule        item = (MapDelRule)alDelRules.get(inx);
            item.dump();
        }

        // get the triggers related  to a certain record type
        ArrayList       alTrigRules = pMapping.GetTriggers( level, entity );
        System.out.println( "\ntest trigger rules *********************" );
        for ( int inx = 0; inx < alTrigRules.size(); inx++ )
        {
            MapTrigger        item = (MapTrigger)alTrigRules.get(inx);
            item.dump();
        }

        // get an attribute by id
        int     attrId = 113;

        MapAttribute map_attr = pMapping.GetAttribute( attrId );
        System.out.println( "\ntest attribute by id *********************" );
        map_attr.dump();

        String          attrName = "Width";

        // get an attribute by name
        map_attr = pMapping.GetAttribute( attrName );
        System.out.println( "\ntest attribute by name *********************" );
        map_attr.dump();

        // get information on the hierarchy
        ArrayList    alHierarchy = pMapping.GetHierarchy();
        System.out.println( "\ntest hierarchy *********************" );
        for ( int inx = 0; inx < alHierarchy.size(); inx++ )
        {
            MapHierarchy        item = (MapHierarchy)alHierarchy.get(inx);
            item.dump();
        }

         // get information on the location hierarchy
        ArrayList    alHierLocation = pMapping.GetHierLocation();
        System.out.println( "\ntest hierarchy location *********************" );
        for ( int inx = 0; inx < alHierLocation.size(); inx++ )
        {
            MapHierarchy        item = (MapHierarchy)alHierLocation.get(inx);
            item.dump();
        }

        // get information on the product hierarchy
        ArrayList   alHierProduct = pMapping.GetHierProduct();
        System.out.println( "\ntest hierarchy product *********************" );
        for ( int inx = 0; inx < alHierProduct.size(); inx++ )
        {
            MapHierarchy        item = (MapHierarchy)alHierProduct.get(inx);
            item.dump();
        }
    }

}
