/*
 * Shows the server's label sets in a single-selection table and offers new, duplicate, edit and
 * delete actions on them. refresh fetches the list through m_server's object manager and wraps it
 * in a new LabelSetModel. On its first call refresh also creates the table, and initWindow depends
 * on that because it attaches listeners to the table refresh produced. Each action reads the
 * selected row through the current model, then runs a dialog or a server call, refreshes, and
 * reselects the affected set by id. Changing the selection enables or disables the three
 * row-dependent buttons, and a double click opens edit.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.LabelSetModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.visuals.common.Utils;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class LabelSetPanel extends TabberPanel implements ActionListener, ListSelectionListener, MouseListener {

	private static final long serialVersionUID = 1L;

	private JPanel mainPanel = null;
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private JLabel header = null;
	private JScrollPane scrolledPane = null;
	private JTable labelSetTable = null;
	// buttons
	private JPanel buttonPanel = null;
	private JButton newButton = null;
	private JButton duplicateButton = null;
	private JButton deleteButton = null;
	private JButton editButton = null;
	
	/**
	 * Server handle for every fetch, update and removal here; it is also passed to the new,
	 * duplicate and edit dialogs.
	 */
	private RSMServer m_server = null;
	/**
	 * Holds the vector from the latest successful refresh; the current model wraps this same
	 * vector.
	 */
	private Vector m_labelSets = new Vector();
	/**
	 * Rebuilt on every refresh, so row lookups must go through this field rather than through a
	 * model kept from earlier.
	 */
	private LabelSetModel m_labelSetModel = null;
	private boolean labelSetChanged = false;
	/**
	 * Owner for the dialogs this panel opens and for the delete confirmation.
	 */
	private JDialog m_parent = null;
	
	/**
	 * Exceptions from building the UI are printed and swallowed, so a failure leaves the panel
	 * partly built instead of failing construction.
	 */
	public LabelSetPanel(RSMServer server, JDialog parent) {
		super();
		m_server = server;
		m_parent = parent;
		m_labelSets = new Vector();
		try {
			initWindow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reload the label sets from the server and show them in the table.
	 */
	public void refresh(){
        try {
        	// The old vector is emptied once the new one has arrived, so the previous model also
        	// shows no rows from then on.
        	Vector labelSets = m_server.getObjectManager().getLabelSets();
        	m_labelSets.clear();
        	m_labelSets = labelSets;
        	m_labelSetModel = new LabelSetModel(m_labelSets);
        	
        	// On the first call, from initWindow, no table exists yet, so one is built around the
        	// model. Later calls swap the model into the existing table, which clears its
        	// selection; this is why callers reselect after refreshing.
        	if (labelSetTable != null){
	        	labelSetTable.setModel( m_labelSetModel );
				labelSetTable.updateUI();
        	}else
				labelSetTable = new JTable( m_labelSetModel );

			TableColumn column = null;
			// Column 0 shrinks to its minimum width and columns 1 and 2 get 265 pixels each, while
			// any further columns keep their defaults; this is reapplied on every refresh because
			// a new model can rebuild the columns.
			for (int i = 0; i < labelSetTable.getColumnModel().getColumnCount(); i++) {
				column = labelSetTable.getColumnModel().getColumn(i);
				switch (i){
				case 0:
					column.setPreferredWidth( column.getMinWidth() );
					break;
				case 1:
					column.setPreferredWidth( 265 );
					break;
				case 2:
					column.setPreferredWidth( 265 );
					break;
				}
			}

        	
        } catch (Exception e) {
			e.printStackTrace();
			ClientUtils.postExceptionDialog(this, e);
			// If the fetch fails before any table exists, a table is still built on the current
			// vector, which is empty on the first call, so that initWindow can go on configuring
			// it.
			if (labelSetTable == null){
				m_labelSetModel = new LabelSetModel(m_labelSets);
				labelSetTable = new JTable( m_labelSetModel );
			}
		}
	}
	
	/**
	 * Initialize the panel's UI objects.
	 * 
	 */
	private void initWindow() throws Exception {
		mainPanel = this;
		header = new JLabel(bundle.getString("LabelSetsHeader.txt"));

		// Must come before the table is touched below, since refresh is what creates
		// labelSetTable.
		refresh();
		
		labelSetTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		labelSetTable.getSelectionModel().addListSelectionListener( this );
		labelSetTable.addMouseListener(this);
		scrolledPane = new JScrollPane(labelSetTable); 
		scrolledPane.setPreferredSize( new Dimension( 350, 300 ) );
		
		// create the buttons
		buttonPanel = new JPanel();
		newButton = new JButton(bundle.getString("NewDotDotDot.txt"));
		newButton.addActionListener(this);
		duplicateButton = new JButton(bundle.getString("DuplicateDotDotDot.txt"));
		duplicateButton.addActionListener(this);
		deleteButton = new JButton(bundle.getString("Delete.txt"));
		deleteButton.addActionListener(this);
		editButton = new JButton(bundle.getString("EditDotDotDot.txt"));
		editButton.addActionListener(this);
		deleteButton.setEnabled( false );
		editButton.setEnabled( false );
		duplicateButton.setEnabled(false);
		layoutWidgets();
		// Sets the starting button state from the selection; the event argument is never read, so
		// null is allowed.
		valueChanged( null );
	}

	/**
	 * Setup the layout for the window
	 */
	protected void layoutWidgets() {
		// A single constraints object is reused for every add, so each block resets every field it
		// relies on.
		java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
		int row = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;

		// Button panel: the four buttons are stacked in rows 0 to 3 of one column and fill
		// horizontally, so all take the width of the widest.
		buttonPanel.setLayout(new java.awt.GridBagLayout());
		
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(5, 0, 5, 0);
		buttonPanel.add(newButton, c);

		row++;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(5, 0, 5, 0);
		buttonPanel.add(duplicateButton, c);
		
		row++;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(5, 0, 5, 0);
		buttonPanel.add(editButton, c);

		row++;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(5, 0, 5, 0);
		buttonPanel.add(deleteButton, c);

		row=0;
		// Main panel: header, separator and description go in rows 0 to 2, then row 3 holds the
		// table in column 0 and the button panel in column 1.
		mainPanel.setLayout(new java.awt.GridBagLayout());

		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.WEST;
		// The tiny vertical weight keeps the text rows at their natural height, so extra height
		// goes to the table row, which has weight 1.0.
		c.weighty = 0.0001;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(20, 30, 10, 10);
		mainPanel.add(header, c);
		
		
		row++;
		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.WEST;
		c.weighty = 0.0001;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(10, 30, 10, 20);
		mainPanel.add(new JSeparator(), c);

		row++;
		JLabel desc = new JLabel(bundle.getString("LabelSetDesc.txt"));
		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.NORTHWEST;
		c.weighty = 0.0001;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		c.insets = new java.awt.Insets(10, 30, 10, 5);
		mainPanel.add(desc, c);

		row++;
		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		// The table spans two rows and fills both ways, so it grows with the panel in both
		// directions.
		c.gridheight = 2;
		c.anchor = java.awt.GridBagConstraints.NORTHWEST;
		c.weighty = 1.0;
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.insets = new java.awt.Insets(10, 30, 25, 5);
		mainPanel.add(scrolledPane, c);

		// do buttons
		c.weightx = 1;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = java.awt.GridBagConstraints.NORTHEAST;
		c.weighty = 1.0;
		c.fill = java.awt.GridBagConstraints.NONE;
		c.insets = new java.awt.Insets(30, 5, 20, 40);
		mainPanel.add(buttonPanel, c);
	}
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
		// Dispatches on whichever button fired; only these four buttons register this listener.
		if(e.getSource() == newButton)
			doNew();
		else if(e.getSource() == deleteButton)
			doDelete();
		else if(e.getSource() == duplicateButton)
			doDuplicate();
		else if (e.getSource() == editButton)
			doEdit();
		else
			JOptionPane.showMessageDialog(this, "Not implemented yet.", Utils.warningString(),
								JOptionPane.WARNING_MESSAGE);
	}
	
	public void doEdit() {
		// The edit button is enabled only while a row is selected, which is how this normally gets
		// a valid row index.
		int selRow = labelSetTable.getSelectedRow();
		RSMLabelSet ls = m_labelSetModel.getObjectAtRow(selRow);
		
		try {
			LabelSetPropertiesDialog nlsd = new LabelSetPropertiesDialog(m_parent, m_server, ls);
			boolean ok = nlsd.post();
			if (ok){
				// Reselected after the refresh, because the refresh swaps the model and clears the
				// selection.
				refresh();
				selectLabelSet(ls);
			}
		} catch (Exception ee) {
			ClientUtils.postExceptionDialog(this, ee);
		}
	}
	
	public void doDelete() {
		int selRow = labelSetTable.getSelectedRow();
		RSMLabelSet ls = m_labelSetModel.getObjectAtRow(selRow);
		
		// verification dialog
		Object[] options = new Object[2];
		// The No option is given as the initial value, so confirming without choosing declines the
		// delete.
		options[0] = new String(bundle.getString("Yes.txt"));
		options[1] = new String(bundle.getString("No.txt"));
		int n = JOptionPane.showOptionDialog(m_parent, ClientUtils.formatMessage("DeleteLabelSet.fmt.txt", ls.getName()), 
				bundle.getString("DeleteLS.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, 
				null,  options, options[1]);
		// YES_OPTION is 0, the index of the first option, which holds the Yes text.
		if (n == JOptionPane.YES_OPTION){
			// check to make sure this isn't the default label set.  If it is,
			// see if there are more.  If not, we can't delete it
			if (ls.isDefault() && labelSetTable.getRowCount() == 1){
				JOptionPane.showMessageDialog(m_parent, bundle.getString("LSDefRepl.txt"));
				return;
			} else if (ls.isDefault() && labelSetTable.getRowCount() > 2){
				// drop this label set from the model's list
				Vector lss = m_labelSetModel.getLabelSets();
				boolean found = false;
				for (int i=0; i<lss.size() && !found; i++){
					RSMLabelSet rls = (RSMLabelSet)lss.get(i);
					if (rls.getId() == ls.getId()){
						lss.remove(i);
						found = true;
					}
				}				
			}
				
			try{
				// After the server removal and refresh, the first remaining set becomes the
				// default when one set is left or when the removed set was the default. Example:
				// with A (default) and B, deleting A leaves one row, so B is flagged, saved
				// through updateLabelSet and the table refreshed again.
				m_server.getObjectManager().removeLabelSet(ls);
				refresh();
				// if there's only one label set left, or the default was removed, make sure the
				// first one left is flagged as the default
				if ( labelSetTable.getRowCount() == 1 || (ls.isDefault() && labelSetTable.getRowCount() > 0)){
					Vector lss = m_labelSetModel.getLabelSets();
					RSMLabelSet rls = (RSMLabelSet)lss.get(0);
					rls.setAsDefault(true);
					m_server.getObjectManager().updateLabelSet(rls);
					refresh();
				}
			}catch (Exception ee){
				ClientUtils.postExceptionDialog(this, ee);
			}
		}		
	}
	
	public void doDuplicate() {
		int selRow = labelSetTable.getSelectedRow();
		// On OK the set returned by the dialog, not the source row, is the one reselected after
		// the refresh.
		RSMLabelSet ls = m_labelSetModel.getObjectAtRow(selRow);
		
		try {
			DuplicateLabelSetDialog dupBV = new DuplicateLabelSetDialog(m_parent, m_server, ls);
			boolean ok = dupBV.post();
			if (ok){
				RSMLabelSet nls = dupBV.getLabelSet();
				refresh();
				selectLabelSet(nls);
			}
		} catch (Exception ee) {
			ClientUtils.postExceptionDialog(this, ee);
		}
	}	
	
	public void doNew() {
		try {
			// Needs no selection; the set the dialog returns is reselected by id after the
			// refresh.
			NewLabelSetDialog nlsd = new NewLabelSetDialog(m_parent, m_server);
			boolean ok = nlsd.post();
			if (ok){
				RSMLabelSet nls = nlsd.getLabelSet();
				refresh();
				selectLabelSet(nls);
			}
		} catch (Exception ee) {
			ClientUtils.postExceptionDialog(this, ee);
		}
	}
	
	
	/**
	 * Select the given label set in the list.
	 * 
	 * @param rls
	 */
	public void selectLabelSet(RSMLabelSet rls){
		// A null set selects nothing and leaves the table as it is.
		if (rls == null)
			return;
		Vector lss = m_labelSetModel.getLabelSets();
		for (int i=0; i<lss.size(); i++){
			RSMLabelSet lsi = (RSMLabelSet)lss.get(i);
			// Matches by getId rather than by reference, so a set held from before a refresh still
			// finds its row; if no id matches, this call selects nothing.
			if (lsi.getId() == rls.getId()){
				labelSetTable.setRowSelectionInterval( i, i );
				return;
			}
		}		
	}
	
	public void setBusy(boolean busy) {
		java.awt.Cursor c;
		c = null;
		// The cursor is cleared first, then set to the wait cursor when busy, or cleared again
		// when not.
		Utils.setCursor(this, c);
		if (busy)
			c = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
		else
			c = null;

		Utils.setCursor(this, c);
	}
		
	/**
	 * Enable the delete, duplicate and edit buttons based on whether
	 * or not anything is currently selected
	 */
	public void valueChanged( javax.swing.event.ListSelectionEvent e ){
		// Edit, duplicate and delete all act on the selected row, so they are enabled only while
		// getSelectedRow is not -1.
		int pos = labelSetTable.getSelectedRow();
		if (pos != -1){
			deleteButton.setEnabled( true );
			duplicateButton.setEnabled( true );
			editButton.setEnabled( true );
		}else{
			deleteButton.setEnabled( false );
			duplicateButton.setEnabled( false );
			editButton.setEnabled( false );
		}
	}

	/**
	 * @see com.ralnoro.rsm.client.config.TabberPanel#doOK()
	 */
	public void doOK() {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent event) {
		// Registered on the table only. A double click opens the edit dialog for the row that the
		// press of that click has already selected.
		if (event.getClickCount() == 2)
			doEdit();
	}

}
