/*
 * A wizard tab that keeps the team's members in one in-memory Vector, shown in a JTable through a
 * TeamMemberModel. Add opens a TeamMembersSelector seeded with the current list and appends what
 * the user picks. Remove asks for confirmation and drops the selected rows. After each change
 * refreshModel builds a fresh model over the same Vector. The Remove button is enabled only while
 * at least one row is selected. validateData refuses an empty list, and the wizard reads the list
 * on finish.
 */
package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TeamMemberRenderer;
import com.ralnoro.rsm.client.swing.models.TeamMemberModel;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * The panel is the action listener for both buttons and the selection listener for the member
 * table.
 */
public class TeamMembersPanel extends WAPropertyTab implements ActionListener, ListSelectionListener
{


	private static final long serialVersionUID = 1L;
	/**
	 * Main panel.
	 */
	private WAPanel m_panel;
	private JLabel m_header;
	
	
	/**
	 * Localized string resources.
	 */
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	/**
	 * Parent dialog (team wizard).
	 */
	private RSMTeamWizard m_wizard;
	
	JPanel userPanel = null;
	
	private JTable memberTable = null;
	private TeamMemberModel memberModel = null; // new model.
	private JScrollPane memberScrollPane = null;
	/**
	 * The single source of member data. The table model, the selector and callers of getMembers
	 * all work on this same object.
	 */
	private Vector members = new Vector();
	private JPanel memberButtonPanel = null;
	private JButton addButton = null;
	private JButton deleteButton = null;


  /**
   * Constructor.
   * 
   * @param wizard
   *            Parent dialog.
   */
  public TeamMembersPanel(RSMTeamWizard wizard)
  {
    super();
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
    m_header = new JLabel(m_bundle.getString("TeamWizardMembers.txt"));
    m_header.setPreferredSize(new Dimension(550,110));

  }

  /**
   * A new model is built on every call. setModel makes JTable rebuild its columns, so the column-0
   * renderer must be attached again each time.
   */
  private void refreshModel(){


		memberModel = new TeamMemberModel(m_wizard.getRSMServer(), members);
		if ( memberTable != null ){
			memberTable.setModel(memberModel);
			TeamMemberRenderer memberCellRenderer = new TeamMemberRenderer();

			// This sets the cell background and foreground colors for User/Group names

			TableColumn col0 = memberTable.getColumnModel().getColumn(0);
			col0.setCellRenderer(memberCellRenderer);  	
		}
  }
  
  /**
   * Layout the widgets.
   */
  protected void layoutWidgets()
  {
		// Insert the table into the scroll pane.

		GridBagConstraints gbc = new GridBagConstraints();
		GridBagConstraints c = new GridBagConstraints();

		// Build the member table pane
		memberTable = new JTable();
		// The table is created first so that refreshModel's null check passes and the model and
		// renderer are attached.
		refreshModel();
        // setModel keeps the table's selection model, so this one registration keeps working after
        // later refreshes.
        memberTable.getSelectionModel().addListSelectionListener(this);
		memberScrollPane = new JScrollPane(memberTable);
		memberScrollPane.setPreferredSize(new Dimension(450,270));
		
		// Build button panel for member table

		memberButtonPanel = new JPanel();
		memberButtonPanel.setLayout(new GridBagLayout());
		addButton = new JButton(m_bundle.getString("Add.txt"));
		deleteButton = new JButton(m_bundle.getString("Remove.txt"));

		
		userPanel = new JPanel();
		userPanel.setLayout(new GridBagLayout());
		
		// Row 1	
		int row = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;

		// The button column stacks Add at grid row 0 and Remove at grid row 1.
		memberButtonPanel.add(addButton, gbc);

		row++;
		gbc.gridx = 0;
		gbc.gridy = row;
		memberButtonPanel.add(deleteButton, gbc);



		m_panel.setLayout(new GridBagLayout());
		row = 0;
		// members header row
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_header, c);
		
		
		int frow = 0;
		
		frow++;
		
		// Row 2
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridwidth = 2;
		gbc.gridheight = 1;

		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = frow;
		// With weightx 1000 here against 1 for the button column, almost all extra width goes to
		// the table.
		gbc.weightx = 1000;
		userPanel.add(memberScrollPane, gbc);

		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		gbc.insets = new Insets(5, 5, 5, 5);

		gbc.gridx = 2;
		gbc.gridy = frow;
		gbc.weightx = 1;
		userPanel.add(memberButtonPanel, gbc);

	    // members grid row
	    row++;
	    c.weightx = 1;
	    c.gridx = 0;
	    c.gridy = row;
	    c.gridwidth = 2;
	    c.gridheight = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.BOTH;
	    c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(userPanel, c);
	       
	    this.add(m_panel);
	    // Nothing is selected yet, so this starts with Remove disabled. The button listeners are
	    // attached only after the layout is complete.
	    setButtonStates();
        
