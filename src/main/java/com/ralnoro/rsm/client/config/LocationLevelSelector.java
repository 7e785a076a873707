package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.browser.properties.LocationPanel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMObject;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
* LocationLevelSelector class is a dialog used to allow a SAS RSM system
* administrator to assign users and groups to locations. This dialog extends
* JDialog and presents a panel with an application tree panel allowing the
* administrator to select a site, location group, or location.
*/
public class LocationLevelSelector
        extends JDialog
        implements
          ActionListener,
          TreeSelectionListener
{
   private static final long serialVersionUID = 1L;
   /** Label to direct user what to do. */
   private JLabel directionsLabel = null;
   /** Label showing the current choice or why it can not be used. */
   private JLabel choiceLabel = null;
   /** OK button. */
   private JButton okButton = null;
   /** Cancel button. */
   private JButton cancelButton = null;
   /** Panel containing OK and Cancel buttons. */
   private JPanel buttonPanel = null;
   /** managed resource strings to use for labels */
   private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
  
   /** indicates is user is clicked ok button. */
   boolean okPressed = false;
   /** 
    * The RSM server
    * */ 
   private RSMServer m_rsmServer = null;
   /** The location object selected in the tree.
    * @see com.ralnoro.rsm.rmi.objects.RSMObject
    * */
   private RSMObject selectedLocationObject = null;
   private JScrollPane scrolledPane = null;
   /**
    * The panel containing the tree structure of the RSM objects.
    * @see com.ralnoro.rsm.client.swing.browser.properties.LocationPanel 
    * */
   private LocationPanel locationPanel = null;
   /**
    * The RSM user context for the user that the dialog is being used for.
    * @see com.ralnoro.rsm.rmi.RSMUserContext
    * */
   private RSMUserContext m_user = null;

   /**
    * Creates the location selection dialog.
    * 
    * @param parent
    *            The parent dialog.
    * @param server
    *            The RSMServer object.
    * @param ctxt
    *            The user the location is selected for, or null for a new user.
    * @throws Exception
    *             Thrown if the constructor can not create the class.
    */
   public LocationLevelSelector(Dialog parent, RSMServer server, RSMUserContext ctxt) throws Exception
   {
      // Modal, so setVisible(true) in post() blocks until the dialog is hidden or disposed. That
      // is what lets post() return okPressed afterwards.
      super(parent, true);
      m_rsmServer = server;
      m_user = ctxt;

      initComponents();

      getRootPane().setDefaultButton(okButton);

      setResizable(false);
      // Registered after initComponents so the Escape handler reaches every component that exists
      // by then. Components added later get no listener.
      addKeyListeners(this, new cKeyHandler());

      // Packed before getSize() so the centering below uses the real dialog size.
      pack();

      Point start = parent.getLocation();
      Dimension screenSize = parent.getSize();
      Dimension size = this.getSize();

      // Centers the dialog over the parent. For example, a parent at x=100 and 800 wide, with a
      // dialog 400 wide, gives 100 + 400 - 200 = 300.
      int xLoc = start.x + ((screenSize.width / 2) - (size.width / 2));
      int yLoc = start.y + ((screenSize.height / 2) - (size.height / 2));

      setLocation(xLoc, yLoc);

      setPreferredSize(new Dimension(900,600));
      setMaximumSize(new Dimension(900,600));
      
   }

   /**
    * Creates the layout of the dialog.
    * 
    * @throws Exception
    *             Thrown if the method can not create the layout of the dialog.
    */
   private void initComponents() throws Exception
   {
      GridBagConstraints gbc = new GridBagConstraints();

      setTitle(m_bundle.getString("LocationLevelSelector.txt"));
   	  // Closing from the window frame disposes without touching okPressed, so post() returns
   	  // false.
   	  this.addWindowListener(new WindowAdapter(){
	 		public void  windowClosing (WindowEvent event)
            {
              LocationLevelSelector.this.dispose();
            }});
      
      // For an existing user, the header names the user and, when the lookup succeeds, the
      // location being replaced.
      if (m_user != null)
      {
         String name = "";
         name = m_user.getFirstName() + " " + m_user.getLastName();
         String header = ClientUtils.formatMessage("SelUserLoc.txt", name);
		   
		   RSMObject locationObj = null;
		   try {
        // Location monikers are "l" + level + "_" + id; for example, level 2 and id 17 give
        // "l2_17". The same prefixes are the ones accepted in valueChanged and actionPerformed.
        locationObj = m_rsmServer.getObjectManager().getObject("l"+
        m_user.getLocationLevel()+"_" + m_user.getLocationId());
        if(locationObj != null) {
          header += ClientUtils.formatMessage("ReplaceLoc.txt", locationObj.toString());
        }
		   }
		   catch (Exception e) {
		   	// A failed lookup only leaves the current location out of the header; the dialog is
		   	// still built.
		   	e.printStackTrace();
		   }
         directionsLabel = new JLabel(header);
      }
      else
      {
         directionsLabel = new JLabel(m_bundle.getString("SelNewLoc.txt"));
      }

      locationPanel = new LocationPanel(
              ClientUtils.getParentFrame(this), m_rsmServer, false);
      // Shows the bad-level message until the user selects an acceptable node.
      choiceLabel = new JLabel(m_bundle.getString("BadLevelPicked.txt"));

      JTree locationTree = locationPanel.getLocationTree();
      // Single selection, so getSelectedTreeObject refers to exactly one node.
      locationTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      locationTree.addTreeSelectionListener(this);

      scrolledPane = new JScrollPane(locationPanel);

      scrolledPane.setPreferredSize(new Dimension(875, 500));

      okButton =  new JButton(ClientUtils.okString());
      cancelButton =  new JButton(ClientUtils.cancelString());
      buttonPanel = new JPanel();

      Dimension ok_dim = okButton.getPreferredSize();
      Dimension cancel_dim = cancelButton.getPreferredSize();

      // Gives both buttons the wider of the two preferred sizes so they match.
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

      getContentPane().setLayout(new GridBagLayout());

      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;

      int row = 0;

      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(15, 10, 15, 10);
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add(directionsLabel, gbc);

      row++;

      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(0, 10, 15, 10);
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add(choiceLabel, gbc);

      row++;

      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(0, 10, 15, 10);
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add(scrolledPane, gbc);

      row++;

      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 3;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 5, 5, 5);
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add(buttonPanel, gbc);

      okButton.addActionListener(this);
      cancelButton.addActionListener(this);

   } // end method initComponents

   /**
    * Displays the dialog and waits for user input. The method
    * returns true, if the user clicks the OK button. The method returns false
    * if the user clicks the cancel button or closes the dialog.
    * 
    * @return True if the user clicks OK. Returns false if the user clicks
    *         Cancel or closes the dialog.
    */
   public boolean post()
   {
      setVisible(true);

      return okPressed;
   }

   /**
    * Only objects whose moniker starts with l1_ to l4_ count as a location choice. Any other node,
    * or a cleared selection, shows the bad-level message.
    */
   public void valueChanged(TreeSelectionEvent e)
   {
      selectedLocationObject = locationPanel.getSelectedTreeObject();

      if (selectedLocationObject != null)
      {
         if ((selectedLocationObject.getMoniker().startsWith("l1_"))
                 || (selectedLocationObject.getMoniker().startsWith("l2_"))
                 || (selectedLocationObject.getMoniker().startsWith("l3_"))
                 || (selectedLocationObject.getMoniker().startsWith("l4_")))
         {
           choiceLabel.setText(m_bundle.getString("SetChoiceLabel.txt") +
                   ClientUtils.getObjectDisplayName(m_rsmServer, selectedLocationObject.getType()) +
                   " \"" + selectedLocationObject.toString() + "\"");

         }
         else
         {
           choiceLabel.setText(m_bundle.getString("BadLevelPicked.txt"));
         }

      }
      else
      {
         choiceLabel.setText(m_bundle.getString("BadLevelPicked.txt"));
      }

   } // method valueChanged

   public void actionPerformed(ActionEvent e)
   {
      try
      {
         if (e.getSource() == okButton)
         {
            // The selection is read again here rather than trusting the value kept by
            // valueChanged.
            selectedLocationObject = locationPanel.getSelectedTreeObject();

            if (selectedLocationObject == null)
            {
               JOptionPane.showMessageDialog(this, m_bundle.getString("PickALocation.txt"),
                   ClientUtils.errorString(),
                      javax.swing.JOptionPane.ERROR_MESSAGE);

            }
            else
            {
               if ((selectedLocationObject.getMoniker().startsWith("l1_"))
                       || (selectedLocationObject.getMoniker().startsWith("l2_"))
                       || (selectedLocationObject.getMoniker().startsWith("l3_"))
                       || (selectedLocationObject.getMoniker().startsWith("l4_")))
               {
                 // okPressed is set before the dialog is hidden, so post() sees true when it
                 // resumes.
                 okPressed = true;
                 setVisible(false);
                 dispose();

               }
               else
               {
                  JOptionPane.showMessageDialog(this, m_bundle.getString("BadLevelPicked.txt"),
                     ClientUtils.errorString(),
                      javax.swing.JOptionPane.ERROR_MESSAGE);

               }

            }

         }
         else if (e.getSource() == cancelButton)
         {
            okPressed = false;
            setVisible(false);
            dispose();
         }

      }
      catch (Exception ie)
      {
	    // Any failure, for example from reading the moniker, is shown in a dialog. The selector
	    // stays open.
	    ClientUtils.postExceptionDialog(this,ie);

      }

   } // method actionPerformed

   /**
    * Handles keyboard input.
    */
   protected class cKeyHandler extends KeyAdapter
   {

      /**
       * Called when a key on the keyboard is pressed.
       * 
       * @param e
       *            The KeyEvent object.
       */
      public void keyPressed(KeyEvent e)
      {
         int eKeyCode = e.getKeyCode();

         switch (eKeyCode)
         {

            // Escape disposes the dialog without setting okPressed, so post() returns false.
            case KeyEvent.VK_ESCAPE :
               dispose();
               break;

            default :
               return;

         } // switch

      } // keyPressed

   } // cKeyHandler

   /**
    * This method will add key listeners to all components.
    * 
    * @param container
    *            The container holding components that require key listener
    *            functionality.
    * @param listener
    *            An object to handle key events.
    */
   protected void addKeyListeners(Container container, cKeyHandler listener)
   {
      Component[] aComps = container.getComponents();
      int nComps = aComps.length;

      for (int iComp = 0; iComp < nComps; iComp++)
      {
         aComps[iComp].addKeyListener(listener);

         if (aComps[iComp] instanceof Container)
         {
            addKeyListeners((Container) aComps[iComp], listener);

         } // if

      } // for

   } // addKeyListeners

	/**
	 * @return the location object selected in the tree
	 */
	public RSMObject getSelectedLocationObject() {
		// Holds the latest tree selection even if it was rejected, and may be null. Check post()
		// first.
		return selectedLocationObject;
	}


} // class LocationLevelSelector
