package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMConfig;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.ServerProperties;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.visuals.common.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * ConfigDialog is a container class for one or more panels in a tabbed view.
 * This class controls the display of the tab that is to be selected and 
 * the positioning of the dialog
 */
public class ConfigDialog extends ClientDialog  implements ActionListener, WindowListener 
{
	/**
	 * ConfigDialog holds a TabberTree above a right-aligned row of OK, Cancel, Apply and Help
	 * buttons. OK and Apply both save through the tree; OK also closes the dialog.
	 */
	private static final long serialVersionUID = 1L;
	
	private TabberTree tabber = null;
	/**
	 * The Help button is added to the button row only while this is true. Nothing shown here sets
	 * it to false.
	 */
	private boolean HELP_AVAILABLE = true;
	private JButton okBtn = null ;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle() ;
	private JButton cancelBtn = null ;
	private JButton helpBtn = null ;
	private JButton applyBtn = null ;
	
	JFrame       m_parent = null     ;
	RSMServer    m_server = null     ;
	RSMConfig    m_config = null;
	
	/** Constructor for ConfigDialog
	 *  @param parent  The parent Frame that owns this Dialog
	 *  @param server The server whose configuration is edited
     *  @param config An RSMConfig object that encapsulates config info passed from server
     */
    public ConfigDialog(javax.swing.JFrame parent, RSMServer server, RSMConfig config) 
    	{super(parent);  
    	m_parent = parent;
    	m_server = server ;
    	m_config = config ;
    	setResizable(false);
    	initWindow();  
    	addWindowListener(this) ;  
    	}
    
    
    /** Method to initialize the ConfigDialog by creating a bank of buttons and 
     *  using them to intialize the parent class.  Assemble the widgets on the
     *  panel and set them up to respond to the various events.
     */
    private void initWindow() 
    	{JPanel buttonPanel = new JPanel();
    	
    	// getString throws MissingResourceException for a missing key. Here that aborts the
    	// constructor, unlike the title lookup in setWindowTitle, which ignores failures.
    	okBtn = new JButton (  ClientUtils.okString()    ) ;
    	cancelBtn = new JButton (  ClientUtils.cancelString() ) ;
    	helpBtn = new JButton (  m_bundle.getString("Help.txt")   ) ;
    	applyBtn = new JButton (  m_bundle.getString("Apply.txt")   ) ;
    	
    	// normalize button sizes
    	Dimension ok_dim = okBtn.getPreferredSize();
    	Dimension cancel_dim = cancelBtn.getPreferredSize();
    	Dimension help_dim = helpBtn.getPreferredSize();
    	
    	// find the widest button
    	Dimension biggest_dim = ok_dim;
    	
    	// Only OK, Cancel and Help are compared and resized. Apply keeps its own preferred size.
    	if ( cancel_dim.getWidth() > biggest_dim.getWidth() )
    		biggest_dim = cancel_dim;
    	
    	if ( help_dim.getWidth() > biggest_dim.getWidth() )
    		biggest_dim = help_dim;

    	// set all of the buttons to the width of the widest button
    	cancelBtn.setPreferredSize(biggest_dim);
    	helpBtn.setPreferredSize(biggest_dim);
    	okBtn.setPreferredSize(biggest_dim);
    	
    	buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT)) ;
    	
    	buttonPanel.add(okBtn) ;
    	buttonPanel.add(cancelBtn) ;
    	buttonPanel.add(applyBtn) ;

	if(HELP_AVAILABLE == true)
		buttonPanel.add(helpBtn) ;

    	// actionPerformed matches these commands ignoring case, so the strings must stay in step
    	// with it.
    	okBtn.setActionCommand("ok") ;
    	cancelBtn.setActionCommand("cancel") ;
    	applyBtn.setActionCommand("apply") ;
    	helpBtn.setActionCommand("help") ;
    	
    	okBtn.addActionListener(this) ;
    	cancelBtn.addActionListener(this) ;
    	applyBtn.addActionListener(this) ;
    	helpBtn.addActionListener(this) ;
    	
    	// The tree must be added before getPreferredSize below, so the size includes it, and
    	// before addKeyListeners, so its components get the Escape handler.
    	tabber = new TabberTree( this, m_server, m_config) ;
    	
    	Container contentPane = getContentPane();
    	contentPane.add(tabber, BorderLayout.CENTER) ;
    	contentPane.add(buttonPanel, BorderLayout.SOUTH) ;
        	
    	setWindowTitle();	
    	
    	// Pads the packed size by 10% each way. For example, a preferred size of 500x400 becomes
    	// 550x440.
    	Dimension dim = getPreferredSize();
    	dim.setSize(dim.width * 1.10, dim.height * 1.10 );
    	dim.setSize(dim.width, dim.height);
    	setSize(dim);
    	
    	
    	// This runs after setSize, so the centring over the parent uses the final size.
    	setLocationRelativeTo(m_parent);
    	
    	// add a key listener directly to all of the components
    	ConfigDialog.cKeyHandler keyHandler = new ConfigDialog.cKeyHandler();
    	// Key events go to the focused component, not the dialog. The handler is therefore
    	// attached to every component present now; components added later do not get it.
    	this.addKeyListeners(this, keyHandler);
    	
    	// make the okBtn the default button
    	this.getRootPane().setDefaultButton(okBtn);
    	}  
    
    private void setWindowTitle()
    	{try{
    		// If the title key is missing, the exception is ignored and the dialog is left without
    		// a title.
    		setTitle(  m_bundle.getString("ConfigDialogTit.txt")   );
    	} catch (Exception e) {}
    	}
    
    /** Handle an action event for this dialog,
    * basically just close the dialog or send the events to doOK or onHelp for processing */
    public void actionPerformed(ActionEvent e) 
        {
        // Cancel closes the dialog without calling doOK, so nothing is saved.
        if (   "cancel".equalsIgnoreCase(e.getActionCommand())   ) 
            {setVisible(false);
            dispose();
            }
        else if (   "ok".equalsIgnoreCase(e.getActionCommand())   )
            {doOK(true);
           	}
        else if (   "apply".equalsIgnoreCase(e.getActionCommand())   )
	        {doOK(false);
	       	}
        else if (   "help".equalsIgnoreCase(e.getActionCommand())   ) 
            {onHelp();
            }
        }
    
    /**
	 * This is a protected class that closes the dialog when escape is pressed
	 */
	protected class cKeyHandler extends KeyAdapter
	{
		/**
		 * Escape closes the dialog the same way Cancel does.
		 */
		@Override
		public void keyPressed(KeyEvent e){
			int eKeyCode = e.getKeyCode();
			
			switch (eKeyCode){
			case KeyEvent.VK_ESCAPE: // escape key
				ConfigDialog.this.setVisible(false);
				ConfigDialog.this.dispose();
				break;
			
			default:
				break;
			}
		}
	}
	/**
	 * adds the specific key listener to all of the objects contained in this
	 * object
	 * @param container
	 * @param keyHandler
	 */
	protected void addKeyListeners(Container container,
			cKeyHandler keyHandler) {

		// Every Swing component is a Container, so this walks the whole component tree.
		Component[] aComps = container.getComponents() ;
		int nComps = aComps.length;
		
		for (int iComp = 0 ; iComp < nComps ; iComp++){

			aComps[iComp].addKeyListener(keyHandler);

			if (aComps[iComp] instanceof Container) {
				addKeyListeners(((Container)aComps[iComp]), keyHandler);
			}
		}	
	}    
    
    
	/** Method used to show the server configuration help.  This method is launched if the user
	 *  presses the help button.
	 */
    protected void onHelp() {
	    // The help context is the same for every tab. The selected tab's class is only printed
	    // when the system property rsm.debug is true. With no selection, the resulting exception
	    // is printed, not shown to the user.
	    try {
            	TabberTreeNode node = (TabberTreeNode) tabber.getTree().getSelectionPath().getLastPathComponent() ;
            	String tabClass = node.getPanel().getClass().toString();
    			if(Boolean.getBoolean("rsm.debug")) {
    				System.out.println("in ConfigDialog.onHelp, tabClass is: " + tabClass);
    			}
    			
         	String context = new String("rsmserverconfig");

    			ClientUtils.showHelp(context, this);
        	} catch(  java.lang.ClassCastException cce  ){
        	} catch(Exception error) {
	     	error.printStackTrace();
       		}
    	}
    
    
    /**
     * close is true for OK and false for Apply. The server is suspended only while the tree writes
     * its changes.
     */
    private void doOK( boolean close) 
    	{try{
    		 // suspend server so no changes can be made
            m_server.setSuspended(true);
            
    		boolean ok;
    		try { ok = tabber.doOK(close); }
    		
    		// enable the server to changes again
    		
    		finally { m_server.setSuspended(false); }
			
    		// The notification is sent only after the tree reports success. Properties rejects
    		// null values, so a null client user or an unset indexing property ends in the catch
    		// below and skips the notification.
    		if ( ok )
    			{Properties p = new Properties();
    			// set the client user
    			p.setProperty( "rsm.user", m_server.getConnectionInfo().getClientUser() );
    			// The indexing settings are read back from the server after the save, so listeners
    			// see the stored values.
    			if( tabber.indexTabMayBeChanged() )
    				{p.setProperty("rsm.planograms.indexing.mode", ServerProperties.getProperties(m_server).getProperty("rsm.planograms.indexing.mode")); 
					p.setProperty("rsm.planograms.indexing.bybay", ServerProperties.getProperties(m_server).getProperty("rsm.planograms.indexing.bybay")); 
					}
    	    	m_server.fireServerNotification("setTypeMap", p);
    			// On a failed save, or for Apply, the dialog stays open.
    			if ( close ) 
    				{setVisible(false);
            		dispose();
            		}
    			}
    		
    		}
		catch(Exception e){e.printStackTrace();}
    	}
    
    /** Simple open container to use for testing purposes */
    public static void main(String[] args){
    	try{
    		try
    		{javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());}
    		catch(Exception e)
    		{e.printStackTrace();}
    			
    		JFrame frame = new JFrame();

    		// The server and config are null here, and the tree receives them as null.
    		ConfigDialog config = new ConfigDialog(frame, null, null);
    		config.setVisible(true);
    		}catch(Exception e){e.printStackTrace();}
    	}
    
    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}

    
	public void windowOpened(WindowEvent e) 
		{ // check to see if we can write server properties
	    // This warning appears once, when the window first opens, if the tree cannot write server
	    // properties.
	    if ( !tabber.m_canWriteServerProperties )
		    { JOptionPane.showMessageDialog( this,
	                 				         m_bundle.getString("Config.TabberTree.ServerPropsWriteOnly.txt"),
	                 				         Utils.warningString(),
	                 				         JOptionPane.WARNING_MESSAGE );
		    }
		}

    
}
