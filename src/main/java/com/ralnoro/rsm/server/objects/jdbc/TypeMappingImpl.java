/*
 * Loads, holds and saves the server's object type map: a table of type mappings, each with its own
 * property list, read from and written back to mappings.xml in the config directory. getTypeMap
 * parses that XML through parseMappings, parseMapping, parseProperties and parseProperty, repairs
 * duplicate property keys, and returns the result straight away unless the BuildPropertyLengths
 * system property is true. In that case it loads a map file into the static dbMap, indexes its
 * fields by table in fieldsByTable, runs the per-type repair helpers against JDBC column metadata,
 * and rewrites mappings.xml. The static helpers share dbMap, fieldsByTable and
 * mapFieldsToMetavars, so dbMap must be loaded and fieldsByTable built before any of them run, and
 * each of them is synchronized on the class. Instances also answer parent and child type lookups
 * that skip over disabled types.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.mapfile.DBMapping;
import com.ralnoro.rsm.mapfile.MapCalculation;
import com.ralnoro.rsm.mapfile.MapField;
import com.ralnoro.rsm.mapfile.MapFileConstants;
import com.ralnoro.rsm.mapfile.MapTable;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.util.Comparator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An instance is a set of RSMTypeMapping entries plus a few display settings (locale, dimension
 * mode, currency mode); the static members carry the XML reading and writing and the map-file
 * rebuild pass that produces such instances.
 */
public class TypeMappingImpl  implements RSMTypeMap
{
	private static final long serialVersionUID = 1L;

	/**
	 * Type mappings of this instance. parseMapping stores each one under mapping.toString(), while
	 * getTypeMapping looks entries up by the decimal text of a type code, so lookups depend on
	 * those two keys agreeing.
	 */
	private HashMap	m_type_map = new HashMap();

	/**
	 * Map file loaded during the rebuild pass in getTypeMap; every helper that calls
	 * dbMap.GetField, GetTable or GetTableNo needs it set first.
	 */
	private static DBMapping dbMap = null;
	/**
	 * Lower-cased table stored name mapped to a HashMap of lower-cased field name to map field id,
	 * built by getFieldsByTable and extended by addNonSavableFieldsByTable with "__"-prefixed
	 * label keys for fields that have no table.
	 */
	static HashMap fieldsByTable = null;
	/**
	 * Map field id mapped to a HashMap of type name to the meta-variable of the property that
	 * carries that field for that type; built once by createMapFieldsToMetavars and then grown or
	 * trimmed by addFieldsToMetavars and getFieldMetavar.
	 */
	static HashMap mapFieldsToMetavars = null;
	
	private Locale m_locale = Locale.getDefault();
	/**
	 * Stores the locale and pushes it to every mapping currently held, so mappings added later
	 * keep whatever locale they were built with until this is called again.
	 */
	public void setLocale(Locale lcl)
	{	
		m_locale = lcl;			
		Set set = getMapHT().entrySet();
		Iterator i = set.iterator();
		while (i.hasNext()) 
		{
			Map.Entry me = (Map.Entry)i.next();
			RSMTypeMapping mapping  = (RSMTypeMapping)me.getValue();
			mapping.setLocale(m_locale);
		}
	}
	 
	public HashMap getMapHT()
	{
		return m_type_map;
	}
	
	/**
	 * Passing false leaves init uncalled; init has an empty body, so both constructors currently
	 * yield an empty map.
	 */
	public TypeMappingImpl(boolean defaults)
	{
		if (defaults) init();
	}
	
	public TypeMappingImpl()
	{
		init();
	}
	
	public void init()
	{
		
	}
	
	/**
	 * Looks the mapping up by the decimal text of the code, for example type 12 under the key
	 * "12"; returns null when no entry has that key.
	 */
	public RSMTypeMapping getTypeMapping(int type)
	{
		String key = Integer.toString(type);
		
		RSMTypeMapping t = (RSMTypeMapping)m_type_map.get(key);
		
		return (RSMTypeMapping)m_type_map.get(key);
	}
	
	/**
	 * Walks up the parent chain until it reaches an enabled type. For example, if type 5 has
	 * parent 4, 4 is disabled and 4's parent 3 is enabled, the call returns 3; it returns -1 for
	 * -1 input or when the chain ends before an enabled parent. The mapping for every code on the
	 * chain must exist, since the result of getTypeMapping is dereferenced without a check.
	 */
	public int getParentType(int type)
	{
		if (type == -1) return -1;
		
		RSMTypeMapping mapping = getTypeMapping(type);
		
		if (mapping.getParentType() == -1) return -1;

		RSMTypeMapping pmapping = getTypeMapping(mapping.getParentType());
		
		if (pmapping.isEnabled()) return pmapping.getTypeCode();
		
		return getParentType(pmapping.getTypeCode());
	}
	
	/**
	 * Mirror of getParentType going down the child chain: disabled children are skipped by
	 * recursing from them, and -1 is returned when no enabled child remains.
	 */
	public int getChildType(int type)
	{
		if (type == -1) return -1;
		
		RSMTypeMapping mapping = getTypeMapping(type);
		
		if (mapping.getChildType() == -1) return -1;

		RSMTypeMapping cmapping = getTypeMapping(mapping.getChildType());

		if (cmapping.isEnabled()) return cmapping.getTypeCode();
		
		return getChildType(cmapping.getTypeCode());
	}

	public void writeTypeMapXML(PrintWriter out) throws Exception
	{
		writeTypeMapXML(this, out);
	}

