package com.ralnoro.rsm.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper class for math geometry functions
 *
 */
public class Matrix3D
{
  /**
   * List that stores geometry information
   */
  List ops = new ArrayList();

  /**
   * Stores rotation information
   */
  public class Rotation
  {
    /**
     * angle of rotation
     */
    public double angle;
    /**
     * axis(3 points) of rotation
     */
    public Point3f axis;
  }
  
  /**
   * Stores translation information
   */
  public class Translation
  {
    /**
     * Amount of movement
     */
    public double tx, ty, tz;
  }

  /**
   * Append data for a translation
   * @param x x axis
   * @param y y axis
   * @param z z axis
   */
  public void appendTranslation(double x, double y, double z)
  {
    Translation t = new Translation();
    t.tx = x;
    t.ty = y;
    t.tz = z;
    ops.add(t);
  }

  /**
   * Append data for a rotation
   * @param angle angle of rotation
   * @param axis axis (3 points) of rotation
   */
  public void appendRotation(double angle, Point3f axis)
  {
    Rotation r = new Rotation();
    r.angle = angle;
    r.axis = axis;
    ops.add(r);
  }

  /**
   * Multiply a vector by the data stored in this class (move/rotate)
   * @param vec Vector to move/rotate
   * @return Transformed vector
   */
  public Point3f transformVector(Point3f vec)
  {
    // Works on a copy, so the caller's vector is left unchanged.
    Point3f rotVec = new Point3f(vec.x, vec.y, vec.z);

    // Operations are applied in the order they were appended. Translate-then-rotate gives a
    // different result from rotate-then-translate.
    Iterator i = ops.iterator();
    while(i.hasNext())
    {
      Object o = i.next();
      if (o instanceof Translation)
        rotVec = translate((Translation)o, rotVec);
      else if ( o instanceof Rotation)
        rotVec = rotate((Rotation)o, rotVec);
    }
    return rotVec;    
  }

  /**
   * Translate the vector based on the passed translation
   * @param t
   * @param vec
   * @return Translated vector;
   */
  private Point3f translate(Translation t, Point3f vec)
  {
    // Returns a new point instead of changing vec.
    Point3f tvec = new Point3f(0.0D, 0.0D, 0.0D);

    tvec.x = vec.x + t.tx;
    tvec.y = vec.y + t.ty;
    tvec.z = vec.z + t.tz;

    return tvec;
  }

  /**
   * Rotate the vector based on the passed rotation
   * @param r
   * @param vec
   * @return Rotated vector
   */
  private Point3f rotate(Rotation r, Point3f vec)
  {
    // Rotates about an axis through the origin by an angle in radians. The result is a pure
    // rotation only for a unit-length axis. Example: angle pi/2 about (0,0,1) maps (1,0,0) to
    // (0,1,0).
    Point3f v = new Point3f(0.0D, 0.0D, 0.0D);
    double cosine = Math.cos(r.angle);
    double cosine1 = 1.0 - cosine;
    double sine = Math.sin(r.angle);
    double xx = r.axis.x * r.axis.x;
    double xy = r.axis.x * r.axis.y;
    double xz = r.axis.x * r.axis.z;
    double yy = r.axis.y * r.axis.y;
    double yz = r.axis.y * r.axis.z;
    double zz = r.axis.z * r.axis.z;
    double xsin = r.axis.x * sine;
    double ysin = r.axis.y * sine;
    double zsin = r.axis.z * sine;
    v.x = (xx + cosine*(1.0-xx))*vec.x + (xy*cosine1 - zsin)*vec.y + (xz*cosine1 + ysin)*vec.z; 
    v.y = (xy*cosine1 + zsin)*vec.x + (yy + cosine*(1.0-yy))*vec.y + (yz*cosine1 - xsin)*vec.z;
    v.z = (xz*cosine1 - ysin)*vec.x + (yz*cosine1 + xsin)*vec.y + (zz + cosine*(1.0-zz))*vec.z;
    
    return v;
 }

}
