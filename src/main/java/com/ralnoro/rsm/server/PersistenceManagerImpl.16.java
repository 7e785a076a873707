package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.TeamMemberImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Remote persistence service for teams, team members and team planogram ownership. m_wrapper is
 * the server handed to the static *Sync methods and used for user, group and object lookups.
 */
public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager {

	private UserWrapper m_wrapper;

	/**
	 * Assigns the team's planograms to the team, forcing the reassignment
	 *
	 * @param team team object
	 *
	 * @throws RemoteException if the planograms cannot be assigned
	 */
	public void writeTeamPlanogramAssociations(RSMTeam team) throws RemoteException {
		// Passes force=true, so planograms owned by other teams are taken over and removed from
		// their tracks rather than reported.
		Vector pogs = team.getPlanograms();
		assignTeamPlanograms(team, pogs,true);			
	}				

	/**
	 * removes an association between a team and list of planograms 
	 * sometimes this operation may result in some planograms being removed 
	 * from a track (tracks with only one planogram are effectively emptied in this case) 
	 * 
	 * @param planograms RSMPlanogram objects that need to be de-associated from the team
	 * @param force whether or not to be used in coercive mode, will cause track contents to be lost
	 *
	 * @throws RemoteException if the planograms cannot be de-associated
	 */	
	public String deassignPlanogramsFromTeam(RSMTeam team, Vector planograms, boolean force) throws RemoteException 
	{
		return deassignPlanogramsFromTeamSync(m_wrapper, team, planograms, force);		
	}
	
	/** 
	 * thread safe method
	 */
	public synchronized static String deassignPlanogramsFromTeamSync(RSMServer rsmServer, RSMTeam team,  Vector planograms, boolean force) throws RemoteException 
	{	
		String message="";
		String forceMessageSuffix=""; 
		
		// force message should be accumulated and sent back only when there are some results
		
		for (int j=0; j < planograms.size(); j++) {
			RSMPlanogram planogram = (RSMPlanogram)planograms.get(j);
			
			// The moniker has every "l7m_" removed and the rest is parsed as the planogram id,
			// e.g. "l7m_123" gives 123. A non-numeric remainder throws NumberFormatException.
			Vector tracksWithThisPlanogram = getIdsOfTracksContainingPlanogram(new Long(planogram.getMoniker().replaceAll("l7m_","")));			
			if (tracksWithThisPlanogram.size() > 0) {
				if (force){
					try{
						deletePlanogramFromTracks(rsmServer,planogram.getMoniker());
					}
					catch (Exception e){
						message += (e.getMessage()+" ");						
					}
					
					// Set Planogram's team to be null.
					planogram.setProperty("team_id", "");
					
				}
				else {	
						// Track ids are listed as "#5,#9" inside this planogram's line of the
						// message.
						String formattedPogs="";
						for (int i=0;i<tracksWithThisPlanogram.size();i++){
							if (i>0) {
								formattedPogs += (",#" + tracksWithThisPlanogram.get(i));
							}	
							else {
								formattedPogs += ("#" + tracksWithThisPlanogram.get(i));															
							}
						}																								
						if ( tracksWithThisPlanogram.size() > 0 )
							{						
								String msg = RSMUtils.formatMessage("PlanogramPogs.fmt.txt", planogram.getName(), Integer.toString(planogram.getVersion()), formattedPogs);
								forceMessageSuffix += msg;
							}
				}				
			}					
		}			
		// if pogs requested to be removed from team have forced message, 
		// send back the message and do not de-assign any team pogs.

		if (forceMessageSuffix.length() > 0) {
			// The "FORCEREQUIRED  " marker, with two spaces, starts every refusal built in this
			// class. Keep the literal identical in all three places.
			message = "FORCEREQUIRED  " + RSMUtils.formatMessage("TeamPlanogramNotRemoved.fmt.txt",team.getName()) 
				+ forceMessageSuffix;
			return message;
		}

		RSMObjectManager objMgr = rsmServer.getObjectManager();

		// remove team association from planogram annotate it. 

		for (int i=0; i < planograms.size(); i++) {
			// Each planogram is annotated before the single batch update below.
			RSMPlanogram dpog = (RSMPlanogram)planograms.get(i);
			String m = RSMUtils.formatMessage("PlanogramRemoved.txt.fmt", dpog.toString(), team.toString());
			dpog.setProperty("team_id", "");

			objMgr.createAnnotation(dpog, "system", m);					
		}

		// One batch update writes the cleared team_id of every planogram.
		objMgr.updateRSMObjects(planograms);					

		// send notification to flex

		Properties p = new Properties();
		Vector updatedTeams = new Vector();
		updatedTeams.add(team);

		p.put("teams", updatedTeams);
		p.put("updateType","removeplanograms");

		rsmServer.fireServerNotification("updateTeam", p);
		return message;

	}						

	/**
	 * removes an association between a team and given planogram 
	 * sometimes this operation may result in some planograms being removed 
	 * from a track (tracks with only one planogram are effectively emptied in this case) 
	 * 
	 * @param planogram RSMPlanogram object that needs to be de-associated from the team
	 * @param force whether or not to be used in coercive mode, will cause track contents to be lost
	 *
	 * @throws RemoteException if the planogram cannot be de-associated
	 */	
	public String deassignPlanogramFromTeam(RSMTeam team, RSMPlanogram planogram,
			boolean force) throws RemoteException 
	{
		return deassignPlanogramFromTeamSync(m_wrapper, team, planogram, force);
	}

	
	public synchronized static String deassignPlanogramFromTeamSync(RSMServer rsmServer, RSMTeam team, 
			RSMPlanogram planogram,boolean force) throws RemoteException {

		String message ="";		
		// See deassignPlanogramsFromTeamSync for how the moniker becomes the id.
		Vector tracksWithThisPlanogram = getIdsOfTracksContainingPlanogram(new Long(planogram.getMoniker().replaceAll("l7m_","")));
		
		if (tracksWithThisPlanogram.size() > 0){
			
			if (!force) {
				  
				// Unlike the batch version, track ids are listed without "#", e.g. "5,9", and
				// nothing is changed.
				message ="FORCEREQUIRED  ";		
				message += RSMUtils.formatMessage("TeamPlanogramNotRemoved.fmt.txt", team.getName());
							
				for (int i=0;i<tracksWithThisPlanogram.size();i++){
					if (i>0) {
						message += ("," + tracksWithThisPlanogram.get(i));
					}	
					else {
						message += (tracksWithThisPlanogram.get(i));														
					}
				}																
				return message;																		
			}				
			else {
				try{
					// planogram is in at least 1 track, and we're forcing the removal
					// remove it from all tracks
					deletePlanogramFromTracks(rsmServer,planogram.getMoniker());
				}
				catch (Exception e){
					// A failed track deletion aborts before team_id is cleared, so the planogram
					// keeps its team.
					throw new RemoteException(e.getMessage());
				}									
			}		
		}

		RSMObjectManager objMgr = rsmServer.getObjectManager();

		// set team_id to null and call update.

		planogram.setProperty("team_id", "");
		objMgr.updateRSMObject(planogram);

		// send update team notification on flex.

		Properties p = new Properties();

		p.put("team", team);
		p.put("updateType",  "deassignplanogram");
		p.put("pogmoniker", planogram.getMoniker());

		rsmServer.fireServerNotification("updateTeam", p);


		// annotate planogram with this action.

		String m = RSMUtils.formatMessage("PlanogramRemoved.txt.fmt", planogram.toString(), team.toString());
		objMgr.createAnnotation(planogram, "system", m);
		// message is always empty here, since the refusal path returns early, so only the success
		// text is returned.
		message = RSMUtils.formatMessage("PlanogramSuccRemovedFromTeam.fmt.txt", planogram.getId(), team.getName())+ message;
		return message;
	}

	/**
	 * Assigns a collection of planograms to a team by 
	 * setting the team id of each planogram 
	 *
	 * @param team team object
	 * @param pogs the planograms to be associated with team 
	 * @param force if true will remove planogram from any team that already has it 
	 *              as well as automatically delete it from all tracks it may be part of 
	 * 
	 *              if false then planograms of another team are not reassigned 
	 *              and a message requiring force is returned 
	 *
	 * @return message about the planograms that were taken from or left with other teams
	 * @throws RemoteException if the planograms cannot be assigned
	 */

	public String assignTeamPlanograms(RSMTeam team, Vector pogs, boolean force) throws RemoteException 
	{
		return assignTeamPlanogramsSync(m_wrapper, team, pogs, force);
	}
	

	/**
	 * thread safe method
	 */
	
	public synchronized static String assignTeamPlanogramsSync(RSMServer rsmServer, RSMTeam team, Vector pogs, boolean force) throws RemoteException 
	{

		String message ="";
		
		Vector pogsToUpdate = new Vector();
		Vector tracksLosingPogs = new Vector(); // used for error messages only
		Vector updatedTeams = new Vector(); // used for notifications only
		String newTeamIdStr = new Long(team.getId()).toString();

		boolean pogBelongsToThisTeam = false;

		if (pogs == null) {
			return "";
		}
	
		RSMObjectManager objMgr = rsmServer.getObjectManager();

		for (int j=0; j<pogs.size(); j++) {

			RSMPlanogram pog = (RSMPlanogram)pogs.get(j);		
			String pogTeamIdStr = pog.getProperty("team_id", "");
			RSMTeam pogTeam = null;
			boolean pogBelongsToAnotherTeam = false;
			boolean pogHasNoTeam = false;
			pogBelongsToThisTeam = false;

			// An empty, blank or "-1" team_id means unowned.
			if (pogTeamIdStr == null || pogTeamIdStr.trim().length() <= 0 
					|| pogTeamIdStr.equalsIgnoreCase("-1")) { 
				// pog has no team
				pogHasNoTeam = true;

			}
			else {  // pog belongs to some team, might not be any existing one !
				// A non-numeric team_id throws NumberFormatException out of the method.
				long team_id = Long.parseLong(pogTeamIdStr);
				if (team_id  <=  -1) {
					// negative team ids other than -1 are left as they are
					pogBelongsToThisTeam = true;
				}
				else    
				{	if (team_id == team.getId()) {
						// pog alredy belongs to current team
						pogBelongsToThisTeam = true;
					}
					else
					{		// pog belongs to some other team 
						pogBelongsToAnotherTeam=true;						
						pogTeam = objMgr.getTeam(team_id);		
										
						message += RSMUtils.formatMessage("PlanogramTeamList.fmt.txt",pog.getId(),pog.getVersion()+"",pogTeam.getName());					
					}					
				}
			}

			if ( pogBelongsToAnotherTeam && !force) { // used for error message
				// Track ids are gathered only when not forcing, and only to name the affected
				// tracks in the refusal message.
				Vector trackIds = getIdsOfTracksContainingPlanogram(new Long(pog.getMoniker().replaceAll("l7m_","")));
				for (int k=0; k < trackIds.size(); k++) {
					tracksLosingPogs.add(trackIds.get(k));
				}
			}

			// Reassign when the planogram is unowned, or owned by another team and force is set.
			if (!(pogBelongsToThisTeam) && (  ( pogBelongsToAnotherTeam  && force ) || pogHasNoTeam)) {

				// set ownership of planogram by setting team_id.

				pog.setProperty("team_id", newTeamIdStr);

				// annotate planogram.

				String m = RSMUtils.formatMessage("PlanogramAdded.txt.fmt", pog.toString(),  team.toString());
				objMgr.createAnnotation(pog,"system",m);
				pogsToUpdate.add(pog);					

				// delete planogram from tracks and annotate it if pog belongs to some other team

				if (pogBelongsToAnotherTeam) {

					// send notification of change in team if there is a certain other team

					boolean notFound=true;
					// Each losing team is added once, matched by id, however many planograms it
					// loses.
					for (int i=0; i<updatedTeams.size();i++) {
						RSMTeam t = (RSMTeam)updatedTeams.get(i);
						if (t.getId() == pogTeam.getId()) 
							notFound = false;
					}
					if (notFound) updatedTeams.add(pogTeam);					
					// This call is not wrapped, so a failure here leaves the method before the
					// batch update and the notifications.
					deletePlanogramFromTracks(rsmServer,pog.getMoniker());
					m = RSMUtils.formatMessage("PlanogramRemoved.txt.fmt", pog.toString(),  pogTeam.toString());
					objMgr.createAnnotation(pog,"system",m);
				}
			}
		}
		
		if (pogsToUpdate.size() > 0){
			objMgr.updateRSMObjects( pogsToUpdate);
		}	

		if (message.length() > 0) {

			ResourceBundle bundle = RSMUtils.getResourceBundle();	

			if (force){
				message = bundle.getString("PlanogramsPoached.txt")+message;
			}
			else {
				// build up lists of tracks that will lose pogs on fyi message.
				// remember that a single track may have lost multiple pogs.

				String poggiesString="";		
				// Sorting puts repeated track ids next to each other, so each track is named once.
				// For example, [7,3,7] becomes [3,7,7] and lists track 3, then track 7.
				Collections.sort(tracksLosingPogs);		
				if (tracksLosingPogs.size() > 0) {
					boolean skipit=false;
					for (int i=0; i<tracksLosingPogs.size(); i++) {
						if (i > 0) { 	
							if ( ((Long)(tracksLosingPogs.get(i))).longValue() !=  ((Long)(tracksLosingPogs.get(i-1))).longValue())
								poggiesString += ", ";
							else
								skipit=true;							
						}
						if (!skipit) {
							RSMTrack track = objMgr.getTrack((Long)tracksLosingPogs.get(i));
							poggiesString += (track.toString());						
						}
						skipit=false;
					}
				}						
				
				message = "FORCEREQUIRED  " + bundle.getString("PlanogramNotReassigned.txt") + "\n" + message;

				if (poggiesString.length() > 0) {
					message += (bundle.getString("AndAssTracks.txt") +  poggiesString);
				}							
			}
		}
		// send team notification if team is lost stuff 

		if (updatedTeams.size() > 0) {
			Properties p = new Properties();
			p.put("teams", updatedTeams);
			p.put("updateType","removeplanograms");
			rsmServer.fireServerNotification("updateTeam", p);
		}

		if (updatedTeams.size() > 0 || (pogsToUpdate.size() > 0)) {				
			Properties p = new Properties();
			Vector teams = new Vector();
			teams.add(team);
			p = new Properties();
			p.put("teams", teams);
			p.put("updateType","addplanograms");
			rsmServer.fireServerNotification("updateTeam", p);
		}

		return message;
	}


	/**
	 * Static fuction to get the ids of all tracks that refer to the planogram using the pog id
	 * @param planogram_id Id of the planogram
	 * @return Vector of ids of the tracks that this planogram belongs to.
	 */
	public static Vector getIdsOfTracksContainingPlanogram(long planogram_id) {
		// Returns track ids in database order, possibly with repeats. A query failure is only
		// printed and yields the ids read so far, often none, which callers treat as "in no
		// track".
		Vector trackIds = new Vector();


		Connection c = null; 		
		
		try 
		{
			c = JDBCManagerUtils.getConnection(); 
			String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");

			Statement s = c.createStatement(); 			
			String sql = "select * from " + table + " where pog_id=" + planogram_id;
			
			ResultSet rs = s.executeQuery(sql); 

			
			while (rs.next()){
				long track_id = rs.getLong("track_id");

				trackIds.add(new Long(track_id));

			}	
			s.close();			
		}  		
		catch(Exception e) 
		{ 			
			e.printStackTrace();			
		} 
		
		return trackIds;
	}

	/*
	 * Creates a new team member
	 */
	public RSMTeamMember newTeamMember(RSMTeam team, long [] roles, long id, boolean isUser)
	{

		return new TeamMemberImpl(team, roles, id, isUser);
	}

	/*
	 * Removes a team member from a team
	 */  
	public boolean removeTeamMember(RSMTeam team, RSMTeamMember team_member)  throws RemoteException
	{ 	
		// teamMemberCanBeRemoved either returns true or throws, so a blocked removal reaches the
		// caller as a RemoteException.
		if (teamMemberCanBeRemoved(team,team_member) == true) 
		{		
			
			Connection c = null;
			String sql = "";
			
			try 
			{ 	
				/*
				 * Remove Team Member
				 * 
				 */
				
			
				if(team_member.isUser()) 
				{	
					// The display name is filled in before the delete so the notification can show
					// who was removed, e.g. "First Last(userid)".
					RSMUserContext  uc = m_wrapper.getUser(team_member.getMemberId());
					team_member.setUserContext(uc); 

					if (uc != null) {
						String displayName = uc.getFirstName() + " "+ uc.getLastName();
						if (uc.getUserId() != null && !uc.getUserId().equalsIgnoreCase("")) 
							displayName += ("(" + uc.getUserId() + ")");
						team_member.setDisplayName(displayName);		
					}
					else {
						System.out.println("ERROR: removeTeamMember: What happened to user context for "+team_member.getMemberId());
					}

				} 
				else 
				{	
					RSMUserGroup ug = m_wrapper.getUserGroup(team_member.getMemberId());
					team_member.setUserGroup(ug);		

					if (ug != null) {
						team_member.setDisplayName(ug.getGroupName());	
					}
					else {
						System.out.println("What happened to user group for "+team_member.getMemberId());
					}
				}

				// Failures from here on are only printed, and the method still returns true.
				c = JDBCManagerUtils.getConnection(); 
				
				String table = JDBCManagerUtils.getTableSpec(c, "team_mems");
				Statement s = c.createStatement(); 			

				// Users are deleted by user_id and groups by group_id, so the member kind picks
				// the column.
				sql = "delete from " + table + " where team_id=" + team.getId() + " and ";

				if (team_member.isUser() == true)
				{			
					sql += "user_id=" + team_member.getMemberId();		
				}
				else
				{
					sql += "group_id=" + team_member.getMemberId();	
				}

				s.execute(sql);
				s.close();

				/*
				 * Notify other clients.
				 * 
				 */

				Properties p = new Properties();

				team_member.setTeamId(team.getId());			
				
				// The team is re-read after the delete so the notification carries its
				// post-removal state.
				RSMTeam updatedTeam=m_wrapper.getObjectManager().getTeam(team.getId());		
				JDBCManagerUtils.setTeamAttributesForFlexClient(m_wrapper, updatedTeam, false);

				p.put("teammember", team_member);				
			
				p.put("team", updatedTeam);


				m_wrapper.fireServerNotification("removeTeamMember", p);

			} 
			catch(Exception e) 
			{ 			
				
				e.printStackTrace();
			} 

		}
		else
		{
			return false;
			
		}
		return true;
	}

	/*
	 * Updates the members in the teams.
	 * 
	 */

	public Vector updateTeamMembers(RSMTeam team, Vector teamMembers)
	{

		// Returns the collected errors instead of throwing. If reading the current members fails,
		// the list stays empty and nothing is removed.
		Vector exceptions = new Vector();
		Vector currentTeamMembers = new Vector();

		/*
		 * Add team members to the team that need to be added.
		 */

		try 
		{
			currentTeamMembers = JDBCManagerUtils.getTeam(team.getId(), m_wrapper.getObjectManager()).getMembers();
			Vector teamMembersToBeAdded = getTeamMembersToBeAdded(currentTeamMembers, teamMembers);

			for(int i = 0; i < teamMembersToBeAdded.size(); i++) 
			{
				try 
				{
					Vector mem = new Vector();
					mem.add(teamMembersToBeAdded.get(i));

					// Each member is written in its own call, so one failure does not stop the
					// remaining additions.
					writeTeamMembers(team.getId(), mem);
				}
				catch (Exception e) 
				{
					exceptions.add(new RemoteException(e.getMessage()));
				}
			}
		} 

		catch (Exception exc)
		{
			exceptions.add(new RemoteException(exc.getMessage()));
		}

		/*
		 * Collect team members to be removed and exceptions generated.
		 */

		Vector teamMembersToBeRemoved = getTeamMembersToBeRemoved(currentTeamMembers, teamMembers);

		for(int i = 0; i < teamMembersToBeRemoved.size(); i++) 
		{
			try 
			{
				RSMTeamMember teamMember = (RSMTeamMember)teamMembersToBeRemoved.get(i);
				// Refusals from removeTeamMember arrive as exceptions and are collected like other
				// errors.
				removeTeamMember(team, teamMember);
			}
			catch (Exception e) 
			{
				exceptions.add(new RemoteException(e.getMessage()));
			}
		}

		return exceptions;
	}

	/*
	 * Determine which team members from new team members vector
	 * need to be added to the team.
	 */
	
	public Vector getTeamMembersToBeAdded(Vector currentTeamMembers, Vector newTeamMembers)
	{
		Vector membersToBeAdded = new Vector();

		// Members match only when both are users or both are groups and their ids compare equal
		// with ==. A user and a group with the same id are different members.
		for(int i = 0; i < newTeamMembers.size(); i++)
		{
			RSMTeamMember newMember = (RSMTeamMember)newTeamMembers.get(i);
			boolean found = false;
			
			for(int j = 0; j < currentTeamMembers.size() && found == false; j++)
			{
				RSMTeamMember currentMember = (RSMTeamMember)currentTeamMembers.get(j);
				if((newMember.isUser() && currentMember.isUser() && newMember.getMemberId() == currentMember.getMemberId()) ||
						(newMember.isUser() == false && currentMember.isUser() == false && newMember.getMemberId() == currentMember.getMemberId()))
				{
					found = true;
				}
			}
			
			if(found == false)
			{
				membersToBeAdded.add(newMember);
			}
		}	
		
		return membersToBeAdded;
	}
	
	/*
	 * Determine which team members from current team members vector
	 * need to be removed from the team.
	 */
	
	public Vector getTeamMembersToBeRemoved(Vector currentTeamMembers, Vector newTeamMembers)
	{
		Vector membersToBeRemoved = new Vector();
		
		// Mirror of getTeamMembersToBeAdded, using the same matching rule in the other direction.
		for(int i = 0; i < currentTeamMembers.size(); i++)
		{
			RSMTeamMember currentMember = (RSMTeamMember)currentTeamMembers.get(i);
			boolean found = false;
			for(int j = 0; j < newTeamMembers.size() && found == false; j++)
			{
				RSMTeamMember newMember = (RSMTeamMember)newTeamMembers.get(j);
				if((newMember.isUser() && currentMember.isUser() && newMember.getMemberId() == currentMember.getMemberId()) ||
						(newMember.isUser() == false && currentMember.isUser() == false && newMember.getMemberId() == currentMember.getMemberId()))
				{
					found = true;
				}
			}
			
			if(found == false)
			{
				membersToBeRemoved.add(currentMember);
			}
		}	
		
		return membersToBeRemoved;
	}

	/*
	 * Checks if team member can be removed and doesn't generate an exception
	 */
	public boolean teamMemberCanBeRemoved(RSMTeam team, 
			RSMTeamMember 	teamMember
	)  throws RemoteException
	{
		
		
		
		// Track checks run only when the team has tracks. Otherwise only the last-member rule
		// below applies.
		Vector tracks = JDBCManagerUtils.getTracks(team, true, true, m_wrapper, true);

		if(tracks.size() > 0){
			// comma separated track numbers for the queries below;
			// a very long list makes a very long command string
			String command_sep_trackids="";
			// Track numbers become a comma list for the IN clauses, e.g. "4,11,20".
			for ( int i=0; i<tracks.size();i++){
				if (i == 0)
					command_sep_trackids = ((RSMTrack)tracks.get(i)).getNumber() + "";
				else
					command_sep_trackids += "," + ((RSMTrack)tracks.get(i)).getNumber();
			}			
		
			Statement stmt = null;
			Connection c = null;
			String sql="";
			String message="";
			
			// get flattened members to see if the suprsm user is a member
		    // of more than one member/group
			// ensure you get superset that deals with duplicates
			Vector flattenedUsers = RSMUtils.getIndividualTeamMembersIncludeDups(m_wrapper, team);

			if (teamMember.isUser() == false){
				RSMUserGroup ug = m_wrapper.getUserGroup(teamMember.getMemberId());
				Vector members = ug.getMembers();
				String comma_separated_userids="";
				for (int i=0;i<members.size();i++){
					if (i == 0)
						comma_separated_userids = ((RSMUserContext)members.get(i)).getUserKey()+"";  
					else
						comma_separated_userids += "," + ((RSMUserContext)members.get(i)).getUserKey(); 		                         
				}

				try {  
					c = JDBCManagerUtils.getConnection(); 

					stmt = c.createStatement();  			
					String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");			
					
					sql="select distinct track_id,user_id from "+table+" where user_id in ("
					+comma_separated_userids+") and track_id in ("+command_sep_trackids+")";
					
					ResultSet rs = stmt.executeQuery(sql);
					
					while (rs.next()){
						long track_id = rs.getLong("track_id");
						long user_id = rs.getLong("user_id");

						// The first returned row whose user has another membership on the team
						// ends the check with true.
						if ( 	RSMUtils.moreThanOneInstanceOfUser(flattenedUsers,user_id))
						{
							return true;
						}

						if (message.length() == 0){
							RSMUserContext uc = m_wrapper.getUser(user_id);		
							// Only the first blocking row is reported, naming the group, the user
							// and the track.
							message += RSMUtils.formatMessage("TeamGroupNotRemoved.fmt.txt",ug.getDisplayName(),uc.getDisplayName(),(track_id+""));
						}
					}
					rs.close();
					stmt.close();
					
				} catch(Exception e) { 
					System.out.println(sql);										
					throw new RemoteException( e.getMessage());											
				} 

				if (message.length() > 0)
					throw new RemoteException(message);

			}
			else {  //   user and not user group

				// A user who stays on the team through another membership may always be removed.
				if ( 	RSMUtils.moreThanOneInstanceOfUser(flattenedUsers,teamMember.getMemberId())){
				    
					return true;
				}
				
				try {     		
					c = JDBCManagerUtils.getConnection(); 

					stmt = c.createStatement();  
					String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
					sql="select distinct track_id from "+table+" where user_id="
					+teamMember.getMemberId()+" and track_id in (" +command_sep_trackids+")";
					
					ResultSet rs = stmt.executeQuery(sql);
					String msgSuffix ="";
					while (rs.next()){
						long track_id = rs.getLong("track_id");	
						// Track ids are listed as "12, 15".
						if (msgSuffix.length() == 0)
							msgSuffix = track_id+"";
						else
							msgSuffix += ", "+track_id;
					} 
				
					if (msgSuffix.length() > 0) {	
						RSMUserContext uc = m_wrapper.getUser(teamMember.getMemberId());	
						message  = RSMUtils.formatMessage("TeamMemberNotRemoved.fmt.txt",uc.getDisplayName(),msgSuffix);					
					}
					rs.close();
					stmt.close();

					
				} catch(Exception e) { 
					System.out.println(sql);										
					throw new RemoteException( e.getMessage());											
				} 
			
				if (message.length() > 0)
					throw new RemoteException(message);
				
			}
		}
		
		// the last individual user member of a team cannot be removed

		if (team.getMembers().size()==1)
		{
			RSMTeamMember mem = (RSMTeamMember) team.getMembers().get(0);
			if (mem.isUser() == true && teamMember.isUser() == true && mem.getMemberId() == teamMember.getMemberId()) {
      			String message = RSMUtils.formatMessage("TeamMemberSingle.fmt.txt",mem.getDisplayName(m_wrapper),team.getName())
      			;
				throw new RemoteException( message);
			}
		}
		return true;
	}

	/**
	 * Writes out a collection of team members to the TEAM_MEMS DB table 
	 *
	 * @param team
	 *              the team whose members should be persisted
	 * @throws RemoteException 
	 * if an exception is caught trying to write out the team member to the DB 
	 */
	public void writeTeamMembers(RSMTeam team) throws RemoteException {
		// Persists the team's whole current member list under its id.
		writeTeamMembers(team.getId(), team.getMembers());
	}


}
