/*
 * Gives remote clients one public method per server operation; most take the server, user name and
 * password and pass the work to an RSM server connection or its object manager. Connections come
 * from getServer, which keeps one RSMServer per server/user/password key in the static serverMap
 * and reconnects when a cached one fails its connection test; getObjectManager keeps a matching
 * per-instance cache in objMap. Paged listing methods keep RSMObjectStream objects in the static
 * userMap, one inner map per user, and return a streamKey so a later call can resume the same
 * stream. Most methods print and rethrow failures, while some gather exceptions or messages into
 * the list they return. Client preferences are stored as XML strings under flex preference keys
 * built from a fixed prefix and an id.
 */
package com.ralnoro.rsm.client.blazeds;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.objects.jdbc.AssignmentImpl;
import com.ralnoro.rsm.server.objects.jdbc.BaseImpl;
import com.ralnoro.rsm.server.objects.jdbc.MerchAssignmentImpl;
import com.ralnoro.rsm.server.objects.jdbc.PlanogramImpl;
import com.ralnoro.rsm.server.objects.jdbc.SectionImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import com.ralnoro.rsm.client.Document;
import com.ralnoro.rsm.client.rstool.rsListCommand;
import com.ralnoro.rsm.client.rstool.rsPropertiesCommand;
import com.ralnoro.rsm.rmi.RSMClientConnectionFactory;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.dxf.DXFParser;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDimsetLevel;
import com.ralnoro.rsm.rmi.objects.RSMDimsetTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMFileFixture;
import com.ralnoro.rsm.rmi.objects.RSMFileOverlay;
import com.ralnoro.rsm.rmi.objects.RSMFilePlanogram;
import com.ralnoro.rsm.rmi.objects.RSMFileProduct;
import com.ralnoro.rsm.rmi.objects.RSMFileSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMKPIProfile;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramJob;
import com.ralnoro.rsm.rmi.objects.RSMPreference;
import com.ralnoro.rsm.rmi.objects.RSMPrintOptions;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductAssignment;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMSubAssortment;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTeamEventDefaults;
import com.ralnoro.rsm.rmi.objects.RSMTeamMember;
import com.ralnoro.rsm.rmi.objects.RSMTimePeriod;
import com.ralnoro.rsm.rmi.sas.RSMSASManager;
import com.ralnoro.rsm.rmi.transporter.PSATransporter;
import com.ralnoro.rsm.rmi.transporter.RSMTransporter;
import com.ralnoro.rsm.server.BuildInfo;
import com.ralnoro.rsm.server.StatusObjectImpl;
import com.ralnoro.rsm.server.objects.jdbc.AutoResultImpl;
import com.ralnoro.rsm.server.objects.jdbc.BusinessViewColumnImpl;
import com.ralnoro.rsm.server.objects.jdbc.DisplayCategoryTemplateImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.LabelSetFieldImpl;
import com.ralnoro.rsm.server.objects.jdbc.StoreImpl;
import com.ralnoro.rsm.server.security.SecurityUtils;
import com.ralnoro.rsm.server.security.UserContextImpl;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * State is split between instances: serverMap and userMap are static and shared by every
 * ObjectService, while objMap belongs to one instance, so two instances share connections and open
 * streams but each keeps its own object manager cache.
 */
public class ObjectService {

  /**
   * Static connection cache keyed by server, user and password joined with "::", for example
   * "srv::u1::p1"; created lazily inside getServer, read by getRecentUsers and trimmed by setUser
   * when a user's profile changes.
   */
  static HashMap serverMap;
  int MAX_LEN = 10000;
  /**
   * Static map from a user name to that user's own map of open object streams; each stream in an
   * inner map is keyed by its hash code written as a decimal string. Filled through initUserMap
   * and read by the paged query methods.
   */
  static HashMap userMap;
  String _currServer;
  /**
   * Per-instance cache of object managers under the same server::user::password key format as
   * serverMap, created lazily in getObjectManager.
   */
  private HashMap objMap;

  /**
   * Returns the stream map for one user, creating the outer userMap on first use and an empty
   * inner map the first time a user is seen. Because the method is static and synchronized, two
   * callers racing on the same new user get the same inner map. Example: the first call for "u1"
   * builds userMap, stores a new map under "u1" and returns it; later calls return that same map.
   */
  private static synchronized HashMap initUserMap(String user) {

    HashMap strmMap = null;

    // On the very first call nothing is stored yet, so the user's map can be created and returned
    // at once without a lookup.
    if (userMap == null) {
      userMap = new HashMap();
      strmMap = new HashMap();
      userMap.put(user, strmMap);

      return strmMap;
    }

    strmMap = (HashMap) userMap.get(user);

    // A user not seen before gets a new empty map, so callers never receive null.
    if (strmMap == null) {
      strmMap = new HashMap();
      userMap.put(user, strmMap);
    }

    return strmMap;

  }

  /**
   * Makes the given display category template the only default among templates that share its
   * merch_id and merch_level, writes only the templates that changed in one batch, and then
   * notifies the server with event "sequenceDefaultChange", passing the template under "object".
   */
  public void setDefaultSequenceTemplate(String server, String user, String password, RSMDisplayCategoryTemplate template)
  throws Exception {
        
        try {

            RSMObjectManager objMgr = this.getObjectManager( server, user, password);
            
            // A missing merch_id or merch_level property becomes -1, and that -1 is then placed
            // into the search text as the value to match.
            long merchId = Long.parseLong(template.getProperty("merch_id", "-1").trim());
            long merchLevel = Long.parseLong(template.getProperty("merch_level", "-1").trim());
            String search = "@display_category_template.merch_id=" + merchId;
            search +=" and @display_category_template.merch_level=" + merchLevel;
            
            Vector v = objMgr.getObjects(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, search, null);
            // The caller's own template is marked default as well, because it is the object sent
            // with the notification; the stored copy is changed through the loop below.
            template.setProperty("isdefault", "T");
            Vector vChanged = new Vector();
            
            for (int i = 0; i < v.size(); i++){
                RSMDisplayCategoryTemplate dct = (RSMDisplayCategoryTemplate) v.get(i);
                // The match is by moniker ignoring case, so the fetched copy of the same template
                // is set to "T" and added to the write batch even if it was already default.
                if (dct.getMoniker().equalsIgnoreCase(template.getMoniker())){
                    dct.setProperty("isdefault", "T");
                    vChanged.add(dct);
                } else {
                    // A template with no isdefault property counts as default here because the
                    // lookup falls back to "T", so it is switched to "F" and written. Example:
                    // templates A (the given one), B with "T" and C with "F" give the batch [A set
                    // to T, B set to F]; C is left out.
                    if (dct.getProperty("isdefault", "T").equals("T")){
                        dct.setProperty("isdefault", "F");
                        vChanged.add(dct);
                    }
                }
            }
            
            // Only the changed templates are sent; when the search finds nothing the batch is
            // empty but the notification is still fired.
            objMgr.updateRSMObjects(vChanged);
            
            Properties p = new Properties();
            p.put("object", template);
            RSMServer _server = this.getServer(server, user, password);
            _server.fireServerNotification("sequenceDefaultChange", p);
            
        }
        catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        
    }
  
