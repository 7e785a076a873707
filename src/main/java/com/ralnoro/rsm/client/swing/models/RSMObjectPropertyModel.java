/*
 * Shows object property definitions in a read-only table of variable name, label and type name.
 * Each label is prefixed with the display name of the property's mapped type, taken from a type
 * map fetched from the server once in the constructor. Rows come from a Vector that the model
 * keeps by reference and that refresh replaces.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class RSMObjectPropertyModel extends AbstractTableModel {
    
    private static final long serialVersionUID = 1L;
    private Vector m_rsmObjectProps = new Vector();
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    private RSMTypeMap m_map = null;
    
    /**
     * If fetching the type map fails, the error is discarded and the map stays null; formatLabel
     * then throws, and getValueAt shows empty label cells.
     */
    public RSMObjectPropertyModel(RSMServer rsmServer, Vector rsmObjectProps) {
        m_rsmObjectProps = rsmObjectProps;
        try{
          m_map = rsmServer.getObjectManager().getTypeMap();
        }
        catch(Exception e) { } 
    }
    
    public void refresh(Vector rsmObjectProps) {
        m_rsmObjectProps = rsmObjectProps;
        fireTableDataChanged();
    }
    
    public int getColumnCount() {
        return 3;
    }
    
    public int getRowCount() {
        return m_rsmObjectProps.size();
    }
    
    public RSMObjectProperty getObjectAtRow(int i) {
        if(m_rsmObjectProps!=null)
            return (RSMObjectProperty)m_rsmObjectProps.get(i);
        else
            return null;
    }
    
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return bundle.getString("Variable.txt");
            case 1:
                return bundle.getString("Label.txt");
            case 2:
                return bundle.getString("Type.txt");
            default:
                return "";
        } // end switch
    }
    
    /**
     * Any failure, such as a bad row index, a non-property row or a missing type map, gives an
     * empty cell.
     */
    public Object getValueAt(int row, int col) {
        try {
            RSMObjectProperty objProp = (RSMObjectProperty)m_rsmObjectProps.get(row);
            switch (col) {
                case 0: 
                    return objProp.getMetaVariable();
                case 1: 
                    return formatLabel(objProp); 
                case 2:
                    // Both string type codes map to the same String label, and any type code not
                    // listed is shown as a calculation.
                    switch(objProp.getType()) {
                        case RSMConstants.STRING_TYPE: return bundle.getString("String.txt");
                        case RSMConstants.DECIMAL_TYPE: return bundle.getString("Decimal.txt");
                        case RSMConstants.INTEGER_TYPE: return bundle.getString("Integer.txt");
                        case RSMConstants.DATE_TYPE: return bundle.getString("Date.txt");
                        case RSMConstants.BIG_STRING_TYPE: return bundle.getString("String.txt");
                        default: return bundle.getString("Calculation.txt");
                    }
                default:
                    return "";
            } // end switch
        } catch(Exception e) { /** ok if null **/ }
        return "";
    }
    
    public boolean isCellEditable(int row, int col) {
        return false;
    }
    
    public Vector getPropertyObjects() {
        return m_rsmObjectProps;
    }

    /**
     * Puts the mapped type's display name in front of the label unless the label already starts
     * with it, ignoring case. For example, with display name "Product", the label "Width" becomes
     * "Product Width", while "product width" stays unchanged. A null label throws.
     */
    private String formatLabel( RSMObjectProperty rsmObjProp )
    {
        String label = rsmObjProp.getLabel();
        String mappedTypeName = m_map.getTypeMapping(RSMUtils.mapType(rsmObjProp.getPType())).getDisplayName();
        if(!label.toLowerCase().startsWith(mappedTypeName.toLowerCase()))
        {
            label = m_map.getTypeMapping(RSMUtils.mapType(rsmObjProp.getPType())).getDisplayName() + " " + rsmObjProp.getLabel();
        }
        return label;
    }
}
