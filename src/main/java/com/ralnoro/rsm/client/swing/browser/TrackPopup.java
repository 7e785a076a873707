/*
 * Listens for mouse events on a tracks table and shows a popup menu, loaded from an XML resource,
 * whose items are enabled according to the selection and the user's auth level. It then runs the
 * chosen command: a new-track wizard, deletion, properties, a response or comment dialog, or an
 * alert to the track's team. A double-click starts a background thread that opens properties
 * through a progress dialog. Each constructor sets only one of the two owner windows, and every
 * dialog here uses parent when it is non-null and parentDialog otherwise. Each command first
 * checks the server with verifyServer, and selected view rows are mapped to model rows through
 * TableSorter.modelIndex when the table is sorted.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.browser.track.RSMTrackWizard;
import com.ralnoro.rsm.client.swing.browser.track.TrackPropertiesDialog;
import com.ralnoro.rsm.client.swing.browser.track.TrackResponseDialog;
import com.ralnoro.rsm.client.swing.models.TrackModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * TrackPopup handles popup menu events for the tracks table
 *
 */
public class TrackPopup extends MouseAdapter implements XMLCommandListener
{
	JTable 		m_trackTable = null;
	XMLPopupMenu popup;
	ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	JFrame parent = null;
	JDialog parentDialog = null;	
	RSMServer server;

    public TrackPopup(JFrame parent, JTable trackTable, RSMServer rsmServer)
    {
        this.parent = parent; 
        server = rsmServer;
        m_trackTable = trackTable;
        doInit();
    }
    
    public TrackPopup(JDialog parentDialog, JTable trackTable, RSMServer rsmServer)
    {
        this.parentDialog = parentDialog; 
        server = rsmServer;
        m_trackTable = trackTable;
        doInit();
    }
    
    /**
     * Only swaps the server reference; the menu and table stay as they are.
     */
    public void refresh(RSMServer rsmServer)
    {
    	server = rsmServer;
    }
    
