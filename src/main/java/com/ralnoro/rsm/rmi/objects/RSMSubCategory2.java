/*
 * Product class for the second subcategory level, with the same ancestor monikers as level 1 plus
 * the subcategory 1 moniker; each deeper level adds the moniker of its parent level.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMSubCategory2 extends RSMProductClass {
      
   public String getGMAMoniker();
   public void setGMAMoniker(String newGMAMoniker);
   
   public String getDivisionMoniker();
   public void setDivisionMoniker(String newDivisionMoniker);
   
   public String getSubDivisionMoniker();
   public void setSubDivisionMoniker(String newSubDivisionMoniker);
   
   public String getCategoryMoniker();
   public void setCategoryMoniker(String newCategoryMoniker);

   public String getSubCategory1Moniker();
   public void setSubCategory1Moniker(String newSubCategory1Moniker);

   // functions to get/set specific mastIds of each level for this SubCategory
   public void setMastId(long newId, int level);
   /**
    * Reads the master id that setMastId recorded for the given level.
    */
   public long getMastId(int level);
}
