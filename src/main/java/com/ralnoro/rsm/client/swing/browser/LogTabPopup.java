/*
 * Builds the log tab's right-click menu from an XML resource and turns its commands into
 * MonitorActions calls on the monitor. Each press or release first syncs the "full" item's
 * selected state from the tab's mode, then shows the menu only if the event is the platform's
 * popup trigger. Items under "delete" are enabled only for an admin. Log cleanup runs through a
 * ProgressDialog that calls back into cleanupLogs.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.visuals.common.MuteXMLPopupMenu;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLPopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

/** *********************************************************************************************************** This class handles popups for the
 * LogTab class to handle clearing up the log and full vs project logs.
 *********************************************************************************************************** */
public class LogTabPopup extends MouseAdapter implements XMLCommandListener {
	XMLPopupMenu popup;
	ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	RSMMonitor monitor;
	LogTab logTab = null;
	boolean admin = false;

	public LogTabPopup(RSMMonitor emailMonitor, LogTab logTab) {
		monitor = emailMonitor;
		this.logTab = logTab;
		try {
			// If isAdmin or menu creation throws, popup stays null and maybeShowPopup then ignores
			// every mouse event.
			admin = emailMonitor.isAdmin();
			popup = MuteXMLPopupMenu.create("com/ralnoro/rsm/client/swing/res/LogPopupMenu.xml", "com/ralnoro/rsm/client/swing/res",
					"com/ralnoro/rsm/client/swing/res", 1);
			popup.addCommandListener(this);
			popup.setItemsState("delete", admin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void mousePressed(MouseEvent e) {
		// Swing reports the popup trigger on press on some platforms and on release on others, so
		// both are checked.
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		if (popup == null) {
			return;
		}
		popup.setSelectedItemsState("full", logTab.getFullLog());
		if (e.isPopupTrigger()) {
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public void processCommand(XMLCommandEvent e) {
		// A command matching none of these strings is ignored.
		if (e.getCommand().equals("_clear_")) {
			MonitorActions.clearLog(monitor);
		}

		else if (e.getCommand().equals("_cleanup_")) {
			String msg = bundle.getString("CleaningMessage.txt");
			String tit = bundle.getString("CleaningTitle.txt");
			ProgressDialog m_OpRequestUI = new ProgressDialog(monitor, msg);
			m_OpRequestUI.setTitle(tit);
			m_OpRequestUI.setDelayBeforeProgressCancelDialog(333);
			Object plist[] = new Object[1];
			plist[0] = m_OpRequestUI;
			// The callback is named by string, so renaming cleanupLogs or changing its parameter
			// would not be caught by the compiler.
			m_OpRequestUI.exec(this, "cleanupLogs", plist);
		}

		else if (e.getCommand().equals("_full_log_")) {
			MonitorActions.fullLog(monitor);
		}

		else if (e.getCommand().equals("_save_as_")) {
			MonitorActions.saveLog(this, monitor);
		}
	}

	/** Run log cleanup */
	public void cleanupLogs(ProgressDialog pdlg) {
		MonitorActions.cleanupLog(pdlg, monitor);
	}
}
