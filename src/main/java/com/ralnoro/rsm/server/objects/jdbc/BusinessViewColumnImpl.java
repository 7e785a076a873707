package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class provides basic functionality of the business view column domain object
 */
public class BusinessViewColumnImpl implements Serializable, RSMBusinessViewColumn
{
	private static final long serialVersionUID = 1L;
	/**
	 * The ids, level and position stay -1 until set or read from a row.
	 */
	private long m_column_id = -1;
	private int m_level   = -1;
	private long m_bv_id = -1;
	private String m_label = "";
	private String m_metavar_name = "";
	private boolean m_isVisible = false;
	private int m_position = -1;
	private String m_search_type = "true";

	public BusinessViewColumnImpl()
	{

	}

	/**
	 *
	 * @param   rs
	 */
	public BusinessViewColumnImpl(ResultSet rs)
	throws SQLException
	{
	  // The level is read as double and cast to int, so 3.9 becomes 3; bv_id and col_id are read
	  // as long. A SQLException is printed and passed on to the caller.
	  try
	  {
		  this.m_level   = (int)rs.getDouble("lvl");
		  this.m_bv_id   = rs.getLong("bv_id");
		  this.m_column_id = rs.getLong("col_id");
		  this.m_position = rs.getInt("position");
		  this.m_metavar_name = rs.getString("logical_name");
		  // A SQL NULL leaves search_type or label null, which setLabel would never allow.
		  this.m_search_type = rs.getString("search_type");
		  this.m_label = rs.getString("label");

		  String isVisible = rs.getString("visible");
		  
		  // only an explicit "y" makes the column visible
		  if(isVisible != null && isVisible.equalsIgnoreCase("y"))
			  m_isVisible = true;
		  
	  }
	  catch(SQLException e){e.printStackTrace(); throw e;}
	}

	/**
	 *
	 * @param   name            The metavariable name 
	 * @param   pos             The ordinal location that the column will be displayed in
	 * @param   visible      The isVisible flag
	 */
	public BusinessViewColumnImpl(String name, int pos, boolean visible)
	{
		// The label defaults to "".
		this(name, "", pos, visible);
	}

	/**
	 *
	 * @param   name            The metavariable name 
	 * @param label 			The label for the header of the column
	 * @param   pos             The ordinal location that the column will be displayed in
	 * @param   visible      The isVisible flag
	 */
	public BusinessViewColumnImpl(String name, String label, int pos, boolean visible)
	{
		m_metavar_name = name;
		m_label = label;
		m_isVisible = visible;
		m_position = pos;
	}

	/**
	 * Getter for property m_metavar_name.
	 *
	 * @return  Value of property m_metavar_name.
	 */
	public String getMetaVarName()
	{
		return m_metavar_name;
	}

	/**
	 * Setter for property m_metavar_name.
	 *
	 * @param   n                New value of property m_metavar_name.
	 */
	public void setMetaVarName(String n)
	{
		if(n == null)
		{
			n = "";
		}
		m_metavar_name = n;
	}

	/**
	 *
	 * @return the label
	 */
	public String toString()
	{
		// Returns the label, which can be null after loading from a row.
		return m_label;
	}

	/**
	 * Getter for property m_label.
	 *
	 * @return  Value of property m_label.
	 */
	public String getLabel()
	{
		return m_label;
	}

	/**
	 * Setter for property m_label.
	 *
	 * @param   l                New value of property m_label.
	 */
	public void setLabel(String l)
	{
		if(l == null)
		{
			l = "";
		}
		this.m_label = l;
	}


	
	/**
	 * Getter for property m_column_id.
	 *
	 * @return m_column_id.
	 */
	public long getId()
	{
		return m_column_id;
	}

	/**
	 * Setter for property m_column_id.
	 *
	 * @param   id               New value of property m_column_id.
	 */
	public void setId(long id)
	{
		this.m_column_id = id;
	}

	/**
	 * Getter for property m_bv_id.
	 *
	 * @return m_bv_id.
	 */
	public long getBusinessViewId()
	{
		return m_bv_id;
	}

	/**
	 * Setter for property m_bv_id.
	 *
	 * @param   id               New value of property m_bv_id.
	 */
	public void setBusinessViewId(long id)
	{
		this.m_bv_id = id;
	}

	/**
	 * Getter for property m_level.
	 *
	 * @return m_level.
	 */
	public int getLevel()
	{
		return m_level;
	}

	/**
	 * Setter for property m_level.
	 *
	 * @param   level            New value of property m_level.
	 */
	public void setLevel(int level)
	{
		this.m_level = level;
	}

	/**
	 * Setter for property m_isVisible.
	 *
	 * @param   isVisible        New value of property isVisible.
	 */
	public void setAsVisible(boolean isVisible)
	{
		this.m_isVisible  = isVisible;
	}
	/**
	 * Getter for property m_isVisible.
	 *
	 * @return  Value of property isVisible.
	 */
	public boolean isVisible()
	{
		return this.m_isVisible;
	}

	public int getPosition()
	{
		return m_position;
	}

	public void setPosition(int position)
	{
		m_position = position;
	}
	
	public String getSearchType()
	{
		return m_search_type;
	}
	
	public void setSearchType(String type)
	{
		// Unlike the name and label setters, null is stored as given.
		m_search_type = type;
	}
	
}
