/*
 * Turns one JDBC row into a subassortment member. The constructor builds the moniker from the
 * merch, location and time id and level columns, then appends an underscore and the workplan id.
 * It takes the merch id as the numeric id, and it looks up the linked product spec by a moniker
 * built from the lv10 master and merch ids. cinit runs only after all of these fields are set.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSubAssortment;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubAssortmentImpl
    extends BaseImpl
    implements RSMSubAssortment
{

	private static final long serialVersionUID = 1L;

	public SubAssortmentImpl() {
		
	}
	public SubAssortmentImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException {
	    //SubAssortment moniker
	    m_moniker = JDBCManagerUtils.makeMoniker(
	      RSMConstants.SUBASSORT_MEMBER, rs.getString("MERCH_ID"),
	      rs.getString("MERCH_LEVEL"),
	      rs.getString("LOCATION_ID"),
	      rs.getString("LOCATION_LEVEL"),
	      rs.getString("TIME_ID"),
	      rs.getString("TIME_LEVEL"));
	    //Get subid
	    m_moniker += ("_" + rs.getString("WORKPLAN_ID"));
	    m_id = rs.getLong("MERCH_ID");
	    setId(Long.toString(m_id));
	    //Set the name	    
	    m_type_name = "Subassortment Member";

	    specMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT_SPEC, rs.getLong("lv10mast_id"));
	    specMoniker += "_" + rs.getLong("lv10merch_id");
	    // A failed lookup only prints its stack trace. productSpec stays null, specMoniker keeps
	    // the built value, and construction continues.
	    try {
	    	productSpec = (RSMProductSpec)JDBCManagerUtils.getObjectByMoniker(ctxt, null, specMoniker);
	    }
	    catch(Exception e) {
	    	e.printStackTrace();
	    }
	    cinit(ctxt, rs);
	  }

	private String specMoniker = "";
	public String getSpecObject() {
		return specMoniker;
	}
	public void setSpecObject(String moniker) {
		specMoniker = moniker;
	}
	
	private RSMProductSpec productSpec;
	public RSMProductSpec getProductSpec() {
		return productSpec;
	}
	public void setProductSpec(RSMProductSpec spec) {
		productSpec = spec;
	}


	/**
	 * Answers with the name, not with the value stored through setId in the constructor.
	 */
	public String getId() {
		return getName();
	}
	/**
	* Get the type id for this object (BaseFolder, AlertPrefs, etc)
	* @return the id.
	*/
	public int getType() {
		return RSMConstants.SUBASSORT_MEMBER;
	}

}
