package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * This is the search component.  It allows the user to
 * perform searches on object data (department name,
 * planogram attribute, etc.).
 */
public class SearchPanel extends JPanel implements ActionListener {
     /**
      * Supplies the planogram attribute labels that doPlanogramSearch compares against.
      */
     private ResourceBundle bundle = ClientUtils.getClientResourceBundle();

    /**
     * Passed to ClientUtils each time a branch condition is evaluated, so every branch tested asks
     * again for the generic name or moniker string.
     */
    private RSMServer m_server = null;
       /**
        * Runs a search off the calling thread. The search methods only ever append to m_objects
        * and add to count, so results build up over the whole scan. interrupt() stops the scan at
        * the next block boundary.
        */
       class FindThread extends Thread {
            //
            // Local Member variables for Find thread
            //
            private String m_rsmObjectAttr = "";
            /**
             * Every extracted moniker, name or planogram field is compared against this value
             * through valuesMatch.
             */
            private String m_rsmObjectAttrVal = "";
            /**
             * Passed through unchanged to every valuesMatch call.
             */
            private boolean m_matchCase = false;
            /**
             * Holds the matching objects themselves, as drawn from the stream, not their monikers
             * or names.
             */
            private Vector m_objects = new Vector();
        private int count = 0;
  
        /**
         * Scans a stream of RSMDept objects and keeps those whose chosen attribute matches
         * m_rsmObjectAttrVal. The attribute label is compared, ignoring case, with the server's
         * generic name and moniker strings. The first branch that matches decides which moniker is
         * read and whether it is turned into a name first. If no branch matches, the stream is
         * never read and m_objects is left unchanged. Every element must be an RSMDept, or the
         * cast throws ClassCastException, which leaves the method like any stream error.
         */
        private void doDeptSearch(RSMObjectStream os, Vector l) throws Exception {
            // Name branches resolve the moniker through getObjectName and match the resulting
            // name. Their paired moniker branches match the raw moniker text instead, so the same
            // search value behaves differently in each.
            if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 1))) {
                // The caller supplies the first block in l, and a null first block means nothing
                // is scanned. Each pass then fetches up to 1000 more objects. The scan ends when
                // the stream returns null or the thread is interrupted. Interruption is only
                // checked between blocks, so a block already started is always scanned to its end.
                for ( ;l!=null  && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getCompanyMoniker();
                         String name = getObjectName(monik);
                                            if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        // count grows for every object examined, matched or not. It is the total
                        // scanned across all blocks, not the number of hits.
                        count++;
                    }
                                    // m_objects holds every match from all earlier blocks. Once
                                    // any match exists, the results are refreshed after every
                                    // later block too, even one with no hits, and each refresh
                                    // passes the whole cumulative list rather than only this
                                    // block's hits.
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 1))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getCompanyMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }        
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 2))) {
                for ( ; l!=null  && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getRegionMoniker();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                 if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 2))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getRegionMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 3))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getDistrictMoniker();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 3))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getDistrictMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 4))) {
                // Called once, before the first block is scanned, so that it runs ahead of every
                // getStoreName lookup in the loop.
                loadNameHash(4);
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getStoreMoniker();
                         String name = getStoreName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 4))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getStoreMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
             }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 46))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         // The department master is matched as raw text here. The branch below
                         // matches its resolved name instead.
                         String monik = ro.getDeptMaster();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 46))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMDept ro = (RSMDept)l.get(i);
                         String monik = ro.getDeptMaster();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
        }


        /**
         * Same block-by-block scan as doDeptSearch, over RSMSection objects. Sections also offer
         * department, area and section-master attributes. If no branch matches, nothing is read
         * from the stream. Any element that is not an RSMSection throws ClassCastException.
         */
        private void doSectionSearch(RSMObjectStream os, Vector l) throws Exception {
            if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 1))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getCompanyMoniker();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 1))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getCompanyMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }        
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 2))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getRegionMoniker();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 2))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getRegionMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 3))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getDistrictMoniker();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 3))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getDistrictMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 4))) {
                // Called once, before the first block is scanned, ahead of every getStoreName
                // lookup below.
                loadNameHash(4);
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getStoreMoniker();
                         String name = getStoreName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 4))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                     for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getStoreMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
             }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 5))) {
                // Called once, before the loop, ahead of every getDeptName lookup. Department
                // names use their own lookup here rather than getObjectName.
                loadNameHash(5);
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getDeptMoniker();
                         String name = getDeptName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 5))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                     for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getDeptMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 6))) {
                // Called once, before the loop, ahead of every getAreaName lookup.
                loadNameHash(6);
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getAreaMoniker();
                         String name = getAreaName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 6))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                     for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getAreaMoniker();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
             }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 31))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                     for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         // The section master is matched as raw text here. The next branch matches
                         // its resolved name instead.
                         String monik = ro.getSectionMaster();
                         if(valuesMatch(monik, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 31))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                     for (int i=0; i<l.size(); i++) {
                         RSMSection ro = (RSMSection)l.get(i);
                         String monik = ro.getSectionMaster();
                         String name = getObjectName(monik);
                         if(valuesMatch(name, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if (m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
        }

        /**
         * Unlike the other searches, the attribute is compared with labels from the client
         * resource bundle, not with server generic strings. m_rsmObjectAttr must therefore carry
         * the label text of the current locale for any branch to match. ResourceBundle.getString
         * throws MissingResourceException if a key is absent, which ends the search before any
         * block is read.
         */
        private void doPlanogramSearch(RSMObjectStream os, Vector l) throws Exception {
            if ( m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("Status.txt"))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMPlanogram ro = (RSMPlanogram)l.get(i);
                         // The planogram status string is matched directly, with no name lookup.
                         String status = ro.getStatus();
                         if(valuesMatch(status, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("VersionGroup.txt"))) {
                for ( ;l!=null  && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMPlanogram ro = (RSMPlanogram)l.get(i);
                         String status = ro.getVersionGroup();
                         if(valuesMatch(status, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
            else if ( m_rsmObjectAttr.equalsIgnoreCase(bundle.getString("POGSubType.txt"))) {
                for ( ;l!=null && !interrupted(); l = os.getNextObjectBlock(1000) ) {
                    for (int i=0; i<l.size(); i++) {
                         RSMPlanogram ro = (RSMPlanogram)l.get(i);
                         String status = ro.getSubType();
                         if(valuesMatch(status, m_rsmObjectAttrVal,m_matchCase)) {
                             m_objects.add(l.get(i));
                        }
                        count++;
                    }
                                    if(m_objects.size() > 0)
                         refreshSearchResults();
                }
            }    
        }
    }
}
