/*
 * Shows a modal dialog in which the logged-in user sees their own profile read-only and may change
 * their password, their email address, or both, after re-entering the current password. The
 * constructor reads length limits from the server properties and builds a GridBagLayout form. The
 * two checkboxes unlock the matching fields through itemStateChanged, and focusLost gives live
 * red-border feedback as fields are left. On OK, actionPerformed checks every field, gathers all
 * errors into one message, then writes the accepted values into the shared user context and sends
 * it to the server. post() shows the dialog and returns whether that save succeeded.
 */
package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.security.SecurityUtils;
import com.ralnoro.visuals.common.Utils;

import java.awt.Color;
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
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
 * Listens to its own buttons, its editable fields and both checkboxes, so one handler method per
 * event type dispatches on the event source.
 */
public class ChangePasswordDialog extends JDialog implements ActionListener, FocusListener, ItemListener
{
    private static final long serialVersionUID = 1L;
	
	private JLabel instructionLabel = null;
	private JLabel userLabel = null;
    private JLabel firstNameLabel = null;
    private JLabel lastNameLabel = null;
    private JLabel emailLabel = null;
    private JLabel oldPassLabel = null;
    private JLabel passLabel = null;
    private JLabel passConfirmLabel = null;
    private JLabel typeLabel = null;
    private JLabel userGroupsLabel = null;

    private JTextField userField = null;
    private JTextField firstNameField = null;
    private JTextField lastNameField = null;
    private JTextField emailField = null;
    private ValidPasswordField oldPassField = null;
    private ValidPasswordField passField = null;
    private ValidPasswordField passConfirmField = null;

    private JTextField userTypeField = null;
    private JTextField userGroupsField = null;
    private JCheckBox changePasswordCheck = null;
    private JCheckBox changeEmailCheck = null;

    /**
     * Display names for the user types, indexed by position. setAuthLevel maps
     * AUTH_LEVEL0..AUTH_LEVEL4 to indexes 0..4, so the order of the adds in initComponents must
     * match that mapping.
     */
    private Vector levels = new Vector();
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel buttonPanel = null;
    /**
     * Set to true only after the server update succeeds. post() reads it once the modal dialog has
     * been disposed.
     */
    boolean okPressed = false; // flag for button push

    /**
     * Must be loaded before initComponents runs, because the length limits below are read from it
     * there.
     */
    private Properties m_props = null;                  // properties from server config

    /**
     * Built-in defaults. Their string form is the fallback when a property is absent, and
     * initComponents overwrites all four with the parsed property values.
     */
    private int userNameLengthMin = 6; 
    private int userNameLengthMax = 20; 
    private int passwordLengthMin = 6; 
    private int passwordLengthMax = 20;
    /**
     * Built from the raw property strings for the limits. It serves both as the password tooltip
     * and as the error text when the length check fails on OK.
     */
    private String passwordWarning = null;
    /**
     * Borders saved before any red LineBorder is applied, so the validation code can put back the
     * normal look.
     */
    private Border passFieldBorder = null;
    private Border textFieldBorder = null;
	
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer m_server = null;
    /**
     * The context object obtained from the server. actionPerformed changes it in place and passes
     * the same object to updateUserProfile.
     */
    RSMUserContext m_user = null;

    //
    // Constructor
    //
    public ChangePasswordDialog(JFrame parent, RSMServer server) throws Exception
    {
        // setModal(true) makes setVisible(true) in post() block until dispose() is called.
        super(parent);
        setModal(true);
        
        m_server = server;
        // Properties and user context are fetched before initComponents, which reads both; any
        // remote failure propagates out of the constructor.
        m_props = m_server.getServerProperties();
        m_user = server.getUserContext();

        initComponents();

        // set default button
        getRootPane().setDefaultButton(okButton);
        // The default button lets Enter trigger OK, but only while OK is enabled, which needs at
        // least one checkbox selected.
        setResizable(false);

        // listen for keyboard entries
        addKeyListeners(this, new cKeyHandler());
        // pack() must come before getSize() below, so the centering uses the dialog's real size.
        pack();
        
        // locate center of this window within the parent frame
        Point start = parent.getLocation();
        Dimension screenSize = parent.getSize();
        Dimension size = getSize();
        
        // Centers the dialog over the parent. Example: a parent at (100,50) sized 800x600 with a
        // 400x300 dialog gives x = 100+400-200 = 300 and y = 50+300-150 = 200. A dialog larger
        // than its parent can get coordinates left of or above the parent.
        setLocation(start.x+screenSize.width/2-size.width/2,
            start.y+screenSize.height/2-size.height/2);
    }
    
