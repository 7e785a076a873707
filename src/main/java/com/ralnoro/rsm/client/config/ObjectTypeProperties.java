/*
 * A dialog that edits one type mapping: a tab pane fills the center, with OK and Cancel buttons
 * along the bottom. OK hands validation and saving to the tab pane, and the dialog closes only
 * when that returns true. Cancel and the Escape key hide and dispose the dialog without saving. A
 * static lookup searches the client's open dialogs for a visible one showing a given type code.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.RSMMonitor;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.visuals.common.ClientDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ObjectTypeProperties extends ClientDialog implements Serializable, ActionListener {
	private static final long serialVersionUID = 1L;
	private ObjectTypePropertiesTabber tabber = null; // Main panel that
														// contains the tabs
	private RSMServer rsmServer = null;
	private RSMTypeMapping mapping = null;
	private JButton okBtn = null;
	private JDialog m_parent = null;
	private JButton cancelBtn = null;
	ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	RSMTypeMap map = null;

	/**
	 * Constructor method for class ObjectTypeProperties.
	 * 
	 * @param parent
	 *            - javax.swing.JDialog
	 */
	public ObjectTypeProperties(JDialog parent, RSMServer server, RSMTypeMapping mapping, RSMTypeMap map) {
		super(parent);

		// Construction time is printed only when RSMMonitor.m_debug is set.
		long stime = System.currentTimeMillis();

		this.rsmServer = server;
		this.map = map;
		m_parent = parent;
		this.mapping = mapping;

		// initWindow reads server, mapping and map, so these fields must be assigned before it
		// runs.
		initWindow();

		long etime = System.currentTimeMillis();

		if (RSMMonitor.m_debug)
			System.out.println("NOTE: Properties sheet initialization took " + (etime - stime) + " milliseconds");

	}

	/**
	 * Load and display the widgets on the screen.
	 */
	private void initWindow() {
		JPanel buttonPanel = new JPanel();
		okBtn = new JButton(ClientUtils.okString());
		cancelBtn = new JButton(ClientUtils.cancelString());

		Dimension ok_dim = okBtn.getPreferredSize();
		Dimension cancel_dim = cancelBtn.getPreferredSize();
		// Both buttons take the wider preferred size. With OK at 60 pixels wide and Cancel at 75,
		// both become 75, and the height comes from the same Dimension.
		Dimension max_dim = cancel_dim;

		// Make the OK and Cancel buttons the same size
		if (ok_dim.getWidth() > max_dim.getWidth())
			max_dim = ok_dim;

		cancelBtn.setPreferredSize(max_dim);
		okBtn.setPreferredSize(max_dim);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okBtn);
		buttonPanel.add(cancelBtn);

		okBtn.addActionListener(this);
		cancelBtn.addActionListener(this);

		// Create tabbed pane for the above and add button panel to content pane

		tabber = new ObjectTypePropertiesTabber(rsmServer, mapping, map);
		Container contentPane = getContentPane();

		contentPane.add(tabber, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		setWindowTitle();
		setSize(560, 430);
		setResizable(false);
		setLocationRelativeTo(m_parent);

		// Listeners are attached only to components that exist now. This runs after the tab pane
		// and buttons are added so Escape works inside them, but components added later get no
		// handler.
		addKeyListeners(this, new cKeyHandler());

		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okBtn);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing from the title bar calls exitCheck without hiding or disposing the
				// dialog here.
				ClientUtils.exitCheck();
			}
		});

	}

	private void setWindowTitle() {
		try {
			// If formatting the title fails, the exception is swallowed and the dialog keeps its
			// previous title.
			setTitle(ClientUtils.formatMessage("PropertiesFor.fmt.txt", mapping.getDisplayName()));
		} catch (Exception err) {
		}
	}

	/**
	 * Handle a button click event
	 * 
	 * @param e
	 *            ActionEvent describing the event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == okBtn) {
			// On success doOK has already hidden and disposed the dialog; this hides it again and
			// calls exitCheck.
			boolean dismiss = doOK();
			if (dismiss) {
				setVisible(false);
				ClientUtils.exitCheck();
			}
		} else if (source == cancelBtn) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Escape does the same as Cancel, closing without saving.
	 */
	protected class cKeyHandler extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode) {
			case KeyEvent.VK_ESCAPE:
				setVisible(false);
				dispose();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Adds the KeyListeners to the components of a container.
	 * 
	 * @param container
	 *            Container to iterate through
	 * @param keyHandler
	 *            cKeyHandler for components.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
		// Recurses through every nested Container, so each descendant component gets the same
		// shared handler instance.
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;

		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container) {
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		}
	}

	/**
	 * Validate and save through the tabber; if that succeeds, dismiss the
	 * dialog
	 */
	private boolean doOK() {
		// The initial true is overwritten at once by the tab pane's result.
		boolean dismiss = true;

		dismiss = tabber.doOK();

		if (dismiss) {
			setVisible(false);
			dispose();
		}

		return dismiss;
	}

	/**
	 * Returns the first dialog in ClientUtils.getAllDialogs that is an ObjectTypeProperties, is
	 * visible and shows type code objTyp. Returns null when none matches or when the search
	 * throws.
	 */
	static public ObjectTypeProperties getPropertiesDialog(int objTyp) {
		Vector list = ClientUtils.getAllDialogs();
		try {
			for (int i = 0; i < list.size(); i++) {
				Object o = list.get(i);
				if (o instanceof ObjectTypeProperties) {
					ObjectTypeProperties rp = (ObjectTypeProperties) o;
					if (rp.getObjectType() == objTyp && rp.isVisible() == true) {
						return rp;
					}
				}
			}

			return null;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getObjectType() {
		// The type code comes from the mapping passed to the constructor.
		return mapping.getTypeCode();
	}

}
