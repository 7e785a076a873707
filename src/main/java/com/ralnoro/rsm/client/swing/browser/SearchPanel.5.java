package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

/**
 *  The JPanel that implements the search page.  This class is designed to allow searching for
 *  RSMObjects that exist within RSM using search criteria.
 */
public class SearchPanel extends JPanel implements ActionListener {
/**
 * Server handle passed to ClientUtils to fetch the attribute labels that the searches compare
 * against. It starts null.
 */
private RSMServer m_server = null;

/**
 * Background worker that pages through an RSMObjectStream and collects objects whose chosen
 * attribute matches the search value. The matches accumulate in m_objects and count records how
 * many objects were examined.
 */
class FindThread extends Thread {
/**
 * Compared case-insensitively against the generic name and moniker labels from ClientUtils. The
 * first label in a search method's if/else chain that equals it picks the attribute to test.
 */
private String m_rsmObjectAttr     = "";
private String m_rsmObjectAttrVal  = "";
/**
 * Passed unchanged to every valuesMatch call, so one search uses a single case rule for all
 * objects.
 */
private boolean m_matchCase        = false;
/**
 * Holds matches across every block of a search. The search methods only append to it and never
 * clear it.
 */
private Vector m_objects
                 = new Vector();
/**
 * Counts every object examined, matched or not, across all blocks.
 */
private int count =0;

