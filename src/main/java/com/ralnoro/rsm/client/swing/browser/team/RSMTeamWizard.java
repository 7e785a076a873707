package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.RSMWizard;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.WATransitionWizardModel;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

/**
 * RSM team wizard
 */
public class RSMTeamWizard extends RSMWizard {


	private static final long serialVersionUID = 1L;

	/**
	 * Tabs and panels.
	 */
	protected TeamGeneralTab m_general_panel;
	protected TeamSummaryPanel final_panel;
	protected TeamPlanogramTab m_planogram_panel;
	protected TeamMembersPanel m_members_panel;


	/**
	 * Images.
	 */
	private ImageIcon m_image_new;

	/**
	 * Localized string resources.
	 */
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	
	protected EventListenerList newTeamChangeListenerList = new EventListenerList();

	/**
	 * Server connection.
	 */
	private RSMServer rsmServer = null;
	private RSMTeam newTeam = null;

	/**
	 * Constructor.
	 */
	public RSMTeamWizard(JFrame parent,RSMServer rsmServer ) throws Exception {
		// The empty title passed here is replaced on the next line by the localized wizard title.
		super(parent,"",true);
		this.setTitle(bundle.getString("TeamWizardTitle.txt"));
		this.rsmServer = rsmServer;

		// Create wizard.  Initialize all tabs
		wizinit();
      
		this.pack();
		this.setLocationRelativeTo(null);
   
		// A hidden parent is moved to half of this dialog's final position with zero size, so this
		// must run after pack(). For example, a dialog at (400,300) puts the parent at (200,150)
		// with size 0x0.
		if(!parent.isVisible()){
			Rectangle bounds = this.getBounds();
			parent.setBounds(bounds.x/2, bounds.y/2, 0, 0);

		}

   

	}

