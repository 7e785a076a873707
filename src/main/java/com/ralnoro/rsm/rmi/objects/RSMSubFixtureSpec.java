package com.ralnoro.rsm.rmi.objects;

/**
 * Kept as its own type so sub-fixture specs can be told apart from other location objects.
 */
public interface RSMSubFixtureSpec extends RSMLocationObject {
   
   // inherited all methods common to location objects
}
