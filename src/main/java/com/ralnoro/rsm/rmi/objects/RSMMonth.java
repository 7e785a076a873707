/*
 * A time period that also gives the monikers of the year, season and quarter it belongs to.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMMonth extends RSMTimePeriod {

	public String getYearMoniker();
	public String getSeasonMoniker();
	public String getQuarterMoniker();
}
