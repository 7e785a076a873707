package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;
import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;
import com.ralnoro.rsm.server.UserWrapper;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Vector;

/**
 *  Distribution view based BaseImpl object, based on new print tables in MDDB.
 */
public class DistributionViewImpl extends BaseImpl implements RSMDistributionView
{
    private static final long serialVersionUID = 1L;
    
    
  /**
   * Default constructor.
   */
  public DistributionViewImpl()
  {
    super();
  }
  
  /**
   * Constructor
   * @param ctxt  The UserContext of the user creating this object
   * @param rs    The SQL ResultSet cursor for the newly created object's properties
   * @throws SQLException
   */
  public DistributionViewImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
  {
    // 87 matches getType(). DistributionPaneImpl builds its view moniker from the same column with
    // the same number.
    m_moniker = JDBCManagerUtils.makeMoniker(87, rs.getString("PRINTPAGES_ID"));
    m_printset_moniker = JDBCManagerUtils.makeMoniker(85, rs.getString("PRINTSETS_ID"));
    m_printlvl_moniker = JDBCManagerUtils.makeMoniker(86, rs.getString("PRINTLVLS_ID"));
    m_type_name = "distribution_view";

    cinit(ctxt, rs);
  }
  
  public String toString()
  {
    return getName();
  }
  
  public java.sql.Timestamp getModified()
  {
    return null;    // TODO: Implement, if needed.
  }
  
  private String  m_printset_moniker  = null;
  public String getDistrPkgMoniker()
  {
    return m_printset_moniker;
  }
  public void setDistrPkgMoniker(String psm)
  {
    m_printset_moniker = psm;
  }
  
  private String  m_printlvl_moniker  = null;
  public String getDistrLvlMoniker()
  {
    return m_printlvl_moniker;
  }
  public void setDistrLvlMoniker(String plm)
  {
    m_printlvl_moniker = plm;
  }
  
  /**
   * Held by reference. getNextDistributionPane() walks this list in order, and a null or empty
   * list means the view has no panes.
   */
  private ArrayList _distrPanes = null;
  
  public ArrayList getDistributionPanes()
  {
     return _distrPanes;
  }
  
  public void setDistributionPanes(ArrayList dps)
  {
      _distrPanes = dps;
  }
  
  /**
   * Held by reference and never filled by this class; it stays null until setDeletedDistrPanes()
   * is called.
   */
  private ArrayList _deletedDistrPanes;

  public ArrayList getDeletedDistrPanes()
  {
      return _deletedDistrPanes;
  }
  public void setDeletedDistrPanes(ArrayList dps)
  {
      _deletedDistrPanes = dps;
  }

  public int getType()
  {
    return 87;
  }
  

  /**
   * Page number and orientation default to 0, unlike the pane getters, which default to -1.
   */
  public int getPageNumber()
  {   
      return Integer.parseInt(getProperty("view_seq", "0")); 
      
  }

  
  public int getPageOrientation()
  {
      return Integer.parseInt(getProperty("page_layout", "0"));
  }
  
  
  public double getLeftMargin()
  {
    return Double.parseDouble(getProperty("left_margin", "0.0"));
  }
  
  public double getRightMargin()
  {
    return Double.parseDouble(getProperty("right_margin", "0.0"));
  }

  public double getBottomMargin()
  {
    return Double.parseDouble(getProperty("bottom_margin", "0.0"));
  }
  
  public double getTopMargin()
  {
    return Double.parseDouble(getProperty("top_margin", "0.0"));
  }
  
  //Value in MDDB is 1/0 instead of true/false
  public boolean getPrintSegments()
  {
    return Integer.parseInt(getProperty("print_segments", "0")) == 1;
  }
  
  /**
   * Same 1/0 rule as print_segments: only 1 is true, and a stored "true" throws
   * NumberFormatException.
   */
  public boolean getDrawGridlines()
  {
    return Integer.parseInt(getProperty("draw_gridlines", "0")) == 1;
  }
  
