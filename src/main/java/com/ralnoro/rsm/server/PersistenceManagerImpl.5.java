package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMOverlay;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.server.objects.jdbc.DisplayCategoryTemplateImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager 
{
    private JDBCManagerImpl m_objMgr = null;

    public RSMStatusObject duplicateProductSpec (RSMProductSpec spec) throws RemoteException 
    {
        return null;
    }
    
    /**
     * Delegates without copying store assignments and without affinity map handling.
     */
    public List duplicatePlanogram(RSMPlanogram pog, boolean keepProducts, boolean keepHardware) throws RemoteException
    {
    	return duplicatePlanogram(pog, keepProducts, keepHardware, false, null);
    }
    
    /**
     * this method makes a planogram copy ON THE SERVER SIDE.
     */
    public List duplicatePlanogram(RSMPlanogram pog, boolean keepProducts, boolean keepHardware,
    							   boolean copyStoreAssign, ArrayList affinityMapBPTs) throws RemoteException 
    {
       // Returns every write status in order, with the planogram status first. Callers must check
       // each status, because child failures are recorded there rather than thrown.
       boolean success = true;
       Vector v = new Vector();
       
       long stime = System.currentTimeMillis();

       String oldPogMoniker = pog.getMoniker();
       String oldRecordType = pog.getSubType();
       // An affinity map copy is written with subtype "A". bpt_id is the single template's id when
       // exactly one is given, otherwise "-1"; multiple templates get rows in map_bpt_affmap
       // further down.
       if (affinityMapBPTs != null)
       {
    	   pog.setSubType("A");		// Affinity Map
    	   String bptId = "-1";
    	   if (affinityMapBPTs.size() == 1)
    	   {
    		   DisplayCategoryTemplateImpl ct = (DisplayCategoryTemplateImpl)affinityMapBPTs.get(0);
    		   bptId = JDBCManagerUtils.getMonikerId(ct.getMoniker());
    	   }
    	   pog.setProperty("bpt_id", bptId);
       }
       String newPogMoniker = null;
       
       // We will keep track of where the old products went
       HashMap productsOldToNewMap = new HashMap(); 
       
       // Write out the Planogram first and top hierarchy (de-calc).
       RSMStatusObject status = null;
       List fixtures = m_objMgr.getChildObjects(pog);
       List pog_products = keepProducts ? m_objMgr.getPOGProducts(pog, 7) : null;
       
       // Duplicate any associated overlays
		List overlays = m_objMgr.getOverlays(pog);
		if (overlays != null && overlays.size() > 0) {
			// Overlays point to the planogram name, and that must match the dcml name.
			// So... we need to write the planogram out twice... once to get a moniker!!
			// Record the old metadata overlay ID
			String oldOverlayId = pog.getProperty("overlvls_id", null);
	
			// The planogram is under construction only for the write itself.
			pog.setUnderConstruction(true);
			status = writePlanogram(pog);
			pog.setUnderConstruction(false);
	
			if (status.getStatus()) {
				// Now fix up the overlays and write them out
				newPogMoniker = status.getMoniker();
				
				Iterator oli = overlays.iterator();
				while (oli.hasNext()) {
					RSMOverlay olx = (RSMOverlay) oli.next();
					// Overlays are tied to the planogram by name, so they can only be renamed
					// after the first write has produced the new moniker.
					olx.setName(newPogMoniker);
					olx.setMoniker(olx.getMoniker() + "_lcl");
				}
				RSMStatusObject writeOverlays = writeOverlays(overlays, null);
				
				// Tie this newly created metadata overlay to the new planogram
				if (writeOverlays.getStatus()) {
					pog.setProperty("overlvls_id", writeOverlays.getId());
					updateObject(pog);
				}
			} // else status.getStatus()
			// Reset to the pre-duplication metadata overlay ID
			pog.setProperty("overlvls_id", oldOverlayId);

		} else {
			pog.setUnderConstruction(true);
			status = writePlanogram(pog);
			pog.setUnderConstruction(false);
			// This has to be read before the old moniker is restored on the next lines, because
			// the write leaves the new moniker on pog.
			newPogMoniker = pog.getMoniker();
		}
		pog.setMoniker(oldPogMoniker);
		pog.setSubType(oldRecordType);
       
       // The planogram status must stay at element 0, because the rollback below reads element 0
       // to find the planogram to delete.
       v.add(status);

       // blow off the rest if it's not successful
       if (! status.getStatus()) {
           // Nothing but the planogram, and possibly its overlays, has been written yet when this
           // throws, so no rollback is attempted.
           throw new RemoteException(status.getMessage());
       }
       
       try
       { 
          // New planogram moniker
          if (!status.getStatus())
             success = false;
          else 
          {
             String pog_moniker = status.getMoniker();

             // New stuff to create orphan products!!!
             if (pog_products != null)
             {
            	 Iterator p = pog_products.iterator();
            	 while (p.hasNext())
            	 {
            		 RSMProduct pnut = (RSMProduct)p.next();
            		 // Orphan products have neither a subfixture nor a fixture, so they are
            		 // written straight onto the new planogram before any hardware.
            		 if ( (pnut.getSubFixtureMoniker() == null || pnut.getSubFixtureMoniker().trim().equals("")) &&
                              (pnut.getFixtureMoniker() == null || pnut.getFixtureMoniker().trim().equals("")))
            		 {
            			 // The old moniker is kept because the write leaves the new moniker on the
            			 // product. The map entry is read from the product before the old moniker
            			 // is put back, so it maps old to new.
            			 String pmon = pnut.getMoniker();
                     	 pnut.setPlanogramMoniker(pog_moniker);
            			 v.add(writeProduct(pnut));
                     	 // and set back to original pog
                     	 pnut.setPlanogramMoniker(oldPogMoniker);
            			 
            			 // Record old to new mapping
            			 productsOldToNewMap.put(pmon, pnut.getMoniker());
                     	 // set old moniker
        				 pnut.setMoniker(pmon);
            		 }
            	 }
             }
             
             Iterator i = fixtures.iterator();
             while (i.hasNext())
             {
                // next fixture hierarchy
                RSMFixture fix = (RSMFixture) i.next();
                String oldFixMoniker = fix.getMoniker();

                // get all of this FIXTURE!!!
                List subfixtures = m_objMgr.getChildObjects(fix);

                // set the fixture parent.
                status = null;
                // Without keepHardware, status stays null and fix_moniker stays "". Products and
                // subfixtures are then written with an empty fixture moniker.
                if (keepHardware)
                {
                   fix.setPlanogramMoniker(pog_moniker);
                   status = writeFixture(fix);
                   
                   // set old values back so we don't screw up the caller's object (bad practice - sorry).
                   fix.setPlanogramMoniker(oldPogMoniker);
                   fix.setMoniker(oldFixMoniker);

                   v.add(status);
                }
                
                // blow off the rest if it's not successful
                if (status != null && ! status.getStatus())
                {
                     success = false;
                }
                else 
                {
                   // fix moniker
                   String fix_moniker = "";
                   if (status != null)
                      fix_moniker = status.getMoniker();

                   // New stuff to add FRONT products!!!
                   if (pog_products != null)
                   {
                  	 Iterator p = pog_products.iterator();
                  	 while (p.hasNext())
                  	 {
                  		 RSMProduct pnut = (RSMProduct)p.next();
                  		 // First test for no subfixture, then that our fixture moniker matches
                  		 if ( (pnut.getSubFixtureMoniker() == null || pnut.getSubFixtureMoniker().trim().equals("")) &&
                                  (pnut.getFixtureMoniker() != null && pnut.getFixtureMoniker().trim().equals(oldFixMoniker)) )
                  		 {
                  			 String pmon = pnut.getMoniker();
                          	 pnut.setPlanogramMoniker(pog_moniker);
                          	 pnut.setFixtureMoniker(fix_moniker);
                  			 v.add(writeProduct(pnut));
                          	 // and set back to original pog
                          	 pnut.setPlanogramMoniker(oldPogMoniker);
                          	 pnut.setFixtureMoniker(oldFixMoniker);
                          	 
                  			 // Record old to new mapping
                  			 productsOldToNewMap.put(pmon, pnut.getMoniker());
                          	 // set old moniker
             				 pnut.setMoniker(pmon);
                  		 }
                  	 }
                   }
                   
                   // separate the subfixtures according to legacy or not
                   List tempSubfixList = new ArrayList();
                   Map peg_link_map = new HashMap();
                   // hierarchy for the subfixtures.
                   Iterator j = subfixtures.iterator();
                   while (j.hasNext())
                   {
                       RSMSubFixture subfix = (RSMSubFixture)j.next();
                       String peg_link_id = subfix.getProperty ("peg_link_id", null);
                       String oldSubfixMoniker = subfix.getMoniker();
                       // The subfixture's own id. A peg_link_id equal to it marks an object linked
                       // to itself, which is written in the first pass along with unlinked ones.
                       String suffix = JDBCManagerUtils.getMonikerId(oldSubfixMoniker);
                       // objects linked to another object's peg_link_id must be duplicated
                       // after that other object, so we skip them here
                       if (peg_link_id == null || peg_link_id.trim().length() == 0 || peg_link_id.equals(suffix))
                       {
                           // phys_type == 4 for gondola! 
                           // this allows us to link other shelf hardware to the gondolas.
                           String newSubfixMoniker = duplicateSubfixture(subfix, keepProducts, 
                                                               		     keepHardware, 
                                                               		     fix_moniker, pog_moniker,
                                                               		     oldFixMoniker, oldPogMoniker,
                                                               		     v,
                                                               		     productsOldToNewMap);
                           // success accumulates, so one failed subfixture does not stop the
                           // others but still triggers the final rollback.
                           success = (newSubfixMoniker != null && success);
                           // since we don't need to duplicate any more, we build a store here
                           //   then use this store in lieu of rescanning the subfixtures list
                           // Always build for physical types 4 and 6 (standard, chest coolers) so that any child hardware objects
                           // can find the placeholder objects by key.
                           if (success && (subfix.getPhysType() == 4 || subfix.getPhysType() == 6) &&
                        		   peg_link_id != null && peg_link_id.trim().length() > 0)
                           {
                               // store off the link id and new id into the map for later use 
                               String newLv9LocId = JDBCManagerUtils.getMonikerId(newSubfixMoniker);
                               peg_link_map.put (peg_link_id, newLv9LocId);
                           }
                       }
                       else
                       {
                           // Deferred subfixtures are written only after every first-pass
                           // subfixture of this fixture, so the target's new id is already in
                           // peg_link_map. Only links to first-pass phys type 4 or 6 subfixtures
                           // of the same fixture get remapped; any other link is written with its
                           // old peg_link_id unchanged.
                           tempSubfixList.add (subfix);
                       }
                   }
                   // now process the list of temporary subfixtures
                   if (tempSubfixList.size() > 0)
                   {
                       Iterator tsl = tempSubfixList.iterator();
                       while (tsl.hasNext())
                       {
                           RSMSubFixture subfix = (RSMSubFixture)tsl.next();
                           String pl = subfix.getProperty ("peg_link_id", null);
                           if (pl != null && pl.trim().length() > 0)
                           {
                               String k = (String)peg_link_map.get (pl);
                               if (k != null)
                               {
                                   subfix.setProperty ("peg_link_id", k);
                               }
                               // and write it out
                               String st_duplicateSub = duplicateSubfixture (subfix, keepProducts, 
                                                                  keepHardware,
                                                                  fix_moniker,pog_moniker,
                                                                  oldFixMoniker, oldPogMoniker,
                                                                  v,
                                                                  productsOldToNewMap);               
                               success = (st_duplicateSub != null && success);
                               // The caller's original peg_link_id is put back after the write.
                               subfix.setProperty ("peg_link_id", pl);
                           }
                       }
                   }               
                } 
                // end fix moniker null check
             } // end while (fixtures)

			// If requested, copy all store assignments from the old planogram to the new one
             if (copyStoreAssign)
             {
            	 try
            	 {
            		 // Assignment failures are only printed. They leave success unchanged, so they
            		 // never cause a rollback.
            		 Vector assignments = m_objMgr.getAssignments(pog);		// Store to planogram map
            	     Iterator iter = assignments.iterator();
            	     while (iter.hasNext())
            	     {
            	    	 RSMAssignment ass = (RSMAssignment)iter.next();
            	    	 m_objMgr.newAssignment(ass.getSectionMoniker(), pog_moniker, null);	// No revision_id
            	     }
           		 }
        	     catch (Exception e)
        	     {
        	    	 // Failures here do not abort the duplication
        			 e.printStackTrace();
        	     }
             }
         } // end pog moniker null check
       }
       catch (Exception e)
       {
          // Any exception while writing children marks the duplication as failed and leads to
          // deletion of the new planogram.
          e.printStackTrace();
          success = false;
       }

       // What if it screwed up?   Let's delete this thing.
       if (!success && !v.isEmpty())
       {
          // Only the planogram in element 0 is deleted here. Its status is set to false so the
          // caller sees the duplication as failed.
          RSMStatusObject topStat = (RSMStatusObject)v.elementAt(0);

          if (topStat.getStatus())
          {
             // We have to un-do this rotten thing!!!
             String mkr = topStat.getMoniker();
             deleteByMoniker(mkr);
             topStat.setStatus(false);
          }
       }
       
		// Copy sequencing functional template data if applicable
		if (pog.getProperty("record_type", "").equalsIgnoreCase("T")) {
			duplicateSequenceTemplateData(oldPogMoniker, newPogMoniker, productsOldToNewMap, v);
		}


		if (affinityMapBPTs != null) {
			// Insert the saved affinity map BPT record(s) w/associated peg board
			if (affinityMapBPTs.size() == 1) {
				// Peg board is nested in gondola, and was already duplicated
			} else {
				Connection c = null;
				PreparedStatement s = null;
				try {
					c = JDBCManagerUtils.getConnection();
		
					String map_bpt_affmap = JDBCManagerUtils.getTableSpec(c, "map_bpt_affmap");
					s = c.prepareStatement("INSERT INTO " + map_bpt_affmap +
					      " (map_bpt_id, lv7loc_id, bpt_id, bpt_sequence, bpt_merch_id, bpt_merch_level) " +
					      "VALUES (?, ?, ?, ?, ?, ?)");
					// Insert a record for each of these BPT templates!!!
					String lv7LocId = JDBCManagerUtils.getMonikerId(newPogMoniker);
					// Each template gets its own row. An empty list inserts nothing, and an
					// exception part way through throws after the earlier rows were executed.
					for (int i=0; i<affinityMapBPTs.size(); i++) {
						// The long key is narrowed to int for setInt.
						int mapBPTId = (int)JDBCManagerUtils.generateUniqueKey(1202, 0, null, 1L, true);
						DisplayCategoryTemplateImpl ct = (DisplayCategoryTemplateImpl)affinityMapBPTs.get(i);
						String bptId = JDBCManagerUtils.getMonikerId(ct.getMoniker());
						// A missing property is stored as "0".
						String bptSeq = ct.getProperty("bpt_sequence", "0");
						String bptMerchId = ct.getProperty("merch_id", "0");
						String bptMerchLevel = ct.getProperty("merch_level", "0");
						s.setInt(1, mapBPTId);
						s.setString(2, lv7LocId);
						s.setString(3, bptId);
						s.setString(4, bptSeq);
						s.setString(5, bptMerchId);
						s.setString(6, bptMerchLevel);
						s.executeUpdate();
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RemoteException(e.getMessage(), e);
				} finally {
					if (s != null) {
						try {
							s.close();
						} catch (SQLException se) { };
					}
					if (c != null) {
						JDBCManagerUtils.closeConnection(c);
					}
				}
			}
		}
       
       
       long etime = System.currentTimeMillis();
       // Logs the elapsed time in milliseconds.
       System.out.println(RSMUtils.formatMessage("DuplicateTime.txt.fmt", ((etime-stime) + "")));
       
       return v;
    }
    

	/**
	 * The template moniker is built from the planogram's own id, so the old template is found by
	 * the old planogram id and the copy is keyed by the new one. Failures return silently; their
	 * statuses are already in v.
	 */
	private void duplicateSequenceTemplateData(String oldPogMoniker, String newPogMoniker, HashMap productsOldToNewMap, Vector v) throws RemoteException {

		String oldLocationId = JDBCManagerUtils.getMonikerId(oldPogMoniker);
		String oldTemplateMoniker = JDBCManagerUtils.makeMoniker(78, oldLocationId);

		RSMDisplayCategoryTemplate ct =
			(RSMDisplayCategoryTemplate) m_objMgr.getObject(oldTemplateMoniker);

		// Duplicate Template
		if (null == duplicateTemplate(ct, newPogMoniker, v)) { // Failure
			return;
		}
		// Map of old planogram affinity group IDs to new planogram affinity group IDs, keyed by old
		HashMap affGroupsOldToNewMap = new HashMap();
		// Map of old planogram affinity subgroup IDs to new planogram affinity subgroup IDs, keyed by old
		HashMap affSubgroupsOldToNewMap = new HashMap();

		// Duplicate Affinity Groups and Subgroups
		ArrayList affGrpIds = ct.getAffinityGroups();
		for (int i = 0; i < affGrpIds.size(); i++) {
			String aff_grp_id = (String) affGrpIds.get(i);
			String affinityGroupMoniker =
				JDBCManagerUtils.makeMoniker(80, aff_grp_id);
			RSMAffinityGroup ag =
				(RSMAffinityGroup) m_objMgr.getObject(affinityGroupMoniker);

			String newAffGrpMoniker =
				duplicateAffinityGroup(ag, newPogMoniker, 
									   affSubgroupsOldToNewMap, v);

			if (newAffGrpMoniker == null) // Failure
				return;
			String newAffGrpId = JDBCManagerUtils.getMonikerId(newAffGrpMoniker);
			affGroupsOldToNewMap.put(aff_grp_id, newAffGrpId);
		}
	}


	/**
	 * The copy's moniker is fixed in advance as the new planogram id under type 78, and that is
	 * what is returned on success. The moniker and lv7loc_userid are restored afterward, leaving
	 * the caller's template as it was.
	 */
	private String duplicateTemplate(RSMDisplayCategoryTemplate ct, String newPogMoniker, Vector v) throws RemoteException {
		String oldTemplateMoniker = ct.getMoniker();
		String oldUserId = ct.getProperty("lv7loc_userid", "");
		String newPogId = JDBCManagerUtils.getMonikerId(newPogMoniker);
		String newTemplateMoniker = JDBCManagerUtils.makeMoniker(78, newPogId);
		ct.setMoniker(newTemplateMoniker);
		RSMStatusObject rsmStatus = writeDisplayCategoryTemplate(ct);
		ct.setMoniker(oldTemplateMoniker);
		ct.setProperty("lv7loc_userid", oldUserId);
		v.add(rsmStatus);
		if (rsmStatus != null && rsmStatus.getStatus()) { // Success
			return newTemplateMoniker;
		}
		return null; // Failure
	}


	/**
	 * The write leaves a new aff_grp_id on ag, which is read before the old values are restored.
	 * If any subgroup fails this returns null, but the group and the earlier subgroups stay
	 * written.
	 */
	private String duplicateAffinityGroup(RSMAffinityGroup ag,
										  String newPogMoniker,
										  HashMap affSubgroupsOldToNewMap,
										  Vector v) throws RemoteException {
		String oldLocationId = ag.getProperty("location_id", "");
		String oldAffGrpId = ag.getProperty("aff_grp_id", "");
		String oldAffGrpMoniker = ag.getMoniker();
		String newLocationId = JDBCManagerUtils.getMonikerId(newPogMoniker);
		ag.setProperty("location_id", newLocationId);
		RSMStatusObject rsmStatus = writeAffinityGroup(ag);
		String newAffGrpId = ag.getProperty("aff_grp_id", "");
		String newAffinityGroupMoniker = 
			JDBCManagerUtils.makeMoniker(80, newAffGrpId);
		ag.setProperty("location_id", oldLocationId);
		ag.setProperty("aff_grp_id", oldAffGrpId);
		ag.setMoniker(oldAffGrpMoniker);
		v.add(rsmStatus);
		if (rsmStatus != null && rsmStatus.getStatus()) {
			// Success... Now duplicate subgroups
			for (int i=0; i<ag.getAffinitySubgroups().size(); i++) {
				String aff_subgrp_id = (String)ag.getAffinitySubgroups().get(i);
				String affSubgrpMoniker = JDBCManagerUtils.makeMoniker(81, 
						aff_subgrp_id);
				RSMAffinitySubgroup ab =
					(RSMAffinitySubgroup) m_objMgr.getObject(affSubgrpMoniker);
				String newAffSubgrpMoniker = 
					duplicateAffinitySubgroup(ab, newPogMoniker,
							                  newAffinityGroupMoniker, v);

				if (newAffSubgrpMoniker == null) return null;
				String newAffSubgrpId = JDBCManagerUtils.getMonikerId(newAffSubgrpMoniker);
				affSubgroupsOldToNewMap.put(aff_subgrp_id, newAffSubgrpId);
			}
			return rsmStatus.getMoniker();
		}
		return null;
	}


	/**
	 * The subgroup is pointed at the new planogram and the new group before the write. All ids and
	 * the moniker are restored afterward; the write's status carries the new moniker.
	 */
	private String duplicateAffinitySubgroup(RSMAffinitySubgroup ab,
											 String newPogMoniker,
											 String newAffinityGroupMoniker,
											 Vector v) throws RemoteException {
		String oldLocationId = ab.getProperty("location_id", "");
		String oldAffGrpId = ab.getProperty("aff_grp_id", "");
		String oldAffSubgrpId = ab.getProperty("aff_subgrp_id", "");
		String oldAffSubgrpMoniker = ab.getMoniker();
		String newLocationId = JDBCManagerUtils.getMonikerId(newPogMoniker);
		String newAffGrpId = JDBCManagerUtils.getMonikerId(newAffinityGroupMoniker);
		ab.setProperty("location_id", newLocationId);
		ab.setProperty("aff_grp_id", newAffGrpId);
		RSMStatusObject rsmStatus = writeAffinitySubgroup(ab);
		ab.setProperty("location_id", oldLocationId);
		ab.setProperty("aff_grp_id", oldAffGrpId);
		ab.setProperty("aff_subgrp_id", oldAffSubgrpId);
		ab.setMoniker(oldAffSubgrpMoniker);
		v.add(rsmStatus);
		if (rsmStatus != null && rsmStatus.getStatus()) {
			return rsmStatus.getMoniker();
		}
		return null;
	}


	/**
	 * All rows are read and the result set is closed before any affinity element is written.
	 */
	private void duplicateAffinityElements(String templateId,
										   HashMap affGroupsOldToNewMap,
										   HashMap affSubgroupsOldToNewMap,
										   HashMap productsOldToNewMap) throws RemoteException {
		Connection c = null;
		Statement s = null;
		try {
			c = JDBCManagerUtils.getConnection();
			s = c.createStatement();

			String affinity_element = JDBCManagerUtils.getTableSpec(c, 
					"affinity_element");
			String affinity_group = JDBCManagerUtils.getTableSpec(c,
					"affinity_group");
			String sql = 
				"SELECT ae.aff_grp_id, ae.aff_subgrp_id, ae.lv10loc_id " +
				"FROM " + affinity_element + " ae, " + affinity_group + " ag " +
				"WHERE ae.aff_grp_id = ag.aff_grp_id AND ag.location_id = " + templateId;

			ArrayList affGrpIds = new ArrayList();
			ArrayList affSubgrpIds = new ArrayList();
			ArrayList lv10LocIds = new ArrayList();
			int nPrd=0;
			ResultSet rs = s.executeQuery(sql);
			while (rs.next()) {
				affGrpIds.add(rs.getString(1));
				affSubgrpIds.add(rs.getString(2));
				lv10LocIds.add(rs.getString(3));
				nPrd++;
			}
			rs.close();

			for (int i=0; i<nPrd; i++) {
				String newGrpId = (String)affGroupsOldToNewMap.get(affGrpIds.get(i));
				String newSubgrpId = (String)affSubgroupsOldToNewMap.get(affSubgrpIds.get(i));
				// An element with no subgroup mapping is written with an empty subgroup id.
				if (newSubgrpId == null) newSubgrpId = "";
				String oldPrdMkr = JDBCManagerUtils.makeMoniker(11, (String)lv10LocIds.get(i));
				String newPrdMkr = (String)productsOldToNewMap.get(oldPrdMkr);
				String newLv10LocId = JDBCManagerUtils.getMonikerId(newPrdMkr);
				writeAffinityElement(newLv10LocId, newGrpId, newSubgrpId);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (c != null) {
				try {
					if (s != null) s.close();
					JDBCManagerUtils.closeConnection(c);
				} catch (Exception e) {
					throw new RemoteException(e.getMessage(), e);
				}
			}
		}

	}


	/**
	 * Returns the new subfixture moniker, "" when hardware is not kept, or null when the
	 * subfixture write failed. Products are still written onto the empty moniker when hardware is
	 * dropped.
	 */
	private String duplicateSubfixture(RSMSubFixture subfix,
									   boolean keepProducts, 
									   boolean keepHardware,
									   String fix_moniker,
									   String pog_moniker,
									   String oldFixMoniker,
									   String oldPogMoniker,
									   Vector v,
									   HashMap productsOldToNewMap)
									   throws RemoteException {
		boolean success = true;
		
		String oldSubfixMoniker = subfix.getMoniker();
		String subfix_moniker = "";
		
		// Duplicate all children (products).
		List products = null;
		if (keepProducts)
		{
		   products = m_objMgr.getChildObjects(subfix);         
		}
		
		RSMStatusObject status = null;
		if (keepHardware)
		{
			// Must set fixture/pog to new values or newly duplicated subfixture
			// cannot be linked to the new peg board (gondola base)
			subfix.setFixtureMoniker(fix_moniker);
			subfix.setPlanogramMoniker(pog_moniker);
			subfix.setMoniker(oldSubfixMoniker);
			status = writeSubFixture (subfix, true);
			
			// set old values back so we don't screw up the caller's object (bad practice - sorry).
			subfix.setPlanogramMoniker(oldPogMoniker);
			subfix.setFixtureMoniker(oldFixMoniker);
			subfix.setMoniker(oldSubfixMoniker);
			
			v.add(status);
		}

		// blow off the rest if it's not successful
		if (status != null && ! status.getStatus()) {
			success = false;
		} else {
			// New moniker
			if (status != null)
				subfix_moniker = status.getMoniker();

			if (products != null) 
			{    
				// put the products on the subfixture
				int pc = 0;
				Iterator k = products.iterator();
				while (k.hasNext())
				{
					pc ++;
					RSMProduct product = (RSMProduct)k.next();
					String pmon = product.getMoniker();

					// put this object on the new fixture
					product.setSubFixtureMoniker(subfix_moniker);
					product.setFixtureMoniker(fix_moniker);
					product.setPlanogramMoniker(pog_moniker);

					// to pile products in, .. no PEG HOLES NEEDED.
					if (!keepHardware)
					{
						// Without hardware, products are written as not placed.
						product.setProperty("placed", "0");
					}

					v.add(writeProduct(product)); 

					// set back to original fixture (so we don't screw up the caller's obj)
					product.setPlanogramMoniker(oldPogMoniker);
					product.setFixtureMoniker(oldFixMoniker);
					product.setSubFixtureMoniker(oldSubfixMoniker);
					
					// Record old to new mapping
					productsOldToNewMap.put(pmon, product.getMoniker());
					// set old moniker
					product.setMoniker(pmon);
				}
			}
		}
		
		return (success) ? subfix_moniker : null;
	}


}
