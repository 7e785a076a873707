package com.ralnoro.rsm.rmi.objects;

/**
 * RSMWeek is the interface representation of an RSM
 * week.
 */
public interface RSMWeek extends RSMTimePeriod
{
	/**
	 * Redeclares the moniker getters inherited from RSMTimePeriod with the same signatures.
	 */
	public String getYearMoniker();
	public String getSeasonMoniker();
	public String getQuarterMoniker();
	public String getMonthMoniker();
}
