/*
 * Shows the client's log in a read-only scrolling text area, which a background thread seeds with
 * a start-up line holding the current time and the local host's canonical name. The area holds
 * either the client's own messages alone or, in full mode, the server log fetched over the stream
 * and formatted together with the current text. setFullLog switches modes, and getMonitorLog
 * recovers the client part by keeping what follows the bundle's breaker text. refresh re-fetches
 * the server log in full mode, and a LogTabPopup on the text area drives these calls.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.net.InetAddress;
import java.sql.Timestamp;
import java.text.DateFormat;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** **************************************************************************************************** This class displays the server
 * log in a panel
 ******************************************************************************************************* */
public class LogTab extends JScrollPane {
	private static final long serialVersionUID = 1L;
	private LogTextArea textArea = new LogTextArea();
	private RSMMonitor monitor;
	private boolean m_full_log = false;
	/**
	 * Shared by every LogTab; formats with a short date and a long time.
	 */
	private static DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);

	/** LogTab -- Create a new LogTab */
	public LogTab(RSMMonitor emailMonitor) {
		monitor = emailMonitor;
		getViewport().add(textArea, null);
		textArea.setEditable(false);
		// initTab runs on its own thread, so the constructor returns without waiting on the local
		// host lookup.
		InitThread it = new InitThread();
		it.start();
		LogTabPopup popup = new LogTabPopup(monitor, this);
		textArea.addMouseListener(popup);
	}

	public JTextArea getTextArea() {
		return textArea;
	}

	/** initTab -- Initial function run */
	public void initTab() {
		textArea.setText("");
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		// The area was cleared first, so a failed host lookup or format leaves it empty and
		// silent.
		try {
			InetAddress lh = InetAddress.getLocalHost();
			textArea.setText(ClientUtils.formatMessage("Started.fmt.txt", instance.format(ts), lh.getCanonicalHostName()));
		} catch (Exception e) {
		}
	}

	/** When the full log menu item is hit, set the log viewer to be the full log */
	public void setFullLog(boolean fl) {
		// Only the off-to-on change fetches the server log; calling with true again while already
		// full does nothing.
		if (fl && !m_full_log) {
			try {
				monitor.setBusy(true);
				RSMStream rs = monitor.getServerInterface().getLogStream();
				RSMStreamAdapter adapter = new RSMStreamAdapter(rs);
				String l = RSMUtils.getStreamString(adapter, "UTF-8");
				// The text already in the area becomes the second format argument.
				textArea.setText(ClientUtils.formatMessage("FullServerLog.fmt.txt", l, textArea.getText()));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Busy is cleared even when the fetch or read throws.
				monitor.setBusy(false);
			}
		} else if (!fl && m_full_log) {
			// Turning full mode off strips everything up to and including the breaker.
			textArea.setText(getMonitorLog(textArea.getText()));
		}

		m_full_log = fl;
	}

	public boolean getFullLog() {
		return m_full_log;
	}

	private String getMonitorLog(String full) {
		String breaker = ClientUtils.getClientResourceBundle().getString("ServerLogBreaker.txt");
		int idx = full.indexOf(breaker);
		// With no breaker, as in client-only text, the text comes back unchanged.
		if (idx == -1) {
			return full;
		} else {
			// For "serverlog" + breaker + "client lines", this returns "client lines"; only the
			// first breaker counts.
			String substr = full.substring(idx + breaker.length(), full.length());
			return substr;
		}
	}

	/** Refresh the log viewer's message */
	public void refresh() {
		// The client part is taken before reloading so the old server section is replaced rather
		// than wrapped again.
		String ml = getMonitorLog(textArea.getText());

		// In client-only mode refresh changes nothing.
		if (m_full_log) {
			try {
				monitor.setBusy(true);
				RSMStream rs = monitor.getServerInterface().getLogStream();
				RSMStreamAdapter adapter = new RSMStreamAdapter(rs);
				String l = RSMUtils.getStreamString(adapter, "UTF-8");
				textArea.setText(ClientUtils.formatMessage("FullServerLog.fmt.txt", l, ml));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				monitor.setBusy(false);
			}
		}
	}

	/** clear -- Clear this ui */
	public void clear() {
		textArea.setText("");
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	/** LogTab.InitThread -- Inner class to init this UI */
	private class InitThread extends Thread {
		public void run() {
			try {
				initTab();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
