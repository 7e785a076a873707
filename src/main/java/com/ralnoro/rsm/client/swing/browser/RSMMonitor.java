/*
 * Runs a Swing client window for a remote RSM server over RMI. The constructor gets a connection
 * from its argument, the saved default connection or a login dialog, and then builds the window
 * from XML menu and toolbar definitions. It starts an InitListenerThread for license checks and
 * listener registration, and an AliveThread that pings the server every five seconds.
 * processCommand turns menu and toolbar command strings into actions. rsmServer, m_con_mgr and
 * m_listener are shared by all of these, and the close, exit, stop, disconnect, dispose and onStop
 * paths each remove the listener and connection manager and set rsmServer to null.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.jdbc.explorer.JDBCExplorer;
import com.ralnoro.jdbc.util.JDBCNamedConnectionFactory;
import com.ralnoro.jdbc.util.JDBCNamedConnectionManager;
import com.ralnoro.jdbc.util.selectors.JDBCOpenTableDialog;
import com.ralnoro.jdbc.util.viewer.JDBCTableViewer;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.config.ConfigDialog;
import com.ralnoro.rsm.client.swing.browser.login.RSMServerConnectDialog;
import com.ralnoro.rsm.client.swing.browser.properties.AssignmentPanel;
import com.ralnoro.rsm.client.swing.browser.properties.AssortmentPanel;
import com.ralnoro.rsm.client.swing.browser.properties.ClusterPanel;
import com.ralnoro.rsm.client.swing.browser.properties.LocationPanel;
import com.ralnoro.rsm.client.swing.browser.track.RSMTrackWizard;
import com.ralnoro.rsm.client.swing.sas.SASCodeEditor;
import com.ralnoro.rsm.client.swing.sas.SASReportManagerDialog;
import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMConfig;
import com.ralnoro.rsm.rmi.RSMConnection;
import com.ralnoro.rsm.rmi.RSMConnectionInfo;
import com.ralnoro.rsm.rmi.RSMConnectionManagerFactory;
import com.ralnoro.rsm.rmi.RSMListenerAdapter;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMServerListener;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.ServerProperties;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.transporter.PSATransporter;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.ClientFileChooser;
import com.ralnoro.visuals.common.ClientFrame;
import com.ralnoro.visuals.common.FileTypeFilter;
import com.ralnoro.visuals.common.MuteXMLMenuBar;
import com.ralnoro.visuals.common.MuteXMLToolBar;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.common.StaticUtils;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLHelpEvent;
import com.ralnoro.visuals.util.XMLHelpListener;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLToolBar;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * As the XMLHelpListener of both bars, displayHelp and unDisplayHelp show item help in the status
 * line. As their XMLCommandListener, processCommand receives every command string they fire.
 */
public class RSMMonitor extends ClientFrame implements XMLHelpListener, XMLCommandListener, Serializable, SearchWindow {

	private static final long serialVersionUID = 1L;

	// the server uses dynamic proxies (ServerCore.main); so do its clients, before any export
	static {
		// A static initializer runs once, when the class is loaded, so the property is set before
		// main builds the first window and before any connection is bound.
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}

	/**
	 * Replaced only through setXMLMenuBar and setXMLToolBar. If initWindow fails to load the XML
	 * definitions, both stay null.
	 */
	XMLMenuBar menuBar;
    XMLToolBar toolBar;
    /**
     * Created in initWindow, so constructor code that touches the status line must run after
     * initWindow.
     */
    MonitorStatusLine status;
    /**
     * Stays null until initWindow builds it; updateFullLogMenuItemState checks for null so it can
     * run before then.
     */
    SplitterPanel mainPanel = null;
    
    String m_server = "localhost";
    /**
     * The live connection; null means this window is disconnected. Other threads read it too, and
     * AliveThread copies it to a local before use so that a teardown setting it to null cannot
     * slip between the check and the call.
     */
    RSMServer rsmServer = null;
    /**
     * Starts at AUTH_LEVEL3 and is replaced by the server's level when InitListenerThread runs.
     * setStopItems reads it to restrict admin-only items, so before that thread finishes those
     * items are treated as non-admin.
     */
    int authLevel = RSMConstants.AUTH_LEVEL3;
    RSMConfig m_config = null;
    RSMConnectionInfo connectionInfo = null;
    /**
     * A single adapter instance is added to and removed from the server, so removal matches the
     * object that was registered.
     */
    RSMServerListener m_listener;
    /**
     * Set by the stop command and by onStop; nothing in this class sets it back to false, and
     * isStopped ORs it with the null-connection test.
     */
    boolean serverStopped = false;
    /**
     * Set to this in the constructor; the inner threads and the window listener use it as the
     * parent of their dialogs.
     */
    JFrame m_frame = null;
    boolean m_exit = true;
    /**
     * Taken from the server and registered with JDBCNamedConnectionFactory. Every teardown path
     * removes it from the factory and clears it.
     */
    JDBCNamedConnectionManager m_con_mgr = null;
    /**
     * Static, so every window in the JVM shares one preferences node, keyed by this class's
     * package.
     */
    private static Preferences m_studio_prefs = Preferences.userNodeForPackage(RSMMonitor.class);
    protected boolean m_admin = false;
    /**
     * Boolean.getBoolean is true only when the system property exists and equals "true", ignoring
     * case. It is read once, when the class loads.
     */
    public static boolean m_debug = Boolean.getBoolean("rsm.debug");
    public static boolean m_custom_sf = Boolean.getBoolean("CustomSocketFactory");
    private ResourceBundle bundle = null;
    /**
     * Static, so only the first window opened in the JVM shows the splash screen.
     */
    private static boolean m_splashed = false;
    /**
     * Lets the inner InitListenerThread hand the outer window to JarUpdateThread.
     */
    private RSMMonitor m_self = this;
    private SplashScreen m_splash = null;
    /**
     * Kept so that dispose can interrupt the polling thread.
     */
    private Thread m_alive = null;
    
    /**
     * 
     * Alive checking thread.
	 *
	 */
    private class AliveThread extends Thread {
    	
    	/**
    	 * Private and never notified, so each wait ends only through its 5000 ms timeout or an
    	 * interrupt from dispose.
    	 */
    	private Object syncObject = new Object();
    	
