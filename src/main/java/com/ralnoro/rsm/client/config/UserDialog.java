/*
 * Modal Swing dialog that creates a new user account or edits an existing one on an RSM server.
 * The constructor reads length limits and a default map file from the server properties, builds
 * the form and, when a user context is given, fills it from that user, its groups, its map-file
 * preference and its location object. Focus changes outline invalid fields in red. The OK handler
 * repeats the checks, gathers every failure into one message, and only when none remain writes the
 * user through the security manager and the map file through the object manager. Callers open it
 * with post(), which blocks and then reports whether the save succeeded.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.server.security.SecurityUtils;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.visuals.common.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The dialog is its own listener: one actionPerformed tells the buttons and the type combo apart
 * by event source, and one focusLost tells the validated fields apart the same way. Closing by the
 * window button, Escape or Cancel all dispose without touching okPressed.
 */
public class UserDialog extends JDialog implements ActionListener, FocusListener
{
	private static final long serialVersionUID = 1;

	/**
	 * Convierte a minusculas la cadena escrita, puede escribir letras, numeros
	 * y asi. a-zA-Z0-9_
	 * 
	 * 
	 */
	public class LowerCaseField extends JTextField
	{
		private static final long serialVersionUID = 1;

		/**
		 * The column count only sets the preferred width; it does not limit how much text can be
		 * entered.
		 */
		public LowerCaseField(int cols)
		{
			super(cols);
		}

		/**
		 * Swing calls createDefaultModel from the JTextField constructor, so every LowerCaseField
		 * starts with the filtering document and all typed, pasted or setText input goes through
		 * insertString below.
		 */
		protected Document createDefaultModel()
		{
			return new LowerCaseDocument();
		}

		class LowerCaseDocument extends PlainDocument
		{
			private static final long serialVersionUID = 1;

			/**
			 * Each insertion is accepted or rejected as a whole: pasting "ab-c" inserts nothing
			 * and reports the '-', while "AbC" is stored as "abc". Null text is ignored. The
			 * pattern is checked against the text as passed in, and the lowercased copy is what
			 * gets stored.
			 */
			public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException
			{
				if (text == null)
				{
					return;
				}
				// change content to lower
				char[] lower = text.toCharArray();
				for (int i = 0; i < lower.length; i++)
				{
					lower[i] = Character.toLowerCase(lower[i]);
				}
				// check for any characters that do not match the below
				Pattern pattern = Pattern.compile("[^\\w[_]]");// A word
																// character:
																// [a-zA-Z_0-9]

				// construct your Matcher object to test the string for matches
				Matcher matcher = pattern.matcher(text);
				// find() stops at the first offending character, so the message names only that
				// one even when the insertion holds several.
				if (matcher.find())
				{
					// found a bad character
					String msg = ClientUtils.formatMessage("BadUserId.fmt.txt", matcher.group());
					// With a null parent the message is not tied to this dialog. The method then
					// returns without inserting, so the document keeps its previous content.
					JOptionPane.showMessageDialog(null, msg, Utils.errorString(), JOptionPane.ERROR_MESSAGE);
				}
				else
					// use super class to insert the characters into the document
					super.insertString(offs, new String(lower), attrs);
			}
		}
	}

	/**
	 * Verifica que solo se escriban los caracteres que estan en permitidos en
	 * una password a-zA-Z0-9&`~!@#$%&*()_+-={}|:;'<>?,./
	 * 
	 * 
	 */
	public class ValidPasswordField extends JPasswordField
	{
		private static final long serialVersionUID = 1;

		/**
		 * As with LowerCaseField, the default model is the filtering PasswordDocument, so setText
		 * on this field, including the stored password in edit mode, passes through the same
		 * filter.
		 */
		protected Document createDefaultModel()
		{
			return new PasswordDocument();
		}

		class PasswordDocument extends PlainDocument
		{
			private static final long serialVersionUID = 1;

			/**
			 * Unlike the user-id document, characters are kept as typed, with no case change. A
			 * rejected insertion adds nothing, so a pasted password with one disallowed character
			 * is dropped whole.
			 */
			public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException
			{
				if (text == null)
				{
					return;
				}
				// check for any characters that do not match the below
				Pattern pattern = Pattern.compile("[^\\w`~!@#$%&*()_+-={}|:;'<>?,./^\\]\\[\"\\\\]");// A word
																											// character:
																											// [a-zA-Z_0-9]
				// construct your Matcher object to test the string for matches
				Matcher matcher = pattern.matcher(text);
				if (matcher.find())
				{
					// found a bad character
					String msg = ClientUtils.formatMessage("BadPassword.fmt.txt", matcher.group());
					JOptionPane.showMessageDialog(null, msg, Utils.errorString(), JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					// use super class to insert the characters into the document
					super.insertString(offs, new String(text), attrs);
				}
			}
		}
	}

	private JLabel instructionLabel = null;
	private JLabel userLabel = null;
	private JLabel firstNameLabel = null;
	private JLabel lastNameLabel = null;
	private JLabel emailLabel = null;
	private JLabel passLabel = null;
	private JLabel passConfirmLabel = null;
	private JLabel typeLabel = null;
	private JLabel locationLabel = null;
	private JLabel mapFileLabel = null;
	private JLabel userGroupsLabel = null;

