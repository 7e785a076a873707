/*
 * Describes one mapped column of the application model. LoadFromText fills its identity, hierarchy
 * level, entity, key flags, storage table and column, data type, display format and edit flags
 * from one comma-separated line. After loading, SetCalculation links a parsed MapCalculation and,
 * for calculated columns, derives the list of required map field ids. SetLongName prefixes the
 * hierarchy name and SetEditableFromTable clears the editable flag for tables that cannot be
 * updated. These later steps read values set by LoadFromText, so it must run first; getSASType and
 * the two DBMapping helpers derive a type code and stored names.
 */
package com.ralnoro.rsm.mapfile;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.server.ServerCore;

import java.io.BufferedReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.TreeMap;

public class MapField {

    private int			m_id;			// fields ID.
    private int			m_appId;		// Application ID
    private int			m_entity;

    private int			m_level;		// hierarchy level
    private int         m_parentkey;
    private int			m_colType;      // column type flag (F: field, C: Calculation, V: Variable )
    private boolean		m_primary;
    private boolean		m_secondary;
    /**
     * Foreign field id, 0 when the line gives N.
     */
    private int			m_foreign;
    private int         m_foreignEntity;

    private String		m_name;
    private String      m_longname;    // contains the long name including the hierarchy name where required
    private int			m_table;
    private String		m_field;


    private int			m_type;     // data type, char varchar, real, float, integer, date, etc.
    /**
     * Format type from RSMUtils.GetFormatType, 1 until a line is loaded.
     */
    private int 		m_format;
    /**
     * Decimal count set by SetNumDecimals from the user preference or a MONEY format suffix.
     */
    private int         m_curDecimals;

    private String      m_defaultvalue;
    private int			m_length;
    private int			m_dec;          // decimals

    private boolean		m_hidden;
    private boolean		m_editable;
    private boolean		m_default;
    private int			m_lookup;
    private int			m_return;
    private int			m_addcopy1;
    private int			m_addcopy2;
    private boolean		m_isrequired;

    /**
     * Filled only by the SetCalculation overloads, and each element is an Integer.
     */
    private ArrayList m_alReqFields;	// list with map id's to this field
    
    /**
     * Null until SetCalculation(MapCalculation, AppFields) is called, and SetCalculation(String)
     * needs it set.
     */
    private MapCalculation		m_Calc;
    private MapValidation		m_Valid;

    public MapField()	{
    	m_alReqFields = new ArrayList ();
    	
        m_id            = 0;
        m_appId         = 0;
        m_entity        = 0;        
        m_level         = 0;
        m_parentkey     = 0;
        m_colType       = 0;
        m_primary       = false;
        m_secondary     = false;
        m_foreign       = 0;
        m_foreignEntity = 0;
        m_name          = "";
        m_longname	    = "";
        m_table         = 0;
        m_field         = "";
        m_type          = 0;
        m_format        = 1;
        m_curDecimals	= 0;
        m_defaultvalue  = "";
        m_length        = 0;
        m_dec           = 0;
        m_hidden        = false;
        // Editable by default. After loading, calculated columns and fields of tables that cannot
        // be updated are set to false.
        m_editable      = true;
        m_default       = false;
        m_lookup        = 0;
        m_return        = 0;
        m_addcopy1      = 0;
        m_addcopy2      = 0;
        m_isrequired    = false;        
        m_Calc = null;
        m_Valid = null;
    }

    /**
     * Prints to standard output, casting each required id to Integer.
     */
    public void dump () {
        System.out.println ("id: " + m_id + "\tappId: " + m_appId + "\tlevel: " + m_level +
            "\tname: " + m_name);
        System.out.print ("   req. fields: ");
        for (int inx=0;inx<m_alReqFields.size();inx++)   {
            System.out.print (((Integer)m_alReqFields.get(inx)).intValue() + " ");
        }
        System.out.print ("\n");
    }

