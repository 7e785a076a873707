package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.server.ServerCore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

public class OptimizerUtils {
    /**
     * Read once when the class loads, so a later change to the server property has no effect. Any
     * case of "true" enables SQL tracing.
     */
    private static boolean debug = ServerCore.getServerProperty("OptimizerSQLDebug", "false").equalsIgnoreCase("true");

    private static void resetToRun(int lv4loc_id, int merch_id, int merch_level, int auto_results_id, int lStatus, String merch_name, boolean silent) throws Exception {
              // The accepted statuses are exactly 4 through 15; any value below 4 or above 15 is
              // rejected, with an exception or, when silent, a plain return that changes nothing.
              if ((lStatus != 5) && (lStatus != 6) && (lStatus != 4) && (lStatus != 14) && (lStatus != 15) && (lStatus != 10) && (lStatus != 11) && (lStatus != 8) && (lStatus != 7) && (lStatus != 12) && (lStatus != 13) && (lStatus != 9)) {
                  if (silent) return;
                  String Status = getStatusString(lStatus);
          
                  throw new Exception("Reset to run does not work when optimization status is " + Status + "."
                          + "  Skipping " + merch_name);
              }
              
              // With auto_results_id -1 an accepted status does nothing. The statement is closed
              // in finally, but the connection is not closed here.
              if (auto_results_id != -1) {
                  Connection c = JDBCManagerUtils.getConnection();
                  Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                  try {
                      String sql = "";
          
                      String auto_results = JDBCManagerUtils.getTableSpec(c, "auto_results");
          
                      sql = "SELECT auto_failure_id FROM " + auto_results + " WHERE auto_results_id=" + auto_results_id;
                      if (debug) System.out.println("\n\t" + "DEBUG:" + sql);
          
                      ResultSet rs = stmt.executeQuery(sql);
                      int failureID = -1;
                      Object o = null;
                      // The auto_results row is expected to exist and carry a non-null
                      // auto_failure_id. The value is parsed from its string form, so any numeric
                      // column type works.
                      rs.next();
          
                      o = rs.getObject(1);
          
                      rs.close();
          
                      failureID = Integer.parseInt(o.toString());
          
                      // When silent, either failure code returns before anything is updated.
                      if (failureID == 16) { //16==MerchandiseConflict
                          if (silent) return;
          
                          throw new Exception(RSMUtils.getResourceBundle().getString("MerchandiseConflict.txt"));
                      }
                      if (failureID == 4) {
                          if (silent) return;
          
                          throw new Exception(RSMUtils.getResourceBundle().getString("ScenarioIncomplete.txt"));
                      }
          
                      if (debug) System.out.println("\n" + "\n" + "DEBUG: Reset to Run started");
                      if (debug) System.out.println("\n" + "DEBUG: Resetting auto_results_id=" + auto_results_id + " lv4loc_id=" + lv4loc_id + " merch_level=" + merch_level + " merch_id=" + merch_id + " merch_name="
                              + merch_name);
          
                      if (debug) System.out.println("\n" + "\n" + "DEBUG: SetMerchGroupChanged");
                      // This update runs before the layer and location lookups. A later return or
                      // exception in this method does not undo it unless the connection's
                      // transaction is rolled back.
                      sql = "UPDATE " + auto_results
                              + " SET Replan_Merch_Grp=" + 1 + ",Approval_Status=0,Status_Id=8,Auto_Failure_Id=6,error_code=NULL,error_message=NULL,modeling=0 WHERE auto_results_id="
                              + auto_results_id;
                      if (debug) System.out.println("\t" + sql);
          
                      stmt.executeUpdate(sql);
          
                      if (debug) System.out.println("\n" + "\n" + "DEBUG: Start of SetApproval");
          
                      if (debug) System.out.println("\n" + "\n" + "DEBUG: Start of ApprovePOG");
                      // ApprovePOG
                      if (debug) System.out.println("\n" + "\n" + "DEBUG: Start of GetCurrentLayer");
          
                      String mmax_config = JDBCManagerUtils.getTableSpec(c, "mmax_config");
                      sql = "SELECT auto_cycle_layer FROM " + mmax_config;
          
                      if (debug) System.out.println("\n\t" + "DEBUG:" + sql);
          
                      rs = stmt.executeQuery(sql);
          
                      int currentLayer = -1;
          
                      o = null;
          
                      // The last row wins; with no rows currentLayer stays -1. A stored layer of
                      // -1 is indistinguishable from a missing one.
                      while (rs.next()) {
                          o = rs.getObject(1);
          
                          currentLayer = Integer.parseInt(o.toString());
                      }
                      rs.close();
          
                      if (debug) System.out.println("\n" + "\t" + "DEBUG: Current layer is " + currentLayer);
          
                      if (currentLayer == -1) {
          
                          if (silent) return;
          
                          throw new Exception("Reset to run failed because auto_current_layer was not found in maxapp.mmax_config");
                      }
                      // End of GetCurrentLayer
          
                      // GetLocLinkVector
                      Vector vLocLinkIds = new Vector();
                      String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
                      sql = "SELECT loc_link_id FROM " + lv7loc + " where lv4loc_id=" + lv4loc_id + " and merch_id=" + merch_id + " and merch_level=" + merch_level + " and layer=" + currentLayer;
          
                      if (debug) System.out.println("\n\t" + "DEBUG:" + sql);
          
                      rs = stmt.executeQuery(sql);
          
                      while (rs.next())
                          vLocLinkIds.add(rs.getObject(1));
                      rs.close();
          
                      if (debug) System.out.println("\n" + "\t" + "DEBUG: Location link vector size is " + vLocLinkIds.size());
          
                      if (debug) System.out.println("\n" + "DEBUG: End of GetLocLinkVector");
          
                      // With no location links the method returns normally even when not silent,
                      // and the status update above stays applied.
                      if (vLocLinkIds.size() == 0) {
                          if (debug) System.out.println("\n" + "DEBUG: Size of vLocLinkIds is 0, done.");
                          return;
                      }
          
                      int i = 0;
                      for (i = 0; i < vLocLinkIds.size(); i++) {
                          if (debug) System.out.println("\n" + "DEBUG: vLocLinkIds " + i + ": " + vLocLinkIds.get(i));
          
                          if (debug) System.out.println("\n" + "\n" + "DEBUG: Start of GetPogMasterData");
          
                          // GetPogMasterData
                          String pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");
                          boolean getPogMasterDataResult = false;
                          int pogMovement = -1;
                          boolean hasMovement = false;
          
                          // only the planogram with the latest planned start for the location link is considered
                          sql = "SELECT pog_master_id, pog_model_id, pog_actual_start, pog_mvmt_applied FROM " + pogmaster + " pog" + " WHERE live_lv7loc_id = " + vLocLinkIds.get(i)
                                  + " AND pog_planned_start = (select max(pog_planned_start) " + " FROM " + pogmaster + " WHERE live_lv7loc_id = pog.live_lv7loc_id)";
                          if (debug) System.out.println("\n" + "\t DEBUG: " + sql);
          
                          rs = stmt.executeQuery(sql);
          
                          int pogMasterId = -1;
                          // If several planograms tie on the latest planned start, pogMasterId
                          // ends as the last row's id. hasMovement keeps the value from the last
                          // row whose pog_mvmt_applied was non-null.
                          while (rs.next()) {
                              pogMasterId = Integer.parseInt(rs.getObject(1).toString());
                              o = rs.getObject(4);
          
                              if (debug) System.out.println("DEBUG: pogMasterId is " + pogMasterId);
                              if (debug) System.out.println("DEBUG: pogMovement is " + o);
          
                              // A null pog_mvmt_applied leaves hasMovement false, so it is treated
                              // like 0 and the planogram's approval is cleared. Any nonzero value
                              // skips the reset.
                              if (o != null) {
                                  pogMovement = Integer.parseInt(o.toString());
          
                                  if (pogMovement == 0) hasMovement = false;
                                  else
                                      hasMovement = true;
                              }
                              getPogMasterDataResult = true;
                          }
                          rs.close();
                          if (getPogMasterDataResult) {
                              if (debug) System.out.println("\n" + "DEBUG: GetPogMasterData has a result.");
                              if (!hasMovement) {
          
                                  // In silent mode a failed update returns at once, so the
                                  // remaining location links are not processed.
                                  if (!UpdatePogMaster(c, pogmaster, debug, pogMasterId)) {
                                      if (silent) return;
                                      throw new Exception("Reset to run UpdatePogMaster failed.");
                                  }
                              }
                          } else {
                              if (debug) System.out.println("\n" + "DEBUG: GetPogMasterData has no result.");
                          }
                          // End of GetPogMasterData()
          
                      }
                  } finally {
                      stmt.close();
                  }
              }
    }

