package com.ralnoro.rsm.server;

import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTeamNotification;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.TeamNotificationImpl;
import com.ralnoro.rsm.server.objects.jdbc.TrackImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject
	implements Remote, PersistenceManager {

	private JDBCManagerImpl m_objMgr;
	private UserWrapper m_wrapper;
	public void writeTeamMembers(long team_id, Vector mems)
			throws RemoteException {
		Statement s = null;
		Connection c = null;
		String sql = "";
		try {
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			String table = JDBCManagerUtils.getTableSpec(c, "team_mems");
			for (int j = 0; j < mems.size(); j++) {
				RSMTeamMember mem = (RSMTeamMember) mems.get(j);
				mem.setTeamId(team_id);
				sql = "insert into " + table;
				sql += " (team_id,user_id,group_id)";
				sql += " VALUES (";
				sql += mem.getTeamId() + ",";
				if (mem.isUser()) {
					sql += mem.getMemberId() + ",";
					sql += "-999";
				} else {
					sql += "-999,";
					sql += mem.getMemberId();
				}
				sql += ")";
				Properties p = new Properties();
				boolean wtf = false;
				if (mem.isUser()) {
					RSMUserContext uc = m_wrapper.getUser(mem.getMemberId());
					mem.setUserContext(uc);
					if (uc != null) {
						String displayName = uc.getFirstName() + " " + uc.getLastName();
						if (uc.getUserId() != null && !uc.getUserId().equalsIgnoreCase("")) {
							displayName = displayName + "(" + uc.getUserId() + ")";
						}
						mem.setDisplayName(displayName);
						s.execute(sql);
					} else {
						System.out.println("What happened to user context for " + mem.getMemberId());
						wtf = true;
					}
				} else {
					RSMUserGroup ug = m_wrapper.getUserGroup(mem.getMemberId());
					mem.setUserGroup(ug);
					if (ug != null) {
						mem.setDisplayName(ug.getGroupName());
						s.execute(sql);
					} else {
						System.out.println("What happened to user group for " + mem.getMemberId());
						wtf = true;
					}
				}
				if (!wtf) {
					mem.setTeamId(team_id);
					RSMTeam updatedTeam = m_wrapper.getObjectManager().getTeam(team_id);				
					JDBCManagerUtils.setTeamAttributesForFlexClient(m_wrapper, updatedTeam, false);
					p.put("teammember", mem);
					p.put("team", updatedTeam);
					m_wrapper.fireServerNotification("writeTeamMember", p);
				}
			}
			s.close();
			s = null;
		} catch (Exception e) {
			System.out.println(sql);
			throw new RemoteException(e.getMessage());
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (Exception e2) {
				}
			}

			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
	}
	public boolean removeAllTeamMembers(RSMTeam team) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();		
			String table = JDBCManagerUtils.getTableSpec(c, "team_mems");
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where team_id=" + team.getId();
			s.execute(sql);
			s.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return true;
	}
	public boolean removeAllTeamPlanogramAssociations(RSMTeam team) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			
			Statement s = c.createStatement();
			String sql = "select * from " + table + " where team_id=" + team.getId();		
			ResultSet rs = s.executeQuery(sql);
			while (rs.next()) {
				long pog_id = rs.getLong("lv7loc_id");
				RSMObject obj = m_objMgr.getObject("l7m_" + pog_id);
				if (obj != null) {
					RSMPlanogram pog = (RSMPlanogram)obj;
					pog.setProperty("team_id", "");
					m_objMgr.updateRSMObject(pog);					
				}
			}
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
		return true;
	}
	public boolean removeAllTeamNotifications(RSMTeam team) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "team_notif");
			
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where team_id=" + team.getId();
			s.execute(sql);
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return true;
	}
	public void writeTeamNotification(RSMTeamNotification notif, boolean check)
			throws RemoteException {
		Connection c = null;
		String sql = "";
		Statement s = null;
		if (check) {
			if (!JDBCManagerUtils.userOnTeam(m_wrapper, notif.getTeamId(), notif.getUserKey())) {
				ResourceBundle bundle = RSMUtils.getResourceBundle();
				throw new RemoteException(bundle.getString("BadNotification.txt"));
			}
		}
		try {
		  	c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "team_notif");
			
		  	s = c.createStatement();
			s.execute("delete from " + table + " where team_id=" + notif.getTeamId() +
					" and user_id=" + notif.getUserKey());
			String notifLevel = "R";
			switch (notif.getNotificationLevel()) {
				case 0:
					notifLevel = "N";
					break;
				case 1:
					notifLevel = "R";
					break;
				case 2:
					notifLevel = "A";
					break;
				default:
					break;
			}
			sql = "insert into " + table ;
			sql += " (team_id,user_id,notif)";
			sql += " VALUES (";
			sql += notif.getTeamId() + ",";
			sql += notif.getUserKey() + ",";
			sql += "'" + notifLevel + "')";
			s.execute(sql);
			s.close();
		    } catch (Exception e) {
				e.printStackTrace();
		    } finally {
		  	if (s != null) {
		  		try {
		  			s.close();
		  		} catch (Exception e2) {
		  		}
		  	}
		  	if (c != null) {
		  		JDBCManagerUtils.closeConnection(c);
		  	}
		    }
	}
	public RSMTeamNotification newTeamNotification(long team_id, long user_id,
			int notification_level) throws RemoteException {
		return new TeamNotificationImpl(team_id, user_id, notification_level);
	}
	public long teamOwnerOf(RSMPlanogramGroup planogramGroup) {
		long team_id = -1;
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection(); 
			String table = JDBCManagerUtils.getTableSpec(c, "team_poggrps");
		
			Statement stmt = c.createStatement();
			String id = planogramGroup.getMoniker().replaceAll("pg_", "");
			String sql = "select team_id from " + table + " where poggroup_id=" + id;
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				team_id = rs.getLong("team_id");
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return team_id;
	}
	public boolean teamNameExists(String name) throws RemoteException {
		Connection c = null;
		Statement s = null;
		try {
		  	c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "teams");
		  	s = c.createStatement();
			String sql = "select * from " + table + " where name='" + escape(name) + "'";			
			ResultSet rs = s.executeQuery(sql);
			if (rs.next()) {
				String aname = rs.getString("name");
				if (aname != null && aname.length() > 0)
					return true;
			}
			rs.close();
			s.close();
			s = null;
		    } catch (Exception e) {
				e.printStackTrace();
				return false;
		    } finally {
		  	if (s != null) {
		  		try {
		  			s.close();
		  		} catch (Exception e2) {
		  		}
		  	}
		  	if (c != null) {
		  		JDBCManagerUtils.closeConnection(c);
		  	}
		    }
		return false;
	}
	public boolean teamNameExists(RSMTeam team) throws RemoteException {
		Connection c = null;
		Statement s = null;
		try {
		  	c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "teams");
		  	s = c.createStatement();
			String sql = "select * from " + table + " where name='" + escape(team.getName()) + "'" + " and team_id!=" +
					team.getId();
			ResultSet rs = s.executeQuery(sql);
			if (rs.next()) {
				String aname = rs.getString("name");
				if (aname != null && aname.length() > 0)
					return true;
			}
			rs.close();
			s.close();
			s = null;
		    } catch (Exception e) {
				e.printStackTrace();
				return false;
		    } finally {
		  	if (s != null) {
		  		try {
		  			s.close();
		  		} catch (Exception e2) {
		  		}
		  	}
		  	if (c != null) {
		  		JDBCManagerUtils.closeConnection(c);
		  	}
		    }
		return false;
	}

	/**
	 * Sends e-mail alerts for a track to its team members and to the delegates of the
	 * phase's required responders.
	 * Required responders for the phase get an action-required alert when the phase changed.
	 * Members whose notification level is neither 0 nor 1 get a plain alert otherwise.
	 * Everyone else gets nothing.
	 */
	public static void notifyTrackTeamMembers(RSMServer rsmServer, RSMTrack track, long phase_id, String subject, String body, boolean phaseChanged) {
		RSMObjectManager objMgr = null;
		try {
			objMgr = rsmServer.getObjectManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long team_id = track.getTeamId();
		try {
			RSMTeam team = objMgr.getTeam(team_id);
			Vector recipientsOfPlain = new Vector();
			Vector recipientsOfActionRequired = new Vector();
			Vector individualTeamMembers = RSMUtils.getIndividualTeamMembers(rsmServer, team);
			// if individual team members don't contain members of the delegate required responder groups, add them
			// if we do not do this, group delegates will get no notifications
			Vector rrDelegateUcs = JDBCManagerUtils.getRequiredResponderDelegateUserContextsForPhase(rsmServer, track, phase_id);
			for (int j = 0; j < rrDelegateUcs.size(); j++) {
				RSMUserContext delegateUc = (RSMUserContext)rrDelegateUcs.get(j);
				boolean found = false;
				for (int k = 0; k < individualTeamMembers.size() && !found; k++) {
					RSMUserContext recipientUc = (RSMUserContext)individualTeamMembers.get(k);
					if (delegateUc.getUserKey() == recipientUc.getUserKey()) {
						found = true;
					}
				}
				if (!found) {
					individualTeamMembers.add(delegateUc);
				}
			}
			for (int i = individualTeamMembers.size() - 1; i >= 0; i--) {
				RSMUserContext uc = (RSMUserContext)individualTeamMembers.get(i);
				RSMTeamNotification notif = JDBCManagerUtils.getTeamNotificationForUser(team_id, uc.getUserKey());
				if (notif != null) {
					if (notif.getNotificationLevel() == 0) {
						// team member wants no notifications
					} else if (notif.getNotificationLevel() == 1) {
						if (JDBCManagerUtils.isARequiredResponderForPhase(track, phase_id, uc.getUserKey()) &&
								phaseChanged) {
							recipientsOfActionRequired.add(uc);
						}
					} else {
						if (JDBCManagerUtils.isARequiredResponderForPhase(track, phase_id, uc.getUserKey()) &&
								phaseChanged) {
							recipientsOfActionRequired.add(uc);
						} else {
							recipientsOfPlain.add(uc);
						}
					}
				} else {
					if (JDBCManagerUtils.isARequiredResponderForPhase(track, phase_id, uc.getUserKey()) &&
							phaseChanged) {
						recipientsOfActionRequired.add(uc);
					}
				}
			}
			if (recipientsOfPlain.size() > 0) {
				objMgr.sendEmailAlert(track, recipientsOfPlain, subject, body);
			}
			if (recipientsOfActionRequired.size() > 0) {
				ResourceBundle bundle = RSMUtils.getResourceBundle();
				String actionRequired = bundle.getString("ActionRequiredColon.txt");
				objMgr.sendEmailAlert(track, recipientsOfActionRequired, actionRequired + subject, body);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public RSMTrack newTrack(String title, long team, String priority,
			String status, long event_type_id, Timestamp active_date) {
		return new TrackImpl(title, team, priority, status, event_type_id, active_date);
	}

	// FIXME: This does not work for multiple simultaneous inserts.
	public synchronized static int generateTrackUniqueKey() throws SQLException {
		String sql = "";
		int key = 0;
		try {
			Connection c = JDBCManagerUtils.getConnection();
			c = JDBCManagerUtils.getConnection();
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");		
			Statement s = c.createStatement();
			sql = "select max(track_id) from " + tracktable;
			ResultSet rs = s.executeQuery(sql);
			rs.next();
			key = rs.getInt(1);
			key++;
			rs.close();
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
		return key;		
	}
	
	public synchronized static int generateProfileUniqueKey() throws SQLException {
		String sql = "";
		int key = 0;
		try {
			Connection c = JDBCManagerUtils.getConnection();
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "ga_profile");
			
			Statement s = c.createStatement();
			sql = "select max(profile_id) from " + table;
			ResultSet rs = s.executeQuery(sql);
			rs.next();
			key = rs.getInt(1);
			key++;
			rs.close();
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
		return key;		
	}
	
	public RSMTrack writeTrack(RSMTrack track, long userid, String comment)
			throws RemoteException {
		Connection c = null;
		String sql = "";
		
		long phase_id = -1;
		
		RSMEventType et = JDBCManagerUtils.getEventType(track.getEventTypeId());
		if (et == null) {
			ResourceBundle bundle = RSMUtils.getResourceBundle();
			String message = bundle.getString("EventTypeGone.txt");
            throw new RemoteException(message);                
		}
		
		try {
		    c = JDBCManagerUtils.getConnection();		    
			String tracktable = JDBCManagerUtils.getTableSpec(c, "tracks");
			int key = generateTrackUniqueKey();
			track.setNumber(key);
			sql = "insert into " + tracktable;
			sql += " (track_id,title,team_id,event_type_id,priority,status,create_date,active_date)";
			sql += " VALUES (";
			sql += track.getNumber() + ",";
			sql += "'" + escape(track.getTitle()) + "'" + ",";
			sql += track.getTeamId() + ",";
			sql += track.getEventTypeId() + ",";
			sql += "?,";
			sql += "?,";
			sql += "{ts '" + track.getCreateTime().toString() + "'}" + ",";
			sql += "{ts '" + track.getActiveTime().toString() + "'}" + ")";
			PreparedStatement ps = c.prepareStatement(sql);
			ps.setString(1, String.valueOf(track.getPriorityCode()));
			ps.setString(2, String.valueOf(track.getStatus()));
			ps.execute();
			ps.close();
			
			removeAllRequiredResponders(track);
			writeTrackRequiredReponders(track);
			
			removeAllTrackPogAssociations(track);
			writeTrackPogAssociations(track);
			if (track.getPlanogramIds() != null) {
				try {
					for (int i = 0; i < track.getPlanogramIds().size(); i++) {
						String moniker = "l7m_" + ((track.getPlanogramIds()).get(i)).toString();
						RSMPlanogram pog = (RSMPlanogram)m_objMgr.getObject(moniker);
						String m = RSMUtils.formatMessage("PlanogramAdded.txt.fmt", pog.toString(), track.toString());
						m_objMgr.createAnnotation(pog, "system", m);
					}
				} catch (Exception ae) {
					ae.printStackTrace();
				}
			}
			removeAllTrackPhaseProperties(track);
			writeTrackPhaseProperties(track);
			
			phase_id = getInitialPhase(track);
			writeTrackActivityRecord(track, userid, comment, phase_id, false);
		} catch (Exception e) {
			System.out.println(sql);
			e.printStackTrace();
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		RSMTrack newTrack = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
		setTrackAttributesForFlexClient(m_wrapper, newTrack, phase_id);
		Properties p = new Properties();
		p.put("track", newTrack);
		m_wrapper.fireServerNotification("writeTrack", p);
		
		// actual event notification
		notifyTrackTeamMembers(m_wrapper, newTrack, phase_id,
				RSMUtils.formatMessage("EventCreated.txt", newTrack.getNumber() + ""),
				RSMUtils.formatMessage("EventBeenCreated.txt", newTrack.getNumber() + "") + "\n\n" + comment,
				true);

		return newTrack;
	}
	// Assuming successful removal for all of these record types in return statement
	public boolean removeTrack(RSMTrack track, long userid) throws RemoteException {
		Connection c = null;
		try {
		    c = JDBCManagerUtils.getConnection();	    
			String table = JDBCManagerUtils.getTableSpec(c, "tracks");
			
			Statement s = c.createStatement();
			String sql = "delete from " + table + " where track_id=" + track.getNumber();
			s.execute(sql);
			s.close();

			removeTrackActivityRecords(track);
			removeAllTrackPhaseProperties(track);
			removeAllRequiredResponders(track);
			removeAllTrackPogAssociations(track);
			removeAllTrackDocuments(track);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		Properties p = new Properties();
		p.put("track", track);
		m_wrapper.fireServerNotification("removeTrack", p);			
		return true;
	}
	
	private void removeAllTrackDocuments(RSMTrack track) throws RemoteException {
		RemoteDirectory dir = m_wrapper.getFileManager().getTrackFilesDirectory(track.getNumber());
		m_wrapper.getFileManager().deleteDir(dir);
	}

	public Document addTrackDocument(long track_id, String filename, RSMStream stream) throws RemoteException {
		Document doc = null;
		RSMTrack track = m_wrapper.getObjectManager().getTrack(track_id);
		if (track != null) {
			RemoteFileManager rfm = m_wrapper.getFileManager();
			RemoteDirectory rd = rfm.getTrackFilesDirectory(track.getNumber());
			RemoteFile file = rfm.createFile(rd, filename, stream);
			// activity record s/b written here. Need to keep track of event marked updated though ... 
			writeTrackActivityRecord(track, m_wrapper.getUserContext().getUserKey(),
					RSMUtils.formatMessage("DocumentAdded.txt.fmt", file.getName()),
					JDBCManagerUtils.getCurrentPhase(track), false);
			try {
				doc = new Document();
				doc.setLastModified(file.lastModified());
				doc.setName(file.getName());
				doc.setUrl(file.getFileUrl(m_wrapper));
				doc.setType(file.getType());
				doc.setLastModifiedBy(file.getProperties().getProperty("ModifiedBy"));
				Properties p = new Properties();
				// reload the track so the notification carries its current state
				track = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);
				setTrackAttributesForFlexClient(m_wrapper, track, track.getPhaseId());				
				p.put("track", track);
				p.put("trackid", new Long(track.getNumber()));
				p.put("document", doc);
				m_wrapper.fireServerNotification("addTrackDocument", p);				
			} catch (Exception e) {
				try {
					m_wrapper.getFileManager().deleteFile(file);
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
				throw new RemoteException(e.getMessage());
			}
		}
		return doc;
	}
	public Vector removeTrackDocuments(long track_id, Vector documents) throws RemoteException {
		Vector exceptions = new Vector();
		//activity done for individual documents in track accessible from here.
		RSMTrack track = m_wrapper.getObjectManager().getTrack(track_id);
		if (track != null) {
			for (int i = 0; i < documents.size(); i++) {
				try {
					removeTrackDocument(track, (Document)documents.get(i));
				} catch (Exception e) {
					exceptions.add(e);
				}
			}
		} else {
			exceptions.add(new Exception(RSMUtils.formatMessage("DocNotRemoved.fmt.txt", track_id + "")));
		}
		return exceptions;
	}
	public void removeTrackDocument(RSMTrack track, Document document) throws RemoteException {
		RemoteFileManager rfm = m_wrapper.getFileManager();
		RemoteDirectory rd = rfm.getTrackFilesDirectory(track.getNumber());
		String fileName = document.getName();
		Vector m_members = m_wrapper.getFileManager().getMember(rd, fileName);
		for (int i = 0; i < m_members.size(); i++) {
			Object o = m_members.get(i);
			if (o instanceof RemoteFile) {
				RemoteFile rf = (RemoteFile)o;
				rfm.deleteFile(rf);
				// activity record s/b written here. Need to keep track of event marked updated though ...
				writeTrackActivityRecord(track, m_wrapper.getUserContext().getUserKey(),
						RSMUtils.formatMessage("DocumentRemoved.txt.fmt", document.getName()),
						JDBCManagerUtils.getCurrentPhase(track), false);
				Properties p = new Properties();
				// reload the track so the notification carries its current state
				track = JDBCManagerUtils.getTrack(track.getNumber(), m_wrapper);					
				setTrackAttributesForFlexClient(m_wrapper, track, track.getPhaseId());				
				p.put("track", track);
				p.put("trackid", new Long(track.getNumber()));
				p.put("document", document);
				m_wrapper.fireServerNotification("removeTrackDocument", p);				
			}
		}
	}
	public Vector assignPlanogramsToTrack(RSMTrack track, Vector planograms) throws RemoteException {
		return assignPlanogramsToTrackSync(m_wrapper, track, planograms);
	}
}
