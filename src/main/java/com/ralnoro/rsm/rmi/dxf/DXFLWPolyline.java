/*
 * A DXFPolyline subtype that adds no fields or behaviour of its own.
 */
package com.ralnoro.rsm.rmi.dxf;

public class DXFLWPolyline extends DXFPolyline
{
  public DXFLWPolyline()
  {
  }

}
