/*
 * Shows, in a modal dialog, the assignments of one planogram, which it fetches from the server
 * while the dialog is being built. The constructor first builds the components, and that step does
 * the fetch and wraps the result in the table model. It then sets the default button, attaches the
 * Escape handler across the component tree, sizes the dialog and centres it over the parent frame.
 * post shows the dialog and blocks until the Done button, Escape or the window close disposes it.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.POGAssignmentModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Lists the assignments of a planogram.
 */
@SuppressWarnings({ "rawtypes" })
public class POGAssignmentsDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JLabel infoLabel = null;
	JFrame parent = null;

	private RSMServer m_server = null;
	RSMPlanogram m_planogram = null;
	JPanel assPanel = null;
	JScrollPane scrollPane = null;
	POGAssignmentModel assModel = null;
	JTable assTable = null;
	Vector m_assignments = new Vector();
	private JButton doneButton = null;
	private JPanel buttonPanel = null;
	DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	// Throws a RuntimeException when the assignment fetch fails. parent must be non-null because
	// its location and size are read for centring.
	public POGAssignmentsDialog(JFrame parent, RSMServer server, RSMPlanogram planogram)	throws Exception {
		super(parent);
		
		setModal(true);
		this.parent = parent;
		this.m_server = server;
		this.m_planogram = planogram;
		initComponents();
		// Must follow initComponents, which creates doneButton, so that Enter presses Done.
		getRootPane().setDefaultButton(doneButton);
		setResizable(false);

		// Runs after the components exist, since the walk only reaches components already added.
		addKeyListeners(this, new cKeyHandler());

		setPreferredSize(new Dimension(500,400));
		// pack uses the 500x400 preferred size set just above, so getSize below returns that size.
		pack();

		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();
		// Centres over the parent: a parent at (100, 50) sized 1000x800 with a 500x400 dialog
		// gives x = 100 + 500 - 250 = 350 and y = 50 + 400 - 200 = 250.
		setLocation(start.x + screenSize.width/2 - size.width/2,
					start.y + screenSize.height/2 - size.height/2);
	}

	private void initComponents() {
		GridBagConstraints gbc = new GridBagConstraints();

		// The title and the label text both pass the planogram into the formatted messages as one
		// id-name string, such as 12-Aisle.
		setTitle( ClientUtils.formatMessage("POGAssFor.fmt.txt", (m_planogram.getId() + "-" + m_planogram.getName())));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dispose();
			}
		});

		String instructionText = "";
		instructionText = ClientUtils.formatMessage("POGAssFor.txt", (m_planogram.getId() + "-" + m_planogram.getName()));

		infoLabel = new  JLabel(instructionText);
		// assignment table
		int leftAndRightBorderSize = 10;
		int row = 0;
		assPanel = new JPanel();
		// If the fetch fails, the trace is printed and the error is passed out of the
		// constructor, so the dialog does not open.
		try {
			m_assignments = m_server.getObjectManager().getAssignments(m_planogram);
			assModel = new POGAssignmentModel(m_server,m_planogram, m_assignments);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		assTable = new JTable(assModel);
		scrollPane = new JScrollPane( assTable );
		scrollPane.setPreferredSize(new Dimension(450,250));
		assPanel.setLayout(new GridBagLayout());
		row = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,leftAndRightBorderSize,5,5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		assPanel.add(scrollPane,gbc);
		doneButton = new JButton( m_bundle.getString("Done.txt"));
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(doneButton);

		getContentPane().setLayout(new GridBagLayout());
		int y = 0;
		// The label keeps its natural size in the top-left corner, while the table panel below it
		// fills its cell.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(leftAndRightBorderSize,5,10,leftAndRightBorderSize);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(infoLabel,gbc);
		y++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(leftAndRightBorderSize,5,10,leftAndRightBorderSize);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(assPanel,gbc);
		y++;

		// The button panel stretches across the width, and its right-aligned flow layout keeps
		// Done at the right edge.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(leftAndRightBorderSize,5,10,leftAndRightBorderSize);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(buttonPanel,gbc);
		doneButton.addActionListener(this);
	}


	// Because the dialog is modal, setVisible blocks until the dialog is disposed; the result is
	// always true.
	public boolean post() {
		setVisible(true);
		return true;
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == doneButton) {
			setVisible(false);
			dispose();
		}
	}

	// Closes the dialog on Escape and ignores every other key.
	protected class cKeyHandler extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();

			switch (eKeyCode){
 				case KeyEvent.VK_ESCAPE:
					dispose();
					break;
			}
		}
	}
	// Adds the handler to each descendant component, recursing into every container, because key
	// events go to the focused component rather than to the dialog. Components added later do not
	// get the handler.
	protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container) {
				addKeyListeners((Container)aComps[iComp], keyHandler);
			}
		}
	}
}
