package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

/**
 * An event is a time period that also carries a Vector of associated time periods.
 */
public interface RSMEvent extends RSMTimePeriod 
{
	/**
	 * Vector containing all of the time periods associated with this event as a group.
	 * The 1st elements is the first time reference, the 2nd element is the time period identifier and the 3rd element is a list of periods
	 */
	public Vector getTimePeriods();
	/**
	 * Vector containing all of the time periods associated with this event compounded together as a group.
	 * The 1st elements is the first time reference, the 2nd element is the time period identifier and the 3rd element is a csv list of periods
	 */
	public void setTimePeriods(Vector tpv);
}
