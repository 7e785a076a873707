package com.ralnoro.rsm.rmi.objects;

/**
 * Is a location object itself, so it carries position and size fields.
 */
public interface RSMFixtureSpec extends RSMLocationObject {
	// sets and gets are up in RSMObject
}
