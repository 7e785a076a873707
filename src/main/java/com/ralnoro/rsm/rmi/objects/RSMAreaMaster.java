/*
 * Marker subtype of RSMObject for area masters; it declares no members of its own.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMAreaMaster extends RSMObject {
	
}
