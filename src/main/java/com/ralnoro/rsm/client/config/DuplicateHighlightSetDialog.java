/*
 * Modal dialog that asks for a name for a copy of a highlight set and has the server create the
 * copy from that name and the source set alone. The constructor lays out a name field and
 * OK/Cancel, gives each component present at that point an Escape handler and centres the dialog
 * on its parent. post() blocks until the dialog closes and returns whether a copy was made. OK
 * validates the trimmed name locally and on the server before duplicating, and getHighlightSet()
 * hands back the result.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DuplicateHighlightSetDialog extends JDialog implements
		ActionListener {

	private static final long serialVersionUID = 1L;
	private JLabel highlightSetLabel = null;
	private JTextField highlightSetField = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;
	/**
	 * Set true only after a successful duplicate, and returned by post().
	 */
	boolean okPressed = false;
	JDialog parent = null;

	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer rsmServer = null;
	/**
	 * Source set: it is passed to the server duplicate call but, unlike a name pattern, does not
	 * seed the proposed name.
	 */
	private RSMHighlightSet rhsToDup = null;
	private RSMHighlightSet newHighlightSet = null;

	public DuplicateHighlightSetDialog(Dialog parent, RSMServer server,
			RSMHighlightSet rhsToDuplicate) throws Exception {
		// Modal, so post() blocks in setVisible until the dialog is hidden or disposed.
		super(parent, true);
		rsmServer = server;
		rhsToDup = rhsToDuplicate;

		initComponents();

		// Enter activates OK.
		this.getRootPane().setDefaultButton(okButton);

		this.setResizable(false);

		// add accelerator keys...
		addKeyListeners(this, new cKeyHandler());

		// The packed size is needed before computing the centred position.
		pack();

		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();

		// Centres on the parent. A parent at (50,50) sized 700x500 with a 350x100 dialog is placed
		// at (225,250).
		setLocation(start.x + screenSize.width / 2 - size.width / 2, start.y
				+ screenSize.height / 2 - size.height / 2);
	}

	private void initComponents() throws Exception {
		GridBagConstraints gbc = new GridBagConstraints();

		this.setTitle(m_bundle.getString("DuplicateHighlightSet.txt"));

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				// Closing from the title bar disposes the dialog and leaves okPressed false.
				DuplicateHighlightSetDialog.this.dispose();
			}
		});

		highlightSetLabel = new JLabel(m_bundle.getString("NameColon.txt"));
		highlightSetField = new JTextField(50);
		highlightSetField.setDocument(new LengthDocument(this, 60));
		// The starting name is a fixed localized string, not derived from the source set's name.
		highlightSetField.setText(m_bundle.getString("DuplicatedHighlightSet.txt"));

		// Fully selected so the first keystroke replaces the suggestion.
		highlightSetField.selectAll();
		highlightSetField.requestFocus();

		okButton = new JButton(ClientUtils.okString());

		cancelButton = new JButton(ClientUtils.cancelString());

		// make the buttons the same width...
		buttonPanel = new JPanel();
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();

		// Matches widths by copying the wider preferred size, height included. On a tie, Cancel's
		// size goes to OK.
		if (ok_dim.getWidth() > cancel_dim.getWidth())
			cancelButton.setPreferredSize(ok_dim);
		else
			okButton.setPreferredSize(cancel_dim);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// GridBagLayout copies gbc on each add, so the one object can be reconfigured between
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
		getContentPane().add(highlightSetLabel, gbc);

		// The field stretches horizontally in column 1, beside the label.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);

		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(highlightSetField, gbc);

		row++;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);

		gbc.gridx = 0;
		// Rows 1 to 10 are empty and get no height, so the buttons sit right under the name row,
		// across both columns.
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

		// Remote call whose exceptions reach actionPerformed's catch.
		boolean exists = rsmServer.getObjectManager().highlightSetNameExists(
				name);

		return exists;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				String name = highlightSetField.getText().trim();

				// A blank name shows an error and returns, keeping the dialog open.
				if (name.length() == 0) {

					JOptionPane.showMessageDialog(this, m_bundle
							.getString("HSNameRequired.txt"), ClientUtils
							.errorString(), JOptionPane.ERROR_MESSAGE);

					return;
				}

				if (nameExists(name)) {

					JOptionPane.showMessageDialog(this, m_bundle
							.getString("HSNameUnique.txt"), ClientUtils
							.errorString(), JOptionPane.ERROR_MESSAGE);

					return;
				}

				// Only the trimmed name and the source set are sent. A failure leaves okPressed
				// false and the dialog open.
				newHighlightSet = rsmServer.getObjectManager()
						.duplicateHighlightSet(name, rhsToDup);

				okPressed = true;

				// Hiding ends post()'s modal wait, and dispose releases the window.
				setVisible(false);
				dispose();

			} else if (e.getSource() == cancelButton) {
				okPressed = false;
				setVisible(false);
				dispose();
			}
		} catch (Exception ie) {
			// Shows failures from either server call while the dialog stays up for a retry or
			// Cancel.
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

	/**
	 * Null unless OK succeeded.
	 */
	public RSMHighlightSet getHighlightSet() {
		return newHighlightSet;
	}

	protected class cKeyHandler extends KeyAdapter {
		/**
		 * Escape disposes the dialog, so post() returns false.
		 */
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();

			switch (eKeyCode) {
			case KeyEvent.VK_ESCAPE: {
				DuplicateHighlightSetDialog.this.dispose();
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	/**
	 * Recursively adds the one handler to each component under container. Components added after
	 * this call do not get it.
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
	 * Overrides Component.getName and returns the trimmed field text.
	 */
	public String getName() {
		String fld = highlightSetField.getText().trim();
		return fld;
	}
}
