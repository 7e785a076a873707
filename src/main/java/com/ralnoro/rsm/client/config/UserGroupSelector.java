/*
 * A modal dialog that lists user groups in a single-selection table and preselects the first group
 * whose key equals the given primary key. OK requires a selected row, stores that row's group and
 * closes the dialog. Callers then read it through getSelectedUserGroup once post returns true.
 * Cancel, Escape or closing the window leave the selection null and post false.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.UserGroupModel;
import com.ralnoro.rsm.rmi.RSMUserGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class UserGroupSelector
	extends JDialog
	implements
		ActionListener {

	private static final long serialVersionUID = 1L;
	private JLabel directionsLabel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;
	/**
	 * Set true only when OK has stored a selection; post returns it.
	 */
	boolean okPressed = false;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private Vector m_userGroups = null;
	private RSMUserGroup selectedUserGroup = null;	
	private JScrollPane scrolledPane = null;	
	private JTable userGroupTable = null;
	private UserGroupModel m_userModel = null;
	/**
	 * Key of the group to preselect; if no group has this key, no row starts out selected.
	 */
	private long m_nPrimaryGroup = 0L;

	
	/**
	 * Centres over the parent the same way as the group properties dialog: half the parent's size
	 * minus half its own, added to the parent's location.
	 */
	public UserGroupSelector(Dialog parent, long nPrimaryGroup, Vector userGroups)
		throws Exception {
		super(parent, true);

		m_nPrimaryGroup = nPrimaryGroup;
		m_userGroups = userGroups;
		
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		addKeyListeners(this, new cKeyHandler());
		pack();
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = this.getSize();
		this.setLocation(
			start.x + (screenSize.width / 2 - size.width / 2),
			start.y + (screenSize.height / 2 - size.height / 2));
        this.setPreferredSize(new Dimension(200, 500));
        this.setMaximumSize(new Dimension(200, 500));		
	}

	private void initComponents()
		throws Exception {
		GridBagConstraints gbc = new GridBagConstraints();
		this.setTitle(m_bundle.getString("UserGroupSelector.txt"));

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dispose();
			}
		});

		directionsLabel = new JLabel(m_bundle.getString("SelNewPrimary.txt"));
		
		m_userModel = new UserGroupModel(m_userGroups, true);
		userGroupTable = new JTable(m_userModel);
        // Single selection means getSelectedRow names the one chosen group.
        userGroupTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrolledPane = new JScrollPane(userGroupTable);
		scrolledPane.setPreferredSize(new Dimension(350, 300));
		
		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();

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
		gbc.insets.top = 15;
		gbc.insets.left = 10;
		gbc.insets.bottom = 15;
		gbc.insets.right = 10;
		gbc.gridx = 0;
		gbc.gridy = row;
		this.getContentPane().add(directionsLabel, gbc);

		row++;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets.top = 15;
		gbc.insets.left = 10;
		gbc.insets.bottom = 15;
		gbc.insets.right = 10;
		gbc.gridx = 0;
		gbc.gridy = row;
		this.getContentPane().add(scrolledPane, gbc);
        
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

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Selects the table row whose index equals the matching group's position in the vector,
		// stopping at the first match.
		for (int i=0;i<m_userGroups.size();i++) {
			RSMUserGroup ug = (RSMUserGroup) m_userGroups.get(i);
			if (ug.getGroupKey() == m_nPrimaryGroup) {
				userGroupTable.setRowSelectionInterval(i, i);
				break;
			}
		}		
	}

	/**
	 * Blocks while the modal dialog is visible, then reports whether a group was chosen.
	 */
	public boolean post() {
		setVisible(true);
		return okPressed;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				int sel = userGroupTable.getSelectedRow();
				// With no selected row (-1), an error is shown and the dialog stays open.
				if (sel == -1) {
					JOptionPane.showMessageDialog(this, m_bundle.getString("SelOneUG.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// The group is read from the model at the selected row, and it stays available
				// after dispose.
				this.selectedUserGroup  = m_userModel.getObjectAtRow(sel);
				okPressed = true;				
				setVisible(false);
				dispose();
			} else if (e.getSource() == cancelButton) {
				okPressed = false;				
				setVisible(false);
				dispose();
			}
		} catch (Exception ie) {
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

	/**
	 * Escape closes the dialog without setting okPressed or a selected group.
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
	 * Registers the handler recursively on every component present when it runs.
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
	 * Returns the selectedUserGroup.
	 * @return RSMUserGroup
	 */
	public RSMUserGroup getSelectedUserGroup() {
		// Null unless OK was pressed with a row selected.
		return selectedUserGroup;
	}

}
