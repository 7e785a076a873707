/*
 * Product class for the third subcategory level, holding the ancestor monikers GMA, division,
 * subdivision, category, subcategory 1 and subcategory 2.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMSubCategory3 extends RSMProductClass {
      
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

   public String getSubCategory2Moniker();
   public void setSubCategory2Moniker(String newSubCategory2Moniker);

   // functions to get/set specific mastIds of each level for this SubCategory
   public void setMastId(long newId, int level);
   /**
    * Looks up a master id by level number as the counterpart of setMastId(newId, level); the
    * interface fixes no range for the level.
    */
   public long getMastId(int level);
}
