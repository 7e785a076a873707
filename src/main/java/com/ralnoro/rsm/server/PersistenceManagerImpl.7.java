package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager {
  private JDBCManagerImpl m_objMgr;

  public RSMStatusObject writeClusterGroup(RSMClusterGroup clusterGroup) throws RemoteException {

    try {
      RSMStatusObject status = new StatusObjectImpl();

      if((clusterGroup.getId() == null) || (clusterGroup.getId().length() == 0)) {
        clusterGroup.setId(Long.toString(System.currentTimeMillis(), 36) + "");
      }

      // validate
      if(!validate(clusterGroup, status)) {
        return status;
      }

      Properties monikers = new Properties();

      // id and name are used for generating the moniker id
      monikers.put("id", escape(clusterGroup.getId()));
      String name = escape(clusterGroup.getName());

      monikers.setProperty("name", name);

      // need to grab only id portion of clusterset moniker for db
      String clusterSetId = JDBCManagerUtils.getMonikerId(clusterGroup.getClusterSetMoniker());
      monikers.setProperty("clusterSetId", clusterSetId);

      // need to grab only id portion of clustercriterion moniker for db
      String clusterCriterionId = JDBCManagerUtils.getMonikerId(clusterGroup.getClusterCriterionMoniker());
      monikers.setProperty("clusterCriterionId", clusterCriterionId);

      // value of PSTN, empty String if not set
      String pstn = clusterGroup.getProperty("pstn", "");
      monikers.setProperty("pstn", pstn);

      int uc = (int) JDBCManagerUtils.generateUniqueKey(182, 0, monikers, 1L, true);
      String mkr = JDBCManagerUtils.makeMoniker(49, uc);

      // set moniker
      clusterGroup.setMoniker(mkr);
      return updateObject(clusterGroup);
    } catch(SQLException e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
    } catch(Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    }
  }

  public RSMStatusObject writeCompany(RSMCompany company) throws RemoteException {
    try {
      RSMStatusObject status = new StatusObjectImpl();
      if((company.getId() == null) || (company.getId().length() == 0)) {
        company.setId(Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36) + "");
      }
    
      // validate
      if(!validate(company, status)) {
        return status;
      }

      String name = escape(company.getName());
      Properties monikers = new Properties();
      monikers.put("id", escape(company.getId()));
      monikers.put("desc", escape(company.getDescription()));
      monikers.put("name", name);

      long mast_pid = JDBCManagerUtils.generateUniqueKey(1, 1, monikers, 1L, true);
      monikers.setProperty("name", name);
      monikers.setProperty("mastMoniker", "" + mast_pid);

      // insert record
      int uc = (int) JDBCManagerUtils.generateUniqueKey(1, 2, monikers, 1L, true);

      // set moniker
      String mkr = JDBCManagerUtils.makeMoniker(1, uc);
      company.setMoniker(mkr);
      return updateObject(company);
    } catch(SQLException e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
    } catch(Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    }
  }

  public RSMStatusObject writeRegion(RSMRegion region) throws RemoteException {
    try {
      RSMStatusObject status = new StatusObjectImpl();
      if((region.getId() == null) || (region.getId().length() == 0)) {
        region.setId(Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36) + "");
      }

      // validate
      if(!validate(region, status)) {
        return status;
      }


      String name = escape(region.getName());
      Properties monikers = new Properties();
      monikers.put("id", escape(region.getId()));
      monikers.put("name", name);
      monikers.put("desc", escape(region.getDescription()));

      // check mast first
      long mast_pid = 0;
      mast_pid = JDBCManagerUtils.checkForMastRecord(2, region.getId());
      if(mast_pid == -2L) {
        mast_pid = JDBCManagerUtils.generateUniqueKey(2, 1, monikers, 1L, true);
      }
      monikers.setProperty("mastMoniker", "" + mast_pid);

      // get company moniker id
      monikers.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(region.getCompanyMoniker()));

      int uc = (int) JDBCManagerUtils.generateUniqueKey(2, 2, monikers, 1L, true);
      region.setMoniker(JDBCManagerUtils.makeMoniker(2, uc));
      return updateObject(region);
    } catch(Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    }
  }

  public List writeDistricts(Map disticts) throws RemoteException {

    String[] mkrs = new String[disticts.size()];
    List stati = new Vector();
    
    Connection c = null;
    Statement stmt = null;
    String[] userIdArray = new String[disticts.size()];

    HashSet l2locid = new HashSet();
    HashSet l1locid = new HashSet();
    String sql = "";

    int x = 0;
    Iterator i = disticts.keySet().iterator();
    while(i.hasNext()) {
      String key = (String) i.next();
      RSMDistrict district = (RSMDistrict) disticts.get(key);
      userIdArray[x++] = escape(district.getId());
      l2locid.add(district.getRegionMoniker());
      l1locid.add(district.getCompanyMoniker());
    }

    StringBuffer vcheck = new StringBuffer();
    StringBuffer mcheck = new StringBuffer();

    try {
      c = JDBCManagerUtils.getConnection();

      String table = JDBCManagerUtils.getTableSpec(c, "lv3loc");
      String mastTable = JDBCManagerUtils.getTableSpec(c, "lv3mast");

      mcheck.append("select lv3mast_id, lv3mast_userid from " + mastTable + " where lv3mast_userid in (");
      vcheck.append("select lv3loc_id, lv3loc_userid from " + table + " where lv3loc_userid in (");
      for(x = 0; x < (userIdArray.length - 1);x++) {
        vcheck.append("'" + userIdArray[x] + "', ");
        mcheck.append("'" + userIdArray[x] + "', ");
      }
      mcheck.append("'" + userIdArray[x] + "')");
      vcheck.append("'" + userIdArray[x] + "')") ;

      vcheck.append(" and lv2loc_id in (");
      Iterator l2Iter = l2locid.iterator();
      while(l2Iter.hasNext()) {
        String s = numericId(JDBCManagerUtils.getMonikerId((String)l2Iter.next()));
        vcheck.append(s);
        if (l2Iter.hasNext())
          vcheck.append(", ");
      }
      
      vcheck.append(") and lv1loc_id in (");
      Iterator l1Iter = l1locid.iterator();
      while(l1Iter.hasNext()) {
        String s = numericId(JDBCManagerUtils.getMonikerId((String)l1Iter.next()));
        vcheck.append(s);
        if (l1Iter.hasNext())
          vcheck.append(", ");
      }
      vcheck.append(")");
      
      stmt = c.createStatement();
      ResultSet rs = stmt.executeQuery(vcheck.toString());
      while(rs.next()) {
                // remove from disticts
                disticts.remove(rs.getString(2));
      }
      rs.close();
      
      // existing master records, keyed by user id
      Properties hack = null;
      rs = stmt.executeQuery(mcheck.toString());
      if (rs.next()) {
        hack = new Properties();
        do {
          hack.setProperty(rs.getString(2), rs.getString(1));
        } while (rs.next()); 
      }
      rs.close();

      long mpid = JDBCManagerUtils.generateUniqueKey(3, 1, new Properties(), 1L, false, c);
      long lpid = JDBCManagerUtils.generateUniqueKey(3, 2, new Properties(), 1L, false, c);

      int mkrIdx = 0;
      Iterator distIter = disticts.keySet().iterator();
      while(distIter.hasNext()) {
        String key = (String) distIter.next();
        RSMDistrict district = (RSMDistrict) disticts.get(key);
        String name = escape(district.getName());

        // make sure fk is set properly
        if((district.getRegionMoniker() == null) || (district.getRegionMoniker().trim().length() == 0)) {
          throw new Exception("Region moniker must be specified!");
        }

        // get region moniker
        String lv2loc_id = numericId(JDBCManagerUtils.getMonikerId(district.getRegionMoniker()));

        // fall back to the region's company if no company moniker is given
        String lv1loc_id = "";
        if((district.getCompanyMoniker() != null) && (district.getCompanyMoniker().trim().length() > 0)) {
          lv1loc_id = numericId(JDBCManagerUtils.getMonikerId(district.getCompanyMoniker()));
        }
        else {
          RSMRegion region = (RSMRegion) m_objMgr.getObject(district.getRegionMoniker());
          lv1loc_id = numericId(JDBCManagerUtils.getMonikerId(region.getCompanyMoniker()));
        }

        long mast_pid = 0;
        String m = null;
        if (hack != null) {
           m = hack.getProperty(name);
        }
        if (m != null) {
          mast_pid = Long.parseLong(m);
        } else {
          mast_pid = mpid++;
        }
        String desc = district.getDescription() == null ? null : escape(district.getDescription());
        sql = "insert into " + mastTable + " (lv3mast_id, lv3mast_userid, name, long_name) values (" + mast_pid + ", '" + name + "', '" + name + "', '" + desc + "')";
        stmt.addBatch(sql);

        // insert record
        long uc = lpid++;
        mkrs[mkrIdx++] = JDBCManagerUtils.makeMoniker(3, uc);

        sql = "insert into " + table + " (lv3loc_id, lv3loc_userid, lv3mast_id, lv2loc_id, lv1loc_id, x_coord, y_coord, z_coord, "
              + "width, height, depth) values (" + uc + ", '" + escape(district.getId()) + "', " + mast_pid + ", " + lv2loc_id + ", "
              + lv1loc_id + "," + district.getX() + ", " + district.getY() + ", " + district.getZ() + ", " + district.getWidth()
              + ", " + district.getHeight() + ", " + district.getDepth() + " )";
        stmt.addBatch(sql);
      }

      try {
        stmt.executeBatch();
        for(int statusIdx = 0; statusIdx < mkrs.length; statusIdx++) {
          stati.add(new StatusObjectImpl(mkrs[statusIdx]));
        }
      } catch(BatchUpdateException bue) {
        int[] uc = bue.getUpdateCounts();
        // see where it died and pull out correct user id
        for(int statusIdx = 0; statusIdx < mkrs.length; statusIdx++) {
          if(uc[statusIdx] == Statement.EXECUTE_FAILED) {
            stati.add(new StatusObjectImpl("", userIdArray[1], userIdArray[statusIdx], 666, false));
          }
          else {
            stati.add(new StatusObjectImpl(mkrs[statusIdx]));
          }
        }
      }
    } catch(SQLException e) {
      RSMStatusObject status = new StatusObjectImpl();
      status.setStatus(false);
      status.setReason(3);
      status.setMessage(e.getMessage());
      stati.add(status);
      return stati;
    } catch(Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    } finally {
      if(stmt != null) {
        try {
          stmt.close();
        } catch(SQLException e) {
        }
      }
      if(c != null)
        JDBCManagerUtils.closeConnection(c);
    }

    return stati;
  }

  public RSMStatusObject writeDistrict(RSMDistrict district) throws RemoteException {
    String name = "";
    RSMStatusObject status = new StatusObjectImpl();
    try {
      if((district.getId() == null) || (district.getId().length() == 0)) {
        district.setId(Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36) + "");
      }

      // validate
      if(!validate(district, status)) {
        return status;
      }

      // escape string
      name = escape(district.getName());
      String id = escape(district.getId());

      Properties monikers = new Properties();
      monikers.setProperty("id", id);
      monikers.setProperty("name", name);
      monikers.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(district.getRegionMoniker()));
      monikers.setProperty("desc", escape(district.getDescription()));

      if((district.getCompanyMoniker() != null) && (district.getCompanyMoniker().trim().length() > 0)) {
        // value for lv1loc_id is used to help moniker creation
        String lv1loc_id = JDBCManagerUtils.getMonikerId(district.getCompanyMoniker());
        monikers.setProperty("lv1loc_id", lv1loc_id);
      }
      else {
        RSMRegion region = (RSMRegion) m_objMgr.getObject(district.getRegionMoniker());
        String lv1loc_id = JDBCManagerUtils.getMonikerId(region.getCompanyMoniker());
        monikers.setProperty("lv1loc_id", lv1loc_id);
      }

      // check mast first
      long mast_pid = 0;
      mast_pid = JDBCManagerUtils.checkForMastRecord(3, district.getId());
      if(mast_pid == -2L) {
        mast_pid = JDBCManagerUtils.generateUniqueKey(3, 1, monikers, 1L, true);
      }
      monikers.setProperty("mastMoniker", "" + mast_pid);

      // insert record
      long uc = (int) JDBCManagerUtils.generateUniqueKey(3, 2, monikers, 1L, true);

      // create moniker
      district.setMoniker(JDBCManagerUtils.makeMoniker(3, uc));
      return updateObject(district);
    } catch(SQLException e) {
      status.setName(name);
      status.setStatus(false);
      status.setReason(3);
      status.setMessage(e.getMessage());
      return status;
    } catch(Exception e) {
      e.printStackTrace();
      throw new RemoteException(e.getMessage(), e);
    }
  }

  public RSMStatusObject writeStore(RSMStore store) throws RemoteException {
    String mkr = null;
    RSMStatusObject status = new StatusObjectImpl();

    if((store.getId() == null) || (store.getId().length() == 0)) {
      store.setId(Long.toString(System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36) + "");
    }

    // validate
    if(!validate(store, status)) {
      return status;
    }

    try {
      Properties monikers = new Properties();
      monikers.setProperty("id", escape(store.getId()));
      monikers.setProperty("name", escape(store.getName()));
      monikers.setProperty("desc", escape(store.getDescription()));

      // check mast first
      long storeMastId = 0;
      storeMastId = JDBCManagerUtils.checkForMastRecord(4, store.getId());
      if(storeMastId == -2L) {
        storeMastId = JDBCManagerUtils.generateUniqueKey(4, 1, monikers, 1L, true);
      }
      store.setMasterId(storeMastId);

      monikers.clear();
      monikers.setProperty("id", escape(store.getId()));
      monikers.setProperty("lv4mast_id", "" + storeMastId);
      monikers.setProperty("lv3loc_id", JDBCManagerUtils.getMonikerId(store.getDistrictMoniker()));
      monikers.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(store.getRegionMoniker()));
      monikers.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(store.getCompanyMoniker()));
      monikers.setProperty("shape_lkup_id", String.valueOf(store.getStoreType()));

      // insert record
      long storeLocId = JDBCManagerUtils.generateUniqueKey(4, 2, monikers, 1L, true);
      mkr = JDBCManagerUtils.makeMoniker(4, storeLocId);
      store.setMoniker(mkr);
      return updateObject(store);
    } catch(SQLException e) {
      e.printStackTrace();
      status.setStatus(false);
      status.setReason(3);
      status.setMessage(e.getMessage());
      status.setName(store.getName());
      return status;
    } catch(Exception se) {
      se.printStackTrace();
      throw new RemoteException(se.getMessage(), se);
    }
  }

  /**
   * Function for copying values during an add
   * @param target
   * @param source
   * @param propsToCopy
   * @throws RemoteException
   */
  public Properties doCopyDuringAdd(RSMObject target, RSMObject source, Vector propsToCopy) throws RemoteException {

    List mapProps = propsToCopy;
    if(mapProps == null) {
      RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(target.getType());
      mapProps = mapping.getProperties();
    }

    Properties tgtProps = target.getProperties();

    for(int idx = 0; idx < mapProps.size(); idx++) {
      RSMObjectProperty tgtOP = (RSMObjectProperty) mapProps.get(idx);
      // skip properties of type 100
      if(tgtOP.getType() == 100) {
        continue;
      }

      String copyFrom1 = tgtOP.getCopyFrom1();
      String copyFrom2 = tgtOP.getCopyFrom2();
      String val = null;

      if(copyFrom1 != null) {
        val = getMetavarValue(copyFrom1, target, source);
      }

      // fall back to the second source if the first gave no value
      if(val == null && copyFrom2 != null) {
        val = getMetavarValue(copyFrom2, target, source);
      }

      // only set in target if found a value.
      if(val != null) {
        tgtProps.setProperty(tgtOP.getLogicalName(), escape(val));
      }

    }

    return tgtProps;
  }

  private static String numericId(String monikerId) {
    return Long.toString(Long.parseLong(monikerId));
  }
}
