package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This implementation represents the generic master object, holding its master id
 * and the terminal merchandise level and id.
 * @see com.ralnoro.rsm.server.objects.jdbc.BaseImpl
 * @see com.ralnoro.rsm.rmi.objects.RSMGMA
 */
public class GMAImpl extends BaseImpl implements RSMGMA  {
	protected long m_level;
	protected long m_master_id;
	private static final long serialVersionUID = 1L;
	/**
	 * Both are public and stay -1 until set, whichever constructor is used.
	 */
	public long termMerchLevel = -1;
	public long termMerchId = -1;
	
	/**
	 * @return the termMerchLevel
	 */
	public long getTermMerchLevel() {
		return termMerchLevel;
	}

	/**
	 * @param termMerchLevel the termMerchLevel to set
	 */
	public void setTermMerchLevel(long termMerchLevel) {
		this.termMerchLevel = termMerchLevel;
	}

	/**
	 * @return the termMerchId
	 */
	public long getTermMerchId() {
		return termMerchId;
	}

	/**
	 * @param termMerchId the termMerchId to set
	 */
	public void setTermMerchId(long termMerchId) {
		this.termMerchId = termMerchId;
	}

	{
		// The no-arg constructor keeps level and master id at 0.
		m_level = 0;
		m_master_id = 0;
	}

	public GMAImpl() {}

	/**
	 * Builds the object from a result row, using lv1cmast_id as both id and master id.
	 */
	public GMAImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException	 {
		cinit(ctxt,rs);
		// The id is parsed as an int, so a null or non-numeric column throws
		// NumberFormatException.
		m_id = Integer.parseInt(rs.getString("lv1cmast_id"));
		m_moniker = JDBCManagerUtils.makeMoniker(getType(),m_id);
		// The master id mirrors the id only at load time. A later setMasterId does not change the
		// id.
		m_master_id = m_id;
	}
	/**
	 * @see com.ralnoro.rsm.rmi.objects.RSMGMA#getMasterId()
	 */
	public long getMasterId() { return m_master_id; }
	/**
	 * @see com.ralnoro.rsm.rmi.objects.RSMGMA#setMasterId(long)
	 */
	public void setMasterId(long x) { m_master_id = x; }
	
	/** Return the RSM type constant value for this object.  @see com.ralnoro.rsm.rmi.objects.RSMObject */
	public int getType() { return RSMConstants.GMA; }
	
	/**
	 * Returns the name, or the id if the name is empty.
	 * @return the name or the id
	 */
	public String toString() {
		String id   = getId();
		String n = getName();
		// If anything but the empty string, then return it
		if (n != null && n.length() > 0) return n;
		// else return the id
		return id;
	}
}
