/*
 * Holds a drawing's minimum and maximum extent points; each starts as a default RSMPoint2D, and
 * the setters store the given point object itself.
 */
package com.ralnoro.rsm.rmi.dxf;

import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;

public class DXFHeader
{
  private RSMPoint2D m_extent_min = new RSMPoint2D();
  private RSMPoint2D m_extent_max = new RSMPoint2D();

  public void setExtentMin(RSMPoint2D min)
  {
    m_extent_min = min;
  }

  public RSMPoint2D getExtentMin()
  {
    return m_extent_min;
  }

  public void setExtentMax(RSMPoint2D max)
  {
    m_extent_max = max;
  }

  public RSMPoint2D getExtentMax()
  {
    return m_extent_max;
  }
}
