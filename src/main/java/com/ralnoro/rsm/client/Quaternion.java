package com.ralnoro.rsm.client;

/**
 * Wrapper class for 3D quaternion geometry math
 *
 */
public class Quaternion
{
  /**
   * X axis first
   */
  public final static int XAxisFirst = 0;
  /**
   * Y axis first
   */
  public final static int YAxisFirst = 1;
  /**
   * Z axis first
   */
  public final static int ZAxisFirst = 2;
  
  /**
   * X axis
   */
  public double x;
  /*
   * Y axis 
   */
  public double y;
  /**
   * Z axis
   */
  public double z;
  /**
   * W axis
   */
  public double w;

  /**
   * Constructor for the quaternion
   */
  public Quaternion()
  {
    // All zeros is the additive identity; use multIdentity() as a starting rotation.
    x = y = z = w = 0.0;
  }
  
  /**
   * Constructor for the quaternion
   * @param x value for x
   * @param y value for y
   * @param z value for z
   * @param w value for w
   */
  public Quaternion(double x, double y, double z, double w)
  {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
  }
  
  /**
   * Set the W (rotation) in the quaternion
   * @param axis The axis to rotate on
   * @param angle The angle of rotation
   */
  public void set(Point3f axis, double angle)
  {
    // Axis-angle form with a half angle; a unit axis gives a unit quaternion. Example: axis
    // (0,0,1) and angle pi give (0,0,1,0).
    double a = Math.sin(angle/2.0);
    x = axis.x * a;
    y = axis.y * a;
    z = axis.z * a;
    w = Math.cos(angle/2.0);
  }

  /**
   * Returns the angle AND the axis of the quaternion
   * @param axis Point to fill with the axis info
   * @return double of the angle of rotation
   */
  public double getAngleAndAxis(Point3f axis)
  {
    // w must lie in [-1,1], or acos gives NaN. The angle falls in [0, 2pi]. Example: w = 0.7071
    // gives pi/2.
    double angle = Math.acos(w) * 2.0;

    if (angle != 0.0)
    {
      double a = Math.sin(angle/2.0);
      axis.x = x/a;
      axis.y = y/a;
      axis.z = z/a;
    }
    else
    {
      // With no rotation, the axis is reported as all zeros.
      axis.z = axis.y = axis.x = 0.0;
    }
    
    return angle;
  }
  
  /**
   * Multiply THIS quaterion by q
   * @param q Quaternion to multiply by this one
   * @return the resultant Quaternion
   */
  public Quaternion multiply(Quaternion q)
  {
    // Hamilton product this*q. It is not commutative, so operand order sets which rotation applies
    // first.
    Quaternion result = new Quaternion();

    result.x = w*q.x+x*q.w+y*q.z -z*q.y;
    result.y = w*q.y+y*q.w+z*q.x -x*q.z;
    result.z = w*q.z+z*q.w+x*q.y -y*q.x;
    result.w = w*q.w-x*q.x-y*q.y -z*q.z;

    return result;
  }
  
  /**
   * Return the identity for multiplication(identity = no change)
   * @return identity quaternion for multiplication
   */
  public static Quaternion multIdentity()
  {
    Quaternion quat = new Quaternion(0.0, 0.0, 0.0, 1.0);

    return quat;
  }
  
  /**
   * Return the identity for addition (identity = no change)
   * @return identity quaternion for addition
   */
  public static Quaternion addIdentity()
  {
    Quaternion quat = new Quaternion(0.0, 0.0, 0.0, 0.0);

    return quat;
  }
  
  /**
   * Transform the rotation on each axis to a Quaternion
   * @param x Rotation angle around x-axis
   * @param y Rotation angle around y-axis
   * @param z Rotation angle around z-axis
   * @param order axis preferred by the renderer engine
   * @return Quaternion normalized
   */
  public static Quaternion convertXYZToQuaternion(double x, double y, double z, int order)
  {
    Point3f rotationAxis = new Point3f(0.0, 0.0, 0.0);
    // Starts from the identity, and each non-zero rotation is multiplied on the right. A zero
    // angle is skipped, since it would be the identity anyway.
    Quaternion currentQuaternion = Quaternion.multIdentity();
    // rotationQuaternion is reused for each step; multiply() returns a new object, so
    // currentQuaternion never shares it.
    Quaternion rotationQuaternion = new Quaternion();

    // convert degrees to radians
    double twist = z * (Math.PI / 180.0);
    // Inputs are in degrees. Example: z = 90 gives twist pi/2 and the quaternion
    // (0,0,0.7071,0.7071).
    double incidence = x * (Math.PI / 180.0);
    double azimuth = y * (Math.PI / 180.0);
    
    switch (order)
    {
      case ZAxisFirst:
      {
        if (twist != 0.0)
        {
          rotationAxis.x = 0.0;
          rotationAxis.y = 0.0;
          rotationAxis.z = 1.0;
          rotationQuaternion.set(rotationAxis, twist);
          currentQuaternion = currentQuaternion.multiply(rotationQuaternion);
        }
        if (incidence != 0.0)
        {
          rotationAxis.x = 1.0;
          rotationAxis.y = 0.0;
          rotationAxis.z = 0.0;
          rotationQuaternion.set(rotationAxis, incidence);
          currentQuaternion = currentQuaternion.multiply(rotationQuaternion);
        }
        if (azimuth != 0.0)
        {
          rotationAxis.x = 0.0;
          rotationAxis.y = 1.0;
          rotationAxis.z = 0.0;
          rotationQuaternion.set(rotationAxis, azimuth);
          currentQuaternion = currentQuaternion.multiply(rotationQuaternion);
        }
      }
      break;
      case XAxisFirst:
      {
      }
      break;
      case YAxisFirst:
      {
      }
      break;
    }
    return currentQuaternion;
  }

}
