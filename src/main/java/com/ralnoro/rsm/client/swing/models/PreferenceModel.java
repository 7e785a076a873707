/*
 * Presents a Properties set as a sorted, two-column table of preference name and value, built once
 * in the constructor.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class PreferenceModel extends AbstractTableModel {
    
    private Vector m_prefs = new Vector();
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    
    /**
     * Each key becomes an item that holds the key and its value, with the empty default when the
     * stored value is not a String; sorting follows the items' natural ordering.
     */
    public PreferenceModel(Properties prefs) {
        Enumeration e = prefs.keys();
        while(e.hasMoreElements()) {
            String key = e.nextElement().toString();
            String value = prefs.getProperty(key, "");
            PreferenceItem item = new PreferenceItem(key, value);
            m_prefs.add(item);
        }
        Collections.sort(m_prefs);
    }
    
    public int getColumnCount() {
        return 2;
    }
    
    public int getRowCount() {
        return m_prefs.size();
    }
    
    /**
     * Column 0 returns the item itself; every other column index returns its value.
     */
    public Object getValueAt(int row, int col) {
        PreferenceItem item = (PreferenceItem)m_prefs.get(row);
        switch (col) {
            case 0:
                return item; 
            default:
                return item.getValue();
        } // end switch
    }
    
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return bundle.getString("Preference.txt");
            default:
                return bundle.getString("Value.txt");
        } // end switch
    }
    
    public Vector getPreferences() {
        return m_prefs;
    }
}
