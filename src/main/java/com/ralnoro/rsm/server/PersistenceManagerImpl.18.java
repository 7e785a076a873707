package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.RequiredResponderImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager
{ 
	private UserWrapper m_wrapper;

	public static synchronized Vector assignPlanogramsToTrackSync(RSMServer rsmServer,RSMTrack track,Vector planograms)
	throws RemoteException	
	{
		Vector exceptions = new Vector();
		
		for(int i = 0; i < planograms.size(); i++)
		{ 
			try
			{
				assignPlanogramToTrack(rsmServer,track,(RSMPlanogram) planograms.get(i));
			}
			catch(RemoteException e)
			{ 
				exceptions.add(e);
			}
		} 
		
		return exceptions;
	} 

	public static void assignPlanogramToTrack(RSMServer rsmServer,RSMTrack track,RSMPlanogram planogram)
	throws RemoteException	
	{
		RSMObjectManager objMgr = rsmServer.getObjectManager();

		//--Verify that the planogram is associated with the team

		long team_id = track.getTeamId();
		RSMTeam team = objMgr.getTeam(team_id);

		Vector pogs = team.getPlanograms();

		boolean planogramOnTeam = false;

		for(int i = 0; i < pogs.size() && !planogramOnTeam; i++)
		{ 
			if( ((RSMPlanogram)pogs.get(i)).getMoniker().equalsIgnoreCase(planogram.getMoniker()) )
				planogramOnTeam = true;
		} 

		if (!planogramOnTeam)
			throw new RemoteException(RSMUtils.formatMessage("PlanogramNotAssignedToTrack.fmt.txt",planogram.getMoniker(),track.getTitle(),team.getName()));

		//--Verify that the planogram is not already associated with the track

		Vector trackpoggies = track.getPlanogramIds();

		for (int i=0; i<trackpoggies.size(); i++)
		{ 
			if (planogram.getMoniker().replaceAll("l7m_", "").equalsIgnoreCase(trackpoggies.get(i)+""))
			{ 
				throw new RemoteException(RSMUtils.formatMessage("PlanogramAlreadyAssigned.fmt.txt",planogram.getMoniker(),track.getTitle()));
			} 
		} 

		String pog_id = planogram.getMoniker().replaceAll("l7m_", "");
		Long pog_id_long = new Long(pog_id);
		long[] pog_ids = new long[1];
		pog_ids[0] = pog_id_long.longValue();

		//write 
		
		writeTrackPogAssociations(track, pog_ids);
		
		String m = RSMUtils.formatMessage("PlanogramAdded.txt.fmt",planogram.toString(),track.toString());
		objMgr.createAnnotation(planogram, "system", m);
		writeTrackActivityRecord(track, rsmServer.getUserContext().getUserKey(), m, JDBCManagerUtils.getCurrentPhase(track), false);
		
		Properties p = new Properties();
		
		track = JDBCManagerUtils.getTrack(track.getNumber(), rsmServer);
		setTrackAttributesForFlexClient ( rsmServer, track, track.getPhaseId() );
		
		p.put("track",track);
		p.put("trackid",(track.getNumber() + ""));
		p.put("updateType","addplanogram");
		p.put("pogmoniker",planogram.getMoniker());
		rsmServer.fireServerNotification("updateTrack",p);
	} 

	public String deassignPlanogramFromTrack(RSMTrack track,RSMPlanogram planogram)
	throws RemoteException	
	{
		return deassignPlanogramFromTrackSync ( m_wrapper, track, planogram ) ;
	} 

	public static synchronized String deassignPlanogramFromTrackSync(RSMServer rsmServer,RSMTrack track,RSMPlanogram planogram)	
	throws RemoteException 
	{
		String message = "";

		if (rsmServer.getAuthLevel()>=3)
		{ 

			//--Verify that the planogram is on the track

			Vector tracksWithThisPlanogram = new Vector(); 

			Connection c = null;

			try
			{ 
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");
				Statement s = c.createStatement();
				String sql = "select * from " + table + " where pog_id=" + Long.parseLong(planogram.getMoniker().replaceAll("l7m_", "")) + " and track_id=" + track.getNumber();
				ResultSet rs = s.executeQuery(sql);

				while (rs.next())
				{ 
					long track_id = rs.getLong("track_id");
					tracksWithThisPlanogram.add(new Long(track_id));
				} 

				rs.close();
				s.close();
			} 
			catch (Exception e)
			{ 
				e.printStackTrace();
			} 

			RSMObjectManager objMgr = rsmServer.getObjectManager();


			if (!(tracksWithThisPlanogram.size()>0))
				throw new RemoteException(RSMUtils.formatMessage("PlanogramNotInTrack.fmt.txt",track.getTitle(),planogram.getMoniker()));

			//write changes

			c = null;

			try
			{ 
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");
				Statement s = c.createStatement();
				String sql = "delete from " + table + " where pog_id=" + Long.parseLong(planogram.getMoniker().replaceAll("l7m_", "")) + " and track_id=" + track.getNumber();
				s.execute(sql);
				s.close();

				ResourceBundle bundle = RSMUtils.getResourceBundle();
				message = bundle.getString("PlanogramRemoved.txt");

				for (int i=0; i<tracksWithThisPlanogram.size(); i++)
				{ 
					String m = RSMUtils.formatMessage("PlanogramRemoved.txt.fmt",planogram.toString(),track.toString());
					objMgr.createAnnotation(planogram, "system", m);
					writeTrackActivityRecord(track,rsmServer.getUserContext().getUserKey(),m, JDBCManagerUtils.getCurrentPhase(track), false);

					if (i>0)
						message = message+","+tracksWithThisPlanogram.get(i);
					else
						message = message+tracksWithThisPlanogram.get(i);

					Properties p = new Properties();

					track = JDBCManagerUtils.getTrack(track.getNumber(), rsmServer);
					setTrackAttributesForFlexClient ( rsmServer, track, track.getPhaseId() );
					
					p.put("track",track);
					p.put("trackid",(tracksWithThisPlanogram.get(i).toString()));
					p.put("updateType","removeplanogram");
					p.put("pogmoniker",planogram.getMoniker());
					rsmServer.fireServerNotification("updateTrack",p);
				} 
			} 
			catch (Exception e)
			{ 
				throw new RemoteException(e.getMessage());
			} 
		} 

		return message;
	} 

	public static synchronized void deletePlanogramFromTracks
	(RSMServer rsmServer,String moniker) 
	throws RemoteException	
	{
		String pog_id = moniker.replaceAll("l7m_", "");

		Connection c = null;

		try
		{ 
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");
			Statement s = c.createStatement();
			String sql = "select * from " + table + " where pog_id=" + Long.parseLong(pog_id);
			ResultSet rs = s.executeQuery(sql);
			Vector trackIds = new Vector();

			while (rs.next())
			{ 
				try
				{ 
					trackIds.add(new Long(rs.getLong("track_id")));
				} 
				catch (Exception e)
				{ 
					e.printStackTrace();
				} 
			} 

			rs.close();

			RSMObjectManager objMgr = rsmServer.getObjectManager();
			sql = "delete from " + table + " where pog_id=" + Long.parseLong(pog_id);
			s.execute(sql);
			s.close();

			for (int i=0; i<trackIds.size(); i++)
			{ 
				RSMTrack track = objMgr.getTrack(((Long)trackIds.get(i)).longValue());
				RSMPlanogram planogram = (RSMPlanogram)objMgr.getObject(moniker);
				String m = RSMUtils.formatMessage("PlanogramRemoved.txt.fmt",planogram.toString(),track.toString());
				writeTrackActivityRecord(track,rsmServer.getUserContext().getUserKey(),m, JDBCManagerUtils.getCurrentPhase(track), false);
				objMgr.createAnnotation(planogram, "system", m);
				
				track = objMgr.getTrack(track.getNumber());
				
				Properties p = new Properties();
				p.put("track",track);
				p.put("trackid",trackIds.get(i).toString());
				p.put("updateType","removeplanogram");
				p.put("pogmoniker",moniker);
				rsmServer.fireServerNotification("updateTrack",p);
			} 
		} 
		catch (Exception e)
		{ 
			e.printStackTrace();
		} 
	} 

	public boolean removeAllTrackPogAssociations(RSMTrack track)
	throws RemoteException	
	{
		Connection c = null;

		try
		{ 
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where track_id=" + track.getNumber();
			s.execute(sql);
			s.close();
		} 
		catch (Exception e)
		{ 
			e.printStackTrace();
		} 

		return true;
	} 

	public RSMTrack writeTrackPogAssociations(RSMTrack track)
	throws RemoteException	
	{
		long[] pogasses = new long[0];

		if (track.getPlanogramIds()!=null)
		{ 
			pogasses = new long[track.getPlanogramIds().size()];

			for (int i=0; i<track.getPlanogramIds().size(); i++)
				pogasses[i] = (new Long(track.getPlanogramIds().get(i).toString())).longValue();
		} 

		return writeTrackPogAssociations(track, pogasses);
	} 

	public static RSMTrack writeTrackPogAssociations
	(RSMTrack track, long[] pog_ids) 
	throws RemoteException	
	{
		Statement s = null;
		Connection c = null;
		
		String sql = "";
		
		try
		{ 
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			String table = JDBCManagerUtils.getTableSpec(c, "track_pogs");

			if (pog_ids!=null)
			{ 
				for (int j=0; j < pog_ids.length; j++)
				{ 
					sql = "insert into " + table;
					sql = sql + " (track_id,pog_id)";
					sql = sql + " VALUES (";
					sql = sql + track.getNumber() + ",";
					sql = sql + pog_ids[j];
					sql = sql + ")";
					s.execute(sql);
				} 
			} 

			s.close();
			s = null;
		} 
		catch (Exception e)
		{ 
			System.out.println(sql);
			throw new RemoteException(e.getMessage());
		} 
		finally
		{ 

			if (s!=null)
			{ 
				try
				{ 
					s.close();
				} 
				catch (Exception e)
				{ } 
			} 

			if (c!=null)
			{ 
				JDBCManagerUtils.closeConnection(c);
			} 
		} 

		return track;
	} 
	
	public RSMTrack writeTrackRequiredReponders(RSMTrack track)
	throws RemoteException	
	{
		Statement s = null;
		Connection c = null;
		
		String sql = "";
		
		try
		{ 
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
			Vector rrs = track.getRequiredResponders();

			if (rrs!=null)
			{ 
				for (int j=0; j<rrs.size(); j++)
				{ 
					RSMRequiredResponder rr = (RSMRequiredResponder)rrs.get(j);
					rr.setTrackId(track.getNumber());

					sql = "insert into " + table;
					sql = sql + " (track_id,user_id,phase_id)";
					sql = sql + " VALUES (";
					sql = sql + rr.getTrackId() + ",";
					sql = sql + rr.getUserId() + ",";
					sql = sql + rr.getPhaseId();
					sql = sql + ")";
					s.execute(sql);
				} 
			} 

			s.close();
			s = null;
		} 
		catch (Exception e)
		{ 
			System.out.println(sql);
			throw new RemoteException(e.getMessage());
		} 
		finally
		{ 

			if (s!=null)
			{ 
				try
				{ 
					s.close();
				} 
				catch (Exception e)
				{ } 
			} 

			if (c!=null)
			{ 
				JDBCManagerUtils.closeConnection(c);
			} 
		} 

		return track;
	} 

	public boolean removeAllRequiredResponders(RSMTrack track)
	throws RemoteException	
	{
		Connection c = null;

		try
		{ 
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where track_id=" + track.getNumber();
			s.execute(sql);
			s.close();
		} 
		catch (Exception e)
		{ 
			e.printStackTrace();
		} 

		return true;
	} 
	
	public Vector addRequiredResponders(Vector requiredResponders)
	throws RemoteException	
	{
		RSMTrack track = null;
		Vector exceptions = new Vector();

		try
		{ 

			Connection c = JDBCManagerUtils.getConnection();

			for (int i=0; i<requiredResponders.size(); i++)
			{ 
				RSMRequiredResponder rr = (RSMRequiredResponder)requiredResponders.get(i);
				
				try
				{ 
					//check if user is enabled 					
					RSMUserContext userContext = m_wrapper.getUser(rr.getUserId());		
					
					if ( userContext == null )
					{
						throw new Exception(RSMUtils.formatMessage("UserContext.NotFound.txt.fmt",rr.getUserId()+""));	
					}
					else if ( userContext.isEnabled() == false )
					{
						throw new Exception(RSMUtils.formatMessage("RequiredResponder.InactiveUser.txt.fmt",userContext.getFirstName(),userContext.getLastName(),userContext.getUserId()));						
					}
					
					String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
					Statement s = c.createStatement();

					String sql = "insert into " + table;
					sql = sql + " (track_id,user_id,phase_id)";
					sql = sql + " VALUES (";
					sql = sql + rr.getTrackId() + ",";
					sql = sql + rr.getUserId() + ",";
					sql = sql + rr.getPhaseId();
					sql = sql + ")";
					s.execute(sql);
					s.close();
					
					RSMUserContext uc = m_wrapper.getUserContext();
					if (track==null || track.getNumber()!=rr.getTrackId())
					{
						track = m_wrapper.getObjectManager().getTrack(rr.getTrackId());
					}
					try
					{ 
						String m = RSMUtils.formatMessage("RequiredResponderAdded.txt.fmt",ServerCore.getSecurityManager().getUser(rr.getUserId()).getDisplayName(),rr.getPhase());
						writeTrackActivityRecord(track,uc.getUserKey(),m, JDBCManagerUtils.getCurrentPhase(track), false);
					}
					catch(Exception msgExe){
						msgExe.printStackTrace();
					}

					track = JDBCManagerUtils.getTrack(rr.getTrackId(), m_wrapper);
					long current_phase = JDBCManagerUtils.getCurrentPhase(track);
					setTrackAttributesForFlexClient ( m_wrapper, track, current_phase );
					
					Properties p = new Properties();
					RSMUserContext addedResponder = m_wrapper.getUser(rr.getUserId());
					rr.setUserContext(addedResponder);
					p.put("requiredresponder",rr);
					p.put("track",track);
					p.put("updateType","addrequiredresponder");
					m_wrapper.fireServerNotification("updateTrack",p);
					
				} 
				catch (Exception e)
				{ 
					e.printStackTrace();
					exceptions.add(e);
				} 
			} 
		} 
		catch (Exception exc)
		{ 
			exc.printStackTrace();
			exceptions.add(exc);
		} 

		return exceptions;
	} 
	
	public Vector removeRequiredResponders(Vector requiredResponders)
	throws RemoteException	
	{
		RSMTrack track = null;
		Vector exceptions = new Vector();

		try
		{ 

			Connection c = JDBCManagerUtils.getConnection();

			for (int i=0; i<requiredResponders.size(); i++)
			{ 
				RSMRequiredResponder rr = (RSMRequiredResponder)requiredResponders.get(i);
				
				try
				{ 
					String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
					Statement s = c.createStatement();

					String sql = "delete from " + table;
					sql = sql + " where track_id=" + rr.getTrackId();
					sql = sql + " and phase_id=" + rr.getPhaseId();
					sql = sql + " and user_id=" + rr.getUserId();
					s.execute(sql);
					s.close();
					
					if (track==null || track.getNumber()!=rr.getTrackId())
					{
						track = m_wrapper.getObjectManager().getTrack(rr.getTrackId());
					}
					try
					{ 
						String m = RSMUtils.formatMessage("RequiredResponderRemoved.txt.fmt",ServerCore.getSecurityManager().getUser(rr.getUserId()).getDisplayName(),rr.getPhase());
						writeTrackActivityRecord(track,m_wrapper.getUserContext().getUserKey(),m, JDBCManagerUtils.getCurrentPhase(track), false);
					}
					catch(Exception msgExe){
						msgExe.printStackTrace();
					}
					
					track = JDBCManagerUtils.getTrack(rr.getTrackId(), m_wrapper);
					long current_phase = JDBCManagerUtils.getCurrentPhase(track);
					setTrackAttributesForFlexClient ( m_wrapper, track, current_phase );
					
					Properties p = new Properties();
					p.put("requiredresponder",rr);
					p.put("track",track);
					p.put("updateType","removerequiredresponder");
					m_wrapper.fireServerNotification("updateTrack",p);
					
				} 
				catch (Exception e)
				{ 
					e.printStackTrace();
					exceptions.add(e);
				} 
			} 
			
			// Check if the phase is now complete...
			
			if (track != null) {
				
				RSMTrack updatedTrack = m_wrapper.getObjectManager().getTrack(track.getNumber());
				long phase = m_wrapper.getObjectManager().getCurrentPhase(track);
				
				// Check to see if all required responses are complete...
				
				if (phaseRequiredResponsesComplete(track,phase)) {
					
					// Auto-promote
					
					long next_phase = getNextPhase(track, phase);
					
					if (next_phase == -1) {
						
						PersistenceManagerImpl.writeTrackActivityRecord(track, -1, RSMUtils.getResourceBundle().getString("EventIsComplete.txt"), -1, false);
						
						//--If the track is complete, set it to be closed
												
						updatedTrack = closeTrack(track, -1);
					}
					else {	
						
						String phaseName = m_wrapper.getObjectManager().getPhase(next_phase).getName();
						
						PersistenceManagerImpl.writeTrackActivityRecord(track, -1, RSMUtils.formatMessage("Autopromote.fmt.txt",phaseName), next_phase, false);
						
						updatedTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
						PersistenceManagerImpl.notifyTrackTeamMembers(m_wrapper, updatedTrack, next_phase, RSMUtils.formatMessage("EventAutoPromo.fmt.txt",updatedTrack.toString(),phaseName), RSMUtils.formatMessage("EventBeenAutoPromo.fmt.txt",updatedTrack.getNumber()+"",phaseName), true);
						
						setTrackAttributesForFlexClient ( m_wrapper, updatedTrack, next_phase );
						
						Properties p = new Properties();
						p.put("track",updatedTrack);
						p.put("updateType","phaseComplete");
						m_wrapper.fireServerNotification("updateTrack",p);		
					}					
				}				
			}			
		} 
		catch (Exception exc)
		{ 
			exc.printStackTrace();
			exceptions.add(exc);
		} 

		return exceptions;
	} 
	
	public RSMRequiredResponder newRequiredResponder
	(long track_id,long phase_id,long user_id) 
	throws RemoteException	
	{
		return new RequiredResponderImpl(track_id,phase_id,user_id);
	} 
	
	
	public static void writeTrackActivityRecord
	(RSMTrack track,long userid,String comment, long phase,boolean markUpdated) 
	throws RemoteException	
	{
		Connection c = null;
		
		String sql = "";
		
		try
		{ 
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_act");

			sql = "insert into " + table;
			sql = sql + " (track_id,activity_date,status,user_id,phase_id,complete,cmt)";
			sql = sql + " VALUES (";
			sql = sql + track.getNumber() + ",";
			sql = sql + "{ts '" + (new Timestamp(System.currentTimeMillis())).toString() + "'},";
			sql = sql + "?,";
			sql = sql + userid + ",";
			sql = sql + phase + ",";
			if (markUpdated)
				sql = sql + "'Y',";
			else
				sql = sql + "' ',";
			sql = sql + "'" + escape(comment) + "')";
			PreparedStatement s = c.prepareStatement(sql);
			s.setString(1, "" + track.getStatus());
			s.execute();
			s.close();
			JDBCManagerUtils.closeConnection(c);
		} 
		catch (Exception e)
		{ 
			System.out.println(sql);
			e.printStackTrace();
		} 
	} 

	public boolean removeTrackActivityRecords(RSMTrack track)
	throws RemoteException	
	{
		Connection c = null;

		try
		{ 
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "track_act");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where track_id=" + track.getNumber();
			s.execute(sql);
			s.close();
			JDBCManagerUtils.closeConnection(c);
		} 
		catch (Exception e)
		{ 
			e.printStackTrace();
		} 

		return true;
	} 
	
	public RSMTrack writeTrackPhaseProperties(RSMTrack track) throws RemoteException
	{
		Statement s = null;
		Connection c = null;
		String sql = "";
		
		try
		{ 
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			String table = JDBCManagerUtils.getTableSpec(c, "track_phaseprp");
			Vector pps = track.getPhaseProperties();

			if (pps!=null)
			{
				for (int j=0; j<pps.size(); j++)
				{ 
					RSMPhaseProperties pp = (RSMPhaseProperties)pps.get(j);
					pp.setTrackId(track.getNumber());

					sql = "insert into " + table;
					sql = sql + " (track_id,phase_id,start_date,end_date,enabled)";
					sql = sql + " VALUES (";
					sql = sql + pp.getTrackId() + ",";
					sql = sql + pp.getPhaseId() + ",";

					if (pp.getStartDate()==null)
						sql = sql + null + ",";
					else
						sql = sql + "{ts '" + pp.getStartDate().toString() + "'},";

					if (pp.getEndDate()==null)
						sql = sql + null + ",";
					else
						sql = sql + "{ts '" + pp.getEndDate().toString() + "'},";

					if (pp.isEnabled())
						sql = sql + "'Y'";
					else
						sql = sql + "'N'";

					sql = sql + ")";
					s.execute(sql);
				} 
			}  
			s.close();
			s = null;
		} 
		catch (Exception e)
		{ 
			System.out.println(sql);
			throw new RemoteException(e.getMessage());
		} 
		finally
		{ 
			if (s!=null)
			{ 
				try
				{ 
					s.close();
				} 
				catch (Exception e)
				{ } 
			} 
	
			if (c!=null)
			{ 
				JDBCManagerUtils.closeConnection(c);

			} 

		} 
		return track;
	} 
}
