/*
 * A product assignment row. Its id comes from skumaster_id and its moniker from the type and that
 * id. Other values live as string properties, and the product spec and store monikers are built
 * from and split back into id properties. The product spec object is held in a separate field.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMProductAssignment;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProductAssignmentImpl extends BaseImpl implements RSMProductAssignment, Serializable {

	private static final long serialVersionUID = 1L;
	
	public ProductAssignmentImpl()
	{
		
	}
	
	@Override
	public String getName()
	{
		return getProperties().getProperty("product_name", "");
	}
	
	/**
	 * Display id "id - name", trimmed, when both are set, else whichever is present, or "<NULL>"
	 * when both are blank. Example: "12 " and "Main" give "12 - Main".
	 */
	@Override
	public String getId() {
		
		String id = getProperties().getProperty("store_id", "");
		String n = getProperties().getProperty("store_name", "");
		
		String rv="";
		
		if (id != null && n != null &&  id.length() >0 &&  n.length() >0)
		{
			return id.trim() + " - " + n.trim();
		}
		else if (id != null && id.length() >0)
		{
			rv = id;
		}
		else
		{
			rv = n;
		}
		
		if (rv.trim().length() == 0)
			return "<NULL>";
		
		return rv;
		
	}
		

	public ProductAssignmentImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException  {
		
		// cinit runs before skumaster_id is read; the moniker is built from the type constant and
		// that id.
		cinit(ctxt, rs);
		
		m_id = rs.getLong("skumaster_id");

		m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
	}



	public String getProductSpec() {

		// Missing ids default to -1, and a non-numeric id throws NumberFormatException. The merch
		// id is appended after an underscore.
		long mastid = Long.parseLong(getProperty("lv10mast_id", "-1"));
		long merchid = Long.parseLong(getProperty("lv10merch_id", "-1"));
		return JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT_SPEC, mastid) + "_" + merchid;

	}

	public String getStoreMoniker() {

		long lv4loc_id = Long.parseLong(getProperty("lv4loc_id", "-1"));
		return JDBCManagerUtils.makeMoniker(RSMConstants.STORE, lv4loc_id);

	}
	

	public void setProductSpec(String v) {
		// Pieces 1 and 2 of the underscore-split value become the two ids; a value with fewer
		// pieces throws ArrayIndexOutOfBoundsException.
		String[] parts = v.split("_");
		setProperty("lv10mast_id", parts[1]);
		setProperty("lv10merch_id", parts[2]);
	}

	public void setStoreMoniker(String v) {
		String[] parts = v.split("_");
		setProperty("lv4loc_id", parts[1]);
	}
	
	
	/**
	 * Kept only in this field, not in the properties that the other accessors read and write.
	 */
	private RSMProductSpec spec = null;
	
	public RSMProductSpec getProduct() {
		return spec;
	}
	
	public void setProduct(RSMProductSpec prod)
	{
		spec = prod;
	}

	@Override
	public int getType() {
		return RSMConstants.PRODUCT_ASSIGNMENT;
	}	

}
