package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This class is used to handle a search dialog window.
 */

public class SearchDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private SearchPanel searchPanel = null;

	private JButton closeBtn = null;

	private JButton helpBtn = null;

	// This is a handle to the parent instance.
	RSMMonitor m_parent = null;

	// This is a handle to the server.
	RSMServer m_server = null;

	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	/**
	 * Constructor saves all parameters in members for later reference.
	 */

	public SearchDialog(RSMMonitor parent) {
		super(parent);
		m_parent = parent;
		setResizable(false);
		initWindow();
	}

	/**
	 * This method fills in the window.
	 */

	private void initWindow() {

		JPanel buttonPanel = new JPanel();
		closeBtn = new JButton(m_bundle.getString("Close.txt"));
		helpBtn = new JButton(m_bundle.getString("Help.txt"));

		Dimension close_dim = closeBtn.getPreferredSize();
		Dimension help_dim = helpBtn.getPreferredSize();

		// Both buttons take the whole preferred size of the wider one, height included, so they
		// come out the same size.
		Dimension biggest_dim = close_dim;

		if (help_dim.getWidth() > biggest_dim.getWidth()) {
			biggest_dim = help_dim;
		}

		helpBtn.setPreferredSize(biggest_dim);
		closeBtn.setPreferredSize(biggest_dim);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(closeBtn);
		buttonPanel.add(helpBtn);

		closeBtn.setActionCommand("close");
		helpBtn.setActionCommand("help");

		closeBtn.addActionListener(this);
		helpBtn.addActionListener(this);

		// Set up the search panel.
		searchPanel = new SearchPanel(m_parent, m_parent.getServerInterface());

		Container contentPane = getContentPane();
		contentPane.add(searchPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		setWindowTitle();

		Dimension max = getToolkit().getScreenSize();

		// This is required so that the various subpanels can establish
		// their sizes.

		pack();
		// pack() above lets the subpanels settle their sizes. This line then replaces the packed
		// size with 75% of the screen, truncated to whole pixels; a 1920x1080 screen gives
		// 1440x810.
		setSize((int) (max.width * 0.75), (int) (max.height * 0.75));
		setLocationRelativeTo(m_parent);

		// This must run after every component has been added, so that each one gets the Escape
		// handler. Components added later would not get it.
		addKeyListeners(this, new cKeyHandler());
		// Enter triggers Close, so Enter also closes the dialog.
		getRootPane().setDefaultButton(closeBtn);

	}

	/**
	 * Set the window title.
	 */

	private void setWindowTitle() {
		try {
			// A missing key throws, and the exception is swallowed, which leaves the dialog
			// without a title.
			setTitle(m_bundle.getString("SearchPanelTit.txt"));
		} catch (Exception e) {
		}
	}

	/**
	 * Handle close and help button presses.
	 * 
	 * @param e
	 */

	public void actionPerformed(ActionEvent e) {

		// This matches the commands set on the buttons in initWindow, ignoring case.
		if ("close".equalsIgnoreCase(e.getActionCommand())) {
			setVisible(false);
			dispose();
		} else if ("help".equalsIgnoreCase(e.getActionCommand())) {
			onHelp();
		}
	}

	/**
	 * This class is used to handle the key actions from the keyboard. Pressing
	 * Escape closes the dialog.
	 * 
	 */

	protected class cKeyHandler extends KeyAdapter {
		/**
		 * Only Escape is handled. It hides and disposes the dialog, just as the Close button does.
		 */
		public void keyPressed(KeyEvent e) {
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode) {
			case KeyEvent.VK_ESCAPE:
				setVisible(false);
				dispose();
				break;
			}
		}
	}

	/*
	 * This method makes sure that all accelerators work no matter which
	 * component has focus. It does that by walking the tree of components and
	 * applying the passed key listener to all of the components and the objects
	 * contained by them
	 */

	protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
		// This recurses into every child container, so the nested panels inside the search panel
		// get the listener too.
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++) {
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
				addKeyListeners((Container) aComps[iComp], keyHandler);
		}
	}

	/**
	 * Handle pressing the 'Help' button.
	 */

	protected void onHelp() {
		try {
			String context = "wtf";
			ClientUtils.showHelp(context, this);
		} catch (Exception error) {
			error.printStackTrace();
			ClientUtils.postExceptionDialog(this, error);
		}
	}
}
