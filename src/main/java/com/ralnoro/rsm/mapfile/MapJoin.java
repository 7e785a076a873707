/*
 * Describes one join between two tables as a left table and field, a right table and field, and an
 * inner/outer flag. LoadFromText reads the next record line of a section from a shared reader and
 * takes four comma-separated integers in the order left table, left field, right table, right
 * field. It returns false at ENDSECTION, at end of input or on any failure. Inner and Outer always
 * return opposite values of the one boolean.
 */
package com.ralnoro.rsm.mapfile;

import java.io.BufferedReader;
import java.util.Scanner;

//
//  join object
//
public class MapJoin
{
    private int             m_table1;
    private int             m_field1;
    private int             m_table2;
    private int             m_field2;
    private boolean        m_inner;

    /**
     *  default c'tor
     */
    public MapJoin()
    {
        m_table1 = 0;
        m_field1 = 0;
        m_table2 = 0;
        m_field2 = 0;
        // Every new join starts as inner, so Inner returns true and Outer returns false until
        // m_inner changes.
        m_inner = true;
    }

    /**
     *  simple dump function
     */
    public void dump()
    {
        System.out.println( "table1: " + m_table1 +
                            "\tfield1: " + m_field1 +
                            "\ttable2: " + m_table2 +
                            "\tfield2: " + m_field2 +
                            "\tinner: " + m_inner );
    }

    /**
     *  get / is routines
     */
    public int GetLeftJoinField() { return m_field1; }
    /**
     * Left means table1 and field1, and right means table2 and field2, the first and second pairs
     * on the line.
     */
    public int GetLeftJoinTable() { return m_table1; }
    public int GetRightJoinField() { return m_field2; }
    public int GetRightJoinTable() { return m_table2; }
    public boolean Inner() { return m_inner; }
    public boolean Outer() { return !m_inner; }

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
                    // Stops on the end marker even inside a comment line, because this test runs
                    // before the skip test.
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
            m_table1 = Integer.parseInt( token.trim() );

            token = in.useDelimiter(",").next();
            m_field1 = Integer.parseInt( token.trim() );

            token = in.useDelimiter(",").next();
            m_table2 = Integer.parseInt( token.trim() );

            token = in.useDelimiter(",").next();
            // A line with fewer than four fields throws NoSuchElementException here or earlier,
            // which is caught below; values already parsed keep their new contents, so a failed
            // load can leave the join half filled.
            m_field2 = Integer.parseInt( token.trim() );

            in.close();
        }

        catch ( Exception e )
        {
            System.out.println( "MapJoin parse error on line:" );
            System.out.println( line );
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
