/*
 * Product class for the first subcategory level, carrying the monikers of its ancestors: GMA,
 * division, subdivision and category.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMSubCategory1 extends RSMProductClass {
      
   public String getGMAMoniker();
   public void setGMAMoniker(String newGMAMoniker);
   
   public String getDivisionMoniker();
   public void setDivisionMoniker(String newDivisionMoniker);
   
   public String getSubDivisionMoniker();
   public void setSubDivisionMoniker(String newSubDivisionMoniker);
   
   public String getCategoryMoniker();
   public void setCategoryMoniker(String newCategoryMoniker);
   
   // functions to get/set specific mastIds of each level for this SubCategory
   public void setMastId(long newId, int level);
   /**
    * Master ids are stored by level number through setMastId and read back here; the interface
    * leaves the valid level numbers to implementations.
    */
   public long getMastId(int level);
}
