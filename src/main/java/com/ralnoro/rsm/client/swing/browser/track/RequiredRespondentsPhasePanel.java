package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.ServerUsersModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMTrack;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Shows the team members for one phase of a track so that
 * the required respondents of that phase can be selected.
 */
public class RequiredRespondentsPhasePanel extends JPanel{
	
	private static final long serialVersionUID = 1L;

	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	
	private RSMServer	m_server = null;
	
	private RSMPhase	phase = null;
	
	private JScrollPane scrollPane = null;
	
	private ServerUsersModel memberModel = null;
	
	private JTable memberTable = null;
	
	private Vector team_members = null;
	
	private RSMTrack track = null;
	
	private Vector reqRespVector = null;
	
	/**
	 * Creates the panel for one phase.
	 * 
	 * @param rsmServer the server
	 * @param phase the phase the respondents are chosen for
	 * @param team_members the users that can be selected
	 * @param track an existing track whose required responders are preselected, or null
	 */
	public RequiredRespondentsPhasePanel(RSMServer rsmServer, RSMPhase phase, Vector team_members, RSMTrack track){
		
		this.m_server = rsmServer;
		
		this.phase = phase;
		
		this.track = track;
		
		// reqRespVector is set only with a track, and isRequiredResponderForPhase is reached only
		// then, so it never meets a null vector.
		if(track != null){
			this.reqRespVector = track.getRequiredResponders();
		}
		this.team_members = team_members;
		
		
		initialize();
		layoutWidgets();
		
	}
	
	protected void initialize(){
		setLayout(new GridBagLayout());

		// Sorts the caller's vector in place and needs its elements to be Comparable. Preselection
		// takes index i here to be table row i.
		Collections.sort(team_members);
		// Only the length is used, giving three columns; the names stay null.
		String colNames[] = new String[3];
	
	    memberModel = new ServerUsersModel(team_members, colNames.length);
	    memberTable = new JTable(memberModel);
	    
	    try {
			scrollPane = new JScrollPane(memberTable);
			scrollPane.setPreferredSize(new Dimension(480,100));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    if(track != null){
	    	setSelectedRequiredResponders();
	    }
	}
	
	/**
	 * Set the recipients correctly if this is for an existing track.
	 */
	private void setSelectedRequiredResponders(){
		for(int i = 0 ; i < team_members.size() ; i++){
			RSMUserContext uc = (RSMUserContext)team_members.get(i);
			if(isRequiredResponderForPhase(uc)){
				// Adds row i without clearing earlier selections, so all matching users end up
				// selected.
				memberTable.getSelectionModel().addSelectionInterval(i,i);
				
			}
		}
	}
	
	/**
	 * Verify if this user is a required responder to this phase
	 * @param uc the user to check
	 * @return true if the user is a required responder for this phase
	 */
	private boolean isRequiredResponderForPhase(RSMUserContext uc){
		// A match needs both this phase's id and the user's key.
		for(int i = 0 ; i < reqRespVector.size() ; i++){
			RSMRequiredResponder rr = (RSMRequiredResponder)reqRespVector.get(i);
			long rr_pid = rr.getPhaseId();
			long rr_uid = rr.getUserId();
			if( rr_pid == phase.getId() && 
				rr_uid == uc.getUserKey()){
				return true;
			}
		}
		return false;
	}
	
	protected void layoutWidgets(){
		
		GridBagConstraints c = new GridBagConstraints();
		setLayout(new GridBagLayout());

		int row = 0;

		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.insets = new Insets(5,5,5,5);
		add(scrollPane,c);
		
		
		Border etched = null;
		Border pBorder = null;
		etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		pBorder = BorderFactory.createTitledBorder(etched, phase.getName());
		setBorder(pBorder);
		

	}
	
	/**
	 * Always true, so a phase may have no required respondents.
	 */
	public boolean validateData(){
		return true;
	}

	public String getHelpTopic(){
		
		return this.getClass().getName();
		
	}

	public RSMPhase getPhase(){
		return phase;
	}
	
	/**
	 * Returns a vector of team members that are set up as
	 * the required respondents for this phase.
	 * 
	 * @return the selected team members
	 */
	public Vector getSelectedRequiredRecipients(){
		Vector sels = new Vector();
		// The selected rows are used directly as model indices, which holds only while the table
		// has no sorter or filter.
		int [] sel_rows = memberTable.getSelectedRows();
		for(int i = 0 ; i < sel_rows.length ; i++){
			sels.add(memberModel.getObjectAt(sel_rows[i]));
		}
		
		return sels;
	}
}
