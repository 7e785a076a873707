/*
 * Shows search results in its own frame, opened with a server handle taken either from a monitor
 * or passed in directly. Construction stores the parent object, tree path and server, then builds
 * an XML-defined toolbar and menu bar, a SearchChildrenPanel holding the results, and a status
 * line. Menu and toolbar commands arrive as strings in processCommand, which dispatches to
 * refresh, select-all, JDBC tools, reports, help and about. Long actions are wrapped in
 * setBusy(true)/setBusy(false). The page format is static and shared by every open viewer.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.jdbc.explorer.JDBCExplorer;
import com.ralnoro.jdbc.util.JDBCNamedConnectionFactory;
import com.ralnoro.jdbc.util.selectors.JDBCOpenTableDialog;
import com.ralnoro.jdbc.util.viewer.JDBCTableViewer;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.sas.SASCodeEditor;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.ClientFrame;
import com.ralnoro.visuals.common.MuteXMLMenuBar;
import com.ralnoro.visuals.common.MuteXMLToolBar;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLHelpEvent;
import com.ralnoro.visuals.util.XMLHelpListener;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLToolBar;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.tree.TreePath;

/**
 * This class represents a Viewer to view the search results. It contains
 * already a toolbar and menubar built with XML.
 * 
 */

public class SearchViewer extends ClientFrame implements XMLCommandListener,
		XMLHelpListener, SearchWindow {

	private static final long serialVersionUID = 1L;

	// Viewer's menu.
	private XMLMenuBar menuBar;

	// Viewer's toolbar.
	private XMLToolBar toolBar;

	/**
	 * Viewer's status line.
	 */

	private JTextField status;

	/**
	 * This is a handle to the RSM server object. It is used to query the server
	 * for data.
	 */

	private RSMServer m_server;

	// This is the parent object that the search is run on.
	private Object m_parentObject;

	/**
	 * This is the path that we are searching from.
	 */

	private TreePath treeSelectionPath;

	/**
	 * This is the search panel.
	 */

	private SearchChildrenPanel searchPanel = null;

	/**
	 * Static, so one value is shared by all viewers: each constructor resets it to the printer
	 * default, and setPageFormat changes it for every window at once.
	 */
	private static PageFormat m_pf = null;

	/**
	 * Preferences node keyed on this class's package; it is public and static and is also returned
	 * by getPreferences.
	 */
	public static Preferences m_prefs = Preferences
			.userNodeForPackage(SearchViewer.class);

	/**
	 * This is a pointer to the currently used resource bundle.
	 */

	ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	/**
	 * Constructor.
	 */

	public SearchViewer(RSMMonitor monitor, Object parentObject,
			TreePath treeSelectionPath) throws Exception {
		// The default page is read before the window is built, which overwrites any format another
		// viewer had set through setPageFormat.
		PrinterJob job = PrinterJob.getPrinterJob();
		m_pf = job.defaultPage();
		m_parentObject = parentObject;
		this.treeSelectionPath = treeSelectionPath;
		m_server = monitor.getServerInterface();
		initWindow();
	}

	/**
	 * Constructor.
	 */

	public SearchViewer(RSMServer server, Object parentObject,
			TreePath treeSelectionPath) throws Exception {
		PrinterJob job = PrinterJob.getPrinterJob();
		m_pf = job.defaultPage();
		m_parentObject = parentObject;
		this.treeSelectionPath = treeSelectionPath;
		// Both constructors must assign m_server, m_parentObject and treeSelectionPath before
		// initWindow, because the search panel created there is given all three.
		m_server = server;
		initWindow();
	}

	/**
	 * Build the window.
	 */

	private void initWindow() throws Exception {

		status = new JTextField();
		status.setEditable(false);
		status.setText("   ");
		Border border1 = BorderFactory.createLoweredBevelBorder();
		status.setBorder(border1);

		// If either XML resource fails to load, the error is only printed and the window is built
		// without that bar.
		try {
			toolBar = MuteXMLToolBar
					.create("com/ralnoro/rsm/client/swing/res/SearchViewerTB.xml",
							"com/ralnoro/rsm/client/swing/res/",
							"com/ralnoro/rsm/client/swing/res/",
							1);
			toolBar.setFloatable(false);

			menuBar = MuteXMLMenuBar
					.create("com/ralnoro/rsm/client/swing/res/SearchViewerMB.xml",
							"com/ralnoro/rsm/client/swing/res/",
							"com/ralnoro/rsm/client/swing/res/",
							0);

			// Registering as help listener sends hover text to the status line through displayHelp
			// and unDisplayHelp. Registering as command listener sends clicks to processCommand.
			menuBar.addHelpListener(this);
			menuBar.addCommandListener(this);
			toolBar.addHelpListener(this);
			toolBar.addCommandListener(this);

			getContentPane().add(toolBar, BorderLayout.NORTH);
			setJMenuBar(menuBar);

		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}

		// With DO_NOTHING_ON_CLOSE, the window listener decides whether to close. Since
		// exitConfirmation returns true, the window is always disposed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (exitConfirmation())
					dispose();
			}
		});

		// The panel must exist before setWindowTitle and setMenuState run, because both read their
		// data from it.
		searchPanel = new SearchChildrenPanel(this, m_server, m_parentObject,
				treeSelectionPath);

		Container contentPane = getContentPane();
		JPanel panel = new JPanel();

		panel.setLayout(new BorderLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		panel.add(searchPanel, BorderLayout.CENTER);

		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new GridBagLayout());

		// The status field is wrapped in a BorderLayout panel so it fills the single grid cell.
		// The cell itself stretches through fill BOTH and its nonzero weights.
		JPanel bogus = new JPanel();
		bogus.setLayout(new BorderLayout());
		bogus.add(status, BorderLayout.CENTER);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weighty = 1.0;
		gbc.weightx = 20.0;
		gbc.anchor = GridBagConstraints.NORTH;

		statusPanel.add(bogus, gbc);

		panel.add(statusPanel, BorderLayout.PAGE_END);
		contentPane.add(panel, BorderLayout.CENTER);

		try {
			ImageIcon ic = new ImageIcon(XMLUtility
					.urlFromFile("com/ralnoro/rsm/client/swing/res/Find.gif"));
			setIconImage(ic.getImage());
		} catch (Exception e) {
		}

		// Passing null to setLocationRelativeTo centres the window on the screen. Menu state is
		// set last, once the result table exists.
		setWindowTitle();
		setSize(600, 800);
		setLocationRelativeTo(null);
		setMenuState();
	}

	/**
	 * Set the window title.
	 */

	private void setWindowTitle() {
		// If the panel cannot supply a title, the exception is swallowed and the frame keeps its
		// empty title.
		try {
			setTitle(searchPanel.getWindowTitle());
		} catch (Exception e) {
		}
	}

	/**
	 * XML Menu/Toolbar action handler.
	 */

	public void processCommand(XMLCommandEvent evt) {

		String command = null;
		command = evt.getCommand();

		if (command != null) {

			// Command strings come from the XML menu and toolbar definitions. Refresh is tested by
			// a separate if, ahead of the else-if chain.
			if (command.equals("_refresh_"))
				refresh();
			if (command.equals("_vt_")) {

				// The wait cursor stays set while the modal table chooser is open. post returns
				// true only when the user confirms a table.
				setBusy(true);

				JDBCOpenTableDialog openDlg = new JDBCOpenTableDialog(this);
				boolean execute = openDlg.post();

				if (execute == true) {

					try {
						JDBCTableViewer viewer = new JDBCTableViewer(this,
								openDlg.getProvider(), openDlg.getTable());
						viewer.setVisible(true);
					} catch (Exception ee) {
						ClientUtils.postExceptionDialog((JFrame) null, ee);
					}
				}

				setBusy(false);
				// The connection manager is cleared whether the viewer opened, failed or was never
				// requested.
				JDBCNamedConnectionFactory.setConnectionManager(null);

			} else if (command.equals("_jdbc_explorer_")) {

				setBusy(true);

				try {
					JDBCExplorer explorer = new JDBCExplorer();
					explorer.setSize(640, 480);
					explorer.setLocationRelativeTo(null);
					explorer.setVisible(true);
				} catch (Exception ex) {
					ClientUtils.postExceptionDialog(this, ex);
				}

				setBusy(false);

			} else if ((command.equals("_run_report_"))
					|| (command.equals("_sas_report_"))) {

				// Both report commands open the same SAS report window. The third argument is
				// null, so nothing is preselected.
				ActionHandler.showSASReportWindow(this, m_server, null);
			}

			else if (command.equals("_close_")) {

				if (exitConfirmation())
					dispose();

			} else if (command.equals("_select_all_"))
				selectAll();

			else if (command.equals("_help_")) {

				// The guide path is the application home joined with doc, en and UsageGuide.pdf.
				// Opening it runs on a separate thread so the event thread is not blocked while
				// the browser starts.
				File rootDir = RSMUtils.getAppHome();
				String docPath = ClientUtils.joinPath(
						rootDir.getAbsolutePath(), "doc", "en");
				String manPath = ClientUtils.joinPath(docPath,
						"UsageGuide.pdf");

				ExternalBrowserThread et = new ExternalBrowserThread(manPath);
				et.start();

			} else if (command.equals("_help2_")) {

				// Opens the same guide as the _help_ command.
				File rootDir = RSMUtils.getAppHome();
				String docPath = ClientUtils.joinPath(
						rootDir.getAbsolutePath(), "doc", "en");
				String manPath = ClientUtils.joinPath(docPath,
						"UsageGuide.pdf");

				ExternalBrowserThread et = new ExternalBrowserThread(manPath);
				et.start();

			} else if (command.equals("_help3_")) {

				// Opens the same guide as the _help_ command.
				File rootDir = RSMUtils.getAppHome();
				String docPath = ClientUtils.joinPath(
						rootDir.getAbsolutePath(), "doc", "en");
				String manPath = ClientUtils.joinPath(docPath,
						"UsageGuide.pdf");

				ExternalBrowserThread et = new ExternalBrowserThread(manPath);
				et.start();

			} else if (command.equals("_about_")) {

				setBusy(true);

				AboutDialog aboutDlg = new AboutDialog(this, m_server);
				aboutDlg.setVisible(true);

				setBusy(false);
			}
		}
	}

	/**
	 * A null cursor makes each component fall back to its inherited default. Only the toolbar is
	 * disabled while busy; the menu bar stays enabled.
	 */
	public void setBusy(boolean busy) {

		Cursor c = null;

		if (busy == true) {

			c = new Cursor(Cursor.WAIT_CURSOR);

		} else {
			c = null;
		}

		setCursor(c);
		menuBar.setCursor(c);
		toolBar.setCursor(c);
		status.setCursor(c);

		toolBar.setEnabled(!busy);

	}

	public void setStatus(String text) {
		status.setText(text);
	}

	public void displayHelp(XMLHelpEvent e) {
		// Shows the hovered item's help text. unDisplayHelp replaces it with blanks when the
		// pointer leaves.
		status.setText(e.getHelp());
	}

	public void unDisplayHelp(XMLHelpEvent e) {
		status.setText("    ");
	}

	/**
	 * Refresh the search results.
	 */

	public void refresh() {
		// The status message comes from the resource bundle and is set after the panel has
		// finished refreshing.
		setBusy(true);
		searchPanel.refresh();
		status.setText(m_bundle.getString("ViewerRefreshed.txt"));
		setBusy(false);
	}

	/**
	 * Getter for the status line component.
	 * 
	 * @return the status line
	 */

	public JTextField getStatusLine() {
		return status;
	}

	/**
	 * Called when the window is closed.
	 */

	public boolean exitConfirmation() {

		// Always true, so the close button and the _close_ command both dispose without a prompt.
		return true;
	}

	public Preferences getPreferences() {
		return m_prefs;
	}

	public Object getParentObject() {
		return m_parentObject;
	}

	public RSMServer getServer() {
		return m_server;
	}

	public PageFormat getPageFormat() {
		return m_pf;
	}

	public void setPageFormat(PageFormat pf) {
		m_pf = pf;
	}

	public JFrame getFrame() {
		// Returns this frame to satisfy SearchWindow.
		return (JFrame) this;
	}

	// Close connections.
	public void closeConnections() {

	}

	/**
	 * Select all items in the search panel.
	 */

	public void selectAll() {

		searchPanel.selectAll();
	}

	// Set the state of the menu items.
	public void setMenuState() {

		// When the table is null, the return leaves the whole method, so the JDBC explorer block
		// below is also skipped.
		try {

			// Get the table.
			JTable table = searchPanel.getTable();

			// If there is no table, there is nothing to update.
			if (table == null) {
				return;
			}

			// Enable the select all button if we have at least one item
			// in the table.

			if (table.getRowCount() > 0) {
				menuBar.setItemsState("select", true);
			} else {
				menuBar.setItemsState("select", false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Enable or disable the jdbc explorer.
		try {

			if (m_server != null) {

				int authLevel = m_server.getAuthLevel();

				// Only levels other than AUTH_LEVEL4 change anything, and nothing here re-enables
				// the item, so it stays disabled for that window once turned off.
				if (authLevel != RSMConstants.AUTH_LEVEL4) {

					menuBar.setItemsState("jdbc_explore", false);
					toolBar.setItemsState("jdbc_explore", false);
				}
			}

		} catch (Exception e) {
			System.out.println(ClientUtils.getOriginatingException(e));
		}
	}

	/**
	 * Override dispose.
	 */

	public void dispose() {
		// The frame is released first, then closeConnections runs.
		super.dispose();
		closeConnections();
	}

	public void postPopup(MouseEvent e) {
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	// used to display text value in status
	public void setStatusLine(String text) {
		status.setText(text);

	}

	/**
	 * Opens the given document in the default browser on a separate thread.
	 * 
	 */
	private class ExternalBrowserThread extends Thread {
		String m_current_url;

		public ExternalBrowserThread(String current_url) {
			m_current_url = current_url;
		}

		public void run() {
			try {
				if (m_current_url != null) {
					// A null URL does nothing. A failure to open is shown in an exception dialog
					// positioned relative to the status field.
					SASCodeEditor.openInBrowser(m_current_url);
				}
			} catch (Exception ex) {
				ClientUtils.postExceptionDialog(status, ex);
			}
		}
	}
}
