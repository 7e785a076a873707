/*
 * Builds a store location from a location row. It keeps company, region and district monikers, an
 * outline of 2D points, and address, position and display values held as string properties. Typed
 * getters parse those properties back and fall back to fixed values when a property is absent or
 * cannot be parsed. Outline points live in a Vector that getPoints exposes directly and
 * getOutlinePoints copies.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StoreImpl extends DistrictImpl
	implements RSMStore
{

    private static final long serialVersionUID = 1L;
	public StoreImpl()
	{
	}
	public StoreImpl(
		RSMUserContext ctxt,
		ResultSet rs)
		throws SQLException
	{
		// Any failure, including a bad lv4loc_id, is printed and reported to the caller as an
		// SQLException.
		try
		{
			cinit(ctxt, rs);
			setMasterId(rs.getLong("lv4mast_id"));
			// The id is parsed before the moniker and the point lookup, because both of them read
			// m_id.
			m_id = Integer.parseInt(rs.getString("lv4loc_id"));
			m_company_moniker =
				JDBCManagerUtils.makeMoniker(RSMConstants.COMPANY,
					rs.getString("lv1loc_id"));
			m_r_moniker =
				JDBCManagerUtils.makeMoniker(RSMConstants.REGION,
					rs.getString("lv2loc_id"));
			m_d_moniker =
				JDBCManagerUtils.makeMoniker(RSMConstants.DISTRICT,
					rs.getString("lv3loc_id"));
			m_moniker = JDBCManagerUtils.makeMoniker(getType(), m_id);
			// Points are fetched by type and id, so m_id must already be set.
			m_points = JDBCManagerUtils.getPoints(this.getType(), this.m_id);
		} catch (Exception e)
		{
			e.printStackTrace();
			if (e instanceof SQLException)
				throw (SQLException) e;
			throw new SQLException(e.toString(), e);
		}
	}
	protected String m_d_moniker = "";
	/**
	 * Has no default and stays null until setDistrictName is called.
	 */
	String m_d_name;
	public String getDistrictMoniker()
	{
		return m_d_moniker;
	}
	public void setDistrictMoniker(String x)
	{
		m_d_moniker = x;
	}
	public int getType()
	{
		return RSMConstants.STORE;
	}
	public void setDistrictName(String x)
	{
		m_d_name = x;
	}
	public String getDistrictName()
	{
		return m_d_name;
	}
	/**
	 * The address getters return "0" when the property is absent.
	 */
	public String getStreet1()
	{
		return getProperty("street1", "0");
	}
	public void setStreet1(String s)
	{
		setProperty("street1", s);
	}
	public String getStreet2()
	{
		return getProperty("street2", "0");
	}
	public void setStreet2(String s)
	{
		setProperty("street2", s);
	}
	public String getCity()
	{
		return getProperty("city", "0");
	}
	public void setCity(String s)
	{
		setProperty("city", s);
	}
	public String getState()
	{
		return getProperty("state", "0");
	}
	public void setState(String s)
	{
		setProperty("state", s);
	}
	public String getZip()
	{
		return getProperty("zip", "0");
	}
	public void setZip(String s)
	{
		setProperty("zip", s);
	}
	public double getLatitude()
	{
		// Any parse failure, such as the text "abc", returns 0 instead of throwing.
		try
		{
			return Double.parseDouble( getProperty("latitude", "0"));

		} catch (Exception e)
		{
			return (double) 0;
		}
	}
	public void setLatitude(double d)
	{
		// Stored as decimal text through string concatenation, so 12.5 becomes "12.5", which
		// getLatitude parses back.
		setProperty("latitude", "" + d);
	}
	public double getLongitude()
	{
		try
		{
			return Double.parseDouble( getProperty("longitude", "0"));

		} catch (Exception e)
		{
			return (double) 0;
		}
	}
	public void setLongitude(double d)
	{
		setProperty("longitude", "" + d);
	}
	public double getASO_area()
	{
		try
		{
			return Double.parseDouble( getProperty("aso_area", "0"));

		} catch (Exception e)
		{
			return (double) 0;
		}
	}
	public void setASO_area(double d)
	{
		setProperty("aso_area", "" + d);
	}

	/**
	 * An absent property reads as "0" and gives 0, and blank text also gives 0. Text that cannot
	 * be parsed prints a stack trace and gives -1.
	 */
	public long getloc_Color()
	{
		try
		{
			String s =  getProperty("loc_color", "0");
			if(s.trim().length() <= 0)
				return 0;
			return Long.parseLong(s);
		} catch (Exception e)
		{
			e.printStackTrace();
			return (long) - 1;
		}
	}
	public void setloc_Color(long n)
	{
		setProperty("loc_color", "" + n);
	}
	/**
	 * An absent property defaults to "3", so this returns 3; blank text gives 0, and text that
	 * cannot be parsed gives -1.
	 */
	public int getStoreType() {
		try
		{
			String s =  getProperty("shape_lkup_id", "3");
			if(s.trim().length() <= 0)
				return 0;
			return Integer.parseInt(s);
		} catch (Exception e)
		{
			e.printStackTrace();
			return -1;		
		}
	}
	public void setStoreType(int n) {
		setProperty("shape_lkup_id", "" + n);
	}
	protected Vector m_points = new Vector();

	/**
	 * Returns the live Vector, so changes the caller makes alter this store's outline.
	 */
	public Vector getPoints()
	{
		return m_points;
	}

	public void addPoint(double x, double y)
	{
		RSMPoint2D p2d = new RSMPoint2D();
		p2d.x = x;
		p2d.y = y;
		m_points.add(p2d);
	}
	/**
	 * Returns a new ArrayList holding the same point objects. Adding or removing entries does not
	 * touch m_points, but editing a point does.
	 */
	public List getOutlinePoints()
	{
		List points = new ArrayList();

		points.addAll( m_points);
		return points;
	}
	/**
	 * A null list clears the outline to an empty Vector. Otherwise each element is cast to
	 * RSMPoint2D, so any other type throws ClassCastException. The caller's list itself is not
	 * kept.
	 */
	public void setOutlinePoints( List points)
	{
		if (points == null)
		{
			m_points = new Vector();
		} else
		{
			m_points = new Vector( points.size());
			RSMPoint2D point2D;
			for (int i=0 ; i<points.size() ; i++)
			{
				point2D = (RSMPoint2D)points.get(i);
				m_points.add(point2D);
			}
		}
	}
}
