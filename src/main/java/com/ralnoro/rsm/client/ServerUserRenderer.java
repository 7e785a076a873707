/*
 * Table cell renderer that shows a user context as its lower-cased user id, with one icon for
 * enabled users and another for disabled ones. Both icons are loaded once in the constructor and
 * reused for every cell.
 */
package com.ralnoro.rsm.client;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ServerUserRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;
	
	ImageIcon m_user_icon = null;
	ImageIcon m_disabled_user_icon = null;
	
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Every cell value in the column is taken to be an RSMUserContext.
		RSMUserContext uc = (RSMUserContext) value;
		// The id is lower-cased for display only; the value itself is not changed.
		String val = uc.getUserId().toString().toLowerCase();
		if ( uc.isEnabled() )
		{
			this.setIcon( m_user_icon );
		}
		else
		{
			this.setIcon( m_disabled_user_icon );
		}
		
		try
		{
			this.setText( val );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return this;
	}

	public ServerUserRenderer()
	{
    	try 
    	{
    		// If loading fails, the exception is swallowed and the fields stay null, so cells show
    		// no icon.
    		m_user_icon = new ImageIcon( XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/User.gif") );
    		m_disabled_user_icon = new ImageIcon( XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/ThresholdPersonal.gif") );
    	}
    	catch ( Exception e )
    	{
			
		}
		
	}
}
