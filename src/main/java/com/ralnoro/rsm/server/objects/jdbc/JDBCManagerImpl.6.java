package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMReader;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.StatusObjectImpl;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager {
	/* This is the handle to the user wrapper instance associated with this user */
	private UserWrapper m_wrapper = null;
	ResourceBundle m_bundle = null;

	private void updateClusterGroupCount(ClusterGroupImpl clusterGroup, int delta) throws RemoteException {
		if (m_wrapper.getAuthLevel() != 4) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}

		ClusterCriterionImpl clusterCrit = (ClusterCriterionImpl) getObject(clusterGroup.getClusterCriterionMoniker());
		long noOfGroups = Math.round(Double.parseDouble(clusterCrit.getProperty("no_of_grps", "")));
		noOfGroups += delta;
		clusterCrit.setProperty("no_of_grps", Long.toString(noOfGroups));
		RSMObjectManager objMgr = m_wrapper.getObjectManager();
		objMgr.getPersistenceManager().updateObject(clusterCrit);
	}

	public RSMStream writeRSMObjects(RSMStream xmlPayload) throws RemoteException {
		/* Make sure we're blocking on any object update notifications to client */
		setBlockLoading(true);
		try {
			int auth_level = m_wrapper.getAuthLevel();
			if (auth_level < 4) {
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			}
			RSMObjectManager objMgr = m_wrapper.getObjectManager();
			RSMReader xpr = objMgr.getPersistenceManager().getReader(8, objMgr);
			Properties p = new Properties();
			xpr.setProperties(p);
			RSMStream output = xpr.read(xmlPayload);

			Properties parms = new Properties();
			m_wrapper.fireServerNotification("writeRSMObject", parms);
			return output;
		}
		catch(Exception e) {
			throw new RemoteException(e.getMessage());
		}
		finally{
			setBlockLoading(false);
		}
	}
	
	public Vector getDepts(RSMDeptMaster  deptmaster) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			Vector instances = JDBCManagerUtils.getDeptInstances(m_wrapper.getUserContext(), c, deptmaster);
			return instances;
		}
		catch(Exception e) {
			throw new RemoteException(e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}
	
	}
	
	public Vector getAreas(RSMAreaMaster  areamaster) throws RemoteException {
		Connection c = null;
		try {
			c = JDBCManagerUtils.getConnection();
			Vector instances = JDBCManagerUtils.getAreaInstances(m_wrapper.getUserContext(), c, areamaster);
			return instances;
		}
		catch(Exception e) {
			throw new RemoteException(e.getMessage());
		}
		finally {
			JDBCManagerUtils.closeConnection(c);
		}
	
	}

	public RSMStatusObject updateRSMObject(RSMObject obj) throws RemoteException {
		return updateRSMObject(obj, true);
	}

	public RSMStatusObject updateRSMObject(RSMObject obj, boolean doQuickValidation) throws RemoteException {
		/* Read-only object types can't be updated */
		switch (obj.getType()) {
			case 51 :
			case 64 :
			case 66 :
			case 67 :
			case 68 :
				throw new RemoteException(RSMUtils.formatMessage("ObjectTypeReadOnly.fmt.txt", obj.getDisplayTypeName()));
			default :
		}

		/* Make sure the current user may modify this object */
		securityCheck(obj);

		/* Force immediate validation of the object */
		RSMObjectManager objMgr = m_wrapper.getObjectManager();
		switch (obj.getType()) {
			case 1 :
			case 2 :
			case 3 :
			case 4 :
				objMgr.getPersistenceManager().validate(obj);
				break;
			default :
				break;
		}

		RSMStatusObject status = objMgr.getPersistenceManager().updateObject(obj, doQuickValidation);		
		
		// Some object types require the shared caches to be released
		switch (obj.getType()) {
			case 12 :
			case 13 :
			case 14 :
				JDBCManagerUtils.releaseCache(false);
				JDBCManagerUtils.clearLookupHash();
				break;			
			default :
				// clear cache for the updated object
				JDBCManagerUtils.setCachedObject(obj.getMoniker(), null);
				break;
		}			

		if (status.getStatus()) {
			if (obj.getType() == 8) {
				int fix_type_id = Integer.parseInt(obj.getProperty("fixture_type_id", "0"));
				// If this is a new fixture_type then we'll need to reset the name in the
				// fixture_type_lkup table.
				if (fix_type_id == -1) {
					String tableSpec = null, sql = null;
					Connection c = null;
					Statement s = null;					
					try {
						c = JDBCManagerUtils.getConnection();
						tableSpec = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
						sql = "update " + tableSpec + " set fixture_type_name=" + "'" + RSMUtils.sqlEscape(obj.getName()) + "' where lv7loc_id=" + JDBCManagerUtils.getMonikerId(obj.getMoniker());
						if (JDBCManagerUtils.getJDBCDebug()) ServerCore.getServerLog().addDebugNote("updateRSMObject() SQL - " + sql);
						s = c.createStatement();
						s.executeQuery(sql);						
					}
					catch (Exception fe) {
						//This failure is not catastrophic ...
					}
					finally {
						try {
							if (s != null) s.close();
						}
						catch( Exception e ) {;}						
						JDBCManagerUtils.closeConnection(c);
					}
				}

				// Record the save on the planogram as a system annotation
				createSystemAnnotation((RSMPlanogram) obj, "system", m_bundle.getString("SaveChangesToPlanogram.txt"));
			}

			// Tell any other RSM clients about this object update
			if (!isBlockLoading()) {
				Properties p = new Properties();
				p.put("object", getObject(obj.getMoniker()));
				m_wrapper.fireServerNotification("updateObject", p);
			}
		}

		if (!status.getStatus()) {
			throw new RemoteException(status.getMessage());
		}

		return status;
	}

	// Confirms each assignment in turn, stopping at the first failure.
	public RSMStatusObject confirmAllAssignment(List assignments, Timestamp actualDate) throws Exception {

		if (actualDate == null) {
			actualDate = new Timestamp(System.currentTimeMillis());
		}
		Iterator i = assignments.iterator();
		while (i.hasNext()) {
			RSMAssignment assign = (RSMAssignment) i.next();
			RSMStatusObject status = confirmAssignment(assign.getMoniker(), actualDate);
			if (!status.getStatus()) {
				// report failure so the client can deal with it
				return status;
			}
		}

		RSMStatusObject status = new StatusObjectImpl();
		status.setStatus(false);
		return status;
	}

	public RSMStatusObject unConfirmAssignment(String assignMoniker) throws Exception {
		try {
			RSMAssignment assign = (RSMAssignment) getObject(assignMoniker);

			int auth_level = m_wrapper.getUserContext().getAuthLevel();
			if (auth_level < 3) {
				throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
			}

			String sm = assign.getSectionMoniker();
			RSMSection section = (RSMSection) getObject(sm);

			String storeMoniker = section.getStoreMoniker();
			RSMStore store = (RSMStore) getObject(storeMoniker);

			// Assignment is set back to not approved
			RSMUserContext currUser = m_wrapper.getUserContext();
			assign.setProperty("approved_by", currUser.getUserKey() + "");
			assign.setProperty("approval_status", "0");
			assign.setApprovalStatus(0);
			
			RSMStatusObject stat = updateRSMObject(assign);
			if (stat.getStatus()) {
				// Record the change on the assignment and planogram as system annotations
				RSMObject pog = (RSMObject) getObject(assign.getPlanogramMoniker());
				String msg = RSMUtils.formatMessage("UnApproveAssignment.fmt.txt", pog.toString());
				createSystemAnnotation(assign, "system", msg);
				msg = RSMUtils.formatMessage("UnConfirmAssignment.fmt.txt", store.toString(), section.toString());
				createSystemAnnotation(pog, "system", msg);
			}

			return stat;
		}
		catch(Exception e) {
			RSMStatusObject stat = new StatusObjectImpl();
			stat.setStatus(false);
			stat.setMessage(e.getMessage());
			return stat;
		}

	}

	public RSMStatusObject confirmAssignment(String assignMoniker, Timestamp actualStart) throws Exception {
		Timestamp startDate = actualStart;
		RSMAssignment assign = (RSMAssignment) getObject(assignMoniker);
		securityCheck(assign);

		int auth_level = m_wrapper.getUserContext().getAuthLevel();
		if (auth_level < 2) {
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		}

		String sm = assign.getSectionMoniker();
		RSMSection section = (RSMSection) getObject(sm);

		// Check to see if the start time for the new assignment is before the store close
		// if it is not, return bad status with a message.
		String storeMoniker = section.getStoreMoniker();
		RSMStore store = (RSMStore) getObject(storeMoniker);
		String sd = store.getProperty("@store.close_date", null);
		if (startDate != null) {
			if (sd != null && sd.trim().length() > 0) {
				try {
					Timestamp storeCloseDate = store.getPropertyAsTimestamp("close_date");
					if (startDate.before(storeCloseDate)) {
						// startDate before storeCloseDate i.e. good
					}
					else {
						// startDate after storeCloseDate i.e. bad
						RSMStatusObject status = new StatusObjectImpl();
						status.setStatus(false);
						status.setMoniker(assignMoniker);
						status.setMessage(m_bundle.getString("StartDateBad.txt"));
						return status;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			RSMUserContext currUser = m_wrapper.getUserContext();
			int userKey = currUser.getUserKey();

			// Only one confirmation per actual start date is allowed for this section.
			sd = assign.getProperty("pog_actual_start", null);
			if (sd != null && sd.trim().length() > 0) {
				Connection c = null;
				try {
					Timestamp actualStartDate = Timestamp.valueOf(sd);

					String sql = "select count(*) from maxdata.pogmaster where ";
					sql += "live_lv7loc_id=" + ((BaseImpl) section).getKey() + " and ";
					sql += "pog_actual_start={ts '" + actualStartDate.toString() + "'} and ";
					sql += "approval_status=1 and ";
					sql += "pog_master_id <> " + ((BaseImpl) assign).getKey();

					if (JDBCManagerUtils.getJDBCDebug())
						ServerCore.getServerLog().addDebugNote("confirmAssignment() SQL - " + sql);
					c = JDBCManagerUtils.getConnection();
					Statement s = c.createStatement();
					ResultSet rs = s.executeQuery(sql);
					rs.next();
					int count = rs.getInt(1);
					rs.close();
					s.close();

					if (count > 0) {
						RSMStatusObject status = new StatusObjectImpl();
						status.setStatus(false);
						status.setMoniker(assignMoniker);
						String msg = RSMUtils.formatMessage("DoubleConfirmError.txt", actualStartDate.toString().split(" ")[0], section.toString());
						status.setMessage(msg);
						return status;
					}
				}
				catch (Exception ie) {
					throw new RemoteException(ie.getMessage());
				}
				finally {
					JDBCManagerUtils.closeConnection(c);
				}
			}
			else {
				RSMStatusObject status = new StatusObjectImpl();
				status.setStatus(false);
				status.setMoniker(assignMoniker);
				status.setMessage(m_bundle.getString("MustHaveActual.txt"));
				return status;
			}

			// Assignment needs to be approved
			assign.setProperty("approved_by", userKey + "");
			assign.setProperty("approval_status", "1");
			assign.setApprovalStatus(1);
			
			RSMStatusObject stat = updateRSMObject(assign);
			if (stat.getStatus()) {
				// Record the change on the assignment and planogram as system annotations
				RSMObject pog = (RSMObject) getObject(assign.getPlanogramMoniker());
				String msg = RSMUtils.formatMessage("ApproveAssignment.fmt.txt", pog.toString());
				createSystemAnnotation(assign, "system", msg);
				msg = RSMUtils.formatMessage("ConfirmAssignment.fmt.txt", store.toString(), section.toString());
				createSystemAnnotation(pog, "system", msg);
			}

			return stat;
		}

		RSMStatusObject stat = new StatusObjectImpl();
		stat.setStatus(false);
		return stat;
	}

	public RSMStatusObject newAssignment(String sectionMoniker, String planogramMoniker, Timestamp plannedStartDate) throws Exception {
		return newAssignment(sectionMoniker, planogramMoniker, plannedStartDate, false);
	}

	public RSMStatusObject newAssignment(
		String sectionMoniker,
		String planogramMoniker,
		Timestamp plannedStartDate,
		boolean autoApprove)
		throws Exception {
		if (JDBCManagerUtils.objectExists(sectionMoniker) && JDBCManagerUtils.objectExists(planogramMoniker)) {
			// check the store to see that the planned start is not after the close date...
			RSMSection section = (RSMSection) getObject(sectionMoniker);
			RSMStore store = (RSMStore) getObject(section.getStoreMoniker());
			Timestamp closeTS = store.getPropertyAsTimestamp("close_date");
			if (closeTS != null && plannedStartDate != null && closeTS.before(plannedStartDate)) {
				throw new RemoteException(
					RSMUtils.formatMessage("Store.ClosedError.txt.fmt", store.toString(), DateFormat.getDateInstance().format(closeTS)));
			}

			RSMAssignment ass = (RSMAssignment) ServerCore.getObjectFactory().newRSMObject(24);

			ass.setPlannedStartDate(plannedStartDate);
			ass.setSectionMoniker(sectionMoniker);
			ass.setStoreMoniker(store.getMoniker());

			RSMPlanogram pog = (RSMPlanogram) getObject(planogramMoniker);

			int ft = Integer.parseInt(pog.getProperty("fixture_type_id", "0"));
			
			if (ft > 0) {
				Vector asses = getAssignments(section);
				if (asses.size() > 0) {
					Iterator iter = asses.iterator();
					while (iter.hasNext()) {
						RSMAssignment a1 = (RSMAssignment) iter.next();
						RSMPlanogram p = (RSMPlanogram) getObject(a1.getPlanogramMoniker());
						int ff = Integer.parseInt(p.getProperty("fixture_type_id", "0"));
						if (ff > 0 && a1.getApprovalStatus() == 0) {
							// remove unapproved assignments of fixture planograms together with their planograms
							getPersistenceManager().deleteByMoniker(a1.getMoniker());
							getPersistenceManager().deleteByMoniker(p.getMoniker());
						}
					}
				}
			}

			RSMStatusObject status = getPersistenceManager().writeAssignment(ass, pog);
			if (status.getStatus()) {
				// Record the assignment on the planogram as a system annotation
				String msg = RSMUtils.formatMessage("AssignPlanogramToLocation.fmt.txt", store.getId());
				createSystemAnnotation(pog, "system", msg);

				// Automatically set the assignment to approved at the start of the assignment's planned dates
				if (autoApprove) {
					ass = (RSMAssignment) getObject(status.getMoniker());
					removeCurrentConfirmations(ass);
					status = confirmAssignment(status.getMoniker(), plannedStartDate);
				}
				section.setProperty("fixture_type_id", pog.getProperty("fixture_type_id", "0"));

				getPersistenceManager().updateObject(section);
			}

			if (!isBlockLoading()) {
				Properties p = new Properties();
				p.put("object", ass);
				m_wrapper.fireServerNotification("writeObject", p);
			}

			return status;
		}

		throw new RemoteException("ERROR - Either the section or planogram moniker does not exist!");
	}

	public void removeCurrentConfirmations(RSMAssignment ass) throws RemoteException {
		boolean prior = isBlockLoading();
		try {
			setBlockLoading(true); // this will stop any update notifications from the server

			String sectionMoniker = ass.getSectionMoniker();
			RSMSection section = (RSMSection) getObject(sectionMoniker);
			RSMStore store = (RSMStore) getObject(section.getStoreMoniker());
			Timestamp plannedStartDate = ass.getPlannedStartDate();
			// get all assignments in this section of this store, this planned date
			String msql = "@section.id='" + RSMUtils.sqlEscape(section.getId()) + "' and ";
			msql += "@store.id='" + RSMUtils.sqlEscape(store.getId()) + "' and ";
			msql += "@assignment.pog_planned_start={d '" + plannedStartDate.toString().split(" ")[0] + "'}";
			Vector relatedAsses = getObjects(24, msql, null);

			for (int i = 0; i < relatedAsses.size(); i++) {
				RSMAssignment badass = (RSMAssignment) relatedAsses.get(i);
				unConfirmAssignment(badass.getMoniker()); // unapprove each related assignment
			}

		}
		catch (Exception ie) {
			ie.printStackTrace();
		}

		setBlockLoading(prior);
	}

	/**
	 A new calculated property.
	*/
	public RSMObjectProperty newCalculation(String expr) throws RemoteException {
		RSMObjectProperty calc = ServerCore.getObjectFactory().newCalculation(expr);
		if (calc == null) {
			throw new RemoteException("Creation of a new calculated property failed");
		}

		return calc;
	}

	/**
	A new object of the given type.
	*/
	public RSMObject newRSMObject(int type) throws RemoteException {
		RSMObject o = ServerCore.getObjectFactory().newRSMObject(type);
		if (o == null) {
			throw new RemoteException("Creation of a new RSMObject instance failed");
		}

		return o;
	}
}
