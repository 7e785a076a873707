package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.BasicClientConnection;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.BuildInfo;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.plugins.AboutInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * The `AboutInterface` getters supply every piece of shown text, so a subclass that overrides them
 * changes the dialog's content because `_initialize` calls them.
 */
public class AboutDialog extends ClientDialog implements AboutInterface {
    private static final long serialVersionUID = 1L;
    protected JLabel          nameLabel;
    protected JLabel          versionLabel;
    protected WATextArea      copyrightTextArea;
    protected JLabel          iconLabel;
    protected WATextArea      descriptionTextArea;
    protected JScrollPane     infoScrollPane;
    protected JList           infoList;
    /**
     * Holds the result of `getAdditionalInfo`; only its String elements reach the list.
     */
    protected Vector          additionalInfo;
    protected JButton         okBtn;
    /**
     * Exists only when `getServerVersion` succeeded; layout adds it only while `server` is
     * non-null, which `_initialize` keeps in step.
     */
    protected JLabel          versionLabel2;
    /**
     * Null means no server version label and no server properties; `_initialize` resets it to null
     * if the version call throws.
     */
    protected RSMServer       server = null;
    /**
     * Every shown label and title is looked up here, so it must be loaded before `_initialize`
     * runs; a load failure is only printed.
     */
    private ResourceBundle    bundle = null; // for language support

