package com.ralnoro.rsm.client.rstool;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * Builds the item list of one auto job from its definition and user preferences, then moves it
 * into auto_job_item inside a single transaction.
 */
public class rsPreprocessJob
{
	/*
	 * Validates the auto merchandising settings, builds the auto job items of the job
	 * in work tables and moves them into auto_job_item.
	 */
	public boolean PreprocessJob(Connection c, long nJobID, long nPriority, boolean modeling, boolean debug, Properties sprops)
	{
		// Returns false when a setting fails validation, a type-specific step fails, the database
		// type is neither 2 nor 3, or any statement throws. Returns true both when items are
		// queued and when nothing is left (status 4).
		boolean bSuccess = true;
		Statement stmt = null;

		String strSQL = "";
		int nModeling = 0;
		boolean bInTransaction=false;

		int dbType = JDBCManagerUtils.getDataProvider(c);

        try
        {
        	// One statement is reused for every query and update. Each result set is read fully
        	// and closed before the statement runs again, since JDBC closes a statement's open
        	// result set on its next execution.
        	stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

        	//
        	// a few parms needed from usrpref
        	//
        	long autoMerchLevelHigh = 0;
        	long autoMerchLevelLow = 0;
        	// Stays 1 when AUTO_JOB_PRIMARY_SORT is absent, which orders merch first. Any other
        	// value orders location first.
        	long auto_job_primary_sort = 1;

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
                // A non-numeric or NULL value makes Long.parseLong throw NumberFormatException,
                // which reaches the catch block and marks the job failed. If a key occurs in
                // several rows, the last one read wins.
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

			// Together with the checks below, this enforces 2 <= HIGH <= LOW <= 9. HIGH 3 with LOW
			// 6 passes, HIGH 6 with LOW 3 does not.
			if (autoMerchLevelHigh > autoMerchLevelLow)
			{
                System.out.println("\nERROR: PreprocessJob terminated because AUTO_MERCH_LEVEL_HIGH > AUTO_MERCH_LEVEL_LOW.");
               	return false;
			}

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

			// Holds one distinct (merch_level, merch_id) pair from the job definition.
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

           	stmt.executeUpdate(strSQL);

            //
            // get all merch hierarchy items from definition
            //
            Vector merchVector = new Vector();

            // DISTINCT expands each merch pair once, even when the definition lists it with
            // several locations.
            strSQL = "SELECT DISTINCT merch_level, merch_id FROM maxdata.t_auto_job_defn_item WHERE job_id = "+nJobID+"\n";

           	if (debug)
            {
                System.out.println("\nDEBUG:\n" + strSQL);
            }

           	rs = stmt.executeQuery(strSQL);

          	while (rs.next())
          	{
                MerchLevelPair merchItem = new MerchLevelPair();

                merchItem.merchLevel = rs.getLong(1);
                merchItem.merchID = rs.getLong(2);
                merchVector.add(merchItem);
            }
			rs.close();

			//
			// for each item in merchVector insert into t_store_merch2 from auto_results
			//

			long nCount = merchVector.size();

			for (int i=0; i<nCount; i++)
			{
				MerchLevelPair merchItem = (MerchLevelPair)merchVector.get(i);

				long merchID = merchItem.merchID;
				long merchLevel = merchItem.merchLevel;

				// Walks levels from AUTO_MERCH_LEVEL_LOW down to AUTO_MERCH_LEVEL_HIGH and skips
				// levels numerically below the definition's merch_level. With LOW 6, HIGH 3 and a
				// definition at level 4, it inserts for levels 6, 5 and 4. The level number is
				// built into table and column names, and the checks above keep it within 2 to 9.
				for (long autoMerchLevel=autoMerchLevelLow; autoMerchLevel>=autoMerchLevelHigh; autoMerchLevel--)
				{
					//
					// auto_merch_level_low should always be lower than merch_level from definition, otherwise insert makes no sense
					//
					if (autoMerchLevel >= merchLevel)
					{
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

						// Level 1 is matched on ctree.lv1cmast_id, and every other level on
						// ctree.lv<level>ctree_id.
						if (merchLevel == 1)
							strSQL = strSQL + "   AND ctree.lv1cmast_id = " + merchID + "\n";
						else
							strSQL = strSQL + "   AND ctree.lv" + merchLevel + "ctree_id = " + merchID + "\n";

						// Joins the level's cmast row to take its cmast user id for each result.
						strSQL = strSQL + "   AND ctree.lv" + autoMerchLevel + "cmast_id = cmast.lv" + autoMerchLevel + "cmast_id\n";

						if (debug)
						{
							System.out.println("\nDEBUG:\n" + strSQL);
						}

						stmt.executeUpdate(strSQL);
					}
				}
			}

			Vector vLocLevel = new Vector();
			strSQL = "SELECT DISTINCT loc_level FROM maxdata.t_auto_job_defn_item WHERE job_id = "+nJobID+"\n";

           	if (debug)
            {
                System.out.println("\nDEBUG:\n" + strSQL);
            }

           	rs = stmt.executeQuery(strSQL);

           	while (rs.next())
           	{
   				// The level is read as an object and concatenated as text, both as a compared
   				// value and into the column name lv<level>loc_id. DISTINCT means one insert per
   				// level.
   				vLocLevel.add(rs.getObject(1));
           	}
			rs.close();

			nCount = vLocLevel.size();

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

			// This ORDER BY only sets insertion order; the stored item_sequence is assigned
			// further down.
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

		   	// Must run before the delete below, which removes the t_auto_job_item rows this EXISTS
		   	// looks up.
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

        	stmt.executeUpdate(strSQL);

        	//
        	// do Fixture type specific work
        	//
        	boolean success = false;
        	// Each step runs only if the previous one returned true.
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

        	// The type-specific steps stop at the first one that returns false. This return skips
        	// the cleanup at the end of the method, so the job is marked failed and cleaned up
        	// here.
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

         	// For these two database types, the exclusive lock on auto_job_item is held until
         	// commit or rollback. This keeps other sessions from writing auto_job_item while items
         	// are compared by priority and inserted.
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

           	if (debug)
    		{
              	System.out.println("\nDEBUG:\n" + strSQL);
    		}

    		// The failure updates below run in a fixed order. Each later one skips rows whose
    		// auto_failure_id is already in its NOT IN list, so the first reason set wins, and
    		// reordering them changes which reason a row keeps. Failure 6 is in none of the lists,
    		// so later steps can replace it.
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

    		// Failure 0 is excluded by every later update and is in the delete list below. Results
    		// that are out of auto scope therefore leave this job with status 7 and failure 0.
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

   			// A row whose auto_failure_id is NULL fails every NOT IN test, so this and the
   			// following updates leave it unchanged.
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

         		// Applies only to results with bpt_id = -2.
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

         		// Applies only to bpt_id -1 results whose map_bpt_results entry has no basic
         		// placed type (NULL or 0).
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

         		// Marks results with bpt_id < 0 whose map_bpt_results sequence is NULL, or is a
         		// sequence that occurs more than once for one auto_results_id among this job's
         		// items.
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

         		// Failure 6 is not in the list, so results marked not ready above stay in the job.
         		// Failures 2 and 5 are not set in this method but are removed here too.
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

         		// plan_count is grouped per other job, so it is the number of this job's items
         		// that job holds. Only jobs in status 1 to 3 with a larger job_priority value are
         		// collected, and only items whose start_time is still NULL are counted.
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

         		// Removes from each collected job only the items this job also holds. The
         		// t_jobs_to_be_deleted rows stay for the total_plans updates below.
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

         		// Must run before the status 4 update below, which tests total_plans = 0 on the
         		// reduced value. A job with total_plans 5 that lost 5 items drops to 0 and is then
         		// set to status 4.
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

         		// This delete must run before the insert into auto_job_item below. This job's own
         		// items are not in auto_job_item yet, so they cannot match themselves here. Only
         		// jobs with job_priority up to nPriority are checked, in any status.
         		stmt.executeUpdate(strSQL);

         		//
         		// anything left?
         		//
         		long cnt = 0;
         		strSQL =
         			"SELECT COUNT(*) cnt FROM maxdata.t_auto_job_item WHERE job_id = "+nJobID+"\n";

               	if (debug)
                {
                    System.out.println("\nDEBUG: " + strSQL);
                }

               	rs = stmt.executeQuery(strSQL);

           		if (rs.next())
           		{
                    cnt = rs.getLong(1);
           		}
    			rs.close();

    			// anything left?
    			if (cnt == 0)
    			{
           			// Commits before writing status 4, so the update and the cleanup below run
           			// with autocommit on. The status_id = 0 guard leaves the job alone if its
           			// status was already changed.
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

           			AutoClearWork(c, nJobID, debug);
    				PreprocessJobCleanup(c, nJobID, debug);
    				return true;
    			}

    			//
    			// get the new auto_item_id
    			//
    			long nNewAutoJobItemID = JDBCManagerUtils.generateUniqueKey(1111, 0, new Properties(), cnt, false, c);

    			// The decrement makes row number 1 get exactly the returned key. A returned key of
    			// 500 with cnt = 3 gives auto_job_item_id 500, 501 and 502.
    			nNewAutoJobItemID--;

         		//
         		// sort order used for sequencing the items
         		//
         		String strOrder;

         		// Must match the ORDER BY used when t_auto_job_item was filled for the same
         		// setting. A value of 1 orders merch then location, anything else location then
         		// merch.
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
	            	// Here item_sequence and auto_job_item_id both come from ROWNUM in one update,
	            	// and strOrder is not used.
	            	strSQL = "UPDATE maxdata.t_auto_job_item\n" +
				    "   SET item_sequence = (ROWNUM),\n" +
				    "       auto_job_item_id = (ROWNUM) + " + nNewAutoJobItemID + "\n" +
				    " WHERE job_id = " + nJobID + "\n";
         		}
         		else if (dbType == 2)
         		{
	            	// Uses two updates: item_sequence is numbered by strOrder first, then
	            	// auto_job_item_id is derived from it, so the ids follow the same order.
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
         		else
         		{
         			// unsupported database: roll back and fail the job
        			c.rollback();
        			// Cleared before the failure handling, so an exception from it does not lead
        			// to a second rollback in the catch block.
        			bInTransaction = false;
        			MarkJobFailed(c, dbType, nJobID, debug);
           			PreprocessJobCleanup(c, nJobID, debug);
        			return false;
         		}

               	if (debug)
                {
                    System.out.println("\nDEBUG:\n" + strSQL);
                }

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

     	        // Every item enters auto_job_item with status 1 and the ids and sequences assigned
     	        // above.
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

         		// total_plans is counted from the same rows just inserted. The status_id = 0 guard
         		// leaves a job whose status changed meanwhile untouched.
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

     	        // Runs last. Every result still in t_auto_job_item gets status 1, replacing any
     	        // status set above, while its auto_failure_id is kept.
     	        stmt.executeUpdate(strSQL);

                c.commit();
                c.setAutoCommit(true);
                bInTransaction = false;

        }
        catch (Exception e)
        {
  	    	// bInTransaction is set only after setAutoCommit(false), so an exception before that
  	    	// point skips the rollback. Errors from rollback and setAutoCommit are ignored so
  	    	// MarkJobFailed still runs.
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

   			// Runs after the rollback, so the rollback cannot undo the failure mark.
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

		// Reached after normal completion and after an exception. The early returns above either
		// do their own cleanup or happen before any work table is written.
		PreprocessJobCleanup(c, nJobID, debug);

        return bSuccess;

	}
}
