/*
 * A time period that can name the year and the season it belongs to.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMQuarter extends RSMTimePeriod {

   public String getYearMoniker();
   
   public String getSeasonMoniker();
}
