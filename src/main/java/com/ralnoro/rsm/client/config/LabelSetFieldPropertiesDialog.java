/*
 * Shows a modal dialog that edits a label set field's label and its three display flags, and shows
 * its meta variable name read-only. The constructor builds the widgets, installs Escape handling
 * on every component and centres the dialog over the parent. post blocks until OK, Cancel, Escape
 * or the window's close button ends the dialog, then reports whether OK succeeded. On OK,
 * actionPerformed checks the label, asks the server whether the name is taken, and requires at
 * least one display flag before it writes the edits to the field and sends it to the server.
 * getLabelSetField returns the server's reply.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
*  Modal dialog for editing the properties of a label set field.
*/
public class LabelSetFieldPropertiesDialog extends JDialog implements ActionListener
{
   private static final long   serialVersionUID   = 1L;
   
   private JLabel labelSetFieldLabel = null;  
   private JTextField labelSetFieldLabelField = null;
   private JCheckBox displayOnLabelCheckBox = null;
   private JCheckBox displayOnTooltipCheckBox = null;
   private JCheckBox displayOnMessageLineCheckBox = null;
   private JLabel logicalNameLabel = null;
   private JTextField logicalNameField = null;
   private JButton okButton = null;
   private JButton cancelButton = null;
   private JPanel buttonPanel = null;
   
   /**
    * Stays false unless the server update on OK completes, so closing the window or pressing
    * Escape or Cancel all make post return false.
    */
   boolean okPressed = false;
   JDialog m_parent = null;
   
   private java.util.ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
      
   private RSMServer rsmServer = null;
   
   private RSMLabelSetField m_rlsf = null;
   
   /**
   *  LabelSetFieldPropertiesDialog constructor.
   *  
   * @param parent
   * @param server
   * @param rlsf
   */
   public LabelSetFieldPropertiesDialog(JDialog parent, RSMServer server,
      RSMLabelSetField rlsf) throws Exception
   {
      // Modal, so setVisible(true) in post blocks until the dialog is hidden or disposed.
      super(parent, true);
      
      rsmServer = server;
      m_parent = parent;
      m_rlsf = rlsf;
      
      // Must run before the default button is set and before the key listeners are added, since
      // both need the widgets it creates.
      initComponents();
   
      // Initialize
      getRootPane().setDefaultButton(okButton);
      setResizable(false);
      
      // Enable all widgets to handle key events
      addKeyListeners(this, new cKeyHandler());
      
      // Packing first gives getSize below the dialog's real laid-out size for the centring.
      pack();
      
      // Locate the Dialog in the center of the parent
      java.awt.Point start = parent.getLocation();
      // The parent must not be null, because its location and size drive the placement.
      java.awt.Dimension screenSize = parent.getSize();
      java.awt.Dimension size = getSize();
      
      // Centres over the parent; for a parent at (100, 100) sized 800x600 and a 300x200 dialog,
      // the result is (100 + 400 - 150, 100 + 300 - 100) = (350, 300).
      setLocation(start.x + screenSize.width / 2 - size.width / 2,
         start.y + screenSize.height / 2 - size.height / 2);
         
      // These sizes are set after pack, so they change nothing until the dialog is laid out or
      // packed again.
      setPreferredSize(new java.awt.Dimension(200, 500));
      setMaximumSize(new java.awt.Dimension(200, 500));
   }
  
