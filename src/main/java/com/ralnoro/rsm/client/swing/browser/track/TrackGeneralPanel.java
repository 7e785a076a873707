/*
 * Builds the form for a track's general fields and reads them back as codes and objects. A null
 * track means a new one. Team and event type are then offered as combo boxes filled from the
 * server. An existing track shows them as fixed labels and adds a current-phase row. initialize
 * must run before layoutWidgets, which adds whichever of combo or label was created for each row.
 * Priority and status combos hold localized names; the getters turn the selected name back into
 * one-letter codes, the reverse of the mapping that initialize applies to the track's stored
 * codes.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edit track general information (title, status, priority, etc)
 *
 */
public class TrackGeneralPanel extends JPanel
{

	private static final long serialVersionUID = 1L;

	// Member variables
	private JLabel titleLabel;
	private JTextField titleEntry;
    
	private JLabel teamLabel;
	private JLabel teamValueLabel;
	/**
	 * Created only when the track is null; otherwise initialize tries to create teamValueLabel,
	 * and layoutWidgets adds whichever one is non-null.
	 */
	private JComboBox teamCombo;
	
	private JLabel typeLabel;
	private JLabel typeValueLabel;
	/**
	 * Created only for a new track, with typeValueLabel as the counterpart for an existing one.
	 */
	private JComboBox typeCombo;
    
	private JLabel priorityLabel;
	private JComboBox priorityCombo;
    
	private JLabel statusLabel;
	private JComboBox statusCombo;
    
	private JLabel phaseLabel;
	/**
	 * phaseLabel and phaseValueLabel are created only for an existing track, and layoutWidgets
	 * adds the phase row under the same condition.
	 */
	private JLabel phaseValueLabel;
	
	private JLabel commentsLabel;
	private JTextArea commentsArea;
	private JScrollPane commentsScrollPane;
	
	// Other member variables
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Source of teams, event types, phases and the user's auth level during initialize.
	 */
	private RSMServer rsmServer = null;
	/**
	 * Null for a new track; this choice decides which widgets initialize builds and which rows
	 * layoutWidgets adds.
	 */
	private RSMTrack track = null;

	
    //----------------------------------------------------------------------
    /**
     * Constructor
     * @param server - rsm server
     * @param trk - track info
     */
    public TrackGeneralPanel(RSMServer server, RSMTrack trk) 
    {
    	
    	// Both fields must be set before initialize, which reads them to choose between new-track
    	// and existing-track widgets.
    	rsmServer = server;
    	track = trk;
		
        //Initialize the widgets.
        initialize();

        //Lay out the panel.
        layoutWidgets();
        
    }
 
