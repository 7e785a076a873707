package com.ralnoro.rsm.rmi.objects;

/**
 * Links a merch ID and merch level to a section, identified by the section's moniker, at a given
 * layer.
 */
public interface RSMMerchAssignment extends RSMObject {
    
		
		public int getLayer();
		public void setLayer(int layer);
		// moniker of the section this merchAssignment is assigned to
		public void setSectionMoniker(String sectionMoniker);		
		public String getSectionMoniker();
		// moniker of the store of that section
		public String getStoreMoniker();
		public void setStoreMoniker(String storeMoniker);
		
		public String getMerchID();
		public void setMerchID(String merchID);
		
		public void setMerchLevel(int level);
		public int getMerchLevel();
}
