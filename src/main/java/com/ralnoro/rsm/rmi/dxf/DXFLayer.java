package com.ralnoro.rsm.rmi.dxf;

/**
 * A layer of the TABLES section. Name, linetype and color come from DXFEntity.
 */
public class DXFLayer extends DXFEntity
{
    public DXFLayer()
    {
    }
}
