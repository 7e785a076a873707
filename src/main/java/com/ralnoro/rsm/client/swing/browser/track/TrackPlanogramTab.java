/*
 * Provides a wizard tab that shows a header above a TrackPlanogramsPanel listing the chosen team's
 * planograms. It remembers the last team it saw and refills the list only when the picked team's
 * id changes and the notified part is "general". onNext reports "pog" to the wizard's listeners,
 * and validation is handed to the planograms panel.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;

/**
 * Track wizard tab listing the planograms of the selected team
 */
public class TrackPlanogramTab extends WAPropertyTab implements NewTrackInfoChangeListener{

	private static final long serialVersionUID = 1L;
	   private WAPanel            m_panel;       
	   private JLabel             m_header;
	   private TrackPlanogramsPanel m_pog_panel;
	   private ResourceBundle     m_bundle = ClientUtils.getClientResourceBundle();    
	   private RSMTrackWizard m_wizard;
	   /**
	    * Null until the first notification, which guarantees the first one is treated as a change.
	    */
	   private RSMTeam  currentTeam = null;

	   public TrackPlanogramTab(RSMTrackWizard wizard) {
		      m_wizard = wizard;
		      initialize();
		      layoutWidgets();
		   }

	   protected void initialize(){
	      m_panel          = new WAPanel();
	      m_header         = new JLabel(m_bundle.getString("TrackWizardPlanogram.txt"));
	      m_header.setPreferredSize(new Dimension(550, 100));
	      // Created with a null track, so its contents come only from populatePlanogramList.
	      m_pog_panel       = new TrackPlanogramsPanel(ClientUtils.getParentFrame(this), m_wizard.getRSMServer(), null);
	   }


	   protected void layoutWidgets(){
	      GridBagConstraints c = new GridBagConstraints();
	      m_panel.setLayout(new GridBagLayout());      
	      int row = 0;

	      // m_header
	      c.weightx = 1.0d;
	      c.gridx  = 0;
	      c.gridy  = row;
	      c.gridwidth  = 1;
	      c.gridheight = 1;
	      c.anchor = GridBagConstraints.WEST;
	      c.weighty = 1d;
	      c.fill = GridBagConstraints.BOTH;
	      c.insets = new Insets(5, 0, 5, 0);
	      m_panel.add(m_header, c);

	      row ++;
	      // m_pog_panel
	      c.weightx = 1.0d;
	      c.gridx  = 0;
	      c.gridy  = row;
	      c.gridwidth  = 1;
	      c.gridheight = 1;
	      c.anchor = GridBagConstraints.WEST;
	      // Both rows have weight 1, so spare height is split evenly between header and list.
	      c.weighty = 1d;
	      c.fill = GridBagConstraints.BOTH;
	      c.insets = new Insets(0, 0, 0, 0);
	      m_panel.add(m_pog_panel, c);

	      add(m_panel);
	   }

	   /**
	    * Notifies the wizard's listeners that the planogram step is done
	    */
	   public void onNext() {
		  m_wizard.fireNewTrackChangedListener("pog");           
	   }

	   /**
	    * Asks the planograms panel to validate data
	    */
	   public boolean validateData() {
		      return m_pog_panel.validateData();
	   }

	   /**
	    * Returns a custom help topic
	    */
	   public String getHelpTopic() {
	      return this.getClass().getName();
	   }

	   /**
	    * Returns the planograms panel reference
	    * @return
	    */
	   public TrackPlanogramsPanel getTrackPlanogramPanel(){
		   return m_pog_panel;
	   }

		/* (non-Javadoc)
		 * @see com.ralnoro.rsm.client.swing.browser.track.NewTrackInfoChangeListener#onNewTrackUpdated(java.lang.String)
		 */
		public void onNewTrackUpdated(String updatedPart) {
			// Stays -1 when there is no wizard.
			long pickedTeam = -1;
			if (m_wizard != null){
				pickedTeam = m_wizard.getGeneralPanel().getTrackTeam().getId();
			}
			// For example, after team 3 is stored, a later notice for team 3 does nothing and one
			// for team 5 goes on.
			if ((currentTeam == null)      || (currentTeam.getId() != pickedTeam)){
				RSMTeam team = m_wizard.getGeneralPanel().getTrackTeam();
				// The team is stored even when the part is not "general". A later "general" notice
				// for the same team then does not refill the list.
				currentTeam  = team;
				if (updatedPart.equalsIgnoreCase("general")){
					m_pog_panel.populatePlanogramList(team);

				}
			}
		}
}
