/*
 * Table cell renderer that reads each row's object from the table's TeamMemberModel instead of
 * using the cell value. A team member shows column 0's text with a user or group icon; any other
 * row object is treated as a user context and shows its user id.
 */
package com.ralnoro.rsm.client;

import com.ralnoro.rsm.client.swing.models.TeamMemberModel;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TeamMemberRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;
	
	ImageIcon m_user_icon = null;
	ImageIcon m_group_icon = null;
	
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The table's model must be a TeamMemberModel, since the row object is fetched by row
		// index from it.
		TeamMemberModel tmm =  (TeamMemberModel) table.getModel();
		String val = "";
		if ( tmm.getObjectAt(row) instanceof RSMTeamMember )
		{
			RSMTeamMember tm = (RSMTeamMember) tmm.getObjectAt(row);
			if ( tm.isUser() )
			{
				// Both member branches take their text from column 0 of the same row and differ
				// only in the icon.
				val = tmm.getValueAt(row, 0).toString();
				this.setIcon( m_user_icon );
			}
			else
			{
				val = tmm.getValueAt(row, 0).toString();
				this.setIcon( m_group_icon );
			}
		}
		else
		{
			// Row objects that are not team members are cast to RSMUserContext, so other types
			// cannot be rendered here.
			val = ((RSMUserContext)tmm.getObjectAt(row)).getUserId();
			this.setIcon( m_user_icon );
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

	public TeamMemberRenderer()
	{
    	try 
    	{
    		String file = "com/ralnoro/rsm/client/swing/res/User.gif";
    		// Any load failure is swallowed and leaves the icon null, so those cells render
    		// without an icon.
    		m_user_icon = new ImageIcon( XMLUtility.urlFromFile( file) );
    		file = "com/ralnoro/rsm/client/swing/res/UserGroup.gif";
    		m_group_icon = new ImageIcon( XMLUtility.urlFromFile( file) );
    	}
    	catch ( Exception e )
    	{
			
		}
		
	}
}
