package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.server.UserWrapper;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * The RSMDistributionViewObject represents the distribution views object.
 */
public interface RSMDistributionView extends RSMObject 
{

    /**
     * The parent package and level are named by moniker strings.
     */
    public String getDistrPkgMoniker();
    public void setDistrPkgMoniker(String s);
    public String getDistrLvlMoniker();
    public void setDistrLvlMoniker(String s);
    
    /**
     * Retrieves the list of monikers for this distribution view.
     */
    public ArrayList getDistributionPanes();
    
    /**
     * Set the distribution panes to the view.
     */
    public void setDistributionPanes(final ArrayList list);
    
    /**
     * Retrieves the list of deleted monikers for this distribution view.
     */
    public ArrayList getDeletedDistrPanes();
    
    /**
     * Set the list of deleted monikers
     */
    public void setDeletedDistrPanes(final ArrayList list);
    
    /**
     * Page layout values are read-only through this interface. The margins are double, unlike the
     * int margins of a pane.
     */
    public int getPageNumber();
    public int getPageOrientation();
    public double getLeftMargin();
    public double getRightMargin();
    public double getBottomMargin();
    public double getTopMargin();
    public boolean getPrintSegments();
    public boolean getDrawGridlines();
    
    /**
     * Retrives the next distribution pane in the sequence.
     * @param distrPane The current distribution pane to get the next one
     * @param grfxDirection The current direction for retrieving graphics
     *
     */
    public RSMDistributionPane getNextDistributionPane(RSMDistributionPane distrPane, int grfxDirection);
    /**
     * Declared to throw RemoteException, the only member here that does, so callers must catch or
     * propagate it.
     */
    public int getMinHeightOfTablePane(UserWrapper userWrapper) throws RemoteException;
    public boolean includesTableWithBarcodes();
    public boolean isEmpty();
}
