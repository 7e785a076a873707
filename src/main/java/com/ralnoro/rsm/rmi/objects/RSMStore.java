/*
 * A location object for a store: its company, region and district monikers, district name, postal
 * address and coordinates, ASO area, color code, store type, and a list of points.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMStore extends RSMLocationObject {
   
   public String getCompanyMoniker();
   public void setCompanyMoniker(String newCompanyMoniker);
   
   public String getRegionMoniker();
   public void setRegionMoniker(String newRegionMoniker);
   
   public String getDistrictMoniker();
   public void setDistrictMoniker(String newDistrictMoniker); 
   
   public String getDistrictName();
   public void setDistrictName(String newDistrictName);    
   
   public String getStreet1(); 
   public void setStreet1(String newStreet1);  
   
   public String getStreet2(); 
   public void setStreet2(String newStreet2);  
   
   public String getCity(); 
   public void setCity(String newCity);  
   
   public String getState(); 
   public void setState(String newState);  
   
   public String getZip(); 
   public void setZip(String newZip); 
   
   /**
    * Latitude and longitude are doubles, and the interface sets no unit or range for them.
    */
   public double getLatitude();
   public void setLatitude(double newLatitude);
   
   public double getLongitude();
   public void setLongitude(double newLongitude);   
   
   public double getASO_area();
   public void setASO_area(double newASO_area);

   public long getloc_Color();
   public void setloc_Color(long newloc_Color);
   
   public int getStoreType();
   public void setStoreType(int newStoreType);
   
   /**
    * Points come back as a raw Vector and are added as x, y pairs; no method to remove a point is
    * declared.
    */
   public Vector getPoints();
   public void addPoint(double newX, double newY);     
}
