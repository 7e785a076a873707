/*
 * Modal dialog that takes a name for a copy of a header/footer set and asks the server to create
 * it, with an option checkbox whose state is sent along. Construction builds the form, gives each
 * component present at that point an Escape handler and centres the dialog on its parent. post()
 * blocks while the dialog is shown and reports whether OK made a copy. On OK the trimmed name must
 * be non-empty and unused on the server before the duplicate call runs; the result is then read
 * from getHeadFootSet().
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;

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
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DuplicateHeadFootSetDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JLabel headFootSetLabel = null;
	private JTextField headFootSetField = null;
	private JCheckBox defaultCheckBox = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;
	/**
	 * Becomes true only when the server duplicate succeeds. post() returns this value.
	 */
	boolean okPressed = false;
	JDialog parent = null;

	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer rsmServer = null;
	private RSMHeadFootSet rbvToDup = null;
	private RSMHeadFootSet newHeadFootSet= null;

	public DuplicateHeadFootSetDialog(Dialog parent, RSMServer server,
			RSMHeadFootSet rbvToDuplicate) throws Exception {
		// Modal, so setVisible(true) in post() does not return until the dialog is hidden or
		// disposed.
		super(parent, true);
		rsmServer = server;
		rbvToDup = rbvToDuplicate;

		initComponents();

		// Pressing Enter triggers OK.
		this.getRootPane().setDefaultButton(okButton);

		this.setResizable(false);

		// add accelerator keys...
		addKeyListeners(this, new cKeyHandler());

		// Must come before getSize() so that centring uses the packed size.
		pack();

		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();

		// Centres on the parent. A parent at (0,0) sized 600x400 with a 300x120 dialog is placed
		// at (150,140).
		setLocation(start.x + screenSize.width / 2 - size.width / 2, start.y
				+ screenSize.height / 2 - size.height / 2);
	}

	private void initComponents() throws Exception {
		GridBagConstraints gbc = new GridBagConstraints();

		this.setTitle(m_bundle.getString("DuplicateHeadFootSet.txt"));

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				// The close box disposes the dialog and leaves okPressed false.
				DuplicateHeadFootSetDialog.this.dispose();
			}
		});

		headFootSetLabel = new JLabel(m_bundle.getString("NameColon.txt"));
		headFootSetField = new JTextField(50);
		headFootSetField.setDocument(new LengthDocument(this, 60));
		
		String copyName = ClientUtils.formatMessage("CopyOf.fmt.txt", rbvToDup.getName());
		// Clips the proposed name to its first 60 characters: a 70-character result keeps
		// characters 0 to 59. Math.min keeps substring in range for shorter names.
		headFootSetField.setText(copyName.substring(0,Math.min(copyName.length(), 60)));

		// Pre-selected so that typing replaces the suggestion.
		headFootSetField.selectAll();
		headFootSetField.requestFocus();

		defaultCheckBox = new JCheckBox(m_bundle.getString("MakeDefaultHF.txt"));
		defaultCheckBox.setSelected(false);

		okButton = new JButton(ClientUtils.okString());

		cancelButton = new JButton(ClientUtils.cancelString());

		// make the buttons the same width...
		buttonPanel = new JPanel();
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();

		// Sets the narrower button's preferred size, height included, to the wider one's. Equal
		// widths take the else branch.
		if (ok_dim.getWidth() > cancel_dim.getWidth())
			cancelButton.setPreferredSize(ok_dim);
		else
			okButton.setPreferredSize(cancel_dim);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// The shared gbc is copied by GridBagLayout on each add, so later edits only affect later
		// components.
		getContentPane().setLayout(new GridBagLayout());

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		int row = 0;

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15, 5, 5, 5);

		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(headFootSetLabel, gbc);

		// The field column fills horizontally, while the label in column 0 keeps its own size.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);

		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(headFootSetField, gbc);

		row++;

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// The checkbox spans both columns on row 1.
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(12, 5, 5, 5);

		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(defaultCheckBox, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);

		gbc.gridx = 0;
		// Rows 2 to 10 are empty and take no height, so the button panel lands right below the
		// checkbox.
		gbc.gridy = 11;
		getContentPane().add(buttonPanel, gbc);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	public boolean post() {
		setVisible(true);
		return okPressed;
	}

	private boolean nameExists(String name) throws Exception {

		// Any remote failure propagates to actionPerformed's catch, and the dialog stays open.
		boolean exists = rsmServer.getObjectManager().headFootSetNameExists(
				name);

		return exists;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				String name = headFootSetField.getText().trim();

				// Empty after trimming: the error is shown and the method returns with the dialog
				// still open.
				if (name.length() == 0) {

					JOptionPane.showMessageDialog(this, m_bundle
							.getString("HFNameRequired.txt"), ClientUtils
							.errorString(), JOptionPane.ERROR_MESSAGE);

					return;
				}

				if (nameExists(name)) {

					JOptionPane.showMessageDialog(this, m_bundle
							.getString("HFNameUnique.txt"), ClientUtils
							.errorString(), JOptionPane.ERROR_MESSAGE);

					return;
				}

				// Sends the trimmed name, the checkbox state and the source set. A failure skips
				// the lines below, so okPressed stays false.
				newHeadFootSet = rsmServer.getObjectManager()
						.duplicateHeadFootSet(name,
								defaultCheckBox.isSelected(), rbvToDup);

				okPressed = true;

				// Hiding releases post() from its modal wait.
				setVisible(false);
				dispose();

			} else if (e.getSource() == cancelButton) {
				okPressed = false;
				setVisible(false);
				dispose();
			}
		} catch (Exception ie) {
			// Errors from the existence check or the duplicate call are shown here, and the user
			// can correct the name or cancel.
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

	/**
	 * Null unless OK succeeded.
	 */
	public RSMHeadFootSet getHeadFootSet() {
		return newHeadFootSet;
	}

	protected class cKeyHandler extends KeyAdapter {
		/**
		 * Escape disposes the dialog, ending post() with okPressed still false.
		 */
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();

			switch (eKeyCode) {
			case KeyEvent.VK_ESCAPE: {
				DuplicateHeadFootSetDialog.this.dispose();
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	/**
	 * Recursively attaches the shared handler to every component below container. It covers only
	 * components already added, hence the call after initComponents.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
		Component aComps[] = container.getComponents();

		int nComps = aComps.length;

		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container) {
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		}
	}

	/**
	 * Overrides Component.getName to return the trimmed field text.
	 */
	public String getName() {
		String fld = headFootSetField.getText().trim();
		return fld;
	}
}
