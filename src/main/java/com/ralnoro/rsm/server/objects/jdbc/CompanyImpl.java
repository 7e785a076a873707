/*
 * Models a company, the top location level, built from a row's lv1mast_id and lv1loc_id, with two
 * user-id strings and an optional child list used to build a tree.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class CompanyImpl extends LocationObjectImpl implements RSMCompany
{
	private static final long serialVersionUID = 1L;
	String lv1loc_userid;
	String lv1mast_userid;
	/** Child locations for the Flex company tree; null until set. Regions and districts share it. */
	Vector m_child_objects;

	public CompanyImpl()
	{
		super();
	}

	public CompanyImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException
	{
		setMasterId(rs.getLong("lv1mast_id"));
		// lv1loc_id is read as a string and parsed, so a non-numeric value throws
		// NumberFormatException out of the constructor.
		m_id=Integer.parseInt(rs.getString("lv1loc_id"));
		// Both user ids come from the object's properties and default to an empty string when the
		// property is absent.
		lv1loc_userid = getProperty("name", "");
		lv1mast_userid = getProperty("lv1_mast_userid", "");
		m_moniker=JDBCManagerUtils.makeMoniker(getType(),m_id);
		cinit(ctxt,rs);
	}

	public String getLocUserid()
	{
		return lv1loc_userid;
	}
	
	public void setLocUserid(String lv1loc_userid)
	{
		this.lv1loc_userid = lv1loc_userid;
	}

	public String getMastUserid()
	{
		return lv1mast_userid;
	}
	
	public void setMastUserid(String lv1mast_userid)
	{
		this.lv1mast_userid = lv1mast_userid;
	}

	public Vector getChildObjects()
	{
		return m_child_objects;
	}

	public void setChildObjects(Vector children)
	{
		this.m_child_objects = children;
	}


	public int getType()
	{
		return RSMConstants.COMPANY;
	}
}
