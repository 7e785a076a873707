/*
 * Lists the store and section assignments of one planogram as a read-only table of store id,
 * section id, section name and planned set date. Rows are RSMAssignment objects, and each cell
 * read resolves the assignment's store and section monikers through the object manager taken from
 * the server. The onNewObject, onUpdateObject and onDeleteObject handlers keep the vector in step
 * with object events, matching entries by moniker regardless of case, and fire a change after each
 * edit.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class POGAssignmentModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private com.ralnoro.rsm.rmi.RSMServer m_server = null;
    private Vector m_assignments = new Vector();
    private RSMPlanogram m_pog = null;
    private java.util.ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    private java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy");
    private RSMObjectManager m_rom = null;

    /**
     * Throws if the server cannot supply its object manager. The assignment vector is kept as
     * given, so later edits change the caller's vector.
     */
    public POGAssignmentModel(RSMServer rsmServer, RSMPlanogram pog, Vector assignments) throws Exception {
        m_server = rsmServer;
        m_rom = m_server.getObjectManager();
        m_assignments = assignments;
        m_pog = pog;
    }

    /**
     * Replaces the server, planogram and rows together. m_rom is taken again so that lookups go to
     * the new server.
     */
    public void refresh(com.ralnoro.rsm.rmi.RSMServer rsmServer, RSMPlanogram pog, Vector assignments) throws Exception {
        m_server = rsmServer;
        m_rom = m_server.getObjectManager();
        m_assignments = assignments;
        m_pog = pog;
        fireTableDataChanged();
    }

    public int getColumnCount() {
        return 4;
    }

    public int getRowCount() {
        return m_assignments.size();
    }

    public RSMAssignment getAssignment(int i) {
        if (m_assignments != null) {
            return (RSMAssignment) m_assignments.get(i);
        }

        return null;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return bundle.getString("StoreId.txt");
            case 1:
                return bundle.getString("SectionId.txt");
            case 2:
                return bundle.getString("SectionName.txt");
            case 3:
                return bundle.getString("PlannedSetDate.txt");
        }

        return "";
    }

    public Object getValueAt(int row, int col) {

        try {

            // Each call looks the section up by moniker, and column 0 also looks the store up, so
            // every cell render costs at least one object manager call.
            Object assignmentObj = m_assignments.get(row);
            if (!(assignmentObj instanceof RSMAssignment)) return "";
            RSMAssignment assignment = (RSMAssignment) assignmentObj;

            String storeMoniker = assignment.getStoreMoniker();
            String sectionMoniker = assignment.getSectionMoniker();

            Object section = m_rom.getObject(sectionMoniker);

            switch (col) {
                case 0:
                    String storeID = "";
                    Object o;
                    o = m_rom.getObject(storeMoniker);
                    if (o != null) {
                        storeID = ((RSMStore) o).getId();
                    }
                    return storeID;
                case 1:
                    String sectionID = "";
                    if (section != null) {
                        sectionID = ((RSMSection) section).getId();
                    }
                    return sectionID;
                case 2:
                    String sectionName = "";
                    if (section != null) {
                        sectionName = ((RSMSection) section).getDescription();
                    }
                    return sectionName;
                case 3:
                    // The planned start date is shown as MM/dd/yyyy.
                    Timestamp asts = assignment.getPlannedStartDate();
                    return dateFormat.format(asts);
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

    public Vector getAssignments() {
        return m_assignments;
    }

    /**
     * Scans from the end and removes only the last entry whose moniker equals o's, ignoring case.
     * Every entry must be an RSMObject, or the cast fails.
     */
    public void onDeleteObject(RSMObject o) {
        for (int i = m_assignments.size() - 1; i >= 0; i--) {
            RSMObject lo = (RSMObject) m_assignments.get(i);
            if (lo.getMoniker().equalsIgnoreCase(o.getMoniker())) {
                m_assignments.remove(i);
                fireTableDataChanged();
                return;
            }
        }
    }

    public void onUpdateObject(RSMObject o) {
        for (int i = m_assignments.size() - 1; i >= 0; i--) {
            RSMObject lo = (RSMObject) m_assignments.get(i);
            if (lo.getMoniker().equalsIgnoreCase(o.getMoniker())) {
                // o is put at index i, ahead of the old entry. Vector.remove(Object) then drops
                // the first element equal to lo.
                m_assignments.add(i, o);
                m_assignments.remove(lo);
                fireTableDataChanged();
                return;
            }
        }
    }

    public void onNewObject(RSMObject o) {

        // Only assignments for this model's planogram are appended, and the new row goes at the
        // end. m_pog must be set before this is called.
        if (o.getType() == RSMConstants.ASSIGNMENT) {
            RSMAssignment ass = (RSMAssignment) o;
            String pog = ass.getPlanogramMoniker();
            if (pog.equalsIgnoreCase(m_pog.getMoniker())) {
                m_assignments.add(o);
                fireTableDataChanged();
            }
        }
    }

}