  /**
   * Deletes every moniker in one manager call and returns the server's status array unchanged.
   */
  public RSMStatusObject[] deleteObjects(String server, String user, String password, List objectsMkrs)
          throws Exception {
    try {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      RSMStatusObject statusObjs[] = objMgr.deleteMonikers(objectsMkrs);

      return statusObjs;
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Deletes one object by moniker; a failure is printed and rethrown to the caller.
   */
  public void deleteObject(String server, String user, String password, String moniker)
          throws Exception {
    try {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      objMgr.deleteByMoniker(moniker);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }

  /**
   * Builds, without saving, a merchandise assignment covering the whole section: same position,
   * width and height, the section's orient property (default "0"), layer 2, and the merchandise's
   * name and key. Returns null when either argument is null. The merch level follows the switch:
   * GMA 1, SUBDIVISION 2, DIVISION 3, CATEGORY 4, SUBCATEGORY1 to SUBCATEGORY5 give 5 to 9; any
   * other type leaves the level unset here.
   */
  public static MerchAssignmentImpl createMerchAssignment(RSMSection section, BaseImpl merchandise)
          throws Exception {

    if (section == null || merchandise == null) {
      return null;
    }

    MerchAssignmentImpl ass = new MerchAssignmentImpl();
    ass.setSectionMoniker(section.getMoniker());
    ass.setLayer(2);
    ass.setName(merchandise.getName());
    // The key is turned into text by string concatenation, so a key of 42 is stored as "42".
    ass.setMerchID(merchandise.getKey() + "");
    ass.setWidth(section.getWidth());
    ass.setHeight(section.getHeight());
    ass.setDepth(section.getDepth());
    ass.setProperty("orient", section.getProperty("orient", "0"));
    // Shrinks the depth copied above to three quarters, so this line must stay after the first
    // setDepth; a section 24 deep gives an assignment 18 deep.
    ass.setDepth(ass.getDepth() * .75);
    ass.setX(section.getX());
    ass.setY(section.getY());
    ass.setZ(section.getZ());

    // map the merchandise object type to its assignment merch level
    switch (merchandise.getType()) {
      case RSMConstants.GMA:
        ass.setMerchLevel(1);
        break;
      case RSMConstants.DIVISION:
        ass.setMerchLevel(3);
        break;
      case RSMConstants.SUBDIVISION:
        ass.setMerchLevel(2);
        break;
      case RSMConstants.CATEGORY:
        ass.setMerchLevel(4);
        break;
      case RSMConstants.SUBCATEGORY1:
        ass.setMerchLevel(5);
        break;
      case RSMConstants.SUBCATEGORY2:
        ass.setMerchLevel(6);
        break;
      case RSMConstants.SUBCATEGORY3:
        ass.setMerchLevel(7);
        break;
      case RSMConstants.SUBCATEGORY4:
        ass.setMerchLevel(8);
        break;
      case RSMConstants.SUBCATEGORY5:
        ass.setMerchLevel(9);
        break;
    }

    return ass;
  }

  /**
   * For each section this builds an assignment for the merchandise, runs the optimizer through
   * createSection and then reloads the section from the server. The returned list mixes the
   * statuses of every createSection call with the reloaded sections, in processing order, and one
   * "updateObjects" notification afterwards lists only the reloaded sections.
   */
  public List updateSections(String server, String user, String password, Vector sections, BaseImpl merchandise,
          PlanogramImpl fixture, boolean forceFit)
          throws Exception {

    Vector statusList = new Vector();
    Vector sectionsList = new Vector();

    RSMObjectManager objMgr = getObjectManager(server, user, password);

    for (int i = 0; i < sections.size(); i++) {
      // Every element of sections must be a SectionImpl or the cast fails and the loop stops
      // there, leaving earlier sections already processed.
      SectionImpl section = (SectionImpl) sections.get(i);
      // A null merchandise makes createMerchAssignment return null, and that null is passed on to
      // the optimizer as the assignment.
      MerchAssignmentImpl ass = createMerchAssignment(section, merchandise);
      List singleList = createSection(server, user, password, section, ass, fixture, forceFit);

      for (int z = 0; z < singleList.size(); z++) {
        statusList.add(singleList.get(z));
      }

      // Purging first makes the following getObject read the section again rather than the copy
      // held before the optimizer ran, so the list and the notification carry the optimized
      // section.
      objMgr.purgeByMoniker(section.getMoniker());
      section = (SectionImpl) objMgr.getObject(section.getMoniker());
      statusList.add(section);
      sectionsList.add(section);
    }

    Properties parms = new Properties();
    parms.put("objects", sectionsList);
    // The notification is sent once, after all sections, through the manager's own server handle
    // rather than through the connection cached by getServer.
    objMgr.getServerHandle().fireServerNotification("updateObjects", parms);

    return statusList;
  }

  /**
   * Runs the server's optimizer on one section with the given assignment and fixture; forceFit is
   * passed through unchanged and the server's list is returned as it is.
   */
  public List createSection(String server, String user, String password, SectionImpl section,
          MerchAssignmentImpl assignment, PlanogramImpl fixture, boolean forceFit)
          throws Exception {

    try {
      RSMObjectManager objMgr = getObjectManager(server, user, password);

      return objMgr.createOptimizerSection(section, assignment, fixture, forceFit);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }

  /**
   * Saves the targets in one batch. The whole status list from the server becomes a single element
   * of the returned list instead of being merged into it, so callers read index 0 to reach the
   * statuses.
   */
  public List updateStoreTreeObjects(String server, String user, String password, RSMObject src, RSMObject dest,
          List updateTargets)
          throws Exception {
    try {

      List statusList = new ArrayList();

      RSMObjectManager objMgr = getObjectManager(server, user, password);

      Vector updateVec = new Vector(updateTargets);
      statusList.add(objMgr.updateRSMObjects(updateVec));

      return statusList;

    } catch (Exception e) {
      // On any failure an "updateFailure" notification holding src, dest and the targets is fired
      // before the original exception is rethrown.
      Properties parms = new Properties();
      parms.put("src", src);
      parms.put("dest", dest);
      parms.put("targets", updateTargets);
      getServer(server, user, password).fireServerNotification("updateFailure", parms);

      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Sends all targets to the server's saveStore in one call and returns the statuses it gives
   * back.
   */
  public List saveStore(String server, String user, String password, List updateTargets)
          throws Exception {
    try {

      List statusList = new ArrayList();
      Vector writeVec = new Vector();
      RSMObjectManager objMgr = getObjectManager(server, user, password);

      Iterator iter = updateTargets.iterator();

      while (iter.hasNext()) {
        // Every element must be an RSMObject; a failed cast goes to the failure path below and
        // fires the notification.
        RSMObject target = (RSMObject) iter.next();

        writeVec.add(target);
      }

      // With an empty target list no server call is made and an empty list is returned.
      if (writeVec.size() > 0) {
        statusList.addAll(objMgr.saveStore(writeVec));
      }

      // Only a one-status result is checked: a single failed status becomes an exception carrying
      // its message, while with several statuses any failures are returned to the caller inside
      // the list.
      if (statusList.size() == 1) {
        RSMStatusObject status = (RSMStatusObject) statusList.get(0);
        if (status.getStatus() == false) {
          throw new Exception(status.getMessage());
        }
      }

      return statusList;
    } catch (Exception e) {
      // Failures, including the exception raised just above, fire an "updateFailure" notification
      // with the targets and then propagate.
      Properties parms = new Properties();
      parms.put("targets", updateTargets);
      getServer(server, user, password).fireServerNotification("updateFailure", parms);

      e.printStackTrace();
      throw e;
    }

  }

  /**
   * Splits targets into objects not yet stored and existing ones, writes the first group and
   * updates the second, and returns all statuses with the written ones first.
   */
  public List updateObjects(String server, String user, String password, List updateTargets)
          throws Exception {
    try {
      List statusList = new ArrayList();

      Vector writeVec = new Vector();
      Vector updateVec = new Vector();

      RSMObjectManager objMgr = getObjectManager(server, user, password);

      Iterator iter = updateTargets.iterator();

      while (iter.hasNext()) {
        RSMObject target = (RSMObject) iter.next();

        // A null or blank moniker, or one that ends in "_lcl" after trimming, marks an object not
        // yet stored, so it goes to the write batch. Example: monikers "", "p7_lcl" and "abc" give
        // two writes and one update.
        if (target.getMoniker() == null || target.getMoniker().trim().length() == 0 || target.getMoniker().trim().endsWith("_lcl")) {
          writeVec.add(target);
        } else {
          updateVec.add(target);
        }

      }

      if (writeVec.size() > 0) {
        statusList.addAll(objMgr.writeRSMObjects(writeVec));
      }

      if (updateVec.size() > 0) {

        // More than one update uses the batch call; exactly one uses the single-object call, whose
        // one status is appended.
        if (updateVec.size() > 1) {
          statusList.addAll(objMgr.updateRSMObjects(updateVec));
        } else {
          RSMObject target = (RSMObject) updateVec.get(0);

          RSMStatusObject status = objMgr.updateRSMObject((RSMObject) updateVec.get(0));

          statusList.add(status);
        }

      }

      // As in saveStore, only a lone status is turned into an exception; a mixed result of several
      // statuses comes back as a list.
      if (statusList.size() == 1) {
        RSMStatusObject status = (RSMStatusObject) statusList.get(0);
        if (status.getStatus() == false) {
          throw new Exception(status.getMessage());
        }
      }

      return statusList;
    } catch (Exception e) {
      Properties parms = new Properties();
      parms.put("targets", updateTargets);
      getServer(server, user, password).fireServerNotification("updateFailure", parms);

      e.printStackTrace();
      throw e;
    }

  }

  /**
   * Sends the vector straight to the batch update and returns the server's list; there is no
   * write/update split here and no failure notification.
   */
  public List updateObjectsBatch(String server, String user, String password, Vector updateTargets)
          throws Exception {
    try {
      List statusList = new ArrayList();

      RSMObjectManager objMgr = getObjectManager(server, user, password);

      return objMgr.updateRSMObjects(updateTargets);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }

  /**
   * Saves the assignments through updateObjects and, when autoConfirm is set, confirms each saved
   * assignment at the current time.
   */
  public List updateAssignments(String server, String user, String password, List updateTargets, boolean autoConfirm)
          throws Exception {
    try {
      List statusList = updateObjects(server, user, password, updateTargets);

      if (autoConfirm) {
        Vector confirmList = new Vector();
        RSMObjectManager objMgr = getObjectManager(server, user, password);

        for (int i = 0; i < statusList.size(); i++) {
          // Each status must carry the moniker of an assignment; the object is read back from the
          // server because the status holds only its moniker.
          RSMStatusObject stat = (RSMStatusObject) statusList.get(i);
          RSMObject o = objMgr.getObject(stat.getMoniker());
          // Existing confirmations are removed first, and confirmAssignments then records a new
          // confirmation dated now for every object gathered here.
          objMgr.removeCurrentConfirmations((RSMAssignment) o);
          confirmList.add(o);
        }

        // confirmAssignments casts each element to AssignmentImpl, so the objects read back must
        // be of that class.
        this.confirmAssignments(server, user, password, confirmList);

      }


      return statusList;
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Passes the objects and the track and team ids to the server's savePlanogram; there is no try
   * block, so errors propagate without being printed.
   */
  public List savePlanogram(String server, String user, String password, List objects, long trackId, long teamId)
          throws Exception {

    RSMObjectManager objMgr = getObjectManager(server, user, password);

    return objMgr.savePlanogram(objects, trackId, teamId);

  }

  public List savePlanogram(String server, String user, String password, List objects)
          throws Exception {

    // Both ids are passed as -1 when no track or team applies.
    return this.savePlanogram(server, user, password, objects, -1, -1);

  }

  public Map getObjectsByType(String server, String user, String password, int type, String searchString,
          String orderBy, List facets, int start, int len, String key)
          throws Exception {

    try {
      // A trackId of -1 turns off the track filtering in the full version below.
      return getObjectsByType(server, user, password, type, searchString, orderBy, facets, start, len, key, -1);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }

  /**
   * Returns one page of objects of a type as a map with "total" (size of the whole stream, as
   * text), "objects" (the page) and "streamKey" (key for reusing the stream). A non-blank key
   * resumes a stream kept for this user; a trackId of 0 or more limits planograms or scenarios to
   * those attached to that track.
   */
  public Map getObjectsByType(String server, String user, String password, int type, String searchString,
          String orderBy, List facets, int start, int len, String key, int trackId)
          throws Exception {

    try {

      // An order-by with no "@" field reference is reduced to an empty string, so only expressions
      // that name fields reach the server; null stays null.
      if (orderBy != null) {
        if (orderBy.indexOf("@") == -1) {
          orderBy = "";
        }

      }


      String planogramIdsInString = "";
          String scenarioIdsInString = "";

      Map objectData = new HashMap();

      RSMObjectManager objMgr = getObjectManager(server, user, password);

      RSMObjectStream stream = null;

      // Streams are kept per user name, so one user cannot resume a stream opened under another
      // name.
      HashMap streamMap = initUserMap(user);

      // A known key resumes that stream at its current position; an unknown key leaves stream null
      // and a new one is opened below.
      if (key != null && key.trim().length() > 0) {
        stream = (RSMObjectStream) streamMap.get(key);
      } else {
        // A fresh search without a key clears all of this user's streams once five or more are
        // held, which bounds how many stay open; keys handed out earlier then no longer find their
        // stream, so those calls open new ones.
        if (streamMap.size() >= 5) {
          streamMap.clear();
        }
      }

      Vector pog_ids = null;
      // For planograms on a track, builds an IN filter from the track's planogram ids. Example:
      // ids 12 and 40 give " AND lv7loc_id IN (12,40)"; an empty id list leaves the string empty.
      if (type == RSMConstants.PLANOGRAM && trackId > -1) {
        RSMTrack track = objMgr.getTrack(trackId);

        pog_ids = track.getPlanogramIds();

        if (pog_ids.size() > 0) {
          planogramIdsInString = " AND lv7loc_id IN (";

          for (int i = 0; i < pog_ids.size(); i++) {
            if (i > 0) {
              planogramIdsInString += ",";
            }
            planogramIdsInString += pog_ids.get(i);
          }

          planogramIdsInString += ")";
        }
      }

      Vector scenario_ids = null;
          // Same filter for scenarios, on auto_results_id; ids 3 and 8 give " AND auto_results_id
          // IN (3,8)".
          if(type == RSMConstants.AUTO_RESULT && trackId > -1){
              RSMTrack track = objMgr.getTrack(trackId);
              
              scenario_ids = track.getScenarioIds();
              
              if(scenario_ids.size() > 0){
                  scenarioIdsInString = " AND auto_results_id IN (";
                  for(int i = 0; i < scenario_ids.size(); i++){
                      if(i > 0){
                          scenarioIdsInString += ",";
                      }
                      scenarioIdsInString += scenario_ids.get(i);
                  }
                  scenarioIdsInString += ")";
              }
          }

      if (stream == null) {
        // With a track given, only a planogram or scenario search with at least one id gets a
        // stream; any other type, or an empty id list, leaves stream null and the result reports a
        // total of "0".
        if (trackId > -1) {
          // The type test comes first, so pog_ids, which is only set for planograms, is not read
          // for other types.
          if (type == RSMConstants.PLANOGRAM && pog_ids.size() > 0) {
            stream = objMgr.getPlanogramStream(searchString, orderBy, planogramIdsInString);
          }
                  if(type == RSMConstants.AUTO_RESULT && scenario_ids.size() > 0){
                      stream = objMgr.getScenarioStream(searchString, orderBy, scenarioIdsInString);
                  }
        } else {
          stream = objMgr.getObjectStream(type, searchString, orderBy);
        }

        if (stream != null) {
          // The stream is stored under its hash code as text, and the same text is returned below
          // as streamKey for the next page.
          streamMap.put(stream.hashCode() + "", stream);
        }
      }

      List objects = new ArrayList();

      if (stream == null) {
        objectData.put("total", "0");
      } else {
        // The total is the size of the whole stream, not of the page, so a client can compute page
        // counts from it.
        objectData.put("total", stream.getStreamSize() + "");

        // A negative start keeps the current position, which lets a resumed stream continue where
        // the last page ended.
        if (start >= 0) {
          stream.setPosition(start);
        }

        // A positive len reads one block of that size; zero or less reads everything. Example:
        // start 50 and len 25 position the stream at 50 and read the next 25 objects.
        if (len > 0) {
          Vector nextObjectBlock = stream.getNextObjectBlock(len);
          if (nextObjectBlock != null) {
            objects.addAll(nextObjectBlock);
          }
        } else {
          Vector allObjects = stream.getAllObjects();
          if (allObjects != null) {
            objects.addAll(allObjects);
          }
        }
      }

      objectData.put("objects", objects);


      if (stream != null) {
        objectData.put("streamKey", "" + stream.hashCode());
      } else {
        objectData.put("streamKey", "");
      }

      // For key "assignmentsMap" the page is also grouped by section moniker under "assMap".
      // Streams are stored only under numeric keys, so this key never finds a cached stream and
      // each such call opens a new one. Example: assignments a and b in section S1 and c in S2
      // give {S1: [a, b], S2: [c]}.
      if ("assignmentsMap".equals(key)) {
        HashMap<String, ArrayList> resultsMap = new HashMap<String, ArrayList>();
        // The cast assumes the page holds AssignmentImpl objects; the list is the same one already
        // stored under "objects".
        ArrayList<AssignmentImpl> assList = (ArrayList<AssignmentImpl>) objectData.get("objects");
        for (AssignmentImpl ass : assList) {
          String assSection = ass.getSectionMoniker();
          if (resultsMap.containsKey(assSection)) {
            ArrayList dude = (ArrayList<AssignmentImpl>) resultsMap.get(assSection);
            dude.add(ass);
          } else {
            ArrayList dude = new ArrayList<AssignmentImpl>();
            dude.add(ass);
            resultsMap.put(assSection, dude);
          }
        }
        objectData.put("assMap", resultsMap);
      }


      return objectData;
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }

  /**
   * Returns the product specs of a merchandise class; the moniker must name an RSMProductClass or
   * the cast fails, and an unknown moniker throws with a message naming it.
   */
  public Vector getProductSpecsForMerchMoniker(String server, String user, String password, String moniker)
          throws Exception {
    RSMObjectManager objMgr = getObjectManager(server, user, password);

    Object rsmObject = objMgr.getObject(moniker);

    if (rsmObject != null) {
      return objMgr.getProducts((RSMProductClass) rsmObject);
    } else {
      throw new Exception("Object " + moniker + " not found.  Product master retrieval failed.");
    }

  }

  /**
   * Pages through product specs, limited to one merchandise class when classMoniker is given, with
   * the same per-user stream cache and result keys as getObjectsByType: "total", "objects" and
   * "streamKey".
   */
  public Map getProductSpecsByMerchClass(String server, String user, String password, String classMoniker,
          String searchString,
          String orderBy, int start, int len, String key)
          throws Exception {

    try {
      Map objectData = new HashMap();

      RSMObjectManager objMgr = getObjectManager(server, user, password);

      HashMap streamMap = initUserMap(user);
      RSMObjectStream stream = null;
      List objects = new ArrayList();

      RSMProductClass pc = null;

      // A null class moniker leaves pc null, and that null is handed to the stream query as the
      // class.
      if (classMoniker != null) {
        pc = (RSMProductClass) objMgr.getObject(classMoniker);
      }

      // Same reuse rule as getObjectsByType: a known key resumes, and a search without a key
      // clears the user's streams once five or more exist.
      if (key != null && key.trim().length() > 0) {
        stream = (RSMObjectStream) streamMap.get(key);
      } else {
        if (streamMap.size() >= 5) {
          streamMap.clear();
        }
      }

      if (stream == null) {
        stream = objMgr.getObjectStream(RSMConstants.PRODUCT_SPEC, searchString, orderBy, pc);
        streamMap.put(stream.hashCode() + "", stream);
      }

      if (stream != null) {
        objectData.put("total", stream.getStreamSize() + "");

        if (start >= 0) {
          stream.setPosition(start);
        }

        if (len > 0) {
          Vector nextObjectBlock = stream.getNextObjectBlock(len);

          if (nextObjectBlock != null) {
            objects.addAll(nextObjectBlock);
          }


        } else {
          Vector allObjects = stream.getAllObjects();

          if (allObjects != null) {
            objects.addAll(allObjects);
          }

        }

      }

      objectData.put("objects", objects);
      objectData.put("streamKey", "" + stream.hashCode());

      return objectData;
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }

  /**
   * Loads each moniker, with its subtree when recurse is set and with images included, and joins
   * the results in the order of the monikers; a repeated moniker is loaded again.
   */
  public List getObjectsByMonikerWithImages(String server, String user, String password, List monikers,
          boolean recurse, int termDepth)
          throws Exception {


    try {
      List l = new ArrayList();

      Iterator i = monikers.iterator();

      while (i.hasNext()) {
        String moniker = (String) i.next();

        l.addAll(getObjects(server, user, password, moniker, recurse, termDepth, true));
      }

      return l;
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }

  public List getObjectsByMoniker(String server, String user, String password, List monikers,
          boolean recurse, int termDepth, boolean includeImages)
          throws Exception {


    try {
      
        // A HashSet drops duplicate monikers so each is loaded once, but the result order then
        // follows the set's iteration order, not the input order.
        HashSet uMonikers = new HashSet(monikers);
      
      List l = new ArrayList();

      Iterator i = uMonikers.iterator();

      while (i.hasNext()) {
        String moniker = (String) i.next();

        l.addAll(getObjects(server, user, password, moniker, recurse, termDepth, includeImages));
      }

      return l;
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }

  /**
   * Returns the single object for the moniker without loading any children.
   */
  public Object getObject(String server, String user, String password, String moniker)
          throws Exception {
    try {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      return objMgr.getObject(moniker);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Loads the object for a moniker and, when recurse is set, the objects below it, always
   * returning the object itself at index 0. terminationDepth is the type number at which descent
   * stops, and the per-type branches below decide which children are fetched.
   */
  private List getObjects(String server, String user, String password, String moniker, boolean recurse,
          int terminationDepth, boolean includeImages)
          throws Exception {

    try {
      long start = System.currentTimeMillis();
      List objects = new ArrayList();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      // a recursive planogram request drops any cached copy first
      if(RSMUtils.getMonikerType(moniker) == RSMConstants.PLANOGRAM && recurse){
          objMgr.purgeByMoniker(moniker);
      }

      // The object is added first; the timing property at the end is written on index 0, so this
      // order must be kept.
      RSMObject obj = objMgr.getObject(moniker);
      objects.add(obj);

      if (recurse) {

        // A depth of zero or less means the end of the object's own type range: types 1 to 7 stop
        // at 7, 8 to 11 at 11, 15 to 23 at 23, and 24 at 24. Any other type keeps a depth of zero
        // or less and gets no children.
        if (terminationDepth <= 0) {

          if (obj.getType() >= 1 && obj.getType() <= 7) {
            terminationDepth = 7;
          } else if (obj.getType() >= 8 && obj.getType() <= 11) {
            terminationDepth = 11;
          } else if (obj.getType() >= 15 && obj.getType() <= 23) {
            terminationDepth = 23;
          } else if (obj.getType() == 24) {
            terminationDepth = 24;
          }

        }


        // Number of levels to descend. Example: an object of type 3 with terminationDepth 0 gets 7
        // and so 4 levels; an object whose type is at or past the depth gets nothing.
        int depth = terminationDepth - obj.getType();

        if (depth > 0) {

          switch (obj.getType()) {
            case RSMConstants.STORE:

              objects.addAll(objMgr.getStoreChildren((RSMStore) obj));
              // recurse is true whenever this branch runs, so a store is always followed by its
              // layout preferences after its children.
              if (recurse) {
                StoreLayoutPreferences prefs = this.getStoreLayoutPreferences(server, user, password, (RSMStore) obj);
                objects.add(prefs);
              }

              break;
            case RSMConstants.PLANOGRAM: {

              // A planogram first gets its view preferences and overlays, then hardware and
              // products depending on terminationDepth.
              if (recurse) {
                PlanogramViewPreferences prefs = this.getViewPreferences(server, user, password, (RSMPlanogram) obj);
                objects.add(prefs);

                List overlays = objMgr.getOverlays((RSMPlanogram) obj);
                if (overlays != null) {
                  objects.addAll(overlays);
                }

              }

              List l = null;

              // Fixtures are added from depth 9, sub-fixtures from 10, and products only when the
              // depth is exactly 11; depth 10 therefore gives fixtures and sub-fixtures but no
              // products.
              if (terminationDepth >= 9) {
                l = objMgr.getPOGFixtures((RSMPlanogram) obj);
                if (l != null) {
                  objects.addAll(l);
                }
              }

              if (terminationDepth >= 10) {
                l = objMgr.getPOGSubFixtures((RSMPlanogram) obj);
                if (l != null) {
                  objects.addAll(l);
                }
              }

              if (terminationDepth == 11) {
                depth--;
                l = objMgr.getPOGProducts((RSMPlanogram) obj, RSMConstants.ALL_PRODUCTS);
                if (l != null) {
                  objects.addAll(l);
                }

              }


              break;
            }
            case RSMConstants.FIXTURE: {
              // A fixture's products are read through its parent, which the cast requires to be a
              // planogram.
              RSMPlanogram pog = (RSMPlanogram) objMgr.getParentObject(obj);

              List l = objMgr.getChildObjects(obj);
              objects.addAll(l);

              // Only with depth 11 are the planogram's products added, passing 1 to getPOGProducts
              // where the planogram branch passes ALL_PRODUCTS.
              if (terminationDepth == 11) {
                List xl = objMgr.getPOGProducts(pog, 1);
                objects.addAll(xl);
              }

              break;
            }
            case RSMConstants.SUBFIXTURE:

              // A sub-fixture adds just its direct children, whatever the depth.
              List xl = objMgr.getChildObjects(obj);
              objects.addAll(xl);


              break;
            default:

              // Any other type walks down level by level through getChildrenIter for depth levels.
              objects.addAll(getChildrenIter(obj, depth, includeImages, objMgr));
          }

        }

      }

      long end = System.currentTimeMillis();

      RSMObject o = (RSMObject) objects.get(0);

      // Stores the elapsed milliseconds as text in property "TOT" on the first object. Example:
      // start 1000 and end 1250 give "250".
      o.setProperty("TOT", (end - start) + "");

      return objects;

    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }
    
    /**
     * Creates and saves a new object of the type, optionally linked to a spec or master moniker,
     * and returns it carrying the moniker the server assigned.
     */
    public RSMObject newRSMObject(String server, String user, String password, int type, String name, RSMObject parent, String specMoniker) throws Exception
    {
    	try {
    		RSMObjectManager objMgr = getObjectManager(server, user, password);
    		RSMObject blah = null;
    		// A planogram is created with no parent and named afterwards; every other type is
    		// created with name and parent in one call.
    		if (type == RSMConstants.PLANOGRAM)
    		{
    			blah = objMgr.newRSMObject(type);
    			blah.setName(name);
    		}
    		else
    		{
	    		blah = objMgr.newRSMObject(type, name, parent);
    		}
    		// The spec moniker applies only to fixture, sub-fixture, product, area, dept and
    		// section objects; for other types it has no effect.
    		if (specMoniker != null)
    		{
    			switch(blah.getType())
    			{
    				case RSMConstants.FIXTURE:
    					((RSMFixture)blah).setSpecObject(specMoniker);
    					break;
    				case RSMConstants.SUBFIXTURE:
    					((RSMSubFixture)blah).setSpecObject(specMoniker);
    					break;
    				case RSMConstants.PRODUCT:
    					((RSMProduct)blah).setSpecObject(specMoniker);
    					break;
    				case RSMConstants.AREA:
    					((RSMArea)blah).setAreaMaster(specMoniker);
    					break;
    				case RSMConstants.DEPT:
    					((RSMDept)blah).setDeptMaster(specMoniker);
    					break;
    				case RSMConstants.SECTION:
    					((RSMSection)blah).setSectionMaster(specMoniker);
    					break;
    			}
    		}
    		RSMStatusObject stat = objMgr.writeRSMObject(blah);
    		// A failed write becomes an exception with the server's message, so the caller never
    		// receives an object that was not stored.
    		if (!stat.getStatus())
    		{
    			throw new Exception("ERROR (Object creation failed): " + stat.getMessage());
    		}
    		// The moniker from the write status is set on the object so the caller gets the stored
    		// moniker.
    		blah.setMoniker(stat.getMoniker());
    		return blah;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
    }

    /**
     * Asks the server to generate products for the merchandise monikers under the given planogram
     * and returns its list unchanged.
     */
    public List generateProducts(String server, String user, String password, List merchMoniker, RSMPlanogram parent) throws Exception
   	{
       	try {
       		RSMObjectManager objMgr = getObjectManager(server, user, password);
       		return objMgr.generateProducts(merchMoniker, parent);
   	    } catch (Exception e) {
   	    	e.printStackTrace();
   	    	throw e;
   	    }
   	}

    /**
     * Copies a store under a new parent with the given name and id; the two flags choose whether
     * merchandise and planogram assignments are copied. The server's result is cast to StoreImpl.
     */
    public StoreImpl copyStore(String server, String user, String password, StoreImpl store, BaseImpl parent, String name, String id, boolean copyMerchAssignments, boolean copyPOGAssignments) throws Exception
    {
        try {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return (StoreImpl)objMgr.copyStore(store, parent, name, id, copyMerchAssignments, copyPOGAssignments);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
	/**
	 * Copies a planogram with no track (-1) and not as a fixture type.
	 */
	public List copyPlanogram(String server, String user, String password, String moniker, boolean keepProducts, boolean keepHardware,
			Map options, boolean copyStoreAssignments) throws Exception {
		return copyPlanogram(server, user, password, moniker, keepProducts, keepHardware, options, copyStoreAssignments, -1, false);
	}
	
    /**
     * Copies a planogram after applying optional overrides, either as a fixture-type planogram or
     * as a plain duplicate that may then be attached to a track and to the track's team. Returns a
     * one-element list holding the server's status.
     */
    public List copyPlanogram(String server, String user, String password, String moniker, boolean keepProducts, boolean keepHardware, Map options, boolean copyStoreAssignments,
                              long trackId, boolean copyAsFixtureType) throws Exception
    {
    	try {
    		RSMObjectManager objMgr = getObjectManager(server, user, password);
    	
    		RSMPlanogram p = (RSMPlanogram)objMgr.getObject(moniker);
    		// The version group is read before the options may change it, and this earlier value
    		// is what duplicatePlanogram receives as oldId.
    		String  oldId = p.getVersionGroup();
            ArrayList affinityMapBPTs = null;    		

    		// Each option present in the map overrides one field of the fetched planogram before
    		// it is copied: pogStatus, name, versionGroup, pogGroup, desc and masterMoniker;
    		// affinityMapBPTs must be an ArrayList when present.
    		if (options != null)
    		{
    		    String option = (String)options.get("pogStatus");
    		    if (option != null)
                    p.setStatus(option);
                option = (String)options.get("name");
                if (option != null)
                	p.setName(option);
                option = (String)options.get("versionGroup");
                if (option != null)
                    p.setVersionGroup(option);
                option = (String)options.get("pogGroup");
                if (option != null)
                    p.setPlanogramGroup(option);
                option = (String)options.get("desc");
                if (option != null)
                    p.setDescription(option);
                option = (String)options.get("masterMoniker");
                if (option != null)
                	p.setSectionMaster(option);
				affinityMapBPTs = (ArrayList)options.get("affinityMapBPTs");
    		}
    		
    		// resolve a fixture type id of -1 unless copying as a fixture type
    		int f_lkup = Integer.parseInt(p.getProperty("fixture_type_id", "0"));
    		// Example: a stored fixture_type_id of -1 with copyAsFixtureType false is replaced by
    		// the value from getFixtureTypeLkup for this planogram, and the property is rewritten;
    		// any other value is kept.
    		if (f_lkup == -1 && !copyAsFixtureType)
    		{
    			f_lkup = objMgr.getFixtureTypeLkup(p.getMoniker());
    			p.setProperty("fixture_type_id", "" + f_lkup);
    		}
    		
    		// A fixture-type copy returns at once with one status; it does not go through
    		// duplicatePlanogram or the track assignment.
    		if (copyAsFixtureType)
    		{
    			RSMStatusObject status = objMgr.createFixtureTypePog(p, keepProducts, keepHardware, true);
        		Vector v = new Vector();
        		v.add(status);
    			return v;
    		}
    		
    		RSMStatusObject stats = objMgr.duplicatePlanogram(p, keepProducts, keepHardware, copyStoreAssignments, oldId, affinityMapBPTs);
    		
    		// With a track id, the new copy is read back by the moniker in the status and assigned
    		// first to the track's team, with force set, and then to the track.
    		if (trackId != -1)
    	    {
    	        Vector planograms = new Vector();
    	        RSMObject obj = objMgr.getObject(stats.getMoniker());
    	   		// If the read-back object is not a planogram the list stays empty and the
    	   		// assignment calls receive nothing to assign.
    	   		if (obj instanceof RSMPlanogram)
                    planograms.add((RSMPlanogram)obj);
    			
    	   		RSMTrack track = objMgr.getTrack(trackId);
    		    // An unknown track skips both assignments without an error.
    		    if (track != null)
    		    {
    		        long team_id = track.getTeamId();
    	    		try
    	    		{
    	    			assignTeamPlanograms(server, user, password, team_id, planograms, true);
    	    			assignTrackPlanograms(server, user, password, trackId, planograms);
    	    		}
    	    		catch (Exception e)
    	    		{
    	    			e.printStackTrace();
    	    			throw e;
    	    		}
    		    }
    	   }
    		Vector v = new Vector();
    		v.add(stats);
    		return v;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
    }

    /**
     * Duplicates several planograms in one server call and returns the monikers of the copies in
     * the order of the returned statuses. Any other type returns an empty list without contacting
     * the server.
     */
    public List duplicateObjects(String server, String user, String password, int type, List monikers, boolean keepProducts, boolean keepHardware) throws Exception
	{
    	try {
    		if (type != RSMConstants.PLANOGRAM)
    			return new ArrayList();
    		
    		RSMObjectManager objMgr = getObjectManager(server, user, password);
    		
    		// The list must contain only strings, or the array copy fails.
    		String[] mkrs = (String[])monikers.toArray(new String[0]);
    		
    		RSMStatusObject[] stats = objMgr.duplicatePlanograms(mkrs, keepProducts, keepHardware);
    		
    		Vector v = new Vector();
    		for (int i=0; i < stats.length; i++)
    		{
    			v.add(stats[i].getMoniker());
    		}
    		return v;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}

    /**
     * Collects descendants breadth first for depth levels: each pass fetches the children of the
     * previous level and appends them. The start object itself is not included. Example: depth 2
     * returns the children of obj followed by its grandchildren.
     */
    private List getChildrenIter(RSMObject obj, int depth, boolean includeImages, RSMObjectManager objMgr) throws Exception
   	{
       	try {
       		List children = new ArrayList();
       		List subs = new ArrayList();
       		subs.add(obj);
    		while (depth > 0)
    		{
    			List bar = new ArrayList();
    			Iterator iter = subs.iterator(); // List of all subs
    			while (iter.hasNext())
    			{
    				RSMObject child = (RSMObject)iter.next();
    				// Sections are still returned when reached, but their own children are never
    				// fetched.
    				if (child.getType() == RSMConstants.SECTION)
    					continue;
    				
    				List foo = objMgr.getChildObjects(child);
    				// A null child list is skipped, so that branch ends there.
    				if (foo != null)
    					bar.addAll(foo);
    			}
    			children.addAll(bar);
    			// The next pass expands only the level just found; an empty level makes later
    			// passes add nothing.
    			subs = bar;
    			depth--;
    		}
    		return children;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
   	}

    		
    
   	/**
   	 * Parses the uploaded bytes as DXF in memory, with an empty second argument to parse, and
   	 * returns the parser's object list.
   	 */
   	public List getDxfObjects(String server, String user, String password, String filename, byte[] payload) throws Exception {
   		List objects = new ArrayList();
   	
   		ByteArrayInputStream bais = new ByteArrayInputStream(payload);
   		DXFParser parser = new DXFParser();
   	
   		try {
   			parser.parse(bais, "");
   			objects = parser.getObjectList();
   		} catch (Exception e) {
   			e.printStackTrace();
   			throw e;
   		}
   	
   		return objects;
   	}
        	
   	/**
   	 * Imports planograms from an uploaded file in memory and flattens each into one list: the
   	 * planogram, its products, each fixture followed by its sub-fixtures and their products, its
   	 * overlays, and last its view preferences.
   	 */
   	public List getFilePlanogramObjects(String server, String user, String password, String filename, byte[] payload) throws Exception
    {
    	try {
    		RSMServer iface = getServer(server, user, password);
    		RSMTransporter transporter = null;
    		
    		ByteArrayInputStream bais = new ByteArrayInputStream(payload);
        	
        	int type = 1;    	
        	// The file extension, in any letter case, picks the import type: .mmx 3, .pgmx 1, .xml
        	// 2, .icp 4, .psa 7, and only .psa uses PSATransporter. Example: "SHELF.PSA" gives
        	// type 7.
        	if (filename != null)
        	{
	        	if (filename.toLowerCase().endsWith(".mmx"))
	        	{
	               	transporter = new RSMTransporter(iface, (PrintWriter)null);
	               	type = 3;
	        	}
	        	else if (filename.toLowerCase().endsWith(".pgmx"))
	        	{
	               	transporter = new RSMTransporter(iface, (PrintWriter)null);
	               	type = 1;
	        	}
	            else if (filename.toLowerCase().endsWith(".xml"))
	        	{
	            	transporter = new RSMTransporter(iface, (PrintWriter)null);
	            	type = 2;
	        	}
	        	else if (filename.toLowerCase().endsWith(".icp"))
	        	{
                    transporter = new RSMTransporter(iface, (PrintWriter)null);
                    type = 4;
	        	}
	        	else if (filename.toLowerCase().endsWith(".psa"))
	        	{
                    transporter = new PSATransporter(iface, (PrintWriter)null);
                    type = 7;
	        	}
        	}
    		
    		// A null name or an unknown extension falls back to RSMTransporter with type 1.
    		if (transporter == null)
    			transporter = new RSMTransporter(iface, (PrintWriter)null);
 			List objects = new ArrayList();
    		Vector v = null;
    		RSMFilePlanogram pog = null;
    		v = transporter.importFilePOG(bais,type);
    		
    		for(int i=0; i<v.size();i++) {
    			pog = (RSMFilePlanogram) v.get(i);
    			objects.add(pog);
    			
    			List fl = pog.getProducts();
    			Iterator fi = fl.iterator();
    			while(fi.hasNext())
    	        {
    				RSMFileProduct prod = (RSMFileProduct) fi.next();
	                objects.add(prod);
    			}
    			
    			fl = pog.getFixtures();
                Iterator fi1 = fl.iterator();
                while(fi1.hasNext())
                {
                    RSMFileFixture ff = (RSMFileFixture) fi1.next();
                    objects.add(ff);

                    List sfl = ff.getSubFixtures();
                    Iterator sfi = sfl.iterator();
                    while(sfi.hasNext())
                    {
                        RSMFileSubFixture sf = (RSMFileSubFixture) sfi.next();
                        objects.add(sf);
                    
                        List pl = sf.getProducts();
                        Iterator pi = pl.iterator();
                        while(pi.hasNext())
                        {
                            RSMFileProduct p = (RSMFileProduct) pi.next();
                            objects.add(p);
                        }
                    }
                }
    			
    			fl = pog.getOverlays();
	            Iterator fi2 = fl.iterator();
	            while(fi2.hasNext())
	            {
	                RSMFileOverlay overlay = (RSMFileOverlay) fi2.next();
	                objects.add(overlay);
	            }
        	        		
	     		// View preferences are looked up by the imported planogram's id and default to
	     		// empty preferences when none are stored.
	     		PlanogramViewPreferences prefs = getViewPreferences(server, user, password, pog);
	     		objects.add(prefs);
    		}
    		return objects;
	    
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
    }

   	/**
   	 * Imports planograms from a team or track document on the server. The remote file is first
   	 * copied to a local temporary file and read from there. Unlike getFilePlanogramObjects, the
   	 * list holds planograms, fixtures, sub-fixtures and their products plus view preferences,
   	 * without planogram-level products or overlays.
   	 */
   	public List getDocumentPlanogram(String server, String user, String password, Document doc) throws Exception
    {
    	try {
    		List objects = new ArrayList();
    		RSMServer iface = getServer(server, user, password);
    	    RemoteFileManager fileMgr = iface.getFileManager();
        	RemoteFile rf = fileMgr.getFile(doc.getPath());
    		RSMStream ix = fileMgr.getStream(rf);

    		// copy the remote document to a local temp file before importing
    		File tempFile = File.createTempFile("temp",".dat");
    		RSMStreamAdapter mofo = new RSMStreamAdapter(ix);
    		FileOutputStream ostream = new FileOutputStream(tempFile);
    		RSMUtils.copyStream(mofo, ostream);
    		ostream.close();
    		FileInputStream istream = new FileInputStream(tempFile);
        	
        	// Same extension-to-type table as the upload path, read from the document path.
        	int type = 1;    	
        	if (doc.getPath().toLowerCase().endsWith(".mmx"))
        	{
               	type = 3;
        	}
        	else if (doc.getPath().toLowerCase().endsWith(".pgmx"))
        	{
               	type = 1;
        	}
            else if (doc.getPath().toLowerCase().endsWith(".xml"))
        	{
            	type = 2;
        	}
        	else if (doc.getPath().toLowerCase().endsWith(".icp"))
        	{
        	    type = 4;
        	}
        	else if (doc.getPath().toLowerCase().endsWith(".psa"))
        	{
        	    type = 7;
        	}

    		RSMTransporter transporter = new RSMTransporter(iface, (PrintWriter)null); 
    		// Only type 7 switches to PSATransporter.
    		if (type == 7)
    			transporter = new PSATransporter(iface, (PrintWriter)null);

            Vector v = null;
            RSMFilePlanogram pog = null;
            try {
                v = transporter.importFilePOG(istream,type);
            } finally {
                istream.close();
                tempFile.delete();
            }
        		
            for(int i=0; i<v.size();i++) {
                    pog = (RSMFilePlanogram) v.get(i);
                    objects.add(pog);
                    List fl = pog.getFixtures();
                    Iterator fi = fl.iterator();
                    while(fi.hasNext())
                    {
                        RSMFileFixture ff = (RSMFileFixture) fi.next();
                        objects.add(ff);

                        List sfl = ff.getSubFixtures();
                        Iterator sfi = sfl.iterator();
                        while(sfi.hasNext())
                        {
                            RSMFileSubFixture sf = (RSMFileSubFixture) sfi.next();
                            objects.add(sf);

                            List pl = sf.getProducts();
                            Iterator pi = pl.iterator();
                            while(pi.hasNext())
                            {
                                RSMFileProduct p = (RSMFileProduct) pi.next();
                                objects.add(p);
                            }
                        }

                    }


                PlanogramViewPreferences prefs = getViewPreferences(server, user, password, pog);
                objects.add(prefs);

        	}
    		
    		return objects;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
    }
    
    /**
     * Returns a map whose keys are every GMA object and whose values are new empty maps; nothing
     * below the GMA level is loaded.
     */
    public Map getMerchandiseObjectTree(String server,String user,String password) throws Exception
    {
        try {
        	Map merchStuff = new HashMap();
        	RSMObjectManager objMgr = getObjectManager(server, user, password);
            List objects = objMgr.getObjects(RSMConstants.GMA);
            Iterator i = objects.iterator();
            while (i.hasNext())
            {
            	RSMGMA gma = (RSMGMA)i.next(); //Gets GMA objects
            	Map submap = new HashMap(); //Creates new submap
            	merchStuff.put(gma, submap);
            }
            return merchStuff;
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Returns the names of the product spec's merchandise ancestors from the GMA downward, going
     * as deep as the type map's lowest merchandise type allows. A spec with a null or blank
     * moniker gives an empty list without a server call.
     */
    public List getMerchInfo(String server,String user,String password,RSMProductSpec p) throws Exception
    {
        try {
        	if (p.getMoniker() == null || p.getMoniker().trim().length() == 0)
        		return new ArrayList();
        	
        	RSMObjectManager objMgr = getObjectManager(server, user, password);
        	List names = new ArrayList();
        	// The lowest merch type sets how many levels follow the GMA: 16 adds the division, and
        	// each step up to 23 adds one more. Example: 18 gives four names, GMA, division,
        	// sub-division and category.
        	int lowestMerchType = objMgr.getTypeMap().getLowestMerchType();
        	
        	
        	String m = p.getGMAMoniker();
        	
        	RSMObject obj = objMgr.getObject(m);
        	names.add(obj.getName());
        	
        	if (lowestMerchType >= 16)
        	{
        		m = p.getDivisionMoniker();
        		obj = objMgr.getObject(m);
	        	names.add(obj.getName());
	        	
	        	if (lowestMerchType >= 17)
	        	{
	        		m = p.getSubDivisionMoniker();
	        		obj = objMgr.getObject(m);
		        	names.add(obj.getName());
		        	
		        	if (lowestMerchType >= 18)
		        	{
		        		m = p.getCategoryMoniker();
		        		obj = objMgr.getObject(m);
			        	names.add(obj.getName());

			        	if (lowestMerchType >= 19)
			        	{
			        		m = p.getSubCategory1Moniker();
			        		obj = objMgr.getObject(m);
			        		names.add(obj.getName());

				        	if (lowestMerchType >= 20)
				        	{
				        		m = p.getSubCategory2Moniker();
				        		obj = objMgr.getObject(m);
					        	names.add(obj.getName());

					        	
					        	if (lowestMerchType >= 21)
					        	{
					        		m = p.getSubCategory3Moniker();
					        		obj = objMgr.getObject(m);
						        	names.add(obj.getName());

						        	
						        	if (lowestMerchType >= 22)
						        	{
						        		m = p.getSubCategory4Moniker();
						        		obj = objMgr.getObject(m);
							        	names.add(obj.getName());

							        		
							        	if (lowestMerchType >= 23)
							        	{
							        		m = p.getSubCategory5Moniker();
							        		obj = objMgr.getObject(m);
								        	names.add(obj.getName());

							        	}
						        	}
					        	}
				        	}
			        	}
		        	}
	        	}
        	}
        	
            return names;
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    
    /**
     * Returns the instances of a product spec; the moniker must name an RSMProductSpec or the cast
     * fails.
     */
    public List getProductSpecInstances(String server,String user,String password,String moniker) throws Exception
    {
        try {
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            RSMProductSpec ps = (RSMProductSpec)objMgr.getObject(moniker);
            List x = objMgr.getSpecInstances(ps);
            return x;
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }

    /**
     * Asks the cached connection for its object manager rather than using objMap.
     */
    public Vector getMerchMethodTypes(String server,String user,String password) throws Exception
    {
        try {
        	RSMServer rsmServer = getServer(server, user, password);
        	return rsmServer.getObjectManager().getMerchMethodTypes();
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }
    

    /**
     * Returns merchandise trees. With no start moniker it expands every GMA, skipping those whose
     * name starts "Purged Record -", and joins the results; otherwise it expands only the start
     * object. endLevel is the termination depth, so zero or less means the end of the start
     * object's type range.
     */
    public List getMerchTree(String server, String user, String password, String startMoniker, int endLevel) throws Exception
  	{
      	try
      	{
       		List l = new ArrayList();
       		RSMObjectManager objMgr = getObjectManager(server, user, password);
       		if (startMoniker == null || startMoniker.trim().length() == 0)
       		{
       			List x = objMgr.getObjects(RSMConstants.GMA);
       			Iterator xiter = x.iterator();
       			while (xiter.hasNext())
       			{
       				RSMObject foo = (RSMObject)xiter.next();
    				if (foo.getName().startsWith("Purged Record -"))
    					continue;
       				l.addAll(getObjects(server, user, password, foo.getMoniker(), true, endLevel, false));
       			}
       		}
       		else
       			l.addAll(getObjects(server, user, password, startMoniker, true, endLevel, false));
       		
       		return l;
      	}
      	catch (Exception e)
      	{
       		e.printStackTrace();
       		throw e;
      	}
  	}

    
    // RSMServer cache to avoid spawning new connections
    private static synchronized RSMServer getServer(String server, String user, String password) throws Exception
	{
		// Looks up the connection under the server::user::password key. A cached one is tested
		// first and dropped if the test throws, so a broken connection is rebuilt on the next
		// request. Example key: "srv::u1::p1".
		try {
			if (serverMap == null)
				serverMap = new HashMap();
			RSMServer _server = (RSMServer)serverMap.get(server + "::" + user + "::" + password);
			if (_server != null)
			{
				try
				{
					_server.testRMIConnection();
				}
				catch (Exception rmiE)
				{
					rmiE.printStackTrace();
					_server = null;
				}
			}
					
			if (_server == null)
			{
				// A new connection replaces the broken or absent entry under the same key.
				_server = RSMClientConnectionFactory.getServerConnection(server, user, password);
				serverMap.put(server + "::" + user + "::" + password, _server);
			}
			return _server;
		} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}

    /**
     * Returns the user contexts of cached connections to the same host that report themselves as
     * relatively active. It opens or checks the caller's own connection first, so the caller's
     * entry is among those examined.
     */
    public Vector getRecentUsers(String server,String user,String password) throws Exception
    {
		getServer(server, user, password);
		Vector v = new Vector();
		if (serverMap == null)
			return v;
		Set set = serverMap.keySet();
		Object[] keys;
		// The keys are copied under the same class lock that getServer holds, so a concurrent put
		// does not disturb the loop.
		synchronized (ObjectService.class) { keys = set.toArray(); }
		for( int i = 0; i < keys.length; i++ )
		{
			String key = keys[i].toString();
			
			// host part of key
			int colonPosition = key.indexOf(":");
			// Keys begin with the server text, so everything before the first colon is the host.
			// Example: key "srv1:2000::u1::p1" gives "srv1".
			String keyHost = key.substring(0,colonPosition );
			
			// strip everything after the first colon from server
			int colonPosition2 = server.indexOf(":");
			if(colonPosition2 != -1)
				server = server.substring(0,colonPosition2 );
			
			server = server.toUpperCase();
			keyHost = keyHost.toUpperCase();

			// Hosts match when either, upper-cased, starts with the other, so "SRV1" matches
			// "SRV1" and also "SRV10".
			if (server.startsWith(keyHost)||keyHost.startsWith(server))
			{
				try
				{
					RSMServer iface = (RSMServer)serverMap.get(key);
					if(iface.isRelativelyActive())
					{
						RSMUserContext c = iface.getUserContext();
						v.add(c);
					}						
				} catch (Exception e)
				{
					// A connection that fails here is skipped and the remaining keys are still
					// checked.
					e.printStackTrace();
				}
			}
		}
		return v;
    }
    
    /**
     * Returns the object manager for a login, cached per instance. getServer runs first so the
     * connection is checked or rebuilt before the manager cache is read. A cached manager is
     * probed with isBlockLoading and replaced when the probe throws.
     */
    public synchronized RSMObjectManager getObjectManager(String server, String user, String password) throws Exception
	{
		try {
			RSMServer _server = getServer(server, user, password);
			if (objMap == null)
				objMap = new HashMap();
			RSMObjectManager _objMgr = (RSMObjectManager)objMap.get(server + "::" + user + "::" + password);
			try
			{
				if (_objMgr != null)
				{
					_objMgr.isBlockLoading();
				}
			}
			catch (Exception rmiE)
			{
				rmiE.printStackTrace();
				_objMgr = null;
			}
					
			if (_objMgr == null)
			{
				_objMgr = _server.getObjectManager();
				objMap.put(server + "::" + user + "::" + password, _objMgr);
			}
			return _objMgr;
		} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
    
	/**
	 * Removes tracks by numeric ids given as strings. Each failure, from a bad number, a failed
	 * lookup or a failed removal, is collected and the loop goes on; an empty result means every
	 * track was removed.
	 */
	public List deleteTracks(String server, String user, String password, List trackNumbers) throws Exception 
	{
		try {
			List exceptionList = new ArrayList();
			
			RSMObjectManager objMgr = getObjectManager(server, user, password);

			Iterator iter = trackNumbers.iterator();
    		while (iter.hasNext()) {

    			String tgt = (String)iter.next();
    			try {
    				long track_id = -1;
					track_id = Long.parseLong(tgt);
					RSMTrack track = objMgr.getTrack(track_id);
		    		objMgr.removeTrack(track);
    			} catch (Exception e) {
    				exceptionList.add(e);
    			}
    		}
    		return exceptionList;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Same pattern for teams: ids are parsed one by one and failures are returned, not thrown.
	 */
	public List deleteTeams(String server, String user, String password, List teamIds) throws Exception 
	{
		try {
			List exceptionList = new ArrayList();
			
			RSMObjectManager objMgr = getObjectManager(server, user, password);

			Iterator iter = teamIds.iterator();
    		while (iter.hasNext()) {

    			String tgt = (String)iter.next();
    			try {
    				long team_id = -1;
					team_id = Long.parseLong(tgt);
					RSMTeam team = objMgr.getTeam(team_id);
		    		objMgr.removeTeam(team);
    			} catch (Exception e) {
    				exceptionList.add(e);
    			}
    		}
    		return exceptionList;
    	} catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	// -----------------------------------------------------------------------------------------------------
	// team
	// -----------------------------------------------------------------------------------------------------	


    /**
     * Return the individual members of a team
     * @param teamId the team id
     * @return the team members
     */
    public List getIndividualTeamMembers(String server, String user, String password, String teamId) throws Exception
    {
        // The team id string must parse as a long; the member vector from RSMUtils is copied into
        // a new ArrayList.
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            long team_id = Long.parseLong(teamId);
            RSMTeam team = objMgr.getTeam(team_id);
            Vector users = RSMUtils.getIndividualTeamMembers(rsmServer, team);
            for (int i = 0; i < users.size(); i++)
                objects.add(users.get(i));
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Return the enabled users, sorted
     * @return the enabled users
     */
    public List getEnabledUsers(String server, String user, String password) throws Exception
    {
        // The full user vector is sorted first, then null and disabled users are dropped, so the
        // result keeps the sorted order.
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            Vector users = rsmServer.getUsers();
            Collections.sort(users);
            List objects = new ArrayList();
            for (int i = 0; i < users.size(); i++)
            {
                RSMUserContext uc = (RSMUserContext) users.get(i);
                if (uc != null && uc.isEnabled())
                    objects.add(users.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Return a user given their user Id
     * @param userId the user id
     * @return the specified user
     */
    public RSMUserContext getUser(String server, String user, String password, String userId) throws Exception
    {
        try
        {
            // Looks the user up by id through the cached connection.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMUserContext uc = rsmServer.getUser(userId);
            return uc;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Return the value of a flex preference
     * 
     * @param pref - the preference code
     * @return a list holding the value, or an empty string when there is none
     */
    public List getFlexPreference(String server, String user, String password, String pref) throws Exception
    {
        try
        {
            // The list always holds one element: the stored value, or an empty string when the
            // server returns null.
            RSMServer rsmServer = this.getServer(server, user, password);
            String value = rsmServer.getObjectManager().getFlexPreference(pref);
            List objects = new ArrayList();
            if (value != null)
                objects.add(value);
            else
                objects.add("");
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Set a flex preference
     * 
     * @param preference - a list whose first element is the preference to set
     */
    public void setFlexPreference(String server, String user, String password, List preference) throws Exception
    {
        try
        {
            // Only the first list element is used, and it must be an RSMPreference.
            RSMServer rsmServer = this.getServer(server, user, password);  
            Object o = preference.get(0);
            RSMPreference pref = (RSMPreference) o;
            rsmServer.getObjectManager().setFlexPreference(pref.getPreference(), pref.getValue());
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Return a sorted list of user groups, with null members removed
     * @return the list of user groups
     */
    public List getUserGroups(String server, String user, String password) throws Exception
    {
        try
        {
            // Null members are removed from each group before the groups themselves are sorted.
            RSMServer rsmServer = this.getServer(server, user, password);
            Vector ugs = rsmServer.getUserGroups();
            for (int i = 0; i < ugs.size(); i++)
            {
                RSMUserGroup ug = (RSMUserGroup) ugs.get(i);
                Vector mems = ug.getMembers();
                // Walking backwards keeps the indices of members not yet visited stable as
                // elements are removed. Example: [a, null, b, null] loses index 3 and then index
                // 1, leaving [a, b].
                for (int j = mems.size() - 1; j >= 0; j--)
                {
                    RSMUserContext uc = (RSMUserContext) mems.get(j);
                    if (uc == null)
                        mems.removeElementAt(j);
                }
            }
            Collections.sort(ugs);
            List objects = new ArrayList();
            for (int i = 0; i < ugs.size(); i++)
            {
                objects.add(ugs.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Create a new team from the first team in the list
     *
     * @param teams - a list whose first element is the team to create
     * @return a list holding the created team
     */
    public List saveTeam(String server, String user, String password, List teams) throws Exception
    {
        try
        {
            // A fresh team is created from the first element's name and description, given its
            // members, planograms and scenarios, and written; the returned list holds the team as
            // the server wrote it. Further list elements are ignored.
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            Object o = teams.get(0);
            RSMTeam team = (RSMTeam) o;            
            RSMTeam newTeam = objMgr.newTeam(team.getName(), team.getDesc());
            newTeam.setMembers(team.getMembers());
            newTeam.setPlanograms(team.getPlanograms());
            newTeam.setScenarios(team.getScenarios());
            RSMTeam createdTeam = objMgr.writeTeam(newTeam);
            List v = new ArrayList();
            v.add(createdTeam);
            return v;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    // -----------------------------------------------------------------------------------------------------
    // tracks
    // -----------------------------------------------------------------------------------------------------


    /**
     * Create a new track from the first track in the list
     *
     * @param tracks - a list whose first element is the track to create
     * @param comment - the comment written with the track
     * @return a list holding the created track
     */
    public List saveTrack(String server, String user, String password, List tracks, String comment) throws Exception
    {
        try
        {
            // Creates a new track from the first element's title, team, priority, status, event
            // type and active time, copies its responders, phases, planograms and scenarios, and
            // writes it with the comment.
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            Object o = tracks.get(0);
            RSMTrack track = (RSMTrack) o;
            RSMTrack newTrack = objMgr.newTrack(track.getTitle(), track.getTeamId(), track.getPriorityCode(), track.getStatus(), track.getEventTypeId(), track.getActiveTime());
            newTrack.setRequiredResponders(track.getRequiredResponders());
            // The incoming track's phase list is sorted in place before it is handed to the new
            // track.
            Collections.sort(track.getPhaseProperties());
            newTrack.setPhaseProperties(track.getPhaseProperties());
            newTrack.setPlanogramIds(track.getPlanogramIds());
            newTrack.setScenarioIds(track.getScenarioIds());
            RSMTrack createdTrack = objMgr.writeTrack(newTrack, comment);
            List v = new ArrayList();
            v.add(createdTrack);
            return v;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    // -----------------------------------------------------------------------------------------------------
    // assignments
    // -----------------------------------------------------------------------------------------------------


    /**
     * Return the assignments for a store relative to a given date
     * 
     * @param store     the store
     * @param when      the reference date
     * @param relative  the relation to the reference date
     * @return the assignments
     */
    public List getStoreAssignments(String server, String user, String password, RSMStore store, Timestamp when, int relative) throws Exception
    {
        try
        {
            // Assignments come from the connection's own object manager, not objMap, and are
            // copied into a new list.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            Vector assignments = objMgr.getAssignments(store, when, relative);
            for (int i = 0; i < assignments.size(); i++)
            {
                objects.add(assignments.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Return the assignments for a section
     * 
     * @param section   the section
     * @return the assignments
     */
    public List getSectionAssignments(String server, String user, String password, RSMSection section) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            // Same as getStoreAssignments but for one section.
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            Vector assignments = objMgr.getAssignments(section);
            for (int i = 0; i < assignments.size(); i++)
            {
                objects.add(assignments.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Return the assignments for a planogram
     * 
     * @param planogram the planogram
     * @return the assignments
     */
    public List getPlanogramAssignments(String server, String user, String password, RSMPlanogram planogram) throws Exception
    {
        try
        {
            RSMServer rsmServer = this.getServer(server, user, password);
            // Same as getStoreAssignments but for one planogram.
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            Vector assignments = objMgr.getAssignments(planogram);
            for (int i = 0; i < assignments.size(); i++)
            {
                objects.add(assignments.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    
    /**
     * Create a list of assignments
     * @param assignments
     * @return the results of the creations
     * @throws Exception
     */
    public List createAssignments(String server, String user, String password, List assignments) throws Exception
    {
        // Creates one assignment per element from its section moniker, planogram moniker and
        // planned start date; statuses follow the input order, and elements must be
        // AssignmentImpl.
        try
        {
        	List statusList = new ArrayList();
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            Iterator iter = assignments.iterator();
            while (iter.hasNext())
            {
            	AssignmentImpl target = (AssignmentImpl) iter.next();
                statusList.add(objMgr.newAssignment(target.getSectionMoniker(), target.getPlanogramMoniker(), target.getPlannedStartDate()));
            }
        	return statusList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }    
    
    /**
     * Write a list of scenarios
     * @param scenarios
     * @return an empty list
     * @throws Exception
     */
    public List createScenarios(String server, String user, String password, List scenarios) throws Exception
    {
        try
        {
            // Writes all scenarios in one batch; elements must be AutoResultImpl.
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            List objects = new ArrayList();
            Vector list = new Vector();
            Iterator iter = scenarios.iterator();
            while (iter.hasNext())
            {
                AutoResultImpl scenario = (AutoResultImpl) iter.next();
                list.add(scenario);
            }
            objMgr.writeRSMObjects(list);
        	return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }        
    
    /**
     * Confirm a list of assignments
     */
    public List confirmAssignments(String server, String user, String password, List assignments) throws Exception
    {
        try
        {
        	// Each assignment is confirmed with a timestamp taken as it is reached, so later
        	// elements in a long list may carry slightly later times.
        	List statusList = new ArrayList();
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            Iterator iter = assignments.iterator();
            while (iter.hasNext())
            {
            	AssignmentImpl target = (AssignmentImpl) iter.next();
            	statusList.add(objMgr.confirmAssignment(target.getMoniker(), new Timestamp(System.currentTimeMillis())));
            }
        	return statusList;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Un-Confirm a list of assignments
     */
    public List unConfirmAssignments(String server, String user, String password, List assignments) throws Exception
    {
        try
        {
        	// Un-confirms each assignment by moniker and returns one status per element in order.
        	List statusList = new ArrayList();
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);
            Iterator iter = assignments.iterator();
            while (iter.hasNext())
            {
            	AssignmentImpl target = (AssignmentImpl) iter.next();
            	statusList.add(objMgr.unConfirmAssignment(target.getMoniker()));
            }
        	return statusList;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    // -----------------------------------------------------------------------------------------------------
    // Label Fields
    // -----------------------------------------------------------------------------------------------------

    /**
     * Create and write a label set from the first label set in the list
     * 
     * @param updateTargets	a list whose first element is the label set to create
     */
    public void newLabelSet(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMLabelSet newLabelSet = null;
        try
        {
            // Only name, description and default flag are taken from the first element; the new
            // set is created and written on the server.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSet rbv = (RSMLabelSet) updateTargets.get(0);
            RSMLabelSet lbl = rsmServer.getObjectManager().newLabelSet(rbv.getName(), rbv.getDesc(), rbv.isDefault());
            newLabelSet = rsmServer.getObjectManager().writeLabelSet(lbl);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Remove the specified label set
     * 
     * @param updateTargets	a list whose first element is the label set to remove
     */
    public void deleteLabelSet(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
    	try
        {
            // Removes the label set given as the first element; the server's result stays local.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSet rbv = (RSMLabelSet) updateTargets.get(0);
            result = rsmServer.getObjectManager().removeLabelSet(rbv);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Copy the specified label set
     * 
     * @param updateTargets	the label set to copy from, the new name and the default flag
     */
    public void copyLabelSet(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMLabelSet copiedLabelSet = null;
        try
        {
            // Expects this order: element 0 the source RSMLabelSet, 1 the new name as a String, 2
            // the default flag as a Boolean; other types fail at the casts.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSet copyFromLabelSet = (RSMLabelSet) updateTargets.get(0);
            String name = (String) updateTargets.get(1);
            Boolean def = (Boolean) updateTargets.get(2);
            boolean isDefault = def.booleanValue();
            copiedLabelSet = rsmServer.getObjectManager().copyLabelSet(name, isDefault, copyFromLabelSet);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Write the label set fields of one level of a label set
     * 
     * @param rls	        	the label set
     * @param labelSetCols	the label set fields
     * @param currentlySelectedLevel	the level
     */
    public void editLabelSetFields(String server, String user, String password, RSMLabelSet rls, Vector labelSetCols, Integer currentlySelectedLevel) throws Exception
    {
    	RSMLabelSet editedLabelSet = null;
        try
        {
            // Writes the fields of one level of the label set in one call.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            editedLabelSet = objMgr.writeLabelSetFields(rls, labelSetCols, currentlySelectedLevel);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }        
    
    
    /**
     * Update the specified label set
     * 
     * @param updateTargets	a list whose first element is the label set to update
     */
    public void updateLabelSet(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMLabelSet copiedLabelSet = null;
        try
        {
            // Sends the first element to the server's update; the updated set stays local.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSet rls = (RSMLabelSet) updateTargets.get(0);
            copiedLabelSet = objMgr.updateLabelSet(rls);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Update the specified label set field
     * 
     * @param updateTargets	a list whose first element is the label set field to update
     */
    public void updateLabelSetField(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMLabelSetField modifiedLabelSetField = null;
        try
        {
            // Updates only the first element.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSetField rlsf = (RSMLabelSetField) updateTargets.get(0);
            modifiedLabelSetField = objMgr.updateLabelSetField(rlsf);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }  
    
    /**
     * Save the position of label set fields
     * 
     * @param updateTargets	the updated label set fields
     */
    public void saveLabelSetFieldPosition(String server, String user, String password, List updateTargets) throws Exception
    {
        try
        {
            // Updates each field with its own server call in list order; a failure stops the loop,
            // and fields before it stay updated.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            
            // Loop through the label set fields and update
            for (int i=0;i < updateTargets.size(); i++)
            {
            	RSMLabelSetField lsf = (RSMLabelSetField) updateTargets.get(i);
            	lsf = rsmServer.getObjectManager().updateLabelSetField(lsf);
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }  
    
    /**
     * Save the position of perspective columns
     * 
     * @param updateTargets	the updated perspective columns
     */
    public void savePerspectiveFieldPosition(String server, String user, String password, List updateTargets) throws Exception
    {
    	try
        {
            // Same one-call-per-item pattern for perspective columns, with the same partial result
            // when one fails.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            
            // Loop through the perspective columns and update
            for (int i=0;i < updateTargets.size(); i++)
            {
            	RSMBusinessViewColumn rbvc = (RSMBusinessViewColumn) updateTargets.get(i);
            	rbvc = rsmServer.getObjectManager().updateBusinessViewColumn(rbvc);            	
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }      
    
    /**
     * Remove the specified label set field
     * 
     * @param updateTargets	a list whose first element is the label set field to remove
     */
    public void deleteLabelSetField(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
    	try
        {
            // Removes the first element; the server's boolean result stays local.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSetField rlsf = (RSMLabelSetField) updateTargets.get(0);
            result = objMgr.removeLabelSetField(rlsf);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Return label sets
     * @param server
     * @param user
     * @param password    
     * @return the label sets, each followed by the fields of all its levels
     */
    public List getLabelSets(String server, String user, String password) throws Exception
    {
        try
        {
            // Returns a flat list in which each label set is followed by its fields, level by
            // level in the order of getLevels. Example: a set with levels [1, 2] gives [set,
            // level-1 fields, level-2 fields].
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            Vector labelSets = objMgr.getLabelSets();
            for (int i = 0; i < labelSets.size(); i++)
            {
            	objects.add(labelSets.get(i));
            	
            	// Add the fields of every level after the label set, flagged with the level's captioning
            	RSMLabelSet ls = (RSMLabelSet) labelSets.get(i);
            	
                int[] levels = ls.getLevels();
                for (int j = 0; j < levels.length; j++)
                {
                    int level = levels[j];
                    Vector fields = ls.getLevelFields(level);
                    if (fields != null)
                    {
                        for (int z = 0; z < fields.size(); z++)
                        {
                           LabelSetFieldImpl lsf = (LabelSetFieldImpl) fields.get(z);
                           // Each field is marked with whether captioning is set for its own level
                           // before it is added; the cast requires LabelSetFieldImpl.
                           lsf.setCaptioning(ls.captionLevelIsSet(lsf.getLevel()));
                           objects.add(lsf);
                        }
                    }
                 }
            	
            }
            return objects;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Return perspectives
     * @param server
     * @param user
     * @param password    
     * @return the perspectives, each followed by the columns of all its levels
     */
    public List getPerspectives(String server, String user, String password) throws Exception
    {
        try
        {
            // Same flat layout as getLabelSets: each perspective followed by its columns level by
            // level.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            List objects = new ArrayList();
            Vector perspectives = objMgr.getBusinessViews();
            for (int i = 0; i < perspectives.size(); i++)
            {
            	// Add the perspective followed by the columns of every level
            	objects.add((RSMBusinessView) perspectives.get(i));
            	RSMBusinessView ls = (RSMBusinessView) perspectives.get(i);
            	
                Vector levels = ls.getLevels();
                for (int j = 0; j < levels.size(); j++)
                {
                	// Levels come back as strings and are parsed to int before the columns are
                	// requested, so a non-numeric level throws.
                	int level = Integer.parseInt((String) levels.get(j));
                    Vector columns = ls.getLevelColumns(level);
                    if (columns != null)
                    {
                        for (int z = 0; z < columns.size(); z++)
                        {
                           BusinessViewColumnImpl lsf = (BusinessViewColumnImpl) columns.get(z);
                           objects.add(lsf);
                        }
                    }
                 }
            }
            return objects;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            throw e;
        }
    }   
    
    /**
     * Create and write a perspective from the first perspective in the list
     * 
     * @param updateTargets	a list whose first element is the perspective to create
     */
    public void newPerspective(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMBusinessView newPerspective = null;
    	RSMBusinessView returnPerspective = null;
    	try
        {
            // Creates a business view from the first element's name, description and default flag
            // and writes it.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessView rbv = (RSMBusinessView) updateTargets.get(0);
            newPerspective = rsmServer.getObjectManager().newBusinessView(rbv.getName(), rbv.getDesc(), rbv.isDefault());
            newPerspective = rsmServer.getObjectManager().writeBusinessView(newPerspective);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Remove the specified business view. 
     * 
     * @param server	the RSM server
     * @param user 	the user name
     * @param password 	the password
     * @param updateTargets	a list whose first element is the business view to remove
     */
    public void deletePerspective(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
    	try
        {
            // Removes the business view given as the first element.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessView rbv = (RSMBusinessView) updateTargets.get(0);
            result = rsmServer.getObjectManager().removeBusinessView(rbv);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    } 
    
    /**
     * Duplicate a perspective
     * 
     * @param updateTargets	the perspective to copy from, the new name and the default flag
     */
    public void copyPerspective(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
        try
        {
        	RSMBusinessView copiedPerspective = null;
            // Uses the same list layout as copyLabelSet: source view, new name, default flag.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessView copyFromPerspective = (RSMBusinessView) updateTargets.get(0);
            String name = (String) updateTargets.get(1);
            Boolean def = (Boolean) updateTargets.get(2);
            boolean isDefault = def.booleanValue();
            // Find the server's business view with the same id as the one to copy
            RSMBusinessView rls = null;
            // The copy is made from the server's own view with the same id, not from the object
            // the client sent; when several match the last one wins, and when none does, null is
            // passed on.
            Vector businessViews = objMgr.getBusinessViews();
            for (Object o : businessViews)
            {
            	RSMBusinessView rbv = (RSMBusinessView) o;
            	if (rbv.getId() == copyFromPerspective.getId())
            		rls = rbv;
            }
            copiedPerspective = rsmServer.getObjectManager().duplicateBusinessView(name, isDefault, rls);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }

    /**
     * Update the specified perspective
     * 
     * @param updateTargets	a list whose first element is the perspective to update
     */
    public void updatePerspective(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
        try
        {
        	RSMBusinessView returnedPerspective = null;
            // Sends the first element as the updated business view.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessView updatePerspective = (RSMBusinessView) updateTargets.get(0);
            returnedPerspective = rsmServer.getObjectManager().updateBusinessView(updatePerspective);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
            
    /**
     * Write the columns of one level of a perspective
     * 
     * @param rls	        	the perspective
     * @param perspectiveCols	the perspective columns
     * @param currentlySelectedLevel	the level
     */
    public void updatePerspectiveCols(String server, String user, String password, RSMBusinessView rls, Vector perspectiveCols, Integer currentlySelectedLevel) throws Exception
    {
    	RSMBusinessView editedPerspective = null;
        try
        {
            // Writes the columns of one level of the view in one call.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            editedPerspective = objMgr.writeBusinessViewColumns(rls, perspectiveCols, currentlySelectedLevel);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Remove the specified perspective column
     * 
     * @param updateTargets	a list whose first element is the column to remove
     */
    public void deletePerspectiveCol(String server, String user, String password, List updateTargets) throws Exception
    {
        boolean result = false;
    	try
        {
            // Removes the first element as a business view column.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessViewColumn rlsf = (RSMBusinessViewColumn) updateTargets.get(0);
            result = objMgr.removeBusinessViewColumn(rlsf);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }    
    
    /**
     * Update the specified perspective column
     * 
     * @param updateTargets	a list whose first element is the column to update
     */
    public void editPerspectiveCol(String server, String user, String password, List updateTargets) throws Exception
    {
    	RSMBusinessViewColumn result = null;
        try
        {
            // Updates the first element as a business view column.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMBusinessViewColumn rlsf = (RSMBusinessViewColumn) updateTargets.get(0);
            result = objMgr.updateBusinessViewColumn(rlsf);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Return the fields of one level of a specific label set
     * 
     * @param labelSet the label set name
     * @param level the level
     * @return the label set fields
     */
    public List getLabelSet(String server, String user, String password, String labelSet, int level) throws Exception
    {
        try
        {
            // The name must match a label set and the chosen level must have a field list for the
            // copy loop to run.
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMLabelSet ls = objMgr.getLabelSet(labelSet);
            List objects = new ArrayList();
            Vector fields = ls.getLevelFields(level);
            for (int i = 0; i < fields.size(); i++)
            {
                objects.add(fields.get(i));
            }
            return objects;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Get peg position lookup values
     * 
     * @return the peg position lookup values
     */
    public List getPegPositionLookupValues(String server, String user, String password) throws Exception
    {
    	try
    	{
    		// Returns the server's peg position lookup list as it is.
    		List values = new ArrayList();
            // retrieve the appropriate records
            RSMServer rsmServer = this.getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            values = objMgr.getPegPositionLookupValues();
            return values;
    	}            
    	catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
    }	
	/**
	 * This method returns the list of nest directory lookup values
	 * @param server
	 * @param user
	 * @param password
	 * @return
	 */
	public List getNestDirLookupValues(String server, String user, String password) throws Exception {

		try {
			// Returns the server's nest direction lookup list as it is.
			List values = new ArrayList();

			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			values = objMgr.getNestDirLookupValues();

			return values;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 *
	 * This method retrieves the image from the url and the image is returned as a byte array
	 * 
	 * @param url The complete url for the image
	 * @return byte array (as Byte[])
	 */
	public Byte[] getSnapshot(String url) throws Exception {
		// Fetches the image at the URL, decodes it and re-encodes it as PNG, returning the bytes
		// boxed as Byte objects. Null comes back when the content cannot be decoded as an image,
		// when no PNG writer is found, or when the encoded output is empty.
		try {
			URL sourceUrl = new URL(url);

			URLConnection connection = sourceUrl.openConnection();
			connection.connect();
			InputStream in = connection.getInputStream();
			BufferedImage bi;
			// The input stream is closed in a finally block, so it is released even when decoding
			// throws.
			try {
				bi = ImageIO.read(in);
			} finally {
				in.close();
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			if (bi != null) {
				if (ImageIO.write(bi, "png", output)) {
					byte bytes[] = output.toByteArray();
					if (bytes.length > 0) {
						// Each byte is boxed one by one because the result type is Byte[], not
						// byte[].
						Byte bay[] = new Byte[bytes.length];
						for (int i = 0; i < bytes.length; i++) {
							bay[i] = new Byte(bytes[i]);
						}
						return bay;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return null;
	}

	/**
	 * This method returns a sorted Vector of the head/foot sets
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @return
	 */
	public Vector getHeadFootSets(String server, String user, String password) throws Exception {
		Vector hfss = null;
		try {
			// The server's head/foot sets are sorted in place before return.
			RSMServer rsmServer = getServer(server, user, password);
			hfss = rsmServer.getObjectManager().getHeadFootSets();
			Collections.sort(hfss);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return hfss;
	}

	/**
	 * This method gets the user's preferences as a Properties object
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @return
	 */
	public Properties getPreferences(String server, String user, String password) throws Exception {
		Properties prefs = null;
		try {
			// Returns the user's preferences from the connection's object manager.
			RSMServer rsmServer = getServer(server, user, password);
			prefs = rsmServer.getObjectManager().getUserPreferences();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return prefs;
	}

	/**
	 * This method gets the ServerProperties object
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @return
	 */
	public ServerProperties getServerProperties(String server, String user, String password) throws Exception {
		// Delegates with sasmacro false, so every property is copied with its full key.
		return getServerProperties(server, user, password, false);
	}

	/**
	 * This method gets the ServerProperties object
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param sasmacro
	 * @return
	 */
	public ServerProperties getServerProperties(String server, String user, String password, boolean sasmacro) throws Exception {
		// Collects server and client version data, derived date formats and every server property
		// into a ServerProperties object, marking it valid only when all steps have run.
		ServerProperties sp = new ServerProperties();

		try {
			RSMServer rsmServer = getServer(server, user, password);

			int authLevel = rsmServer.getAuthLevel();
			sp.setLevel(authLevel);
			sp.setServerVersion(rsmServer.getServerVersion());
			sp.setServerBuildDate(rsPropertiesCommand.scrubBuildDate(rsmServer.getServerBuildDate()));
			sp.setClientVersion(RSMUtils.getLocalVersion());
			sp.setClientBuildDate(rsPropertiesCommand.scrubBuildDate(BuildInfo.getBuildDate()));

			Properties server_props = rsmServer.getServerProperties();

			String dtfm = server_props.getProperty("DefaultDateTimeFormat", null);

			// Without a configured date-time format, one is derived from the platform's short
			// pattern: each lowercase m becomes N, z is removed, and everything is upper-cased.
			// Example: "M/d/yy h:mm a" becomes "M/D/YY H:NN A", which keeps minutes apart from the
			// month M.
			if (dtfm == null) {
				try {
					SimpleDateFormat f = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
					String pat = f.toPattern();

					pat = pat.replaceAll("m", "N");
					pat = pat.replaceAll("z", ""); // this removes the time zone
					// convert it all to caps

					pat = pat.toUpperCase();

					dtfm = pat;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// add these 2 properties to the list going to the client
			server_props.setProperty("rsm.client.datetimeformat", dtfm);

			String dfm = server_props.getProperty("DefaultDateFormat", null);

			// The date-only format is derived the same way from the short date pattern. Example:
			// "M/d/yy" becomes "M/D/YY".
			if (dfm == null) {
				try {
					SimpleDateFormat f = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
					String pat = f.toPattern();

					pat = pat.replaceAll("m", "N");
					pat = pat.replaceAll("z", ""); // this removes the time zone
					// convert it all to caps

					pat = pat.toUpperCase();

					dfm = pat;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			server_props.setProperty("rsm.client.dateformat", dfm);

			Enumeration e = server_props.keys();
			while (e.hasMoreElements()) {
				String k = e.nextElement().toString();

				String v = server_props.getProperty(k);
				// Any key containing "password", in any case, has its value encoded before it is
				// copied.
				if (k.toLowerCase().indexOf("password") != -1) {
					v = SecurityUtils.encodePassword(v);
				}
				try {
					// For SAS macros, dotted keys are kept only if they start with
					// "rsm.sas.macros.", and kept keys are cut to their last dot-separated part;
					// keys without a dot pass unchanged. Example: "rsm.sas.macros.global.lib"
					// becomes "lib", "rsm.client.dateformat" is skipped, and "Foo" stays "Foo".
					if (sasmacro == true) {
						if (!k.startsWith("rsm.sas.macros.") && !k.startsWith("rsm.sas.macros.global") && k.indexOf(".") != -1) {
							continue;
						}
						// keep only the last segment of the dotted key
						String ns[] = k.split("\\.");
						int pos = ns.length;
						if (pos > 0)
							pos = pos - 1;

						k = ns[pos];
						sp.setProperty(k, v);
					} else {
						sp.setProperty(k, v);
					}
				} catch (Exception ex) {
					// A failure on one property is printed and the remaining properties are still
					// copied.
					ex.printStackTrace();
				}
			}
			// Reached only when nothing above was rethrown, so a returned object marked valid has
			// gone through every step.
			sp.setValid(true);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return sp;
	}

	/**
	 * This method updates the ServerProperties object
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param newProperties
	 * @throws Exception
	 */
	public void updateServerProperties(String server, String user, String password, Properties newProperties) throws Exception {

		// Merges the new properties into the server's current set and writes the whole set back;
		// keys absent from newProperties keep their current values.
		try {
			RSMServer rsmServer = getServer(server, user, password);
			Properties currentProperties = rsmServer.getServerProperties();
			Enumeration e = newProperties.keys();
			while (e.hasMoreElements()) {
				String key = e.nextElement().toString();
				// A value that is not a String reads as empty through getProperty, so it is stored
				// as an empty string.
				String value = newProperties.getProperty(key, "");
				currentProperties.setProperty(key, value);
			}
			// set the properties
			rsmServer.setServerProperties(currentProperties);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method returns a team's top level document collection as a List of Document objects
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @return
	 */
	public List getTeamDocuments(String server, String user, String password, String teamId) throws Exception {

		// Returns the files in the team's top-level document folder, sorted, as Document objects;
		// sub-folders are skipped, and an unknown team id throws with a message.
		List objects = new ArrayList();

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			long team_id = Long.parseLong(teamId);
			RSMTeam team = objMgr.getTeam(team_id);
			if (team != null) {

				RemoteDirectory rd = rsmServer.getFileManager().getTeamFilesDirectory(team.getId());
				Vector m_members = rsmServer.getFileManager().getMembers(rd);
				Collections.sort(m_members);

				for (int i = 0; i < m_members.size(); i++) {
					Object o = m_members.get(i);
					if (o instanceof RemoteDirectory) {
						continue;
					}

					if (o instanceof RemoteFile) {
						RemoteFile file = (RemoteFile) o;

						// Each Document copies path, modification time, name, server URL, type and
						// the file's ModifiedBy property.
						Document doc = new Document();
						doc.setPath(file.getFilePath());

						doc.setLastModified(file.lastModified());
						doc.setName(file.getName());
						doc.setUrl(file.getFileUrl(rsmServer));
						doc.setType(file.getType());
						doc.setLastModifiedBy(file.getProperties().getProperty("ModifiedBy"));
						objects.add(doc);
					}
				}
			} else {
				throw new Exception("Team " + teamId + " could not be found.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return objects;
	}

	/**
	 * A method to remove the required responders from the server
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param requiredResponders
	 * @return
	 * @throws Exception
	 */
	public Vector removeRequiredResponders(String server, String user, String password, Vector requiredResponders) throws Exception {

		try {
			// Passes the responders to the server's removal and returns its vector as it is.
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			return objMgr.removeRequiredResponders(requiredResponders);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * A method to add the required responders to the server
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param requiredResponders
	 * @return
	 * @throws Exception
	 */
	public Vector addRequiredResponders(String server, String user, String password, Vector requiredResponders) throws Exception {

		try {
			// Passes the responders to the server's add and returns its vector as it is.
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			return objMgr.addRequiredResponders(requiredResponders);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method gets the tracks associated with the given planogram
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param planogramId
	 * @return
	 */
	public Vector getTrackStubsForPlanogram(String server, String user, String password, long planogramId) throws Exception {

		Vector tracks = null;

		try {
			// Returns the track stubs linked to the planogram id as the server gives them.
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			tracks = objMgr.getTrackStubsAssociatedWithPlanogram(planogramId);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return tracks;
	}

	/**
	 * This method gets the tracks associated with the given scenario
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param scenarioId
	 * @return
	 */
	public Vector getTrackStubsForScenario(String server, String user, String password, long scenarioId) throws Exception {

		Vector tracks = null;

		try {
			// Returns the track stubs linked to the scenario id as the server gives them.
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			tracks = objMgr.getTrackStubsAssociatedWithScenario(scenarioId);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return tracks;
	}

	/**
	 * This method gets the tracks for the given team with optional "requesttype" and "searchwords"
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param requesttype
	 * @param searchwords
	 * @return
	 */
	public Vector getTrackStubsForTeam(String server, String user, String password, long teamId, String requesttype, Vector searchwords) throws Exception {

		Vector tracks = null;

		try {
			// The team id, request type and search words go to the server unchanged.
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			tracks = objMgr.getTrackStubsForTeam(teamId, requesttype, searchwords);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return tracks;
	}

	/**
	 * This methods returns a Vector of RSMTrack objects that pass the filtering criteria
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param requesttype the kind of track request
	 * @param searchwords optional filtering words
	 * @return
	 */
	public Vector getTrackStubs(String server, String user, String password, String requesttype, Vector searchwords) throws Exception {

		Vector tracks = null;

		try {
			// The request type and search words go to the server unchanged.
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			tracks = objMgr.getTrackStubs(requesttype, searchwords);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return tracks;
	}

	/**
	 * This method returns a tracks top level document collection as a List of Document objects
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param trackId
	 * @return
	 */
	public List getTrackDocuments(String server, String user, String password, String trackId) throws Exception {

		// Same Document mapping as getTeamDocuments, but the folder is found from the track's
		// number.
		List objects = new ArrayList();

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			long track_id = Long.parseLong(trackId);
			RSMTrack track = objMgr.getTrack(track_id);

			RemoteDirectory rd = rsmServer.getFileManager().getTrackFilesDirectory(track.getNumber());
			Vector m_members = rsmServer.getFileManager().getMembers(rd);
			Collections.sort(m_members);

			for (int i = 0; i < m_members.size(); i++) {
				Object o = m_members.get(i);
				if (o instanceof RemoteDirectory) {
					continue;
				}

				if (o instanceof RemoteFile) {
					RemoteFile file = (RemoteFile) o;

					Document doc = new Document();
					doc.setPath(file.getFilePath());

					doc.setLastModified(file.lastModified());
					doc.setName(file.getName());
					doc.setUrl(file.getFileUrl(rsmServer));
					doc.setType(file.getType());
					doc.setLastModifiedBy(file.getProperties().getProperty("ModifiedBy"));
					objects.add(doc);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return objects;

	}

	/**
	 * This method gets the teams as a vector of RSMTeam objects. Use myteams as the requesttype to get only the teams for the user.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param requesttype
	 * @return
	 */
	public Vector getTeamStubs(String server, String user, String password, String requesttype) throws Exception {

		// Returns the caller's own teams for request type "myteams" in any case, or every team
		// stub otherwise, sorted either way.
		Vector teams = null;

		try {
			RSMServer rsmServer = getServer(server, user, password);
			RSMObjectManager objMgr = rsmServer.getObjectManager();
			// myteams returns only the user's teams; any other requesttype returns all teams
			if (requesttype != null && requesttype.equalsIgnoreCase("myteams")) {
				// Teams from this call have member ids, members and planograms set to null before
				// they are returned.
				teams = rsmServer.getObjectManager().getMyTeams();
				for (int i = 0; i < teams.size(); i++) {
					RSMTeam team = (RSMTeam) teams.get(i);
					team.setMemberIds(null);
					team.setMembers(null);
					team.setPlanograms(null);
				}
			} else {
				teams = objMgr.getTeamStubs();
			}
			// Both kinds of result are sorted in place.
			Collections.sort(teams);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return teams;
	}

	/**
	 * This method deletes the members of the given team.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param teamMembers - a List of RSMTeamMember objects
	 * @return the exceptions raised while removing members
	 */
	public List deleteTeamMembers(String server, String user, String password, long teamId, List teamMembers) throws Exception {

		// Removes the members one by one from the team found by id; each failure is collected and
		// the loop continues, and the returned list holds only those failures.
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			List exceptionList = new ArrayList();

			RSMTeamMember team_member;
			Iterator iter = teamMembers.iterator();
			while (iter.hasNext()) {
				team_member = (RSMTeamMember) iter.next();
				try {
					objMgr.removeTeamMember(team, team_member);
				} catch (Exception e) {
					exceptionList.add(e);
				}

			}

			return exceptionList;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method will assign the given list of scenarios for the given team.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param scenarios
	 * @return
	 */
	public Vector assignTeamScenarios(String server, String user, String password, long teamId, Vector scenarios, boolean force) throws Exception {

		// The returned vector holds one message: the server's reply, or a formatted team-not-found
		// message when the id is unknown.
		Vector messages = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			if (team != null) {
				String message = objMgr.assignTeamScenarios(team, scenarios, force);
				messages.add(message);
			} else {
				messages.add(RSMUtils.formatMessage("TeamNotFound.fmt.txt", teamId + ""));
			}

			return messages;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method de-assigns one or more scenarios from a team
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param scenarios
	 * @return
	 */
	public String deassignTeamScenarios(String server, String user, String password, long teamId, Vector scenarios, boolean force) throws Exception {

		// Unlike assignTeamScenarios, an unknown team throws the formatted message instead of
		// returning it.
		try {

			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			if (team == null) {
				throw (new Exception(RSMUtils.formatMessage("TeamNotFound.fmt.txt", teamId + "")));
			}

			return objMgr.deassignScenariosFromTeam(team, scenarios, force);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method de-assigns one or more planograms from a team
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param pogs
	 * @return
	 */
	public String deassignTeamPlanograms(String server, String user, String password, long teamId, Vector pogs, boolean force) throws Exception {

		// An unknown team throws; otherwise the server's message is returned.
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			if (team == null) {
				throw (new Exception(RSMUtils.formatMessage("TeamNotFound.fmt.txt", teamId + "")));
			}

			return objMgr.deassignPlanogramsFromTeam(team, pogs, force);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This methods removes planogram(s) from a track
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param trackId
	 * @param pogs
	 * @return
	 */
	public Vector deassignTrackPlanograms(String server, String user, String password, long trackId, Vector pogs) throws Exception {

		// Nothing is thrown: results, per-planogram errors, unknown planograms, an unknown track
		// and any outer failure all become messages in the returned vector.
		Vector messages = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack track = objMgr.getTrack(trackId);

			if (track != null) {
				for (int i = 0; i < pogs.size(); i++) {
					RSMPlanogram planogram = (RSMPlanogram) pogs.get(i);
					// Each planogram is read again by moniker, and that server copy is the one
					// deassigned.
					RSMObject pog = objMgr.getObject(planogram.getMoniker());
					if (pog != null) {
						try {
							String message = objMgr.deassignPlanogramFromTrack(track, (RSMPlanogram) pog);
							messages.add(message);
						} catch (Exception ee) {
							messages.add(ee.getMessage());
						}
					} else {
						messages.add("Planogram with id " + planogram.getMoniker() + " not found.");
					}
				}
			} else {
				messages.add("Track with id " + trackId + " not found.");
			}
		} catch (Exception e) {
			messages.add(e.getMessage());
			e.printStackTrace();
		}

		return messages;
	}

	/**
	 * This methods removes scenario(s) from a track
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param trackId
	 * @param scenarios
	 * @return
	 */
	public Vector deassignTrackScenarios(String server, String user, String password, long trackId, Vector scenarios) throws Exception {

		// Same message-collecting pattern as deassignTrackPlanograms, for scenarios.
		Vector messages = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack track = objMgr.getTrack(trackId);

			if (track != null) {
				for (int i = 0; i < scenarios.size(); i++) {
					RSMAutoResult scenario = (RSMAutoResult) scenarios.get(i);
					RSMObject scenarioObj = objMgr.getObject(scenario.getMoniker());
					if (scenarioObj != null) {
						try {
							String message = objMgr.deassignScenarioFromTrack(track, (RSMAutoResult) scenarioObj);
							messages.add(message);
						} catch (Exception ee) {
							messages.add(ee.getMessage());
						}
					} else {
						messages.add("Scenario with id " + scenario.getMoniker() + " not found.");
					}
				}
			} else {
				messages.add("Track with id " + trackId + " not found.");
			}
		} catch (Exception e) {
			messages.add(e.getMessage());
			e.printStackTrace();
		}

		return messages;
	}

	/**
	 * This method assigns planograms to a track
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param trackId
	 * @param planograms
	 * @return
	 */
	public Vector assignTrackPlanograms(String server, String user, String password, long trackId, Vector planograms) throws Exception {
		// A found track returns the server's result; an unknown track returns a vector with one
		// exception object rather than throwing it.
		Vector exceptions = new Vector();
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack track = objMgr.getTrack(trackId);

			if (track != null) {
				return objMgr.assignPlanogramsToTrack(track, planograms);
			} else {
				exceptions.add(new Exception("Track with id " + trackId + " not found."));
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return exceptions;
	}

	/**
	 * This method assigns scenarios to a track
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param trackId
	 * @param scenarios
	 * @return
	 */
	public Vector assignTrackScenarios(String server, String user, String password, long trackId, Vector scenarios) throws Exception {
		// Same as assignTrackPlanograms, for scenarios.
		Vector exceptions = new Vector();
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack track = objMgr.getTrack(trackId);

			if (track != null) {
				return objMgr.assignScenariosToTrack(track, scenarios);
			} else {
				exceptions.add(new Exception("Track with id " + trackId + " not found."));
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return exceptions;
	}

	/**
	 * This method assigns the given list of planograms to the given team.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param planograms
	 * @return
	 */
	public Vector assignTeamPlanograms(String server, String user, String password, long teamId, Vector planograms, boolean force) throws Exception {
		// One message in the result, as in assignTeamScenarios: the server's reply or a
		// team-not-found message.
		Vector messages = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			if (team != null) {
				String message = objMgr.assignTeamPlanograms(team, planograms, force);
				messages.add(message);
			} else {
				messages.add(RSMUtils.formatMessage("TeamNotFound.fmt.txt", teamId + ""));
			}

			return messages;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method updates the members for the given team
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param teamId
	 * @param teamMembers - a List of RSMTeamMembers
	 * @return
	 */
	public List updateTeamMembers(String server, String user, String password, long teamId, List teamMembers) throws Exception {

		// Members are copied into a Vector in order for the server call, and the server's
		// exceptions vector is returned; an unknown team throws.
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam team = objMgr.getTeam(teamId);

			if (team != null) {
				Vector mems = new Vector();
				int numMems = teamMembers.size();
				for (int i = 0; i < numMems; i++) {
					mems.add(teamMembers.get(i));
				}
				Vector exceptions = objMgr.updateTeamMembers(team, mems);
				return (exceptions);
			} else {
				throw new Exception("Team " + teamId + " could not be found.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method will update the team properties for an existing RSMTeam.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param team
	 * @return
	 */
	public Vector updateTeamProperties(String server, String user, String password, RSMTeam team) throws Exception {
		// An unknown team is recorded as an exception but the update is still sent; every failure,
		// including the update's, ends up in the returned vector rather than being thrown.
		Vector exceptions = new Vector();

		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTeam theTeam = objMgr.getTeam(team.getId());
			if (theTeam == null) {
				exceptions.add(new Exception("Team " + team.getId() + " could not be found."));
			}
			objMgr.updateTeamProperties(team);
		} catch (Exception e) {
			e.printStackTrace();
			exceptions.add(e);
		}

		return exceptions;
	}

	/**
	 * This method will update the track properties for an existing RSMTrack.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param track
	 * @return
	 */
	public Vector updateTrackProperties(String server, String user, String password, RSMTrack track) throws Exception {
		Vector exceptions = new Vector();

		try {
			// The calling user's key is looked up and passed to the server with the update.
			RSMServer rsmServer = getServer(server, user, password);
			RSMUserContext uc = rsmServer.getUser(user);
			long userid = uc.getUserKey();
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack theTrack = objMgr.getTrack(track.getNumber());
			if (theTrack == null) {
				exceptions.add(new Exception("Track " + track.getNumber() + " could not be found."));
			}
			objMgr.updateTrackProperties(track, userid);
		} catch (Exception e) {
			e.printStackTrace();
			exceptions.add(e);
		}

		return exceptions;
	}

	/**
	 * This method will update the phase dates for an existing RSMTrack.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param track
	 * @return
	 */
	public Vector updateTrackPhaseDates(String server, String user, String password, RSMTrack track) throws Exception {
		Vector exceptions = new Vector();

		try {
			// Same collecting pattern as updateTrackProperties, without a user key.
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack theTrack = objMgr.getTrack(track.getNumber());
			if (theTrack == null) {
				exceptions.add(new Exception("Track " + track.getNumber() + " could not be found."));
			}
			objMgr.updateTrackPhaseDates(track);
		} catch (Exception e) {
			e.printStackTrace();
			exceptions.add(e);
		}

		return exceptions;
	}

	/**
	 * This method will close a track.
	 * 
	 * @param server
	 * @param user
	 * @param password
	 * @param track
	 * @return
	 */
	public Vector closeTrack(String server, String user, String password, RSMTrack track) throws Exception {
		Vector exceptions = new Vector();

		try {
			// Closes the track with the caller's user key; an unknown track is recorded but the
			// close is still sent.
			RSMServer rsmServer = getServer(server, user, password);
			RSMUserContext uc = rsmServer.getUser(user);
			long userid = uc.getUserKey();

			RSMObjectManager objMgr = getObjectManager(server, user, password);
			RSMTrack theTrack = objMgr.getTrack(track.getNumber());
			if (theTrack == null) {
				exceptions.add(new Exception("Track " + track.getNumber() + " could not be found."));
			}
			objMgr.closeTrack(track, userid);
		} catch (Exception e) {
			e.printStackTrace();
			exceptions.add(e);
		}

		return exceptions;
	}
 

  /**
   *  Get a list of members for the specified team
   */
  public List getTeamMembers(String server, String user, String password, String teamId) throws Exception {

  // Resolves each team member to its user or user group, fills in the display name and the
  // resolved object, and returns the resolved members sorted. Members whose user or group cannot
  // be found are left out with a console message.
  List objects = new ArrayList();

  RSMObjectManager objMgr; 

  try
  {
     RSMServer rsmServer = getServer(server,user,password);
     objMgr = rsmServer.getObjectManager();
    
     long team_id = Long.parseLong(teamId);
     RSMTeam team = objMgr.getTeam(team_id);
     Vector mems = team.getMembers();
     for(int i=0;i<mems.size();i++)
     {
       RSMTeamMember mem = (RSMTeamMember)mems.get(i);
       if(mem.isUser())
       {
         RSMUserContext uc = rsmServer.getUser(mem.getMemberId());
         if(uc!=null)
         {
           mem.setUserContext(uc);
           mem.setDisplayName(uc.getDisplayName());
           objects.add(mem);  
         }else{
           System.out.println("Why is there no user context for "+mem.getMemberId()+"?");
         }
       }else{
          RSMUserGroup ug = rsmServer.getUserGroup(mem.getMemberId());
          if(ug!=null){
            mem.setDisplayName(ug.getDisplayName());
            mem.setUserGroup(ug);
            objects.add(mem);
          }else
             System.out.println("getTeamMembers: User group "+mem.getMemberId()+" could not be found."); 
       }
     }
     Collections.sort(objects);
  }catch(Exception e){
    e.printStackTrace();
    throw e;
  }
      
     return objects;

  }
  
  public List trackComment( String server, String user, String password, long trackid, String comment ) throws Exception
  {
    // Writes the comment on the track; failures are returned in the list, not thrown.
    List exceptionList = new ArrayList();
    try
    {
        RSMServer rsmServer = getServer(server,user,password);
        RSMObjectManager objMgr = rsmServer.getObjectManager();
        RSMTrack track = objMgr.getTrack(trackid);
        
        objMgr.writeComment(track, comment);
        
    } catch (Exception e1) {
      e1.printStackTrace();
      exceptionList.add(e1);
    }

    return exceptionList;
  }
  
  /**
   *  Moves the track to the given phase, or completes the current
   *  phase when phaseid is -1.
   */
  public List trackRespond( String server, String user, String password, long trackid, long phaseid, String comment ) throws Exception
  {
    // Any failure is returned in the list; the track returned by either server call stays local.
    List exceptionList = new ArrayList();
    try
    {
        RSMServer rsmServer = getServer(server,user,password);
        RSMObjectManager objMgr = rsmServer.getObjectManager();
        RSMTrack track = objMgr.getTrack(trackid);
        if(phaseid!=-1)
          track = objMgr.setTrackPhase(track, comment, phaseid);
        else
          track = objMgr.writeCompletePhaseResponse(track, comment);  // Mark this complete so it goes to the next phase!
        
    } catch (Exception e1) {
      e1.printStackTrace();
      exceptionList.add(e1);
    }

    return exceptionList;
  }
  
  /**
   * Gathers recipients from the given members, reduces same-named duplicates and sends the message
   * with the team as alert source. Users count only when enabled; group members are taken as
   * returned by getUserGroup with flags true and false, with no enabled check.
   */
  public List sendEmailToTeamMembers(String server, String user, String password, long teamid, List teamMembers, String subject, String message ) throws Exception
  {
    List exceptionList = new ArrayList();
    Vector recipients = new Vector();
    RSMObjectManager objMgr;
    
    
    try
    {
	    RSMServer rsmServer = getServer(server,user,password);
	    objMgr = rsmServer.getObjectManager();
	    for(int i=0;i<teamMembers.size();i++)
	    {
	      RSMTeamMember mem = (RSMTeamMember)teamMembers.get(i);
	      if(mem.isUser())
	      {
	        RSMUserContext uc = rsmServer.getUser(mem.getMemberId());
          if(uc!=null){
            if(uc.isEnabled())
                recipients.add( uc );
          }else{
            System.out.println("What happened to user context "+mem.getMemberId()+"?");
          }
	      }else{
	          RSMUserGroup ug = rsmServer.getUserGroup( mem.getMemberId(),true,false ); // get members.   
	          Vector ucs = ug.getMembers();
	          for(int j=0;j<ucs.size();j++)
	          {
	          	recipients.add( ucs.get(j) );
	          }  
	      }
	    }
	    // Sorting brings entries with equal display names next to each other so the backward pass
	    // can compare neighbours.
	    Collections.sort(recipients);
	    // Remove duplicates!
	    if(recipients.size()>1)
	    {
		    // Walking from the end, an entry whose display name equals its left neighbour,
		    // ignoring case, is removed. Example: [X, x, Y] compares Y with x and keeps it, then x
		    // with X and drops x, leaving [X, Y].
		    for(int i=recipients.size()-1;i>=1;i--)
		    {
		     	RSMUserContext prevUC = (RSMUserContext)recipients.get(i-1);
		      RSMUserContext currUC = (RSMUserContext)recipients.get(i);
	    	    	if(currUC.getDisplayName().equalsIgnoreCase(prevUC.getDisplayName()))
	    	    	{
	    	    		recipients.remove(currUC);
	    	    	}
		     }
	    }
	    Object o = null;
	    // A failed team lookup is tolerated; the message is then sent with a null source.
	    try{
	    	o = objMgr.getTeam(teamid);
	    }catch(Exception nte){
	    	nte.printStackTrace();
	    }
	    
	    // The server's list replaces the local one, so its errors are what the caller gets;
	    // earlier failures are added in the catch instead.
	    exceptionList = objMgr.sendEmailAlert(o, recipients, subject, message);
	 
    }catch(Exception e){e.printStackTrace();exceptionList.add(e);}
    
    return exceptionList;
  }
  
  
  

  
  // The team is the alert source.
  public List sendAlertToTrackTeam(String server, String user, String password, long teamid, String subject, String message ) throws Exception
  {
    // Same recipient gathering as sendEmailToTeamMembers, but the members come from the team
    // itself, and any failure reading the team ends the call with that exception in the list.
    List exceptionList = new ArrayList();
    Vector recipients = new Vector();
    RSMObjectManager objMgr;
    
    
    try
    {
	    RSMServer rsmServer = getServer(server,user,password);
	    objMgr = rsmServer.getObjectManager();
	    RSMTeam team = objMgr.getTeam(teamid);
	    
	    Vector teamMembers = team.getMembers();
	    for(int i=0;i<teamMembers.size();i++)
	    {
	      RSMTeamMember mem = (RSMTeamMember)teamMembers.get(i);
	      if(mem.isUser())
	      {
	        RSMUserContext uc = rsmServer.getUser(mem.getMemberId());
          if(uc!=null){
            if(uc.isEnabled())
                recipients.add( uc );
          }else{
            System.out.println("What happened to user context "+mem.getMemberId()+"?");
          }
	      }else{
	          RSMUserGroup ug = rsmServer.getUserGroup( mem.getMemberId(),true,false );
	          Vector ucs = ug.getMembers();
	          for(int j=0;j<ucs.size();j++)
	          {
	          	recipients.add( ucs.get(j) );
	          	
	          }
	             
	      }
	    }
	    Collections.sort(recipients);
	    // Remove duplicates!
	    if(recipients.size()>1)
	    {
		    for(int i=recipients.size()-1;i>=1;i--)
		    {
		     	RSMUserContext prevUC = (RSMUserContext)recipients.get(i-1);
		      RSMUserContext currUC = (RSMUserContext)recipients.get(i);
	    	    	if(currUC.getDisplayName().equalsIgnoreCase(prevUC.getDisplayName()))
	    	    	{
	    	    		recipients.remove(currUC);
	    	    	}
		     }
	    }
	    exceptionList = objMgr.sendEmailAlert(team, recipients, subject, message);
	 
    }catch(Exception e){e.printStackTrace();exceptionList.add(e);}
    
    return exceptionList;
  }
  

  
  public Vector deleteTeamDocuments( String server, String user, String password, long teamId, Vector documents ) throws Exception
  {
    // Removes the listed documents from the team's folder and returns the server's exceptions
    // vector.
    Vector exceptionList = new Vector();
    
    try
    {
        RSMServer rsmServer = getServer(server,user,password);
        exceptionList = rsmServer.getObjectManager().removeTeamDocuments(teamId, documents);
        
    }catch(Exception e){e.printStackTrace();throw e;}
    
    return exceptionList;
  }
  
  public List deleteTrackDocuments( String server, String user, String password, long trackId, Vector documents ) throws Exception
  {
    // Same as deleteTeamDocuments for a track's folder.
    Vector exceptionList = new Vector();
    
    try
    {
        RSMServer rsmServer = getServer(server,user,password);
        exceptionList = rsmServer.getObjectManager().removeTrackDocuments(trackId, documents);
        
    }catch(Exception e){e.printStackTrace();throw e;}
    
    return exceptionList;
  }
  
  public RSMTeamEventDefaults getTeamEventDefaults(String server, String user, String password, long teamId, long eventTypeId ) throws Exception
  {
    RSMTeamEventDefaults ted = null;
    try
    {
      // Returns the defaults stored for one team and event type.
      RSMServer rsmServer = getServer(server,user,password);
      ted = rsmServer.getObjectManager().getTeamEventDefaults(teamId, eventTypeId);
    }catch(Exception e){e.printStackTrace();throw e;}
    
    return ted;
  }
  
  public Vector getTeamEventDefaultsForTeam(String server, String user, String password, long teamId ) throws Exception
  {
    Vector teds = null;
    try
    {
      // Returns all event-type defaults of the team.
      RSMServer rsmServer = getServer(server,user,password);
      teds = rsmServer.getObjectManager().getTeamEventDefaultsForTeam(teamId);
    }catch(Exception e){e.printStackTrace();throw e;}
    
    return teds;
  }
  
  public Vector getPossibleDelegates(String server, String user, String password, long userKey ) throws Exception
  {
    Vector users = null;
    
    try
    {
        // Returns the users the given user key may delegate to, as the server lists them.
        RSMServer rsmServer = getServer(server,user,password);
        users = rsmServer.getObjectManager().getPossibleDelegates(userKey);
    }catch(Exception e){e.printStackTrace();throw e;}
    
    return users;
  }
  
  public void setTeamEventDefaults(String server, String user, String password, RSMTeamEventDefaults ted ) throws Exception
  {
    try
    {
        // Writes the team event defaults through the connection's object manager.
        RSMServer rsmServer = getServer(server,user,password);
        rsmServer.getObjectManager().setTeamEventDefaults(ted);
    }catch(Exception e){e.printStackTrace();throw e;}

  }
  
  /**
   *  Call this to update the OOO information for the logged in user.
   */
  public void updateOutOfOffice(String server, String user, String password, RSMUserContext context) throws Exception
  {
      try
      {
        // Sends the context straight to the connection; the caller supplies the out-of-office
        // fields.
        RSMServer rsmServer = getServer(server,user,password);
        rsmServer.updateOutOfOffice(context);
        
      }catch(Exception e){e.printStackTrace();throw e;}
  }
  

  
  /**
   * Stores the preferences as XML under "flex_pog_" plus the id given, such as "flex_pog_17";
   * getViewPreferences reads the same key from the planogram's id, so pogID must be that id.
   */
  public void saveViewPreferences( String server, String user, String password, String pogID, PlanogramViewPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_pog_"+pogID, toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
    
  }
  
  /**
   * Stores store layout preferences as XML under "flex_store_" plus the store id, the key
   * getStoreLayoutPreferences reads.
   */
  public void saveStoreLayoutPreferences( String server, String user, String password, String storeID, StoreLayoutPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_store_"+storeID, toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
    
  }
  
  /**
   * Stores collaboration preferences under the single key "flex_collaborate".
   */
  public void saveCollaborationPreferences( String server, String user, String password, CollaborationPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_collaborate", toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
  }
  
  /**
   * Returns stored collaboration preferences, or a new default object when reading or parsing
   * fails; such errors are swallowed without printing.
   */
  public CollaborationPreferences getCollaborationPreferences( String server, String user, String password ) throws Exception
  {
    CollaborationPreferences cp = new CollaborationPreferences();
    
    try
    {
      String xml = "";
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      xml = objMgr.getFlexPreference("flex_collaborate");
      cp.fromXML(xml);
      
    }catch(Exception e){}
    
    return cp;
    
    
  }
  
  /**
   * Stores team preferences as XML under "flex_team_" plus the team id.
   */
  public void saveTeamPreferences( String server, String user, String password, long id, TeamPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_team_"+id, toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
  }
  
  /**
   * Reads "flex_team_" plus the id; any failure leaves the new default object.
   */
  public TeamPreferences getTeamPreferences( String server, String user, String password, long id ) throws Exception
  {
    TeamPreferences tp = new TeamPreferences();
    
    try
    {
      String xml = "";
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      xml = objMgr.getFlexPreference("flex_team_"+id);
      tp.fromXML(xml);
      
    }catch(Exception e){}
    
    return tp;
    
    
  }
  
  /**
   * Stores event preferences under "flex_event_" plus the id.
   */
  public void saveEventPreferences( String server, String user, String password, long id, EventPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_event_"+id, toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
  }
  
  /**
   * Reads "flex_event_" plus the id, falling back to defaults on any failure.
   */
  public EventPreferences getEventPreferences( String server, String user, String password, long id ) throws Exception
  {
    EventPreferences ep = new EventPreferences();
    
    try
    {
      String xml = "";
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      xml = objMgr.getFlexPreference("flex_event_"+id);
      ep.fromXML(xml);
      
    }catch(Exception e){}
    
    return ep;
    
    
  }
  
  /**
   * Restores groups of stored flex preferences, one pattern per flag. Each pattern names a prefix
   * used by the save methods, in upper case with % as wildcard, and each restore ignores its own
   * failure so one group cannot stop the next. Nothing is thrown to the caller.
   */
  public void restorePreferences( String server, String user, String password, 
      boolean deleteSavedSearches,
      boolean restorePOGViewPrefs,
      boolean restoreStoreLayoutPrefs,
      boolean restoreDisplayColumns,
      boolean restoreTeamPrefs,
      boolean restoreEventPrefs,
      boolean restoreCollaboratePrefs
      ) throws Exception
  {
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      if(deleteSavedSearches)
      {
        try{objMgr.restoreFlexPreference("FLEX_%_SEARCHES");}catch(Exception npf){}
      }else{System.out.println("Not deleting saved Searches");}
      
      if(restorePOGViewPrefs)
      {
        try{objMgr.restoreFlexPreference("FLEX_POG_%");}catch(Exception npf){}
      }else{System.out.println("Not restoring POG View preferences");}
     
      if(restoreStoreLayoutPrefs)
      {
        try{objMgr.restoreFlexPreference("FLEX_STORE_%");}catch(Exception npf){}
      }else{System.out.println("Not restoring STORE Layout preferences");}
      
      if(restoreDisplayColumns)
      {
        try{objMgr.restoreFlexPreference("FLEX_COLUMNS_%");}catch(Exception npf){}
      }else{System.out.println("Not restoring Display Column preferences");}
      
      if(restoreTeamPrefs)
      {
        try{objMgr.restoreFlexPreference("FLEX_TEAM_%");}catch(Exception npf){}
      }else{System.out.println("Not restoring team preferences");}
     
      if(restoreEventPrefs)
      {
        try{objMgr.restoreFlexPreference("FLEX_EVENT_%");}catch(Exception npf){}
      }else{System.out.println("Not restoring event preferences");}
      
      if(restoreCollaboratePrefs)
      {
        try{objMgr.restoreFlexPreference("FLEX_COLLABORATE%");}catch(Exception npf){}
      }else{System.out.println("Not restoring collaborate preferences");}

    }catch(Exception e){
      e.printStackTrace();
    
    }
    
  }
  
  /**
   * Returns the view preferences stored under "flex_pog_" plus the planogram's id, or defaults
   * when nothing is stored; every failure is caught, so callers always get an object.
   */
  public PlanogramViewPreferences getViewPreferences( String server, String user, String password, RSMPlanogram pog ) throws Exception
  {
    PlanogramViewPreferences prefs = new PlanogramViewPreferences();
    
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      String fromXML = null;
      
      try{fromXML = objMgr.getFlexPreference("flex_pog_"+pog.getId());}catch(Exception npf){}
      if(fromXML!=null)
        prefs.fromXML(fromXML);
      
    }catch(Exception e)
    {
      e.printStackTrace();
      
    }
    
    return prefs;
  }
  
  /**
   * Same for store layouts, under "flex_store_" plus the store id.
   */
  public StoreLayoutPreferences getStoreLayoutPreferences( String server, String user, String password, RSMStore store ) throws Exception
  {
    StoreLayoutPreferences prefs = new StoreLayoutPreferences();
    
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      String fromXML = null;
      
      try{fromXML = objMgr.getFlexPreference("flex_store_"+store.getId());}catch(Exception npf){}
      if(fromXML!=null)
        prefs.fromXML(fromXML);
      
    }catch(Exception e)
    {
      e.printStackTrace();
      
    }
    
    return prefs;
  }
  
  /**
   * Stores application preferences under "flex_app_prefs", the key getAppPreferences applies over
   * its defaults.
   */
  public void saveAppPreferences( String server, String user, String password, ApplicationPreferences prefs ) throws Exception
  {
    try
    {
      String toXML = prefs.toXML();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      objMgr.setFlexPreference("flex_app_prefs", toXML );

    }catch(Exception e){e.printStackTrace();throw e;}
  }
  
  /**
   * Print options go through setPrintOptions, not through the flex preference store.
   */
  public void savePrintOptions( String server, String user, String password, RSMPrintOptions options ) throws Exception
  {
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      objMgr.setPrintOptions( options );
      
    }catch(Exception e){e.printStackTrace();throw e;}
  }
  
  /**
   * Builds application preferences in three layers: defaults from the server (default perspective
   * and label set, metric mode, default peg, user context, licences), then stored XML under
   * "flex_app_prefs" that may override them, then the print options. Each default is read in its
   * own try, so one failing lookup does not stop the rest.
   */
  public ApplicationPreferences getAppPreferences(String server, String user, String password) throws Exception
  {
    ApplicationPreferences prefs = new ApplicationPreferences();
    
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      try{
        try{prefs.setPerspective( objMgr.getDefaultBusinessView().getName() );}catch(Exception e){e.printStackTrace();}
        try{prefs.setLabelSet( objMgr.getDefaultLabelSet().getName() );}catch(Exception e){e.printStackTrace();}
        
        try
        {
          // Metric mode is on only when the user preference reads "true" in any case; an absent
          // one defaults to "false".
          String metric = objMgr.getUserPreference("OPTIONS_METRIC","false");
          if(metric.equalsIgnoreCase("true"))
            prefs.setMetricMode(true);
          else
            prefs.setMetricMode(false);
        }catch(Exception e){e.printStackTrace();}
        
        // Fall back to the user's DEFAULT_PEG_ID preference when no default peg is set
        try
        {
        	if(prefs.getDefaultPeg()==null || prefs.getDefaultPeg().length()==0)
        	{
        		String default_peg = objMgr.getUserPreference("DEFAULT_PEG_ID", null);
        		if(default_peg!=null)
        		{
        			// A bare peg id from the user preference is turned into a sub-fixture spec
        			// moniker before it is stored.
        			default_peg = JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE_SPEC, default_peg);
        			prefs.setDefaultPeg(default_peg);
        		}
        	}
          setDefaultPegObject(objMgr,prefs);
        }catch(Exception e){e.printStackTrace();}
        
        
        RSMServer rsmServer = getServer(server,user,password);
        prefs.setUserContext((UserContextImpl)rsmServer.getUserContext());
        // The licence checks use product codes 540, 541 and 6969 as given.
        prefs.setSpaceLicensed(rsmServer.isProductLicensed(540));
        prefs.setOptimizerLicensed(rsmServer.isProductLicensed(541));
        prefs.setCollaborationLicensed(rsmServer.isProductLicensed(6969));
        prefs.setLicenseWarning(rsmServer.getLicenseWarning());
      }catch(Exception de){
        de.printStackTrace();
      }
      
      // Now override defaults that may be selected!
      String fromXML = null;
      
      try{fromXML = objMgr.getFlexPreference("flex_app_prefs");}catch(Exception npf){}
      if(fromXML!=null)
        prefs.fromXML(fromXML);
      
      prefs.setPrintOptions(objMgr.getPrintOptions());
      
      // Called again after the XML is applied, because the stored XML may name a different default
      // peg; the object is then resolved for that value.
      setDefaultPegObject(objMgr,prefs);
      
    }catch(Exception e)
    {
      e.printStackTrace();
      
    }
    
    return prefs;
  }
  
  /**
   * Resolves the default peg moniker held in prefs into its sub-fixture spec object; a null or
   * empty moniker leaves prefs unchanged.
   */
  private void setDefaultPegObject(RSMObjectManager objMgr, ApplicationPreferences prefs) throws RemoteException
  {
    String defaultPegMkr = prefs.getDefaultPeg();
    if(defaultPegMkr!=null && defaultPegMkr.length()!=0)
    {
      RSMSubFixtureSpec defaultPegObj = (RSMSubFixtureSpec)objMgr.getObject(defaultPegMkr);
      prefs.setDefaultPegObject(defaultPegObj);
    }    
  }
  
  /**
   * Stores saved searches as XML under "flex_" plus the numeric type plus "_searches"; type 3
   * gives "flex_3_searches".
   */
  public void setSavedSearches(String server, String user, String password, int type, List searches ) throws Exception
  {
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      // key: the key to store these under
      String key = "flex_"+type+"_searches";
      // xml: the objects converted to xml
      String xml = SearchEntryHolder.toXML(searches);
      objMgr.setFlexPreference( key, xml );
      
    }catch(Exception e){
      e.printStackTrace();
      throw e;
    }
  }
  
  /**
   * Reads the same key as setSavedSearches and stamps each entry with the type; any failure,
   * including no stored searches, returns an empty vector.
   */
  public List getSavedSearches(String server, String user, String password, int type) throws Exception
  {
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      String key = "flex_"+type+"_searches";
      String xml = objMgr.getFlexPreference( key );
      Vector v = (Vector)SearchEntryHolder.fromXML(xml);
      for(int i=0;i<v.size();i++)
      {
        ((SearchEntryHolder)v.get(i)).setObjectType(type);
      }
      
      return v;
    }catch(Exception e){
      return new Vector(); // no saved searches
    }
  }
  
  /**
   * Returns the object's annotations of the given type, sorted; a null result from the server is
   * returned as null.
   */
  public List getAnnotations(String server, String user, String password, String moniker, String type) throws Exception
  {
    try
    {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      RSMObject o = objMgr.getObject(moniker);
      Vector v = objMgr.getAnnotations(o, type);
      if(v!=null)
        Collections.sort(v);
      return v;
      
    }catch(Exception e)
    {
      throw e;
    }
    
 
  }
  
  /**
   * Updates the logged-in user's email address and, when supplied, password from the first list
   * element, keeping the rest of the current context.
   */
  public void setUser(String server, String user, String password, List userContext) throws Exception
  {
    System.out.println("In ObjectService.setUser: "+user );
    try
    {
      RSMServer rsmServer = getServer(server,user,password);
      
      Object o = userContext.get(0); // get newly updated info.  But don't reinitialize context
      // The cached connection is removed from serverMap before the update, so the next call with
      // these credentials opens a new one; the reference already held is still used for the
      // update.
      synchronized (ObjectService.class) { serverMap.remove(server+"::"+user+"::"+password); } // drop the cached connection
      RSMUserContext newUC = (RSMUserContext)o;
      System.out.println("In ObjectService.setUser: user context to modify: "+newUC.getUserId() );
      
      RSMUserContext current_context = rsmServer.getUserContext();
      current_context.setEmailAddress( newUC.getEmailAddress() );
      // A null password in the new context leaves the current password unchanged.
      if(newUC.getPassword()!=null)
        current_context.setPassword( newUC.getPassword() );
      rsmServer.updateUserProfile( current_context );
     
    }catch(Exception e){
      e.printStackTrace();
      throw e;
    }
    
  
  }
  
  /**
   * Fires a server notification with the reason and parameters, using an empty set when parms is
   * null, and then calls getVersion on the object manager.
   */
  public void fireServerNotification(String server, String user, String password, String reason, Properties parms) throws Exception
  {
    if(parms==null)
      parms = new Properties();
    RSMServer _server = getServer( server,user,password );
    _server.fireServerNotification(reason, parms);
    RSMObjectManager objMgr = getObjectManager(server,user,password);
    objMgr.getVersion();
  }
  
  /**
   * Asks the server's object manager to release its cache, passing true.
   */
  public void flushCache(String server, String user, String password) throws Exception
  {
    RSMServer _server = getServer( server,user,password );
    _server.getObjectManager().releaseCache(true);
  }

	/**
	 * Stores column metadata as XML under "flex_columns_" plus level and id joined by "_"; level 2
	 * and id "abc" give "flex_columns_2_abc".
	 */
	public void setDisplayColumns(String server, String user, String password, int level, String id, List columns) throws Exception
    {
        try
        {
            RSMObjectManager objMgr = this.getObjectManager(server, user, password);    
            
            String key = "flex_columns_" + level + "_" + id;
            String xml = DataGridColumnMetadata.toXML(columns);
            objMgr.setFlexPreference(key, xml);
        
        } catch (Exception e) {
            throw e;
        }
    }

	/**
	 * Imports client-supplied XML as if it were a file named "temporary.pgmx", so the import type
	 * is 1; the text is encoded as UTF-8 first.
	 */
	public Vector savePlanogramAs(String server, String user, String password, long trackid, long teamid, String xml) throws Exception
    {
    	return importPlanogram(server, user, password, trackid, teamid, "temporary.pgmx", xml.getBytes("UTF-8"));
        
    }

	/**
	 * Imports a store from the uploaded bytes under the parent with the given id and name and
	 * returns the server's result.
	 */
	public RSMStore importStore(String server, String user, String password, RSMObject parent, String id, String name, byte[] data) throws Exception
    {
        RSMServer _server = this.getServer(server, user, password);
        
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        
        RSMStreamImpl rstream = new RSMStreamImpl(bais);
        
        RSMStore store = _server.getObjectManager().importStore(rstream, parent, id, name);
        
        return store;
    }
    
	public Vector importPlanogram(String server, String user, String password, long trackid, long teamid, String filename, byte[] data) throws Exception
    {
        // Imports planograms from uploaded bytes, attaches each to a team or a track, and returns
        // one success status per imported planogram.
        Vector vStatuses = new Vector();
        
        RSMStatusObject status = null;
        
        RSMServer _server = this.getServer(server, user, password);
        
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        
        // the file extension selects the import format code
        int type = 1;
        
        // Same extension table as the other import paths; a null or unknown name keeps type 1.
        if ( filename != null ){
        
            if ( filename.toLowerCase().endsWith(".mmx") )
            {
                type = 3;
            } 
            else if ( filename.toLowerCase().endsWith(".pgmx") )
            {
                type = 1;
            } 
            else if ( filename.toLowerCase().endsWith(".xml") )
            {
                type = 2;
            } 
            else if ( filename.toLowerCase().endsWith(".icp") )
            {
                type = 4;
            } 
            else if ( filename.toLowerCase().endsWith(".psa") )
            {
                type = 7;
            }
        
        }
        
        RSMStreamImpl rstream = new RSMStreamImpl(bais);
        
        Vector vPogs = _server.getObjectManager().importPlanogram(rstream, type);
        
        RSMPlanogram pog = null;
        
        for(int i=0; i < vPogs.size(); i++)
        {
            pog = (RSMPlanogram)vPogs.get(i);
            
            if (pog != null) {
                // The team wins: when teamid is set, only the team assignment runs and the track
                // id is ignored. With only a track id, assignPlanogramToTrack also assigns the
                // track's team.
                if (teamid != -1) {
                    
                	Vector planograms = new Vector();
                    planograms.add(pog);
                    
                    this.assignTeamPlanograms(server, user, password, teamid, planograms, true);
                    
                } else if (trackid != -1) {
                    assignPlanogramToTrack(_server, pog, trackid + "");
                }
            }
            // One status is added per non-null planogram, in the order the server returned them.
            if (pog == null)
                continue;
            // Status fields come from the imported planogram: moniker, id and name, with a fixed
            // success message.
            status = new StatusObjectImpl();
            
            status.setMessage("Import succeeded");
        
            status.setMoniker(pog.getMoniker());
            
            status.setId(pog.getId());
            
            status.setName(pog.getName());
            
            vStatuses.add(status);
        
        }
        
        return vStatuses;
    }

    /**
     * Assigns a planogram to a track given by its id as text, and first to the track's team when
     * that team exists. A null or unparsable id, or -1, does nothing; errors after parsing are
     * printed and not thrown.
     */
    private static void assignPlanogramToTrack(RSMServer server, RSMPlanogram pog, String trackid) throws Exception
    {
        if (trackid == null)
        {
            return;
        }
        long trackId = -1;
        try
        {
            trackId = Long.parseLong(trackid);
        } catch (Exception e)
        {
        	e.printStackTrace();
            return;
        }
        
        if(trackId != -1)
        {
            RSMObjectManager objMgr = server.getObjectManager();
            
            Vector planograms = new Vector();
            planograms.add(pog);
            
            RSMTrack track = objMgr.getTrack(trackId);
            
            if (track != null) {
            	//Check to see if we need to copy the Planograms to the Team as well
            	long team_id = track.getTeamId();
                // Team and track assignment share one try, so a failed team assignment also skips
                // the track assignment.
                try
                {
                	RSMTeam team = objMgr.getTeam(team_id);
                	
                	if(team != null)
                	{
                		objMgr.assignTeamPlanograms(team, planograms, true);
                	}
                	
                	//Assign the planograms to the track
                	objMgr.assignPlanogramsToTrack(track, planograms);
                	
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        
        }
    }

	/**
	 * Approves planograms only when every one passes the checks: each moniker must name a
	 * planogram that is not locked and whose status is neither "I" nor "A". All checks run before
	 * any approval, so one failing planogram stops the whole batch with nothing approved.
	 */
	public void approvePlanograms(String server, String user, String password, List monikers) throws Exception
    {
        try {
            Vector pogList = new Vector();
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();

            Iterator i = monikers.iterator();
            while (i.hasNext()) {
                String moniker = (String) i.next();
                RSMObject o = objMgr.getObject(moniker);
                if (!(o instanceof RSMPlanogram)) {
                    throw new Exception(RSMUtils.formatMessage("CannotFindPog.fmt.txt", moniker));
                }
                RSMPlanogram pog = (RSMPlanogram) o;

                // A locked-user value other than NULL_USER_KEY counts as locked.
                if (pog.getLockedUser() != RSMConstants.NULL_USER_KEY) {
                    throw new Exception(RSMUtils.formatMessage("PogLocked.fmt.txt", pog.toString()));
                }

                if (pog.getStatus().equalsIgnoreCase("I") || pog.getStatus().equalsIgnoreCase("A")) {
                    throw new Exception(RSMUtils.formatMessage("PogNotAvail.fmt.txt", pog.toString()));
                }
                pogList.add(pog);
            }

            for (int i1 = 0; i1 < pogList.size(); i1++) {
                RSMPlanogram pog = (RSMPlanogram) pogList.get(i1);
                objMgr.approvePlanogram(pog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

	/**
	 * Passes the image bytes to the server as a stream with the type and file name.
	 */
	public void writeRSMObjectImage(String server, String user, String password, int type, String filename, byte[] data) throws Exception
	{
	    
	    RSMServer _server = this.getServer(server, user, password);
	    
	    ByteArrayInputStream bais = new ByteArrayInputStream(data);
	    
	    RSMStreamImpl stream = new RSMStreamImpl(bais);
	    
	    _server.loadObjectImage(type, filename, stream);
	    
	}

	public void uploadTeamDocument(String server, String user, String password, long id, String name, byte[] data) throws Exception
    {
        // Uploads the bytes as a named document into the team's folder.
        try
        {
    	    RSMServer _server = this.getServer(server, user, password);
    	    
    	    RSMObjectManager objMgr = _server.getObjectManager();
    	    
    	    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    	    
    	    RSMStreamImpl stream = new RSMStreamImpl(bais);
    	    
    	    objMgr.addTeamDocument(id, name, stream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    public void uploadTrackDocument(String server, String user, String password, long id, String name, byte[] data) throws Exception
    {
        // Uploads the bytes as a named document into the track's folder.
        try
        {
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();
            
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            
            RSMStreamImpl stream = new RSMStreamImpl(bais);
            
            objMgr.addTrackDocument(id, name, stream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Un-approves the listed planograms whose status is "K". The whole list is checked first: a
     * non-planogram moniker or a status of "I" or "A" throws before any change, and planograms in
     * any other status are skipped without notice.
     */
    public void unApprovePlanograms(String server, String user, String password, List monikers) throws Exception
    {
        try {
            Vector pogList = new Vector();
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();

            Iterator i = monikers.iterator();
            while (i.hasNext()) {
                String moniker = (String) i.next();
                RSMObject o = objMgr.getObject(moniker);
                if (!(o instanceof RSMPlanogram)) {
                    throw new Exception("No you didn't.");
                }
                RSMPlanogram pog = (RSMPlanogram) o;

                if (pog.getStatus().equalsIgnoreCase("I") || pog.getStatus().equalsIgnoreCase("A")) {
                    throw new Exception(RSMUtils.formatMessage("PogNotAvailForUn.fmt.txt", pog.toString()));
                }

                if (pog.getStatus().equalsIgnoreCase("K")) {
                    pogList.add(pog);
                }
            }

            for (int i1 = 0; i1 < pogList.size(); i1++) {
                RSMPlanogram pog = (RSMPlanogram) pogList.get(i1);
                objMgr.unApprovePlanogram(pog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

	public List getAssortmentLocations(String server, String user, String password, String moniker, Object objType) throws Exception
	{
	    
	    // Returns the location objects at the chosen level that lie within the assortment's
	    // starting location, sorted. Errors are printed and whatever was collected, often an empty
	    // list, is returned.
	    Vector v = new Vector();
	    
	    try
	    {
		    
		    RSMServer _server = this.getServer(server, user, password);
		    
		    RSMObjectManager objMgr = _server.getObjectManager();
		    
		    RSMAssortment selectedAssortment = (RSMAssortment) objMgr.getObject(moniker);
		    
		    Object selection = objType;
		    
		    if ( selection == null )
		    {
		        return v;
		    }
		    
		    boolean gotMembers = false;
		    
		    int levelId = -1;
		    
		    // A partial dimset level returns its children directly; otherwise its level id is read
		    // from its moniker.
		    if ( selection instanceof RSMDimsetLevel )
		    {
		        RSMDimsetLevel levelObj = (RSMDimsetLevel) selection;
		        
		        if ( levelObj.getPartialFlag() )
		        {
		            v = objMgr.getChildObjects(levelObj);
		            
		            return v;
		        }
		        
		        levelId = Integer.parseInt(JDBCManagerUtils.getMonikerId(levelObj.getMoniker(), 1));
		    }
		    
		    if ( !gotMembers )
		    {
		        // For an ObjectType selection the level is its ordinal value.
		        if ( selection instanceof ObjectType )
		        {
		            ObjectType ot = (ObjectType) selection;
		            
		            levelId = ot.getOrdinalValue();
		            
		        }
		        
		        Vector allMembers = objMgr.getObjects(levelId);
		        
		        // get the object above
                int rsmType = RSMConstants.getRSMTypeFromDBLevel(selectedAssortment.getFromLocLevel());
            
                // The assortment's from-location is rebuilt as a moniker from its level and id and
                // loaded as the reference location.
                String supObjMoniker = JDBCManagerUtils.makeMoniker(rsmType, selectedAssortment.getFromLocId());
                
                RSMLocationObject superObject = (RSMLocationObject) objMgr.getObject(supObjMoniker);
                
                for(int idx=0; idx < allMembers.size(); idx++)
                {
                    RSMLocationObject lm = (RSMLocationObject) allMembers.get(idx);
                    // Kept when it is the reference location itself, compared by moniker ignoring
                    // case, or belongs to it, leaving out unassigned clusters.
                    if ( (lm.getMoniker().compareToIgnoreCase(superObject.getMoniker()) == 0 || lm.belongsTo(superObject)) && !(lm instanceof RSMCluster && ((RSMCluster)lm).isUnassignedCluster() ) )
                        v.add(lm);
                }		        
		    }
			
			Collections.sort(v);
		    
	    }
	    catch ( Exception ex )
	    {
	        ex.printStackTrace();
	    }
	    
	    return v;
	}

	/**
	 * Returns the distinct sub-assortment members for an assortment, location and time, optionally
	 * narrowed to the scenario's merchandise. When any of the three monikers is null they are
	 * rebuilt from the scenario's properties; without a scenario, or when one still cannot be
	 * built, an empty list is returned.
	 */
	public List getAssortmentMembers(String server, String user, String password, String assMoniker, String locMoniker, String timeMoniker, int merchLevel, RSMAutoResult scenario ) throws Exception
	{
        Vector v = new Vector();
        
        try
        {
            
            RSMServer _server = this.getServer(server, user, password);
        	
        	RSMObjectManager objMgr = _server.getObjectManager();
        	
        	if ( assMoniker == null || locMoniker == null || timeMoniker == null )
            {
            	
                if ( scenario == null )
                {
                    return v;
                }
                
            	// In this branch each scenario property that is present replaces its moniker even
            	// if the caller passed one: curr_assortment_id gives the assortment, lv4loc_id a
            	// level-4 location, and time_level with time_id the time period.
            	String assortmentId = scenario.getProperty("curr_assortment_id", "");
            	
            	if ( assortmentId != null && assortmentId.trim().length() > 0 )
            		assMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.ASSORTMENT, assortmentId);
            	
            	String storeId = scenario.getProperty("lv4loc_id", "");

            	if ( storeId != null && storeId.length() > 0 )
            		locMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.getRSMTypeFromDBLevel(4), storeId);
            	
                String timeLevel = scenario.getProperty("time_level", "");
                String timeId = scenario.getProperty("time_id", "");

                if ( timeLevel != null && timeLevel.length() > 0 && timeId != null && timeId.length() > 0)
            	    timeMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.getRSMTypeFromDBLevel(Integer.parseInt(timeLevel)), timeId);
                
                if ( assMoniker == null || locMoniker == null || timeMoniker == null )
                    return v;
            }
	        
	        RSMAssortment assortment = (RSMAssortment)objMgr.getObject(assMoniker);
	        RSMLocationObject location = (RSMLocationObject)objMgr.getObject(locMoniker);
	        RSMTimePeriod time = (RSMTimePeriod)objMgr.getObject(timeMoniker);
	        
	        // The meta SQL is built by RSMUtils from the location's and time's level and key and
	        // the assortment key, with 10 and -1 passed as given.
	        String metaSQL = RSMUtils.getMetaSQL(RSMConstants.SUBASSORT_MEMBER, location.getDbLevel(), location.getKey(), 10, -1, time.getDbLevel(), time.getKey(), assortment.getKey());
            
	        // restrict to the scenario's merchandise level
	        if ( scenario != null && scenario.getMerchandise() != null )
	        {
	            // The merchandise's numeric id is read from its moniker and matched against the
	            // column for its level. Example: a category with id 42 adds " AND
	            // (lv10mast.lv4ctree_id=42) "; GMA uses lv1cmast_id and SUBCATEGORY5 lv9ctree_id.
	            long id = Long.parseLong(JDBCManagerUtils.getMonikerId(scenario.getMerchandise().getMoniker()).trim());
	            String and = "";
	            
	            switch ( scenario.getMerchandise().getType() )
	            {
	                case RSMConstants.GMA:
	                    and = "lv10mast.lv1cmast_id=" + id;
	                    break;
	                case RSMConstants.DIVISION:
	                    and = "lv10mast.lv2ctree_id=" + id;
	                    break;
	                case RSMConstants.SUBDIVISION:
	                    and = "lv10mast.lv3ctree_id=" + id;
	                    break;
	                case RSMConstants.CATEGORY:
	                    and = "lv10mast.lv4ctree_id=" + id;
	                    break;
	                case RSMConstants.SUBCATEGORY1:
	                    and = "lv10mast.lv5ctree_id=" + id;
	                    break;
	                case RSMConstants.SUBCATEGORY2:
	                    and = "lv10mast.lv6ctree_id=" + id;
	                    break;
	                case RSMConstants.SUBCATEGORY3:
	                    and = "lv10mast.lv7ctree_id=" + id;
	                    break;
	                case RSMConstants.SUBCATEGORY4:
	                    and = "lv10mast.lv8ctree_id=" + id;
	                    break;
	                case RSMConstants.SUBCATEGORY5:
	                    and = "lv10mast.lv9ctree_id=" + id;
	                    break;
	            
	            }
		       	            
	            metaSQL += " AND (" + and + ") ";
	            
	        }
	        v = objMgr.getObjects(RSMConstants.SUBASSORT_MEMBER, metaSQL, "");
            
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
	    
	    // Filter these for duplicate Spec objects
	    
	    Vector vDistinct = new Vector();
	    
	    for(int i=0; i < v.size(); i++)
	    {
	        Object o = v.get(i);
	        
	        // Only RSMSubAssortment entries are kept; the first entry per spec object, compared
	        // ignoring case, wins and later ones are dropped.
	        if ( o instanceof RSMSubAssortment )
	        {
	            RSMSubAssortment sa = (RSMSubAssortment) o;
	            
	            boolean found = false;
	            
	            for(int j=0; j < vDistinct.size(); j++)
	            {
	                RSMSubAssortment saDistinct = (RSMSubAssortment) vDistinct.get(j);
	                
	                if ( sa.getSpecObject().equalsIgnoreCase(saDistinct.getSpecObject()) )
	                {
	                    found = true;
	                    break;
	                }

	           }
	            
	            if ( !found )
	                vDistinct.add(sa);
	        }
	    }
	    
        return vDistinct;

	}

	/**
	 * Lists the time levels an assortment may be viewed at, as ObjectType values holding RSM type
	 * ordinals, from db levels 45 to 51.
	 */
	public List getAssortmentTimeLevels(String server, String user, String password, String moniker) throws Exception
	{

	    Vector v = new Vector();

	    
	    try	    {
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();
            
            RSMAssortment rsmAssortment = (RSMAssortment) objMgr.getObject(moniker);
            
            // get all time levels

    		int minDbLevel = -1;
    		int maxDbLevel = -1;
    		int assortmentFromLevel = -1;
            int assortmentToLevel = -1;
            
            minDbLevel = 45;
            maxDbLevel = 51;
            
            assortmentFromLevel = rsmAssortment.getFromTimeLevel();
            assortmentToLevel = rsmAssortment.getToTimeLevel();

            // An assortment starting at db level 45 offers only its from and to levels; others
            // offer the range between them. Example: from 45 to 48 gives 45 and 48, while from 47
            // to 49 gives 47, 48 and 49.
            boolean fromEvent = (assortmentFromLevel == 45);
            
            for( int dbLevel = minDbLevel; dbLevel <= maxDbLevel; dbLevel++)
            {
                if( fromEvent )
                {
                    // exclude from/to if different
                    if ( dbLevel != assortmentFromLevel && dbLevel != assortmentToLevel )
                        continue;
                }
                else
                {
                    // A from or to level of zero or less does not bound the range.
                    if( assortmentFromLevel > 0 && dbLevel < assortmentFromLevel )
                        continue;
                    if( assortmentToLevel > 0 && dbLevel > assortmentToLevel )
                        continue;
                }
                
                int rsmLevel = RSMConstants.getRSMTypeFromDBLevel(dbLevel);
                
                ObjectType ot = new ObjectType();
                ot.setOrdinalValue(rsmLevel);
                
                v.add(ot);
            }
        
	    }
	    catch ( Exception e )
	    {
	        e.printStackTrace();
	        throw e;
	    }
	    
	    
	    return v;
	}

	/**
	 * Returns the time periods at the selected level that fall within the assortment's starting
	 * period, sorted; a null selection returns an empty list.
	 */
	public List getAssortmentTimes(String server, String user, String password, String moniker, Object objType) throws Exception
	{
        Vector v = new Vector();
        
        try
        {
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();
            
            RSMAssortment rsmAssortment = (RSMAssortment) objMgr.getObject(moniker);
            
            ObjectType selection = (ObjectType) objType;
            
            if ( selection == null )
            {
                return v;
            }
            
            int fromTimeType = RSMConstants.getRSMTypeFromDBLevel(rsmAssortment.getFromTimeLevel());
            
            long fromTimeId = rsmAssortment.getFromTimeId();
            
            String fromTimeMoniker = JDBCManagerUtils.makeMoniker(fromTimeType, fromTimeId);
            
            RSMTimePeriod fromTimePeriod = (RSMTimePeriod) objMgr.getObject(fromTimeMoniker);
            
            int selectedTimeLevel = selection.getOrdinalValue();
            
            // Level 43 returns the starting period alone instead of searching.
            if ( selectedTimeLevel == 43 )
            {
                v.add(fromTimePeriod);
            }
            else
            {

                Vector allMembers = objMgr.getObjects(selectedTimeLevel);
                
                for(int idx=0; idx < allMembers.size(); idx++)
                {
                    RSMTimePeriod tp = (RSMTimePeriod) allMembers.get(idx);
                    
                    // Kept when it is the starting period itself, compared by moniker ignoring
                    // case, or belongs to it.
                    if ( tp.getMoniker().equalsIgnoreCase(fromTimePeriod.getMoniker()) || tp.belongsTo(fromTimePeriod) )
                        v.add(tp);
                }                
            }
            
            Collections.sort(v);
            
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            throw e;
        }
        
        return v;
	    
	}
	
	/**
	 * Loads the assortment, location and time named on the planogram and records the plan on the
	 * server with the planogram's plan merch level.
	 */
	public void updatePlanogramAssortment(String server, String user, String password, RSMPlanogram pog) throws Exception
	{
	    
		try
        {
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();

            RSMAssortment assortment = (RSMAssortment) objMgr.getObject(pog.getPlanMoniker());
            RSMLocationObject location = (RSMLocationObject) objMgr.getObject(pog.getPlanLocationMoniker());
            RSMTimePeriod time = (RSMTimePeriod) objMgr.getObject(pog.getPlanTimeMoniker());
            
            objMgr.addAssortmentPlan(pog, assortment, location, time, pog.getPlanMerchLevel());
            
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
	    
	}

	/**
	 * Clears the planogram's assortment plan on the server.
	 */
	public void clearPlanogramAssortment(String server, String user, String password, RSMPlanogram pog) throws Exception
    {
        
        try
        {
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();
            
            objMgr.clearAssortmentPlan(pog);
            
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        
    }

	/**
	 * Returns the location levels for an assortment in one of three ways: a location path id above
	 * 1000 gives cluster levels, otherwise a template id above 0 gives the template's dimset
	 * levels, otherwise db levels 1 to 4 within the assortment's range.
	 */
	public List getAssortmentLocationLevels(String server, String user, String password, String moniker) throws Exception
	{
	    Vector v = new Vector();
	    
	    
		try
        {
            
            RSMServer _server = this.getServer(server, user, password);
            
            RSMObjectManager objMgr = _server.getObjectManager();
            
            RSMAssortment rsmAssortment = (RSMAssortment) objMgr.getObject(moniker);
            
            // get all location levels
            
    		long templateId = -1;
    		int pathId = -1;
    		int minDbLevel = -1;
    		int maxDbLevel = -1;
    		int assortmentFromLevel = -1;
    		int assortmentToLevel = -1;
    		
            templateId = rsmAssortment.getLocTemplateId();

            pathId = rsmAssortment.getLocPathId();
            
    		minDbLevel = 1;
    		maxDbLevel = 4;
            
            assortmentFromLevel = rsmAssortment.getFromLocLevel();
            assortmentToLevel = rsmAssortment.getToLocLevel();

            boolean useClusters = (pathId > 1000);
            
            boolean useTemplate = (!useClusters && templateId > 0);
            
            if ( useTemplate )
            {
                Vector dimsetLevels = null;
                String templateMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIMSET_TEMPLATE, templateId);
                RSMDimsetTemplate dt = (RSMDimsetTemplate) objMgr.getObject(templateMoniker);
                dimsetLevels = objMgr.getChildObjects(dt);
                
                // Dimset levels are ordered by their moniker strings.
                Collections.sort(dimsetLevels, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        String s1 = ((RSMObject)o1).getMoniker();
                        String s2 = ((RSMObject)o2).getMoniker();
                        return s1.compareTo(s2);
                    }
                });
                
                for(int idx=0; idx < dimsetLevels.size(); idx++)
                {
                    RSMDimsetLevel dl = (RSMDimsetLevel) dimsetLevels.get(idx);
                    v.add(dl);
                }
                
                return v;
            }
            else if ( !useClusters )
            {
                // Example: from level 2 and to level 3 give levels 2 and 3; a bound of zero or
                // less is ignored, so from 0 to 0 gives all four.
                for( int dbLevel = minDbLevel; dbLevel <= maxDbLevel; dbLevel++)
                {
                    // skip levels outside the assortment's from/to range
                    if( assortmentToLevel > 0 && dbLevel > assortmentToLevel )
                        continue;
                    if( assortmentFromLevel > 0 && dbLevel < assortmentFromLevel )
                        continue;
                    
                    int rsmLevel = RSMConstants.getRSMTypeFromDBLevel(dbLevel);
                    
                    ObjectType ot = new ObjectType();
                    ot.setOrdinalValue(rsmLevel);
                    
                    v.add(ot);
                }
                
            }
            else
            {
                // cluster levels from the starting level down to the store level
                Vector dbLevels = new Vector();
                
                // Cluster levels run from the starting level down to 4: 4 gives [4], 1002 gives
                // [1002, 4], 1001 gives [1001, 1002, 4]; any other start gives no levels.
                if( assortmentFromLevel == 4 )
                    dbLevels.add( new Integer(4) );
                else if( assortmentFromLevel == 1002 )
                {
                    dbLevels.add( new Integer(1002) );
                    dbLevels.add( new Integer(4) );
                }
                else if( assortmentFromLevel == 1001 )
                {
                    dbLevels.add( new Integer(1001) );
                    dbLevels.add( new Integer(1002) );
                    dbLevels.add( new Integer(4) );
                }
                
                for(int idx=0; idx < dbLevels.size(); idx++)
                {
                    int rsmLevel = RSMConstants.getRSMTypeFromDBLevel((Integer)dbLevels.get(idx));
                    
                    ObjectType ot = new ObjectType();
                    ot.setOrdinalValue(rsmLevel);
                    
                    v.add(ot);
                }
                
            }
        
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
	    
	    
	    return v;
	}

	/**
	 * Gets the list of available SAS jobs for the object with the given moniker
	 */
	public List getSASJobsList(String server, String user, String password, String moniker) throws Exception {
		// Lists the SAS jobs for an object's type, in the locale from the LanguageOverride and
		// CountryOverride system properties (default en and US). It opens its own connection
		// through the factory rather than using the cache.
		String jobtype = "adhoc";

		String languageOverride = System.getProperty("LanguageOverride", "en");
		String countryOverride = System.getProperty("CountryOverride", "US");
		Locale locale = new Locale(languageOverride, countryOverride);
		
		RSMServer iface = RSMClientConnectionFactory.getServerConnection(server, user, password);
		RSMSASManager sasManager = iface.getSASManager();
		// Job type is "adhoc" without a moniker or when the lookup fails, the object's type name
		// otherwise, and "merchandise" for any product class.
		if (moniker != null) {
			try {
				RSMObject object = iface.getObjectManager().getObject(moniker);
				if (object != null) {
					jobtype = object.getTypeName();
					if (object instanceof RSMProductClass) {
						jobtype = "merchandise";
					}
				} else System.out.println("No object for moniker " + moniker);
			} catch (Exception pe) {
				pe.printStackTrace();
			}
		}
		return sasManager.getAvailableJobs(jobtype, locale);
	}

	/**
	 * Provide objects to the reports list
	 */
	public List getObjectsForReports(String server, String user, String password, int parmType, int objtype) throws Exception {
		// Returns objects of objtype only when parmType is 8 and objtype is 0 or more, and null
		// otherwise. Only lists above 500 are sorted, and above 1000 the sorted list is cut to its
		// first 1000. Example: 1200 objects are sorted and the last 200 removed; 300 come back
		// unsorted.
		RSMObjectManager objManager = getObjectManager(server, user, password);
		Vector objects = null;
		if (parmType == 8 && objtype > -1) {
			objects = objManager.getObjects(objtype);
			if (objects.size() > 0 && objects.size() > 500) {
				try { 
					Collections.sort(objects);
					if (objects.size() > 1000) {
						System.out.println("getObjectsForReports: Truncating number of objects returned to 1000.");
						// Removing from the end keeps the loop index valid as the vector shrinks.
						for (int j=objects.size() - 1; j>= 1000; j--) objects.removeElementAt(j);
					}
					else System.out.println("There are " + objects.size() + " " + objtype + " objects.");
				} catch (Exception se) {
					se.printStackTrace();
				}
			}
		}
		return objects;
	}
	
	/**
	 * Provides objects to the reports list
	 */
	public List getObjectVectorsForReports(String server, String user, String password, Vector objTypes) throws Exception {
		// Returns one sorted vector per valid type, each capped at 1000; types below 0 are skipped
		// with a message, so output positions can differ from input positions.
		RSMObjectManager objManager = getObjectManager(server, user, password);
		Vector vectorOfObjectVectors = new Vector();
		
		int objType = -1;
		for (int i = 0; i < objTypes.size(); i++) {
			objType = ((Integer)objTypes.get(i)).intValue();
			if (objType > -1) {
				Vector objects = objManager.getObjects(objType);
				if (objects.size() > 0) {
					try {
						Collections.sort(objects);
						if (objects.size() > 1000) {
							System.out.println("getObjectVectorsForReports: Truncating number of objects returned to 1000.");
							for (int j=objects.size() - 1; j>= 1000; j--) objects.removeElementAt(j);
						}
						else System.out.println("There are " + objects.size() + " " + objType + " objects.");
					} catch (Exception se) {
						se.printStackTrace();
					}
				}
				vectorOfObjectVectors.add(objects);
			} else {
				System.out.println("Object type " + objType + " is not valid.");
			}
		}
		return vectorOfObjectVectors;
	}

	/**
	 * Provides objects to the reports list
	 */
	public Map getObjectMapForReports(String server, String user, String password, Vector objTypes) throws Exception {
		// Builds a map from each requested entry, in text form, to its objects. Entries starting
		// "l7m_" give all planograms of that planogram's version group; others are parsed as type
		// numbers and get the first 500 objects of a new stream, sorted.
		RSMObjectManager objManager = getObjectManager(server, user, password);
		Map hash = new HashMap();
		
		// Note that if it starts with "l7m_" it is really a planogram moniker and not
		// an object type id
		for (int i = 0; i < objTypes.size(); i++) {
			String ot = objTypes.get(i).toString();
			if (ot.startsWith("l7m_")) {
				Object pog = objManager.getObject(ot);
				if (pog != null) {
					Vector objects = objManager.getPOGs(((RSMPlanogram)pog).getVersionGroup());
					hash.put(ot,objects);
				} else System.out.println("Could not find planogram " + ot + ".");
			} else {
				// A non-numeric entry that does not start with "l7m_" throws here and ends the
				// whole call.
				int objType = Integer.valueOf(ot).intValue();
				if (objType > -1) {
					Vector objects = new Vector();
					RSMObjectStream stream = objManager.getObjectStream(objType,null,null);
					stream.setPosition(0);
					Vector nextObjectBlock = stream.getNextObjectBlock(500);
			  	    if (nextObjectBlock != null) {
			  	    	objects.addAll(nextObjectBlock);
			  	    }
					if (objects.size() > 0) {
						try {
							Collections.sort(objects);
						} catch (Exception se) {
							se.printStackTrace();
						}
					}
					hash.put(ot,objects);
				} else System.out.println("Object type " + ot + " is not valid.");
			}
	  	}
		return hash;
	}

	/**
	 * Writes the payload (and the optional SAS code) to temporary files and registers
	 * them as streams with the SAS manager under the given UUID.
	 */
	public String uploadStreamByUUID(String server, String user, String password, String uuid, String payload, String type, String sasCode) throws Exception {
	    // Writes the payload as UTF-8 to a temporary file whose extension is the type and
	    // registers it with the SAS manager under the uuid; SAS code, when given, is registered
	    // the same way under type "sas". Returns the uuid.
	    try {
	    	RSMServer _server = getServer(server, user, password);
	    	File tempFile = File.createTempFile("uuid",  "." + type);
            ByteArrayInputStream  bs = new ByteArrayInputStream(payload.getBytes("UTF-8"));
    		FileOutputStream os = new FileOutputStream(tempFile);
            RSMUtils.copyStream(bs, os);
            os.close();
            // The temporary files are removed only when the JVM exits, since the registered
            // streams read from them afterwards.
            tempFile.deleteOnExit();
	    	RSMStreamImpl rs = new RSMStreamImpl(new FileInputStream(tempFile));
	    	_server.getSASManager().registerStream(uuid, type, rs);
	    	if (sasCode != null) {
		    	tempFile = File.createTempFile("uuid",  ".sas");
	            bs = new ByteArrayInputStream(sasCode.getBytes("UTF-8"));
	    		os = new FileOutputStream(tempFile);
	            RSMUtils.copyStream(bs, os);
	            os.close();
	            tempFile.deleteOnExit();
		    	rs = new RSMStreamImpl(new FileInputStream(tempFile));
		    	_server.getSASManager().registerStream(uuid, "sas", rs);
	    	}
	    	return uuid;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Retrieves the overlays for the given planogram
	 */
	public List getOverlayInformation(String server, String user, String password, RSMPlanogram pog) throws Exception {
	    try {
	    	// Returns the planogram's overlays as the server lists them.
	    	RSMServer rsmServer = getServer(server, user, password);
	    	RSMObjectManager objMgr = rsmServer.getObjectManager();
	    	return objMgr.getOverlays(pog);
  		  	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	
	/**
	 * Retrieves the profiles.
	 */
	public Vector getProfiles(String server, String user, String password) throws Exception {
		// Reads all profiles from the server's profile stream in blocks of 25 until the stream
		// returns a null block; a null stream gives an empty vector.
		Vector profiles = new Vector();
	    try {
	    	RSMServer rsmServer = getServer(server, user, password);
	    	RSMObjectManager objMgr = rsmServer.getObjectManager();
		    	RSMObjectStream stream = objMgr.getProfileStream();
		    	int count = 0;
				if (stream == null) return profiles;
				int blocksize = 25;
				Vector objBlock = null;
				while ((objBlock = stream.getNextObjectBlock(blocksize)) != null ) {
					for (int i=0; i<objBlock.size(); i++) {
						RSMProfile profile = (RSMProfile)objBlock.get(i); 
			  	        count++;
			  	        profiles.add(profile);
					}
				}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	    return profiles;
	}
	
	/**
	 * Retrieves the details of the profile given the moniker.
	 */
	public RSMProfile getProfile(String server, String user, String password, String moniker) throws Exception {
		// Loads the profile, then attaches its objectives and two defaults from user preferences:
		// AUTO_HORIZONTAL_SPAN ("1" when unset) and AUTO_OPTMODEL_CPU_TIME ("60" when unset).
		RSMProfile profile = null;
	    try {
	    	RSMServer rsmServer = getServer(server, user, password);
	    	RSMObjectManager objMgr = rsmServer.getObjectManager();
	    	profile = (RSMProfile)objMgr.getProfile(moniker);
	    	// Get objectives
	    	Vector objectives = objMgr.getObjectivesForProfile(profile.getMoniker());
	    	profile.setObjectives(objectives);
	    	// Get horizontal span and opt runtime
	    	String dhs = objMgr.getUserPreference("AUTO_HORIZONTAL_SPAN","1");
	    	String dt = objMgr.getUserPreference("AUTO_OPTMODEL_CPU_TIME","60");
	    	profile.setDefaultHorizontalSpan(dhs);
	    	profile.setDefaultOptRuntime(dt);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	    return profile;
	}
	
	/**
	 * Runs automation on the given scenarios.
	 * List scenarios is a list of scenario objects which are the scenarios to run automation on.
	 */
	public void runScenarios(String server, String user, String password, List scenarios) throws Exception {
	    try {
	    	// Runs automation on all scenarios in one server call; elements must be RSMAutoResult.
	    	RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	Vector list = new Vector();
	    	Iterator iter = scenarios.iterator();
	    	while (iter.hasNext()) {
	    		RSMAutoResult target = (RSMAutoResult)iter.next();
	    		list.add(target);
	    	}
	    	objMgr.runScenarios(list);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Runs the modeling scenario for each of the given scenarios.
	 * List scenarios is a list of scenario objects.
	 */
	public void runModelingScenarios(String server, String user, String password, List scenarios) throws Exception {
	    try {
	    	// Runs the modeling scenario for each scenario in turn; a failure stops the remaining
	    	// ones.
	    	RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	Iterator iter = scenarios.iterator();
	  	    while (iter.hasNext()) {
	  	  	  RSMAutoResult target = (RSMAutoResult)iter.next();
	  	  	  objMgr.runModelingScenario(target);
	  	    }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}

	/**
	 * Resets the state of the given scenarios.
	 */
	public void resetScenarios(String server, String user, String password, List scenarios) throws Exception {
	    try {
	    	// Resets all scenarios in one server call.
	    	RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	Vector list = new Vector();
	    	Iterator iter = scenarios.iterator();
	    	while (iter.hasNext()) {
  			  RSMAutoResult target = (RSMAutoResult)iter.next();
  			  list.add(target);
  		    }
	    	objMgr.resetScenarios(list);	    	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Validate the given scenarios.
	 */
	public void validateScenarios(String server, String user, String password, Vector scenarios) throws Exception {
		try {
			// Each scenario is purged and reloaded so the server's stored version, not the
			// client's copy, is validated; the reloaded list is then updated in one batch with the
			// flag true.
			RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	Vector objList = new Vector();
	    	for (int i=0; i<scenarios.size(); i++) {
	    		RSMAutoResult scenario = (RSMAutoResult)scenarios.get(i);
	    		objMgr.purgeByMoniker(scenario.getMoniker());
	    		scenario = (RSMAutoResult)objMgr.getObject(scenario.getMoniker());
		  		objList.add(scenario);
	    	}	
	    	objMgr.updateRSMObjects(objList,true);
		
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Validate a single scenario.
	 */
	public Hashtable validateScenario(String server, String user, String password, RSMAutoResult scenario) throws Exception {
		try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			// If reloading fails the error is printed and the caller's copy is validated instead.
			try {
				objMgr.purgeByMoniker(scenario.getMoniker());
				scenario = (RSMAutoResult)objMgr.getObject(scenario.getMoniker());
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
			return objMgr.validateScenario(scenario);
		
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Check for merchandise conflict.
	 */
	public String checkForMerchandiseConflict(String server, String user, String password, List storeIds, int merchId, int merchLevel) throws Exception {
		try {
			// Returns the server's conflict text for the stores, merch id and merch level.
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			return objMgr.checkForMerchandiseConflict(storeIds, merchId, merchLevel);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Stop all optimization jobs.
	 */
	public void stopAllOptimizationJobs(String server, String user, String password) throws Exception {
	    try {
	    	// Stops every optimization job through the object manager.
	    	RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	objMgr.stopAllOptimizationJobs();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Save a profile 
	 */
	public RSMProfile saveProfile(String server, String user, String password, RSMProfile profile) throws Exception {
	    try {
	    	// Writes the profile and returns the server's stored copy.
	    	RSMObjectManager objMgr = getObjectManager(server, user, password);
	    	return objMgr.writeProfile(profile);
	    	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	}
	
	/**
	 * Remove profiles from the server
	 */
	public void removeProfiles(String server, String user, String password, Vector profiles) throws Exception {
		// Removes profiles in order; the first failure is rethrown and later profiles are left in
		// place.
		RSMObjectManager objMgr = getObjectManager(server, user, password);
		for (int i=0; i<profiles.size(); i++) {
			RSMProfile profile = (RSMProfile)profiles.get(i);
			try {
				objMgr.removeProfile(profile);
			
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
  	  }
  	}
	}

	/**
	 * Sets the sequence template of the given scenarios
	 *
	 */
	public void setScenarioSequence(String server, String user, String password, Vector scenarios, DisplayCategoryTemplateImpl sequence) throws Exception {
    try {
			// Sets the same sequence template on each scenario with one call each; elements must
			// be AutoResultImpl.
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			for (int i=0; i<scenarios.size(); i++) {
				AutoResultImpl scenario = (AutoResultImpl)scenarios.get(i);
			    objMgr.setScenarioSequence(scenario,sequence);
			}
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
	
	/**
	 * Creates product assignments; when replace is set, the existing assignments of the
	 * given class for the given stores are removed first
	 *
	 */
	public void createProductAssignments(String server, String user, String password, List assList, boolean replace, String classMoniker, Vector stores) throws Exception {
    // Creates product assignments in one batch. With replace set, a class moniker and at least one
    // store, the existing assignments of that class in those stores are deleted before the new
    // list is created.
    try {
		RSMObjectManager objMgr = getObjectManager(server, user, password);
		if (replace && classMoniker != null && stores.size() > 0) {
			// More than 1024 stores is refused before anything is deleted.
			if (stores.size() > 1024) throw new Exception("Number of stores > 1024, unable to replace.");
			RSMProductClass cls = (RSMProductClass)objMgr.getObject(classMoniker);
			// Builds a filter such as "@lv4loc_id in (5,9)  and (@category.id='C1' and
			// @category.name='Snack')" from the store keys and the class's type name, id and name;
			// id and name go through sqlEscape.
			String includeClause = "@lv4loc_id in (";
	    	for (int i=0; i<stores.size(); i++) {
	    		RSMStore store = (RSMStore)stores.get(i);
	    		includeClause += store.getKey();
	    		if (i != stores.size()-1) includeClause += ",";
	    	}
	    	includeClause += ") ";
	    	String metaSQL = includeClause;
	    	metaSQL += " and ";
	    	metaSQL += "(@" + cls.getTypeName() + ".id='" + RSMUtils.sqlEscape(cls.getId()) + "' and ";
	    	metaSQL += "@" + cls.getTypeName() + ".name='" + RSMUtils.sqlEscape(cls.getName()) + "')";
			Vector existingList = objMgr.getObjects(RSMConstants.PRODUCT_ASSIGNMENT,metaSQL,null);
			Vector deleteList = new Vector();
			for (int j=0; j<existingList.size(); j++) {
				deleteList.add(((RSMObject)existingList.get(j)).getMoniker());
			}
			objMgr.deleteMonikers(deleteList);
		}
  	    Vector list = new Vector();
  	    Iterator iter = assList.iterator();
	     while (iter.hasNext()) {
	    	 RSMProductAssignment target = (RSMProductAssignment)iter.next();
	    	 list.add(target);
	     }
	     objMgr.createProductAssignments(list);			

    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Creates sequence template
	 *
	 */
	public RSMDisplayCategoryTemplate createSequenceTemplate(String server, String user, String password, RSMDisplayCategoryTemplate bpt, boolean duplicating) throws Exception {
    try {
			Vector list = new Vector();
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			// Creates the template; duplicating is passed through to the server.
			return objMgr.createSequenceTemplate(bpt, duplicating);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}


	/**
	 * Updates sequence template
	 *
	 */
	public RSMDisplayCategoryTemplate updateSequenceTemplate(String server, String user, String password, RSMDisplayCategoryTemplate bpt) throws Exception {
    try {
			Vector list = new Vector();
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			// Updates the template and returns the server's result.
			return objMgr.updateDisplayCategoryTemplate(bpt);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
	
  /**
	 * Writes merchandise assignments
	 *
	 */
	public List writeMerchAssignments(String server, String user, String password, List assList) throws Exception {
    try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			// Writes the merchandise assignments and returns the server's list.
			return objMgr.writeMerchAssignments(assList);
 		  	
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
	
	/**
	 * Defines fixture type planograms
	 *
	 */
	public List defineFixtureTypePlanogram(String server, String user, String password, List targets) throws Exception {
    try {
			// Turns each planogram into a fixture-type planogram with both keep flags true and the
			// last flag false, collecting one status per planogram in order.
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			List statusList = new Vector();
			Iterator iter = targets.iterator();
			while (iter.hasNext()) {
				RSMPlanogram target = (RSMPlanogram)iter.next();	    	
	    	statusList.add(objMgr.createFixtureTypePog(target, true, true, false));	
			}  
			return statusList;
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Gets scorecard for a scenario, based on the scenario and its moniker.
	 *
	 */
	public RSMScoreCard getScoreCard(String server, String user, String password, RSMAutoResult scenario, String scenarioMoniker) throws Exception {
    try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			// Returns the scorecard for the scenario and moniker.
			return objMgr.getScoreCard(scenario,scenarioMoniker);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Gets scorecard for a scenario, based on the scenario, its moniker and the scorecard id.
	 *
	 */
	public RSMScoreCard getScoreCardByID(String server, String user, String password, RSMAutoResult scenario, String scenarioMoniker, long id) throws Exception {
    try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			// Same as getScoreCard but picks a scorecard by id.
			return objMgr.getScoreCard(scenario,scenarioMoniker,id);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Gets scenario model planograms
	 *
	 */
	public Vector getScenarioModelPlanograms(String server, String user, String password, RSMAutoResult scenario) throws Exception {
    try {
    	RSMObjectManager objMgr = getObjectManager(server, user, password);
			// Returns the model planograms of the scenario.
			return objMgr.getScenarioModelPlanograms(scenario);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Gets sequence template object information from server.
	 *
	 */
	public RSMDisplayCategoryTemplate getSequenceTemplate(String server, String user, String password, String moniker) throws Exception {
    try {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
			// Returns the template for the moniker.
			RSMDisplayCategoryTemplate template = objMgr.getDisplayCategoryTemplate(moniker);
			return template;
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Gets the affinity decoder map for the given templates
	 *
	 */
	public AffinityDecoderMap getAffinityDecoderMap(String server, String user, String password, Vector templates) throws Exception {
    try {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      // Returns the affinity decoder map the server builds for the templates.
      return objMgr.getAffinityDecoderMap(templates);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Validates sequence, returns sequence detailed information.
	 *
	 */
	public RSMDisplayCategoryTemplate validateSequenceTemplate(String server, String user, String password, String moniker) throws Exception {
    try {
      RSMObjectManager objMgr = getObjectManager(server, user, password);
			// Returns the template with details as validated by the server.
			RSMDisplayCategoryTemplate template = objMgr.validateDisplayCategoryTemplate(moniker);
			return template;
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
	
	/**
	 * Saves optimization preferences.
	 */
	public void saveOptimizationPreferences(String server, String user, String password, OptimizationPreferences prefs) throws Exception {
    try {
      // Convert the preferences to XML
			String toXML = prefs.toXML();

      // Save the optimization preferences to the database
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			 // Stored under "flex_optimize", the key getOptimizationPreferences reads.
			 objMgr.setFlexPreference("flex_optimize",toXML);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Saves printing preferences.
	 */
	public void savePrintingPreferences(String server, String user, String password, PrintingPreferences prefs) throws Exception {
    try {
      // Convert the preferences to XML
			String toXML = prefs.toXML();

      // Save the printing preferences to the database
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			 // Stored under "flex_print" and then announced with a "printingPreferencesSaved"
			 // notification carrying the preferences under "object".
			 objMgr.setFlexPreference("flex_print",toXML);
			 // Fire notification
			 Properties p = new Properties();
			 p.put("object",prefs);
			 RSMServer _server = getServer(server, user, password);
			 _server.fireServerNotification("printingPreferencesSaved",p);
			 
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Retrieves product assignments
	 */
	public Vector getProductAssignments(String server, String user, String password, Vector products) throws Exception {
    try {
			RSMObjectManager objMgr = getObjectManager(server, user, password);
			// Reads every object of the product-assignment stream at once.
			return objMgr.getProductAssignments(products).getAllObjects();
		
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Get optimization preferences; defaults are returned if none can be read
	 */
	public OptimizationPreferences getOptimizationPreferences(String server, String user, String password) throws Exception {
		// Reads "flex_optimize"; any failure quietly returns the default object.
		OptimizationPreferences cp = new OptimizationPreferences();
		try {
			String xml = "";
			RSMObjectManager objMgr = getObjectManager(server,user,password);
			xml = objMgr.getFlexPreference("flex_optimize");	
			cp.fromXML(xml);
	  } catch (Exception e) {
    	
    }
		return cp;
	}
	
	/**
	 * Get printing preferences; defaults are returned if none can be read
	 */
	public PrintingPreferences getPrintingPreferences(String server, String user, String password) throws Exception {
		// Reads "flex_print"; any failure quietly returns the default object.
		PrintingPreferences cp = new PrintingPreferences();
		try {
			String xml = "";
			RSMObjectManager objMgr = getObjectManager(server,user,password);
			xml = objMgr.getFlexPreference("flex_print");	
			cp.fromXML(xml);
	  } catch (Exception e) {
    	
    }
		return cp;
	}
	
	/**
	 * Get planogram jobs
	 */
	public Vector getPlanogramJobs(String server, String user, String password) throws Exception {
    try {
    	// Returns the planogram jobs as the server lists them.
    	RSMObjectManager objMgr = getObjectManager(server,user,password);
    	Vector jobs = objMgr.getPlanogramJobs();
			return jobs;
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}

	/**
	 * Get a planogram job
	 */
	public RSMPlanogramJob getPlanogramJob(String server, String user, String password, String jobid) throws Exception {
    try {
    	// Returns one job by its id.
    	RSMObjectManager objMgr = getObjectManager(server,user,password);
			return objMgr.getPlanogramJob(jobid);
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
	
	/**
	 * Sets the next automation date 
	 **/
	public void setAutomationDate(String server, String user, String password, long date) throws Exception {	
	    try {
		  	  // Passes the date value through as given.
		  	  RSMObjectManager objMgr = getObjectManager(server, user, password);
		  	  objMgr.setAutomationDate(date);
			} catch (Exception e) {
		  	  e.printStackTrace();
		  	  throw e;
		  }
	}
	
	/**
	 * Gets the next automation date
	 */
	public long getAutomationDate(String server, String user, String password) throws Exception {
    // Starts at 0 but is returned only after a successful read; a failure is rethrown instead.
    long autoDate = 0;
    try {
    	RSMObjectManager objMgr = getObjectManager(server,user,password);
    	autoDate = objMgr.getAutomationDate();
			return autoDate;
			
    } catch (Exception e) {
    	e.printStackTrace();
    	throw e;
    }
	}
    /**
     * Run a planogram job
     * 
     * @param server
     * @param user
     * @param password
     * @param jobid
     * @throws Exception
     */
    public void runPlanogramJob(String server, String user, String password, long jobid) throws Exception
    {
        try
        {
            // Runs the job without resetting it (false); resetAndRunPlanogramJob passes true.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.runPlanogramJob(jobid, false);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Reset & Run a planogram job
     * @param server
     * @param user
     * @param password
     * @param jobid
     * @throws Exception
     */
    public void resetAndRunPlanogramJob(String server, String user, String password, long jobid) throws Exception
    {
        try
        {
            // Same call with the reset flag true.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.runPlanogramJob(jobid, true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Cancel a planogram job
     * 
     * @param server
     * @param user
     * @param password
     * @param jobid
     * @throws Exception
     */
    public void cancelPlanogramJob(String server, String user, String password, long jobid) throws Exception
    {
        try
        {
            // Cancels the job by id.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.cancelPlanogramJob(jobid);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Delete a planogram job
     * 
     * @param server
     * @param user
     * @param password
     * @param jobid
     * @throws Exception
     */
    public void deletePlanogramJob(String server, String user, String password, long jobid) throws Exception
    {
        try
        {
            // Deletes the job by id.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.deletePlanogramJob(jobid);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Update a planogram job
     * 
     * @param server
     * @param user
     * @param password
     * @param job
     * @return
     * @throws Exception
     */
    public RSMPlanogramJob updatePlanogramJob(String server, String user, String password, RSMPlanogramJob job) throws Exception
    {
        try
        {
            // Returns the updated job from the server.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.updatePlanogramJob(job);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Write a planogram job
     * 
     * @param server
     * @param user
     * @param password
     * @param job
     * @return
     * @throws Exception
     */
    public RSMPlanogramJob writePlanogramJob(String server, String user, String password, RSMPlanogramJob job) throws Exception
    {
        try
        {
            // Returns the written job from the server.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.writePlanogramJob(job);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Unlock the specified planograms
     * 
     * @param server
     * @param user
     * @param password
     * @param pogs
     * @throws Exception
     */
    public void unlockPlanograms(String server, String user, String password, Vector pogs) throws Exception
    {
        try
        {
            // Unlocks all given planograms in one call.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.unlockPlanograms(pogs);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * This will retrieve a tree of all location objects.
     *
     * @param server The name of the server
     * @param user The user name to use for authentication on the server
     * @param password The password associated with "user"
     * @param startMoniker (Optional) Moniker at which to start the navigation tree.  Pass NULL if you are
     *          going to start at the top level.
     * @param endLevel (Optional) Level at which to terminate the location tree.  Pass -1 (anything less than
     *          zero) to completely parse the entire tree.
     * @return A list of list of location objects comprising the current tree
     * @throws Exception
     */
    public List getLocationTree(String server, String user, String password, String startMoniker, int endLevel) throws Exception
    {
        // Same shape as getMerchTree, starting from companies: with no start moniker each company
        // not named "Purged Record -..." is expanded and the results joined. A negative endLevel
        // reaches getObjects as zero or less, which means the end of the start object's type
        // range.
        try
        {
            List l = new ArrayList();

            // Connect to the requested server
            RSMObjectManager objMgr = getObjectManager(server, user, password);

            if (startMoniker == null || startMoniker.trim().length() == 0)
            {
                // Start from the top of the list (companies), skipping purged
                // records in the tree
                List x = objMgr.getObjects(RSMConstants.COMPANY);
                Iterator xiter = x.iterator();
                while(xiter.hasNext())
                {
                    RSMObject foo = (RSMObject)xiter.next();
                    if( foo.getName().startsWith("Purged Record -") )
                    {
                        continue;
                    }

                    // Get ALL the objects beneath this particular object
                    l.addAll( getObjects( server, user, password, foo.getMoniker(), true, endLevel, false ) );
                }
            }
            else
            {
                // Get ALL the objects beneath the specified object
                l.addAll( getObjects( server, user, password, startMoniker, true, endLevel, false ) );
            }

            return l;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public void approveCompositePog(String server, String user, String password, RSMPlanogram compositePog) throws Exception
    {
        try
        {
            // Approves the composite planogram on the server.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.approveCompositePog(compositePog);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public RSMAutoResult assembleCompositePog(String server, String user, String password, RSMAutoResult ar) throws Exception
    {

        try
        {
            // Returns the scenario after the server assembles its composite planogram.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.assembleCompositePog(ar);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public Vector getKPIProfiles(String server, String user, String password) throws Exception
    {
        // Reads KPI profiles in blocks of 25 until a null block, fetching each profile's items
        // with a separate call before adding it; a null stream gives an empty vector.
        Vector kpiProfiles = new Vector();

        try
        {
            RSMServer rsmServer = getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();
            RSMObjectStream stream = objMgr.getKPIProfileStream();
            int count = 0;
            if (stream == null)
                return kpiProfiles;

            int blocksize = 25;
            RSMKPIProfile kpiProfile = null;
            Vector objBlock = null;
            for (objBlock = stream.getNextObjectBlock(blocksize); objBlock != null;
                objBlock = stream.getNextObjectBlock(blocksize))
            {
                for (int i = 0; i < objBlock.size(); i++)
                {
                    kpiProfile = (RSMKPIProfile) objBlock.get(i);

                    Vector kpiProfileItems = objMgr.getKPIProfileItems(kpiProfile.getMoniker());
                    kpiProfile.setKPIProfileItems(kpiProfileItems);

                    count++;
                    kpiProfiles.add(kpiProfile);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

        return kpiProfiles;
    }

    public RSMKPIProfile saveKPIProfile(String server, String user, String password,
                                        RSMKPIProfile kpiProfile) throws Exception
    {
        try
        {
            // Writes the KPI profile and returns the server's copy.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.writeKPIProfile(kpiProfile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Removes KPIProfiles from the server
     *
     * @param server
     * @param user
     * @param password
     * @param kpiProfiles
     * @throws Exception
     */
    public void removeKPIProfiles(String server, String user, String password, Vector kpiProfiles) throws Exception
    {
        // Removes in order; the first failure is rethrown and the rest are left in place.
        RSMObjectManager objMgr = getObjectManager(server, user, password);

        for (int i = 0; i < kpiProfiles.size(); i++)
        {
            RSMKPIProfile kpiProfile = (RSMKPIProfile) kpiProfiles.get(i);
            try
            {
                objMgr.removeKPIProfile(kpiProfile);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public Vector evaluatePossiblePogAssignments(String server, String user, String password,
                                                 Vector possiblePogAssignments, boolean meterUnits) throws Exception
    {
        try
        {
            // Evaluates the possible assignments; meterUnits is passed through.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.evaluatePossiblePogAssignments(possiblePogAssignments, meterUnits);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public Vector assignPlanograms(String server, String user, String password, Vector pogAssignments)throws Exception
    {
        try
       {
           // Performs the assignments and returns the server's result vector.
           RSMObjectManager objMgr = getObjectManager(server, user, password);
          return objMgr.assignPlanograms(pogAssignments);
       }
       catch (Exception e)
       {
          e.printStackTrace();
          throw e;
       }
    }

    public Vector evaluateStoreReconfigurations(String server, String user, String password, Vector storeReconfigurations) throws Exception
    {
        try
        {
            // Evaluates the reconfigurations without performing them.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.evaluateStoreReconfigurations(storeReconfigurations);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public void performStoreReconfigurations(String server, String user, String password, Vector storeReconfigurations, boolean forceFit) throws Exception
    {
        try
        {
            // Performs the reconfigurations; forceFit is passed through.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            objMgr.performStoreReconfigurations(storeReconfigurations, forceFit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns an empty list; no product hierarchy tree is built here.
     * @param server The name of the server
     * @param user The user name to use for authentication on the server
     * @param password The password associated with "user"
     * @param moniker The moniker at which to root the tree
     * @return An empty list
     * @throws Exception
     */
    public List getProductLocationTree(String server, String user, String password, String moniker) throws Exception
    {
        ArrayList al = new ArrayList();
        return al;
    }

    /**
     * Returns all companies, each with region and district children attached by getChildren.
     */
    public Vector getCompanyTree(String server, String user, String password) throws Exception
    {

        RSMObjectManager objMgr = getObjectManager(server, user, password);

       Vector companies = objMgr.getObjects(RSMConstants.COMPANY);

       for (int i = 0; i < companies.size(); i++)
       {
           RSMCompany company = (RSMCompany) companies.get(i);

           getChildren(objMgr, company);

       }

       return companies;

    }

    /**
     * Fetches and sorts an object's children and attaches them when the object is a company,
     * region or district, then recurses into each child. Other types return without attaching
     * anything.
     */
    private void getChildren(RSMObjectManager mgr, RSMObject object) throws Exception
    {
        Vector children = mgr.getChildObjects(object);

       Collections.sort(children);

       // any other type has no children to attach
       switch (object.getType())
       {
           case RSMConstants.COMPANY:
           {
               RSMCompany company = (RSMCompany) object;
               company.setChildObjects(children);
               break;
           }

          case RSMConstants.REGION:
          {
             RSMRegion region = (RSMRegion) object;
             region.setChildObjects(children);
             break;
         }

         case RSMConstants.DISTRICT:
         {
            RSMDistrict district = (RSMDistrict) object;
            district.setChildObjects(children);
            break;
         }

         default:
         {
            return;
         }
      }

      if (children != null)
      {
         // A store child ends the loop for this parent, so siblings after it in sorted order are
         // not visited.
         for (int i = 0; i < children.size(); i++)
         {
            RSMObject child = (RSMObject) children.get(i);

            // Stop descending once stores are reached
            if (child.getType() == RSMConstants.STORE)
            {
               return;
            }

            getChildren(mgr, child);
         }
      }
   }

    public RSMStatusObject undefineFixtureTypePlanogram(String server, String user, String password,
                                                        RSMPlanogram planogram) throws Exception
    {
        // Undefines the planogram as a fixture type and returns the server's status; errors
        // propagate unprinted.
        RSMObjectManager objMgr = getObjectManager(server, user, password);
        RSMStatusObject status = objMgr.undefineFixtureType(planogram);
        return status;
    }

    public void addCrossMerchProducts(String server, String user, String password, Vector specs,
                                      RSMProductClass merchClass) throws Exception
    {
        // Adds the specs to the cross-merch class.
        RSMObjectManager objMgr = getObjectManager(server, user, password);
        objMgr.addCrossMerchProducts(specs, merchClass);
    }

    public void removeCrossMerchProducts(String server, String user, String password, Vector specs,
                                         RSMProductClass merchClass) throws Exception
    {
        // Removes the specs from the cross-merch class.
        RSMObjectManager objMgr = getObjectManager(server, user, password);
        objMgr.removeCrossMerchProducts(specs, merchClass);
    }

    /**
     * Get all of the specs associated with the supplied cross merch class.
     *
     * @param server
     * @param user
     * @param password
     * @param merchClass
     * @return
     * @throws Exception
     */
    public Vector getCrossMerchProducts(String server, String user, String password, RSMProductClass merchClass) throws Exception
    {
        RSMObjectManager objMgr = getObjectManager(server, user, password);
        return objMgr.getCrossMerchProducts(merchClass);
    }

    /**
     * Method provided to test availability of remote server
     * @return true
     */
    public boolean pingServer() throws Exception {
        // Makes no server call; reaching this method is itself the test.
        return true;
    }

    /**
     * Get all of the cross merches associated with the supplied spec.
     *
     * @param server
     * @param user
     * @param password
     * @param product
     * @return
     * @throws Exception
     */
    public Vector getProductCrossMerches(String server, String user, String password, RSMProductSpec product) throws Exception
    {
        RSMObjectManager objMgr = getObjectManager(server, user, password);
        return objMgr.getProductCrossMerches(product);
    }

    /**
     * Retrieves a distribution package for the given moniker.
     *
     * @param server The name of the server
     * @param user The user name to use for authentication on the server
     * @param password The password associated with "user"
     * @param moniker The moniker of the package to retrieve
     * @return The distribution package for the requested moniker
     * @throws Exception
     */
    public RSMDistributionPackage getDistributionPackage(String server, String user,
                                                         String password, String moniker) throws Exception
    {
       try
       {
            // Returns the package for the moniker through the cached object manager.
            RSMObjectManager objMgr = getObjectManager(server, user, password);

            RSMDistributionPackage distrPkg = objMgr.getDistributionPackage(moniker);
            return distrPkg;
       }
       catch( Exception e )
       {
           e.printStackTrace();
          throw e;
      }
   }

   /**
    * Returns the type mappings, optionally only those of one type code, with
    * lookup values filled in, together with the lowest merch level type.
    *
    * @param server
    * @param user
    * @param password
    * @param typeCode type code to filter on, or -1 for all
    * @return
    */
   public Map getTypeMappings(String server, String user, String password, int typeCode) throws Exception
   {
      // Builds a table with "lowestMerchLevelType" and "mappings": every type mapping, or only
      // those of typeCode when it is not -1, with lookup values loaded into each property that
      // names a lookup table.
      Locale locale = null;
      boolean currencyMode = false;
      RSMUserContext userContext = null;

      Hashtable data = new Hashtable();
      ArrayList mappings = new ArrayList();

      RSMObjectManager objMgr = getObjectManager(server, user, password);

      RSMServer rsmServer = objMgr.getServerHandle();

      // Get the current type map and initialize some attributes
      RSMTypeMap map = objMgr.getTypeMap(); // Current map object

      if (locale != null)
      {
          map.setLocale(locale);
      }

      userContext = rsmServer.getUserContext();

      map.setCurrencyMode(currencyMode);
      // Formatting is set up for the current user before the mappings are read; currency mode is
      // false here.
      map.initFormattingAttributes(userContext);
      data.put("lowestMerchLevelType", new Integer(map.getLowestMerchType()));
      int type = typeCode;

      Set set = map.getMapHT().entrySet();
      Iterator iter = set.iterator();
      while (iter.hasNext())
      {
         Map.Entry me = (Map.Entry) iter.next();
         RSMTypeMapping mapping = (RSMTypeMapping) me.getValue();

         // If the user wants only one type code then filter
         // out any mappings in which the type code doesn't match.
         if (type != -1 && mapping.getTypeCode() != type)
         {
            continue;
         }

         ArrayList properties = mapping.getProperties();
         Iterator iter2 = properties.iterator();

         while (iter2.hasNext())
         {
            RSMObjectProperty op = (RSMObjectProperty) iter2.next();
            if (op.getLookupTable() != null && op.getLookupTable().trim().length() > 0)
            {
               try
               {
                  // A failed lookup is ignored and leaves that property without values, so one
                  // failing table does not stop the rest.
                  Hashtable ht = objMgr.getLookupTable(op);
                  if (ht != null)
                  {
                     op.setValues(ht);
                  }

               }
               catch (Exception se)
               {

               }
            }
         }

         mappings.add(mapping);
      }
      data.put("mappings", mappings);
      return data;
   }

    public List getCollaborationEventtTypes(String server, String user, String password) throws Exception
    {
        try
        {
            // Copies the server's event types into a list.
            RSMServer rsmServer = getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();

            List objects = new ArrayList();

            Vector evtTypes = objMgr.getEventTypes();
            for (int i = 0; i < evtTypes.size(); i++)
            {
                objects.add(evtTypes.get(i));
            }

            return objects;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public RSMDistributionPackage saveDistributionPackage(String server, String user,
                                               String password, RSMDistributionPackage dp, boolean duplicating)
        throws Exception
    {
        try
        {
            Vector printers = new Vector();

            RSMObjectManager objMgr = getObjectManager(server, user, password);
            // Saves the package; duplicating is passed through.
            return objMgr.saveDistributionPackage(dp, duplicating);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Duplicate a distribution package
     *
     * @param server The name of the server
     * @param user The user name to use for authentication on the server
     * @param password The password associated with "user"
     * @param moniker The distribution package to duplicate
     * @param name The name for the new distribution package
     * @param description The description for the new distribution package
     * @return
     * @throws Exception
     */
    public RSMDistributionPackage duplicateDistributionPackage(String server, String user, String password,
                                                               String moniker, String name, String description) throws Exception
    {
        try
        {
            // Returns the new package made from the moniker with the given name and description.
            RSMObjectManager objMgr = getObjectManager(server, user, password);
            return objMgr.duplicateDistributionPackage(moniker, name, description);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * For the list of stores provided retreive all running assignments for any section masters appearing in the datasets
     * @param server
     * @param user
     * @param password
     * @param stores
     * @param sectionMasters
     * @return
     * @throws Exception
     */
    public Map getAssignmentsForMaster(String server, String user, String password, List stores, List sectionMasters) throws Exception
    {

        // Both lists must be non-empty; otherwise an exception is thrown before any query.
        if( stores == null || stores.size() == 0 )
        {
            throw new Exception("You must provide at least one location");
        }

        if( sectionMasters == null || sectionMasters.size() == 0 )
        {
            throw new Exception("You must provide at least one section master");
        }

        try{
            // Builds the search from the stores, joined by "or" on id, and the section masters,
            // joined by "or" on lv7mast_userid, with escaped values. Example: stores S1 and S2 and
            // master M1 give "(@store.id='S1' or @store.id='S2') and
            // (@section.lv7mast_userid='M1')" followed by the open-store and active-assignment
            // clauses.
            String searchString = "(@store.id='" +
                    RSMUtils.sqlEscape(((RSMStore)stores.get(0)).getId()) + "'";

            for( int i = 1; i < stores.size(); i++ )
                {
                    searchString += " or @store.id='" +
                            RSMUtils.sqlEscape(((RSMStore)stores.get(i)).getId()) + "'";
                }

            searchString += ")" + " and ";
            searchString += "(";
            //Include section masters
            for( int j = 0; j < sectionMasters.size(); j++ )
            {
                if( j > 0 )
                {
                    searchString += " or ";
                }
                RSMSectionMaster sectionMaster = (RSMSectionMaster)sectionMasters.get(j);
                searchString += "@section.lv7mast_userid='" +
                         RSMUtils.sqlEscape( sectionMaster.getId()) + "'";
            }
            searchString += ")";


            searchString += " and (@store.close_date is null or (@store.close_date > current_date)) ";
            //only search for active assignments
           searchString += " and (@assignment.pog_end_date is null " +
                           "or (@assignment.pog_end_date IS NOT NULL AND @assignment.pog_end_date >= current_date))";
           // Start 0 and len 0 read the whole stream; a null key opens a new stream and may clear
           // the user's older ones.
           return getObjectsByType(server, user, password, RSMConstants.ASSIGNMENT, searchString, "",
                                          new ArrayList(), 0, 0, null, -1);
        }
        catch (Exception e)
        {
           e.printStackTrace();
           throw e;
        }
    }

    /**
     * For the given list of planograms retrieve all running assignments on any planogram appearing in the dataset
     * @param server
     * @param user
     * @param password
     * @param planograms
     * @return
     * @throws Exception
     */
    public Map getAssignmentsForPlanograms(String server, String user, String password, List planograms) throws Exception
    {

        // At least one planogram is required.
        if( planograms == null || planograms.size() == 0 )
        {
            throw new Exception("You must provide at least one planogram");
        }

        try
        {
            String searchString = "(";

            for(int i=0;i < planograms.size();i++)
            {
                if (i > 0)
                {
                    searchString += " OR ";
                }
                   RSMPlanogram pog = (RSMPlanogram)planograms.get(i);
                // Quotes in the id are doubled, and the version is numeric. Example: id P'1 with
                // version 3 gives "(@planogram.id='P''1' AND @planogram.version_id=3)".
                searchString += "(@planogram.id='" + pog.getId().replace("'", "''") + "' ";
                searchString += "AND @planogram.version_id=" + pog.getVersion() + ")";
            }
            searchString += ")";

            searchString += " AND ";
            //Search all approved POGs
            searchString += "(@assignment.approval_status = 1)";

            searchString += " AND ";
            searchString += "(@assignment.pog_end_date is null OR (@assignment.pog_end_date IS NOT NULL AND @assignment.pog_end_date >= current_date))";

            return getObjectsByType(server, user, password, RSMConstants.ASSIGNMENT, searchString, "",
                    new ArrayList(), 0, 0, null,
                                                                                       -1);
        }
        catch (Exception e)
        {
                e.printStackTrace();
                throw e;
            }
            }

            /**
        * For the list of stores provided retrieve the scenarios for the given merchandise object
    * @param server
   * @param user
   * @param password
   * @param stores
   * @param merchandiseObject
   * @return
     */
    public Map getScenariosForMerch(String server, String user, String password, List stores, RSMObject merchandiseObject) throws Exception
    {

        // At least one store is required.
        if( stores == null || stores.size() == 0 )
        {
            throw new Exception("You must provide at least one location");
        }

        try
        {
         String searchString = "(@store.id='" +
                               RSMUtils.sqlEscape( ((RSMStore)stores.get(0)).getId()) + "'";
         for( int i = 1; i < stores.size(); i++ )
         {
             searchString += " or @store.id='" +
                             RSMUtils.sqlEscape( ((RSMStore)stores.get(i)).getId()) + "'";
         }

         // The store group is closed before this clause, so the close-date filter applies to
         // every store in the group.
         searchString += ") and (@store.close_date is null or (@store.close_date > current_date)) ";

         RSMServer rsmServer = getServer(server, user, password);
         RSMObjectManager objMgr = rsmServer.getObjectManager();

         // The merchandise condition comes from rsListCommand.createMerchQuery and is joined with
         // "and".
         searchString += " and " + rsListCommand.createMerchQuery(objMgr, merchandiseObject);

         // All matching scenarios are read at once from a new stream.
         return getObjectsByType(server, user, password, RSMConstants.AUTO_RESULT, searchString, "", new ArrayList(), 0, 0, null, -1);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Send an email to all users in a list
     *
     * @param server
     * @param user
     * @param password
     * @param recips - list of users and user groups
     * @param subject - subject of the email
     * @param message - text of email
     * @param reportURL - url of report
     * @return list of errors from sending email.
     * @throws Exception
     */
    public List sendPublishEmail(String server, String user, String password, List recips,
                                 String subject, String message, String reportURL) throws Exception
    {

        // Recipients may be user contexts or user groups. Users are reloaded by key and kept only
        // if enabled; groups are reloaded by key with their members, and every member is added.
        // After sorting, neighbours with equal display names are reduced to one, as in
        // sendEmailToTeamMembers.
        List exceptionList = new ArrayList ();

        Vector recipients = new Vector();

        try
        {
            RSMServer rsmServer = getServer(server, user, password);
            RSMObjectManager objMgr = rsmServer.getObjectManager();

            for (int i = 0; i <recips.size(); i++)
            {
                Object recip = recips.get(i);

                if (recip instanceof RSMUserContext)
                {
                    RSMUserContext uc = rsmServer.getUser(((RSMUserContext)recip).getUserKey());
                    if (uc != null && uc.isEnabled())
                    {
                        recipients.add(uc);
                    }
                }
                else
                {
                    RSMUserGroup ug = rsmServer.getUserGroup(((RSMUserGroup)recip).getGroupKey(), true, false);
                    Vector ucs = ug.getMembers();
                    for (int j = 0; j < ucs.size(); j++)
                    {
                        recipients.add(ucs.get(j));
                    }
                }
            }

            Collections.sort(recipients);

            // Remove Duplicates
            if (recipients.size() > 1)
            {
                RSMUserContext prevUC;
                RSMUserContext currUC;

                for (int i = recipients.size() - 1; i >= 1; i--)
                {
                    prevUC = (RSMUserContext)recipients.get(i - 1);
                    currUC = (RSMUserContext)recipients.get(i);

                    if (currUC.getDisplayName().equalsIgnoreCase(prevUC.getDisplayName()))
                    {
                        recipients.remove(currUC);
                    }
                }
            }

            // The server's list of errors is returned; failures before this point go into the list
            // instead of being thrown.
            exceptionList = objMgr.sendPublishEmail(recipients, subject, message, reportURL);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            exceptionList.add(e);
        }

        return exceptionList;
    }

    /**
     * Method provided to validate remote access via Flex app
     * @param text
     * @return text
     */
    public String returnText(String server, String user, String password, String text){
        // Echoes the text back unchanged without contacting the server.
        return text;
    }
}
