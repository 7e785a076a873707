package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.objects.RSMKPIProfile;
import com.ralnoro.rsm.rmi.objects.RSMKPIProfileItem;
import com.ralnoro.rsm.rmi.objects.RSMObjective;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * Saves, removes and validates rule profiles and KPI profiles in the JDBC tables, and sends a
 * server notification through m_wrapper after each successful change.
 */
public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager {

    private UserWrapper m_wrapper;

    public com.ralnoro.rsm.rmi.objects.RSMProfile writeProfile(RSMProfile profile)
            throws RemoteException {
        boolean bSuccess = true;
        // The checks run in this order, so an empty or null name is rejected before the database
        // is queried for duplicates. Names may be up to 50 characters, descriptions up to 100, and
        // a null description passes.
        if (profile.getName() == null || profile.getName().length() == 0) {
            throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().
                                      getString("ProfileNameRequired.txt"));
        } else if (profileNameExists(profile)) {
            throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.formatMessage(
                "DuplicateProfileName.fmt.txt", profile.getName()));
        } else if (profile.getName().length() > 50) {
            throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.formatMessage(
                "ProfileNameTooLong.fmt.txt", profile.getName(),
                profile.getName().length() + ""));
        } else if (profile.getDescription() != null &&
                   profile.getDescription().length() > 100) {
            throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.formatMessage(
                "ProfileDescTooLong.fmt.txt", profile.getDescription(),
                profile.getDescription().length() + ""));
        }

        long key = profile.getKey();
        // A positive key means the profile already exists and is updated in place. Zero or a
        // negative key means a new key is generated and the profile is inserted.
        if (key > 0) {
            // If the header update fails, nothing is purged and no notification is sent. The
            // profile is still returned without an exception.
            if (updateProfile(profile)) {
                // Both item tables are cleared before they are written again, so rows from the
                // previous save don't remain next to the new ones. The constraint purge also
                // removes the affinity-map rows, which share GA_Constraint_Item. Each later step
                // runs only while every earlier step has succeeded.
                bSuccess = purgeProfileData("GA_Constraint_item",
                                            profile.getKey() + "");
                if (bSuccess
                    && !(purgeProfileData("GA_Objective_Item",
                                          profile.getKey() + ""))) {
                    bSuccess = false;
                }
                if (bSuccess && !(insertProfileEntries(profile))) {
                    bSuccess = false;
                }
                if (bSuccess && !(insertConstraints(profile))) {
                    bSuccess = false;
                }
                if (bSuccess && !(insertAffinityMap(profile))) {
                    bSuccess = false;
                }
                // The notification is sent whatever bSuccess ended as.
                Properties p = new Properties();
                p.put("profile", profile);
                m_wrapper.fireServerNotification("updateProfile", p);
            }
        } else {
            try {
                // The key must be set before insertProfile and the item inserts, because they all
                // read profile.getKey().
                int profile_id = generateProfileUniqueKey();
                profile.setKey(profile_id);
                
                if (insertProfile(profile)) {
                    bSuccess = insertProfileEntries(profile);
                    if (bSuccess) {
                        if (!(insertConstraints(profile))) {
                            bSuccess = false;
                        }
                    }
                    if (bSuccess) {
                        if (!(insertAffinityMap(profile))) {
                            bSuccess = false;
                        }
                    }
                    // With a new id of 42, the moniker is the prefix returned for 33, followed by
                    // "_42".
                    String moniker = JDBCManagerUtils.getMonikerPrefix(33) +
                                     "_" + profile_id;
                    profile.setMoniker(moniker);
                    Properties p = new Properties();
                    p.put("profile", profile);
                    m_wrapper.fireServerNotification("writeProfile", p);

                    JDBCManagerUtils.setCachedObject(profile.getMoniker(), null);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().
                    getString("CreateProfileFailed.txt"));
            }
        }
        // The caller gets back the same object. On create, its key and moniker have been set.
        return profile;
    }


    /**
     * Writes the four affinity-map settings as rows of GA_Constraint_Item, under constraint ids
     * 110, 114, 115 and 112. The values are appended as unquoted numbers. The first failing insert
     * stops the rest and makes the method return false. Rows already inserted stay.
     */
    private boolean insertAffinityMap(RSMProfile profile) {
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;
        boolean bSuccess = true;

        try {
            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
            statement = connection.createStatement();
            String table = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                           getTableSpec(connection, "GA_Constraint_Item ");

            // Affinity Map
            String sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            // removeProfileAffinityMap finds which profiles use a map by the value stored under
            // constraint 110.
            sql = sql + "110";
            sql = sql + ", ";
            sql = sql + profile.getAffinityMapId();
            sql = sql + ")";
            statement.executeUpdate(sql);

            // Affinity Map Product Hierarchy
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "114";
            sql = sql + ", ";
            sql = sql + profile.getAffinityMapMerchId();
            sql = sql + ")";
            statement.executeUpdate(sql);

            // Affinity Map Product Level
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "115";
            sql = sql + ", ";
            sql = sql + profile.getAffinityMapMerchLevel();
            sql = sql + ")";
            statement.executeUpdate(sql);

            //Affinity Map Fill Policy
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "112";
            sql = sql + ", ";
            sql = sql + profile.getAffinityMapFillPolicy();
            sql = sql + ")";
            statement.executeUpdate(sql);

        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }


    /**
     * Writes six constraint rows into GA_Constraint_Item, with ids 107, 108, 109, 113, 111 and
     * 116. Boolean settings are stored as 1 or 0. The first failing insert stops the rest and
     * makes the method return false.
     */
    private boolean insertConstraints(RSMProfile profile) {
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;
        boolean bSuccess = true;

        try {
            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
            statement = connection.createStatement();
            String table = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                           getTableSpec(connection, "GA_Constraint_Item ");

            // Horizontal Span

            String sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "107";
            sql = sql + ", ";
            sql = sql + profile.getHorizontalSpan();
            sql = sql + ")";
            statement.executeUpdate(sql);

            // Opt Runtime
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "108";
            sql = sql + ", ";
            sql = sql + profile.getOptRuntime();
            sql = sql + ")";
            statement.executeUpdate(sql);

            // AllowBrokenSequence
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "109";
            sql = sql + ", ";
            if (profile.getAllowBrokenSequence()) {
                sql = sql + "1";
            }
            else {
                sql = sql + "0";
            }
            sql = sql + ")";
            statement.executeUpdate(sql);
            // MinimizeDisruption
            sql = "INSERT INTO " + table
                   + " (Profile_id, Constraint_id, Value) VALUES (";
            sql = sql + profile.getKey();
            sql = sql + ", ";
            sql = sql + "113";
            sql = sql + ", ";
            if (profile.getMinimizeDisruption()) {
                sql = sql + "1";
            }
            else {
                sql = sql + "0";
            }
            sql = sql + ")";
            statement.executeUpdate(sql);
            //AllowFlexibleAffinityMap
            sql = "INSERT INTO " + table
                            + " (Profile_id, Constraint_id, Value) VALUES (";
                        sql = sql + profile.getKey();
                        sql = sql + ", ";
                        sql = sql + "111";
                        sql = sql + ", ";
                        if( profile.getAllowFlexibleAffinityMap())
                            sql = sql + "1";
                        else
                            sql = sql + "0";
                        sql = sql + ")";
                        statement.executeUpdate(sql);
                        
                        // AdjustFacings
                        sql = "INSERT INTO " + table
                               + " (Profile_id, Constraint_id, Value) VALUES (";
                        sql = sql + profile.getKey();
                        sql = sql + ", ";
                        sql = sql + "116";
                        sql = sql + ", ";
                        if (profile.getAdjustFacings()) {
                            sql = sql + "1";
                        }
                        else {
                            sql = sql + "0";
                        }
                        sql = sql + ")";
                        statement.executeUpdate(sql);
        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * Inserts one GA_Objective_Item row per objective. Step_No is always 1 and optional is always
     * 0. An empty objective list inserts nothing and returns true.
     */
    boolean insertProfileEntries(RSMProfile profile) {
        boolean bSuccess = true;
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;

        String sql = "";
        try {
            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
            statement = connection.createStatement();
            String table = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                           getTableSpec(connection, "GA_Objective_Item ");
            for (int i = 0; i < profile.getObjectives().size(); i++) {
                com.ralnoro.rsm.rmi.objects.RSMObjective objective = (RSMObjective) profile.getObjectives().get(i);
                sql = "insert into " + table +
                      "(Profile_ID, Step_No, Objective_ID, Weight, Obj_Threshold," +
                      "obj_tab_sequence, optional, tolerance ) values (";
                sql = sql + profile.getKey();
                sql = sql + ", ";
                sql = sql + "1";
                sql = sql + ", ";
                sql = sql + objective.getObjectiveId();
                sql = sql + ", ";
                sql = sql + objective.getWeight();
                sql = sql + ", ";
                sql = sql + objective.getThreshold();
                sql = sql + ", ";
                sql = sql + objective.getTab_sequence();
                sql = sql + ", ";
                sql = sql + "0";
                sql = sql + ", ";
                sql = sql + objective.getTolerance();
                sql = sql + ") ";
                statement.executeUpdate(sql);
            }
        } catch (Exception e) {
            // Prints the statement that was being built when the failure happened.
            System.out.println(sql);
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }


    /**
     * profile_id is placed into the SQL text as it is, so callers pass the numeric key as a
     * string. Failure is reported by returning false, not by throwing.
     */
    private boolean purgeProfileData(String tableName, String profile_id) {
        boolean bSuccess = true;
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;

        String sql = "";
        try {
            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
            statement = connection.createStatement();
            sql = "delete from ";
            sql = sql + com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                    getTableSpec(connection,
                                 tableName);
            sql = sql + " where profile_id = ";
            sql = sql + profile_id;
            statement.executeUpdate(sql);

        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;

    }

    /**
     * The name and description are bound as parameters, and the key is appended as a number.
     * Matching no row still counts as success, because the update count is not checked.
     */
    private boolean updateProfile(com.ralnoro.rsm.rmi.objects.RSMProfile profile) {
        boolean bSuccess = true;
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;

        try {
            String sql = "";
            String profileTbl = "";
            connection = JDBCManagerUtils.getConnection();
            profileTbl = JDBCManagerUtils.getTableSpec(connection, "GA_Profile");

            sql = "Update " + profileTbl + " set Profile_Name = ?";
            sql = sql + ",Profile_desc = ?";
            sql = sql + " where Profile_ID = ";
            sql = sql + profile.getKey();
            PreparedStatement pstmt = connection.prepareStatement(sql);
            statement = pstmt;
            pstmt.setString(1, profile.getName());
            pstmt.setString(2, profile.getDescription());
            pstmt.executeUpdate();

            // Drops the cached copy under this moniker, so later reads don't return the profile as
            // it was before this update.
            JDBCManagerUtils.setCachedObject(profile.getMoniker(), null);
        }
        catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * plan_type_id is always written as 0. Failure throws instead of returning false, so a normal
     * return is always true.
     */
    private boolean insertProfile(com.ralnoro.rsm.rmi.objects.RSMProfile profile) throws
            RemoteException {
        boolean bSuccess = true;
        java.sql.Connection connection = null;
        java.sql.Statement statement = null;

        try {
            String sql = "";

            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                         getConnection();
            String profileTbl = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                               getTableSpec(connection, "GA_Profile");

            sql = "insert into " + profileTbl +
                "(Profile_id, Profile_Name, Profile_desc, plan_type_id ) values (";
            sql = sql + profile.getKey();
            sql = sql + ", ?, ?, 0 ";
            sql = sql + ")";

            PreparedStatement pstmt = connection.prepareStatement(sql);
            statement = pstmt;
            pstmt.setString(1, profile.getName());
            pstmt.setString(2, profile.getDescription());
            pstmt.executeUpdate();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
        return bSuccess;
    }

    /**
     * A profile referenced by any auto_results row is refused with ProfileInUse, and nothing is
     * deleted. Otherwise the child item rows are deleted before the GA_Profile row. The results of
     * the two purges are not checked.
     */
    public void removeProfile( RSMProfile profile) throws RemoteException {
        Connection connection = null;
        try {
            connection = JDBCManagerUtils.getConnection();
            Statement statement = connection.createStatement();
            String tblAutoResults = JDBCManagerUtils.getTableSpec( connection, "auto_results");
            ResultSet rs = statement.executeQuery( "select * from " + tblAutoResults
                                                  + " where profile_id=" + profile.getKey());
            if (rs.next()) {
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.
                    formatMessage("ProfileInUse.fmt.txt",
                                  profile.getName()));
            }

            purgeProfileData("GA_Constraint_item",
                             profile.getKey() + "");
            purgeProfileData("GA_Objective_Item",
                             profile.getKey() + "");

            String profTbl = JDBCManagerUtils.getTableSpec(connection, "GA_Profile");
            String sql = "delete from " + profTbl + " where Profile_ID = " +
                         profile.getKey();
            statement.executeUpdate(sql);

            Properties p = new Properties();
            p.put("profileid", new Long(profile.getKey()));
            m_wrapper.fireServerNotification("removeProfile", p);

        } catch (RemoteException rerr) {
            rerr.printStackTrace();
            throw rerr;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Deletes the lv7loc row of this profile's affinity map, but only if no other profile stores
     * the same map id under constraint 110. This profile's own row is excluded by the profile_id
     * condition. The profile's own constraint rows are left in place. The -1 values set below are
     * only written to them on the profile's next save.
     */
    public RSMProfile removeProfileAffinityMap( RSMProfile profile ) throws RemoteException {
        java.sql.Connection connection = null;
        String sql = "";
        String tableName = "";

        tableName = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec(connection, "GA_Constraint_Item");
        sql = "select profile_id from " + tableName
              + " where constraint_id = 110"
              + " AND value = " + profile.getAffinityMapId()
              + " AND profile_id <> " + profile.getKey();

        try {
            connection = JDBCManagerUtils.getConnection();
            Statement statement = connection.createStatement();

            ResultSet rs = statement.executeQuery(sql);
            if (rs.next()) {
                throw new RemoteException(
                    "This affinity map cannot be deleted because it is in use by another profile.");
            }

            tableName = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec(connection, "lv7loc");
            sql = "delete from " + tableName + " where lv7loc_id = " +
                  profile.getAffinityMapId();

            statement.executeUpdate(sql);

            // These reset values are what the profile carries afterward, and what the notification
            // listeners receive.
            profile.setAffinityMap("");
            profile.setAffinityMapConstraintId(-1);
            profile.setAffinityMapId(-1);
            profile.setAffinityMapMerchId(-1);
            profile.setAffinityMapMerchLevel(-1);
            profile.setAffinityMapFillPolicy(-1);

            Properties p = new Properties();
            p.put("profile", profile);
            m_wrapper.fireServerNotification("removeProfileAffinityMap", p);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteException(e.getMessage());
        }
        return profile;
    }

    /**
     * Returns true only when the name belongs to a different key. An unchanged name on an existing
     * KPI profile is therefore not a duplicate. Only the first matching row is examined.
     */
    private boolean KPIprofileNameExists( RSMKPIProfile kpiProfile ) throws RemoteException {
        String sql = new String();
        java.sql.Connection connection = null;

        try {
            connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.
                         getConnection();
            //Use all lowercase table name
            String kpiProfileTbl = com.ralnoro.rsm.server.objects.jdbc.
                                   JDBCManagerUtils.
                                   getTableSpec(connection, "kpi_profile");

            sql = "select kpi_profile_id from " + kpiProfileTbl
                  + " where kpi_profile_name=?";
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setString(1, kpiProfile.getName());
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                long kpi_profile_id = rs.getLong("kpi_profile_id");
                if (kpi_profile_id != kpiProfile.getKey()) {
                    return true;
                }
            }
            rs.close();
            statement.close();
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        } finally {
            com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.closeConnection(connection);
        }
        return false;
    }

    public RSMKPIProfile writeKPIProfile(RSMKPIProfile kpiProfile) throws
            RemoteException {
        // The duplicate-name check runs before both the update path and the insert path.
        if (KPIprofileNameExists(kpiProfile)) {
            throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.formatMessage(
                "DuplicateKPIProfileName.fmt.txt",
                kpiProfile.getName()));
        }

        long key = kpiProfile.getKey();
        // As with rule profiles, a positive key means update and any other key means insert.
        if (key > 0) {
            java.sql.Connection connection = null;
            java.sql.Statement statement = null;
            try {
                connection = JDBCManagerUtils.getConnection();
                statement = connection.createStatement();

                String tblKpiProfile = JDBCManagerUtils.getTableSpec(connection,
                        "kpi_profile");
                String sql = "update " + tblKpiProfile;
                sql = sql + " set kpi_profile_name = ?,";
                sql = sql + " kpi_profile_desc = ?";
                sql = sql + " where kpi_profile_id = " + key;
                PreparedStatement pstmt = connection.prepareStatement(sql);
                pstmt.setString(1, kpiProfile.getName());
                pstmt.setString(2, kpiProfile.getDescription());
                pstmt.executeUpdate();
                pstmt.close();

                // The items are replaced in full: every existing row for the key is deleted, then
                // the current list is inserted again. The return value of insertKPIProfileItems is
                // not checked on this path.
                String tblKpiProfileItem = JDBCManagerUtils.getTableSpec(
                        connection, "kpi_profile_item");
                sql = "delete from " + tblKpiProfileItem;
                sql = sql + " where kpi_profile_id = " + key;
                statement.executeUpdate(sql);
                statement.close();

                insertKPIProfileItems(kpiProfile);
                Properties p = new Properties();
                p.put("KPIProfile", kpiProfile);
                m_wrapper.fireServerNotification("updateKPIProfile", p);
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.
                        getResourceBundle().getString("UpdateKPIProfileFailed.txt"));
            }
            finally {
                com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.closeConnection(connection);
            }
        } else {
            try {
              // insertKPIProfile sets the generated key on kpiProfile, so it must run before the
              // items, which read that key.
              if( !(insertKPIProfile( kpiProfile)) )
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().getString("CreateKPIProfileFailed.txt"));
              if( !(insertKPIProfileItems( kpiProfile)) )
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.getResourceBundle().getString("CreateKPIProfileFailed.txt"));
                Properties p = new Properties();
                p.put("KPIProfile", kpiProfile);
                m_wrapper.fireServerNotification("writeKPIProfile", p);
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException(com.ralnoro.rsm.rmi.RSMUtils.
                    getResourceBundle().getString("CreateKPIProfileFailed.txt"));
            }
        }
        return kpiProfile;
    }

    /**
     * inserts a KPI Profile in the database.
     * @param kpiProfile the KPI profile to insert; its key is set to the generated id
     * @return true if the insert succeeded
     */
    private boolean insertKPIProfile( RSMKPIProfile kpiProfile ) {
      boolean bSuccess = true;
      java.sql.Connection connection = null;
      Statement statement = null;
      try {
        // One key is reserved, and it becomes both the stored kpi_profile_id and the key on the
        // object.
        long kpi_profile_id = JDBCManagerUtils.generateUniqueKey( 1114, 0, new Properties(), 1L, false);
        kpiProfile.setKey( kpi_profile_id );
        String sql = "";
        connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
        String table = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec( connection, "kpi_profile");
        sql = "insert into " + table + "(kpi_profile_id, kpi_profile_name, kpi_profile_desc) values (";
        sql = sql + kpi_profile_id + ", ?, ?";
        sql = sql + ")";
        PreparedStatement pstmt = connection.prepareStatement( sql);
        statement = pstmt;
        pstmt.setString( 1, kpiProfile.getName());
        pstmt.setString( 2, kpiProfile.getDescription());
        pstmt.executeUpdate();
        statement.close();
      } catch (Exception e) {
        e.printStackTrace();
        bSuccess = false;
      } finally {
        JDBCManagerUtils.closeConnection( connection);
      }
      return bSuccess;
    }

    /**
     * Inserts one kpi_profile_item row per item, all under the profile's current key. Failure is
     * reported by returning false.
     */
    private boolean insertKPIProfileItems( RSMKPIProfile kpiProfile ) {
      boolean bSuccess = true;
      java.sql.Connection connection = null;
      Statement statement = null;
      try {
        long kpi_profile_id = kpiProfile.getKey();
        Vector kpiProfileItems = kpiProfile.getKPIProfileItems();
        long count = kpiProfileItems.size();
        // One call reserves a block of count keys. Items then take consecutive ids starting at the
        // returned value: three items starting at 500 get 500, 501 and 502.
        long kpi_prof_item_id = JDBCManagerUtils.generateUniqueKey( 1113, 0, new Properties(), count, false);
        String sql = "";
        for( int i=0; i < count; i++ )
        {
           RSMKPIProfileItem kpiProfileItem = (RSMKPIProfileItem) kpiProfileItems.get( i );
           long fieldId = kpiProfileItem.getFieldId();
           // Weights arrive as percentages and are stored as fractions: 25 is stored as 0.25.
           double weight = kpiProfileItem.getWeight()/100.0;
           connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
           String table = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec( connection, "kpi_profile_item");
           sql = "insert into " + table + "(kpi_prof_item_id, kpi_profile_id, mapfile_field_id, profile_item_pct, table_name, field_name) values (";
           sql = sql + kpi_prof_item_id++ + ", ";
           sql = sql + kpi_profile_id + ", ";
           sql = sql + fieldId + ", ";
           sql = sql + weight + ", ?, ?";
           sql = sql + ")";
           PreparedStatement pstmt = connection.prepareStatement( sql);
           statement = pstmt;
           pstmt.setString( 1, kpiProfileItem.getTableName());
           pstmt.setString( 2, kpiProfileItem.getFieldName());
           pstmt.executeUpdate();
        }
        // no statement is created when the profile has no items
        if (statement != null) {
          statement.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
        bSuccess = false;
      } finally {
        JDBCManagerUtils.closeConnection( connection);
      }
      return bSuccess;
    }

    /**
     * A KPI profile referenced by any auto_results row is refused with KPIProfileInUse, and
     * nothing is deleted. Otherwise its item rows are deleted before the kpi_profile row.
     */
    public void removeKPIProfile( RSMKPIProfile kpiProfile ) throws RemoteException {
      java.sql.Connection connection = null;
      Statement statement = null;

      String sql = "";
      try {
        connection = com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getConnection();
        statement = connection.createStatement();
        long key = kpiProfile.getKey();

        String tblAutoResults = JDBCManagerUtils.getTableSpec( connection, "auto_results");
        ResultSet rs = statement .executeQuery( "select * from "+ tblAutoResults + " where kpi_profile_id=" + key );
        if( rs.next() ) {
          throw new RemoteException( com.ralnoro.rsm.rmi.RSMUtils.formatMessage( "KPIProfileInUse.fmt.txt", kpiProfile.getName()));
        }
        rs.close();

        sql = "delete from " + com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec( connection, "kpi_profile_item");
        sql = sql + " where kpi_profile_id = " + key;
        statement.executeUpdate(sql);

        sql = "delete from " + com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.getTableSpec( connection, "kpi_profile");
        sql = sql + " where kpi_profile_id = " + key;
        statement.executeUpdate(sql);

        statement.close();

        Properties p = new Properties();
        p.put("KPIprofileid", new Long(key));
        m_wrapper.fireServerNotification("removeKPIProfile", p);

      }
      catch (RemoteException rerr) {
        rerr.printStackTrace();
        throw rerr;
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new RemoteException(e.getMessage());
      } finally {
        com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils.closeConnection(connection);
      }
    }


}
