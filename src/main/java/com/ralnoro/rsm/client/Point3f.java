package com.ralnoro.rsm.client;

/**
 * A point (or vector) in 3D space, used by the quaternion and matrix math
 *
 */
public class Point3f
{
  /**
   * X coordinate
   */
  public double x;
  /**
   * Y coordinate
   */
  public double y;
  /**
   * Z coordinate
   */
  public double z;

  /**
   * Constructor for the point
   * @param x value for x
   * @param y value for y
   * @param z value for z
   */
  public Point3f(double x, double y, double z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }
}
