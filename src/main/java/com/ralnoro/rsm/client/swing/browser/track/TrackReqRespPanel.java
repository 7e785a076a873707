package com.ralnoro.rsm.client.swing.browser.track;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTrack;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is the SAS Alerts Manager Track Required Respondents
 * panel.
 */
public class TrackReqRespPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private ResourceBundle m_bundle = ClientUtils.getClientResourceBundle();

	/**
	 * The RSMServer handle
	 */
	private RSMServer rsmServer = null;

	/**
	 * The track this required respondent tab is for
	 */
	private RSMTrack track = null;

	/**
	 * The rsmobjectmanager handle
	 */
	private RSMObjectManager objMgr = null;

	/**
	 * Vector of RSMUserContext objects associated with the team
	 */
	private Vector team_members = new Vector();

	/**
	 * Panel that holds the checkboxes for selected members
	 */
	private JPanel phaseReqRespPanel = null;

	/**
	 * The scroll pane that holds all the required respondent panels
	 */
	private JScrollPane scrollPane = null;

	// Event type and team the current phase panels were built for, so they
	// can be reused instead of recreated.
	private RSMEventType currentEventType = null;
	private RSMTeam currentTeam = null;

	private RSMTrackWizard m_wizard = null;

	private Vector phasePanels = new Vector();
	private Properties rrPhasePanels = new Properties();

	/**
	 * Construct this object
	 */
	public TrackReqRespPanel(RSMTrackWizard wizard)
	{
		// Wizard mode: the track stays null and no phase panels exist until populatePhasePanel is
		// called. If the object manager cannot be fetched, objMgr stays null and the error is only
		// printed.
		m_wizard = wizard;
		this.rsmServer = wizard.getRSMServer();
		try
		{
			this.objMgr = this.rsmServer.getObjectManager();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		initialize();
		layoutWidgets();
	}

	/**
	 * Construct this object
	 * 
	 * @param server - ptr to the RSMServer
	 * @param track = the track required respondents panel is for
	 */
	public TrackReqRespPanel(RSMServer server, RSMTrack track)
	{
		// Existing-track mode: there is no wizard, so phase panels are built at once. The enabled
		// state comes from the track's phase properties.
		this.rsmServer = server;
		this.track = track;
		RSMEventType et = null;
		RSMTeam team = null;
		try
		{
			this.objMgr = this.rsmServer.getObjectManager();
			et = this.objMgr.getEventType(this.track.getEventTypeId());
			team = this.objMgr.getTeam(this.track.getTeamId());
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		initialize();
		populatePhasePanel(et, team);
		layoutWidgets();
	}

	/**
	 * Initialize all the widgets.
	 */
	protected void initialize()
	{
		this.phaseReqRespPanel = new JPanel();
		this.phaseReqRespPanel.setLayout(new GridBagLayout());

		this.scrollPane = new JScrollPane(this.phaseReqRespPanel);

		// The fixed preferred size applies only inside the wizard.
		if (m_wizard != null)
		{
			this.scrollPane.setPreferredSize(new Dimension(550, 300));
			this.setPreferredSize(new Dimension(550, 300));
		}
	}

	/**
	 * For each team member see if that entity is a user or a group. If it is a user add it to the
	 * list if the list doesn't contain that user already. If it is a user group expand it and add
	 * any users not already in the list.
	 */
	private void populateTeamMemberVector(RSMTeam team)
	{
		// The same Vector instance is handed to every phase panel, so it is cleared and refilled
		// in place rather than replaced.
		this.team_members.removeAllElements();
		Vector mems = team.getMembers();
		for (int i = 0; i < mems.size(); i++)
		{
			RSMTeamMember mem = (RSMTeamMember) mems.get(i);
			long id = mem.getMemberId();
			// Users are added directly. Groups are expanded into their users. Both are
			// de-duplicated by user key, so a user listed alone and in a group appears once. A
			// failed lookup skips only that member.
			if (mem.isUser())
			{
				try
				{
					if (!inTeamMemberVector(id))
					{
						RSMUserContext u = this.rsmServer.getUser(id);
						this.team_members.add(u);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else
			{
				try
				{
					RSMUserGroup ug = this.rsmServer.getUserGroup(id);
					Vector ugMems = ug.getMembers();
					for (int j = 0; j < ugMems.size(); j++)
					{
						RSMUserContext u = (RSMUserContext) ugMems.get(j);
						if (!inTeamMemberVector(u.getUserKey()))
						{
							this.team_members.add(u);
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true if the given member id is in the team_members_vector, false otherwise
	 */
	private boolean inTeamMemberVector(long id)
	{
		// Linear scan, called once per candidate member.
		boolean found = false;
		for (int i = 0; i < this.team_members.size(); i++)
		{
			RSMUserContext c = (RSMUserContext) this.team_members.get(i);
			if (c.getUserKey() == id)
			{
				return true;
			}
		}
		return found;
	}

	/**
	 * Iterate through all the phases for the NEW event to which possibly a NEW team is now
	 * associated. Check to see if the old RP phase panels are by chance for the same EVENT. If they
	 * are, then simply lay them out again. If they aren't, then repopulate the phasePanels vector
	 * (do NOT delete the stuff from the rrPhasePanels).
	 */
	protected void populatePhasePanel(RSMEventType eventType, RSMTeam team)
	{
		// Stay -1 when there is no wizard, so the reuse branch below is only taken in wizard mode.
		long pickedEvent = (long) -1;
		long pickedTeam = (long) -1;
		if (m_wizard != null)
		{
			pickedEvent = m_wizard.getGeneralPanel().getTrackEventType().getId();
			pickedTeam = m_wizard.getGeneralPanel().getTrackTeam().getId();
		}

		// Reuse is decided from the wizard's current selection, not from the eventType and team
		// arguments.
		if ((this.currentEventType != null) && (this.currentEventType.getId() == pickedEvent)
				&& (this.currentTeam != null) && (this.currentTeam.getId() == pickedTeam))
		{
			// Starts true, so this branch always re-lays out the panels.
			boolean changesMade = true;
			boolean showPhase = true;
			long phaseId = eventType.getFirstPhaseId();
			// Only phasePanels is rebuilt. rrPhasePanels keeps the panels of phases now disabled,
			// so their selections come back if the phase is enabled again.
			this.phasePanels.clear();
			try
			{
				RSMPhase phase = this.objMgr.getPhase(phaseId);

				// Iterate through all the phases and, for each enabled phase, reuse its
				// "required respondents" panel if one has been created, otherwise create it.
				boolean nextPhaseExists = true;
				Vector enabledPhases = new Vector();
				while (nextPhaseExists)
				{
					if (m_wizard != null)
					{
						TrackPhasePropertiesPanel tppp = m_wizard.getPhasePropertiesPanel();
						PhasePropertyPanel ppp = tppp.getPhasePropertyPanel(phase.getId());
						// Without a wizard every phase is shown.
						showPhase = ppp.phaseIsEnabled();
					}

					if (showPhase)
					{
						enabledPhases.add(new Long(phase.getId()));
						// Keys are Long phase ids. Long compares by value, so a new Long finds the
						// stored entry.
						Object o = this.rrPhasePanels.get(new Long(phase.getId()));
						if (o == null)
						{
							RequiredRespondentsPhasePanel p = new RequiredRespondentsPhasePanel(
									this.rsmServer, phase, this.team_members, this.track);
							this.phasePanels.add(p);
							this.rrPhasePanels.put(new Long(phase.getId()), p);
							changesMade = true;
						} else
						{
							this.phasePanels.add(o);
						}
					}

					// A next id of -1 ends the phase chain.
					long next = phase.getNextPhaseId();
					if (next != -1)
					{
						phase = this.objMgr.getPhase(next);
					} else
					{
						nextPhaseExists = false;
					}
				}

				// If changes have been made, then layout the "required respondents"
				// panels in phase order.
				if (changesMade)
				{
					// Rebuilt in chain order from enabledPhases. Adding panels back in
					// phaseReqRespPanel's old order could leave them out of order.
					this.phaseReqRespPanel.removeAll();
					GridBagConstraints c = new GridBagConstraints();
					int row = 0;
					for (int i = 0; i < enabledPhases.size(); i++)
					{
						RequiredRespondentsPhasePanel rrpp = (RequiredRespondentsPhasePanel) this.rrPhasePanels
								.get(enabledPhases.get(i));
						c.gridx = 0; // colomn
						c.gridy = row;
						c.gridwidth = 1; // how many columnes
						c.gridheight = 1; // how many rows
						c.anchor = GridBagConstraints.WEST;
						c.weighty = 1;
						c.fill = GridBagConstraints.HORIZONTAL;
						c.weightx = 1;
						c.insets = new Insets(10, 0, 5, 0);
						this.phaseReqRespPanel.add(rrpp, c);
						row++;
					}
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			/*
			 * Event type or team changed: the number, names, etc. of the phases may have changed,
			 * so recreate all the phase panels.
			 */
			this.currentEventType = eventType;
			this.currentTeam = team;
			populateTeamMemberVector(team);

			this.phaseReqRespPanel.removeAll();
			this.phasePanels.removeAllElements();

			long phaseId = eventType.getFirstPhaseId();
			GridBagConstraints c = new GridBagConstraints();
			int row = 0;
			boolean showPhase = true;

			try
			{
				RSMPhase phase = this.objMgr.getPhase(phaseId);

				// Iterate through all the phases and check to see if the phase is enabled
				// before adding the "required respondents" panel.
				boolean nextPhaseExists = true;
				while (nextPhaseExists)
				{
					// A track's stored phase properties take precedence over the wizard's phase
					// property panel.
					if (this.track != null)
					{
						RSMPhaseProperties pp = RSMUtils.getPhaseProperties(this.track, phase
							.getId());
						showPhase = pp.isEnabled();
					} else if (m_wizard != null)
					{
						TrackPhasePropertiesPanel tppp = m_wizard.getPhasePropertiesPanel();
						PhasePropertyPanel ppp = tppp.getPhasePropertyPanel(phase.getId());
						showPhase = ppp.phaseIsEnabled();
					}

					if (showPhase)
					{
						RequiredRespondentsPhasePanel p = new RequiredRespondentsPhasePanel(
								this.rsmServer, phase, this.team_members, this.track);
						this.phasePanels.add(p);
						this.rrPhasePanels.put(new Long(phase.getId()), p);

						c.gridx = 0; // colomn
						c.gridy = row;
						c.gridwidth = 1; // how many columnes
						c.gridheight = 1; // how many rows
						c.anchor = GridBagConstraints.WEST;
						c.weighty = 1;
						c.fill = GridBagConstraints.HORIZONTAL;
						c.weightx = 1;
						c.insets = new Insets(10, 0, 5, 0);
						this.phaseReqRespPanel.add(p, c);
						row++;
					}

					long next = phase.getNextPhaseId();
					if (next != -1)
					{
						phase = this.objMgr.getPhase(next);
					} else
					{
						nextPhaseExists = false;
					}
				}
			} catch (Exception e)
			{
				// A failure stops the walk. Panels added before it stay shown and stay in
				// phasePanels.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Layout the widgets on this panel
	 */
	protected void layoutWidgets()
	{
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0; // colomn
		c.gridy = 0; // row
		c.gridwidth = 1; // how many columnes
		c.gridheight = 1; // how many rows
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.insets = new Insets(10, 0, 5, 0);
		this.add(this.scrollPane, c);
	}

	/**
	 * Validate the data on this panel.
	 * 
	 * @return true if every shown phase has at least one required respondent selected
	 */
	public boolean validateData()
	{
		try
		{
			// Only shown phases are checked. It stops at the first phase with no selection, so one
			// dialog at most. With no phases it returns true.
			if (this.objMgr == null)
			{
				throw new IllegalStateException("Object manager is not available");
			}
			for (int i = 0; i < this.phasePanels.size(); i++)
			{
				RequiredRespondentsPhasePanel pp = (RequiredRespondentsPhasePanel) this.phasePanels
					.get(i);
				if (pp.getSelectedRequiredRecipients().size() == 0)
				{
					JOptionPane.showMessageDialog(this, ClientUtils.formatMessage(
							"ReqRespRequired.fmt.txt", pp.getPhase().getName()), ClientUtils
							.errorString(), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			return true;
		} catch (Exception e)
		{
			ClientUtils.postExceptionDialog(this, e);
			return false;
		}
	}

	/**
	 * Return the help topic of for this wizard panel.
	 * 
	 * @return help topic for this wizard panel
	 */
	public String getHelpTopic()
	{
		return this.getClass().getName();
	}

	/*****************************************************************************************************************
	 * Other Methods
	 ****************************************************************************************************************/

	/**
	 * Return the required respondents panel for the given phase
	 * 
	 * @return the panel, or null if none exists for the phase
	 */
	public RequiredRespondentsPhasePanel getRequiredRespondentPhasePanel(long phase_id)
	{
		// May return the panel of a phase that is currently disabled, if one was built earlier.
		Object o = this.rrPhasePanels.get(new Long(phase_id));
		if (o != null)
		{
			return (RequiredRespondentsPhasePanel) o;
		}
		return null;
	}

	/**
	 * Return the required respondents panels of the shown phases
	 * 
	 * @return the vector of required respondents phase panels
	 */
	public Vector getRequiredRespondentPhasePanels()
	{
		// Returns the live vector, which populatePhasePanel clears and refills.
		return this.phasePanels;
	}

}
