/*
 * Edits an ordered list of image search paths held in a Properties object under numbered keys:
 * rsm.image.path.1, rsm.image.path.2 and so on. During construction these keys are loaded into
 * pathVector, which backs the JList. The Add, Delete, Edit, Up and Down buttons change that vector
 * and then pass it to the list again so the display matches. doOK(Properties) writes the list back
 * into the properties it receives, renumbering from 1. The current selection decides which buttons
 * are enabled, and read-only mode disables the list and Add.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for the configuration of the image search paths.
 */
public class ImagePathPanel extends TabberPanel implements ActionListener, ListSelectionListener 
{
    private static final long serialVersionUID = 1L;
    private JPanel mainPanel = null;
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    private JLabel header = null;

    /**
     * Read once, while the widgets are laid out, to fill the initial path list. doOK writes to
     * whatever properties it is passed, not to this field.
     */
    private Properties m_props = null;
    
    private JPanel columnButtonPanel = null;
    private JButton addButton = null;
    private JButton deleteButton = null;
    private JButton editButton = null;
    private JButton upButton = null;
    private JButton downButton = null;

    private JList pathList = new JList();
    /**
     * The one store of the paths. JList.setListData wraps this vector, and each change calls
     * setListData again so the list redraws from it.
     */
    private Vector pathVector = new Vector();
    /**
     * Wraps pathList as soon as the panel is created, before initWindow runs.
     */
    private JScrollPane scrollPane = new JScrollPane(pathList);
    

    /**
     * Constructor.
     */
    public ImagePathPanel(Properties props, boolean canWriteProps) 
    {
        m_props = props;
        
        try 
        {
            initWindow();
            
            // A disabled JList takes no user selection, so Delete, Edit, Up and Down, which all
            // need one, stay off along with Add.
            if(canWriteProps == false)
            {
                pathList.setEnabled(canWriteProps);
                addButton.setEnabled(canWriteProps);
            }
        }
        catch(Exception e) 
        {
            // Build errors are printed and swallowed, leaving a partly built panel.
            e.printStackTrace();
        }
    }


    /**
     * @throws java.lang.Exception
     */
    private void initWindow() throws Exception 
    {
        // Builds the five buttons with only Add enabled, since nothing is selected yet, then lays
        // out the widgets and shows the paths. setListData must come after layoutWidgets, because
        // layoutWidgets is what fills pathVector from the properties.
        mainPanel = this;

        try {
            header = new JLabel(bundle.getString("ImagePathOptions.Title.txt"));
        }
        catch(Exception e) {
            header = new JLabel(bundle.getString("ImagePathOptions.Title.txt"));
        }

        // layout the button panel stuff
        columnButtonPanel = new JPanel();
        columnButtonPanel.setLayout(new GridBagLayout());

        // create the buttons
        addButton = new JButton(bundle.getString("Add.txt"));
        addButton.addActionListener(this);
        deleteButton = new JButton(bundle.getString("Delete.txt"));
        deleteButton.addActionListener(this);
        editButton = new JButton(bundle.getString("Edit.txt"));
        editButton.addActionListener(this);
        upButton = new JButton(bundle.getString("Up.txt"));
        upButton.addActionListener(this);
        downButton = new JButton(bundle.getString("Down.txt"));
        downButton.addActionListener(this);

        addButton.setEnabled(true);
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
        upButton.setEnabled(false);
        downButton.setEnabled(false);

        pathList.addListSelectionListener(this);
        pathList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 

        layoutWidgets();
        pathList.setListData(pathVector);
    }

