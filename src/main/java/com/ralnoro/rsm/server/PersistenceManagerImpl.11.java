package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager
{
	private JDBCManagerImpl m_objMgr;
	private UserWrapper m_wrapper;

	/**
	 * Delete an item by way of its moniker.
	 * @param moniker item to delete.
	 * @return number of rows affected.
	 * @exception RemoteException
	 */
	public int deleteByMoniker(String moniker) throws RemoteException
	{
		boolean fail = false;
		Statement stmt = null;
		Connection c = null;
		try
		{
			c = JDBCManagerUtils.getConnection();
			c.setAutoCommit(false);
			ServerCore.getServerLog().addDebugNote("PM 2 setAutoCommit(false)");

			int uc = 0;
			String stmtText = "";

			int type = RSMUtils.getMonikerType(moniker);
			stmt = c.createStatement();

			String mastTable = "";
			String pid = JDBCManagerUtils.getMonikerId(moniker);

			mastTable = JDBCManagerUtils.getMasterTable(c, type);

			String locTable = JDBCManagerUtils.getLocTable(c, type);
			String groupTable = JDBCManagerUtils.getTableSpec(c, "groupmaster");
			String objVariable = JDBCManagerUtils.getObjVariable(type);
			String mastVariable = JDBCManagerUtils.getMasterVariable(type);

			String merchTable = JDBCManagerUtils.getTableSpec(c, "lv10merch");
			String lv10cat = JDBCManagerUtils.getTableSpec(c, "lv10cat");
			String lv10mast = JDBCManagerUtils.getTableSpec(c, "lv10mast");
			String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			String notes = JDBCManagerUtils.getTableSpec(c, "notes");
			String pog_master_table = JDBCManagerUtils.getTableSpec(c, "pogmaster");
			String overlayTable = JDBCManagerUtils.getTableSpec(c, "overflds");
			String aff_grp_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_group");
			String aff_subgrp_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_subgroup");
			String aff_elem_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_element");

			// need these for deleting affinity subgroup/group
			// declare here to reuse them in switch statement below
			//
			String locationId = null;
			String ctMoniker = null;
			RSMDisplayCategoryTemplate ct = null;
			RSMAffinityGroup ag = null;

			// declare the following to reuse below
			//
			String sql = null;
			ResultSet rs = null;

			try
			{
				stmtText = "delete from " + notes + " where id=" + pid + " and lvl=" + type;
				uc = stmt.executeUpdate(stmtText);
			}
			catch (Exception e)
			{
				ServerCore.getLog().addDebugException(e);
			}

			switch (type)
			{
				case 1 : // region
				case 2 : // district
				case 3 : // store
				case 4 : // Tracked Area
				{
					sql = "delete from " + locTable + " where " + objVariable + "=" + pid;
					uc = stmt.executeUpdate(sql);
					break;
				}
				case 8 : // Tracks Planogram
				{
					deletePlanogramFromTracks(m_wrapper, moniker);
				}
				// fall through
				case 5 : // Decomp Area
				case 6 : // Tracked Dept
				case 7 : // Decomp Dept
				case 9 : // tracked subclass
				case 10 : // tracked class
				case 11 : // tracked hierarchy
				case 101 :
					stmtText = "delete from " + locTable + " where " + objVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				case 12 : // product
				{
					// Delete the merchandise tables.
					//

					// Sanity check. The Lv10 merch can't be deleted if
					// it has any tracked product instances under it.
					//
					locTable = JDBCManagerUtils.getTableSpec(c, "lv10loc");

					ResultSet xq = stmt.executeQuery("select * from " + locTable + " where " + mastVariable + "=" + pid);
					if (xq.next())
					{
						throw new RemoteException(RSMUtils.getResourceBundle().getString("ProdSpecHasInstances.txt"));
					}
					xq.close();

					stmtText = "delete from " + merchTable + " where " + mastVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);

					stmtText = "delete from " + mastTable + " where " + mastVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 13 : // Store LL Tree and MSE
				case 14 : // Dept LL Tree and MSE
				case 31 : // tracked TPL area
				case 46 : // Tracked back room
				case 47 : // Tracked cooler
				{
					if (type == 14)
					{
						locTable = JDBCManagerUtils.getTableSpec(c, "lv9loc");
					}
					else if (type == 13)
					{
						locTable = JDBCManagerUtils.getTableSpec(c, "lv8loc");
					}
					else if (type == 31)
					{
						locTable = JDBCManagerUtils.getTableSpec(c, "lv7loc");
					}
					else if (type == 46)
					{
						locTable = JDBCManagerUtils.getTableSpec(c, "lv5loc");
					}
					else if (type == 47)
					{
						locTable = JDBCManagerUtils.getTableSpec(c, "lv6loc");
					}
					
					// Make sure no child instances are
					// specified by this master.
					//
					ResultSet xq = stmt.executeQuery("select * from " + locTable + " where " + mastVariable + "=" + pid);
					if (xq.next())
					{
						throw new RemoteException(RSMUtils.getResourceBundle().getString("SpecHasInstances.txt"));
					}
					xq.close();
					
					stmtText = "delete from " + mastTable + " where " + mastVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 15 : // Lv3 Merch and Lv3 Loc
				{
					deleteChildren(moniker);

					sql = "delete from " + lv10cat + " where " + objVariable + "=" + pid;
					stmt.executeUpdate(sql);

					// Delete merchandise child rows
					//
					List tTgts = getMerchChildren(type, mastTable, locTable, objVariable, pid);
					Iterator iter = tTgts.iterator();
					while (iter.hasNext())
					{
						String tabl = (String) iter.next();
						sql = "delete from " + JDBCManagerUtils.getTableSpec(c, tabl) + " where " + objVariable + "=" + pid;
						stmt.executeUpdate(sql);
					}

					stmtText = "delete from " + locTable + " where " + objVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 16 : // company
				case 17 : // region
				case 18 : // district
				case 19 : // store
				case 20 : // subcategory
				case 21 : // category
				case 22 : // group
				{
					deleteChildren(moniker);
				}
				// fall through
				case 23 : // (empty category)
				{
					// Delete empty category.

					// If any product master still references this category,
					// it is in use and can't be deleted.
					//
					sql = "select count(*) from " + lv10mast + " where " + objVariable + "=" + pid;
					rs = stmt.executeQuery(sql);
					rs.next();
					int count = rs.getInt(1);
					if (count > 0) throw new RemoteException("Merchandise class is in use.");
					rs.close();

					List tableTargets = getMerchChildren(type, mastTable, locTable, objVariable, pid);

					sql = "select " + mastVariable + " from " + locTable + " where " + objVariable + "=" + pid;
					rs = stmt.executeQuery(sql);
					if (rs.next())
					{
						long mid = rs.getLong(1);
						rs.close();

						sql = "delete from " + lv10cat + " where " + mastVariable + "=" + mid;
						uc = stmt.executeUpdate(sql);

						Iterator iter = tableTargets.iterator();
						while (iter.hasNext())
						{
							String tabl = (String) iter.next();
							sql = "delete from " + JDBCManagerUtils.getTableSpec(c, tabl) + " where " + objVariable + "=" + pid;
							stmt.executeUpdate(sql);
						}

						sql = "delete from " + locTable + " where " + objVariable + "=" + pid;
						uc = stmt.executeUpdate(sql);

						sql = "delete from " + mastTable + " where " + mastVariable + "=" + mid;
						uc = stmt.executeUpdate(sql);
					}
					else
					{
						uc = 0;
					}
					break;
				}
				case 24 : // Assignment
				{
					stmtText = "delete from " + pog_master_table + " where pog_master_id=" + pid;

					try
					{
						RSMAssignment ass = (RSMAssignment) m_objMgr.getObject(moniker);
						RSMPlanogram pog = (RSMPlanogram) m_objMgr.getObject(ass.getPlanogramMoniker());
						RSMStore store = (RSMStore) m_objMgr.getObject(ass.getStoreMoniker());
						RSMSection section = (RSMSection) m_objMgr.getObject(ass.getSectionMoniker());

						String m = RSMUtils.formatMessage("AssignmentDeleted.txt.fmt", store.toString(), section.toString());

						m_objMgr.createAnnotation(pog, "system", m);
					}
					catch (Exception ie)
					{
						ie.printStackTrace();
					}

					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 44 : // other category
				case 48 : // store back room
				case 49 : // store cooler
					stmtText = "delete from " + locTable + " where " + objVariable + "=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				case 50 : // group of planograms
				{
					sql = "select count(*) from " + lv7loc + " where group_master_id=" + pid;
					rs = stmt.executeQuery(sql);
					rs.next();
					int count = rs.getInt(1);
					if (count > 0) throw new RemoteException(RSMUtils.getResourceBundle().getString("PlanogramGroupInUse.txt"));
					rs.close();

					stmtText = "delete from " + groupTable + " where group_master_id=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 65 : // note
				{
					stmtText = "delete from " + notes + " where note_id=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 72:
				{
					stmtText = "delete from " + locTable + " where segment_set_id=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 73: // print segment
				{
					uc = deletePrintSegment(c, moniker);
					break;
				}
				case 74: // overlay field
				{
					stmtText = "delete from " + overlayTable + " where overflds_id=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				
				case 77: // Results
				{
					RSMAutoResult ar = (RSMAutoResult) m_objMgr.getObject(moniker);
					
					String ids = "";
					int nIds = 0;
					
					String cmpId = ar.getProperty("lv7loc_id", "");
					if(cmpId != null && cmpId.trim().length() > 0 ) {
						ids += cmpId;
						nIds++;
					}
					
					String lastId = ar.getProperty("lv7loc_last_wk_upd", "");
					if(lastId != null && lastId.trim().length() > 0 ) {
						if(nIds > 0) ids += ",";
						ids += lastId;
						nIds++;
					}
					
					// delete any lv7locs based on copy/wk update of input result
					if(nIds > 0) {
						sql = "DELETE FROM " + lv7loc + " WHERE lv7loc_id IN (" + ids + ")";
						uc = stmt.executeUpdate(sql);
					}
		
					// delete associated scorecard tables
					String ga_scorecard = JDBCManagerUtils.getTableSpec(c, "ga_scorecard");
					String sc_objective_item = JDBCManagerUtils.getTableSpec(c, "sc_objective_item");
					String sc_constraint_item = JDBCManagerUtils.getTableSpec(c, "sc_constraint_item");
					String sc_profile_step = JDBCManagerUtils.getTableSpec(c, "sc_profile_step");

					sql = "SELECT scorecard_id FROM " + ga_scorecard + " WHERE auto_results_id = " + pid;
					rs = stmt.executeQuery(sql);
					
					Vector scorecardIDs = new Vector();
					while(rs.next()) {
						scorecardIDs.add(new Long(rs.getLong(1)));
					}
					rs.close();
					
					for ( int i = 0; i < scorecardIDs.size(); i++) {
						long sid = ((Long) scorecardIDs.get(i)).longValue();
						
						sql = "DELETE FROM  " + sc_objective_item + " WHERE scorecard_id = " + sid;
						uc = stmt.executeUpdate(sql);
						
						sql = "DELETE FROM  " + sc_constraint_item + " WHERE scorecard_id = " + sid;
						uc = stmt.executeUpdate(sql);
						
						sql = "DELETE FROM  " + sc_profile_step+ " WHERE scorecard_id = " + sid;
						uc = stmt.executeUpdate(sql);
						
						sql = "DELETE FROM  " + ga_scorecard + " WHERE scorecard_id = " + sid;
						uc = stmt.executeUpdate(sql);
					}
					
					String auto_results = JDBCManagerUtils.getTableSpec(c, "auto_results");
					sql = "DELETE FROM " + auto_results + " WHERE auto_results_id = " + pid;
					uc = stmt.executeUpdate(sql);
					break;
				}
				
				case 78: // Optimization Data
				{
					// remove any optimization data associated with this lv7 loc
					sql = "SELECT aff_grp_id FROM " + aff_grp_tbl + " WHERE location_level = 7 AND location_id = " + pid;
					rs = stmt.executeQuery(sql);
					
					ArrayList groups = new ArrayList();
					while(rs.next()) {
						groups.add(new Long(rs.getLong(1)));
					}
					rs.close();

					deleteAffinityData(groups);
					
					// remove blocking pattern table (bpt_mast)
					String bpt_mast_tbl = JDBCManagerUtils.getTableSpec(c, "bpt_mast");
					sql = "DELETE FROM " + bpt_mast_tbl + " WHERE lv7loc_id = " + pid;
					uc = stmt.executeUpdate(sql);
					
					// remove any bpt_id references for any results...
					String auto_results = JDBCManagerUtils.getTableSpec(c, "auto_results");
					sql = "UPDATE " + auto_results + " SET bpt_id=null " + " WHERE bpt_id=" + pid;
					stmt.executeUpdate(sql);

					break;
				}
				case 79: // SKU - deleted from maxdata.skumaster directly
				{
					stmtText = "delete from maxdata.skumaster where skumaster_id=" + pid;
					uc = stmt.executeUpdate(stmtText);
					break;
				}
				case 80: // Affinity Group
				{
					ag = (RSMAffinityGroup) m_objMgr.getObject(moniker);
					ag.getAffinityGroupProducts().clear();
					
					// delete rows from affinity_element
					sql = "DELETE FROM " + aff_elem_tbl + " WHERE aff_grp_id = " + pid;
					uc = stmt.executeUpdate(sql);
					
					// delete rows from affinity_subgroups
					sql = "DELETE FROM " + aff_subgrp_tbl + " WHERE aff_grp_id = " + pid;
					uc = stmt.executeUpdate(sql);
					
					// delete rows from affinity_group
					sql = "DELETE FROM " + aff_grp_tbl + " WHERE aff_grp_id = " + pid;
					uc = stmt.executeUpdate(sql);

					// clear cached products and remove group from bpt table
					locationId = ag.getProperty("location_id", "");
					ctMoniker = JDBCManagerUtils.makeMoniker(78, locationId);
					ct = (RSMDisplayCategoryTemplate) JDBCManagerUtils.getCachedObject(ctMoniker);
					
					if(ct != null) {
						Vector bptProducts = JDBCManagerUtils.getBPTProducts(ct);
						for(int i=0; i<bptProducts.size(); i++) {
							Properties prdProps = (Properties) bptProducts.get(i);
							
							String aff_grp_id = prdProps.getProperty("aff_grp_id");
							if(aff_grp_id != null && aff_grp_id.trim().length() > 0) {
								// check if bpt product belongs to affinity group
								if(aff_grp_id.equalsIgnoreCase(pid)) {
									prdProps.remove("aff_elem_id");
									prdProps.remove("aff_grp_id");
									prdProps.remove("aff_subgrp_id");
								}
							}
						}
						
						// clear reference to affinity group...
						ct.removeAffinityGroup(pid);
					}										
					break;
				}
				case 81: // Affinity Subgroup
				{
					RSMAffinitySubgroup ab = (RSMAffinitySubgroup) m_objMgr.getObject(moniker);
					ab.getAffinitySubgroupProducts().clear();
					
					// delete rows from affinity_element
					sql = "DELETE FROM " + aff_elem_tbl + " WHERE aff_subgrp_id = " + pid;
					uc = stmt.executeUpdate(sql);
					
					// delete rows from affinity_subgroups
					sql = "DELETE FROM " + aff_subgrp_tbl + " WHERE aff_subgrp_id = " + pid;
					uc = stmt.executeUpdate(sql);

					// clear cached products and remove subgroup from bpt table
					locationId = ab.getProperty("location_id", "");
					ctMoniker = JDBCManagerUtils.makeMoniker(78, locationId);
					ct = (RSMDisplayCategoryTemplate) JDBCManagerUtils.getCachedObject(ctMoniker);
					
					if(ct != null) {
						Vector bptProducts = JDBCManagerUtils.getBPTProducts(ct);
						for(int i=0; i<bptProducts.size(); i++) {
							Properties prdProps = (Properties) bptProducts.get(i);
							String aff_subgrp_id = prdProps.getProperty("aff_subgrp_id");
							if(aff_subgrp_id != null && aff_subgrp_id.trim().length() > 0) {
								// check if bpt product belongs to affinity subgroup
								if(aff_subgrp_id.equalsIgnoreCase(pid)) {
									prdProps.remove("aff_elem_id");
									prdProps.remove("aff_grp_id");
									prdProps.remove("aff_subgrp_id");
								}
							}
						}
					}					
					
					// remove reference to affinity subgroup from affinity group obj in cache
					String aff_grp_id = ab.getProperty("aff_grp_id", "");
					String agMoniker = JDBCManagerUtils.makeMoniker(80, aff_grp_id);
					ag = (RSMAffinityGroup) JDBCManagerUtils.getCachedObject(agMoniker);

					if(ag != null) {
						ag.removeAffinitySubgroup(pid);
					}					
					break;
				}
			}

			return uc;
		}
		catch (SQLException e)
		{
			fail = true;
			throw new RemoteException(e.getMessage(), new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fail = true;
			throw new RemoteException(e.getMessage(), e);
		}
		finally
		{
			if (c != null)
			{
				try
				{
					if (stmt != null) stmt.close();
					if (!fail)
						c.commit();
					else
						c.rollback();
					c.setAutoCommit(true);
					ServerCore.getServerLog().addDebugNote("PM 3 setAutoCommit(true)");
					JDBCManagerUtils.closeConnection(c);
				}
				catch (Exception e)
				{
					ServerCore.getServerLog().addDebugNote("Exception in PersistenceManagerImpl.deleteByMoniker finally");
					ServerCore.getServerLog().addDebugException(e);
				}
			}
		}
	}

	public void deleteAffinityData(ArrayList groups) throws RemoteException {
		Connection c = null;
		Statement stmt = null;
		String sql = null;

		try {
			c = JDBCManagerUtils.getConnection();
			stmt = c.createStatement();
			
			String aff_grp_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_group");
			String aff_subgrp_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_subgroup");
			String aff_elem_tbl = JDBCManagerUtils.getTableSpec(c, "affinity_element");

			for(int i=0; i<groups.size(); i++) {
				long gid = ((Long) groups.get(i)).longValue();
				// delete any affinity subgroups
				sql = "DELETE FROM  " + aff_subgrp_tbl + " WHERE aff_grp_id = " + gid;
				stmt.executeUpdate(sql);
				
				// delete any affinity elements
				sql = "DELETE FROM  " + aff_elem_tbl + " WHERE aff_grp_id = " + gid;
				stmt.executeUpdate(sql);
				
				// delete affinity group
				sql = "DELETE FROM  " + aff_grp_tbl + " WHERE aff_grp_id = " + gid;
				stmt.executeUpdate(sql);
			}
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}
	
	/**
	 * Doubles single quotes for use inside SQL string literals.
	 * @param x text to escape, may be null.
	 * @return escaped text, or an empty string for null.
	 */
	public static String escape(String x)
	{
		if (x == null)
			return "";
		else
			return x.replaceAll("'", "''");
	}

	/**
	 * Writes each company and collects the returned statuses in order.
	 * @param companies
	 * @exception RemoteException
	 */
	public List writeCompanies(List companies) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = companies.iterator();
		while (i.hasNext())
		{
			RSMCompany comp = (RSMCompany) i.next();
			statuses.add(writeCompany(comp));
		}
		return statuses;
	}

	/**
	 * Writes each region and collects the returned statuses in order.
	 * @param regions
	 * @exception RemoteException
	 */
	public List writeRegions(List regions) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = regions.iterator();
		while (i.hasNext())
		{
			RSMRegion region = (RSMRegion) i.next();
			statuses.add(writeRegion(region));
		}
		return statuses;
	}

	/**
	 * Writes each district and collects the returned statuses in order.
	 * @param districts
	 * @exception RemoteException
	 */
	public List writeDistricts(List districts) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = districts.iterator();
		while (i.hasNext())
		{
			RSMDistrict district = (RSMDistrict) i.next();
			statuses.add(writeDistrict(district));
		}
		return statuses;
	}

	/**
	 * Writes each store and collects the returned statuses in order.
	 * @param stores
	 * @exception RemoteException
	 */
	public List writeStores(List stores) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = stores.iterator();
		while (i.hasNext())
		{
			RSMStore store = (RSMStore) i.next();
			statuses.add(writeStore(store));
		}
		return statuses;
	}

	/**
	 * Writes each department and collects the returned statuses in order.
	 * @param depts
	 * @exception RemoteException
	 */
	public List writeDepts(List depts) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = depts.iterator();
		while (i.hasNext())
		{
			RSMDept dept = (RSMDept) i.next();
			statuses.add(writeDept(dept));
		}
		return statuses;
	}

	/**
	 * Writes each area and collects the returned statuses in order.
	 * @param x
	 * @exception RemoteException
	 */
	public List writeAreas(List x) throws RemoteException
	{
		List statuses = new Vector();
		Iterator i = x.iterator();
		while (i.hasNext())
		{
			RSMArea area = (RSMArea) i.next();
			statuses.add(writeArea(area));
		}
		return statuses;
	}
}
