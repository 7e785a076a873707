/*
 * Holds one hierarchy entry: a numeric level, a display name and a plural name. LoadFromText reads
 * the next record line of a section from a shared reader, skipping blank, semicolon, space-led and
 * BEGINSECTION lines, and splits the line on commas into those three values. It returns false at
 * ENDSECTION, at end of input or on any read or parse failure, and true once a record is stored,
 * so a caller can call it repeatedly on the same reader until it returns false.
 */
package com.ralnoro.rsm.mapfile;

import java.io.BufferedReader;
import java.util.Scanner;

//
//  hierarchy object
//
public class MapHierarchy
{
    private int         m_level;
    private String      m_name;
    private String      m_plural;

    /**
     *  default c'tor
     */
    public MapHierarchy()
    {
        m_level = 0;
        m_name = "";
        m_plural = "";
    }

    /**
     *  usual c'tor
     */
    public MapHierarchy( int level, String name, String plural )
    {
        m_level = level;
        m_name = name;
        m_plural = plural;
    }

    /**
     *  simple dump function
     */
    public void dump()
    {
        System.out.println( "level: " + m_level +
                            "\tname: " + m_name +
                            "\tplural: " + m_plural );
    }

    public int GetLevel() { return m_level; }
    public String GetName() { return m_name; }
    public String GetPlural() { return m_plural; }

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
                    // The ENDSECTION line has already been consumed, so the next read on this
                    // reader starts after it, and the fields keep their earlier values.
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
            token = in.useDelimiter(",").next().trim();
            // A non-numeric level token throws NumberFormatException, which is caught below, and
            // the method returns false before the name or plural changes.
            m_level = Integer.parseInt( token.trim() );
            m_name = in.useDelimiter(",").next().trim();
            // A line with only two fields, such as "4,Store", sets level 4 and name Store before
            // this call throws, so a false return can leave the object partly updated; any text
            // after a third comma is ignored.
            m_plural = in.useDelimiter(",").next().trim();

            in.close();
        }

        catch (Exception e)
        {
            System.out.println( "MapHierarchy parse error on line:" );
            System.out.println( line );
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
