/*
 * Runs a Swing configuration wizard that loads server settings from server.properties, lets a
 * series of tab panels edit them, and on finish writes them back, can register and start a Windows
 * service, and builds the web archives. The constructor starts a background rewrite of rsm.conf,
 * loads the properties (decoding password entries and copying every entry into system properties),
 * then builds the tabs and picks a NEXT route based on whether a web-app home and a themes
 * directory exist. The panels share the single m_server_properties object, and Finish has each
 * panel write its values into it through doOK before it is saved. Given -register or -uninstall,
 * main runs the service stop, unregister, register and start helpers and returns without showing
 * the wizard. A listener list lets callers broadcast configuration changes to the summary panel.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.RSMWizard;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.security.SecurityUtils;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.WATransitionWizardModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

/**
 * Wizard dialog whose tabs are keyed by string names such as "intro" and "sid" and linked by NEXT
 * transitions; closing, cancelling or a successful finish all end the JVM.
 */
public class RSMConfigWizard extends RSMWizard {
	private static final long serialVersionUID = 1L;
	protected AdditionalJarsPanel m_jars_panel;
	protected SummaryPanel final_panel;
	protected DatabaseOptionsTabPanel m_jdbc_panel;
	protected SASTabPanel m_sas_panel;
	protected SecurityTabPanel sp;
	protected LicensePanel lp=null;
	protected WebappConfigOptionsTabPanel wacotp=null;
	protected FlexThemesConfigOptionsTabPanel themesPanel=null;
	private ImageIcon m_image_new;
	/**
	 * Single property set passed to several panels; passwords are held here in plain text while
	 * the wizard runs and are encoded only in the copy written to disk.
	 */
	private Properties m_server_properties = new Properties();
	/**
	 * Gates extra console output of the config directory and the loaded properties.
	 */
	private boolean m_debug = false;
	/**
	 * Loaded once when the class initializes; the static service helpers also read the service
	 * name from it.
	 */
	private static ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	
	//============================================================
	// Listeners
	//============================================================
	protected EventListenerList newConfigChangeListenerList = new EventListenerList();
	
	/**
	 * Order matters: the rsm.conf rewrite thread starts first and runs alongside the rest,
	 * loadServerProperties must fill m_server_properties before wizinit hands it to the panels,
	 * and pack must follow wizinit so the size covers every tab.
	 */
	public RSMConfigWizard(JFrame parent) throws Exception
	{	
		super(parent, "", true);
		setTitle(bundle.getString("ConfigWizardTitle.txt"));
		RSMUtils.entryPointKludge();
		// The thread is not joined, so the wizard opens while rsm.conf may still be being
		// rewritten; its exceptions are only printed.
		Thread t = new ServiceCommandThread();
		t.start();
		
		loadServerProperties();
		wizinit();
		pack();
		setLocationRelativeTo(null);
		// main makes the parent visible first, so this branch runs only for other callers; it
		// moves the parent to half the dialog's coordinates with zero size, e.g. dialog bounds at
		// 400,300 put the parent at 200,150.
		if (!parent.isVisible()) {
			Rectangle bounds = getBounds();
			parent.setBounds(bounds.x / 2, bounds.y / 2, 0, 0);
		}
	}
	
