package com.ralnoro.rsm.rmi;

import java.io.Serializable;
import java.text.Format;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * This is the interface for the RSMObjectProperty class.
 */
public interface RSMObjectProperty extends Serializable {
	/**
	 * These are the hilite modes returned by getHiliteMode and accepted by setHiliteMode;
	 * HILITE_MODE_NA is 0. Fields in an interface are implicitly public static final. This
	 * interface extends Serializable but not java.rmi.Remote, so over RMI an implementation is
	 * passed by copy. Setters called on a received copy do not change the sender's object, and the
	 * copy has to be sent back for a change to reach the other side.
	 */
	public static final int HILITE_MODE_NA = 0;
	public static final int HILITE_MODE_CATEGORICAL = 1;
	public static final int HILITE_MODE_CONTINUOUS = 2;
	
	/**
	 * Returns the table associated with the property.
	 *
	 * @return The table name.
	 */
	public String getTable();

	/**
	 * Returns the variable key associated with the property.
	 *
	 * @return The variable key.
	 */
	public String getVariableKey();

	/**
	 * Returns the variable associated with the property.
	 *
	 * @return The variable name.
	 */
	public String getVariable();

	/**
	 * Returns the logical name of the property.
	 *
	 * @return The logical name.
	 */
	public String getLogicalName();

	/**
	 * Returns the label of the property.
	 *
	 * @return The property label.
	 */
	public String getLabel();

	/**
	 * Returns the label of the property obtained by key.
	 *
	 * @return The property label obtained by key.
	 */
	public String getLabelByKey();

	/**
	 * @return the type.
	 */
	public int getType();

	/**
	 * Sets the type.
	 *
	 * @param type - integer type.
	 */
	public void setType(int type);

	/**
	 * Sets the logical name.
	 *
	 * @param logical_name - The string name
	 */
	public void setLogicalName(String logical_name);

	/**
	 * Sets the label.
	 *
	 * @param label - The string label
	 */
	public void setLabel(String label);

	/**
	 * Sets if the property is for read-only purposes.
	 *
	 * @param read_only - Is read-only property.
	 */
	public void setReadOnly(boolean read_only);

	/**
	 * Returns if the property is read-only.
	 *
	 * @return boolean whether the property is read-only.
	 */
	public boolean isReadOnly();

	/**
	 * Sets the value of required flag.
	 *
	 * @param required - required property.
	 */
	public void setRequired(boolean required);

	/**
	 * Returns if the property is required.
	 *
	 * @return boolean whether the property is required.
	 */
	public boolean isRequired();

	/**
	 * Sets the value of transported flag.
	 *
	 * @param transportable the transported flag.
	 */
	public void setTransported(boolean transportable);

	/**
	 * Returns if the property is transported.
	 *
	 * @return boolean whether the property is transported
	 */
	public boolean isTransported();

	/**
	 * Sets the units associated with the property.
	 *
	 * @param units - The units.
	 */
	public void setUnits(String units);

	/**
	 * Returns the units for the property.
	 *
	 * @return The units.
	 */
	public String getUnits();

	/**
	 * Sets the maximum value for the property.
	 *
	 * @param maximum - The maximum boundary.
	 */
	public void setMaximum(double maximum);

	/**
	 * Sets the minimum value for the property.
	 *
	 * @param minimum - The minimum boundary.
	 */
	public void setMinimum(double minimum);

	/**
	 * Returns the maximum value for the property.
	 *
	 * @return The maximum boundary.
	 */
	public double getMaximum();

	/**
	 * Returns the minimum value for the property.
	 *
	 * @return The minimum boundary.
	 */
	public double getMinimum();

	/**
	 * Sets the default value.
	 *
	 * @param value - The default value.
	 */
	public void setDefault(String value);

	/**
	 * Returns the default value.
	 *
	 * @return The default value.
	 */
	public String getDefault();

	/**
	 * Sets the value of the map default.
	 *
	 * @param mapDefault the map default
	 */
	public void setMapDefault(String mapDefault);

	/**
	 * Returns the value of the map default.
	 *
	 * @return the map default value
	 */
	public String getMapDefault();

    /**
     * Returns the nullable flag for the property.
     *
     * @return boolean whether this property can be null.
     */
    public boolean getNullable();
    /**
     * Sets the nullable flag for the property.
     *
     * @param nullable the nullable flag.
     */
    public void setNullable(boolean nullable);    
    
    /**
     * Returns auto fix flag for the property.
     *
     * @return boolean whether sytem should autofix some issues upon loading
     */
    public boolean getAutoFix();
    /**
     * Sets the auto fix flag for the property.
     *
     * @param autofix the autofix flag.
     */
    public void setAutoFix(boolean autofix);

    /**
     * Returns the metavariable associated with the property.
     *
     * @return The metavariable name.
     */
    public String getMetaVariable();

