/*
 * Client-side proxy for the assignment stream. Each RSMObjectStream method boxes its primitive
 * arguments, sends them through the inherited RemoteRef with a cached Method object and a fixed
 * long value, and casts or unboxes the reply. The static initializer resolves all seven Method
 * objects once, when the class loads. Every method handles exceptions the same way: runtime and
 * remote exceptions pass through unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;

import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI stub for AssignmentStreamImpl.
 */
public final class AssignmentStreamImpl_Stub
    extends RemoteStub
    implements RSMObjectStream, Remote
{
    private static final long serialVersionUID = 2;
    
    /**
     * Method handles looked up once from RSMObjectStream and reused on every call; the numeric
     * suffix only keeps the names distinct.
     */
    private static java.lang.reflect.Method $method_getAllObjects_0;
    private static java.lang.reflect.Method $method_getNextObjectBlock_1;
    private static java.lang.reflect.Method $method_getObjectAt_2;
    private static java.lang.reflect.Method $method_getStreamSize_3;
    private static java.lang.reflect.Method $method_resetStream_4;
    private static java.lang.reflect.Method $method_setPosition_5;
    private static java.lang.reflect.Method $method_setReadingBptProducts_6;
    /**
     * Cache of the interface Class that is filled on first use, so Class.forName runs only for the
     * first lookup.
     */
    static java.lang.Class rsmObjectStreamClass;
    
    static {
	try {
	    // Each lookup must match an interface method by name and parameter types; a miss becomes
	    // NoSuchMethodError, so the class fails to initialize instead of failing on a later call.
	    $method_getAllObjects_0 = (rsmObjectStreamClass != null ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("getAllObjects", new java.lang.Class[] {});
	    $method_getNextObjectBlock_1 = (rsmObjectStreamClass != null ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("getNextObjectBlock", new java.lang.Class[] {int.class});
	    $method_getObjectAt_2 = (rsmObjectStreamClass != null ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("getObjectAt", new java.lang.Class[] {int.class});
	    $method_getStreamSize_3 = (rsmObjectStreamClass != null ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("getStreamSize", new java.lang.Class[] {});
	    $method_resetStream_4 = (rsmObjectStreamClass != null ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("resetStream", new java.lang.Class[] {});
	    $method_setPosition_5 = (rsmObjectStreamClass != null ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("setPosition", new java.lang.Class[] {int.class});
	    $method_setReadingBptProducts_6 = (rsmObjectStreamClass != null ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("setReadingBptProducts", new java.lang.Class[] {boolean.class});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    /** Constructor required by RMI frameworks. */
    public AssignmentStreamImpl_Stub(RemoteRef ref) {
	// The RemoteRef given here carries every forwarded call.
	super(ref);
    }
    
    /**
     * Turns the checked ClassNotFoundException into an error, so the lookup can sit inside the
     * static initializer's expressions.
     */
    static java.lang.Class classForName(String className)
    {
	try {
	    return java.lang.Class.forName(className);
	} catch (java.lang.ClassNotFoundException forName) {
	    throw new java.lang.NoClassDefFoundError(forName.getMessage());
	}
    }
    
    public java.util.Vector getAllObjects()
	throws java.rmi.RemoteException
    {
	try {
	    // Methods without parameters pass a null argument array. The long value is the method hash
	    // that RemoteRef.invoke uses to identify the method to the server.
	    Object $result = ref.invoke(this, $method_getAllObjects_0, null,
					-342139436640160344L);
	    // The reply arrives as an Object and is cast to the declared return type; a mismatch
	    // throws ClassCastException, which the first catch passes through.
	    return ((java.util.Vector) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public java.util.Vector getNextObjectBlock(int $param_int_1)
	throws java.rmi.RemoteException
    {
	try {
	    // The int is boxed into an Integer because invoke takes an Object array.
	    Object $result = ref.invoke(this, $method_getNextObjectBlock_1,
					new java.lang.Object[] {
					    new java.lang.Integer($param_int_1)},
					-5505275645995453392L);
	    return ((java.util.Vector) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public RSMObject getObjectAt(int $param_int_1)
	throws java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getObjectAt_2,
					new java.lang.Object[] {
					    new java.lang.Integer($param_int_1)},
					-2543277829032869941L);
	    return ((RSMObject) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public int getStreamSize()
	throws java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getStreamSize_3, null,
					7398810554735850501L);
	    // The result travels as an Integer and is unboxed here; a null reply would throw
	    // NullPointerException.
	    return ((java.lang.Integer) $result).intValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void resetStream()
	throws java.rmi.RemoteException
    {
	try {
	    // Void methods ignore invoke's result and only propagate its exceptions.
	    ref.invoke(this, $method_resetStream_4, null, 3644673063369230008L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void setPosition(int $param_int_1)
	throws java.rmi.RemoteException
    {
	try {
	    ref.invoke(this, $method_setPosition_5,
		       new java.lang.Object[] {
			   new java.lang.Integer($param_int_1)},
		       -8080240220384313132L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void setReadingBptProducts(boolean $param_boolean_1)
	throws java.rmi.RemoteException
    {
	try {
	    ref.invoke(this, $method_setReadingBptProducts_6,
		       new java.lang.Object[] {
			   ($param_boolean_1 ? Boolean.TRUE : Boolean.FALSE)},
		       -153975336371154286L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
}
