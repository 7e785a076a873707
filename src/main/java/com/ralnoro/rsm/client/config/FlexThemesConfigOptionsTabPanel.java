/*
 * Wraps a FlexThemesConfigOptionsPanel in a property tab of the configuration wizard. It creates
 * the panel, sizes it and adds it, and sends validation to the panel's doValidate.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.util.Properties;

public class FlexThemesConfigOptionsTabPanel extends WAPropertyTab
{	
	private static final long serialVersionUID = 1L;
	/**
	 * The constructor replaces this empty Properties with its argument.
	 */
	private Properties  m_props = new Properties();
	  private RSMConfigWizard m_wizard = null;
	  
	  protected FlexThemesConfigOptionsPanel m_panel;
	  
	  public FlexThemesConfigOptionsTabPanel(Properties props, RSMConfigWizard wizard)
	  {    
	    m_wizard = wizard;
	    m_props = props;	    
	    // Must run before layoutWidgets, which uses m_panel. This constructor throws if panel
	    // construction throws.
	    initialize();
	    layoutWidgets();
	  }
	  
	  protected void initialize()
	  {
		  try {
			  m_panel = new FlexThemesConfigOptionsPanel(m_props);
		  } catch (Exception e ) {
			  // initialize declares no checked exceptions, so a panel failure is rethrown
			  // unchecked with the cause attached.
			  throw new RuntimeException("Could not create the Flex themes options panel", e);
		  }
	  }
	  
	  protected void layoutWidgets()
	  {
	    /* Make sure the panel is a reasonable size. */
	    m_panel.setSize(new Dimension(600, 450));
	    m_panel.setPreferredSize(new Dimension(600, 450));
	    add(m_panel);    
	  }
	  
	  public boolean validateData()
	  {
		if (!m_panel.doValidate())
		    return false;
		
		return true;
	  }
	  
	  public String getHelpTopic()
	  {
	    // Uses the runtime class, so a subclass reports its own fully qualified name as the topic.
	    return getClass().getName();
	  }
	  
	  public void onNext()
	  {
	  }
}
