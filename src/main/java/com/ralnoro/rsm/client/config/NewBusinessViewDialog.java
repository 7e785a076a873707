/*
 * Modal dialog that collects a name, description and default flag and creates the matching
 * business view on the server. post shows it and blocks until it is hidden, then reports whether
 * OK completed; getBusinessView returns the object the server wrote back, or null if none was
 * written. OK trims both fields, rejects an empty or already-used name with an error box and keeps
 * the dialog open, otherwise creates and writes the view before closing. Cancel, Escape and the
 * window close button all dispose without setting okPressed, so post returns false.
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

public class NewBusinessViewDialog extends JDialog implements ActionListener
{
   private static final long serialVersionUID = 1L;

   // variables declaration
   private JLabel businessViewLabel = null;
   private JTextField businessViewField = null;
   private JLabel businessViewDescLabel = null;
   private JTextField businessViewDescField = null;
   private JCheckBox defaultCheckBox = null;
   private JButton okButton = null;
   private JButton cancelButton = null;
   private JPanel buttonPanel = null;
   // End of variables declaration

   boolean okPressed = false;
   JDialog parent = null;

   private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

   private RSMServer rsmServer = null;
   /**
    * Holds the object returned by writeBusinessView rather than the locally built one; stays null
    * until OK succeeds.
    */
   private RSMBusinessView newBusinessView = null;

   public NewBusinessViewDialog(Dialog parent, RSMServer server)
      throws Exception
   {
      // Modal, so setVisible(true) in post blocks until dispose or setVisible(false) hides the
      // dialog.
      super( parent, true );
      rsmServer = server;
      initComponents();
      // Enter pressed in the text fields fires OK through the root pane's default button.
      getRootPane().setDefaultButton( okButton );

      setResizable( false );
      // Runs after initComponents so every widget exists to receive the Escape handler; components
      // added later would not get it.
      addKeyListeners( this, new cKeyHandler() );
      pack();

      // Compute the position and set the location relative to the parent window
      Point start = parent.getLocation();
      Dimension screenSize = parent.getSize();
      // Read after pack, which gives the dialog its real size; before pack the size would still be
      // zero.
      Dimension size = getSize();

      // Centers on the parent using integer halves: a parent at x 100 and 600 wide with a 300-wide
      // dialog gives 100 + 300 - 150 = 250.
      setLocation( start.x + screenSize.width / 2 - size.width / 2,
         start.y + screenSize.height / 2 - size.height / 2 );

   }

   private void initComponents() throws Exception
   {
      int row = 0;
      GridBagConstraints gbc = new GridBagConstraints();

      setTitle( m_bundle.getString( "NewBusinessView.txt" ) );
      addWindowListener( new WindowAdapter()
      {
         public void windowClosing( WindowEvent event )
         {
            dispose();
         }
      } );

      businessViewLabel = new JLabel( m_bundle.getString( "NameColon.txt" ) );
      businessViewField = new JTextField( 50 );
      businessViewField.setDocument( new LengthDocument( this, 60 ) );

      businessViewDescLabel = new JLabel( m_bundle.getString( "DescriptionColon.txt" ) );
      businessViewDescField = new JTextField( 50 );
      businessViewDescField.setDocument( new LengthDocument( this, 60 ) );
      // Prefilled with a localized default name and fully selected, so typing replaces it.
      businessViewField.setText( m_bundle.getString( "NewPerspective.txt" ) );
      businessViewField.selectAll();
      businessViewField.requestFocus();

      defaultCheckBox = new JCheckBox( m_bundle.getString( "MakeDefaultBV.txt" ) );
      defaultCheckBox.setSelected( false );

      okButton = new JButton( ClientUtils.okString() );
      cancelButton = new JButton( ClientUtils.cancelString() );
      buttonPanel = new JPanel();

      Dimension ok_dim = okButton.getPreferredSize();
      Dimension cancel_dim = cancelButton.getPreferredSize();

      // Both buttons take the larger preferred size so they match; on a tie OK simply takes
      // Cancel's equal size.
      if( ok_dim.getWidth() > cancel_dim.getWidth() )
         cancelButton.setPreferredSize( ok_dim );
      else
         okButton.setPreferredSize( cancel_dim );

      buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
      buttonPanel.add( okButton );
      buttonPanel.add( cancelButton );

      getContentPane().setLayout( new GridBagLayout() );

      // One constraints object is reused and GridBagLayout copies it on each add, so later blocks
      // only set what differs while fields such as anchor carry over.
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;

      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets( 15, 5, 5, 5 );
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add( businessViewLabel, gbc );

      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets( 10, 5, 5, 5 );
      gbc.gridx = 1;
      gbc.gridy = row;
      getContentPane().add( businessViewField, gbc );

      row++;

      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets( 15, 5, 5, 5 );
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add( businessViewDescLabel, gbc );

      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets( 10, 5, 5, 5 );
      gbc.gridx = 1;
      gbc.gridy = row;
      getContentPane().add( businessViewDescField, gbc );

      row++;

      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      gbc.insets = new Insets( 12, 5, 5, 5 );
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add( defaultCheckBox, gbc );

      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      gbc.insets = new Insets( 10, 5, 5, 5 );
      gbc.gridx = 0;
      // gridy 11 puts the buttons below row 2; GridBagLayout gives the empty rows between no
      // height, so no gap appears.
      gbc.gridy = 11;
      getContentPane().add( buttonPanel, gbc );

      // Listeners
      okButton.addActionListener( this );
      cancelButton.addActionListener( this );
   }

   public boolean post()
   {
      setVisible( true );
      return okPressed;
   }

   private boolean nameExists( String name ) throws Exception
   {
      // Asks the server's object manager; any remote failure propagates to the catch in
      // actionPerformed.
      boolean exists = rsmServer.getObjectManager().businessViewNameExists( name );
      if( exists )
         return true;

      return false;
   }

   public void actionPerformed( ActionEvent e )
   {
      try
      {
         if( e.getSource() == okButton )
         {
            // Both fields are trimmed, so a name made only of spaces counts as empty.
            String name = businessViewField.getText().trim();
            String desc = businessViewDescField.getText().trim();

            if( name.length() == 0 )
            {
               JOptionPane.showMessageDialog( this, m_bundle.getString( "BVNameRequired.txt" ),
                  ClientUtils.errorString(),
                  JOptionPane.ERROR_MESSAGE );
               return;
            }

            // Checked before creating anything, so a duplicate leaves the server untouched and the
            // dialog open for another try.
            if( nameExists( name ) )
            {
               JOptionPane.showMessageDialog( this, m_bundle.getString( "BVNameUnique.txt" ),
                  ClientUtils.errorString(),
                  JOptionPane.ERROR_MESSAGE );
               return;
            }

            // newBusinessView builds the object with the checkbox as its default flag;
            // writeBusinessView persists it, and its return value is what getBusinessView later
            // hands out.
            RSMBusinessView rbv = rsmServer.getObjectManager().newBusinessView( name, desc, defaultCheckBox.isSelected() );
            newBusinessView = rsmServer.getObjectManager().writeBusinessView( rbv );

            okPressed = true;
            setVisible( false );
            dispose();
         }

         else if( e.getSource() == cancelButton )
         {
            okPressed = false;
            setVisible( false );
            dispose();
         }
      }
      catch( Exception ie )
      {
         // On failure the dialog stays open and okPressed keeps its prior value.
         ClientUtils.postExceptionDialog( this, ie );
      }

   }

   public RSMBusinessView getBusinessView()
   {
      return newBusinessView;
   }

   /**
    * Escape disposes the dialog, which ends post with okPressed still false.
    */
   protected class cKeyHandler extends KeyAdapter
   {
      public void keyPressed( final KeyEvent e )
      {
         int eKeyCode = e.getKeyCode();

         switch( eKeyCode )
         {
            case KeyEvent.VK_ESCAPE:
               dispose();
               break;
            default:
               break;
         }
      }
   }

   // Add key listeners for accelerators to a container and all sub-containers
   protected void addKeyListeners( final Container container, final cKeyHandler keyHandler )
   {
      // Recurses through nested containers such as the root pane and content pane; the dialog
      // itself gets no key listener.
      Component[] aComps = container.getComponents();
      int nComps = aComps.length;

      for( int iComp = 0; iComp < nComps; iComp++ )
      {
         aComps[iComp].addKeyListener( keyHandler );
         if( aComps[iComp] instanceof Container )
            addKeyListeners( (Container) aComps[iComp], keyHandler );
      }
   }

   @Override
   public String getName()
   {
      // Overrides Component.getName to report the typed, trimmed name instead of any name set with
      // setName.
      return businessViewField.getText().trim();
   }

}
