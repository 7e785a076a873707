package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

//----------------------------------------------------------------------
/**
* 	<code>EmailServerPanel</code>  allows an admin to view email server information
*/
public class EmailServerPanel extends TabberPanel implements ActionListener
{
	/**
	 * Tab for viewing and editing the SMTP settings kept under the "rsm.email.smtp.*" keys; the
	 * fields are filled from the server properties on construction and written back by doOK.
	 */
	private static final long serialVersionUID = 1L;
	private JPanel m_top_panel = new JPanel();			// top area
	private JPanel m_middle_panel = new JPanel();		// middle area
	private JPanel m_bottom_panel = new JPanel();		// bottom area

	private JLabel m_serverHostName_label = new JLabel();
	private JTextField m_serverHostName_entry = new JTextField();

	private JLabel m_port_label = new JLabel();
	private JTextField m_port_entry = new JTextField();

	private JLabel m_from_label = new JLabel();
	private JTextField m_from_entry = new JTextField();
	
	private JCheckBox m_authentication = new JCheckBox();
	private JLabel m_userid_label = new JLabel();
	private JTextField m_userid_entry = new JTextField();

	private JLabel m_password_label = new JLabel();
	private JPasswordField m_password_entry = new JPasswordField();

	private JPanel m_panel = null;
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private JLabel header = null;
	
	private RSMServer m_server = null;

	private boolean m_canWriteProps = true;
	
	/**
	* 	Constructor
	* 	@param server to talk to
	*/
	public EmailServerPanel(RSMServer server, Properties sprops, JDialog parent, boolean canWriteProps)
	{
		m_server = server;
		// Must be set before initialize(), which sizes the panel through m_panel.
		m_panel = this;

		m_canWriteProps = canWriteProps;
		
		// initialize() creates the header label, so it must run before layoutWidgets(), which adds
		// that label to the panel.
		initialize();
		
		// Layout all widgets in panel.
		layoutWidgets();

		// set any default settings
		populate();
		
		String v = null;

		// now we fill in the fields
		v = sprops.getProperty("rsm.email.smtp.server", "mailhost");
		m_serverHostName_entry.setText(v);

		v = sprops.getProperty("rsm.email.smtp.port", "25");
		m_port_entry.setText(v);
		
		// A missing, empty or whitespace-only user means no authentication; the password is read
		// only when a user is present, so a stored password without a user is not shown.
		v = sprops.getProperty("rsm.email.smtp.user", null);
		if(v == null || v.trim().equals(""))
		{
			m_authentication.setSelected(false);
		}
		else
		{
			m_authentication.setSelected(true);
			m_userid_entry.setText(v);
			
			v = sprops.getProperty("rsm.email.smtp.password", "");
			m_password_entry.setText(v);
		}
		
		// A blank system "from" address falls back to the bundle's default text, so the field
		// never starts empty.
		v = sprops.getProperty("rsm.email.smtp.sysfrom", null);
		if(v == null || v.trim().equals(""))
			v = bundle.getString("AdminFrom.txt");
		m_from_entry.setText(v);		
		
		
		// enable/disable
		setFieldStates();
		
		try
		{		
			// if the user does not have access to write to the props then disable all the fields/
			if(!m_canWriteProps)
			{
				m_serverHostName_entry.setEditable(false);
				m_port_entry.setEditable(false);
				
				m_userid_entry.setEditable(false);
				m_password_entry.setEditable(false);
			
				m_from_entry.setEditable(false);

				m_authentication.setEnabled(false);
			
			}
		}
		catch(Exception eatit)
		{
			
		}
		
	}

