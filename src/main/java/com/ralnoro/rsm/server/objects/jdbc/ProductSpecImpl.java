/*
 * Builds a product spec from one database row. Each positive level id in the row becomes a moniker
 * for its level: GMA, division, subdivision, category and five subcategories, plus a merchandise
 * moniker. The constructor then copies each level's enabled flag from the shared type map, and the
 * level getters return an empty string for any disabled level. It picks a front image name from
 * the spec's properties and keeps it only if validateImage accepts the path. The remaining
 * accessors store typed values as string properties and parse them back when read.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProductSpecImpl extends LocationObjectImpl implements RSMProductSpec
{
	private static final long serialVersionUID = 1;

    /**
     * Each level moniker stays empty when the row's id for that level is zero or negative.
     */
    private String m_gma_moniker = "";
	private String m_division_moniker = "";
	private String m_subdivision_moniker = "";
	private String m_category_moniker = "";
	private String m_subcategory1_moniker = "";
	private String m_subcategory2_moniker = "";
	private String m_subcategory3_moniker = "";
	private String m_subcategory4_moniker = "";
	private String m_subcategory5_moniker = "";
	
	/**
	 * Every flag defaults to true and is overwritten from the type map in the row constructor; the
	 * setter for a level sets its flag back to true.
	 */
	private boolean m_has_gma = true;
	private boolean m_has_divisions = true;
	private boolean m_has_subdivisions = true;
	private boolean m_has_categories = true;
	private boolean m_has_subcategory1 = true;
	private boolean m_has_subcategory2 = true;
	private boolean m_has_subcategory3 = true;
	private boolean m_has_subcategory4 = true;
	private boolean m_has_subcategory5 = true;

    /**
     * Holds a moniker despite its name; it stays null unless the row has a positive lv10merch_id
     * or setMerchMoniker is called.
     */
    private String m_merch_id;
    
    public ProductSpecImpl() {}
    
    public ProductSpecImpl(int id) {
    	m_id = id;
    }
    
	public ProductSpecImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		// cinit reads the shared columns first, so the assignments below take effect after
		// whatever it sets.
		cinit(ctxt, rs);
		
		m_id = rs.getLong("lv10mast_id");
		
		// The moniker is built from the PRODUCT_SPEC type and lv10mast_id, then gains the
		// merchandise id as a suffix further down.
		m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
	
		try
		{
			// An exception anywhere in this block, such as a missing column, is printed and ends
			// the block, so later levels keep their empty defaults and the moniker gets no suffix.
			if (rs.getLong("lv1cmast_id") > 0)
				m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA, rs.getLong("lv1cmast_id"));
	
			if (rs.getLong("lv2ctree_id") > 0)
				m_division_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION, rs.getLong("lv2ctree_id"));
	
			if (rs.getLong("lv3ctree_id") > 0)
				m_subdivision_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBDIVISION, rs.getLong("lv3ctree_id"));
			
			if (rs.getLong("lv4ctree_id") > 0)
				m_category_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.CATEGORY, rs.getLong("lv4ctree_id"));
			
			if (rs.getLong("lv5ctree_id") > 0)
				m_subcategory1_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY1, rs.getLong("lv5ctree_id"));
			
			if (rs.getLong("lv6ctree_id") > 0)
				m_subcategory2_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY2, rs.getLong("lv6ctree_id"));
			
			if (rs.getLong("lv7ctree_id") > 0)
				m_subcategory3_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY3, rs.getLong("lv7ctree_id"));
			
			if (rs.getLong("lv8ctree_id") > 0)
				m_subcategory4_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY4, rs.getLong("lv8ctree_id"));
			
			if (rs.getLong("lv9ctree_id") > 0)
				m_subcategory5_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY5, rs.getLong("lv9ctree_id"));
			
			if (rs.getLong("lv10merch_id") > 0)
			    m_merch_id = JDBCManagerUtils.makeMoniker(RSMConstants.MERCHANDISE, rs.getLong("lv10merch_id"));
				
			// The suffix is added even when lv10merch_id is zero, so a row with merch id 0 gives a
			// moniker ending in _0.
			m_moniker  = m_moniker + "_" + rs.getLong("lv10merch_id");		
	
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		RSMTypeMap map = RSMUtils.getTypeMap();

		try
		{
			// If a type-map lookup throws, the error is printed, and that flag and every flag
			// after it keep the default of true.
			m_has_gma = (map.getTypeMapping(RSMConstants.GMA)).isEnabled();
			m_has_divisions = (map.getTypeMapping(RSMConstants.DIVISION)).isEnabled();
			m_has_subdivisions = (map.getTypeMapping(RSMConstants.SUBDIVISION)).isEnabled();
			m_has_categories = (map.getTypeMapping(RSMConstants.CATEGORY)).isEnabled();
			m_has_subcategory1 = (map.getTypeMapping(RSMConstants.SUBCATEGORY1)).isEnabled();
			m_has_subcategory2 = (map.getTypeMapping(RSMConstants.SUBCATEGORY2)).isEnabled();
			m_has_subcategory3 = (map.getTypeMapping(RSMConstants.SUBCATEGORY3)).isEnabled();
			m_has_subcategory4 = (map.getTypeMapping(RSMConstants.SUBCATEGORY4)).isEnabled();
			m_has_subcategory5 = (map.getTypeMapping(RSMConstants.SUBCATEGORY5)).isEnabled();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// if this spec sheet has no image name, fall back to the UPC, then the order code,
		// then a blank name.

		String image = getProperty("image_front",null);
		
		// Fallback order is image_front, then UPC, then ordercode; a blank or whitespace-only
		// value counts as missing.
		if (image == null || image.trim().length() == 0) 
		{
			image = getProperty("UPC",null);
		
			if (image == null || image.trim().length() == 0) 
				image = getProperty("ordercode",null);
		
			if (image == null || image.trim().length() == 0) 
				image = "";

			//	if we have an image, then append the default image extension.
			if (image.trim().length() > 0) 
				image = image.trim() + ".f";			
		}

		// The checked path is relative: the products folder joined to the name with the platform
		// separator. With an empty name, only the folder followed by a separator is checked.
		String pimage = "products" + File.separator + image;

		// Either way, image_front ends up holding the chosen name or an empty string, never null.
		if (validateImage(pimage))
			setProperty("image_front",image);
		else
			setProperty("image_front","");

	}
	
	public int getType()
	{
		return RSMConstants.PRODUCT_SPEC;
	}
	
	public String getGMAMoniker()
	{		
		// Returns an empty string for a disabled level even when a moniker was read from the row;
		// each level getter below follows the same rule.
		if (!m_has_gma) return "";		
		return m_gma_moniker;
	}

	public void setGMAMoniker(String moniker)
	{
	    this.m_gma_moniker = moniker;
	    // Setting a moniker also marks its level as present, so the getter returns it even if the
	    // type map had disabled that level.
	    m_has_gma = true;
	}
	
	public String getDivisionMoniker()
	{
		if (!m_has_divisions) return "";		
		return m_division_moniker;
	}

	public void setDivisionMoniker(String moniker)
	{
	    this.m_division_moniker = moniker;
	    m_has_divisions = true;
	}
	
	public String getSubDivisionMoniker()
	{
		if (!m_has_subdivisions) return "";		
		return m_subdivision_moniker;
	}

	public void setSubDivisionMoniker(String moniker)
	{
	    this.m_subdivision_moniker = moniker;
	    m_has_subdivisions = true;
	}
	
	public String getCategoryMoniker()
	{
		if (!m_has_categories) return "";		
		return m_category_moniker;
	}

	public void setCategoryMoniker(String moniker)
	{
	    this.m_category_moniker = moniker;
	    m_has_categories = true;
	}
	
	public String getSubCategory1Moniker()
	{
		if (!m_has_subcategory1) return "";		
		return m_subcategory1_moniker;
	}

	public void setSubCategory1Moniker(String moniker)
	{
	    this.m_subcategory1_moniker = moniker;
	    m_has_subcategory1 = true;
	}
	
	public String getSubCategory2Moniker()
	{
		if (!m_has_subcategory2) return "";		
		return m_subcategory2_moniker;
	}

	public void setSubCategory2Moniker(String moniker)
	{
	    this.m_subcategory2_moniker = moniker;
	    m_has_subcategory2 = true;
	}
	
	public String getSubCategory3Moniker()
	{
		if (!m_has_subcategory3) return "";		
		return m_subcategory3_moniker;
	}

	public void setSubCategory3Moniker(String moniker)
	{
	    this.m_subcategory3_moniker = moniker;
	    m_has_subcategory3 = true;
	}
	
	public String getSubCategory4Moniker()
	{
		if (!m_has_subcategory4) return "";		
		return m_subcategory4_moniker;
	}

	public void setSubCategory4Moniker(String moniker)
	{
	    this.m_subcategory4_moniker = moniker;
	    m_has_subcategory4 = true;
	}
	
	public String getSubCategory5Moniker()
	{
		if (!m_has_subcategory5) return "";		
		return m_subcategory5_moniker;
	}

	public void setSubCategory5Moniker(String moniker)
	{
	    this.m_subcategory5_moniker = moniker;
	    m_has_subcategory5 = true;
	}
	
	public String getMerchMoniker()
	{
		return m_merch_id;
	}
	
	public void setMerchMoniker(String moniker)
	{
	    m_merch_id = moniker;
	}
	
	public String getUPC() {
		return getProperty("upc", "");
	}
	
	public void setUPC(String upc) {
		setProperty("upc", upc);
	}
	
	public String getOrderCode() {
		return getProperty("ordercode", "");
	}
	
	public void setOrderCode(String oc) {
		setProperty("ordercode", oc);
	}

	public int getMerchandisingMethod() {
		try {
			// A missing property reads as 1 and a blank one also yields 1. Text that
			// Integer.parseInt rejects, such as 2.5, is printed and yields -1.
			String value = getProperty("merch_lkup", "1");
			if (value.trim().length()>0) return Integer.parseInt(value);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public void setMerchandisingMethod(int x) {
		setProperty("merch_lkup", x + "");
	}
	
	public String getManufacturer() {
		return getProperty("manufact", "0");
	}
	
	public void setManufacturer(String manufacturer) {
		setProperty("manufact", manufacturer);
	}

	public int getUnitsPerCase() {
		try {
			// A missing or blank value yields 0, while unparsable text yields -1.
			String value = getProperty("units_per_case", "0");
			if (value.trim().length()>0) return Integer.parseInt(value);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public void setUnitsPerCase(int units) {
		setProperty("units_per_case", units + "");
	}

	public double getCaseCost() {
		try {
			// Same rule as the integer getters: missing or blank gives 0 and unparsable gives -1.
			// The setters write numbers in Java's default text form, for example 12.5.
			String value = getProperty("case_cost", "0");
			if (value.trim().length()>0) return Double.parseDouble(value);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public void setCaseCost(double cost) {
		setProperty("case_cost", cost + "");
	}
	
	public double getCasePrice() {
		try {
			String value = getProperty("case_price", "0");
			if (value.trim().length()>0) return Double.parseDouble(value);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public void setCasePrice(double price) {
		setProperty("case_price", price + "");
	}
}
