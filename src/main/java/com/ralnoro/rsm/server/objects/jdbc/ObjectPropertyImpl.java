/*
 * Holds the metadata for one property of an object: its backing table and column, logical name,
 * type, lookup settings, access levels, defaults, category tags and display settings, most of them
 * as plain get/set pairs. Keys come from two static counters. The constructors assign "KEY_n" or
 * "CALC_n" from m_key_count, and setKey replaces that with "K_n" or "C_n" from a stored key while
 * raising m_max_key, which getNextKey hands out. Labels, category parsing and the relevance tests
 * are worked out from the fields on each call. createValueFormat combines the value type,
 * dataFormat, decimal settings and the user context's preferences into a java.text.Format for
 * showing values.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ObjectPropertyImpl implements RSMObjectProperty, Comparable
{
    private static final long serialVersionUID = 1L;
    private int m_type = RSMConstants.STRING_TYPE;
    /**
     * Value type that getValueType reports when m_type is CALCULATION; 0 until setCalculationType
     * is called.
     */
    private int m_calc_type = 0;
    private String m_table = "";
    private String m_var = "";
    private String m_logical = "";
    private String m_label = "";
    private String m_key = "";
    private String m_ptype = "";
    private boolean m_read_only = false;
    private boolean m_required = false;
    private boolean m_transported = false;
    private String m_units = ""; 
    private double m_maximum = -1.0; // indicates no max value set
    private double m_minimum = -1.0; // indicates no min value set
    /**
     * Shared by every instance and incremented by both constructors, so the numbers keep counting
     * across the KEY_ and CALC_ prefixes. For example, a first table-backed property gets "KEY_0"
     * and a following calculation gets "CALC_1".
     */
    private static long m_key_count = 0;
    private String m_pgmx_tag = "";
    private boolean m_pgmx_core = false;
    /**
     * Used only by getLabelByKey to choose the resource bundle; createValueFormat takes its own
     * locale argument.
     */
    private Locale m_locale = Locale.getDefault();
    private String m_copy_to_composite = "";

    public void setLocale(Locale lcl)
    {
        m_locale = lcl;
    }
    
    /**
     * Builds a read-only, not required, not searchable calculation. Table, variable and logical
     * name stay "", so getMetaVariable gives "@." and sameDatabaseField returns false for it.
     */
    public ObjectPropertyImpl(String calculation)
    {
        m_type = RSMConstants.CALCULATION;
        m_calculation = calculation;
        m_read_only = true;
        m_key = "CALC_" + m_key_count++;
        m_required = false;
        m_searchable = false;
    }

    /**
     * table must not be null because it is lowercased below. Calculation types get a CALC_ key and
     * are made unsearchable; every other type gets a KEY_ key.
     */
    public ObjectPropertyImpl(String table, String variable, String logical, int type, String ptype)
    {
        m_table = table;
        m_type = type;
        m_logical = logical;
        m_var = variable;
        if (m_type != RSMConstants.CALCULATION)
        {
            m_key = "KEY_" + m_key_count++;
        }
        else
        {
            m_key = "CALC_" + m_key_count++;
            m_searchable = false;
        }
        m_ptype = ptype;

        // Any table whose name contains "roll" in any case, for example "Sales_Roll", is also made
        // unsearchable.
        if (table.toLowerCase().indexOf("roll") != -1)
            m_searchable = false;
    }

    /**
     * Lowercased on every call, so compareTo and getMetaVariable both see the lowercased name.
     */
    public String getLogicalName()
    {
        return (m_logical.toLowerCase());
    }

    /**
     * An explicit label wins. When none is stored, the label comes from the resource bundle
     * through getLabelByKey and may be "".
     */
    public String getLabel()
    {
        if (m_label.length() == 0)
        {
            return getLabelByKey();
        }
        else
        {
            return m_label;
        }
    }

    public String getTable()
    {
        return m_table;
    }

    public void setTable(String table)
    {
        m_table = table;
    }

    public int getType()
    {
        return m_type;
    }

    public void setType(int type)
    {
        m_type = type;
    }

    public String getVariable()
    {
        return m_var;
    }

    public void setVariable(String var)
    {
        m_var = var;
    }

    public String getVariableKey()
    {
        return m_key;
    }

    @Override
    public String toString()
    {
        return this.m_table + "." + this.m_var;
    }

    /**
     * Throws ClassCastException for anything that is not an ObjectPropertyImpl. It sorts by
     * lowercased logical name, so "Price" and "price" compare as equal.
     */
    public int compareTo(java.lang.Object o)
    {
        ObjectPropertyImpl op = (ObjectPropertyImpl) o;
        return this.getLogicalName().compareTo(op.getLogicalName());
    }

    public void setLogicalName(String name)
    {
        m_logical = name;
    }

    /**
     * label must be non-null. A label equal to the bundle text is stored as "", so getLabel keeps
     * following the bundle for that property.
     */
    public void setLabel(String label)
    {
        if (label.equals(getLabelByKey()))
        {
            m_label = "";
        }
        else
        {
            m_label = label;
        }
    }

    public void setReadOnly(boolean read_only)
    {
        m_read_only = read_only;
    }

    public boolean isReadOnly()
    {
        return m_read_only;
    }

    public void setRequired(boolean required)
    {
        m_required = required;
    }

    public boolean isRequired()
    {
        return m_required;
    }
    
    public boolean isTransported()
    {
        return(m_transported);
    }
    
    public void setTransported(boolean transported)
    {
        m_transported = transported;
    }
    
    public void setUnits(String units)
    {
        m_units = units;
    }

    public String getUnits()
    {
        return(m_units); 
    }
    
    public void setMaximum(double maximum)
    {
        m_maximum = maximum;
    }

    public void setMinimum(double minimum)
    {
        m_minimum = minimum;
    }
    
    public double getMaximum()
    {
        return(m_maximum); 
    }
    
    public double getMinimum()
    {
        return(m_minimum); 
    }

    public String getMetaVariable()
    {
        String mvar = "@" + m_ptype + "." + m_logical;
        return (mvar.toLowerCase());
    }

    public void setPType(String ptype)
    {
        m_ptype = ptype;
    }

    public String getPType()
    {
        return m_ptype;
    }

    private String m_calculation = null;

    public String getCalculation()
    {
        return m_calculation;
    }

    /**
     * Also switches the type to CALCULATION. The key prefix already set by a constructor or setKey
     * is not changed.
     */
    public void setCalculation(String calculation)
    {
        m_calculation = calculation;
        m_type = RSMConstants.CALCULATION;
    }

    String m_lookup_table = null;

    /**
     * A blank or whitespace-only table is reported as null, so callers need only a null check. The
     * field and filter getters below follow the same rule.
     */
    public String getLookupTable()
    {
        if (m_lookup_table != null && m_lookup_table.trim().length() == 0)
            return null;
        else
            return m_lookup_table;
    }

    public void setLookupTable(String table)
    {
        m_lookup_table = table;
    }

    String m_lookup_field = null;

    /**
     * Same rule as getLookupTable: "" or whitespace reads as null.
     */
    public String getLookupField()
    {
        if (m_lookup_field != null && m_lookup_field.trim().length() == 0)
            return null;
        else
            return m_lookup_field;
    }

    public void setLookupField(String field)
    {
        m_lookup_field = field;
    }

    String m_lookup_filter = null;

    /**
     * Same rule again: a blank filter reads as null.
     */
    public String getLookupFilter()
    {
        if (m_lookup_filter != null && m_lookup_filter.trim().length() == 0)
            return null;
        else
            return m_lookup_filter;
    }

    public void setLookupFilter(String filter)
    {
        m_lookup_filter = filter;
    }

    private int m_read_auth = 0;

    public int getReadAuth()
    {
        return (m_read_auth);
    }

    public void setReadAuth(int auth_level)
    {
        m_read_auth = auth_level;
    }

    private int m_write_auth = 0;

    public int getWriteAuth()
    {
        return (m_write_auth);
    }

    public void setWriteAuth(int auth_level)
    {
        m_write_auth = auth_level;
    }

    private long m_prop_key = -1;

    public long getKey()
    {
        return m_prop_key;
    }

    /**
     * Raises the shared m_max_key when needed, so after setKey(41) the next getNextKey returns at
     * least 42. A key of -1 keeps the key the constructor generated; any other key renames it. The
     * prefix follows the type at call time: setKey(7) on a calculation gives "C_7", on any other
     * type "K_7".
     */
    public void setKey(long key)
    {
        if (key > m_max_key)
            m_max_key = key;
        m_prop_key = key;
        if (key != -1)
        {
            if (this.getType() == RSMConstants.CALCULATION)
                m_key = "C_" + m_prop_key;
            else
                m_key = "K_" + m_prop_key;
        }
    }

    /**
     * Highest key seen by setKey or issued by getNextKey across all instances.
     */
    private static long m_max_key = 0;

    /**
     * Increments before returning, so with a maximum of 0 the first call returns 1.
     */
    public static synchronized long getNextKey()
    {
        m_max_key++;
        return m_max_key;
    }

    boolean m_aggregrate = false;

    public boolean isAggregrateCalculation()
    {
        return m_aggregrate;
    }

    public void setAggregrateCalculation(boolean agg)
    {
        m_aggregrate = agg;
    }

    public void setCalculationType(int calcType)
    {
        this.m_calc_type = calcType;
    }

    public int getCalculationType()
    {
        return this.m_calc_type;
    }

    /**
     * -1 until setLength is called.
     */
    private long m_len = -1;

    public long getLength()
    {
        return m_len;
    }

    public void setLength(long length)
    {
        this.m_len = length;
    }

    /**
     * -1 until setMapLength is called.
     */
    private long m_map_len = -1;

    public long getMapLength()
    {
        return this.m_map_len;
    }

    public void setMapLength(long dl)
    {
        this.m_map_len = dl;
    }

    private String defaultValue = null;

    public void setDefault(String defVal)
    {
        this.defaultValue = defVal;
    }

    public String getDefault()
    {
        return this.defaultValue;
    }

    private String defaultMapValue = null;

    public void setMapDefault(String defVal)
    {
        this.defaultMapValue = defVal;
    }

    public String getMapDefault()
    {
        return this.defaultMapValue;
    }

    private boolean nullable = false;

    public boolean getNullable()
    {
        return this.nullable;
    }

    public void setNullable(boolean n)
    {
        this.nullable = n;
    }

    private boolean autoFix = false;

    public boolean getAutoFix()
    {
        return this.autoFix;
    }

    public void setAutoFix(boolean af)
    {
        this.autoFix = af;
    }

    private boolean internal = false;

    public boolean isInternal()
    {
        return this.internal;
    }

    public void setInternal(boolean i)
    {
        this.internal = i;
    }

    private String copyFrom1 = null;

    public String getCopyFrom1()
    {
        return this.copyFrom1;
    }

    public void setCopyFrom1(String cf1)
    {
        this.copyFrom1 = cf1;
    }

    private String copyFrom2 = null;

    public String getCopyFrom2()
    {
        return this.copyFrom2;
    }

    public void setCopyFrom2(String cf2)
    {
        this.copyFrom2 = cf2;
    }

    /**
     * The default of 1 gives the plain-number branch for decimal and integer values and the
     * date-time pattern for date values in createValueFormat.
     */
    private int dataFormat = 1;

    public int getDataFormat()
    {
        return this.dataFormat;
    }

    public void setDataFormat(int df)
    {
        this.dataFormat = df;
    }

    /**
     * Defaults to -1. getDecimalPlacesApplyDefault treats any value of 0 or less as a trigger for
     * the fallback rule.
     */
    private int decimals = -1;

    public int getDecimals()
    {
        return this.decimals;
    }

    public void setDecimals(int d)
    {
        this.decimals = d;
    }

    /**
     * Used only when a currency-mode format has dataFormat 17, 18 or 19.
     */
    private int curDecimals = -1;

    public int getCurrencyDecimals()
    {
        return this.curDecimals;
    }

    public void setCurrencyDecimals(int cd)
    {
        this.curDecimals = cd;
    }

    private String valueFormat = null;

    public String getValueFormat()
    {
        return (this.valueFormat);
    }

    public void setValueFormat(String fmt)
    {
        this.valueFormat = fmt;
    }

    private String formattedDefault = null;

    public String getFormattedDefault()
    {
        return this.formattedDefault;
    }

    public void setFormattedDefault(String def)
    {
        this.formattedDefault = def;
    }

    private String categoryTags = null;

    public String getCategoryString()
    {
        return this.categoryTags;
    }

    /**
     * Normalizes the stored string. Input "  Shelf.BPT   Extra " becomes "shelf.bpt  extra",
     * lowercased and joined by two spaces. Null, blank or all-whitespace input ends as null.
     */
    public void setCategoryString(String catStr)
    {
        // Assigned first because getCategoryTags reads the field.
        this.categoryTags = catStr;

        // if there are no tags, then reset value to null
        Vector tags = getCategoryTags();
        if (tags == null || tags.size() == 0)
        {
            this.categoryTags = null;
        }
        else
        {
            this.categoryTags = combineCategoryTags(tags);
        }
    }

    /**
     * Builds a new Vector on each call by trimming, lowercasing and splitting on runs of
     * whitespace. It returns null, never an empty Vector, when the string is null or blank.
     */
    public Vector getCategoryTags()
    {

        if (this.categoryTags == null)
            return null;
        else
        {
            String trimmed = this.categoryTags.trim();
            if (trimmed.length() == 0)
                return null;
            else
            {
                String[] tags = trimmed.toLowerCase().split("\\s+");
                return (new Vector(Arrays.asList(tags)));
            }
        }
    }

    /**
     * Joins the elements with two spaces; every element must be a String. It returns null for a
     * null or empty Vector, so setCategoryString never stores "".
     */
    public String combineCategoryTags(Vector tags)
    {

        if (tags == null)
            return null;

        int nTags = tags.size();
        if (nTags == 0)
            return null;

        String combined = "";
        for (int idx = 0; idx < nTags; idx++)
        {
            if (idx > 0)
                combined += "  ";
            combined += (String) tags.get(idx);
        }
        return combined;
    }

    /**
     * Gives a name only when there is exactly one tag. "shelf.bpt" gives "shelf"; two or more
     * tags, or none, give "".
     */
    public String getCategoryName()
    {

        String catName = "";
        Vector tags = getCategoryTags();
        if (tags != null && tags.size() == 1)
        {
            String name = (String) tags.get(0);
            String[] name_parts = name.split("\\.");
            // return just the first part (name) of the name.postfix string
            catName = name_parts[0];
        }

        return catName;
    }

    /**
     * Gives a postfix only when there is exactly one tag. "shelf.bpt" gives "bpt", "shelf" gives
     * "", "a.b.c" gives only "b", and "shelf." gives "" because split drops trailing empty parts.
     */
    public String getCategoryPostfix()
    {

        String catName = "";
        Vector tags = getCategoryTags();
        if (tags != null && tags.size() == 1)
        {
            String name = (String) tags.get(0);
            String[] name_parts = name.split("\\.");

            // if there are not two parts in name.postfix then the category postfix is ""
            catName = (name_parts.length == 1) ? "" : name_parts[1];
        }

        return catName;
    }

    /**
     * pogRecordType must be non-null. A postfix of "all" is always relevant. For record type "T"
     * the property is relevant when its postfix is "bpt" or its table is not lv10loc. For every
     * other record type it is relevant unless its postfix is "bpt". For example, table "LV10LOC"
     * with no postfix is irrelevant for "t" but relevant for "P".
     */
    public boolean isRelevantProperty(String pogRecordType)
    {
        boolean result = true;
        String categoryPostfix = getCategoryPostfix();

        if (categoryPostfix.equalsIgnoreCase("all"))
            result = true;

        else if (pogRecordType.equalsIgnoreCase("T"))
        {
            result = (categoryPostfix.equalsIgnoreCase("bpt"))
                    || (!this.getTable().equalsIgnoreCase("lv10loc"));
        }

        else if (!pogRecordType.equalsIgnoreCase("T"))
        {
            result = !categoryPostfix.equalsIgnoreCase("bpt");
        }
        return (result);
    }

    public boolean isHiddenRelevantProperty(String pogRecordType)
    {
        return pogRecordType.equalsIgnoreCase("T")
                && this.getMetaVariable().equalsIgnoreCase("@product.x_coord");
    }

    private int hiliteMode = HILITE_MODE_NA;
    /**
     * These values line up with the integers read from the CURRENCY_FORMAT preference in
     * getCurrencyFormat.
     */
    private static final int CURRENCY_FORMAT_NONE = 0;
    private static final int CURRENCY_FORMAT_THOUSANDS = 1;
    private static final int CURRENCY_FORMAT_MILLIONS = 2;
    private static final int ALLOW_ZERO_DECIMALS_NO = 0;
    private static final int ALLOW_ZERO_DECIMALS_YES = 1;
    /**
     * Kept as a string because it is passed as the default to the DEFAULT_DECIMALS preference
     * lookup and then parsed.
     */
    private static final String DEFAULT_DECIMAL_PLACES = "3";

    public int getHiliteMode()
    {
        return this.hiliteMode;
    }

    public void setHiliteMode(int mode)
    {
        this.hiliteMode = mode;
    }

    // Does this field logically represent a numerical value ?
    public boolean isNumericalField()
    {
        // The test uses m_type, not getValueType, so a calculation counts as non-numerical even
        // when its calculation type is numeric. Any type code not listed here counts as numerical.
        return (m_type != RSMConstants.STRING_TYPE && m_type != RSMConstants.BIG_STRING_TYPE && m_type != RSMConstants.DATE_TYPE && m_type != RSMConstants.CALCULATION);
    }

    // Find the first property in the list with the same database table and field as this property.
    // If none matches, return -1.
    public int findPropertyWithSameDBField(List list)
    {
        // Asks each element to compare itself with this property, so the element's own
        // sameDatabaseField decides the match. Every element must be an RSMObjectProperty.
        for (int i = 0; i < list.size(); i++)
        {
            RSMObjectProperty mo = (RSMObjectProperty) list.get(i);
            if (mo.sameDatabaseField(this))
                return (i);
        }
        return (-1);
    }

    // Determine whether 'other' property refers to the same table and field in the database that this property
    // refers to
    // If either one is not database based, return false.
    public boolean sameDatabaseField(RSMObjectProperty other)
    {
        // Variables are trimmed before comparing and tables are not; both are compared without
        // regard to case. For example, "Product"/" UPC " matches "PRODUCT"/"upc".
        String thisField = this.getVariable();
        if (thisField == null)
            return (false);
        thisField = thisField.trim();
        if (thisField.length() == 0)
            return (false);

        String otherField = other.getVariable();
        if (otherField == null)
            return (false);
        otherField = otherField.trim();
        if (otherField.length() == 0)
            return (false);

        return ((this.getTable().equalsIgnoreCase(other.getTable()) && thisField.equalsIgnoreCase(otherField)));
    }

    /**
     * Returns null when the value type and dataFormat pair matches no branch, for example a string
     * type, or a decimal with dataFormat 7, so callers must handle null. getValueType lets a
     * calculation be formatted by its calculation type.
     */
    public Format createValueFormat(RSMUserContext ctxt, boolean isCurMode, Locale locale)
    {
        Format df = null;

        switch (getValueType())
        {

        // ==============================================================================
        // Numeric values
        // ==============================================================================
        case RSMConstants.DECIMAL_TYPE:
        {
            // ********************************************
            // generic plain number
            // ********************************************
            if (dataFormat == 1)
            {
                // Minimum and maximum fraction digits are the same, so with 2 places 3.5 prints as
                // "3.50"; grouping is off.
                df = (DecimalFormat) NumberFormat.getInstance(locale);
                int decPlaces = getDecimalPlacesApplyDefault(ctxt, false);
                ((DecimalFormat) df).setMinimumFractionDigits(decPlaces);
                ((DecimalFormat) df).setMaximumFractionDigits(decPlaces);
                ((DecimalFormat) df).setGroupingUsed(false);
            }

            // ********************************************
            // generic plain number with thousand separator
            // ********************************************
            else if (dataFormat == 16)
            {
                // Same as the plain number but grouped, so in en_US 12345.5 with 2 places prints
                // as "12,345.50".
                df = (DecimalFormat) NumberFormat.getInstance(locale);
                int decPlaces = getDecimalPlacesApplyDefault(ctxt, false);
                ((DecimalFormat) df).setMinimumFractionDigits(decPlaces);
                ((DecimalFormat) df).setMaximumFractionDigits(decPlaces);
                ((DecimalFormat) df).setGroupingUsed(true);
            }

            // ********************************************
            // percentage
            // ********************************************
            else if (dataFormat == 5
                    || dataFormat == 21)
            {
                // A percent instance multiplies by 100, so 0.125 with 1 place prints as "12.5%".
                df = (DecimalFormat) NumberFormat.getPercentInstance(locale);
                int decPlaces = getDecimalPlacesApplyDefault(ctxt, false);
                ((DecimalFormat) df).setMinimumFractionDigits(decPlaces);
                ((DecimalFormat) df).setMaximumFractionDigits(decPlaces);
                ((DecimalFormat) df).setGroupingUsed(false);
            }

            // ********************************************
            // measurements - dimensions, areas, volumes, metric versus imperial measures
            // ********************************************
            else if (dataFormat == 10
                    || dataFormat == 12
                    || dataFormat == 14)
            {
                // Grouped number with fixed decimals. A unit text is appended only when the JVM
                // default locale is exactly en_US, whatever the locale argument is.
                df = (DecimalFormat) NumberFormat.getInstance(locale);
                int decPlaces = getDecimalPlacesApplyDefault(ctxt, false);
                ((DecimalFormat) df).setMinimumFractionDigits(decPlaces);
                ((DecimalFormat) df).setMaximumFractionDigits(decPlaces);
                ((DecimalFormat) df).setGroupingUsed(true);

                // Only append units for US English locale
                boolean localeUSA = Locale.getDefault().toString().equalsIgnoreCase("en_US");
                if (localeUSA)
                {
                    String u = null;
                    // Metric mode off picks inches; on, it picks centimetres, for the length, area
                    // and volume codes 10, 12 and 14.
                    if (ctxt.getMetricMode() == false)
                    {
                        switch (dataFormat)
                        {
                        case 10:
                            u = " in";
                            break;
                        case 12:
                            u = " sq in";
                            break;
                        case 14:
                            u = " cu in";
                            break;
                        }
                    }
                    else
                    {
                        switch (dataFormat)
                        {
                        case 10:
                            u = " cm";
                            break;
                        case 12:
                            u = " sq cm";
                            break;
                        case 14:
                            u = " cu cm";
                            break;
                        }
                    }
                    ((DecimalFormat) df).applyLocalizedPattern(((DecimalFormat) df).toLocalizedPattern() + u);
                }
            }

            // ********************************************
            // measurements - dimensions, areas, volumes, metric versus imperial measures
            // ********************************************
            else if (dataFormat == 11
                    || dataFormat == 13
                    || dataFormat == 15)
            {
                // Same as the branch above for codes 11, 13 and 15, with feet or metres as the
                // unit.
                df = (DecimalFormat) NumberFormat.getInstance(locale);
                int decPlaces = getDecimalPlacesApplyDefault(ctxt, false);
                ((DecimalFormat) df).setMinimumFractionDigits(decPlaces);
                ((DecimalFormat) df).setMaximumFractionDigits(decPlaces);
                ((DecimalFormat) df).setGroupingUsed(true);

                // Only append units for US English locale
                boolean localeUSA = Locale.getDefault().toString().equalsIgnoreCase("en_US");
                if (localeUSA)
                {
                    String u = null;
                    if (ctxt.getMetricMode() == false)
                    {
                        switch (dataFormat)
                        {
                        case 11:
                            u = " ft";
                            break;
                        case 13:
                            u = " sq ft";
                            break;
                        case 15:
                            u = " cu ft";
                            break;
                        }
                    }
                    else
                    {
                        switch (dataFormat)
                        {
                        case 11:
                            u = " m";
                            break;
                        case 13:
                            u = " sq m";
                            break;
                        case 15:
                            u = " cu m";
                            break;
                        }
                    }
                    ((DecimalFormat) df).applyLocalizedPattern(((DecimalFormat) df).toLocalizedPattern() + u);
                }
            }

            // ********************************************
            // currency
            // ********************************************

            else if (dataFormat == 4
                    || dataFormat == 17
                    || dataFormat == 18
                    || dataFormat == 19)
            {
                // Currency formats. Only currency mode can add a K or M suffix.
                int curFmt = getCurrencyFormat(ctxt);
                boolean localeUSA = Locale.getDefault().toString().equalsIgnoreCase("en_US");
                boolean isScaledMoneyFormat = (isCurMode && curFmt != CURRENCY_FORMAT_NONE);

                // Built for the JVM default locale; the locale argument is not used in this
                // branch.
                df = (DecimalFormat) NumberFormat.getInstance();
                // Decimal places follow the currency-mode rules in getDecimalPlacesApplyDefault
                // when isCurMode is true.
                int decPlaces = getDecimalPlacesApplyDefault(ctxt, isCurMode);
                ((DecimalFormat) df).setMinimumFractionDigits(decPlaces);
                ((DecimalFormat) df).setMaximumFractionDigits(decPlaces);
                ((DecimalFormat) df).setGroupingUsed(true);

                // Apply 'K' or 'M' suffix only for US locale
                if (localeUSA && isScaledMoneyFormat)
                {
                    // Existing suffixes are kept and the letter is placed before them. Only the
                    // text changes, not the value, so in en_US with dataFormat 17 and 1 place,
                    // 1234.5 prints as "1,234.5K".
                    String posSfx = ((DecimalFormat) df).getPositiveSuffix();
                    String negSfx = ((DecimalFormat) df).getNegativeSuffix();
                    if (curFmt == CURRENCY_FORMAT_THOUSANDS)
                    {
                        ((DecimalFormat) df).setPositiveSuffix("K" + posSfx);
                        ((DecimalFormat) df).setNegativeSuffix("K" + negSfx);
                    }
                    else if (curFmt == CURRENCY_FORMAT_MILLIONS)
                    {
                        ((DecimalFormat) df).setPositiveSuffix("M" + posSfx);
                        ((DecimalFormat) df).setNegativeSuffix("M" + negSfx);
                    }
                }
            }
            break;
        }

        // ==============================================================================
        // Whole-number values
        // ==============================================================================
        case RSMConstants.INTEGER_TYPE:
        {
            // Whole-number formats use the default locale. Maximum fraction digits of 0 round the
            // value, so 12.7 prints as "13".
            if (dataFormat == 1)
            {
                df = (DecimalFormat) NumberFormat.getInstance();
                ((DecimalFormat) df).setMaximumFractionDigits(0);
                ((DecimalFormat) df).setGroupingUsed(false);
            }
            else if (dataFormat == 16)
            {
                df = (DecimalFormat) NumberFormat.getInstance();
                ((DecimalFormat) df).setMaximumFractionDigits(0);
                ((DecimalFormat) df).setGroupingUsed(true);
            }
            else if (dataFormat == 5
                    || dataFormat == 21)
            {
                // Percent with no fraction digits, so 0.256 prints as "26%".
                df = (DecimalFormat) NumberFormat.getPercentInstance();
                ((DecimalFormat) df).setMaximumFractionDigits(0);
                ((DecimalFormat) df).setGroupingUsed(false);
            }
            break;
        }

        // ==============================================================================
        // DATETIME values
        // ==============================================================================
        case RSMConstants.DATE_TYPE:
        {
            // ********************************************
            // date
            // ********************************************
            if (dataFormat == 7)
            {
                // Month abbreviation, day and four-digit year, in the default locale.
                df = new SimpleDateFormat("MMM d, yyyy");
            }

            // ********************************************
            // date time
            // ********************************************
            else if (dataFormat == 9
                    || dataFormat == 1)
            {
                // dataFormat 9, and the default of 1, add a 12-hour time with seconds, AM/PM and a
                // time zone.
                df = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a z");
            }
            break;
        }

        default:
            break;

        } // switch
        return (df);
    }

    /**
     * Outside currency mode the decimals field is used. In currency mode, codes 17 to 19 use the
     * currency decimals and any other code uses the NUMBER_OF_DECIMALS preference, default "0". A
     * result of 0 or less becomes the DEFAULT_DECIMALS preference, default 3, unless
     * ALLOW_ZERO_DECIMALS is 1. For example, decimals -1 with no preferences set gives 3. A
     * non-numeric preference value throws NumberFormatException.
     */
    private int getDecimalPlacesApplyDefault(RSMUserContext ctxt, boolean useCurMode)
    {
        int decPlaces = 0;

        // how many places to show ?
        if (useCurMode == false)
        {
            decPlaces = getDecimals();
        }
        else
        {
            if (dataFormat == 17
                    || dataFormat == 18
                    || dataFormat == 19)
            {
                decPlaces = getCurrencyDecimals();
            }
            else
            {
                decPlaces = Integer.parseInt(ctxt.getUserPrefs().getProperty("NUMBER_OF_DECIMALS", "0"));
            }
        }

        // fall back to the default decimals when zero decimals are not allowed
        if (decPlaces <= 0)
        {
            boolean prefAllowZeroDecs = (
            Integer.parseInt(ctxt.getUserPrefs()
                    .getProperty("ALLOW_ZERO_DECIMALS", Integer.valueOf(ALLOW_ZERO_DECIMALS_NO).toString()))
                    == ALLOW_ZERO_DECIMALS_YES);
            // When zero decimals are allowed the result may stay negative; DecimalFormat then
            // treats a negative digit count as 0.
            if (prefAllowZeroDecs == false)
            {
                decPlaces = Integer.parseInt(ctxt.getUserPrefs().getProperty("DEFAULT_DECIMALS",
                        DEFAULT_DECIMAL_PLACES));
            }
        }
        return (decPlaces);
    }

    /**
     * Only dataFormat 4 reads the CURRENCY_FORMAT preference, default 0, and its value is parsed
     * as an int. Codes 17 and 18 fix thousands and millions, and 19 or any other code gives none.
     */
    public int getCurrencyFormat(RSMUserContext ctxt)
    {
        int curFmt = CURRENCY_FORMAT_NONE;
        if (dataFormat == 4)
        {
            curFmt = Integer.parseInt(ctxt.getUserPrefs()
                    .getProperty("CURRENCY_FORMAT", Integer.valueOf(CURRENCY_FORMAT_NONE).toString()));
        }
        else if (dataFormat == 17)
        {
            curFmt = CURRENCY_FORMAT_THOUSANDS;
        }
        else if (dataFormat == 18)
        {
            curFmt = CURRENCY_FORMAT_MILLIONS;
        }
        else if (dataFormat == 19)
        {
            curFmt = CURRENCY_FORMAT_NONE;
        }
        return (curFmt);
    }

    // When property is Calculation Field, use VALUE TYPE set in Calculation property
    // otherwise use the VALUE TYPE of the original property
    public int getValueType()
    {
        int valueType = getType();
        if (valueType == RSMConstants.CALCULATION)
            valueType = getCalculationType();
        return (valueType);
    }

    /**
     * Returns the PGMX core status
     * 
     * @return boolean
     */
    public boolean getPGMXCore()
    {
        return (m_pgmx_core);
    }

    /**
     * Set PGMX core status
     * 
     * @param core
     */
    public void setPGMXCore(boolean core)
    {
        this.m_pgmx_core = core;
    }

    /**
     * Get the PGMX tag for the PGMX property
     * 
     * @return String
     */
    public String getPGMXTag()
    {
        return m_pgmx_tag;
    }

    /**
     * Set the PGMX tag
     * 
     * @param tag
     */
    public void setPGMXTag(String tag)
    {
        this.m_pgmx_tag = tag;
    }

    /**
     * Although declared here, this initializer runs before any constructor body, so the
     * constructors' false assignments are not overwritten.
     */
    private boolean m_searchable = true;

    public void setSearchable(boolean value)
    {
        m_searchable = value;
    }

    public boolean getSearchable()
    {
        return m_searchable;
    }

    public String getCopyToComposite()
    {
        return m_copy_to_composite;
    }

    public void setCopyToComposite(String copy)
    {
        m_copy_to_composite = copy;
    }

    private boolean groupSeed = false;

    public boolean getGroupSeed()
    {
        return groupSeed;
    }

    public void setGroupSeed(boolean gs)
    {
        this.groupSeed = gs;
    }

    private String showForPhystype = null;

    public String getShowForPhystype()
    {
        return showForPhystype;
    }

    public void setShowForPhystype(String phystype)
    {
        this.showForPhystype = phystype;
    }

    private boolean labelFromMappings = false;

    public boolean getLabelFromMappings()
    {
        return labelFromMappings;
    }

    public void setLabelFromMappings(boolean lfm)
    {
        this.labelFromMappings = lfm;
    }

    /**
     * The table is stored and returned as the same object, not a copy.
     */
    private Hashtable values = null;

    public Hashtable getValues()
    {
        return values;
    }

    public void setValues(Hashtable ht)
    {
        this.values = ht;
    }

    public String getLabelByKey()
    {
        try
        {
            String key = getMetaVariable().substring(1).replace(' ', '_') + ".label.txt"; //$NON-NLS-1$ //$NON-NLS-2$
            String keyValue = RSMUtils.getResourceBundle(RSMTypeMapping.class, m_locale).getString(key); //$NON-NLS-1$

            return keyValue;
        }
        catch (Exception e)
        {
            return "";
        }
    }
    
    public boolean isClientSideCalculation()
    {
        // Matches the meta variable, ignoring case, against a fixed list of seven names.
        // getMetaVariable is rebuilt for each comparison.
        return getMetaVariable().equalsIgnoreCase("@product.used_cubic_meters") ||
                getMetaVariable().equalsIgnoreCase("@product.used_dsp_sqmeters") ||
                getMetaVariable().equalsIgnoreCase("@product.used_flr_sqmeters") ||
                getMetaVariable().equalsIgnoreCase("@product.used_linear_meters") ||
                getMetaVariable().equalsIgnoreCase("@product.__recommended_facings_variance") ||
                getMetaVariable().equalsIgnoreCase("@product.__recommended_min_units_variance") ||
                getMetaVariable().equalsIgnoreCase("@product.__days_of_supply");
    }
}
