package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote persistence service that turns an object's mapped properties into SQL and reads
 * metavariable values from related master objects.
 */
public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager {

	private JDBCManagerImpl m_objMgr;

	/**
	 * One SET clause aimed at one table row. Clauses whose table and where text match are merged
	 * into a single update statement.
	 */
	private class MappedPropertySQL implements Comparable {
		private String Where = "";
		private String Table = "";
		private String SqlSetClause = "";

		public String getWhere() {
			return Where;
		}

		public void setWhere(String where) {
			Where = where;
		}

		public String getTable() {
			return Table;
		}

		public void setTable(String table) {
			Table = table;
		}

		public String getSqlSetClause() {
			return SqlSetClause;
		}

		public void setSqlSetClause(String sqlSetClause) {
			SqlSetClause = sqlSetClause;
		}

		/**
		 * Used as the grouping key, so two clauses share an update only when both table and where
		 * text are equal.
		 */
		public String toString() {
			return getTable() + "::" + getWhere();
		}

		long Type = 0;

		public void setType(long type) {
			Type = type;
		}

		public long getType() {
			return Type;
		}

		/**
		 * Types are compared as strings, not numbers, so "10" sorts before "2". With the
		 * single-digit property types used here, the order is numeric.
		 */
		public int compareTo(Object o) {
			MappedPropertySQL co = (MappedPropertySQL) o;
			return (getType() + "").compareTo(co.getType() + "");
		}
	}

	/**
	 * Resolves a metavariable to a property value. The source is tried first by type name, then if
	 * it is the target's master, then the target's own master is loaded. Returns null when none
	 * match or the property is absent.
	 */
	String getMetavarValue(String metavar, RSMObject target, RSMObject source) throws RemoteException {

		// Needs at least one dot, or reading parts[1] throws. The first character of the type part
		// is dropped, and text after a second dot is ignored.
		String[] parts = metavar.split("\\.");
		String mvType = parts[0].substring(1);
		String prop = parts[1];

		RSMObject obj = null;

		// Check to see if source matches metavar's object type
		if (source != null) {
			String srcType = source.getMappingTypeName();
			// A merch_method metavariable is also satisfied by a product_spec object.
			if (mvType.equalsIgnoreCase(srcType) || (mvType.equalsIgnoreCase("merch_method") && srcType.equalsIgnoreCase("product_spec"))) {
				obj = source;
			}
		}

		// If source doesn't match metavar's object type, check to see if
		// source is a master of target
		if (obj == null && source != null) {
			int srcType = source.getType();
			String srcMoniker = source.getMoniker();
			switch (target.getType()) {
				case 5: {
					RSMDept dept = (RSMDept) target;
					if (srcType == 46 && dept.getDeptMaster().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;
				}
				case 6: {
					RSMArea area = (RSMArea) target;
					if (srcType == 47 && area.getAreaMaster().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;
				}
				case 7: {
					RSMSection section = (RSMSection) target;
					if (srcType == 31 && section.getSectionMaster().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;
				}
				case 9: {
					RSMFixture fixture = (RSMFixture) target;
					if (srcType == 13 && fixture.getSpecObject().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;
				}
				case 10: {
					RSMSubFixture subfix = (RSMSubFixture) target;
					if (srcType == 14 && subfix.getSpecObject().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;

				}
				case 11: {
					RSMProduct product = (RSMProduct) target;
					if (srcType == 12 && product.getSpecObject().equalsIgnoreCase(srcMoniker)) {
						obj = source;
					}
					break;

				}
			}
		}

		if (obj == null) {
			RSMObject tgtMaster = null;
			// then try checking the target's master
			switch (target.getType()) {
				case 5:
					RSMDept dept = (RSMDept) target;
					// A department with no master cannot resolve the value, so this returns null
					// instead of throwing.
					if (dept.getDeptMaster() == null || dept.getDeptMaster().length() == 0) {
						return null;
					}
					tgtMaster = m_objMgr.getObject(((RSMDept) target).getDeptMaster());
					break;
				case 6:
					RSMArea area = (RSMArea) target;
					if (area.getAreaMaster() == null || area.getAreaMaster().length() == 0) {
						return null;
					}
					tgtMaster = m_objMgr.getObject(((RSMArea) target).getAreaMaster());
					break;
				case 7:
					RSMSection section = (RSMSection) target;
					if (section.getSectionMaster() == null || section.getSectionMaster().length() == 0) {
						return null;
					}
					tgtMaster = m_objMgr.getObject(((RSMSection) target).getSectionMaster());
					break;
				case 9: {
					RSMFixture fixture = (RSMFixture) target;
					String fixtureMasterMoniker = fixture.getSpecObject();

					// A blank spec moniker is looked up from the master records. If none is found
					// (-2), this throws, and a moniker that is found is written back into the
					// fixture.
					if (fixtureMasterMoniker == null || fixtureMasterMoniker.trim().length() == 0) {
						long fid = -2;
						try {
							fid = JDBCManagerUtils.checkForMastRecord(13, fixture.getId());
						} catch (Exception e) {
							throw new RemoteException("No valid spec object exists");
						}
						if (fid == -2)
							throw new RemoteException("No valid spec object exists");
						fixtureMasterMoniker = JDBCManagerUtils.makeMoniker(13, fid);
						fixture.setSpecObject(fixtureMasterMoniker);
					}

					tgtMaster = m_objMgr.getObject(fixtureMasterMoniker);
					break;
				}
				case 10: {
					RSMSubFixture subfix = (RSMSubFixture) target;
					String subfixMasterMoniker = subfix.getSpecObject();
					// Same lookup as for fixtures, using master type 14.
					if (subfixMasterMoniker == null || subfixMasterMoniker.trim().length() == 0) {
						long sid = -2;
						try {
							sid = JDBCManagerUtils.checkForMastRecord(14, subfix.getId());
						} catch (Exception e) {
							throw new RemoteException("No valid spec object exists");
						}
						if (sid == -2)
							throw new RemoteException("No valid spec object exists");
						subfixMasterMoniker = JDBCManagerUtils.makeMoniker(14, sid);
						subfix.setSpecObject(subfixMasterMoniker);
					}

					tgtMaster = m_objMgr.getObject(subfixMasterMoniker);
					break;
				}
				case 11:
					tgtMaster = m_objMgr.getObject(((RSMProduct) target).getSpecObject());
					break;
			}
			if (tgtMaster != null) {
				String mastType = tgtMaster.getTypeName();
				if (mvType.equalsIgnoreCase(mastType) || (mvType.equalsIgnoreCase("merch_method") && mastType.equalsIgnoreCase("product_spec"))) {
					obj = tgtMaster;
				}
			}
		}

		if (obj != null) {
			Properties objProps = obj.getProperties();
			return objProps.getProperty(prop);
		} else
			return null;
	}

	/**
	 * Builds the insert and update statements for an object's mapped properties and returns them
	 * in the order they were queued. With execute false, nothing is run and the SQL is only
	 * returned.
	 */
	public Vector updateMappedVariables(RSMObject rsmObject, long mastId, long locId, boolean create, boolean execute) throws Exception {
		// Recalculation runs before any property is read, so the written values reflect it.
		JDBCManagerImpl.recalc_static(null, rsmObject, null, null);

		RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(rsmObject.getType());
		ArrayList/* <RSMObjectProperty> */objectVars = mapping.getProperties();

		int i;
		RSMObjectProperty ob;
		String error = null;
		Hashtable/* <String,Vector<MappedPropertySQL>> */stmtHT = new Hashtable();

		Vector/* <String> */outSQL = new Vector();

		Connection c = JDBCManagerUtils.getConnection();
		Statement s = c.createStatement();

		try {
			// The product location row is queued before any update so the updates in the same
			// batch can find it. Failures here are only printed and the updates are still built.
			if (create) {// If we are creating this object, the location row is inserted first
				String tableName = "";
				String sql;
				switch (rsmObject.getType()) {
					case 7:
						JDBCManagerUtils.getTableSpec(c, "lv7loc");
						break;
					case 11:
						tableName = JDBCManagerUtils.getTableSpec(c, "lv10loc");
						String pogMoniker = ((RSMProduct) rsmObject).getPlanogramMoniker();
						String merchMoniker = ((RSMProduct) rsmObject).getMerchMoniker();
						String fixtureMoniker = ((RSMProduct) rsmObject).getFixtureMoniker();
						String subFixtureMoniker = ((RSMProduct) rsmObject).getSubFixtureMoniker();
						long pog_id = Long.parseLong(JDBCManagerUtils.getMonikerId(pogMoniker));
						long merch_id = Long.parseLong(JDBCManagerUtils.getMonikerId(merchMoniker));
						String fixture_id = "null";

						// A blank fixture or sub-fixture moniker is stored as SQL null.
						if(fixtureMoniker.trim().length() > 0)
							fixture_id = String.valueOf(Long.parseLong(JDBCManagerUtils.getMonikerId(fixtureMoniker).trim()));
						String sub_fixture_id = "null";
						if(subFixtureMoniker.trim().length() > 0)
							sub_fixture_id = String.valueOf(Long.parseLong(JDBCManagerUtils.getMonikerId(subFixtureMoniker).trim()));

						sql = "insert into " + tableName + " (lv10loc_id, lv10mast_id, lv7loc_id, lv10merch_id, lv8loc_id, lv9loc_id)"
								+ " values (" + locId + "," + mastId
							+ "," + pog_id
							+ "," + merch_id + "," + fixture_id
							+ "," + sub_fixture_id + " )";

						s.addBatch(sql);
						outSQL.add(sql);
						break;
					default:
						break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean isBPTProduct = rsmObject.getType() == 11 && rsmObject.getProperty("is_bpt_product", "").equalsIgnoreCase("true");

		try { // puts mapped var changes into hashtable, with proper order
			// when using multiple variables in same table
			for (i = 0; i < objectVars.size(); i++) {

				ob = (RSMObjectProperty) objectVars.get(i);

				// for BPT products only relevant properties are updated
				if (isBPTProduct && !(ob.isRelevantProperty("T") || ob.isHiddenRelevantProperty("T")))
					continue;


				if (ob.getVariable() == null || ob.getVariable().trim().length() == 0)
					continue;
				// Read-only properties are written only while the object is under construction,
				// unless they are "modified", internal or required.
				if (!rsmObject.isUnderConstruction() && ob.isReadOnly() && !ob.getLogicalName().equalsIgnoreCase("modified") && !ob.isInternal() && !ob.isRequired()) {
					continue;
				}
				if (ob.getLogicalName().equalsIgnoreCase("lock_user_id"))
					continue;

				String val = rsmObject.getProperty(ob.getLogicalName(), null);
				if (val == null) { // try the default
					val = ob.getMapDefault();
				}

				if (val != null) {
					// A status_id of "0" on type 77 is never written.
					if (val.equalsIgnoreCase("0") && ob.getLogicalName().equalsIgnoreCase("status_id") && rsmObject.getType() == 77) {
						// skip!
					}

					else {

						if (rsmObject.getType() == 44 && ob.getLogicalName().compareToIgnoreCase("clstr_st_desc") == 0) {
							val = rsmObject.getDescription();
						}
						if (ob.getType() == 1 || ob.getType() == 5) {

							// The literal "<NULL>" writes SQL null. Other strings are escaped and
							// quoted.
							if (val.trim().equalsIgnoreCase("<NULL>"))
								val = "null";
							else
								val = "'" + escape(val) + "'";

						} else if (ob.getType() == 4) {
							if (val != null && val.trim().length() != 0) {
								// Any value containing the epoch date is written as null.
								if (val.indexOf("1970-01-01") != -1) {
									val = "null";
								} else {
									if (val.equalsIgnoreCase("sysdate")) {
										Timestamp ts = new Timestamp(System.currentTimeMillis());
										val = ts.toString();
									}
									try {
										// An ISO-style 'T' separator becomes a space so
										// Timestamp.valueOf accepts it. Unparseable dates skip the
										// property silently.
										val = val.replaceAll("T", " ");
										Timestamp.valueOf(val);
									} catch (Exception bd) {
										continue;
									}
									// JDBC timestamp escape syntax.
									val = "{ts '" + val + "'}";
								}
							} else {
								val = "null";
							}
						} else if ((ob.getType() == 2 || ob.getType() == 3) && val != null) {
							if (val.trim().length() == 0 || val.trim().equalsIgnoreCase("null"))
								val = "null";
							else
								val = numericLiteral(val);
						}
						String mast_id = "";
						String loc_id = "";

						switch (rsmObject.getType()) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
								mast_id = "lv" + rsmObject.getType() + "mast_id";
								loc_id = "lv" + rsmObject.getType() + "loc_id";
								break;
							case 8:
							case 9:
							case 10:
							case 11:
								// Types 8 to 11 key on the level below, e.g. type 9 uses
								// lv8mast_id and lv8loc_id.
								mast_id = "lv" + (rsmObject.getType() - 1) + "mast_id";
								loc_id = "lv" + (rsmObject.getType() - 1) + "loc_id";
								break;
							case 12:
								mast_id = "lv10mast_id";
								loc_id = "lv10loc_id";
								// These types are masters themselves, so their own id keys the
								// master table.
								mastId = locId;
								break;
							case 13:
								mast_id = "lv8mast_id";
								loc_id = "lv8loc_id";
								mastId = locId;
								break;
							case 14:
								mast_id = "lv9mast_id";
								loc_id = "lv9loc_id";
								mastId = locId;
								break;
							case 15:
							case 16:
							case 17:
							case 18:
							case 19:
							case 20:
							case 21:
							case 22:
							case 23:
								// Types 15 to 23 map to levels 1 to 9, e.g. type 15 uses
								// lv1cmast_id and lv1ctree_id.
								mast_id = "lv" + (rsmObject.getType() - 14) + "cmast_id";
								loc_id = "lv" + (rsmObject.getType() - 14) + "ctree_id";
								break;

							case 24:
								loc_id = "";
								loc_id = "pog_master_id";
								mast_id = "pog_master_id";
								mastId = locId;
								break;
							case 31:
								mast_id = "lv7mast_id";
								loc_id = "lv7mast_id";
								mastId = locId;
								break;
							case 38:
								loc_id = "lv1time_lkup_id";
								break;
							case 39:
								loc_id = "lv2time_lkup_id";
								break;
							case 40:
								loc_id = "lv3time_lkup_id";
								break;
							case 41:
								loc_id = "lv4time_lkup_id";
								break;
							case 42:
								loc_id = "lv5time_lkup_id";
								break;
							case 44:
								loc_id = "clstr_st_id";
								break;
							case 46:
								mast_id = "lv5mast_id";
								loc_id = "lv5mast_id";
								mastId = locId;
								break;
							case 47:
								mast_id = "lv6mast_id";
								loc_id = "lv6mast_id";
								mastId = locId;
								break;
							case 48:
								loc_id = "clstr_cnfg_st_id";
								break;
							case 49:
								loc_id = "clstr_grp_id";
								break;
							case 50:
								loc_id = "group_master_id";
								mastId = locId;
								break;
							case 65:
								loc_id = "note_id";
								break;
							case 73: {
								loc_id = "segment_order";
								break;
							}
							case 74: {
								loc_id = "overflds_id";
								break;
							}
							case 77:
								loc_id = "auto_results_id";
								break;

							case 78: {
								RSMStatusObject status = new StatusObjectImpl();
								if (!validate(rsmObject, status) && !status.getStatus())
									throw new Exception(status.getMessage());
								mastId = locId;
								loc_id = "lv7loc_id";
								mast_id = "lv7loc_id";
								break;
							}
							case 79:
								loc_id = "skumaster_id";
								break;
							case 80:
								loc_id = "aff_grp_id";
								break;
							case 81:
								loc_id = "aff_subgrp_id";
								break;
							case 101:
								mast_id = "lv7mast_id";
								loc_id = "lv7loc_id";
								break;
						}

						MappedPropertySQL msql;
						if (val != null) {
							// Undoes the doubled quotes from escaping and drops the two
							// surrounding quotes. For example, O'Neil becomes 'O''Neil' (9 chars),
							// which gives 8 after undoing and then 6. Only string types are
							// length-checked.
							int pLength = val.replaceAll("''", "'").length();
							pLength -= 2;
							// account for the front and end chars
							if (pLength <= ob.getLength() || !(ob.getType() == 1 || ob.getType() == 5)) {
								String tableName = JDBCManagerUtils.getTableSpec(c, ob.getTable());
								try {
									msql = new MappedPropertySQL();
									msql.setType(ob.getType());

									// The order of these substring tests matters. skumaster and
									// groupmaster contain "mast" and must be matched before the
									// loc and mast branches.
									if (ob.getTable().indexOf("notes") > -1) {
										msql.setTable(tableName);
										msql.setSqlSetClause(ob.getVariable() + "=" + val);
										msql.setWhere(loc_id + "=" + locId);
									} else if (ob.getTable().indexOf("skumaster") > -1) {
										msql.setTable("maxdata.skumaster");
										msql.setSqlSetClause(ob.getVariable() + "=" + val);
										msql.setWhere(loc_id + "=" + locId);

									} else if (ob.getTable().indexOf("groupmaster") > -1) {
										msql.setTable(tableName);
										msql.setSqlSetClause(ob.getVariable() + "=" + val);
										msql.setWhere(loc_id + "=" + locId);
									} else if (ob.getTable().indexOf("loc") > -1 || ob.getTable().indexOf("ctree") > -1 || ob.getTable().indexOf("clstr") > -1) {
										msql.setTable(tableName);
										msql.setSqlSetClause(ob.getVariable() + "=" + val);
										msql.setWhere(loc_id + "=" + locId);
									} else if (ob.getTable().indexOf("mast") > -1) {
										if (rsmObject.getType() == 11 || rsmObject.getType() == 10 || rsmObject.getType() == 9
												|| rsmObject.getType() == 8) {
											// mast tables are not updated for these types
											continue;
										} else {
											// With no master id, the table stays empty and the
											// clause is dropped below.
											if (mastId > 0) {
												msql.setTable(tableName);
												msql.setSqlSetClause(ob.getVariable() + "=" + val);
												msql.setWhere(mast_id + "=" + mastId);
											}
										}
									}

									else if (ob.getTable().indexOf("lv10merch") > -1) {
										if (mastId > 0) {
											msql.setTable(tableName);
											msql.setSqlSetClause(ob.getVariable() + "=" + val);
											// merch_lkup defaults to 1 when the object has none.
											msql.setWhere(mast_id + "=" + mastId + " and merch_lkup=" + numericLiteral(rsmObject.getProperty("merch_lkup", "1")));
										}
									} else if (!(ob.getTable().indexOf("overflds") > -1) && !(ob.getTable().indexOf("auto_results") > -1) && !(ob.getTable().indexOf("affinity_group") > -1)
											&& !(ob.getTable().indexOf("affinity_subgroup") > -1)) {
										// Other tables get an update only for print segments or
										// lv*time tables. Otherwise the table stays empty and
										// nothing is queued.
										if (rsmObject.getType() == 73) {

											String setId = String.valueOf(Long.parseLong(JDBCManagerUtils.getMonikerId(((RSMPrintSegment) rsmObject).getSegmentSetMoniker()).trim()));
											msql.setTable(tableName);
											msql.setSqlSetClause(ob.getVariable() + "=" + val);
											msql.setWhere(loc_id + "=" + locId + " and segment_set_id = " + setId);
										} else if (ob.getTable().indexOf("lv") > -1 && ob.getTable().indexOf("time") > -1) {
											msql.setTable(tableName);
											msql.setSqlSetClause(ob.getVariable() + "=" + val);
											msql.setWhere(loc_id + "=" + locId);
										}

									} else {
										msql.setTable(tableName);
										msql.setSqlSetClause(ob.getVariable() + "=" + val);
										msql.setWhere(loc_id + "=" + locId);
									}

									// An empty table means no statement applies to this property.
									if (msql.getTable().trim().length() > 0) {
										Vector/* <MappedPropertySQL> */sv = (Vector) stmtHT.get(msql.toString());
										if (sv == null) {
											sv = new Vector();
											stmtHT.put(msql.toString(), sv);
										}
										sv.add(msql);
									}
								} catch (Exception e) {
									// Per-property failures are collected so the remaining
									// properties are still processed. They are thrown together
									// after the batch runs.
									if (error == null) {
										error = "";
									}
									error = error + ob.getLogicalName().toUpperCase() + " could not be updated.\n\n";
									error = error + e.getMessage();
									error = error + "\n\n";
								}
							} else {
								String emsg = RSMUtils.formatMessage("PropertyTooLong.fmt", val, ob.getLabel(), ob.getLength() + "", pLength + "");
								// A too-long value aborts the whole call before any statement is
								// executed.
								throw new Exception(emsg);
							}
						}
					}

				}
			}

			// Hashtable key order is unspecified, so update statements for different tables are
			// queued in no fixed order.
			Enumeration sEnum = stmtHT.keys();
			boolean hasSQL = false;
			int count = 0;
			while (sEnum.hasMoreElements()) {
				count++;

				String key = sEnum.nextElement().toString();
				Vector sv = (Vector) stmtHT.get(key);
				// Sort then reverse orders clauses by descending type, e.g. types 1, 4, 5 give 5,
				// 4, 1.
				Collections.sort(sv);
				Collections.reverse(sv);
				MappedPropertySQL msql = (MappedPropertySQL) sv.get(0);
				String sql = "update " + msql.getTable() + " set";
				for (int z = 0; z < sv.size(); z++) {
					sql += " ";
					msql = (MappedPropertySQL) sv.get(z);
					sql += msql.getSqlSetClause();
					if (z != sv.size() - 1)
						sql += ",";
				}
				// Every clause in the group has the same where text, because it is part of the
				// key.
				sql = sql + " where " + msql.getWhere();

				try {
					s.addBatch(sql);
					outSQL.add(sql);
					hasSQL = true;
				} catch (Exception e) {
					e.printStackTrace();
					if (error == null) {
						error = "";
					}
					error = error + msql.getTable() + " could not be updated.\n\n";
					error = error + e.getMessage();
					error = error + "\n\n";
					error = error + "SQL - " + sql;
				}

			}

			try {
				if (hasSQL && execute)
					s.executeBatch();
			} catch (SQLException se) {
				ServerCore.getLog().addException(se);
				if (error == null) {
					error = "";
				}
				error = error + se.getMessage();
				// Collects every chained SQL exception so the thrown message lists all batch
				// failures.
				for (SQLException se1 = se.getNextException(); se1 != null; se1 = se1.getNextException()) {
					ServerCore.getLog().addException(se1);
					error = error + se1.getMessage();
				}
			} catch (Exception e) {
				ServerCore.getLog().addException(e);
				if (error == null) {
					error = "";
				}
				error = error + e.getMessage();
			}

			// This is reached after the batch has already run, so statements that succeeded are
			// not undone by this throw.
			if (error != null) {
				throw new Exception(error);
			}
		} finally {
			if (s != null) {
				s.close();
			}
		}
		return outSQL;
	}

	private static String numericLiteral(String value) {
		return new BigDecimal(value.trim()).toPlainString();
	}

	/**
	 * Calls <code>updateObjects(List, boolean)</code> without full scenario
	 * validation.
	 * 
	 * @param objects
	 *            list of RSMObjects
	 */
	public List updateObjects(List objects) throws RemoteException {
		// Passes false so full scenario validation is skipped.
		return updateObjects(objects, false);
	}

}
