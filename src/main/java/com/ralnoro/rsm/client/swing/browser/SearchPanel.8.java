package com.ralnoro.rsm.client.swing.browser;

import com.ralnoro.rsm.client.ClientUtils;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMCategory;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMSubCategory5;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;


/**
 * Holds the server proxy that FindThread uses both to look up the attribute labels and to resolve
 * monikers to names during a search.
 */
public class                          SearchPanel
                  extends                           JPanel
                            implements              ActionListener
{

   /**
    *<p>
    * The RSM Server Proxy.
    *</p>
    */
   private RSMServer                           m_server                               = null;

   
   /**
    * interrupted() is the static Thread method. It tests the thread running the code, not
    * necessarily this FindThread object, and it clears that thread's flag. A stop request
    * therefore ends one loop and is gone afterwards.
    */
   class FindThread extends Thread
   {
      /**
       * This value is compared, ignoring case, with the labels ClientUtils returns for codes 15 to
       * 22. It picks the branch that runs; a value that equals no label makes a search read
       * nothing and add nothing.
       */
      private  String                           m_rsmObjectAttr        = "";
      private  String                           m_rsmObjectAttrVal     = "";
      /**
       * This flag is passed unchanged to valuesMatch. It plays no part in picking the branch,
       * which always ignores case.
       */
      private  boolean                          m_matchCase            = false;            
      /**
       * Matches build up across all blocks and are never cleared here, so a later search on the
       * same thread adds to the earlier results. The elements are the very objects taken from the
       * block.
       */
      private  Vector 	                        m_objects              = new Vector();
      /**
       * Every object examined is counted, whether or not it matched, summed over all blocks. It is
       * never reset here.
       */
      private  int count = 0;
         
      // Walks the category stream block by block and collects the objects whose
      // selected attribute (name or moniker) matches the search value.
      private void doCategorySearch( RSMObjectStream objectStream,
                                                                               Vector header ) throws Exception
      {
         // Branches are tested in order and the first label equal to m_rsmObjectAttr wins. This
         // method handles only codes 15, 16 and 17, with name labels tested before moniker labels.
         if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 16 ))) {
         // header is the first block, supplied by the caller; later blocks come from
         // getNextObjectBlock(1000). Only a null block ends the loop, so an empty block is passed
         // over. The interrupt is checked only after the next block has been fetched. A stop
         // therefore never cuts a block short, but one fetched block is dropped unread.
         for ( ; (header != null) && (!this.interrupted() ); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  // Every element of the stream must be an RSMCategory. Any other type throws
                  // ClassCastException out of the method and ends the scan.
                  RSMCategory o = (RSMCategory) header.get( i );
                  String moniker = o.getDivisionMoniker();
                  // Name branches test the resolved name, not the moniker itself. The moniker
                  // branches further down test the raw moniker.
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  // Counted whether or not it matched.
                  count++;
               }
               // The test is on all matches so far, not on this block. Once one match exists,
               // results are refreshed after every later block, even blocks that add nothing; with
               // no match at all it is never called.
               if (m_objects.size() > 0) refreshSearchResults();
            }
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 17 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String moniker = o.getSubDivisionMoniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 15 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String moniker = o.getGMAMoniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 16 ))) {
            // Moniker branches pass the moniker straight to valuesMatch, with no name lookup.
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String attr = o.getDivisionMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 17 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String attr = o.getSubDivisionMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 15 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMCategory o = (RSMCategory) header.get( i );
                  String attr = o.getGMAMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } 
      }

      // Same as doCategorySearch, for streams of sub-category 5 objects.
      private void doSubCategory5Search( RSMObjectStream objectStream,
                                                                               Vector header ) throws Exception
      {
         // This method handles codes 15 to 22, with moniker labels tested before name labels. If a
         // moniker label and a name label were equal ignoring case, the moniker branch would run.
         if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 18 ))) {
            // The block rules are the same as in doCategorySearch: a null block ends the scan, and
            // an interrupt is seen only after the next block is fetched.
            for ( ; (header != null) && (!this.interrupted() ); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  // Every element must be an RSMSubCategory5, or the cast throws and ends the
                  // scan.
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getCategoryMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 16 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getDivisionMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 17 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getSubDivisionMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 15 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getGMAMoniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 19 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getSubCategory1Moniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 20 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getSubCategory2Moniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 21 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getSubCategory3Moniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericMonikerString( m_server, 22 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String attr = o.getSubCategory4Moniker();
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 18 ))) {
            // Called once, before the first block is examined, and only in this branch. This is
            // the only branch whose lookup goes through getCategoryName; every other name branch
            // uses getObjectName.
            loadNameHash(18);
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getCategoryMoniker();
                  String attr = getCategoryName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 16 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getDivisionMoniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 17 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getSubDivisionMoniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 15 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getGMAMoniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 19 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getSubCategory1Moniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 20 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getSubCategory2Moniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 21 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getSubCategory3Moniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } else if (m_rsmObjectAttr.equalsIgnoreCase( 
                       ClientUtils.getGenericNameString( m_server, 22 ))) {
            for ( ; (header != null) && (!this.interrupted()); header = objectStream.getNextObjectBlock( 1000 )) {
               for (int i = 0; i < header.size(); i++ ) {
                  RSMSubCategory5 o = (RSMSubCategory5) header.get( i );
                  String moniker = o.getSubCategory4Moniker();
                  String attr = getObjectName( moniker );
                  if (valuesMatch(attr, m_rsmObjectAttrVal, m_matchCase)) {
                     m_objects.add( header.get( i ));
                  }
                  count++;
               }
               if (m_objects.size() > 0) refreshSearchResults();
            }          
         } 
      }

   }

}
