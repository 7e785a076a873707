package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.visuals.common.ClientFileChooser;
import com.ralnoro.visuals.common.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;

/**
 * This class performs the logic behind the monitor's actions. It clears the log, turns on the full log display mode, and
 * allows the user to save the log to a path.
 */
public class MonitorActions {
	public static void clearLog(RSMMonitor monitor) {
		// The text is emptied before leaving full mode, so setFullLog(false) finds no breaker and
		// keeps the empty text.
		monitor.getLogTab().getTextArea().setText("");
		monitor.getLogTab().setFullLog(false);
	}

	public static void cleanupLog(ProgressDialog pdlg, RSMMonitor monitor) {
		RSMServer s = monitor.getServerInterface();
		if (s != null) {
			monitor.setBusy(true);
			monitor.setBusy(false);
		}
	}

	/**
	 * Show the Full Log
	 */
	public static void fullLog(RSMMonitor monitor) {
		// Toggles the mode, then updates the menu item so it matches the new state.
		monitor.getLogTab().setFullLog(!monitor.getLogTab().getFullLog());
		monitor.updateFullLogMenuItemState();
	}

	public static void saveLog(Object parent, RSMMonitor monitor) {
		JFileChooser chooser = new ClientFileChooser(parent);
		// Default file name suggested in the chooser.
		File df = new File("server.log");
		chooser.setSelectedFile(df);

		int returnVal = chooser.showSaveDialog(monitor);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();

			try (FileOutputStream os = new FileOutputStream(file)) {
				// Written as UTF-8, the same encoding used to read the server log.
				OutputStreamWriter w = new OutputStreamWriter(os, "UTF-8");
				w.write(monitor.getLogTab().getTextArea().getText());
				w.close();
				os.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				ClientUtils.postExceptionDialog(monitor, ex);
			}
		}
	}
}
