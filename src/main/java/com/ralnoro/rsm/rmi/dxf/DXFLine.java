/*
 * A DXF line entity defined by a start and an end point; each instance begins with its own default
 * RSMPoint2D pair, and the setters store the given objects directly.
 */
package com.ralnoro.rsm.rmi.dxf;

import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;

public class DXFLine extends DXFEntity
{
    private RSMPoint2D m_startPoint = new RSMPoint2D();
    private RSMPoint2D m_endPoint   = new RSMPoint2D();
    
    public DXFLine()
    {
    }

    public RSMPoint2D getStartPoint()
    {
        return m_startPoint;
    }

    public void setStartPoint(RSMPoint2D pt)
    {
        m_startPoint = pt;
    }

    public RSMPoint2D getEndPoint()
    {
        return m_endPoint;
    }

    public void setEndPoint(RSMPoint2D pt)
    {
        m_endPoint = pt;
    }

}
