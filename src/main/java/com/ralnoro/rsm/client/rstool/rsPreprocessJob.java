/*
 * Prepares automation work for one job or one scenario. It copies candidate store and merchandise
 * items into per-job work tables, screens them against fixture, section, basic placed type and
 * assortment data, and moves the items that survive into auto_job_item. PreprocessJob and
 * PreprocessScenario are the two entry points; each runs AutoFixtureWork, AutoSectWork,
 * AutoBPTWork and AutoAsstWork in that order and stops at the first step that returns false. The
 * methods share no Java fields and pass data through database tables keyed by job_id, chiefly
 * t_auto_job_item, which every step reads and prunes. Failures are recorded in
 * auto_results.status_id and auto_failure_id and, through MarkJobFailed, in auto_job; the cleanup
 * methods then delete the job's rows from the work tables.
 */
package com.ralnoro.rsm.client.rstool;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;

/**
 * Holds no fields, so every method works only through the Connection it is given. Work-table rows
 * of different jobs are kept apart by the job_id filter that every statement repeats. Each method
 * opens its own Statement and closes it in a finally block. A caller can therefore mix the entry
 * points and the public AutoClearWork on one connection, provided it keeps to one job id per call.
 */
public class rsPreprocessJob
{
	/*
	 * Validates the auto merchandising settings, builds the auto job items of the job
	 * in work tables and moves them into auto_job_item.
	 */
	public boolean PreprocessJob(Connection c, long nJobID, long nPriority, boolean modeling, boolean debug, Properties sprops)
	{
		// bSuccess becomes false only in the catch block. Every early exit inside the try returns
		// its own value directly, and the normal path falls through to the final cleanup and
		// returns true. The empty-candidate path returns true from inside the try.
		boolean bSuccess = true;
		Statement stmt = null;

		// strSQL always holds the statement most recently built, so the catch block can print the
		// statement that failed. It starts empty, so a failure before the first statement is built
		// prints only the stack trace, because the length test in the catch block skips the SQL
		// dump.
		String strSQL = "";
		int nModeling = 0;
		// Records whether auto-commit has been switched off. The catch block rolls back and
		// restores auto-commit only while this flag is true. On a connection in auto-commit mode,
		// everything done before the transaction starts, including the steps' status marks and
		// work rows, stays committed when a later statement fails.
		boolean bInTransaction=false;

		// dbType chooses the SQL dialect further down. Values 3 and 2 take the LOCK TABLE
		// statement and their own numbering forms, 0 takes the PostgreSQL numbering form run
		// through updateMapBptIds, and any other value rolls back and fails the job when the items
		// are numbered.
		int dbType = JDBCManagerUtils.getDataProvider(c);

        try
        {
        	// One forward-only, read-only statement serves every query and update in this method.
        	// Each ResultSet is closed before the statement runs again, and re-executing a JDBC
        	// Statement would close an open ResultSet anyway, so no two results are read at the
        	// same time.
        	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

        	//
        	// a few parms needed from usrpref
        	//
        	long autoMerchLevelHigh = 0;
        	// Both levels default to 0, which the checks below reject. A missing userpref row
        	// therefore ends the method before any work table is touched and before MarkJobFailed
        	// is called, so the job keeps its current status and only an error line is printed.
        	long autoMerchLevelLow = 0;
        	// Defaults to 1, the merch-first ordering, when the AUTO_JOB_PRIMARY_SORT row is
        	// absent. Any other stored value, such as 2 or 0, selects the location-first ordering
        	// in both the candidate insert and the item numbering below.
        	long auto_job_primary_sort = 1;

        	// Global preferences are the rows with max_user_id = -1. The IN list limits the result
        	// to the three keys the loop below recognises, so every returned row matches one
        	// branch of the if/else chain and nothing else is read.
        	strSQL = "SELECT key_1, value_1\n" +
        		"  FROM maxapp.userpref\n" +
        		" WHERE max_user_id = -1\n" +
        		"   AND key_1 IN ('AUTO_MERCH_LEVEL_LOW','AUTO_MERCH_LEVEL_HIGH','AUTO_JOB_PRIMARY_SORT')\n";

            if (debug)
            {
               	System.out.println("\nDEBUG:\n" + strSQL);
            }

           	ResultSet rs = stmt.executeQuery(strSQL);

          	while (rs.next())
          	{
                String strKey = rs.getString(1);
                String strValue = rs.getString(2);
                // Long.parseLong throws NumberFormatException for a NULL or non-numeric value_1.
                // The exception lands in the catch block, which prints the userpref query as the
                // failing statement and marks the job failed, so a malformed preference fails the
                // job instead of falling back to the default.
                long value = (Long.parseLong(strValue));


                if (strKey.equals("AUTO_MERCH_LEVEL_LOW"))
                {
                	autoMerchLevelLow = value;
                }
                else if (strKey.equals("AUTO_MERCH_LEVEL_HIGH"))
                {
                	autoMerchLevelHigh = value;
                }
                else if (strKey.equals("AUTO_JOB_PRIMARY_SORT"))
                {
               		auto_job_primary_sort = value;
                }
            }
			// After the rows are read, the checks below require 2 <= HIGH <= LOW <= 9, where HIGH
			// is the smaller level number. For example LOW = 7 with HIGH = 3 passes, LOW = 3 with
			// HIGH = 7 fails the HIGH > LOW test, and LOW = 10 fails the last test even though
			// HIGH is valid.
			rs.close();
			//
			// validate needed parms
			//
			if (autoMerchLevelHigh == 0)
			{
                System.out.println("\nERROR: PreprocessJob terminated because AUTO_MERCH_LEVEL_HIGH is missing.");
               	return false;
			}

			if (autoMerchLevelLow == 0)
			{
                System.out.println("\nERROR: PreprocessJob terminated because AUTO_MERCH_LEVEL_LOW is missing.");
               	return false;
			}

			// A HIGH above LOW would leave both level loops with nothing to do: the merch
			// expansion below runs from LOW down to HIGH, and AutoBPTWork runs from HIGH up to
			// LOW, so with HIGH 7 and LOW 3 neither would execute a single pass.
			if (autoMerchLevelHigh > autoMerchLevelLow)
			{
                System.out.println("\nERROR: PreprocessJob terminated because AUTO_MERCH_LEVEL_HIGH > AUTO_MERCH_LEVEL_LOW.");
               	return false;
			}

			// Together with the next test this bounds both levels to 2..9. The levels are spliced
			// as digits into table and column names later on, such as maxdata.Lv7cmast,
			// lv7ctree_id and lv10m.lv7ctree_id, so each accepted value produces a one-digit name.
			if (autoMerchLevelHigh < 2)
			{
                System.out.println("\nERROR: PreprocessJob terminated because AUTO_MERCH_LEVEL_HIGH not between 2 and 9.");
               	return false;
			}

			if (autoMerchLevelLow > 9)
			{
                System.out.println("\nERROR: PreprocessJob terminated because AUTO_MERCH_LEVEL_LOW not between 2 and 9.");
               	return false;
			}

			// Local holder for one distinct (merch_level, merch_id) pair read from the job
			// definition. The raw Vector stores these holders and the loop below casts each entry
			// back to MerchLevelPair, so the type exists only for the lifetime of this method.
			class MerchLevelPair
			{
				  long merchLevel;
				  long merchID;
			}

			//
			// clear out work tables
			//
			AutoClearWork(c, nJobID, debug);

			PreprocessJobCleanup(c, nJobID, debug);

			//
			// copy the job definition items into the work table
			//
			strSQL = "INSERT INTO maxdata.t_auto_job_defn_item (job_id, merch_level, merch_id, loc_level, loc_id)\n" +
					"SELECT job_id, merch_level, merch_id, loc_level, loc_id\n" +
					"  FROM maxdata.auto_job_defn_item\n" +
					" WHERE job_id = "+nJobID+"\n " +
					"ORDER BY primary_sort_seq, secondary_sort_seq\n";

           	if (debug)
            {
            	System.out.println("\nDEBUG:\n" + strSQL);
            }

           	// The copy is keyed by job_id, so several jobs can share t_auto_job_defn_item without
           	// touching each other's rows. Every later query on this table repeats the job_id
           	// filter, and PreprocessJobCleanup removes the copy again at the end.
           	stmt.executeUpdate(strSQL);

            //
            // get all merch hierarchy items from definition
            //
            Vector merchVector = new Vector();

            // DISTINCT collapses definition rows that name the same merchandise node for several
            // locations, so each node is expanded only once in the loop below. The location side
            // is handled separately through t_lv4loc_id and joined back to the expansion later.
            strSQL = "SELECT DISTINCT merch_level, merch_id FROM maxdata.t_auto_job_defn_item WHERE job_id = "+nJobID+"\n";

           	if (debug)
            {
                System.out.println("\nDEBUG:\n" + strSQL);
            }

           	rs = stmt.executeQuery(strSQL);

          	while (rs.next())
          	{
                MerchLevelPair merchItem = new MerchLevelPair();

                // Levels and ids are read as long because they are only concatenated back into SQL
                // text; no arithmetic is done on them apart from the level comparison in the loop.
                merchItem.merchLevel = rs.getLong(1);
                merchItem.merchID = rs.getLong(2);
                merchVector.add(merchItem);
            }
			rs.close();

			//
			// for each item in merchVector insert into t_store_merch2 from auto_results
			//

			long nCount = merchVector.size();

			// For each definition node, the inner loop walks the automation levels from LOW down
			// to HIGH and expands only levels at or below the node, meaning level numbers >=
			// merch_level. Example: LOW 7, HIGH 3 and a node at level 5 give inserts for levels 7,
			// 6 and 5; a node at level 8 gives none; a node at level 2 gives levels 7 down to 3.
			for (int i=0; i<nCount; i++)
			{
				MerchLevelPair merchItem = (MerchLevelPair)merchVector.get(i);

				long merchID = merchItem.merchID;
				long merchLevel = merchItem.merchLevel;

				for (long autoMerchLevel=autoMerchLevelLow; autoMerchLevel>=autoMerchLevelHigh; autoMerchLevel--)
				{
					//
					// auto_merch_level_low should always be lower than merch_level from definition, otherwise insert makes no sense
					//
					if (autoMerchLevel >= merchLevel)
					{
						// Each insert copies the auto_results rows at level autoMerchLevel whose
						// ctree row lies under the definition node, together with the cmast user
						// id of that ctree row. The level number is spliced into both column and
						// table names, such as lv6ctree_id and maxdata.Lv6ctree, and only
						// plan_type_id 0 results are taken.
						strSQL = "INSERT INTO maxdata.t_store_merch2 (job_id, lv4loc_id, merch_id, merch_level, merch_name, cmast_user_id)\n" +
								"SELECT "+nJobID+" job_id,\n" +
								"       ar.lv4loc_id,\n" +
								"       ar.merch_id,\n" +
								"       ar.merch_level,\n" +
								"       ar.merch_name,\n" +
								"       cmast.lv"+autoMerchLevel+"cmast_userid\n" +
								"  FROM maxdata.auto_results ar,\n" +
								"       maxdata.Lv"+autoMerchLevel+"cmast cmast,\n" +
								"       maxdata.Lv"+autoMerchLevel+"ctree ctree\n" +
								" WHERE ar.merch_level = "+autoMerchLevel+"\n" +
								"   AND ar.merch_id = ctree.lv"+autoMerchLevel+"ctree_id\n" +
								"   AND ar.plan_type_id = 0\n";

						// A level-1 node is matched through the ctree row's lv1cmast_id, and any
						// deeper node through lv<merchLevel>ctree_id of the same ctree row.
						// Example: node 12 at level 4 expanded at level 6 adds the filter
						// ctree.lv4ctree_id = 12 against maxdata.Lv6ctree.
						if (merchLevel == 1)
							strSQL = strSQL + "   AND ctree.lv1cmast_id = " + merchID + "\n";
						else
							strSQL = strSQL + "   AND ctree.lv" + merchLevel + "ctree_id = " + merchID + "\n";

						// Joins the ctree row to the cmast row of the same level, which supplies
						// cmast_user_id for t_store_merch2. Without this join the insert would
						// pair every ctree row with every cmast row of the level.
						strSQL = strSQL + "   AND ctree.lv" + autoMerchLevel + "cmast_id = cmast.lv" + autoMerchLevel + "cmast_id\n";

						if (debug)
						{
							System.out.println("\nDEBUG:\n" + strSQL);
						}

						stmt.executeUpdate(strSQL);
					}
				}
			}

			// Location levels are collected once per distinct loc_level because each level needs
			// its own column name in the join below; one insert per level covers all definition
			// locations of that level.
			Vector vLocLevel = new Vector();
			strSQL = "SELECT DISTINCT loc_level FROM maxdata.t_auto_job_defn_item WHERE job_id = "+nJobID+"\n";

           	if (debug)
            {
                System.out.println("\nDEBUG:\n" + strSQL);
            }

           	rs = stmt.executeQuery(strSQL);

           	while (rs.next())
           	{
   				// getObject keeps the value as the driver returns it; it is only turned into text
   				// by string concatenation in the insert below, so any numeric column type works.
   				vLocLevel.add(rs.getObject(1));
           	}
			rs.close();

			nCount = vLocLevel.size();

			// Example: definition rows at location levels 2 and 4 give two inserts, one joining
			// lv4loc on lv2loc_id and one on lv4loc_id, each adding the store ids that lie under
			// or equal the listed locations. DISTINCT removes repeats within one level's insert.
			for (int i=0; i<nCount; i++)
			{
				// for each level of item in vLocLevel, put all locs of that level into the t_lv4loc_id table
				strSQL = "INSERT INTO maxdata.t_lv4loc_id (job_id, lv4loc_id)\n" +
						"SELECT DISTINCT " + nJobID + " job_id, lv4loc_id\n" +
						"  FROM maxdata.lv4loc, (SELECT * FROM maxdata.t_auto_job_defn_item\n" +
						"                         WHERE loc_level = " + vLocLevel.get(i) + "\n" +
						"                           AND job_id = " + nJobID + ") A\n" +
						" WHERE lv" + vLocLevel.get(i) + "loc_id = A.loc_id\n";

				if (debug)
	            {
                    System.out.println("\nDEBUG:\n" + strSQL);
	            }

	           	stmt.executeUpdate(strSQL);
			}

			//
			// Putting it all together
			//
			if (auto_job_primary_sort != 1)
			{
				//
				// loc_id, ctree_id primary sort order
				//
				strSQL = "INSERT INTO maxdata.t_auto_job_item (auto_job_item_id, job_id, lv4loc_id, ctree_id, merch_level, cmast_user_id)\n"+
					"SELECT 0 auto_job_item_id, A.job_id, A.lv4loc_id, A.merch_id, A.merch_level, A.cmast_user_id\n" +
					"  FROM (SELECT tsm.job_id, tsm.lv4loc_id, merch_id, merch_level, cmast_user_id\n" +
					"          FROM maxdata.t_lv4loc_id tl\n" +
					"         INNER JOIN maxdata.t_store_merch2 tsm ON tl.job_id = tsm.job_id AND tl.lv4loc_id = tsm.lv4loc_id\n" +
					"         WHERE tsm.job_id = " + nJobID + ") A\n" +
					" INNER JOIN maxdata.auto_results AR ON AR.lv4loc_id = A.lv4loc_id AND AR.merch_id = A.merch_id AND AR.merch_level = A.merch_level\n" +
					" WHERE AR.status_id IN (1, 7, 8)\n" +
					"   AND AR.auto_failure_id <> 4\n" +
					"   AND AR.approval_status  = 0\n" +
					"   AND AR.replan_merch_grp = 1\n" +
					"   AND AR.plan_type_id     = 0\n" +
					" ORDER BY A.lv4loc_id, A.merch_id ASC\n";
			}
			else
			{
				//
				// merch_id, loc_id primary sort order
				//
				strSQL = "INSERT INTO maxdata.t_auto_job_item (auto_job_item_id, job_id, lv4loc_id, ctree_id, merch_level, cmast_user_id)\n"+
					"SELECT 0 auto_job_item_id, A.job_id, A.lv4loc_id, A.merch_id, A.merch_level, A.cmast_user_id\n" +
					"  FROM (SELECT tsm.job_id, tsm.lv4loc_id, merch_id, merch_level, cmast_user_id\n" +
					"          FROM maxdata.t_store_merch2 tsm\n" +
					"         INNER JOIN maxdata.t_lv4loc_id tl ON tl.job_id = tsm.job_id AND tl.lv4loc_id = tsm.lv4loc_id\n" +
					"         WHERE tsm.job_id = " + nJobID + ") A\n" +
					" INNER JOIN maxdata.auto_results AR ON AR.lv4loc_id = A.lv4loc_id AND AR.merch_id = A.merch_id AND AR.merch_level = A.merch_level\n" +
					" WHERE AR.status_id IN (1, 7, 8)\n" +
					"   AND AR.auto_failure_id <> 4\n" +
					"   AND AR.approval_status  = 0\n" +
					"   AND AR.replan_merch_grp = 1\n" +
					"   AND AR.plan_type_id     = 0\n" +
					" ORDER BY A.merch_id, A.lv4loc_id ASC\n";
			}

         	if (debug)
         	{
           		System.out.println("\nDEBUG:\n" + strSQL);
         	}

			// After this insert t_auto_job_item holds the full candidate set for the job. Every
			// later step, here and in the four work methods, only narrows it by deleting rows;
			// nothing adds candidates again.
			stmt.executeUpdate(strSQL);

         	//
			// not available plans by user preference
         	//
			strSQL =
				"UPDATE maxdata.auto_results\n" +
				"   SET status_id = 7,\n" +
				"       auto_failure_id = 19\n" +
				" WHERE EXISTS (\n" +
				"               SELECT *\n" +
				"                 FROM maxdata.t_auto_job_item tmp\n" +
				"                WHERE maxdata.auto_results.lv4loc_id = tmp.lv4loc_id\n"+
				"                  AND maxdata.auto_results.merch_level = tmp.merch_level\n"+
				"                  AND maxdata.auto_results.merch_id = tmp.ctree_id\n"+
				"                  AND tmp.job_id = "+nJobID+"\n"+
				"              )\n" +
				"   AND maxdata.auto_results.profile_id IS NULL\n" +
				"   AND maxdata.auto_results.plan_type_id = 0\n";

		   	if (debug)
		    {
              	System.out.println("\nDEBUG:\n" + strSQL);
		    }

		   	// Items whose result has no profile_id are marked 7/19 while they are still in
		   	// t_auto_job_item, because the EXISTS clause finds them through that table. The delete
		   	// that follows has to run second; in the other order the update would find no
		   	// candidates and mark nothing.
		   	stmt.executeUpdate(strSQL);

         	//
			// delete t_auto_job_items whose results have no profile
         	//
        	strSQL =
           		    "DELETE FROM maxdata.t_auto_job_item\n" +
           		    " WHERE EXISTS (\n" +
           		    "               SELECT *\n" +
           		    "                 FROM maxdata.auto_results ar\n" +
           		    "                WHERE ar.lv4loc_id = maxdata.t_auto_job_item.lv4loc_id\n"+
           		    "                  AND ar.merch_level = maxdata.t_auto_job_item.merch_level\n"+
           		    "                  AND ar.merch_id = maxdata.t_auto_job_item.ctree_id\n"+
           		    "                  AND ar.profile_id IS NULL\n" +
           		    "                  AND ar.plan_type_id = 0  \n" +
           		    "                  AND maxdata.t_auto_job_item.job_id = "+nJobID+"\n"+
           		    "              )\n";

        	if (debug)
        	{
           		System.out.println("\nDEBUG:\n" + strSQL);
        	}

        	// From here on no remaining candidate has a plan_type_id 0 result with a NULL
        	// profile_id. The four work steps below therefore only see items whose results carry a
        	// profile.
        	stmt.executeUpdate(strSQL);

        	//
        	// do Fixture type specific work
        	//
        	boolean success = false;
        	// Each step reads and prunes t_auto_job_item for this job and leaves its own permanent
        	// work rows behind: auto_fixture_work, auto_sect_work, auto_bpt_work and
        	// auto_asst_work. The chain stops at the first step that returns false. The job form
        	// of AutoBPTWork takes its items from auto_fixture_work, so the fixture step has to
        	// run before it.
        	success = AutoFixtureWork(c, dbType, nJobID, debug);

        	//
        	// do Section type specific work
        	//
        	if (success)
        		success = AutoSectWork(c, dbType, nJobID, debug);

        	//
        	// do Basic Placed Type specific work
        	//
        	if (success)
        		success = AutoBPTWork(c, dbType, nJobID, autoMerchLevelHigh, autoMerchLevelLow, debug, sprops);

        	//
        	// do assortment specific work
        	//
        	if (success)
        		success = AutoAsstWork(c, dbType, nJobID, autoMerchLevelHigh, autoMerchLevelLow, debug);

        	// The steps run before auto-commit is switched off, so on an auto-commit connection
        	// their status marks and work rows stay written even when the job fails here.
        	// MarkJobFailed moves a status-0 job to 11, one of the statuses that lets its
        	// AutoClearWork call delete the permanent work rows, and the cleanup then empties the
        	// t_ tables.
        	if (!success)
        	{
        		MarkJobFailed(c, dbType, nJobID, debug);
        		PreprocessJobCleanup(c, nJobID, debug);

        		return false;
        	}

           	//
           	// start transaction
           	//
           	c.setAutoCommit(false);
           	bInTransaction = true;

         	// For dbType 3 and 2 the auto_job_item table is locked in exclusive mode until the
         	// commit or rollback, so other sessions cannot change it between the conflict checks
         	// and the insert below. The other database types take no explicit lock here.
         	if ((dbType == 3) || (dbType == 2))
         	{
           		strSQL = "LOCK TABLE maxdata.auto_job_item IN EXCLUSIVE MODE\n";

		       	if (debug)
		        {
                  	System.out.println("\nDEBUG:\n" + strSQL);
		        }

		       	stmt.executeUpdate(strSQL);
         	}

         	//
         	// items whose results are not ready: status_id = 8, auto_failure_id = 6
         	//
           	strSQL =
      		  "UPDATE maxdata.auto_results\n" +
      		  "   SET status_id = 8,\n" +
      		  "       auto_failure_id = 6\n" +
      		  " WHERE EXISTS (\n" +
      		  "               SELECT *\n" +
      		  "                 FROM maxdata.t_auto_job_item aj\n" +
      		  "                WHERE maxdata.auto_results.lv4loc_id = aj.lv4loc_id\n"+
      		  "                  AND maxdata.auto_results.merch_level = aj.merch_level\n"+
      		  "                  AND maxdata.auto_results.merch_id = aj.ctree_id\n"+
      		  "                  AND aj.job_id = "+nJobID+"\n"+
      		  "              )\n" +
        	  "   AND maxdata.auto_results.plan_type_id = 0\n" +
        	  "   AND maxdata.auto_results.status_id <> 1\n";

           	// The status updates from here on run in a fixed order, and the order matters: each
           	// later update skips rows whose auto_failure_id is already in its NOT IN list, so an
           	// earlier mark wins. This first update gives every candidate whose result status is
           	// not 1 the pair 8/6.
           	if (debug)
    		{
              	System.out.println("\nDEBUG:\n" + strSQL);
    		}

    		stmt.executeUpdate(strSQL);

    		strSQL =
    		  "UPDATE maxdata.auto_results\n" +
    		  "   SET status_id = 7, auto_failure_id = 0\n" +
    		  " WHERE EXISTS (\n" +
    		  "               SELECT *\n" +
    		  "                 FROM maxdata.t_auto_job_item aj\n" +
    		  "                WHERE maxdata.auto_results.lv4loc_id = aj.lv4loc_id\n"+
    		  "                  AND maxdata.auto_results.merch_level = aj.merch_level\n"+
    		  "                  AND maxdata.auto_results.merch_id = aj.ctree_id\n"+
    		  "                  AND aj.job_id = "+nJobID+"\n"+
    		  "              )\n" +
      		  "   AND maxdata.auto_results.plan_type_id = 0\n" +
      		  "   AND maxdata.auto_results.in_scope_auto = 0\n";

           	if (debug)
    		{
              	System.out.println("\nDEBUG:\n" + strSQL);
    		}

    		// Out-of-scope candidates get 7/0. Failure id 0 is in the exclusion list of every
    		// later update and in the delete list further down, so these rows keep the 7/0 mark
    		// and leave the candidate list.
    		stmt.executeUpdate(strSQL);

    		//
    		// Basic placed type not assigned to plan or assigned to a plan that is not active
    		// set status = warned, failure id = 1
    		//
    		strSQL =
    		  "UPDATE maxdata.auto_results\n" +
    		  "   SET status_id = 7, auto_failure_id = 1\n" +
    		  " WHERE EXISTS (\n" +
    		  "               SELECT *\n" +
    		  "                 FROM maxdata.t_auto_job_item AJ\n" +
    		  "                WHERE maxdata.auto_results.lv4loc_id = AJ.lv4loc_id AND maxdata.auto_results.merch_id = AJ.ctree_id AND maxdata.auto_results.merch_level = AJ.merch_level\n" +
    		  "                  AND NOT EXISTS (SELECT merch_id\n" +
    		  "                                    FROM maxdata.bpt_mast\n" +
    		  "                                   WHERE bpt_mast.lv7loc_id = maxdata.auto_results.bpt_id\n" +
    		  "                                     AND valid_status  = 1)\n" +
    		  "                  AND maxdata.auto_results.plan_type_id = 0\n" +
    		  "                  AND maxdata.auto_results.auto_failure_id NOT IN (0,2,5)\n" +
    		  "                  AND (maxdata.auto_results.bpt_id > 0 OR maxdata.auto_results.bpt_id IS NULL)\n" +
    		  "                  AND AJ.job_id = "+nJobID+"\n"+
    		  "              )\n";

           	if (debug)
   			{
              	System.out.println("\nDEBUG:\n" + strSQL);
   			}

   			// Applies to candidates whose result bpt_id is positive or NULL and has no bpt_mast
   			// row with valid_status 1, unless their failure id is already 0, 2 or 5. Example:
   			// bpt_id 42 with no valid bpt_mast row and failure id 6 becomes 7/1; a NULL bpt_id
   			// always fails the NOT EXISTS test and is marked too.
   			stmt.executeUpdate(strSQL);

   			//
    		// Basic placed type is set to ignore: set status = 11, failure id = 20
    		//
    		strSQL =
      		  "UPDATE maxdata.auto_results\n" +
      		  "   SET status_id = 11, auto_failure_id = 20\n" +
      		  " WHERE EXISTS (\n" +
      		  "               SELECT *\n" +
      		  "                 FROM maxdata.t_auto_job_item AJ\n" +
      		  "                WHERE maxdata.auto_results.lv4loc_id = AJ.lv4loc_id AND maxdata.auto_results.merch_id = AJ.ctree_id AND maxdata.auto_results.merch_level = AJ.merch_level\n" +
      		  "                  AND maxdata.auto_results.bpt_id = -2 AND maxdata.auto_results.plan_type_id = 0 AND maxdata.auto_results.auto_failure_id NOT IN (0,1,2,5)\n" +
      		  "                  AND AJ.job_id = "+nJobID+"\n"+
      		  "              )\n";

    		if (debug)
         		{
            		System.out.println("\nDEBUG:\n" + strSQL);
         		}

         		// bpt_id -2 is the value AutoBPTWork writes for items above LOW whose chosen basic
         		// placed type was not unique. Such items get 11/20 unless an earlier failure id 0,
         		// 1, 2 or 5 is already set.
         		stmt.executeUpdate(strSQL);

			//
			// If map_bpt_results has no basic placed type for this combination, failure reason =18, status=warned
			//
      		strSQL =
      			"UPDATE maxdata.auto_results\n" +
      			"   SET status_id = 7,\n" +
      			"       auto_failure_id = 18\n" +
      			" WHERE EXISTS (\n" +
      			"               SELECT *\n" +
      			"                 FROM maxdata.t_auto_job_item AJ, maxdata.map_bpt_results BPT\n" +
      			"                WHERE maxdata.auto_results.auto_results_id = BPT.auto_results_id\n" +
      			"                  AND maxdata.auto_results.lv4loc_id = AJ.lv4loc_id AND maxdata.auto_results.merch_id = AJ.ctree_id AND maxdata.auto_results.merch_level = AJ.merch_level\n" +
      			"                  AND (BPT.bpt_id IS NULL OR BPT.bpt_id = 0)\n" +
      			"                  AND maxdata.auto_results.bpt_id = -1 AND maxdata.auto_results.plan_type_id = 0\n" +
      			"                  AND maxdata.auto_results.auto_failure_id NOT IN (0,1,2,5,20)\n" +
      			"                  AND AJ.job_id = "+nJobID+"\n"+
      			"              )\n";

         		if (debug)
         		{
            		System.out.println("\nDEBUG:\n" + strSQL);
         		}

         		// bpt_id -1 is the value AutoBPTWork writes for items above LOW whose basic placed
         		// types were mapped into map_bpt_results. If any mapped row of the result has a
         		// NULL or 0 bpt_id, the item gets 7/18 unless one of the listed failure ids is
         		// already set.
         		stmt.executeUpdate(strSQL);

    		//
    		// Basic placed type with >1 basic assortment # per map results wedge - set status = 11, failure id = 17
    		//
         		strSQL =
         			"UPDATE maxdata.auto_results\n" +
         			"   SET status_id = 11,\n" +
         			"       auto_failure_id = 17\n" +
         			" WHERE EXISTS (\n" +
 				    "               SELECT *\n" +
 				    "                 FROM maxdata.t_auto_job_item AJ, maxdata.map_bpt_results BPT\n" +
 				    "                WHERE maxdata.auto_results.auto_results_id = BPT.auto_results_id\n" +
 				    "                  AND maxdata.auto_results.lv4loc_id = AJ.lv4loc_id AND maxdata.auto_results.merch_id = AJ.ctree_id AND maxdata.auto_results.merch_level = AJ.merch_level\n" +
         			"                  AND maxdata.auto_results.plan_type_id = 0\n" +
         			"                  AND maxdata.auto_results.auto_failure_id NOT IN (0,1,2,5,18,20)\n" +
         			"                  AND maxdata.auto_results.bpt_id < 0\n" +
         			"                  AND aj.job_id = "+nJobID+"\n"+
         			"                  AND (bpt.bpt_sequence IS NULL\n" +
         			"                   OR  bpt.bpt_sequence IN (SELECT BPT.bpt_sequence\n" +
         			"                                              FROM maxdata.map_bpt_results BPT\n" +
         			"                                             INNER JOIN maxdata.auto_results AR ON AR.auto_results_id = BPT.auto_results_id\n" +
         			"                                             INNER JOIN maxdata.t_auto_job_item AJ ON AR.lv4loc_id = AJ.lv4loc_id AND AR.merch_id = AJ.ctree_id AND AR.merch_level = AJ.merch_level\n" +
         			"                                             WHERE AR.plan_type_id = 0\n" +
         			"                                               AND AR.auto_failure_id NOT IN (0,1,2,5,18,20)\n" +
         			"                                               AND maxdata.auto_results.bpt_id < 0\n" +
         			"                                               AND AJ.job_id = "+nJobID+"\n"+
         			"                                             GROUP BY BPT.bpt_sequence, BPT.auto_results_id\n" +
         			"                                            HAVING COUNT(*) > 1)\n" +
         			"                      )\n" +
         			"              )\n";

         		if (debug)
         		{
            		System.out.println("\nDEBUG:\n" + strSQL);
         		}

         		// Marks 11/17 for items with a negative bpt_id whose mapped rows have a NULL
         		// bpt_sequence, or a bpt_sequence that the inner query finds more than once for
         		// one auto_results_id among this job's candidates. Example: two mapped rows of one
         		// result both carrying sequence 3 make the group (3, id) count 2, so that result
         		// is marked.
         		stmt.executeUpdate(strSQL);

				//
				// delete t_auto_job_items with failure reason that prevents planning
				//
      			strSQL =
      			"DELETE FROM maxdata.t_auto_job_item\n" +
      			" WHERE EXISTS (\n" +
      			"               SELECT *\n" +
      			"                 FROM maxdata.auto_results AR\n" +
      			"                WHERE AR.lv4loc_id = maxdata.t_auto_job_item.lv4loc_id AND AR.merch_id = maxdata.t_auto_job_item.ctree_id AND AR.merch_level = maxdata.t_auto_job_item.merch_level\n" +
      			"                  AND AR.auto_failure_id IN (0,1,2,5,17,18,20)\n" +
      			"                  AND AR.plan_type_id = 0 AND maxdata.t_auto_job_item.job_id = "+nJobID+"\n"+
      			"              )\n";

      			if (debug)
         		{
            		System.out.println("\nDEBUG:\n" + strSQL);
         		}

         		// Rows marked 0, 1, 17, 18 or 20 above, and any that already carried 2 or 5, leave
         		// the candidate list here. Rows still marked 8/6 stay, as do rows whose result
         		// kept status 1 with another failure id.
         		stmt.executeUpdate(strSQL);

         		//
         		// collect jobs with a larger priority value that hold the same plans and have not started them
          		//
          		strSQL =
          			"INSERT INTO maxdata.t_jobs_to_be_deleted (job_id, delete_job_id, plan_count)\n" +
          			"SELECT TAJI.job_id, AJ.Job_id, COUNT(*) plan_count\n" +
          			"  FROM maxdata.auto_job_item AJI\n" +
          			" INNER JOIN maxdata.t_auto_job_item TAJI\n" +
          			"    ON AJI.lv4loc_id = TAJI.lv4loc_id AND AJI.ctree_id = TAJI.ctree_id AND AJI.merch_level = TAJI.merch_level\n" +
          			" INNER JOIN maxdata.auto_job AJ\n" +
          			"    ON AJI.Job_id = AJ.Job_id\n" +
          			" WHERE AJ.job_priority > " + nPriority + "\n" +
          			"   AND AJ.status_id IN (1,2,3)\n" +
          			"   AND AJI.start_time IS NULL\n" +
          			"   AND TAJI.job_id = "+nJobID+"\n" +
          			" GROUP BY TAJI.job_id, AJ.Job_id\n";

         		if (debug)
         		{
            		System.out.println("\nDEBUG:\n" + strSQL);
         		}

         		// Collects other jobs that hold the same items with a larger job_priority value,
         		// are in status 1, 2 or 3, and whose shared items have no start_time. plan_count
         		// is the number of such shared, unstarted items per job. Those jobs give up the
         		// shared items to this one in the next three statements.
         		stmt.executeUpdate(strSQL);

         		//
         		// remove items from those jobs that also exist in this job
         		//
          		strSQL =
          			"DELETE FROM maxdata.auto_job_item\n" +
          			" WHERE EXISTS (\n" +
          			"               SELECT *\n" +
          			"                 FROM maxdata.t_auto_job_item TAJI, maxdata.t_jobs_to_be_deleted AJ\n" +
          			"                WHERE maxdata.auto_job_item.lv4loc_id = TAJI.lv4loc_id AND maxdata.auto_job_item.ctree_id = TAJI.ctree_id AND maxdata.auto_job_item.merch_level = TAJI.merch_level\n" +
          			"                  AND maxdata.auto_job_item.job_id = AJ.delete_job_id AND TAJI.job_id = AJ.job_id\n" +
          			"                  AND TAJI.job_id = "+nJobID+"\n" +
          			"              )\n";

         		if (debug)
         		{
            		System.out.println("\nDEBUG:\n" + strSQL);
         		}

         		// Removes the shared items from those jobs. plan_count was counted into
         		// t_jobs_to_be_deleted before this delete, so the total_plans update below still
         		// has the numbers even though the items are gone.
         		stmt.executeUpdate(strSQL);

         		//
         		// update the total_plans for jobs removed
         		//
          		strSQL =
        			"UPDATE maxdata.auto_job\n" +
        			"   SET total_plans = total_plans - (SELECT AJD.plan_count\n" +
        			"                                      FROM maxdata.t_jobs_to_be_deleted AJD\n" +
        			"                                     WHERE maxdata.auto_job.job_id = AJD.delete_job_id\n" +
        			"                                       AND maxdata.auto_job.status_id IN (1,2,3)\n" +
        			"                                       AND AJD.job_id = "+nJobID+"\n" +
        			"                                   )\n" +
        			" WHERE EXISTS (\n" +
        			"               SELECT *\n" +
        			"                 FROM maxdata.t_jobs_to_be_deleted AJD\n" +
        			"                WHERE maxdata.auto_job.job_id = AJD.delete_job_id\n" +
        			"                  AND maxdata.auto_job.status_id IN (1,2,3)\n" +
        			"                  AND AJD.job_id = "+nJobID+"\n" +
        			"              )\n";

         		if (debug)
         		{
            		System.out.println("\nDEBUG:\n" + strSQL);
         		}

         		// Example: a job with total_plans 5 that shares 2 items loses them and drops to 3;
         		// a job with total_plans 2 that shares both drops to 0 and is closed by the next
         		// update. The subtraction has to run before the status change because that change
         		// tests total_plans = 0.
         		stmt.executeUpdate(strSQL);

          		//
         		// if total plans = 0 after the removal then set status = 4
         		//
          		strSQL =
           			"UPDATE maxdata.auto_job\n" +
				   	"   SET status_id = 4\n" +
          			" WHERE EXISTS (\n" +
          			"               SELECT *\n" +
          			"                 FROM maxdata.t_jobs_to_be_deleted AJD\n" +
          			"                WHERE maxdata.auto_job.job_id = AJD.delete_job_id\n" +
          			"                  AND maxdata.auto_job.status_id IN (1,2,3)\n" +
          			"                  AND maxdata.auto_job.total_plans = 0\n" +
          			"                  AND AJD.job_id = "+nJobID+"\n" +
          			"              )\n";

         		if (debug)
         		{
            		System.out.println("\nDEBUG:\n" + strSQL);
         		}

         		// Only jobs still in status 1, 2 or 3 whose total reached 0 move to status 4; a
         		// job that still has plans keeps its status.
         		stmt.executeUpdate(strSQL);

         		//
         		// delete records for items that are already in jobs of equal or smaller priority value
         		//
         		strSQL =
         			"DELETE FROM maxdata.t_auto_job_item\n" +
         			" WHERE EXISTS (\n" +
         			"               SELECT *\n" +
         			"                 FROM maxdata.auto_job_item AJI, maxdata.auto_job AJ\n" +
         			"                WHERE AJI.lv4loc_id = maxdata.t_auto_job_item.lv4loc_id AND AJI.ctree_id = maxdata.t_auto_job_item.ctree_id AND AJI.merch_level = maxdata.t_auto_job_item.merch_level\n"+
         			"                  AND AJI.job_id = AJ.job_id\n" +
         			"                  AND AJ.job_priority <= " + nPriority + "\n" +
         			"                  AND maxdata.t_auto_job_item.job_id = "+nJobID+"\n" +
         			"              )\n";

         		if (debug)
         		{
           			System.out.println("\nDEBUG:\n" + strSQL);
         		}

         		// The opposite case: items already held by a job whose job_priority is at or below
         		// this job's value stay with that job and leave this job's candidate list instead.
         		// A smaller priority value therefore keeps its items, and a larger one gives them
         		// up.
         		stmt.executeUpdate(strSQL);

         		//
         		// anything left?
         		//
         		long cnt = 0;
         		// Counts the surviving candidates. The same number decides the early exit below,
         		// the size of the key block reserved for auto_job_item_id and, through the later
         		// subquery, the job's total_plans.
         		strSQL =
         			"SELECT COUNT(*) cnt FROM maxdata.t_auto_job_item WHERE job_id = "+nJobID+"\n";

               	if (debug)
                {
                    System.out.println("\nDEBUG: " + strSQL);
                }

               	rs = stmt.executeQuery(strSQL);

           		// COUNT(*) returns one row even for an empty table; the rs.next() test only guards
           		// the read, and cnt stays 0 if no row comes back.
           		if (rs.next())
           		{
                    cnt = rs.getLong(1);
           		}
    			rs.close();

    			// anything left?
    			if (cnt == 0)
    			{
           			// With nothing left, the transaction is committed first so the changes to
           			// other jobs persist. The job itself is then closed with status 4 and 0 plans
           			// in auto-commit mode, and the flag is cleared so a later failure does not
           			// attempt a rollback.
           			c.commit();
           			c.setAutoCommit(true);
           			bInTransaction = false;

            		//
            		// job with no plans: total_plans = 0, status = 4
            		//
                 	strSQL =
				    	"UPDATE maxdata.auto_job\n" +
				      	"   SET total_plans = 0, status_id = 4\n" +
				      	" WHERE job_id = "+nJobID+" AND status_id = 0\n";

		         	if (debug)
		         	{
		           		System.out.println("\nDEBUG:\n" + strSQL);
		         	}

		         	stmt.executeUpdate(strSQL);

           			// A job now in status 4 lets AutoClearWork delete its permanent work rows. The
           			// early return skips the cleanup at the end of the method, so
           			// PreprocessJobCleanup is called here instead.
           			AutoClearWork(c, nJobID, debug);
    				PreprocessJobCleanup(c, nJobID, debug);
    				return true;
    			}

    			//
    			// get the new auto_item_id
    			//
    			long nNewAutoJobItemID = JDBCManagerUtils.generateUniqueKey(1111, 0, new Properties(), cnt, false, c);

    			// generateUniqueKey is asked for a block of cnt keys, and the decrement makes row
    			// number 1 land on the returned value. Example: a returned 500 with cnt 3 becomes
    			// 499, and rows numbered 1, 2 and 3 receive ids 500, 501 and 502.
    			nNewAutoJobItemID--;

         		//
         		// sort order used for sequencing the items
         		//
         		String strOrder;

         		// strOrder mirrors the ORDER BY of the candidate insert, so item_sequence follows
         		// the same primary sort as the candidate list: location first when the preference
         		// is not 1, merch first otherwise. Only the dbType 2 and 0 forms use it.
         		if (auto_job_primary_sort != 1)
         		{
         			strOrder = "lv4loc_id, ctree_id ASC";
         		}
         		else
         		{
         			strOrder = "ctree_id, lv4loc_id ASC";
         		}

         		//
         		// seq the data
         		//
         		if (dbType == 3)
         		{
	            	// ROWNUM numbers the updated rows from 1, so item_sequence and
	            	// auto_job_item_id are both set in one statement, with the id offset by the
	            	// decremented key.
	            	strSQL = "UPDATE maxdata.t_auto_job_item\n" +
				    "   SET item_sequence = (ROWNUM),\n" +
				    "       auto_job_item_id = (ROWNUM) + " + nNewAutoJobItemID + "\n" +
				    " WHERE job_id = " + nJobID + "\n";
         		}
         		else if (dbType == 2)
         		{
	            	// Sets item_sequence first; the next statement derives the id from it, so both
	            	// use the same numbering. Example with offset 499: sequences 1, 2 and 3 give
	            	// ids 500, 501 and 502.
	            	strSQL = "UPDATE maxdata.t_auto_job_item\n" +
				    "   SET item_sequence = (ROW_NUMBER() OVER(ORDER BY " + strOrder + "))\n" +
				    " WHERE job_id = " + nJobID + "\n";

	               	if (debug)
	                {
	                    System.out.println("\nDEBUG:\n" + strSQL);
	                }

	               	stmt.executeUpdate(strSQL);

	            	strSQL = "UPDATE maxdata.t_auto_job_item\n" +
				    "   SET auto_job_item_id = item_sequence + " + nNewAutoJobItemID + "\n" +
				    " WHERE job_id = " + nJobID + "\n";
         		}
         		else if (dbType == 0)
         		{
	            	// PostgreSQL: no window function in SET, so the rows are numbered by strOrder in a
	            	// subquery, and auto_job_item_id follows the same numbering.
	            	strSQL = "UPDATE maxdata.t_auto_job_item t\n" +
				    "   SET item_sequence = r.rn, auto_job_item_id = r.rn + ?\n" +
				    "  FROM (SELECT ctid, ROW_NUMBER() OVER(ORDER BY " + strOrder + ") rn FROM maxdata.t_auto_job_item WHERE job_id = ?) r\n" +
				    " WHERE t.ctid = r.ctid\n";
         		}
         		else
         		{
         			// unsupported database: roll back and fail the job
        			c.rollback();
        			// The transaction is already rolled back here, so the flag is cleared before
        			// MarkJobFailed and the cleanup run, and the catch block will not attempt a
        			// second rollback if anything else throws.
        			bInTransaction = false;
        			MarkJobFailed(c, dbType, nJobID, debug);
           			PreprocessJobCleanup(c, nJobID, debug);
        			return false;
         		}

               	if (debug)
                {
                    System.out.println("\nDEBUG:\n" + strSQL);
                }

               	// The dbType 0 form carries two ? placeholders, the key offset first and the job
               	// id second, so it goes through updateMapBptIds, which binds them. The other forms
               	// have both values written into the SQL text and run on the shared statement.
               	if (dbType == 0)
               		updateMapBptIds(c, strSQL, nNewAutoJobItemID, nJobID);
               	else
               	stmt.executeUpdate(strSQL);

         		//
         		// add to auto_job_item
         		//
          		strSQL =
         			"INSERT INTO maxdata.auto_job_item (auto_job_item_id, job_id, lv4loc_id, ctree_id, merch_level, cmast_user_id, item_sequence, status_id)\n" +
         			"SELECT auto_job_item_id, job_id, lv4loc_id, ctree_id, merch_level, cmast_user_id, item_sequence, 1\n" +
         			"  FROM maxdata.t_auto_job_item\n" +
         			" WHERE job_id = "+nJobID+"\n";

     	        if (debug)
     	        {
     	        	System.out.println("\nDEBUG:\n" + strSQL);
     	        }

     	        // Copies the numbered candidates into auto_job_item with status_id 1.
     	        // t_auto_job_item keeps its rows after the copy, so the two updates below can
     	        // still count and find them; PreprocessJobCleanup removes them at the end.
     	        stmt.executeUpdate(strSQL);

           		//
         		// mark auto_job as ready and set total_plans
         		//
          		strSQL =
         			"UPDATE maxdata.auto_job\n" +
         			"   SET status_id = 1,\n" +
         			"       total_plans = (SELECT COUNT(*) FROM maxdata.t_auto_job_item WHERE job_Id = "+nJobID+")\n" +
         			" WHERE job_Id = "+nJobID+"\n" +
         			"   AND status_id = 0\n";

         		if (debug)
         		{
             		System.out.println("\nDEBUG:\n" + strSQL);
         		}

         		// Only a job still in status 0 moves to 1. total_plans is counted from the same
         		// candidate rows that were numbered, so it equals the size of the reserved key
         		// block.
         		stmt.executeUpdate(strSQL);

         		//
         		// convert true / false to 1/0
         		//
          		if (modeling)
         			nModeling = 1;

          		//
         		// set modeling flag in auto results and set status ready
         		//
          		strSQL =
         			"UPDATE maxdata.auto_results\n" +
         			"   SET status_id = 1, modeling = "+ nModeling +"\n" +
         			" WHERE EXISTS (\n" +
         			"               SELECT *\n" +
         			"                 FROM maxdata.t_auto_job_item AJ\n" +
         			"                WHERE maxdata.auto_results.lv4loc_id = AJ.lv4loc_id AND maxdata.auto_results.merch_id = AJ.ctree_id AND maxdata.auto_results.merch_level = AJ.merch_level\n" +
         			"                  AND maxdata.auto_results.plan_type_id = 0 AND AJ.job_id = "+nJobID+"\n" +
         			"              )\n";

     	        if (debug)
     	        {
     	        	System.out.println("\nDEBUG:\n" + strSQL);
     	        }

     	        // The scheduled items' plan_type 0 results become status 1 and carry the modeling
     	        // flag as 0 or 1; their failure ids are left as they are.
     	        stmt.executeUpdate(strSQL);

                // The commit covers everything done since auto-commit was switched off: the status
                // marks, the changes to other jobs, the new auto_job_item rows and the job and
                // result updates. Auto-commit is then restored for the cleanup that follows.
                c.commit();
                c.setAutoCommit(true);
                bInTransaction = false;

        }
        catch (Exception e)
        {
  	    	// Rollback and reset each run in their own try so that a failure of the first does not
  	    	// skip the second; both failures are swallowed so the catch block still reaches
  	    	// MarkJobFailed.
  	    	if (bInTransaction)
	   		{
	   			try{c.rollback();}catch(Exception e2){}
	   			try{c.setAutoCommit(true);}catch(Exception e2){}
	   		}

        	System.out.println("Function PreprocessJob() failed.");
      	    if (strSQL.length() > 0)
   			{
   			    System.out.println("\nError executing following SQL statement:\n"+strSQL);
   			}

   			e.printStackTrace ();

   			// When a transaction was open, MarkJobFailed runs after the auto-commit reset above,
   			// so its status change is written on its own and is not part of the rolled-back work.
   			MarkJobFailed(c, dbType, nJobID, debug);

   			bSuccess = false;
        }
        finally
        {
             if (stmt != null)
             {
          	    try {stmt.close();}
   				    catch (Exception e) {System.out.println("Function stmt.close() failed.");}
             }
        }

		// Reached after normal completion and after the catch block; returns inside the try skip
		// this line.
		PreprocessJobCleanup(c, nJobID, debug);

        return bSuccess;

	}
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
		// nPriority stays 0 in this method. The conflict statements below therefore take items
		// away from every job with job_priority greater than 0, while any job with job_priority 0
		// or below keeps its items and removes them from this scenario.
		long nPriority = 0;
		// The result key comes from the scenario's moniker. Every auto_results update in this
		// method targets that single row by auto_results_id, unlike PreprocessJob, which updates
		// results through t_auto_job_item.
		long autoResultsID = JDBCManagerUtils.getMonikerKey(scenario.getMoniker());
		// These parses run before the try block, so a non-numeric property throws
		// NumberFormatException straight to the caller, without MarkJobFailed and without cleanup.
		// An absent property gives -1.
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

