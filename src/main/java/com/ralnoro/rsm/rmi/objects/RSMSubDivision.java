package com.ralnoro.rsm.rmi.objects;

/**
 * Sub-division level, whose only ancestors are GMA and division.
 */
public interface RSMSubDivision extends RSMProductClass {
      
   public String getGMAMoniker();
   public void setGMAMoniker(String newGMAMoniker);
   
   public String getDivisionMoniker();
   public void setDivisionMoniker(String newDivisionMoniker);
   
   // functions to get/set specific mastIds of each level for this SubDivision
   public void setMastId(long newId, int level);
   public long getMastId(int level);
}
