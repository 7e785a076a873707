/*
 * Read-only summary keyed by a category level and moniker and by a summarized level and moniker,
 * with start and end timestamps.
 */
package com.ralnoro.rsm.rmi.objects;

import java.sql.Timestamp;

public interface RSMSalesSummary extends RSMObject {

   // getters/setters for instance member variables
  		
   public int getCategoryLevel();
   
   public String getCategoryMoniker();
   
   public int getSummarizedLevel();
   
   public String getSummarizedMoniker();
   
   public Timestamp getStartDate();
   
   public Timestamp getEndDate();

}