        addButton.addActionListener(this);
        deleteButton.addActionListener(this);

  }

  /**
   * Client callback when the forward button is pushed.
   */
  @Override
  public void  onNext()
  {
  }

  /**
   * Called to verify the data on the page.
   */
  @Override
  public boolean validateData()
  {
	  // An empty member list shows a warning and keeps the wizard on this tab.
	  if ( getMembers().size() == 0 ){
		  JOptionPane.showMessageDialog(this,
		   m_bundle.getString("NoTeamMembers.txt"),Utils.warningString(),JOptionPane.WARNING_MESSAGE);
		  return false;
	  }
	return true;
  }

  @Override
  public String getHelpTopic()
  {
    return ((Object)this).getClass().getName();
  }
  
	/**
	 * With exactly one row selected, the prompt names that member: a user's id or a group's name,
	 * looked up by member id. If the lookup fails, the name stays "" and the prompt is still
	 * shown. With several rows selected, a generic message is used.
	 */
	private void doDelete(){

		int[] selRows = memberTable.getSelectedRows();
		String message = "";

	  	if (selRows.length == 1) {
	  		RSMTeamMember mem = (RSMTeamMember)memberModel.getObjectAt(selRows[0]);
	  		String name = "";
	  		try {
	  			if ( mem.isUser() ){
	  				name = m_wizard.getRSMServer().getSecurityManager().getUser(mem.getMemberId()).getUserId();
	  			} else {
	  				name = m_wizard.getRSMServer().getSecurityManager().getGroup(mem.getMemberId()).getGroupName();
	  			}
	  		}catch ( Exception e){
	  			e.printStackTrace();
	  		}
	  		message = ClientUtils.formatMessage("DeleteMemberFromTeam.fmt.txt",name);
	  	}
	  	else
	   		message = m_bundle.getString("DeleteMembersFromTeam.txt");


	   	Object[] options = new Object[2];
	   	options[0] = new String(m_bundle.getString("Yes.txt"));
	   	options[1] = new String(m_bundle.getString("No.txt"));
	   	int n = JOptionPane.showOptionDialog(this,
	    	message,
	    	m_bundle.getString("DeleteMemberFromTeamHeader.txt"),
	    	JOptionPane.YES_NO_OPTION,
	    	JOptionPane.QUESTION_MESSAGE,
	    	null,
	    	options,
	    	options[1]);
	
	   	// The default option is No, so only an explicit Yes removes anything.
	   	if (n == JOptionPane.YES_OPTION)
	   	{
	   		try {
	   			Vector membersToDelete = new Vector();
	    		// Each object is read from the current model before refreshModel replaces it, so
	    		// the selected indices still match. Removal from the Vector is by object, not by
	    		// index.
	    		for (int j = selRows.length-1; j >= 0; j--) {
	    			membersToDelete.add(memberModel.getObjectAt(selRows[j]));
		    		members.remove(memberModel.getObjectAt(selRows[j]));
	    		}
		    	refreshModel();
	
		    	// The new model has no selection, so this disables Remove again.
		    	setButtonStates();
	    	} catch (Exception ee){
	    		ClientUtils.postExceptionDialog(this,ee);
	    	}
	    	
	   	} 
	}


/**
 * The selector receives the live members Vector. When the user confirms, each selection is
 * appended in the order returned.
 */
private void doAdd(){

	try {
		TeamMembersSelector suSel =
		new TeamMembersSelector(ClientUtils.getParentDialog(this),members,m_wizard.getRSMServer());
		boolean ok = suSel.post();
	 	if (ok) {
	 		Vector selMems = suSel.getSelections();
	 		for (int i=0;i<selMems.size();i++){
	 			members.add(selMems.get(i));
	 		}
	 		setButtonStates();
            refreshModel();
	 	}
	} catch( Exception e ){
		ClientUtils.postExceptionDialog(this,e);
	}
	
}
/**
 * Remove is enabled exactly when the table reports one or more selected rows.
 */
private void setButtonStates(){
	int[] selRows = memberTable.getSelectedRows();	
	if ( selRows.length == 0){
		deleteButton.setEnabled(false);
	} else {
		deleteButton.setEnabled(true);
	}
}

/**
 * Dispatches by comparing the event source with the two button instances. Events from any other
 * source do nothing.
 */
public void actionPerformed(ActionEvent e){
	try
	{
		if (e.getSource() == addButton)
		{
			doAdd();
		} else if ( e.getSource() == deleteButton )
		   	doDelete();
		   
	}
	catch (Exception ie)
	{
		ClientUtils.postExceptionDialog(this,ie);
	}

}

/**
 * Runs on every selection change, including the clearing caused by a model refresh.
 */
public void valueChanged(ListSelectionEvent arg0) {

	setButtonStates();
}

/**
 * Returns the live Vector, not a copy. The wizard's Finish sets the new team id on each element
 * and sends the list to the server.
 */
public Vector getMembers(){
	return members;
}
}
