/*
 * Loads RSM domain objects from the database by moniker, builds each one from a JDBC result row,
 * and enriches the objects for a user before returning them. getObjects is the main entry point.
 * It asks getCachedObjects for the raw objects, then clones each one, applies the user's
 * authorization level, merges in properties from its parent objects and runs property
 * calculations. getCachedObjects serves hits from the shared JDBCManagerUtils cache and otherwise
 * builds one SQL statement per object type, or hands off to getBlockOfObjects, getAssignments,
 * getProfiles and the other type-specific readers. Each reader treats the whole moniker list as
 * the type of the first moniker, and any reader that takes a Connection closes it only when it
 * opened the connection itself because the caller passed null. Public helpers also read optimizer
 * profile objectives, parameters and KPI items, product assignments, annotations and report image
 * bytes.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.jdbc.util.JDBCUtils;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMap;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMAssortment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMCluster;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDimsetLevel;
import com.ralnoro.rsm.rmi.objects.RSMDimsetMember;
import com.ralnoro.rsm.rmi.objects.RSMDimsetTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMEvent;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMMonth;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanGroup;
import com.ralnoro.rsm.rmi.objects.RSMPlanMaster;
import com.ralnoro.rsm.rmi.objects.RSMPlanVersion;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductAssignment;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.rmi.objects.RSMQuarter;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSeason;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSegmentSet;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubAssortment;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMWeek;
import com.ralnoro.rsm.rmi.objects.RSMYear;
import com.ralnoro.rsm.server.ServerCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class provides static methods that can be used to access JDBC database
 * tables and retrieve RSM objects from the resulting data.
 */
public class CommonObjectLoader {

	/**
	 * When set, getExpandedCalculations prints the stack trace of a calculation it could not
	 * expand; otherwise that failure is dropped silently and the map keeps only what was expanded
	 * before it.
	 */
	private static boolean DEBUG = false;
	/**
	 * When set, getObjects prints to standard output, for each batch, the raw block load time, the
	 * total calculation time, the whole post-processing time and the time spent validating front
	 * images.
	 */
	private static boolean DEBUG_CALC_TIME = false;

	/**
	 * Constraint_id values from the GA_Constraint_Item table. getProfileConstraints switches on
	 * them to decide which profile setter receives the row's Value column, and a row whose id
	 * matches none of these is skipped.
	 */
	private static final int GA_HORIZONTAL_SPAN_CONSTRAINT_ID = 107;
	private static final int GA_OPTMODEL_CPU_TIME_CONSTRAINT_ID = 108;
	private static final int GA_ALLOW_BROKEN_PRODUCT_SEQUENCE_CONSTRAINT_ID = 109;
	private static final int GA_AFFINITY_MAP = 110;
	private static final int GA_ALLOW_FLEXIBLE_AFFINITY_MAP_CONSTRAINT_ID = 111;
	private static final int GA_AFFINITY_MAP_FILL_POLICY = 112;
	private static final int GA_MINIMIZE_DISRUPTION_CONSTRAINT_ID = 113;
	private static final int GA_AFFINITY_MAP_MERCH_ID = 114;
	private static final int GA_AFFINITY_MAP_MERCH_LEVEL = 115;
	private static final int GA_ADJUST_FACINGS_CONSTRAINT_ID = 116;
	private static final int GA_PEG_BAR_ROW_GAP = 117;

	/**
	 * Message bundle for the error texts raised when the optimizer tables are unavailable or a
	 * profile moniker matches nothing. It is looked up once through the ServerCore class, and a
	 * failed lookup leaves it null.
	 */
	static ResourceBundle resourceBundle;
	static {
		try {
			resourceBundle = RSMUtils.getResourceBundle(com.ralnoro.rsm.server.ServerCore.class);
		} catch (Exception ignore) {
		}
	}

