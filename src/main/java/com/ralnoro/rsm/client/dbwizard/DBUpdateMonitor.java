/*
 * Shows a modal progress dialog for building or updating a database, and runs the matching script
 * worker thread against the given JDBC connection. The constructor builds the window, then picks
 * and starts the worker from the connection's class name and the mode. The worker reads the
 * connection, name and path through the getters and reports back through setText, the progress
 * bar, setDone and the cancelled flag. Cancel, or closing the window while Cancel is enabled, sets
 * that flag and waits in joinThread for the worker to stop before warning and disposing.
 */
package com.ralnoro.rsm.client.dbwizard;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SecondaryLoop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class DBUpdateMonitor extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private JTextPane statusArea = null;
	private JLabel topLabel = null;
	/**
	 * Shared with the worker thread, which polls it on each script line and sets it itself when a
	 * script fails; once it is true, the worker stops at its next check.
	 */
	private boolean cancelled = false;
	private JProgressBar statusBar = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;
	private String databaseName = "";
	private String databasePath = "";
	private String databaseServer = "";
	private String mode = "";
	private Connection databaseConnection = null;
	/**
	 * The running worker. It stays null when no worker matches the connection and mode, which
	 * makes the constructor throw.
	 */
	private Thread thread = null;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	public DBUpdateMonitor(JFrame parent, Connection c, String dbServer, String dbName, String dbPath, String mode)
			throws Exception {
		super(parent, true);
		this.databaseName = dbName;
		this.databasePath = dbPath;
		this.databaseServer = dbServer;
		this.databaseConnection = c;
		this.mode = mode;
		initComponents();

		getRootPane().setDefaultButton(okButton);
		// Finish stays disabled until the worker calls setDone.
		okButton.setEnabled(false);
		this.setResizable(false);
		this.pack();
		ClientUtils.setLookAndFeel(this);
		this.setLocationRelativeTo(null);

		// A worker starts only for a connection class whose name contains "microsoft", with mode
		// "new" or "update" in any case; every other combination leaves thread null. The worker
		// starts here, before the dialog is shown, so its status calls can arrive while the
		// constructor is still running.
		if (c.getClass().toString().indexOf("microsoft") != -1) {
			if (mode.equalsIgnoreCase("new")) {
				NewSQLThread t = new NewSQLThread(this);
				t.start();
				this.thread = t;
			} else if (mode.equalsIgnoreCase("update")) {
				UpdateSQLThread t = new UpdateSQLThread(this);
				t.start();
				this.thread = t;
			}
		} else if (c.getClass().toString().indexOf("ibm") != -1) {
			if (mode.equalsIgnoreCase("new")) {

			}
		} else if (c.getClass().toString().indexOf("oracle") != -1) {
			if (mode.equalsIgnoreCase("new")) {

			}
		}

		if (this.thread == null)
			throw new Exception("Database updates not supported for specified connection or operation.");
	}

	private void initComponents() {
		GridBagConstraints gbc = new GridBagConstraints();

		setTitle(m_bundle.getString("DatabaseUpdateMonitor.txt"));

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				// Cancel is disabled once the worker calls setDone or joinThread starts, so
				// closing the window then just disposes it without waiting or warning.
				if (DBUpdateMonitor.this.cancelButton.isEnabled()) {
					DBUpdateMonitor.this.cancelled = true;

					try {
						// Blocks until the worker returns, while events keep being dispatched.
						DBUpdateMonitor.this.joinThread();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					JOptionPane.showMessageDialog(DBUpdateMonitor.this.statusArea,
							DBUpdateMonitor.this.m_bundle.getString("DBUpdatedCancelled.txt"),
							ClientUtils.warningString(), JOptionPane.WARNING_MESSAGE);
				}

				DBUpdateMonitor.this.dispose();
			}
		});

		statusArea = new JTextPane();
		statusArea.setContentType("text/html");
		statusArea.setEditable(false);
		JScrollPane sp = new JScrollPane(statusArea);
		topLabel = null;

		// Any mode other than "update" gets the build message.
		if (mode.equalsIgnoreCase("update")) {
			topLabel = new JLabel(ClientUtils.formatMessage("DBUpdateMessage.fmt.txt", databaseName,
					databaseServer));
		} else {
			topLabel = new JLabel(ClientUtils.formatMessage("DBBuildMessage.fmt.txt", databaseName,
					databaseServer));
		}

		sp.setPreferredSize(new Dimension(600, 250));
		statusBar = new JProgressBar(JProgressBar.HORIZONTAL);
		statusBar.setMinimum(0);
		// Temporary range; the worker's prepare replaces the maximum with its batch total once the
		// scripts are counted.
		statusBar.setMaximum(1000);
		statusBar.setValue(1);
		okButton = new JButton(m_bundle.getString("Finish.txt"));
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();

		// The narrower button takes the wider one's preferred size so both match; for example,
		// widths 60 and 80 become 80 and 80.
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		if (ok_dim.getWidth() > cancel_dim.getWidth())
			cancelButton.setPreferredSize(ok_dim);
		else
			okButton.setPreferredSize(cancel_dim);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// Four rows in one column: the message, the progress bar, the scrolling status pane, then
		// the right-aligned buttons.
		getContentPane().setLayout(new GridBagLayout());
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(20, 20, 10, 20);
		gbc.gridx = 0;
		gbc.gridy = 0;
		getContentPane().add(topLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 20, 10, 20);
		gbc.gridx = 0;
		gbc.gridy = 1;
		getContentPane().add(statusBar, gbc);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 20, 5, 20);
		gbc.gridx = 0;
		gbc.gridy = 2;
		getContentPane().add(sp, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 20, 10, 20);
		gbc.gridx = 0;
		gbc.gridy = 3;
		getContentPane().add(buttonPanel, gbc);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// Cancel sets the flag and waits for the worker to see it before warning and disposing.
		// Finish only disposes, since it is enabled only after the worker is done.
		if (e.getSource() == this.cancelButton) {
			this.cancelled = true;

			try {
				joinThread();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			JOptionPane.showMessageDialog(this.statusArea, this.m_bundle.getString("DBUpdatedCancelled.txt"),
					ClientUtils.warningString(), JOptionPane.WARNING_MESSAGE);
			this.dispose();
		}
		if (e.getSource() == this.okButton) {
			this.dispose();
		}
	}

	/**
	 * Waits for the script thread to end while the event thread goes on dispatching events, since
	 * the thread's error prompt is a modal dialog that needs them. Cancel is disabled meanwhile.
	 */
	private void joinThread() {
		// The secondary loop keeps the event thread dispatching inside enter until exit is called
		// from the helper thread below.
		final SecondaryLoop loop = getToolkit().getSystemEventQueue().createSecondaryLoop();
		// Disabled first, so a second Cancel or a window close cannot start another wait.
		this.cancelButton.setEnabled(false);
		new Thread() {
			public void run() {
				try {
					// Joins the worker off the event thread; exit then releases loop.enter whether
					// the join finished or threw.
					DBUpdateMonitor.this.thread.join();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				loop.exit();
			}
		}.start();
		loop.enter();
	}

	/**
	 * Stand-alone launcher: an off-screen frame owns the dialog, which runs an update over a fixed
	 * SQL Server connection.
	 */
	public static void main(String[] args) {
		ResourceBundle bundle = ClientUtils.getClientResourceBundle();

		JFrame frame = new JFrame(bundle.getString("DatabaseUpdateMonitor.txt"));
		try {
			// Placed off screen, so the frame only serves as the dialog's owner and icon holder.
			frame.setBounds(-1000, -1000, 10, 10);

			try {

				ImageIcon ic = new ImageIcon(
						XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/SourceDatabase.gif"));
				frame.setIconImage(ic.getImage());
			} catch (Exception ex) {
			}

			frame.setVisible(true);

			Connection c = RSMUtils.getDataConnection("com.microsoft.sqlserver.jdbc.SQLServerDriver",
					"jdbc:sqlserver://db-host.example:1433", "sa", "PASSWORD", null);
			DBUpdateMonitor db = new DBUpdateMonitor(frame, c, "db-host.example", "SAMPLEDB", "C:\\SampleDb", "update");
			// The dialog is modal, so this blocks until it is disposed; the frame is then disposed
			// too.
			db.setVisible(true);
			frame.dispose();

		} catch (Exception e) {
			// A failed connection, or an unsupported mode thrown by the constructor, is shown to
			// the user before the frame is released.
			ClientUtils.postExceptionDialog(frame, e);
			frame.dispose();
			e.printStackTrace();
		}
	}

	/**
	 * Used by the workers to stop themselves after a script error.
	 */
	public void setCancelled(boolean b) {
		this.cancelled = b;
	}

	public Connection getDBConnection() {
		return this.databaseConnection;
	}

	public String getDBName() {
		return this.databaseName;
	}

	public String getDBPath() {
		return this.databasePath;
	}

	public String getDBServer() {
		return this.databaseServer;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public JProgressBar getProgressBar() {
		return this.statusBar;
	}

	public JTextPane getTextArea() {
		return this.statusArea;
	}

	/**
	 * Called by the worker when it finishes or stops. Disabling Cancel also turns a window close
	 * into a plain dispose.
	 */
	public void setDone() {
		this.okButton.setEnabled(true);
		this.cancelButton.setEnabled(false);
	}

	/**
	 * Replaces the whole pane with the given HTML, so callers pass the full accumulated status
	 * each time; the caret then moves to the end to scroll to the newest entry.
	 */
	public void setText(String text) {
		this.statusArea.setText(text);
		try {
			this.statusArea.setCaretPosition(this.statusArea.getDocument().getLength());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
