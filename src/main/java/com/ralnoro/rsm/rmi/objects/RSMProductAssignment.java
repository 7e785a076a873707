/*
 * Ties a store, named by moniker, to a product that is held both as a spec string and as an
 * RSMProductSpec object, each with its own getter and setter.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMProductAssignment extends RSMObject {
      
   public String getStoreMoniker();
   public void setStoreMoniker(String newStoreMoniker);
   
   public String getProductSpec();
   public void setProductSpec(String newProductSpec);   
   
   public RSMProductSpec getProduct();
   public void setProduct(RSMProductSpec newProduct);     
   
}
