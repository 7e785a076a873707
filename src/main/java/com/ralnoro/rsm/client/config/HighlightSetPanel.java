/*
 * Shows the server's highlight sets in a single-selection table and lets the user create,
 * duplicate, edit and delete them, with each change sent straight to the server through its object
 * manager. refresh pulls the current list and swaps a new model into the table. Actions that
 * changed something call refresh, and the ones that produce or keep a set then reselect it by id
 * through selectHighlightSet. Duplicate, Edit and Delete are enabled only while a row is selected,
 * and valueChanged keeps them in step. A double click on the table also opens the editor. doOK
 * saves nothing and only returns true, because each action has already written to the server.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.HighlightSetModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;
import com.ralnoro.visuals.common.Utils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Acts as its own listener for the four buttons, for the table's selection and for mouse events on
 * the table.
 */
public class HighlightSetPanel extends TabberPanel implements ActionListener, ListSelectionListener, MouseListener {
    private static final long serialVersionUID = 1L;    
    private JPanel mainPanel = null;
    private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
    private JLabel header = null;

    private JScrollPane scrolledPane = null;
    private JTable highlightSetTable = null;

    private JPanel buttonPanel = null;
    private JButton newButton = null;
    private JButton duplicateButton = null;
    private JButton deleteButton = null;
    private JButton editButton = null;

    /**
     * Remote server whose object manager supplies, removes and updates the highlight sets.
     */
    private RSMServer m_server = null;
    /**
     * List last fetched from the server. A successful refresh replaces it with the server's
     * vector, so the constructor's empty vector remains only if the first fetch fails.
     */
    private Vector    m_highlightSets = new Vector();

    /**
     * Rebuilt on every successful refresh. Row lookups in the action methods and in
     * selectHighlightSet go through the current instance.
     */
    private HighlightSetModel m_highlightSetModel = null;
    private boolean highlightSetChanged = false;

    /**
     * Owner dialog for the confirmation, properties and duplicate dialogs this panel opens.
     */
    private JDialog m_parent = null;
    
