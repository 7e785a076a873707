/*
 * Edits a team's name and description. The fields are pre-filled from an existing team or, when
 * the team is null, with a localized default name that is selected so typing replaces it. Both
 * fields get a LengthDocument, with limits of 60 for the name and 128 for the description.
 * validateData trims the name and rejects it if empty. It then asks the server's object manager
 * whether the name is already taken, passing the team object when editing and the bare name when
 * creating.
 */
package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMTeam;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * RSM Team General information panel.
 */
public class TeamGeneralPanel extends JPanel
{

	private static final long serialVersionUID = 1L;
	private JLabel nameLabel;
	private JTextField nameEntry;
	private JLabel descLabel;
	private JTextField descEntry;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer rsmServer = null;
	private RSMTeam team = null;
	

	public TeamGeneralPanel(RSMServer rsmServer, RSMTeam team)
	{

		this.rsmServer = rsmServer;
		this.team = team;
		this.initialize();
		this.layoutWidgets();

	}
  
	/**
	 * Initializes the widgets.
	 */
	protected void initialize()
	{
	
		this.setPreferredSize(new Dimension(480,100));
		nameLabel = new JLabel(m_bundle.getString("NameColon.txt"));
		nameEntry = new JTextField();
		// The document is installed before setText, so the initial name goes into the
		// length-limited document rather than being discarded with the old one.
		nameEntry.setDocument(new LengthDocument(null, 60));
		if (team != null){
			nameEntry.setText(team.getName());
		} else {
			nameEntry.setText(m_bundle.getString("NewTeam.txt"));
			// Selecting the default text means the first keystroke replaces it instead of
			// appending to it.
			nameEntry.selectAll();
		}
		nameEntry.requestFocus();
		
    
		descLabel = new JLabel(m_bundle.getString("DescriptionColon.txt"));
		descEntry = new JTextField();
		descEntry.setDocument(new LengthDocument(null, 128));
		if (team != null){
			descEntry.setText(team.getDesc());
		}
    
	}

  /**
   * Layout the widgets.
   */
  protected void layoutWidgets()
  {
    GridBagConstraints c = new GridBagConstraints();
    this.setLayout(new GridBagLayout());
    int row = 0;

    // Name label
    c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1;// Location of cell and number of columns and rows.
    // The label gets weightx 1 and the entry gets 10, so spare width splits 1:10 in favour of the
    // text field.
    c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.VERTICAL; c.weightx = 1;
    c.insets = new Insets(25, 0, 5, 0);
    this.add(nameLabel, c);
    
    c.gridx = 1; c.gridy = row; c.gridwidth = 1; c.gridheight = 1;// Location of cell and number of columns and rows.
    c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 10;
    c.insets = new Insets(25, 0, 5, 0);
    this.add(nameEntry, c);
    row++;

    // Description label
    c.gridx = 0; c.gridy = row; c.gridwidth = 1; c.gridheight = 1;// Location of cell and number of columns and rows.
    c.anchor = GridBagConstraints.WEST; c.weighty = 1.0;  c.weightx = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.insets = new Insets(25, 0, 5, 0);
    this.add(descLabel, c);

    c.gridx = 1; c.gridy = row; c.gridwidth = 1; c.gridheight = 1;// Location of cell and number of columns and rows.
    c.anchor = GridBagConstraints.WEST; c.weighty = 1.0; c.weightx = 10; c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(25, 0, 5, 0);
    this.add(descEntry, c);
  }

  
  /**
   * Validate the data.
   */
  public boolean validateData()
  {
    	try
    	{
    		// Check the name.
    		String name = nameEntry.getText().trim();
    		// The trim makes whitespace-only input such as "   " count as empty, so it is rejected
    		// here.
    		if (name.length() == 0)
    		{
    			JOptionPane.showMessageDialog(this,
    										  m_bundle.getString("TeamNameRequired.txt"),
    										  ClientUtils.errorString(),
    										  JOptionPane.ERROR_MESSAGE);
    			return false;
    		}

    		// Validate the name.
    		boolean exists = true;
    		String stored_name = "";
    		// When editing, the candidate name is written into the team object before the server
    		// check, which is why the old name is saved first.
    		if (team != null){
    			 stored_name = team.getName();
    			 team.setName(name);
     			 exists = rsmServer.getObjectManager().teamNameExists(team);
    		} else {
    			exists = rsmServer.getObjectManager().teamNameExists(name);
    		}
    		// On success the team keeps the new name; only the duplicate path below puts the old
    		// one back.
    		if(!exists)
    		{
    			return true;
    		}

    		// Team name isn't unique.
    		else
    		{
    			JOptionPane.showMessageDialog(this,
    										  m_bundle.getString("TeamNameUnique.txt"),
    										  ClientUtils.errorString(),
    										  JOptionPane.ERROR_MESSAGE);
    			
    			if ( team != null ){
    				team.setName(stored_name); // set it back do not want changed UNTIL user hits save
    			}
    			return false;
    		}
    	}
    	catch (Exception e)
    	{
    		// Any server failure is reported in a dialog and then falls through to return false,
    		// keeping the user on the page.
    		ClientUtils.postExceptionDialog(this,e);
    	}

    return false;
  }

 

  public String getHelpTopic()
  {
    return this.getClass().getName();
  }
  
  /**
   * Returns the raw field text; the trim in validateData applies only to its own checks.
   */
  public String getTeamName(){
	  return nameEntry.getText();
  }

  public String getTeamDesc(){
	  return descEntry.getText();
  }
  
}
