package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMEventType;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class EventTypeImpl implements Serializable, RSMEventType, Comparable {
	private static final long serialVersionUID = 1L;

	private String	m_name;
	private long	m_id, m_first_phase_id;
	private Vector	m_ordered_phases;

	{
		// These defaults stay in place for any field a constructor does not set: the name-based
		// constructors leave the id at -1, and only the name/ordered-phases constructor sets the
		// phase list.
		m_name = ""; m_id = -1; m_first_phase_id = -1; m_ordered_phases = null;
	}

	/** Constructor reading the event type from a result row */
	public EventTypeImpl(ResultSet rs) throws SQLException {
		// Any read failure is printed and rethrown to the caller.
		try {
			m_id = rs.getLong("event_type_id");
			m_first_phase_id = rs.getLong("first_phase_id");
			m_name = rs.getString("name");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/** constructor with name and ordered phases */
    public EventTypeImpl(String name, Vector orderedPhases) {
		m_name = name;
		m_ordered_phases = orderedPhases;
    }
	/** constructor with name and first_phase_id */
    public EventTypeImpl(String name, long first_phase_id) {
		m_name = name;
		m_first_phase_id = first_phase_id;
    }
	
	public String getName() { return m_name; }
	public void setName(String n) { if (n == null) { n = ""; } m_name = n; }
	
	public long getId() { return m_id; }
	public void setId(long id) { m_id = id; }
	
	public long getFirstPhaseId() { return m_first_phase_id; }
	public void setFirstPhaseId(long id) { m_first_phase_id = id; }
	
	public Vector getOrderedPhases() { return m_ordered_phases; }
	public void setOrderedPhases(Vector orderedPhases) { m_ordered_phases = orderedPhases; }
	
	/** Returns the name */
	public String toString() { return m_name; }

	/** Case-insensitive comparison by name */
	public int compareTo(Object o) {
		// Throws ClassCastException if o is not an RSMEventType. Throws NullPointerException if
		// either name is null, which can happen when the row's name column is SQL NULL.
		String v1 = ((RSMEventType)o).getName();
		String v2 = this.getName();
		
		v1 = v1.toUpperCase();
		v2 = v2.toUpperCase();
		
		// Ascending by upper-cased name, this object against o. For example, "apple" against
		// "Banana" is negative.
		return v2.compareTo(v1);
	}
}