    public int      GetId         	()		{   return m_id;         }
    public int      GetAppId        ()		{	return m_appId;		 }
    public int      GetEntity      	()		{	return m_entity;		 }
    public int      GetLevel        ()		{	return m_level;        }
    public int      GetParentKey    ()		{   return m_parentkey;    }
    public int      GetColumnType   ()		{   return m_colType;    }
    public boolean  GetPrimary      ()		{   return m_primary;    }
    public boolean  GetSecondary    ()		{   return m_secondary;  }
    public int      GetForeignId    ()		{   return m_foreign;    }
    public int      GetForeignEntity()		{	return m_foreignEntity;	}
    public String   GetName         ()		{   return m_name;       }
    public String   GetLongName     ()		{	return m_longname;	}
    public int      GetTable        ()		{   return m_table;      }
    public String   GetField        ()		{   return m_field;      }
    public int      GetDataType     ()		{   return m_type;       }
    public int      GetFormatType   ()		{	return m_format;		}
    public int		GetNumberOfDecimals()   {	return m_curDecimals;	}
    public String   GetDefaultValue ()		{	return m_defaultvalue;	}
    public int      GetLength       ()		{   return m_length;     }
    public int      GetDec          ()		{   return m_dec;        }
    public boolean  IsHidden        ()		{   return m_hidden;     }
    public boolean  IsEditable      ()		{   return m_editable;   }
    public boolean  IsDefaultField  ()		{   return m_default;    }
    public int      GetLookupFieldId()		{   return m_lookup;     }
    public int      GetReturnFieldId()		{   return m_return;     }
    public int      GetAddCopy1     ()		{   return m_addcopy1;   }
    public int      GetAddCopy2     ()		{   return m_addcopy2;   }
    public boolean  IsRequired      ()		{   return m_isrequired; }

    public void SetHidden   (boolean hidden) {  m_hidden = hidden;      }
    public void SetValidation (MapValidation Valid) {  m_Valid = Valid;        }
    public MapValidation GetValidation () {  return m_Valid;        }
    public MapCalculation GetCalculation () {  return m_Calc;        }
    
	/**
	 * For calculated columns only, the formula's references are application field ids. Each is
	 * translated to a map field id at this field's level, and the result is kept only when it is
	 * above 999, so the list is rebuilt from scratch. For example, if references {12} and {15}
	 * translated to 1012 and 0, the list becomes [1012].
	 */
	public void SetCalculation (MapCalculation pCalc, AppFields appFields) {
		m_Calc = pCalc;
        
        // calculated column: collect the map ids of the fields referenced by the calculation
        if (m_colType == MapFileConstants.colCALC) {
        	m_alReqFields.removeAll (m_alReqFields);
        
	        // The walk stops at the first id not above 0, which GetNextFieldId also returns at the
	        // end of the list.
	        for (int id = m_Calc.GetFirstFieldId (); id > 0; id = m_Calc.GetNextFieldId ()) {
	        	int newid = appFields.AppField2MapField (id, GetLevel(), 0);
	        	if (newid > 999)	{
		            Integer nid = new Integer (newid);
		            m_alReqFields.add (nid);
	        	}	
	        }
        }
    }

    /**
     * Replaces the formula text, which marks the calculation dirty, then copies the calculation's
     * field ids unchanged into the required list. Those ids are the ones parsed by
     * MapCalculation.LoadFromText, because MapCalculation.SetCalculation does not re-scan the
     * text. m_Calc must already be set.
     */
    public void SetCalculation (String calculation) {

    	m_Calc.SetCalculation (calculation);
    	
        m_alReqFields.removeAll (m_alReqFields);
        for (int id = m_Calc.GetFirstFieldId (); id > 0; id = m_Calc.GetNextFieldId ()) {
            Integer nid = new Integer (id);
            m_alReqFields.add (nid);
        }
    }

