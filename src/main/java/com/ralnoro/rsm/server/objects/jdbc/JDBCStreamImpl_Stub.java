/*
 * Client-side proxy for a remote RSMObjectStream: each interface method forwards its call through
 * the inherited RemoteRef, packing primitive arguments into wrapper objects and unpacking the
 * reply. The static initializer looks up one reflective Method per remote operation when the class
 * loads. Every call then passes that Method and a per-operation hash to ref.invoke. Each method
 * sorts errors the same way: runtime and remote exceptions pass through unchanged, and any other
 * checked exception is wrapped. Instances are built around a RemoteRef supplied by the RMI
 * runtime.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;

import java.rmi.Remote;
import java.util.Vector;

public final class JDBCStreamImpl_Stub extends java.rmi.server.RemoteStub implements RSMObjectStream, Remote {
	/**
	 * Stubs reach clients in serialized form, so this value has to stay the same on every side
	 * that exchanges them.
	 */
	private static final long serialVersionUID = 2;

	/**
	 * Set once by the static initializer from RSMObjectStream by name and parameter types, so
	 * renaming or retyping an interface method makes class loading fail here.
	 */
	private static java.lang.reflect.Method $method_getAllObjects_0;

	private static java.lang.reflect.Method $method_getNextObjectBlock_1;

	private static java.lang.reflect.Method $method_getObjectAt_2;

	private static java.lang.reflect.Method $method_getStreamSize_3;

	private static java.lang.reflect.Method $method_resetStream_4;

	private static java.lang.reflect.Method $method_setPosition_5;

	private static java.lang.reflect.Method $method_setReadingBptProducts_6;

	/**
	 * The first lookup in the static block loads this class, and the conditional in each later
	 * lookup reuses the cached value.
	 */
	static
	Class rsmObjectStreamClass;

	static {
		try {
			$method_getAllObjects_0 = ( rsmObjectStreamClass != null ? rsmObjectStreamClass
					: ( rsmObjectStreamClass = loadClass( "com.ralnoro.rsm.rmi.objects.RSMObjectStream" ) ) ).getMethod(
					"getAllObjects", new Class[] {} );

			$method_getNextObjectBlock_1 = ( rsmObjectStreamClass != null ? rsmObjectStreamClass
					: ( rsmObjectStreamClass = loadClass( "com.ralnoro.rsm.rmi.objects.RSMObjectStream" ) ) ).getMethod(
					"getNextObjectBlock", new Class[] { int.class } );

			$method_getObjectAt_2 = ( rsmObjectStreamClass != null ? rsmObjectStreamClass
					: ( rsmObjectStreamClass = loadClass( "com.ralnoro.rsm.rmi.objects.RSMObjectStream" ) ) ).getMethod(
					"getObjectAt", new Class[] { int.class } );

			$method_getStreamSize_3 = ( rsmObjectStreamClass != null ? rsmObjectStreamClass
					: ( rsmObjectStreamClass = loadClass( "com.ralnoro.rsm.rmi.objects.RSMObjectStream" ) ) ).getMethod(
					"getStreamSize", new Class[] {} );

			$method_resetStream_4 = ( rsmObjectStreamClass != null ? rsmObjectStreamClass
					: ( rsmObjectStreamClass = loadClass( "com.ralnoro.rsm.rmi.objects.RSMObjectStream" ) ) ).getMethod( "resetStream",
					new Class[] {} );

			$method_setPosition_5 = ( rsmObjectStreamClass != null ? rsmObjectStreamClass
					: ( rsmObjectStreamClass = loadClass( "com.ralnoro.rsm.rmi.objects.RSMObjectStream" ) ) ).getMethod( "setPosition",
					new Class[] { int.class } );

			$method_setReadingBptProducts_6 = ( rsmObjectStreamClass != null ? rsmObjectStreamClass
					: ( rsmObjectStreamClass = loadClass( "com.ralnoro.rsm.rmi.objects.RSMObjectStream" ) ) ).getMethod(
					"setReadingBptProducts", new Class[] { boolean.class } );
		} catch ( java.lang.NoSuchMethodException e ) {
			// A missing interface method fails class initialization, so the stub cannot be used at
			// all rather than failing on a single call.
			throw new java.lang.NoSuchMethodError( "stub class initialization failed" );
		}
	}

	// constructors
	public JDBCStreamImpl_Stub( java.rmi.server.RemoteRef ref ) {
		super( ref );
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, since a static initializer cannot throw the
	 * checked ClassNotFoundException.
	 */
	static Class loadClass( String clazz ) {
		try {
			return java.lang.Class.forName( clazz );
		} catch ( java.lang.ClassNotFoundException e ) {
			throw new java.lang.NoClassDefFoundError( e.getMessage() );
		}
	}

	// methods from remote interfaces

	// implementation of getAllObjects()
	public java.util.Vector getAllObjects() throws java.rmi.RemoteException {
		try {
			// No arguments are sent, so null is passed as the argument array. The long is the
			// method hash the RMI runtime sends so the server side can select the matching method,
			// and it has to agree with the server's hash for the same signature.
			java.lang.Object $result = ref.invoke( this,
					$method_getAllObjects_0, null, -342139436640160344L );
			return ( ( Vector ) $result );
		} catch ( java.lang.RuntimeException e ) {
			// Unchecked and remote exceptions are rethrown as they are. This order matters because
			// RemoteException is itself a checked Exception and would otherwise fall into the last
			// handler.
			throw e;
		} catch ( java.rmi.RemoteException e ) {
			throw e;
		} catch ( java.lang.Exception e ) {
			// Any other checked exception is not allowed by the interface signature, so it is
			// wrapped in UnexpectedException, which is a RemoteException.
			throw new java.rmi.UnexpectedException( "undeclared checked exception",
					e );
		}
	}

	// implementation of getNextObjectBlock(int)
	public java.util.Vector getNextObjectBlock( int $param_int_1 )
			throws java.rmi.RemoteException {
		try {
			// The int is boxed into an Integer because invoke takes an Object array.
			java.lang.Object $result = ref.invoke( this,
					$method_getNextObjectBlock_1, new java.lang.Object[] {
							new Integer( $param_int_1 ) }, -5505275645995453392L );
			return ( ( Vector ) $result );
		} catch ( java.lang.RuntimeException e ) {
			throw e;
		} catch ( java.rmi.RemoteException e ) {
			throw e;
		} catch ( java.lang.Exception e ) {
			throw new java.rmi.UnexpectedException( "undeclared checked exception",
					e );
		}
	}

	// implementation of getObjectAt(int)
	public com.ralnoro.rsm.rmi.objects.RSMObject getObjectAt( int $param_int_1 )
			throws java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke( this, $method_getObjectAt_2,
					new java.lang.Object[] { new Integer( $param_int_1 ) }, -2543277829032869941L );
			return ( ( RSMObject ) $result );
		} catch ( java.lang.RuntimeException e ) {
			throw e;
		} catch ( java.rmi.RemoteException e ) {
			throw e;
		} catch ( java.lang.Exception e ) {
			throw new java.rmi.UnexpectedException( "undeclared checked exception",
					e );
		}
	}

	// implementation of getStreamSize()
	public int getStreamSize() throws java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke( this,
					$method_getStreamSize_3, null, 7398810554735850501L );
			// The int result comes back boxed as an Integer and is unboxed here.
			return ( ( Integer ) $result ).intValue();
		} catch ( java.lang.RuntimeException e ) {
			throw e;
		} catch ( java.rmi.RemoteException e ) {
			throw e;
		} catch ( java.lang.Exception e ) {
			throw new java.rmi.UnexpectedException( "undeclared checked exception",
					e );
		}
	}

	// implementation of resetStream()
	public void resetStream() throws java.rmi.RemoteException {
		try {
			// No result is read for void operations, but invoke still returns only once the call
			// completes and raises any remote failure.
			ref.invoke( this, $method_resetStream_4, null, 3644673063369230008L );
		} catch ( java.lang.RuntimeException e ) {
			throw e;
		} catch ( java.rmi.RemoteException e ) {
			throw e;
		} catch ( java.lang.Exception e ) {
			throw new java.rmi.UnexpectedException( "undeclared checked exception",
					e );
		}
	}

	// implementation of setPosition(int)
	public void setPosition( int $param_int_1 ) throws java.rmi.RemoteException {
		try {
			ref.invoke( this, $method_setPosition_5, new java.lang.Object[] { new Integer(
					$param_int_1 ) }, -8080240220384313132L );
		} catch ( java.lang.RuntimeException e ) {
			throw e;
		} catch ( java.rmi.RemoteException e ) {
			throw e;
		} catch ( java.lang.Exception e ) {
			throw new java.rmi.UnexpectedException( "undeclared checked exception",
					e );
		}
	}

	// implementation of setReadingBptProducts(boolean)
	public void setReadingBptProducts( boolean $param_boolean_1 )
			throws java.rmi.RemoteException {
		try {
			// The boolean is sent as one of the two shared Boolean constants rather than as a new
			// object.
			ref.invoke( this, $method_setReadingBptProducts_6,
					new java.lang.Object[] { $param_boolean_1 ? java.lang.Boolean.TRUE
							: java.lang.Boolean.FALSE }, -153975336371154286L );
		} catch ( java.lang.RuntimeException e ) {
			throw e;
		} catch ( java.rmi.RemoteException e ) {
			throw e;
		} catch ( java.lang.Exception e ) {
			throw new java.rmi.UnexpectedException( "undeclared checked exception",
					e );
		}
	}
}
