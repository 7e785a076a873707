/*
 * Remote reader, callable over Java RMI. It is given properties, an input object and an object
 * manager, and it returns objects as a List or into an RSMStream, optionally for a single moniker.
 * Every method declares RemoteException, so any call can fail in transport as well as in the
 * reading itself.
 */
package com.ralnoro.rsm.rmi.objects;

import com.ralnoro.rsm.rmi.RSMStream;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

public interface RSMReader extends Remote {
	
	public void setProperties(Properties newProps) throws RemoteException;
	
	public void setInput(Object newInput) throws RemoteException;
	
	/**
	 * Returns an untyped List; the overloads below return results through an RSMStream instead.
	 */
	public List read() throws RemoteException;
	
	public RSMStream read(RSMStream rStream, String moniker) throws RemoteException;
	
	public RSMStream read(RSMStream rStream) throws RemoteException;
	
	public RSMStream read(String moniker) throws RemoteException;
	
	public void setObjectManager(RSMObjectManager newOM) throws RemoteException;
	
	public List getChildObjects(String moniker) throws RemoteException;
	
	public List getMonikers() throws RemoteException;

}
