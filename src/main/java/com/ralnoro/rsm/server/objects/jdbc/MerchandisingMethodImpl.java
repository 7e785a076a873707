/*
 * Holds one lv10mast row. The constructor copies the id, the merch fields and the dimensions
 * straight from the result set, and builds the moniker from the MERCH_METHOD type and lv10mast_id.
 * Dimensions and weight sit in plain fields rather than the inherited property store. Equality and
 * hashing use only the merch id and name.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMMerchandisingMethod;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The MerchandisingMethodImpl object is used for entries in the lv10mast table.
 */
public class MerchandisingMethodImpl extends LocationObjectImpl implements RSMMerchandisingMethod {
	private static final long serialVersionUID = 1L;

	int m_merchId;
	long m_lv10MerchId;
	String m_merchName;
	double m_height;
	double m_width;
	double m_depth;
	int m_itemsPerUnit;
	


    public double getWeight() {
		return m_weight;
	}


	@ Override
	public double getHeight(){
		return m_height;
	}

	@ Override
	public double getWidth(){
		return m_width;
	}

	@ Override
	public double getDepth(){
		return m_depth;
	}

	public int getItemsPerUnit() {
		return m_itemsPerUnit;
	}

	double m_weight;

    public MerchandisingMethodImpl() {    	
    }

	

    public MerchandisingMethodImpl(ResultSet rs) throws SQLException {    	
        m_id = rs.getLong("lv10mast_id"); 
        m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
        m_merchId = rs.getInt("merch_id");
        // Read with getInt, then widened to the long field.
        m_lv10MerchId = rs.getInt("lv10merch_id");
        m_merchName = rs.getString("merch_name");
        m_height = rs.getDouble("height");
        m_width = rs.getDouble("width");
        m_weight = rs.getDouble("weight");
        m_depth = rs.getDouble("depth");
        m_itemsPerUnit = rs.getInt("items_per_unit");

	}
	
	public int getMerchId(){
		return m_merchId;		
	}
	
	public long getLv10MerchId(){
		return m_lv10MerchId;
	}
	
	public String getMerchName(){
		return m_merchName;		
	}
	
	public String toString() {
		return m_merchName;
	}
	
	/**
	 * Two instances with the same merch id and name are equal.
	 */
	public boolean equals(Object obj) {
		// Rows with different lv10mast ids or dimensions compare equal when merch id and name
		// match. A null name equals only another null name.
		if (obj instanceof MerchandisingMethodImpl) {
			MerchandisingMethodImpl mi = (MerchandisingMethodImpl) obj;
			if (mi.getMerchId() == m_merchId) {
				if (mi.getMerchName() == null && m_merchName == null) {
					return true;
				} else if (mi.getMerchName() != null && mi.getMerchName().equals(m_merchName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Create a hashcode consistent with equals()
	 */

	public int hashCode() {
		// With merch id 3 and a null name: 17 times 37 is 629, plus 3 is 632, times 37 is 23384,
		// plus 0 gives 23384.
		int result = 17;
		result = 37 * result + m_merchId;
		result = 37 * result + ((m_merchName != null) ? m_merchName.hashCode() : 0);
		return result;
	}



	/**
	* Get the RSM object type for the object.
	*/
	public int getType(){
	    return RSMConstants.MERCH_METHOD;
	}

}
