package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMVersionDaemon;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote service that reports the server version.
 */

public class VersionDaemon extends UnicastRemoteObject
    implements RSMVersionDaemon {

  private static final long serialVersionUID = 1L;
  //
  // constructor
  //

  public VersionDaemon()
	  throws RemoteException
  {
	  super();
  }

  @Override
public String getServerVersionLong()
      throws RemoteException
  {
    //
    // Nothing to do - we are a super simple service.
    //
    return "RSM 6.4M1";
  }
  
  @Override
public double getServerVersionShort()
  throws RemoteException
  {
    //
    // Nothing to do - just return the version.
    //
	double v = 6.41;
	return v;
  }
}
