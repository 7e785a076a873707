/*
 * Lets the user view and change the server's logging level and log echo setting. The constructor
 * fetches the server properties, falling back to an empty set if the remote call fails. initialize
 * then reads the level and echo values from those properties into fields, layoutWidgets arranges
 * the components, and populate copies the fields into the widgets. doOK works in the reverse
 * direction: widgets to fields, then to the server's config object, then into the properties
 * object supplied by the caller. Levels are stored as 1 to 3, while combo box indexes run 0 to 2.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.BasicClientConnection;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class LoggingPanel
      extends JPanel
{

   private static final long serialVersionUID = 1L;

   private JLabel m_logging_label         = new JLabel();
   private JLabel m_logging_instr         = new JLabel();
   private JSeparator m_separate_me       = new JSeparator();
   private JLabel m_level_label           = new JLabel();
   private JComboBox m_level;
   private JCheckBox m_echo               = new JCheckBox();
   private JPanel m_panel                 = new JPanel();
   private RSMServer m_server             = null;
   /**
    * doOK replaces this with the caller's object, so later property writes land there.
    */
   private Properties currentProperties   = null;

   // initialize with defaults
   private int m_log_level                = 0;
   private boolean m_echo_to_log          = false;

   /**
    * Stays null if loading fails; the first getString call in initialize then throws.
    */
   private ResourceBundle bundle               = null;

   /**
    * Order matters: populate reads values that initialize set from currentProperties and uses the
    * combo box that initialize created.
    */
   public LoggingPanel (RSMServer server)
   {
      m_server = server;
      try {
        currentProperties = m_server.getServerProperties();
      } catch (RemoteException e) {
        e.printStackTrace();
        currentProperties = new Properties();
      }
      
      try
      {
         bundle = RSMUtils.getResourceBundle(BasicClientConnection.class);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      initialize();
      layoutWidgets();
      populate();
   }

   /**
    * initialize
    */
   protected void initialize()
   {
      m_panel.setPreferredSize(new Dimension(500, 300));
      m_logging_label.setText(bundle.getString("Config.Logging.Desc.txt"));
      m_logging_instr.setText(bundle.getString("Config.Logging.Instructions.txt"));
      m_level_label.setText(bundle.getString("Config.Logging.ServerLog.txt"));
      m_echo.setText(bundle.getString("Config.Logging.EchoLog.txt"));
      // Entry i of the combo box stands for logging level i + 1.
      String[] levelValues = {bundle.getString("Config.Logging.Level1.txt"),bundle.getString("Config.Logging.Level2.txt"), bundle.getString("Config.Logging.Level3.txt")};
      m_level = new JComboBox(levelValues);

      // Must run after currentProperties is set, because both methods read from it.
      initEchoLog();
      initLoggingLevel();

   }
   
   /**
    * populate 
    */
   private void populate()
   {
      if (m_server != null)
      {

         if (getEchoLog())
         {
            m_echo.setSelected(true);
         }
         else
         {
            m_echo.setSelected(false);
         }

         // A stored level outside 1 to 3 leaves the combo box on its first entry. For example, "5"
         // shows entry 0, and a later doOK would then save level 1.
         if (getLoggingLevel() == 1)
         {
            m_level.setSelectedIndex(0);
         }
         else if (getLoggingLevel() == 2)
         {
            m_level.setSelectedIndex(1);
         }
         else if (getLoggingLevel() == 3)
         {
            m_level.setSelectedIndex(2);
         }

      }
      else //local
      {
         m_echo.setSelected(false);
      }

   }


   /**
    * Lays out the widgets on the panel.
    */
   protected void layoutWidgets()
   {
      // Rows in order: description, separator, instructions, level label with combo box, echo
      // checkbox. All of them share the weight held in heavy.
      int row = 0;
      int heavy = 10;

      GridBagConstraints c = new GridBagConstraints();

      m_panel.setLayout(new GridBagLayout());

      c.weightx = heavy;
      c.weighty = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(10, 5, 0, 5);
      m_panel.add(m_logging_label, c);

      row++;

      c.weightx = heavy;
      c.weighty = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 3;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(10, 5, 0, 5);
      m_panel.add(m_separate_me, c);
      // Makes the separator line take the panel's foreground color.
      m_separate_me.setForeground(m_panel.getForeground());

      row++;

      c.weightx = heavy;
      c.weighty = 1;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 3;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(10, 5, 0, 5);
      m_panel.add(m_logging_instr, c);

      row++;
      
      c.weightx = heavy;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(20, 5, 0, 5);
      m_panel.add(m_level_label, c);

      c.weightx = heavy;
      c.gridx = 1;
      c.gridy = row;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(20, 10, 0, 5);
      m_panel.add(m_level, c);

      row++;

      c.weightx = heavy;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 3;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weighty = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(20, 5, 0, 5);
      m_panel.add(m_echo, c);

      add(m_panel);

   }

   /**
    * Always succeeds, because the combo box and checkbox only allow valid choices.
    */
   public boolean validateData()
   {
	   return true;
   }

   /**
    * doOK 
    */
   public void doOK(Properties server_props)
   {
      // Adopts the caller's properties so the two setLoggingProperty calls at the end write into
      // them.
      currentProperties = server_props;
      // Maps index 0 to 2 onto levels 1 to 3; with no selection (-1) the previous level is kept.
      if (m_level.getSelectedIndex() == 0)
      {
         setLoggingLevel(1);
      }
      else if (m_level.getSelectedIndex() == 1)
      {
         setLoggingLevel(2);
      }
      else if (m_level.getSelectedIndex() == 2)
      {
         setLoggingLevel(3);
      }

      setEchoLog(m_echo.isSelected());
      
      // push the settings to the server
      try
      {
          // If the remote call fails, the error is only printed and the properties below are still
          // updated, so they can differ from the server's settings.
          m_server.getConfigObject().setLogEcho(getEchoLog());
          m_server.getConfigObject().setLoggingLevel(getLoggingLevel());
      }
      catch (RemoteException e)
      {
          
          e.printStackTrace();
      }
    
      // Stored as text under the keys that initLoggingLevel and initEchoLog read, for example
      // level 2 as "2" and echo as "true".
      setLoggingProperty ("rsm.client.log.level", Integer.toString(getLoggingLevel()));
      setLoggingProperty ("rsm.client.log.echo", Boolean.toString(getEchoLog()));

   }
   
   public int getLoggingLevel()
   {
      return m_log_level;
   }

   public boolean getEchoLog()
   {
      return m_echo_to_log;
   }

   private void setLoggingLevel(int value)
   {
      this.m_log_level = value;
   }

   /**
    * setEchoLog 
    */
   private void setEchoLog(boolean value)
   {
      this.m_echo_to_log = value;
   }

   /**   
    * initLoggingLevel
    */
   private void initLoggingLevel()
   {
      // A missing key defaults to level 1; a non-numeric value makes parseInt throw
      // NumberFormatException.
      m_log_level = Integer.parseInt(currentProperties.getProperty ("rsm.client.log.level", Integer.toString(1)));
   }

   /**   
    * initEchoLog
    */
   private void initEchoLog()
   {
      // Only "true" in any letter case gives true; a missing key or any other value gives false.
      m_echo_to_log = Boolean.valueOf(currentProperties.getProperty ("rsm.client.log.echo","false")).booleanValue();
   }

   /**
    * setLoggingProperty 
    */
   private void setLoggingProperty(String property, String value)
   {
     
       // Writes into whatever object currentProperties holds, which after doOK is the caller's.
       currentProperties.setProperty (property, value);
     
   }


}
