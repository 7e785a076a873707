/*
 * Modal dialog that asks for a name for a copy of an existing business view and then has the
 * server make the copy. The constructor builds the form, adds an Escape handler to each component
 * present at that point, and centres the dialog over its parent. post() shows the dialog and
 * blocks until it closes, then returns whether OK produced a copy. actionPerformed checks the name
 * locally and then against the server before asking the server to duplicate, and the caller reads
 * the new view through getBusinessView().
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;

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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DuplicateBusinessViewDialog extends JDialog implements ActionListener {
   
	private static final long serialVersionUID = 1L;
	private JLabel businessViewLabel = null;
    private JTextField businessViewField  = null;
    private JCheckBox defaultCheckBox = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel buttonPanel = null;
    /**
     * Set true only after the server duplicate call succeeds. Cancel, Escape and the close box
     * leave it false, and post() returns it.
     */
    boolean okPressed = false;
    JDialog parent = null;
    
    private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
    private RSMServer rsmServer = null;
    /**
     * Source view: its name seeds the proposed name, and it is passed to the server duplicate
     * call.
     */
    private RSMBusinessView rbvToDup = null;
    private RSMBusinessView newBusinessView = null;
    
    public
    DuplicateBusinessViewDialog(Dialog parent, RSMServer server, RSMBusinessView rbvToDuplicate)
        throws Exception {
        // The true flag makes the dialog modal, which is what lets post() block inside setVisible
        // until the dialog is hidden or disposed.
        super(parent, true);
        rsmServer = server;
        rbvToDup = rbvToDuplicate;
        
        initComponents();
        
        // Enter in the text field fires OK through the root pane's default button.
        this.getRootPane().setDefaultButton(okButton);
        
        this.setResizable(false);
        
        // add accelerator keys...
        addKeyListeners(this, new cKeyHandler());
        
        // pack() sizes the dialog to its layout, so getSize() below returns the real size used for
        // centring.
        pack();
        
        Point start = parent.getLocation();
        Dimension screenSize = parent.getSize();
        Dimension size = getSize();
        
        // Centres over the parent. A parent at (100,100) sized 800x600 with a 400x150 dialog gives
        // x = 100 + 400 - 200 = 300 and y = 100 + 300 - 75 = 325; integer division truncates odd
        // halves.
        setLocation(start.x + screenSize.width / 2 - size.width / 2,
                    start.y + screenSize.height / 2 - size.height / 2);
    }
    
    private void
    initComponents()
        throws Exception {
        GridBagConstraints gbc = new GridBagConstraints();
        
        this.setTitle(m_bundle.getString("DuplicateBusinessView.txt"));
        
        addWindowListener(new WindowAdapter() {
            public void
            windowClosing(WindowEvent event) {
                // Closing from the title bar disposes the dialog without touching okPressed, so
                // post() returns false.
                DuplicateBusinessViewDialog.this.dispose();
            }
        });
        
        businessViewLabel = new JLabel(m_bundle.getString("NameColon.txt"));
        businessViewField = new JTextField(50);
        // The document is replaced before setText, so the proposed name below already goes through
        // LengthDocument.
        businessViewField.setDocument(new LengthDocument(this, 60));
        // The proposed name is the localized CopyOf.fmt.txt pattern filled with the source view's
        // name.
        businessViewField.setText(ClientUtils.formatMessage("CopyOf.fmt.txt", rbvToDup.getName()));
        
        // With the whole proposed name selected, the first keystroke replaces it.
        businessViewField.selectAll();
        businessViewField.requestFocus();
        
        defaultCheckBox = new JCheckBox(m_bundle.getString("MakeDefaultBV.txt"));
        defaultCheckBox.setSelected(false);
        
        okButton = new JButton(ClientUtils.okString());
        
        cancelButton = new JButton(ClientUtils.cancelString());
        
        // make the buttons the same width...
        buttonPanel = new JPanel();
        Dimension ok_dim = okButton.getPreferredSize();
        Dimension cancel_dim = cancelButton.getPreferredSize();
        
        // Gives both buttons the wider preferred size: OK at 60 px and Cancel at 80 px leaves both
        // at 80. On a tie the else branch copies Cancel's size. The whole Dimension is copied,
        // height included.
        if (ok_dim.getWidth() > cancel_dim.getWidth())
            cancelButton.setPreferredSize(ok_dim);
        else
            okButton.setPreferredSize(cancel_dim);
        
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        // One gbc is reused for every add. GridBagLayout copies the constraints when a component
        // is added, so each later change affects only components added after it. The anchor stays
        // NORTHWEST throughout.
        getContentPane().setLayout(new GridBagLayout());
        
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
            
	
        int row = 0;
        
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // Row 0 has the label in column 0 and the field in column 1, where the field stretches
        // horizontally.
        gbc.insets = new Insets(15, 5, 5, 5);
        
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(businessViewLabel, gbc);
        
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);
        
        gbc.gridx = 1;
        gbc.gridy = row;
        getContentPane().add(businessViewField, gbc);
        
        row++;
	
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // Row 1 holds the checkbox across both columns, without stretching.
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(12, 5, 5, 5);
        
        gbc.gridx = 0;
        gbc.gridy = row;
        getContentPane().add(defaultCheckBox, gbc);
        
	gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(10, 5, 5, 5);

        gbc.gridx = 0;
        // Row 11 lies past the checkbox. GridBagLayout gives the empty rows 2 to 10 no height, so
        // the right-aligned button panel sits directly under the checkbox and spans both columns.
        gbc.gridy = 11;
        getContentPane().add(buttonPanel, gbc);
        
        // Both buttons share this dialog's actionPerformed, which tells them apart by event
        // source.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }
    
    public boolean
    post() {
        // Blocks here because the dialog is modal, and returns true only if OK created a copy.
        setVisible(true);
        return okPressed;
    }
    
    private boolean
    nameExists(String name)
        throws Exception {
        
        // Remote check. Any exception propagates to actionPerformed, which shows it and keeps the
        // dialog open.
        boolean exists = rsmServer.getObjectManager().businessViewNameExists(name);
        
        return exists;
    }
    
    public void 
    actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == okButton) {
                // Trimming makes a name of only spaces count as empty, and keeps surrounding
                // spaces from reaching the server.
                String name = businessViewField.getText().trim();
                
                // Each validation failure returns after its message box, so the dialog stays open
                // for another try.
                if (name.length() == 0) {
                    
                    JOptionPane.showMessageDialog(this , m_bundle.getString("BVNameRequired.txt"),
                            ClientUtils.errorString(),
                            JOptionPane.ERROR_MESSAGE);
                    
                    return;
                }
                
                if (nameExists(name)) {
                    
                    JOptionPane.showMessageDialog(this , m_bundle.getString("BVNameUnique.txt"),
                            ClientUtils.errorString(),
                            JOptionPane.ERROR_MESSAGE);
                    
                    return;
                }
                
                // Passes the trimmed name, the checkbox state and the source view. If this throws,
                // okPressed stays false and the dialog stays open.
                newBusinessView = rsmServer.getObjectManager().duplicateBusinessView(name, defaultCheckBox.isSelected(), rbvToDup);
                
                okPressed = true;
                
                // Hiding ends the modal wait in post(), and dispose then releases the window.
                setVisible(false);
                dispose();
                
            } else if (e.getSource() == cancelButton) {
                okPressed = false;
                setVisible(false);
                dispose();
            }
        } catch (Exception ie) {
            // Catches failures from both server calls. Because okPressed is not set here, the user
            // can retry or cancel.
            ClientUtils.postExceptionDialog(this, ie);
        }
    }
    
    /**
     * Null unless OK has succeeded.
     */
    public RSMBusinessView getBusinessView(){
        return newBusinessView;
    }
    
    protected class
    cKeyHandler  extends KeyAdapter {
        public void
        keyPressed(KeyEvent e) {
            int eKeyCode = e.getKeyCode();
            
            switch(eKeyCode) {
                case KeyEvent.VK_ESCAPE : {
                    DuplicateBusinessViewDialog.this.dispose();
                    break;
                } default: {
                    break;
                }
            } 
        }
    }
    
    protected void
    addKeyListeners(Container container, cKeyHandler keyHandler) {
        Component aComps[] = container.getComponents();
        
        int nComps = aComps.length;
        
        for (int iComp = 0; iComp < nComps; iComp++) {
            aComps[iComp].addKeyListener(keyHandler);
            if (aComps[iComp] instanceof Container) {
                addKeyListeners((Container) aComps[iComp], keyHandler);
            }
        }
    }

    /**
     * Overrides Component.getName, so it returns the current trimmed field text rather than a
     * component name. It works after the dialog closes, whichever button was used.
     */
    public String getName() {
        return businessViewField.getText().trim();
    }
}
