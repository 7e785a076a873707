package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.client.rstool.MerchLevelPair;
import com.ralnoro.rsm.client.rstool.rsPreprocessJob;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramJob;
import com.ralnoro.rsm.server.ServerCore;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class OptimizerUtils {

	private static boolean debug = ServerCore.getServerProperty("OptimizerSQLDebug", "false").equalsIgnoreCase("true");

	/**
	 * Never returns true: gives false when the status is outside 0..3, including -1 for a job with
	 * no row, and otherwise throws with a message naming the state.
	 */
	private static boolean checkJobStatus(long jobid) throws Exception {
		int nStatus = getJobStatus(jobid);
		if (nStatus != 0 &&
			nStatus != 1 &&
			nStatus != 2 &&
			nStatus != 3) {
			return false;
		}
		String strMessage;
		switch (nStatus) {
			case 0:  strMessage = "Job is waiting."; break;
			case 1:  strMessage = "Job is queued."; break;
			case 2:  strMessage = "Job is running.";break;
			case 3:  strMessage = "Job is paused."; break;
			// we never get here
			default: return false;
		}
		throw new Exception(strMessage);
	}

	/**
	 * Reads only the newest row by last_update; returns -1 when the job has no row in auto_job.
	 */
	private static int getJobStatus(long m_nCurrentJobId) throws Exception
	{
		int m_nCurrentJobStatus = -1;

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();
		String auto_job = JDBCManagerUtils.getTableSpec(c,"auto_job");

		String sql = "Select status_id,last_update from " + auto_job
				   + " where job_id=" + m_nCurrentJobId
				   + " order by last_update desc";

		ResultSet rs = stmt.executeQuery(sql);

		if (rs.next())
			m_nCurrentJobStatus = rs.getInt("status_id");

		rs.close();
		stmt.close();

		return m_nCurrentJobStatus;

	}

	private static boolean resetJob(long nJobID) throws Exception {
		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		String strSQL;
		java.sql.ResultSet rs;
		boolean bSuccess = true;
		try {
			long autoMerchLevelHigh = 0;
			long autoMerchLevelLow = 0;

			// Rows with max_user_id -1 hold the global settings. A missing key leaves its level at
			// 0, and a non-numeric value makes parseLong throw, so the method returns false.
			strSQL = "SELECT key_1, value_1\n"
					+ "  FROM maxapp.userpref\n"
					+ " WHERE max_user_id = -1\n"
					+ "   AND key_1 IN ('AUTO_MERCH_LEVEL_LOW','AUTO_MERCH_LEVEL_HIGH')\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);

			rs = stmt.executeQuery(strSQL);
			while (rs.next()) {

				String strKey = rs.getString(1);
				String strValue = rs.getString(2);
				long value = Long.parseLong(strValue);
				if (strKey.equals("AUTO_MERCH_LEVEL_LOW"))
					autoMerchLevelLow = value;
				else if (strKey.equals("AUTO_MERCH_LEVEL_HIGH"))
					autoMerchLevelHigh = value;

			}
			rs.close();


			// Clears this job's work rows first so a rerun does not add duplicates to the inserts
			// below.
			strSQL = "DELETE FROM maxdata.t_auto_job_defn_item\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_store_merch2\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_lv4loc_id\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);

			strSQL = "INSERT INTO maxdata.t_auto_job_defn_item (job_id, merch_level, merch_id, loc_level, loc_id)\n"
					+ "SELECT job_id, merch_level, merch_id, loc_level, loc_id\n"
					+ "  FROM maxdata.auto_job_defn_item\n"
					+ " WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			stmt.executeUpdate(strSQL);

			Vector merchVector = new Vector();
			strSQL = "SELECT DISTINCT merch_level, merch_id FROM maxdata.t_auto_job_defn_item WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			rs = stmt.executeQuery(strSQL);
			while (rs.next()) {

				MerchLevelPair merchItem = new MerchLevelPair();
				merchItem.merchLevel = rs.getLong(1);
				merchItem.merchID = rs.getLong(2);
				merchVector.add(merchItem);

			}
			rs.close();

			long nCount = merchVector.size();
			for (int i = 0; i < nCount; i++) {
				MerchLevelPair merchItem = (MerchLevelPair)merchVector.get(i);
				long merchID = merchItem.merchID;
				long merchLevel = merchItem.merchLevel;

				// Walks from the low level down to the high level, so the low value must be
				// numerically at least the high one. Levels below the item's own level are
				// skipped. With low 5, high 2 and an item at level 3, rows are added for levels 5,
				// 4 and 3.
				for (long autoMerchLevel = autoMerchLevelLow; autoMerchLevel >= autoMerchLevelHigh; autoMerchLevel--) {
					if ( autoMerchLevel < merchLevel)
						continue;
					strSQL = "INSERT INTO maxdata.t_store_merch2 (job_id, lv4loc_id, merch_id, merch_level, merch_name, cmast_user_id)\n"
							+ "SELECT " + nJobID + " job_id,\n"
							+ "       ar.lv4loc_id,\n"
							+ "       ar.merch_id,\n"
							+ "       ar.merch_level,\n"
							+ "       ar.merch_name,\n"
							+ "       cmast.lv" + autoMerchLevel + "cmast_userid\n"
							+ "  FROM maxdata.auto_results ar,\n"
							+ "       maxdata.Lv" + autoMerchLevel + "cmast cmast,\n"
							+ "       maxdata.Lv" + autoMerchLevel + "ctree ctree\n"
							+ " WHERE ar.merch_level = " + autoMerchLevel + "\n"
							+ "   AND ar.merch_id = ctree.lv" + autoMerchLevel + "ctree_id\n"
							+ "   AND ar.plan_type_id = 0\n";

					// Level 1 items are matched on the cmast id rather than on a ctree id.
					if (merchLevel == 1)
						strSQL += "   AND ctree.lv1cmast_id = " + merchID + "\n";
					else
						strSQL += "   AND ctree.lv" + merchLevel + "ctree_id = " + merchID + "\n";

					strSQL += "   AND ctree.lv" + autoMerchLevel + "cmast_id = cmast.lv" + autoMerchLevel + "cmast_id\n";
					if (debug) System.out.println("\nDEBUG:\n" + strSQL);
					stmt.executeUpdate(strSQL);
				}
			}

			Vector vLocLevel = new Vector();
			strSQL = "SELECT DISTINCT loc_level FROM maxdata.t_auto_job_defn_item WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			rs = stmt.executeQuery(strSQL);
			while (rs.next())
				vLocLevel.add(rs.getObject(1));
			rs.close();

			nCount = vLocLevel.size();
			for (int i = 0; i < nCount; i++) {
				strSQL = "INSERT INTO maxdata.t_lv4loc_id (job_id, lv4loc_id)\n"
						+ "SELECT DISTINCT " + nJobID + " job_id, lv4loc_id\n"
						+ "  FROM maxdata.lv4loc, (SELECT * FROM maxdata.t_auto_job_defn_item\n"
						+ "                         WHERE loc_level = " + vLocLevel.get(i) + "\n"
						+ "                           AND job_id = " + nJobID + ") A\n"
						+ " WHERE lv" + vLocLevel.get(i) + "loc_id = A.loc_id\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);
			}

			// Only scenarios with status 4 or higher and a failure id other than 4 are reset.
			strSQL = "SELECT AR.auto_results_id\n"
					+ "  FROM (SELECT tsm.job_id, tsm.lv4loc_id, merch_id, merch_level, cmast_user_id\n"
					+ "          FROM maxdata.t_lv4loc_id tl\n"
					+ "         INNER JOIN maxdata.t_store_merch2 tsm ON tl.job_id = tsm.job_id AND tl.lv4loc_id = tsm.lv4loc_id\n"
					+ "         WHERE tsm.job_id = " + nJobID + ") A\n"
					+ " INNER JOIN maxdata.auto_results AR ON AR.lv4loc_id = A.lv4loc_id AND AR.merch_id = A.merch_id AND AR.merch_level = A.merch_level\n"
					+ " WHERE AR.status_id >= 4\n"
					+ "   AND AR.auto_failure_id <> 4\n"
					+ "   AND AR.plan_type_id     = 0\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);

			rs = stmt.executeQuery(strSQL);
			while(rs.next()) {
				long autoResultsID = rs.getLong(1);
				String scenarioMoniker = JDBCManagerUtils.makeMoniker(77, autoResultsID);
				RSMAutoResult ar = (RSMAutoResult)ServerCore.getInternalConnection().getObjectManager().getObject(scenarioMoniker);
				resetScenario(ar, true);
			}
			rs.close();

		}
		catch(Exception e) {
			System.out.println("Function resetJob() failed.");
			e.printStackTrace();
			bSuccess = false;
		}

		// Cleanup runs even when the work above failed. A cleanup error still returns the earlier
		// result, so it only makes the result false if the main work also failed.
		try {

			strSQL = "DELETE FROM maxdata.t_auto_job_defn_item\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_store_merch2\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_lv4loc_id\n"
					+ " WHERE job_id = " + nJobID + "\n";
			stmt.executeUpdate(strSQL);
		} catch (Exception e) {
			System.out.println("Function resetJob() - error during cleanup.");
			e.printStackTrace();
			return bSuccess;
		} finally {
			stmt.close();
		}
		return bSuccess;
	}

	private static boolean runJob(long jobid) throws Exception
	{
		boolean bRet = true;
		RSMPlanogramJob job = getPlanogramJob(new Long(jobid).toString());
		String strName = job.getName();
		// Doubles single quotes so the name stays one SQL string literal.
		strName = strName.replaceAll("'","''"); // check for single quotes in string

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String auto_job = JDBCManagerUtils.getTableSpec(c,"auto_job");

		Date dt = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateTime = dateFormat.format(dt);

		long job_seq_number=0;
		try {
			// An error here is reported as a plain Exception, and no auto_job row is written.
			job_seq_number = JDBCManagerUtils.generateUniqueKey(1110, 0, new Properties(), 1, false, c);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			stmt.close();
			throw new Exception("Failed to get a job seq number.");
		}

		// {Ts '...'} is the JDBC timestamp escape and needs the yyyy-MM-dd HH:mm:ss form built
		// above.
		String sql = "Insert into " + auto_job +
		"(job_seq_num, job_id, job_name, job_priority, start_time) " +
		"Values ( " + job_seq_number + ", " + jobid + ", '" + strName + "', 1" +
		", {Ts'" + currentDateTime + "'})";

		try {
			stmt.executeUpdate(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Failed to add job to auto_job.");
		} finally {
			// The statement is closed before preprocessing. Only the connection is passed on.
			stmt.close();
		}
		rsPreprocessJob preprocessor = new rsPreprocessJob();
		bRet = preprocessor.PreprocessJob((java.sql.Connection)c,jobid,1,false,debug,ServerCore.getServerProperties());

		if(bRet) {
			System.out.println("NOTE: Job "+strName+" queued.");
		} else {
			System.out.println("NOTE: Job "+strName+" could not be queued.");
		}

		return bRet;

	}
	public static void cancelPlanogramJob(long jobid) throws Exception {

		// This local shadows the class-wide flag, so AutoClearWork always runs with debug off.
		boolean debug = false;

		Connection c = JDBCManagerUtils.getConnection();
		Statement stmt = c.createStatement();

		String sql;

		// cancel scenarios

		try
		{
			// Scenarios are marked 8 before the job row changes. If this fails, the job row is
			// left untouched.
			sql ="UPDATE maxdata.auto_results\n"
					+ "   SET status_id = 8\n"
					+ " WHERE EXISTS (\n"
					+ "               SELECT *\n"
					+ "                 FROM maxdata.auto_job_item j\n"
					+ "                WHERE maxdata.auto_results.lv4loc_id = j.lv4loc_id\n"
					+ "                  AND maxdata.auto_results.merch_id = j.ctree_id AND maxdata.auto_results.merch_level = j.merch_level\n"
					+ "                  AND j.job_id = " + jobid + " AND maxdata.auto_results.plan_type_id = 0\n"
					+ "              )\n";
			stmt.executeUpdate(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			stmt.close();
			throw new Exception("Function cancelPlanogramJob failed to update auto_results table.");
		}

		try {

			// Only jobs in status 1 or 2 (queued or running) are moved to 6. A job in any other
			// state keeps its status, but its work is still cleared.
			sql =
					"UPDATE maxdata.auto_job SET status_id = 6\n"
							+ "WHERE job_id = " + jobid +
							" AND status_id IN (" + 2 + "," + 1 +")\n";

			stmt.executeUpdate(sql);

			rsPreprocessJob preprocessor = new rsPreprocessJob();
			preprocessor.AutoClearWork((java.sql.Connection)c, jobid, debug);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("Function cancelPlanogramJob failed to update auto_job table.");
		}
		finally {
			stmt.close();
		}
		// The cache release and the notification happen only after both updates succeed.
		JDBCManagerUtils.releaseCache(false);
		ServerCore.getInternalConnection().fireServerNotification("cancelPlanogramJob", new Properties());
	}

	/**
	 * Reads the first config row. A missing row throws instead of returning -1.
	 */
	public static int getAutoCycleLayer() throws RemoteException {
		Connection c = null;
		Statement s = null;
		int autoCycleLayer = -1;
		try {
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();
			String sql = "SELECT auto_cycle_layer FROM " + JDBCManagerUtils.getTableSpec(c, "mmax_config");
			java.sql.ResultSet rs = s.executeQuery(sql);
			if (rs.next()) {
				autoCycleLayer = rs.getInt(1);
			} else {
				throw new RemoteException(RSMUtils.getResourceBundle().getString("AutoCycleLayerIsMissing.txt"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage());
		} catch (RemoteException re) {
			// Rethrown as is, so the resource message is not wrapped by the generic handler below.
			throw re;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage());
		}
		finally{
			if (null != s) {
				try {
					s.close();
				} catch (SQLException e) {
				}
			}
			if (null != c)
				JDBCManagerUtils.closeConnection(c);
		}
		return autoCycleLayer;
	}

}
