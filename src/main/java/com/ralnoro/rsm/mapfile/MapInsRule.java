/*
 * Holds one insert-rule record made of a hierarchy level, an entity value and an integer rule
 * code. LoadFromText takes the next non-comment line of a section from a shared reader and parses
 * three comma-separated integers. It passes the entity number through Entity.GetEntity before
 * storing it. It returns false at ENDSECTION, at end of input or on any failure, and true once all
 * three values are stored.
 */
package com.ralnoro.rsm.mapfile;

import java.io.BufferedReader;
import java.util.Scanner;

//
//  insert rule object
//
public class MapInsRule
{
    private int             m_level;
    private int             m_entity;
    private int             m_insRule;

    /**
     *  default c'tor
     */
    public MapInsRule()
    {
        m_level = 0;
        m_entity = 0;
        m_insRule = 0;
    }

    /**
     *  get / is routines
     */
    public int GetLevel() { return m_level; }
    public int GetEntity() { return m_entity; }
    public int GetInsRule() { return m_insRule; }

    /**
     *  simple dump function
     */
     public void dump()
    {
        System.out.println(
                            "level: " + m_level +
                            "\tentity: " + m_entity +
                            "\tins rule: " + m_insRule
                            );
    }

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
                    // Reaching here means the line is not empty, starts with neither a semicolon
                    // nor a space, and holds no BEGINSECTION; a line that starts with a tab still
                    // counts as a record.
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
            // read as a string since we expect an integer
            token = in.useDelimiter(",").next();
            m_level = Integer.parseInt( token.trim() );

            token = in.useDelimiter(",").next();
            // The stored entity is whatever Entity.GetEntity returns, not the raw number from the
            // file; an exception from that call is caught below like any parse error.
            m_entity = Entity.GetEntity( Integer.parseInt( token.trim() ) );

            token = in.useDelimiter(",").next();
            // Text after a third comma is ignored, so "4,2,1,x" still yields level 4 and rule 1; a
            // line with only two fields throws here after level and entity are already set.
            m_insRule = Integer.parseInt( token.trim() );

            in.close();
        }

        catch (Exception e)
        {
            System.out.println( "MapInsRule parse error on line:" );
            System.out.println( line );
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