   private void initComponents() throws Exception
   { 
      java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
   
      setTitle(ClientUtils.formatMessage(
         "LabelSetFieldProperties.txt", m_rlsf.getLabel()));
      
      addWindowListener(new java.awt.event.WindowAdapter()
      {
         @Override
         public void windowClosing(java.awt.event.WindowEvent event)
         {
            // Disposing here leaves okPressed false, so post reports a cancel.
            dispose();
         }
      });
      
      
      labelSetFieldLabel = new JLabel(m_bundle.getString("LabelColon.txt"));
      labelSetFieldLabelField = new JTextField(50);
      // The document is swapped in before setText, because replacing the document afterwards would
      // drop the initial label.
      labelSetFieldLabelField.setDocument(new LengthDocument(this, 60));
      labelSetFieldLabelField.setText(m_rlsf.getLabel());
      
      displayOnMessageLineCheckBox = new JCheckBox(m_bundle.getString(
         "LSFDisplayOnMessageLine.txt"));
      displayOnMessageLineCheckBox.setSelected(m_rlsf.getIsOnMessageLine());

      
      displayOnTooltipCheckBox = new JCheckBox(m_bundle.getString(
         "LSFDisplayOnTooltip.txt"));
      displayOnTooltipCheckBox.setSelected(m_rlsf.getIsOnTooltip());
         
      displayOnLabelCheckBox = new JCheckBox(m_bundle.getString(
         "LSFDisplayOnLabel.txt"));
      displayOnLabelCheckBox.setSelected(m_rlsf.getIsOnLabel());
      

      logicalNameLabel = new JLabel(m_bundle.getString("LevelColon.txt"));
      logicalNameField = new JTextField(m_rlsf.getMetaVarName());
      // The meta variable name is only shown; actionPerformed never reads it back.
      logicalNameField.setEnabled(false);
      
      okButton = new JButton(ClientUtils.okString());
      
      cancelButton = new JButton(ClientUtils.cancelString());
      buttonPanel = new JPanel();
      
      // Example: if OK is 60 wide and Cancel 80, OK takes Cancel's dimension; on equal widths OK
      // takes Cancel's, which changes nothing.
      java.awt.Dimension ok_dim = okButton.getPreferredSize();
      java.awt.Dimension cancel_dim = cancelButton.getPreferredSize();     
            
      // Give both buttons the larger of the two preferred sizes
      if (ok_dim.getWidth() > cancel_dim.getWidth())
         cancelButton.setPreferredSize(ok_dim);
      else
         okButton.setPreferredSize(cancel_dim);
     
      buttonPanel.setLayout(new java.awt.FlowLayout(
         java.awt.FlowLayout.RIGHT));
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      
      getContentPane().setLayout(new java.awt.GridBagLayout());
     
      int row = 0;
   
      // Fill and the NORTHWEST anchor are never reset, so they carry over to every later row of
      // this grid.
      gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
            
      // Column 0 holds the captions and column 1 holds the inputs, while the check boxes sit only
      // in column 1 under the inputs.
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(15, 5, 5, 5);
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add(labelSetFieldLabel, gbc);
            
      gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;            
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 5, 5, 5);
      gbc.gridx = 1;
      gbc.gridy = row;
      getContentPane().add(labelSetFieldLabelField, gbc);
      row++;
      
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(15, 5, 5, 5);
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add(logicalNameLabel, gbc);
      
      gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;            
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 5, 5, 5);
      gbc.gridx = 1;
      gbc.gridy = row;
      getContentPane().add(logicalNameField , gbc);
      row++;
                 
      gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;      
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 5, 5, 5);
      gbc.gridx = 1;
      gbc.gridy = row;
      getContentPane().add(displayOnLabelCheckBox, gbc);
      row++;
      
      gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 5, 5, 5);
      gbc.gridx = 1;
      gbc.gridy = row;
      getContentPane().add(displayOnTooltipCheckBox, gbc);
      row++;
      
      gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 5, 5, 5);
      gbc.gridx = 1;
      gbc.gridy = row;
      getContentPane().add(displayOnMessageLineCheckBox, gbc);      
      row++;        
                 
      gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
      // The button row starts at column 0 and spans the grid's width, so the FlowLayout can
      // right-align the buttons under the inputs.
      gbc.gridwidth = 3;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 5, 5, 5);
      gbc.gridx = 0;
      gbc.gridy = row;
      getContentPane().add(buttonPanel, gbc);

      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
   }
      
   /**
   *  Shows the Label Set Field Dialog.
   *
   *  @return whether OK was pressed
   */
   public boolean post()
   {
      // Returns only once an action, Escape or window close has hidden or disposed the modal
      // dialog.
      setVisible(true);
      
      return okPressed;
   }
   
   private boolean nameExists(String name) throws Exception
   {
      // The server makes the duplicate check with both the field being edited and the candidate
      // label.
      boolean exists = rsmServer.getObjectManager().labelSetFieldNameExists(m_rlsf, name);
      
      return exists;
   }
      
   /**
   *  Action hook for the Dialog.
   *
   *  @param  e The ActionEvent that is to be processed.
   */
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         if (e.getSource() == okButton)
         {     
            // Trimmed, so a label of only spaces becomes empty and is rejected below.
            String label = labelSetFieldLabelField.getText().trim();            
                                    
            // Make sure a label was entered.            
            if (label.length() == 0)
            {
               JOptionPane.showMessageDialog(this, m_bundle.getString(
                  "LSFNameRequired.txt"), ClientUtils.errorString(),
                  JOptionPane.ERROR_MESSAGE);
               return;
            }
            
            // Each failed check shows an error and returns early, which leaves the dialog open and
            // the field unchanged.
            if (nameExists(label))
            {
               JOptionPane.showMessageDialog(this, m_bundle.getString(
                  "LSFNameUnique.txt"), ClientUtils.errorString(),
                  JOptionPane.ERROR_MESSAGE);
               return;
            }

            if (!displayOnLabelCheckBox.isSelected() &&
                !displayOnTooltipCheckBox.isSelected() &&
                !displayOnMessageLineCheckBox.isSelected())
            {
                JOptionPane.showMessageDialog(this, m_bundle.getString(
                    "LSFDisplaySomewhere.txt"), ClientUtils.errorString(),
                    JOptionPane.ERROR_MESSAGE);
                    return;                
            }
            
            // The setters run only after all three checks pass; if the server update then throws,
            // this local object already holds the edited values and okPressed stays false.
            m_rlsf.setLabel(label);            
            m_rlsf.setIsOnLabel(displayOnLabelCheckBox.isSelected());
            m_rlsf.setIsOnTooltip(displayOnTooltipCheckBox.isSelected());
            m_rlsf.setIsOnMessageLine(displayOnMessageLineCheckBox.isSelected());
                      
            // The field is replaced by the server's returned object, and that is what
            // getLabelSetField hands back.
            m_rlsf = rsmServer.getObjectManager().updateLabelSetField(m_rlsf);
            
            // Sets a return value for the OK button.
            okPressed = true;
   
            setVisible(false);
            dispose();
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
         // Any failure, including the remote name check or update, is reported here and the dialog
         // stays open.
         ClientUtils.postExceptionDialog(this, ie);
      }
   }
    
	// Inner Class to Support the KeyListener
	protected class cKeyHandler extends KeyAdapter
	{
		@Override
		public void keyPressed ( KeyEvent e )
		{
			int eKeyCode = e.getKeyCode();
			
			switch (eKeyCode)
			{
				case KeyEvent.VK_ESCAPE:
					// Escape disposes without touching okPressed, so it acts like Cancel.
					dispose();
					break;
			  }
		}
	}
   
	/**
	 * Walks the component tree depth-first; starting from the dialog, it reaches the root pane,
	 * the content pane, the button panel and its buttons. Only components present at the time of
	 * the call get the listener.
	 */
	protected void addKeyListeners ( Container container, cKeyHandler keyHandler )
	{
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;
		
		for ( int iComp = 0; iComp < nComps; iComp++ )
		{
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
				addKeyListeners ((Container)(aComps[iComp]), keyHandler);
		}
	}
   
   public RSMLabelSetField getLabelSetField()
   {
      // Before a successful OK this is still the object passed to the constructor.
      return m_rlsf;
   }
   
}
