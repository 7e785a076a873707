/*
 * Carries a merchandising method type as a mutable pair of merch id and name, read from merch_id
 * and merch_name or set directly. Equality and hashing both use the pair. Changing either value
 * while the object sits in a hashed collection changes its hash and hides it from lookup.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMMerchandisingMethodType;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The MerchandisingMethodTypeImpl object represents a merchandising method type.
 */
public class MerchandisingMethodTypeImpl implements Serializable, RSMMerchandisingMethodType {
	private static final long serialVersionUID = 1L;

	int m_merchId;
	String m_merchName;

    public MerchandisingMethodTypeImpl() {
    }

    public MerchandisingMethodTypeImpl(ResultSet rs) throws SQLException {    	
        m_merchId = rs.getInt("merch_id");
        m_merchName = rs.getString("merch_name");
 	}
	
	public int getMerchId(){
		return m_merchId;		
	}
	
	public void setMerchId(int merchId){
		m_merchId = merchId;		
	}
	
	public String getMerchName(){
		return m_merchName;		
	}

	public void setMerchName(String merchName){
		m_merchName = merchName;		
	}
	
	public String toString() {
		return m_merchName;
	}
	
	/**
	 * Two instances with the same merch id and name are equal.
	 */
	public boolean equals(Object obj) {
		// A MerchandisingMethodImpl with the same pair is never equal to this, since the
		// instanceof check requires this class.
		if (obj instanceof MerchandisingMethodTypeImpl) {
			MerchandisingMethodTypeImpl mi = (MerchandisingMethodTypeImpl) obj;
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
		// With merch id 2 and a null name: 17 times 37 is 629, plus 2 is 631, times 37 gives
		// 23347.
		int result = 17;
		result = 37 * result + m_merchId;
		result = 37 * result + ((m_merchName != null) ? m_merchName.hashCode() : 0);
		return result;
	}

}
