/*
 * Takes each server notification and passes it on to the client panels through the monitor. Unless
 * the message is keepAlive, it first appends a timestamped line with the message name and the
 * rsm.user property to the monitor's log text area, then compares the name case-insensitively
 * against a run of separate if blocks. Single-object events route by the class of the "object"
 * parameter to one panel, and always also to the query panel and the property sheets. Track and
 * team events refresh their panels with the object passed in, and "stop" hands over to
 * monitor.onStop. If the monitor has no log text area, notifications are dropped entirely.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.team.TeamPropertiesDialog;
import com.ralnoro.rsm.rmi.RSMServerListener;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTextArea;

public class MonitorListener implements RSMServerListener {
	private static final long serialVersionUID = 1L;
	RSMMonitor monitor;
	private static DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
	/**
	 * Reassigned from the monitor on every notification.
	 */
	JTextArea eventTextArea;

	public MonitorListener(RSMMonitor m) throws RemoteException {
		super();
		monitor = m;
	}

	/**
	 * This function handles server updates to all the different panels
	 * 
	 * @throws RemoteException
	 */
	public void onServerNotify(String message, Properties parms) throws RemoteException {
		// A null area ends the call before any dispatch, "stop" included.
		eventTextArea = monitor.getLogTextArea();

		if (eventTextArea != null) {
			Timestamp ts = new Timestamp(System.currentTimeMillis());

			// keepAlive is neither logged nor dispatched.
			if (message.equalsIgnoreCase("keepAlive")) {
				return;
			}

			// The line is appended by rewriting the whole text with the old text plus the new
			// line; a missing rsm.user becomes an empty string.
			eventTextArea.setText(eventTextArea.getText()
					+ ClientUtils.formatMessage("ServerMessage.fmt.txt", instance.format(ts), message,
							parms.getProperty("rsm.user", "")));

			// The type map has changed. Update every panel to reflect the changes.
			if (message.equalsIgnoreCase("setTypeMap")) {
				// After a type map change all six panels are rebuilt against the current server
				// interface, then setStopItems(true) runs.
				monitor.getMainPanel().refreshMerchandisePanel(monitor.getServerInterface());
				monitor.getMainPanel().refreshLocationPanel(monitor.getServerInterface());
				monitor.getMainPanel().refreshQueryPanel(monitor.getServerInterface());
				monitor.getMainPanel().refreshClusterPanel(monitor.getServerInterface());
				monitor.getMainPanel().refreshAssortmentPanel(monitor.getServerInterface());
				monitor.getMainPanel().refreshPlanogramPanel(monitor.getServerInterface());
				monitor.setStopItems(true);
			}

			// refresh the sas panel when jobs are changed from other clients
			if (message.equalsIgnoreCase("addSASJob") || message.equalsIgnoreCase("updateSASJob")
					|| message.equalsIgnoreCase("deleteSASJob") || message.equalsIgnoreCase("renameSASJob")) {
				monitor.getMainPanel().refreshSASPanel();
			}

			if (message.equalsIgnoreCase("writeObjects")) {
				// Refresh everything
				monitor.getMainPanel().refresh();
				// Besides the main panel's own refresh, the location and merchandise panels are
				// reloaded from the server.
				monitor.getMainPanel().getLocationPanel().refresh(monitor.getServerInterface());
				monitor.getMainPanel().getMerchPanel().refresh(monitor.getServerInterface());
			}

			// A single new object has been created at the server
			if (message.equalsIgnoreCase("writeObject")) {
				RSMObject o = (RSMObject) parms.get("object");

				// Returning here only skips blocks for other message names, since the name is
				// already known to be writeObject.
				if (o == null) {
					return;
				}

				// The first matching type wins; an object of none of these types reaches only the
				// query panel and the property sheets.
				if (o instanceof RSMProductClass || o instanceof RSMProductSpec) {
					monitor.getMainPanel().getMerchPanel().onNewObject(o);
				} else if (o instanceof RSMClusterSet || o instanceof RSMClusterCriterion || o instanceof RSMClusterGroup) {
					monitor.getMainPanel().getClusterPanel().onNewObject(o);
				} else if (o instanceof RSMPlanogramGroup || o instanceof RSMPlanogram) {
					monitor.getMainPanel().getPlanogramPanel().onNewObject(o);
				} else if (o instanceof RSMLocationObject) {
					monitor.getMainPanel().getLocationPanel().onNewObject(o);
				}

				// We always update the query panel
				monitor.getMainPanel().getQueryPanel().onNewObject(o);
				monitor.getMainPanel().newNotifyPropertySheets(monitor.getServerInterface(), o);
			}

			// A single object has been deleted at the server
			if (message.equalsIgnoreCase("deleteObject")) {
				RSMObject o = (RSMObject) parms.get("object");

				if (o == null) {
					return;
				}

				// Only RSMClusterSet reaches the cluster panel here; cluster criteria and groups
				// go to the query panel and property sheets alone.
				if (o instanceof RSMProductClass || o instanceof RSMProductSpec) {
					monitor.getMainPanel().getMerchPanel().onDeleteObject(o);
				} else if (o instanceof RSMClusterSet) {
					monitor.getMainPanel().getClusterPanel().onDeleteObject(o);
				} else if (o instanceof RSMPlanogramGroup || o instanceof RSMPlanogram) {
					monitor.getMainPanel().getPlanogramPanel().onDeleteObject(o);
				} else if (o instanceof RSMLocationObject) {
					monitor.getMainPanel().getLocationPanel().onDeleteObject(o);
				}

				// We always update the query panel
				monitor.getMainPanel().getQueryPanel().onDeleteObject(o);
				monitor.getMainPanel().deleteNotifyPropertySheets(monitor.getServerInterface(), o);
			}

			// A single object has been updated at the server
			if (message.equalsIgnoreCase("updateObject")) {
				RSMObject o = (RSMObject) parms.get("object");

				if (o == null) {
					return;
				}

				// There is no cluster branch for updates, so cluster objects reach only the query
				// panel and property sheets.
				if (o instanceof RSMProductClass || o instanceof RSMProductSpec) {
					monitor.getMainPanel().getMerchPanel().onUpdateObject(o);
				} else if (o instanceof RSMPlanogramGroup || o instanceof RSMPlanogram) {
					monitor.getMainPanel().getPlanogramPanel().onUpdateObject(o);
				} else if (o instanceof RSMLocationObject) {
					monitor.getMainPanel().getLocationPanel().onUpdateObject(o);
				}

				// We always update the query panel
				monitor.getMainPanel().getQueryPanel().onUpdateObject(o);
				monitor.getMainPanel().updateNotifyPropertySheets(monitor.getServerInterface(), o);
			}

			// A planogram has been locked or unlocked.
			if (message.equalsIgnoreCase("lockPlanogram") || message.equalsIgnoreCase("unlockPlanogram")) {
				// Lock and unlock both send the planogram through the panel's ordinary update
				// path.
				RSMPlanogram pog = (RSMPlanogram) parms.get("object");
				monitor.getMainPanel().getPlanogramPanel().onUpdateObject(pog);
			}

			// Notify the client that a directory has changed
			if (message.equalsIgnoreCase("dirUpdate")) {
				monitor.getMainPanel().getDocumentsPanel().onDirUpdate(parms);
			}

			// Notify the client that a file has changed
			if (message.equalsIgnoreCase("fileUpdate")) {
				monitor.getMainPanel().getDocumentsPanel().onFileUpdate(parms);
			}

			// A planogram group has been created, deleted, or updated.
			if (message.equalsIgnoreCase("groupUpdate")) {
				// The vector of planograms and the group are passed together to the planogram
				// panel.
				Vector pogs = (Vector) parms.get("pogs");
				RSMPlanogramGroup pogGroup = (RSMPlanogramGroup) parms.get("group");
				monitor.getMainPanel().getPlanogramPanel().onGroupUpdate(pogGroup, pogs);
			}

			if (message.equalsIgnoreCase("updateTrack") || message.equalsIgnoreCase("closeTrack")
					|| message.equalsIgnoreCase("writeTrack")) {
				// The changed track is passed so the track panel can refresh against it.
				RSMTrack track = (RSMTrack) parms.get("track");
				monitor.getMainPanel().refreshTrackPanel(monitor.getServerInterface(), track);
			}

			if (message.equalsIgnoreCase("removeTrack")) {
				// A null track asks the track panel to refresh without a specific track.
				monitor.getMainPanel().refreshTrackPanel(monitor.getServerInterface(), null);
				// make sure all the team properties panels know of this removal
				refreshTeamPropertiesPanels();
			}

			if (message.equalsIgnoreCase("removeTeam") || message.equalsIgnoreCase("updateTeam")
					|| message.equalsIgnoreCase("updateTeamProperties") || message.equalsIgnoreCase("updateTeamMember")
					|| message.equalsIgnoreCase("removeTeamMember") || message.equalsIgnoreCase("writeTeam")) {
				// The new-track menu item is updated before the teams panel refreshes with the
				// team from the parameters.
				monitor.setNewTrackMenuItem();
				RSMTeam team = (RSMTeam) parms.get("team");
				monitor.getMainPanel().refreshTeamsPanel(monitor.getServerInterface(), team);
			}

			// Server has been stopped
			if (message.equalsIgnoreCase("stop")) {
				monitor.onStop();
			}
		}
	}

	/**
	 * Walks every registered dialog and refreshes the tracks panel of each TeamPropertiesDialog
	 * with no specific track; an exception is printed and skips the remaining dialogs.
	 */
	private void refreshTeamPropertiesPanels() {
		Vector list = ClientUtils.getAllDialogs(); // all dialogs that have been registered.
		try {
			for (int i = 0; i < list.size(); i++) {
				Object o = list.get(i);
				if (o instanceof TeamPropertiesDialog) {
					TeamPropertiesDialog tpd = (TeamPropertiesDialog) o;
					tpd.getTracksPanel().refresh(monitor.getServerInterface(), null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the id of this listener; this implementation has none.
	 * 
	 * @throws RemoteException
	 */
	public String getListenerId() throws RemoteException {
		// Always null, so this listener has no id.
		return null;
	}
}
