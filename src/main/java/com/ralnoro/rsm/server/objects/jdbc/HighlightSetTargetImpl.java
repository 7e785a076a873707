package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This implementation represents the highlighting target object.  The object contains the following:<br><br>
 * The Highlight Set Id<br>
 * The Target Id<br>
 * The Target Value<br>
 * The Target Range value<br>
 * The ON Color<br>
 * The BELOW Color<br>
 * The ABOVE Color<br>
 * @see com.ralnoro.rsm.rmi.objects.RSMHighlightSetTarget
 */
public class HighlightSetTargetImpl implements Serializable, RSMHighlightSetTarget {
	private static final long serialVersionUID = 1L;
	private long	m_hs_id;
	private long	m_id;
	private double	m_target;
	private double	m_range;
	private long	m_on_color;
	private long	m_above_color;
	private long	m_below_color;

	{
		m_hs_id = -1;
		m_id = -1;
		m_target = -1;
		m_range = -1;
		m_on_color = -1;
		m_above_color = -1;
		m_below_color = -1;
	}

	/** Constructor reading the target from a result row */
	public HighlightSetTargetImpl(ResultSet rs) throws SQLException {
		// Read failures are printed and rethrown to the caller.
		try {
			// Ids pass through int: fractions truncate, and values beyond int range saturate at
			// the int limits, as 3e9 becomes 2147483647.
			m_hs_id = (int)rs.getDouble("hs_id");
			m_id = (int)rs.getDouble("target_id");
			m_target = rs.getDouble("target");
			m_range = rs.getDouble("range");
			// Colors are cast straight to long, keeping the long range and dropping any fraction.
			m_on_color = (long)rs.getDouble("on_color");
			m_below_color = (long)rs.getDouble("below_color");
			m_above_color = (long)rs.getDouble("above_color");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/** constructor with target, range and colors */
	public HighlightSetTargetImpl(double target, double range, long on_color, long below_color, long above_color) {
		// The parameter order is on, below, above, which differs from the field order. Callers
		// must pass the below color before the above color. Both ids stay -1.
		m_target = target;
		m_range = range;
		m_on_color = on_color;
		m_above_color = above_color;
		m_below_color = below_color;
	}

	public long getHighlightSetId() { return m_hs_id; }
	public void setHighlightSetId(long hs_id) { m_hs_id = hs_id; }

	public long getId() { return m_id; }
	public void setId(long id) { m_id = id; }

	public double getTarget() { return m_target; }
	public void setTarget(double target) { m_target = target; }

	public double getRange() { return m_range; }
	public void setRange(double range) { m_range = range; }

	public long getOnColor() { return m_on_color; }
	public void setOnColor(long on_color) { m_on_color = on_color; }

	public long getAboveColor() { return m_above_color; }
	public void setAboveColor(long above_color) { m_above_color = above_color; }

	public long getBelowColor() { return m_below_color; }
	public void setBelowColor(long below_color) { m_below_color = below_color; }
}
