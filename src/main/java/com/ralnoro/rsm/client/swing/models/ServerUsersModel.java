/*
 * Presents RSM user contexts as a read-only five-column Swing table of user name, first name, last
 * name, account type and groups. Rows come either from a server's security manager through refresh
 * or from a Vector handed in directly. refresh empties the list, then appends the enabled users,
 * or all users when disabled users are shown, and notifies listeners. getValueAt maps each column
 * to a field of the row's user and turns the numeric auth level into a localized label through the
 * levels list.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ServerUsersModel extends AbstractTableModel {

	private boolean DEBUG = false;

	private static final long serialVersionUID = 1L;

	/** poimter to the server */
	private RSMServer m_server = null;

	/** vector of users */
	private Vector m_users = new Vector();

	/** number of user levels */
	private int m_num_levels = 5;

	/**
	 * getValueAt also answers column 5 with the user key as text, which lies outside this count.
	 */
	private int m_column_count = 5;

	/**
	 * The index is the auth level: 0 is the vendor reviewer label, and so on up to 4, the admin
	 * label.
	 */
	Vector levels = new Vector(6);

  private boolean m_showDisabledUsers = false;
  
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();  
  
	public ServerUsersModel(RSMServer server, boolean showDisabledUsers) {
		m_server = server;
    // This must come before refresh, because populateTableModel reads the flag to choose which
    // user list to load.
    setShowDisabledUsers(showDisabledUsers);
		refresh(m_server);
		this.fireTableDataChanged();
    
    levels.add(m_bundle.getString("UserDialog.VendorReviewer.txt"));
    levels.add(m_bundle.getString("UserDialog.VendorContributor.txt"));
    levels.add(m_bundle.getString("UserDialog.Store.txt"));
    levels.add(m_bundle.getString("UserDialog.Retailer.txt"));
    levels.add(m_bundle.getString("UserDialog.Admin.txt"));
	}

	/**
	 * m_server stays null here, so a later refresh() clears the caller's vector and loads nothing
	 * into it.
	 */
	public ServerUsersModel(Vector users) {
		m_users = users;
    levels.add(m_bundle.getString("UserDialog.VendorReviewer.txt"));
    levels.add(m_bundle.getString("UserDialog.VendorContributor.txt"));
    levels.add(m_bundle.getString("UserDialog.Store.txt"));
    levels.add(m_bundle.getString("UserDialog.Retailer.txt"));
    levels.add(m_bundle.getString("UserDialog.Admin.txt"));
	}

	public ServerUsersModel(Vector users, int numLevels) {
		m_users = users;
		m_num_levels = numLevels;
    levels.add(m_bundle.getString("UserDialog.VendorReviewer.txt"));
    levels.add(m_bundle.getString("UserDialog.VendorContributor.txt"));
    levels.add(m_bundle.getString("UserDialog.Store.txt"));
    levels.add(m_bundle.getString("UserDialog.Retailer.txt"));
    levels.add(m_bundle.getString("UserDialog.Admin.txt"));
	}

	public void refresh() {
		refresh(m_server);
	}

	public void refresh(RSMServer server) {

		if (m_users != null) {
			resetTableModel();
		}
		populateTableModel(server);
	}

	public void resetTableModel() {
		clear();
	}

  public void setShowDisabledUsers ( boolean val )
  {
    m_showDisabledUsers = val;
  }

	public void populateTableModel(RSMServer server) {
		if (server != null) {
			try {
				// The enabled list is fetched first and replaced by the full list when disabled
				// users are shown, so that case makes two remote calls.
				Vector temp = server.getSecurityManager().getEnabledUsers();
        if ( m_showDisabledUsers )
        {
          temp = server.getSecurityManager().getUsers();
        }

				int size = temp.size();
				for (int i = 0; i < size; i++) {
					// Users are appended, not swapped in, so calling this without the clear done
					// by refresh duplicates every row.
					m_users.add((RSMUserContext) temp.get(i));
				}
				this.fireTableDataChanged();
			} catch (Exception e) {
				System.out.println(e);
			}
		}

	}

	public int getColumnCount() {
		return m_column_count;
	}

	public int getRowCount() {
		if (m_users == null) {
			return 0;
		} else {
			return m_users.size();
		}
	}

	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return m_bundle.getString("ServerUsersModel.UserName.txt");
		case 1:
			return m_bundle.getString("ServerUsersModel.FirstName.txt");
		case 2:
			return m_bundle.getString("ServerUsersModel.LastName.txt");
		case 3:
			return m_bundle.getString("ServerUsersModel.AccountType.txt");
		case 4:
			return m_bundle.getString("ServerUsersModel.UserGroups.txt");
		default:
			return "";
		}
	}

	public Object getObjectAt(int row) {
		return m_users.get(row);
	}

	public Vector getServerUsers() {
		return m_users;
	}

	public Object getValueAt(int row, int col) {
		try {
      RSMUserContext uc = (RSMUserContext) m_users.get(row);
      
			switch (col) {
			case 0:
				// The user context itself is returned, so the cell shows its toString.
				return uc;
			case 1:
				return uc.getFirstName();
			case 2:
				return uc.getLastName();
			case 3:
        int auth_level= uc.getAuthLevel();
        if ( DEBUG )
        {
          System.out.println("Auth level is: " + auth_level);
        }
        
        // Only levels 0 to 4 have a label; for example level 4 gives the admin text, and any other
        // value gives a blank cell.
        if ( auth_level <= 4 &&  auth_level >= 0)
        {
          return levels.get(auth_level);
        }
        else 
        {
          return "";
        }
			case 4:
				Vector groups = uc.getGroups();
				String glist = "";
				for (int i = 0; i < groups.size(); i++) {
					RSMUserGroup go = (RSMUserGroup) groups.get(i);
          
          // set the primary group name first
          if ( uc.retrievePrimaryGroupId() == go.getGroupKey())
          {
            glist = go.getGroupName() + ";" + glist;
          }
          else
          {
            glist += go.getGroupName() + ";";
          }
				}

				if (glist.endsWith(";")) {
					glist = glist.substring(0, glist.length() - 1);
				}

				return glist;
			case 5:
				return uc.getUserKey() + "";
			default:
				return "";
			}
		} catch (Exception e) {
			return "";
		}
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void clear() {
		try {
			m_users.clear();
		} catch (Exception e) {

		}
	}

	public boolean deleteUser(int row) {
		if ( DEBUG )
    {
      System.out.println("in ServerUsersModel, delete user in row " + row);
    }
    
    // The vector itself is left untouched, so listeners see the row gone only if the caller has
    // already removed it from getServerUsers().
    if ( row > getRowCount() )
    {
      return false;
    }
    
    this.fireTableRowsDeleted(row,row);
    this.fireTableDataChanged();
    return true;
	}
  
	public boolean addUser(int row) {
    if ( row > getRowCount() )
    {
      return false;
    }

    this.fireTableRowsInserted(row,row);
    this.fireTableDataChanged();
    
    return true;
	}

	public RSMUserContext getUserContext(int row) {
    // Rows at or past the end give null instead of throwing.
    if ( row < m_users.size() )
    {
      return (RSMUserContext) m_users.get(row);
    }
    
    return null;
	}

}
