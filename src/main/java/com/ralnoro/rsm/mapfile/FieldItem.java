package com.ralnoro.rsm.mapfile;

/**
 * Immutable link between an application table id, a map field id, a hierarchy level and the table
 * that level maps to.
 */
public class FieldItem {
	
	private int m_appId;    // application controlled table ID
	private int m_mapId;    // MapId of the related field
    private int m_level;    // hierarchy level
    private int m_tableId;  // Table id to map the level to the table

    public  FieldItem (int appId, int mapId, int level, int tableId)    {
		m_appId   = appId;
		m_mapId   = mapId;
		m_level   = level;
		m_tableId = tableId;
	}
	
	public int GetAppid()   {   return m_appId;        }
    public int GetMapid()   {   return m_mapId;        }
    public int GetLevel()   {   return m_level;        }
    public int GetTableNo() {   return m_tableId;  }
}
