/*
 * Lists the server's header/footer sets in a single-selection table, with buttons to create,
 * duplicate, edit, preview and delete them, laid out on a TabberPanel. refresh pulls the current
 * list from the server's object manager, wraps it in a HeadFootModel and puts it into the table,
 * creating the table the first time. initWindow must run refresh before it touches the table. Each
 * action opens a dialog owned by the parent dialog, then reloads the list and reselects the
 * affected set by id. valueChanged enables the row-specific buttons only while a row is selected,
 * and a double-click release on the table runs the edit path.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.HeadFootModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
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

public class HeadFootPanel extends TabberPanel
    implements ActionListener, ListSelectionListener, MouseListener
{
	private static final long serialVersionUID = 1L;

	private JPanel mainPanel = null;
	/**
	 * Supplies every visible label, button and message text; getString throws
	 * MissingResourceException for an absent key, which initWindow lets escape to the constructor.
	 */
	private java.util.ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private JLabel header = null;
    private JScrollPane scrolledPane = null;
    private JTable headFootSetTable = null;
    private JPanel buttonPanel = null;
    private JButton newButton = null;
    private JButton duplicateButton = null;
    private JButton deleteButton = null;
    private JButton editButton = null;
    private JButton previewButton = null;

    /**
     * Every read and write of header/footer sets goes through this server's object manager.
     */
    private RSMServer m_server = null;
    /**
     * Replaced by the server's vector on each successful refresh, so other code must not keep a
     * reference to it across a refresh.
     */
    private Vector m_headFootSets = new Vector();
    /**
     * Rebuilt on every refresh; row indexes from headFootSetTable are looked up in this model, so
     * the two must always be swapped together.
     */
    private HeadFootModel m_headFootSetModel = null;
    private boolean headFootSetChanged = false;
	/**
	 * Owner for every dialog this panel opens, including the delete confirmation.
	 */
	private JDialog m_parent = null;

    /**
     * Exceptions from initWindow are printed and not rethrown, so construction always returns a
     * panel, even one whose widgets were only partly built.
     */
    public HeadFootPanel(RSMServer server, JDialog parent)
    {
    	m_server   = server;
    	m_parent   = parent;
        m_headFootSets = new Vector();
        try {
        	initWindow();
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}

    /**
     * Swaps only the model and keeps the same JTable instance, so the selection and mouse
     * listeners attached once in initWindow stay in place across reloads.
     */
    public void refresh()
    {
        try {
            Vector sets = m_server.getObjectManager().getHeadFootSets();
            m_headFootSets.clear();
            m_headFootSets = sets;
            m_headFootSetModel = new HeadFootModel(m_headFootSets);
            if(headFootSetTable != null) {
                // A new model makes the table rebuild its columns from it, which drops earlier
                // widths; that is why the width loop below runs on every refresh.
                headFootSetTable.setModel(m_headFootSetModel);
                headFootSetTable.updateUI();
            } else {
                headFootSetTable = new JTable(m_headFootSetModel);
            }

            TableColumn column = null;
            // Column 0 shrinks to its minimum width and columns 1 and 2 ask for 250 pixels each;
            // any further columns keep their defaults.
            for (int i = 0; i < headFootSetTable.getColumnModel().getColumnCount(); i++)
            {
                column = headFootSetTable.getColumnModel().getColumn(i);
                switch (i)
                {
                    case 0: column.setPreferredWidth(column.getMinWidth());
                        break;
                    case 1: column.setPreferredWidth(250);
                        break;
                    case 2: column.setPreferredWidth(250);
                        break;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            // On the first call a failure would otherwise leave the table null, and initWindow
            // dereferences it right after refresh returns. The fallback builds the table from the
            // previous list, which is still the empty vector from the constructor at that point.
            if(headFootSetTable == null) {
                m_headFootSetModel = new HeadFootModel(m_headFootSets);
                headFootSetTable = new JTable(m_headFootSetModel);
            }
            ClientUtils.postExceptionDialog(this, e);
        }
    }


    /**
     * The order matters. refresh must come first because it creates the table. The buttons start
     * disabled, and the final valueChanged(null) sets them from the real selection; valueChanged
     * ignores its argument, so null is accepted.
     */
    private void initWindow() throws Exception
    {
        // Aliasing this means layoutWidgets arranges the panel itself rather than a child panel.
        mainPanel = this;

        header = new JLabel(bundle.getString("HeadFootSetsHeader.txt"));

        refresh();
        headFootSetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        headFootSetTable.getSelectionModel().addListSelectionListener(this);
        headFootSetTable.addMouseListener(this);

        scrolledPane = new JScrollPane(headFootSetTable);
        scrolledPane.setPreferredSize(new Dimension(350,300));

        buttonPanel = new JPanel();
        newButton = new JButton(bundle.getString("NewDotDotDot.txt"));
        newButton.addActionListener(this);
        duplicateButton = new JButton(bundle.getString("DuplicateDotDotDot.txt"));
        duplicateButton.addActionListener(this);
        deleteButton = new JButton(bundle.getString("Delete.txt"));
        deleteButton.addActionListener(this);
        editButton = new JButton(bundle.getString("EditDotDotDot.txt"));
        editButton.addActionListener(this);
        previewButton = new JButton(bundle.getString("PreviewDotDotDot.txt"));
        previewButton.addActionListener(this);

        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
        previewButton.setEnabled(false);
        duplicateButton.setEnabled(false);
        
        layoutWidgets();

        valueChanged(null);
    }
    
    /**
     * Stacks the buttons top to bottom in one column of buttonPanel: New, Duplicate, Edit,
     * Preview, Delete. The main grid puts the header in row 0, a separator in row 1 and the
     * description in row 2, the table in column 0 across rows 3 and 4, and the button column in
     * column 1 at row 3. One GridBagConstraints object is reused, and GridBagLayout copies it on
     * each add, so every field is set again before each add because values carry over.
     */
    protected void layoutWidgets()
    {
        int row = 0;
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;

        // --------------------------------------------------------------------------------
        // Create ButtonPanel...

        buttonPanel.setLayout(new GridBagLayout());

        // --- 0
        c.gridx      = 0;
        c.gridy      = row;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.anchor     = GridBagConstraints.WEST;
        c.weighty    = 1;
        c.fill       = GridBagConstraints.HORIZONTAL;
        c.insets     = new Insets(5,0,5,0);
        buttonPanel.add(newButton,c);
        row++;

        // --- 1
        c.gridx      = 0;
        c.gridy      = row;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.anchor     = GridBagConstraints.WEST;
        c.weighty    = 1;
        c.fill       = GridBagConstraints.HORIZONTAL;
        c.insets     = new Insets(5,0,5,0);
        buttonPanel.add(duplicateButton,c);
        row++;

        // --- 2
        c.gridx      = 0;
        c.gridy      = row;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.anchor     = GridBagConstraints.WEST;
        c.weighty    = 1;
        c.fill       = GridBagConstraints.HORIZONTAL;
        c.insets     = new Insets(5,0,5,0);
        buttonPanel.add(editButton,c);
        row++;

        // --- 3
        c.gridx      = 0;
        c.gridy      = row;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.anchor     = GridBagConstraints.WEST;
        c.weighty    = 1;
        c.fill       = GridBagConstraints.HORIZONTAL;
        c.insets     = new Insets(5,0,5,0);
        buttonPanel.add(previewButton,c);
        row++;

        // --- 4
        c.gridx      = 0;
        c.gridy      = row;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.anchor     = GridBagConstraints.WEST;
        c.weighty    = 1;
        c.fill       = GridBagConstraints.HORIZONTAL;
        c.insets     = new Insets(5,0,5,0);
        buttonPanel.add(deleteButton,c);

        // --------------------------------------------------------------------------------
        // START LAYING OUT WIDGETS
        row = 0;
        mainPanel.setLayout(new GridBagLayout());
        // Against the weightx of 1 given to the button column, a weight of 10 sends most extra
        // width to column 0, where the table is.
        c.weightx = 10;

        // --------------------------------------------------------------------------------
        // --- 0
        c.gridx      = 0;
        c.gridy      = row;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.anchor     = GridBagConstraints.WEST;
        // The tiny nonzero weighty keeps the header, separator and description rows from taking
        // vertical slack, which goes to the table row's weighty of 1.
        c.weighty    = .0001;
        c.fill       = GridBagConstraints.HORIZONTAL;
        c.insets     = new Insets(20,30,10,10);
        mainPanel.add(header,c);
        row++;

        // --------------------------------------------------------------------------------
        // --- 1
        c.weightx = 10;
        c.gridx      = 0;
        c.gridy      = row;
        c.gridwidth  = 2;
        c.gridheight = 1;
        c.anchor     = GridBagConstraints.WEST;
        c.weighty    = .0001;
        c.fill       = GridBagConstraints.HORIZONTAL;
        c.insets     = new Insets(10,30,10,20);
        mainPanel.add(new JSeparator(),c);
        row++;
        
        // --------------------------------------------------------------------------------
        // --- 2
        JLabel desc = new JLabel(bundle.getString("HeadFootDesc.txt"));
    
        c.weightx = 10;
        c.gridx      = 0;
        c.gridy      = row;
        c.gridwidth  = 2;
        c.gridheight = 1;
        c.anchor     = GridBagConstraints.NORTHWEST;
        c.weighty    = .0001;
        c.fill       = GridBagConstraints.HORIZONTAL;
        c.insets     = new Insets(10,30,10,5);
        mainPanel.add(desc,c);
        row++;

        // --------------------------------------------------------------------------------
        // --- 3
        // --- 4
        c.weightx = 10;
        c.gridx      = 0;
        c.gridy      = row;
        c.gridwidth  = 1;
        c.gridheight = 2;
        c.anchor     = GridBagConstraints.NORTHWEST;
        c.weighty    = 1;
        c.fill       = GridBagConstraints.BOTH;
        c.insets     = new Insets(10,30,25,5);
        // fill BOTH with weighty 1 lets the table grow in both directions when the dialog is
        // resized.
        mainPanel.add(scrolledPane,c);
        
        // --------------------------------------------------------------------------------
        // --- 3
        c.weightx = 1;
        c.gridx      = 1;
        c.gridy      = row;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.anchor     = GridBagConstraints.NORTHEAST;
        c.weighty    = 1;
        // With fill NONE and a NORTHEAST anchor, the buttons keep their preferred size and sit at
        // the top right of their cell.
        c.fill       = GridBagConstraints.NONE;
        c.insets     = new Insets(30,5,20,40);
        mainPanel.add(buttonPanel,c);
    }


    /**
     * Dispatches on component identity; the warning dialog can only appear if this listener is
     * registered on a component other than the five buttons.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == newButton) {
            doNew();
        } else if(e.getSource() == deleteButton) {
            doDelete();
        } else if(e.getSource() == duplicateButton) {
            doDuplicate();
        } else if(e.getSource() == editButton) {
            doEdit();
        } else if(e.getSource() == previewButton) {
            doPreview();
        } else {
            JOptionPane.showMessageDialog(this, "Not implemented yet.", Utils.warningString(),
                                          JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Opens the properties dialog on the selected set and reloads the list whatever post returns.
     * Reselection works after refresh because selectHeadFoot matches on id, not on the object
     * reference, and refresh replaces every object.
     */
    public void doEdit()
    {
        int selRow = headFootSetTable.getSelectedRow();
        RSMHeadFootSet hs = m_headFootSetModel.getObjectAtRow(selRow);
        try {
            HeadFootSetPropertiesDialog nhsd = new HeadFootSetPropertiesDialog(m_parent, m_server, hs);
            nhsd.post();
            refresh();
            selectHeadFoot(hs);
        } catch(Exception ee) {
            ClientUtils.postExceptionDialog(this, ee);
        }
    }

    /**
     * Asks with localized Yes/No options and No as the default. Only a result of 0 (Yes) deletes.
     * Closing the dialog returns -1 and leaves everything unchanged.
     */
    public void doDelete()
    {
        int selRow = headFootSetTable.getSelectedRow();
        RSMHeadFootSet hs = m_headFootSetModel.getObjectAtRow(selRow);
        Object[] options = new Object[2];
        options[0] = new String(bundle.getString("Yes.txt"));
        options[1] = new String(bundle.getString("No.txt"));
        int n = JOptionPane.showOptionDialog(m_parent,
                                             ClientUtils.formatMessage("DeleteHeadFootSet.fmt.txt",hs.getName()),
                                             bundle.getString("DeleteHF.txt"),
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE,
                                             null, options, options[1]);
        if(n == 0) {
            try {
                m_server.getObjectManager().removeHeadFootSet(hs);
                refresh();
                // When exactly one set is left after the removal, that set is sent back through
                // updateHeadFootSet and the list is loaded again so the table shows the server's
                // result.
                if(headFootSetTable.getRowCount() == 1) {
                    Vector hss = m_headFootSetModel.getHeadFoots();
                    RSMHeadFootSet rhs = (RSMHeadFootSet)hss.get(0);
                    m_server.getObjectManager().updateHeadFootSet(rhs);
                    refresh();
                }
            } catch(Exception ee) {
                ClientUtils.postExceptionDialog(this, ee);
            }
        }
    }

    /**
     * Selects the copy only when the dialog reports success, using the set the dialog returns
     * after the list has been reloaded.
     */
    public void doDuplicate()
    {
        int selRow = headFootSetTable.getSelectedRow();
        RSMHeadFootSet hs = m_headFootSetModel.getObjectAtRow(selRow);
        try {
            DuplicateHeadFootSetDialog dupHF = new DuplicateHeadFootSetDialog(m_parent, m_server, hs);
            boolean ok = dupHF.post();
            if(ok) {
                RSMHeadFootSet nhf = dupHF.getHeadFootSet();
                refresh();
                selectHeadFoot(nhf);
            }
        } catch(Exception ee) {
            ClientUtils.postExceptionDialog(this, ee);
        }
    }

    /**
     * Passing null instead of an existing set opens the properties dialog for a new one; on
     * success the created set is selected after reloading.
     */
    public void doNew()
    {
        try {
            HeadFootSetPropertiesDialog nhsd = new HeadFootSetPropertiesDialog(m_parent, m_server, null);
            boolean ok = nhsd.post();
            if(ok) {
                RSMHeadFootSet nhs = nhsd.getHeadFootSet();
                refresh();
                selectHeadFoot(nhs);
            }
        } catch(Exception ee) {
            ClientUtils.postExceptionDialog(this, ee);
        }
    }

    /**
     * Failures here are only printed; the other actions show ClientUtils.postExceptionDialog
     * instead.
     */
    private void doPreview()
    {
        try {
            int selRow = headFootSetTable.getSelectedRow();
            RSMHeadFootSet hs = m_headFootSetModel.getObjectAtRow(selRow);
            
            HeadFootSetPreviewDialog hfspd = new HeadFootSetPreviewDialog(m_parent, m_server, hs);
            hfspd.post();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the model linearly for the first set with the same getId value and selects that
     * row, which fires valueChanged and so enables the buttons. With null input or no match, the
     * current selection stays as it is.
     */
    public void selectHeadFoot(RSMHeadFootSet rhs)
    {
        if(rhs == null) {
            return;
        }
        Vector hss = m_headFootSetModel.getHeadFoots();
        for(int i = 0; i < hss.size(); i++) {
            RSMHeadFootSet hsi = (RSMHeadFootSet)hss.get(i);
            if(hsi.getId() == rhs.getId()) {
                headFootSetTable.setRowSelectionInterval(i,i);
                return;
            }
        }
    }

    /**
     * Resets the cursor to null first, then applies the wait cursor when busy or null when not.
     */
    public void setBusy(boolean busy)
    {
        Cursor c = null;
        Utils.setCursor(this,c);
        if(busy)
            c = new Cursor(Cursor.WAIT_CURSOR);
        else
            c = null;
        Utils.setCursor(this,c);
    }

    ImageIcon m_icon = null;
    /**
     * Reads the table's live selection rather than the event, so the null call from initWindow and
     * every intermediate selection event give the same result: all four row buttons on when a row
     * is selected, all off when none is.
     */
    public void valueChanged(javax.swing.event.ListSelectionEvent e)
    {
        int pos = headFootSetTable.getSelectedRow();
        if(pos != -1) {
            deleteButton.setEnabled(true);
            duplicateButton.setEnabled(true);
            editButton.setEnabled(true);
            previewButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
            duplicateButton.setEnabled(false);
            editButton.setEnabled(false);
            previewButton.setEnabled(false);
        }
    }

    /**
     * Holds no pending edits of its own, so it always accepts.
     */
    public boolean doOK()
    {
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
     * A double-click is recognised on release by a click count of exactly 2; a triple click
     * reports 3 and does not edit.
     */
    public void mouseReleased(MouseEvent arg0) {
        if(arg0.getClickCount() == 2) {
        	this.doEdit();
        }
    }
}
