package com.ralnoro.rsm.mapfile;

import java.util.HashMap;
import java.util.Iterator;

public class  AppFields
{
	private HashMap m_hmFieldList;
	private HashMap m_hmLevelList;
	private HashMap m_hmTableList;

	public AppFields()
	{
		m_hmFieldList = new HashMap();
		m_hmLevelList = new HashMap();
		m_hmTableList = new HashMap();
	}

	/**
	 * Returns false and stores nothing when the map field id is already registered.
	 */
	public boolean AddAppField(int mapfield, int appfield, int level, int entity, int table)
	{
		// if field exists
		if (m_hmFieldList.containsKey(Integer.toString(mapfield)) ) { return false; }
		FieldItem newFieldItem  = new FieldItem(appfield, mapfield, level, table);
		// add to a fieldlist by map id
		m_hmFieldList.put(Integer.toString(mapfield), newFieldItem);
		// add to a fieldlist by level, application field id and aggregation entity id
		String key = Integer.toString(level);
		key += "|" + Integer.toString(appfield);
		key += "|" + Integer.toString(entity);
		// Only the first item added under a key is kept here. Later items with the same key are
		// still stored by map id. Example: level 2, appfield 15, entity 3 gives key "2|15|3".
		if (!m_hmLevelList.containsKey(key) ) { m_hmLevelList.put(key, newFieldItem);	}
		// add to a fieldlist by level number, aggregation table, and application field id
		key = Integer.toString(level);
		key += "|" + Integer.toString(table);
		key += "|" + Integer.toString(appfield);
		if (!m_hmTableList.containsKey(key) ) { m_hmTableList.put(key, newFieldItem);	}

		return true;
	}

	private int GetAppField(int mapfield)
	{
		// Zero is returned for an unregistered map field.
		int fieldId = 0;
		if (m_hmFieldList.containsKey(Integer.toString(mapfield)) ) 
		{   FieldItem pItem = (FieldItem) m_hmFieldList.get(Integer.toString(mapfield));
			fieldId = pItem.GetAppid();
		}
		return fieldId;
	}

	private int GetLevel(int mapfield )
	{
		int level = 0;
		if (m_hmFieldList.containsKey(Integer.toString(mapfield)) ) 
		{ FieldItem pItem = (FieldItem) m_hmFieldList.get(Integer.toString(mapfield));
			level = pItem.GetLevel();
		}
		return level;
	}

	private int GetMapField(int appfield, int level, int entity)
	{
		int mapId = 0;
		String key = Integer.toString(level);
		key += "|" + Integer.toString(appfield);
		key += "|" + Integer.toString(entity);
		if (m_hmLevelList.containsKey(key) ) 
		{ FieldItem pItem = (FieldItem) m_hmLevelList.get(key);
			mapId = pItem.GetMapid();
		}
		return mapId;
	}

	private int GetMapField(int appfield, int table)
	{
		int mapId = 0;
		String suffix = "|" + Integer.toString(table) + "|" + Integer.toString(appfield);
		Iterator it = m_hmTableList.keySet().iterator();
		while (it.hasNext())
		{ String key = (String) it.next();
			if (key.endsWith(suffix))
			{ FieldItem pItem = (FieldItem) m_hmTableList.get(key);
				mapId = pItem.GetMapid();
				break;
			}
		}
			return mapId;
	}
	// Get application field id based on a map field id; ids below 1000 map to themselves
	public int MapField2AppField(int id )
	{
		int fieldId = id;
		
		// Ids of 1000 and up are map field ids and are translated. An unregistered one yields 0.
		if (id >= 1000 ) { fieldId = GetAppField(id); }

		return fieldId;
	}

	public int FieldIdLevel(int id )
	{
		int nLevel = 0;

		if (id >= 1000 ) { nLevel = GetLevel(id); }

		return nLevel;
	}

	public boolean IsCommonField(int id )
	{
		if (id < 1000 ) 
			{ return true; }
		else
		{
		   // An id of 1000 or more counts only if it maps to an application field id above zero.
		   if (GetAppField(id) > 0 ) { return true ; }
		}
		
		return false;
	}

	public int AppField2MapField(int id, int nTableNo )
	{
		int fieldId = id;
		
		// Ids up to 999 are translated. Zero is returned when no map field matches.
		if (id <= 999 ) { fieldId = GetMapField(id, nTableNo ); }

		return fieldId;
	}

	public int AppField2MapField(int id, int nLevel, int nEntity )
	{
		int fieldId = id;
		
		if (id <= 999 ) { fieldId = GetMapField(id, nLevel, nEntity); }

		return fieldId;
	}
}
