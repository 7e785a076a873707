/*
 * Builds a details panel for one type mapping: an icon and type name, an editable display name, an
 * "active" label or check box chosen by the type code, and a small-units check box, all placed in
 * a four-column GridBagLayout. The constructor stores the mapping and the map, reads the type code
 * and the resource bundle, then calls populate, which creates the widgets from the mapping's
 * current values and keeps those values as baselines. doOK compares each widget with its baseline,
 * writes any change back into the mapping, moves the baseline, and reports whether anything
 * changed. Toggling a merch level (codes 16 to 23) also enables or disables related levels in the
 * shared map.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Title: TypeGeneralPanel Class displaying details for a selected type in the
 * left hand panel. Also, allows the user to change the display name when
 * available.
 */

public class TypeGeneralPanel extends JPanel implements ActionListener
{

   private static final long serialVersionUID = 1L;

   // The main panel
   private JPanel m_panel = this;
   /**
    * Stays null if the icon lookup in populate throws; the JLabel built from it then shows no
    * image.
    */
   private ImageIcon m_icon;
   private JLabel m_iconLabel;
   
   /**
    * Shows the type name derived from the type code, not the editable display name.
    */
   private JLabel m_nameValue;

   private JLabel m_displayName;
   private JTextField m_displayNameValue;
   /**
    * Baseline for the display name: the value last read from or written to the mapping, which doOK
    * compares the field text against.
    */
   private String stored_displayName = "";

   /**
    * For each type code, populate creates at most one of this label and m_activeCheckBox; codes
    * not listed in its switch get neither, so later code checks both for null.
    */
   private JLabel m_alwaysActive;
   private JCheckBox m_activeCheckBox;
   /**
    * Baseline for the enabled flag, used only when m_activeCheckBox exists; doOK moves it after
    * each change so repeated calls report a change once.
    */
   private boolean isActive = false;
   
   private JCheckBox m_smallUnitsCheckBox;
   /**
    * Baseline for the small-units flag, compared with the check box in doOK.
    */
   private boolean isSmall = false;
   
   private JSeparator m_separator = new JSeparator();
   private JSeparator m_separator2 = new JSeparator();

   /**
    * Holds -1 only until the constructor copies the mapping's type code; it then picks the icon,
    * the type name, the active widget and the relatives touched on a toggle.
    */
   private int rsmObjectType = -1;

   private ResourceBundle bundle;

   private RSMTypeMapping mapping = null;
   /**
    * Lookup of sibling mappings by type code, used only to propagate enable and disable across the
    * merch levels.
    */
   private RSMTypeMap m_map = null;
   private RSMTypeMapping parentMapping = null;
   private RSMTypeMapping childMapping = null;

   DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.LONG,
         DateFormat.LONG);

   /**
    * The mapping must be non-null, as its type code is read at once; the type code and bundle are
    * set before populate because populate reads both.
    */
   public TypeGeneralPanel(RSMServer server, RSMTypeMapping mapping,
         RSMTypeMap map)
   {

      // Get reference to the RSM type mapping data and details of which object had
      // been selected in the RSM tree view window
      this.mapping = mapping;
      this.m_map = map;
      this.rsmObjectType = mapping.getTypeCode();

      // Fetch the resource bundle - the file containing localized text strings
      bundle = ClientUtils.getClientResourceBundle();

      // Populate the information
      populate();
   }

   // Create the panel of input data
    private void populate() 
    {
        // Outer margin in pixels, applied to the top of the first row and to the left and right
        // edges of the rows.
        final int borderSize = 25;
        // Value columns get weight 2.0 against 0.1 for label columns, so of extra width about
        // 2.0/2.1, roughly 95%, goes to the value side.
        final double weightx2 = 2.0;

        
        // Any exception here, such as a missing bundle key, is printed and leaves the panel partly
        // built; fields created after the failure stay null, which doOK tolerates for the text
        // field and check boxes.
        try
        {
            // One constraints object is reused for every add; GridBagLayout copies it at add time,
            // and each block resets every field so values from the previous component never carry
            // over.
            GridBagConstraints c = new GridBagConstraints();
            m_panel.setLayout(new GridBagLayout());

            // Fetch the appropriate icon based on the object kind
            try
            {
                m_icon = ClientUtils.getRSMObjectIcon(rsmObjectType);
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }

            m_iconLabel = new JLabel(m_icon); 
            m_nameValue = new JLabel(ClientUtils.getObjectTypeName(rsmObjectType));
            
            m_displayName = new JLabel(bundle.getString("DisplayNameColon.txt")); // e.g. Display Name

            // Pick up current display name
            stored_displayName = mapping.getDisplayName();
            // Starts with the mapping's current name and a preferred width of 40 columns.
            m_displayNameValue = new JTextField(stored_displayName, 40);
             
            // Add checkbox for small measurement units
            // Pick up the current value
            m_smallUnitsCheckBox = new JCheckBox(bundle.getString("UseSmallMeasurements.txt"));
            // The same flag seeds both the check box and the isSmall baseline, so doOK sees no
            // change until the user toggles it.
            m_smallUnitsCheckBox.setSelected(mapping.useSmallUnits());
            isSmall = mapping.useSmallUnits();
            
            // Some types are always active and only get a label; the others
            // get an "Active" check box
            switch (rsmObjectType)
            {
                // These types are always active
                case 1: //Common properties
                // Codes 1, 4 and 7 get a fixed label and no check box, so doOK can never change
                // their enabled flag.
                case 4: //Calculation templates
                case 7: //Measures
                {
                    m_alwaysActive = new JLabel(bundle.getString("AlwaysActive.txt"));
                    break;
                }

                case 2: // Product
                case 3: // Location
                {
                    // The check box starts from the mapping's enabled flag, and isActive records
                    // the same value as the baseline.
                    m_activeCheckBox = new JCheckBox(bundle.getString("Active.txt"));
                    
                    // Pick up the current value
                    isActive = mapping.isEnabled();
                    m_activeCheckBox.setSelected(isActive);

                    break;
                }
                
                case 5: //Data partitioning
                case 6: //Calendar
                {
                    // Same behaviour as the product and location case, kept in its own block.
                    m_activeCheckBox = new JCheckBox(bundle.getString("Active.txt"));

                    // Pick up the current value
                    isActive = mapping.isEnabled();
                    m_activeCheckBox.setSelected(isActive);

                    break;
                }

                // All Fact tables are ALWAYS active
                case 15: // Facts
                {

                    // Facts use a different label text key from the other always-active types.
                    m_alwaysActive = new JLabel(bundle.getString("AlwaysActive2.txt"));
                    break;
                }

                // All product merch levels are enable-able
                case 16: // Brand
                case 17: // Division
                case 18: // Class
                case 19: // Subtotal Merch
                case 20: // Category
                case 21: // Department
                case 22: // Sub-department
                case 23: // Style
                {
                    // All the Hierarchy levels are enable-able
                    m_activeCheckBox = new JCheckBox(bundle.getString("Active2.txt"));

                    // Pick up the current value
                    isActive = mapping.isEnabled();
                    m_activeCheckBox.setSelected(isActive);

                    break;
                }
            }

            // Rows are numbered from 0 and increased before each new row: icon row 0, separator 1,
            // display name 2, second separator 3, active state 4, small units 5.
            int gridRow = 0;

            // ======== Row 1 ==========================
            // Icon
            c.weightx = 0.1;
            c.gridx = 0;
            c.gridy = gridRow;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1.0;
            c.fill = GridBagConstraints.NONE;
            // Top and left margins of 25 set the icon apart from the panel's upper left corner.
            c.insets = new Insets(borderSize, borderSize, 5, 0);
            m_panel.add(m_iconLabel, c);

            // Nome oggetto
            c.weightx = weightx2;
            c.gridx = 1;
            c.gridy = gridRow;
            // Spanning three columns from column 1 fills the rest of the four-column grid beside
            // the icon.
            c.gridwidth = 3;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(borderSize, 5, 5, borderSize);
            m_panel.add(m_nameValue, c);

            // ======== Row 2 ============================
            gridRow++;
            c.weightx = weightx2;
            c.gridx = 0;
            c.gridy = gridRow;
            // The separator spans all four columns across the full width, inside the side margins.
            c.gridwidth = 4;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, borderSize, 0, borderSize);
            m_panel.add(m_separator, c);

            // ======== Row 3 ==================================
            final int add3 = 0; // bottom inset of the display name row
            gridRow++;
            c.weightx = 0.1;
            c.gridx = 0;
            c.gridy = gridRow;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1.0;
            c.fill = GridBagConstraints.NONE;
            // add3 supplies the bottom inset of both cells in this row, so the label and text
            // field stay aligned.
            c.insets = new Insets(5, borderSize, add3, 0);
            m_panel.add(m_displayName, c);

            // Nome (oggetto) display
            c.weightx = weightx2;
            c.gridx = 1;
            c.gridy = gridRow;
            c.gridwidth = 3;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 5, add3, borderSize);
            // The text field fills its three columns horizontally and takes most extra width
            // through weightx2.
            m_panel.add(m_displayNameValue, c);

            // ======== Row 4 ==================================
            // Separator and active state, only added while the inset above stays small
            if (add3 < 50)
            {
                // With add3 fixed at 0 the condition always holds, so the second separator and the
                // active row always follow the display name row.
                gridRow++;
                c.weightx = weightx2;
                c.gridx = 0;
                c.gridy = gridRow;
                c.gridwidth = 4;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1.0;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(0, borderSize, 0, borderSize);
                m_panel.add(m_separator2, c);

                gridRow++;
                c.weightx = 0.1;
                c.gridx = 0;
                c.gridy = gridRow;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1.0;
                c.fill = GridBagConstraints.NONE;
                // Both active widgets use this one cell; the switch creates at most one of them,
                // so they never overlap.
                c.insets = new Insets(5, borderSize, 0, 0);

                // Null for types that have a check box or that the switch does not list.
                if (m_alwaysActive != null)
                {
                    m_panel.add(m_alwaysActive, c);
                }
                if (m_activeCheckBox != null)
                {
                    m_panel.add(m_activeCheckBox, c);
                }
            }
	        
	         // USE SMALLEST MEASUREMENT UNITS
	         gridRow++;
	         // The small-units box sits in column 0 below the active row, or below the separator
	         // when the type has no active widget.
	         c.weightx = 0.1;
	         c.gridx = 0;
	         c.gridy = gridRow;
	         c.gridwidth = 1;
	         c.gridheight = 1;
	         c.anchor = GridBagConstraints.WEST;
	         c.weighty = 1.0;
	         c.fill = GridBagConstraints.NONE;
	         // The 100-pixel bottom inset leaves space under the last row, keeping the rows toward
	         // the top.
	         c.insets = new Insets(5, borderSize, 100, 0);
	         
	         m_panel.add(m_smallUnitsCheckBox, c);

	         gridRow++;
	         	         
      }
      catch (Exception e)
      {
         // Errors are printed, not rethrown, so construction still succeeds with whatever widgets
         // were added.
         e.printStackTrace();
      }

   }

   public void actionPerformed(ActionEvent e)
   {
   }

   //-- Does nothing
   public boolean verifyValid()
   {
      // No check is made, so any text, including an empty display name, passes.
      return true;
   }

   // Include detects where there has been a change of data in the panel
   public boolean doOK()
   {
      // Need to check to see if values have changed in any of the fields
      // that we support being updated.
      boolean updateType = false;

      // Change Display Name
      if (m_displayNameValue != null)
      {
         // Writes happen only on a real difference, so an untouched field leaves the mapping
         // alone.
         if (m_displayNameValue.getText() != null)
         {
            // Comparison is against the baseline, not the mapping, and is exact, so clearing the
            // field writes an empty name and trailing spaces count as a change.
            if (!m_displayNameValue.getText().equals(stored_displayName))
            {
               mapping.setDisplayName(m_displayNameValue.getText());
               // After the write the baseline is read back from the mapping, so the next doOK
               // compares against what the mapping actually holds.
               updateType = true;

                // Pick up updated Display Name in case used for tree selection
                stored_displayName = mapping.getDisplayName();
            }
         }
      }

      // Absent for always-active types and for unlisted codes, whose enabled flag this panel never
      // changes.
      if (m_activeCheckBox != null)
      {
         boolean x = m_activeCheckBox.isSelected();
         // Example: the box starts unchecked (isActive false) and the user checks it, so x is
         // true, the change propagates and true is returned; a second doOK without edits then sees
         // x equal to isActive.
         if (x != isActive)
         {
           // The mapping's own enabled flag is written inside the propagation, not here.
           propogateChangeToRelativesMerchLevels(x);
           updateType = true;
           isActive = x;
         }
      }

      // Non-null whenever populate finished, since every type gets this box.
      if (m_smallUnitsCheckBox !=null) 
      {
    	  boolean x = m_smallUnitsCheckBox.isSelected();
    	  if (x != isSmall)
    	  {
    		  // Written straight to the mapping with no related types affected.
    		  mapping.setUseSmallUnits(x);
    		  updateType = true;
    		  isSmall = x;
    	  }
      }
      // True if any of the display name, enabled flag or small-units flag changed in this call;
      // the mapping is already updated either way.
      return updateType;
   }


   //-- Change enabled flag from true -> false or false -> true
   private void propogateChangeToRelativesMerchLevels(boolean x)
   {

      // Holds each related mapping in turn; results are used without a null check, so the map must
      // hold every code a toggle touches.
      RSMTypeMapping pmap = null;

    // Enabling sets this type and every lower merch code down to 16, e.g. Category 20 enables 20,
    // 19, 18, 17 and 16; disabling sets this type and every higher code up to 23. If the enabled
    // levels were a run starting at 16, they stay one after either toggle.
    if (x)
    {

        switch (rsmObjectType)
        {

            // Upon check, force relatives all the way up to be checked also
              case 16: // Brand
                 {
                    // Brand has the lowest code, so enabling it touches no other mapping.
                    mapping.setEnabled(true);
                    break;
                 }

              case 17: // Division
                 {
                    mapping.setEnabled(true);
                    // Division enables Brand, the only lower code.
                    pmap = m_map.getTypeMapping(16);
                    pmap.setEnabled(true);
                    break;
                 }

              case 18: // Class
                 {
                    mapping.setEnabled(true);

                    pmap = m_map.getTypeMapping(17);
                    pmap.setEnabled(true);
                    pmap = m_map.getTypeMapping(16);
                    pmap.setEnabled(true);
                    break;
                 }

              case 19: // Subtotal Merch
                 {
                    // Example: Subtotal Merch 19 enables 19, then 18, 17 and 16.
                    mapping.setEnabled(true);

                    pmap = m_map.getTypeMapping(18);
                    pmap.setEnabled(true);
                    pmap = m_map.getTypeMapping(17);
                    pmap.setEnabled(true);
                    pmap = m_map.getTypeMapping(16);
                    pmap.setEnabled(true);
                    break;
                 }

              case 20: // Category
                 {
                    mapping.setEnabled(true);

                    pmap = m_map.getTypeMapping(19);
                    pmap.setEnabled(true);
                    pmap = m_map.getTypeMapping(18);
                    pmap.setEnabled(true);
                    pmap = m_map.getTypeMapping(17);
                    pmap.setEnabled(true);
                    pmap = m_map.getTypeMapping(16);
                    pmap.setEnabled(true);
                    break;
                 }

              case 21: // Department
                 {
                    // Department enables itself and codes 20 down to 16.
                    mapping.setEnabled(true);

                    pmap = m_map.getTypeMapping(20);
                    pmap.setEnabled(true);
                    pmap = m_map.getTypeMapping(19);
                    pmap.setEnabled(true);
                    pmap = m_map.getTypeMapping(18);
                    pmap.setEnabled(true);
                    pmap = m_map.getTypeMapping(17);
                    pmap.setEnabled(true);
                    pmap = m_map.getTypeMapping(16);
                    pmap.setEnabled(true);
                    break;
                 }
                 case 22: // Sub-department
                    {
                       mapping.setEnabled(true);

                       pmap = m_map.getTypeMapping(21);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(20);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(19);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(18);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(17);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(16);
                       pmap.setEnabled(true);
                       break;
                    }


                 case 23: // Style
                    {
                       // Style, the highest code, enables all seven lower merch levels.
                       mapping.setEnabled(true);

                       pmap = m_map.getTypeMapping(22);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(21);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(20);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(19);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(18);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(17);
                       pmap.setEnabled(true);
                       pmap = m_map.getTypeMapping(16);
                       pmap.setEnabled(true);
                       break;
                    }

              // All other types are just set enabled
              default:
                 {
                    // Product, location, data partitioning and calendar change only their own
                    // mapping.
                    mapping.setEnabled(true);
                 }

        }

    }
     else
     {
        // Upon un-check, force all descendants (if any) to also be un-checked
        switch (rsmObjectType)
        {

              case 16: // Brand
                {
                     // Brand is the lowest code, so disabling it also disables every code from 17
                     // to 23.
                     mapping.setEnabled(false);

                     pmap = m_map.getTypeMapping(23);
                     pmap.setEnabled(false);

                     pmap = m_map.getTypeMapping(22);
                     pmap.setEnabled(false);

                     pmap = m_map.getTypeMapping(21);
                     pmap.setEnabled(false);

                     pmap = m_map.getTypeMapping(20);
                     pmap.setEnabled(false);

                     pmap = m_map.getTypeMapping(19);
                     pmap.setEnabled(false);

                     pmap = m_map.getTypeMapping(18);
                     pmap.setEnabled(false);

                     pmap = m_map.getTypeMapping(17);
                     pmap.setEnabled(false);



                    break;
                }

              case 17: // Division
                 {
                    // Division disables itself and codes 18 to 23 but leaves Brand as it is.
                    mapping.setEnabled(false);

                    pmap = m_map.getTypeMapping(23);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(22);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(21);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(20);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(19);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(18);
                    pmap.setEnabled(false);

                    break;
                 }

              case 18: //Class
                 {
                    mapping.setEnabled(false);

                    pmap = m_map.getTypeMapping(23);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(22);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(21);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(20);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(19);
                    pmap.setEnabled(false);

                    break;
                 }

                case 19: // Subtotal Merch
                 {
                    // Example: Subtotal Merch 19 disables 19, 23, 22, 21 and 20, leaving 16 to 18
                    // unchanged.
                    mapping.setEnabled(false);

                    pmap = m_map.getTypeMapping(23);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(22);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(21);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(20);
                    pmap.setEnabled(false);

                    break;
                 }

                case 20: //Category
                 {
                    mapping.setEnabled(false);

                    pmap = m_map.getTypeMapping(23);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(22);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(21);
                    pmap.setEnabled(false);

                    break;
                 }

                case 21: //Department
                 {
                    // Department disables itself plus Sub-department and Style.
                    mapping.setEnabled(false);

                    pmap = m_map.getTypeMapping(23);
                    pmap.setEnabled(false);

                    pmap = m_map.getTypeMapping(22);
                    pmap.setEnabled(false);

                    break;
                 }

               case 22: // Sub-Department
                 {
                    mapping.setEnabled(false);

                    // Sub-department disables only Style, the one higher code.
                    pmap = m_map.getTypeMapping(23);
                    pmap.setEnabled(false);
                    break;
                 }

               case 23: //Style
                 {
                    // Style has the highest code, so nothing else is disabled.
                    mapping.setEnabled(false);
                    break;
                 }
              // All other types are just set disabled
              default:
                {
                    // Non-merch types with a check box change only their own mapping.
                    mapping.setEnabled(false);
                    break;
                }

        }

     }

   }//-- end of method propogateChangeToRelativesMerchLevels


}// end of class TypeGeneralPanel
