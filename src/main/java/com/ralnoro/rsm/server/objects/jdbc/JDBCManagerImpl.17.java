package com.ralnoro.rsm.server.objects.jdbc;
import com.ralnoro.rsm.rmi.objects.RSMAutoResult;
import com.ralnoro.rsm.rmi.objects.RSMDisplayCategoryTemplate;
import com.ralnoro.rsm.rmi.objects.RSMKPIProfile;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMProfile;
import com.ralnoro.rsm.server.PersistenceManager;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.UserWrapper;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.Vector;

public class JDBCManagerImpl extends UnicastRemoteObject implements RSMObjectManager
{
	private UserWrapper m_wrapper = null;

	// Local classes
	private class ScenarioThread extends Thread
	{
		private Vector m_list = null;
		/**
		 * The thread keeps the same Vector the caller passed in.
		 */
		public ScenarioThread(Vector list)
		{
			m_list = list;
		}

		public void run()
		{
			try
			{
				// run() cannot throw checked exceptions, so failures are only printed.
				runScenariosImmediate(m_list);
				System.out.println("NOTE: Run immediate thread finished.");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs multiple scenario optimizations.
	 * 
	 * @param list A list of <code>RSMAutoResult</code> objects.
	 */
	public void runScenarios(Vector list) throws RemoteException
	{
		// Set the status of all of them to queued
		Vector freshList = new Vector();
		for (int i = 0; i < list.size(); i++)
		{
			AutoResultImpl scenario = (AutoResultImpl)list.get(i);

			// Purge them
			purgeByMoniker(scenario.getMoniker());

			// Now regenerate the object
			RSMObject o = getObject(scenario.getMoniker());
			
			int statusDetails = -1;
			// A missing property parses as 0 and an unparsable one leaves -1; both differ from 4
			// and 16, so such scenarios are queued and run.
			try {statusDetails = Integer.parseInt(o.getProperty("auto_failure_id", "0"));}
			catch (Exception ex) {}
			// Only scenarios with values other than 4 and 16 go into freshList, so skipped ones
			// are never handed to the background thread.
			if (statusDetails != 4 && statusDetails != 16)
			{
				scenario.setProperty("status_id", "9"); // queued
				freshList.add(o);
			}
		}

		// Set the status in the DB object too
		try
		{
			Connection c = JDBCManagerUtils.getConnection();
			String sql = "update maxdata.auto_results set status_id=? where auto_results_id=?";
			PreparedStatement s = c.prepareStatement(sql);
			for (int i = 0; i < list.size(); i++)
			{
				AutoResultImpl scenario = (AutoResultImpl)list.get(i);
	
				int statusDetails = -1;
				// This loop decides by status_id, not auto_failure_id as the first loop does.
				// Scenarios marked "9" above pass this check and get written.
				try {statusDetails = Integer.parseInt(scenario.getProperty("status_id", "0"));}
				catch (Exception ex) {}
				if (statusDetails != 4 && statusDetails != 16)
				{
					String id = JDBCManagerUtils.getMonikerId(scenario.getMoniker());
					// If status_id is absent, "9" is written.
					String statusId = scenario.getProperty("status_id", "9");
					if (JDBCManagerUtils.getJDBCDebug())
					{
						ServerCore.getServerLog().addDebugNote("runScenarios() SQL - " + sql + " [" + statusId + ", " + id + "]");
					}
		
					s.setString(1, statusId);
					s.setString(2, id);
					// The one prepared statement is reused, with one update per scenario.
					s.executeUpdate();
					
					// Purge the object once its status is written
					purgeByMoniker(scenario.getMoniker());
				} // Do nothing if it is failed/success already.
			}
					
			s.close();
	
			// Let all clients know about changes
			Properties parms = new Properties();
			parms.put("objects", list);
			// The notification carries the whole original list, including scenarios that were
			// skipped above.
			m_wrapper.fireServerNotification("updateObjects", parms);		
		}
		catch (Exception ex)
		{
			// A database failure is only printed. The queued scenarios are still started below.
			ex.printStackTrace();
		}
		
		// Run the queued scenarios in the background
		ScenarioThread t = new ScenarioThread(freshList);
		// The method returns as soon as the thread starts, before any scenario has run.
		t.start();
	}
	
	/**
	 * Runs multiple scenario optimizations immediately.
	 * 
	 * @param list A list of scenarios.
	 */
	public void runScenariosImmediate(Vector list) throws RemoteException
	{
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				try
				{
					// Run it for real
					RSMAutoResult scenario = (RSMAutoResult)list.get(i);
					runScenario(scenario);
				}
				catch (Exception ex)
				{
					ServerCore.getLog().addWarning(ex.getMessage());
					
					// Rethrow the exception if we do not have many
					if (list.size() == 1)
					{
						throw new RemoteException(ex.getMessage());
					}
				}
			}
		}
		catch (RemoteException re)
		{
			// RemoteException is caught only to rethrow it unchanged.
			throw re;
		}
	}

