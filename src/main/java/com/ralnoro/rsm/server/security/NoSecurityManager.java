/*
 * Implements the RSM security manager remote interface with stub behaviour. login wraps whatever
 * username and password it receives in a new UserContextImpl without checking them. User and group
 * lookups and creation calls return null or false, and the modify, remove and update calls do
 * nothing. No state is kept, so calls may arrive in any order.
 */
package com.ralnoro.rsm.server.security;

import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * <code>NoSecurityManager</code> performs no security checks: every login succeeds
 * and user and group management does nothing.
 */
public class NoSecurityManager extends UnicastRemoteObject implements RSMSecurityManager {
    private static final long serialVersionUID = 1L;

    /**
     * Exporting for RMI happens in the UnicastRemoteObject superclass constructor, which is why
     * this empty constructor declares RemoteException.
     */
    public NoSecurityManager() throws RemoteException {
    }

    @Override
	public Properties getProperties() throws RemoteException {
        // Callers get null rather than an empty Properties object, so they must check for null
        // before reading keys.
        return null;
    }

    @Override
	public int getType() throws RemoteException {
        // The type code is a fixed 0; its meaning is left to callers.
        return 0;
    }

    @Override
	public Vector getUsers() throws RemoteException {
        return null;
    }

    @Override
	public RSMUserContext login(String username, String password) throws RemoteException {
        // A fresh context is built on every call, even for a null or repeated username, and
        // nothing is recorded, so getUser for that name still returns null.
        return new UserContextImpl(username, password);
    }

    @Override
	public RSMUserContext newUser(String username, String password, int authLevel) throws RemoteException {
        return null;
    }

    @Override
	public void setProperties(Properties properties) throws RemoteException {
    }

    @Override
	public RSMUserContext createUser(RSMUserContext user) throws RemoteException {
        return null;
    }

	public void modifyUserContext(RSMUserContext user) throws RemoteException {
    }

    @Override
	public void modifyUser(RSMServer server, RSMUserContext user) throws RemoteException {
    }

    @Override
	public void removeUser(RSMUserContext user) throws RemoteException {
    }

    @Override
	public RSMUserContext getUser(String username) throws RemoteException {
        return null;
    }

    @Override
	public Vector getGroups() throws RemoteException {
        return null;
    }

    @Override
	public RSMUserGroup getGroup(String gname) throws RemoteException {
        return null;
    }

    @Override
	public RSMUserGroup newGroup(String gname) throws RemoteException {
        return null;
    }

    @Override
	public RSMUserGroup createGroup(RSMUserGroup usr_group) throws RemoteException {
        return null;
    }

    @Override
	public void removeGroup(RSMUserGroup rsm_user_group) throws RemoteException {
    }

    @Override
	public void modifyGroup(RSMUserGroup usr_group) throws RemoteException {
    }

    @Override
	public void refresh() throws RemoteException {
    }

    @Override
	public RSMUserGroup getGroup(long key) throws RemoteException {
        return null;
    }

    @Override
	public RSMUserContext getUser(long key) throws RemoteException {
        return null;
    }

    @Override
	public boolean groupNameExists(RSMUserGroup rsm_user_group) throws RemoteException {
        // Always false, so a caller checking for a duplicate group name never sees a clash.
        return false;
    }

    @Override
	public void updateOutOfOffice(RSMServer rsm_server, RSMUserContext rsm_user_ctx) throws RemoteException {
    }

    @Override
	public Vector getEnabledUsers() throws RemoteException {
        // Like getUsers, this returns null instead of an empty Vector.
        return null;
    }

	@Override
	public boolean canWriteSecurityProperties() throws RemoteException {
		// Reports true even though setProperties discards whatever it receives.
		return true;
	}

}
