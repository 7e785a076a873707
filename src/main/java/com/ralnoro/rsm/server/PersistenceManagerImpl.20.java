package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSegmentSet;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMTeamEventDefaults;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.PhaseImpl;
import com.ralnoro.rsm.server.objects.jdbc.PrintSegmentImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The Persistence Manager handles all writing and deleting objects in the database.
 *
 */
public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager {
	
	private JDBCManagerImpl m_objMgr;
	
	private UserWrapper m_wrapper;
	
	public RSMTrack writeCompletePhaseResponse (RSMTrack track, RSMUserContext uc,
			String comment) throws RemoteException {
		return writeCompletePhaseResponseAsync (m_wrapper, track, uc, comment);
	}

	/**
	 *  method writeCompletePhaseResponseAsync
	 *
	 *  Records the user's completion response for the current phase and, once all
	 *  required responses are in, promotes the track to the next phase or closes it.
	 *
	 * @param  rsmServer
	 * @param  track
	 * @param  uc
	 * @param  comment
	 * @throws RemoteException 
	 * @return the updated track
	 */
	public synchronized static RSMTrack writeCompletePhaseResponseAsync (RSMServer rsmServer, RSMTrack track, 
			RSMUserContext uc, String comment) throws RemoteException {
		RSMTrack updatedTrack = null;
		Connection c = null;
		String sql = "";
		long next_phase = -1;
		String phaseName = "";
		RSMObjectManager objMgr = rsmServer.getObjectManager();
		try {
			
			long phase = objMgr.getCurrentPhase(track);
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			String track_id = null;
			sql = "select * from "+tracktable+" where track_id="+track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if (rs.next ()) {
				track_id = rs.getString ("track_id");
				if (track_id ==null||track_id.length()<=0){
					throw new RemoteException (RSMUtils.formatMessage ("TrackNoExist.fmt.txt",track.getNumber()+""));
				}
			}
			
			/*
			 * The response may be made on behalf of deputies and delegatees.
			 * The subject is therefore responding on their behalf, 
			 * and this becomes not only the "status", but also the comment which
			 * is displayed.
			 */
			Vector idsForWhomResponseIsBeingMade = JDBCManagerUtils.respondingAs (track,uc.getUserKey());
			for (int i=0; i<idsForWhomResponseIsBeingMade.size();i++) {
				long idForWhomResponseIsBeingMade = (Long)idsForWhomResponseIsBeingMade.get(i);
				if (idForWhomResponseIsBeingMade != uc.getUserKey()) {
					String userName = uc.getFirstName() + " " + uc.getLastName() + " (" + uc.getUserId() + ")";
					writeTrackActivityRecord (track,idForWhomResponseIsBeingMade,
							RSMUtils.formatMessage ("DelegateResponseBy.fmt.txt",userName)+comment,phase,true); 
				} else {
					writeTrackActivityRecord (track,uc.getUserKey(),comment,phase,true); 
				}
			}
			updatedTrack = JDBCManagerUtils.getTrack (track.getNumber(),rsmServer);
			comment = RSMUtils.formatMessage ("MarkedComplete.fmt.txt", comment);
			notifyTrackTeamMembers (rsmServer, updatedTrack,phase, RSMUtils.formatMessage ("EventResponse.txt", updatedTrack.getNumber()+""), comment,false);
			next_phase = getNextPhase (track, phase);
			if (phaseRequiredResponsesComplete (track,phase)) {
				// Autopromote, or close when there is no next phase
				next_phase = getNextPhase (track, phase);
				if (next_phase == -1) {
					writeTrackActivityRecord (track,-1,RSMUtils.getResourceBundle().getString ("EventIsComplete.txt"),-1,false);
					updatedTrack = closeTrackStatic (rsmServer,track,-1);
					notifyTrackTeamMembers (rsmServer, updatedTrack,next_phase, RSMUtils.formatMessage("EventIsComplete.txt", updatedTrack.toString()), RSMUtils.formatMessage ("EventClosed.txt", updatedTrack.getNumber()+" "),false);  
				}
				else {
					phaseName = objMgr.getPhase (next_phase).getName();
					writeTrackActivityRecord (track,-1,RSMUtils.formatMessage ("Autopromote.fmt.txt",phaseName),next_phase,false);
					updatedTrack = JDBCManagerUtils.getTrack (track.getNumber(),rsmServer);
					notifyTrackTeamMembers (rsmServer, updatedTrack, next_phase, 
							RSMUtils.formatMessage ("EventAutoPromo.fmt.txt", updatedTrack.toString(), phaseName), RSMUtils.formatMessage ("EventBeenAutoPromo.fmt.txt", updatedTrack.getNumber()+"",phaseName),true);
				}
			}
		} catch (Exception e) {
			System.out.println (sql);
			e.printStackTrace();
		}
		long current_phase = objMgr.getCurrentPhase (track);
		setTrackAttributesForFlexClient (rsmServer, updatedTrack,current_phase);
		/*
		 * The notification properties carry:
		 * 1. "track" - the track this notification is for
		 * 2. "updateType" - the context string
		 */
            
        Properties p = new Properties();
        p.put("track",updatedTrack);
        p.put("updateType","phaseComplete");
        rsmServer.fireServerNotification("updateTrack", p);
		return updatedTrack;
	}
	
	/**
	 *  method writeComment
	 *
	 *
	 * @param  track
	 * @param  userid
	 * @param  comment
	 * @throws RemoteException
	 * @return RSMTrack Track
	 */
	public RSMTrack writeComment (RSMTrack track, long userid, String comment) throws RemoteException {
		RSMTrack updatedTrack = null;
		Connection c = null;
		String sql = "";
		long phase = -1;
		try {
			phase = m_wrapper.getObjectManager().getCurrentPhase(track);
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			String track_id = null;
			sql = "select * from "+tracktable+" where track_id="+track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if (rs.next ()) {
				track_id = rs.getString ("track_id");
				if (track_id ==null||track_id.length()<=0){
					throw new RemoteException (RSMUtils.formatMessage ("TrackNoExist.fmt.txt",track.getNumber()+""));
				}
			}
			writeTrackActivityRecord (track,userid,comment, phase, false);
			updatedTrack = JDBCManagerUtils.getTrack (track.getNumber(),m_wrapper);
			notifyTrackTeamMembers (m_wrapper, updatedTrack,phase, RSMUtils.formatMessage ("EventCommentAdded.txt", updatedTrack.getNumber()+""), RSMUtils.formatMessage("EventCommentBeenAdded.txt",updatedTrack.getNumber()+"")+"\n\n"+comment,false);
	
		} catch (Exception e) {
			System.out.println (sql);
			e.printStackTrace();
		}
		setTrackAttributesForFlexClient (m_wrapper, updatedTrack, phase);
        Properties p = new Properties();
        p.put("track",updatedTrack);
        p.put("updateType","writeComment");
        m_wrapper.fireServerNotification("updateTrack", p);
		return updatedTrack;
	}
	
	public static boolean phaseIsActive (RSMTrack track,long phase_id) {
		boolean active = false;
		Vector phase_properties = track.getPhaseProperties();
		for (int i=0; i<phase_properties.size(); i++) {
			RSMPhaseProperties pp = (RSMPhaseProperties)phase_properties.get(i);
			if (pp.getPhaseId() == phase_id) {
				return (pp.isEnabled());
			}
		}
		return active;
	}
	
	/**
	 * <p>Set the track to a new phase: similar to promote/demote except
	 * to any phase instead of +/- 1 of current.
	 *
	 * @param  track
	 * @param  userid
	 * @param  comment
	 * @param  phase
	 * @throws RemoteException
	 * @return RSMTrack Track
	 */
	public RSMTrack setTrackPhase (RSMTrack track, long userid, String comment, 
			long phase) throws RemoteException {
		Connection c = null;
		String sql = "";
		try {
			String track_id = null;
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			Statement s = c.createStatement();
			sql = "select * from "+tracktable+" where track_id="+track.getNumber();
			ResultSet rs = s.executeQuery(sql);
			if (rs.next ()) {
				track_id = rs.getString ("track_id");
				if (track_id ==null||track_id.length()<=0){
					throw new RemoteException (RSMUtils.formatMessage ("TrackNoExist.fmt.txt",track.getNumber()+""));
				}
			}
			if (!userCanMoveToPhase (track,m_wrapper.getUserContext(),phase)) {
				throw new RemoteException (RSMUtils.formatMessage ("NoAuthoriteeToChange.fmt.txt",m_wrapper.getUserContext().getUserId()));
			}
			writeTrackActivityRecord (track,userid,comment, phase, false);
		} catch (Exception e) {
			System.out.println (sql);
			e.printStackTrace();
		}
		RSMTrack updatedTrack = JDBCManagerUtils.getTrack (track.getNumber(),m_wrapper);
		setTrackAttributesForFlexClient (m_wrapper,updatedTrack,phase);
		String phaseName = m_wrapper.getObjectManager().getPhase(phase).getName();
        Properties p = new Properties();
        p.put("track",updatedTrack);
        p.put("updateType","setPhase");
        m_wrapper.fireServerNotification("updateTrack", p);
		notifyTrackTeamMembers (m_wrapper, updatedTrack, phase, 
			RSMUtils.formatMessage ("EventMovedToPhase.fmt.txt", updatedTrack.getNumber()+"",phaseName),
			RSMUtils.formatMessage("EventBeenMovedToPhase.fmt.txt",updatedTrack.getNumber()+"",phaseName)+"\n\n"+comment,
			true);
		return updatedTrack;
	}
	/**
	 * 
	 * @param track
	 * @param user
	 * @param phase_id
	 * @return true if phase_id is among the phases available to the user
	 * @throws RemoteException
	 */
	public boolean userCanMoveToPhase (RSMTrack track, RSMUserContext user,long phase_id) throws RemoteException {
		long current_phase = JDBCManagerUtils.getCurrentPhase (track);
		Vector phases = getAvailablePhases (track, current_phase, user);
		for (int i=0;i<phases.size(); i++) {
			RSMPhase phase = (RSMPhase)phases.get(i);
			if (phase.getId() == phase_id) {
				return true;
			}
		}
		return false;
	}
	/**
	 *  method getIdsOfTracksAssignedPlanogram
	 *
	 *
	 * @param  moniker
	 * @throws RemoteException
	 * @return Vector trackIds
	 */
	public Vector getIdsOfTracksAssignedPlanogram (String moniker) throws RemoteException {
		Vector trackIds = new Vector();
		String pog_id = moniker.replaceAll ("l7m_","");
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c,"track_pogs"); 
			String sql = "select * from "+table+" where pog_id=?";
			PreparedStatement s = c.prepareStatement(sql);
			s.setString(1, pog_id);
			ResultSet rs = s.executeQuery ();
			while (rs.next ()) {
				String track_id = rs.getString ("track_id");
				trackIds.add (track_id);
			}
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trackIds;
	}
	
	public RSMEventType updateEventType (RSMEventType eventType) throws RemoteException {
        try {
            return JDBCManagerUtils.updateEventType (eventType,m_wrapper);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException (e.getLocalizedMessage());
        }
	}

    public RSMEventType addEventType(RSMEventType eventType) throws RemoteException {
        return JDBCManagerUtils.saveNewEventType  (eventType);
    }

    public void removeEventType(long event_type_id) throws RemoteException {
       try {
        JDBCManagerUtils.removeEventType (event_type_id,m_wrapper);
       } catch (Exception e) {
           e.printStackTrace();
           throw new RemoteException (e.getLocalizedMessage());
       }
    }

    public RSMPhase newPhase(String name) {
        return new PhaseImpl(name);
    }

	/**
	 * <p>
	 * Set the default values for a group of multiple Team/Event defaults.
	 * 
	 * @param ted
	 * @throws RemoteException
	 */
	public void setTeamEventDefaults(RSMTeamEventDefaults ted)
			throws RemoteException {
		Connection c = null;
		Statement s = null;
		String sql = "";
		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c,
					"teamevent_defaults");
			s = c.createStatement();
			// turf any previous
			sql = "delete from " + table + " where event_type_id="
					+ ted.getEventTypeId() + " and team_id=" + ted.getTeamId();
			s.execute(sql);
			for (int i = 0; i < ted.getPhaseProperties().size(); i++) {
				String rrs = "";
				RSMPhaseProperties pp = (RSMPhaseProperties) ted
						.getPhaseProperties().get(i);
				if (pp.isEnabled()) {
					Vector requiredResponderIds = ted
							.getRequiredRespondersForPhase(pp.getPhaseId());
					for (int j = 0; j < requiredResponderIds.size(); j++) {
						if (j > 0) {
							rrs = rrs + ",";
						}
						rrs = rrs
								+ ((RSMRequiredResponder) requiredResponderIds
										.get(j)).getUserId();
					}
				}
				
				sql = "insert into " + table;
				sql = sql
						+ " (team_id,event_type_id,priority,phase_id,enabled,rr_ids)";
				sql = sql + " VALUES (";
				sql = sql + ted.getTeamId() + ",";
				sql = sql + ted.getEventTypeId() + ",";
				String priority;
				if (ted.getPriority() == null) {
					priority = "M";
				} else {
					priority = String.valueOf(ted.getPriority());
				}
				sql = sql + "?,";
				sql = sql + pp.getPhaseId() + ",";
				if (pp.isEnabled()) {
					sql = sql + "'Y',";
				} else {
					sql = sql + "'N',";
				}
				sql = sql + "?)";
				executeUpdate(c, sql, priority, rrs);
			}
		} catch (Exception e) {
			System.out.println(sql);
			e.printStackTrace();
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (Exception e2) {
				}
			}
			JDBCManagerUtils.closeConnection(c);
		}
	}

	public RSMStatusObject writeRSMObject(RSMObject obj) throws RemoteException {
		List items = new ArrayList();
		items.add(obj);
		List stat = null;
		switch (obj.getType()) {
			case 1:
				return writeCompany((RSMCompany) obj);
			case 2:
				return writeRegion((RSMRegion) obj);
			case 3:
				return writeDistrict((RSMDistrict) obj);
			case 4:
				return writeStore((RSMStore) obj);
			case 5:
				return writeDept((RSMDept) obj);
			case 6:
				return writeArea((RSMArea) obj);
			case 7:
				return writeSection((RSMSection) obj);
			case 8:
				return writePlanogram((RSMPlanogram) obj);
			case 9:
				return writeFixture((RSMFixture) obj);
			case 10:
				return writeSubFixture((RSMSubFixture) obj);
			case 11:
				return writeProduct((RSMProduct) obj);
			case 12:
				return writeProductSpec((RSMProductSpec) obj);
			case 13:
				return writeFixtureSpec((RSMFixtureSpec) obj);
			case 14:
				return writeSubFixtureSpec((RSMSubFixtureSpec) obj);
			case 15:
				return writeGMA((RSMGMA) obj);
			case 16:
				stat = writeDivision(items);
				break;
			case 17:
				stat = writeSubDivision(items);
				break;
			case 18:
				stat = writeCategory(items);
				break;
			case 19:
				stat = writeSubCategory(items, 1);
				break;
			case 20:
				stat = writeSubCategory(items, 2);
				break;
			case 21:
				stat = writeSubCategory(items, 3);
				break;
			case 22:
				stat = writeSubCategory(items, 4);
				break;
			case 23:
				stat = writeSubCategory(items, 5);
				break;
			case 77:
				return writeAutoResult((RSMAutoResult) obj);
			case 78:
				return writeDisplayCategoryTemplate((RSMDisplayCategoryTemplate) obj);
			default:
				break;
		}
		RSMStatusObject rso = null;
		if (stat != null) {
			rso = (RSMStatusObject) stat.get(0);
		} else {
			rso = new StatusObjectImpl(null, 666, false);
			rso.setMessage("Unable to create object for an undetermined reason");
			rso.setName(obj.getName());
		}
		return rso;
	}

	public RSMStatusObject writeSegmentSet(RSMSegmentSet gs) throws RemoteException {
		try {
			RSMStatusObject status = new StatusObjectImpl();
			if (!validate(gs, status)) {
				return status;
			}
			int uc = (int) JDBCManagerUtils.generateUniqueKey(1100, 1, null, 1L, false);
			String mkr = JDBCManagerUtils.makeMoniker(72, uc);
			gs.setMoniker(mkr);
			// A new set starts with a single empty segment
			RSMPrintSegment ps = new PrintSegmentImpl(uc, -1, null, -1.0);
			addPrintSegment(gs, ps);
			return updateObject(gs);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(),
					new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public RSMStatusObject writePrintSegment(RSMPrintSegment ps) throws RemoteException {
		try {
			RSMStatusObject status = new StatusObjectImpl();
			if (!validate(ps, status)) {
				return status;
			}
			RSMSegmentSet gs = (RSMSegmentSet) m_objMgr.getObject(ps.getSegmentSetMoniker());
			addPrintSegment(gs, ps);
			return updateObject(ps);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		}
	}

	private void addPrintSegment(RSMSegmentSet gs, RSMPrintSegment ps) throws RemoteException {
		Connection c = null;
		String tableSpec = null;
		Statement s = null;
		try {
			c = JDBCManagerUtils.getConnection();
			tableSpec = JDBCManagerUtils.getTableSpec(c, "segmentsets");
			s = c.createStatement();
			// Drop any placeholder (unnamed) segments before adding
			String sql = "delete from " + tableSpec + " where name is null";
			if (s.executeUpdate(sql) > 0) {
				gs.clrPrintSegments();
			}
			String segmentSetMoniker = gs.getMoniker();
			String segmentSetId = JDBCManagerUtils.getMonikerId(segmentSetMoniker);
			boolean dummy = false;
			String name = ps.getName();
			if (name.trim().length() == 0) {
				dummy = true;
				name = "";
			}
			String order = null;
			if (!dummy) {
				gs.addPrintSegment(ps);
				order = ps.getId();
			} else {
				order = Integer.valueOf(0).toString();
			}
			String width = ps.getProperty("width", "-1.0");
			sql = new StringBuilder().append("insert into ").append(tableSpec)
					.append(" (segment_set_id, segment_order, name, width) ").append("values (?, ?, ?, ?)")
					.toString();
			executeUpdate(c, sql, segmentSetId, order, name, width);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(),
					new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			try {
				if (s != null) {
					s.close();
				}
				if (c != null) {
					JDBCManagerUtils.closeConnection(c);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw new RemoteException(e.getMessage(),
						new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
			}
		}
	}

    private int deletePrintSegment(Connection c, String moniker) throws Exception {
      // Extract the set moniker and order from the segment moniker.
      String setId = JDBCManagerUtils.getMonikerId(moniker, 2);
      String setMoniker = JDBCManagerUtils.makeMoniker(72, setId);

      RSMSegmentSet gs = (RSMSegmentSet)m_objMgr.getObject(setMoniker);
      boolean empty = gs.isEmpty();
      int segmentCount = gs.getSegmentCount();

      String segmentOrder = JDBCManagerUtils.getMonikerId(moniker, 1);
      int type = RSMUtils.getMonikerType (moniker);

      String table = JDBCManagerUtils.getLocTable(c, type);
      String objVariable = JDBCManagerUtils.getObjVariable(type);

      String sql = null;
      int updated = 0;

      if (!empty) { // Something to delete
        if (segmentCount == 1) { // Special case to leave just one empty segment
          sql = (new StringBuilder())
                  .append("update ")
                  .append(table)
                  .append(" set name = null, width = '-1.0' ")
                  .append("where segment_set_id = ?")
                  .toString();
          updated = executeUpdate(c, sql, setId);
        } else {
          sql = (new StringBuilder())
                  .append("delete from ")
                  .append(table)
                  .append(" where ")
                  .append(objVariable).append(" = ?")
                  .append(" and segment_set_id = ?")
                  .toString();
          executeUpdate(c, sql, segmentOrder, setId);

          sql = (new StringBuilder())
                  .append("update ")
                  .append(table)
                  .append(" set segment_order = segment_order - 1 " )
                  .append("where segment_order > ?")
                  .append(" and segment_set_id = ?")
                  .toString();
          updated = executeUpdate(c, sql, segmentOrder, setId);
        }
      }

      if (updated > 0) {
        gs.decSegmentCount();
      }

      return (updated > 0) ? 1 : 0;
    }

    private static int executeUpdate(Connection c, String sql, String... params) throws SQLException {
      PreparedStatement ps = c.prepareStatement(sql);
      try {
        for (int i = 0; i < params.length; i++) {
          ps.setString(i + 1, params[i]);
        }
        return ps.executeUpdate();
      } finally {
        ps.close();
      }
    }

}
