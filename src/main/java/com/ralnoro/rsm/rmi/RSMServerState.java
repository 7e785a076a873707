package com.ralnoro.rsm.rmi;

/**
 * 
 * RSMServerState is the interface that holds information about the state of the RSM Server.
 */
public interface RSMServerState
{
	/**
	 * Returns the state of the RSM server as a number value
	 */
	public int getState();
	
	/**
	 * Returns the state of the server as a printable string
	 */
	public String getPrintableState();

}
