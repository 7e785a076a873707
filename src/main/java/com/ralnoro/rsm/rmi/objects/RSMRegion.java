package com.ralnoro.rsm.rmi.objects;

/**
 * Region location that refers to its owning company by moniker only.
 */
public interface RSMRegion extends RSMLocationObject {

   public String getCompanyMoniker();
   public void setCompanyMoniker(String newCompanyMoniker);
   
}
