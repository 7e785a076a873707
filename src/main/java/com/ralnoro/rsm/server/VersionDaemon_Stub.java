/*
 * Client-side RMI proxy for the version daemon interface: each call goes through the RemoteRef
 * given to the constructor and casts the returned Object to the interface's return type. The
 * static initializer resolves both interface Method objects once, loading the interface by name
 * and caching its Class in a static field. Runtime and remote exceptions pass through unchanged,
 * and any other checked exception is wrapped in UnexpectedException.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMVersionDaemon;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class VersionDaemon_Stub extends RemoteStub implements RSMVersionDaemon, Remote {
 static Class class$com$sas$rsm$rmi$RSMVersionDaemon;
 private static final long serialVersionUID = 2L;
 private static Method $method_getServerVersionLong_0;
 private static Method $method_getServerVersionShort_1;

 static {
  try {
   // The interface is loaded through class$ only while the cached Class field is still null, so
   // the lookup on the next statement reuses it.
   VersionDaemon_Stub.$method_getServerVersionLong_0 = (class$com$sas$rsm$rmi$RSMVersionDaemon == null ? (class$com$sas$rsm$rmi$RSMVersionDaemon = VersionDaemon_Stub.class$("com.ralnoro.rsm.rmi.RSMVersionDaemon")) : class$com$sas$rsm$rmi$RSMVersionDaemon).getMethod("getServerVersionLong", new Class[] {
  });
   VersionDaemon_Stub.$method_getServerVersionShort_1 = (VersionDaemon_Stub.class$com$sas$rsm$rmi$RSMVersionDaemon == null ? (VersionDaemon_Stub.class$com$sas$rsm$rmi$RSMVersionDaemon = VersionDaemon_Stub.class$("com.ralnoro.rsm.rmi.RSMVersionDaemon")) : VersionDaemon_Stub.class$com$sas$rsm$rmi$RSMVersionDaemon).getMethod("getServerVersionShort", new Class[] {
  });
  }
  catch (NoSuchMethodException e) {
   // A missing method becomes an Error, so class initialization fails and the stub cannot be used
   // at all.
   throw new NoSuchMethodError("stub class initialization failed");
  }
 }

 // constructors
 public VersionDaemon_Stub(RemoteRef ref) {
  super(ref);
 }

 // methods
 static Class class$(String s0) {
  try {
   return Class.forName(s0);
  } catch (ClassNotFoundException cnfe) {
   // Turning ClassNotFoundException into an Error lets the static initializer throw it without
   // declaring a checked exception.
   throw new NoClassDefFoundError(cnfe.getMessage());
  }
 }
 /**
  * Returns the long server version,
  *  indicates the RSM Version it is based on.
  *  @return    the long server version
  *  @exception RemoteException
  */
 public String getServerVersionLong() throws RemoteException {
  try {
   // The argument array is null because the remote method takes no parameters.
   Object result = ref.invoke(this, VersionDaemon_Stub.$method_getServerVersionLong_0, null, 5594443469797669065L);
   return (String)result;
  }
  catch (RuntimeException e) {
   throw e;
  }
  catch (RemoteException e) {
   throw e;
  }
  catch (Exception e) {
   // Catch order matters: without the two earlier clauses, remote failures would also be wrapped
   // here.
   throw new UnexpectedException("undeclared checked exception", e);
  }
 }
 /**
  * Indicates the RSM Version it is based on.
  *  @return    the short server version
  *  @exception RemoteException
  */
 public double getServerVersionShort() throws RemoteException {
  try {
   Object result = ref.invoke(this, VersionDaemon_Stub.$method_getServerVersionShort_1, null, 8578687160411815824L);
   // The remote double arrives boxed as a Double; a null or wrong type fails in this line as a
   // RuntimeException, which the next clause rethrows.
   return ((Double)result).doubleValue();
  }
  catch (RuntimeException e) {
   throw e;
  }
  catch (RemoteException e) {
   throw e;
  }
  catch (Exception e) {
   throw new UnexpectedException("undeclared checked exception", e);
  }
 }
}
