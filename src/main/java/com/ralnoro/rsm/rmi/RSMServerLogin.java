package com.ralnoro.rsm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 
 * RSMServerLogin is the interface used to log in to the RSM server.
 * After a successful login, RSMServerLogin returns an RSMServer interface.
 * 
 *
 */
public interface RSMServerLogin extends Remote
{
	/**
	 * Authenticates the client and returns the RSMServer interface.
	 * @param username the RSM Userid
	 * @param password the RSM password
	 */
	public RSMServer getServerInterface(String username, String password, String chatClientName, String appName) throws RemoteException;
	
	/**
	 * Tests the connection and returns true if all is ok.
	 */
	public boolean test() throws RemoteException;
	
}
