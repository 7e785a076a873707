/*
 * Edits one saved connection in a dialog that shows its name, server, user and password. The
 * constructor builds the widgets in initialize(), places them in layoutWidgets(), then attaches an
 * Escape-key handler to every component already in the dialog. Pressing OK runs doOK(): it rejects
 * a name already used by another connection and tries a server connection with the entered values.
 * Only if both succeed does it copy the fields back into the RSMConnection and set okPressed,
 * which post() returns to the caller. caretUpdate keeps OK disabled while the name or server field
 * is blank.
 */
package com.ralnoro.rsm.client.swing.browser.login;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMConnection;
import com.ralnoro.rsm.rmi.RSMConnectionManager;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class EditConnectionDialog extends ClientDialog implements ActionListener, CaretListener
{

	private static final long serialVersionUID = 1L;

	private JLabel				m_header;
	private JLabel				m_iconLabel;
	private ImageIcon			m_icon;
	private JLabel				m_server;
	private JTextField			server_entry;
	private JLabel				m_userid;
	private JTextField			userid_entry;
	private JLabel				m_password;
	private JPasswordField		password_entry;
	private JLabel				m_name;
	private JTextField			name_entry;
	private JButton				ok_button;
	private JButton				cancel_button;
	private JPanel				button_panel;
	private JPanel				m_panel;
	private ResourceBundle		bundle	= ClientUtils.getClientResourceBundle();

	/**
	 * Used only to ask whether a typed name is already taken by another connection.
	 */
	private RSMConnectionManager m_mgr = null;

	/**
	 * The connection being edited. The fields are filled from it in initialize() and written back
	 * to it only by a successful doOK().
	 */
	private RSMConnection m_connection = null;

	/**
	 * Starts false and is set true only at the end of a successful doOK(), so closing with Cancel
	 * or Escape leaves it false.
	 */
	private boolean okPressed = false;

	/**
	 * Constructor.
	 */
	public EditConnectionDialog(JDialog parent, RSMConnection connection, RSMConnectionManager mgr)
	{

		super(parent, true);

		m_mgr = mgr;

		m_connection = connection;

		// initialize() must run first, because layoutWidgets() reads the buttons' preferred sizes
		// and adds the components it creates.
		initialize();

		layoutWidgets();

		getContentPane().add(m_panel);

		setSize(new Dimension(450, 260));
		getRootPane().setDefaultButton(ok_button);
		setResizable(false);

		// Runs after the panel is in the content pane, since addKeyListeners only reaches
		// components already in the hierarchy. Anything added later gets no Escape handling.
		addKeyListeners(this, new cKeyHandler());

		setLocationRelativeTo(parent);

	}

	/**
	 * Initialize the UI.
	 */
	protected void initialize()
	{

		setTitle(ClientUtils.formatMessage("ConnectionEditTitle.fmt.txt", m_connection.getConnectionName()));

		m_panel = new JPanel();

		m_header = new JLabel(bundle.getString("ConnectionHeader.txt"));

		// If the image cannot be loaded the exception is ignored and the label is built from a
		// null icon.
		if (m_icon == null)
		{
			try
			{
				m_icon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/RetailSpaceServerBig.gif"));
			}
			catch (Exception e)
			{
			}
		}

		m_iconLabel = new JLabel(m_icon);

		m_name = new JLabel(bundle.getString("ConnectionName.txt"));
		name_entry = new JTextField();
		// Only the name and server fields get caret listeners, because they are the two fields
		// caretUpdate requires to be non-blank.
		name_entry.addCaretListener(this);

		m_server = new JLabel(bundle.getString("ConnectionServer.txt"));
		server_entry = new JTextField();
		server_entry.addCaretListener(this);

		m_userid = new JLabel(bundle.getString("CredentialUser.txt"));
		userid_entry = new JTextField();

		m_password = new JLabel(bundle.getString("CredentialPassword.txt"));
		password_entry = new JPasswordField();

		ok_button = new JButton(ClientUtils.okString());
		ok_button.addActionListener(this);

		cancel_button = new JButton(ClientUtils.cancelString());
		cancel_button.addActionListener(this);

		button_panel = new JPanel();

		server_entry.setText(m_connection.getServer());
		userid_entry.setText(m_connection.getUser());
		password_entry.setText(m_connection.getPassword());
		name_entry.setText(m_connection.getConnectionName());

		server_entry.selectAll();
		userid_entry.selectAll();
		password_entry.selectAll();
		name_entry.selectAll();

	}

	/**
	 * Process the action events.
	 */
	public void actionPerformed(ActionEvent e)
	{

		Object source = e.getSource();

		if (source == ok_button)
		{

			// The dialog stays open when doOK() returns false, so the user can correct the entry
			// after the error message.
			if (doOK())
			{
				dispose();
			}

		}
		else if (source == cancel_button)
		{
			dispose();
		}

	}

	/**
	 * Layout the widgets.
	 */
	protected void layoutWidgets()
	{

		GridBagConstraints c = new GridBagConstraints();

		Dimension ok_dim = ok_button.getPreferredSize();

		Dimension cancel_dim = cancel_button.getPreferredSize();

		// Gives both buttons the wider preferred size. For example, OK at 60 px and Cancel at 80
		// px become 80 px each. On a tie, OK takes Cancel's size.
		if (ok_dim.getWidth() > cancel_dim.getWidth())
		{
			cancel_button.setPreferredSize(ok_dim);
		}
		else
		{
			ok_button.setPreferredSize(cancel_dim);
		}

		button_panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		button_panel.add(ok_button);
		button_panel.add(cancel_button);

		m_panel.setLayout(new GridBagLayout());

		c.weightx = 0.3;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		// The icon spans rows 0 to 4 in column 0. The header is in row 0, row 1 is empty, and the
		// label/field pairs fill rows 2 to 5.
		c.gridheight = 5;
		c.anchor = GridBagConstraints.CENTER;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 10, 5, 10);
		m_panel.add(m_iconLabel, c);

		c.weightx = 1.0;
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_header, c);

		c.weightx = 0.3;
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_name, c);

		c.weightx = 1.0;
		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// A right inset as wide as the icon leaves the same margin on the right as the icon column
		// takes on the left.
		c.insets = new Insets(5, 0, 5, m_icon.getIconWidth());
		m_panel.add(name_entry, c);

		c.weightx = 0.3;
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_server, c);

		c.weightx = 1.0;
		c.gridx = 2;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, m_icon.getIconWidth());
		m_panel.add(server_entry, c);

		c.weightx = 0.3;
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_userid, c);

		c.weightx = 1.0;
		c.gridx = 2;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, m_icon.getIconWidth());
		m_panel.add(userid_entry, c);

		c.weightx = 0.3;
		c.gridx = 1;
		c.gridy = 5;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 0, 5, 0);
		m_panel.add(m_password, c);

		c.weightx = 1.0;
		c.gridx = 2;
		c.gridy = 5;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, m_icon.getIconWidth());
		m_panel.add(password_entry, c);

		// The button row spans the label and field columns, and its FlowLayout pushes the buttons
		// to the right edge.
		c.weightx = 1.0;
		c.gridx = 1;
		c.gridy = 6;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.EAST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, m_icon.getIconWidth());
		m_panel.add(button_panel, c);

		m_panel.validate();

	}

	/**
	 * Escape hides and disposes the dialog without calling doOK(), so okPressed stays false. Other
	 * keys are ignored.
	 */
	protected class cKeyHandler extends KeyAdapter
	{

		@Override
		public void keyPressed(KeyEvent e)
		{
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode)
			{
				case KeyEvent.VK_ESCAPE:
					setVisible(false);
					dispose();
					break;
			}
		}
	}

	/**
	 * Walks the component tree depth first and adds the same handler to every component and every
	 * nested container, so Escape works wherever the focus is.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler)
	{
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		for (int iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
			{
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		}
	}

	protected boolean doOK()
	{

		try
		{

			String new_name = name_entry.getText().trim();
			String cur_name = m_connection.getConnectionName().trim();

			// The name check trims both names and ignores case. Keeping the current name, even
			// with different case or spacing, skips the manager lookup.
			if (!new_name.equalsIgnoreCase(cur_name) && m_mgr.connectionExists(new_name))
			{
				String m = ClientUtils.formatMessage("ConnectionExists.fmt.txt", new_name);
				JOptionPane.showMessageDialog(this, m, ClientUtils.errorString(),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// verify that the server accepts the entered credentials
			try
			{
				// The connection returned here is not kept. Any exception means the server did not
				// accept the values, and the dialog stays open.
				RSMClientConnectionFactory.getServerConnection(server_entry.getText(),
						userid_entry.getText(), new String(password_entry.getPassword()));
			}
			catch (Exception e)
			{
				ClientUtils.postExceptionDialog(this, e);
				return false;
			}

			m_connection.setConnectionName(name_entry.getText()); 
			m_connection.setServer(server_entry.getText());
			m_connection.setUser(userid_entry.getText());
			// These values are written to the connection only after the server check succeeds.
			m_connection.setPassword(new String(password_entry.getPassword()));

			okPressed = true;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// An unexpected exception is only printed, and okPressed is returned as it stands.
		return okPressed;

	}

	/**
	 * The caller reads okPressed once setVisible returns, so the result is true only when doOK()
	 * succeeded before the dialog closed.
	 */
	public boolean post()
	{

		setVisible(true);
		return okPressed;

	}

	/**
	 * Handle CaretListener caretUpdate Events
	 */
	public void caretUpdate(CaretEvent e)
	{
		try
		{
			String name = name_entry.getText(); 
			String server = server_entry.getText();
			// OK is enabled only when both the name and the server contain a non-space character.
			// Fields holding only spaces count as blank.
			if (name == null || server == null || server.trim().length() == 0 || name.trim().length() == 0)
			{
				ok_button.setEnabled(false);
			}
			else
			{
				ok_button.setEnabled(true);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
