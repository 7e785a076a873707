/*
 * Holds one numeric range of a highlight set: the owning set's id, its own id, the range's high
 * value, a color and a legend label. It is built either from a result row or from the three
 * display values alone.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMHighlightSetNumericRange;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HighlightSetNumericRangeImpl implements Serializable, RSMHighlightSetNumericRange {
	private static final long serialVersionUID = 1L;
	
	private long	m_hs_id;
	private long	m_id;
	private double	m_high_value;
	private long	m_color;
	private String	m_legend_label;

	{
		m_hs_id = -1;
		m_id = -1;
		m_high_value = -1;
		m_color = -1;
		m_legend_label = "";
	}

	/** Constructor reading the range from a result row */
	public HighlightSetNumericRangeImpl(ResultSet rs) throws SQLException {
		try {
			// Ids and color are read as doubles and cut toward zero, so a stored 7.9 becomes 7.
			m_hs_id = (int)rs.getDouble("hs_id");
			m_id = (int)rs.getDouble("range_id");
			m_high_value = rs.getDouble("high_val");
			m_color = (long)rs.getDouble("color");
			m_legend_label = rs.getString("legend_label");
		} catch (Exception e) {
			e.printStackTrace();
			// SQLExceptions pass through unchanged; anything else is wrapped in one with the
			// original as its cause.
			throw (e instanceof SQLException) ? (SQLException) e : new SQLException(e);
		}
	}

	/** constructor with a high value, color and legend label */
	public HighlightSetNumericRangeImpl(double high_value, long color, String legend_label) {
		m_high_value = high_value;
		m_color = color;
		m_legend_label = legend_label;
	}

	public long getHighlightSetId() { return m_hs_id; }
	public void setHighlightSetId(long hs_id) { m_hs_id = hs_id; }

	public long getId() { return m_id; }
	public void setId(long id) { m_id = id; }

	public double getHighValue() { return m_high_value; }
	public void setHighValue(double high_value) { m_high_value = high_value; }
	
	public long getColor() { return m_color; }
	public void setColor(long color) { m_color = color; }
	
	public String getLegendLabel() { return m_legend_label; }
	public void setLegendLabel(String legend_label) { m_legend_label = legend_label; }
}