    /**
     * Returns the calculation associated with the property.
     *
     * @return The calculation.
     */
    public String getCalculation();

    /**
     * Sets the calculation.
     *
     * @param calculation The calculation to be associated with the property.
     */
    public void setCalculation(String calculation);

   /**
	 * Returns the lookup table associated with the property.
	 *
	 * @return The lookup table.
	 */
	public String getLookupTable();

	 /**
     * Sets the lookup table to be associated with the property.
     *
     * @param lookup_table The lookup table.
     */
    public void setLookupTable(String lookup_table);

	 /**
	 * Returns the lookup field associated with the property.
	 *
	 * @return The lookup field.
	 */
	public String getLookupField();

	/**
     * Sets the lookup field to be associated with the property.
     *
     * @param lookup_field The lookup field.
     */
	public void setLookupField(String lookup_field);

    /**
     * Returns the lookup filter associated with the property.
     *
     * @return The lookup filter.
     */
  	public String getLookupFilter();

  	/**
     * Sets the lookup filter to be associated with the property.
     *
     * @param lookup_filter The lookup filter.
     */
  	public void setLookupFilter(String lookup_filter);

  	/**
     * Returns the read authorization value for the property.
     *
     * @return The read authorization.
     */
    public int getReadAuth();

    /**
     * Returns the write authorization value for the property.
     *
     * @return The write authorization.
     */
    public int getWriteAuth();

    /**
     * Sets the read authorization level for the property.
     *
     * @param read_auth - The read authorization.
     */
    public void setReadAuth(int read_auth);

    /**
     * Sets the write authorization level for the property.
     *
     * @param write_auth - The write authorization.
     */
    public void setWriteAuth(int write_auth);

    /**
     * Gets the key of the property table.
     *
     * @return The table key
     */
    public long getKey();

    /**
     * Returns whether this property requires aggregrate calculation.
     *
     * @return Whether aggregrate calculation is required.
     */
   	public boolean isAggregrateCalculation();

   	/**
     * Sets aggregate calculation to the property.
     *
     * @param is_aggregated - Whether this property requires aggregate calculation.
     */
   	public void setAggregrateCalculation(boolean is_aggregated);

    /**
     * Returns the p type.
     *
     * @return The p type.
     */
	public String getPType();

	/**
     * Returns the length of the property.
     *
     * @return The length of the property.
     */
	public long getLength();

	/**
     * Sets the length of the property.
	 *
     * @param length - length.
     */
    public void setLength(long length);


    /**
     * This is a second length, read with getMapLength and set with setMapLength. It is declared
     * apart from getLength and setLength, and all four use long.
     */
    public long getMapLength();


    public void setMapLength(long length);

    /**
     * Sets the calculation type of the property.
     *
     * @param calculation_type - Calculation type.
     */
    public void setCalculationType(int calculation_type);

    /**
     * Returns the type of calculation the property has.
     *
     * @return Calculation type.
     */
    public int getCalculationType();

    /**
     * Checks whether this property is a numerical field.
     *
     * @return Whether this property is a pure numerical type.
     */
    public boolean isNumericalField();

    /**
     * Returns string to associate to copy from location first.
     *
     * @return string to cascade sync to location first.
     */
	public java.lang.String getCopyFrom1();

	/**
     * Defines string to associate to copy from location first.
     *
     * @param copy_from1 The copy from string
     */
	public void setCopyFrom1(java.lang.String copy_from1);

    /**
     * Returns string to associate to copy from location second.
     *
     * @return string to cascade sync to location second.
     */
	public java.lang.String getCopyFrom2();

	/**
     * Defines string to associate to copy from location second.
     *
     * @param copy_from2 The copy from string
     */
	public void setCopyFrom2(java.lang.String copy_from2);

	/**
     * Finds the property in the given list that represents the same db field.
	 *
     * @return the index of property.
     */
    public int findPropertyWithSameDBField(List rsm_objectprops);

    /**
     * Checks whether the property represents the same db field as the given property.
	 *
     * @param rsm_objectprop - Property to be compared
     * @return boolean - whether this property represents the same db field as prop
     */
    public boolean sameDatabaseField(RSMObjectProperty rsm_objectprop);

    /**
     * Gets the internal use only flag
     *
     * @return the internal use only flag
     */
    public boolean isInternal();

    /**
     * Sets the internal use only flag
     *
     * @param internal - internal use only flag
     */
    public void setInternal(boolean internal);

    /**
     * Gets the data format.
     *
     * @return the format type.
     */
     public int getDataFormat();

     /**
     * Sets the data format
     *
     * @param format - format
     */
     public void setDataFormat(int format);

     /**
     * Gets the decimal places.
     *
     * @return the decimal places.
     */
     public int getDecimals();

