package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.RSMMonitor;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.common.ClientDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 
 * <p>RSMObjectProperties.java: Display an object's properties in a dialog.</p>
 * View the properties of an object in a tabbed dialog.  The tabs shown will
 * be different for each type of object.
 * @see PropertiesTabber            (Tab management)
 * @see GeneralTab                  (Generic general info tab)
 */

public class RSMObjectProperties extends ClientDialog implements Serializable, ActionListener {
    
  private static final long serialVersionUID = 1L;
  
  /** Tab pane manager */
  private PropertiesTabber          tabber = null;
    
  /** Connect to server */
  private RSMServer                 rsmServer = null;
        
  /** The object */
  private RSMObject                 rsmObject = null;
    
  /** The OK button */
  private JButton                   okBtn = null;
    
  /** The cancel button */
  private JButton                   cancelBtn = null;
    
  /** Help button */
  private JButton                   helpBtn = null;
    
  /** Message bundle */
  ResourceBundle bundle = ClientUtils.getClientResourceBundle();

  /** Parent frame */
  private JFrame m_parent = null;

  /**
   * Create the property dialog.
   * @param rsmObject RSMObject to view properties of
   */
  public RSMObjectProperties(JFrame parent, RSMServer server, RSMObject rsmObject) {
    super(parent);

    long stime = System.currentTimeMillis();
        
    m_parent = parent;
    this.rsmObject = rsmObject;
    this.rsmServer = server;

    try {
      // Re-read the object from the server by moniker so the dialog shows its current state. If
      // the lookup throws, the object passed in is kept.
      this.rsmObject = rsmServer.getObjectManager().getObject(rsmObject.getMoniker());       
    }
    catch(Exception e) {
      // ignore
    }
    
    // Runs after the re-read, so the tabs and the title are built from the refreshed object.
    initWindow();

    long etime = System.currentTimeMillis();
    if(RSMMonitor.m_debug) {
      System.out.println("NOTE: Properties sheet initialization took " + (etime - stime) + " milliseconds");
    }
  }
    
