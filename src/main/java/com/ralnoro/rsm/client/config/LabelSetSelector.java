/*
 * Modal dialog that lists a caller-supplied vector of label sets under a directions label and lets
 * the user pick one row. Callers invoke post, which blocks until the dialog is hidden. Only when
 * post returns true do they read getSelectedLabelSet. OK with a selected row records the choice;
 * Cancel, Escape or closing the window leave okPressed false.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.LabelSetModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class LabelSetSelector extends javax.swing.JDialog implements ActionListener{
	
	private static final long serialVersionUID = 1L;

	private javax.swing.JLabel directionsLabel = null;

	private javax.swing.JTextField labelSetLabelField = null;

	private javax.swing.JButton okButton = null;
	private javax.swing.JButton cancelButton = null;
	private javax.swing.JPanel buttonPanel = null;
	/**
	 * Set to true only on the OK path after a row is chosen; any other way of closing leaves it
	 * false, and post returns it.
	 */
	boolean okPressed = false;

	JDialog m_parent = null;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer rsmServer = null;
	
	private Vector m_labelSets = null;
	/**
	 * Stays null unless OK is pressed with a row selected.
	 */
	private RSMLabelSet selectedLabelSet = null;
	
	private javax.swing.JScrollPane scrolledPane = null;
	private javax.swing.JTable labelSetTable = null;
	private LabelSetModel m_labelSetModel = null;

	public LabelSetSelector(javax.swing.JDialog parent, RSMServer server, Vector labelSets) throws Exception {
		// Modal, so setVisible(true) in post blocks until the dialog is hidden.
		super( parent, true );
		this.rsmServer = server;
		this.m_parent = parent;
		m_labelSets = labelSets;

		// set up the UI components
		initComponents();
		
		// make ENTER the thing that triggers the default button
		getRootPane().setDefaultButton( okButton );
		
		setResizable(false);
		// Listeners are added after initComponents, so they reach every component built there, and
		// Escape then closes the dialog from any focused child.
		addKeyListeners(this, new cKeyHandler());
		pack();
        
		// center the dialog
		java.awt.Point start = parent.getLocation();
		java.awt.Dimension screenSize = parent.getSize();
		java.awt.Dimension size = this.getSize();
		// Centers on the parent's bounds. A parent at (100, 50) sized 800 by 600 with a 400 by 300
		// dialog gives (100 + 400 - 200, 50 + 300 - 150) = (300, 200). pack must run first so that
		// getSize is real.
		this.setLocation( start.x + (screenSize.width / 2) - (size.width/2), start.y + (screenSize.height / 2) - (size.height / 2) );
		
		this.setPreferredSize(new java.awt.Dimension(200,500));
		this.setMaximumSize(new java.awt.Dimension(200,500));
	}

	/**
	 * Create the dialog's components and lay them out.
	 */
	private void initComponents() throws Exception
	{
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();

		setTitle(m_bundle.getString("LabelSetSelector.txt"));
		// Closing from the title bar disposes without touching okPressed, so post returns false.
		addWindowListener( new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				dispose();
			}
		});

		directionsLabel = new javax.swing.JLabel(m_bundle.getString("SelNewDefaultLS.txt"));

		m_labelSetModel = new LabelSetModel( m_labelSets, true );
		labelSetTable = new JTable( m_labelSetModel );
		labelSetTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		scrolledPane = new JScrollPane( labelSetTable );
		scrolledPane.setPreferredSize( new Dimension( 350, 300 ) );

		// buttons
		okButton = new javax.swing.JButton(ClientUtils.okString());
		cancelButton = new javax.swing.JButton(ClientUtils.cancelString());

		// get these all the same size
		java.awt.Dimension ok_dim = okButton.getPreferredSize();
		java.awt.Dimension cancel_dim = cancelButton.getPreferredSize();
		// The narrower button takes the wider one's whole preferred size, height included; on
		// equal widths OK takes Cancel's size.
		if(ok_dim.getWidth() > cancel_dim.getWidth())
			cancelButton.setPreferredSize(ok_dim);
		else
			okButton.setPreferredSize(cancel_dim);

		buttonPanel = new javax.swing.JPanel();
		buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// layout components on the form
		getContentPane().setLayout(new java.awt.GridBagLayout());

		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		int row = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		gbc.insets = new java.awt.Insets(15, 10, 15, 10);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(directionsLabel, gbc);
		row++;

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(15, 10, 15, 10);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add( scrolledPane, gbc);
		row++;

		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		// The button row spans three columns under the single column used above, and the flow
		// layout right-aligns the buttons.
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(buttonPanel, gbc);

		// add action listeners
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
	
	/**
	 * Display the dialog until it is dismissed.
	 *
	 * @return true if the Ok button was pressed
	 */
	public boolean post() { 
		// Returns once the dialog is hidden by OK, Cancel, Escape or closing the window.
		setVisible(true);
		return okPressed;
	}
	
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) 
	{
		try{
			if (e.getSource() == okButton){
				// get the label set
				int sel = labelSetTable.getSelectedRow();
				// With no row chosen, an error is shown and the dialog stays open.
				if ( sel == -1 ){
					JOptionPane.showMessageDialog(this, m_bundle.getString("SelOneLS.txt"), 
													ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
					return;
				}
				selectedLabelSet = m_labelSetModel.getObjectAtRow( sel );
				okPressed = true;				
				setVisible(false);
				dispose();
			} else if (e.getSource() == cancelButton) {
				okPressed = false;
				setVisible(false);
				dispose();
			}
				
		}catch (Exception ie){
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

	/**
	 * Any key presses processed here.
	 */
	protected class cKeyHandler extends java.awt.event.KeyAdapter
	{
		public void keyPressed(java.awt.event.KeyEvent e)
		{
			int eKeyCode = e.getKeyCode();
			// Only Escape is handled; it disposes like Cancel and leaves okPressed false.
			switch (eKeyCode)
				{
				case java.awt.event.KeyEvent.VK_ESCAPE:
					dispose();
					break;
				}
		}
	}

	/**
	 * Added the KeyListener to all subcomponents in the container.
	 * The listener's keyPressed method will process all key presses.
	 *
	 * @param container
	 * @param keyHandler - the KeyListener
	 */
	protected void addKeyListeners(java.awt.Container container, cKeyHandler keyHandler)
	{
		// Recurses depth-first into every child container, so the root pane, nested panels, scroll
		// pane, viewport and table all get the same handler.
		java.awt.Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof java.awt.Container)
			{
				addKeyListeners((java.awt.Container)aComps[iComp], keyHandler);
			}
		}
	}

	/**
	 * Null until OK succeeds, so it is meaningful only after post returned true.
	 */
	public RSMLabelSet getSelectedLabelSet(){
		return selectedLabelSet;
	}
}
