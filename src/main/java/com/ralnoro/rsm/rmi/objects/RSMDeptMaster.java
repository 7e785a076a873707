/*
 * Marker subtype of RSMObject for department masters; it adds no members.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMDeptMaster extends RSMObject {
	
}
