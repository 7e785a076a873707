/*
 * Declares the accessors a distribution pane exposes beyond RSMObject: monikers for its package,
 * level and view, margins, display and print settings, and its text and image content.
 * RSMDistributionView returns panes through getNextDistributionPane, and the package and level
 * moniker accessors match those declared on RSMDistributionView.
 */
package com.ralnoro.rsm.rmi.objects;

/**
 * The RSMDistributionPane represents the distribution pane object.
 */
public interface RSMDistributionPane  extends RSMObject
{

    public String getDistrPkgMoniker();
    public void setDistrPkgMoniker(String s);
    public String getDistrLvlMoniker();
    public void setDistrLvlMoniker(String s);
    public String getDistrViewMoniker();
    public void setDistrViewMoniker(String s);
    /**
     * Margins are int here, while RSMDistributionView declares its margins as double.
     */
    public int getLeftMargin();
    public void setLeftMargin(int i);
    public int getRightMargin();
    public void setRightMargin(int i);
    public int getBottomMargin();
    public void setBottomMargin(int i);
    public int getTopMargin();
    public void setTopMargin(int i);
    /**
     * These ids and modes have getters only, so they cannot be changed through this interface.
     */
    public long getLabelSetId();
    public long getPerspectiveId();
    public long getHeadFootSetId();
    public int getProjection();
    public int getProductDisplayMode();
    public int getXSecDimMode();
    public int getHighlightMethod();
    /**
     * showXSec, displayProductsOnXSec, printAnnotations and printBarcodes return int, separate
     * from the String-typed getShowXSec, getPrintAnnotations and getPrintBarcodes declared below.
     */
    public int showXSec();
    public int displayProductsOnXSec();
    public int printAnnotations();
    
    public int printBarcodes();
	
    public int getContentType();
    public void setContentType(int i);
    public String getModifiedStatus();
    public void setModifiedStatus(String s);
    public String getProductView();
    public void setProductView(String s);
    public String getLsId();
    public void setLsId(String s);
    public String getCamera();
    public void setCamera(String s);
    public String getShowLevel();
    public void setShowLevel(String s);
    public String getShowXSec();
    public void setShowXSec(String s);
    public String getXsecLabel();
    public void setXsecLabel(String s);
    public String getXsecProducts();
    public void setXsecProducts(String s);
    public String getPrintAnnotations();
	public void setPrintAnnotations(String s);
    public String getHighlightProperty();
    public void setHighlightProperty(String s);
    public String getHighlightMode();
    public void setHighlightMode(String s);
    public String getPrintBarcodes();
    public void setPrintBarcodes(String s);
    public String getBvId();
    public void setBvId(String s);
    public String getText();
    public void setText(String s);
    public String getImageFilePath();
    public void setImageFilePath(String s);
    /**
     * The image can be set as a file path or as raw bytes; the interface states no precedence
     * between them.
     */
    public byte[] getImageByteArray();
    public void setImageByteArray(byte[] imageBytes);
}