    /**
     * Exceptions from building the widgets are printed, not thrown, so a failure leaves a partly
     * built panel.
     */
    public HighlightSetPanel(RSMServer server, JDialog parent) {
        m_server = server;
        m_parent = parent;
        m_highlightSets = new Vector();
        try {
            initWindow();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {

        try {
            Vector sets = m_server.getObjectManager().getHighlightSets();
            m_highlightSets.clear();
            // Takes the server's list, clears the previous vector and builds a fresh model
            // from the list. Setting a new model clears any table selection, so callers reselect
            // afterwards.
            m_highlightSets = sets;
            m_highlightSetModel = new HighlightSetModel(m_highlightSets);
            
            // On the first call, made from initWindow, the table does not exist yet and is created
            // here. If the server call above throws then, an empty table is made; on a later
            // call refresh throws.
            if(highlightSetTable != null)
                highlightSetTable.setModel(m_highlightSetModel);
            else
                highlightSetTable = new JTable(m_highlightSetModel);
            
            // Sets the preferred widths of the first three columns to 250, 140 and 250 pixels, and
            // any further columns keep their default. This runs on every refresh because setModel
            // rebuilds the columns by default and would drop these widths.
            TableColumn column = null;
            for(int i = 0; i < highlightSetTable.getColumnModel().getColumnCount(); ++i) {
                column = highlightSetTable.getColumnModel().getColumn(i);
    
                switch(i) {
                    case 0:
                        column.setPreferredWidth(250);
                        break;
                    case 1:
                        column.setPreferredWidth(140);
                        break;
                    case 2:
                        column.setPreferredWidth(250);
                        break;
                    default:
                        break;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            if(highlightSetTable != null)
                throw new RuntimeException(e);
            m_highlightSetModel = new HighlightSetModel(m_highlightSets);
            highlightSetTable = new JTable(m_highlightSetModel);
        }
    }

    /**
     * Order matters here: refresh must run first, because it creates the table that the following
     * lines configure and wrap in the scroll pane. The selection listener is added only once and
     * still works after later setModel calls, because JTable keeps its selection model when the
     * data model changes.
     */
    private void initWindow() throws Exception {
        mainPanel = this;

        header = new JLabel(bundle.getString("HighlightSetsHeader.txt"));

        refresh();
        highlightSetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
        highlightSetTable.getSelectionModel().addListSelectionListener(this);            
        scrolledPane = new JScrollPane(highlightSetTable);
        scrolledPane.setPreferredSize ( new Dimension( 350, 300 ) );



        
        buttonPanel = new JPanel();
        newButton = new JButton(bundle.getString("NewDotDotDot.txt"));
        newButton.addActionListener (this);
        duplicateButton = new JButton(bundle.getString("DuplicateDotDotDot.txt"));
        duplicateButton.addActionListener (this);
        deleteButton = new JButton(bundle.getString("Delete.txt"));
        deleteButton.addActionListener (this);
        editButton = new JButton(bundle.getString("EditDotDotDot.txt"));
        editButton.addActionListener(this);
        
        // Nothing is selected yet, so the three selection-dependent buttons start disabled.
        // valueChanged(null) at the end checks the same rule again.
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
        duplicateButton.setEnabled(false);

        highlightSetTable.addMouseListener(this);
        
        layoutWidgets();
        // Called directly with a null event, which valueChanged never reads.
        valueChanged(null);
    }

    /**
     * Stacks New, Duplicate, Edit and Delete in one column inside buttonPanel, each in its own
     * row. It then builds the main grid: header, separator and description in rows 0 to 2, the
     * table in row 3 column 0, and the button column beside it in column 1. One constraints object
     * is reused throughout, so each component sets again every field it depends on.
     */
    protected void layoutWidgets()
    {
        GridBagConstraints c = new GridBagConstraints();

        int row = 0;
        c.weightx = 1;

        // layout the button panel stuff
        buttonPanel.setLayout ( new GridBagLayout() );

        // buttons
        c.gridx = 0; c.gridy = row;
        c.gridwidth = 1; c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets ( 5, 0, 5, 0 );
        buttonPanel.add ( newButton, c );
        
        ++row;
        c.gridx = 0; c.gridy = row;
        c.gridwidth = 1; c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets ( 5, 0, 5, 0 );
        buttonPanel.add ( duplicateButton, c );

        ++row;
        c.gridx = 0; c.gridy = row;
        c.gridwidth = 1; c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets ( 5, 0, 5, 0 );
        buttonPanel.add ( editButton, c );


        ++row;
        c.gridx = 0; c.gridy = row;
        c.gridwidth = 1; c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets ( 5, 0, 5, 0 );
        buttonPanel.add ( deleteButton, c );

        // layout main panel
        row = 0;
        mainPanel.setLayout ( new GridBagLayout() );

        // header
        c.weightx = 10.0;
        c.gridx = 0; c.gridy = row;
        c.gridwidth = 1; c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = .0001;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets ( 20, 30, 10, 10 );
        mainPanel.add (header, c);

        // separator
        ++row;
        c.weightx = 10.0;
        c.gridx = 0; c.gridy = row;
        c.gridwidth = 2; c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = .0001;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets ( 10, 30, 10, 20 );
        mainPanel.add( new JSeparator(), c);

        // description
        ++row;

        JLabel desc = new JLabel(bundle.getString("HighlightSetDesc.txt"));
        c.weightx = 10.0;
        c.gridx = 0; c.gridy = row;
        c.gridwidth = 2; c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weighty = .0001;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets ( 10, 30, 10, 5 );
        mainPanel.add(desc, c);

        // scrolled panel
        ++row;
        c.weightx = 10.0;
        c.gridx = 0; c.gridy = row;
        // gridheight 2 with fill BOTH lets the table stretch both ways, while the button panel
        // takes only the upper cell of its column.
        c.gridwidth = 1; c.gridheight = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets ( 10, 30, 25, 5 );
        mainPanel.add ( scrolledPane, c );


        // button panel
        c.weightx = 1.0;
        c.gridx = 1; c.gridy = row;
        c.gridwidth = 1; c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.weighty = 1.0;
        // fill NONE keeps the buttons at their preferred size, pinned to the top right of their
        // cell.
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets ( 30, 5, 20, 40 );
        mainPanel.add ( buttonPanel, c );
        

    }


    /**
     * Dispatches on the event source. Any source other than the four buttons gets a warning dialog
     * instead of an action.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == newButton)
        {
            doNew();
        }
        else if (e.getSource() == deleteButton)
        {
            doDelete();
        }
        else if (e.getSource() == duplicateButton)
        {
            doDuplicate();
        }
        else if(e.getSource() == editButton)
        {
            doEdit();
        }
        else
        {
            JOptionPane.showMessageDialog(this,
                                          "Not implemented yet.", 
                                          Utils.warningString(),
                                          JOptionPane.WARNING_MESSAGE);
        }
    }
    

    /**
     * Opens the properties dialog on the selected set. Whatever the dialog returns, it then
     * refreshes and reselects the same set by id, so edits made on the server show in the table.
     * Errors from the dialog or the server are shown in an exception dialog.
     */
    public void doEdit()
    {
        int selRow = highlightSetTable.getSelectedRow();
        RSMHighlightSet hs = m_highlightSetModel.getObjectAtRow(selRow);

        try
        {
            HighlightSetPropertiesDialog nhsd = new HighlightSetPropertiesDialog(m_parent, m_server, hs);
            nhsd.post();
            refresh();
            selectHighlightSet(hs);
        }
        catch(Exception ee)
        {
            ClientUtils.postExceptionDialog(this, ee);
        }
    }

    public void doDelete()
    {
        int selRow = highlightSetTable.getSelectedRow();
        RSMHighlightSet hs = m_highlightSetModel.getObjectAtRow(selRow);

        // The Yes and No labels come from the bundle, and No is the default. showOptionDialog
        // returns the index of the chosen option, so Yes gives 0, which equals YES_OPTION.
        // Choosing No gives 1, and closing the dialog gives CLOSED_OPTION (-1); in both cases
        // nothing is deleted.
        Object [] options = new Object [2];
        options[0] = new String(bundle.getString("Yes.txt"));
        options[1] = new String(bundle.getString("No.txt"));

        int n = JOptionPane.showOptionDialog(m_parent,
                                             ClientUtils.formatMessage("DeleteHighlightSet.fmt.txt", hs.getName()),
                                             bundle.getString("DeleteHS.txt"),
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE,
                                             null,
                                             options,
                                             options[1]);

        if(n == JOptionPane.YES_OPTION) {
            try
            {
            // Removes the set on the server first, then reloads the list. The reload also clears
            // the table selection, and nothing is reselected afterwards.
            m_server.getObjectManager().removeHighlightSet(hs);
            refresh();
            
            // if only one left, update it on the server
            if ( highlightSetTable.getRowCount() == 1 )
            {
            	// When exactly one set remains after the removal, it is read from the fresh model,
            	// passed to updateHighlightSet, and the list is reloaded a second time.
            	Vector hss = m_highlightSetModel.getHighlightSets();
            	RSMHighlightSet rhs = (RSMHighlightSet)hss.get(0);
            	
            	m_server.getObjectManager().updateHighlightSet(rhs);
                refresh();
            }
            	
            }
            catch(Exception ee)
            {
                ClientUtils.postExceptionDialog(this, ee);
            }
        }        
    }

    /**
     * The dialog's post returns true when the user confirms. Only then is the new set taken from
     * the dialog, the list reloaded and the copy selected; a cancel leaves the table and selection
     * untouched.
     */
    public void doDuplicate()
    {
        int selRow = highlightSetTable.getSelectedRow();
        RSMHighlightSet hs = m_highlightSetModel.getObjectAtRow(selRow);

        try
        {
            DuplicateHighlightSetDialog dupBV = new DuplicateHighlightSetDialog(m_parent, m_server, hs);
            boolean ok = dupBV.post();
            if (ok)
            {
                RSMHighlightSet nhs = dupBV.getHighlightSet();

                // refresh
                refresh();
                selectHighlightSet(nhs);
            }
        }
        catch(Exception ee)
        {
            ClientUtils.postExceptionDialog(this, ee);
        }
    }

    /**
     * Follows the same flow as doDuplicate but with no source set: the properties dialog is given
     * null. On confirm, the created set is reloaded and selected.
     */
    public void doNew()
    {
        try
        {
            HighlightSetPropertiesDialog nhsd = new HighlightSetPropertiesDialog(m_parent, m_server, null);
            boolean ok = nhsd.post();
            if (ok)
            {
                RSMHighlightSet nhs = nhsd.getHighlightSet();
                refresh();
                selectHighlightSet(nhs);
            }
        }
        catch(Exception ee)
        {
            ClientUtils.postExceptionDialog(this, ee);
        }
    }

    /**
     * Matches on getId rather than on the object itself, and uses the vector index directly as the
     * table row; no sorter is set on the table here, so rows and positions agree. Selecting the
     * row fires valueChanged, which turns the buttons back on. A null or unmatched set leaves the
     * selection as refresh left it.
     */
    public void selectHighlightSet(RSMHighlightSet rhs)
    {
        if ( rhs == null )
        {
            return;
        }
        
        // get the position
        Vector hss = m_highlightSetModel.getHighlightSets();
        for(int i = 0; i < hss.size(); ++i)
        {
            RSMHighlightSet hsi = (RSMHighlightSet)hss.get(i);
            if ( hsi.getId() == rhs.getId() )
            {
                highlightSetTable.setRowSelectionInterval( i, i );
                return;
            }
        }
    }
    
    /**
     * Clears the cursor first, then sets a wait cursor when busy or a null cursor otherwise.
     */
    public void setBusy(boolean busy) 
    {
        Cursor c = null;
        
        Utils.setCursor(this, c);
        
        if(busy)
        {
            c = new Cursor(Cursor.WAIT_CURSOR);
        }
        else
        {
            c = null;
        }
        
        Utils.setCursor(this, c);
    }

    // the image for this main panel
    ImageIcon m_icon = null;

    /**
     * Called whenever the value of the selection changes.
     * @param e the event that characterizes the change.
     */
    public void valueChanged(ListSelectionEvent e) {
        // getSelectedRow returns -1 when nothing is selected. Delete, Duplicate and Edit are
        // switched together: all on with a selection, all off without one.
        int pos = highlightSetTable.getSelectedRow();
        if(pos != -1) {
            deleteButton.setEnabled(true);
            duplicateButton.setEnabled(true);
            editButton.setEnabled(true);
        }
        else {
            deleteButton.setEnabled(false);
            duplicateButton.setEnabled(false);
            editButton.setEnabled(false);
        }
    }

    /**
     * @see com.ralnoro.rsm.client.config.TabberPanel#doOK()
     */
    public boolean doOK() {
        return true;
    }

	public void mouseClicked(MouseEvent arg0) {
		
	}

	public void mouseEntered(MouseEvent arg0) {
		
	}

	public void mouseExited(MouseEvent arg0) {
		
	}

	public void mousePressed(MouseEvent arg0) {
		
	}

	/**
	 * A double click, counted when the button is released, opens the editor for the selected row.
	 */
	public void mouseReleased(MouseEvent arg0) {
        if ( arg0.getClickCount() == 2 )
        {
            doEdit();
        }

	}
}
