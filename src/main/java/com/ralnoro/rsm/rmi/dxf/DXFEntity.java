/*
 * Base DXF entity carrying a name, layer, linetype and integer color; the strings start empty and
 * the color starts at 0.
 */
package com.ralnoro.rsm.rmi.dxf;

public class DXFEntity
{
  private String  m_name      = "";
  private String  m_layer     = "";
  private boolean m_visibile  = true;
  private String  m_linetype  = "";
  private int    m_color     = 0;

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public int getColor()
  {
    return m_color;
  }

  public void setColor(int color)
  {
    m_color = color;
  }

  public void setLinetype(String linetype)
  {
    m_linetype= linetype;
  }

  public String getLinetype()
  {
    return m_linetype;
  }

  public String getLayer()
  {
    return m_layer;
  }

  public void setLayer(String layer)
  {
    m_layer = layer;
  }

  /**
   * Shows only the name, which is an empty string until setName is called.
   */
  public String toString()
  {
      return m_name;
  }

  
}