	private class ResetScenarioThread extends Thread
	{
		private Vector m_list;
		public ResetScenarioThread(Vector list)
		{
			m_list = list;
		}

		public void run()
		{
			try
			{
				// Failures here are only printed. The caller of resetScenarios is never told.
				resetScenariosImmediate(m_list);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reset multiple scenario optimizations.
	 * 
	 * @param list A list of scenarios to reset.
	 */
	public void resetScenarios(Vector list) throws RemoteException
	{
		// Reset them in the background
		ResetScenarioThread t = new ResetScenarioThread(list);
		t.start();
	}

	/**
	 * Reset multiple scenario optimizations.
	 * 
	 * @param list A list of scenarios to reset.
	 */
	public void resetScenariosImmediate(Vector list) throws RemoteException
	{
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				try
				{
					RSMAutoResult scenario = (RSMAutoResult)list.get(i);
	
					int statusDetails = -1;
					try {statusDetails = Integer.parseInt(scenario.getProperty("auto_failure_id", "0"));}
					catch (Exception ex) {}
					// Scenarios with 4 or 16 in auto_failure_id are left alone. An absent or
					// unparsable value does not match either, so the scenario is reset.
					if (statusDetails != 4 && statusDetails != 16)
					{
						resetScenario(scenario);
					}				
				}
				catch (Exception ex)
				{
					ServerCore.getLog().addWarning(ex.getMessage());
					
					// Rethrow the exception if we do not have many
					if (list.size() == 1)
					{
						// Same rule as in runScenariosImmediate: only a one-element list rethrows.
						throw new RemoteException(ex.getMessage());
					}
				}
			}
		}
		catch (RemoteException re)
		{
			throw re;
		}
	}

	/**
	 * Runs the optimizer on a scenario.
	 * 
	 * @param scenario The scenario.
	 * @throws RemoteException 
	 */
	public void runScenario(RSMAutoResult scenario) throws RemoteException
	{
		String strJobPinnedTo;
		// Any failure reading the preference falls back to "ANY", so the run still goes ahead.
		try {strJobPinnedTo = getFlexPreference("JOB_PINNED_TO");} 
		catch (Exception ex) {strJobPinnedTo = "ANY";}
	
		try
		{
			// Reload the passed object before running it
			scenario = (RSMAutoResult)getObject(scenario.getMoniker());
			// The third argument is false here and true in runModelingScenario.
			OptimizerUtils.runScenario(scenario, strJobPinnedTo, false);

			// Let all clients know about changes
			Properties parms = new Properties();
		
			// Purge this object from the cache
			JDBCManagerUtils.setCachedObject(scenario.getMoniker(), null);

			// If we are block loading then we should NOT send notifications now.
			if (!isBlockLoading())
			{
				// Better make sure that getObject() is called here so the cache is repopulated!
				scenario = (RSMAutoResult)getObject(scenario.getMoniker());
				
				parms.put("object", scenario);
				m_wrapper.fireServerNotification("updateObject", parms);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage());
		}
	}

	/**
	 * Runs the optimizer on a scenario.
	 * 
	 * @param scenario The scenario.
	 * @throws RemoteException 
	 */
	public void runModelingScenario(RSMAutoResult scenario) throws RemoteException
	{
		try
		{
			String strJobPinnedTo;
			try {strJobPinnedTo = getFlexPreference("JOB_PINNED_TO");} 
			catch (Exception ex) {strJobPinnedTo = "ANY";}
		
			// The object is passed.
			scenario = (RSMAutoResult)getObject(scenario.getMoniker());
			OptimizerUtils.runScenario(scenario, strJobPinnedTo, true);
	
			// Let all clients know about changes
			Properties parms = new Properties();
		
			// Purge this object from the cache
			JDBCManagerUtils.setCachedObject(scenario.getMoniker(), null);

			// Better make sure that getObject() is called here so the cache is repopulated!
			scenario = (RSMAutoResult)getObject(scenario.getMoniker());
			
			parms.put("object", scenario);
			m_wrapper.fireServerNotification("updateObject", parms);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage());
		}
	}

