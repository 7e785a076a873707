package com.ralnoro.rsm.rmi.sas;

import java.io.Serializable;
import java.util.Vector;

/**
 * RSMSASParameter provides the template for the structure of
 * a SAS job parameter.
 */
public class RSMSASParameter implements Serializable {

   private static final long serialVersionUID = 1L;

	/**
	 * Type codes 1 to 11; setType accepts any int without checking this range.
	 */
	public static final int STRING =				1;
	public static final int DATE =				2;
	public static final int INTEGER =			3;
	public static final int DECIMAL =			4;
	public static final int STRING_LIST =		5;
	public static final int PARENT_TYPES =		6;
	public static final int CHILDREN_TYPES =	7;
	public static final int RSMOBJECTS =		8;
	public static final int LOC_TYPES =			9;
	public static final int MERCH_TYPES =		10;
	public static final int POG_VERSIONS =		11;

	/**
	 * Minimum, maximum and default are untyped Objects; nothing here checks them against m_type or
	 * against each other.
	 */
	private Object	m_minimum = null;
	private Object	m_maximum = null;
	/**
	 * Stays null until setPossibleValues is called; callers must allow for null.
	 */
	private Vector	m_possible = null;
	private Object	m_default = null;
	private int		m_type = STRING;
	private String	m_name = "";
	private String	m_var = "";
	private String	m_desc = "";
	/**
	 * Null until setNLSKey is called.
	 */
	private String	m_nls_key = null;
    /**
     * Parameters count as required unless setRequired(false) is called.
     */
    private boolean m_required = true;
	/**
	 * Stays -1 unless setObjectType is called, so -1 marks a parameter with no object type set.
	 */
	private int		m_objtype = -1;
	 
	/**
	 * Constructor
	 */
	public RSMSASParameter() {
	}

	/**
	 * Constructor
	 *
	 * @param type	the data type of the variable
	 * @param name	name of the parameter
	 * @param desc	description of the parameter
	 * @param macvar	required macro variable name
	 */
	public RSMSASParameter( int type, String name, String desc, String macvar ) {
		// Minimum, maximum, default and possible values stay null, and the parameter stays
		// required.
		m_type = type;
		m_name = name;
		m_var = macvar;
		m_desc = desc;
	}

	/**
	 * getType - retrieves the type of the parameter
	 *
	 * @return int	<code>STRING,DATE,INTEGER,DECIMAL,STRING_LIST</code>
	 */
	public int getType() {
		return m_type;
	}

	/**
	 * setType - sets the type
	 *
	 * @param type	the new type
	 */
	public void setType( int type ) {
		m_type = type;
	}

	/**
	 * getName - retrieves the name of the parameter
	 *
	 * @return String name
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * setName - sets the new name of the parameter
	 *
	 * @param name
	 */
	public void setName( String name ) {
		m_name = name;
	}

	/**
	 * getMacroVariable name
	 *
	 * @return String macro name
	 */
	public String getMacroVariable() {
		return m_var;
	}

	/**
	 * setMacroVariable name
	 *
	 * @param var new macro variable name
	 */
	public void setMacroVariable( String var ) {
		m_var = var;
	}

	/**
	 * getDescription get the description of the parameter
	 *
	 * @return String desc
	 */
	public String getDescription() {
		return m_desc;
	}

	/**
	 * setDescription new description of the parameter
	 *
	 * @param desc New description
	 */
	public void setDescription( String desc ) {
		m_desc = desc;
	}

	/**
	 * getMinimum stored in the parameter if applicable
	 * Generally for type INTEGER and DECIMAL
	 *
	 * @return Object minimum
	 */
	public Object getMinimum() {
		return m_minimum;
	}

	/**
	 * setMinimum value for the parameter
	 *
	 * @param min new minimum
	 */
	public void setMinimum( Object min ) {
		m_minimum = min;
	}

	/**
	 * getMaximum stored in the parameter
	 * Generally for types INTEGER and DECIMAL
	 *
	 * @return Object maximum
	 */
	public Object getMaximum() {
		return m_maximum;
	}

	/**
	 * setMaximum value for the parameter
	 *
	 * @param max new maximum
	 */
	public void setMaximum( Object max ) {
		m_maximum = max;
	}

	/**
	 * getPossibleValues stored in the parameter
	 * Generally for type String, Date - Strings
	 *
	 * @return Vector possible values
	 */
	public Vector getPossibleValues() {
		// Returns the stored Vector itself, so changes made by callers alter this parameter.
		return m_possible;
	}

	/**
	 * setPossibleValues for the parameter
	 * Generally for type String, Date - Strings objects or
	 * RSMBundleEntry's
	 *
	 * @param possible new list of possible values
	 */
	public void setPossibleValues( Vector possible ) {
		// Keeps a reference to the caller's Vector rather than a copy. Elements must be
		// Serializable for the parameter to serialize.
		m_possible = possible;
	}

	/**
	 * getDefaultValue stored in the parameter
	 *
	 * @return Object default value
	 */
	public Object getDefaultValue() {
		return m_default;
	}

	/**
	 * setDefaultValue for the parameter
	 *
	 * @param def new default value
	 */
	public void setDefaultValue( Object def ) {
		// Any Object is accepted; it must be Serializable for the parameter to serialize.
		m_default = def;
	}

	/**
	 * getNLSKey - gets the localization key for the
	 * parameter type
	 *
	 * @return String key in resource bundle
	 */
	public String getNLSKey() {
		return m_nls_key;
	}

	/**
	 * setNLSKey sets the new localization key
	 *
	 * @param key in resource bundle
	 */
	public void setNLSKey( String key ) {
		m_nls_key = key;
	}
	
	/**
	 * setRequired - sets whether the parameter value is required
	 *
	 * @param required - true if parameter is required, otherwise optional
	 */
	public void setRequired( boolean required ) {
		m_required = required;
	}
	
	/**
	 * getRequired - gets whether parameter requires a value
	 *
	 * @return boolean - true if parameter is required, otherwise optional
	 */
	public boolean getRequired() {
		return m_required;
	}

	/**
	 * setObjectType - sets the object type of the parameter.
	 *
	 * @param type - RSMBundle.ENTRY_* type
	 */
	public void setObjectType( int type ) {
		m_objtype = type;
	}

	/**
	 * getObjectType - returns one of the RSMBundle.ENTRY_* constants if the parameter
	 * is an RSMObject
	 *
	 * @return int - RSMBundle.ENTRY_* type
	 */
	public int getObjectType() {
		return m_objtype;
	}

}
