package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.LengthDocument;
import com.ralnoro.rsm.client.swing.models.LabelSetFieldModel;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * LabelSetProperties Dialog
 */
public class LabelSetPropertiesDialog extends JDialog implements ActionListener, ListSelectionListener, MouseListener
{
	private static final long serialVersionUID = 1L;

	// Lists the LabelSet name
	private JLabel labelSetLabel = null;
	// Indicates the LabelSet name
	private JTextField labelSetField = null;

	// Lists the LabelSet desc
	private JLabel labelSetDescLabel = null;
	// Indicates the LabelSet desc
	private JTextField labelSetDescField = null;

	// default LabelSet designation
	private JCheckBox defaultCheckBox = null;

	// lists the level by name
	private JLabel levelLabel = null;
	// holds the level names for the selected LabelSet instance
	private JComboBox levelCombo = null;
	private Vector levelNames = new Vector();
	private HashMap m_levelsHash = new HashMap();

	// lists the LabelSet fields associated with the selected level
	private JTable fieldTable = null;
	private LabelSetFieldModel labelSetFieldModel = null;
	private JScrollPane fieldScrollPane = null;

	// caption setting for the selected level
	private JCheckBox levelCaptionCheckBox = null;

	// field button panel
	private JPanel fieldButtonPanel = null;

	// buttons
	private JButton addButton = null;
	private JButton deleteButton = null;
	private JButton editButton = null;
	private JButton upButton = null;
	private JButton downButton = null;

	// dialog buttons
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;

	// status of OK button
	boolean okPressed = false;
	// parent dialog
	JDialog m_parent = null;

	// language resource bundle
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	// rsm server instance
	private RSMServer rsmServer = null;
	// label set being edited
	private RSMLabelSet m_rls = null;
	// vector of label set column objects (RSMLabelSetField)
	private Vector labelSetFields = null;

	// holds the currently selected level
	private int currentlySelectedLevel = -1;

	// properties available for the selected level that are not yet used as fields
	private Vector fields = new Vector();
	// whether field positions changed and still need to be saved
	private boolean fieldsMoved = false;

	// constructor
	public LabelSetPropertiesDialog(JDialog parent, RSMServer server, RSMLabelSet rls) throws Exception
	{
		// Modal, so setVisible(true) in post() blocks until the dialog is hidden or disposed, and
		// post() then reports okPressed.
		super(parent, true);
		rsmServer = server;
		m_parent = parent;
		m_rls = rls;

		// Components must exist before the default button is set and before addKeyListeners walks
		// the component tree; that walk only reaches components present at this point.
		initComponents();

		// set the default button on the (JRootPane) container - the default button is what will "respond" to the <enter> key
		getRootPane().setDefaultButton(okButton);
		// disable resize of the dialog
		setResizable(false);
		//checkbox to listen for key presses for escape
		addKeyListeners(this, (new cKeyHandler()));

		// display
		pack();
		// center dialog on parent
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = this.getSize();
		// Centers on the parent, e.g. parent at (100,100) sized 800x600 with a 500x400 dialog
		// gives (100+400-250, 100+300-200) = (250,200).
		setLocation(start.x + screenSize.width / 2 - size.width / 2, start.y + screenSize.height / 2 - size.height / 2);
		setPreferredSize(new Dimension(200, 500));
		setMaximumSize(new Dimension(200, 500));
		
		// Needs fieldTable to exist. Besides the button states, this fills the fields vector that
		// doAdd hands to the selector dialog.
		setButtonStates();
		
	}

	/**
	 * refresh
	 */
	private void refresh()
	{
		String selected_level = (String) levelCombo.getSelectedItem();

		// load fields for the currently selected level
		labelSetFields = new Vector();
		// With no levels, currentlySelectedLevel stays -1 and the table is empty. Otherwise the
		// selected name must be a key of m_levelsHash.
		if (m_levelsHash.size() > 0)
		{
			currentlySelectedLevel = Integer.parseInt(m_levelsHash.get(selected_level).toString());
			labelSetFields = m_rls.getLevelFields(currentlySelectedLevel);
		}

		// reset the table model
		labelSetFieldModel = new LabelSetFieldModel(labelSetFields);
		// fieldTable is null on the first call from initComponents; the table is then built on the
		// model created here.
		if (fieldTable != null)
		{
			fieldTable.setModel(labelSetFieldModel);
			fieldTable.updateUI();
		}

		// update the level caption checkbox
		levelCaptionCheckBox.setSelected(m_rls.captionLevelIsSet(currentlySelectedLevel));
	}

