/*
 * Builds a tabbed editor for one team: name and description, a member table with add, remove and
 * notification buttons, documents, planogram groups and tracks. Each constructor either asks the
 * object manager for a new empty team or re-fetches the given team by id, then builds the widgets,
 * binds Escape on every component, centres on the parent and resizes to 650x550. Member additions
 * and removals are sent to the server at once and then the table model is rebuilt through refresh,
 * while OK only writes the team's name and description. A static list holds the dialogs currently
 * shown, so getTeamProperties can find an open editor for a given team.
 */
package com.ralnoro.rsm.client.swing.browser.team;

import com.ralnoro.rsm.client.AssociatedDocumentsPanel;
import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TeamMemberRenderer;
import com.ralnoro.rsm.client.swing.browser.TeamNotificationDialog;
import com.ralnoro.rsm.client.swing.browser.TracksPanel;
import com.ralnoro.rsm.client.swing.models.TeamMemberModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class TeamPropertiesDialog extends JDialog
implements ActionListener, ListSelectionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances and kept in step with visibility by post and the setVisible
	 * override: a dialog is listed while shown and removed when hidden.
	 */
	private static Vector m_dialogs = new Vector();

	private JTabbedPane tabbedPane = null;
	private TeamGeneralPanel generalPanel = null;
	JPanel userPanel = null;
	private JTable memberTable = null;
	private TeamMemberModel memberModel = null;
	private JScrollPane memberScrollPane = null;
	private Vector members = new Vector();
	private JPanel memberButtonPanel = null;
	private JButton addButton = null;
	private JButton deleteButton = null;
	private JButton notificationsButton = null;
	private AssociatedDocumentsPanel docPanel = null;
	private TeamPlanogramPanel teamPlanogramPanel = null;
	private TracksPanel trackPanel = null;

	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel buttonPanel = null;

	boolean okPressed = false;
	Window m_parent = null;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();
	private RSMServer rsmServer = null;
	private RSMObjectManager objMgr = null;
	private RSMTeam m_team = null;
	Vector poggiesCurrentlyInTeam = null;

	private int width = 650;
	private int height = 550;

	/**
	 * Name and description as loaded, compared ignoring case in doOK to decide whether an existing
	 * team needs an update call.
	 */
	private String originalTeamName = "";
	private String originalTeamDesc = "";

	/**
	 * Modal variant; the constructor blocks nothing itself, but showing the dialog later blocks
	 * the caller until it closes.
	 */
	public TeamPropertiesDialog(JDialog parent, RSMServer server,
			RSMTeam rteam) throws Exception
	{
		super(parent, true);

		rsmServer = server;
		objMgr = server.getObjectManager();
		m_parent = parent;
		m_team = rteam;
		if (m_team == null)
		{
			m_team = objMgr.newTeam("", "");
		}
		else
		{
			m_team = objMgr.getTeam(rteam.getId());
			originalTeamName = m_team.getName();
			originalTeamDesc = m_team.getDesc();
		}
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(true);
		// Must follow initComponents so the recursion reaches every widget already in the tree;
		// components added afterwards get no Escape handling.
		addKeyListeners(this, new cKeyHandler());
		pack();

		// Centres using the packed size, e.g. parent at (100,100) sized 800x600 and packed size
		// 400x300 gives (100+400-200, 100+300-150) = (300,250); the later resize to 650x550 keeps
		// that top-left corner.
		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();
		setLocation(start.x + screenSize.width / 2 - size.width / 2,
				start.y + screenSize.height / 2 - size.height / 2);
		setPreferredSize(new Dimension(width, height));
		setSize(new Dimension(width, height));
		// Needs the member table and all buttons to exist, so it must come after initComponents.
		setButtonStates();
	}

	public TeamPropertiesDialog(JFrame parent, RSMServer server, RSMTeam rteam)
			throws Exception
	{
		// Non-modal variant for a frame parent; otherwise it follows the same setup steps as the
		// dialog constructor.
		super(parent, false);

		rsmServer = server;
		objMgr = server.getObjectManager();
		m_parent = parent;
		m_team = rteam;
		if (m_team == null)
		{
			m_team = objMgr.newTeam("", "");
		}
		else
		{
			m_team = objMgr.getTeam(rteam.getId());
		}
		initComponents();
		getRootPane().setDefaultButton(okButton);
		setResizable(true);
		addKeyListeners(this, new cKeyHandler());
		pack();

		Point start = parent.getLocation();
		Dimension screenSize = parent.getSize();
		Dimension size = getSize();
		setLocation(start.x + screenSize.width / 2 - size.width / 2,
				start.y + screenSize.height / 2 - size.height / 2);
		setPreferredSize(new Dimension(width, height));
		setSize(new Dimension(width, height));
		setButtonStates();
	}

	/**
	 * Builds a new model from the team's current member list each time and stores that list in
	 * members, which doAdd later appends to. The renderer is set again on column 0 because
	 * setModel lets JTable rebuild its columns, dropping the previous renderer. Before the table
	 * exists only the model is built.
	 */
	private void refresh()
	{
		members = m_team.getMembers();

		memberModel = new TeamMemberModel(rsmServer, members);
		if (memberTable != null)
		{
			memberTable.setModel(memberModel);
			TeamMemberRenderer memberCellRenderer = new TeamMemberRenderer();
			TableColumn col0 = memberTable.getColumnModel().getColumn(0);
			col0.setCellRenderer(memberCellRenderer);
			memberTable.updateUI();
		}
	}

	private void initComponents() throws Exception
	{
		// NOTE: GridBag Constraints instance is re-used everywhere there is
		// layouting to be done!
		GridBagConstraints gbc = new GridBagConstraints();

		// DIALOG HEADER AND CLOSE HANDLER
		setTitle(ClientUtils.formatMessage("TeamProperties.fmt.txt",
				m_team.getName()));
		// Hiding first goes through the setVisible override, which removes the dialog from the
		// shared list before it is disposed; okPressed is left unchanged.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				setVisible(false);
				dispose();
			}
		});

		JPanel squishedPanel = new JPanel();

		// CREATE THE General PANEL
		generalPanel = new TeamGeneralPanel(rsmServer,m_team);
		squishedPanel.add(generalPanel);
		// CREATE THE Members PANEL
		memberTable = new JTable();
		// Must run after the table is created, otherwise the model would not be attached to it.
		refresh();
		memberTable.getSelectionModel().addListSelectionListener(this);

		memberScrollPane = new JScrollPane(memberTable);
		memberScrollPane.setPreferredSize(new Dimension(500, 420));

		memberButtonPanel = new JPanel();
		memberButtonPanel.setLayout(new GridBagLayout());

		addButton = new JButton(m_bundle.getString("Add.txt"));
		deleteButton = new JButton(m_bundle.getString("Remove.txt"));
		notificationsButton = new JButton(
				m_bundle.getString("Notifications.txt"));

		// DOCUMENT PANEL
		docPanel = new AssociatedDocumentsPanel(rsmServer, m_team);

		// PLANOGRAM PANEL
		teamPlanogramPanel = new TeamPlanogramPanel(rsmServer, m_team);
		// TEAM TRACK PANEL
		trackPanel = new TracksPanel(this, rsmServer, m_team);

		// INITIALIZE OUR OK AND CANCEL BUTTONS
		okButton = new JButton(ClientUtils.okString());
		cancelButton = new JButton(ClientUtils.cancelString());
		buttonPanel = new JPanel();

		// MAKE OK AND CANCEL THE SAME SIZE
		Dimension ok_dim, cancel_dim;
		ok_dim = okButton.getPreferredSize();
		cancel_dim = cancelButton.getPreferredSize();

		// Copies the wider button's whole preferred size, height included, onto the other so both
		// match.
		if (ok_dim.getWidth() > cancel_dim.getWidth())
		{
			cancelButton.setPreferredSize(ok_dim);
		}
		else
		{
			okButton.setPreferredSize(cancel_dim);
		}

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// NOW LAY EVERYTHING OUT IN THE DIALOG WINDOW
		// - BUT FIRST HAVE TO LAY SOME BUTTONS ON THE MEMBERS PANEL
		getContentPane().setLayout(new GridBagLayout());
		// row is shared by two grids: 0 to 2 place the member buttons, then it continues to 3 and
		// 4 for the content pane, where GridBagLayout gives the unused rows no height.
		int row = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1; // not last
		gbc.gridheight = 1; // not last
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		memberButtonPanel.add(addButton, gbc);

		row++;
		gbc.gridx = 0;
		gbc.gridy = row;
		memberButtonPanel.add(deleteButton, gbc);

		row++;
		gbc.gridx = 0;
		gbc.gridy = row;
		memberButtonPanel.add(notificationsButton, gbc);

		// N-o-w we can lay out the main dialog window.

		// LAYOUT THE TABBED PANE/PANELS
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab(m_bundle.getString("General.txt"), squishedPanel);
		userPanel = new JPanel();
		userPanel.setLayout(new GridBagLayout());
		tabbedPane.addTab(m_bundle.getString("Members.txt"), userPanel);
		tabbedPane.addTab(m_bundle.getString("Documents.txt"), docPanel);
		tabbedPane.addTab(m_bundle.getString("Planograms.txt"),
				teamPlanogramPanel);

		tabbedPane.addTab(m_bundle.getString("Tracks.txt"), trackPanel);

		// LAYOUT OF USERS/GROUPS AND ASSOCIATED BUTTONS
		int frow = 0;
		frow++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 2; // not last
		gbc.gridheight = 1; // not last
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = frow;
		gbc.weightx = 1;
		gbc.weighty = 1;

		// The scroll pane spans columns 0 and 1 with weightx 1000 against the button column's 1,
		// so it takes almost all extra width.
		frow++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 2; // not last
		gbc.gridheight = 1; // not last
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = frow;
		gbc.weightx = 1000;
		gbc.weighty = 1;

		userPanel.add(memberScrollPane, gbc);

		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1; // not last
		gbc.gridheight = 1; // not last
		gbc.insets = new Insets(5, 5, 5, 5);
		// Button column sits right of the two columns used by the table.
		gbc.gridx = 2;
		gbc.gridy = frow;
		gbc.weightx = 1;
		gbc.weighty = 1;
		userPanel.add(memberButtonPanel, gbc);

		// LAYOUT THE TAB PANES IN THE Main Dialog
		row++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 3; // not last
		gbc.gridheight = 1; // not last
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1;
		gbc.weighty = 20;
		getContentPane().add(tabbedPane, gbc);

		// OK AND CANCEL BUTTONS
		row++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 3; // lastone
		gbc.gridheight = 1; // lastone
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weighty = 1;
		getContentPane().add(buttonPanel, gbc);
		// LISTEN TO ALL THE BUTTONS
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		deleteButton.addActionListener(this);
		addButton.addActionListener(this);
		notificationsButton.addActionListener(this);
	}

	/**
	 * Adds to the shared list before showing; the setVisible override then sees it already listed
	 * and adds no duplicate. Always returns true.
	 */
	public boolean post()
	{
		m_dialogs.add(this);
		this.setVisible(true);
		return true;
	}

	public void setVisible(boolean val)
	{
		if (val == false)
		{
			m_dialogs.remove(this);
		}
		else if (!m_dialogs.contains(this))
		{
			m_dialogs.add(this);
		}
		super.setVisible(val);
	}

	/**
	 * Any exception thrown by a handler is reported in an error dialog and the dialog stays open.
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == okButton) // === Ok Button ===
			{
				doOK();
			}
			else if (e.getSource() == cancelButton) // === Cancel button ===
			{
				// Only name and description are discarded here; member changes were already sent
				// to the server when made.
				okPressed = false;
				this.setVisible(false);
				this.dispose();
			}
			else if (e.getSource() == addButton) // === Add button ===
			{
				doAdd();
			}
			else if (e.getSource() == deleteButton) // === Delete button ===
			{
				doDelete();
			}
			else if (e.getSource() == notificationsButton) // === Notify
															// button ===
			{
				doNotify();
			}

		}
		catch (Exception ie)
		{
			ClientUtils.postExceptionDialog(this, ie);
		}
	}

	/**
	 * A failed validation returns with the dialog still open. An id of -1 marks a team not yet
	 * stored, which is written whole; an existing team gets an update only when name or
	 * description differ ignoring case, so renaming Alpha to ALPHA sends nothing. If the write
	 * fails the error is shown and the dialog stays open with okPressed false.
	 */
	private void doOK()
	{
		if (generalPanel.validateData() == false)			return;
		if (docPanel.validateData() == false)				return;
		// Update the team's data

		m_team.setName(generalPanel.getTeamName());
		m_team.setDesc(generalPanel.getTeamDesc());
		try
		{
			if (m_team.getId() == -1)
			{
				objMgr.writeTeam(m_team);
			}
			else if (originalTeamName.equalsIgnoreCase(generalPanel.getTeamName()) == false
					|| originalTeamDesc.equalsIgnoreCase(generalPanel.getTeamDesc()) == false)
			{
				m_team.setName(generalPanel.getTeamName());
				m_team.setDesc(generalPanel.getTeamDesc());
				objMgr.updateTeamProperties(m_team);
			}
		}
		catch (Exception exc)
		{
			ClientUtils.postExceptionDialog(this, exc);
			return;
		}
		okPressed = true;
		setVisible(false);
		dispose();
	}

	/**
	 * Filters chosen planogram groups: a group owned by a different team (owner neither this
	 * team's id nor -1) is kept only if the user picks Yes, the first option; No is the default
	 * and closing the prompt also drops it. If a call fails, the groups collected so far are
	 * returned.
	 */
	public Vector validPogSelections(Object[] selPoggies)
	{
		Vector poggies = new Vector();

		try
		{
			// go through the list of selections - if one is already owned by
			// another team, ask before reassigning ownership

			for (int i = 0; i < selPoggies.length; i++)
			{
				RSMPlanogramGroup pg = (RSMPlanogramGroup) selPoggies[i];
				long owner = objMgr.teamOwnerOf(pg);
				if (owner != m_team.getId() && owner != -1)
				{
					Object[] options = new Object[2];
					options[0] = new String(m_bundle.getString("Yes.txt"));
					options[1] = new String(m_bundle.getString("No.txt"));
					RSMTeam team = objMgr.getTeam(owner);
					int n = JOptionPane
							.showOptionDialog(this,
									ClientUtils.formatMessage(
											"ReassignPogFromTeam.fmt.txt",
											pg.getName(), team.getName()),
									m_bundle
											.getString("ReassignPlanogramGroupTeam.txt"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE, null, options,
									options[1]);
					if (n == 0)
						poggies.add(pg);

				}
				else
				{
					poggies.add(pg);
				}
			}
		}
		catch (Exception e)
		{
			ClientUtils.postExceptionDialog(this, e);
		}
		return poggies;
	}

	/**
	 * With one row selected the prompt names that member; if the lookup fails the name is empty.
	 * Selected rows are removed last first, and a member whose server removal fails is reported
	 * and kept in the local team, since only successfully removed members are passed to
	 * removeMembers before the table is rebuilt.
	 */
	private void doDelete()
	{
		int[] selRows = memberTable.getSelectedRows();
		String message = "";
		if (selRows.length == 1)
		{
			RSMTeamMember mem = (RSMTeamMember) memberModel
					.getObjectAt(selRows[0]);
			String name = "";
			try
			{
				if (mem.isUser())
					name = rsmServer.getUser(mem.getMemberId()).getUserId();
				else
					name = rsmServer.getSecurityManager().getGroup(
							mem.getMemberId()).getGroupName();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			message = ClientUtils.formatMessage(
					"DeleteMemberFromTeam.fmt.txt", name);
		}
		else
		{
			message = m_bundle.getString("DeleteMembersFromTeam.txt");
		}

		Object[] options = new Object[2];
		options[0] = new String(m_bundle.getString("Yes.txt"));
		options[1] = new String(m_bundle.getString("No.txt"));
		int n = JOptionPane.showOptionDialog(m_parent, message, m_bundle
				.getString("DeleteMemberFromTeamHeader.txt"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, options[1]);
		if (n == 0)
		{
			try
			{
				Vector membersToDelete = new Vector();
				for (int j = selRows.length - 1; j >= 0; j--)
				{
					try
					{
						rsmServer.getObjectManager().removeTeamMember(
								m_team,
								(RSMTeamMember) memberModel
										.getObjectAt(selRows[j]));
						membersToDelete.add(memberModel.getObjectAt(selRows[j]));
					}
					catch (Exception ee)
					{
						ClientUtils.postExceptionDialog(this, ee);
					}
				}
				m_team.removeMembers(membersToDelete);

				refresh();
				setButtonStates();
			}
			catch (Exception ee)
			{
				ClientUtils.postExceptionDialog(this, ee);
			}
		}
	}

	/**
	 * The selector gets the current members; chosen entries are appended to members and the whole
	 * list is sent in one update call. Each exception the server returns is shown separately, then
	 * the team is re-fetched by id so the rebuilt table reflects the server's list.
	 */
	private void doAdd()
	{
		try
		{
			TeamMembersSelector suSel = new TeamMembersSelector(this, m_team
					.getMembers(), rsmServer);
			boolean ok = suSel.post();
			if (ok)
			{
				Vector selMems = suSel.getSelections();
				for (int i = 0; i < selMems.size(); i++)
				{
					members.add(selMems.get(i));
				}
				Vector exceptions = rsmServer.getObjectManager()
						.updateTeamMembers(m_team, members);
				for (int i = 0; i < exceptions.size(); i++)
				{
					Exception e = (Exception) exceptions.get(i);
					ClientUtils.postExceptionDialog(this, e);
				}
				// reload the team so the member list matches the server
				m_team = rsmServer.getObjectManager().getTeam(m_team.getId());
				setButtonStates();
				refresh();
			}
		}
		catch (Exception e)
		{
			ClientUtils.postExceptionDialog(this, e);
		}

	}

	/**
	 * Acts only when exactly one row is selected and that member is a user; group members are
	 * ignored. Failures are shown in an error dialog.
	 */
	private void doNotify()
	{
		int[] selRows = memberTable.getSelectedRows();
		if (selRows.length == 1)
		{
			RSMTeamMember mem = (RSMTeamMember) memberModel
					.getObjectAt(selRows[0]);
			try
			{
				if (mem.isUser())
				{
					TeamNotificationDialog tnd = new TeamNotificationDialog(
							this, rsmServer, m_team, mem.getMemberId());
					tnd.setVisible(true);
				}
			}
			catch (Exception exc)
			{
				ClientUtils.postExceptionDialog(this, exc);
			}
		}
	}

	/**
	 * A failed auth-level call leaves -1, which like any level below 3 disables Add and Remove.
	 * Remove is also disabled when nothing is selected or every row is selected, e.g. with 3 rows,
	 * selecting all 3 disables it and selecting 2 enables it, so the last member cannot be removed
	 * here. Notifications depends only on whether the first selected member is a user.
	 */
	private void setButtonStates()
	{
		int authLevel = -1;
		try
		{
			authLevel = rsmServer.getAuthLevel();
		}
		catch (Exception e)
		{}

		if (authLevel < 3)
		{
			addButton.setEnabled(false);
		}
		else
		{
			addButton.setEnabled(true);
		}

		int[] selRows = memberTable.getSelectedRows();

		if (selRows.length == 0)
		{
			deleteButton.setEnabled(false);
			notificationsButton.setEnabled(false);
		}
		else
		{
			if (authLevel < 3)
			{
				deleteButton.setEnabled(false);
			}
			else if (selRows.length == memberTable.getModel().getRowCount())
			{
				deleteButton.setEnabled(false);
			}
			else
			{
				deleteButton.setEnabled(true);
			}
			RSMTeamMember mem = null;

			if (selRows.length >= 1)
			{
				mem = (RSMTeamMember) memberModel.getObjectAt(selRows[0]);
			}

			if (mem != null)
			{
				if (mem.isUser())
				{
					notificationsButton.setEnabled(true);
				}
				else
				{
					notificationsButton.setEnabled(false);
				}

			}
			else
			{
				notificationsButton.setEnabled(false);
			}
		}
	}

	/**
	 * Escape closes the dialog the same way the window close handler does, leaving okPressed
	 * unchanged.
	 */
	protected class cKeyHandler extends KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			int eKeyCode = e.getKeyCode();

			switch (eKeyCode)
			{
				case KeyEvent.VK_ESCAPE: // escape pressed?
					setVisible(false);
					dispose(); // easy exit
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Depth-first over the whole tree: each Swing component is a Container, so the recursion
	 * reaches nested panels and their children.
	 */
	protected void addKeyListeners(Container container, cKeyHandler keyHandler)
	{
		int iComp;
		int nComps;
		Component aComps[];

		aComps = container.getComponents();
		nComps = aComps.length;

		for (iComp = 0; iComp < nComps; iComp++)
		{
			aComps[iComp].addKeyListener(keyHandler);
			if (aComps[iComp] instanceof Container)
			{
				addKeyListeners((Container) aComps[iComp], keyHandler);
			}
		}
	}

	/**
	 * Overrides the component name to return the team name currently typed in the general panel.
	 */
	public String getName()
	{
		return generalPanel.getTeamName();
	}

	public void valueChanged(ListSelectionEvent arg0)
	{
		setButtonStates();
	}

	public RSMTeam getTeam()
	{
		return m_team;
	}

	public TracksPanel getTracksPanel()
	{
		return trackPanel;
	}

	/**
	 * Returns the first listed dialog that is visible and whose team has the same id and the same
	 * name ignoring case, or null if none matches.
	 */
	public static TeamPropertiesDialog getTeamProperties(RSMTeam team)
	{
		for (int i = 0; i < m_dialogs.size(); i++)
		{
			TeamPropertiesDialog td = (TeamPropertiesDialog) m_dialogs.get(i);

			if (td.getTeam().getId() == team.getId()
					&& td.isVisible()
					&& td.getTeam().getName()
							.equalsIgnoreCase(team.getName()))
				return td;
		}
		return null;
	}

}
