/*
 * Backs a read-only Swing table of server objects, with one row per element of a Vector the caller
 * supplies. The columns are the object, version, name, modified time, moniker, team and,
 * optionally, type. Rows arrive through refresh or the Vector constructor, and the model keeps
 * that Vector by reference rather than copying it. The team column resolves team ids through the
 * server and caches the names. onDeleteObject and onUpdateObject find rows by case-insensitive
 * moniker and fire a full data-changed event after editing the list.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMTeam;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;


public class PlanogramModel extends AbstractTableModel implements RSMObjectModelModel {
    
    private static final long serialVersionUID = 1L;
    private Vector m_objects = new Vector();
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    private static DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
    //note, if additional columns are added or subtracted (in getColumnName) then getValueAt must be updated.
    private boolean includeType = true;  
    /**
     * Team names keyed by the team_id string, filled lazily by column 5 of getValueAt and never
     * cleared, so a name is fetched from the server at most once while the fetch succeeds.
     */
    private Properties teamNames = new Properties();
    private RSMServer rsmServer = null;
    
    public PlanogramModel(RSMServer server) {
        rsmServer = server;
    }
    
    public PlanogramModel(RSMServer server, boolean includeType) {
        rsmServer = server;
        this.includeType = includeType; 
    }
    
    public PlanogramModel(RSMServer server, Vector newObjects) {
        rsmServer = server;
        refresh( server, newObjects );
    }
    
    /**
     * Keeps the caller's Vector itself, so the caller's later changes show up here, and clear() on
     * this model empties the caller's list too; the server is also replaced for later team
     * lookups.
     */
    public void refresh( RSMServer server, Vector newObjects ) {
        rsmServer = server;
        m_objects = newObjects;
        fireTableDataChanged(); 
    }
    
    
    public Class getColumnClass( int col ) {
        if( col == 1 )
            return Integer.class;
        if( col == 3 )
            return java.util.Date.class;
        return String.class;
    }
    
    /**
     * Any failure inside is printed and becomes an empty cell, such as an out-of-range row, a
     * failed cast or a server error.
     */
    public Object getValueAt(int row, int col) {
        if( m_objects == null )
            return "";
        try {
            Object rsmObjectObj = m_objects.get(row);
            if( !(rsmObjectObj instanceof RSMObject) )
                return "";
            RSMObject rsmObject = (RSMObject)rsmObjectObj;
            RSMPlanogram pog;
            switch (col) {
                case 0:
                    return rsmObject;
                case 1:
                    return new Integer( rsmObject.getVersion() );
                case 2:
                    pog = (RSMPlanogram)rsmObject;
                    return rsmObject.getName();
                case 3:
                    Timestamp ts = rsmObject.getModified();
                    return ts;
                case 4:
                    return rsmObject.getMoniker();
                case 5:
                    pog = (RSMPlanogram)rsmObject;
                    String team_id = pog.getProperty("team_id", "");
                    // A team_id of "-1", or the empty default, means no team and gives an empty
                    // cell; any other id must parse as a long, or the catch below turns the cell
                    // empty.
                    if(!team_id.equalsIgnoreCase("-1") && !team_id.equals("")) {
                        Object name = teamNames.get(team_id);
                        // On a cache miss the name is fetched from the server and cached; when the
                        // server returns no team, nothing is cached and the null lookup result is
                        // returned, so the next paint asks again.
                        if(name==null) {
                            RSMTeam team = rsmServer.getObjectManager().getTeam(Long.parseLong(team_id));
                            if(team!=null) {
                                teamNames.put(team_id, team.getName());
                                return team.getName();
                            }
                        }
                        return name;
                    }
                    return "";
                case 6:
                    return ClientUtils.getObjectTypeName(rsmObject);
            } // end switch
        } catch(Exception e) { e.printStackTrace(); }
        return "";
    }
    
    /**
     * Only the type column can be dropped, because it is the last index (6), so the table never
     * asks for it.
     */
    public int getColumnCount() {
        if( this.includeType )
            return 7;
        return 6;
    }
    
    public int getRowCount() {
        if (m_objects != null)
            return m_objects.size();
        return 0;
    }
    
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return bundle.getString("Planogram.txt");
            case 1:
                return bundle.getString("Version.txt");
            case 2:
                return bundle.getString("Name.txt");
            case 3:
                return bundle.getString("Modified.txt");
            case 4:
                return bundle.getString("Moniker.txt");
            case 5:
                return bundle.getString("Team.txt");
            case 6:
                return bundle.getString("Type.txt");
            default:
                return "";
        } // end switch
    }
    
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Empties the list in place without firing a table event.
     */
    public void clear() {
        try {
            if(m_objects!=null)
                m_objects.clear();
        } catch(Exception e) { e.printStackTrace(); }
    }

    public Vector getObjects() {
        return m_objects;
    }
    public RSMObject getRSMObjectAt(int row) {
        if(m_objects!=null)
            return (RSMObject)m_objects.get(row);
        else
            return null;
    }
    
    /**
     * Scanning from the end removes only the last row whose moniker matches, ignoring case, then
     * stops.
     */
    public void onDeleteObject(RSMObject o) {        
        for( int i=m_objects.size()-1; i>=0; i-- ) {
            RSMObject lo = (RSMObject)m_objects.get(i);
            if( lo.getMoniker().equalsIgnoreCase(o.getMoniker()) ) {
                m_objects.remove(i);
                fireTableDataChanged();
                break;
            }
        }
    }

    
    
    public void onUpdateObject(RSMObject o) {
        for( int i=m_objects.size()-1; i>=0; i-- ) {
            RSMObject lo = (RSMObject)m_objects.get(i);
            if( lo.getMoniker().equalsIgnoreCase(o.getMoniker()) ) {
                // Inserting at i pushes the old entry to i+1, and removal by equals then takes it
                // out; for example, [A,B,C] with B replaced becomes [A,B',B,C], then [A,B',C],
                // provided B' does not equal B.
                m_objects.add(i, o);
                m_objects.remove(lo);
                fireTableDataChanged();
                break;
            }
        }
    }
}
