/*
 * Shows a vector of version group objects in one read-only column, with each cell holding the
 * object itself. refresh replaces the vector and fires a change. clear, getObjects and getObjectAt
 * all work on that same vector.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class POGVersionGroupModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private Vector m_objects = new Vector();
    private java.util.ResourceBundle bundle = ClientUtils.getClientResourceBundle();

    public POGVersionGroupModel() {
    }

    public POGVersionGroupModel(Vector newObjects) {
        refresh(newObjects);
    }

    public void refresh(Vector newObjects) {
        m_objects = newObjects;
        fireTableDataChanged();
    }

    /**
     * No column class is overridden, so a JTable draws the returned object through its toString.
     */
    public Object getValueAt(int row, int col) {

        if (m_objects == null) {
            return "";
        }

        try {
            Object o = m_objects.get(row);
            switch (col) {
                case 0:
                    return o;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public int getColumnCount() {
        return 1;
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
                return bundle.getString("VersionGroup.txt");
        }
        return "";
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Empties the vector in place and fires no change event. It is the same vector that was given
     * to refresh.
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

    public Object getObjectAt(int row) {

        if (m_objects != null) {
            return m_objects.get(row);
        }

        return null;
    }

    public void onDeleteObject(Object o) {
    }

    public void onUpdateObject(Object o) {
    }
}
