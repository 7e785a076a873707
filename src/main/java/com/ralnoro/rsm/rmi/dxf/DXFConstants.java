package com.ralnoro.rsm.rmi.dxf;

/**
 * Names of the DXF entities that the parser does not read. Inside a block such an entity is
 * skipped up to its next "  0" group code.
 */
public class DXFConstants
{
    public static final String[] ENTITIES = {
        "3DFACE", "3DSOLID", "ARC", "ATTDEF", "ATTRIB", "BODY", "CIRCLE", "DIMENSION",
        "ELLIPSE", "HATCH", "IMAGE", "INSERT", "LEADER", "MLINE", "MTEXT", "POINT",
        "POLYLINE", "RAY", "REGION", "SEQEND", "SHAPE", "SOLID", "SPLINE", "TEXT",
        "TOLERANCE", "TRACE", "VERTEX", "VIEWPORT", "XLINE"
    };

    /**
     * True if the line is the name of an entity the parser skips.
     */
    public static boolean isEntity(String line)
    {
        if ( line == null )
            return false;
        String name = line.trim();
        for ( int i = 0; i < ENTITIES.length; i++ ) {
            if ( ENTITIES[i].equals(name) )
                return true;
        }
        return false;
    }
}
