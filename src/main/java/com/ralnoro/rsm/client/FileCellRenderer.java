package com.ralnoro.rsm.client;

import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders files and directories in a table, showing their icons.
 */
public class FileCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer
{
  /**
   * Serialization id for the class
   */
  private static final long serialVersionUID = 1L;


  /**
   * Displays the passed JTable's cell.
   *
   * @param table the parent table component
   * @param value the object to display
   * @param isSelected is the cell highlighted for selection
   * @param hasFocus is the cell focused
   * @param row cell's row
   * @param column cell's column
   *
   * @return the Component that was rendered in the cell.
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    try
    {
      // The superclass call sets the text and the selection and focus colours; the icon is set
      // only afterwards.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      setIcon(null);

      if (value instanceof RemoteDirectory)
      {
        RemoteDirectory dir = (RemoteDirectory) value;
        ImageIcon ic = dir.getImageIcon();
        if (ic != null)
        {
          setIcon(ic);
        }
      }
      // If a value is of both types, the RemoteFile icon is applied last and wins.
      if (value instanceof RemoteFile)
      {
        RemoteFile file = (RemoteFile) value;
        ImageIcon ic = file.getImageIcon();
        if (ic != null)
        {
          setIcon(ic);
        }
      }
      invalidate();
    }
    catch (Exception e)
    {
      // Errors are printed and the renderer is still returned, so table painting goes on.
      e.printStackTrace();
    }
    return this;
  }


}
