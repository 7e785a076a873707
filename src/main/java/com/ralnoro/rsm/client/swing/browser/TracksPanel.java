/*
 * Shows a sortable table of tracks chosen by a search picked from a combo box, for one team when a
 * team is given and otherwise for the user's teams or, at auth level 2 and up, for all tracks. The
 * combo's last index is kept in user preferences and restored when the choices are rebuilt. The
 * search button and Enter fetch the matching tracks in one call and refresh the shared TrackModel.
 * doFind instead starts a FindThread that streams tracks in blocks into the same m_tracks vector,
 * while a Swing Timer copies the thread's counters into a ProgressMonitor until the thread
 * finishes or the user cancels. refresh(server, trk) swaps the server, rebuilds the choices and
 * reruns the search.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.TrackModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.DateRenderer;
import com.ralnoro.visuals.common.IconTableCellRenderer;
import com.ralnoro.visuals.common.ProgressDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumn;

/**
 * One listener serves both the combo box, whose changes are saved to preferences, and the search
 * button.
 */
public class TracksPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JLabel tracksLabel = null;
	private JComboBox trackSearchTypeCombo = null;
	/**
	 * Backing list for the combo model; populateSearchTypeVector clears and refills it each time
	 * the choices are rebuilt.
	 */
	Vector searchTypeVector = new Vector();
	private JScrollPane scrollPane = null;
	private JTable resultTable = null;
	private TrackModel model = null;
	/**
	 * Combo index saved by doFind and handed to FindThread as the first argument of the object
	 * stream request; -1 until doFind first runs.
	 */
	int                       m_lastTrackSearchType = -1;
	/**
	 * Result list shown by the table: doGetTracks and doFindImmediate replace it, while FindThread
	 * clears and appends to it on the event thread.
	 */
	Vector          m_tracks = new Vector();
	
	/**
	 * When true, FindThread prints how long the initial stream read and each block read took.
	 */
	boolean DEBUG = false;
	
	private TrackPopup trackPopup = null;
	
	//for translation
	private ResourceBundle bundle =
            ClientUtils.getClientResourceBundle();
	
	/**
	 * These localized texts are both the combo entries and the values doGetTracks compares
	 * against; this group is offered when no team is set.
	 */
	private String tracksReqMyImmedResp = bundle.getString("TracksRequireMyImmedResponse.txt");
	private String tracksReqMyResp = bundle.getString("TracksRequireMyResponse.txt");
	private String allTracksForMyTeam = bundle.getString("AllTracksForMyTeam.txt");
	private String openTracksForMyTeam = bundle.getString("OpenTracksForMyTeam.txt");
	private String closedTracksForMyTeam = bundle.getString("ClosedTracksForMyTeam.txt");
	
	/**
	 * Offered instead of the group above when the panel was built for a specific team.
	 */
	private String tracksReqMyImmedRespThisTeam = bundle.getString("TracksRequireMyImmedResponseThisTeam.txt");
	private String tracksReqMyRespThisTeam = bundle.getString("TracksRequireMyResponseThisTeam.txt");
	private String allTracksForThisTeam = bundle.getString("AllTracksForThisTeam.txt");
	private String openTracksForThisTeam = bundle.getString("OpenTracksForThisTeam.txt");
	private String closedTracksForThisTeam = bundle.getString("ClosedTracksForThisTeam.txt");
	
	/**
	 * Added only when no team is set and the server reports auth level 2 or higher.
	 */
	private String allTracks = bundle.getString("AllTracks.txt");
	private String allOpenTracks = bundle.getString("AllOpenTracks.txt");
	private String allClosedTracks = bundle.getString("AllClosedTracks.txt");
	
	
	private JButton searchButton = new JButton (bundle.getString("Search.txt"));
	
	private RSMServer m_server = null;
	private RSMTeam m_team = null;
	
    private JFrame parent;
    private JDialog parentDialog;
    
	/**
	 * Static, so every TracksPanel shares one preference node and one stored "lastSearchType"
	 * index.
	 */
	public static Preferences     m_prefs = Preferences.userNodeForPackage(TracksPanel.class);
	
    /**
     * Passed as the query argument of the stream request in FindThread.
     */
    private String query = "";
	/**
	 * Polls findThread every millisecond once doFind starts it, and stops itself when the search
	 * ends.
	 */
	private Timer findThreadMonitor;
	private ProgressMonitor progressDialog;
	private FindThread findThread;
    
    /**
     * Built for a frame: m_team stays null, so the "my team" and global searches are offered.
     */
    public TracksPanel(JFrame parent, RSMServer server) {
    	this.parent = parent;
    	m_server = server;
    	
    	initWindow();
    }
    
    /**
     * Fields are set before initWindow because populateSearchTypeVector reads m_team and m_server
     * to choose the entries.
     */
    public TracksPanel(JDialog parentDialog, RSMServer server,
    		RSMTeam team) {
    	this.parentDialog = parentDialog;
    	m_server = server;
    	m_team = team;
    	
    	initWindow();		
    }
    
    /**
     * Order matters: the combo exists before its model is filled, the table exists before
     * setTrackModel gives it a model, and the combo listener is added only after the saved index
     * is restored, so that restore is not written straight back to preferences.
     */
    private void initWindow () {
    	int maxWid = 100;
    	tracksLabel = new JLabel(bundle.getString("TracksColon.txt"));
    	
    	trackSearchTypeCombo = new JComboBox();
    	// Keeps the combo's natural height but starts it 100 pixels wide; its heavy weightx then
    	// lets it take up the free row width.
    	trackSearchTypeCombo.setPreferredSize(
    			new Dimension(maxWid, trackSearchTypeCombo.getPreferredSize().height));
    	
        populateSearchTypeVector ();
    	
    	searchButton.addActionListener(this);
    	
    	resultTable = new JTable();
    	
    	scrollPane = new JScrollPane(resultTable);
    	
//  Allow horizontal scroll bar to display
    	scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    	
    	//create the tables, column models, etc here;
    	setTrackModel ();
    	
    	// Only the frame constructor sets parent, so a null parent means the dialog constructor
    	// supplied parentDialog.
    	if (parent != null) {
    		trackPopup = new TrackPopup (parent, resultTable, m_server);
    	} else {
    		trackPopup = new TrackPopup (parentDialog, resultTable, m_server);
    	}
    	
    	resultTable.addMouseListener(trackPopup);
    	// Also listening on the scroll pane lets clicks in the empty area below the rows reach the
    	// popup.
    	scrollPane.addMouseListener(trackPopup);
    	
    	trackSearchTypeCombo.addActionListener(this);
    	
    	// Do layout
        GridBagConstraints c = new GridBagConstraints();
        int topAndBottom = 20;
        int vertBetween = 3;
        int horizBetween = 5;
        int leftAndRight = 10;
        int row = 0;
        int light = 1;
        // Weights of 1 against 10000 give almost all extra horizontal room to the combo, while
        // label and button keep their preferred widths.
        int heavy = 10000;
        
        this.setLayout(new GridBagLayout());
        
// ------------------------Row 1
        
//      [tracks]
        c.weightx = light;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(topAndBottom, leftAndRight, 0, 0);
        add(tracksLabel, c);
        
//      [trackSearchTypeCombo]
        c.weightx = heavy;
        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(topAndBottom, horizBetween, 0, 0);
        add(trackSearchTypeCombo, c);
           
   		c.weightx = light;
   		c.gridx = 2;
   		c.gridy = row;
   		c.gridwidth = 1;
   		c.gridheight = 1;
   		c.anchor = GridBagConstraints.WEST;
   		c.weighty = 1.0;
   		c.fill = GridBagConstraints.HORIZONTAL;
   		c.insets = new Insets(topAndBottom, horizBetween, 0, leftAndRight);
   		add(searchButton, c);
        
// -------------------------- Row 2 (increment row)
        row++;
   		
   		// The table spans all three columns, and its weighty of 20 against the first row's 1.0
   		// gives it 20/21 of any extra height.
   		c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 3;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 20.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(vertBetween * 2, leftAndRight, 0, leftAndRight);
        add(scrollPane, c);
        
        //Add this panel as a key listener. 
        addKeyListeners(this, new cKeyHandler());
        
        // The body dereferences findThread and progressDialog, so this Timer must only be started
        // after doFind has set both; on finish or cancel it closes the monitor, interrupts the
        // thread so its block loop exits, and re-enables the search button.
        findThreadMonitor = new Timer(
    			1,  new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						boolean done = findThread.isDone();
						// While the first stream request is pending a fixed status note is shown,
						// and afterwards the note reads as count of max.
						if (findThread.hittingServer())
							progressDialog.setNote(bundle.getString("Status2.txt"));
						else
							progressDialog.setNote(
								ClientUtils.formatMessage("ReadingThreadOfThread.fmt.txt", 
										Integer.toString(findThread.getCount()) , 
										Integer.toString(findThread.getMax())) );

						// count is plotted against the fixed 0 to 60000 range that doFind gives
						// the monitor.
						progressDialog.setProgress(findThread.getCount());
				   
						if (done || progressDialog.isCanceled()) {
							 findThreadMonitor.stop();
							 progressDialog.close();
							 findThread.interrupt();
							 searchButton.setEnabled(true);
						}
					}
				}
    		);
    }
    
    /**
     * Runs the search in one call on the calling thread; the search button and Enter take this
     * path. The search is chosen by comparing the displayed text with the bundle strings, so combo
     * entries must stay those same strings.
     */
    private void doGetTracks () {
    	
   		// After populateSearchTypeVector the combo has at least five entries and a selected item.
   		Object selected = trackSearchTypeCombo.getSelectedItem();
   		// The trimmed text is compared case-insensitively; text matching no entry leaves m_tracks
   		// as it was, and that old list is shown again.
   		String selectedSearch = selected.toString().trim();
    	
        // Without a server nothing runs and the table keeps its current rows.
        if ( m_server != null ) {        
        	try {
        		
        		if (m_team == null) {
        			
        			if (selectedSearch.equalsIgnoreCase(tracksReqMyImmedResp)) {
        				m_tracks = m_server.getObjectManager ().getTracksRequiringMyImmediateResponse ();
        			} else if (selectedSearch.equalsIgnoreCase(tracksReqMyResp)) {
        				m_tracks = m_server.getObjectManager ().getTracksWithRequiredResponder
        						(m_server.getUserContext().getUserKey (), m_server);
        			} else if (selectedSearch.equalsIgnoreCase(openTracksForMyTeam)) {
        				m_tracks = m_server.getObjectManager ().getMyTeamsOpenTracks ();
        			} else if (selectedSearch.equalsIgnoreCase(allTracksForMyTeam)) {
        				m_tracks = m_server.getObjectManager ().getMyTeamsTracks ();
        			} else if (selectedSearch.equalsIgnoreCase(closedTracksForMyTeam)) {
        				m_tracks = m_server.getObjectManager ().getMyTeamsClosedTracks ();
        			} else if (selectedSearch.equalsIgnoreCase(allTracks)) {
        				m_tracks = m_server.getObjectManager ().getTracks ();
        			} else if (selectedSearch.equalsIgnoreCase(allOpenTracks)) {
        				m_tracks = m_server.getObjectManager ().getOpenTracks ();
        			} else if (selectedSearch.equalsIgnoreCase(allClosedTracks)) {
        				m_tracks = m_server.getObjectManager ().getClosedTracks ();
        			}
        			
        		} else { //a specific team was given
        			
        			if (selectedSearch.equalsIgnoreCase(tracksReqMyImmedRespThisTeam)) {
        				m_tracks = m_server.getObjectManager ().getTracksRequiringMyImmediateResponse (m_team);
        			} else if (selectedSearch.equalsIgnoreCase(tracksReqMyRespThisTeam)) {
        				m_tracks = m_server.getObjectManager ().getTracksWithRequiredResponder
        						(m_team, m_server.getUserContext().getUserKey (), m_server);
        			} else if (selectedSearch.equalsIgnoreCase(allTracksForThisTeam)) {
        				m_tracks = m_server.getObjectManager ().getTracks
        						(m_team, true, true);
        			} else if (selectedSearch.equalsIgnoreCase(openTracksForThisTeam)) {
        				m_tracks = m_server.getObjectManager ().getOpenTracks (m_team);
        			} else if (selectedSearch.equalsIgnoreCase(closedTracksForThisTeam)) {
        				m_tracks = m_server.getObjectManager ().getClosedTracks (m_team);
        			}
        		}
        		
        		// Unlike doFindImmediate, the results are not sorted here; ordering comes from the
        		// table's sorter.
        		model.refresh(m_server, m_tracks);
        		
        	} catch (Exception e) { 
        		// Any failure is only printed; m_tracks keeps whatever the failing call left it.
        		e.printStackTrace();
        	}
        }
    }
    
    /**
     * Wraps a fresh TrackModel in a TableSorter, and the table sees only the sorter; the widths
     * and renderers are set by column index, and refresh reattaches the renderers of columns 0, 7
     * and 8, so those indexes must match TrackModel's column order.
     */
    private void setTrackModel () {
        model = new TrackModel(this.m_server, null);
        
        TableSorter sorter = new TableSorter(model);
        resultTable.setModel(sorter);
        
        IconTableCellRenderer icR = new IconTableCellRenderer(ClientUtils.getTrackIcon());
        DateRenderer dr = new DateRenderer();
        
        TableColumn column = null;
        
        for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
            column = resultTable.getColumnModel().getColumn(i);
            // Hooks the sorter to the table header so clicks on a column header sort the rows.
            sorter.setTableHeader(resultTable.getTableHeader());
            
            // Columns after index 8, if any, keep the default width and renderer.
            switch (i)  {
	            case 0:
	                column.setPreferredWidth(180);
	                
	                column.setCellRenderer(icR);
	                
	                break;
	            case 1:
	                column.setPreferredWidth(55);
	                
	               break;
	            case 2:
	            case 3:
	            	column.setPreferredWidth(50);
	                
	                break;

	            case 4:
	            	column.setPreferredWidth(80);
	            	break;
	            case 5:
	            case 6:
	            	column.setPreferredWidth(90);
	            	break;
	            	
	            case 7:
	            case 8:
	            	column.setPreferredWidth(150);
	            	column.setCellRenderer(dr);
	            	break;

            }
        }
    }
    
    private void populateSearchTypeVector () {
    
        // Falls back to AUTH_LEVEL0 when there is no server or the level query fails.
        int auth_level = RSMConstants.AUTH_LEVEL0;
    
        try {
        	if (m_server != null)
        		auth_level = m_server.getAuthLevel();
        } catch (Exception e) { e.printStackTrace (); }
    
    	searchTypeVector.clear ();
    	
    	if (m_team == null) {
    
	        searchTypeVector.add (tracksReqMyImmedResp);
	        searchTypeVector.add (tracksReqMyResp);
	        searchTypeVector.add (allTracksForMyTeam);
	        searchTypeVector.add (openTracksForMyTeam);
	        searchTypeVector.add (closedTracksForMyTeam);
	        
		    // So the list has five or eight entries with no team, and five with a team.
		    if (auth_level >= 2) {
		        searchTypeVector.add (allTracks);
		        searchTypeVector.add (allOpenTracks);
		        searchTypeVector.add (allClosedTracks);        
		    }
		    
	        
	    } else { //a specific team was given
    		searchTypeVector.add (tracksReqMyImmedRespThisTeam);
    		searchTypeVector.add (tracksReqMyRespThisTeam);
    		searchTypeVector.add (allTracksForThisTeam);
    		searchTypeVector.add (openTracksForThisTeam);
    		searchTypeVector.add (closedTracksForThisTeam);
	    }
	    
	    trackSearchTypeCombo.setModel (new DefaultComboBoxModel (searchTypeVector));
	    
    	// One index serves both lists: a stored 2 selects "all tracks for my team" without a team
    	// and "all tracks for this team" with one, and a stored 6 with five team entries is past
    	// index 4, so it falls back to 0.
    	String lastSearchType = m_prefs.get("lastSearchType", "0");
    	// A stored value that is not a number throws NumberFormatException here, which this method
    	// does not catch.
    	int selIdx = Integer.parseInt(lastSearchType);
	    
	    if (selIdx > searchTypeVector.size() - 1) {
	    	selIdx = 0;
	    }
	    
	    // A stored -1 skips the call, leaving the model's default selection of the first entry.
	    if (selIdx > -1) {
	    	trackSearchTypeCombo.setSelectedIndex(selIdx);
	    }
    }
    
    /**
     * Combo changes only save the index; searching happens on the button or Enter.
     */
    public void actionPerformed (ActionEvent e) {
    	Object source = e.getSource();
    	
    	if (source == trackSearchTypeCombo) {
    		int idx = trackSearchTypeCombo.getSelectedIndex();
    		m_prefs.put("lastSearchType", Integer.toString(idx));
		} else if (source == searchButton) {
			doGetTracks();
		}
    }
    
    /**
     * Saves the combo index as the stream type, starts FindThread, then opens a progress monitor
     * that pops up after about 1 ms, and starts the Timer that feeds it; the search button stays
     * disabled until that Timer sees the end of the search.
     */
    public void doFind() {
		m_lastTrackSearchType = trackSearchTypeCombo.getSelectedIndex();
		try {
			findThread = new FindThread();
			findThread.start();
	
			progressDialog = new ProgressMonitor(this, bundle.getString("SearchTit.txt"),
					null, 0, 60000);
			progressDialog.setMillisToDecideToPopup(1);
			progressDialog.setMillisToPopup(1);
			progressDialog.setProgress(0);
			findThreadMonitor.start();
			searchButton.setEnabled(false);
	
		} catch (Exception e) {
			ClientUtils.postExceptionDialog(this, e);
		}
	}
    

	/**
	 * Fetches every track in one blocking call, sorts it in place and shows it; pdlg is disposed
	 * only on success, and on failure it stays open while an exception dialog is posted.
	 */
	public void doFindImmediate(ProgressDialog pdlg) {
		try {
			String msg = "SearchingForTracks.txt";
			pdlg.setMessage(msg);
			m_tracks = m_server.getObjectManager().getTracks();
			// Natural-order sort, so the track elements must be mutually Comparable; otherwise the
			// ClassCastException goes to the exception dialog.
			Collections.sort(m_tracks);
			model.refresh(m_server, m_tracks);
			pdlg.dispose();
		} catch (Exception e) {
			ClientUtils.postExceptionDialog(this, e);
		}
	}
	


    /**
      * Starts a search when Enter is pressed: the chosen track search, for the panel's team if it
      * has one, as the search button runs it. doFind would send the list index as an object type.
      */
     protected class cKeyHandler extends KeyAdapter {
         /**
          * Keys other than Enter are ignored.
          */
         public void keyPressed(KeyEvent e) {
           int eKeyCode = e.getKeyCode();
           switch (eKeyCode) {
             case KeyEvent.VK_ENTER:
               //Enter
               doGetTracks();
               break;
           } //end of switch
         } //end of keyPressed
     } //end of KeyHandler class
     
     /**
      * Depth-first walk of the given container's children; as every Swing component is a Container
      * it also reaches nested parts such as the scroll pane's viewport, table and scroll bars, but
      * not the starting container itself.
      */
     protected void addKeyListeners(Container container,
										cKeyHandler keyHandler)
	{
		Component [] aComps = container.getComponents();
		
		int nComps = aComps.length;
		
		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);
			
			if (aComps[iComp]
			           instanceof Container) {
				addKeyListeners(
						(Container)aComps[iComp],
						keyHandler);
			}
    	}
    } // end of addKeyListeners(..)
     
   // ---------------------------- class FindThread
	// reads tracks from the server in blocks
	class FindThread extends Thread {
		/**
		 * Progress state read by the Timer: done is set once the final refresh has run, count and
		 * max feed the bar and note, and hittingServer stays true until the first block request
		 * returns.
		 */
		private boolean done = false;
		private int count = 0;
		private int max = 0;
		private boolean hittingServer = true;
		
		public FindThread () {

		}

		/** Returns true while the initial read from the server is in progress. */
		public boolean hittingServer() {
			return hittingServer;
		}

		/** Returns true if we are done. */
		public boolean isDone() {
			return done;
		}

		public int getCount() {
			return count;
		}

		public int getMax() {
			return max;
		}

		/**
		 * The worker runs the stream search; each block of up to 1000 objects is added to m_tracks
		 * and the table refreshed on the event thread, which also paints and sorts them.
		 */
		public void run() {
			done = false;
			count = 0;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_tracks.clear();
				}
			});
			
			try
			  { 
				// Before the server call, max and count both reach 50000, so the bar sits at 50000
				// of its 60000 range while the fixed status note shows.
				max = 50000;
				for (int i=0; i<50000; i++) count++;
				
				long stime = System.currentTimeMillis();
			    RSMObjectStream stream = m_server.getObjectManager().getObjectStream
			    		(m_lastTrackSearchType, query, "");
			    
			    // From here max is the stream size the server reports, shown as the denominator of
			    // the note.
			    max = stream.getStreamSize ();
			    
			    long etime = System.currentTimeMillis();
			    if (DEBUG)
			    	System.out.println("NOTE: Initial read took " +
			    			(etime - stime) + " milliseconds.");
			    
			    Vector block = stream.getNextObjectBlock (1000);
			    hittingServer = false;
			    
			    // count restarts at 0 and then grows on the event thread per appended track:
			    // blocks of 1000, 1000 and 500 give 1000, 2000 and 2500.
			    count = 0;
			    // Ends when the stream returns null or the Timer's interrupt is seen;
			    // interrupted() also clears the flag.
			    while (block != null && !interrupted ()) {
			    	// Each block is copied into a final local so its runnable appends that block
			    	// even after block is reassigned.
			    	final Vector b = block;
			    	SwingUtilities.invokeLater(new Runnable() {
			    		public void run() {
			    			for (int i = 0; i < b.size(); i++ ) {
			    				m_tracks.add (b.get (i));
			    				count++;
			    			}
			    			// Skips refreshing while nothing has arrived yet.
			    			if (m_tracks.size () > 0) 
			    				model.refresh (m_server, m_tracks);
			    		}
			    	});
			   	
			    	stime = System.currentTimeMillis();
			    	block = stream.getNextObjectBlock (1000);   	
			    	etime = System.currentTimeMillis();
			    	if (DEBUG) 
			    		System.out.println("NOTE: Block read took " +
			    			(etime - stime) + " milliseconds.");
			    }    
			  }
			catch(Exception e) {	
			    // After the error dialog, control falls through to the final runnable, so done is
			    // still set and the Timer still stops.
			    progressDialog.close();
			    ClientUtils.postExceptionDialog(scrollPane, e);
			    e.printStackTrace();
			  }
			// Queued after every block's runnable, so done becomes true only once all blocks have
			// been appended and shown.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					model.refresh(m_server, m_tracks);
					done = true;
				}
			});
		}
	}
	
	public JTable getTable() {
		return resultTable;
	}

	public void setBusy(boolean state) {
		Cursor c = null;
		// Passing null for false makes each component inherit its parent's cursor again.
		if (state == true)
			c = new Cursor(Cursor.WAIT_CURSOR);

		setCursor(c);
		trackSearchTypeCombo.setCursor(c);
		tracksLabel.setCursor(c);
		searchButton.setCursor(c);
	}
	
	/**
	 * Enables or disables this panel together with its
	 * search controls.
	 * 
	 * @param enabled
	 */
	public void setEnabled (boolean enabled) {
		// Only the search controls follow the flag; the table is left as it is.
		super.setEnabled (enabled);
		
		trackSearchTypeCombo.setEnabled (enabled);
		tracksLabel.setEnabled (enabled);
		searchButton.setEnabled (enabled);
	}
	
	/**
	 * A different server object refreshes the popup and rebuilds the choices, since the auth level
	 * may differ; then the table is emptied, the selected search rerun, and renderers reattached
	 * to columns 0, 7 and 8.
	 */
	public void refresh (RSMServer server,
  		   RSMTrack trk) {
		// Identity comparison: the same server object skips the rebuild.
		if (m_server != server) {
			trackPopup.refresh (server);
			m_server = server;
			populateSearchTypeVector ();			
		}
		
		//Clear the model first so that a new search is always run
		model.refresh (m_server, new Vector ());
		doGetTracks ();
		
        IconTableCellRenderer icR = new IconTableCellRenderer(ClientUtils.getTrackIcon());
        DateRenderer dr = new DateRenderer();
        
		resultTable.getColumnModel().getColumn (0).setCellRenderer(icR);
		resultTable.getColumnModel().getColumn (7).setCellRenderer(dr);
		resultTable.getColumnModel().getColumn (8).setCellRenderer(dr);
	}
	
	public void clear() {
		// Empties the table and disables the search controls; setEnabled(true) is needed before
		// the button can search again.
		model.refresh(m_server, new Vector());
	    setEnabled(false);
	}

}
