/*
 * Builds a sales figure from one JDBC result row. The constructor turns location-hierarchy ids
 * (lv1loc_id to lv10loc_id) and category-hierarchy ids (lv1cmast_id, lv2ctree_id to lv9ctree_id,
 * lv10mast_id) into monikers through JDBCManagerUtils.makeMoniker, and copies the product name,
 * UPC, facings, dimensions and totals. It then derives the display name and description. Display
 * length, area and volume are computed on each call as facings times dimensions, and are 0 for a
 * figure with a blank subfixture moniker. The sales total is parsed from the total_sales property
 * via getProperty rather than kept in a field.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSalesFigure;
import com.ralnoro.rsm.rmi.objects.RSMSalesPeriod;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Implementation class for RSMSalesFigure.
 *
 */
public class SalesFigureImpl extends BaseImpl implements RSMSalesFigure {

	/**
	 * Defaults to the sales-figure constant, but the constructor replaces it with the caller's
	 * type.
	 */
	int m_type = RSMConstants.CRX_SALESFIGURE;
	/**
	 * Text fields start as "", so a column that is missing or fails to read leaves "" rather than
	 * null. A SQL NULL in name or upc is stored as null, which is why the name check below tests
	 * for null.
	 */
	private String m_company_moniker = "";
	private String m_region_moniker = "";
	private String m_district_moniker = "";
	private String m_store_moniker = "";
	private String m_dept_moniker = "";
	private String m_area_moniker = "";
	private String m_section_moniker = "";
	private String m_pog_moniker = "";
	private String m_fixture_moniker = "";
	private String m_subfixture_moniker = "";
	private String m_product_moniker = "";
	private String m_product_name = "";
	private String m_product_upc = "";
	private String m_gma_moniker = "";
	private String m_division_moniker = "";
	private String m_subdivision_moniker = "";
	private String m_category_moniker = "";
	private String m_subcat1_moniker = "";
	private String m_subcat2_moniker = "";
	private String m_subcat3_moniker = "";
	private String m_subcat4_moniker = "";
	private String m_subcat5_moniker = "";
	private String m_spec_moniker = "";
	
	/**
	 * Facings default to 1, so a missing facings column multiplies a dimension by one instead of
	 * zero. A column holding SQL NULL still reads as 0 through getInt.
	 */
	private int m_x_facings = 1;
	private int m_y_facings = 1;
	private int m_z_facings = 1;
	/**
	 * Dimensions and totals default to 0.0 when their column is absent or unreadable.
	 */
	private double m_width = 0.0;
	private double m_height = 0.0;
	private double m_depth = 0.0;
	private double m_total_items = 0.0;
	private double m_total_units = 0.0;

	private static final long serialVersionUID = 1L;

	private RSMSalesPeriod m_period = null;
	
