package com.ralnoro.rsm.rmi.objects;

import java.util.ArrayList;

/**
 * The RSMDistributionPackageObject represents the distribution package object.
 */
public interface RSMDistributionPackage extends RSMObject 
{
    /**
     * Sets the distribution levels to this package.
     */
    public void setDistributionLevels(final ArrayList levels);
    
    /**
     *  Returns a list of levels monikers.
     */
    public ArrayList getDistributionLevels();
    
    /**
     * Returns a list with the deleted levels moniker.
     */
    public ArrayList getDeletedDistrLevels();
    
    /**
     * Sets a list with the deleted levels moniker.
     */
    public void setDeletedDistrLevels(final ArrayList monikers);
    
    /**
     * This method will retrieve the distribution level located at the value of the specified level.
     * @param level The level of the distribution level you want to obtain ( values range from 1 to n ).
     */
    public RSMDistributionLevel retrieveDistrLevel(final int level);
    
}
