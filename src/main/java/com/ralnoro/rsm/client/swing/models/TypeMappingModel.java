/*
 * Shows a Vector of RSMTypeMapping objects as a read-only three-column table holding an enabled
 * flag, the mapping itself and its display name. refresh swaps in a new list and makes attached
 * tables reload.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** Model for type mapping table. */
public class TypeMappingModel extends AbstractTableModel
{
   private static final long serialVersionUID = 1L;
   public static final int ENABLED = 0;
   public static final int NAME = 1;
   public static final int DISPLAYNAME = 2;
   private Vector m_mappings = new Vector();
    
   private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
       
   public TypeMappingModel( RSMServer rsmServer, Vector mappings )
   {
      m_mappings = mappings;
   }
   
   public void refresh( Vector mappings )
   {
      m_mappings = mappings;
      fireTableDataChanged();
   }
   
   public int getColumnCount() { return 3; }
   public int getRowCount() 
   {
      return m_mappings.size();
   }
   
   public RSMTypeMapping getObjectAtRow( int i )
   {
      if ( m_mappings != null )
      {
         return (RSMTypeMapping)m_mappings.get( i );
      }
      return null;
   }
   
   public String getColumnName(int col) 
   { 
      switch( col )
      {
         case ENABLED:
            // A single space gives the check-box column a blank header.
            return " ";
         case NAME:
            return bundle.getString("Name.txt");
         case DISPLAYNAME:
            return bundle.getString("DisplayName.txt");
      }
      return "";
   }
    
   
   /**
    * The class of the value in row 0 decides each column's class, so ENABLED reports Boolean,
    * which a JTable draws as a check box; with no rows, the caught failure in getValueAt yields ""
    * and so String.
    */
   public Class getColumnClass(int c) 
   { 
      return getValueAt(0, c).getClass(); 
   }
   
   public Object getValueAt(int row, int col) 
   {
      try
      {
         RSMTypeMapping mapping = (RSMTypeMapping)m_mappings.get( row );
         switch ( col )
         {
            case ENABLED:
               if ( mapping.isEnabled()  )
               {
                  return new Boolean( true );
               }
               return new Boolean( false );
            case NAME:
               // The mapping object itself is the cell value, so the table shows whatever its
               // toString returns.
               return mapping;
             case DISPLAYNAME:
                return mapping.getDisplayName();
             default:
                return "";
         }
      } 
      catch ( Exception e )
      {
         
      }
      // Any failure, such as a row index beyond the list, is dropped and the cell becomes "".
      return "";
   }
   
   public boolean isCellEditable(int row, int col) 
   { 
      return false;
   }
   
   public Vector getMappingObjects()
   {
      return m_mappings;
   }
   
}
