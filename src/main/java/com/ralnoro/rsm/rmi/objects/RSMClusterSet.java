/*
 * Declares a cluster set that holds its stores as a Vector of store monikers, with an in-use
 * status and read, insert, modify and delete permission flags.
 */
package com.ralnoro.rsm.rmi.objects;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Vector;

public interface RSMClusterSet extends RSMLocationObject {

	/**
	 * Constants 0, 1 and 2 for the in-use status read by getClusterSetInUseStatus.
	 */
	public static final int CLUSTER_SET_UNUSED = 0;
	public static final int CLUSTER_SET_INUSE = 1;
	public static final int CLUSTER_SET_ACTIVE = 2;
	
	/**
	 * Vector of the Monikers of stores in this cluster
	 */
	public Vector getStoreMonikers();
	public void setStoreMonikers(Vector storemons);
	public int getClusterSetInUseStatus();
	/**
	 * Takes a JDBC Connection instead of a value, so the status is derived through that connection
	 * rather than given by the caller.
	 */
	public void setClusterSetInUseStatus(Connection conn) throws RemoteException;
	
	/////////////////////////////////////////////////////////////////////////////
	public boolean getCanReadClusterSets();
	public boolean getCanInsertClusterSets();
	public boolean getCanModifyClusterSets();
	public boolean getCanDeleteClusterSets();
}
