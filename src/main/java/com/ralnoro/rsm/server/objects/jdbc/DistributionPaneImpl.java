/*
 * Represents one distribution pane built from a database row. The row constructor makes the pane's
 * own moniker and monikers for its parent set, level and page from ID columns, then passes the row
 * to the inherited cinit. Most settings are kept in the inherited string property map. Typed
 * getters parse those values with Integer.parseInt or getPropertyAsLong and fall back to -1 when a
 * value is unset, while the string accessors read and write the same keys unchanged. The monikers
 * and image bytes are plain fields outside that map.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 *  Distribution Pane based BaseImpl object, based on new print tables in MDDB.
 */
public class DistributionPaneImpl extends BaseImpl  implements RSMDistributionPane
{
    private static final long   serialVersionUID = 1L;
    
  /**
   * This constructor just loads defaults for the object's properties, but nothing else.
   */
  public DistributionPaneImpl()
  {
    
  }
  
  /**
   * Constructor
   * @param ctxt  The UserContext of the user creating this object
   * @param rs    The SQL ResultSet cursor for the newly created object's properties
   * @throws SQLException
   */
  public DistributionPaneImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
  {
    // The ID columns are read from the cursor's current row before cinit receives the same cursor,
    // so the caller must already have positioned it on this pane's row; type code 88 is the same
    // value getType returns.
    m_moniker = JDBCManagerUtils.makeMoniker(88, rs.getString("PRINTPANES_ID"));
    m_printset_moniker = JDBCManagerUtils.makeMoniker(85, rs.getString("PRINTSETS_ID"));
    m_printlvl_moniker = JDBCManagerUtils.makeMoniker(86, rs.getString("PRINTLVLS_ID"));
    // DistributionViewImpl builds its own moniker from the PRINTPAGES_ID column with this same
    // type code 87.
    m_printview_moniker = JDBCManagerUtils.makeMoniker(87, rs.getString("PRINTPAGES_ID"));
    
    m_type_name = "distribution_pane";
    
    cinit(ctxt, rs);
  }  
  
  public String toString()
  {
    return getName();
  }
  
  

    public java.sql.Timestamp getModified()
    {
        // Always returns null, so callers must cope with a missing timestamp.
        return null;    // TODO: Implement, if needed.
    }
    
    private String  m_printset_moniker  = null;
    /**
     * For a pane made with the default constructor this stays null until it is set.
     */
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
    
    private String  m_printview_moniker  = null;
    public String getDistrViewMoniker()
    {
        return m_printview_moniker;
    }
    public void setDistrViewMoniker(String pvm)
    {
        m_printview_moniker = pvm;
    }

    

    public int getType()
    {
        return 88;
    }
    


    public int getLeftMargin()
    {
        // Margins round-trip as text: setLeftMargin(12) stores "12" and this returns 12, an unset
        // key gives -1, and a stored non-integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(getProperty("left_margin", "-1"));
    }
    public void setLeftMargin(int m)
    {
        setProperty("left_margin", Integer.toString(m));
    }
    
    public int getRightMargin()
    {
        return Integer.parseInt(getProperty("right_margin", "-1"));
    }
    public void setRightMargin(int m)
    {
        setProperty("right_margin", Integer.toString(m));
    }
    
    public int getBottomMargin()
    {
        // DistributionViewImpl subtracts margins to get usable height: with top 100, bottom 10,
        // header 5 and footer 5 it computes (99 - 5) - (11 + 5) = 78.
        return Integer.parseInt(getProperty("bottom_margin", "-1"));
    }
    public void setBottomMargin(int m)
    {
        setProperty("bottom_margin", Integer.toString(m));
    }
    
    public int getTopMargin()
    {
        return Integer.parseInt(getProperty("top_margin", "-1"));
    }
    public void setTopMargin(int m)
    {
        setProperty("top_margin", Integer.toString(m));
    }
    
    

    
    /**
     * Reads the same ls_id key that getLsId and setLsId handle as a string.
     */
    public long getLabelSetId() {   return getPropertyAsLong("ls_id", -1);  }

    
    
    public long getPerspectiveId()
    {
        // Shares the bv_id key with getBvId; DistributionViewImpl looks up a perspective only when
        // this is above 0, so the -1 default is skipped.
        return getPropertyAsLong("bv_id", -1); 
    }

    public long getHeadFootSetId()
    {
        // DistributionViewImpl passes this ID to getHeadFootSetById when it measures headers and
        // footers.
        return getPropertyAsLong("hf_id", -1);
    }

    public int getProjection()
    {
        // Shares the projection key with getCamera and setCamera, so a non-integer string stored
        // through setCamera makes this throw.
        return Integer.parseInt(getProperty("projection", "-1"));
    }

    public int getProductDisplayMode()
    {
        // Integer.toString(-1) gives "-1", the same default that getProductView returns for this
        // key.
        return Integer.parseInt(getProperty("product_view", Integer.toString(-1)));
    }

    public int getXSecDimMode()
    {
        return Integer.parseInt(getProperty("xsec_label", "-1"));
    }

