/*
 * Stores and maintains user accounts, groups, group memberships and per-user preferences in JDBC
 * tables, and encodes, decodes and checks passwords and user ids. Each add, update and remove
 * method opens a connection from JDBCManagerUtils, builds SQL text with string values quoted and
 * single quotes doubled, and closes the connection in a finally block. addMMUser, addMMGroup,
 * updateMMUser and updateMMGroup pass that same connection to updateMembership, which rewrites the
 * usergroups rows. Most writers are static synchronized, so they share the class lock and their
 * max-plus-one key reads and inserts do not interleave with one another. Disabling a user through
 * updateMMUser also releases that user's lv7loc locks and alerts track guardians.
 */
package com.ralnoro.rsm.server.security;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMPhase;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.Base64;

/**
 * Holds only static methods and no fields, so all state lives in the database tables and in the
 * objects passed in.
 */
public class SecurityUtils {

	/**
	 * Static method for password encoding. This will encode in <code>sas002</code> format.
	 * 
	 * @param inpassword
	 *            Password to be encoded.
	 * 
	 * @return Encoded password.
	 */

	public static String encodePassword(String inpassword) {
		// encode password to the default format
		return (encodePassword(inpassword, "sas002"));
	}

	/**
	 * Static method for password encoding. This will encode in the given format.
	 * 
	 * @param inpassword
	 *            Password to be encoded.
	 * 
	 * @param format
	 *            Format for encoding.
	 * 
	 * @return Encoded password.
	 */

	public static String encodePassword(String inpassword, String format) {
		// Returns null for a null input. A value that already carries a {sas001} or {sas002} tag
		// comes back unchanged, so encoding twice does not wrap an already encoded value.
		String encodedPassword;

		if (inpassword == null)
			return (null);

		// Do nothing if the password is already encoded
		if (inpassword.startsWith("{sas001}") || inpassword.startsWith("{sas002}"))
			return (inpassword);

		try {
			encodedPassword = SasPasswordString.encode(format, inpassword);
		} catch (SasPasswordEncodingException spe) {
			// An encoding failure is reported as null rather than thrown, so callers must check
			// the result.
			return (null);
		}

		return (encodedPassword);
	}

	/**
	 * Static method for password decoding. This will decode several different formats:
	 * 
	 * <ul>
	 * <li>{base64}</li>
	 * <li>{sas001}</li>
	 * <li>{sas002}</li>
	 * <li>Clear Text</li>
	 * </ul>
	 * 
	 * @param encoded
	 *            Encoded password.
	 * 
	 * @return Decoded password.
	 */

	public static String decodePassword(String encoded) throws Exception {
		// Starts as the input so that an untagged value falls through unchanged as clear text.
		String cleartext = encoded;

		if (encoded == null)
			return (null);

		// Both tags are exactly eight characters long and are decoded the same way here, so
		// substring(8) leaves just the Base64 payload.
		if (encoded.startsWith("{base64}") || encoded.startsWith("{sas001}")) {

			// The MIME decoder skips characters outside the Base64 alphabet, such as line breaks,
			// instead of rejecting them. The decoded bytes become a String in the platform default
			// charset.
			Base64.Decoder decoder = Base64.getMimeDecoder();
			cleartext = new String(decoder.decode(encoded.substring(8, encoded.length())));

		} else if (encoded.startsWith("{sas002}")) {

			// The whole tagged string, tag included, goes to SasPasswordString.decode. Its
			// exceptions propagate to the caller.
			cleartext = SasPasswordString.decode(encoded);

		} else {
			// Must be in clear text
		}

		return (cleartext);
	}

	/**
	 * Returns true when the id holds only letters, digits and underscores. find() stops at the
	 * first other character, so "j.smith" fails on the dot. An empty id passes because there is
	 * nothing to find.
	 */
	public static boolean userIdValid(String userId) {
		// allow word chars and underscores
		Pattern pattern = Pattern.compile("[^\\w[_]]");

		Matcher matcher = pattern.matcher(userId);
		if (matcher.find()) {
			return false;
		}

		return true;

	}

	/**
	 * Rejects the password as soon as any character falls outside the listed class of word
	 * characters and punctuation. A space, for example, fails. An empty password passes.
	 */
	public static boolean passwordValid(String password) {
		// allow word chars and special characters
		Pattern pattern = Pattern.compile("[^\\w`~!@#$%&*()_+-={}|:;'<>?,./^\\]\\[\"\\\\]");

		Matcher matcher = pattern.matcher(password);
		if (matcher.find()) {
			return false;
		}

		return true;
	}

