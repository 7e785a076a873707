/*
 * Models one member of a dimension set level, built from a row with member id, level number and
 * template id, and linked upward by monikers to both its level and its template.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDimsetMember;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DimsetMemberImpl extends DimsetLevelImpl implements RSMDimsetMember
{
	private static final long serialVersionUID = 1L;
	protected String m_dimset_level_moniker="";

	public DimsetMemberImpl()
	{
		super();
	}

	public DimsetMemberImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		setName(rs.getString("MEMBER_NAME"));
		// The moniker includes the member, level and template ids, so equal member ids under
		// different levels stay distinct.
		m_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.DIMSET_MEMBER,rs.getString("MEMBER_ID"),rs.getString("LEVEL_NUMBER"),rs.getString("TEMPLATE_ID"));
		m_id=rs.getLong("MEMBER_ID");
		setId(Long.toString(m_id));
		m_type_name="Dimension Set Menber";
		m_dimset_template_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.DIMSET_TEMPLATE,rs.getLong("TEMPLATE_ID"));
		// Built with the same arguments as a DimsetLevelImpl's own moniker, so it matches the
		// moniker of the level this member belongs to.
		m_dimset_level_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.DIMSET_LEVEL,rs.getString("LEVEL_NUMBER"),rs.getString("TEMPLATE_ID"));
		cinit(ctxt,rs);
	}

	public int getType()
	{
		return RSMConstants.DIMSET_MEMBER;
	}

	public String getDimsetTemplateMoniker()
	{
		return m_dimset_template_moniker;
	}
	
	public void setDimsetTemplateMoniker(String moniker)
	{
		m_dimset_template_moniker=moniker;
	}
	
	public String getDimsetLevelMoniker()
	{
		return m_dimset_level_moniker;
	}
	
	public void setDimsetLevelMoniker(String moniker)
	{
		m_dimset_level_moniker=moniker;
	}
}
