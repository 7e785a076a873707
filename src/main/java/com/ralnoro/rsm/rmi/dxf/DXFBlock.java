/*
 * A named DXF entity holding a base point, a numeric id and a list of DXFPolyline objects, which
 * can be reached either as a copied List or as the live Vector.
 */
package com.ralnoro.rsm.rmi.dxf;

import com.ralnoro.rsm.rmi.transporter.RSMPoint2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DXFBlock extends DXFEntity
{
  private RSMPoint2D m_basePoint = new RSMPoint2D();
  private double     m_id        = 0;
  private Vector     m_lwplines = new Vector();

  public DXFBlock()
  {
  }

  public double getId()
  {
    return m_id;
  }

  public void setId(double id)
  {
    m_id = id;
  }

  /**
   * Returns a new ArrayList each time, so changes to it leave the block untouched.
   */
  public List getPolylines()
  {
    List polys = new ArrayList();
    polys.addAll(m_lwplines);
    return polys;
  }

  public void setPolylines(List polys)
  {
    if (polys == null)
    {
      m_lwplines = new Vector();
    }
    else
    {
      m_lwplines = new Vector(polys.size());
      for (int i = 0; i < polys.size(); i++)
      {
        // Any element that is not a DXFPolyline throws ClassCastException here.
        DXFPolyline poly = (DXFPolyline)polys.get(i);
        m_lwplines.add(poly);
      }
    }
  }

  public void setBasePoint(RSMPoint2D basePoint)
  {
    m_basePoint = basePoint;
  }

  public RSMPoint2D getBasePoint()
  {
    return m_basePoint;
  }

  /**
   * Stores the caller's Vector itself; getLWPlines and addLWPline then work on that same instance.
   */
  public void setLWPlines(Vector lwplines)
  {
    m_lwplines = lwplines;
  }

  public Vector getLWPlines()
  {
    return m_lwplines;
  }

  public void addLWPline(DXFPolyline poly)
  {
    m_lwplines.add(poly);
  }
}