	/**
	* 	Sets up labels, listeners and group borders.
	*/
	protected void initialize()
	{
		// 500 x 370 is the preferred size only; the enclosing layout decides the actual size.
		m_panel.setPreferredSize(new Dimension(500, 370));

		m_serverHostName_label.setText(bundle.getString("SMTP.ServerHostName.txt"));
		m_port_label.setText(bundle.getString("SMTP.Port.txt"));
		m_authentication.setText(bundle.getString("SMTP.Auth.txt"));
		m_userid_label.setText(bundle.getString("SMTP.User.txt"));
		m_password_label.setText(bundle.getString("SMTP.Password.txt"));
		header = new JLabel(bundle.getString("EmailHeader.txt"));
		m_from_label.setText(bundle.getString("SMTP.SystemFrom.txt"));


		// The listener enables or disables the user and password widgets whenever the box is
		// toggled.
		m_authentication.addActionListener(this);

		// create group borders and assign them to containers
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

		Border serverBorder = BorderFactory.createTitledBorder(etched,
		bundle.getString("SMTP.Server.txt"));
		m_top_panel.setBorder(serverBorder);

		Border securityBorder = BorderFactory.createTitledBorder(etched,
		bundle.getString("SMTP.Security.txt"));
		m_middle_panel.setBorder(securityBorder);

		Border bottomBorder = BorderFactory.createTitledBorder(etched,
		bundle.getString("SMTP.MessageOptions.txt"));
		m_bottom_panel.setBorder(bottomBorder);
	}

	//------------------------------------------------------------
	/**
	*   Sets up the fields for defaults.
	*/
	private void populate()
	{
		// set any default values or states of widget here
		if(m_port_entry.getText().equals(""))
		{
			m_port_entry.setText("25");
		}
	}
	
	/**
	 * Enables the user and password widgets only when authentication is checked. actionPerformed
	 * repeats the same rule, so the two must change together.
	 */
	private void setFieldStates()
	{
		if(m_authentication.isSelected())
		{
			// authentication required
			m_userid_label.setEnabled(true);
			m_userid_entry.setEnabled(true);

			m_password_label.setEnabled(true);
			m_password_entry.setEnabled(true);
		}
		else
		{
			// authentication not required
			m_userid_label.setEnabled(false);
			m_userid_entry.setEnabled(false);

			m_password_label.setEnabled(false);
			m_password_entry.setEnabled(false);
		}

	}
	
