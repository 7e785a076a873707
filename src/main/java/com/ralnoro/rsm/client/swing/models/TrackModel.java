/*
 * Presents a Vector of RSMTrack objects as a read-only nine-column Swing table, with one track per
 * row. Most cells come straight from the track. The team and event type columns turn ids into
 * names by asking the server once per id and keeping the answer in a per-model cache, while the
 * phase column asks the server on every call. refresh swaps in a new server and list and tells
 * listening tables to reload; any failure while building a cell yields an empty string.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;

import java.text.DateFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** Model for tracks table. */
public class TrackModel extends AbstractTableModel
{
   private static final long serialVersionUID = 1L;
   private static DateFormat instance = DateFormat.getDateTimeInstance(
                                                          DateFormat.SHORT, 
											              DateFormat.LONG); 

   /**
    * Column indexes shared by getColumnName and getValueAt; they run from 0 to 8, which is why
    * getColumnCount returns 9.
    */
   public static final int TIT = 0;
   public static final int NUM = 1;
   public static final int STATUS = 2;
   public static final int PRIORITY = 3;
   public static final int TEAM = 4;
   public static final int EVENT_TYPE = 5;
   public static final int PHASE = 6;
   public static final int ACTIVE_DATE = 7;
   public static final int CREATE_DATE = 8;
    
   /**
    * Used for the team, event type and phase lookups; while it is null the phase column returns an
    * empty string.
    */
   private RSMServer rsmServer = null;
   private Vector m_tracks = new Vector();
   private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
   /**
    * Name caches keyed by Long id, filled by getValueAt on first lookup and kept across refresh,
    * so a name found once for an id is not fetched from the server again.
    */
   private Properties teamNames = new Properties();              
   private Properties eventTypeNames = new Properties();   
   
   public TrackModel( RSMServer server, Vector tracks )
   {
      this.rsmServer = server;
      m_tracks = tracks;
   }
   
   /**
    * Replaces both the server and the track list, then fires a data-changed event so attached
    * tables re-read the row count and every cell.
    */
   public void refresh( RSMServer server, Vector tracks )
   {
      m_tracks = tracks;
      this.rsmServer = server;
      fireTableDataChanged();
   }
   
   public int getColumnCount() 
   { 
      return 9; 
   }
   
   public int getRowCount() 
   {
      if ( m_tracks != null )
      {
         return m_tracks.size();
      }
      return 0;
   }
   
   public RSMTrack getObjectAtRow( int i )
   {
      if ( m_tracks != null )
      {
         return (RSMTrack)m_tracks.get( i );
      }
      return null;
   }
   
   public String getColumnName(int col) 
   { 
      switch( col )
      {
         case TIT:
            return bundle.getString("Title.txt");
         case NUM:
            return bundle.getString("TrackNum.txt");
         case STATUS:
            return bundle.getString("Status.txt");
         case PRIORITY:
            return bundle.getString("Priority.txt");
         case TEAM:
            return bundle.getString("Team.txt");
         case EVENT_TYPE:
            return bundle.getString("EventType.txt");
         case PHASE:
            return bundle.getString("Phase.txt");
         case ACTIVE_DATE:
            return bundle.getString("ActiveDate.txt");
         case CREATE_DATE:
            return bundle.getString("CreateDate.txt");
      }
      return "";
   }
    
   
   /**
    * Uses the class of the value in row 0, so the NUM column reports Long; with no rows,
    * getValueAt catches the failed read and returns "", which gives String for every column.
    */
   public Class getColumnClass(int c) 
   { 
      return getValueAt(0, c).getClass(); 
   }
   
   /**
    * Maps "O" or "o" to the localized Open text and "C" or "c" to Closed; any other code is
    * returned unchanged, and a null code throws NullPointerException, which getValueAt turns into
    * "".
    */
   public static String convertStatusCode( String code )
   {
       ResourceBundle bundle = ClientUtils.getClientResourceBundle();
       if ( code.equalsIgnoreCase( "O" ) )
       {
           return bundle.getString("Open.txt");
       }
       else if ( code.equalsIgnoreCase( "C" ) )
       {
           return bundle.getString("Closed.txt");
       }
       return code;
   }
   
   public Object getValueAt(int row, int col) 
   {
      try
      {
         RSMTrack track = (RSMTrack)m_tracks.get( row );
         switch ( col )
         {
            case TIT:
               return track.getTitle();
             case NUM:
                return new Long(track.getNumber());
             case STATUS:
                return convertStatusCode(track.getStatus());
             case PRIORITY:
                return track.getPriority();
             case TEAM:
             {
                String name = "";
                Object o = teamNames.get( new Long(track.getTeamId()) );
                if ( o != null)
                 name = o.toString();
                
                // An empty name means no cached entry, so the team is fetched from the server and
                // its name is stored under the same id for later cells.
                if ( name.equalsIgnoreCase("") )
                {
                   RSMTeam team = rsmServer.getObjectManager().getTeam( track.getTeamId() );
                   name = team.getName();
                   teamNames.put(new Long(track.getTeamId()), name );
                }
                
                return name;
             }
             case EVENT_TYPE:
             {
                String name = "";
                Object o = eventTypeNames.get( new Long(track.getEventTypeId()) );
                if ( o != null)
                 name = o.toString();
                
                if ( name.equalsIgnoreCase("") )
                {
                   RSMEventType et = rsmServer.getObjectManager().getEventType( track.getEventTypeId() );
                   name = et.getName();
                   eventTypeNames.put(new Long(track.getEventTypeId()), name );
                }
                
                return name;
             }
             // Unlike team and event type, the phase name is not cached: each call makes two
             // server requests, one for the track's current phase id and one for the phase itself.
             case PHASE:
                if ( rsmServer != null )
                {
                   try 
                   {
                      long phase_id = rsmServer.getObjectManager().getCurrentPhase( track );
                      RSMPhase phase = rsmServer.getObjectManager().getPhase( phase_id );
                      if ( phase != null )
                      {
                         return phase.getName();
                      }
                      else
                       return "";
                   }
                   catch(Exception ee)
                   {
                      ee.printStackTrace();
                      return "";
                   }
                }
                else
                   return "";
             case ACTIVE_DATE:
                return track.getActiveTime();
             case CREATE_DATE:
                return track.getCreateTime(); 
             default:
                return "";
         }
      } 
      catch ( Exception e )
      {
         
      }
      // Reached only when building the cell threw, for example on a row past the end of the list
      // or a failed server call; the error is dropped and the cell shows "".
      return "";
   }
   
   public boolean isCellEditable(int row, int col) 
   { 
      return false;
   }
  
   /**
    * Returns the list the model holds, the same object given to the constructor or to refresh.
    */
   public Vector getTracks()
   {
      return m_tracks;
   }
 
}
