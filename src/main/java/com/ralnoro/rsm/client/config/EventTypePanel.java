/*
 * Shows the server's event types in a single-selection table with New, Edit and Delete buttons,
 * and keeps the table in step with the server. The constructor calls initWindow, which first calls
 * refresh to build the table and its model, then wires listeners, creates the buttons and lays
 * everything out. Each button, and a left double-click on a row, opens a properties dialog or a
 * delete confirmation. After a change goes to the server, refresh reloads the list, and the
 * affected row is reselected by id where there is one. Row selection alone decides whether Edit
 * and Delete are enabled.
 */
package com.ralnoro.rsm.client.config;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.swing.models.EventTypeModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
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

//----------------------------------------------------------------------
/**
* 	<code>EventTypePanel</code>  allows an admin to view and make changes to event types
*/
public class EventTypePanel extends TabberPanel implements ActionListener,
		ListSelectionListener, MouseListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Points at this panel once initWindow runs, so layout code can treat the panel as a plain
	 * container.
	 */
	private JPanel mainPanel = null;
	private ResourceBundle bundle = ClientUtils.getClientResourceBundle();
	private JLabel header = null;
	
	private JScrollPane scrolledPane = null;
	private JTable eventTypeTable = null;

	private JPanel buttonPanel = null;
	private JButton newButton = null;
	private JButton deleteButton = null;
	private JButton editButton = null;

	private RSMServer m_server = null;
	/**
	 * Holds the latest list fetched from the server; refresh replaces it with the server's vector
	 * rather than filling it in place.
	 */
	private Vector m_eventTypes = new Vector();
	/**
	 * Built once, together with eventTypeTable, on the first refresh; later refreshes reuse it so
	 * the table's listeners stay attached.
	 */
	private EventTypeModel m_eventTypeModel = null;
	private boolean eventTypeChanged = false;

	private JDialog m_parent = null;
	
	/**
	 * Constructor
	 * 
	 * @param server
	 *            to talk to
	 */
	public EventTypePanel(RSMServer server, JDialog parent)
	{
		m_server = server;
		m_parent = parent;
		m_eventTypes = new Vector();

		try
		{
			// Any failure here is only printed, so the panel can come up without its buttons or
			// layout.
			initWindow();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void refresh()
	{
		try
		{
			m_eventTypes.clear(); // remove existing
			// The model is refreshed with this new vector, not with the one cleared just above.
			m_eventTypes = m_server.getObjectManager().getEventTypes();

			// On the first call, during initWindow, the table does not exist yet; on later calls
			// only the model's data changes.
			if (eventTypeTable != null)
			{
				m_eventTypeModel.refresh(m_eventTypes);
			} 
			else
			{
				// set up the table widget
				m_eventTypeModel = new EventTypeModel(m_eventTypes);
				eventTypeTable = new JTable(m_eventTypeModel);
			}

			// do column sizes of the table
			TableColumn column = null;

			// Only the first two columns get a preferred width of 265 pixels each; any other
			// columns keep the JTable default.
			for (int i = 0; i < eventTypeTable.getColumnModel()
					.getColumnCount(); i++)
			{
				column = eventTypeTable.getColumnModel().getColumn(i);

				switch (i)
				{
				case 0:
					column.setPreferredWidth(265);
					break;
				case 1:
					column.setPreferredWidth(265);
					break;
				default:
					break;
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			// If the server call fails on the first load, an empty table is still built, because
			// initWindow dereferences eventTypeTable right after refresh returns.
			if (eventTypeTable == null)
			{
				m_eventTypeModel = new EventTypeModel(m_eventTypes);
				eventTypeTable = new JTable(m_eventTypeModel);
			}
		}
	}

	private void initWindow() throws Exception
	{
		mainPanel = this;

		header = new JLabel(bundle.getString("EventTypesHeader.txt"));

		// Must come before the lines below, which configure eventTypeTable and wrap it in the
		// scroll pane.
		refresh();

		// don't allow multi selection in this table
		eventTypeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		eventTypeTable.getSelectionModel().addListSelectionListener(this);
		eventTypeTable.addMouseListener(this);
		scrolledPane = new JScrollPane(eventTypeTable);
		scrolledPane.setPreferredSize(new Dimension(350, 300));

		buttonPanel = new JPanel();

		newButton = new JButton(bundle.getString("NewDotDotDot.txt"));
		newButton.addActionListener(this);

		deleteButton = new JButton(bundle.getString("Delete.txt"));
		deleteButton.addActionListener(this);

		editButton = new JButton(bundle.getString("EditDotDotDot.txt"));
		editButton.addActionListener(this);

		// Nothing is selected yet, so actions that need a row start disabled.
		deleteButton.setEnabled(false);
		editButton.setEnabled(false);

		layoutWidgets();

		// Passing null works because valueChanged reads only the table's current selection, not
		// the event.
		valueChanged(null);
	}

	protected void layoutWidgets()
	{
		int row = 0;

		// Layout the GridBagLayout
		GridBagConstraints c = new GridBagConstraints();

		// One constraints object is reused for every component, so each placement resets every
		// field rather than inheriting the one before.
		c.weightx = 1;

		// buttonPanel = button container
		buttonPanel.setLayout(new GridBagLayout());

		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1; // component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, 0);
		buttonPanel.add(newButton, c);

		row++;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1; // component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, 0);

		row++;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1; // component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, 0);
		buttonPanel.add(editButton, c);

		row++;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1; // component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 5, 0);
		buttonPanel.add(deleteButton, c);

		row = 0;
		mainPanel.setLayout(new GridBagLayout());

		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.1; // component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(20, 30, 10, 10); // top left bottom right insets
		mainPanel.add(header, c);

		row++;
		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.1; // component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 30, 10, 20); // top left bottom right insets
		mainPanel.add(new JSeparator(), c);

		row++;
		JLabel desc = new JLabel(bundle.getString("EventTypeDesc.txt"));
		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weighty = 0.1; // component will grab any extra vertical space
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 30, 10, 5); // top left bottom right insets
		mainPanel.add(desc, c);

		row++;
		c.weightx = 10;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		// The table spans two rows while the button panel takes just the first, so the buttons
		// stay at the top right with the table filling the space below.
		c.gridheight = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weighty = 1; // component will grab any extra vertical space
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 30, 25, 5); // top left bottom right insets
		mainPanel.add(scrolledPane, c);

		c.weightx = 1;
		c.gridx = 1;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.weighty = 1; // component will grab any extra vertical space
		// With no fill, the button panel keeps its preferred size instead of stretching to the
		// table's height.
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(30, 5, 20, 40); // top left bottom right insets
		mainPanel.add(buttonPanel, c);
	}

	// ///////////////////////////////////////////////////////////
	// listener events

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == newButton)
		{
			doNew();
		} 
		else if (e.getSource() == deleteButton)
		{
			// delete event type
			doDelete();
		} 
		else if (e.getSource() == editButton)
		{
			doEdit();
		} 
		else
		{
			JOptionPane.showMessageDialog(this, "Not implemented yet.",
					Utils.warningString(), JOptionPane.WARNING_MESSAGE);
		}
	}

	public void doEdit()
	{
		// The row index comes from the table's selection; the model turns it into the event type
		// shown there.
		int selRow = eventTypeTable.getSelectedRow();
		RSMEventType et = m_eventTypeModel.getObjectAtRow(selRow);

		try
		{
			EventTypePropertiesDialog nbvd = new EventTypePropertiesDialog(m_parent, m_server, et);

			nbvd.post();

			// Reloads and reselects whatever post returns, so a cancelled edit still re-reads the
			// list from the server.
			refresh();
			selectEventType(et);
		} 
		catch (Exception ee)
		{
			ClientUtils.postExceptionDialog(this, ee);
		}
	}

	public void doDelete()
	{
		int selRow = eventTypeTable.getSelectedRow();
		RSMEventType et = m_eventTypeModel.getObjectAtRow(selRow);

		// Yes / No button labels
		Object[] options = new Object[2];
		// Yes is index 0 and No index 1, so the dialog's return value is the index of the pressed
		// button.
		options[0] = new String(bundle.getString("Yes.txt"));
		options[1] = new String(bundle.getString("No.txt"));

		int n = JOptionPane.showOptionDialog(m_parent,
				ClientUtils.formatMessage("DeleteEventType.fmt.txt", et.getName()),
				bundle.getString("DeleteET.txt"), // title for the dialog
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, // icon; if null use default for question
				options, // button labels
				options[1]); // default answer

		// Only Yes deletes; No returns 1, and closing the dialog returns
		// JOptionPane.CLOSED_OPTION, which is -1.
		if (n == 0)
		{
			try
			{
				// Removal is by id straight on the server, after which refresh drops the row from
				// the table.
				m_server.getObjectManager().removeEventType(et.getId());
				refresh();
			} 
			catch (Exception ee)
			{
				ClientUtils.postExceptionDialog(this, ee);
			}
		}
	}

	public void doNew()
	{
		try
		{
			// A null event type asks the dialog for a new one; getEventType is read only when post
			// reports success.
			EventTypePropertiesDialog nbvd = new EventTypePropertiesDialog(m_parent, m_server, null);
			
			boolean ok = nbvd.post();

			if (ok)
			{
				RSMEventType et = nbvd.getEventType();
				refresh();
				selectEventType(et);
			}
		} 
		catch (Exception ee)
		{
			ClientUtils.postExceptionDialog(this, ee);
		}
	}

	/**
	 * Rows are matched by id, not by object identity, because refresh replaces the model's objects
	 * with fresh ones from the server.
	 */
	public void selectEventType(RSMEventType rbv)
	{
		if(rbv == null)
			return;

		Vector bvs = m_eventTypeModel.getEventTypes();
		for(int i=0; i < bvs.size(); i++)
		{
			RSMEventType bvi = (RSMEventType)bvs.get(i);
			// The first row with the same id is selected and the scan stops; if no row matches,
			// the selection is left as it was.
			if( bvi.getId() == rbv.getId() )
			{
				eventTypeTable.setRowSelectionInterval(i,i);
				return;
			}
		}
	}
	
	public void setBusy(boolean busy)
	{
		Cursor c = null;

		// The cursor is reset to null before the busy one is applied, and an idle call just leaves
		// it null.
		Utils.setCursor(this, c);

		if (busy)
			c = new Cursor(Cursor.WAIT_CURSOR);
		else
			c = null;
		Utils.setCursor(this, c);
	}

	ImageIcon m_icon = null;

	public void valueChanged(ListSelectionEvent e)
	{
		// getSelectedRow returns -1 when nothing is selected, which is the only case that disables
		// Edit and Delete.
		int pos = eventTypeTable.getSelectedRow();

		if (pos != -1)
		{
			deleteButton.setEnabled(true);
			editButton.setEnabled(true);
		} 
		else
		{
			deleteButton.setEnabled(false);
			editButton.setEnabled(false);
		}
	}

	public boolean doOK()
	{
		// Deletes go straight to the server and edits are handled by their own dialog, so this
		// panel has nothing left to apply on close.
		return true; // can always close
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		// The first press of a double-click has already selected the row, so doEdit opens the row
		// under the mouse.
		if (e.getButton() == MouseEvent.BUTTON1) // left button only
		{
			if (e.getClickCount() == 2)
			{
				// user double clicks - edit the selected event type
				doEdit();
			} 
		}
	}

	public void mouseReleased(MouseEvent e)
	{

	}

}
