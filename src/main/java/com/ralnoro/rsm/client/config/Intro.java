/*
 * Builds the introductory page of a configuration wizard. It stacks a header, a horizontal
 * separator and a body text in a GridBagLayout panel and adds that panel to this tab, with both
 * texts read from the client resource bundle. The constructor runs initialize before
 * layoutWidgets, because layoutWidgets adds the labels that initialize creates.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.workspace.WAPropertyTab;

public class Intro extends WAPropertyTab
{
   private static final long serialVersionUID = 1L;
   private javax.swing.JLabel m_text;
   private javax.swing.JLabel m_header;
   /**
    * Field initializers run before the constructor body, so the bundle is ready when initialize
    * reads from it.
    */
   private java.util.ResourceBundle bundle = ClientUtils.getClientResourceBundle();
   private javax.swing.JPanel m_panel = new javax.swing.JPanel();
   public Intro()
   {
      // Must come first, because adding a still-null label in layoutWidgets would throw a
      // NullPointerException.
      initialize(); 
      layoutWidgets();
   }

   protected void initialize()
   {
      m_header = new javax.swing.JLabel(bundle.getString("ConfigWizardIntroHeader.txt"));
      m_text = new javax.swing.JLabel(bundle.getString("ConfigWizardIntro.txt"));
   }
   
   protected void layoutWidgets()
   {
      // One constraints object serves every row, so each row sets its fields again before its add;
      // insets are not set for the placeholder row, so it keeps the previous row's insets of 10,
      // 30, 10, 20.
      java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
      
      int row = 0;
      
      m_panel.setLayout(new java.awt.GridBagLayout());
      
      c.weightx = 1.0;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = java.awt.GridBagConstraints.WEST;
      // A tiny weight keeps these rows at their natural height, while the placeholder's weight of
      // 1.0 takes nearly all spare vertical space and pushes the text to the top.
      c.weighty = 0.0001;
      c.fill = java.awt.GridBagConstraints.HORIZONTAL;
      c.insets = new java.awt.Insets( 20, 30, 10, 20 );
      m_panel.add(m_header, c);
      row++;
      
      c.weightx = 1.0;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = java.awt.GridBagConstraints.WEST;
      c.weighty = 0.0001;
      c.fill = java.awt.GridBagConstraints.HORIZONTAL;
      c.insets = new java.awt.Insets( 10, 30, 10, 20 );
      javax.swing.JSeparator separator = new javax.swing.JSeparator();
      m_panel.add(separator, c);
      row++;

      c.weightx = 1.0;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = java.awt.GridBagConstraints.WEST;
      c.weighty = 0.0001;
      c.fill = java.awt.GridBagConstraints.HORIZONTAL;
      c.insets = new java.awt.Insets( 10, 30, 10, 20 );
      m_panel.add(m_text, c);
      row++;
      
      // Empty panel that only soaks up the remaining height below the text.
      javax.swing.JPanel placeHolder = new javax.swing.JPanel();
      
      c.weightx = 1.0;
      c.gridx = 0;
      c.gridy = row;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = java.awt.GridBagConstraints.WEST;
      c.weighty = 1.0d;
      c.fill = java.awt.GridBagConstraints.HORIZONTAL;
      m_panel.add(placeHolder, c);
            
      m_panel.setSize(new java.awt.Dimension(600,450));
      m_panel.setPreferredSize(new java.awt.Dimension(600,450));
      add(m_panel);      
   }

}