    /**
     * Reads the first data line, skipping blank lines, lines led by ';' or a space, and
     * BEGINSECTION headers. ENDSECTION or the end of input returns false. The line holds 26
     * comma-separated tokens in the order read below.
     */
    public boolean LoadFromText (BufferedReader input) {
        String line = "";

        try {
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

        // Counts tokens as they are read, so the NumberFormatException handler can name the
        // failing token, counting from 1.
        int nTokenCnt = 0;
        try {
            Scanner s = new Scanner (line);
            nTokenCnt++;
            String token = s.useDelimiter(",").next();  // id
            m_id = Integer.parseInt (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();  // appl id
            m_appId = Integer.parseInt (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // entity
            m_entity = Integer.parseInt (token.trim ());
            // Entity numbers are replaced by the value Entity.GetEntity returns, here and for the
            // foreign entity.
            m_entity = Entity.GetEntity(m_entity);
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // level
            m_level = Integer.parseInt (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // parent field
            m_parentkey = Integer.parseInt (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // column type
            m_colType = GetColumnType (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // primary
            m_primary = GetYesNo (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // secondary
            m_secondary = GetYesNo (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();         // foreign
            // Only an exact, untrimmed "N" means no foreign key, and any other value must parse as
            // an integer.
            if (token.equals ("N")) {
                m_foreign = 0;
            }
            else {
                m_foreign = Integer.parseInt (token.trim ());
            }
            nTokenCnt++;
            token = s.useDelimiter(",").next();         // foreign entity
            m_foreignEntity = Integer.parseInt (token.trim ());
            m_foreignEntity = Entity.GetEntity(m_foreignEntity);
            nTokenCnt++;
            // The name is trimmed, while the column name below is kept as read.
            m_name = s.useDelimiter(",").next ().trim ();        // field name
            nTokenCnt++;
            token = s.useDelimiter(",").next();         // table id
            m_table = Integer.parseInt (token.trim ());
            nTokenCnt++;
            m_field  = s.useDelimiter(",").next();        // column name
            nTokenCnt++;
            token = s.useDelimiter(",").next();         // field type
            // The type is passed untrimmed and GetDataType compares whole strings, so a padded
            // type name yields dvUNKNOWN.
            m_type = GetDataType (token);
            nTokenCnt++;
            token = s.useDelimiter(",").next();         // format
            m_format = RSMUtils.GetFormatType (token, true);
            // Also derives the decimal count. A NumberFormatException from it fails the line at
            // token 15.
            SetNumDecimals (token);
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // default value
            // NULL in any letter case stores an empty default, and other values are kept
            // untrimmed.
            if (token.equalsIgnoreCase ("NULL")) {
                m_defaultvalue = "";
            }
            else {
                m_defaultvalue = token;
            }
            nTokenCnt++;
            token = s.useDelimiter(",").next();         // length
            m_length = Integer.parseInt (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // decimals
            if (token.equals ("Y"))    {
                m_defaultvalue = token;
            }
            m_dec = Integer.parseInt (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // hidden
            // Hidden, editable, default and required flags are passed untrimmed, so " Y" reads as
            // false. Primary and secondary are trimmed.
            m_hidden = GetYesNo (token);
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // editable
            m_editable = GetYesNo (token);
            // Calculated columns are never editable, whatever the line says.
            if (m_colType == MapFileConstants.colCALC)	{
            	m_editable = false;
            }
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // default
            m_default = GetYesNo (token);
            nTokenCnt++;
            token = s.useDelimiter(",").next();       // lookup
            m_lookup = Integer.parseInt (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();       // return
            m_return = Integer.parseInt (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();       // addcopy1
            m_addcopy1 = Integer.parseInt (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();       // addcopy2
            m_addcopy2 = Integer.parseInt (token.trim ());
            nTokenCnt++;
            token = s.useDelimiter(",").next();      // required
            m_isrequired = GetYesNo (token);

            s.close ();
        }
        catch (NumberFormatException e) {
            System.out.println ("MapField parse error at token: " + Integer.toString (nTokenCnt) + " in line:");
            System.out.println (line);
            e.printStackTrace ();
            if (nTokenCnt>17) {
                return true;
            }
            return false;
        }
        catch (Exception e) {
            e.printStackTrace ();
            return false;
        }
        return true;
    }

    /**
     * Matches the whole string, ignoring case. For example "varchar2" gives dvSTRING, "INTEGER"
     * gives dvLONG, "FLOAT" and "DOUBLE" both give dvDOUBLE, and anything else gives dvUNKNOWN.
     */
    private int GetDataType (String type) {
        String temp = type;
        temp.toUpperCase ();

        if      (temp.equalsIgnoreCase ("CHAR"   ))  {    return MapFileConstants.dvSTRING;        }
        else if (temp.equalsIgnoreCase ("VARCHAR"))  {    return MapFileConstants.dvSTRING;        }
        else if (temp.equalsIgnoreCase ("VARCHAR2")) {   return MapFileConstants.dvSTRING;        }
        else if (temp.equalsIgnoreCase ("SMALLINT")) {   return MapFileConstants.dvINT;         }
        else if (temp.equalsIgnoreCase ("REAL"))     {    return MapFileConstants.dvFLOAT;        }
        else if (temp.equalsIgnoreCase ("NUMERIC"))  {    return MapFileConstants.dvNUMERIC;    }
        else if (temp.equalsIgnoreCase ("INTEGER"))  {    return MapFileConstants.dvLONG;           }
        else if (temp.equalsIgnoreCase ("FLOAT"))    {    return MapFileConstants.dvDOUBLE;        }
        else if (temp.equalsIgnoreCase ("DOUBLE"))   {   return MapFileConstants.dvDOUBLE;        }
        else if (temp.equalsIgnoreCase ("DATE"))     {   return MapFileConstants.dvDATE;          }
        else if (temp.equalsIgnoreCase ("TIME"))     {   return MapFileConstants.dvTIME;          }
        else if (temp.equalsIgnoreCase ("TIMESTAMP")){   return MapFileConstants.dvTIMESTAMP;     }
        else if (temp.equalsIgnoreCase ("BOOL"))     {   return MapFileConstants.dvBOOL;       }
        else if (temp.equalsIgnoreCase ("BOOLEAN"))  {    return MapFileConstants.dvBOOL;       }
        else if (temp.equalsIgnoreCase ("BINARY"))   {   return MapFileConstants.dvBINARY;        }
        else                                         {    return MapFileConstants.dvUNKNOWN;                      }

    }

    
    
    /**
     * Maps the data type to a code: 3 for int and long, 2 for float, double and numeric, and 4 for
     * date, time and timestamp. Any other type gives 5 when the given colLength exceeds 80 and 1
     * otherwise, so a string column of length 120 gives 5 and one of length 80 gives 1. The length
     * used is the argument, not m_length.
     */
    public int getSASType(int colLength) {
    	int sasType = 0;
    	
    	switch (m_type) {
	    	case MapFileConstants.dvINT:
	    	case MapFileConstants.dvLONG:
	    	{
		    	sasType = 3;
		    	break;
	    	}
	    	
	    	case MapFileConstants.dvFLOAT:
	    	case MapFileConstants.dvDOUBLE:
	    	case MapFileConstants.dvNUMERIC:
	    	{
		    	sasType = 2;
		    	break;
	    	}
	    	
	    	case MapFileConstants.dvDATE:
	    	case MapFileConstants.dvTIME:
	    	case MapFileConstants.dvTIMESTAMP:
	    	{
	    		sasType = 4;
	    		break;
	    	}
	    	
	    	default: {
	    		if (colLength > 80) {
			    	sasType = 5;
		    	}
	    		else {
			    	sasType = 1;
		    	}
	    	}
    	}
    	
    	return sasType;
    }




    /**
     * F, C and V map to field, calculated and variable columns in any letter case, and anything
     * else is colUNKNOWN.
     */
    private int     GetColumnType (String type)   {
        String temp = type;
        temp.toUpperCase ();

        if      (temp.equalsIgnoreCase ("F")) return MapFileConstants.colFIELD;         // single select field
        else if (temp.equalsIgnoreCase ("C")) return MapFileConstants.colCALC;         // calculated
        else if (temp.equalsIgnoreCase ("V")) return MapFileConstants.colVARCALC;         // variable
        else                                  return MapFileConstants.colUNKNOWN;
    }

	/**
	 * Starts from the NUMBER_OF_DECIMALS user preference (default "0"), read through the server's
	 * internal connection. A MONEYK or MONEYM format overrides it with the digits after the sixth
	 * character, and MONEYNF with those after the seventh. So "MONEYK2" gives 2, "MONEYNF3" gives
	 * 3, and "MONEY" keeps the preference.
	 */
	private void SetNumDecimals(String fmtString)	{
		int decimals = 0;
		try {
	    	RSMObjectManager om = ServerCore.getInternalConnection().getObjectManager();
	    	decimals = Integer.parseInt(om.getUserPreference("NUMBER_OF_DECIMALS", "0"));
	    	int length = fmtString.trim().length();
	    	if (length > 6)	{
	    		// The prefix test uses the untrimmed string, while the length and the digits use
	    		// the trimmed one, so a format with leading spaces keeps the preference.
	    		if (fmtString.startsWith ("MONEYK") ||
	    			fmtString.startsWith ("MONEYM"))	{
	    			decimals = Integer.parseInt (fmtString.trim ().substring (6));
	    		}
	    		else {
	    			if (length > 7 && 
	    				fmtString.startsWith ("MONEYNF"))	{
			    		decimals = Integer.parseInt (fmtString.trim ().substring (7));
	    			}	
	    		}
	    	}
		}
		catch (RemoteException re)	{
			// A RemoteException can only come from fetching the preference, before decimals is
			// assigned, so the result is 0. A non-numeric preference or suffix throws a
			// NumberFormatException out to LoadFromText instead.
			re.printStackTrace();
		}
		
		m_curDecimals = decimals;
	}

    /**
     * Converts a Y/N or Yes/No string to a boolean value.
     * @param string
     * @return true, when string is "Y" or "Yes"
     */
    private boolean GetYesNo (String string)  {
        if      (string.equalsIgnoreCase ("Y"))    { return true; }
        else if (string.equalsIgnoreCase ("YES"))  { return true; }
        else                                       { return false; }
    }

	/**
	 * Looks the level up in the location map, then in the product map, so a product hierarchy wins
	 * when both have the level. The hierarchy name and a space prefix the name only when the name
	 * is non-empty and the entity is neither etHIST nor etPLAN. For example, level 2 in a product
	 * hierarchy named Brand with name Sales gives "Brand Sales", and with no hierarchy found the
	 * result is " Sales".
	 */
	public void SetLongName(TreeMap tmHierLoc, TreeMap tmHierProd)	{
        String hierName = "";
        
        Integer levelId = new Integer(m_level);
        if (tmHierLoc.containsKey(levelId))	{
        	MapHierarchy hier = (MapHierarchy)tmHierLoc.get(levelId);
        	hierName = hier.GetName();
        }
        if (tmHierProd.containsKey(levelId))	{
        	MapHierarchy hier = (MapHierarchy)tmHierProd.get(levelId);
        	hierName = hier.GetName();
        }

        if (m_name.length () > 0 &&
        	m_entity != MapFileConstants.etHIST &&
        	m_entity != MapFileConstants.etPLAN)	{
        	m_longname  = hierName + " ";
        }
        m_longname += m_name;
	}
	
	/**
	 * Can only clear the editable flag, and does so when the table keyed by this field's table
	 * number exists and CanUpdateTo returns false. A missing table leaves the flag unchanged.
	 */
	public void SetEditableFromTable(HashMap hmTable)	{
        Integer table = new Integer(m_table);
        if (hmTable.containsKey(table))	{
        	
            Integer id = new Integer (m_table);
			MapTable mTable = (MapTable) hmTable.get(id);
			if (mTable.CanUpdateTo() == false)	{
				m_editable = false;
			}
        }
	}

	/**
	 * Ignores this instance and looks fldId up in dbMap. It returns that field's stored table name
	 * and column joined by a dot, so table T and column C give "T.C", or null when the field's
	 * table number is 0 or below.
	 */
	public String getMapFieldStored(DBMapping dbMap, int fldId)	{
    	MapField mapFld = dbMap.GetField(fldId);
    	String fldStore = null;
    	int fldTblNo = mapFld.GetTable();
    	if (fldTblNo > 0) {
	    	String fldCol = mapFld.GetField();
	    	String fldTbl = dbMap.GetTable(fldTblNo).GetStoredName();
	    	fldStore = fldTbl + "." + fldCol;
    	}
    	
    	return fldStore;
	}

	/**
	 * Does the same lookup as getMapFieldStored but returns only the stored table name, or null
	 * when the table number is not positive.
	 */
	public String getMapFieldTable(DBMapping dbMap, int fldId)	{
    	MapField mapFld = dbMap.GetField(fldId);
    	int fldTblNo = mapFld.GetTable();
    	
    	String fldTbl = null;
    	if (fldTblNo > 0) {
	    	fldTbl = dbMap.GetTable(fldTblNo).GetStoredName();
    	}
    	
    	return fldTbl;
	}
}
