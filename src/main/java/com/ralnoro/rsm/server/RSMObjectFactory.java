/*
 * Creates RSMObject instances from an integer type code, removes them by string id, checks whether
 * one exists, and builds a named calculation property; every method declares RemoteException.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMObjectProperty;
import com.ralnoro.rsm.rmi.objects.RSMObject;

import java.rmi.RemoteException;

public abstract interface RSMObjectFactory
{
  public abstract void removeRSMObject(String id)
    throws RemoteException;

  public abstract boolean rsmObjectExists(RSMObject object)
    throws RemoteException;

  public abstract RSMObject newRSMObject(int type)
    throws RemoteException;

  public abstract RSMObjectProperty newCalculation(String name)
    throws RemoteException;
}
