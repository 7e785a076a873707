/*
 * Reads a sectioned text map file into in-memory lookups, then answers queries about hierarchies,
 * tables, fields, attributes, calculations, validations, joins, triggers and insert and delete
 * rules. The file path is either given directly or read from the userpref table. LoadFromText
 * reads the file forward once, so the section headers must appear in the order it seeks them. Each
 * section ends when an item's own LoadFromText returns false. Later sections build on earlier
 * ones: fields use the hierarchies and tables, and calculations and validations attach to fields
 * of the same id.
 */
package com.ralnoro.rsm.mapfile;

import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class DBMapping implements MapFile_interface {
	/**
	 * Every hierarchy keyed by its level number, so iteration runs in ascending level order and a
	 * repeated level replaces the earlier entry.
	 */
	private TreeMap			tmHierarchy		= new TreeMap();
	/**
	 * Location and product views (this and tmHierProduct) hold copies carrying only level, name
	 * and plural, keyed by level.
	 */
	private TreeMap			tmHierLocation	= new TreeMap();
	private TreeMap			tmHierProduct	= new TreeMap();
	/**
	 * These five map an append index (0, 1, 2, ...) to a level id that is resolved through
	 * tmHierarchy, so they keep file order rather than level order.
	 */
	private TreeMap			tmHierLocProd	= new TreeMap();
	private TreeMap			tmHierOther		= new TreeMap();
	private TreeMap			tmHierClstPln	= new TreeMap();
	private TreeMap			tmHierTime		= new TreeMap();
	private TreeMap			tmHierTimeALP	= new TreeMap();
	private HashMap<Integer, MapTable>			hmTable			= new HashMap<Integer, MapTable>();
	private HashMap<Integer, MapField>			hmField			= new HashMap<Integer,MapField>();
	/**
	 * Filled on demand while fields load, with one MapLevel per distinct field level, each listing
	 * that level's field ids.
	 */
	private HashMap<Integer, MapLevel>			hmLevel			= new HashMap<Integer,MapLevel>();
	private HashMap<Integer, MapAttribute>		hmAttribute		= new HashMap<Integer, MapAttribute>();
	private HashMap<Integer, MapCalculation>	hmCalculation	= new HashMap<Integer, MapCalculation>();
	private HashMap<Integer, MapValidation>		hmValidation	= new HashMap<Integer, MapValidation>();
	private ArrayList<MapJoin>						alJoin			= new ArrayList<MapJoin>();
	private ArrayList<MapForeignKey>				alForeignKey	= new ArrayList<MapForeignKey>();
	private ArrayList<MapTrigger>					alTrigger		= new ArrayList<MapTrigger>();
	private ArrayList<MapInsRule>					alInsRule		= new ArrayList<MapInsRule>();
	private ArrayList<MapDelRule>					alDelRule		= new ArrayList<MapDelRule>();
	/**
	 * Registry of application field ids filled while fields load; the AppField methods near the
	 * end delegate to it.
	 */
	private AppFields		m_AppFields		= new AppFields();
	private String			mapFilePath		= null;
	/**
	 * Set from the result of LoadFromText, so it is true only when every section was found and
	 * read without an exception.
	 */
	private boolean			mapFileLoaded	= false;
	public DBMapping() {
		super();
	}

	/**
	 * Looks up the map file path in the userpref table and loads it. If the query fails or finds
	 * no row, the exception is logged, the path stays null and mapFileLoaded stays false.
	 */
	public DBMapping(Connection c) {
		ResultSet rs = null;
		Statement stmt = null;
		// mapFilePath is still null from its initializer at this point, so the lookup always runs.
		if(mapFilePath == null) {
			try {
				stmt = c.createStatement();
				String userprefTbl = JDBCManagerUtils.getTableSpec(c, "userpref");
				String sql = "SELECT value_1 FROM " + userprefTbl + " WHERE key_1 = 'DATABASE_MAPFILE' AND max_user_id = -1";
				rs = stmt.executeQuery(sql);
				// The result of next() is not checked; with no matching row, getString throws and
				// the catch below handles it.
				rs.next();
				mapFilePath = rs.getString("value_1");
			} catch(Exception e) {
				ServerCore.getServerLog().addDebugException(e);
				mapFilePath = null;
			} finally {
				// The result set is closed before its statement; the connection is left open for
				// the caller.
				if(rs != null) {
					try {
						rs.close();
					} catch(Exception ex) {
					}
				}
				
				if(stmt != null) {
					try {
						stmt.close();
					} catch(Exception ex) {
					}
				}
			}
		}
		
		if(mapFilePath != null) {
			mapFileLoaded = LoadFromText(mapFilePath);
		}
	}

	/**
	 * Failures are reported only through isMapFileLoaded, never thrown.
	 */
	public DBMapping(String mapFilePath) {
	    this.mapFilePath = mapFilePath;
		mapFileLoaded = LoadFromText(mapFilePath);
	}
	
	public boolean isMapFileLoaded() {
	    return mapFileLoaded;
	}

	/**
	 * Returns false when a section header is missing or any exception occurs, including a missing
	 * file. The maps are not cleared first, so entries read before a failure stay in place.
	 */
	public boolean LoadFromText(String mapFileName) {
		FileReader reader = null;
		try {
			File fp = new File(mapFileName);
			reader = new FileReader(fp);
			BufferedReader input = new BufferedReader(reader);

			// Each FindSection call continues from where the previous section's loop stopped
			// reading, so headers must come in this order: [HIERARCHIES], [TABLES], [FIELDS],
			// [ATTRIBUTES], [CALCULATIONS], [VALIDATIONS], [JOINS], [TRIGGERS], [INSERT RULES],
			// [DELETE RULES].
			if (!FindSection("[HIERARCHIES]", input)) {
				return false;
			}

			while (true) {
				MapHierarchy newMapHierarchy = new MapHierarchy();
				if (newMapHierarchy.LoadFromText(input)) {
					int key = newMapHierarchy.GetLevel();
					Integer Id = new Integer(key);
					tmHierarchy.put(Id, newMapHierarchy);
					// Levels inside the location or product range also get a stripped copy holding
					// only level, name and plural.
					if (newMapHierarchy.GetLevel() >= MapFileConstants.hlMINLOCLEVEL && newMapHierarchy.GetLevel() <= MapFileConstants.hlMAXLOCLEVEL) {
						MapHierarchy newMapLocHierarchy = new MapHierarchy(newMapHierarchy.GetLevel(),
								newMapHierarchy.GetName(), newMapHierarchy.GetPlural());
						tmHierLocation.put(new Integer(newMapLocHierarchy.GetLevel()),
								newMapLocHierarchy);
					}
					if (newMapHierarchy.GetLevel() >= MapFileConstants.hlMINCATLEVEL && newMapHierarchy.GetLevel() <= MapFileConstants.hlMAXCATLEVEL) {
						MapHierarchy newMapProductHierarchy = new MapHierarchy(newMapHierarchy.GetLevel(),
								newMapHierarchy.GetName(), newMapHierarchy.GetPlural());
						tmHierProduct.put(new Integer(newMapProductHierarchy.GetLevel()),
								newMapProductHierarchy);
					}

					// Fixed bounds here: levels 1 to 19 go to tmHierLocProd, and every level up to
					// 20, including zero and negatives, goes to tmHierOther. For example, a level
					// of 5 lands in both.
					if (newMapHierarchy.GetLevel() >= 1 && newMapHierarchy.GetLevel() <= 19) {
						AddHierId(tmHierLocProd, Id);
					}

					if (newMapHierarchy.GetLevel() <= 20) {
						AddHierId(tmHierOther, Id);
					}

					if (newMapHierarchy.GetLevel() >= MapFileConstants.hlMINCLSTLEVEL && newMapHierarchy.GetLevel() <= MapFileConstants.hlMAXCLSTLEVEL) {
						AddHierId(tmHierClstPln, Id);
					}

					if (newMapHierarchy.GetLevel() >= MapFileConstants.hlMINTIMELEVEL && newMapHierarchy.GetLevel() <= MapFileConstants.hlMAXTIMELEVEL) {
						AddHierId(tmHierTime, Id);
					}

					if (newMapHierarchy.GetLevel() >= MapFileConstants.hlMINTIMEALPLEVEL && newMapHierarchy.GetLevel() <= MapFileConstants.hlMAXTIMEALPLEVEL) {
						AddHierId(tmHierTimeALP, Id);
					}
				} else {
					break;
				}
			}

			if (!FindSection("[TABLES]", input)) {
				return false;
			}

			while (true) {
				MapTable newMapTable = new MapTable();
				// A table with id 0 or below ends the section just as a read failure does, so it
				// and any tables after it are skipped. This also means 0 can serve as the
				// not-found result of GetTableNo.
				if (newMapTable.LoadFromText(input) && newMapTable.GetId() > 0) {
					hmTable.put(new Integer(newMapTable.GetId()), newMapTable);
				} else {
					break;
				}
			}

			if (!FindSection("[FIELDS]", input)) {
				return false;
			}

			while (true) {
				MapField newMapField = new MapField();
				if (newMapField.LoadFromText(input)) {
					// Both calls use the hierarchies and tables loaded above, which is why FIELDS
					// must come after them.
					newMapField.SetLongName(tmHierLocation, tmHierProduct);
					newMapField.SetEditableFromTable(hmTable);
					hmField.put(new Integer(newMapField.GetId()), newMapField);
					// One foreign key record is kept per field, built from the field's own foreign
					// id and foreign entity.
					MapForeignKey newMapForeignKey = new MapForeignKey(newMapField.GetId(),
							newMapField.GetLevel(), newMapField.GetEntity(), newMapField.GetForeignId(),
							newMapField.GetForeignEntity());
					alForeignKey.add(newMapForeignKey);

					Integer t_id = new Integer(newMapField.GetTable());
					MapTable map_table = hmTable.get(t_id);
					// A field whose table id was not loaded is still stored in hmField but appears
					// in no table's field list.
					if (map_table != null) {
						map_table.AddTableField(newMapField.GetId());
					}

					Integer levelId = new Integer(newMapField.GetLevel());
					MapLevel map_level = hmLevel.get(levelId);
					// The MapLevel is created the first time a field of that level appears.
					if (map_level == null) {
						map_level = new MapLevel(newMapField.GetLevel());
						hmLevel.put(levelId, map_level);
					}

					if (map_level != null) {
						map_level.AddLevelField(newMapField.GetId());
					}

					// Registers the field with its application id, level, entity and table so the
					// AppField2MapField and MapField2AppField lookups can translate between the
					// two id spaces.
					m_AppFields.AddAppField(newMapField.GetId(), newMapField.GetAppId(),
							newMapField.GetLevel(), newMapField.GetEntity(), newMapField.GetTable());
				} else {
					break;
				}
			}

			if (!FindSection("[ATTRIBUTES]", input)) {
				return false;
			}

			while (true) {
				MapAttribute newMapAttribute = new MapAttribute();
				if (newMapAttribute.LoadFromText(input)) {
					hmAttribute.put(new Integer(newMapAttribute.GetId()), newMapAttribute);
				} else {
					break;
				}
			}

			if (!FindSection("[CALCULATIONS]", input)) {
				return false;
			}
			HashMap<Integer, MapField> extFields = new HashMap<Integer, MapField>();
			while (true) {
				MapCalculation newMapCalculation = new MapCalculation();
				if (newMapCalculation.LoadFromText(input)) {
					// Calculations share the field id space. A calculation whose id matches a
					// loaded field is attached to it, and by now every field is in AppFields for
					// SetCalculation to use. Calculations without a matching field stay only in
					// hmCalculation.
					hmCalculation.put(new Integer(newMapCalculation.GetId()), newMapCalculation);
					Integer Id = new Integer(newMapCalculation.GetId());
					if (hmField.containsKey(Id)) {
						MapField map_field = hmField.get(Id);
						map_field.SetCalculation(newMapCalculation, GetAppFields());

					}
				} else {
					break;
				}
			}
			extFields.clear();

			if (!FindSection("[VALIDATIONS]", input)) {
				return false;
			}

			while (true) {
				MapValidation newMapValidation = new MapValidation();
				if (newMapValidation.LoadFromText(input)) {
					// As with calculations, a validation is attached to the field with the same id
					// when one exists.
					hmValidation.put(new Integer(newMapValidation.GetId()), newMapValidation);
					Integer Id = new Integer(newMapValidation.GetId());
					if (hmField.containsKey(Id)) {
						MapField map_field = hmField.get(Id);
						map_field.SetValidation(newMapValidation);
					}
				} else {
					break;
				}
			}

			if (!FindSection("[JOINS]", input)) {
				return false;
			}

			while (true) {
				MapJoin newMapJoin = new MapJoin();
				if (newMapJoin.LoadFromText(input)) {
					alJoin.add(newMapJoin);
				} else {
					break;
				}
			}

			if (!FindSection("[TRIGGERS]", input)) {
				return false;
			}

			while (true) {
				MapTrigger newMapTrigger = new MapTrigger();
				if (newMapTrigger.LoadFromText(input)) {
					alTrigger.add(newMapTrigger);
				} else {
					break;
				}
			}

			if (!FindSection("[INSERT RULES]", input)) {
				return false;
			}

			while (true) {
				MapInsRule newMapInsRule = new MapInsRule();
				if (newMapInsRule.LoadFromText(input)) {
					alInsRule.add(newMapInsRule);
				} else {
					break;
				}
			}

			if (!FindSection("[DELETE RULES]", input)) {
				return false;
			}

			while (true) {
				MapDelRule newMapDelRule = new MapDelRule();
				if (newMapDelRule.LoadFromText(input)) {
					alDelRule.add(newMapDelRule);
				} else {
					break;
				}
			}
			// Closing here and again in finally does no harm, since closing an already closed
			// reader has no effect.
			reader.close();

		} catch (Exception exception) {
			// The exception is dropped, so callers only see false.
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
		}

		return true;
	}

	/**
	 * Discards lines until one begins with the header text, leaving the reader just after it.
	 * Returns false at end of stream or on a read error, whose stack trace is printed. The match
	 * is a prefix test, so a header with leading spaces is not found.
	 */
	private boolean FindSection(String section, BufferedReader input) {

		String line = "";

		try {
			do {
				line = input.readLine();
				if (line == null) {
					return false;
				}
			} while (!line.startsWith(section));
		} catch (Exception exception) {
			exception.printStackTrace();

			return false;
		}

		return true;
	}

	public boolean IsFieldDefined(int id) {
		Integer key = new Integer(id);
		return hmField.containsKey(key);
	}

	/**
	 * An unknown id counts as not hidden.
	 */
	public boolean IsFieldHidden(int id) {
		MapField map_field;
		boolean bHidden = false;

		Integer iId = new Integer(id);
		if (hmField.containsKey(iId)) {
			map_field = hmField.get(iId);
			bHidden = map_field.IsHidden();
		}

		return bHidden;
	}

	/**
	 * Returns null for an id not read from the FIELDS section.
	 */
	public MapField GetField(int id) {
		MapField map_field;

		Integer iId = new Integer(id);
		if (hmField.containsKey(iId)) {
			map_field = hmField.get(iId);
			return map_field;
		} else {
			return null;
		}
	}

	/**
	 * Builds a new list on each call, in HashMap order, which is neither file nor id order.
	 */
	public ArrayList<MapField> GetAllFields() {
		ArrayList<MapField> alMapFields = new ArrayList<MapField>();
		Iterator<MapField> itr = hmField.values().iterator();

		while (itr.hasNext()) {
			MapField table = itr.next();
			alMapFields.add(table);
		}
		return alMapFields;
	}

	/**
	 * Resolves the level's field ids through GetField in the order of the level's TreeMap keys,
	 * dropping ids with no field. An unknown level gives an empty list.
	 */
	public ArrayList<MapField> GetLevelFields(int level) {
		ArrayList<MapField> alMapFields = new ArrayList<MapField>();

		Integer key = new Integer(level);
		if (!hmLevel.containsKey(key)) {
			return alMapFields;
		}

		MapLevel map_level = hmLevel.get(key);
		TreeMap<Integer, Integer> tmFields = map_level.GetLevelFields();

		Iterator<Integer> itr = tmFields.values().iterator();
		while (itr.hasNext()) {
			Integer fieldId = itr.next();
			MapField map_field = GetField(fieldId);
			if (map_field != null) {
				alMapFields.add(map_field);
			}
		}

		return alMapFields;
	}
	
	/**
	 * Same lookup as GetLevelFields, but through the table's field list; an unknown table gives an
	 * empty list.
	 */
	public ArrayList<MapField> GetTableFields(int tableNo) {
	ArrayList<MapField> alMapFields = new ArrayList<MapField>();
	
		Integer key = new Integer(tableNo);
		if (!hmTable.containsKey(key)) {
			return alMapFields;
		}
		
		MapTable map_table = hmTable.get(key);
		TreeMap<Integer, Integer> tmFields = map_table.GetTableFields();
	
		Iterator<Integer> itr = tmFields.values().iterator();
		while (itr.hasNext()) {
			Integer fieldId = itr.next();
			MapField map_field = GetField(fieldId);
			if (map_field != null) {
				alMapFields.add(map_field);
		}
	}
	
		return alMapFields;
}

/**
 * Matches the stored name case-insensitively and returns 0 when none matches. With several
 * matches, the first found in HashMap order wins.
 */
public int GetTableNo(String tableName) {
	int TableNo = 0;
	Iterator<MapTable> itr = hmTable.values().iterator();
	while (itr.hasNext()) {
			MapTable map_table = itr.next();
		if (map_table.GetStoredName().equalsIgnoreCase(tableName)) {
			TableNo = map_table.GetId();
			break;
		}
	}
	return TableNo;
}

/**
 * Returns raw Integer values, not MapField objects. It reads the level's TreeMap by keys 0 to size
 * minus 1 and keeps each value whose bits overlap the entity mask. With entity 4, value 12 is kept
 * (12 & 4 = 4) and value 9 is dropped (9 & 4 = 0).
 */
public ArrayList GetPlaneFields(int level, int entity) {
	ArrayList alMapFields = new ArrayList();
	
		Integer key = new Integer(level);
		if (!hmLevel.containsKey(key)) {
			return alMapFields;
		}
		
		MapLevel map_level = hmLevel.get(key);
		for (int inx = 0; inx < map_level.GetLevelFields().size(); inx++) {
			Integer levelId = new Integer(inx);
			Integer value = (Integer) map_level.GetLevelFields().get(levelId);
			if ((value.intValue() & entity) != 0) {
				alMapFields.add(value);
		}
	}
		return alMapFields;
	}

	public ArrayList<MapTable> GetAllTables() {
		ArrayList<MapTable> alMapTables = new ArrayList<MapTable>();
		Iterator<MapTable> itr = hmTable.values().iterator();

		while (itr.hasNext()) {
			MapTable table = itr.next();
			alMapTables.add(table);
		}
		return alMapTables;
	}

	/**
	 * Never returns null: an unknown id yields a new empty MapTable.
	 */
	public MapTable GetTable(int id) {
		MapTable map_table = new MapTable();
		Integer key = new Integer(id);

		if (hmTable.containsKey(key)) {
			map_table = hmTable.get(key);
		}

		return map_table;
	}

	/**
	 * Returns a fresh list in file order, so callers may change it without touching alJoin; the
	 * MapJoin objects themselves are shared.
	 */
	public ArrayList<MapJoin> GetAllJoins() {
		ArrayList<MapJoin> alJoins = new ArrayList<MapJoin>();
		Iterator<MapJoin> itr = alJoin.iterator();

		while (itr.hasNext()) {
			MapJoin map_join = itr.next();
			alJoins.add(map_join);
		}
		return alJoins;
	}

	/**
	 * Returns a fresh list of every loaded insert rule in file order.
	 */
	public ArrayList<MapInsRule> GetInsRules(int level, int entity) {
		ArrayList<MapInsRule> alRules = new ArrayList<MapInsRule>();
		Iterator<MapInsRule> itr = alInsRule.iterator();

		while (itr.hasNext()) {
			MapInsRule map_insrule = itr.next();
			alRules.add(map_insrule);
		}
		return alRules;
	}

	/**
	 * Returns a fresh list of every loaded delete rule in file order.
	 */
	public ArrayList<MapDelRule> GetDelRules(int level, int entity) {
		ArrayList<MapDelRule> alRules = new ArrayList<MapDelRule>();
		Iterator<MapDelRule> itr = alDelRule.iterator();

		while (itr.hasNext()) {
			MapDelRule map_insrule = itr.next();
			alRules.add(map_insrule);
		}

		return alRules;
	}

	/**
	 * Returns a fresh list of every loaded trigger in file order.
	 */
	public ArrayList<MapTrigger> GetTriggers(int level, int entity) {
		
		ArrayList<MapTrigger> alTrigs = new ArrayList<MapTrigger>();
		Iterator<MapTrigger> itr = alTrigger.iterator();
		while (itr.hasNext()) {
			MapTrigger map_insrule = itr.next();
			alTrigs.add(map_insrule);
		}

		return alTrigs;
	}

	public int NumTables() {

		return hmTable.size();
	}

	public int NumJoins() {

		return alJoin.size();
	}

	public int NumFields() {
		return hmField.size();
	}

	/**
	 * An unknown id yields a new empty MapAttribute instead of null.
	 */
	public MapAttribute GetAttribute(int id) {
		MapAttribute map_attr = new MapAttribute();
		Integer key = new Integer(id);

		if (hmAttribute.containsKey(key)) {
			map_attr = hmAttribute.get(key);
		}

		return map_attr;
	}

	/**
	 * Uses an exact, case-sensitive name match and returns the first hit in HashMap order, or an
	 * empty MapAttribute when none matches.
	 */
	public MapAttribute GetAttribute(String name) {
		MapAttribute map_attr = new MapAttribute();
		Iterator<MapAttribute> itr = hmAttribute.values().iterator();
		while (itr.hasNext()) {
			MapAttribute item = itr.next();
			if (name.equals(item.GetName())) {
				map_attr = item;
				break;
			}
		}

		return map_attr;
	}

	/**
	 * Tests every pair from the two plane field lists, so lists of 3 and 4 ids make 12
	 * CheckAttribute calls. Each pair adds at most one SharedAttribute.
	 */
	public ArrayList<SharedAttribute> GetSharedAttributes(int level1,int entities1,int level2,int entities2,int type) {
	
	ArrayList<SharedAttribute> alSharedAttr = new ArrayList<SharedAttribute>();
	ArrayList alMapFields1 = GetPlaneFields(level1, entities1);
	ArrayList alMapFields2= GetPlaneFields(level2, entities2);
	Iterator itrMapFields1 = alMapFields1.iterator();
	Iterator itrMapFields2 = alMapFields2.iterator();
		while (itrMapFields1.hasNext()) {
		MapField MapField1 = GetField(((Integer) itrMapFields1.next()).intValue());
		// The inner iterator is recreated so each outer field is compared with the whole second
		// list.
		itrMapFields2 = alMapFields2.iterator();
		while (itrMapFields2.hasNext()) {
				MapField MapField2 = GetField(((Integer) itrMapFields2.next()).intValue());
			CheckAttribute(MapField1, MapField2, alSharedAttr, type);
		}
	}	
		return alSharedAttr;
	}
	

	/**
	 * True when some attribute has the given type and both ids are keys of hmAttribute; an empty
	 * attribute map gives false.
	 */
	public boolean CheckAttribute(int id1,int id2,int type) {
	
	Integer intId1 = new Integer(id1);
	Integer intId2 = new Integer(id2);
	Iterator<MapAttribute> itr = hmAttribute.values().iterator();
		while (itr.hasNext()) {
			MapAttribute item = itr.next();
			if ((item.GetType() == type)	&& (hmAttribute.containsKey(intId1))	&& (hmAttribute.containsKey(intId2))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Considers only attributes with copy flag 1 and the given type. The field ids are looked up
	 * as attribute keys, and the break stops after the first match, so a pair is recorded at most
	 * once.
	 */
	private void CheckAttribute(MapField MapField1,MapField MapField2,ArrayList<SharedAttribute> alSharedAttr,int type) {
	
	Iterator<MapAttribute> itr = hmAttribute.values().iterator();

		while (itr.hasNext()) {
			MapAttribute item = itr.next();
			if (item.GetCopyFlag() != 1) {
				continue;
			}
			if (item.GetType() == type) {
				Integer intId1 = new Integer(MapField1.GetId());
				Integer intId2 = new Integer(MapField2.GetId());

				if ((hmAttribute.containsKey(intId1))	&& (hmAttribute.containsKey(intId2))) {
					SharedAttribute shared_attr = new SharedAttribute(MapField1.GetId(),MapField2.GetId());
					alSharedAttr.add(shared_attr);
					break;
				}
			}
		}
	}
	
	/**
	 * Ordered by level, because tmHierarchy is a TreeMap keyed by level.
	 */
	public ArrayList<MapHierarchy> GetHierarchy() {
		return GetHier(tmHierarchy);
	}

	public ArrayList<MapHierarchy> GetHierLocation() {
		return GetHier(tmHierLocation);
	}

	public ArrayList<MapHierarchy> GetHierProduct() {
		return GetHier(tmHierProduct);
	}

	/**
	 * This and the following view methods return hierarchies in file order, as stored by
	 * AddHierId.
	 */
	public ArrayList<MapHierarchy> GetHierLocProd() {
		return GetHierByIds(tmHierLocProd);
	}

	public ArrayList<MapHierarchy> GetHierOther() {
		return GetHierByIds(tmHierOther);
	}

	public ArrayList<MapHierarchy> GetHierClstPln() {
		return GetHierByIds(tmHierClstPln);
	}

	public ArrayList<MapHierarchy> GetHierTime() {
		return GetHierByIds(tmHierTime);
	}

	public ArrayList<MapHierarchy> GetHierTimeALP() {
		return GetHierByIds(tmHierTimeALP);
	}

	/**
	 * Returns the internal map itself, so changes made by the caller alter this object's
	 * calculations.
	 */
	public HashMap<Integer, MapCalculation> getCalculations() {
		return hmCalculation;
	}

	/**
	 * Returns the values in key order, skipping nulls.
	 */
	public ArrayList<MapHierarchy> GetHier(TreeMap tree_map) {
		ArrayList<MapHierarchy> alHierarchy = new ArrayList<MapHierarchy>();
		Iterator itr = tree_map.values().iterator();
		while (itr.hasNext()) {
			MapHierarchy map_hier = (MapHierarchy) itr.next();
			if (map_hier != null) {
				alHierarchy.add(map_hier);
			}
		}
		return alHierarchy;
	}


	// tree_map holds hierarchy levels by insertion index; resolve each through tmHierarchy
	private ArrayList<MapHierarchy> GetHierByIds(TreeMap tree_map) {
	ArrayList<MapHierarchy> alHierarchy = new ArrayList<MapHierarchy>();
		Iterator itr = tree_map.values().iterator();
		while (itr.hasNext()) {
			Integer Id = (Integer) itr.next();
			MapHierarchy map_hier = (MapHierarchy) tmHierarchy.get(Id);
			if (map_hier != null) {
				alHierarchy.add(map_hier);
			}
		}
		return alHierarchy;
	}

	// appends the hierarchy level under the next free index
	private void AddHierId(TreeMap tree_map, Integer Id) {
	// The current size works as the next key because entries are never removed, so keys stay 0 to
	// n-1. For example, a map holding 3 ids stores the next one under key 3.
	Integer inx = new Integer(tree_map.size());
	
	    tree_map.put(inx, Id);
	}
	/**
	 * Returns the registry filled during the FIELDS section; the translation methods below answer
	 * from it directly.
	 */
	public AppFields GetAppFields()
	{        
	    return m_AppFields;
	}


	public int MapField2AppField(int id)
	{                           
	    return m_AppFields.MapField2AppField(id);
	}
	
	public int FieldIdLevel(int id)
	{                           
	    return m_AppFields.FieldIdLevel(id);
	}

	
    public boolean IsCommonField(int id) {                        
        return m_AppFields.IsCommonField (id);
    }

    
    
	public int AppField2MapField(int id, int nTableNo) {

	    return m_AppFields.AppField2MapField( id, nTableNo ); 
	}

	
	public int AppField2MapField(int id, int level, int entity)
	{
	    return m_AppFields.AppField2MapField(id, level, entity );
	}


	/**
	 * Prints the loaded collections to standard output. Hash-backed sections print in HashMap
	 * order, hierarchy trees by key, and lists in file order.
	 */
	public void Dump() {
		System.out.println("\nMapHierarch *****************");

		Iterator itr = tmHierarchy.values().iterator();
		while (itr.hasNext()) {
			MapHierarchy item = (MapHierarchy) itr.next();
			item.dump();
		}

		System.out.println("\nMapHierarch location *******************");
		itr = tmHierLocation.values().iterator();
		while (itr.hasNext()) {
			MapHierarchy item = (MapHierarchy) itr.next();
			item.dump();
		}

		System.out.println("\nMapHierarch product ***********************");
		itr = tmHierProduct.values().iterator();
		while (itr.hasNext()) {
			MapHierarchy item = (MapHierarchy) itr.next();
			item.dump();
		}

		System.out.println("\nMapTable ************************");
		itr = hmTable.values().iterator();
		while (itr.hasNext()) {
			MapTable item = (MapTable) itr.next();
			item.dump();
		}

		System.out.println("\nMapField *********************");
		itr = hmField.values().iterator();
		while (itr.hasNext()) {
			MapField item = (MapField) itr.next();
			item.dump();
		}

		System.out.println("\nMapAttribute **********************");
		itr = hmAttribute.values().iterator();
		while (itr.hasNext()) {
			MapAttribute item = (MapAttribute) itr.next();
			item.dump();
		}

		System.out.println("\nMapCalculation ***********************");
		itr = hmCalculation.values().iterator();
		while (itr.hasNext()) {
			MapCalculation item = (MapCalculation) itr.next();
			item.dump();
		}

		System.out.println("\nMapValidation ***************************");
		itr = hmValidation.values().iterator();
		while (itr.hasNext()) {
			MapValidation item = (MapValidation) itr.next();
			item.dump();
		}

		System.out.println("\nMapJoin **************************");

		for (int inx = 0; inx < alJoin.size(); inx++) {
			MapJoin item = alJoin.get(inx);
			item.dump();
		}

		System.out.println("\nMapTrigger ********************");

		for (int inx = 0; inx < alTrigger.size(); inx++) {

			MapTrigger item = alTrigger.get(inx);
			item.dump();
		}

		System.out.println("\nMapInsRule **********************");

		for (int inx = 0; inx < alInsRule.size(); inx++) {
			MapInsRule item = alInsRule.get(inx);
			item.dump();
		}

		System.out.println("\nMapDelRule **********************");

		for (int inx = 0; inx < alDelRule.size(); inx++) {
			MapDelRule item = alDelRule.get(inx);
			item.dump();
		}
	}

}
