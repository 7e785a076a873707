package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMProfileParameter;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMScoredObjective;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.server.DBWriter;
import com.ralnoro.rsm.server.DBWriterImpl;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.PersistenceManagerImpl;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Remote object manager for a single user session. Each database method opens its own connection
 * and closes it in finally, and failures reach the remote caller as RemoteException.
 */
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {
	// implementation variables
	private UserWrapper m_wrapper = null;
	private PersistenceManagerImpl m_persistenceMgr;
	/**
	 * Supplies the localized text for permission-denied errors.
	 */
	ResourceBundle m_bundle = null;
	/**
	 * Deletes composite pegs associated with a given composite logical location moniker
	 * @param moniker The moniker of the logical location
	 * @return The count of locations deleted
	 * @throws RemoteException If it cannot complete the write for any reason
	 */
	public int deletePegsFromComposite(String moniker) throws RemoteException {
		Connection c = null;
		// The moniker is parsed before the try, so a non-numeric id escapes as
		// NumberFormatException instead of RemoteException.
		long id = Long.parseLong(JDBCManagerUtils.getMonikerId(moniker));
		try {
			// Get a connection.
			c = JDBCManagerUtils.getConnection();
			Statement s = c.createStatement();
			// Only locations under this lv7loc whose master phys_type is 4, 6 or 12 are deleted.
			// Other locations on the composite are left in place.
			String delStmt = "DELETE FROM maxdata.lv9loc\n" + "  WHERE lv9loc_id IN (SELECT l9.lv9loc_id\n"
					+ "                        FROM maxdata.lv9loc l9\n" + "                        JOIN maxdata.lv9mast m9 ON l9.lv9mast_id = m9.lv9mast_id\n"
					+ "                       WHERE m9.phys_type IN (4,6,12) AND l9.lv7loc_id = " + id + "\n"
					+

					"                     )\n";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("deletePegsFromComposite() SQL - " + delStmt);
			return s.executeUpdate(delStmt);
		} catch (Exception se) {
			throw new RemoteException(se.getMessage(), se);
		} finally {
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
	}
	/**
	 * Retrieves all the objects that comprise a profile definition
	 * @param moniker The profile moniker to use to get the data.
	 * @return A vector of objects that associated with the profile.
	 */
	public java.util.Vector getParametersForProfile(java.lang.String moniker) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			Vector ojs = JDBCManagerUtils.getParametersForProfile(c, moniker);
			// Load the objects and return them to the caller.
			return ojs;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}
	public long writeScoreCard(RSMScoreCard scorecard) throws java.lang.Exception {
		long stime = System.currentTimeMillis();
		if (JDBCManagerUtils.getJDBCDebug()) {
			System.out.println("NOTE: Start of scorecard write.");
			ServerCore.getServerLog().addDebugNote("Start of scorecard write.");
		}
		// Check security
		int auth_level = m_wrapper.getAuthLevel();
		// Only auth levels above 2 may write scorecards.
		if (auth_level <= 2)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		int result = -1;
		int result2 = -1;
		int result3 = -1;
		int result4 = -1;
		// One id is generated per call, and the header row, every item row and the final update
		// all share it.
		long scorecard_id = JDBCManagerUtils.generateUniqueKey(1105, 0, new Properties(), 1L, false);
		Connection c = null;
		try {
			// Get the connection and the table
			c = JDBCManagerUtils.getConnection();
			String tableName = JDBCManagerUtils.getTableSpec(c, "GA_Scorecard");
			String stmt;
			PreparedStatement s;
			// replaceAll strips every occurrence of "pr_", not only a leading one, so "pr_42"
			// becomes "42".
			String profileId = scorecard.getMoniker().replaceAll("pr_", "");
			String strScore = scorecard.getScore();
			// An empty score counts as zero. Text that does not parse as a number throws inside
			// the try and is rethrown as RemoteException.
			if (strScore.length() == 0)
				strScore = "0";
			Double dScore = new Double(strScore);
			// Math.round rounds halves upward, so a score of "12.5" is stored as 13 and "-12.5" as
			// -12. The same rounded value goes into best_score_pog and, on the auto_Results path,
			// into score.
			int roundedScore = new Long(java.lang.Math.round(dScore.doubleValue())).intValue();
			stmt = "insert into " + tableName + " (scorecard_id,auto_results_id,profile_id,profile_name,profile_desc,best_score_pog,status_id,auto_failure_id,error_message)" + " values "
					+ "(?,?,?,?,?,?,?,?,?)";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("writeScoreCard() SQL - " + stmt);
			s = c.prepareStatement(stmt);
			s.setLong(1, scorecard_id);
			s.setObject(2, scorecard.getAuto_results_id());
			s.setString(3, profileId);
			s.setString(4, scorecard.getName());
			s.setString(5, scorecard.getDescription());
			s.setInt(6, roundedScore);
			s.setObject(7, scorecard.getStatusID());
			s.setObject(8, scorecard.getAutoFailureID());
			// String.valueOf turns a null error message into the text "null" rather than SQL NULL.
			s.setString(9, String.valueOf(scorecard.getErrorMessage()));
			result = s.executeUpdate();
			s.close();
			// for the profile parameters
			tableName = JDBCManagerUtils.getTableSpec(c, "SC_Constraint_Item");
			// One prepared statement is reused for every profile parameter, with all four values
			// rebound on each pass.
			stmt = "insert into " + tableName + " (scorecard_id,profile_id,constraint_id,value)" + " values " + "(?,?,?,?)";
			s = c.prepareStatement(stmt);
			Vector pps = scorecard.getProfile_parameters();
			if (pps != null)
				for (int i = 0; i < pps.size(); i++) {
					RSMProfileParameter pp = (RSMProfileParameter) pps.get(i);
					if (JDBCManagerUtils.getJDBCDebug())
						ServerCore.getServerLog().addDebugNote("writeScoreCard() SQL - " + stmt);
					s.setLong(1, scorecard_id);
					s.setString(2, profileId);
					s.setString(3, pp.getConstraint_moniker().replaceAll("pp_", ""));
					s.setObject(4, pp.getValue());
					result2 = s.executeUpdate();
					if (result2 > result)
						result = result2;
				}
			s.close();
			// for the scored objectives
			tableName = JDBCManagerUtils.getTableSpec(c, "SC_Objective_Item");
			// step_no is always 1 and optional is always 0 for these rows.
			stmt = "insert into " + tableName + " (scorecard_id,profile_id,step_no,objective_id,weight,obj_threshold,score_absolute,obj_tab_sequence,optional)" + " values "
					+ "(?,?,1,?,?,?,?,?,0)";
			s = c.prepareStatement(stmt);
			Vector sos = scorecard.getScored_objectives();
			if (sos != null)
				for (int i = 0; i < sos.size(); i++) {
					RSMScoredObjective so = (RSMScoredObjective) sos.get(i);
					strScore = so.getScore();
					// An empty objective score is stored as "0.0". Scores outside plus or minus
					// 9999999.0 are clamped to that bound, so "12345678.9" is written as
					// "9999999.0". Values inside the range keep their original text.
					if (strScore.length() == 0)
						strScore = "0.0";
					double score = new Double(strScore);
					if (score > 9999999.0)
						strScore = "9999999.0";
					else if (score < -9999999.0)
						strScore = "-9999999.0";
					if (JDBCManagerUtils.getJDBCDebug())
						ServerCore.getServerLog().addDebugNote("writeScoreCard() SQL - " + stmt);
					s.setLong(1, scorecard_id);
					s.setString(2, profileId);
					s.setString(3, so.getObjective_id().replaceAll("oj_", ""));
					s.setObject(4, so.getWeight());
					s.setObject(5, so.getThreshold());
					s.setString(6, strScore);
					s.setObject(7, so.getTab_sequence());
					result3 = s.executeUpdate();
					if (result3 > result)
						result = result3;
				}
			s.close();
			// Determine if we write the score back to the results or write it back to the lv7loc
			boolean bModeling = false;
			String strlv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			stmt = "select record_type from " + strlv7loc + " where lv7loc_id = ?";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("writeScoreCard() SQL - " + stmt);
			s = c.prepareStatement(stmt);
			s.setObject(1, scorecard.getComposite_id());
			ResultSet rs = s.executeQuery();
			if (rs.next())
				if (rs.getString(1).equalsIgnoreCase("D"))
					bModeling = true;
			rs.close();
			s.close();
			// In modeling mode only the two ids are written to lv7loc, and the rounded score is
			// not stored there. Otherwise the rounded score and the new scorecard id go onto the
			// auto_Results row.
			if (bModeling) { // write the results back into the logical pog now
				tableName = JDBCManagerUtils.getTableSpec(c, "lv7loc");
				stmt = "update " + tableName + " set auto_results_id=?," + " scorecard_id=?" + " where lv7loc_id=?";
				s = c.prepareStatement(stmt);
				s.setObject(1, scorecard.getAuto_results_id());
				s.setLong(2, scorecard_id);
				s.setObject(3, scorecard.getComposite_id());
			} else { // write the results into the auto results table as normal
				tableName = JDBCManagerUtils.getTableSpec(c, "auto_Results");
				stmt = "update " + tableName + " set score_id=?," + "score=?" + " where Auto_results_id=?";
				s = c.prepareStatement(stmt);
				s.setLong(1, scorecard_id);
				s.setInt(2, roundedScore);
				s.setObject(3, scorecard.getAuto_results_id());
			}
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("writeScoreCard() SQL - " + stmt);
			result4 = s.executeUpdate();
			if (result4 > result)
				result = result4;
			s.close();
		} catch (Exception se) {
			se.printStackTrace();
			throw new RemoteException(se.getMessage(), se);
		} finally {
			// Close the database pointer and release it.
			if (c != null)
				JDBCManagerUtils.closeConnection(c);
		}
		// Log the elapsed time.
		long etime = System.currentTimeMillis();
		if (JDBCManagerUtils.getJDBCDebug()) {
			System.out.println("NOTE: Scorecard write time - " + (etime - stime));
			ServerCore.getServerLog().addDebugNote("Scorecard write time - " + (etime - stime));
		}
		// The result is the largest update count from any single statement, not a total. For
		// example, a header insert of 1, three parameter inserts of 1 each and a final update of 0
		// return 1.
		return result;
	}
	/**
	 * Retrieves the persistence manager for the user
	 * @return The persistence manager object
	 */
	public PersistenceManager getPersistenceManager() throws RemoteException {
		// Created on first use and then reused for the lifetime of this manager.
		if (m_persistenceMgr == null)
			m_persistenceMgr = new PersistenceManagerImpl(m_wrapper, this);
		return m_persistenceMgr;
	}
	/**
	 * Validates passed connection settings
	 * @return true if settings are valid, otherwise false
	 */
	public boolean validateSettings(java.util.Properties settings) throws RemoteException {
		// Only auth level exactly 4 may test connection settings.
		if (m_wrapper.getAuthLevel() != 4) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		try {
			return JDBCManagerUtils.verifyConnection(settings);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}
	public long getUserKey() throws java.rmi.RemoteException {
		try {
			return m_wrapper.getUserContext().getUserKey();
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}
	public Properties getUserPreferences() throws RemoteException {
		return JDBCManagerUtils.getUserPreferences(m_wrapper.getUserContext(), false);
	}
	public String getUserPreference(RSMUserContext user, String pref, String defValue) throws RemoteException {
		// This overload reads preferences for the given user rather than for the wrapped session
		// user.
		return JDBCManagerUtils.getUserPreferences(user).getProperty(pref, defValue);
	}
	public String getUserPreference(String pref, String defValue) throws RemoteException {
		// Preferences already cached on the user context are used first. The server is asked only
		// when none are cached.
		Properties userPrefs = m_wrapper.getUserContext().getUserPrefs();
		if (userPrefs == null)
			userPrefs = getUserPreferences(); // Only get the preferences from the server if we truly have to.
		return userPrefs.getProperty(pref, defValue);
	}
	/**
	 * Returns a database writer instance for this server.
	 */
	public DBWriter getDBWriter() throws RemoteException {
		// Each call returns a new writer bound to this manager.
		DBWriter dbw = new DBWriterImpl();
		dbw.setObjectManager(this);
		return dbw;
	}
	/**
	 * Retrieves a stream of fixture objects for a selected planogram
	 * @return a pointer to a stream object
	 */
	public RSMObjectStream getPOGFixtureStream(RSMPlanogram pog) throws RemoteException {
		return new JDBCStreamImpl(m_wrapper.getUserContext(), pog, 9);
	}
	/**
	 * Retrieves a list of fixture objects for a selected planogram
	 * @param pog - The planogram of interest
	 * @return a vector of objects to use
	 */
	public Vector getPOGFixtures(RSMPlanogram pog) throws RemoteException {
		// getAllObjects loads the whole stream into memory at once.
		RSMObjectStream stream = getPOGFixtureStream(pog);
		return stream.getAllObjects();
	}
	/**
	 * Retrieves a stream of subfixture objects for a selected planogram
	 * @return a pointer to a stream object
	 */
	public RSMObjectStream getPOGSubFixtureStream(RSMPlanogram pog) throws RemoteException {
		return new JDBCStreamImpl(m_wrapper.getUserContext(), pog, 10);
	}
	/**
	 * Retrieves all the subfixtures for a given planogram
	 * @param pog - The planogram of interest
	 * @return a vector of objects to use
	 */
	public Vector getPOGSubFixtures(RSMPlanogram pog) throws RemoteException {
		RSMObjectStream stream = getPOGSubFixtureStream(pog);
		return stream.getAllObjects();
	}
	public RSMProductSpec getProductSpec(String upc, String oc, int merch_lkup) throws RemoteException {
		// Security Check
		if (m_wrapper.getAuthLevel() <= 1)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		// Formulate search string
		String where = null;
		// Single quotes are doubled before the value is embedded in the filter text. A blank upc
		// matches rows whose upc is empty or null.
		String upcFixed = upc.replaceAll("'", "''").trim();
		if (upcFixed.length() > 0) {
			where = "@upc='" + upcFixed + "'";
		} else {
			where = "(@upc='' or @upc is null)";
		}
		where += " and ";
		String ocFixed = oc.replaceAll("'", "''").trim();
		if (ocFixed.length() > 0) {
			where += "@ordercode='" + ocFixed + "'";
		} else {
			where += "(@ordercode='' or @ordercode is null)";
		}
		// Passing -1 for merch_lkup leaves merch_lkup out of the filter.
		if (merch_lkup != -1) {
			where += " and ";
			where += "@merch_lkup=" + merch_lkup;
		}
		// Get the vector of product specs; the first match is returned
		Vector v = getObjects(12, where, null);
		// Returns null when nothing matches. When several specs match, only the first is returned.
		if (v == null || v.size() == 0)
			return null;
		return (RSMProductSpec) (v.get(0));
	}
	/**
	 * Use a userid lookup to retrieve the fixture spec for it.
	 * @return the fixture spec for the item
	 */
	public RSMFixtureSpec getFixtureSpecByUserid(String userid) throws RemoteException {
		Connection c = null;
		ResultSet spc = null;
		Statement s = null;
		try {
			// Get a connection and the table for the type.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getMasterTable(c, 13);
			s = c.createStatement();
			String sql = "select lv8mast_id from " + table;
			// Add the where clause for the userid match
			sql = sql + " where lv8mast_userid='" + String.valueOf(userid).replaceAll("'", "''") + "'";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getFixtureSpecByUserid() SQL - " + sql);
			spc = s.executeQuery(sql);
			// Only the first matching row is used, and null is returned when none match.
			if (spc.next()) {
				RSMFixtureSpec rsp = (RSMFixtureSpec) CommonObjectLoader.getObject(m_wrapper.getUserContext(), c, JDBCManagerUtils.makeMoniker(13, spc.getString(1)));
				return rsp;
			}
			return null;
		} catch (Exception se) {
			throw new RemoteException(se.getMessage(), se);
		} finally {
			// Failures while closing are swallowed so that they do not hide the result or the
			// original exception.
			try {
				// Close the database pointer and release it.
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
				if (s != null)
					s.close();
				if (spc != null)
					spc.close();
			} catch (Exception ignore) {
			}
		}
	}
	/**
	 * Use a userid lookup to retrieve the subfixture spec for it.
	 * @return the subfixture spec for the item
	 */
	public RSMSubFixtureSpec getSubFixtureSpecByUserid(String userid) throws RemoteException {
		Connection c = null;
		ResultSet spc = null;
		Statement s = null;
		try {
			// Get a connection and the table for the type.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getMasterTable(c, 14);
			s = c.createStatement();
			String sql = "select lv9mast_id from " + table;
			// Add the where clause for the userid match
			sql = sql + " where lv9mast_userid='" + String.valueOf(userid).replaceAll("'", "''") + "'";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getSubFixtureSpecByUserid() SQL - " + sql);
			spc = s.executeQuery(sql);
			if (spc.next()) {
				RSMSubFixtureSpec rsp = (RSMSubFixtureSpec) CommonObjectLoader.getObject(m_wrapper.getUserContext(), c, JDBCManagerUtils.makeMoniker(14, spc.getString(1)));
				return rsp;
			}
			return null;
		} catch (Exception se) {
			throw new RemoteException(se.getMessage(), se);
		} finally {
			try {
				// Close the database pointer and release it.
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
				if (s != null)
					s.close();
				if (spc != null)
					spc.close();
			} catch (Exception ignore) {
			}
		}
	}
	/**
	 * Method to convert a userid to a moniker
	 * @param type The type of object to get the moniker for
	 * @param userid The user id for the object
	 * @param parentMoniker The parent moniker of the object (if not a top level object)
	 * @return A moniker with any applicable part names for part of the whole object
	 * @throws RemoteException If the object cannot be read for any reason or no match found
	 */
	public String getMonikerByUserId(int type, String userid, String parentMoniker) throws RemoteException {
		return JDBCManagerUtils.getMonikerByUserId(userid, type, parentMoniker);
	}
	/**
	 * Use a userid lookup to retrieve the district for it.
	 * @return the district for the item
	 */
	public RSMDistrict getDistrictByUserid(String userid) throws RemoteException {
		Connection c = null;
		try {
			// Get a connection and the table for the type.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getLocTable(c, 3);
			Statement s = c.createStatement();
			String sql = "select lv3loc_id  from " + table;
			// A null userid here throws inside the try and reaches the caller as RemoteException.
			sql = sql + " where lv3loc_userid='" + userid.replaceAll("'", "''") + "'";
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getDistrictByUserid() SQL - " + sql);
			ResultSet spc = s.executeQuery(sql);
			if (spc.next()) {
				RSMDistrict rsp = (RSMDistrict) CommonObjectLoader.getObject(m_wrapper.getUserContext(), c, JDBCManagerUtils.makeMoniker(3, spc.getString(1)));
				return rsp;
			}
			return null;
		} catch (Exception se) {
			throw new RemoteException(se.getMessage(), se);
		} finally {
			try {
				// Close the database pointer and release it.
				if (c != null)
					JDBCManagerUtils.closeConnection(c);
			} catch (Exception ignore) {
			}
		}
	}
	/**
	 * Verifies access to an object's type, throws an exception if you don't have security permissions.
	 * @param rsmObject The object whose type is checked.
	 */
	public void securityCheck(RSMObject rsmObject) throws RemoteException {
		// Check security to see if the user is allowed to save what they want to.
		int auth_level = m_wrapper.getUserContext().getAuthLevel();
		// Levels 0 and 2 are refused every type except 65 before the switch runs. Because of this,
		// the "at least 1" cases below only ever admit levels 1 and above other than 2.
		if ((auth_level == 2 || auth_level == 0) && rsmObject.getType() != 65) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}
		// Type 65 is open to any level. Every type not listed in a case needs at least level 3.
		switch (rsmObject.getType()) {
		case 8:
		case 9:
		case 10:
		case 11:
			if (auth_level < 1)
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			break;
		case 50:
			if (auth_level < 1)
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			break;
		case 12: // product specs
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
			if (auth_level < 3)
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			break;
		case 24:
			if (auth_level < 1)
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			break;
		// open to any user
		case 65:
			break;
		default:
			if (auth_level < 3)
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			break;
		} // end switch
	} // end security
	/**
	 * Single writers.
	 * @param rsmObject The object to write to the database
	 * @throws RemoteException If it cannot complete the write for any reason
	 */
	public RSMStatusObject writeRSMObject(RSMObject rsmObject) throws java.rmi.RemoteException {
		// Delegates to the two-argument writer with the flag set to true.
		return writeRSMObject(rsmObject, true);
	}
}