  /**
   * Initialize the window.
   */
  private void initWindow() {
    JPanel buttonPanel = new JPanel();

    okBtn = new JButton(ClientUtils.okString());
    cancelBtn = new JButton(ClientUtils.cancelString());
    helpBtn = new JButton(ClientUtils.helpString());

    Dimension ok_dim = okBtn.getPreferredSize();
    Dimension cancel_dim = cancelBtn.getPreferredSize();
    Dimension help_dim = helpBtn.getPreferredSize();

    // Every button gets the widest preferred size so they line up evenly. With widths 60, 75 and
    // 55, all three get the 75-wide size, including that button's height.
    Dimension max_dim = cancel_dim;
    if( ok_dim.getWidth() > max_dim.getWidth() ) {
      max_dim = ok_dim;
    }
    if( help_dim.getWidth() > max_dim.getWidth() ) {
      max_dim = help_dim;
    }

    cancelBtn.setPreferredSize(max_dim);
    helpBtn.setPreferredSize(max_dim);
    okBtn.setPreferredSize(max_dim);

    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(okBtn);
    buttonPanel.add(cancelBtn);
    buttonPanel.add(helpBtn);

    okBtn.addActionListener(this);
    cancelBtn.addActionListener(this);
    helpBtn.addActionListener(this);

    tabber = new PropertiesTabber(m_parent, rsmServer, rsmObject);
        
    Container contentPane = getContentPane();
    contentPane.add(tabber, BorderLayout.CENTER);
    contentPane.add(buttonPanel,BorderLayout.SOUTH);

    setWindowTitle();
    setSize(560, 430);
    setLocationRelativeTo(m_parent);
    // Walks only the components that exist now, so it must follow the adding of the tabber and
    // button panel. Components added later get no Escape handling.
    addKeyListeners(this, new cKeyHandler());
    // Enter triggers OK.
    getRootPane().setDefaultButton (okBtn);

    // Disable OK for these object types
    switch(rsmObject.getObjectType()) {
      // For these object types the dialog is view-only. Cancel, Escape and window close still
      // dismiss it.
      case RSMConstants.DISTRICT:
      case RSMConstants.CLUSTER_SET:
      case RSMConstants.CLUSTER:
      case RSMConstants.CLUSTER_CRITERION:
      case RSMConstants.CLUSTER_GROUP:
      case RSMConstants.ASSORTMENT:
      case RSMConstants.SUBASSORT_MEMBER:
      case RSMConstants.PLAN_GROUP:
      case RSMConstants.PLAN_MASTER:
      case RSMConstants.PLAN_VERSION:
        okBtn.setEnabled(false);
    }

    // Closing from the title bar makes the same exit check as the buttons.
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          ClientUtils.exitCheck();
        }
      });
  }
    
  /**
   * Set title text for window.
   */
  private void setWindowTitle() {
    try {
      String name = rsmObject.toString();
      setTitle(ClientUtils.formatMessage("PropertiesFor.fmt.txt", name));
    }
    catch( Exception e1 ) {  }
  }
  
  /**
   * Handle the OK, cancel and Help buttons.
   * @param e Action Event argument
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
        
    // Only a successful doOK closes the dialog. Otherwise it stays open so the entry can be
    // corrected.
    if( source == okBtn ) {
      boolean dismiss = doOK();
      if( dismiss ) {
        this.setVisible(false);
        ClientUtils.exitCheck();
      }
    }
    else if( source == cancelBtn ) {
      // Cancel closes without calling the tabber's doOK, so edits are not applied.
      this.setVisible(false);
      this.dispose();
      ClientUtils.exitCheck();
    }
    else if( source == helpBtn ) {
      onHelp();
    }
  }
    
  /**
   * KeyAdapter for dialog.
   */
  protected class cKeyHandler extends KeyAdapter
  {
      /**
       * Keypress listener.
       * @param e the key that was pressed.
       */
      public void keyPressed(KeyEvent e)
      {
          int eKeyCode = e.getKeyCode();
              
          switch (eKeyCode) {
  
            // Escape acts like Cancel.
            case KeyEvent.VK_ESCAPE:
              RSMObjectProperties.this.setVisible(false);
              RSMObjectProperties.this.dispose();
              ClientUtils.exitCheck();
              break;
          }
      }
  }

 /**
  * Key events go to the focused component, not the dialog. The handler is therefore added to every
  * descendant, recursing into nested containers.
  */
 protected void addKeyListeners(Container container,cKeyHandler keyHandler){
    Component[] aComps = container.getComponents();
    int nComps = aComps.length;
    for(int iComp = 0; iComp < nComps; iComp++){
      aComps[iComp].addKeyListener(keyHandler);
      if (aComps[iComp] instanceof Container)
        addKeyListeners((Container) aComps[iComp],keyHandler);
    }
  }
     
  /**
   * Do OK operation.  Perform any data validation and update object.  If
   * the update is valid then we close the form.  Otherwise leave it open.
   * @return true if ok to close dialog, false otherwise
   */
  private boolean doOK() {
    // The tabber decides whether the entered data is valid.
    boolean dismiss = tabber.doOK();

    if( dismiss ) {
      setVisible(false);
      dispose();
    }

    return( dismiss );
  }
    
  /**
   * Set form open.
   * @param b boolean to indicate if dialog to be shown.
   */
  public void setVisible(boolean b){

    if( b ) {
      super.setVisible(true);
    }
    else {
      super.setVisible(false);
    }
  }
    
  /**
   * Show help for dialog.
   */
  private void onHelp() {
    String context;
    try {

      // The help context is chosen from the selected tab's class name. Only GeneralTab maps to a
      // context; any other tab passes an empty context.
      String tabClass = new String(tabber.getSelectedComponent().getClass().getName());
      context = new String("");

      if (tabClass.endsWith("GeneralTab"))
        context = "bes_bpropgeneraltab";
      ClientUtils.showHelp( context, this);
    }
    catch (Exception error) {
      // Any failure, including having no selected tab, is reported in an exception dialog.
      ClientUtils.postExceptionDialog(this, error);
    }
  }

  /**
   * Get the properties dialog for the specified object 
   * @param moniker desired object to see if it is active
   * @return RSMObjectProperties dialog if active, null otherwise
   */
  public static RSMObjectProperties getPropertiesDialog(String moniker) {

    // Returns the first visible properties dialog whose moniker matches, ignoring case. Hidden
    // dialogs are skipped. Returns null when none matches or the scan throws.
    Vector list = ClientUtils.getAllDialogs();

    try {

      for (int i=0; i < list.size(); i++) {
        Object o = list.get(i);

        if (o instanceof RSMObjectProperties) {
          RSMObjectProperties rp = (RSMObjectProperties) o;

          if (rp.getMoniker().equalsIgnoreCase(moniker) && rp.isVisible()) {
            return rp;
          }
        }
      }

      return null;
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Get the moniker for this object.
   * @return String moniker as String
   */
  public String getMoniker() {
    return rsmObject.getMoniker();
  }
  
  /**
   * Get the RSMObject for this object.
   * @return RSMObject object
   */
  public RSMObject getRSMObject() {
    return rsmObject;
  }

  /**
   * Get the RSMServer for this object.
   * @return RSMServer connection
   */
  public RSMServer getServer() {
    return rsmServer; 
  }

  /**
   * Flush tabs when object deleted from server.
   * @param rsmServer RSMServer that generated this change
   * @param rsmObject RSMObject that was deleted
   */
  public void onDeleteObject(RSMServer rsmServer, RSMObject rsmObject) {

    try {
      // Exceptions are caught and printed so a failing tab does not stop the caller's notification
      // loop.
      if( tabber != null ) {
        tabber.onDeleteObject(rsmServer, rsmObject);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Update tabs when object updated on server.
   * @param rsmServer RSMServer that generated this change
   * @param rsmObject RSMObject that was updated
   */
  public void onUpdateObject(RSMServer rsmServer, RSMObject rsmObject) {

    try {
      if( tabber != null ) {
        tabber.onUpdateObject(rsmServer, rsmObject);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Add new objects to tabs when object added to server.
   * @param rsmServer RSMServer that generated this change
   * @param rsmObject RSMObject that was added
   */
  public void onNewObject(RSMServer rsmServer, RSMObject rsmObject) {

    try {
      if( tabber != null ) {
        tabber.onNewObject(rsmServer, rsmObject);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }


}