    public static void doCleanupJobs() throws Exception {
        Connection c = JDBCManagerUtils.getConnection();
        Statement s = c.createStatement();

        String auto_job_item = JDBCManagerUtils.getTableSpec(c, "auto_job_item");
        String auto_job_defn = JDBCManagerUtils.getTableSpec(c, "auto_job_defn");

        // In LIKE, '_' matches any single character, so 'ZZ_Li_%' also matches names such as
        // "ZZxLiy..." and not only the literal prefix. Only definitions with no row in
        // auto_job_item are picked up.
        String sql = "select job_id,job_name from " + auto_job_defn + " where job_id not in (select job_id from " + auto_job_item + ") and (job_name like 'ZZ_Li_%' or job_name like 'ZM_Li_%')";
        ResultSet rs = null;

        if (debug) {
            System.out.println("\n\n" + "DEBUG: Cleanup routine started.");
            System.out.println("DEBUG: Getting list of temporary jobs that are not queued or running.");
            System.out.println("DEBUG: " + sql);
        }

        // A failed query is logged and swallowed; the caller gets no exception.
        try {
            rs = s.executeQuery(sql);
        }
        catch (Exception e) {
            s.close();
            System.out.println("ERROR: Failed to get the list of temporary jobs");
            e.printStackTrace();
            return;
        }

        if (rs != null) {
            String sqlPrefix = "delete from ";
            String sqlSuffix = " where job_id in ";
            int count = 0;

            while (rs.next()) {
                if (debug) System.out.println("DEBUG: Job " + rs.getObject(2) + " will be deleted.");
                // Builds the IN list from the ids, e.g. ids 3 and 7 give " where job_id in (3,7)".
                // The closing parenthesis is appended even with no rows, but the suffix is only
                // used when count > 0.
                if (count == 0) sqlSuffix += "(";
                else
                    sqlSuffix += ",";
                sqlSuffix += rs.getObject(1);

                count++;
            }
            rs.close();
            sqlSuffix += ")";
            if (count > 0) {
                String auto_job_defn_item = JDBCManagerUtils.getTableSpec(c, "auto_job_defn_item");

                // Item rows go first so no auto_job_defn_item row is left pointing at a deleted
                // definition. If the second delete fails, the first has already run; errors are
                // printed, not thrown.
                try {
                    sql = sqlPrefix + auto_job_defn_item + sqlSuffix;
                    if (debug) System.out.println(sql);
                    s.executeUpdate(sql);

                    sql = sqlPrefix + auto_job_defn + sqlSuffix;
                    if (debug) System.out.println(sql);
                    s.executeUpdate(sql);
                }
                catch (Exception e) {
                    s.close();
                    System.out.println("ERROR: Failed to delete jobs.");
                    e.printStackTrace();
                    return;
                }
            }
            else {
                if (debug) System.out.println("DEBUG: There are no temporary jobs to clean up.");
            }
        }
        else {
            if (debug) System.out.println("DEBUG: There are no temporary jobs to clean up.");
        }
        s.close();
    }

