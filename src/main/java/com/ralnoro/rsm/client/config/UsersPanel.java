/*
 * Shows the server's users as a sorted list, each drawn as a name plus lowercase user id, with
 * buttons to add, modify and remove users. The constructor builds it through initWindow, which
 * loads the users from the security manager, registers listeners and calls layoutWidgets; that
 * ends with valueChanged(null), so modify and remove start disabled. Each button handler opens
 * UserDialog or a confirmation and then calls refresh, which reloads the list and restores the
 * selected index.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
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
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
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

/**
 * Lists the users and lets them be added, modified or removed.
 */
public class UsersPanel
    extends JPanel
    implements ActionListener, ListSelectionListener {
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
   * Supplies the user list and carries out removals through its security manager.
   */
  private RSMServer m_server = null;
  private JDialog m_parent = null;

  public UsersPanel(RSMServer server, JDialog parent) {
    this.m_server = server;
    this.m_parent = parent;
    // A failure while building is both shown in a dialog and printed; fields set before the
    // failure stay, later ones remain null.
    try {
      initWindow();
    } catch (Exception e) {
      ClientUtils.postExceptionDialog(this, e);
      e.printStackTrace();
    }
  }

  private void initWindow()
      throws Exception {

    mainPanel = this;
    header = new JLabel(bundle.getString("UsersPanel.Title.txt"));

    // The first load lists all users with getUsers, as refresh does.
    Vector users = m_server.getSecurityManager().getUsers();
    // Collections.sort relies on the users' natural ordering, so the user objects must be
    // Comparable.
    Collections.sort(users);
    listBox = new JList<>(users);
    listBox.setCellRenderer(new MyRenderer());
    listBox.addListSelectionListener(this);
    scrolledPane = new JScrollPane(listBox);
    scrolledPane.setPreferredSize(new Dimension(350, 300));

    buttonPanel = new JPanel();
    addButton = new JButton(bundle.getString("AddNoDots.txt"));
    addButton.addActionListener(this);

    removeButton = new JButton(bundle.getString("Remove.txt"));
    removeButton.addActionListener(this);

    modifyButton = new JButton(bundle.getString("ModifyNoDots.txt"));
    modifyButton.addActionListener(this);

    layoutWidgets();
  } // initWindow

  /**
   * Same two-column grid as the group panel, but the header rows get weighty .0001, so nearly all
   * vertical space goes to the list row with weighty 1.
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
    row = 0;

    mainPanel.setLayout(new GridBagLayout());
    c.weightx = 10;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = .0001;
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
    c.weighty = .0001;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10, 30, 10, 20);
    mainPanel.add(new JSeparator(), c);
    row++;

    JLabel desc = new JLabel(bundle.getString("UsersPanel.Description.txt"));
    c.weightx = 10;
    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weighty = .0001;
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
    mainPanel.add(scrolledPane, c);
    c.weightx = 1;
    c.gridx = 1;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.NORTHEAST;
    c.weighty = 1;
    c.fill = GridBagConstraints.NONE;
    // The right inset of 40 keeps the button panel further from the edge than the separator's 20.
    c.insets = new Insets(30, 5, 20, 40);
    mainPanel.add(buttonPanel, c);

    // Null event just derives the initial button states from the empty selection.
    valueChanged(null);
  } // layoutWidgets

  /**
   * One try covers all three branches, so any exception from a dialog, prompt or removal ends that
   * branch before refresh and shows an exception dialog.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == modifyButton) {
        // Modify user
        RSMUserContext u = (RSMUserContext) listBox.getSelectedValue();
        UserDialog ud = new UserDialog(ClientUtils.getParentDialog(this), m_server, u);
        // The dialog's result is not read; the list is reloaded however the dialog closed.
        ud.post();
        refresh();

      } else if (e.getSource() == addButton) {
        // Create new user
        UserDialog ud = new UserDialog(ClientUtils.getParentDialog(this), m_server, null);
        ud.post();
        refresh();

      } else if (e.getSource() == removeButton) {
        // Remove user
        RSMUserContext u = (RSMUserContext) listBox.getSelectedValue();
        Object[] options = new Object[2];
        options[0] = new String(bundle.getString("Yes.txt"));
        options[1] = new String(bundle.getString("No.txt"));
        // showOptionDialog returns the chosen option's index, so Yes at index 0 equals YES_OPTION;
        // options[1] makes No the default.
        int n =
            JOptionPane.showOptionDialog(this,
                                         ClientUtils.formatMessage("UsersPanel.DeleteUserPrompt.fmt.txt",
                                                                   u.getUserId()),
                                         bundle.getString("UsersPanel.DeleteConfirmation.txt"),
                                         JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
                                         options[1]);
        if (n == JOptionPane.YES_OPTION) {
          m_server.getSecurityManager().removeUser(u);
          refresh();
        }
      }
    } catch (Exception ex) {
      ClientUtils.postExceptionDialog(this, ex);
      ex.printStackTrace();
    }
  }

  /**
   * Restores the old index, not the old user: with index 2 selected and a new user sorting before
   * it, index 2 then holds the user formerly at 1. setListData clears the selection, and JList
   * ignores an index past the end, leaving nothing selected.
   */
  public void refresh() {

    try {

      // keep the selection after the refresh
      int pos = listBox.getSelectedIndex();

      Vector users = m_server.getSecurityManager().getUsers();
      Collections.sort(users);
      listBox.setListData(users);

      listBox.setSelectedIndex(pos);

    } catch (Exception e) {
      // Failures are only printed; the list keeps its previous data.
      e.printStackTrace();
    }
  }

  /**
   * Wait cursor while busy, null to return to the default otherwise.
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
   * Accepts unconditionally; nothing here needs checking before closing.
   */
  public boolean doOK() {

    return true;
  }

  /**
   * Loaded by the renderer's constructor; stays null if the image cannot be found, so cells then
   * show no icon.
   */
  ImageIcon m_user_icon = null;

  /**
   * Draws each user as name and lowercase id next to the shared user icon.
   */
  private class MyRenderer
      extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    public MyRenderer() {
      try {
        String file = "com/ralnoro/rsm/client/swing/res/User.gif";
        m_user_icon = new ImageIcon(XMLUtility.urlFromFile(file));
      } catch (Exception e) {
      }
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      // Stays null for values that are not RSMUserContext, so such cells show only the icon with
      // no text.
      String v = null;

      if (value instanceof RSMUserContext) {
        RSMUserContext uc = (RSMUserContext) value;
        final String userid = uc.getUserId();
        v = userid.toLowerCase();

        // the user id is shown in lowercase
        if (uc.getFirstName().equalsIgnoreCase(uc.getLastName())) {
          v = uc.getFirstName() + " (" + userid.toLowerCase() + ")";
        } else {
          v = uc.getFirstName() + " " + uc.getLastName() + " (" + userid.toLowerCase() + ")";
        }
      }
      setIcon(m_user_icon);

      try {
        setText(v);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return this;
    } // getListCellRendererComponent
  } // class MyRenderer

  @Override
  public void valueChanged(ListSelectionEvent event) {
    // No selection (-1) disables modify and remove, so the handlers only run with a selected user.
    if (listBox.getSelectedIndex() == -1) {
      modifyButton.setEnabled(false);
      removeButton.setEnabled(false);
    } else {
      modifyButton.setEnabled(true);
      removeButton.setEnabled(true);
    }
  } // valueChanged
} // class UsersPanel
