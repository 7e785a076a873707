package com.ralnoro.rsm.mapfile;

import java.util.ArrayList;

//
//  The interface
//
public interface MapFile_interface
{
    // load the mapping file
    public boolean LoadFromText( String filename );

    // get details of certain data elements
    public ArrayList GetHierarchy();
    /**
     * Each returns a raw ArrayList. The test casts the elements of GetHierarchy, GetHierLocation
     * and GetHierProduct to MapHierarchy.
     */
    public ArrayList GetHierLocation();
    public ArrayList GetHierProduct();
    public ArrayList GetHierLocProd();
    public ArrayList GetHierOther();
    public ArrayList GetHierClstPln();
    public ArrayList GetHierTime();
    public ArrayList GetHierTimeALP();

    // how many tables?
    public int NumTables();
    // returns the tableno, given the name
    public int GetTableNo( String tableName );
    // returns the MapTable, given the tableno
    public MapTable GetTable( int tableNo );
    // returns all the tables
    public ArrayList GetAllTables();

    // how many fields?
    public int NumFields();
    // use with care = returns if a particular fieldid has been loaded
    public boolean IsFieldDefined( int mapfield );
    // is the field hidden?
    public boolean IsFieldHidden( int fieldId );

    // return the MapField object
    public MapField GetField( int mapfield );

    // get the fields required at a particular level
    public ArrayList GetLevelFields( int level );

    // get the fields required by a particular table
    public ArrayList GetTableFields( int tableno );

    // get the fields that play a part on a planogram given a level and entity
    public ArrayList GetPlaneFields( int level, int entity );

    // how many joins?
    public int NumJoins();
    // get all the join objects
    public ArrayList GetAllJoins();

    // get all the insrules for a particular record, mapfield and entity type
    public ArrayList GetInsRules( int level, int EntityType );

    // get all the delrules for a particular record, mapfield and entity type
    public ArrayList GetDelRules( int level, int EntityType );

    // get all triggers for a particular record, mapfield and entity type
    public ArrayList GetTriggers( int level, int EntityType );

    // get an attribute by id or by name
    public MapAttribute GetAttribute( int fieldid );
    /**
     * The overload is chosen by argument type: an int goes to the id lookup and a String to the
     * name lookup. An id held in a String therefore goes through the name lookup.
     */
    public MapAttribute GetAttribute( String fieldname);

    //returns arrayList of mapfieldids which have the attributes id in 1-8
    //starting at attribute# attr
    public ArrayList GetSharedAttributes( int fieldid, int entitytype, int attrno, int attr1, int attr8 );

    // check if field is required
    public boolean CheckAttribute(
        int     attrId,     // attribute Id
        int     uihandle,   // ui handle
        int     nSortKey    // hierarchy sort key
        );

    public int MapField2AppField( int mapField );

    public int FieldIdLevel( int fieldid );


    /**
     *  Is this field in more than one table ?
     *  ->returns boolean
     */
    public boolean IsCommonField(   int reportField);
    /**
     *  Transforms a report id to a map id
     *  If table is specified, and more than one mapfield matches the report id, tableno provides
     *  selection criteria. tableno must be set to -1 if unused
     *  returns: mapfieldid
     */
    public int AppField2MapField(
        int     appFieldId,        //   =  Field ID from report
        int     tableno
    );



/**
 *  Transforms a report id to a map id
 *  If table is specified, and more than one mapfield matches the report id, tableno provides
 *  selection criteria. tableno must be set to -1 if unused
 *  @param appFieldId (int)                      = Field ID from report
 *  @param entityType (int)                        = EntityType of interest.
 *  @param tableno  int                          = Specified Table no from map file if known
 *  @returns        int - mapfieldid
 *
 */
public int AppField2MapField(
    int     appFieldId,
    int     entityType,
    int     tableno
    );

}