     /**
      *  Walks the object stream block by block, collecting districts whose selected attribute
      *  matches the search value.
      */
     private void doDistrictSearch(RSMObjectStream objectStream, Vector rsmObjectList) throws Exception{
          // The district search handles the name and moniker labels for levels 1 and 2. If the
          // attribute equals none of them, the method returns without reading the stream and adds
          // nothing.
          if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,1)) ){
               // Only a null block ends the loop; an empty block just leads to the next fetch.
               // interrupted() is the static Thread.interrupted(). It tests the current thread and
               // clears its interrupt status, so the flag is no longer set after the loop exits
               // because of it.
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         // Every element of the block must be an RSMDistrict. Any other type
                         // throws ClassCastException, which leaves this method through its throws
                         // clause, with the matches found so far kept in m_objects.
                         RSMDistrict district = (RSMDistrict)(rsmObjectList.get(i));
                         String districtMoniker = district.getCompanyMoniker();
                         // The name branches compare the name looked up from the moniker, while
                         // the moniker branches compare the moniker string itself.
                         String districtName    = getObjectName(districtMoniker);
                         if (valuesMatch(districtName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    // The refresh runs once per block, not once per match. After the first match
                    // it repeats for every later block, even one that added nothing. For example,
                    // with matches only in block 1 of 3, the results are refreshed three times.
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    // Asks for up to 1000 more objects. The returned block replaces the one just
                    // scanned, and a null return ends the loop.
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,1)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMDistrict district = (RSMDistrict)(rsmObjectList.get(i));
                         String districtMoniker = district.getCompanyMoniker();
                         if (valuesMatch(districtMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,2)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMDistrict district    = (RSMDistrict)(rsmObjectList.get(i));
                         String regionMoniker = district.getRegionMoniker();
                         String regioName     = getObjectName(regionMoniker);
                         if (valuesMatch(regioName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,2)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMDistrict district = (RSMDistrict)(rsmObjectList.get(i));
                         String regionMoniker = district.getRegionMoniker();
                         if (valuesMatch(regionMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          }
     }

     /**
      *  Walks the object stream block by block, collecting stores whose selected attribute
      *  matches the search value.
      */
     private void doStoreSearch(RSMObjectStream objectStream, Vector rsmObjectList) throws Exception{
          // The store search handles levels 1, 2 and 3. An attribute that matches none of these
          // labels leaves the stream unread and m_objects unchanged.
          if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,1)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         // Every element must be an RSMStore, or a ClassCastException escapes the
                         // method.
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         String storeMoniker = store.getCompanyMoniker();
                         String storeName    = getObjectName(storeMoniker);
                         if (valuesMatch(storeName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,1)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         String storeMoniker = store.getCompanyMoniker();
                         if (valuesMatch(storeMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,2)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         String regionMoniker = store.getRegionMoniker();
                         String regioName     = getObjectName(regionMoniker);
                         if (valuesMatch(regioName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,2)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         String regionMoniker = store.getRegionMoniker();
                         if (valuesMatch(regionMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,3)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         // Level 3 tests the store's district, either by its resolved name here or
                         // by the raw moniker in the next branch.
                         String districtMoniker = store.getDistrictMoniker();
                         String districtName    = getObjectName(districtMoniker);
                         if (valuesMatch(districtName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,3)) ){
               while ( (rsmObjectList != null)&& !interrupted() ) {
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMStore store = (RSMStore)(rsmObjectList.get(i));
                         String districtMoniker = store.getDistrictMoniker();
                         if (valuesMatch(districtMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          }
     }

     /**
      *  Walks the object stream block by block, collecting areas whose selected attribute
      *  matches the search value.
      */
     private void doAreaSearch(RSMObjectStream objectStream, Vector rsmObjectList) throws Exception{
          // The area search handles levels 1 to 5 and 47. As in the other searches, an unmatched
          // attribute returns at once without reading the stream.
          if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,1)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         // Every element must be an RSMArea, or a ClassCastException escapes the
                         // method.
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String areaMoniker = area.getCompanyMoniker();
                         String areaName    = getObjectName(areaMoniker);
                         if (valuesMatch(areaName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,1)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String areaMoniker = area.getCompanyMoniker();
                         if (valuesMatch(areaMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,2)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String regionMoniker = area.getRegionMoniker();
                         String regionName    = getObjectName(regionMoniker);
                         if (valuesMatch(regionName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,2)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String regionMoniker = area.getRegionMoniker();
                         if (valuesMatch(regionMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,3)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String districtMoniker = area.getDistrictMoniker();
                         String districtName    = getObjectName(districtMoniker);
                         if (valuesMatch(districtName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,3)) ){
               while ((rsmObjectList != null)&& !interrupted() ) {
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String districtMoniker = area.getDistrictMoniker();
                         if (valuesMatch(districtMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,4)) ){
               // loadNameHash(4) runs once, before any block is read, and runs even when the first
               // block is null. Each area's store name then comes from getStoreName, not
               // getObjectName as in the level 1 to 3 name branches.
               loadNameHash(4);
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         // The store moniker is taken per area, so many areas can share a store
                         // and each is tested separately.
                         String storeMoniker = area.getStoreMoniker();
                         String storeName    = getStoreName(storeMoniker);
                         if (valuesMatch(storeName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,4)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area      = (RSMArea)(rsmObjectList.get(i));
                         String storeMoniker = area.getStoreMoniker();
                         if (valuesMatch(storeMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server,5)) ){
               // Same pattern as level 4: loadNameHash(5) runs once before the loop, and each
               // department name comes from getDeptName.
               loadNameHash(5);
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area = (RSMArea)(rsmObjectList.get(i));
                         String deptMoniker = area.getDeptMoniker();
                         String deptName    = getDeptName(deptMoniker);
                         if (valuesMatch(deptName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server,5)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area   = (RSMArea)(rsmObjectList.get(i));
                         String deptMoniker = area.getDeptMoniker();
                         if (valuesMatch(deptMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 47)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area     = (RSMArea)(rsmObjectList.get(i));
                         // The area master moniker is compared directly, with no name lookup.
                         String masterMoniker = area.getAreaMaster();
                         if (valuesMatch(masterMoniker, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          } else if (m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 47)) ){
               while ( (rsmObjectList != null) && !interrupted() ){
                    int rsmObjListSize = rsmObjectList.size();
                    for(int i=0; i<rsmObjListSize; i++){
                         RSMArea area     = (RSMArea)(rsmObjectList.get(i));
                         String masterMoniker = area.getAreaMaster();
                         // The name branch resolves the master moniker through getObjectName, the
                         // same lookup the company, region and district name branches use.
                         String masterName    = getObjectName(masterMoniker);
                         if (valuesMatch(masterName, m_rsmObjectAttrVal, m_matchCase) ){
                              m_objects.add(rsmObjectList.get(i));
                         }
                         count++;
                    }
                    if ( m_objects.size() > 0 ){
                         refreshSearchResults();
                    }
                    rsmObjectList = objectStream.getNextObjectBlock( 1000 );
               }
          }


     }

}

}
