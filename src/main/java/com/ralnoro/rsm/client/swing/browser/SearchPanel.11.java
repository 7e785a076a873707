package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.client.TableSorter;
import com.ralnoro.rsm.client.swing.models.RSMObjectModelModel;
import com.ralnoro.rsm.client.swing.models.RSMObjectsModel;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Panel that shows search results in resultTable; the search itself runs on a FindThread so
 * block-by-block loading happens off the calling thread.
 */
public class SearchPanel extends JPanel implements ActionListener {
    private JTable resultTable = null;
    private RSMObjectsModel model = null;
    private RSMServer m_server = null;

    /**
     * Worker that scans an RSMObjectStream block by block and collects the objects whose chosen
     * attribute matches the search value.
     */
    class FindThread extends Thread {
        /**
         * Attribute label chosen by the user; doProductSearch compares it ignoring case against
         * the generic name and moniker strings from ClientUtils.
         */
        private String m_rsmObjectAttr = "";
        private String m_rsmObjectAttrVal = "";
        private boolean m_matchCase = false;
        /**
         * Matches gather here across every block of a search, and doProductSearch never clears it,
         * so each refresh shows everything found so far.
         */
        private Vector m_objects = new Vector();
        /**
         * Counts every object examined, matching or not, so after a full scan it equals the number
         * of objects the stream delivered.
         */
        private int count = 0;

        // The numeric arguments are RSM object type codes; each attribute is
        // matched either by moniker or by the name looked up for that moniker.
        private void doProductSearch(RSMObjectStream os, Vector l)
                throws Exception {
            // Branches are tried in order and the first label that matches wins; if none matches,
            // nothing is scanned and the stream is left unread.
            if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, 18))) {
                // The name table for type 18 is loaded once, before the first block, so the
                // per-object name lookups in the loop do not reload it.
                loadNameHash(18);

                // l is the block passed in by the caller and is handled before any further fetch;
                // a null first block means nothing is scanned. Thread.interrupted() is static,
                // tests the calling thread and clears its interrupt flag, so a stop request is
                // used up here and is no longer set after the loop ends.
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        // Every element of a block must be an RSMProduct; any other type throws
                        // ClassCastException, which leaves the method through its throws clause.
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getCategoryMoniker();
                        // In this branch the moniker is turned into a name with getCategoryName;
                        // the other name branches use their own lookup helpers instead.
                        String attr = getCategoryName(monik);
                        // The value compared may be a raw moniker or a looked-up name, depending
                        // on the branch; m_matchCase decides whether case counts.
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        // Incremented outside the match test so the count covers the whole block,
                        // including an object that does not match.
                        count++;
                    }
                    // The refresh sends the whole cumulative list, not only this block's matches,
                    // and is skipped until at least one match exists. An empty block changes
                    // nothing here and the loop just fetches the next one.
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    // Requests up to 1000 more objects; a null return ends the scan.
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, 18))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getCategoryMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, 16))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, 16))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, 17))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getSubDivisionMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, 17))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getSubDivisionMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, 9))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getFixtureMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, 9))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getFixtureMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, 10))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getSubFixtureMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, 10))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getSubFixtureMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, 19))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getSubCategory1Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, 19))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getSubCategory1Moniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, 15))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getGMAMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, 15))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getGMAMoniker();
                        String attr = getObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, 23))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getSubCategory5Moniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, 23))) {
                // Type 23 names come from getSubCategoryName, so its table is loaded once before
                // the loop.
                loadNameHash(23);
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getSubCategory5Moniker();
                        String attr = getSubCategoryName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, 8))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String attr = obj.getPlanogramMoniker();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, 8))) {
                // Type 8 names come from getPlanogramName, so its table is loaded once before the
                // loop.
                loadNameHash(8);
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getPlanogramMoniker();
                        String attr = getPlanogramName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericMonikerString(m_server, 12))) {
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        // For type 12 the moniker search compares getSpecObject() as it is, with
                        // no lookup.
                        String attr = obj.getSpecObject();
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils
                    .getGenericNameString(m_server, 12))) {
                // Type 12 names come from getProductSpecObjectName, so its table is loaded once
                // before the loop.
                loadNameHash(12);
                while (l != null && !this.interrupted()) {
                    for (int i = 0; i < l.size(); i++) {
                        RSMProduct obj = (RSMProduct) l.get(i);
                        String monik = obj.getSpecObject();
                        String attr = getProductSpecObjectName(monik);
                        if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                            m_objects.add(l.get(i));
                        }
                        count++;
                    }
                    if (m_objects.size() > 0)
                        refreshSearchResults();
                    l = os.getNextObjectBlock(1000);
                } // END OF WHILE()
            }
        }
    }

    public RSMObject getSelectedRSMObject() {
        // JTable returns -1 when no row is selected.
        int selRow = resultTable.getSelectedRow();
        if (selRow > -1) {
            // Assumes the table's model is a TableSorter whose wrapped model is an
            // RSMObjectModelModel; any other model throws ClassCastException.
            TableSorter ts = (TableSorter) resultTable.getModel();
            return ((RSMObjectModelModel) ts.getTableModel())
                    .getRSMObjectAt(selRow);
        }
        // No selection gives null, so callers must check for null before using the result.
        return null;
    }

    public void clear() {
        // An empty Vector, not null, is passed so the model is emptied through its normal refresh
        // path.
        model.refresh(new Vector());
    }
}
