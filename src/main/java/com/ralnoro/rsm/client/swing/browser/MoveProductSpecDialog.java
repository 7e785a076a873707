/*
 * Shows a modal dialog in which the user picks a category from a MerchandisePanel and, on OK,
 * writes that category's moniker into the matching subcategory field of each product spec in the
 * given Vector. The constructor reads the lowest merchandise type from the server's type map
 * before building any components, because the instruction text, the OK-button check and the update
 * switch all depend on it. Callers open the dialog through post, which blocks until OK, Cancel,
 * Escape or the window close disposes it, then returns okPressed. Each spec is saved through the
 * object manager one at a time, and a single updateObject notification follows.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.properties.MerchandisePanel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Modal dialog that moves one or more product specs into a lowest-level merchandise category.
 */

public class MoveProductSpecDialog extends JDialog
implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private javax.swing.JLabel instructionLabel = null;
	private MerchandisePanel merchandisePanel = null;
	private javax.swing.JButton okButton = null;
	private javax.swing.JButton cancelButton = null;
	private javax.swing.JPanel buttonPanel = null;
	/**
	 * Set true only after the OK path has finished without an exception; Cancel, Escape and
	 * closing the window leave it false, so post reports false for them.
	 */
	boolean okPressed = false;

	public static Preferences m_prefs = Preferences.userNodeForPackage(MoveProductSpecDialog.class);

	private ResourceBundle m_bundle =  ClientUtils.getClientResourceBundle();

	JFrame parent  = null;
	private RSMServer m_server = null;
	Vector m_productSpecs = null;

	/**
	 * Type code of the lowest merchandise level; it stays -1 until the constructor reads it from
	 * the server's type map.
	 */
	private int lowestMerchType = -1;


	/**
	 * Constructor builds the dialog and centers it over the parent frame
	 */
	public MoveProductSpecDialog(JFrame parent, RSMServer server, Vector productSpecs) throws Exception
	{
		super(parent);
		setModal(true);
		this.parent = parent;
		m_server = server;
		m_productSpecs = productSpecs;
		// Must run before initComponents, which passes this type to getObjectDisplayName for the
		// instruction text; in the other order the lookup would use -1.
		lowestMerchType = m_server.getObjectManager().getTypeMap().getLowestMerchType();
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		// Runs after initComponents so the recursive walk finds the built components; the Escape
		// handler is attached to the dialog's descendants, not to the dialog itself.
		addKeyListeners(this, new cKeyHandler());
		setPreferredSize(new java.awt.Dimension(600, 500));
		pack();
		java.awt.Point start = parent.getLocation();
		java.awt.Dimension screenSize = parent.getSize();
		java.awt.Dimension size = getSize();
		// Centers on the parent frame, not on the screen: a parent at (100, 50) sized 1000x800 and
		// a dialog packed to 600x500 give x = 100 + 500 - 300 = 300 and y = 50 + 400 - 250 = 200.
		setLocation( start.x+screenSize.width/2-size.width/2,
				start.y+screenSize.height/2-size.height/2);
	}

	/** Creates and lays out the dialog components.
	 */
	private void initComponents() throws Exception
	{
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();

		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				dispose();
			}
		});

		String lowestMerchCatName = ClientUtils.getObjectDisplayName(m_server, lowestMerchType);
		String instructionText = "";
		// Exactly one spec gets a message naming both the target category and that spec; any other
		// count, including an empty Vector, gets the plural title and a message naming only the
		// category.
		if(m_productSpecs.size() == 1)
		{
			setTitle(m_bundle.getString("MoveProductSpec.txt"));
			instructionText = ClientUtils.formatMessage("MoveInstructions2.fmt.txt", lowestMerchCatName, ((RSMProductSpec)m_productSpecs.get(0)).getName());
		}
		else
		{
			setTitle(m_bundle.getString("MoveProductSpecs.txt"));
			instructionText = ClientUtils.formatMessage("MoveInstructions1.fmt.txt", lowestMerchCatName);
		}

		instructionLabel = new javax.swing.JLabel(instructionText);
		instructionLabel.setPreferredSize(new java.awt.Dimension(550, 100));

		merchandisePanel = new MerchandisePanel(ClientUtils.getParentFrame(this), m_server, this);
		merchandisePanel.setPreferredSize(new java.awt.Dimension(550, 300));
		merchandisePanel.setSize(new java.awt.Dimension(550, 300));

		okButton = new javax.swing.JButton(ClientUtils.okString());
		cancelButton = new javax.swing.JButton(ClientUtils.cancelString());
		buttonPanel = new javax.swing.JPanel();

		java.awt.Dimension          ok_dim = okButton.getPreferredSize();
		java.awt.Dimension          cancel_dim = cancelButton.getPreferredSize();

		// Gives both buttons the larger preferred size, so an OK 60 wide and a Cancel 80 wide both
		// become 80 wide; the whole Dimension is copied, height included.
		if(ok_dim.getWidth() > cancel_dim.getWidth())
		{
			cancelButton.setPreferredSize(ok_dim);
		}
		else
		{
			okButton.setPreferredSize(cancel_dim);
		}
		buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new java.awt.GridBagLayout());
		int y = 0;
		////////////////////////////////////////////////////////////////////
		//instructionLabel
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(10,5, 10, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		getContentPane().add(instructionLabel, gbc);

		y++;
		////////////////////////////////////////////////////////////////////
		//merchandisePanel
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.anchor = java.awt.GridBagConstraints.CENTER;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(5,5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.weightx = 100.0;
		// Weight 100 against the 1.0 of the label and the button row gives this panel nearly all
		// extra vertical space, about 100 of every 102 pixels.
		gbc.weighty = 100.0;
		getContentPane().add(merchandisePanel, gbc);

		y++;
		////////////////////////////////////////////////////////////////////
		//buttonPanel
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.anchor = java.awt.GridBagConstraints.SOUTH;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(15,5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.weighty = 1.0;
		getContentPane().add(buttonPanel, gbc);


		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/** Launch the dialog. Return true if OK was pressed.
	 */
	public boolean post()
	{
		// Because the dialog is modal, setVisible blocks here, so okPressed is read only after the
		// dialog has been hidden or disposed.
		setVisible(true);
		return okPressed;
	}

	/** Handles the Action for the OK and cancel Buttons...
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == okButton)
		{
			try
			{
				Object sel = merchandisePanel.getSelection();
				// Only a selection of the lowest merchandise type causes updates; any other
				// selection skips straight to closing the dialog with okPressed set.
				if(sel instanceof RSMObject && ((RSMObject)sel).getType() == lowestMerchType)
				{
					RSMProductSpec sav = null;
					Iterator iter = m_productSpecs.iterator();
					while(iter.hasNext())
					{
						RSMProductSpec rsp = (RSMProductSpec)iter.next();
						// Keeps the first spec for the single notification fired after the loop.
						if(sav == null)
						{
							sav = rsp;
						}
						// The moniker is the same for every spec; the switch below uses
						// lowestMerchType to choose which subcategory field receives it, and a
						// type outside the five levels sets no field but still sends the update.
						String mkr = ((RSMObject)sel).getMoniker();
						// Type codes 19-23 are subcategory levels 1-5
						switch(lowestMerchType)
						{
						case RSMConstants.SUBCATEGORY1:
							rsp.setSubCategory1Moniker(mkr);
							break;
						case RSMConstants.SUBCATEGORY2:
							rsp.setSubCategory2Moniker(mkr);
							break;
						case RSMConstants.SUBCATEGORY3:
							rsp.setSubCategory3Moniker(mkr);
							break;
						case RSMConstants.SUBCATEGORY4:
							rsp.setSubCategory4Moniker(mkr);
							break;
						case RSMConstants.SUBCATEGORY5:
							rsp.setSubCategory5Moniker(mkr);
							break;
						}

						// Each spec is saved separately; if one save throws, the loop stops at
						// that spec and specs already saved stay changed on the server.
						m_server.getObjectManager().updateRSMObject(rsp);
					}

					// Notify listeners that the product specs were updated.
					java.util.Properties parms = new java.util.Properties();
					// An empty Vector leaves sav null, so no notification is fired; otherwise one
					// updateObject event carries only the first spec, not the whole list.
					if(sav != null)
					{
						parms.put("object", sav);
						m_server.fireServerNotification("updateObject", parms);
					}
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				ClientUtils.postExceptionDialog(this, exception);
				// Returning here keeps the dialog open with okPressed still false, so the user can
				// retry or cancel.
				return;
			}

			okPressed = true;
			setVisible(false);
			dispose();

		}
		else if( e.getSource() == cancelButton )
		{
			okPressed = false;
			setVisible(false);
			dispose();
		}
	}

	/** Closes the dialog when Escape is pressed
	 */
	protected class cKeyHandler extends KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			// Only Escape acts; it disposes without touching okPressed, so post returns false as
			// it does after Cancel.
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode)
			{
			default:
				break;
			case KeyEvent.VK_ESCAPE:
				dispose();
				break;
			}
		}
	}

	/**
	 * Set the status of the OK button.
	 * The OK button is enabled only if the selection is an object of the lowest merchandise category type.
	 * @param selectedObject Object the Object currently selected in the list
	 */
	public void setOKButtonStatus(Object selectedObject)
	{
		// Null, a value that is not an RSMObject, and an RSMObject of any other type all disable
		// OK; this is the same type test the OK handler applies before it updates anything.
		if(selectedObject == null)
		{
			okButton.setEnabled(false);
		}
		else if(selectedObject instanceof RSMObject && ((RSMObject)selectedObject).getType() == lowestMerchType)
		{
			// If the object is the lowest level category then
			// ENABLE the OK button.
			okButton.setEnabled(true);
		}
		else
		{
			// If the object is NOT the lowest level category then
			// DISABLE the OK button.
			okButton.setEnabled(false);
		}
	}

	/** Adds KeyListeners recursively to a container
	 */
	protected void addKeyListeners(java.awt.Container container, cKeyHandler keyHandler)
	{
		// Walks the tree depth first: every child gets the same handler instance, and every Swing
		// component is a Container, so each child is descended into as well.
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for(int iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener(keyHandler);
			if(aComps[iComp] instanceof java.awt.Container)
			{
				addKeyListeners((java.awt.Container)aComps[iComp], keyHandler);
			}
		}
	}
}
