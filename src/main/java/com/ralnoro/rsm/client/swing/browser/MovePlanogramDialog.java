/*
 * A modal dialog that moves a set of planograms into a planogram group the user picks from the
 * server's list. The constructor builds the list and omits the first planogram's current group,
 * then sizes the dialog and centres it over the parent frame. post() shows the dialog and, because
 * it is modal, blocks until it closes. It then returns okPressed, which is set only after
 * assignToGroup succeeds. Cancel, closing the window and Escape all close the dialog without
 * moving anything.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.RSMConstants;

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
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MovePlanogramDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private JLabel instructionLabel = null;
	private JLabel pogGroupLabel = null;
	private JList pogGroupList = null;
	private JButton okButton = null, cancelButton = null;
	private JPanel buttonPanel = null;
	/**
	 * Becomes true only after a successful assignToGroup call, and post returns it once the dialog
	 * has closed.
	 */
	boolean okPressed = false;
    public static Preferences m_prefs = 
    	Preferences.userNodeForPackage(MovePlanogramDialog.class);
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	JFrame parent = null;
	private RSMServer m_server = null;
	/**
	 * Items are cast to RSMPlanogram. The first item's name and group drive the message and the
	 * omitted group, and the whole vector is passed to assignToGroup.
	 */
	Vector m_planograms = null;

	public MovePlanogramDialog(JFrame parent, RSMServer server, Vector planograms) throws Exception
	{
		super(parent);
		// Modal, so the setVisible(true) call in post blocks until the dialog is hidden or
		// disposed.
		setModal(true);
		this.parent = parent;
		m_server = server;
		m_planograms = planograms;
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		// Must run after initComponents, because it only reaches components that already exist;
		// anything added later won't react to Escape.
		addKeyListeners(this, new cKeyHandler());
		setPreferredSize(new  Dimension(500, 300));
		pack();
		Point  start         = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size       = getSize();		
		// Centres over the parent. For example, a parent at (100, 50) sized 1000×800 with a
		// 500×300 dialog gives x = 100 + 500 − 250 = 350 and y = 50 + 400 − 150 = 300.
		this.setLocation(start.x + (screenSize.width/2 - size.width/2), start.y + (screenSize.height /2 - size.height/2));
	}
	private void initComponents()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		addWindowListener
		(
				new WindowAdapter()
				{
					public void windowClosing(WindowEvent event)
					{
						// Disposing here leaves okPressed false, so post reports that no move
						// happened.
						dispose();
					}
				}
		);

		String instructionText = "";
		String tit = "";
		// Exactly one planogram gets a message naming it and a singular title. Any other count,
		// including zero, gets the plural text and title.
		if (m_planograms.size() == 1)
		{
			instructionText = ClientUtils.formatMessage("MoveInstructions3.fmt.txt",  ((RSMPlanogram)m_planograms.get(0)).getName());
			tit = m_bundle.getString("MovePlanogram.txt");
		}
		else
		{
			instructionText = m_bundle.getString("MoveInstructions4.txt");
			tit = m_bundle.getString("MovePlanograms.txt");
		}
		instructionLabel = new JLabel
		(
			instructionText
		);
		setTitle(tit);
		pogGroupLabel    = new JLabel(m_bundle.getString("GroupColon.txt"));
		Vector pogGroups = new Vector();
		try
		{
			pogGroups = m_server.getObjectManager().getObjects(RSMConstants.PLANOGRAM_GROUP);
			// Relies on the groups' natural ordering. If fetching or sorting throws, the error
			// dialog is posted and the dialog still opens, listing whatever the vector then holds.
			java.util.Collections.sort(pogGroups);
		}
		catch (Exception e)
		{
			ClientUtils.postExceptionDialog(parent, e);
		}
		// Leave out the group the planograms are already in
		String pogGroupToOmit = "";
		if (m_planograms.size() > 0)
			pogGroupToOmit = ((RSMPlanogram)m_planograms.get(0)).getPlanogramGroup();
		boolean done = false;
		// Removes only the first group whose moniker matches, ignoring case, and done stops the
		// loop right after the removal. Only the first planogram's group is considered, so other
		// groups in a mixed selection stay listed.
		for (int i=0; i<pogGroups.size() && !done; i++)
		{
			if (((RSMPlanogramGroup)pogGroups.get(i)).getMoniker().equalsIgnoreCase(pogGroupToOmit))
			{
				pogGroups.remove(i);
				done = true;
			}
		}
		pogGroupList     = new JList(pogGroups);
		okButton         = new JButton(ClientUtils.okString());
		cancelButton     = new JButton(ClientUtils.cancelString());
		buttonPanel      = new JPanel();

		// Both buttons get the larger preferred size. For example, if OK is 60 wide and Cancel is
		// 80, OK receives Cancel's 80-wide dimension.
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		if (ok_dim.getWidth() > cancel_dim.getWidth())
			cancelButton.setPreferredSize(ok_dim);
		else 
			okButton.setPreferredSize(cancel_dim);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().setLayout(new GridBagLayout());
		// Row 0 holds the instructions across two columns. Row 1 holds the group label with the
		// scrolling list beside it, and row 2 holds the right-aligned buttons across both columns.
		int y = 0, left = 10, right = 10;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, left, 20, right);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(instructionLabel, gbc);
		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(pogGroupLabel, gbc);
		JScrollPane sp = new JScrollPane(pogGroupList);
		sp.setPreferredSize(new Dimension(400, 150));
		sp.setMinimumSize(new Dimension(400, 150));
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(sp, gbc);
		y++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(buttonPanel, gbc);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
	public boolean post()
	{
		setVisible(true);
		return okPressed;
	}
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			try
			{
				// With no selection, null is passed to assignToGroup. A failure is shown, and the
				// dialog stays open with okPressed left false, so post() reports only a move that
				// succeeded.
				Object sel = pogGroupList.getSelectedValue();
				// On success this line is followed by setting okPressed and closing. Any exception
				// instead returns early, with the dialog still showing.
				m_server.getObjectManager().assignToGroup((RSMPlanogramGroup)sel, m_planograms);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				ClientUtils.postExceptionDialog(this, exception);
				return;
			}
			okPressed = true;
			setVisible(false);
			dispose();
		}
		else if (e.getSource() == cancelButton)
		{
			// Resetting okPressed here makes post return false even if it was read earlier.
			okPressed = false;
			setVisible(false);
			dispose();
		}
    }

    /**
     * Escape disposes the dialog just as Cancel does, leaving okPressed false. It only works while
     * focus is on a component that received this listener.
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
          default:
          break;
        }
      }
    }

    /**
     * Walks the component tree recursively and adds one shared handler to every component it
     * finds. For a JDialog, getComponents starts at the root pane, so the recursion reaches the
     * content pane and everything inside it.
     */
    protected void addKeyListeners(Container container, cKeyHandler keyHandler)
    {
      Component[] aComps = container.getComponents();
      int nComps = aComps.length;

      for (int iComp = 0; iComp < nComps; ++iComp)
      {
        aComps[iComp].addKeyListener(keyHandler);
        if(aComps[iComp] instanceof Container)
          addKeyListeners((Container)aComps[iComp], keyHandler);
      }
   }
}