    /**
    * Builds the dialog components.
    */
    private void initComponents() throws Exception
    {
        // A single constraints object is reused for every row. Each block below resets every
        // constraint it relies on, so rows do not inherit stale settings from the row before.
        GridBagConstraints gbc = new GridBagConstraints();
        // Each limit goes through its string form. A non-numeric property value makes new Integer
        // throw NumberFormatException, which aborts dialog construction.
        String pwdMinLen = m_props.getProperty("rsm.client.pwd.length.min", new Integer(passwordLengthMin).toString());
        Integer tempInt = new Integer(pwdMinLen);
        passwordLengthMin = tempInt.intValue();

        String pwdMaxLen = m_props.getProperty("rsm.client.pwd.length.max", new Integer(passwordLengthMax).toString());
        tempInt = new Integer(pwdMaxLen);
        passwordLengthMax = tempInt.intValue();

        String uidMinLen = m_props.getProperty("rsm.client.username.length.min", new Integer(userNameLengthMin).toString());
        tempInt= new Integer(uidMinLen);
        userNameLengthMin = tempInt.intValue();

        String uidMaxLen = m_props.getProperty("rsm.client.username.length.max", new Integer(userNameLengthMax).toString());
        tempInt = new Integer(uidMaxLen);
        userNameLengthMax = tempInt.intValue();

        String instructionText = m_bundle.getString("ChangePasswordDialog.instructionText2.txt");
    	instructionLabel = new JLabel(instructionText);
    	setTitle(m_bundle.getString("ChangePasswordDialog.tit.txt"));
    	addWindowListener(new WindowAdapter() { 
	    	public void windowClosing(WindowEvent event) { dispose(); }}); 
    	
    	userLabel = new JLabel(m_bundle.getString("ChangePasswordDialog.userLabel.txt"));
    	lastNameLabel = new JLabel(m_bundle.getString("ChangePasswordDialog.lastNameLabel.txt"));
    	firstNameLabel = new JLabel(m_bundle.getString("ChangePasswordDialog.firstNameLabel.txt"));
    	emailLabel = new JLabel(m_bundle.getString("ChangePasswordDialog.emailLabel.txt"));
    	oldPassLabel = new JLabel(m_bundle.getString("ChangePasswordDialog.oldPassLabel.txt"));
    	passLabel = new JLabel(m_bundle.getString("ChangePasswordDialog.passLabel.txt"));
    	passConfirmLabel = new JLabel(m_bundle.getString("ChangePasswordDialog.passConfirmLabel.txt"));
    	typeLabel = new JLabel(m_bundle.getString("ChangePasswordDialog.typeLabel.txt"));
        userGroupsLabel = new JLabel(m_bundle.getString("UserDialog.UserGroupsColon.txt"));

        // Uses the unparsed strings, so the warning shows exactly what the properties contain,
        // e.g. "6" and "20" with the defaults.
        passwordWarning = new String(ClientUtils.formatMessage("UserDialog.PasswordWarning.fmt.txt",
            pwdMinLen, pwdMaxLen));

        userField = new JTextField(20);
    	lastNameField = new JTextField(50);
    	firstNameField = new JTextField(50);
        emailField = new JTextField(50);
    	// ValidPasswordField installs the character-filtering document, so all three password
    	// inputs reject disallowed characters as they are typed or pasted.
    	oldPassField = new ValidPasswordField();
    	passField = new ValidPasswordField();
    	passConfirmField = new ValidPasswordField();

    	userTypeField = new JTextField();
        userGroupsField = new JTextField();
        userGroupsField.setEditable(false);
        emailField.setSize(passField.getSize());
        
    	changePasswordCheck = new JCheckBox(m_bundle.getString("ChangePasswordDialog.changePasswordCheckLabel.txt"));
    	changeEmailCheck = new JCheckBox(m_bundle.getString("ChangePasswordDialog.changeEmailAddressLabel.txt"));
    	
    	// Order must match the AUTH_LEVEL cases in setAuthLevel: index 0 for level 0, up to index
    	// 4 for level 4.
    	levels.add(m_bundle.getString("UserDialog.VendorReviewer.txt"));
    	levels.add(m_bundle.getString("UserDialog.VendorContributor.txt"));
    	levels.add(m_bundle.getString("UserDialog.Store.txt"));
    	levels.add(m_bundle.getString("UserDialog.Retailer.txt"));
    	levels.add(m_bundle.getString("UserDialog.Admin.txt"));

        // Identity data is only shown, never editable. Only password and email can change in this
        // dialog.
        userField.setText(m_user.getUserId());
        userField.setEditable(false);
        lastNameField.setText(m_user.getLastName());
        lastNameField.setEditable(false);
        firstNameField.setText(m_user.getFirstName());
        firstNameField.setEditable(false);
        // Called only after levels is filled and userTypeField exists, since setAuthLevel uses
        // both.
        setAuthLevel(m_user.getAuthLevel());
    	userTypeField.setEditable(false);
        m_server.getObjectManager();
        Vector groups = m_user.getGroups();
        String glist = "";
        // Joins group names with ";" and no separator before the first. Groups A and B give "A;B";
        // an empty vector leaves the field blank.
        for (int i=0; i<groups.size(); i++)
        {
            RSMUserGroup go = (RSMUserGroup)groups.get(i);
            if (i>0) glist += ";";
            glist += go.getGroupName();    
        }
        userGroupsField.setText(glist);
        userGroupsField.setEditable(false);
        emailField.setText(m_user.getEmailAddress());
    	passField.setText("");
    	passConfirmField.setText("");
    	oldPassField.setText("");

    	okButton = new JButton(ClientUtils.okString());
        cancelButton = new JButton(ClientUtils.cancelString());
        buttonPanel = new JPanel();

        // Gives both buttons the wider preferred width, so they line up in the right-aligned
        // FlowLayout. When the widths are equal, OK just takes Cancel's identical size.
        Dimension ok_dim = okButton.getPreferredSize();
        Dimension cancel_dim = cancelButton.getPreferredSize();
        if (ok_dim.getWidth()>cancel_dim.getWidth()) cancelButton.setPreferredSize(ok_dim);
        else okButton.setPreferredSize(cancel_dim);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        // OK starts disabled. itemStateChanged enables it when a checkbox is selected and disables
        // it again when both are cleared.
        okButton.setEnabled(false);
        
        //
        // Construct main dialog panel
        //
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        
        // y is the running grid row. Each added row increments it, so rows appear in the order of
        // the code below. Labels use the left inset and fields use the right inset, which keeps a
        // 20-pixel margin on both sides.
        int y=0, top=5, left=20, inside=5, bottom=5, right=20, largerOffset=15;
       
        // instructions
        gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 2; gbc.gridheight=1;
        gbc.insets = new Insets(largerOffset, left, bottom, right);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(instructionLabel, gbc); y++;
    	
    	gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 2; gbc.gridheight=1;
        gbc.insets = new Insets(largerOffset, left, largerOffset, right);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(new JSeparator(), gbc); y++;

    	// user name
    	gbc.fill=GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, inside);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(userLabel, gbc);
    	gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, inside, bottom, right);
        gbc.gridx=1; gbc.gridy=y; 
        mainPanel.add(userField, gbc); y++;
    	
    	// first name
    	gbc.fill=GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, inside);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(firstNameLabel, gbc); 
    	gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, inside, bottom, right);
        gbc.gridx=1; gbc.gridy=y; 
        mainPanel.add(firstNameField, gbc); y++;

    	// last name
    	gbc.fill=GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, inside);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(lastNameLabel, gbc); 
    	gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, inside, bottom, right);
        gbc.gridx=1; gbc.gridy=y; 
        mainPanel.add(lastNameField, gbc); y++;

        // user type
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1; gbc.gridheight = 1;
        gbc.insets = new Insets(top, left, bottom, inside);
        gbc.gridx = 0; gbc.gridy = y;
        mainPanel.add(typeLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = 1; gbc.gridheight = 1;
        gbc.insets = new Insets(top, inside, bottom, right);
		gbc.gridx = 1; gbc.gridy = y;
        mainPanel.add(userTypeField, gbc); y++;

        // user group
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1; gbc.gridheight = 1;
        gbc.insets = new Insets(top, left, bottom, inside);
        gbc.gridx = 0; gbc.gridy = y;
        mainPanel.add(userGroupsLabel, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1; gbc.gridheight = 1;
        gbc.insets = new Insets(top, inside, bottom, right);
        gbc.gridx = 1; gbc.gridy = y;
        mainPanel.add(userGroupsField, gbc); y++;
        
        // separator

    	gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth=2; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, right);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(new JSeparator(), gbc); y++;

    	// password change checkbox
    	gbc.fill=GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 2; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, right);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(changePasswordCheck, gbc); y++;

    	// password	
    	gbc.fill=GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, inside);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(passLabel, gbc);
    	gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, inside, bottom, right);
        gbc.gridx=1; gbc.gridy=y; 
        mainPanel.add(passField, gbc); y++;

    	// password confirm
    	gbc.fill=GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, inside);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(passConfirmLabel, gbc);
    	gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, inside, bottom, right);
        gbc.gridx=1; gbc.gridy=y; 
        mainPanel.add(passConfirmField, gbc); y++;

        // separator
    	gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth=2; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, right);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(new JSeparator(), gbc); y++;

        // email change checkbox
    	gbc.fill=GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 2; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, right);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(changeEmailCheck, gbc); y++;

    	// email label
    	gbc.fill=GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, inside);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(emailLabel, gbc);
    	gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, inside, bottom, right);
        gbc.gridx=1; gbc.gridy=y; 
        mainPanel.add(emailField, gbc); y++;

        // separator
    	gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth=2; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, right);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(new JSeparator(), gbc); y++;

    	// old password	
    	gbc.fill=GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, left, bottom, inside);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(oldPassLabel, gbc);
    	gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1; gbc.gridheight=1;
        gbc.insets = new Insets(top, inside, bottom, right);
        gbc.gridx=1; gbc.gridy=y; 
        mainPanel.add(oldPassField, gbc); y++;

        //
        // Buttons
        //
        gbc.fill=GridBagConstraints.HORIZONTAL; 
        gbc.anchor=GridBagConstraints.EAST;
        gbc.gridwidth=2; gbc.gridheight=1;
        gbc.insets = new Insets(largerOffset, left, largerOffset, right);
        gbc.gridx=0; gbc.gridy=y; 
        mainPanel.add(buttonPanel, gbc); y++;
        
    	getContentPane().add(mainPanel);
    	
		//
		// Listeners
		//
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        //
        // Save original component borders so they can be restored later
        //
        passFieldBorder = passField.getBorder();
        // Captured before any validation code can replace them. The last-name field's border
        // serves as the normal border for the email field.
        textFieldBorder = lastNameField.getBorder();

        //
        // Tool tips
        //
        passField.setToolTipText(passwordWarning);
        passConfirmField.setToolTipText(m_bundle.getString("UserDialog.PasswordConfirmWarning.txt"));
        emailField.setToolTipText(m_bundle.getString("UserDialog.EmailAssressWarning.txt"));
        
        //
        // Listen for focus changes
        //
        oldPassField.addFocusListener(this);
        passField.addFocusListener(this);
        passConfirmField.addFocusListener(this);
        emailField.addFocusListener(this);
        changePasswordCheck.addItemListener(this);
        changeEmailCheck.addItemListener(this);
        
        //
        // Enable/disable password and email change edit fields
        //
        changePasswordCheck.setSelected(false);
        changeEmailCheck.setSelected(false);

        emailField.setEditable(false);
        emailLabel.setEnabled(false);
        passField.setEditable(false);
        passLabel.setEnabled(false);
        passConfirmField.setEditable(false);
        passConfirmLabel.setEnabled(false);
        oldPassField.setEditable(false);
        oldPassLabel.setEnabled(false);
    }
    
    /**
     * Blocks while the modal dialog is open. It returns true only if OK passed validation and the
     * server update succeeded; Cancel, Escape and the window close box all return false.
     */
    public boolean post()
    {
        this.setVisible(true);
    	return(okPressed);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Errors are gathered here instead of stopping at the first one, so the user sees
            // every problem at once. Each one is preceded by a line separator.
            StringBuffer errMsg = new StringBuffer();
            String confirm = null;

	    	if(e.getSource()==okButton)
	    	{
                // old password
                String oldPass = SecurityUtils.decodePassword(new String(oldPassField.getPassword()));
                String realOldPass = SecurityUtils.decodePassword(m_user.getPassword());
                // A wrong current password clears the field and skips every new-value check, so
                // the user sees only this error until it is fixed.
                if (!oldPass.equals(realOldPass))
                {
                    oldPassField.setBorder(new LineBorder(Color.RED, 1));
                    errMsg.append(System.getProperty("line.separator"));
                    errMsg.append(m_bundle.getString("ChangePasswordDialog.NotYourCurrentPassword.txt"));
                    oldPassField.setText("");
                }
                else
                {
                    oldPassField.setBorder(passFieldBorder);

                    // change password
                    if (changePasswordCheck.isSelected())
                    {
                        // A blank or whitespace-only password gives the "specify" message.
                        // Otherwise the untrimmed length must lie within the limits: with the
                        // defaults 6 and 20, "abc" fails and "abcdef" passes. The confirmation is
                        // compared in both cases.
                        String pass = SecurityUtils.decodePassword(new String(passField.getPassword()));
                        if (pass.trim().length()==0)
                        {
                            errMsg.append(System.getProperty("line.separator"));
                            errMsg.append(m_bundle.getString("ChangePasswordDialog.SpecifyNewPassword.txt"));
                        }
                        else if (pass.length()<passwordLengthMin ||
                            pass.length()>passwordLengthMax)   
                        {
                            errMsg.append(System.getProperty("line.separator"));
                            errMsg.append(passwordWarning);
                        }

                        // confirm password
                        confirm = SecurityUtils.decodePassword(new String(passConfirmField.getPassword()));
                        if (!pass.equals(confirm))
                        {
                            errMsg.append(System.getProperty("line.separator"));
                            errMsg.append(m_bundle.getString("UserDialog.PasswordConfirmationFailed.txt"));
                        }
                    }

                    // change email
                    if (changeEmailCheck.isSelected())
                    {
                        String emailAddr = emailField.getText().trim();
                        // An empty address skips the format check, so clearing the email is
                        // accepted. Otherwise checkAddress returns null for a valid address and a
                        // message text for an invalid one.
                        if (emailAddr.length()>0)
                        {
                            String retVal = ClientUtils.checkEmailAddress(emailAddr);
                            if (retVal!=null)
                            {
                                errMsg.append(System.getProperty("line.separator"));
                                errMsg.append(retVal);
                            }
                        }
                    }
                }
        		
                // throw exception with error message
                if (errMsg.toString().length()>0) throw new Exception(errMsg.toString());

                // Set verified new password and/or email address
                if (changePasswordCheck.isSelected())
                {
                    // confirm equals the new password at this point, because a mismatch would
                    // already have thrown. It is the decoded value that is stored.
                    m_user.setPassword(confirm);
                }
                if (changeEmailCheck.isSelected())
                {
                    m_user.setEmailAddress(emailField.getText().trim());
                }

                // update user context
                m_server.updateUserProfile(m_user);

                okPressed = true;
                dispose();
	    	}
	    	else
	    	{
	    		// Any other source, i.e. Cancel, closes without saving and leaves okPressed false.
	    		dispose();
	    	}
        }

        catch(Exception ex)
        {
        	// generically handle all rsm errors
            String message = Utils.getOriginatingException(ex);
            // The message comes from the originating exception. It is shown in a plain message box
            // when it has a newline after its first character, and otherwise goes to the generic
            // exception dialog.
            if (message.indexOf('\n')>0)
            {
                // format as JOptionPane message
                JOptionPane.showMessageDialog(this,
                    message, Utils.errorString(), JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                ClientUtils.postExceptionDialog(this, ex);
            }
        }
    }

    //
    // Close dialog on ESCAPE
    //
    protected class cKeyHandler extends KeyAdapter {
      /**
       * Escape disposes without setting okPressed, so post() returns false just as for Cancel.
       */
      public void keyPressed(KeyEvent e) {
        int eKeyCode = e.getKeyCode();    // enum for keyed code
        switch(eKeyCode) {
          case KeyEvent.VK_ESCAPE: {      // close information dialog
            dispose();
            break;
          }
        }
      }
    }

    //
    // Adds key listeners to all components of the container, recursively
    //
    // @param container container object
    protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
        // Recurses through every nested container, so whichever component has focus forwards
        // Escape to the handler. The same handler instance is shared by all of them.
        Component[] aComps = container.getComponents();   // components for container
        int nComps = aComps.length;                       // number of components

        // iterate through components
        for (int iComp=0; iComp<nComps; iComp++) {
          aComps[iComp].addKeyListener(keyHandler);
          if (aComps[iComp] instanceof Container) {
            addKeyListeners((Container)aComps[iComp], keyHandler); }
        }

    }

    /**
     * Values outside AUTH_LEVEL0..AUTH_LEVEL4 match no case and leave the type field unchanged.
     */
    public void setAuthLevel(int auth_level)
    {
        switch (auth_level)
        {
            case RSMConstants.AUTH_LEVEL0:
                userTypeField.setText((String)levels.get(0));
                break;
            case RSMConstants.AUTH_LEVEL1:
                userTypeField.setText((String)levels.get(1));
                break;
            case RSMConstants.AUTH_LEVEL2:
                userTypeField.setText((String)levels.get(2));
                break;
            case RSMConstants.AUTH_LEVEL3:
                userTypeField.setText((String)levels.get(3));
                break;
            case RSMConstants.AUTH_LEVEL4:
                userTypeField.setText((String)levels.get(4));
        }
    }

    /**
     * Selecting the whole content on entry means typing replaces the old value instead of
     * appending to it.
     */
    public void focusGained(FocusEvent evt)
    {
        if(evt.getSource()==oldPassField)
        {
            oldPassField.selectAll();
        }
        else if(evt.getSource()==passField)
        {
            passField.selectAll();
        }
        else if(evt.getSource()==passConfirmField)
        {
            passConfirmField.selectAll();
        }
        else if(evt.getSource()==emailField)
        {
            emailField.selectAll();
        }
    }
    
    /**
     * Only changes borders as visual feedback. It never blocks focus or saving; actionPerformed
     * repeats the real checks on OK.
     */
    public void focusLost(FocusEvent evt)
    {
        // old password change
        if(evt.getSource()==oldPassField)
        {
            try
            {
                // Unlike the OK check, the typed value is trimmed here before it is compared with
                // the stored password.
                String oldpass = SecurityUtils.decodePassword(new String(oldPassField.getPassword()));
                String realOldPass = SecurityUtils.decodePassword(m_user.getPassword());
                oldpass = oldpass.trim();
                if (oldpass.equals(realOldPass))
                {
                    oldPassField.setBorder(passFieldBorder);
                }
                else
                {
                    oldPassField.setBorder(new LineBorder(Color.RED, 1));
                }
            }
            catch(Exception eatit)
            {
            }
        }

        // password change
        else if(evt.getSource()==passField)
        {
            try
            {
                String pass = SecurityUtils.decodePassword(new String(passField.getPassword()));
                pass = pass.trim();
                // Length is measured after trimming. With limits 6 and 20, "  abc  " trims to 3
                // characters and gets a red border.
                if ((pass.length()<passwordLengthMin) ||
                        (pass.length()>passwordLengthMax))
                {
                    passField.setBorder(new LineBorder(Color.RED, 1));
                }
                else
                {
                    passField.setBorder(passFieldBorder);
                }
            }
            catch(Exception eatit)
            {
            }
        }

        // password confirmation
        else if(evt.getSource()==passConfirmField)
        {
            try
            {
                String pass = SecurityUtils.decodePassword(new String(passField.getPassword()));
                String confPass = SecurityUtils.decodePassword(new String(passConfirmField.getPassword()));
                confPass = confPass.trim();
                pass = pass.trim();
                // Length is checked before equality, so a too-short confirmation turns red even
                // when it matches. Both values are trimmed before comparing.
                if ((confPass.length()<passwordLengthMin) ||
                        (confPass.length()>passwordLengthMax))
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
            catch(Exception eatit)
            {
            }
        }

        // email address change
        else if(evt.getSource()==emailField)
        {
            String emailAddr = emailField.getText().trim();
            // An empty address counts as acceptable and restores the normal border, the same rule
            // used on OK.
            if (emailAddr.length()>0)
            {
                String retVal = ClientUtils.checkEmailAddress(emailAddr);
                if (retVal!=null)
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

    //
    // Set properties on individual components depending on state change
    //
    public void itemStateChanged(ItemEvent evt)
    {
        // The old-password field and OK are enabled while either checkbox is selected. They are
        // disabled and cleared only when both are unselected.
        Object source = evt.getItemSelectable();

        // email component changes
        if (source==changeEmailCheck)
        {
            if (evt.getStateChange()==ItemEvent.DESELECTED)
            {
                emailField.setEditable(false);
                emailField.setBorder(textFieldBorder);
                emailLabel.setEnabled(false);
                // Deselecting puts back the stored address, so an unsaved edit is discarded and
                // not sent later if the box is checked again.
                emailField.setText(m_user.getEmailAddress());
                // The current password is still needed if a password change remains selected, so
                // it is reset only when neither change is active.
                if (!changePasswordCheck.isSelected())
                {
                    oldPassField.setEditable(false);
                    oldPassLabel.setEnabled(false);
                    oldPassField.setText("");
                    oldPassField.setBorder(passFieldBorder);
                    okButton.setEnabled(false);
                }
            }
            else if (evt.getStateChange()==ItemEvent.SELECTED)
            {
                emailField.setEditable(true);
                emailLabel.setEnabled(true);
                oldPassField.setEditable(true);
                oldPassLabel.setEnabled(true);
                okButton.setEnabled(true);
            }
        }
        //
        // password component changes
        //
        else if (source==changePasswordCheck)
        {
            if (evt.getStateChange()==ItemEvent.DESELECTED)
            {
                passField.setEditable(false);
                passLabel.setEnabled(false);
                passField.setBorder(passFieldBorder);
                passConfirmField.setEditable(false);
                passConfirmLabel.setEnabled(false);
                passConfirmField.setBorder(passFieldBorder);
                // Clearing both new-password fields means a later reselect starts empty, so stale
                // text cannot pass the confirmation check.
                passConfirmField.setText("");
                passField.setText("");
                if (!changeEmailCheck.isSelected())
                {
                    oldPassField.setEditable(false);
                    oldPassLabel.setEnabled(false);
                    oldPassField.setText("");
                    oldPassField.setBorder(passFieldBorder);
                    okButton.setEnabled(false);
                }
            }
            else if (evt.getStateChange()==ItemEvent.SELECTED)
            {
                passField.setEditable(true);
                passLabel.setEnabled(true);
                passConfirmField.setEditable(true);
                passConfirmLabel.setEnabled(true);
                oldPassField.setEditable(true);
                oldPassLabel.setEnabled(true);
                okButton.setEnabled(true);
            }
        }
    }

    /**
     * A password field whose document screens every insertion, including typing, pasting and
     * setText.
     */
    public class ValidPasswordField extends JPasswordField
    {
        private static final long serialVersionUID = 1L;
		/**
		 * JTextComponent calls this while the field is being built, so each instance gets its own
		 * PasswordDocument.
		 */
		protected Document createDefaultModel()
        {
            return new PasswordDocument();
        }

        class PasswordDocument extends PlainDocument
        {
            private static final long serialVersionUID = 1L;
			public void insertString(int offs, String text, AttributeSet
                attributes) throws BadLocationException
            {

                // A null insert is ignored and leaves the document as it was.
                if (text == null)
                {
                    return;
                }
                // reject characters outside the allowed password character set
                Pattern pattern = Pattern.compile("[^\\w`~!@#$%&*()_+-={}|:;'<>?,./^\\]\\[\"\\\\]");
                Matcher matcher = pattern.matcher(text);
                // One disallowed character rejects the whole insert, so pasting a string that
                // contains it adds nothing. The dialog names the offending character and has no
                // parent window.
                if (matcher.find())
                {
                    String msg = ClientUtils.formatMessage("BadPassword.fmt.txt",
                        matcher.group());
                    JOptionPane.showMessageDialog(null,
                        msg,
                        Utils.errorString(),
                        JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    super.insertString(offs, new String(text), attributes);
                }
            }
        }
    }
}
