/*
 * AutoResultImpl keeps one auto-result record as string properties in the inherited m_props map,
 * with typed getters and setters that convert to and from those strings. It also holds store,
 * merchandise and hierarchy links and three Vectors in plain fields outside the map.
 * approveCompositePog drives the main work. It marks the record approved, lists the sections
 * (lv7loc loc_link_id values) for this store, merchandise and level on the current layer, and runs
 * each section through helper queries. Sections that pass get their pogmaster and lv7loc rows
 * updated, and the object is then saved through the object manager. Each helper opens and closes
 * its own connection and rethrows failures as RemoteException. getPogMasterData writes the POG
 * fields that the approval loop reads right after it, so it must be called before those fields are
 * used.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Property keys are looked up in lowercase through the getProperty override at the end of the
 * class, which all the typed accessors below go through.
 */
public class AutoResultImpl extends BaseImpl implements RSMAutoResult {
    private static final long serialVersionUID = 1L;

    private RSMStore store = null;
    private RSMObject merchandise = null;
    private RSMCompany company = null;
    private RSMRegion region = null;
    private RSMDistrict district = null;

    /**
     * @return Returns the bpt_id.
     */
    public int getBpt_id() {
	// An absent or empty value falls back to "-1" (or to a non-blank defProps mapping) and parses
	// to -1; a stored non-numeric value makes Integer.parseInt throw NumberFormatException.
	return Integer.parseInt(getProperty("bpt_id", "-1"));
    }

    /**
     * @param bpt_id
     *            The bpt_id to set.
     */
    public void setBpt_id(int bpt_id) {
	setProperty("bpt_id", "" + bpt_id);
    }

    /**
     * @return Returns the profile_id.
     */
    public int getProfile_id() {
	return Integer.parseInt(getProperty("profile_id", "-1"));
    }

    /**
     * @param profile_id
     *            The profile_id to set.
     */
    public void setProfile_id(int profile_id) {
	// -1 is stored as an empty string, and getProfile_id treats empty as absent, so it reads back
	// as -1 unless defProps maps a default for profile_id.
	if (profile_id == -1)
	    setProperty("profile_id", "");
	else
	    setProperty("profile_id", "" + profile_id);
    }

    /**
     * @return Returns the failure_id.
     */
    public int getFailure_id() {
	return Integer.parseInt(getProperty("failure_id", "-1"));
    }

    /**
     * @param failure_id
     *            The failure_id to set.
     */
    public void setFailure_id(int failure_id) {
	setProperty("failure_id", "" + failure_id);
    }

    /**
     * @return Returns the merch_level.
     */
    public int getMerchLevel() {
	return Integer.parseInt(getProperty("merch_level", "-1"));
    }

    /**
     * @param merch_level
     *            The merch_level to set.
     */
    public void setMerchLevel(int merch_level) {
	setProperty("merch_level", "" + merch_level);
    }

    /**
     * @return Returns the merch_id.
     */
    public String getMerchID() {
	// Unlike the numeric getters this returns the raw string, so "-1" means no merch_id was
	// stored.
	return getProperty("merch_id", "-1");
    }

    /**
     * @param merch_id
     *            The merch_id to set.
     */
    public void setMerchID(String merch_id) {
	// String concatenation turns a null argument into the text "null", not an absent property.
	setProperty("merch_id", "" + merch_id);
    }

    /**
     * @return Returns the lv4loc_id.
     */
    public int getLevel4Loc() {
	return Integer.parseInt(getProperty("lv4loc_id", "-1"));
    }

    /**
     * @param lv4loc_id
     *            The lv4loc_id to set.
     */
    public void setLevel4Loc(int lv4loc_id) {
	setProperty("lv4loc_id", "" + lv4loc_id);
    }

    /**
     * This returns the live m_props reference, so changes made by the caller affect this object;
     * setBackupProperties swaps in the whole map.
     */
    public Properties getBackupProperties() {
	return m_props;
    }

    public void setBackupProperties(Properties bkprops) {
	m_props = bkprops;
    }

    /**
     * Company, region and district are held only in these fields, not in the property map.
     */
    public RSMCompany retrieveCompany() {
	return company;
    }

    public void assignCompany(RSMCompany c) {
	company = c;
    }

    public RSMRegion retrieveRegion() {
	return region;
    }

