package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.client.blazeds.DataGridColumnMetadata;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMFixture;
import com.ralnoro.rsm.rmi.objects.RSMLocationObject;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMOverlay;
import com.ralnoro.rsm.rmi.objects.RSMPlanogram;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMSubFixture;
import com.ralnoro.rsm.rmi.objects.RSMTeam;
import com.ralnoro.rsm.rmi.objects.RSMTrack;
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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

// Object manager using JDBC to a database
public class JDBCManagerImpl extends UnicastRemoteObject implements
		RSMObjectManager {

	private UserWrapper m_wrapper = null;
	
	ResourceBundle m_bundle = null;
	
	public java.util.List savePlanogram(java.util.List objects, long trackId, long teamId) throws java.rmi.RemoteException {
		boolean batchUpdates = JDBCManagerUtils.batchUpdatesForSavePlanogram();
		long start = System.currentTimeMillis();
		// Hold a list of objects to update one by one
		Vector updateVec = new Vector();

		// Hold a list of products to update in a batch
		Vector updateProductsVec = new Vector();

		// Hold a list of products to write in a batch
		Vector writeProductsVec = new Vector();

		// Hold a list of objects to delete
		List deleteVec = new ArrayList();

		// Hold a list of monikers whose cached objects are dropped at the end
		List monikerList = new ArrayList();

		// Hold a list of status objects
		List statusList = new ArrayList();

		// Hold a list of overlays to save
		List overlayList = new ArrayList();
		
		// Lists of parent and linked pegs, to set the link ID
		Vector parentPegs = new Vector();
		Vector linkedPegs = new Vector();

		// The first object is the planogram
		RSMPlanogram pog = (RSMPlanogram) objects.get(0);
		String pogMoniker = pog.getMoniker();

		if (pogMoniker != null && !pog.getMoniker().trim().contains("_fil"))
			monikerList.add(pogMoniker);

		// Remove the thumbnail
		if (pogMoniker != null) {
			ServerCore.getInternalConnection().getSASManager().removeStream(pogMoniker,
					"PNG");
		}

		// Map old fixture and subfixture monikers to the newly written ones
		String fixMoniker = null;
		String subfixMoniker = null;
		setBlockLoading(true);
		Hashtable fxtMonikers = new Hashtable();
		Hashtable sfxMonikers = new Hashtable();
		Iterator i = objects.iterator();
		while (i.hasNext()) {
			RSMObject obj = (RSMObject) i.next();

			boolean newObj = ((obj.getMoniker() == null) || obj.getMoniker().trim()
					.length() == 0 || obj.getMoniker().trim().endsWith("_lcl") || obj
					.getMoniker().trim().contains("_fil"));

			if (newObj) {
				if (obj.getDeleted()) {
					// A deleted new object is skipped
				} else {
					// If it is a new object, just write it to the DB
					String tmpMoniker = obj.getMoniker();
					switch (obj.getType()) {
					case 9: // fixture
						((RSMFixture) obj).setPlanogramMoniker(pogMoniker);
						break;
					case 10: // subfixture
						((RSMSubFixture) obj).setPlanogramMoniker(pogMoniker);
						if (fixMoniker != null
								&& ((RSMSubFixture) obj).getFixtureMoniker() != null
								&& ((RSMSubFixture) obj).getFixtureMoniker().trim()
										.length() > 0) {
							((RSMSubFixture) obj).setFixtureMoniker(fixMoniker);
						}
						break;
					case 11: // product
						((RSMProduct) obj).setPlanogramMoniker(pogMoniker);
						if (((RSMProduct) obj).getPlaced() != 0) {
							String fxtMkr = ((RSMProduct) obj).getFixtureMoniker();
							String newFixtureMoniker = (String) fxtMonikers.get(fxtMkr);
							if (newFixtureMoniker != null) {
								((RSMProduct) obj).setFixtureMoniker(newFixtureMoniker);
							}
							String sfxMkr = ((RSMProduct) obj).getSubFixtureMoniker();
							String newSubfixMoniker = (String) sfxMonikers.get(sfxMkr);
							if (newSubfixMoniker != null) {
								((RSMProduct) obj).setSubFixtureMoniker(newSubfixMoniker);
							}
						}
						break;
					// Overlays are written later
					case 74:
						overlayList.add(obj);
						continue;
					}

					// now write the object
					if ((obj.getType() != 11)
							&& (obj.getType() != 74)) {
						RSMStatusObject stat = writeRSMObject(obj);
						if (obj.getType() == 8 && newObj) // planogram
						{
							@SuppressWarnings("unused")
							String moniker = stat.getMoniker();

							// Hold on to the planogram object
							pogMoniker = pog.getMoniker();
							long key = JDBCManagerUtils.getMonikerKey(pog.getMoniker());
							pog.setKey(key);
							stat.setVersion(pog.getVersion());
							// Create a system annotation
							createSystemAnnotation(pog,
									"system",
									m_bundle.getString("NewPlanogram.txt"));
						}
						if (obj.getType() == 9 && tmpMoniker != null) {
							fxtMonikers.put(tmpMoniker, stat.getMoniker());
							fixMoniker = stat.getMoniker();
						} else if (obj.getType() == 10
								&& tmpMoniker != null) {
							sfxMonikers.put(tmpMoniker, stat.getMoniker());
							subfixMoniker = stat.getMoniker();
							RSMLocationObject lo = (RSMLocationObject) obj;
							// Peg subfixture types
							if (lo.getPhysType() == 4
									|| lo.getPhysType() == 6
									|| lo.getPhysType() == 12) {
								String linkIdStr = lo.getProperty("peg_link_id", "0");
								long pegLinkId = 0L;
								if (linkIdStr != null && linkIdStr.length() > 0)
									pegLinkId = Long.parseLong(linkIdStr);
								if (pegLinkId > 0)
									parentPegs.add(lo);
								else if (pegLinkId < 0)
									linkedPegs.add(lo);
							}
						}
						statusList.add(stat);

						// add the new moniker to the list of writes
						monikerList.add(obj.getMoniker());
						continue;
					} else { // new products are written in a batch later
						if (obj.getType() == 11)
							writeProductsVec.add(obj);
					}
				}

				continue;
			} else {
				// At this point, we should only have existing objects

				// See if user is deleting any of the objects
				if (obj.getDeleted()) {
					// Delete it only if it exists!
					try {
						// Check this to see if it exists!
						getObject(obj.getMoniker());
						deleteVec.add(obj.getMoniker());
						monikerList.add(obj.getMoniker());
						continue;
					} catch (Exception de) {
						if (JDBCManagerUtils.getJDBCDebug())
							System.out.println("WARNING: Object " + obj.getMoniker()
									+ " already deleted.");
						// The object doesn't exist
						continue;
					}
				}

				// Don't perform updates to these objects here
				if (obj.getType() == 74) {
					overlayList.add(obj);
					continue;
				}

				// Here it's an object to update...
				// Add an annotation if its a planogram
				if (obj.getType() == 8) {
					createSystemAnnotation((RSMPlanogram) obj,
							"system",
							m_bundle.getString("SaveChangesToPlanogram.txt"));

					// Check the fixture type creation and assignment for planogram
					int fix_type_id = Integer.parseInt(obj.getProperty("fixture_type_id",
							"0"));
					if (fix_type_id == -1) {
						try {
						Connection c = JDBCManagerUtils.getConnection();
						PreparedStatement s = c
								.prepareStatement("select lv7loc_id from maxdata.fixture_type_lkup where fixture_type_name = ?");
						s.setString(1, obj.getId());
						ResultSet rs = s.executeQuery();
						if (!rs.next()) {
							
								// Need to fixture_type_id
								Properties props = new Properties();
								props.setProperty("fixture_type_name", obj.getId());
								props.setProperty("lv7loc_id", ""
										+ JDBCManagerUtils.getMonikerId(obj.getMoniker()));
								try {
									JDBCManagerUtils.generateUniqueKey(
											1116, 0, props,
											1L, true);
								} catch (SQLException se) {
									throw new RemoteException(se.getMessage());
								}
							
						} else {
							// Maybe assigned to another planogram!
							String lv7loc_id = rs.getString(1);
							rs.close();
							s.close();

							if (!JDBCManagerUtils.getMonikerId(obj.getMoniker()).equals(
									lv7loc_id)) {
								RSMStatusObject fail = new StatusObjectImpl(obj
										.getMoniker(), 1,
										false);
								statusList.add(fail);
								return statusList;
							}
						}
						} catch(SQLException e) {
							e.printStackTrace();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				} else if (obj.getType() == 11) {
					// Products on a local subfixture get the last written subfixture
					RSMProduct prd = (RSMProduct) obj;
					String subfixtureMoniker = prd.getSubFixtureMoniker() == null ? null
							: prd.getSubFixtureMoniker().toLowerCase();
					if (subfixtureMoniker != null && subfixtureMoniker.startsWith("l9_")
							&& subfixtureMoniker.endsWith("_lcl")) {
						prd.setSubFixtureMoniker(subfixMoniker);
					}
				}
				if (obj.getType() == 11 && batchUpdates)
					updateProductsVec.add(obj);
				else
					updateVec.add(obj);

				monikerList.add(obj.getMoniker());
			}
		}

		// Write overlays
		if (overlayList.size() > 0) {
			HashMap monikerMap = new HashMap();
			RSMStatusObject status = getPersistenceManager().writeOverlays(overlayList,
					monikerMap);
			if (status.getStatus()) {
				// Set the overlay property and re-save
				pog.setProperty("overlvls_id", status.getId());

				updateRSMObject(pog);

				// Loop the overlays to make up a status list!
				Iterator ii = overlayList.iterator();
				while (ii.hasNext()) {
					RSMOverlay ol = (RSMOverlay) ii.next();
					monikerList.add(ol.getMoniker());
					RSMStatusObject s2 = new StatusObjectImpl(ol.getMoniker());
					s2.setStatus(true);
					s2.setLocalMoniker((String) monikerMap.get(ol.getMoniker()));
					statusList.add(s2);
				}
			}
		}

		// Write new products in a batch
		if (writeProductsVec.size() > 0) {
			statusList.addAll(writeRSMObjects(writeProductsVec, true));
		}

		// Update products in a batch
		if (updateProductsVec.size() > 0) {
			writeRSMObjects(updateProductsVec, false);
		}

		// Update everything else
		if (updateVec.size() > 0) {
			statusList.addAll(getPersistenceManager().updateObjects(updateVec));
		}

		if (deleteVec.size() > 0) {
			// Sort the moniker list and reverse it.
			Collections.sort(deleteVec);
			Collections.reverse(deleteVec);
			RSMStatusObject[] stats = deleteMonikers(deleteVec);
			for (int k = 0; k < stats.length; k++) {
				statusList.add(stats[k]);
			}
		}
		
		// Patch parent and linked pegs with their ids
		for (int pi=0; pi < parentPegs.size(); pi++)
		{
			RSMSubFixture pPeg = (RSMSubFixture) parentPegs.get(pi);
			String lv9loc_id = JDBCManagerUtils.getMonikerId(pPeg.getMoniker());
			long parentLinkId = Long.parseLong(pPeg.getProperty("peg_link_id", "0"));
			
			for (int j=0; j < linkedPegs.size(); j++)
			{
				RSMSubFixture lPeg = (RSMSubFixture) linkedPegs.get(j);
				long linkedLinkId = Long.parseLong(lPeg.getProperty("peg_link_id", "0"));
				if (linkedLinkId == (-parentLinkId))
				{
					lPeg.setProperty("peg_link_id", lv9loc_id);
				}
			}
			pPeg.setProperty("peg_link_id", lv9loc_id);
		}
		if (parentPegs.size() > 0)
		{
			statusList.addAll(getPersistenceManager().updateObjects(parentPegs));
			statusList.addAll(getPersistenceManager().updateObjects(linkedPegs));
		}
		setBlockLoading(false);
		Iterator miter = monikerList.iterator();
		while ( miter.hasNext() )
		{
			String mkr = (String)miter.next();
			JDBCManagerUtils.setCachedObject(mkr, null);
		}
		
		long stop = System.currentTimeMillis();

		if (Boolean.getBoolean("ShowWriteTimes"))
			System.out.println("NOTE: Planogram save time - " + (stop - start));

		// Keep the saved planogram assigned to its team or track
		if (teamId != -1) {
			Vector planograms = new Vector();
			RSMObject obj = getObject(pog.getMoniker());
			if (obj instanceof RSMPlanogram) {
				planograms.add((RSMPlanogram) obj);
			}

			RSMTeam team = getTeam(teamId);
			try {
				assignTeamPlanograms(team, planograms, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if ( trackId != -1 ) {
			Vector planograms = new Vector();
			RSMObject obj = getObject(pog.getMoniker());
			if (obj instanceof RSMPlanogram) {
				planograms.add((RSMPlanogram) obj);
			}
			RSMTrack track = getTrack(trackId);
			if (track != null ) {
				long team_id = track.getTeamId();
				RSMTeam team = getTeam(team_id);
				try {
					assignTeamPlanograms(team, planograms, true);
					assignPlanogramsToTrack(track, planograms);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Tell connected clients there was a save
		Properties parms = new Properties();
		parms.put("pog", pog);
		m_wrapper.fireServerNotification("planogramSaved", parms);

		return statusList;
	}
	
	public double getDriverVersion(java.util.Properties settings)
			throws RemoteException {
		try {
			return JDBCManagerUtils.getDriverVersion(settings);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}
	
	public com.ralnoro.rsm.server.RSMStatusObject updateOutline(RSMObject obj)
			throws RemoteException {
		RSMStatusObject status = m_wrapper.getObjectManager().getPersistenceManager()
				.updateOutline(obj);		
		if(status.getStatus() == false)	
			throw new RemoteException(status.getMessage());
		return status;		
	}
	
	public Vector mergeDisplayColumns(Vector bvCols, int level, String id) throws RemoteException {
		Vector massaged = new Vector();
		
		String key = "flex_columns_" + level + "_" + id;
		
		// get the current display
		try {
			String xml = getFlexPreference(key);
			
			if(xml == null)
				return bvCols;
					
			Vector userCols = DataGridColumnMetadata.fromXML(xml);
			
				
			// First the user's columns, visible and in the user's order
			int count = 0;
			for(int i=0;i<userCols.size();i++) {
				DataGridColumnMetadata uCol = (DataGridColumnMetadata)userCols.get(i);
				
				BusinessViewColumnImpl bvCol = uCol.findBVColumn(bvCols);
				if(bvCol != null) {
					bvCol.setIsVisible(true);
					bvCol.setPosition(count++);
					massaged.add(bvCol);
				}
			}		
			
			int j=0;
			for(j=0;j<bvCols.size();j++) {
				BusinessViewColumnImpl bvCol = (BusinessViewColumnImpl)bvCols.get(j);
								
				// Then the view's columns, hidden
				bvCol.setIsVisible(false);
				bvCol.setPosition(count++);
				massaged.add(bvCol);
			}
			
			return massaged;
		
		} catch(Exception e) {
			return bvCols;
		}	
		
	}
	
	public void approvePlanogram(RSMPlanogram pog) throws RemoteException {
		if (m_wrapper.getAuthLevel() <= 2)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		if (pog.getStatus().equalsIgnoreCase("I")
				|| pog.getStatus().equalsIgnoreCase("A"))
			throw new RemoteException(m_bundle.getString("PlanogramApprove.NotAvailable.txt"));

		Connection c = null;
		try {
			// This will be the single place to close the connection.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			Statement s = c.createStatement();

			// This is a planogram object...
			BaseImpl base = (BaseImpl) pog;

			long key = base.getKey();

			// Make sure the planogram exists and is not locked
			ResultSet rs = s.executeQuery("select lock_user_id from " + table
					+ " where lv7loc_id=" + key);
			if (!rs.next()) {
				rs.close();
				throw new RemoteException(m_bundle
						.getString("PlanogramApprove.BadPoggy.txt"));
			}
			if (rs.getString(1) != null) {
				rs.close();
				throw new RemoteException(m_bundle
						.getString("PlanogramApprove.Locked.txt"));
			}
			rs.close();

			String sql = "update " + table + " set pog_status='K' where lv7loc_id=" + key;

			// Log the SQL
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("approvePlanogram() SQL - " + sql);

			s.executeUpdate(sql);

			// Update the object with lock userdata
			pog.setLockedUser(m_wrapper.getUserContext().getUserKey());

			// Now fire the server notification
			Properties parms = new Properties();
			parms.put("object", pog);
			m_wrapper.fireServerNotification("updateObject", parms);

			// Drop the cached object
			JDBCManagerUtils.setCachedObject(pog.getMoniker(), null);

			// Create a system annotation
			createSystemAnnotation(pog, "system", m_bundle.getString("PlanogramApprove.Annotation.txt"));

			s.close();
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}
	
	public void unApprovePlanogram(RSMPlanogram pog) throws RemoteException {
		if (m_wrapper.getAuthLevel() <= 2)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		if (pog.getStatus().equalsIgnoreCase("I")
				|| pog.getStatus().equalsIgnoreCase("A"))
			throw new RemoteException(m_bundle.getString("PlanogramUnApprove.NotAvailable.txt"));

		Connection c = null;
		try {
			// This will be the single place to close the connection.
			c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c, "lv7loc");
			Statement s = c.createStatement();

			// This is a planogram object...
			BaseImpl base = (BaseImpl) pog;

			long key = base.getKey();

			String sql = "update " + table + " set pog_status='P' where lv7loc_id=" + key;

			// Log the SQL
			if (JDBCManagerUtils.getJDBCDebug())
				ServerCore.getServerLog().addDebugNote("unApprovePlanogram() SQL - " + sql);

			s.executeUpdate(sql);

			// Update the object with lock userdata
			pog.setLockedUser(m_wrapper.getUserContext().getUserKey());

			// Now fire the server notification
			Properties parms = new Properties();
			parms.put("object", pog);
			m_wrapper.fireServerNotification("updateObject", parms);

			// Drop the cached object
			JDBCManagerUtils.setCachedObject(pog.getMoniker(), null);

			// Create a system annotation
			createSystemAnnotation(pog, "system", m_bundle.getString("PlanogramUnApprove.Annotation.txt"));
		} catch (Exception e) {
			throw new RemoteException(e.getMessage());
		} finally {
			JDBCManagerUtils.closeConnection(c);
		}
	}

	public RSMTeam getTeam(String name) throws RemoteException {
		RSMTeam team = JDBCManagerUtils.getTeam(name, m_wrapper.getObjectManager());
		if (m_wrapper.getAuthLevel() < 2
				&& !isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team))
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		return team;
	}

	public RSMTeam getTeam(long id) throws RemoteException {
		RSMTeam team = JDBCManagerUtils.getTeam(id, m_wrapper.getObjectManager());
		if (m_wrapper.getAuthLevel() < 2
				&& !isMemberOfTeam(m_wrapper.getUserContext().getUserKey(), team))
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		return team;
	}

	public Vector getTeams() throws RemoteException {
		if (m_wrapper.getAuthLevel() < 2) {
			return getMyTeams();
		}
		Vector teams = JDBCManagerUtils.getTeams(m_wrapper);
		return teams;
	}

	public Vector getTeamStubs() throws RemoteException {
		if (m_wrapper.getAuthLevel() < 2) {
			return getMyTeams();
		}
		Vector teams = JDBCManagerUtils.getTeamStubs(m_wrapper);
		return teams;
	}

	public Vector getMyTeams() throws RemoteException {
		Vector teams = JDBCManagerUtils.getMyTeams(m_wrapper);
		return teams;
	}

	public Vector getTeamsForUser(long userKey) throws RemoteException {
		if (m_wrapper.getAuthLevel() < 2
				&& m_wrapper.getUserContext().getUserKey() != userKey)
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
		Vector teams = JDBCManagerUtils.getTeamsForUser(m_wrapper, userKey);
		return teams;
	}

	public RSMTeam newTeam(String name, String desc) throws RemoteException {
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.newTeam(name, desc);
	}

	public String deassignPlanogramFromTeam(RSMTeam team, RSMPlanogram planogram,
			boolean force) throws RemoteException {
		if (m_wrapper.getAuthLevel() >= 3) {
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.deassignPlanogramFromTeam(team, planogram, force);
		} else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}
	
	public String deassignPlanogramsFromTeam(RSMTeam team, Vector planograms,
			boolean force) throws RemoteException {
		if (m_wrapper.getAuthLevel() >= 3) {
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.deassignPlanogramsFromTeam(team, planograms, force);
		} else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}

	public String deassignScenarioFromTeam(RSMTeam team, RSMAutoResult scenario,
			boolean force) throws RemoteException {
		if (m_wrapper.getAuthLevel() >= 3) {
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.deassignScenarioFromTeam(team, scenario, force);
		} else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}

	public String deassignScenariosFromTeam(RSMTeam team, Vector scenarios,
			boolean force) throws RemoteException {
		if (m_wrapper.getAuthLevel() >= 3) {
			PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
			return pm.deassignScenariosFromTeam(team, scenarios, force);
		} else
			throw new RemoteException(m_bundle.getString("PermissionDenied.txt"));
	}
}
