package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Moves an automation scenario into the temporary job tables, screens it, and promotes it into the
 * candidate job list (auto_job_item); every step is plain SQL on the given connection.
 */
public class rsPreprocessJob
{
	/**
	 * Loads a given RSM Automation Scenario into temporary tables and checks whether the
	 * scenario is suitable for processing
	 *
	 * @param scenario input Automation Scenario Class Object
	 * @param c input SQL Database Connection
	 * @param nJobID input SQL Database JobID (job on which to do the work)
	 * @param modeling input boolean stored as the modeling flag of the scenario result
	 * @param debug input boolean for debugging the SQL statements
	 * @param sprops input properties passed on to the BPT work
	 *
	 * @return <code>true</code> if pre-process was successful, <code>false</code>
	 * otherwise
	 */
	public boolean PreprocessScenario(RSMAutoResult scenario, Connection c, long nJobID, boolean modeling, boolean debug, Properties sprops)
	{
		long nPriority = 0;
		long autoResultsID = JDBCManagerUtils.getMonikerKey(scenario.getMoniker());
		// These parse before the try block, so a non-integer property throws out of the method
		// without marking the job failed.
		int lv4locId = Integer.parseInt(scenario.getProperty("lv4loc_id", "-1"));
		int merchId = Integer.parseInt(scenario.getProperty("merch_id", "-1"));
		int merchLevel = Integer.parseInt(scenario.getProperty("merch_level", "-1"));
		int dbType = JDBCManagerUtils.getDataProvider(c);
		boolean bSuccess = true;
		boolean bInTransaction = false;
		String strSQL = "";
		Statement stmt = null;

		try
		{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			long autoMerchLevelHigh = 0;
			long autoMerchLevelLow = 0;

			// A missing or zero in_scope_auto fails the scenario before anything is inserted into
			// t_auto_job_item, so no temporary-table cleanup is needed on this return.
			if (scenario.getPropertyAsDouble("in_scope_auto",0) == 0)
			{
				// Set the scenario as a generic failure OUT OF SCOPE, since it does not meet the minimum criteria
				strSQL = "UPDATE maxdata.auto_results\n"
						+"   SET status_id = 7, auto_failure_id = 0\n"
						+ " WHERE auto_results_id = "+autoResultsID+"\n";
				if (debug) System.out.println("\nDEBUG:\n"+strSQL);
				stmt.executeUpdate(strSQL);
				MarkJobFailed(c, dbType, nJobID, debug);
				return false;
			}


			//lets get the merch level range for auto project
			strSQL = "SELECT key_1, value_1\n"
				+"  FROM maxapp.userpref\n"
				+" WHERE max_user_id = -1\n"
				+"   AND key_1 IN ('AUTO_MERCH_LEVEL_LOW','AUTO_MERCH_LEVEL_HIGH')\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			ResultSet rs = stmt.executeQuery(strSQL);

			while(rs.next())
			{
				String strKey = rs.getString(1);
				String strValue = rs.getString(2);
				// A key with no row keeps 0; a non-numeric value throws and is handled by the
				// catch block.
				long value = Long.parseLong(strValue);

				if(strKey.equals("AUTO_MERCH_LEVEL_LOW"))
				{
					autoMerchLevelLow = value;
				}
				else if(strKey.equals("AUTO_MERCH_LEVEL_HIGH"))
				{
					autoMerchLevelHigh = value;
				}
			}

			rs.close();

 			//
			// Insert a single row into maxdata.t_auto_job_item with the information from
			// the scenario object.
			//
			strSQL = "INSERT INTO maxdata.t_auto_job_item (auto_job_item_id, job_id, lv4loc_id, ctree_id, merch_level, cmast_user_id)\n"
					+"SELECT 0 auto_job_item_id,"+nJobID+" job_id,\n"
					+"       ar.lv4loc_id,\n"
					+"       ar.merch_id,\n"
					+"       ar.merch_level,\n"
					+"       cmast.lv"+merchLevel+"cmast_userid\n"
					+"  FROM maxdata.auto_results ar,\n"
					+"       maxdata.Lv"+merchLevel+"cmast cmast,\n"
					+"       maxdata.Lv"+merchLevel+"ctree ctree\n"
					+" WHERE ar.merch_level = "+merchLevel+"\n"
					+"   AND ar.merch_id = ctree.lv"+merchLevel+"ctree_id\n"
					+"   AND ar.lv4loc_id = "+lv4locId+"\n"
					+"   AND ar.plan_type_id = 0\n";

			// At level 1 the merch id is matched against lv1cmast_id rather than the tree id.
			if (merchLevel == 1)
				strSQL +="   AND ctree.lv1cmast_id = "+merchId+"\n";
			else
				strSQL +="   AND ctree.lv"+merchLevel+"ctree_id = "+merchId+"\n";

			// merchLevel is spliced into table and column names, e.g. level 3 reads
			// maxdata.Lv3cmast and maxdata.Lv3ctree.
			strSQL +="   AND ctree.lv"+merchLevel+"cmast_id = cmast.lv"+merchLevel+"cmast_id\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			// Rows carry auto_job_item_id 0 as a placeholder; the real key is generated before
			// copying into auto_job_item.
			stmt.executeUpdate(strSQL);

			//
			// The scenario must have a profile defined
			//
			if (scenario.getPropertyAsDouble("profile_id",0) == 0)
			{
				// No profile: mark the scenario as failed
				strSQL = "UPDATE maxdata.auto_results\n"
						+"   SET status_id = 7,\n"
						+"       auto_failure_id = 19\n"
						+" WHERE auto_results_id = "+autoResultsID+"\n";
				if (debug) System.out.println("\nDEBUG:\n"+strSQL);
				stmt.executeUpdate(strSQL);
				MarkJobFailed(c, dbType, nJobID, debug);
				// t_auto_job_item already holds this job's row here, so it is cleared before
				// returning.
				PreprocessScenarioCleanup(c, nJobID, debug);
				return false;
			}


			boolean success = false;

			//fixture work
			success = AutoFixtureWork(scenario, c, dbType, nJobID, debug);

			// Each stage runs only when the previous one succeeded, in the order fixture, section,
			// BPT, assortment.
			if(success) //section work
				success = AutoSectWork(c, dbType, nJobID, debug);

			if(success) //bpt work
				success = AutoBPTWork(scenario, c, dbType, nJobID, autoMerchLevelHigh, autoMerchLevelLow, debug, sprops);

			if(success) //assortment work
				success = AutoAsstWork(scenario, c, dbType, nJobID, autoMerchLevelLow, debug);

			if (!success)
			{
				MarkJobFailed(c, dbType, nJobID, debug);
				PreprocessScenarioCleanup(c, nJobID, debug);
				return false;
			}

			//
			// Parse scenario has finished inserting Records into the necessary Temporary Tables
			//
			// Next we need to check the initial Screening Criteria
			//
			c.setAutoCommit(false);
			// From here until commit all statements share one transaction; this flag tells the
			// catch block to roll back.
			bInTransaction = true;

			// For dbType 3 or 2 an exclusive lock on auto_job_item is taken inside the
			// transaction, so the candidate comparison and the insert below see no concurrent
			// changes; the lock is held until commit or rollback.
			if(dbType == 3 || dbType == 2)
			{
				strSQL = "LOCK TABLE maxdata.auto_job_item IN EXCLUSIVE MODE\n";
				if (debug) System.out.println("\nDEBUG:\n"+strSQL);
				stmt.executeUpdate(strSQL);
			}

			boolean error;
			error = false;

  			//
			// If BPT Source is FILE and there are not BPTs in the BPT file for the this item, then
			// mark the scenario as failed.  Don't even try to Schedule it
			//
			int bptId;
			// Only bpt_id -1 triggers the two map_bpt_results checks below; the default "0" skips
			// them.
			bptId = Integer.parseInt(scenario.getProperty("bpt_id","0"));

			// Check to see if there are any BPTs in map_bpt_results associated with this
			// scenario that have no bpt_id
			if (!error && bptId == -1)
    		{
				strSQL = "SELECT COUNT(*) cnt\n"
					    +"  FROM maxdata.map_bpt_results BPT\n"
					    +" WHERE BPT.auto_results_id = "+autoResultsID+"\n"
					    +"   AND (BPT.bpt_id IS NULL OR BPT.bpt_id = 0)\n";
				if (debug) System.out.println("\nDEBUG: "+strSQL);

				long cnt = 0;
				rs = stmt.executeQuery(strSQL);

				if (rs.next())
					cnt = rs.getLong(1);

				rs.close();

				if (cnt > 0)
				{
					// Set the scenario as a failure for Null Plans
					strSQL = "UPDATE maxdata.auto_results\n"
						+"   SET status_id = 7,\n"
						+"       auto_failure_id = 18\n"
			            +" WHERE auto_results_id = "+autoResultsID+"\n";
					if (debug) System.out.println("\nDEBUG:\n"+strSQL);
					stmt.executeUpdate(strSQL);
	    			error = true;
				}
			}

			//
			// If BPT Source is FILE and there are more than 1 BPTs for the same item in the BPT file, then
			// mark the scenario as failed.  Don't even try to Schedule it
			//

			// Check map_bpt_results of this scenario for missing or duplicate bpt_sequence values
			if (!error && bptId == -1)
    		{
				strSQL = "SELECT COUNT(*) cnt\n"
					    +"  FROM maxdata.map_bpt_results BPT\n"
					    +" WHERE BPT.auto_results_id = "+autoResultsID+"\n"
					    +"   AND (bpt.bpt_sequence IS NULL\n"
					    +"    OR  bpt.bpt_sequence IN (SELECT BPT.bpt_sequence\n"
					    +"                               FROM maxdata.map_bpt_results BPT\n"
					    +"                              WHERE BPT.auto_results_id = "+autoResultsID+"\n"
					    +"                              GROUP BY BPT.bpt_sequence\n"
					    +"                             HAVING COUNT(*) > 1)\n"
						+"                            )\n";
				if (debug) System.out.println("\nDEBUG: "+strSQL);

				long cnt = 0;
				rs = stmt.executeQuery(strSQL);

				if (rs.next())
					cnt = rs.getLong(1);

				rs.close();

				// This check sets status 11 rather than 7.
				if (cnt > 0)
				{
					strSQL = "UPDATE maxdata.auto_results\n"
						+"   SET status_id = 11,\n"
						+"       auto_failure_id = 17\n"
			            +" WHERE auto_results_id = "+autoResultsID+"\n";
					if (debug) System.out.println("\nDEBUG:\n"+strSQL);
					stmt.executeUpdate(strSQL);
	    			error = true;
				}
			}

			// The failure status is committed first so it survives the cleanup, then autocommit is
			// restored.
			if (error)
			{
				c.commit();
				c.setAutoCommit(true);
				bInTransaction = false;
				MarkJobFailed(c, dbType, nJobID, debug);
				PreprocessScenarioCleanup(c, nJobID, debug);
				AutoClearWork(c, nJobID, debug);
				return false;
			}

			// If there is an existing auto_job_item for a Similar Item in the Candidate List (auto_job)
			// remove it from the Candidate List if priority allows it
			//
			strSQL = "INSERT INTO maxdata.t_jobs_to_be_deleted (job_id, delete_job_id, plan_count)\n"
				+"SELECT TAJI.job_id, AJ.Job_id, COUNT(*) plan_count\n"
				+"  FROM maxdata.auto_job_item AJI\n"
				+" INNER JOIN maxdata.t_auto_job_item TAJI\n"
			    +"    ON AJI.lv4loc_id = TAJI.lv4loc_id AND AJI.ctree_id = TAJI.ctree_id AND AJI.merch_level = TAJI.merch_level\n"
				+" INNER JOIN maxdata.auto_job AJ\n"
			    +"    ON AJI.Job_id = AJ.Job_id\n"
				+" WHERE AJ.job_priority > "+nPriority+"\n"
			    +"   AND AJ.status_id IN (1,2,3)\n"
			    +"   AND AJI.start_time IS NULL\n"
			    +"   AND TAJI.job_id = "+nJobID+"\n"
			    +" GROUP BY TAJI.job_id, AJ.Job_id\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			// nPriority is 0, so other jobs with job_priority above 0, status 1 to 3 and an
			// unstarted matching item lose that item. For example, job 55 holding two matching
			// items gives the row (nJobID, 55, 2).
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.auto_job_item\n"
				+" WHERE EXISTS (\n"
				+"               SELECT *\n"
				+"                 FROM maxdata.t_auto_job_item TAJI, maxdata.t_jobs_to_be_deleted AJ\n"
				+"                WHERE maxdata.auto_job_item.lv4loc_id = TAJI.lv4loc_id AND maxdata.auto_job_item.ctree_id = TAJI.ctree_id AND maxdata.auto_job_item.merch_level = TAJI.merch_level\n"
				+"                  AND maxdata.auto_job_item.job_id = AJ.delete_job_id AND TAJI.job_id = AJ.job_id\n"
				+"                  AND TAJI.job_id = "+nJobID+"\n"
				+"              )\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			stmt.executeUpdate(strSQL);

			strSQL = "UPDATE maxdata.auto_job\n"
				+"   SET total_plans = total_plans - (SELECT AJD.plan_count\n"
				+"                                      FROM maxdata.t_jobs_to_be_deleted AJD\n"
				+"                                     WHERE maxdata.auto_job.job_id = AJD.delete_job_id\n"
				+"                                       AND maxdata.auto_job.status_id IN (1,2,3)\n"
				+"                                       AND AJD.job_id = "+nJobID+"\n"
				+"                                   )\n"
				+" WHERE EXISTS (\n"
				+"               SELECT *\n"
				+"                 FROM maxdata.t_jobs_to_be_deleted AJD\n"
				+"                WHERE maxdata.auto_job.job_id = AJD.delete_job_id\n"
				+"                  AND maxdata.auto_job.status_id IN (1,2,3)\n"
				+"                  AND AJD.job_id = "+nJobID+"\n"
				+"              )\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			// Subtracts each displaced job's plan_count from its total_plans, e.g. 3 - 2 leaves 1.
			// The WHERE EXISTS limits the update to jobs listed in t_jobs_to_be_deleted, so the
			// subquery never yields NULL for other jobs.
			stmt.executeUpdate(strSQL);

			strSQL = "UPDATE maxdata.auto_job\n"
				+"   SET status_id = 4\n"
				+" WHERE EXISTS (\n"
				+"               SELECT *\n"
				+"                 FROM maxdata.t_jobs_to_be_deleted AJD\n"
				+"                WHERE maxdata.auto_job.job_id = AJD.delete_job_id\n"
				+"                  AND maxdata.auto_job.status_id IN (1,2,3)\n"
				+"                  AND maxdata.auto_job.total_plans = 0\n"
				+"                  AND AJD.job_id = "+nJobID+"\n"
				+"              )\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			// Must run after the total_plans update. Jobs left with zero plans are closed with
			// status 4.
			stmt.executeUpdate(strSQL);

			//
			// Are there higher or equal priority jobs in the Candidate Job List with the
			// same items and Location.  If so, then delete the records from
			// maxdata.t_auto_job_item so the job does not run
			//
			strSQL = "DELETE FROM maxdata.t_auto_job_item\n"
				+" WHERE EXISTS (\n"
				+"               SELECT *\n"
				+"                 FROM maxdata.auto_job_item AJI, maxdata.auto_job AJ\n"
				+"                WHERE AJI.lv4loc_id = maxdata.t_auto_job_item.lv4loc_id AND AJI.ctree_id = maxdata.t_auto_job_item.ctree_id AND AJI.merch_level = maxdata.t_auto_job_item.merch_level\n"
				+"                  AND AJI.job_id = AJ.job_id\n"
				+"                  AND AJ.job_priority <= "+nPriority+"\n"
				+"                  AND maxdata.t_auto_job_item.job_id = "+nJobID+"\n"
				+"              )\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			// This is the reverse case: existing jobs with job_priority at or below nPriority keep
			// their items, and this job's matching temporary rows are dropped instead.
			stmt.executeUpdate(strSQL);

			//
			// If there are no records left in maxdata.t_auto_job_item,
			// then set the job status to 4 and return
			//
			long cnt = 0;
			strSQL = "SELECT COUNT(*) cnt FROM maxdata.t_auto_job_item WHERE job_id = "+nJobID+"\n";
			if (debug) System.out.println("\nDEBUG: "+strSQL);
			rs = stmt.executeQuery(strSQL);

			if (rs.next())
				cnt = rs.getLong(1);

			rs.close();

			// With nothing left to schedule, the work so far is committed and the job is closed
			// with status 4. This path still returns true.
			if (cnt == 0)
			{
				c.commit();
				c.setAutoCommit(true);
				bInTransaction = false;
    			// No need to start a transaction here, since there is only one statement
				// to update auto_job table
				strSQL = "UPDATE maxdata.auto_job\n"
					+"   SET total_plans = 0, status_id = 4\n"
					+" WHERE job_id = "+nJobID+" AND status_id = 0\n";
				if (debug) System.out.println("\nDEBUG:\n"+strSQL);
				stmt.executeUpdate(strSQL);
				AutoClearWork(c, nJobID, debug);
				PreprocessScenarioCleanup(c, nJobID, debug);
				return true;
			}

			long nNewAutoJobItemID = 0;

			//
			// Generate auto_job_item_id(s) for auto_job_item record(s)
			//
			nNewAutoJobItemID = JDBCManagerUtils.generateUniqueKey(1111, 0, new Properties(), cnt, false, c);

			//
			// INSERT records into the physical table (maxdata.auto_job_item) from maxdata.t_auto_job_item
			//
			strSQL = "INSERT INTO maxdata.auto_job_item (auto_job_item_id, job_id, lv4loc_id, ctree_id, merch_level, cmast_user_id, item_sequence, status_id)\n"
					+"SELECT "+nNewAutoJobItemID+", job_id, lv4loc_id, ctree_id, merch_level, cmast_user_id, 1, 1\n"
					+"  FROM maxdata.t_auto_job_item\n"
					+" WHERE job_id = "+nJobID+"\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			stmt.executeUpdate(strSQL);

			// Set status from 0 to 1
			strSQL = "UPDATE maxdata.auto_job\n"
				+"   SET status_id = 1,\n"
				+"       total_plans = 1\n"
				+" WHERE job_Id = "+nJobID+"\n"
				+"   AND status_id = 0\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			// The status_id = 0 guard leaves a job that has already moved on untouched.
			stmt.executeUpdate(strSQL);

			int nModeling = 0;
			if(modeling)
				nModeling = 1;

			// The modeling flag is stored as 1 or 0.
			strSQL = "UPDATE maxdata.auto_results\n"
					+"   SET status_id = 1, auto_failure_id = 6, modeling = "+nModeling+"\n"
					+" WHERE auto_results_id = "+autoResultsID+"\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			stmt.executeUpdate(strSQL);

			//
			// End of Preprocess Job, commit.
			//
			c.commit();
			c.setAutoCommit(true);
			bInTransaction = false;
		}
		catch (Exception e)
		{
			// Only the transactional part is rolled back; statements run earlier under autocommit,
			// including the temporary-table inserts, stay.
			if (bInTransaction)
			{
				// Errors from rollback and setAutoCommit are dropped so the original exception is
				// the one reported.
				try { c.rollback(); } catch (Exception ignore) { /* ignore exception */ }
				try { c.setAutoCommit(true); } catch (Exception ignore) { /* ignore exception */ }
			}
			System.out.println("Function PreprocessScenario() failed.");
			if (strSQL.length() > 0)
				System.out.println("\nError executing following SQL statement:\n"+strSQL);
			e.printStackTrace();
			// MarkJobFailed only moves a job still at status 0.
			MarkJobFailed(c, dbType, nJobID, debug);
			bSuccess = false;
		}
		finally
		{
			if (stmt != null)
			{
				try { stmt.close(); } catch (Exception e) { System.out.println("Function stmt.close() failed."); }
			}
		}

		// Reached after normal completion or an exception; the early returns do their own cleanup.
		PreprocessScenarioCleanup(c, nJobID, debug);

		return bSuccess;
	}

