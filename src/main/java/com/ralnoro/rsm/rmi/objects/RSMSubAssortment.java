/*
 * Pairs a read-only spec object string with an RSMProductSpec that can be read and replaced.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMSubAssortment extends RSMObject {
      
   public String getSpecObject();
   
   public RSMProductSpec getProductSpec();
   public void setProductSpec(RSMProductSpec newProductSpec);   
}
