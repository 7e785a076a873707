package com.ralnoro.rsm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;
import java.util.Properties;

/**
 * RSMServerListener is the client-side listener for notifications sent by an RSMServer.
 * 
 *
 */
public interface RSMServerListener extends EventListener, Remote
{
	/**
	 * Callback method for receiving notifications from an RSMServer with which
	 * this RSMServerListener has been registered
	 * @param event - the event being notified
	 * @param parms - the parameters for this notification
	 */
	public void onServerNotify(String event, Properties parms) throws RemoteException;
	
	/**
	 * Runs on the client and is reached through its RMI stub, so it throws RemoteException when
	 * the client cannot be reached.
	 */
	public String getListenerId() throws RemoteException;
}
