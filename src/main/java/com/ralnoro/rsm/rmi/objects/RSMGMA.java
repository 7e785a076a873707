package com.ralnoro.rsm.rmi.objects;

/**
 * Declares nothing; RSMDivision and RSMCategory each keep a GMA moniker.
 */
public interface RSMGMA extends RSMProductClass {

	/** nothing here **/
	// sets and gets are up in RSMObject
}
