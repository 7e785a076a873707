/*
 * Product class for the fourth subcategory level, holding seven ancestor monikers: GMA, division,
 * subdivision, category and subcategories 1 to 3.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMSubCategory4 extends RSMProductClass {
      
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

   public String getSubCategory3Moniker();
   public void setSubCategory3Moniker(String newSubCategory3Moniker);

   // functions to get/set specific mastIds of each level for this SubCategory
   public void setMastId(long newId, int level);
   /**
    * Reads back the master id stored by setMastId for the given level number; what an unset or
    * unknown level returns depends on the implementation.
    */
   public long getMastId(int level);
}