	/**
	 * Holds the login id; its document lowercases input and refuses anything but letters, digits
	 * and underscore.
	 */
	private LowerCaseField userField = null;

	private JTextField firstNameField = null;

	private JTextField lastNameField = null;

	private JTextField emailField = null;

	private JTextField mapFileField = null;

	private JComboBox typeCombo = null;

	private JTextField locationField = null;

	private JButton locationButton = null;

	private JButton clearLocationButton = null;

	private ValidPasswordField passField = null;

	private ValidPasswordField passConfirmField = null;

	private JCheckBox globalConfig = null;

	private JCheckBox groupConfig = null;

	private JCheckBox isAccountDisabledCheckBox = null;

	private JTextField userGroupsField = null;

	private JButton okButton = null;

	private JButton cancelButton = null;
	
	private JButton editGroupsButton = null;

	private JPanel buttonPanel = null;

	/**
	 * Set true only after a successful save in actionPerformed; post() returns it once the modal
	 * dialog closes.
	 */
	boolean okPressed = false;

	/**
	 * Server properties that supply the map-file default and the four length limits read in
	 * initComponents.
	 */
	private Properties m_props = null;

	/**
	 * Serves as the property default, the map-file field's initial text and the fallback when the
	 * user has no DATABASE_MAPFILE preference.
	 */
	private String defaultMapFile = "Space.map";

	/**
	 * Inclusive bounds for user id and password length. These defaults are replaced in
	 * initComponents by the server properties when those are present.
	 */
	private int userNameLengthMin = 6;

	private int userNameLengthMax = 20;

	private int passwordLengthMin = 6;

	private int passwordLengthMax = 20;

	/**
	 * Tooltip and validation texts, built once in initComponents from the limits actually in
	 * force.
	 */
	private String passwordWarning = null;

	private String userNameWarning = null;

	private String mapFileWarning = null;

	/**
	 * Borders captured after layout so focusLost can restore a field it had marked with a red line
	 * border. The border taken from lastNameField is reused for every plain text field.
	 */
	private Border passFieldBorder = null;

	private Border textFieldBorder = null;

	/**
	 * Owner for the group and location selector dialogs opened from this one.
	 */
	Dialog m_parent = null;

	/**
	 * Location picked for the user, or null. Its moniker is parsed into level and id on OK even
	 * when the current type has the location controls disabled.
	 */
	private RSMObject locationObj = null;

	/**
	 * Per-user preference node for this package, shared by all instances.
	 */
	public static Preferences m_prefs = Preferences.userNodeForPackage(UserDialog.class);
	
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	
	private RSMServer m_server = null;
	
	private RSMObjectManager objMgr = null;
	
	Vector m_planograms = null;
	
	/**
	 * The account being edited, or null when adding. After a new account is saved it holds the
	 * context returned by createUser.
	 */
	RSMUserContext m_user = null;
	
	/**
	 * Key of the user's primary group, -1 until it is read from an existing user or chosen in
	 * UserGroupSelector. It is passed to assignPrimaryGroupId on save, so a new user gets -1,
	 * because the groups button stays disabled in add mode.
	 */
	private long m_nPrimaryGroup = -1;

	/**
	 * The object manager and properties must be read before initComponents, which takes its limits
	 * from m_props and loads the existing user's map file and location through objMgr. Any failure
	 * there, such as a non-numeric length property, propagates out of the constructor.
	 */
	public UserDialog(Dialog parent, RSMServer server, RSMUserContext user) throws Exception
	{
		super(parent);
		setModal(true);
		
		m_server = server;
		objMgr = m_server.getObjectManager();
		m_props = m_server.getServerProperties();
		
		m_user = user;
		m_parent = parent;
		
		// initComponents must run first: the default button and the recursive key listeners below
		// only see components that already exist.
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(false);

		// Create a KeyListener for all components within the dialog
		addKeyListeners(this, new cKeyHandler());

		// pack must run before getSize below; until then the dialog size is zero and the centering
		// is wrong.
		pack();

		// Centers the dialog on the parent: x = parent x + half the parent width - half the dialog
		// width. For example, a parent at (100,100) sized 600x400 and a dialog of 400x300 give
		// (200,150).
		Point start = parent.getLocation();
		Dimension size = parent.getSize();
		Dimension mySize = this.getSize();
		setLocation(start.x + (size.width / 2) - (mySize.width / 2), start.y + (size.height / 2)
				- (mySize.height / 2));
	}

