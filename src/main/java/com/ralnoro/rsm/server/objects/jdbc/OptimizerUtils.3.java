package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMValidationItem;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.ServerCore;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

public class OptimizerUtils {

    /**
     * Read once when the class loads. Only "true", in any case, turns on the timing output.
     */
    private static boolean debug = ServerCore.getServerProperty("OptimizerSQLDebug", "false").equalsIgnoreCase("true");

    /**
     * Runs the checks in a fixed order and returns one validation item per check, keyed by the
     * item's string form. The first failing check writes error_message, and later failures leave
     * it alone. The scenario is persisted and a change notification is fired even when validation
     * fails.
     */
    public static Hashtable validateScenario(RSMAutoResult scenario) throws Exception {

        Hashtable ht = new Hashtable();

        Connection c = JDBCManagerUtils.getConnection();

        java.sql.PreparedStatement ps = null;
        long start = System.currentTimeMillis();
        long stime = System.currentTimeMillis();
        long etime = 0;
        long difftime = 0;
        // Once set, later failures add their items but never replace the first error message.
        boolean problem = false;
        String sql = null;
        ResultSet rs = null;

        sql = "select count(*) from maxdata.lv7loc m, maxdata.lv7loc loc where m.record_type='L' and m.layer=2 ";
        sql += " and m.merch_id=?";
        sql += " and m.merch_level=?";
        sql += " and m.lv4loc_id=?";
        sql += " and m.loc_link_id = loc.lv7loc_id and loc.record_type='L' and loc.layer=1 and loc.auto_in_scope = 1";

        ps = c.prepareStatement(sql);
        setMerchLocationParameters(ps, scenario);
        rs = ps.executeQuery();
        // count(*) without GROUP BY always returns exactly one row, so the result of next() is not
        // checked.
        rs.next();
        int count = rs.getInt(1);
        rs.close();
        ps.close();

        RSMValidationItem item1 = null;

        if (count == 0) {
            String message = RSMUtils.formatMessage("NoMerchLayers.fmt.txt",
                    scenario.getProperty("merch_name", ""));
            item1 = new RSMValidationItem("layoutMapped", false, message);
            if (!problem) {
                scenario.setProperty("error_message", message);
                problem = true;
            }
        } else {
            String msg = RSMUtils.formatMessage("MerchLayersFound.fmt.txt", count + "",
                    scenario.getProperty("merch_name", ""));
            item1 = new RSMValidationItem("layoutMapped", true, msg);
        }

        ht.put(item1.toString(), item1);

        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out
                    .println("NOTE: Merchandise layer validation time - " + difftime + " ms");
        }

        stime = System.currentTimeMillis();

        sql = "select count(distinct layer.lv7loc_id) from maxdata.lv7loc layer,maxdata.pogmaster pogmaster,maxdata.lv7loc lv7loc, maxdata.lv7loc section ";
        sql += " where (layer.loc_link_id=pogmaster.live_lv7loc_id and pogmaster.pog_model_id=lv7loc.lv7loc_id and lv7loc.fixture_type_id <> -1)  ";
        sql += " and layer.record_type='L' and layer.layer=2 ";
        sql += " and layer.merch_id=?";
        sql += " and layer.merch_level=?";
        sql += " and layer.lv4loc_id=?";
        sql += " and layer.loc_link_id = section.lv7loc_id and section.record_type='L' and section.layer=1 and section.auto_in_scope = 1 ";

        ps = c.prepareStatement(sql);
        setMerchLocationParameters(ps, scenario);
        rs = ps.executeQuery();
        rs.next();
        int fcount = rs.getInt(1);
        rs.close();
        ps.close();

        RSMValidationItem item2 = null;
        // The fixture count is stored on the scenario whether or not the checks below pass.
        scenario.setProperty("segment_count",fcount +"");

