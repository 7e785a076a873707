package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

/**
 * Implements raw Comparable, so compareTo takes Object and implementations must cast; instances
 * can be sorted.
 */
public interface RSMEventType extends Comparable
{
	public String getName();
	public void setName(String s);
	public long getId();
	public void setId(long eventTypeId);
	/**
	 * get the event type id that occurs first
	 */
	public long getFirstPhaseId();
	/**
	 * set the event type id that occurs first
	 */
	public void setFirstPhaseId(long firstPhaseId);
	/**
	 * get the phases
	 */
	public Vector getOrderedPhases();
	/**
	 * set the phases
	 */
	public void setOrderedPhases(Vector orderedEventTypes);
	public String toString();
	public int compareTo(Object o);
}
