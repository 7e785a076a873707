package com.ralnoro.rsm.rmi.objects;

/**
 * Declares no methods; anything used comes from RSMObject.
 */
public interface RSMDimsetTemplate extends RSMObject {

	/**
	 * note, this object has no attributes, it only has links to Dimset Levels and Dimset Members
	 */
}
