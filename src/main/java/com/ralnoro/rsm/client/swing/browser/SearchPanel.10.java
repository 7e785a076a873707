package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory3;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory4;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

public class SearchPanel extends JPanel implements ActionListener
{
  /**
   * Starts null. It is passed to every ClientUtils label lookup, so the labels that pick a search
   * branch depend on it.
   */
  private RSMServer m_server = null;

  // Search thread that walks object streams block by block and collects the objects
  // whose selected attribute (by name or by moniker) matches the search value.
  class FindThread extends Thread
  {
    /**
     * Label of the chosen attribute. It is compared case-insensitively with the ClientUtils labels
     * to pick the branch.
     */
    private String m_rsmObjectAttr = "";
    /**
     * Value that each object's attribute, either the resolved name or the raw moniker, is matched
     * against through valuesMatch.
     */
    private String m_rsmObjectAttrVal = "";
    /**
     * Passed unchanged to valuesMatch for every comparison.
     */
    private boolean m_matchCase = false;
    /**
     * Matched stream objects in the order the stream delivers them. Vector methods are
     * synchronized.
     */
    private Vector m_objects = new Vector();
    /**
     * Objects examined so far, across all blocks of the scan.
     */
    private int count = 0;

    /**
     * Picks the branch whose label equals m_rsmObjectAttr, ignoring case, and the first match
     * wins. The caller passes the first block in l, and the chosen branch then reads the rest of
     * the stream itself. If no label matches, l is never read, no further blocks are fetched and
     * m_objects is unchanged. Each test calls ClientUtils again, so a later branch pays for every
     * earlier label lookup.
     */
    private void doSubcategory3Search(RSMObjectStream os, Vector l) throws Exception
    {
      if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 16)))
      {
            String monik, attr = "";
            // l is processed first and then replaced by the next block of up to 1000 objects; a
            // null block ends the scan. interrupted() is the static Thread.interrupted(), so it
            // tests the thread running this code and clears that thread's flag. It is checked only
            // between blocks, so a block already started is always finished. An empty but non-null
            // block simply leads to the next fetch.
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                // Every element of the stream must be an RSMSubCategory3. Any other type throws
                // ClassCastException, which leaves the search through the throws clause.
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getDivisionMoniker();
                // Name branches turn the moniker into a name first, so the search value is
                // compared with the name and never with the moniker itself.
                attr  = getObjectName(monik);
                // The whole stream object is kept, not the attribute. m_objects is only appended
                // to here, so matches from earlier blocks stay in the list.
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                // Counts every object examined, matched or not. For example, two full blocks
                // followed by one of 250 objects give 2250.
                count++;
              }

              // Runs after every block once at least one match exists, even when this block added
              // none, so results show while the scan is still going. Nothing is refreshed before
              // the first match.
              if(m_objects.size() > 0) refreshSearchResults();
            }
      }

      else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 17)))
      {
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getSubDivisionMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 15)))
          {
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getGMAMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 18)))
          {
            // The category table must be loaded before the loop, because getCategoryName resolves
            // monikers through it. The other name branches use getObjectName and load nothing.
            loadNameHash(18);
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getCategoryMoniker();
                attr  = getCategoryName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 16)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                // Moniker branches compare the raw moniker with the search value, with no name
                // lookup.
                attr = obj.getDivisionMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 17)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getSubDivisionMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 15)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getGMAMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 18)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getCategoryMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 19)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getSubCategory1Moniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 19)))
          {
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getSubCategory1Moniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 20)))
          {
            String attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                attr = obj.getSubCategory2Moniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 20)))
          {
            String monik, attr = "";
            for(RSMSubCategory3 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory3) l.get(i);
                monik = obj.getSubCategory2Moniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
    }

    /**
     * Same dispatch and block loop as doSubcategory3Search, but every element must be an
     * RSMSubCategory4. This one also offers the SubCategory3 moniker and name pair. If no label
     * matches, the rest of the stream is left unread.
     */
    private void doSubcategory4Search(RSMObjectStream os, Vector l) throws Exception
    {
      if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 16)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getDivisionMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 17)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getSubDivisionMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 15)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getGMAMoniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 18)))
          {
            // Same rule as for subcategory 3: the category table is loaded before any
            // getCategoryName lookup.
            loadNameHash(18);
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getCategoryMoniker();
                attr  = getCategoryName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 16)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getDivisionMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 17)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getSubDivisionMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 15)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getGMAMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 18)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getCategoryMoniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 19)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getSubCategory1Moniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 19)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getSubCategory1Moniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 20)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getSubCategory2Moniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 20)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getSubCategory2Moniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 21)))
          {
            String attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                attr = obj.getSubCategory3Moniker();
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 21)))
          {
            String monik, attr = "";
            for(RSMSubCategory4 obj; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                obj = (RSMSubCategory4) l.get(i);
                monik = obj.getSubCategory3Moniker();
                attr  = getObjectName(monik);
                if(valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

              if(m_objects.size() > 0) refreshSearchResults();
            }
          }
    }

    /**
     * Region streams can only be searched on the company attribute, either by its resolved name or
     * by its raw moniker. Any other label leaves l unread and returns without fetching more
     * blocks.
     */
    private void doRegionSearch(RSMObjectStream os, Vector l) throws Exception
    {
      if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericNameString(m_server, 1)))
      {
            String name, monik;
        // Same block loop: the given block comes first, then blocks of up to 1000 until null or
        // until this thread is interrupted.
        for(RSMRegion ro; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
                // Every element must be an RSMRegion, otherwise ClassCastException ends the
                // search.
                ro = (RSMRegion) l.get(i);
                monik = ro.getCompanyMoniker();
                name = getObjectName(monik);
                if(valuesMatch(name, m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

          if(m_objects.size() > 0) refreshSearchResults();
            }
          }
          else if(m_rsmObjectAttr.equalsIgnoreCase(ClientUtils.getGenericMonikerString(m_server, 1)))
      {
        for(RSMRegion ro; l != null && !interrupted(); l = os.getNextObjectBlock(1000))
            {
              for(int i = 0; i < l.size(); i++)
              {
            ro = (RSMRegion) l.get(i);
            // The company moniker is compared as it is, without a name lookup.
            if(valuesMatch(ro.getCompanyMoniker(), m_rsmObjectAttrVal, m_matchCase)) m_objects.add(l.get(i));
                count++;
              }

          if(m_objects.size() > 0) refreshSearchResults();
            }
      }
    }
  }
}
