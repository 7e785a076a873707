package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory1;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory2;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * Panel that hosts the object search; the matching loop lives in the nested FindThread.
 */
public class SearchPanel extends JPanel implements ActionListener {
    /**
     * Every branch test passes this handle to ClientUtils, so the attribute labels the search
     * recognises come from this server.
     */
    private RSMServer m_server = null;

    /*
     * Walks blocks of subcategory objects and collects those whose chosen
     * attribute (a name or a moniker) matches the search value.
     */
    class FindThread extends Thread {
        private String m_rsmObjectAttr = "";
        private String m_rsmObjectAttrVal = "";
        private boolean m_matchCase = false;
        /**
         * Matches accumulate here across every block of a search; nothing in the search methods
         * clears it.
         */
        private Vector m_objects = new Vector();
        /**
         * Counts every object examined, matched or not; for example, blocks of 1000, 1000 and 250
         * objects give 2250.
         */
        private int count = 0;

        /**
         * Scans subcategory-1 objects. l is the first block, already fetched by the caller, and
         * further blocks come from os. The attribute label is compared case-insensitively with the
         * server's labels for codes 15 to 18, each as a name and as a moniker, and the first equal
         * label picks the branch. If none is equal, nothing is read, count stays unchanged and no
         * refresh happens. Name labels are tested before moniker labels, so if a name label and a
         * moniker label were equal, the name branch would win.
         */
        private void doSubcategory1Search(RSMObjectStream os, Vector l) throws Exception {
            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 16))) {
                // Interruption is checked only between blocks, so a stop request still lets the
                // current block finish. interrupted() is the static Thread method: it tests this
                // thread and clears its flag, so after an interrupted return the flag is no longer
                // set. A null block ends the loop; an empty block just moves on to the next fetch.
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        // Every element must be an RSMSubCategory1. Any other type throws
                        // ClassCastException out of the search and leaves the earlier matches in
                        // m_objects.
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String monik = obj.getDivisionMoniker();
                        // Name branches compare the resolved name; the moniker branches further
                        // down compare the raw moniker instead.
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            // The whole object is stored, not the string that matched.
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    // Once any match exists, the results are refreshed after every block, even
                    // blocks that added nothing. Before the first match, no refresh happens.
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    // An exception from this fetch propagates to the caller, and the matches found
                    // so far stay in m_objects.
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 17))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String monik = obj.getSubDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 15))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String monik = obj.getGMAMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 18))) {
                // Loaded before the loop because this branch resolves through getCategoryName
                // rather than getObjectName.
                loadNameHash(18);
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String monik = obj.getCategoryMoniker();
                        String attr = getCategoryName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 16))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String attr = obj.getDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 17))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String attr = obj.getSubDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 15))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String attr = obj.getGMAMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 18))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory1 obj = (RSMSubCategory1) l.get(i);
                        String attr = obj.getCategoryMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            }
        }

        /**
         * Same scheme as doSubcategory1Search, applied to subcategory-2 objects. It adds two
         * branches for code 19, which match against the subcategory-1 moniker or its resolved
         * name. The name branch for code 19 is tested last, after all the moniker branches.
         */
        private void doSubcategory2Search(RSMObjectStream os, Vector l) throws Exception {
            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 16))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        // Every element must be an RSMSubCategory2, or a ClassCastException ends
                        // the search with earlier matches kept.
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String monik = obj.getDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 17))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String monik = obj.getSubDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 15))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String monik = obj.getGMAMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 18))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String monik = obj.getCategoryMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 16))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String attr = obj.getDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 17))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String attr = obj.getSubDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 15))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String attr = obj.getGMAMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 18))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String attr = obj.getCategoryMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 19))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String attr = obj.getSubCategory1Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 19))) {
                while (l != null && !interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMSubCategory2 obj = (RSMSubCategory2) l.get(i);
                        String monik = obj.getSubCategory1Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0) {
                        refreshSearchResults();
                    }
                    l = os.getNextObjectBlock(1000);
                }
            }
        }
    }
}