        // With no merchandise layers, the fixture check fails as well, whatever fcount is. It
        // passes only when every layer found above also has a fixture type.
        if (count == 0) {
            String message = RSMUtils.formatMessage("NoFixtureTypeAssignments.fmt.txt",
                    scenario.getProperty("merch_name", ""));
            item2 = new RSMValidationItem("fixturesMapped", false, message);
            if (!problem) {
                scenario.setProperty("error_message", message);
                problem = true;
            }
        } else if (fcount == count && count > 0) {
            item2 = new RSMValidationItem("fixturesMapped", true, RSMUtils.formatMessage("FixtureTypeAssignments.fmt.txt", count + "",
                    fcount + "", scenario.getProperty("merch_name", "")));
        } else {
            String message = RSMUtils.formatMessage("FixtureTypeAssignments.fmt.txt", count + "",
                    fcount + "", scenario.getProperty("merch_name", ""));
            item2 = new RSMValidationItem("fixturesMapped", false, message);
            if (!problem) {
                scenario.setProperty("error_message", message);
                problem = true;
            }
        }

        ht.put(item2.toString(), item2);

        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out.println("NOTE: Fixture type assignments validation time - " + difftime + " ms");
        }

        stime = System.currentTimeMillis();

        sql = "select pog.width from maxdata.lv7loc layer, maxdata.pogmaster pogmaster, maxdata.lv7loc pog, maxdata.lv7loc section ";
        sql += " where (layer.loc_link_id=pogmaster.live_lv7loc_id and pogmaster.pog_model_id=pog.lv7loc_id and pog.fixture_type_id <> -1)   ";
        sql += " and layer.record_type='L' and layer.layer=2 ";
        sql += " and layer.merch_id=?";
        sql += " and layer.merch_level=?";
        sql += " and layer.lv4loc_id=?";
        sql += " and layer.loc_link_id = section.lv7loc_id and section.record_type='L' and section.layer=1 and section.auto_in_scope = 1 ";
        // Only the planogram with the latest planned start for each live location contributes its
        // width. Rows tied on that start date are all summed.
        sql += " and pogmaster.pog_planned_start = (SELECT MAX(pog_planned_start) FROM maxdata.pogmaster pogmast WHERE pogmast.live_lv7loc_id = pogmaster.live_lv7loc_id)";

        ps = c.prepareStatement(sql);
        setMerchLocationParameters(ps, scenario);
        rs = ps.executeQuery();

        // With no matching rows, the linear space stays 0.
        double lspace = 0;

        while (rs.next()) {
            lspace += rs.getDouble(1);
        }

        rs.close();
        ps.close();

        scenario.setProperty("linear_space", lspace + "");

        // for SKU master
        long skuCount = checkForSKUMaster(scenario);

        // When SKU master rows exist, products count as mapped without an assortment, and this
        // path never sets problem.
        if (skuCount > 0) {
            RSMValidationItem aitem = new RSMValidationItem("assortmentMapped", false, "");
            RSMValidationItem item3 = new RSMValidationItem("productsMapped", true, RSMUtils
                    .formatMessage("ProductAssignments.fmt.txt", skuCount + "", scenario
                    .getStore().toString()));

            ht.put(aitem.toString(), aitem);
            ht.put(item3.toString(), item3);
        } else {
            StringBuffer assortmentName = new StringBuffer();

            boolean valid = OptimizerUtils.validateScenarioAssortment(scenario, assortmentName);

            if (valid) {
                RSMValidationItem aitem =
                        new RSMValidationItem("assortmentMapped", true, RSMUtils
                        .formatMessage("AssortmentAssigned.fmt.txt", assortmentName
                        .toString()));
                RSMValidationItem item3 =
                        new RSMValidationItem("productsMapped", true, RSMUtils
                        .formatMessage("AssortmentAssigned.fmt.txt", assortmentName
                        .toString()));
                ht.put(aitem.toString(), aitem);
                ht.put(item3.toString(), item3);
                // Forces the facing calculation below to run for a valid assortment.
                skuCount = 1;
            } else {
                String message = RSMUtils.formatMessage("NoProductAssignments.fmt.txt",
                        scenario.getProperty("merch_name", ""), scenario.getStore().toString());
                RSMValidationItem aitem = new RSMValidationItem("assortmentMapped", false, "");
                RSMValidationItem item3 = new RSMValidationItem("productsMapped", false, message);
                ht.put(aitem.toString(), aitem);
                ht.put(item3.toString(), item3);

                if (!problem) {
                    // Don't get a dual message for multiple sub assortment
                    // store.
                    String str = RSMUtils.getResourceBundle().getString("MultipleSubassortments.txt");
                    String currentError = scenario.getProperty("error_message", "");
                    if (currentError.equals(str)) {
                        // already have this message.
                    } else {
                        scenario.setProperty("error_message", message);
                    }
                    // The scenario is marked failed even when the existing message is kept.
                    problem = true;
                }
            }
        }

        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out.println("NOTE: Product assignment validation time - " + difftime + " ms");
        }

        if (skuCount > 0) {
            stime = System.currentTimeMillis();
            // Receives whether every earlier check passed. A false result fails the whole
            // validation.
            boolean success = calcRecFacings(scenario, !problem);
            if (!success) {
                problem = true;
            }
            etime = System.currentTimeMillis();
            difftime = etime - stime;
            if (debug) {
                System.out.println("NOTE: calcRecFacings time - " + difftime + " ms");
            }
        }

        stime = System.currentTimeMillis();

        String pid = scenario.getProperty("profile_id", null);
        // A blank or whitespace-only profile id is treated as missing.
        if (pid == null || pid.trim().length() == 0) {
            String message = RSMUtils.formatMessage("NoProfile.txt", "");
            RSMValidationItem item4 = new RSMValidationItem("profileMapped", false, message);
            ht.put(item4.toString(), item4);

            if (!problem) {
                scenario.setProperty("error_message", message);
                problem = true;
            }
        } else {
            String pmoniker = "pr_" + pid;

            RSMProfile profile = null;
            try {
                // Any exception here, including a lookup that yields no profile, is reported as no
                // profile set.
                profile = (RSMProfile) ServerCore.getInternalConnection().getObjectManager().getProfile(pmoniker);
                String msg = RSMUtils.formatMessage("ProfileSet.fmt.txt",
                        profile.getName());
                RSMValidationItem item4 = new RSMValidationItem("profileMapped", true, msg);
                ht.put(item4.toString(), item4);
            } catch (Exception pe) {
                String message = RSMUtils.formatMessage("NoProfileSet.txt", "");
                RSMValidationItem item4 = new RSMValidationItem("profileMapped", false, message);
                ht.put(item4.toString(), item4);

                if (!problem) {
                    scenario.setProperty("error_message", message);
                    problem = true;
                }
            }
        }
        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out.println("NOTE: Profile validation time - " + difftime + " ms");
        }

        stime = System.currentTimeMillis();
        Properties prefs = JDBCManagerUtils.getUserPreferences(ServerCore.getInternalConnection().getUserContext());
        String strAutoMerchLevelLow = (prefs.getProperty("AUTO_MERCH_LEVEL_LOW", "9"));
        // Above the low merchandise level and without a terminal merchandise, no sequence template is validated
        if (!scenario.getProperty("merch_level", "0").equals(strAutoMerchLevelLow) && ((RSMProductClass) scenario.getMerchandise()).getTermMerchId() == -1) {
                // Outside the low merchandise level with no terminal merchandise, no bptMapped
                // item is added to the result.
                scenario.setProperty("bpt_id", "-1");
        } else {
            String bpt = scenario.getProperty("bpt_id", null);
            if (bpt == null || bpt.trim().length() == 0) {
                String message = RSMUtils.formatMessage("NoSequence.txt", "");
                RSMValidationItem item5 = new RSMValidationItem("bptMapped", false, message);
                ht.put(item5.toString(), item5);
                if (!problem) {
                    scenario.setProperty("error_message", message);
                    problem = true;
                }
            } else {
                // A template id of "-1" is accepted as valid with an empty message.
                if(bpt.equals("-1")){
                    RSMValidationItem item5 = new RSMValidationItem("bptMapped", true, "");
                    ht.put(item5.toString(), item5);
                }else{
                    String smoniker = "ct_" + bpt;
                    RSMDisplayCategoryTemplate dct = null;
                    try {
                        dct = (RSMDisplayCategoryTemplate) ServerCore.getInternalConnection().getObjectManager().getObject(smoniker);

                        String validStatus = dct.getProperty("valid_status", "0");
                        // Only a valid_status of exactly "1" passes, and a missing status counts
                        // as "0".
                        if (validStatus.equals("1")) {
                            String msg = RSMUtils.formatMessage("SequenceSet.fmt.txt", dct.getName(),
                                    dct.getId());
                            RSMValidationItem item5 = new RSMValidationItem("bptMapped", true, msg);
                            ht.put(item5.toString(), item5);
                        } else {
                            String msg = RSMUtils.formatMessage("NoValidSequence.txt", "");
                            RSMValidationItem item5 = new RSMValidationItem("bptMapped", false, msg);
                            ht.put(item5.toString(), item5);

                            if (!problem) {
                                scenario.setProperty("error_message", msg);
                                problem = true;
                            }
                        }

                    } catch (Exception pe) {
                        RSMValidationItem item5 = new RSMValidationItem("bptMapped", false, pe.getMessage());
                        ht.put(item5.toString(), item5);

                        if (!problem) {
                            scenario.setProperty("error_message", pe.getMessage());
                            problem = true;
                        }
                    }
                }
            }
        }
        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out.println(
                    "NOTE: Sequence template validation time - " + difftime + " ms");
        }

        stime = System.currentTimeMillis();

        // update scenario.

        if (problem) {
            scenario.setProperty("status_id", Integer.toString(7));
            scenario.setProperty("auto_failure_id", Integer.toString(4));
        } else {
            // status_id must hold a number. An empty or missing value makes parseLong throw before
            // anything is persisted.
            long oldStatus = Long.parseLong(scenario.getProperty("status_id", ""));
            // Only statuses 7, 8 and 0 become 8 with the success message. Any other status, and
            // its error message, stays as it was.
            if (oldStatus == 7 ||
                oldStatus == 8 ||
                oldStatus == 0) {
                    scenario.setProperty("status_id", Integer.toString(8));
                    scenario.setProperty("auto_failure_id", Integer.toString(6));
                    scenario.setProperty("error_message", RSMUtils.getResourceBundle(
                        ).getString("ValidateSuccess.txt"));
            }
        }

        PersistenceManager pm = ServerCore.getInternalConnection().getObjectManager().getPersistenceManager();

        pm.updateObject(scenario, false);


        // Fire notification for the updated scenario.
        java.util.Properties parms = new java.util.Properties();
        // Listeners receive the scenario object itself, after it has been persisted.
        parms.put("object", (Object) scenario);
        ServerCore.getInternalConnection().fireServerNotification("scenarioChangedDuringValidation", parms);

        etime = System.currentTimeMillis();
        difftime = etime - stime;

        if (debug) {
            System.out.println("NOTE: Update Scenario time - " + difftime + " ms");
        }

        // The total runs from the start of the method to the end of the update step.
        difftime = etime - start;

        if (debug) {
            System.out.println("NOTE: Total validation time - " + difftime + " ms");
        }

        return ht;
    }

    /**
     * Binds the scenario in the order the three validation queries place their markers: merch_id,
     * merch_level, then lv4loc_id. Each is bound as a string, and "-1" is used when the property
     * is absent.
     */
    private static void setMerchLocationParameters(java.sql.PreparedStatement ps, RSMAutoResult scenario) throws Exception {
        ps.setString(1, scenario.getProperty("merch_id", "-1"));
        ps.setString(2, scenario.getProperty("merch_level", "-1"));
        ps.setString(3, scenario.getProperty("lv4loc_id", "-1"));
    }

    /**
     * Counts SKU rows for the scenario's location and merchandise node. The lv10mast join is tried
     * first, and xlv10mast only when that gives zero. When SKUs exist and the scenario holds an
     * assortment, the assortment is cleared in the table, on the object and in the cache.
     */
    private static long checkForSKUMaster(RSMAutoResult scenario) {
        long beginTime = System.currentTimeMillis();
        long skuCount = 0;
       
        RSMObjectStream stream = null;
        // These parses sit outside the try, so a non-numeric property throws NumberFormatException
        // to the caller instead of yielding zero.
        int lv4loc_id = Integer.parseInt(scenario.getProperty("lv4loc_id", "-1"));
        int merch_id = Integer.parseInt(scenario.getProperty("merch_id", "-1"));
        int merch_level = Integer.parseInt(scenario.getProperty("merch_level", "-1"));
        String strSQL = "";
        Connection c = null;
        Statement stmt = null;

        try {
            c = JDBCManagerUtils.getConnection();
            stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
                                     ResultSet.CONCUR_READ_ONLY);
                                     
            // The merchandise level becomes part of a column name, so a merch_level of 5 selects
            // d.lv5ctree_id. The values were parsed as ints, so only integers reach the SQL text.
            strSQL = "SELECT count(*)\n" + 
                     "  FROM maxdata.skumaster sku\n " +
                     " JOIN maxdata.lv10mast d ON d.lv10mast_id = sku.lv10mast_id\n " +
                     " JOIN maxdata.lv10merch e ON e.lv10merch_id = sku.lv10merch_id\n " +
                     "WHERE sku.lv4loc_id = " + lv4loc_id + "\n" +
                     "   AND d.lv" + merch_level + "ctree_id = " + merch_id;
                     
            ResultSet rs = stmt.executeQuery(strSQL);
            if (rs.next()) {
               skuCount = rs.getLong(1);
            }
            rs.close();
            // The fallback runs only when the first join finds no rows. A nonzero count from
            // lv10mast is never checked against xlv10mast.
            if (skuCount == 0) {
               strSQL = "SELECT count(*)\n" + 
                     "  FROM maxdata.skumaster sku\n " +
                     " JOIN maxdata.xlv10mast d ON d.lv10mast_id = sku.lv10mast_id\n " +
                     " JOIN maxdata.lv10merch e ON e.lv10merch_id = sku.lv10merch_id\n " +
                     "WHERE sku.lv4loc_id = " + lv4loc_id + "\n" +
                     "   AND d.lv" + merch_level + "ctree_id = " + merch_id;
               rs = stmt.executeQuery(strSQL);
               if (rs.next()) {
                  skuCount = rs.getLong(1);
               }
               rs.close();
            }
            if (skuCount != 0) {
               String assortment = (scenario.getProperty("curr_assortment_id", ""));
               // The update matches every auto_results row for this location, merchandise id and
               // level, not just this scenario's row.
               if (assortment.length() != 0 ) {
                  strSQL = "UPDATE maxdata.auto_results\n" +
                        "   SET curr_assortment_id = NULL, time_id = NULL, time_level = NULL, " +
                        "sub_asst_avail = 0, replan_merch_grp = 1, kpi_prof_stat_id = 0, " +
                        "kpi_prof_err_id = 0\n" +
                        " WHERE lv4loc_id = " + lv4loc_id + " AND " +
                        "merch_id = " + merch_id + " AND " +
                        "merch_level = " + merch_level + "\n";
                  stmt.executeUpdate(strSQL);
                  scenario.setProperty("curr_assortment_id", "");
                  scenario.setProperty("sub_asst_avail", "0");
                  // Flush all cached objects associated with this scenario
                  JDBCManagerUtils.setCachedObject(scenario.getMoniker(), null);
               }
            }
            
            long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - beginTime;
            ServerCore.getServerLog().addDebugNote("checkForSKUMaster for " + scenario.getMoniker() + "; elapsed time = " + elapsedTime + "ms");                     
        } catch (Exception e) {
            // Any failure is printed and the count reached so far is returned, which is 0 unless
            // the failure came after a count was read. The elapsed-time note is skipped in that
            // case.
            e.printStackTrace();
        } finally {
           // The statement is closed before the connection is released, and errors from closing it
           // are ignored.
           try {
               if (stmt != null) {
                  stmt.close();
               }
           }
           catch (SQLException se) {}
           if (c != null) {
               JDBCManagerUtils.closeConnection(c);
           }
        }
        return skuCount;
    }

    /**
     * Any failure, including a non-numeric score_id, is rethrown as a RemoteException that keeps
     * only the message. A missing score_id gives key -1.
     */
    public static RSMScoreCard getScoreCard(RSMAutoResult scenario, String scenarioMoniker) throws RemoteException {
        try {
            String sid = scenario.getProperty("score_id", "-1");
            java.util.Properties parms = new Properties();
            long skey = Long.parseLong(sid);
            return getScoreCard(scenario, scenarioMoniker, skey);
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }
}
