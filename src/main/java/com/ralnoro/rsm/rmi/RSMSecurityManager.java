package com.ralnoro.rsm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * 
 * RSMSecurityManager is the remote interface implemented by the RSM security managers,
 * which manage users and user-groups.
 */
public interface RSMSecurityManager extends Remote
{

	/**
	 * Attempts a user login against the security tables
	 */
	public RSMUserContext login(String userid, String password) throws RemoteException;

	/**
	 * Provides a new instance of the RSMUserContext class (it is populated with
	 * user information if that user can be found in the repository)
	 */
	public RSMUserContext newUser(String userid, String password, int authLevel) throws RemoteException;

	/**
	 * Creates a user in the repository
	 */
	public RSMUserContext createUser(RSMUserContext user) throws RemoteException;

	/**
	 * Removes a user from the repository
	 */
	public void removeUser(RSMUserContext user) throws RemoteException;

	/**
	 * Updates a user in the repository
	 */
	public void modifyUser(RSMServer server, RSMUserContext user) throws RemoteException;

	/**
	 * Returns a new instance of the RSMUserGroup class (it is populated with
	 * group information if that group can be found in the repository)
	 */
	public RSMUserGroup newGroup(String name) throws RemoteException;

	/**
	 * Creates a group in the repository
	 */
	public RSMUserGroup createGroup(RSMUserGroup group) throws RemoteException;

	/**
	 * Removes a group from the repository
	 */
	public void removeGroup(RSMUserGroup group) throws RemoteException;

	/**
	 * Modifies a group in the repository
	 */
	public void modifyGroup(RSMUserGroup group) throws RemoteException;

	/**
	 * Returns a Vector of all users managed by the security manager
	 */
	public Vector getUsers() throws RemoteException;

	/**
	 * Returns a Vector of all active (enabled) users managed by the security manager
	 */
	public Vector getEnabledUsers() throws RemoteException;

	/**
	 * Returns an RSMUserContext for the specified userid (or null)
	 */
	public RSMUserContext getUser(String userid) throws RemoteException;

	/**
	 * Returns an RSMUserContext for the specified user ID (or null)
	 */
	public RSMUserContext getUser(long id) throws RemoteException;

	/**
	 * Returns a Vector of all the user-groups managed by the security manager
	 */
	public Vector getGroups() throws RemoteException;

	/**
	 * Returns an RSMUserGroup for the specified user-group name (or null)
	 */
	public RSMUserGroup getGroup(String name) throws RemoteException;

	/**
	 * Returns an RSMUserGroup for the specified user-group id (or null)
	 */
	public RSMUserGroup getGroup(long id) throws RemoteException;

	/**
	 * Returns the security manager type
	 */
	public int getType() throws RemoteException;

	/**
	 * Returns a Properties object with the configuration properties for
	 * the security manager
	 */
	public Properties getProperties() throws RemoteException;

	/**
	 * Sets the configuration properties for the security manager
	 */
	public void setProperties(Properties properties) throws RemoteException;

	/**
	 * Returns true if the configuration properties are writable for this
	 * security manager
	 */
	public boolean canWriteSecurityProperties() throws RemoteException;

	/**
	 * This method is called to indicate to the security manager that it
	 * should refresh any user/group object info it is caching.
	 */
	public void refresh() throws RemoteException;
	
	/**
	 * Returns a boolean indicating if the name of the specified group exists or not
	 * @param group - the group whose name is checked
	 */
	public boolean groupNameExists(RSMUserGroup group) throws RemoteException;
	
	/**
	 * Updates the RSM database with the out-of-office message
	 * information of the given user.
	 */
	public void updateOutOfOffice(RSMServer rsmx, RSMUserContext ex) throws RemoteException;

}
