/*
 * Builds one PhasePropertyPanel for each phase of an event type and stacks them in a scrolled grid
 * bag panel. It follows the phase chain from the event type's first phase id through each phase's
 * next phase id until it reaches -1. In wizard mode the server comes from the wizard and the
 * panels are built only when populatePhasePropertyPanel is called. In track mode the constructor
 * looks up the track's event type and team and builds at once. The panels are kept twice, in chain
 * order in a vector and keyed by Long phase id in a Properties map, and both are cleared together
 * on every rebuild.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Contains all phase properties
 */
public class TrackPhasePropertiesPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
   private RSMServer          rsmServer           = null;
   private RSMTrack           track               = null;
   private RSMObjectManager   objMgr               = null;
   private JPanel             phasePhasePropertiesPanel = null;
   private JScrollPane        scrollPane          = null;
   /**
    * PhasePropertyPanels in phase-chain order. validateData walks this vector.
    */
   private Vector             phasePropertyPanels = new Vector();
   private RSMEventType       currentEventType    = null;
   private RSMTeam            currentTeam         = null;
   /**
    * Null in track mode, so populatePhasePropertyPanel then uses -1 for both picks.
    */
   private RSMTrackWizard     m_wizard            = null;
   // Phase panels keyed by phase id
   private Properties         pppp                = new Properties();
   
	/**
	 * Sets up the phase properties panel
	 * @param wizard
	 */
	public TrackPhasePropertiesPanel(RSMTrackWizard wizard) {
		// If this lookup fails, objMgr stays null and populatePhasePropertyPanel fetches it again.
		m_wizard    = wizard;
		rsmServer   = wizard.getRSMServer();
      try {
	      objMgr = rsmServer.getObjectManager();
			} catch(Exception e){
	      	e.printStackTrace();
	      }
      // initialize must come first because layoutWidgets adds the scroll pane it creates.
      initialize();
      layoutWidgets();
	}

	/**
	 * Builds the panels straight away for an existing track. objMgr is assigned here before
	 * populatePhasePropertyPanel, which needs it.
	 */
	public TrackPhasePropertiesPanel(RSMServer server, RSMTrack track) {
	      rsmServer   = server;
	      this.track  = track;
	      initialize();
	      layoutWidgets();
	      if (track != null){
	         try {
	            RSMEventType et = server.getObjectManager().getEventType(track.getEventTypeId());
	            objMgr = server.getObjectManager();
	            RSMTeam team = objMgr.getTeam(track.getTeamId());
	            populatePhasePropertyPanel(et, team);
	         } catch(Exception e){
	         	e.printStackTrace();
	         }
	      }         
	}


   /**
    * Creates customized widgets
    */
   protected void initialize() {
      phasePhasePropertiesPanel  = new JPanel();
      phasePhasePropertiesPanel.setLayout(new GridBagLayout());
      scrollPane           = new JScrollPane(phasePhasePropertiesPanel);
      scrollPane.setPreferredSize(new Dimension(650, 300));
      setPreferredSize(new Dimension(650, 300));
   }

   /**
    * Fills the property panel with the properties of the phases
    * @param eventType
    * @param team
    */
   protected void populatePhasePropertyPanel(RSMEventType eventType, RSMTeam team){
		// If this is a change of selection, rebuild the whole menu
		long pickedEvent = -1;
		long pickedTeam  = -1;
		// Without a wizard both picks stay -1.
		if (m_wizard != null){
			pickedEvent = m_wizard.getGeneralPanel().getTrackEventType().getId();
			pickedTeam  = m_wizard.getGeneralPanel().getTrackTeam().getId();
		}
		// A rebuild happens when either stored value is null or its id differs from the wizard's
		// pick, and the arguments are what get stored. Without a wizard the picks are -1, so a
		// real id always differs and every call rebuilds. With a wizard, if event type 7 and team
		// 3 are already stored and picked, the call does nothing.
		if (
			((currentEventType == null) || (currentEventType.getId() != pickedEvent)) || 
			((currentTeam == null)      || (currentTeam.getId() != pickedTeam))){
			// These are stored before the build so a repeat call with the same picks is skipped.
			// The catch block resets them so a failed build is tried again.
			currentEventType = eventType;
			currentTeam      = team;
	   	   // All three structures are cleared together so the vector and the map keep describing
	   	   // the same panels.
	   	   phasePhasePropertiesPanel.removeAll();
	   	   phasePropertyPanels.removeAllElements();
	   	   pppp.clear();
	
	   	   long phaseId = eventType.getFirstPhaseId();
	   	   GridBagConstraints c = new GridBagConstraints();
		   int row = 0; 
		   
		   try {
		      if (objMgr == null){
		         objMgr = rsmServer.getObjectManager();
		      }
		      RSMPhase phase = objMgr.getPhase(phaseId);
		      boolean nextPhaseExists = true;
		      
		      // Create panels for each phase
		      while(nextPhaseExists){
		         // The track is null in wizard mode.
		         PhasePropertyPanel p = new PhasePropertyPanel(rsmServer, phase, track);
		         phasePropertyPanels.add(p);
		         // If a phase id comes up twice, the map keeps only the later panel while the
		         // vector keeps both.
		         pppp.put(new Long(phase.getId()), p);
		         // Add PhasePropertyPanel to the panel
		         c.gridx  = 0;
			      c.gridy  = row;
			      c.gridwidth  = 1;
			      c.gridheight = 1;
			      c.anchor = GridBagConstraints.WEST;
			      c.weighty = 1.0d;
			      c.fill = GridBagConstraints.HORIZONTAL;
			      c.weightx = 1d;
			      c.insets = new Insets(10, 0, 5, 0); // top, left, bottom, right
			      phasePhasePropertiesPanel.add(p,c);
			      row ++;
			      
			      // -1 marks the end of the chain.
			      long next = phase.getNextPhaseId();
			      if (next != -1){
			         phase = objMgr.getPhase(next);
			      } else {
			         nextPhaseExists = false;
			      }
		      }
		   } catch (Exception e){
		   	// Panels built before the failure stay in the panel and the vector. The reset makes
		   	// the next call rebuild from scratch.
		   	currentEventType = null;
		   	currentTeam      = null;
		   	e.printStackTrace();
		   }
		}
   }
   


   /**
    * Sets the layout of the widgets
    */
   protected void layoutWidgets(){
   	   GridBagConstraints c = new GridBagConstraints();
	   setLayout(new GridBagLayout());
	   c.gridx  = 0;
	   c.gridy  = 0;
	   c.gridwidth  = 1;
	   c.gridheight = 1;
	   c.anchor = GridBagConstraints.WEST;
	   c.weighty = 1.0d;
	   // Vertical fill lets the scroll pane stretch in height while keeping its preferred
	   // 650-pixel width.
	   c.fill = GridBagConstraints.VERTICAL;
	   c.weightx = 1.0;
	   c.insets = new Insets(10, 0, 5, 0); // top, left, bottom, right
	   add(scrollPane, c);
   }
   
   /**
    * Iterates through each panel asking it to validate itself
    */
   public boolean validateData() {
	   try {
	      // Are any phases selected?  Return false if none are
         boolean atLeastOnePhaseEnabled = false;
         // The loop stops at the first enabled panel. If no panels exist yet, the error dialog is
         // shown and false is returned.
         for (int i = 0; i < phasePropertyPanels.size() && !atLeastOnePhaseEnabled; i++){
            PhasePropertyPanel pp = (PhasePropertyPanel)phasePropertyPanels.get(i);
            if (pp.phaseIsEnabled()){
            	atLeastOnePhaseEnabled = true;
            }
         }
         if (!atLeastOnePhaseEnabled){
        	 JOptionPane.showMessageDialog(this, m_bundle.getString("OnePhaseRequired.txt"),
        			 ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
        	 return false;
         }
	      // Stops at the first panel that fails its own validation.
	      for (int i = 0; i < phasePropertyPanels.size(); i++){
	         PhasePropertyPanel pp = (PhasePropertyPanel)phasePropertyPanels.get(i);
	    	  if (!pp.validateData()){
	    		  return false;    
	    	  }
	      }
	      return true;
	   } catch (Exception e){
	      ClientUtils.postExceptionDialog(this, e);
	      return false;
	   }
   }
   
   public String getHelpTopic() {
      return this.getClass().getName();
   }
   
   /**
    * Returns the live vector, not a copy.
    */
   public Vector getPhasePropertyPanels(){
	   return phasePropertyPanels;
   }
   
   /**
    * Returns null when no panel was built for that phase id.
    */
   public PhasePropertyPanel getPhasePropertyPanel(long phase_id){
	   return (PhasePropertyPanel)pppp.get(new Long(phase_id));
   }
}
