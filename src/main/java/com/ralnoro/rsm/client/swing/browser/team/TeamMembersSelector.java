/*
 * Shows a modal dialog for picking users and user groups to add to a team. The constructor fetches
 * every user and group from the server and removes those already in the given member vector, plus
 * any group with no members. It then builds a tab with a user table and a tab with a group list,
 * and centres the dialog on its parent. A caller runs post(), which blocks until the dialog closes
 * and returns whether OK was accepted. The caller then runs getSelections() to turn the chosen
 * rows into new team-member objects through the server's object manager.
 */
package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.ServerUsersModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.visuals.common.IconTableCellRenderer;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.BorderLayout;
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
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

public class TeamMembersSelector extends JDialog implements ActionListener
{
  private static final long             serialVersionUID      = 1L;
  private JTabbedPane                   tabber                = null;
  private JPanel                        memberPanel           = null;
  private JPanel                        userPanel             = null;
  private JScrollPane                   userScrolledPane      = null;
  private JTable                        serverUserTable       = null;
  private ServerUsersModel              serverUserModel       = null;
  private JPanel                        groupPanel            = null;
  private JScrollPane                   groupScrolledPane     = null;
  private JList                         groupList             = null;
  Dialog                                m_parent              = null;
  private RSMServer                     rsmServer             = null;
  private JButton                       okButton              = null;
  private JButton                       cancelButton          = null;
  private JPanel                        buttonPanel           = null;
  /**
   * Set to true only when OK is pressed with at least one user or group selected. Escape and
   * closing the window dispose the dialog without touching it, so post() returns false in those
   * cases.
   */
  boolean                               okPressed             = false;
  /**
   * Current team members, cast to RSMTeamMember. They are read only to filter the candidates and
   * must be non-null before the populate methods run.
   */
  Vector                                m_members             = null;
  private ResourceBundle                m_bundle              = ClientUtils.getClientResourceBundle();
  /**
   * Users offered for selection. If the server call fails this becomes an empty Vector, so
   * initComponents can still build the table.
   */
  private Vector                        usersNotInTeamAlready = null;
  private Vector                        groupsNotInTeamAlready = null;

  public TeamMembersSelector(Dialog parent, Vector members, RSMServer server) throws Exception
  {
    // The dialog is modal, which makes setVisible(true) in post() block until the dialog is
    // disposed.
    super(parent, true);
    rsmServer = server;
    m_parent = parent;
    m_members = members;

    // Both candidate vectors must be filled before initComponents, because the table model and the
    // group list are built from them.
    populateUserList();
    populateGroupList();

    initComponents();
    getRootPane().setDefaultButton(okButton);

    setResizable(false);

    // Runs after initComponents so that every child component exists. The handler is attached to
    // each of them, so Escape closes the dialog wherever focus is.
    addKeyListeners(this, new cKeyHandler());

    pack();

    // center the dialog on its parent
    Point start = parent.getLocation();
    Dimension screenSize = parent.getSize();
    Dimension size = getSize();

    // pack() has already fixed the real size. For a parent at (100,100) sized 800x600 and a
    // 490x470 dialog: x = 100+400-245 = 255 and y = 100+300-235 = 165.
    setLocation(start.x + screenSize.width / 2 - size.width / 2, start.y + screenSize.height / 2 - size.height / 2);
    // These are set after pack(), so they do not change the size already computed.
    setPreferredSize(new Dimension(500, 400));
    setMaximumSize(new Dimension(500, 400));
  }
  
  /**
   * A member matches only if it is flagged as a user and its id equals the user key, so a group
   * that shares the numeric key is not mistaken for the user.
   */
  private boolean userInList(RSMUserContext ruc)
  {
  	for (int i=0; i<m_members.size(); i++)
  	{
  		RSMTeamMember mem = (RSMTeamMember)m_members.get(i);
  		long id = mem.getMemberId();
  		if (mem.isUser() && id == ruc.getUserKey())  	
  			return true;
  	}
  	return false;
  }

  private void populateUserList()
  {
    try
    {
      usersNotInTeamAlready = rsmServer.getUsers();
      // The loop walks backwards so that removing index i does not shift elements still to be
      // visited.
      for (int i=usersNotInTeamAlready.size()-1; i>=0; i--)
      {
        RSMUserContext ru = (RSMUserContext)usersNotInTeamAlready.get(i);
        if (userInList(ru))
      		usersNotInTeamAlready.remove(i);
      }
      // Sorting uses the natural ordering of the user objects.
      Collections.sort(usersNotInTeamAlready);
    }
    catch (Exception e)
    {
    	usersNotInTeamAlready = new Vector();
    	ClientUtils.postExceptionDialog(this, e);
    }
  }

