/*
 * Lists the members of one remote directory as a read-only table of name, modified time and
 * modifier. refresh fetches the members from the server's file manager, sorts them, and then
 * replaces both the member list and the current directory. If that fails, the stack trace is
 * printed and the previous contents stay. Cells handle directories and files separately, and both
 * read the ModifiedBy property with an empty default.
 */
package com.ralnoro.rsm.client.swing.models;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class FilesModel extends AbstractTableModel{
	private static final long serialVersionUID = 1L;
	
	private Vector m_members = new Vector();
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Shared by all instances of the class; it formats a short date with a long time.
	 */
	private static DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
	private RemoteDirectory m_dir = null;
	
	public FilesModel()
	{
		
	}
	
	public void refresh(RSMServer server, RemoteDirectory dir)
	{
		try
		{
			// m_dir and m_members are replaced together only once getMembers and the sort succeed.
			Vector members = server.getFileManager().getMembers(dir);
			// Sorts by the members' natural order, so directories and files must be mutually
			// comparable.
			Collections.sort(members);
			m_members = members;
			m_dir = dir;
			fireTableDataChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public int getColumnCount() 
	{
		return 3;
	}

	public int getRowCount()
	{
	
		return m_members.size();
	}
	
	public Object getObjectAt(int row)
	{
		Object o = m_members.get(row);
		return o;
	}

	public Object getValueAt(int row, int col) 
	{
		Object o = m_members.get(row);
		if (o instanceof RemoteDirectory)
		{
			RemoteDirectory dir = (RemoteDirectory)o;
			switch (col)
			{
				case 0:
					// A directory returns itself, so the table shows its toString, whereas a file
					// returns only its name.
					return dir;
				case 1:
					// lastModified is passed to the Timestamp constructor as epoch milliseconds
					// before formatting.
					Timestamp ts = new Timestamp(dir.lastModified());
					return (instance.format(ts));
				case 2:
					return (dir.getProperties().getProperty("ModifiedBy", ""));
				default:
					return "";
			}	
		}
		else if (o instanceof RemoteFile)
		{
			RemoteFile file = (RemoteFile)o;
			switch (col)
			{
			    case 0:
				    return file.getName();
			    case 1:
				    Timestamp ts = new Timestamp(file.lastModified());
				    return (instance.format(ts));
			    case 2:
				    return (file.getProperties().getProperty("ModifiedBy", ""));
			    default:
				    return "";
		    }
		}
		else
		{
			// Members of any other type show empty cells.
			return "";
		}
	}
	
	public String getColumnName(int col)
	{
		switch (col)
		{
			case 0:
			    return bundle.getString("Name.txt");
			case 1:
				return bundle.getString("Modified.txt");
			case 2:
				return bundle.getString("ModifiedBy.txt");
			default:
				return "";
			
		}
	}
	
	public RemoteDirectory getDirectory()
	{
		return m_dir;
	}

}
