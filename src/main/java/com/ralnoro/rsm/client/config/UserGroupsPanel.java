/*
 * Shows the server's user groups as a sorted list, with buttons to create, edit and delete them,
 * and reloads the list from the security manager after each change. The constructor builds the
 * widgets through initWindow, which fetches the groups, registers this panel as listener for the
 * list and buttons, and then calls layoutWidgets. Editing is reached by the edit button or a
 * double click, both through doModify; adding goes through the add button. Both open
 * UserGroupPropertiesDialog, then refresh reloads the list and selectUserGroup reselects the group
 * the dialog returns. Deletion asks for confirmation and removes every selected group in turn.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserGroupsPanel
    extends TabberPanel
    implements ActionListener, ListSelectionListener, MouseListener {
  private static final long serialVersionUID = 1L;
  private JPanel mainPanel = null;
  private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
  private JLabel header = null;
  private JScrollPane scrolledPane = null;
  private JList listBox = null;
  private JPanel buttonPanel = null;
  private JButton addButton = null;
  private JButton removeButton = null;
  private JButton modifyButton = null;
  /**
   * Server whose security manager supplies the groups and performs removals; every load and
   * refresh goes through it.
   */
  private RSMServer m_server = null;
  /**
   * Owner window for the property dialogs and the delete confirmation.
   */
  private JDialog m_parent = null;

  public UserGroupsPanel(RSMServer server, JDialog parent) {
    this.m_server = server;
    this.m_parent = parent;
    try {
      initWindow();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Must complete before any listener fires, since valueChanged and the handlers read listBox and
   * the buttons; an exception here is only printed by the constructor, leaving later fields null.
   */
  private void initWindow()
      throws Exception {

    mainPanel = this;
    header = new JLabel(bundle.getString("ServerUsersGroupPanel.Header.txt"));

    Vector groups = m_server.getSecurityManager().getGroups();
    // Collections.sort uses the groups' natural ordering, so the group objects must be Comparable
    // or this throws ClassCastException.
    Collections.sort(groups);

    // The JList starts on the sorted vector itself; refresh later swaps in a DefaultListModel
    // instead.
    listBox = new JList<>(groups);
    listBox.setCellRenderer(new MyRenderer());
    listBox.addListSelectionListener(this);
    listBox.addMouseListener(this);

    scrolledPane = new JScrollPane(listBox);
    scrolledPane.setPreferredSize(new Dimension(350, 300));

    buttonPanel = new JPanel();
    addButton = new JButton(bundle.getString("NewDotDotDot.txt"));
    addButton.addActionListener(this);

    removeButton = new JButton(bundle.getString("Delete.txt"));
    removeButton.addActionListener(this);

    modifyButton = new JButton(bundle.getString("EditDotDotDot.txt"));
    modifyButton.addActionListener(this);

    layoutWidgets();
  } // initWindow

  /**
   * Puts add, edit and delete in a one-column button panel, then header, separator, description,
   * list and button panel in a two-column grid; the list gets weightx 10 against 1 for the
   * buttons, so it takes most extra width.
   */
  protected void layoutWidgets() {
    GridBagConstraints c = new GridBagConstraints();
    int row = 0;
    c.weightx = 1;

    buttonPanel.setLayout(new GridBagLayout());

    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5, 0, 5, 0);
    buttonPanel.add(addButton, c);
    row++;

    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5, 0, 5, 0);
    buttonPanel.add(modifyButton, c);
    row++;

    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5, 0, 5, 0);
    buttonPanel.add(removeButton, c);
    // Resets row because the same constraints object is reused for the main panel's grid, starting
    // again at row 0.
    row = 0;

    mainPanel.setLayout(new GridBagLayout());
    c.weightx = 10;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = .1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(20, 30, 10, 10);
    mainPanel.add(header, c);
    row++;

    c.weightx = 10;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = .1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10, 30, 10, 20);
    mainPanel.add(new JSeparator(), c);
    row++;

    JLabel desc = new JLabel(bundle.getString("ServerUsersGroupPanel.Desc.txt"));
    c.weightx = 10;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weighty = .1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10, 30, 10, 5);
    mainPanel.add(desc, c);
    row++;

    c.weightx = 10;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 2;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(10, 30, 25, 5);
    // The list spans two rows and fills both ways with weighty 1, so it absorbs vertical growth;
    // the button panel sits beside its top row in column 1.
    mainPanel.add(scrolledPane, c);

    c.weightx = 1;
    c.gridx = 1;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.NORTHEAST;
    c.weighty = 1;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(30, 5, 20, 30);
    mainPanel.add(buttonPanel, c);

    // Passing null only sets the button states from the initial empty selection; valueChanged
    // never reads its event.
    valueChanged(null);
  } // layoutWidgets

  @Override
  public void refresh() {
    try {
      Vector groups = m_server.getSecurityManager().getGroups();
      Collections.sort(groups);
      DefaultListModel dlm = new DefaultListModel();
      for (int i = 0; i < groups.size(); i++) {
        dlm.addElement(groups.get(i));
      }
      listBox.setModel(dlm);
    } catch (Exception e) {
      ClientUtils.postExceptionDialog(this, e);
    }
  }

  /**
   * Opens the property dialog on the selected group, then reloads and reselects the group the
   * dialog hands back, so the highlight follows it to its new sorted position.
   */
  private void doModify() {
    RSMUserGroup ug = (RSMUserGroup) listBox.getSelectedValue();
    try {
      UserGroupPropertiesDialog nugd = new UserGroupPropertiesDialog(m_parent, this.m_server, ug);
      boolean ok = nugd.post();
      if (ok || !ok) { // refresh whatever the dialog returned
        refresh();
        ug = nugd.getUserGroup();
        this.selectUserGroup(ug);
      }
    } catch (Exception ee) {
      ClientUtils.postExceptionDialog(this, ee);
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == modifyButton) {
      doModify();
    } else if (e.getSource() == addButton) {
      try {
        UserGroupPropertiesDialog nugd = new UserGroupPropertiesDialog(m_parent, m_server, null);
        boolean ok = nugd.post();
        if (ok) {
          refresh();
          RSMUserGroup ug = nugd.getUserGroup();
          selectUserGroup(ug);
        }
      } catch (Exception ee) {
        ClientUtils.postExceptionDialog(this, ee);
      }
    } else if (e.getSource() == removeButton) {
      // Remove the user group
      Object[] sels = listBox.getSelectedValues();

      // showOptionDialog returns the index of the chosen option, so Yes at index 0 matches
      // YES_OPTION; passing options[1] as the initial value makes No the default button.
      Object[] options = new Object[2];
      options[0] = new String(bundle.getString("Yes.txt"));
      options[1] = new String(bundle.getString("No.txt"));
      String message = "";
      // Several selections get a generic prompt; a single one is named in the formatted message.
      if (sels.length > 1) {
        message = bundle.getString("DeleteUserGroups.txt");

      } else {
        RSMUserGroup ug = (RSMUserGroup) sels[0];
        message = ClientUtils.formatMessage("DeleteUserGroup.fmt.txt", ug.getGroupName());
      }
      int n =
          JOptionPane.showOptionDialog(m_parent, message, bundle.getString("DeleteBV.txt"), JOptionPane.YES_NO_OPTION,
                                       JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
      if (n == JOptionPane.YES_OPTION) {
        // Each removal has its own try, so a failure on one group shows a dialog and the loop goes
        // on with the next; refresh runs after each successful removal.
        for (int j = 0; j < sels.length; j++) {
          try {
            RSMSecurityManager mgr = m_server.getSecurityManager();
            mgr.removeGroup((RSMUserGroup) sels[j]);
            refresh();
          } // try
          catch (Exception ee) {
            ClientUtils.postExceptionDialog(this, ee);
          } // catch
        } // for
      } // if
    } else {
      JOptionPane.showMessageDialog(this, "Not implemented yet.", Utils.warningString(), JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Compares group keys rather than objects, because refresh loads new instances; the first match
   * is selected and the scan stops, while no match leaves the selection as it was.
   */
  public void selectUserGroup(RSMUserGroup selectUserGroup) {
    if (selectUserGroup == null) {
      return; // guard clause
    }
    for (int i = 0; i < listBox.getModel().getSize(); i++) {
      RSMUserGroup ug = (RSMUserGroup) listBox.getModel().getElementAt(i);
      if (ug.getGroupKey() == selectUserGroup.getGroupKey()) {
        listBox.setSelectionInterval(i, i);
        return;
      }
    }
  } // selectUserGroup

  /**
   * Shows the wait cursor while busy and passes null otherwise to drop back to the default.
   */
  public void setBusy(boolean busy) {
    Cursor c = null;
    Utils.setCursor(this, c);
    if (busy) {
      c = new Cursor(Cursor.WAIT_CURSOR);
    } else {
      c = null;
    }
    Utils.setCursor(this, c);
  }

  /**
   * Accepts unconditionally; this panel has nothing to validate before closing.
   */
  public boolean doOK() {
    return true;
  }

  /**
   * Set by the renderer's constructor; stays null if the image fails to load, and setIcon(null)
   * then draws cells without an icon.
   */
  ImageIcon m_group_icon = null;

  /**
   * Draws each group with the shared icon and its toString text.
   */
  private class MyRenderer
      extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    public MyRenderer() {
      try {
        String file = "com/ralnoro/rsm/client/swing/res/UserGroup.gif";
        m_group_icon = new ImageIcon(XMLUtility.urlFromFile(file));
      } catch (Exception e) {
      }
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
      // The superclass call sets the selection and focus colours first; only icon and text are
      // replaced afterwards.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      setIcon(m_group_icon);
      try {
        setText(value.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
      return this;
    } // getListCellRendererComponent
  } // class MyRenderer

  @Override
  public void valueChanged(ListSelectionEvent event) {
    // An index of -1 means nothing is selected, so edit and delete are disabled until a row is
    // picked.
    if (listBox.getSelectedIndex() == -1) {
      modifyButton.setEnabled(false);
      removeButton.setEnabled(false);
    } else {
      modifyButton.setEnabled(true);
      removeButton.setEnabled(true);
    }
  } // valueChanged

  public void mouseClicked(MouseEvent event) {

  }

  public void mouseEntered(MouseEvent event) {

  }

  public void mouseExited(MouseEvent event) {

  }

  public void mousePressed(MouseEvent event) {

  }

  public void mouseReleased(MouseEvent event) {
    // Only a release with click count 2 opens the editor for the current selection; single clicks
    // just change the selection through the list itself.
    if (event.getClickCount() == 2) {
      doModify();
    }
  } // mouseReleased
} // class UserGroupsPanel
