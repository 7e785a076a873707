/*
 * Lets the user open a server connection, either by creating a new saved connection or by choosing
 * an existing one from a combo box. Existing connections can be edited through
 * EditConnectionDialog or deleted, and each change is saved through the connection manager before
 * the combo is rebuilt by populate(). validateData connects to the server and rejects some access
 * levels unless the AllowVendorAccess system property is true. The new connection, or the
 * default-connection choice, is stored only after that check passes. getConnection can connect
 * silently through a default connection, and otherwise shows the dialog and returns what
 * validateData left in m_connection.
 */
package com.ralnoro.rsm.client.swing.browser.login;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.RSMDialog;
import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMConnection;
import com.ralnoro.rsm.rmi.RSMConnectionManager;
import com.ralnoro.rsm.rmi.RSMConnectionManagerFactory;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.WAPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class RSMServerConnectDialog extends RSMDialog {
	private static final long serialVersionUID = 1L;

    /**
     * The anonymous listeners use this field as the parent, because inside them "this" refers to
     * the listener rather than the dialog.
     */
    private JDialog             m_me = this;	
    protected JLabel            m_lblNewImage;
    protected JRadioButton      m_radNew;
    protected JRadioButton      m_radOpen;
    protected JComboBox       	m_connection_combo;
    protected JButton           m_btnEdit;
    protected JButton           m_btnDelete;
    protected JCheckBox         m_cbReload;
    private   RSMServer     	m_connection = null;
    /**
     * The same manager is passed to each EditConnectionDialog, so edits made there change the list
     * that populate() reads.
     */
    private   RSMConnectionManager m_mgr = RSMConnectionManagerFactory.getConnectionManager();

    protected ComboActionListener m_ComboActionListener;

    protected static ResourceBundle bundle = 
        ClientUtils.getClientResourceBundle();

    public RSMServerConnectDialog(Frame frame)
    {
        super(frame, true);
        
        initialize();
        
    }

    public RSMServerConnectDialog(Dialog d)
    {
        super(d, true);
        
        initialize();
        
    }
    
    public RSMServerConnectDialog()
    {
        // The cast picks the Dialog overload of the base constructor, so the dialog is created
        // with no owner.
        super((Dialog)null, true);
        
        initialize();
        
    }

    @Override
    protected void initialize() 
    {
        super.initialize();
        
        m_btnHelp.setVisible(false);
        updateButtonsPanel();

        setTitle(bundle.getString(
            "ConnectionDialogTitle.txt"));

        ImageIcon   ic = null;
    
        try
        {
            ic = new ImageIcon(XMLUtility.urlFromFile(
                "com/ralnoro/rsm/client/swing/res/RetailSpaceServerBig.gif"));
            
            m_lblNewImage = new JLabel(ic);
        }
        catch (Exception e)
        {
            // If the image cannot be loaded, an empty label keeps the grid cell, so the layout
            // does not depend on the image.
            m_lblNewImage = new JLabel("");
        }

        m_radNew = new JRadioButton(bundle.getString(
            "NewConnection.txt"));
        m_radOpen = new JRadioButton(bundle.getString(
            "ExistingConnection.txt"));
        m_connection_combo = new JComboBox<>();
        m_btnEdit = new JButton(bundle.getString(
            "ConnectionEdit.txt"));
        m_btnDelete = new JButton(bundle.getString(
            "ConnectionDelete.txt"));
        m_cbReload = new JCheckBox(bundle.getString(
            "ConnectionDefault.txt"));
        
        // Runs before the combo listener is registered, so filling the combo here does not trigger
        // ComboActionListener.
        populate();
                
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_radNew);
        bg.add(m_radOpen);

        // Existing connection is the starting mode, so the combo and its buttons start enabled.
        m_radOpen.setSelected(true); 

        m_ComboActionListener = new ComboActionListener();

        m_radNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // In new-connection mode the saved list cannot be used, so the combo, Edit, Delete
                // and the default box are all disabled.
                m_connection_combo.setEnabled(false);
                m_btnEdit.setEnabled(false);
                m_btnDelete.setEnabled(false);
                m_cbReload.setEnabled(false);
            }
        }); 

        m_radOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                m_connection_combo.setEnabled(true);
                m_btnEdit.setEnabled(true);
				// Delete is re-enabled through canDelete() rather than directly, so the rule of
				// keeping at least one connection still applies.
				canDelete();
                m_cbReload.setEnabled(true);
            }
        }); 

        m_connection_combo.addActionListener(m_ComboActionListener);

        m_btnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                RSMConnection c = (RSMConnection) m_connection_combo.getSelectedItem();
                EditConnectionDialog edlg = new EditConnectionDialog(m_me, c, m_mgr);
                // A cancelled edit leaves the list untouched and skips the save.
                boolean ok = edlg.post();
                if (!ok)
                {
                    return;
                }
                try 
                {
                    // Saves the whole list, which now holds the edited connection. The combo is
                    // rebuilt even if saving fails, so it shows the connection's current values.
                    m_mgr.setConnections(m_mgr.getConnections());
                    populate();
                } catch (Exception e) {
                    populate();
                    ClientUtils.postExceptionDialog(RSMServerConnectDialog.this, e);
                }
            }
        }); 

        m_btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                RSMConnection c = (RSMConnection) m_connection_combo.getSelectedItem();

                Object[] options = new Object[ 2 ];

          		options[ 0 ] = new String( 
          			bundle.getString("Yes.txt") );

          		options[ 1 ] = new String( 
          			bundle.getString("No.txt") );
          		
          		String msg = ClientUtils.formatMessage("DeleteConnection.fmt.txt", c.getConnectionName());
          		
          		// The default choice is the No option. showOptionDialog returns the chosen index,
          		// so Yes (index 0) equals YES_OPTION. No (1) and closing the window (-1) both
          		// cancel.
          		int n = JOptionPane.showOptionDialog(m_me, msg,
          				bundle.getString("DeleteConnectionTit.txt"), 
          				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
          				null, options, options[ 1 ] );   
          		
          		if( n != JOptionPane.YES_OPTION )
          		{
          			return;
          		}
                // The position is recorded first so that a failed save can put the connection back
                // where it was.
                int idx = m_mgr.getConnections().indexOf(c);
                m_mgr.getConnections().remove(c);
                try 
                {
                    m_mgr.setConnections(m_mgr.getConnections());
                    populate();
                } catch (Exception e) {
                    m_mgr.getConnections().add(idx, c);
                    populate();
                    ClientUtils.postExceptionDialog(RSMServerConnectDialog.this, e);
                }
            }
        }); 
    }
    
    @Override
    protected void layoutWidgets()
    {
        WAPanel     pnlWorkspace = new WAPanel();

        pnlWorkspace.setLayout(new GridBagLayout());
        // Workspace row 0 holds the combo, which takes the spare width, then Edit and Delete. Row
        // 1 holds the default checkbox across two columns.
        pnlWorkspace.add(m_connection_combo,
            new GridBagConstraints
            (0,0,1,1,1.0,0.0,GridBagConstraints.WEST,
            	GridBagConstraints.HORIZONTAL,
            		new Insets(0,0,0,5),0,0));
        pnlWorkspace.add(m_btnEdit,
                new GridBagConstraints
                (1,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
                	GridBagConstraints.HORIZONTAL,
                		new Insets(0,5,0,0),0,0));
        pnlWorkspace.add(m_btnDelete,
                new GridBagConstraints
                (2,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
                	GridBagConstraints.HORIZONTAL,
                		new Insets(0,5,0,0),0,0));                

        pnlWorkspace.add(m_cbReload,
                new GridBagConstraints
                (0,1,2,1,1.0,0.0,GridBagConstraints.NORTHWEST,
                	GridBagConstraints.HORIZONTAL,
                		new Insets(5,0,0,0),0,0));
        
        WAPanel pnlMain = new WAPanel();

        pnlMain.setLayout(new GridBagLayout());
        pnlMain.add(m_lblNewImage,
            new GridBagConstraints
            (0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
            	GridBagConstraints.NONE,
            		new Insets(5,5,0,5),0,0));
        pnlMain.add(m_radNew,
            new GridBagConstraints
            (1,0,1,1,1.0,0.0,GridBagConstraints.WEST,
            	GridBagConstraints.HORIZONTAL,
            		new Insets(5,5,0,5),0,0));
        pnlMain.add(m_radOpen,
            new GridBagConstraints
            (1,1,1,1,1.0,0.0,GridBagConstraints.WEST,
            	GridBagConstraints.HORIZONTAL,
            		new Insets(5,5,0,5),0,0));
        // The left inset of 22 indents the workspace under the existing-connection radio button.
        pnlMain.add(pnlWorkspace,
            new GridBagConstraints
            (1,2,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,
            	GridBagConstraints.HORIZONTAL,
            		new Insets(5,22,5,5),0,0));

        // The main panel is handed over before the base layout runs.
        setMainPanel(pnlMain);
        
        super.layoutWidgets();
        
    }
    
    @Override
    public boolean validateData() 
    {
    	try
		{
    		if (m_radNew.isSelected())
    		{
    			// The new connection is added to the saved list only after the edit dialog returns
    			// OK, the server connection succeeds and the access checks pass. Any failure
    			// leaves the list unchanged.
    			RSMConnection c = m_mgr.newConnection();
    	        EditConnectionDialog edlg = new EditConnectionDialog(m_me, c, m_mgr);
    	        boolean ok = edlg.post();
    	        if (!ok)
    	        {
    	        	return false;
    	        }

    	        m_connection = RSMClientConnectionFactory.getServerConnection(
    	            c.getServer(), c.getUser(), c.getPassword());
                // Without AllowVendorAccess, two access levels are refused, each with its own
                // message: AUTH_LEVEL2 and any level of 1 or less. For example, level 1 gets the
                // VendorAccess message.
                if (m_connection.getAuthLevel() == RSMConstants.AUTH_LEVEL2 && Boolean.getBoolean(
                    "AllowVendorAccess") == false)
                {
                    m_connection = null;
                    throw new Exception(bundle.getString(
                        "NoStoreAccess.txt"));
                }
                if (m_connection.getAuthLevel() <= 1 && Boolean.getBoolean(
                    "AllowVendorAccess") == false)
                {
                    m_connection = null;
                    throw new Exception(bundle.getString(
                        "VendorAccess.txt"));
                }

    	        m_mgr.getConnections().add(c);
    	        // Saves the list with the new connection appended at the end.
    	        m_mgr.setConnections(m_mgr.getConnections());
    		}
    		else
    		{
                RSMConnection c = (RSMConnection) m_connection_combo.getSelectedItem();

    	        m_connection = RSMClientConnectionFactory.getServerConnection(
    	            c.getServer(), c.getUser(), c.getPassword());
                // The existing-connection path also refuses access level 2, as the
                // new-connection path does.
                if (m_connection.getAuthLevel() == RSMConstants.AUTH_LEVEL2 && Boolean.getBoolean(
                    "AllowVendorAccess") == false)
                {
                    m_connection = null;
                    throw new Exception(bundle.getString(
                        "NoStoreAccess.txt"));
                }
                if (m_connection.getAuthLevel() <= 1 && Boolean.getBoolean(
                    "AllowVendorAccess") == false)
                {
                    m_connection = null;
                    throw new Exception(bundle.getString(
                        "VendorAccess.txt"));
                }

                // The checkbox decides the default. A ticked box makes the chosen connection the
                // default, and an unticked box passes null to the manager.
                if (m_cbReload.isSelected())
                {
                    m_mgr.makeDefaultConnection(c);
                }
                else
                {
                    m_mgr.makeDefaultConnection(null);
                }
    		}
    		return true;
		}
    	catch (Exception e)
		{
            // Every failure, whether from the server or from an access check, is shown here and
            // returns false.
            ClientUtils.postExceptionDialog(this, e);
		}
        return false;
    }
    
    /**
     * With useDefault, connections flagged as default are tried in list order. The first one that
     * connects and passes the access checks is returned without showing the dialog. Any failure
     * falls through to the dialog.
     */
    public RSMServer getConnection(boolean useDefault) 
    {
    	if (useDefault)
    	{
    		Vector list = m_mgr.getConnections();
	        for (int i = 0; i < list.size(); i++) {
	            RSMConnection c = (RSMConnection) list.get(i);
	            if (c.isDefault())
	            {
	            	// failures are ignored; the dialog is shown instead
		        	try
		        	{
			            m_connection = RSMClientConnectionFactory.getServerConnection(
			                c.getServer(), c.getUser(), c.getPassword());
		                if (m_connection.getAuthLevel() == RSMConstants.AUTH_LEVEL2 && Boolean.getBoolean(
		                    "AllowVendorAccess") == false)
		                {
		                    m_connection = null;
		                    throw new Exception(bundle.getString(
		                        "NoStoreAccess.txt"));
		                }
		                if (m_connection.getAuthLevel() <= 1 && Boolean.getBoolean(
		                    "AllowVendorAccess") == false)
		                {
		                    throw new Exception(bundle.getString(
		                        "VendorAccess.txt"));
		                }
		        		return m_connection;
		        	}
		        	catch (Exception e)
		        	{
		        	}
	            }
	        }
    	}
    	else
    	{
	        // When the default is not used, the default checkbox starts disabled.
	        m_cbReload.setEnabled(false);
    	}

        // Cleared so that closing without a successful validateData returns null.
        m_connection = null;

        setVisible(true);
        return m_connection;
    }

    class ComboActionListener implements ActionListener 
    {
        public void actionPerformed(ActionEvent event) 
        {
        	RSMConnection c = (RSMConnection) m_connection_combo.getSelectedItem();
        	// Returns early when nothing is selected, as when the combo is empty.
        	if (c == null)
        	{
        		return;
        	}
            if (c.isDefault())
            {
                m_cbReload.setSelected(true);
            }
            else
            {
                m_cbReload.setSelected(false);
            }

			canDelete();               
        }
    }

    /**
     * Returns a visible 1×1 frame placed off screen at (-1000, -1000), whose only visible trace is
     * its title and icon. The caller owns the frame. A failed icon load leaves the default frame
     * icon.
     */
    public static Frame getFakeParent()
    {         
        //
        // make a parent frame that uses the RSMServer icon
        //     
        JFrame      f = new JFrame(bundle.getString(
            "ConnectionDialogFrame.txt"));

        f.setBounds(-1000,-1000,1,1);
        f.setVisible(true);

        try
        {
            ImageIcon ic = new ImageIcon(XMLUtility.urlFromFile(
                "com/ralnoro/email/client/res/RSMServer.gif"));

            f.setIconImage(ic.getImage());
        }
        catch (Exception e) { }

        return f;
        
    }
    
    public static void main(String [] args)
    {       
    }

	private void populate() 
	{
		// Remembers the selected index so the same position can be selected again after the
		// rebuild.
		int pos = m_connection_combo.getSelectedIndex();
        try 
        {
            m_connection_combo.removeAllItems();
        } catch (Exception e) 
        {
            e.printStackTrace();
        }

		RSMConnection c = null;
        Vector list = m_mgr.getConnections();
        for (int i = 0; i < list.size(); i++) {
            m_connection_combo.addItem(list.get(i));
        }

        if (m_connection_combo.getItemCount() > 0)
        {
            // Selecting index 0 first gives a fallback. If the old position is now out of range
            // (for example, 2 after a delete leaves two items), setSelectedIndex throws, the
            // exception is ignored, and index 0 stays selected.
            m_connection_combo.setSelectedIndex(0);
        }

        try
        {
            if(pos != -1) {
                m_connection_combo.setSelectedIndex(pos);
            }
        } catch (Exception e) 
        {
        }

        try 
        {
            c = (RSMConnection) m_connection_combo.getSelectedItem();
            // The checkbox mirrors the selected connection's default flag. With no selection the
            // cast yields null, and the resulting exception is ignored.
            if (c.isDefault())
            {
                m_cbReload.setSelected(true);
            }
            else
            {
                m_cbReload.setSelected(false);
            }
        } catch (Exception e) { }

        canDelete();
	}

	private void canDelete() {
		int count = m_connection_combo.getItemCount();
		// Delete is enabled only while more than one connection exists, so the last connection
		// cannot be removed. For example, a count of 1 disables it.
		m_btnDelete.setEnabled( (count > 1) );
	}
    
}
