/*
 * Reads one attribute record from a comma-separated map text section and keeps it for lookup and
 * debug printing. LoadFromText fills the id, type, copy flag, name and a trailing list of integer
 * field ids from the first data line it finds. The getters then expose these values, and dump
 * prints them to standard output.
 */
package com.ralnoro.rsm.mapfile;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Scanner;

public class MapAttribute {
	
	private int m_id;
    private int m_type;
    private int m_copyFlag;
    private String m_name;
    
	/**
	 * Holds Integer objects, and LoadFromText appends to it.
	 */
	private ArrayList m_alFields;	// list with field id's to this level
	
	public MapAttribute()	{
		m_alFields = new ArrayList ();
		m_id = 0;
		m_type = 0;
		m_copyFlag = 0;
		m_name = "";
	}
	
	public int GetId()			{	return m_id;		}
	public String GetName()     {   return m_name;      }
	public int GetType()		{	return m_type;		}
	public int GetCopyFlag()	{	return m_copyFlag; 	}
	public ArrayList GetFields()	{	return m_alFields;	}
	     
    public void dump () {
        System.out.println ("id: " + m_id + "\tname: " + m_name + "\ttype: " + m_type);
        System.out.print ("   fields: ");
        // Each element is cast to Integer, so the list must hold only Integer values.
        for (int inx=0;inx<m_alFields.size();inx++)   {
            System.out.print (((Integer)m_alFields.get(inx)).intValue() + " ");
        }
        System.out.print ("\n");
    }

    public boolean LoadFromText (BufferedReader input) {
        String line = "";
        
        try {
            // Skips blank lines, lines starting with ';' or a space, and BEGINSECTION headers. An
            // ENDSECTION line, or the end of input, returns false with no record read.
            while ((line=input.readLine())!=null) {
                if (line.indexOf ("ENDSECTION")!=-1)   {
                    return false;
                }
                if (line.length () > 0 && line.charAt (0)!=';'
                    && line.charAt (0)!=' '  && line.charAt (0)!='\n'
                    && line.indexOf ("BEGINSECTION")==-1)  {
                    break;
                }
            }
            if (line==null) {
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace ();
            return false;
        }
        
        try {
            Scanner s = new Scanner (line);
            // Token order is id, type, copy flag, name, then field ids. For example
            // "12,3,0,Region,1001,1002" gives id 12, type 3, copy flag 0, name "Region" and fields
            // [1001, 1002].
            String token = s.useDelimiter(",").next();  // Id
            m_id = Integer.parseInt (token.trim ());
            token = s.useDelimiter(",").next();  // Type
            m_type = Integer.parseInt (token.trim ());
            token = s.useDelimiter(",").next();  // Copy Flag
            m_copyFlag = Integer.parseInt (token.trim ());
            // The name is kept untrimmed, unlike the numeric tokens.
            m_name = s.useDelimiter(",").next();
            // Stops at the first remaining token that does not scan as an int and ignores the rest
            // of the line.
            while (s.useDelimiter(",").hasNextInt ()) {
	            int field = s.useDelimiter(",").nextInt ();
	            m_alFields.add (new Integer(field));
            }
            s.close ();
        }
        catch (Exception e) {
            // A missing token or a non-numeric id, type or copy flag ends here with false, and
            // values parsed before the failure stay set.
            System.out.println ("MapAttribute parse error on line:");
            System.out.println (line);
            e.printStackTrace ();
            return false;
        }
        return true;
    }
}
