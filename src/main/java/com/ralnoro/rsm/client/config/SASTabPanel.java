package com.ralnoro.rsm.client.config;

import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.util.Properties;

/**
 * SASTabPanel is a property tab that holds a SASPanel for editing the SAS options in the given
 * properties. Leaving it forward tells the wizard's listeners (the summary page) whether the SAS
 * test passed.
 */
public class SASTabPanel extends WAPropertyTab {

	private static final long serialVersionUID = 1L;

	private Properties m_props = new Properties();

	private RSMConfigWizard m_wizard = null;

	protected SASPanel m_panel;

	public SASTabPanel(Properties props, RSMConfigWizard wizard) {
		super();
		m_wizard = wizard;
		m_props = props;
		initialize();
		layoutWidgets();
	}

	/**
	 * This is where all of the visual widgets are allocated and initialized.
	 * The final layout is then done in layoutWidgets
	 */
	protected void initialize() {
		try {
			m_panel = new SASPanel(m_props);
		}catch(Exception e) { throw new IllegalStateException("Could not create the SAS panel", e); }
	}

	/**
	 * this method lays out the SAS options panel for display
	 */
	protected void layoutWidgets() {
		m_panel.setSize(new Dimension(600, 450));
		m_panel.setPreferredSize(new Dimension(600, 450));

		// add the panel with the setup fields
		this.add(m_panel);
	}

	/**
	 * Runs the SAS test; true if it passed or the user goes on without it.
	 */
	@Override
	public boolean validateData() {
		return m_panel.doValidate();
	}

	/**
	 * The summary page follows and shows the SAS part of the check list when the test failed.
	 */
	@Override
	public void onNext() {
		m_wizard.fireNewConfigChangedListener(m_panel.isDataValid() ? "saspanelvalid" : "saspanelinvalid");
	}

	@Override
	public String getHelpTopic() {
		// The help topic is the fully qualified class name.
		return this.getClass().getName();
	}

}
