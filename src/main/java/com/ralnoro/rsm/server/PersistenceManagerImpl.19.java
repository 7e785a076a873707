package com.ralnoro.rsm.server;
import com.ralnoro.rsm.client.rstool.rsTrackCommand;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.rmi.objects.RSMTrackActivity;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.PhasePropertiesImpl;
import com.ralnoro.rsm.server.objects.jdbc.TrackActivityImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager {
	
	private UserWrapper m_wrapper;
	
	public RSMPhaseProperties newPhaseProperties(long track_id, long phase_id, Timestamp start, Timestamp end, boolean enabled)throws RemoteException
	{
		return new PhasePropertiesImpl(track_id, phase_id, start, end, enabled);
	}

	public boolean removeAllTrackPhaseProperties(RSMTrack track)throws RemoteException
	{
		Connection c = null;
		try
		{
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_phaseprp");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where track_id=" + track.getNumber();
			s.execute(sql);
			s.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	public RSMTrack closeTrack(RSMTrack track, long userid) throws RemoteException
	{
		return closeTrackStatic(m_wrapper, track, userid);
	}
	
	public static RSMTrack closeTrackStatic(RSMServer rsmServer, RSMTrack track, long userid) throws RemoteException
	{
		Connection c = null;
        String sql = "";
		try
		{
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			sql = "select * from " + tracktable + " where track_id=" + track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if(rs.next())
			{
				String track_id = rs.getString("track_id");
				if(track_id == null || track_id.length() <= 0)
				{
					throw new RemoteException(RSMUtils.formatMessage("TrackNoExist.fmt.txt", track.getNumber() + ""));
				}
				sql = "update " + tracktable + " set status='C' where track_id=" + track.getNumber();
				s.execute(sql);
			}
		}
		catch(Exception e)
		{
            System.out.println(sql);
			e.printStackTrace();
		}

		//need to fire off a notification!!!
		RSMTrack updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), rsmServer);
		setTrackAttributesForFlexClient(rsmServer, updatedTrack, updatedTrack.getPhaseId());
		Properties p = new Properties();
		p.put("track", updatedTrack);
		rsmServer.fireServerNotification("closeTrack", p);

		//send email
		notifyTrackTeamMembers(rsmServer, updatedTrack, updatedTrack.getPhaseId(), 
				RSMUtils.formatMessage("EventClosed.txt", updatedTrack.getNumber() + ""), 
				RSMUtils.formatMessage("EventBeenClosed.txt", updatedTrack.getNumber() + ""), false);
		//fire notification to only the creator of track.
		notifyTrackCreatorOfClosure(rsmServer, updatedTrack);

		return updatedTrack;
	}
	
	private static void notifyTrackCreatorOfClosure(RSMServer rsmServer, RSMTrack updatedTrack) throws RemoteException
	{
		RSMUserContext creatorUc = JDBCManagerUtils.getTrackCreator(rsmServer, updatedTrack);
		if(creatorUc != null)
		{
			//make sure the creator isn't already on the team. if so, they'll
			//already be getting notified by the standard closed event email.
			if(JDBCManagerUtils.userOnTeam(rsmServer, updatedTrack.getTeamId(), creatorUc.getUserKey()) == false)
			{
				Vector recipients = new Vector();
				recipients.add(creatorUc);
				rsmServer.getObjectManager().sendEmailAlert(updatedTrack,
						recipients,
						RSMUtils.formatMessage("EventClosed.txt", updatedTrack.getNumber() + ""), 
						RSMUtils.formatMessage("EventBeenClosed.txt", updatedTrack.getNumber() + ""));
			}
		}
	}
	
    public static String convertPriorityCode(String code)
    {
        ResourceBundle bundle = RSMUtils.getResourceBundle();
        if(code.equalsIgnoreCase("A"))
        {
            return bundle.getString("Alert.txt");
        }
        if(code.equalsIgnoreCase("H"))
        {
        	return bundle.getString("High.txt");
        }
        if(code.equalsIgnoreCase("M"))
        {
        	return bundle.getString("Medium.txt");
        }
        if(code.equalsIgnoreCase("L"))
        {
        	return bundle.getString("Low.txt");
        }
        
        return code;
    }
    
	public RSMTrack updateTrackProperties(RSMTrack track, long userid) throws RemoteException
	{		
		boolean titleChanged = false;
		boolean priorityChanged = false;
		String old_title = "";
		String old_priority = "";
		Connection c = null;
		String sql = "";
		try
		{
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			sql = "select * from " + tracktable + " where track_id=" + track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if(rs.next())
			{
				String track_id = rs.getString("track_id");
				if(track_id == null || track_id.length() <= 0)
				{
					throw new RemoteException(RSMUtils.formatMessage("TrackNoExist.fmt.txt", track.getNumber() + ""));
				}
				old_title = rs.getString("title");
				old_priority = rs.getString("priority");
				if(!track.getTitle().equals(old_title)) titleChanged = true;
				if(!track.getPriorityCode().equals(old_priority)) priorityChanged = true;
				if(!titleChanged && !priorityChanged)
				{
					return track;
				}
				sql = "update " + tracktable + " set title=?," + 
						"priority=?" + 
						" where track_id=" + track.getNumber();
				PreparedStatement ps = c.prepareStatement(sql);
				ps.setString(1, track.getTitle());
				ps.setString(2, track.getPriorityCode());
				ps.execute();
				ps.close();
			}
		}
		catch(Exception e)
		{
            System.out.println(sql);
			e.printStackTrace();
		}
		
		String comment = "";
		if(priorityChanged) comment = RSMUtils.formatMessage("PriorityChanged.fmt.txt", convertPriorityCode(old_priority), convertPriorityCode(track.getPriority()));
		if(titleChanged) comment += RSMUtils.formatMessage("TitleChanged.fmt.txt", old_title, track.getTitle());
		long current_phase = JDBCManagerUtils.getCurrentPhase(track);
		writeTrackActivityRecord(track, userid, comment, current_phase, false);
		RSMTrack updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
		long phase_id = JDBCManagerUtils.getCurrentPhase(updatedTrack);
		setTrackAttributesForFlexClient(m_wrapper, updatedTrack, phase_id);
		//need to fire off a notification!!!
		Properties p = new Properties();
		p.put("track", updatedTrack);
		m_wrapper.fireServerNotification("updateTrackProperties", p);
		notifyTrackTeamMembers(m_wrapper, updatedTrack, updatedTrack.getPhaseId(),
				RSMUtils.formatMessage("EventUpdated.txt", updatedTrack.getNumber() + ""), 
				RSMUtils.formatMessage("EventBeenUpdated.txt", updatedTrack.getNumber() + ""), false);
		return updatedTrack;
	}

	public RSMTrack updateTrack(RSMTrack track, long userid, String comment, long phase, boolean markUpdated)throws RemoteException
	{
		boolean notifyCreator = false;
		Connection c = null;
		String sql = "";
		try
		{
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			sql = "select * from " + tracktable + " where track_id=" + track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if(rs.next())
			{
				String track_id = rs.getString("track_id");
				String status = rs.getString("status");
				if(track_id == null || track_id.length() <= 0)
				{
					throw new RemoteException(RSMUtils.formatMessage("TrackNoExist.fmt.txt", track.getNumber() + ""));
				}
				sql = "update " + tracktable + " set title=?," + 
															 "priority=?," + 
															 "status=?," + 
															 "active_date=?," + 
															 "team_id=" + track.getTeamId() +
															 " where track_id=" + track.getNumber();
				PreparedStatement ps = c.prepareStatement(sql);
				ps.setString(1, track.getTitle());
				ps.setString(2, track.getPriorityCode());
				ps.setString(3, track.getStatus());
				ps.setTimestamp(4, Timestamp.valueOf(track.getActiveTime().toString()));
				ps.execute();
				ps.close();
				if(status.equalsIgnoreCase("C") && track.getStatus().equalsIgnoreCase("O"))
				{
					long phase_id = JDBCManagerUtils.getCurrentPhase(track);
					if(phase_id == -1)
					{
						//reset to whatever is most appropriate.
						phase = getInitialPhase(track);
                    	track = setTrackPhase(track, -1, RSMUtils.formatMessage("PhaseReset.txt", ""), phase);
					}					
				}
				else if(status.equalsIgnoreCase("O") && track.getStatus().equalsIgnoreCase("C"))
				{
					notifyCreator = true;
				}
			}
			removeAllRequiredResponders(track);
			writeTrackRequiredReponders(track);
			removeAllTrackPogAssociations(track);
			writeTrackPogAssociations(track);
			removeAllTrackPhaseProperties(track);
			writeTrackPhaseProperties(track);
			writeTrackActivityRecord(track, userid, comment, phase, markUpdated);
		}
		catch(Exception e)
		{
            System.out.println(sql);
			e.printStackTrace();
		}
		
		//need to fire off a notification!!!
		RSMTrack updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
		setTrackAttributesForFlexClient(m_wrapper, updatedTrack, phase);
		Properties p = new Properties();
		p.put("track", updatedTrack);
		p.put("updateType", "full");
		m_wrapper.fireServerNotification("updateTrack", p);
		notifyTrackTeamMembers(m_wrapper, updatedTrack, phase,
				RSMUtils.formatMessage("EventUpdated.txt", updatedTrack.getNumber() + ""), 
				RSMUtils.formatMessage("EventBeenUpdated.txt", updatedTrack.getNumber() + "") + "\n\n" + comment, true);
		if(notifyCreator)
		{
			notifyTrackCreatorOfClosure(m_wrapper, updatedTrack);
		}
		
		phase = m_wrapper.getObjectManager().getCurrentPhase(track);
		//now autopromote if possible
		//autopromote based on required responders for the current phase_id
		if(phaseRequiredResponsesComplete(track, phase))
		{
			long next_phase = getNextPhase(track, phase);
			if(next_phase == -1)
			{
				//nowhere to go? event complete. close the track.
				writeTrackActivityRecord(track, -1, RSMUtils.getResourceBundle().getString("EventIsComplete.txt"), -1, false);
				updatedTrack = closeTrack(track, -1);
			}
			else
			{
				String phaseName = m_wrapper.getObjectManager().getPhase(next_phase).getName();
				writeTrackActivityRecord(track, -1, 
						RSMUtils.formatMessage("Autopromote.fmt.txt", phaseName)
						, next_phase, false);
				updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
				notifyTrackTeamMembers(m_wrapper, updatedTrack, next_phase,
						RSMUtils.formatMessage("EventAutoPromo.fmt.txt", updatedTrack.toString(), phaseName),
						RSMUtils.formatMessage("EventBeenAutoPromo.fmt.txt", updatedTrack.getNumber() + "", phaseName),
						true);
				setTrackAttributesForFlexClient(m_wrapper, updatedTrack, next_phase);
				p = new Properties();
				p.put("track", updatedTrack);
				p.put("updateType", "phaseComplete");
				m_wrapper.fireServerNotification("updateTrack", p);
			}
		}

		return updatedTrack;
	}

	public RSMTrack updateTrackPhaseDates(RSMTrack track)throws RemoteException
	{
		Connection c = null;
		String sql = "";
		ResourceBundle bundle = RSMUtils.getResourceBundle();
        String comment = bundle.getString("PhaseDatesUpdated.txt");
        long phase_id = JDBCManagerUtils.getCurrentPhase(track);
		try
		{
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			sql = "select * from " + tracktable + " where track_id=" + track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if(rs.next())
			{
				String track_id = rs.getString("track_id");
				if(track_id == null || track_id.length() <= 0)
				{
					throw new RemoteException(RSMUtils.formatMessage("TrackNoExist.fmt.txt", track.getNumber() + ""));
				}
				removeAllTrackPhaseProperties(track);
				writeTrackPhaseProperties(track);
			}
			writeTrackActivityRecord(track, m_wrapper.getUserContext().getUserKey(),
					comment, phase_id, false);
		}
		catch(Exception e)
		{
            System.out.println(sql);
			e.printStackTrace();
		}
		
		//notification.
		RSMTrack updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
		setTrackAttributesForFlexClient(m_wrapper, updatedTrack, phase_id);
		Properties p = new Properties();
		p.put("track", updatedTrack);
		p.put("updateType", "phaseprop");
		m_wrapper.fireServerNotification("updateTrack", p);
		notifyTrackTeamMembers(m_wrapper, updatedTrack, phase_id,
				RSMUtils.formatMessage("EventUpdated.txt", updatedTrack.getNumber() + ""), 
				RSMUtils.formatMessage("EventBeenUpdated.txt", updatedTrack.getNumber() + "") + "\n\n" + comment, false);
		return updatedTrack;
	}	
	
	public static void setTrackStubAttributesForFlexClient(UserWrapper wrapper, RSMTrack track, long currentPhase)
	{
		try
		{
			track.setTeam(JDBCManagerUtils.getTeam(track.getTeamId(), wrapper.getObjectManager()).getName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		track.setEvent(JDBCManagerUtils.getEventType(track.getEventTypeId()).getName());
		if(currentPhase != -1) track.setPhase(JDBCManagerUtils.getPhase(currentPhase).getName());
		else track.setPhase("");
		ResourceBundle bundle = RSMUtils.getResourceBundle();
		if(track.getStatus().equalsIgnoreCase("O"))
		{
			track.setFullStatus(bundle.getString("Open.txt"));
		}
		else track.setFullStatus(bundle.getString("Closed.txt"));
	}

	public static void setTrackAttributesForFlexClient(RSMServer rsmServer, RSMTrack track, long phase_id)
	{
		//note, this assumes that what's in 'track' is the current state from the db. it doesn't go back to the
		//db to verify this.
		
		track.setPhaseId(phase_id);
		//Get the ObjectManager.
		RSMObjectManager objMgr = null;
		try
		{
			objMgr = rsmServer.getObjectManager();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		long team_id = track.getTeamId();
		try
		{
			RSMTeam team = objMgr.getTeam(team_id);
			if(team != null)
			{
				track.setMemberIds(RSMUtils.getIndividualTeamMembers(rsmServer, team));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}

		if(phase_id == -1)
		{
			track.setCanRespond(new Vector());
		}
		else
		{
			try
			{
				track.setCanRespond(objMgr.whoCanRespond(track));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		try
		{
			Vector tars = objMgr.getTrackActivityRecords(track);
			for(int i=0; i<tars.size(); i++)
			{
				RSMTrackActivity tar = (RSMTrackActivity)tars.get(i);
				long pid = tar.getPhaseId();
				if(pid == -1)
				{
					tar.setPhase("");
				}
				else
				{
					try
					{
						RSMPhase phase = objMgr.getPhase(pid);
						tar.setPhase(phase.getName());
					}
					catch(Exception ee)
					{
						ee.printStackTrace();
					}
				}
				String status = tar.getStatus();
				tar.setFullStatus(rsTrackCommand.convertStatusCode(status));
				long user_id = tar.getUserId();
				try
				{
					RSMUserContext uc = rsmServer.getUser(user_id);
					tar.setUser(uc.getUserId());
				}
				catch(Exception ee)
				{
					ee.printStackTrace();
				}
			}
			track.setActivities(tars);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		long current_phase = JDBCManagerUtils.getCurrentPhase(track);
		track.setTeam(JDBCManagerUtils.getTeam(track.getTeamId(), objMgr).getName());
		track.setEvent(JDBCManagerUtils.getEventType(track.getEventTypeId()).getName());
		if(phase_id != -1) track.setPhase(JDBCManagerUtils.getPhase(phase_id).getName());
		else track.setPhase("");
		ResourceBundle bundle = RSMUtils.getResourceBundle();
		if(track.getStatus().equalsIgnoreCase("O"))
		{
			track.setFullStatus(bundle.getString("Open.txt"));
		}
		else track.setFullStatus(bundle.getString("Closed.txt"));
		//phase properties - make sure to handle the current phase.
		Vector pps = track.getPhaseProperties();
		if(pps != null)
		{
			Collections.sort(pps);
			for(int i=pps.size()-1; i>=0; i--)
			{
				RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(i);
				if(pp.isEnabled() == false)
				{
					pps.remove(i);
				}
				else
				{
					pp.setPhase(JDBCManagerUtils.getPhase(pp.getPhaseId()).getName());
					if(current_phase == -1) pp.setComplete(true);
					else pp.setComplete(pp.getPhaseId() < current_phase);
				}
			}
		}
	}
	
	public long getInitialPhase(RSMTrack track)
	{
		long et_id = track.getEventTypeId();
		RSMEventType et = JDBCManagerUtils.getEventType(et_id);
		long phase_id = et.getFirstPhaseId();
		while(phase_id != -1)
		{
			if(phaseIsActive(track, phase_id))
			{
				return phase_id;
			}
			phase_id = JDBCManagerUtils.getPhase(phase_id).getNextPhaseId();
		}
		//no active phases?
		return -1;
	}
	
	public static long getNextPhase(RSMTrack track, long phase_id)
	{
		long et_id = track.getEventTypeId();
		RSMEventType et = JDBCManagerUtils.getEventType(et_id);
		long cur_phase_id = et.getFirstPhaseId();
		while(cur_phase_id != -1)
		{
			if(cur_phase_id == phase_id)
			{
				cur_phase_id = JDBCManagerUtils.getPhase(phase_id).getNextPhaseId();
				while(cur_phase_id != -1)
				{
					if(phaseIsActive(track, cur_phase_id))
					{
						return cur_phase_id;
					}
					cur_phase_id = JDBCManagerUtils.getPhase(cur_phase_id).getNextPhaseId();
				}
			}
			if(cur_phase_id != -1)
			{
				cur_phase_id = JDBCManagerUtils.getPhase(cur_phase_id).getNextPhaseId();
			}
		}
		return cur_phase_id;
	}
	
	public static synchronized boolean phaseRequiredResponsesComplete(RSMTrack track, long phase)
	{
		Vector track_activities = new Vector();
		try
		{
			Connection c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_act");
		        Statement stmt = c.createStatement();
		        String sql = "select * from " + table + " where track_id=" + 
                		track.getNumber() + " order by activity_date desc";		        
	                ResultSet rs = stmt.executeQuery(sql);
	                boolean stillInCurrentPhase = true;
	                while(rs.next() && stillInCurrentPhase)
	                {
				RSMTrackActivity ta = new TrackActivityImpl(rs);
				if(ta.getPhaseId() == phase)
				{
					if(ta.isComplete()) track_activities.add(ta);
				}
				else
				{
					stillInCurrentPhase = false;
				}
		    }
		
		    Vector rrs = track.getRequiredRespondersForPhase(phase);
		    for(int i = rrs.size()-1; i>=0; i--)
		    {
		        RSMRequiredResponder rr = (RSMRequiredResponder)rrs.get(i);
		        for(int j=0; j<track_activities.size() && rrs.size() >= 0; j++)
			{
			    RSMTrackActivity ta = (RSMTrackActivity)track_activities.get(j);
			    if(ta.getUserId() == rr.getUserId())
			    {
			        rrs.remove(i);
			        break;
			    }
			}
		    }
		    rs.close();
		    stmt.close();
			
			JDBCManagerUtils.closeConnection(c);
		    if(rrs.size() <= 0) return true;
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
	
	public Vector getAvailablePhases(RSMTrack track, long current_phase, RSMUserContext user)throws RemoteException
	{
		Vector available_phases = new Vector();
		Vector pps = track.getPhaseProperties();
		if(m_wrapper.getAuthLevel() == 4)
		{
			for(int i=0; i<pps.size(); i++)
			{
				RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(i);
				if(pp.isEnabled())
				{
					if(pp.getPhaseId() != current_phase)
					{
						long phase_id = pp.getPhaseId();
						RSMPhase phase = JDBCManagerUtils.getPhase(phase_id);
						available_phases.add(phase);
					}
				}
			}
			return available_phases;
		}
		
		boolean requiredResponderForPhase = false;
		Vector rrs = track.getRequiredRespondersForPhase(current_phase);
		for(int i=0; i<rrs.size() && requiredResponderForPhase == false; i++)
		{
			RSMRequiredResponder rr = (RSMRequiredResponder)rrs.get(i);
			if(rr.getUserId() == user.getUserKey())
			{
				requiredResponderForPhase = true;
			}
		}
		if(requiredResponderForPhase)
		{
			for(int i=0; i<pps.size(); i++)
			{
				RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(i);
				if(pp.isEnabled())
				{
					if(pp.getPhaseId() < current_phase)
					{
						long phase_id = pp.getPhaseId();
						RSMPhase phase = JDBCManagerUtils.getPhase(phase_id);
						available_phases.add(phase);
					}
				}
			}
		}
		return available_phases;
	}	
}
