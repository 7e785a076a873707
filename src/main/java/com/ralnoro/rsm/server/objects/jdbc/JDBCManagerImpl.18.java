package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMMerchAssignment;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.StatusObjectImpl;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {
  private UserWrapper m_wrapper = null;
  /**
   * A ResourceBundle from which resource keys can be accessed
   */
  ResourceBundle m_bundle = null;

  /**
   * Creates or saves an RSMDisplayCategoryTemplate including all affinity groups.
   * @param bpt  An instance of RSMDisplayCategoryTemplate populated with values shown in the associated wizard panels.
   * @param create  true when creating a new template, false when saving an existing one.
   * @param duplicating  true when the template is created as a copy of another template.
   * @throws RemoteException
   */
  private RSMDisplayCategoryTemplate buildSequenceTemplate(RSMDisplayCategoryTemplate bpt, boolean create, boolean duplicating) throws RemoteException {
      // Names are checked before anything is written, so a duplicate aborts without changes. Group
      // duplicates take precedence over subgroup duplicates. The message gets the first duplicate
      // name and a count that includes both members of each pair: two groups named "dairy" give
      // "dairy" and "2".
      int   unique = checkBPTForUniqueNamesColors(bpt);
      if (unique != 0) {
          ArrayList duplicateNames = null;
          if (unique == 1)
              duplicateNames = namesOfDuplicateGroupNames;
          if (unique == 3)
              duplicateNames = namesOfDuplicateSubgroupNames;
          String dupedNames = "";
          for (int i=0; i<duplicateNames.size(); i++) {
              if (i > 0) {
                  dupedNames += ",";
              }
              dupedNames += duplicateNames.get(i);
          }
          if (unique == 1) {
              throw new java.rmi.RemoteException(RSMUtils.formatMessage("AffinityGroupNameNotUnique.fmt.txt", (String)namesOfDuplicateGroupNames.get(0), namesOfDuplicateGroupNames.size()+""));           
          }
          if (unique == 3) {
              throw new java.rmi.RemoteException(RSMUtils.formatMessage("AffinitySubgroupNameNotUnique.fmt.txt", (String)namesOfDuplicateSubgroupNames.get(0), namesOfDuplicateSubgroupNames.size()+""));           
          }
      }
      RSMObjectManager objMgr = m_wrapper.getObjectManager();
      PersistenceManager pm = objMgr.getPersistenceManager();
      String bptMoniker = null;
      if (create) {
        //
        // Use the first company with a valid key as the location of the template.
        //
        Vector companies = getObjects(1);
        long lv1LocId = 0;
        RSMObject cmp = null;
        for (int i=0; i<companies.size(); i++) {
          cmp = (RSMObject)companies.get(i);
          if (cmp == null)
              continue;
          String mkr = cmp.getMoniker();
          if (mkr == null || mkr.trim().length() == 0)
              continue;
          long key = JDBCManagerUtils.getMonikerKey(mkr);
          if (key > 0) {
              lv1LocId = key;
              break;
          }
        }
        if (lv1LocId == 0) {
            throw new java.rmi.RemoteException(m_bundle.getString("CompanyIsMissing.txt"));
        }
        bpt.setProperty("location_level", Integer.toString(1));
        bpt.setProperty("location_id", Long.toString(lv1LocId));
        RSMStatusObject bptStatus = pm.writeDisplayCategoryTemplate(bpt);
        if (bptStatus.getStatus()) {
            bptMoniker = bptStatus.getMoniker();
        }
        else {
            throw new java.rmi.RemoteException(bptStatus.getMessage());
        }
      }
      else {
        //
        // For saving, get the sequence template id from the bpt already passed into the method.
        //
        if (bpt == null) {
            throw new java.rmi.RemoteException(m_bundle.getString("TemplateIsMissing.txt"));
        }
        bptMoniker = bpt.getMoniker();
      }
      if (bptMoniker == null || bptMoniker.trim().length() == 0) {
          throw new java.rmi.RemoteException(m_bundle.getString("TemplateIsMissing.txt"));
      }
      RSMDisplayCategoryTemplate createdBpt = (RSMDisplayCategoryTemplate)objMgr.getObject(bptMoniker);
      if (createdBpt == null) {
          throw new java.rmi.RemoteException(m_bundle.getString("TemplateIsMissing.txt"));
      }
      // The template id comes from the moniker of the reloaded template. It keys the template's
      // planogram and becomes the location_id of every group and subgroup.
      long templateId = Long.parseLong(JDBCManagerUtils.getMonikerId(createdBpt.getMoniker()));
      //
      // Retrieve the planogram belonging to the sequence template.
      //
      Vector pogProducts = null;
      String pogMoniker = JDBCManagerUtils.makeMoniker(8, templateId);
      RSMPlanogram pog = getPlanogram(pogMoniker);
      //
      // When creating a sequence template, the products are found through the
      // merchandise assignment list.
      //
      long stime, etime;
      if (create) {
        //
        // Create the shelves and products that will be loaded from the list of assignments.
        //
        String bptMerchList = duplicating ? null : bpt.getMerchList();
        objMgr.updateTemplateAddProducts(createdBpt, pog, bptMerchList);
        //
        // Place the products passed in from the client on the shelves.
        //
        if (duplicating) {
            if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("\n\nNOTE: start buildSequenceTemplate() - updateProductsOnShelves\n");
            long stime1 = System.currentTimeMillis();
            Vector bptProducts = bpt.getBPTProducts();
            createdBpt.updateProductsOnShelves(this, pog, bptProducts, true);
            long etime1 = System.currentTimeMillis();
            if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("NOTE: buildSequenceTemplate() - updateProductsOnShelves time = " + (etime1-stime1));
        }
        if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("\n\nNOTE: start buildSequenceTemplate() - getPOGProducts\n");
        long stime1 = System.currentTimeMillis();
        // The planogram products are read after the shelves are filled, so the spec lookups below
        // can find them. They are read only when creating, and findBPTProduct is called only in
        // that case.
        pogProducts = getPOGProducts(pog, 7);
        long etime1 = System.currentTimeMillis();
        if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("NOTE: buildSequenceTemplate() - getPOGProducts time = " + (etime1-stime1));
      }
      else {
        //
        // Place the products passed in from the client on the shelves.
        //
        if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("\n\nNOTE: start buildSequenceTemplate() - updateProductsOnShelves\n");
        stime = System.currentTimeMillis();
        Vector bptProducts = bpt.getBPTProducts();
        createdBpt.updateProductsOnShelves(this, pog, bptProducts, false);
        etime = System.currentTimeMillis();
        if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("NOTE: buildSequenceTemplate() - updateProductsOnShelves time = " + (etime-stime));
      }
      ArrayList groups = bpt.getAffinityGroups();
      int countDefaultColors = 0;
      // With no groups the method returns before oldGrpIds is read, so on save the existing
      // affinity data stays in the database.
      if (groups == null) {
          return createdBpt;
      }
      RSMTypeMapping mapping = null;
      RSMObjectProperty prop = null;
      // Groups and subgroups with no colour get consecutive values from the fixture colour
      // default. One counter is shared across all groups and subgroups. With a default of 100, a
      // blank group gets 100, its blank subgroup 101, and the next blank group 102.
      long defaultFixtureColor = -1;
      mapping = getTypeMap().getTypeMapping(9);
      prop = mapping.getProperty("@fixture.color");
      // Long.parseLong throws NumberFormatException if the mapped default is not numeric.
      defaultFixtureColor = Long.parseLong(prop.getMapDefault());
      ArrayList oldGrpIds = new ArrayList();
      if (!create) {
          // Old group ids are read before any new group is written, so the delete at the end
          // removes only the previous rows and not the ones inserted below.
          oldGrpIds = pm.getSequenceTemplateGroupIds(templateId);
      }
      if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("\n\nNOTE: start buildSequenceTemplate() - recreate affinity groups\n");
      stime = System.currentTimeMillis();
      for (int i=0; i<groups.size(); i++) {
          RSMAffinityGroup grp = (RSMAffinityGroup)groups.get(i);
          grp.setProperty("location_id", Long.toString(templateId));
          String grpColor = grp.getProperty("aff_color", "");
          if (grpColor == null || grpColor.trim().length() == 0) {
              grp.setProperty("aff_color", (defaultFixtureColor+countDefaultColors++) + "");
          }
          if (!create) {
              // The moniker is cleared so the write inserts a new row instead of updating the old
              // one. The old row is removed afterwards through oldGrpIds.
              grp.setMoniker(null);
          }
          // A group whose write returns no moniker is skipped, along with its products and
          // subgroups.
          RSMStatusObject grpStatus = objMgr.writeRSMObject(grp);
          if (grpStatus.getMoniker() != null) {
              RSMAffinityGroup createdGroup = (RSMAffinityGroup)objMgr.getObject(grpStatus.getMoniker());
              createdBpt.addAffinityGroupObject(createdGroup);
              String aff_grp_id = createdGroup.getProperty("aff_grp_id", "");
              //
              // Now write the affinity elements for the product objects.
              //
              ArrayList agProducts = grp.getAffinityGroupProductObjects();
              if (agProducts != null) {
                  ArrayList agProductObjects = new ArrayList();
                  for (int j=0; j<agProducts.size(); j++) {
                      RSMObject agp = (RSMObject)agProducts.get(j);
                      RSMProduct prd = null;
                      if (create) {
                        // On create, client products are matched to planogram products by spec
                        // moniker. Products with no match are dropped.
                        prd = findBPTProduct(pogProducts, JDBCManagerUtils.getProductSpecMoniker(agp));
                      }
                      else {
                        // On save, the client's product objects are written as they are.
                        prd = (RSMProduct)agp;
                      }
                      if (prd != null)
                        agProductObjects.add(prd);
                  }
                  // A null subgroup id writes the elements at group level.
                  pm.writeAffinityElements(agProductObjects, aff_grp_id, null);
                  createdGroup.setAffinityGroupProductObjects(agProductObjects);
              }
              //
              // Write the associated subgroups
              //
              ArrayList subgroups = grp.getAffinitySubgroupObjects();
              if (subgroups != null) {
                  ArrayList oldSubgrpIds = new ArrayList();
                  if (!create) {
                      for (int j=0; j<subgroups.size(); j++) {
                        RSMAffinitySubgroup sgrp = (RSMAffinitySubgroup)subgroups.get(j);
                        String subgrpMkr = sgrp.getMoniker();
                        Long id = JDBCManagerUtils.getMonikerKey(subgrpMkr);
                        oldSubgrpIds.add(id);
                      }
                  }
                  for (int j=0; j<subgroups.size(); j++) {
                      RSMAffinitySubgroup sgrp = (RSMAffinitySubgroup)subgroups.get(j); 
                      sgrp.setProperty("location_id", Long.toString(templateId));
                      // The parent id is read from the group as reloaded after its write, so
                      // subgroups point to the newly inserted group.
                      sgrp.setProperty("aff_grp_id", createdGroup.getProperty("aff_grp_id", ""));
                      String subgrpColor = sgrp.getProperty("aff_color", "");
                      if (subgrpColor == null || subgrpColor.trim().length() == 0) {
                        sgrp.setProperty("aff_color", (defaultFixtureColor+countDefaultColors++) + "");
                      }
                      if (!create) {
                        sgrp.setMoniker(null);
                      }
                      RSMStatusObject subgrpStatus = objMgr.writeRSMObject(sgrp);
                      if (subgrpStatus.getMoniker() != null) {
                          RSMAffinitySubgroup createdSubgroup = (RSMAffinitySubgroup)objMgr.getObject(subgrpStatus.getMoniker());
                          createdGroup.addAffinitySubgroupObject(createdSubgroup);
                          String aff_subgrp_id = createdSubgroup.getProperty("aff_subgrp_id", "");
                          //
                          // Now write the affinity elements for the product objects.
                          //
                          ArrayList abProducts = sgrp.getProductObjects();
                          if (abProducts != null) {
                              ArrayList abProductObjects = new ArrayList();
                              for (int k=0; k<abProducts.size(); k++) {
                                  RSMObject abp = (RSMObject)abProducts.get(k);
                                  RSMProduct prd = null;
                                  if (create) {
                                    prd = findBPTProduct(pogProducts, JDBCManagerUtils.getProductSpecMoniker(abp));
                                  }
                                  else {
                                    prd = (RSMProduct)abp;
                                  }
                                  if (prd != null)
                                    abProductObjects.add(prd);
                              }
                              pm.writeAffinityElements(abProductObjects, aff_grp_id, aff_subgrp_id);
                              createdSubgroup.setProductObjects(abProductObjects);
                          }
                      }
                  }      
              }
          }
      }
      etime = System.currentTimeMillis();
      if (Boolean.getBoolean("ShowWriteTimes")) System.out.println("NOTE: buildSequenceTemplate() - recreate affinity groups - time = " + (etime-stime));
      //
      // If changing an existing template, get rid of the previous affinity groups and subgroups from the database.
      //
      if (!create && createdBpt != null) {
        pm.deleteAffinityData(oldGrpIds);
      }
      return createdBpt;
  }

  //
  // Holds the monikers for affinity groups or affinity subgroups that have duplicate names
  //
  private ArrayList monikersOfDuplicateGroupNames = null;
  private ArrayList namesOfDuplicateGroupNames = null;
  private ArrayList monikersOfDuplicateSubgroupNames = null;
  private ArrayList namesOfDuplicateSubgroupNames = null;

  /**
   * Helper method which checks to see that none of the affinity groups or subgroups in the specified sequence
   * template has the same name.
   * @param bpt  The sequence template in which to check the names of the affinity groups and affinity subgroups.
   * @return An int as follows:  0 -> All names are unique, 1 -> Two or more affinity groups have the same name.
   *                             3 -> Two or more affinity subgroups have the same name.
   *
   */
  private int checkBPTForUniqueNamesColors(RSMDisplayCategoryTemplate bpt) {
      ArrayList groups = bpt.getAffinityGroups();
      if (groups == null)
        return 0;
      monikersOfDuplicateGroupNames = new ArrayList();
      namesOfDuplicateGroupNames = new ArrayList();
      monikersOfDuplicateSubgroupNames = new ArrayList();
      namesOfDuplicateSubgroupNames = new ArrayList();
      //
      // Check for duplicate names.
      //
      RSMAffinityGroup group = null, chkGrp = null;
      RSMAffinitySubgroup subgroup = null, chkSubgrp = null;
      ArrayList checkedGroups = new ArrayList();
      String agName = null, agColor = null, agMoniker = null, chkName = null, chkColor = null, chkMoniker = null;
      String abName = null, abMoniker = null;
      int k = 0;
      for (int i=0; i<groups.size(); i++) {
          group = (RSMAffinityGroup)groups.get(i);
          // Names are trimmed and compared case-insensitively. Blank names never count as
          // duplicates.
          agName = group.getProperty("aff_name", "").trim().toLowerCase();
          agColor = group.getProperty("aff_color", "").trim().toLowerCase();
          agMoniker = group.getMoniker();
          for (k=0; k<checkedGroups.size(); k++) {
            chkGrp = (RSMAffinityGroup)checkedGroups.get(k);
            chkName = chkGrp.getProperty("aff_name", "");
            chkColor = chkGrp.getProperty("aff_color", "");
            chkMoniker = chkGrp.getMoniker();
            if (agName.length() > 0 && agName.equalsIgnoreCase(chkName)) {
                // Each moniker is recorded once. The names list is kept parallel to the monikers
                // list.
                if (monikersOfDuplicateGroupNames.indexOf(agMoniker) == -1) {
                    monikersOfDuplicateGroupNames.add(agMoniker);
                    namesOfDuplicateGroupNames.add(agName);
                }
                if (monikersOfDuplicateGroupNames.indexOf(chkMoniker) == -1) {
                    monikersOfDuplicateGroupNames.add(chkMoniker);
                    namesOfDuplicateGroupNames.add(chkName);
                }
            }
          }
          checkedGroups.add(group);
          //
          // Check the subgroups
          //
          ArrayList subgroups = group.getAffinitySubgroupObjects();
          // Subgroup names are compared only within the same group, so equal names under different
          // groups are allowed.
          if (subgroups != null) {
            ArrayList checkedSubgroups = new ArrayList();
            for (int j=0; j<subgroups.size(); j++) {
              subgroup = (RSMAffinitySubgroup)subgroups.get(j);
              abName = subgroup.getProperty("aff_name", "").trim().toLowerCase();
              abMoniker = subgroup.getMoniker();
              for (k=0; k<checkedSubgroups.size(); k++) {
                chkSubgrp = (RSMAffinitySubgroup)checkedSubgroups.get(k);
                chkName = chkSubgrp.getProperty("aff_name", "");
                chkMoniker = chkSubgrp.getMoniker();
                if (abName.length() > 0 && abName.equalsIgnoreCase(chkName)) {
                    if (monikersOfDuplicateSubgroupNames.indexOf(abMoniker) == -1) {
                      monikersOfDuplicateSubgroupNames.add(abMoniker);
                      namesOfDuplicateSubgroupNames.add(abName);
                    }
                    if (monikersOfDuplicateSubgroupNames.indexOf(chkMoniker) == -1) {
                      monikersOfDuplicateSubgroupNames.add(chkMoniker);
                      namesOfDuplicateSubgroupNames.add(chkName);
                    }
                }
              }
              checkedSubgroups.add(subgroup);
            }
          } 
      }
      if (monikersOfDuplicateGroupNames.size() > 0) {
          return 1;
      }
      else if (monikersOfDuplicateSubgroupNames.size() > 0) {
          return 3;
      }
      else {
          return 0;
      }
  }
  /**
   * Finds the product whose spec object matches the specified one.
   * @param bptProducts
   * @param specObject
   * @return the matching product, or null if none matches
   */
  private RSMProduct findBPTProduct(Vector bptProducts, String specObject) {
      RSMProduct prd = null;
      for (int i=0; i<bptProducts.size(); i++) {
          prd = (RSMProduct)bptProducts.get(i);
          // The spec match is case-insensitive, and the first match wins. bptProducts must not be
          // null.
          if (prd.getSpecObject().equalsIgnoreCase(specObject))
            return prd;
      }
      return null;
  }
  
  /**
   * Gets the score card for the specified scenario.
   * @param scenario
   * @param scenarioMoniker
   * @param id
   * @return
   * @throws RemoteException
   */
  public RSMScoreCard getScoreCard(RSMAutoResult scenario, String scenarioMoniker, long id) throws RemoteException {
    return OptimizerUtils.getScoreCard(scenario, scenarioMoniker, id);
  }
  /**
   * Gets the score card for the specified scenario.
   * @param scenario
   * @param scenarioMoniker
   * @return
   * @throws RemoteException
   */
  public RSMScoreCard getScoreCard(RSMAutoResult scenario, String scenarioMoniker) throws RemoteException {
    return OptimizerUtils.getScoreCard(scenario, scenarioMoniker);
  }

  public List writeMerchAssignments(List merchAssList) throws java.rmi.RemoteException {
      List statusObjects = new ArrayList();
      RSMObjectManager objMgr = m_wrapper.getObjectManager();
      PersistenceManager pm = objMgr.getPersistenceManager();
      Iterator iter = merchAssList.iterator();
      while (iter.hasNext()) {
          RSMMerchAssignment ma = (RSMMerchAssignment)iter.next();
          String mkr = ma.getMoniker();
          RSMStatusObject status = null;
          // A blank moniker or one containing "_lcl" is treated as new and inserted. Anything else
          // is updated.
          if (mkr != null && mkr.trim().length() > 0 && mkr.indexOf("_lcl") == -1) {
            status = pm.updateObject(ma);
            // Status objects are returned in the same order as the input list.
            statusObjects.add(status);
            if (status.getStatus()) {
              Properties p = new Properties();
              Vector list = new Vector();
              list.add(ma.getMoniker());
              p.put("objects", getObject(ma.getMoniker()));
              // Only updates fire an "updateObjects" notification, with the object reloaded from
              // the server.
              m_wrapper.fireServerNotification("updateObjects", p);
            }
          }
          else {
            status = pm.writeMerchAssignment(ma);
            statusObjects.add(status);
            if (status.getStatus()) {
              Properties p = new Properties();
              // The stored moniker replaces the local one, so the caller's object refers to the
              // saved row.
              ma.setMoniker(status.getMoniker());
            }
          }
      }
      return statusObjects;
  }
  
  /**
   * Saves a fixture type planogram and its associated data.
   */
  public java.util.List writeFixtureTypePlanogram(RSMSection section, RSMPlanogram fixture) throws Exception
  {
    // The caller's block loading setting is saved so it can be restored after the write.
    boolean blockLoading = isBlockLoading();
    setBlockLoading(true);

    java.util.List results = new java.util.ArrayList();
    
    try {
      //
      // Make a copy of the planogram.
      //
      fixture.setUnderConstruction(true);
      java.util.List stat = getPersistenceManager().duplicatePlanogram(fixture, false, true, false, null);
      fixture.setUnderConstruction(false);
      RSMStatusObject status = (RSMStatusObject)stat.get(0);
      // Each step inserts its status at index 0, so results.get(0) is always the latest step.
      results.add(0, status);
      if (status.getStatus()) {
        RSMPlanogram fixtureTypePog = (RSMPlanogram)getObject(status.getMoniker());
        fixtureTypePog.setUnderConstruction(true);
        long pid=0;
        int fixture_type_id = Integer.parseInt(fixtureTypePog.getProperty("fixture_type_id", "0"));
        //
        // Insert the fixture type planogram data.  If this is a new record, the primary key is generated
        // here; the fixture type id is set to -1 while the key is generated.
        //
        if (fixture_type_id == 0) {
          String fixtureTypeName = fixtureTypePog.getId();
          
          //
          // Check for duplicate names.
          //
          RSMStatusObject chk = null;
          chk = checkDuplicateFixtureTypePlanogram(fixture);
          if (chk.getStatus()) {
            RSMStatusObject badbad = new StatusObjectImpl(fixture.getMoniker(), 1, false);
            // The duplicate-name failure is appended at the end, not at index 0. Index 0 still
            // holds the duplication status.
            results.add(badbad);
            return results;
          }

          //
          // Mark the fixture type id as pending
          //
          fixtureTypePog.setProperty("fixture_type_id", "-1");
          
          //
          // Get the primary key.
          //
          Properties props = new Properties();
          props.setProperty("fixture_type_name", fixtureTypePog.getId());
          // The location key is the id part of the new planogram's moniker.
          props.setProperty("lv7loc_id", "" + JDBCManagerUtils.getMonikerId(fixtureTypePog.getMoniker()));
          try {
            pid = JDBCManagerUtils.generateUniqueKey(1116, 0, props, 1L, true);
          }
          catch (java.sql.SQLException se) {
            throw new java.rmi.RemoteException(se.getMessage());
          }

          //
          // Store the new id.
          //
          fixtureTypePog.setProperty("fixture_type_id", pid + "");
          // The new id is stored by updating the copy, and the copy is reloaded only if the update
          // succeeds.
          status = updateRSMObject(fixtureTypePog);

          fixtureTypePog.setUnderConstruction(true);
          results.add(0, status);
          if (status.getStatus()) {
            fixtureTypePog = (RSMPlanogram)getObject(status.getMoniker());
          }
        }
        else if (fixture_type_id == -1) {
          //
          // Retrieve the fixture type id from this pog.
          //
          try {
            Connection c = JDBCManagerUtils.getConnection();
            String tblSpec = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
            String sql = "select fixture_type_id from " + tblSpec +
                         " where lv7loc_id = ?";
            PreparedStatement s = c.prepareStatement(sql);
            s.setLong(1, Long.parseLong(JDBCManagerUtils.getMonikerId(fixture.getMoniker())));
            ResultSet rs = s.executeQuery();
            if (rs.next()) {
              pid = rs.getLong(1);
            }
            else {
              rs.close();
              throw new java.rmi.RemoteException("Invalid fixture type planogram error - please report the problem to your system administrator");
            }
            rs.close();
          }
          catch (Exception se) {
            throw new java.rmi.RemoteException(se.getMessage());
          }

          fixtureTypePog.setProperty("fixture_type_id", pid + "");
          results.add(0, getPersistenceManager().updateObject(fixtureTypePog));
          fixtureTypePog.setUnderConstruction(false);
        }           
        //
        // Plan the assignment after the configured lead time.
        //
        Calendar cal = Calendar.getInstance();
        Connection c = JDBCManagerUtils.getConnection();
        Statement s = c.createStatement();
        ResultSet rs = s.executeQuery("select VALUE_1 from maxapp.userpref where KEY_1 = 'POG Lead Time - Days' and MAX_USER_ID=-1");
        int leadTime = 0;
        // If no lead time preference row exists, the assignment date is today.
        if (rs.next()) {
          leadTime = rs.getInt(1);
        }
        // The calendar is lenient by default, so days past the month end roll over. With a lead
        // time of 10 days, the 28th of a 30-day month becomes the 8th of the next month. The time
        // of day stays the current time.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + leadTime);
        Timestamp t = new Timestamp(cal.getTime().getTime());
        // Block loading is put back to the caller's setting before the assignment is made. The
        // finally block restores it again on every exit path.
        setBlockLoading(blockLoading);
        status = newAssignment(section.getMoniker(),  fixtureTypePog.getMoniker(), t);
        results.add(0, status);
        if (!status.getStatus()) {
          throw new java.rmi.RemoteException(status.getMessage());
        }
      }      
      return results;
    }
    catch (Exception e) {
      throw new java.rmi.RemoteException(e.getMessage());
    }
    finally {
      setBlockLoading(blockLoading);
    }
  }

}
