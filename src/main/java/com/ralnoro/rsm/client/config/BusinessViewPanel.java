package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.BusinessViewModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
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

@SuppressWarnings("all")
public class BusinessViewPanel extends TabberPanel implements  ActionListener, ListSelectionListener, MouseListener {


	private static final long serialVersionUID = 1L;



	/** The PANEL containing all the content of the WINDOW */
	private JPanel                      mainPanel                  = null;

	private ResourceBundle                               bundle                      = ClientUtils.getClientResourceBundle();
	private JLabel                                       header                      = null;

	private JScrollPane                                  scrolledPane                = null;

	private JTable                                       businessViewTable           = null;
	private JPanel                                       buttonPanel                 = null;
	private JButton                                      newButton                   = null;
	private JButton                                      duplicateButton             = null;
	private JButton                                      deleteButton                = null;

	private JButton                                      editButton                  = null;

	private RSMServer                                    m_server                    = null;

	private Vector                                       m_businessViews             = new Vector();
	private BusinessViewModel                            m_businessViewModel         = null;

	private boolean                                      businessViewChanged         = false;

	private JDialog                                     m_parent = null;

/**
 * Any failure while building the window is only printed, so the panel can be left partly built.
 */
public BusinessViewPanel(RSMServer server, JDialog parent) {
	super();

    m_server = server;
    m_parent = parent;
    m_businessViews = new Vector();

    try {
        initWindow();

    } catch (Exception e) {
        e.printStackTrace();
    }

  }

	/**
	 * Reloads the list from the server into a new model. The table is created on the first call
	 * and reused after that. Setting a new model rebuilds the columns, so the widths are applied
	 * again on every call.
	 */
	public void refresh() {
		try {
			Vector bvs = m_server.getObjectManager().getBusinessViews();
			m_businessViews.clear();
			m_businessViews = bvs;

			m_businessViewModel = new BusinessViewModel(m_businessViews);
			if (businessViewTable != null) {
				businessViewTable.setModel(m_businessViewModel);
			} else {
				businessViewTable = new JTable(m_businessViewModel);
			}


			TableColumn column = null;
			for (int i = 0; i < businessViewTable.getColumnModel().getColumnCount(); i++) {
				column = businessViewTable.getColumnModel().getColumn(i);
				// Column 0 is kept at its minimum width, and the other two columns share the
				// remaining width.
				switch (i) {
				case 0:
					//Default
					column.setPreferredWidth(column.getMinWidth());
					break;

				case 1:
					//Name
					column.setPreferredWidth(265);
					break;


				case 2:
					//Description
					column.setPreferredWidth(265);
					break;
				}
			}


		} catch (Exception e) {
			ClientUtils.postExceptionDialog(this, e);
			if (businessViewTable == null) {
				m_businessViewModel = new BusinessViewModel(m_businessViews);
				businessViewTable = new JTable(m_businessViewModel);
			}
		}
	}


    private void initWindow() throws Exception {

		// The layout is applied directly to this panel.
		mainPanel = this;

		header = new JLabel(bundle.getString("BusinessViewsHeader.txt"));

		// Must run before the table is touched below, because refresh() is what first creates the
		// table.
		refresh();

		businessViewTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		businessViewTable.getSelectionModel().addListSelectionListener(this);

		scrolledPane = new JScrollPane(businessViewTable);

		scrolledPane.setPreferredSize(new Dimension(350, 250));


		businessViewTable.addMouseListener(this);

		buttonPanel = new JPanel();

		newButton = new JButton(bundle.getString("NewDotDotDot.txt"));
		newButton.addActionListener(this);

		duplicateButton = new JButton(bundle.getString("DuplicateDotDotDot.txt"));
		duplicateButton.addActionListener(this);


		deleteButton = new JButton(bundle.getString("Delete.txt"));
		deleteButton.addActionListener(this);

		editButton = new JButton(bundle.getString("EditDotDotDot.txt"));
		editButton.addActionListener(this);



		deleteButton.setEnabled(false);
		editButton.setEnabled(false);
		duplicateButton.setEnabled(false);

		layoutWidgets();

        // Brings the buttons into line with the empty starting selection. The event argument is
        // not read, so null is accepted.
        valueChanged(null);
    }



	/**
	 * The same constraints object is reused throughout, so every field is set again before each
	 * add. Buttons are stacked in rows 0-3 of their own panel. The main panel has header,
	 * separator and description in rows 0-2. The table spans rows 3-4 of column 0, and the button
	 * panel sits at column 1, row 3.
	 */
	protected void layoutWidgets() {
		GridBagConstraints c = new GridBagConstraints();

		int row = 0;

		c.weightx = 1.0;   //NOTE: Must use a value > 0.0 for items to stretch out!


		buttonPanel.setLayout(new GridBagLayout());

		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;			//NOTE: Must use a value > 0.0 for items to stretch out!
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,0,5,0);
		buttonPanel.add(newButton,c);

