/*
 * Turns mouse presses and releases into a popup menu defined by an XML resource, and routes the
 * chosen menu command to the owning users panel. showPopup runs for both events. When the event is
 * the popup trigger and comes from a JTable, it records the row under the pointer in
 * m_selected_row. processCommand later passes that stored row to the panel's delete and edit
 * actions, so a menu must be shown over a table row before those commands act on the intended
 * user.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Pop-up menu class for Users panel.
 * 
 * @see                 ServerUsersPanel
 * */


public class ServerUsersPopup extends MouseAdapter implements XMLCommandListener {

	/**
	 * Only gates console tracing; behaviour is otherwise identical.
	 */
	private static boolean DEBUG = false;
	
	/**
	 * Left null if menu creation in the constructor throws, because the exception is only printed.
	 */
	XMLPopupMenu popup;
	ServerUsersPanel m_users_panel = null;
	JTable m_users_table = null;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	JScrollPane m_scroll_pane = null;
	/**
	 * Stays -1 until a trigger arrives from a table, and rowAtPoint also yields -1 below the last
	 * row, so delete and edit can receive -1.
	 */
	private int       m_selected_row = -1;
	
	public ServerUsersPopup(JScrollPane pane, JTable table, ServerUsersPanel panel) {
		
		m_users_panel = panel;
		m_users_table = table;
	
		m_scroll_pane = pane;
		
		try {
			popup = MuteXMLPopupMenu.create("com/ralnoro/rsm/client/swing/res/ServerUsersPopup.xml", "com/ralnoro/rsm/client/swing/res/", "com/ralnoro/rsm/client/swing/res/", 1);
        // Registers this object so menu selections are delivered to processCommand.
        popup.addCommandListener(this);
		} catch (Exception e) {
				e.printStackTrace();
		}
		
		
	}
	

	/**
	 * Trap mousePressed event
	 * @param   e        The event object
	 * */

	public void mousePressed(MouseEvent e) 
	{
		if(DEBUG) System.out.println("In ServerUsersPopup.mousePressed");
		
		// Both press and release call showPopup because which of them is the popup trigger differs
		// by platform.
		showPopup(e);
	}

	/**
	 * Trap mouseReleased event
	 * @param   e        The event object
	 * */

	public void mouseReleased(MouseEvent e) 
	{
		if(DEBUG) System.out.println("In ServerUsersPopup.mouseReleased");
		
		showPopup(e);
	}

	/**
	 * Bring up popup menu
	 * @param   e        The event object
	 * */

	private void showPopup(MouseEvent e)
	{
		if(DEBUG) System.out.println("ServerUsersPopup.maybeShowPopup");
		if (e.isPopupTrigger()) 
		{

			if(DEBUG) System.out.println("Selected item class is " + e.getSource().getClass());
			
			
			// Events from any other source leave the previously stored row unchanged.
			if(e.getSource() instanceof JTable)
			{
				if(DEBUG) System.out.println("Its a JTable");
				
				JTable table = (JTable)e.getSource();
				
				m_users_table.getSelectedRow();
			  if(DEBUG) System.out.println("getSelecteRow returns: " + m_users_table.getSelectedRow());

				// remember the row under the cursor for the menu commands
				m_selected_row = table.rowAtPoint(e.getPoint());
				
				if(DEBUG) System.out.println("rowAtPoint returns: " + m_selected_row);
			}
	    
			// Coordinates are relative to the event's source component.
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Process executed command
	 * @param   e        The event object
	 * */
	  
  public void processCommand(XMLCommandEvent e)
  {
	  boolean found = false;
	  
	  // Command strings not matched by any branch are ignored.
	  if(e.getCommand().equals("_delete_"))
	  {
		  if(DEBUG) System.out.println("In ServerUsersPopup.processCommand - delete");
		  m_users_panel.doDelete(m_selected_row);
	  }
	  else if(e.getCommand().equals("_edit_"))
    {
		  if(DEBUG) System.out.println("In ServerUsersPopup.processCommand - edit");
		  m_users_panel.doEdit(m_selected_row);
    }
	  else if(e.getCommand().equals("_find_"))
	  {
		  String user_name;
		  
		  // Returns null when the dialog is cancelled; the empty string is the initial text.
		  user_name = (String)JOptionPane.showInputDialog(m_users_panel, m_bundle.getString("ServerUsersPopup.Find.txt"),
		  m_bundle.getString("ServerUsersPopup.FindTitle.txt"),
		  JOptionPane.PLAIN_MESSAGE, null, null, "");

		  if(DEBUG) System.out.println("In ServerUsersPopup.processCommand - find: " + user_name.trim());
		  
		  // Skips cancelled or blank input; the untrimmed name goes to selectUser, while the error
		  // message shows it trimmed.
		  if((user_name != null) && (user_name.trim().length() != 0))
		  {
			  found = m_users_panel.selectUser(user_name);
			  
			  if(!found)			  
			  {
				  JOptionPane.showMessageDialog(m_users_panel, 
						  ClientUtils.formatMessage("ServerUsersPopup.ItemNotFound.fmt.txt", user_name.trim()), 
						  m_bundle.getString("ServerUsersPopup.FindErrorTitle.txt"), JOptionPane.ERROR_MESSAGE);
			  }
			  
		  }
	  }
	  else if(e.getCommand().equals("_add_"))
	  {
		  if(DEBUG) System.out.println("In ServerUsersPopup.processCommand - add");
		  m_users_panel.doNew();
	  }
	  
  }
  
}