	/**
	 * Marks the Job_ID as Failed and clears the auto work of the job.
	 *
	 * @param c input SQL Database Connection
	 * @param dbType input Database Type
	 * @param nJobID input SQL Datbase JobID of job to mark as Failed
	 * @param debug input boolean to enable debugging of SQL Statements
	 *
	 * @return <code>true</code> if the job has been marked, <code>false</code>
	 * otherwise
	 */
	private boolean MarkJobFailed(Connection c, int dbType, long nJobID, boolean debug)
	{
		Statement stmt = null;

		try
		{
			// Only a job still at status 0 moves to 11. Any exception, including one from
			// AutoClearWork, is printed and reported as false rather than thrown.
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			String strSQL = "UPDATE maxdata.auto_job\n"
							+"SET status_id = 11\n"
							+"WHERE job_id = "+nJobID+" AND status_id = 0\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			stmt.executeUpdate(strSQL);
			AutoClearWork(c, nJobID, debug);
		}
		catch (Exception e)
		{
			System.out.println("Function MarkJobFailed() failed");
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (stmt != null)
			{
				try { stmt.close(); } catch (Exception e) { System.out.println("Function stmt.close() failed."); }
			}
		}

		return true;
	}

	/**
	 * Deletes the job's rows from the Temporary Tables
	 *
	 * @param c input SQL Database Connection
	 * @param nJobID input SQL Database JobID
	 * @param debug input boolean flag for debug
	 *
	 * @return <code>true</code> if the temporary tables have been
	 * cleared, <code>false</code> otherwise
	 */
	private boolean PreprocessJobCleanup(Connection c, long nJobID, boolean debug)
	{
		// Besides the two tables cleared by PreprocessScenarioCleanup, this also clears
		// t_auto_job_defn_item, t_store_merch2 and t_lv4loc_id for the job.
		Statement stmt = null;
		String strSQL;

		try
		{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			strSQL = "DELETE FROM maxdata.t_auto_job_item WHERE job_id = "+nJobID+"\n";
			if (debug) System.out.println("\nDEBUG: "+strSQL);
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_auto_job_defn_item WHERE job_id = "+nJobID+"\n";
			if (debug) System.out.println("\nDEBUG: "+strSQL);
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_store_merch2 WHERE job_id = "+nJobID+"\n";
			if (debug) System.out.println("\nDEBUG: "+strSQL);
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_lv4loc_id WHERE job_id = "+nJobID+"\n";
			if (debug) System.out.println("\nDEBUG: "+strSQL);
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_jobs_to_be_deleted WHERE job_id = "+nJobID+"\n";
			if (debug) System.out.println("\nDEBUG: "+strSQL);
			stmt.executeUpdate(strSQL);
		}
		catch (Exception e)
		{
			System.out.println("Function PreprocessJobCleanup() failed");
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (stmt != null)
			{
				try { stmt.close(); } catch (Exception e) { System.out.println("Function stmt.close() failed."); }
			}
		}

		return true;
	}

	/**
	 * Deletes only this job's rows from t_auto_job_item and t_jobs_to_be_deleted, in whatever
	 * commit mode the connection is in. Errors are printed and reported as false, never thrown.
	 */
	private boolean PreprocessScenarioCleanup(Connection c, long nJobID, boolean debug)
	{
		Statement stmt = null;
		String strSQL;

		try
		{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			strSQL = "DELETE FROM maxdata.t_auto_job_item WHERE job_id = "+nJobID+"\n";
			if (debug) System.out.println("\nDEBUG: "+strSQL);
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_jobs_to_be_deleted WHERE job_id = "+nJobID+"\n";
			if (debug) System.out.println("\nDEBUG: "+strSQL);
			stmt.executeUpdate(strSQL);
		}
		catch (Exception e)
		{
			System.out.println("Function PreprocessScenarioCleanup() failed");
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (stmt != null)
			{
				try { stmt.close(); } catch (Exception e) { System.out.println("Function stmt.close() failed."); }
			}
		}

		return true;
	}

}
