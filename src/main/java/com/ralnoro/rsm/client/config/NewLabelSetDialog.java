/*
 * Modal dialog that gathers a name, description and default flag and creates a label set on the
 * server from them. post makes it visible, blocks until it is hidden and returns whether OK
 * finished; getLabelSet then gives the server's written copy, or null. On OK both fields are
 * trimmed, an empty or already-taken name raises an error box and leaves the dialog open, and only
 * a valid name leads to creating, writing and closing. Cancel, Escape and the window close button
 * dispose with okPressed false.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;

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

public class NewLabelSetDialog extends JDialog implements ActionListener
{
   private static final long serialVersionUID = 1L;

   // variables declaration
   private JLabel labelSetLabel = null;
   private JTextField labelSetField = null;
   private JLabel labelSetDescLabel = null;
   private JTextField labelSetDescField = null;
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
    * Keeps what writeLabelSet returns, not the object built by newLabelSet; null until OK
    * succeeds.
    */
   private RSMLabelSet newLabelSet = null;

   public NewLabelSetDialog(Dialog parent, RSMServer server)
      throws Exception
   {
      // The true flag makes the dialog modal, which is what lets post block on setVisible.
      super( parent, true );
      rsmServer = server;
      initComponents();
      // Lets Enter in either text field act as a press of OK.
      getRootPane().setDefaultButton( okButton );

      setResizable( false );
      // Needs initComponents done first so the Escape handler reaches every widget; anything added
      // afterwards is not covered.
      addKeyListeners( this, new cKeyHandler() );
      pack();

      // Compute the position and set the location relative to the parent window
      Point start = parent.getLocation();
      Dimension screenSize = parent.getSize();
      // Taken after pack has sized the dialog; earlier it would read as zero.
      Dimension size = getSize();

      // Example: a parent at y 50 and 400 high with a 200-high dialog gives 50 + 200 - 100 = 150,
      // centering it vertically.
      setLocation( start.x + screenSize.width / 2 - size.width / 2,
         start.y + screenSize.height / 2 - size.height / 2 );

   }

   private void initComponents() throws Exception
   {
      int row = 0;
      GridBagConstraints gbc = new GridBagConstraints();

      setTitle( m_bundle.getString( "NewLabelSet.txt" ) );
      addWindowListener( new WindowAdapter()
      {
         public void windowClosing( WindowEvent event )
         {
            dispose();
         }
      } );

      labelSetLabel = new JLabel( m_bundle.getString( "NameColon.txt" ) );
      labelSetField = new JTextField( 50 );
      labelSetField.setDocument( new LengthDocument( this, 60 ) );

      labelSetDescLabel = new JLabel( m_bundle.getString( "DescriptionColon.txt" ) );
      labelSetDescField = new JTextField( 50 );
      labelSetDescField.setDocument( new LengthDocument( this, 60 ) );
      // A localized default name, selected in full so the first keystroke overwrites it.
      labelSetField.setText( m_bundle.getString( "NewLabelSetName.txt" ) );
      labelSetField.selectAll();
      labelSetField.requestFocus();

      defaultCheckBox = new JCheckBox( m_bundle.getString( "MakeDefaultLS.txt" ) );
      defaultCheckBox.setSelected( false );

      okButton = new JButton( ClientUtils.okString() );
      cancelButton = new JButton( ClientUtils.cancelString() );
      buttonPanel = new JPanel();

      Dimension ok_dim = okButton.getPreferredSize();
      Dimension cancel_dim = cancelButton.getPreferredSize();

      // Equalizes the buttons by giving both the wider preferred size.
      if( ok_dim.getWidth() > cancel_dim.getWidth() )
         cancelButton.setPreferredSize( ok_dim );
      else
         okButton.setPreferredSize( cancel_dim );

      buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
      buttonPanel.add( okButton );
      buttonPanel.add( cancelButton );

      getContentPane().setLayout( new GridBagLayout() );

      // The same constraints object serves every add; GridBagLayout stores a copy, so values not
      // reset, like anchor, persist into later blocks.
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.NORTHWEST;

      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets( 15, 5, 5, 5 );
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add( labelSetLabel, gbc );

      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets( 10, 5, 5, 5 );
      gbc.gridx = 1;
      gbc.gridy = row;
      getContentPane().add( labelSetField, gbc );

      row++;

      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets( 15, 5, 5, 5 );
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add( labelSetDescLabel, gbc );

      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets( 10, 5, 5, 5 );
      gbc.gridx = 1;
      gbc.gridy = row;
      getContentPane().add( labelSetDescField, gbc );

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
      // Row 11 sits below the checkbox row; the unused rows in between collapse to zero height.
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
      // A server round trip; exceptions from it are reported by the catch in actionPerformed.
      boolean exists = rsmServer.getObjectManager().labelSetNameExists( name );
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
            // Trimming means a name of only spaces is rejected as empty below.
            String name = labelSetField.getText().trim();
            String desc = labelSetDescField.getText().trim();

            if( name.length() == 0 )
            {
               JOptionPane.showMessageDialog( this, m_bundle.getString( "LSNameRequired.txt" ),
                  ClientUtils.errorString(),
                  JOptionPane.ERROR_MESSAGE );
               return;
            }

            // Validated before anything is created, so a taken name changes nothing on the server
            // and the user can edit and retry.
            if( nameExists( name ) )
            {
               JOptionPane.showMessageDialog( this, m_bundle.getString( "LSNameUnique.txt" ),
                  ClientUtils.errorString(),
                  JOptionPane.ERROR_MESSAGE );
               return;
            }

            // newLabelSet builds the set with the checkbox as its default flag and writeLabelSet
            // saves it; the saved result is what getLabelSet returns.
            RSMLabelSet rbv = rsmServer.getObjectManager().newLabelSet( name, desc, defaultCheckBox.isSelected() );
            newLabelSet = rsmServer.getObjectManager().writeLabelSet( rbv );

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
         // After an error the dialog remains open and okPressed is unchanged.
         ClientUtils.postExceptionDialog( this, ie );
      }

   }

   public RSMLabelSet getLabelSet()
   {
      return newLabelSet;
   }

   /**
    * Only Escape is handled; it disposes the dialog, so post returns false.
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
      // Walks every nested container below the dialog, attaching the same handler at each level;
      // the dialog itself is not given the listener.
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
      // Overrides Component.getName so callers get the entered label set name, trimmed, rather
      // than a component name.
      return labelSetField.getText().trim();
   }
}
