/*
 * Shows a modal dialog that asks whether products should be copied, then duplicates one planogram
 * on the server. The constructor builds the components, wires key handling and centres the dialog
 * on its parent. post() shows the dialog and, because it is modal, returns only once the dialog
 * has closed. OK passes doDuplicatePog to a ProgressDialog by name, with that progress dialog as
 * its argument. The server's object manager does the copy, and a failed status or an exception is
 * reported to the user.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.visuals.common.ProgressDialog;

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
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * DuplicatePlanogramDialog Dialog that duplicates a planogram
 * 
 */
public class DuplicatePlanogramDialog extends JDialog implements ActionListener
{
	private static final long								serialVersionUID			= 1L;
	// Components
	private JLabel											instructionLabel			= null;
	/**
	 * Starts selected; doDuplicatePog reads its state when the copy runs, not when OK is pressed.
	 */
	private JCheckBox										pogCopyProductsCheckbox		= null;
	private JButton											okButton					= null;
	private JButton											cancelButton				= null;
	private JPanel											buttonPanel					= null;
	/**
	 * Stays false unless OK is handled, so closing the window or pressing Escape makes post()
	 * return false.
	 */
	boolean													okPressed					= false;
	/**
	 * Static, so every instance shares one preferences node keyed by this class's package.
	 */
	public static Preferences	m_prefs								= Preferences
	        .userNodeForPackage(DuplicatePlanogramDialog.class);
	private ResourceBundle									m_bundle					= ClientUtils
	        .getClientResourceBundle();
	/**
	 * Kept so the progress dialog can be owned by the same frame as this dialog.
	 */
	JFrame	parent = null;
	
	private RSMServer										m_server					= null;
	RSMPlanogram											m_planogram					= null;
	
	/**
	 * The parent must be non-null, because its location and size are read to centre the dialog.
	 */
	public DuplicatePlanogramDialog(JFrame parent, RSMServer server,
	        RSMPlanogram planogram) throws Exception
	{
		super(parent);
		// Modal, so setVisible(true) in post() blocks until the dialog is hidden or disposed.
		setModal(true);
		this.parent = parent;
		m_server = server;
		m_planogram = planogram;
		initComponents();
		// Enter triggers OK through the root pane's default button; the key handler does nothing
		// for Enter.
		this.getRootPane().setDefaultButton(okButton);
		setResizable(false);
		// Runs after initComponents so that the recursive walk reaches every child component that
		// already exists.
		addKeyListeners(this, new cKeyHandler());
		// pack() must come before getSize(), or the size would be zero and centring would be off.
		pack();
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = this.getSize();
		// Centres on the parent: a parent at (100,50) sized 800x600 with a 300x150 dialog gives
		// (100+400-150, 50+300-75) = (350, 275).
		this.setLocation(start.x + screenSize.width / 2 - size.width / 2,
		        start.y + screenSize.height / 2 - size.height / 2);
	}
	
