/*
 * A marker type for a planogram group, adding no members beyond RSMObject.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMPlanogramGroup extends RSMObject{

}
