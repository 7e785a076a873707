/*
 * Shows a modal list of names read from the first column of a caller-supplied result set, and lets
 * the user pick a database or schemas depending on the term given. The constructor fills the list,
 * builds the layout and centers the dialog. post then shows it and blocks until OK, Cancel or
 * Escape closes it, returning whether a confirmed selection was made. Pressing OK first queries
 * the connection for the tables maxdata.lv1loc and maxapp.max_user within the selection, and
 * closes only when both checks pass; otherwise it beeps, shows the error and stays open.
 * getSchemaList and getSelectedSchemas read the list's selection.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.jdbc.util.JDBCUtils;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
*
* This handles the Dialog to select the schemas or database to use.
* 
*/
public class SchemaSelectionDialog extends JDialog implements ActionListener, ListSelectionListener {
  private static final long serialVersionUID = 1L;

  /**
   * Result returned by post. Only doOK sets it true, and only when a list item is selected, so
   * Cancel, Escape or closing the window leaves it false.
   */
  protected boolean execute = false;
  protected JPanel m_parent;
  /**
   * Owner dialog that this dialog is positioned against.
   */
  protected Component m_parent_dlg;

  // maintain the dialog's connection.
  private Connection m_connection = null;

  protected JButton okBtn = null;
  protected JButton cancelBtn = null;

  // Window items
  protected JPanel topPanel = new JPanel();
  protected JLabel topLine = null;

  protected ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

  private JScrollPane m_scroll_pane = null;
  /**
   * Wraps m_contents. Its selection mode depends on the connection class (see initWindow), and its
   * selection drives the OK button, the verification in actionPerformed and both getters.
   */
  private JList m_list = null;

  /**
   * Names read from column 1 of m_rs in row order; populate fills it once, before the list is
   * built.
   */
  private Vector m_contents = new Vector();
  private ResultSet m_rs = null;
  /**
   * Lower-cased in the constructor. The value "database" or "schema" picks the verification branch
   * in actionPerformed, and the term also fills the heading and the title.
   */
  private String m_term = "";

  protected boolean verify = true;

  /**
   * Constructs a <code>SchemaSelectionDialog</code> listing the first column of the given result set.
   */
  public SchemaSelectionDialog(ClientDialog dlg, JPanel parent, ResultSet resultSet, String term, Connection jdbc_connection) {
    super(dlg);
    m_connection = jdbc_connection;
    okBtn = new JButton(m_bundle.getString("OK.txt"));
    m_rs = resultSet;
    m_parent = parent;
    m_parent_dlg = dlg;
    // term must be non-null, or this call throws NullPointerException; the connection must be
    // non-null too, because initWindow inspects its class.
    m_term = term.toLowerCase();
    setResizable(false);
    setModal(true);
    // Must run after m_rs, m_connection and m_term are assigned, since initWindow reads all three.
    initWindow();
    JDBCUtils.centerDialog(this);
  }