	/**
	 * Validates the id and password and refuses the configured root user name (default rsmroot)
	 * ignoring case. It then rejects duplicates, assigns the next key, inserts the row, puts the
	 * user in the Default group and copies the template preferences. The ctxt passed in is updated
	 * in place and also returned.
	 */
	public static synchronized RSMUserContext addMMUser(RSMUserContext ctxt) throws Exception {
		Connection c = null;

		ResourceBundle bundle = RSMUtils.getResourceBundle();

		try {
			if (!userIdValid(ctxt.getUserId()))
				throw new Exception(bundle.getString("BadUserName.txt"));
			if (!passwordValid(ctxt.getPassword()))
				throw new Exception(bundle.getString("BadPassword.txt"));

			// Add Check for rootuser in the server
			String rootuser = ServerCore.getSecurityManager().getProperties().getProperty("rootUser", "rsmroot");
			if (ctxt.getUserId().equalsIgnoreCase(rootuser)) {
				throw new Exception(RSMUtils.formatMessage("BadDBUser.txt.fmt", ctxt.getUserId()));
			}

			// This connection stays open for updateMembership below. getDefaultPreferences and
			// setDefaultPreferences open their own.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "max_user");
			// The LIKE pattern only narrows the candidates, and the loop below keeps exact
			// case-insensitive matches. Adding "bob" returns "bobby" and "Bob", and only "Bob"
			// counts.
			String sql = "select userident from " + table + " where userident like '%" + ctxt.getUserId() + "%'";
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			// Check to see if user already exists
			int count = 0;
			while (rs.next()) {
				String id = rs.getString(1);
				if (id.equalsIgnoreCase(ctxt.getUserId())) {
					count++;
				}
			}
			if (count > 0) {
				throw new Exception(RSMUtils.formatMessage("UserExists.fmt.txt", ctxt.getUserId()));
			}

			// get key
			sql = "select max(max_user_id)+1 from " + table;
			// max+1 gives the new key: a highest id of 41 gives 42. On an empty table max is SQL
			// NULL and getInt returns 0. The class lock keeps two synchronized callers from
			// reading the same value before either inserts.
			rs = stmt.executeQuery(sql);
			int user_key = -1;
			rs.next();
			user_key = rs.getInt(1);
			rs.close();
			ctxt.setUserKey(user_key);

			// The shared database login from the server properties is written into every user row,
			// its password encoded the same way as the user's.
			String dbuser = ServerCore.getServerProperty("rsm.storage.format.jdbc_v5.userid", "");
			String dbpass = ServerCore.getServerProperty("rsm.storage.format.jdbc_v5.password", "");

			String strGroupConfg = "N";
			if (ctxt.getGroupConfig() == true)
				strGroupConfg = "Y";
			String strGlobalConfg = "N";
			if (ctxt.getGlobalConfig() == true)
				strGlobalConfg = "Y";

			String isEnabled = (ctxt.isEnabled() == true ? "Y" : "N");
			String isAbsent = (ctxt.isAbsent() == true ? "Y" : "N");

			// add to max_user
			sql = "insert into " + table;
			sql += " (max_user_id,fname,lname,userident,email,password,rights,dbuser,dbpassword,";
			sql += "  title,dept,addr1,addr2,phone,city,state,zip,comments,internal_mail,internet,";
			sql += "is_enabled,absent,absence_start,absence_end,delegate_id,absence_reason,group_config,global_config,location_level,location_id)";

			sql += " VALUES (";
			sql += user_key + ",";
			sql += "'" + ctxt.getFirstName().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getLastName().replaceAll("'", "''") + "',";
			// The user id is stored in lower case here, while the duplicate check above compares
			// ignoring case.
			sql += "'" + (ctxt.getUserId()).toLowerCase().replaceAll("'", "''") + "',";

			sql += "'" + ctxt.getEmailAddress().replaceAll("'", "''") + "',";
			// must encode password before adding to DB
			sql += "'" + RSMUtils.encodeMMPassword(ctxt.getPassword()).replaceAll("'", "''") + "',";

			String rights = "";
			// Maps the auth level to a one-letter rights code. Any level without a case is stored
			// as Q.
			switch (ctxt.getAuthLevel()) {
			case RSMConstants.AUTH_LEVEL0:
				rights = "R";
				break;
			case RSMConstants.AUTH_LEVEL1:
				rights = "V";
				break;
			case RSMConstants.AUTH_LEVEL2:
				rights = "S";
				break;
			case RSMConstants.AUTH_LEVEL4:
				rights = "P";
				break;
			default:
				rights = "Q";
				break;
			}

			sql += "'" + rights + "',";
			sql += "'" + dbuser.replaceAll("'", "''") + "',";
			sql += "'" + RSMUtils.encodeMMPassword(dbpass).replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getTitle().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getDept().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getAddress1().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getAddress2().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getPhoneNumber().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getCity().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getState().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getZip().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getComments().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getInternalMail().replaceAll("'", "''") + "',";
			sql += "'" + ctxt.getInternet().replaceAll("'", "''") + "',";

			// add is_enabled column
			sql += "'" + isEnabled + "',";
			// add absent column
			sql += "'" + isAbsent + "',";
			// add absence_start column
			if (ctxt.getAbsenceStartTime() == null) {
				// Concatenating null writes the bare word null, which SQL reads as a NULL column
				// value.
				sql += null + ",";
			} else {
				// A set time is written inside the JDBC {ts '...'} escape, using the value's
				// toString text.
				sql += "{ts '" + ctxt.getAbsenceStartTime() + "'},";
			}
			// add absence_end column

			if (ctxt.getAbsenceEndTime() == null) {
				sql += null + ",";
			} else {
				sql += "{ts '" + ctxt.getAbsenceEndTime().toString() + "'},";
			}
			// add delegate_id column
			sql += ctxt.getDelegateKey() + ",";
			// add absence_reason column
			sql += "'" + JDBCManagerUtils.escape(ctxt.getAbsenceReason()) + "',";

			sql += "'" + strGroupConfg + "',";
			sql += "'" + strGlobalConfg + "',";
			sql += ctxt.getLocationLevel() + ",";
			sql += ctxt.getLocationId();
			sql += ")";
			stmt.execute(sql);
			stmt.close();

			// Assign the user to the 'Default' group.
			UserGroupImpl ug = new UserGroupImpl("Default", -1);
			// The new user's only membership is the Default group with key -1, which is also made
			// primary. The group branch of updateMembership falls back to group -1 when a member's
			// primary group is removed.
			Vector v = new Vector();
			v.add(ug);
			System.out.println("addMMUser");
			ctxt.setGroups(v);
			ctxt.assignPrimaryGroupId(ug.getGroupKey());

			// Update the Usergroup table
			updateMembership(c, null, ctxt);

			// Preferences stored under user key 0 act as the template that is copied to the new
			// user's key.
			Properties defaultPrefs = getDefaultPreferences();
			setDefaultPreferences(defaultPrefs, ctxt);
		} catch (Exception e) {
			// Any failure is rethrown as a plain Exception carrying only the message. The finally
			// block closes the connection either way.
			throw new Exception(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
		return (ctxt);
	}

	/**
	 * Doubles single quotes for SQL string literals, so O'Neil becomes O''Neil. A null value
	 * becomes an empty string instead of failing.
	 */
	public static String escape(String x) {
		if (x == null)
			return ("");
		else
			return (x.replaceAll("'", "''"));
	}

	/**
	 * Returns true when a group with a different key has the same name, ignoring case. The LIKE
	 * query fetches the candidates and equalsIgnoreCase picks the exact matches. It opens and
	 * closes its own connection.
	 */
	public static synchronized boolean MMgroupNameExists(RSMUserGroup group) throws Exception {
		boolean bMMgroupNameExists = false;
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "max_group");
			String sql = "select group_name from " + table + " where max_group_id != " + group.getGroupKey()
					+ " and group_name like '%" + escape(group.getGroupName()) + "%'";
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			// Check to see if group name already exists
			int count = 0;
			while (rs.next()) {
				String n = rs.getString(1);
				if (n.equalsIgnoreCase(group.getGroupName())) {
					count++;
				}
			}
			rs.close();

			if (count > 0) {
				bMMgroupNameExists = true;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
		return bMMgroupNameExists;
	}

	/**
	 * Rejects duplicate names, takes max(max_group_id)+1 as the key and stores it on the group. It
	 * then inserts the row and writes the group's members to usergroups.
	 */
	public static synchronized RSMUserGroup addMMGroup(RSMUserGroup group) throws Exception {
		Connection c = null;

		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "max_group");

			// Runs before setGroupKey, so the check excludes whatever key the group arrived with.
			// Its second connection is opened while c is open, and the nested synchronized call
			// re-enters the class lock that this thread already holds.
			if (MMgroupNameExists(group)) {
				throw new Exception(RSMUtils.formatMessage("GroupExists.fmt.txt", group.getGroupName()));
			}

			// get the group key
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			String sql = "select max(max_group_id)+1 from " + table;
			ResultSet rs = stmt.executeQuery(sql);

			int key = -1;
			// On an empty table max is NULL and getInt yields 0, so the first group gets key 0.
			rs.next();
			key = rs.getInt(1);
			rs.close();
			group.setGroupKey(key);

			// insert group into max_group table
			sql = "insert into " + table;
			sql = sql + " (max_group_id,group_name,client_inst_path,config_id)";
			sql = sql + " VALUES (";
			sql = sql + key + ",";
			sql = sql + "'" + escape(group.getGroupName()) + "',";
			sql = sql + "'" + group.getClientPath().replaceAll("'", "''") + "',";
			sql = sql + group.getConfigKey();
			sql = sql + ")";

			stmt.execute(sql);
			stmt.close();
			// update the usergroup table, adding new group rows
			updateMembership(c, group, null);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
		return (group);
	}

	/**
	 * Revalidates the id and password and checks that no other user key already has the id. It
	 * then rewrites every column of the row keyed by getUserKey and rebuilds the user's group
	 * rows. Unlike addMMUser, it keeps the id's case as given and does not check the root user
	 * name.
	 */
	public static synchronized void updateMMUser(RSMUserContext ctxt) throws Exception {
		Connection c = null;

		try {
			ResourceBundle bundle = RSMUtils.getResourceBundle();
			// check names
			if (!userIdValid(ctxt.getUserId()))
				throw new Exception(bundle.getString("BadUserName.txt"));
			if (!passwordValid(ctxt.getPassword()))
				throw new Exception(bundle.getString("BadPassword.txt"));

			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "max_user");
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// Excluding the user's own key lets a user keep the current id without being reported
			// as a duplicate.
			String sql = "select userident from " + table + " where userident like '%" + ctxt.getUserId()
					+ "%' and max_user_id <> " + ctxt.getUserKey();
			ResultSet rs = stmt.executeQuery(sql);
			// Check to see if user id already exists
			int count = 0;
			while (rs.next()) {
				String id = rs.getString(1);
				if (id.equalsIgnoreCase(ctxt.getUserId())) {
					count++;
				}
			}
			rs.close();
			if (count > 0) {
				throw new Exception(RSMUtils.formatMessage("UserExists.fmt.txt", ctxt.getUserId()));
			}

			String dbuser = ServerCore.getServerProperty("rsm.storage.format.jdbc_v5.userid", "");
			String dbpass = ServerCore.getServerProperty("rsm.storage.format.jdbc_v5.password", "");

			sql = "update " + table;
			sql = sql + " set ";
			sql = sql + "fname='" + ctxt.getFirstName().replaceAll("'", "''") + "',";
			sql = sql + "lname='" + ctxt.getLastName().replaceAll("'", "''") + "',";
			sql = sql + "userident='" + ctxt.getUserId().replaceAll("'", "''") + "',";

			sql = sql + "email='" + ctxt.getEmailAddress().replaceAll("'", "''") + "',";
			// must encode password before adding to DB
			sql = sql + "password='" + RSMUtils.encodeMMPassword(ctxt.getPassword()).replaceAll("'", "''") + "',";

			String rights = "";
			switch (ctxt.getAuthLevel()) {
			case RSMConstants.AUTH_LEVEL0:
				rights = "R";
				break;
			case RSMConstants.AUTH_LEVEL1:
				rights = "V";
				break;
			case RSMConstants.AUTH_LEVEL2:
				rights = "S";
				break;
			case RSMConstants.AUTH_LEVEL4:
				rights = "P";
				break;
			default:
				rights = "Q";
				break;
			}

			sql = sql + "rights='" + rights + "',";
			sql = sql + "dbuser='" + dbuser.replaceAll("'", "''") + "',";
			sql = sql + "dbpassword='" + RSMUtils.encodeMMPassword(dbpass).replaceAll("'", "''") + "',";
			sql = sql + "title='" + ctxt.getTitle().replaceAll("'", "''") + "',";
			sql = sql + "dept='" + ctxt.getDept().replaceAll("'", "''") + "',";
			sql = sql + "addr1='" + ctxt.getAddress1().replaceAll("'", "''") + "',";
			sql = sql + "addr2='" + ctxt.getAddress2().replaceAll("'", "''") + "',";
			sql = sql + "phone='" + ctxt.getPhoneNumber().replaceAll("'", "''") + "',";
			sql = sql + "city='" + ctxt.getCity().replaceAll("'", "''") + "',";
			sql = sql + "state='" + ctxt.getState().replaceAll("'", "''") + "',";
			sql = sql + "zip='" + ctxt.getZip().replaceAll("'", "''") + "',";
			sql = sql + "comments='" + ctxt.getComments().replaceAll("'", "''") + "',";
			sql = sql + "internal_mail='" + ctxt.getInternalMail().replaceAll("'", "''") + "',";
			sql = sql + "internet='" + ctxt.getInternet().replaceAll("'", "''") + "',";

			String strGroupConfg = "N";
			if (ctxt.getGroupConfig() == true)
				strGroupConfg = "Y";
			String strGlobalConfg = "N";
			if (ctxt.getGlobalConfig() == true)
				strGlobalConfg = "Y";

			String isEnabled = (ctxt.isEnabled() == true ? "Y" : "N");
			sql = sql + "is_enabled='" + isEnabled + "',";
			String isAbsent = (ctxt.isAbsent() == true ? "Y" : "N");
			sql = sql + "absent='" + isAbsent + "',";
			sql = sql + "absence_reason='" + JDBCManagerUtils.escape(ctxt.getAbsenceReason()) + "',";
			sql = sql + "delegate_id=" + ctxt.getDelegateKey() + ",";
			if (ctxt.getAbsenceStartTime() == null) {
				sql = sql + "absence_start=" + null + ",";
			} else {
				sql = sql + "absence_start={ts '" + ctxt.getAbsenceStartTime() + "'},";
			}
			if (ctxt.getAbsenceEndTime() == null) {
				sql = sql + "absence_end=" + null + ",";
			} else {
				sql = sql + "absence_end={ts '" + ctxt.getAbsenceEndTime().toString() + "'},";
			}

			sql = sql + "group_config='" + strGroupConfg + "',";
			sql = sql + "global_config='" + strGlobalConfg + "',";
			sql = sql + "location_level=" + ctxt.getLocationLevel() + ",";
			sql = sql + "location_id=" + ctxt.getLocationId();
			sql = sql + " where (max_user_id=" + ctxt.getUserKey() + ")";
			stmt.execute(sql);

			// unlock any locations that this user is currently holding
			if (ctxt.isEnabled() == false) {
				String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
				sql = "update " + lv7loc + " set lock_user_id=null ";
				sql = sql + " where (lock_user_id=" + ctxt.getUserKey() + ")";
				stmt.execute(sql);

				// Opens its own connection for the alert lookups.
				notifyGuadiansOfRequiredResponsibilities(ctxt);
			}

			stmt.close();

			// update the usergroup table, adding new group rows
			updateMembership(c, null, ctxt);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	/**
	 * Walks the user's track_reqresp rows ordered by track_id, so all rows for one track are
	 * contiguous. It collects the phase names of open tracks and sends one alert each time the
	 * track id changes, and once more after the last row. For rows (t1,p1),(t1,p2),(t2,p3) with
	 * both tracks open, t1's alert lists two phases and t2's alert is sent after the loop.
	 */
	private static void notifyGuadiansOfRequiredResponsibilities(RSMUserContext uc) throws Exception {
		Connection c = JDBCManagerUtils.getConnection();
		try {
		Statement stmt = c.createStatement();
		String table = JDBCManagerUtils.getTableSpec(c, "track_reqresp");
		String sql = "select * from " + table + " where user_id=" + uc.getUserKey() + " order by track_id";
		ResultSet rs = stmt.executeQuery(sql);
		RSMTrack track = null;
		Vector phaseNames = new Vector();
		while (rs.next()) {
			long track_id = rs.getLong("track_id");
			long phase_id = rs.getLong("phase_id");

			// Loads the first row's track so the comparison below has something to compare
			// against. With no rows, track stays null and nothing is sent.
			if (track == null) {
				track = ServerCore.getInternalConnection().getObjectManager().getTrack(track_id);
			}

			// If the current track is the same as the old track then just keep
			// track of the phase id (name)
			// otherwise send out an email for the old track
			if (track.getNumber() == track_id) {
				// Phases of a track whose status is not O are skipped, so such a track produces no
				// alert.
				if (track.getStatus().equalsIgnoreCase("O")) {
					RSMPhase phase = ServerCore.getInternalConnection().getObjectManager().getPhase(phase_id);
					phaseNames.add(phase.getName());
				}
			} else {
				// send out email for the current track
				if (phaseNames.size() > 0) {
					notifyTrackGuardians(track, uc, phaseNames);
					// The list is cleared only after sending, so the next track starts with an
					// empty list.
					phaseNames.removeAllElements();
				}
				// load up the phases for the next track
				track = ServerCore.getInternalConnection().getObjectManager().getTrack(track_id);

				// If we have a new track and its open
				if (track.getStatus().equalsIgnoreCase("O")) {
					RSMPhase phase = ServerCore.getInternalConnection().getObjectManager().getPhase(phase_id);
					phaseNames.add(phase.getName());
				}
			}
		}
		// send out any email thats outstanding
		if (phaseNames.size() > 0) {
			notifyTrackGuardians(track, uc, phaseNames);
		}
		rs.close();
		stmt.close();
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	/**
	 * Sends one alert to the team members at AUTH_LEVEL3 or above, other than the disabled user.
	 * With no such members nothing is sent. The body is the formatted notice, then the phase names
	 * joined by commas, such as Build,Test, then the bundle's closing text.
	 */
	private static void notifyTrackGuardians(RSMTrack track, RSMUserContext disabledUser, Vector phaseNames)
			throws Exception {
		Vector guardianUcs = new Vector();
		long team_id = track.getTeamId();
		RSMTeam team = ServerCore.getInternalConnection().getObjectManager().getTeam(team_id);
		Vector teamMembers = RSMUtils.getIndividualTeamMembers(ServerCore.getInternalConnection(), team);
		for (int i = 0; i < teamMembers.size(); i++) {
			RSMUserContext uc = (RSMUserContext) teamMembers.get(i);
			if (uc.getAuthLevel() >= RSMConstants.AUTH_LEVEL3 && uc.getUserKey() != disabledUser.getUserKey()) {
				guardianUcs.add(uc);
			}
		}
		String message;
		if (guardianUcs.size() > 0) {
			// The display name is the first and last name, with the user id appended in
			// parentheses only when it is non-empty.
			String disabledUserName = disabledUser.getFirstName() + " " + disabledUser.getLastName();
			if (disabledUser.getUserId() != null && disabledUser.getUserId().length() > 0) {
				disabledUserName = disabledUserName + " (" + disabledUser.getUserId() + ")";
			}
			message = RSMUtils.formatMessage("DisabledNotReqResp.fmt.txt", disabledUserName);
			for (int j = 0; j < phaseNames.size(); j++) {
				if (j > 0) {
					message += ",";
				}
				message += phaseNames.get(j).toString();
			}
			ResourceBundle bundle = RSMUtils.getResourceBundle();
			message += bundle.getString("ReplaceInactiveReqResp.txt");
			ServerCore.getInternalConnection().getObjectManager().sendEmailAlert(track, guardianUcs,
					RSMUtils.formatMessage("UserHasBeenDisabled.fmt.txt", disabledUserName), message);
		}
	}

	/**
	 * Deletes nothing unless JDBCManagerUtils.userCanBeDeleted agrees, and in that case returns
	 * without error. Membership rows go first, then the user row, then the user's preference rows,
	 * all keyed by max_user_id.
	 */
	public static synchronized void removeMMUser(RSMUserContext ctxt) throws Exception {
		Connection c = null;

		try {
			if (JDBCManagerUtils.userCanBeDeleted(ctxt)) {
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "max_user");
				String prefs = JDBCManagerUtils.getTableSpec(c, "USERPREF");
				String ug = JDBCManagerUtils.getTableSpec(c, "usergroups");

				Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

				// remove group membership
				String sql = "delete from " + ug + " where max_user_id=" + ctxt.getUserKey();
				stmt.execute(sql);

				// Remove user information
				sql = "delete from " + table + " where max_user_id=" + ctxt.getUserKey();
				stmt.execute(sql);

				// remove user preferences
				sql = "delete from " + prefs + " where max_user_id=" + ctxt.getUserKey();
				stmt.execute(sql);

				stmt.close();
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	/**
	 * Follows the same pattern for groups: the membership rows for the key are removed before the
	 * max_group row.
	 */
	public static synchronized void removeMMGroup(RSMUserGroup g) throws Exception {
		Connection c = null;

		try {
			if (JDBCManagerUtils.groupCanBeDeleted(g)) {
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c, "max_group");
				String ug = JDBCManagerUtils.getTableSpec(c, "usergroups");

				Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

				// remove group membership
				String sql = "delete from " + ug + " where max_group_id=" + g.getGroupKey();
				stmt.execute(sql);

				sql = "delete from " + table + " where max_group_id=" + g.getGroupKey();
				stmt.execute(sql);

				stmt.close();
			}

		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	/**
	 * Rewrites usergroups rows on the caller's connection, which it does not close. Given a group,
	 * it rebuilds that group's rows from its member list; given only a user, it rebuilds that
	 * user's rows from the user's groups. The group branch wins if both are given, and nothing
	 * happens if both are null.
	 */
	protected static synchronized void updateMembership(Connection c, RSMUserGroup g, RSMUserContext ctxt)
			throws Exception {
		String sql = "";
		Statement stmt = c.createStatement();
		ResultSet rs = null;

		try {

			// add new updates
			if (g != null) {
				Vector removedMembers = g.retrieveRemovedMembers();

				// For users whose group association is being removed, need to
				// set isDefault back to 1 for the default group
				for (int j = 0; j < removedMembers.size(); j++) {

					int nIsDefault = 0;
					String strUserKey = (String) removedMembers.get(j);

					String ug = JDBCManagerUtils.getTableSpec(c, "usergroups");
					sql = "select isdefault from " + ug + " where max_user_id = ? and max_group_id = "
							+ g.getGroupKey();
					PreparedStatement ps = c.prepareStatement(sql);
					try {
						ps.setString(1, strUserKey);
						rs = ps.executeQuery();
						rs.next();
						// Reads whether this group was the member's default before its rows are
						// deleted below.
						nIsDefault = rs.getInt(1);
						rs.close();
					} finally {
						ps.close();
					}

					// only reset default group id to 1 if current user's group
					// association is the default group that's being removed
					if (nIsDefault == 1) {
						// Group -1 is the Default group that every new user joins, so the member
						// falls back to it.
						sql = "update " + ug + " set isdefault = 1 where max_group_id = -1 and max_user_id = ?";
						ps = c.prepareStatement(sql);
						try {
							ps.setString(1, strUserKey);
							ps.execute();
						} finally {
							ps.close();
						}
					}
					// remove the processed key
					removedMembers.remove(j--);
				}
				if (removedMembers != null) {
					g.assignRemovedMembers(removedMembers);
				}

				// remove old updates
				String ug = JDBCManagerUtils.getTableSpec(c, "usergroups");
				// All rows for the group are deleted and reinserted from getMembers, so the member
				// list must be complete, not just the changes.
				sql = "delete from " + ug + " where max_group_id=" + g.getGroupKey();
				stmt.execute(sql);

				// now get the next available usergroup id
				sql = "select max(usergroup_id)+1 from " + ug;
				// key is incremented before each insert, so a current maximum of 10 gives the
				// first new row the id 12. On an empty table the first row gets 1.
				rs = stmt.executeQuery(sql);
				int key = -1;
				rs.next();
				key = rs.getInt(1);
				rs.close();

				// Add the new membership
				Vector members = g.getMembers();
				for (int i = 0; i < members.size(); i++) {
					RSMUserContext u = (RSMUserContext) members.get(i);

					// get next key
					key++;

					// add to usergroups table
					sql = "insert into " + ug + "(usergroup_id,max_user_id,max_group_id, isdefault) ";
					sql = sql + " VALUES (" + key + "," + u.getUserKey() + "," + g.getGroupKey() + ", 0) ";
					stmt.execute(sql);

					// update default primary group settings
					long nPrimaryGroup = u.retrievePrimaryGroupId();
					// Rows are inserted with isdefault 0. Only a member whose primary group is
					// this group has it raised to 1.
					if (nPrimaryGroup == g.getGroupKey()) {
						sql = "update " + ug + " set isdefault = 1 where max_group_id = " + nPrimaryGroup
								+ " and max_user_id = " + u.getUserKey() + "";
						stmt.execute(sql);
					}
				}
			}

			// add new updates
			// Only update membership when a single user has changed
			else if (ctxt != null) {
				// Clear all previous entries
				String ug = JDBCManagerUtils.getTableSpec(c, "usergroups");
				// All of the user's rows are deleted, and then one row is inserted for each group
				// in getGroups.
				sql = "delete from " + ug + " where max_user_id=" + ctxt.getUserKey();
				stmt.execute(sql);

				// get the next key
				sql = "select max(usergroup_id)+1 from " + ug;
				rs = stmt.executeQuery(sql);
				int key = -1;
				rs.next();
				key = rs.getInt(1);
				rs.close();

				boolean bFound = false;
				long nPrimaryGroup = ctxt.retrievePrimaryGroupId();
				RSMUserGroup g2 = null;
				Vector groups = ctxt.getGroups();
				for (int i = 0; i < groups.size(); i++) {
					g2 = (RSMUserGroup) groups.get(i);

					// get next key
					key++;

					// add to usergroups table
					sql = "insert into " + ug + "(usergroup_id,max_user_id,max_group_id, isdefault) ";
					sql = sql + " VALUES (" + key + "," + ctxt.getUserKey() + "," + g2.getGroupKey() + ", 0) ";
					stmt.execute(sql);

					// update default primary group settings
					if (g2.getGroupKey() == nPrimaryGroup) {
						bFound = true;
					}
				}

				// Set the last group to the default if the primary group id
				// isn't found
				if (bFound == false && g2 != null) {
					// If no group matches the primary id, the last group in the list becomes the
					// default: groups 3 and 5 with primary 9 mark group 5. With no groups, g2
					// stays null and the update below matches no rows.
					nPrimaryGroup = g2.getGroupKey();
				}

				// Always set the isdefault col to 1 for the primary group
				sql = "update " + ug + " set isdefault = 1 where max_group_id = " + nPrimaryGroup
						+ " and max_user_id = " + ctxt.getUserKey() + "";
				stmt.execute(sql);
			}

		} finally {
			// Closes only the statement created here. The PreparedStatements above close in their
			// own finally blocks, and the connection stays with the caller.
			stmt.close();
		}
	}

	/**
	 * Checks that no other group key already uses the name, then updates the name, client path and
	 * config and rebuilds the group's usergroups rows. The duplicate message is built inline
	 * rather than from the resource bundle.
	 */
	public static synchronized void updateMMGroup(RSMUserGroup g) throws Exception {
		Connection c = null;

		try {
			c = JDBCManagerUtils.getConnection();

			// check names
			String table = JDBCManagerUtils.getTableSpec(c, "max_group");
			String sql = "select group_name from " + table + " where group_name like '%" + escape(g.getGroupName())
					+ "%' and max_group_id <> " + g.getGroupKey();
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			// Check to see if group name already exists
			int count = 0;
			while (rs.next()) {
				String n = rs.getString(1);
				if (n.equalsIgnoreCase(g.getGroupName())) {
					count++;
				}
			}
			rs.close();
			if (count > 0) {
				throw new Exception("Group " + g.getGroupName() + " already exists.");
			}

			// update group
			sql = "update " + table;
			sql = sql + " set ";
			sql = sql + "group_name='" + escape(g.getGroupName()) + "',";
			sql = sql + "client_inst_path='" + g.getClientPath().replaceAll("'", "''") + "',";
			sql = sql + "config_id=" + g.getConfigKey();
			sql = sql + " where (max_group_id=" + g.getGroupKey() + ")";
			stmt.execute(sql);
			stmt.close();

			// update the usergroup table, adding new group rows
			updateMembership(c, g, null);

		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	/**
	 * Loads every key_1/value_1 row stored under user key 0 into a new Properties. A NULL value is
	 * stored as an empty string, because Properties, being a Hashtable, rejects null values. Any
	 * failure is rethrown as a RemoteException with the message.
	 */
	public static Properties getDefaultPreferences() throws RemoteException {

		// Grab the prefs for the default user (key 0)
		Properties user_prefs = new Properties();
		Connection c = null;

		try {
			c = JDBCManagerUtils.getConnection();
			String tableName = JDBCManagerUtils.getTableSpec(c, "USERPREF");

			Statement stmt = c.createStatement();
			String sql = "select * from " + tableName + " where max_user_id = 0";
			ResultSet rs = stmt.executeQuery(sql);

			String key = "";
			String val = "";

			while (rs.next()) {
				key = rs.getString("key_1");
				val = rs.getString("value_1");
				if (val == null)
					val = "";
				user_prefs.put(key, val);
			}
			rs.close();
			stmt.close();

			return user_prefs;
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	/**
	 * Replaces all preference rows for ctxt's key with prefs and mirrors each entry into
	 * ctxt.getUserPrefs(). A null prefs returns before any connection is opened, which leaves the
	 * existing rows alone.
	 */
	public static void setDefaultPreferences(Properties prefs, RSMUserContext ctxt) throws RemoteException {
		Connection c = null;

		try {
			long userkey = ctxt.getUserKey();

			if (prefs == null)
				return;

			c = JDBCManagerUtils.getConnection();
			String tableName = JDBCManagerUtils.getTableSpec(c, "USERPREF");

			Statement stmt = c.createStatement();
			Enumeration e = prefs.keys();

			// clear out existing user prefs
			String sql = "delete from " + tableName + " where max_user_id=" + userkey;
			// Deleting first means that keys absent from prefs do not survive.
			stmt.execute(sql);
			String key;
			String value;

			// insert modified prefs
			while (e.hasMoreElements()) {
				key = e.nextElement().toString();
				// getProperty falls back to the key itself when an entry's value is not a String.
				value = prefs.getProperty(key, key);
				sql = "insert into " + tableName + " (max_user_id,key_1,value_1) ";
				sql += " VALUES (" + userkey + ",'" + key.replaceAll("'", "''") + "','"
						+ value.replaceAll("'", "''") + "')";
				// Inserts are queued and sent together by executeBatch. The in-memory copy is
				// updated as each insert is queued, before the batch runs.
				stmt.addBatch(sql);
				ctxt.getUserPrefs().setProperty(key, value);
			}
			stmt.executeBatch();

		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	/**
	 * Updates only the absent flag, reason, delegate and start and end times of the row keyed by
	 * getUserKey, leaving the rest of the account as it is.
	 */
	public static void updateOutOfOffice(RSMUserContext ctxt) throws Exception {
		Connection c = null;

		try {
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "max_user");
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			String sql = "update " + table + " set ";
			String isAbsent = (ctxt.isAbsent() == true ? "Y" : "N");
			sql = sql + "absent='" + isAbsent + "',";
			sql = sql + "absence_reason='" + JDBCManagerUtils.escape(ctxt.getAbsenceReason()) + "',";
			sql = sql + "delegate_id=" + ctxt.getDelegateKey() + ",";
			if (ctxt.getAbsenceStartTime() == null) {
				sql = sql + "absence_start=" + null + ",";
			} else {
				sql = sql + "absence_start={ts '" + ctxt.getAbsenceStartTime() + "'},";
			}
			if (ctxt.getAbsenceEndTime() == null) {
				// absence_end is the last column set, so it has no trailing comma before the where
				// clause.
				sql = sql + "absence_end=" + null;
			} else {
				sql = sql + "absence_end={ts '" + ctxt.getAbsenceEndTime().toString() + "'}";
			}
			sql = sql + " where (max_user_id=" + ctxt.getUserKey() + ")";

			stmt.execute(sql);
			stmt.close();
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}
}