    public static void stopAllQueuedJobs() throws Exception {
        Connection c = JDBCManagerUtils.getConnection();
        Statement s = c.createStatement();

        // Statements run one by one against the fixed maxdata schema rather than resolved table
        // specs. An exception stops the sequence after those already executed.
        s.execute("Delete from maxdata.Auto_asst_work");
        s.execute("Delete from maxdata.Auto_bpt_work");
        s.execute("Delete from maxdata.Auto_fixture_work");
        s.execute("Delete from maxdata.Auto_sect_work");
        // Temporary job items are deleted while their definitions still exist, because this
        // subquery finds them through auto_job_defn; the definitions themselves go only at the
        // later delete.
        s.execute("Delete from maxdata.Auto_job_defn_item where job_id " + "in (select job_id from maxdata.Auto_job_defn where " + "job_name like 'ZZ_Li_%' or job_name like 'ZM_Li_%')");
        s.execute("Delete from maxdata.Auto_job_item");
        s.execute("Delete from maxdata.Auto_job where job_name like 'ZZ_Li_%' or job_name like 'ZM_Li_%'");
        // Queued or running jobs (status 1 or 2) that are not temporary are kept but marked 6.
        // Results in status 1, 2 or 9 are returned to 8 with failure id 6, the same pair
        // resetToRun writes.
        s.execute("Update maxdata.Auto_job set status_id = 6 where " + "status_id=1 or status_id=2");
        s.execute("Delete from maxdata.Auto_job_defn where " + "job_name like 'ZZ_Li_%' or job_name like 'ZM_Li_%'");
        s.execute("Update maxdata.auto_results set status_id = 8, " + "auto_failure_id = 6 where " + "(status_id=1 or " + "status_id=2 or " + "status_id=9)");

        s.close();

        System.out.println("NOTE: All jobs have been stopped.");
    }

