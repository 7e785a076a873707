/*
 * Mouse listener for a team table that shows a popup menu loaded from an XML resource and runs the
 * chosen command through processCommand, which the menu calls as its registered command listener.
 * Before showing the menu, items are enabled from the server auth level, whether rows are
 * selected, and whether the user belongs to the first selected team. Selected view rows are turned
 * into TeamModel objects, through the TableSorter's index mapping when the table is sorted. Each
 * command first probes the server with verifyServer and then acts on every selected team in turn.
 * A double click opens team properties on a separate thread behind a progress dialog.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.config.DuplicateTeamDialog;
import com.ralnoro.rsm.client.swing.browser.team.RSMTeamWizard;
import com.ralnoro.rsm.client.swing.browser.team.TeamPropertiesDialog;
import com.ralnoro.rsm.client.swing.models.TeamModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Manages all of the actions that can occur on a JTable displaying Team information
 * such as new team, properties, delete, etc.
 */

public class TeamPopup extends MouseAdapter implements XMLCommandListener {
	JTable m_teamTable = null;
	XMLPopupMenu popup;
	ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	JFrame parent;
	RSMServer server;

	public TeamPopup( JFrame parent, JTable teamTable, RSMServer rsmServer) {
		this.parent = parent;
		this.server = rsmServer;
		this.m_teamTable = teamTable;
		doInit();
	}

	/**
	 * Replaces the server used by later clicks and commands. While it is null, mousePressed and
	 * mouseReleased show no popup.
	 */
	public void refresh(RSMServer rsmServer){
		server = rsmServer;
	}

