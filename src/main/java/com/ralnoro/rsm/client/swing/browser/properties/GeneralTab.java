/*
 * Builds a Swing tab that shows an object's general properties and writes edited values back to
 * it. The constructor reads the object's type mapping to find its name, desc and id properties.
 * populate then adds a labelled row for each property found, plus type, moniker and modified date,
 * and for some types a master or group combo and the lock holder. verifyValid checks the id field.
 * doOK copies changed fields onto the object or the server and reports whether the object changed.
 * The stored_ fields keep the loaded values that doOK compares against.
 */
package com.ralnoro.rsm.client.swing.browser.properties;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.RSMStatusObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class GeneralTab extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Points back at the tab itself, so every setLayout and add call in populate acts on this
     * panel directly.
     */
    private JPanel m_panel = this;

    private ImageIcon m_icon;
    private JLabel   m_iconLabel;
    /**
     * Shows rsmObject.toString() in a read-only 40-column field beside the icon in the header row.
     */
    private JTextField m_wtfValue;

    private JLabel   m_id;
    private JTextField   m_idValue;
    /**
     * Value last loaded from or written to the object. doOK compares the field text against it and
     * rereads it after setId, so a second OK with no edits writes nothing; stored_desc and
     * stored_name work the same way.
     */
    private String stored_id = "";

    private JLabel   m_desc;
    private JTextField   m_descValue;
    private String stored_desc = "";

    private JLabel   m_name;
    private JTextField   m_nameValue;
    private String stored_name = "";

    private JLabel   m_monikerLabel;
    private JLabel   m_monikerValue;

    private JLabel   m_modified;
    private JLabel   m_modifiedValue;

    private JLabel   m_type;
    private JLabel   m_typeValue;

    private JLabel   m_lock;
    private JLabel   m_lockValue;

    private JLabel   m_masterLabel;
    private JComboBox   m_masterValue;
    /**
     * Moniker of the master the object held when the tab was built. It picks the initial combo
     * entry, and doOK uses it to tell whether a different existing master was chosen; it stays
     * null for types without a master.
     */
    private String stored_master;

    private JLabel   m_groupLabel;
    private JComboBox   m_groupValue;
    /**
     * Moniker of the planogram's group at build time, used the same way as stored_master for the
     * group combo.
     */
    private String stored_group;

    private JSeparator m_separator = new JSeparator();
    private JSeparator m_separator2 = new JSeparator();

    private RSMObject rsmObject = null;
    private ResourceBundle bundle;
    private RSMServer m_server;

    /**
     * Each stays null unless the type mapping lists it. A null property hides its row and leaves
     * the matching text field null, which is how populate, verifyValid and doOK decide what to
     * show and what to save.
     */
    private RSMObjectProperty nameProperty = null;
    private RSMObjectProperty idProperty = null;
    private RSMObjectProperty descProperty = null;

    /**
     * Long date plus long time style in the default locale; used only for the modified label.
     */
    DateFormat   instance = DateFormat.getDateTimeInstance(DateFormat.LONG,  //date style
            DateFormat.LONG);

    /**
     * Keeps the server for later lookups of groups, masters and users. populate runs last because
     * it needs both the resource bundle and the three properties found here.
     */
    public GeneralTab(RSMServer server, RSMObject rsmObject)
    {
        this.rsmObject = rsmObject;
        m_server = server;

        RSMObjectManager m_objManager = null;
        try
        {
            // If any call in this lookup throws, the exception is caught and ignored. All three
            // properties then stay null, so the tab shows no id, name or description rows.
            m_objManager = m_server.getObjectManager();
            RSMTypeMap tmap = m_objManager.getTypeMap();
            RSMTypeMapping tmappy = tmap.getTypeMapping(rsmObject.getType());

            // determine editable/non-editable stuff based on TypeMap
            ArrayList mapProps = tmappy.getProperties();

            for (int i = 0; i < mapProps.size(); i++)
            {
                RSMObjectProperty rop = (RSMObjectProperty) mapProps.get(i);
                // Logical names match case-insensitively, so "Name" and "NAME" both fill
                // nameProperty; if a name appears twice in the list, the later entry is kept.
                if (rop.getLogicalName().equalsIgnoreCase("name"))
                {
                    nameProperty = rop;
                }
                else if (rop.getLogicalName().equalsIgnoreCase("desc"))
                {
                    descProperty = rop;
                }
                else if (rop.getLogicalName().equalsIgnoreCase("id"))
                {
                    idProperty = rop;
                }
            }
        }
        catch (Exception e)
        {
        }

        bundle = ClientUtils.getClientResourceBundle();
        // Set before populate, which reads every label text from this bundle.
        populate();
    }

    private void populate()
    {
        // layout
        final int borderSize = 25;
        // Horizontal weight of the value cells against 0.1 for label cells, so nearly all spare
        // width goes to the value side; borderSize is the outer margin in pixels.
        final double heavy = 2.0;

        // Any exception below stops the build at that point; components already added remain on
        // the panel.
        try
        {
            GridBagConstraints c = new GridBagConstraints();

            m_panel.setLayout(new GridBagLayout());


            // icon
            try
            {
                // If the icon lookup fails, m_icon stays null and the label shows no image.
                m_icon = ClientUtils.getRSMObjectIcon(rsmObject);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            m_iconLabel         = new JLabel(m_icon);
            m_wtfValue       = new JTextField(rsmObject.toString(), 40);
            m_wtfValue.setEditable(false);


            // id
            if (idProperty != null)
            {
                stored_id = rsmObject.getId();
                m_id            = new JLabel(bundle.getString("IDColon.txt"));
                m_idValue       = new JTextField(stored_id, 40);
                // The field accepts edits only when the mapping does not flag the property
                // read-only; the same rule applies to name and description.
                m_idValue.setEditable(!idProperty.isReadOnly());
            }

            // name
            int ot = rsmObject.getType();

            if (nameProperty != null)
            {
                m_name            = new JLabel(bundle.getString("NameColon.txt"));
                stored_name = rsmObject.getName();
                m_nameValue       = new JTextField(stored_name, 40);
                m_nameValue.setEditable(!nameProperty.isReadOnly());
            }

            // description
            if (descProperty != null)
            {
                m_desc            = new JLabel(bundle.getString("DescriptionColon.txt"));
                stored_desc = rsmObject.getDescription();
                m_descValue      = new JTextField(stored_desc, 40);
                m_descValue.setEditable(!descProperty.isReadOnly());
            }

            // pog has group
            if (ot == RSMConstants.PLANOGRAM)
            {
                m_groupLabel      = new JLabel(bundle.getString("GroupColon.txt"));
                m_groupValue      = new JComboBox();

                // current group
                stored_group = ((RSMPlanogram) rsmObject).getPlanogramGroup();

                Vector groupObjs = new Vector();
                try
                {
                    // Sorting comes before the index search, so selpos indexes the same order the
                    // combo shows. If the fetch fails, the list stays empty and nothing is
                    // selected.
                    groupObjs = m_server.getObjectManager().getObjects(RSMConstants.PLANOGRAM_GROUP);
                    Collections.sort(groupObjs);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Example: sorted groups with monikers G1, G2, G3 and stored_group "g2" give
                // selpos 1, so G2 starts selected.
                int selpos = -1;
                for (int i = 0; i < groupObjs.size(); i++)
                {
                    RSMObject mo = (RSMObject) groupObjs.get(i);
                    // Monikers match case-insensitively. If none matches, selpos stays -1 and no
                    // group is preselected. If several match, the last one wins.
                    if (mo.getMoniker().equalsIgnoreCase(stored_group)) selpos = i;
                }

                m_groupValue = new JComboBox(groupObjs);
                // Not editable, so only an existing group can be chosen.
                m_groupValue.setEditable(false);
                // An index of -1 leaves the combo with no selection; doOK then sees a null item
                // and changes no group.
                m_groupValue.setSelectedIndex(selpos);
            }


            // section/area/department has master
            if (ot == RSMConstants.SECTION  ||  ot == RSMConstants.DEPT  ||  ot == RSMConstants.AREA)
            {
                m_masterLabel      = new JLabel(bundle.getString("MasterColon.txt"));
                m_masterValue      = new JComboBox();

                // current master
                int masterType = -1;
                if (ot == RSMConstants.DEPT)
                {
                    masterType = RSMConstants.DEPT_MASTER;
                    stored_master = ((RSMDept) rsmObject).getDeptMaster();
                }
                else if (ot == RSMConstants.AREA)
                {
                    masterType = RSMConstants.AREA_MASTER;
                    stored_master = ((RSMArea) rsmObject).getAreaMaster();
                }
                else if (ot == RSMConstants.SECTION)
                {
                    masterType = RSMConstants.SECTION_MASTER;
                    stored_master = ((RSMSection) rsmObject).getSectionMaster();
                }

                Vector masterObjs = new Vector();
                try
                {
                    // Same sort-then-search order as the group list, so selpos matches the
                    // displayed entries.
                    masterObjs = m_server.getObjectManager().getObjects(masterType);
                    Collections.sort(masterObjs);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                int selpos = -1;
                for (int i = 0; i < masterObjs.size(); i++)
                {
                    RSMObject mo = (RSMObject) masterObjs.get(i);
                    // Same selection rule as the group combo: a case-insensitive moniker match,
                    // with no entry selected when nothing matches.
                    if (mo.getMoniker().equalsIgnoreCase(stored_master)) selpos = i;
                }

                m_masterValue = new JComboBox(masterObjs);
                // Editable, so a user can type a master name that is not in the list. The typed
                // text comes back from getSelectedItem as a String, which doOK turns into a new
                // master object.
                m_masterValue.setEditable(true);
                m_masterValue.setSelectedIndex(selpos);
            }


            // fixed props
            m_monikerLabel    = new JLabel(bundle.getString("MonikerColon.txt"));
            m_monikerValue    = new JLabel(rsmObject.getMoniker());

            m_modified      = new JLabel(bundle.getString("ModifiedColon.txt"));
            // A null modification date yields an empty value label instead of a formatted one.
            if (rsmObject.getModified() != null)
                m_modifiedValue = new JLabel(instance.format(rsmObject.getModified()));
            else
                m_modifiedValue = new JLabel("");

            m_type          = new JLabel(bundle.getString("TypeColon.txt"));
            m_typeValue     = new JLabel(ClientUtils.getObjectTypeName(rsmObject));

            // The lock row applies only to planograms, tested here by class rather than by type
            // code.
            if (rsmObject instanceof RSMPlanogram)
            {
                RSMPlanogram pog = (RSMPlanogram) rsmObject;
                // NULL_USER_KEY means no user holds the lock, so no lock row is built.
                if (pog.getLockedUser() != RSMConstants.NULL_USER_KEY)
                {
                    try
                    {

                        // Both lock labels are created only after the user lookup succeeds. A
                        // failed lookup leaves m_lock null, and the layout code then skips the
                        // lock row.
                        RSMUserContext ctxt = m_server.getUser(pog.getLockedUser());
                        String uname = ctxt.getDisplayName();

                        m_lockValue = new JLabel(uname);
                        m_lock      = new JLabel(bundle.getString("LockedUserColon.txt"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // do layout
            int row = 0;
            // Every row has a label in column 0 with weight 0.1 and a value spanning columns 1 to
            // 3 with weight heavy; separators span all four columns. All fields of c are reset
            // before each add because the one constraints object is reused, and add copies it, so
            // later changes do not alter earlier cells.
            c.weightx = 0.1;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1;
            c.fill = GridBagConstraints.NONE;
            // The borderSize top and left insets give the header row its outer margin.
            c.insets = new Insets(borderSize, borderSize, 5, 0);
            m_panel.add(m_iconLabel, c);

            c.weightx = heavy;
            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = 3;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(borderSize, 5, 5, borderSize);
            m_panel.add(m_wtfValue, c);

            row++;
            c.weightx = heavy;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 4;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, borderSize, 0, borderSize);
            // Separator between the header row and the property rows.
            m_panel.add(m_separator2, c);


            row++;
            c.weightx = 0.1;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1;
            c.fill = GridBagConstraints.VERTICAL;
            c.insets = new Insets(5, borderSize, 5, 0);
            m_panel.add(m_type, c);

            c.weightx = heavy;
            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = 3;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1;
            c.fill = GridBagConstraints.VERTICAL;
            c.insets = new Insets(5, 5, 5, 0);
            m_panel.add(m_typeValue, c);


            // row advances only when a row is actually added, so optional rows pack together in
            // the fixed order name, master, group, lock, id, description.
            row++;
            if (m_name != null)
            {
                c.weightx = 0.1;
                c.gridx = 0;
                c.gridy = row;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.VERTICAL;
                c.insets = new Insets(5, borderSize, 5, 0);
                m_panel.add(m_name, c);

                c.weightx = heavy;
                c.gridx = 1;
                c.gridy = row;
                c.gridwidth = 3;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(5, 5, 5, borderSize);
                m_panel.add(m_nameValue, c);

                row++;
            }

            if (m_masterLabel != null)
            {
                c.weightx = 0.1;
                c.gridx = 0;
                c.gridy = row;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.VERTICAL;
                c.insets = new Insets(5, borderSize, 5, 0);
                m_panel.add(m_masterLabel, c);

                c.weightx = heavy;
                c.gridx = 1;
                c.gridy = row;
                c.gridwidth = 3;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(5, 5, 5, borderSize);
                m_panel.add(m_masterValue, c);

                row++;
            }

            if (m_groupLabel != null)
            {
                c.weightx = 0.1;
                c.gridx = 0;
                c.gridy = row;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.VERTICAL;
                c.insets = new Insets(5, borderSize, 5, 0);
                m_panel.add(m_groupLabel, c);

                c.weightx = heavy;
                c.gridx = 1;
                c.gridy = row;
                c.gridwidth = 3;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(5, 5, 5, borderSize);
                m_panel.add(m_groupValue, c);

                row++;
            }

            if (m_lock != null)
            {
                c.weightx = 0.1;
                c.gridx = 0;
                c.gridy = row;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.VERTICAL;
                c.insets = new Insets(5, borderSize, 5, 0);
                m_panel.add(m_lock, c);

                c.weightx = heavy;
                c.gridx = 1;
                c.gridy = row;
                c.gridwidth = 3;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(5, 5, 5, borderSize);
                m_panel.add(m_lockValue, c);

                row++;
            }

            // Both are tested, though populate creates them together only when idProperty is
            // present.
            if (m_id != null && m_idValue != null)
            {
                c.weightx = 0.1;
                c.gridx = 0;
                c.gridy = row;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.VERTICAL;
                c.insets = new Insets(5, borderSize, 5, 0);
                m_panel.add(m_id, c);

                c.weightx = heavy;
                c.gridx = 1;
                c.gridy = row;
                c.gridwidth = 3;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(5, 5, 5, borderSize);
                m_panel.add(m_idValue, c);

                row++;
            }
            if (m_desc != null)
            {
                c.weightx = 0.1;
                c.gridx = 0;
                c.gridy = row;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.VERTICAL;
                c.insets = new Insets(5, borderSize, 5, 0);
                m_panel.add(m_desc, c);

                c.weightx = heavy;
                c.gridx = 1;
                c.gridy = row;
                c.gridwidth = 3;
                c.gridheight = 1;
                c.anchor = GridBagConstraints.WEST;
                c.weighty = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.insets = new Insets(5, 5, 5, borderSize);
                m_panel.add(m_descValue, c);

            }

            // This increment also closes the description row, whose block does not advance row
            // itself. When the description is absent, the index it would use stays empty, and
            // GridBagLayout gives an empty row no height.
            row++;
            c.weightx = 0.1;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1;
            c.fill = GridBagConstraints.VERTICAL;
            c.insets = new Insets(5, borderSize, 5, 0);
            m_panel.add(m_monikerLabel, c);

            c.weightx = heavy;
            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = 3;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1;
            c.fill = GridBagConstraints.VERTICAL;
            c.insets = new Insets(5, 5, 5, 0);
            // Fill is vertical and the right inset is zero here, so the plain moniker label keeps
            // its natural width, unlike the text fields above it.
            m_panel.add(m_monikerValue, c);

            row++;
            c.weightx = heavy;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 4;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, borderSize, 0, borderSize);
            // Second separator, dividing the editable rows from the modification date.
            m_panel.add(m_separator, c);

            row++;
            c.weightx = 0.1;
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1;
            c.fill = GridBagConstraints.VERTICAL;
            // The 49-pixel bottom inset on both modified cells leaves space beneath the last row.
            c.insets = new Insets(5, borderSize, 49, 0);
            m_panel.add(m_modified, c);

            c.weightx = heavy;
            c.gridx = 1;
            c.gridy = row;
            // Unlike the other value cells, the date spans only column 1.
            c.gridwidth = 1;
            c.gridheight = 1;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 1;
            c.fill = GridBagConstraints.VERTICAL;
            c.insets = new Insets(5, 5, 49, borderSize);
            m_panel.add(m_modifiedValue, c);

            c.weightx = 0.1;
            row++;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Returns false, after an error dialog, only when the id field exists, its trimmed text is
     * blank, and the object's type is none of those listed. The listed types may keep an empty id.
     * Example: an id of "   " on a planogram is rejected, while the same text on a product passes.
     * In every other case it returns true.
     */
    public boolean verifyValid()
    {
        if (m_idValue != null)
        {
            // validate that id is there if required
            if (m_idValue.getText().trim().length() == 0  &&
                    rsmObject.getType() != RSMConstants.PRODUCT  &&
                    rsmObject.getType() != RSMConstants.PRODUCT_SPEC  &&
                    rsmObject.getType() != RSMConstants.CLUSTER_SET  &&
                    rsmObject.getType() != RSMConstants.CLUSTER_CRITERION  &&
                    rsmObject.getType() != RSMConstants.CLUSTER_GROUP  &&
                    rsmObject.getType() != RSMConstants.FIXTURE_SPEC  &&
                    rsmObject.getType() != RSMConstants.SUBFIXTURE_SPEC  &&
                    rsmObject.getType() != RSMConstants.PLANOGRAM_GROUP  &&
                    rsmObject.getType() != RSMConstants.PRINT_SEGMENT  &&
                    rsmObject.getType() != RSMConstants.SEGMENT_SET)
            {
                JOptionPane.showMessageDialog(this,
                        bundle.getString("SpecifyId.txt"),
                        bundle.getString("IdRequired.txt"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (!m_idValue.getText().trim().equals(stored_id)) {
            }
        }

        if (m_name != null)
        {
            if (!m_nameValue.getText().trim().equals(stored_name)) {
            }
        }

        return true;
    }

    /**
     * Applies changes in the order id, group, master, description, name. Returns true when it
     * changed the id, master, description or name on the object; a group change goes to the server
     * through assignToGroup and does not set the result. On any exception it shows a dialog and
     * returns false, and changes made earlier in the same call stay on the object.
     */
    public boolean doOK()
    {
        // set new value and return if should "refresh"
        boolean updateObject = false;

        try
        {
            // set ID
            if (m_idValue != null)
            {
                // Compares the raw field text with stored_id. Example: stored_id "A1" and field
                // text "A2" call setId("A2"), set the result to true, and reread stored_id from
                // the object.
                if (m_idValue.getText() != null  &&
                        !m_idValue.getText().equals(stored_id))
                {
                    rsmObject.setId(m_idValue.getText());
                    updateObject = true;
                    stored_id = rsmObject.getId();
                }
            }

            // pog/group has/can update
            if (m_groupValue != null)
            {
                // Null when the combo started with no match and the user picked nothing.
                if (m_groupValue.getSelectedItem() != null)
                {  // rsmpog group or null
                    // The group combo is not editable and holds only fetched group objects, so the
                    // item is treated as a group.
                    RSMObject o = (RSMObject) m_groupValue.getSelectedItem();
                    if (!o.getMoniker().equalsIgnoreCase(stored_group))
                    {  // add to new group in database
                        // assignToGroup takes a vector of members; here it holds only this
                        // planogram.
                        Vector v = new Vector();
                        v.add(rsmObject);
                        m_server.getObjectManager().assignToGroup((RSMPlanogramGroup) o, v);
                    }
                }
            }

            // section/area/department has/can update
            if (m_masterValue != null)
            {
                if (m_masterValue.getSelectedItem() != null)
                {
                    // A String means text typed into the editable combo; an RSMObject means an
                    // entry picked from the list.
                    Object o = m_masterValue.getSelectedItem();

                    // if an editable entry in combo then create a new, else use selected
                    if (o instanceof String)
                    {
                        // Blank typed text aborts with an exception that the catch below turns
                        // into a dialog. The description and name are then left unapplied.
                        if (o.toString().trim().length() == 0) // error
                            throw new Exception(rsmObject.getDisplayTypeName() + " master must be specified.");

                        RSMObjectManager om = m_server.getObjectManager();
                        RSMStatusObject status = null;

                        // The new master gets the trimmed text as both name and id. The moniker
                        // stored on the object is the one in the write status, not one built on
                        // the client.
                        switch (rsmObject.getType())
                        {
                            case RSMConstants.DEPT:
                                RSMDept dept = (RSMDept) rsmObject;
                                RSMDeptMaster dm = (RSMDeptMaster) om.newRSMObject(RSMConstants.DEPT_MASTER);
                                dm.setName(o.toString().trim());
                                dm.setId(o.toString().trim());
                                status = om.writeRSMObject(dm);
                                // reset the field in selected object
                                dept.setDeptMaster(status.getMoniker());
                                System.out.println(((RSMDept) rsmObject).getDeptMaster());

                                break;

                            case RSMConstants.AREA:
                                RSMArea area = (RSMArea) rsmObject;
                                RSMAreaMaster am = (RSMAreaMaster) om.newRSMObject(RSMConstants.AREA_MASTER);
                                am.setName(o.toString().trim());
                                am.setId(o.toString().trim());
                                status = om.writeRSMObject(am);
                                // reset the field in selected object
                                area.setAreaMaster(status.getMoniker());
                                System.out.println(((RSMArea) rsmObject).getAreaMaster());

                                break;

                            case RSMConstants.SECTION:
                                RSMSection section = (RSMSection) rsmObject;
                                RSMSectionMaster sm = (RSMSectionMaster) om.newRSMObject(RSMConstants.SECTION_MASTER);
                                sm.setName(o.toString().trim());
                                sm.setId(o.toString().trim());
                                status = om.writeRSMObject(sm);
                                // reset the field in selected object
                                section.setSectionMaster(status.getMoniker());

                                System.out.println(((RSMSection) rsmObject).getSectionMaster());

                                break;
                        }
                        // Set for any non-blank typed text, even text matching an existing
                        // master's name, since a new master is written in every case.
                        updateObject = true;

                    }
                    else if (o instanceof RSMObject)
                    { // existing rsmobjecttype
                        RSMObject mo = (RSMObject) o;
                        // Case-insensitive comparison with stored_master, so picking the current
                        // master again changes nothing.
                        if (!mo.getMoniker().equalsIgnoreCase(stored_master))
                        {
                            switch (rsmObject.getType())
                            {
                                case RSMConstants.DEPT:
                                    RSMDept dept = (RSMDept) rsmObject;
                                    dept.setDeptMaster(mo.getMoniker());
                                    System.out.println(((RSMDept) rsmObject).getDeptMaster());

                                    break;

                                case RSMConstants.AREA:
                                    RSMArea area = (RSMArea) rsmObject;
                                    area.setAreaMaster(mo.getMoniker());
                                    System.out.println(((RSMArea) rsmObject).getAreaMaster());

                                    break;

                                case RSMConstants.SECTION:
                                    RSMSection section = (RSMSection) rsmObject;
                                    section.setSectionMaster(mo.getMoniker());
                                    System.out.println(((RSMSection) rsmObject).getSectionMaster());

                                    break;
                            }
                            updateObject = true;
                        }
                    }
                }
            }

            if (m_desc != null)
            {
                // Same raw-text comparison as the id; stored_desc is reread from the object after
                // the change.
                if (m_descValue != null  &&  m_descValue.getText() != null  &&
                        !m_descValue.getText().equals(stored_desc))
                {
                    rsmObject.setDescription(m_descValue.getText());
                    updateObject = true;
                    stored_desc= rsmObject.getDescription();
                }
            }

            // set name
            if (m_name != null)
            {
                // Name is handled last, after the id, group, master and description changes have
                // already been applied.
                if (m_nameValue != null  &&  m_nameValue.getText() != null  &&
                        !m_nameValue.getText().equals(stored_name))
                {
                    rsmObject.setName(m_nameValue.getText());
                    updateObject = true;
                    stored_name = rsmObject.getName();
                }
            }
        }
        catch (Exception e)
        {
            // The dialog reports the failure; the false result reports no change, even when
            // earlier steps already modified the object.
            ClientUtils.postExceptionDialog(this, e);
            return false;
        }

        // True only if at least one id, master, description or name change reached the object in
        // this call.
        return updateObject;
    }


    public void actionPerformed(ActionEvent e)
    {
    }

}