	/**
	 * Overwrites mappings.xml in the config directory with the UTF-8 XML of the given map; the
	 * PrintWriter is closed first so its buffered text reaches the stream before the underlying
	 * writer is closed.
	 */
	public static void writeTypeMapXML(TypeMappingImpl map) throws Exception
	{
		File cd = RSMUtils.getConfigDir();
		String mappingsPath = RSMUtils.joinPath(cd.getAbsolutePath(), "mappings.xml");		
    	File mappingsXML = new File(mappingsPath);
 		OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(mappingsXML),"UTF-8");
 		PrintWriter out = new PrintWriter(w);
 		writeTypeMapXML(map, out);
 		out.close();
 		w.close();
	}
	
	/**
	 * Writes one mapping element per type, in the natural sort order of RSMTypeMapping, each
	 * holding its properties sorted by their natural order. The output is the exact element set
	 * that parseMapping and parseProperty read back, so a tag renamed here must be renamed there
	 * too.
	 */
	public static void writeTypeMapXML(TypeMappingImpl map, PrintWriter out) throws Exception
	{
		out.println("<?xml version='1.0' encoding='utf-8'?>");
		out.println("<mappings>");
		
		// The map's values are copied into a Vector so they can be sorted without touching the
		// HashMap itself.
		Vector vt = new Vector();
		Set set = map.getMapHT().entrySet();
		Iterator iter = set.iterator();
		
		while(iter.hasNext())
		{
			Map.Entry me = (Map.Entry)iter.next();
			vt.add((RSMTypeMapping)me.getValue());
		}
		
		Collections.sort(vt);
		
		for(int j=0; j< vt.size(); j++){
		
			RSMTypeMapping mapping  = (RSMTypeMapping)vt.get(j);
			
			out.println("<mapping>");
				out.println("<child_type>" + mapping.getChildType() + "</child_type>");
				out.println("<parent_type>" + mapping.getParentType() + "</parent_type>");
				out.println("<type_name>" + mapping.getTypeName() + "</type_name>");
				out.println("<type_code>" + mapping.getTypeCode() + "</type_code>");
				// The display name is only written when it differs from the name derived from the
				// key; otherwise an empty element is written and parseMapping leaves the display
				// name empty.
				if (!mapping.getDisplayName().equals(mapping.getDisplayNameByKey())) 
					out.println("<display_name>" + RSMUtils.escape(mapping.getDisplayName()) + "</display_name>");
				else
					out.println("<display_name></display_name>");
				out.println("<table>" + mapping.getTable() + "</table>");
				out.println("<enabled>" + mapping.isEnabled() + "</enabled>");
				out.println("<small_units>" + mapping.useSmallUnits() + "</small_units>");				
				out.println("<masterdata>" + mapping.getMasterTable() + "</masterdata>");				
				
				ArrayList props = mapping.getProperties();
				// Sorts the mapping's own property list in place, so the order held in memory
				// changes as a side effect of saving.
				Collections.sort(props);
				
				out.println("<properties>");
				for(int i=0; i< props.size(); i++){
					RSMObjectProperty p = (RSMObjectProperty)props.get(i);
					// Every property is assumed to be an ObjectPropertyImpl; the cast fails for
					// any other RSMObjectProperty implementation.
					long key = ((ObjectPropertyImpl)p).getKey();
					
					// A key of -1 marks a property that never received one (parseProperty defaults
					// to -1); a fresh key is allocated and stored back on the property so the
					// written file and memory agree.
					if(key == -1){
						key = ObjectPropertyImpl.getNextKey();						
						((ObjectPropertyImpl)p).setKey(key);
					}
						
					out.println("<property>");
						out.println("<variable>" + p.getVariable() + "</variable>");
						out.println("<metavar>" + RSMUtils.escape(p.getMetaVariable()) + "</metavar>");
						// A property counts as master data when its table differs, ignoring case,
						// from the type's own table, for example a product property stored in a
						// master table rather than the product's table.
						boolean masterprop = !p.getTable().equalsIgnoreCase(mapping.getTable());						
						out.println("<masterprop>" + masterprop + "</masterprop>");
						
						out.println("<logical>" + p.getLogicalName() + "</logical>");
						// As with display names, only a label that differs from the key-derived
						// label is saved; a matching label is written as an empty element.
						if (!p.getLabel().equalsIgnoreCase(p.getLabelByKey())) 
							out.println("<label>" + RSMUtils.escape(p.getLabel()) + "</label>");
						else
							out.println("<label></label>");

						out.println("<table>" + p.getTable() + "</table>");
						out.println("<length>" + p.getLength() + "</length>");
						out.println("<display_length>" + p.getMapLength() + "</display_length>");
						// Calculations store their result type as an offset from 100
						int pType = p.getType();
						// Example: a calculation property with getType() 100 and calculation type
						// 3 is written as 103, which parseProperty splits back into type 100 and
						// calculation type 3. Non-calculation types are written unchanged.
						if(pType==100) pType += p.getCalculationType();
						out.println("<type>" + pType + "</type>");
						out.println("<maximum>" + p.getMaximum() + "</maximum>");
						out.println("<minimum>" + p.getMinimum() + "</minimum>");
						out.println("<default>" + RSMUtils.escape(p.getMapDefault()) + "</default>");
						out.println("<nullable>" + p.getNullable() + "</nullable>");
						out.println("<auto_fix>" + p.getAutoFix() + "</auto_fix>");
						out.println("<group_seed>" + p.getGroupSeed() + "</group_seed>");
						out.println("<units>" + RSMUtils.escape(p.getUnits()) + "</units>");
						out.println("<read_only>" + p.isReadOnly() + "</read_only>");
						out.println("<required>" + p.isRequired() + "</required>");
						out.println("<transported>" + p.isTransported() + "</transported>");
						out.println("<internal>" + p.isInternal() + "</internal>");
						out.println("<calculation>" + RSMUtils.escape(p.getCalculation()) + "</calculation>");
						out.println("<lkup_table>" + RSMUtils.escape(p.getLookupTable()) + "</lkup_table>");
						out.println("<lkup_field>" + RSMUtils.escape(p.getLookupField()) + "</lkup_field>");
						out.println("<lkup_filter>" + RSMUtils.escape(p.getLookupFilter()) + "</lkup_filter>");
						out.println("<read_auth>" + p.getReadAuth() + "</read_auth>");
						out.println("<write_auth>" + p.getWriteAuth() + "</write_auth>");
						// Calculations save only their aggregate flag; all other properties save
						// their two copy-from meta-variables instead, so the two groups of tags
						// never appear together.
						if(p.getType()==RSMConstants.CALCULATION){
							out.println("<aggregrate>" + p.isAggregrateCalculation() + "</aggregrate>");
						}else{
							out.println("<copy_from1>" + RSMUtils.escape(p.getCopyFrom1()) + "</copy_from1>");
							out.println("<copy_from2>" + RSMUtils.escape(p.getCopyFrom2()) + "</copy_from2>");
						}
						out.println("<data_format>" + p.getDataFormat() + "</data_format>");
						out.println("<decimal_places>" + p.getDecimals() + "</decimal_places>");
						out.println("<currency_decimals>" + p.getCurrencyDecimals() + "</currency_decimals>");
						
						String catStr = p.getCategoryString();
						// A null category string is written as an empty element rather than the
						// text "null".
						if (catStr == null)  catStr = "";
						out.println("<category_tags>" + RSMUtils.escape(catStr) + "</category_tags>");
						out.println("<key>" + key + "</key>");
						out.println("<hilite_mode>" + p.getHiliteMode() + "</hilite_mode>");
						// Both PGMX tags are written only when the core flag is true; otherwise
						// parseProperty falls back to false and an empty tag.
						if (p.getPGMXCore())
						{
							out.println("<pgmx_core>" + p.getPGMXCore() + "</pgmx_core>");
							out.println("<pgmx_tag>" + p.getPGMXTag() + "</pgmx_tag>");
						}
						int type = mapping.getTypeCode();
						// copy_to_composite is only saved for fixture, subfixture and product
						// types, and show_for_phystype only for the four fixture and fixture-spec
						// types and only when non-empty, so these values are dropped for any other
						// type on the next save.
						if (type == RSMConstants.FIXTURE || 
							type == RSMConstants.SUBFIXTURE ||
							type == RSMConstants.PRODUCT)
							out.println("<copy_to_composite>" + RSMUtils.escape(p.getCopyToComposite()) + "</copy_to_composite>");
						if ((type == RSMConstants.FIXTURE || 
							 type == RSMConstants.SUBFIXTURE ||
							 type == RSMConstants.FIXTURE_SPEC ||
							 type == RSMConstants.SUBFIXTURE_SPEC) && 
							 (p.getShowForPhystype() != null && p.getShowForPhystype().length() > 0))
							out.println("<show_for_phystype>" + RSMUtils.escape(p.getShowForPhystype()) + "</show_for_phystype>");						
					out.println("</property>");
				}
				out.println("</properties>");
			out.println("</mapping>");
		}
		out.println("</mappings>");
	}

	/**
	 * Reads mappings.xml and returns the parsed type map. Any failure while opening or parsing the
	 * file, or a file with no mappings root element, yields a new empty TypeMappingImpl instead of
	 * an exception. The whole method is synchronized on the class because the rebuild pass below
	 * mutates the shared static fields.
	 */
	public static synchronized TypeMappingImpl getTypeMap()
	{
		try{
			
			File cd = RSMUtils.getConfigDir();
			String mappingsPath = RSMUtils.joinPath(cd.getAbsolutePath(), "mappings.xml");		
	    	File mappingsXML = new File(mappingsPath);
			Document doc = RSMUtils.parseXML(new FileInputStream(mappingsXML));
			// Only direct children of the document are scanned, and the first element named
			// mappings (any case) ends the method through one of the return statements inside the
			// case.
			NodeList pNodeList = doc.getChildNodes();
			for(int i=0; i < pNodeList.getLength(); i++)
			{
				Node n = pNodeList.item(i);
				switch (n.getNodeType()){
					case Node.ELEMENT_NODE:
						if(n.getNodeName().equalsIgnoreCase("mappings"))
						{
							TypeMappingImpl tmi = parseMappings(n);
							
							// Setup execution flags
							boolean doBuildProperties = false;
							boolean addAllPossibleProps = false;
							boolean doTranslateCalculations = false;
							boolean doTranslateNestedCalculations = false;
							boolean doTranslateNonArithmeticExpressions = false;
							boolean addMissingCalculations = false;
							boolean addOnlyNonArithmeticCalculations = false;
							
							// Rebuild property attributes from the map file only when requested
							if (!doBuildProperties && !Boolean.getBoolean("BuildPropertyLengths"))
							{
								return tmi;
							}
							
							String mapFilePath = "C:\\MapFile\\Space.6.2.preprocessed.map"; 
							
							// Setup objects
							ArrayList typesToTranslate = new ArrayList();
							typesToTranslate.add("company");
							typesToTranslate.add("region");
							typesToTranslate.add("district");
							typesToTranslate.add("store");
							typesToTranslate.add("dept");
							typesToTranslate.add("area");
							typesToTranslate.add("section");
							typesToTranslate.add("dept_master");
							typesToTranslate.add("area_master");
							typesToTranslate.add("section_master");
							typesToTranslate.add("product_spec");
							typesToTranslate.add("gma");
							typesToTranslate.add("division");
							typesToTranslate.add("subdivision");
							typesToTranslate.add("category");
							typesToTranslate.add("subcategory1");
							typesToTranslate.add("subcategory2");
							typesToTranslate.add("subcategory3");
							typesToTranslate.add("subcategory4");
							typesToTranslate.add("subcategory5");
							typesToTranslate.add("planogram");
							typesToTranslate.add("fixture");
							typesToTranslate.add("subfixture");
							typesToTranslate.add("product");				
							typesToTranslate.add("assignment");
							typesToTranslate.add("fixture_spec");
							typesToTranslate.add("subfixture_spec");
							typesToTranslate.add("merch_method");
							typesToTranslate.add("subassort_member");
							typesToTranslate.add("overlay");
							typesToTranslate.add("product sales figure");
							typesToTranslate.add("location sales figure");
							typesToTranslate.add("plan_group");
							typesToTranslate.add("plan_master");
							typesToTranslate.add("plan_version");
							typesToTranslate.add("assortment");
							typesToTranslate.add("auto_result");
							
							RSMServer svr = null;
							RSMObjectManager om = null;
							Vector calcStat = new Vector();
							// Five counters used by translateCalculations, by index: 0
							// calculations not stored in the database, 1 stored ones, 2 missing
							// result fields, 3 nested calculations, 4 non-arithmetic expressions.
							calcStat.add(0); calcStat.add(0); calcStat.add(0); calcStat.add(0); calcStat.add(0);		// total 5
							TreeSet pairsEntityLevel = null;
							Connection c = null;
							
							try{
								c = JDBCManagerUtils.getConnection();
																		
								if (!typesToTranslate.isEmpty())
								{
									// Order matters here: the map file must be loaded into dbMap
									// before getFieldsByTable reads its tables, and fieldsByTable
									// must exist before addNonSavableFieldsByTable adds the
									// label-keyed fields to it.
									dbMap = new DBMapping(mapFilePath);
									fieldsByTable = getFieldsByTable();
																		
									addNonSavableFieldsByTable();
																		
									if (doTranslateCalculations)
									{
										// i) Get prepared data to restore correct MapField
										mapFieldsToMetavars = createMapFieldsToMetavars(c, tmi);
										// ii) Create storage for calculations
										pairsEntityLevel = new TreeSet(new Comparator()
										{
											// Orders entity-level pairs by entity, then level.
											// Because the TreeSet uses this comparator for
											// equality, a pair already present is not added again,
											// so each entity-level combination is listed once in
											// the statistics.
											public int compare(Object o1, Object o2)
											{
												int ent1 = (Integer)((Vector)o1).get(0);
												int lev1 = (Integer)((Vector)o1).get(1);
												int ent2 = (Integer)((Vector)o2).get(0);
												int lev2 = (Integer)((Vector)o2).get(1);
												if (ent1 != ent2) return ent1 - ent2;
												else return lev1 - lev2;
											}
										});							
									}
															
									// iii) Create server and get the manager
									svr = ServerCore.getInternalConnection();
									om = svr.getObjectManager();				
								}
							
								Set set = tmi.getMapHT().entrySet();
								Iterator iter = set.iterator();
														
								while(iter.hasNext())
								{
									Map.Entry me = (Map.Entry)iter.next();
									RSMTypeMapping mapping  = (RSMTypeMapping)me.getValue();
									ArrayList v = mapping.getProperties();					
								
									// Lower-cased so the name comparisons further down match
									// regardless of how the mapping spelled its type name.
									String typeName = mapping.getTypeName().toLowerCase();
								
									boolean doTranslateType = false;
									
									if (doTranslateType)
									{
										// [1.1] Translate map-file calculations
										if (doTranslateCalculations)
										{
											// Runs before the property merge so calculation
											// expressions are attached to the properties they
											// produce before types and lengths are adjusted.
											translateCalculations(c, tmi, mapping, doTranslateNestedCalculations, doTranslateNonArithmeticExpressions, addMissingCalculations, addOnlyNonArithmeticCalculations, calcStat, pairsEntityLevel);
										}
										
										// [1.2] Now change property type & length

										// Get list of properties for obj type from server (merge/append to this list)
										Vector all = om.getPossibleProperties(mapping);
										// A shallow copy taken before appending, so
										// findPropertyWithSameDBField searches only the properties
										// that came from the XML, not the ones added in this loop.
										Vector old = (Vector)v.clone();
										
										Iterator itOp = all.iterator();
										while (itOp.hasNext())
										{
											// Search for a property in the old vector with the same table-variable original pair
											ObjectPropertyImpl op = (ObjectPropertyImpl)itOp.next();
											
											String fn = op.getVariable();
											
											// User-defined numeric, character and date columns are
											// excluded by substring, so any variable whose name
											// contains one of these fragments is skipped.
											if (fn.contains("num_user") || fn.contains("char_user") || fn.contains("date_user")){
												continue;
											}
											
											// Fields unknown to the map file are skipped;
											// getMapFieldOfDBField returns 0 when it finds no
											// matching map field.
											boolean inMap = getMapFieldOfDBField(c, op.getTable(), op.getVariable()) > 0;
											if (!inMap) { continue; }
											
											int oldIdx = op.findPropertyWithSameDBField(old);
											boolean isOld = oldIdx != -1;
											
											// 1.2.1 old property, here we just fix the property type
											if (isOld)
											{
												RSMObjectProperty oldOP = (RSMObjectProperty)old.get(oldIdx);
												
												// An existing calculation keeps its type and only
												// has its result type updated; any other existing
												// property takes the server's type directly.
												if (oldOP.getType() == RSMConstants.CALCULATION)
													oldOP.setCalculationType(op.getType());
												else
													oldOP.setType(op.getType());
												continue;
											}
											
											// 1.2.2 new property (not in old): add it only if requested for this type and field
											if (!addAllPossibleProps) {
												boolean requestedToAdd = false;
												
												if ((typeName.equalsIgnoreCase("store") || typeName.equalsIgnoreCase("dept") || typeName.equalsIgnoreCase("area") || typeName.equalsIgnoreCase("section")) && (
													fn.equalsIgnoreCase("aso_area") || 
													fn.equalsIgnoreCase("loc_color") ||
													fn.equalsIgnoreCase("orient") ||
													fn.equalsIgnoreCase("rotate") ||
													fn.equalsIgnoreCase("slope") ||
													fn.equalsIgnoreCase("shape_lkup_id")
												)) {
													requestedToAdd = true;	
												}
												
												if (typeName.equalsIgnoreCase("auto_result")) {
													requestedToAdd = true;	
												}
												
												if (typeName.equalsIgnoreCase("section") && fn.equalsIgnoreCase("pog_name")) {
													requestedToAdd = true;	
												}
												
												if (typeName.equalsIgnoreCase("subassort_member") && fn.equalsIgnoreCase("location_id")) {
													requestedToAdd = true;	
												}
												if (typeName.equalsIgnoreCase("planogram") && fn.equalsIgnoreCase("overlvls_id")) {
													requestedToAdd = true;	
												}
												if (typeName.equalsIgnoreCase("subassort_member") && fn.equalsIgnoreCase("workplan_id")) {
													requestedToAdd = true;	
												}
												
												if (typeName.equalsIgnoreCase("subfixture") && fn.equalsIgnoreCase("lv9loc_id") && op.getTable().equalsIgnoreCase("lv9loc")) {
													requestedToAdd = true;	
												}
												
												if (typeName.equalsIgnoreCase("product") && fn.equalsIgnoreCase("rec_facings")) {
													requestedToAdd = true;
												}
												
												if (typeName.equalsIgnoreCase("subassort_member") && fn.equalsIgnoreCase("curr_rec_facings")) {
													requestedToAdd = true;
												}
												
												if (!requestedToAdd) { continue; }
												
												addFieldsToMetavars(c, mapping, op);
											}
											
											// Add property to list
											v.add(op);
										} // all properties loop
								
										// Loop over new properties and set: lengths, calcs etc
										
										// V0: Re-Get column names, lengths & nullable etc
										setColumnAttributes(c, v);
										
										for(int pIdx = 0; pIdx < v.size(); pIdx++){
											ObjectPropertyImpl op = (ObjectPropertyImpl)v.get(pIdx);																					
											// Null when the property's table and field are not in
											// fieldsByTable; the branches below then treat the
											// property as not found in the map file.
											MapField mapFld = getMapFieldFromObjectProperty(c, op);											
											
											// V1: Fix readOnly
											copyReadOnlyStatus(mapFld, op);  // !!!NOTE!!! -> call this after setColumnAttributes(c, v)
											
											// V2: Fix internal
											setPropertyInternal(mapFld, op); // !!!NOTE!!! -> call AFTER copyReadOnlyStatus(mapFld, op)
											
											if (mapFld != null) {
												// V3: Lengths from map-file											
												// 1.3.1 set lengths
												int len = mapFld.GetLength();
												// Only a positive map length that differs from the
												// stored display length replaces it.
												if (len > 0 && op.getMapLength() != len) { op.setMapLength(len); }
												
												// 1.3.2: Fix units and default value
												copyUnitsAndDefaultValue(mapFld, op);
												
												// 1.3.3: Fix Labels
												String fldLabel = mapFld.GetName().trim();
												
												// The label is normalised and printed as a
												// properties-file line of the form
												// type.logical.label.txt=Label, for example
												// product.name.label.txt=Name.
												if( fldLabel.equalsIgnoreCase("Active ?") ) fldLabel = "Active";
												if( fldLabel.equalsIgnoreCase("Flavour") ) fldLabel = "Flavor";
												if (op.getLogicalName().equalsIgnoreCase("color")) fldLabel = "Color";
												if (op.getMetaVariable().equalsIgnoreCase("@subfixture.lv9loc_id")) fldLabel = "Lv9loc Id";
												if (op.getMetaVariable().equalsIgnoreCase("@assignment.approval_date")) fldLabel = "Pog Date Confirmed";
												if (op.getMetaVariable().equalsIgnoreCase("@assignment.approval_status")) fldLabel = "Pog Confirmation Status";
												if (op.getMetaVariable().equalsIgnoreCase("@assignment.approved_by")) fldLabel = "Pog Confirmed By";
												if (op.getMetaVariable().equalsIgnoreCase("@subfixture.concat_id")) fldLabel = "R Subfixture Concat Id";
												System.out.println(typeName + "." + op.getLogicalName() + ".label.txt=" + fldLabel);
												
												
												// 1.3.4: Fix Lookup
												copyLkupTableAndField(mapFld, op);
												copyReadOnlyStatus(mapFld, op);
											
												// 1.3.6 Check-up logical names
												String logName = op.getLogicalName();
												
												// A logical name already used by an earlier property
												// of the same type gets the table appended; for
												// example a second "name" from table lv7mast becomes
												// "name__lv7mast". Only earlier positions are
												// checked, so the first occurrence keeps its plain
												// name.
												for(int pi = 0; pi < pIdx; pi++){
													ObjectPropertyImpl p = (ObjectPropertyImpl)v.get(pi);															
													if(p.getLogicalName().equalsIgnoreCase(logName)){
														op.setLogicalName(logName + "__" + op.getTable());
														break;
													}
												}
											}
											else {
												fixPropertyNotFoundInMapFile(op);												
											}
										} // all new properties
									}
									
									// Runs for every type whenever the rebuild pass is reached,
									// filling maximum and minimum limits from column precision
									// where the XML left them unset.
									fixMinMaxLimits(tmi, c, mapping, v);
								} // types
				
								// Show the result
								if (doTranslateCalculations)
								{
									// Counters are printed in index order 2, 1, 0, 3, 4, matching
									// the labels rather than the storage order.
									System.out.println("\nCalculation Statistics:");
									System.out.println("Missing Calculations - whose results are not found in the fields section = " + calcStat.get(2));
									System.out.println("Stored Calculations - whose result is stored in database = " + calcStat.get(1));
									System.out.println("Not Stored Calculations - whose result is not stored in database = " + calcStat.get(0));
									System.out.println("Calculations which have arguments that are calculations themselves = " + calcStat.get(3));
									System.out.println("Calculations that include non-arithmetic operations = " + calcStat.get(4));
									System.out.println("\n");
									System.out.println("Summary of result types for all calculations");
									System.out.println("Table is the one to which the result is stored or could have been stored (based on entity and level)");
									System.out.println("Object Type is the one that uses the Table as its primary");
									System.out.println("Object Type is missing if this type is not found in mappings (neither added manually nor translated)");
									System.out.println("Table size = " + pairsEntityLevel.size());
									System.out.println("\nEntity\t\tLevel\tTable\t\tObject Type");
									Iterator it = pairsEntityLevel.iterator();
									while (it.hasNext())
									{
										Vector resEntLev = (Vector)it.next();
										// Each collected entity-level pair is turned back into a
										// table name and then into the type that uses that table,
										// giving an empty type name when no mapping uses it.
										String resTbl = getTableByEntityAndLevel(resEntLev);
										String type = getTypeNameByTable(tmi, resTbl);
										System.out.println(resEntLev.get(0).toString() + "\t\t" + resEntLev.get(1).toString() + "\t" + resTbl + "\t" + type);
									}
									System.out.println("\n");				
								}				
							}
							catch(Exception e){
								// Errors during the rebuild are printed and swallowed; the map is
								// still written and returned with whatever changes were made
								// before the failure.
								e.printStackTrace();
							}
							finally{
								// The JDBC connection is released here whether or not the rebuild
								// succeeded.
								JDBCManagerUtils.closeConnection(c);
							}
																				    	
							// Write typemap
							writeTypeMapXML(tmi);
							return tmi;	
						}
						break;
					default:
						break;
				}
			}
			
		}
		catch(Exception e){
			// Only the message is printed, and the method falls through to return an empty map.
			System.out.println(e.getMessage());
		}
		
		return new TypeMappingImpl();
	}
	
	/**
	 * Resolves the map-file field behind a property via fieldsByTable. A calculation with no
	 * variable is looked up by its logical name, which matches the "__"-prefixed keys added for
	 * fields without a table; the name lookup is exact, so the stored variable must already be
	 * lower case.
	 */
	private static synchronized MapField getMapFieldFromObjectProperty(Connection c, ObjectPropertyImpl op) 
	{
		String fldName = op.getVariable();
		if (op.getType() == RSMConstants.CALCULATION && (fldName == null || fldName.length() == 0))
		{
			fldName = op.getLogicalName();
		}
		
		String tblName = op.getTable();
		// Lower-cased so it matches the fieldsByTable keys, which getFieldsByTable lower-cases.
		String tblSpec = JDBCManagerUtils.getTableSpec(c, tblName).toLowerCase();
		
		HashMap fldMap = (HashMap)fieldsByTable.get(tblSpec);
		Integer fldID = null;
		
		if (fldMap != null) fldID = (Integer)fldMap.get(fldName);
		MapField mapFld = null;
		
		if (fldID != null)
		{
			int mapId = fldID;
			mapFld = dbMap.GetField(mapId);
		}
				
		return mapFld;
	}
	
	/**
	 * Fills maximum and minimum for every stored property of one type from its column's SQL type,
	 * precision and scale, caching column metadata per table so each table is read once. A failure
	 * on one property is printed and the loop moves on to the next.
	 */
	private static synchronized void fixMinMaxLimits(TypeMappingImpl tmi, Connection c, RSMTypeMapping mapping, List typeProps) throws Exception
	{
		try {
			int dbType = JDBCManagerUtils.getDataProvider(c);
			Hashtable propsByTable = new Hashtable();
			RSMObjectProperty p = null;
			Hashtable tableProps = null;
			String[] colProps = null;
			
			for(int i = 0; i < typeProps.size(); i++){
				try{
					p = (RSMObjectProperty)typeProps.get(i);
							
					String var = p.getVariable();
					// Calculations without a database variable have no column and are skipped;
					// every other property is processed.
					if (p.getType() != RSMConstants.CALCULATION || var != null && var.length() != 0)
					{
						String propertyTable = p.getTable().toLowerCase();
						
						tableProps = (Hashtable)propsByTable.get(propertyTable);
												
						if(tableProps == null){
							tableProps = getColumnAttributes(c, p.getTable());
							propsByTable.put(propertyTable,tableProps);
						}
									
						double maxOld = p.getMaximum();
						double minOld = p.getMinimum();							
						// Column metadata is keyed by lower-cased column name; a property whose
						// column is not found gets null here and the resulting exception is caught
						// for that property alone.
						colProps = (String[])tableProps.get(p.getVariable().toLowerCase());
						// The COLUMN_*_POS constants are 1-based JDBC getColumns positions, while
						// colProps is 0-based, hence the minus one.
						int sqlType = Integer.parseInt(colProps[COLUMN_TYPE_POS - 1]);
						
						String precisionAttr = colProps[COLUMN_LENGTH_POS - 1];
						long precision = precisionAttr == null ? 0 : Long.parseLong(precisionAttr);
						String scaleAttr = colProps[COLUMN_SCALE_POS - 1];
						long scale = scaleAttr == null ? 0 : Long.parseLong(scaleAttr);
						
						double maxNew = -1;
						double minNew = -1;
						
						// For this provider's INTEGER columns the full 32-bit signed range is
						// used, since no precision or scale is available from them.
						if (dbType == 2 && sqlType == Types.INTEGER)
						{
							// INT columns of this provider carry no precision and scale
							maxNew = 2147483647;
							minNew = -2147483648;
						}
						else
						{
							if (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC)
							{
								// Example: DECIMAL(10,2) gives 10 integer digits minus 2 = 8, so
								// max = 10^8 - 1 = 99999999 and min = -99999999. Above 10 integer
								// digits the step shrinks with the magnitude: precision 14, scale
								// 2 gives 10^12 - 10^2.
								maxNew = Math.pow(10.0, precision - scale);
								double delta = 1;
								if (precision - scale > 10) delta = Math.pow(10.0, precision - scale - 10);
								maxNew -= delta;
								minNew = -maxNew;
							}
						}
						
						// Only limits still at the -1 default from parseProperty are replaced;
						// limits set in the XML are kept. Column types other than INTEGER, DECIMAL
						// and NUMERIC yield -1, so they leave the limits unset.
						if (maxOld == -1 )
						{
						    p.setMaximum(maxNew);
						}

						if (minOld == -1 )
						{
						   p.setMinimum(minNew);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies per-property repairs for one type: lengths, fixed lengths, limits and defaults,
	 * copy-from sources, data format, hilite mode, required and read-only overrides. The loop runs
	 * to the size of the mapping's own property list but reads typeProps by index, so the two
	 * lists must have at least that many entries in matching order.
	 */
	private static synchronized void fixTypeProperties(TypeMappingImpl tmi, Connection c, RSMTypeMapping mapping, Vector typeProps) throws Exception 
	{		
		String[][] propertyTags = (String[][])null;		
		ArrayList props = mapping.getProperties();
		
		for(int pIdx = 0; pIdx<props.size(); pIdx++){									
			ObjectPropertyImpl op = (ObjectPropertyImpl)typeProps.get(pIdx);						
			long dbLength = op.getLength();
			long mapLength = op.getMapLength();
			MapField opFld = getMapFieldFromObjectProperty(c, op);
			
			if (opFld != null) {
				// A missing database length is taken from the map field, and a missing display
				// length from the database length, in that order, so the display length can use a
				// length filled in on the line before.
				if (dbLength <= 0) {
					dbLength = opFld.GetLength();
					op.setLength(dbLength);
				}
				
				if (mapLength <= 0 && dbLength > 0) {
					mapLength = dbLength; 
					op.setMapLength(mapLength);
				}
			}					
			
			boolean hasVariable = op.getVariable() != null && op.getVariable().length() > 0;
			// Savable means backed by a column: any non-calculation, or a calculation with a
			// variable.
			boolean savableFld = !(op.getType() == RSMConstants.CALCULATION) || hasVariable;
			
			if (savableFld) {
				// The display length is clamped to the column length, for example a display length
				// of 100 on an 80-character column becomes 80.
				if (mapLength > dbLength) { op.setMapLength(dbLength); }
			}
			
			// Hardcoded fixes 
			String tbl = op.getTable();
			String var = op.getVariable();
			
			if (tbl.equalsIgnoreCase("lv7mast") && var.equalsIgnoreCase("long_name")) op.setMapLength(80);
			if (tbl.equalsIgnoreCase("lv7loc") && var.equalsIgnoreCase("pog_name")) op.setMapLength(80);
			if (tbl.equalsIgnoreCase("lv10mast") && var.equalsIgnoreCase("manufact")) op.setMapLength(35);
			if (tbl.equalsIgnoreCase("lv8mast") && var.equalsIgnoreCase("name")) op.setMapLength(80);
			if (tbl.equalsIgnoreCase("lv9mast") && var.equalsIgnoreCase("name")) op.setMapLength(80);
			if (tbl.equalsIgnoreCase("lv4loc") && var.equalsIgnoreCase("address_1")) op.setMapLength(50);
			if (tbl.equalsIgnoreCase("lv4loc") && var.equalsIgnoreCase("address_2")) op.setMapLength(50);
			
			// Fixed lengths for the user id fields
			if (var.equalsIgnoreCase("lv5mast_userid") || var.equalsIgnoreCase("lv6mast_userid") || var.equalsIgnoreCase("lv7mast_userid")) {
				op.setLength(80);
				op.setMapLength(80);
			}
			if(var.equalsIgnoreCase("image_front") || var.equalsIgnoreCase("image_back") || var.equalsIgnoreCase("image_left") || var.equalsIgnoreCase("image_right") || var.equalsIgnoreCase("image_top") || var.equalsIgnoreCase("image_bottom")){
				op.setMapLength(op.getLength());
			}
			if(var.equalsIgnoreCase("long_name")){
				op.setMapLength(op.getLength());
			}
			
			// Hardcoded limits for dimension, price and total fields
			double min = 0;
			double max = 0;
			double def = 0;
			boolean autoFix = false;
			
			// Listed price, cost, size and usage properties get fixed limits of 0.0001 to 1000000
			// and auto-fix; an existing default outside that range, or no default, becomes 1. A
			// default that is not a number makes Double.parseDouble throw out of the method.
			if (op.getMetaVariable().equalsIgnoreCase("@product_spec.current_item_price") ||
				op.getMetaVariable().equalsIgnoreCase("@product_spec.item_cost") ||
				
				op.getMetaVariable().equalsIgnoreCase("@section.used_cubic_meters") ||
				op.getMetaVariable().equalsIgnoreCase("@section.used_dsp_sqmeters") ||
				op.getMetaVariable().equalsIgnoreCase("@section.used_linear_meters") ||

				op.getMetaVariable().equalsIgnoreCase("@planogram.used_cubic_meters") ||
				op.getMetaVariable().equalsIgnoreCase("@planogram.used_dsp_sqmeters") ||
				op.getMetaVariable().equalsIgnoreCase("@planogram.used_flr_sqmeters") ||
				op.getMetaVariable().equalsIgnoreCase("@planogram.used_linear_meters") ||

				op.getMetaVariable().equalsIgnoreCase("@product.wros") ||
				
				op.getMetaVariable().equalsIgnoreCase("@subfixture.used_cubic_meters") ||
				op.getMetaVariable().equalsIgnoreCase("@subfixture.used_dsp_sqmeters") ||
				
				op.getMetaVariable().equalsIgnoreCase("@fixture_spec.width") ||
				op.getMetaVariable().equalsIgnoreCase("@fixture_spec.height") ||
				op.getMetaVariable().equalsIgnoreCase("@fixture_spec.depth") ||				
				
				op.getMetaVariable().equalsIgnoreCase("@subfixture_spec.width") ||
				op.getMetaVariable().equalsIgnoreCase("@subfixture_spec.height") ||
				op.getMetaVariable().equalsIgnoreCase("@subfixture_spec.depth") ||
				
				op.getMetaVariable().equalsIgnoreCase("@product_spec.width") ||
				op.getMetaVariable().equalsIgnoreCase("@product_spec.height") ||
				op.getMetaVariable().equalsIgnoreCase("@product_spec.depth") ||
				
				op.getMetaVariable().equalsIgnoreCase("@fixture.used_cubic_meters") ||
				op.getMetaVariable().equalsIgnoreCase("@fixture.used_dsp_sqmeters") ||				
				
				op.getMetaVariable().equalsIgnoreCase("@planogram.total_items") ||
				op.getMetaVariable().equalsIgnoreCase("@planogram.avg_item_cost") ||
				op.getMetaVariable().equalsIgnoreCase("@planogram.total_wros") ||
				op.getMetaVariable().equalsIgnoreCase("@planogram.avg_item_price") ||				
				
				op.getMetaVariable().equalsIgnoreCase("@merch_method.height") ||
				
				op.getMetaVariable().equalsIgnoreCase("@assignment.avg_item_cost") ||
				op.getMetaVariable().equalsIgnoreCase("@assignment.avg_item_price") ||
				op.getMetaVariable().equalsIgnoreCase("@assignment.total_items") ||
				op.getMetaVariable().equalsIgnoreCase("@assignment.total_wros")
				) {				
				
				max = 1000000;
				min = 0.0001;				
				
				String oldDef = op.getMapDefault();
				if (oldDef != null) {
					def = Double.parseDouble(oldDef);
					if (def < min || def > max) { def = 1; }
				}	
				else {
					def = 1;
				}
				autoFix = true;
			}
			
			// The limits and default are only written when one of the listed meta-variables
			// matched, so other properties keep the limits set elsewhere.
			if (autoFix) {
				op.setMinimum(min);
				op.setMaximum(max);
				op.setMapDefault(Double.toString(def));
				op.setAutoFix(true);				
			}
						
			if (opFld != null) {
				// Field copying
				
				if (mapFieldsToMetavars == null) {
					// Built lazily, because getFieldMetavar needs the field-to-metavariable index
					// to find existing properties before creating new ones.
					mapFieldsToMetavars = createMapFieldsToMetavars(c, tmi);
				}
				
				int copy1Id = opFld.GetAddCopy1();
				int copy2Id = opFld.GetAddCopy2();
				// The property's owning type is turned into a type code so getMappingByTable can
				// pick between several types sharing the source field's table.
				int parentOPType = RSMUtils.mapType(op.getPType());
				
				if (copy1Id > 0) {
					RSMTypeMapping copy1Mapping = getFieldMapping(tmi, parentOPType, copy1Id);
					// Passing true for createFieldProp means a missing source property is added to
					// the source type and its new meta-variable used here.
					String copy1Metavar = getFieldMetavar(c, copy1Mapping, copy1Id, false, true);
					op.setCopyFrom1(copy1Metavar);
				}
				
				if (copy2Id > 0) {
					RSMTypeMapping copy2Mapping = getFieldMapping(tmi, parentOPType, copy2Id);
					String copy2Metavar = getFieldMetavar(c, copy2Mapping, copy2Id, false, true);
					op.setCopyFrom2(copy2Metavar);
				}				
								
				// These two facet attachments take their second copy source from the matching spec
				// type regardless of what the map field said.
				if (op.getMetaVariable().equalsIgnoreCase("@fixture.facet1_attach")) {
					op.setCopyFrom2("@fixture_spec.facet1_attach");
				}			
				if (op.getMetaVariable().equalsIgnoreCase("@subfixture.facet1_attach")) {
					op.setCopyFrom2("@subfixture_spec.facet1_attach");
				}
				
				// Data format related fixes				
				
				int fmtType = opFld.GetFormatType();								
				// A map-file format with no known name stops the whole repair with an exception
				// rather than storing an unknown format code.
				if (RSMUtils.getFormatName(fmtType) == null) { throw new Exception("Trying to convert data format that cannot be found in the map"); }

				op.setDataFormat(fmtType);
				
				int nDec = opFld.GetDec();
				// Integer properties always get zero decimals, whatever the map field says.
				if (op.getType() == RSMConstants.INTEGER_TYPE) { nDec = 0; }
				
				op.setDecimals(nDec);
				op.setCurrencyDecimals(opFld.GetNumberOfDecimals());					
			}				
				
			// For location types whose property lives in another type's table,
			// copy the value from that type's field
			int objType = RSMUtils.mapType(op.getPType());
			// Location types other than planogram, with no copy source yet, copy from the property
			// of the type that owns the table when that type differs from the property's own type.
			// Only map fields known to the map file (positive id) are used.
			if (RSMUtils.isLocationType(objType) && objType != RSMConstants.PLANOGRAM && 
				op.getCopyFrom1() == null && op.getCopyFrom2() == null) {
				
				String table = op.getTable();
				RSMTypeMapping tableMapping = getMappingByTable(tmi, objType, table);
				if (tableMapping != null) {
					int tblType = tableMapping.getTypeCode();
					if (tblType != objType) {
						String field = op.getVariable();
						int mapFieldId = getMapFieldOfDBField(c, table, field);
						
						if (mapFieldId > 0) {							
							String metaVar = getFieldMetavar(c, tableMapping, mapFieldId, false, true);
							op.setCopyFrom1(metaVar);
						}
					}
				}			
			}
			
			int opType = op.getType();
			// A lookup table means a closed set of values, so it always wins over the type-based
			// choice below.
			if (op.getLookupTable() != null) {
				op.setHiliteMode(RSMObjectProperty.HILITE_MODE_CATEGORICAL);
			}
			else {
				switch(opType) {
					case RSMConstants.STRING_TYPE:
					case RSMConstants.BIG_STRING_TYPE:
						op.setHiliteMode(RSMObjectProperty.HILITE_MODE_CATEGORICAL);
						break;
					case RSMConstants.DECIMAL_TYPE:
					case RSMConstants.INTEGER_TYPE:
						op.setHiliteMode(RSMObjectProperty.HILITE_MODE_CONTINUOUS);
						break;
					case RSMConstants.CALCULATION:
						op.setHiliteMode(RSMObjectProperty.HILITE_MODE_CONTINUOUS);
						break;
					default: 					
						op.setHiliteMode(RSMObjectProperty.HILITE_MODE_NA);
						break;				
					}
				}
			
			// These meta-variables are forced back to no highlighting after the type-based choice
			// above.
			if (op.getMetaVariable().equalsIgnoreCase("@product.active_lkup") ||
				op.getMetaVariable().equalsIgnoreCase("@product.cap_lkup") ||
				op.getMetaVariable().equalsIgnoreCase("@product.color") ||
				op.getMetaVariable().equalsIgnoreCase("@product.fill_cap_deep") ||
				op.getMetaVariable().equalsIgnoreCase("@product.fill_pattern") ||
				op.getMetaVariable().equalsIgnoreCase("@product.hide_label") ||
				op.getMetaVariable().equalsIgnoreCase("@product.image_front") ||
				op.getMetaVariable().equalsIgnoreCase("@product.item_index") ||
				op.getMetaVariable().equalsIgnoreCase("@product.items_per_face") ||
				op.getMetaVariable().equalsIgnoreCase("@product.items_per_unit") ||
				op.getMetaVariable().equalsIgnoreCase("@product.label_position") ||
				op.getMetaVariable().equalsIgnoreCase("@product.desc") ||
				op.getMetaVariable().equalsIgnoreCase("@product.name") ||
				op.getMetaVariable().equalsIgnoreCase("@product.max_items") ||
				op.getMetaVariable().equalsIgnoreCase("@product.max_present_q") ||
				op.getMetaVariable().equalsIgnoreCase("@product.max_units") ||
				op.getMetaVariable().equalsIgnoreCase("@product.max_units_deep") ||
				op.getMetaVariable().equalsIgnoreCase("@product.max_units_high") ||
				op.getMetaVariable().equalsIgnoreCase("@product.max_units_wide") ||
				op.getMetaVariable().equalsIgnoreCase("@product.max_xcoord_facings") ||
				op.getMetaVariable().equalsIgnoreCase("@product.max_ypos_facings") ||
				op.getMetaVariable().equalsIgnoreCase("@product.max_zcoord_facings") ||
				op.getMetaVariable().equalsIgnoreCase("@product.min_items") ||
				op.getMetaVariable().equalsIgnoreCase("@product.min_present_q") ||
				op.getMetaVariable().equalsIgnoreCase("@product.min_units") ||
				op.getMetaVariable().equalsIgnoreCase("@product.min_units_deep") ||
				op.getMetaVariable().equalsIgnoreCase("@product.min_units_high") ||
				op.getMetaVariable().equalsIgnoreCase("@product.min_units_wide") ||
				op.getMetaVariable().equalsIgnoreCase("@product.nest_dir_lkup") ||
				op.getMetaVariable().equalsIgnoreCase("@product.nest_vis") ||
				op.getMetaVariable().equalsIgnoreCase("@product.part_type") ||
				op.getMetaVariable().equalsIgnoreCase("@product.interval_1used") ||
				op.getMetaVariable().equalsIgnoreCase("@product.interval_3used__lv10merch") ||
				op.getMetaVariable().equalsIgnoreCase("@product.peg_position_id") ||
				op.getMetaVariable().equalsIgnoreCase("@product.placed") ||
				op.getMetaVariable().equalsIgnoreCase("@product.est_prod_pos") ||
				op.getMetaVariable().equalsIgnoreCase("@product.status_lkup") ||
				op.getMetaVariable().equalsIgnoreCase("@product.q_matrix_id") ||
				op.getMetaVariable().equalsIgnoreCase("@product.subassortment_id") ||
				op.getMetaVariable().equalsIgnoreCase("@product.total_caps") ||
				op.getMetaVariable().equalsIgnoreCase("@product.total_items") ||
				op.getMetaVariable().equalsIgnoreCase("@product.total_units") ||
				op.getMetaVariable().equalsIgnoreCase("@product.unit_of_measure") ||
				op.getMetaVariable().equalsIgnoreCase("@product.units_per_case") ||
				op.getMetaVariable().equalsIgnoreCase("@product.units_per_face") ||
				op.getMetaVariable().equalsIgnoreCase("@product.version_id") ||
				op.getMetaVariable().equalsIgnoreCase("@product.xcoord_cap_facings") ||
				op.getMetaVariable().equalsIgnoreCase("@product.xcoord_stack_lkup") ||
				op.getMetaVariable().equalsIgnoreCase("@product.x_coord") ||
				op.getMetaVariable().equalsIgnoreCase("@product.ypos_cap_facings") ||
				op.getMetaVariable().equalsIgnoreCase("@product.ypos_stack_lkup") ||
				op.getMetaVariable().equalsIgnoreCase("@product.y_coord") ||
				op.getMetaVariable().equalsIgnoreCase("@product.zcoord_cap_facings") ||
				op.getMetaVariable().equalsIgnoreCase("@product.zcoord_stack_lkup") ||
				op.getMetaVariable().equalsIgnoreCase("@product.z_coord") ||
				op.getMetaVariable().equalsIgnoreCase("@product.auto_attach_type") ||
				op.getMetaVariable().equalsIgnoreCase("@cluster.clstr_spc_id") ||
				op.getMetaVariable().equalsIgnoreCase("@cluster.clstr_st_id") ||
				op.getMetaVariable().equalsIgnoreCase("@planogram.fixture_type_id")
				)
			{
				op.setHiliteMode(RSMObjectProperty.HILITE_MODE_NA);
			}
				
			if (mapping.getTypeCode() == RSMConstants.PRODUCT)
			{
				if (propertyTags == null)
				{
					String tagsFilePath = "C:\\Program Files\\SAS\\SASSpacePlanning\\Server\\5.11\\config\\PropertyTags_cut.csv";
					// The CSV is read into a fixed 200-row by 10-column table: row 0 holds tag
					// names per column, column 0 of later rows holds a logical name. A file with
					// more rows or columns than that raises ArrayIndexOutOfBoundsException.
					propertyTags = new String[200][10];
					BufferedReader bufRdr  = new BufferedReader(new FileReader(tagsFilePath));
					
					String line = null;
					int row = 0;
									
					while((line = bufRdr.readLine()) != null)
					{
						String[] tokens = line.split(",");
						for (int i = 0; i < tokens.length; i++)
						{
							propertyTags[row][i] = tokens[i];
						}
						
						row++;
					}
					
					bufRdr.close();
				}
				
				String tags = "";
				// For the row whose first cell matches the logical name, the header of every
				// column with a non-blank cell is joined with spaces; for example header
				// ",Size,Color" and row "name,x," give "Size".
				for (int row = 1; row < propertyTags.length; row++)
				{
					String logical = propertyTags[row][0];
					if (logical != null && logical.trim().equalsIgnoreCase(op.getLogicalName()))
					{
						for (int col = 1; col < propertyTags[row].length; col++)
						{
							String checkmark = propertyTags[row][col];
							if (checkmark != null && checkmark.trim().length() > 0)
							{
								if (tags.length() > 0) tags += " ";
								tags += propertyTags[0][col];
							}
						}
						
						break;
					}
				}
			}
			
			if (op.getMetaVariable().equalsIgnoreCase("@subfixture.id") || op.getMetaVariable().equalsIgnoreCase("@fixture.id"))
			{
				op.setRequired(false);
			}
			
			String fldName = op.getVariable();
			// Calculations (server or client side) that are backed by a variable are made
			// writable, overriding earlier read-only rules.
			if ((op.isClientSideCalculation() || op.getType() == RSMConstants.CALCULATION) && fldName != null && fldName.length() > 0)						
			{
				op.setReadOnly(false);
			}
		
			// The three facing counts are forced to a minimum of 1, applied last so no earlier
			// limit rule overrides it.
			if (op.getMetaVariable().equalsIgnoreCase("@product.xcoord_facings") || op.getMetaVariable().equalsIgnoreCase("@product.ypos_facings") || op.getMetaVariable().equalsIgnoreCase("@product.zcoord_facings")) {
				op.setMinimum(1);
			}
		}
	}

	/**
	 * Applies fixed settings to properties with no map-file field; a property matching none of the
	 * listed type and meta-variable pairs is left unchanged.
	 */
	private static synchronized void fixPropertyNotFoundInMapFile(RSMObjectProperty op)
	{
		if (op.getPType().equalsIgnoreCase("store") && op.getVariable().equalsIgnoreCase("render"))
			op.setMapDefault("1");
		
		if (op.getMetaVariable().equalsIgnoreCase("@planogram.team_id")) {
			op.setLookupTable("teams");
			op.setLookupField("name");
			op.setReadOnly(false);
			op.setInternal(true);
			op.setMapDefault("");
			op.setType(RSMConstants.INTEGER_TYPE);
		}
		
		if (op.getMetaVariable().equalsIgnoreCase("@subfixture.shelf_link_id") || op.getMetaVariable().equalsIgnoreCase("@product.auto_attach_type")) {
			op.setInternal(true);
		}
		
		if (op.getMetaVariable().equalsIgnoreCase("@product_spec.pref_case_multiple") ||
			op.getMetaVariable().equalsIgnoreCase("@product_spec.pref_x_facings"))
		{
			op.setReadOnly(false);			
		}
		
		if (op.getMetaVariable().equalsIgnoreCase("@product.pref_case_multiple"))
		{
			op.setReadOnly(true);			
		}
		
		if (op.getMetaVariable().equalsIgnoreCase("@product.pref_x_facings"))
		{
			op.setReadOnly(true);			
		}				
	}
	
	/**
	 * Read-only rules checked in order, the first match winning; matches only ever set read-only
	 * to true. When no rule matches, a map field's editable flag decides, and with no map field
	 * the flag is left as it was. Tables whose name contains "roll" are checked first, so they are
	 * read-only for every type.
	 */
	private static synchronized void copyReadOnlyStatus(MapField fld, RSMObjectProperty op) {		
		if(op.getTable().toLowerCase().contains("roll"))
			op.setReadOnly(true);
		else if ( op.getPType().equalsIgnoreCase("fixture") && !op.getTable().equalsIgnoreCase("lv8loc")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("subfixture") && !op.getTable().equalsIgnoreCase("lv9loc")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("product") && !op.getTable().equalsIgnoreCase("lv10loc")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("product_spec") && op.getVariable().equalsIgnoreCase("lv10cat_id")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("dept") && op.getTable().equalsIgnoreCase("lv5mast")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("area") && op.getTable().equalsIgnoreCase("lv6mast")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("section") && op.getTable().equalsIgnoreCase("lv7mast")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("planogram") && op.getTable().equalsIgnoreCase("lv7mast")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("section") && op.getVariable().equalsIgnoreCase("name")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("section") && op.getVariable().equalsIgnoreCase("lv7mast_userid")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("dept") && op.getVariable().equalsIgnoreCase("name")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("dept") && op.getVariable().equalsIgnoreCase("long_name")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("dept") && op.getVariable().equalsIgnoreCase("lv5mast_userid")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("area") && op.getVariable().equalsIgnoreCase("name")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("area") && op.getVariable().equalsIgnoreCase("long_name")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("area") && op.getVariable().equalsIgnoreCase("lv6mast_userid")) {
			op.setReadOnly(true);		
		} else if ( op.getPType().equalsIgnoreCase("store") && op.getVariable().equalsIgnoreCase("tot_lv7cub")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("store") && op.getVariable().equalsIgnoreCase("tot_lv7dsp")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("store") && op.getVariable().equalsIgnoreCase("tot_lv7flr")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("store") && op.getVariable().equalsIgnoreCase("tot_lv7lin")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("dept") && op.getVariable().equalsIgnoreCase("tot_lv7cub")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("dept") && op.getVariable().equalsIgnoreCase("tot_lv7dsp")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("dept") && op.getVariable().equalsIgnoreCase("tot_lv7flr")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("dept") && op.getVariable().equalsIgnoreCase("tot_lv7lin")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("area") && op.getVariable().equalsIgnoreCase("tot_lv7cub")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("area") && op.getVariable().equalsIgnoreCase("tot_lv7dsp")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("area") && op.getVariable().equalsIgnoreCase("tot_lv7flr")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("area") && op.getVariable().equalsIgnoreCase("tot_lv7lin")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("product") && op.getVariable().equalsIgnoreCase("pct_used_cubic")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("product") && op.getVariable().equalsIgnoreCase("pct_used_dsp")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("product") && op.getVariable().equalsIgnoreCase("pct_used_flr")) {
			op.setReadOnly(true);			
		} else if ( op.getPType().equalsIgnoreCase("product") && op.getVariable().equalsIgnoreCase("pct_used_linear")) {
			op.setReadOnly(true);
		} else if ( op.getLogicalName().equalsIgnoreCase("modified")) {
			op.setReadOnly(true);
		} else if ( op.getVariable().equalsIgnoreCase("total_sales")) {
			op.setReadOnly(true);
		} else if ( op.getPType().equalsIgnoreCase("plan_group")) {
			op.setReadOnly(true);
		} else if ( op.getPType().equalsIgnoreCase("plan_master")) {
			op.setReadOnly(true);
		} else if ( op.getPType().equalsIgnoreCase("plan_version")) {
			op.setReadOnly(true);
		} else if ( op.getPType().equalsIgnoreCase("assortment")) {
			op.setReadOnly(true);
		} else if ( op.getPType().equalsIgnoreCase("subassort_member")) {
			op.setReadOnly(true);
		}
		else
		{
			if (fld != null) {
				op.setReadOnly(!fld.IsEditable());
			}
		}
	}
		
	/**
	 * Marks a property internal when it is on the fixed list below; otherwise internal follows the
	 * map field's hidden flag, or false when there is no map field. Calculations are returned
	 * untouched. The variable must be non-null, because it is trimmed before any check.
	 */
	private static synchronized void setPropertyInternal(MapField fld, RSMObjectProperty op)
	{
		if (op.getType() == RSMConstants.CALCULATION) return;
		String field = op.getVariable().trim();
		String pType = op.getPType();
		
		// Fields that are always marked as internal
		if (field.equalsIgnoreCase("view_products") ||
			field.equalsIgnoreCase("default_view") ||
			field.equalsIgnoreCase("on_dsp_back") ||
			field.equalsIgnoreCase("on_dsp_front") ||
			field.equalsIgnoreCase("on_dsp_left") ||
			field.equalsIgnoreCase("on_dsp_right") ||
			field.equalsIgnoreCase("left_sideview_x") ||
			field.equalsIgnoreCase("right_sideview_x") ||
			field.equalsIgnoreCase("pog_status") ||
			pType.equalsIgnoreCase("product") && (field.equalsIgnoreCase("lv10merch_id") || field.equalsIgnoreCase("lv9loc_id") || field.equalsIgnoreCase("record_type")) ||
			pType.equalsIgnoreCase("product") && (field.equalsIgnoreCase("item_index") || field.equalsIgnoreCase("last_update")) ||
			pType.equalsIgnoreCase("product_spec") && (field.equalsIgnoreCase("record_type")) ||
			pType.equalsIgnoreCase("planogram") && (field.equalsIgnoreCase("lock_user_id")) ||
			pType.equalsIgnoreCase("store") && (field.equalsIgnoreCase("render")) ||
			field.equalsIgnoreCase("version_id") ||
			pType.equalsIgnoreCase("section") && (field.equalsIgnoreCase("layer")) ||
			pType.equalsIgnoreCase("section") && (field.equalsIgnoreCase("layer_active")) ||
			pType.equalsIgnoreCase("product_spec") && (field.equalsIgnoreCase("auto_attach_type")) ||
			pType.equalsIgnoreCase("product_spec") && (field.equalsIgnoreCase("auto_position_driver_y")) ||
			pType.equalsIgnoreCase("product_spec") && (field.equalsIgnoreCase("merch_lkup")) ||
			pType.equalsIgnoreCase("planogram") && (field.equalsIgnoreCase("fixture_type_id")) ||
			pType.equalsIgnoreCase("product") && (field.equalsIgnoreCase("subassortment_id")) ||
			pType.equalsIgnoreCase("fixture") && (field.equalsIgnoreCase("placed")) ||
			pType.equalsIgnoreCase("subfixture") && (field.equalsIgnoreCase("placed")) ||
			op.getMetaVariable().equalsIgnoreCase("@fixture.view_mode") ||
			op.getMetaVariable().equalsIgnoreCase("@subfixture.view_mode") ||
			
			op.getMetaVariable().equalsIgnoreCase("@product.active_lkup") ||
			op.getMetaVariable().equalsIgnoreCase("@product.attrib1_id") ||
			op.getMetaVariable().equalsIgnoreCase("@product.attrib2_id") ||
			op.getMetaVariable().equalsIgnoreCase("@product.attrib3_id") ||
			op.getMetaVariable().equalsIgnoreCase("@product.attrib4_id") ||
			op.getMetaVariable().equalsIgnoreCase("@product.attrib5_id") ||
			op.getMetaVariable().equalsIgnoreCase("@product.cc_id") ||
			op.getMetaVariable().equalsIgnoreCase("@product.cs_id") ||
			op.getMetaVariable().equalsIgnoreCase("@product.end_date") ||
			op.getMetaVariable().equalsIgnoreCase("@product.est_prod_pos") ||
			op.getMetaVariable().equalsIgnoreCase("@product.flavor") ||
			op.getMetaVariable().equalsIgnoreCase("@product.items_per_unit") ||
			op.getMetaVariable().equalsIgnoreCase("@product.max_items") ||
			op.getMetaVariable().equalsIgnoreCase("@product.min_items") ||
			op.getMetaVariable().equalsIgnoreCase("@product.part_type") ||
			op.getMetaVariable().equalsIgnoreCase("@product.percent_cap") ||
			op.getMetaVariable().equalsIgnoreCase("@product.rank") ||
			op.getMetaVariable().equalsIgnoreCase("@product.max_present_q") ||
			op.getMetaVariable().equalsIgnoreCase("@product.max_units") ||
			op.getMetaVariable().equalsIgnoreCase("@product.min_present_q") ||
			op.getMetaVariable().equalsIgnoreCase("@product.min_units") ||
			op.getMetaVariable().equalsIgnoreCase("@product.start_date")
			
			) {
			op.setInternal(true);
		}
		else {
			if (fld != null) { op.setInternal(fld.IsHidden()); }else{op.setInternal(false);}
		}		
	}
	
	/**
	 * Copies the map field's lookup target onto the property when both the lookup id and return
	 * field id are positive. The return table's stored name has everything up to and including the
	 * first dot removed, for example "schema.lkup" becomes "lkup", and both names are lower-cased
	 * before comparing with the current values.
	 */
	private static synchronized void copyLkupTableAndField(MapField fld, RSMObjectProperty op) {
		int lkupFldId = fld.GetLookupFieldId();
		int retFldId = fld.GetReturnFieldId();
		
		if (lkupFldId > 0 && retFldId > 0) {
			MapField retMapFld = dbMap.GetField(retFldId);
			String retFldName = retMapFld.GetField().toLowerCase();
			
			int retTblNum = retMapFld.GetTable();
			MapTable retMapTbl = dbMap.GetTable(retTblNum);
			String retTblName = retMapTbl.GetStoredName().toLowerCase();
			retTblName = retTblName.substring(retTblName.indexOf('.') + 1, retTblName.length());
			
			String opLkupTbl = op.getLookupTable();
			String opLkupFld = op.getLookupField();
			
			if (opLkupTbl == null || !opLkupTbl.equalsIgnoreCase(retTblName)) {
				op.setLookupTable(retTblName);
			}
			
			if (opLkupFld == null || !opLkupFld.equalsIgnoreCase(retFldName)) {
				op.setLookupField(retFldName);
			}
		}
	}
			
	/**
	 * Fills units from the map field format when the property has none: formats 10 and 11 give
	 * meters, 12 and 13 square meters, 14 and 15 cubic meters. A property logically named color is
	 * always given the units "rgb".
	 */
	private static synchronized void copyUnitsAndDefaultValue(MapField fld, RSMObjectProperty op) {
		int fmt = fld.GetFormatType();
		boolean dim1 = fmt == 10 || fmt == 11;
		boolean dim2 = fmt == 12 || fmt == 13;
		boolean dim3 = fmt == 14 || fmt == 15;
		
		if (op.getUnits() == null || op.getUnits().trim().length() == 0) {
			if (dim1) op.setUnits("meters");
			if (dim2) op.setUnits("square meters");
			if (dim3) op.setUnits("cubic meters");
		}
				
		if (op.getLogicalName().equalsIgnoreCase("color")) { op.setUnits("rgb"); }
		
		String def = fld.GetDefaultValue();
		if (def != null) {
			def = def.trim();
			if (def.length() > 0) {
				// Planogram record_type always defaults to "M", whatever the map file holds.
				if (op.getPType().equalsIgnoreCase("planogram") && op.getVariable() != null && op.getVariable().equalsIgnoreCase("record_type"))
				{
					def = "M";
				}
				else if (op.getType() == RSMConstants.INTEGER_TYPE)
				{
					// Integer defaults lose a fractional part, for example "5.0" becomes "5"; text
					// with no dot or more than one dot is kept as is.
					String[] parts = def.split("\\.");
					if (parts != null && parts.length == 2) def = parts[0];
				}
				else
				{
					// Convert length, area and volume defaults to meters
					double val = 0;
					switch(fmt)
					{
						// Only formats 10, 12 and 14 are scaled: a length of "1500" becomes "1.5",
						// an area divided by 10^6, a volume by 10^9. Formats 11, 13 and 15 keep
						// their text, and a non-numeric default in the scaled formats throws
						// NumberFormatException.
						case 10:			val = Double.parseDouble(def) / 1000.0; def = Double.toString(val); break;
						case 12:			val = Double.parseDouble(def) / 1000000.0; def = Double.toString(val); break;
						case 14:			val = Double.parseDouble(def) / 1000000000.0; def = Double.toString(val); break;						
					}		
				}
				
				String oldDef = op.getMapDefault();				
				if (oldDef != null) oldDef = oldDef.trim();
				// The default is replaced only when it differs ignoring case, so an equal value
				// keeps its original spelling.
				if (oldDef == null || !oldDef.equalsIgnoreCase(def)) {
					op.setMapDefault(def);
				}				
			}
		}
	}
			
	/**
	 * Returns the map field id of a database column, or 0 when the table is unknown to
	 * fieldsByTable or no field of that table number has this name. Matching checks both the name
	 * (ignoring case) and the table number, so a label-keyed field added with no table never
	 * matches here.
	 */
	private static synchronized int getMapFieldOfDBField(Connection c, String table, String field)
	{
		String tblName = JDBCManagerUtils.getTableSpec(c, table).toLowerCase();
		int tblNum = dbMap.GetTableNo(tblName);
		// The same table-number redirect as in getFieldsByTable, so field table numbers are
		// compared against the number whose fields were indexed.
		if (tblNum == 122) tblNum = 19; 
		HashMap flds = (HashMap)fieldsByTable.get(tblName);
		if (flds == null) return 0;
		Object[] tblFields = flds.values().toArray();	
		int mapFieldId = 0;
		if (tblFields != null) {
			int nFlds = tblFields.length;
			for(int fIdx = 0; fIdx < nFlds; ++fIdx) {
				MapField mapFld = dbMap.GetField((Integer)tblFields[fIdx]);
				if (mapFld.GetField().equalsIgnoreCase(field) && mapFld.GetTable() == tblNum) {
					mapFieldId = mapFld.GetId();
					break;
				}
			}
		}
		return mapFieldId;
	}
	
	/**
	 * Builds fieldsByTable from every map-file table, keyed by lower-cased stored name. Within a
	 * table, two fields whose names differ only in case share one key and the later id wins.
	 */
	private static synchronized HashMap getFieldsByTable()
	{
		// Create map HashMap<table_name, HashMap<field_name, map_field_id>>
		ArrayList mapTables = dbMap.GetAllTables();
		Iterator itTbl = mapTables.iterator();
		HashMap fieldsByTable = new HashMap();
		String tblSpec = null;
		ArrayList tblFields = null;	
		while (itTbl.hasNext()) {
			MapTable tbl = (MapTable)itTbl.next();
			tblSpec = tbl.GetStoredName().toLowerCase();
			int tblNum = dbMap.GetTableNo(tblSpec);												
			if (tblNum == 122) tblNum = 19; 
			tblFields = dbMap.GetTableFields(tblNum);										
			HashMap fldMap = new HashMap();
			Iterator itFld = tblFields.iterator();
			while (itFld.hasNext()) {
				MapField mapFld = (MapField)itFld.next();
				fldMap.put(mapFld.GetField().toLowerCase(), mapFld.GetId());
			}
			fieldsByTable.put(tblSpec, fldMap);
		}
		return fieldsByTable;
	}
	
	/**
	 * Adds map fields whose table number is zero or negative, which have no stored table, to the
	 * table chosen from their entity and level, under the "__label" key made by
	 * getLogicalFromLabel. The target table's entry must already exist in fieldsByTable.
	 */
	private static synchronized void addNonSavableFieldsByTable()
	{		
		ArrayList allFields = dbMap.GetAllFields();
		Iterator itFld = allFields.iterator();		
		while (itFld.hasNext()) {
			MapField mapField = (MapField)itFld.next();
			int tblNum = mapField.GetTable();
			if (tblNum > 0) continue;
			int mapId = mapField.GetId();
			String tblName = getFieldTable(mapField.GetId());					
			String logField = getLogicalFromLabel(mapField);
			HashMap fldMap = (HashMap)fieldsByTable.get(tblName);
			fldMap.put(logField, mapId);
		}
	}
	
	/**
	 * Builds mapFieldsToMetavars once from every property of every type; later calls return the
	 * existing index unchanged, even if tmi differs.
	 */
	private static synchronized HashMap createMapFieldsToMetavars(Connection c, TypeMappingImpl tmi)
	{
		if (mapFieldsToMetavars == null)
		{			
			mapFieldsToMetavars = new HashMap();
			Set set = tmi.getMapHT().entrySet();
			Iterator iter = set.iterator();
			
			while (iter.hasNext())
			{
				Map.Entry me = (Map.Entry)iter.next();
				RSMTypeMapping mapping  = (RSMTypeMapping)me.getValue();			
				ArrayList p = mapping.getProperties();
				
				for (int i = 0; i < p.size(); i++)
				{
					RSMObjectProperty op = (RSMObjectProperty)p.get(i);					
					addFieldsToMetavars(c, mapping, op);
				}						
			}
		}
		
		return mapFieldsToMetavars;
	}
	
	/**
	 * Records which meta-variable carries a map field for one type. The property's variable, or
	 * its logical name when the variable is empty, is looked up exactly in fieldsByTable; a
	 * property with no matching map field is ignored. A second property of the same type on the
	 * same field replaces the first entry.
	 */
	private static synchronized void addFieldsToMetavars(Connection c, RSMTypeMapping mapping, RSMObjectProperty objProp) 
	{
		String tblName = objProp.getTable();		
		String fldName = objProp.getVariable();
		
		if (fldName == null || fldName.length() == 0)
		{
			fldName = objProp.getLogicalName();
		}
			
		String tblSpec = JDBCManagerUtils.getTableSpec(c, tblName).toLowerCase();		
		HashMap fldMap = (HashMap)fieldsByTable.get(tblSpec);
		Integer mapId = null;
		if (fldMap != null) mapId = (Integer)fldMap.get(fldName);
		if (mapId == null) {
			return;
		}
	
		String metaVar = objProp.getMetaVariable();
		String objType = mapping.getTypeName();
						
		HashMap mapTypeToMetavar = (HashMap)mapFieldsToMetavars.get(mapId);
						
		if (mapTypeToMetavar == null) {
			mapTypeToMetavar = new HashMap();
			mapFieldsToMetavars.put(mapId, mapTypeToMetavar);				
		}
		
		mapTypeToMetavar.put(objType, metaVar);
	}

	/**
	 * Translates map-file calculations whose result belongs to this type's table into SQL-style
	 * expressions over meta-variables and attaches them to the result properties. Counters are
	 * read from calcStat and written back at the end, so totals accumulate across calls for
	 * different types.
	 */
	private static synchronized void translateCalculations(Connection c, TypeMappingImpl tmi, RSMTypeMapping mapping, boolean doTranslateNestedCalculations, boolean doTranslateNonArithmeticExpressions, boolean addMissingCalculations, boolean addOnlyNonArithmeticCalculations, Vector calcStat, TreeSet pairsEntityLevel)
	{
		int numStatCalc = (Integer)calcStat.get(0);
		int numObjCalc = (Integer)calcStat.get(1);
		int numMissCalc = (Integer)calcStat.get(2);
		int numNestedCalc = (Integer)calcStat.get(3);
		int numNonArithCalc = (Integer)calcStat.get(4);
		
		HashMap mapCalculations = dbMap.getCalculations();								
		
		// Loop over calculations
		Set calcKeys = mapCalculations.keySet();
		Iterator itCalc = calcKeys.iterator();
		
		while (itCalc.hasNext()) {
			
			Integer calcKey = (Integer)itCalc.next();
			int resId = calcKey.intValue();
			MapField resMap = dbMap.GetField(resId);
						
			// A calculation whose result field is not in the map is only counted while the missing
			// counter is non-negative; the counter is made negative at the end, so later calls
			// over the same calculation set leave it unchanged. Example: 3 missing on the first
			// call store -3, which later calls keep.
			if (resMap == null) { if (numMissCalc >= 0) numMissCalc++; continue; }					

			Vector resEntLev = new Vector();
			resEntLev.add(resMap.GetEntity());
			resEntLev.add(resMap.GetLevel());																		
			String resTypeTbl = getTableByEntityAndLevel(resEntLev);		
			
			// collect entity-level pairs of the calculation results
			pairsEntityLevel.add(resEntLev);
	
			// filter by object type
			String objTblName = mapping.getTable();
			String objTblSpec = JDBCManagerUtils.getTableSpec(c, objTblName);
			if (!resTypeTbl.equalsIgnoreCase(objTblSpec)) continue;
			
			// A null stored table means the result is not saved in the database (counter 0);
			// otherwise it is (counter 1).
			String resFldTbl = resMap.getMapFieldTable(dbMap, resId);
			if (resFldTbl == null) numStatCalc++;
			else numObjCalc++;
			
			MapCalculation mapCalc = (MapCalculation)mapCalculations.get(calcKey);
			String calcExpr = mapCalc.GetCalculation();
			
			boolean hasCompilatedArgs = false;
			boolean argsValid = true;
			
			// Check arguments
			for(int argFldId = mapCalc.GetFirstFieldId(); argFldId > 0; argFldId = mapCalc.GetNextFieldId())
			{
				MapField argFld = dbMap.GetField(argFldId);
				if (argFld == null) { argsValid = false; break; }
				if (argFld.GetCalculation() != null) hasCompilatedArgs = true;																	
			}
					
			if (!argsValid) continue;
			
			if (hasCompilatedArgs) {	// It is the calculations among the arguments
				numNestedCalc++;
				
				if (!doTranslateNestedCalculations) continue;
			}			

			// Finds any character that is not a brace, digit, E or e, parenthesis, whitespace,
			// asterisk or one in the range from + to /, which includes the comma and dot. Function
			// names such as if or isnull therefore make an expression non-arithmetic.
			Pattern nonArithmetic = Pattern.compile("[^{}0-9Ee()+-/*\\s]");
			Matcher calcNonArithmetic = nonArithmetic.matcher(calcExpr);
			boolean gotString = calcNonArithmetic.find();			
			if (gotString) {
				numNonArithCalc++;
				
				if (!doTranslateNonArithmeticExpressions) continue;
			}
				
			boolean addThisCalculation = addMissingCalculations;
			
			// Change conditional calculations syntax from Map file to Sql Code
			boolean condCalc = (calcExpr.toLowerCase()).indexOf("if") != -1;
			String rightSide = new String(calcExpr).toLowerCase();
			
			if (condCalc) {
				// First - isnull(_expr_) => (_expr_ IS NULL)
				int nullIdx1 = rightSide.indexOf("isnull(");
				if (nullIdx1 >= 0) {
					rightSide = rightSide.substring(0, nullIdx1) + "({" + rightSide.substring(nullIdx1 + 7);
					int nullIdx2 = rightSide.indexOf(")", nullIdx1);
					rightSide = rightSide.substring(0, nullIdx2) + "} IS NULL)" + rightSide.substring(nullIdx2 + 1);
				}
				
				// if(_condition_ , _thenExpr_, _elseExpr_) => (CASE WHEN _condition_ THEN _thenExpr_ ELSE _elseExpr_ END)				
				int ifIdx = rightSide.indexOf("if(");
				// Example: "if({1}>0,{2},{3})" becomes " (CASE WHEN {1}>0 THEN {2} ELSE {3} END)
				// ". The first comma after the if ends the condition, the next comma ends the then
				// part, and the first closing parenthesis after that ends the else part.
				rightSide = rightSide.substring(0, ifIdx) + " (CASE WHEN " + rightSide.substring(ifIdx + 3);
				int thenIdx = rightSide.indexOf(",", ifIdx);
				rightSide = rightSide.substring(0, thenIdx) + " THEN " + rightSide.substring(thenIdx + 1);
				int elseIdx = rightSide.indexOf(",", thenIdx);
				rightSide = rightSide.substring(0, elseIdx) + " ELSE " + rightSide.substring(elseIdx + 1);
				int endIdx = rightSide.indexOf(")", elseIdx);
				rightSide = rightSide.substring(0, endIdx) + " END) " + rightSide.substring(endIdx + 1);
				
				// Conditional calculations are allowed to create missing argument and result
				// properties when only non-arithmetic ones are to be added.
				if (addOnlyNonArithmeticCalculations) addThisCalculation = true;
			}
			
			// Replace {field id} arguments by meta-variables
			Pattern bracedField = Pattern.compile("\\{\\d+\\}");
			Matcher bracedFieldInExpr = bracedField.matcher(rightSide);
			StringBuffer sb = new StringBuffer();
			
			while (bracedFieldInExpr.find()) {
				String argId = bracedFieldInExpr.group();
				// Strips the braces, for example "{123}" gives field id 123, whose table is found
				// by entity and level; an argument from another table is resolved against the type
				// that uses that table.
				argId = argId.substring(1, argId.length() - 1);
				int argFldId = Integer.parseInt(argId);				
				String argTblSpec = getFieldTable(argFldId);				
				String argTblName = argTblSpec.split("\\.")[1];				
				RSMTypeMapping argMapping = mapping;				
				if (!argTblName.equalsIgnoreCase(objTblName)) {					
					argMapping = getMappingByTable(tmi, mapping.getTypeCode(), argTblName);					
				}
				String argMetavar = getFieldMetavar(c, argMapping, argFldId, false, addThisCalculation);
				if (argMetavar != null) {
					// A placeholder whose meta-variable cannot be found or created is left in the
					// expression as written.
					bracedFieldInExpr.appendReplacement(sb, argMetavar);
				}
			}
			bracedFieldInExpr.appendTail(sb);
			String convExpr = sb.toString();			
			// Passing true for deleteFieldProp lets getFieldMetavar replace a plain property on
			// the result field with a calculation property before the expression is attached.
			String resMetavar = getFieldMetavar(c, mapping, resId, true, addThisCalculation);
			
			if (resMetavar != null) {
				// The result property is looked up by meta-variable and must exist in the type's
				// list, since the calculation is set on it without a null check.
				RSMObjectProperty fldProp = getObjectPropertyByMetavar(mapping.getProperties(), resMetavar);
				fldProp.setCalculation(convExpr);
			}				
		}
		
		if (numMissCalc >= 0) numMissCalc = -numMissCalc;
		calcStat.setElementAt(numStatCalc, 0);
		calcStat.setElementAt(numObjCalc, 1);
		calcStat.setElementAt(numMissCalc, 2);
		calcStat.setElementAt(numNestedCalc, 3);
		calcStat.setElementAt(numNonArithCalc, 4);
	}
	
	/**
	 * Returns the first property whose meta-variable matches ignoring case, or null when none
	 * does.
	 */
	private static synchronized RSMObjectProperty getObjectPropertyByMetavar(List properties, String metaVar)
	{
		RSMObjectProperty objProp = null;
		for (int i = 0; i < properties.size(); i++) {
			RSMObjectProperty op = (RSMObjectProperty)properties.get(i);
			if (op.getMetaVariable().equalsIgnoreCase(metaVar)) {
				objProp = op;
				break;					
			}
		}
		
		return objProp;
	}
	
	/**
	 * Returns the meta-variable of the property that carries a map field for this type, optionally
	 * replacing a non-calculation property on a calculation field and optionally creating the
	 * property when none exists. Newly created properties are appended to the type's list and
	 * registered in mapFieldsToMetavars, so a second call finds them.
	 */
	private static synchronized String getFieldMetavar(Connection c, RSMTypeMapping mapping, int mapId, boolean deleteFieldProp, boolean createFieldProp) 
	{				
		String typeName = mapping.getTypeName().toLowerCase();
		ArrayList typeProps = mapping.getProperties();
		
		MapField fldMap = dbMap.GetField(mapId);
		String fldSpec = fldMap.getMapFieldStored(dbMap, mapId);
		String tblSpec = getFieldTable(mapId); 				
		int idxDot = tblSpec.lastIndexOf('.');
		// The table is the part after the last dot of the entity-level table name, lower-cased.
		String fldTbl = tblSpec.substring(idxDot + 1).toLowerCase();
		String fldVar = null;
		
		if (fldSpec != null) {
			int idxDot2 = fldSpec.lastIndexOf('.');				
			fldVar = fldSpec.substring(idxDot2 + 1).toLowerCase();
		}
		else {
			// A field with no stored column gets a "__label" name, matching the key that
			// addNonSavableFieldsByTable used.
			fldVar = getLogicalFromLabel(fldMap);
		}				

		HashMap mapObjTypeToMetavar = null;
		if (mapFieldsToMetavars != null) {
			mapObjTypeToMetavar = (HashMap)mapFieldsToMetavars.get(mapId);
		}

		String fldMetavar = null;
		
		if (mapObjTypeToMetavar != null) {
			fldMetavar = (String)mapObjTypeToMetavar.get(typeName);
		}				
		
		boolean calcField = fldMap.GetColumnType() == MapFileConstants.colCALC;				

		// A calculation map field currently held by a non-calculation property has that property
		// removed from the type and from the index, dropping the field's whole entry once no type
		// uses it, so a calculation property is created in its place below.
		if (calcField && fldMetavar != null && deleteFieldProp) {					
			RSMObjectProperty fldProp = getObjectPropertyByMetavar(typeProps, fldMetavar);
			
			if (fldProp.getType() != RSMConstants.CALCULATION) {					
				int idx = typeProps.indexOf(fldProp);										
				typeProps.remove(idx);
				mapObjTypeToMetavar.remove(typeName);
				
				if (mapObjTypeToMetavar.isEmpty()) {
					mapFieldsToMetavars.remove(mapId);
				}					
				fldMetavar = null;
			}
		}
		
		// Create the property if it does not exist yet
		if (fldMetavar == null && createFieldProp) {								
			
			int mapLength = fldMap.GetLength();
			int sasType = fldMap.getSASType(mapLength);
			ObjectPropertyImpl objProp = null;
			// Calculation properties are keyed by the logical name and only get a variable when
			// the field is stored; plain fields use the same name for variable and logical name.
			if (calcField) {
				objProp = new ObjectPropertyImpl(null);
				
				objProp.setLogicalName(fldVar);
				objProp.setCalculationType(sasType);
				objProp.setPType(typeName);
				objProp.setTable(fldTbl);	
				
				if (fldSpec != null) objProp.setVariable(fldVar);
				
				objProp.setMapLength(mapLength);
			}
			else {
				objProp = new ObjectPropertyImpl(fldTbl, fldVar, fldVar, sasType, typeName);
				objProp.setMapLength(mapLength);
			}
			
			typeProps.add(objProp);
		
			addFieldsToMetavars(c, mapping, objProp);
			fldMetavar = objProp.getMetaVariable();
		}
		
		return fldMetavar;
	}

	/**
	 * Example: a field named "Pct Used %" gives "__pct_used_", because each run of non-word
	 * characters becomes one underscore before lower-casing.
	 */
	private static synchronized String getLogicalFromLabel(MapField mapField)
	{
		return "__" + mapField.GetName().replaceAll("\\W+", "_").toLowerCase();			
	}
	
	/**
	 * Finds the type whose table holds the given map field, preferring prefType when several types
	 * share it; the table spec must contain a dot, since the second dot-separated part is taken as
	 * the table name.
	 */
	private static synchronized RSMTypeMapping getFieldMapping(TypeMappingImpl tmi, int prefType, int mapFieldId) 
	{
		String tblSpec = getFieldTable(mapFieldId);
		String tblName = tblSpec.split("\\.")[1];
		
		return getMappingByTable(tmi, prefType, tblName);
	}
	
	/**
	 * Returns an empty string when no type uses the table; with preference 0, the first of several
	 * types sharing the table is chosen.
	 */
	private static synchronized String getTypeNameByTable(TypeMappingImpl tmi, String tbl)
	{
		String typeName = "";
		String shortName = tbl.split("\\.")[1];		
		RSMTypeMapping tblMapping = getMappingByTable(tmi, 0, shortName);

		if (tblMapping != null) typeName = tblMapping.getTypeName();
		
		return typeName;
	}
	
	/**
	 * Returns the type that uses the table: null when none, the only one when exactly one. For
	 * lv7loc shared by several types, type code 11 or 8 selects planogram and 7 selects section,
	 * and 0 the first found. Any other ambiguity prints a stack trace and returns the first found,
	 * which depends on HashMap iteration order.
	 */
	private static synchronized RSMTypeMapping getMappingByTable(TypeMappingImpl tmi, int calcType, String tblName) 
	{
		Vector tblMappings = new Vector();
		Exception ex = null;
		Set set = tmi.getMapHT().entrySet();
		Iterator i = set.iterator();
		
		while (i.hasNext()) 
		{
			Map.Entry me = (Map.Entry)i.next();
			RSMTypeMapping mapping  = (RSMTypeMapping)me.getValue();
			
			if (mapping.getTable().equalsIgnoreCase(tblName))
			{
				tblMappings.add(mapping);
			}
		}
		
		int typesCnt = tblMappings.size();
		if (typesCnt == 0) return null;
		if (typesCnt == 1) return (RSMTypeMapping)tblMappings.get(0);
		
		if (tblName.equalsIgnoreCase("lv7loc")) {
			if (calcType == 11) return tmi.getTypeMapping(RSMConstants.PLANOGRAM);
			if (calcType == 8) return tmi.getTypeMapping(RSMConstants.PLANOGRAM);				
			if (calcType == 7) return tmi.getTypeMapping(RSMConstants.SECTION);				
			if (calcType == 0) return (RSMTypeMapping)tblMappings.get(0);

		}				
		
		ex = new Exception("Not able to select the type");
		ex.printStackTrace();
		return (RSMTypeMapping)tblMappings.get(0);			
	}
	
	/**
	 * Returns the first table in fieldsByTable that has a field with the given entity and level.
	 * When no field matches, the last table visited is returned, and null only when fieldsByTable
	 * is empty.
	 */
	private static synchronized String getTableByEntityAndLevel(Vector pairEL)
	{
		Integer ent = (Integer)pairEL.get(0);
		Integer lev = (Integer)pairEL.get(1);
		
		boolean found = false;
		String tblName = null;
		Object[] tblFields = null;		
		Set tables = fieldsByTable.keySet();
		Iterator itTbl = tables.iterator();
		
		while (itTbl.hasNext() && !found) {
			tblName = (String)itTbl.next(); 
			tblFields = ((HashMap)fieldsByTable.get(tblName)).values().toArray();
			int nFlds = tblFields.length;
			for (int fIdx = 0; fIdx < nFlds && !found; ++fIdx) {
				int fldId = (Integer)tblFields[fIdx];
				MapField mapFld = dbMap.GetField(fldId);
				
				if (mapFld.GetEntity() == ent.intValue() && mapFld.GetLevel() == lev.intValue()) {
					found = true;
				}							
			}
		}
		
		return tblName;
	}
	
	/**
	 * Returns null when the field id is not in the map; otherwise the table chosen by the field's
	 * entity and level.
	 */
	private static synchronized String getFieldTable(int mapId)
	{
		MapField fldMap = dbMap.GetField(mapId);
		if (fldMap == null) return null;
		Vector fldEntLev = new Vector();
		fldEntLev.add(fldMap.GetEntity());
		fldEntLev.add(fldMap.GetLevel());
		return getTableByEntityAndLevel(fldEntLev);			
	}
	
    /**
     * Parses each mapping element under the root, then checks property keys across every type. A
     * repeated key, including two properties that both lack a key and so share -1, gets a new key;
     * if any key changed, mappings.xml is rewritten at once so the fix persists.
     */
    private static TypeMappingImpl parseMappings(Node n) throws Exception{
    	TypeMappingImpl mappings = new TypeMappingImpl(true);
    	
    	NodeList myNodeList = n.getChildNodes();
    	
        for(int i = 0; i < myNodeList.getLength(); i++){
            Node cn = myNodeList.item(i);
            switch(cn.getNodeType()){
				case Node.ELEMENT_NODE:
						if(cn.getNodeName().equalsIgnoreCase("mapping")){
							parseMapping(mappings, cn);
						}
					break;
					
            	default:
            		break;
            	
            }
        }

		Hashtable keys = new Hashtable();
		boolean cleansed = false;
        
        Set set = mappings.getMapHT().entrySet();
		Iterator iter = set.iterator();
		
		while(iter.hasNext())
		{
			Map.Entry me = (Map.Entry)iter.next();
			RSMTypeMapping mapping  = (RSMTypeMapping)me.getValue();				
			ArrayList p = mapping.getProperties();
			
			for(int i = 0; i < p.size(); i++){
				
	            RSMObjectProperty op = (RSMObjectProperty)p.get(i);
				
				// Verify uniqueness of keys
				String key = op.getKey() + "";
				if(keys.get(key) != null){
					System.out.println("ERROR: Duplicate property key found (" + op.getMetaVariable() + "/" + key + ").");
					((ObjectPropertyImpl)op).setKey(ObjectPropertyImpl.getNextKey());
					System.out.println("ERROR: Allocating new key " + op.getKey());					
					cleansed = true;
				}
				// The original key text is recorded, not the replacement, so a third property with
				// the same key is caught again.
				keys.put(key,"");
			}
		}
		
		if (cleansed) writeTypeMapXML(mappings);
		
		return mappings;
    }
    
    /**
     * Reads one mapping element. Empty child elements are skipped and keep their defaults: -1 for
     * the type codes, enabled unless the text is "false", small units only when it is "true". The
     * mapping is stored in the map and every parsed property gets the type name as its owning
     * type. A mapping with no properties element leaves props null.
     */
    private static void parseMapping(TypeMappingImpl mappings, Node n) throws Exception{
    	
        NamedNodeMap myAttrList = n.getAttributes();
        
        if(myAttrList == null)
            return;
        
        NodeList myNodeList = n.getChildNodes();
        
        int  child_type = -1;
        int  parent_type = -1;
        int  type_code	 = -1;
        
        String dn = "";
        String tn = "";
        
        String table = "";
        String masterdata = "";
        boolean small_units=false;
        
        Vector props = null;				
        boolean enabled = true;
        
        for(int i = 0; i < myNodeList.getLength(); i++){
            Node cn = myNodeList.item(i);
            switch(cn.getNodeType()){
            
			case Node.ELEMENT_NODE:
				if(cn.getFirstChild() == null)
					break;
				if(cn.getNodeName().equalsIgnoreCase("child_type")){
					child_type = Integer.parseInt(cn.getFirstChild().getNodeValue());
				}
				else if(cn.getNodeName().equalsIgnoreCase("parent_type")){
					parent_type = Integer.parseInt(cn.getFirstChild().getNodeValue());
				}
				else if(cn.getNodeName().equalsIgnoreCase("type_code")){
					type_code = Integer.parseInt(cn.getFirstChild().getNodeValue());
				}
				else if(cn.getNodeName().equalsIgnoreCase("display_name")){
					dn = cn.getFirstChild().getNodeValue().trim();
				}
				else if(cn.getNodeName().equalsIgnoreCase("type_name")){
					tn = cn.getFirstChild().getNodeValue().trim();
				}
				else if(cn.getNodeName().equalsIgnoreCase("table")){
					table = cn.getFirstChild().getNodeValue().trim();
				}
				else if(cn.getNodeName().equalsIgnoreCase("masterdata")){
					masterdata = cn.getFirstChild().getNodeValue().trim();
				}
				else if(cn.getNodeName().equalsIgnoreCase("properties")){
					props = parseProperties(cn, tn);
				}
				else if(cn.getNodeName().equalsIgnoreCase("enabled")){
					String v = cn.getFirstChild().getNodeValue().trim();
					if(v.equalsIgnoreCase("false"))
						enabled = false;
				}
				else if(cn.getNodeName().equalsIgnoreCase("small_units")){
					String v = cn.getFirstChild().getNodeValue().trim();
					if(v.equalsIgnoreCase("true"))
						small_units = true;
				}
				
				break;
			default:
            		break;
            	}
        	}

			RSMTypeMapping mapping = new RSMTypeMapping(mappings, type_code, tn, dn, table,masterdata);
			mapping.setChildType(child_type);
			mapping.setParentType(parent_type);				
			mapping.setProperties(props);	
			mapping.setEnabled(enabled);
        	mapping.setUseSmallUnits(small_units);
        	mappings.getMapHT().put(mapping.toString(), mapping);
        	for(int i=0; i< props.size(); i++){
        		ObjectPropertyImpl pi = (ObjectPropertyImpl)props.get(i);
        		pi.setPType(mapping.getTypeName());
        	}

    }
    
    /**
     * Collects each non-empty property element; an element with no child nodes is skipped before
     * it is parsed.
     */
    private static Vector parseProperties(Node n, String type_name) throws Exception{
    	
        NamedNodeMap myAttrList = n.getAttributes();
        
        
        if(myAttrList == null)
            return null;
        
        NodeList myNodeList = n.getChildNodes();
        

        Vector props = new Vector();
        
        for(int i = 0; i < myNodeList.getLength(); i++){
            Node cn = myNodeList.item(i);
            switch(cn.getNodeType()){
			case Node.ELEMENT_NODE:
				if(cn.getFirstChild() == null)
					break;
				if(cn.getNodeName().equalsIgnoreCase("property")){
					
					RSMObjectProperty p = parseProperty(cn, type_name);
					if(p!=null)
						props.add(p);
				}
            	default:
            		break;
            	}
        	}

    		return props;

    }
    
	/**
	 * Builds one property from its child elements, with -1 meaning unset for maximum, minimum,
	 * length, display length and key. Bad numbers in maximum, minimum, data format, decimals,
	 * currency decimals and hilite mode are printed and the default kept, while bad numbers in
	 * type, key, the two auth levels, length or display length throw out of the parse.
	 */
	private static RSMObjectProperty parseProperty(Node n, String type_name) throws Exception{
		
	        NamedNodeMap myAttrList = n.getAttributes();
	        
	        if(myAttrList == null)
	            return null;
	        
	        NodeList myNodeList = n.getChildNodes();

	        RSMObjectProperty p = null;
	        double max = -1;
		double min = -1;
	        String def = null;
	        boolean autoFix = false;
	        boolean nullable = false;
	        boolean required = false;
	        boolean transported = false;
	        boolean pgmx_core = false;
		boolean read_only = false;
		boolean internal = false;
		boolean groupSeed = false;
		String pgmx_tag = "";
	        String units = "";
	        String variable = "";
	        String logical = "";
	        String label = "";
	        String table = "";
		String calc = null;
		String lkup_table = null;
		String lkup_field = null;
		String lkup_filter = null;
		long length = -1;
		long display_length = -1;
		boolean aggregrate = false;
		long key = -1;
    		int read_auth = 0;
    		int write_auth = 0;
		String copyFrom1 = null;
		String copyFrom2 = null;
		int dataFormat = 1;
		int decimalPlaces = -1;
		int currencyDecimals = -1;
		String categoryTags = null;
		int hiliteMode = RSMObjectProperty.HILITE_MODE_NA;
		String copyToComposite = null;
		String showForPhystype = null;
		boolean labelFromMappings = false;
	        int type = -1;
	        
	        for(int i = 0; i < myNodeList.getLength(); i++){
	            Node cn = myNodeList.item(i);
	            switch(cn.getNodeType()){
				case Node.ELEMENT_NODE:
					if(cn.getFirstChild() == null)
						break;
					if(cn.getNodeName().equalsIgnoreCase("type")){
						type = Integer.parseInt(cn.getFirstChild().getNodeValue());
					}
					else
					if(cn.getNodeName().equalsIgnoreCase("key")){
						key = Long.parseLong(cn.getFirstChild().getNodeValue());
					}
					else if(cn.getNodeName().equalsIgnoreCase("read_auth")){
						read_auth = Integer.parseInt(cn.getFirstChild().getNodeValue());
					} 
					else if(cn.getNodeName().equalsIgnoreCase("write_auth")){
						write_auth = Integer.parseInt(cn.getFirstChild().getNodeValue());
					}
					else if(cn.getNodeName().equalsIgnoreCase("length")){
						length = Long.parseLong(cn.getFirstChild().getNodeValue());
					}
					else if(cn.getNodeName().equalsIgnoreCase("display_length")){
						display_length = Long.parseLong(cn.getFirstChild().getNodeValue());
					}
					else if(cn.getNodeName().equalsIgnoreCase("lkup_table")){
						lkup_table = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("lkup_field")){
						lkup_field = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("lkup_filter")){
						lkup_filter = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("logical")){
						logical = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("label")){
						label = cn.getFirstChild().getNodeValue().trim();
						// Records whether the label came from the XML, true only for non-empty
						// text, matching writeTypeMapXML writing an empty label when it equals the
						// key-derived one.
						labelFromMappings = label.length() > 0;
					}
					else if(cn.getNodeName().equalsIgnoreCase("table")){
						table = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("variable")){
						variable = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("units")){
						units = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("calculation")){
						calc = cn.getFirstChild().getNodeValue().trim();
					}
					else
					if(cn.getNodeName().equalsIgnoreCase("maximum")){
						try{
							max = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
						}
						catch(Exception ignore){
							ignore.printStackTrace();
						}
					}
					else
					if(cn.getNodeName().equalsIgnoreCase("minimum")){
						try{
							min = Double.parseDouble(cn.getFirstChild().getNodeValue().trim());
						}
						catch(Exception ignore){
							ignore.printStackTrace();
						}
					}
					else if(cn.getNodeName().equalsIgnoreCase("default")){
						def = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("auto_fix")){
						String b = cn.getFirstChild().getNodeValue().trim();
						autoFix = b.equalsIgnoreCase("true");
					}
					else if(cn.getNodeName().equalsIgnoreCase("group_seed")){
						String b = cn.getFirstChild().getNodeValue().trim();
						groupSeed = b.equalsIgnoreCase("true");
					}
					else if(cn.getNodeName().equalsIgnoreCase("nullable")){
						String b = cn.getFirstChild().getNodeValue().trim();
						nullable = b.equalsIgnoreCase("true");
					}
					else if(cn.getNodeName().equalsIgnoreCase("read_only")){
						String b = cn.getFirstChild().getNodeValue().trim();
						if(b.equalsIgnoreCase("true")) read_only = true;
					}
					else if(cn.getNodeName().equalsIgnoreCase("required")){
						String b = cn.getFirstChild().getNodeValue().trim();
						if(b.equalsIgnoreCase("true")) required = true;
					}
					else if(cn.getNodeName().equalsIgnoreCase("transported")){
						String b = cn.getFirstChild().getNodeValue().trim();
						if(b.equalsIgnoreCase("true")) transported = true;
					}
					else if(cn.getNodeName().equalsIgnoreCase("pgmx_core")){
						String b = cn.getFirstChild().getNodeValue().trim();
						if(b.equalsIgnoreCase("true")) pgmx_core = true;
					}
					else if(cn.getNodeName().equalsIgnoreCase("pgmx_tag")){
						pgmx_tag = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("internal")){
						String b = cn.getFirstChild().getNodeValue().trim();
						if(b.equalsIgnoreCase("true")) internal = true;
					}
					else if(cn.getNodeName().equalsIgnoreCase("aggregrate")){
						String b = cn.getFirstChild().getNodeValue().trim();
						if(b.equalsIgnoreCase("true")) aggregrate = true;					
					}
					else if(cn.getNodeName().equalsIgnoreCase("copy_from1")){
						copyFrom1 = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("copy_from2")){
						copyFrom2 = cn.getFirstChild().getNodeValue().trim();
					}
					else if(cn.getNodeName().equalsIgnoreCase("data_format"))
					{
						try
						{
							dataFormat = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
						}
						catch(Exception ignore)
						{
							ignore.printStackTrace();
						}
					}
					else if(cn.getNodeName().equalsIgnoreCase("decimal_places"))
					{
						try
						{
							decimalPlaces = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
						}
						catch(Exception ignore)
						{
							ignore.printStackTrace();
						}
					}					
					else if(cn.getNodeName().equalsIgnoreCase("currency_decimals"))
					{
						try
						{
							currencyDecimals = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
						}
						catch(Exception ignore)
						{
							ignore.printStackTrace();
						}
					}					
					else if(cn.getNodeName().equalsIgnoreCase("category_tags"))
					{
						try
						{
							categoryTags = cn.getFirstChild().getNodeValue().trim();
						}
						catch(Exception ignore)
						{
							ignore.printStackTrace();
						}
					}		
					else if(cn.getNodeName().equalsIgnoreCase("hilite_mode"))
					{
						try
						{
							hiliteMode = Integer.parseInt(cn.getFirstChild().getNodeValue().trim());
						}
						catch(Exception ignore)
						{
							ignore.printStackTrace();
						}
					}		
					else if(cn.getNodeName().equalsIgnoreCase("copy_to_composite"))
					{
						copyToComposite = cn.getFirstChild().getNodeValue().trim();
					}		
					else if(cn.getNodeName().equalsIgnoreCase("show_for_phystype"))
					{
						showForPhystype = cn.getFirstChild().getNodeValue().trim();
					}		
					break;
	            	default:
	            		break;
	            	}
	        	}
	        
	        // Calculation types are stored as 100 plus the result type
	        int calcType = 0;
	        // Reverses the encoding of writeTypeMapXML: 103 becomes type 100 with calculation type
	        // 3. A stored 100 keeps calculation type 0.
	        if(type > 100){
	        	calcType = type - 100;
	        	type = 100;
	        }
	        
	        p = new ObjectPropertyImpl(table, variable, logical, type, type_name);	        
	        p.setCalculationType(calcType);
	        		        
	        if( calc != null ) {
				p.setCalculation(calc);
			}
	        p.setMaximum(max);
	        p.setMinimum(min);
	        p.setMapDefault(def);
	        p.setAutoFix(autoFix);
			p.setGroupSeed(groupSeed);
	        p.setNullable(nullable);
	        p.setUnits(units);
	        p.setReadOnly(read_only);
	        p.setRequired(required);
	        p.setTransported(transported);
	        p.setPGMXCore(pgmx_core);
			p.setPGMXTag(pgmx_tag);
	        p.setInternal(internal);
	        p.setLabel(label);
	        p.setLength(length);
			p.setMapLength(display_length);
	        ((ObjectPropertyImpl)p).setKey(key);
			if(lkup_table != null) p.setLookupTable(lkup_table);
			if(lkup_field != null) p.setLookupField(lkup_field);
			if(lkup_filter != null) p.setLookupFilter(lkup_filter);
			p.setReadAuth(read_auth);
			p.setWriteAuth(write_auth);
			p.setAggregrateCalculation(aggregrate);
			p.setCopyFrom1(copyFrom1);
			p.setCopyFrom2(copyFrom2);
			p.setDataFormat(dataFormat);
			p.setDecimals(decimalPlaces);
			p.setCurrencyDecimals(currencyDecimals);
			p.setCategoryString(categoryTags);
			p.setHiliteMode(hiliteMode);
			p.setCopyToComposite(copyToComposite);
			p.setShowForPhystype(showForPhystype);
			p.setLabelFromMappings(labelFromMappings);
	        
	        return p;    	
	}

	public static void main(String[] args) 
	{
	}

	/**
	 * Starts at the GMA type and follows enabled child types until none is left, returning the
	 * last one reached; with no enabled child, GMA itself is returned.
	 */
	public int getLowestMerchType(){
		int ctype = RSMConstants.GMA;
		for(int ct = getChildType(ctype); ct!=-1; ct=getChildType(ct))
			ctype = ct;
		return ctype;
	}
	
	/**
	 * Asks every mapping to set up its own lookup bindings; what that does is defined by
	 * RSMTypeMapping.
	 */
	public void initLookupBindings()
	{
    	Set set = m_type_map.entrySet();
		Iterator i = set.iterator();
		while (i.hasNext()) 
		{
			Map.Entry me = (Map.Entry)i.next();
			RSMTypeMapping mapping  = (RSMTypeMapping)me.getValue();
			mapping.initLookupBindings();
		}
	}

		/**
		 * Calls formatValue once for every property of every type with a null value, for the given
		 * user context and the locale set through setLocale.
		 */
		public void initFormattingAttributes(RSMUserContext ctxt)
		{
			Set set = m_type_map.entrySet();
			Iterator iter = set.iterator();
			
			while(iter.hasNext())
			{
				Map.Entry me = (Map.Entry)iter.next();
				RSMTypeMapping mapping  = (RSMTypeMapping)me.getValue();
				
				ArrayList p = mapping.getProperties();
				
				for(int i=0; i< p.size(); i++)
				{
					RSMObjectProperty op = (RSMObjectProperty)p.get(i);				
					// Formatting uses the locale given to setLocale.
					mapping.formatValue(ctxt, m_locale, op.getLogicalName(), null, false);				
				}
			}
		}

	/**
	 * Defaults to 2 and is only read back by getDimensionMode; nothing here interprets the value.
	 */
	private int m_dim_mode = 2;

	public int getDimensionMode()
	{
		return m_dim_mode;
	}

	public void setDimensionMode(int mode)
	{
		m_dim_mode = mode;
	}
	
	private boolean currencyMode = true;

	/**
	 * Size of the per-column array built in getColumnAttributes; only the six positions below are
	 * filled.
	 */
	public static final int COLUMN_PROPS_NUM = 22;
	/**
	 * These positions are the 1-based JDBC getColumns result columns COLUMN_NAME, DATA_TYPE,
	 * COLUMN_SIZE, DECIMAL_DIGITS, NULLABLE and COLUMN_DEF, and each is stored at its position
	 * minus one.
	 */
	public static final int COLUMN_NAME_POS = 4;
	public static final int COLUMN_TYPE_POS = 5;
	public static final int COLUMN_LENGTH_POS = 7;
	public static final int COLUMN_SCALE_POS = 9;
	public static final int COLUMN_NULLABLE_POS = 11;
	public static final int COLUMN_DEFAULT_POS = 13;
	
	public boolean isCurrencyMode() {
		return currencyMode;
	}

	public void setCurrencyMode(boolean mode) {
		currencyMode = mode;
	}

	/**
	 * Sets length, nullability and default on each property from its column's metadata, reading
	 * each table's columns once through a per-call cache keyed by lower-cased table name.
	 * Calculations without a variable are skipped, and a property whose column is missing or whose
	 * length is not a number is printed and skipped.
	 */
	public static synchronized void setColumnAttributes(Connection c, List parms){
		
		try{										
			Hashtable propsByTable = new Hashtable();
			RSMObjectProperty p = null;
			Hashtable tableProps = null;
			String[] colProps = null;
			
			for(int i = 0; i < parms.size(); i++){
			    
				try{
					p = (RSMObjectProperty)parms.get(i);
							
					String var = p.getVariable();
					if (p.getType() == RSMConstants.CALCULATION && (var == null || var.length() == 0)) continue;
					
					String propertyTable = p.getTable().toLowerCase();
						
					tableProps = (Hashtable)propsByTable.get(propertyTable);
												
					if(tableProps == null){
						tableProps = getColumnAttributes(c, p.getTable());
						propsByTable.put(propertyTable,tableProps);
					}
										
					colProps = (String[])tableProps.get(p.getVariable().toLowerCase());
					long len = Long.parseLong(colProps[COLUMN_LENGTH_POS - 1]);
					
					p.setLength(len);
					// The JDBC NULLABLE value 1 means the column allows nulls; any other value,
					// including the unknown state, is treated as not nullable.
					boolean nullable = Integer.parseInt(colProps[COLUMN_NULLABLE_POS - 1]) == 1;
					p.setNullable(nullable);
					String defStr = colProps[COLUMN_DEFAULT_POS - 1];
					// The default comes from getColumnAttributes already trimmed.
					p.setDefault(defStr);
					if (Boolean.getBoolean("BuildPropertyLengths"))
						System.out.println("NOTE: Setting length of '" + p.getMetaVariable() + "' to " + len);
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns column metadata for one table as lower-cased column name mapped to a 22-slot array.
	 * Any failure is printed and the map gathered so far is returned, so a caller sees an unknown
	 * table as an empty map.
	 */
	private static synchronized Hashtable getColumnAttributes(Connection c, String table){	
		
		Hashtable tableProps = new Hashtable();
		String part0 = null, part1 = null, part2 = null;
		
		try{
			DatabaseMetaData metadata = c.getMetaData();
			ResultSet rs = null;
			int next = 0;
			int dbtype = JDBCManagerUtils.getDataProvider(c);
			
			String fullspec = JDBCManagerUtils.getTableSpec(c, table);
			// The table spec is split on dots and each part upper-cased before being passed to
			// getColumns.
			String[] parts = fullspec.split("\\.");
			
			part0 = String.copyValueOf(parts[0].toCharArray()).toUpperCase();

			if(parts.length > 1)
				part1 = String.copyValueOf(parts[1].toCharArray()).toUpperCase();
			
			if(parts.length > 2)
				part2 = String.copyValueOf(parts[2].toCharArray()).toUpperCase();

			switch(dbtype){
				// For provider 1 the first part is passed as the catalog and the third as the
				// table; every other provider passes the first part as the schema and the second
				// as the table. A spec with too few parts for its provider leaves the needed part
				// null and throws.
				case 1:
					
					if(part0.startsWith("\"")) part0 = part0.replaceAll("\"", "");
					if(part2.startsWith("\"")) part2 = part2.replaceAll("\"", "");
					
					rs = metadata.getColumns(part0, null, part2, null);
					break;
					
				default:
					
					if(part0.startsWith("\"")) part0 = part0.replaceAll("\"", "");
					if(part1.startsWith("\"")) part1 = part1.replaceAll("\"", "");
					
					rs = metadata.getColumns(null, part0, part1, null);
					break;
			}
						
			while(true){
				
				try{
					// A failing next() is mapped to -1 so the loop ends the same way as at the end
					// of the rows.
					next = rs.next()?1:0;
				}
				catch(Exception e){
					next = -1;
				}
				
				if(next == 1){
					
			        String[] colProps = new String[COLUMN_PROPS_NUM];
					
					int[] positions = new int[]{COLUMN_NAME_POS,COLUMN_TYPE_POS,COLUMN_LENGTH_POS,COLUMN_SCALE_POS,COLUMN_NULLABLE_POS,COLUMN_DEFAULT_POS};

					for(int i = 0; i < positions.length; i++){
						int pos = positions[i];
						String propStr = rs.getString(pos);
						// All stored values are trimmed, and all but the column default are
						// lower-cased.
						if(propStr != null) propStr = propStr.trim();
						// The default value keeps its case because it is data, while names and
						// numeric attributes are lower-cased so lookups by lower-cased variable
						// succeed.
						if(propStr != null && pos != COLUMN_DEFAULT_POS) propStr = propStr.toLowerCase();
						colProps[pos - 1] = propStr;
					}

					tableProps.put(colProps[COLUMN_NAME_POS-1], colProps);
				}
				else
					// end of rows, or the result set failed and cannot be read further
					break;
			}

			rs.close();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return tableProps;
	}
}
