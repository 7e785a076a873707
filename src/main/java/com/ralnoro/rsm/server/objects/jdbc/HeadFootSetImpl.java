package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMHeadFootSet;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HeadFootSetImpl implements Serializable, RSMHeadFootSet, Comparable {
	private static final long serialVersionUID = 1L;

	private String	m_name, m_desc, m_header, m_footer, m_logo;
	private long	m_id;
	private int	m_level;
	private boolean m_isDefault;
	private double m_logo_scale;

    {
		// Defaults apply to the no-arg constructor and to any field a constructor does not
		// set: level 8, logo scale 1.0, not default.
		m_name = "";
		m_desc = "";
		m_header = "";
		m_footer = "";
		m_logo = "";
		m_id = -1;
		m_level = 8;
		m_isDefault = false;
		m_logo_scale = 1.0;
	}

	public HeadFootSetImpl() {}

	/** Constructor reading the set from a result row */
	public HeadFootSetImpl(ResultSet rs) throws SQLException {
		// Read failures are printed and passed on to the caller.
		try {
			m_id = rs.getLong("hf_id");
			m_name = rs.getString("name");
			// String columns that are SQL NULL come back as null here, unlike setName and setDesc,
			// which turn null into "".
			m_desc = rs.getString("description");
			m_header = rs.getString("header");
			m_footer = rs.getString("footer");
			m_logo = rs.getString("logo");
			m_logo_scale = rs.getDouble("logoscale");
			String isDefault = rs.getString("isdefault");
			// Only "y" or "Y" marks the set as default. Null or any other value leaves it false.
			if (isDefault != null && isDefault.equalsIgnoreCase("y")) {
				m_isDefault = true;
			}
			m_level = rs.getInt("lvl");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}
	/** constructor with all values */
	public HeadFootSetImpl(String name, String desc, String header, String footer, String logo, double logo_scale, int level, boolean isDefault) {
		m_name = name;
		m_desc = desc;
		m_header = header;
		m_footer = footer;
		m_logo = logo;
		m_logo_scale = logo_scale;
		m_isDefault = isDefault;
		m_level = level;
	}
	/** constructor to duplicate, with a new name, and a hfs to duplicate */
	public HeadFootSetImpl(String name, boolean isDefault, RSMHeadFootSet hfsToDup) {
		// The copy keeps id -1 and is not tied to the source row. hfsToDup must not be null.
		m_name = name;
		m_isDefault = isDefault;
		// copy the props
		m_desc = hfsToDup.getDesc();
		m_header = hfsToDup.getHeader();
		m_footer = hfsToDup.getFooter();
		m_logo = hfsToDup.getLogo();
		m_logo_scale = hfsToDup.getLogoScale();
		m_level = hfsToDup.getLevel();
	}
	
	public String getName() {
		return m_name;
	}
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

	public int getLevel() { return m_level; }
	public void setLevel(int level) { m_level = level; }

	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#setAsDefault(boolean) */
	public void setAsDefault(boolean isDefault) { m_isDefault = isDefault; }
	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#setDefaultvalue(boolean) */
	public void setDefaultvalue(boolean isDefault) { m_isDefault = isDefault; }
	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#isDefaultvalue() */
	public boolean isDefaultvalue() { return m_isDefault; }
	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#isDefault() */
	public boolean isDefault() { return m_isDefault; }
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#getHeader() */
	public String getHeader() { return m_header; }
	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#setHeader(java.lang.String) */
	public void setHeader(String header) { m_header = header; }
	
	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#getFooter() */
	public String getFooter() { return m_footer; }
	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#setFooter(java.lang.String) */
	public void setFooter(String footer) { m_footer = footer; }

	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#getLogo() */
	public String getLogo() { return m_logo; }
	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#setLogo(java.lang.String) */
	public void setLogo(String logo) { m_logo = logo; }
	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#getLogoScale() */
	public double getLogoScale() { return m_logo_scale; }
	/** @see com.ralnoro.rsm.rmi.objects.RSMHeadFootSet#setLogoScale(double) */
	public void setLogoScale(double s) { m_logo_scale = s; }

	/** Returns the name */
	public String toString() {
		return getName();
	}

	/** Case-insensitive comparison by string form */
	public int compareTo(Object arg0) {
		try {
			// Compares upper-cased names, and arg0 may be any object since only its toString is
			// used. A null name compares as an empty name.
			String a = this.toString();
			String b = arg0.toString();
			return (a == null ? "" : a).toUpperCase().compareTo((b == null ? "" : b).toUpperCase());
		}
		catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