	/**
	 * Resets a scenario and deletes all results.
	 * 
	 * @param scenario The scenario to reset.
	 * @throws RemoteException 
	 */
	public void resetScenario(RSMAutoResult scenario) throws RemoteException
	{
		try
		{
			// Purging first makes the getObject call below rebuild the scenario rather than return
			// a cached copy.
			purgeByMoniker(scenario.getMoniker());
			scenario = (RSMAutoResult)getObject(scenario.getMoniker());
			OptimizerUtils.resetScenario(scenario, false);

			// Let all clients know about changes
			Properties parms = new Properties();
		
			// Purge this object from the cache
			JDBCManagerUtils.setCachedObject(scenario.getMoniker(), null);
			
			// If we are block loading then we should NOT send notifications now.
			if (!isBlockLoading())
			{
				// Better make sure that getObject() is called here so the cache is repopulated!
				scenario = (RSMAutoResult)getObject(scenario.getMoniker());
				
				parms.put("object", scenario);
				m_wrapper.fireServerNotification("updateObject", parms);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage());
		}
	}

	/**
	 * Stops all optimization jobs under the control of this process.
	 * 
	 * @throws RemoteException 
	 */
	public void stopAllOptimizationJobs() throws RemoteException
	{
		try
		{
			OptimizerUtils.stopAllQueuedJobs();

			// Purge ALL objects from the cache.
			releaseCache(true);

			// Let all clients know about changes - note that there is no object to send here
			m_wrapper.fireServerNotification("stopAllJobs", new Properties());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage());
		}
	}

