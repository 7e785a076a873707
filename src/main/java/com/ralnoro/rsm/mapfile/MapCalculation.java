/*
 * Holds one calculation formula read from a map text section, the ids of the fields it references,
 * and an evaluator object attached later. LoadFromText takes the id before the first comma and the
 * rest of the line as the formula, and collects every number written in braces. GetFirstFieldId
 * and GetNextFieldId then walk that list with a shared cursor. SetCalculation sets the dirty flag
 * and SetEvaluator clears it, so whoever owns the evaluator can tell when the formula changed
 * after it was built.
 */
package com.ralnoro.rsm.mapfile;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Scanner;

public class MapCalculation {

    private int         m_id;
    private String      m_calculation;
    private Object      m_evaluator;  // evaluator used for the actual formula handling
    private boolean     m_dirty;		// informs the evaluator if there has been a change and it needs re-initialization.
    /**
     * Cursor shared by GetFirstFieldId and GetNextFieldId, so only one walk over the list can be
     * in progress at a time.
     */
    private int			m_fieldIndex;	// current index of field list

    private ArrayList m_alFields;	// list with map id's to this field

    public  MapCalculation()    
    {
    	m_alFields = new ArrayList ();
    	
        m_id         = 0;
        m_calculation = "";
        m_evaluator  = null;
        m_dirty      = false;
        m_fieldIndex = 0;
    }

    public void dump () {
        System.out.println ("Id: " + m_id + "\tcalculation: " + m_calculation);
        System.out.print ("   fields: ");
        for (int inx=0;inx<m_alFields.size();inx++)   {
            System.out.print (((Integer)m_alFields.get(inx)).intValue() + " ");
        }
        System.out.print ("\n");
    }

    public int     	GetId         ()    {   return m_id;          }
    public String  	GetCalculation()    {   return m_calculation; }
    public Object  	GetEvaluator  ()    {   return m_evaluator;   }
    public boolean  IsDirty       ()    {   return m_dirty;       }

    public void SetCalculation (String calculation) {
        m_calculation = calculation; m_dirty = true;
    }
    
    public void SetEvaluator (Object evaluator) { 
        m_evaluator = evaluator; m_dirty = false;
    }

    /**
     * Resets the cursor and returns the first id, or 0 if the list is empty. Callers loop while
     * the id is above 0, so a stored id of 0 or below also ends the walk.
     */
    public int GetFirstFieldId ()   {
        int firstId = 0;
        m_fieldIndex = 0;
        Object ob = null;
        if ( m_fieldIndex < m_alFields.size () ) {
            ob = m_alFields.get (m_fieldIndex);
            firstId = new Integer (ob.toString ()).intValue ();
        }
        return firstId;
    }

    public int GetNextFieldId ()    {
        int nextId = 0;
        // Advances the cursor before reading and returns 0 once it passes the end.
        if ( ++m_fieldIndex < m_alFields.size () )  {
            Object ob = m_alFields.get (m_fieldIndex);
            nextId = new Integer (ob.toString ()).intValue ();
        }
        return nextId;
    }

    public boolean LoadFromText (BufferedReader input) {
        String line = "";
        try {
             while ((line=input.readLine())!=null)  {
                 if (line.indexOf ("ENDSECTION")!=-1)   {
                     return false;
                 }
                 // Uses the same skip rules as the other section readers, and also skips lines
                 // starting with '*' or a tab.
                 if (line.length () > 0 && line.charAt (0)!=';'
                     && line.charAt (0)!=' '  && line.charAt (0)!='\n'
                     && line.charAt (0)!='*'  && line.charAt (0)!='\t'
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
                int inxEnd;
                Scanner s = new Scanner (line);
                String token = s.useDelimiter(",").next();  // Id
                m_id = Integer.parseInt (token.trim ());
                // Everything after the first comma is the formula, so commas inside it are kept.
                m_calculation = line.substring (line.indexOf (",")+1);
                s.close ();

                token = m_calculation;
                // For example "7,{1001}*{1002}/2": the first pass reads 1001 and leaves
                // "*{1002}/2", the second reads 1002 and leaves "/2". That has no '{', so true is
                // returned with fields [1001, 1002].
                while (token.length ()>0)   {
                    int inxStart = token.indexOf ('{');
                    if (inxStart < 0)   {
                    	return true;	
                    }// no more fields refered, so return true
                    // The first '}' must come after the '{'. Otherwise substring throws and the
                    // catch returns false.
                    inxEnd = token.indexOf ('}');
                    String sField = token.substring (inxStart+1, inxEnd);
                    int field = Integer.parseInt (sField.trim ());
                    Integer iField = new Integer (field);
                    m_alFields.add (iField);
                    // A '}' at the very end leaves an empty string, which ends the loop and
                    // reaches the final return true.
                    if (inxEnd < token.length ())    {
                        token = token.substring (inxEnd+1);
                    }
                    else    {
                    	return true;
                    }
                }
            }
            catch (Exception e) {
                System.out.println ("MapCalculation parse error on line:");
                System.out.println (line);
                e.printStackTrace ();
                return false;
            }
            return true;
    }
}