    public void assignRegion(RSMRegion r) {
	region = r;
    }

    public RSMDistrict retrieveDistrict() {
	return district;
    }

    public void assignDistrict(RSMDistrict d) {
	district = d;
    }

    /**
     * @return Returns the store.
     */
    public RSMStore getStore() {
	return store;
    }

    /**
     * @param store
     *            The store to set.
     */
    public void setStore(RSMStore store) {
	this.store = store;
    }

    /**
     * @return Returns the merchandise.
     */
    public RSMObject getMerchandise() {
	return merchandise;
    }

    /**
     * @param merchandise
     *            The merchandise to set.
     */
    public void setMerchandise(RSMObject merchandise) {
	this.merchandise = merchandise;
    }

    public AutoResultImpl() {
    }

    /**
     * rs must be positioned on a row that has an AUTO_RESULTS_ID column, because the moniker is
     * built from it after cinit has read the row.
     */
    public AutoResultImpl(RSMUserContext ctxt, ResultSet rs)
	    throws SQLException {
	cinit(ctxt, rs);
	m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.AUTO_RESULT,
		rs.getString("AUTO_RESULTS_ID"));
    }

    public String getId() {
	// The "@store." prefix is removed only when it equals "@" plus this object's type name;
	// otherwise the key "@store.name" is looked up as it stands.
	return getProperty("@store.name", "");
    }

    public String getName() {
	return getProperty("merch_name", "");
    }

    public int getType() {
	return RSMConstants.AUTO_RESULT;
    }

    /**
     * Values are joined with " | ", for example "Main | 12 | 3 | 45 | Shirts" for store name,
     * store id, merch level, merch id and merch name; missing ones appear as empty segments.
     */
    public String toString() {
	String s = getProperty("@store.name", "");
	s += " | " + getProperty("@store.id", "");

	String l = getProperty("merch_level", "");
	s += " | " + l;

	String sid = getProperty("merch_id", "");
	s += " | " + sid;

	String snm = getProperty("merch_name", "");
	s += " | " + snm;

	return s;
    }

    // The first name is stored as merch_name, the following ones as
    // p<index>_merch_name
    public void setMerchNames(Vector mn) {
	String nm;
	String logName;

	// For ["A","B","C"] this sets merch_name=A, p1_merch_name=B and p2_merch_name=C. An empty
	// Vector leaves any earlier names untouched, and a non-String element throws
	// ClassCastException at the cast.
	for (int l = 0; l < mn.size(); l++) {
	    logName = "merch_name";

	    if (l > 0) {
		logName = "p" + l + "_" + logName;
	    }

	    nm = (String) mn.get(l);

	    setProperty(logName, nm);
	}
    }

    /**
     * The setter replaces the Vector reference, and remove drops only the first element that is
     * equal to the argument.
     */
    private Vector bptMkrs = new Vector();

    public Vector getBptMkrs() {
	return bptMkrs;
    }

    public void setBptMkrs(Vector mkrs) {
	bptMkrs = mkrs;
    }

    public void addBptMkr(String mkr) {
	bptMkrs.add(mkr);
    }

    public void removeBptMkr(String mkr) {
	bptMkrs.remove(mkr);
    }

    /**
     * Add and remove work on the current Vector, so after setBptObjs they act on the caller's
     * Vector.
     */
    private Vector bptObjs = new Vector();

    public Vector getBptObjs() {
	return bptObjs;
    }

    public void setBptObjs(Vector objs) {
	bptObjs = objs;
    }

    public void addBptObj(RSMObject obj) {
	bptObjs.add(obj);
    }

    public void removeBptObj(RSMObject obj) {
	bptObjs.remove(obj);
    }

    /**
     * removeBptSN passes an Integer, so Vector.remove(Object) removes by value, not by index.
     */
    private Vector bptSNs = new Vector();

    public Vector getBptSNs() {
	return bptSNs;
    }

    public void setBptSNs(Vector sns) {
	bptSNs = sns;
    }

    public void addBptSN(Integer sn) {
	bptSNs.add(sn);
    }

    public void removeBptSN(Integer sn) {
	bptSNs.remove(sn);
    }

    /**
     * These codes are written to status_id and auto_failure_id when approveCompositePog finishes.
     */
    public static final int AUTO_FAILURE_NA = 6;
    public static final int AUTO_STATUS_READY = 8;
    public static final int AUTO_STATUS_USERAPPROVED = 12;

    /**
     * Set by getPogMasterData and read by the section loop in approveCompositePog; the values
     * persist between calls.
     */
    private long nPogMasterId = -1;
    private long nPogModelId = -1;
    private Date tActualStart = null;
    private boolean bHasMovement = false;

    /**
     * userKey becomes approved_by on each approved POG. compPogId is not read in this method.
     */
    public void approveCompositePog(RSMObjectManager objMgr, int userKey,
	    String compPogId) throws RemoteException {
	// These only change the property map; nothing reaches the database until updateRSMObject at
	// the end.
	setProperty("approval_status", "1");
	setProperty("replan_merch_grp", "0");
	// Update pog_master of all affected POGs by storeNo,mlp_master
	int currentLayer = OptimizerUtils.getAutoCycleLayer();
	String storeId = getProperty("lv4loc_id", "");
	String merchLevel = getProperty("merch_level", "");
	String merchId = getProperty("merch_id", "");
	ArrayList vLocLinkIds = new ArrayList();
	Connection c = null;
	PreparedStatement s = null;
	try {
	    c = JDBCManagerUtils.getConnection();
	    // The layer number is concatenated into the SQL while the store, merch id and level are
	    // bound, so all three properties must be numeric.
	    String smtquery = "SELECT loc_link_id FROM "
		    + JDBCManagerUtils.getTableSpec(c, "lv7loc")
		    + " WHERE lv4loc_id = ? AND merch_id = ? AND merch_level = ?"
		    + " AND layer = " + currentLayer;

	    saveSQL(smtquery);
	    s = c.prepareStatement(smtquery);
	    // An empty or non-numeric lv4loc_id throws NumberFormatException, which the generic catch
	    // turns into RemoteException before any section is processed.
	    s.setLong(1, Long.parseLong(storeId));
	    s.setLong(2, Long.parseLong(merchId));
	    s.setInt(3, Integer.parseInt(merchLevel));
	    ResultSet rs = s.executeQuery();
	    Long sectionId;
	    while (rs.next()) {
		// The long is boxed to Long so it can be kept in the raw ArrayList and unboxed again in
		// the loop below.
		sectionId = rs.getLong(1);
		vLocLinkIds.add(sectionId);
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} catch (RemoteException re) {
	    throw re;
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} finally {
	    if (s != null)
		try {
		    s.close();
		} catch (SQLException sqle) {
		}
	    if (c != null)
		JDBCManagerUtils.closeConnection(c);
	}
	// A failed check skips only that section. The record is still marked user-approved after the
	// loop, even if no section passes.
	for (int i = 0; i < vLocLinkIds.size(); i++) {
	    long sectionId = ((Long) vLocLinkIds.get(i)).longValue();
	    // Get the MLPs related to a section
	    String sqlMLPs = getRelatedMLPs(sectionId,
		    Long.parseLong(merchId), Integer.parseInt(merchLevel),
		    currentLayer);
	    // Section-level : block scenario, if any additional MLP is not
	    // approved
	    if (sqlMLPs.length() > 0
		    && checkForUnapprovedMLPs(storeId, sqlMLPs))
		continue;
	    // On success this refreshes nPogMasterId, nPogModelId, tActualStart and bHasMovement,
	    // which the next checks use.
	    if (getPogMasterData(sectionId) == false)
		continue; // No POG has been generated for this section
	    if (tActualStart == null)
		continue; // No actual start date

	    if (bHasMovement)
		continue; // Fatal condition

	    if (checkIfStoreClosed(storeId, tActualStart))
		continue; // Store is closed on planned start

	    if (checkIfApprovalOverlaps(tActualStart, sectionId))
		continue; // Another approved request has planned start on the
			  // same date.
	    // Success - all checks completed without failure
	    int nApprovalException = 0;
	    // The same timestamp is used both as the approval date and as the base for the lead-time
	    // window.
	    Date tCurDate = new Date();
	    // The preference is read again for every section. It defaults to "0", which skips the
	    // exception test, and a non-numeric value throws NumberFormatException out of this method.
	    int nPogLeadTimeDays = Integer.parseInt(objMgr.getUserPreference(
		    "POG Lead Time - Days", "0"));
	    if (nPogLeadTimeDays > 0) {
		// Approval exception if planned start is before today + lead time
		Calendar cal = Calendar.getInstance();
		cal.setTime(tCurDate);
		cal.add(Calendar.DAY_OF_MONTH, nPogLeadTimeDays);
		Date currentPlusLead = cal.getTime();
		// With a lead time of 7 days, a start 3 days from now falls before today+7 and sets the
		// exception to 1, while a start 10 days out leaves it at 0.
		if (tActualStart.before(currentPlusLead))
		    nApprovalException = 1;
	    }

	    // POG has not yet been approved, and all approval conditions pass
	    updatePogMaster(nPogMasterId, 1,
		    userKey, tCurDate, nApprovalException);
	    // This sets user_modify_flag to 'Y' on the lv7loc row whose lv7loc_id equals the POG's
	    // model id.
	    updateUserModifyFlag(nPogModelId, "Y");
	}
	setProperty("status_id", Integer.toString(AUTO_STATUS_USERAPPROVED));
	setProperty("auto_failure_id", Integer.toString(AUTO_FAILURE_NA));
	setProperty("error_code", "NULL");
	setProperty("error_message", "");
	// These store the literal text "NULL", not a null value.
	setProperty("lv7loc_last_wk_upd", "NULL");
	setProperty("lv7loc_id", "NULL");
	// The flag is set only around the save; if updateRSMObject throws, nothing resets it to false.
	setUnderConstruction(true);
	objMgr.updateRSMObject(this, false);
	setUnderConstruction(false);

    }

    /**
     * This builds an OR-joined predicate from the other merchandise in the section. Rows (5,2) and
     * (9,3) give "merch_id = 5 AND merch_level = 2 OR merch_id = 9 AND merch_level = 3"; AND binds
     * tighter than OR, so each pair stays grouped.
     */
    String getRelatedMLPs(long nLocId, long nMerch, int nMerchLevel,
	    int nLayerId) throws RemoteException {
	long nTempMerchId;
	int nTempMerchLevel;
	String sqlMLPs = new String();
	// Get the MLPs by location_link_id so as to do check for approval
	// Section = level-7 location
	Connection c = null;
	Statement s = null;
	try {
	    c = JDBCManagerUtils.getConnection();
	    s = c.createStatement();
	    // The NOT clause drops this record's own merch pair, so only the other MLPs sharing the
	    // section are returned.
	    String smtquery = "SELECT merch_id, merch_level FROM "
		    + JDBCManagerUtils.getTableSpec(c, "lv7loc")
		    + " WHERE loc_link_id = " + nLocId + " AND layer = "
		    + nLayerId + " AND NOT (merch_id = " + nMerch
		    + " AND merch_level = " + nMerchLevel + ")";

	    saveSQL(smtquery);
	    ResultSet rs = s.executeQuery(smtquery);
	    while (rs.next()) {
		nTempMerchId = rs.getLong("merch_id");
		nTempMerchLevel = rs.getInt("merch_level");
		if (sqlMLPs.length() > 0)
		    sqlMLPs += " OR ";
		sqlMLPs += "merch_id = " + nTempMerchId
			+ " AND merch_level = " + nTempMerchLevel;
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} catch (RemoteException re) {
	    throw re;
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} finally {
	    if (s != null)
		try {
		    s.close();
		} catch (SQLException sqle) {
		}
	    if (c != null)
		JDBCManagerUtils.closeConnection(c);
	}
	return sqlMLPs;
    }

    // function returns TRUE if failure due to approval issues
    boolean checkForUnapprovedMLPs(String nStoreId, String sqlMLPs)
	    throws RemoteException {
	boolean bResult = false; // assume NO failure
	Connection c = null;
	PreparedStatement s = null;
	try {
	    c = JDBCManagerUtils.getConnection();
	    String smtquery = "SELECT count(*) FROM "
		    + JDBCManagerUtils.getTableSpec(c, "auto_results")
		    + " WHERE lv4loc_id = ? AND (" + sqlMLPs
		    + ") AND approval_status = 0";

	    saveSQL(smtquery);
	    s = c.prepareStatement(smtquery);
	    s.setLong(1, Long.parseLong(nStoreId));
	    ResultSet rs = s.executeQuery();
	    // A count query returns a single row, so a missing row is treated the same as a count of
	    // zero.
	    if (rs.next()) {
		if (rs.getInt(1) > 0) // count > 0
		{
		    bResult = true;
		}
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} catch (RemoteException re) {
	    throw re;
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} finally {
	    if (s != null)
		try {
		    s.close();
		} catch (SQLException sqle) {
		}
	    if (c != null)
		JDBCManagerUtils.closeConnection(c);
	}
	return bResult;
    }

    // Retrieve the POG master data related to a section
    // get the pog_actual_start date for the most recent POG_PLANNED_START, and
    // the corresponding value for POG_MVMT_APPLIED
    // function returns TRUE if successful (or FALSE if no Master Plan data
    // exists for this section)
    boolean getPogMasterData(long nLocId) throws RemoteException {
	boolean bResult = false; // assume failure
	Connection c = null;
	Statement s = null;
	try {
	    c = JDBCManagerUtils.getConnection();
	    s = c.createStatement();
	    String pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");
	    String smtquery = "SELECT pog_master_id, pog_model_id, pog_actual_start, pog_mvmt_applied FROM "
		    + pogmaster
		    + " pog "
		    + "WHERE live_lv7loc_id = "
		    + nLocId
		    + " AND pog_planned_start = (select max(pog_planned_start) "
		    + "FROM " + pogmaster + " WHERE live_lv7loc_id = pog.live_lv7loc_id)";
	    saveSQL(smtquery);
	    ResultSet rs = s.executeQuery(smtquery);
	    while (rs.next()) {
		nPogMasterId = rs.getLong(1);
		nPogModelId = rs.getLong(2);
		tActualStart = rs.getDate(3);
		bHasMovement = rs.getBoolean(4);
		bResult = true;
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} catch (RemoteException re) {
	    throw re;
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} finally {
	    if (s != null)
		try {
		    s.close();
		} catch (SQLException sqle) {
		}
	    if (c != null)
		JDBCManagerUtils.closeConnection(c);
	}
	return bResult;
    }

    // function returns TRUE if store is closed or will be closed
    boolean checkIfStoreClosed(String nStoreId, Date tActualStart)
	    throws RemoteException {

	boolean bResult = false; // assume not closed
	Date tCloseDate = null;
	Connection c = null;
	PreparedStatement s = null;
	try {
	    c = JDBCManagerUtils.getConnection();
	    String lv4loc = JDBCManagerUtils.getTableSpec(c, "lv4loc");
	    String smtquery = "SELECT close_date FROM " + lv4loc
		    + " WHERE lv4loc_id = ?";
	    saveSQL(smtquery);
	    s = c.prepareStatement(smtquery);
	    s.setLong(1, Long.parseLong(nStoreId));
	    ResultSet rs = s.executeQuery();
	    if (rs.next()) {
		tCloseDate = rs.getDate("close_date");
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} catch (RemoteException re) {
	    throw re;
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} finally {
	    if (s != null)
		try {
		    s.close();
		} catch (SQLException sqle) {
		}
	    if (c != null)
		JDBCManagerUtils.closeConnection(c);
	}
	// The tActualStart parameter shadows the field, so the comparison uses the caller's date.
	if (tCloseDate != null) {
	    if (tCloseDate.before(tActualStart))
		bResult = true; // store closed before planned start
	}
	return bResult;
    }

    // function returns TRUE if another POG with good approval is planned for
    // the same location and same date
    boolean checkIfApprovalOverlaps(Date tActualStart, long nLiveLv7Loc)
	    throws RemoteException {

	boolean bResult = false; // assume no overlap
	DateFormat dateFormat = new SimpleDateFormat(
		"yyyy-MM-dd");
	String strActualStart = dateFormat.format(tActualStart);
	Connection c = null;
	Statement s = null;
	try {
	    c = JDBCManagerUtils.getConnection();
	    s = c.createStatement();
	    String pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");
	    String smtquery = "SELECT count(*)  FROM " + pogmaster
		    + " WHERE pog_actual_start = {d '" + strActualStart + "'}"
		    + " AND approval_status = 1" + " AND live_lv7loc_id = "
		    + nLiveLv7Loc;
	    saveSQL(smtquery);
	    ResultSet rs = s.executeQuery(smtquery);
	    if (rs.next()) {
		if (rs.getInt(1) > 0) // count > 0
		{
		    bResult = true;
		}
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} catch (RemoteException re) {
	    throw re;
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} finally {
	    if (s != null)
		try {
		    s.close();
		} catch (SQLException sqle) {
		}
	    if (c != null)
		JDBCManagerUtils.closeConnection(c);
	}
	return bResult;
    }

    // update the pogmaster table with approval status/date
    void updatePogMaster(long nPogMasterId, int nApprovalStatus, int nUserId,
	    Date tApprovalDate, int nApprovalException) throws RemoteException {

	// The approval date goes into a {d '...'} escape, and a user id of zero or less writes SQL
	// NULL for approved_by. The nPogMasterId parameter shadows the field of the same name.
	String strApprovalDate = "NULL";
	if (tApprovalDate != null) {
	    DateFormat dateFormat = new SimpleDateFormat(
		    "yyyy-MM-dd");
	    strApprovalDate = dateFormat.format(tApprovalDate);
	}
	String strApprovalBy = "NULL";
	if (nUserId > 0) {
	    strApprovalBy = (Integer.valueOf(nUserId)).toString();
	}
	Connection c = null;
	Statement s = null;
	try {
	    c = JDBCManagerUtils.getConnection();
	    s = c.createStatement();
	    String pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");
	    String smtquery = "UPDATE " + pogmaster + " SET approval_status = "
		    + nApprovalStatus + ", approved_by = " + strApprovalBy
		    + ", " + "approval_date = {d '" + strApprovalDate + "'}"
		    + ", appr_exception = " + nApprovalException
		    + " WHERE pog_master_id = " + nPogMasterId;
	    saveSQL(smtquery);
	    s.executeUpdate(smtquery);
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} catch (RemoteException re) {
	    throw re;
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} finally {
	    if (s != null)
		try {
		    s.close();
		} catch (SQLException sqle) {
		}
	    if (c != null)
		JDBCManagerUtils.closeConnection(c);
	}
    }

    // update the lv7loc table with the given User_Modify_Flag
    void updateUserModifyFlag(long nLv7locId, String strUserModifyFlag)
	    throws RemoteException {

	Connection c = null;
	Statement s = null;
	try {
	    c = JDBCManagerUtils.getConnection();
	    s = c.createStatement();
	    String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
	    // The flag value is placed inside single quotes in the SQL text, while the id is
	    // concatenated as a number.
	    String smtquery = "UPDATE " + lv7loc
		    + " SET user_modify_flag = '" + strUserModifyFlag
		    + "' WHERE lv7loc_id = " + nLv7locId;
	    saveSQL(smtquery);
	    s.executeUpdate(smtquery);
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} catch (RemoteException re) {
	    throw re;
	} catch (Exception e) {
	    e.printStackTrace();
	    throw new RemoteException(e.getMessage());
	} finally {
	    if (s != null)
		try {
		    s.close();
		} catch (SQLException sqle) {
		}
	    if (c != null)
		JDBCManagerUtils.closeConnection(c);
	}
    }

    private boolean dbgMode = false;

    /**
     * Each statement is echoed to standard output only when dbgMode is true, and it starts false.
     */
    private void saveSQL(String s) {
	if (dbgMode)

	    System.out.println(s);
    }

    /**
     * Make sure we scrub out the type name if it is part of the requested
     * property name.
     */
    public String getProperty(String prop, String defvalue) {
	// The key is lowercased before the prefix is stripped, so "@T." matches only when the type
	// name is itself lowercase. For example, "@T.MERCH_ID" becomes "merch_id" when the type name
	// is "t".
	prop = prop.toLowerCase();
	prop = prop.replaceAll("@" + getTypeName() + "\\.", "");

	String mapDefault = defProps.getProperty(prop);
	// A non-blank defProps entry overrides the caller's default, so the same key can return
	// different fallbacks.
	if (mapDefault != null && mapDefault.trim().length() > 0) {
	    defvalue = mapDefault;
	}

	Object object = m_props.get(prop);
	// A stored empty string counts as absent and returns the default, except for team_id, where
	// the empty string is returned as it is.
	if ((object == null || object.toString().length() == 0)
		&& !"team_id".equals(prop))
	    object = defvalue;

	// null comes back only when nothing is stored and the resolved default is itself null.
	if (object == null)
	    return null;
	return object.toString();
    }

}