    //----------------------------------------------------------------------
    /**
     * Create UI widgets
     *
     */
    protected void initialize() 
    {
    	
    	// Starts at the lowest level and is set again before the server query further down.
    	int auth_level = RSMConstants.AUTH_LEVEL0;


		// Title
        titleLabel = new JLabel(m_bundle.getString("TitleColon.txt"));
        titleEntry = new JTextField();
		// The document is installed before setText, so the text set below goes into the 128-length
		// document rather than into a default document that setDocument would replace.
		titleEntry.setDocument( new LengthDocument( null, 128 )  );
		if( track != null )
		{
			titleEntry.setText( track.getTitle() );
		} else
		{
			titleEntry.setText( m_bundle.getString("NewEvent.txt") );
			// For a new track the placeholder title is fully selected, so typing replaces it.
			titleEntry.selectAll();
		}
		titleEntry.requestFocus();
    	
    	
		// Team
        Vector teams = new Vector();
		try
		{
		    teams = rsmServer.getObjectManager().getTeams();

	    	// Remove team with no members
	    	for( int i=teams.size()-1; i>=0; i-- )
	    	{
	    		// The loop runs from the end so that removing index i does not shift entries still
	    		// to be visited. For example, with member counts [2,0,0], index 2 and then index 1
	    		// are removed and index 0 stays.
	    		RSMTeam team = (RSMTeam)teams.get(i);
	    		if( team.getMembers().size() == 0 )
	    		{
	    			teams.remove(i);
	    		}
	    	}
	    	
		    // Sorts by the elements' natural ordering; a ClassCastException here would be caught
		    // and reported below.
		    Collections.sort( teams );
		} catch (Exception e)
		{
			e.printStackTrace();
			// After an error the combo below is still built from whatever teams holds at this
			// point, possibly an empty Vector; validateData then rejects a missing team selection.
			ClientUtils.postExceptionDialog(this, e);
		}
        
        teamLabel = new JLabel(m_bundle.getString("CollaborationTeamColon.txt"));
		if( track == null ) 
		{
	        // A combo built from a non-empty Vector starts with its first entry selected, so a new
	        // track defaults to the first team in sorted order.
	        teamCombo = new JComboBox(teams);
		} else
		{
			long tm_id = track.getTeamId();
			try 
			{
				// For an existing track the team is shown read-only by name. If the lookup throws,
				// teamValueLabel stays null and the team row gets no value widget.
				RSMTeam tm = rsmServer.getObjectManager().getTeam( tm_id );
				teamValueLabel = new JLabel( tm.getName() );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}        
    	
		
		// Priority
        priorityLabel = new JLabel(m_bundle.getString("PriorityColon.txt"));
        Vector priorities = new Vector();
        priorities.add( m_bundle.getString("Alert.txt") );
        priorities.add( m_bundle.getString("High.txt") );
        priorities.add( m_bundle.getString("Medium.txt") );
        priorities.add( m_bundle.getString("Low.txt") );
        priorityCombo = new JComboBox(priorities);
		// The index follows the order of the priorities vector: 0 Alert, 1 High, 2 Medium, 3 Low.
		// The match ignores case, so stored code "h" gives index 1. Any unknown code keeps the
		// Medium default.
		int sel_idx = 2; // default Medium
		if( track != null ) {
		    String prio_code = track.getPriorityCode();
		    if( prio_code.equalsIgnoreCase("A") ) {
		    	sel_idx = 0;
		    } else if( prio_code.equalsIgnoreCase("H") ) {
		    	sel_idx = 1;
		    } else if( prio_code.equalsIgnoreCase("M") ) {
		    	sel_idx = 2;
		    } else if( prio_code.equalsIgnoreCase("L") ) {
		    	sel_idx = 3;
		    }
		}
		priorityCombo.setSelectedIndex( sel_idx );
        
		
        //Status
        statusLabel = new JLabel( m_bundle.getString("StatusColon.txt") );
        Vector statusus = new Vector();
        statusus.add( m_bundle.getString("Open.txt") );
        statusus.add( m_bundle.getString("Close.txt") );
        statusCombo = new JComboBox(statusus);
		// 0 is Open and 1 is Close, matching the order of statusus; any other stored status leaves
		// Open selected.
		sel_idx = 0;  // default to 'Open'
		if( track != null )
		{
			String sts = track.getStatus();
			if( sts.equalsIgnoreCase("O") )
				sel_idx = 0;
			else if( sts.equalsIgnoreCase("C") )
				sel_idx = 1;
		}
		statusCombo.setSelectedIndex( sel_idx );
        
		
		
		auth_level = RSMConstants.AUTH_LEVEL0;
		try 
		{
			// With no server, or when the query throws, the level stays at AUTH_LEVEL0.
			if( rsmServer != null )
				auth_level = rsmServer.getAuthLevel();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        
		
		// Only level 3 or above may change the status; below that the combo shows the value but is
		// disabled.
		if( auth_level >= 3 )
			statusCombo.setEnabled(true);
		else
			statusCombo.setEnabled(false);
        
        
        
		// Track Type
        typeLabel = new JLabel( m_bundle.getString("EventTypeColon.txt") );
		if( track == null ) 
		{
			Vector types = new Vector();
			try 
			{
				// Without a server, types stays empty and the combo is built with no entries.
				if( rsmServer != null )
					types = rsmServer.getObjectManager().getEventTypes();

		        Collections.sort( types );
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
	        typeCombo = new JComboBox(types);
			sel_idx = 0;  // default to the first type
			// setSelectedIndex(0) on an empty combo throws IllegalArgumentException, hence the
			// size check.
			if( types.size() > 0 )
				typeCombo.setSelectedIndex( sel_idx );
		} else
		{
			long type_id = track.getEventTypeId();
			try 
			{
				// As with the team, a failed lookup leaves typeValueLabel null and the type row
				// without a value widget.
				RSMEventType et = rsmServer.getObjectManager().getEventType( type_id );
		        typeValueLabel = new JLabel( et.getName() );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        
		
		// Phase
		if( track != null )
		{
			// The name defaults to empty, so the value label is blank when there is no current
			// phase or the lookup fails.
			String phaseName = "";
			
			this.phaseLabel = new JLabel( m_bundle.getString("PhaseColon.txt") );
			try {
				long phase_id = rsmServer.getObjectManager().getCurrentPhase( track );
				// A phase id of -1 from getCurrentPhase is treated as no current phase.
				if( phase_id != (long)-1 )
				{
					phaseName = rsmServer.getObjectManager().getPhase(phase_id).getName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			this.phaseValueLabel = new JLabel( phaseName );
		}
        
		
		// Notes
        commentsLabel = new JLabel( m_bundle.getString("CommentsColon.txt") );
        commentsArea = new JTextArea();
        commentsArea.setLineWrap(true);
        commentsScrollPane = new JScrollPane(commentsArea);
        // 300 by 90 sets the starting size of the scroll pane; with line wrap on, long lines wrap
        // at the visible width instead of scrolling sideways.
        commentsScrollPane.setPreferredSize(new Dimension(300, 90));
        
        
    }	// end initialize()
    

    //----------------------------------------------------------------------
    /**
     * Layout UI widgets
     *
     */
    protected void layoutWidgets() 
    {
        int row;
        // Every row uses these insets: a top gap of 10, left 5 on labels, right 5 on values and
        // bottom 5. Labels go in column 0 and values in column 1.
        int top = 10;
        int leftAndRight = 5;

        int pad_row = 5;

        GridBagConstraints c = new GridBagConstraints();
        
        this.setLayout( new GridBagLayout() );

        row = 0;

        // Title 
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.fill = java.awt.GridBagConstraints.VERTICAL;
        c.weightx = 1.0d;
        c.insets = new Insets(top, leftAndRight, pad_row, 0);
        this.add(titleLabel, c);
        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Values get weightx 10 against 1 for labels, so extra width is split 1:10. For example,
        // 110 extra pixels give 10 to the label column and 100 to the value column.
        c.weightx = 10.0d;
        c.insets = new Insets(top, 0, pad_row, leftAndRight);
        this.add(titleEntry, c);

        row++;
        
        
        // Comments
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        // NORTHWEST keeps the Comments label at the top of its tall row instead of centering it
        // vertically.
        c.anchor = java.awt.GridBagConstraints.NORTHWEST;
        c.weighty = 1.0d;
        c.weightx = 1.0d;
        c.fill = java.awt.GridBagConstraints.VERTICAL;
        c.insets = new Insets(top, leftAndRight, pad_row, 0);
		this.add(commentsLabel, c);
        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        // Weighty 10 against 1 for every other row gives the comments area most of the extra
        // height. For a new track the weights are 1,10,1,1,1,1, so 150 extra pixels give 100 to
        // comments and 10 to each other row.
        c.weighty = 10.0d;
        c.weightx = 10.0d;
        c.fill = java.awt.GridBagConstraints.BOTH;
        c.insets = new Insets(top, 0, pad_row, leftAndRight);
		this.add(commentsScrollPane, c);

        row++;

		// Team
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.weightx = 1.0d;
        c.fill = java.awt.GridBagConstraints.VERTICAL;
        c.insets = new Insets(top, leftAndRight, pad_row, 0);
		this.add(teamLabel, c);
        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.weightx = 10.0d;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(top, 0, pad_row, leftAndRight);
        // Only one of the two value widgets is expected to exist, as chosen in initialize; if
        // neither does, the row shows only its label.
        if( this.teamCombo != null )
        	this.add(teamCombo, c);
        else if( this.teamValueLabel != null )
        	this.add(teamValueLabel, c);

        row++;
        
        
		// Type
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.weightx = 1.0d;
        c.fill = java.awt.GridBagConstraints.VERTICAL;
        c.insets = new Insets(top, leftAndRight, pad_row, 0);
		this.add(typeLabel, c);
        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.weightx = 10.0d;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(top, 0, pad_row, leftAndRight);
        if( this.typeCombo != null ) 
        	this.add(typeCombo, c);
        else if( this.typeValueLabel != null )
        	this.add(typeValueLabel, c);

    	
        // Phase
        if( track != null )
        {
            // Phase takes a row only for an existing track, and the unconditional increment after
            // this block then moves Priority down. An existing track gets Type at row 3, Phase at
            // 4 and Priority at 5, while a new track gets Priority at 4.
            row++;

            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.anchor = java.awt.GridBagConstraints.WEST;
            c.weighty = 1.0d;
            c.weightx = 1.0d;
            c.fill = java.awt.GridBagConstraints.VERTICAL;
            c.insets = new Insets(top, leftAndRight, pad_row, 0);
            this.add(this.phaseLabel, c);
            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.anchor = java.awt.GridBagConstraints.WEST;
            c.weighty = 1.0d;
            c.weightx = 10.0d;
            c.fill = java.awt.GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(top, 0, pad_row, leftAndRight);
            this.add(phaseValueLabel, c);
        }

        row++;
        
        
        // Priority
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.weightx = 1.0d;
        c.fill = java.awt.GridBagConstraints.VERTICAL;
        c.insets = new Insets(top, leftAndRight, pad_row, 0);
        this.add(priorityLabel, c);
        
        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.weightx = 10.0d;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(top, 0, pad_row, leftAndRight);
        this.add(priorityCombo, c);

        
        row++;


        //  Status
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.weightx = 1.0d;
        c.fill = java.awt.GridBagConstraints.VERTICAL;
        c.insets = new Insets(top, leftAndRight, pad_row, 0);
        this.add(statusLabel, c);
        
        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.weightx = 10.0d;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(top, 0, pad_row, leftAndRight);
        this.add(statusCombo, c);

        
        row++;
        
        
        
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.weightx = 1.0d;
        c.fill = java.awt.GridBagConstraints.VERTICAL;
        c.insets = new Insets(top, leftAndRight, pad_row, 0);
        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.weighty = 1.0d;
        c.weightx = 10.0d;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(top, 0, pad_row, leftAndRight);

        
    }    // end layoutWidgets
	
    
	//----------------------------------------------------------------------
	/**
	 * Validate data in fields and return true / false
	 * 
	 * @return true, if data is valid
	 */
	public boolean validateData() 
	{

		// Set when a check fails after its error dialog is shown; the method returns its negation.
		boolean is_question = false;

		try {
			
			String title = this.getTrackTitle();
			
			// Whitespace-only titles count as empty. The checks run in order and only the first
			// failure is reported.
			if( title.trim().length() == 0 )
			{
				is_question = true;
				JOptionPane.showMessageDialog(this, 
						                      m_bundle.getString("SpecifyTitle.txt"), 
						                      ClientUtils.errorString(), 
						                      JOptionPane.ERROR_MESSAGE);
			}
			// A new track needs a team; the list is empty when the teams could not be loaded.
			else if( teamCombo != null && teamCombo.getSelectedItem() == null )
			{
				is_question = true;
				// The dialog reuses the team label's caption as its message text.
				JOptionPane.showMessageDialog(this, 
						                      teamLabel.getText(), 
						                      ClientUtils.errorString(), 
						                      JOptionPane.ERROR_MESSAGE);
			}
		} catch(Exception e)
		{
			ClientUtils.postExceptionDialog(this, e);
			// Any exception during checking is shown to the user and treated as invalid input.
			return false;
		}
		
		return !is_question;
	}	    
    
	//----------------------------------------------------------------------
	/**
	 * Return help topic
	 */
	public String getHelpTopic()
	{
		// Uses the runtime class name, so a subclass reports its own fully qualified name.
		return this.getClass().getName();
	}

    //----------------------------------------------------------------------
    // Accessor methods
    //----------------------------------------------------------------------
	
	public String getTrackTitle()
	{
		return titleEntry.getText();
	}
	
	/**
	 * Reads teamCombo, which initialize creates only for a new track; the selected item is an
	 * RSMTeam from the filtered server list.
	 */
	public RSMTeam getTrackTeam()
	{
		RSMTeam o = (RSMTeam)teamCombo.getSelectedItem();
		return o;
	}
	
	/**
	 * Returns the localized display name, not the code, and falls back to the localized Medium
	 * name when nothing is selected.
	 */
	public String getTrackPriority()
	{
		Object o = priorityCombo.getSelectedItem();
		if( o != null)
		{
			String sel = o.toString();
			return (sel);	// Alert, High, Medium, Low
		}
		return m_bundle.getString("Medium.txt");
	}

	/**
	 * Maps the displayed name back to a code by comparing it with the same bundle strings that
	 * filled the combo, so selecting the High entry yields "H". If nothing is selected or nothing
	 * matches, the result is "M".
	 */
	public String getTrackPriorityCode()
	{
		String priority = "M";	
		Object o = priorityCombo.getSelectedItem();
		if( o != null )
		{
			String sel = o.toString();
			if( sel.equalsIgnoreCase( m_bundle.getString("Alert.txt") ) )
				priority = "A";
			else if( sel.equalsIgnoreCase( m_bundle.getString("High.txt")) )
				priority = "H";
			else if( sel.equalsIgnoreCase( m_bundle.getString("Medium.txt")) )
				priority = "M";
			else if( sel.equalsIgnoreCase( m_bundle.getString("Low.txt")) )
				priority = "L";
		}
		return priority;
	}
	
	/**
	 * The same reverse mapping for status: the Open name gives "O" and the Close name gives "C",
	 * with "O" as the default.
	 */
	public String getTrackStatus()
	{
		String stat = "O";
		Object o = statusCombo.getSelectedItem();
		if( o != null )
		{
			String sel = o.toString();
			if( sel.equalsIgnoreCase( m_bundle.getString("Open.txt")) )
				stat = "O";
			else if( sel.equalsIgnoreCase( m_bundle.getString("Close.txt")) )
				stat = "C";
		}
		return stat;
	}

	public RSMEventType getTrackEventType()
	{
		// Like getTrackTeam, this relies on typeCombo, which exists only for a new track; the
		// result is null when the type list was empty.
		RSMEventType o = (RSMEventType)typeCombo.getSelectedItem();
		return o;
	}
	
	public Timestamp getTrackActiveDate()
	{
		// Not read from any widget: each call returns the current time.
		return new java.sql.Timestamp(System.currentTimeMillis());
	}
	
	public String getTrackComments()
	{
		// The comments area starts empty even for an existing track, so this returns only text
		// entered in this panel.
		return (commentsArea.getText());
	}
	
	
}   // end class TrackGeneralPanel
