/*
 * A location object for a region that names its company and holds its children in a raw Vector,
 * which the setter replaces as a whole.
 */
package com.ralnoro.rsm.rmi.objects;

import java.util.Vector;

public interface RSMRegion extends RSMLocationObject {

   public String getCompanyMoniker();
   public void setCompanyMoniker(String newCompanyMoniker);
   
   public Vector getChildObjects();
   public void setChildObjects(Vector children);
   
}
