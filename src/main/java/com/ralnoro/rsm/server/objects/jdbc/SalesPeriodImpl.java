/*
 * A named sales period with start and end timestamps, a period number and a cycle number. Periods
 * sort by start time, so sorted collections list them in time order. The name is trimmed once at
 * construction.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMSalesPeriod;

import java.sql.Timestamp;

/**
 * Sales period implementation class.
 *
 */
public class SalesPeriodImpl implements RSMSalesPeriod, Comparable {

	private static final long serialVersionUID = 1L;
	private Timestamp m_start = null;
	private Timestamp m_end = null;
	private String m_name = null;
	private int m_period = 0;
	private int m_cycle = 0;
	
	public SalesPeriodImpl(String name, Timestamp start, Timestamp end, int period, int cycle) {
		m_name = name;
		// A null name stays null, so toString can return null.
		if (m_name!=null) { m_name = m_name.trim(); }
		m_start = start;
		m_end = end;
		m_period = period;
		m_cycle = cycle;
	}
	
	public void setEndDate(Timestamp end) {
		m_end = end;
	}

	public Timestamp getEndDate() {
		return m_end;
	}

	public void setStartDate(Timestamp start) {
		m_start = start;
	}

	public Timestamp getStartDate() {
		return m_start;
	}
	
	public String toString() {
		return m_name;
	}

	public String getName() {
		return m_name;
	}
	
	public int getPeriod() {
		return m_period;
	}
	
	public int getCycle() {
		return m_cycle;
	}
	
	/**
	 * Only start times are compared, so periods with equal starts, or any non-SalesPeriodImpl
	 * argument, compare as 0. A null start on this object throws NullPointerException.
	 */
	public int compareTo(Object o) {
		if (o instanceof SalesPeriodImpl) {
			SalesPeriodImpl p = (SalesPeriodImpl) o;
			return m_start.compareTo(p.m_start);
		}
		else {
			return 0;
		}
			    
	}
	
}
