/*
 * Base for the product hierarchy levels: it adds a long master id and a term merch level and id,
 * each with a getter and setter.
 */
package com.ralnoro.rsm.rmi.objects;

public interface RSMProductClass extends RSMObject {

   public long getMasterId();
   public void setMasterId(long newId);   
   
   public void setTermMerchLevel(long newTermMerchLevel);
   public long getTermMerchLevel();

   public void setTermMerchId(long newTermMerchId);
   public long getTermMerchId();
}
