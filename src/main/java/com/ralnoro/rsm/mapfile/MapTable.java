package com.ralnoro.rsm.mapfile;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.Scanner;
import java.util.TreeMap;

//
//  MapTable object
//
public class MapTable
{
    private int             m_id;
    private String          m_dispName;
    private String          m_shortName;
    private String          m_storedName;
    private String          m_priv;
    private String          m_lookup;
    /**
     * Keys are 0, 1, 2 and so on in insertion order, so iterating values() yields field ids in the
     * order they were added; a duplicate id gets its own key and is kept.
     */
    private TreeMap         m_tmTableField;     // inx --> field id

    /**
     *  default c'tor
     */
    public MapTable()
    {
        m_tmTableField = new TreeMap();
        m_id = 0;
        m_dispName = "";
        m_shortName = "";
        m_storedName = "";
        m_priv = "";
        m_lookup = "";
    }

    /**
     *  simple dump function
     */
    public void dump()
    {
        System.out.println( "Id: " + m_id +
                            "\tdispName: " + m_dispName +
                            "\tpriv: " + m_priv );

        // dump the fields this table requires, in order
        System.out.print( "   fields: " );
        Iterator itr = m_tmTableField.values().iterator();
        while( itr.hasNext() )
        {
            Integer item = (Integer)itr.next();
            System.out.print( item.intValue() + " " );
        }
        System.out.print( "\n" );
    }

    /**
     *  get / is routines
     */
    public void AddTableField( int fieldId )
    {
        // Using the current size as the next key keeps the keys 0 to n-1 only while no entry is
        // removed; after three adds the next key is 3. Removing an entry through the map returned
        // by GetTableFields would make a later add overwrite the last key.
        Integer inx = new Integer( m_tmTableField.size() );
        Integer id = new Integer( fieldId );
        m_tmTableField.put( inx, id );
    }
    public TreeMap GetTableFields() { return m_tmTableField; }
    public int GetId() { return m_id; }
    public String GetName() { return m_dispName; }
    public String GetShortName() { return m_shortName; }
    public String GetStoredName() { return m_storedName; }
    public String GetLkupFlag() { return m_lookup; }

    // how do i talk to this guy?
    public boolean CanReadFrom()
    {
        // indexOf is case-sensitive, so a lowercase s does not grant read, and an empty privilege
        // string grants nothing.
        return m_priv.indexOf( 'S' ) != -1;
    };

    public boolean CanInsertInto()
    {
        return m_priv.indexOf( 'I' ) != -1;
    };

    public boolean CanUpdateTo()
    {
        return m_priv.indexOf( 'U' ) != -1;
    };

    public boolean CanDeleteFrom()
    {
        return m_priv.indexOf( 'D' ) != -1;
    };

    /**
     *  load from text input
     */
    public boolean LoadFromText( BufferedReader input )
    {
        String              line = "";

        try
        {
            // keep reading until a line with content arrives
            while ( (line = input.readLine()) != null )
            {
                // exit condition
                if ( line.indexOf(MapFileConstants.secENDSECTION) != -1 )
                {
                    return false;
                }

                // if non-zero line content
                if ( line.length() > 0 &&
                        line.charAt(0) != ';' &&
                        line.charAt(0) != ' ' &&
                        line.charAt(0) != '\n' &&
                        line.indexOf(MapFileConstants.secBEGINSECTION) == -1 )
                {
                    break;
                }
            }

            // sanity
            if ( line == null )
            {
                return false;
            }
        }

        catch ( Exception e )
        {
            e.printStackTrace();
            return false;
        }

        try
        {
            Scanner in = new Scanner( line );
            String token;

            // now parse the parts out as we know them
            token = in.useDelimiter(",").next();
            m_id = Integer.parseInt( token.trim() );

            // These strings are stored without trimming, so spaces around the commas stay in the
            // value, and " Stores" keeps its leading space; the lookup flag takes the text up to
            // the next comma or the end of the line.
            m_dispName = in.useDelimiter(",").next();
            m_shortName = in.useDelimiter(",").next();
            m_storedName = in.useDelimiter(",").next();
            m_priv = in.useDelimiter(",").next();
            m_lookup = in.useDelimiter(",").next();

            in.close();
        }

        catch (Exception e)
        {
            System.out.println( "MapTable parse error on line:" );
            System.out.println( line );
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
