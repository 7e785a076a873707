/*
 * Builds a section location from a location row. It keeps monikers for each level above it
 * (company, region, district, store, department and area) and for its section master. It can also
 * clear a front image that cannot be found.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SectionImpl extends AreaImpl
	implements RSMSection
{

    private static final long serialVersionUID = 1L;
	public SectionImpl()
	{
	}
	private String m_section_master_moniker = "";
	
	public SectionImpl(
		RSMUserContext ctxt,
		ResultSet rs)
		throws SQLException
	{
		// cinit runs first, and every field below is set after it.
		cinit(ctxt, rs);
		setMasterId(rs.getLong("lv7mast_id"));
		// lv7loc_id must be an integer string; otherwise parseInt throws NumberFormatException,
		// which this constructor does not catch.
		m_id = Integer.parseInt(rs.getString("lv7loc_id"));
		// Each parent moniker pairs a level constant with that level's id column, from lv1 for
		// company down to lv6 for area.
		m_company_moniker =
			JDBCManagerUtils.makeMoniker(RSMConstants.COMPANY,
				rs.getString("lv1loc_id"));
		m_r_moniker =
			JDBCManagerUtils.makeMoniker(RSMConstants.REGION,
				rs.getString("lv2loc_id"));
		m_d_moniker =
			JDBCManagerUtils.makeMoniker(RSMConstants.DISTRICT,
				rs.getString("lv3loc_id"));
		m_s_moniker =
			JDBCManagerUtils.makeMoniker(RSMConstants.STORE,
				rs.getString("lv4loc_id"));
		m_dept_moniker =
			JDBCManagerUtils.makeMoniker(RSMConstants.DEPT,
				rs.getString("lv5loc_id"));
		m_a_moniker =
			JDBCManagerUtils.makeMoniker(RSMConstants.AREA,
				rs.getString("lv6loc_id"));
		// Built from the parsed int, so it carries the same number as m_id.
		m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
	    // Uses the same lv7mast_id column as setMasterId above, read here as a string and there as
	    // a long.
	    m_section_master_moniker = 
	        JDBCManagerUtils.makeMoniker(
	               RSMConstants.SECTION_MASTER 
	               , rs.getString("lv7mast_id"));
		
	}
	protected String m_a_moniker = "";
	public String getAreaMoniker()
	{
		return m_a_moniker;
	}
	/**
	 * The setters replace monikers without checking them against the other levels.
	 */
	public void setAreaMoniker(String v)
	{
		m_a_moniker = v;
	}
	

	public String getSectionMaster( ){
	    return m_section_master_moniker;
	}
	
	public void setSectionMaster(String v){
	    m_section_master_moniker = v;
	}
	public int getType()
	{
		return RSMConstants.SECTION;
	}

	/**
	 * As ProductImpl's, without its UPC fallback: an image_front that cannot be found (checked
	 * as given, under the images folder) is cleared.
	 */
	public void validateFrontImage()
	{
		// A missing property reads as "", and a value made only of spaces counts as empty and is
		// left alone.
		String image = getProperty("image_front", "");
		if (image.trim().length() > 0 && !validateImage(image))
			setProperty("image_front", "");
	}
}
