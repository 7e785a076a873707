/*
 * A modal dialog for editing a user group's name and membership; when no group is passed in, it
 * first asks the security manager for a new group with an empty name. refresh rebuilds a sorted
 * member table from the group after each add, edit or delete, and those actions change only the
 * group object held here. OK checks that the name is unique, then creates or modifies the group on
 * the server and reloads it. Callers construct the dialog, call post (which blocks while the modal
 * dialog is shown) and then read getUserGroup.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.client.ServerUserRenderer;
import com.ralnoro.rsm.client.swing.models.ServerUsersModel;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class UserGroupPropertiesDialog
	extends JDialog
	implements ActionListener,
		ListSelectionListener,
		MouseListener {

	private static final long serialVersionUID = 1L;	
	private JLabel userGroupLabel = null;
    private JTextField userGroupField = null;
    private JTable userTable = null;
    private ServerUsersModel userModel = null;
    private JScrollPane userScrollPane = null;
    /**
     * Holds the vector last returned by the group's getMembers; doAdd appends to it and hands it
     * back through setMembers.
     */
    private Vector users = new Vector();
    private JPanel userButtonPanel = null;
    private JButton addButton = null;
    private JButton deleteButton = null;
    private JButton editButton = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;	
	/**
	 * Set true only after OK has saved the group; post returns it, so Cancel, Escape or closing
	 * the window all yield false.
	 */
	boolean okPressed = false;
	/**
	 * Owner used to centre this dialog and to parent the delete confirmation and the user
	 * selector.
	 */
	JDialog m_parent = null;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer rsmServer = null;
	/**
	 * The group being edited; after a successful OK it is replaced by a fresh copy fetched from
	 * the server by name.
	 */
	private RSMUserGroup m_rug = null;

	public UserGroupPropertiesDialog(JDialog parent, RSMServer server, RSMUserGroup rug)
		throws Exception {
		super(parent, true);

		rsmServer = server;
		m_parent = parent;
		m_rug = rug;
		// A null group means a new one is being defined; OK later creates it rather than modifying
		// it only when its key is -9999.
		if (m_rug == null) {
			RSMSecurityManager mgr = server.getSecurityManager();
			m_rug = mgr.newGroup("");
		}

		// Must run before setDefaultButton and setButtonStates, because it builds okButton, the
		// table and the other buttons they use.
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		// Runs after initComponents because it walks only the components that already exist.
		addKeyListeners(this, new cKeyHandler());
		pack();
		// Centres over the parent: a parent at (100,100) sized 800x600 and a dialog sized 500x400
		// give (100+400-250, 100+300-200) = (250,200).
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = this.getSize();
		this.setLocation(
			start.x + (screenSize.width / 2 - size.width / 2),
			start.y + (screenSize.height / 2 - size.height / 2));
		// Set after pack, so these sizes do not change the size pack already applied.
		this.setPreferredSize(new Dimension(200, 350));
		this.setMaximumSize(new Dimension(200, 300));		
		setButtonStates();
	}

	/**
	 * Builds a new model and sorter from the group's current members each time, so the table
	 * always mirrors the group object rather than an earlier list.
	 */
	private void refresh() {
		users = m_rug.getMembers();

		userModel = new ServerUsersModel(users);
		ServerUsersTableSorter sorter = new ServerUsersTableSorter(userModel);
		sorter.setSortingStatus(0, 0);

        if (userTable != null) {
			userTable.setModel(sorter);
			// A new sorter replaces the old one on each call, so it is bound to the table header
			// again here.
			sorter.setTableHeader(userTable.getTableHeader());
        
			userTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); //so the scrollpane actually works!
			TableColumn col0;
			ServerUserRenderer userCellRenderer = new ServerUserRenderer();
			// Reinstalled on every refresh because setModel rebuilds the table's columns and drops
			// earlier renderers.
			col0 = userTable.getColumnModel().getColumn(0);
			col0.setCellRenderer(userCellRenderer);    			        			
 
			TableColumn column = null;
			// Gives the first five columns fixed preferred widths; any further columns keep the
			// default width.
			for (int i = 0; i < userTable.getColumnModel().getColumnCount(); i++) {
				column = userTable.getColumnModel().getColumn(i);
				switch (i) {
					case 0 :
						column.setPreferredWidth(100);
						break;
					case 1 :
						column.setPreferredWidth(100);
						break;
					case 2 :
						column.setPreferredWidth(100);
						break;
					case 3 :
						column.setPreferredWidth(180);
						break;
					case 4 :
						column.setPreferredWidth(200);
						break;
					default :
						break;
				}
			}
        }     
	}

	private void initComponents()
		throws Exception {
		GridBagConstraints gbc = new GridBagConstraints();
		this.setTitle(m_bundle.getString("UserGroupProperties.txt"));

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dispose();
			}
		});

        userGroupLabel = new JLabel(m_bundle.getString("UserGroupColon.txt"));
        userGroupField = new JTextField(50);
        userGroupField.setDocument(new LengthDocument(this, 30));
		userGroupField.setText(m_rug.getGroupName());
        
		userTable = new JTable();
		// Called after m_rug is set and before the listeners are added, so filling the first model
		// fires no selection handling.
		refresh();
		userTable.getSelectionModel().addListSelectionListener(this);
		userTable.addMouseListener(this);
		userScrollPane = new JScrollPane(userTable);
		userScrollPane.setPreferredSize(new Dimension(450, 220));
        userButtonPanel = new JPanel();
        userButtonPanel.setLayout(new GridBagLayout());
        addButton = new JButton(m_bundle.getString("Add.txt"));
        deleteButton = new JButton(m_bundle.getString("Delete.txt"));
        editButton = new JButton(m_bundle.getString("Edit.txt"));
				
		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();

		// Both buttons get the larger of the two preferred sizes so they show at equal width.
		if (ok_dim.getWidth() > cancel_dim.getWidth())
			cancelButton.setPreferredSize(ok_dim);
		else
			okButton.setPreferredSize(cancel_dim);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);		
		
		this.getContentPane().setLayout(new GridBagLayout());

		gbc.fill = gbc.HORIZONTAL;
		gbc.anchor = gbc.NORTHWEST;
		int row = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.bottom = 5;
		gbc.insets.right = 5;
		gbc.gridx = 0;
		gbc.gridy = row;
		// The add, delete and edit buttons are stacked in rows 0 to 2 of their own panel's grid,
		// which is separate from the content pane's grid.
		userButtonPanel.add(addButton, gbc);

		row++;
		gbc.gridx = 0;
		gbc.gridy = row;
		userButtonPanel.add(deleteButton, gbc);
		
		row++;		
		gbc.gridx = 0;
		gbc.gridy = row;
		userButtonPanel.add(editButton, gbc);	

		// Resets the row for the content pane; the label and the name field share row 0, in
		// columns 0 and 1.
		row = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets.top = 15;
		gbc.insets.left = 5;
		gbc.insets.bottom = 5;
		gbc.insets.right = 5;
		gbc.gridx = 0;
		gbc.gridy = row;
		this.getContentPane().add(userGroupLabel, gbc);				

		gbc.fill = gbc.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets.top = 10;
		gbc.insets.left = 5;
		gbc.insets.bottom = 5;
		gbc.insets.right = 5;
		gbc.gridx = 1;
		gbc.gridy = row;
		this.getContentPane().add(userGroupField, gbc);				

		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new GridBagLayout());
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border modeBorder = BorderFactory.createTitledBorder(etched, m_bundle.getString("Users.txt"));
		fieldPanel.setBorder(modeBorder);
		// The panel's grid begins at row 1, beside the button column at gridx 2.
		int frow = 0;		
		++frow;
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.NORTHWEST;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets.top = 12;
		gbc.insets.left = 5;
		gbc.insets.bottom = 5;
		gbc.insets.right = 5;
		gbc.gridx = 0;
		gbc.gridy = frow;
		// With weightx 1000 against the button panel's 1, nearly all extra width inside the panel
		// goes to the scroll pane.
		gbc.weightx = 1000;
		fieldPanel.add(userScrollPane, gbc);
		      
		gbc.fill = gbc.VERTICAL;
		gbc.anchor = gbc.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.bottom = 5;
		gbc.insets.right = 5;
		gbc.gridx = 2;
		gbc.gridy = frow;
		gbc.weightx = 1;
		fieldPanel.add(userButtonPanel, gbc);


		// The same constraints object is reused, so fields set for earlier components, such as
		// weightx, carry over unless set again.
		++row;
		gbc.fill = gbc.VERTICAL;
		gbc.anchor = gbc.NORTHWEST;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.bottom = 5;
		gbc.insets.right = 5;
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
		this.getContentPane().add(fieldPanel, gbc);

		row++;
		gbc.fill = gbc.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets.top = 10;
		gbc.insets.left = 5;
		gbc.insets.bottom = 5;
		gbc.insets.right = 5;
		gbc.gridx = 0;
		gbc.gridy = row;

		this.getContentPane().add(buttonPanel, gbc);
		 	 
		// Listeners are attached after the layout is complete, so no action can fire while the
		// components are still being added.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		deleteButton.addActionListener(this);
		editButton.addActionListener(this);
		addButton.addActionListener(this);		
	}

	/**
	 * Blocks while the modal dialog is visible, then returns whether OK saved the group.
	 */
	public boolean post() {
		setVisible(true);
		return okPressed;
	}

	/**
	 * Dispatches on the button that fired; any exception from the handlers is shown in an error
	 * dialog and the dialog stays open.
	 */
	public void actionPerformed(ActionEvent e) {
		try {

			if (e.getSource() == okButton) {
				String name = userGroupField.getText().trim();								
				if (name.length() == 0) {
					JOptionPane.showMessageDialog(this, m_bundle.getString("UGNameRequired.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// The candidate name is put on the group so groupNameExists can test it; on a
				// clash the old name is restored so the object is left unchanged.
				String stored_name = m_rug.getGroupName();
				m_rug.setGroupName(name);
				try {
					RSMSecurityManager mgr = rsmServer.getSecurityManager();
					if (mgr.groupNameExists(m_rug)) {
						JOptionPane.showMessageDialog(this, m_bundle.getString("UGNameUnique.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
						m_rug.setGroupName(stored_name);
						return;												
					}

					m_rug.setGroupName(name);
	
					// A key of -9999 sends the group to createGroup; any other key sends it to
					// modifyGroup.
					if (m_rug.getGroupKey() == -9999) {
						mgr.createGroup(m_rug);												
					}
					else {
						mgr.modifyGroup(m_rug);
					}
					//get a fresh "copy"
					m_rug = mgr.getGroup(m_rug.getGroupName());
				}				
				catch (Exception exc) {
					// A server failure is reported and okPressed stays false, so the user can
					// retry or cancel.
					ClientUtils.postExceptionDialog(this, exc);
					return;
				}

				okPressed = true;
				setVisible(false);
				dispose();
				return;
			} else if (e.getSource() == cancelButton) {
				okPressed = false;
				setVisible(false);
				dispose();
				return;
			} else if (e.getSource() == addButton) {
				doAdd();
				return;
			} else if (e.getSource() == editButton) {
				doEdit();				
				return;
			} else if (e.getSource() == deleteButton) {
				doDelete();							
			}
		} catch (Exception ie) {
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

	/**
	 * Maps each selected view row to its model row through the sorter, last to first, and opens
	 * one user dialog after another.
	 */
	private void doEdit() {			
		int idx = 0;
		ServerUsersTableSorter sorter = (ServerUsersTableSorter)userTable.getModel();
		int[] selRows = userTable.getSelectedRows();
		for (int j = selRows.length-1; j >=0; j--) {
			if ((sorter != null) && (sorter instanceof ServerUsersTableSorter))
				idx = sorter.modelIndex(selRows[j]);
			else
				idx = selRows[j];

			RSMUserContext ctxt = (RSMUserContext) userModel.getObjectAt(idx);
			doEditUser(ctxt);
		}
	}
	
	/**
	 * Opens a user dialog for the chosen member and rebuilds the table afterwards; failures are
	 * only printed to the error stream.
	 */
	protected void doEditUser(RSMUserContext uc) {
		try {
			UserDialog ud = new UserDialog(ClientUtils.getParentDialog(this), rsmServer, uc);
			ud.post();
			refresh();
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}	

	/**
	 * The delete button is enabled only when rows are selected. One selected row gets a message
	 * naming that user; several rows get a generic message.
	 */
	private void doDelete() {
		int[] selRows = userTable.getSelectedRows();		

		String message = "";
		int nModelIndex = -1;
		ServerUsersTableSorter sorter = (ServerUsersTableSorter)userTable.getModel();
		if (selRows.length == 1) {
			if ((sorter != null) && (sorter instanceof ServerUsersTableSorter))
				nModelIndex = sorter.modelIndex(selRows[0]);
			else
				nModelIndex = selRows[0];			
			RSMUserContext ctxt = (RSMUserContext) userModel.getObjectAt(nModelIndex);
			message = ClientUtils.formatMessage("DeleteUserFromGroup.fmt.txt", ctxt.getUserId());
		}
		else {
			message = m_bundle.getString("DeleteUsersFromGroup.txt");
		}

		Object[] options = new Object[2];
		options[0] = new String(m_bundle.getString("Yes.txt"));
		options[1] = new String(m_bundle.getString("No.txt"));

		// No is the default option, and the dialog returns 0 only for Yes, so the members are
		// removed only after an explicit Yes.
		int n =
			JOptionPane.showOptionDialog(
				m_parent,
				message,
				m_bundle.getString("DeleteUserFromGroupHeader.txt"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[1]);
		if (n == 0) {
			try {

				// The user objects are collected before anything is removed, so the row-to-model
				// mapping stays valid throughout the loop.
				Vector usersToDelete = new Vector();
				for (int j = selRows.length-1; j >=0; j--) {
					if ((sorter != null) && (sorter instanceof ServerUsersTableSorter))
						nModelIndex = sorter.modelIndex(selRows[j]);
					else
						nModelIndex = selRows[j];

					usersToDelete.add(userModel.getObjectAt(nModelIndex));					
				}
				m_rug.removeMembers(usersToDelete);					
				refresh();
				setButtonStates();
			}
			catch (Exception ee) {
				ClientUtils.postExceptionDialog(this, ee);
			}
		}		
	}	

	/**
	 * Matches by user key, not by object identity, so a separate object for the same user still
	 * counts as a member; this is a linear scan of the members.
	 */
	private boolean userInGroup(RSMUserGroup rug, RSMUserContext ruc) {
		Vector mems = rug.getMembers();
		for (int i=0; i<mems.size(); i++) {
			RSMUserContext mem = (RSMUserContext)mems.get(i);
			if (mem.getUserKey() == ruc.getUserKey())
				return true;
		}
		return false;
	}

	/**
	 * Offers only enabled users who are not already members. The chosen users are added to the
	 * group object here; nothing reaches the server until OK.
	 */
	private void doAdd() {
		try {
			RSMSecurityManager mgr = rsmServer.getSecurityManager();
			Vector usersNotInGroupAlready = mgr.getEnabledUsers();
			// Walks backwards so that removing an entry does not shift the entries still to be
			// visited.
			for (int i=usersNotInGroupAlready.size()-1; i >= 0; i--) {
				RSMUserContext ru = (RSMUserContext)usersNotInGroupAlready.get(i);
				if (userInGroup(m_rug, ru))
					usersNotInGroupAlready.remove(i);
			}
			
			ServerUserSelector suSel = new ServerUserSelector(m_parent, rsmServer, usersNotInGroupAlready);
			boolean ok = suSel.post();
			if (ok) {			
				//get the users selected in the selection box
				Vector selectedUsers = suSel.getSelectedServerUsers();						
				for (int i=0; i<selectedUsers.size(); i++)
					users.add(selectedUsers.get(i));

				m_rug.setMembers(users);
				setButtonStates();
				refresh();
			}
		}
		catch (Exception e) {
			ClientUtils.postExceptionDialog(this, e);
		}		
	}	

	/**
	 * Edit and delete need at least one selected row. Add is disabled when the member count equals
	 * the enabled-user count, e.g. 5 members and 5 enabled users disables it; a server error is
	 * only printed and leaves add unchanged.
	 */
	private void setButtonStates() {
		int[] selRows = userTable.getSelectedRows();
		if (selRows.length == 0) {		
			this.deleteButton.setEnabled(false);
			this.editButton.setEnabled(false);			
		}
		else {
			this.editButton.setEnabled(true);
			this.deleteButton.setEnabled(true);
		}

		try {
			RSMSecurityManager mgr = rsmServer.getSecurityManager();
			int num_users_in_group = m_rug.getMembers().size();
			int num_users_in_system = mgr.getEnabledUsers().size();
			if (num_users_in_group == num_users_in_system)
				addButton.setEnabled(false);
			else
				addButton.setEnabled(true);
		}
		catch (Exception e) {
			e.printStackTrace();	
		}		
	}	
	
	/**
	 * Escape disposes the dialog without touching okPressed, so post returns false.
	 */
	protected class cKeyHandler extends KeyAdapter {
		public void keyPressed(KeyEvent e) {

			int eKeyCode = e.getKeyCode();
			switch (eKeyCode) {
				case KeyEvent.VK_ESCAPE :
					dispose();
					break;

			}
		}
	}

	/**
	 * Attaches the handler to every component in the tree recursively, since key events go to the
	 * focused component; components added later are not covered.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;

		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
				addKeyListeners((Container) aComps[iComp], keyHandler);
		}
	}

    /**
     * Overrides the component name with the trimmed text of the group-name field.
     */
    public String getName() {
        return userGroupField.getText().trim();
    }


	/**
	 * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent event) {
		setButtonStates();		
	}

	/**
	 * Returns the userGroup.
	 * @return RSMUserGroup
	 */
	public RSMUserGroup getUserGroup() {
		// After a successful OK, this is the copy re-read from the server.
		return m_rug;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent event) {
		// A double click, detected on release, edits every selected row.
		if (event.getClickCount() == 2)
			doEdit();		
	}
}
