package com.ralnoro.rsm.rmi;

import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * model an individual type map entry, within a type descriptor map object, which consist of a name (friendly string),
 * table name (associated table in the RSM schema), the operations enable flags, the properties defined for each field
 * in the table, and the parent type code if relavent.
 */
public class RSMTypeMapping implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;

    /**
     * Parent and child codes start at -1 and enabled starts true; these are set afterwards through
     * the setters.
     */
    public RSMTypeMapping(RSMTypeMap map, int type_code, String type_name, String display_name, String table,
            String master_table) {
        m_display_name = display_name;
        m_type_code = type_code;
        m_type_name = type_name;
        m_table = table;
        m_master_table = master_table;
        m_map = map;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }

    @Override
    public String toString() {
        // The type code as a decimal string; compareTo sorts on this.
        return Integer.toString(m_type_code);
    }

    public int getTypeCode() {
        return m_type_code;
    }

    public String getTypeName() {
        return m_type_name;
    }

    public String getDisplayName() {
        // A blank or whitespace-only stored name means the label comes from the resource bundle
        // for the current locale.
        if (m_display_name.trim().length() == 0)
            return getDisplayNameByKey();
        else
            return m_display_name;
    }

    public String getDisplayNameByKey() {
        try {
            // The key is the type name with spaces turned into underscores, e.g. type name "item
            // group" gives "item_group.label.txt".
            String key = m_type_name.replace(' ', '_') + ".label.txt"; //$NON-NLS-1$
            String keyValue = RSMUtils.getResourceBundle(RSMTypeMapping.class, m_locale).getString(key);
            return keyValue;
        } catch (Exception e) {
            // A missing bundle or key yields an empty label instead of an exception.
            return "";
        }
    }

    public void setDisplayName(String name) {
        // A name equal to the bundle label is stored as blank, so the label keeps following locale
        // changes instead of being fixed in one language.
        if (name.equals(getDisplayNameByKey())) {
            m_display_name = ""; //$NON-NLS-1$
        } else {
            m_display_name = name;
        }
    }

    public String getTable() {
        return m_table;
    }

    public String getMasterTable() {
        return m_master_table;
    }

    public int getParentType() {
        return m_parent_type_code;
    }

    public void setParentType(int type) {
        m_parent_type_code = type;
    }

    public int getChildType() {
        return m_child_type_code;
    }

    public void setChildType(int child) {
        m_child_type_code = child;
    }

    public ArrayList getProperties() {
        return m_props;
    }

    public Vector getProperties(RSMUserContext ctxt) {
        // Only properties whose read authority is at or below the user's auth level are returned.
        // The locale is set on the shared property objects themselves.
        Vector v = new Vector();
        for (int i = 0; i < m_props.size(); i++) {
            RSMObjectProperty p = (RSMObjectProperty) m_props.get(i);
            p.setLocale(m_locale);
            if (p.getReadAuth() <= ctxt.getAuthLevel()) {
                v.add(p);
            }
        }

        return v;
    }

    public HashMap getPropertiesHash() {
        return m_prop_map;
    }

    public void setProperties(Vector properties) {
        // A null vector is ignored. Properties are appended to those already held. A repeated
        // logical name (case-insensitive) appears twice in the list, but the hash keeps only the
        // last one.
        if (properties != null) {
            for (int i = 0; i < properties.size(); i++) {
                RSMObjectProperty p = (RSMObjectProperty) properties.get(i);
                p.setLocale(m_locale);
                m_props.add(properties.get(i));
                m_prop_map.put(p.getLogicalName().toLowerCase(), p);
            }
        }
    }

    /*
     * use to get RSMObjectProperty by the logicalName. This property is valid for merch type fields. If used to look up
     * meta variables such as @auto_result.score_id, all works in non-reference attributes such as @auto_result.normal ,
     * if a reference you call to get a type. Can try to call getBinding(@auto_result) but this will not return a valude
     * since this just named a reference list. You can not call getTypeMapping(@auto_result) because this type map does
     * not exist
     */
    public RSMObjectProperty getProperty(String property) {
        try {
            // Direct lookup is case-insensitive because keys are stored lower-cased.
            if (m_prop_map.get(property.toLowerCase()) != null) {
                return (RSMObjectProperty) m_prop_map.get(property.toLowerCase());
            } else {
                // Only names containing '@' are treated as references into another type.
                if (property.indexOf("@") == -1) { // $NON-NLS-1$
                    return null;
                } else {
                    // Form "@type.field": "@auto_result.score_id" gives type name "auto_result"
                    // and field "score_id". Parts after the second are ignored.
                    String[] parts = property.split("\\."); // $NON-NLS-1$
                    if (parts == null || parts.length < 2) {
                        return null;
                    } else {
                        int type = RSMUtils.mapType(parts[0].substring(1));
                        // The field is resolved in the other type's mapping through the owning
                        // map, then given this mapping's locale.
                        RSMObjectProperty p = m_map.getTypeMapping(type).getProperty(parts[1]);
                        if (p != null) {
                            p.setLocale(m_locale);
                        }
                        return p;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during resolution is logged and reported as no property.
            e.printStackTrace();
            return null;
        }
    }

    private SimpleDateFormat m_sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); // $NON-NLS-1$

    /**
     * Returns the display text for one field value. A null value instead computes the field's
     * default format: the pattern and formatted default are stored on the property and the pattern
     * is returned. A blank value gives "". An unknown property or any exception gives the value
     * back unchanged. localizeCurrency is not read here (every caller passes false).
     */
    public String formatValue(RSMUserContext ctxt, Locale lcl, String property, String value, boolean localizeCurrency) {

        try {
            RSMObjectProperty p = getProperty(property);
            boolean reloadEnums = false;
            if (p == null) {
                return value;
            }

            // When an internal connection exists, these auto_result fields always reread their
            // lookup table from the database instead of using the cache.
            if (p.getMetaVariable().equalsIgnoreCase("@auto_result.profile_id")
                    || p.getMetaVariable().equalsIgnoreCase("@auto_result.score_id")
                    || p.getMetaVariable().equalsIgnoreCase("@auto_result.bpt_id")) {
                reloadEnums = true;
            }
            /*
             * First check to see if this field is associated with a lookup table. If so, return either value or lookup
             * depending on availability
             */

            if (value == null) {
                // Clears state left on the shared property by an earlier call before the defaults
                // are recomputed.
                p.setValueFormat(null);
                p.setFormattedDefault(null);
            }

            if (value != null && value.trim().length() == 0) {
                return ""; // $NON-NLS-1$
            }

            if (p.getLookupTable() != null) {
                if (value == null)
                    return ""; // $NON-NLS-1$

                // The cache key is the lower-cased table and field joined by '_', e.g. table
                // "Store" and field "Code" give "store_code".
                String hk = p.getLookupTable().toLowerCase() + "_" + p.getLookupField().toLowerCase(); // $NON-NLS-1$
                Hashtable ht = (Hashtable) m_lkup_ht.get(hk);

                /*
                 * reload the lookup table for the auto result enumerations
                 */
                if (ServerCore.getInternalConnection() != null && reloadEnums) {
                    ht = JDBCManagerUtils.getLookupTable(p, true);
                }

                if (ht != null) {

                    // Keys are tried lower-cased, as given, then upper-cased. With no match, the
                    // value falls through to type formatting.
                    String lvalue = null;

                    /*
                     * get value from the look-up hash table
                     */
                    Object v = ht.get(value.toLowerCase());
                    if (v == null)
                        v = ht.get(value);
                    if (v == null)
                        v = ht.get(value.toUpperCase());
                    if (v != null)
                        lvalue = v.toString();

                    if (lvalue != null)
                        return lvalue;
                }
            }

            String s = null;

            int valueType = p.getValueType();

            // Value types 1 and 5 are returned as is, with no format applied.
            switch (valueType) {
            case RSMConstants.STRING_TYPE:
            case RSMConstants.BIG_STRING_TYPE:
                if (value == null)
                    return ""; // $NON-NLS-1$
                return value;
            }

            Format df = null;
            // useMapFormat is always 1 here, so the map's currency mode and the property's format
            // are always used.
            int useMapFormat = 1;

            /*
             * Check if we are in currency mode
             */
            boolean isCurMode = false;
            if (useMapFormat == 1) {
                isCurMode = m_map.isCurrencyMode();
                df = p.createValueFormat(ctxt, isCurMode, lcl);
            }

            /*
             * default value formatting
             */
            String valFmt = null;

            if (df != null) {
                String valFmt1 = null;

                String defVal = p.getMapDefault();
                if (useMapFormat == 1) {
                    if (df instanceof DecimalFormat)
                        valFmt1 = ((DecimalFormat) df).toLocalizedPattern();
                    else if (df instanceof SimpleDateFormat)
                        valFmt1 = ((SimpleDateFormat) df).toLocalizedPattern();
                    valFmt = valFmt1;
                }
                int dataFormat = p.getDataFormat();

                // With no value, the pattern is recorded on the property for date types or for any
                // data format other than 1. For data format 1 on other types, no formatted default
                // is produced.
                if (value == null) {

                    if (valueType == RSMConstants.DATE_TYPE || dataFormat != 1)
                        p.setValueFormat(valFmt);
                    else
                        defVal = null;
                }

                // k scales the stored number before formatting, e.g. data format 5 turns a stored
                // 250 into 2.5.
                double k = 1.0;

                switch (valueType) {

                case RSMConstants.DECIMAL_TYPE:

                    if (dataFormat == 1 || dataFormat == 16 || dataFormat == 21) {
                        k = 1.0;

                    } else if (dataFormat == 5) {
                        k = 0.01;

                    } else if (dataFormat == 10 || dataFormat == 11 || dataFormat == 12 || dataFormat == 13
                            || dataFormat == 14 || dataFormat == 15) {

                        // Data formats 10 to 15 use one factor set when the user is not in metric
                        // mode and another when they are. Codes 11, 13 and 15 stay unscaled in
                        // metric mode.
                        if (!ctxt.getMetricMode()) {
                            switch (dataFormat) {
                            case 10:
                                k = 39.370079;
                                break;
                            case 11:
                                k = 3.2808399;
                                break;
                            case 12:
                                k = 1550.0031;
                                break;
                            case 13:
                                k = 10.76391;
                                break;
                            case 14:
                                k = 61023.744;
                                break;
                            case 15:
                                k = 35.314667;
                                break;
                            }
                        } else {
                            switch (dataFormat) {
                            case 10:
                                k = 100.0;
                                break;
                            case 11:
                            case 13:
                            case 15:
                                k = 1.0;
                                break;
                            case 12:
                                k = 10000.0;
                                break;
                            case 14:
                                k = 1000000.0D;
                                break;
                            }
                        }
                    } else if (dataFormat == 4 || dataFormat == 17 || dataFormat == 18 || dataFormat == 19) {
                        k = 1.0;

                        // scale currency amounts shown in thousands or millions
                        if (isCurMode) {
                            int curFmt = p.getCurrencyFormat(ctxt);
                            if (curFmt == 1) {
                                k = 0.001D;
                            } else if (curFmt == 2) {
                                k = 0.000001D;
                            }
                        }
                    }

                    // data source is standard
                    if (value != null) {
                        // A non-numeric value throws here, and the outer handler returns the value
                        // unformatted.
                        double d = Double.parseDouble(value);
                        return ((DecimalFormat) df).format(d * k);
                    }

                    if (defVal != null) {
                        double dblDef = Double.parseDouble(defVal);
                        p.setFormattedDefault(((DecimalFormat) df).format(dblDef * k));

                    }

                    // With no value, the result is the pattern string, not a formatted number.
                    return valFmt;

                case RSMConstants.INTEGER_TYPE:
                    int intDef = 0;
                    if (value == null && defVal != null) {
                        intDef = Integer.parseInt(defVal);
                        // When defVal is set, this unscaled default is replaced below by the
                        // scaled one, so only the second write is kept.
                        p.setFormattedDefault(((DecimalFormat) df).format(intDef));
                    }
                    // Integer fields apply only the data format 5 factor; unit and currency
                    // factors are not used here.
                    if (dataFormat == 1 || dataFormat == 16) {
                        k = 1.0;

                    } else if (dataFormat == 5) {
                        k = 0.01;
                    }

                    // data source is standard
                    if (value != null) {
                        // Integer.parseInt rejects decimals such as "2.5", and the outer handler
                        // then returns the raw value.
                        double d = Integer.parseInt(value);
                        return ((DecimalFormat) df).format(d * k);
                    }

                    if (defVal != null) {
                        p.setFormattedDefault(((DecimalFormat) df).format(intDef * k));
                    }

                    return valFmt;

                case RSMConstants.DATE_TYPE:
                    if (value != null) {
                        // Turning 'T' into a space gives the "yyyy-mm-dd hh:mm:ss" form that
                        // Timestamp.valueOf reads. If both parses fail, the outer handler returns
                        // this reassigned value.
                        value = value.replace('T', ' ');
                        Date dt = null;

                        try {
                            // try SAS format first (String format from
                            // proc factory transfers as XML)
                            dt = m_sf.parse(value);
                            s = ((SimpleDateFormat) df).format(dt);
                            return s;
                        } catch (Exception e) {
                            // try database version format
                            dt = Timestamp.valueOf(value);
                            return ((SimpleDateFormat) df).format(dt);
                        }
                    } else {
                        if (defVal != null) {
                            String fmtDef = defVal;

                            // The literal default "sysdate" is shown as is rather than parsed.
                            if (!defVal.equalsIgnoreCase("sysdate")) { // $NON-NLS-1$
                                Date dt = m_sf.parse(defVal);
                                fmtDef = ((SimpleDateFormat) df).format(dt);
                            }

                            p.setFormattedDefault(fmtDef);
                        }
                        return valFmt;
                    }

                }
            } else {
                return value;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached for value types that have a format but no case above; these come back
        // unformatted.
        return value;
    }

    private Hashtable m_lkup_ht = new Hashtable();

    /**
     * Requests every lookup table used by a property without forcing a reload, then takes the
     * shared lookup hash as this mapping's cache.
     */
    public void initLookupBindings() {
        for (int i = 0; i < m_props.size(); i++) {
            RSMObjectProperty p = (RSMObjectProperty) m_props.get(i);

            if (p.getLookupTable() != null) {
                JDBCManagerUtils.getLookupTable(p, false);

            }
        }

        m_lkup_ht = JDBCManagerUtils.getLookupHash();
    }

    /**
     * Compares the type code strings to allow sorting of type mappings
     */
    @Override
    public int compareTo(Object other) {
        // Ordering is by the decimal string of the type code, so 10 sorts before 9.
        return toString().compareTo(other.toString());
    }

    /*
     * use to specify if units are small ones such as centimeters and punds the default is larger units such as meters
     * and kilograms
     */
    private boolean m_small_units = false;

    public boolean useSmallUnits() {
        return m_small_units;
    }

    /**
     * The locale is pushed to every property so their formatting follows it.
     */
    public void setLocale(Locale lcl) {
        m_locale = lcl;
        for (int i = 0; i < m_props.size(); i++) {
            RSMObjectProperty p = (RSMObjectProperty) m_props.get(i);
            p.setLocale(lcl);
        }
    }

    public void setUseSmallUnits(boolean small_units) {
        m_small_units = small_units;
    }

    /**
     * type code to reference this type
     */
    private int m_type_code = -1;

    /**
     * the type name
     */
    private String m_type_name = ""; //$NON-NLS-1$

    /**
     * type code of parent in case of a child type (-1 if no parent association)
     */
    private int m_parent_type_code = -1;

    /**
     * type code of child in case of a parent type (-1 if no child association)
     */
    private int m_child_type_code = -1;

    /**
     * the table in RSM associated with this type
     */
    private String m_table = ""; //$NON-NLS-1$

    /**
     * the master table in RSM associated with this type
     */
    private String m_master_table = ""; //$NON-NLS-1$

    /**
     * the friendly name for this type (if blank, looked up from the resource bundle by type name)
     */
    private String m_display_name = ""; //$NON-NLS-1$

    /**
     * the properties defined for this type
     */
    private ArrayList m_props = new ArrayList();

    /**
     * enabled for all operations on this type
     */
    private boolean m_enabled = true;

    /**
     * key = lower-cased logical name, value = property
     */
    private HashMap m_prop_map = new HashMap();

    /**
     * needs to reference back to parent for context
     */
    private RSMTypeMap m_map = null;

    private Locale m_locale = Locale.getDefault();

}
