/*
 * Shows a modal Swing login dialog that collects host, user and password, and on OK asks
 * RSMClientConnectionFactory.getServerConnection for a server connection. Both constructors end in
 * post, which builds the widgets through initialize and layoutWidgets and then blocks in
 * setVisible until the dialog closes, so callers read getConnection and getLastError only after
 * construction returns. A failed attempt shows an error box and keeps the dialog open for another
 * try; Cancel, Escape and a successful login close it. Host and user default to the values saved
 * in user Preferences by the last successful login.
 */
package com.ralnoro.rsm.rmi.login;

import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMConnection;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;

public class LoginPrompt implements ActionListener

{

    private JDialog m_dialog;
    private JLabel m_header;
    private JLabel m_iconLabel;
    private ImageIcon m_icon;
    private JLabel m_server;
    private JTextField server_entry;
    private JLabel m_userid;
    private JTextField userid_entry;
    private JLabel m_password;
    private JPasswordField password_entry;
    private JButton ok_button;
    private JButton cancel_button;
    private JPanel button_panel;
    private JPanel m_panel;

    /**
     * Loaded for RSMConnection's class; it supplies every label, title and message text in this
     * dialog.
     */
    private ResourceBundle bundle = null;
    /**
     * These hold the values passed into post; initialize replaces empty ones with saved or default
     * values before filling the fields.
     */
    private String m_server_name;
    private String m_userid_parm;

    /**
     * Stays null until doOK gets a non-null connection back from the factory.
     */
    private RSMServer m_connection;
    /**
     * Holds the localized cancel text after Cancel or Escape, or the exception message of the
     * latest failed login; a later success does not clear it, so check getConnection first.
     */
    private String m_last_error = null;

    private String m_title = null;
    private String m_msg = null;
    /**
     * Owner of the dialog; when it is null, post makes its own off-screen frame and disposes it
     * afterwards.
     */
    private JFrame m_frame = null;

	/**
	 * Per-user store for the keys last.server and last.user, written only after a successful
	 * login.
	 */
	private Preferences m_prefs = Preferences.userNodeForPackage(getClass());


