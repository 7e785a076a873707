/*
 * Lists track activities in a read-only six-column table of date, phase, status, user, comment and
 * completion flag. Phase and user names are looked up once per id through the object manager and
 * the server, then kept in two Properties maps keyed by Long id, so later cell requests skip the
 * remote call. Status codes O and C become localized Open and Closed text through a static helper
 * that needs no instance. refresh replaces the activity list, while the name caches carry over
 * from one refresh to the next.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMTrackActivity;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TrackActivityModel extends AbstractTableModel 
{

	private static final long serialVersionUID = 1L;

	public static final int ACTIVITY_DATE = 0;
  public static final int PHASE = 1;
  public static final int STATUS = 2;
  public static final int USER = 3;
  public static final int COMMENT = 4;
  public static final int COMPLETE = 5;
  
  /** pointer to the server */
  private RSMServer rsmServer = null;
  /**
   * This is fetched once in the constructor. If that fails it stays null, and phase lookups for
   * uncached ids fall into the catch in getValueAt and show blank.
   */
  private RSMObjectManager objMgr = null;
      
	/** vector of track_activities */
  private Vector m_track_activities = new Vector();
  
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
  
  /**
   * These are used as plain maps with Long keys and String values, through the Hashtable get and
   * put methods.
   */
  private Properties userNames = new Properties();
  private Properties phaseNames = new Properties();

	public TrackActivityModel(RSMServer server, Vector track_activities) 
  {
    rsmServer = server;
    try 
    {
      objMgr = server.getObjectManager();
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }        
  	m_track_activities = track_activities;
	}

  public void refresh(Vector track_activities) 
  {
    m_track_activities = track_activities;
    fireTableDataChanged();
  }

	public int getColumnCount() 
  {
		return 6;
	}

	public int getRowCount() 
  {
		if ( m_track_activities != null )
    {
      return m_track_activities.size();
    }
    else
    {
      return 0;
    }
	}

  public RSMTrackActivity getObjectAtRow(int i ) 
  {
    if (m_track_activities != null) 
    {
      return (RSMTrackActivity) m_track_activities.get(i);
    } 
    else 
    {
      return null;
    }
  }
  
	public String getColumnName(int col) 
  {
		switch (col) 
    {
		case ACTIVITY_DATE:
			return bundle.getString("ActivityDate.txt");
		case PHASE:
			return bundle.getString("Phase.txt");
		case STATUS:
			return bundle.getString("Status.txt");
		case USER:
			return bundle.getString("ServerUsersModel.UserName.txt");
    case COMMENT:
      return bundle.getString("Comment.txt");
    case COMPLETE:
      return bundle.getString("UserComplete.txt");
		default:
			return "";
		}
	}

  public Class getColumnClass(int c) 
  {
    // The class comes from row 0, so the completion column reports Boolean, which JTable draws as
    // a check box. An empty list gives an empty string and therefore String.
    return getValueAt(0, c).getClass();
  }
  
  public static String convertStatusCode ( String code )
  {
    ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    // The match ignores case, so "o" also gives the Open text; any other code is returned
    // unchanged.
    if ( code.equalsIgnoreCase("O") )
    {
      return bundle.getString("Open.txt");
    }
    else if ( code.equalsIgnoreCase("C") )
    {
      return bundle.getString("Closed.txt");
    }
    else
    {
      return code;
    }
		}

	public Object getValueAt(int row, int col) 
  {
		// A null list gives a blank cell for every request.
		if ( m_track_activities == null )
    {
      return "";
    }
    
    try 
    {
      RSMTrackActivity ta = (RSMTrackActivity) m_track_activities.get(row);
      
			switch (col) 
      {
			case ACTIVITY_DATE:
				return ta.getActivityTime().toString();
			case PHASE:
        long pid = ta.getPhaseId();
        // A phase id seen before is served from the cache. For example, a second row with phase 7
        // reuses the name fetched for the first row.
        Object pn = phaseNames.get(new Long(pid));        
        if (pn != null) { return pn.toString(); } 
        else 
        {
          String name = objMgr.getPhase(pid).getName();
          phaseNames.put(new Long(pid), name);
          return name;
        }
			case STATUS:
        String sc = ta.getStatus();
				return convertStatusCode(sc);
			case USER:
        long uid = ta.getUserId();
        Object un = userNames.get(new Long(uid));
        if (un != null) { return un.toString(); } 
        else 
        {
          String name = rsmServer.getUser(uid).getUserId();
          userNames.put(new Long(uid), name);
          return name;
        }
			case COMMENT: 
        return ta.getComment();
      case COMPLETE:
        // This returns a boxed Boolean so the column's class, and so its check-box rendering,
        // follows from row 0.
        Boolean b = new Boolean(ta.isComplete());
        return b;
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

  public Vector getTrackActivities() 
  {
    return m_track_activities;
  }

}
