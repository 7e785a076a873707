/*
 * Client-side proxy for the summary stream: each method forwards its call through the RemoteRef to
 * the exported server object and casts or unboxes the reply. Method handles are looked up once, in
 * the static initializer, on the RSMObjectStream interface. Each call passes its handle with a
 * fixed long hash that identifies the method to the server.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

/**
 * Holds only a remote reference; all stream state and behaviour live on the server.
 */
public final class SummaryStreamImpl_Stub extends RemoteStub implements RSMObjectStream, Remote {
    private static final long serialVersionUID = 2L;
    private static final Method $method_getAllObjects_0;
    private static final Method $method_getNextObjectBlock_1;
    private static final Method $method_getObjectAt_2;
    private static final Method $method_getStreamSize_3;
    private static final Method $method_resetStream_4;
    private static final Method $method_setPosition_5;
    private static final Method $method_setReadingBptProducts_6;

    public SummaryStreamImpl_Stub(RemoteRef remoteRef) {
        super(remoteRef);
    }

    // Class load failure support
    private static final Class $load$class(String className) {
        // A missing interface class becomes NoClassDefFoundError, so the stub fails to initialize
        // rather than continuing without it.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static initializers run in textual order, so this is loaded before the static block below
     * uses it.
     */
    private static final Class $load$class$java$rsmObjectStreamClass = $load$class(
            "com.ralnoro.rsm.rmi.objects.RSMObjectStream");
    private static Class rsmObjectStreamClass;

    static {
        try {
            // The first lookup caches the interface class in rsmObjectStreamClass. Each name and
            // parameter type must match the interface, or class initialization fails with
            // NoSuchMethodError.
            $method_getAllObjects_0 = ((rsmObjectStreamClass == null) ? (rsmObjectStreamClass = $load$class$java$rsmObjectStreamClass) : rsmObjectStreamClass)
                    .getMethod("getAllObjects");
            $method_getNextObjectBlock_1 = ((rsmObjectStreamClass == null)
                    ? (rsmObjectStreamClass = $load$class$java$rsmObjectStreamClass) : rsmObjectStreamClass)
                    .getMethod("getNextObjectBlock", Integer.TYPE);
            $method_getObjectAt_2 = ((rsmObjectStreamClass == null)
                    ? (rsmObjectStreamClass = $load$class$java$rsmObjectStreamClass) : rsmObjectStreamClass)
                    .getMethod("getObjectAt", Integer.TYPE);
            $method_getStreamSize_3 = ((rsmObjectStreamClass == null)
                    ? (rsmObjectStreamClass = $load$class$java$rsmObjectStreamClass) : rsmObjectStreamClass)
                    .getMethod("getStreamSize");
            $method_resetStream_4 = ((rsmObjectStreamClass == null)
                    ? (rsmObjectStreamClass = $load$class$java$rsmObjectStreamClass) : rsmObjectStreamClass)
                    .getMethod("resetStream");
            $method_setPosition_5 = ((rsmObjectStreamClass == null)
                    ? (rsmObjectStreamClass = $load$class$java$rsmObjectStreamClass) : rsmObjectStreamClass)
                    .getMethod("setPosition", Integer.TYPE);
            $method_setReadingBptProducts_6 = ((rsmObjectStreamClass == null)
                    ? (rsmObjectStreamClass = $load$class$java$rsmObjectStreamClass) : rsmObjectStreamClass)
                    .getMethod("setReadingBptProducts", Boolean.TYPE);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    public Vector getAllObjects() throws RemoteException {
        try {
            // The long argument is this method's hash and must match the one the server computes
            // for the same signature.
            Object $result = ref.invoke(this, $method_getAllObjects_0, null, -342139436640160344L);
            return (Vector) $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public Vector getNextObjectBlock(int size) throws RemoteException {
        try {
            // The int is boxed into an Object array so it can be marshalled.
            Object $result = ref.invoke(this, $method_getNextObjectBlock_1, new Object[] { new Integer(size) },
                    -5505275645995453392L);
            return (Vector) $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public RSMObject getObjectAt(int pos) throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getObjectAt_2, new Object[] { new Integer(pos) },
                    -2543277829032869941L);
            return (RSMObject) $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public int getStreamSize() throws RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getStreamSize_3, null, 7398810554735850501L);
            // The count arrives boxed as an Integer and is unboxed here.
            return ((Integer) $result).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void resetStream() throws RemoteException {
        try {
            // The reply is ignored because the method is void.
            ref.invoke(this, $method_resetStream_4, null, 3644673063369230008L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void setPosition(int pos) throws RemoteException {
        try {
            ref.invoke(this, $method_setPosition_5, new Object[] { new Integer(pos) }, -8080240220384313132L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void setReadingBptProducts(boolean rbp) throws RemoteException {
        try {
            // The boolean is sent as one of the shared Boolean constants.
            ref.invoke(this, $method_setReadingBptProducts_6, new Object[] { rbp ? Boolean.TRUE : Boolean.FALSE },
                    -153975336371154286L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
