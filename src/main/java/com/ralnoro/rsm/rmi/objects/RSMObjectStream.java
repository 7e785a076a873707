/*
 * A remote cursor over a sequence of RSMObject values, where every call can fail with
 * RemoteException. Callers read one object by index, all of them at once, or block by block, and
 * can move the read position with resetStream and setPosition.
 */
package com.ralnoro.rsm.rmi.objects;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RSMObjectStream extends Remote {

	public int getStreamSize() throws RemoteException;
	public RSMObject getObjectAt(int pos) throws RemoteException;
	public Vector getAllObjects() throws RemoteException;
	public Vector getNextObjectBlock(int blockSize) throws RemoteException;
	public void resetStream() throws RemoteException;
	public void setPosition(int position) throws RemoteException;
	public void setReadingBptProducts(boolean readingBptProducts) throws RemoteException;
	
}
