/*
 * Shows a list of ObjectProperty entries as a read-only property and value table. The constructor
 * looks up an RSMTypeMapping for the object type from the server, and getValueAt uses it to format
 * values when it is present. refresh swaps in a new property vector. getObjectAtRow and
 * getObjectByProperty let callers reach the entries behind the rows.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.ObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;

import java.util.Locale;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class NameValueModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private com.ralnoro.rsm.rmi.RSMServer m_server = null;
    private Vector m_rsmObjectProps = new Vector();
    private java.util.ResourceBundle bundle = ClientUtils.getClientResourceBundle();

    RSMTypeMapping m_mapping = null;

    /**
     * A type of -1 skips the lookup, and a failed lookup is printed. In both cases m_mapping stays
     * null, and values show as the raw value plus the unit string.
     */
    public NameValueModel(int type, RSMServer rsmServer, Vector rsmObjectProps) {
        m_server = rsmServer;
        m_rsmObjectProps = rsmObjectProps;
        try {
            if (type != -1) {
                m_mapping = rsmServer.getObjectManager().getTypeMap().getTypeMapping(type);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh(Vector rsmObjectProps) {
        m_rsmObjectProps = rsmObjectProps;
        fireTableDataChanged();
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return m_rsmObjectProps.size();
    }

    public ObjectProperty getObjectAtRow(int i) {

        if (m_rsmObjectProps != null) {
            return (ObjectProperty) m_rsmObjectProps.get(i);
        }

        return null;
    }

    /**
     * Linear scan that returns the first entry whose name matches ignoring case. Entries that are
     * not ObjectProperty are skipped, and no match gives null.
     */
    public ObjectProperty getObjectByProperty(String property) {

        Object o;
        ObjectProperty po;

        for (int i = 0; i < m_rsmObjectProps.size(); i++) {
            o = m_rsmObjectProps.get(i);

            if (o instanceof ObjectProperty) {
                po = (ObjectProperty) o;

                if (po.getName().equalsIgnoreCase(property)) {
                    return po;
                }
            }
        }

        return null;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return bundle.getString("Property.txt");
            case 1:
                return bundle.getString("Value.txt");
        }

        return "";
    }

    /**
     * Column -1 is not a visible column, but it lets callers read a row's property name. Column 0
     * shows the label instead.
     */
    public Object getValueAt(int row, int col) {

        try {
            ObjectProperty objProp;
            objProp = (ObjectProperty) m_rsmObjectProps.get(row);

            switch (col) {
                case -1:
                    return objProp.getName();

                case 0:
                    return objProp.getLabel();

                case 1:
                    // A property that points to another RSM object shows its value followed by
                    // that object's toString in parentheses. Otherwise the type mapping formats
                    // the value for the user context and the default locale.
                    if (objProp.getRsmObject() == null) {
                        if (m_mapping != null) {
                            return m_mapping.formatValue(m_server.getUserContext(), Locale.getDefault(), objProp.getName(), objProp.getValue(), false);
                        }
                        return objProp.getValue() + " " + objProp.getUnitString();
                    }
                    else {
                        return objProp.getValue() + "    (" + objProp.getRsmObject().toString() + ")";
                    }
            }
        }
        catch (Exception e) {
            return "";
        }
        return "";
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public Vector getPropertyObjects() {
        return m_rsmObjectProps;
    }

}
