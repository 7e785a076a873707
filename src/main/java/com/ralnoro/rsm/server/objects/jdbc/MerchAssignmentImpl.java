/*
 * Represents a merchandising assignment built from a joined row. The constructor first lets cinit
 * fill the base state, then sets its own moniker from lv7loc_id. It links a section and a store
 * through monikers made from loc_link_id and lv4loc_id. Layer, merch level and merch id live in
 * the inherited property store, while the section and store monikers are plain fields.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMMerchAssignment;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MerchAssignmentImpl extends BaseImpl implements RSMMerchAssignment {
	private static final long serialVersionUID = 1L;
	
	private String m_section_moniker;
	private int m_id;

	private String storeMoniker;




	public String getStoreMoniker() {
		return storeMoniker;
	}
	public void setStoreMoniker(String storeMoniker) {
		this.storeMoniker = storeMoniker;
	}
	public MerchAssignmentImpl() {
	}
	
	public int getLayer() {
		// A non-numeric stored layer throws NumberFormatException here; nothing is caught, and the
		// same holds for getMerchLevel.
		return Integer.parseInt(getProperty("layer","2"));
	}
	
	public void setLayer(int x) {
		setProperty("layer",x + "");
	}


	public MerchAssignmentImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException {
		cinit(ctxt, rs);
		
		// Integer.parseInt throws NumberFormatException when lv7loc_id is null or non-numeric, so
		// the constructor fails instead of defaulting.
		m_id = Integer.parseInt(rs.getString("lv7loc_id"));
		m_moniker = JDBCManagerUtils.makeMoniker(getType(),m_id);
		setSectionMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.SECTION,rs.getString("loc_link_id")));
		setStoreMoniker(JDBCManagerUtils.makeMoniker(RSMConstants.STORE, rs.getString("lv4loc_id")));
        setMerchID(rs.getString("merch_id"));
	}

	
	public void setSectionMoniker(String s) {
		m_section_moniker = s;
	}
	
	public String getSectionMoniker() {
		return m_section_moniker;
	}

	/**
	* Get the RSM object type for the object.
	*/
	public int getType(){
	    return RSMConstants.MERCH_ASS;
	}
	
	public int getMerchLevel() {
		return Integer.parseInt(getProperty("merch_level","0"));
	}
	
	public void setMerchLevel(int x) {
		setProperty("merch_level","" + x);
	}

    public String getMerchID() {
        return getProperty("merch_id", "");
    }

    public void setMerchID(String x) {
        // A null id is ignored, keeping whatever merch_id is already stored.
        if (x == null) { return; }
        setProperty("merch_id", x);
    }
     
}
