/*
 * Shows a vector of RSMPhase objects as a read-only table of names, with an optional id column
 * chosen at construction. refresh swaps in a new vector and fires a change. getObjectAtRow returns
 * the phase behind a row.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMPhase;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class PhaseTypeModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * Column indices. ID is only reached when m_showId is true.
     */
    public static final int NAME = 0;
    public static final int ID = 1;

    private Vector m_phaseTypes = new Vector();
    private java.util.ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    private boolean m_showId = false;

    public PhaseTypeModel(Vector phaseTypes) {
        m_phaseTypes = phaseTypes;
    }

    public PhaseTypeModel(Vector phaseTypes, boolean showId) {
        m_phaseTypes = phaseTypes;
        m_showId = showId;
    }

    public void refresh(Vector phaseTypes) {
        m_phaseTypes = phaseTypes;
        fireTableDataChanged();
    }

    public int getColumnCount() {
        if (m_showId) {
            return 2;
        }
        else {
            return 1;
        }
    }

    public int getRowCount() {
        return m_phaseTypes.size();
    }

    public RSMPhase getObjectAtRow(int i) {

        if (m_phaseTypes != null) {
            return (RSMPhase) m_phaseTypes.get(i);
        }

        return null;
    }

    public String getColumnName(int col) {
        switch (col) {
            case NAME:
                return bundle.getString("Name.txt");
            case ID:
                return bundle.getString("Id.txt");
        }

        return "";
    }

    /**
     * Both columns yield String, because the id is turned into text. With no rows, getValueAt
     * catches the failed read and returns an empty string, so the class is String even for an
     * empty table.
     */
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    public Object getValueAt(int row, int col) {

        try {

            RSMPhase pt = (RSMPhase) m_phaseTypes.get(row);

            switch (col) {
                case NAME:
                    return pt.getName();
                case ID:
                    // The id is returned as text, so 42 becomes "42" and the column class stays
                    // String.
                    return pt.getId() + "";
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

    public Vector getPhaseTypes() {
        return m_phaseTypes;
    }
}
