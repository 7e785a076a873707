package com.ralnoro.rsm.client.rstool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class rsPreprocessJob {

    /**
     * Runs the Auto Fixture preprocessing for one job. Returns true when every statement succeeds,
     * and false when the config row is missing or any statement throws. Nearly every statement
     * filters on nJobID, so rows of other jobs in the shared tables stay untouched. The
     * auto_results updates are the exception: they match on lv4loc_id, merch_id, merch_level and
     * plan_type_id = 0 only, not on job.
     */
    private boolean AutoFixtureWork(Connection c, int dbType, long nJobID, boolean debug) {
        boolean retval = true;
        Statement stmt = null;

        try {
            // One forward-only, read-only Statement serves every query and update below.
            // Re-executing a JDBC Statement closes its current ResultSet, so each rs is finished
            // before the next call.
            stmt = c.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,
                    java.sql.ResultSet.CONCUR_READ_ONLY);
            // cleanup previous Auto Fixture step data
            AutoFixtureWorkCleanup(c, nJobID, debug);

            // get layer of auto-cycle merch
            String strSQL = "SELECT auto_cycle_layer FROM maxapp.mmax_config\n";
            // Each statement is echoed before it runs, so when debugging a failure the last
            // printed SQL is the one that threw.
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            // Only the first row of mmax_config is read.
            ResultSet rs = stmt.executeQuery(strSQL);
            if (!rs.next()) {
                // No staging rows for this job have been written yet, so leaving before the
                // trailing cleanup call loses nothing. The finally block still closes stmt.
                return false;
            }
            // The layer is spliced unquoted into later SQL, so it must read as a numeric literal.
            // A NULL value becomes the text null, and "layer = null" matches no rows.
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
            // Keeps only each section's POGs at its latest planned start. It then keeps groups
            // where that date occurs more than once. Example: a section whose POGs start on D1, D2
            // and D2 gives one row, because MAX is D2 with count 2.
            stmt.executeUpdate(strSQL);
            // COUNT(*) always returns exactly one row, so cnt always takes this value.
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
            // With no overlaps the update and delete would match nothing, so both are skipped.
            if (cnt > 0) {
                // prepare updating previous results to 'Failed'
                String strMessage = "Multiple POGs with the same start date assigned to the "
                        + "section(s) containing the merchandise member.";
                // Unlike the later failure updates, this one does not check error_message, so it
                // overwrites any message already on the row. The message is placed between single
                // quotes, so message text must not contain an apostrophe.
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
                // This must run before the t_auto_fixture_work insert below, which joins
                // t_auto_job_item. Overlapping items then get no work rows, and later they get no
                // failure message either.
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
            // Inner joins drop any job item that lacks an auto_results row with plan_type_id = 0,
            // a scoped section (auto_in_scope = 1) or a matching layer. Such items then land in
            // t_nofixtures further down. Fixture types are coalesced to 0, so 0 means "no type" in
            // the mismatch test of the next step.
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
            // A row enters the error table when any one condition holds. A section type of 0 never
            // counts as a mismatch. An end date equal to today counts as ended.
            stmt.executeUpdate(strSQL);

            // prepare updating previous results to 'Failed' for pog-movement
            String strMessage = "Most recent planogram has associated financial data.";
            // This runs first and ignores error_message, so pog movement wins over every other
            // reason. The updates after it only fill rows whose error_message is still NULL or
            // empty.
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
            // Limited to pog_mvmt_applied = 0 so that rows already failed for movement keep that
            // message.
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
            // This must run before the mismatch and end-date updates. Types -1 and -2 also satisfy
            // the mismatch test, and they would satisfy the end-date test whenever they equal the
            // POG type.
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
            // A section type of 0 is exempt here, matching the error-table rule.
            if (debug) {
                System.out.println("\nDEBUG:\n" + strSQL);
            }
            stmt.executeUpdate(strSQL);

            // prepare updating previous results to 'Failed' for pog-ended
            strMessage = "Most recent planogram has end date less than or equal to current day.";
            // This WHERE never tests pog_end_date. It relies on the error_message check and the
            // order above to leave only rows that entered the error table through the end-date
            // condition.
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
            // Both deletes must run before the copy into auto_fixture_work, or failed items would
            // be copied. The match ignores the failure reason, so an error row that received no
            // message still removes its item.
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
            // Removing failed items from t_auto_job_item keeps them out of t_nofixtures below, so
            // they do not receive a second failure status.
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
            // Renames on copy: merch_id becomes ctree_id and pog_model_id becomes Model_id. Later
            // statements on auto_fixture_work therefore join on ctree_id.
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
            // The LEFT JOIN with IS NULL keeps job items that still have no auto_fixture_work row
            // for this job. It catches items dropped by the inner joins of the staging insert.
            stmt.executeUpdate(strSQL);

            strSQL = "SELECT COUNT(*) cnt FROM maxdata.t_nofixtures WHERE job_id = " + nJobID + "\n";
            if (debug) {
                System.out.println("\nDEBUG: " + strSQL);
            }
            // This overwrites the overlap count held in cnt from earlier.
            rs = stmt.executeQuery(strSQL);
            if (rs.next()) {
                cnt = rs.getLong(1);
            }
            rs.close();
            if (cnt > 0) {
                // Only status and failure id are set here. error_message keeps whatever it held
                // before.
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
                // Without this delete, items with no fixtures would stay in t_auto_job_item for
                // this job.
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
            // A NULL lv7loc count is treated as 1, which keeps a row out of the "more than one"
            // test below. The EXISTS clause leaves rows of other jobs, and rows with no lv7loc
            // match, unchanged.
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
            // segment_count is the number of auto_fixture_work rows per section and merch item. It
            // runs after the no-fixture removal but before the too-many-segments removal, so it
            // still counts rows deleted in step (3).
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
            // Steps (1) and (2) find their items through auto_fixture_work, so step (3), which
            // deletes those rows, must stay last. If (3) ran earlier, the first two steps would
            // match nothing.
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
            // One qualifying work row is enough to remove the whole job item.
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
            // The self-join removes every work row of a qualifying item, not just the qualifying
            // row. Example: an item with three rows, only one of which has auto_merch_count = 2
            // and auto_dirty_flag = 1, loses all three rows.
            stmt.executeUpdate(strSQL);
        } catch (Exception e) {
            System.out.println("Function AutoFixtureWork() failed");
            e.printStackTrace();
            retval = false;
        } finally {
            if (stmt != null) {
                try {
                    // A close failure is only logged and does not change retval.
                    stmt.close();
                }// end-try
                catch (Exception e) {
                    System.out.println("Function stmt.close() failed.");
                }// end-catch
            }
        }

        // cleanup Auto Fixture step data
        AutoFixtureWorkCleanup(c, nJobID, debug);

        // The trailing cleanup call above has already run on success and on exception alike. Only
        // the missing-config return skips it.
        return retval;
    }
}
