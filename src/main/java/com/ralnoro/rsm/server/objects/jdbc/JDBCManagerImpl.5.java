package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.RSMTypeMapping;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAffinityGroup;
import com.ralnoro.rsm.rmi.objects.RSMAffinitySubgroup;
import com.ralnoro.rsm.rmi.objects.RSMArea;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.objects.RSMAssignment;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMClusterCriterion;
import com.ralnoro.rsm.rmi.objects.RSMClusterGroup;
import com.ralnoro.rsm.rmi.objects.RSMClusterSet;
import com.ralnoro.rsm.rmi.objects.RSMCompany;
import com.ralnoro.rsm.rmi.objects.RSMDept;
import com.ralnoro.rsm.rmi.objects.RSMDeptMaster;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMDistributionLevel;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPackage;
import com.ralnoro.rsm.rmi.objects.RSMDistributionPane;
import com.ralnoro.rsm.rmi.objects.RSMDistributionView;
import com.ralnoro.rsm.rmi.objects.RSMDistrict;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMFixtureSpec;
import com.ralnoro.rsm.rmi.objects.RSMGMA;
import com.ralnoro.rsm.rmi.objects.RSMMerchAssignment;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMPlanogramGroup;
import com.ralnoro.rsm.rmi.objects.RSMPrintSegment;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMProductClass;
import com.ralnoro.rsm.rmi.objects.RSMRegion;
import com.ralnoro.rsm.rmi.objects.RSMSection;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.rmi.objects.RSMSegmentSet;
import com.ralnoro.rsm.rmi.objects.RSMStore;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMSubFixtureSpec;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.RSMStatusObject;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.StatusObjectImpl;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Remote object manager that checks, writes and deletes RSM objects through the persistence
 * manager and fires server notifications for clients.
 */
