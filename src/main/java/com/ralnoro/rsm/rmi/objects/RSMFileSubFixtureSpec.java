package com.ralnoro.rsm.rmi.objects;

/**
 * Only narrows RSMSubFixtureSpec for RSMFileSubFixture and declares no methods.
 */
public interface RSMFileSubFixtureSpec extends RSMSubFixtureSpec {
	/** nothing here **/
	// sets and gets are up in RSMObject
}