        public void run() {
        	while (true) {
                synchronized(syncObject) {
                    try {
                        // wait must be called while holding syncObject's monitor, which is why it
                        // sits inside the synchronized block; otherwise it throws
                        // IllegalMonitorStateException.
                        syncObject.wait(5000);  // check every 5 seconds 
                        RSMServer srv = rsmServer;
                        if (srv != null) {
                            try{
                                // Used only as a cheap remote round trip: its result is ignored,
                                // and any exception is taken to mean the server is gone.
                                srv.getServerVersion();
                            } catch (Exception e) {  // server is dead
                            	// 'Server Stopped, Continue?'
                            	// yes:  end client
                            	// no:  continue
                                Object[] options = { new String(bundle.getString("Yes.txt")), new String(bundle.getString("No.txt")) };
                                String message = bundle.getString("ServerIsDead.txt");
                                String title = bundle.getString("DeadConfirmation.txt");
                                
                                // showOptionDialog returns the index of the chosen option, and
                                // options[1] (No) is preselected. The dialog is raised from this
                                // polling thread, not the event thread.
                                int n = JOptionPane.showOptionDialog(
                                    mainPanel,
                                    message,
                                    title,
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE,
                                    null, 
                                    options, 
                                    options[1] 
                                );
                                
                                // YES_OPTION is 0, which matches options[0], the Yes button. No,
                                // or closing the dialog (-1), keeps polling, so the question comes
                                // back five seconds later while the server stays unreachable.
                                if (n == JOptionPane.YES_OPTION) {
                                	System.exit(-69);  // special code to indicate that client terminated due to server being dead
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                    	// dispose interrupts this thread, and the interrupt surfaces here from
                    	// wait.
                    	return;  // dispose ends the thread
                    } catch (Exception e) {
                    	// Any other failure, such as a missing resource key, ends polling for good
                    	// after the stack trace is printed.
                    	e.printStackTrace();
                    	return;
                    }
                }
            }
        }    
    }
    
    /**
     * 
     * Constructor to initialize client with a live server connection object.
     * 
     * @param server RSMServer object
     */
    public RSMMonitor(RSMServer server) {

        // Three connection sources are tried in order: the server argument, the connection
        // manager's saved default, and then the login dialog further down if rsmServer is still
        // null.
        m_exit = false;
        m_frame = this;
        
        // Start time for the debug timing printed at the end of the constructor.
        long stime = System.currentTimeMillis();
        
        try{
            if (!m_splashed) {  // only show splash if this is first client window
                m_splash = new SplashScreen(this);
            }
            
            m_splashed = true;  // prevent showing splash again for any new client windows
            
            bundle = ClientUtils.getClientResourceBundle();
            // The listener is built here, before any connection exists, so that every later
            // addServerListener and removeServerListener call uses this same instance.
            m_listener = new RSMListenerAdapter(new MonitorListener(this));
            
        }
        catch(Exception e){
            e.printStackTrace();    
        }
        
        // get connection and do initialization tasks
        boolean needsInit = true;
        // needsInit stays true unless the saved-default path below fully succeeds. It chooses
        // between showing the window disconnected and enabling it later, or filling the status
        // from connectionInfo at once.
        rsmServer = server;
       
        if (server == null) {
            // try most recently used connection
            RSMConnection dc = RSMConnectionManagerFactory.getConnectionManager().getDefaultConnection();
            
            // dc is null when no default connection is saved, which leaves rsmServer null for the
            // login dialog.
            if (dc != null) {
                // If any step after the bind throws, rsmServer is cleared so the login dialog
                // below tries again.
                try { // first try, with failure try again below
                	long s = System.currentTimeMillis();
                    // Binds with the saved server, user and password; the debug line reports how
                    // long the bind took.
                    rsmServer = RSMClientConnectionFactory.getServerConnection(dc.getServer(), dc.getUser(), dc.getPassword());
                    long e = System.currentTimeMillis();
                    if (m_debug) System.out.println("NOTE: Bind took " + (e - s) + " milliseconds");
                    
                    // configInitialize does nothing in this class and is protected, so subclasses
                    // can add work. The constructor may call it up to three times, so an override
                    // must tolerate repeated calls.
                    configInitialize();

                    // The thread is created before getConnectionInfo but started after it, so a
                    // failure there means it never starts and rsmServer is cleared.
                    InitListenerThread it = new InitListenerThread();
                    connectionInfo = rsmServer.getConnectionInfo();
                    // Cleared only once binding and getConnectionInfo have both succeeded.
                    needsInit = false;

                    e = System.currentTimeMillis();
                    // Started rather than run inline, so license dialogs and listener registration
                    // do not hold up showing the window.
                    it.start();

                    if (m_debug) System.out.println("NOTE: Connection acquisition took " + (e - s) + " milliseconds");
                } catch (Exception e) { rsmServer = null; } // silently failed, try again below
            }
        } 
        else {
            // A passed-in server is already logged in, as when the new-connection command opens a
            // second window. needsInit stays true, so the block after the login step enables the
            // UI once the database test passes.
            configInitialize();
            try{
                connectionInfo = rsmServer.getConnectionInfo();
            }catch(Exception e){e.printStackTrace();}
            // start up the message and cache refresh thread
            InitListenerThread it = new InitListenerThread();
            it.start();
        }

        try{
            if (rsmServer != null)  {
                // The boolean result is ignored here; only a RemoteException is reported, with a
                // null parent because the frame is not built yet.
                rsmServer.testDBConnection();
            }
        }
        catch(RemoteException e){ClientUtils.postExceptionDialog((JFrame)null, e);}
        
        // Creates status, the bars and mainPanel, so it must run before any of the status and menu
        // calls below.
        initWindow();
        // Starts out disconnected. When a connection exists, the block guarded by connectionOK
        // enables the items again after the database test.
        if(needsInit) {
            if(m_splash != null) {
                m_splash.setVisible(false);
                m_splash.dispose();
            }

            // Makes the frame visible before any login dialog opens over it, and setBusy ignores
            // calls while the frame is hidden.
            setVisible(true);
            setStopItems(false);
            setRefreshItems(false);
            status.setServer(null);
            status.setUser(null);
            status.setEnabled(false);
        }
        else {
            // Saved-default path: the connection is already live, so the status line and items are
            // filled in at once.
            if(connectionInfo != null) {
                status.setUser(connectionInfo.getClientUser());
                status.setServer(connectionInfo.getServerHost());
                setStopItems(true);
                setButtonStates();
            }
            else {
                status.setUser("");
                status.setServer("");
            }
        }

        try{
            // try again if necessary
            if (rsmServer == null)  {
                // Locks the window while the modal login runs; setBusy(false) below unlocks it and
                // reapplies item states.
                setBusy(true);
                
                RSMServerConnectDialog loginDialog = new RSMServerConnectDialog(this);
                ClientUtils.setLookAndFeel(loginDialog);
                rsmServer = loginDialog.getConnection(true);

                setAutoSize(false);
                setBusy(false);
                // A cancelled login leaves rsmServer null, and the else branch keeps the window in
                // its disconnected state.
                if(rsmServer != null) {
                    configInitialize();

                    // start up the message and cache refresh thread
                    InitListenerThread it = new InitListenerThread();
                    // Same order as the default path: the listener thread starts only after
                    // getConnectionInfo succeeds.
                    connectionInfo = rsmServer.getConnectionInfo();
                    it.start();
                }
                else {
                    setStopItems(false);
                    setRefreshItems(false);
                    status.setServer(null);
                    status.setUser(null);
                    status.setEnabled(false);

                }
            }
        }
        catch(Exception e){  ClientUtils.postExceptionDialog(this, e);}
        
        // Starts true so that having no server does not count as a failed test; the final block
        // also needs rsmServer to be non-null.
        boolean connectionOK = true;
        try {
            // A false result just keeps the final block from enabling the UI, with no dialog. An
            // exception goes to the catch below.
            if (rsmServer != null)
                connectionOK = rsmServer.testDBConnection();
        }
        catch(Exception e){
            connectionOK = false;
            ClientUtils.postExceptionDialog(this, e);
            // After a failed database test only close, in both bars, and the config dialog stay
            // enabled, so the user can disconnect or fix the configuration.
            setStopItems(false);
            setRefreshItems(false);
            menuBar.setItemsState("close", true);
            toolBar.setItemsState("close", true);
            menuBar.setItemsState("config_dlg", true);
        }
        
        // Reached with a connection from the argument or from the login dialog. The saved-default
        // path already set its state above.
        if(rsmServer != null && needsInit && connectionOK) {
            // With a null argument, mainPanel was built in initWindow while rsmServer was still
            // null, so it needs a full refresh now. A passed-in server was already handed to
            // SplitterPanel.
            if(server == null) {
                mainPanel.refreshEntireMonitor(false);
            }
            
            setStopItems(true);
            setRefreshItems(true);
            setButtonStates();
            try {
                // Called only for the remote round trip; its result and any failure are ignored.
                rsmServer.getServerStatus();
            }
            catch(Exception e){}
            setWindowTitle();

            status.setEnabled(true);

            if (connectionInfo != null) {
                status.setUser(connectionInfo.getClientUser());
                status.setServer(connectionInfo.getServerHost());
            }

            configInitialize();
            
            // Runs after setStopItems so that m_admin, not the authLevel field, decides the final
            // state of the admin-only items.
            setAdminUI();
        }

        // Runs on every path, whether or not a connection was made, so the log items match the
        // console's visibility.
        updateFullLogMenuItemState();

        long etime = System.currentTimeMillis();
        if (m_debug) System.out.println("NOTE: Client initialization took " + (etime - stime) + " milliseconds");
        
        
        // Started on every path, even with no connection; it pings only while rsmServer is
        // non-null, so a later connection is watched too.
        Thread t = new AliveThread();  // start alive checking thread
        m_alive = t;
        t.start();
    }
    
    /**
     * 
     * Main window initialization.
     *
     */
    private void initWindow() {

        // Called before the look and feel is set and before any component is built.
        RSMUtils.entryPointKludge();
        ClientUtils.setLookAndFeel(this);
    
        // Built first so that help events from the bars have a status line to write to.
        status = new MonitorStatusLine();

        try {
        	String toolFile = "com/ralnoro/rsm/client/swing/res/ExplorerTB.xml";
            String menuFile = "com/ralnoro/rsm/client/swing/res/ExplorerMB.xml";
            // Sets the key fields inherited from ClientFrame. Every window uses the same studio.*
            // keys.
            m_width_key = "studio.width";
            m_height_key = "studio.height";
            m_x_key = "studio.x";
            m_y_key = "studio.y";
            m_state_key = "studio.state";

            XMLToolBar tb = MuteXMLToolBar.create(toolFile, "com/ralnoro/rsm/client/swing/res/", "com/ralnoro/rsm/client/swing/res/", 1);
            XMLMenuBar mb = MuteXMLMenuBar.create(menuFile, "com/ralnoro/rsm/client/swing/res/", "com/ralnoro/rsm/client/swing/res/", 0);

            // The same object is help and command listener for both bars: hovering an item ends in
            // displayHelp, and choosing one ends in processCommand.
            setXMLMenuBar(mb);
            mb.addHelpListener(this);
            mb.addCommandListener(this);
            setXMLToolBar(tb);
            tb.addHelpListener(this);
            tb.addCommandListener(this);
            
        }
        catch (Exception e) {  // initialize the UI, not much we can do about this error
            System.out.println(e);
            e.printStackTrace();
        }

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);  // intercept the close of the window to manage multiple client windows
       
        // The DO_NOTHING_ON_CLOSE setting above sends the close button through this listener.
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // exitConfirmation returns true in this class; an override can return false to
                    // veto the close.
                    if(!exitConfirmation()) {
                        return;
                    }

                    // The steps run in order inside one try, so the first failure, including
                    // having no connection, skips the rest. The window is hidden and disposed
                    // either way.
                    try {
                        rsmServer.removeServerListener(m_listener);
                        ServerProperties.close(rsmServer);
                        if(m_con_mgr != null) {
                            JDBCNamedConnectionFactory.removeConnectionManager(m_con_mgr);
                        }

                        m_con_mgr = null;
                        rsmServer = null;
                    }
                    catch (Exception ee) {
                    }

                    m_frame.setVisible(false);
                    // Calls the overridden dispose, which also disposes mainPanel and interrupts
                    // the AliveThread.
                    m_frame.dispose();
                    // Runs after dispose, so the closing window is already gone when the check
                    // runs.
                    ClientUtils.exitCheck();
                }
            }
        );

