package com.ralnoro.rsm.server;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductSpec;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.server.objects.jdbc.AreaImpl;
import com.ralnoro.rsm.server.objects.jdbc.DeptImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.SectionImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Basic implementation of the PersistenceManager interface. 
 *
 */
public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote, PersistenceManager {

	/**
	 * Object manager used for method pass-through.
	 */
	private JDBCManagerImpl m_objMgr = null;
	
	/**
	 * A wrapper object used to fire server notifications.
	 */
	private UserWrapper m_wrapper = null;


	/**
	 * Performs insert or update of the RSMDept object specified.
	 * @param block
	 * The RSMDept object to insert or update.
	 * @return A status object containing the result of the dept write.
	 */
	public RSMStatusObject writeDept(RSMDept block) throws RemoteException {
		RSMStatusObject result = new StatusObjectImpl();
		
		if(!validate(block, result)) return result;

		String dmoniker = null;
		
		try {
			Properties props = new Properties();
			// Check to see if we should be attached to an existing master record.
			long lv5mast = -9999L;
			if (block.getDeptMaster() != null && block.getDeptMaster().length() > 0)
				lv5mast = JDBCManagerUtils.getMonikerKey(block.getDeptMaster());
				
			// -9999 means no master moniker was supplied, so the master is looked up by name at
			// level 5.
			if (lv5mast == -9999L)
				lv5mast = JDBCManagerUtils.checkForMastRecord(5, block.getName());
			
			// A lookup result of -2 is the case where a new master record is created, with the
			// name used as both id and name.
			if (lv5mast == -2L) {
				// need to create a new one
				props.setProperty("desc", escape(block.getDescription()));
				props.setProperty("id", escape(block.getName()));
				props.setProperty("name", escape(block.getName()));				
				lv5mast = JDBCManagerUtils.generateUniqueKey(5, 1, props, 1L, true);
			}
			block.setDeptMaster(JDBCManagerUtils.makeMoniker(46, lv5mast));
			
			// Cleared so the master's desc and name do not go into the location record.
			props.clear();
			props.setProperty("id", escape(block.getId()));
			props.setProperty("lv5mast_id", "" + lv5mast);
			props.setProperty("lv4loc_id", JDBCManagerUtils.getMonikerId(block.getStoreMoniker()));
			props.setProperty("lv3loc_id", JDBCManagerUtils.getMonikerId(block.getDistrictMoniker()));
			props.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(block.getRegionMoniker()));
			props.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(block.getCompanyMoniker()));
			props.setProperty("shape_lkup_id", String.valueOf(block.getStoreType()));
			
			long lkey = JDBCManagerUtils.generateUniqueKey(5, 2, props, 1L, true);
			
			dmoniker = JDBCManagerUtils.makeMoniker(5, lkey);
			block.setMoniker(dmoniker);
			return updateObject(block);
		} catch (Exception e){
			e.printStackTrace();
			throw new RemoteException(e.getMessage(),e);
		}
	}
	
	/**
	* Performs insert or update of the RSMSection block specified.
	* @param block
	* The RSMSection object to insert or update.
	* @return A status object containing the result of the section write.
	*/
	public RSMStatusObject writeSection(RSMSection block) throws RemoteException {
		RSMStatusObject result = new StatusObjectImpl();
		// A blank id is replaced before validation so validate sees a non-empty id. The new id is
		// the current time in milliseconds plus a random long, written in base 36. A sum of
		// 1,000,000 gives "lfls".
		if (block.getId() == null || block.getId().length() == 0) block.setId(Long.toString( System.currentTimeMillis() + JDBCManagerUtils.randLong(), 36) + "");
		if(!validate(block, result)) return result;
		
		try {

			Properties props = new Properties();
			props.setProperty("id", escape(block.getId()));
			props.setProperty("name", escape(block.getName()));
			props.setProperty("desc", escape(block.getDescription()));

			// Logical Level 7
			// If we have a master moniker - use it
			long sectionMastId = -9999L;
			if (block.getSectionMaster() != null && block.getSectionMaster().length() > 0)
				sectionMastId = JDBCManagerUtils.getMonikerKey(block.getSectionMaster());
			
			// else try to figure out which section this is ourselves.
			if (sectionMastId == -9999L)
				sectionMastId = JDBCManagerUtils.checkForMastRecord(7, block.getName());
			
			if (sectionMastId == -2L) {
				// need to create a new one
				props.setProperty("desc", escape(block.getDescription()));
				props.setProperty("id", escape(block.getName()));
				props.setProperty("name", escape(block.getName()));
				sectionMastId = JDBCManagerUtils.generateUniqueKey(77, 1, props, 1L, true);
			}

			block.setSectionMaster(JDBCManagerUtils.makeMoniker(31, sectionMastId));

			// props is not cleared here as it is in writeDept, so when a master was just created
			// its name and desc stay set. Only id is switched back to the section's own id.
			props.setProperty("id", escape(block.getId()));
			props.setProperty("lv7mast_id", sectionMastId + "");
			props.setProperty("lv6loc_id", JDBCManagerUtils.getMonikerId(block.getAreaMoniker()));
			props.setProperty("lv5loc_id", JDBCManagerUtils.getMonikerId(block.getDeptMoniker()));
			props.setProperty("lv4loc_id", JDBCManagerUtils.getMonikerId(block.getStoreMoniker()));
			props.setProperty("lv3loc_id", JDBCManagerUtils.getMonikerId(block.getDistrictMoniker()));
			props.setProperty("lv2loc_id", JDBCManagerUtils.getMonikerId(block.getRegionMoniker()));
			props.setProperty("lv1loc_id", JDBCManagerUtils.getMonikerId(block.getCompanyMoniker()));
			props.setProperty("shape_lkup_id", String.valueOf(block.getStoreType()));			

			long sectionLocId = JDBCManagerUtils.generateUniqueKey(77, 2, props, 1L, true);
			block.setMoniker(JDBCManagerUtils.makeMoniker(7, sectionLocId));

			return updateObject(block);
		} catch (SQLException e){
			e.printStackTrace();
			// The cause passed to the remote caller is a new plain SQLException carrying only the
			// message, SQL state and error code of the original.
			throw new RemoteException(e.getMessage(),new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception se){
			se.printStackTrace();
			throw new RemoteException(se.getMessage(),se);
		}
	}

	/**
	 * Returns the first child whose id equals "Unassigned", ignoring case. Returns null when there
	 * is none or the child list is null.
	 */
	public RSMObject getUnassignedChildObject(RSMObject parent) throws RemoteException
	{
		String unassignedName = "Unassigned";
		
		Vector kids = m_objMgr.getChildObjects(parent);
		
		if (kids != null)
		{
			for (int i = 0; i < kids.size(); i++)
			{
				RSMObject kid = (RSMObject)kids.get(i);
				if (kid.getId().equalsIgnoreCase(unassignedName)) 
				{
					return kid;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Creates an unassigned section, area, dept section hierarchy in the store
	 * specified.
	 * @param store The store to create the section in.
	 * @param sectionMaster The section master for the new section.
	 * @return RSMSection object for the section in store.
	 * @throws RemoteException
	 */	
	public RSMSection createSectionInStore(RSMStore store, RSMSectionMaster sectionMaster) throws RemoteException 
	{
		RSMSection section = null;
		String unassignedName = "Unassigned";
		
		// The store's unassigned child may be a department or an area. It is tested against both
		// types below.
		RSMObject kid = getUnassignedChildObject(store);
		
		// Find or create the unassigned department
		RSMDept dept = null;
		RSMTypeMapping deptMapping = RSMUtils.getTypeMap().getTypeMapping(5);
		if (deptMapping.isEnabled()) {
			if (kid != null && kid.getObjectType() == 5) {
				dept = (RSMDept)kid;
			} else {
				dept = new DeptImpl();
				dept.setId(unassignedName);
				dept.setDeptMaster("m5_0");
				dept.setStoreMoniker(store.getMoniker());
				dept.setDistrictMoniker(store.getDistrictMoniker());
				dept.setRegionMoniker(store.getRegionMoniker());
				dept.setCompanyMoniker(store.getCompanyMoniker());
				RSMStatusObject deptStatus = writeDept(dept);
				// When the status has no moniker, the unsaved DeptImpl is kept and no notification
				// is fired.
				if (deptStatus.getMoniker() != null && deptStatus.getMoniker().length() > 0) {
					dept = (RSMDept)m_objMgr.getObject(deptStatus.getMoniker());

					Properties parms = new Properties();
					parms.put("object", dept);
					m_wrapper.fireServerNotification("writeObject", parms);
				}
			}
		}
		// Find or create the unassigned area
		RSMArea area = null;
		RSMTypeMapping areaMapping = RSMUtils.getTypeMap().getTypeMapping(6);
		if (areaMapping.isEnabled()) {
			if (kid != null && kid.getObjectType() == 6) {
				area = (RSMArea)kid;
			} else {
				// The store has no unassigned area directly, so look for one under the unassigned
				// department.
				if (dept != null) kid = getUnassignedChildObject(dept);
			}
			if (kid != null && kid.getObjectType() == 6) {
				area = (RSMArea)kid;
			} else {
				area = new AreaImpl();
				area.setAreaMaster("m6_0");
				area.setId(unassignedName);
				if (dept != null) area.setDeptMoniker(dept.getMoniker());
				area.setStoreMoniker(store.getMoniker());
				area.setDistrictMoniker(store.getDistrictMoniker());
				area.setRegionMoniker(store.getRegionMoniker());
				area.setCompanyMoniker(store.getCompanyMoniker());
				RSMStatusObject areaStatus = writeArea(area);
				if (areaStatus.getMoniker() != null && areaStatus.getMoniker().length() > 0) {
					area = (RSMArea)m_objMgr.getObject(areaStatus.getMoniker());

					Properties parms = new Properties();
					parms.put("object", area);
					m_wrapper.fireServerNotification("writeObject", parms);
				}
			}
		}
		
		// A new section is always written. There is no search for an existing unassigned section.
		section = new SectionImpl();
		section.setId(sectionMaster.getId());
		if (dept != null) section.setDeptMoniker(dept.getMoniker());
		if (area != null) section.setAreaMoniker(area.getMoniker());
		section.setSectionMaster(sectionMaster.getMoniker());
		section.setStoreMoniker(store.getMoniker());
		section.setDistrictMoniker(store.getDistrictMoniker());
		section.setRegionMoniker(store.getRegionMoniker());
		section.setCompanyMoniker(store.getCompanyMoniker());
		RSMStatusObject sectionStatus = writeSection(section);
		if (sectionStatus.getMoniker() != null && sectionStatus.getMoniker().length() > 0) {
			section = (RSMSection)m_objMgr.getObject(sectionStatus.getMoniker());

			Properties parms = new Properties();
			parms.put("object", section);
			m_wrapper.fireServerNotification("writeObject", parms);
		}
		
		return section;
	}
	
	/**
	 * Matches on section moniker, ignoring case, and on start dates equal to the millisecond. Any
	 * exception, including a null start date on either side, is swallowed and reported as no
	 * match, so the caller goes on to insert.
	 */
	private RSMAssignment getExistingAssignment(RSMSection section, RSMAssignment assign, RSMPlanogram pog) throws RemoteException {
		try {
			Vector assigns = m_objMgr.getAssignments(pog);
			Iterator i = assigns.iterator();
			while (i.hasNext()) {
				RSMAssignment ass = (RSMAssignment)i.next();
				if (ass.getSectionMoniker().equalsIgnoreCase(section.getMoniker())) {
					// a mapping exists, now what about the StartDate
					if (ass.getStartDate().getTime() == assign.getStartDate().getTime()) {
						return ass;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Performs insert or update of the RSMAssignment object specified.
	 * @param assign
	 * The RSMAssignment object to insert or update.
	 * @param pog
	 * The RSMPlanogram object the assignment is associated with.
	 * @return A status object containing the result of the assignment write.
	 */
	public RSMStatusObject writeAssignment(RSMAssignment assign, RSMPlanogram pog) throws RemoteException {

		String mkr = null;
		Connection conn = null;
		PreparedStatement pogMasterStmt = null;
		try {
			conn = JDBCManagerUtils.getConnection();
			
			/* This allows the client to simply specify a POG Master, Section, Store
			   and actual Start/end dates.  If no section is given, an unassigned
			   Dept/Area/Section is created in the store so that the assignment
			   can be applied.
			*/
			
			RSMSection section = null;
			RSMStore store = null;
			
			if (pog == null) pog = (RSMPlanogram)m_objMgr.getObject(assign.getPlanogramMoniker());
			
			// Use the assignment's section if it has one, otherwise we're going to make an
			// unassigned Dept/Area/Section under the store given.
			if (assign.getSectionMoniker() != null && assign.getSectionMoniker().length() != 0) {
				section = (RSMSection)m_objMgr.getObject(assign.getSectionMoniker());
				store = (RSMStore)m_objMgr.getObject(section.getStoreMoniker());
				
				// This check runs before the start date is defaulted from the planned start
				// further down, so an assignment that arrives with no start date never counts as a
				// duplicate.
				RSMAssignment existingAss = getExistingAssignment(section, assign, pog);
				if (existingAss != null) {
					// The same planogram assignment records have been supplied - skip the insert.
					String message = "Assigment of planogram "+pog.toString()+" to section "+section.toString()+" starting "+assign.getStartDate()+" already exists.";
					RSMStatusObject status = new StatusObjectImpl();
					status.setMessage(message);
					status.setStatus(true);
					status.setMoniker(existingAss.getMoniker());
					return status;
				}
			} else {
				store = (RSMStore)m_objMgr.getObject(assign.getStoreMoniker());
				
				RSMSectionMaster mo = (RSMSectionMaster)m_objMgr.getObject(pog.getSectionMaster());
				section = createSectionInStore(store, mo);
			}
			
			// Resizing happens only when the store's render property is "0", which is also the
			// value used when it is absent. The section then takes the planogram's width, height
			// and depth, and listeners are told of the update.
			if (store.getProperty("render", "0").equals("0") && !m_objMgr.pogWillFit(pog, section)) {
				// The size of this planogram will not fit in the section table dimensions... 	Adjust it.
				section.setWidth(pog.getWidth());
				section.setHeight(pog.getHeight());
				section.setDepth(pog.getDepth());
				m_objMgr.updateRSMObject(section);
				//Inform the listener thread that an object has been updated.
				Properties p = new Properties();
				p.put("object", section);
				m_wrapper.fireServerNotification("updateObject", p);
			}
			
			Timestamp closeTS = store.getPropertyAsTimestamp("close_date");
			if (closeTS != null && assign.getPlannedStartDate() != null && closeTS.before(assign.getPlannedStartDate())) {
				StringBuffer error = new StringBuffer(RSMUtils.formatMessage("Store.ClosedError.txt.fmt", store.toString(), DateFormat.getDateInstance().format(closeTS)));
				// This RemoteException is thrown inside the try, so the generic Exception handler
				// below catches it and the caller gets a failed status with code 666 instead of an
				// exception. A close date equal to the planned start is allowed, since before() is
				// strict.
				throw new RemoteException(error.toString());
			}
		
			long pm_pid = JDBCManagerUtils.generateUniqueKey(23, 4096, new Properties(),1, true);
			mkr = JDBCManagerUtils.makeMoniker(24,pm_pid);
			assign.setMoniker(mkr);
			assign.setName(escape(pog.getVersionGroup()));
			assign.setId(escape(pog.getVersionGroup()));
			
			// Defaulted after the duplicate check but before the insert, so the actual start
			// column is filled whenever a planned start exists.
			if (assign.getStartDate() == null) assign.setStartDate(assign.getPlannedStartDate());
			
			String pog_master_table = JDBCManagerUtils.getTableSpec(conn, "pogmaster");

			// Insert the pog master record for this assignment
			pogMasterStmt = conn.prepareStatement("insert into " +
					pog_master_table + "(pog_master_id, " +
							"pog_userid, " +
							"pog_lv4loc_id, " +
							"pog_model_id, " +
							"live_lv7loc_id, " +
							"lv7_version_id," +
							"pog_planned_start, " +
							"pog_actual_start, " +
							"pog_end_date, " +
							"approval_status, " +
							"pog_mvmt_applied, " +
							"approved_by, " +
							"approval_date, " +
							"appr_exception, " +
							"manually_approved " +
							")" +
					"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			
			pogMasterStmt.setLong(1, pm_pid);
			pogMasterStmt.setString(2, escape(pog.getVersionGroup()));
			pogMasterStmt.setLong(3, Long.parseLong(JDBCManagerUtils.getMonikerId(section.getStoreMoniker())));
			pogMasterStmt.setLong(4, Long.parseLong(JDBCManagerUtils.getMonikerId(pog.getMoniker())));
			pogMasterStmt.setLong(5, Long.parseLong(JDBCManagerUtils.getMonikerId(section.getMoniker())));
			pogMasterStmt.setInt(6, pog.getVersion());
			pogMasterStmt.setTimestamp(7, assign.getPlannedStartDate());
			pogMasterStmt.setTimestamp(8, assign.getStartDate());
			pogMasterStmt.setTimestamp(9, assign.getEndDate());
			
			// Defaults for approval_status, pog_mvmt_applied and approved_by
			pogMasterStmt.setInt(10, 0);
			pogMasterStmt.setInt(11, 0);
			pogMasterStmt.setInt(12, 0);
			
			// Let anything in the assignment's properties override the defaults set above.
			
			try {
				// A missing or non-numeric property leaves the 0 set above in place.
				pogMasterStmt.setInt(10, Integer.valueOf(assign.getProperty("approval_status", "0")));
			} catch (Exception ae) { /* keep the default */ };
			
			try {
				pogMasterStmt.setInt(11, Integer.valueOf(assign.getProperty("pog_mvmt_applied", "0")));
			} catch (Exception ae) { /* keep the default */ };

			try {
				pogMasterStmt.setInt(12, Integer.valueOf(assign.getProperty("approved_by", "0")));
			} catch (Exception ae) { /* keep the default */ };

			pogMasterStmt.setDate(13, null);
			
			try {
				// Date.valueOf needs the yyyy-[m]m-[d]d form. Anything else leaves approval_date
				// null.
				if (assign.getProperty("approval_date", null) != null)
					pogMasterStmt.setDate(13, Date.valueOf(assign.getProperty("approval_date", null)));
			} catch (Exception se) { /* keep the default */ };

			// Unlike the three fields above, these are parsed without a guard, so a non-numeric
			// value ends in the generic handler and a 666 status.
			pogMasterStmt.setInt(14, Integer.valueOf(assign.getProperty("appr_exception", "0")));
			pogMasterStmt.setInt(15, Integer.valueOf(assign.getProperty("manually_approved", "0")));
			
			pogMasterStmt.executeUpdate();
			String m = RSMUtils.formatMessage("AssignmentCreated.txt.fmt", store.toString(), section.toString());
			// executeUpdate has already run here, so a failure while writing the annotation still
			// returns a 666 status.
			m_objMgr.createAnnotation(pog, "system", m);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteException(e.getMessage(),new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			// Code 666 marks any non-SQL failure. The status carries the planogram moniker as its
			// name.
			RSMStatusObject status = new StatusObjectImpl(null,666,false);
			status.setMessage(e.getMessage());
			status.setName(pog.getMoniker());
			return status;
		} finally {
			if (pogMasterStmt != null) {
				try {
					pogMasterStmt.close();
				} catch (SQLException se) { }
			}
			
			// Runs on every exit, including the early return for an existing assignment.
			if(conn != null) JDBCManagerUtils.closeConnection(conn);
		}
		
		return new StatusObjectImpl(mkr, assign.getId(),pog.getMoniker(),0,true,assign.getTypeName());
	}
	
	/**
	 * Performs insert or update of the RSMProduct object specified.
	 * @param block
	 * The RSMProduct object to insert or update.
	 * @return A status object containing the result of the product write.
	 */
	public RSMStatusObject writeProduct(RSMProduct block) throws RemoteException {
		/*
		 * First we check to make sure that all the appropriate information
		 * is contained within the product object.
		 */
		long pid = 0;
		try {
			RSMStatusObject status = new StatusObjectImpl();
			if(!validate(block, status)) return status;

			String upc = block.getProperty("upc", null);
			String orderCode = block.getProperty("ordercode", null);
			String merchLkup = block.getProperty("merch_lkup", null);
			
			// The merchandise lookup defaults to 1 when the product gives none.
			if (merchLkup == null) merchLkup = "1";
			
			// given a specification object first...
			String spec = block.getSpecObject();
			RSMProductSpec pspec = null;
			
			// An invalid spec moniker counts as no spec rather than an error.
			try {
				pspec = (RSMProductSpec)m_objMgr.getObject(spec);
			} catch (Exception e) {
				pspec = null; // the given spec is not a valid moniker
			}
			
			// At least one of UPC, order code or a resolvable spec is needed. Otherwise status
			// code 2 is returned and nothing is written.
			if (upc == null && orderCode == null && pspec == null) {
				status = new StatusObjectImpl(null,2,false);
				status.setMessage("UPC and OrderCode required, but not specified.");
				status.setName(block.getName());
				status.setId(block.getId());
				return status;
			}

			if (pspec == null) {
				// merch_lkup must be an integer string. Otherwise parseInt throws and the product
				// is reported with a 666 status.
				pspec = m_objMgr.getProductSpec(upc, orderCode, Integer.parseInt(merchLkup));
			}
			
			// Caught by the generic handler below and returned as a 666 status, not thrown to the
			// caller.
			if (pspec == null) {
				// no specification could be found
				throw new RemoteException("No valid specification found for product!");
			}
			
			String mastMoniker = pspec.getMoniker();
			
			block.setSpecObject(mastMoniker);
			block.setMerchMoniker(pspec.getMerchMoniker());
			
			Properties p = new Properties();
			p.setProperty("mastMoniker", block.getSpecObject());
			p.setProperty("pogMoniker", block.getPlanogramMoniker());
			p.setProperty("merchMoniker", block.getMerchMoniker());
			
			String fm = block.getFixtureMoniker();
			// Properties cannot hold null values, so absent fixture monikers are stored as empty
			// strings.
			if (fm == null) fm = "";
			p.setProperty("fixtureMoniker", fm);
			
			String sfm = block.getSubFixtureMoniker();
			if (sfm == null) sfm = "";
			p.setProperty("subFixtureMoniker", sfm);
			pid = JDBCManagerUtils.generateUniqueKey(10,  2, p, 1, true);
			block.setMoniker(JDBCManagerUtils.makeMoniker(11, pid));
			
		} catch (SQLException e){
			throw new RemoteException(e.getMessage(),new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()));
		} catch (Exception e) {
			e.printStackTrace();
			RSMStatusObject status = new StatusObjectImpl(null,666,false);
			status.setMessage(e.getMessage());
			status.setName(block.getName());
			return status;
		}
		try {
			block.getProperties().remove("lv10merch_id");
			block.getProperties().remove("lv9loc_id");

			// Failures here reach the caller as a RemoteException with the message only, unlike
			// the first block, which returns a status.
			updateMappedVariables(block, JDBCManagerUtils.getMonikerKey(block.getSpecObject()), pid, false, true);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
		
		return new StatusObjectImpl(block.getMoniker(), block.getId(),block.getName(),0,true,block.getTypeName());
	}
	
	/**
	 * Performs insert or update of the RSMPlanogramGroup object specified.
	 * @param g
	 * The RSMPlanogramGroup object to insert or update.
	 * @return A status object containing the result of the planogram group write.
	 */
	public RSMStatusObject writePlanogramGroup(RSMPlanogramGroup g) throws RemoteException {
		Connection c = null;
		PreparedStatement stmt = null; 
		try {
			RSMStatusObject status = new StatusObjectImpl();
			if(!validate(g, status)) return status;
	
			c = JDBCManagerUtils.getConnection();
			String groupmaster = JDBCManagerUtils.getTableSpec(c, "groupmaster");

			long id = -1L;
			id = JDBCManagerUtils.generateUniqueKey(91, 0, new Properties(), 1L, false, c);
			// -1 is kept when no key could be allocated, and the insert is not attempted.
			if (id == -1L ) throw new Exception("Unable to allocate GROUP_MASTER_ID");

			String sql = "insert into "+groupmaster+" (group_master_id, group_desc) values (?,?)";

			stmt = c.prepareStatement(sql);
			stmt.setLong(1, id);
			stmt.setString(2, g.getName());
			stmt.executeUpdate();

			stmt.close();
		
			g.setMoniker(JDBCManagerUtils.makeMoniker(50, id));

			return updateObject(g);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			try {
				// On success stmt was already closed above, and a second close on a JDBC statement
				// has no effect. If the failure came before prepareStatement, stmt is null and the
				// resulting exception is ignored.
				stmt.close();
			} catch (Exception se){}

			if(c != null) JDBCManagerUtils.closeConnection(c);
		}
	}
	
	/**
	 * Performs insert or update of the RSMPlanogramGroups 
	 * specified in a List object.
	 * @param x
	 * The List object that contains one or more RSMPlanogramGroup objects to insert or update.
	 * @return A List containing status objects of the planogram group write.
	 */
	public List writePlanogramGroups(List x) throws RemoteException {
		// One status per group, in list order, and an empty list gives an empty list. A
		// RemoteException from any group stops the loop, and the statuses of groups already
		// written are lost.
		List statuses = new Vector();
		Iterator i = x.iterator();
		
		while (i.hasNext())
		{
			RSMPlanogramGroup g = (RSMPlanogramGroup)i.next();
			statuses.add(writePlanogramGroup(g));
		}

		return statuses;
	}
	
	/**
	 * Deep clones the planogram specified, keeping its hardware.   
	 * @param pog The planogram to clone.
	 * @param keepProducts Flag to retain the product records or not
	 * @return The result of the duplication.
	 */
	public List duplicatePlanogram(RSMPlanogram pog, boolean keepProducts) throws RemoteException
	{
		return duplicatePlanogram(pog, keepProducts, true);
	}
}
