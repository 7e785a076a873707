/*
 * Builds a Swing tab for editing the JDBC storage connection: the user picks one of the supported
 * providers (SQL Server only when the allowMSSQL property is true, plus DB2, Oracle and
 * PostgreSQL), enters host, port, resource, credentials and schema, and the panel composes a JDBC
 * uri from them. Stored settings under the rsm.storage.format.jdbc_v5 keys are loaded by parsing
 * the stored uri back into the fields, and doOK or doValidate write the same six keys out again.
 * Focus and provider changes rebuild the read-only uri field through setURIString, and the test,
 * browse and save paths all read that field. Test and Browse hand their work to a ProgressDialog
 * by method name, and Browse leaves a connection and result set in fields for the schema picker,
 * which closes the connection afterwards. When an RSMServer is supplied, the version check,
 * validation and connection test go through it; otherwise local JDBC utilities are used.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.jdbc.util.JDBCUtils;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.visuals.common.ProgressDialog;
import com.ralnoro.visuals.common.Utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class DatabaseOptionsPanel extends TabberPanel implements ActionListener, FocusListener, ItemListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Uri prefixes used in both directions: setURIString prepends them when building a uri, and
   * getProviderNameFromUri and parseServerName search for them when reading one back.
   */
  private static String MSSQL_uri          = "jdbc:sqlserver";
  private static String DB2_uri            = "jdbc:db2";
  private static String Oracle_uri         = "jdbc:oracle:thin";
  private static String PostgreSQL_uri     = "jdbc:postgresql";
  
  /**
   * Ports filled in when the port field is empty or the default-port box is ticked.
   * parseServerName also compares a parsed port against these values to decide whether the box
   * starts ticked.
   */
  private static String MSSQL_default_port          = "1433";
  private static String DB2_default_port            = "50000";
  private static String Oracle_default_port         = "1521";
  private static String PostgreSQL_default_port     = "5432";
  
  private ClientDialog  m_parent;
  
  /**
   * Alias for this panel, used as the container for the top-level layout.
   */
  private DatabaseOptionsPanel   mainPanel     = this; 
  private JButton       testBtn           = null;
  private JLabel        topLine           = null;
  /**
   * While false, the uri and type rows are never added to the layout, so those two fields exist
   * and are updated but stay off screen.
   */
  private boolean       DEBUG_ME          = false;
  
  private JLabel       serverLabel       = null;
  private JTextField   server            = null;
  private JTextField   port              = null;
  private JLabel       portLabel         = null;
  private JCheckBox    useDefaultPort    = null;
  private JLabel       driverLabel       = null;
  private JLabel       uriLabel          = null;
  private JLabel       useridLabel       = null;
  private JLabel       passwordLabel     = null;
  
  /**
   * Parallel to m_providers: entry i is the driver for provider name i. getDriverText depends on
   * both vectors staying the same length and in the same order.
   */
  private Vector       driver            = new Vector();
  private Vector       m_providers       = new Vector();
  private JComboBox    provider          = null;
  private JTextField   uri               = null;
  private JTextField   userid            = null;
  private JPasswordField password        = null;
  private JLabel       dbresourceLabel    = null;
  private JTextField   dbresource        = null;
  private JLabel       schemaLabel       = null;
  private JLabel       descLabel         = null;
  private JTextField   schema            = null;
  private JButton      browseBtn         = null;
  private JPanel       fieldPanel        = new JPanel();
  
  private ResourceBundle m_bundle        = ClientUtils.getClientResourceBundle();
  
  private JTextField     m_type_field       = null;
  private JLabel         m_type_field_label = null;
  
  /**
   * Values parsed from the stored uri, or the provider default after a provider change. setFields
   * copies m_port into the port field.
   */
  private String       m_port            = null;
  /**
   * Default port of the currently selected provider. The checkbox handler writes it into the port
   * field when the box is ticked, and it stays empty until a provider is selected.
   */
  private String       m_default_port    = "";
  private String       m_server_name     = null;
  
  private Properties   m_db_props        = new Properties();
  private RSMServer    m_server          = null;
  
  private String       m_schemaTerm      = "";
  /**
   * Handoff between doBrowse, which stores a connection and its catalog or schema list here (or
   * null on failure), and browseForCats, which reads and closes them.
   */
  private Connection   m_connection      = null;
  private ResultSet    m_rs              = null;

  private boolean allowMSSQL = false;
  private String noPort = "";
  
  /**
   * When false, canWrite locks the inputs, and a successful test leaves the Browse button
   * disabled.
   */
  private boolean m_canWriteProps = true;
  
  /**
   * Used when an RSMServer is available, so validation and tests run through the server. canWrite
   * runs after initWindow because it needs the widgets that initWindow creates.
   */
  public DatabaseOptionsPanel(RSMServer server, ClientDialog parent, Properties props, boolean canWriteProps) throws Exception
  {
    m_server = server;
    m_db_props = props;
    m_parent = parent;
    m_canWriteProps = canWriteProps;
    
    initWindow();
    canWrite(m_canWriteProps);
  }
  
  /**
   * Standalone form with no server: validation and tests use local JDBC calls, a new ClientDialog
   * acts as the parent, and canWrite is never called, so every field stays editable.
   */
  public DatabaseOptionsPanel(Properties props) throws Exception
  {
    m_db_props = props;
    m_parent = new ClientDialog();
    initWindow();
  }

  private void initWindow() throws Exception{

      // Must be read before createDriverandProviderLists runs, because that method,
      // getProviderNameFromUri and parseServerName all consult it. A missing property parses as
      // false, which hides SQL Server.
      String temp = m_db_props.getProperty("allowMSSQL");
      this.allowMSSQL = Boolean.parseBoolean(temp);

      testBtn = new JButton(m_bundle.getString("Test.txt"));
      topLine = new JLabel(m_bundle.getString("ConnectionOptions.txt"));
      descLabel = new JLabel(m_bundle.getString("ConnectionInstructions.txt"));
      portLabel = new JLabel(m_bundle.getString("Port.txt"));
      driverLabel = new JLabel(m_bundle.getString("Provider.txt"));
      uriLabel = new JLabel(m_bundle.getString("Uri.txt"));
      useridLabel = new JLabel(m_bundle.getString("Userid.txt"));
      passwordLabel = new JLabel(m_bundle.getString("Password.txt"));
      serverLabel = new JLabel(m_bundle.getString("Server.txt"));
      m_type_field_label = new JLabel(m_bundle.getString("TypeColon.txt"));
      dbresourceLabel = new JLabel(m_bundle.getString("InstanceOnly.txt"));
      schemaLabel = new JLabel(m_bundle.getString("Schema.txt"));
      browseBtn = new JButton(m_bundle.getString("Browse.txt"));

      this.port = new JTextField(10);
      this.port.setSize(new Dimension(port.getHeight(),15));
   
      this.useDefaultPort = new JCheckBox(m_bundle.getString("UseDefaultPort.txt"));
      this.server = new JTextField();
      this.dbresource = new JTextField();
      this.schema = new JTextField();
      m_type_field = new JTextField();
  
      // The combo box is built from m_providers, so the lists must be filled before this point.
      createDriverandProviderLists();
      provider = new JComboBox(m_providers);
      provider.setEditable(false);
      uri = new JTextField();
      userid = new JTextField();
      password = new JPasswordField();
  
      // One listener object serves every widget; actionPerformed, itemStateChanged and the focus
      // methods tell the sources apart by identity.
      this.browseBtn.addActionListener(this);
      this.testBtn.addActionListener(this);
      this.provider.addItemListener(this);
      this.port.addActionListener(this);
      this.useDefaultPort.addItemListener(this);

      this.server.addFocusListener(this);
      this.password.addFocusListener(this);
      this.userid.addFocusListener(this);
      this.port.addFocusListener(this);
      this.dbresource.addFocusListener(this);
      this.schema.addFocusListener(this); 

      JPanel buttonPanel = new JPanel();
      JPanel portPanel = new JPanel();
      JPanel browseBtnPanel = new JPanel();
      
      buttonPanel.setLayout(new GridBagLayout());
      portPanel.setLayout(new GridBagLayout());
      browseBtnPanel.setLayout(new GridBagLayout());
      // A single GridBagConstraints object is reused for every add, so each block below resets all
      // the fields it relies on rather than inheriting values from the previous component.
      GridBagConstraints c = new GridBagConstraints();

      int rightOffset=30;
      // Input cells get weighty 9 against 1 for labels, so extra vertical space goes mostly to the
      // input column.
      int heavy=9;
      int top=5;

      int row=0;

      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.NORTH;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(0,0,0,0);
      c.gridy = row;
      buttonPanel.add(testBtn,c);

      browseBtnPanel.add(browseBtn,c);

      row = 0;

      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.NORTH;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;

      c.insets = new Insets(0,0,5,0);
      portPanel.add(portLabel,c);

      c.gridx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(5,0,0,0);

      portPanel.add(port,c);

      // fieldPanel rows, top to bottom: provider, server, default-port checkbox with the port
      // panel, the uri and type rows when DEBUG_ME is set, user id, password, resource, the Test
      // button, and schema with the Browse button in a third column.
      fieldPanel.setLayout(new GridBagLayout());
      row=0;
      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(top,5,0,0);
      fieldPanel.add(driverLabel,c);


      c.weightx = 1;
      c.gridx = 1;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = heavy;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(top,5,0, rightOffset);
      fieldPanel.add(this.provider,c);

      row++;

      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(top,5,0,0);

      fieldPanel.add(this.serverLabel,c);

      c.weightx = 1;
      c.gridx = 1;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = heavy;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(top,5,0,rightOffset);

      fieldPanel.add(this.server,c);

      row++;

      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = heavy;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(top,0,0,0);

      fieldPanel.add(this.useDefaultPort,c);

      c.weightx = 1;
      c.gridx = 1;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(top,5,0,rightOffset);

      fieldPanel.add(portPanel,c);
      // The row counter only advances inside this block when it is enabled, so later rows shift up
      // by two when the debug rows are omitted.
      if(DEBUG_ME){
        row++;

        c.weightx = 1;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(top,5,0,0);

        fieldPanel.add(this.uriLabel,c);

        c.weightx = 1;
        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = heavy;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(top,5,0, rightOffset);

        fieldPanel.add(this.uri,c);

        row++;

        c.weightx = 1;
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(top,5,0,0);

        fieldPanel.add(this.m_type_field_label,c);

        c.weightx = 1;
        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = heavy;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(top,5,0, rightOffset);

        fieldPanel.add(this.m_type_field,c);
      }
      row++;

      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(top,5,0,0);

      fieldPanel.add(this.useridLabel,c);


      c.weightx = 1;
      c.gridx = 1;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = heavy;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(top,5,0, rightOffset);

      fieldPanel.add(this.userid,c);

      row++;

      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(top,5,0,0);

      fieldPanel.add(this.passwordLabel,c);


      c.weightx = 1;
      c.gridx = 1;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = heavy;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(top,5,0, rightOffset);

      fieldPanel.add(this.password,c);

      row++;

      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(top,5,0,0);

      fieldPanel.add(this.dbresourceLabel,c);


      c.weightx = 1;
      c.gridx = 1;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = heavy;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(top,5,0, rightOffset);

      fieldPanel.add(this.dbresource,c);

      // The Test button sits alone in column 1 under the input fields, leaving column 0 of this
      // row empty.
      row++;
      c.weightx = 1;
      c.gridx = 1;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.VERTICAL;
      c.insets = new Insets(top,5,0, 0);


      fieldPanel.add(buttonPanel,c);

      row++;

      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(top,5,0,0);

      fieldPanel.add(this.schemaLabel,c);


      c.weightx = 1;
      c.gridx = 1;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = heavy;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(top,5,0, rightOffset);

      fieldPanel.add(this.schema,c);
      
      c.weightx = 1;
      c.gridx = 2;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(top,5,0, rightOffset);

      fieldPanel.add(browseBtnPanel,c);

      mainPanel.setLayout(new GridBagLayout());

      row=0;
      int leftOffset = 30;
      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = .1;
      c.fill = GridBagConstraints.HORIZONTAL;
      
      // Parent null is reachable only through the first constructor; the second always creates a
      // ClientDialog. The two branches differ only in the top inset, 10 versus 20.
      if( m_parent == null ){
        c.insets = new Insets( 10,leftOffset,10,20);
        mainPanel.add(topLine,c);  
      }else if( m_parent != null ){
        c.insets = new Insets( 20,leftOffset,10,20);
        mainPanel.add(topLine,c);        
      }


      row++;

      if( m_parent == null ){
        c.insets = new Insets(10,leftOffset,10,20);
      }else if( m_parent != null ){
        c.insets = new Insets(10,leftOffset,10,20);
      }

      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = .1;
      c.fill = GridBagConstraints.BOTH;

      mainPanel.add(new JSeparator(),c);

      row++;

      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = .1;
      c.fill = GridBagConstraints.HORIZONTAL;
      if( m_parent != null ){
        c.insets = new Insets(10,leftOffset,10,20);
      }else if( m_parent == null ){
        c.insets = new Insets(10,leftOffset,10,20);
      }

      mainPanel.add(descLabel,c);

      row++;
      c.weightx = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.BOTH;
      // With a parent, the field panel is indented by leftOffset on the left; without one it gets
      // even 10-pixel side insets instead.
      if( m_parent != null ){
        c.insets = new Insets(5,leftOffset,50,0);
      }else if( m_parent == null ){
        c.insets  = new Insets(10,10,50,10);
      }
      mainPanel.add(fieldPanel,c);

      // The uri is never typed in directly. setURIString derives it from the provider, server,
      // port and resource fields.
      uri.setEnabled(false);

      setFields();
    
  }
  
  /**
   * Loads stored settings into the widgets, and the order matters. The provider is chosen from the
   * stored uri and its handler is fired by hand so its defaults apply even when the selection did
   * not change. The stored uri then replaces the one the handler rebuilt, parseServerName splits
   * it into server, port, checkbox and resource, and the stored database value replaces the schema
   * default. With no stored uri the provider name is empty, the non-editable combo keeps its
   * current item, and the server becomes localhost.
   */
  private void setFields(){
    userid.setText(m_db_props.getProperty("rsm.storage.format." + "jdbc_v5" + ".userid",""));
    password.setText(m_db_props.getProperty("rsm.storage.format." + "jdbc_v5" + ".password",""));
    
    provider.setSelectedItem(getProviderNameFromUri(m_db_props.getProperty("rsm.storage.format." + "jdbc_v5" + ".uri","")));
    ItemEvent ie = new ItemEvent(provider,0,provider,ItemEvent.SELECTED);
    itemStateChanged(ie);
    uri.setText(m_db_props.getProperty("rsm.storage.format." + "jdbc_v5" + ".uri",""));
    server.setText(parseServerName(m_db_props.getProperty("rsm.storage.format." + "jdbc_v5" + ".uri","")));
    port.setText(getPort());
    schema.setText(m_db_props.getProperty("rsm.storage.format." + "jdbc_v5" + ".database",""));

  }
  
  /**
   * Only locks widgets and never re-enables them, so a panel built writable stays writable. The
   * Test button stays usable either way. Any exception while locking is swallowed.
   */
  private void canWrite(boolean canWriteProps){
    try{
      if( !canWriteProps ){
        userid.setEditable(false);
        password.setEditable(false);
        provider.setEnabled(false);
        uri.setEditable(false);
        server.setEditable(false);
        useDefaultPort.setEnabled(false);
        dbresource.setEditable(false);
        port.setEditable(false);
        schema.setEditable(false);
        browseBtn.setEnabled(false);
      }
    }catch(Exception jle){
    }

  }

  /**
   * Returns true only when the user accepts each warning and the settings pass validation. The
   * warnings come when the trimmed user id is not "maxdata" (case-insensitive) and when the driver
   * version differs from the expected one. Each warning defaults to No, and any answer other than
   * Yes, including closing the dialog (-1), returns false. Any exception beeps, shows an error
   * dialog and returns false.
   */
  public boolean doValidate(){
    String maxdata = this.userid.getText().trim(); 
    if( !maxdata.equalsIgnoreCase("maxdata") ) {
      Object[] options = new Object[2];
      options[0] = new String( m_bundle.getString("Yes.txt") );
      options[1] = new String( m_bundle.getString("No.txt"));
      
      String msg = ClientUtils.formatMessage( "MaxDataRecommended.fmt.txt",maxdata );
      
      int n = JOptionPane.showOptionDialog(ClientUtils.getParentDialog( this ),
          msg,
          ClientUtils.warningString(),
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
      if( n != 0 ){
        return false;
      }
    }
    try{
      setURIString();
      Properties sprops = new Properties();
      sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".provider",this.provider.getSelectedItem().toString().trim());
      sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".driver",getDriverText().trim());
      // This is the uri as setURIString has just rebuilt it from the current fields.
      sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".uri",this.uri.getText().trim());
      sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".userid",this.userid.getText().trim());
      sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".password",new String(this.password.getPassword()));
      // Spaces are removed from the schema list, so "MAXDATA, MAXAPP" is stored as
      // "MAXDATA,MAXAPP".
      sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".database",this.schema.getText().trim().replaceAll(" ",""));

      double v = -1.0;
      
      if( m_server != null ){
        v = m_server.getObjectManager().getDriverVersion(sprops);
      }else{
        v = JDBCManagerUtils.getDriverVersion(sprops);
      }
      
      // The expected version is 10.1 when the driver text contains "oracle" and 3.1 otherwise. The
      // comparison is exact, so a reported 3.10 passes but 3.11 triggers the prompt.
      double rv = -1.0;
      if( getDriverText().trim().indexOf("oracle") != -1 ){
        rv = 10.1;
      }else{
        rv = 3.1;
      }
      if( rv != v ){
        Object[] options = new Object[2];
        options[0] = new String( m_bundle.getString("Yes.txt"));
        options[1] = new String( m_bundle.getString("No.txt"));
        
        String msg = ClientUtils.formatMessage("NonRecommendedDriver.fmt.txt", rv + "", v + "");
        
        int n = JOptionPane.showOptionDialog(ClientUtils.getParentDialog( this ),
            msg,
            ClientUtils.warningString(),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
        if( n != 0 ){
          return false;
        }
      }

      // The final verdict comes from the server's object manager when a server exists, or else
      // from a local connection check.
      if( m_server != null ){
        return m_server.getObjectManager().validateSettings(sprops);
      }else{
        return JDBCManagerUtils.verifyConnection(sprops);
      }
    }catch( Exception e1 ){
      Toolkit.getDefaultToolkit().beep();
      Utils.postExceptionDialog( this,e1 );
    } 
    return false;
  } 
  
  /**
   * Writes the same six keys as doValidate into the caller's properties, after rebuilding the uri,
   * but skips every check and always returns true.
   */
  public boolean doOK(Properties sprops){
    setURIString();
    sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".provider",this.provider.getSelectedItem().toString().trim());
    sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".driver",getDriverText().trim());
    sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".uri",this.uri.getText().trim());
    sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".userid",this.userid.getText().trim());
    sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".password",new String(this.password.getPassword()));
    sprops.setProperty("rsm.storage.format." + "jdbc_v5" + ".database",this.schema.getText().trim().replaceAll(" ",""));
    return true;
  } 
  
  /**
   * Events from other sources, such as Enter in the port field, match neither branch and are
   * ignored.
   */
  public void actionPerformed(ActionEvent e){
    Object source = e.getSource();
    
    if (source == this.testBtn){ 
      doTest(); 
    }else if (source == this.browseBtn){
      try{

        ProgressDialog pd = new ProgressDialog(this);
        // The schema term shown here is whatever an earlier browse stored, and it is empty before
        // the first browse.
        pd.setMessage(ClientUtils.formatMessage("CreatingProgressMessage.fmt.txt",m_schemaTerm));
        pd.setTitle(ClientUtils.formatMessage("CreatingProgressTitle.fmt.txt", m_schemaTerm));
        pd.setMessagePreferredSize(new Dimension(250,40));
        pd.setDelayBeforeProgressCancelDialog(200);
        Object plist[] = new Object[1];
        plist[0] = pd;
        // "doBrowse" names the public method of this panel that takes the ProgressDialog as its
        // single argument, so renaming that method requires changing this string as well.
        pd.exec(this,"doBrowse",plist);
        
        // doBrowse stores either an open connection or null. A null or closed connection skips the
        // picker silently, because doBrowse has already reported the error.
        Connection c = getConnection();
        
        if( c == null || c.isClosed() ){
        
        }else{
          browseForCats();
        }
      }catch( Exception ex ){
        Utils.postExceptionDialog( this,ex );
      }
    }
  }

  /**
   * Opens a connection from the current uri field (not rebuilt here) and stores its catalog list,
   * or its schema list when hasCatalogs says false, for browseForCats. Stored values are cleared
   * first so a failure can never leave an earlier connection behind. Every path disposes the
   * progress dialog.
   */
  public void doBrowse(ProgressDialog pdlg){
    setResultSet(null);
    setConnection(null);
    
    try{
      Connection c = getTestConnection(getDriverText().trim(),this.uri.getText().trim(),this.userid.getText().trim(),new String(this.password.getPassword()));
      setSchemaTerm(c);
      
      boolean  has_cats = hasCatalogs(c);

      try{
        ResultSet rs = null;

        if( has_cats ){
          try{
            rs = c.getMetaData().getCatalogs();
          }catch(Exception ex){
            c.close();
            setConnection(null);
            pdlg.dispose();
            ex.printStackTrace();
          }
        }else{
          try{
            rs = c.getMetaData().getSchemas();
          }catch(Exception ex){
            c.close();
            setConnection(null);
            pdlg.dispose();
            ex.printStackTrace();
          }
        }
        
        // If the metadata call failed in an inner catch, rs is still null and the connection is
        // stored after it was closed; actionPerformed's isClosed check then skips the picker.
        setResultSet(rs);
        setConnection(c);
        pdlg.dispose();
      }catch(Exception ee){
        setResultSet(null);
        setConnection(null);
        pdlg.dispose();
        Utils.postExceptionDialog( this,ee );
      }
    }catch(Exception e1){

      setResultSet(null);
      setConnection(null);
      pdlg.dispose();
      Utils.postExceptionDialog( this,e1 );
    }
  }
  
  /**
   * Needs the connection and result set left by doBrowse. The picker replaces the schema text only
   * when it is confirmed, and the connection is closed whether or not the picker was confirmed.
   */
  public void browseForCats(){
    Connection c = getConnection();
    ResultSet rs = getResultSet();
    
    SchemaSelectionDialog selectDlg = new SchemaSelectionDialog(m_parent,this,rs, m_schemaTerm, c);
    boolean getIt = selectDlg.post();

    if( getIt ){
      String selectedSchemas = selectDlg.getSelectedSchemas();
      schema.setText(selectedSchemas);
    }
    
    try {
      c.close();
    } catch (Exception ex) {
      System.out.println(ex.getLocalizedMessage());
    }
  }

  /**
   * Reads the uri as doTest just rebuilt it. On the server path, success means testProvider
   * returned without throwing. On the local path, a null connection is turned into an SQLException
   * so both failures reach the same error dialog. Success enables Browse only when properties are
   * writable.
   */
  public void testProvider(ProgressDialog pdlg){
    String driver = getDriverText().trim();
    String uriStr = this.uri.getText().trim();
    String useridStr = this.userid.getText().trim();
    String password = new String(this.password.getPassword());
    Connection c = null;

    try{
      if( m_server != null ){
        m_server.testProvider(driver,uriStr,useridStr,password);
        pdlg.dispose();
        JOptionPane.showMessageDialog(this,m_bundle.getString("GoodConnection.txt"),m_bundle.getString("ConnectionSuccessful.txt"),JOptionPane.INFORMATION_MESSAGE);
        this.browseBtn.setEnabled(m_canWriteProps);
      }else{
        c = JDBCUtils.getDataConnection(driver,uriStr,useridStr,password,null);
  
        if( c != null ){
            c.close();
            pdlg.dispose();
            JOptionPane.showMessageDialog(this,m_bundle.getString("GoodConnection.txt"),m_bundle.getString("ConnectionSuccessful.txt"),JOptionPane.INFORMATION_MESSAGE);
            this.browseBtn.setEnabled(m_canWriteProps);
        }else{
            throw new SQLException("No connection was returned for " + uriStr);
        }
      }
    }catch(Exception e){
      pdlg.dispose();
      Utils.postExceptionDialog( this,e );
    }
  }
  
  /**
   * The statement behind the returned result set stays open, so the caller must close it. The
   * table name is appended to the query as given.
   */
  public static ResultSet getDataRS(Connection c, String table) throws Exception {

    Statement s = c.createStatement();
    ResultSet rs = s.executeQuery("select * from " + table);

    return rs;
  }
  
  /**
   * Without a selected provider, reports an error and returns before any connection is tried.
   * Otherwise it rebuilds the uri so the test sees the current fields, then runs testProvider
   * under a progress dialog whose cancel prompt appears after a 200 delay.
   */
  public void doTest() {

    if( provider.getSelectedIndex() < 0 ){
      com.ralnoro.visuals.common.Utils.postExceptionDialog(this,new Exception(m_bundle.getString("NoProviderSpecified.fmt.txt")));
      return;
    }
       
    setURIString();
    
    try{
      
      ProgressDialog pd = new ProgressDialog(this);
      pd.setMessage(m_bundle.getString("TestingProgressMessage.txt"));
      pd.setTitle(m_bundle.getString("TestingProgressTitle.txt"));
      pd.setMessagePreferredSize(new Dimension(250,40));
      pd.setDelayBeforeProgressCancelDialog(200);
      Object plist[] = new Object[1];
      plist[0] = pd;
      pd.exec(this,"testProvider",plist);

    }catch(Exception e){
      Utils.postExceptionDialog( this,e );
    }

  }
      
  /**
   * Both sizes come from the Test button. For a button 25 high, sh = 125 is raised to the 150
   * floor, and the height is 25*5 + 150 + 105 = 380 with a fixed width of 500.
   */
  public Dimension getCalculatedSize(){

      Dimension tfd = testBtn.getPreferredSize();
      Dimension bd = testBtn.getPreferredSize();
      int sh = bd.height*5 ;

      if( sh < 150 ){
        sh = 150;
      }

      return new Dimension( 500,((tfd.height*5)+sh+105 ));
  }
 
  /**
   * Reverse of setURIString for one stored uri: it returns the host and, as side effects, sets
   * m_port, the checkbox and the resource field. A uri matching no prefix, or any parse exception,
   * gives "localhost". The checkbox changes made here fire itemStateChanged, which locks or
   * unlocks the port field.
   */
  private String parseServerName(String currentUri){
    try{
      String colonslashslash = new String("://");
      String slash = new String("/");
      String winders_slash = new String("\\");
      String colon = new String(":");
      String colonat = new String(":@");
      String str1,str2, str3 = "";
      
      if(currentUri.indexOf("jdbc:db2") != -1){
        
        str1 = currentUri.substring(currentUri.indexOf(colonslashslash) + colonslashslash.length(),currentUri.length()-1);
        str2 = str1.substring(0,str1.indexOf(colon));
        
        setServerName(str2);
        
        String str4 = str1.substring(str1.indexOf(colon) + 1,str1.indexOf(slash));
        setPort(str4);
        
        if(str4.equalsIgnoreCase(DB2_default_port)){
          useDefaultPort.setSelected(true);
        }else{
          useDefaultPort.setSelected(false);
        }
        
        str3 = currentUri.substring(currentUri.lastIndexOf(slash)+slash.length()); 
        
        setResource(str3);
        
        return str2;
        
      }
      // "jdbc:oracle:thin:@db1:1521:ORCL" yields host "db1" and, between the first and last colons
      // of the text after ":@", port "1521". The resource is "ORCL", taken after the last colon of
      // the whole uri. This branch does not call setServerName.
      if(currentUri.indexOf("jdbc:oracle:thin") != -1){
        
        str1 = currentUri.substring(currentUri.indexOf(colonat) + colonat.length(),currentUri.length()-1);
  
        str2 = str1.substring(0,str1.indexOf(colon));

        String str4 = str1.substring(str1.indexOf(colon) + 1,str1.lastIndexOf(colon));
        setPort(str4);
        
        if(str4.equalsIgnoreCase(Oracle_default_port)){
          useDefaultPort.setSelected(true);
        }else{
          useDefaultPort.setSelected(false);
        }
        
        str3 = currentUri.substring(currentUri.lastIndexOf(colon)+colon.length());
        
        setResource(str3);
        return str2; 
        
      }
      if(currentUri.indexOf(PostgreSQL_uri) != -1){
        
        // jdbc:postgresql://host:port/database, the database keeping any ?options
        str1 = currentUri.substring(currentUri.indexOf(colonslashslash) + colonslashslash.length());
        str2 = str1.substring(0,str1.indexOf(colon));
        setServerName(str2);
        
        String str4 = str1.substring(str1.indexOf(colon) + 1,str1.indexOf(slash));
        setPort(str4);
        
        if(str4.equalsIgnoreCase(PostgreSQL_default_port)){
          useDefaultPort.setSelected(true);
        }else{
          useDefaultPort.setSelected(false);
        }
        
        str3 = str1.substring(str1.indexOf(slash)+slash.length());
        
        setResource(str3);
        
        return str2;
        
      }
      if(currentUri.indexOf("jdbc:sqlserver") != -1 && this.allowMSSQL){

        str1 = currentUri.substring(currentUri.indexOf(colonslashslash) + colonslashslash.length());
        
        int slash_index = str1.indexOf(winders_slash);

        if(slash_index > -1){
          
          str2 = str1.substring(0,slash_index);
          str3 = str1.substring((slash_index+1));
          setResource(str3);
          useDefaultPort.setSelected(false);
          setPort("");
            
        }else{
          str2 = str1.substring(0,str1.indexOf(colon));
          
          String str4 = str1.substring(str1.indexOf(colon) + 1);
          setPort(str4);
          if(str4.equalsIgnoreCase(MSSQL_default_port)){
            useDefaultPort.setSelected(true);
          }else{
            useDefaultPort.setSelected(false);
          }
        }

        return str2; 
      }
          
      return "localhost";

    }
    catch(Exception e)
    {
      e.printStackTrace();
      return "localhost";
    }

  }
  
  private void setResource( String str ){
    dbresource.setText(str);
  }

  /**
   * Maps the selected provider name to the driver at the same index of the parallel vector, and
   * returns an empty string when the name is not in the list.
   */
  private String getDriverText() {
      String providerName = ((String)provider.getSelectedItem()).trim();

      for( int i = 0 ; i < m_providers.size(); i++ ){
          if( providerName.equals( (String)m_providers.get(i)) ){
              return (String)driver.get(i);
          }
      }

      return "";
  }

  private void setURIString(String value){
    uri.setText(value);
  }
  
  private void setURIString(){
    String providerName = ((String)provider.getSelectedItem()).trim();
    
    if(providerName != null){
      String server_text = server.getText().trim();
      String database_text = dbresource.getText().trim();
      String port_text = port.getText().trim();

      if( server_text == null || server_text.length() <= 0  ){
        server_text = "localhost";
      }

      // A non-empty instance name produces host\instance with no port at all; only without an
      // instance is the port (default 1433) appended.
      if(providerName.equalsIgnoreCase(JDBCUtils.MSSQL) && this.allowMSSQL){

          if( port_text == null || port_text.length() <= 0  ){
            port_text = MSSQL_default_port;
          }
          if( database_text.length() > 0 ){
            uri.setText(MSSQL_uri + "://" + server_text + "\\" + database_text);
          }else{
            uri.setText(MSSQL_uri + "://" + server_text + ":" + port_text );
          }
        
      }else if(providerName.equalsIgnoreCase(JDBCUtils.DB2)){

        if( port_text == null || port_text.length() <= 0  ){
          port_text = DB2_default_port;
        }
        uri.setText(DB2_uri + "://" + server_text + ":" + port_text + "/" + database_text );

      }else if(providerName.equalsIgnoreCase(JDBCUtils.Oracle)){

        if( port_text == null || port_text.length() <= 0  ){
          port_text = Oracle_default_port;
        }
        uri.setText(Oracle_uri + ":@" + server_text + ":" + port_text + ":" + database_text);

      }else if(providerName.equalsIgnoreCase(JDBCUtils.PostgreSQL)){

        if( port_text == null || port_text.length() <= 0  ){
          port_text = PostgreSQL_default_port;
        }
        uri.setText(PostgreSQL_uri + "://" + server_text + ":" + port_text + "/" + database_text );

      }else{
        port_text = noPort;
        uri.setText("");
      }
    }
  }
  
  /**
   * Selecting the whole text on focus lets the user overwrite a value by simply typing.
   */
  public void focusGained(FocusEvent evt){
    
    Object source = evt.getSource();
    
    if (source == this.server){ 
      server.selectAll();
    }
    else if (source == this.password){ 
      password.selectAll();
    }
    else if (source == this.userid){ 
      userid.selectAll();
    }
    else if (source == this.port){ 
      port.selectAll();
    }
    else if (source == this.dbresource){ 
      dbresource.selectAll();
    }
  }
  
  /**
   * Only server, resource and port feed the uri, so only leaving those fields rebuilds it. The
   * user id, password and schema are written as separate properties.
   */
  public void focusLost(FocusEvent evt){
    
    Object source = evt.getSource();
        
    if (source == this.server){ 
      setURIString();
    }
    else if (source == this.dbresource){ 
      setURIString();
    }
    else if (source == this.port){ 
      setURIString();
    }
  }
  
  /**
   * Fills the two parallel lists, keeping only SQL Server (when allowMSSQL is set), DB2,
   * Oracle and PostgreSQL. Entry i of the supported names is paired with entry i of the installed drivers, so
   * both lists must be in the same order.
   */
  private void createDriverandProviderLists(){
    
      Vector temp = JDBCUtils.getSupportedProviderNames();
      Vector tempDriver = JDBCUtils.getSupportedInstalledDrivers();

      int i = 0;

      for( i=0;i < temp.size();i++ ){

          // Drivers are taken by index from the installed-driver list, so a provider skipped here
          // (for example SQL Server while allowMSSQL is false) drops its driver as well, keeping
          // the pairs aligned.
          if( ((String)temp.get(i)).equalsIgnoreCase(JDBCUtils.MSSQL) && this.allowMSSQL ){
              m_providers.add(JDBCUtils.MSSQL);
              driver.add(tempDriver.get(i));
          }else if( ((String)temp.get(i)).equalsIgnoreCase(JDBCUtils.DB2) ){            
              m_providers.add(JDBCUtils.DB2);
              driver.add(tempDriver.get(i));
          }else if( ((String)temp.get(i)).equalsIgnoreCase(JDBCUtils.Oracle) ){
              m_providers.add(JDBCUtils.Oracle);
              driver.add(tempDriver.get(i));
          }else if( ((String)temp.get(i)).equalsIgnoreCase(JDBCUtils.PostgreSQL) ){
              m_providers.add(JDBCUtils.PostgreSQL);
              driver.add(tempDriver.get(i));
          }
      }
  }
  
  /**
   * Matches the uri by substring and returns the provider constant, or an empty string when
   * nothing matches. SQL Server is recognised only while allowMSSQL is true.
   */
  private String getProviderNameFromUri(String uri){
    if(uri.indexOf(MSSQL_uri) != -1  && this.allowMSSQL ){
      return JDBCUtils.MSSQL;
    }else if(uri.indexOf(Oracle_uri) != -1 ){
      return JDBCUtils.Oracle;
    }else if(uri.indexOf(DB2_uri) != -1 ){
      return JDBCUtils.DB2;
    }else if(uri.indexOf(PostgreSQL_uri) != -1 ){
      return JDBCUtils.PostgreSQL;
    }
    return "";
  }
  
  public Connection getTestConnection() throws Exception
  {
    return getTestConnection(getDriverText().trim(), this.uri.getText().trim(),this.userid.getText().trim(),new String(this.password.getPassword()));
  }

  /**
   * A null connection is returned as null rather than thrown. Any failure is rethrown as a plain
   * Exception that carries only the original message.
   */
  public Connection getTestConnection(String driver, String uri,String userid,String password) throws Exception
  {
    Connection c = null;
    try{
      c = JDBCUtils.getDataConnection(driver, uri, userid, password, null);
      if(c == null) {
        return null;
      }
    }
    catch(Exception e)
    {
      throw new Exception(e.getMessage());
    }
    return c;
  }

  /**
   * Returns true only when getCatalogs yields at least one row. An empty or null result, or an
   * exception, means schemas are used. The result sets read here are not returned, so callers
   * query again. PostgreSQL lists every database on the server as a catalog, but a connection
   * reaches only the schemas of the database in its uri, so schemas are used there.
   */
  private boolean hasCatalogs( Connection c){
    if( getProviderNameFromUri(this.uri.getText()).equals(JDBCUtils.PostgreSQL) ){
      return false;
    }
    ResultSet rs = null;
    boolean    has_cats = false;
    
    
    try{
      rs = c.getMetaData().getCatalogs();  
      
      DatabaseMetaData dbmd = c.getMetaData();
      ResultSet cats = dbmd.getCatalogs();

      if( cats != null ){
        if( cats.next() ){
          has_cats = true;
          cats.close();
          cats = dbmd.getCatalogs();

        }else{
          rs = c.getMetaData().getSchemas();
          has_cats = false;
        }
      }else{
        rs = c.getMetaData().getSchemas();
        has_cats = false;
      }
    }catch(Exception e){
      try {
        rs = c.getMetaData().getSchemas();
      } catch (SQLException e1) {
        e1.printStackTrace();
      }
    }
    
    // read through the result set to the end
    try{
      while(rs.next()){
        rs.getString(1);
      }
    }catch(SQLException e){
      e.printStackTrace();
    }

    return has_cats;
  }
  
  private void setServerName(String name){
    m_server_name = name;
  }
  
  public String getServerName(){
    return m_server_name;
  }
  
  private void setPort(String port){
    m_port = port;
  }
  
  public String getPort(){
    return m_port;
  }

  /**
   * Checkbox: ticking restores the provider's default port and locks the field; unticking unlocks
   * it but keeps the text. Provider: only SELECTED events are handled, and the handler applies
   * that provider's default port, relabels the resource and schema fields, sets the default schema
   * text and rebuilds the uri.
   */
  public void itemStateChanged(ItemEvent evt){
    
    Object source = evt.getItemSelectable();

    
    if (source == this.useDefaultPort){
      if( evt.getStateChange() == ItemEvent.DESELECTED ){
        port.setEnabled(true);
        portLabel.setEnabled(true);
      }else if( evt.getStateChange() == ItemEvent.SELECTED ){
        port.setText(m_default_port);
        port.setEnabled(false);
        portLabel.setEnabled(false);
      }
    }
     else if (source == this.provider){
       
       if( evt.getStateChange() != ItemEvent.SELECTED ) return;

       // Detached so that the setSelected(true) calls below do not re-enter this method through
       // the checkbox branch; each branch sets the port text directly instead.
       useDefaultPort.removeItemListener(this);
       if(this.provider.getSelectedIndex() >= 0){
         if(((String)this.provider.getSelectedItem()).equalsIgnoreCase(JDBCUtils.MSSQL) && this.allowMSSQL){
           m_default_port = MSSQL_default_port;
           this.setPort(MSSQL_default_port);
           port.setText(getPort());
           port.setEnabled(false);
           portLabel.setEnabled(false);
           useDefaultPort.setSelected(true);
           dbresource.setEnabled(true);
           schema.setEnabled(true);
           dbresourceLabel.setEnabled(true);
           dbresourceLabel.setText(m_bundle.getString("InstanceOnly.txt"));
           schemaLabel.setEnabled(true);
           schemaLabel.setText(m_bundle.getString("DatabaseOnly.txt"));
           // For SQL Server, schema text containing a comma is replaced with "Space"; schema text
           // without a comma is kept.
           if(this.schema.getText().indexOf(",") != -1){
             this.schema.setText("Space");
           }

         }else if(((String)this.provider.getSelectedItem()).equalsIgnoreCase(JDBCUtils.DB2)){
           m_default_port = DB2_default_port;
           this.setPort(DB2_default_port);
           port.setText(getPort());
           port.setEnabled(false);
           portLabel.setEnabled(false);
           useDefaultPort.setSelected(true);
           dbresource.setEnabled(true);
           dbresourceLabel.setText(m_bundle.getString("DatabaseOnly.txt"));
           schema.setEnabled(true);
           dbresourceLabel.setEnabled(true);
           schemaLabel.setEnabled(true);
           schemaLabel.setText(m_bundle.getString("SchemasOnly.txt"));
           schema.setText("MAXDATA,MAXAPP");           
         }else if(((String)this.provider.getSelectedItem()).equalsIgnoreCase(JDBCUtils.Oracle)){
           m_default_port = Oracle_default_port;
           this.setPort(Oracle_default_port);
           port.setText(getPort());
           port.setEnabled(false);
           portLabel.setEnabled(false);
           useDefaultPort.setSelected(true);
           dbresource.setEnabled(true);
           dbresourceLabel.setText(m_bundle.getString("ResourceOnly.txt"));
           schema.setEnabled(true);
           dbresourceLabel.setEnabled(true);
           schemaLabel.setEnabled(true);
           schemaLabel.setText(m_bundle.getString("SchemasOnly.txt"));
           schema.setText("MAXDATA,MAXAPP");
         }else if(((String)this.provider.getSelectedItem()).equalsIgnoreCase(JDBCUtils.PostgreSQL)){
           m_default_port = PostgreSQL_default_port;
           this.setPort(PostgreSQL_default_port);
           port.setText(getPort());
           port.setEnabled(false);
           portLabel.setEnabled(false);
           useDefaultPort.setSelected(true);
           dbresource.setEnabled(true);
           dbresourceLabel.setText(m_bundle.getString("DatabaseOnly.txt"));
           schema.setEnabled(true);
           dbresourceLabel.setEnabled(true);
           schemaLabel.setEnabled(true);
           schemaLabel.setText(m_bundle.getString("DatabaseOnly.txt"));
           schema.setText("rsm");
         }
         this.setURIString();
       }
        // Re-attached after the index check, so the listener is restored even when nothing is
        // selected. Because DESELECTED events return before the listener is removed, every removal
        // is matched by this add.
        useDefaultPort.addItemListener(this);
    }

  }
  
  private void setConnection(Connection c){
    m_connection = c;
  }
  
  private Connection getConnection(){
    return m_connection;
  }
  
  private void setResultSet(ResultSet rs){
    m_rs = rs;
  }
  
  private ResultSet getResultSet(){
    return m_rs;
  }
  
  /**
   * Uses hasCatalogs to choose between the driver's catalog term and its schema term, so a driver
   * reporting "schema" stores "SCHEMA". The term titles the browse progress dialog and fills the
   * type field, which is on screen only with DEBUG_ME. A null connection is replaced by a new one
   * built from the current fields.
   */
  private void setSchemaTerm(Connection c){
    
    if( c == null){
      try {
        c = getTestConnection() ;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    boolean hasCats = hasCatalogs(c);
    
    try {
      if( hasCats ){
        m_schemaTerm = (c.getMetaData().getCatalogTerm()).toUpperCase().trim();
        m_type_field.setText( m_schemaTerm );
        try{
          c.getMetaData().getCatalogs();
        }catch(Exception ex){
          ex.printStackTrace();
        }
      }else{
        m_schemaTerm = (c.getMetaData().getSchemaTerm()).toUpperCase().trim();
        
        m_type_field.setText( m_schemaTerm );
        
        try{
          c.getMetaData().getSchemas();
        }catch(Exception ex){
          ex.printStackTrace();
        }
      }
    } catch (Exception e) {
      // Metadata failures are reported in a dialog, and m_schemaTerm keeps its previous value.
      Utils.postExceptionDialog( this,e );
    }
  }
  
}