			// Both levels default to 0 and, unlike in PreprocessJob, are not checked here; they
			// are only passed on to the BPT and assortment steps, which use them as loop bounds
			// and in their level tests.
			long autoMerchLevelHigh = 0;
			long autoMerchLevelLow = 0;

			// getPropertyAsDouble with default 0 treats an absent in_scope_auto as out of scope.
			// The scenario is then marked 7/0 and the job failed before anything is written to the
			// work tables, so this return needs no cleanup of its own.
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

			// Same node match as in PreprocessJob, but only for the scenario's own store and merch
			// level: a level-1 node goes through lv1cmast_id, deeper ones through
			// lv<merchLevel>ctree_id.
			if (merchLevel == 1)
				strSQL +="   AND ctree.lv1cmast_id = "+merchId+"\n";
			else
				strSQL +="   AND ctree.lv"+merchLevel+"ctree_id = "+merchId+"\n";

			strSQL +="   AND ctree.lv"+merchLevel+"cmast_id = cmast.lv"+merchLevel+"cmast_id\n";
			if (debug) System.out.println("\nDEBUG:\n"+strSQL);
			// Unlike PreprocessJob, the candidate is not filtered on status, failure id, approval
			// or replan flags; the scenario path checks scope and profile through the scenario's
			// properties instead.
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
				// The candidate row inserted above is removed by PreprocessScenarioCleanup before
				// returning; MarkJobFailed has already set the job status and cleared the
				// permanent work rows.
				PreprocessScenarioCleanup(c, nJobID, debug);
				return false;
			}


			boolean success = false;

			//fixture work
			success = AutoFixtureWork(scenario, c, dbType, nJobID, debug);

			// Only the fixture, BPT and assortment steps have scenario forms. The section step is
			// shared with PreprocessJob and reads t_auto_job_item, which here holds only rows for
			// the scenario's store and node.
			if(success) //section work
				success = AutoSectWork(c, dbType, nJobID, debug);

			if(success) //bpt work
				success = AutoBPTWork(scenario, c, dbType, nJobID, autoMerchLevelHigh, autoMerchLevelLow, debug, sprops);

			// The scenario form of the assortment step takes its level from the scenario itself
			// and uses LOW only in its dropped-item test, so HIGH is not passed.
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
			bInTransaction = true;

			// Same lock as in PreprocessJob, taken for dbType 3 and 2 only and held until the
			// commit or rollback.
			if(dbType == 3 || dbType == 2)
			{
				strSQL = "LOCK TABLE maxdata.auto_job_item IN EXCLUSIVE MODE\n";
				if (debug) System.out.println("\nDEBUG:\n"+strSQL);
				stmt.executeUpdate(strSQL);
			}

			boolean error;
			// error records the outcome of the two map_bpt_results checks below; the second check
			// runs only when the first one passed.
			error = false;

  			//
			// If BPT Source is FILE and there are not BPTs in the BPT file for the this item, then
			// mark the scenario as failed.  Don't even try to Schedule it
			//
			int bptId;
			// bpt_id defaults to 0 here, and only -1 triggers the two checks. AutoBPTWork may have
			// changed this property to -1 or -2 just before, so the read reflects what that step
			// wrote to auto_results.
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

				// Example: three mapped rows, one of them with a NULL bpt_id, give cnt 1, and the
				// scenario's result is marked 7/18.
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
				// Counts mapped rows whose bpt_sequence is NULL or appears more than once for this
				// result. Example: sequences 1, 2, 2 give cnt 2 and mark 11/17; sequences 1, 2, 3
				// give 0 and the scenario continues.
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

			if (error)
			{
				// The failure marks are committed before MarkJobFailed so they are kept.
				// MarkJobFailed then sets the job status and clears the permanent work rows, and
				// the two cleanups empty the scenario's staging tables.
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
			// The conflict handling from here repeats PreprocessJob's four statements word for
			// word, with nPriority fixed at 0: collect yielding jobs, take the shared items away
			// from them, reduce their totals, and close those left with none.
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
			// Jobs still in status 1, 2 or 3 whose total dropped to 0 move to status 4, as in
			// PreprocessJob.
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

			// When no candidate is left, the transaction is committed so the changes to other jobs
			// persist, and the scenario's job is closed with status 4 and 0 plans before the work
			// tables are cleared.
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

			// The insert below writes the returned key itself, without the decrement PreprocessJob
			// needs for its row numbering, and gives the row item_sequence 1 and status 1.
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
			// A scenario job is set to status 1 with total_plans fixed at 1, and only while it is
			// still in status 0.
			stmt.executeUpdate(strSQL);

			int nModeling = 0;
			if(modeling)
				nModeling = 1;

			// The scenario's result becomes status 1 with failure id 6 and the modeling flag;
			// PreprocessJob's matching update leaves failure ids alone.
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
			// Same recovery as in PreprocessJob: an open transaction is rolled back and
			// auto-commit restored, each in its own try, before the failing statement is printed
			// and the job is marked failed.
			if (bInTransaction)
			{
				try { c.rollback(); } catch (Exception ignore) { /* ignore exception */ }
				try { c.setAutoCommit(true); } catch (Exception ignore) { /* ignore exception */ }
			}
			System.out.println("Function PreprocessScenario() failed.");
			if (strSQL.length() > 0)
				System.out.println("\nError executing following SQL statement:\n"+strSQL);
			e.printStackTrace();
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

		// Runs after success and after the catch block; the returns inside the try skip it.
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
		// Only a job still in status 0 moves to 11; a job that is already scheduled or closed
		// keeps its status. AutoClearWork then clears the permanent work rows only when the latest
		// run's status is 0, 4, 6 or 11.
		Statement stmt = null;

		try
		{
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
			// Errors are printed and reported as false; the callers in this class ignore the
			// return value and carry on with their own cleanup.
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
		// The five deletes run in sequence on one statement; the first one that throws stops the
		// rest, and the method returns false with the remaining tables untouched.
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
	 * Empties only the two staging tables the scenario path fills directly, t_auto_job_item and
	 * t_jobs_to_be_deleted; the fixture, BPT and assortment steps clear their own scratch tables.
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
	/*
	 * Rebuilds the auto-assortment work tables for a job, marks the store/merch
	 * items that got no products as failed and removes them from the job items.
	 * Returns false if any of the statements failed.
	 */
	private boolean AutoAsstWork(Connection c, int dbType, long nJobID, long autoMerchLevelHigh, long autoMerchLevelLow, boolean debug)
	{
		ResultSet rs;
		Statement stmt = null;
		String strSQL;
		// Stays true unless a statement outside the guarded xlv10mast insert throws. Items dropped
		// for lack of products are marked and removed, but they do not make the step fail.
		boolean bSuccess = true;

		try
		{
			// Clears this job's t_auto_asst_work first, so rows left by an earlier failed run
			// cannot be joined into the inserts below.
			this.AutoAsstWorkCleanup(c, nJobID, debug);

			stmt = c.createStatement(
				ResultSet.TYPE_FORWARD_ONLY, 
				ResultSet.CONCUR_READ_ONLY);

			// One pass per level from HIGH to LOW inclusive. Each insert takes only candidates at
			// that level, and the level number is spliced into the lv10mast column name. Example:
			// HIGH 3 and LOW 7 run five passes, using lv3ctree_id through lv7ctree_id.
			for (long merchLevel = autoMerchLevelHigh; merchLevel <= autoMerchLevelLow; merchLevel++)
			{
				// Candidates whose result names an assortment take every product under the item's
				// node whose lv10merch row shares the node's merch_lkup, limited to products
				// placed (placed = 1) on the basic placed type chosen for the item in
				// auto_bpt_work. An item without an auto_bpt_work row gets no products here.
				strSQL = "INSERT INTO maxdata.t_auto_asst_work\n"
					+ "       (job_id, store, merch, merch_level,\n"
					+ "        product_id, merch_method, product_height, product_width, product_depth,\n"
					+ "        merch_lkup, basket_fill_pct,\n"
					+ "        min_units_wide, max_units_wide, min_units_deep, max_units_deep,\n"
					+ "        min_units_high, max_units_high,\n"
					+ "        interval_1used, interval_2used, interval_3used,\n"
					+ "        interval_left1, interval_left2, interval_left3,\n"
					+ "        interval_top1, interval_top2, interval_top3,\n"
					+ "        curr_assortment_id, time_id, time_level,\n"
					+ "        auto_attach_type, target_phys_type, auto_position_driver_y, auto_default_peg)\n"
					+ "SELECT a.job_id, a.lv4loc_id, a.ctree_id, a.merch_level,\n"
					+ "       e.lv10mast_id, e.lv10merch_id, e.height, e.width, e.depth,\n"
					+ "       e.merch_lkup, e.basket_fill_pct,\n"
					+ "       e.min_units_wide, e.max_units_wide, e.min_units_deep, e.max_units_deep,\n"
					+ "       e.min_units_high, e.max_units_high,\n"
					+ "       e.interval_1used, e.interval_2used, e.interval_3used,\n"
					+ "       e.interval_left1, e.interval_left2, e.interval_left3,\n"
					+ "       e.interval_top1, e.interval_top2, e.interval_top3,\n"
					+ "       ar.curr_assortment_id, ar.time_id, ar.time_level,\n"
					+ "       bptprod.auto_attach_type, bptprod.target_phys_type, bptprod.auto_position_driver_y, bptprod.auto_default_peg\n"
					+ "  FROM maxdata.t_auto_job_item a\n"
					+ "  JOIN maxdata.auto_results ar\n"
					+ "    ON ar.lv4loc_id = a.lv4loc_id AND ar.merch_id = a.ctree_id AND ar.merch_level = a.merch_level\n"
					+ "  JOIN maxdata.lv10mast d ON d.lv" + merchLevel + "ctree_id = a.ctree_id\n"
					+ "  JOIN maxdata.lv10merch e ON e.lv10mast_id = d.lv10mast_id AND e.merch_lkup = d.merch_lkup\n"
					+ "  JOIN maxapp.merch_lkup f ON f.merch_id = e.merch_lkup\n"
					+ "  JOIN maxdata.auto_bpt_work bpt\n"
					+ "    ON bpt.job_id = a.job_id AND bpt.store = a.lv4loc_id AND bpt.merch = a.ctree_id AND bpt.merch_level = a.merch_level\n"
					+ "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.bpt_id AND bptprod.lv10merch_id = e.lv10merch_id AND bptprod.placed = 1\n"
					+ " WHERE a.merch_level = " + merchLevel + "\n"
					+ "   AND a.job_id = " + nJobID + "\n"
					+ "   AND ar.curr_assortment_id IS NOT NULL\n"
					+ "   AND ar.plan_type_id = 0\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				// Candidates without an assortment take their products from the store's skumaster
				// rows instead, again limited to those placed on the item's basic placed type.
				strSQL = "INSERT INTO maxdata.t_auto_asst_work\n"
					+ "       (job_id, store, merch, merch_level,\n"
					+ "        product_id, merch_method, product_height, product_width, product_depth,\n"
					+ "        merch_lkup, basket_fill_pct,\n"
					+ "        min_units_wide, max_units_wide, min_units_deep, max_units_deep,\n"
					+ "        min_units_high, max_units_high,\n"
					+ "        interval_1used, interval_2used, interval_3used,\n"
					+ "        interval_left1, interval_left2, interval_left3,\n"
					+ "        interval_top1, interval_top2, interval_top3,\n"
					+ "        curr_assortment_id, time_id, time_level,\n"
					+ "        auto_attach_type, target_phys_type, auto_position_driver_y, auto_default_peg)\n"
					+ "SELECT a.job_id, a.lv4loc_id, a.ctree_id, a.merch_level,\n"
					+ "       e.lv10mast_id, e.lv10merch_id, e.height, e.width, e.depth,\n"
					+ "       e.merch_lkup, e.basket_fill_pct,\n"
					+ "       e.min_units_wide, e.max_units_wide, e.min_units_deep, e.max_units_deep,\n"
					+ "       e.min_units_high, e.max_units_high,\n"
					+ "       e.interval_1used, e.interval_2used, e.interval_3used,\n"
					+ "       e.interval_left1, e.interval_left2, e.interval_left3,\n"
					+ "       e.interval_top1, e.interval_top2, e.interval_top3,\n"
					+ "       ar.curr_assortment_id, ar.time_id, ar.time_level,\n"
					+ "       bptprod.auto_attach_type, bptprod.target_phys_type, bptprod.auto_position_driver_y, bptprod.auto_default_peg\n"
					+ "  FROM maxdata.t_auto_job_item a\n"
					+ "  JOIN maxdata.auto_results ar\n"
					+ "    ON ar.lv4loc_id = a.lv4loc_id AND ar.merch_id = a.ctree_id AND ar.merch_level = a.merch_level\n"
					+ "  JOIN maxdata.skumaster sku ON sku.lv4loc_id = a.lv4loc_id\n"
					+ "  JOIN maxdata.lv10mast d ON d.lv" + merchLevel + "ctree_id = a.ctree_id AND d.lv10mast_id = sku.lv10mast_id\n"
					+ "  JOIN maxdata.lv10merch e ON e.lv10merch_id = sku.lv10merch_id\n"
					+ "  JOIN maxdata.auto_bpt_work bpt\n"
					+ "    ON bpt.job_id = a.job_id AND bpt.store = a.lv4loc_id AND bpt.merch = a.ctree_id AND bpt.merch_level = a.merch_level\n"
					+ "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.bpt_id AND bptprod.lv10merch_id = e.lv10merch_id AND bptprod.placed = 1\n"
					+ " WHERE a.merch_level = " + merchLevel + "\n"
					+ "   AND a.job_id = " + nJobID + "\n"
					+ "   AND ar.curr_assortment_id IS NULL\n"
					+ "   AND ar.plan_type_id = 0\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				// Same as the previous insert but through maxdata.xlv10mast. Its own try lets the
				// job continue when this insert throws: only the stack trace is printed, and the
				// loop goes on to the next level.
				try
				{
					strSQL = "INSERT INTO maxdata.t_auto_asst_work\n"
						+ "       (job_id, store, merch, merch_level,\n"
						+ "        product_id, merch_method, product_height, product_width, product_depth,\n"
						+ "        merch_lkup, basket_fill_pct,\n"
						+ "        min_units_wide, max_units_wide, min_units_deep, max_units_deep,\n"
						+ "        min_units_high, max_units_high,\n"
						+ "        interval_1used, interval_2used, interval_3used,\n"
						+ "        interval_left1, interval_left2, interval_left3,\n"
						+ "        interval_top1, interval_top2, interval_top3,\n"
						+ "        curr_assortment_id, time_id, time_level,\n"
						+ "        auto_attach_type, target_phys_type, auto_position_driver_y, auto_default_peg)\n"
						+ "SELECT a.job_id, a.lv4loc_id, a.ctree_id, a.merch_level,\n"
						+ "       e.lv10mast_id, e.lv10merch_id, e.height, e.width, e.depth,\n"
						+ "       e.merch_lkup, e.basket_fill_pct,\n"
						+ "       e.min_units_wide, e.max_units_wide, e.min_units_deep, e.max_units_deep,\n"
						+ "       e.min_units_high, e.max_units_high,\n"
						+ "       e.interval_1used, e.interval_2used, e.interval_3used,\n"
						+ "       e.interval_left1, e.interval_left2, e.interval_left3,\n"
						+ "       e.interval_top1, e.interval_top2, e.interval_top3,\n"
						+ "       ar.curr_assortment_id, ar.time_id, ar.time_level,\n"
						+ "       bptprod.auto_attach_type, bptprod.target_phys_type, bptprod.auto_position_driver_y, bptprod.auto_default_peg\n"
						+ "  FROM maxdata.t_auto_job_item a\n"
						+ "  JOIN maxdata.auto_results ar\n"
						+ "    ON ar.lv4loc_id = a.lv4loc_id AND ar.merch_id = a.ctree_id AND ar.merch_level = a.merch_level\n"
						+ "  JOIN maxdata.skumaster sku ON sku.lv4loc_id = a.lv4loc_id\n"
						+ "  JOIN maxdata.xlv10mast d ON d.lv" + merchLevel + "ctree_id = a.ctree_id AND d.lv10mast_id = sku.lv10mast_id\n"
						+ "  JOIN maxdata.lv10merch e ON e.lv10merch_id = sku.lv10merch_id\n"
						+ "  JOIN maxdata.auto_bpt_work bpt\n"
						+ "    ON bpt.job_id = a.job_id AND bpt.store = a.lv4loc_id AND bpt.merch = a.ctree_id AND bpt.merch_level = a.merch_level\n"
						+ "  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.bpt_id AND bptprod.lv10merch_id = e.lv10merch_id AND bptprod.placed = 1\n"
						+ " WHERE a.merch_level = " + merchLevel + "\n"
						+ "   AND a.job_id = " + nJobID + "\n"
						+ "   AND ar.curr_assortment_id IS NULL\n"
						+ "   AND ar.plan_type_id = 0\n";
					if (debug) System.out.println("\nDEBUG:\n" + strSQL);
					stmt.executeUpdate(strSQL);
				}
				catch (Exception e)
				{
					// A failure of this insert is reported and the job goes on
					e.printStackTrace();
				}
			}

			// Assortment products become final work rows only where mplan_submit has a plan row
			// for the product, store (location level 4), assortment and period with
			// curr_rec_facings > 0. The plan's unit heights replace the product's when they are
			// not NULL.
			strSQL = "INSERT INTO maxdata.auto_asst_work\n"
				+ "       (job_id, store, merch, merch_level,\n"
				+ "        product_id, merch_method, product_height, product_width, product_depth,\n"
				+ "        rec_facings, merch_lkup, basket_fill_pct, kpi_ranking,\n"
				+ "        min_units_wide, max_units_wide, min_units_deep, max_units_deep,\n"
				+ "        min_units_high, max_units_high,\n"
				+ "        interval_1used, interval_2used, interval_3used,\n"
				+ "        interval_left1, interval_left2, interval_left3,\n"
				+ "        interval_top1, interval_top2, interval_top3,\n"
				+ "        rec_min_units, rec_max_units,\n"
				+ "        auto_attach_type, target_phys_type, auto_position_driver_y, auto_default_peg)\n"
				+ "SELECT a.job_id, a.store, a.merch, a.merch_level,\n"
				+ "       a.product_id, a.merch_method, a.product_height, a.product_width, a.product_depth,\n"
				+ "       mp.curr_rec_facings, a.merch_lkup, a.basket_fill_pct, mp.kpi_ranking,\n"
				+ "       a.min_units_wide, a.max_units_wide, a.min_units_deep, a.max_units_deep,\n"
				+ "       COALESCE(mp.min_units_high,a.min_units_high), COALESCE(mp.max_units_high,a.max_units_high),\n"
				+ "       a.interval_1used, a.interval_2used, a.interval_3used,\n"
				+ "       a.interval_left1, a.interval_left2, a.interval_left3,\n"
				+ "       a.interval_top1, a.interval_top2, a.interval_top3,\n"
				+ "       mp.rec_min_units, mp.rec_max_units,\n"
				+ "       a.auto_attach_type, a.target_phys_type, a.auto_position_driver_y, a.auto_default_peg\n"
				+ "  FROM maxdata.t_auto_asst_work a\n"
				+ "  JOIN maxdata.mplan_submit mp\n"
				+ "    ON mp.merch_id = a.product_id\n"
				+ "   AND mp.workplan_id = a.curr_assortment_id\n"
				+ "   AND mp.location_id = a.store\n"
				+ "   AND mp.location_level = 4\n"
				+ "   AND mp.time_id = a.time_id\n"
				+ "   AND mp.time_level = a.time_level\n"
				+ "   AND mp.merch_level = 10\n"
				+ " WHERE mp.curr_rec_facings > 0\n"
				+ "   AND a.curr_assortment_id IS NOT NULL\n"
				+ "   AND a.job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			stmt.executeUpdate(strSQL);

			// Products without an assortment take facings, ranking and minimum units from
			// skumaster_units for the same store and item, and rec_max_units is written as 0.
			// skumaster is joined on lv10merch_id = a.merch_method because merch_method holds the
			// lv10merch_id copied by the first inserts.
			strSQL = "INSERT INTO maxdata.auto_asst_work\n"
				+ "       (job_id, store, merch, merch_level,\n"
				+ "        product_id, merch_method, product_height, product_width, product_depth,\n"
				+ "        rec_facings, merch_lkup, basket_fill_pct, kpi_ranking,\n"
				+ "        min_units_wide, max_units_wide, min_units_deep, max_units_deep,\n"
				+ "        min_units_high, max_units_high,\n"
				+ "        interval_1used, interval_2used, interval_3used,\n"
				+ "        interval_left1, interval_left2, interval_left3,\n"
				+ "        interval_top1, interval_top2, interval_top3,\n"
				+ "        rec_min_units, rec_max_units,\n"
				+ "        auto_attach_type, target_phys_type, auto_position_driver_y, auto_default_peg)\n"
				+ "SELECT a.job_id, a.store, a.merch, a.merch_level,\n"
				+ "       a.product_id, a.merch_method, a.product_height, a.product_width, a.product_depth,\n"
				+ "       skuu.curr_rec_facings, a.merch_lkup, a.basket_fill_pct, skuu.kpi_ranking,\n"
				+ "       a.min_units_wide, a.max_units_wide, a.min_units_deep, a.max_units_deep,\n"
				+ "       a.min_units_high, a.max_units_high,\n"
				+ "       a.interval_1used, a.interval_2used, a.interval_3used,\n"
				+ "       a.interval_left1, a.interval_left2, a.interval_left3,\n"
				+ "       a.interval_top1, a.interval_top2, a.interval_top3,\n"
				+ "       skuu.rec_min_units, 0 rec_max_units,\n"
				+ "       a.auto_attach_type, a.target_phys_type, a.auto_position_driver_y, a.auto_default_peg\n"
				+ "  FROM maxdata.t_auto_asst_work a\n"
				+ "  JOIN maxdata.skumaster sku ON sku.lv10merch_id = a.merch_method AND sku.lv4loc_id = a.store\n"
				+ "  JOIN maxdata.skumaster_units skuu ON skuu.skumaster_id = sku.skumaster_id AND skuu.lv4loc_id = a.store AND skuu.merch_id = a.merch AND skuu.merch_level = a.merch_level\n"
				+ "  JOIN maxdata.lv10mast m ON m.lv10mast_id = sku.lv10mast_id\n"
				+ " WHERE skuu.curr_rec_facings > 0\n"
				+ "   AND a.curr_assortment_id IS NULL\n"
				+ "   AND a.job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			stmt.executeUpdate(strSQL);

			// t_store_merch2 is reused as a scratch list of dropped items; PreprocessJob no longer
			// reads its earlier contents once t_auto_job_item has been built, so emptying it here
			// is part of the reuse.
			strSQL = "DELETE FROM maxdata.t_store_merch2 WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
			// Lists candidates with no auto_asst_work product, excluding results with bpt_id -2,
			// when one of three cases holds. With LOW 7: a level-7 item with a positive result
			// bpt_id and an auto_bpt_work row; a level-5 item whose auto_bpt_work bpt_id is
			// nonzero; or a level-5 item with no auto_bpt_work row and result bpt_id -1. A level-7
			// item with no auto_bpt_work row is not listed.
			strSQL = "INSERT INTO maxdata.t_store_merch2 (job_id, lv4loc_id, merch_id, merch_level)\n"
				+ "SELECT taji.job_id, taji.lv4loc_id, taji.ctree_id, taji.merch_level\n"
				+ "  FROM maxdata.t_auto_job_item taji\n"
				+ "  LEFT JOIN maxdata.auto_results ar ON taji.lv4loc_id = ar.lv4loc_id\n"
				+ "   AND taji.ctree_id    = ar.merch_id\n"
				+ "   AND taji.merch_level = ar.merch_level\n"
				+ "  LEFT OUTER JOIN maxdata.auto_asst_work aaw ON taji.lv4loc_id = aaw.store\n"
				+ "   AND taji.ctree_id    = aaw.merch\n"
				+ "   AND taji.merch_level = aaw.merch_level\n"
				+ "   AND taji.job_id      = aaw.job_id\n"
				+ "  LEFT OUTER JOIN maxdata.auto_bpt_work abw ON taji.lv4loc_id = abw.store\n"
				+ "   AND taji.ctree_id    = abw.merch\n"
				+ "   AND taji.merch_level = abw.merch_level\n"
				+ "   AND taji.job_id      = abw.job_id\n"
				+ " WHERE ar.bpt_id <> -2 AND aaw.product_id IS NULL AND taji.job_id = " + nJobID + "\n"
				+ "   AND ((abw.bpt_id IS NOT NULL AND ar.bpt_id > 0)\n"
				+ "    OR  (abw.bpt_id <> 0 AND taji.merch_level <> " + autoMerchLevelLow + ")\n"
				+ "    OR  (abw.bpt_id IS NULL AND ar.bpt_id = -1 AND taji.merch_level <> " + autoMerchLevelLow + "))\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			stmt.executeUpdate(strSQL);

			long cnt = 0;

			strSQL = "SELECT COUNT(*) cnt FROM maxdata.t_store_merch2 WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			rs = stmt.executeQuery(strSQL);
			if (rs.next())
				cnt = rs.getLong(1);
			rs.close();

			// Dropped items are split by available linear meters: 11/11 when it is 0 or NULL,
			// 11/12 when it is nonzero. They then leave the candidate list.
			if (cnt > 0)
			{
				strSQL = "UPDATE maxdata.auto_results\n"
					+ "   SET status_id       = 11,\n"
					+ "       auto_failure_id = 11\n"
					+ " WHERE EXISTS (\n"
					+ "               SELECT *\n"
					+ "                 FROM  maxdata.t_store_merch2 sm\n"
					+ "                WHERE maxdata.auto_results.lv4loc_id    = sm.lv4loc_id\n"
					+ "                  AND maxdata.auto_results.merch_id     = sm.merch_id\n"
					+ "                  AND maxdata.auto_results.merch_level  = sm.merch_level\n"
					+ "                  AND maxdata.auto_results.plan_type_id = 0\n"
					+ "                  AND (maxdata.auto_results.avail_lin_meters = 0 OR maxdata.auto_results.avail_lin_meters IS NULL)\n"
					+ "                  AND sm.job_id = " + nJobID + "\n"
					+ "              )\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				strSQL = "UPDATE maxdata.auto_results\n"
					+ "   SET status_id       = 11,\n"
					+ "       auto_failure_id = 12\n"
					+ " WHERE EXISTS (\n"
					+ "               SELECT *\n"
					+ "                 FROM  maxdata.t_store_merch2 sm\n"
					+ "                WHERE maxdata.auto_results.lv4loc_id    = sm.lv4loc_id\n"
					+ "                  AND maxdata.auto_results.merch_id     = sm.merch_id\n"
					+ "                  AND maxdata.auto_results.merch_level  = sm.merch_level\n"
					+ "                  AND maxdata.auto_results.plan_type_id = 0\n"
					+ "                  AND maxdata.auto_results.avail_lin_meters <> 0\n"
					+ "                  AND sm.job_id = " + nJobID + "\n"
					+ "              )\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);

				strSQL = "DELETE FROM maxdata.t_auto_job_item\n"
					+ " WHERE EXISTS (\n"
					+ "               SELECT *\n"
					+ "                 FROM maxdata.t_store_merch2 sm\n"
					+ "                WHERE maxdata.t_auto_job_item.lv4loc_id   = sm.lv4loc_id\n"
					+ "                  AND maxdata.t_auto_job_item.ctree_id    = sm.merch_id\n"
					+ "                  AND maxdata.t_auto_job_item.merch_level = sm.merch_level\n"
					+ "                  AND maxdata.t_auto_job_item.job_id      = sm.job_id\n"
					+ "                  AND maxdata.t_auto_job_item.job_id = " + nJobID + "\n"
					+ "              )\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);
			}

			// Emptied again so the dropped-item list does not outlive this step;
			// PreprocessJobCleanup would otherwise meet these rows at the end.
			strSQL = "DELETE FROM maxdata.t_store_merch2 WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
		}
		catch (Exception e)
		{
			System.out.println("Function AutoAsstWork() failed");
			e.printStackTrace();
			bSuccess = false;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception e)
				{
					System.out.println("Function stmt.close() failed.");
				}
			}
		}
		
		// Runs on every path, including after an exception, because neither the try nor the catch
		// block returns.
		this.AutoAsstWorkCleanup(c, nJobID, debug);
		
		return(bSuccess);
	}

	/**
	 * Scenario form of the assortment step. It runs one set of inserts at the scenario's merch
	 * level, chosen by whether curr_assortment_id is nonzero, and then a dropped-item test that
	 * fails the whole scenario instead of pruning single items.
	 */
	private boolean AutoAsstWork(RSMAutoResult scenario, Connection c, int dbType, long nJobID, long autoMerchLevelLow, boolean debug)
	{
		Statement stmt = null;
		boolean bSuccess = true;
		String strSQL = null;
		int assortmentId = 0;
		long autoResultsID = JDBCManagerUtils.getMonikerKey(scenario.getMoniker());
		int merchLevel = Integer.parseInt(scenario.getProperty("merch_level", "-1"));
		// An empty curr_assortment_id string leaves assortmentId at 0 and takes the skumaster
		// path; a non-numeric one throws before the try block and reaches the caller.
		String assortId = scenario.getProperty("curr_assortment_id", "0");
		if (assortId != null && assortId.length() > 0)
			assortmentId = Integer.parseInt(assortId);
			
		try
		{
			// Create the statement.
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// Copy the item data from auto_results.
			if (assortmentId != 0)
			{
				// Mirrors the first insert of the job form, but only for the scenario's level; the
				// level number is still spliced into the lv10mast column name.
				strSQL =  	"INSERT INTO maxdata.t_auto_asst_work\n" +
							"       (job_id, store, merch, merch_level,\n" +
							"        product_id, merch_method, product_height, product_width, product_depth,\n" +
							"        merch_lkup, basket_fill_pct,\n" +
							"        min_units_wide, max_units_wide, min_units_deep, max_units_deep,\n" +
							"        min_units_high, max_units_high,\n" +
							"        interval_1used, interval_2used, interval_3used,\n" +
							"        interval_left1, interval_left2, interval_left3,\n" +
							"        interval_top1, interval_top2, interval_top3,\n" +
							"        curr_assortment_id, time_id, time_level,\n" +
							"        auto_attach_type, target_phys_type, auto_position_driver_y, auto_default_peg)\n" +
							"SELECT a.job_id, a.lv4loc_id, a.ctree_id, a.merch_level,\n" +
							"       e.lv10mast_id, e.lv10merch_id, e.height, e.width, e.depth,\n" +
							"       e.merch_lkup, e.basket_fill_pct,\n" +
							"       e.min_units_wide, e.max_units_wide, e.min_units_deep, e.max_units_deep,\n" +
							"       e.min_units_high, e.max_units_high,\n" +
							"       e.interval_1used, e.interval_2used, e.interval_3used,\n" +
							"       e.interval_left1, e.interval_left2, e.interval_left3,\n" +
							"       e.interval_top1, e.interval_top2, e.interval_top3,\n" +
							"       ar.curr_assortment_id, ar.time_id, ar.time_level,\n" +
							"       bptprod.auto_attach_type, bptprod.target_phys_type, bptprod.auto_position_driver_y, bptprod.auto_default_peg\n" +
							"  FROM maxdata.t_auto_job_item a\n" +
							"  JOIN maxdata.auto_results ar\n" +
							"    ON ar.lv4loc_id = a.lv4loc_id AND ar.merch_id = a.ctree_id AND ar.merch_level = a.merch_level\n" +
							"  JOIN maxdata.lv10mast d ON d.lv"+merchLevel+"ctree_id = a.ctree_id\n" +
							"  JOIN maxdata.lv10merch e ON e.lv10mast_id = d.lv10mast_id AND e.merch_lkup = d.merch_lkup\n" +
							"  JOIN maxapp.merch_lkup f ON f.merch_id = e.merch_lkup\n" +
							"  JOIN maxdata.auto_bpt_work bpt\n" +
							"    ON bpt.job_id = a.job_id AND bpt.store = a.lv4loc_id AND bpt.merch = a.ctree_id AND bpt.merch_level = a.merch_level\n" +
							"  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.bpt_id AND bptprod.lv10merch_id = e.lv10merch_id AND bptprod.placed = 1\n" + 
							" WHERE a.merch_level = " + merchLevel + "\n" +
							"   AND a.job_id = " + nJobID + "\n" +
							"   AND ar.curr_assortment_id IS NOT NULL\n" +
							"   AND ar.plan_type_id = 0\n";
			
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);
				// Mirrors the job form's mplan_submit insert, so only plan rows with positive
				// recommended facings turn into final work rows.
				strSQL =  "INSERT INTO maxdata.auto_asst_work\n" +
						"       (job_id, store, merch, merch_level,\n" +
						"        product_id, merch_method, product_height, product_width, product_depth,\n" +
						"        rec_facings, merch_lkup, basket_fill_pct, kpi_ranking,\n" +
						"        min_units_wide, max_units_wide, min_units_deep, max_units_deep,\n" +
						"        min_units_high, max_units_high,\n" +
						"        interval_1used, interval_2used, interval_3used,\n" +
						"        interval_left1, interval_left2, interval_left3,\n" +
						"        interval_top1, interval_top2, interval_top3,\n" +
						"        rec_min_units, rec_max_units,\n" +
						"        auto_attach_type, target_phys_type, auto_position_driver_y, auto_default_peg)\n" +
						"SELECT a.job_id, a.store, a.merch, a.merch_level,\n" +
						"       a.product_id, a.merch_method, a.product_height, a.product_width, a.product_depth,\n" +
						"       mp.curr_rec_facings, a.merch_lkup, a.basket_fill_pct, mp.kpi_ranking,\n" +
						"       a.min_units_wide, a.max_units_wide, a.min_units_deep, a.max_units_deep,\n" +
						"       COALESCE(mp.min_units_high,a.min_units_high), COALESCE(mp.max_units_high,a.max_units_high),\n" +
						"       a.interval_1used, a.interval_2used, a.interval_3used,\n" +
						"       a.interval_left1, a.interval_left2, a.interval_left3,\n" +
						"       a.interval_top1, a.interval_top2, a.interval_top3,\n" +
						"       mp.rec_min_units, mp.rec_max_units,\n" +
						"       a.auto_attach_type, a.target_phys_type, a.auto_position_driver_y, a.auto_default_peg\n" +  
						"  FROM maxdata.t_auto_asst_work a\n" +
						"  JOIN maxdata.mplan_submit mp\n" +
						"    ON mp.merch_id = a.product_id\n" +
						"   AND mp.workplan_id = a.curr_assortment_id\n" +
						"   AND mp.location_id = a.store\n" +
						"   AND mp.location_level = 4\n" +
						"   AND mp.time_id = a.time_id\n" +
						"   AND mp.time_level = a.time_level\n" +
						"   AND mp.merch_level = 10\n" +
						" WHERE mp.curr_rec_facings > 0\n" +
						"   AND a.curr_assortment_id IS NOT NULL\n" +
						"   AND a.job_id = " + nJobID + "\n";

				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);
			}
			else
			{
				strSQL =  	"INSERT INTO maxdata.t_auto_asst_work\n" +
							"       (job_id, store, merch, merch_level,\n" +
							"        product_id, merch_method, product_height, product_width, product_depth,\n" +
							"        merch_lkup, basket_fill_pct,\n" +
							"        min_units_wide, max_units_wide, min_units_deep, max_units_deep,\n" +
							"        min_units_high, max_units_high,\n" +
							"        interval_1used, interval_2used, interval_3used,\n" +
							"        interval_left1, interval_left2, interval_left3,\n" +
							"        interval_top1, interval_top2, interval_top3,\n" +
							"        curr_assortment_id, time_id, time_level,\n" +
							"        auto_attach_type, target_phys_type, auto_position_driver_y, auto_default_peg)\n" +
							"SELECT a.job_id, a.lv4loc_id, a.ctree_id, a.merch_level,\n" +
							"       e.lv10mast_id, e.lv10merch_id, e.height, e.width, e.depth,\n" +
							"       e.merch_lkup, e.basket_fill_pct,\n" +
							"       e.min_units_wide, e.max_units_wide, e.min_units_deep, e.max_units_deep,\n" +
							"       e.min_units_high, e.max_units_high,\n" +
							"       e.interval_1used, e.interval_2used, e.interval_3used,\n" +
							"       e.interval_left1, e.interval_left2, e.interval_left3,\n" +
							"       e.interval_top1, e.interval_top2, e.interval_top3,\n" +
							"       ar.curr_assortment_id, ar.time_id, ar.time_level,\n" +
							"       bptprod.auto_attach_type, bptprod.target_phys_type, bptprod.auto_position_driver_y, bptprod.auto_default_peg\n" + 
							"  FROM maxdata.t_auto_job_item a\n" +
							"  JOIN maxdata.auto_results ar\n" +
							"    ON ar.lv4loc_id = a.lv4loc_id AND ar.merch_id = a.ctree_id AND ar.merch_level = a.merch_level\n" +
							"  JOIN maxdata.skumaster sku ON sku.lv4loc_id = a.lv4loc_id\n" +
							"  JOIN maxdata.lv10mast d ON d.lv"+merchLevel+"ctree_id = a.ctree_id AND d.lv10mast_id = sku.lv10mast_id\n" +
							"  JOIN maxdata.lv10merch e ON e.lv10merch_id = sku.lv10merch_id\n" +
							"  JOIN maxdata.auto_bpt_work bpt\n" +
							"    ON bpt.job_id = a.job_id AND bpt.store = a.lv4loc_id AND bpt.merch = a.ctree_id AND bpt.merch_level = a.merch_level\n" +
							"  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.bpt_id AND bptprod.lv10merch_id = e.lv10merch_id AND bptprod.placed = 1\n" + 
							" WHERE a.merch_level = " + merchLevel + "\n" + 
							"   AND a.job_id = " + nJobID + "\n" + 
							"   AND ar.curr_assortment_id IS NULL\n" +
							"   AND ar.plan_type_id = 0\n";

				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);
				// A failure of the xlv10mast insert is printed and ignored, as in the job form, so
				// the skumaster_units insert still runs.
				try
				{
					strSQL =  	"INSERT INTO maxdata.t_auto_asst_work\n" +
								"       (job_id, store, merch, merch_level,\n" +
								"        product_id, merch_method, product_height, product_width, product_depth,\n" +
								"        merch_lkup, basket_fill_pct,\n" +
								"        min_units_wide, max_units_wide, min_units_deep, max_units_deep,\n" +
								"        min_units_high, max_units_high,\n" +
								"        interval_1used, interval_2used, interval_3used,\n" +
								"        interval_left1, interval_left2, interval_left3,\n" +
								"        interval_top1, interval_top2, interval_top3,\n" +
								"        curr_assortment_id, time_id, time_level,\n" +
								"        auto_attach_type, target_phys_type, auto_position_driver_y, auto_default_peg)\n" +
								"SELECT a.job_id, a.lv4loc_id, a.ctree_id, a.merch_level,\n" +
								"       e.lv10mast_id, e.lv10merch_id, e.height, e.width, e.depth,\n" +
								"       e.merch_lkup, e.basket_fill_pct,\n" +
								"       e.min_units_wide, e.max_units_wide, e.min_units_deep, e.max_units_deep,\n" +
								"       e.min_units_high, e.max_units_high,\n" +
								"       e.interval_1used, e.interval_2used, e.interval_3used,\n" +
								"       e.interval_left1, e.interval_left2, e.interval_left3,\n" +
								"       e.interval_top1, e.interval_top2, e.interval_top3,\n" +
								"       ar.curr_assortment_id, ar.time_id, ar.time_level,\n" +
								"       bptprod.auto_attach_type, bptprod.target_phys_type, bptprod.auto_position_driver_y, bptprod.auto_default_peg\n" + 
								"  FROM maxdata.t_auto_job_item a\n" +
								"  JOIN maxdata.auto_results ar\n" +
								"    ON ar.lv4loc_id = a.lv4loc_id AND ar.merch_id = a.ctree_id AND ar.merch_level = a.merch_level\n" +
								"  JOIN maxdata.skumaster sku ON sku.lv4loc_id = a.lv4loc_id\n" +
								"  JOIN maxdata.xlv10mast d ON d.lv"+merchLevel+"ctree_id = a.ctree_id AND d.lv10mast_id = sku.lv10mast_id\n" +
								"  JOIN maxdata.lv10merch e ON e.lv10merch_id = sku.lv10merch_id\n" +
								"  JOIN maxdata.auto_bpt_work bpt\n" +
								"    ON bpt.job_id = a.job_id AND bpt.store = a.lv4loc_id AND bpt.merch = a.ctree_id AND bpt.merch_level = a.merch_level\n" +
								"  JOIN maxdata.lv10loc bptprod ON bptprod.lv7loc_id = bpt.bpt_id AND bptprod.lv10merch_id = e.lv10merch_id AND bptprod.placed = 1\n" + 
								" WHERE a.merch_level = " + merchLevel + "\n" + 
								"   AND a.job_id = " + nJobID + "\n" + 
								"   AND ar.curr_assortment_id IS NULL\n" +
								"   AND ar.plan_type_id = 0\n";
					
					if (debug) System.out.println("\nDEBUG:\n" + strSQL);
					stmt.executeUpdate(strSQL);
				}
				catch (Exception e3)
				{
					e3.printStackTrace();
				}
				strSQL = 	"INSERT INTO maxdata.auto_asst_work\n" +
							"       (job_id, store, merch, merch_level,\n" +
							"        product_id, merch_method, product_height, product_width, product_depth,\n" +
							"        rec_facings, merch_lkup, basket_fill_pct, kpi_ranking,\n" +
							"        min_units_wide, max_units_wide, min_units_deep, max_units_deep,\n" +
							"        min_units_high, max_units_high,\n" +
							"        interval_1used, interval_2used, interval_3used,\n" +
							"        interval_left1, interval_left2, interval_left3,\n" +
							"        interval_top1, interval_top2, interval_top3,\n" +
							"        rec_min_units, rec_max_units,\n" +
							"        auto_attach_type, target_phys_type, auto_position_driver_y, auto_default_peg)\n" +
							"SELECT a.job_id, a.store, a.merch, a.merch_level,\n" +
							"       a.product_id, a.merch_method, a.product_height, a.product_width, a.product_depth,\n" +
							"       skuu.curr_rec_facings, a.merch_lkup, a.basket_fill_pct, skuu.kpi_ranking,\n" +
							"       a.min_units_wide, a.max_units_wide, a.min_units_deep, a.max_units_deep,\n" +
							"       a.min_units_high, a.max_units_high,\n" +
							"       a.interval_1used, a.interval_2used, a.interval_3used,\n" +
							"       a.interval_left1, a.interval_left2, a.interval_left3,\n" +
							"       a.interval_top1, a.interval_top2, a.interval_top3,\n" +
							"       skuu.rec_min_units, 0 rec_max_units,\n" +
							"       a.auto_attach_type, a.target_phys_type, a.auto_position_driver_y, a.auto_default_peg\n" + 
							"  FROM maxdata.t_auto_asst_work a\n" +
							"  JOIN maxdata.skumaster sku ON sku.lv10merch_id = a.merch_method AND sku.lv4loc_id = a.store\n" +
							"  JOIN maxdata.skumaster_units skuu ON skuu.skumaster_id = sku.skumaster_id AND skuu.lv4loc_id = a.store AND skuu.merch_id = a.merch AND skuu.merch_level = a.merch_level\n" +
							"  JOIN maxdata.lv10mast m ON m.lv10mast_id = sku.lv10mast_id\n" +
							" WHERE skuu.curr_rec_facings > 0\n" +
							"   AND a.curr_assortment_id IS NULL\n" +
							"   AND a.job_id = " + nJobID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);
			}
			// Find out if store items were dropped, update the auto_result status and failure message.
			strSQL = 	"SELECT COUNT(*) cnt\n" +
						"  FROM maxdata.t_auto_job_item taji\n" +
						"  LEFT JOIN maxdata.auto_results ar ON taji.lv4loc_id = ar.lv4loc_id\n" +
						"   AND taji.ctree_id    = ar.merch_id\n" +
						"   AND taji.merch_level = ar.merch_level\n" +
						"  LEFT OUTER JOIN maxdata.auto_asst_work aaw ON taji.lv4loc_id = aaw.store\n" +
						"   AND taji.ctree_id    = aaw.merch\n" +
						"   AND taji.merch_level = aaw.merch_level\n" +
						"   AND taji.job_id      = aaw.job_id\n" +
						"  LEFT OUTER JOIN maxdata.auto_bpt_work abw ON taji.lv4loc_id = abw.store\n" +
						"   AND taji.ctree_id    = abw.merch\n" +
						"   AND taji.merch_level = abw.merch_level\n" +
						"   AND taji.job_id      = abw.job_id\n" +
						" WHERE ar.bpt_id <> -2 AND aaw.product_id IS NULL AND taji.job_id = " + nJobID + "\n" +
						"   AND ((abw.bpt_id IS NOT NULL AND ar.bpt_id > 0)\n" + 
						"    OR  (abw.bpt_id <> 0 AND taji.merch_level <> " + autoMerchLevelLow + ")\n" +
						"    OR  (abw.bpt_id IS NULL AND ar.bpt_id = -1 AND taji.merch_level <> " + autoMerchLevelLow + "))\n";
			// Same three-case dropped-item test as the job form, but only counted here; LOW
			// decides which cases apply.
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			long cnt = 0;
			ResultSet rs = stmt.executeQuery(strSQL);
			if (rs.next()) cnt = rs.getLong(1);
			rs.close();
			
			if (cnt > 0) // Indicate that the status is failed.
			{
				// The split uses the scenario's avail_lin_meters property, default 0.0, rather
				// than the auto_results column the job form reads.
				double availLinMeters = scenario.getPropertyAsDouble("avail_lin_meters", 0.0);
				if (availLinMeters == 0)
				{
					strSQL = 	"UPDATE maxdata.auto_results\n" +
								"   SET status_id       = 11,\n" +
								"       auto_failure_id = 11\n" +
								" WHERE auto_results_id = " + autoResultsID + "\n";
					if (debug) System.out.println("\nDEBUG:\n" + strSQL);
					stmt.executeUpdate(strSQL);
				}
				else
				{
					strSQL = 	"UPDATE maxdata.auto_results\n" +
								"   SET status_id       = 11,\n" +
								"       auto_failure_id = 12\n" +
								" WHERE auto_results_id = " + autoResultsID + "\n";
					if (debug) System.out.println("\nDEBUG:\n" + strSQL);
					stmt.executeUpdate(strSQL);
				}
				// Remove the job's items from the job items table.
				strSQL = 	"DELETE FROM maxdata.t_auto_job_item\n" +
							" WHERE job_id = " + nJobID + "\n";
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);
				bSuccess = false; // We failed in some way.
			}
		}
		catch (Exception e)
		{
			System.out.println("Function AutoAsstWork() failed");
			e.printStackTrace();
			bSuccess = false; // We failed in some way.
		}
		finally		// Close the Statement object
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception es)
			{
				System.out.println("Function stmt.close() failed.");
			}
		}
		// Runs on every path, since no return happens inside the try.
		AutoAsstWorkCleanup(c, nJobID, debug);
		return bSuccess;
	}

	/**
	 * Deletes this job's t_auto_asst_work rows. The job form calls it before and after its work
	 * and the scenario form after, so the scratch rows never outlast a step.
	 */
	private boolean AutoAsstWorkCleanup(Connection c, long nJobID, boolean debug)
	{
		Statement stmt = null;
		String strSQL = null;
		
		try
		{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			strSQL =	"DELETE FROM maxdata.t_auto_asst_work WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
		}
		catch (Exception e)
		{
			System.out.println("Function AutoAsstWorkCleanup() failed");
			e.printStackTrace();
			return false;
		}
		finally		// Close the Statement object
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception es)
			{
				System.out.println("Function stmt.close() failed.");
			}
		}
		return true;
	}	// end AutoAsstWorkCleanup()

    /**
     * Chooses a basic placed type per candidate item and writes the result to auto_bpt_work and,
     * for items above LOW, to map_bpt_results. It marks auto_results.bpt_id with -2 where the
     * choice is ambiguous and -1 where it was mapped. The items come from auto_fixture_work, so
     * only items that passed the fixture step take part.
     */
    private boolean AutoBPTWork(Connection c,int dbType,long nJobID,long autoMerchLevelHigh, long autoMerchLevelLow, boolean debug, Properties sprops){
    	Statement stmt = null;
    	ResultSet rs = null;
    	// Stays true unless a statement throws; the only early return is the unsupported-dbType
    	// case.
    	boolean bSuccess = true;
    	
    	try{
    		stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    		
    		/*
    		 * Cleanup 
    		 */
    		AutoBPTWorkCleanup(c,nJobID,debug);
    		/*
    		 * ALL BPT SCORES ARE NOW ZERO
    		 */
    		/*
    		 * POPULATE T_STORE_MERCH3 SCRATCH WORK TABLE 
    		 */
    		 StringBuilder sb = new StringBuilder();
    		 String strSQL = null;
             // t_store_merch3 holds one row per item with at least one auto_fixture_work row for
             // this job; GROUP BY removes the repeats that several sections of one item would
             // give.
             sb.append("INSERT INTO maxdata.t_store_merch3 (job_id, lv4loc_id, ctree_id, merch_level)\n");
    		 sb.append("SELECT job_id, lv4loc_id, ctree_id, merch_level\n");
    		 sb.append("  FROM maxdata.auto_fixture_work\n");
    		 sb.append(" WHERE job_id = " + nJobID + "\n");
    		 sb.append(" GROUP BY job_id, lv4loc_id, ctree_id, merch_level\n");
    		 strSQL = sb.toString();
    	     if (debug){
    	    	 System.out.println("\nDEBUG:\n" + strSQL);
    	     }
    	     stmt.executeUpdate(strSQL);
    		/*
    		 * POPULATE T_SCORE_TABLE FOR SKU BEST BPTS
    		 */
    		strSQL = 
              "INSERT INTO maxdata.t_score_table (\n" +
              "       job_id,\n" +
              "       lv4loc_id,\n" +
              "       ctree_id,\n" +
              "       merch_level,\n" +
              "       bpt_id,\n" +
              "       bpt_merch_id,\n" +
              "       bpt_sequence,\n" +
              "       profile_id,\n" +
              "       bpt_last_update,\n" +
              "       score\n" +
              "       )\n" +
              "SELECT a.job_id,\n" +
              "       a.lv4loc_id,\n" +
              "       a.ctree_id,\n" +
              "       a.merch_level,\n" +
              "       ar.bpt_id,\n" +
              "       b.merch_id        bpt_merch_id,\n" +
              "       b.bpt_sequence,\n" +
              "       b.profile_id,\n" +
              "       c.last_update     bpt_last_update,\n" +
              "       0                 score\n" +
              "  FROM maxdata.t_store_merch3 a\n" +
              "  JOIN maxdata.auto_results ar ON ar.lv4loc_id = a.lv4loc_id AND ar.merch_id = a.ctree_id AND ar.merch_level = a.merch_level\n" +
              "  JOIN maxdata.bpt_mast b ON b.lv7loc_id = ar.bpt_id\n" +
              "  JOIN maxdata.lv7loc c ON c.lv7loc_id = b.lv7loc_id\n" +
              " WHERE (a.merch_level = " + autoMerchLevelLow + "\n" +
              "    OR a.merch_level <> " + autoMerchLevelLow + " AND ar.bpt_id > 0)\n" +
              "   AND b.valid_status  = 1\n" +
              "   AND a.job_id = " + nJobID + "\n";
    		// The statement scores bpts already set on the result: every LOW-level item, and
    		// higher items only when their bpt_id is positive, each joined to its bpt_mast row
    		// with valid_status 1. Items above LOW whose bpt_id is NULL or negative are handled by
    		// the level loop that follows.
    		if (debug)
    	    	 System.out.println("\nDEBUG:\n" + strSQL);
    		stmt.executeUpdate(strSQL);
    		// Runs from HIGH up to, but not including, LOW. For each level, items at that level
    		// without a set bpt collect the LOW-level nodes of the products beneath them. Example:
    		// HIGH 3 and LOW 7 run levels 3 to 6, and a level-5 item whose products sit under
    		// three level-7 nodes gives three t_agg_bpts rows.
    		for (long currentMerchLevel = autoMerchLevelHigh; currentMerchLevel < autoMerchLevelLow ; currentMerchLevel++){
    			/* 
    			 * INSERT BEST BPT INTO T_AGG_BPTS WITH MERCH LEVEL = # WHEN ALL MERCH ITEMS UNDER MERCH LEVEL = # ARE FIXTURED AND BELONG TO MACRO METZ
    			 * FIXTURE PLAN
    			 */
    			strSQL = 
    				"INSERT INTO maxdata.t_agg_bpts (job_id, lv4loc_id, merch_id, merch_level, bpt_merch_id)\n" +
    	            "SELECT DISTINCT a.job_id, ar.lv4loc_id, ar.merch_id, ar.merch_level, lv10m.lv" + autoMerchLevelLow + "ctree_id bpt_merch_id\n" +
    				"  FROM maxdata.t_store_merch3 a\n" +
    				"  JOIN maxdata.auto_results ar ON ar.lv4loc_id = a.lv4loc_id\n" +
    				"   AND ar.merch_id    = a.ctree_id\n" +
    				"   AND ar.merch_level = a.merch_level\n" +
    				"  JOIN maxdata.lv10mast lv10m ON lv10m.lv" + currentMerchLevel + "ctree_id = a.ctree_id\n" +
    				"  JOIN maxdata.mplan_submit mp\n" +
    				"    ON mp.merch_id = lv10m.lv10mast_id\n" +
    				"   AND mp.merch_level = 10\n" +
    				"   AND mp.workplan_id = ar.curr_assortment_id\n" +
    				"   AND mp.location_id = ar.lv4loc_id\n" +
    				"   AND mp.location_level = 4\n" +
    				"   AND mp.time_id = ar.time_id\n" +
    				"   AND mp.time_level = ar.time_level\n" +
    				" WHERE a.merch_level = " + currentMerchLevel + "\n" +
    				"   AND (ar.bpt_id < 0 OR ar.bpt_id IS NULL)\n" +
    				"   AND a.job_id = " + nJobID + "\n" +
    	            "   AND ar.curr_assortment_id IS NOT NULL";
    			if (debug)
    				 {
    				System.out.println("\nDEBUG:\n" + strSQL);
    				}
    			// This insert takes the products from the result's assortment plan (mplan_submit
    			// at location level 4 and merch level 10) and covers results that name an
    			// assortment.
    			stmt.executeUpdate(strSQL);
    			 
    			/* 
    			 * INSERT BEST BPT INTO T_AGG_BPTS WITH MERCH LEVEL = # WHEN ANY RECORD UNDER MERCH LEVEL = # BELONGS TO MERCH NODE THAT IS NOT IN THE FIXTURE PLAN
    			 */
    			strSQL = 
    				"INSERT INTO maxdata.t_agg_bpts (job_id, lv4loc_id, merch_id, merch_level, bpt_merch_id)\n" +
    	            "SELECT DISTINCT a.job_id, ar.lv4loc_id, ar.merch_id, ar.merch_level, lv10m.lv" + autoMerchLevelLow + "ctree_id bpt_merch_id\n" +
    				"  FROM maxdata.t_store_merch3 a\n" +
    				"  JOIN maxdata.auto_results ar ON ar.lv4loc_id = a.lv4loc_id\n" +
    				"   AND ar.merch_id    = a.ctree_id\n" +
    				"   AND ar.merch_level = a.merch_level\n" +
    				"  JOIN maxdata.lv10mast lv10m ON lv10m.lv" + currentMerchLevel + "ctree_id = a.ctree_id\n" +
    				"  JOIN maxdata.skumaster sku ON sku.lv10mast_id = lv10m.lv10mast_id AND sku.lv4loc_id = ar.lv4loc_id\n" +
    				" WHERE a.merch_level = " + currentMerchLevel + "\n" +
    				"   AND (ar.bpt_id < 0 OR ar.bpt_id IS NULL)\n" +
    				"   AND a.job_id = " + nJobID + "\n" +
    	            "   AND ar.curr_assortment_id IS NULL";
    			if (debug)   System.out.println("\nDEBUG:\n" + strSQL);
    			// The second insert covers results without an assortment and takes the products
    			// from the store's skumaster rows.
    			stmt.executeUpdate(strSQL);
    		}
    		/*
    		 * POPULATE T_SCORE_TABLE FOR DEFAULT BPTS
    		 */
    		strSQL =
    		    "INSERT INTO maxdata.t_score_table (\n" +
    	        "       job_id,\n" +
    	        "       lv4loc_id,\n" +
    	        "       ctree_id,\n" +
    	        "       merch_level,\n" +
    	        "       bpt_id,\n" +
    	        "       bpt_merch_id,\n" +
    	        "       bpt_sequence,\n" +
    	        "       profile_id,\n" +
    	        "       bpt_last_update,\n" +
    	        "       score\n" +
    	        "       )\n" +
    	        "SELECT a.job_id,\n" +
    	        "       a.lv4loc_id,\n" +
    	        "       a.ctree_id,\n" +
    	        "       a.merch_level,\n" +
    	        "       c.lv7loc_id       bpt_id,\n" +
    	        "       agg.bpt_merch_id,\n" +
    	        "       b.bpt_sequence,\n" +
    	        "       b.profile_id,\n" +
    	        "       c.last_update     bpt_last_update,\n" +
    	        "       0 score\n" +
    	        "  FROM maxdata.t_agg_bpts agg\n" +
    	        "  JOIN maxdata.t_store_merch3 a ON agg.lv4loc_id = a.lv4loc_id\n" +
    	        "   AND agg.merch_id    = a.ctree_id\n" +
    	        "   AND agg.merch_level = a.merch_level\n" +
    	        "   AND agg.job_id      = a.job_id\n" +
    	        "  JOIN maxdata.bpt_mast b ON b.merch_id  = agg.bpt_merch_id\n" +
    	        "  JOIN maxdata.lv7loc   c ON c.lv7loc_id = b.lv7loc_id\n" +
    	        " WHERE b.isdefault = 'T'\n" +
    	        "   AND b.valid_status  = 1\n" +
    	        "   AND a.job_id = " + nJobID + "\n";
    		if (debug) 
    			System.out.println("\nDEBUG:\n" + strSQL);
    		// For every collected LOW-level node, the default (isdefault 'T') bpt_mast rows with
    		// valid_status 1 become score rows with score 0.
    		stmt.executeUpdate(strSQL);
    		
    		strSQL = 
    		    "INSERT INTO maxdata.t_score_table (\n" +
    	        "       job_id,\n" +
    	        "       lv4loc_id,\n" +
    	        "       ctree_id,\n" +
    	        "       merch_level,\n" +
    	        "       bpt_merch_id,\n" +
    	        "       profile_id,\n" +
    	        "       score\n" +
    	        "       )\n" +
    	        "SELECT agg.job_id,\n" +
    	        "       agg.lv4loc_id,\n" +
    	        "       agg.merch_id ctree_id,\n" +
    	        "       agg.merch_level,\n" +
    	        "       agg.bpt_merch_id,\n" +
    	        "       0 profile_id,\n" +
    	        "       0 score\n" +
    	        "  FROM maxdata.t_agg_bpts agg\n" +
    	        "  LEFT JOIN maxdata.t_score_table s ON agg.lv4loc_id = s.lv4loc_id\n" +
    	        "       AND agg.merch_id     = s.ctree_id\n" +
    	        "       AND agg.merch_level  = s.merch_level\n" +
    	        "       AND agg.bpt_merch_id = s.bpt_merch_id\n" +
    	        "       AND agg.job_id       = s.job_id\n" +
    	        " WHERE s.bpt_merch_id IS NULL AND agg.job_id = " + nJobID + "\n";
    		if (debug) 
    			System.out.println("\nDEBUG:\n" + strSQL);
    		// Nodes that found no default bpt still get one score row, with NULL bpt_id,
    		// profile_id 0 and score 0, so every collected node reaches t_bpt_final. The LEFT JOIN
    		// with the IS NULL test keeps this insert from adding a second row for nodes already
    		// scored.
    		stmt.executeUpdate(strSQL); 
    		/*
    		 * FIND AND SET BEST INTENT BPT
    		 */
    		 sb = new StringBuilder();
             strSQL = null;
             sb.append("INSERT INTO maxdata.t_best_bpts (job_id, lv4loc_id, ctree_id, merch_level, bpt_merch_id, score)\n");
             sb.append("SELECT job_id, lv4loc_id, ctree_id, merch_level, bpt_merch_id, MAX(score) score\n");
             sb.append("  FROM maxdata.t_score_table\n");
             sb.append(" WHERE job_id = " + nJobID + "\n");
             sb.append(" GROUP BY job_id, lv4loc_id, ctree_id, merch_level, bpt_merch_id\n");
             strSQL = sb.toString();
    	     if (debug){
    	    	 System.out.println("\nDEBUG:\n" + strSQL);
    	     }
    	     // t_best_bpts keeps the highest score per item and node. Every score written above is
    	     // 0, so the maximum is 0 for each node, and the join below keeps every score row of
    	     // that node.
    	     stmt.executeUpdate(strSQL);
    		 
    	     /*
    	      * POPULATE BEST BPT FINAL TABLE
    	      */
    	     strSQL = 
    	         "INSERT INTO maxdata.t_bpt_final (\n" +
    	         "        job_id,\n" +
    	         "        lv4loc_id,\n" +
    	         "        ctree_id,\n" +
    	         "        merch_level,\n" +
    	         "        bpt_merch_id,\n" +
    	         "        bpt_sequence,\n" +
    	         "        bpt_id,\n" +
    	         "        profile_id,\n" +
    	         "        bpt_last_update\n" +
    	         "        )\n" +
    	         "SELECT DISTINCT\n" +
    	         "        a.job_id,\n" +
    	         "        a.lv4loc_id,\n" +
    	         "        a.ctree_id,\n" +
    	         "        a.merch_level,\n" +
    	         "        b.bpt_merch_id,\n" +
    	         "        b.bpt_sequence,\n" +
    	         "        COALESCE(b.bpt_id, 0) bpt_id,\n" +
    	         "        COALESCE(b.profile_id, 0) profile_id,\n" +
    	         "        b.bpt_last_update\n" +
    	         "  FROM maxdata.t_store_merch3 a\n" +
    	         "  LEFT JOIN maxdata.t_score_table b\n" +
    	         "    ON b.job_id = a.job_id AND b.lv4loc_id = a.lv4loc_id AND b.ctree_id = a.ctree_id AND b.merch_level = a.merch_level\n" +
    	         "  JOIN maxdata.t_best_bpts c\n" +
    	         "    ON c.job_id = b.job_id AND c.lv4loc_id = b.lv4loc_id AND c.ctree_id = b.ctree_id AND c.merch_level  = b.merch_level\n" +
    	         "        AND c.bpt_merch_id = b.bpt_merch_id AND c.score = b.score\n" +
    	         // check for job_id.
    	         " WHERE a.job_id = " + nJobID + "\n" ;
    	     if (debug)
    	    	 System.out.println("\nDEBUG:\n" + strSQL);
    	     // COALESCE turns the NULL bpt_id and profile_id of unscored nodes into 0, and
    	     // DISTINCT removes the rows that the joins repeat.
    	     stmt.executeUpdate(strSQL);
    	     /* 
    	      * Delete fixtured bpts out of map_bpt_results table. 
    	      * These are reinserted below.
    	      */
    	     strSQL = 
    	    	   "DELETE FROM maxdata.map_bpt_results\n" +
    	    	   " WHERE EXISTS (\n" +
    	    	   "               SELECT *\n" +
    	    	   "                 FROM maxdata.t_bpt_final b\n" +
    	           "                WHERE maxdata.map_bpt_results.lv4loc_id = b.lv4loc_id AND maxdata.map_bpt_results.merch_id = b.ctree_id " + 
    	                 "AND maxdata.map_bpt_results.merch_level = b.merch_level\n" +
    	           "                  AND maxdata.map_bpt_results.auto_results_id IS NOT NULL AND b.job_id = " + nJobID + "\n" + 
    	           "              )\n" ;
    	     if (debug){
    		    	 System.out.println("\nDEBUG:\n" + strSQL);		
    		    	}
    	     // Old map rows for the items in t_bpt_final are deleted first, so the insert below
    	     // replaces them instead of adding to them; rows with a NULL auto_results_id are kept.
    	     stmt.executeUpdate(strSQL);
    	     /*
	         * Count the records that need a map_bpt_id
	         */
    	     long cnt = 0;
	         // Only rows above LOW receive map rows, so only they are counted for the key
	         // reservation.
	         strSQL = 
	                "SELECT COUNT(*) cnt FROM maxdata.t_bpt_final\n" +
	    		    " WHERE merch_level <> " + autoMerchLevelLow + "\n" +
	    		    "   AND job_id = " + nJobID + "\n" ; 
	    		  
	    	 if (debug){
	    		    	 System.out.println("\nDEBUG:\n" + strSQL);		
	    		    	}
	         rs = stmt.executeQuery(strSQL);
	         if (rs.next()){  cnt = rs.getLong(1); }
	         rs.close();
	         
	         if (cnt > 0) {
	        	 // only assign map_bpt_id when t_bpt_final has records off the lowest merch level
				  long nNewMapBptID = JDBCManagerUtils.generateUniqueKey(1117, 0, new Properties(), cnt, false, c);
				  // The decrement lets row number 1 land on the returned key, as in PreprocessJob:
				  // a returned 800 with cnt 2 gives map ids 800 and 801.
				  nNewMapBptID = nNewMapBptID-1;
				  // Only dbType 3 (ROWNUM), dbType 2 (ROW_NUMBER() OVER) and dbType 0 (PostgreSQL)
				  // have an UPDATE form. Any other value ends the job as failed.
				  if (dbType == 3){
				    strSQL =
				    	"UPDATE maxdata.t_bpt_final\n" +
				    	"   SET map_bpt_id = (ROWNUM) + " + nNewMapBptID + "\n" +
				        " WHERE job_id = " + nJobID + "\n";
				  }
				  else
              	  if (dbType == 2){
				   strSQL = 
				    	"UPDATE maxdata.t_bpt_final\n" +
				    	"   SET map_bpt_id = (ROW_NUMBER() OVER(ORDER BY bpt_id)) + " + nNewMapBptID + "\n" +
				        " WHERE job_id = " + nJobID + "\n";
				  }
				  else
				  if (dbType == 0){
				   // PostgreSQL: no window function in SET, so the rows are numbered in a subquery
				   strSQL =
				    	"UPDATE maxdata.t_bpt_final t\n" +
				    	"   SET map_bpt_id = r.rn + ?\n" +
				    	"  FROM (SELECT ctid, ROW_NUMBER() OVER(ORDER BY bpt_id) rn FROM maxdata.t_bpt_final WHERE job_id = ?) r\n" +
				        " WHERE t.ctid = r.ctid\n";
				  }
				  else
	        		{
	        	  		// Any dbType other than 0, 2 or 3 fails the job here. The return still runs
	        	  		// the finally block, which closes stmt, but it skips the
	        	  		// AutoBPTWorkCleanup call at the end of the method.
	        	  		MarkJobFailed(c,dbType,nJobID,debug);
	        	  		/*
	        	  		 * Cleanup and return false  
	        	  		 */
	        	  		PreprocessJobCleanup(c, nJobID, debug);
	        	  		return false;
	        		}
				  if (debug)
		    	       System.out.println("\nDEBUG:\n" + strSQL);
				  // The dbType 0 form binds the offset and the job id through updateMapBptIds; the
				  // other forms run as plain text.
				  if (dbType == 0)
				    updateMapBptIds(c, strSQL, nNewMapBptID, nJobID);
				  else
				  stmt.executeUpdate(strSQL);
				 /*
                  * Insert fixtured bpts into map_bpt_results. 
                  */
				  strSQL = 
		             "INSERT INTO maxdata.map_bpt_results (\n" +
		             "        map_bpt_id,\n" +
		             "        lv4loc_id,\n" +
		             "        merch_id,\n" +
		             "        merch_level,\n" +
		             "        bpt_merch_id,\n" +
		             "        bpt_sequence,\n" +
		             "        bpt_id,\n" +
		             "        auto_results_id\n" +
		             "        )\n" +
		             " SELECT a.map_bpt_id,\n" +
		             "        a.lv4loc_id,\n" +
		             "        a.ctree_id merch_id,\n" +
		             "        a.merch_level,\n" +
		             "        a.bpt_merch_id,\n" +
		             "        a.bpt_sequence,\n" +
		             "        a.bpt_id,\n" +
		             "        ar.auto_results_id\n" +
		             "   FROM maxdata.t_bpt_final a\n" +
		             "   JOIN maxdata.auto_results ar ON ar.lv4loc_id = a.lv4loc_id\n" +
		             "    AND ar.merch_id    = a.ctree_id\n" +
		             "    AND ar.merch_level = a.merch_level\n" +
		             "  WHERE ar.merch_level <> " + autoMerchLevelLow + "\n" +
		             "    AND ar.plan_type_id = 0 AND a.job_id = " + nJobID + "\n";
				  if (debug)
		    	       System.out.println("\nDEBUG:\n" + strSQL);
				  // Map rows are written for rows above LOW whose auto_results row has
				  // plan_type_id 0. Each keeps the auto_results_id that PreprocessJob's bpt_id -1
				  // checks look up.
				  stmt.executeUpdate(strSQL);
	        
	    } // cnt > 0
		 
         /*
    	  * DUPLICATE BEST BPT CHECK (TO COLLECT AND SET TO BPT_ID = -2 ON AUTO_RESULTS)
    	  */
    	 strSQL =
    		 "INSERT INTO maxdata.t_dup_best_bpt (job_id, lv4loc_id, ctree_id, merch_level, bpt_merch_id)\n" +
    		 "SELECT DISTINCT\n" + 
    		 "       job_id,\n" +
    		 "       lv4loc_id,\n" +
    		 "       ctree_id,\n" +
    		 "       merch_level,\n" +
    		 "       bpt_merch_id\n" +
    		 "FROM \n" +
    		 "(SELECT \n" +
    		 "       a.job_id,\n" +
    		 "       a.lv4loc_id,\n" +
    		 "       a.ctree_id,\n" +
    		 "       a.merch_level,\n" +
    		 "       a.bpt_merch_id\n" +
    		 "  FROM maxdata.t_bpt_final a\n" +
    		 ") c\n" + 
    		 "WHERE job_id = " + nJobID + "\n" +
    		 "GROUP BY job_id,\n" +
    		 "       lv4loc_id,\n" +
    		 "       ctree_id,\n" +
    		 "       merch_level,\n" +
    		 "       bpt_merch_id\n" +
    		 "HAVING COUNT(bpt_merch_id) > 1\n";
    	 if (debug){
	    	 System.out.println("\nDEBUG:\n" + strSQL);
	     }
    	 // A group with more than one row means the same item and LOW-level node have several
    	 // bpts, for example two default bpts for one node. Each such item and node is listed
    	 // once.
    	 stmt.executeUpdate(strSQL);
	     /*
       	  * UPDATE AUTO_RESULTS WITH SET BPT_ID = -2 FOR DUPLICATES
       	  */
    	 strSQL =
    		 "UPDATE maxdata.auto_results\n" +
    		 "   SET bpt_id = -2\n" +
    		 " WHERE EXISTS (\n" +
    		 "               SELECT *\n" +
    		 "                 FROM maxdata.t_dup_best_bpt dup\n" +
    		 "                WHERE dup.lv4loc_id   = maxdata.auto_results.lv4loc_id\n" +
    		 "                  AND dup.ctree_id    = maxdata.auto_results.merch_id\n" +
    		 "                  AND dup.merch_level = maxdata.auto_results.merch_level\n" +
             "                  AND dup.merch_level <> " + autoMerchLevelLow + " AND dup.job_id = " + nJobID + "\n" +
    		 "              )\n" ;
    	if (debug){
     	    System.out.println("\nDEBUG:\n" + strSQL);
     	}
    	// Only results above LOW are marked -2; LOW-level results keep their bpt_id even when
    	// duplicates were found. PreprocessJob later turns -2 into 11/20.
    	stmt.executeUpdate(strSQL);
       	 
       	/*
       	 * CALCULATE THE RECORDS TO BE INSERTED INTO AUTO_BPT_WORK (FOR AUTOMATIC MODE)
       	 */
       	strSQL = 
       	    "DELETE FROM maxdata.t_bpt_final\n" +
       	    " WHERE EXISTS (\n" +
       	    "               SELECT *\n" +
       	    "                 FROM maxdata.t_dup_best_bpt dup\n" +
       	    "                WHERE maxdata.t_bpt_final.lv4loc_id = dup.lv4loc_id\n" +
       	    "                   AND maxdata.t_bpt_final.ctree_id = dup.ctree_id\n" +
       	    "                   AND maxdata.t_bpt_final.merch_level = dup.merch_level\n" +
       	    "                   AND maxdata.t_bpt_final.job_id = dup.job_id\n" +
       	    "                   AND maxdata.t_bpt_final.job_id = " + nJobID + "\n" +
       	    "              )\n";
       	if (debug){
       		System.out.println("\nDEBUG:\n" + strSQL);
       	}
       	// Every row of an item with any duplicated node is removed, so such items write nothing to
       	// auto_bpt_work.
       	stmt.executeUpdate(strSQL);
       	 
       	/*
       	 * POPULATE AUTO_BPT_WORK TABLE
       	 */
       	strSQL = 
       		"INSERT INTO maxdata.auto_bpt_work (\n" +
            "       job_id,\n" +
            "       store,\n" +
            "       merch,\n" +
            "       merch_level,\n" +
            "       bpt_merch_id,\n" +
            "       bpt_sequence,\n" +
            "       bpt_id,\n" +
            "       profile_id,\n" +
            "       bpt_last_update\n" +
            "       )\n" +
       	    "SELECT job_id,\n" +
       	    "       lv4loc_id store,\n" +
       	    "       ctree_id  merch,\n" +
       	    "       merch_level,\n" +
       	    "       bpt_merch_id,\n" +
       	    "       bpt_sequence,\n" +
       	    "       bpt_id,\n" +
       	    "       profile_id,\n" +
       	    "       bpt_last_update\n" +
       	    "  FROM maxdata.t_bpt_final\n" +
       	    " WHERE job_id = " + nJobID + "\n";
       	if (debug){
       		System.out.println("\nDEBUG:\n" + strSQL);
       	}
       	// auto_bpt_work is the output of this step. The assortment step joins it to find which
       	// products are placed on each item's bpt.
       	stmt.executeUpdate(strSQL);
       	 
       	/*
       	 * UPDATE AUTO_RESULTS WITH SET BPT_ID = -1 FOR RECORDS WRITTEN TO AUTO_BPT_WORK
       	 * OFF THE LOWEST MERCH LEVEL
       	 */
       	strSQL = 
       		"UPDATE maxdata.auto_results\n" +
       		"   SET bpt_id = -1\n" +
            " WHERE EXISTS (\n" +
       		"               SELECT *\n" +
       		"                 FROM maxdata.auto_bpt_work bw\n" +
       		"                 WHERE bw.store = maxdata.auto_results.lv4loc_id\n" +
       		"                   AND bw.merch = maxdata.auto_results.merch_id\n" +
       		"                   AND bw.merch_level = maxdata.auto_results.merch_level\n" +
       		"                   AND bw.merch_level <> " + autoMerchLevelLow  + "\n" +
       		"                   AND maxdata.auto_results.bpt_id < 0\n" +
       		"                   AND bw.job_id = " + nJobID + "\n" +
       		"              )\n" ;
		if (debug){
       		System.out.println("\nDEBUG:\n" + strSQL);
       	}
       	// Results above LOW that already carry a negative bpt_id and now have work rows are set to
       	// -1, the value PreprocessJob's map_bpt_results checks test for. The -2 results have no
       	// work rows after the delete above, so they keep -2.
       	stmt.executeUpdate(strSQL);
       	 
    	}catch (Exception ex){
    		System.out.println("Function AutoBPTWork() failed");
    		ex.printStackTrace();
    		bSuccess = false;
    	} finally{
    		if (stmt != null){
    			try{
    				stmt.close();
    			}catch(Exception e2){
    				System.out.println("Function stmt.close() failed.");
    			}
    		}
    	}
    	/*
		 * Cleanup 
		 */
    	AutoBPTWorkCleanup(c,nJobID,debug);
        return bSuccess;
    }
    /**
     * Scenario form of the BPT step, working on t_auto_job_item instead of auto_fixture_work. A
     * bpt_id property of 0 or more means a bpt is set and only needs a valid bpt_mast row. A
     * negative one means the bpts are derived from the products below the item, as in the job
     * form. The scenario's bpt_id property is kept in step with what is written to auto_results.
     */
    private boolean AutoBPTWork(RSMAutoResult scenario, Connection c, int dbType, long nJobID, long autoMerchLevelHigh, long autoMerchLevelLow, boolean debug, Properties sprops)
    {
    	Statement stmt = null;
    	boolean	bSuccess = true;
    	long autoResultsID	= JDBCManagerUtils.getMonikerKey(scenario.getMoniker());
    	int merchLevel = Integer.parseInt(scenario.getProperty("merch_level", "-1"));
    	// Defaults to -1, the derived case, when the property is absent; PreprocessScenario later
    	// reads the same property with a default of 0.
    	int bptId = Integer.parseInt(scenario.getProperty("bpt_id", "-1"));
    	String assortId	= scenario.getProperty("curr_assortment_id", "0");
    	int assortmentId = 0;
    	// An empty string keeps assortmentId at 0, which selects the skumaster queries below; a
    	// non-numeric value throws before the try block.
    	if (assortId != null && assortId.length() > 0)
    	{
    		assortmentId = Integer.parseInt(assortId);
    	}
    	try
    	{
    		stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    		//
    		// Make sure that items pass thru that have a user defined bpt id.
    		//
    		if (bptId >= 0)
    		{
            	// Scores the set bpt through bpt_mast with valid_status 1, using the same level
            	// rule as the job form.
            	String strSQL = "INSERT INTO maxdata.t_score_table (\n"

        			+ "       job_id,\n"
        			+ "       lv4loc_id,\n"
        			+ "       ctree_id,\n"
        			+ "       merch_level,\n"
        			+ "       bpt_id,\n"
        			+ "       bpt_merch_id,\n"
        			+ "       bpt_sequence,\n"
        			+ "       profile_id,\n"
        			+ "       bpt_last_update,\n"
        			+ "       score\n"
        			+ "       )\n"

        			+ "SELECT a.job_id,\n"
    		    	+ "       a.lv4loc_id,\n"
    		    	+ "       a.ctree_id,\n"
    		    	+ "       a.merch_level,\n"
    		    	+ "       ar.bpt_id,\n"
    		    	+ "       b.merch_id        bpt_merch_id,\n"
    		    	+ "       b.bpt_sequence,\n"
    		    	+ "       b.profile_id,\n"
    		    	+ "       c.last_update     bpt_last_update,\n"
    		    	+ "       0                 score\n"
    		    	+ "  FROM maxdata.t_auto_job_item a\n"
    		    	+ "  JOIN maxdata.auto_results ar ON ar.lv4loc_id = a.lv4loc_id AND ar.merch_id = a.ctree_id AND ar.merch_level = a.merch_level\n"
    		    	+ "  JOIN maxdata.bpt_mast b ON b.lv7loc_id = ar.bpt_id\n"
    		    	+ "  JOIN maxdata.lv7loc c ON c.lv7loc_id = b.lv7loc_id\n"
    		    	+ " WHERE (a.merch_level = " + autoMerchLevelLow + "\n" 		//-- Size Level BPT's
    		    	+ "    OR a.merch_level <> " + autoMerchLevelLow + " AND ar.bpt_id > 0)\n"
    		    	+ "   AND b.valid_status  = 1\n"
    		    	+ "   AND a.job_id = " + nJobID + "\n";

                if (debug) System.out.println("\nDEBUG:\n" + strSQL);
            	stmt.executeUpdate(strSQL);
            	
            	// No score row means the set bpt has no valid bpt_mast row, so the scenario gets
            	// 7/1 and the step stops; in that case nothing has been written to the scratch
            	// tables.
            	long cnt	= 0;
        		strSQL		= "SELECT COUNT(*) cnt FROM maxdata.t_score_table\n"
        					  +" WHERE job_id = " + nJobID + "\n";
                if (debug) System.out.println("\nDEBUG:\n" + strSQL);
    			ResultSet rs = stmt.executeQuery(strSQL);
    			if (rs.next())
    			{
    				cnt = rs.getLong(1);
    			}
    			rs.close();
    			//
    			// Update status with Valid BPT message.
    			//
    			if (cnt == 0)
    			{
    				strSQL	= "UPDATE maxdata.auto_results\n"
    					  	 +"   SET status_id = 7, auto_failure_id = 1\n"
    					  	 +" WHERE auto_results_id = " + autoResultsID + "\n";
    				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
    				stmt.executeUpdate(strSQL);
    				return false;			
    			}	
    		}
    		//
    		// No bpt id given: aggregate bpt merch ids from the item's level down to the size level.
    		//
    		if (bptId < 0)
    		{
        		//
    			// Collect bpt merch ids for each level between the item level and the size level.
    			//	
    			for (long level=merchLevel; level < autoMerchLevelLow; level++)
    			{
    				// Filter on workplan_id
    				//
    				if (assortmentId != 0)
        			{
        				// With an assortment, products come from the result's mplan_submit plan;
        				// the level variable picks both the lv10mast column and the candidate
        				// level.
        				String strSQL 
        	                =	"INSERT INTO maxdata.t_agg_bpts (job_id, lv4loc_id, merch_id, merch_level, bpt_merch_id)\n"

                        	+	"SELECT DISTINCT a.job_id, ar.lv4loc_id, ar.merch_id, ar.merch_level, lv10m.lv" + autoMerchLevelLow + "ctree_id bpt_merch_id\n"

                            +   "  FROM maxdata.t_auto_job_item a\n"
                        	+	"  JOIN maxdata.auto_results ar ON ar.lv4loc_id = a.lv4loc_id\n"
                        	+	"   AND ar.merch_id    = a.ctree_id\n"
                        	+	"   AND ar.merch_level = a.merch_level\n"
                        	+	"  JOIN maxdata.lv10mast lv10m ON lv10m.lv" + level + "ctree_id = a.ctree_id\n"
                        	+	"  JOIN maxdata.mplan_submit mp\n"
                        	+	"    ON mp.merch_id = lv10m.lv10mast_id\n"
                        	+	"   AND mp.merch_level = 10\n"
                            +   "   AND mp.workplan_id = ar.curr_assortment_id\n"
                        	+	"   AND mp.location_id = ar.lv4loc_id\n"
                        	+	"   AND mp.location_level = 4\n"
                            +   "   AND mp.time_id = ar.time_id\n"
                            +   "   AND mp.time_level = ar.time_level\n"
                            +   " WHERE a.merch_level = " + level + "\n"
                            +   "   AND (ar.bpt_id < 0 OR ar.bpt_id IS NULL)\n"
                            +   "   AND a.job_id = " + nJobID + "\n"
                            +   "   AND ar.curr_assortment_id IS NOT NULL";

                        if (debug) System.out.println("\nDEBUG:\n" + strSQL);
                        stmt.executeUpdate(strSQL);
        			}
    				else
    				// Default workplan_id : have to filter by existance in sku table
    				//
                    {
                        // Without an assortment, the store's skumaster rows decide which products
                        // count; this query uses the scenario's merchLevel for both the column and
                        // the candidate level.
                        String strSQL 
                            =   "INSERT INTO maxdata.t_agg_bpts (job_id, lv4loc_id, merch_id, merch_level, bpt_merch_id)\n"

                            +   "SELECT DISTINCT a.job_id, ar.lv4loc_id, ar.merch_id, ar.merch_level, lv10m.lv" + autoMerchLevelLow + "ctree_id bpt_merch_id\n"

                            +   "  FROM maxdata.t_auto_job_item a\n"
                            +   "  JOIN maxdata.auto_results ar ON ar.lv4loc_id = a.lv4loc_id\n"
                            +   "   AND ar.merch_id    = a.ctree_id\n"
                            +   "   AND ar.merch_level = a.merch_level\n"
                            +   "  JOIN maxdata.lv10mast lv10m ON lv10m.lv" + merchLevel + "ctree_id = a.ctree_id\n"
                            +   "  JOIN maxdata.skumaster sku ON sku.lv10mast_id = lv10m.lv10mast_id AND sku.lv4loc_id = ar.lv4loc_id\n"
                            +   " WHERE a.merch_level = " + merchLevel + "\n"
                            +   "   AND (ar.bpt_id < 0 OR ar.bpt_id IS NULL)\n"
                            +   "   AND a.job_id = " + nJobID + "\n"
                            +   "   AND ar.curr_assortment_id IS NULL";

                        if (debug) System.out.println("\nDEBUG:\n" + strSQL);
                        stmt.executeUpdate(strSQL);
                    }
    			}

	            //
	            // Find existing default bpt's for the aggregated bpt merch ids.
	            //
	            String strSQL = "INSERT INTO maxdata.t_score_table (\n"

	            		+ "       job_id,\n"
	        			+ "       lv4loc_id,\n"
	        			+ "       ctree_id,\n"
	        			+ "       merch_level,\n"
	        			+ "       bpt_id,\n"
	        			+ "       bpt_merch_id,\n"
	        			+ "       bpt_sequence,\n"
	        			+ "       profile_id,\n"
	        			+ "       bpt_last_update,\n"
	        			+ "       score\n"
	        			+ "       )\n"

	        			+ "SELECT a.job_id,\n"
	    		    	+ "       a.lv4loc_id,\n"
	    		    	+ "       a.ctree_id,\n"
	    		    	+ "       a.merch_level,\n"
	    		    	+ "       c.lv7loc_id       bpt_id,\n"
	    		    	+ "       agg.bpt_merch_id,\n"
	    		    	+ "       b.bpt_sequence,\n"
	    		    	+ "       b.profile_id,\n"
	    		    	+ "       c.last_update     bpt_last_update,\n"
	    		    	+ "       0 score\n"

	    		    	+ "  FROM maxdata.t_agg_bpts agg\n"
	    		    	+ "  JOIN maxdata.t_auto_job_item a ON agg.lv4loc_id = a.lv4loc_id\n"
	    		    	+ "   AND agg.merch_id    = a.ctree_id\n"
	    		    	+ "   AND agg.merch_level = a.merch_level\n"
	    		    	+ "   AND agg.job_id      = a.job_id\n"

	    		    	+ "  JOIN maxdata.bpt_mast b ON b.merch_id  = agg.bpt_merch_id\n"
	    		    	+ "  JOIN maxdata.lv7loc   c ON c.lv7loc_id = b.lv7loc_id\n"
	    		    	+ " WHERE b.isdefault = 'T'\n"
	    		    	+ "   AND b.valid_status  = 1\n"

	    		    	+ "   AND a.job_id = " + nJobID + "\n";	            

	            if (debug) System.out.println("\nDEBUG:\n" + strSQL);
	        	// Same default-bpt scoring as the job form, joined to the scenario's candidate row
	        	// instead of t_store_merch3.
	        	stmt.executeUpdate(strSQL);
	        	//
	        	// Add aggregated bpt merch ids that have no bpt yet.
	        	//
	        	strSQL  ="INSERT INTO maxdata.t_score_table (\n"

	        		+ "       job_id,\n"
	    			+ "       lv4loc_id,\n"
	    			+ "       ctree_id,\n"
	    			+ "       merch_level,\n"
	    			+ "       bpt_merch_id,\n"
	    			+ "       profile_id,\n"
	    			+ "       score\n"
	    			+ "       )\n"

	    			+ "SELECT agg.job_id,\n"
	    	    	+ "       agg.lv4loc_id,\n"
	    	    	+ "       agg.merch_id ctree_id,\n"
	    	    	+ "       agg.merch_level,\n"
	    	    	+ "       agg.bpt_merch_id,\n"
	    	    	+ "       0 profile_id,\n"
	    	    	+ "       0 score\n"
	    	    	+ "  FROM maxdata.t_agg_bpts agg\n"
	    	    	+ "  LEFT JOIN maxdata.t_score_table s ON agg.lv4loc_id = s.lv4loc_id\n"
	    	    	+ "       AND agg.merch_id     = s.ctree_id\n"
	    	    	+ "       AND agg.merch_level  = s.merch_level\n"
	    	    	+ "       AND agg.bpt_merch_id = s.bpt_merch_id\n"
	    	    	+ "       AND agg.job_id       = s.job_id\n"

	    	    	+ " WHERE s.bpt_merch_id IS NULL AND agg.job_id = "+ nJobID + "\n";

	            if (debug) System.out.println("\nDEBUG:\n" + strSQL);
	        	// Nodes without a default bpt get a score row with a NULL bpt_id, so each
	        	// collected node reaches t_bpt_final.
	        	stmt.executeUpdate(strSQL);
    		}
           	//
    		// Gather bpt's together for processing.
    		//
    		String strSQL = "INSERT INTO maxdata.t_bpt_final (\n"

            				+ "        job_id,\n"
    						+ "        lv4loc_id,\n"
    						+ "        ctree_id,\n"
    						+ "        merch_level,\n"
    						+ "        bpt_merch_id,\n"
    						+ "        bpt_sequence,\n"
    						+ "        bpt_id,\n"
    						+ "        profile_id,\n"
    						+ "        bpt_last_update\n"
    						+ "        )\n"

    						+ "SELECT DISTINCT\n"
    						+ "        a.job_id,\n"
    						+ "        a.lv4loc_id,\n"
    						+ "        a.ctree_id,\n"
    						+ "        a.merch_level,\n"
    						+ "        b.bpt_merch_id,\n"
    						+ "        b.bpt_sequence,\n"

    						+ "        COALESCE(b.bpt_id, 0) bpt_id,\n"
    		    			+ "        COALESCE(b.profile_id, 0) profile_id,\n"
    						+ "        b.bpt_last_update\n"

    						+ "  FROM maxdata.t_auto_job_item a\n"
    						+ "  LEFT JOIN maxdata.t_score_table b\n"
    			            + "    ON b.job_id = a.job_id AND b.lv4loc_id = a.lv4loc_id AND b.ctree_id = a.ctree_id AND b.merch_level = a.merch_level\n"
    			            + " WHERE a.job_id = " + nJobID + "\n";

    		
            if (debug) System.out.println("\nDEBUG:\n" + strSQL);
        	// Unlike the job form, there is no join to t_best_bpts, so every score row is kept. An
        	// item with no score row at all still gets one row through the LEFT JOIN, with a NULL
        	// bpt_merch_id and bpt_id 0.
        	stmt.executeUpdate(strSQL);
            //
            // Create Map BPT ID's and copy global BPT data.
            //
        	if (merchLevel != autoMerchLevelLow && bptId < 0)
        	{
        		//
	            // Remove old entries from map table.
	            //
	            strSQL = "DELETE FROM maxdata.map_bpt_results\n"
		            	  +" WHERE EXISTS (\n"
		            	  +"               SELECT *\n"
		            	  +"                 FROM maxdata.t_bpt_final b\n"
		            	  +"                WHERE maxdata.map_bpt_results.lv4loc_id = b.lv4loc_id AND maxdata.map_bpt_results.merch_id = b.ctree_id AND maxdata.map_bpt_results.merch_level = b.merch_level\n"
		            	  +"                  AND maxdata.map_bpt_results.auto_results_id IS NOT NULL AND b.job_id = " + nJobID + "\n"
		            	  +"              )\n";

		        if (debug) System.out.println("\nDEBUG:\n" + strSQL);
		        // Map rows are rebuilt only when the scenario's item is above LOW and its bpt is
		        // derived; a set bpt or a LOW-level item writes no map rows and skips the
		        // duplicate check.
		        stmt.executeUpdate(strSQL);
		        //
	            // Check for any BPT's that aren't used at the size level.  We will need to create
	            // some MAP ids for these bpt's.
	            //
		        long cnt	= 0;
		  		strSQL		= "SELECT COUNT(*) cnt FROM maxdata.t_bpt_final\n"
		  		              +" WHERE merch_level <> " + autoMerchLevelLow + "\n"
		  					  +"   AND job_id = " + nJobID + "\n";
		  		if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				ResultSet rs = stmt.executeQuery(strSQL);
				if (rs.next())
				{
					cnt = rs.getLong(1);
				}
				rs.close();
				//
				// Reserve a range of map ids for the entries above the size level.
				//
				if (cnt > 0 )
				{
              		//
            		// Get the starting range value from unique_key table.
            		//
	            	long nNewMapBptID = JDBCManagerUtils.generateUniqueKey(1117, 0, new Properties(), cnt, false, c);
            		// Same offset rule as the job form: a returned 800 becomes 799, so row 1
            		// receives 800.
            		nNewMapBptID--;
            		//
            		// Update bpt's with new values for map table.
            		//
            		if (dbType == 3)
            			strSQL =	"UPDATE maxdata.t_bpt_final\n"
	            	    			+"   SET map_bpt_id = (ROWNUM) + "+ nNewMapBptID + "\n"
	            	    			+" WHERE job_id = " + nJobID + "\n";
            		else if (dbType == 2)
            			strSQL = 	"UPDATE maxdata.t_bpt_final\n"
	            	    			+"   SET map_bpt_id = (ROW_NUMBER() OVER(ORDER BY bpt_id)) + " + nNewMapBptID + "\n"
	            	    			+" WHERE job_id = " + nJobID + "\n";
            		else if (dbType == 0)
            			// PostgreSQL: no window function in SET, so the rows are numbered in a subquery
            			strSQL = 	"UPDATE maxdata.t_bpt_final t\n"
	            	    			+"   SET map_bpt_id = r.rn + ?\n"
	            	    			+"  FROM (SELECT ctid, ROW_NUMBER() OVER(ORDER BY bpt_id) rn FROM maxdata.t_bpt_final WHERE job_id = ?) r\n"
	            	    			+" WHERE t.ctid = r.ctid\n";
            		else
            		{
            			// An unsupported dbType fails the job and clears the job work tables; the
            			// return skips the scenario BPT cleanup at the end of the method.
            			MarkJobFailed(c, dbType, nJobID, debug);
            			PreprocessJobCleanup(c, nJobID, debug);
	            		return false;
            		}

            		if (debug) System.out.println("\nDEBUG:\n" + strSQL);
            		if (dbType == 0)
            			updateMapBptIds(c, strSQL, nNewMapBptID, nJobID);
            		else
            		stmt.executeUpdate(strSQL);
            	
            		strSQL = "INSERT INTO maxdata.map_bpt_results (\n"

            				+ "        map_bpt_id,\n"
            				+ "        lv4loc_id,\n"
            				+ "        merch_id,\n"
            				+ "        merch_level,\n"
            				+ "        bpt_merch_id,\n"
            				+ "        bpt_sequence,\n"
    						+ "        bpt_id,\n"
    						+ "        auto_results_id\n"
    						+ "        )\n"

    						+ " SELECT a.map_bpt_id,\n"
    						+ "        a.lv4loc_id,\n"
    						+ "        a.ctree_id merch_id,\n"
    						+ "        a.merch_level,\n"
    						+ "        a.bpt_merch_id,\n"
    						
    						+ "        a.bpt_sequence,\n"
    						+ "        a.bpt_id,\n"

    						+ "        ar.auto_results_id\n"
    						+ "   FROM maxdata.t_bpt_final a\n"
    						+ "   JOIN maxdata.auto_results ar ON ar.lv4loc_id = a.lv4loc_id\n"
    						+ "    AND ar.merch_id    = a.ctree_id\n"
    						+ "    AND ar.merch_level = a.merch_level\n"
    						+ "  WHERE ar.merch_level <> " + autoMerchLevelLow + "\n"
    						+ "    AND ar.plan_type_id = 0 AND a.job_id = " + nJobID + "\n";
                	if (debug) System.out.println("\nDEBUG:\n" + strSQL);
                	// These map rows carry the auto_results_id by which PreprocessScenario's two
                	// bpt_id -1 checks count.
                	stmt.executeUpdate(strSQL);
				}
				//
				// Look for the same bpt merch id more than once per item.
				//
				strSQL = "SELECT COUNT(*) FROM maxdata.t_bpt_final a\n"
						+"WHERE job_id = " + nJobID + "\n"
						+"GROUP BY job_id,\n"
						+"       lv4loc_id,\n"
                        +"       ctree_id,\n"
                        +"       merch_level,\n"
                        +"       bpt_merch_id\n"
                        +"HAVING COUNT(bpt_merch_id) > 1\n";

				
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				rs = stmt.executeQuery(strSQL);
    			// Each returned row is one duplicated group, and its value is that group's row
    			// count. Only the first row is read, so cnt > 0 means at least one item has the
    			// same node more than once. Example: node 40 listed twice gives one row with value
    			// 2.
    			cnt	= 0;
    			if (rs.next())
    			{
    				cnt = rs.getLong(1);
    			}
    			rs.close();
    			//
    			// Update status with Multiple BPT's message.
    			//
    			if (cnt > 0)
    			{
    				// The scenario's result gets bpt_id -2 and 11/20, the same pair PreprocessJob
    				// gives to -2 results, and the scenario property is updated to match.
    				strSQL = "UPDATE maxdata.auto_results\n"
    					  	 +"   SET bpt_id = -2, status_id = 11, auto_failure_id = 20\n"
    					  	 +" WHERE auto_results_id = " + autoResultsID + "\n";
    				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
    				stmt.executeUpdate(strSQL);
    				scenario.setProperty("bpt_id", "-2");
        			AutoBPTWorkScenarioCleanup(c, nJobID, debug);
    				return false;			
    			}
    		} 				
            //
            // Copy information to bpt work table.
            //
            strSQL = "INSERT INTO maxdata.auto_bpt_work (\n"

            		+ "       job_id,\n"
    				+ "       store,\n"
    				+ "       merch,\n"
    				+ "       merch_level,\n"
    				+ "       bpt_merch_id,\n"
    				+ "       bpt_sequence,\n"
    				+ "       bpt_id,\n"
    				+ "       profile_id,\n"
    				+ "       bpt_last_update\n"
    				+ "       )\n"

    				+ "SELECT job_id,\n"
    				+ "       lv4loc_id store,\n"
    				+ "       ctree_id  merch,\n"
    				+ "       merch_level,\n"
    				+ "       bpt_merch_id,\n"
    				+ "       bpt_sequence,\n"
    				+ "       bpt_id,\n"
    				+ "       profile_id,\n"
    				+ "       bpt_last_update\n"
    				+ "  FROM maxdata.t_bpt_final\n"
    				+ " WHERE job_id = " + nJobID + "\n";
            if (debug) System.out.println("\nDEBUG:\n" + strSQL);
            // auto_bpt_work receives every row of t_bpt_final, including the single 0-bpt row of
            // an item that has no scores.
            stmt.executeUpdate(strSQL);
            //
            // Fix BPT Id status
            //
            if (merchLevel != autoMerchLevelLow && bptId < -1)
            {
            	// Only a derived bpt id below -1, such as -2, is reset to -1 for an item above
            	// LOW; an entry value of -1 stays as it is.
            	strSQL = "UPDATE maxdata.auto_results\n"
            		+"   SET bpt_id = -1\n"
    				+" WHERE auto_results_id = " + autoResultsID + "\n";
            	if (debug) System.out.println("\nDEBUG:\n" + strSQL);
    			stmt.executeUpdate(strSQL);
    			scenario.setProperty("bpt_id", "-1");
            }
    	}
    	catch (Exception e)
		{
			System.out.println("Function AutoBPTWork() failed");
			e.printStackTrace();
			bSuccess = false;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception e2)
				{
					System.out.println("Function stmt.close() failed.");
				}	//try
			}	//if
		}	//finally
		// Runs after success and after exceptions; the returns inside the try skip it.
		AutoBPTWorkScenarioCleanup(c, nJobID, debug);
    	return bSuccess;
    }
    
	/**
	 * Deletes this job's rows from the six scratch tables of the job-form BPT step; a failing
	 * delete stops the rest and returns false.
	 */
	private boolean AutoBPTWorkCleanup(Connection c, long nJobID, boolean debug)
	{
		Statement stmt = null;
		try
		{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			String strSQL = "DELETE FROM maxdata.t_store_merch3 WHERE job_id = " + nJobID + "\n";
            					
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
   			strSQL = "DELETE FROM maxdata.t_score_table WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
			strSQL = "DELETE FROM maxdata.t_agg_bpts WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
			strSQL = "DELETE FROM maxdata.t_best_bpts WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
			strSQL = "DELETE FROM maxdata.t_bpt_final WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
			strSQL = "DELETE FROM maxdata.t_dup_best_bpt WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
		}
		catch (Exception e)
		{
			System.out.println("Function AutoBPTWorkCleanup() failed");
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception e2)
				{
					System.out.println("Function stmt.close() failed.");
				}	//try
			}	//if
		}	//finally

		return true;
	}
	
	/**
	 * Deletes only the three scratch tables the scenario form fills: t_score_table, t_agg_bpts and
	 * t_bpt_final.
	 */
	private boolean AutoBPTWorkScenarioCleanup(Connection c, long nJobID, boolean debug)
	{
		Statement stmt = null;
		try
		{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
   			String strSQL = "DELETE FROM maxdata.t_score_table WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
			strSQL = "DELETE FROM maxdata.t_agg_bpts WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
			strSQL = "DELETE FROM maxdata.t_bpt_final WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
		}
		catch (Exception e)
		{
			System.out.println("Function AutoBPTWorkScenarioCleanup() failed");
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception e2)
				{
					System.out.println("Function stmt.close() failed.");
				}	//try
			}	//if
		}	//finally

		return true;
	}

    /**
     * Finds the sections and planograms behind each candidate item and writes the usable ones to
     * auto_fixture_work. Items are rejected for overlapping planogram start dates, for breaking a
     * planogram rule (financial data, approval, fixture type, end date), for having no usable
     * section, or for sitting on a section with several merch members and the dirty flag set. Each
     * rejected item gets a failure mark in auto_results and leaves t_auto_job_item.
     */
    private boolean AutoFixtureWork(Connection c, int dbType, long nJobID, boolean debug) {
        // Stays true unless a statement throws or the configuration row is missing.
        boolean retval = true;
        Statement stmt = null;

        try {
            stmt = c.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,
                    java.sql.ResultSet.CONCUR_READ_ONLY);
            // cleanup previous Auto Fixture step data
            AutoFixtureWorkCleanup(c, nJobID, debug);

            // get layer of auto-cycle merch
            String strSQL = "SELECT auto_cycle_layer FROM maxapp.mmax_config\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            ResultSet rs = stmt.executeQuery(strSQL);
            // Without an mmax_config row the step fails at once. The return skips the staging
            // cleanup at the end of the method, but the staging tables are still empty from the
            // cleanup above.
            if (!rs.next()) {
                return false;
            }
            // The layer value is spliced into the SQL exactly as it is stored, so it has to be
            // valid SQL text such as a number.
            String strLayer = rs.getString(1);
            rs.close();

            // get POGs with the same start date (multiple pogs with the same start date
            // applied to the section(s) containing the merchandise member).
            strSQL =
                    "INSERT INTO maxdata.t_overlap_pogs\n"
                    + "       (job_id,\n"
                    + "       pog_planned_start,\n"
                    + "       live_lv7loc_id,\n"
                    + "       lv4loc_id,\n"
                    + "       merch_id,\n"
                    + "       merch_level)\n"
                    + "SELECT MLP.job_id,\n"
                    + "       POG.pog_planned_start,\n"
                    + "       POG.live_lv7loc_id,\n"
                    + "       MLP.lv4loc_id,\n"
                    + "       MLP.merch_id,\n"
                    + "       MLP.merch_level\n"
                    + "  FROM (SELECT lv7.loc_link_id,\n"
                    + "               aji.lv4loc_id,\n"
                    + "               lv7.merch_id,\n"
                    + "               lv7.merch_level,\n"
                    + "               aji.job_id\n"
                    + "          FROM maxdata.lv7loc lv7\n"
                    + "         INNER JOIN maxdata.t_auto_job_item aji\n"
                    + "            ON lv7.lv4loc_id = aji.lv4loc_id "
                    + "AND lv7.merch_id = aji.ctree_id "
                    + "AND lv7.merch_level = aji.merch_level\n"
                    + "         WHERE lv7.layer = " + strLayer + " AND lv7.record_type = 'L' "
                    + "AND aji.job_id = " + nJobID + "\n"
                    + "       ) MLP\n"
                    + " INNER JOIN maxdata.pogmaster POG ON POG.live_lv7loc_id = MLP.loc_link_id\n"
                    + " WHERE POG.pog_planned_start = (SELECT MAX(pog_planned_start)\n"
                    + "                                  FROM maxdata.pogmaster\n"
                    + "                                 WHERE live_lv7loc_id = POG.live_lv7loc_id)\n"
                    + " GROUP BY MLP.lv4loc_id,\n"
                    + "          MLP.merch_id,\n"
                    + "          MLP.merch_level,\n"
                    + "          MLP.job_id,\n"
                    + "          POG.live_lv7loc_id,\n"
                    + "          POG.pog_planned_start\n"
                    + "HAVING COUNT(POG.pog_planned_start) > 1\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            // For each candidate, its section rows on the configured layer are matched to
            // planograms through loc_link_id, and only planograms at the latest pog_planned_start
            // of their section are kept. A group count above 1 means two or more planograms share
            // that latest start. Example: a section with two planograms on the same latest start
            // counts 2 and is recorded.
            stmt.executeUpdate(strSQL);
            strSQL = "SELECT COUNT(*) cnt FROM maxdata.t_overlap_pogs WHERE job_id = " + nJobID + "\n";
            long cnt = 0;
            if (debug) {
                System.out.println("\nDEBUG: " + strSQL);
            }
            rs = stmt.executeQuery(strSQL);
            if (rs.next()) {
                cnt = rs.getLong(1);
            }
            rs.close();
            // Overlapping items get 11/14 with the message text and leave the candidate list
            // before the fixture rows are built.
            if (cnt > 0) {
                // prepare updating previous results to 'Failed'
                String strMessage = "Multiple POGs with the same start date assigned to the "
                        + "section(s) containing the merchandise member.";
                strSQL = "UPDATE maxdata.auto_results\n"
                        + "   SET status_id       = 11,\n"
                        + "       auto_failure_id = 14,\n"
                        + "       error_message   = '" + strMessage + "'\n"
                        + " WHERE EXISTS (\n"
                        + "               SELECT *\n"
                        + "                 FROM maxdata.t_overlap_pogs op\n"
                        + "                WHERE maxdata.auto_results.lv4loc_id    = op.lv4loc_id\n"
                        + "                  AND maxdata.auto_results.merch_id     = op.merch_id\n"
                        + "                  AND maxdata.auto_results.merch_level  = op.merch_level\n"
                        + "                  AND maxdata.auto_results.plan_type_id = 0\n"
                        + "                  AND op.job_id = " + nJobID + "\n"
                        + "              )\n";
                if (debug) {
                    System.out.println("\nDEBUG:\n" + strSQL);
                }
                // update previous results to 'Failed' for pog-overlap
                stmt.executeUpdate(strSQL);
                // remove the overlapping items from the job items
                strSQL
                        = "DELETE FROM maxdata.t_auto_job_item\n "
                        + "WHERE EXISTS (\n"
                        + "               SELECT *\n"
                        + "                 FROM maxdata.t_overlap_pogs op\n"
                        + "                WHERE maxdata.t_auto_job_item.lv4loc_id   = op.lv4loc_id\n"
                        + "                  AND maxdata.t_auto_job_item.ctree_id    = op.merch_id\n"
                        + "                  AND maxdata.t_auto_job_item.merch_level = op.merch_level\n"
                        + "                  AND maxdata.t_auto_job_item.job_id   = op.job_id\n"
                        + "                  AND op.job_id = " + nJobID + "\n"
                        + "              )\n";
                if (debug) {
                    System.out.println("\nDEBUG:\n" + strSQL);
                }
                stmt.executeUpdate(strSQL);
            }

            // get Auto Fixture work at Planogram level
            strSQL
                    = "INSERT INTO maxdata.t_auto_fixture_work (\n"
                    + "       job_id,\n"
                    + "       lv4loc_id,\n"
                    + "       merch_id,\n"
                    + "       merch_level,\n"
                    + "       lv7loc_id,\n"
                    + "       pog_model_id,\n"
                    + "       z_coord,\n"
                    + "       x_coord,\n"
                    + "       width,\n"
                    + "       depth,\n"
                    + "       orient,\n"
                    + "       fixture_type_id,\n"
                    + "       auto_fill_sequence,\n"
                    + "       auto_merch_seq,\n"
                    + "       auto_seg_temp_id,\n"
                    + "       auto_dirty_flag,\n"
                    + "       seg_dirty_flag,\n"
                    + "       auto_orient_id,\n"
                    + "       pog_mvmt_applied,\n"
                    + "       approval_status,\n"
                    + "       pog_end_date,\n"
                    + "       pog_fixture_type_id,\n"
                    + "       auto_fill_pol_id,\n"
                    + "       prev_POG_last_upd\n"
                    + "       )\n"
                    + "SELECT a.job_id,\n"
                    + "       d.lv4loc_id,\n"
                    + "       d.merch_id,\n"
                    + "       d.merch_level,\n"
                    + "       c.lv7loc_id,\n"
                    + "       b.pog_model_id,\n"
                    + "       c.z_coord,\n"
                    + "       c.x_coord,\n"
                    + "       c.width,\n"
                    + "       c.depth,\n"
                    + "       c.orient,\n"
                    + "       COALESCE(c.fixture_type_id,0) fixture_type_id,\n"
                    + "       c.auto_fill_sequence,\n"
                    + "       d.auto_merch_seq,\n"
                    + "       c.auto_seg_temp_id,\n"
                    + "       c.Auto_dirty_flag Auto_dirty_flag,\n"
                    + "       d.auto_dirty_flag seg_dirty_flag,\n"
                    + "       c.auto_orient_id,\n"
                    + "       COALESCE(b.pog_mvmt_applied,0) pog_mvmt_applied,\n"
                    + "       COALESCE(b.approval_status,0) approval_status,\n"
                    + "       b.pog_end_date,\n"
                    + "       COALESCE(e.fixture_type_id,0) pog_fixture_type_id,\n"
                    + "       c.auto_fill_pol_id,\n"
                    + "       f.prev_POG_last_upd\n"
                    + "  FROM maxdata.t_auto_job_item a\n"
                    + " INNER JOIN maxdata.pogmaster b ON b.pog_lv4loc_id = a.lv4loc_id\n"
                    + "  JOIN maxdata.lv7loc d ON d.loc_link_id = b.live_lv7loc_id "
                    + "AND d.merch_id = a.ctree_id AND d.merch_level = a.merch_level\n"
                    + "  JOIN maxdata.lv7loc c ON c.lv7loc_id = b.live_lv7loc_id\n"
                    + "  JOIN maxdata.lv7loc e ON e.lv7loc_id = b.pog_model_id\n"
                    + "  JOIN maxdata.auto_results f ON f.lv4loc_id = a.lv4loc_id "
                    + "AND f.merch_id = a.ctree_id AND f.merch_level = a.merch_level\n"
                    + " WHERE d.layer = " + strLayer + "\n"
                    + "   AND c.auto_in_scope = 1\n"
                    + "   AND a.job_id = " + nJobID + "\n"
                    + "   AND --get the latest pog_planned_start date\n"
                    + "       b.pog_planned_start = (SELECT MAX(pog_planned_start)\n"
                    + "                                FROM maxdata.pogmaster\n"
                    + "                               WHERE live_lv7loc_id = b.live_lv7loc_id\n"
                    + "                             )\n"
                    + "   AND f.plan_type_id = 0\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            // Joins each candidate's store planograms (latest start only) to lv7loc and
            // auto_results rows. d is the section row for the item's merch on the layer, c the
            // live section (auto_in_scope 1 only), e the planogram model whose fixture type is
            // compared, and f the result supplying prev_POG_last_upd. NULL fixture types and NULL
            // movement and approval flags become 0.
            stmt.executeUpdate(strSQL);

            // Get Planogram level data that will cause 'Fixture' error on planograms
            strSQL
                    = "INSERT INTO maxdata.t_auto_fixture_error "
                    + "(job_id, lv4loc_id, merch_id, merch_level, pog_mvmt_applied, "
                    + "approval_status, fixture_type_id, pog_fixture_type_id)\n"
                    + "SELECT job_id, lv4loc_id, merch_id, merch_level, pog_mvmt_applied, "
                    + "approval_status, fixture_type_id, pog_fixture_type_id\n"
                    + "  FROM maxdata.t_auto_fixture_work\n"
                    + " WHERE job_id = " + nJobID + "\n"
                    + "   AND (pog_mvmt_applied = 1\n"
                    + "    OR  approval_status  = 1\n"
                    + "    OR  (fixture_type_id <> pog_fixture_type_id AND fixture_type_id <> 0)\n"
                    + "    OR  (fixture_type_id IN (-1,-2))\n"
                    + "    OR  (pog_end_date IS NOT NULL AND pog_end_date <= current_date) )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            // A row goes to t_auto_fixture_error if any rule fails: movement applied, approved, a
            // nonzero section fixture type that differs from the model's, a section type of -1 or
            // -2, or an end date on or before today. Example: section type 5 with model type 3 is
            // a mismatch; section type 0 never is.
            stmt.executeUpdate(strSQL);

            // prepare updating previous results to 'Failed' for pog-movement
            String strMessage = "Most recent planogram has associated financial data.";
            // The five updates from here give each erroneous item 11/8 with one message. This
            // first one overwrites any earlier message; the later ones only write while the
            // message is NULL or empty. The message kept is therefore the first match in the order
            // financial data, approved, invalid type, mismatch, end date, the same order the
            // scenario form uses.
            strSQL =
                    "UPDATE maxdata.auto_results\n"
                    + "   SET status_id       = 11,\n"
                    + "       auto_failure_id = 8,\n"
                    + "       error_message   = '" + strMessage + "'\n"
                    + " WHERE EXISTS (\n"
                    + "               SELECT *\n"
                    + "                 FROM maxdata.t_auto_fixture_error b\n"
                    + "                WHERE maxdata.auto_results.lv4loc_id = b.lv4loc_id\n"
                    + "                  AND maxdata.auto_results.merch_id = b.merch_id "
                    + "AND maxdata.auto_results.merch_level = b.merch_level "
                    + "AND b.pog_mvmt_applied = 1\n"
                    + "                  AND maxdata.auto_results.plan_type_id = 0 "
                    + "AND b.job_id = " + nJobID + "\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            stmt.executeUpdate(strSQL);

            // prepare updating previous results to 'Failed' for approval-status
            strMessage = "Most recent planogram for a section is approved.";
            strSQL =
                    "UPDATE maxdata.auto_results\n"
                    + "   SET status_id       = 11,\n"
                    + "       auto_failure_id = 8,\n"
                    + "       error_message   = '" + strMessage + "'\n"
                    + " WHERE EXISTS (\n"
                    + "               SELECT *\n"
                    + "                 FROM maxdata.t_auto_fixture_error b\n"
                    + "                WHERE maxdata.auto_results.lv4loc_id = b.lv4loc_id\n"
                    + "                  AND maxdata.auto_results.merch_id = b.merch_id "
                    + "AND maxdata.auto_results.merch_level = b.merch_level "
                    + "AND b.pog_mvmt_applied = 0 AND b.approval_status = 1\n"
                    + "                  AND maxdata.auto_results.plan_type_id = 0 "
                    + "AND (maxdata.auto_results.error_message IS NULL OR maxdata.auto_results.error_message = '')\n"
                    + "                  AND b.job_id = " + nJobID + "\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            stmt.executeUpdate(strSQL);

            // prepare updating previous results to 'Failed' for invalid fixture
            strMessage = "Associated section does not have a valid Fixture Type.";
            strSQL =
                    "UPDATE maxdata.auto_results\n"
                    + "   SET status_id       = 11,\n"
                    + "       auto_failure_id = 8,\n"
                    + "       error_message   = '" + strMessage + "'\n"
                    + " WHERE EXISTS (\n"
                    + "               SELECT *\n"
                    + "                 FROM maxdata.t_auto_fixture_error b\n"
                    + "                WHERE maxdata.auto_results.lv4loc_id = b.lv4loc_id\n"
                    + "                  AND maxdata.auto_results.merch_id = b.merch_id AND maxdata.auto_results.merch_level = b.merch_level AND b.fixture_type_id IN (-1,-2)\n"
                    + "                  AND maxdata.auto_results.plan_type_id = 0 AND (maxdata.auto_results.error_message IS NULL OR maxdata.auto_results.error_message = '')\n"
                    + "                  AND b.job_id = " + nJobID + "\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            stmt.executeUpdate(strSQL);

            // prepare updating previous results to 'Failed' for fixture-mismatch
            strMessage = "Fixture type mismatch between section and target planogram.";
            strSQL =
                    "UPDATE maxdata.auto_results\n"
                    + "   SET status_id       = 11,\n"
                    + "       auto_failure_id = 8,\n"
                    + "       error_message   = '" + strMessage + "'\n"
                    + " WHERE EXISTS (\n"
                    + "               SELECT *\n"
                    + "                 FROM maxdata.t_auto_fixture_error b\n"
                    + "                WHERE maxdata.auto_results.lv4loc_id = b.lv4loc_id\n"
                    + "                  AND maxdata.auto_results.merch_id = b.merch_id AND maxdata.auto_results.merch_level = b.merch_level AND b.pog_mvmt_applied = 0\n"
                    + "                  AND b.approval_status = 0  AND b.fixture_type_id <> b.pog_fixture_type_id AND b.fixture_type_id <> 0\n"
                    + "                  AND maxdata.auto_results.plan_type_id = 0 AND (maxdata.auto_results.error_message IS NULL OR maxdata.auto_results.error_message = '')\n"
                    + "                  AND b.job_id = " + nJobID + "\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            stmt.executeUpdate(strSQL);

            // prepare updating previous results to 'Failed' for pog-ended
            strMessage = "Most recent planogram has end date less than or equal to current day.";
            strSQL =
                    "UPDATE maxdata.auto_results\n"
                    + "   SET status_id       = 11,\n"
                    + "       auto_failure_id = 8,\n"
                    + "       error_message   = '" + strMessage + "'\n"
                    + " WHERE EXISTS (\n"
                    + "               SELECT *\n"
                    + "                 FROM maxdata.t_auto_fixture_error b\n"
                    + "                WHERE maxdata.auto_results.lv4loc_id = b.lv4loc_id\n"
                    + "                  AND maxdata.auto_results.merch_id = b.merch_id AND maxdata.auto_results.merch_level = b.merch_level AND b.pog_mvmt_applied = 0\n"
                    + "                  AND b.approval_status = 0 AND (b.fixture_type_id = b.pog_fixture_type_id OR b.fixture_type_id = 0)\n"
                    + "                  AND maxdata.auto_results.plan_type_id = 0 AND (maxdata.auto_results.error_message IS NULL OR maxdata.auto_results.error_message = '')\n"
                    + "                  AND b.job_id = " + nJobID + "\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            stmt.executeUpdate(strSQL);

            // remove items marked as 'Failed' from staging tables
            strSQL = "DELETE FROM maxdata.t_auto_fixture_work\n "
                    + "WHERE EXISTS (\n"
                    + "               SELECT *\n"
                    + "                 FROM maxdata.t_auto_fixture_error b\n"
                    + "                WHERE maxdata.t_auto_fixture_work.lv4loc_id = b.lv4loc_id\n"
                    + "                  AND maxdata.t_auto_fixture_work.merch_id = b.merch_id AND maxdata.t_auto_fixture_work.merch_level = b.merch_level\n"
                    + "                  AND maxdata.t_auto_fixture_work.job_id = b.job_id \n"
                    + "                  AND b.job_id = " + nJobID + "\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            // Erroneous items leave both the staging rows and the candidate list;
            // t_auto_fixture_error is kept until the final cleanup.
            stmt.executeUpdate(strSQL);
            strSQL
                    = "DELETE FROM maxdata.t_auto_job_item\n "
                    + "WHERE EXISTS (\n"
                    + "               SELECT *\n"
                    + "                 FROM maxdata.t_auto_fixture_error b\n"
                    + "                WHERE maxdata.t_auto_job_item.lv4loc_id = b.lv4loc_id\n"
                    + "                  AND maxdata.t_auto_job_item.ctree_id = b.merch_id AND maxdata.t_auto_job_item.merch_level = b.merch_level\n"
                    + "                  AND maxdata.t_auto_job_item.job_id = b.job_id \n"
                    + "                  AND b.job_id = " + nJobID + "\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            stmt.executeUpdate(strSQL);

            // copy record set to Auto Fixture work table
            strSQL
                    = "INSERT INTO maxdata.auto_fixture_work (\n"
                    + "       job_id,\n"
                    + "       lv4loc_id,\n"
                    + "       ctree_id,\n"
                    + "       merch_level,\n"
                    + "       lv7loc_id,\n"
                    + "       Model_id,\n"
                    + "       z_coord,\n"
                    + "       x_coord,\n"
                    + "       width,\n"
                    + "       depth,\n"
                    + "       orient,\n"
                    + "       fixture_type_id,\n"
                    + "       auto_fill_sequence,\n"
                    + "       auto_merch_seq,\n"
                    + "       Auto_seg_temp_id,\n"
                    + "       Auto_dirty_flag,\n"
                    + "       seg_dirty_flag,\n"
                    + "       auto_orient_id,\n"
                    + "       auto_fill_pol_id,\n"
                    + "       prev_POG_last_upd\n"
                    + "       )\n"
                    + "SELECT job_id,\n"
                    + "       lv4loc_id,\n"
                    + "       merch_id,\n"
                    + "       merch_level,\n"
                    + "       lv7loc_id,\n"
                    + "       pog_model_id,\n"
                    + "       z_coord,\n"
                    + "       x_coord,\n"
                    + "       width,\n"
                    + "       depth,\n"
                    + "       orient,\n"
                    + "       fixture_type_id,\n"
                    + "       auto_fill_sequence,\n"
                    + "       auto_merch_seq,\n"
                    + "       auto_seg_temp_id,\n"
                    + "       Auto_dirty_flag,\n"
                    + "       seg_dirty_flag,\n"
                    + "       auto_orient_id,\n"
                    + "       auto_fill_pol_id,\n"
                    + "       prev_POG_last_upd\n"
                    + "  FROM maxdata.t_auto_fixture_work\n"
                    + " WHERE job_id = " + nJobID + "\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            // The staging rows are copied to auto_fixture_work, with merch_id renamed to ctree_id
            // and pog_model_id to Model_id; the rest of the job reads fixtures from this table.
            stmt.executeUpdate(strSQL);

            // collect job items that have no Auto Fixture work
            strSQL
                    = "INSERT INTO maxdata.t_nofixtures (job_id, lv4loc_id, ctree_id, merch_level)\n"
                    + "SELECT taji.job_id, taji.lv4loc_id, taji.ctree_id, taji.merch_level\n"
                    + "  FROM maxdata.t_auto_job_item taji\n"
                    + "  LEFT JOIN maxdata.auto_fixture_work afw ON taji.lv4loc_id = afw.lv4loc_id\n"
                    + "   AND taji.ctree_id    = afw.ctree_id\n"
                    + "   AND taji.merch_level = afw.merch_level\n"
                    + "   AND taji.job_id      = afw.job_id\n"
                    + " WHERE afw.lv4loc_id IS NULL AND taji.job_id = " + nJobID + "\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            // Candidates with no auto_fixture_work row (no section on the layer, no in-scope live
            // section, no latest planogram, or removed above) are collected here.
            stmt.executeUpdate(strSQL);

            strSQL = "SELECT COUNT(*) cnt FROM maxdata.t_nofixtures WHERE job_id = " + nJobID + "\n";
            if (debug) {
                System.out.println("\nDEBUG: " + strSQL);
            }
            rs = stmt.executeQuery(strSQL);
            if (rs.next()) {
                cnt = rs.getLong(1);
            }
            rs.close();
            // Such items get 11/11 and leave the candidate list.
            if (cnt > 0) {
                strSQL
                        = "UPDATE maxdata.auto_results\n"
                        + "   SET status_id       = 11,\n"
                        + "       auto_failure_id = 11\n"
                        + " WHERE EXISTS (\n"
                        + "               SELECT *\n"
                        + "                 FROM  maxdata.t_nofixtures nf\n"
                        + "                WHERE maxdata.auto_results.lv4loc_id    = nf.lv4loc_id\n"
                        + "                  AND maxdata.auto_results.merch_id     = nf.ctree_id\n"
                        + "                  AND maxdata.auto_results.merch_level  = nf.merch_level\n"
                        + "                  AND maxdata.auto_results.plan_type_id = 0\n"
                        + "                  AND nf.job_id = " + nJobID + "\n"
                        + "              )\n";
                if (debug) {
                    System.out.println("\nDEBUG:\n" + strSQL);
                }
                stmt.executeUpdate(strSQL);
                // remove the job items that have no fixtures
                strSQL
                        = "DELETE FROM maxdata.t_auto_job_item\n "
                        + "WHERE EXISTS (\n"
                        + "               SELECT *\n"
                        + "                 FROM maxdata.t_nofixtures nf\n"
                        + "                WHERE maxdata.t_auto_job_item.lv4loc_id   = nf.lv4loc_id\n"
                        + "                  AND maxdata.t_auto_job_item.ctree_id    = nf.ctree_id\n"
                        + "                  AND maxdata.t_auto_job_item.merch_level = nf.merch_level\n"
                        + "                  AND maxdata.t_auto_job_item.job_id      = nf.job_id\n"
                        + "                  AND maxdata.t_auto_job_item.job_id = " + nJobID + "\n"
                        + "              )\n";
                if (debug) {
                    System.out.println("\nDEBUG:\n" + strSQL);
                }
                stmt.executeUpdate(strSQL);
            }

            // Update number of merch items at poggie level in work table
            strSQL
                    = "UPDATE maxdata.auto_fixture_work\n"
                    + "   SET auto_merch_count = (SELECT COALESCE(a.auto_merch_count,1)\n"
                    + "                             FROM maxdata.lv7loc a\n"
                    + "                            WHERE a.lv7loc_id = maxdata.auto_fixture_work.lv7loc_id\n"
                    + "                              AND maxdata.auto_fixture_work.job_id = " + nJobID + "\n"
                    + "                          )\n"
                    + " WHERE EXISTS (\n"
                    + "               SELECT * FROM maxdata.lv7loc a\n"
                    + "                WHERE a.lv7loc_id = maxdata.auto_fixture_work.lv7loc_id\n"
                    + "                  AND maxdata.auto_fixture_work.job_id = " + nJobID + "\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            // auto_merch_count is taken from the live section's lv7loc row and set to 1 when NULL;
            // the dirty check below compares it with 1.
            stmt.executeUpdate(strSQL);

            // prepare updating segment count for section items processed, or
            // will be processed
            strSQL
                    = "UPDATE maxdata.auto_results\n"
                    + "   SET segment_count = (SELECT COUNT(*)\n"
                    + "                          FROM maxdata.auto_fixture_work a\n"
                    + "                         WHERE maxdata.auto_results.lv4loc_id   = a.lv4loc_id\n"
                    + "                           AND maxdata.auto_results.merch_id    = a.ctree_id\n"
                    + "                           AND maxdata.auto_results.merch_level = a.merch_level\n"
                    + "                           AND a.job_id = " + nJobID + "\n"
                    + "                           AND maxdata.auto_results.plan_type_id = 0\n"
                    + "                       )\n"
                    + " WHERE EXISTS (SELECT * from maxdata.auto_fixture_work a\n"
                    + "                WHERE maxdata.auto_results.lv4loc_id   = a.lv4loc_id\n"
                    + "                  AND maxdata.auto_results.merch_id    = a.ctree_id\n"
                    + "                  AND maxdata.auto_results.merch_level = a.merch_level\n"
                    + "                  AND a.job_id = " + nJobID + "\n"
                    + "                  AND maxdata.auto_results.plan_type_id = 0\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            // segment_count becomes the number of auto_fixture_work rows the item has in this job.
            // Example: an item on three sections gets 3.
            stmt.executeUpdate(strSQL);

            // remove items with too many segments from Auto Fixture work table
            // and from Auto_Job_Item table
            // (1) update the results of section/merch items with too many segments
            strSQL
                    = "UPDATE maxdata.auto_results\n"
                    + "   SET status_id       = 7,\n"
                    + "       auto_failure_id = 9\n"
                    + " WHERE EXISTS (\n"
                    + "               SELECT *\n"
                    + "                 FROM maxdata.auto_fixture_work a\n"
                    + "                WHERE a.lv4loc_id = maxdata.auto_results.lv4loc_id AND a.ctree_id = maxdata.auto_results.merch_id AND a.merch_level = maxdata.auto_results.merch_level\n"
                    + "                  AND a.job_id           = " + nJobID + "\n"
                    + "                  AND a.auto_merch_count > 1\n"
                    + "                  AND a.auto_dirty_flag  = 1\n"
                    + "                  AND maxdata.auto_results.plan_type_id = 0\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            // Items on any section with auto_merch_count above 1 and auto_dirty_flag 1 get 7/9.
            // The three statements run in this order because the fixture rows removed last are
            // what the first two look for.
            stmt.executeUpdate(strSQL);
            // (2) remove those items from the job items
            strSQL
                    = "DELETE FROM maxdata.t_auto_job_item\n "
                    + "WHERE EXISTS (SELECT *\n"
                    + "                 FROM maxdata.auto_fixture_work a\n"
                    + "                WHERE a.lv4loc_id        = maxdata.t_auto_job_item.lv4loc_id\n"
                    + "                  AND a.ctree_id         = maxdata.t_auto_job_item.ctree_id\n"
                    + "                  AND a.merch_level      = maxdata.t_auto_job_item.merch_level\n"
                    + "                  AND a.job_id           = maxdata.t_auto_job_item.job_id\n"
                    + "                  AND a.job_id           = " + nJobID + "\n"
                    + "                  AND a.auto_merch_count > 1\n"
                    + "                  AND a.auto_dirty_flag  = 1\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            stmt.executeUpdate(strSQL);

            // (3) remove those items from the Auto Fixture work table
            strSQL
                    = "DELETE FROM maxdata.auto_fixture_work\n "
                    + "WHERE EXISTS (SELECT *\n"
                    + "                 FROM maxdata.auto_fixture_work a\n"
                    + "                WHERE a.lv4loc_id        = maxdata.auto_fixture_work.lv4loc_id\n"
                    + "                  AND a.ctree_id         = maxdata.auto_fixture_work.ctree_id\n"
                    + "                  AND a.merch_level      = maxdata.auto_fixture_work.merch_level\n"
                    + "                  AND a.job_id           = maxdata.auto_fixture_work.job_id\n"
                    + "                  AND a.job_id           = " + nJobID + "\n"
                    + "                  AND a.auto_merch_count > 1\n"
                    + "                  AND a.auto_dirty_flag  = 1\n"
                    + "              )\n";
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            stmt.executeUpdate(strSQL);
        } catch (Exception e) {
            System.out.println("Function AutoFixtureWork() failed");
            e.printStackTrace();
            retval = false;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                }// end-try
                catch (Exception e) {
                    System.out.println("Function stmt.close() failed.");
                }// end-catch
            }
        }

        // cleanup Auto Fixture step data
        AutoFixtureWorkCleanup(c, nJobID, debug);

        return retval;
    }

	//build a work table of records that have potential segments
	private boolean AutoFixtureWork(RSMAutoResult scenario, Connection c, int dbType, long nJobID, boolean debug)	{
		// Stays true unless a statement throws or the dirty check fails; the other rule failures
		// return false directly.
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
			// A missing mmax_config row fails the step without marking the scenario's result.
			if (rs.next() != true) return false;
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
			stmt.executeUpdate(strSQL);

			// retrieve the count of sections with the same plan_start date
			strSQL = "SELECT COUNT(*) cnt FROM maxdata.t_overlap_pogs WHERE job_id = " + nJobID + "\n";
			long cnt = 0;
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			rs = stmt.executeQuery(strSQL);
			if (rs.next()) cnt = rs.getLong(1);
			rs.close();
			// Unlike the job form, an overlap fails the whole scenario: its result gets 11/14,
			// every candidate of the job is removed, and the overlap rows are deleted here, since
			// the scenario cleanup does not touch t_overlap_pogs.
			if (cnt > 0)	{
				//if we found any records, that means that there are multiple planogram records assigned
				//to the same section on the same date.
				//Delete any records added for this job

				//set the status of auto_results
				String strMessage = "Multiple POGs with the same start date assigned to the section(s) containing the merchandise member.";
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
			stmt.executeUpdate(strSQL);

			//verify that work table is not empty
			strSQL = "SELECT COUNT(*) cnt FROM maxdata.t_auto_fixture_work WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			rs = stmt.executeQuery(strSQL);
			if (rs.next()) cnt = rs.getLong(1);
			rs.close();
			// An empty staging table means the item has no usable section or planogram; the
			// scenario gets 11/11 and the step fails.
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

			// The flags record which rules failed across all error rows, so the message can follow
			// the same precedence as the job form's five updates.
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
			// Example: rows (0, 1, 5, 5) and (0, 0, -1, 3) set isAapproved, fixtureTypeBad and
			// fixtureTypeMismatch, so the message chosen below is the approval one.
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

				// A section type of 0 never counts as a mismatch, which matches the job form's
				// test.
				if (sectionFixtureType != pogFixtureType && sectionFixtureType != 0) fixtureTypeMismatch = true;
			}
			rs.close();

			//if we have records, that means that we have a business rule transgression
			if (error)	{
				//write an error to the scenario
				String strMessage;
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
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			stmt.executeUpdate(strSQL);

			//update the number segments that we need to autofill
			strSQL = "UPDATE maxdata.auto_results\n" +
					 "   SET segment_count = (SELECT COUNT(*)\n" +
					 "                          FROM maxdata.auto_fixture_work a\n" +
					 "                         WHERE a.job_id = " + nJobID + "\n" +
					 "                       )\n" +
					 " WHERE auto_results_id = " + autoResultsID + "\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			// Counts all auto_fixture_work rows of this job, without matching the result's store
			// and merch as the job form does.
			stmt.executeUpdate(strSQL);

			//check for potential for a 'dirty' scenario
			strSQL = "SELECT COUNT(*)\n" +
					 "  FROM maxdata.auto_fixture_work\n" +
					 " WHERE job_id = " + nJobID + "\n" +
					 "   AND auto_merch_count > 1\n" +
					 "   AND auto_dirty_flag  = 1\n";
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			rs = stmt.executeQuery(strSQL);
			if (rs.next())
				cnt = rs.getLong(1);
			rs.close();

			// A dirty risk fails the scenario: its result gets 7/9, and both the candidates and
			// this job's auto_fixture_work rows are deleted. bSuccess is then cleared, so the
			// scenario cleanup below still runs.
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
		AutoFixtureWorkScenarioCleanup(c, nJobID, debug);
		return bSuccess;
	}

	//function to remove all of the work table records related to this job
	private boolean AutoFixtureWorkCleanup(Connection c, long nJobID, boolean debug)	{
		// Deletes the job's rows from the four fixture staging tables; the permanent
		// auto_fixture_work table is not touched here.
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
		// Clears only t_auto_fixture_work. The scenario form writes t_overlap_pogs rows only in
		// the case where it deletes them itself, and it never fills the error and no-fixture
		// tables.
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
	/**
	 * Records in auto_sect_work, for each candidate item, every layer section that shares a
	 * loc_link_id with the item's own section. Each row also carries the latest planogram's model
	 * and the live layer-1 section's width, merch count and used shelves. It prunes nothing and
	 * returns false only when mmax_config has no row or a statement throws.
	 */
	private boolean AutoSectWork(Connection c, int iDBType, long p_nJobID, boolean debug)
	{	
		ResultSet rs;
		Statement stmt = null;
		String strSQL;
				
		try 
		{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			strSQL = "SELECT auto_cycle_layer FROM maxapp.mmax_config\n";			
			
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);		
			
			rs = stmt.executeQuery(strSQL);
			
			// The early return still closes the statement through finally, and the ResultSet is
			// closed with it.
			if (!rs.next()) return false;
			
			String strLayer = rs.getString(1);
			
			rs.close();
			
			// b is the item's own section row on the layer, and c widens it to all layer rows with
			// the same loc_link_id, so the other merch members of that section are recorded too. d
			// is the latest planogram of the link and e the live row at layer 1. DISTINCT drops
			// repeats when an item has several matching b rows.
			strSQL = "INSERT INTO maxdata.auto_sect_work (\n"
					+ "       lv7loc_id,\n"
					+ "       loc_link_id,\n"
					+ "       pog_model_id,\n"
	                + "       Merch_id,\n"
	                + "       Merch_level,\n"
	                + "       auto_merch_count,\n"
	                + "       auto_merch_pct,\n"
	                + "       auto_merch_seq,\n"
	                + "       width,\n"
	                + "       auto_used_shelves,\n"
	                + "       job_id\n"
					+ "       )\n"
					+ "SELECT DISTINCT\n"
					+ "       c.lv7loc_id,\n"
					+ "       c.loc_link_id,\n"
					+ "       d.pog_model_id,\n"
					+ "       c.merch_id,\n"
					+ "       c.merch_level,\n"
					+ "       e.auto_merch_count,\n"
					+ "       c.auto_merch_pct,\n"
					+ "       c.auto_merch_seq,\n"
					+ "       e.width,\n"
					+ "       e.auto_used_shelves,\n"
					+ "       a.job_id\n"
					+ "  FROM maxdata.t_auto_job_item a\n"
					+ " INNER JOIN maxdata.lv7loc b ON b.lv4loc_id = a.lv4loc_id AND b.merch_id = a.ctree_id AND b.merch_level = a.merch_level\n"
					+ "  JOIN maxdata.lv7loc c ON c.loc_link_id = b.loc_link_id\n"
					+ "  JOIN maxdata.pogmaster d ON d.live_lv7loc_id = c.loc_link_id\n"
					+ "  JOIN maxdata.lv7loc e ON e.lv7loc_id = d.live_lv7loc_id\n"
					+ " WHERE b.layer = " + strLayer + "\n"
					+ "   AND b.record_type = 'L'\n"
					+ "   AND c.layer = " + strLayer + "\n"
					+ "   AND c.record_type = 'L'\n"
					+ "   AND e.layer = 1\n"
					+ "   AND d.pog_planned_start = (\n"
					+ "                SELECT max(pog_planned_start)\n"
					+ "                  FROM maxdata.pogmaster\n"
					+ "                 WHERE live_lv7loc_id = d.live_lv7loc_id\n"
					+ "                )\n"
					+ "   AND a.job_id = " + p_nJobID + "\n";
			
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);		
					
			stmt.executeUpdate(strSQL);
				
		} catch (Exception e) {
			System.out.println("Function AutoSectWork() failed");
			e.printStackTrace();
			return false;
		} finally {
			if (stmt != null)
				try
				{
					stmt.close();
				}
				catch (Exception e)
				{
					System.out.println("Function stmt.close() failed.");
				}
		}
		
		return true;
	}

	/**
	 * Deletes this job's rows from auto_fixture_work, auto_bpt_work, auto_asst_work, auto_job_item
	 * and auto_sect_work when the job's latest auto_job row (highest job_seq_num) has status 0, 4,
	 * 6 or 11; other statuses leave them in place. Returns true when that status was read, and
	 * false when there is no row or a statement throws.
	 */
	public boolean AutoClearWork(Connection c, long p_nJobID, boolean debug)
	{	
		ResultSet rs;
		Statement stmt = null;
		String strSQL;
				
		try 
		{
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			// MAX over no rows is NULL and matches nothing in the join, so a job id without
			// auto_job rows gives an empty result and the method returns false.
			strSQL = "SELECT status_id\n"
					+ "  FROM maxdata.auto_job aj\n"
					+ " INNER JOIN (SELECT MAX(job_seq_num) job_seq_num\n"
					+ "               FROM maxdata.auto_job\n"
					+ "              WHERE job_id = " + p_nJobID + ") last_job\n"
					+ "    ON aj.job_seq_num = last_job.job_seq_num\n";
										
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);		
					
			rs = stmt.executeQuery(strSQL);
			
			if (rs.next())
			{
				long nJobStatus = rs.getLong(1);
				
				// Closed before the deletes reuse the statement.
				rs.close();
						
				// Work tables are only cleared when the latest run of the job has one of these statuses
				if (nJobStatus == 0L |
					nJobStatus == 4L |
					nJobStatus == 6L |
					nJobStatus == 11L)
				{
					// The deletes stop at the first failure, which leaves the later tables
					// untouched and returns false through the catch block.
					strSQL = "DELETE FROM maxdata.auto_fixture_work WHERE job_id = " + p_nJobID + "\n";
					
					if (debug) System.out.println("\nDEBUG: " + strSQL);
					
					stmt.executeUpdate(strSQL);
										
					strSQL = "DELETE FROM maxdata.auto_bpt_work WHERE job_id = " + p_nJobID + "\n";
					
					if (debug) System.out.println("\nDEBUG: " + strSQL);
					
					stmt.executeUpdate(strSQL);
										
					strSQL = "DELETE FROM maxdata.auto_asst_work WHERE job_id = " + p_nJobID + "\n";
					
					if (debug) System.out.println("\nDEBUG: " + strSQL);
					
					stmt.executeUpdate(strSQL);
					
					strSQL = "DELETE FROM maxdata.auto_job_item WHERE job_id = " + p_nJobID + "\n";
					
					if (debug) System.out.println("\nDEBUG: " + strSQL);
					
					stmt.executeUpdate(strSQL);

					strSQL = "DELETE FROM maxdata.auto_sect_work WHERE job_id = " + p_nJobID + "\n";
					
					if (debug) System.out.println("\nDEBUG: " + strSQL);
					
					stmt.executeUpdate(strSQL);
					
					return true;
				}
				
				return true;
			}
				
		} catch (Exception e) {
			System.out.println("Function AutoClearWork() failed");
			e.printStackTrace();
			return false;
		} finally {
			if (stmt != null)
				try
				{
					stmt.close();
				}
				catch (Exception e)
				{
					System.out.println("Function stmt.close() failed.");
				}
		}
		
		// Reached only when the status query returns no row.
		return false;
	}	

	/**
	 * Runs the PostgreSQL form of a numbering update (map_bpt_id, auto_job_item_id) with the key
	 * start and the job id.
	 */
	private static void updateMapBptIds(Connection c, String sql, long nNewMapBptID, long nJobID) throws Exception
	{
		// The SQL must have exactly two ? placeholders, the key offset first and the job id
		// second, as the PostgreSQL forms in this class do. Example: offset 799 and row number 1
		// give an id of 800.
		PreparedStatement ps = c.prepareStatement(sql);
		try {
			ps.setLong(1, nNewMapBptID);
			ps.setLong(2, nJobID);
			ps.executeUpdate();
		} finally {
			// Closing in finally releases the prepared statement even when the update throws; the
			// exception still reaches the caller's catch block.
			ps.close();
		}
	}
}
