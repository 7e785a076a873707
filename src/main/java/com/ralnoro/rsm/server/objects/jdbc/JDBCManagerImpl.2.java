package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMDivision;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanMaster;
import com.ralnoro.rsm.rmi.objects.RSMPlanVersion;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import com.ralnoro.rsm.rmi.objects.RSMSubDivision;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * Remote object manager exported over RMI; each call acts for the user held in m_wrapper, and
 * levels with a permission check throw RemoteException with the PermissionDenied.txt text from
 * m_bundle.
 */
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {

  private UserWrapper m_wrapper = null;
  ResourceBundle m_bundle = null;
  private static String msg_html = null;

  /**
   * Returns the nearest parent that the current type map includes, or null when the type has no
   * parent or the parent level is excluded. When intermediate levels are excluded, ptype names the
   * closest ancestor still present and the matching moniker is used; for example, a store (4)
   * whose ptype is 2 resolves through its region moniker.
   */
  public RSMObject getParentObject(RSMObject o) throws RemoteException {
    // The parent type comes from the live type map, so the result changes when levels are enabled
    // or disabled through setTypeMap.
    int ptype = RSMUtils.getTypeMap().getParentType(o.getType());

    switch (o.getType()) {
      case 1:
        // Company has no parent
        return null;

      case 2:

        // the COMPANY level may be excluded, in which
        // case we can't step back more than one level.
        if (ptype == -1)
          return null;
        else {
        RSMRegion r = (RSMRegion) o;
        return getObject(r.getCompanyMoniker());
        }

      case 3:
        RSMDistrict d = (RSMDistrict) o;

        switch (ptype) {
          // A ptype of -1 means no parent level is present, so there is nothing to step back to.
          case -1:
            return null;
          case 1:
            return getObject(d.getCompanyMoniker());
          default:
            return getObject(d.getRegionMoniker());
        }

      case 4:
        RSMStore s = (RSMStore) o;

        switch (ptype) {
          case -1:
            return null;
          case 1:
            return getObject(s.getCompanyMoniker());
          case 2:
            return getObject(s.getRegionMoniker());
          default:
            return getObject(s.getDistrictMoniker());
        }

      case 5:
        RSMDept d2 = (RSMDept) o;

        switch (ptype) {
          case -1:
            return null;
          case 1:
            return getObject(d2.getCompanyMoniker());
          case 2:
            return getObject(d2.getRegionMoniker());
          case 3:
            return getObject(d2.getDistrictMoniker());
          default:
            return getObject(d2.getStoreMoniker());
        }

      case 6:
        RSMArea a = (RSMArea) o;

        switch (ptype) {
          case -1:
            return null;
          case 1:
            return getObject(a.getCompanyMoniker());
          case 2:
            return getObject(a.getRegionMoniker());
          case 3:
            return getObject(a.getDistrictMoniker());
          case 4:
            return getObject(a.getStoreMoniker());
          default:
            return getObject(a.getDeptMoniker());
        }

      case 7:
        RSMSection s2 = (RSMSection) o;

        switch (ptype) {
          case -1:
            return null;
          case 1:
            return getObject(s2.getCompanyMoniker());
          case 2:
            return getObject(s2.getRegionMoniker());
          case 3:
            return getObject(s2.getDistrictMoniker());
          case 4:
            return getObject(s2.getStoreMoniker());
          case 5:
            return getObject(s2.getDeptMoniker());
          default:
            return getObject(s2.getAreaMoniker());
        }

      // Cluster criteria and clusters have only the cluster set above them, so any ptype other
      // than -1 resolves to it.
      case 48:
        if (ptype == -1)
          return null;

        RSMClusterCriterion cc = (RSMClusterCriterion) o;
        return getObject(cc.getClusterSetMoniker());

      case 49:
        RSMClusterGroup cg = (RSMClusterGroup) o;

        switch (ptype) {
          case -1:
            return null;
          // When the criterion level is excluded, a cluster group hangs directly off its cluster
          // set.
          case 44:
            return getObject(cg.getClusterSetMoniker());
          default:
            return getObject(cg.getClusterCriterionMoniker());
        }

      case 45:
        if (ptype == -1)
          return null;

        RSMCluster cn = (RSMCluster) o;
        return getObject(cn.getClusterSetMoniker());

      case 16:
        // A division always resolves to its GMA moniker, whatever ptype says.
        RSMDivision div = (RSMDivision) o;
        return getObject(div.getGMAMoniker());

      case 17:
        RSMSubDivision sdiv = (RSMSubDivision)o;
        switch (ptype)
        {
          case -1:
            return null;
          case 15:
            return getObject(sdiv.getGMAMoniker());
          case 16:
            return getObject(sdiv.getDivisionMoniker());
        }

      case 18:
    	RSMCategory cat = (RSMCategory)o;
        switch (ptype)
        {
          case -1:
            return null;
          case 15:
            return getObject(cat.getGMAMoniker());
          case 16:
            return getObject(cat.getDivisionMoniker());
          case 17:
            return getObject(cat.getSubDivisionMoniker());
        }

      case 19:
    	RSMSubCategory1 scat1 = (RSMSubCategory1)o;
        switch (ptype)
        {
          case -1:
            return null;
          case 15:
            return getObject(scat1.getGMAMoniker());
          case 16:
            return getObject(scat1.getDivisionMoniker());
          case 17:
            return getObject(scat1.getSubDivisionMoniker());
          case 18:
            return getObject(scat1.getCategoryMoniker());
        }
         
      case 20:
    	RSMSubCategory2 scat2 = (RSMSubCategory2)o;
        switch (ptype)
        {
          case -1:
            return null;
          case 15:
            return getObject(scat2.getGMAMoniker());
          case 16:
            return getObject(scat2.getDivisionMoniker());
          case 17:
            return getObject(scat2.getSubDivisionMoniker());
          case 18:
            return getObject(scat2.getCategoryMoniker());
          case 19:
              return getObject(scat2.getSubCategory1Moniker());
        }
         
      case 21:
    	RSMSubCategory3 scat3 = (RSMSubCategory3)o;
        switch (ptype)
        {
          case -1:
            return null;
          case 15:
            return getObject(scat3.getGMAMoniker());
          case 16:
            return getObject(scat3.getDivisionMoniker());
          case 17:
            return getObject(scat3.getSubDivisionMoniker());
          case 18:
            return getObject(scat3.getCategoryMoniker());
          case 19:
              return getObject(scat3.getSubCategory1Moniker());
          case 20:
              return getObject(scat3.getSubCategory2Moniker());
        }

      case 22:
    	RSMSubCategory4 scat4 = (RSMSubCategory4)o;
        switch (ptype)
        {
          case -1:
            return null;
          case 15:
            return getObject(scat4.getGMAMoniker());
          case 16:
            return getObject(scat4.getDivisionMoniker());
          case 17:
            return getObject(scat4.getSubDivisionMoniker());
          case 18:
            return getObject(scat4.getCategoryMoniker());
          case 19:
              return getObject(scat4.getSubCategory1Moniker());
          case 20:
              return getObject(scat4.getSubCategory2Moniker());
          case 21:
              return getObject(scat4.getSubCategory3Moniker());
        }

      case 23:
      RSMSubCategory5 s5 = (RSMSubCategory5)o;
          switch (ptype)
          {
            case -1:
              return null;
            case 15:
              return getObject(s5.getGMAMoniker());
            case 16:
              return getObject(s5.getDivisionMoniker());
            case 17:
              return getObject(s5.getSubDivisionMoniker());
            case 18:
              return getObject(s5.getCategoryMoniker());
            case 19:
                return getObject(s5.getSubCategory1Moniker());
            case 20:
                return getObject(s5.getSubCategory2Moniker());
            case 21:
                return getObject(s5.getSubCategory3Moniker());
            case 22:
                return(getObject(s5.getSubCategory4Moniker()));
          }

      case 8:
        return null;

      // When a fixture moniker is set, the parent is the sub-fixture; otherwise the product sits
      // directly on its planogram.
      case 11:
        RSMProduct p = (RSMProduct) o;
        if ((p.getFixtureMoniker() != null)
            && (p.getFixtureMoniker().length() > 0))
          return getObject(p.getSubFixtureMoniker());
        else
          return getObject(p.getPlanogramMoniker());

      case 44:
        return null;

      case 9:
        RSMFixture f = (RSMFixture) o;
        return getObject(f.getPlanogramMoniker());

      case 10:
        RSMSubFixture sf = (RSMSubFixture) o;
        return getObject(sf.getFixtureMoniker());

      case 24:
        RSMAssignment ass = (RSMAssignment) o;
        return getObject(ass.getSectionMoniker());

      case 72:
        return null;

      // These plan and print-segment types need the exact expected parent type; any other ptype,
      // including -1, gives null.
      case 73:
        if (ptype != 72)
          return null;

        RSMPrintSegment ps = (RSMPrintSegment) o;
        return getObject(ps.getSegmentSetMoniker());

      case 66:
        return null;

      case 67:
        if (ptype != 66)
          return null;

        RSMPlanMaster pm = (RSMPlanMaster) o;
        return getObject(pm.getPlanGroupMoniker());

      case 68:
        if (ptype != 67)
          return null;

        RSMPlanVersion pv = (RSMPlanVersion) o;
        return getObject(pv.getPlanMasterMoniker());

      case 51:
        if (ptype != 68)
          return null;

        RSMAssortment as = (RSMAssortment) o;
        return getObject(as.getPlanVersionMoniker());

      default:
        return null;
    }
  }

  public RSMObjectStream getProductStream(RSMProductClass c)
      throws RemoteException {
    return new SearchStreamImpl(m_wrapper.getUserContext(),
        12, "", "", "", c, null, null);
  }

  /**
   * Reads the whole product stream into memory at once.
   */
  public Vector getProducts(RSMProductClass c) throws RemoteException {
    RSMObjectStream stream = getProductStream(c);

    if (stream != null)
      return stream.getAllObjects();

    return null;
  }

  /**
   * A plain release drops cached objects and the user context. A full refresh also clears cached
   * PNG streams, reloads security and lookup bindings, and only then tells clients, so they reload
   * against refreshed state.
   */
  public void releaseCache(boolean fullRefresh) throws RemoteException {
    m_wrapper.resetContext();
    JDBCManagerUtils.releaseCache(fullRefresh);

    msg_html = null;

    if (fullRefresh) {
      // remove our cached images...
      ServerCore.getInternalConnection().getSASManager().removeStreamTypes(
          "PNG");

      try {
        ServerCore.getSecurityManager().refresh();
      } catch (Exception e) {
        // Security refresh failures are only logged, and only when a log exists; the refresh still
        // goes on.
        if (ServerCore.getLog() != null)
          ServerCore.getLog().addDebugException(e);
      }

      // refresh the type map's lookup bindings too.
      try {
          ((com.ralnoro.rsm.server.objects.jdbc.TypeMappingImpl)RSMUtils.getTypeMap()).initLookupBindings();
      } catch (Exception e) {
          e.printStackTrace();
      }

      // let simple clients know that we're done.
      m_wrapper.fireServerNotification("flushCache", new Properties());

      System.gc();
    } else {
      if (JDBCManagerUtils.getJDBCDebug())
        System.out.println("NOTE: Performing only a cache release.");
    }
  }

  public Vector getPGMXFields(int nType) throws RemoteException {
    return RSMUtils.getPGMXFields(nType);
  }

  /**
   * Lookup bindings are rebuilt on every call before the map is returned. This assumes the
   * installed map is a TypeMappingImpl.
   */
  public RSMTypeMap getTypeMap() throws RemoteException {
	  com.ralnoro.rsm.server.objects.jdbc.TypeMappingImpl mappings = (com.ralnoro.rsm.server.objects.jdbc.TypeMappingImpl)RSMUtils.getTypeMap();
	  mappings.initLookupBindings();
	  return mappings;
  }

  /**
   * Requires auth level 4. Synchronized so that comparing, writing and reloading the type map
   * cannot interleave between callers. Any failure reaches the client as a RemoteException
   * carrying only the message.
   */
  public synchronized void setTypeMap(RSMTypeMap map)
      throws RemoteException {
    if (!(m_wrapper.getAuthLevel() == 4)) {
      throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
    } else {
      try {
        // store if a level was enabled/disabled.
        // this is an interesting event for the level changes
        // server notification.
        boolean change = false;

        // determine whether a level changes enabled status
        // we do this by comparing incoming map with the current
        // one.
        HashMap hm = map.getMapHT();

        // figure out if a level has changed enabled or not.
        Set set = map.getMapHT().entrySet();
        Iterator iter = set.iterator();

        Map.Entry me;
        Object key;

        // The enabled comparison has to run before the new map is written and reloaded; afterwards
        // the current map would equal the incoming one and no change could be seen.
        while (iter.hasNext()) {
          me = (Map.Entry) iter.next();
          key = me.getKey();
          RSMTypeMapping mapping = (RSMTypeMapping) me.getValue();
          try {
            // get the mapping for this type that was
            // passed in...
            RSMTypeMapping mapping1 = (RSMTypeMapping) hm.get(key);

            // ...and get the current mapping for this type...
            RSMTypeMapping mapping2 = (RSMTypeMapping) RSMUtils.getTypeMap().getMapHT().get(
                key);

            // ...and if we have a change in enabled
            // status, mark it.
            if (mapping1.isEnabled() != mapping2.isEnabled())
              change = true;

          } catch (Exception ie) {
            // A type missing from the current map fails here and is skipped, so it does not count
            // as a change.
            ie.printStackTrace();
          }
        }

        // write our new map to our file.
        TypeMappingImpl.writeTypeMapXML((TypeMappingImpl) map);

        // reload our type map.
        map = TypeMappingImpl.getTypeMap();
        // The map is reloaded from what was just written, so the in-memory map matches the stored
        // file.
        RSMUtils.setTypeMap(map);

        // release all cached objects, as
        // expected when storing the type map.
        releaseCache(false);

        // The listener manager's suspended flag is saved, the wrapper is unsuspended while
        // levelChanges is fired, and then the saved flag is put back.
        if (change) {
          boolean suspended = ServerCore.getListenerManager().isSuspended();
          m_wrapper.setSuspended(false);

          // propagate the level changes event so that
          // clients learn that levels were changed.
          m_wrapper.fireServerNotification("levelChanges",
	              new Properties());

          m_wrapper.setSuspended(suspended);
        }

        // notify clients that the type map itself was set,
        // not just that levels changed.
        m_wrapper.fireServerNotification("setTypeMap",
            new Properties());

      } catch (Exception e) {
        throw new RemoteException(e.getMessage());
      }
    }
  }

  public RSMObjectStream getSalesFigureStream(RSMObject filter, int sumlevel)
      throws RemoteException {
    // Sales figures need an auth level above 1.
    if (m_wrapper.getAuthLevel() <= 1) {
      throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
    } else {
      return new SalesStreamImpl(m_wrapper.getUserContext(), filter,
          sumlevel);
    }
  }

  public Vector getSalesFigures(RSMObject filter, int sumlevel)
      throws RemoteException {
    if (m_wrapper.getAuthLevel() <= 1) {
      throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
    } else {
      // Builds a new stream and reads every row in one call.
      return (new SalesStreamImpl(m_wrapper.getUserContext(), filter, sumlevel)).getAllObjects();
    }
  }

  public Vector getPOGs(RSMStore store, Timestamp when, int relative)
      throws RemoteException {
    RSMObjectStream os = getPOGStream(store, when, relative);
    if (os == null)
      return null;
    return os.getAllObjects();
  }

  /**
   * With neither store nor time given, all objects of type 8 are streamed. Relative modes 1 to 4
   * go through an assignment stream, mode 5 lists planograms without assignments, and any other
   * mode gives null.
   */
  public RSMObjectStream getPOGStream(RSMStore store, Timestamp when,
      int relative) throws RemoteException {
    if ((store == null) && (when == null))
      return getObjectStream(8);

    switch (relative) {
      case 1:
      case 2:
      case 3:
      case 4:
          AssignmentStreamImpl assStream = new AssignmentStreamImpl(
              m_wrapper.getUserContext(), store, when, relative);

          return assStream.getAssociatedPOGStream();

      case 5:
        // planograms without assignments
        Connection c = null;
        try {
          // The dangling list is fully read before the finally block closes the connection, so the
          // returned stream does not depend on it.
          c = JDBCManagerUtils.getConnection();
          Vector pog_list = JDBCManagerUtils.getDanglingPOGs(c);
          return new JDBCStreamImpl(m_wrapper.getUserContext(), pog_list,
              true);
        } catch (Exception e) {
          throw new RemoteException(e.getMessage());
        } finally {
          JDBCManagerUtils.closeConnection(c);
        }
      default:
        // unexpected
        return null;
    }
  }

  public RSMObjectStream getAssociatedSections(RSMObjectStream assStream)
      throws RemoteException {
    // only assignment streams have associated sections.
    if (assStream instanceof AssignmentStreamImpl) {
      AssignmentStreamImpl castAss = (AssignmentStreamImpl) assStream;
      return castAss.getAssociatedSectionStream();
    }

    return null;
  }

  // A utility method to determine the SAS type of
  // a given column in a result set.
  public static int getSASTypeOfResultSetColumn(ResultSet rs,
      int colIdx)
  {
    int sasType = 0;

    try {
      ResultSetMetaData md = rs.getMetaData();
      int sqlType = md.getColumnType(colIdx);
      int scale = md.getScale(colIdx);

      switch (sqlType) {
        case -5: // BIGINT
        case 4: // INTEGER
          sasType = 3;
          break;

        case 2: // NUMERIC
        case 3: // DECIMAL
        case 7: // REAL
        case 8: // DOUBLE
          Connection c = JDBCManagerUtils.getConnection();

          int dbType = JDBCManagerUtils.getDataProvider(c);

          // for this provider, a numeric column without
          // a scale is treated as an integer.
          sasType = 2;

          // For provider 3 only, a NUMERIC or DECIMAL column with scale 0 becomes 3 instead of 2.
          if (dbType == 3)
            sasType = scale > 0 ? 2 : 3;

        break;

        case 91: // DATE
        case 92: // TIME
        case 93: // TIMESTAMP
        sasType = 4;
        break;

        default:
          // long character columns become big strings.
          if (md.getColumnDisplaySize(colIdx) > 80) {
            sasType = 5;
          } else
            sasType = 1;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return sasType;
  }

  public Vector getPossibleProperties(int type) throws RemoteException {
	RSMTypeMapping mapping=RSMUtils.getTypeMap().getTypeMapping(type);
	return getPossibleProperties(mapping);
  }
}
