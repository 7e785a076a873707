package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMPlanogramJob;
import com.ralnoro.rsm.server.ServerCore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class OptimizerUtils {

	public static String checkForMerchandiseConflict(List storeIds, int merchId, int merchLevel)
	{
		// Connect to the data source
		Connection c = null;
		Statement stmt = null;
		String strConflicts = "";
		try
		{
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);

			Properties prefs = JDBCManagerUtils.getUserPreferences(ServerCore.getInternalConnection().getUserContext());
			String strAutoEnableMerchConflictCheck = prefs.getProperty("AUTO_ENABLE_MERCH_CONFLICT_CHECK", "1");
			String strAutoMerchLevelHigh = prefs.getProperty("AUTO_MERCH_LEVEL_HIGH", "2");
			String strAutoMerchLevelLow = prefs.getProperty("AUTO_MERCH_LEVEL_LOW", "9");
			int autoMerchLevelHigh = Integer.parseInt(strAutoMerchLevelHigh);
			int autoMerchLevelLow = Integer.parseInt(strAutoMerchLevelLow);
			if (strAutoEnableMerchConflictCheck.equals("0")) // make sure the user hasn't disabled the merch validation checking
				return "";
			if (autoMerchLevelHigh == autoMerchLevelLow) // just stop here if the auto-merch levels are the same
				return "";

			String sqlWhereStoreIs = "ar.lv4loc_id IN (";
			int nStoresCount = 0;
			Iterator i = storeIds.iterator();
			while (i.hasNext()) {
				String storeId = (String) i.next();
				if (nStoresCount > 0) {
					sqlWhereStoreIs += ",";
				}
				sqlWhereStoreIs += "?";
				nStoresCount++;
			}
			sqlWhereStoreIs += ")";

			// Construct the SQL to be used to pull back the results
			final String sqlSelect = "SELECT l4.lv4loc_userid, ar.merch_name FROM maxdata.auto_results ar\nJOIN maxdata.lv4loc l4 ON ar.lv4loc_id = l4.lv4loc_id\nJOIN maxdata.lv4mast m4 ON l4.lv4mast_id = m4.lv4mast_id\n";
			final String sqlWhere = "WHERE ";
			String sqlWhereOr = "";
			String sql = sqlSelect;

			// If the specified level is lower than auto.merch.level.low, we have to look for
			// all merch id (of this merch level) fall under specified merch id:
			if (merchLevel<autoMerchLevelLow) {
				for (int i1=merchLevel+1; i1<=autoMerchLevelLow; i1++) {
					sql += "LEFT JOIN maxdata.lv"+i1+"ctree c"+i1+" ON ar.merch_id = c"+i1+".lv"+i1+"ctree_id AND ar.merch_level = "+i1+"\n";
					if (i1 > merchLevel+1)
						sqlWhereOr += " OR ";
					sqlWhereOr += "c"+i1+".lv"+merchLevel+"ctree_id = "+merchId;
				}
				sql += sqlWhere + sqlWhereStoreIs + " AND (" + sqlWhereOr + ")";
				PreparedStatement ps = c.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_READ_ONLY);
				try {
					bindStoreIds(ps, storeIds);
					ResultSet rs = ps.executeQuery();
					while (rs.next()) {
						String strStore = rs.getString(1);
						String strMerch = rs.getString(2);
						strConflicts += strStore + "    " + strMerch + "\n";
					}
					rs.close();
				} finally {
					ps.close();
				}
			}
			if (merchLevel>autoMerchLevelHigh) {
				// specified merch level is lower than auto.merch.level.high. We have to convert this merch-level into merch-level between auto.merch.level.high/auto.merch.level.low
				Vector ctreeIds = new Vector();
				ctreeIds.setSize(10);
				final String ctreeTable = "maxdata.lv" + merchLevel + "ctree";
				sql = "SELECT ";
				for (int i2=autoMerchLevelHigh; i2<merchLevel; i2++) {
					if (i2>autoMerchLevelHigh)
						sql += ",";
					sql += "lv" + i2 + "ctree_id";
				}
				sql += " FROM " + ctreeTable;
				sql += " WHERE lv" + merchLevel + "ctree_id = " + merchId;
				ResultSet rs = stmt.executeQuery(sql);
				if (rs.next()) {
					for (int i3=autoMerchLevelHigh; i3<merchLevel; i3++) {
						String str =  rs.getString("lv" + i3 + "ctree_id");
						ctreeIds.set(i3, str);
					}
				}
				rs.close();

				String merchSQL = "";
				for (int i4=autoMerchLevelHigh; i4<merchLevel; i4++) {
					if (i4 > autoMerchLevelHigh)
						merchSQL += " OR \n";
					merchSQL += "(ar.merch_level=" + i4 + " AND ar.merch_id=" + ctreeIds.get(i4) + ")";
				}

				// Construct the SQL to be used to pull back the results
				sql = sqlSelect + sqlWhere + sqlWhereStoreIs + " AND (" + merchSQL + ")";
				PreparedStatement ps = c.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_READ_ONLY);
				try {
					bindStoreIds(ps, storeIds);
					rs = ps.executeQuery();
					while (rs.next()) {
						String strStore = rs.getString(1);
						String strMerch = rs.getString(2);
						strConflicts += strStore + "    " + strMerch + "\n";
					}
					rs.close();
				} finally {
					ps.close();
				}
			}
		}
		catch( SQLException e )
		{
			System.out.println("SQL exception in checkForMerchandiseConflict()");
			e.printStackTrace();
		}
		catch( Exception e)
		{
			System.out.println("Exception in checkForMerchandiseConflict()");
			e.printStackTrace();
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException sq)
				{
				}
			}
		}
		return strConflicts;
	}

	private static void bindStoreIds(PreparedStatement ps, List storeIds)
			throws SQLException
	{
		int idx = 1;
		Iterator it = storeIds.iterator();
		while (it.hasNext()) {
			ps.setString(idx++, (String) it.next());
		}
	}

	public static Vector getPlanogramJobs()
			throws Exception
	{

		Vector jobs = new Vector();


		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");
		String sql = "select * from " + auto_job_defn + " where job_name not like 'ZZ_%' and job_name not like 'XX_%' and job_name not like 'ZM_%'";

		ResultSet rs = stmt.executeQuery(sql);

		while (rs.next()) {

			RSMPlanogramJob pj = new PlanogramJobImpl(rs);
			populatePlanogramJobMerchAndLocation(pj);
			jobs.add(pj);
		}

		updatePlanogramJobsStatus(jobs);
		stmt.close();

		return jobs;
	}

	private static void updatePlanogramJobsStatus(Vector jobs)
			throws Exception
	{
		if (jobs==null || jobs.size()==0)
			return;


		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String auto_job = JDBCManagerUtils.getTableSpec(c, "auto_job");

		RSMPlanogramJob job = ((RSMPlanogramJob)jobs.get(0));
		String commaSepJobList = "" + job.getId();

		for(int i = 1; i < jobs.size(); i++){

			job = ((RSMPlanogramJob)jobs.get(i));
			commaSepJobList += "," + job.getId();

		}

		String sql = "select job_id,job_seq_num,status_id from " + auto_job + " where job_id in (" + commaSepJobList + ") order by job_seq_num";

		ResultSet rs = stmt.executeQuery(sql);

		HashMap job_statuses = new HashMap();
		while (rs.next()) {

			long job_id = 0;
			long status_id = -1;

			job_id = rs.getLong("JOB_ID");
			status_id = rs.getLong("STATUS_ID");

			job_statuses.put(new Long(job_id), new Long(status_id));
		}

		stmt.close();

		for (int i = 0; i < jobs.size(); i++) {

			job = ((RSMPlanogramJob)jobs.get(i));
			Object stat = job_statuses.get(new Long(job.getId()));
			if (stat!=null) {

				job.setStatusId(new Long(stat.toString()));
			}
		}

	}


	public static RSMPlanogramJob getPlanogramJob(String jobid)
			throws Exception
	{

		RSMPlanogramJob job = null;


		Connection c = JDBCManagerUtils.getConnection();

		String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");
		String sql = "select * from " + auto_job_defn + " where job_id=?";

		PreparedStatement stmt = c.prepareStatement(sql);
		stmt.setString(1, jobid);

		ResultSet rs = stmt.executeQuery();

		while (rs.next()) {

			job = new PlanogramJobImpl(rs);
		}

		stmt.close();

		populatePlanogramJobMerchAndLocation(job);

		return job;
	}


	private static RSMPlanogramJob populatePlanogramJobMerchAndLocation(RSMPlanogramJob job)
			throws Exception
	{

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String auto_job_defn_item = JDBCManagerUtils.getTableSpec(c, "auto_job_defn_item");
		String sql = "select * from " + auto_job_defn_item + " where job_id=" + job.getId();

		ResultSet rs = stmt.executeQuery(sql);

		long merch_id = 0;
		long merch_level = 0;
		String merch_moniker = "";
		HashMap merch_monikers = new HashMap();

		long loc_id = 0;
		long loc_level = 0;
		String loc_moniker = "";
		HashMap loc_monikers = new HashMap();


		while (rs.next()) {

			merch_id = rs.getLong("MERCH_ID");
			merch_level = rs.getLong("MERCH_LEVEL");
			merch_moniker = "c" + merch_level + "_" + merch_id;
			merch_monikers.put(merch_moniker, merch_moniker);

			loc_id = rs.getLong("LOC_ID");
			loc_level = rs.getLong("LOC_LEVEL");
			loc_moniker = "l" + loc_level + "_" + loc_id;
			loc_monikers.put(loc_moniker, loc_moniker);
		}

		stmt.close();

		Set set = merch_monikers.keySet();
		Object[] keys = set.toArray();

		Vector merchs = new Vector();

		for (int i = 0; i < keys.length; i++) {

			String key = keys[i].toString();
			String moniker = merch_monikers.get(key).toString();
			merchs.add(moniker);
		}

		job.setMerchMonikers(merchs);

		set = loc_monikers.keySet();
		keys = set.toArray();

		Vector locs = new Vector();

		for (int i = 0; i < keys.length; i++) {

			String key = keys[i].toString();
			String moniker = loc_monikers.get(key).toString();
			locs.add(moniker);
		}

		job.setLocationMonikers(locs);

		return job;
	}

	public static boolean duplicateJobName(RSMPlanogramJob job)
			throws Exception
	{
		boolean isDuplicate = false;

		Vector jobs = getPlanogramJobs();

		for (int i = 0; i < jobs.size(); i++) {

			RSMPlanogramJob existingJob = (RSMPlanogramJob)jobs.get(i);

			if (existingJob.getName().equalsIgnoreCase(job.getName())) {

				if (job.getId() != existingJob.getId()) {

					isDuplicate = true;
					break;
				}

				isDuplicate = false;
				break;
			}
		}

		return isDuplicate;
	}

	private static long getNextJobId()
			throws Exception
	{
		long jobid = 0L;

		Connection c = JDBCManagerUtils.getConnection();

		jobid = JDBCManagerUtils.generateUniqueKey(1101, 0, new Properties(), 1L, false, c);

		return jobid;
	}

	private static long getNextJobItemId(long increment)
			throws Exception
	{
		long seq_num = 0L;

		Connection c = JDBCManagerUtils.getConnection();

		seq_num = JDBCManagerUtils.generateUniqueKey(1102, 0, new Properties(), increment, false, c);

		return seq_num;
	}


	public static RSMPlanogramJob writePlanogramJob(RSMPlanogramJob job, String strJobPinnedTo)
			throws Exception
	{
		if (duplicateJobName(job)) {

			throw new Exception("A job with the name " + job.getName() + " already exists.");
		}

		if (job.getMerchMonikers().size() == 0) {

			throw new Exception("A job must have at least one merch level selected.");
		}

		if (job.getLocationMonikers().size() == 0) {

			throw new Exception("A job must have at least one location selected.");
		}
		long m_nCurrentJobId = getNextJobId();
		job.setId(m_nCurrentJobId);

		String name = job.getName();
		name = name.replaceAll("'", "''");

		String pinnedTo = strJobPinnedTo == null ? null : strJobPinnedTo.replaceAll("'", "''");


		Connection c = JDBCManagerUtils.getConnection();

		Statement stmt = c.createStatement();

		int m_nPlanType = 0;

		String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");
		String sql = "Insert into " + auto_job_defn + "( job_id,job_name,plan_type_id,job_pinned_to) Values ( " + m_nCurrentJobId + ",'" + name + "'," + m_nPlanType + ",'" + pinnedTo + "')";

		stmt.executeUpdate(sql);

		stmt.close();

		writePlanogramJobItems(job);

		RSMPlanogramJob createdJob = getPlanogramJob(m_nCurrentJobId + "");


		Properties parms = new Properties();
		parms.put("job", createdJob);
		ServerCore.getInternalConnection().fireServerNotification("writeObject", parms);

		return createdJob;
	}

	private static void writePlanogramJobItems(RSMPlanogramJob job)
			throws Exception
	{

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		long nLocId = 0;
		long nMerchId = 0;
		long nLocLevel = 0;
		long nMerchLevel = 0;

		try
		{
			long nLocChecks = job.getLocationMonikers().size();

			long nMerchChecks = job.getMerchMonikers().size();

			long nKeysNeeded = nLocChecks * nMerchChecks;

			Properties props = ServerCore.getInternalConnection().getUserContext();
			Properties prefs = JDBCManagerUtils.getUserPreferences(props);
			String primarySort = prefs.getProperty("AUTO_JOB_PRIMARY_SORT", "1");
			boolean m_bPrimarySortMerch = false;
			if (primarySort.equals("1"))
				m_bPrimarySortMerch = true;

			Vector m_PrimarySort = null;
			Vector m_SecondarySort = null;

			if (m_bPrimarySortMerch)
			{
				m_PrimarySort = job.getMerchMonikers();
				m_SecondarySort = job.getLocationMonikers();
			}
			else {
				m_PrimarySort = job.getLocationMonikers();
				m_SecondarySort = job.getMerchMonikers();
			}

			long nItemId = getNextJobItemId(nKeysNeeded);
			String pPrimaryNode = "";
			String pSecondaryNode = "";
			for (int i = 0; i < m_PrimarySort.size(); i++)
			{
				pPrimaryNode = m_PrimarySort.get(i).toString();

				if (pPrimaryNode == null) throw new Exception("Primary node is null");

				if (m_bPrimarySortMerch)
				{
					String level = pPrimaryNode.charAt(1)+"";
					nMerchLevel = new Long(level).longValue();
					if (nMerchLevel<=0) {
						throw new Exception("Merch Id for " + pPrimaryNode + " is bad.");
					}

					String id = pPrimaryNode.substring(3, pPrimaryNode.length());
					nMerchId = new Long(id).longValue();
				}
				else {
					String level = pPrimaryNode.charAt(1)+"";
					nLocLevel = new Long(level).longValue();

					String id = pPrimaryNode.substring(3, pPrimaryNode.length());
					nLocId = new Long(id).longValue();
				}
				for (int j = 0; j < m_SecondarySort.size(); j++)
				{
					pSecondaryNode = m_SecondarySort.get(j).toString();

					if (pSecondaryNode == null) throw new Exception("Secondary node is null");

					if (m_bPrimarySortMerch)
					{
						String level = pSecondaryNode.charAt(1)+"";
						nLocLevel = new Long(level).longValue();

						String id = pSecondaryNode.substring(3, pSecondaryNode.length());
						nLocId = new Long(id).longValue();
					}
					else {

						String level = pSecondaryNode.charAt(1)+"";
						nMerchLevel = new Long(level).longValue();
						if (nMerchLevel<=0) {
							throw new Exception("Merch Id for " + pPrimaryNode + " is bad.");
						}

						String id = pSecondaryNode.substring(3, pSecondaryNode.length());
						nMerchId = new Long(id).longValue();
					}

					String sql = "Insert into maxdata.auto_job_defn_item ( job_item_id, job_id, loc_id, loc_level, merch_id, merch_level, primary_sort_seq, secondary_sort_seq) Values ( " + nItemId + "," + job.getId() + "," + nLocId + "," + nLocLevel + "," + nMerchId + "," + nMerchLevel + "," + (i + 1) + "," + (j + 1) + ")";

					stmt.executeUpdate(sql);
					nItemId++;
				}
			}
		}
		finally
		{
			stmt.close();
		}
	}

	public static void deletePlanogramJob(long jobid)
			throws Exception
	{

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String auto_job_defn_item = JDBCManagerUtils.getTableSpec(c, "auto_job_defn_item");
		String sql = "delete from " + auto_job_defn_item + " where job_id=" + jobid;

		stmt.executeUpdate(sql);

		String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");
		sql = "delete from " + auto_job_defn + " where job_id=" + jobid;

		stmt.executeUpdate(sql);

		stmt.close();
	}

	public static RSMPlanogramJob updatePlanogramJob(RSMPlanogramJob job)
			throws Exception
	{
		if (duplicateJobName(job)) {

			throw new Exception("A job with the name " + job.getName() + " already exists.");
		}

		if (job.getMerchMonikers().size() == 0) {

			throw new Exception("A job must have at least one merch level selected.");
		}

		if (job.getLocationMonikers().size() == 0) {

			throw new Exception("A job must have at least one location selected.");
		}


		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String name = job.getName();
		name = name.replaceAll("'", "''");

		String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");
		String sql = "update " + auto_job_defn + " set job_name='" + name + "' where job_id=" + job.getId();

		System.out.println(sql);
		stmt.executeUpdate(sql);

		String auto_job_defn_item = JDBCManagerUtils.getTableSpec(c, "auto_job_defn_item");
		sql = "delete from " + auto_job_defn_item + " where job_id=" + job.getId();

		stmt.executeUpdate(sql);

		stmt.close();

		writePlanogramJobItems(job);

		RSMPlanogramJob updatedJob = getPlanogramJob(job.getId() + "");


		Properties parms = new Properties();
		parms.put("job", updatedJob);
		ServerCore.getInternalConnection().fireServerNotification("updateObject", parms);

		return job;
	}

	public static void setAutomationDate (long date)
			throws Exception
	{
		Date autoDate = new Date(date);

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String mmax_config = JDBCManagerUtils.getTableSpec(c, "mmax_config");

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String strAutoDate = dateFormat.format(autoDate);
		try
		{
			String sql = "UPDATE " + mmax_config + " SET auto_date = {d'" + strAutoDate + "'}";
			stmt.executeUpdate(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Failed to save automation date to mmax_config.");
		}
		finally
		{
			stmt.close();
		}
	}

	public static long getAutomationDate ()
			throws Exception
	{
		Date autoDate = new Date(0);

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String mmax_config = JDBCManagerUtils.getTableSpec(c, "mmax_config");

		try
		{
			String sql = "SELECT auto_date FROM " + mmax_config;
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				autoDate = rs.getDate("auto_date");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Failed to retrieve automation date from mmax_config.");
		}
		finally
		{
			stmt.close();
		}

		return autoDate.getTime();
	}

	public static synchronized void runPlanogramJob(long jobid, boolean reset)
			throws Exception
	{

		long nAutoInitFlag = 0;

		// check and make sure the autosetup has been run  the first time

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String mmax_config = JDBCManagerUtils.getTableSpec(c, "mmax_config");
		String sql = "SELECT auto_init_flag FROM " + mmax_config;
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next()) {

			nAutoInitFlag = rs.getLong("auto_init_flag");
		}

		stmt.close();

		if (nAutoInitFlag == 1) {

			throw new Exception("AutoSetup must run before you can run any jobs.");
		}


		if (!checkJobStatus(jobid)) {
			if (reset)
				resetJob(jobid);

			if (runJob(jobid)) {
				JDBCManagerUtils.releaseCache(false);


				ServerCore.getInternalConnection().fireServerNotification("runPlanogramJob", new Properties());
			}
		}
	}

}
