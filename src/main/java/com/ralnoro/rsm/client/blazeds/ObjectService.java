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

public class ObjectService {

  static HashMap serverMap;
  int MAX_LEN = 10000;
  static HashMap userMap;
  String _currServer;
  private HashMap objMap;

  /**
   * Returns this user's stream cache, creating the shared user map and the user's entry on first
   * use. Every ObjectService instance shares this map.
   */
  private synchronized HashMap initUserMap(String user) {

    HashMap strmMap = null;

    if (userMap == null) {
      userMap = new HashMap();
      strmMap = new HashMap();
      userMap.put(user, strmMap);

      return strmMap;
    }

    strmMap = (HashMap) userMap.get(user);

    if (strmMap == null) {
      strmMap = new HashMap();
      userMap.put(user, strmMap);
    }

    return strmMap;

  }

  public void setDefaultSequenceTemplate(String server, String user, String password, RSMDisplayCategoryTemplate template)
  throws Exception {
        
        try {

            RSMObjectManager objMgr = this.getObjectManager( server, user, password);
            
            // A missing merch_id or merch_level becomes -1; a non-numeric value throws
            // NumberFormatException.
            long merchId = Long.parseLong(template.getProperty("merch_id", "-1").trim());
            long merchLevel = Long.parseLong(template.getProperty("merch_level", "-1").trim());
            String search = "@display_category_template.merch_id=" + merchId;
            search +=" and @display_category_template.merch_level=" + merchLevel;
            
            Vector v = objMgr.getObjects(78, search, null);
            template.setProperty("isdefault", "T");
            Vector vChanged = new Vector();
            
            for (int i = 0; i < v.size(); i++){
                RSMDisplayCategoryTemplate dct = (RSMDisplayCategoryTemplate) v.get(i);
                // The chosen template is saved only if it is among the fetched ones, matched by
                // moniker ignoring case; setting its flag above alone changes nothing on the
                // server.
                if (dct.getMoniker().equalsIgnoreCase(template.getMoniker())){
                    dct.setProperty("isdefault", "T");
                    vChanged.add(dct);
                } else {
                    // A template with no "isdefault" value counts as a default and is explicitly
                    // set to "F", so afterwards only the chosen template in this merch id and
                    // level holds "T".
                    if (dct.getProperty("isdefault", "T").equals("T")){
                        dct.setProperty("isdefault", "F");
                        vChanged.add(dct);
                    }
                }
            }
            
            // Only templates whose flag changed are written.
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

  public static MerchAssignmentImpl createMerchAssignment(RSMSection section, BaseImpl merchandise)
          throws Exception {

    // Either argument missing yields no assignment rather than an exception.
    if (section == null || merchandise == null) {
      return null;
    }

    MerchAssignmentImpl ass = new MerchAssignmentImpl();
    ass.setSectionMoniker(section.getMoniker());
    ass.setLayer(2);
    ass.setName(merchandise.getName());
    ass.setMerchID(merchandise.getKey() + "");
    ass.setWidth(section.getWidth());
    ass.setHeight(section.getHeight());
    ass.setDepth(section.getDepth());
    ass.setProperty("orient", section.getProperty("orient", "0"));
    // Assignment depth is three quarters of the section depth, e.g. a section 24 deep gives 18.
    ass.setDepth(ass.getDepth() * .75);
    ass.setX(section.getX());
    ass.setY(section.getY());
    ass.setZ(section.getZ());

    // map the merchandise object type to its assignment merch level
    switch (merchandise.getType()) {
      case 15:
        ass.setMerchLevel(1);
        break;
      case 16:
        ass.setMerchLevel(3);
        break;
      case 17:
        ass.setMerchLevel(2);
        break;
      case 18:
        ass.setMerchLevel(4);
        break;
      case 19:
        ass.setMerchLevel(5);
        break;
      case 20:
        ass.setMerchLevel(6);
        break;
      case 21:
        ass.setMerchLevel(7);
        break;
      case 22:
        ass.setMerchLevel(8);
        break;
      case 23:
        ass.setMerchLevel(9);
        break;
    }

    return ass;
  }

  public List updateSections(String server, String user, String password, Vector sections, BaseImpl merchandise,
          PlanogramImpl fixture, boolean forceFit)
          throws Exception {

    Vector statusList = new Vector();
    Vector sectionsList = new Vector();

    RSMObjectManager objMgr = getObjectManager(server, user, password);

    for (int i = 0; i < sections.size(); i++) {
      SectionImpl section = (SectionImpl) sections.get(i);
      MerchAssignmentImpl ass = createMerchAssignment(section, merchandise);
      List singleList = createSection(server, user, password, section, ass, fixture, forceFit);

      for (int z = 0; z < singleList.size(); z++) {
        // The result holds each section's optimizer statuses followed by the reread section
        // object.
        statusList.add(singleList.get(z));
      }

      // Drops the cached section and rereads it so the returned and notified copy shows the server
      // state after the optimizer ran.
      objMgr.purgeByMoniker(section.getMoniker());
      section = (SectionImpl) objMgr.getObject(section.getMoniker());
      statusList.add(section);
      sectionsList.add(section);
    }

    Properties parms = new Properties();
    parms.put("objects", sectionsList);
    // One notification covers every updated section and is sent only after the whole loop
    // succeeds.
    objMgr.getServerHandle().fireServerNotification("updateObjects", parms);

    return statusList;
  }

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

  public List updateStoreTreeObjects(String server, String user, String password, RSMObject src, RSMObject dest,
          List updateTargets)
          throws Exception {
    try {

      List statusList = new ArrayList();

      RSMObjectManager objMgr = getObjectManager(server, user, password);

      Vector updateVec = new Vector(updateTargets);
      // The result is a single entry holding the whole list returned by the batch update.
      statusList.add(objMgr.updateRSMObjects(updateVec));

      return statusList;

    } catch (Exception e) {
      // Clients are told of the failed move with its source, destination and targets before the
      // exception is rethrown.
      Properties parms = new Properties();
      parms.put("src", src);
      parms.put("dest", dest);
      parms.put("targets", updateTargets);
      getServer(server, user, password).fireServerNotification("updateFailure", parms);

      e.printStackTrace();
      throw e;
    }
  }

  public List saveStore(String server, String user, String password, List updateTargets)
          throws Exception {
    try {

      List statusList = new ArrayList();
      Vector writeVec = new Vector();
      RSMObjectManager objMgr = getObjectManager(server, user, password);

      Iterator iter = updateTargets.iterator();

      while (iter.hasNext()) {
        RSMObject target = (RSMObject) iter.next();

        writeVec.add(target);
      }

      if (writeVec.size() > 0) {
        statusList.addAll(objMgr.saveStore(writeVec));
      }

      // Only a lone status is checked; its failure is rethrown as an exception and also sends
      // "updateFailure".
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

        // Objects with no moniker, a blank one, or one ending in "_lcl" are treated as new and
        // written; all others are updated in place.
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

        // A single pending update goes through the one-object call; two or more go as a batch.
        if (updateVec.size() > 1) {
          statusList.addAll(objMgr.updateRSMObjects(updateVec));
        } else {
          RSMObject target = (RSMObject) updateVec.get(0);

          RSMStatusObject status = objMgr.updateRSMObject((RSMObject) updateVec.get(0));

          statusList.add(status);
        }

      }

      // Only a lone status is checked. The throw lands in the catch below, so the client also gets
      // an "updateFailure" notification. With several statuses, failures are returned, not thrown.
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

  public List updateAssignments(String server, String user, String password, List updateTargets, boolean autoConfirm)
          throws Exception {
    try {
      List statusList = updateObjects(server, user, password, updateTargets);

      if (autoConfirm) {
        Vector confirmList = new Vector();
        RSMObjectManager objMgr = getObjectManager(server, user, password);

        // Every status must carry the moniker of an assignment. Existing confirmations are removed
        // before the assignment is confirmed again.
        for (int i = 0; i < statusList.size(); i++) {
          RSMStatusObject stat = (RSMStatusObject) statusList.get(i);
          RSMObject o = objMgr.getObject(stat.getMoniker());
          objMgr.removeCurrentConfirmations((RSMAssignment) o);
          confirmList.add(o);
        }

        this.confirmAssignments(server, user, password, confirmList);

      }


      return statusList;
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  public List savePlanogram(String server, String user, String password, List objects, long trackId, long teamId)
          throws Exception {

    RSMObjectManager objMgr = getObjectManager(server, user, password);

    return objMgr.savePlanogram(objects, trackId, teamId);

  }

  public List savePlanogram(String server, String user, String password, List objects)
          throws Exception {

    // -1 for track and team means the planogram is saved without either.
    return this.savePlanogram(server, user, password, objects, -1, -1);

  }

  public Map getObjectsByType(String server, String user, String password, int type, String searchString,
          String orderBy, List facets, int start, int len, String key)
          throws Exception {

    try {
      return getObjectsByType(server, user, password, type, searchString, orderBy, facets, start, len, key, -1);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }

  public Map getObjectsByType(String server, String user, String password, int type, String searchString,
          String orderBy, List facets, int start, int len, String key, int trackId)
          throws Exception {

    try {

      if (orderBy != null) {
        // An ordering with no "@" attribute reference is dropped and the stream is left unsorted.
        if (orderBy.indexOf("@") == -1) {
          orderBy = "";
        }

      }


      String planogramIdsInString = "";
          String scenarioIdsInString = "";

      Map objectData = new HashMap();

      RSMObjectManager objMgr = getObjectManager(server, user, password);

      RSMObjectStream stream = null;

      HashMap streamMap = initUserMap(user);

      if (key != null && key.trim().length() > 0) {
        stream = (RSMObjectStream) streamMap.get(key);
      } else {
        // Without a key, any stream cached for this user is kept until five exist; the sixth
        // keyless request clears every cached stream for the user, including ones a client may
        // still page through.
        if (streamMap.size() >= 5) {
          streamMap.clear();
        }
      }

      Vector pog_ids = null;
      if (type == 8 && trackId > -1) {
        RSMTrack track = objMgr.getTrack(trackId);

        pog_ids = track.getPlanogramIds();

        // Builds an IN clause from the track's planogram ids, e.g. ids 3 and 7 give " AND
        // lv7loc_id IN (3,7)". A track with no planograms leaves the stream null and the reported
        // total "0".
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
          if(type == 77 && trackId > -1){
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
        if (trackId > -1) {
          // pog_ids and scenario_ids are non-null here only for types 8 and 77. Any other type
          // with a trackId gets no stream and a total of "0".
          if (type == 8 && pog_ids.size() > 0) {
            stream = objMgr.getPlanogramStream(searchString, orderBy, planogramIdsInString);
          }
                  if(type == 77 && scenario_ids.size() > 0){
                      stream = objMgr.getScenarioStream(searchString, orderBy, scenarioIdsInString);
                  }
        } else {
          stream = objMgr.getObjectStream(type, searchString, orderBy);
        }

        if (stream != null) {
          // Streams are cached under the decimal string of their hashCode, the same value returned
          // as "streamKey", so a client pages further by passing that string back as key.
          streamMap.put(stream.hashCode() + "", stream);
        }
      }

      List objects = new ArrayList();

      if (stream == null) {
        objectData.put("total", "0");
      } else {
        objectData.put("total", stream.getStreamSize() + "");

        // A negative start keeps the stream where the previous page left it; len of zero or less
        // returns every remaining object.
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


      if (stream != null) {
        objectData.put("streamKey", "" + stream.hashCode());
      } else {
        objectData.put("streamKey", "");
      }

      // Stored keys are always hashCode strings, so the key "assignmentsMap" never finds a cached
      // stream and always opens a new one. Every returned object must then be an AssignmentImpl,
      // or the loop throws ClassCastException.
      if ("assignmentsMap".equals(key)) {
        HashMap<String, ArrayList> resultsMap = new HashMap<String, ArrayList>();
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

  public Vector getProductSpecsForMerchMoniker(String server, String user, String password, String moniker)
          throws Exception {
    RSMObjectManager objMgr = getObjectManager(server, user, password);

    Object rsmObject = objMgr.getObject(moniker);

    if (rsmObject != null) {
      return objMgr.getProducts((RSMProductClass) rsmObject);
    } else {
      // A moniker that resolves to nothing is reported as an exception instead of an empty result.
      throw new Exception("Object " + moniker + " not found.  Product master retrieval failed.");
    }

  }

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

      // A null class moniker passes a null product class to the stream.
      if (classMoniker != null) {
        pc = (RSMProductClass) objMgr.getObject(classMoniker);
      }

      if (key != null && key.trim().length() > 0) {
        stream = (RSMObjectStream) streamMap.get(key);
      } else {
        if (streamMap.size() >= 5) {
          streamMap.clear();
        }
      }

      if (stream == null) {
        // Type 12 streams are product specs; a new stream is cached under its hashCode string like
        // those in getObjectsByType.
        stream = objMgr.getObjectStream(12, searchString, orderBy, pc);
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

  public List getObjectsByMonikerWithImages(String server, String user, String password, List monikers,
          boolean recurse, int termDepth)
          throws Exception {


    try {
      List l = new ArrayList();

      // Monikers are not deduplicated here and images are always included.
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
      
        // Duplicate monikers are fetched once; result order follows the set, not the input list.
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

  private List getObjects(String server, String user, String password, String moniker, boolean recurse,
          int terminationDepth, boolean includeImages)
          throws Exception {

    try {
      long start = System.currentTimeMillis();
      List objects = new ArrayList();
      RSMObjectManager objMgr = getObjectManager(server, user, password);
      
      // a recursive planogram request drops any cached copy first
      if(RSMUtils.getMonikerType(moniker) == 8 && recurse){
          objMgr.purgeByMoniker(moniker);
      }

      RSMObject obj = objMgr.getObject(moniker);
      objects.add(obj);

      if (recurse) {

        // With no depth given, recursion stops at the last type of the object's range: 1-7 at 7,
        // 8-11 at 11, 15-23 at 23, 24 at 24. Other types keep a depth of zero or less and return
        // only the object itself.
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


        // Depth counts type levels below the object, e.g. a type 8 planogram with the default 11
        // gives 3, so fixtures, subfixtures and products are all loaded.
        int depth = terminationDepth - obj.getType();

        if (depth > 0) {

          switch (obj.getType()) {
            case 4:

              objects.addAll(objMgr.getStoreChildren((RSMStore) obj));
              if (recurse) {
                StoreLayoutPreferences prefs = this.getStoreLayoutPreferences(server, user, password, (RSMStore) obj);
                objects.add(prefs);
              }

              break;
            case 8: {

              if (recurse) {
                PlanogramViewPreferences prefs = this.getViewPreferences(server, user, password, (RSMPlanogram) obj);
                objects.add(prefs);

                List overlays = objMgr.getOverlays((RSMPlanogram) obj);
                if (overlays != null) {
                  objects.addAll(overlays);
                }

              }

              List l = null;

              // Each deeper termination level adds one more layer: 9 adds fixtures, 10
              // subfixtures, 11 products.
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
                l = objMgr.getPOGProducts((RSMPlanogram) obj, 7);
                if (l != null) {
                  objects.addAll(l);
                }

              }


              break;
            }
            case 9: {
              // Products for a type 9 object are read through its parent planogram.
              RSMPlanogram pog = (RSMPlanogram) objMgr.getParentObject(obj);

              List l = objMgr.getChildObjects(obj);
              objects.addAll(l);

              if (terminationDepth == 11) {
                List xl = objMgr.getPOGProducts(pog, 1);
                objects.addAll(xl);
              }

              break;
            }
            case 10:

              List xl = objMgr.getChildObjects(obj);
              objects.addAll(xl);


              break;
            default:

              objects.addAll(getChildrenIter(obj, depth, includeImages, objMgr));
          }

        }

      }

      long end = System.currentTimeMillis();

      // The first entry is always the requested object; it carries the elapsed milliseconds of
      // this call in "TOT".
      RSMObject o = (RSMObject) objects.get(0);

      o.setProperty("TOT", (end - start) + "");

      return objects;

    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }
}
