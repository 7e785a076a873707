package com.ralnoro.rsm.rmi.sas;

import com.ralnoro.rsm.rmi.RSMStream;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * The RSMSASManager provides the interface for communication between RSM
 * and SAS and provides access methods.
 * The behavior of interface methods defined in this interface will change 
 * depending on whether the client is operating in distributed application 
 * mode or deployed application mode. <br><br>
 * 
 * <b>Distributed application mode:</b><br>
 * RSMServer resides on the Integration Server which contains the 
 * SAS Application Server (BI Server) environment for processing requests. 
 * <p>All logic will occur under the Integration Server's run-as userid,
 * but will appropriately set the calling process "svc_status" to the 
 * 'authenticated' user's name.  (This is particularly important for 
 * IOM Object Spawner to pass the authentication credentials to the 
 * process for authorization logic.  IOM generates two new SVC_USER, 
 * SAS_USER variables and should be the security determinant for this 
 * implementation of RSM.)
 * <p>
 * 
 * <b>Deployed application mode:</b><br>
 * RSMServer resides on the same desktop machine as the client and does 
 * not require a running SAS Integration server for processing requests. 
 * All logic will occur under the userid of the application that was launched.  
 * Because logged on users are in the context of a single userid, 
 * the details of the user's login should be stored in the RSMUserContext 
 * for the authenticated user.
 * <p>
 */

public interface RSMSASManager extends Remote {

	/**
	 * <code>isSASAvailable</code> - sends an inquiry to the RSM Server to find out if
	 * the SAS server is available.  It is expected that the client application
	 * will make the call and store the status information for the duration of 
	 * the client life on the server.
	 *
	 * @return		boolean - true if the SAS server is available
	 *
	 * @exception	RemoteException - base RMI exception
	 */
	public boolean isSASAvailable() throws RemoteException;

	/**
	 * <code>getAvailableJobs</code>returns the list of 
         * available SAS jobs for the supplied path.  If the path is null, 
         * then return a recursive list of all SAS jobs available.
         *
         * @param path			directory path containing sas jobs, NULL = recursive search
         * @param locale        Locale of the client making the request
         * @return Vector 		Contains a list of RSMSASJob objects
         *
         * @exception			RemoteException - base RMI exception
         * @exception			Exception - generic non RMI exception
	 */
	public Vector getAvailableJobs( String path, Locale locale ) throws Exception;
	
	/**
	 * <code>executeAdapterJob</code> - executes the supplied SAS job using the server-side to 
	 * client adapter driver.
	 * 
	 * @param context       Context in which to run the process 
	 * @param job			The job to run
	 * @param msProps		The properties needed to run the queue
	 * @return				RSMSASJobResults - The results
	 * 
	 * @exception			RemoteException - base RMI exception
	 */
	public RSMSASJobResults executeAdapterJob( Object context, RSMSASJob job, Properties msProps ) throws RemoteException;

	/**
	 * <code>executeSASCode</code> - executes the supplied SAS code on the server
	 * 
	 * @param context       Context in which to run the process 
	 * @param sasCode		The SAS code to run
	 * @param msProps		The properties needed to run the queue
	 * @return				RSMSASJobResults - The results
	 * 
	 * @exception			RemoteException - base RMI exception
	 */
	public RSMSASJobResults executeSASCode( Object context, String sasCode, Properties msProps ) throws RemoteException;
	
	/**
	 * <code>newSASJob</code> - creates a new SAS Job at the path location 
	 * specified.
	 * 
	 * @param job_name			The job name
	 * @param job_path			The path of the job
	 * @return					RSMSASJob - The created job object
	 * 
	 * @exception				RemoteException - base RMI exception
	 */
	public RSMSASJob newSASJob( String job_name, String job_path ) throws RemoteException;
	
	/**
	 * <code>deleteSASJob</code> - deletes the specified SAS job on the server
	 * 
	 * @param job			The job to delete
	 * @return				boolean - true = success
	 * 
	 * @exception			RemoteException - base RMI exception
	 */
	public boolean deleteSASJob( RSMSASJob job ) throws RemoteException;
	
	/**
	 * <code>renameSASJob</code> - renames the specified SAS job on the server
	 * 
	 * @param job			The job to rename
	 * @param name			The new name
	 * @return				RSMSASJob - The renamed job
	 * 
	 * @exception			RemoteException - base RMI exception
	 */
	public RSMSASJob renameSASJob( RSMSASJob job, String name ) throws RemoteException;
	
	/**
	 * <code>updateSASJob</code> - updates the contents of a SAS job
	 * 
	 * @param job			The job to update
	 * @param stream		Stream containing the job source code
	 * @return				boolean - false if problem occured
	 * 
	 * @exception			RemoteException - base RMI exception
	 */
	public boolean updateSASJob( RSMSASJob job, RSMStream stream ) throws RemoteException;
	
	/**
	 * <code>getJobTypes</code> - retrieves the mapping of job types to descriptions
	 * 
	 * @return				Vector - list of job type descriptions
	 * 
	 * @exception			RemoteException - base RMI exception
	 */
	public Vector getJobTypes() throws RemoteException;
	
	/**
	 * <code>getCompiledCode</code> - retrieves the SAS code that will be 
	 * executed for the given set of properties.
	 * 
	 * @param jobType		The type of job set
	 * @param context       Context in which to run the process 
	 * @param msProps		The properties needed to generate the code
	 * @return				The complete SAS code to execute on the server
	 *  
	 * @exception			RemoteException - base RMI exception
	 */
	public String getCompiledCode( String jobType, Object context, Properties msProps ) throws RemoteException;
	

	/**
	 * <code>removeStream</code> - removes a registered stream
	 * 
	 * @param type			Mapping type
	 * @param key			Mapping Key
	 * 
	 * @exception			RemoteException - base RMI exception
	 */
	public void removeStream( String type, String key ) throws RemoteException;
	
	/**
	 * <code>removeStreamTypes</code> - removes a registered stream
	 * type
	 * 
	 * @param type			Mapping type
	 * 
	 * @exception			RemoteException - base RMI exception
	 */
	public void removeStreamTypes( String type ) throws RemoteException;
	
	/**
	 * <code>getStream</code> - retrieves a registered stream
	 * 
	 * @param type			Mapping type
	 * @param key			Mapping Key
	 * @return				RSMStream	if key exists
	 * 
	 * @exception			RemoteException - base RMI exception
	 */
	public RSMStream getStream( String type, String key ) throws RemoteException;
	
	/**
	 * <code>registerStream</code> - registers a stream to be executed
	 * on the SAS server.
	 * 
	 * @param type			Mapping type
	 * @param key			Mapping Key
	 * @param stream		RSMStream to run
	 * 
	 * @exception			RemoteException - base RMI exception
	 */
	public void registerStream( String type, String key, RSMStream stream ) throws RemoteException;
	
}
