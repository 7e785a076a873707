/*
 * Shows the phase settings of one track as a read-only table of phase name, enabled flag, and
 * projected start and end dates. refresh stores the server and track, empties the current list,
 * takes the track's phase properties as the new rows and fires a change. Phase names are fetched
 * from the server's object manager by phase id on each cell read. Dates are formatted in the
 * default locale's medium style.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMTrack;

import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class PhaseModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private com.ralnoro.rsm.rmi.RSMServer m_server = null;
    private RSMTrack m_track = null;
    private java.util.ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    java.util.Locale l = java.util.Locale.getDefault();
    /**
     * The date format is fixed at construction, using the default locale in effect at that time.
     */
    java.text.DateFormat instance = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, l);

    private Vector m_phase_properties = new Vector();

    /**
     * Loads rows at once, so track must not be null.
     */
    public PhaseModel(RSMServer rsmServer, RSMTrack track) {
        m_server = rsmServer;
        m_track = track;
        refresh(rsmServer, track);

    }

    /**
     * Empties the vector from the previous populate in place before the track's current phase
     * properties replace it.
     */
    public void refresh(com.ralnoro.rsm.rmi.RSMServer rsmServer, RSMTrack track) {

        m_server = rsmServer;
        m_track = track;
        resetTableModel();
        if (m_phase_properties != null) {
            m_phase_properties.clear();
        }
        populateTableModel();
    }

    public void resetTableModel() {

        if (m_phase_properties != null) {
            m_phase_properties.clear();
        }
    }

    public void populateTableModel() {
        m_phase_properties = m_track.getPhaseProperties();
        fireTableDataChanged();
    }

    public int getColumnCount() {
        return 4;
    }

    public int getRowCount() {
        if (m_phase_properties != null) {
            return m_phase_properties.size();
        }
        else return 0;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return bundle.getString("Name.txt");
            case 1:
                return bundle.getString("Enabled.txt");
            case 2:
                return bundle.getString("ProjectedStartDate.txt");
            case 3:
                return bundle.getString("ProjectedEndDate.txt");
        }

        return "";
    }

    public Object getValueAt(int row, int col) {

        if (m_phase_properties == null) {
            return "";
        }

        // The row is read outside the try, so a bad row index is thrown to the caller rather than
        // shown as an empty cell.
        RSMPhaseProperties pp = (RSMPhaseProperties) m_phase_properties.get(row);

        Timestamp ts;
        try {

            switch (col) {
                case 0:
                    long phase_id = pp.getPhaseId();
                    // Makes one server call per name cell. A failure is printed, and the cell
                    // shows empty.
                    return m_server.getObjectManager().getPhase(phase_id).getName();
                case 1:
                    // Returning a Boolean here, with getColumnClass reporting Boolean, lets a
                    // JTable draw the column as a check box.
                    boolean en = pp.isEnabled();
                    if (en) return new Boolean(true);
                    else return new Boolean(false);
                case 2:
                    ts = pp.getStartDate();
                    // A missing date shows as an empty cell instead of failing.
                    if (ts != null) {
                        return instance.format(ts);
                    }
                    else return "";
                case 3:
                    ts = pp.getEndDate();
                    if (ts != null) {
                        return instance.format(ts);
                    }
                    else return "";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }


    /**
     * Empties the list in place without firing a change event.
     */
    public void clear() {
        try {
            if (m_phase_properties != null) {
                m_phase_properties.clear();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Class getColumnClass(int col) {
        // Takes the class from row 0's value. getValueAt reads the row before its try block, so
        // with no rows the class matching what getValueAt returns for the column is used.
        if (getRowCount() == 0) {
            return col == 1 ? Boolean.class : String.class;
        }
        return getValueAt(0, col).getClass();
    }


}