	/**
	 * This method retrieves a single object reference from the Assortment JDBC database.
	 * 
	 * @param ctxt The database user context.
	 * @param inC The database connection to use. (If null, a new connection is created.)
	 * @param moniker The target object reference moniker.
	 * @return The RSM object instance matching the moniker.
	 * @exception RemoteException If any error occurs.
	 */
	protected static RSMObject getObject(RSMUserContext ctxt, Connection inC, String moniker)
			throws RemoteException {
		// Marks the exception raised below for an unmatched moniker so the catch block can skip
		// printing its stack trace; any other failure, including one thrown inside getObjects, is
		// printed before it is rewrapped.
		boolean selfException = false;
		try {
			Vector v = new Vector();
			v.add(moniker);
			// Goes through the full pipeline with a one-element list, so the object returned is an
			// authorized clone with parent properties merged and calculations run, not the cached
			// instance.
			Vector loaded = getObjects(ctxt, inC, v);
			if (loaded.size() > 0) {
				return (RSMObject) loaded.get(0);
			} else {
				selfException = true;
				// This RemoteException is caught by the catch below and rethrown as a new
				// RemoteException that carries only its message.
				throw new RemoteException(RSMUtils.formatMessage("CommonObjectLoader.badMonikerError.fmt.txt", moniker));
			}
		} catch (Exception e) {
			if (!selfException) {
				e.printStackTrace();
			}
			// Every failure reaches the caller as a RemoteException holding only the message text;
			// the original exception type and cause are not passed on.
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * returns expanded calculations from the type map for the specified type. 
	 * 
	 * @param type The RSM type.
	 * @param pogRecordType The planogram record type.
	 * @return The expanded type map.
	 * @exception Exception from the type map.
	 */
	public static HashMap getExpandedCalculations(int type, String pogRecordType) throws Exception {
		// Maps each calculation property's meta-variable to its compiled expression. getObjects
		// builds this once per batch and hands the same map to every recalc_static call, so
		// calculations are not recompiled for each object.
		HashMap mapExpandedCalcs = new HashMap();
		try {
			RSMTypeMap map = RSMUtils.getTypeMap();
			// A type with no mapping yields an empty map, so callers get no calculations rather
			// than an error.
			RSMTypeMapping mapping = map.getTypeMapping(type);
			if (mapping != null) {
				ArrayList properties = mapping.getProperties();
				for (int idx = 0; idx < properties.size(); idx++) {
					RSMObjectProperty p = (RSMObjectProperty) properties.get(idx);
					if (p.getType() == RSMConstants.CALCULATION) {
						// A null record type keeps every calculation property; otherwise only
						// properties whose isRelevantProperty accepts the planogram record type
						// are compiled.
						if (pogRecordType == null || p.isRelevantProperty(pogRecordType)) {
							String metavar = p.getMetaVariable();
							String expr = p.getCalculation();
							// compileMetaSQLWithValues resolves the meta-SQL calculation for this
							// type. If it throws, the catch below ends the loop, so the map
							// returned holds only the calculations compiled before the failing
							// one.
							String expanded = RSMUtils.compileMetaSQLWithValues(map, expr, type, null, true, false);
							mapExpandedCalcs.put(metavar, expanded);
						}
					}
				}
			}
		} catch (Exception ignore) {
			if (DEBUG)
				ignore.printStackTrace();
		}
		return mapExpandedCalcs;
	}

	/**
	 * This method retrieves multiple object references from the Assortment JDBC database.
	 * 
	 * @param ctxt The database user context.
	 * @param inC The database connection to use. (If null, a new connection is created.)
	 * @param in A list of object reference monikers to retrieve.
	 * @return The RSM object instances matching the monikers.
	 * @exception RemoteException If any error occurs.
	 */
	protected static Vector getObjects(RSMUserContext ctxt, Connection inC, Vector in)
			throws RemoteException {
		// Passing null makes the four-argument version compile the calculations itself from the
		// type of the first moniker.
		return getObjects(ctxt, inC, in, null);
	}

	/**
	 * This method retrieves multiple object references from the Assortment JDBC database.
	 * 
	 * @param ctxt The database user context.
	 * @param inC The database connection to use. (If null, a new connection is created.)
	 * @param in A list of object reference monikers to retrieve.
	 * @param expandedCalculations The expanded calculations
	 * @return The RSM object instances matching the monikers.
	 * @exception RemoteException If any error occurs.
	 */
	protected static Vector getObjects(RSMUserContext ctxt, Connection inC, Vector in,
			HashMap expandedCalculations) throws RemoteException {
		long stime = System.currentTimeMillis();
		// An empty request returns null rather than an empty Vector, so callers must check for
		// null before using the result.
		if (in.size() == 0) {
			return null;
		}

		long ctime = 0;
		long ftime = 0;
		long itime = 0;

		// The raw objects come back in input order with unmatched monikers dropped. They can be
		// the shared cached instances, which is why each one is cloned below before anything
		// changes it.
		Vector v = getCachedObjects(ctxt, inC, in);
		// Per-call memo of parent objects keyed by moniker and filled by getParentObject. Many
		// children in one batch share a parent, so 200 stores in one district cause one district
		// load and one clone, not 200.
		Hashtable objHash = new Hashtable();
		BaseImpl obj;
		String cmoniker = "";
		RSMSection section;
		long etime = 0;

		etime = System.currentTimeMillis();

		if (DEBUG_CALC_TIME)
			System.out.println("NOTE: Block load time for " + in.get(0).toString() + " - " + (etime - stime));

		stime = System.currentTimeMillis();

		// Without a user context there is no authorization level to apply, so the raw objects are
		// returned as loaded. The same happens when the loader returned null.
		if (v != null && ctxt != null) {
			try {
				RSMTypeMap map = RSMUtils.getTypeMap();

				Vector v2 = new Vector();
				String first = in.get(0).toString();
				// The type of the first moniker picks the property hash and the calculations for
				// the whole batch, so every moniker passed in must share that type.
				int type = RSMUtils.getMonikerType(first);
				RSMTypeMapping mapping = map.getTypeMapping(type);

				HashMap pht = new HashMap();
				if (mapping != null) {
					// Property hash for the batch's type, which setAuthLevel uses to authorize
					// each property against the user's level. It stays empty when the type has no
					// mapping.
					pht = mapping.getPropertiesHash();
				}

				// A caller that already compiled calculations for a given planogram record type
				// passes them in. Otherwise every calculation of the type is compiled once here.
				HashMap expandedCalcs = expandedCalculations;
				if (expandedCalcs == null) {
					expandedCalcs = getExpandedCalculations(type, null);
				}

				for (int i = 0; i < v.size(); i++) {
					BaseImpl bo = (BaseImpl) v.get(i);
					// The cached original stays shared with later loads; only this copy receives
					// the user's authorization level, the merged parent properties and the
					// calculated values.
					BaseImpl bo2 = (BaseImpl) bo.clone(); // make a copy of the original object so we can move its properties
															// around.

					bo2.setAuthLevel(pht, ctxt.getAuthLevel());

					// Each case looks up the parent objects along the object's hierarchy through
					// getParentObject and calls the parent's mergeProperties with this copy's
					// property and default-property maps. A parent that cannot be loaded comes
					// back null and is skipped without error.
					switch (bo2.getType()) {

					case RSMConstants.REGION:
						RSMRegion region = (RSMRegion) bo2;

						// Merge Company information into Region properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, region.getCompanyMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						break;
					case RSMConstants.DISTRICT:
						RSMDistrict district = (RSMDistrict) bo2;

						// Merge Company information into District properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, district.getCompanyMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// District takes Region properties only when the Region type is enabled in
						// the type map; when it is disabled the region moniker is never looked up.
						if (map.getTypeMapping(RSMConstants.REGION).isEnabled()) {

							// Merge Region information into District properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, district.getRegionMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}
						break;

					case RSMConstants.STORE:
						RSMStore store = (RSMStore) bo2;

						// Merge Company information into Store properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, store.getCompanyMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						if (map.getTypeMapping(RSMConstants.REGION).isEnabled()) {

							// Merge Region information into Store properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, store.getRegionMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}

						// A store merges company, then region, then district, each optional level
						// only when its type is enabled, so later merges are applied on top of
						// earlier ones.
						if (map.getTypeMapping(RSMConstants.DISTRICT).isEnabled()) {
							// Merge District into Store properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, store.getDistrictMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}
						break;

					// Department and Area merge company, region, district and store without
					// checking whether those types are enabled; only Area's department step is
					// conditional.
					case RSMConstants.DEPT:
						RSMDept dept = (RSMDept) bo2;

						// Merge Company information into Department properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, dept.getCompanyMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge Region information into Department properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, dept.getRegionMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge District information into Department properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, dept.getDistrictMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge Store information into Department properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, dept.getStoreMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}
						break;

					case RSMConstants.AREA:
						RSMArea area = (RSMArea) bo2;

						// Merge Company information into Area properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, area.getCompanyMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge Region information into Area properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, area.getRegionMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge District information into Area properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, area.getDistrictMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge Store information into Area properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, area.getStoreMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						if (RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DEPT).isEnabled()) {
							// Merge Department information into Area properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, area.getDeptMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}
						break;

					case RSMConstants.SECTION:
						section = (RSMSection) bo2;

						// Merge Company information into Section properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, section.getCompanyMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge Region information into Section properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, section.getRegionMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge District information into Section properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, section.getDistrictMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge Store information into Section properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, section.getStoreMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Section merges its Area and Department parents only when those types are
						// enabled; the company, region, district and store merges always run.
						if (RSMUtils.getTypeMap().getTypeMapping(RSMConstants.AREA).isEnabled()) {
							// Merge Area information into Section properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, section.getAreaMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}

						if (RSMUtils.getTypeMap().getTypeMapping(RSMConstants.DEPT).isEnabled()) {
							// Merge Department information into Section properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, section.getDeptMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}

						// Time spent validating the section's front image is added to itime, which
						// is reported only when DEBUG_CALC_TIME is on.
						long stime1 = System.currentTimeMillis();
						section.validateFrontImage();
						long etime1 = System.currentTimeMillis();
						itime += (etime1 - stime1);
						break;
					case RSMConstants.PLANOGRAM:
						// Any exception while loading or merging the planogram group is swallowed,
						// so the planogram is still returned without the group properties.
						try {
							RSMPlanogram pog = (RSMPlanogram) bo2;

							// Merge PlanogramGroup information into Planogram properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, pog.getPlanogramGroup());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						} catch (Exception ignore) {
						}
						break;

					case RSMConstants.FIXTURE:
						RSMFixture fixture = (RSMFixture) bo2;

						// Merge Planogram information into Fixture properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, fixture.getPlanogramMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}
						break;

					case RSMConstants.SUBFIXTURE:
						RSMSubFixture subfixture = (RSMSubFixture) bo2;

						// Merge Planogram information into SubFixture properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, subfixture.getPlanogramMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge Fixture information into SubFixture properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, subfixture.getFixtureMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}
						break;

					case RSMConstants.PRODUCT:
						RSMProduct product = (RSMProduct) bo2;

						// Merge Planogram information into Product properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, product.getPlanogramMoniker());

						// Set when the product's planogram has record_type "T". Such products skip
						// front-image validation and every merge, including the planogram's own
						// properties.
						boolean bptPog = false;
						if (obj != null) {
							RSMPlanogram prdPog = (RSMPlanogram) obj;
							String recordType = prdPog.getProperty("record_type", "");
							// equalsIgnoreCase means record_type "t" also matches; a missing
							// property reads as "" and does not.
							bptPog = recordType.equalsIgnoreCase("T");
							if (!bptPog) {
								long stime3 = System.currentTimeMillis();
								product.validateFrontImage();
								long etime3 = System.currentTimeMillis();
								itime += (etime3 - stime3);

								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}

						if (!bptPog) {
							// obj is replaced only when the fixture moniker is non-blank.
							// Otherwise it still holds the planogram from above, and the merge
							// that follows applies that object's properties again.
							if (product.getFixtureMoniker() != null && product.getFixtureMoniker().trim().length() > 0) {
								// Merge Fixture information into Product properties
								//
								obj = getParentObject(objHash, map, ctxt, inC, product.getFixtureMoniker());
							}
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}

							// Same rule for the subfixture: a blank moniker leaves obj as the
							// fixture, or as the planogram when the fixture moniker was also
							// blank, for the merge below.
							if (product.getSubFixtureMoniker() != null
									&& product.getSubFixtureMoniker().trim().length() > 0) {
								// Merge SubFixture information into Product properties
								//
								obj = getParentObject(objHash, map, ctxt, inC, product.getSubFixtureMoniker());
							}
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}

							// Merge Display Category information into Product properties
							//
							cmoniker = JDBCManagerUtils.getProductCategoryMoniker(product);
							// The category moniker is derived from the product's own fields. A
							// failure while loading or merging the category is printed and
							// ignored, so the product still loads.
							if (cmoniker != null && cmoniker.trim().length() > 0) {
								try {
									obj = getParentObject(objHash, map, ctxt, inC, cmoniker);
									if (obj != null) {
										obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						break;
					case RSMConstants.PRODUCT_SPEC:
						RSMProductSpec prodspec = (RSMProductSpec) bo2;

						// Merge Display Category information into ProductSpec properties
						//
						cmoniker = JDBCManagerUtils.getProductSpecCategoryMoniker(prodspec);
						// Product specs take only display category properties. A failure there is
						// printed and ignored, like the product case.
						if (cmoniker != null && cmoniker.trim().length() > 0) {
							try {
								obj = getParentObject(objHash, map, ctxt, inC, cmoniker);
								if (obj != null) {
									obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;

					// All merchandise-hierarchy levels share one step: setMerchTerminus, which may
					// query the database on its own connection to record a single lowest-level
					// descendant.
					case RSMConstants.GMA:
					case RSMConstants.DIVISION:
					case RSMConstants.SUBDIVISION:
					case RSMConstants.CATEGORY:
					case RSMConstants.SUBCATEGORY1:
					case RSMConstants.SUBCATEGORY2:
					case RSMConstants.SUBCATEGORY3:
					case RSMConstants.SUBCATEGORY4:
					case RSMConstants.SUBCATEGORY5:
						// Set the terminus if necessary
						//
						setMerchTerminus(bo2);
						break;

					// An assignment merges its section first. It then walks the section's own
					// parent chain using the loaded section object, and finally merges the
					// planogram and that planogram's group.
					case RSMConstants.ASSIGNMENT:
						RSMAssignment assign = (RSMAssignment) bo2;

						// Merge Section information into Assignment properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, assign.getSectionMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// The loaded section supplies the monikers for the company-to-department
						// merges below, and a null section skips that whole block.
						section = (RSMSection) obj;
						if (section != null) {
						// Merge Company information into Section properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, section.getCompanyMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Here the Region, District, Area and Department merges each depend on
						// that type being enabled in the map, while the Company and Store merges
						// always run.
						if (map.getTypeMapping(RSMConstants.REGION).isEnabled()) {
							// Merge Region information into Section properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, section.getRegionMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}

						if (map.getTypeMapping(RSMConstants.DISTRICT).isEnabled()) {
							// Merge District information into Section properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, section.getDistrictMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}

						// Merge Store information into Section properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, section.getStoreMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						if (map.getTypeMapping(RSMConstants.AREA).isEnabled()) {
							// Merge Area information into Section properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, section.getAreaMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}

						if (map.getTypeMapping(RSMConstants.DEPT).isEnabled()) {
							// Merge Department information into Section properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, section.getDeptMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
						}
						}

						// Merge Planogram information into Assignment properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, assign.getPlanogramMoniker());
						if (obj != null)
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());

						// obj holds the assignment's planogram or null. A null planogram makes
						// getPlanogramGroup throw, and the empty catch absorbs it, so the
						// assignment keeps what was merged so far.
						try {
							RSMPlanogram pog = (RSMPlanogram) obj;

							// Merge PlanogramGroup information into Planogram properties
							//
							obj = getParentObject(objHash, map, ctxt, inC, pog.getPlanogramGroup());
							if (obj != null)
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						} catch (Exception ignore) {
						}

						break;

					// An assortment merges its plan version, plan master and plan group, in that
					// order.
					case RSMConstants.ASSORTMENT:
						RSMAssortment assMix = (RSMAssortment) bo2;

						// Merge PlanVersion into Assortment properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, assMix.getPlanVersionMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge PlanMaster into Assortment properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, assMix.getPlanMasterMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}

						// Merge PlanGroup into Assortment properties
						//
						obj = getParentObject(objHash, map, ctxt, inC, assMix.getPlanGroupMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}
						break;

					// Auto results are linked to their parents through properties rather than
					// moniker getters. The store is found from lv4loc_id, the district, region and
					// company come from the store's monikers, and each is both merged and attached
					// to the result.
					case RSMConstants.AUTO_RESULT:
						AutoResultImpl ar = (AutoResultImpl) bo2;

						// Merge Store info and parents onto Auto Result
						//
						RSMObject s = mergePropertiesByTypeAndId(RSMConstants.STORE, bo2.getProperty("lv4loc_id", ""),
								bo2, objHash, map, ctxt, inC);
						if (s != null) {
							ar.setStore((StoreImpl) s);
						}

						if (map.getTypeMapping(RSMConstants.DISTRICT).isEnabled()) {
							// The district, region and company monikers are read from
							// ar.getStore(), which holds the store attached just above.
							obj = getParentObject(objHash, map, ctxt, inC, ar.getStore().getDistrictMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
							if (obj != null) {
								ar.assignDistrict((DistrictImpl) obj);
							}
						}

						if (map.getTypeMapping(RSMConstants.REGION).isEnabled()) {
							obj = getParentObject(objHash, map, ctxt, inC, ar.getStore().getRegionMoniker());
							if (obj != null) {
								obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
							}
							if (obj != null) {
								ar.assignRegion((RegionImpl) obj);
							}
						}

						obj = getParentObject(objHash, map, ctxt, inC, ar.getStore().getCompanyMoniker());
						if (obj != null) {
							obj.mergeProperties(bo2.getProperties(), bo2.getDefProps());
						}
						if (obj != null) {
							ar.assignCompany((CompanyImpl) obj);
						}

						// Builds the merchandise moniker from the result's own properties; for
						// example, merch_level "4" and merch_id "123" give "c4_123".
						String srcMoniker = "c" + bo2.getProperty("merch_level", "") + "_"
								+ bo2.getProperty("merch_id", "");
						s = mergePropertiesByMoniker(srcMoniker, bo2, objHash, map, ctxt, inC);
						if (s != null) {
							ar.setMerchandise((BaseImpl) s);
							// The merchandise parent also gets its terminus set, as the
							// merchandise cases above do for objects loaded directly.
							setMerchTerminus((BaseImpl) s);
						}

						try {
							// An empty bpt_id is treated as absent, so no display category
							// templates are attached.
							String bptId = ar.getProperty("bpt_id", "");
							if (bptId != null && bptId.length() == 0) {
								bptId = null;
							}

							Vector bptMkrs = null;
							// "-1" marks an aggregate result whose template monikers
							// getBlockOfObjects collected from map_bpt_results. Any other id names
							// one template, so bpt_id "17" gives a single
							// DISPLAY_CATEGORY_TEMPLATE moniker built from "17".
							if (bptId != null && bptId.trim().equalsIgnoreCase("-1")) {
								bptMkrs = ar.getBptMkrs();
							} else if (bptId != null && bptId.trim().length() > 0) {
								bptMkrs = new Vector();
								bptMkrs.add(JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, bptId));
							}

							if (bptMkrs != null) {
								// The templates are fetched through getCachedObjects directly, so
								// they come back without cloning, parent merges or calculations. A
								// failure here is printed and the result keeps no templates.
								ar.setBptObjs(getCachedObjects(ctxt, inC, bptMkrs));
							}
						} catch (Exception lev) {
							lev.printStackTrace();
						}
						break;

					case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
						// Uses the same "c<level>_<id>" scheme as the auto result, so a template
						// takes the properties of its merchandise-level object.
						String catMoniker = "c" + bo2.getProperty("merch_level", "") + "_"
								+ bo2.getProperty("merch_id", "");
						mergePropertiesByMoniker(catMoniker, bo2, objHash, map, ctxt, inC);
						break;

					case RSMConstants.PRODUCT_ASSIGNMENT:
						RSMProductAssignment po = (RSMProductAssignment) bo2;

						// Merge SKU information into ProductSpec properties
						//
						RSMObject ps = mergePropertiesByMoniker(po.getProductSpec(), bo2, objHash, map, ctxt, inC);
						po.setProduct((RSMProductSpec) ps);
						break;
					case RSMConstants.AFFINITY_GROUP:
					case RSMConstants.AFFINITY_SUBGROUP:
						// Both affinity types take properties from the display category template
						// whose id is the location_id property. A subgroup also merges its owning
						// group, named by aff_grp_id.
						String ctMoniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.DISPLAY_CATEGORY_TEMPLATE) + "_"
								+ bo2.getProperty("location_id", "");
						mergePropertiesByMoniker(ctMoniker, bo2, objHash, map, ctxt, inC);
						if (bo2.getType() == RSMConstants.AFFINITY_SUBGROUP) {
							String agMoniker = JDBCManagerUtils.getMonikerPrefix(RSMConstants.AFFINITY_GROUP) + "_"
									+ bo2.getProperty("aff_grp_id", "");
							mergePropertiesByMoniker(agMoniker, bo2, objHash, map, ctxt, inC);
						}
						break;
					}

					// Run calculations...
					//
					long stime2 = System.currentTimeMillis();
					try {
						// Boolean.getBoolean reads a JVM system property, so starting the server
						// with -DNoPropertyCalculations=true turns calculations off for every
						// load.
						if (!Boolean.getBoolean("NoPropertyCalculations")) {
							// Objects of type -1 and auto results are returned without
							// recalculation.
							if (bo2.getType() != -1 && bo2.getType() != RSMConstants.AUTO_RESULT) {
								// recalc_static uses the compiled calculations to fill calculated
								// properties on the copy. Any exception is swallowed, so a failing
								// calculation does not drop the object from the result.
								JDBCManagerImpl.recalc_static(inC, bo2, null, expandedCalcs);
							}
						}
					} catch (Exception ignore) {
					}

					long etime2 = System.currentTimeMillis();
					ctime += (etime2 - stime2);
					ftime += (etime2 - stime2);

					v2.add(bo2);
				}

				etime = System.currentTimeMillis();
				if (DEBUG_CALC_TIME) {
					System.out.println("NOTE: Calculation time for " + in.get(0).toString() + " - " + ctime);
					System.out.println("NOTE: Massage time for " + in.get(0).toString() + " - " + (etime - stime));
					System.out.println("NOTE: Image validation time for " + in.get(0).toString() + " - " + itime);
				}

				return v2;
			} catch (Exception e) {
				e.printStackTrace();
				// If anything fails after the raw load, the caller gets the uncloned, unmerged
				// objects from the loader instead of an exception.
				return v;
			}
		} else {
			return v;
		}
	}

	/**
	 * Builds a moniker from a type and id and delegates to mergePropertiesByMoniker. A null or
	 * blank id returns null without loading anything.
	 */
	private static RSMObject mergePropertiesByTypeAndId(int srcType, String srcId, BaseImpl tgtObj, Hashtable objHash,
			RSMTypeMap map, RSMUserContext ctxt, Connection inC) {
		if (srcId != null && srcId.trim().length() > 0) {
			String srcMoniker = JDBCManagerUtils.makeMoniker(srcType, srcId);
			return mergePropertiesByMoniker(srcMoniker, tgtObj, objHash, map, ctxt, inC);
		} else {
			return null;
		}
	}

	/**
	 * Loads the source object through the per-call memo and calls its mergeProperties with the
	 * target's property maps. It returns the source so callers can attach it, or null when the
	 * moniker is blank or nothing loads.
	 */
	private static RSMObject mergePropertiesByMoniker(String srcMoniker, BaseImpl tgtObj, Hashtable objHash,
			RSMTypeMap map, RSMUserContext ctxt, Connection inC) {
		if (srcMoniker != null && srcMoniker.trim().length() > 0) {
			BaseImpl src = getParentObject(objHash, map, ctxt, inC, srcMoniker);
			if (src != null) {
				src.mergeProperties(tgtObj.getProperties(), tgtObj.getDefProps());
				return src;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	//
	// Special private method for use within getObjects()
	//
	private static BaseImpl getParentObject(Hashtable objHash, RSMTypeMap map, RSMUserContext ctxt, Connection inC,
			String moniker) {
		// Returns the memoized, authorized clone of the parent named by the moniker, loading it on
		// first use. Every failure is logged as a debug exception and reported as null, so a
		// parent that cannot be loaded never stops the child from loading.
		try {
			if (moniker == null || moniker.trim().length() == 0) {
				return null;
			}

			// A memo hit returns the same clone each time, so a parent shared by several children
			// in one batch is loaded, cloned and authorized only once.
			if (objHash.get(moniker) != null) {
				return (BaseImpl) objHash.get(moniker);
			}

			Vector in = new Vector();
			in.add(moniker);
			// getCachedObjects checks the shared cache first, so this reaches the database only
			// for parents that are not cached yet.
			Vector v = getCachedObjects(ctxt, inC, in);
			if (v.size() == 0) {
				return null;
			}
			BaseImpl bo = (BaseImpl) v.get(0);
			BaseImpl bo2 = (BaseImpl) bo.clone(); // copy of object so we can move its properties around.
			HashMap pht;
			// The parent's own type mapping supplies the property hash. A type without a mapping
			// throws here and ends in the null return.
			pht = map.getTypeMapping(bo2.getType()).getPropertiesHash();

			bo2.setAuthLevel(pht, ctxt.getAuthLevel()); // authorize

			objHash.put(moniker, bo2);
			return bo2;
		} catch (Exception e) {
			ServerCore.getLog().addDebugException(e);
			return null;
		}
	}

	/**
	 * This method retrieves multiple object references from the Assortment JDBC
	 * database.
	 * 
	 * @param ctxt The database user context.
	 * @param inC  The database connection to use. (If null, a new connection is
	 *             created.)
	 * @param in   A list of object reference monikers to retrieve.
	 * @return The RSM object instances matching the monikers.
	 * @exception RemoteException If any error occurs.
	 */
	protected static Vector getCachedObjects(RSMUserContext ctxt, Connection inC, Vector in) throws RemoteException {
		// An empty request returns null before any type lookup.
		if (in.size() == 0) {
			return null;
		}
		long stime = System.currentTimeMillis();

		Hashtable loaded = new Hashtable();
		Connection c = null;
		Hashtable ht = new Hashtable();
		Hashtable aht = null;

		Vector v = new Vector();
		int type;
		try {
			String first = in.get(0).toString();
			// The first moniker's type routes the whole list, and every moniker in it is handled
			// as that type.
			type = RSMUtils.getMonikerType(first);

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog()
						.addDebugNote("in getCachedObjects(): type=" + type + " ;size=" + in.size() + " ;first=" + first);

			// Types with their own tables or multi-part monikers go to dedicated readers, which do
			// their own cache checks. Every other type falls through to the generic cache check
			// and query below.
			switch (type) {
			case RSMConstants.ASSIGNMENT:
				return getAssignments(ctxt, inC, in);

			case RSMConstants.PROFILE:
				return getProfiles(ctxt, inC, in);

			case RSMConstants.YEAR:
			case RSMConstants.SEASON:
			case RSMConstants.QUARTER:
			case RSMConstants.MONTH:
			case RSMConstants.WEEK:
			case RSMConstants.EVENT:
			case RSMConstants.CLUSTER_SET:
			case RSMConstants.CLUSTER:
			case RSMConstants.CLUSTER_CRITERION:
			case RSMConstants.CLUSTER_GROUP:
			case RSMConstants.ASSORTMENT:
			case RSMConstants.DIMSET_TEMPLATE:
			case RSMConstants.DIMSET_LEVEL:
			case RSMConstants.DIMSET_MEMBER:
			case RSMConstants.SUBASSORT_MEMBER:
			case RSMConstants.PLAN_GROUP:
			case RSMConstants.PLAN_MASTER:
			case RSMConstants.PLAN_VERSION:
			case RSMConstants.SEGMENT_SET:
			case RSMConstants.PRINT_SEGMENT:
			case RSMConstants.AUTO_RESULT:
			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
			case RSMConstants.AFFINITY_GROUP:
			case RSMConstants.AFFINITY_SUBGROUP:
			// These four numeric codes are also matched by number in getBlockOfObjects and
			// getWhereClauseForBlockLoad, so adding or changing one has to touch all three
			// switches.
			case 85:
			case 86:
			case 87:
			case 88:
				// Attempt to load the blocks of data
				return getBlockOfObjects(ctxt, inC, in);

			case RSMConstants.PLANOGRAM_GROUP:
				return getGroupObjects(ctxt, inC, in);

			case RSMConstants.ANNOTATION:
				Vector annotations = getAnnotations(ctxt, inC, in);
				return annotations;

			case RSMConstants.PRODUCT_ASSIGNMENT:
				return getProductAssignments(ctxt, inC, in);

			case RSMConstants.KPI_PROFILE:
				return getKPIProfiles(ctxt, inC, in);

			default:
				break;
			}
		} catch (Exception e) {
			// A failure in a dedicated reader is rewrapped so it carries only the message.
			throw new RemoteException(e.getMessage());
		}

		// Splits the request into shared-cache hits, kept in loaded, and misses, collected in v;
		// only the misses are queried.
		for (int i = 0; i < in.size(); i++) {
			String moniker = in.get(i).toString();

			// Check cache first...
			RSMObject o = JDBCManagerUtils.getCachedObject(moniker);
			if (o != null) {
				loaded.put(o.getMoniker(), o);
			} else {
				v.add(moniker);
			}
		}

		// A request served entirely from the cache never opens a connection.
		if (v.size() == 0) {
			return getLoadedObjects(in, loaded);
		}

		String sql = "";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			if (inC != null) {
				c = inC;
			} else {
				c = JDBCManagerUtils.getConnection();
			}

			// ht holds the requested, uncached monikers. Each result row's moniker is checked
			// against it, so rows the query returns that nobody asked for are never built.
			for (int i = 0; i < v.size(); i++) {
				ht.put(v.get(i).toString(), "X");
			}

			String first = v.get(0).toString();
			type = RSMUtils.getMonikerType(first);
			String roll_table = JDBCManagerUtils.getRollTable(type);

			String table = JDBCManagerUtils.getLocTable(c, type);
			String ivar = JDBCManagerUtils.getObjVariable(type);
			String mtable = JDBCManagerUtils.getMasterTable(c, type);
			String varchain = JDBCManagerUtils.getVarChain(type);
			String joinclause = JDBCManagerUtils.getJoinExpression(c, type);

			RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(type);
			boolean includeRoll = true;
			String strSectionId = "";

			// For planograms, products, fixtures and subfixtures the moniker's version picks the
			// section used to filter roll-table joins. A version gives that section id; a
			// planogram without one uses its own id; the other three without one leave the roll
			// join out. A product moniker with version 12 gives strSectionId "12".
			if (type == RSMConstants.PLANOGRAM || type == RSMConstants.PRODUCT || type == RSMConstants.SUBFIXTURE || type == RSMConstants.FIXTURE) {
				int sectionId = JDBCManagerUtils.getMonikerVersion(first);

				if (sectionId == -1) {
					if (type == RSMConstants.PLANOGRAM) {
						strSectionId = JDBCManagerUtils.getMonikerId(first);
					} else {
						includeRoll = false;
					}
				} else {
					strSectionId = Integer.toString(sectionId);
				}
			}

			String propclause = "";
			// Property columns come from the type map; for a type without a mapping propclause
			// stays empty.
			if (mapping != null) {
				propclause = JDBCManagerUtils.getObjectVariables(c, RSMUtils.getTypeMap(), type, includeRoll);
			}

			// getWhereClause returns null when more than 1000 monikers are missed. The queries
			// then run without an id filter and rely on the ht check when rows are read.
			String wc = getWhereClause(type, v);

			String merchtable = JDBCManagerUtils.getTableSpec(c, "lv10merch");
			String merchLkupTable = JDBCManagerUtils.getTableSpec(c, "merch_lkup");

			// Each table is selected under the type map's alias, which the column lists, join
			// expressions and where clause refer to.
			String mtable_select = mtable + " " + mapping.getMasterTable();
			String table_select = table + " " + mapping.getTable();
			String merchtable_select = merchtable + " lv10merch";
			String merchLkupTable_select = merchLkupTable + " merch_lkup";
			String groupclause;

			switch (type) {

			// Products select the merchandise chain columns from lv10mast plus the lv10merch id,
			// and add the product-spec property columns to the same row.
			case RSMConstants.PRODUCT:
				String specClause = JDBCManagerUtils.getObjectVariables(c, RSMUtils.getTypeMap(), RSMConstants.PRODUCT_SPEC);
				// With a roll table, the product query uses left joins, so a product row is kept
				// even without a master, merchandise or roll row. Without one, the tables are
				// inner-joined in the where clause together with merch_lkup and an optional lookup
				// clause.
				if (roll_table != null) {
					sql = "select lv10mast.lv1cmast_id,lv10mast.lv2ctree_id,lv10mast.lv3ctree_id,"
							+ "lv10mast.lv4ctree_id,";
					sql = sql + "lv10mast.lv5ctree_id,lv10mast.lv6ctree_id,lv10mast.lv7ctree_id,"
							+ "lv10mast.lv8ctree_id,lv10mast.lv9ctree_id, lv10merch.lv10merch_id ";

					String lv10roll = JDBCManagerUtils.getTableSpec(c, roll_table);

					if (varchain != null && varchain.trim().length() > 0) {
						sql = sql + ", " + varchain;
					}
					if (propclause != null && propclause.trim().length() > 0) {
						sql = sql + "," + propclause;
					}
					if (specClause != null && specClause.trim().length() > 0) {
						sql = sql + "," + specClause;
					}

					groupclause = JDBCManagerUtils.getGroupByVariables(mapping);

					sql = sql + " from " + table_select;

					sql = sql + " left join " + mtable_select
							+ " on lv10mast.lv10mast_id=lv10loc.lv10mast_id ";
					sql = sql + " left join " + merchtable_select
							+ " on lv10loc.lv10merch_id=lv10merch.lv10merch_id ";

					// The roll join is limited to the moniker's section; strSectionId "12" adds
					// "lv10roll.live_lv7loc_id=12" to the join condition.
					if (includeRoll) {
						sql = sql + " left join " + lv10roll + " lv10roll ";
						sql = sql + " on lv10loc.lv10loc_id=lv10roll.lv10loc_id and "
								+ "lv10roll.live_lv7loc_id=" + strSectionId;
					}
					sql = sql + JDBCManagerUtils.getProductParentsJoins(c);

					if (includeRoll) {
						sql = sql + JDBCManagerUtils.getParentsRollJoins(c, type, sql, strSectionId);
					}

					if (wc != null) {
						sql = sql + " where " + wc;
					}
					// The group-by text is appended directly after the where clause, with no
					// separator added here.
					if (groupclause != null) {
						sql = sql + groupclause;
					}
				} else {
					sql = "select lv10mast.lv1cmast_id,lv10mast.lv2ctree_id,lv10mast.lv3ctree_id,"
							+ "lv10mast.lv4ctree_id,";
					sql = sql + "lv10mast.lv5ctree_id,lv10mast.lv6ctree_id,lv10mast.lv7ctree_id,"
							+ "lv10mast.lv8ctree_id,lv10mast.lv9ctree_id, lv10merch.lv10merch_id ";
					if (varchain != null && varchain.trim().length() > 0) {
						sql = sql + ", " + varchain;
					}
					if (propclause != null && propclause.trim().length() > 0) {
						sql = sql + "," + propclause;
					}
					if (specClause != null && specClause.trim().length() > 0) {
						sql = sql + "," + specClause;
					}
					sql = sql + " from " + table_select + "," + mtable_select + "," + merchtable_select + ", "
							+ merchLkupTable_select;

					sql = sql + JDBCManagerUtils.getProductParentsJoins(c);

					sql = sql + " where " + joinclause + " and ";
					sql = sql + "lv10mast.lv10mast_id=lv10merch.lv10mast_id and ";
					sql = sql + "lv10loc.lv10merch_id=lv10merch.lv10merch_id and ";
					sql = sql + "lv10merch.merch_lkup=merch_lkup.merch_id";
					if (wc != null) {
						sql = sql + " and " + wc;
					}

					String merch_lkup_clause = JDBCManagerUtils.buildMerchLkupClause(c);
					if (merch_lkup_clause.length() > 0) {
						sql = sql + " and " + merch_lkup_clause;
					}
				}
				break;
			// Product specs are read from the master table with a left join to lv10merch, so a
			// master row without a merchandise row still comes back.
			case RSMConstants.PRODUCT_SPEC:
				groupclause = JDBCManagerUtils.getGroupByVariables(mapping);

				sql = "select lv10mast.lv10mast_id,";
				sql = sql + "lv10mast.lv1cmast_id,lv10mast.lv2ctree_id,lv10mast.lv3ctree_id,"
						+ "lv10mast.lv4ctree_id,";
				sql = sql + "lv10mast.lv5ctree_id,lv10mast.lv6ctree_id, lv10mast.lv7ctree_id, "
						+ "lv10mast.lv8ctree_id,";
				sql = sql + "lv10mast.lv9ctree_id, lv10merch.lv10merch_id";

				if (propclause != null && propclause.trim().length() > 0) {
					sql = sql + "," + propclause;
				}

				sql = sql + " from " + table_select;

				sql = sql + " left join " + merchtable_select + " on lv10mast.lv10mast_id=lv10merch.lv10mast_id";

				if (wc != null) {
					sql = sql + " where " + wc;
				}
				if (groupclause != null) {
					sql = sql + groupclause;
				}
				break;
			case RSMConstants.FIXTURE_SPEC:
				table = JDBCManagerUtils.getMasterTable(c, RSMConstants.FIXTURE);

				sql = "select lv8mast_id ";
				if (propclause != null && propclause.trim().length() > 0) {
					sql = sql + "," + propclause;
				}

				sql = sql + " from " + table_select;
				if (wc != null) {
					sql = sql + " where " + wc;
				}
				break;
			case RSMConstants.SUBFIXTURE_SPEC:
				table = JDBCManagerUtils.getMasterTable(c, RSMConstants.SUBFIXTURE);

				sql = "select lv9mast_id ";
				if (propclause != null && propclause.trim().length() > 0) {
					sql = sql + "," + propclause;
				}

				sql = sql + " from " + table_select;
				if (wc != null) {
					sql = sql + " where " + wc;
				}
				break;
			// GMA rows whose lv1cmast_id is 0 or below are excluded, and the id filter is wrapped
			// in parentheses after that fixed condition.
			case RSMConstants.GMA:
				sql = "select " + varchain;
				if (propclause != null && propclause.trim().length() > 0) {
					sql = sql + "," + propclause;
				}
				sql = sql + " from " + table_select;
				sql = sql + " where lv1cmast_id > 0";
				if (wc != null) {
					sql = sql + " and (" + wc + ") ";
				}
				break;
			// Lower merchandise levels join their master table and level table through joinclause,
			// with the id filter added after it.
			case RSMConstants.DIVISION:
			case RSMConstants.SUBDIVISION:
			case RSMConstants.CATEGORY:
			case RSMConstants.SUBCATEGORY1:
			case RSMConstants.SUBCATEGORY2:
			case RSMConstants.SUBCATEGORY3:
			case RSMConstants.SUBCATEGORY4:
			case RSMConstants.SUBCATEGORY5:
				sql = "select " + varchain;
				if (propclause != null && propclause.trim().length() > 0) {
					sql = sql + "," + propclause;
				}
				sql = sql + " from " + mtable_select + "," + table_select;
				sql = sql + " where ";
				sql = sql + joinclause;
				if (wc != null) {
					sql = sql + " and " + wc;
				}
				break;
			// Master-only types read just the master table by its id and user id columns.
			case RSMConstants.SECTION_MASTER:
				sql = "select lv7mast_id,lv7mast_userid";
				if (propclause != null && propclause.trim().length() > 0) {
					sql = sql + "," + propclause;
				}

				sql = sql + " from " + mtable_select;

				if (wc != null) {
					sql = sql + " where (" + wc + ") ";
				}
				break;
			case RSMConstants.PROFILE:
				sql = "select " + varchain;
				if (propclause != null && propclause.trim().length() > 0) {
					sql = sql + "," + propclause;
				}
				sql = sql + " from " + table;
				if (wc != null) {
					sql = sql + " and (" + wc + ") ";
				}
				break;
			case RSMConstants.DEPT_MASTER:
				sql = "select lv5mast_id,lv5mast_userid";
				if (propclause != null && propclause.trim().length() > 0) {
					sql = sql + "," + propclause;
				}
				sql = sql + " from " + mtable_select;
				if (wc != null) {
					sql = sql + " where (" + wc + ") ";
				}
				break;
			case RSMConstants.AREA_MASTER:
				sql = "select lv6mast_id,lv6mast_userid";
				if (propclause != null && propclause.trim().length() > 0) {
					sql = sql + "," + propclause;
				}
				sql = sql + " from " + mtable_select;
				if (wc != null) {
					sql = sql + " where (" + wc + ") ";
				}
				break;
			// Generic location-style types. With a roll table, the level table left-joins the
			// master table on the shared master variable, then optionally the roll table, then the
			// parent location joins. Without a roll table, the level and master tables are joined
			// in the where clause.
			default:
				if (roll_table != null) {
					sql = "select ";

					String roll_spec = JDBCManagerUtils.getTableSpec(c, roll_table);

					if (varchain != null && varchain.trim().length() > 0) {
						sql = sql + varchain;
						if (propclause != null && propclause.trim().length() > 0) {
							sql = sql + ",";
						}
					}
					if (propclause != null && propclause.trim().length() > 0) {
						sql = sql + propclause;
					}

					groupclause = JDBCManagerUtils.getGroupByVariables(mapping);

					String mvar = JDBCManagerUtils.getMasterVariable(type);

					sql = sql + " from " + table_select;

					sql = sql + " left join " + mtable_select;
					sql = sql + " on " + mapping.getTable() + "." + mvar + "=";
					sql = sql + mapping.getMasterTable() + "." + mvar;

					if (includeRoll) {
						sql = sql + " left join " + roll_spec + " " + roll_table;

						// Objects other than planograms, fixtures and subfixtures join the roll
						// table on their own id column alone.
						if (type != RSMConstants.PLANOGRAM && type != RSMConstants.SUBFIXTURE && type != RSMConstants.FIXTURE) {
							sql = sql + "  on " + mapping.getTable() + "." + ivar + "=";
							sql = sql + roll_table + "." + ivar;
						} else {
							int sectionId = JDBCManagerUtils.getMonikerVersion(first);

							// A fixture or subfixture moniker with version 12 joins the roll table
							// on its id and live_lv7loc_id=12. A versioned planogram joins only
							// roll rows whose planogram id column equals 12.
							if (sectionId == -1) {
								if (type == RSMConstants.PLANOGRAM) {
									sql = sql + "  on " + mapping.getTable() + "." + ivar + "=";
									sql = sql + roll_table + "." + ivar;
								} else {
									sql = sql + "  on " + mapping.getTable() + "." + ivar + "=";
									sql = sql + roll_table + "." + ivar + " and " + roll_table + ".live_lv7loc_id="
											+ strSectionId;
								}
							} else {
								if (type == RSMConstants.PLANOGRAM) {
									sql = sql + " on " + roll_table + "." + ivar + "=" + strSectionId;
								} else {
									sql = sql + "  on " + mapping.getTable() + "." + ivar + "=";
									sql = sql + roll_table + "." + ivar + " and " + roll_table + ".live_lv7loc_id="
											+ strSectionId;
								}
							}
						}
					}

					// getParentsLocJoins receives the SQL built so far, and its result is appended
					// as returned.
					sql = sql + JDBCManagerUtils.getParentsLocJoins(c, type, sql);

					if (includeRoll) {
						sql = sql + JDBCManagerUtils.getParentsRollJoins(c, type, sql, strSectionId);
					}

					if (wc != null) {
						sql = sql + " where " + wc;
					}
					if (groupclause != null) {
						sql = sql + groupclause;
					}

				} else {
					sql = "select ";
					if (varchain != null && varchain.trim().length() > 0) {
						sql = sql + varchain;
						if (propclause != null && propclause.trim().length() > 0) {
							sql = sql + ",";
						}
					}
					if (propclause != null && propclause.trim().length() > 0) {
						sql = sql + propclause;
					}

					// In this branch the text from getParentsLocJoins is appended straight after
					// the column list, before the from clause.
					sql = sql + JDBCManagerUtils.getParentsLocJoins(c, type, sql);

					sql = sql + " from " + table_select + "," + mtable_select;

					sql = sql + " where " + joinclause;
					if (wc != null) {
						sql = sql + " and " + wc;
					}
				}
				break;
			}

			if (type == RSMConstants.PRODUCT) {
				// Products also read their affinity group and subgroup memberships with a separate
				// query before the main one. An empty table comes back when the optimizer is
				// unavailable.
				aht = getAffinityTable(c, v);
			}

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getCachedObjects() SQL - " + sql);

			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			long sqltime = System.currentTimeMillis();
			rs = stmt.executeQuery(sql);
			long etime = System.currentTimeMillis();

			// The ShowReadTimes JVM system property turns on the timing output for the query and
			// for the whole call.
			if (Boolean.getBoolean("ShowReadTimes"))
				System.out.println("NOTE: getCachedObjects() SQL query time for "
						+ "object type " + type + " took " + (etime - sqltime) + " milliseconds.");

			// strSectionId is rebuilt for matching rows: only a real moniker version is kept. A
			// planogram requested without a version therefore yields monikers without a suffix,
			// even though the query used the planogram's id as its section.
			strSectionId = "";
			if (type == RSMConstants.PLANOGRAM || type == RSMConstants.PRODUCT || type == RSMConstants.SUBFIXTURE || type == RSMConstants.FIXTURE) {
				int sectionId = JDBCManagerUtils.getMonikerVersion(first);

				if (sectionId != -1) {
					strSectionId = Integer.toString(sectionId);
				}
			}

			long count = 0;
			while (rs.next()) {
				RSMObject o = null;
				// Each row's moniker is rebuilt from the id column named by the type's object
				// variable, so it can be compared with the requested monikers.
				String moniker = JDBCManagerUtils.makeMoniker(type, rs.getString(ivar));
				if (type == RSMConstants.PRODUCT_SPEC) {
					// Product specs need the merchandise id as a second part; master id 42 with
					// lv10merch_id 7 gives the moniker for "42" followed by "_7".
					moniker = moniker + "_" + rs.getString("lv10merch_id");
				} else if ((type == RSMConstants.PLANOGRAM || type == RSMConstants.PRODUCT || type == RSMConstants.SUBFIXTURE || type == RSMConstants.FIXTURE) && strSectionId.length() > 0) {
					moniker = moniker + "_" + strSectionId;
				}

				// Rows outside ht are skipped, which is also what filters the unfiltered result
				// when more than 1000 monikers were requested.
				if (ht.containsKey(moniker)) {
					switch (type) {
					case RSMConstants.SECTION_MASTER:
						o = new SectionMasterImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;

					case RSMConstants.COMPANY:
						o = new CompanyImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.REGION:
						o = new RegionImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.DISTRICT:
						o = new DistrictImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.STORE:
						o = new StoreImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.DEPT:
						o = new DeptImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.AREA:
						o = new AreaImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.SECTION:
						o = new SectionImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.PLANOGRAM:
						// Planograms, fixtures, subfixtures and products receive strSectionId,
						// which is empty when the moniker had no version.
						o = new PlanogramImpl(ctxt, rs, strSectionId);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.FIXTURE:
						o = new FixtureImpl(ctxt, rs, strSectionId);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.FIXTURE_SPEC:
						o = new FixtureSpecImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.SUBFIXTURE:
						o = new SubFixtureImpl(ctxt, rs, strSectionId);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.SUBFIXTURE_SPEC:
						o = new SubFixtureSpecImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.PRODUCT:
						o = new ProductImpl(ctxt, rs, strSectionId);
						// Affinity values from getAffinityTable are keyed by the product's moniker
						// plus "_1" for the primary group and "_2" for the secondary. A value
						// starting with "-" carries the use_prod_sequence flag.
						if (aht != null) {
							String ag = (String) aht.get(o.getMoniker() + "_1");
							if (ag != null) {
								((RSMProduct) o).setPrimaryAffinityGroup(ag);
							}
							ag = (String) aht.get(o.getMoniker() + "_2");
							if (ag != null) {
								((RSMProduct) o).setSecondaryAffinityGroup(ag);
							}
						}
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.PRODUCT_SPEC:
						o = new ProductSpecImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.GMA:
						o = new GMAImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.DIVISION:
						o = new DivisionImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.SUBDIVISION:
						o = new SubDivisionImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.CATEGORY:
						o = new CategoryImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.SUBCATEGORY1:
						o = new SubCategory1Impl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.SUBCATEGORY2:
						o = new SubCategory2Impl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.SUBCATEGORY3:
						o = new SubCategory3Impl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.SUBCATEGORY4:
						o = new SubCategory4Impl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.SUBCATEGORY5:
						o = new SubCategory5Impl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.DEPT_MASTER:
						o = new DeptMasterImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.AREA_MASTER:
						o = new AreaMasterImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.PROFILE:
						o = new ProfileImpl(rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.OVERLAY:
						o = new OverlayImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					case RSMConstants.MERCH_ASS:
						o = new MerchAssignmentImpl(ctxt, rs);
						loaded.put(o.getMoniker(), o);
						break;
					default:
						break;
					}
				}

				// Each built object is put into the shared cache under the requested moniker, so
				// later calls and getParentObject lookups skip the query.
				if (o != null) {
					count = count + 1;
					JDBCManagerUtils.setCachedObject(moniker, o);
				}
			}
			rs.close();
			stmt.close();

			etime = System.currentTimeMillis();

			if (Boolean.getBoolean("ShowReadTimes"))
				System.out.println("NOTE: getCachedObjects() total time for "
						+ count + " of object type " + type + " was " + (etime - stime) + " milliseconds.");

		} catch (Exception e) {
			// Every failure during the query is logged as a debug exception and reaches the caller
			// as a RemoteException with only the message.
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception ignore) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ignore) {
			}
			ht.clear();
			// A connection passed in by the caller is left open for the caller to keep using.
			if (inC == null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		// Returns the objects in input order. A requested moniker with no row is dropped, so the
		// result can be shorter than the request.
		return getLoadedObjects(in, loaded);
	}

	/**
	 * Builds "<table>.<id column> in (id,...)" for up to 1000 monikers and returns null above
	 * that. Two monikers with ids 5 and 9 give " T.col in (5,9)", where T is the mapped table
	 * alias and col the object variable. Product specs are qualified with lv10mast, the alias
	 * their query filters on.
	 */
	private static String getWhereClause(int type, Vector v) {
		String wc = null;
		String locvar;
		String id;
		String locTable;
		RSMTypeMapping map;

		if (v.size() <= 1000) {
			wc = "";
			locvar = JDBCManagerUtils.getObjVariable(type);
			map = RSMUtils.getTypeMap().getTypeMapping(type);
			locTable = map.getTable();

			if (type == RSMConstants.PRODUCT_SPEC) {
				locvar = "lv10mast." + locvar;
			} else {
				locvar = locTable + "." + locvar;
			}

			wc = " " + locvar + " in (";

			for (int i = 0; i < v.size(); i++) {
				String m = v.get(i).toString();
				id = JDBCManagerUtils.getMonikerId(m);
				// Each id goes through toNumericId, so a non-numeric id throws
				// NumberFormatException and fails the whole load instead of reaching the SQL text.
				wc = wc + toNumericId(id);

				if (i != v.size() - 1) {
					wc = wc + ",";
				}
			}

			wc = wc + ")";
		}

		return wc;
	}

	//
	// Returns the moniker id in canonical numeric form for use in SQL text.
	//
	private static String toNumericId(String id) {
		// Parses and reprints the id so that only a plain decimal long goes into SQL; " 0042"
		// becomes "42", and "12a" throws NumberFormatException.
		return Long.toString(Long.parseLong(id.trim()));
	}

	//
	// Builds the where clause for block loads of objects based on criteria
	// other than the simple one used by the getWhereClause() method.
	//
	private static String getWhereClauseForBlockLoad(Connection c, int type, Vector v) {
		// Builds the block-load filter with the same 1000-moniker limit as getWhereClause,
		// returning null above that. It picks a per-type id column, and for multi-part monikers it
		// adds equality filters on the other parts.
		String wc = null;
		String locvar;
		String id;
		RSMTypeMapping map;

		long templateId = -1L;
		long levelId = -1L;
		long segmentsetId = -1L;

		int merchLevel = -1;
		long locId = -1L;
		int locLevel = -1;
		long timeId = -1L;
		int timeLevel = -1;
		int workplanId = -1;

		map = RSMUtils.getTypeMap().getTypeMapping(type);
		String locTable = map.getTable();

		if (v.size() <= 1000) {
			wc = "";
			locvar = "";

			// Picks the id column for each block type. Events and display category templates also
			// start with a fixed filter ending in AND. A type not listed leaves locvar empty.
			switch (type) {
			case RSMConstants.YEAR:
				locvar = "lv1time_lkup_id";
				break;
			case RSMConstants.SEASON:
				locvar = "lv2time_lkup_id";
				break;
			case RSMConstants.QUARTER:
				locvar = "lv3time_lkup_id";
				break;
			case RSMConstants.MONTH:
				locvar = "lv4time_lkup_id";
				break;
			case RSMConstants.WEEK:
				locvar = "lv5time_lkup_id";
				break;
			case RSMConstants.DIMSET_TEMPLATE:
				locvar = "template_id";
				break;
			case RSMConstants.EVENT:
				wc = "dimension_type = 3 AND ";
				locvar = "template_id";
				break;
			case RSMConstants.DIMSET_LEVEL:
				locvar = "level_number";
				break;
			case RSMConstants.DIMSET_MEMBER:
				locvar = "member_id";
				break;
			case RSMConstants.CLUSTER_SET:
				locvar = "clstr_st_id";
				break;
			case RSMConstants.CLUSTER:
				locvar = "clstr_spc_id";
				break;
			case RSMConstants.CLUSTER_CRITERION:
				locvar = "clstr_cnfg_st_id";
				break;
			case RSMConstants.CLUSTER_GROUP:
				locvar = "clstr_grp_id";
				break;
			case RSMConstants.ASSORTMENT:
				locvar = "planworksheet_id";
				break;
			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
				wc = "record_type = 'T' AND ";
				locvar = "lv7loc_id";
				break;
			case RSMConstants.PLAN_GROUP:
				locvar = "plangroup_id";
				break;
			case RSMConstants.PLAN_MASTER:
				locvar = "planmaster_id";
				break;
			case RSMConstants.PLAN_VERSION:
				locvar = "planversion_id";
				break;
			case RSMConstants.SEGMENT_SET:
				locvar = "segment_set_id";
				break;
			case RSMConstants.PRINT_SEGMENT:
				locvar = "segment_order";
				break;
			case RSMConstants.SUBASSORT_MEMBER:
				locvar = "merch_id";
				break;
			case RSMConstants.AUTO_RESULT:
				locvar = "auto_results_id";
				break;
			case RSMConstants.AFFINITY_GROUP:
				locvar = "aff_grp_id";
				break;
			case RSMConstants.AFFINITY_SUBGROUP:
				locvar = "aff_subgrp_id";
				break;
			case 85:
				locvar = "printsets_id";
				break;
			case 86:
				locvar = "printlvls_id";
				break;
			case 87:
				locvar = "printpages_id";
				break;
			case 88:
				locvar = "printpanes_id";
				break;

			default:
				break;
			} // switch

			// For YEAR with table alias T, this gives " T.lv1time_lkup_id in (".
			wc = wc + " " + locTable + "." + locvar + " in (";

			for (int i = 0; i < v.size(); i++) {
				String m = v.get(i).toString();
				id = null;
				// For multi-part monikers the first part goes into the in-list and the other parts
				// become extra filters. Each pass overwrites them, so the filters use the values
				// from the last moniker in the list.
				if (type == RSMConstants.DIMSET_LEVEL) {
					id = JDBCManagerUtils.getMonikerId(m, 1);
					templateId = Long.parseLong(JDBCManagerUtils.getMonikerId(m, 2));
				} else if (type == RSMConstants.DIMSET_MEMBER) {
					id = JDBCManagerUtils.getMonikerId(m, 1);
					levelId = Long.parseLong(JDBCManagerUtils.getMonikerId(m, 2));
					templateId = Long.parseLong(JDBCManagerUtils.getMonikerId(m, 3));
				} else if (type == RSMConstants.SUBASSORT_MEMBER) {
					id = JDBCManagerUtils.getMonikerId(m, 1);
					merchLevel = Integer.parseInt(JDBCManagerUtils.getMonikerId(m, 2));
					locId = Long.parseLong(JDBCManagerUtils.getMonikerId(m, 3));
					locLevel = Integer.parseInt(JDBCManagerUtils.getMonikerId(m, 4));
					timeId = Long.parseLong(JDBCManagerUtils.getMonikerId(m, 5));
					timeLevel = Integer.parseInt(JDBCManagerUtils.getMonikerId(m, 6));
					workplanId = Integer.parseInt(JDBCManagerUtils.getMonikerId(m, 7));
				} else if (type == RSMConstants.PRINT_SEGMENT) {
					id = JDBCManagerUtils.getMonikerId(m, 1);
					segmentsetId = Long.parseLong(JDBCManagerUtils.getMonikerId(m, 2));
				} else {
					id = JDBCManagerUtils.getMonikerId(m);
				}

				wc = wc + toNumericId(id);

				if (i != v.size() - 1) {
					wc = wc + ",";
				}
			}

			wc = wc + ")";

			// Assortments add fixed plantype_id and planwork_stat_id filters, and plan masters and
			// versions a fixed plantype_id. DIMSET_MEMBER monikers with parts (5,2,7) and (9,2,7)
			// give " T.member_id in (5,9) AND T.level_number = 2 AND T.template_id = 7".
			if (type == RSMConstants.ASSORTMENT) {
				wc = wc + " AND " + locTable + ".plantype_id = " + Integer.toString(3);
				wc = wc + " AND " + locTable + ".planwork_stat_id = " + Integer.toString(2);
			}

			else if (!(type == RSMConstants.PLAN_MASTER) && !(type == RSMConstants.PLAN_VERSION)) {
				if (type == RSMConstants.DIMSET_LEVEL) {
					wc = wc + " AND " + locTable + ".template_id = " + Long.toString(templateId);
				} else if (type == RSMConstants.DIMSET_MEMBER) {
					wc = wc + " AND " + locTable + ".level_number = " + Long.toString(levelId);
					wc = wc + " AND " + locTable + ".template_id = " + Long.toString(templateId);
				} else if (type == RSMConstants.SUBASSORT_MEMBER) {
					wc = wc + " AND " + locTable + ".merch_level = " + Integer.toString(merchLevel);
					wc = wc + " AND " + locTable + ".location_id = " + Long.toString(locId);
					wc = wc + " AND " + locTable + ".location_level = " + Integer.toString(locLevel);
					wc = wc + " AND " + locTable + ".time_id = " + Long.toString(timeId);
					wc = wc + " AND " + locTable + ".time_level = " + Integer.toString(timeLevel);
					wc = wc + " AND " + locTable + ".workplan_id = " + Integer.toString(workplanId);
				} else if (type == RSMConstants.PRINT_SEGMENT) {
					wc = wc + " AND " + locTable + ".segment_set_id = " + Long.toString(segmentsetId);
				}
			} else {
				wc = wc + " AND " + locTable + ".plantype_id = " + Integer.toString(3);
			} // if
		} // if v.size()

		return wc;
	}

	//
	// Routine for getting assignments out of the pogmaster_ table
	//
	private static Vector getAssignments(RSMUserContext ctxt, Connection inC, Vector in)
			throws RemoteException {
		// Loads assignments from pogmaster by pog_master_id, following the same pattern as
		// getCachedObjects. Cache hits are kept, misses are read in one statement, rows are
		// matched against the requested monikers, and each assignment built is cached. Empty input
		// returns null.
		if (in.size() == 0) {
			return null;
		}
		long stime = System.currentTimeMillis();

		Hashtable loaded = new Hashtable();
		AssignmentImpl ass;
		Connection c = null;
		Hashtable ht = new Hashtable();
		String wc;
		String pogmaster;
		String sql = "";
		String moniker;

		Vector v = new Vector();
		for (int i = 0; i < in.size(); i++) {
			moniker = in.get(i).toString();

			// Check cache first...
			RSMObject o = JDBCManagerUtils.getCachedObject(moniker);
			if (o != null) {
				loaded.put(o.getMoniker(), o);
			} else {
				v.add(moniker);
			}
		}

		if (v.size() == 0) {
			return getLoadedObjects(in, loaded);
		}

		try {
			if (inC == null) {
				c = JDBCManagerUtils.getConnection();
			} else {
				c = inC;
			}

			for (int i = 0; i < v.size(); i++) {
				ht.put(v.get(i).toString(), "X");
			}

			sql = "";
			pogmaster = JDBCManagerUtils.getTableSpec(c, "pogmaster");

			sql = "select live_lv7loc_id,pog_model_id,pog_master_id,pog_userid,pog_lv4loc_id,"
					+ "live_lv7loc_id,pog_planned_start,pog_end_date,pog_actual_start,lv7_version_id,approval_status ";

			RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.ASSIGNMENT);
			String propclause = "";
			if (mapping != null) {
				propclause = JDBCManagerUtils.getObjectVariables(c, RSMUtils.getTypeMap(), RSMConstants.ASSIGNMENT);
			}
			if (propclause != null && propclause.trim().length() > 0) {
				sql = sql + "," + propclause;
			}

			int dbtype = JDBCManagerUtils.getDataProvider(c);

			// The pogmaster alias is added only for data providers 1 and 2; other providers select
			// from the table spec without an alias.
			switch (dbtype) {
			case 1:
			case 2:
				sql = sql + " from " + pogmaster + " pogmaster";
				break;
			default:
				sql = sql + " from " + pogmaster;
				break;
			}

			// getAssWhereClause returns null above 1000 monikers, and then every pogmaster row is
			// read and filtered through ht.
			wc = getAssWhereClause(v);
			if (wc != null) {
				sql = sql + " where " + wc;
			}

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getAssignments() - " + sql);

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				moniker = JDBCManagerUtils.makeMoniker(RSMConstants.ASSIGNMENT, rs.getString("pog_master_id"));
				if (ht.get(moniker) != null) {
					ass = new AssignmentImpl(ctxt, rs);
					loaded.put(ass.getMoniker(), ass);
					if (ass != null) {
						JDBCManagerUtils.setCachedObject(moniker, ass);
					}
				}
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			ht.clear();
			if (inC == null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		long etime = System.currentTimeMillis();

		if (Boolean.getBoolean("ShowReadTimes"))
			System.out.println(
					"NOTE: getAssignments() took " + (etime - stime) + " milliseconds.");

		return getLoadedObjects(in, loaded);
	}

	/**
	 * Same shape as getWhereClause, but on the unqualified pog_master_id column: ids 3 and 4 give
	 * " pog_master_id in (3,4)". Returns null above 1000 monikers.
	 */
	private static String getAssWhereClause(Vector v) {
		String wc = null;
		String locvar;
		String id;

		if (v.size() <= 1000) {
			wc = "";
			locvar = "pog_master_id";

			wc = " " + locvar + " in (";

			for (int i = 0; i < v.size(); i++) {
				String m = v.get(i).toString();
				id = JDBCManagerUtils.getMonikerId(m);
				wc = wc + toNumericId(id);

				if (i != v.size() - 1) {
					wc = wc + ",";
				}
			}

			wc = wc + ")";
		}

		return wc;
	}

	/**
	 * Same pattern as getAssWhereClause on the unqualified profile_id column, with the same
	 * 1000-moniker limit and numeric check.
	 */
	private static String getProfileWhereClause(Vector v) {
		String wc = null;
		String locvar;
		String id;

		if (v.size() <= 1000) {
			wc = "";
			locvar = "profile_id";

			wc = " " + locvar + " in (";

			for (int i = 0; i < v.size(); i++) {
				String m = v.get(i).toString();
				id = JDBCManagerUtils.getMonikerId(m);
				wc = wc + toNumericId(id);

				if (i != v.size() - 1) {
					wc = wc + ",";
				}
			}

			wc = wc + ")";
		}

		return wc;
	}

	/**
	 * Same pattern on the unqualified note_id column, with the same 1000-moniker limit and numeric
	 * check.
	 */
	private static String getAnnotationWhereClause(Vector v) {
		String wc = null;
		String locvar;
		String id;

		if (v.size() <= 1000) {
			wc = "";
			locvar = "note_id";

			wc = " " + locvar + " in (";

			for (int i = 0; i < v.size(); i++) {
				String m = v.get(i).toString();
				id = JDBCManagerUtils.getMonikerId(m);
				wc = wc + toNumericId(id);

				if (i != v.size() - 1) {
					wc = wc + ",";
				}
			}

			wc = wc + ")";
		}

		return wc;
	}

	/**
	 * Same pattern on the unqualified skumaster_id column, with the same 1000-moniker limit and
	 * numeric check.
	 */
	private static String getProdAssWhereClause(Vector v) {
		String wc = null;
		String locvar;
		String id;

		if (v.size() <= 1000) {
			wc = "";
			locvar = "skumaster_id";

			wc = " " + locvar + " in (";

			for (int i = 0; i < v.size(); i++) {
				String m = v.get(i).toString();
				id = JDBCManagerUtils.getMonikerId(m);
				wc = wc + toNumericId(id);

				if (i != v.size() - 1) {
					wc = wc + ",";
				}
			}

			wc = wc + ")";
		}

		return wc;
	}

	/**
	 * Rebuilds the result in the caller's order by looking up each requested moniker. Misses are
	 * dropped, and a repeated moniker appears once per occurrence: input [a,b,a] with only a
	 * loaded gives [a,a].
	 */
	private static Vector getLoadedObjects(Vector in, Hashtable lht) {
		String moniker;
		RSMObject o;
		Vector v = new Vector();
		for (int i = 0; i < in.size(); i++) {
			moniker = in.get(i).toString();
			o = (RSMObject) lht.get(moniker);
			if (o != null) {
				v.add(o);
			}
		}

		return v;
	}

	/**
	 * Builds a map from product moniker to affinity group id with two queries, using keys ending
	 * "_1" for groups and "_2" for subgroups. Product 42 in group 7 with use_prod_sequence 1 gives
	 * the product moniker for "42" plus "_1", mapped to "-7".
	 */
	private static Hashtable getAffinityTable(Connection c, Vector objects) {
		String table;
		String gtable;
		String sql = "";
		String val;
		String key;
		String wc;
		Hashtable ht = new Hashtable();

		try {
			// Get list of products that belong to affinity groups
			//
			if (!JDBCManagerUtils.isOptimizerAvailable()) {
				// Optimizer not available in this installation
				return ht;
			}

			table = JDBCManagerUtils.getTableSpec(c, "Affinity_element");
			gtable = JDBCManagerUtils.getTableSpec(c, "Affinity_group");

			sql = "select element.aff_grp_id,lv10loc_id,use_prod_sequence from ";
			sql = sql + table + " element,";
			sql = sql + gtable + " agroup ";

			sql = sql + " where agroup.aff_grp_id=element.aff_grp_id ";

			// Reuses the product id filter and strips the "lv10loc." qualifier so the bare column
			// resolves in the joined element table. With more than 1000 products no filter is
			// added.
			wc = getWhereClause(RSMConstants.PRODUCT, objects);
			if (wc != null) {
				wc = wc.replaceAll("lv10loc\\.", "");
				sql = sql + " and (" + wc + ") ";
			}

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getAffinityTable() - " + sql);

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				val = rs.getString("aff_grp_id").trim();

				key = rs.getString("lv10loc_id").trim();
				int use_prod_sequence = rs.getInt("use_prod_sequence");
				// A positive use_prod_sequence is carried as a leading "-" on the group id.
				if (use_prod_sequence > 0) {
					val = "-" + val;
				}

				key = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT, key);
				key = key + "_1";

				// A product that appears in several groups keeps only the last row read, because
				// put overwrites the earlier value.
				ht.put(key, val);
			}

			rs.close();
			stmt.close();

			// Get list of products that belong to affinity subgroups
			//
			gtable = JDBCManagerUtils.getTableSpec(c, "Affinity_subgroup");

			sql = "select agroup.aff_subgrp_id,lv10loc_id,use_prod_sequence from ";
			sql = sql + table + " element,";
			sql = sql + gtable + " agroup ";

			sql = sql + " where agroup.aff_subgrp_id=element.aff_subgrp_id ";

			// wc was already stripped for the first query, so replacing again leaves it unchanged.
			if (wc != null) {
				wc = wc.replaceAll("lv10loc\\.", "");
				sql = sql + " and (" + wc + ") ";
			}

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getAffinityTable() - " + sql);

			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				val = rs.getString("aff_subgrp_id").trim();

				key = rs.getString("lv10loc_id").trim();
				int use_prod_sequence = rs.getInt("use_prod_sequence");
				if (use_prod_sequence > 0) {
					val = "-" + val;
				}

				key = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT, key);
				key = key + "_2";

				ht.put(key, val);
			}

			rs.close();
			stmt.close();

		} catch (Exception e) {
			// Any failure is printed, and the entries gathered so far are returned, so products
			// load without the affinity data that failed.
			e.printStackTrace();
		}

		return ht;
	}

	//
	// Routine for getting profiles out of the GA_ tables
	//
	private static Vector getProfiles(RSMUserContext ctxt, Connection inC, Vector in)
			throws RemoteException {
		String moniker;

		// Without the optimizer tables this throws before the empty-input check, so even an empty
		// request fails.
		if (!JDBCManagerUtils.isOptimizerAvailable()) {
			throw new RemoteException(
					resourceBundle.getString("CommonObjectLoader.invalidDatabaseError.txt"));
		}

		if (in.size() == 0) {
			return null;
		}

		long stime = System.currentTimeMillis();

		Hashtable loaded = new Hashtable();
		ProfileImpl prof;
		Connection c = null;
		Hashtable ht = new Hashtable();
		String wc;
		String master;
		String sql = "";

		Vector v = new Vector();
		for (int i = 0; i < in.size(); i++) {
			moniker = in.get(i).toString();

			// Check cache first...
			RSMObject o = JDBCManagerUtils.getCachedObject(moniker);
			if (o != null) {
				loaded.put(o.getMoniker(), o);
			} else {
				v.add(moniker);
			}
		}

		if (v.size() == 0) {
			return getLoadedObjects(in, loaded);
		}

		try {
			if (inC == null) {
				c = JDBCManagerUtils.getConnection();
			} else {
				c = inC;
			}

			for (int i = 0; i < v.size(); i++) {
				ht.put(v.get(i).toString(), "X");
			}

			sql = "";
			master = JDBCManagerUtils.getTableSpec(c, "GA_Profile");

			sql = "select profile_id,profile_name,profile_desc,plan_type_id";

			sql = sql + " from " + master;

			wc = getProfileWhereClause(v);
			if (wc != null) {
				sql = sql + " where " + wc;
			}

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getProfiles() - " + sql);

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				String profile_id = rs.getString("profile_id");
				moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PROFILE, profile_id);
				if (ht.get(moniker) != null) {
					prof = new ProfileImpl(rs);
					// Constraints are read per profile with a second statement on the same
					// connection while the profile result set is still open.
					getProfileConstraints(ctxt, c, prof, profile_id);
					loaded.put(prof.getMoniker(), prof);
					if (prof != null) {
						JDBCManagerUtils.setCachedObject(moniker, prof);
					}
				}
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			ht.clear();
			if (inC == null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		long etime = System.currentTimeMillis();

		if (Boolean.getBoolean("ShowReadTimes"))
			System.out.println("NOTE: getProfiles() took " + (etime - stime) + " milliseconds.");

		return getLoadedObjects(in, loaded);
	}

	/**
	 * Reads every constraint row for one profile and routes its Value by Constraint_id into the
	 * matching setter. Flag constraints are true only when the value is exactly 1.0, and ids
	 * without a case are ignored. profile_id goes into the SQL as read from GA_Profile.
	 */
	private static void getProfileConstraints(RSMUserContext ctxt, Connection c, RSMProfile profile, String profile_id)
			throws Exception {
		// Constraints...
		//
		String constraint = JDBCManagerUtils.getTableSpec(c, "GA_Constraint_Item");

		String sql = "select Constraint_id,Value from " + constraint + " where profile_id=" + profile_id;

		if (JDBCManagerUtils.getJDBCDebug())
			ServerCore.getServerLog().addDebugNote("getProfileConstraints() - " + sql);

		Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(sql);

		while (rs.next()) {
			String name;
			int constraint_id = rs.getInt("Constraint_id");
			double val = rs.getDouble("Value");

			switch (constraint_id) {
			case GA_HORIZONTAL_SPAN_CONSTRAINT_ID:
				profile.setHorizontalSpan(val);
				break;
			case GA_PEG_BAR_ROW_GAP:
				profile.setPegBarRowGap(val);
				break;
			case GA_OPTMODEL_CPU_TIME_CONSTRAINT_ID:
				profile.setOptRuntime(val);
				break;
			case GA_ALLOW_BROKEN_PRODUCT_SEQUENCE_CONSTRAINT_ID:
				// A value of 1.0 gives true; 0.0 or 2.0 give false.
				boolean bval = (val == 1.0);
				profile.setAllowBrokenSequence(bval);
				break;
			case GA_AFFINITY_MAP:
				// A positive map id is resolved to its display name and stored along with the id,
				// both truncated to int. Zero or a negative value clears the name and leaves the
				// id untouched.
				if (val > 0) {
					name = getAffinityMapName((int) val, c); // use utility function to get map name.
					profile.setAffinityMap(name);
					profile.setAffinityMapId((int) val);
				} else {
					profile.setAffinityMap("");
				}
				break;
			case GA_AFFINITY_MAP_MERCH_ID:
				profile.setAffinityMapMerchId((int) val);
				break;
			case GA_AFFINITY_MAP_MERCH_LEVEL:
				profile.setAffinityMapMerchLevel((int) val);
				break;
			case GA_ALLOW_FLEXIBLE_AFFINITY_MAP_CONSTRAINT_ID:
				profile.setAllowFlexibleAffinityMap(val == 1.0);
				break;
			case GA_AFFINITY_MAP_FILL_POLICY:
				profile.setAffinityMapFillPolicy((int) val);
				break;
			case GA_MINIMIZE_DISRUPTION_CONSTRAINT_ID:
				profile.setMinimizeDisruption(val == 1.0);
				break;
			case GA_ADJUST_FACINGS_CONSTRAINT_ID:
				profile.setAdjustFacings(val == 1.0);
				break;
			}
		}
		rs.close();
		stmt.close();
	}

	//
	// A function to retrieve a single Profile object from the database.
	//
	protected static RSMObject getProfile(RSMUserContext ctxt, Connection inC, String moniker)
			throws RemoteException {
		// Goes straight to getProfiles, so the result is the cached or freshly read profile
		// without cloning, authorization or calculations. An unmatched moniker raises the
		// bad-moniker message, which is rewrapped like every other failure.
		try {
			Vector v = new Vector();
			v.add(moniker);
			Vector loaded = getProfiles(ctxt, inC, v);
			if (loaded.size() > 0) {
				return (RSMObject) loaded.get(0);
			} else {
				throw new RemoteException(
						RSMUtils.formatMessage(
								resourceBundle.getString("CommonObjectLoader.badMonikerError.txt"), moniker));
			}
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}

	//
	// A function to retrieve Objectives used in a given profile
	//
	public static Vector getObjectivesForProfile(Connection inC, String profile_moniker)
			throws RemoteException {
		// Needs the optimizer tables; joins GA_Objective_Item to GA_Objective and builds one
		// ObjectiveImpl per row.
		if (!JDBCManagerUtils.isOptimizerAvailable()) {
			throw new RemoteException(
					resourceBundle.getString("CommonObjectLoader.invalidDatabaseError.txt"));
		}

		Connection c = null;
		Vector v = new Vector();
		try {
			if (inC == null) {
				c = JDBCManagerUtils.getConnection();
			} else {
				c = inC;
			}
			String oi = JDBCManagerUtils.getTableSpec(c, "GA_Objective_Item");
			String ob = JDBCManagerUtils.getTableSpec(c, "GA_Objective");

			String sql = "select profile_id,oi.objective_id,weight,obj_threshold,obj_tab_sequence,"
					+ "objective_name,obj_description,tolerance from ";
			sql = sql + oi + " oi,";
			sql = sql + ob + " ob ";

			sql = sql + " where ob.objective_id=oi.objective_id ";

			// A null moniker lists objective items for all profiles, which is how getAllObjectives
			// works.
			if (profile_moniker != null) {
				// "pr_15" becomes "15". A remainder that is not a long throws
				// NumberFormatException, which reaches the caller as a RemoteException.
				String pid = profile_moniker.replaceAll("pr_", "");
				// only a numeric id may reach the SQL text
				pid = Long.toString(Long.parseLong(pid.trim()));
				sql = sql + " and (profile_id=" + pid + ") ";
			}

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getObjectivesForProfile() - " + sql);

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				ObjectiveImpl oj = new ObjectiveImpl(rs);
				// Objective id 2 is left out of the result.
				if (oj.getObjectiveId() != 2) {
					v.add(oj);
				}
			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			if (inC == null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		return v;
	}

	//
	// A function to retrieve all Objectives
	//
	public static Vector getAllObjectives(Connection inC) throws RemoteException {
		return getObjectivesForProfile(inC, null);
	}

	//
	// A function to retrieve Parameters used in a given profile
	//
	public static Vector getParametersForProfile(Connection inC, String profile_moniker)
			throws RemoteException {
		// Works like getObjectivesForProfile, but joins GA_Constraint_Item to GA_Constraint and
		// keeps every row as a ProfileParameterImpl.
		if (!JDBCManagerUtils.isOptimizerAvailable()) {
			throw new RemoteException(
					resourceBundle.getString("CommonObjectLoader.invalidDatabaseError.txt"));
		}

		Connection c = null;
		Vector v = new Vector();
		try {
			if (inC == null) {
				c = JDBCManagerUtils.getConnection();
			} else {
				c = inC;
			}
			String gi = JDBCManagerUtils.getTableSpec(c, "GA_Constraint_Item");
			String gc = JDBCManagerUtils.getTableSpec(c, "GA_Constraint");

			String sql = "select profile_id,gi.constraint_id,value,constraint_name,"
					+ "lkup_table,lkup_key,lkup_value,constraint_type from ";
			sql = sql + gi + " gi,";
			sql = sql + gc + " gc ";

			sql = sql + " where gc.constraint_id=gi.constraint_id ";

			if (profile_moniker != null) {
				// Same "pr_" stripping and numeric check as for objectives; "pr_15" filters on
				// profile_id=15.
				String pid = profile_moniker.replaceAll("pr_", "");
				// only a numeric id may reach the SQL text
				pid = Long.toString(Long.parseLong(pid.trim()));
				sql = sql + " and (profile_id=" + pid + ") ";
			}

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getParametersForProfile() - " + sql);

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				ProfileParameterImpl oj = new ProfileParameterImpl(rs);
				v.add(oj);
			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			if (inC == null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		return v;
	}

	//
	// Routine for getting KPI profiles
	//
	private static Vector getKPIProfiles(RSMUserContext ctxt, Connection inC, Vector in)
			throws RemoteException {
		String moniker;

		// Follows the same cache-then-query pattern as getProfiles and fails early without the
		// optimizer tables.
		if (!JDBCManagerUtils.isOptimizerAvailable()) {
			throw new RemoteException(
					resourceBundle.getString("CommonObjectLoader.invalidDatabaseError.txt"));
		}

		if (in.size() == 0) {
			return null;
		}

		Hashtable loaded = new Hashtable();
		KPIProfileImpl prof;
		Connection c = null;
		Hashtable ht = new Hashtable();
		String table;
		String sql = "";

		Vector v = new Vector();
		for (int i = 0; i < in.size(); i++) {
			moniker = in.get(i).toString();

			// Check cache first...
			RSMObject o = JDBCManagerUtils.getCachedObject(moniker);
			if (o != null) {
				loaded.put(o.getMoniker(), o);
			} else {
				v.add(moniker);
			}
		}

		if (v.size() == 0) {
			return getLoadedObjects(in, loaded);
		}

		try {
			if (inC == null) {
				c = JDBCManagerUtils.getConnection();
			} else {
				c = inC;
			}

			for (int i = 0; i < v.size(); i++) {
				ht.put(v.get(i).toString(), "X");
			}

			sql = "";
			table = JDBCManagerUtils.getTableSpec(c, "kpi_profile");

			// The query has no id filter: every kpi_profile row is read, and only requested,
			// uncached monikers are built and cached.
			sql = "select kpi_profile_id,kpi_profile_name,kpi_profile_desc";

			sql = sql + " from " + table;

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getKPIProfiles() - " + sql);

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				String kpi_profile_id = rs.getString("kpi_profile_id");
				moniker = JDBCManagerUtils.makeMoniker(RSMConstants.KPI_PROFILE, kpi_profile_id);
				if (ht.get(moniker) != null) {
					prof = new KPIProfileImpl(rs);
					loaded.put(prof.getMoniker(), prof);
					if (prof != null) {
						JDBCManagerUtils.setCachedObject(moniker, prof);
					}
				}
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			ht.clear();
			if (inC == null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		return getLoadedObjects(in, loaded);
	}

	//
	// A function to retrieve the items of a given KPI profile
	//
	public static Vector getKPIProfileItems(Connection inC, String kpiProfileMoniker)
			throws RemoteException {
		if (!JDBCManagerUtils.isOptimizerAvailable()) {
			throw new RemoteException(
					resourceBundle.getString("CommonObjectLoader.invalidDatabaseError.txt"));
		}

		Connection c = null;
		Vector v = new Vector();
		try {
			if (inC == null) {
				c = JDBCManagerUtils.getConnection();
			} else {
				c = inC;
			}
			String kpi_profile_item = JDBCManagerUtils.getTableSpec(c, "kpi_profile_item");

			String sql = "select * from ";
			sql = sql + kpi_profile_item;

			if (kpiProfileMoniker != null) {
				// "kp_7" becomes "7". A null moniker reads the items of every KPI profile.
				String id = kpiProfileMoniker.replaceAll("kp_", "");
				// only a numeric id may reach the SQL text
				id = Long.toString(Long.parseLong(id.trim()));
				sql = sql + " where kpi_profile_id=" + id;
			}

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getKPIProfileItems() - " + sql);

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				KPIProfileItemImpl kpiProfItem = new KPIProfileItemImpl(rs);
				v.add(kpiProfItem);
			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage());
		} finally {
			if (inC == null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return v;
	}

	/**
	 * Generic reader for the block types routed from getCachedObjects. It serves cache hits and
	 * reads the misses with one query against the type's table. It then adds data that needs
	 * further queries: cluster store lists and permission flags, event time periods, aggregate
	 * auto-result template lists and pane image bytes.
	 */
	private static Vector getBlockOfObjects(RSMUserContext ctxt, Connection inC, Vector in)
			throws RemoteException {
		String moniker;
		int type;
		Connection c = null;
		RSMTypeMapping mapping;
		String clstr_str;
		ResultSet rs;
		Statement stmt;
		String joinclause;

		Vector v = new Vector();
		Hashtable ht = new Hashtable();
		Hashtable loaded = new Hashtable();
		long count = 0;
		long stime = System.currentTimeMillis();
		long etime = 0;
		long sqltime = 0;

		try {
			// get the first moniker to determine what type of objects we're reading
			String first = in.get(0).toString();
			type = RSMUtils.getMonikerType(first);

			// check cache first and partition the objects
			for (int i = 0; i < in.size(); i++) {
				// Splits the request into cache hits and misses, as the other readers do; only
				// misses go into the query.
				moniker = in.get(i).toString();

				// Check cache first...
				RSMObject o = JDBCManagerUtils.getCachedObject(moniker);
				if (o != null) {
					loaded.put(o.getMoniker(), o);
				} else {
					v.add(moniker);
				}
			}

			if (v.size() == 0) {
				return getLoadedObjects(in, loaded);
			}

			if (inC == null) {
				c = JDBCManagerUtils.getConnection();
			} else {
				c = inC;
			}

			for (int i = 0; i < v.size(); i++) {
				ht.put(v.get(i).toString(), "X");
			}

			String sql = "";
			mapping = RSMUtils.getTypeMap().getTypeMapping(type);

			// look up the table and get the table specification
			String table = "";
			String mtable = null;
			String merchTable = null;
			String groupBy = null;
			// Maps each type to its table. Clustering and optimizer types return only the cache
			// hits when that feature is unavailable. Sub-assortment members and display category
			// templates also name a master table, and sub-assortment members the lv10merch table.
			switch (type) {
			case RSMConstants.YEAR:
				table = JDBCManagerUtils.getTableSpec(c, "lv1time");
				break;
			case RSMConstants.SEASON:
				table = JDBCManagerUtils.getTableSpec(c, "lv2time");
				break;
			case RSMConstants.QUARTER:
				table = JDBCManagerUtils.getTableSpec(c, "lv3time");
				break;
			case RSMConstants.MONTH:
				table = JDBCManagerUtils.getTableSpec(c, "lv4time");
				break;
			case RSMConstants.WEEK:
				table = JDBCManagerUtils.getTableSpec(c, "lv5time");
				break;
			case RSMConstants.DIMSET_TEMPLATE:
				table = JDBCManagerUtils.getTableSpec(c, "dimset_template");
				break;
			case RSMConstants.EVENT:
				table = JDBCManagerUtils.getTableSpec(c, "dimset_template");
				break;
			case RSMConstants.DIMSET_LEVEL:
				table = JDBCManagerUtils.getTableSpec(c, "dimset_template_lev");
				break;
			case RSMConstants.DIMSET_MEMBER:
				table = JDBCManagerUtils.getTableSpec(c, "dimset_template_mem");
				break;
			case RSMConstants.CLUSTER_SET:
				table = JDBCManagerUtils.getTableSpec(c, "clstr_st");
				if (!JDBCManagerUtils.isClusteringAvailable()) {
					// Clustering not available in this installation
					return getLoadedObjects(in, loaded);
				}
				break;
			case RSMConstants.CLUSTER:
				table = JDBCManagerUtils.getTableSpec(c, "clstr_spc");
				if (!JDBCManagerUtils.isClusteringAvailable()) {
					// Clustering not available in this installation
					return getLoadedObjects(in, loaded);
				}
				break;
			case RSMConstants.CLUSTER_CRITERION:
				table = JDBCManagerUtils.getTableSpec(c, "clstr_cnfg_st");
				if (!JDBCManagerUtils.isClusteringAvailable()) {
					// Clustering not available in this installation
					return getLoadedObjects(in, loaded);
				}
				break;
			case RSMConstants.CLUSTER_GROUP:
				table = JDBCManagerUtils.getTableSpec(c, "clstr_grp");
				if (!JDBCManagerUtils.isClusteringAvailable()) {
					// Clustering not available in this installation
					return getLoadedObjects(in, loaded);
				}
				break;
			case RSMConstants.ASSORTMENT:
				table = JDBCManagerUtils.getTableSpec(c, "planworksheet");
				break;
			case RSMConstants.SUBASSORT_MEMBER:
				table = JDBCManagerUtils.getTableSpec(c, "mplan_submit");
				mtable = JDBCManagerUtils.getTableSpec(c, "lv10mast");
				merchTable = JDBCManagerUtils.getTableSpec(c, "lv10merch");
				break;
			case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
				if (!JDBCManagerUtils.isOptimizerAvailable()) {
					// Optimizer not available in this installation
					return getLoadedObjects(in, loaded);
				}

				table = JDBCManagerUtils.getTableSpec(c, "lv7loc");
				mtable = JDBCManagerUtils.getTableSpec(c, "bpt_mast");
				break;
			case RSMConstants.PLAN_GROUP:
				table = JDBCManagerUtils.getTableSpec(c, "plangroup");
				break;
			case RSMConstants.PLAN_MASTER:
				table = JDBCManagerUtils.getTableSpec(c, "planmaster");
				break;
			case RSMConstants.PLAN_VERSION:
				table = JDBCManagerUtils.getTableSpec(c, "planversion");
				break;
			case RSMConstants.AUTO_RESULT:
				if (!JDBCManagerUtils.isOptimizerAvailable()) {
					// Optimizer not available in this installation
					return getLoadedObjects(in, loaded);
				}

				table = JDBCManagerUtils.getTableSpec(c, "auto_results");
				break;
			case RSMConstants.AFFINITY_GROUP:
				if (!JDBCManagerUtils.isOptimizerAvailable()) {
					// Optimizer not available in this installation
					return getLoadedObjects(in, loaded);
				}

				table = JDBCManagerUtils.getTableSpec(c, "affinity_group");
				break;
			case RSMConstants.AFFINITY_SUBGROUP:
				if (!JDBCManagerUtils.isOptimizerAvailable()) {
					// Optimizer not available in this installation
					return getLoadedObjects(in, loaded);
				}

				table = JDBCManagerUtils.getTableSpec(c, "affinity_subgroup");
				break;
			case RSMConstants.PRINT_SEGMENT:
				table = JDBCManagerUtils.getTableSpec(c, "segmentsets");
				break;
			case RSMConstants.SEGMENT_SET:
				table = JDBCManagerUtils.getTableSpec(c, "segmentsets");
				// Segment sets group their rows, and the group-by text is appended at the end of
				// the query.
				groupBy = JDBCManagerUtils.getGroupByVariables(mapping);
				break;
			case 85:
				table = JDBCManagerUtils.getTableSpec(c, "flexprintsets");
				break;
			case 86:
				table = JDBCManagerUtils.getTableSpec(c, "flexprintlvls");
				break;
			case 87:
				table = JDBCManagerUtils.getTableSpec(c, "flexprintpages");
				break;
			case 88:
				table = JDBCManagerUtils.getTableSpec(c, "flexprintpanes");
				break;
			default:
				break;
			}

			// Null above 1000 monikers, which leaves the query unfiltered; rows are then kept only
			// if they were requested.
			String wc = getWhereClauseForBlockLoad(c, type, v);
			sql = "select " + JDBCManagerUtils.getVarChain(type);

			String propclause = "";
			joinclause = "";
			String specClause = "";
			if (mapping != null) {
				propclause = JDBCManagerUtils.getObjectVariables(c, RSMUtils.getTypeMap(), type);
				// The join expression is used only when a master table is in the from list, and
				// product-spec columns only when lv10merch is.
				if (mtable != null) {
					joinclause = JDBCManagerUtils.getJoinExpression(c, type);
				}
				if (merchTable != null) {
					specClause = JDBCManagerUtils.getObjectVariables(c, RSMUtils.getTypeMap(), RSMConstants.PRODUCT_SPEC);
				}
			}
			if (propclause.trim().length() > 0) {
				sql = sql + "," + propclause;
			}
			if (specClause.trim().length() > 0) {
				sql = sql + "," + specClause;
			}

			sql = sql + " from " + table + " " + mapping.getTable();
			if (mtable != null) {
				sql = sql + " ," + mtable + " " + mapping.getMasterTable();
			}
			if (merchTable != null) {
				sql = sql + " ," + merchTable + " lv10merch";
			}

			if (wc != null) {
				sql = sql + " where " + wc;
			}

			// The join condition is added with AND, after the id filter.
			if (joinclause.trim().length() > 0) {
				sql = sql + " AND (" + joinclause + ")";
			}

			if (groupBy != null) {
				sql = sql + groupBy;
			}

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getBlockOfObjects() - " + sql);

			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			RSMObject o = null;

			sqltime = System.currentTimeMillis();
			rs = stmt.executeQuery(sql);
			etime = System.currentTimeMillis();

			if (Boolean.getBoolean("ShowReadTimes"))
				System.out.println("NOTE: getBlockOfObjects() SQL query time for "
						+ "object type " + type + " took " + (etime - sqltime) + " milliseconds.");

			// Every row becomes an object of the batch type; the switch is on type, not on
			// anything in the row.
			while (rs.next()) {
				switch (type) {
				case RSMConstants.YEAR:
					RSMYear y = new YearImpl(ctxt, rs);
					o = y;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.SEASON:
					RSMSeason s = new SeasonImpl(ctxt, rs);
					o = s;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.QUARTER:
					RSMQuarter q = new QuarterImpl(ctxt, rs);
					o = q;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.MONTH:
					RSMMonth m = new MonthImpl(ctxt, rs);
					o = m;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.WEEK:
					RSMWeek w = new WeekImpl(ctxt, rs);
					o = w;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.DIMSET_TEMPLATE:
					RSMDimsetTemplate dt = new DimsetTemplateImpl(ctxt, rs);
					o = dt;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.EVENT:
					RSMEvent e = new EventImpl(ctxt, rs);
					o = e;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.DIMSET_LEVEL:
					RSMDimsetLevel dl = new DimsetLevelImpl(ctxt, rs);
					o = dl;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.DIMSET_MEMBER:
					RSMDimsetMember dm = new DimsetMemberImpl(ctxt, rs);
					o = dm;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.CLUSTER_SET:
					RSMClusterSet cs = new ClusterSetImpl(ctxt, rs);
					o = cs;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.CLUSTER:
					RSMCluster cl = new ClusterImpl(ctxt, rs);
					o = cl;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.CLUSTER_CRITERION:
					RSMClusterCriterion cc = new ClusterCriterionImpl(ctxt, rs);
					o = cc;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.CLUSTER_GROUP:
					RSMClusterGroup cg = new ClusterGroupImpl(ctxt, rs);
					o = cg;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.ASSORTMENT:
					RSMAssortment as = new AssortmentImpl(ctxt, rs);
					o = as;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.SUBASSORT_MEMBER:
					RSMSubAssortment ss = new SubAssortmentImpl(ctxt, rs);
					o = ss;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.DISPLAY_CATEGORY_TEMPLATE:
					RSMDisplayCategoryTemplate ct = new DisplayCategoryTemplateImpl(ctxt, rs);
					o = ct;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.PLAN_GROUP:
					RSMPlanGroup pp = new PlanGroupImpl(ctxt, rs);
					o = pp;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.PLAN_MASTER:
					RSMPlanMaster pm = new PlanMasterImpl(ctxt, rs);
					o = pm;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.PLAN_VERSION:
					RSMPlanVersion pv = new PlanVersionImpl(ctxt, rs);
					o = pv;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.AUTO_RESULT:
					RSMAutoResult ar = new AutoResultImpl(ctxt, rs); // the BPTs are set later on in this case
					o = ar;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.AFFINITY_GROUP:
					RSMAffinityGroup ag = new AffinityGroupImpl(ctxt, rs);
					o = ag;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.AFFINITY_SUBGROUP:
					RSMAffinitySubgroup ab = new AffinitySubgroupImpl(ctxt, rs);
					o = ab;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.PRINT_SEGMENT:
					RSMPrintSegment ps = new PrintSegmentImpl(ctxt, rs);
					o = ps;
					loaded.put(o.getMoniker(), o);
					break;
				case RSMConstants.SEGMENT_SET:
					RSMSegmentSet gs = new SegmentSetImpl(ctxt, rs);
					o = gs;
					loaded.put(o.getMoniker(), o);
					break;
				case 85:
					RSMDistributionPackage dp = new DistributionPackageImpl(ctxt, rs);
					o = dp;
					loaded.put(o.getMoniker(), o);
					break;
				case 86:
					RSMDistributionLevel de = new DistributionLevelImpl(ctxt, rs);
					o = de;
					loaded.put(o.getMoniker(), o);
					break;
				case 87:
					RSMDistributionView dv = new DistributionViewImpl(ctxt, rs);
					o = dv;
					loaded.put(o.getMoniker(), o);
					break;
				case 88:
					RSMDistributionPane dn = new DistributionPaneImpl(ctxt, rs);
					o = dn;
					loaded.put(o.getMoniker(), o);
					break;
				default:
					break;
				}

				// Every row is cached under its own moniker, but one the caller did not request
				// (not in ht) is removed from loaded so it is not returned.
				if (o != null) {
					count = count + 1;
					if (!ht.containsKey(o.getMoniker())) {
						loaded.remove(o.getMoniker());
					}

					JDBCManagerUtils.setCachedObject(o.getMoniker(), o);
				}
			}
			rs.close();
			stmt.close();

			// From here v holds the result objects in input order, cache hits included, and the
			// extra queries below apply to all of them.
			v = getLoadedObjects(in, loaded);

			//
			// For cluster sets and clusters, set the store monikers for each object;
			// for cluster sets, criteria and groups, set the access rights.
			//
			if (type == RSMConstants.CLUSTER_SET || type == RSMConstants.CLUSTER || type == RSMConstants.CLUSTER_CRITERION || type == RSMConstants.CLUSTER_GROUP) {
				// Store lists are read only when an object has none yet, so a cached cluster or
				// set keeps the list it already has. In-use status and permission flags are
				// refreshed on every load.
				int num = v.size();
				clstr_str = JDBCManagerUtils.getTableSpec(c, "clstr_str");

				for (int idx = 0; idx < num; idx++) {
					RSMObject rsmObj = (RSMObject) v.get(idx);

					if (type == RSMConstants.CLUSTER) {
						if (((RSMCluster) rsmObj).getStoreMonikers() == null) {
							long clusterID = ((ClusterImpl) rsmObj).getKey();

							sql = "SELECT lvnloc_id FROM  " + clstr_str + " WHERE fnl_clstr_spc_id = " + clusterID;

							if (JDBCManagerUtils.getJDBCDebug())
								ServerCore.getServerLog().addDebugNote("getBlockOfObjects() - " + sql);

							stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

							rs = stmt.executeQuery(sql);

							Vector storeMonikers = new Vector();
							while (rs.next()) {
								// Each lvnloc_id becomes a STORE moniker.
								String storeMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.STORE, rs.getInt("lvnloc_id"));
								storeMonikers.add(storeMoniker);
							}
							((RSMCluster) rsmObj).setStoreMonikers(storeMonikers);
							rs.close();
							stmt.close();
						}
					} else if (type == RSMConstants.CLUSTER_SET) {
						if (((RSMClusterSet) rsmObj).getStoreMonikers() == null) {
							long clusterSetID = ((ClusterSetImpl) rsmObj).getKey();

							sql = "SELECT lvnloc_id FROM " + clstr_str + " WHERE clstr_st_id = " + clusterSetID;

							if (JDBCManagerUtils.getJDBCDebug())
								ServerCore.getServerLog().addDebugNote("getBlockOfObjects() - " + sql);

							stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

							rs = stmt.executeQuery(sql);

							Vector storeMonikers = new Vector();
							while (rs.next()) {
								String storeMoniker = JDBCManagerUtils.makeMoniker(RSMConstants.STORE, rs.getInt("lvnloc_id"));
								storeMonikers.add(storeMoniker);
							}

							((RSMClusterSet) rsmObj).setStoreMonikers(storeMonikers);

							rs.close();
							stmt.close();
						}

						// Set some properties for cluster sets.
						ClusterSetImpl clusterSet = (ClusterSetImpl) v.get(idx);

						clusterSet.setClusterSetInUseStatus(c);

						// Levels 1 to 4 passed to getCanActOnObject feed the read, insert, modify
						// and delete flags in that order; criteria and groups use the same levels.
						boolean canRead = clusterSet.getCanActOnObject(c, clusterSet.getType(), 1);
						clusterSet.setCanReadClusterSets(canRead);

						boolean canInsert = clusterSet.getCanActOnObject(c, clusterSet.getType(), 2);
						clusterSet.setCanInsertClusterSets(canInsert);

						boolean canModify = clusterSet.getCanActOnObject(c, clusterSet.getType(), 3);
						clusterSet.setCanModifyClusterSets(canModify);

						boolean canDelete = clusterSet.getCanActOnObject(c, clusterSet.getType(), 4);
						clusterSet.setCanDeleteClusterSets(canDelete);
					} else if (type == RSMConstants.CLUSTER_CRITERION) {
						// Set some properties for cluster criteria.
						ClusterCriterionImpl clusterCrit = (ClusterCriterionImpl) v.get(idx);

						boolean canRead = clusterCrit.getCanActOnObject(c, clusterCrit.getType(), 1);
						clusterCrit.setCanReadClusterCriteria(canRead);

						boolean canInsert = clusterCrit.getCanActOnObject(c, clusterCrit.getType(), 2);
						clusterCrit.setCanInsertClusterCriteria(canInsert);

						boolean canModify = clusterCrit.getCanActOnObject(c, clusterCrit.getType(), 3);
						clusterCrit.setCanModifyClusterCriteria(canModify);

						boolean canDelete = clusterCrit.getCanActOnObject(c, clusterCrit.getType(), 4);
						clusterCrit.setCanDeleteClusterCriteria(canDelete);
					} else if (type == RSMConstants.CLUSTER_GROUP) {
						// Set some properties for cluster groups.
						ClusterGroupImpl clusterGroup = (ClusterGroupImpl) v.get(idx);

						boolean canRead = clusterGroup.getCanActOnObject(c, clusterGroup.getType(), 1);
						clusterGroup.setCanReadClusterGroups(canRead);

						boolean canInsert = clusterGroup.getCanActOnObject(c, clusterGroup.getType(), 2);
						clusterGroup.setCanInsertClusterGroups(canInsert);

						boolean canModify = clusterGroup.getCanActOnObject(c, clusterGroup.getType(), 3);
						clusterGroup.setCanModifyClusterGroups(canModify);

						boolean canDelete = clusterGroup.getCanActOnObject(c, clusterGroup.getType(), 4);
						clusterGroup.setCanDeleteClusterGroups(canDelete);
					}
				}
			}

			if (type == RSMConstants.EVENT) {
				int num = v.size();
				String dimset_template = JDBCManagerUtils.getTableSpec(c, "dimset_template");
				String dimset_template_mem = JDBCManagerUtils.getTableSpec(c, "dimset_template_mem");

				for (int idx = 0; idx < num; idx++) {
					RSMObject rsmObj = (RSMObject) v.get(idx);

					// Time periods are the template's members at its to_level. Each member's
					// database level is converted to an RSM type before the moniker is built, and
					// the list is read only once per event object.
					if (((RSMEvent) rsmObj).getTimePeriods() == null) {
						long eventID = ((EventImpl) rsmObj).getKey();

						sql = "SELECT dm.template_id tid, dm.level_number lid, dm.member_id mid ";
						sql = sql + "FROM " + dimset_template + " dt, " + dimset_template_mem + " dm ";
						sql = sql + "WHERE dm.template_id = " + eventID + " ";
						sql = sql + "AND dt.template_id = " + eventID + " ";
						sql = sql + "AND dm.level_number = dt.to_level";

						if (JDBCManagerUtils.getJDBCDebug())
							ServerCore.getServerLog().addDebugNote("getBlockOfObjects() - " + sql);

						stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

						rs = stmt.executeQuery(sql);

						Vector timePeriods = new Vector();
						while (rs.next()) {
							int rsmLevel = RSMConstants.getRSMTypeFromDBLevel(rs.getInt("lid"));
							String timePeriod = JDBCManagerUtils.makeMoniker(rsmLevel,
									Integer.toString(rs.getInt("mid")));
							timePeriods.add(timePeriod);
						}

						((RSMEvent) rsmObj).setTimePeriods(timePeriods);
						rs.close();
						stmt.close();
					}
				}
			}

			// pull out BPT associations for aggregate product results
			if (type == RSMConstants.AUTO_RESULT) {
				// Aggregate results (bpt_id "-1") get their ordered display category template
				// monikers from map_bpt_results, in one IN query over all such results in the
				// batch.
				String map_bpt_results = JDBCManagerUtils.getTableSpec(c, "map_bpt_results");
				String aggregateARIds = "";
				boolean aggregate = false;
				for (int idx = 0; idx < v.size(); idx++) {
					RSMAutoResult ar = (RSMAutoResult) v.get(idx);
					String bptId = ar.getProperty("bpt_id", null);
					if (bptId != null && bptId.trim().equalsIgnoreCase("-1")) {
						aggregate = true;
						String arId = JDBCManagerUtils.getMonikerId(ar.getMoniker());
						// The ids are comma-joined; results 5 and 8 give "5,8".
						if (aggregateARIds.length() != 0) {
							aggregateARIds += ",";
						}
						aggregateARIds += arId;
					}
				}

				if (aggregate) {
					// do the query
					sql = "SELECT auto_results_id, bpt_id, bpt_sequence FROM " + map_bpt_results
							+ " WHERE auto_results_id IN " + "(" + aggregateARIds + ")";

					if (JDBCManagerUtils.getJDBCDebug())
						ServerCore.getServerLog().addDebugNote("getBlockOfObjects() - " + sql);

					stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

					// Map key = autoResultsId, value = TreeMap (key = bpt_sequence, value = bpt_id)
					HashMap arBPTMap = new HashMap();

					rs = stmt.executeQuery(sql);

					while (rs.next()) {
						Long autoResultsId = new Long(rs.getLong("auto_results_id"));
						Long bptId = new Long(rs.getLong("bpt_id"));
						Integer bptSequence = new Integer(rs.getInt("bpt_sequence"));

						// For each result, a TreeMap keyed by bpt_sequence orders the templates.
						// Rows with sequence 0 or bpt id 0 are ignored but still create the empty
						// map.
						TreeMap bptMap = (TreeMap) arBPTMap.get(autoResultsId);
						if (bptMap == null) {
							bptMap = new TreeMap();
							arBPTMap.put(autoResultsId, bptMap);
						}
						if (bptSequence.intValue() != 0 && bptId.longValue() != 0) {
							bptMap.put(bptSequence, bptId);
						}

					}

					rs.close();
					stmt.close();

					// Rows (result 5, bpt 30, seq 2) and (5, 20, seq 1) add sequence 1 with
					// template 20, then sequence 2 with template 30. A repeated sequence keeps the
					// last bpt id read.
					for (int idx = 0; idx < v.size(); idx++) {
						RSMAutoResult ar = (RSMAutoResult) v.get(idx);
						String bptId = ar.getProperty("bpt_id", null);
						if (bptId != null && bptId.trim().equalsIgnoreCase("-1")) {
							Long arId = Long.valueOf(JDBCManagerUtils.getMonikerId(ar.getMoniker()));
							TreeMap bptMap = (TreeMap) arBPTMap.get(arId);
							if (bptMap != null) {
								Set keys = bptMap.keySet();
								Iterator it = keys.iterator();
								while (it.hasNext()) {
									Integer indBptSequence = (Integer) it.next();
									Long indBptId = (Long) bptMap.get(indBptSequence);
									String indBptMkr = JDBCManagerUtils.makeMoniker(RSMConstants.DISPLAY_CATEGORY_TEMPLATE, indBptId.toString());
									ar.addBptSN(indBptSequence);
									ar.addBptMkr(indBptMkr);
								}
							}
						}
					}
				}
			}

			// set the image bytes into objects of type pane
			if (type == 88) {
				// Panes with content type 2 and a local image path get the file's bytes from the
				// reports image folder; paths starting with http: or https: are skipped.
				for (int idx = 0; idx < v.size(); idx++) {
					RSMDistributionPane dn = (RSMDistributionPane) v.get(idx);
					if (dn.getContentType() == 2) {
						String image = dn.getImageFilePath();
						if (image != null) {
							image = image.trim().toLowerCase();
							// The path is trimmed and lowercased first, so the file is looked up
							// under its lower-case name.
							if (image.length() != 0 && !image.startsWith("http:") && !image.startsWith("https:")) {
								byte[] ba = getImageByteArray("reports", image);
								// A missing file stores null bytes.
								dn.setImageByteArray(ba);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			// Failures are logged as debug exceptions and rewrapped with the message and the
			// original exception's cause.
			throw new RemoteException(e.getMessage(), e.getCause());
		} finally {
			if (inC == null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		etime = System.currentTimeMillis();

		if (Boolean.getBoolean("ShowReadTimes"))
			System.out.println("NOTE: getBlockOfObjects() total time for "
					+ count + " of object type " + type + " was " + (etime - stime) + " milliseconds.");

		return v;

	}

	public static byte[] getImageByteArray(String folder, String file) throws Exception {
		byte[] ba = null;

		File appHome = RSMUtils.getAppHome();

		String imagesPath = JDBCUtils.joinPath(appHome.getAbsolutePath(), "WEBROOT", "images");

		String imageFilePath = JDBCUtils.joinPath(imagesPath, folder, file);

		FileInputStream fs = null;

		try {
			fs = new FileInputStream(imageFilePath);
		} catch (FileNotFoundException e) {
			return ba;
		}

		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		try {
			JDBCUtils.copyStream(fs, bs);
		} finally {
			fs.close();
		}
		ba = bs.toByteArray();

		return ba;
	}

	/**
	 * Reads every groupmaster row and builds only those whose group_master_id moniker was
	 * requested. Unlike the other moniker readers, it neither checks nor fills the shared cache.
	 * Results are in input order.
	 */
	private static Vector getGroupObjects(RSMUserContext ctxt, Connection inC, Vector in)
			throws RemoteException {
		int type;
		Connection c = null;
		RSMTypeMapping mapping;
		String propclause;
		String moniker;

		Hashtable ht = new Hashtable();
		Hashtable loaded = new Hashtable();

		try {
			if (inC == null) {
				c = JDBCManagerUtils.getConnection();
			} else {
				c = inC;
			}

			for (int i = 0; i < in.size(); i++) {
				ht.put(in.get(i).toString(), "X");
			}

			type = RSMConstants.PLANOGRAM_GROUP;
			String table = JDBCManagerUtils.getTableSpec(c, "groupmaster");
			String sql = "select group_master_id ";
			mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PLANOGRAM_GROUP);
			propclause = "";
			if (mapping != null) {
				propclause = JDBCManagerUtils.getObjectVariables(c, RSMUtils.getTypeMap(), type);
			}
			if (propclause.trim().length() > 0) {
				sql = sql + "," + propclause;
			}

			sql = sql + " from " + table + " groupmaster";

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getGroupObjects() - " + sql);

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				// group_master_id is the first selected column, so rs.getString(1) is its id.
				moniker = JDBCManagerUtils.makeMoniker(type, rs.getString(1));
				if (ht.containsKey(moniker)) {
					PlanogramGroupImpl gp = new PlanogramGroupImpl(ctxt, rs);
					loaded.put(gp.getMoniker(), gp);
				}
			}
			rs.close();
			stmt.close();

		} catch (Exception e) {
			ServerCore.getServerLog().addDebugException(e);
			throw new RemoteException(e.getMessage(), e.getCause());
		} finally {
			if (inC == null) {
				JDBCManagerUtils.closeConnection(c);
			}
		}

		return getLoadedObjects(in, loaded);
	}

	/**
	 * Probes a table with a condition that is never true, so no rows are read. It returns true
	 * when the statement runs and false on any exception, such as a missing table.
	 */
	public static boolean verifyTable(Connection c, String table) throws RemoteException {
		try {
			String fullspec = table;

			String sql = "select * from " + fullspec + " where(1=2)";
			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			rs.close();
			stmt.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//
	// Routine for getting product assignments from the skumaster table
	//
	public static Vector getProductAssignments(RSMUserContext ctxt, Connection inC, Vector objlist)
			throws RemoteException {
		// Joins skumaster to lv10mast, lv10merch, lv4loc and lv4mast. Rows are built only for
		// requested monikers and returned in result-set order, with no use of the cache.
		Connection c = null;
		Vector v = new Vector();
		try {
			if (inC == null) {
				c = JDBCManagerUtils.getConnection();
			} else {
				c = inC;
			}

			String skumaster = JDBCManagerUtils.getTableSpec(c, "skumaster");
			String lv10mast = JDBCManagerUtils.getTableSpec(c, "lv10mast");
			String lv10merch = JDBCManagerUtils.getTableSpec(c, "lv10merch");
			String lv4loc = JDBCManagerUtils.getTableSpec(c, "lv4loc");
			String lv4mast = JDBCManagerUtils.getTableSpec(c, "lv4mast");

			Hashtable ht = new Hashtable();
			for (int i = 0; i < objlist.size(); i++) {
				ht.put(objlist.get(i).toString(), objlist.get(i));
			}

			String sql = "select skumaster_id";
			RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.PRODUCT_ASSIGNMENT);

			String propclause = "";
			if (mapping != null) {
				propclause = JDBCManagerUtils.getObjectVariables(c, RSMUtils.getTypeMap(), RSMConstants.PRODUCT_ASSIGNMENT);
			}
			if (propclause.trim().length() > 0) {
				sql = sql + "," + propclause;
			}

			sql = sql + " from " + skumaster + " skumaster,";
			sql = sql + lv10mast + " lv10mast,";
			sql = sql + lv10merch + " lv10merch, ";
			sql = sql + lv4loc + " lv4loc, ";
			sql = sql + lv4mast + " lv4mast ";

			String wc = getProdAssWhereClause(objlist);

			sql = sql + " where (skumaster.lv4loc_id=lv4loc.lv4loc_id ";
			sql = sql + "        and lv4loc.lv4mast_id=lv4mast.lv4mast_id ";
			sql = sql + "        and skumaster.lv10mast_id=lv10mast.lv10mast_id ";
			sql = sql + "        and skumaster.lv10merch_id=lv10merch.lv10merch_id) ";

			// An empty filter adds nothing, and above 1000 monikers every joined row is read and
			// filtered through ht.
			if (wc != null && wc.length() > 0) {
				sql = sql + " and (" + wc + ")";
			}

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getProductAssignments() - " + sql);

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.PRODUCT_ASSIGNMENT, rs.getString("skumaster_id"));
				if (ht.get(moniker) != null) {
					ProductAssignmentImpl ass = new ProductAssignmentImpl(ctxt, rs);
					v.add(ass);
				}
			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			// c differs from inC only when this method opened the connection, so a caller's
			// connection stays open.
			if (inC != c) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return v;
	}

	/**
	 * For a merchandise level between the highest and lowest optimizer levels, counts the
	 * lowest-level rows under this object. When exactly one exists, its id and level become the
	 * object's terminus. A category with key 55 and a single lowest-level row with id 901 gets
	 * term merch id 901.
	 */
	public static void setMerchTerminus(BaseImpl bo) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		Connection ic = null;

		// Only types from getHighestOptimizerLevel up to, but not including,
		// getLowestOptimizerLevel qualify. Any other object returns without touching the database.
		if (bo.getObjectType() >= OptimizerUtils.getHighestOptimizerLevel() && // somewhere in the optimizer hierarchy
				bo.getObjectType() != OptimizerUtils.getLowestOptimizerLevel() &&
				bo.getObjectType() < OptimizerUtils.getLowestOptimizerLevel()) {
			// Opens its own connection every time, separate from any connection the loader is
			// using, and closes it in finally.
			ic = JDBCManagerUtils.getConnection();
			stmt = ic.createStatement();
			try {
				int ot = OptimizerUtils.getLowestOptimizerLevel();

				String table = RSMUtils.getTypeMap().getTypeMapping(ot).getTable();
				table = JDBCManagerUtils.getTableSpec(ic, table);

				// See if only one value exists on the level below
				String sql = "select count(lv1cmast_id) from " + table;
				// Counts lv1cmast_id values in the lowest-level table where this level's id column
				// equals the object's key.
				sql = sql + " where " + JDBCManagerUtils.getObjVariable(bo.getObjectType()) + "=" + bo.getKey();

				if (JDBCManagerUtils.getJDBCDebug())
					ServerCore.getServerLog().addDebugNote("setMerchTerminus() - " + sql);

				rs = stmt.executeQuery(sql);
				rs.next();
				int count = rs.getInt(1);
				rs.close();

				// With zero or several descendants, the terminus is left unset.
				if (count == 1) {
					// Get the key so we can pick up the id
					sql = "select " + JDBCManagerUtils.getObjVariable(ot) + " from " + table;
					sql = sql + " where " + JDBCManagerUtils.getObjVariable(bo.getObjectType()) + "=" + bo.getKey();

					if (JDBCManagerUtils.getJDBCDebug())
						ServerCore.getServerLog().addDebugNote("setMerchTerminus() - " + sql);

					rs = stmt.executeQuery(sql);
					rs.next();

					long key = rs.getLong(1);
					rs.close();
					rs = null;

					RSMProductClass pc = (RSMProductClass) bo;
					pc.setTermMerchId(key);
					pc.setTermMerchLevel(RSMConstants.getMerchLevel(ot));
				}
			} catch (Exception ee) {
				// Query errors are printed, and the object keeps whatever terminus it had.
				ee.printStackTrace();
			} finally {
				if (rs != null) {
					rs.close();
				}

				if (stmt != null) {
					stmt.close();
				}
				if (ic != null) {
					JDBCManagerUtils.closeConnection(ic);
				}

			}
		}
	}

	//
	// Routine for getting annotations from the notes table
	//
	public static Vector getAnnotations(RSMUserContext ctxt, Connection inC, Vector objlist)
			throws RemoteException {
		// Reads notes by note_id and builds an AnnotationImpl for each requested moniker. Results
		// come back in result-set order with no cache use, and a connection opened here is closed
		// in finally.
		Connection c = null;
		Vector v = new Vector();
		try {
			if (inC == null) {
				c = JDBCManagerUtils.getConnection();
			} else {
				c = inC;
			}

			String notes = JDBCManagerUtils.getTableSpec(c, "notes");

			Hashtable ht = new Hashtable();
			for (int i = 0; i < objlist.size(); i++) {
				ht.put(objlist.get(i).toString(), objlist.get(i));
			}

			String sql = "select note_id,id,lvl,author";
			RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(RSMConstants.ANNOTATION);

			String propclause = "";
			if (mapping != null) {
				propclause = JDBCManagerUtils.getObjectVariables(c, RSMUtils.getTypeMap(), RSMConstants.ANNOTATION);
			}
			if (propclause.trim().length() > 0) {
				sql = sql + "," + propclause;
			}

			sql = sql + " from " + notes + " notes ";

			String wc = getAnnotationWhereClause(objlist);

			sql = sql + " where " + wc;

			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("getAnnotations() - " + sql);

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String moniker = JDBCManagerUtils.makeMoniker(RSMConstants.ANNOTATION, rs.getString("note_id"));
				if (ht.get(moniker) != null) {
					AnnotationImpl an = new AnnotationImpl(ctxt, rs);
					v.add(an);
				}
			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			if (inC != c) {
				JDBCManagerUtils.closeConnection(c);
			}
		}
		return v;
	}

	/**
	 * Returns "<userid> v.<version>" for the lv7loc row with this id; userid "MAP1 " with version
	 * 3 gives "MAP1 v.3". When no row is found, or any error occurs, it returns "".
	 */
	private static String getAffinityMapName(int map_id, Connection c) {
		String lv7loc_id = JDBCManagerUtils.getTableSpec(c, "lv7loc");
		Statement stmt = null;
		ResultSet rs = null;

		String sql = "select lv7loc_userid,version_id from " + lv7loc_id + " where lv7loc_id=" + map_id;

		if (JDBCManagerUtils.getJDBCDebug())
			ServerCore.getServerLog().addDebugNote("getAffinityMapName() - " + sql);

		try {
			stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(sql);

			if (rs.next()) {
				long version_id = rs.getLong("version_id");
				String id = rs.getString("lv7loc_userid").trim();

				rs.close();
				stmt.close();

				return id + " v." + version_id;
			}

			rs.close();
			stmt.close();
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		return "";
	}
}
