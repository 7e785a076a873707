/*
 * Holds a foreign key as a level and entity on one side and a foreign id and entity on the other.
 * The constructor sets these once, and they are read back through the getters or printed by dump;
 * the class has no setter or loader.
 */
package com.ralnoro.rsm.mapfile;

public class MapForeignKey
{
    private int             m_id;
    private int             m_level;
    private int             m_entity;
    private int             m_foreignid;
    private int             m_foreignentity;

    /**
     *  usual c'tor
     */
    public MapForeignKey(
        int id,
        int level,
        int entity,
        int foreignid,
        int foreignentity
    )
    {
        m_id = id;
        m_level = level;
        m_entity = entity;
        m_foreignid = foreignid;
        m_foreignentity = foreignentity;
    }

    /**
     *  simple dump function
     */
    public void dump()
    {
        // Prints every field on one tab-separated line, each with its own label.
        System.out.println( "id: " + m_id +
                            "\tlevel: " + m_level +
                            "\tentity: " + m_entity +
                            "\tforeignid: " + m_foreignid +
                            "\tforeignentity: " + m_foreignentity );
    }

    public int GetId() { return m_id; }
    public int GetLevel() { return m_level; }
    public int GetEntity() { return m_entity; }
    public int GetForeignId() { return m_foreignid; }
    public int GetForeignEntity() { return m_foreignentity; }

}
