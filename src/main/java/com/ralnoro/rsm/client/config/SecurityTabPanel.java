/*
 * Builds a configuration tab for editing the root administrator user and password held in the
 * properties of an RSMSecurityManager. initialize reads rootUser and rootPassword, decodes the
 * password and fills the fields and the baseline values. layoutWidgets places the widgets either
 * on the tab itself or on an inner panel. validateData, doOK, hasChanged and reset all work
 * against the same fields and baseline. The two field classes filter typed or pasted text, and
 * reject a whole insert that contains a disallowed character.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.server.security.IntegratedManager;
import com.ralnoro.rsm.server.security.SecurityUtils;
import com.ralnoro.visuals.common.Utils;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/********************************************************************************************************************************************/
/** Panel for security tab for configuration. */
/********************************************************************************************************************************************/
public class SecurityTabPanel extends WAPropertyTab {
	private static final long serialVersionUID = 1L;
	private JLabel m_desc_label;
	
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

	/**
	 * Source and target of the security properties; it stays null when the no-argument constructor
	 * fails to create one.
	 */
	private RSMSecurityManager m_manager = null;

	private JLabel m_admin_label;

	private JLabel m_password_label;

	private JLabel m_confirm_label;

	private LowerCaseField m_admin_field;

	private ValidPasswordField m_password_field;

	private ValidPasswordField m_confirm_field;
	
	/**
	 * User and decoded password as loaded by initialize; hasChanged and reset use them as the
	 * baseline.
	 */
	private String m_user = null;
	
	private String m_password = null;

	/**
	 * Cleared only by the manager constructor when the manager reports no write access;
	 * displayedThis reads it.
	 */
	private boolean m_canWrite = true;

	/**
	 * Panel that layoutWidgets fills: the tab itself when m_panelIsThis is true, otherwise an
	 * inner panel that is then added to the tab.
	 */
	private JPanel m_panel;

	private boolean m_panelIsThis = true;

	/****************************************************************************************************************************************/
	/** Constructor. */
	/****************************************************************************************************************************************/
	public SecurityTabPanel(RSMSecurityManager manager) {
		m_manager = manager;
		m_panel = this;
		m_panelIsThis = true;
		initialize();
		layoutWidgets();

		// Disable everything if read-only
		try {
			// Editing is switched off after layout. If this check throws, the exception is dropped
			// and the fields stay editable.
			if (!m_manager.canWriteSecurityProperties()) {
				m_canWrite = false;
				m_admin_field.setEditable(false);
				m_password_field.setEditable(false);
				m_confirm_field.setEditable(false);
			}
		} catch (Exception eatit) {
		}
	}

