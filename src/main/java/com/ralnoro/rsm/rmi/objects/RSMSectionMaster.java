/*
 * Marker type for section masters that adds nothing to RSMObject.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMSectionMaster extends RSMObject {
   
}
