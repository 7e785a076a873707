/*
 * Wraps WebappConfigOptionsPanel as a workspace property tab: the constructor builds the panel
 * from the given properties and adds it at a fixed 600x450 size, and validateData() passes on the
 * panel's doValidate() result.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.util.Properties;

public class WebappConfigOptionsTabPanel extends WAPropertyTab {
  private static final long serialVersionUID = 1L;
  private Properties m_props = new Properties();
  private RSMConfigWizard m_wizard = null;
  protected WebappConfigOptionsPanel m_panel;

  public WebappConfigOptionsTabPanel(Properties props, RSMConfigWizard wizard) {
    super();
    m_wizard = wizard;
    m_props = props;
    initialize();
    layoutWidgets();
  }

  protected void initialize() {
    try {
      // If construction throws, the trace is printed and the error is rethrown with its cause.
      m_panel = new WebappConfigOptionsPanel(m_props);

    } catch (Exception e) {
      e.printStackTrace();
      // Rethrown unchecked, so layoutWidgets() never runs with a null m_panel.
      throw new IllegalStateException("Unable to create options panel", e);
    }
  }

  protected void layoutWidgets() {
    m_panel.setSize(new Dimension(600, 450));
    m_panel.setPreferredSize(new Dimension(600, 450));
    add(m_panel);
  }

  public boolean validateData() {
    if (!m_panel.doValidate()) {
      return false;
    }
    return true;
  }

  public String getHelpTopic() {
    // The class's full name is the help topic key.
    return this.getClass().getName();
  }

  public void onNext() {
  }
}
