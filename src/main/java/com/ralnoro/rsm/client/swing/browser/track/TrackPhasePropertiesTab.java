/*
 * Provides a wizard tab that places a header label above a TrackPhasePropertiesPanel and passes
 * wizard events on to it. When told that the "general" part changed, it reads the event type and
 * team from the wizard's general panel and asks the phase panel to rebuild, and that panel skips
 * the rebuild if the picks are unchanged. onNext reports "pp" to the wizard's listeners, and
 * validation is handed to the phase panel.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;

public class TrackPhasePropertiesTab extends WAPropertyTab implements NewTrackInfoChangeListener{

	private static final long serialVersionUID = 1L;
	   private WAPanel            m_panel;       
	   private JLabel             m_header;
	   private TrackPhasePropertiesPanel m_pp_panel;
	   private ResourceBundle     m_bundle = ClientUtils.getClientResourceBundle();    
	   private RSMTrackWizard m_wizard;
	   private RSMEventType  eventType= null;
	  
	   public TrackPhasePropertiesTab(RSMTrackWizard wizard) {
		      m_wizard = wizard;
		      initialize();
		      layoutWidgets();
		   }
	   
	   /**
	    * Must run before layoutWidgets, which adds the components created here.
	    */
	   protected void initialize(){
	      m_panel          = new WAPanel();
	      m_header         = new JLabel(m_bundle.getString("TrackWizardPP.txt"));
	      m_header.setPreferredSize(new Dimension(550, 100));
	      // Built in wizard mode, so it stays empty until onNewTrackUpdated receives "general".
	      m_pp_panel       = new TrackPhasePropertiesPanel(m_wizard);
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
	      // m_pp_panel
	      c.weightx = 1.0d;
	      c.gridx  = 0;
	      c.gridy  = row;
	      c.gridwidth  = 1;
	      c.gridheight = 1;
	      c.anchor = GridBagConstraints.WEST;
	      // The header has weight 1 and this panel 10, so spare vertical space is split 1 to 10 in
	      // this panel's favour.
	      c.weighty = 10d;
	      c.fill = GridBagConstraints.BOTH;
	      c.insets = new Insets(5, 0, 5, 0);
	      m_panel.add(m_pp_panel, c);
	      
	      add(m_panel);
	   }

	   /**
	    * Notifies the wizard's listeners that the phase properties step is done
	    */
	   public void onNext() {
		  m_wizard.fireNewTrackChangedListener("pp");           
	   }
	   
	   /**
	    * Asks the phase properties panel to validate data
	    */
	   public boolean validateData() {
		      // False if no phase is enabled or any phase panel rejects its data.
		      return m_pp_panel.validateData();
	   }
	   
	   /**
	    * Returns a custom help topic
	    */
	   public String getHelpTopic() {
	      return this.getClass().getName();
	   }
	   
	   /**
	    * Returns the phase properties panel reference
	    * @return
	    */
	   public TrackPhasePropertiesPanel getTrackPhasePropertiesPanel(){
		   return m_pp_panel;
	   }

	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.client.swing.browser.track.NewTrackInfoChangeListener#onNewTrackUpdated(java.lang.String)
	 */
	public void onNewTrackUpdated(String updatedPart) {
		// Event type and team are read on every notification, but only "general", matched
		// case-insensitively, triggers a rebuild.
		eventType    = m_wizard.getGeneralPanel().getTrackEventType();
		RSMTeam team = m_wizard.getGeneralPanel().getTrackTeam();
		if (updatedPart.equalsIgnoreCase("general")){
			 m_pp_panel.populatePhasePropertyPanel(eventType, team);
		 }		
	}
}
