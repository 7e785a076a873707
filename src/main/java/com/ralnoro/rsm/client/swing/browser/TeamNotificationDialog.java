/*
 * Lets one user pick how much notification they get for one team and saves that choice through the
 * server's object manager. The constructors build the widgets in initComponents, where the user's
 * stored level from the server preselects one radio button. They then attach an Escape handler to
 * every component and centre the dialog over its owner. Pressing OK maps the selected button to
 * level 0, 1 or 2 and writes a new team notification record. The post method shows the dialog and
 * returns okPressed once setVisible returns.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamNotification;

import java.awt.Component;
import java.awt.Container;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class is used to display notification options
 * for a specific team to a specific user of the Client.
 */

public class TeamNotificationDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private  JLabel notifLevelLabel= null;
	private  JRadioButton allNotifButton = null;
	private  JRadioButton noNotifButton = null;;
	private  JRadioButton rrNotifButton = null;
	private  ButtonGroup notifGroup = null;
	private  JButton okButton = null;;
	private  JButton cancelButton = null;;

	private  JPanel buttonPanel = null;
	/**
	 * Set to true only after the chosen level has been written. It stays false on Cancel, Escape,
	 * window close or a failed write.
	 */
	boolean okPressed = false;

	JFrame parent = null;

	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	private RSMServer rsmServer = null;
	private RSMTeam m_team = null;
	private long m_user_id = -1;

	/**
	 * Modal variant: post blocks here until the dialog is hidden. The order matters: okButton
	 * exists only after initComponents, addKeyListeners walks only components already added, and
	 * getSize is meaningful only after pack. Centring example: owner at (100,50) sized 800x600 and
	 * dialog 300x200 gives (100+400-150, 50+300-100) = (350,250).
	 */
	public TeamNotificationDialog( JFrame parent, RSMServer server, RSMTeam team, long user_id) throws Exception {
		super( parent, true);
		this.rsmServer = server;
		this.m_team = team;
		this.m_user_id = user_id;

		initComponents();
		getRootPane().setDefaultButton( okButton);
		setResizable( false);
		addKeyListeners( this, new cKeyHandler());

		pack();
		Point start = parent.getLocation();

		Dimension screenSize = parent.getSize();
		Dimension size = getSize();

		setLocation( start.x + ( screenSize.width/2)-( size.width/2),
				start.y + ( screenSize.height/2) - ( size.height/2));
	}

	
	/**
	 * Same construction as the JFrame variant, but super(parent) without a modal flag makes a
	 * modeless dialog. A post call on it therefore returns at once.
	 */
	public TeamNotificationDialog( JDialog parent, RSMServer server, RSMTeam team, long user_id) throws Exception {
		super( parent);
		this.rsmServer = server;
		this.m_team = team;
		this.m_user_id = user_id;

		initComponents();
		getRootPane().setDefaultButton( okButton);
		setResizable( false);
		addKeyListeners( this, new cKeyHandler());

		pack();
		Point start = parent.getLocation();

		Dimension screenSize = parent.getSize();
		Dimension size = getSize();

		setLocation( start.x + ( screenSize.width/2)-( size.width/2),
				start.y + ( screenSize.height/2) - ( size.height/2));
	}

	/**
	 * Exceptions from the server lookup propagate out of the constructor, so no dialog is built
	 * when the current level cannot be read.
	 */
	private void initComponents() throws Exception {
		GridBagConstraints gbc = new GridBagConstraints();
		setTitle(m_bundle.getString("TeamNotifications.txt"));

		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent event) {
				TeamNotificationDialog.this.dispose();
			}
		});
		
		notifLevelLabel = new JLabel(ClientUtils.formatMessage("SetNotifLevel.fmt.txt", m_team.getName()));
		allNotifButton = new JRadioButton(m_bundle.getString("AllNotif.txt"));
		noNotifButton = new JRadioButton(m_bundle.getString("NoNotif.txt"));
		rrNotifButton = new JRadioButton(m_bundle.getString("ReqRespNotif.txt"));

		// notification levels: 0 = none, 1 = requests/responses, 2 = all
		RSMTeamNotification tn = rsmServer.getObjectManager().getTeamNotificationForUser(m_team.getId(), m_user_id);
		// With no stored record the requests/responses level is preselected. A stored level
		// outside 0 to 2 matches no case and leaves every button unselected.
		if(tn!=null){
			switch(tn.getNotificationLevel()) {
			case 0: noNotifButton.setSelected(true); break;
			case 1: rrNotifButton.setSelected(true); break;
			case 2: allNotifButton.setSelected(true); break;
			}
		}else{
			rrNotifButton.setSelected(true);
		}

		notifGroup = new ButtonGroup();
		notifGroup.add(allNotifButton);
		notifGroup.add(noNotifButton);
		notifGroup.add(rrNotifButton);

		okButton = new JButton( ClientUtils.okString());
		cancelButton = new JButton( ClientUtils.cancelString());
		buttonPanel = new JPanel();

		//  make the buttons the same width
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();

		// Both buttons get the wider preferred size. For example, OK at 60 wide and Cancel at 80
		// makes OK 80. On a tie OK takes Cancel's size, which changes nothing.
		if( ok_dim.getWidth() > cancel_dim.getWidth()) {
			cancelButton.setPreferredSize( ok_dim);
		} else {
			okButton.setPreferredSize( cancel_dim);
		}

		// add the buttons to the button panel
		buttonPanel.setLayout( new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add( okButton);
		buttonPanel.add( cancelButton);

		// add the components to the content pane
		getContentPane().setLayout( new GridBagLayout());

		// Every component sits in column 0 with one row each, anchored top-left. The larger top
		// inset on the first two rows separates the label and the first choice from what comes
		// above.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		int row = 0;

		// display name of selected team
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add( notifLevelLabel, gbc);

		row = row + 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(allNotifButton, gbc);

		row = row + 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add( noNotifButton, gbc);

		row = row + 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(rrNotifButton, gbc);

		row = row + 1;
		// HORIZONTAL lets the button panel stretch to the column width, so the right-aligned
		// FlowLayout pushes OK and Cancel to the right edge.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets( 10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add( buttonPanel, gbc);

		// add listeners for buttons
		okButton.addActionListener( this);
		cancelButton.addActionListener( this);
	}

	public boolean post() {
		setVisible( true);

		// Now we are back, return the answer.
		return okPressed;
	}

	/**
	 * Level defaults to 2 and is lowered only if the none or requests/responses button is
	 * selected. So "all", and also no selection at all, both write 2. Any exception, for example
	 * from the server write, is shown in an error dialog and the dialog stays open with okPressed
	 * unchanged.
	 */
	public void actionPerformed(ActionEvent e) {
		try{
			if (e.getSource() == okButton) {
				int level = 2;
				if(noNotifButton.isSelected())level = 0;
				else if(rrNotifButton.isSelected())level = 1;
				RSMTeamNotification team = rsmServer.getObjectManager().newTeamNotification(m_team.getId(), m_user_id, level);
				rsmServer.getObjectManager().writeTeamNotification(team);
				
				okPressed = true;
				setVisible( false);

				// clean up the extra components immediately since we're
				// operating within the swing thread
				dispose();
			} else if(e.getSource() == cancelButton) {
				okPressed = false;
				setVisible(false);

				// clean up the extra components immediately since we're
				// operating within the swing thread
				dispose();
			}
		}catch(Exception ie){
			ClientUtils.postExceptionDialog(this,ie);
		}
	}

	/**
	 * Escape disposes the dialog without touching okPressed, which has the same result as Cancel.
	 */
	protected class cKeyHandler extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();

			switch (eKeyCode)
			{
			case KeyEvent.VK_ESCAPE:
				TeamNotificationDialog.this.dispose();
				break;
			}
		}

	}


	/**
	 * Depth-first recursion gives every nested component the same handler, so Escape works
	 * whichever child has focus. Components added after this call get no listener.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler)
	{
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;

		for (int iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener( keyHandler);

			if (aComps[iComp] instanceof Container)
				addKeyListeners((Container)aComps[iComp], keyHandler);
		}
	}
}