	/**
	 * If loading the menu resource fails, the error is printed and popup stays null.
	 */
	private void doInit()
	{
        try
        {
			popup = MuteXMLPopupMenu.create("com/ralnoro/rsm/client/swing/res/RSMTrackPopupMenu.xml",
                          					"com/ralnoro/rsm/client/swing/res/", 
                          					"com/ralnoro/rsm/client/swing/res/", 
                          					0);
        	popup.addCommandListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Platforms report the popup trigger on either press or release, so both handlers call
	 * maybeShowPopup.
	 */
	public void mousePressed(MouseEvent e)
	{
        if(server != null)
    	    maybeShowPopup(e);
	}

    public void mouseReleased(MouseEvent e) 
    { 
        // A double-click opens properties on a new thread, separate from the popup handling below.
        if(e.getClickCount() == 2)
        {
            e.getComponent().requestFocus();

            Front front = new Front();
            front.start();
        }

        if(server != null)
    	    maybeShowPopup(e);
    }
    
    /**
     * Verifies the server, then handles only the first selected row, because the loop breaks after
     * one pass; showTrackProperties itself later opens a dialog for every selected row.
     */
    private class Front extends Thread
    {
        public void run()
        { 
        	int[] selected_rows = new int[0];
    		RSMTrack track;
        	
        	try
        	{
        	    TrackPopup.this.verifyServer();
        	}
        	catch(Exception eatit)
        	{
        	    // verifyServer has already shown the error, so the thread just ends.
        	    return;
        	}
        	
        	if(m_trackTable != null)
    			selected_rows = m_trackTable.getSelectedRows();
        	
    		for(int j=0; j<selected_rows.length; j++)
    		{    		    
                TableModel tm = m_trackTable.getModel();
                
                TrackModel trackModel = null;
                int idx = -1;
                
                // A sorted table holds a TableSorter over the TrackModel, so the view row is
                // mapped to a model row; otherwise the view row is used as the model row.
                if(tm instanceof TableSorter)
                {
                    idx = ((TableSorter)tm).modelIndex(selected_rows[j]);
                    trackModel = (TrackModel)((TableSorter)tm).getTableModel();
                }
                else
                {
                    idx = selected_rows[j];
                    trackModel = (TrackModel)tm;
                }
                
    			track = trackModel.getObjectAtRow(idx);

    			TrackPopup.this.showTrackProperties();
    			break;
            }
        }
    }

	/**
	 * Runs only for the platform's popup trigger; authLevel falls back to AUTH_LEVEL1 when there
	 * is no server or the lookup fails.
	 */
	private void maybeShowPopup(MouseEvent e)
	{
	    if(e.isPopupTrigger())
	    {
        	int authLevel = RSMConstants.AUTH_LEVEL1;
			try
			{
                if(server != null)
    				authLevel = server.getAuthLevel();
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}

            int[] selected_rows = new int[0];
	
        	if(m_trackTable != null)
    			selected_rows = m_trackTable.getSelectedRows();
    	
    		// "new" is enabled whether or not anything is selected.
    		popup.setItemsState("new", true);
    		int nSelect = selected_rows.length;
    		
    		if(nSelect > 0)
    		{
                // Delete is offered only to AUTH_LEVEL4; alert and properties are offered to any
                // user once a row is selected.
                boolean isAdmin = false;
                
    			// auth level 4 is the administrator
    			if(authLevel == RSMConstants.AUTH_LEVEL4)
    	  	            isAdmin = true;

    			try
                {
    	  	            popup.setItemsState("alert", true);	
                    
        	  	        popup.setItemsState("properties", true);
    	    		
            	  	    if(isAdmin)
                	  	    popup.setItemsState("delete", true);
            	  	    else
                	  	    popup.setItemsState("delete", false);

                            TableModel tm = m_trackTable.getModel();
                
                            TrackModel trackModel = null;
                            int idx = -1;
                
                            if(tm instanceof TableSorter)
                            {
                                idx = ((TableSorter)tm).modelIndex(selected_rows[0]);
                                trackModel = (TrackModel)((TableSorter)tm).getTableModel();
                            }
                            else
                            {
                                idx = selected_rows[0];
                                trackModel = (TrackModel)tm;
                            }
                
                            // The response and comment states are decided by the first selected
                            // row only.
                            RSMTrack track = trackModel.getObjectAtRow(idx);
            	  	                  	  	    
                            // Responses are only possible on open tracks
                            if(server.getObjectManager().canRespond(track) || isAdmin)
        	  	            {
        	  	                // Response is enabled only for a track whose status is "O" (any
        	  	                // case), and only when the user may respond or is an admin.
        	  	                if(track.getStatus().equalsIgnoreCase("O"))
        	  	                    popup.setItemsState("response", true);
        	  	                else
        	  	                    popup.setItemsState("response", false);
        	  	            }
        	  	            else
        	  	            {
    		  	                popup.setItemsState("response", false);
        	  	            }

                        if(server.getObjectManager().canComment(track))
            	  	    {
                    		popup.setItemsState("comment", true);
            	  	    }
                        else
        	  	            popup.setItemsState("comment", false);
                }
                catch(Exception eat)
                {
                    // Items set before the failure keep their new state; the rest keep the state
                    // from the previous popup.
                    System.out.println(ClientUtils.getOriginatingException(eat));
        		}
    		}
    		else
    		{
    	  	    // With no selection, every item that acts on a track is disabled.
    	  	    popup.setItemsState("delete", false);
    	  	    popup.setItemsState("response", false);
    	  	    popup.setItemsState("comment", false);
    	  	    popup.setItemsState("properties", false);
    	  	    popup.setItemsState("alert", false);
    		}

		    popup.show(e.getComponent(), e.getX(), e.getY());
    	}
	}
    
	/**
	 * Runs the menu command named by the event; every command except "_new_" acts on the current
	 * selection.
	 */
	public void processCommand(XMLCommandEvent e)
	{
        int[] selected_rows = new int[0];
        
        try
        {
            verifyServer();
        }
        catch(Exception eatit)
        {
            // The server error has already been shown to the user, so the command is dropped.
            return;
        }

	    if(e.getCommand().equals("_new_"))
	    {
    	    try
	        { 
    	        RSMTrackWizard trackWiz = null;

    	        if (parent != null)
    	            trackWiz = new RSMTrackWizard(parent, server);
    	        else
    	            trackWiz = new RSMTrackWizard(parentDialog, server);
    	        
	            trackWiz.setVisible(true);
	        }
    	    catch(Exception ee)
    	    {
                ClientUtils.postExceptionDialog(this, ee);
    	    }
	    }
	    
    	if(m_trackTable != null)
    			selected_rows = m_trackTable.getSelectedRows();
    	
    	// After "_new_", an empty selection ends here, and a non-empty one matches no branch
    	// below.
    	if ((selected_rows == null) || (selected_rows.length == 0))
    			return;
    			
        if(e.getCommand().equals("_delete_"))
        {
        	Object[] options = new Object[2];                
        	options[0] = new String(bundle.getString("Yes.txt"));
        	options[1] = new String(bundle.getString("No.txt"));   
            int n = 0;
        	
        	if (parent != null)
	        {
	            n = JOptionPane.showOptionDialog(parent,
    							            		 bundle.getString("DeleteTrack.txt"),
    							            		 bundle.getString("DeleteTrk.txt"),
    							            		 JOptionPane.YES_NO_OPTION,
    							            		 JOptionPane.QUESTION_MESSAGE,
    							            		 null,     		
    							            		 options,  		
    							            		 options[1]);
	        }
	        else
	        {
	            n = JOptionPane.showOptionDialog(parentDialog,
    							            		 bundle.getString("DeleteTrack.txt"),
    							            		 bundle.getString("DeleteTrk.txt"),
    							            		 JOptionPane.YES_NO_OPTION,
    							            		 JOptionPane.QUESTION_MESSAGE,
    							            		 null,     		
    							            		 options,  		
    							            		 options[1]);
	        }
    											
            if(n == JOptionPane.YES_OPTION)
            {
            	// Tracks are gathered before any removal, last selected row first; for rows {1, 4,
            	// 6}, j goes 2, 1, 0, giving rows 6, 4, 1.
            	Vector tracksToRemove = new Vector();
            	int j = selected_rows.length;
            	
            	while (j-- > 0)
            	{
                    TableModel tm = m_trackTable.getModel();
                
                    TrackModel trackModel = null;
                    int idx = -1;
                
                    if(tm instanceof TableSorter)
                    {
                        idx = ((TableSorter)tm).modelIndex(selected_rows[j]);
                        trackModel = (TrackModel)((TableSorter)tm).getTableModel();
                    }
                    else
                    {
                        idx = selected_rows[j];
                        trackModel = (TrackModel)tm;
                    }
                
                    RSMTrack track = trackModel.getObjectAtRow(idx);
                
            		tracksToRemove.add(track);
            	}
            	
        	    // Each removal has its own try, so a failure shows an error and the remaining
        	    // tracks are still removed; the table is not refreshed here.
        	    for(int i=0; i<tracksToRemove.size(); i++)
        	    {
        		    try
        		    {
        			    // Delete the track from the server.
        			    RSMTrack track = (RSMTrack)tracksToRemove.get(i);
        	
        			    server.getObjectManager().removeTrack(track);
        		    }
        		    catch(Exception exception)
        		    {
            	        if (parent != null)
            	            ClientUtils.postExceptionDialog(parent, exception);
            	        else
            	            ClientUtils.postExceptionDialog(parentDialog, exception);
        		    }
        	    }
            }
        }
        else if(e.getCommand().equals("_props_"))
            // Remember that double-clicking on a track in the table will
            // automatically pull up the RSMTrack properties dialog
        {
            // Opens the dialogs directly, with no progress dialog, so the argument is null.
            showTrackPropertiesImmediate(null);
        }
        else if(e.getCommand().equals("_response_") ||
            e.getCommand().equals("_comment_"))
        {
        	RSMTrack track;
        	
        	if(m_trackTable != null)
    			selected_rows = m_trackTable.getSelectedRows();

            // Opens one dialog per selected row, one after another; the last constructor argument
            // is true for "_comment_" and false for "_response_".
            for(int j=0; j<selected_rows.length; j++)
    		{
                TableModel tm = m_trackTable.getModel();
                
                TrackModel trackModel = null;
                int idx = -1;
                
                if(tm instanceof TableSorter)
                {
                    idx = ((TableSorter)tm).modelIndex(selected_rows[j]);
                    trackModel = (TrackModel)((TableSorter)tm).getTableModel();
                }
                else
                {
                    idx = selected_rows[j];
                    trackModel = (TrackModel)tm;
                }
                
    			track = trackModel.getObjectAtRow(idx);

    			try
    			{
        	        TrackResponseDialog trd = null;

        	        if (parent != null) 
                	    trd = new TrackResponseDialog(parent, server,
							                track,
							                e.getCommand().equals("_comment_"));
        	        else
                	    trd = new TrackResponseDialog(parentDialog, server,
							                track,
							                e.getCommand().equals("_comment_"));

            		trd.setVisible(true);
            	}
            	catch(Exception exc)
            	{
            	    exc.printStackTrace();
            	}
    		}
        }
        else if(e.getActionCommand().equalsIgnoreCase("_alert_"))
        {
        	RSMTrack track;
            // The loop visits rows from last to first; for rows {2, 5} it tries row 5 first.
            int j = selected_rows.length;
            
            while (--j >= 0)
            {
                TableModel tm = m_trackTable.getModel();
                
                TrackModel trackModel = null;
                int idx = -1;
                
                if(tm instanceof TableSorter)
                {
                    idx = ((TableSorter)tm).modelIndex(selected_rows[j]);
                    trackModel = (TrackModel)((TableSorter)tm).getTableModel();
                }
                else
                {
                    idx = selected_rows[j];
                    trackModel = (TrackModel)tm;
                }
                
    			track = trackModel.getObjectAtRow(idx);
    			
			    long team_id = track.getTeamId();
			    try
			    {
    			    RSMTeam team = server.getObjectManager().getTeam(team_id);
	    		    Vector recipients = RSMUtils.getIndividualTeamMembers(server, team);
	    	    
		    	    SendAlertDialog sad = null;

		            if (parent != null)
	    		        sad = new SendAlertDialog(parent, server, recipients);
		            else
	    		        sad = new SendAlertDialog(parentDialog, server, recipients);

			        // The return means one alert is posted, for the first row whose team lookup
			        // and dialog succeed; a failure shows an error and moves on to the next row.
			        sad.post();
                    return;
			    }   
    		    catch(Exception ex)
    		    {
                    ClientUtils.postExceptionDialog(this, ex);
    		    }
            }
			    
        }
    }
    
    /**
     * Pings the server with getServerVersion. On failure it shows the originating error to the
     * user and rethrows the exception.
     */
    private void verifyServer() throws Exception
    {
        try
        {
            server.getServerVersion();
        }
        catch(Exception e)
        {
            if (parent != null)
            {
                JOptionPane.showMessageDialog(parent,
                                              ClientUtils.getOriginatingException(e),
     		                                  ClientUtils.errorString(),
		                                       JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(parentDialog,
                                              ClientUtils.getOriginatingException(e),
     		                                  ClientUtils.errorString(),
		                                       JOptionPane.ERROR_MESSAGE);
            }
            // Rethrowing lets each caller stop quietly, since the user has already seen the
            // message.
            throw e;
        }
    }

    
    /**
     * Shows a progress dialog that runs showTrackPropertiesImmediate, passing the dialog itself so
     * that method can close it.
     */
    public void showTrackProperties()
    {
	    String msg = bundle.getString("PropertyProgressTitle.txt");
		String tit = bundle.getString("PropertyProgressTitle.txt");

		ProgressDialog m_OpRequestUI = null;
    	if (parent != null)
            m_OpRequestUI = new ProgressDialog(parent, msg);
    	else
            m_OpRequestUI = new ProgressDialog(parentDialog, msg);
    	
		m_OpRequestUI.setTitle(tit);

        // One is passed as the delay before the progress dialog offers cancel.
        int waitTime = 1;
		m_OpRequestUI.setDelayBeforeProgressCancelDialog(waitTime);
        Object[] plist = new Object[1];
        plist[0] = m_OpRequestUI;
        // the method is invoked by name
        m_OpRequestUI.exec(this, "showTrackPropertiesImmediate", plist);
	}

	/**
	 * Opens the properties dialog for each selected track
	 *
	 */
    public void showTrackPropertiesImmediate(ProgressDialog pdlg)
    {
        int[] selected_rows = new int[0];
        
    	if(m_trackTable != null)
    	    selected_rows = m_trackTable.getSelectedRows();
    	
        // The model is read once and used for every selected row.
        TableModel tm = m_trackTable.getModel();
    	for(int j=0; j<selected_rows.length; j++)
        {
    		RSMTrack track;                
            TrackModel trackModel = null;
            int idx = -1;
            
            if(tm instanceof TableSorter)
            {
                idx = ((TableSorter)tm).modelIndex(selected_rows[j]);
                trackModel = (TrackModel)((TableSorter)tm).getTableModel();
            }
            else
            {
                idx = selected_rows[j];
                trackModel = (TrackModel)tm;
            }
            
    		track = trackModel.getObjectAtRow(idx);
    		try
    		{
        		TrackPropertiesDialog tpd = null;

        		if (parent != null)
				    tpd = new TrackPropertiesDialog(parent, server, track);
			    else
				    tpd = new TrackPropertiesDialog(parentDialog, server, track);

            	// The progress dialog is closed once a properties dialog has been built, just
            	// before it is shown; pdlg is null when called from the "_props_" command.
            	if(pdlg != null)
				    pdlg.dispose();
				    
			    tpd.setVisible(true);
			}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
		}
    }
}
