package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;

/**
 * Class definition for the RSM team general tab.
 */
public class TeamGeneralTab extends WAPropertyTab
{

	private static final long serialVersionUID = 1L;
	/**
	 * Main panel.
	 */
	private WAPanel m_panel;
	private JLabel m_header;
	private TeamGeneralPanel m_general_panel;
	
	
	/**
	 * Localized string resources.
	 */
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	/**
	 * Parent dialog (team wizard).
	 */
	private RSMTeamWizard m_wizard;
  
	/**
	 * Constructor.
	 * 
	 * @param wizard
	 *            Parent dialog.
	 *            
	 */
	public TeamGeneralTab(RSMTeamWizard wizard)
	{
	  // The wizard must be set before initialize(), which builds the general panel from the
	  // wizard's server.
	  m_wizard = wizard;

	  // Initialize and layout widgets.
	  this.initialize();
	  this.layoutWidgets();
	}

	/**
	 * Initializes the widgets.
	 */
	protected void initialize()
	{
	    m_panel = new WAPanel();
	    m_header = new JLabel(m_bundle.getString("TeamWizardGeneral.txt"));

	    m_header.setPreferredSize(new Dimension(550,140));
	    // Passing null always puts the panel in new-team mode with the default name selected.
	    m_general_panel = new TeamGeneralPanel(m_wizard.getRSMServer(), null);
	    
	}


	/**
	 * Layout the widgets on the panel.
	 */
	protected void layoutWidgets()
	{
		GridBagConstraints c = new GridBagConstraints();
		m_panel.setLayout(new GridBagLayout());
		int row = 0;
		// General header row
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		// Both rows use weighty 10, so extra height is shared equally between the header and the
		// fields.
		c.weighty = 10;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_header, c);
		row++;
		
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 10;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_general_panel, c);
		       
		this.add(m_panel);
	}

	/**
	 * Client callback when the forward button is pushed.
	 */
	@Override
	public void onNext()
	{

	}

	/**
	 * Called to verify the data on the page.
	 */
	@Override
	public boolean validateData()
	{
	    // Name validation here decides whether the wizard may leave this tab.
	    return m_general_panel.validateData();
	}

	@Override
	public String getHelpTopic()
	{
		return ((Object)this).getClass().getName();
	}
	public String getTeamName(){
		// Both getters pass on untrimmed text from the general panel.
		return m_general_panel.getTeamName();
	}
	public String getTeamDesc(){
		return m_general_panel.getTeamDesc();
	}
}
