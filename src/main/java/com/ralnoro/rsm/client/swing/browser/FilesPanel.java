/*
 * Lists a remote directory's entries in a table backed by FilesModel, which setFileList reloads
 * from a server. A double-click, or the popup's open command, hands the selected items to a
 * background thread. That thread launches the external browser command for each RemoteFile. Popup
 * items are enabled to match the current selection. processCommand carries out add, new folder,
 * rename and delete through the DocumentsPanel's server file manager.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.FileCellRenderer;
import com.ralnoro.rsm.client.swing.models.FilesModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.text.Message;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The File browsing panel.
 * 
 */
public class FilesPanel extends JPanel implements MouseListener,
        XMLCommandListener
{
	private static final long													serialVersionUID	= 1L;
	private JScrollPane															scrollPane			= null;
	private JTable																filesTable			= new JTable();
	private FilesModel															filesModel			= new FilesModel();
	private DocumentsPanel														documentsPanel		= null;
	/**
	 * Built from an XML resource in the constructor; it stays null if that creation throws.
	 */
	protected XMLPopupMenu														filesPopup			= null;
	private ResourceBundle														bundle				= ClientUtils.getClientResourceBundle();
	
	public FilesPanel(DocumentsPanel docspanel)
	{
		super(new BorderLayout());
		documentsPanel = docspanel;
		
		scrollPane = new JScrollPane(filesTable);
		
		filesTable.addMouseListener(this);
		// The scroll pane also listens, so mouse events in the empty viewport area below the rows
		// reach this panel as well.
		scrollPane.addMouseListener(this);
		
		// The model must be set before column 0 is looked up for its renderer.
		filesTable.setModel(filesModel);
		
		this.add(scrollPane);
		// set the tableCellRenderers
		filesTable.getColumnModel().getColumn(0).setCellRenderer(new FileCellRenderer());
		
		try
		{
			filesPopup = MuteXMLPopupMenu.create(
			        "com/ralnoro/rsm/client/swing/res/FilesPopupMenu.xml",
			        "com/ralnoro/rsm/client/swing/res/", "com/ralnoro/rsm/client/swing/res/", 0);
			filesPopup.addCommandListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected void setFileList(RSMServer server, RemoteDirectory dir)
	{
		// Reloads the model; the directory it is given is what the popup's add and new commands
		// later target.
		filesModel.refresh(server, dir);
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	/**
	 * The double-click check comes first. The popup trigger is tested here and in mouseReleased
	 * because platforms raise it on either press or release.
	 */
	public void mousePressed(MouseEvent e)
	{
		if (e.getClickCount() == 2)
		{
			e.getComponent().requestFocus();
			int selpos = filesTable.getSelectedRow();
			if (selpos != -1)
			{
				// Wrapped in a Vector so Front handles one or many items alike. It runs on its own
				// thread so launching the browser does not block the event thread.
				Vector v = new Vector();
				v.add(filesModel.getObjectAt(selpos));
				FilesPanel.Front t = new FilesPanel.Front(v);
				t.start();
			}
		}
		else if (e.isPopupTrigger())
		{
			displayMenu(e);
		}
	}
	
	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			displayMenu(e);
		}
	}
	
	public void mouseExited(MouseEvent e)
	{
	}
	
	/**
	 * "add" depends only on whether a directory is loaded. With rows selected, "open" follows the
	 * first selected row only, and "rename" needs exactly one row. For example, three rows whose
	 * first is a directory give open off, rename off, and properties and delete on.
	 */
	public void displayMenu(MouseEvent e)
	{
		int selCount = filesTable.getSelectedRowCount();
		filesPopup
		        .setItemsState("add", (filesModel.getDirectory() != null));
		if (selCount == 0)
		{
			filesPopup.setItemsState("open", false);
			filesPopup.setItemsState("rename", false);
			filesPopup.setItemsState("properties", false);
			filesPopup.setItemsState("delete", false);
		}
		else
		{
			int selpos = filesTable.getSelectedRow();
			Object o = filesModel.getObjectAt(selpos);
			if (o instanceof RemoteFile)
			{
				filesPopup.setItemsState("open", true);
			}
			else
			{
				filesPopup.setItemsState("open", false);
			}
			filesPopup.setItemsState("rename", (selCount == 1));
			filesPopup.setItemsState("properties", true);
			filesPopup.setItemsState("delete", true);
		}
		filesPopup.show(e.getComponent(), e.getX(), e.getY());
	}
	
	/**
	 * Entries that are not RemoteFile are skipped. The first exception stops the loop, so files
	 * after it are not opened.
	 */
	private class Front extends Thread
	{
		private Vector	m_members	= new Vector();
		
		public Front(Vector members)
		{
			m_members = members;
		}
		
		public void run()
		{
			try
			{
				for (int i = 0; i < m_members.size(); i++)
				{
					Object o = m_members.get(i);
					if (o instanceof RemoteFile)
					{
						RemoteFile f = (RemoteFile) o;
						String url = f
						        .getFileUrl(documentsPanel.getServer());
						// The {1} and {2} placeholders are left for the server's formatURL call on
						// the next line.
						url += "&user={1}&session={2}";
						url = documentsPanel.getServer().formatURL(url);
						String command = Message.format(
						        ActionHandler.getBrowserCommand(), url);
						// Runtime.exec(String) splits the formatted command on whitespace before
						// starting the process.
						Runtime.getRuntime().exec(command);
						// Sends the application frame behind the newly opened browser window.
						ClientUtils.getParentFrame(filesTable).toBack();
					}
				}
			}
			catch (Exception e)
			{
				ClientUtils.postExceptionDialog(filesTable, e);
			}
		}
	}
	
	/**
	 * Processes the commands of the files popup menu.
	 * 
	 * @param e
	 *            the <code>XMLCommandEvent</code> object.
	 */
	public void processCommand(XMLCommandEvent e)
	{
		String cmd = e.getActionCommand();
		if (cmd.equalsIgnoreCase("_open_"))
		{
			// Open the RemoteFiles in the internet browser
			int[] rows = filesTable.getSelectedRows();
			Vector v = new Vector();
			// Every selected row is collected, including directories, which Front then skips.
			for (int i = 0; (rows != null) && (i < rows.length); i++)
			{
				Object o = filesModel.getObjectAt(rows[i]);
				v.add(o);
			}
			FilesPanel.Front f = new FilesPanel.Front(v);
			f.start();
		}
		else if (cmd.equalsIgnoreCase("_add_"))
		{
			// Add new files(s) to the directory table
			documentsPanel.addDocuments(filesModel.getDirectory());
		}
		
		else if (cmd.equalsIgnoreCase("_new_"))
		{
			// Create a new documents folder.
			Object[] possibilities = null;
			String newName = (String) JOptionPane.showInputDialog(this,
			        "New Documents Folder", "New Documents Folder",
			        JOptionPane.PLAIN_MESSAGE, null, possibilities, "");
			// Cancel returns null and blank input is ignored; the folder is created in the model's
			// current directory.
			if (newName == null || newName.trim().length() == 0)
				return;
			try
			{
				documentsPanel.getServer().getFileManager()
				        .createNewDir(filesModel.getDirectory(), newName);
			}
			catch (Exception se)
			{
				ClientUtils.postExceptionDialog(this, se);
			}
		}
		
		else if (cmd.equalsIgnoreCase("_rename_"))
		{
			// Rename a RemoteDirectory, RemoteFile
			int row = filesTable.getSelectedRow();
			if (row != -1)
			{
				Object o = filesModel.getObjectAt(row);
				RemoteDirectory d = null;
				RemoteFile f = null;
				String oldName = "";
				// An object that is neither type leaves both references null, so no server call is
				// made.
				if (o instanceof RemoteDirectory)
				{
					d = (RemoteDirectory) o;
					oldName = d.getName();
				}
				if (o instanceof RemoteFile)
				{
					f = (RemoteFile) o;
					oldName = f.getName();
				}
				Object[] possibilities = null;
				String newName = (String) JOptionPane.showInputDialog(this,
				        bundle.getString("RenameFile.txt"),
				        bundle.getString("JustRename.txt"),
				        JOptionPane.PLAIN_MESSAGE, null, possibilities,
				        oldName);
				if (newName == null || newName.trim().length() == 0)
					return;
				try
				{
					// The comparison ignores case, so renaming "report" to "Report" makes no
					// server call.
					if (!oldName.equalsIgnoreCase(newName))
					{
						if (d != null)
						{
							documentsPanel.getServer().getFileManager()
							        .renameDir(d, newName);
						}
						else if (f != null)
						{
							documentsPanel.getServer().getFileManager()
							        .renameFile(f, newName);
						}
					}
				}
				catch (Exception se)
				{
					ClientUtils.postExceptionDialog(this, se);
				}
			}
			
		}
		else if (cmd.equalsIgnoreCase("_delete_"))
		{
			Object[] options = new Object[2];
			options[0] = new String(bundle.getString("Yes.txt"));
			options[1] = new String(bundle.getString("No.txt"));
			// showOptionDialog returns the index of the chosen option, so Yes is 0, which matches
			// YES_OPTION. No is the default, and closing the dialog returns -1.
			int n = JOptionPane.showOptionDialog(
			        ClientUtils.getParentFrame(this),
			        bundle.getString("DeleteObj.txt"),
			        bundle.getString("DeleteRSMObject.txt"),
			        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
			        null, options, options[1]);
			if (n == JOptionPane.YES_OPTION)
			{
				try
				{
					// Items are deleted one by one, so an exception leaves the earlier deletions
					// done and skips the rest.
					int[] rows = filesTable.getSelectedRows();
					for (int i = 0; (rows != null) && (i < rows.length); i++)
					{
						Object o = filesModel.getObjectAt(rows[i]);
						if (o instanceof RemoteFile)
						{
							documentsPanel.getServer().getFileManager()
							        .deleteFile((RemoteFile) o);
						}
						else if (o instanceof RemoteDirectory)
						{
							documentsPanel.getServer().getFileManager()
							        .deleteDir((RemoteDirectory) o);
						}
					}
				}
				catch (Exception ex)
				{
					ClientUtils.postExceptionDialog(this, ex);
				}
			}
		}
	}
}
