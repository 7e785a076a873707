/*
 * Lets the user edit their preferences, which are loaded from the server as Properties into a
 * table model. Double-clicking a row opens an input box that changes that item's value in the
 * model. Nothing is sent until OK, which gathers the items that report themselves dirty and sends
 * them in one call. post shows the modal dialog and returns whether the save went through, so
 * callers can tell OK apart from Cancel, Escape or the window close.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.PreferenceItem;
import com.ralnoro.rsm.client.swing.models.PreferenceModel;
import com.ralnoro.rsm.rmi.RSMServer;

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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

@SuppressWarnings({ "rawtypes" })
public class PreferencesDialog extends JDialog implements ActionListener, MouseListener {
	private static final long serialVersionUID = 1L;
	private JLabel instructionLabel = null;
	private JTable prefTable = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;

	// Set true only after OK saves without error; every other way of closing leaves it false, and
	// post returns it.
	boolean okPressed = false;

	public static Preferences m_prefs = Preferences.userNodeForPackage(PreferencesDialog.class);
	
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	JFrame parent = null;
	private RSMServer m_server = null;
	private PreferenceModel m_model = null;

	public PreferencesDialog(JFrame parent, RSMServer server) throws Exception {
		super(parent);

		setModal(true);
		this.parent = parent;
		this.m_server = server;
		initComponents();
		// Enter presses OK, so it saves just as clicking OK does.
		getRootPane().setDefaultButton(okButton);
		setResizable(false);

		addKeyListeners(this, new cKeyHandler());

		setPreferredSize(new Dimension(500,300));
		pack();
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();
		// Centred over the parent: the parent's origin plus half the parent's size, minus half the
		// dialog's size.
		setLocation(start.x + screenSize.width/2 - size.width/2,
					start.y + screenSize.height/2 - size.height/2);
	}

	private void initComponents() {
		GridBagConstraints gbc = new GridBagConstraints();

		setTitle( m_bundle.getString("PreferencesDialog.ManageUserPreferences.txt"));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dispose();
			}
		});

		String instructionText = m_bundle.getString("PreferencesDialog.Instructions.txt");
		instructionLabel = new  JLabel(instructionText);

		prefTable = new JTable();

		// If loading fails, the trace is printed, the error is shown, m_model stays null and no
		// double-click editing is wired up.
		try {
			Properties prefs = m_server.getObjectManager().getUserPreferences();
			m_model = new PreferenceModel(prefs);
			prefTable.setModel(m_model);
			// The listener is added only once the model exists, so mouseReleased can rely on
			// m_model being set.
			prefTable.addMouseListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			ClientUtils.postExceptionDialog(this, e);
		}

		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		// Both buttons get the wider preferred size: with OK 60 and Cancel 80 pixels wide, OK is
		// widened to 80. Equal widths take the else branch, which leaves both at the same size.
		if (ok_dim.getWidth() > cancel_dim.getWidth()) {
			cancelButton.setPreferredSize(ok_dim);
		} else {
			okButton.setPreferredSize(cancel_dim);
		}
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new GridBagLayout());
		int y = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(4,5,20,5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(instructionLabel,gbc);
		y++;
		JScrollPane sp = new JScrollPane(prefTable);
		sp.setPreferredSize(new Dimension(450, 150));
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(sp,gbc);
		y++;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(buttonPanel,gbc);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}


	public boolean post() {
		setVisible(true);
		return okPressed;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// update changes
			Vector prefs = (m_model != null) ? m_model.getPreferences() : new Vector();
			Properties changes= new Properties();
			boolean dirty = false;
			for (int i=0; i<prefs.size(); i++) {
				PreferenceItem item = (PreferenceItem) prefs.get(i);
				if (item.isDirty()) {
					dirty = true;
					// Only changed items go into the batch; unchanged preferences are left out.
					changes.setProperty(item.getKey(), item.getValue());
				}
			}
			
			try {
				// The server is called only when at least one item changed.
				if (dirty) {
					m_server.getObjectManager().setUserPreferences(changes);
				}
			} catch ( Exception ex) {
				ClientUtils.postExceptionDialog(this, ex);
				// On failure the error is shown and the dialog stays open with okPressed still
				// false, so the user can try again or cancel.
				return;
			}
			
			okPressed = true;
			setVisible(false);
			dispose();
		}
		else if ((e.getSource() == cancelButton) )  {
			okPressed = false;
			setVisible(false);
			dispose();
		}
	}

	// Escape disposes the dialog without saving; other keys are ignored.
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

	// Attaches the handler to every nested component so that Escape works wherever the focus is.
	protected void addKeyListeners(Container container, cKeyHandler keyHandler)	{
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container) {
				addKeyListeners((Container)aComps[iComp], keyHandler);
			}
		}
	}

	// The other mouse callbacks exist only to satisfy MouseListener; editing happens on release.
	public void mouseClicked(MouseEvent arg0) {
		
		
	}

	public void mouseEntered(MouseEvent arg0) {
		
		
	}

	public void mouseExited(MouseEvent arg0) {
		
		
	}

	public void mousePressed(MouseEvent arg0) {
		
		
	}

	public void mouseReleased(MouseEvent arg0) {
		// A double-click edits the selected row, using the key as the prompt and the current value
		// as the default text. Cancel returns null and an unchanged value is ignored; otherwise
		// the item is updated and the table redrawn. The table has no sorter, so the selected row
		// is also the model row.
		if (arg0.getClickCount() == 2) {
			// allow it to pull up edit box.
			int row = prefTable.getSelectedRow();
			if (row != -1) {
				PreferenceItem item = (PreferenceItem) m_model.getValueAt(row, 0);
				String v = JOptionPane.showInputDialog(this, item.getKey(), item.getValue());
				if ((v != null) && !v.equals(item.getValue())) {
					item.setValue(v);
					m_model.fireTableDataChanged();
				}
			}
		}
	}
}