    /**
     * Returns false instead of throwing on any error; a failure to close the statement is ignored.
     * The debug parameter hides the class field.
     */
    private static boolean UpdatePogMaster(Connection c, String pogmaster, boolean debug, int pogMasterId) {
        Statement stmt = null;
        try {
            if (debug) System.out.println("\n" + "DEBUG: UpdatePogMaster for " + pogMasterId);

            String sql = "Update " + pogmaster + " set approval_status=0,approved_by=NULL,approval_date=NULL,appr_exception=0 where pog_master_id=" + pogMasterId;

            if (debug) System.out.println("\n" + "\t" + "DEBUG: " + sql);

            stmt = c.createStatement();
            stmt.executeUpdate(sql);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                if (stmt != null) stmt.close();
            }
            catch (SQLException se) {
            }
        }
        return true;
    }

    /**
     * The order merch_id, merch_level, lv4loc_id must match the placeholder order in all three
     * queries of quickValidation. Missing properties are bound as "-1".
     */
    private static void bindScenarioLocation(PreparedStatement ps, RSMAutoResult scenario) throws SQLException {
        ps.setString(1, scenario.getProperty("merch_id", "-1"));
        ps.setString(2, scenario.getProperty("merch_level", "-1"));
        ps.setString(3, scenario.getProperty("lv4loc_id", "-1"));
    }

    /**
     * Checks run in a fixed order. The first failure sets error_message, status_id 7 and
     * auto_failure_id (4, or 1 for an invalid sequence) and returns. Exceptions are printed and
     * swallowed, leaving whatever properties were already set.
     */
    public static void quickValidation(RSMAutoResult scenario, boolean doFullScenarioValidation) {
        Statement s = null;

        try {
            Connection c = JDBCManagerUtils.getConnection();
            PreparedStatement ps = null;

            String sql = null;
            ResultSet rs = null;

            // count the in-scope sections mapped to the merchandise

            sql = "select count(*) from maxdata.lv7loc m, maxdata.lv7loc loc where m.record_type='L' and m.layer=2 ";
            sql += " and m.merch_id=?";
            sql += " and m.merch_level=?";
            sql += " and m.lv4loc_id=?";
            sql += " and m.loc_link_id = loc.lv7loc_id and loc.record_type='L' " + "and loc.layer=1 and loc.auto_in_scope = 1";

            ps = c.prepareStatement(sql);
            // s always holds the current prepared statement, so each earlier one is closed before
            // replacement and finally closes the last.
            s = ps;
            bindScenarioLocation(ps, scenario);
            rs = ps.executeQuery();
            rs.next();
            int count = rs.getInt(1);
            rs.close();

            if (count == 0) {
                scenario.setProperty("error_message", RSMUtils.getResourceBundle().getString("NoMerchMapped.txt"));
                scenario.setProperty("status_id", Integer.toString(7));
                scenario.setProperty("auto_failure_id", Integer.toString(4));
                return;
            }

            // for the scenario, we need to determine if each section
            // has a fixture defined. we need this count to compare
            // with the section count.

            sql = "select count(distinct layer.lv7loc_id) from maxdata.lv7loc layer,maxdata.pogmaster pogmaster,maxdata.lv7loc lv7loc, maxdata.lv7loc section ";
            sql += " where (layer.loc_link_id=pogmaster.live_lv7loc_id and " + "pogmaster.pog_model_id=lv7loc.lv7loc_id and " + "lv7loc.fixture_type_id <> -1)  ";
            sql += " and layer.record_type='L' and layer.layer=2 ";
            sql += " and layer.merch_id=?";
            sql += " and layer.merch_level=?";
            sql += " and layer.lv4loc_id=?";
            sql += " and layer.loc_link_id = section.lv7loc_id and section.record_type='L'" + " and section.layer=1 and section.auto_in_scope = 1 ";

            s.close();
            ps = c.prepareStatement(sql);
            s = ps;
            bindScenarioLocation(ps, scenario);
            rs = ps.executeQuery();
            rs.next();
            int fcount = rs.getInt(1);
            rs.close();

            scenario.setProperty("segment_count", fcount + "");

            // Every in-scope section needs a planogram with a fixture. For example, 5 sections
            // with 3 fixtures gives SomeFixturesDefined, and 5 with 0 gives NoFixturesDefined.
            if (fcount != count) {
                if (fcount == 0) {
                    scenario.setProperty("error_message", RSMUtils.getResourceBundle().getString("NoFixturesDefined.txt"));
                }
                else {
                    scenario.setProperty("error_message", RSMUtils.getResourceBundle().getString("SomeFixturesDefined.txt"));
                }
                scenario.setProperty("status_id", Integer.toString(7));
                scenario.setProperty("auto_failure_id", Integer.toString(4));
                return;
            }

            // Determine the total linear space
            sql = "select pog.width from maxdata.lv7loc layer, " + "maxdata.pogmaster pogmaster, maxdata.lv7loc pog, maxdata.lv7loc section ";
            sql += " where (layer.loc_link_id=pogmaster.live_lv7loc_id and " + "pogmaster.pog_model_id=pog.lv7loc_id and pog.fixture_type_id <> -1)   ";
            sql += " and layer.record_type='L' and layer.layer=2 ";
            sql += " and layer.merch_id=?";
            sql += " and layer.merch_level=?";
            sql += " and layer.lv4loc_id=?";
            sql += " and layer.loc_link_id = section.lv7loc_id and section.record_type='L'" + " and section.layer=1 and section.auto_in_scope = 1 ";
            // Only the planogram with the latest planned start per link adds to the width. Widths
            // are summed as doubles, e.g. 48 and 36 are stored as "84.0".
            sql += " and pogmaster.pog_planned_start = (SELECT MAX(pog_planned_start) FROM maxdata.pogmaster pogmast WHERE pogmast.live_lv7loc_id = pogmaster.live_lv7loc_id)";

            s.close();
            ps = c.prepareStatement(sql);
            s = ps;
            bindScenarioLocation(ps, scenario);
            rs = ps.executeQuery();
            double lspace = 0.0;
            while (rs.next()) {
                lspace += rs.getDouble(1);
            }
            rs.close();

            scenario.setProperty("linear_space", lspace + "");

            // check for SKU master.
            // if there is a SKU master, the assortment
            // validation is skipped.

            long skuCount = checkForSKUMaster(scenario);

            // A SKU master, or a call without full validation, skips the assortment check
            // entirely.
            if (skuCount == 0 && doFullScenarioValidation) // no SKU master. then validate the assortment
            {
                StringBuffer assortmentName = new StringBuffer();

                // validate scenario against assortment.
                // if there is a problem, return.

                validateScenarioAssortment(scenario, assortmentName);

                // An empty assortment name means validation failed. A MultipleSubassortments
                // message already set is kept rather than replaced.
                if (assortmentName.length() == 0) {
                    // check for multiple subassortment condition.

                    String str = RSMUtils.getResourceBundle().getString("MultipleSubassortments.txt");

                    // has multiple subassortment condition occured?
                    // if so, do not replace the error message.

                    String currentError = scenario.getProperty("error_message", "");

                    if (!currentError.equals(str)) {
                        scenario.setProperty("error_message", RSMUtils.getResourceBundle().getString("ValidateNoProducts.txt"));
                    }

                    scenario.setProperty("status_id", Integer.toString(7));
                    scenario.setProperty("auto_failure_id", Integer.toString(4));
                    return;
                }
            }

            if (doFullScenarioValidation) {
                // validation against assortment worked. now determine the coverage.

                if (!calcRecFacings(scenario, true)) {
                    return;
                }
            }

            // If NO profile is selected, return
            String profile = scenario.getProperty("profile_id", "0");

            // A missing profile defaults to "0"; both "0" and an empty string mean no profile.
            if ((profile.length() == 0) || (profile.equals("0"))) {
                scenario.setProperty("error_message", RSMUtils.formatMessage("NoProfile.txt", ""));
                scenario.setProperty("status_id", Integer.toString(7));
                scenario.setProperty("auto_failure_id", Integer.toString(4));
                return;
            }

            // Determine the merch type
            // if the merch type is blocking, validate that
            // bpt is set
            Properties prefs = JDBCManagerUtils.getUserPreferences(ServerCore.getInternalConnection().getUserContext());
            // The comparison with merch_level is a string comparison, so "9" and "09" differ.
            String strAutoMerchLevelLow = prefs.getProperty("AUTO_MERCH_LEVEL_LOW", "9");
            
            // A sequence (bpt) is required only at the lowest merch level or when the merchandise
            // has a term merch id. Otherwise bpt_id is forced to "-1".
            if ((!scenario.getProperty("merch_level", "0").equals(strAutoMerchLevelLow))
                    && (((scenario.getMerchandise() == null) || (((RSMProductClass) scenario.getMerchandise()).getTermMerchId() == -1)))) {

                scenario.setProperty("bpt_id", "-1");
            }
            else {

                String bpt = scenario.getProperty("bpt_id", "0");

                if ((bpt.length() == 0) || (bpt.equals("0"))) {
                    scenario.setProperty("error_message", RSMUtils.formatMessage("NoSequence.txt", ""));
                    scenario.setProperty("status_id", Integer.toString(7));
                    scenario.setProperty("auto_failure_id", Integer.toString(4));
                    return;

                }
                else {
                    // validate sequence
                    String smoniker = "ct_" + bpt;
                    RSMDisplayCategoryTemplate dct = (RSMDisplayCategoryTemplate) ServerCore.getInternalConnection().getObjectManager().getObject(smoniker);
                    // The template must exist under moniker "ct_" + bpt and have valid_status "1".
                    if (dct == null || !dct.getProperty("valid_status", "0").equals("1")) {
                        scenario.setProperty("error_message", RSMUtils.formatMessage("NoValidSequence.txt", ""));
                        scenario.setProperty("status_id", Integer.toString(7));
                        scenario.setProperty("auto_failure_id", Integer.toString(1));
                        return;
                    }
                }
            }
            boolean reset = false;
            // A scenario under construction keeps the default 7, so it always ends in the success
            // status below.
            long oldStatus = 7;
            if (!scenario.isUnderConstruction()) {
                RSMAutoResult ar = (RSMAutoResult) ServerCore.getInternalConnection().getObjectManager().getObject(scenario.getMoniker());
                // A missing status_id makes Long.parseLong throw on "", which ends validation
                // through the catch below.
                oldStatus = Long.parseLong(ar.getProperty("status_id", ""));
                // Changing gap mode, minimum gap width or product fill mode forces the success
                // reset whatever the stored status.
                if (!ar.getProperty("auto_gap_mode", "").equals(scenario.getProperty("auto_gap_mode", "")) || !ar.getProperty("auto_min_gap_width", "").equals(scenario.getProperty("auto_min_gap_width", "")) || !ar.getProperty("auto_prod_fill_mode", "").equals(scenario.getProperty("auto_prod_fill_mode", ""))) {
                    reset = true;
                }
                JDBCManagerUtils.setCachedObject(ar.getMoniker(), null);
            }
            // Other stored statuses are left untouched. The values written here match those
            // resetToRun writes to auto_results.
            if (reset || oldStatus == 7 || oldStatus == 8) {
                scenario.setProperty("error_message", RSMUtils.getResourceBundle().getString("ValidateSuccess.txt"));
                scenario.setProperty("status_id", Integer.toString(8));
                scenario.setProperty("auto_failure_id", Integer.toString(6));
                scenario.setProperty("replan_merch_grp", "1");
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (s != null) s.close();
            }
            catch (SQLException se) {
            }
        }
    }
}
