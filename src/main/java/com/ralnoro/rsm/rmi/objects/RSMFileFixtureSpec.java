package com.ralnoro.rsm.rmi.objects;

/**
 * Adds nothing beyond RSMFixtureSpec; it only narrows the type returned by RSMFileFixture.
 */
public interface RSMFileFixtureSpec extends RSMFixtureSpec {
	/** nothing here **/
	// sets and gets are up in RSMObject
}