	private void doInit() {
		try {
			// create the popup menu for the team nodes
			popup = MuteXMLPopupMenu.create("com/ralnoro/rsm/client/swing/res/RSMTeamPopupMenu.xml",
					"com/ralnoro/rsm/client/swing/res/",
					"com/ralnoro/rsm/client/swing/res/", 0);

			popup.addCommandListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The mouse has been pressed, determine if we need to show the popup menu
	 *
	 * @param e     MouseEvent to check
	 */
	public void mousePressed(MouseEvent e) {
		// Both press and release are checked because platforms differ in which of the two events
		// reports isPopupTrigger.
		if(server!=null){
			maybeShowPopup(e);
		}
	}
	
	/**
	 * The mouse has been released, determine if we need to show the popup menu
	 *
	 * @param e     MouseEvent to check
	 */
	public void mouseReleased(MouseEvent e) {
		// The double-click work runs on a new thread, so the server probe and property loading do
		// not block the Swing event thread.
		if(e.getClickCount()==2) {
			// comes in as a double click
			e.getComponent().requestFocus();
			Front t = new Front();
			t.start();
		}
		if(server!=null){
			maybeShowPopup(e);
		}
	}

	/**
	 * Stops silently after verifyServer has already shown its error; properties open only when the
	 * server answered.
	 */
	private class Front extends Thread {
		public void run() {
			try {
				verifyServer();
			} catch(Exception eatit) {
				return;
			}
			showTeamProperties();
		}
	}
	
	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// If the auth level cannot be read, level 1 is assumed, which keeps copy, new and
			// delete disabled.
			int authLevel = RSMConstants.AUTH_LEVEL1;
			try{
				if(server!=null)authLevel = server.getAuthLevel();
			}catch(Exception exception){
				exception.printStackTrace();
			}

			int[] selected_rows = new int[0];
			if (m_teamTable != null) {
				selected_rows = m_teamTable.getSelectedRows();
			}
			// Worked case: a level 3 member of the first selected team gets properties, copy, new,
			// notifications and alert enabled, and delete disabled. Delete needs AUTH_LEVEL4. Copy
			// and new need a level above 2. Notifications need membership in the first selected
			// team only.
			if (selected_rows.length > 0) {
				// delete is only available to administrators (auth level 4)
				boolean isAdmin = false;
				if(authLevel==RSMConstants.AUTH_LEVEL4)isAdmin = true;
				popup.setItemsState("properties", true);
				popup.setItemsState("copy", authLevel>2);
				popup.setItemsState("new", authLevel>2);
				popup.setItemsState("notifications", false);
				RSMTeam team = getSelectedTeam();
				try{
					if(team!=null && server.getObjectManager().isMemberOfTeam(server.getUserContext().getUserKey(), team.getId())){
						popup.setItemsState("notifications", true);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				popup.setItemsState("alert", true);
				try{
					if(isAdmin){
						popup.setItemsState("delete", true);
					}else{
						popup.setItemsState("delete", false);
					}
				}catch(Exception eat) {
					System.out.println(ClientUtils.getOriginatingException(eat));
				}

			} else {
				//  no teams selected, do not want to be able to view properties
				//  or copy
				popup.setItemsState("properties", false);
				popup.setItemsState("copy", false);
				popup.setItemsState("notifications", false);
				popup.setItemsState("delete", false);
				popup.setItemsState("alert", false);
				popup.setItemsState("new", authLevel>2);
			}
			// show the popup menu
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Only the first selected row counts. Under a TableSorter the view row is mapped to the
	 * underlying model row, for example sorted view row 0 may be model row 5, and the team is read
	 * from the wrapped TeamModel.
	 */
	private RSMTeam getSelectedTeam() {
		int[] selected_rows = new int[0];
		if (m_teamTable != null) {
			selected_rows = m_teamTable.getSelectedRows();
		}
		if (selected_rows.length > 0) {
			TableModel tm = m_teamTable.getModel();
			TeamModel teamModel = null;
			int idx = -1;
			if (tm instanceof TableSorter) {
				idx = ((TableSorter) tm).modelIndex(selected_rows[0]);
				teamModel = (TeamModel) ((TableSorter) tm).getTableModel();
			} else {
				idx = selected_rows[0];
				teamModel = (TeamModel) tm;
			}

			// Determine the object that was selected and
			// the object that was originally used to populate
			// the model.
			RSMTeam team;
			team = teamModel.getObjectAtRow(idx);
			return team;
		}
		return null;
	}

	/**
	 * Returns one team per selected row in selection order, using the same view-to-model mapping
	 * as getSelectedTeam. The vector is empty when there is no table or no selection.
	 */
	private Vector getSelectedTeams() {
		Vector selectedTeams = new Vector();
		int[] selected_rows = new int[0];
		if (m_teamTable != null) {
			selected_rows = m_teamTable.getSelectedRows();
		}
		for(int i = 0; i < selected_rows.length; i++) {
			TableModel tm = m_teamTable.getModel();
			TeamModel teamModel = null;
			int idx = -1;
			if (tm instanceof TableSorter) {
				idx = ((TableSorter) tm).modelIndex(selected_rows[i]);
				teamModel = (TeamModel) ((TableSorter) tm).getTableModel();
			} else {
				idx = selected_rows[i];
				teamModel = (TeamModel) tm;
			}

			// Determine the object that was selected and
			// the object that was originally used to populate
			// the model.
			RSMTeam team= teamModel.getObjectAtRow(idx);
			selectedTeams.add(team);
		}
		return selectedTeams;
	}

	/**
	 * A failed server probe ends the command after verifyServer has shown the error. The selected
	 * rows are read only after the probe.
	 */
	public void processCommand(XMLCommandEvent e) {
		int[] selected_rows = new int[0];
		try {
			verifyServer();
		} catch (Exception eatit) {
			return;
		}
		if (m_teamTable != null) {
			selected_rows = m_teamTable.getSelectedRows();
		}
		if (e.getCommand().equals("_delete_")) {
			Object[] options = new Object[2];
			options[0] = (new String(bundle.getString("Yes.txt")));
			options[1] = (new String(bundle.getString("No.txt")));

			String message = "";
			Vector teamsToDelete = getSelectedTeams();
			// Several rows get a generic prompt, one row gets a prompt with the team name, and no
			// selection leaves without asking.
			if(selected_rows.length>1){
				message = bundle.getString("DeleteTeams.txt");
			}else if(selected_rows.length==1){
				RSMTeam team = (RSMTeam) teamsToDelete.get(0);
				message = ClientUtils.formatMessage("DeleteTeam.fmt.txt", team.getName());
			}else{
				return;
			}
			int n = JOptionPane.showOptionDialog(parent,
					message, bundle.getString("DeleteT.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			// Index 0 is the Yes option. No is the default, and closing the prompt returns a value
			// other than 0, so nothing is deleted. A failed removal shows an error and the loop
			// goes on to the next team.
			if(n == 0) {
				for(int i = 0; i < teamsToDelete.size(); i++) {
					RSMTeam team = (RSMTeam) teamsToDelete.get(i);
					try{
						server.getObjectManager().removeTeam(team);
					}catch(Exception	exception){
						ClientUtils.postExceptionDialog(parent, exception);
					}

				}

			}
		} else if (e.getCommand().equals("_copy_")) {
			Vector selectedTeams = getSelectedTeams();
			for(int j = 0; j < selectedTeams.size(); j++) {
				RSMTeam team = (RSMTeam) selectedTeams.get(j);
				try{
					// One duplicate dialog is posted for each selected team in turn.
					DuplicateTeamDialog dupBV = new DuplicateTeamDialog(parent, server, team);
					dupBV.post();
				}catch(Exception ee){
					ClientUtils.postExceptionDialog(parent, ee);
				}
			}
		} else if (e.getCommand().equals("_props_")) {
			// Called directly, without a progress dialog.
			showTeamPropertiesImmediate(null);
		} else if (e.getCommand().equals("_notifications_")) {
			Vector selectedTeams = getSelectedTeams();
			for(int j = 0; j < selectedTeams.size(); j++) {
				RSMTeam team = (RSMTeam) selectedTeams.get(j);
				try{
					// Opens one notification dialog per selected team for the current user's key.
					// Construction failures are only printed.
					TeamNotificationDialog tnd = new TeamNotificationDialog(parent,server, team, server.getUserContext().getUserKey());
					tnd.setVisible(true);
				}catch(Exception exc){
					exc.printStackTrace();
				}
			}			
		} else if (e.getCommand().equals("_new_")) {
			try{
				RSMTeamWizard teamWiz = new RSMTeamWizard(this.parent, server);
				teamWiz.setVisible(true);
				teamWiz.getNewTeam();
			}catch(Exception ee){
				ClientUtils.postExceptionDialog(this, ee);
			}
		} else if (e.getActionCommand().equalsIgnoreCase("_alert_")) {
			Vector selectedTeams = getSelectedTeams();
			for(int j = 0; j < selectedTeams.size(); j++) {
				RSMTeam team = (RSMTeam) selectedTeams.get(j);

				try{
					// send an alert to the individual members of the team
					Vector recipients = RSMUtils.getIndividualTeamMembers(server, team);
					SendAlertDialog sad = null;

					sad = new SendAlertDialog(this.parent, this.server, recipients);

					sad.post();
				}catch(Exception ex){
					ClientUtils.postExceptionDialog(this, ex);
				}

			}
		}
	}

	/**
	 * The version call serves only as a reachability probe. Failures are shown to the user and then
	 * rethrown.
	 */
	private void verifyServer() throws Exception {
		try {
			server.getServerVersion();
		} catch(Exception e) {
			JOptionPane.showMessageDialog(parent, ClientUtils.getOriginatingException(e),
					ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
			throw e;
		}
	}
	
	/**
	 * The message and the title use the same resource key. exec calls showTeamPropertiesImmediate
	 * by name with the progress dialog as its only argument, so renaming that public method or
	 * changing its signature breaks this call.
	 */
	public void showTeamProperties () {
		String msg = bundle.getString("PropertyProgressTitle.txt");
		String tit = bundle.getString("PropertyProgressTitle.txt");
		ProgressDialog m_OpRequestUI = new ProgressDialog(this.parent, msg);
		m_OpRequestUI.setTitle(tit);
		m_OpRequestUI.setDelayBeforeProgressCancelDialog(333);
		Object[] plist = new Object[1];
		plist[0] = m_OpRequestUI;
		m_OpRequestUI.exec(this, "showTeamPropertiesImmediate", plist);
	}

	/**
	 * For each selected team, a dialog returned by getTeamProperties is brought to the front.
	 * Otherwise a new properties dialog is created and shown. A failure for one team is printed
	 * and the loop continues with the rest.
	 */
	public void showTeamPropertiesImmediate (ProgressDialog pdlg) {

		Vector selectedTeams = getSelectedTeams();
		for(int j = 0; j < selectedTeams.size(); j++) {
			RSMTeam team = (RSMTeam) selectedTeams.get(j);

			try{

				TeamPropertiesDialog tpd = TeamPropertiesDialog.getTeamProperties(team);
				if(tpd==null){
					tpd = new TeamPropertiesDialog(parent,server, team);
					tpd.setVisible(true);
				}else{
					tpd.toFront();
				}

			} catch (Exception e) {
				e. printStackTrace();
			}
		}
	}
}