    /**
     * Variant without a server: no second version label, no server properties, and no Escape key
     * handler.
     */
    public AboutDialog(Frame parent) {
        super(parent, true);
        try {
            bundle = RSMUtils.getResourceBundle(BasicClientConnection.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        setTitle(bundle.getString("AboutDialog.Title.txt")); //$NON-NLS-1$
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        _initialize();
        _layoutWidgets();
        // `pack` must run before `getSize` so the centring below uses the real laid-out size.
        pack();
        setResizable(false);
        Dimension screenSize = parent.getToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        // Centres on the screen; e.g. a 1920x1080 screen and a 500x400 dialog give location (710,
        // 340).
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    }

    /**
     * Registered by the server constructor on every component so Escape closes the dialog
     * whichever widget has focus.
     */
    protected class cKeyHandler extends KeyAdapter {
        // Override the keyPressed event to get the ESC key which closes the dialog.
        public void keyPressed(KeyEvent e) {

            int eKeyCode = e.getKeyCode();
            switch (eKeyCode) {
                // 27 is `KeyEvent.VK_ESCAPE`; every other key falls through to the empty default.
                case (27) : { // ESC
                    setVisible(false);
                    dispose();
                    break;
                }
                default : {
                }
            }
        }
    }

    public AboutDialog(Frame parent, RSMServer rsmServer) {
        super(parent, true);
        try {
            bundle = RSMUtils.getResourceBundle(BasicClientConnection.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Must be set before `_initialize`, which decides from it whether to query the server.
        server = rsmServer;
        setTitle(bundle.getString("AboutDialog.Title.txt")); //$NON-NLS-1$
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        _initialize();
        _layoutWidgets();
        // Added after layout so the recursive walk finds the created widgets, including the nested
        // panel.
        addKeyListeners(this, new cKeyHandler());
        pack();
        setResizable(false);
        Dimension screenSize = parent.getToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    }
    /**
     * Creates all widgets, calling the overridable getters and, when present, the server for its
     * version and properties.
     */
    protected void _initialize() {
        iconLabel = new JLabel();
        iconLabel.setIcon(getImage());
        iconLabel.setMaximumSize(new Dimension(32, 32));
        nameLabel = new JLabel(getFormalName());
        versionLabel = new JLabel(bundle.getString("AboutDialog.Version.txt") + ": " + getVersion()); //$NON-NLS-1$
        if (server != null) {
            try {
                versionLabel2 = new JLabel(bundle.getString("AboutDialog.Version2.txt") + ": " + server.getServerVersion()); //$NON-NLS-1$
            }
            catch (Exception e) {
                // Clearing the reference drops the second version label and the server property
                // list, and makes layout skip row 3.
                server = null;
            }
        }
        copyrightTextArea = new WATextArea(getCopyright());
        copyrightTextArea.setBehavior(1);
        copyrightTextArea.setLineWrap(false);
        copyrightTextArea.setWrapStyleWord(true);
        copyrightTextArea.setFont(nameLabel.getFont());
        descriptionTextArea = new WATextArea(getDescription());
        descriptionTextArea.setBehavior(1);
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setWrapStyleWord(true);
        okBtn = new JButton(bundle.getString("OK.txt")); //$NON-NLS-1$
        // Makes Enter activate OK, which disposes the dialog.
        getRootPane().setDefaultButton(okBtn);
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        infoScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        infoScrollPane.getViewport().setBackground(Color.white);
        infoScrollPane.setBorder(BorderFactory.createEtchedBorder());
        additionalInfo = getAdditionalInfo();
        // The list is built and set as the scroll pane's view only here, so with empty additional
        // info the scroll pane stays empty and server properties are not shown either.
        if (additionalInfo != null && additionalInfo.size() > 0) {
            // Convert a Vector to a JList.
            Object tempObj = additionalInfo.get(0);
            infoList = new JList();
            DefaultListModel listModel = new DefaultListModel();
            int i;
            // Non-String elements are skipped; `i` ends equal to the full vector size and is
            // reused below.
            for (i = 0; i < additionalInfo.size(); i++) {
                tempObj = additionalInfo.get(i);
                if (tempObj instanceof String) {
                    listModel.addElement(tempObj);
                }
            }
            // A failure while reading server properties is only printed; entries already added
            // stay in the model.
            try {
                if (server != null) {
                    Properties p = server.getServerProperties();
                    Enumeration e = p.keys();
                    java.util.Vector victor = new java.util.Vector();
                    while (e.hasMoreElements()) {
                        String key = e.nextElement().toString();
                        victor.add(key);
                    }
                    // Keys are sorted by String natural order, which is case-sensitive, so the
                    // list reads alphabetically.
                    Collections.sort(victor);
                    // An HTML non-breaking space renders as a blank row, giving spacing around the
                    // server properties heading.
                    listModel.addElement("<html>&nbsp;");
                    listModel.addElement(bundle.getString("AboutDialog.ServerProperties.txt"));
                    listModel.addElement("<html>&nbsp;");
                    for (int z = 0; z < victor.size(); z++) {
                        String key = victor.get(z).toString();
                        String v = p.getProperty(key, "");
                        // Masks any key containing "password" in any case, except the two named
                        // keys, which show their value; e.g. "DbPassword" becomes
                        // "DbPassword:******".
                        if (key.toLowerCase().indexOf("password") != -1 && !key.equalsIgnoreCase("SaveLastURLPassword") && !key.equalsIgnoreCase("ShowPasswordText")) {
                            v = "******";
                        }
                        // Truncates long values to their first 128 characters so one property
                        // cannot make a huge row.
                        if (v.length() > 128) {
                            v = v.substring(0, 128);
                        }
                        String item = key + ":" + v;
                        listModel.addElement(item);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            infoList.setModel(listModel);
            // Visible rows equal the count of additional-info elements, not the model size; with
            // the nine default entries, nine rows show and server entries scroll below them.
            infoList.setVisibleRowCount(i);
            infoScrollPane.getViewport().setView(infoList);
        }
    }

    protected void _layoutWidgets() {
        getContentPane().setLayout(new GridBagLayout());
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(12, 12, 6, 12);
        getContentPane().add(iconLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Gives the text panel the extra horizontal space rather than the icon column.
        gbc.weightx = 2;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(12, 12, 6, 12);
        getContentPane().add(panel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(25, 12, 0, 0);
        panel.add(nameLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(25, 12, 0, 0);
        panel.add(versionLabel, gbc);
        int ypos = 4;
        if (server != null) {
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(25, 12, 0, 0);
            panel.add(versionLabel2, gbc);
            ypos++;
        }
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = ypos;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(25, 12, 0, 0);
        panel.add(copyrightTextArea, gbc);
        ypos += 2;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = ypos;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(25, 12, 0, 0);
        panel.add(descriptionTextArea, gbc);
        ypos += 2;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = ypos;
        gbc.gridwidth = 2;
        // The scroll pane alone has both weights, so it absorbs the leftover width and height
        // inside the panel.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(5, 12, 0, 0);
        panel.add(infoScrollPane, gbc);
        ypos++;
        JSeparator hsep = new JSeparator(SwingConstants.HORIZONTAL);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = ypos;
        // Spans past both content columns so the separator runs under the icon and the panel.
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 12, 0, 12);
        getContentPane().add(hsep, gbc);
        ypos++;
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = ypos;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(6, 0, 0, 12);
        getContentPane().add(okBtn, gbc);
    }

    /**
     * Returns null on any failure, which leaves the icon label blank instead of aborting
     * construction.
     */
    public ImageIcon getImage() {
        try {
            ImageIcon ic = ClientUtils.getProductIcon();
            return ic;
        }
        catch (Exception e) {
            return null;
        }
    }

    public String getCopyright() {
        return bundle.getString("AboutDialog.Copyright.txt"); //$NON-NLS-1$
    }

    /**
     * Nine labelled entries, each a bundle prefix followed by a JVM system property; a missing
     * property appends the text "null".
     */
    public Vector getAdditionalInfo() {
        Vector info = new Vector(10);
        info.addElement(new String(bundle.getString("AboutDialog.JavaHome.txt") + System.getProperty("java.home"))); //$NON-NLS-1$
        info.addElement(new String(bundle.getString("AboutDialog.JavaVersion.txt") + System.getProperty("java.version"))); //$NON-NLS-1$
        info.addElement(new String(bundle.getString("AboutDialog.JavaVendor.txt") + System.getProperty("java.vendor"))); //$NON-NLS-1$
        info.addElement(new String(bundle.getString("AboutDialog.OSName.txt") + System.getProperty("os.name"))); //$NON-NLS-1$
        info.addElement(new String(bundle.getString("AboutDialog.OSVersion.txt") + System.getProperty("os.version"))); //$NON-NLS-1$
        info.addElement(new String(bundle.getString("AboutDialog.OSAchitecture.txt") + System.getProperty("os.arch"))); //$NON-NLS-1$
        info.addElement(new String(bundle.getString("AboutDialog.UserName.txt") + System.getProperty("user.name"))); //$NON-NLS-1$
        info.addElement(new String(bundle.getString("AboutDialog.UserHome.txt") + System.getProperty("user.home"))); //$NON-NLS-1$
        info.addElement(new String(bundle.getString("AboutDialog.UserWorkingDir.txt") + System.getProperty("user.dir"))); //$NON-NLS-1$
        return info;
    }

    public String getFormalName() {
        return bundle.getString("AboutDialog.FormalName.txt"); //$NON-NLS-1$
    }

    /**
     * Formats the build date into the version text; on failure it returns an empty string, so the
     * version label shows nothing after its colon.
     */
    public String getVersion() {
        try {
            return ClientUtils.formatMessage("AboutDialog.VersionNumber.fmt.txt", String.valueOf(BuildInfo.getBuildDate())); //$NON-NLS-1$
        }
        catch (Exception e) {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Recurses depth-first through every child and attaches the same handler to each component,
     * containers included; the dialog itself is not registered, only its descendants.
     */
    protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
        // All containers support getComponents - this will traverse
        // all components and attach a key handler to each "KeyListener"
        // capable component.

        Component[] aComps = container.getComponents();
        int nComps = aComps.length;

        for (int iComp = 0; iComp < nComps; iComp++) {
            aComps[iComp].addKeyListener(keyHandler);
            if (aComps[iComp] instanceof Container) { // add to sub-panels
                addKeyListeners((Container) aComps[iComp], keyHandler);
            }
        }
    }

    /**
     * Supplies the text shown above the property list, taken from the system information bundle
     * entry.
     */
    public String getDescription() {
        return bundle.getString("AboutDialog.SystemInformation.txt"); //$NON-NLS-1$
    }
}
