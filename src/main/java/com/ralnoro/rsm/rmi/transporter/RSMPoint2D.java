package com.ralnoro.rsm.rmi.transporter;

import java.io.Serializable;

/**
 * A point in the plane: store, department and area outlines and the DXF entities. It travels
 * over RMI in the points of a store, so it is Serializable. Both coordinates start at 0.
 */
public class RSMPoint2D implements Serializable
{
    public double x = 0;
    public double y = 0;

    public RSMPoint2D()
    {
    }

    public double getX()
    {
        return x;
    }

    public void setX(double x)
    {
        this.x = x;
    }

    public double getY()
    {
        return y;
    }

    public void setY(double y)
    {
        this.y = y;
    }
}
