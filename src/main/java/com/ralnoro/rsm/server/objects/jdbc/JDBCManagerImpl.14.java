package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTeamNotification;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.PersistenceManagerImpl;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager 
{
	private UserWrapper m_wrapper = null;
	ResourceBundle m_bundle = null;
	
	public boolean removeTeam(RSMTeam team) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 4)
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		else
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			boolean removed = pm.removeTeam(team);
			JDBCManagerUtils.resetTeamHash();
			return removed;
		}
	}
	
	public Document addTeamDocument(long team_id, String filename, RSMStream stream) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3 && !(isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team_id)))
		{
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.addTeamDocument(team_id, filename, stream);
	}
	public Vector removeTeamDocuments(long team_id, Vector documents) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() >= 3)
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.removeTeamDocuments(team_id, documents);
		}
		else
		{
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
	}
	public String assignTeamPlanograms(RSMTeam team, Vector planograms, boolean force) throws RemoteException
	{
		if ((m_wrapper.getAuthLevel() > 2) || (m_wrapper.getAuthLevel() == 1))
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.assignTeamPlanograms(team, planograms, force);
		}
		else
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
	}
	public String assignTeamScenarios(RSMTeam team, Vector scenarios, boolean force) throws RemoteException
	{
		if ((m_wrapper.getAuthLevel() > 2) || (m_wrapper.getAuthLevel() == 1))
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.assignTeamScenarios(team, scenarios, force);
		}
		else
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
	}
	public boolean removeTeamMember(RSMTeam team, RSMTeamMember team_member) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.removeTeamMember(team, team_member);
	}
	public Vector updateTeamMembers(RSMTeam team, Vector teamMembers) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new java.rmi.RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.updateTeamMembers(team, teamMembers);
	}
	
	public RSMTeam updateTeamProperties(RSMTeam team) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		else
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			RSMTeam obj = pm.updateTeamProperties(team);
			JDBCManagerUtils.resetTeamHash();
			return obj;
		}
	}
	public RSMTeam writeTeam(RSMTeam team) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		else
		{
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			team.setCreatorId(m_wrapper.getUserContext().getUserKey());
			RSMTeam obj = pm.writeTeam(team);
			JDBCManagerUtils.resetTeamHash();
			return obj;
		}
	}

	public boolean teamNameExists(String name) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.teamNameExists(name);
	}
	
	public boolean teamNameExists(RSMTeam team) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.teamNameExists(team);
	}
	public RSMTeam duplicateTeam(String name, RSMTeam team, boolean duplicateDocs, boolean duplicateMembers, boolean duplicateNotifications) throws java.rmi.RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.duplicateTeam(name, team, duplicateDocs, duplicateMembers, duplicateNotifications);
	}
	
	public RSMTeamNotification getMyTeamNotification(long team_id) throws RemoteException
	{
		return JDBCManagerUtils.getTeamNotificationForUser(team_id, m_wrapper.getUserContext().getUserKey());
	}
	
	public RSMTeamNotification getTeamNotificationForUser(long team_id, long user_id) throws RemoteException
	{
		return JDBCManagerUtils.getTeamNotificationForUser(team_id, user_id);
	}
	
	public Vector getTeamNotifications(long team_id) throws RemoteException
	{
		return JDBCManagerUtils.getTeamNotifications(team_id);
	}
	
	public RSMTeamNotification newTeamNotification(long team_id, long user_id, int notification_level) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newTeamNotification(team_id, user_id, notification_level);
	}	
	
	public void writeTeamNotification(RSMTeamNotification notif) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		pm.writeTeamNotification(notif, true);
	}
	
	public RSMTeamMember newTeamMember(RSMTeam team, long[] roles, long id, boolean isUser) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newTeamMember(team, roles, id, isUser);
	}
	
	public long teamOwnerOf(RSMPlanogramGroup planogramGroup) throws RemoteException
	{
		if(m_wrapper.getAuthLevel() < 3)
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.teamOwnerOf(planogramGroup);
	}
		
	public Vector getPossibleDelegates(long userKey) throws RemoteException
	{
		return JDBCManagerUtils.getPossibleDelegates(m_wrapper, userKey);
	}
	
	public RSMTrack getTrack(long id) throws RemoteException
	{

		RSMTrack track = JDBCManagerUtils.getTrack(id, m_wrapper);
		
		if (m_wrapper.getAuthLevel() < 2 && !isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId()))
		{
			if(isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId()))
			{
				return track;
			}
			else
			{
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));		
			}
		}
		
		return track;
	}

	public RSMTrack getTrackStub(long id) throws RemoteException
	{

		RSMTrack track = JDBCManagerUtils.getTrackStub(id, m_wrapper);
		
		if (m_wrapper.getAuthLevel() < 2 && !isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId()))
		{
			if(isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId()))
			{
				return track;
			}
			else
			{
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));		
			}
		}
		
		return track;
	}

	
	public Vector getTrackIdsAssociatedWithPlanogram(long planogram_id) throws java.rmi.RemoteException
	{
        Vector tracks = new Vector();
		try
		{
			Vector track_ids = JDBCManagerUtils.getTrackIdsAssociatedWithPlanogram(planogram_id);
			
			RSMTrack track;
	        for (int i = 0; i < track_ids.size(); i++)
	        {
	           	try
	           	{
	           		track = getTrack(((java.lang.Long)track_ids.get(i)).longValue());
	           		if (track != null)
	           		{
	           			tracks.add(track);
	           		}
	           	}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	    catch (Exception e)
	    {
			throw new java.rmi.RemoteException(e.getMessage());
	    }
		return tracks;
	}
	
	
	public Vector getTrackStubsAssociatedWithPlanogram(long planogram_id) throws java.rmi.RemoteException
	{
        Vector tracks = new Vector();
		try
		{
			Vector track_ids = JDBCManagerUtils.getTrackIdsAssociatedWithPlanogram(planogram_id);
			
			RSMTrack track;
	        for (int i = 0; i < track_ids.size(); i++)
	        {
	           	try
	           	{
	           		track = getTrackStub(((java.lang.Long)track_ids.get(i)).longValue());
	           		PersistenceManagerImpl.setTrackAttributesForFlexClient(m_wrapper,track,track.getPhaseId());
	           		if (track != null)
	           		{
	           			tracks.add(track);
	           		}
	           	}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	    catch (Exception e)
	    {
			throw new java.rmi.RemoteException(e.getMessage());
	    }
		return tracks;
	}
	
	
	public Vector getTrackStubsAssociatedWithScenario(long scenario_id) throws RemoteException
	{
        Vector tracks = new Vector();
		try
		{
			Vector track_ids = JDBCManagerUtils.getTrackIdsAssociatedWithScenario(scenario_id);
			
			RSMTrack track;
	        for (int i = 0; i < track_ids.size(); i++)
	        {
	           	try
	           	{
	           		track = getTrackStub(((java.lang.Long)track_ids.get(i)).longValue());
	           		PersistenceManagerImpl.setTrackAttributesForFlexClient(m_wrapper,track,track.getPhaseId());
	           		if (track != null)
	           		{
	           			tracks.add(track);
	           		}
	           	}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	    catch (Exception e)
	    {
			throw new java.rmi.RemoteException(e.getMessage());
	    }
		return tracks;
	}
	
	public Vector getTracks() throws RemoteException
	{
		return getTracks(true);
	}
	
	public Vector getTracks(boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2)
		{
			tracks = JDBCManagerUtils.getTracks(true, true, m_wrapper, full);
		}
		else
		{
			tracks = JDBCManagerUtils.getTeamsTracks(m_wrapper.getUserContext().getUserKey(), true, true, m_wrapper, full);
		}
		Collections.sort(tracks);
		return tracks;
	}
	
	public Vector getTrackStubsForTeam(long teamId, String requesttype, Vector searchwords)throws RemoteException
	{
		Vector tracks = null;
		
		try
		{
			RSMTeam team = this.getTeam(teamId);
			
			boolean open = true;
			boolean closed = true;
			
			if (requesttype.equalsIgnoreCase("teamopen"))
			{
				open = true;
				closed = false;
			}
			else if (requesttype.equalsIgnoreCase("teamclosed"))
			{
				open = false;
				closed = true;
			}
			
			tracks = this.getTracks(team,open,closed,false);

		
			for (int i = tracks.size()-1; i >= 0; i--)
			{
				RSMTrack track = (RSMTrack)tracks.get(i);
				PersistenceManagerImpl.setTrackAttributesForFlexClient(m_wrapper, track, getCurrentPhase(track));

				if (searchwords != null)
				{
					for (int j = 0; j < searchwords.size(); j++)
					{
						if (!this.trackContainsString(track,(String)searchwords.get(j)))
						{
							tracks.remove(i);
							break;
						}
					}
				}
			}
			for (int i = 0; i < tracks.size(); i++)
			{
				RSMTrack track = (RSMTrack)tracks.get(i);
				track.setRequiredResponders(null);
				track.setPlanogramIds(null);
				track.setScenarioIds(null);
				track.setActivities(null);
				track.setPhaseProperties(null);
				track.setMemberIds(null);
			 }

			Collections.sort(tracks);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw e;
		}
		return tracks;
	}
	public Vector getTrackStubs(String requesttype, Vector searchwords)throws RemoteException
	{

		Vector tracks = null;
		
		try
		{
			RSMUserContext uc = m_wrapper.getUserContext();
			long user_key = uc.getUserKey();
			tracks = new Vector();
			
			if (requesttype == null || requesttype.equalsIgnoreCase("all"))
			{
				tracks = this.getTracks(false);
			}
			else if (requesttype.equalsIgnoreCase("requiredresponder"))
			{	
				tracks = this.getTracksRequiringImmediateResponse(user_key, false);
			}
			else if (requesttype.equalsIgnoreCase("isarequiredresponder"))
			{
				tracks = this.getTracksWithRequiredResponder(user_key,m_wrapper);
			}
			else if (requesttype.equalsIgnoreCase("open"))
			{
				tracks = this.getOpenTracks(false);
			}
			else if (requesttype.equalsIgnoreCase("closed"))
			{
				tracks = this.getClosedTracks(false);
			}
			else if (requesttype.equalsIgnoreCase("myteamclosed"))
			{
				tracks = this.getClosedTracksForUser(user_key, false);
			}
			else if (requesttype.equalsIgnoreCase("myteamopen"))
			{
				tracks = this.getOpenTracksForUser(user_key, false);
			}
			else if (requesttype.equalsIgnoreCase("myteam")) 
			{
				tracks = this.getTracksForUser(user_key, false);
			}
			
			ResourceBundle bundle = RSMUtils.getResourceBundle();
			String open = bundle.getString("Open.txt");
			String closed = bundle.getString("Closed.txt");
			
			RSMObjectManager objMgr = m_wrapper.getObjectManager();
			
			HashMap teamMap = new HashMap();
			HashMap etMap = new HashMap();
			HashMap phaseMap = new HashMap();
			
			for (int i = tracks.size()-1; i >= 0; i--)
			{
				RSMTrack track = (RSMTrack)tracks.get(i);
				try
				{
					long currentPhase = this.getCurrentPhase(track);
					
					try
					{
						long teamId = track.getTeamId();
						String teamName = "";
						Object tO = teamMap.get(new Long(teamId));
						if (tO == null)
						{  
							teamName = JDBCManagerUtils.getTeam(teamId, objMgr).getName();
							teamMap.put(new Long(teamId),teamName);
						}
						else
						{
							teamName = tO.toString();
						}
						track.setTeam(teamName);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					long eventTypeId = track.getEventTypeId();
					String etName = "";
					Object etO = etMap.get(new Long(eventTypeId));
					if (etO == null)
					{
						etName = JDBCManagerUtils.getEventType(eventTypeId).getName();
						etMap.put(new Long(eventTypeId), etName);
					}
					else
					{
						etName = etO.toString();
					}
					track.setEvent(etName);
					if (currentPhase != -1)
					{
						String phaseName = "";
						Object pO = phaseMap.get(new Long(currentPhase));
						
						if (pO == null)
						{
							phaseName = JDBCManagerUtils.getPhase(currentPhase).getName();
							phaseMap.put(new Long(currentPhase), phaseName);
						}
						else
						{
							phaseName = pO.toString();
						}
						track.setPhase(phaseName);
					}
					else
					{
						track.setPhase("");
					}
					if (track.getStatus().equalsIgnoreCase("O"))
					{
						track.setFullStatus(open);
					}
					else
					{
					  track.setFullStatus(closed);
					}
					 
					track.setRequiredResponders(null);
					track.setPlanogramIds(null);
					track.setActivities(null);
					track.setPhaseProperties(null);
					track.setMemberIds(null);
					track.setCanRespond(null);
				}
				catch (Exception bad)
				{
					bad.printStackTrace();
					tracks.remove(i);
				}
			}
			if (searchwords != null)
			{
				
				for (int i = tracks.size()-1; i >= 0; i--)
				{
					RSMTrack track = (RSMTrack)tracks.get(i);
					boolean containsSearchWord = false;
					for (int j = 0; j < searchwords.size(); j++)
					{
						containsSearchWord = containsSearchWord || this.trackContainsString(track,(String)searchwords.get(j));
					}
					if (!containsSearchWord)
					{
						tracks.remove(i);
					}
				}
			}
			Collections.sort(tracks);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new java.rmi.RemoteException(e.getMessage());
		}
		return tracks;
	}
	private boolean trackContainsString(RSMTrack track, String word)
	{
		boolean wordFound = false;
		try
		{
			if (track.getTitle().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if (track.getEvent().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if (track.getPhase().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if (track.getPriority().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if (track.getTeam().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if (track.getFullStatus().toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		try
		{
			if ((new Long(track.getNumber()).toString()).toUpperCase().indexOf(word.toUpperCase()) > -1) return true;
		}
		catch (Exception e){}
		return wordFound;
	}
	
	public Vector getOpenTracks() throws RemoteException
	{
		return getOpenTracks(true);
	}
	
	public Vector getOpenTracks(boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2)
		{
			tracks = JDBCManagerUtils.getTracks(true, false, m_wrapper, full);
		}
		else
		{
			tracks = JDBCManagerUtils.getTeamsTracks(m_wrapper.getUserContext().getUserKey(), true, false, m_wrapper, full);
			
		}
		
		
		return tracks;
	}

	public Vector getOpenTracks(RSMTeam team) throws RemoteException
	{
		return getOpenTracks(team, true);
	}
	
	public Vector getOpenTracks(RSMTeam team, boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2 || isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team))
		{
			tracks = JDBCManagerUtils.getTracks(team, true, false, m_wrapper, full);
		}
		return tracks;
	}
	
	public Vector getClosedTracks(RSMTeam team) throws RemoteException
	{
		return getClosedTracks(team, true);
	}
	
	public Vector getClosedTracks(RSMTeam team, boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2 || isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team))
		{
			tracks = JDBCManagerUtils.getTracks(team, false, true, m_wrapper, full);
		}
		return tracks;
	}
	
	public Vector getTracks(RSMTeam team, boolean open, boolean closed) throws RemoteException
	{
		return getTracks(team, open, closed, true);
	}
	
	public Vector getTracks(RSMTeam team, boolean open, boolean closed, boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2 || isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team))
		{
			tracks = JDBCManagerUtils.getTracks(team, open, closed, m_wrapper, full);
		}
		return tracks;
	}
	
	public boolean isMemberOfTeam(long user_id, long team_id) throws RemoteException
	{
		RSMTeam team = getTeam(team_id);
		if (team != null)
		{
			return isMemberOfTeam(user_id, team);
		}
		else
		{
			throw new RemoteException("Team " + team_id + " not found");
		}
	}

	public boolean isMemberOfTeam(long user_id, RSMTeam team)
	{
		Vector mems = RSMUtils.getIndividualTeamMembers(m_wrapper, team);
		
		for (int i = 0; i < mems.size(); i++)
		{
			Object o = mems.get(i);
			if (o instanceof RSMTeamMember)
			{
				RSMTeamMember mem = (RSMTeamMember)o;
				if (mem.getMemberId() == user_id) 
				{
					return true;
				}
			}
			if (o instanceof RSMUserContext)
			{
				RSMUserContext ctxt= (RSMUserContext)o;
				
				if (ctxt.getUserKey() == user_id)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public Vector getClosedTracks() throws RemoteException
	{
		return getClosedTracks(true);
	}
	
	public Vector getClosedTracks(boolean full) throws RemoteException
	{
		Vector tracks = new Vector();
		
		if (m_wrapper.getAuthLevel() >= 2)
		{
			tracks = JDBCManagerUtils.getTracks(false, true, m_wrapper, full);
		}
		else
		{
			tracks = JDBCManagerUtils.getTeamsTracks(m_wrapper.getUserContext().getUserKey(), false, true, m_wrapper, full);
			
		}
		return tracks;
	}
	
}
