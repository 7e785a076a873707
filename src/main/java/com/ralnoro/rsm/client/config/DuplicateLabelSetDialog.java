package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;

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

/**
 * Dialog box class. Gets the name for the new label set and the default
 * checkbox. <br>
 * <br>
 * 
 * See superclass, <code>JDialog</code> for additional documentation and
 * methods.
 * 
 */
public class DuplicateLabelSetDialog extends JDialog implements ActionListener
{
	private static final long	serialVersionUID	= 1L;
	private JLabel	labelSetLabel	= null;
	private JTextField	labelSetField	= null;
	private JCheckBox	defaultCheckBox	= null;

	private JButton	okButton	= null;
	private JButton	cancelButton	= null;
	private JPanel	buttonPanel	= null;

	boolean	okPressed	= false;
	JDialog	parent	= null;

	private ResourceBundle	m_bundle	= ClientUtils.getClientResourceBundle();

	private RSMServer rsmServer		= null;
	private RSMLabelSet	rlsToDup = null;
	private RSMLabelSet	newLabelSet = null;


	/**
	 * Constructor for the <CODE>DuplicateLabelSetDialog </CODE> class.
	 * 
	 * @param parent The parent <code> Dialog </code>
	 * @param server The <code> RSMServer </code> 
	 * @param rls The <code> RSMLabelSet </code> to duplicate
	 * @throws Exception
	 */
	public DuplicateLabelSetDialog(Dialog parent, RSMServer server, RSMLabelSet rls) throws Exception
	{
		// Modal, so post() blocks inside setVisible(true) until this dialog is hidden or disposed.
		super(parent, true);
		rsmServer = server;
		rlsToDup = rls;
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		// This runs after initComponents so every child already exists; a component added later
		// gets no Escape handler.
		addKeyListeners(this, new cKeyHandler());
		pack();

		// Position dialog based on location of parent.
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();
    	// Centers the dialog over the parent using integer division. A parent at (100, 50) sized
    	// 800x600 and a dialog sized 400x150 give (300, 275).
    	this.setLocation(start.x + (screenSize.width / 2) - (size.width / 2), start.y + (screenSize.height / 2) - (size.height / 2));
	}

	/**
	 * Add the fields and the labels to the <code> JDialog </code>
	 * 
	 * @throws Exception
	 */
	private void initComponents() throws Exception
	{
		GridBagConstraints gbc = new GridBagConstraints();

		setTitle(m_bundle.getString("DuplicateLabelSet.txt"));

		addWindowListener(new WindowAdapter() {
            				public void windowClosing(WindowEvent event)
            				{
                				dispose();
            				}
        				});

		labelSetLabel = new JLabel(m_bundle.getString("NameColon.txt"));
		labelSetField = new JTextField(50);
		labelSetField.setDocument(new LengthDocument(this, 60));
		labelSetField.setText(ClientUtils.formatMessage("CopyOf.fmt.txt", rlsToDup.getName()));
		labelSetField.selectAll();
		labelSetField.requestFocus();
		defaultCheckBox = new JCheckBox(m_bundle.getString("MakeDefaultLS.txt"));
		defaultCheckBox.setSelected(false);
		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());

		buttonPanel = new JPanel();

		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();

		// Both buttons take the wider preferred width so they match; on a tie OK gets Cancel's
		// size, which is the same.
		if (ok_dim.getWidth() > cancel_dim.getWidth())
		{
			cancelButton.setPreferredSize(ok_dim);
		}
		else
		{
			okButton.setPreferredSize(cancel_dim);
		}

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new GridBagLayout());
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		int row = 0;

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;

		getContentPane().add(labelSetLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;

		getContentPane().add(labelSetField, gbc);

		row++;

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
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
		// GridBagLayout keeps only the order of rows, and empty rows take no height, so row 11
		// places the buttons directly under the checkbox row.
		gbc.gridy = 11;

		getContentPane().add(buttonPanel, gbc);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/**
	 * Display the dialog and determine the ok/cancel status.
	 * 
	 * @return boolean
	 */
	public boolean post()
	{
		// Returns only once the dialog is hidden. Cancel, Escape and closing the window all leave
		// okPressed false, so true means the label set was created.
		setVisible(true);
		return this.okPressed;
	}

	/**
	 * Check if the label set name is in use. If any exceptions are detected
	 * they will be thrown and will be handled in actionPerformed(ActionEvent).
	 * 
	 * @param name
	 *            String naming the label set
	 * 
	 * @return true if label set exists
	 * 
	 * @throws Exception
	 */
	private boolean nameExists(String name) throws Exception
	{
		boolean bExists = true;

		bExists = rsmServer.getObjectManager().labelSetNameExists(name);

		return bExists;
	}

	/**
	 * Handles the event when a button is pushed.
	 * 
	 * @param e <code> ActionEvent </code> provided by either the Ok Button or
	 *                Cancel Button
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == okButton)
			{
				// Surrounding spaces are dropped, so an all-blank entry counts as empty and the
				// trimmed name is what gets checked and duplicated.
				String name = labelSetField.getText().trim();

				if (name.length() == 0)
				{
					JOptionPane.showMessageDialog(this, m_bundle.getString("LSNameRequired.txt"),
                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// A taken name only shows a message, and the dialog stays open for another try.
				if (nameExists(name))
				{
					JOptionPane.showMessageDialog(this, m_bundle.getString("LSNameUnique.txt"),
                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					// This is reached only with a non-blank, unused name. If the server call
					// throws, the catch shows the error and the dialog stays open with okPressed
					// still false.
					newLabelSet = rsmServer.getObjectManager().duplicateLabelSet(name,
							this.defaultCheckBox.isSelected(), rlsToDup);

					// This must be set before setVisible(false), because hiding the dialog lets
					// post() return and read it.
					this.okPressed = true;
					this.setVisible(false);
					dispose();
				}
			}
			else if (e.getSource() == cancelButton)
			{
				this.okPressed = false;
				this.setVisible(false);
				dispose();
			}

			return;

		}
		catch (Exception ie)
		{
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

	/**
	 * Null until OK has created the copy.
	 */
	public RSMLabelSet getLabelSet()
	{
		return newLabelSet;
	}


	protected class cKeyHandler extends KeyAdapter
	{
		public cKeyHandler()
		{
		}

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
	 * Adds the same handler to every component, nested ones included, because key events go to
	 * whichever component has focus.
	 */
	protected void addKeyListeners(Container ctr, cKeyHandler kh)
	{
		Component[] aComps = ctr.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener(kh);
			if (aComps[iComp] instanceof Container)
			{
				addKeyListeners((Container) aComps[iComp], kh);
			}
		}
	}

	/**
	 * Overrides Component.getName, so the dialog's name is the trimmed text of the field.
	 */
	public String getName()
	{
		return this.labelSetField.getText().trim();
	}

}