	private void initComponents() throws Exception
	{
		GridBagConstraints gbc = new GridBagConstraints();

		// Each limit property is parsed with new Integer, so a non-numeric value throws
		// NumberFormatException and the dialog is not built. A missing property falls back to the
		// field's current default.
		defaultMapFile = m_props.getProperty("rsm.client.map.file", "Space.map");
		String pwdMinLen = m_props.getProperty("rsm.client.pwd.length.min",
				new Integer(passwordLengthMin).toString());
		Integer tempInt = new Integer(pwdMinLen);
		passwordLengthMin = tempInt.intValue();
		String pwdMaxLen = m_props.getProperty("rsm.client.pwd.length.max",
				new Integer(passwordLengthMax).toString());
		tempInt = new Integer(pwdMaxLen);
		passwordLengthMax = tempInt.intValue();
		String uidMinLen = m_props.getProperty("rsm.client.username.length.min",
				new Integer(userNameLengthMin).toString());
		tempInt = new Integer(uidMinLen);
		userNameLengthMin = tempInt.intValue();
		String uidMaxLen = m_props.getProperty("rsm.client.username.length.max",
				new Integer(userNameLengthMax).toString());
		tempInt = new Integer(uidMaxLen);
		userNameLengthMax = tempInt.intValue();

		// Title and instruction depend only on whether a user context was passed in: edit mode
		// when it is non-null, add mode otherwise.
		if (m_user != null)
		{
			String instructionText = m_bundle.getString("UserDialog.EditInstructionText.txt");
			instructionLabel = new JLabel(instructionText);
			setTitle(m_bundle.getString("UserDialog.EditUserDefinition.txt"));
		}
		else
		{
			String instructionText = m_bundle.getString("UserDialog.AddInstructionText.txt");
			instructionLabel = new JLabel(instructionText);
			setTitle(m_bundle.getString("UserDialog.AddUserDefinition.txt"));
		}

		// Closing from the title bar just disposes; okPressed stays false, so post() reports a
		// cancel.
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				dispose();
			}
		});

		userLabel = new JLabel(m_bundle.getString("UserDialog.UserLabel.txt"));
		lastNameLabel = new JLabel(m_bundle.getString("UserDialog.LastNameLabel.txt"));
		firstNameLabel = new JLabel(m_bundle.getString("UserDialog.FirstNameLabel.txt"));
		emailLabel = new JLabel(m_bundle.getString("UserDialog.EmailLabel.txt"));
		passLabel = new JLabel(m_bundle.getString("UserDialog.PassLabel.txt"));
		passConfirmLabel = new JLabel(m_bundle.getString("UserDialog.PassConfirmLabel.txt"));
		typeLabel = new JLabel(m_bundle.getString("UserDialog.TypeLabel.txt"));
		userGroupsLabel = new JLabel(m_bundle.getString("UserDialog.UserGroupsColon.txt"));
		mapFileLabel = new JLabel(m_bundle.getString("UserDialog.MapFileLabel.txt"));
		locationLabel = new JLabel(m_bundle.getString("UserDialog.Location.txt"));

		// The warnings embed the same property strings that were parsed into the limits, so the
		// texts match what the checks enforce.
		passwordWarning = new String(ClientUtils.formatMessage("UserDialog.PasswordWarning.fmt.txt", pwdMinLen,
				pwdMaxLen));
		userNameWarning = new String(ClientUtils.formatMessage("UserDialog.UserNameWarning.fmt.txt",
				uidMinLen, uidMaxLen));
		mapFileWarning = new String(ClientUtils.formatMessage("UserDialog.MapFileWarning.fmt.txt",
				defaultMapFile));
		userField = new LowerCaseField(20);
		lastNameField = new JTextField(50);
		// Each name field gets a LengthDocument built with 30; the 50-column argument only sets
		// the preferred width.
		lastNameField.setDocument(new LengthDocument(this, 30));
		firstNameField = new JTextField(50);
		firstNameField.setDocument(new LengthDocument(this, 30));
		locationField = new JTextField(50);
		// The location text is read-only. It changes only through the browse and clear buttons, by
		// way of setLocationState.
		locationField.setEditable(false);
		emailField = new JTextField(50);
		
		// The confirm field's content is compared with the password both on focus loss and on OK.
		passField = new ValidPasswordField();
		passConfirmField = new ValidPasswordField();
		userGroupsField = new JTextField(44);
		userGroupsField.setEditable(false);

		globalConfig = new JCheckBox(m_bundle.getString("UserDialog.GlobalConfigLabel.txt"));
		groupConfig = new JCheckBox(m_bundle.getString("UserDialog.GroupConfigLabel.txt"));
		isAccountDisabledCheckBox = new JCheckBox(m_bundle.getString("UserDialog.IsAccountDisabled.txt"));
		isAccountDisabledCheckBox.setSelected(false);

		mapFileField = new JTextField(50);
		mapFileField.setText(defaultMapFile);

		// The order of these entries is the level mapping: getAuthLevel returns the selected index
		// as the level, and setAuthLevel maps AUTH_LEVEL0..AUTH_LEVEL4 to indexes 0..4. Reordering
		// them changes the level stored for a user.
		Vector levels = new Vector();
		levels.add(m_bundle.getString("UserDialog.VendorReviewer.txt"));
		levels.add(m_bundle.getString("UserDialog.VendorContributor.txt"));
		levels.add(m_bundle.getString("UserDialog.Store.txt"));
		levels.add(m_bundle.getString("UserDialog.Retailer.txt"));
		levels.add(m_bundle.getString("UserDialog.Admin.txt"));

		typeCombo = new JComboBox(levels);
		// New users start at index 3; in edit mode setAuthLevel below replaces this selection.
		typeCombo.setSelectedIndex(3);
		// Changing the type re-runs setLocationState, so the location controls follow the selected
		// level.
		typeCombo.addActionListener(this);

		locationButton = new JButton("...");

		ImageIcon clearIcon = new ImageIcon(XMLUtility.urlFromFile("com/ralnoro/rsm/client/swing/res/Clear.gif"));
		clearLocationButton = new JButton(clearIcon);
		clearLocationButton.setToolTipText(m_bundle.getString("UserDialog.ClearLocation.txt"));
		
		// Edit mode copies every stored value into the form. The password fields receive the
		// stored password, so their document filter applies to it as well.
		if (m_user != null)
		{
			userField.setText(m_user.getUserId());
			lastNameField.setText(m_user.getLastName());
			firstNameField.setText(m_user.getFirstName());
			emailField.setText(m_user.getEmailAddress());
			passField.setText(m_user.getPassword());
			passConfirmField.setText(m_user.getPassword());
			groupConfig.setSelected(m_user.getGroupConfig());
			globalConfig.setSelected(m_user.getGlobalConfig());
			isAccountDisabledCheckBox.setSelected(!m_user.isEnabled());

			setAuthLevel(m_user.getAuthLevel());

			// The map file comes from the user's DATABASE_MAPFILE preference, or the server
			// default when none is stored; OK writes the same key back.
			String strPath = objMgr.getUserPreference(m_user, "DATABASE_MAPFILE", defaultMapFile);
			
			// The primary group must be read before formatUserGroups, which places that group
			// first in the list.
			m_nPrimaryGroup = m_user.retrievePrimaryGroupId();
			String glist = formatUserGroups();
			
			userGroupsField.setText(glist);
			mapFileField.setText(strPath);
			
			try
			{
				// Location objects are addressed by a moniker built as "l" + level + "_" + id, so
				// level 2 and id 17 give "l2_17". The OK handler splits this format back into its
				// two numbers.
				locationObj = objMgr.getObject("l" + m_user.getLocationLevel() + "_" + m_user.getLocationId());
			}
			catch (Exception e)
			{
				// When the lookup fails, locationObj stays null and the field shows a formatted
				// label with the raw level and id instead.
				locationField.setText(ClientUtils.formatMessage("LocationLevelLabel.txt", m_user.getLocationLevel() + "", m_user.getLocationId() + ""));
			}
		}

		// Applies the enable state for the current type and shows the location object, if there is
		// one.
		setLocationState(locationObj);

		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		editGroupsButton = new JButton("...");
		
		// The group button needs an existing user with at least two groups. Its branch in
		// actionPerformed is the only one that calls m_user.getGroups(), so disabling the button
		// in add mode keeps that call from running with no user.
		if (m_user == null || m_user.getGroups().size() <= 1)
		{
			editGroupsButton.setEnabled(false);
		}
		
		buttonPanel = new JPanel();
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();

		// Both buttons take the larger of the two preferred sizes, so OK and Cancel appear equally
		// wide.
		if (ok_dim.getWidth() > cancel_dim.getWidth())
		{
			cancelButton.setPreferredSize(ok_dim);
		}
		else
		{
			okButton.setPreferredSize(cancel_dim);
		}

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// The grid has four columns (totalWidth). Labels sit in column 0 and most fields span
		// columns 1 to 3. The location row splits those columns into field, clear button and
		// browse button, and the groups row uses columns 1 to 2 for the list and column 3 for its
		// button.
		getContentPane().setLayout(new GridBagLayout());

		// Build the layout
		int y = 0;
		// Outer insets for the full-width rows; each row increments y, so the controls stack in
		// the order they are added.
		int top = 5;
		int left = 20;
		int bottom = 5;
		int right = 20;
		int totalWidth = 4;

		// The header repeats the title in bold, using the HTML rendering of JLabel.
		StringBuffer temp = new StringBuffer("<html><b>");
		if (m_user != null)
		{
			temp.append(m_bundle.getString("UserDialog.EditUserDefinition.txt"));			
		}
		else
		{
			temp.append(m_bundle.getString("UserDialog.AddUserDefinition.txt"));
		}
		temp.append("</b></html>");
		
		JLabel header = new JLabel(temp.toString());

		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = totalWidth;
		gbc.gridheight = 1;
		gbc.insets = new Insets(top, left, 15, right);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(header, gbc);

		y++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = totalWidth;
		gbc.gridheight = 1;
		gbc.insets = new Insets(top, left, 15, right);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(new JSeparator(), gbc);

		y++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = totalWidth;
		gbc.gridheight = 1;
		gbc.insets = new Insets(top, left, 15, right);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(instructionLabel, gbc);

		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(userLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = totalWidth - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(userField, gbc);

		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(passLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = totalWidth - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(passField, gbc);

		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(passConfirmLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = totalWidth - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(passConfirmField, gbc);

		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(firstNameLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = totalWidth - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(firstNameField, gbc);

		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(lastNameLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = totalWidth - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(lastNameField, gbc);

		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(emailLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = totalWidth - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(emailField, gbc);

		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(typeLabel, gbc);

		// Forces a minimum combo width of 320 pixels, keeping its height, so the layout cannot
		// shrink it below that.
		Dimension d = typeCombo.getPreferredSize();
		d.setSize(320, d.getHeight());
		typeCombo.setMinimumSize(d);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = totalWidth - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(typeCombo, gbc);

		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(locationLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(locationField, gbc);

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 0);
		gbc.gridx = 2;
		gbc.gridy = y;
		getContentPane().add(clearLocationButton, gbc);

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 3;
		gbc.gridy = y;
		getContentPane().add(locationButton, gbc);

		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(userGroupsLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(userGroupsField, gbc);

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 3;
		gbc.gridy = y;
		getContentPane().add(editGroupsButton, gbc);

		y++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(mapFileLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = totalWidth - 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, right);
		gbc.gridx = 1;
		gbc.gridy = y;
		getContentPane().add(mapFileField, gbc);

		y++;
		gbc.fill = GridBagConstraints.CENTER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = totalWidth;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(globalConfig, gbc);

		y++;
		gbc.fill = GridBagConstraints.CENTER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = totalWidth;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(groupConfig, gbc);

		y++;
		gbc.fill = GridBagConstraints.CENTER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = totalWidth;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, left, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(isAccountDisabledCheckBox, gbc);

		y++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = totalWidth;
		gbc.gridheight = 1;
		gbc.insets = new Insets(top, left, 15, right);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(new JSeparator(), gbc);

		y++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = totalWidth;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = y;
		getContentPane().add(buttonPanel, gbc);

		// These listeners are added after layout; typeCombo was already registered when it was
		// created.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		editGroupsButton.addActionListener(this);
		locationButton.addActionListener(this);
		clearLocationButton.addActionListener(this);

		// Store properties of border for clearing later
		passFieldBorder = passField.getBorder();
		textFieldBorder = lastNameField.getBorder();

		// Add ToolTip Text
		passField.setToolTipText(passwordWarning);
		passConfirmField.setToolTipText(m_bundle.getString("UserDialog.PasswordConfirmWarning.txt"));
		userField.setToolTipText(userNameWarning);
		firstNameField.setToolTipText(m_bundle.getString("UserDialog.FirstNameWarning.txt"));
		lastNameField.setToolTipText(m_bundle.getString("UserDialog.LastNameWarning.txt"));
		mapFileField.setToolTipText(mapFileWarning);
		emailField.setToolTipText(m_bundle.getString("UserDialog.EmailAssressWarning.txt"));

		// Only these seven fields are checked on focus loss; the type combo, the location field
		// and the check boxes are not.
		passField.addFocusListener(this);
		passConfirmField.addFocusListener(this);
		userField.addFocusListener(this);
		lastNameField.addFocusListener(this);
		firstNameField.addFocusListener(this);
		mapFileField.addFocusListener(this);
		emailField.addFocusListener(this);
	}

	/**
	 * Builds a semicolon-separated group list with the primary group first. Example: groups A (key
	 * 5), B (key 7) and C with primary 7 give "A;", then "B;A;", then "B;A;C;", and cutting the
	 * trailing semicolon leaves "B;A;C". A user with no groups gives an empty string. Requires
	 * m_user to be non-null.
	 */
	private String formatUserGroups()
	{
		String strList = "";
		Vector groups = m_user.getGroups();
		for (int i=0; i<groups.size(); i++)
		{
			RSMUserGroup go = (RSMUserGroup) groups.get(i);
			if (m_nPrimaryGroup == go.getGroupKey())
			{
				strList = go.getGroupName() + ";" + strList;
			}
			else
			{
				strList = strList + go.getGroupName() + ";";				
			}
		}
		
		if (strList.endsWith(";"))
		{
			strList = strList.substring(0, strList.length()-1);
		}
		
		return strList;
	}
	
	/**
	 * Display the dialog modally and report whether OK was pressed.
	 */
	public boolean post()
	{
		// setVisible blocks because the dialog is modal, so the return happens only after dispose.
		// okPressed is true at that point only when the OK path saved successfully.
		this.setVisible(true);
		return okPressed;
	}

	/**
	 * Represents the actions when the OK, Cancel, group, location and type controls are used
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Every branch runs inside one try. A validation failure or server error therefore shows a
		// message and leaves the dialog open, since dispose is reached only after a successful
		// save.
		try
		{
			// Errors are collected rather than reported one at a time, so a single OK press lists
			// every problem.
			StringBuffer errMsg = new StringBuffer();

			if (e.getSource() == okButton)
			{
				// Get userid
				String userid = userField.getText().trim();
				// A blank id gets its own message. Otherwise the trimmed length must lie within
				// the min and max inclusive; with limits 6 and 20, a five-character id fails.
				if (userid.length() == 0)
				{
					errMsg.append(m_bundle.getString("UserDialog.NoBlankUserid.txt"));
				}
				else if (userid.length() < userNameLengthMin || userid.length() > userNameLengthMax)
				{
					errMsg.append(System.getProperty("line.separator"));
					errMsg.append(userNameWarning);
				}

				// Get password from field
				String pass = SecurityUtils.decodePassword(new String(passField.getPassword()));

				// The field text goes through SecurityUtils.decodePassword before any check. Blank
				// means whitespace only, while the length limits apply to the untrimmed decoded
				// value.
				if (pass.trim().length() == 0)
				{
					errMsg.append(System.getProperty("line.separator"));
					errMsg.append(m_bundle.getString("UserDialog.NoBlankPassword.txt"));
				}
				else if ((pass.length() < passwordLengthMin) || (pass.length() > passwordLengthMax))
				{
					errMsg.append(System.getProperty("line.separator"));
					errMsg.append(passwordWarning);
				}

				// Get password confirmation from field
				String confirm = SecurityUtils.decodePassword(new String(passConfirmField.getPassword()));

				// Both entries are decoded the same way, so the comparison is done on decoded
				// text.
				if (!pass.equals(confirm))
				{
					errMsg.append(System.getProperty("line.separator"));
					errMsg.append(m_bundle.getString("UserDialog.PasswordConfirmationFailed.txt"));
				}

				String fname = firstNameField.getText().trim();
				if (fname.length() == 0)
				{
					errMsg.append(System.getProperty("line.separator"));
					errMsg.append(m_bundle.getString("UserDialog.FirstNameWarning.txt"));
				}

				String lname = lastNameField.getText().trim();
				if (lname.length() == 0)
				{
					errMsg.append(System.getProperty("line.separator"));
					errMsg.append(m_bundle.getString("UserDialog.LastNameWarning.txt"));
				}

				// Email is optional. checkEmailAddress returns null for an accepted address, and
				// otherwise returns the message text that is appended here.
				String emailAddr = emailField.getText().trim();
				if (emailAddr.length() > 0)
				{
					String retVal = ClientUtils.checkEmailAddress(emailAddr);
					if (retVal != null)
					{
						errMsg.append(System.getProperty("line.separator"));
						errMsg.append(retVal);
					}
				}

				String mapfile = mapFileField.getText().trim();
				if (mapfile.length() == 0)
				{
					errMsg.append(System.getProperty("line.separator"));
					errMsg.append(mapFileWarning);
				}

				// Any collected message aborts the save by throwing; the catch below shows it, and
				// nothing reaches the server.
				if (errMsg.toString().length() > 0)
				{
					throw new Exception(errMsg.toString());
				}
					
				// loc_id and loc_level stay 0 when there is no location object or its moniker does
				// not split into exactly two parts.
				int auth_level = getAuthLevel();
				int loc_id = 0;
				int loc_level = 0;
				
				if (locationObj!=null)
				{
					// Parses the moniker format built in initComponents. "l2_17" splits into "l2"
					// and "17", and dropping the leading letter gives level 2 and id 17. A
					// non-numeric part throws NumberFormatException, which the catch reports.
					String moniker = locationObj.getMoniker();
					String[] parts = moniker.split("_");
					if (parts.length == 2)
					{
						loc_level = new Integer(parts[0].substring(1)).intValue();
						loc_id = new Integer(parts[1]).intValue();
					}
					else
					{
						System.out.println("Bad moniker " + moniker);
					}
				}
				
				// create a new user or update the existing one
				if (m_user == null)
				{
					// A new account is first built by newUser with id, password and level, then
					// completed locally and stored by createUser. The returned context replaces
					// m_user, so the map-file preference below is saved against the created
					// account.
					RSMUserContext ctxt = m_server.getSecurityManager().newUser(userid, pass, auth_level);
					ctxt.setFirstName(firstNameField.getText().trim());
					ctxt.setLastName(lastNameField.getText().trim());
					ctxt.setEmailAddress(emailField.getText().trim());
					ctxt.setGlobalConfig(globalConfig.isSelected());
					ctxt.setGroupConfig(groupConfig.isSelected());
					ctxt.setEnabled(!isAccountDisabledCheckBox.isSelected());
					ctxt.assignPrimaryGroupId(m_nPrimaryGroup);
					ctxt.setLocationId(loc_id);
					ctxt.setLocationLevel(loc_level);
					
					m_user = m_server.getSecurityManager().createUser(ctxt);
					
					// The map file is stored as a one-entry property set under DATABASE_MAPFILE,
					// the key that initComponents reads back.
					String strPath = mapFileField.getText().trim();
					RSMObjectManager om = m_server.getObjectManager();
					Properties props = new Properties();
					props.setProperty("DATABASE_MAPFILE", strPath);
					om.setUserPreferences(m_user, props);
				}
				else
				{
					// Edit mode changes the existing context in place and then sends it with
					// modifyUser. If that call throws, m_user already holds the new values while
					// the dialog stays open.
					m_user.setUserId(userid);
					m_user.setPassword(pass);
					m_user.setAuthLevel(auth_level);
					m_user.setFirstName(firstNameField.getText().trim());
					m_user.setLastName(lastNameField.getText().trim());
					m_user.setEmailAddress(emailField.getText().trim());
					m_user.setGlobalConfig(globalConfig.isSelected());
					m_user.setEnabled(!isAccountDisabledCheckBox.isSelected());
					m_user.setGroupConfig(groupConfig.isSelected());
					m_user.assignPrimaryGroupId(m_nPrimaryGroup);
					m_user.setLocationId(loc_id);
					m_user.setLocationLevel(loc_level);

					m_server.getSecurityManager().modifyUser(m_server, m_user);
					
					String strPath = mapFileField.getText().trim();
					RSMObjectManager om = m_server.getObjectManager();
					Properties props = new Properties();
					props.setProperty("DATABASE_MAPFILE", strPath);
					om.setUserPreferences(m_user, props);
				}
				
				// okPressed is set only after both the user and its preference have been written;
				// dispose then ends the modal wait in post().
				okPressed = true;
				
				dispose();
			}
			else if (e.getSource() == editGroupsButton)
			{
				// This branch is reachable only while the button is enabled, which requires a
				// non-null user with two or more groups.
				Vector groups = m_user.getGroups();
				
				// The selector gets the current primary key and the user's groups. On confirmation
				// only m_nPrimaryGroup changes, and the group text is rebuilt so the new primary
				// comes first; nothing is sent to the server until OK.
				UserGroupSelector ugSel = new UserGroupSelector(m_parent, m_nPrimaryGroup, groups);
				boolean ok = ugSel.post();
				
				if (ok)
				{
					
					RSMUserGroup selUG = ugSel.getSelectedUserGroup();
					m_nPrimaryGroup = selUG.getGroupKey();
					
					String glist = formatUserGroups();
					userGroupsField.setText(glist);
				}
			}
			else if (e.getSource() == typeCombo)
			{
				// The chosen location object is kept when the level changes, so switching away and
				// back shows it again.
				setLocationState(locationObj);
			}
			else if (e.getSource() == locationButton)
			{
				// Cancelling the selector leaves locationObj unchanged; setLocationState runs
				// either way to refresh the display.
				LocationLevelSelector llSel = new LocationLevelSelector(m_parent, m_server, m_user);
				boolean ok = llSel.post();
				if (ok)
				{
					locationObj = llSel.getSelectedLocationObject();
				}
				
				setLocationState(locationObj);
			}
			else if (e.getSource() == clearLocationButton)
			{
				// After clearing, an OK press stores location level 0 and id 0.
				locationObj = null;
				setLocationState(null);
			}
			else
				dispose();
		}
		catch (Exception ex)
		{
			// The shown text comes from Utils.getOriginatingException. Text with a newline after
			// its first character goes to a plain error box; anything else goes to
			// ClientUtils.postExceptionDialog.
			String message = Utils.getOriginatingException(ex);
			if (message.indexOf('\n') > 0)
			{
				JOptionPane.showMessageDialog(this, message, Utils.errorString(),
						JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				ClientUtils.postExceptionDialog(this, ex);
			}
		}
	}

	/**
	 * To enable Key listeners for the components My key handler just traps for
	 * the escape key to cancel out of the dialog
	 */
	protected class cKeyHandler extends KeyAdapter
	{
		/**
		 * Escape disposes the dialog from whichever component has focus, with the same effect as
		 * Cancel. Key events go to the focused component rather than to the dialog, which is why
		 * addKeyListeners installs this handler on every component.
		 */
		public void keyPressed(KeyEvent e)
		{
			int eKeyCode = e.getKeyCode();

			switch (eKeyCode)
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
	 * To enable Key listeners for the components handling work recursively
	 * 
	 * @param container
	 *            Container whose nested components we want to have keyListener
	 *            attached to.
	 * @param keyHandler
	 *            Keylistener to attach to said components.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler)
	{
		// Get all components within the dialog
		Component[] aComps = container.getComponents();
		// Save off the number of components for tracking/speed
		int nComps = aComps.length;

		// Every child gets the listener, and containers are walked recursively, so nested panels
		// such as the button panel are covered too. Components added after this call get no
		// listener.
		for (int iComp = 0; iComp < nComps; iComp++)
		{
			// Add KeyListener to the component
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
			{
				// Recursively attach KeyListener if current component is a container.
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		}
	}

	/**
	 * Returns the selected combo index as the level for indexes 1 to 4; index 0 and no selection
	 * (-1) both give 0.
	 */
	public int getAuthLevel()
	{
		int pos = typeCombo.getSelectedIndex();
		switch (pos)
		{
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		default:
			return 0;
		}
	}
	
	/**
	 * Location controls are enabled only when the selected level equals RSMConstants.AUTH_LEVEL2.
	 * In that case the field shows the object's toString, and the clear button is usable only when
	 * an object is set. For any other level all three controls are disabled and the field text is
	 * left as it was.
	 */
	public void setLocationState(RSMObject locationObject)
	{
		
		// the location is only editable for the store level
		if (getAuthLevel() == RSMConstants.AUTH_LEVEL2)
		{
			locationField.setEnabled(true);
			locationButton.setEnabled(true);
			if (locationObject != null)
			{
				locationField.setText(locationObject.toString());
				clearLocationButton.setEnabled(true);
			}
			else
			{
				locationField.setText("");
				clearLocationButton.setEnabled(false);
			}
		}
		else
		{
			locationField.setEnabled(false);
			locationButton.setEnabled(false);
			clearLocationButton.setEnabled(false);
		}
	}
	
	/**
	 * Selects the combo entry for a known RSMConstants level. Any other value leaves the current
	 * selection, which is index 3 right after construction.
	 */
	public void setAuthLevel(int auth_level)
	{
		switch (auth_level)
		{
		case RSMConstants.AUTH_LEVEL0:
		{
			typeCombo.setSelectedIndex(0);
			break;
		}
		case RSMConstants.AUTH_LEVEL1:
		{
			typeCombo.setSelectedIndex(1);
			break;
		}
		case RSMConstants.AUTH_LEVEL2:
		{
			typeCombo.setSelectedIndex(2);
			break;
		}
		case RSMConstants.AUTH_LEVEL3:
		{
			typeCombo.setSelectedIndex(3);
			break;
		}
		case RSMConstants.AUTH_LEVEL4:
		{
			typeCombo.setSelectedIndex(4);
			break;
		}
		}
	}

	/**
	 * Required by FocusListener; nothing happens when a field gains focus.
	 */
	public void focusGained(FocusEvent evt)
	{
		/**
		 * does nothing
		 */
	}

	/**
	 * Gives quick feedback when a field loses focus: an invalid value gets a one-pixel red border,
	 * and a valid one gets its saved border back. It never blocks input; the OK handler does the
	 * checks that stop a save.
	 */
	public void focusLost(FocusEvent evt)
	{
		/** turns textfield regular border if not empty or not invalid caracters */
		if (evt.getSource() == passField)
		{
			// Exceptions from decoding are swallowed, which leaves the previous border in place.
			try
			{
				String pass = SecurityUtils.decodePassword(new String(passField.getPassword()));
				pass = pass.trim();
				// Here the trimmed password is length-checked; with limits 6 and 20, a
				// five-character entry turns the border red.
				if ((pass.length() < passwordLengthMin) || (pass.length() > passwordLengthMax))
				{
					passField.setBorder(new LineBorder(Color.RED, 1));
				}
				else
				{
					passField.setBorder(passFieldBorder);
				}
			}
			catch (Exception eatit)
			{
			}
		}
		else
		{
			if (evt.getSource() == passConfirmField)
			{
				try
				{
					String pass = SecurityUtils.decodePassword(new String(passField.getPassword()));
					String confPass = SecurityUtils.decodePassword(new String(passConfirmField.getPassword()));
					confPass = confPass.trim();
					pass = pass.trim();
					// The confirm field turns red if its own length is out of range or if it
					// differs from the password. Both values are decoded and trimmed before
					// comparing.
					if ((confPass.length() < passwordLengthMin) || (confPass.length() > passwordLengthMax))
					{
						passConfirmField.setBorder(new LineBorder(Color.RED, 1));
					}
					else if (!pass.equals(confPass))
					{
						passConfirmField.setBorder(new LineBorder(Color.RED, 1));
					}
					else
					{
						passConfirmField.setBorder(passFieldBorder);
					}
				}
				catch (Exception eatit)
				{
				}
			}
			else
			{
				if (evt.getSource() == userField)
				{
					String userid = userField.getText().trim();
					// A blank id here simply falls under the minimum length and gets the same red
					// border.
					if ((userid.length() < userNameLengthMin) || (userid.length() > userNameLengthMax))
					{
						userField.setBorder(new LineBorder(Color.RED, 1));
					}
					else
					{
						userField.setBorder(textFieldBorder);
					}
				}
				else
				{
					if (evt.getSource() == firstNameField)
					{
						String fname = firstNameField.getText().trim();
						if (fname.length() < 1)
						{
							firstNameField.setBorder(new LineBorder(Color.RED, 1));
						}
						else
						{
							firstNameField.setBorder(textFieldBorder);
						}
					}
					else if (evt.getSource() == lastNameField)
					{
						String lname = lastNameField.getText().trim();
						if (lname.length() <= 0)
						{
							lastNameField.setBorder(new LineBorder(Color.RED, 1));
						}
						else
						{
							lastNameField.setBorder(textFieldBorder);
						}
					}
					else if (evt.getSource() == mapFileField)
					{
						String lname = mapFileField.getText().trim();
						if (lname.length() <= 0)
						{
							mapFileField.setBorder(new LineBorder(Color.RED, 1));
						}
						else
						{
							mapFileField.setBorder(textFieldBorder);
						}
					}
					else if (evt.getSource() == emailField)
					{
						String emailAddr = emailField.getText().trim();
						// An empty email restores the normal border, since the field is optional;
						// the OK handler treats it the same way.
						if (emailAddr.length() > 0)
						{
							String retVal = ClientUtils.checkEmailAddress(emailAddr);
							if (retVal != null)
							{
								emailField.setBorder(new LineBorder(Color.RED, 1));
							}
							else
							{
								emailField.setBorder(textFieldBorder);
							}
						}
						else
						{
							emailField.setBorder(textFieldBorder);
						}
					}
				}
			}
		}
	}
}
