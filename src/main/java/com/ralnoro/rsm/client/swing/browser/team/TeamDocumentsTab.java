/*
 * A wizard tab that shows a localized header above an associated-documents panel built on the
 * wizard's server connection. On Next it notifies the wizard's new-team listeners with the part
 * name "doclib". Its validation always passes, so it never blocks the wizard.
 */
package com.ralnoro.rsm.client.swing.browser.team;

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
import javax.swing.JTextField;

/**
 * Class definition for the RSM team documents tab.
 */
public class TeamDocumentsTab extends WAPropertyTab
{
  private static final long serialVersionUID = 1L;

  /**
   * Main panel.
   */
  private WAPanel m_panel;
  private JLabel m_header;
  private JLabel documentsLabel;
  private JTextField documentsEntry;
  private AssociatedDocumentsPanel m_doc_panel;
  /**
   * Localized string resources.
   */
  private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

  /**
   * Parent dialog (team wizard).
   */
  private RSMTeamWizard m_wizard;
  
  /**
   * The wizard must be stored before initialize() runs, because initialize() asks it for the
   * server connection, and layoutWidgets() places the widgets that initialize() creates.
   */
  public TeamDocumentsTab(RSMTeamWizard wizard)
  {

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
    m_header = new JLabel(m_bundle.getString("TeamWizardDocuments.txt"));
    m_header.setPreferredSize(new Dimension(550,110));
    
    documentsLabel = new JLabel(m_bundle.getString("DocumentLibraryColon.txt"));
    documentsEntry = new JTextField();
    // This reads m_wizard, so it works only after the constructor has assigned the wizard.
    m_doc_panel = new AssociatedDocumentsPanel(m_wizard.getRSMServer());
  }

  /**
   * Layout the widgets.
   */
  protected void layoutWidgets()
  {
    GridBagConstraints c = new GridBagConstraints();
    m_panel.setLayout(new GridBagLayout());
    int row = 0;

    // Docs header row
    c.weightx = 1;
    // The header spans two columns with weighty 1, against 10 for the documents row below, so most
    // spare height goes to the documents panel.
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(5, 0, 5, 0);
    m_panel.add(m_header, c);
    row++;
    
    // Docs assign row
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    // With weighty 10 here and 1 on the header, the documents row gets about ten elevenths of any
    // extra vertical space.
    c.weighty = 10.0;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5, 0, 5, 0);
    m_panel.add(m_doc_panel, c);
    this.add(m_panel);
  }

  /**
   * Client callback when the forward button is pushed.
   */
  @Override
  public void onNext()
  {
	  
	  // The wizard walks its listener list from the last registered listener to the first and
	  // passes "doclib" to each NewTeamInfoChangeListener.
	  m_wizard.fireNewTeamChangedListener("doclib");

  }

  /**
   * Called to verify the data on the page.
   */
  @Override
  public boolean validateData()
  {
    return true;
  }

  @Override
  public String getHelpTopic()
  {
    // Uses the runtime class name, so a subclass gets its own help topic.
    return ((Object)this).getClass().getName();
  }
  public String getDocumentLibraryName(){
	  return documentsEntry.getText();
  }


  
}
