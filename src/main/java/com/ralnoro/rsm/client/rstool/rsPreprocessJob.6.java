package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

public class rsPreprocessJob {
    /**
     * Builds the BPT candidates for one job. Items with a given bpt_id go straight to
     * t_score_table. Without one, size-level merch ids are aggregated and matched to default BPTs.
     * Results are gathered in t_bpt_final, map ids are reserved for rows above the size level, and
     * the rows are copied to auto_bpt_work. Returns false when no valid BPT is found, when an item
     * has the same bpt merch id twice, on an unsupported dbType, or on any exception.
     */
    private boolean AutoBPTWork(RSMAutoResult scenario, Connection c, int dbType, long nJobID, long autoMerchLevelHigh, long autoMerchLevelLow, boolean debug, Properties sprops)
    {
    	Statement stmt = null;
    	boolean	bSuccess = true;
    	long autoResultsID	= JDBCManagerUtils.getMonikerKey(scenario.getMoniker());
    	// A missing property gives -1, which selects the aggregation branch. These parses run
    	// before the try, so a non-numeric value throws to the caller instead of returning false.
    	int merchLevel = Integer.parseInt(scenario.getProperty("merch_level", "-1"));
    	int bptId = Integer.parseInt(scenario.getProperty("bpt_id", "-1"));
    	String assortId	= scenario.getProperty("curr_assortment_id", "0");
    	int assortmentId = 0;
    	// An empty string or "0" leaves assortmentId at 0, which selects the skumaster branch
    	// below.
    	if (assortId != null && assortId.length() > 0)
    	{
    		assortmentId = Integer.parseInt(assortId);
    	}
    	try
    	{
    		// One statement serves every query and update. Each ResultSet is closed before the
    		// next execute, because re-executing a JDBC statement closes its current ResultSet.
    		stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    		//
    		// Make sure that items pass thru that have a user defined bpt id.
    		//
    		if (bptId >= 0)
    		{
            	// Size-level items are kept whatever ar.bpt_id holds. Items above the size level
            	// are kept only when ar.bpt_id is positive. Both need a valid BPT.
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
            	
            	long cnt	= 0;
        		// Counts every row of the job, so zero means no item received a valid BPT.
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
    				// This return skips the cleanup at the end. cnt is zero, so t_score_table
    				// holds no rows for this job, and the other work tables have not been filled
    				// yet on this path.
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
        				// Column names are built from numbers. Level 8 with size level 10 joins on
        				// lv8ctree_id and selects lv10ctree_id. Only descendants present in
        				// mplan_submit for the item's assortment, store and time are kept.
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
                        // With no assortment, descendants are kept only when skumaster holds them
                        // for the item's store.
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

	            // Default BPT rows must be inserted before the next statement. Its LEFT JOIN ...
	            // IS NULL adds only the aggregated merch ids that found no default here. Running
	            // it first would add a placeholder for every aggregated row.
	            if (debug) System.out.println("\nDEBUG:\n" + strSQL);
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

	            // Placeholder rows carry profile_id 0 and leave bpt_id, bpt_sequence and
	            // bpt_last_update null.
	            if (debug) System.out.println("\nDEBUG:\n" + strSQL);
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

    		
            // The LEFT JOIN keeps every job item. Items without a score row get bpt_id 0 and
            // profile_id 0 from COALESCE.
            if (debug) System.out.println("\nDEBUG:\n" + strSQL);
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

		        // Removes map rows with an auto_results_id for this job's items before new ids are
		        // inserted, so a rerun does not keep stale entries.
		        if (debug) System.out.println("\nDEBUG:\n" + strSQL);
		        stmt.executeUpdate(strSQL);
		        //
	            // Check for any BPT's that aren't used at the size level.  We will need to create
	            // some MAP ids for these bpt's.
	            //
		        long cnt	= 0;
		  		// This count of rows above the size level is the number of map ids reserved.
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
            		// The key reserved above is treated as the first of cnt keys. Stepping back
            		// one lets the row numbers below, which start at 1, land on it: a start of 500
            		// with cnt 3 gives 499 + 1..3, so ids 500, 501 and 502.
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
            		else
            		{
            			MarkJobFailed(c, dbType, nJobID, debug);
            			PreprocessJobCleanup(c, nJobID, debug);
	            		return false;
            		}

            		if (debug) System.out.println("\nDEBUG:\n" + strSQL);
            		stmt.executeUpdate(strSQL);
            	
            		// Only rows above the size level whose auto_results row has plan_type_id 0 are
            		// written to the map table.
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

				
				// One row comes back per duplicated group, and only the first is read. Any row at
				// all means duplicates exist. cnt is reset because it still holds the earlier
				// count.
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				rs = stmt.executeQuery(strSQL);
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
    				// bpt_id -2 is written both to auto_results and to the scenario property so
    				// the two agree.
    				strSQL = "UPDATE maxdata.auto_results\n"
    					  	 +"   SET bpt_id = -2, status_id = 11, auto_failure_id = 20\n"
    					  	 +" WHERE auto_results_id = " + autoResultsID + "\n";
    				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
    				stmt.executeUpdate(strSQL);
    				scenario.setProperty("bpt_id", "-2");
        			// Cleared here because the return below skips the scenario cleanup at the end
        			// of the method.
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
            stmt.executeUpdate(strSQL);
            //
            // Fix BPT Id status
            //
            if (merchLevel != autoMerchLevelLow && bptId < -1)
            {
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
			// Any failure returns false. Statements already executed keep their effect on the
			// connection.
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
		// Runs after normal completion and after a caught exception. It does not run after the
		// early returns inside the try, so each of those paths handles its own cleanup.
		AutoBPTWorkScenarioCleanup(c, nJobID, debug);
    	return bSuccess;
    }
    
	/**
	 * Clears every job-keyed work table, six in all, which is wider than the scenario cleanup. It
	 * stops at the first failing delete and returns false, leaving rows in the later tables.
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
	 * Clears only the three tables AutoBPTWork fills for the job. auto_bpt_work and
	 * map_bpt_results keep their rows. It stops at the first failing delete and returns false.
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

}
