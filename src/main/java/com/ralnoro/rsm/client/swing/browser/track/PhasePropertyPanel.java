/*
 * Builds the bordered panel for one phase in the track wizard: a check box that enables the phase,
 * plus two read-only date fields that are filled only through a calendar dialog opened by the
 * button beside each. The constructor must run initialize before layoutWidgets, because layout
 * places the widgets that initialize creates and also registers the check box listener. When a
 * track is given, the panel shows that track's stored phase properties and disables the check box,
 * labels and fields. Otherwise the phase starts enabled with no dates. RSMTrackWizard.Finish reads
 * getPhase, phaseIsEnabled, getStartDate and getEndDate to build the phase properties of a new
 * track.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.swing.visuals.CalendarDialog;
import com.ralnoro.swing.visuals.CalendarPanel;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class PhasePropertyPanel extends JPanel implements ActionListener{
	private static final long serialVersionUID = 1L;
	
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	
	private RSMServer m_server = null;
	
	private RSMPhase phase = null;
	
	private RSMTrack track = null;
	
	private JCheckBox enabledCheckBox = null;
	
	private JLabel startLabel = null;
	
	private JTextField startEntry = null;
	
	private JLabel endLabel = null;
	
	private JTextField endEntry = null;
	
	private JButton startDateButton = null;
	
	private JButton endDateButton = null;
	
	/**
	 * These are the dates chosen or loaded for the phase, and either may be null, meaning no date;
	 * RSMTrackWizard.Finish turns each non-null one into a Timestamp.
	 */
	private Date startDate = null;
	
	private Date endDate = null;
	
	public PhasePropertyPanel(RSMServer server, RSMPhase phase, RSMTrack track){
		super();
		
		this.m_server = server;
		this.phase = phase;
		this.track = track;
		
		initialize();
		layoutWidgets();
		
	}
	
	protected void initialize(){
		
		setLayout(new GridBagLayout());
		
		ImageIcon date_icon = null;
		try {
			String file = "com/ralnoro/rsm/client/swing/res/Date.gif";
		    // If the icon cannot be loaded, the exception is ignored and both date buttons are
		    // created with a null icon.
		    date_icon = new ImageIcon( XMLUtility.urlFromFile( file ) );
		}
		catch( Exception e ) {
		}
		
		enabledCheckBox = new JCheckBox(ClientUtils.formatMessage("PhaseIsEnabled.fmt.txt", phase.getName()));
		startLabel = new JLabel(m_bundle.getString("ProjectedStartDateColon.txt"));
		startEntry = new JTextField();
		// The entries are read-only, so their text changes only in setValues and handleValueHelper,
		// together with startDate and endDate.
		startEntry.setEditable(false);
		
		startDateButton = new JButton(date_icon);
		
		endLabel = new JLabel(m_bundle.getString("ProjectedEndDateColon.txt"));
		endEntry = new JTextField();
		endEntry.setEditable(false);
		
		endDateButton = new JButton(date_icon);
		
		
		// With a track, the panel shows that track's stored values; without one, the phase
		// defaults to enabled and both dates stay null.
		if(track != null){
			setValues();
		}else{//it is phase or default property
			enabledCheckBox.setSelected(true);
		}
		
		startDateButton.addActionListener(this);
		endDateButton.addActionListener(this);
		
	}
	/**Populates the fields into the wizard appropriately*/
	private void setValues(){
		// Finds the properties of this phase in the given track by phase id; the next line uses
		// the result without a null check.
		RSMPhaseProperties pp = RSMUtils.getPhaseProperties(track, phase.getId());
		
		enabledCheckBox.setSelected(pp.isEnabled());
		// The stored dates are shown in the same format as a date picked with the calendar.
		startDate = pp.getStartDate();
		endDate = pp.getEndDate();
		DateFormat instance = DateFormat.getDateInstance( DateFormat.MEDIUM, Locale.getDefault() );
		startEntry.setText( startDate != null ? instance.format(startDate) : "" );
		endEntry.setText( endDate != null ? instance.format(endDate) : "" );
		
		// Only the check box, labels and fields are disabled here; the two date buttons keep their
		// enabled state.
		enabledCheckBox.setEnabled(false);
		startLabel.setEnabled(false);
		startEntry.setEnabled(false);
		endLabel.setEnabled(false);
		endEntry.setEnabled(false);

	}
	
	
	/**
	 * Row 0 holds the check box alone across columns 0 to 3; row 1 holds the start label, field
	 * and button in columns 0 to 2, then the end label, field and button in columns 3 to 5.
	 */
	protected void layoutWidgets(){
		
		GridBagConstraints c = new GridBagConstraints();
		setLayout(new GridBagLayout());

		int row = 0;
		
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 1.0;
		c.insets = new Insets(5,5,5,5);
		add(enabledCheckBox,c);
		
		row++;
		
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.insets = new Insets(5,5,5,5);
		add(startLabel,c);
		
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The fields get weight 10, against 1 for the labels and 0.01 for the buttons, so the date
		// fields take the largest share of extra width and the buttons almost none.
		c.weightx = 10.0;
		c.insets = new Insets(5,5,5,5);
		add(startEntry,c);
		
		c.gridx = 2;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.weightx = .01;
		c.insets = new Insets(0,0,0,0);
		add(startDateButton,c);
		
		c.gridx = 3;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.insets = new Insets(5,5,5,5);
		add(endLabel,c);
		
		c.gridx = 4;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 10.0;
		c.insets = new Insets(5,5,5,5);
		add(endEntry,c);
		
		c.gridx = 5;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.weightx = .01;
		c.insets = new Insets(0,0,0,0);
		add(endDateButton,c);
		
		Border etched = null;
		Border pBorder = null;
		etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		pBorder = BorderFactory.createTitledBorder(etched, phase.getName());
		setBorder(pBorder);
		
		// The check box listener is added only here, so toggling takes effect once layoutWidgets
		// has run.
		enabledCheckBox.addActionListener(this);
	}

	/**
	 * Verfies the fields before the wizard is allowed to continue to the next page
	 */
	public boolean validateData(){
		
		// Fails only when both dates are set and the end is strictly before the start: an end one
		// day before the start returns false with an error dialog, while equal dates or a missing
		// date pass.
		boolean rval = true;
		try{
			//check end date if it is prior to start date
			if(getEndDate() != null){
				if(getStartDate() != null){
					if(getEndDate().before(getStartDate())){
							JOptionPane.showMessageDialog(this, ClientUtils.formatMessage("EndBeforeStart.fmt.txt", phase.getName()), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
							rval = false;
					}
				}
			}
			
		}catch(Exception e){
			// Any exception during the check is shown in a dialog and also returns false, which
			// keeps the wizard on this page.
			ClientUtils.postExceptionDialog(this, e);
			rval = false;
		}
		return rval;
	}

	public String getHelpTopic(){
			
			return this.getClass().getName();
			
	}

	public RSMPhase getPhase(){
		return phase;
	}
	
	/**
	 * Reads the check box at the time of the call; RSMTrackWizard.Finish passes this value to
	 * newPhaseProperties.
	 */
	public boolean phaseIsEnabled(){
		return enabledCheckBox.isSelected();
	}

	public Date getStartDate(){
		return startDate;
	}

	public Date getEndDate(){
		return endDate;
	}

	/**
	 * Listens for the enabled check box and the buttons for setting the start/end date.
	 */
	public void actionPerformed(ActionEvent event){
		Object o = event.getSource();
		
		// Both labels, fields and date buttons follow the check box together; turning it off keeps
		// the stored dates but stops new ones from being picked.
		if(o == this.enabledCheckBox){
		
			startLabel.setEnabled(enabledCheckBox.isSelected());
			startEntry.setEnabled(enabledCheckBox.isSelected());
			
			startDateButton.setEnabled(enabledCheckBox.isSelected());
			endLabel.setEnabled(enabledCheckBox.isSelected());
			endEntry.setEnabled(enabledCheckBox.isSelected());
			endDateButton.setEnabled(enabledCheckBox.isSelected());
			
		}else if(event.getSource() == startDateButton){
			handleValueHelper(startEntry);
		}
		else if(event.getSource() == endDateButton){
			handleValueHelper(endEntry);
		}
		
	}
	
	/**
	 * Fires calendar dialog upon calendar button in the wizard is clicked
	 * for the start or end data.
	 * 
	 * @param field denotes which field clicked the button
	 */
	private void handleValueHelper(JTextField field)
	{
	    // Opens a calendar dialog titled for the start or end date and, if OK was pressed, stores
	    // the picked date and shows it in the medium date format of the default locale.
	    CalendarPanel calp = new CalendarPanel();
	    try
	    {
	    	ImageIcon ic = new ImageIcon( XMLUtility.urlFromFile( "com/ralnoro/rsm/client/swing/res/ArrowRight.gif" ) );
			calp.setNextMonthButtonIcon(ic);
			ic = new ImageIcon( XMLUtility.urlFromFile( "com/ralnoro/rsm/client/swing/res/ArrowLeft.gif" ) );
			calp.setPrevMonthButtonIcon(ic);
			
	    }
	    catch( Exception exception )
	    {
	        // A missing arrow icon is only printed, and the calendar still opens without it.
	        exception.printStackTrace();
	    }
	    calp.showTimePanel( false );
	    calp.showOKButton(true);
	    String header = "";
	    if(field == startEntry){
	    	header = m_bundle.getString("ProjectedStartDate.txt");
	    }else{
	    	header = m_bundle.getString("ProjectedEndDate.txt");
	    }
	    CalendarDialog cd = new CalendarDialog( ClientUtils.getParentFrame(this) , header, calp);
	    
	    Utils.centerDialog(cd);
	    cd.setVisible( true );
	    // If okClicked is false once setVisible returns, neither the stored date nor the field
	    // text changes.
	    if( calp.okClicked() )//The OK Button.
	    {
	        Date d = null;
	        // Pressing OK with no date selected sets the matching date to null and clears the
	        // field, which removes a date chosen earlier.
	        if( calp.getSelectedDate() != null )
	            d = calp.getSelectedDate().getTime();
	        Locale l = Locale.getDefault();
	        DateFormat instance = DateFormat.getDateInstance( DateFormat.MEDIUM, l );
	        // The field reference decides which date changes, so one helper serves both buttons.
	        if(field == startEntry){
	        	startDate = d;
		    }
		    else if(field == endEntry){
		    	endDate = d;
		    }
	        field.setText( d != null ? instance.format(d) : "" );
	    }
	}
}
