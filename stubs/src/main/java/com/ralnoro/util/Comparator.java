// Stand-in for the maker's com.ralnoro.util.Comparator (not available).
package com.ralnoro.util;

/**
 * The maker's comparator type; a plain java.util.Comparator so that Collections.sort and
 * TreeSet accept its implementations.
 */
public interface Comparator extends java.util.Comparator
{
}
