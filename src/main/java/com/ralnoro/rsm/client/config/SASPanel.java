/*
 * Lets a user choose how jobs run, either a local batch executable or a remote IOM workspace, edit
 * that mode's settings and a periodic batch-job interval, test them, and write them into a
 * Properties object. Both constructors load properties and bundle strings, then call initialize,
 * layoutWidgets and initCurrentSettings in that order, since each step reads widgets or strings
 * made by the one before. The mode combo box drives a CardLayout that swaps the batch and IOM
 * sub-panels. doTest reads the same combo index to pick its check: a local RSMUtils call, a call
 * invoked through the RSMServer, or opening and closing a workspace. doOK turns widget state into
 * property keys, and doValidate runs a silent test, asks the user whether to go on if it fails,
 * and records the outcome in m_valid.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.WorkspaceFactory;
import com.ralnoro.rsm.client.BasicClientConnection;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.security.SecurityUtils;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * The panel is its own ActionListener, so one actionPerformed serves the combo box, the test
 * button and both check boxes, telling them apart by event source.
 */
public class SASPanel extends TabberPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null when built from the Properties-only constructor; doTest then verifies the batch path in
	 * this process instead of through the server.
	 */
	private RSMServer m_server = null;
	private JLabel m_desc_label = null;
	private JPanel m_top_panel = null;
	private JPanel m_middle_panel = null;
	
	//Mode:
	private JLabel m_mode_label = null;
	/**
	 * Index 0 means batch and index 1 means IOM, matching the order items are added in initialize;
	 * doTest, doOK and actionPerformed all branch on this index.
	 */
	private JComboBox m_mode_cbox = null;
	
	//Batch: 
	private JLabel m_path_label = null;
	/**
	 * Holds the batch executable path inside m_path_sp; its text is trimmed before it is tested or
	 * saved.
	 */
	private JTextArea m_path_field = new JTextArea();
	private JScrollPane m_path_sp = new JScrollPane(m_path_field);
	private JPanel m_batch_panel = new JPanel();

	//IOM:
	private JPanel m_iom_panel = new JPanel();
	private JButton m_test_button = null;
	private JLabel m_server_label = null;
	private JLabel m_user_label = null;
	private JLabel m_password_label = null;
	/**
	 * Accepts host or host:port; doTest and doOK take the text after a single colon as the port,
	 * otherwise 8591.
	 */
	private JTextField m_server_field = new JTextField(32);
	private JTextField m_user_field = new JTextField(32);
	private JPasswordField m_password_field = new JPasswordField();
	/**
	 * Turns periodic batch jobs on or off and also enables or disables the delay spinner and its
	 * label.
	 */
	private JCheckBox m_auto_cb = new JCheckBox();
	private JLabel m_delay_label = new JLabel();
	/**
	 * Interval in minutes; doOK converts it to milliseconds, and initCurrentSettings converts
	 * stored milliseconds back to minutes.
	 */
	private JSpinner m_delay = new JSpinner();
	
	//Switching containers:
	private CardLayout m_card_layout = new CardLayout();

	// SAS install location
	private static String SASHOME = System.getProperty("sashome", "C:\\Program Files\\SASHOME");

	// US enUS ISO8859-1 encoding version US enUTF-8 Unicode UTF-8 encoding version
	private JCheckBox m_use_utf8_encoding_cb = null;
	/**
	 * Read once when the class loads, from the same key doOK writes; it must contain the literal
	 * token SASHOME, which initialize replaces with the install location.
	 */
	private static String m_utf8_encoding_str_template = ServerCore.getServerProperty("rsm.sas.batch.BatchSASOptions",
			"-config \"SASHOME\\SASFoundation\\9.3\\nls\\u8\\SASV9.CFG\"");
	/**
	 * Resolved options string; the UTF-8 check box starts selected only when the stored options
	 * equal it, ignoring case.
	 */
	private String m_utf8_encoding_str = null;
	private static String separator = System.getProperty("file.separator");
	
	//Card Panel to switch between Iom and batch context:
	private JPanel m_card_panel = new JPanel();
	
	/**
	 * Starts empty so initCurrentSettings still falls back to defaults if fetching the server's
	 * properties fails.
	 */
	private Properties m_server_properties = new Properties();

	private ResourceBundle bundle = null;
	/**
	 * Set only by doValidate: true after a passing test, false after a failing one whatever the
	 * user then answers.
	 */
	private boolean m_valid = false;
	private boolean m_canWriteProps = true;

	/**
	 * Constructor.
	 */
	public SASPanel(RSMServer server, boolean canWriteProps)
	{
		// m_server must be set before initCurrentSettings, because that method calls doTest, which
		// picks remote or local verification by whether m_server is null.
		m_canWriteProps = canWriteProps;
		m_server = server;
		try
		{
			// A RemoteException leaves the empty default Properties in place, so the controls show
			// defaults instead of construction failing.
			m_server_properties = server.getServerProperties();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}

		try
		{
			// initialize reads every label from this bundle, so construction depends on it
			// loading.
			bundle = RSMUtils.getResourceBundle(BasicClientConnection.class);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Order matters: initialize creates the widgets and strings that layoutWidgets places and
		// initCurrentSettings fills.
		initialize();
		layoutWidgets();

		initCurrentSettings();
		
		try{
			// Runs after initCurrentSettings so the loaded values are visible but locked; the test
			// button stays enabled, so settings can still be checked.
			if(m_canWriteProps == false){
				m_mode_cbox.setEnabled(false);
				m_use_utf8_encoding_cb.setEnabled(false);
				m_auto_cb.setEnabled(false);
				m_path_field.setEditable(false);
				m_path_sp.setEnabled(false);
				
				m_server_field.setEditable(false);
				m_user_field.setEditable(false);
				m_password_field.setEditable(false);
				m_delay.setEnabled(false);
			}
		}catch(Exception eatit){}
		
	}
	
	/**
	 * No server is given, so m_server stays null, every batch test runs
	 * RSMUtils.verifySASInstallation in this process, and all controls stay editable.
	 */
	public SASPanel(Properties m_props){
		this.m_server_properties = m_props;
		try{
			bundle = RSMUtils.getResourceBundle(BasicClientConnection.class);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		initialize();
		layoutWidgets();
		initCurrentSettings();
		
	}

	/**
	 * Builds the UTF-8 options string and creates the widgets with their bundle text; it must run
	 * before layoutWidgets.
	 */
	protected void initialize()
	{
		StringBuffer temp = new StringBuffer(m_utf8_encoding_str_template);
		int start = m_utf8_encoding_str_template.indexOf("SASHOME");
		// When SASHOME ends with the separator, end grows by one so the separator after the token
		// is replaced too. Example: with SASHOME C:\SAS\ and separator \, the template text
		// SASHOME\SASFoundation becomes C:\SAS\SASFoundation instead of C:\SAS\\SASFoundation.
		int end = m_utf8_encoding_str_template.indexOf("SASHOME") + new String("SASHOME").length();
		if (SASHOME.endsWith(separator))
		{
			end = end + 1;
		}
		// If the token is absent, indexOf gives -1 and replace throws, so any configured template
		// has to contain SASHOME.
		temp.replace(start, end, SASHOME);
		m_utf8_encoding_str = temp.toString();

		m_top_panel = new JPanel();
		m_middle_panel = new JPanel();
		
		m_mode_cbox = new JComboBox();
		// Adding order fixes the index meaning used elsewhere: 0 is batch, 1 is IOM.
		m_mode_cbox.addItem(bundle.getString("Config.SAS.Batch.txt"));
		m_mode_cbox.addItem(bundle.getString("Config.SAS.IOM.txt"));
		
		m_desc_label = new JLabel(bundle.getString("Config.SAS.Desc.txt"));
		m_mode_label = new JLabel(bundle.getString("Config.SAS.Context.txt"));
		m_mode_cbox.addActionListener(this);


		m_use_utf8_encoding_cb = new JCheckBox(bundle.getString("Config.SAS.UseUTF8Encoding.txt"));
		m_use_utf8_encoding_cb.addActionListener(this);

		//Set titled border              
		javax.swing.border.Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border modeBorder = BorderFactory.createTitledBorder(etched, bundle.getString("Config.SAS.ContextOptions.txt"));
		m_top_panel.setBorder(modeBorder);
		
		//Set titled border              
		etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		modeBorder = BorderFactory.createTitledBorder(etched, bundle.getString("Config.SAS.ExecutionOptions.txt"));
		m_middle_panel.setBorder(modeBorder);

		m_path_label = new JLabel(bundle.getString("Config.SAS.CommandLine.txt"));
		m_server_label = new JLabel(bundle.getString("Config.SAS.Server.txt"));
		m_password_label = new JLabel(bundle.getString("Config.SAS.Password.txt"));
		m_user_label = new JLabel(bundle.getString("Config.SAS.User.txt"));

		m_test_button = new JButton(bundle.getString("Config.SAS.Test.txt"));
		m_test_button.addActionListener(this);
			
		m_delay_label.setText(bundle.getString("Config.SAS.Between.txt"));
		m_auto_cb.setText(bundle.getString("Config.SAS.Periodic.txt"));
		m_auto_cb.addActionListener(this);
		
		// Minutes: starts at 60, allowed range 1 to 9999999, step 5; initCurrentSettings
		// overwrites the starting value.
		SpinnerNumberModel autocheckModel = new SpinnerNumberModel(new Integer(60), new Integer(1), new Integer(9999999), new Integer(5)); 
	    m_delay.setModel(autocheckModel);

	}

	/**
	 * Fills the controls from m_server_properties, first probing candidate install paths to find a
	 * default batch executable.
	 */
	private void initCurrentSettings()
	{
		StringBuffer sasPath = new StringBuffer(SASHOME);

		if (SASHOME.endsWith(separator))
		{
			sasPath.replace(SASHOME.length() - 1, SASHOME.length() - 1, "");
		}
		// In both cases the folder ends up with one separator before SASFoundation, e.g.
		// C:\Program Files\SASHOME becomes C:\Program Files\SASHOME\SASFoundation\.
		if (!SASHOME.endsWith(separator))
		{
			sasPath.append(separator);
		}
		sasPath.append("SASFoundation");
		sasPath.append(separator);
		System.out.println("sasPath: " + sasPath);

		StringBuffer sasPath1 = new StringBuffer(sasPath);
		sasPath1.append("9.2");
		sasPath1.append(separator);
		sasPath1.append("SAS.EXE");

		// Tries the 9.2 folder, then 9.2(32-bit), and leaves the default empty if neither passes.
		// The combo box is still on its first item here, so doTest runs these probes as batch
		// checks.
		if (doTest(false, sasPath1.toString()) == false)
		{
			StringBuffer sasPath2 = new StringBuffer(sasPath);
			sasPath2.append("9.2(32-bit)");
			sasPath2.append(separator);
			sasPath2.append("SAS.EXE");
			if (doTest(false, sasPath2.toString()) == false)
			{
				sasPath = new StringBuffer("");
			}
			else
			{
				sasPath = sasPath2;
			}
		}
		else
		{
			sasPath = sasPath1;
		}

		// lets look in the props, otherwise go to default
		String path = m_server_properties.getProperty("rsm.sas.batch.exepath", sasPath.toString());
		if (doTest(false, path) == false)
		{
			path = sasPath.toString();
		}

		m_path_field.setText(path);

		
		//Mode:
		if(m_server_properties.containsKey("rsm.sas.iom.server")){
			String server = m_server_properties.getProperty("rsm.sas.iom.server");
			String port = m_server_properties.getProperty("rsm.sas.iom.port", "8591");
	
			m_server_field.setText(server + ":" + port);
			
			String user = m_server_properties.getProperty("rsm.sas.iom.user", "");
			m_user_field.setText(user);
			
			String pass = m_server_properties.getProperty("rsm.sas.iom.password", "");
			m_password_field.setText(pass);
		}
		
		// Any value other than iom, including a missing key, selects batch; changing the selection
		// notifies actionPerformed, which shows the matching card.
		String mode = m_server_properties.getProperty("rsm.sas.mode", "batch");
		if(mode.equalsIgnoreCase("iom")){
			m_mode_cbox.setSelectedIndex(1);
		}else{
			m_mode_cbox.setSelectedIndex(0);
		}
	

		String batchsasoptions = m_server_properties.getProperty("rsm.sas.batch.BatchSASOptions", "");
		if (batchsasoptions.equalsIgnoreCase(m_utf8_encoding_str))
		{
			m_use_utf8_encoding_cb.setSelected(true);
		}
		else
		{
			m_use_utf8_encoding_cb.setSelected(false);
		}
		
		boolean batchEnabled = Boolean.parseBoolean(m_server_properties.getProperty("rsm.sas.iom.ExecuteBatchJobs","true"));
		
		// Stored in milliseconds, shown in minutes: the default 3600000 / 60000 gives 60, and
		// integer division drops any remainder, so 90000 ms shows as 1.
		long period = Long.parseLong(m_server_properties.getProperty("rsm.sas.iom.BatchJobInterval","3600000"));
		period /= 60000;
		m_delay.setValue(new Integer((int)period));
		// The spinner and its label follow the check box, as they do after every event in
		// actionPerformed.
		m_auto_cb.setSelected(batchEnabled);
		m_delay.setEnabled(m_auto_cb.isSelected());
		m_delay_label.setEnabled(m_auto_cb.isSelected());
		
	}

	/**
	 * One GridBagConstraints is reused for every add; GridBagLayout copies it when a component is
	 * added, so each block resets the fields it needs without changing earlier components.
	 */
	protected void layoutWidgets()
	{

		GridBagConstraints c = new GridBagConstraints();

		//IOM layout:
		m_iom_panel.setLayout(new GridBagLayout());
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL; 
		c.insets = new Insets(10, 5, 0, 5);
		// add m_server_label
		m_iom_panel.add(m_server_label,c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 0, 5);
		//add server field
		m_iom_panel.add(m_server_field,c);
		
		//******		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 0, 5);
		// add username label
		m_iom_panel.add(m_user_label,c);
		
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 0, 5);
		//add username
		m_iom_panel.add(m_user_field,c);
		
		
		//****
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 0, 5);
		// add password label
		m_iom_panel.add(m_password_label,c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 0, 5);
		// add password field
		m_iom_panel.add(m_password_field,c);
		
		
		//Add controls to the 'middle' panel:
		m_middle_panel.setLayout(new GridBagLayout());
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE; 
		c.insets = new Insets(0, 5, 0, 5);
		//Add the checkbox:
		m_middle_panel.add(m_auto_cb,c);
		
		//******
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		// The wider left inset indents the delay label under the periodic check box.
		c.insets = new Insets(0, 25, 5, 5);
		//add delay label
		m_middle_panel.add(m_delay_label,c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 5, 5, 5);
		//Add delay spinner
		m_middle_panel.add(m_delay,c);

		
		//Batch panel:
		 m_batch_panel.setLayout(new GridBagLayout());

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 0, 5);
		m_batch_panel.add(m_path_label,c);

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5);
		m_batch_panel.add(m_path_sp,c);
		
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5);
		m_batch_panel.add(m_use_utf8_encoding_cb,c);
		m_top_panel.setLayout(new GridBagLayout());

		// Gives the scrolled path area a 450 by 150 preferred size instead of the text area's own
		// small size.
		m_path_sp.setPreferredSize(new Dimension(450, 150));

		m_top_panel.setLayout(new GridBagLayout());

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 10, 0, 5);
		m_top_panel.add(m_mode_label,c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5);
		m_top_panel.add(m_mode_cbox,c);
		
		//card panel:
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5);
		m_top_panel.add(m_card_panel,c);
		
		// The names batch and iom are the keys actionPerformed passes to show; batch, added first,
		// is visible until the mode changes.
		m_card_panel.setLayout(m_card_layout);
		m_card_panel.add(m_batch_panel, "batch");
		m_card_panel.add(m_iom_panel,"iom");

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 5, 5, 5);
		m_top_panel.add(m_test_button, c);


		// layout the overall panel (self component, not sub)
		setLayout(new GridBagLayout());
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		int row = 0;
		int leftOffset = 30;
		int bottomOffset = 10;
		c.insets = new Insets(20, leftOffset, bottomOffset, 20);
		add(m_desc_label, c);

		row++;
		JSeparator m_separator = new JSeparator();
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, leftOffset, bottomOffset, 20);
		add(m_separator, c);

		row++;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, leftOffset, bottomOffset, 20);
		add(new JLabel(bundle.getString("Config.SAS.Instructions.txt")), c);

		row++;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		// Only this last row gets weighty 1 and fill BOTH, so extra height goes to the options
		// panel while the rows above keep the 0.1 set earlier.
		c.weighty = 1;
		c.weightx = 10;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, leftOffset, 10, 20);
		add(m_top_panel, c);
	}

	/**
	 * Tests whatever path is currently typed in the batch field.
	 */
	private boolean doTest(boolean prompt)
	{
		String path = m_path_field.getText();
		return doTest(prompt, path);
	}
	
	/**
	 * Returns true only when the check for the selected mode finishes without throwing; prompt
	 * decides whether success or an Exception is shown in a dialog, while any Error returns false
	 * silently.
	 */
	private boolean doTest(boolean prompt, String path){
		boolean retVal = false;
		try
		{
			int pos = m_mode_cbox.getSelectedIndex();
			if(pos == 0){
				// The server call pairs sig with parms by position: the path first, then the UTF-8
				// options string or an empty string.
				path = path.trim();
				Vector sig = new Vector();
				Vector parms = new Vector();
				String options = "";
				sig.add(String.class);  // for the path to sas.exe
				sig.add(String.class);      // unicode support
				parms.add(path);
				// if user wants unicode support, send in the command argument
				if (m_use_utf8_encoding_cb.isSelected()) {
					parms.add(m_utf8_encoding_str);
					options = m_utf8_encoding_str;
				} else {
					// empty string for no unicode support
					parms.add("");    
				}
				// Without a server the check runs here; with one, the same RSMUtils method is
				// invoked by class and method name through the server.
				if(m_server == null){
					RSMUtils.verifySASInstallation(path,options);					
				} else {
					m_server.invokeRemoteMethod("com.ralnoro.rsm.rmi.RSMUtils", "verifySASInstallation", sig, parms);
				}
			}else{
				Properties serverProperties = new Properties();
				// Example: myhost:9000 gives host myhost and port 9000; myhost alone, or a:b:c,
				// keeps port 8591 and uses the first piece as host.
				String []split = m_server_field.getText().split(":"); 
				String server = split[0];
				String port = "8591";
				if (split.length == 2 && split[1]!=null){
					port = split[1];
				}
				
				serverProperties.put("host", server);
				serverProperties.put("port", port);
				serverProperties.put("protocol","bridge");

				serverProperties.put("userName", m_user_field.getText());
				serverProperties.put("password", new String(m_password_field.getPassword()));
						
				WorkspaceFactory wfactory = new WorkspaceFactory();
				// Success means a workspace could be created with these credentials; it is closed
				// at once because only the connection is being tested.
				IWorkspace workspace = wfactory.createWorkspaceByServer(serverProperties);
				workspace.Close();
			}
			
			if (prompt == true) {
				JOptionPane.showMessageDialog(this, bundle.getString("Config.SAS.SASConnectionWorked.txt"), bundle.getString("Config.SAS.Note.txt"), JOptionPane.INFORMATION_MESSAGE);
			}
			retVal = true;

		}
		catch (Exception e)
		{
			if (prompt == true)
			{
				ClientUtils.postExceptionDialog(this, e);
			}
		}
		catch (java.lang.Error error)
		{
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Handles mode selection, test button and checkbox events.
	 */
	public void actionPerformed(ActionEvent e)
	{	
		// The combo index picks the card; the UTF-8 check box needs no action here because its
		// state is read at test and save time. Whatever the source, the delay controls are then
		// resynced with the periodic check box.
		if(e.getSource() == m_mode_cbox){
			int pos = m_mode_cbox.getSelectedIndex();
			if(pos == 0){
				m_card_layout.show(m_card_panel,"batch");
			}else{
				m_card_layout.show(m_card_panel,"iom");
			}
		} else if (e.getSource() == m_test_button) {
			doTest(true);
		} else if (e.getSource() == m_use_utf8_encoding_cb) {
			
		}
		m_delay.setEnabled(m_auto_cb.isSelected());
		m_delay_label.setEnabled(m_auto_cb.isSelected());
	}

	/**
	 * Reflects the last doValidate call and is false until one runs.
	 */
	public boolean isDataValid()
	{
		return m_valid;
	}

	private void setIsDataValid(boolean valid)
	{
		m_valid = valid;
	}

	/**
	 * Always accepts; the actual check happens in doValidate.
	 */
	public boolean validateData()
	{
		return true;
	}

	/**
	 * Writes only the keys of the selected mode, so keys of the other mode keep whatever values
	 * currentProperties already held; always returns true.
	 */
	public boolean doOK(Properties currentProperties)
	{
		
		int pos = m_mode_cbox.getSelectedIndex();
		if(pos == 0){
			currentProperties.setProperty("rsm.sas.mode", "batch");
			currentProperties.setProperty("rsm.sas.batch.exepath", m_path_field.getText().trim());

			if (m_use_utf8_encoding_cb.isSelected()) {
				currentProperties.setProperty("rsm.sas.batch.BatchSASOptions", m_utf8_encoding_str);
			} else {
				currentProperties.setProperty("rsm.sas.batch.BatchSASOptions", "");
			}
		}else{
			// Same host:port split as doTest, e.g. myhost:9000 gives server myhost and port 9000.
			String []split = m_server_field.getText().split(":"); 
			String server = split[0];
			String port = "8591";
			if (split.length == 2 && split[1]!=null){
				port = split[1];
			}
			currentProperties.setProperty("rsm.sas.mode", "iom");
			currentProperties.setProperty("rsm.sas.iom.server", server.trim());
			currentProperties.setProperty("rsm.sas.iom.user", m_user_field.getText().trim());
			currentProperties.setProperty("rsm.sas.iom.password",new String(m_password_field.getPassword()));
			currentProperties.setProperty("rsm.sas.iom.protocol","bridge");
			currentProperties.setProperty("rsm.sas.iom.port", port);

		}
		
		boolean batchEnabled = m_auto_cb.isSelected();
		currentProperties.setProperty("rsm.sas.iom.ExecuteBatchJobs", Boolean.toString(batchEnabled));
		// When periodic jobs are off the interval key is left untouched. Example: a spinner value
		// of 60 becomes 60*60*1000 = 3600000 ms.
		if(batchEnabled){
			long period = Long.parseLong(m_delay.getValue().toString());
			period = period*60*1000;
			currentProperties.setProperty("rsm.sas.iom.BatchJobInterval", Long.toString(period));
		}
		
		// Runs for both modes after the mode branch, so the user and password keys are written
		// last, the password in the form SecurityUtils.encodePassword returns.
		String user = m_user_field.getText();
		String password = new String(m_password_field.getPassword());
		currentProperties.setProperty("rsm.sas.iom.user", user);
		currentProperties.setProperty("rsm.sas.iom.password",SecurityUtils.encodePassword(password));
		
		return true;
	}

	/**
	 * Returns true when the test passes, or when it fails and the user chooses to continue;
	 * m_valid is false in both failure outcomes, so callers can tell an accepted failure from a
	 * pass.
	 */
	public boolean doValidate()
	{
		boolean retVal = false;

		if (doTest(false))
		{
			setIsDataValid(true);
			retVal = true;
		}
		else
		{
			Object[] options = new Object[2];
			options[0] = new String(bundle.getString("Yes.txt"));
			options[1] = new String(bundle.getString("No.txt"));

			String msg = bundle.getString("ConfigWizard.SASPanel.InvalidSAS.txt");

			// Yes is the default button; closing the dialog returns a value other than YES_OPTION
			// and is treated as no.
			int n = JOptionPane.showOptionDialog(this, msg, ClientUtils.warningString(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			if (n == JOptionPane.YES_OPTION)
			{
				setIsDataValid(false);
				retVal = true;
			}
			else
			{
				setIsDataValid(false);
				retVal = false;
			}
		}

		return retVal;
	}

}
