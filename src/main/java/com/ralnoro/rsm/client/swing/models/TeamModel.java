/*
 * Shows teams as a read-only table of name, description and creator, with the creator's user id
 * looked up on the server on each cell request. getColumnCount reports 3, so the TEAM_ID column, a
 * Long of the team id, is answered by getColumnName and getValueAt but is not shown by a table
 * that relies on the count. The team list and server are supplied by the caller.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMTeam;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TeamModel extends AbstractTableModel 
{

	private static final long serialVersionUID = 1L;

	public static final int NAME = 0;
	public static final int DESC = 1;
	public static final int CREATOR = 2;
	public static final int TEAM_ID = 3;

	/** poimter to the server */
	private RSMServer rsmServer = null;

	/** vector of teams */
	private Vector m_teams = new Vector();

	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	public TeamModel( RSMServer server, Vector teams ) 
  {
  	rsmServer = server;
  	m_teams = teams;
	}

  public void refresh(RSMServer server, Vector teams) 
  {
    rsmServer = server;
    m_teams = teams;
    fireTableDataChanged();
  }
  
	public int getColumnCount() 
  {
		return 3;
	}

	public int getRowCount() 
  {
		return m_teams.size();
	}

  public RSMTeam getObjectAtRow(int i ) {
    // Null comes back only when there is no list; an out-of-range index still throws.
    if (m_teams != null) {
      return (RSMTeam) m_teams.get(i);
    } else {
      return null;
    }
  }
  
	public String getColumnName(int col) 
  {
		switch (col) 
    {
		case NAME:
			return bundle.getString("Name.txt");
		case DESC:
			return bundle.getString("Description.txt");
		case CREATOR:
			return bundle.getString("Creator.txt");
		case TEAM_ID:
			return bundle.getString("TeamId.txt");
		default:
			return "";
		}
	}

  public Class getColumnClass(int c) 
  {
    try {
      // This falls back to String when the first row's value is null or cannot be read.
      return getValueAt(0, c).getClass();      
    } catch (Exception e) {
      return String.class;
    }
  }

	public Object getValueAt(int row, int col) 
  {
		try 
    {
      RSMTeam team = (RSMTeam) m_teams.get(row);
      
			switch (col) 
      {
			case NAME:
				return team.getName();
			case DESC:
				return team.getDesc();
			case CREATOR:
				// This makes a remote lookup on every request; if it fails, the catch below gives
				// a blank cell.
				return rsmServer.getUser(team.getCreatorId()).getUserId();
			case TEAM_ID:
				// The value is boxed as a Long, so getColumnClass reports Long for this column.
				return new Long(team.getId());
			default:
				return "";
			}
		} 
    catch (Exception e) 
    {
			return "";
		}
	}

	public boolean isCellEditable(int row, int col) 
  {
		return false;
	}

  public Vector getTeams() 
  {
    return m_teams;    
  }
}
