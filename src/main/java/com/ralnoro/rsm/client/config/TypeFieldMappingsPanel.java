/*
 * Shows the properties of one type mapping in a sortable table and lets the user add a database
 * field, add a calculation, edit the selected entry or, when the server allows it, remove it. The
 * constructor reads the type code from the mapping and builds the table on a FieldMappingModel
 * wrapped in a TypeFieldMappingTableSorter. Every later add, edit or remove goes through that
 * sorter, which the table uses as its model. Selection changes turn the edit and remove buttons on
 * or off, and a double click runs the same edit path as the edit button. Each successful change
 * sets a flag that doOK reports to the caller.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.FieldMappingModel;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.visuals.common.Utils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Acts as its own listener for button clicks, table selection and table mouse events, so the
 * handlers below work directly on the shared table and sorter.
 */
public class TypeFieldMappingsPanel extends JPanel implements ActionListener, ListSelectionListener, MouseListener
{
	private static final long serialVersionUID = 1L;

	private RSMServer rsmServer;
	private FieldMappingModel model = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;

	/**
	 * Stays at -1 until the constructor copies the mapping's type code. It is then passed to the
	 * new-field and new-calculation dialogs.
	 */
	private int rsmObjectType = -1;
	private RSMTypeMapping mapping = null;

	private JPanel buttonPanel = new JPanel();
	private JButton addButton = null;
	private JButton removeButton = null;
	private JButton modifyButton = null;
	private JButton addCalcButton = null;

	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	/**
	 * Set by a successful add, edit or remove and returned by doOK. An add or field edit whose
	 * dialog returns no property sets it back to false.
	 */
	private boolean changeMade = false;

	private boolean m_fullLabel = false;

	private boolean DEBUG = false;

	public TypeFieldMappingsPanel(RSMServer server, RSMTypeMapping mapping, boolean fullLabel)
	{
		// The BorderLayout given here is replaced by a GridBagLayout in initPanel.
		super(new BorderLayout());
		this.mapping = mapping;
		m_fullLabel = fullLabel;
		// Must be set before initPanel, which looks up the type name from this code.
		rsmObjectType = mapping.getTypeCode();
		initPanel(server);
	}

	private void initPanel(RSMServer server)
	{


		rsmServer = server;

		TitledBorder tit = null;
		String objectTypeName = ClientUtils.getObjectTypeName(rsmObjectType);
		Border emptyBorder = BorderFactory.createEtchedBorder();
		tit = BorderFactory.createTitledBorder(emptyBorder, ClientUtils.formatMessage("MappingsFor.fmt.txt",
				objectTypeName));
		tit.setTitlePosition(TitledBorder.LEFT);

		addButton = new JButton(bundle.getString("AddField.txt"));
		addCalcButton = new JButton(bundle.getString("AddCalc.txt"));
		removeButton = new JButton(bundle.getString("Remove.txt"));
		modifyButton = new JButton(bundle.getString("Edit.txt"));

		removeButton.addActionListener(this);
		addCalcButton.addActionListener(this);
		addButton.addActionListener(this);
		modifyButton.addActionListener(this);

		// --------- lay out the buttons in the button panel
		buttonPanel.setLayout(new GridBagLayout());
		// One constraints object is shared by every add call below, so each block resets the
		// fields it needs. weightx, set once to 1.0, carries over to all the buttons.
		GridBagConstraints c = new GridBagConstraints();
		int row = 0;

		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, 0);
		buttonPanel.add(addButton, c); // add "add" button

