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

/**
 * This class is the SAS Alerts Manager Track New Track Wizard Required Respondents tab.
 */
public class TrackReqRespTab extends WAPropertyTab implements NewTrackInfoChangeListener
{
	private static final long serialVersionUID = 1L;
	private WAPanel m_panel;
	private JLabel m_header;
	private TrackReqRespPanel m_req_resp_panel;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMTrackWizard m_wizard;

	private RSMEventType eventType = null;

	/**
	 * Construct this object
	 * 
	 */
	public TrackReqRespTab(RSMTrackWizard wizard)
	{
		m_wizard = wizard;
		initialize();
		layoutWidgets();
	}

	/**
	 * Initialize all the widgets.
	 */
	protected void initialize()
	{
		m_panel = new WAPanel();
		m_header = new JLabel(m_bundle.getString("TrackWizardReqResp.txt"));
		m_header.setPreferredSize(new Dimension(550, 100));
		// The panel starts with no phase panels. They are built when a "pp" update arrives.
		m_req_resp_panel = new TrackReqRespPanel(m_wizard);
	}

	/**
	 * Layout all the widgets.
	 */
	protected void layoutWidgets()
	{
		GridBagConstraints c = new GridBagConstraints();
		m_panel.setLayout(new GridBagLayout());

		int row = 0;

		c.weightx = 1;
		c.gridx = 0; // colomn
		c.gridy = row; // row
		c.gridwidth = 1; // how many columnes
		c.gridheight = 1; // how many rows
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_header, c);

		row++;

		c.weightx = 1;
		c.gridx = 0; // colomn
		c.gridy = row; // row
		c.gridwidth = 1; // how many columnes
		c.gridheight = 1; // how many rows
		c.anchor = GridBagConstraints.WEST;
		// A weight of 10 against the header's 1 gives most extra vertical space to the respondents
		// panel.
		c.weighty = 10;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_req_resp_panel, c);

		this.add(m_panel);
	}

	/**
	 * This is called by the wizard when the next button is pressed. Notifies the wizard's
	 * listeners that the required respondents part of the new track changed.
	 */
	@Override
	public void onNext()
	{
		// "reqresp" names the part that changed for the wizard's listeners.
		m_wizard.fireNewTrackChangedListener("reqresp");
	}

	/**
	 * Validate that the data on the panel is valid.
	 * 
	 * @return true if the data is valid
	 */
	@Override
	public boolean validateData()
	{
		return m_req_resp_panel.validateData();
	}

	/**
	 * Return the help topic of for this wizard panel.
	 * 
	 * @return help topic for this wizard panel
	 */
	@Override
	public String getHelpTopic()
	{
		return this.getClass().getName();
	}

	/**
	 * Return the required respondents panel of this tab.
	 * 
	 * @return the required respondents panel
	 */
	public TrackReqRespPanel getTrackReqRespPanel()
	{
		return m_req_resp_panel;
	}

	/*****************************************************************************************************************
	 * Implementation: NewTrackInfoChangeListener
	 ****************************************************************************************************************/

	public void onNewTrackUpdated(String updatedPart)
	{
		// Only a change of the phase properties repopulates the phase panels.
		this.eventType = m_wizard.getGeneralPanel().getTrackEventType();
		RSMTeam team = m_wizard.getGeneralPanel().getTrackTeam();

		// Part names are matched ignoring case. The panel compares its current event type and team
		// with the wizard's selection to decide between reusing panels and rebuilding them.
		if (updatedPart.equalsIgnoreCase("pp"))
		{
			m_req_resp_panel.populatePhasePanel(this.eventType, team);
		}
	}
}