	/**
	 * This form skips the read-only check, so m_canWrite stays true.
	 */
	public SecurityTabPanel() {
		try {
			// If this fails, m_manager stays null, and initialize falls back to empty properties.
			m_manager = new IntegratedManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		m_panel = new JPanel();
		m_panelIsThis = false;
		initialize();
		layoutWidgets();
	}

	
	/****************************************************************************************************************************************/
	/** Gets and sets up all the GUI widgets. */
	/****************************************************************************************************************************************/
	protected void initialize() {
		// Create all the widgets and labels.
		m_desc_label = new JLabel(bundle.getString("Config.SecurityTab.Title.txt"));

		// Login info
		m_admin_label = new JLabel(bundle.getString("Config.SecurityTab.AdminUser.txt"));
		m_password_label = new JLabel(bundle.getString("Config.SecurityTab.Password.txt"));
		m_confirm_label = new JLabel(bundle.getString("Config.SecurityTab.Confirm.txt"));

		m_admin_field = new LowerCaseField(20);
		m_password_field = new ValidPasswordField();
		m_confirm_field = new ValidPasswordField();
		
		// Get properties, and initialize the fields, if we can.
		try {
			Properties p = null;
				
			if (m_manager != null) 
				p = m_manager.getProperties();
			else
				p = new Properties();

			// Missing keys fall back to built-in defaults, so empty properties still fill the
			// fields.
			m_user = p.getProperty("rootUser", "rsmroot");
			m_password = p.getProperty("rootPassword", "rsmroot1");

			// When rootUser is present but empty, the fields stay blank and the stored password is
			// kept without decoding.
			if (m_user.length() > 0) {
				m_admin_field.setText(m_user);
				m_password = SecurityUtils.decodePassword(m_password);
				m_password_field.setText(m_password);
				m_confirm_field.setText(m_password);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Match the blank fields so hasChanged and reset have values to work from.
			if (m_user == null) {
				m_user = "";
				m_password = "";
			}
		}
	}

	/****************************************************************************************************************************************/
	/**
	 * Adds all the widgets and labels to the layout.
	 * 
	 ****************************************************************************************************************************************/
	protected void layoutWidgets() {
		GridBagConstraints c = new GridBagConstraints();
		m_panel.setLayout(new GridBagLayout());
		int row = 0;

		// Add the description label.
		c.weightx = 10;
		// Header rows get a tiny vertical weight and the three field rows get 1, so spare height
		// is shared among the field rows.
		c.weighty = 0.0001;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(20, 30, 10, 20);
		m_panel.add(m_desc_label, c);

		// Separator
		row++;
		c.weightx = 10;
		c.weighty = 0.0001;
		c.gridx = 0;
		c.gridy = row;
		// The separator spans both columns; labels go in column 0 and fields in column 1 in the
		// rows below.
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 30, 10, 20);
		JSeparator m_separator = new JSeparator();
		m_panel.add(m_separator, c);

		// Instruction
		row++;
		c.weighty = 0.0001;
		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 30, 10, 30);
		m_panel.add(new JLabel(bundle.getString("Config.SecurityTab.Desc.txt")), c);

		// Admin user and password
		row++;
		c.weightx = 10;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 30, 10, 5);
		m_panel.add(m_admin_label, c);
		c.weightx = 10;
		c.weighty = 1.0f;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 10, 20);
		m_panel.add(m_admin_field, c);

		row++;
		c.weightx = 10;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 30, 10, 5);
		m_panel.add(m_password_label, c);
		c.weightx = 10;
		c.weighty = 1.0f;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 10, 20);
		m_panel.add(m_password_field, c);

		row++;
		c.weightx = 10;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 30, 10, 5);
		m_panel.add(m_confirm_label, c);
		c.weightx = 10;
		c.weighty = 1.0f;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 10, 20);
		m_panel.add(m_confirm_field, c);
		
		// if we didn't pass the panel in then we need to set up the panel that is really for this object.
		if(!m_panelIsThis) {
			// Only the inner panel gets this fixed 600 by 450 size; in the other case the tab
			// keeps its own sizing.
			m_panel.setSize(new Dimension(600, 450));
			m_panel.setPreferredSize(new Dimension(600, 450));
			this.add(m_panel);
		}
	}

	/****************************************************************************************************************************************/
	/** OK button is hit. Verifies fields prior to closing. */
	/****************************************************************************************************************************************/
	public boolean validateData() {
		String user = m_admin_field.getText();

		// With an empty user name both password checks are skipped and the data counts as valid.
		if (user != null && user.length() > 0) {
			// Check password
			String pass = new String(m_password_field.getPassword());
			String confirm = new String(m_confirm_field.getPassword());
	
			// Must not be empty
			if (pass.length() == 0) {
				try {
					// The exception is thrown and caught at once only to hand its message to
					// postExceptionDialog. The empty check runs first, so an empty password is
					// reported as such rather than as a mismatch.
					throw new Exception(bundle.getString("Config.SecurityTab.NoPassword.txt"));
				} catch (Exception e) {
					Utils.postExceptionDialog(this, e);
					return false;
				}
			}
	
			// Must match
			if (!pass.equals(confirm)) {
				try {
					throw new Exception(bundle.getString("Config.SecurityTab.ConfirmationFailed.txt"));
				} catch (Exception e) {
					Utils.postExceptionDialog(this,e);
					return false;
				}
	
			}
		}

		// Success
		return true;
	}

	/****************************************************************************************************************************************/
	/** Called when Ok is clicked. */
	/****************************************************************************************************************************************/
	public boolean doOK() {
		boolean ok = validateData();
			
		if (ok) {
			try {
				// The current property set is fetched, the two keys are set and the whole set is
				// handed back.
				Properties p = m_manager.getProperties();
	
				// Save root user and password
				String pass = new String(m_password_field.getPassword());
				// The user name is stored trimmed, matching the comparison in hasChanged; the
				// password is stored as the field's text.
				p.setProperty("rootUser", m_admin_field.getText().trim());
				p.setProperty("rootPassword", pass);

				m_manager.setProperties(p);				
			} catch (Exception e) {
				// Any failure, including one caused by a null m_manager, reverts the fields to the
				// loaded values, shows the error and returns false.
				reset();
				Utils.postExceptionDialog(this, e);
				return false;
			}
		}
		
		return ok;
	}
	
	/****************************************************************************************************************************************/
	/** TextField that only takes valid user ids. */
	/****************************************************************************************************************************************/
	public class LowerCaseField extends JTextField {
		private static final long serialVersionUID = 1L;

		public LowerCaseField(int cols) {
			super(cols);
		}

		protected Document createDefaultModel() {
			return new LowerCaseDocument();
		}

		class LowerCaseDocument extends PlainDocument {
			private static final long serialVersionUID = 1L;

			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null) {
					return;
				}

				// Convert all text to lower case.
				char[] lower = str.toCharArray();
				// The lower-cased copy is what gets inserted. The check below runs on the original
				// str, which has the same disallowed characters.
				for (int i = 0; i < lower.length; i++)
					lower[i] = Character.toLowerCase(lower[i]);

				// Complain and just leave if bad
				// text.
				Pattern pattern = Pattern.compile("[^\\w[_]]");
				Matcher matcher = pattern.matcher(str);
				if (matcher.find()) {
					// Only the first disallowed character found is reported.
					String msg = ClientUtils.formatMessage("BadUserId.fmt.txt", matcher.group());
					JOptionPane.showMessageDialog(null, msg, Utils.errorString(), JOptionPane.ERROR_MESSAGE);
				} else
					super.insertString(offs, new String(lower), a);
			}
		}
	}

	/****************************************************************************************************************************************/
	/** Password field that only takes valid password characters. */
	/****************************************************************************************************************************************/
	public class ValidPasswordField extends JPasswordField {
		private static final long serialVersionUID = 1L;

		protected Document createDefaultModel() {
			return new PasswordDocument();
		}

		class PasswordDocument extends PlainDocument {
			private static final long serialVersionUID = 1L;

			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null) {
					return;
				}

				// Any character outside this class rejects the whole insert, and the first one
				// found is reported. For example, pasting pass word inserts nothing and reports
				// the space.
				Pattern pattern = Pattern.compile("[^\\w`~!@#$%&*()_+-={}|:;'<>?,./^\\]\\[\"\\\\]");
				Matcher matcher = pattern.matcher(str);
				if (matcher.find()) {
					String msg = ClientUtils.formatMessage("BadPassword.fmt.txt", matcher.group());
					JOptionPane.showMessageDialog(null, msg, Utils.errorString(), JOptionPane.ERROR_MESSAGE);
				} else {
					super.insertString(offs, new String(str), a);
				}
			}
		}
	}

	/****************************************************************************************************************************************/
	/** Returns whether anything has changed.  */
	/****************************************************************************************************************************************/
	public boolean hasChanged() {
		// The user name is compared trimmed, as doOK saves it; the confirmation field is not
		// compared. Both baseline values must be non-null, which initialize ensures on the paths
		// shown.
		if (!(m_user.equals(m_admin_field.getText().trim())))
			return true;
		
		String tempPass = new String(m_password_field.getPassword());
		
		if (! (m_password.equals(tempPass)))
			return true;
		
		return false;
	}
	
	/****************************************************************************************************************************************/
	/** Gets rid of the changes. */
	/****************************************************************************************************************************************/
	private void reset() {
		// Restore the fields from the loaded values.
		m_admin_field.setText(m_user);
		// Both password fields get the same loaded value, so after a reset validateData sees them
		// match.
		m_password_field.setText(m_password);
		m_confirm_field.setText(m_password);
	}

	/****************************************************************************************************************************************/
	/** Informs the panel to do things when it is displayed, like notify of no write capability. */
	/****************************************************************************************************************************************/
	public void displayedThis()
	{

		// Inform them if we are read only.
		if (! m_canWrite) {
			// Shown only when the manager constructor found no write access.
			JOptionPane.showMessageDialog(ClientUtils.getParentDialog(this),
					bundle.getString("Config.TabberTree.SecurityPropsWriteOnly.txt"), Utils.warningString(), JOptionPane.WARNING_MESSAGE);
		}		
	}


}
