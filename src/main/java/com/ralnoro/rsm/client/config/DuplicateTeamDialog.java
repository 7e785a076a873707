package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMTeam;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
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
 * Dialog box class. Gets the name for the new team, and whether to copy the documents,
 * members and notifications. <br>
 * <br>
 * 
 * See superclass, <code>JDialog</code> for additional documentation and
 * methods.
 * 
 * Overload constructor to allow dialog to be displayed from either a Dialog or a Frame.
 * 
 */
public class DuplicateTeamDialog extends JDialog implements ActionListener
{
	private static final long	serialVersionUID	= 1L;
	private JLabel	teamLabel	= null;
	private JTextField	teamField	= null;
	private JCheckBox	copyMembers	= null;
	private JCheckBox	copyDocuments	= null;
	private JCheckBox	copyNotifications	= null;
	private JButton	okButton	= null;
	private JButton	cancelButton	= null;
	private JPanel	buttonPanel	= null;

	boolean	okPressed	= false;
	JDialog	parent	= null;

	private ResourceBundle	m_bundle	= ClientUtils.getClientResourceBundle();

	private RSMServer rsmServer		= null;
	private RSMTeam	rteamToDup = null;
	private RSMTeam	newTeam = null;


	/**
	 * Constructor for the <CODE>DuplicateTeamDialog </CODE> class.
	 * 
	 * @param parent The parent <code> Dialog </code>
	 * @param server The <code> RSMServer </code> 
	 * @param rteam The <code> RSMTeam </code> to duplicate
	 * @throws Exception
	 */
	public DuplicateTeamDialog(Dialog parent, RSMServer server, RSMTeam rteam) throws Exception
	{
		// Modal, so post() blocks inside setVisible(true) until this dialog is hidden or disposed.
		super(parent, true);
		rsmServer = server;
		rteamToDup = rteam;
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
	 * Constructor for the <CODE>DuplicateTeamDialog </CODE> class.
	 * 
	 * @param parent The parent <code> Frame </code>
	 * @param server The <code> RSMServer </code> 
	 * @param rteam The <code> RSMTeam </code> to duplicate
	 * @throws Exception
	 */
	public DuplicateTeamDialog(Frame parent, RSMServer server, RSMTeam rteam) throws Exception
	{
		// These are the same steps as the Dialog constructor; keep the two constructors in step.
		super(parent, true);
		rsmServer = server;
		rteamToDup = rteam;
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		addKeyListeners(this, new cKeyHandler());
		pack();

		// Position dialog based on location of parent.
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();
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

		setTitle(m_bundle.getString("DuplicateTeam.txt"));

		addWindowListener(new WindowAdapter() {
            					public void windowClosing(WindowEvent event)
            					{
                					dispose();
            					}
        					});

		teamLabel = new JLabel(m_bundle.getString("NameColon.txt"));
		teamField = new JTextField(50);
		teamField.setDocument(new LengthDocument(this, 60));
		String newName = ClientUtils.formatMessage("CopyOfTeam.fmt.txt", rteamToDup.getName());
		// Cuts the suggested name to at most 60 characters, the same number given to
		// LengthDocument. A 75-character name keeps its first 60, and a shorter one is kept whole.
		int max = newName.length();
		if (max > 60) { max = 60;}
		teamField.setText(newName.substring(0, max));
		teamField.selectAll();
		teamField.requestFocus();

		copyMembers = new JCheckBox(m_bundle.getString("CopyTeamMembers.txt"));
		copyMembers.setSelected(true);

		copyDocuments = new JCheckBox(m_bundle.getString("CopyDocuments.txt"));
		copyDocuments.setSelected(true);
		
		copyNotifications = new JCheckBox(m_bundle.getString("CopyNotifications.txt"));
		copyNotifications.setSelected(true);

		// the notifications checkbox is enabled based on the members checkbox
		copyNotifications.addActionListener(this);
		copyMembers.addActionListener( this );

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
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;

		getContentPane().add(teamLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;

		getContentPane().add(teamField, gbc);


		row++;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;

		getContentPane().add(copyDocuments, gbc);

		row++;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;

		getContentPane().add(copyMembers, gbc);

		row++;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;

		getContentPane().add(copyNotifications, gbc);

		row++;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;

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
		// okPressed false, so true means the team was created.
		setVisible(true);
		return this.okPressed;
	}

	/**
	 * Check if the team name is in use. If any exceptions are detected they
	 * will be thrown and will be handled in actionPerformed(ActionEvent).
	 * 
	 * @param name
	 *            String naming the team
	 * 
	 * @return true if team name exists
	 * 
	 * @throws Exception
	 */
	private boolean nameExists(String name) throws Exception
	{
		boolean bExists = true;

		bExists = rsmServer.getObjectManager().teamNameExists(name);

		return bExists;
	}

	/**
	 * Handles the event when a button is pushed.
	 * 
	 * @param e <code> ActionEvent </code> provided by the members checkbox, the
	 *                Ok Button or the Cancel Button
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == copyMembers){
				// Notifications can be changed only while members are being copied. Unchecking
				// members disables the notifications box without clearing its checked state.
				copyNotifications.setEnabled( copyMembers.isSelected());
			} else if (e.getSource() == okButton)
			{
				// Surrounding spaces are dropped, so an all-blank entry counts as empty and the
				// trimmed name is what gets checked and duplicated.
				String name = teamField.getText().trim();

				if (name.length() == 0)
				{
					JOptionPane.showMessageDialog(this, m_bundle.getString("TeamNameRequired.txt"),
                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// A taken name only shows a message, and the dialog stays open for another try.
				if (nameExists(name))
				{
					JOptionPane.showMessageDialog(this, m_bundle.getString("TeamNameUnique.txt"),
                            ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					// This is reached only with a non-blank, unused name. The server takes the
					// flags in the order documents, members, notifications. If the call throws,
					// the catch shows the error and the dialog stays open with okPressed false.
					newTeam = rsmServer.getObjectManager().duplicateTeam(name, rteamToDup,
												copyDocuments.isSelected(),
												copyMembers.isSelected(),
												copyNotifications.isSelected());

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
	public RSMTeam getTeam()
	{
		return newTeam;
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
		return this.teamField.getText().trim();
	}

}