    /**
     * Loads the lock icon before post, so the temporary frame's icon and the right-hand insets in
     * layoutWidgets can use it. A non-null password is placed in the password field, and the
     * constructor returns only after the dialog has closed.
     */
    public LoginPrompt(String server, String userid, String password)
    {
        try
        {
            bundle = RSMUtils.getResourceBundle(RSMConnection.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // urlFromFile tries the system class loader first, then a file URL.
            m_icon = new ImageIcon(urlFromFile("com/ralnoro/rsm/rmi/res/LockClosed.gif"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        m_msg = bundle.getString("LoginHeader.txt");
        m_title = bundle.getString("LoginPrompt.txt");
        post(server, userid, password);
    }


    private void post(String server, String userid, String password)
    {
        // Ensure that we have our resources initializaed

        try
        {

            bundle = RSMUtils.getResourceBundle(RSMConnection.class);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        m_server_name = server;
        m_userid_parm = userid;
        // initialize must run before the password is set and before layoutWidgets, since it
        // creates the fields and buttons that both of those touch.
        initialize();
        if (password != null)
        {
            password_entry.setText(password);
        }
        layoutWidgets();

        // Remembered so that only a frame made here is hidden and disposed afterwards; a caller's
        // frame is left alone.
        boolean ownFrame = (m_frame == null);
        if (m_frame == null)
        {
            m_frame = new JFrame(m_title);
            // A 5 by 5 frame at -1000,-1000 is shown so the dialog has a visible owner carrying
            // the icon, while the frame itself stays off screen.
            m_frame.setBounds(-1000, -1000, 5, 5);
            m_frame.setIconImage(m_icon.getImage());
            m_frame.setVisible(true);
        }

        m_dialog = new JDialog(m_frame,true);

        m_dialog.setTitle(m_title);
        m_dialog.setModal(true);
        m_dialog.getContentPane().add(m_panel);
        m_dialog.setSize(new Dimension(450, 260));
        // Enter activates OK through the root pane, which is why cKeyHandler handles only Escape.
        m_dialog.getRootPane().setDefaultButton(ok_button);
        m_dialog.setResizable(false);

        // Add key handling to the dialog
        LoginPrompt.cKeyHandler keyHandler = new LoginPrompt.cKeyHandler();
        // Runs after the panel is placed in the content pane, so the recursive walk reaches every
        // field and button.
        addKeyListeners(m_dialog, keyHandler);

        m_dialog.setLocationRelativeTo(null);
        // Selecting the prefilled text lets the first keystroke replace it.
        server_entry.selectAll();
        userid_entry.selectAll();
        // Focus starts on the first empty field. Since initialize always fills the host (at worst
        // with localhost), a first run with no saved user starts on the user field and a later run
        // starts on the password.
        FocusTraversalPolicy customPolicy = new LayoutFocusTraversalPolicy()
        {
			private static final long serialVersionUID = 1L;

			public Component getInitialComponent(Window w)
            {
                String s = server_entry.getText();
                String u = userid_entry.getText();

                if (s == null || s.equals(""))
                {
                    return server_entry;
                }
                else if (u == null || u.equals(""))
                {
                    return userid_entry;
                }
                else
                {
                    return password_entry;
                }
            }
        };
        m_dialog.setFocusTraversalPolicy(customPolicy);
        // Because the dialog is modal, this call blocks until doOK, Cancel, Escape or the window's
        // close control hides the dialog.
        m_dialog.setVisible(true);
        if (ownFrame)
        {
            m_frame.setVisible(false);
            m_frame.dispose();
        }


    }



    /**
     * Uses the caller's frame, title, message and icon and prefills nothing, so host and user come
     * from Preferences; initialize replaces a null icon with the lock image. Like the other
     * constructor, it returns only after the dialog closes.
     */
    public LoginPrompt(JFrame frame, String title, String msg, ImageIcon ic)
    {
        m_title = title;
        m_icon = ic;
        m_frame = frame;
        m_msg = msg;
        
        try
        {
            bundle = RSMUtils.getResourceBundle(RSMConnection.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        post(null, null, null);

    }




    /**
     * Creates fresh widgets on each call and registers this object on both buttons, so
     * actionPerformed can tell the buttons apart by identity.
     */
    protected void initialize()
    {

        m_panel = new JPanel();
        m_header = new JLabel(m_msg);


        if (m_icon == null)
        {
            try
            {
                m_icon = new ImageIcon(urlFromFile("com/ralnoro/rsm/rmi/res/LockClosed.gif"));
            }
            catch (Exception e)
            {
                // Ignore for now
            }

        }

        m_iconLabel = new JLabel(m_icon);
        m_server = new JLabel(bundle.getString("CredentialHost.txt"));
        server_entry = new JTextField();
        m_userid = new JLabel(bundle.getString("CredentialUser.txt"));
        userid_entry = new JTextField();
        m_password = new JLabel(bundle.getString("CredentialPassword.txt"));
        password_entry = new JPasswordField();
        ok_button = new JButton(bundle.getString("CredentialOK.txt"));
        ok_button.addActionListener(this);
        cancel_button = new JButton(bundle.getString("CredentialCancel.txt"));
        cancel_button.addActionListener(this);
        button_panel = new JPanel();

        // The host falls back from the argument to the saved last.server value and then to
        // localhost; with no argument and nothing saved, the field shows localhost.
        if (m_server_name == null || m_server_name.equals(""))
        {
            m_server_name = m_prefs.get("last.server", "");
        }

        if (m_server_name == null || m_server_name.equals(""))
        {
            m_server_name = "localhost";
        }

        server_entry.setText(m_server_name);

        // The user has no built-in default: with nothing passed and nothing saved, the field is
        // left empty.
        if (m_userid_parm == null || m_userid_parm.equals(""))
        {
            m_userid_parm = m_prefs.get("last.user", "");
        }


        if (m_userid_parm != null)
        {
            userid_entry.setText(m_userid_parm);
        }


    }




    /**
     * Compares the event source by reference against the two buttons created in initialize; any
     * other source is ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == ok_button)
        {
            doOK();
        }
        else if (source == cancel_button)
        {
            // Cancel leaves m_connection null, since a success would already have closed the
            // dialog.
            m_last_error = bundle.getString("LoginCancelled.txt");
            m_dialog.setVisible(false);
            m_dialog.dispose();
        }

    }


    /**
     * Reads the three fields as they stand, turning the password char array into a String for the
     * factory call.
     */
    protected void doOK()
    {


        try
        {

            m_connection = RSMClientConnectionFactory.getServerConnection(server_entry.getText(), userid_entry
                    .getText(), new String(password_entry.getPassword()));

            // A null result without an exception changes nothing and leaves the dialog open.
            if (m_connection != null)
            {
                m_dialog.setVisible(false);
                // Saves the host reported by the new connection's info rather than the typed text,
                // together with the typed user, for the next prompt.
                m_prefs.put("last.server", m_connection.getConnectionInfo().getServerHost());
                m_prefs.put("last.user", userid_entry.getText());
                m_dialog.dispose();
            }


        }
        catch (Exception ee)
        {

            // Display authentication error

            JOptionPane.showMessageDialog(
                                              m_dialog,
                                              ee.getMessage(),
                                              bundle.getString("CredentialError.txt"),
                                              JOptionPane.ERROR_MESSAGE);

            // The dialog stays visible after the error box, so the user can correct the fields and
            // press OK again.
            m_last_error = ee.getMessage();

        }


    }




    /**
     * Places the widgets on a GridBagLayout. The icon sits in column 0 spanning rows 0 to 4, the
     * header spans columns 1 to 3 in row 0, labels sit in column 1 and fields in column 2 for rows
     * 2 to 4, the buttons sit in row 5, and no component uses row 1. One constraints object is
     * reused, which works because GridBagLayout copies it on each add; each block therefore resets
     * every field it relies on.
     */
    protected void layoutWidgets()
    {

        GridBagConstraints c = new GridBagConstraints();

        Dimension ok_dim = ok_button.getPreferredSize();
        Dimension cancel_dim = cancel_button.getPreferredSize();

        // Gives both buttons the larger preferred size, height included; for example, OK at 60
        // wide and Cancel at 80 wide leaves both 80 wide.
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

        // Icon image

        c.weightx = 0.3;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 5;
        c.anchor = GridBagConstraints.CENTER;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(5, 10, 5, 10);

        m_panel.add(m_iconLabel, c);

        // Header Text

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

        // Server Prompt

        c.weightx = 0.3;
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(5, 0, 5, 0);

        m_panel.add(m_server, c);

        // Server Entry

        c.weightx = 1.0;
        c.gridx = 2;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // A right inset equal to the icon width balances the icon column on the left, so m_icon
        // must be set by this point.
        c.insets = new Insets(5, 0, 5, m_icon.getIconWidth());


        m_panel.add(server_entry, c);

        // Userid Prompt

        c.weightx = 0.3;
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(5, 0, 5, 0);

        m_panel.add(m_userid, c);

        // Userid Entry

        c.weightx = 1.0;
        c.gridx = 2;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 5, m_icon.getIconWidth());


        m_panel.add(userid_entry, c);

        // Password Prompt

        c.weightx = 0.3;
        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(5, 0, 5, 0);

        m_panel.add(m_password, c);

        // Password Entry

        c.weightx = 1.0;
        c.gridx = 2;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 5, m_icon.getIconWidth());


        m_panel.add(password_entry, c);

        // Button Panel

        c.weightx = 1.0;
        c.gridx = 1;
        c.gridy = 5;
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
     * add key handling to this dialog for command completion
     * or cancellation
     */


    protected class cKeyHandler extends KeyAdapter
    {

        /**
         * Only Escape is handled here; Enter reaches OK through the default button set in post.
         */
        public void keyPressed(KeyEvent e)
        {
            int eKeyCode = e.getKeyCode();

            switch (eKeyCode)
            {


            // ESCAPE

            case KeyEvent.VK_ESCAPE:

                // Has the same effect as the Cancel button.
                m_last_error = bundle.getString("LoginCancelled.txt");
                m_dialog.setVisible(false);
                m_dialog.dispose();

                break;


            }

        }

    }  // cKeyHandler() Class



    /**
     * This method has the responsibility to locate all Components on this page and add a
     * KeyListener to them.
     */
    protected void addKeyListeners(Container container, cKeyHandler keyHandler)
    {
        // Add KeyListener to each component
        Component aComps[] = container.getComponents();
        // Walks depth first. Every Swing component is itself a Container, so starting from the
        // JDialog the walk passes through its root pane and panels down to every field and button.
        int      nComps = aComps.length;

        for (int iComp = 0; iComp < nComps; iComp++)
        {
            aComps[iComp].addKeyListener(keyHandler);

            if (aComps[iComp] instanceof Container)
            {
                // Recurse
                addKeyListeners((Container) aComps[iComp], keyHandler);
            }
        }

    }  // addKeyListeners()



    /**
     * Null unless a login succeeded; the value is meaningful only after the constructor has
     * returned.
     */
    public RSMServer getConnection()
    {
        return m_connection;
    }


    public String getLastError()
    {
        return m_last_error;
    }


    /**
     * The field widgets outlive dispose, so these getters still return what was last typed after
     * the dialog has closed.
     */
    public String getServer()
    {
        return server_entry.getText();
    }




    public String getUserid()
    {
        return userid_entry.getText();
    }




    public String getPassword()
    {
        return new String(password_entry.getPassword());
    }

    private static URL urlFromFile(String file)
    throws IOException
    {
        URL url = null;

        url = ClassLoader.getSystemResource(file); // First try class loader

        if (url == null)
        { // Next try a file location
        url = new URL("file:///" + file);
        }

        return url;
    }

}
