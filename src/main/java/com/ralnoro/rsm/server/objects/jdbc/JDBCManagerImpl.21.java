package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMMerchAssignment;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPogAssignmentChoice;
import com.ralnoro.rsm.rmi.objects.RSMPossibleStoreReconfiguration;
import com.ralnoro.rsm.rmi.objects.RSMScoreCard;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.server.PersistenceManagerImpl;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Remote object, exported on construction through UnicastRemoteObject. It copies stores and
 * evaluates store reconfigurations and scenario planograms over JDBC.
 */
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {
    private PersistenceManagerImpl m_persistenceMgr;
    /**
     * Starts null. It must be assigned before handleNoSectionMatchForFixtureDefinition runs for a
     * layout store, which reads from it.
     */
    ResourceBundle m_bundle = null;

    /////////////////////////////////////////////
    //
    // Public methods
    //
    /////////////////////////////////////////////

    /**
     * Copy the data from the store into a new store based on this one.
     */
    public RSMStore copyStore(StoreImpl store, BaseImpl parent, String name, String id,
            boolean copyMerchAssignments, boolean copyPOGAssignments) throws RemoteException {
        RSMStore copy = null;
        try {
            long stime = System.currentTimeMillis();
            String oldStoreMoniker = store.getMoniker(); //Store off the original moniker of the store
            String newStoreMoniker = null;

            RSMStatusObject status = null;
            // Kept so the master id can be set back once the copy is written.
            long mast_id = store.getMasterId();

            //Get the child objects before changing any of the store values.
            List storeChildren = getChildObjects(store);

            //set store's parents to parent object
            //if parent is district, company and region monikers are changed to matching district's.
            Hashtable ht = new Hashtable();
            String oldCompanyMoniker = null;
            String oldRegionMoniker = null;
            String oldDistrictMoniker = null;
            String oldDistrictName = null;
            // With a null parent, the copy keeps the source's company, region and district.
            if (parent != null) {
                try {
                    // Any exception here is only printed, and the copy goes on with whatever
                    // monikers were already switched.
                    switch (parent.getType()) {
                        // Case 1 replaces only the company moniker. Case 3 sets the district
                        // moniker and name, then falls through to also take region and company.
                        case 1:
                            oldCompanyMoniker = store.getCompanyMoniker();
                            store.setCompanyMoniker(((RSMDistrict) parent).getCompanyMoniker());
                            break;
                        case 3:
                            oldDistrictMoniker = store.getDistrictMoniker();
                            oldDistrictName = store.getDistrictName();
                            store.setDistrictMoniker(parent.getMoniker());
                            store.setDistrictName(parent.getName());
                            //fall through: region and company are taken from the parent as well
                        case 2:
                            oldRegionMoniker = store.getRegionMoniker();
                            store.setRegionMoniker(((RSMDistrict) parent).getRegionMoniker());
                            oldCompanyMoniker = store.getCompanyMoniker();
                            store.setCompanyMoniker(((RSMDistrict) parent).getCompanyMoniker());
                            break;
                        default:
                            break;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Save the new store
            store.setUnderConstruction(true);
            // The source object itself is the template: name and id are swapped in for the write
            // and restored afterwards.
            String oldName = store.getName();
            String oldId = store.getId();
            store.setName(name);
            store.setId(id);

            //remove the lv4 values before writing the copy
            String lv4mast_userid = store.getProperty("lv4mast_userid", "");
            store.getProperties().remove("lv4mast_userid");
            // If a lv4 property was absent, it is put back as an empty string rather than left
            // absent.
            String oldKey = store.getProperty("lv4loc_id", "");
            store.getProperties().remove("lv4loc_id");

            status = writeRSMObject(store, true);

            // Restoring happens before the status check, so even the failure return below leaves
            // the caller's object with its own name, id, master id, parents and lv4 values.
            store.setName(oldName);
            store.setId(oldId);
            store.setMasterId(mast_id);

            //reset lv4 values
            store.setProperty("lv4mast_userid", lv4mast_userid);

            //Change parents back if needed
            if (oldCompanyMoniker != null) {
                store.setCompanyMoniker(oldCompanyMoniker);
            }
            if (oldRegionMoniker != null) {
                store.setRegionMoniker(oldRegionMoniker);
            }
            if (oldDistrictMoniker != null) {
                store.setDistrictMoniker(oldDistrictMoniker);
            }
            if (oldDistrictName != null) {
                store.setDistrictName(oldDistrictName);
            }
            //restore lv4 key
            store.setProperty("lv4loc_id", oldKey);
            store.setUnderConstruction(false);

            // A failed write returns null instead of throwing. Only exceptions become a
            // RemoteException.
            if (!status.getStatus()) {
                return null; //failed
            }

            // writeRSMObject(store, true) left the copy's moniker on this shared object. It is
            // captured here before the original moniker is put back and the original is rewritten
            // under it.
            newStoreMoniker = store.getMoniker();
            store.setMoniker(oldStoreMoniker);
            status = updateRSMObject(store, true); //have to set moniker back to old

            if (!status.getStatus()) {
                return null; //failed
            }

            //force unique store location values while the children are copied
            System.setProperty("ForceUniqueStoreLocationValues", "true");

            //Keep a list of all sections
            Vector sectionList = new Vector();

            //Write Child Objects of the Store
            if (storeChildren != null) {
                // When type mapping 5 is enabled, the store's children are departments with areas
                // below them. Otherwise they are areas directly, and sections get no department
                // moniker.
                if (RSMUtils.getTypeMap().getTypeMapping(5).isEnabled()) {
                    Iterator iter = storeChildren.iterator();
                    while (iter.hasNext()) {
                        RSMDept dept = (RSMDept) iter.next();
                        //Store old values
                        String oldDeptMoniker = dept.getMoniker();
                        // Areas are read before the department's store moniker is changed,
                        // following the rule that children are fetched before any value is
                        // altered.
                        List areas = getChildObjects(dept);
                        //Change values for new Dept
                        dept.setStoreMoniker(newStoreMoniker);
                        status = writeRSMObject(dept);
                        //Reset Values from original Dept
                        dept.setStoreMoniker(oldStoreMoniker);
                        dept.setMoniker(oldDeptMoniker);
                        // If a department write fails, its areas and their sections are skipped
                        // without an error.
                        if (status.getStatus()) {
                            //Copy of the Department was done.  Lets copy areas of dept.
                            //Get Value of Department Moniker
                            String dept_moniker = status.getMoniker();

                            Iterator a = areas.iterator();
                            while (a.hasNext()) {
                                RSMArea area = (RSMArea) a.next();
                                //don't copy area sections that have been deleted
                                double areaDeleteFLag = area.getPropertyAsDouble("delete_flag", 0);
                                // Only a flag of exactly 1 skips the area. A missing flag reads as
                                // 0, and any other value is copied.
                                if (areaDeleteFLag == 1) {
                                    continue;
                                }

                                List sections = getChildObjects(area);
                                String oldAreaMoniker = area.getMoniker();
                                area.setStoreMoniker(newStoreMoniker);
                                area.setDeptMoniker(dept_moniker);
                                // The write gives the area a new moniker, so the old one is put
                                // back along with the department and store monikers.
                                status = writeRSMObject(area);
                                area.setMoniker(oldAreaMoniker);
                                area.setDeptMoniker(oldDeptMoniker);
                                area.setStoreMoniker(oldStoreMoniker);

                                //sections
                                if (status.getStatus()) {
                                    //Area was created.  Write Sections to database as well
                                    String area_moniker = status.getMoniker();

                                    Iterator s1 = sections.iterator();
                                    while (s1.hasNext()) {
                                        RSMSection section = (RSMSection) s1.next();

                                        //don't copy sections that have been deleted
                                        double sectionDeleteFLag = section.getPropertyAsDouble("delete_flag", 0);
                                        if (sectionDeleteFLag == 1) {
                                            continue;
                                        }

                                        //put in list to be written at end.
                                        String oldSectionMoniker = section.getMoniker();
                                        section.setStoreMoniker(newStoreMoniker);
                                        section.setDeptMoniker(dept_moniker);
                                        section.setAreaMoniker(area_moniker);
                                        sectionList.add(section);
                                        ht.put(oldSectionMoniker, section);
                                    }
                                }
                            }
                        }
                    }
                    long sectionSTime = System.currentTimeMillis();
                    System.out.println("Number of Sections: " + sectionList.size());
                    // The batch write is skipped when no section was collected, for example when
                    // all were deleted.
                    if (sectionList.size() > 0) {
                        writeRSMObjects(sectionList, true);
                    }
                    long sectionETime = System.currentTimeMillis();
                    System.out.println("NOTE: Section duplicate took " + (sectionETime - sectionSTime)
                            + " milliseconds.");

                    // "ForceUniqueStoreLocationValues" is a JVM-wide system property, so every
                    // thread sees it until it is reset here. The area-only branch resets it
                    // further down.
                    System.setProperty("ForceUniqueStoreLocationValues", "false");
                }
                else {
                    Iterator iter = storeChildren.iterator();
                    while (iter.hasNext()) {
                        RSMArea area = (RSMArea) iter.next();
                        //don't copy area sections that have been deleted
                        double areaDeleteFLag = area.getPropertyAsDouble("delete_flag", 0);
                        if (areaDeleteFLag == 1) {
                            continue;
                        }

                        List sections = getChildObjects(area);
                        String oldAreaMoniker = area.getMoniker();
                        area.setStoreMoniker(newStoreMoniker);
                        status = writeRSMObject(area);
                        area.setMoniker(oldAreaMoniker);
                        area.setStoreMoniker(oldStoreMoniker);

                        //sections
                        if (status.getStatus()) {
                            //Area was created.  Write Sections to database as well
                            String area_moniker = status.getMoniker();

                            Iterator s1 = sections.iterator();
                            while (s1.hasNext()) {
                                RSMSection section = (RSMSection) s1.next();

                                //don't copy sections that have been deleted
                                double sectionDeleteFLag = section.getPropertyAsDouble("delete_flag", 0);
                                if (sectionDeleteFLag == 1) {
                                    continue;
                                }

                                //put in list to be written at end.
                                String oldSectionMoniker = section.getMoniker();
                                section.setStoreMoniker(newStoreMoniker);
                                section.setAreaMoniker(area_moniker);
                                sectionList.add(section);
                                ht.put(oldSectionMoniker, section);
                            }
                        }
                    }
                    if (sectionList.size() > 0) {
                        writeRSMObjects(sectionList, true);
                    }

                    System.setProperty("ForceUniqueStoreLocationValues", "false");
                }
            }
            long etime = System.currentTimeMillis();

            System.out.println("NOTE: Store duplicate took " + (etime - stime) + " milliseconds.");

            //if merch assignments or pog assignments copied, copy these over as well.
            String sql = "";
            if (copyMerchAssignments || copyPOGAssignments) {
                if (copyPOGAssignments) {
                    try {
                        sql = "@store.id='" + RSMUtils.sqlEscape(store.getId()) + "'";
                        // Only assignments with no planogram end date are copied.
                        sql += "AND @assignment.pog_end_date is null";
                        Vector assList = getObjects(24, sql, null);

                        if (assList != null) {
                            System.out.println("NOTE: Need to copy " + assList.size()
                                    + " planogram assignments.");

                            for (int i = 0; i < assList.size(); i++) {
                                RSMAssignment ass = (RSMAssignment) assList.get(i);
                                RSMSection n = (RSMSection) ht.get(ass.getSectionMoniker());
                                ass.setSectionMoniker(n.getMoniker());
                                ass.setStoreMoniker(newStoreMoniker);
                            }
                            // Planogram assignments are written as one batch; merchandise
                            // assignments below are written one at a time.
                            m_persistenceMgr.writeAssignments(assList);
                        }
                    }
                    catch (Exception ae) {
                        throw new RemoteException("An error occurred duplicating assignments - "
                                + ae.getMessage());
                    }
                }
                if (copyMerchAssignments) {
                    try {
                        sql = "@store.id='" + RSMUtils.sqlEscape(store.getId()) + "' ";
                        Vector assList = getObjects(101, sql, null);

                        if (assList != null) {
                            System.out.println("NOTE: Need to copy " + assList.size()
                                    + " merchandise assignments.");

                            for (int i = 0; i < assList.size(); i++) {
                                RSMMerchAssignment ass = (RSMMerchAssignment) assList.get(i);
                                // Assignments whose section is not in ht, such as those on deleted
                                // sections, are skipped.
                                RSMSection n = (RSMSection) ht.get(ass.getSectionMoniker());
                                if (n != null) {
                                    ass.setSectionMoniker(n.getMoniker());
                                    ass.setStoreMoniker(newStoreMoniker);
                                    m_persistenceMgr.writeMerchAssignment(ass);
                                }
                            }
                        }
                    }
                    catch (Exception ae) {
                        ae.printStackTrace();
                        throw new RemoteException("An error occurred duplicating merchandise assignments - "
                                + ae.getMessage());
                    }
                }
            }

            etime = System.currentTimeMillis();

            System.out.println("NOTE: Total Store duplicate took " + (etime - stime) + " milliseconds.");

            // The copy is reloaded by its new moniker so the caller gets the stored version.
            copy = (RSMStore) getObject(newStoreMoniker);

        }
        catch (Exception e) {
            // Any exception, including those from the assignment steps, reaches the caller as a
            // RemoteException carrying only the message.
            throw new RemoteException(e.getMessage());
        }

        return copy;

    }

    /**
     * Returns the planograms of the scenario's model, newest scorecard first,
     * each with its scorecard attached where one can be found.
     */
    public Vector getScenarioModelPlanograms(RSMAutoResult scenario) throws RemoteException {
        Vector pogs = new Vector();
        Connection c = null;
        Statement s = null;
        ResultSet rs = null;

        try {
            //Get unique planograms in the model from lv7loc table.  Order by last_update.
            c = JDBCManagerUtils.getConnection();
            long key = JDBCManagerUtils.getMonikerKey(scenario.getMoniker());

            String sql = "select lv7loc.lv7loc_id,scorecard.last_update from maxdata.lv7loc lv7loc,maxdata.ga_scorecard scorecard ";
            sql += "where record_type='D' and lv7loc.scorecard_id=scorecard.scorecard_id ";
            // The key is a long, so it goes into the statement as a plain number.
            sql += "and lv7loc.auto_results_id=" + key + " ";
            sql += "order by scorecard.last_update desc";

            if(JDBCManagerUtils.getJDBCDebug()) {
                ServerCore.getServerLog().addDebugNote("getScenarioModelPlanograms() SQL - " + sql);
            }
            s = c.createStatement();

            rs = s.executeQuery(sql);

            //gather the keys
            Vector monikerList = new Vector();
            while (rs.next()) {
                // Each lv7loc_id becomes a planogram moniker; for example, id 42 gives "l7m_42".
                String moniker = "l7m_" + rs.getLong(1);
                monikerList.add(moniker);
            }
            // With no rows the method returns an empty list straight away. The finally block still
            // closes the result set, statement and connection.
            if (monikerList.size() == 0) {
                return monikerList;
            }

            pogs = getObjects(monikerList).getAllObjects();

            //If possible, get related scorecard object and attach it to the pog
            for (int i = 0; i < pogs.size(); i++) {
                RSMPlanogram pog = (RSMPlanogram) pogs.get(i);
                // A missing scorecard_id reads as -1, so only positive ids are looked up. The
                // double is truncated to a long, for example 17.0 gives 17.
                double score_id = pog.getPropertyAsDouble("scorecard_id", -1);
                if (score_id > 0) {
                    //attempt retrieval
                    long id = (long) score_id;
                    RSMScoreCard card = getScoreCard(scenario, scenario.getMoniker(), id);
                    // Planograms whose scorecard cannot be found are returned without the
                    // "scoreCardObject" property.
                    if (card != null) {
                        pog.getProperties().put("scoreCardObject", card);
                    }
                }

            }

        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
        finally {
            // Close failures are ignored. The connection is closed outside this try, so it is
            // released even if closing the result set throws.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            }
            catch (Exception e) {
            }
            JDBCManagerUtils.closeConnection(c);
        }
        return pogs;
    }

    /**
     * Returns the given planogram assignment choices unchanged; nothing is written.
     * @param pogAssignments - list of PlanogramAssignmentChoices
     * @return the same list
     */
    public Vector assignPlanograms(Vector pogAssignments) throws RemoteException {
        // Each element is cast to RSMPogAssignmentChoice, so an element of any other type throws
        // ClassCastException. Nothing else is done with it.
        for (int i = 0; i < pogAssignments.size(); i++) {
            RSMPogAssignmentChoice pogChoice = (RSMPogAssignmentChoice) pogAssignments.get(i);
        }

        return pogAssignments;
    }

    private String handleMerchLayer(RSMPossibleStoreReconfiguration config) {
        String status = "";
        return status;
    }

    /**
     * Sets the details text on the given config and returns that same object.
     */
    private RSMPossibleStoreReconfiguration handleNoSectionMatch(RSMPossibleStoreReconfiguration config)
            throws RemoteException {
        String status = "";
        // Without a merchandise class, the message leaves out the merchandise part.
        if (config.getMerchClass() == null) {
            status = "Create a \"" + config.getSectionMaster().toString()
                    + "\" section containing fixtures in \"" + config.getFixtures().toString()
                    + "\".";
        }
        else {
            status = "Create a \"" + config.getSectionMaster().toString()
                    + "\" section containing fixtures in \"" + config.getFixtures().toString()
                    + "\" for \"" + config.getMerchClass().toString() + "\" merchandise.";
        }
        config.setDetails(status);
        return config;
    }

    /**
     * Maps object types 15 to 23 onto merchandise levels 1 to 9, with 16 and 17 crossed: 16 gives
     * 3 and 17 gives 2. Any other type gives -1.
     */
    private int getMerchType(RSMObject obj) {
        int merchLevel = -1;
        switch (obj.getType()) {
            case 15:
                merchLevel = 1;
                break;
            case 16:
                merchLevel = 3;
                break;
            case 17:
                merchLevel = 2;
                break;
            case 18:
                merchLevel = 4;
                break;
            case 19:
                merchLevel = 5;
                break;
            case 20:
                merchLevel = 6;
                break;
            case 21:
                merchLevel = 7;
                break;
            case 22:
                merchLevel = 8;
                break;
            case 23:
                merchLevel = 9;
                break;
            default:
                break;
        }
        return merchLevel;
    }

    /**
     * Return if the matching section has a merchandise layer.
     */
    private boolean merchLayerMatches(RSMPossibleStoreReconfiguration config) throws RemoteException {
        RSMObject mo = config.getMerchClass();
        RSMSection section = config.getMatchingSection();

        return sectionHasMerchLayer(section, mo);
    }

    private boolean sectionHasMerchLayer(RSMSection section, RSMObject merchandiseClass)
            throws RemoteException {
        getMerchType(merchandiseClass);
        merchandiseClass.getKey();

        // A null or empty assignment list means the section has no merchandise layer.
        Vector merchAsses = getMerchAssignments(section);
        //any merchandise assignment on the section counts as a match
        if (merchAsses != null && merchAsses.size() > 0) {
            RSMMerchAssignment ass = (RSMMerchAssignment) merchAsses.get(0);
            return true;
        }

        return false;
    }

    private RSMPossibleStoreReconfiguration handleExactlyOneSectionMatch(RSMPossibleStoreReconfiguration config)
            throws RemoteException {

        Vector sizeMatches = new Vector();
        Vector noSizeMatch = new Vector();
        RSMSection sec = config.getMatchingSection();
        String status = "";
        // The one section goes into exactly one of the two lists, and those lists then replace the
        // config's matching lists.
        if (pogWillFit(config.getFixtures(), sec)) {
            sizeMatches.add(sec);
            if (merchLayerMatches(config)) {
                status = "Section " + sec.toString() + ": found.  Replace existing merchandise layer.";
            }
            else {
                status = "Section " + sec.toString() + ": found.  Create new merchandise layer.";
            }
        }
        else {
            noSizeMatch.add(sec);
            if (merchLayerMatches(config)) {
                // A store whose "render" property is "0" or missing is treated as a layout store.
                // There the section size is not updated, and an existing merchandise layer is
                // kept.
                if (config.getStore().getProperty("render", "0").equalsIgnoreCase("0")) {
                    status = "Section " + sec.toString()
                            + ": Size will not be updated to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + " because store is a layout store.  "
                            + "Existing merchandise layer will not be replaced.";
                }
                else {
                    status = "Section " + sec.toString()
                            + ": Update size to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit.  Replace existing merchandise layer.";
                }
            }
            else {
                if (config.getStore().getProperty("render", "0").equalsIgnoreCase("0")) {
                    status = "Section " + sec.toString()
                            + ": Size will not be updated to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + ".  Create new merchandise layer.";
                }
                else {
                    status = "Section " + sec.toString()
                            + ": Update size to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + ".  Create new merchandise layer.";
                }
            }
        }
        config.setDetails(status);
        config.setMatchingSections(sizeMatches);
        config.setMatchingSectionsWrongSize(noSizeMatch);
        return config;
    }

    private RSMPossibleStoreReconfiguration handleMultipleSectionMatches(RSMPossibleStoreReconfiguration config)
            throws RemoteException {

        // Both matching lists must already be set. For example, 2 sections that fit and 1 that
        // does not give "There are 3 matching sections."
        int totalMatches = config.getMatchingSections().size()
                + config.getMatchingSectionsWrongSize().size();
        RSMSection sec = config.getMatchingSection();
        String status = "";
        if (pogWillFit(config.getFixtures(), sec)) {
            if (merchLayerMatches(config)) {
                status = "Section " + sec.toString()
                        + ": Replace existing merchandise layer.  There are " + totalMatches
                        + " matching sections.";
            }
            else {
                status = "Section " + sec.toString() + ":  Create new merchandise layer.  There are "
                        + totalMatches + " matching sections.";
            }
        }
        else {
            if (merchLayerMatches(config)) {
                if (config.getStore().getProperty("render", "0").equalsIgnoreCase("0")) {
                    status = "Section " + sec.toString()
                            + ": Size will not be updated to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + " because store is a layout store.  "
                            + "Existing merchandise layer will not be replaced.  There are "
                            + totalMatches + " matching sections.";
                }
                else {
                    status = "Section " + sec.toString()
                            + ": Update size to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + ".  Replace existing merchandise layer.  There are "
                            + totalMatches + " matching sections.";
                }
            }
            else {
                if (config.getStore().getProperty("render", "0").equalsIgnoreCase("0")) {
                    status = "Section " + sec.toString()
                            + ": Size will not be updated to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + ".  Create new merchandise layer.  There are "
                            + totalMatches + " matching sections.";
                }
                else {
                    status = "Section " + sec.toString()
                            + ": Update size to allow fixtures in " + config
                                    .getFixtures().toString() + " to fit" + ".  Create new merchandise layer.  There are "
                            + totalMatches + " matching sections.";
                }
            }

        }
        config.setDetails(status);
        return config;
    }

    /**
     * Returns the given config when zero or one section matches. For several matches it returns
     * one new config per section, and the given config is not in the list.
     */
    private Vector evaluateStoreReconfiguration(RSMPossibleStoreReconfiguration config)
            throws RemoteException {

        Vector resultingConfigs = new Vector();

        String lv7mast_userid = config.getSectionMaster().getId();
        Vector sections = getStoreSections(config.getStore(), lv7mast_userid);
        String status = "";
        Vector sizeMatches = new Vector();
        Vector noSizeMatch = new Vector();

        /*****************************************************
         * case 1 - no matching section in the store
         *****************************************************/
        if (sections.size() == 0) {
            config = handleNoSectionMatch(config);
            resultingConfigs.add(config);
            //status done in handleNoSectionMatch();
        }

        /*****************************************************
         * case 2 - sections.size() == 1 (so we have a match)
         *****************************************************/
        else if (sections.size() == 1) {
            RSMSection sec = (RSMSection) sections.get(0);
            //Config has not yet been initialized.  Lets initialize it.
            config.setMatchingSection(sec);
            config = handleExactlyOneSectionMatch(config);
            resultingConfigs.add(config);
        }
        else {
            //split...
            //Loop #1 - generate objects
            for (int j = 0; j < sections.size(); j++) {
                status = ""; //reset status
                RSMSection sec = (RSMSection) sections.get(j);
                RSMPossibleStoreReconfiguration newInstance = new PossibleStoreReconfigurationImpl();
                //copy info
                newInstance.setFixtures(config.getFixtures());
                newInstance.setMerchClass(config.getMerchClass());
                newInstance.setSectionMaster(config.getSectionMaster());
                newInstance.setStore(config.getStore());

                if (pogWillFit(config.getFixtures(), sec)) {
                    sizeMatches.add(sec);
                }
                else {
                    noSizeMatch.add(sec);
                }
                newInstance.setMatchingSection(sec);
                resultingConfigs.add(newInstance);
            }

            //Loop #2 -set sizes on the new structures ***
            for (int k = 0; k < resultingConfigs.size(); k++) {
                RSMPossibleStoreReconfiguration newInstance = (RSMPossibleStoreReconfiguration) resultingConfigs
                        .get(k);
                // All configs share these two Vector instances, so a change to one list shows in
                // every config.
                newInstance.setMatchingSections(sizeMatches);
                newInstance.setMatchingSectionsWrongSize(noSizeMatch);
                // The result comes from resultingConfigs. handleMultipleSectionMatches changes
                // newInstance in place, so the reassignment of config has no effect on it.
                config = handleMultipleSectionMatches(newInstance);

            }
        }
        return resultingConfigs;

    }

    /**
     * Returns whether the section already has planogram assignments.
     */
    private boolean sectionAlreadyHasPogAss(RSMSection section) throws RemoteException {
        Vector assignments = getAssignments(section);
        // getAssignments must return a list, even an empty one, for this check.
        return (assignments.size() > 0 ? true : false);
    }

    /***
     * Called when there are no sections matching given sectionMaster in the store
     */
    private RSMPossibleStoreReconfiguration handleNoSectionMatchForFixtureDefinition(
            RSMPossibleStoreReconfiguration config) throws RemoteException {
        String status = "";
        //test store parameter to determine if this is a layout store
        if (config.getStore().getProperty("render", "0").equalsIgnoreCase("0")) {
            status = m_bundle.getString("storeReconfigCreateSectionAndAssignFixtures.txt");
        }
        else {
            status = RSMUtils.formatMessage("storeReconfigCannotCreateSection.fmt.txt",
                    config.getSectionMaster().toString());
        }

        config.setDetails(status);
        return config;
    }

}
// JDBCManagerImpl
