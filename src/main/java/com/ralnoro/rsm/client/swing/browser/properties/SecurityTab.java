/*
 * Builds a planogram group's security tab: a single-selection list of user names, seeded with one
 * localized "all users" entry, with add and remove buttons beside it and an empty permissions
 * table below. The constructor stores the server and group, loads the client resource bundle and
 * then calls populate, which reads every label from that bundle and lays out the nested grid
 * panels. A private list renderer shows a group icon for the "all users" entry and a user icon for
 * other strings; it loads both icons when it is constructed. verifyValid and doOK both return
 * true, so the tab never holds the properties dialog open.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Security Tab - lists the users of a planogram group.
 */
public class SecurityTab extends JPanel implements ActionListener, ListSelectionListener {

  private static final long serialVersionUID = 1L;

  // Property table
  private JTable           m_propertyTable;
  private JScrollPane      m_scrollpane;
  private JList            m_user_list = null;
  private JScrollPane      m_user_scrollpane = null;
  private JButton          m_add_button = null;
  private JButton          m_delete_button = null;
  private JPanel           m_button_panel = new JPanel();
  private JPanel           m_user_panel = new JPanel();
  private JLabel     m_user_list_label;
  private JLabel     m_property_list_label;

  /**
   * Localized text of the "all users" entry; the renderer compares each cell against it, ignoring
   * case, to pick the group icon.
   */
  private String      m_all_users;
  /**
   * Entries shown in the user list, handed to the JList by setListData in populate; it starts with
   * only the "all users" entry.
   */
  private Vector          m_displayed_users = new Vector();
    
  private ResourceBundle m_bundle;
  private RSMServer m_server;
  private RSMPlanogramGroup m_group = null;
  private boolean DEBUG = false;
  
  /**
   * Construct the security tab.
   */
  public SecurityTab(RSMServer server, RSMPlanogramGroup group){
    super();
    m_group = group;
    m_server = server;
    // The bundle must be loaded before populate runs, because every label, button text and the
    // "all users" entry come from it.
    m_bundle = ClientUtils.getClientResourceBundle();
    populate();
  }

  /**
   * Build the tab's components.
   */
  private void populate() {

    m_user_list_label = new JLabel(m_bundle.getString("Group.SecurityTab.UserListLabel.txt"));
    m_property_list_label = new JLabel(m_bundle.getString("Group.SecurityTab.Permissions.txt"));
    m_all_users = new String(m_bundle.getString("Group.SecurityTab.AllUsers.txt"));

    m_propertyTable = new JTable();
    m_scrollpane = new JScrollPane(m_propertyTable);

    // Seeding the "all users" entry gives the list a row at index 0 for the initial
    // setSelectedIndex(0) below.
    m_displayed_users.add(m_all_users);
   
    m_add_button = new JButton(m_bundle.getString("Group.SecurityTab.AddButton.txt"));
    m_delete_button = new JButton(m_bundle.getString("Group.SecurityTab.RemoveButton.txt"));
    // The remove button's preferred size becomes the add button's maximum, so both buttons in the
    // vertical column can match the remove button's width.
    Dimension dim = m_delete_button.getPreferredSize();
    m_add_button.setMaximumSize(dim);
    m_user_list = new JList();
    // Constructing the renderer here loads the user and group icons into the shared icon fields.
    m_user_list.setCellRenderer(new MyRenderer());
    m_user_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_user_scrollpane = new JScrollPane(m_user_list);
    m_scrollpane.setPreferredSize(new Dimension(480, 80));
    m_user_scrollpane.setPreferredSize(new Dimension(380, 80));
    m_user_list.setListData(m_displayed_users);
    // This tab is registered as selection listener before the initial selection is made, so
    // selecting index 0 also reaches valueChanged.
    m_user_list.getSelectionModel().addListSelectionListener(this);
    m_add_button.addActionListener(this);
    m_delete_button.addActionListener(this);
    m_user_list.setSelectedIndex(0);
    // Remove starts disabled, since the only initial entry, which is also the selected one, is
    // "all users".
    m_delete_button.setEnabled(false);
    
    JPanel m_panel = new JPanel();
    m_panel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    int row = 0;
    // Add User panel
    m_user_panel.setLayout(new GridBagLayout());
    // Inner grid of the user panel: the label is in row 0 and the list in row 1 of column 0, and
    // the button column sits in column 2 of row 1.
    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridx = 0;
    c.gridy = 0;
    c1.gridwidth = 1;
    c.gridheight = 1;
    c1.anchor = GridBagConstraints.WEST;
    c1.fill = GridBagConstraints.HORIZONTAL;
    c1.insets = new Insets(5,0,5,5);
    m_user_panel.add(m_user_list_label, c1);
    c1.gridx = 0;
    c1.gridy = 1;
    c1.gridwidth = 1;
    c1.gridheight = 1;
    c1.anchor = GridBagConstraints.WEST;
    c1.fill = GridBagConstraints.HORIZONTAL;
    c1.insets = new Insets(5,0,5,5);
    m_user_panel.add(m_user_scrollpane, c1);
    
    // Add button panel
    m_button_panel.setLayout(new BoxLayout(m_button_panel, BoxLayout.Y_AXIS));
    m_button_panel.add(m_add_button);
    m_button_panel.add(m_delete_button);

    c1.gridx = 2;
    c1.gridy = 1;
    c1.gridwidth = 1;
    c1.gridheight = 1;
    c1.anchor = GridBagConstraints.WEST;
    c1.fill = GridBagConstraints.HORIZONTAL;
    c1.insets = new Insets(5,5,5,5);
    m_user_panel.add(m_button_panel, c1);

    // Add user panel
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5,0,5,5);
    m_panel.add(m_user_panel, c);
    row++;