		row++; // add calculation button
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, 0);
		buttonPanel.add(addCalcButton, c);

		row++;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, 0);
		buttonPanel.add(modifyButton, c);

		boolean allowFieldUpdates = true;

		try
		{
			Properties srvProps = server.getServerProperties();
			// The property must exist and equal "true" ignoring case: "TRUE" shows the remove
			// button, while "yes" or a missing value does not. A RemoteException also leaves the
			// button off the panel.
			allowFieldUpdates = (srvProps.getProperty("AllowFieldUpdates") != null && srvProps.getProperty(
					"AllowFieldUpdates").equalsIgnoreCase("true"));
		}
		catch (RemoteException e)
		{
			allowFieldUpdates = false;
		}

		if (allowFieldUpdates)
		{
			row++;
			c.gridx = 0;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.anchor = GridBagConstraints.WEST;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5, 0, 5, 0);

			buttonPanel.add(removeButton, c);
		}

		model = new FieldMappingModel(rsmServer, this, m_fullLabel);
		// set up table sorter:
		TypeFieldMappingTableSorter sorter = new TypeFieldMappingTableSorter(this.model);
		sorter.setSortingStatus(0, 0);
		table = new JTable();
		// The sorter, not the FieldMappingModel, is the table's model, so the handlers pass the
		// row index from getSelectedRow straight to the sorter.
		table.setModel(sorter);
		sorter.setTableHeader(table.getTableHeader());

		scrollPane = new JScrollPane(table);

		// The panel's grid uses one row. The table in column 0 takes nearly all extra width
		// through weightx 1000 against 1 for the button column, which keeps its natural size above
		// a 50-pixel bottom inset.
		row = 0;
		setLayout(new GridBagLayout());
		row++;
		c.weightx = 1000.0;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		add(scrollPane, c);

		c.weightx = 1.0;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.EAST;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 5, 50, 5);

		add(buttonPanel, c);

		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		table.getSelectionModel().addListSelectionListener(this);
		table.addMouseListener(this);

		TableColumn column = null;


		// Columns 0 to 3 start at 200 pixels and column 4 at 250, and any further columns keep the
		// default width. With AUTO_RESIZE_OFF these widths hold, and the scroll pane scrolls
		// horizontally instead.
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
		{

			column = table.getColumnModel().getColumn(i);

			sorter.setTableHeader(table.getTableHeader());

			switch (i)
			{
			case 0:
			case 1:
				column.setPreferredWidth(200);
				break;

			case 2:
			case 3:
				column.setPreferredWidth(200);
				break;
			case 4:
				column.setPreferredWidth(250);
				break;
			default:
				break;
			}
		}

		// No row is selected yet, so this starts the edit and remove buttons disabled.
		setButtonStates();

	}

	/**
	 * Returns the property list of the mapping given to the constructor, not the rows the sorter
	 * currently holds.
	 */
	public ArrayList populateMappingObjects()
	{
		ArrayList mappingObjects = mapping.getProperties();

		return mappingObjects;
	}

	/**
	 * No checks are made, so the panel always reports itself valid.
	 */
	public boolean verifyValid()
	{

		return true;
	}

	/**
	 * Reports whether an add, edit or remove changed anything. Nothing is saved here.
	 */
	public boolean doOK()
	{
		return changeMade;
	}

	/**
	 * what to do with ("add", "modify" and "remove") buttons.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == removeButton)
		{
			doRemove();
		}
		else if (e.getSource() == addButton)
		{
			doAdd(e);
		}
		else if (e.getSource() == addCalcButton)
		{
			doAddCalc(e);
		}
		else if (e.getSource() == modifyButton)
		{
			doEdit(e);
		}
		else
		{
			// Reached only for sources other than the four buttons, since the panel registers
			// itself only on those.
			JOptionPane.showMessageDialog(this, "Not implemented yet.", Utils.warningString(), JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Asks for confirmation and deletes the selected row only on Yes. Any exception is shown in
	 * the exception dialog.
	 */
	public void doRemove()
	{

		TypeFieldMappingTableSorter ts = (TypeFieldMappingTableSorter) table.getModel();
		try
		{

			Object[] options = new Object[2];

			options[0] = new String(bundle.getString("Yes.txt"));
			options[1] = new String(bundle.getString("No.txt"));

			RSMObjectProperty p = null;
			int pos = table.getSelectedRow();
			if (pos != -1)
			{
				p = ts.getRSMObjectPropertyAt(pos);
			}

			// showOptionDialog returns the index of the chosen option. Picking options[0] gives 0,
			// which equals YES_OPTION. No gives 1 and closing the dialog gives -1, and neither of
			// those deletes. options[1] makes No the default.
			int n = JOptionPane.showOptionDialog(this, ClientUtils.formatMessage("DeleteConfirm.fmt.txt",
					p.getLogicalName()), bundle.getString("DeleteTit.txt"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

			if (n == JOptionPane.YES_OPTION)
			{
				deleteMappingObject(p, pos);
			}
		}
		catch (Exception ee)
		{
			ClientUtils.postExceptionDialog(this, ee);
		}
	}

	/**
	 * changeMade takes the sorter's result, so it ends up true only if removeRow reports that the
	 * property was removed.
	 */
	private void deleteMappingObject(RSMObjectProperty propToDelete, int row)
	{
		TypeFieldMappingTableSorter ts = (TypeFieldMappingTableSorter) table.getModel();
		changeMade = ts.removeRow(propToDelete, row);
	}

	/**
	 * Opens the new-field dialog with the sorter's current objects and appends the returned
	 * property when OK is chosen. Cancel leaves changeMade as it was.
	 */
	public void doAdd(ActionEvent evt)
	{
		TypeFieldMappingTableSorter ts = (TypeFieldMappingTableSorter) table.getModel();

		try
		{
			NewFieldMappingDialog newDlg = new NewFieldMappingDialog(ClientUtils.getParentDialog(this), rsmServer,
					rsmObjectType, ts.getObjects());

			boolean ok = newDlg.post();

			if (ok) // they clicked OK
			{
				RSMObjectProperty newProp = newDlg.getAddedDatabaseField();
				if (newProp != null)
				{
					ts.addProperty(newProp);
					changeMade = true;
				}
				else
				{
					changeMade = false;
				}
			}
		}
		catch (Exception ee)
		{
			ClientUtils.postExceptionDialog(this, ee);
		}
	}

	/**
	 * Same flow as doAdd but with the calculation dialog. On OK the calculation is appended and
	 * changeMade is set.
	 */
	public void doAddCalc(ActionEvent evt)
	{
		TypeFieldMappingTableSorter ts = (TypeFieldMappingTableSorter) table.getModel();

		try
		{
			NewCalculationDialog newDlg = new NewCalculationDialog(ClientUtils.getParentDialog(this), rsmServer,
					rsmObjectType, ts.getObjects());

			boolean ok = newDlg.post();

			if (ok) // they clicked OK
			{
				RSMObjectProperty newProp = newDlg.getCalculation();
				ts.addProperty(newProp);
				changeMade = true;
			}
		}
		catch (Exception ee)
		{
			ClientUtils.postExceptionDialog(this, ee);
		}
	}

	public void doEdit(ActionEvent e)
	{
		doEditMapping();
	}

	/**
	 * Replaces the selected entry in place. The dialog opens with the current property, and only
	 * on OK is the old row removed and the result inserted at the old position. The removal comes
	 * first so that the position refers to the list without the old entry.
	 */
	public void doEditMapping()
	{
		TypeFieldMappingTableSorter ts = (TypeFieldMappingTableSorter) table.getModel();
		try
		{
			RSMObjectProperty p = null;
			int pos = table.getSelectedRow();
			if (pos != -1)
			{
				p = ts.getRSMObjectPropertyAt(pos);
			}

			// The property type picks the dialog: anything that is not CALCULATION is edited as a
			// database field.
			if (p.getType() != RSMConstants.CALCULATION) // use the "modify field" dialog for regular fields
			{ // entry point to edit field mappings
				NewFieldMappingDialog newDlg = new NewFieldMappingDialog(ClientUtils.getParentDialog(this), rsmServer,
						rsmObjectType, ts.getObjects(), p);

				boolean ok = newDlg.post();
				if (ok)
				{
					boolean deleted = ts.removeRow(p, pos);

					if (DEBUG && !deleted)
					{
						System.out.println("In TypeFieldMappingsPanel.doEdit(), delete old item didn't work");
					}
					RSMObjectProperty newProp = newDlg.getAddedDatabaseField();
					if (newProp != null) // worked OK
					{
						// Removing the old row shortens the table by one, and inserting at the row
						// count appends. With 5 rows, editing row 4 leaves 4 rows and pos stays 4.
						if (pos > ts.getRowCount()) // make sure don't go over end
						{
							pos = ts.getRowCount();
						}
						ts.addProperty(newProp, pos); // put at same place
						changeMade = true;
					}
					else
					{
						changeMade = false;
					}
				}

			}

			else // it's a calculation, call the "modify calculation" dialog
			{ // entry point to edit calculations

				NewCalculationDialog newDlg = new NewCalculationDialog(ClientUtils.getParentDialog(this), rsmServer,
						rsmObjectType, ts.getObjects(), p);

				boolean ok = newDlg.post();
				if (ok)
				{
					boolean deleted = ts.removeRow(p, pos);
					if (DEBUG && !deleted)
					{
						System.out.println("In TypeFieldMappingsPanel.doEdit(), delete old item didn't work");
					}

					// Same clamp as for fields: after the removal the row count is still a valid
					// insert position.
					if (pos > ts.getRowCount()) // make sure don't go over end
					{
						pos = ts.getRowCount();
					}

					RSMObjectProperty newProp = newDlg.getCalculation();
					ts.addProperty(newProp, pos); // put at same place
					changeMade = true;

				}

			}
		}
		catch (Exception ee)
		{
			// Failures here are shown in an exception dialog, as they are in add and remove.
			ClientUtils.postExceptionDialog(this, ee);

		}

	}

	/**
	 * Runs on every selection event, including those still adjusting, so the buttons follow the
	 * selection as it moves.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		setButtonStates();
	}

	private void setButtonStates()
	{
		int pos = table.getSelectedRow();

		if (pos != -1)
		{
			removeButton.setEnabled(true);
			modifyButton.setEnabled(true);
		}
		else
		{
			removeButton.setEnabled(false);
			modifyButton.setEnabled(false);
		}
	}

	/**
	 * JTable selects the row on the first press, so on a double click over a row the selection
	 * that doEditMapping reads is the clicked row.
	 */
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2)
			doEditMapping();
	}

	/**
	 * The remaining mouse events are not used.
	 */
	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}
}