	/**
	 * Initialize the wizard.
	 */
	protected void wizinit()
	{
		// Get images.
		try
		{
			try
			{
				m_image_new = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/wizard.gif"));
			}
			catch (Exception e)
			{
			}

		}
		catch (Exception e)
		{
		}

		// Title used for all tabs.
		String title = bundle.getString("TeamWizardTitle.txt");

		// The model holds the navigation rules. The tab keys given to addTab must match the
		// strings in the transition table below.
		WATransitionWizardModel model = new WATransitionWizardModel();


		// Create wizard and set default transitions.
		this.setWizardModel(model);
		m_general_panel = new TeamGeneralTab(this);
		// The key "general" is the first state in the transition table, so this tab must stay
		// first.
		this.addTab(title,"general",m_general_panel,"general",m_image_new,false);
		m_members_panel = new TeamMembersPanel(this);
		this.addTab(title,"members",m_members_panel,"members",m_image_new,false);
		m_planogram_panel = new TeamPlanogramTab(this);
		this.addTab(title,"planogram",m_planogram_panel,"planogram",m_image_new,false);

      // Define the order of the tabs.
      String[][] saTransitions =
		{
			{"general",  "NEXT",   "members"},
			{"members", "NEXT","planogram"}
		};

      // Set the tab order on the wizard model.
      model.addTransitions(saTransitions);

      // Window closing is ignored here; cancellation goes through onCancel().
      this.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e){
        }
});

}

	public TeamPlanogramPanel getPlanogramPanel(){
		return m_planogram_panel.getTeamPlanogramPanel();
	}
	public TeamGeneralTab getGeneralPanel(){
		return m_general_panel;
	}
	public TeamMembersPanel getMembersPanel(){
		return m_members_panel;
	}
	public RSMServer getRSMServer(){
		return rsmServer;
	}

	@Override
	protected boolean onCancel()
	{
		// Allow the wizard to process cancellation.
		Cancel();

		// Close the wizard.
		return true;
	}

	/**
	 * The result of Finish() is passed on. False means an error occurred and its dialog has
	 * already been shown.
	 */
	@Override
	protected boolean onFinish()
	{
		// Allow the wizard to process completion.
		
		if (Finish())
		{
			
			return true;
		}
		else
		{
			return false;
		}
	}

  @Override
  protected void onHelp()
  {
  }

  /**
   * The team is written first so the server assigns its id before members and planograms refer to
   * it. Any exception stops the remaining steps, shows a dialog and returns false, and the team
   * may already be stored by then.
   */
  public boolean Finish(){
	  try{
		  // User pressed finish button, we have to do two things here
		  // First is to update the team members
		  String name = m_general_panel.getTeamName();
		  String desc = m_general_panel.getTeamDesc();
		  Vector members = m_members_panel.getMembers();
		  RSMTeam team = rsmServer.getObjectManager().newTeam(name, desc);
		  newTeam = rsmServer.getObjectManager().writeTeam(team);
		  // Every member gets the new team's id before the member update is sent.
		  for ( int i=0;i<members.size();i++){
			  RSMTeamMember mem = (RSMTeamMember)members.get(i);
			  mem.setTeamId(newTeam.getId());
		  }
		  // Member update problems come back as a vector of exceptions rather than being thrown,
		  // so the planogram step still runs.
		  Vector exceptions = rsmServer.getObjectManager().updateTeamMembers(newTeam, members);
		  for ( int i=0;i<exceptions.size();i++){
			  Exception e = (Exception)exceptions.get(i);
			  ClientUtils.postExceptionDialog(this,e);		  	
		  }
		  
		  // Update team planogram assignments

		  Vector poggies = m_planogram_panel.getTeamPlanogramPanel().getSelectedPlanograms();
		  String result = "";
		  // The first assignment is made without forcing. A "FORCEREQUIRED" marker in the reply
		  // means some planograms already belong to another assignment.
		  result = rsmServer.getObjectManager().assignTeamPlanograms(newTeam, poggies, false);
		  if ( result.indexOf("FORCEREQUIRED") > -1 ){
				// One or more planograms is already assigned
			  	Object[] options = new Object[2];
			  	options[0] = new String(bundle.getString("Yes.txt"));
			  	options[1] = new String(bundle.getString("No.txt"));
			  	
			  	// The marker and its trailing space are removed before display. For example,
			  	// "FORCEREQUIRED P1 assigned" becomes "P1 assigned", followed by a newline and the
			  	// reassign prompt.
			  	result = result.replaceAll("FORCEREQUIRED ", "");
				result = result + "\n" + bundle.getString("ForceReassign.txt");
				// No is the default button. Closing the dialog returns CLOSED_OPTION, which is
				// treated like No.
				int n = JOptionPane.showOptionDialog(this,
				    result,
				    bundle.getString("Warning.txt"),
				    JOptionPane.YES_NO_OPTION,
				    JOptionPane.QUESTION_MESSAGE,
				    null,
				    options,
				    options[1]);

				if (n == JOptionPane.YES_OPTION)
				{
					// The reply to the forced assignment is not examined.
					result = rsmServer.getObjectManager().assignTeamPlanograms(newTeam, poggies, true);		
				}
		  }
		  return true;
	  	  } catch ( Exception e ){
	  	  	ClientUtils.postExceptionDialog(this,e);
			return false;
		  }
  }

  /**
   * This is null until Finish() has written the team.
   */
  public RSMTeam getNewTeam(){
	  return newTeam;
  }
  
  public boolean Cancel(){
	  return true;
  }
  
  // Manage listeners for updating UI
  public void addNewTeamChangedListener( NewTeamInfoChangeListener l ){
	//Add listener to the list.
	  newTeamChangeListenerList.add( NewTeamInfoChangeListener.class, l );
  }
  public void removeNewTeamChangedListener(
	NewTeamInfoChangeListener l){
	//Remove listener from the list.
		newTeamChangeListenerList.remove(NewTeamInfoChangeListener.class, l);
  }

  public void fireNewTeamChangedListener(String updatedPart){
		//Notifies the registered listeners that a part of the new team has changed.
		Object[] listeners =
		newTeamChangeListenerList.getListenerList();
		// EventListenerList stores (class, listener) pairs, so the loop steps by two from the end.
		// The most recently added listener is notified first.
		for (int i = listeners.length-2; i>=0; i-=2) 
		{
			if (listeners[i] == NewTeamInfoChangeListener.class)
			{
				((NewTeamInfoChangeListener)listeners[i+1]).onNewTeamUpdated(updatedPart);
			}
		}
	}

}