		row++;


		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;			//NOTE: Must use a value > 0.0 for items to stretch out!
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,0,5,0);
		buttonPanel.add(duplicateButton,c);

		row++;


		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;			//NOTE: Must use a value > 0.0 for items to stretch out!
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,0,5,0);
		buttonPanel.add(editButton,c);


		row++;

		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;			//NOTE: Must use a value > 0.0 for items to stretch out!
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,0,5,0);
		buttonPanel.add(deleteButton,c);



		// The row counter restarts for the main panel's grid.
		row = 0;

		mainPanel.setLayout(new GridBagLayout());


		c.weightx = 10.0;   //NOTE: Must use a value > 0.0 for items to stretch out!
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.1;			//NOTE: Must use a value > 0.0 for items to stretch out!
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(20,30,10,10);
		mainPanel.add(header, c);


		row++;

		c.weightx = 10.0;   //NOTE: Must use a value > 0.0 for items to stretch out!
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.1;			//NOTE: Must use a value > 0.0 for items to stretch out!
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10,30,10,20);
		mainPanel.add(new JSeparator(), c);


		row++;

		JLabel desc = new JLabel(bundle.getString("BusinessViewDesc.txt"));
		c.weightx = 10.0;   //NOTE: Must use a value > 0.0 for items to stretch out!
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weighty = 0.1;			//NOTE: Must use a value > 0.0 for items to stretch out!
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10,30,10,5);
		mainPanel.add(desc, c);


		row++;



		c.weightx = 10.0;   //NOTE: Must use a value > 0.0 for items to stretch out!
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weighty = 1.0;			//NOTE: Must use a value > 0.0 for items to stretch out!
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10,30,25,5);
		mainPanel.add(scrolledPane, c);

		// Column weights of 10 and 1 give the table column ten parts of any extra width for each
		// part given to the button column.
		c.weightx = 1.0;   //NOTE: Must use a value > 0.0 for items to stretch out!
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.weighty = 1.0;			//NOTE: Must use a value > 0.0 for items to stretch out!
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(30,5,20,40);
		mainPanel.add(buttonPanel, c);
	}


	/**
	 * Dispatches by source identity, so only the four buttons created in initWindow are matched.
	 */
	public void actionPerformed(ActionEvent e) {
        if (e.getSource() == newButton) {
        	doNew();
        } else if (e.getSource() == deleteButton) {
        	doDelete();
        } else if (e.getSource() == duplicateButton) {
        	doDuplicate();
        } else if (e.getSource() == editButton) {
        	doEdit();
        } else {
			JOptionPane.showMessageDialog(this, "Not implemented yet.", Utils.warningString(), JOptionPane.WARNING_MESSAGE);
        }
	}


	/**
	 * After the dialog closes, the list is reloaded. The edited view is selected again by id,
	 * because the new model starts with no selection.
	 */
	public void doEdit() {
		// Get selected Business View Object If Any
		if (businessViewTable.getSelectedRow() == -1)
			return;


		int selRow = businessViewTable.getSelectedRow();
		RSMBusinessView bv = m_businessViewModel.getObjectAtRow(selRow);


		//View Properties of Business View
		try {
		    BusinessViewPropertiesDialog nbvd = new BusinessViewPropertiesDialog(m_parent, m_server, bv);

			nbvd.post();

			refresh();
			selectBusinessView(bv);
		} catch (Exception ee) {
			ClientUtils.postExceptionDialog(this, ee);
		}


	}
	/**
	 * Asks for confirmation. Index 0 is Yes, and the focus starts on No. Closing the prompt
	 * returns -1, which counts as No.
	 */
	public void doDelete() {
		//Delete Selected Business View Object Only If Item is Selected


		int selRow = businessViewTable.getSelectedRow();
		RSMBusinessView bv = m_businessViewModel.getObjectAtRow(selRow);

		Object[] options = new Object[2];

		options[0] = new String(bundle.getString("Yes.txt"));
		options[1] = new String(bundle.getString("No.txt"));

		int n = JOptionPane.showOptionDialog(m_parent, ClientUtils.formatMessage("DeleteBusinessView.fmt.txt", bv.getName()),
				bundle.getString("DeleteBV.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

		if(n == 0) { //User chose to delete Business View

			if (bv.isDefault() && (businessViewTable.getRowCount() == 1)) {
				// User is deleting only remaining business view
				JOptionPane.showMessageDialog(m_parent,bundle.getString("BVDefRepl.txt"));

			} else if (bv.isDefault() && (businessViewTable.getRowCount() > 2)) {

				// OK, user is going to delete a Business View that is a default several are listed, please select default
				// Make user select a replacement to be the new default business view.

				Vector bvs = m_businessViewModel.getBusinessViews();
				// The view being deleted is dropped from the candidate list by id, so it cannot be
				// chosen as its own replacement. The loop stops at the first match.
				boolean found = false;
				for (int i = 0; i < bvs.size() && !found; i++) {
					RSMBusinessView rbv = (RSMBusinessView)bvs.get(i);
					if (rbv.getId() == bv.getId()) {
						bvs.remove(i);
						found = true;
					}
				}

    			try {
	    			BusinessViewSelector bvsSel = new BusinessViewSelector(m_parent, m_server, bvs);

					boolean ok = bvsSel.post();
					if (!ok) {
						refresh();
						return;
					}

					// The replacement is marked default on the server only when the user confirms
					// the selector.
					if (ok) {
						RSMBusinessView selBv = bvsSel.getSelectedBusinessView();
						selBv.setAsDefault(true);
						m_server.getObjectManager().updateBusinessView(selBv);
					}

	    		} catch (Exception e) {
					ClientUtils.postExceptionDialog(this, e);
					refresh();
					return;
	    		}
			}

			try {
				// Remove the Business View From Server Representation of Business Views
				m_server.getObjectManager().removeBusinessView(bv);

				//Refresh display, which is what the server has.
				refresh();

				// If exactly one view remains, it is made the default. The list is then reloaded
				// again so the table shows the new flag.
				if (businessViewTable.getRowCount() == 1) {
					// The last remaining business view becomes the default
					Vector bvs = m_businessViewModel.getBusinessViews();
					RSMBusinessView rbv = (RSMBusinessView)bvs.get(0);
					rbv.setAsDefault(true);

					m_server.getObjectManager().updateBusinessView(rbv);

					refresh();
				}
			} catch (Exception ee)
			{
				ClientUtils.postExceptionDialog(this, ee);
			}
	}
	}

	/**
	 * On OK, the list is reloaded and the copy is selected. On cancel, the table is left
	 * untouched.
	 */
	public void doDuplicate() {
	// Copy Selected Business View Object Only If Item is Selected
		int selRow = businessViewTable.getSelectedRow();

		RSMBusinessView bv = m_businessViewModel.getObjectAtRow(selRow);
		try {
			DuplicateBusinessViewDialog dupBV = new DuplicateBusinessViewDialog(m_parent, m_server, bv);
			boolean ok = dupBV.post();

			if (ok) {
				RSMBusinessView nbv = dupBV.getBusinessView();
				refresh();
				selectBusinessView(nbv);
			}

		} catch (Exception ee) {
			ClientUtils.postExceptionDialog(this, ee);
		}

	}

	/**
	 * On OK, the list is reloaded and the new view is selected. On cancel, the table is left
	 * untouched.
	 */
	public void doNew() {

		try {
		    NewBusinessViewDialog nbvd = new NewBusinessViewDialog(m_parent, m_server);
			boolean ok = nbvd.post();

			if (ok) {
				RSMBusinessView nbv = nbvd.getBusinessView();
				refresh();
				selectBusinessView(nbv);
			}
		} catch (Exception ee) {
			ClientUtils.postExceptionDialog(this, ee);
		}
	}


	/**
	 * A null argument or an unknown id leaves the selection as it is. This relies on row i of the
	 * model being element i of getBusinessViews().
	 */
	public void selectBusinessView(RSMBusinessView rbv) {
		if (rbv == null)
			return;

		Vector bvs = m_businessViewModel.getBusinessViews();

		for (int i = 0; i < bvs.size(); i++) {
			RSMBusinessView bvi = (RSMBusinessView)bvs.get(i);
			if (bvi.getId() == rbv.getId()) {
				businessViewTable.setRowSelectionInterval(i,i);
				return;
			}
		}
	}

	public void setBusy(boolean busy) {
		Cursor c = null;

		Utils.setCursor(this, c);
		if (busy) {
			c = new Cursor(Cursor.WAIT_CURSOR);
		} else {
			c = null;
		}


		Utils.setCursor(this, c);
	}

	ImageIcon m_icon = null;
	/**
	 * The event is ignored. Button state is derived from the table's current selection alone.
	 */
	public void valueChanged(ListSelectionEvent e) {
		int pos = businessViewTable.getSelectedRow();
		if (pos != -1) {
			deleteButton.setEnabled(true);
			duplicateButton.setEnabled(true);
			editButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
			duplicateButton.setEnabled(false);
			editButton.setEnabled(false);
		}
	}


	/**
	 * With close false, the list is reloaded from the server. With close true, the call goes to
	 * doOK().
	 */
	public boolean doOK(boolean close) {
		if (!close)
			refresh();
		else
			doOK();
		return true;
	}

	/**
	 * @see com.ralnoro.rsm.client.config.TabberPanel#doOK()
	 */
	public boolean doOK() {

		return true;
	}


	public void mouseClicked(MouseEvent event) {
		;
	}


	public void mouseEntered(MouseEvent event) {
		;
	}


	public void mouseExited(MouseEvent event) {
		;
	}


	public void mousePressed(MouseEvent event) {
		;
	}


	/**
	 * A double-click opens the edit dialog for the row under the selection.
	 */
	public void mouseReleased(MouseEvent event) {
		if (event.getClickCount() == 2)
			doEdit();
	}


}
