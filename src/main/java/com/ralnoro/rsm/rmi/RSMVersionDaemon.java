/*
 * Remote interface that reports the server version both as a number and as a string.
 */
package com.ralnoro.rsm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RSMVersionDaemon extends Remote {
    /*
     * return short version number
     */
    public double getServerVersionShort() throws RemoteException;

    public String getServerVersionLong() throws RemoteException;

}
