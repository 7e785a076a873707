/*
 * One wizard page that puts a localized header text above an AssociatedDocumentsPanel built from
 * the wizard's server connection. The constructor stores the wizard first, because initialize
 * reads its server. initialize must run before layoutWidgets, which adds the widgets that
 * initialize created. Validation is handed to the documents panel. onNext tells the wizard's
 * listeners that the "doc" page was left, and they can then reach the panel through
 * getTrackDocumentsPanel.
 */
package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.AssociatedDocumentsPanel;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;

public class TrackDocumentsTab extends WAPropertyTab
{

	private static final long serialVersionUID = 1L;

	// Members
	private WAPanel m_panel;
	private JLabel m_header;
	private AssociatedDocumentsPanel m_doc_panel;	
	
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Set by the constructor before initialize runs; initialize reads its server to build the
	 * documents panel.
	 */
	private RSMTrackWizard m_wizard = null;
	
	
	public TrackDocumentsTab( RSMTrackWizard wizard )
	{
		super();
		m_wizard = wizard;
		initialize();
		layoutWidgets();
	}

	protected void initialize()
	{
		m_panel = new WAPanel();

		m_header = new JLabel( m_bundle.getString("TrackWizardDocuments.txt") );
		// A preferred height of 140 pixels reserves room for the header text above the documents
		// panel.
		m_header.setPreferredSize(new Dimension(550, 140));
		
		m_doc_panel = new AssociatedDocumentsPanel( m_wizard.getRSMServer() );
		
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
		// The header and the documents panel both get weighty 10, so extra vertical space is split
		// evenly between the two rows.
		c.weighty = 10.0d;
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_header, c);
		
		row++;
		
		// Documents Panel
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.WEST;
		c.weighty = 10.0d;
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_doc_panel, c);
		
		this.add( m_panel );
	}
	
	//----------------------------------------------------------------------
	 /**
	  * Moving to next screen, notify the wizard's listeners
	  *
	  */
	 public void onNext() {
		// The "doc" key lets listeners tell this page's change apart from the "general" key fired
		// by the general page.
		m_wizard.fireNewTrackChangedListener("doc");
	 }

	//----------------------------------------------------------------------
	/**
	 * Check values on panel, return false to stay on this page.
	 */
	public boolean validateData()
	{
		// The result comes wholly from the documents panel; this tab adds no checks of its own.
		boolean valid = m_doc_panel.validateData();
		return valid;
	}
	
	//----------------------------------------------------------------------
	/**
	 * Return help topic
	 */
	public String getHelpTopic()
	{
		// Uses the runtime class name, so a subclass would report its own fully qualified name.
		return this.getClass().getName();
	}

	//----------------------------------------------------------------------
	// Accessor methods
	//----------------------------------------------------------------------
	public AssociatedDocumentsPanel getTrackDocumentsPanel()
	{
		return m_doc_panel;
	}
}