     /**
     * Sets the decimal places.
     *
     * @param decimals - decimals
     */
     public void setDecimals(int decimals);

     /**
     * Gets the currency decimal places.
     *
     * @return the currency decimal places.
     */
     public int getCurrencyDecimals();

     /**
     * Sets the currency decimal places.
     *
     * @param decimals - decimals
     */
     public void setCurrencyDecimals(int decimals);


     /**
     * Gets the currency format.
     *
     * @return the currency format.
     */
     public int getCurrencyFormat(RSMUserContext rsm_context);


	/**
	 * Returns the value format associated with this property.
	 *
	 * @param rsmContext The calling RSMUserContext
	 * @return The default value format
	 */
	public Format createValueFormat(RSMUserContext rsmContext, boolean is_clipboard_format, Locale locale);

	/**
     * Return the value type associated with this property.
     *
     * @return the value type.
     */
     public int getValueType();

    /**
     * Return the value format associated with this property.
     *
     * @return The defined value format
     */
    public java.lang.String getValueFormat();

    /**
     * Defines the display format associated with the property.
     *
     * @param format - The property format string.
     */
    public void setValueFormat(java.lang.String format);


    /**
     * Return the formatted default value.
     *
     * @return The formated default value
     */
	public java.lang.String getFormattedDefault();

	/**
     * Defines the formatted default property value.
     *
     * @param fformat - The formatted default value.
     */
	public void setFormattedDefault(java.lang.String fformat);

   /**
     * Defines the table.
     *
     * @param table The table name.
     */
	 public void setTable(String table);

   /**
     * Defines the property variable.
     *
     * @param variable The variable name.
     */
	 public void setVariable(String variable);

   /**
     * Defines the property p type.
     *
     * @param ptype The p type.
     */
	 public void setPType(String ptype);

    /**
     * Returns the tags for category variables.
     *
     * @return The category tags.
     */
	  public Vector getCategoryTags();

   /**
     * Returns the category tag.
     *
     * @return The category tag.
     */
    public java.lang.String getCategoryString();

   /**
     * Defines tag for the category variable.
     *
     * @param category_string The category tag.
     */
    public void setCategoryString(java.lang.String category_string);

    /**
     * Returns the hilite mode of this property
     * 
     * @return hilite mode
     */
    public int getHiliteMode();
    
    /**
     * Sets the hilite mode of this property
     * 
     * @param hilite_mode hilite mode
     */    
    public void setHiliteMode(int hilite_mode);
    
    /**
     * Checks if this is a pgm-core property.
     *
     * @return boolean - whether it is a pgm-core property.
     */
	public boolean getPGMXCore();

    /**
     * Sets as pgm-core property.
     *
     * @param core Whether it is a pgm-core property.
     */
	 public void setPGMXCore(boolean core);

    /**
     * Gets the PGM-X tag associated with this property.
     *
     * @return The associated tag string.
     */
	public java.lang.String getPGMXTag();

	/**
     * Associate a PGM-X tag with this property.
     *
     * @param tag string to associate to this property.
     */
	public void setPGMXTag(java.lang.String tag);

	/**
     * Whether this property can be calculated locally on client side.
     *
     * @return whether property would be updated on client
     */
	public boolean isClientSideCalculation();
	
	/**
     * Sets searchable flag
     *
     */
	public void setSearchable(boolean bSearchable);

	/**
     * Returns searchable flag
     *
     */
    public boolean getSearchable();
	
	/**
     * Sets the Copy To Composite flag
     *
     */
    public void setCopyToComposite(String sCopyToComposite);

	/**
     * Gets the Copy To Composite flag
     *
     */
    public String getCopyToComposite();

 	/**
     * Sets the locale for all VectorMap.
     *
     */
    public void setLocale(Locale loc);
    
    public String getCategoryName();
    
    public String getCategoryPostfix();
        
    /**
     * Both relevance checks take a module name as a String. Any module value, including null, is
     * passed to the implementation as it stands.
     */
    public boolean isRelevantProperty(String strModule);
    
    public boolean isHiddenRelevantProperty(String strModule);

    /**
     * Whether the property is a group seed (the map file's group_seed).
     */
    public boolean getGroupSeed();

    public void setGroupSeed(boolean groupSeed);

    /**
     * The physical types the property is shown for (the map file's show_for_phystype); null when
     * not set.
     */
    public String getShowForPhystype();

    public void setShowForPhystype(String phystype);

    /**
     * Whether the label was read from the map file rather than from the resource bundle.
     */
    public boolean getLabelFromMappings();

    public void setLabelFromMappings(boolean labelFromMappings);

    /**
     * The property's lookup values (lookup key to label); null when none were filled in.
     */
    public Hashtable getValues();

    public void setValues(Hashtable values);
}
