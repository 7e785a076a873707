/*
 * Carries one highlight set's settings: name, description, id, a vector of properties, and the
 * type, level, logical name, label and mode strings. An instance is read from a result row, built
 * from a server with a name and description, or copied from another set; the plain accessors then
 * read and replace each value. The row constructor never reads properties, so they stay an empty
 * vector until setProperties is called.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.objects.RSMHighlightSet;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class HighlightSetImpl implements Serializable, RSMHighlightSet {
	private static final long serialVersionUID = 1L;
	private String	m_name, m_desc;
	private long	m_id;
	/**
	 * Starts empty so getProperties returns a vector rather than null for sets read from a row;
	 * the copying constructor sets it to null when the source has none.
	 */
	private Vector m_hs_properties = new Vector();
	private RSMServer rsmServer = null;
	/**
	 * These defaults for type, level, logical name, label and mode survive only in the server
	 * constructor, since the other two constructors overwrite all five.
	 */
	private String m_type = "Numeric Range";
	private int	m_level = 11;
	private String m_logical_name = "";
	private String	m_label = "";
	private String m_mode = "Actual";

	{
		m_name = "";
		m_desc = "";
		m_id = -1;
	}

	/** Constructor reading the set from a result row */
	public HighlightSetImpl(ResultSet rs) throws SQLException {
		// Read failures are printed and passed on to the caller as an SQLException.
		try {
			m_id = rs.getLong("hs_id");
			m_name = rs.getString("name");
			m_desc = rs.getString("description");
			m_type = rs.getString("hi_type");
			// The level column is read as a double and truncated, so both 11.0 and 11.9 give level
			// 11.
			m_level = (int)rs.getDouble("lvl");
			m_logical_name = rs.getString("logical_name");
			m_label = rs.getString("label");
			m_mode = rs.getString("dmode");
			
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.toString());
		}
	}
	/** constructor with a name and desc */
	public HighlightSetImpl(RSMServer server, String name, String desc) {
		rsmServer = server;
		m_name = name;
		m_desc = desc;
	}

	/** constructor with a new name; the other settings are copied from hlsToDup */
	public HighlightSetImpl(String name, RSMHighlightSet hlsToDup) {
		// The new set keeps id -1 and gets its own copy of the property vector.
		this.m_name = name;
		m_desc = hlsToDup.getDesc();
		m_type = hlsToDup.getType();
		m_level = hlsToDup.getLevel();
		m_mode = hlsToDup.getMode();
		m_label = hlsToDup.getLabel();
		m_logical_name = hlsToDup.getLogicalName();
		Vector props = hlsToDup.getProperties();
		m_hs_properties = (props == null) ? null : new Vector(props);
	}

	public String getName() {
		return m_name;
	}
    /**
     * A null name becomes empty, though the row constructor can still leave null from a NULL
     * column.
     */
    public void setName(String n) {
		if (n == null) n = "";
    	m_name = n;
    }
	
	public String getDesc() {
		return m_desc;
	}
    public void setDesc(String n) {
		if (n == null) n = "";
    	m_desc = n;
    }

	public long getId() { return m_id; }
	public void setId(long id) { m_id = id; }
	
	/**
	 * Stores the caller's vector itself, so later changes to it show in this set.
	 */
	public void setProperties(Vector properties) { m_hs_properties = properties; }
	public Vector getProperties() { return m_hs_properties; }
	
	public int getLevel() { return m_level; }
	public void setLevel(int level) { m_level = level; }
	
	public String getLabel() { return m_label; }
	public void setLabel(String label) { m_label = label; }
	
	public String getLogicalName() { return m_logical_name; }
	public void setLogicalName(String logical_name) {m_logical_name = logical_name; }
	
	public String getType() { return m_type; }
	public void setType(String type) { m_type = type; }
	
	public String getMode() { return m_mode; }
	public void setMode(String mode) { m_mode = mode; }

}
