/*
 * Settings tab that edits one connection property, rsm.mid.url, and can probe the address it
 * holds. The constructor builds the widgets, lays them out, then loads the field from the supplied
 * properties. The test button and doOK both fetch the trimmed URL with ?help=true&xml=true
 * appended, read the reply as UTF-8 and accept it only if it contains </rstool>. doOK writes the
 * trimmed value into the Properties passed to it, while hasChanged compares the field with the
 * Properties given to the constructor.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.visuals.common.ClientDialog;
import com.ralnoro.visuals.common.StaticUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class MiddleTierPanel extends TabberPanel implements ActionListener
{
   private static final long serialVersionUID = 1L;


   private JLabel m_tracking_label = new JLabel();
   private JLabel m_tracking_desc = new JLabel();
   /**
    * Points at this panel; layoutWidgets adds every widget through it, so it must be set before
    * layoutWidgets runs.
    */
   private JPanel m_panel = null;
   private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

   private JLabel m_base_label = null;
   private JTextField m_base_field = null;
   private JButton m_test_button = null;

   /**
    * Read for the initial field text and by hasChanged, but never written here; doOK writes to the
    * Properties passed to it instead.
    */
   private Properties m_props = null;
   private ClientDialog m_parent = null;

   public MiddleTierPanel( Properties props, ClientDialog parent, boolean canWriteProps )
   {
      m_panel = this;
      m_parent = parent;
      m_props = props;

      // initialize creates m_base_field and layoutWidgets adds it, so both must run before the
      // field is filled below; filling it first would dereference a null field.
      initialize();
      layoutWidgets();

      // A missing rsm.mid.url shows as an empty field, which hasChanged then treats as unchanged.
      m_base_field.setText( m_props.getProperty( "rsm.mid.url", "" ) );
      // Read-only mode only stops typing; the test button stays active and doOK still writes the
      // field's value.
      if( !canWriteProps )
         m_base_field.setEditable( false );
   }

   protected void initialize()
   {
      m_tracking_label.setText( m_bundle.getString( "MidPanelHeaderLabel.txt" ) );
      m_tracking_desc.setText( m_bundle.getString( "MidPanelDesc.txt" ) );

      m_base_field = new JTextField();
      // Pressing Enter in the field also reaches actionPerformed, which acts only when the source
      // is the test button.
      m_base_field.addActionListener( this );
      m_base_label = new JLabel( m_bundle.getString( "URLColon.txt" ) );

      m_test_button = new JButton( m_bundle.getString( "TestMid.txt" ) );
      m_test_button.addActionListener( this );
   }

   protected void layoutWidgets()
   {
      int row = 0;
      GridBagConstraints c = new GridBagConstraints();
      m_panel.setLayout( new GridBagLayout() );

      // The three header rows span all three columns with near-zero weighty, so nearly all spare
      // height goes to the URL row.
      c.weightx = 1.0;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 3;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.NORTH;
      c.weighty = .0001;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets( 20, 30, 10, 20 );
      m_panel.add( m_tracking_label, c );

      row++;
      c.weightx = 1.0;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 3;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.NORTH;
      c.weighty = .0001;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets( 10, 30, 10, 20 );
      m_panel.add( new JSeparator(), c );

      row++;
      c.weightx = 1.0;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 3;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.NORTH;
      c.weighty = .0001;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets( 10, 30, 10, 20 );
      m_panel.add( m_tracking_desc, c );

      row++;
      c.weightx = 1.0;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      // weighty 1.0 plus the 200-pixel bottom inset on this row keeps the header rows packed at
      // the top and leaves the space below the URL row.
      c.insets = new Insets( 5, 30, 200, 0 );
      m_panel.add( m_base_label, c );

      // Weight 100 against 1 for the label and 1 for the button gives the field about 100/102 of
      // any extra width.
      c.weightx = 100;
      c.gridx = 1;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets( 5, 5, 200, 5 );
      m_panel.add( m_base_field, c );

      c.weightx = 1.0;
      c.gridx = 2;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets( 5, 5, 200, 30 );
      m_panel.add( m_test_button, c );
   }

   public void actionPerformed( ActionEvent e )
   {
      Object source = e.getSource();
      if( source == m_test_button )
      {
         // testMiddleTier catches every Exception itself, so setBusy(this, false) is reached after
         // both success and failure.
         StaticUtils.setBusy( this, true );
         this.testMiddleTier( true );
         StaticUtils.setBusy( this, false );
      }
   }

   private boolean testMiddleTier( boolean postResults )
   {
      try
      {
         String url = m_base_field.getText();
         // Trimming before appending keeps stray spaces out of the request; an empty field yields
         // just the query suffix, which new URL rejects for lacking a protocol, landing in the
         // catch.
         url = url.trim();
         url += "?help=true&xml=true";
         URL test = new URL( url );

         InputStream is = test.openStream();
         String text;
         try
         {
            text = RSMUtils.getStreamString( is, "UTF-8" );
         }
         finally
         {
            // Closing in finally releases the connection even when reading the reply fails.
            is.close();
         }

         // If we don't see the closing </rstool> tag, assume we have bogus
         // data.
         if( text.indexOf( "</rstool>" ) == -1 )
            throw new Exception( m_bundle.getString( "UnexpectedResults.txt" ) );
      }
      catch( Exception e )
      {
         // A bad URL, an I/O error and a reply without the closing tag all end here with false and
         // no success message.
         ClientUtils.postExceptionDialog( m_parent, e );
         return false;
      }
      JOptionPane.showMessageDialog( m_parent,
         m_bundle.getString( "MidSuccessMessage.txt" ),
         m_bundle.getString( "MidSuccessTit.txt" ),
         JOptionPane.INFORMATION_MESSAGE );
      return true;
   }

   public boolean validateData()
   {
      // Always passes; the URL is checked when doOK runs instead.
      return true;
   }

   /**
    * An empty URL skips the probe and stores "". If the probe fails, Yes stores the URL anyway.
    * No or closing the prompt returns false.
    */
   public boolean doOK( Properties server_props )
   {
      String url = m_base_field.getText();
      url = url.trim();

      // If the user has entered a URL, then test it to see if its valid.  If 
      // not, ask the user if they really want to continue.
      if( (url != null) && (url.length() > 0) )
      {
         try
         {
            // Same probe as testMiddleTier, but a failure asks the user whether to keep the URL
            // instead of only reporting the error.
            String turl = url + "?help=true&xml=true";
            URL test = new URL( turl );

            InputStream is = test.openStream();
            String text;
            try
            {
               text = RSMUtils.getStreamString( is, "UTF-8" );
            }
            finally
            {
               is.close();
            }

            // If we don't see the closing </rstool> tag, assume we have bogus
            // data.
            if( text.indexOf( "</rstool>" ) == -1 )
               throw new Exception( m_bundle.getString( "UnexpectedResults.txt" ) );
         }
         catch( Exception e )
         {
            Object[] options = new Object[2];
            options[0] = m_bundle.getString( "Yes.txt" );
            options[1] = m_bundle.getString( "No.txt" );

            String msg = ClientUtils.formatMessage( "MidVerifyWarning.fmt", url );
            // Yes is preselected; showOptionDialog returns the index of the chosen option, so 0 is
            // Yes and any other value is No or a closed prompt.
            int n = JOptionPane.showOptionDialog( m_parent, msg, ClientUtils.warningString(),
               JOptionPane.YES_NO_OPTION,
               JOptionPane.QUESTION_MESSAGE,
               null,
               options,
               options[0] );

            if( n != 0 )
               return false;
         }
      }

      server_props.setProperty( "rsm.mid.url", url );
      return true;
   }

   public boolean hasChanged()
   {
      // Example: a stored value of abc and field text of " abc " compare equal after trimming, so
      // nothing counts as changed.
      if( !m_base_field.getText().trim().equals( m_props.getProperty( "rsm.mid.url", "" ) ) )
         return true;
      return false;
   }
}
