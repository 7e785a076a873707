/*
 * A time period that can name the year it belongs to.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMSeason extends RSMTimePeriod {

   public String getYearMoniker();
}
