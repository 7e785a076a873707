package com.ralnoro.rsm.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

/**
 * This class declares the RSMListenerAdapter class.
 */
public class RSMListenerAdapter extends UnicastRemoteObject implements RSMServerListener{

	private static final long serialVersionUID = 1L;

	private RSMServerListener m_adaptee = null;

	/**
	 * Save the remote listener adapter.
	 */
	public RSMListenerAdapter(RSMServerListener adaptee) throws RemoteException {
		// The UnicastRemoteObject superclass constructor exports this object before the adaptee is
		// stored. A RemoteException from this constructor means the export failed.
		m_adaptee = adaptee;
	}

	/**
	 * The RSM server notification.
	 *
	 * @param eventName  The event name.
	 * @param eventProps The event properties.
	 */
	public void onServerNotify(String eventName, Properties eventProps) throws RemoteException {
		// Both calls are forwarded unchanged. A null adaptee makes each call throw
		// NullPointerException.
		m_adaptee.onServerNotify(eventName, eventProps );
	}

	public String getListenerId() throws RemoteException
	{
			return m_adaptee.getListenerId();
	}
}
