package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.text.DecimalFormat;
import java.util.ResourceBundle;

/**
 * An object containing a row-information from the properties table in the Browser.  A Vector of these
 * is passed to the custom JTable Model to fill the Properties Table.
 */
public class 	ObjectProperty
{
	private RSMObject rsmObject = null;
	private RSMObjectProperty opp = null;
    private String name = "";
    private String label = "";
    private String value = "";
    /**
     * -1 means unset for both the number and its unit.
     */
    private double dvalue = -1;
    private int unit = -1;
    /**
     * The default 6 is the linear type in getUnitString.
     */
    private int unitType = RSMConstants.LINEAR;
    private boolean canModify = true;
    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	/**
	 * Constructor initializes object
	 * @param opp RSMObjectProperty the RSM Object property that this derives from.
	 * @param value String value entered for this property, which should always be a
	 * String, though it could be the string representation of a number.
	 */
	public ObjectProperty(RSMObjectProperty opp, String value)
	{
		super();
		this.opp = opp;
        this.value = value;
        this.name = opp.getLogicalName();
        this.label = opp.getLabel();
        this.unitType = opp.getType();
        // A read-only property makes the row not modifiable.
        this.canModify = !opp.isReadOnly();
	}
	/**
	 * Constructor initializes object
	 */
	public ObjectProperty(RSMObject rsmObject, String name, String value)
	{
		super();
		this.rsmObject = rsmObject;
		// An attached RSM object makes the row read-only; null keeps the default true.
		if(rsmObject != null)
		{
			this.canModify = false;
		}
        this.name = name;
        this.label = name;
        this.value = value;
	}
	/**
	 * Constructor initializes object for Strings
	 */
	public ObjectProperty(String name, String value, boolean canModify)
	{
		super();
		this.canModify = canModify;
        this.name = name;
        this.value = value;
        this.label = name;
        // Type 1 matches no case in getUnitString, so string rows get an empty unit name.
        this.unitType = RSMConstants.STRING_TYPE;

	}
	/**
	 * Constructor initializes object for doubles
	 */
	public ObjectProperty(String name, double dvalue, int unit, boolean canModify)
	{
		// This form keeps the default unit type 6.
		super();
		this.canModify = canModify;
        this.name = name;
        this.dvalue = dvalue;
        this.unit = unit;
        this.label = name;
	}
	/**
	 * Constructor initializes object for doubles
	 */
	public ObjectProperty(String name, double dvalue, int unit, int unitType, boolean canModify)
	{
		super();
		this.canModify = canModify;
        this.name = name;
        this.dvalue = dvalue;
        this.unit = unit;
        this.unitType = unitType;
        this.label = name;
	}
	/**
	 * Accessor method for unit type
	 */
	public int getUnitType() { return unitType; }
	
	/**
	 * Accessor method for unit that value is in
	 */
	public int getUnit() { return unit; }
	/**
	 * Mutator method for unit that value is in
	 */
	public void setUnit(int unit) { this.unit = unit; }
	
	/**
	 * Accessor method for name
	 */
	public String getName() { return name; }
	/**
	 * Mutator method for name
	 */
	public void setName(String name) { this.name = name; }
	
	/**
	 * Accessor method for RSM object
	 */
	public RSMObject getRsmObject()
	{
		return rsmObject;
	}
	/**
	 * Mutator method for RSM object
	 */
	public void setRsmObject(RSMObject rsmObject)
	{
		this.rsmObject = rsmObject;
	}

	/**
	 * Accessor method for value; if a unit is set, the double value is formatted first
	 */
	public String getValue() 
	{ 
		// The default unit -1 returns the stored string. For units 1 to 4 the formatted number
		// overwrites the stored value, so a setValue is replaced on the next call. Any other unit
		// returns the stored string.
		if(unit != -1)
		{
			DecimalFormat format = null;
			String formattedDouble = null;
			switch(unit)
			{
			case RSMConstants.METERS:
				format = new DecimalFormat(m_bundle.getString("LittleFormat2.txt"));
				formattedDouble = format.format(dvalue);
				this.value = formattedDouble;
				break;
			case RSMConstants.INCHES:
			case RSMConstants.CENTIMETERS:
			case RSMConstants.FEET:
				format = new DecimalFormat(m_bundle.getString("LittleFormat1.txt"));
				formattedDouble = format.format(dvalue);
				this.value = formattedDouble;
				break;
		}
	}
	return value; 
}
	
	/**
	 * Mutator method for value
	 */
	public void setValue(String value) { this.value = value; }

	/**
	 * Accessor method for double value or -1 if not set
	 */
	public double getDvalue() { return dvalue; }
	
	/**
	 * Mutator method for double value
	 */
	public void setDvalue(double dvalue) { this.dvalue = dvalue; }
	
	/**
	 * Returns the localized unit name for the unit type (8 cubic, 7 area, 6 linear) and unit
	 */
	public String getUnitString()
	{
		// An unmatched type or unit falls through to this empty string.
		String unitString = "";
		if(getUnitType() == RSMConstants.CUBIC)
		{
			switch(getUnit())
			{
				case RSMConstants.METERS:
					return m_bundle.getString("CubicMeters.txt");
				case RSMConstants.INCHES:
					return m_bundle.getString("CubicInches.txt");
				case RSMConstants.CENTIMETERS:
					return m_bundle.getString("CubicCentimeters.txt");
				case RSMConstants.FEET:
					return m_bundle.getString("CubicFeet.txt");
			}
		}
		else if(getUnitType() == RSMConstants.SQUARE)
		{
			switch(getUnit())
			{
				case RSMConstants.METERS:
					return m_bundle.getString("SquareMeters.txt");
				case RSMConstants.INCHES:
					return m_bundle.getString("SquareInches.txt");
				case RSMConstants.CENTIMETERS:
					return m_bundle.getString("SquareCentimeters.txt");
				case RSMConstants.FEET:
					return m_bundle.getString("SquareFeet.txt");
			}
		}
		else if(getUnitType() == RSMConstants.LINEAR)
		{
			switch(getUnit())
			{
				case RSMConstants.METERS:
					return m_bundle.getString("Meters.txt");
				case RSMConstants.INCHES:
					return m_bundle.getString("Inches.txt");
				case RSMConstants.CENTIMETERS:
					return m_bundle.getString("Centimeters.txt");
				case RSMConstants.FEET:
					return m_bundle.getString("Feet.txt");
			}
		}
		return unitString;
	}
	
	public boolean canModify()
	{
		return canModify;
	}
	public String getLabel() { return label; } 
	public void setLabel(String label) { this.label = label; }
	public RSMObjectProperty getOpp() { return opp; }
}
