/*
 * Wizard page that puts a header label above a team planogram panel and passes the page's
 * validation and next-step events on to that panel and to the wizard.
 */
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

public class TeamPlanogramTab extends WAPropertyTab
{

	private static final long serialVersionUID = 1L;
	private WAPanel		            m_panel;
    private JLabel                  m_header;
    private TeamPlanogramPanel         m_pog_panel;
    private ResourceBundle          m_bundle   = ClientUtils.getClientResourceBundle();
    private RSMTeamWizard            m_wizard;
    
    public TeamPlanogramTab(RSMTeamWizard wizard)
    {
        super();
        m_wizard = wizard;
        initialize();
        layoutWidgets();
    }

    protected void initialize()
    {
        m_panel = new WAPanel();
        m_header = new JLabel(m_bundle.getString("TeamWizardPlanograms.txt"));
        m_header.setPreferredSize(new Dimension(550, 110));
        // Built with a null team, so adds and removals on this page only change the panel's local
        // list and make no server calls; the list stays reachable through getTeamPlanogramPanel.
        m_pog_panel = new TeamPlanogramPanel(m_wizard.getRSMServer(), null);
    }

    protected void layoutWidgets()
    {
        GridBagConstraints c = new GridBagConstraints();
        m_panel.setLayout(new GridBagLayout());
        int y = 0;
        c.weightx   = 1.0;
        c.gridx     = 0;
        c.gridy     = y;
        c.gridwidth = 1;
        c.gridheight= 1;
        c.anchor   = GridBagConstraints.WEST;
        // Both rows get weighty 10, so extra height is split evenly between the header and the
        // panel.
        c.weighty   = 10.0;
        c.fill      = GridBagConstraints.BOTH;
        c.insets    = new Insets(5, 0, 5, 0);
        m_panel.add(m_header, c);
        
        y ++;
        
        c.weightx   = 1.0;
        c.gridx     = 0;
        c.gridy     = y;
        c.gridwidth = 1;
        c.gridheight= 1;
        c.anchor   = GridBagConstraints.WEST;
        c.weighty   = 10.0;
        c.fill      = GridBagConstraints.BOTH;
        c.insets    = new Insets(5, 0, 5, 0);
        m_panel.add(m_pog_panel, c);
        
        add(m_panel);
    }
    
    public void onNext()
    {
    	// Tells the wizard's listeners that the planogram page changed, using the key "pog".
    	m_wizard.fireNewTeamChangedListener("pog");
    }
    
    public boolean validateData()
    {
        // Returns the panel's ownership check, which can show a question or error dialog.
        return m_pog_panel.validateData();
    }
    
    public String getHelpTopic()
    {
        // The fully qualified class name serves as the help topic key.
        return this.getClass().getName();
    }
    
    public TeamPlanogramPanel getTeamPlanogramPanel()
    {
        return m_pog_panel;
    }
}