	/**
	 * Build and lay out the dialog components
	 */
	private void initComponents() throws Exception
	{
		// for the GridBag layout
		GridBagConstraints gbc = new GridBagConstraints();

		setTitle(ClientUtils.formatMessage("LabelSetProperties.fmt.txt", m_rls.getName()));

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				dispose();
			}
		});

		labelSetLabel = new JLabel(m_bundle.getString("ViewNameColon.txt"));
		labelSetField = new JTextField(50);
		labelSetField.setDocument(new LengthDocument(this, 60));
		labelSetField.setText(m_rls.getName());

		labelSetDescLabel = new JLabel(m_bundle.getString("DescriptionColon.txt"));
		labelSetDescField = new JTextField(50);
		labelSetDescField.setDocument(new LengthDocument(this, 60));
		labelSetDescField.setText(m_rls.getDesc());

		defaultCheckBox = new JCheckBox(m_bundle.getString("MakeDefaultLS.txt"));
		defaultCheckBox.setSelected(m_rls.isDefault());
		Vector lss = rsmServer.getObjectManager().getLabelSets();
		// A lone label set cannot give up the default designation, so the box is locked.
		if(lss.size() == 1)
			defaultCheckBox.setEnabled(false);

		// populate the level combo box - first get a list of level ids available for the current label set
		int[] levels = m_rls.getLevels();
		// get the name of the assocated level
		for (int i = 0; i < levels.length; i++)
		{
			String levelName = ClientUtils.getObjectDisplayName(rsmServer, levels[i]);
			// The hash maps display name to the level id as a decimal string, parsed back in
			// refresh() and actionPerformed. If two levels share a display name, the later id wins
			// while the name is listed twice.
			levelNames.add(levelName);
			// map the level name to the level id for quick lookup
			m_levelsHash.put(levelName, new Integer(levels[i]).toString());
		}
		// sort the level names
		Collections.sort(levelNames);
		
		// collect the levels of types 4 through 11 and make sure each of them has a name in the level list
		int[] tweakedLevels = new int[8];
		// idx counts the filled slots; each of the eight values 4 through 11 takes one slot and
		// unused slots stay 0.
		int idx=0;
		for(int i=0; i<levels.length; i++)
		{
			switch(levels[i])
			{
				case 4: case 5: case 6:
				case 7: case 8: case 9:
				case 10: case 11:
					tweakedLevels[idx++] = levels[i];
					// add the object name to the levelNames vector if it isn't already there
					if(!(levelNames.contains(ClientUtils.getObjectDisplayName(rsmServer, levels[i]))))
						levelNames.add(ClientUtils.getObjectDisplayName(rsmServer, levels[i]));
					break;
				default:
					break;
			}
		}
		levels = tweakedLevels;
		
		levelLabel = new JLabel(m_bundle.getString("LevelColon.txt"));
		levelCombo = new JComboBox(levelNames);
		// The listener is attached before the default selection, so selecting index 2 fires
		// actionPerformed now, but that handler skips its work while fieldTable is still null.
		// With fewer than three level names, the last one is selected instead.
		levelCombo.addActionListener(this);
		// select a default level
		levelCombo.setSelectedIndex(Math.min(2, levelNames.size() - 1));

		// Must be created before refresh() below, which sets it from the selected level's caption
		// flag.
		levelCaptionCheckBox = new JCheckBox(m_bundle.getString("Caption.txt"));

		// initialize the field table
		refresh();
		fieldTable = new JTable(labelSetFieldModel);
		fieldTable.getSelectionModel().addListSelectionListener(this);

		fieldScrollPane = new JScrollPane(fieldTable);
		fieldScrollPane.setPreferredSize(new Dimension(450, 180));
		fieldTable.addMouseListener(this);

		//Build the buttons
		fieldButtonPanel = new JPanel();
		fieldButtonPanel.setLayout(new GridBagLayout());

		// individual buttons
		addButton = new JButton(m_bundle.getString("Add.txt"));
		deleteButton = new JButton(m_bundle.getString("Delete.txt"));
		editButton = new JButton(m_bundle.getString("Edit.txt"));
		upButton = new JButton(m_bundle.getString("Up.txt"));
		downButton = new JButton(m_bundle.getString("Down.txt"));

		// packed button panel
		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();

		// make sure both buttons are the same size
		// Get the current button sizes
		Dimension ok_dim = okButton.getPreferredSize();
		Dimension cancel_dim = cancelButton.getPreferredSize();
		// Set the preferred sizes to the larger.
		if (ok_dim.getWidth() > cancel_dim.getWidth())
		{
			cancelButton.setPreferredSize(ok_dim);
		}
		else
		{
			okButton.setPreferredSize(cancel_dim);
		}

		// Now that we have the buttons built, it is time to add
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// panel
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// lay out dialog - use GridBagLayout manager:
		getContentPane().setLayout(new GridBagLayout());

		//////////////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////
		// GridBagLayout Diagram for LabelSet Properties Dialog
		//
		//	labelSetLabel			labelSetField
		//	labelSetDescLabel		labelSetDescField
		//					defaultCheckBox
		//	fieldPanel:
		//		levelLabel		levelCombo		fieldButtonPanel
		//		fieldScrollPane
		//		levelCaptionCheckBox
		//								<buttonPanel>
		//////////////////////////////////////////////////////////////////

		// Lay out button panel
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// organize button panel components:
		// various variables used here to specify
		// - the gridxy and gw of a component
		// - the weight, anchoring, and fill of a contstraints' object
		int row = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);

		gbc.gridx = 0;
		gbc.gridy = row;
		fieldButtonPanel.add(addButton, gbc);

		row++; // next row
		gbc.gridx = 0;
		gbc.gridy = row;
		fieldButtonPanel.add(deleteButton, gbc);

		row++; // next row
		gbc.gridx = 0;
		gbc.gridy = row;
		fieldButtonPanel.add(editButton, gbc);

		row++; // next row
		gbc.gridx = 0;
		gbc.gridy = row;
		fieldButtonPanel.add(upButton, gbc);

		row++; // next row
		gbc.gridx = 0;
		gbc.gridy = row;
		fieldButtonPanel.add(downButton, gbc);

		//organize main dialog panel
		row = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15, 5, 5, 5);

		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(labelSetLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(labelSetField, gbc);

		row++;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(labelSetDescLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(labelSetDescField, gbc);

		row++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = row;
		getContentPane().add(defaultCheckBox, gbc);

		// add option panel:
		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new GridBagLayout());
		
		Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border modeBorder = BorderFactory.createTitledBorder(etched, m_bundle.getString("Options.txt"));
		fieldPanel.setBorder(modeBorder);

		int frow = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(15, 5, 5, 5);

		gbc.gridx = 0;
		gbc.gridy = frow;
		fieldPanel.add(levelLabel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridy = frow;
		fieldPanel.add(levelCombo, gbc);
		
		// next row
		frow++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(12, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = frow;
		// The large weight gives the table and caption columns almost all extra width, compared
		// with the button column's weight of 1.
		gbc.weightx = 1000;
		fieldPanel.add(fieldScrollPane, gbc);
		
		// next row
		frow++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new Insets(12, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = frow;
		gbc.weightx = 1000;
		fieldPanel.add(levelCaptionCheckBox, gbc);
		
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 2;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 2;
		// Placed in column 2 at row 0 with height 2, so the buttons sit beside the level combo and
		// the table.
		gbc.gridy = 0;
		gbc.weightx = 1;
		fieldPanel.add(fieldButtonPanel, gbc);

		// add option panel to the dialog panel:
		row++;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
		getContentPane().add(fieldPanel, gbc);
		
		row++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		getContentPane().add(buttonPanel, gbc);

		//////////////////////////////////////////////////////////////////////

		// add action listeners:
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// other action listeners
		deleteButton.addActionListener(this);
		editButton.addActionListener(this);
		addButton.addActionListener(this);
		upButton.addActionListener(this);
		downButton.addActionListener(this);

	} // initComponents()

	public boolean post()
	{
		setVisible(true);
		return (okPressed);

	} // post()

	/**
	 * actionPerformed
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The fieldTable check ignores the event fired during construction. saveSettings()
			// must run before the new level is read: currentlySelectedLevel and the caption
			// checkbox still describe the level being left, so its caption and pending positions
			// are written under the right level id.
			if (e.getSource() == levelCombo && fieldTable != null)
			{
				// save any settings before moving on
				saveSettings();
				
				String level = (String) levelCombo.getSelectedItem();
				
				// load fields for the selected level
				currentlySelectedLevel = Integer.parseInt(m_levelsHash.get(level).toString());
				labelSetFields = m_rls.getLevelFields(currentlySelectedLevel);

				// reset the table model
				labelSetFieldModel = new LabelSetFieldModel(labelSetFields);
				fieldTable.setModel(labelSetFieldModel);
				fieldTable.updateUI();
				populateFieldsVector();
				
				// refresh the button states
				setButtonStates();
				
				// update the level caption checkbox
				levelCaptionCheckBox.setSelected(m_rls.captionLevelIsSet(currentlySelectedLevel));
			}

			if (e.getSource() == okButton)
			{
				String name = labelSetField.getText().trim();
				// Verify Name
				if (name.length() == 0)
				{
					JOptionPane.showMessageDialog(this, m_bundle.getString("LSNameRequired.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// make sure the LS name is unique
				String stored_name = m_rls.getName();
				// The new name is set on m_rls so labelSetNameExists can compare it against the
				// others. On a clash the stored name is put back and the dialog stays open.
				m_rls.setName(name);
				if (rsmServer.getObjectManager().labelSetNameExists(m_rls))
				{
					JOptionPane.showMessageDialog(this, m_bundle.getString("LSNameUnique.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
					m_rls.setName(stored_name);
					return;
				}

				// make sure a label set is checked to be the default
				boolean isDefault = defaultCheckBox.isSelected();
				// Only unchecking the box on the current default needs another label set to take
				// over. With a single label set this is refused, which matches the checkbox being
				// disabled in initComponents.
				if (m_rls.isDefault() && !isDefault)
				{
					try
					{
						Vector lss = rsmServer.getObjectManager().getLabelSets();
						// if no other label sets are available, display warning!
						if(lss.size() == 1)
						{
							JOptionPane.showMessageDialog(this, m_bundle.getString("DefaultLSRequired.txt"), ClientUtils.errorString(), JOptionPane.ERROR_MESSAGE);
							return;
						}
						// if some more label sets are available, select another one to label set as default
						boolean found = false;
						// Drops this label set by id, leaving only the candidates for the new
						// default.
						for(int i=0; i<lss.size() && !found; i++)
						{
							RSMLabelSet rls = (RSMLabelSet)lss.get(i);
							if(rls.getId() == m_rls.getId())
							{
								lss.remove(i);
								found = true;
							}
						}
						// if only one other label set exists, make that the new default
						if(lss.size() == 1)
						{
							RSMLabelSet onlyOtherLS = (RSMLabelSet) lss.get(0);
							onlyOtherLS.setAsDefault(true);
							rsmServer.getObjectManager().updateLabelSet(onlyOtherLS);
						}
						// many other label sets exist, so force the user to select which one should be the new default
						else
						{
							LabelSetSelector lsSel = new LabelSetSelector(m_parent, rsmServer, lss);
							boolean ok = lsSel.post();
							// Cancelling the selector leaves the dialog open and saves nothing.
							if (!ok)
								return;
							RSMLabelSet selBv = lsSel.getSelectedLabelSet();
							selBv.setAsDefault(true);
							rsmServer.getObjectManager().updateLabelSet(selBv);
						}
					}
					catch (Exception ee)
					{
						// A failure while moving the default is reported, and the dialog stays
						// open without updating this label set.
						ClientUtils.postExceptionDialog(this, ee);
						return;
					}
				}

				// update the RSMLabelSet object
				String desc = labelSetDescField.getText().trim();
				// updateLabelSet returns the stored label set, which replaces m_rls before
				// saveSettings() writes the caption and positions against it.
				m_rls.setName(name);
				m_rls.setDesc(desc);
				m_rls.setAsDefault(isDefault);
				
				// persist the settings
				try
				{
					// update the label set in the repository
					m_rls = rsmServer.getObjectManager().updateLabelSet(m_rls);
					// save the caption setting and any moved field positions
					saveSettings();
				}
				catch (Exception exc)
				{
					ClientUtils.postExceptionDialog(this, exc);
					return;
				}
				refresh();
				
				// refresh the button states
				setButtonStates();

				// finally, update the status of the 'okButton' event
				okPressed = true;
				setVisible(false);
				dispose();
				return;
			}
			if (e.getSource() == cancelButton)
			{
				okPressed = false;
				setVisible(false);
				dispose();
				return;
			}

			// add button
			if (e.getSource() == addButton)
			{
				doAdd();
				return;
			}
			
			// edit button
			if (e.getSource() == editButton)
			{
				doEdit();
				return;
			}

			// delete button
			if (e.getSource() == deleteButton)
			{
				doDelete();
				return;
			}

			// up button
			if(e.getSource() == upButton)
			{
				doUp();
				return;
			}
			
			// down button
			if(e.getSource() == downButton)
			{
				doDown();
				return;
			}
		}

		catch (Exception ie)
		{
			ClientUtils.postExceptionDialog(this, ie);
		}

	}

	/**
	 * do down
	 */
	private void doDown()
	{
		// get the selected row - the row is then switched with the row below it by reordering the underlying array
		int selRow = fieldTable.getSelectedRow();
		// remove the row from the array
		RSMLabelSetField lsf = labelSetFieldModel.getObjectAtRow(selRow);
		// Only reached with exactly one selected row that is not the last, as setButtonStates
		// enables Down. Positions swap, e.g. 2 and 3 become 3 and 2.
		RSMLabelSetField lsfBelow = labelSetFieldModel.getObjectAtRow(selRow+1);
		labelSetFields.remove(selRow);
		labelSetFields.add(selRow+1, lsf);
		// update the row positions of both rows
		lsf.setPosition(lsf.getPosition()+1);
		lsfBelow.setPosition(lsfBelow.getPosition()-1);
		
		// highlight the row
		fieldTable.setRowSelectionInterval(selRow+1, selRow+1);
		fieldTable.scrollRectToVisible(fieldTable.getCellRect(selRow+1, 0, true));
		// positions are saved later
		fieldsMoved = true;
	}
	
	/**
	 * do up
	 */
	private void doUp()
	{
		// get the selected row - the row is then switched with the row above it by reordering the underlying array
		int selRow = fieldTable.getSelectedRow();
		// remove the row from the array
		RSMLabelSetField lsf = labelSetFieldModel.getObjectAtRow(selRow);
		// Only reached with exactly one selected row that is not the first, as setButtonStates
		// enables Up.
		RSMLabelSetField lsfAbove = labelSetFieldModel.getObjectAtRow(selRow-1);
		labelSetFields.remove(selRow);
		labelSetFields.add(selRow-1, lsf);
		// update the row positions of both rows
		lsf.setPosition(lsf.getPosition()-1);
		lsfAbove.setPosition(lsfAbove.getPosition()+1);

		// highlight the row
		fieldTable.setRowSelectionInterval(selRow-1, selRow-1);
		fieldTable.scrollRectToVisible(fieldTable.getCellRect(selRow-1, 0, false));
		// positions are saved later
		fieldsMoved = true;
	}
	
	// do edit
	private void doEdit()
	{
		// getSelectedRow returns the first selected row, so with several rows selected only the
		// first is edited. A double-click also reaches here without the button-state checks.
		int selRow = fieldTable.getSelectedRow();
		RSMLabelSetField lsf = labelSetFieldModel.getObjectAtRow(selRow);
		
		// pop the properties dialog
		try
		{
	        LabelSetFieldPropertiesDialog nlsfDlg = new LabelSetFieldPropertiesDialog(m_parent, rsmServer, lsf);
	        boolean ok = nlsfDlg.post();
	        if(ok)
	        {
	    		// Reloads the level's fields from m_rls and keeps the same row index selected.
	    		refresh();
	    		// set the selected row
	    		fieldTable.setRowSelectionInterval(selRow, selRow);
	        }
		}
		catch(Exception ee)
		{
			ClientUtils.postExceptionDialog(this, ee);
		}
	}

	/**
	 * do delete
	 */
	private void doDelete()
	{
		// get selected row - a pop up will be displayed to ask if you're sure you want to delete the row
		int[] selRows = fieldTable.getSelectedRows();
		// first save field positions
		saveFieldPositions();
		
		// now do the delete thing
		String message = "";
		// saveFieldPositions() above has already written any pending moves, so the renumbering
		// below starts from stored positions.
		if (selRows.length == 1)
		{
			RSMLabelSetField lsf = labelSetFieldModel.getObjectAtRow(selRows[0]);
			message = ClientUtils.formatMessage("DeleteLabelSetField.fmt.txt", lsf.getMetaVarName());
		}
		else
		{
			message = m_bundle.getString("DeleteLabelSetFields.txt");
		}

		Object[] options = new Object[2];
		options[0] = new String(m_bundle.getString("Yes.txt"));
		options[1] = new String(m_bundle.getString("No.txt"));

		// Focus starts on No. Only a return of 0 (Yes) deletes; closing the dialog returns -1.
		int n = JOptionPane.showOptionDialog(m_parent, message, m_bundle.getString("DeleteLSF.txt"), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

		if (n == 0)
		{
			try
			{
				// loop thru backwards and delete the rows
				for(int j=selRows.length-1; j>=0; j--)
				{
					// Rows are handled from the highest index down because getSelectedRows is
					// ascending; removing index 3 before index 1 keeps index 1 pointing at the
					// same row.
					RSMLabelSetField lsf = labelSetFieldModel.getObjectAtRow(selRows[j]);
					rsmServer.getObjectManager().removeLabelSetField(lsf);
					// remove the entry from the field list
					labelSetFields.remove(selRows[j]);
				}
				
				// now reset the table
				refresh();
				// update the button states
				setButtonStates();
				// update the field positions
				for(int i=0; i<labelSetFields.size(); i++)
				{
					// Closes the gaps left by the delete, e.g. positions 0,2,3 become 0,1,2. The
					// new positions are only written by a later saveFieldPositions().
					RSMLabelSetField lsf = (RSMLabelSetField)labelSetFields.get(i);
					int pos = lsf.getPosition();
					if(pos != i)
					{
						lsf.setPosition(i);
						// positions are saved later
						fieldsMoved = true;
					}
				}
			}
			catch (Exception ee)
			{
				ClientUtils.postExceptionDialog(this, ee);
			}
		}
	}

	/**
	 * Gets any fields in the repository that are not used for the selected level and
	 * populates the fields vector with them.
	 * 
	 * @return the number of available fields
	 */
	private int populateFieldsVector()
	{
		// initialize the fields vector
		fields.clear();

		// look in the repository for type mappings that are not already referenced in the current label set specification
		try
		{
			RSMTypeMap map = rsmServer.getObjectManager().getTypeMap();

			// traverse the entire typemap that hangs off the specified folder type and compile a vector of type mappings that are enabled
			RSMTypeMapping mapping = map.getTypeMapping(currentlySelectedLevel);
			// Walks from the level's type mapping up through its parent types until no mapping is
			// found. Disabled mappings add nothing, but their parents are still visited.
			while (mapping != null)
			{
				ArrayList properties = mapping.getProperties();
				if (mapping.isEnabled())
				{
					for (int j = 0; j < properties.size(); j++)
					{
						RSMObjectProperty p = (RSMObjectProperty) properties.get(j);
						fields.add(p);
					}
				}
				mapping = map.getTypeMapping(map.getParentType(mapping.getTypeCode()));
			}

			// now, prune any fields from the fields vector that are currently referenced in the currentlySelected label set level
			for (int i = fields.size() - 1; i >= 0; i--)
			{
				// Runs backwards so removing index i does not shift entries not yet checked. Meta
				// variable names match ignoring case.
				RSMObjectProperty pp = (RSMObjectProperty) fields.get(i);
				boolean found = false;
				for (int j = 0; j < labelSetFields.size() && !found; j++)
				{
					RSMLabelSetField lsf = (RSMLabelSetField) labelSetFields.get(j);
					if (lsf.getMetaVarName().equalsIgnoreCase(pp.getMetaVariable()))
					{
						fields.remove(i);
						found = true;
					}
				}
			}
		}
		catch (Exception e)
		{
			// On failure the count of whatever was collected so far is returned.
			e.printStackTrace();
		}

		return (fields.size());
	}

	/**
	 * do add
	 */
	private void doAdd()
	{
		// first save field positions
		saveFieldPositions();
		
		try
		{
			// bring up the field mapping selector dialog
			FieldMappingSelectorDialog fmsDlg = new FieldMappingSelectorDialog(m_parent, rsmServer, currentlySelectedLevel, fields, true);
			boolean ok = fmsDlg.post();

			// place chosen mappings in the table
			if (ok)
			{
				Vector typeMappingsSelected = fmsDlg.getSelectedFieldMappings();

				// loop through the type mappings and build a list of type mappings that
				// are to be added for this label set .... finally write the list to the 
				// repository for persistence
				Vector labelSetCols = new Vector();
				RSMObjectManager objMgr = rsmServer.getObjectManager();
				// New fields go after the existing ones, e.g. 3 existing fields and 2 selected
				// give positions 3 and 4.
				int pos = 0;
				if(labelSetFields != null)
				{
					pos = labelSetFields.size();
				}
				for (int i = 0; i < typeMappingsSelected.size(); i++)
				{
					RSMObjectProperty pp = (RSMObjectProperty) typeMappingsSelected.get(i);
					// create a label set field object for persistence, appended after the existing fields
					RSMLabelSetField lsf = objMgr.newLabelSetField(pp.getMetaVariable(), (ClientUtils.getObjectDisplayName(rsmServer,RSMUtils.mapType(pp.getPType())) + " " + pp.getLabel()), pos++, false, false, true, true, true);
					// The label is the mapped type's display name, a space, then the property
					// label.
					labelSetCols.add(lsf);
				}
				// The write returns the updated label set, which replaces m_rls so refresh() sees
				// the new fields.
				m_rls = objMgr.writeLabelSetFields(m_rls, labelSetCols, currentlySelectedLevel);
				
				// refresh the labelset dialog
				refresh();
				// update the button states
				setButtonStates();
			}
		}
		catch(Exception ee)
		{
			ClientUtils.postExceptionDialog(this, ee);
		}
	}

	/**
	 * setButtonStates
	 */
	private void setButtonStates()
	{
		int totalRows = fieldTable.getRowCount();
		int[] selRows = fieldTable.getSelectedRows();
		if (selRows.length == 0)
		{
			deleteButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			editButton.setEnabled(false);
		}
		else
		{
			// NOTE: more than one row can be selected for the delete operation
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
			// Edit and Delete accept several rows, but Up and Down only move a single row.
			if (selRows.length > 1)
			{
				upButton.setEnabled(false);
				downButton.setEnabled(false);
			}
			else
			{
				// Up button
				if (selRows[0] == 0)
					upButton.setEnabled(false);
				else
					upButton.setEnabled(true);
				// down button
				if (selRows[0] == totalRows - 1)
					downButton.setEnabled(false);
				else
					downButton.setEnabled(true);
			}
		}

		// add button
		int numFieldsAvailable = populateFieldsVector();
		// Add is enabled only while the level has properties not yet used as fields.
		if (numFieldsAvailable > 0)
			addButton.setEnabled(true);
		else
			addButton.setEnabled(false);
	}

	//Listen for keypresses
	protected class cKeyHandler extends KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			int eKeyCode = e.getKeyCode();
			switch (eKeyCode)
			{
				case KeyEvent.VK_ESCAPE: //escape key
					// Escape disposes without setting okPressed, so post() returns false, the same
					// as closing the window.
					dispose();
					break;
				default:
					break;
			}//end switch eKeyCode
		}//end keyPressed
	}//end cKeyHandler

	// add key listeners to check for keypresses
	protected void addKeyListeners(Container container, cKeyHandler keyHandler)
	{
		Component[] aComps = container.getComponents();
		int nComps = aComps.length;

		for (int iComp = 0; iComp < nComps; iComp++)
		{
			// Every nested component gets the handler, so Escape works wherever focus is.
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
			{
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		}
	}

	/**
	 * Get the current LabelSet name
	 * 
	 * @return
	 */
	public String getName()
	{
		// This overrides Component.getName, so it returns the typed label set name rather than the
		// component name.
		return (labelSetField.getText().trim());
	}

	/**
	 * get the description
	 * 
	 * @return
	 */
	public String getDesc()
	{
		return (labelSetDescField.getText().trim());
	}

	public void valueChanged(ListSelectionEvent arg0)
	{
		// reset the button states if a row is selected
		setButtonStates();
	}

	private void saveSettings()
	{
		// save the caption settings
		saveCaptionSetting();
		// save the field positions
		saveFieldPositions();
	}
	
	private void saveCaptionSetting()
	{
		try
		{
			// determine whether a caption is set for the selected level
			boolean storedCaptionSetting = m_rls.captionLevelIsSet(currentlySelectedLevel);
			boolean selectedCaptionSetting = levelCaptionCheckBox.isSelected();
			// if there's a difference between the two, update the label set instance
			if (storedCaptionSetting != selectedCaptionSetting)
			{
				// The label set is written only when the checkbox differs from the stored flag;
				// the returned instance replaces m_rls.
				m_rls.setLevelCaption(currentlySelectedLevel, selectedCaptionSetting);
				// update the label set in the repository
				m_rls = rsmServer.getObjectManager().updateLabelSet(m_rls);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * save field positions if any field has been moved
	 * 
	 */
	private void saveFieldPositions()
	{
		// Every field of the level is written, not only the moved ones.
		if (fieldsMoved)
		{
			// loop through each field and call update
			for (int i = 0; i < labelSetFields.size(); i++)
			{
				RSMLabelSetField lsf = (RSMLabelSetField) labelSetFields.get(i);
				try
				{
					lsf = rsmServer.getObjectManager().updateLabelSetField(lsf);
				}
				catch (Exception e)
				{
					// A failed field is reported and the loop continues with the rest.
					ClientUtils.postExceptionDialog(LabelSetPropertiesDialog.this, e);
				}
			}
			refresh();
		}
		// The flag is cleared even if some updates failed, so those moves are not retried.
		fieldsMoved = false;
	}
	
	public void mouseClicked(MouseEvent arg0)
	{
	}

	public void mouseEntered(MouseEvent arg0)
	{
	}

	public void mouseExited(MouseEvent arg0)
	{
	}

	public void mousePressed(MouseEvent arg0)
	{
	}

	/**
	 * Two clicks within the table open the edit dialog for the selected row.
	 */
	public void mouseReleased(MouseEvent arg0)
	{
		// double click edits the field
		if (arg0.getClickCount() == 2)
			doEdit();
		
	}
}//end LabelSetPropertiesDialog