	private void initComponents()
	{
		GridBagConstraints gbc = new GridBagConstraints();// the constrains
		setTitle(m_bundle.getString("DuplicatePlanogram.txt"));
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				DuplicatePlanogramDialog.this.dispose();
			}
		});
		String instructionText = "";
		// The version is turned into a string so both values can fill the formatted instruction
		// message.
		instructionText = ClientUtils.formatMessage("DuplicateInstructions.fmt.txt", m_planogram.getName(), m_planogram.getVersion()+"");
		instructionLabel = new JLabel(instructionText);
		pogCopyProductsCheckbox = new JCheckBox(m_bundle
		        .getString("DuplicateCopyProducts.txt"));
		pogCopyProductsCheckbox.setSelected(true);
		
		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();
		
		// Make OK and Cancel buttons the same size.
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		// The narrower button takes the other's whole preferred size, height included; with OK 60
		// wide and Cancel 80 wide, OK becomes 80 wide.
		if (ok_dim.getWidth() > cancel_dim.getWidth())
		{
			cancelButton.setPreferredSize(ok_dim);
		}
		else
		{
			okButton.setPreferredSize(cancel_dim);
		}
		
		// Layout the buttons.
		buttonPanel.setLayout(new FlowLayout(2));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		getContentPane().setLayout(new GridBagLayout());
		
		// Row counter for the single GridBag column: instructions at row 0, checkbox at row 1,
		// buttons at row 2.
		int y = 0;
		
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = gbc.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(17, 20, 5, 20);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(instructionLabel, gbc);
		y++;
		
		// The same constraints object is reused, so the anchor stays NORTHWEST from the previous
		// row.
		gbc.fill = gbc.BOTH;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(7, 20, 5, 20);
		
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(pogCopyProductsCheckbox, gbc);
		y++;
		
		// The button panel fills the full width, so its right-aligned FlowLayout (2 is
		// FlowLayout.RIGHT) pushes the buttons to the right edge.
		gbc.fill = gbc.HORIZONTAL;
		gbc.anchor = gbc.SOUTH;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(7, 20, 5, 20);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(buttonPanel, gbc);
		
		// Listeners
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
	
	public boolean post()
	{
		setVisible(true);
		return okPressed;
	}
	
    /**
     * OK runs the duplication and then closes; Cancel only closes. Both paths dispose the dialog,
     * which releases post().
     */
    public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			try
			{
				String tit = m_bundle.getString("DuplicateTitle.txt");
				String msg = m_bundle.getString("DuplicateStart.txt");
				ProgressDialog m_OpRequestUI = new ProgressDialog(parent, msg);
				m_OpRequestUI.setTitle(tit);
				m_OpRequestUI.setDelayBeforeProgressCancelDialog(0);
				// The single element must match doDuplicatePog's one ProgressDialog parameter.
				Object[] plist = new Object[1];
				plist[0] = m_OpRequestUI;
				// The string names doDuplicatePog, so renaming that method or changing its
				// parameters has to be matched here.
				m_OpRequestUI.exec(this, "doDuplicatePog", plist);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
			// Set after the try/catch, so it is true even when exec threw and the exception was
			// only printed.
			okPressed = true;
			setVisible(false);
			dispose();
		}
		else if (e.getSource() == cancelButton)
		{
			// Cancel button.
			okPressed = false;
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * Public so it can be reached by name from the progress dialog. A null status counts as
	 * success, and a false status shows the server's message. On an exception the progress dialog
	 * is disposed before the error dialog appears.
	 */
	public void doDuplicatePog(ProgressDialog pdlg)
	{
		try
        {
			boolean copyProducts = pogCopyProductsCheckbox.isSelected();
			RSMStatusObject status = m_server.getObjectManager().duplicatePlanogram(m_planogram, copyProducts);
			if((status != null) && (status.getStatus() == false))
			{
				String message = status.getMessage();
				JOptionPane.showMessageDialog(this, message);
			}
		}
		catch (Exception e)
		{
			pdlg.dispose();
			ClientUtils.postExceptionDialog(this, e);
		}
	}
	
	// ////////////////////////////////////////////////
	// KEY HANDLING
	// ////////////////////////////////////////////////
	
	/** Dialog key handler */
	protected class cKeyHandler extends KeyAdapter
	{
		/**
		 * Only Escape acts, disposing the dialog without setting okPressed; every other key falls
		 * through to the break.
		 */
		public void keyPressed(KeyEvent e)
		{
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode)
			{
			case (java.awt.event.KeyEvent.VK_ESCAPE):
				DuplicatePlanogramDialog.this.dispose();
				break;
			case (java.awt.event.KeyEvent.VK_ENTER):
			case (java.awt.event.KeyEvent.VK_F1):
			case (java.awt.event.KeyEvent.VK_SHIFT):
			case (java.awt.event.KeyEvent.VK_CONTROL):
			case (java.awt.event.KeyEvent.VK_ALT):
			default:
				break;
			} // switch
		}// keyPressed
	}
	
	/**
	 * Add a keylistener for the specified container, and all of its child
	 * containers recursively.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler)
	{
		// Attaches the one shared handler to each component and recurses into containers. Only
		// components present at the time of the call get it, and the walk starts at the dialog's
		// root pane.
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
			{
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		} // for
		return;
	}// addKeyListeners
	
}
