package com.ralnoro.rsm.rmi.objects;

import java.util.ArrayList;

/**
 * The RSMDistributionLevelObject represents the distribution level object.
 */
public interface RSMDistributionLevel extends RSMObject 
{

    /**
     * The owning package is named by its moniker string, not held as an object.
     */
    public String getDistrPkgMoniker();
    public void setDistrPkgMoniker(String moniker);
    
    /**
     * Returns a list of moniker in the view.
     */
    public ArrayList getDistributionViews();
    
    /**
     * This method will set the list of moniker.
     * @param views The list of moniker.
     */
    public void setDistributionViews(final ArrayList views);
    
    /**
     * Returns a list of the deleted views.
     */
    public ArrayList getDeletedDistrViews();
    
    /**
     * Set the list of deleted views.
     */
    public void setDeletedDistrViews(final ArrayList monikers);
    
    /**
     * Retrieve the next distribution view in the sequence.
     * @param distrView The current distribution view to get the next one
     */
    public RSMDistributionView getNextDistributionView(RSMDistributionView distrView);
    
    /**
     * Returns the object level.
     */
    public int getObjLevel();
    
}
