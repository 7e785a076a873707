/*
 * Declares a period with start and end timestamps, calendar monikers, and a belongsTo check
 * against another period.
 */
package com.ralnoro.rsm.rmi.objects;

import java.sql.Timestamp;

public interface RSMTimePeriod extends RSMObject
{
	public Timestamp getStartDate();
	public Timestamp getEndDate();

	public String getYearMoniker();
	public String getSeasonMoniker();
	public String getQuarterMoniker();
	public String getMonthMoniker();

	public boolean belongsTo(RSMTimePeriod parent);
}
