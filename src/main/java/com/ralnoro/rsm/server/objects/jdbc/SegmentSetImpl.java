/*
 * Tracks a segment set's moniker, its segment count and whether it is empty. It stamps each print
 * segment added to it with a moniker, an order and a back-reference to the set.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMSegmentSet;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SegmentSetImpl
	extends BaseImpl
	implements RSMSegmentSet
{

	private static final long serialVersionUID = 1L;
	private int segment_count = 0;
	private boolean empty = true;

	public SegmentSetImpl()
	{
	}

	public SegmentSetImpl(RSMUserContext ctxt, ResultSet rs)
		throws SQLException
	{
		m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SEGMENT_SET, rs.getInt("SEGMENT_SET_ID"));
		m_id = rs.getLong("SEGMENT_SET_ID");
		setId(Long.toString(m_id));
		String maxName = rs.getString("MAX_NAME");
		// A null MAX_NAME marks a set with no segments; in that case SEGMENT_COUNT is not read and
		// the count stays 0.
		empty = maxName == null;
		segment_count = empty ? 0 : rs.getInt("SEGMENT_COUNT");

		m_type_name = "segment_set";
		cinit(ctxt, rs);
	}

	public int getType()
	{
		return RSMConstants.SEGMENT_SET;
	}

	public int getSegmentCount()
	{
		return segment_count;
	}

	public void incSegmentCount()
	{
		segment_count++;
	}

	/**
	 * empty becomes true only when the count lands exactly on 0.
	 */
	public void decSegmentCount()
	{
		segment_count--;
		if (segment_count == 0)
			empty = true;
	}

	public void addPrintSegment(RSMPrintSegment ps)
	{
	    // The segment's moniker pairs the current count with this set's id. For example, with a
	    // count of 2 the segment gets order 2 and a moniker made from "2" and the set id, and the
	    // count then becomes 3.
	    String setId = JDBCManagerUtils.getMonikerId(m_moniker);
	    String segCount = Integer.valueOf(segment_count).toString();
	    ps.setMoniker(JDBCManagerUtils.makeMoniker(
	            RSMConstants.PRINT_SEGMENT,
	            segCount,
	            setId
	    ));
	    ps.setSegmentSetMoniker(m_moniker);
		ps.setOrder(segment_count);
		segment_count++;
		empty = false;

	}

	/**
	 * Only resets the counter and the flag; segments already stamped keep their monikers and
	 * orders.
	 */
	public void clrPrintSegments()
	{
		segment_count = 0;
		empty = true;
	}

	public boolean isEmpty()
	{
		return empty;
	}

}