	/**
	 * The caller's moniker is set before cinit runs. It is replaced at the end by "sf_" plus
	 * lv10finc_id whenever that column reads; a SQL NULL there gives "sf_null".
	 */
	public SalesFigureImpl(RSMUserContext ctxt, int type, String moniker, RSMSalesPeriod period, ResultSet rs) throws SQLException {
		m_type = type;
		m_moniker = moniker;
		cinit(ctxt, rs);
		m_period = period;
		// Each column is read in its own try, so a missing or bad column skips only that field and
		// the rest still load. The section moniker comes from live_lv7loc_id, while the planogram
		// moniker below uses lv7loc_id.
		try { m_company_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.COMPANY,rs.getString("lv1loc_id")); } catch (Exception ex) {}
		try { m_region_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.REGION,rs.getString("lv2loc_id")); } catch (Exception ex) {}
		try { m_district_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DISTRICT,rs.getString("lv3loc_id")); } catch (Exception ex) {}
		try { m_store_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.STORE,rs.getString("lv4loc_id")); } catch (Exception ex) {}
		try { m_dept_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DEPT,rs.getString("lv5loc_id")); } catch (Exception ex) {}
		try { m_area_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.AREA,rs.getString("lv6loc_id")); } catch (Exception ex) {}
		try { m_section_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SECTION,rs.getString("live_lv7loc_id")); } catch (Exception ex) {}
		try { m_pog_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PLANOGRAM,rs.getString("lv7loc_id")); } catch (Exception ex) {}
		try { m_fixture_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.FIXTURE,rs.getString("lv8loc_id")); } catch (Exception ex) {}
		try { m_subfixture_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBFIXTURE,rs.getString("lv9loc_id")); } catch (Exception ex) {}
		try { m_product_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT,rs.getString("lv10loc_id")); } catch (Exception ex) {}
		try { m_product_name = rs.getString("name"); } catch (Exception ex) {}
		try { m_product_upc = rs.getString("upc"); } catch (Exception ex) {}
		// The inherited modified timestamp takes the row's last_update value.
		try { m_modified = rs.getTimestamp("last_update"); } catch (Exception ex) {}
		try { m_gma_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.GMA,rs.getString("lv1cmast_id")); } catch (Exception ex) {}
		try { m_division_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.DIVISION,rs.getString("lv2ctree_id")); } catch (Exception ex) {}
		try { m_subdivision_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBDIVISION,rs.getString("lv3ctree_id")); } catch (Exception ex) {}
		try { m_category_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.CATEGORY,rs.getString("lv4ctree_id")); } catch (Exception ex) {}
		try { m_subcat1_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY1,rs.getString("lv5ctree_id")); } catch (Exception ex) {}
		try { m_subcat2_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY2,rs.getString("lv6ctree_id")); } catch (Exception ex) {}
		try { m_subcat3_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY3,rs.getString("lv7ctree_id")); } catch (Exception ex) {}
		try { m_subcat4_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY4,rs.getString("lv8ctree_id")); } catch (Exception ex) {}
		try { m_subcat5_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SUBCATEGORY5,rs.getString("lv9ctree_id")); } catch (Exception ex) {}
		try { m_spec_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT_SPEC,rs.getString("lv10mast_id")); } catch (Exception ex) {}
		try { m_x_facings = rs.getInt("xcoord_facings"); } catch (Exception ex) {}
		try { m_y_facings = rs.getInt("ypos_facings"); } catch (Exception ex) {}
		try { m_z_facings = rs.getInt("zcoord_facings"); } catch (Exception ex) {}
		try { m_width = rs.getDouble("width"); } catch (Exception ex) {}
		try { m_height = rs.getDouble("height"); } catch (Exception ex) {}
		try { m_depth = rs.getDouble("depth"); } catch (Exception ex) {}
		try { m_total_items = rs.getDouble("total_items"); } catch (Exception ex) {}
		try { m_total_units = rs.getDouble("total_units"); } catch (Exception ex) {}
		// For example, a product name of "Cola" gives "Sales Figure for Cola". A null, empty or
		// all-blank name such as "  " gives "Composite sales figure".
		if ((m_product_name==null) || (m_product_name.trim().length()==0)) {
			m_name = "Composite sales figure";
		}
		else {
			m_name = "Sales Figure for " + m_product_name;
		}
		// The description is copied once here; a later setName does not update it.
		m_desc = m_name;
		try { m_moniker = "sf_"+rs.getString("lv10finc_id"); } catch (Exception ex) {}
	}
	
	public String getAreaMoniker() {
		return m_area_moniker;
	}

	public String getCategoryMoniker() {
		return m_category_moniker;
	}

	public String getCompanyMoniker() {
		return m_company_moniker;
	}

	public String getDeptMoniker() {
		return m_dept_moniker;
	}

	/**
	 * Footprint is (x facings × width) × (z facings × depth). For example, 3 facings of width 2.5
	 * and 2 facings of depth 4 give 7.5 × 8 = 60.
	 */
	public double getDisplayArea() {
		if ((m_subfixture_moniker==null) || (m_subfixture_moniker.trim().length()==0)) { 
			return 0.0;
		}
		else {	
			double cwidth = this.m_x_facings * this.m_width;
			double clength = this.m_z_facings * this.m_depth;
			return (cwidth*clength);
		}
	}

	/**
	 * Frontage is x facings × width, for example 3 × 2.5 = 7.5. It is 0 when no subfixture moniker
	 * is set.
	 */
	public double getDisplayLength() {
		if ((m_subfixture_moniker==null) || (m_subfixture_moniker.trim().length()==0)) { 
			return 0.0;
		}
		else {	
			double cwidth = this.m_x_facings * this.m_width;
			return cwidth;
		}
	}

	public String getDistrictMoniker() {
		return m_district_moniker;
	}

	public String getDivisionMoniker() {
		return m_division_moniker;
	}

	public String getFixtureMoniker() {
		return m_fixture_moniker;
	}

	public String getGMAMoniker() {
		return m_gma_moniker;
	}

	public String getPlanogramMoniker() {
		return m_pog_moniker;
	}

	public RSMSalesPeriod getPeriod() {
		return m_period;
	}

	public String getProductMoniker() {
		return m_product_moniker;
	}

	public String getProductName() {
		return m_product_name;
	}

	public String getProductUPC() {
		return m_product_upc;
	}

	public String getRegionMoniker() {
		return m_region_moniker;
	}

	public String getSubCategory5Moniker() {
		return m_subcat5_moniker;
	}

	/**
	 * Falls back to "0" when total_sales is absent. Any parse failure, such as non-numeric text,
	 * also returns 0.0, so a zero total and an unparseable one look the same to callers.
	 */
	public double getSalesTotal() {
		try { 
			return Double.parseDouble(getProperty("total_sales","0")); 
		}
		catch (Exception ex) { 
			return 0.0; 
		}
	}

	public String getSectionMoniker() {
		return m_section_moniker;
	}

	public String getStoreMoniker() {
		return m_store_moniker;
	}

	public String getSubCategory1Moniker() {
		return m_subcat1_moniker;
	}

	public String getSubCategory2Moniker() {
		return m_subcat2_moniker;
	}

	public String getSubCategory3Moniker() {
		return m_subcat3_moniker;
	}

	public String getSubCategory4Moniker() {
		return m_subcat4_moniker;
	}

	public String getSubDivisionMoniker() {
		return m_subdivision_moniker;
	}

	public String getSubFixtureMoniker() {
		return m_subfixture_moniker;
	}

	/**
	 * Both totals are taken straight from the row's total_items and total_units columns,
	 * defaulting to 0.0.
	 */
	public double getTotalItems() {
		return m_total_items;
	}

	public double getTotalUnits() {
		return m_total_units;
	}

	/**
	 * Volume multiplies all three extents. For example, width 3 × 2.5 = 7.5, depth 2 × 4 = 8 and
	 * height 4 × 3 = 12 give 720. It is 0 when no subfixture moniker is set.
	 */
	public double getDisplayVolume() {
		if ((m_subfixture_moniker==null) || (m_subfixture_moniker.trim().length()==0)) { 
			return 0.0;
		}
		else {	
			double cwidth = this.m_x_facings * this.m_width;
			double clength = this.m_z_facings * this.m_depth;
			double cheight = this.m_y_facings * this.m_height;
			return (cwidth*clength*cheight);
		}
	}
	
	/**
	 * Returns the product-spec moniker built from lv10mast_id.
	 */
	public String getSpecObject() {
		return m_spec_moniker;
	}

	public int getType() {
		return m_type;
	}

	/*
	* Name and description accessors.
	*/
	protected String m_name = "";
	/**
	 * The constructor sets both fields from the product name; the setters change them
	 * independently afterwards.
	 */
	protected String m_desc = "";
		
	public String getName() {
		return m_name;
	}
	public void setName(String x) {
		m_name = x;
	}
	
	public String getDescription() {
		return m_desc;
	}
	public void setDescription(String s) {
		m_desc = s;
	}

}
