package com.ralnoro.rsm.client.rstool;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

public class rsPreprocessJob {

    /**
     * Builds the best BPT rows for one job through a fixed chain of scratch tables, ending in
     * auto_bpt_work and flags on auto_results. Each step reads what the previous one wrote, so the
     * statement order must be kept. Returns false if any statement throws or dbType is
     * unsupported.
     */
    private boolean AutoBPTWork(Connection c,int dbType,long nJobID,long autoMerchLevelHigh, long autoMerchLevelLow, boolean debug, Properties sprops){
    	Statement stmt = null;
    	ResultSet rs = null;
    	boolean bSuccess = true;
    	
    	try{
    		// One forward-only, read-only Statement is reused for every update and for the single
    		// count query.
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
             sb.append("INSERT INTO maxdata.t_store_merch3 (job_id, lv4loc_id, ctree_id, merch_level)\n");
    		 sb.append("SELECT job_id, lv4loc_id, ctree_id, merch_level\n");
    		 sb.append("  FROM maxdata.auto_fixture_work\n");
    		 // Every read of the scratch tables is filtered to this job's id, so rows of other
    		 // jobs in the same tables are left alone.
    		 sb.append(" WHERE job_id = " + nJobID + "\n");
    		 sb.append(" GROUP BY job_id, lv4loc_id, ctree_id, merch_level\n");
    		 strSQL = sb.toString();
    	     if (debug){
    	    	 System.out.println("\nDEBUG:\n" + strSQL);
    	     }
    	     // This gives one row per distinct job, store, merch and level. Later joins on
    	     // t_store_merch3 rely on that, so they do not multiply rows.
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
    		// SQL gives AND higher precedence than OR. The filter therefore keeps every
    		// lowest-level row, and other levels only where bpt_id > 0.
    		if (debug)
    	    	 System.out.println("\nDEBUG:\n" + strSQL);
    		stmt.executeUpdate(strSQL);
    		// The loop covers levels from autoMerchLevelHigh up to but not including
    		// autoMerchLevelLow. If high is not below low, it runs zero times. Each level number
    		// is pasted into a column name, so high=5 and low=8 read lv5ctree_id, lv6ctree_id and
    		// lv7ctree_id, and always write lv8ctree_id as bpt_merch_id.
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
    			// This statement and the next split auto_results rows on curr_assortment_id being
    			// NOT NULL or NULL, so each row can feed at most one of them. Only rows whose
    			// bpt_id is negative or null are taken.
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
    		stmt.executeUpdate(strSQL);
    		
    		// This must run after the default-BPT insert. The anti-join adds a score row only for
    		// t_agg_bpts entries that got no default there. These rows are left with null bpt_id,
    		// bpt_sequence and bpt_last_update, and profile_id 0.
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
    		stmt.executeUpdate(strSQL); 
    		/*
    		 * FIND AND SET BEST INTENT BPT
    		 */
    		 sb = new StringBuilder();
             strSQL = null;
             // The grouping includes bpt_merch_id, so this keeps one row per candidate
             // bpt_merch_id, not one per merch. Every score written above is 0, so MAX(score) is 0
             // in each group.
             sb.append("INSERT INTO maxdata.t_best_bpts (job_id, lv4loc_id, ctree_id, merch_level, bpt_merch_id, score)\n");
             sb.append("SELECT job_id, lv4loc_id, ctree_id, merch_level, bpt_merch_id, MAX(score) score\n");
             sb.append("  FROM maxdata.t_score_table\n");
             sb.append(" WHERE job_id = " + nJobID + "\n");
             sb.append(" GROUP BY job_id, lv4loc_id, ctree_id, merch_level, bpt_merch_id\n");
             strSQL = sb.toString();
    	     if (debug){
    	    	 System.out.println("\nDEBUG:\n" + strSQL);
    	     }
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
    	     // The inner join to t_best_bpts runs on b's columns, so store/merch rows with no
    	     // score row are dropped despite the LEFT JOIN. COALESCE turns the null bpt_id left by
    	     // the anti-join insert into 0.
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
    	     // Rows removed here come back only through the map_bpt_results insert below. That
    	     // insert runs only when cnt > 0, and only for rows off the lowest merch level with
    	     // plan_type_id 0.
    	     stmt.executeUpdate(strSQL);
    	     /*
	         * Count the records that need a map_bpt_id
	         */
    	     long cnt = 0;
	         strSQL = 
	                "SELECT COUNT(*) cnt FROM maxdata.t_bpt_final\n" +
	    		    " WHERE merch_level <> " + autoMerchLevelLow + "\n" +
	    		    "   AND job_id = " + nJobID + "\n" ; 
	    		  
	    	 if (debug){
	    		    	 System.out.println("\nDEBUG:\n" + strSQL);		
	    		    	}
	         // If the query returns no row, cnt stays 0 and the map_bpt_id block is skipped.
	         rs = stmt.executeQuery(strSQL);
	         if (rs.next()){  cnt = rs.getLong(1); }
	         rs.close();
	         
	         if (cnt > 0) {
	        	 // only assign map_bpt_id when t_bpt_final has records off the lowest merch level
				  long nNewMapBptID = JDBCManagerUtils.generateUniqueKey(1117, 0, new Properties(), cnt, false, c);
				  // ROWNUM and ROW_NUMBER() both start at 1, so subtracting 1 makes the first
				  // numbered row equal the value returned above. For example, if 500 is returned,
				  // the rows get 500, 501, 502 and so on.
				  nNewMapBptID = nNewMapBptID-1;
				  // Only dbType 3 (ROWNUM) and dbType 2 (ROW_NUMBER() OVER) have an UPDATE form.
				  // Any other value ends the job as failed.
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
	        		{
	        	  		// Any dbType other than 2 or 3 fails the job here. The return still runs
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
    	 // A group counts as a duplicate when one store, merch and level has the same bpt_merch_id
    	 // more than once in t_bpt_final. Because that table was filled with DISTINCT, such rows
    	 // differ in sequence, bpt_id, profile or update time.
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
    	// Only duplicates off the lowest merch level are marked -2 in auto_results. The delete
    	// that follows still removes duplicates at every level from t_bpt_final.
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
       	// This must run after the duplicate collection and before the auto_bpt_work insert, so
       	// that duplicate groups never reach auto_bpt_work.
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
       	// The condition bpt_id < 0 means rows with a positive bpt_id are untouched. A null bpt_id
       	// never matches either, because the comparison with null is not true. Duplicates already
       	// marked -2 are gone from this job's auto_bpt_work rows, so they keep -2.
       	stmt.executeUpdate(strSQL);
       	 
    	}catch (Exception ex){
    		// Statements already executed are not undone here. The method only reports the failure
    		// and returns false after the final cleanup.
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
        // The cleanup just above runs after both success and exception, but not after the
        // unsupported-dbType return.
        return bSuccess;
    }

}