    public int showXSec()
    {
        // Integer view of the show_xsec key, which getShowXSec and setShowXSec hold as a string.
        return Integer.parseInt(getProperty("show_xsec", "-1"));
    }

    public int displayProductsOnXSec()
    {
        return Integer.parseInt(getProperty("xsec_products", "-1"));
    }

    public int printAnnotations()
    {
        return Integer.parseInt(getProperty("print_annotations", "-1"));
    }

    public int printBarcodes()
    {
        // DistributionViewImpl checks a pane's perspective for a barcode column only when this
        // returns exactly 1.
        return Integer.parseInt(getProperty("print_barcodes", "-1"));
    }

    public int getHighlightMethod()
    {
        return Integer.parseInt(getProperty("highlight_mode", "-1"));
    }
    
    public int getContentType()
    {
        // DistributionViewImpl treats -1 as "any type" when it filters panes, and its height and
        // barcode checks visit only panes returning 1, so a pane with no content type set is
        // skipped by those checks.
        return Integer.parseInt(getProperty("content_type", Integer.toString(-1)));
    }

    public void setContentType(int ct)
    {
        setProperty("content_type", Integer.toString(ct));
    }
    
    public String getModifiedStatus()
    {
        // When no status has been stored, "not_loaded" is returned instead of null.
        return getProperty("modified_status", "not_loaded");
    }
    public void setModifiedStatus(String status)
    {
        setProperty("modified_status", status);
    }
    
    public String getProductView()
    {
      return getProperty("product_view", Integer.toString(-1));
    }
    
    public void setProductView(String pv)
    {
      setProperty("product_view", pv);
    }
        
    public String getLsId()
    {
      return getProperty("ls_id", "-1");
    }
    
    public void setLsId(String id)
    {
      setProperty("ls_id", id);
    }
    
    public String getCamera()
    {
      return getProperty("projection", "-1");
    }
    
    public void setCamera(String prj)
    {
      setProperty("projection", prj);
    }
    
    public String getShowLevel()
    {
      return getProperty("show_level", "-1");
    }
    
    public void setShowLevel(String lvl)
    {
      setProperty("show_level", lvl);
    }
    
    public String getShowXSec()
    {
      return getProperty("show_xsec", "-1");
    }
    
    public void setShowXSec(String show)
    {
      setProperty("show_xsec", show);
    }
    
    public String getXsecLabel()
    {
      return getProperty("xsec_label", "-1");
    }
    
    public void setXsecLabel(String l)
    {
      setProperty("xsec_label", l);
    }
    
    public String getXsecProducts()
    {
      return getProperty("xsec_products", "-1");
    }
    
    public void setXsecProducts(String p)
    {
      setProperty("xsec_products", p);
    }
    
    public String getPrintAnnotations()
    {
      return getProperty("print_annotations", "-1");
    }
    
    public void setPrintAnnotations(String pa)
    {
      setProperty("print_annotations", pa);
    }
    
    
    public String getHighlightProperty()
    {
      // An unset, empty or whitespace-only value all come back as null, so callers test for only
      // one "no property" case; " name " is returned untrimmed.
      String highlightProperty = getProperty("highlight_property", null);
      if( highlightProperty != null )
      {
        if( highlightProperty.trim().length() == 0 )
          highlightProperty = null;
      }
      return highlightProperty;
    }
    
    public void setHighlightProperty(String hp)
    {
      // The value is stored as given, even if blank; the getter turns a blank value into null when
      // it is read.
      setProperty("highlight_property", hp);
    }
    
    public String getHighlightMode()
    {
      return getProperty("highlight_mode", "-1");
    }
    
    public void setHighlightMode(String hm)
    {
      setProperty("highlight_mode", hm);
    }
    
    public String getPrintBarcodes()
    {
      return getProperty("print_barcodes", "-1");
    }
    
    public void setPrintBarcodes(String pb)
    {
      setProperty("print_barcodes", pb);
    }
    
    
    public String getBvId()
    {
      return getProperty("bv_id", "-1");
    }
    
    public void setBvId(String id)
    {
      setProperty("bv_id", id);
    }
    
    public String getText()
    {
      // Text-like keys default to an empty string instead of "-1".
      return getProperty("text", "");
    }
    
    public void setText(String t)
    {
      setProperty("text", t);
    }
    
    public String getSortSet()
    {
      return getProperty("sort_set", "");
    }
    
    public void setSortSet(String ss)
    {
      setProperty("sort_set", ss);
    }
    
    
    public String getImageFilePath()
    {
      return getProperty("image", "");
    }
    
    public void setImageFilePath(String p)
    {
      setProperty("image", p);
    }
    
    // raw image bytes held with this pane
    private byte[] m_imageByteArray = null;
    
    /**
     * Returns the stored array reference itself, so changes made by the caller affect this pane's
     * bytes.
     */
    public byte[] getImageByteArray()
    {
        return m_imageByteArray;
    }
    
    public void setImageByteArray(byte[] ba)
    {
        // Keeps the caller's array without copying it, and null is accepted.
        m_imageByteArray = ba;
    }

}