	/**
	 * Creates each tab, then installs one of three NEXT chains; the chains refer to tabs by the
	 * same string keys given to addTab, so adding a tab means adding it to the chains below as
	 * well.
	 */
	protected void wizinit()
	{
		try {
			// A missing icon image is ignored, leaving m_image_new null, and the tabs are then
			// added with a null icon.
			try {
				m_image_new = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/wizard.gif"));
			}			
			catch(Exception ex) {}
		} 
		catch (Exception e) {}
		
		String title = bundle.getString("ConfigWizardTitle.txt");
		WATransitionWizardModel model = new WATransitionWizardModel();
		setWizardModel(model);
		
		Intro intro = new Intro();
		addTab(title, "intro", intro, "intro", m_image_new, false);
		
		lp = new LicensePanel();
		addTab(title, "sid", lp, "sid", m_image_new, false);
		
		// The webapp and themes tabs exist only when a web-app home directory is found, and themes
		// is added only when no themes directory exists; because wacotp is always created in this
		// branch, a non-null themesPanel implies a non-null wacotp.
		if(RSMUtils.getWebAppHomeDir() != null)
		{
			// Add the Flex Themes tab only when no themes directory is present
			if(RSMUtils.getThemesDir() == null)
			{
				themesPanel = new FlexThemesConfigOptionsTabPanel(m_server_properties, this);
				addTab(title, "themes", themesPanel, "themes", m_image_new, false);
			}
			wacotp = new WebappConfigOptionsTabPanel(m_server_properties, this);
			addTab(title, "webapp", wacotp, "webapp", m_image_new, false);
		}
		
		m_jars_panel = new AdditionalJarsPanel(this);
		addTab(title, "jars", m_jars_panel, "jars", m_image_new, false);
		
		// Add the JDBC Options tab; save reference for later access in callbacks
		DatabaseOptionsTabPanel jdbc_panel = new DatabaseOptionsTabPanel(m_server_properties, this);
		addTab(title, "jdbc", jdbc_panel, "jdbc", m_image_new, false);
		m_jdbc_panel = jdbc_panel;
		
		// Add the SAS Options tab; save reference for later access in callbacks
		SASTabPanel sas_panel = new SASTabPanel(m_server_properties, this);
		addTab(title, "sas", sas_panel, "sas", m_image_new, false);
		m_sas_panel = sas_panel;

		// A failure while building the security tab is printed and the wizard goes on without
		// adding that tab.
		try
		{
			sp = new SecurityTabPanel();
			sp.setSize(new Dimension(430,220));
			sp.setPreferredSize(new Dimension(430,220));
			addTab(title, "security", sp, "security", m_image_new, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		final_panel = new SummaryPanel(this);
		addTab(title, "summary", final_panel, "summary", m_image_new, false);
		// Registering the summary panel here is what lets fireNewConfigChangedListener calls reach
		// it.
		addNewConfigChangedListener(final_panel);
		{
			// Each row is {from tab, event, to tab}; this chain is used when there is no web-app
			// home, and it visits security before sas even though the sas tab was added first.
			String[][] saTransitions = { {"intro", "NEXT", "sid"},
										 {"sid", "NEXT", "jars"},
										 {"jars", "NEXT", "jdbc"},
										  {"jdbc", "NEXT", "security"},
										  {"security", "NEXT", "sas"},
										 {"sas", "NEXT", "summary"}
									   };
			
			// Since themesPanel implies wacotp, the final else covers exactly the case where both
			// tabs exist, placing webapp and then themes after jars.
			if(wacotp == null && themesPanel == null) {
				model.addTransitions(saTransitions);
			}
			else if(wacotp != null && themesPanel == null) 
			{
				String[][] saTransitionssw = { {"intro", "NEXT", "sid"},
						 {"sid", "NEXT", "jars"},
						 {"jars", "NEXT", "webapp"},
						 {"webapp", "NEXT", "jdbc"},
						 {"jdbc", "NEXT", "security"},
						 {"security", "NEXT", "sas"},
						 {"sas", "NEXT", "summary"}
						 };
				model.addTransitions(saTransitionssw);
			}
			else
			{
				String[][] saTransitionswth = { {"intro", "NEXT", "sid"},
						 {"sid", "NEXT", "jars"},
						 {"jars", "NEXT", "webapp"},
						 {"webapp", "NEXT", "themes"},
						 {"themes", "NEXT", "jdbc"},
						 {"jdbc", "NEXT", "security"},
						 {"security", "NEXT", "sas"},
						 {"sas", "NEXT", "summary"}
						 };
				model.addTransitions(saTransitionswth);
			}
			
			// Closing the window exits the whole JVM rather than just disposing the dialog,
			// matching onCancel and onFinish.
			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					System.exit(0);
				}
			});
		}
	}
	
	
	
	
	//============================================================
	// InnerClass: To update the service command in
	//             rsm.conf
	//============================================================
	private class ServiceCommandThread extends Thread {
		/**
		 * Edits rsm.conf in place: for each of four keys, the new value and a CRLF are inserted
		 * right after key=, so the old value ends up on the following comment line, e.g.
		 * "set.RSM_HOME=C:\old" becomes "set.RSM_HOME=C:\new" then "# Old RSM Home Path - C:\old".
		 */
		public void run() {
			try {
				
				String jre= System.getProperty("java.home");
				// Points at the java.exe of the JVM running the wizard, under java.home/bin.
				String jcmd = RSMUtils.joinPath(jre, "bin", "java.exe");
				// Each backslash is doubled because the value is later used as a replaceAll
				// replacement string, where a backslash escapes the next character; e.g. C:\jre
				// becomes C:\\jre here and is written back as C:\jre.
				jcmd = jcmd.replaceAll("\\\\", "\\\\\\\\");

				String vjrpath = RSMUtils.getSASAppRepositoryPath();
				String vjrpathsub	=	vjrpath.replaceAll("\\\\", "\\\\\\\\");
				
				String rsmhome = RSMUtils.getAppHome().getAbsolutePath();
				String rsmhomesub	=	rsmhome.replaceAll("\\\\", "\\\\\\\\");
				
				File configDir = RSMUtils.getConfigDir();
				// Every occurrence of nodeconfig in the path is mapped to config, so rsm.conf is
				// always taken from the config directory; the same mapping is applied in Finish
				// and the register helpers.
				String cd=configDir.getAbsolutePath().replaceAll("nodeconfig", "config");
				configDir = new File(cd);
				File rsmFile	= new File(RSMUtils.joinPath(configDir.getAbsolutePath(), "rsm.conf"));
		        FileInputStream inStream = new FileInputStream(rsmFile);
		        String configText = RSMUtils.getStreamString(inStream, "UTF-8");
		        // replaceAll hits every occurrence of the key text, so each line containing it
		        // gets the insertion; the old value is kept as a comment instead of being removed.
		        configText = configText.replaceAll("wrapper.java.command=",	"wrapper.java.command="+jcmd+"\r\n# Old java command - ");
		        configText = configText.replaceAll("set.VJR_PATH=",	"set.VJR_PATH="+vjrpathsub+"\r\n# Old VJR Path - ");
		        configText = configText.replaceAll("set.RSM_HOME=",	"set.RSM_HOME="+rsmhomesub+"\r\n# Old RSM Home Path - ");
		        configText = configText.replaceAll("set.SERVICE_NAME=",	"set.SERVICE_NAME="+bundle.getString("ConfigWizard.ServiceName.txt")+"\r\n# Old RSM Service Name - ");
		        // The file is overwritten in UTF-8, the encoding it was read with.
		        OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(rsmFile), "UTF-8");
		        PrintWriter out = new PrintWriter (w);
		        out.write(configText);
		        w.close();
		        out.close();
			}
			catch(Exception e) {
				e.printStackTrace();
			}	
			
		}
	}
	
	
	
	
	
	
	/**
	 * Cancel has no side effects and returns true, so cancelling just exits the JVM; the return
	 * statement is not reached because System.exit does not return normally.
	 */
	protected boolean onCancel()
	{
		Cancel();
		System.exit(0);
		return true;
	}
	
	/**
	 * Exits only when Finish succeeds; when it returns false an error dialog has already been
	 * shown and the wizard stays open so the user can correct input.
	 */
	protected boolean onFinish()
	{
		if(Finish())
		{
			System.exit(0);
			return true;			
		}
		return false;
	}
	
	protected void onHelp()
	{
		
	}
	
	//============================================================
	// Main
	//============================================================
	public static void main(String[] args)
	{
		// Flags match case-insensitively in any order; -register and -uninstall return before any
		// window is shown, and -register wins if both are given.
		String title = ClientUtils.getClientResourceBundle().getString("ConfigWizardTitle.txt");
		JFrame parent = new JFrame(title);
		// The frame sits off-screen at 1x1 so it can be shown, carrying the icon, as the dialog's
		// owner without appearing on screen.
		parent.setBounds(-1000, -1000, 1, 1);
		boolean internal = false;
		boolean uninstall = false;
		boolean register = false;
		for(int i=0; i<args.length; i++) {
			if(args[i].equalsIgnoreCase("-internal"))
			{
				internal = true;
			}
			if(args[i].equalsIgnoreCase("-uninstall"))
			{
				uninstall = true;
			}				
			if(args[i].equalsIgnoreCase("-register"))
			{
				register = true;
			}					
			if(args[i].equalsIgnoreCase("-createArchive"))
			{
				// -createArchive and -debug only set system properties; service.debug is the
				// property the static service helpers check for console output.
				System.setProperty("createArchive", "true");
			}
			if(args[i].equalsIgnoreCase("-debug"))
			{
				System.setProperty("service.debug", "true");
			}				
		}
		if(register) {
			try {
				// Re-registration runs stop, unregister, register and start in that order; each
				// helper catches its own exceptions, so one failing step does not stop the next.
				stopService();
				unregisterService();
				registerService();
				startService();
			} catch(Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if(uninstall) {
			try {
				stopService();
				unregisterService();
			} catch(Exception e) {
				e.printStackTrace();
			}
			return;
		}
		try {
			ImageIcon ic = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/RetailSpaceConfigurationTool.gif"));
			parent.setIconImage(ic.getImage());
		} catch(Exception ignore)	{}
		
		// The frame is made visible before the wizard is built, so the constructor does not
		// reposition it.
		parent.setVisible(true);
		try
		{
			RSMConfigWizard wiz = new RSMConfigWizard(parent);
			// Two NEXT steps from intro pass through sid and land on jars, so -internal opens the
			// wizard at the jars tab.
			if(internal) {
				wiz.getWizardModel().next();
				wiz.getWizardModel().next();
			}
			ClientUtils.setLookAndFeel(wiz);
			wiz.setVisible(true);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Steps run in order: panels write into m_server_properties, the file is saved with passwords
	 * encoded, the service is recreated and started if requested, then archives are built; an
	 * exception from the save step onward shows a dialog and returns false, with any earlier
	 * writes left in place.
	 */
	public boolean Finish()
	{
		// First dump the changes
		if(wacotp!=null) {
			// Of the panels written here, only the webapp panel is checked for null, since it
			// exists only with a web-app home.
			wacotp.m_panel.doOK(m_server_properties);
		}
		m_jdbc_panel.m_panel.doOK(m_server_properties);
		sp.doOK();
		
		// m_sas_panel's values are copied only when it reports valid data; otherwise the values
		// loaded at startup are saved unchanged for those keys.
		if(m_sas_panel.m_panel.isDataValid()) 
			m_sas_panel.m_panel.doOK(m_server_properties);
		try
		{
			File m_config_dir = RSMUtils.getConfigDir();
			if(m_debug)
				System.out.println("RSMConfigDir: "+m_config_dir);

			File spf = new File(RSMUtils.joinPath(m_config_dir.getAbsolutePath(), "server.properties"));
			FileOutputStream outStream = new FileOutputStream(spf);
			Properties toStore = (Properties) m_server_properties.clone();
			// Setting the system property ShowPasswordText to true skips encoding and writes every
			// password in plain text; since loadServerProperties copies server.properties into
			// system properties, a ShowPasswordText=true entry in that file has the same effect.
			if(!Boolean.getBoolean("ShowPasswordText"))
			{
				Enumeration e = m_server_properties.keys();
				while(e.hasMoreElements())
				{
					String key = e.nextElement().toString();
					String value = m_server_properties.getProperty(key, "");
					// Only keys containing "password" (any case) with a non-empty value are
					// encoded. The two flag keys are skipped because their values are settings,
					// not secrets. The encoded value goes into the stored copy only, leaving
					// m_server_properties in plain text.
					if((key.toLowerCase().indexOf("password")!=-1) && (value != null) && (value.toString().length() > 0))
						if( !(key.equalsIgnoreCase("SaveLastURLPassword") || key.equalsIgnoreCase("ShowPasswordText")) ) {
							toStore.setProperty(key, SecurityUtils.encodePassword(value.toString()));
						}
				}
			}
			// Properties.store escapes special characters and writes a timestamp line after this
			// header comment.
			toStore.store(outStream, "SAS Retail Space Management Server Properties");
			outStream.close();
			// Create the service
			boolean register = false;
			// The summary panel decides whether the service is recreated; if so, the old
			// registration is removed with -r, a new one is installed with -i, each awaited in
			// turn, and then net start is issued.
			register = final_panel.registerService();
			if(register) {
				String cbase	= "rsm.conf";
				// Get the config dir for the service wrapper file
				File configDir = RSMUtils.getConfigDir();
				String wrapperConfig = RSMUtils.joinPath(configDir.getAbsolutePath(), cbase);
		        wrapperConfig=wrapperConfig.replaceAll("nodeconfig", "config");
				// Get the app dir for the Service Wrapper executable
				File appDir = RSMUtils.getAppHome();
				String cmd = RSMUtils.joinPath(appDir.getAbsolutePath(), "Wrapper.exe");
				// Command string to execute
				String cmd1 = "\"" + cmd + "\" -r \"" + wrapperConfig + "\"";
				// Register the service
				String cmd2 = "\"" + cmd + "\" -i \"" + wrapperConfig + "\"";
				if(Boolean.getBoolean("rsm.debug"))
					System.out.println("NOTE: Register Command 1 - \n\n" + cmd1 + "\n");
				Process p = Runtime.getRuntime().exec(cmd1);
				p.waitFor();
				// Error output is read only in rsm.debug mode and only after the process has
				// finished.
				if(Boolean.getBoolean("rsm.debug"))
				{
					String s = RSMUtils.getStreamString(p.getErrorStream());
					System.out.println("NOTE: Register Command 1 Results - \n\n" + s);
					System.out.println("NOTE: Register Command 2 - \n\n" + cmd2 + "\n");
				}

				p = Runtime.getRuntime().exec(cmd2);
				p.waitFor();
				if(Boolean.getBoolean("rsm.debug"))
				{
					String s = RSMUtils.getStreamString(p.getErrorStream());
					System.out.println("NOTE: Register Command 2 Results - \n\n" + s);
				}
				
				String msg = ClientUtils.formatMessage("ConfigWizard.Service1.fmt.txt",
						bundle.getString("ConfigWizard.ServiceName.txt"));
				JOptionPane.showMessageDialog(this, msg, 
						bundle.getString("ConfigWizard.ServiceTit.txt"),
						JOptionPane.INFORMATION_MESSAGE);
				
				// Start new service
				startService();
			}
			// When a web application is configured, build the archives behind a progress dialog
			if(wacotp != null) {
				// The progress dialog is given createWar by name, with itself as the single
				// argument, so renaming that method or changing its parameter list breaks this
				// call.
				ProgressDialog pd = new ProgressDialog(this);
				pd.setMessage(ClientUtils.formatMessage("ProgressStart.fmt", "rsm.war"));
				pd.setTitle(bundle.getString("ConfigWizard.ProgressDialog.Title.txt"));
				pd.setMessagePreferredSize(new Dimension(250, 40));
				pd.setDelayBeforeProgressCancelDialog(200);
				Object[] plist = new Object[1];
				plist[0] = pd;
				pd.exec(this, "createWar", plist);
			}
			return true;
		}
		catch(Exception e)
		{
			ClientUtils.postExceptionDialog(this, e);
		}
		return false;
		
	}
	


	/**
	 * Regenerates three config files from templates, then archives Static/wars/rsm into the deploy
	 * directory's rsm.war and builds rsm.ear from Static/ears/rsm and that war, so the war must be
	 * made first; each config update catches its own errors, so packaging goes ahead even if a
	 * template is missing.
	 */
	public void createWar(ProgressDialog pdlg)
	{
		// Update the configuration files before packaging
		updateServicesConfig();
		updateFlexThemesConfig();
		updateAppConfig();
		
		// Create Files
		File deployDir = RSMUtils.getDeployDir(); 
		// Any existing rsm.war is deleted so the archive is written fresh.
		File rsm_war = new File(deployDir+File.separator+"rsm.war");
		if(rsm_war.exists()) {
			rsm_war.delete();
		}
		rsm_war = new File(RSMUtils.joinPath(RSMUtils.getDeployDir().getAbsolutePath(), "rsm.war"));
		
		try{

			String temp = RSMUtils.joinPath(RSMUtils.getWebAppHomeDir().getAbsolutePath(), "Static", "wars", "rsm");
			ClientUtils.createArchiveFile(pdlg, new File(temp), rsm_war);
			pdlg.setMessage(ClientUtils.formatMessage("ProgressStart.fmt", "rsm.ear"));
			File rsm_ear = new File(RSMUtils.joinPath(RSMUtils.getDeployDir().getAbsolutePath(), "rsm.ear"));
			if(rsm_ear.exists()) {
				rsm_ear.delete();
			}
			
			temp = RSMUtils.joinPath(RSMUtils.getWebAppHomeDir().getAbsolutePath(), "Static", "ears", "rsm");
			ClientUtils.createWebArchiveFile(pdlg, new File(temp), rsm_war, rsm_ear);

		}
		catch(Exception ex) 
		{
			// On failure the progress dialog is disposed before the error dialog is posted, so the
			// two are not shown together.
			pdlg.dispose();
			Utils.postExceptionDialog(this, ex);
		}
		
	}
	
	public boolean Cancel()
	{
		return true;
	}
	
	/**
	 * Clears and reloads the shared set; with no server.properties it stays empty and no system
	 * properties are set, and errors are only printed. Password decoding uses the same key rules
	 * as the encoding in Finish, so the two must change together.
	 */
	private void loadServerProperties() {
		RSMUtils.setSASHOME();
		try {
			File m_config_dir = RSMUtils.getConfigDir();
			// Start from an empty property set each time the wizard is run
			m_server_properties.clear();
			if(m_debug)
				System.out.println("in loadServerProperties: RSMCOnfigDir: "+m_config_dir);
			//	Load the server.properties in the file system
			
			File spf = new File(RSMUtils.joinPath(m_config_dir.getAbsolutePath(), "server.properties"));
			if(spf.exists()) 
			{
				FileInputStream s = new FileInputStream(spf);
				m_server_properties.load(s);
				Enumeration emsp = m_server_properties.keys();
				while(emsp.hasMoreElements())
				{
					String key = emsp.nextElement().toString();
					String value = m_server_properties.getProperty(key, "");
					// Same rule as in Finish: keys containing "password" in any case with a
					// non-empty value are decoded, except the two flag keys.
					if((key.toLowerCase().indexOf("password")!=-1) && (value != null) && (value.toString().length() > 0))
						if( !(key.equalsIgnoreCase("SaveLastURLPassword") || key.equalsIgnoreCase("ShowPasswordText")) ) {
							m_server_properties.setProperty(key, SecurityUtils.decodePassword(value.toString()));
						}
				}
				s.close();
				if(m_debug)
				{
					System.out.println();
					m_server_properties.list(System.out);
					System.out.println();
				}
				// Set the java.util.Properties so that the ${} substitution functions properly
				Enumeration e = m_server_properties.propertyNames();
				while(e.hasMoreElements())
				{
					String p = e.nextElement().toString();
					String v = m_server_properties.getProperty(p);
					// Decoded passwords are copied into system properties as well, and any key
					// here becomes visible to Boolean.getBoolean checks such as ShowPasswordText,
					// rsm.debug and service.debug.
					System.getProperties().setProperty(p, v);
				}
				if(m_debug)
				{
					System.getProperties().list(System.out);
					System.out.println();
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}		
	
	//============================================================
	// StopService
	//============================================================
	private static void stopService() {
		// Does nothing outside Windows, judged by os.name containing "Windows"; the command is net
		// stop followed by the quoted service name from the resource bundle.
		String os = System.getProperty("os.name");
		if(os.indexOf("Windows") == -1)
		{
			if(Boolean.getBoolean("service.debug"))
				System.out.println("WARNING: Service registration only applicable to Windows.");
			return;
		}
		try
		{
			StringBuffer buffet = new StringBuffer("net stop");
			buffet.append(" \"");
			buffet.append(bundle.getString("ConfigWizard.ServiceName.txt"));
			buffet.append("\"");
			String cmd = buffet.toString();
			// Command string to execute
			if(Boolean.getBoolean("service.debug"))
				System.out.println("NOTE: Net stop command - \n\n\"" + cmd + "\"\n");
			// The process output is drained only when service.debug is set.
			Process p = Runtime.getRuntime().exec(cmd);
			if(Boolean.getBoolean("service.debug"))
			{
				// Unload streams
				String s1 = RSMUtils.getStreamString(p.getInputStream());
				String s2 = RSMUtils.getStreamString(p.getErrorStream());
				System.out.println("NOTE: Net stop command results - \n");
				if(s1 != null)
					System.out.println(s1.trim());
				if(s2 != null)
					System.out.println(s2.trim());
				System.out.println();
			}
			// In debug mode the output streams are read before waitFor is reached; otherwise the
			// call simply waits for net stop to finish.
			p.waitFor();
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	//============================================================
	// StartService
	//============================================================
	private static void startService() {
		// Same Windows check and bundle service name as stopService, issuing net start instead.
		String os = System.getProperty("os.name");
		if(os.indexOf("Windows") == -1)
		{
			if(Boolean.getBoolean("service.debug"))
				System.out.println("WARNING: Service registration only applicable to Windows.");
			return;
		}
		try
		{
			StringBuffer buffet = new StringBuffer("net start");
			buffet.append(" \"");
			buffet.append(bundle.getString("ConfigWizard.ServiceName.txt"));
			buffet.append("\"");
			String cmd = buffet.toString();
			// Command string to execute
			if(Boolean.getBoolean("service.debug"))
				System.out.println("NOTE: Net start command - \n\n\"" + cmd + "\"\n");
			// The command is not awaited unless debug output is requested.
			Process p = Runtime.getRuntime().exec(cmd);
			if(Boolean.getBoolean("service.debug"))
			{
				// Unload streams
				String s1 = RSMUtils.getStreamString(p.getInputStream());
				String s2 = RSMUtils.getStreamString(p.getErrorStream());
				System.out.println("NOTE: Net start command results - \n");
				if(s1 != null)
					System.out.println(s1.trim());
				if(s2 != null)
					System.out.println(s2.trim());
				System.out.println();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	//============================================================
	// UnRegisterService
	//============================================================
	private static void unregisterService() {
		// Runs Wrapper.exe from the app home with -r against rsm.conf in the config directory,
		// using the same nodeconfig-to-config mapping as the rsm.conf rewrite, and waits for it to
		// finish.
		String os = System.getProperty("os.name");
		if(os.indexOf("Windows") == -1)
		{
			if(Boolean.getBoolean("service.debug"))
				System.out.println("WARNING: Service registration only applicable to Windows.");
			return;
		}
		
		try
		{
			String cbase	= "rsm.conf";
			// Get the config dir for the service wrapper file
			File configDir = RSMUtils.getConfigDir();
			String wrapperConfig = RSMUtils.joinPath(configDir.getAbsolutePath(), cbase);
			wrapperConfig=wrapperConfig.replaceAll("nodeconfig", "config");
			
			// Get the app dir for the Service Wrapper executable
			File appDir = RSMUtils.getAppHome();
			String cmd = RSMUtils.joinPath(appDir.getAbsolutePath(), "Wrapper.exe");
			// Command string to execute
			String cmd1 = "\"" + cmd + "\" -r \"" + wrapperConfig + "\"";
			if(Boolean.getBoolean("service.debug"))
				System.out.println("NOTE: Unregister Command - \n\n" + cmd1 + "\n");
			Process p = Runtime.getRuntime().exec(cmd1);
			p.waitFor();
			if(Boolean.getBoolean("service.debug"))
			{
				String s = RSMUtils.getStreamString(p.getErrorStream());
				System.out.println("NOTE: Unregister Command Results - \n\n" + s);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	//============================================================
	// RegisterService
	//============================================================
	private static void registerService() {
		// Same command as unregisterService but with -i; main calls it after unregistering so the
		// service is installed from the current rsm.conf.
		String os = System.getProperty("os.name");
		if(os.indexOf("Windows") == -1)
		{
			if(Boolean.getBoolean("service.debug"))
				System.out.println("WARNING: Service registration only applicable to Windows.");
			return;
		}
		try
		{
			String cbase	= "rsm.conf";
			// Get the config dir for the service wrapper file
			File configDir = RSMUtils.getConfigDir();
			String wrapperConfig = RSMUtils.joinPath(configDir.getAbsolutePath(), cbase);
			wrapperConfig=wrapperConfig.replaceAll("nodeconfig", "config");
			
			// Get the app dir for the Service Wrapper executable
			File appDir = RSMUtils.getAppHome();
			String cmd = RSMUtils.joinPath(appDir.getAbsolutePath(), "Wrapper.exe");
			// Command string to execute
			String cmd1 = "\"" + cmd + "\" -i \"" + wrapperConfig + "\"";
			if(Boolean.getBoolean("service.debug"))
				System.out.println("NOTE: Register Command - \n\n" + cmd1 + "\n");
			Process p = Runtime.getRuntime().exec(cmd1);
			p.waitFor();
			if(Boolean.getBoolean("service.debug"))
			{
				String s = RSMUtils.getStreamString(p.getErrorStream());
				System.out.println("NOTE: Unregister Command Results - \n\n" + s);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	//============================================================
	// addNewConfigChangeListener
	//============================================================
	public void addNewConfigChangedListener(NewConfigInfoChangeListener l) {
		// EventListenerList does not check for duplicates, so a listener added twice is notified
		// twice per event; remove drops one occurrence.
		newConfigChangeListenerList.add(NewConfigInfoChangeListener.class, l);
	}
	//============================================================
	// removeNewConfigChangeListener
	//============================================================
	public void removeNewConfigChangedListener(NewConfigInfoChangeListener l) {
		newConfigChangeListenerList.remove(NewConfigInfoChangeListener.class, l);
	}
	//============================================================
	// fireNewConfigChangedChanged
	//============================================================
	public void fireNewConfigChangedListener(String updatedPart) {
		// Guaranteed to return a non-null array
		Object[] listeners = newConfigChangeListenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for ( int i = listeners.length-2; i>=0; i-=2 ) {
			// The array alternates listener class and instance, hence the step of 2 and the cast
			// of element i+1; e.g. with two listeners the array has four entries and i visits 2,
			// then 0.
			if ( listeners[i] == NewConfigInfoChangeListener.class ) {
				((NewConfigInfoChangeListener) listeners[i+1]).onNewConfigUpdated(updatedPart);
			}
		}
	}	
	public SummaryPanel getSummaryPanel() {
		return final_panel;
	}
	public SASTabPanel getSASTabPanel() {
		return m_sas_panel;
	}
	public SecurityTabPanel getSecurityTabPanel() {
		return sp;
	}
	
	private void updateFlexThemesConfig()
	{
		Properties values = new Properties();
		StringBuffer strBuf = new StringBuffer("http://");
		// createWar runs only when wacotp is non-null, so both branches can use a panel that
		// exists.
		if(themesPanel == null) {
			strBuf.append(wacotp.m_panel.getHost());
			String port = wacotp.m_panel.getPort();
			if(!port.equalsIgnoreCase(WebappConfigOptionsPanel.default_port))
			{
				strBuf.append(":");
				strBuf.append(wacotp.m_panel.getPort());
			}
			strBuf.append("/");
			strBuf.append(wacotp.m_panel.getRootContext());
			strBuf.append("/");
			strBuf.append("FlexThemes");
			values.setProperty("@flexthemes.url@", strBuf.toString());
		}
		else
		{
			strBuf.append(themesPanel.m_panel.getHost());
			String port = themesPanel.m_panel.getPort();
			if(!port.equalsIgnoreCase(FlexThemesConfigOptionsPanel.default_port))
			{
				strBuf.append(":");
				strBuf.append(themesPanel.m_panel.getPort());
			}
			strBuf.append("/");
			strBuf.append(themesPanel.m_panel.getRootContext());
			values.setProperty("@flexthemes.url@", strBuf.toString());
		}
		
		
		try
		{
			String inurl = RSMUtils.joinPath(RSMUtils.getWebAppHomeDir().getAbsolutePath(),
				    "Configurable", "wars", "rsm", "config_src.xml.orig");
			String outurl = RSMUtils.joinPath(RSMUtils.getWebAppHomeDir().getAbsolutePath(),
				    "Static", "wars", "rsm", "config_src.xml");
			// The template is read from Configurable and the result written to Static, so the
			// .orig file is never changed and each run starts again from it.
			FileInputStream fis = new FileInputStream(new File(inurl));
			String src = RSMUtils.getStreamString(fis);
			String out = RSMUtils.substituteValues(src, values);
			// Write out the config_src file for the Flex tier
			RSMUtils.writeString(out, new File(outurl), "UTF-8");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Fills ${midtier-server}, ${midtier-port} and ${midtier-context} from the webapp panel,
	 * reading services-config.xml.src and writing services-config.xml beside it, so the .src file
	 * is the one to edit.
	 */
	private void updateServicesConfig()
	{
		Properties values = new Properties();
		values.setProperty("${midtier-server}", wacotp.m_panel.getHost());
		values.setProperty("${midtier-port}", wacotp.m_panel.getPort());
		values.setProperty("${midtier-context}", wacotp.m_panel.getRootContext());

		try
		{
			String url = RSMUtils.joinPath(RSMUtils.getWebAppHomeDir().getAbsolutePath(),
			    "Static", "wars", "rsm", "WEB-INF", "flex", "services-config.xml");
			FileInputStream fis = new FileInputStream(new File(url+".src"));
			String src = RSMUtils.getStreamString(fis);
			String out = RSMUtils.substituteValues(src, values);
			RSMUtils.writeString(out, new File(url), "UTF-8");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void updateAppConfig() {

		Properties values = new Properties();
		values.setProperty("@rtlspacesrv.host.name@", wacotp.m_panel.getHost());

		try
		{
			String inurl = RSMUtils.joinPath(RSMUtils.getWebAppHomeDir().getAbsolutePath(),
			    "Configurable", "wars", "rsm", "app-config_src.xml.orig");
			String outurl = RSMUtils.joinPath(RSMUtils.getWebAppHomeDir().getAbsolutePath(),
			    "Static", "wars", "rsm", "app-config_src.xml");
			FileInputStream fis = new FileInputStream(new File(inurl));
			String src = RSMUtils.getStreamString(fis);
			String out = substituteAtValues(src, values);
			RSMUtils.writeString(out, new File(outurl), "UTF-8");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private static String substituteAtValues(String in, Properties values)
	{
		String out = in;
		Enumeration e = values.keys();
		while(e.hasMoreElements())
		{
			String key = e.nextElement().toString();
			String value = values.getProperty(key, "");
			// In regex terms this turns each $ into \$, and the replacement string's triple escape
			// yields that backslash followed by a literal $.
			key = key.replaceAll("\\$", "\\\\\\$");
			key = key.replaceAll("\\{", "\\\\\\{");
			key = key.replaceAll("\\}", "\\\\\\}");
			key = key.replaceAll("\\@", "\\\\\\@");
			// Escape '$' so it is taken literally in the replacement
			value = value.replaceAll("\\$", "\\\\\\$");
			out = out.replaceAll(key, value);
		}
		return out;
	}

}
