package com.ralnoro.rsm.rmi.dxf;

import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;

/**
 *
 * This class represents the circle entity, as represented in the DXF format.
 *
 */
public class DXFCircle extends DXFEntity {

    /**
     *
     * Center point
     *
     */
    private RSMPoint2D _centerPoint;

    /**
     *
     * Radius
     *
     */
    private double _radius;

    /**
     *
     * Sets the center point.
     *
     */
    public void setCenterPoint(RSMPoint2D centerPoint){
        // Kept by reference. The center stays null until this is called.
        _centerPoint=centerPoint;
    }

    /**
     *
     * Returns the center point.
     *
     */
    public RSMPoint2D getCenterPoint(){
        return _centerPoint;
    }

    /**
     *
     * Sets the radius
     *
     */
    public void setRadius(double radius){
        // No check is made, so zero or negative radii are stored as given; the default is 0.0.
        _radius=radius;
    }

    /**
     *
     * Returns the radius
     *
     */
    public double getRadius(){
        return  _radius;
    }

}
