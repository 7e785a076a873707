package com.ralnoro.rsm.rmi.dxf;

import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Pojo representing a simple polyline object in a dxf file.
 */
public class DXFPolyline extends DXFEntity {

    private Vector      m_vertices      = new Vector();
    /**
     * A new polyline counts as closed until setClosed(false) is called.
     */
    private boolean     m_closed        = true;
    
    /**
     * @param    pt   x,y coordinate appended as the next vertex.
     */
    public void addVertice(RSMPoint2D pt) {
        m_vertices.add(pt);
    }
    /**
     * @return   vector of vertices within this polyline
     */
    public Vector getVertices() {
        // Returns the live Vector. Changes to it change this polyline.
        return m_vertices;
    }
    /**
     * @return   list holding a copy of the vertices within this polyline
     */
    public List getOutlinePoints() {
        // This is a new list, but the point objects are shared with this polyline.
        List            points    = new ArrayList();
        points.addAll(m_vertices);
        
        return points;
    }
    /**
     * @param    points   list of RSMPoints which define this polylines vertices
     */
    public void setOutlinePoints(List points) {
        // Null clears the vertices. Every element must be an RSMPoint2D or the cast throws
        // ClassCastException.
        if (points == null) {
            m_vertices = new Vector();
        }
        else {
            m_vertices = new Vector(points.size());
            for (int i = 0; i < points.size(); ++i) {
                RSMPoint2D    point2D    = (RSMPoint2D)points.get(i);
                m_vertices.add(point2D);
            }
        }
    }
    /**
     * @return   Returns whether this polyline is closed or not
     */
    public boolean isClosed() {
        return m_closed;
    }
    /**
     * @param closed   true = closed polyline, false = not closed
     */
    public void setClosed(boolean closed) {
        m_closed = closed;
    }
}
