/*
 * A set of print segments with a count that callers raise and lower one step at a time, plus
 * operations to add a segment, clear them all and test for emptiness.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMSegmentSet extends RSMObject {

	public int getSegmentCount();
	public void incSegmentCount();
	public void decSegmentCount();

	public void addPrintSegment(final RSMPrintSegment newPrintSegment);

	public void clrPrintSegments();

	public boolean isEmpty();
}
