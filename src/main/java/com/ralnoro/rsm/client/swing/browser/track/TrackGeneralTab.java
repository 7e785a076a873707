/*
 * Wizard page that places a localized header above a TrackGeneralPanel built with the wizard's
 * server and a null track. The constructor stores the wizard before initialize, which needs its
 * server, and initialize must run before layoutWidgets. Validation is handed to the panel. onNext
 * fires the "general" change so listeners can read the entered values through
 * getTrackGeneralPanel.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;

public class TrackGeneralTab extends WAPropertyTab
{

	private static final long serialVersionUID = 1L;

	// Members
	private WAPanel m_panel;
	private JLabel m_header;
	private TrackGeneralPanel m_general_panel;	
	
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMTrackWizard m_wizard = null;
	
	
	public TrackGeneralTab( RSMTrackWizard wizard )
	{
		super();
		m_wizard = wizard;
		initialize();
		layoutWidgets();
	}

	protected void initialize()
	{
		m_panel = new WAPanel();

		m_header = new JLabel( m_bundle.getString("TrackWizardGeneral.txt") );
		m_header.setPreferredSize(new Dimension(550, 100));
		
		// Passing null as the track makes the panel offer team and event type combos and leave out
		// the phase row.
		m_general_panel = new TrackGeneralPanel( m_wizard.getRSMServer(), null );

	}

	protected void layoutWidgets()
	{
		GridBagConstraints c = new GridBagConstraints();
			
		m_panel.setLayout(new GridBagLayout());
		int row = 0;

		// Header
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.WEST;
		// Header weighty 1 against 10 for the panel: of 110 extra pixels of height, 10 go to the
		// header and 100 to the panel.
		c.weighty = 1.0d;
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_header, c);
		
		row++;
		
		// General Panel
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.WEST;
		c.weighty = 10.0d;
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_general_panel, c);
		
		this.add( m_panel );
	}
	
	//----------------------------------------------------------------------
	 /**
	  * Moving to next screen, notify the wizard's listeners
	  *
	  */
	 public void onNext() {
		// The "general" key lets listeners tell this page apart from the documents page, which
		// fires "doc".
		m_wizard.fireNewTrackChangedListener("general");
	 }

	//----------------------------------------------------------------------
	/**
	 * Check values on panel, return false to stay on this page.
	 */
	public boolean validateData()
	{
		// The result comes from the panel; false keeps the wizard on this page after the panel has
		// shown a dialog.
		boolean valid = m_general_panel.validateData();
		return valid;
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
	public TrackGeneralPanel getTrackGeneralPanel()
	{
		return m_general_panel;
	}
	
}
