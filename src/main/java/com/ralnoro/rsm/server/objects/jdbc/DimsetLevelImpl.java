/*
 * Models one level of a dimension set template, built from a row giving its number, name, template
 * id and partial flag.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDimsetLevel;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DimsetLevelImpl extends DimsetTemplateImpl implements RSMDimsetLevel
{
	private static final long serialVersionUID = 1L;
	protected String m_dimset_template_moniker="";
	/**
	 * Only the no-argument constructor keeps this default of true.
	 */
	private boolean partialFlag = true;

	public DimsetLevelImpl()
	{
		super();
	}

	public DimsetLevelImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		m_id=rs.getLong("LEVEL_NUMBER");
		setId(Long.toString(m_id));
		setName(rs.getString("LEVEL_NAME"));
		// The moniker combines LEVEL_NUMBER with TEMPLATE_ID, so level 2 of two different
		// templates gives two different monikers.
		m_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.DIMSET_LEVEL,rs.getString("LEVEL_NUMBER"),rs.getString("TEMPLATE_ID"));
		m_type_name="Dimension Set Level";
		m_dimset_template_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.DIMSET_TEMPLATE,rs.getLong("TEMPLATE_ID"));
		// JDBC getBoolean returns false for a SQL NULL, so a null PARTIAL_FLAG replaces the
		// default true with false.
		partialFlag = rs.getBoolean("PARTIAL_FLAG");
		cinit(ctxt,rs);
	}
	
	public int getType()
	{
		return RSMConstants.DIMSET_LEVEL;
	}

	public String getDimsetTemplateMoniker()
	{
		return m_dimset_template_moniker;
	}
	
	public void setDimsetTemplateMoniker(String moniker)
	{
		m_dimset_template_moniker=moniker;
	}
	
	public boolean getPartialFlag()
	{
		return partialFlag;
	}
	
	public void setPartialFlag(boolean flag)
	{
		partialFlag = flag;
	}
}
