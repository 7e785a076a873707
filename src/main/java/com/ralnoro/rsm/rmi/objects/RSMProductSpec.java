/*
 * Describes a product specification as a location object: its identifying codes (UPC and order
 * code), the merchandise hierarchy monikers from GMA through category to five subcategory levels,
 * a merch moniker and an int merchandising method, and the manufacturer with case packing and
 * money figures. Its hierarchy accessors mirror those on RSMProduct, so the same moniker path can
 * be kept on both a spec and a placed product.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMProductSpec extends RSMLocationObject {
      
   /**
    * UPC and order code are plain strings, and the interface fixes no format for either.
    */
   public String getUPC();
   public void setUPC(String newUPC);   
   
   public String getOrderCode();
   public void setOrderCode(String newOrderCode);   
   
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

   public String getSubCategory4Moniker();
   public void setSubCategory4Moniker(String newSubCategory4Moniker);

   public String getSubCategory5Moniker();
   public void setSubCategory5Moniker(String newSubCategory5Moniker);
   
   public String getMerchMoniker();
   public void setMerchMoniker(String newMerchMoniker);
   
   public int getMerchandisingMethod();
   public void setMerchandisingMethod(int newMethod);
   
   public String getManufacturer();
   public void setManufacturer(String newManufacturer);
   
   /**
    * Units per case is an int, while case cost and case price are doubles.
    */
   public int getUnitsPerCase();
   public void setUnitsPerCase(int newUnitsPerCase);  
   
   public double getCaseCost();
   public void setCaseCost(double newCaseCost); 
   
   public double getCasePrice();
   public void setCasePrice(double newCasePrice);         
}