    // Property list panel
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5,10,5,5);
    m_panel.add(m_property_list_label, c);
    row++;

    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5,10,5,5);
    m_panel.add(m_scrollpane, c);
    
    // Add to this panel
    add(m_panel, c);
  }

  /**
   * Verify that fields are filled in properly
   */
  public boolean verifyValid(){
    // Accepts any state, so the tab never blocks validation.
    return true;
  }
    
  /**
   * Logic to be performed upon pressing the OK button
   */
  public boolean doOK(){
    // Always reports success, so OK on the dialog proceeds as far as this tab is concerned.
    return true;
  }

  /**
   * Listener for button click
   */
  public void actionPerformed(ActionEvent e) {

    if( e.getSource() == m_add_button || e.getSource() == m_delete_button ) {
    }
  }
    
  public void valueChanged(ListSelectionEvent evt) {
        
  }

  /**
   * Linear, case-insensitive scan of the displayed entries by their toString; for example "ADMIN"
   * matches "admin". The "all users" entry is scanned too, so its own label counts as existing.
   */
  private boolean userExists(String user) {

    for (int i=0; i < m_displayed_users.size(); i++) {
      String u = m_displayed_users.get(i).toString();

      if (u.equalsIgnoreCase(user)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Same case-insensitive scan over the same entries as userExists, so for a given string both
   * methods return the same result.
   */
  private boolean groupExists(String name) {

    for (int i=0; i < m_displayed_users.size(); i++) {
      String u = m_displayed_users.get(i).toString();

      if (u.equalsIgnoreCase(name)) {
        return true;
      }
    }

    return false;
  }

  private void deleteSelectedUsers() throws Exception {

    int pos = m_user_list.getSelectedIndex();
    String user = m_user_list.getSelectedValue().toString().trim();

    // The Yes/No confirmation uses localized option texts with Yes as the default; when no entry
    // is selected the toolkit beeps instead.
    if( pos != -1 ) {
      Object [] options = new Object[2];
      options[0] = new String(m_bundle.getString("Yes.txt"));
      options[1] = new String(m_bundle.getString("No.txt"));
      int do_delete = JOptionPane.showOptionDialog(this,m_bundle.getString("Group.SecurityTab.RemoveConfirm.txt"),
                                                   m_bundle.getString("Group.SecurityTab.ConfirmationTit.txt"),
                                                   JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE,
                                                   null, options, options[0]);
    }
    else{
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Icons shared by every renderer cell; they are set by the renderer constructor and remain null
   * if loading fails, in which case cells show text only.
   */
  ImageIcon m_user_icon = null;
  ImageIcon m_group_icon = null;

  private class MyRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    /**
     * The superclass call applies the standard selection colours and font before the icon and text
     * are set here.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      if (value instanceof String) {
        if( value.toString().equalsIgnoreCase(m_all_users)) {
          setIcon(m_group_icon);

        }
        else{
          setIcon(m_user_icon);
        }
      }
          
      try{
        setText(value.toString());
      }
      catch(Exception e){
        e.printStackTrace();
      }
             
      return this;
    }

    /**
     * Loads both icons by classpath-relative resource paths through XMLUtility.urlFromFile. Any
     * exception is swallowed, so a failure on the second path leaves only the user icon loaded.
     */
    public MyRenderer() {

      try {
        String file = "com/ralnoro/rsm/client/swing/res/User.gif";
        m_user_icon = new ImageIcon(XMLUtility.urlFromFile(file));

        file = "com/ralnoro/rsm/client/swing/res/UserGroup.gif";
        m_group_icon = new ImageIcon(XMLUtility.urlFromFile(file));
      }
      catch(Exception e){
      }

    }
  }
}
