package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This implementation represents the fixture specification object.
 * @see com.ralnoro.rsm.server.objects.jdbc.LocationObjectImpl
 * @see com.ralnoro.rsm.rmi.objects.RSMFixtureSpec
 */
public class FixtureSpecImpl extends LocationObjectImpl implements RSMFixtureSpec {
	private static final long serialVersionUID = 1L;

	public FixtureSpecImpl() {}

	/** Builds the specification from a result row, using lv8mast_id as its id. */
	public FixtureSpecImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException {
		// The id comes from lv8mast_id, the same column FixtureImpl uses with type 13 to build its
		// specification moniker.
		cinit(ctxt,rs);
		m_id = rs.getLong("lv8mast_id");
		m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
	}
	
	/** Return the RSM type constant value for this object.  @see com.ralnoro.rsm.rmi.objects.RSMObject */
	public int getType() { return RSMConstants.FIXTURE_SPEC; }
}
