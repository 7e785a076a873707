/*
 * A location object for a section. It names each level above it, from company through area, and
 * adds a section master moniker, an ASO area, a color code, a store type, and a check of its front
 * image.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMSection extends RSMLocationObject {
   
   public String getCompanyMoniker();
   public void setCompanyMoniker(String newCompanyMoniker);
   
   public String getRegionMoniker();
   public void setRegionMoniker(String newRegionMoniker);
   
   public String getDistrictMoniker();
   public void setDistrictMoniker(String newDistrictMoniker);
   
   public String getStoreMoniker();
   public void setStoreMoniker(String newStoreMoniker);
   
   public String getDeptMoniker();
   public void setDeptMoniker(String newDeptMoniker);
   
   public String getAreaMoniker();
   public void setAreaMoniker(String newAreaMoniker);   
   
   public String getSectionMaster();
   public void setSectionMaster(String newSectionMaster); 
   
   public double getASO_area();
   public void setASO_area(double newASO_area);

   /**
    * The color is a long and the store type an int code; RSMStore declares the same pair of
    * accessors.
    */
   public long getloc_Color();
   public void setloc_Color(long newloc_Color);
   
   public int getStoreType();
   public void setStoreType(int newStoreType);
   
   // ensures the section has a valid front image
   public void validateFrontImage();
}
