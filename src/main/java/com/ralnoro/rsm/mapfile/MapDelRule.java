/*
 * Reads one deletion rule from a map text section: a hierarchy level, an entity code and a rule
 * number. LoadFromText takes these from the first data line it finds, and the getters and dump
 * expose them.
 */
package com.ralnoro.rsm.mapfile;

import java.io.BufferedReader;
import java.util.Scanner;

public class  MapDelRule   {

    private int			m_level;        // level id
    private int			m_entity;       // entity
    private int			m_delRule;

    public MapDelRule()	{
    	m_level = 0;
    	m_entity = 0;
    	m_delRule = 0;	
    }
    
    

    public void dump () {
        System.out.println ("level: " + m_level + "\tentity: " + m_entity +   "\tdel rule: " + m_delRule);
    }


    public int   GetLevel()       {  return m_level;        }
    public int   GetEntity()      {  return m_entity;       }
    public int   GetDelRule()     {  return m_delRule;      }
    
    public boolean LoadFromText (BufferedReader input) {
        String line = "";

        try {
            // Skips blank lines, lines led by ';' or a space, and BEGINSECTION headers. An
            // ENDSECTION line or the end of input returns false with no rule read.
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
            String token = s.useDelimiter(",").next();  // Level
            m_level = Integer.parseInt (token.trim ());
            token = s.useDelimiter(",").next();  // entity
            m_entity = Integer.parseInt (token.trim ());
            // The raw entity number is replaced by the value Entity.GetEntity returns for it, so
            // GetEntity reports that value.
            m_entity = Entity.GetEntity(m_entity);
            token = s.useDelimiter(",").next();  // Del Rule
            m_delRule = Integer.parseInt (token.trim ());            
            
            s.close ();
        }
        catch (Exception e) {
            // Fewer than three tokens or a non-numeric one ends here with false, and values parsed
            // before the failure stay set.
            System.out.println ("MapDelRule parse error on line:");
            System.out.println (line);
            e.printStackTrace ();
            return false;
        }
        return true;
    }
    
}