    /**
     * Lays out the widgets and loads the configured image paths.
     */
    protected void layoutWidgets()
    {
        // gbc places the buttons in their column and later the scroll pane and button panel. c
        // places the header, separator and description. Each button gets its own row with 5-pixel
        // insets on every side.
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagConstraints c = new GridBagConstraints();

        /////////////////////////////////////
        // Layout the button panel
        /////////////////////////////////////
        c = new GridBagConstraints();
        int row = 0;
        c.weightx = 1;


        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        
        // add button
        gbc.gridx = 0;
        gbc.gridy = row;
        columnButtonPanel.add(addButton, gbc);

        // delete button
        ++row;
        gbc.gridx = 0;
        gbc.gridy = row;
        columnButtonPanel.add(deleteButton, gbc);

        // edit button
        ++row;
        gbc.gridx = 0;
        gbc.gridy = row;
        columnButtonPanel.add(editButton, gbc);
        
        // up button
        ++row;
        gbc.gridx = 0;
        gbc.gridy = row;
        columnButtonPanel.add(upButton, gbc);

        // down button
        ++row;
        gbc.gridx = 0;
        gbc.gridy = row;
        columnButtonPanel.add(downButton, gbc);


        ///////////////////
        // Layout main panel
        ///////////////////
        row = 0;
        
        mainPanel.setLayout(new GridBagLayout());

        
        c.weightx = 10.0;
        c.weighty = 0.1;
        c.gridx = 0; c.gridy = row;
        c.gridwidth = 2; c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(20, 30, 10, 10);
        mainPanel.add(header, c);

        ++row;
        c.weightx = 10.0;
        c.weighty = 0.1;
        c.gridx = 0; c.gridy = row;
        c.gridwidth = 2; c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 30, 10, 20);
        mainPanel.add(new JSeparator(), c); 

        // Preferred size of the path list area; with fill BOTH and weighty 1 below, the list still
        // grows with the panel.
        scrollPane.setPreferredSize(new Dimension(200, 300));

