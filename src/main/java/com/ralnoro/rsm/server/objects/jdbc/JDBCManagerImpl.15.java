package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMEventType;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMPhaseProperties;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMRequiredResponder;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamEventDefaults;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Timestamp;
import java.util.ResourceBundle;
import java.util.Vector;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager
{


	private UserWrapper m_wrapper = null;

	ResourceBundle m_bundle = null;


	/*********************************************** TRACK FUNCTIONS **************************************************/
	//TRACK FUNCTIONS Read Functions

	/*
	*  Gets all tracks for my team, open and closed.
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsTracks() throws RemoteException
	{
		return getMyTeamsTracks(true);
	}
	/*
	*  Gets all tracks for my team, open and closed.
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsTracks(boolean full ) throws RemoteException
	{
		long user_key = m_wrapper.getUserContext().getUserKey();
		Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, true, true, m_wrapper, full);
		return tracks;
	}

	/*
	* Retrieves my team's open tracks
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsOpenTracks() throws RemoteException
	{
		return getMyTeamsOpenTracks(true);
	}

	/*
	* Retrieves my team's open tracks
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsOpenTracks(boolean full) throws RemoteException
	{
		long user_key = m_wrapper.getUserContext().getUserKey();
		Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, true, false, m_wrapper, full);
		return tracks;
	}

	/*
	*  Retrieves my Team's closed tracks
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsClosedTracks() throws RemoteException
	{
		return getMyTeamsClosedTracks(true);
	}

	/*
	*  Retrieves my Team's closed tracks
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getMyTeamsClosedTracks(boolean full) throws RemoteException
	{
		long user_key = m_wrapper.getUserContext().getUserKey();
		Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, false, true, m_wrapper, full);
		return tracks;
	}

	/*
	*  Retrieves all of my tracks requiring my immediate response
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringMyImmediateResponse() throws RemoteException
	{
		return getTracksRequiringMyImmediateResponse(true);
	}

	/*
	*  Retrieves all of my tracks requiring my immediate response
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringMyImmediateResponse(boolean full) throws RemoteException
	{

		long user_key = m_wrapper.getUserContext().getUserKey();
		Vector tracks = JDBCManagerUtils.getTracksRequiringMyImmediateResponse(user_key, m_wrapper, full);
		return tracks;

	}

	/*
	*  Retrieves a user's tracks
	* @param user_key long
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksForUser(long user_key) throws RemoteException
	{
		return getTracksForUser(user_key, true);
	}

	/*
	*  Retrieves a user's tracks
	* @param user_key long
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksForUser(long user_key, boolean full) throws RemoteException
	{

		if ((m_wrapper.getAuthLevel() >= 2) || (m_wrapper.getUserContext().getUserKey() == user_key))
		{

		   Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, true, true, m_wrapper, full);

		   return tracks;
		}
		else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));

	}

	/*
	* Retrieves all Open tracks of the user supplied in the user_key field
	* @param user_key long
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getOpenTracksForUser(long user_key) throws RemoteException
	{
		return getOpenTracksForUser(user_key, true);
	}

	/*
	* Retrieves all Open tracks of the user supplied in the user_key field
	* @param user_key long
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getOpenTracksForUser(long user_key, boolean full) throws RemoteException
	{

		if ((m_wrapper.getAuthLevel() >= 2) || (m_wrapper.getUserContext().getUserKey() == user_key))
		{
			Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, true, false, m_wrapper, full);
			return tracks;
		}
		else
		   throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));

	}

	/*
	* Retrieves all Closed tracks of the user supplied in the user_key field
	* @param user_key long
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getClosedTracksForUser(long user_key) throws RemoteException
	{
		return getClosedTracksForUser(user_key, true);
	}

	/*
	* Retrieves all Closed tracks of the user supplied in the user_key field
	* @param user_key long
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getClosedTracksForUser(long user_key, boolean full) throws RemoteException
	{

		if ((m_wrapper.getAuthLevel() >= 2) || (m_wrapper.getUserContext().getUserKey() == user_key))
		{
			Vector tracks = JDBCManagerUtils.getTeamsTracks(user_key, false, true, m_wrapper, full);
			return tracks;
		}
		else
		   throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}

	/*
	* Get all tracks that have the specified required responder
	* @param user_key long
	* @param rsmServer RSMServer
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksWithRequiredResponder(long user_key, RSMServer rsmServer)
		throws RemoteException
	{
		return JDBCManagerUtils.getTracksWithRequiredResponder(user_key, rsmServer);

	}


	public Vector getTracksWithRequiredResponder(RSMTeam team, long user_key, RSMServer rsmServer)
		throws RemoteException {
		return JDBCManagerUtils.getTracksWithRequiredResponder(team, user_key, rsmServer);

	}


	/*
	*  Retrieves all tracks requiring a supplied user's immediate response
	* @param user_key long
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringImmediateResponse(long user_key) throws RemoteException
	{

		return getTracksRequiringImmediateResponse(user_key, true);

	}

	/*
	*  Retrieves all tracks requiring a supplied user's immediate response
	* @param user_key long
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringImmediateResponse(long user_key, boolean full) throws RemoteException
	{

		Vector tracks = JDBCManagerUtils.getTracksRequiringMyImmediateResponse(user_key, m_wrapper, full);
		return tracks;

	}

	/*
	* Retrieves the tracks of a supplied team requiring my immediate response
	* @param team RSMTeam
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringMyImmediateResponse(RSMTeam team) throws RemoteException
	{

		return getTracksRequiringMyImmediateResponse(team, true);

	}

	/*
	* Retrieves the tracks of a supplied team requiring my immediate response
	* @param team RSMTeam
	* @param full boolean
	* @return Vector
	* @exception RemoteException
	*/
	public Vector getTracksRequiringMyImmediateResponse(RSMTeam team, boolean full) throws RemoteException
	{

		Vector tracks = new Vector();
		long user_key = m_wrapper.getUserContext().getUserKey();
		if ((m_wrapper.getAuthLevel() >= 3) || isMemberOfTeam(user_key, team))
			tracks = JDBCManagerUtils.getTracksRequiringMyImmediateResponse(team, user_key, m_wrapper, full);
		return tracks;

	}

	/*
	* Retrieves activity records for a track
	* @param track RSMTrack
	* @return Vector
	* @exception RemoteException
	*/

	public Vector getTrackActivityRecords(RSMTrack track) throws RemoteException
	{
		Vector tracks = JDBCManagerUtils.getTrackActivityRecords(track);
		return tracks;
	}

	/* returns the phase that a track is in */
	public long getCurrentPhase(RSMTrack track) throws RemoteException
	{
		return JDBCManagerUtils.getCurrentPhase(track);
	}

	/*********************************************** TRACK FUNCTIONS WITH WRAPPER *********************************
	*
	*  These methods are utility methods.  They operate on UserWrappers that have been NewWrapped by a UserContext.
	*
	*******************************************************************************************************************/

	/* returns a vector of required responders for the current phase of the track */
	public Vector whoCanRespond(RSMTrack track) throws RemoteException
	{
		return JDBCManagerUtils.whoCanRespond(m_wrapper, track);
	}

	/* returns true only if the current user can respond in the current phase of the track */
	public boolean canRespond(RSMTrack track) throws RemoteException
	{
		return JDBCManagerUtils.canRespond(track, m_wrapper.getUserContext().getUserKey());
	}

	/* returns true only if the given user can respond in the current phase of the track */
	public boolean canRespond(RSMTrack track, long userKey) throws RemoteException
	{
		return JDBCManagerUtils.canRespond(track, userKey);
	}

	/* return true only if the current user can comment on a track */
	public boolean canComment(RSMTrack track) throws RemoteException
	{
		return JDBCManagerUtils.canComment(m_wrapper, track);
	}

	/*********************************************** TRACK FUNCTIONS TRANSACTION ***********************************
	*
	* These method modify the state of the database
	*
	*******************************************************************************************************************/

	/*
	 * Writes the track with a comment
	 * @param track RSMTrack
	 * @param comment String
	 * @return RSMTrack
	 * @exception RemoteException
	 */

	public RSMTrack writeTrack(RSMTrack track, String comment) throws RemoteException
	{

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

		return pm.writeTrack(track, m_wrapper.getUserContext().getUserKey(), comment);


	}

	/*
	 *  Sets the track to the specified phase.
	 * @param track RSMTrack
	 * @param comment String
	 * @param phase_key long
	 * @return RSMTrack
	 * @exception RemoteException
	 */

	public RSMTrack setTrackPhase(RSMTrack track, String comment, long phase_key) throws RemoteException
	{

		if ((m_wrapper.getAuthLevel() > 2) ||
			isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId()))
		{

			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.setTrackPhase(track, m_wrapper.getUserContext().getUserKey(), comment, phase_key);

		}
		else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));

	}

	/*
	* Writes the current user's response to the track's current phase.  Throws if the user
	* cannot respond in that phase (canRespond).
	* @param track RSMTrack
	* @param comment String
	* @exception RemoteException
	*/

	public RSMTrack writeCompletePhaseResponse(RSMTrack track, String comment) throws RemoteException
	{

		long user_id = m_wrapper.getUserContext().getUserKey();
		if (JDBCManagerUtils.canRespond(track, user_id))
		{

			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.writeCompletePhaseResponse(track, m_wrapper.getUserContext(), comment);

		}
		else
			throw new RemoteException(m_bundle.getString("CannotRespond.txt"));

	}

	/*
	*  Write a comment to a track.
	*  Only users allowed by canComment may write one.
	* @param track RSMTrack
	* @param comment String
	* @exception RemoteException
	*/

	public RSMTrack writeComment(RSMTrack track, String comment) throws RemoteException
	{

		if (JDBCManagerUtils.canComment(m_wrapper, track))
		{


			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.writeComment(track, m_wrapper.getUserContext().getUserKey(), comment);

		}
		else
		   throw new RemoteException(m_bundle.getString("MustBeAMember.txt"));
	}

	public boolean removeTrack(RSMTrack track) throws RemoteException
	{
		if (m_wrapper.getAuthLevel() < 4) throw new RemoteException ( m_bundle.getString ("PermissionDenied.txt") );
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.removeTrack(track, m_wrapper.getUserContext().getUserKey());

	}

	/*********************************************** TRACK FUNCTIONS NON-TRANSACTIONAL ****************************************
	* 
	* No comments are added by these methods.
	*
	*******************************************************************************************************************/

	/*
	* Create a new track
	* @param title String
	* @param team long
	* @param priority String
	* @param status String
	* @param event_type_id long
	* @param active_date Timestamp
	* @return RSMTrack
	* @exception RemoteException
	*/

	public RSMTrack newTrack(String title, long team, String priority, String status, long event_type_id, Timestamp active_date)
		throws RemoteException {
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newTrack(title, team, priority, status, event_type_id, active_date);
	}
	/*
	* Removes documents from a track
	* @param track_key long
	* @param doc_keys Vector
	* @exception RemoteException
	*/

	public Vector removeTrackDocuments(long track_key, Vector doc_keys) throws RemoteException {
		if (m_wrapper.getAuthLevel() < 3) throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.removeTrackDocuments(track_key, doc_keys);
	}

	public String deassignPlanogramFromTrack (RSMTrack track, RSMPlanogram planogram) throws RemoteException
	{
		if ( m_wrapper.getAuthLevel () < 3 ) throw new RemoteException ( m_bundle.getString ( "PermissionDenied.txt" ) );
		PersistenceManager pm = m_wrapper.getObjectManager ( ).getPersistenceManager ( );
		return pm.deassignPlanogramFromTrack ( track, planogram );
	}
	public String deassignScenarioFromTrack (RSMTrack track, RSMAutoResult scenario) throws RemoteException
	{
		if ( m_wrapper.getAuthLevel () < 3 ) throw new RemoteException ( m_bundle.getString ( "PermissionDenied.txt" ) );
		PersistenceManager pm = m_wrapper.getObjectManager ( ).getPersistenceManager ( );
		return pm.deassignScenarioFromTrack ( track, scenario );
	}
	public Vector assignPlanogramsToTrack(RSMTrack track, Vector planograms) throws RemoteException
	{
		if (m_wrapper.getAuthLevel() == 0 || m_wrapper.getAuthLevel() == 2) throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.assignPlanogramsToTrack(track, planograms);
	}
	public Vector assignScenariosToTrack(RSMTrack track, Vector scenarios) throws RemoteException
	{
		if (m_wrapper.getAuthLevel() == 0 || m_wrapper.getAuthLevel() == 2) throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.assignScenariosToTrack(track, scenarios);
	}


	/*
	*  Adds a new document to a track
	* @param track_key long
	* @param filename String
	* @param stream RSMStream
	* @return Document
	* @exception RemoteException
	*/

	public Document addTrackDocument(long track_key, String filename, RSMStream stream)
		throws RemoteException
	{
		RSMTrack track = getTrack(track_key);
		if ((m_wrapper.getAuthLevel() > 2) ||
				isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId())) {
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.addTrackDocument(track_key, filename, stream);
		} else throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}

	/*
	 * Update the track properties
	 * @param track RSMTrack
	 * @param user_key long
	 * @return RSMTrack
	 * @exception RemoteException
	 */
	public RSMTrack updateTrackProperties(RSMTrack track, long user_key) throws RemoteException {
		if (m_wrapper.getAuthLevel() < 3)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.updateTrackProperties(track, user_key);
	}

	/*
	* Update the track's phase dates
	* @param track RSMTrack
	* @return RSMTrack
	* @exception RemoteException
	*/

	public RSMTrack updateTrackPhaseDates(RSMTrack track) throws RemoteException
	{

		if (m_wrapper.getAuthLevel() < 4) throw new RemoteException( m_bundle.getString ( "PermissionDenied.txt" ) );
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.updateTrackPhaseDates(track);

	}

	/*
	*  Closes the track
	* @param track RSMTrack
	* @param user_key long
	* @return RSMTrack
	* @exception RemoteException
	*/

	public RSMTrack closeTrack(RSMTrack track, long user_key)
		throws RemoteException
	{

		if (m_wrapper.getAuthLevel() < 3) throw new RemoteException ( m_bundle.getString("PermissionDenied.txt") );
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.closeTrack(track, user_key);

	}

	/*
	* Update the track and its phase
	* @param track RSMTrack
	* @param comment String
	* @param phase_key long
	* @return RSMTrack
	* @exception RemoteException
	*/

	public RSMTrack updateTrack(RSMTrack track, String comment, long phase_key) throws RemoteException
	{

		if (m_wrapper.getAuthLevel() < 3) throw new RemoteException ( m_bundle.getString ( "PermissionDenied.txt" ) );

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

		return pm.updateTrack(track, m_wrapper.getUserContext().getUserKey(), comment, phase_key, false);
	}

	public RSMTrack updateTrack(RSMTrack track, String comment, long phase_key, boolean markUpdated)
		throws RemoteException {

		if (m_wrapper.getAuthLevel() < 3) throw new RemoteException ( m_bundle.getString ( "PermissionDenied.txt" ) );

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

		return pm.updateTrack(track, m_wrapper.getUserContext().getUserKey(), comment, phase_key, markUpdated);
	}

	/*
	* Used externaly to pass a new Required Responder object in through to the persistence layer
	* @param track_key long
	* @param phase_key long
	* @param responder_id long
	* @return RSMRequiredResponder
	* @exception RemoteException
	*/

	public RSMRequiredResponder newRequiredResponder(long track_key, long phase_key, long responder_id) throws RemoteException
	{

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newRequiredResponder(track_key, phase_key, responder_id);

	}

	/*
	* Removes several required responders; the permission check uses the track of the first one
	* @param requiredResponders Vector
	* @return Vector
	* @exception RemoteException
	*/

	public Vector removeRequiredResponders(Vector requiredResponders) throws RemoteException
	{

		if ((requiredResponders == null) || (requiredResponders.size() == 0))
			throw new RemoteException(m_bundle.getString("NoRequiredRespondersToRemove.txt"));
		else {
			RSMRequiredResponder rr = (RSMRequiredResponder) requiredResponders.get(0);
			long track_id = rr.getTrackId();
			RSMTrack track = getTrack(track_id);

			if ((m_wrapper.getAuthLevel() > 3) ||
				((m_wrapper.getAuthLevel() == 3) &&
					isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId())))
			{

				PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
				return pm.removeRequiredResponders(requiredResponders);

			}
			else {
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			}
		}
	}

	/*
	* Adds several required responders; the permission check uses the track of the first one
	* @param requiredResponders Vector
	* @return Vector
	* @exception RemoteException
	*/

	public Vector addRequiredResponders(Vector requiredResponders) throws RemoteException
	{

		if ((requiredResponders == null) || (requiredResponders.size() == 0))
			throw new RemoteException(m_bundle.getString("NoRequiredRespondersToAdd.txt"));
		else {
			RSMRequiredResponder rr = (RSMRequiredResponder) requiredResponders.get(0);
			long track_id = rr.getTrackId();
			RSMTrack track = getTrack(track_id);

			if ((m_wrapper.getAuthLevel() > 3) ||
				((m_wrapper.getAuthLevel() == 3) &&
					isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), track.getTeamId())))
			{

				PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
				return pm.addRequiredResponders(requiredResponders);

			}
			else {
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			}
		}
	}

	/*
	* Used externally to pass a new phase properties entry in through to the persistence layer
	* @param track_key long
	* @param phase_key long
	* @param start_date java.sql.Timestamp
	* @param due_date java.sql.Timestamp
	* @param enabled boolean
	* @return RSMPhaseProperties
	* @exception RemoteException
	*/

	public RSMPhaseProperties newPhaseProperties(long track_key, long phase_key, Timestamp start_date, Timestamp due_date, boolean enabled) throws RemoteException
	{

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newPhaseProperties(track_key, phase_key, start_date, due_date, enabled);

	}

	/**
	* Use this method to return a vector of available Phases.  Supplying the current_phase allows the caller
	* to indicate the current phase.
	* @param track RSMTrack
	* @param currentPhase long
	* @return Vector
	* @exception RemoteException
	*/

	public Vector getAvailablePhases(RSMTrack track, long currentPhase) throws RemoteException
	{

		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.getAvailablePhases(track, currentPhase, m_wrapper.getUserContext());

	}

	/********* EVENT TYPE FUNCTIONS ******************************************/

	/*
	* Used to retrieve all event types
	* @return Vector
	* @exception RemoteException
	*/

	public Vector getEventTypes() throws RemoteException
	{

		Vector ets = JDBCManagerUtils.getEventTypes();
		return ets;

	}

	/*
	* Retrieves an EventType using it's unique ID
	* @param id long
	* @return RSMEventType
	* @exception RemoteException
	*/

	public RSMEventType getEventType(long id) throws RemoteException
	{

		RSMEventType et = JDBCManagerUtils.getEventType(id);
		return et;

	}

	/*
	* Retrieves an EventType using it's name
	* @param name String
	* @return RSMEventType
	* @exception RemoteException
	*/

	public RSMEventType getEventType(String name) throws RemoteException
	{

		RSMEventType et = JDBCManagerUtils.getEventType(name);
		return et;

	}

	/********* PHASE FUNCTIONS **********************************************************/

	/*
	*  Returns a single phase.
	* @param phase_id long
	* @return RSMPhase
	* @exception RemoteException
	*/

	public RSMPhase getPhase(long phase_id) throws RemoteException
	{

		return JDBCManagerUtils.getPhase(phase_id);

	}

	public RSMTeamEventDefaults getTeamEventDefaults(long team_id, long event_type_id) throws RemoteException
	{
		return JDBCManagerUtils.getTeamEventDefaults(team_id, event_type_id);
	}

	public Vector getTeamEventDefaultsForTeam(long teamId) throws RemoteException
	{
		return JDBCManagerUtils.getTeamEventDefaultsForTeam(teamId);
	}


	public void setTeamEventDefaults(RSMTeamEventDefaults ted) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();

		if ( m_wrapper.getAuthLevel() >= 3 )
		{
			pm.setTeamEventDefaults(ted);
		}
		else
		{
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
	}


	private static String     msg_html                       = null;

	private final static int    BPT_HAS_NO_DUPLICATES        = 0;

	private final static int    BPT_HAS_GRP_NAME_DUPLICATES     = 1;

	private final static int    BPT_HAS_SUBGRP_NAME_DUPLICATES    = 3;
}