  /**
   * Finds and returns the next RSMDistributionPane object after the given one.
   * 
   * @param current - the pane to start after, or null to start at the first pane
   * @param contentType - content type to match, or -1 for any
   * @return the next matching pane, or null if there is none
   */
  public RSMDistributionPane getNextDistributionPane(RSMDistributionPane current, int contentType)
  {
      // A null or empty pane list yields null for every call.
      if( _distrPanes == null || _distrPanes.size()==0)
          return null;

      RSMDistributionPane next = null;
      
      // Each pass moves one position forward and skips panes whose content type does not match.
      // The loop ends at a match or at the end of the list.
      while(true)
      {          
          if( current == null )
          {
              next = (RSMDistributionPane)_distrPanes.get(0);
          }
          else
          {
              // indexOf uses equals and finds the first occurrence. If current is not in the list,
              // the walk ends with null.
              int idx = _distrPanes.indexOf(current);
              
              if( idx < 0 || idx==_distrPanes.size()-1 )
              {
                  next = null;
              }
              else
              {
                  next = (RSMDistributionPane)_distrPanes.get(idx+1);
              }
          }
          
          if( next == null )
          {
              return null;
          }
          else
          {
              // -1 matches every content type.
              if( contentType == -1 || next.getContentType() == contentType )
              {
                  return next;
              }
              current = next;
          }
      }
  }
  
  
  /**
   * 
   * @return - smallest usable height among the table panes, after headers and footers; 0 if there are none
   */
  public int getMinHeightOfTablePane(UserWrapper wrapper) throws RemoteException
    {
        // MAX_VALUE marks that no pane was seen and is turned into 0 below.
        int minHeight = Integer.MAX_VALUE;
        
        RSMDistributionPane dn = getNextDistributionPane(null, 1);
        
        while( dn != null )
        {
            RSMHeadFootSet hfs = wrapper.getObjectManager().getHeadFootSetById(dn.getHeadFootSetId());
            
            // Example: bottom margin 10, top margin 200, header 20, footer 15 gives bottom
            // 11+20=31, top 199-15=184, height 153.
            int bottom = dn.getBottomMargin() + 1;
            int top = dn.getTopMargin() - 1;
            
            bottom += PrintUtils.getHeaderHeight(dn, hfs);
            top -= PrintUtils.getFooterHeight(dn, hfs);
            
            // The height can be negative when margins, header and footer overlap. A negative value
            // is returned as the minimum.
            int height = top - bottom;
            
            if( height < minHeight )
            {
                minHeight = height;
            }
            
            dn = getNextDistributionPane(dn, 1);
        }
        
        if( minHeight == Integer.MAX_VALUE )
        {
            return 0;
        }
        else
        {
            return minHeight;
        }
    }
  
  
  /**
   * 
   * @return true if a table in distr view has a barcode column checked as visible
   */
  public boolean includesTableWithBarcodes() 
  {
      //  1) first try to get perspectives for the panes - see if "Barcodes" column in bv is marked as visible
      
      Vector bvIds = new Vector();

      RSMDistributionPane dn = getNextDistributionPane(null, 1);
      while( dn != null )
      {
          // Only panes with printBarcodes() == 1 and a perspective id above 0 are collected, so
          // the default -1 is skipped.
          if( dn.printBarcodes() == 1 )
          {
              long bvID = dn.getPerspectiveId();
              if( bvID> 0 )
                  bvIds.add(new Long(bvID));
          }
          dn = getNextDistributionPane(dn, 1);
      }
      
      Vector bvs = null;
      // With no ids the lookup is skipped, bvs stays null and the method returns false.
      if (bvIds.size()>0)
          bvs = JDBCManagerUtils.getBusinessViews(bvIds);
      
      
      if (bvs == null || bvs.size() == 0)
      {
          return false;
      }
      
      
      for (int i=0; i<bvs.size(); i++)
      {
           RSMBusinessView bv = (RSMBusinessView)bvs.get(i);
           
           //  2) if a visible column with meta_var_name == @product.upc exists,
           //     then "Barcodes" column will be visible
           //     return true
           RSMBusinessViewColumn col;
           Vector columns = bv.getLevelColumns(11);
           for (int j=0; j<columns.size(); j++)
           {
                col = (RSMBusinessViewColumn)columns.get(j);
                
                // The variable name is compared ignoring case, so "@PRODUCT.UPC" also counts. The
                // column must also be visible.
                if (col.getMetaVarName().equalsIgnoreCase("@product.upc")  && col.isVisible())
                {
                    return true;
                }
           }
      }
      
      // if we get here, no barcode
      return false;
  }
  
  
  /**
   * 
   * @return true if distribution view has no panes of any content type
   */
  public boolean isEmpty()
  {
      // -1 accepts any content type, so this is true only for a null or empty pane list.
      return getNextDistributionPane(null, -1) == null;
  }

}
