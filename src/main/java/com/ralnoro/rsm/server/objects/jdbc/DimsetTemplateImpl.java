/*
 * Models a dimension set template built from a row's NAME and TEMPLATE_ID; the level and member
 * classes extend it.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMDimsetTemplate;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DimsetTemplateImpl extends BaseImpl implements RSMDimsetTemplate
{
	private static final long serialVersionUID = 1L;
	
	public DimsetTemplateImpl()
	{
		super();
	}

	public DimsetTemplateImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		setName(rs.getString("NAME"));
		// TEMPLATE_ID is read twice, as an int for the moniker and as a long for m_id and setId.
		m_moniker=JDBCManagerUtils.makeMoniker(RSMConstants.DIMSET_TEMPLATE,rs.getInt("TEMPLATE_ID"));
		m_id=rs.getLong("TEMPLATE_ID");
		setId(Long.toString(m_id));
		m_type_name="Dimension Set Template";
		cinit(ctxt,rs);
	}
	
	public int getType() 
	{ 
		return RSMConstants.DIMSET_TEMPLATE; 
	}
}
