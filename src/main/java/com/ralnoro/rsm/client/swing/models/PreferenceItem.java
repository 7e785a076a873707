package com.ralnoro.rsm.client.swing.models;

/**
 * One user preference, a key and its value. Items sort by key. Setting the value marks the item
 * dirty, so only changed preferences are written back. The key is the string form.
 */
public class PreferenceItem implements Comparable {
    
    private String m_key;
    private String m_value;
    private boolean m_dirty = false;
    
    public PreferenceItem(String key, String value) {
        m_key = key;
        m_value = value;
    }
    
    public String getKey() {
        return m_key;
    }
    
    public String getValue() {
        return m_value;
    }
    
    public void setValue(String value) {
        m_value = value;
        m_dirty = true;
    }
    
    public boolean isDirty() {
        return m_dirty;
    }
    
    public int compareTo(Object o) {
        return m_key.compareTo(((PreferenceItem)o).getKey());
    }
    
    public String toString() {
        return m_key;
    }
}
