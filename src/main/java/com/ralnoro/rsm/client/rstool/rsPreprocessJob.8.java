package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class rsPreprocessJob {

	//build a work table of records that have potential segments
	private boolean AutoFixtureWork(RSMAutoResult scenario, Connection c, int dbType, long nJobID, boolean debug)	{
		// Builds the per-job work rows, rejects the job if any check fails, and otherwise copies
		// the rows to maxdata.auto_fixture_work. Returns false on any failure and writes the
		// reason to the job's auto_results row, except when the config row is missing or an
		// exception is thrown.
		boolean bSuccess = true;
		String strSQL = "";
		Statement stmt = null;
		ResultSet rs;

		long autoResultsID = JDBCManagerUtils.getMonikerKey(scenario.getMoniker());

		try	{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			strSQL = "SELECT auto_cycle_layer FROM maxapp.mmax_config\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			rs = stmt.executeQuery(strSQL);
			// Returning here skips both the status update and the cleanup at the end of the
			// method, because the trailing call only runs when the try block falls through.
			if (rs.next() != true) return false;
			// The layer text is spliced unquoted into both later queries, so it has to read as a
			// literal of the layer column's type.
			String strLayer = rs.getString(1);
			rs.close();

			//check for multiple PogMaster records per section that have the same planned start date
			//if so, flag the error and return false
			// this query compares planogram rows for the same section to one another, if they have the same plan_start date it records that section to the temp table
			strSQL = "INSERT INTO maxdata.t_overlap_pogs\n" +
					 "       (job_id,\n" +
					 "       pog_planned_start,\n" +
					 "       live_lv7loc_id,\n" +
					 "       lv4loc_id,\n" +
					 "       merch_id,\n" +
					 "       merch_level)\n" +
					 "SELECT MLP.job_id,\n" +
					 "       POG.pog_planned_start,\n" +
					 "       POG.live_lv7loc_id,\n" +
					 "       MLP.lv4loc_id,\n" +
					 "       MLP.merch_id,\n" +
					 "       MLP.merch_level\n" +
					 "  FROM (SELECT lv7.loc_link_id,\n" +
					 "               aji.lv4loc_id,\n" +
					 "               lv7.merch_id,\n" +
					 "               lv7.merch_level,\n" +
					 "               aji.job_id\n" +
					 "          FROM maxdata.lv7loc lv7\n" +
					 "         INNER JOIN maxdata.t_auto_job_item aji\n" +
					 "            ON lv7.lv4loc_id = aji.lv4loc_id AND lv7.merch_id = aji.ctree_id AND lv7.merch_level = aji.merch_level\n" +
					 "         WHERE lv7.layer = " + strLayer + " AND lv7.record_type = 'L' AND aji.job_id = " + nJobID + "\n" +
					 "       ) MLP\n" +
					 " INNER JOIN maxdata.pogmaster POG ON POG.live_lv7loc_id = MLP.loc_link_id\n" +
					 " WHERE POG.pog_planned_start = (SELECT MAX(pog_planned_start)\n" +
					 "                                  FROM maxdata.pogmaster\n" +
					 "                                 WHERE live_lv7loc_id = POG.live_lv7loc_id)\n" +
					 " GROUP BY MLP.lv4loc_id,\n" +
					 "          MLP.merch_id,\n" +
					 "          MLP.merch_level,\n" +
					 "          MLP.job_id,\n" +
					 "          POG.live_lv7loc_id,\n" +
					 "          POG.pog_planned_start\n" +
					 "HAVING COUNT(POG.pog_planned_start) > 1\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			// Records a section only when its latest planned start appears on more than one
			// pogmaster row. For example, two rows sharing the latest start plus one older row
			// give a group count of 2, so the section is recorded.
			stmt.executeUpdate(strSQL);

			// retrieve the count of sections with the same plan_start date
			strSQL = "SELECT COUNT(*) cnt FROM maxdata.t_overlap_pogs WHERE job_id = " + nJobID + "\n";
			long cnt = 0;
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			rs = stmt.executeQuery(strSQL);
			if (rs.next()) cnt = rs.getLong(1);
			rs.close();
			if (cnt > 0)	{
				//if we found any records, that means that there are multiple planogram records assigned
				//to the same section on the same date.
				//Delete any records added for this job

				//set the status of auto_results
				String strMessage = "Multiple POGs with the same start date assigned to the section(s) containing the merchandise member.";
				// The message is wrapped in single quotes inside the SQL, so its text must not
				// contain a quote.
				strSQL = "UPDATE maxdata.auto_results\n" +
						 "   SET status_id       = 11,\n" +
						 "       auto_failure_id = 14,\n" +
						 "       error_message   = '" + strMessage + "'\n" +
						 " WHERE auto_results_id = " + autoResultsID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				//cleanup work tables
				strSQL = "DELETE FROM maxdata.t_auto_job_item\n" +
						 " WHERE job_id = " + nJobID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				strSQL = "DELETE FROM maxdata.t_overlap_pogs WHERE job_id = " + nJobID + "\n";
				if (debug) System.out.println("\nDEBUG: " + strSQL);
				stmt.executeUpdate(strSQL);

				// Nothing has been written to t_auto_fixture_work for this job yet, so skipping
				// the trailing cleanup leaves no rows behind.
				return false;
			}

			// this query adds the locations that will generate segments
			strSQL = "INSERT INTO maxdata.t_auto_fixture_work (\n" +
					 "       job_id,\n" +
					 "       lv4loc_id,\n" +
					 "       merch_id,\n" +
					 "       merch_level,\n" +
					 "       lv7loc_id,\n" +
					 "       pog_model_id,\n" +
					 "       z_coord,\n" +
					 "       x_coord,\n" +
					 "       width,\n" +
					 "       depth,\n" +
					 "       orient,\n" +
					 "       fixture_type_id,\n" +
					 "       auto_fill_sequence,\n" +
					 "       auto_merch_seq,\n" +
					 "       auto_seg_temp_id,\n" +
					 "       auto_dirty_flag,\n" +
					 "       seg_dirty_flag,\n" +
					 "       auto_orient_id,\n" +
					 "       pog_mvmt_applied,\n" +
					 "       approval_status,\n" +
					 "       pog_end_date,\n" +
					 "       pog_fixture_type_id,\n" +
					 "       auto_fill_pol_id,\n" +
					 "       prev_POG_last_upd\n" +
					 "       )\n" +
					 "SELECT a.job_id,\n" +
					 "       d.lv4loc_id,\n" +
					 "       d.merch_id,\n" +
					 "       d.merch_level,\n" +
					 "       c.lv7loc_id,\n" +
					 "       b.pog_model_id,\n" +
					 "       c.z_coord,\n" +
					 "       c.x_coord,\n" +
					 "       c.width,\n" +
					 "       c.depth,\n" +
					 "       c.orient,\n" +
					 "       COALESCE(c.fixture_type_id,0) fixture_type_id,\n" +
					 "       c.auto_fill_sequence,\n" +
					 "       d.auto_merch_seq,\n" +
					 "       c.auto_seg_temp_id,\n" +
					 "       c.Auto_dirty_flag Auto_dirty_flag,\n" +
					 "       d.auto_dirty_flag seg_dirty_flag,\n" +
					 "       c.auto_orient_id,\n" +
					 "       COALESCE(b.pog_mvmt_applied,0) pog_mvmt_applied,\n" +
					 "       COALESCE(b.approval_status,0) approval_status,\n" +
					 "       b.pog_end_date,\n" +
					 "       COALESCE(e.fixture_type_id,0) pog_fixture_type_id,\n" +
					 "       c.auto_fill_pol_id,\n" +
					 "       f.prev_POG_last_upd\n" +
					 "  FROM maxdata.t_auto_job_item a\n" +
					 " INNER JOIN maxdata.pogmaster b ON b.pog_lv4loc_id = a.lv4loc_id\n" +
					 "  JOIN maxdata.lv7loc d ON d.loc_link_id = b.live_lv7loc_id AND d.merch_id = a.ctree_id AND d.merch_level = a.merch_level\n" +
					 "  JOIN maxdata.lv7loc c ON c.lv7loc_id = b.live_lv7loc_id\n" +
					 "  JOIN maxdata.lv7loc e ON e.lv7loc_id = b.pog_model_id\n" +
					 "  JOIN maxdata.auto_results f ON f.lv4loc_id = a.lv4loc_id AND f.merch_id = a.ctree_id AND f.merch_level = a.merch_level\n" +
					 " WHERE d.layer = " + strLayer + "\n" +
					 "   AND c.auto_in_scope = 1\n" +
					 "   AND a.job_id = " + nJobID + "\n" +
					 "   AND --get the latest pog_planned_start date\n" +
					 "       b.pog_planned_start = (SELECT MAX(pog_planned_start)\n" +
					 "                                FROM maxdata.pogmaster\n" +
					 "                               WHERE live_lv7loc_id = b.live_lv7loc_id\n" +
					 "                             )\n" +
					 "   AND f.plan_type_id = 0\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			// Only sections with auto_in_scope = 1, their latest planned start, a matching
			// plan_type_id 0 auto_results row and an existing model lv7loc row produce work rows.
			// Null fixture types, movement and approval values become 0, so the checks below
			// compare plain numbers.
			stmt.executeUpdate(strSQL);

			//verify that work table is not empty
			strSQL = "SELECT COUNT(*) cnt FROM maxdata.t_auto_fixture_work WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			rs = stmt.executeQuery(strSQL);
			if (rs.next()) cnt = rs.getLong(1);
			rs.close();
			// The overlap table held no rows for this job, so only the job items need deleting.
			if (cnt == 0)	{
				//empty
				//set the status of auto_results
				strSQL = "UPDATE maxdata.auto_results\n" +
						 "   SET status_id       = 11,\n" +
						 "       auto_failure_id = 11\n" +
						 " WHERE auto_results_id = " + autoResultsID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				//cleanup work tables
				strSQL = "DELETE FROM maxdata.t_auto_job_item\n" +
						 " WHERE job_id = " + nJobID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				return false;
			}

			boolean error          = false;
			boolean hasFinancials  = false;
			boolean isAapproved    = false;
			boolean fixtureTypeBad = false;
			boolean fixtureTypeMismatch = false;

			// check to see if most recent POG in PogMaster for the sections belonging in this job on this date does not meet criteria
			strSQL = "SELECT pog_mvmt_applied, approval_status, fixture_type_id, pog_fixture_type_id\n" +
					 "  FROM maxdata.t_auto_fixture_work\n" +
					 " WHERE job_id = " + nJobID + "\n" +
					 "   AND (pog_mvmt_applied = 1\n" +
					 "    OR  approval_status  = 1\n" +
					 "    OR  (fixture_type_id <> pog_fixture_type_id AND fixture_type_id <> 0)\n" +
					 "    OR  (fixture_type_id IN (-1,-2))\n" +
					 "    OR  (pog_end_date IS NOT NULL AND pog_end_date <= current_date) )\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			rs = stmt.executeQuery(strSQL);
			long sectionFixtureType, pogFixtureType;
			while (rs.next())	{
				error = true;

				//we need to figure out if the pogs attributed to this job have financials
				//so we can determine what message to give to the scenario
				if (rs.getLong(1) == 1) hasFinancials = true;
				if (rs.getLong(2) == 1) isAapproved   = true;

				sectionFixtureType = rs.getLong(3);

				//invalid fixture types are -1 or -2
				if (sectionFixtureType == -1 || sectionFixtureType == -2) fixtureTypeBad = true;

				//get the target planogram's fixture type
				pogFixtureType     = rs.getLong(4);

				if (sectionFixtureType != pogFixtureType) fixtureTypeMismatch = true;
			}
			rs.close();

			//if we have records, that means that we have a business rule transgression
			if (error)	{
				//write an error to the scenario
				String strMessage;
				// Message precedence is financials, then approved, then bad fixture type, then
				// mismatch, then end date. A row that is both approved and mismatched reports only
				// "approved".
				if (hasFinancials)
					strMessage = "Most recent planogram has associated financial data.";
				else if (isAapproved)
					strMessage = "Most recent planogram for a section is approved.";
				else if (fixtureTypeBad)
					strMessage = "Associated section does not have a valid Fixture Type.";
				else if (fixtureTypeMismatch)
					strMessage = "Fixture type mismatch between section and target planogram.";
				else
					strMessage = "Most recent planogram has end date less than or equal to current day.";

				// Same quoting rule as the overlap message. All five messages are free of single
				// quotes.
				strSQL = "UPDATE maxdata.auto_results\n" +
						 "   SET status_id       = 11,\n" +
						 "       auto_failure_id = 8,\n" +
						 "       error_message   = '" + strMessage + "'\n" +
						 " WHERE auto_results_id = " + autoResultsID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				//cleanup work tables
				strSQL = "DELETE FROM maxdata.t_auto_job_item\n" +
						 " WHERE job_id = " + nJobID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				// Needed because the return below skips the trailing cleanup call.
				AutoFixtureWorkScenarioCleanup(c, nJobID, debug);
				return false;
			}

			// if we make it through the last step then we need to archive this work
			strSQL = "INSERT INTO maxdata.auto_fixture_work (\n" +
					 "       job_id,\n" +
					 "       lv4loc_id,\n" +
					 "       ctree_id,\n" +
					 "       merch_level,\n" +
					 "       lv7loc_id,\n" +
					 "       Model_id,\n" +
					 "       z_coord,\n" +
					 "       x_coord,\n" +
					 "       width,\n" +
					 "       depth,\n" +
					 "       orient,\n" +
					 "       fixture_type_id,\n" +
					 "       auto_fill_sequence,\n" +
					 "       auto_merch_seq,\n" +
					 "       Auto_seg_temp_id,\n" +
					 "       Auto_dirty_flag,\n" +
					 "       seg_dirty_flag,\n" +
					 "       auto_orient_id,\n" +
					 "       auto_fill_pol_id,\n" +
					 "       prev_POG_last_upd\n" +
					 "       )\n" +
					 "SELECT job_id,\n" +
					 "       lv4loc_id,\n" +
					 "       merch_id,\n" +
					 "       merch_level,\n" +
					 "       lv7loc_id,\n" +
					 "       pog_model_id,\n" +
					 "       z_coord,\n" +
					 "       x_coord,\n" +
					 "       width,\n" +
					 "       depth,\n" +
					 "       orient,\n" +
					 "       fixture_type_id,\n" +
					 "       auto_fill_sequence,\n" +
					 "       auto_merch_seq,\n" +
					 "       auto_seg_temp_id,\n" +
					 "       Auto_dirty_flag,\n" +
					 "       seg_dirty_flag,\n" +
					 "       auto_orient_id,\n" +
					 "       auto_fill_pol_id,\n" +
					 "       prev_POG_last_upd\n" +
					 "  FROM maxdata.t_auto_fixture_work\n" +
					 " WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			stmt.executeUpdate(strSQL);

			//set the number of merchandise on the sections to be autofilled
			strSQL = "UPDATE maxdata.auto_fixture_work\n" +
					 "   SET auto_merch_count = (SELECT COALESCE(a.auto_merch_count,1)\n" +
					 "                             FROM maxdata.lv7loc a\n" +
					 "                            WHERE a.lv7loc_id = maxdata.auto_fixture_work.lv7loc_id\n" +
					 "                              AND maxdata.auto_fixture_work.job_id = " + nJobID + "\n" +
					 "                          )\n" +
					 " WHERE EXISTS (\n" +
					 "               SELECT * FROM maxdata.lv7loc a\n" +
					 "                WHERE a.lv7loc_id = maxdata.auto_fixture_work.lv7loc_id\n" +
					 "                  AND maxdata.auto_fixture_work.job_id = " + nJobID + "\n" +
					 "              )\n";
			// Sections with no auto_merch_count in lv7loc are counted as 1. The job test sits
			// inside both subqueries, so rows belonging to other jobs are left unchanged.
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			stmt.executeUpdate(strSQL);

			//update the number segments that we need to autofill
			strSQL = "UPDATE maxdata.auto_results\n" +
					 "   SET segment_count = (SELECT COUNT(*)\n" +
					 "                          FROM maxdata.auto_fixture_work a\n" +
					 "                         WHERE a.job_id = " + nJobID + "\n" +
					 "                       )\n" +
					 " WHERE auto_results_id = " + autoResultsID + "\n";
			// segment_count equals the number of rows just archived for this job.
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			stmt.executeUpdate(strSQL);

			//check for potential for a 'dirty' scenario
			strSQL = "SELECT COUNT(*)\n" +
					 "  FROM maxdata.auto_fixture_work\n" +
					 " WHERE job_id = " + nJobID + "\n" +
					 "   AND auto_merch_count > 1\n" +
					 "   AND auto_dirty_flag  = 1\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			rs = stmt.executeQuery(strSQL);
			// COUNT(*) always returns one row, so cnt is always replaced here and never carries
			// over from the earlier counts.
			if (rs.next())
				cnt = rs.getLong(1);
			rs.close();

			// A section shared by more than one merchandise member and flagged dirty stops the job
			// with status 7, not the failure status 11 used above. bSuccess is set instead of
			// returning so the trailing cleanup still clears t_auto_fixture_work.
			if (cnt > 0)	{
				// write  a message to the scenario
				strSQL = "UPDATE maxdata.auto_results\n" +
						 "   SET status_id       = 7,\n" +
						 "       auto_failure_id = 9\n" +
						 " WHERE auto_results_id = " + autoResultsID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				// stop processing of any scenario that has potential for dirty execution
				//cleanup work tables
				strSQL = "DELETE FROM maxdata.t_auto_job_item\n" +
						 " WHERE job_id = " + nJobID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				strSQL = "DELETE FROM maxdata.auto_fixture_work\n" +
						 " WHERE job_id = " + nJobID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				bSuccess = false;
			}

		}	catch (Exception e)	{
			// Writes already executed are not undone here, and auto_results keeps whatever status
			// it had.
			System.out.println("Function AutoFixtureWork() failed");
			e.printStackTrace();
			bSuccess = false;
		}	finally	{
			if (stmt != null)	{
				try	{
					stmt.close();
				}	catch (Exception e2)	{
					//ignore close failures
					System.out.println("Function stmt.close() failed.");
				}
			}
		}
		// Runs after normal completion, the dirty-scenario stop and any exception. It never runs
		// after the early returns in the try block.
		AutoFixtureWorkScenarioCleanup(c, nJobID, debug);
		return bSuccess;
	}

	//function to remove all of the work table records related to this job
	private boolean AutoFixtureWorkCleanup(Connection c, long nJobID, boolean debug)	{
		// Deletes this job's rows from all four work tables. The first failed delete returns false
		// and the remaining deletes are skipped.
		Statement stmt = null;
		String strSQL;

		try	{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			strSQL = "DELETE FROM maxdata.t_overlap_pogs WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_auto_fixture_work WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_auto_fixture_error WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);

			strSQL = "DELETE FROM maxdata.t_nofixtures WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);

		}	catch (Exception e)	{
			System.out.println("Function AutoFixtureWorkCleanup() failed");
			e.printStackTrace();
			return false;
		}	finally	{
			if (stmt != null)	{
				try	{
					stmt.close();
				}	catch (Exception e2)	{
					//ignore close failures
					System.out.println("Function stmt.close() failed.");
				}
			}
		}

		return true;
	}

	//clean up function when scenario fails validation in AutoFixtureWork()
	private boolean AutoFixtureWorkScenarioCleanup(Connection c, long nJobID, boolean debug)	{
		// Removes only this job's t_auto_fixture_work rows. t_overlap_pogs and the other work
		// tables are left for AutoFixtureWorkCleanup.
		Statement stmt = null;
		String strSQL;

		try	{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			strSQL = "DELETE FROM maxdata.t_auto_fixture_work WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);

		}	catch (Exception e)	{
			System.out.println("Function AutoFixtureWorkScenarioCleanup() failed");
			e.printStackTrace();
			return false;
		}	finally	{
			if (stmt != null)	{
				try	{
					stmt.close();
				}	catch (Exception e2)	{
					//ignore close failures
					System.out.println("Function stmt.close() failed.");
				}
			}
		}

		return true;
	}
}