public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager
{
	/** The user wrapper **/ 
	private UserWrapper m_wrapper = null;

	/**
	 * The Resource Bundle
	 */
	ResourceBundle m_bundle = null;

	/**
	 * Write an RSMObject to the database
	 *
	 * @param rsmObject The RSMObject to write
	 * @param signal whether to fire a notification and throw on failure
	 * @exception java.rmi.RemoteException general error
	 */
	public RSMStatusObject writeRSMObject(RSMObject rsmObject, boolean signal) throws RemoteException
	{
		// The type must be enabled before anything is written. The security check follows.
		RSMTypeMapping mapping = RSMUtils.getTypeMap().getTypeMapping(rsmObject.getType());				
		if(!mapping.isEnabled())
			throw new RemoteException("Object type '"+ mapping.getDisplayName() +"' not active.");

		//get the persistence manager
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		RSMStatusObject status = null;
		securityCheck(rsmObject);

		//cache local moniker
		String localMoniker = rsmObject.getMoniker();

		Properties parms = new Properties();
		List l = null;
		Vector objList = null;

		//segue off to correct writer based on type
		switch(rsmObject.getType())
		{		
			// Simple Objects
			case 1:
				status = pm.writeCompany((RSMCompany)rsmObject);
				break;
			case 2:
				status = pm.writeRegion((RSMRegion)rsmObject);
				break;
			case 3:
				status = pm.writeDistrict((RSMDistrict)rsmObject);
				break;
			case 4:
				status = pm.writeStore((RSMStore)rsmObject);
				break;
			case 5:
				status = pm.writeDept((RSMDept)rsmObject);
				break;
			case 6:
				status = pm.writeArea((RSMArea)rsmObject);
				break;
			case 7:
				status = pm.writeSection((RSMSection)rsmObject);
				break;
			case 8:
				status = pm.writePlanogram((RSMPlanogram)rsmObject);
				break;
			case 9:
				status = pm.writeFixture((RSMFixture)rsmObject);
				break;
			case 10:
				status = pm.writeSubFixture((RSMSubFixture)rsmObject);
				break;
			case 11:
				status = pm.writeProduct((RSMProduct)rsmObject);
				break;
			case 12:
				// The batch writers take a list. The single object is wrapped, and the first
				// status in the result is its status.
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeProductSpecs(objList);
				status = (RSMStatusObject)l.get(0);
				break;
			case 13:
				status = pm.writeFixtureSpec((RSMFixtureSpec)rsmObject);
				break;
			case 14:
				status = pm.writeSubFixtureSpec((RSMSubFixtureSpec)rsmObject);
				break;
			case 15: 
				status = pm.writeGMA((RSMGMA)rsmObject);
				break;
			// Dynamic Product Classes
			case 16: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeDivision(objList);
				status = (RSMStatusObject)l.get(0);
				break;
			case 17: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeSubDivision(objList);
				status = (RSMStatusObject)l.get(0);
				break;
			case 18: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeCategory(objList);
				status = (RSMStatusObject)l.get(0);
				break;
			case 19: 
				objList = new Vector();
				objList.add(rsmObject);
				// Cases 19 to 23 use the same writer, with subcategory level 1 to 5.
				l = pm.writeSubCategory(objList,1);
				status = (RSMStatusObject)l.get(0);
				break;
			case 20: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeSubCategory(objList,2);
				status = (RSMStatusObject)l.get(0);
				break;
			case 21: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeSubCategory(objList,3);
				status = (RSMStatusObject)l.get(0);
				break;
			case 22: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeSubCategory(objList,4);
				status = (RSMStatusObject)l.get(0);
				break;
			case 23: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeSubCategory(objList,5);
				status = (RSMStatusObject)l.get(0);
				break;
			// Simple Objects
			case 24: 
				objList = new Vector();
				objList.add(rsmObject);
				l = pm.writeAssignments(objList);
				status = (RSMStatusObject)l.get(0);
				break;
			case 31: 
				status = pm.writeSectionMaster((RSMSectionMaster)rsmObject);
				break; 
			case 44: 
				status = pm.writeClusterSet((RSMClusterSet)rsmObject);
				break; 
			case 46: 
				status = pm.writeDeptMaster((RSMDeptMaster)rsmObject);
				break; 
			case 47: 
				status = pm.writeAreaMaster((RSMAreaMaster) rsmObject);
				break; 
			case 48: 
				status = pm.writeClusterCriterion((RSMClusterCriterion)rsmObject);
				break; 
			case 49: 
				status = pm.writeClusterGroup((RSMClusterGroup)rsmObject);
				// The cluster group count is raised only after a successful write. The object must
				// be a ClusterGroupImpl.
				if(status.getStatus())
				{
					//successful insert, update the maintenance set count
					updateClusterGroupCount((ClusterGroupImpl)rsmObject, 1);
				}
				break; 
			case 50: 
				status = pm.writePlanogramGroup((RSMPlanogramGroup)rsmObject);
				break;
			case 72: 
				status = pm.writeSegmentSet((RSMSegmentSet)rsmObject);
				break; 
			case 73: 
				status = pm.writePrintSegment((RSMPrintSegment)rsmObject);
				break;			
			case 77: 
				status = pm.writeAutoResult((RSMAutoResult)rsmObject);
				break;			
			case 78: 
				status = pm.writeDisplayCategoryTemplate((RSMDisplayCategoryTemplate)rsmObject);
				break;			
			case 80: 
				status = pm.writeAffinityGroup((RSMAffinityGroup)rsmObject);
				break;			
			case 81: 
				status = pm.writeAffinitySubgroup((RSMAffinitySubgroup)rsmObject);
				break;			
			case 85: 
				status = pm.writeDistributionPackage((RSMDistributionPackage)rsmObject);
				break;			
			case 86: 
				status = pm.writeDistributionLevel((RSMDistributionLevel)rsmObject);
				break;			
			case 87: 
				status = pm.writeDistributionView((RSMDistributionView)rsmObject);
				break;			
			case 88: 
				status = pm.writeDistributionPane((RSMDistributionPane)rsmObject);
				break;			
			case 101: 
				status = pm.writeMerchAssignment((RSMMerchAssignment)rsmObject);
				break; 
			// For an unknown type, null is returned: nothing is written, no notification is fired,
			// and no exception is thrown.
			default:
				//no listed RSMObject type
				return null;
		}

		// not calling signal = not firing events
		// not firing = not signaling
		if(isBlockLoading() == false && signal)
		{
			//check success
			if(status.getStatus() == true)
			{
				if(rsmObject != null && rsmObject.getMoniker() != null)
				{
					// The notification carries the object as read back by moniker, not the
					// instance that was passed in.
					parms.put("object", getObject(rsmObject.getMoniker()));
					m_wrapper.fireServerNotification("writeObject", parms);
				}
			}
		}
		
		//check failure
		if(status.getStatus() == false && signal)
		{
			//throw remote exception -- DataBase Lost Connection, for example
			throw new RemoteException(status.getMessage());
		}

		//hand back the caller's original moniker
		if(localMoniker != null)
			status.setLocalMoniker(localMoniker);

		return status;
	}
	/**
	 * Deletes each moniker in list order and returns one status per moniker, in the same order. An
	 * empty list returns an empty array and fires no notification. A RemoteException from any
	 * delete stops the batch, and the earlier deletes stay done.
	 */
	public RSMStatusObject[] deleteMonikers(List monikers) throws RemoteException
	{
		try
		{
			Properties parms = null;
			List deletedMonikers = new ArrayList();
			RSMStatusObject[] status = new RSMStatusObject[monikers.size()];
			// Block loading stays on for the whole loop so each deleteByMoniker call skips its own
			// "deleteObject" notification; one "deleteObjects" notification for the batch is fired
			// after the loop instead. The finally block turns it off again if a delete throws
			// partway through.
			setBlockLoading(true);
			int s=0;
			int fixtureTypeDeleteFailed = 0;
			for(Iterator i=monikers.iterator(); i.hasNext();)
			{
				String moniker = (String) i.next();
				int deleted = deleteByMoniker(moniker);
				status[s] = new StatusObjectImpl(moniker, 0 , deleted>0 ? true : false);
				s++;
				// Only a count of exactly 1 goes into the notification list, while the status
				// above reports success for any count above 0.
				if(deleted==1) {
					deletedMonikers.add(moniker);
				}
				else {	// Not deleted: count planograms with a fixture_type_lkup mapping so a message can be shown
					// deleteByMoniker returns 0 for a planogram whose fixture_type_id is -1 while
					// its fixture type is still used by locations. Such failures are counted here
					// so one message can be shown after the loop. Any lookup or parse failure here
					// is ignored, and the moniker then simply stays undeleted.
					try {
						int type = RSMUtils.getMonikerType(moniker);	
						if(type == 8) {
							RSMObject o = m_wrapper.getObjectManager().getObject(moniker);
							String strId = o.getProperty("fixture_type_id", "0"); // Fixture ID as string
							if(strId!=null && strId.length()>0) {
								long nFixTypeId = Long.parseLong(strId);
								if(nFixTypeId==-1) {
									fixtureTypeDeleteFailed++;
								}
							}
						}
					}
					catch(Exception e) {
					}
				}
			}
			setBlockLoading(false);
			if(deletedMonikers.size()>0) {
				parms = new Properties();
				parms.put("monikers", deletedMonikers);
				m_wrapper.fireServerNotification("deleteObjects", parms);
			}
			// This throws after the other deletes have been committed and notified, so the caller
			// gets the message instead of the status array. With more than one moniker, the
			// message says only some of them were refused.
			if(fixtureTypeDeleteFailed!=0) {
				if(monikers.size()>1)
					throw new RemoteException(m_bundle.getString("SomeFixtureTypeUsed.txt"));
				throw new RemoteException(m_bundle.getString("FixtureTypeUsed.txt"));
			}

			return status;
		}
		catch(RemoteException e)
		{
			throw(e);
		}
		finally
		{
			setBlockLoading(false);
		}
	}
	/**
	 * Purge an RSMObject from the cache list so the disk copy will be pulled
	 *
	 * @param moniker The moniker of the object
	 * @exception java.rmi.RemoteException general exception
	 */
	public void purgeByMoniker(String moniker) throws RemoteException
	{
		JDBCManagerUtils.setCachedObject(moniker, null);
	}
	/**
	 * Throws if the planogram is assigned to any events. The event numbers are listed comma
	 * separated, for example "3, 7, 12". A null or empty id list passes.
	 */
	public void confirmPlanogramNotOnTrack(RSMPlanogram pog) throws RemoteException {
		Vector trackIds = JDBCManagerUtils.getOwningTrackIds(pog);
		if(trackIds!=null && trackIds.size()>0) { // Planogram is assigned to events
			String trackStr = "";
			for(int i=0; i<trackIds.size(); i++) { // Build a comma delimited string if necessary.
				if(i>0)
					trackStr += ", ";
				trackStr += trackIds.get(i);
			}
			throw new RemoteException(pog.toString()+" can not be deleted because it is assigned to the following event numbers : "+trackStr);
		}
	}
	/**
	 * Delete an RSMObject from the database
	 *
	 * @param moniker The moniker of the object
	 * @exception java.rmi.RemoteException general exception
	 */
	public int deleteByMoniker(String moniker) throws RemoteException
	{
		//look up the object for checks and notification
		RSMObject o = null;
		try{
			o = m_wrapper.getObjectManager().getObject(moniker);
		}catch(RemoteException ex){}

		// A moniker that no longer resolves counts as one deleted row, so deleteMonikers reports
		// it as a success and includes it in the batch notification.
		if(o == null)
			return 1; //already deleted

		//merchandisers deleting merchandise assignments skip the security check unless stores are restricted
		int auth_level = m_wrapper.getUserContext().getAuthLevel();
		// The check is skipped only when all three hold: auth level 2, object type 101, and the
		// RestrictStores system property unset.
		if(auth_level != 2 || o.getObjectType() != 101 || Boolean.getBoolean("RestrictStores")) {
			securityCheck(o);
		}

		// AllowRecursiveDeletes is read as a JVM system property. When it is unset, each type
		// listed below must have no dependants or the delete is refused. When it is set, only
		// sections have their assignments removed first. No other type is checked in that mode.
		if (!Boolean.getBoolean("AllowRecursiveDeletes")) {

			Vector assList, childList;
			switch(o.getType())
			{			
				case 4:
				{
					if(m_wrapper.getAuthLevel() == 4)
					{
						//Take care of assignments in the getAssignments(Store store, Timestamp t, int type) method
					}
					break;
				}
				case 1: 
				{
					if(m_wrapper.getAuthLevel() != 4)
					{
						//if not admin, than they can't delete this
						throw new RemoteException("\""+o.toString()+"\" can only be deleted by an administrator.");
					}
					break; 
				}
				case 7: 
				{
					//a section with assignments can not be deleted, simply check
					assList = getAssignments((RSMSection)o);
					if(assList != null && assList.size() > 0)
					{
						throw new RemoteException(o.toString()+" has assignments and can not be deleted.");
					}
					// Check for merch assignments
					assList = getMerchAssignments((RSMSection)o);
					if(assList != null && assList.size() > 0)
					{
						throw new RemoteException(o.toString()+" has merchandise assignments and can not be deleted.");
					}
					break; 
				}
				case 6: 
				{
					childList = getChildObjects((RSMArea)o);
					if(childList != null && childList.size() > 0)
					{
						//areas can't be deleted if there are children (sections)
						throw new RemoteException(o.toString()+" has sections and can not be deleted.");
					}
					break; 
				}
				case 5: 
				{
					// Only the first child's type is inspected. A first child that is neither an
					// area nor a section lets the delete go ahead.
					childList = getChildObjects((RSMDept)o);
					if(childList != null && childList.size() > 0)
					{
						//first element
						RSMObject obj = (RSMObject)childList.get(0);
						//departments can't be deleted if there are children (areas or sections)
						switch(obj.getType())
						{
							case 6:
							{
								//has areas
								throw new RemoteException(o.toString()+"  has areas and can not be deleted.");
							}
							case 7:
							{
								//has sections
								throw new RemoteException(o.toString()+" has sections and can not be deleted.");
							}
						}						
					}
					break; 
				}
				case 8: 
				{
					RSMPlanogram pog = (RSMPlanogram)o;
					//RSMPlanogram - must be deassigned
					assList = getAssignments((RSMPlanogram)o);
					if(assList != null && assList.size() > 0)
					{
						throw new RemoteException(o.toString()+" is assigned and can not be deleted.");
					}
					confirmPlanogramNotOnTrack(pog);	
					// Test if the planogram uses a fixture type belonging to the fixture_type_lkup table
					String strId = pog.getProperty("fixture_type_id", "0"); 
					long nFixTypeId = Long.parseLong(strId);
					if(nFixTypeId==-1 && isFixtureTypeUsed(moniker)) // The fixture type is still in use, so the planogram is not deleted
						return 0;
					break; 
				}
				case 24: 
				{
					break;
				}
				case 72: 
				{
					if(((RSMSegmentSet)o).isEmpty() == false)
					{
						//segment sets can't be deleted if they hold print segments
						throw new RemoteException(o.toString()+" has print segments and can not be deleted.");
					}
					break;
				}
				// These types skip the child-stream check in the default branch.
				case 85:
				case 86:
				case 87:
					break;

				// For any type without its own case, the delete is refused while the object has
				// anything in its child object stream.
				default:
				{
					//check object stream size
					RSMObjectStream os = m_wrapper.getObjectManager().getChildObjectStream(o);
					if(os != null && os.getStreamSize() > 0)
					{
						throw new RemoteException(o.toString()+" is in use and can not be deleted.");
					}
				}
			}
		}
		
		else {
			switch(o.getType())
			{			
				case 7: 
				{
					//delete the section's assignments first
					Vector assList = getAssignments((RSMSection)o);
					if(assList != null)
					{
						for(int i=0; i<assList.size(); i++)
						{
							RSMObject bo = (RSMObject)assList.get(i);
							deleteByMoniker(bo.getMoniker());
						}
						
					}
					assList = getMerchAssignments((RSMSection)o);
					if(assList != null)
					{
						for(int i=0; i<assList.size(); i++)
						{
							RSMObject bo = (RSMObject)assList.get(i);
							deleteByMoniker(bo.getMoniker());
						}
					}
					break; 
				}
			}
		}
		//all checks out, delete store and all assignments
		if(o.getType() == 4)
		{
			//the next time searches for assignments will not have the store to base their search on
			//so, remove all assignments immediately
			Vector assList = getAssignments((RSMStore)o, null, 2);
			if(assList != null)
			{
				for(int i=0; i<assList.size(); i++)
				{
					RSMObject bo = (RSMObject)assList.get(i);
					deleteByMoniker(bo.getMoniker());
				}
			}

		}

		// Product classes are checked in both modes, because the recursive branch checks nothing
		// for them.
		if(o instanceof RSMProductClass)
		{
			//check for child product
			RSMObjectStream os = m_wrapper.getObjectManager().getProductStream((RSMProductClass)o);
			if(os != null && os.getStreamSize() > 0)
				throw new RemoteException(o.toString()+" has products defined and can not be deleted.");
		}

		// If attempting to delete a planogram, make sure it's not assigned to an event before proceeding.
		if(o instanceof RSMPlanogram)
			confirmPlanogramNotOnTrack((RSMPlanogram)o);

		//ask persistence manager to delete it
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		int num_del = pm.deleteByMoniker(moniker);

		if(num_del > 0)
		{
			if(isBlockLoading() == false)
			{
				Properties parms = new Properties();
				parms.put("object", o); //object is local object
				m_wrapper.fireServerNotification("deleteObject", parms);
			}

			// The count is lowered only when a row was actually deleted.
			if(o instanceof RSMClusterGroup)
			{
				//successful deletion, update the maintenance set count
				updateClusterGroupCount((ClusterGroupImpl)o, -1);
			}

			// The owning section's fixture_type_id is reset and the section is saved. Its update
			// notification is sent even during block loading.
			if(o instanceof RSMAssignment)
			{
				RSMAssignment ass = (RSMAssignment)o;
				RSMSection sec = (RSMSection)getObject(ass.getSectionMoniker());
				// Reset the section fixture_type_id to 0 and notify clients
				sec.setProperty("fixture_type_id", "0");
				//update the section
				updateRSMObject(sec);

				Properties parms = new Properties();
				parms.put("object", sec);
				m_wrapper.fireServerNotification("updateObject", parms);
			}
			
			
			if(o instanceof RSMPlanogram) { // add a plano-deleted system annotation
				RSMPlanogram pog = (RSMPlanogram)o;
				String msg = RSMUtils.formatMessage("DeletePlanogram.fmt.txt", pog.toString());
				createSystemAnnotation(pog, "system", msg);	
				// If the planogram uses a fixture type belonging to the fixture_type_lkup table, we delete the mapping.
				String strId = pog.getProperty("fixture_type_id", "0"); 
				long nFixTypeId = Long.parseLong(strId);
				// The lookup mapping is removed only after the planogram row is gone. Its
				// locations are then released (see deleteFixtureTypeLkup).
				if(nFixTypeId==-1)
					deleteFixtureTypeLkup(moniker);
			}
		}

		//clean up cache list
		purgeByMoniker(moniker);

		return num_del;
	}

	/**
	 * Removes the planogram's fixture_type_lkup row. Every 'L' record in lv7loc that used the
	 * mapped fixture type is then set to -2. Any failure is rethrown as a RemoteException that
	 * carries only the message. The connection is always closed.
	 */
	private void deleteFixtureTypeLkup(String moniker) throws RemoteException {
		Connection c = null;
		String strId = JDBCManagerUtils.getMonikerId(moniker);

		try 
		{
			c = JDBCManagerUtils.getConnection();
			String strFixtureTypeLkup = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
			String fixture_type_id = null;
			// The mapped fixture_type_id is read before the mapping row is deleted, because after
			// the delete it can no longer be found.
			String fixSql = "select fixture_type_id from " + strFixtureTypeLkup + " where lv7loc_id = ?";
			if(JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("deleteFixtureTypeLkup() SQL - "  + fixSql);

			PreparedStatement s = c.prepareStatement(fixSql);
			s.setString(1, strId);
			ResultSet rs = s.executeQuery();
			if(rs.next()) {
				fixture_type_id = rs.getString(1);
			}
			rs.close();
			s.close();

			String sql = "delete from " + strFixtureTypeLkup;
			sql += " where lv7loc_id = ?";
			if(JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("deleteFixtureTypeLkup() SQL - "  + sql);

			s = c.prepareStatement(sql);
			s.setString(1, strId);
			s.execute();				
			s.close();

			// With no mapping row, there are no locations to release.
			if(fixture_type_id != null) {
				String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
				sql = "update " + lv7loc + " set fixture_type_id = -2 where ";  // Released fixture_type = -2
				sql += "fixture_type_id = ?";
				sql += " and record_type = 'L'";
				if(JDBCManagerUtils.getJDBCDebug())
					ServerCore.getServerLog().addDebugNote("deleteFixtureTypeLkup() SQL - "  + sql);

				s = c.prepareStatement(sql);
				s.setString(1, fixture_type_id);
				s.execute();				
				s.close();
			}	
		}
		catch(Exception e) 
		{
			throw new RemoteException(e.getMessage());
		}

		finally
		{
			JDBCManagerUtils.closeConnection(c);
		}
	}
	/**
	 * Returns true only when the planogram has a mapping row and at least one 'L' record in lv7loc
	 * still uses that fixture type.
	 */
	private boolean isFixtureTypeUsed(String moniker) throws RemoteException
	{
		boolean ret = false;
		Connection c = null;
		String strId = JDBCManagerUtils.getMonikerId(moniker);

		try 
		{
			c = JDBCManagerUtils.getConnection();
			String strFixtureTypeLkup = JDBCManagerUtils.getTableSpec(c, "fixture_type_lkup");
			String fixture_type_id = null;
			String sql = "select fixture_type_id from " + strFixtureTypeLkup + " where lv7loc_id = ?";
			if(JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("isFixtureTypeUsed() SQL - "  + sql);
			PreparedStatement s = c.prepareStatement(sql);
			s.setString(1, strId);
			ResultSet rs = s.executeQuery();
			if(rs.next()) {
				fixture_type_id = rs.getString(1);
			}
			rs.close();
			s.close();
			// With no mapping row, the fixture type counts as unused, and the method returns
			// false.
			if(fixture_type_id != null) {
				String lv7loc = JDBCManagerUtils.getTableSpec(c, "lv7loc");
				sql = "select count(*) from " + lv7loc + " where fixture_type_id = ?";
				sql += " and record_type = 'L'";
				if(JDBCManagerUtils.getJDBCDebug())
					ServerCore.getServerLog().addDebugNote("isFixtureTypeUsed() SQL - "  + sql);
				int count = 0;
				s = c.prepareStatement(sql);
				s.setString(1, fixture_type_id);
				rs = s.executeQuery();
				if(rs.next()) 
					count = rs.getInt(1);
				rs.close();
				s.close();
				if(count!=0)
					ret = true; // Locations still use the fixture type, don't delete it.
			}	
		}
		catch(Exception e) 
		{
			throw new RemoteException(e.getMessage());
		}

		finally {
			JDBCManagerUtils.closeConnection(c);
		}
		
		return ret;
	}
}
