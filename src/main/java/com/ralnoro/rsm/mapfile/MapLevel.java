package com.ralnoro.rsm.mapfile;

import java.util.Iterator;
import java.util.TreeMap;

//
//  a level object keeps track of the hierarchy level and a list of key fields
//    that are required at that level
//
public class MapLevel
{
    // member vars
    private int             m_level;            // hierarchy level
    private TreeMap         m_tmLevelField;     // fields required at this level --int--> mapfield

    /**
     *  usual c'tor
     */
    public MapLevel( int level )
    {
        m_tmLevelField = new TreeMap();
        m_level = level;
    }

    /**
     *  simple dump function
     */
    public void dump()
    {
        // print the field key fields for this level
        Iterator        itr;
        System.out.println( "level: " + m_level );
        System.out.print( "   fields: " );
        itr = m_tmLevelField.values().iterator();
        while( itr.hasNext() )
        {
            Integer     id = (Integer)itr.next();
            System.out.print( id + " " );
        }
        System.out.print( "\n" );
    }

    /**
     *  get / is routines
     */
    public int GetLevel() { return m_level; }
    public TreeMap GetLevelFields() { return m_tmLevelField; }

    /**
     *  add a field required at this level, keyed by insertion order
     */
    public void AddLevelField( int fieldId )
    {
        // Keys run 0,1,2 in insertion order, so values() returns fields in that order and a
        // repeated id is kept twice. Keys stay unique only while nothing is removed.
        // GetLevelFields hands out the live map, so after key 0 is removed from {0,1,2} the next
        // add reuses key 2 and overwrites it.
        Integer inx = new Integer( m_tmLevelField.size() );
        Integer id = new Integer( fieldId );
        m_tmLevelField.put( inx, id );
    }

}
