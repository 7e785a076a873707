/*
 * Shows a modal dialog that collects a subject and message and, on OK, asks the server's object
 * manager to send an email alert to the recipients given at construction. Callers build the dialog
 * and then call post(), which blocks until the dialog is hidden and returns whether OK finished.
 * An insert action records each chosen file and adds a labelled icon for it to an attachment
 * panel. Cancel, Escape and the close box all dispose the dialog without sending.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.visuals.common.ClientFileChooser;
import com.ralnoro.visuals.util.XMLUtility;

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
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SendAlertDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private JLabel subjectLabel       = null;
	private JTextField subjectEntry   = null;
	private JLabel messageLabel       = null;
	private JTextArea messageEntry    = null;
	private JLabel attachmentLabel    = null;
	private JPanel attachmentPanel    = null;
	private JButton insertButton      = null;
	private JButton okButton          = null;
	private JButton cancelButton      = null;
	private JPanel buttonPanel        = null;

	/**
	 * Set true only after OK passes the empty-message check and a send has been attempted, even if
	 * that send threw; cancel, Escape and the close box leave it false, which is what post()
	 * returns.
	 */
	boolean okPressed                 = false;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Static, so every instance shares one per-user preferences node, located by this class's
	 * package.
	 */
	public static Preferences m_prefs = Preferences.userNodeForPackage(SendAlertDialog.class);
	/**
	 * Raw Vector of File objects, appended on each approved pick; the same file picked twice is
	 * stored twice.
	 */
	Vector attachmentFileNames = new Vector();
	private RSMServer m_server = null;
	/**
	 * Held by reference and passed unchanged to sendEmailAlert.
	 */
	Vector recipients = null;
	
	/**
	 * Order matters: initComponents must run before okButton becomes the default button (Enter
	 * presses it) and before key listeners are attached, and pack must run before getSize so the
	 * centring uses the real size. The parent must be non-null because its location and size are
	 * read.
	 */
	public SendAlertDialog(JFrame parent, RSMServer server, Vector recipients) throws Exception {
		super(parent);
		setModal(true);
		this.recipients = recipients;
		this.m_server = server;
		initComponents();
		this.getRootPane().setDefaultButton(okButton);
		this.setResizable(false);
		cKeyHandler keyHandler = new cKeyHandler();
		addKeyListeners(this, keyHandler);
		pack();
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = this.getSize();
		
		// Centres on the parent, e.g. parent at (100,100) sized 800x600 with a 500x400 dialog
		// gives x = 100+400-250 = 250, y = 100+300-200 = 200.
		this.setLocation(start.x + screenSize.width/2 - size.width/2, start.y + screenSize.height/2 - size.height/2);
	}
	
	/**
	 * Same steps as the frame constructor, centred on a parent dialog instead.
	 */
	public SendAlertDialog(JDialog parent, RSMServer server, Vector recipients) throws Exception {
		super(parent);
		setModal(true);
		this.recipients = recipients;
		this.m_server = server;
		initComponents();
		this.getRootPane().setDefaultButton(okButton);
		this.setResizable(false);
		cKeyHandler keyHandler = new cKeyHandler();
		addKeyListeners(this, keyHandler);
		pack();
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = this.getSize();
		this.setLocation(start.x + screenSize.width/2 - size.width/2, start.y + screenSize.height/2 - size.height/2);
	}
	
    private void initComponents() {    
		GridBagConstraints gbc = new GridBagConstraints();
        setTitle(m_bundle.getString("SendEmailAlert.txt"));
        
        // Closing from the title bar disposes without touching okPressed, so post() returns false.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                dispose();
            }
        });
  
        subjectLabel = new JLabel(m_bundle.getString("SubjectColon.txt"));
        subjectEntry = new JTextField(35);
        messageLabel = new JLabel(m_bundle.getString("MessageColon.txt"));
        messageEntry = new JTextArea(10, 40);
        attachmentLabel = new JLabel(m_bundle.getString("AttachmentsColon.txt"));
        attachmentPanel = new JPanel();
		
		// Preferred and minimum size of the attachment scroll pane.
		int w = 400;
		int h = 60;       
		insertButton = new JButton(m_bundle.getString("InsertDot.txt"));
		insertButton.addActionListener(this);
		okButton          = new JButton(ClientUtils.okString());
        cancelButton      = new JButton(ClientUtils.cancelString());
        buttonPanel       = new JPanel();
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		// Gives both buttons the wider preferred size, e.g. OK at 60 px and Cancel at 80 px sets
		// OK to Cancel's size; on a tie OK takes Cancel's size.
		if(ok_dim.getWidth() > cancel_dim.getWidth())
			cancelButton.setPreferredSize(ok_dim);
		else
			okButton.setPreferredSize(cancel_dim);
		buttonPanel.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().setLayout(new java.awt.GridBagLayout());
        int y = 0;
        
        // One constraints object is reused for every add, so each block resets the fields it
        // needs; anchor stays WEST for all later adds because it is set only here and below.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        gbc.gridx = 0;
        gbc.gridy = y;
        getContentPane().add(subjectLabel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        gbc.gridx = 1;
        gbc.gridy = y;
        getContentPane().add(subjectEntry, gbc);
        y++;
		
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        gbc.gridx = 0;
        gbc.gridy = y;
        getContentPane().add(messageLabel, gbc);

        JScrollPane sp = new JScrollPane(messageEntry);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        gbc.gridx = 1;
        gbc.gridy = y;
        getContentPane().add(sp, gbc);
		y++;
        
		gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        gbc.gridx = 0;
        gbc.gridy = y;
		gbc.weightx = 1;
		gbc.weighty = 1;

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        gbc.gridx = 1;
        gbc.gridy = y;
		gbc.weightx = 400;
		gbc.weighty = 400;
		// The attachment panel scrolls inside a fixed w by h viewport, here 400x60.
		JScrollPane ap = new JScrollPane(attachmentPanel);
		ap.setPreferredSize(new java.awt.Dimension(w, h));
		ap.setMinimumSize(new java.awt.Dimension(w, h));

		gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        gbc.gridx = 2;
        gbc.gridy = y;
		gbc.weightx = 1;
		gbc.weighty = 1;

		y++;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The button row spans both columns and fills horizontally, so the right-aligned
        // FlowLayout pushes OK and Cancel to the right edge.
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new java.awt.Insets(5,5,5,5);
        gbc.gridx = 0;
        gbc.gridy = y;
        getContentPane().add(buttonPanel, gbc);
		
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }
	
	   /**
	    * Because the dialog is modal, setVisible(true) blocks until an action hides or disposes
	    * it, so okPressed is final when it is read.
	    */
	   public boolean post()
    {
        setVisible(true);
        return okPressed;
    }
    
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		// Branches on which button fired, compared by identity.
		if(e.getSource() == insertButton)
		{
			JFileChooser chooser = new ClientFileChooser(this);
			// Drops the accept-all filter and allows several files in one pick.
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setMultiSelectionEnabled(true);
			int returnVal = chooser.showOpenDialog(this);
			if(returnVal == ClientFileChooser.APPROVE_OPTION)
			{
				String uFile = "";
				java.io.File[] file = chooser.getSelectedFiles();
				for(int i=0; i<file.length; i++)
				{
					File f = file[i];
					//f.getPath():        install-dir/dir/sources/Fred.java
					//f.getName():        Fred.java
					uFile = f.getPath();
  					if(uFile != null)
  					{
  						// The file is recorded before its label is built, so it stays in the list
  						// even if the icon fails to load.
  						attachmentFileNames.add(f);  						
  						try
  						{
						    // Every file gets the same classpath icon; a load failure only prints
						    // a trace and skips that file's label.
						    ImageIcon dtic = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/CalendarDateTime.gif"));
						    JLabel fileNail = new JLabel(f.getName(), dtic, JLabel.CENTER);
							fileNail.setHorizontalTextPosition(JLabel.CENTER);
							fileNail.setVerticalTextPosition(JLabel.BOTTOM);
							fileNail.setToolTipText(uFile);
							fileNail.setSize(10, 60);
							attachmentPanel.add(fileNail);
  						}
  						catch(Exception se)
  						{
  							se.printStackTrace();
  						}
  					}
   				}
   			}
		}
		else if(e.getSource() == okButton)
		{
			// A blank or whitespace-only message keeps the dialog open with an error; an empty
			// subject is allowed.
			if(messageEntry != null && messageEntry.getText().trim().length() == 0)
			{
				JOptionPane.showMessageDialog(this, m_bundle.getString("EnterMessage.txt"),
							ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A failed send is only printed; the dialog still closes and reports OK.
			try {
				sendAlert();
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
			okPressed = true;
			setVisible(false);
            dispose();
			
		}
		else if(e.getSource() == cancelButton)
		{
			okPressed = false;
			setVisible(false);
            dispose();
		}
	}

	/**
	 * Escape disposes the dialog without setting okPressed, so post() returns false.
	 */
	protected class cKeyHandler extends KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			int eKeyCode = e.getKeyCode();
			switch(eKeyCode)
			{
				case KeyEvent.VK_ESCAPE:
					dispose();
					break;
			}
		}
	}

	// ADD ALL THE COMPONENTS OF THIS DIALOG TO THE KEY LISTENER
	protected void addKeyListeners(Container container, cKeyHandler keyHandler)
	{
		// Walks the tree depth-first at call time, so nested parts such as the text area inside
		// its scroll pane also hear Escape; labels added to the attachment panel later get no
		// listener.
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for(int iComp=0; iComp<nComps; iComp++)
		{
			aComps[iComp].addKeyListener(keyHandler);
			if(aComps[iComp] instanceof Container)
			{
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		}
	}

	/**
	 * Sends the trimmed subject and message with null as the first argument; each entry in the
	 * returned Vector is turned into one line of a single error box, e.g. two failures give
	 * "e1\ne2\n", and an empty Vector shows nothing.
	 */
	private void sendAlert() throws Exception {
		String msg = messageEntry.getText().trim();
		String subject = subjectEntry.getText().trim();
		Vector exceptions = m_server.getObjectManager().sendEmailAlert(null, recipients, subject, msg);
		if(exceptions.size() > 0) {
			String errorMsg = "";
			for(int i = 0; i < exceptions.size(); i++) {
				errorMsg += exceptions.get(i).toString() +"\n";
			}
			JOptionPane.showMessageDialog(this, errorMsg, ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