  private void initWindow() {

    // get the contents.
    populate();

    // populate has already run, so the vector holds every name when the JList wraps it.
    m_list = new JList(m_contents);
    // When the connection's class name contains the checked substring, only one item can be
    // selected. For any other connection, several ranges can be selected, and the schema branch of
    // actionPerformed checks each selected value.
    if ((m_connection.getClass().toString()).indexOf("microsoft") == -1) {
      m_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    else {
      m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    m_list.addListSelectionListener(this);
    m_list.setCellRenderer(new MyRenderer());

    m_scroll_pane = new JScrollPane(m_list);
    JPanel buttonPanel = new JPanel();
    JPanel offsetPanel = new JPanel();

    cancelBtn = new JButton(m_bundle.getString("Cancel.txt"));
    topLine = new JLabel(ClientUtils.formatMessage("SelectSchemaMessage.txt", m_term));

    GridBagConstraints c = new GridBagConstraints();
    topPanel.setLayout(new GridBagLayout());
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10, 20, 5, 0);
    topPanel.add(topLine, c);

    c = new GridBagConstraints();
    offsetPanel.setLayout(new GridBagLayout());
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 0, 20);

    offsetPanel.add(buttonPanel, c);

    // Make both buttons the same size.
    Dimension ok_dim = okBtn.getPreferredSize();
    Dimension cancel_dim = cancelBtn.getPreferredSize();
    // The wider preferred size is copied onto the other button, so both always end up the same
    // width. On equal widths OK takes Cancel's size.
    if (ok_dim.getWidth() > cancel_dim.getWidth()) {
      cancelBtn.setPreferredSize(ok_dim);
    }
    else {
      okBtn.setPreferredSize(cancel_dim);
    }

    // Layout Buttons
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(okBtn);
    buttonPanel.add(cancelBtn);
    okBtn.addActionListener(this);
    cancelBtn.addActionListener(this);

    // OK stays disabled until something is selected.
    okBtn.setEnabled(false);

    // Layout Contents of Dialog
    Container contentPane = getContentPane();
    contentPane.setLayout(new GridBagLayout());
    // Reuses the constraints object left over from offsetPanel; every field used is set again for
    // each of the three rows.
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5, 0, 0, 0);
    contentPane.add(topPanel, c);

    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    // A weight of 100 against 1 for the other two rows gives the list nearly all spare height,
    // about 100 of every 102 pixels.
    c.weighty = 100;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(10, 20, 10, 20);
    contentPane.add(m_scroll_pane, c);

    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 5, 0);
    contentPane.add(offsetPanel, c);

    setWindowTitle(ClientUtils.formatMessage("SelectSchemas.txt", m_term));
    setSize(500, 350);

    // Position the window to the center of the parent
    setLocationRelativeTo(m_parent_dlg);

    // Add a handler for keystrokes
    addKeyListeners(this, new cKeyHandler());

    // Enter presses OK through the root pane, but only once a selection has enabled the button.
    getRootPane().setDefaultButton(okBtn);
  }

  private void setWindowTitle(String title) {
    setTitle(title);
  }

  /**
   * Works only after construction, because topLine is created in initWindow.
   */
  public void setWindowMessage(String msg) {
    topLine.setText(msg);
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == okBtn) {
      // verify the required tables exist in the selection.
      Statement s = null;
      try {
        // Closed at the end of this block on success, or in the catch when any query throws, which
        // is how a missing table usually surfaces.
        s = m_connection.createStatement();
        ResultSet rs = null;
        boolean lv1loc_found = false;
        boolean maxuser_found = false;
        StringBuffer searchStr = new StringBuffer();
        StringBuffer searchStr2 = new StringBuffer();

        if (m_term.equalsIgnoreCase("database")) {
          searchStr.append("\"");
          String selectedItem = (String) m_list.getSelectedValue();
          // double embedded quotes so the name stays one quoted identifier
          String quotedItem = selectedItem == null ? null : selectedItem.replace("\"", "\"\"");
          searchStr.append(quotedItem);
          searchStr.append("\"");
          searchStr.append(".");
          searchStr.append("maxdata.lv1loc");
          searchStr2.append("\"");
          searchStr2.append(quotedItem);
          searchStr2.append("\"");
          searchStr2.append(".");
          searchStr2.append("maxapp.max_user");
          // execute the query
          // first check MAXDATA
          rs = s.executeQuery("select * from " + searchStr.toString());
          // Reaching this line means the first query did not throw; a missing table makes
          // executeQuery throw, and control jumps to the catch.
          lv1loc_found = true;
          // now check MAXAPP
          rs = s.executeQuery("select * from " + searchStr2.toString());
          // max_user counts as found only when its query returns at least one row.
          if (rs.next()) {
            maxuser_found = true;
          }
          // if we got here then we have both and can close it up
          if (lv1loc_found && maxuser_found) {
            doOK();
          }
          else if (!lv1loc_found || !maxuser_found) {
            // Throwing a SQLException sends this failure through the same catch, beep and error
            // dialog as a driver error.
            StringBuffer strbuf = new StringBuffer("Exception: ");
            if (!lv1loc_found) {
              strbuf.append("Table MAXDATA.LV1LOC does not exist. ");
            }
            if (!maxuser_found) {
              strbuf.append("Table MAXAPP.MAX_USER does not exist.");
            }
            // this is our error. Select another database
            throw new SQLException(strbuf.toString());
          }
          // close up everything here
          rs.close();
          s.close();
        }
        else if (m_term.equalsIgnoreCase("schema")) {
          // get the list of selected items
          Object[] selectedItems = m_list.getSelectedValues();
          // search for maxdata.lv1loc
          for (int i = 0; i < selectedItems.length; i++) {
            // The comparison ignores case, but the query uses the item exactly as listed, so
            // MAXDATA gives MAXDATA.lv1loc. If no such item is selected, lv1loc_found stays false
            // and the check fails.
            if (((String) selectedItems[i]).equalsIgnoreCase("maxdata")) {
              searchStr.append((String) selectedItems[i]);
              searchStr.append(".");
              searchStr.append("lv1loc");

              // execute the statement on MAXDATA first
              rs = s.executeQuery("select * from " + searchStr.toString());
              // A table with no rows leaves the flag false, just as a missing one does.
              if (rs.next()) {
                lv1loc_found = true;
              }
              rs.close();
            }
          }

          // search for maxapp.max_user
          for (int i = 0; i < selectedItems.length; i++) {
            if (((String) selectedItems[i]).equalsIgnoreCase("maxapp")) {
              searchStr2.append((String) selectedItems[i]);
              searchStr2.append(".");
              searchStr2.append("max_user");

              // execute the statement on MAXAPP
              rs = s.executeQuery("select * from " + searchStr2.toString());
              if (rs.next()) {
                maxuser_found = true;
              }
              rs.close();
            }
          }

          // if we got here then we have both and can close it up
          if (lv1loc_found && maxuser_found) {
            doOK();
          }
          else if (!lv1loc_found || !maxuser_found) {
            StringBuffer strbuf = new StringBuffer("Exception: ");
            if (!lv1loc_found) {
              strbuf.append("Table MAXDATA.LV1LOC does not exist.");
              strbuf.append("\r\n");
            }
            if (!maxuser_found) {
              strbuf.append("Table MAXAPP.MAX_USER does not exist.");
            }
            // this is our error. Select another database
            throw new SQLException(strbuf.toString());
          }
        }
        // Also reached when m_term matches neither word; nothing is queried then, and the dialog
        // stays open.
        s.close();
      }
      catch (SQLException e1) {
        // closing the statement also closes its open result set
        if (s != null) {
          try {
            s.close();
          }
          catch (SQLException e2) {
          }
        }
        Toolkit.getDefaultToolkit().beep();
        Utils.postExceptionDialog(this, e1);
      }
    }
    else if (source == cancelBtn) {
      // Closes without touching execute, so post returns false.
      setVisible(false);
      dispose();
    }
  }

  // KeyListener class that closes the dialog on escape
  protected class cKeyHandler extends KeyAdapter {
    public void keyPressed(KeyEvent e) {
      int eKeyCode = e.getKeyCode();
      switch (eKeyCode) {
        default:
          break;
        case KeyEvent.VK_ESCAPE:
          setVisible(false);
          dispose();
          break;
      }
    }
  }

  /**
   * Walks the component tree depth first and attaches the one handler to every component, so
   * Escape works whichever component has focus. Only components that exist at call time are
   * covered, which is why initWindow calls this after building everything.
   */
  protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
    Component[] aComps = container.getComponents();
    int nComps = aComps.length;
    for (int iComp = 0; iComp < nComps; iComp++) {
      // - Add this key listener to all components.
      aComps[iComp].addKeyListener(keyHandler);

      // - If this component is a container, recurse.
      if (aComps[iComp] instanceof Container) {
        addKeyListeners((Container) aComps[iComp], keyHandler);
      }
    } // for( iComp...
  }

  private void doOK() {
    // getSelectedIndex is -1 when nothing is selected.
    int index = m_list.getSelectedIndex();
    // if nothing is selected, the return status should be "false"
    if (index == -1) {
      execute = false;
      Toolkit.getDefaultToolkit().beep();
    }
    else {
      execute = true;
    }
    setVisible(false);
    dispose();
  }

  public boolean post() {
    // Because the dialog is modal, setVisible blocks until doOK, Cancel or Escape disposes it, so
    // execute holds the final outcome here.
    setVisible(true);
    return execute;
  }

  public Object[] getSchemaList() {
    Object[] stuff = m_list.getSelectedValues();

    return stuff;
  }

  public String getSelectedSchemas() {
    int i = 0;
    Object[] stuff = getSchemaList();

    // Example: selecting maxdata and maxapp returns "maxdata,maxapp", and a single item returns
    // just its name. With no selection it beeps and returns an empty string.
    if (stuff != null && stuff.length > 0) {
      StringBuffer buffer = new StringBuffer();
      String t = (String) stuff[0];
      if (t != null && t.length() > 0) {
        buffer.append(t);
      }

      for (i = 1; i < stuff.length; i++) {
        buffer.append(",");
        buffer.append((String) stuff[i]);
      }

      return buffer.toString();
    }

    // nothing selected
    Toolkit.getDefaultToolkit().beep();

    return "";
  }

  private void populate() {
    try {
      // Reads the result set to its end without closing it. On SQLException the trace is printed
      // and the names read so far are kept.
      while (m_rs.next()) {
        m_contents.add(m_rs.getString(1));
      }
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public void valueChanged(ListSelectionEvent e) {
    // Events fired while a selection is still adjusting are ignored. OK is enabled exactly when at
    // least one item is selected.
    if (e.getValueIsAdjusting() == false) {
      if (m_list.getSelectedIndex() == -1) {
        okBtn.setEnabled(false);
      }
      else {
        okBtn.setEnabled(true);
      }
    }
  }

  /**
   * Icon shared by every cell. MyRenderer's constructor sets it, and it stays null if loading
   * throws, in which case cells show text only.
   */
  ImageIcon m_icon = null;

  private class MyRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // The super call applies selection colors and the focus border before the icon and text are
      // set on the same component.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      setIcon(m_icon);
      setText(value.toString());
      return this;
    }

    public MyRenderer() {
      super();

      try {
        String file = "com/ralnoro/jdbc/explorer/res/Library.gif";
        m_icon = new ImageIcon(XMLUtility.urlFromFile(file));
      }
      catch (Exception e1) {

      }
    }
  };
}
