package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMScoreFactory;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProfileParameter;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMScoredObjective;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.ServerCore;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class OptimizerUtils {

  /**
   * Read once when the class loads. Only "true", in any case, turns the SQL tracing on.
   */
  private static boolean debug =
      ServerCore.getServerProperty("OptimizerSQLDebug", "false")
          .equalsIgnoreCase("true"); // for debug messages OptimizerSQLDebug=true

  /**
   * Builds a scorecard from its ga_scorecard row, its objective items and its constraint items,
   * then sets option flags from particular constraint values. An unknown key, or any failure,
   * reaches the caller as a RemoteException.
   */
  public static RSMScoreCard getScoreCard(
      RSMAutoResult scenario, String scenarioMoniker, long id) throws RemoteException {
    try {
      String sid = id + "";
      Properties profileParameterTypes = new Properties();
      long skey = Long.parseLong(sid);
      RSMScoreCard scoreCard = null;
      Connection c = JDBCManagerUtils.getConnection();
      Statement s = c.createStatement();
      long profile_id = 0;
      String profile_desc = null;
      String profile_name = null;
      long best_score = 0;
      int status_id = 0;
      int auto_failure_id = 0;
      String error_message = "";
      String sql = "select * from maxdata.ga_scorecard where scorecard_id=" + skey;
      ResultSet rs = s.executeQuery(sql);
      if (rs.next()) {
        profile_id = rs.getLong("PROFILE_ID");
        profile_name = rs.getString("PROFILE_NAME");
        profile_desc = rs.getString("PROFILE_DESC");
        best_score = rs.getLong("BEST_SCORE_POG");
        status_id = rs.getInt("STATUS_ID");
        auto_failure_id = rs.getInt("AUTO_FAILURE_ID");
        error_message = rs.getString("ERROR_MESSAGE");
        // A NULL message is stored as "" rather than null.
        if (rs.wasNull()) error_message = "";
      } else {
        rs.close();
        s.close();
        // Thrown inside the outer try, so it is re-wrapped there with the same message.
        throw new RemoteException("Bad scorecard key " + skey);
      }
      rs.close();
      scoreCard = RSMScoreFactory.newScoreCard("pr_" + profile_id, profile_name, profile_desc);
      scoreCard.setScore(best_score + "");
      scoreCard.setStatusID(status_id);
      scoreCard.setAutoFailureID(auto_failure_id);
      scoreCard.setErrorMessage(error_message);
      String sc_objective_item = JDBCManagerUtils.getTableSpec(c, "sc_objective_item");
      String ga_objective = JDBCManagerUtils.getTableSpec(c, "ga_objective");
      String ga_objective_item = JDBCManagerUtils.getTableSpec(c, "ga_objective_item");
      sql =
          "SELECT a.objective_id,a.weight,a.obj_threshold,score_absolute,objective_name,a.obj_tab_sequence,tolerance FROM "
              + sc_objective_item
              + " a,"
              + ga_objective
              + " b,"
              + ga_objective_item
              + " c"
              + " where a.scorecard_id="
              + skey
              + " and a.profile_id="
              + profile_id
              + " and a.objective_id=b.objective_id"
              + " and c.objective_id=a.objective_id and c.profile_id=a.profile_id";
      if (debug) System.out.println(sql);
      rs = s.executeQuery(sql);
      Vector scored_objectives = new Vector();
      String objective_id = "";
      String weight = "";
      String obj_threshold = "";
      String score_absolute = "";
      String objective_name = "";
      String obj_tab_sequence = "";
      String tolerance = "";
      while (rs.next()) {
        // Every selected column must be non-null. A NULL makes toString throw, which fails the
        // whole call.
        objective_id = rs.getObject(1).toString();
        weight = rs.getObject(2).toString();
        obj_threshold = rs.getObject(3).toString();
        score_absolute = rs.getObject(4).toString();
        objective_name = rs.getObject(5).toString();
        obj_tab_sequence = rs.getObject(6).toString();
        tolerance = rs.getObject(7).toString();
        if (debug)
          System.out.println(
              "DEBUG: Got a scored objective: "
                  + objective_id
                  + "\tobj_name: "
                  + objective_name
                  + "\tweight: "
                  + weight
                  + "\tthreshold: "
                  + obj_threshold
                  + "\tscore: "
                  + score_absolute
                  + "\ttolerance: "
                  + tolerance);
        RSMScoredObjective rso =
            RSMScoreFactory.newScoredObjective(
                "pr_" + profile_id,
                "oj_" + objective_id,
                weight,
                obj_threshold,
                score_absolute,
                obj_tab_sequence,
                tolerance);
        rso.setName(objective_name);
        scored_objectives.add(rso);
      }
      scoreCard.setScored_objectives(scored_objectives);
      rs.close();
      String sc_constraint_item = JDBCManagerUtils.getTableSpec(c, "sc_constraint_item");
      String ga_constraint = JDBCManagerUtils.getTableSpec(c, "GA_Constraint");
      sql =
          "select sci.constraint_id,value,constraint_name,profile_id,lkup_table,lkup_key,lkup_value,constraint_type from ";
      sql += sc_constraint_item + " sci,";
      sql += ga_constraint + " gc ";
      sql =
          sql
              + " where scorecard_id="
              + skey
              + " and "
              + "profile_id="
              + profile_id
              + " and gc.constraint_id=sci.constraint_id ";
      if (debug) System.out.println("DEBUG: " + sql);
      rs = s.executeQuery(sql);
      String constraint_id = "";
      String value = "";
      String constraint_name = "";
      String constraint_type = "";
      Vector profile_parameters = new Vector();
      while (rs.next()) {
        constraint_id = rs.getObject(1).toString();
        value = rs.getObject(2).toString();
        constraint_name = rs.getObject(3).toString();
        constraint_type = rs.getObject(8).toString();
        RSMProfileParameter pp =
            RSMScoreFactory.newProfileParameter("pr_" + profile_id, constraint_id, value);
        if (debug)
          System.out.println(
              "DEBUG: Got a profile parameter: "
                  + constraint_id
                  + "\tconstraint_name: "
                  + constraint_name
                  + "\tvalue: "
                  + value);
        pp.setName(constraint_name);
        profile_parameters.add(pp);
        profileParameterTypes.put(constraint_id, constraint_type);
      }
      rs.close();
      s.close();

      scoreCard.setProfile_parameters(profile_parameters);
      // The cast keeps only the low 32 bits of keys above Integer.MAX_VALUE.
      scoreCard.setAuto_results_id((int) JDBCManagerUtils.getMonikerKey(scenarioMoniker));
      scoreCard.setMoniker(skey + "");
      ProfileParameterImpl p = null;
      Double d = new Double(0.0);
      // horizontal span
      try {
        p = getProfileByMoniker(profile_parameters, "107");
        if (p != null) scoreCard.setHorizontalSpan(Double.parseDouble(p.getValue()));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // optimization runtime
      try {
        p = getProfileByMoniker(profile_parameters, "108");
        if (p != null) scoreCard.setOptRuntime(Double.parseDouble(p.getValue()));
      } catch (Exception e) {
        e.printStackTrace();
      }

      // ALLOW BROKEN SEQUENCE
      try {
        p = getProfileByMoniker(profile_parameters, "109");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          // Any value above 0 means true, for example "0.5". Zero or a negative value means false.
          if (d.doubleValue() > 0) {
            scoreCard.setAllowBrokenSequence(true);
          } else {
            scoreCard.setAllowBrokenSequence(false);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // AFFINITY MAP
      try {
        p = getProfileByMoniker(profile_parameters, "110");
        if (p != null) {
          // The raw value is stored before parsing, so it is kept even when it is not numeric.
          scoreCard.setAffinityMap(p.getValue());
          d = new Double(Double.parseDouble(p.getValue()));
          if (d.doubleValue() > 0) {
            // intValue truncates, so "12.0" or "12.7" both give "l7m_12". A null object from the
            // lookup throws and is caught below, leaving the name unset.
            String affMoniker = "l7m_" + d.intValue();
            RSMObject o = null;
            o = ServerCore.getInternalConnection().getObjectManager().getObject(affMoniker);
            ((ScoreCardImpl)scoreCard).setAffinityMapName(o.toString());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // affinity map fill policy
      try {
        p = getProfileByMoniker(profile_parameters, "112");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          // Truncated toward zero, so "2.9" gives 2.
          scoreCard.setAffinityMapFillPolicy(d.intValue());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // ALLOW FLEXIBLE AFFINITY MAP
      try {
        p = getProfileByMoniker(profile_parameters, "111");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          if (d.doubleValue() > 0) {
            scoreCard.setAllowFlexibleAffinityMap(true);
          } else {
            scoreCard.setAllowFlexibleAffinityMap(false);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // hunt for minimize disruption
      try {
        p = getProfileByMoniker(profile_parameters, "113");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          if (d.doubleValue() > 0) {
            scoreCard.setMinimizeDisruption(true);
          } else {
            scoreCard.setMinimizeDisruption(false);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // hunt for affinity map merch
      try {
        p = getProfileByMoniker(profile_parameters, "114");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          scoreCard.setAffinityMapMerchId(d.intValue());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // hunt for affinity map level
      try {
        p = getProfileByMoniker(profile_parameters, "115");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          scoreCard.setAffinityMapMerchLevel(d.intValue());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // hunt for adjust facings
      try {
        p = getProfileByMoniker(profile_parameters, "116");
        if (p != null) {
          d = new Double(Double.parseDouble(p.getValue()));
          if (d.doubleValue() > 0) {
            scoreCard.setAdjustFacings(true);
          } else {
            scoreCard.setAdjustFacings(false);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return scoreCard;
    } catch (Exception e) {
      throw new RemoteException(e.getMessage());
    }
  }

  /**
   * Linear scan that returns the first parameter whose constraint moniker matches
   * case-insensitively, or null if none does. Every element must be a ProfileParameterImpl, or the
   * cast throws.
   */
  private static ProfileParameterImpl getProfileByMoniker(Vector list, String moniker) {
    int i = 0;
    for (i = 0; i < list.size(); i++) {
      ProfileParameterImpl p = (ProfileParameterImpl) list.get(i);
      if (p.getConstraint_moniker().equalsIgnoreCase(moniker)) return p;
    }
    return null;
  }

  // sequences derive from the display category template id
  public static void setScenarioSequence(
      RSMAutoResult scenario, RSMDisplayCategoryTemplate template) throws Exception {
    long tkey = JDBCManagerUtils.getMonikerKey(template.getMoniker());
    // The property is persisted straight away through the persistence manager, so callers need no
    // separate save.
    scenario.setProperty("bpt_id", tkey + "");
    PersistenceManager pm =
        ServerCore.getInternalConnection()
            .getObjectManager()
            .getPersistenceManager();

    pm.updateObject(scenario);
  }

  /**
   * Attempts to get a single valid sub-assortment for an automation scenario. If it finds both the
   * plan worksheet and the assortment, it uses the <code>sub_asst_avail</code>,
   * <code>curr_assortment_id</code>, <code>time_id</code>, <code>time_level</code>,
   * <code>replan_merch_grp</code>, <code>kpi_prof_stat_id</code> and
   * <code>kpi_prof_err_id</code> columns of <code>MAXDATA.AUTO_RESULTS</code> to store the
   * information necessary for the optimizer to satisfy the scenario.
   * 
   * @param scenario The scenario to be confirmed
   * @param assortmentName A buffer into which the name of the confirmed assortment is copied
   * @return Whether or not a single, valid sub-assortment was found, indicating if the scenario
   * was successfully confirmed
   * @throws Exception If the location or merchandise parameters of the scenario are missing
   */
  public static boolean validateScenarioAssortment(
      RSMAutoResult scenario, StringBuffer assortmentName) throws Exception {
    long beginTime = System.currentTimeMillis();
    boolean valid = false;
    // -1 is the default when a property is absent and is rejected below. A value that is not an
    // integer throws NumberFormatException before any connection is taken.
    int lv4loc_id = Integer.parseInt(scenario.getProperty("lv4loc_id", "-1"));
    int merch_id = Integer.parseInt(scenario.getProperty("merch_id", "-1"));
    int merch_level = Integer.parseInt(scenario.getProperty("merch_level", "-1"));
    long assortmentID = 0;
    long validAssortmentCount = 0;
    boolean autoDateIsValid = false;

    // Cleared first, so the buffer only ever holds a name appended during this call.
    assortmentName.setLength(0);

    if (lv4loc_id == -1)
      throw new Exception("DEBUG: A locid parameter containing the loc_id must be specified.");
    if (merch_id == -1)
      throw new Exception("DEBUG: A merchid parameter containing the merch_id must be specified.");
    if (merch_level == -1)
      throw new Exception(
          "DEBUG: A merchlevel parameter containing the merch_level must be specified.");

    String strSQL = "";
    ResultSet rs = null;
    // get a connection and a statement
    Connection c = JDBCManagerUtils.getConnection();
    // One forward-only, read-only statement is reused for every query and update. Each result set
    // is closed before the next execute.
    Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    try {
      // get the AUTO_TIME_LEVEL
      long nTimeLevel = 0;
      strSQL = "SELECT value_1\n"
          + "  FROM maxapp.userpref\n"
          + " WHERE max_user_id  = -1\n"
          + "   AND key_1 = 'AUTO_TIME_LEVEL'\n";
      rs = stmt.executeQuery(strSQL);
      // With no row nTimeLevel stays 0, which fails the range check below.
      if (rs.next()) nTimeLevel = rs.getLong(1);
      rs.close();
      // get the automation date
      Date autoDate = new Date();
      strSQL = "SELECT auto_date FROM maxapp.mmax_config\n";
      rs = stmt.executeQuery(strSQL);
      if (rs.next()) {
        autoDate = rs.getDate(1);
        // With no row, or a NULL date, autoDateIsValid stays false and the method gives up below.
        if (!rs.wasNull()) autoDateIsValid = true;
      }
      rs.close();
      // log a warning and give up on invalid data; the time level must lie between 1 and 5
      if ((1L > nTimeLevel) || (nTimeLevel > 5L) || !autoDateIsValid) {
        String message;
        if (autoDateIsValid)
          message = RSMUtils.getResourceBundle().getString("CannotAssignSubassortmentBadAutoTimeLevel.txt");
        else
          message = RSMUtils.getResourceBundle().getString("CannotAssignSubassortmentNoAutoDate.txt");

        ServerCore.getServerLog().addWarning(message);
        return false;
      }
      // determine time level and time hierarchy level from AUTO_TIME_LEVEL
      String sTimeLevel = String.valueOf(nTimeLevel);
      // Worked example: AUTO_TIME_LEVEL 3 gives sTimeLevel "3", so the query reads maxapp.lv3time
      // and lv3time_lkup_id, and gives sTimeHierarchyLevel "49".
      String sTimeHierarchyLevel = String.valueOf(nTimeLevel + 46L);
      // construct the automation date in canonical format
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      // Produces the JDBC date escape {d'yyyy-MM-dd'}, so the driver parses the literal the same
      // way whatever the database's date format is.
      String sDate = "{d'" + sdf.format(autoDate) + "'}";
      // get the time_id for the automation date
      strSQL = "SELECT lv" + sTimeLevel + "time_lkup_id time_id\n"
          + "  FROM maxapp.lv" + sTimeLevel + "time\n"
          + " WHERE lv" + sTimeLevel + "time_start_date <= " + sDate + " AND " + sDate
          + " <= lv" + sTimeLevel + "time_end_date\n";
      rs = stmt.executeQuery(strSQL);
      String sTimeID;
      if (rs.next()) sTimeID = rs.getString(1);
      else {
        sTimeID = "";
        // Caught by the handler below, so the caller just gets false.
        throw new Exception("DEBUG: Could not find a time ID for the automation date.");
      }
      rs.close();
      // clear the stored sub-assortment information for all scenarios whose time_* columns do not match the current automation date
      strSQL = "UPDATE maxdata.auto_results\n"
          + "   SET curr_assortment_id = NULL, time_id = NULL, time_level = NULL,"
          + " sub_asst_avail = 0, replan_merch_grp = 1, kpi_prof_stat_id = 0, kpi_prof_err_id = 0\n"
          + " WHERE lv4loc_id = " + lv4loc_id
          + " AND merch_id = " + merch_id
          + " AND merch_level = " + merch_level + "\n"
          + "   AND (time_id <> " + sTimeID + " OR time_level <> " + sTimeHierarchyLevel + ")\n";
      // Rows whose time_id or time_level is NULL never satisfy <>, so this update leaves them as
      // they are.
      stmt.executeUpdate(strSQL);
      // clear the stored sub-assortment information for all scenarios whose current assortment no longer exists
      strSQL = "UPDATE maxdata.auto_results\n"
          + "   SET curr_assortment_id = NULL, time_id = NULL, time_level = NULL,"
          + " sub_asst_avail = 0, replan_merch_grp = 1, kpi_prof_stat_id = 0, kpi_prof_err_id = 0\n"
          + " WHERE EXISTS (\n"
          + "               SELECT *\n"
          + "                 FROM maxdata.auto_results ar"
          + " LEFT JOIN maxdata.mplan_submit mp\n"
          + "                   ON ar.curr_assortment_id = mp.workplan_id\n"
          + "                  AND ar.lv4loc_id = mp.location_id\n"
          + "                  AND ar.time_id = mp.time_id\n"
          + "                  AND ar.time_level = mp.time_level\n"
          + "                  AND mp.location_level = 4\n"
          + "                  AND mp.merch_level = 10\n"
          + "                WHERE ar.lv4loc_id = " + lv4loc_id
          + " AND ar.merch_id = " + merch_id
          + " AND ar.merch_level = " + merch_level + "\n"
          + "                  AND ar.curr_assortment_id IS NOT NULL\n"
          + "                  AND ar.lv4loc_id = maxdata.auto_results.lv4loc_id\n"
          + "                  AND ar.merch_id = maxdata.auto_results.merch_id\n"
          + "                  AND ar.merch_level = maxdata.auto_results.merch_level\n"
          + "                  AND mp.workplan_id IS NULL\n"
          + "              )\n";
      // This is an anti-join. The LEFT JOIN with mp.workplan_id IS NULL keeps only scenario rows
      // whose stored assortment has no mplan_submit row at the same location, time and levels. The
      // subquery is correlated to the outer row on location, merch and merch level.
      stmt.executeUpdate(strSQL);
      // retrieve current assortment, if any, from the scenario record
      strSQL = "SELECT curr_assortment_id FROM maxdata.auto_results\n"
              + " WHERE lv4loc_id = " + lv4loc_id + " AND merch_id = " + merch_id + " AND merch_level = " + merch_level + "\n";
      rs = stmt.executeQuery(strSQL);
      // getLong returns 0 for SQL NULL, so a cleared row reads the same as a missing row: there is
      // no current assortment. With several matching rows only the first is used.
      if (rs.next()) assortmentID = rs.getLong(1);
      rs.close();
      // use current assortment
      if (assortmentID != 0) {
        RSMObjectManager om = ServerCore.getInternalConnection().getObjectManager();
        String moniker = JDBCManagerUtils.makeMoniker(51, assortmentID);
        RSMAssortment a = (RSMAssortment) om.getObject(moniker);
        String name = a.getProperty("name", "");
        assortmentName.append(name);
        RSMUtils.formatMessage("UsingAssortment.fmt.txt", name);
        return true;
      }
      // merch level as text for the table and column names
      String sMerchLevel = String.valueOf(merch_level);
      // search for sub-assortments using the specified merch and location IDs
      strSQL = "SELECT DISTINCT lv4loc_id, merch_id, merch_level, planworksheet_id\n"
              + "  FROM (SELECT a.lv4loc_id, a.merch_id, a.merch_level, p.planworksheet_id\n"
              + "          FROM maxdata.planworksheet p,"
              + " maxdata.mplan_submit mp,"
              + " maxdata.auto_results a,"
              + " maxdata.lv" + sMerchLevel + "ctree t,"
              + " maxdata.lv10mast m\n"
              + "         WHERE t.lv" + sMerchLevel + "ctree_id = m.lv" + sMerchLevel + "ctree_id\n"
              + "           AND m.lv" + sMerchLevel + "ctree_id = a.merch_id AND a.merch_level = " + sMerchLevel + "\n"
              + "           AND mp.merch_id = m.lv10mast_id AND mp.merch_level = 10\n"
              + "           AND mp.location_id = a.lv4loc_id AND mp.location_level = 4\n"
              + "           AND a.lv4loc_id = " + lv4loc_id + " AND a.merch_id = " + merch_id + " AND a.merch_level = " + merch_level + "\n"
              + "           AND mp.time_id = " + sTimeID + " AND mp.time_level = " + sTimeHierarchyLevel + "\n"
              + "           AND mp.workplan_id = p.planworksheet_id\n"
              + "           AND p.plantype_id = 3 AND p.submitted = 1 AND p.whatif = 0\n"
              + "           AND p.from_merch_level <= a.merch_level + 10\n"
              + "       )\n";
      rs = stmt.executeQuery(strSQL);
      // DISTINCT makes this count distinct worksheets. assortmentID keeps the last row's id, which
      // is only meaningful when the count is exactly 1.
      while (rs.next()) {
        assortmentID = rs.getLong(4);
        ++validAssortmentCount;
      }
      rs.close();
      // if a single sub-assortment is found, store the sub-assortment in the scenario record;
      // with none found give up, with multiple ones place the scenario on hold
      if (validAssortmentCount == 1) {
        RSMObjectManager om = ServerCore.getInternalConnection().getObjectManager();
        String moniker = JDBCManagerUtils.makeMoniker(51, assortmentID);
        RSMAssortment a = (RSMAssortment) om.getObject(moniker);
        String name = a.getProperty("name", "");
        assortmentName.append(name);
        String message = RSMUtils.formatMessage("UsingAssortment.fmt.txt", name);

        // These properties mirror the UPDATE below column for column, and the two must be kept in
        // step.
        scenario.setProperty("sub_asst_avail", "1");
        scenario.setProperty("curr_assortment_id", String.valueOf(assortmentID));
        scenario.setProperty("time_id", sTimeID);
        scenario.setProperty("time_level", sTimeHierarchyLevel);
        scenario.setProperty("replan_merch_grp", "1");
        scenario.setProperty("kpi_prof_stat_id", "0");
        scenario.setProperty("kpi_prof_err_id", "0");
        scenario.setProperty("error_message", message);
        // quotes in the message are doubled for the SQL literal
        strSQL = "UPDATE maxdata.auto_results\n"
            + "   SET sub_asst_avail = 1, curr_assortment_id = " + assortmentID + ",\n"
            + "       time_id = " + sTimeID
            + ", time_level = " + sTimeHierarchyLevel + ",\n"
            + "       replan_merch_grp = 1, kpi_prof_stat_id = 0, "
                + "kpi_prof_err_id = 0, error_message = '" + String.valueOf(message).replace("'", "''") + "'\n"
            + " WHERE lv4loc_id = " + lv4loc_id + " AND merch_id = " + merch_id + " AND merch_level = " + merch_level + "\n";
        stmt.executeUpdate(strSQL);
        
        valid = true;
      } else {
        String message;
        // Zero matches return false at once and change neither the scenario nor its row. Only two
        // or more matches fall through to the hold update.
        if (validAssortmentCount <= 1) {
          message = RSMUtils.getResourceBundle().getString("NoSubassortmentFound.txt");
          return false;
        } else {
          message = RSMUtils.getResourceBundle().getString("MultipleSubassortments.txt");
        }
        scenario.setProperty("sub_asst_avail", "0");
        scenario.setProperty("curr_assortment_id", "");
        scenario.setProperty("time_id", "null");
        scenario.setProperty("time_level", "null");
        scenario.setProperty("replan_merch_grp", "1");
        scenario.setProperty("kpi_prof_stat_id", "0");
        scenario.setProperty("kpi_prof_err_id", "0");
        scenario.setProperty("status_id", "7");
        scenario.setProperty("auto_failure_id", "5");
        scenario.setProperty("error_message", message);
        // quotes in the message are doubled for the SQL literal
        strSQL = "UPDATE maxdata.auto_results\n"
            + "   SET status_id = 7, auto_failure_id = 5, "
            + "error_message = '" + String.valueOf(message).replace("'", "''")
            + "'\n WHERE lv4loc_id = " + lv4loc_id + " AND merch_id = " + merch_id + " AND merch_level = " + merch_level + "\n";
        stmt.executeUpdate(strSQL);
      }
    } catch (Exception e) {
      System.out.println("OptimizerUtils.validateScenarioAssortment() failed");
      e.printStackTrace();
    } finally {
      stmt.close();

      long endTime = System.currentTimeMillis();
      long elapsedTime = endTime - beginTime;
      ServerCore.getServerLog().addDebugNote("validateScenarioAssortment for " + scenario.getMoniker() + "; elapsed time = " + elapsedTime + "ms");
    }

    // Only the fall-through paths reach this cache reset: a single match, several matches, or a
    // caught exception. The early returns for bad time settings, a reused assortment and no match
    // skip it.
    JDBCManagerUtils.setCachedObject(scenario.getMoniker(),null);

    return valid;
  }
}