        ++row;
        c.weightx = 10.0;
        c.weighty = 0.1;
        c.gridx = 0; c.gridy = row;
        c.gridwidth = 2; c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 30, 10, 20);
        mainPanel.add(new JLabel(bundle.getString("ImpaePathOptionsDesc.txt")), c); 


        // The scroll pane spans columns 0 and 1 in row 3, and the button column sits to its right
        // in column 2.
        ++row;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(20, 30, 5, 5);
        gbc.gridx = 0; gbc.gridy = row;
        gbc.weightx = 1.0; gbc.weighty = 1.0;
        mainPanel.add(scrollPane, gbc);

        
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 20, 20);
        gbc.gridx = 2; gbc.gridy = row;
        gbc.weighty = 1.0;
        gbc.weightx = 1;
        mainPanel.add(columnButtonPanel, gbc);
        
        // Reads keys by consecutive number starting at 1 and stops at the first missing number, so
        // a gap ends loading. For example, keys 1, 2 and 4 load only the first two paths. Values
        // are appended after anything already in pathVector.
        int count = 1;
        String key = "rsm.image.path." + count;

        String value = m_props.getProperty(key, null);
        while(value != null)
        {
            pathVector.add(value);
            ++count;
            key = "rsm.image.path." + count;
            value = m_props.getProperty(key, null);
        }
    }

    /**
     * Called when there is an action for one of the buttons.
     * @param e the event object.
     */
    public void actionPerformed(ActionEvent e) {

        // add a new path
        if(e.getSource() == addButton) {
            // Cancel returns null, and whitespace-only input is refused. Any other text is stored
            // exactly as typed, untrimmed, at the end of the list. setListData clears the
            // selection, so Delete, Edit, Up and Down switch off after an add.
            String txt = bundle.getString("NewImagePath.txt");
            String newPath = (String) JOptionPane.showInputDialog(
                this, txt, txt, JOptionPane.PLAIN_MESSAGE, null, null, "");

            if((newPath != null) && (newPath.trim().length() > 0)) {
                pathVector.add(newPath);
                pathList.setListData(pathVector);
            }
        }

        // delete the selected path
        else if(e.getSource() == deleteButton) {
            // The index comes from the current selection, which exists whenever Delete is enabled.
            // After removal the first remaining entry is selected. If none remain, the list stays
            // empty and the selection buttons stay off.
            int pos = pathList.getSelectedIndex();
            pathVector.remove(pos);
            pathList.setListData(pathVector);

            if(pathVector.size() > 0)
                pathList.setSelectedIndex(0);
        }

        // edit the selected path
        else if(e.getSource() == editButton) {
            // Reads both the text and the index of the selected entry before the input dialog
            // opens, so the replacement goes back to the same position.
            String editPath = pathList.getSelectedValue().toString();
            String origPath = editPath;
            Object editSelection = pathList.getSelectedValue();
            int pos = pathList.getSelectedIndex();
            String txt = bundle.getString("EditImagePath.txt");
            editPath = (String) JOptionPane.showInputDialog(
                this, txt, txt, JOptionPane.PLAIN_MESSAGE, null, null, editPath);

            // Only non-blank text that differs from the original replaces the entry. Cancel or
            // unchanged text leaves the list and its selection exactly as they were.
            if((editPath != null) && (editPath.trim().length() > 0) && (!origPath.equals(editPath))) {
                // Inserting at pos pushes the old entry to pos + 1; it is then removed by index,
                // leaving the new text at pos.
                pathVector.add(pos, editPath);
                pathVector.remove(pos + 1);
                pathList.setListData(pathVector);
                pathList.setSelectedIndex(pos);
            }
        }

        // move the selected path up
        else if(e.getSource() == upButton) {
            doUp();
        }

        // move the selected path down
        else if(e.getSource() == downButton) {
            doDown();
        }
    }
    
    /**
     * Replaces the image path entries in the given properties with the listed paths.
     */
    public boolean doOK(Properties server_props)
    {
        try
        {
            // Drops the keys whose names contain rsm.image.path. anywhere, then writes the list in
            // order from rsm.image.path.1. For example, a list of c, a gives .1 = c and .2 = a,
            // whatever the old numbering was. Errors are printed, and the method still returns
            // true.
            Enumeration e = server_props.keys();
            while(e.hasMoreElements())
            {
                String key = e.nextElement().toString();
                if(key.indexOf("rsm.image.path.") != -1)
                {
                    server_props.remove(key);
                }
            }
            
            // now... add each of the paths found in the list
            for(int i = 0; i < pathVector.size(); ++i)
            {
                String path = pathVector.get(i).toString();
                
                String key = "rsm.image.path." + (i + 1);
                server_props.setProperty(key, path);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return true;
    }

    /**
     * Called whenever the value of the selection changes.
     * @param arg0 the event that characterizes the change.
     */
    public void valueChanged(ListSelectionEvent arg0) 
    {
        // Up is off on the first entry and Down on the last. With three paths and index 2
        // selected, Up is on and Down is off; with a single entry both are off.
        int pos = pathList.getSelectedIndex();
        if(pos == -1) 
        {
            deleteButton.setEnabled(false);
            editButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }
        else 
        {
            deleteButton.setEnabled(true);
            editButton.setEnabled(true);
            upButton.setEnabled(pos != 0);
            downButton.setEnabled(pos != pathList.getModel().getSize() - 1);
        }
    }

    /**
     * Called when the user selects the down button.
     */
    private void doDown() {
        // Removing the entry and inserting it one place later swaps it with its successor. For
        // example, [a, b, c] with 0 selected becomes [b, a, c], and the selection moves to 1. A
        // selection other than the last entry is expected, which valueChanged ensures by disabling
        // Down there.
        int selRow = pathList.getSelectedIndex();
        Object item = pathVector.get(selRow);
        pathVector.remove(selRow);
        pathVector.add(selRow + 1, item);
        pathList.setListData(pathVector);
        pathList.setSelectedIndex(selRow + 1);
    }

    /**
     * Called when the user selects the up button.
     */
    private void doUp() {
        // Removing the entry and inserting it one place earlier swaps it with its predecessor. For
        // example, [a, b, c] with 2 selected: removing c gives [a, b], inserting at 1 gives [a, c,
        // b], and the selection follows to 1. A selection other than the first entry is expected,
        // which the disabled Up button ensures.
        int selRow = pathList.getSelectedIndex();
        Object item = pathVector.get(selRow);
        pathVector.remove(selRow);
        pathVector.add(selRow - 1, item);
        pathList.setListData(pathVector);
        pathList.setSelectedIndex(selRow - 1);
    }
}