	/**
	* 	Layout all user-interface widgets.
	*/
	protected void layoutWidgets()
	{
		// Label cells use weightx 1 and entry cells use heavy (30), so an entry gets 30/31 of a
		// row's extra width; with 310 spare pixels the label gets 10 and the entry 300.
		int row = 0;

		int heavy = 30;
		int left = 30;
		int right = 20;
		int top = 10;
		int bottom = 10;

		// Layout the GridBagLayout
		GridBagConstraints c = new GridBagConstraints();

		// options panel
		m_bottom_panel.setLayout(new GridBagLayout());

		// system "from" address
		row = 0;
		c.weightx = 1;	// anything left/right/down (no other widgets) grabs
		c.gridx = 0; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 10, 5); // top left bottom right insets
		m_bottom_panel.add(m_from_label, c);
		c.weightx = heavy;	// heavy weight, so the entry gets more of the extra space
		c.gridx = 1; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 10, 5); // top left bottom right insets
		m_bottom_panel.add(m_from_entry, c);

		
		
		// server panel
		m_top_panel.setLayout(new GridBagLayout());

		// server host name
		row = 0;
		c.weightx = 1;	// anything left/right/down (no other widgets) grabs
		c.gridx = 0; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5); // top left bottom right insets
		m_top_panel.add(m_serverHostName_label, c);
		c.weightx = heavy;	// heavy weight, so the entry gets more of the extra space
		c.gridx = 1; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5); // top left bottom right insets
		m_top_panel.add(m_serverHostName_entry, c);

		// port
		row++;
		c.weightx = 1;	// anything left/right/down (no other widgets) grabs
		c.gridx = 0; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5); // top left bottom right insets
		m_top_panel.add(m_port_label, c);
		c.weightx = heavy;	// heavy weight, so the entry gets more of the extra space
		c.gridx = 1; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5); // top left bottom right insets
		m_top_panel.add(m_port_entry, c);

		
		// security panel
		m_middle_panel.setLayout(new GridBagLayout());
		
		row = 0;
		c.weightx = 1;	// anything left/right/down (no other widgets) grabs
		c.gridx = 0; c.gridy = row;
		// The checkbox spans both columns so it sits above the user and password label/entry
		// pairs.
		c.gridwidth = 2; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5); // top left bottom right insets
		m_middle_panel.add(m_authentication, c);
		
		row++;
		c.weightx = 1;	// anything left/right/down (no other widgets) grabs
		c.gridx = 0; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5); // top left bottom right insets
		m_middle_panel.add(m_userid_label, c);
		c.weightx = heavy;	// heavy weight, so the entry gets more of the extra space
		c.gridx = 1; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5); // top left bottom right insets
		m_middle_panel.add(m_userid_entry, c);

		row++;
		c.weightx = 1;	// anything left/right/down (no other widgets) grabs
		c.gridx = 0; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5); // top left bottom right insets
		m_middle_panel.add(m_password_label, c);
		c.weightx = heavy;	// heavy weight, so the entry gets more of the extra space
		c.gridx = 1; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 0, 5); // top left bottom right insets
		m_middle_panel.add(m_password_entry, c);

		
		
		// MAIN panel
		m_panel.setLayout(new GridBagLayout());

		// The header sits in column 1, while the separator and description span columns 0 and 1.
		row = 0;
		c.weightx = 1;	// anything left/right/down (no other widgets) grabs
		c.gridx = 1; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		// Header, separator and description rows weigh 0.1, against 1 for each group panel, so
		// nearly all extra height goes to the three groups: each gets 1/3.3, about 30%.
		c.weighty = 0.1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(20, left, bottom, right); // top left bottom right insets
		m_panel.add(header, c);

		row++;
		c.weightx = 10;
		c.gridx = 0; c.gridy = row;
		c.gridwidth = 2; c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(top, left, bottom, right); // top left bottom right insets
		m_panel.add(new JSeparator(), c);

		row++;
		JLabel desc = new JLabel(bundle.getString("EmailOptionsDesc.txt"));
		c.weightx = 10;
		c.gridx = 0; c.gridy = row;
		c.gridwidth = 2; c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weighty = 0.1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(top, left, bottom, right); // top left bottom right insets
		m_panel.add(desc, c);

		// servers
		row++;
		c.weightx = 1;
		c.gridx = 1; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, left, 0, right); // top left bottom right insets
		m_panel.add(m_top_panel, c);

		// security
		row++;
		c.weightx = 1;
		c.gridx = 1; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, left, 0, right); // top left bottom right insets
		m_panel.add(m_middle_panel, c);
		
		
		// email details
		row++;
		c.weightx = 1;
		c.gridx = 1; c.gridy = row;
		c.gridwidth = 1; c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.weighty = 1;	// component will grab any extra vertical space
		c.fill = GridBagConstraints.BOTH;		
		c.insets = new Insets(0, left, 0, right); // top left bottom right insets
		m_panel.add(m_bottom_panel, c);

	}	

	/**
	 * Only the authentication checkbox is handled; it applies the same enable rule as
	 * setFieldStates.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == m_authentication)
		{
			if(m_authentication.isSelected())
			{
				// authentication required
				m_userid_label.setEnabled(true);
				m_userid_entry.setEnabled(true);

				m_password_label.setEnabled(true);
				m_password_entry.setEnabled(true);
			}
			else
			{
				// authentication not required
				m_userid_label.setEnabled(false);
				m_userid_entry.setEnabled(false);

				m_password_label.setEnabled(false);
				m_password_entry.setEnabled(false);
			}
		}

	}
	
	/**
	 * Server, port and "from" address are written exactly as typed, untrimmed and unchecked.
	 * Returns false after showing an error dialog if writing fails.
	 */
	public boolean doOK(Properties server_props)
	{		
		// now apply the settings to the properties

		try
		{
			server_props.setProperty("rsm.email.smtp.server", m_serverHostName_entry.getText());
			server_props.setProperty("rsm.email.smtp.port", m_port_entry.getText());
			server_props.setProperty("rsm.email.smtp.sysfrom", m_from_entry.getText());

			// A checked box with an empty user still writes an empty user, which the constructor
			// reads back as "no authentication". Unchecking removes both keys, which does nothing
			// when they are already absent.
			if(m_authentication.isSelected())
			{
				// add auth info to the props
				server_props.setProperty("rsm.email.smtp.user", m_userid_entry.getText());
				// getPassword returns a char array, which is turned into a String because
				// Properties holds strings.
				server_props.setProperty("rsm.email.smtp.password", new String(m_password_entry.getPassword()));
			}
			else
			{
				server_props.remove("rsm.email.smtp.user");
				server_props.remove("rsm.email.smtp.password");	
			}
			
			return true;
		}
		catch(Exception e)
		{
			ClientUtils.postExceptionDialog(this, e);
			return false;
		}
		
	}

}
