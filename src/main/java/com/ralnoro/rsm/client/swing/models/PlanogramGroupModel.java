/*
 * Shows a vector of RSM objects as a read-only table of the object itself, its description,
 * moniker and type name. refresh replaces the vector and fires a change. onUpdateObject and
 * onDeleteObject edit the vector in place when an object's moniker matches ignoring case, and fire
 * a change after each edit.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class PlanogramGroupModel extends AbstractTableModel implements RSMObjectModelModel {

    private static final long serialVersionUID = 1L;

    private Vector m_objects = new Vector();
    private java.util.ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    private static java.text.DateFormat instance = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.LONG);

    public PlanogramGroupModel() {
    }

    public PlanogramGroupModel(Vector newObjects) {
        refresh(newObjects);
    }

    public void refresh(Vector newObjects) {
        m_objects = newObjects;
        fireTableDataChanged();
    }

    public Object getValueAt(int row, int col) {

        if (m_objects == null) {
            return "";
        }

        try {
            Object rsmObjectObj = m_objects.get(row);
            // Entries that are not RSMObject give an empty cell in every column.
            if (!(rsmObjectObj instanceof RSMObject)) {
                return "";
            }

            RSMObject rsmObject = (RSMObject) rsmObjectObj;

            switch (col) {
                case 0:
                    // The object itself is returned, so its toString supplies the name the table
                    // shows, and callers can read the object back from the cell.
                    return rsmObject;

                case 1:
                    return rsmObject.getDescription();

                case 2:
                    return rsmObject.getMoniker();

                case 3:
                    // The type name is worked out from the object by ClientUtils.
                    return ClientUtils.getObjectTypeName(rsmObject);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public int getColumnCount() {
        return 4;
    }

    public int getRowCount() {

        if (m_objects != null) {
            return m_objects.size();
        }
        else {
            return 0;
        }
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return bundle.getString("Name.txt");
            case 1:
                return bundle.getString("Description.txt");
            case 2:
                return bundle.getString("Moniker.txt");
            case 3:
                return bundle.getString("Type.txt");
        }

        return "";
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }


    /**
     * Empties the vector in place without a change event. It is the same vector that was given to
     * refresh.
     */
    public void clear() {
        try {
            if (m_objects != null) m_objects.clear();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Vector getObjects() {
        return m_objects;
    }

    public RSMObject getRSMObjectAt(int row) {

        if (m_objects != null) {
            return (RSMObject) m_objects.get(row);
        }

        return null;
    }

    /**
     * Scans from the end and removes only the last matching entry. Every entry must be an
     * RSMObject for the cast to succeed.
     */
    public void onDeleteObject(RSMObject o) {
        for (int i = m_objects.size() - 1; i >= 0; i--) {
            RSMObject lo = (RSMObject) m_objects.get(i);
            if (lo.getMoniker().equalsIgnoreCase(o.getMoniker())) {
                m_objects.remove(i);
                fireTableDataChanged();
                return;
            }
        }
    }

    /**
     * Puts o at the matched index, ahead of the old entry, then drops the first element equal to
     * the old one. If nothing matches, the vector and table are left untouched.
     */
    public void onUpdateObject(RSMObject o) {
        for (int i = m_objects.size() - 1; i >= 0; i--) {
            RSMObject lo = (RSMObject) m_objects.get(i);
            if (lo.getMoniker().equalsIgnoreCase(o.getMoniker())) {
                m_objects.add(i, o);
                m_objects.remove(lo);
                fireTableDataChanged();
                return;
            }
        }
    }
}
