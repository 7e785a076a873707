/*
 * Lists team members in a single read-only column, where each row is either an RSMTeamMember or an
 * RSMUserContext. Team-member rows hold only a key, so each getValueAt call fetches the name from
 * the server: the user id when the member is a user, otherwise the group name. Both the list and
 * the server come from the caller, through the constructor or refresh.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TeamMemberModel extends AbstractTableModel 
{

	private static final long serialVersionUID = 1L;

	public static final int MEMBER = 0;

	/** vector of team members */
	private Vector m_members = new Vector();

	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
  
  private RSMServer rsmServer = null;
	
  public TeamMemberModel( RSMServer server, Vector members ) 
  {
  	// The caller's vector is kept by reference, so its later changes show after a
  	// fireTableDataChanged.
  	m_members = members;
    rsmServer = server;
  }

  public void refresh(RSMServer server, Vector members) 
  {
    m_members = members;
    rsmServer = server;
    fireTableDataChanged();
  }
  
	public int getColumnCount() 
  {
		return 1;
	}

	public int getRowCount() 
  {
		return m_members.size();
	}

	public String getColumnName(int col) 
  {
		switch (col) 
    {
		case MEMBER:
			return bundle.getString("Member.txt");
		default:
			return "";
		}
	}

  public Class getColumnClass(int c) 
  {
    // The class comes from the first row's value. On an empty list getValueAt falls into its catch
    // and returns an empty string, so the class is String.
    return getValueAt(0, c).getClass();
  }

  public Object getObjectAt ( int row )
  {
    return m_members.get(row);    
  }
  
	public Object getValueAt(int row, int col) 
  {
		try 
    {
      if ( m_members.get(row) instanceof RSMTeamMember )
      {
        RSMTeamMember mem = (RSMTeamMember) m_members.get(row);
        switch (col) 
        {
        case MEMBER:  
          String name = "";
          long key = mem.getMemberId();
          if ( mem.isUser() )
          {
            // There is no cache, so each repaint of the cell makes a server call.
            name = rsmServer.getUser(key).getUserId();
          }
          else
          {
            name = rsmServer.getUserGroup(key).getGroupName();
          }
          return name;
        default:
          return "";
        }
      }
      else // it's a user
      {
        RSMUserContext uc = (RSMUserContext) m_members.get(row);
        
        switch (col) 
        {
        case MEMBER:
          return uc.getUserId();
        default:
          return "";
        }
      }
		} 
    catch (Exception e) 
    {
			// Failed lookups and rows of any other type give a blank cell.
			return "";
		}
	}  

	public boolean isCellEditable(int row, int col) 
  {
		return false;
	}

}
