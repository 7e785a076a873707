package com.ralnoro.rsm.client.rstool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Preprocessing steps for an auto-assortment job, run as plain SQL on the caller's connection.
 */
public class rsPreprocessJob
{
	/*
	 * Rebuilds the auto-assortment work tables for a job, marks the store/merch
	 * items that got no products as failed and removes them from the job items.
	 * Returns false if any of the statements failed.
	 */
	private boolean AutoAsstWork(Connection c, int dbType, long nJobID, long autoMerchLevelHigh, long autoMerchLevelLow, boolean debug)
	{
		// nJobID and the merch levels are written straight into the SQL text, so they must be
		// numbers the database accepts as literals.
		ResultSet rs;
		Statement stmt = null;
		String strSQL;
		boolean bSuccess = true;

		try
		{
			// The work table is emptied for this job before it is filled, so rows from an earlier
			// run are not merged with the new ones.
			this.AutoAsstWorkCleanup(c, nJobID, debug);

			// One forward-only, read-only statement is used for every query and update. The
			// count's ResultSet is closed before the statement is used again.
			stmt = c.createStatement(
				ResultSet.TYPE_FORWARD_ONLY, 
				ResultSet.CONCUR_READ_ONLY);

			// Merch levels run from autoMerchLevelHigh up to autoMerchLevelLow inclusive, so the
			// "high" level must be the smaller number. With 5 and 7 the inserts join on
			// lv5ctree_id, lv6ctree_id and lv7ctree_id in turn. If high is greater than low,
			// nothing is inserted and every item can end up in t_store_merch2.
			for (long merchLevel = autoMerchLevelHigh; merchLevel <= autoMerchLevelLow; merchLevel++)
			{
				// This covers items that have a current assortment. Products come from lv10mast
				// under the item's merch node, and only products placed on the item's bpt in
				// auto_bpt_work are kept.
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

				// This covers items without a current assortment. Products come from the store's
				// skumaster rows instead of the merch lookup.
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

				// This is the same insert as the one above but joins xlv10mast instead of
				// lv10mast, and only this one may fail without stopping the job.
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

			// This covers the rows with a current assortment. A product is kept only if the
			// submitted plan at store level gives it more than zero facings. Units high falls back
			// to the product's own limits when the plan leaves them null.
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

			// This covers the rows without a current assortment; facings and ranking come from
			// skumaster_units of the same store and merch. rec_max_units is always 0 here.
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

			// This clears any rows this job left earlier, so only items found in this run are
			// marked as failed.
			strSQL = "DELETE FROM maxdata.t_store_merch2 WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			stmt.executeUpdate(strSQL);
			// This lists the job items that got no product: the left join to auto_asst_work leaves
			// product_id null only when no product row exists. Although auto_results is left
			// joined, the test on ar.bpt_id <> -2 drops items with no auto_results row, since a
			// null comparison is never true. Two of the three branches never match an item at the
			// lowest merch level.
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

			// cnt stays 0 when the count returns no row, and then the updates and the delete are
			// skipped.
			long cnt = 0;

			strSQL = "SELECT COUNT(*) cnt FROM maxdata.t_store_merch2 WHERE job_id = " + nJobID + "\n";
			if (debug) System.out.println("\nDEBUG: " + strSQL);
			rs = stmt.executeQuery(strSQL);
			if (rs.next())
				cnt = rs.getLong(1);
			rs.close();

			if (cnt > 0)
			{
				// The two updates split the listed items by avail_lin_meters, either zero or null
				// here or nonzero below, so each listed row with plan_type_id 0 gets exactly one
				// failure id.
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

				// Failed items are taken out of the job so later steps skip them. This delete and
				// the updates above all read t_store_merch2, so it must not be cleared before
				// them.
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

			// The list is only needed within this method, so it is emptied again whether or not
			// any item failed.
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
			// The statement is closed on both success and failure; a failed close is only reported
			// and does not change the result.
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
		
		// This runs outside the try, so it also runs after a failed statement, and anything it
		// throws is not caught here. Together with the call at the start, no t_auto_asst_work rows
		// of this job are left behind by a normal run.
		this.AutoAsstWorkCleanup(c, nJobID, debug);
		
		return(bSuccess);
	}
}
