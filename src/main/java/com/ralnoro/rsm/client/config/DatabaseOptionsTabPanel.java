package com.ralnoro.rsm.client.config;

import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.util.Properties;

/**
 * DatabaseOptionsTabPanel is a property tab that holds a DatabaseOptionsPanel
 * for editing the database options in the given properties.
 */
public class DatabaseOptionsTabPanel extends WAPropertyTab {

	private static final long serialVersionUID = 1L;

	private Properties m_props = new Properties();

	private RSMConfigWizard m_wizard = null;

	protected DatabaseOptionsPanel m_panel;

	public DatabaseOptionsTabPanel(Properties props,
			RSMConfigWizard wizard) {
		super();
		m_wizard = wizard;
		m_props = props;
		// layoutWidgets depends on m_panel from initialize. If the panel constructor throws,
		// initialize rethrows the error and construction stops.
		initialize();
		layoutWidgets();
	}

	/**
	 * This is where all of the visual widgets are allocated and initialized.
	 * The final layout is then done in layoutWidgets
	 */
	protected void initialize() {
		try {
			m_panel = new DatabaseOptionsPanel(m_props);
			m_panel.setSize(new Dimension(530, 220));
			m_panel.setPreferredSize(new Dimension(530, 220));
		}catch(Exception e) { throw new RuntimeException(e); }
	}

	/**
	 * this method lays out the database options panel for display
	 */
	protected void layoutWidgets() {
		// This replaces the 530x220 size set in initialize, so 600x450 is the size that takes
		// effect.
		m_panel.setSize(new Dimension(600, 450));
		m_panel.setPreferredSize(new Dimension(600, 450));

		// add the panel with the setup fields
		this.add(m_panel);

	}

	/**
	 * Returns true if the database options panel holds valid data.
	 */
	@Override
	public boolean validateData() {
		if (!m_panel.doValidate())
			return false;

		return true;
	}

	@Override
	public void onNext() {
	}

	@Override
	public String getHelpTopic() {
		// The help topic is the fully qualified class name.
		return this.getClass().getName();
	}

}
