/*
 * A DXF entity that places a DXFBlock at an insertion point, with separate x and y scale factors
 * and a rotation value.
 */
package com.ralnoro.rsm.rmi.dxf;

import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;

public class DXFInsert extends DXFEntity
{
  private RSMPoint2D m_insertionPoint = new RSMPoint2D();
  /**
   * Both scale factors start at 1 and rotation at 0 until their setters are called.
   */
  private double     m_x_scale        = 1;
  private double     m_y_scale        = 1;
  private double     m_rotate         = 0;
  private DXFBlock   m_block          = null;

  public DXFInsert()
  {
  }

  public void setInsertionPoint(RSMPoint2D insertionPoint)
  {
    m_insertionPoint = insertionPoint;
  }

  public RSMPoint2D getInsertionPoint()
  {
    return m_insertionPoint;
  }

  public void setXScale(double scale)
  {
    m_x_scale = scale;
  }

  public double getXScale()
  {
    return m_x_scale;
  }

  public void setYScale(double scale)
  {
    m_y_scale = scale;
  }

  public double getYScale()
  {
    return m_y_scale;
  }

  public void setRotation(double rotate)
  {
    m_rotate = rotate;
  }
  
  public double getRotation()
  {
    return m_rotate;
  }

  public void setBlock(DXFBlock block)
  {
    m_block = block;
  }
  
  /**
   * Returns null until setBlock is called.
   */
  public DXFBlock getBlock()
  {
    return m_block;
  }
}
