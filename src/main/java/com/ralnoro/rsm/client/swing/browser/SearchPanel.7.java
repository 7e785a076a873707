package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

public class SearchPanel extends JPanel implements ActionListener {
    /**
     * Every search branch picks its attribute label by passing this server to ClientUtils, so the
     * labels being matched come from this server.
     */
    private RSMServer m_server = null;

    /**
     * Handles the actual processing of a find. by performing the searches in a
     * seperate thread, we are allowing the user to cancel the processing half way
     * through.
     */
    class FindThread extends Thread {
        /**
         * The attribute label to search on. It is compared, ignoring case, with labels built from
         * m_server, so it must equal one of those labels for any branch to run.
         */
        private String         m_rsmObjectAttr    = "";         // NOI18N
        /**
         * The value to look for. It is handed to valuesMatch together with m_matchCase on every
         * object examined.
         */
        private String         m_rsmObjectAttrVal = "";         // NOI18N
        private boolean        m_matchCase        = false;
        /**
         * Matches accumulate here across all blocks of a search. The search methods only add to it
         * and never remove anything.
         */
        private Vector         m_objects          = new Vector();
        /**
         * The running number of objects examined, matched or not.
         */
        private int            count              = 0;

        /**
         * Searches a stream of RSMFixture objects for the attribute named by m_rsmObjectAttr. The
         * caller has already fetched the first block l, which is searched before anything else is
         * read. If l is null, nothing is searched. Each test compares the attribute label,
         * ignoring case, with a label from the server. Only the first matching branch runs. If no
         * branch matches, the method returns without reading the stream and adds nothing. Every
         * element must be an RSMFixture, or the cast throws ClassCastException, which propagates
         * to the caller.
         */
        private void doFixtureSearch(RSMObjectStream os, Vector l) throws Exception {

            // Name branches turn each moniker into a display name before matching. Moniker
            // branches compare the moniker exactly as the object returns it.
            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 8))) { // Planogram Name
                // Loaded once, before the first block is examined, not once per block. The number
                // passed is the same one that selects this branch's label.
                loadNameHash(8);
                // The stop condition is checked only between blocks, so a cancel takes effect only
                // after the current block of up to 1000 objects has been examined. interrupted()
                // is the static Thread method: it tests the thread running this search and clears
                // that thread's interrupt flag when it returns true.
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        // The element is cast to RSMFixture only to read its moniker. The original
                        // element from l is what gets stored as a match.
                        RSMFixture ro = (RSMFixture) l.get(i);

                        String monik = ro.getPlanogramMoniker();
                        String name = getPlanogramName(monik);
                        if (valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) {
                            // Adds the element as returned by the stream. Duplicates in the stream
                            // are added again, because nothing here checks whether an element is
                            // already present.
                            m_objects.add(l.get(i));
                        }
                        // Counts every object examined, whether or not it matched.
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        // m_objects holds the matches from every earlier block as well, so each
                        // refresh shows the running total and not just this block's hits. No
                        // refresh happens until the first match is found; a search with no matches
                        // never refreshes here.
                        refreshSearchResults();
                    }

                    // Asks for at most 1000 more objects, and a null return ends the loop. An
                    // empty block does not end it: the for loop runs zero times and another block
                    // is requested.
                    l = os.getNextObjectBlock(1000);
                }
            }
            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    8))) { // Planogram Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMFixture ro = (RSMFixture) l.get(i);

                        String monik = ro.getPlanogramMoniker();
                        if (valuesMatch(monik, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    12))) { // Fixture Spec Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMFixture ro = (RSMFixture) l.get(i);

                        // The fixture spec moniker is read through getSpecObject, and that value
                        // is compared directly.
                        String monik = ro.getSpecObject();
                        if (valuesMatch(monik, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    12))) { // Fixture Spec Name
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMFixture ro = (RSMFixture) l.get(i);

                        String monik = ro.getSpecObject();
                        // The spec moniker is resolved to a name with getObjectName. Nothing is
                        // loaded before this loop, unlike the planogram name branch.
                        String name = getObjectName(monik);
                        if (valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
        }

        /**
         * Searches a stream of RSMSubFixture objects in the same way as doFixtureSearch: it
         * searches the given block first, then fetches blocks of up to 1000 until the stream
         * returns null or the thread is interrupted. Only the first branch whose label matches
         * m_rsmObjectAttr, ignoring case, runs. If none match, nothing is read or added. Every
         * element must be an RSMSubFixture, or the cast throws ClassCastException.
         */
        private void doSubfixtureSearch(RSMObjectStream os, Vector l) throws Exception {

            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 8))) { // Planogram Name
                // Only this branch loads names before looping. The spec and bay name branches
                // resolve through getObjectName without a load here.
                loadNameHash(8);
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        String monik = ro.getPlanogramMoniker();
                        String name = getPlanogramName(monik);
                        if (valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    12))) { // FixtureSpec Name
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        String monik = ro.getSpecObject();
                        String name = getObjectName(monik);
                        if (valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    9))) { // Bay Name
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        // Bay searches read the subfixture's fixture moniker. The name branch
                        // resolves it with getObjectName, while the moniker branch below compares
                        // it directly.
                        String monik = ro.getFixtureMoniker();
                        String name = getObjectName(monik);
                        if (valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    8))) { // Planogram Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        // Compared as the raw planogram moniker, so no name lookup is loaded for
                        // this branch.
                        String monik = ro.getPlanogramMoniker();
                        if (valuesMatch(monik, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    12))) { // Fixture Spec
                // Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        String monik = ro.getSpecObject();
                        if (valuesMatch(monik, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
            // case "Bay Moniker"
            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    9))) {

                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubFixture ro = (RSMSubFixture) l.get(i);

                        String monik = ro.getFixtureMoniker();
                        if (valuesMatch(monik, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }

                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
        }

        private void doFixtureSpecSearch(RSMObjectStream os, Vector l) throws Exception {}

        private void doSubfixtureSpecSearch(RSMObjectStream os, Vector l) throws Exception {}

        /**
         * Searches a stream of RSMProductSpec objects, one branch per hierarchy level: category,
         * sub categories 1 to 5, division, sub division and GMA. Each level has a name branch and
         * a moniker branch. Only the first label that matches m_rsmObjectAttr, ignoring case,
         * runs. If no label matches, the method returns without reading the stream.
         */
        private void doProductSpecSearch(RSMObjectStream os, Vector l) throws Exception {

            // Category names use getCategoryName after loadNameHash(18), and sub category 5 names
            // use getSubCategoryName after loadNameHash(23). All other name branches resolve
            // through getObjectName and load nothing first.
            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    18))) { // Category
                // Name
                loadNameHash(18);
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        // Every element must be an RSMProductSpec, or this cast throws
                        // ClassCastException. The exception leaves the search partway through,
                        // with earlier matches still in m_objects.
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getCategoryMoniker();
                        // The category moniker is resolved to a name before matching, so the
                        // search value must be the category's name and not its moniker.
                        String attr = getCategoryName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }

                        // Counted for every object examined, matched or not, just as in the other
                        // branches.
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    // The fetch size is fixed at 1000 in every branch of all three search methods.
                    // Changing it in one branch alone changes how often that branch checks for a
                    // cancel and refreshes results.
                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 19))) { // SC1
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubCategory1Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 20))) { // SC2
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubCategory2Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 21))) { // SC3
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubCategory3Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 22))) { // SC4
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubCategory4Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    16))) { // Division
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,
                    17))) { // Sub
                // Division
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 15))) { // GMA
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getGMAMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 23))) { // SC5
                // Name
                loadNameHash(23);
                // The loop shape matches every other branch: examine the whole block, refresh if
                // anything has matched so far, then fetch the next 1000.
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String monik = obj.getSubCategory5Moniker();
                        String attr = getSubCategoryName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    18))) { // Category
                // Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        // Moniker branches match the stored moniker itself, with no name lookup.
                        // This is the only difference from the name branch for the same level.
                        String attr = obj.getCategoryMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    19))) { // SC1Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubCategory1Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    20))) { // SC2Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubCategory2Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    21))) { // SC3Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubCategory3Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    22))) { // SC4Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubCategory4Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    16))) { // Division
                // Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    17))) { // Sub
                // Division
                // Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 15))) { // GMA
                // Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getGMAMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }

            else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,
                    23))) { // SC5 Moniker
                while ((l != null) && (!interrupted())) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProductSpec obj = (RSMProductSpec) l.get(i);

                        String attr = obj.getSubCategory5Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Now go and let's update the find results...
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }

                    l = os.getNextObjectBlock(1000);
                }
            }
        }
    }
}