        try {
            // Receives the current rsmServer, which is null when the login has not happened yet. A
            // failure here shows an error and ends the JVM with status -1.
            mainPanel = new SplitterPanel(rsmServer, this);
        }
        catch(Exception  e){
            ClientUtils.postExceptionDialog((JFrame)null, e);
            System.exit(-1);
        }
       
        Container contentPane = getContentPane();
        // The toolbar was added to NORTH in setXMLToolBar, so the layout is toolbar, main panel,
        // then status line.
        contentPane.add(status,BorderLayout.SOUTH);
        contentPane.add(mainPanel, BorderLayout.CENTER);
                                      
        try{
            String ifile = "com/ralnoro/rsm/client/swing/res/RetailSpaceExplorer.gif";
            ImageIcon ic = new ImageIcon(XMLUtility.urlFromFile(ifile));
            setIconImage(ic.getImage());
        }
        catch(Exception e){ e.printStackTrace();}

        
        // Until connectionInfo is set this shows the generic title, ExplorerTitle2.
        setWindowTitle();
        // set the default size and position for the frame
        Dimension max = getToolkit().getScreenSize();
        // Sizes the frame to 85% of each screen dimension, truncated to int; a 1920x1080 screen
        // gives 1632x918.
        setSize((int) (max.width*.85),  (int) (max.height*.85));

