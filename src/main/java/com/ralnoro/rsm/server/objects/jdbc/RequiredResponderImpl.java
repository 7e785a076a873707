/*
 * Holds one required-responder record that links a track id, a phase id and a user id, built
 * empty, from the current JDBC row, or from the three ids directly. The phase text and user
 * context are filled only through their setters.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Implementation class for RSMRequiredResponder.
 *
 */
public class RequiredResponderImpl implements Serializable,
												RSMRequiredResponder {

	private static final long serialVersionUID = 1L;
	/**
	 * Ids start at -1, so an id that no constructor assigns stays -1.
	 */
	private long m_user_id = -1; 
	private long m_track_id = -1;
	private long m_phase_id = -1;
	private String m_phase = "";
	private RSMUserContext m_user_context = null;

	public RequiredResponderImpl() {	
	}
	
	public RequiredResponderImpl(ResultSet rs) throws SQLException {
		// Any read failure is printed and swallowed, so the ids after the failing column keep -1.
		// A SQL NULL column reads as 0 through getLong.
		try {
			m_track_id = rs.getLong("track_id");
			m_user_id = rs.getLong("user_id");
			m_phase_id = rs.getLong("phase_id");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Parameter order is track, phase, user.
	 */
	public RequiredResponderImpl(long track_id, long phase_id, long user_id) {
		m_track_id = track_id;
		m_phase_id = phase_id;
		m_user_id = user_id;
	}
	
	public long getTrackId() {
		return m_track_id;
	}

	public void setTrackId(long track_id) {
		m_track_id = track_id;
	}
	
	public long getUserId() {
		return m_user_id;
	}

	public void setUserId(long user_id) {
		m_user_id = user_id;
	}
	
	public long getPhaseId() {
		return m_phase_id;
	}

	public void setPhaseId(long phase_id) {
		m_phase_id = phase_id;
	}

	public String getPhase() {
		return m_phase;
	}

	public void setPhase(String phase) {
		m_phase = phase;
	}

	public void setUserContext(RSMUserContext userContext) {
		m_user_context = userContext;
	}

	public RSMUserContext getUserContext() {
		return m_user_context;
	}

}