	/**
	 * Updated or adds a profile
	 * 
	 * @param profile The profile to write
	 * @return The profile after write
	 * @throws RemoteException
	 */
	public RSMProfile writeProfile(RSMProfile profile) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.writeProfile(profile);
	}
	
	/**
	 * Removes a profile
	 * 
	 * @param profile The profile to remove
	 * @throws RemoteException 
	 */
	public void removeProfile(RSMProfile profile) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		pm.removeProfile(profile);
	}
	
	/**
	 * Updates or adds a KPI profile for a product.
	 * 
	 * @param kpiProfile The profile to write.
	 * @return The new profile.
	 * @throws RemoteException
	 */
	public RSMKPIProfile writeKPIProfile(RSMKPIProfile kpiProfile) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		return pm.writeKPIProfile(kpiProfile);
	}

	/**
	 * Removes a KPI profile for a product.
	 * 
	 * @param kpiProfile The profile to remove.
	 */
	public void removeKPIProfile(RSMKPIProfile kpiProfile) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		pm.removeKPIProfile(kpiProfile);
	}

	/**
	 * Creates product assignments.
	 * 
	 * @param assignments The assignments to create.
	 */
	public void createProductAssignments(Vector assignments) throws RemoteException
	{
		PersistenceManager pm = m_wrapper.getObjectManager().getPersistenceManager();
		pm.createProductAssignments(assignments);

		// While block loading, the assignments are written but clients are not notified.
		if (!isBlockLoading())
		{
			// Let all clients know about changes
			Properties parms = new Properties();
			parms.put("objects", assignments);
			m_wrapper.fireServerNotification("updateObjects", parms);
		}
	}

	/**
	 * Sets a particular sequence for a scenario.
	 * 
	 * @param scenario The scenario.
	 * @param template The template.
	 */
	public void setScenarioSequence(RSMAutoResult scenario, RSMDisplayCategoryTemplate template) throws RemoteException
	{
		try
		{
			// The passed object is sent as is, not reloaded, after its cache entry is cleared.
			OptimizerUtils.setScenarioSequence(scenario, template);

			// Let all clients know about changes			
			Properties parms = new Properties();
			parms.put("object", scenario);

			// Purge for cache
			JDBCManagerUtils.setCachedObject(scenario.getMoniker(), null);

			m_wrapper.fireServerNotification("updateObject", parms);
		}
		catch (Exception ex)
		{
			throw new RemoteException(ex.getMessage());
		}
	}

	/**
	 * Creates a new sequence template.
	 * 
	 * @param bpt The block parameter template.
	 * @param duplicating True if duplicating.
	 * @return A fresh sequence template.
	 */
	public RSMDisplayCategoryTemplate createSequenceTemplate(RSMDisplayCategoryTemplate bpt, boolean duplicating) throws RemoteException
	{
		RSMDisplayCategoryTemplate dct = null;
		
		try
		{
			// Block loading holds back per-object notifications while the template is built. It is
			// turned off before the single "writeObject" notice, and the finally block turns it
			// off again if any step throws.
			setBlockLoading(true);

			long stime = System.currentTimeMillis();
			// The built template is used only for its moniker. It is reloaded below so that
			// clients get the stored form.
			dct = buildSequenceTemplate(bpt, true, duplicating);
			long etime = System.currentTimeMillis();
			System.out.println("NOTE: Sequence template write time - " + (etime - stime));

			// Now load the created DCT
			stime = System.currentTimeMillis();
			dct = getDisplayCategoryTemplate(dct.getMoniker());
			etime = System.currentTimeMillis();
			System.out.println("NOTE: Sequence template read time - " + (etime - stime));
			
			stime = System.currentTimeMillis();
			validateDisplayCategoryTemplate(dct.getMoniker());
			etime = System.currentTimeMillis();
			System.out.println("NOTE: Sequence template validate time - " + (etime - stime));
			System.out.println();
			
			setBlockLoading(false);

			// Let all clients know about changes
			Properties p = new Properties();
			p.put("object", dct);
			m_wrapper.fireServerNotification("writeObject", p);
			// The lookup hash is cleared only after a successful build, not when an exception is
			// thrown.
			JDBCManagerUtils.clearLookupHash();
		}
		catch (RemoteException e)
		{
			// RemoteException passes through as is. Other exceptions keep only their message.
			throw e;
		}
		catch (Exception ex)
		{
			throw new RemoteException(ex.getMessage());
		}
		finally
		{
			setBlockLoading(false);
		}

		// Return DCT so that we get the moniker back
		return dct;
	}

	/**
	 * Updates an existing display category template.
	 * 
	 * @param bpt The block parameter template.
	 * @return The updated display category template.
	 */
	public RSMDisplayCategoryTemplate updateDisplayCategoryTemplate(RSMDisplayCategoryTemplate bpt) throws RemoteException
	{
		RSMDisplayCategoryTemplate dct = null;
		
		try
		{
			// Same block-loading rule as createSequenceTemplate: notifications stay off until the
			// template and its mapped variables are written.
			setBlockLoading(true);

			long stime = System.currentTimeMillis();
			dct = buildSequenceTemplate(bpt, false, false);
			
			// Get some stuff for the mapped vars
			long locId = -1;
			// A new template with a null or empty moniker uses -1 as its id. An id that is not
			// numeric makes Long.valueOf throw, and that is rethrown as RemoteException.
			if (bpt.getMoniker() != null && bpt.getMoniker().length() > 0)
			{
				locId = Long.valueOf(JDBCManagerUtils.getMonikerId(bpt.getMoniker()));
			}
			RSMObjectManager objMgr = m_wrapper.getObjectManager();
			PersistenceManager pm = objMgr.getPersistenceManager();
			pm.updateMappedVariables(bpt, bpt.getMasterId(), locId, false, true);

			long etime = System.currentTimeMillis();
			System.out.println("NOTE: Sequence template write time - " + (etime - stime));

			stime = System.currentTimeMillis();
			validateDisplayCategoryTemplate(dct.getMoniker());
			etime = System.currentTimeMillis();
			System.out.println("NOTE: Sequence template validate time - " + (etime - stime));
			System.out.println();
			
			setBlockLoading(false);

			// Let all clients know about changes
			Properties p = new Properties();

			// Reload the template before sending it
			dct = (RSMDisplayCategoryTemplate)objMgr.getObject(dct.getMoniker());
			p.put("object", dct);
			m_wrapper.fireServerNotification("updateObject", p);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage());
		}
		finally
		{
			setBlockLoading(false);
		}

		// Return DCT so that we get the moniker back
		return dct;
	}
}
