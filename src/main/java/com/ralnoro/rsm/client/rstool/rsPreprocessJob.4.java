package com.ralnoro.rsm.client.rstool;

import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class rsPreprocessJob
{

	/**
	 * Builds auto_asst_work for one job in two stages: first products are staged in
	 * t_auto_asst_work, then rows with facings are copied on. Job items left without products mark
	 * the result failed and delete the job's items. Returns false on that failure or on any
	 * exception.
	 */
	private boolean AutoAsstWork(RSMAutoResult scenario, Connection c, int dbType, long nJobID, long autoMerchLevelLow, boolean debug)
	{
		Statement stmt = null;
		boolean bSuccess = true;
		String strSQL = null;
		int assortmentId = 0;
		// Used only to address the auto_results row in the failure updates.
		long autoResultsID = JDBCManagerUtils.getMonikerKey(scenario.getMoniker());
		// The level is spliced into a column name as well as compared as a value, so 5 yields
		// d.lv5ctree_id. A non-numeric property throws here, before the try, so the exception
		// leaves the method and the cleanup never runs.
		int merchLevel = Integer.parseInt(scenario.getProperty("merch_level", "-1"));
		String assortId = scenario.getProperty("curr_assortment_id", "0");
		// An empty property leaves assortmentId at 0, which selects the non-assortment path below.
		// A non-numeric value throws outside the try.
		if (assortId != null && assortId.length() > 0)
			assortmentId = Integer.parseInt(assortId);
			
		try
		{
			// Create the statement.
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// Copy the item data from auto_results.
			if (assortmentId != 0)
			{
				// Assortment path: only results with a current assortment, products matched on
				// merch_lkup and limited to those placed (placed = 1) in the fixture's lv10loc
				// rows.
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
				// Must run after the staging insert because it reads t_auto_asst_work. Only
				// products with positive recommended facings in mplan_submit survive. A non-null
				// mplan min/max_units_high overrides the staged value through COALESCE.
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
				// Non-assortment path: only results without a current assortment, with products
				// taken from the store's skumaster rows.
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
				try
				{
					// Same as the insert above but reads xlv10mast instead of lv10mast. A failure
					// here is printed and ignored, so the job goes on with whatever the first
					// insert staged.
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
				// merch_method holds e.lv10merch_id and product_id holds e.lv10mast_id in the
				// staging rows, which is why skumaster is matched on merch_method here. Only SKUs
				// with positive facings are kept, and rec_max_units is always 0 on this path.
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
			if (debug) System.out.println("\nDEBUG:\n" + strSQL);
			long cnt = 0;
			// Counts the job's items that got no product row in auto_asst_work. Because the WHERE
			// tests ar.bpt_id, items with no auto_results row never count even though the join is
			// LEFT. The last two conditions skip items at autoMerchLevelLow, and abw.bpt_id <> 0
			// is never true when no auto_bpt_work row matched.
			ResultSet rs = stmt.executeQuery(strSQL);
			// COUNT(*) always returns one row; cnt stays 0 only if it does not.
			if (rs.next()) cnt = rs.getLong(1);
			rs.close();
			
			// A single dropped item fails the whole result, not just that item.
			if (cnt > 0) // Indicate that the status is failed.
			{
				double availLinMeters = scenario.getPropertyAsDouble("avail_lin_meters", 0.0);
				// A missing avail_lin_meters reads as 0.0 and gives failure id 11; any other value
				// gives 12. The status is 11 either way.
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
				// Clears every item of the job, not only the dropped ones.
				if (debug) System.out.println("\nDEBUG:\n" + strSQL);
				stmt.executeUpdate(strSQL);
				bSuccess = false; // We failed in some way.
			}
		}
		catch (Exception e)
		{
			// This method never commits or rolls back. Whether rows inserted before the exception
			// persist depends on the connection's auto-commit setting.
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
		// Runs after the finally on both the success and the failure path, so the job's staging
		// rows are always removed once the try was entered. Its result is ignored and does not
		// change the returned flag.
		AutoAsstWorkCleanup(c, nJobID, debug);
		return bSuccess;
	}

	/**
	 * Deletes the job's staging rows from t_auto_asst_work. Returns false if the delete throws,
	 * true otherwise.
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
}	// end class rsPreprocessJob
