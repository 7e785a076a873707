package com.ralnoro.rsm.rmi.dxf;

/**
 *
 * This class represents arc, as represented in DXF format.
 * The arc is an extension of circle, but it has the start and
 * the end angle.
 *
 */
public class DXFArc extends DXFCircle {

    /**
     *
     * Arc start angle. The angle increases going counter-clockwise.
     *
     */
    private double _startAngle;

    /**
     *
     * Arc end angle. The angle increases going counter-clockwise.
     * 
     */
    private double _endAngle;

    /**
     *
     * This sets the arc start angle. The angle increases going counter-clockwise.
     *
     */
    public void setStartAngle(double startAngle){
        // Any double is stored as given, with no range check, normalisation or unit conversion, so
        // 370 stays 370 and a negative angle stays negative.
        _startAngle=startAngle;
    }

    /**
     *
     * This gets the arc start angle. The angle increases going counter-clockwise.
     *
     */
    public double getStartAngle(){
        return _startAngle;
    }

    /**
     *
     * This sets the arc end angle. The angle increases going counter-clockwise.
     *
     */
     public void setEndAngle(double endAngle){
        // Nothing ties the end angle to the start angle, so an end equal to or below the start is
        // stored unchanged.
        _endAngle=endAngle;
    }

    /**
     *
     * This returns the arc end angle. The angle increases going counter-clockwise.
     *
     */
    public double getEndAngle(){
        // Returns 0.0 until setEndAngle is called.
        return _endAngle;
    }

}
