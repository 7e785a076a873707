package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.RSMConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

/***********************************************************************************************
 * PrintSegmentImpl implements the RSMPrintSegment interface
 ***********************************************************************************************/
public class PrintSegmentImpl extends BaseImpl implements RSMPrintSegment {
    private static final long serialVersionUID = 1L;

    /**
     * The moniker of the segment set this segment belongs to
     */
    protected String m_segment_set_moniker = "";

    /***********************************************************************************************
     * Standard constructor
     ***********************************************************************************************/
    public PrintSegmentImpl() {
    }

    /***********************************************************************************************
     * Constructor used to hack together a segment.
     * 
     * @param n The name you wish the segment to display
     * @param w The width of the segment
     ***********************************************************************************************/
    public PrintSegmentImpl(String n, double w) {
        // A detached segment: id -1, and both monikers null, so it is tied to no stored segment
        // set.
        this.m_id = -1;
        this.m_moniker = null;
        this.m_segment_set_moniker = null;
        this.m_type_name = "print_segment";

        setName(n);
        setWidth(w);
    }

    /***********************************************************************************************
     * Constructor used to hack together a segment.
     * 
     * @param s The unique segment set id this segment belongs to
     * @param o The order of the segment
     * @param n The name you wish the segment to display
     * @param w The width of the segment
     ***********************************************************************************************/
    public PrintSegmentImpl(int s, int o, String n, double w) {
        this.m_moniker = null;
        // Only the segment set moniker is built here. The segment's own moniker stays null.
        this.m_segment_set_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SEGMENT_SET, s);
        this.m_type_name = "print_segment";

        // setOrder sets both the numeric and string id, so getOrder returns o afterwards.
        setOrder(o);
        setName(n);
        setWidth(w);
    }

    /***********************************************************************************************
     * Standard constructor used by search.
     ***********************************************************************************************/
    public PrintSegmentImpl(RSMUserContext ctxt, ResultSet rs) throws SQLException {
        // Get our native ID from database row
        this.m_id = rs.getLong("SEGMENT_ORDER");
        // Both ids come from SEGMENT_ORDER, so the id is the segment's order within its set. The
        // moniker below combines order and set id.
        this.setId(Long.toString(this.m_id));

        this.setName(rs.getString("NAME"));
                
        // Set the moniker from order and segment set
        this.m_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PRINT_SEGMENT,
                rs.getString("SEGMENT_ORDER"),
                rs.getString("SEGMENT_SET_ID"));

        // cinit runs after id, name and monikers are set.
        this.m_type_name = "print_segment";

        // Try to cramp in segment set key
        this.m_segment_set_moniker = JDBCManagerUtils.makeMoniker(RSMConstants.SEGMENT_SET, rs
                .getLong("SEGMENT_SET_ID"));
                                
        // Process fields common to all objects
        cinit(ctxt, rs);
    }

    /***********************************************************************************************
     * Returns the object type
     ***********************************************************************************************/
    @Override
    public int getType() {
        return RSMConstants.PRINT_SEGMENT;
    }

    /***********************************************************************************************
     * Returns the moniker of the segment set
     ***********************************************************************************************/
    public String getSegmentSetMoniker() {
        return m_segment_set_moniker;
    }

    /***********************************************************************************************
     * Sets the moniker of the segment set
     ***********************************************************************************************/
    public void setSegmentSetMoniker(String moniker) {
        m_segment_set_moniker = moniker;
    }

    /**
     * Set our printing order based on an integer value.
     * 
     * @param ord Order this segment relative to others.
     */
    public void setOrder(int ord) {
        // Order doubles as the id, e.g. setOrder(3) sets m_id to 3 and the string id to "3".
        m_id = ord;
        this.setId(Integer.valueOf(ord).toString());
    }

    /**
     * Retrieve the Order this segment is relative to others.
     */
    public int getOrder() {
        // The string id is parsed back, so an id that is not an integer throws
        // NumberFormatException.
        return Integer.parseInt(getId());
    }
}