  private boolean groupInList(RSMUserGroup rug)
  {
  	for (int i=0; i<m_members.size(); i++)
  	{
  		RSMTeamMember mem = (RSMTeamMember)m_members.get(i);
  		long id = mem.getMemberId();
  		if (!mem.isUser() && id == rug.getGroupKey())  	
  			return true;
  	}
  	return false;
  }

  private void populateGroupList()
  {
    try
    {
      groupsNotInTeamAlready = rsmServer.getUserGroups();
      for (int i=groupsNotInTeamAlready.size()-1; i>=0; i--)
      {
        RSMUserGroup rg = (RSMUserGroup)groupsNotInTeamAlready.get(i);
        // Groups with a null or empty member list are dropped before the membership check, so they
        // are never offered.
        if (rg.getMembers() == null || rg.getMembers().size() == 0)
        	groupsNotInTeamAlready.remove(i);
        else if (groupInList(rg))
      		groupsNotInTeamAlready.remove(i);
      }
    }
    catch (Exception e)
    {
    	groupsNotInTeamAlready = new Vector();
    	ClientUtils.postExceptionDialog(this, e);
    }
  }

  /* This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() throws Exception
  {
    GridBagConstraints gbc = new GridBagConstraints();

    setTitle(m_bundle.getString("TeamMembersSelector.txt"));

    addWindowListener(new WindowAdapter()
    {
      @Override
			public void windowClosing(WindowEvent evt)
      {
        dispose();
      }
    });

    // -----------------------------------------------
    // make users tab
    tabber = new JTabbedPane();

    Collections.sort(usersNotInTeamAlready);
    serverUserModel = new ServerUsersModel(usersNotInTeamAlready);
    serverUserTable = new JTable(serverUserModel);
    serverUserTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    IconTableCellRenderer icR = new IconTableCellRenderer(ClientUtils.getUserIcon());
    // Only the first column shows the user icon.
    serverUserTable.getColumnModel().getColumn(0).setCellRenderer(icR);

    // set column widths
    serverUserTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn column = null;
    // Auto-resize is off, so these preferred widths hold. Their total of 680 exceeds the 450-wide
    // scroll pane, which makes the table scroll sideways. Any column past index 4 keeps its
    // default width.
    for (int i = 0; i < serverUserTable.getColumnModel().getColumnCount(); i++)
    {
      column = serverUserTable.getColumnModel().getColumn(i);
      switch (i)
      {
        case 0:
          column.setPreferredWidth(100);
          break;
        case 1:
          column.setPreferredWidth(100);
          break;
        case 2:
          column.setPreferredWidth(100);
          break;
        case 3:
          column.setPreferredWidth(180);
          break;
        case 4:
          column.setPreferredWidth(200);
          break;
      }
    }

    userScrolledPane = new JScrollPane(serverUserTable);
    userScrolledPane.setPreferredSize(new Dimension(450, 350));
    userPanel = new JPanel(new BorderLayout());
    userPanel.add(userScrolledPane, BorderLayout.CENTER);

    Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    // This titled border is applied to memberPanel further down.
    Border modeBorder = BorderFactory.createTitledBorder(etched, m_bundle.getString("Members.txt"));

    tabber.addTab(m_bundle.getString("Users.txt"), userPanel);

    // -----------------------------------------------
    // now do the groups tab
    Collections.sort(groupsNotInTeamAlready);
    groupList = new JList(groupsNotInTeamAlready);
    groupList.setCellRenderer(new MyRenderer());
    groupScrolledPane = new JScrollPane(groupList);
    groupScrolledPane.setPreferredSize(new Dimension(450, 350));
    groupPanel = new JPanel(new BorderLayout());
    groupPanel.add(groupScrolledPane, BorderLayout.CENTER);
    tabber.addTab(m_bundle.getString("Groups.txt"), groupPanel);

    // -----------------------------------------------
    // finish off individual panels
    memberPanel = new JPanel();
    memberPanel.setBorder(modeBorder);
    memberPanel.add(tabber);

    okButton = new JButton(ClientUtils.okString());
    cancelButton = new JButton(ClientUtils.cancelString());

    buttonPanel = new JPanel();

    // make buttons the same size
    Dimension ok_dim = okButton.getPreferredSize();
    Dimension cancel_dim = cancelButton.getPreferredSize();
    // The narrower button receives the wider button's whole preferred dimension, so both end up
    // the same size.
    if (ok_dim.getWidth() > cancel_dim.getWidth())
    {
      cancelButton.setPreferredSize(ok_dim);
    }
    else
      okButton.setPreferredSize(cancel_dim);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    getContentPane().setLayout(new GridBagLayout());

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    int row = 0;

    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(15, 10, 15, 10);

    gbc.gridx = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = row;
    // Row 0 holds the bordered tab panel, filling its cell in both directions.
    getContentPane().add(memberPanel, gbc);

    row++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 3;
    gbc.gridheight = 1;
    gbc.insets = new Insets(10, 5, 5, 5);
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // Row 1 holds the right-aligned button strip, stretched horizontally only.
    getContentPane().add(buttonPanel, gbc);

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
  }

  /**
   * Returns only after OK, Cancel, Escape or closing the window disposes the modal dialog.
   */
  public boolean post()
  {
    setVisible(true);
    return okPressed;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      if (e.getSource() == okButton)
      {
      	// Both calls return -1 when nothing is selected. If neither tab has a selection, the error
      	// message is shown and the dialog stays open.
      	int usersel = serverUserTable.getSelectedRow();
      	int groupSel = groupList.getSelectedIndex();
      	if ((usersel == -1) && (groupSel == -1))
      	{
          JOptionPane.showMessageDialog(this, m_bundle.getString("NoUsersOrGroupsSelected.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
      		return;
      	}
        okPressed = true;
        this.setVisible(false);
        this.dispose();
      }
      else if (e.getSource() == cancelButton)
      {
        okPressed = false;
        this.setVisible(false);
        this.dispose();
      }
    }
    catch (Exception ie)
    {
      ClientUtils.postExceptionDialog(this, ie);
    }
  }

  /**
   * Escape disposes the dialog without setting okPressed, so it behaves like Cancel.
   */
  protected class cKeyHandler extends KeyAdapter
  {
    @Override
		public void keyPressed(KeyEvent e)
    {
      int eKeyCode = e.getKeyCode();
      switch (eKeyCode)
      {
        case KeyEvent.VK_ESCAPE:
          dispose();
          break;
      }
    }
  }

  /**
   * Recurses into nested containers, so components at any depth get the handler.
   */
  protected void addKeyListeners(Container container, cKeyHandler keyHandler)
  {
    Component[] aComps = container.getComponents();
    int nComps = aComps.length;
    for (int iComp = 0; iComp < nComps; iComp++)
    {
      aComps[iComp].addKeyListener(keyHandler);
      if (aComps[iComp] instanceof Container)
        addKeyListeners((Container) aComps[iComp], keyHandler);
    }
  }

  /**
   * Meant to be called after post() returns. The disposed dialog's table and list still hold their
   * selections. Each new member is created with a null first argument, a single role of 0, and a
   * flag that is true for users and false for groups. Users come first in the result, then groups.
   */
  public Vector getSelections()
  {
    Vector selections = new Vector();
    int[] sels = null;
    RSMUserContext uc = null;
    RSMTeamMember teamMem = null;
    long[] selectedRoles = new long[1];
    selectedRoles[0] = 0L;

    // users
    sels = serverUserTable.getSelectedRows();
    for (int i = 0; i < sels.length; i++)
    {
      // No row sorter is installed on the table, so a view row index equals a model row index.
      uc = (RSMUserContext) serverUserModel.getObjectAt(sels[i]);
      try
      {
        // If creating a member fails, the stack trace is printed and that entry is skipped. The
        // returned Vector can then be shorter than the selection.
        teamMem = rsmServer.getObjectManager().newTeamMember(null, selectedRoles, uc.getUserKey(), true);
        selections.add(teamMem);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // groups
    Object[] selObjs = groupList.getSelectedValues();
    RSMUserGroup rug = null;
    for (int i = 0; i < selObjs.length; i++)
    {
      rug = (RSMUserGroup) selObjs[i];
      try
      {
        teamMem = rsmServer.getObjectManager().newTeamMember(null, selectedRoles, rug.getGroupKey(), false);
        selections.add(teamMem);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    return selections;
  }
  
  /**
   * Shared icon for group cells, loaded by MyRenderer's constructor. It stays null if loading
   * fails, and the cells then show text only.
   */
  ImageIcon m_group_icon = null;
private class MyRenderer extends DefaultListCellRenderer
{
  private static final long serialVersionUID = 1L;

  
  public MyRenderer()
  {
    try
    {
      String file = "com/ralnoro/rsm/client/swing/res/UserGroup.gif";
      m_group_icon = new ImageIcon(XMLUtility.urlFromFile(file));
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // The superclass call sets the selection colours and focus state before the icon and text are
    // replaced.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    setIcon(m_group_icon);
    try
    {
      setText(value.toString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return this;
  }
}
}
