/*
 * Read-only sales record over an RSMSalesPeriod: totals for sales, items and units, a modification
 * timestamp, a product name and UPC, and the monikers that place it in the location chain (company
 * to section, then planogram, fixture, subfixture and product) and in the merchandise hierarchy.
 */
package com.ralnoro.rsm.rmi.objects;

import java.sql.Timestamp;

public interface RSMSalesFigure extends RSMObject {

	// getters/setters for instance member variables
	
			   
	public RSMSalesPeriod getPeriod();
	public Timestamp getModified();
	public double getSalesTotal();
	/**
	 * Items and units are doubles, like the sales total, so fractional counts can be returned.
	 */
	public double getTotalItems();
	public double getTotalUnits();
	
	public String getProductName();
	public String getProductUPC();
	
	public String getCompanyMoniker();
	public String getRegionMoniker();
	public String getDistrictMoniker();
	public String getStoreMoniker();
	public String getDeptMoniker();
	public String getAreaMoniker();
	public String getSectionMoniker();
	
	public String getPlanogramMoniker();
	public String getFixtureMoniker();
	public String getSubFixtureMoniker();
	public String getProductMoniker();
	
	public String getSpecObject();
	
	public String getGMAMoniker();
	public String getDivisionMoniker();
	public String getSubDivisionMoniker();
	public String getCategoryMoniker();
	public String getSubCategory1Moniker();
	public String getSubCategory2Moniker();
	public String getSubCategory3Moniker();
	public String getSubCategory4Moniker();
	public String getSubCategory5Moniker();
}
