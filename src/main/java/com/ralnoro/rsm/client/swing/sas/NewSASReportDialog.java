/*
 * Modal dialog that asks for a new job's name and type. The constructor fills the type list from
 * the given codes, dropping any without a display name. It then lays out the form, centres the
 * dialog over its owner and preselects a default type. A caller calls post(), which blocks while
 * the modal dialog is shown and returns whether OK closed it, then reads getReportName(),
 * getReportType() and getAutoOpen(). Pressing either button saves the auto-open and selected-type
 * choices to SASCodeEditor.m_prefs, and Escape on any component closes the dialog.
 */
package com.ralnoro.rsm.client.swing.sas;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUtils;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class NewSASReportDialog extends JDialog
        implements ActionListener {
    private static final long serialVersionUID = 1L;

    private JLabel nameLabel = null;
    private JTextField nameEntry = null;
    private JLabel typeLabel = null;
    private JList typeList = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JCheckBox openCB = null;
    /**
     * Raw type codes held at the same index as their display names in typeList, so a selected list
     * index maps back to its code.
     */
    private Vector codeList = new Vector();
    private JPanel buttonPanel = null;
    /**
     * Result returned by post(). It is set true only when OK is pressed with a type selected;
     * Escape, Cancel or closing the window leave it false.
     */
    boolean okPressed = false;
    private String defaultType = null;
    Vector m_types = null;
    JDialog parent = null;
    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
    private RSMServer m_server = null;


    public NewSASReportDialog(Dialog p_parent, RSMServer server, String type, Vector types) {
        super(p_parent, true);

        m_server = server;
        // m_types must be assigned before initComponents(), which reads it to build the type list.
        m_types = types;
        initComponents();
        defaultType = type;
        getRootPane().setDefaultButton(okButton);

        setResizable(false);

        // Run after initComponents() so the Escape handler reaches every component already added,
        // including nested ones.
        addKeyListeners(this, new cKeyHandler());
        pack();

        //set the dialog box location
        Point start = p_parent.getLocation();
        Dimension screenSize = p_parent.getSize();
        Dimension size = getSize();
        // Centres the dialog on its owner. For example, an owner at (100,50) sized 800x600 and a
        // dialog sized 400x200 give (100+400-200, 50+300-100) = (300,250).
        this.setLocation(start.x + (screenSize.width / 2) - (size.width / 2),
                start.y + (screenSize.height / 2) - (size.height / 2));
        // Called last because it needs both the built typeList and defaultType.
        setDefaultSelection();
    }

    /**
     * Same build steps as the Dialog-owned constructor, for a JFrame owner.
     */
    public NewSASReportDialog(JFrame p_parent, RSMServer server, String type, Vector types) {
        super(p_parent, true);

        m_server = server;
        m_types = types;

        initComponents();
        getRootPane().setDefaultButton(okButton);
        defaultType = type;

        setResizable(false);

        addKeyListeners(this, new cKeyHandler());
        pack();

        //set the dialog box location
        Point start = p_parent.getLocation();
        Dimension screenSize = p_parent.getSize();
        Dimension size = getSize();
        this.setLocation(start.x + (screenSize.width / 2) - (size.width / 2),
                start.y + (screenSize.height / 2) - (size.height / 2));
        setDefaultSelection();
    }

    private void initComponents() {
        GridBagConstraints gbc = new GridBagConstraints();

        this.setTitle(m_bundle.getString("AddReportTit.txt"));   // NON-NLS

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });

        typeLabel = new JLabel(m_bundle.getString("TypeColon.txt"));   // NON-NLS

        Vector massagedTypes = new Vector();
        // Codes whose getTypeString() returns null are skipped in both lists, so the two stay
        // index-aligned. For example, codes [adhoc, X, merchandise] where X maps to -1 give
        // display names [Adhoc, Merchandise] and codes [adhoc, merchandise].
        for (int i = 0; i < m_types.size(); i++) {
            String t = getTypeString(m_types.get(i).toString());
            if (t != null) {
                massagedTypes.add(t);
                codeList.add(m_types.get(i).toString());
            }
        }

        typeList = new JList(massagedTypes);
        typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane sp = new JScrollPane(typeList);
        sp.setPreferredSize(new Dimension(200, 100));

        nameLabel = new JLabel(m_bundle.getString("NameColon.txt"));
        nameEntry = new JTextField(35);
        nameEntry.setText(m_bundle.getString("NewJob.txt"));   // NON-NLS
        nameEntry.addKeyListener(new entryKeyHandler(this));

        openCB = new JCheckBox(m_bundle.getString("AutoOpenJob.txt"));
        SASCodeEditor.m_prefs.getBoolean("sas.auto_open_new", true);
        // The checkbox starts from the saved preference and is checked when none is stored.
        openCB.setSelected(SASCodeEditor.m_prefs.getBoolean("sas.auto_open_new", true));

        okButton = new JButton(ClientUtils.okString());
        cancelButton = new JButton(ClientUtils.cancelString());

        buttonPanel = new JPanel();

        Dimension ok_dim = okButton.getPreferredSize();
        Dimension cancel_dim = cancelButton.getPreferredSize();
        // Gives both buttons the wider of the two preferred sizes so they match.
        if (ok_dim.getWidth() > cancel_dim.getWidth())
            cancelButton.setPreferredSize(ok_dim);
        else
            okButton.setPreferredSize(cancel_dim);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Grid rows are name (0), type list (1), the auto-open checkbox spanning both columns (2)
        // and the buttons spanning both columns (3). gbc is reused, so the NORTHWEST anchor set
        // for the type label stays in force for every later component.
        this.getContentPane().setLayout(new GridBagLayout());
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        this.getContentPane().add(nameLabel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = 0;
        this.getContentPane().add(nameEntry, gbc);

        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 1;
        this.getContentPane().add(typeLabel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridy = 1;
        this.getContentPane().add(sp, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 2;
        this.getContentPane().add(openCB, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 3;
        this.getContentPane().add(buttonPanel, gbc);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    public boolean post() {
        setVisible(true);
        return okPressed;
    }

    public void actionPerformed(ActionEvent e) {
        // Saved on every button press, even when OK is then rejected for having no type.
        SASCodeEditor.m_prefs.putBoolean("sas.auto_open_new", openCB.isSelected());

        if (e.getSource() == okButton) {
            // The early return keeps the dialog open and also skips saving the selected type
            // below.
            if (typeList.getSelectedValue() == null) {
                // a job type must be selected
                JOptionPane.showMessageDialog(this, m_bundle.getString("JobTypeIsRequired.txt"), // NON-NLS
                        ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
                return;
            }

            okPressed = true;
            setVisible(false);
            dispose();
        } else if (e.getSource() == cancelButton) {
            okPressed = false;
            setVisible(false);
            dispose();
        }

        // Runs after dispose() too. It stores the display name, not the raw code, which matches
        // setDefaultSelection() comparing defaultType against display names.
        if (typeList.getSelectedValue() != null)
            SASCodeEditor.m_prefs.put("sas.new_type", typeList.getSelectedValue().toString());
    }

    public JButton getOKButton() {
        return okButton;
    }

    protected class entryKeyHandler extends KeyAdapter {
        NewSASReportDialog m_thisDlg = null;

        public entryKeyHandler(NewSASReportDialog thisDlg) {
            m_thisDlg = thisDlg;
        }

        public void keyTyped(KeyEvent e) {
            String name = m_thisDlg.getReportName();
            // The name is the trimmed field text. OK is disabled when backspace is typed while the
            // name is blank, or when a space is typed; any other key enables it.
            if ((name.trim().length() == 0) && (e.getKeyChar() == '\b'))
                getOKButton().setEnabled(false);
            else if (e.getKeyChar() == ' ')
                getOKButton().setEnabled(false);
            else
                getOKButton().setEnabled(true);
        }
    }

    protected class cKeyHandler extends KeyAdapter {
        /**
         * Escape disposes without touching okPressed, so post() then returns false.
         */
        public void keyPressed(KeyEvent e) {
            int eKeyCode = e.getKeyCode();

            switch (eKeyCode) {
                case KeyEvent.VK_ESCAPE:
                    dispose();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Recurses through nested containers and adds the handler to each child, not to the top
     * container itself.
     */
    protected void addKeyListeners(Container container, cKeyHandler keyHandler) {
        Component[] aComps = container.getComponents();
        int nComps = aComps.length;

        for (int iComp = 0; iComp < nComps; iComp++) {
            aComps[iComp].addKeyListener(keyHandler);

            if (aComps[iComp] instanceof Container) {
                addKeyListeners((Container) aComps[iComp], keyHandler);
            }
        }
    }

    public String getReportName() {
        return nameEntry.getText().trim();
    }

    public String getReportType()
            throws Exception {
        // Needs a selected type, since codeList is indexed by the list position. The OK handler
        // only accepts a press with a selection.
        int pos = typeList.getSelectedIndex();
        return codeList.get(pos).toString();
    }

    public boolean getAutoOpen() {
        return openCB.isSelected();
    }

    private void setDefaultSelection() {
        try {
            String type = defaultType;
            int pos = 0;
            // The last display name that matches case-insensitively wins. With no match, index 0
            // is selected.
            for (int i = 0; i < typeList.getModel().getSize(); i++)
                if (typeList.getModel().getElementAt(i).toString().equalsIgnoreCase(type))
                    pos = i;

            typeList.getSelectionModel().addSelectionInterval(pos, pos);
            typeList.ensureIndexIsVisible(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a type code to its display name, or null to leave the type out of the list. "adhoc" and
     * "merchandise" are matched by name first. Other codes go through RSMUtils.mapJobObjectType():
     * -1 gives null, and otherwise the server type map's display name is returned only when that
     * mapping is enabled. Any exception during the server lookup also gives null.
     */
    private String getTypeString(String jobType) {
        try {
            if (jobType.equalsIgnoreCase("adhoc"))
                return m_bundle.getString("Adhoc.txt");
            else if (jobType.equalsIgnoreCase("merchandise"))
                return m_bundle.getString("Merchandise.txt");
            else {
                int typeCode = RSMUtils.mapJobObjectType(jobType);
                if (typeCode == -1)
                    return null;
                RSMTypeMap map = m_server.getObjectManager().getTypeMap();
                String displayName = map.getTypeMapping(typeCode).getDisplayName();
                if (map.getTypeMapping(typeCode).isEnabled())
                    return displayName;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