        // A null argument centers the frame on the screen.
        setLocationRelativeTo(null);
    }
    
    public static void main(String[] args){
        
        try{
        	// load the Microsoft SQL Server JDBC driver
        	try {
        		// Loads the driver class so it registers with DriverManager. Failure is ignored,
        		// so the client still starts without it.
        		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        	} catch (Exception ignore) {
        	}
            // A null server makes the constructor try the saved default connection and then the
            // login dialog.
            RSMMonitor window = new RSMMonitor(null);
            window.setVisible(true);
        }
        catch(Exception e){
            // Only failures that escape the constructor land here; exitCheck decides whether the
            // JVM should end.
            ClientUtils.postExceptionDialog((JFrame)null, e);
            ClientUtils.exitCheck();
        }
    }
  
    public void displayHelp(XMLHelpEvent e) {
        // Shows the help text of the item under the pointer.
        status.setText(e.getHelp());
    }
    
    public void unDisplayHelp(XMLHelpEvent e) {
        // Blanks the text with spaces, not an empty string.
        status.setText("    ");
    }

    /**
     * The old bar stays in the content pane, only hidden. BorderLayout lays out just the most
     * recently added NORTH component, so the new bar takes its place.
     */
    public void setXMLToolBar(XMLToolBar newBar) {
        if(toolBar != null) {
            toolBar.setVisible(false);
        }

        toolBar = newBar;
        getContentPane().add(newBar, BorderLayout.NORTH);
        toolBar.setFloatable(false);
    }

    public void setXMLMenuBar(XMLMenuBar newMenuBar) {
        if(menuBar != null) {
            menuBar.setVisible(false);
        }
        
        menuBar = newMenuBar;
        // setJMenuBar replaces the frame's menu bar outright, so hiding the old one is enough.
        setJMenuBar(menuBar);
    }
    
    public XMLMenuBar getXMLMenuBar() {
    	return menuBar;
    }
    
    public XMLToolBar getXMLToolBar() {
    	return toolBar;
    }
    
    /**
     * Remembered between uses and offered as the default entry in the go-to-topic prompt.
     */
    private String m_last_topic = "";
    /**
     * Dispatches on the command string sent by the XML menu and toolbar items; unknown commands do
     * nothing. The status line is blanked first, so leftover help text does not stay.
     */
    public void processCommand(XMLCommandEvent evt) {
        String command = null;
                
        command = evt.getCommand();

        status.setText("     ");
        
        if(command != null) {
            if(command.equals("_config_dlg_")) {
                try {
                    // Fetches a fresh config object every time, so the dialog shows the server's
                    // current settings.
                    m_config = rsmServer.getConfigObject();
                    ConfigDialog configDlg = new ConfigDialog(this, rsmServer, m_config);
                    configDlg.setVisible(true);
                }
                catch(RemoteException e) {
                    e.printStackTrace();
                }
            }
            else if (command.equals("_find_")) {
            	SearchDialog searchDialog = new SearchDialog(this);
                searchDialog.setVisible(true);
            }
            else if (command.equals("_goto_topic_")) {
                Object[] possibilities = null;
                String msg = "Enter help topic:";
                String tit = "Go To Topic...";

                // A null possibilities array gives a free-text field, with the last topic
                // prefilled.
                String topic = (String) JOptionPane.showInputDialog(this, msg, tit, JOptionPane.PLAIN_MESSAGE, null, possibilities, m_last_topic);

                // Cancel returns null, and blank input is ignored too.
                if (topic == null || topic.trim().length() == 0) {
                    return;
                }

                try {
                    // Stored before showHelp, so a topic that fails to open is still offered next
                    // time.
                    m_last_topic = topic;
                    ClientUtils.showHelp(topic, this);
                }
                catch(Exception error) {
                    ClientUtils.postExceptionDialog(this, error);
                }
            }
            else if(command.equals("_new_connection_")) {
                setBusy(true);
                RSMServer newConnection = null;

                RSMServerConnectDialog loginDialog = new RSMServerConnectDialog(this);
                ClientUtils.setLookAndFeel(loginDialog);
                // Unlike the constructor's login, this call passes false.
                newConnection = loginDialog.getConnection(false);
                setBusy(false);

                if (newConnection != null) {   // if they canceled, don't create a new window or change to current window
                    try {
                        // Two rejections unless the AllowVendorAccess system property is true. A
                        // user context at AUTH_LEVEL2 gets NoStoreAccess; otherwise a server auth
                        // level of 0 or 1 gets VendorAccess. Both end in the catch below, which
                        // reports the message.
                        if(newConnection.getUserContext().getAuthLevel() == RSMConstants.AUTH_LEVEL2 && !Boolean.getBoolean("AllowVendorAccess")) {
                            throw new Exception(bundle.getString("NoStoreAccess.txt"));
                        }
                        else if(newConnection.getAuthLevel() <= 1 && !Boolean.getBoolean("AllowVendorAccess")) {
                            throw new Exception(bundle.getString("VendorAccess.txt"));
                        }
                        
                        // A window with no connection takes over the new one; a connected window
                        // opens a second window for it instead.
                        if (rsmServer == null) {
                            rsmServer = newConnection;
                            connectionInfo = rsmServer.getConnectionInfo();

                            configInitialize();

                            // start up the message and cache refresh thread
                            InitListenerThread it = new InitListenerThread();
                            rsmServer.testDBConnection();

                            // Queued only after testDBConnection succeeds, so a failing database
                            // test reaches the catch without license checks or listener
                            // registration.
                            SwingUtilities.invokeLater(it);

                            mainPanel.refreshServerLogTab();
                            mainPanel.refreshEntireMonitor();
                            setStopItems(true);
                            m_con_mgr = rsmServer.getConnectionManager();
                            setButtonStates();
                            setAdminUI();
                            setWindowTitle();

                            status.setEnabled(true);

                            if (connectionInfo != null) {
                                status.setUser(connectionInfo.getClientUser());
                                status.setServer(connectionInfo.getServerHost());
                            }

                            setBusy(false);
                        }
                        else {
                            // The new window takes the passed-in server path of the constructor.
                            RSMMonitor new_monitor = new RSMMonitor(newConnection);
                            new_monitor.setVisible(true);
                            Rectangle r1 = getBounds();
                            Rectangle r2 = new_monitor.getBounds();
                            // Both windows size and center themselves the same way, so they
                            // usually coincide. The new one is moved 25 pixels right and down, so
                            // bounds at (100, 50) become (125, 75).
                            if (r1.equals(r2)) {
                            	Rectangle r3 = new Rectangle(r2.x + 25, r2.y + 25, r2.width, r2.height);
                            	new_monitor.setBounds(r3);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ClientUtils.postExceptionDialog(this, e);
                        setStopItems(false);
                        setRefreshItems(false);
                        menuBar.setItemsState("close", true);
                        toolBar.setItemsState("close", true);
                        menuBar.setItemsState("config_dlg", true);
                    }
                }
            }
            else if(command.equals("_save_log_")) {
                MonitorActions.saveLog(this, this);
            }
            else if (command.equals("_prefs_")) {
                try {
                	// Runs against the current connection.
                	PreferencesDialog pdlg = new PreferencesDialog(this, getServerInterface());
                	pdlg.post();
                } catch (Exception ex) {
                    ClientUtils.postExceptionDialog(this, ex);
                }
            }
            else if(command.equals("_p_import_")) {
                try {
                	JFileChooser chooser = new ClientFileChooser(this);
                	chooser.setDialogTitle(bundle.getString("ImportPlanogram.txt"));
                        
                	FileTypeFilter psafilter = new FileTypeFilter("psa");
                	FileTypeFilter pgmlfilter = new FileTypeFilter("pgmx");
                	FileTypeFilter xmlfilter = new FileTypeFilter("xml");
                	FileTypeFilter mmxfilter = new FileTypeFilter("mmx");

                	// With the all-files filter turned off, only .mmx, .xml, .psa and .pgmx files
                	// can be picked, and several at once.
                	chooser.setAcceptAllFileFilterUsed(false);
                	chooser.addChoosableFileFilter(mmxfilter);
                	chooser.addChoosableFileFilter(xmlfilter);
                	chooser.addChoosableFileFilter(psafilter);
                	chooser.addChoosableFileFilter(pgmlfilter);
                	chooser.setMultiSelectionEnabled(true);

                	int btn = chooser.showOpenDialog(this);
                    if(btn == JFileChooser.APPROVE_OPTION) {
                        File[] files = chooser.getSelectedFiles();

                    	String tit = bundle.getString("ImportingPlanogram.txt");
                    	String msg = bundle.getString("ImportingPlanogram.txt");
                    	ProgressDialog m_OpRequestUI = new ProgressDialog(this, msg);
                        m_OpRequestUI.setMessagePreferredSize(new Dimension(300, 40));
                        m_OpRequestUI.setTitle(tit);
                        // A delay of 0 here, against 333 for cleanup.
                        m_OpRequestUI.setDelayBeforeProgressCancelDialog(0);

                        // exec gets the target object, a method name and an argument array.
                        // importPOG below takes the ProgressDialog as its only parameter, so the
                        // array holds just the dialog.
                        Object[] plist = new Object[1];
                        plist[0] = m_OpRequestUI;

                    	Properties server_props = ServerProperties.getProperties(rsmServer);
                        // A missing property defaults to "false". Boolean.valueOf is true only for
                        // "true", ignoring case, so any other value turns the option off.
                        String sUpdate = server_props.getProperty("rsm.transporter.UpdateProductDimensions", "false");
                        boolean bUpdateDims = Boolean.valueOf(sUpdate).booleanValue();
                        String sCreate = server_props.getProperty("rsm.transporter.CreateFixtureMasters", "false");
                        boolean bCreateFixtMasts = Boolean.valueOf(sCreate).booleanValue();

                        // setPlanogramGroup is not called, so the helper imports with its default
                        // empty group.
                        ImportHelper ih = new ImportHelper(this, files);
                        ih.setUpdateDims(bUpdateDims);
                        ih.setCreateFixtMasts(bCreateFixtMasts);
                        m_OpRequestUI.exec(ih, "importPOG", plist);

                    }

                }catch(Exception exception) {
                	ClientUtils.postExceptionDialog(this, exception);
                }
            }
            else if (command.equals("_run_report_")) {
            	// The null third argument is passed straight to ActionHandler.
            	ActionHandler.showSASReportWindow(this, rsmServer, null);
            }
            else if (command.equals("_manage_sas_reports_")) {
                try {
                    SASReportManagerDialog editorDialog = new SASReportManagerDialog(this, rsmServer);
                    editorDialog.post();
                }
                catch(Exception ex) {
                    ClientUtils.postExceptionDialog(this, ex);
                }
            }
            else if(command.equals("_cleanup_")) {
                String msg = bundle.getString("CleaningMessage.txt");
                String tit = bundle.getString("CleaningTitle.txt");
                // Runs cleanupLogs through the progress dialog the same way the import runs
                // importPOG. In this class cleanupLogs is empty, so only an override does any
                // work.
                ProgressDialog m_OpRequestUI = new ProgressDialog(this, msg);
                m_OpRequestUI.setTitle(tit);
                m_OpRequestUI.setDelayBeforeProgressCancelDialog(333);

                Object[] plist = new Object[1];
                plist[0] = m_OpRequestUI;

                m_OpRequestUI.exec(this, "cleanupLogs", plist);
            }
            else if(command.equals("_clear_")) {
                MonitorActions.clearLog(this);
            }
            else if(command.equals("_full_log_")) {
                // The checkmark on the full item is then synced with the log tab's actual full-log
                // state.
                MonitorActions.fullLog(this);

                menuBar.setSelectedItemsState("full", getMainPanel().getLogTab().getFullLog());
            }
            else if(command.equals("_console_")) {
                // Toggles the console and then updates the log items, which are enabled only while
                // the console shows.
                mainPanel.panel.setConsoleVisible(!mainPanel.panel.isConsoleVisible());
                updateFullLogMenuItemState();
            }
            else if(command.equals("_exit_")) {
                if(!exitConfirmation()) {
                    return;
                }
                
                // Steps run in order inside one try, so a failure skips the rest; the window is
                // still disposed.
                try {
                    rsmServer.removeServerListener(m_listener);
                    ServerProperties.close(rsmServer);
                    rsmServer = null;
                    JDBCNamedConnectionFactory.removeConnectionManager(m_con_mgr);
                    m_con_mgr = null;
                }
                catch(Exception ee) {
                }
                
                // The overridden dispose stops the AliveThread and disposes mainPanel.
                dispose();      // dispose of the window
                ClientUtils.exitCheck();  // exit if this is last client window
            }
            else if(command.equals("_vt_")) {
                setBusy(true);
                JDBCOpenTableDialog openDlg = new JDBCOpenTableDialog(this);
                // post returns true only when the user confirmed a table, and only then is a
                // viewer opened.
                boolean execute = openDlg.post();

                if(execute) {
                    try {
                        JDBCTableViewer viewer = new JDBCTableViewer(this, openDlg.getProvider(), openDlg.getTable());
                        viewer.setVisible(true);
                    }
                    catch(Exception ee) {
                        ClientUtils.postExceptionDialog((JFrame)null, ee);
                    }
                }
                setBusy(false);

                // Resets the factory's connection manager to null after the viewer work finishes.
                JDBCNamedConnectionFactory.setConnectionManager(null);
            }

            else if(command.equals("_jdbc_explorer_")) {
                setBusy(true);
                try{
                    // Opens a separate 640x480 explorer window, centered on the screen.
                    JDBCExplorer explorer = new JDBCExplorer();
                    explorer.setSize(640, 480);
                    explorer.setLocationRelativeTo(null);
                    explorer.setVisible(true);
                }catch(Exception ex) {
                    ClientUtils.postExceptionDialog(this, ex);
                }
                setBusy(false);
            }
            else if(command.equals("_change_password_")) {
                setBusy(true);
                try{
                    ChangePasswordDialog ud = new ChangePasswordDialog(this, rsmServer);
                    ud.post();
                } catch(Exception ex) {
                    ClientUtils.postExceptionDialog(this, ex);}
                setBusy(false);
            }
            else if(command.equals("_new_track_")){
                setBusy(true);
                try{
                    // The wizard is shown first, then getNewTrack is called on it.
                    RSMTrackWizard trackWiz = new RSMTrackWizard(this, rsmServer);
                    trackWiz.setVisible(true);
                    trackWiz.getNewTrack();

                }catch(Exception ee){ ClientUtils.postExceptionDialog(this, ee);}
                setBusy(false);
            }
            else if(command.equals("_stop_")){

                Object[] options = { new String(bundle.getString("Yes.txt")), new String(bundle.getString("No.txt")) };

                int n = JOptionPane.showOptionDialog(
                    this,
                    bundle.getString("StopServer.txt"),
                    bundle.getString("Stop.txt"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, //no custom icon
                    options, //the titles of buttons
                    options[1] //default button title
                );

                // showOptionDialog returns 0 for options[0], the Yes button. No is the default, so
                // pressing Enter does not stop the server.
                if(n == JOptionPane.YES_OPTION) {

                   try{

                        // Properties are closed before the stop request. If either call fails, the
                        // handler returns before any UI state changes.
                        ServerProperties.close(rsmServer);
                        rsmServer.stopServer();
                        JDBCNamedConnectionFactory.removeConnectionManager(m_con_mgr);
                        m_con_mgr = null;
                        rsmServer = null;
                    }catch(Exception e){
                        ClientUtils.postExceptionDialog(this, e);
                        return;}

                    // Reached only when every teardown call succeeded; afterwards isStopped
                    // reports true.
                    serverStopped = true;
                    setStopItems(false);
                    setRefreshItems(false);
                    status.setServer(null);
                    status.setUser(null);
                    status.setRunning(false);
                    status.setPaused(false);
                    m_con_mgr = null;
                    mainPanel.clear();
                    mainPanel.setEnabled(false);
                    mainPanel.getLogTab().clear();
                }
            }

            else if(command.equals("_close_")) {

                Object[] options = { new String(bundle.getString("Yes.txt")), new String(bundle.getString("No.txt")) };

                int n = JOptionPane.showOptionDialog(
                    this,
                    bundle.getString("DisconnectServer.txt"),
                    bundle.getString("Disconnect.txt"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, //no custom icon
                    options, //the titles of buttons
                    options[1] //default button title
                );

                // Disconnects this window without stopping the server. Failures removing the
                // listener are ignored, and the UI is cleared anyway.
                if(n == JOptionPane.YES_OPTION) {
                    try{
                        rsmServer.removeServerListener(m_listener);
                        JDBCNamedConnectionFactory.removeConnectionManager(m_con_mgr);
                        m_con_mgr = null;
                    }
                    catch(Exception e){}
                    status.setServer(null);
                    status.setUser(null);

                    // serverStopped stays as it was; isStopped still reports true through the null
                    // connection.
                    rsmServer = null;
                    m_con_mgr = null;
                    mainPanel.clear();
                    mainPanel.setEnabled(false);
                    mainPanel.getLogTab().clear();
                    status.setEnabled(false);
                    setStopItems(false);
                }
            }
            else if(command.equals("_about_")) {
                setBusy(true);
                AboutDialog aboutDlg = new AboutDialog(this, rsmServer);
                aboutDlg.setVisible(true);                
                setBusy(false);
            }
            else if(command.equals("_refresh_")) {
                setBusy(true);
                                
                try{
                    // The listener is removed and then added back, so it ends up registered once
                    // even if it was not registered before. Each failure is ignored on its own.
                    rsmServer.removeServerListener(m_listener);
                } catch(Exception e){}
                
                try{
                    rsmServer.addServerListener(m_listener);
                    // Drops the object manager's cache before mainPanel reloads, so the refresh
                    // reads current server data.
                    rsmServer.getObjectManager().releaseCache(true);
                } catch(Exception e){}
                
                mainPanel.refresh();
                setButtonStates();
                setBusy(false);
            }
            else if(command.equals("_help1_")) {
                ClientUtils.showHelp("about", this);
            }
            else if(command.equals("_help2_")) {
                ClientUtils.showHelp("about", this);
            }
            // Delete pressed
            else if(command.equals("_delete_")) {

                // get the selected main tab
                LocationPanel lp;
                ClusterPanel cp;
                AssignmentPanel ap;
                ObjectsPanel op;

                // see which main tab is selected
                Component maintab = mainPanel.getMainPanel().getTopTab().getSelectedComponent();

                // Query tab
                if(maintab instanceof PlanogramFilterPanel) {
                }
                else if (maintab instanceof LocationPanel) {

                    // get the tree panel
                    lp = (LocationPanel)maintab;
                    // In the location tab, selected rows in the right-hand table take precedence
                    // over the tree.
                    JSplitPane treePanel = lp.getTreePanel();
                    
                    // get the right component
                    Component rightComponent = treePanel.getRightComponent();
                    
                    // Assignments panel -- allow assignments to be deleted
                    if(rightComponent instanceof AssignmentPanel) {
                        
                        ap = (AssignmentPanel)rightComponent;
                        
                        JTable table = ap.getTable();
                        int selectedRows[] = table.getSelectedRows();
                        
                        // With rows selected, the table's popup handles Delete and the handler
                        // returns. With none, control falls through to the location panel itself,
                        // so Delete there acts on the tree side.
                        if(selectedRows.length > 0) {
                            ObjectPopup popup = ap.getPopup();
                            
                            if(popup != null) {
                                popup.processCommand(evt);
                            }
                            
                            return;
                        }
                    }
                    else if(rightComponent instanceof ObjectsPanel) {
                        op = (ObjectsPanel)rightComponent;

                        JTable table = op.getTable();
                        int selectedRows[] = table.getSelectedRows();

                        if(selectedRows.length > 0) {
                            ObjectPopup popup = op.getPopup();
                            if(popup != null) {
                                popup.processCommand(evt);
                            }

                            return;
                        }
                    }
                    
                    ((LocationPanel)maintab).processCommand(evt);
                }
                else if (maintab instanceof ClusterPanel) {

                    cp = (ClusterPanel)maintab;
                    // Cluster and assortment tabs take the Delete command directly.
                    cp.processCommand(evt);;
                }
                else if (maintab instanceof QueryPanel) {

                }
                // assortment tab selected
                else if (maintab instanceof AssortmentPanel) {

                    AssortmentPanel assortPanel = (AssortmentPanel)maintab;
                    assortPanel.processCommand(evt);
                }
            }
        }
    }    
    
    /**
     * An empty hook here; the constructor and the new-connection command call it after each
     * connection, so overrides must tolerate repeated calls.
     */
    protected void configInitialize() {
    }
    
    /**
     * With no connection it disables the connection items and returns early. Otherwise it shows
     * the view menu and reapplies the admin and log item states.
     */
    public void setButtonStates() {
        try{
            if (rsmServer == null) {  // no connection window
                setStopItems(false);  // disable stop
                setRefreshItems(false); // disable refresh 
                status.setServer(null);
                status.setUser(null);
                status.setEnabled(false);
                menuBar.setItemsState("sasreports", false);
                menuBar.setItemsState("jdbc_explore", false);
                toolBar.setItemsState("jdbc_explore", false);
                menuBar.setItemsState("find", false);
                menuBar.setItemsState("import", false);
                return;
            }

            menuBar.setItemsVisible("viewMenu", true);
        }
        catch(Exception e){
            // Only the originating exception is printed, and the admin and log updates after the
            // try still run.
            System.out.println(ClientUtils.getOriginatingException(e));
        }
                
        setAdminUI();
        updateFullLogMenuItemState();
    }
              
    /**
     * Log items are enabled only while the console is visible and a connection exists. Hiding the
     * console clears both checkmarks.
     */
    public void updateFullLogMenuItemState() {
        // Called from the constructor and setButtonStates, possibly before initWindow has built
        // mainPanel.
        if(mainPanel == null || mainPanel.panel == null) {
            return;
        }
        
        if(mainPanel.panel.isConsoleVisible()) {
            menuBar.setSelectedItemsState("full", getMainPanel().getLogTab().getFullLog());
            menuBar.setSelectedItemsState("console", true);

            if(getServerInterface() != null) {
                menuBar.setItemsState("saveLog", true);
                menuBar.setItemsState("clear", true);
                menuBar.setItemsState("full", true);
            }
            else {
                menuBar.setItemsState("saveLog", false);
                menuBar.setItemsState("clear", false);
                menuBar.setItemsState("full", false);
            }
        }
        else {
            menuBar.setSelectedItemsState("full", false);
            menuBar.setItemsState("saveLog", false);
            menuBar.setItemsState("clear", false);
            menuBar.setItemsState("full", false);
            menuBar.setSelectedItemsState("console", false);
        }

        setNewTrackMenuItem();
        setNewTeamMenuItem();
    }

    /**
     * Uses a local auth level that shadows the field. With no connection or a failed call, the
     * AUTH_LEVEL0 default is compared with 3 instead.
     */
    public void setNewTeamMenuItem() {
        int authLevel = RSMConstants.AUTH_LEVEL0;
        
        if (rsmServer != null) {
            try {
                authLevel = rsmServer.getAuthLevel();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (authLevel < 3) {
            menuBar.setItemsState("team_config_dlg", false);
        }
        else {
            menuBar.setItemsState("team_config_dlg", true);
        }
    }

    /**
     * Enables New Track only when at least one team has members.
     */
    public void setNewTrackMenuItem() {
        if (rsmServer != null) {
            try {
                Vector teams = rsmServer.getObjectManager().getTeams();
                // The loop runs backwards, so removing index i does not shift elements still to be
                // visited. Member counts [0, 2, 0] remove index 2, keep 1, remove 0, leaving one
                // team, so the item is enabled.
                for (int i = teams.size()-1; i >= 0; i--) {
                    RSMTeam team = (RSMTeam) teams.get(i);
                    if (team.getMembers().size() == 0) {
                        teams.remove(i);
                    }
                }
                
                if (teams.size() == 0) {
                    menuBar.setItemsState("new_track", false);
                }
                else {
                    menuBar.setItemsState("new_track", true);
                }
            }
            catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        else {
            menuBar.setItemsState("new_track", false);
        }
    }
    
    public MonitorStatusLine getStatusLine() {
        return status;
    }
    
    public void setStatusLine(String text) {
        status.setText(text);
    }
    
     /**
      * Returns null until initWindow has built mainPanel.
      */
     public JTextArea getLogTextArea() {         
         if(mainPanel != null) {
             return mainPanel.getLogTab().getTextArea();
         }
         else {
             return null;
         }            
     }

    public SplitterPanel getTabber() {
        return mainPanel;
    }
    
    public RSMServer getServerInterface() {
        return rsmServer;
    }
    
    
    /**
     * Does nothing while the frame is hidden, so calls made during construction before setVisible
     * are ignored.
     */
    public void setBusy(boolean busy) {
    	if (!isVisible()) {
    		return;
    	}
        StaticUtils.setBusy(this, busy);
        Cursor c = null;
            
        if(busy) {
            c = new Cursor(Cursor.WAIT_CURSOR);;
        }
        else {
            c = null;
        }

        // A null cursor on unlock makes each component inherit its parent's cursor again.
        setLocked(busy, getContentPane(), c);

        // setLocked(false) enables every component in the content pane, toolbar buttons included,
        // so the per-item rules must be applied again afterwards.
        if(!busy){
            setButtonStates();
        }

        // Without a connection the main panel stays disabled even after unlocking.
        if(rsmServer == null) {
            mainPanel.setEnabled(false);
        }
        else {
            mainPanel.setEnabled(!busy);
        }

    }
   
    /**
     * Recurses depth-first, so children are set before their container. Every Swing component is a
     * Container, so each one gets the cursor and enabled state.
     */
    public void setLocked(boolean locked, Container c, Cursor cs) {

        Component[] comp = c.getComponents();
        for(int i = 0; i < comp.length; i++) {
            if(comp[i] instanceof Container) {
                setLocked(locked, (Container)comp[i], cs);
            }
        }

        c.setCursor(cs);
        c.setEnabled(!locked);
        
    }

    private void setWindowTitle() {
        try{
            String user = "";
            String port = "";
            String host = "";
            // The resource key is passed to formatMessage. The title switches to ExplorerTitle.fmt
            // only when both connectionInfo and rsmServer are set; otherwise it gets empty user,
            // host and port.
            String msg = "ExplorerTitle2.txt";

            if(connectionInfo != null && rsmServer != null) {
                user = connectionInfo.getClientUser();
                port = String.valueOf(connectionInfo.getPort());
                host = connectionInfo.getServerHost();
                msg = "ExplorerTitle.fmt.txt";
            }

            // The user name is lowercased, so a user "ADMIN" shows as "admin". Any failure leaves
            // the old title in place.
            setTitle(ClientUtils.formatMessage(msg, user.toLowerCase(), host, port));

        }
        catch(Exception e){}
    }
 
    
    /**
     * 
     * Returns true if the server has stopped or there is no server connection.
     */
    public boolean isStopped() {
        return (serverStopped || rsmServer == null);
    }
    
    /**
     * m_admin is true only for AUTH_LEVEL4. If reading the auth level fails, it keeps its previous
     * value.
     */
    private void setAdminUI() {
        try {
            if(rsmServer == null) {
                m_admin = false;
            } else {
                try {
                    int al = rsmServer.getAuthLevel();
                    m_admin = (al == RSMConstants.AUTH_LEVEL4);
                } catch (Exception ignore) {}
            }
            
            // see if we have a login user
            if (rsmServer.getUserContext().getUserKey() == -1) {
                // A user key of -1 disables the password item.
                menuBar.setItemsState("password", false); // disable it
            }
            else {
                menuBar.setItemsState("password", true); // enable it
            }
            
            // Non-admins neither see nor can use stop; the other admin-only items stay visible but
            // disabled.
            menuBar.setItemsVisible("stop", m_admin);
            toolBar.setItemsVisible("stop", m_admin);
            menuBar.setItemsState("stop", m_admin);
            toolBar.setItemsState("stop", m_admin);
            menuBar.setItemsState("jdbc_dialog", m_admin);
            menuBar.setItemsState("config_dlg", m_admin);
            menuBar.setItemsState("jdbc_explore", m_admin);
            menuBar.setItemsState("sas_editor", m_admin);
            toolBar.setItemsState("jdbc_explore", m_admin);
            toolBar.setItemsState("sas_editor", m_admin);
            
        } catch (Exception e) {  // this should be sent to the console.. keep going.
        	e.printStackTrace();
        }
    }
    
    /**
     * Marks the server stopped and clears the UI before releasing the listener, properties and
     * connection manager. rsmServer is set to null after the try, so it ends up null even when a
     * teardown call fails.
     */
    public void onStop() {
        try{
            serverStopped = true;
            mainPanel.clear();
            setStopItems(false);
            setRefreshItems(false);
            status.setServer(null);
            status.setUser(null);
            status.setRunning(false);
            status.setPaused(false);
            
            if (rsmServer != null) {
                rsmServer.removeServerListener(m_listener);
                ServerProperties.close(rsmServer);
                JDBCNamedConnectionFactory.removeConnectionManager(m_con_mgr);
                m_con_mgr = null;
            }
        }
        catch(Exception e){
            System.out.println(ClientUtils.getOriginatingException(e));
        }
        rsmServer = null;
    }
    


    /**
     * Enables or disables every item that needs a connection, in both bars.
     */
    public void setStopItems(boolean state) {

        menuBar.setItemsState("stop", state);
        toolBar.setItemsState("stop", state);
        menuBar.setItemsState("close", state);
        menuBar.setItemsState("prefs", state);
        menuBar.setItemsState("password", state);
        menuBar.setItemsState("jdbc_dialog", state);
        toolBar.setItemsState("close", state);
        menuBar.setItemsState("config_dlg", state);

        menuBar.setItemsState("saveLog", state);
        menuBar.setItemsState("clear", state);
        menuBar.setItemsState("deleteLog", state);
        menuBar.setItemsState("full", state);
        menuBar.setItemsState("import", state);
        menuBar.setItemsState("delete", state);
        menuBar.setItemsState("console", state);

        menuBar.setItemsState("new_track", state);
        menuBar.setItemsState("team_config_dlg", state);
        menuBar.setItemsState("sasreports", state);
        menuBar.setItemsState("find", state);
        toolBar.setItemsState("sasreports", state);
        menuBar.setItemsState("sas_editor", state);
        
        toolBar.setItemsState("vt", state);
        menuBar.setItemsState("vt", state);
        
        menuBar.setItemsState("prefs", state);
        toolBar.setItemsState("jdbc_explore", state);
        menuBar.setItemsState("jdbc_explore", state);
        
        toolBar.setItemsState("refresh", state);
        menuBar.setItemsState("refresh", state);

        // When enabling, admin-only items are switched off again for any authLevel other than
        // AUTH_LEVEL4. With the default AUTH_LEVEL3, stop, jdbc_explore, config_dlg and sas_editor
        // stay disabled.
        if (state && authLevel != RSMConstants.AUTH_LEVEL4) {
            toolBar.setItemsState("jdbc_explore", false);
            menuBar.setItemsState("jdbc_explore", false);
            menuBar.setItemsState("config_dlg", false);
            menuBar.setItemsState("sas_editor", false);
            menuBar.setItemsState("stop", false);
            toolBar.setItemsState("stop", false);
        }

        // The title is refreshed so it follows the connection state.
        setWindowTitle();
    }
    
    private void setRefreshItems(boolean state) {
        menuBar.setItemsState("refresh", state);
        toolBar.setItemsState("refresh", state);

        try{
            // The go-to-topic item is shown only when the HelpDebug system property is true.
            boolean hd = Boolean.getBoolean("HelpDebug");
            menuBar.setItemsVisible("goto_topic", hd);
        }catch(Exception e){e.printStackTrace();}
    }
    
    /**
     * Steps run in order inside one try; a failure, such as having no connection, skips the rest.
     * mainPanel is still disposed and the AliveThread interrupted in every case.
     */
    public void dispose() {
        try{
            rsmServer.removeServerListener(m_listener);
            rsmServer = null;
            JDBCNamedConnectionFactory.removeConnectionManager(m_con_mgr);
            m_con_mgr = null;
        }
        catch(Exception ee){
        }
        
        mainPanel.dispose();
        
        if (m_alive != null) {
            // The interrupt ends the AliveThread's wait and so ends its loop.
            m_alive.interrupt();
        }
        
        super.dispose();
    }
  
    public static Preferences getStudioPreferences() {
        return m_studio_prefs;
    }
    
    /**
     * Probes admin rights by asking for the security manager; any exception counts as not admin.
     */
    public static boolean isAdmin(RSMServer s){        
        try{
            s.getSecurityManager();
            return true;
        }
        catch(Exception e){}
        return false;
    }
    
    public boolean isAdmin() {
        return m_admin;
    }

	public Properties getServerProperties() {
		return null;
	}

	public JFrame getFrame() {
		return this;
	}
	
	/**
	 * Either started as a thread or run on the event thread through invokeLater. It reads
	 * rsmServer when run runs, so a connection torn down before then makes the first call fail,
	 * and the failure is only printed.
	 */
	private class InitListenerThread extends Thread {

		public void run() {
			try {
				// runs independently of start up, so the client can be shown more quickly
				if (!rsmServer.isProductLicensed(540)) {
					JOptionPane.showMessageDialog(
							m_frame, 
							bundle.getString("NoLicenseMessage.txt"), 
							bundle.getString("NoLicenseTitle.txt"), 
							JOptionPane.ERROR_MESSAGE);
				}
				
				// Wraps the warning text so that a line break follows the first space at or after
				// each 80-character mark. A newline or carriage return in the text restarts the
				// count.
				if (rsmServer.getLicenseWarning() != null) {
					StringBuffer warningBuf = new StringBuffer(rsmServer.getLicenseWarning());
					if (warningBuf.toString() != null) {
						int LINE_LENGTH = 80;
						int nextCR = LINE_LENGTH;
						for (int i = 0; i < warningBuf.length(); i++) {
							if (warningBuf.charAt(i) == '\n' || warningBuf.charAt(i) == '\r') {
								nextCR = i + LINE_LENGTH;
							}
							// In a warning with no line breaks and its first space past 80 at
							// index 83, a newline goes in at 84. The next pass meets that newline
							// and sets nextCR to 164, so the next line is measured from the
							// inserted break.
							if (warningBuf.charAt(i) == ' ' && i >= nextCR) {
								warningBuf.insert(i+1, "\n");
								// set the next position where we need to break
								nextCR = nextCR + LINE_LENGTH;
							}
						}
						JOptionPane.showMessageDialog(
								m_frame, 
								warningBuf.toString(), 
								ClientUtils.warningString(), 
								JOptionPane.WARNING_MESSAGE);
					}
				}
				
		        // Registration order: auth level, then server listener, then the connection
		        // manager with the factory. A failure skips the later steps and the jar update
		        // check.
		        authLevel = rsmServer.getAuthLevel();
		        rsmServer.addServerListener(m_listener);
		        m_con_mgr = rsmServer.getConnectionManager();
		        JDBCNamedConnectionFactory.addConnectionManager(m_con_mgr);
		        
		        // Gets the outer window through m_self, since this here would be the thread.
		        JarUpdateThread jt = new JarUpdateThread(rsmServer, m_self);
		        jt.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * An empty hook that the cleanup command runs through a ProgressDialog.
	 */
	public void cleanupLogs(ProgressDialog pdlg) {
	}
	
	public LogTab getLogTab() {
		return mainPanel.getLogTab();
	}
	
	/**
	 * Runs under a ProgressDialog. On failure the progress dialog is closed before the error is
	 * shown, so it does not sit behind the error dialog.
	 */
	public void loadPropertySheet(ProgressDialog pdlg, ObjectAdapter adapter) {
		try {
			ActionHandler.showRSMObjectProperties(this, rsmServer, adapter.getObject());
		} catch (Exception e) {
			pdlg.dispose();
			ClientUtils.postExceptionDialog(this, e);
		}
	}
	
	/**
	 * Always allows the close in this class; an override can return false to keep the window open.
	 */
	public boolean exitConfirmation() {
		
	    return true;
	}

	public SplitPane getMainPanel() {
		return mainPanel.getMainPanel();
	}
    
    /**
     * Holds the chosen files and the options read from server properties; importPOG runs under a
     * ProgressDialog.
     */
    public class ImportHelper {
        private JFrame m_frame = null;
        private File[] m_files = null;
        private boolean m_bUpdateDims = false; 
        private boolean m_bCreateFixtMasts = false; 
        /**
         * Starts empty and is passed to every transporter as the planogram group.
         */
        private String m_strPlanogramGroup = "";

        public ImportHelper(JFrame frame, File[] files) {
            m_frame = frame;
            m_files = files;
        }
        
        public void setUpdateDims(boolean bUpdateDims) {
            m_bUpdateDims = bUpdateDims;
        }

        public void setPlanogramGroup(String strGroup) { 
            m_strPlanogramGroup = strGroup;
        }

        public void setCreateFixtMasts(boolean bCreate) {
            m_bCreateFixtMasts = bCreate;
        }

        /**
         * Imports the files one by one, and the first failure stops the rest. The file type is
         * chosen by the end of the uppercased name: PSA goes to PSATransporter with type 7, XML
         * gets type 2, MMX gets 3, and anything else, such as .pgmx, gets 1 through
         * RSMTransporter.
         */
        public void importPOG(ProgressDialog pdlg) {
            try {
                for (int i = 0; i < m_files.length; i++) {
                    File f = m_files[i];
                    // The progress message gives the position, total and name, so the second of
                    // three files shows "2", "3" and its name.
                    String msg = ClientUtils.formatMessage("ImportingPlanogram2.fmt.txt", (i + 1) + "", m_files.length + "", f.getName());
                    pdlg.setMessage(msg);
                    // The transporters write their output to a new PrintWriter on System.out.
                    PrintWriter pw = new PrintWriter(System.out);
                    String strFileName = f.getName().toUpperCase();
                    int nFileType = 1;
                    if (strFileName.endsWith("PSA")) {
                        PSATransporter xporter = new PSATransporter(rsmServer, pw);
                        nFileType = 7;
                        xporter.setFileName(f.getName());
                        xporter.setPlanogramGroup(m_strPlanogramGroup);
                        xporter.setUpdateProductDims(m_bUpdateDims);
                        xporter.setCreateFixtureMasters(m_bCreateFixtMasts);
                        // The finally block closes the stream whether or not the import throws.
                        FileInputStream in = new FileInputStream(f);
                        try {
                            xporter.importPSA(in, nFileType);
                        } finally {
                            in.close();
                        }
                    }
                    else {
                        if (strFileName.endsWith("XML")) {
                            nFileType = 2;
                        }
                        else if (strFileName.endsWith("MMX")) {
                            nFileType = 3;
                        }
                        RSMTransporter xporter = new RSMTransporter(rsmServer, pw);
                        xporter.setPlanogramGroup(m_strPlanogramGroup);
                        xporter.setUpdateProductDims(m_bUpdateDims);
                        xporter.setCreateFixtureMasters(m_bCreateFixtMasts);
                        FileInputStream in = new FileInputStream(f);
                        try {
                            xporter.importPOG(in, nFileType);
                        } finally {
                            in.close();
                        }
                    }
                }
            }
            catch(Exception e) {
                // The progress dialog is closed before the error is shown, and files after the
                // failing one are not imported.
                pdlg.dispose();
                ClientUtils.postExceptionDialog(m_frame, e);
            }
        }
    }
    
    /**
     * Opens a URL through SASCodeEditor.openInBrowser on its own thread. A null URL does nothing,
     * and errors are shown with the status line as the dialog parent.
     */
    private class ExternalBrowserThread extends Thread {

        String m_current_url;

        public ExternalBrowserThread(String current_url) {
          m_current_url = current_url;
        }

        public void run() {
            try {
                if(m_current_url != null) {

                    SASCodeEditor.openInBrowser(m_current_url);
                }
            }
            catch(Exception ex) {
                ClientUtils.postExceptionDialog(status, ex);
            }
        }
    }

}
