/*
 * Shows a Vector of RSMUserGroup objects as a read-only table in one of two layouts chosen at
 * construction. With omitDefault set there is one column holding the group name. Otherwise column
 * 0 is a check box and column 1 holds the group name. refresh swaps in a new list and makes
 * attached tables reload.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMUserGroup;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** Model for group mapping table. */
public class UserGroupModel extends AbstractTableModel
{ 
   private static final long serialVersionUID = 1L;
   private Vector m_userGroups = new Vector();
    
   private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
   /**
    * Set only by the two-argument constructor; when true, column 0 is the name column and there is
    * no check-box column.
    */
   private boolean m_omitDefault = false;
   
   public UserGroupModel(Vector userGroups)
   {
      m_userGroups = userGroups;
   }
   
   public UserGroupModel(Vector userGroups, boolean omitDefault)
   {
      m_userGroups = userGroups;
      m_omitDefault = omitDefault;
   }
   
   public void refresh( Vector userGroups )
   {
      m_userGroups = userGroups;
      fireTableDataChanged();
   }
   
   public int getColumnCount() 
   { 
      if ( m_omitDefault )
       return 1;
      
      return 2; 
   }
   
   public int getRowCount() 
   {
      return m_userGroups.size();
   }
   
   public RSMUserGroup getObjectAtRow( int i )
   {
      if ( m_userGroups != null )
      {
         return (RSMUserGroup)m_userGroups.get( i );
      }
      return null;
   }
   
   public String getColumnName(int col) 
   { 
      if ( m_omitDefault )
      {
         switch( col )
         {
            case 0:
               return bundle.getString("Name.txt");
         }
         return "";
      }
      
      switch( col )
      {
         case 0:
            return " ";
         case 1:
            return bundle.getString("Name.txt");
         case 2:
            return bundle.getString("Description.txt");
      }
      return "";
   }
    
   
   /**
    * A null value, such as a group without a name, falls back to String instead of failing; an
    * empty list also gives String, through the "" that getValueAt returns.
    */
   public Class getColumnClass(int c) 
   { 
      Object o = getValueAt(0, c);
      if ( o == null )
      {
         return String.class;
      }
      return o.getClass(); 
   }
   
   public Object getValueAt(int row, int col) 
   {
      try
      {
         RSMUserGroup ug = (RSMUserGroup)m_userGroups.get( row );
         if ( m_omitDefault )
         {
            switch ( col )
            {
               case 0:
                  return ug.getGroupName();
               default:
                  return "";
            }
         }
         
         switch ( col )
         {
            case 0:
               // Every row reports true here, so the check box is ticked for each group.
               return new Boolean( true  );
            case 1:
               return ug.getGroupName();
            case 2:
               return ug.getClientPath();
             default:
                return "";
         }
      } 
      catch ( Exception e )
      {
         
      }
      // Errors such as a row past the end of the list are dropped and the cell becomes "".
      return "";
   }
   
   public boolean isCellEditable(int row, int col) 
   { 
      return false;
   }
   
   /**
    * Returns the group list the model holds, the same object passed to the constructor or to
    * refresh.
    */
   public Vector getLabelSets()
   {
      return m_userGroups;
   }

   
}
