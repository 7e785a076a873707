/*
 * Modal dialog that collects a name and description for a new team and creates it on the server
 * through the object manager. OK first rejects an empty name, then asks the server whether the
 * name is already taken. Only if both checks pass does it build the team and write it, keep the
 * written object and close. post() shows the dialog, blocks until it closes and reports whether a
 * team was created; getTeam() then returns that team. Cancel, Escape and the window close box each
 * dispose the dialog without creating anything.
 */
package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMTeam;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class NewTeamDialog extends JDialog implements ActionListener
{
    private static final long   serialVersionUID                            = 1L;
    
	private javax.swing.JLabel teamLabel = null;
	private javax.swing.JTextField teamField = null;
	private javax.swing.JLabel teamDescLabel = null;
	private javax.swing.JTextField teamDescField = null;
	private javax.swing.JButton okButton = null;
	private javax.swing.JButton cancelButton = null;

    private javax.swing.JPanel buttonPanel = null;

	/**
	 * Set true only after the team has been written. It stays false for Cancel, Escape, the close
	 * box and any failure, and post() returns it.
	 */
	boolean okPressed = false;
	JDialog parent = null;
	
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	
	private RSMServer rsmServer = null;
	/**
	 * Holds the object returned by writeTeam rather than the one built by newTeam. It is null
	 * until OK succeeds.
	 */
	private RSMTeam newTeam = null;

	/**
	 * Constructor
	 */
	public NewTeamDialog(Dialog parent, RSMServer server) throws Exception
	{
		super(parent, true);
		rsmServer = server;
		initComponents();
		
		// Enter in either text field fires OK, so it goes through the same empty-name and
		// uniqueness checks.
		getRootPane().setDefaultButton(okButton);

		setResizable(false);
		// Runs after initComponents so that the recursive walk reaches the fields and buttons. A
		// component added later would not get the Escape handler.
		this.addKeyListeners( this, new cKeyHandler() );
		pack();
		// Centering uses the size from pack(), so it must come after it. Example: parent at
		// (100,100) sized 800x600 and dialog 400x150 gives x = 100+400-200 = 300 and y =
		// 100+300-75 = 325.
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();
		setLocation(start.x + screenSize.width / 2 - size.width / 2,
			start.y + screenSize.height / 2 - size.height / 2);
	}
	
	private void initComponents() throws Exception 
	{
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		setTitle(m_bundle.getString("NewTeam.txt"));

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
		
		teamLabel = new javax.swing.JLabel(m_bundle.getString("NameColon.txt"));
		teamField = new javax.swing.JTextField(50);
		teamField.setDocument(new LengthDocument(this, 60));	// allow up to 60 char

		teamDescLabel = new javax.swing.JLabel(m_bundle.getString("DescriptionColon.txt"));
		teamDescField = new javax.swing.JTextField(50);
		teamDescField.setDocument(new LengthDocument(this, 60));	// allow up to 60 char
		
		// The default text is set after setDocument because installing a new document drops any
		// text already in the field. The text is selected so that typing replaces it.
		teamField.setText(m_bundle.getString("NewTeam.txt"));
		teamField.selectAll();
		teamField.requestFocus();	

		okButton = new javax.swing.JButton(ClientUtils.okString());
		cancelButton = new javax.swing.JButton(ClientUtils.cancelString());
		
		// Align the sizes of these buttons
		buttonPanel = new javax.swing.JPanel();
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		// The narrower button takes the wider one's whole preferred Dimension. Example: OK 60 wide
		// and Cancel 80 wide gives OK the 80-wide size. On equal widths the else branch copies
		// Cancel's size to OK.
		if(ok_dim.getWidth() > cancel_dim.getWidth())
			cancelButton.setPreferredSize(ok_dim);
		else
			okButton.setPreferredSize(cancel_dim);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new java.awt.GridBagLayout());
		int row = 0;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(teamLabel, gbc);

		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(teamField, gbc);

		++row;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(teamDescLabel, gbc);
		
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(teamDescField, gbc);
		
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		// Any row below the description row works here. GridBagLayout gives no space to the empty
		// rows in between, so the panel sits directly under the fields.
		gbc.gridy = 11;
		getContentPane().add(buttonPanel, gbc);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/**
	 * Display dialog 
	 * @return true if ok pressed
	 */
	public boolean post()
	{
		// The dialog is modal, so this call blocks until OK, Cancel, Escape or the close box hides
		// or disposes it.
		setVisible(true);
		return okPressed;
	}
	
	private boolean nameExists(String name) throws Exception
	{
		// The uniqueness check is made on the server. A remote failure propagates to the catch in
		// actionPerformed.
		boolean exists = rsmServer.getObjectManager().teamNameExists(name);
		return exists;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == okButton)
			{
				// Both values are trimmed, so a name of only spaces counts as empty and
				// surrounding spaces are not stored.
				String name = teamField.getText().trim();
				String desc = teamDescField.getText().trim();
				
				if (name.length() == 0) {
					JOptionPane.showMessageDialog(this, 
						m_bundle.getString("TeamNameRequired.txt"), ClientUtils.errorString(),
						JOptionPane.ERROR_MESSAGE);
					// Returning early keeps the dialog open so the user can correct the name.
					return;
				}
				
				if(nameExists(name)) {
					JOptionPane.showMessageDialog(this, 
							m_bundle.getString("TeamNameUnique.txt"), ClientUtils.errorString(),
							JOptionPane.ERROR_MESSAGE);
						return;
				}
				
				// Two server calls: one builds the team and one persists it. If either throws,
				// okPressed and newTeam stay unchanged and the dialog stays open.
				RSMTeam team = rsmServer.getObjectManager().newTeam(name, desc);
				newTeam = rsmServer.getObjectManager().writeTeam(team);
				
				okPressed = true;
				setVisible(false);
				dispose();
			}
			else if (e.getSource() == cancelButton)
			{
				okPressed = false;
				setVisible(false);
				dispose();
			}
		}
		catch (Exception ie)
		{
			// Every failure, including server errors from the checks or the write, is shown here
			// and leaves the dialog open.
			ClientUtils.postExceptionDialog(this, ie);
		}
	}
	
	public RSMTeam getTeam()
	{
		return newTeam;
	}

/////////////////
// Key Handler //
/////////////////
    protected class cKeyHandler extends KeyAdapter
    {
        public void keyPressed(KeyEvent e)
        {
            int eKeyCode = e.getKeyCode();
            // Only Escape is handled. It disposes the dialog without touching okPressed, so post()
            // returns false.
            switch( eKeyCode ) {

                case KeyEvent.VK_ESCAPE:
                    dispose();
                    break;
            }
        }
    }

    /**
     * Attaches the same handler to every component under the container, depth first, so Escape
     * works wherever focus is.
     */
    protected void addKeyListeners( Container container, cKeyHandler key_listener ) {
         java.awt.Component[]  aComps = container.getComponents();
         int               iComp;
         int               nComps = aComps.length;

         for( iComp = 0; iComp < nComps; iComp++ ) {
             aComps[iComp].addKeyListener( key_listener );

             if( aComps[iComp] instanceof Container )
                 addKeyListeners( (Container)aComps[iComp], key_listener );
                                                     }
                                                 }

	/**
	 * Overrides Component.getName to return the current trimmed team-name text. It gives that text
	 * whether or not a team was created.
	 */
	public String getName() {
		return teamField.getText().trim();
	}

}
