/*
 * Modal dialog that previews a header/footer set: its header, footer and optional logo sit in a
 * top pane above a target-selection tab with Preview and OK buttons. The constructor builds the
 * top panel, then the target panel (which builds the buttons). It then runs one preview and
 * centres itself over the parent. Each preview asks the target tab for a target. With one, it
 * shows the header and footer with values substituted and remembers the target's moniker in user
 * preferences under a host_port key; without one, it shows the raw text. The shared gbc field
 * carries settings between the build methods, so their order matters.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.sas.RSMObjectTargetTab;
import com.ralnoro.rsm.rmi.RSMConnectionInfo;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class HeadFootSetPreviewDialog extends JDialog
  implements ActionListener {

  private static final long serialVersionUID = 1L;
  
  private JSplitPane splitPane = null;
  private JPanel topPanel = null;
  private JLabel headerValue = null;
  private JLabel footerValue = null;
  private JLabel logoValue = null;
  private JPanel logoPanel = null;
  private JButton okButton = null;
  private JButton previewButton = null;
  private JPanel buttonPanel = null;
  private JPanel targetPanel = null;
  private JTabbedPane tabbedPane = null;
  private RSMObjectTargetTab targetSelector = null;
  JDialog parent = null;
  private RSMServer rsmServer = null;
  private RSMHeadFootSet m_hfs = null;
  /**
   * Static, so every instance writes to the same preferences node; doPreview stores the last
   * previewed target's moniker here.
   */
  public static Preferences m_prefs = Preferences.userNodeForPackage(HeadFootSetPreviewDialog.class);
  private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
  /**
   * Still null when buildTargetPanel passes it to the target tab; only doPreview assigns it.
   */
  private RSMObject m_rsmObject = null;
  /**
   * Filled in the constructor as host plus "_" plus port, e.g. host "alpha" and port 1099 give
   * "alpha_1099".
   */
  private String m_server_name = "";
  private ImageIcon m_target_icon = null;

  /**
   * Set only by the OK button, so closing the window or pressing Escape leaves post() returning
   * false.
   */
  private boolean okPressed = false;
  private Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
  /**
   * One constraints object reused by buildTopPanel and buildTargetPanel; fields a method does not
   * reset (such as anchor) keep the value left by the earlier one.
   */
  private GridBagConstraints gbc = new GridBagConstraints();

  public HeadFootSetPreviewDialog(Dialog parent, RSMServer server, RSMHeadFootSet hfs) throws Exception {
    super(parent, true);
    rsmServer = server;
    m_hfs = hfs;
    RSMConnectionInfo ci = server.getConnectionInfo();
    m_server_name = ci.getServerHost() + "_" + ci.getPort();
    initComponents();
    // Must follow initComponents, since doPreview writes to the labels and top panel and reads the
    // target tab built there.
    doPreview();
    getRootPane().setDefaultButton(okButton);
    setResizable(true);
    setPreferredSize(new Dimension(900, 600));
    // Runs after the components exist, because it only walks the components present at this
    // moment.
    addKeyListeners(this, new cKeyHandler());
    // pack sizes the dialog from the 900x600 preferred size before getSize is read. Example:
    // parent at (100,100) sized 800x600 gives x = 100 + (400 - 450) = 50 and y = 100 + (300 - 300)
    // = 100.
    pack();
    Point start = parent.getLocation();
    Dimension screenSize = parent.getSize();
    Dimension size = this.getSize();
    setLocation((start.x + (screenSize.width / 2 - size.width / 2)),
       (start.y + (screenSize.height / 2 - size.height / 2)));
  }


  private void initComponents() throws Exception {
    setTitle(ClientUtils.formatMessage("HeadFootSetPreview.fmt.txt", m_hfs.getName()));
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        dispose();
      }
    });

    // buildTopPanel runs first; buildTargetPanel then resets gridwidth, insets and gridx on the
    // shared gbc before using it.
    buildTopPanel();
    buildTargetPanel();
    splitPane = new JSplitPane();
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPane.setTopComponent(topPanel);
    splitPane.setBottomComponent(targetPanel);
    getContentPane().add(splitPane);
  }

  public void buildTargetPanel() {
    int[] types = null;
    // Level 8 lets the target tab offer both types 8 and 24; every other level offers only its own
    // level as the type.
    if (m_hfs.getLevel() == 8) {
      types = new int[2];
      types[0] = 8;
      types[1] = 24;
    }
    else {
      types = new int[1];
      types[0] = m_hfs.getLevel();
    }
    targetSelector = new RSMObjectTargetTab(this, rsmServer, types, m_rsmObject);

    // Add image icon for targets tab.
    try {
      // If loading fails the icon stays null and the tab is still added, just without an icon.
      m_target_icon = new ImageIcon(
        XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Target.gif"));
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    tabbedPane = new JTabbedPane();
    tabbedPane.addTab(m_bundle.getString("Target.txt"), m_target_icon, targetSelector);
    targetPanel = new JPanel();
    targetPanel.setLayout(new GridBagLayout());
    buildButtonPanel();
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.insets = new java.awt.Insets(10, 5, 5, 5);
    gbc.gridx = 0;
    int row = 0;
    gbc.fill = GridBagConstraints.BOTH;
    // Weight 10 against 1 for the button row gives the tab nearly all extra vertical space when
    // the dialog is resized.
    gbc.weighty = 10;
    gbc.gridy = row;
    targetPanel.add(tabbedPane, gbc);
    row++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weighty = 1;
    gbc.gridy = row;
    targetPanel.add(buttonPanel, gbc);
  }

  public void buildTopPanel() throws Exception {

    // These constraints place each label alone in its own titled panel, stretched to fill it.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(10, 10, 10, 10);
    gbc.gridx = 0;
    gbc.gridy = 0;

    headerValue = new JLabel();
    headerValue.setPreferredSize(new Dimension(800, 100));
    headerValue.setMinimumSize(new Dimension(750, 100));
    Border modeBorder = BorderFactory.createTitledBorder(
        etched, m_bundle.getString("Header.txt"));
    JPanel headerPanel = new JPanel();
    headerPanel.setBorder(modeBorder);
    headerPanel.setLayout(new GridBagLayout());
    headerPanel.add(headerValue, gbc);

    footerValue = new JLabel();
    footerValue.setPreferredSize(new Dimension(800, 100));
    footerValue.setMinimumSize(new Dimension(750, 100));
    JPanel footerPanel = new JPanel();
    modeBorder = BorderFactory.createTitledBorder(
        etched, m_bundle.getString("Footer.txt"));
    footerPanel.setBorder(modeBorder);
    footerPanel.setLayout(new GridBagLayout());
    footerPanel.add(footerValue, gbc);

    URL url = null;
    try {
      // A blank logo leaves url null, so no logo panel is built. A null logo throws and reaches
      // the generic catch, which shows an exception dialog and also leaves url null.
      if (m_hfs.getLogo().trim().length() > 0)
        url = new URL(m_hfs.getLogo());
    }
    catch (MalformedURLException mfe) {
      // A malformed logo URL only shows an error; the dialog still opens, without a logo.
      javax.swing.JOptionPane.showMessageDialog(this, m_bundle.getString("HFUrlBad.txt"),
                                                ClientUtils.errorString(),
                                                javax.swing.JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception e) {
      ClientUtils.postExceptionDialog(this, e);
    }

    logoValue = new JLabel();
    if (url != null) {
      ImageIcon icon = new ImageIcon(url);
      logoValue.setIcon(icon);
      logoPanel = new JPanel();
      logoPanel.setLayout(new GridBagLayout());
      etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
      modeBorder = BorderFactory.createTitledBorder(
          etched, m_bundle.getString("Logo.txt"));
      logoPanel.setBorder(modeBorder);
      logoPanel.add(logoValue, gbc);
    }

    topPanel = new JPanel();
    topPanel.setLayout(new GridBagLayout());
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new java.awt.Insets(0, 0, 0, 0);
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    int row = 0;

    // With a logo, it takes column 0 and the header column 1. Without one, the header spans both
    // columns. The footer always spans both columns in row 1.
    if (logoPanel != null) {
      topPanel.add(logoPanel, gbc);
      gbc.gridwidth = 1;
      gbc.gridx = 1;
    }
    else {
      gbc.gridwidth = 2;
      gbc.gridx = 0;
    }
    topPanel.add(headerPanel, gbc);

    row++;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.insets = new java.awt.Insets(0, 0, 0, 0);
    gbc.gridx = 0;
    gbc.gridy = row;
    topPanel.add(footerPanel, gbc);
  }

  public void buildButtonPanel() {
    previewButton = new JButton(m_bundle.getString("Preview.txt"));
    okButton = new JButton(ClientUtils.okString());

    // Make 'Preview' and 'OK' buttons of the same width even
    // if graphic button shapes differ.
    Dimension ok_dim = okButton.getPreferredSize();
    Dimension preview_dim = previewButton.getPreferredSize();
    if (ok_dim.getWidth() > preview_dim.getWidth())
      previewButton.setPreferredSize(ok_dim);
    else
      okButton.setPreferredSize(preview_dim);
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(previewButton);
    buttonPanel.add(okButton);
    previewButton.addActionListener(this);
    okButton.addActionListener(this);
  }

  /**
   * Blocks until the dialog is closed, because it was created modal.
   */
  public boolean post() {
    setVisible(true);
    return okPressed;
  }

  public void actionPerformed(ActionEvent e) {
    try {
      // Failures during a preview or while closing are shown in an exception dialog instead of
      // propagating.
      if (e.getSource() == previewButton)
        doPreview();
      else if (e.getSource() == okButton) {
        okPressed = true;
        setVisible(false);
        dispose();
      }
    }
    catch (Exception ie) {
        ClientUtils.postExceptionDialog(this, ie);
    }
  }

  /**
   * Escape closes the dialog without setting okPressed, so it counts as a cancel.
   */
  protected class cKeyHandler extends KeyAdapter {
    public void keyPressed(KeyEvent e) {
      int eKeyCode = e.getKeyCode();
      switch (eKeyCode) {
        case KeyEvent.VK_ESCAPE:
          dispose();
          break;
        default:
      }
    }
  }

  /**
   * Recurses into every nested container so Escape works wherever focus sits; the container passed
   * in does not itself get the listener.
   */
  protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
    Component[] aComps = container.getComponents();
    int nComps = aComps.length;
    for (int iComp = 0; iComp < nComps; iComp++) {
      aComps[iComp].addKeyListener(keyHandler);
      if (aComps[iComp] instanceof Container) {
        addKeyListeners((Container)aComps[iComp], keyHandler);
      }
    }
  }

  /**
   * Also called from the constructor, so the first preview uses whatever target the tab starts
   * with.
   */
  private void doPreview() {
    // Get the selected target, if any.
    Object o = null;
    try {
      o = targetSelector.getTarget();
    }
    catch (Exception e) {
      // A failing lookup is only printed; o stays null and the raw text is shown.
      e.printStackTrace();
    }

    // With a target, show header and footer with values substituted.
    if (o != null) {
      m_rsmObject = (RSMObject)o;
      // Overwrites any moniker stored earlier under the same key, so only one target is kept per
      // server.
      m_prefs.put(getTargetKey(), m_rsmObject.getMoniker());

      // Wrapping in html tags makes the JLabel render the text as HTML.
      headerValue.setText("<html>" +
          JDBCManagerUtils.getSubbedHeader(rsmServer, m_hfs, m_rsmObject, true, Locale.getDefault()) +
          "</html>");

      footerValue.setText("<html>" +
          JDBCManagerUtils.getSubbedFooter(rsmServer, m_hfs, m_rsmObject, true, Locale.getDefault()) +
          "</html>");
    }
    else {
      headerValue.setText("<html>" + m_hfs.getHeader() + "</html>");
      footerValue.setText("<html>" + m_hfs.getFooter() + "</html>");
    }
    // Refreshes the top panel after its labels' text has changed.
    topPanel.updateUI();
  }

  /**
   * Depends only on host and port, so every set previewed against the same server shares one
   * stored target.
   */
  public String getTargetKey() {
    return m_server_name;
  }
}
