/*
 * Acts as the client-side proxy for a remote RSMObjectStream, so callers can read a stream of
 * objects held on the server as if it were local. Each public method forwards its call through the
 * inherited RemoteRef, passing a reflected Method, the boxed arguments and a fixed long, then
 * casts or unboxes the reply. The static block resolves all seven Method handles once, when the
 * class loads. Runtime and remote exceptions reach the caller unchanged, and any other checked
 * exception is wrapped in UnexpectedException.
 */
package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectStream;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

public final class SalesStreamImpl_Stub
	extends RemoteStub
	implements RSMObjectStream, Remote
{
	private static final long serialVersionUID = 2;
	/**
	 * Reflected handles for each remote operation, looked up once in the static block and passed
	 * to every RemoteRef.invoke call so the remote side can tell which operation is meant.
	 */
	private static java.lang.reflect.Method $method_getAllObjects_0;
	private static java.lang.reflect.Method $method_getNextObjectBlock_1;
	private static java.lang.reflect.Method $method_getObjectAt_2;
	private static java.lang.reflect.Method $method_getStreamSize_3;
	private static java.lang.reflect.Method $method_resetStream_4;
	private static java.lang.reflect.Method $method_setPosition_5;
	private static java.lang.reflect.Method $method_setReadingBptProducts_6;
	/**
	 * Cached Class object for RSMObjectStream; the first lookup loads it through classForName and
	 * the remaining lookups reuse it.
	 */
	static java.lang.Class rsmObjectStreamClass;

	static
	{
		try
		{
			// Each lookup names the method and its exact parameter types; if one is missing,
			// getMethod throws NoSuchMethodException, which becomes a NoSuchMethodError and makes
			// loading of the whole stub class fail.
			$method_getAllObjects_0 = ((rsmObjectStreamClass != null) ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("getAllObjects", new java.lang.Class[] {});
			$method_getNextObjectBlock_1 = ((rsmObjectStreamClass != null) ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("getNextObjectBlock", new java.lang.Class[] {Integer.TYPE});
			$method_getObjectAt_2 = ((rsmObjectStreamClass != null) ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("getObjectAt", new java.lang.Class[] {Integer.TYPE});
			$method_getStreamSize_3 = ((rsmObjectStreamClass != null) ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("getStreamSize", new java.lang.Class[] {});
			$method_resetStream_4 = ((rsmObjectStreamClass != null) ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("resetStream", new java.lang.Class[] {});
			$method_setPosition_5 = ((rsmObjectStreamClass != null) ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("setPosition", new java.lang.Class[] {Integer.TYPE});
			$method_setReadingBptProducts_6 = ((rsmObjectStreamClass != null) ? rsmObjectStreamClass : (rsmObjectStreamClass = classForName("com.ralnoro.rsm.rmi.objects.RSMObjectStream"))).getMethod("setReadingBptProducts", new java.lang.Class[] {Boolean.TYPE});
		}
		catch (NoSuchMethodException e)
		{
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * The RemoteRef carries the link to the server-side object; every remote call goes through it.
	 */
	public SalesStreamImpl_Stub(RemoteRef ref)
	{
		super(ref);
	}

	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError, so the static block, which catches
	 * only NoSuchMethodException, fails class loading with an Error.
	 */
	static java.lang.Class classForName(final String s)
	{
		try
		{
			return Class.forName(s);
		} 
		catch (ClassNotFoundException e)
		{
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	public Vector getAllObjects() throws RemoteException
	{
		try
		{
			// Null stands for no arguments; the long is the operation hash that RemoteRef.invoke
			// takes to identify the method.
			Object $result = ref.invoke(this, $method_getAllObjects_0, null, -342139436640160344L);
			return ((Vector)$result);
		} 
		catch (RuntimeException e)
		{
			// Runtime and remote exceptions pass through unchanged; any other checked exception is
			// not declared by this method, so it is wrapped in UnexpectedException below.
			throw e;
		} 
		catch (RemoteException e)
		{
			throw e;
		} 
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public Vector getNextObjectBlock(final int $param_int_1) throws RemoteException
	{
		try
		{
			// The int is boxed into an Integer because invoke takes an Object array of arguments.
			Object $result = ref.invoke(this, $method_getNextObjectBlock_1, new java.lang.Object[] {new Integer($param_int_1)}, -5505275645995453392L);
			return ((Vector)$result);
		} 
		catch (RuntimeException e)
		{
			throw e;
		} 
		catch (RemoteException e)
		{
			throw e;
		} 
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public RSMObject getObjectAt(final int $param_int_1) throws RemoteException
	{
		try
		{
			Object $result = ref.invoke(this, $method_getObjectAt_2, new java.lang.Object[] {new Integer($param_int_1)}, -2543277829032869941L);
			return ((RSMObject)$result);
		} 
		catch (RuntimeException e)
		{
			throw e;
		} 
		catch (RemoteException e)
		{
			throw e;
		} 
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public int getStreamSize() throws RemoteException
	{
		try
		{
			Object $result = ref.invoke(this, $method_getStreamSize_3, null, 7398810554735850501L);
			// The remote int comes back boxed as an Integer and is unboxed here.
			return ((Integer)$result).intValue();
		} 
		catch (RuntimeException e)
		{
			throw e;
		} 
		catch (RemoteException e)
		{
			throw e;
		} 
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void resetStream() throws RemoteException
	{
		try
		{
			// A void remote operation has no result to read, so the return value of invoke is
			// dropped.
			ref.invoke(this, $method_resetStream_4, null, 3644673063369230008L);
		} 
		catch (RuntimeException e)
		{
			throw e;
		} 
		catch (RemoteException e)
		{
			throw e;
		} 
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void setPosition(final int $param_int_1) throws RemoteException
	{
		try
		{
			ref.invoke(this, $method_setPosition_5, new java.lang.Object[] {new Integer($param_int_1)}, -8080240220384313132L);
		} 
		catch (RuntimeException e)
		{
			throw e;
		} 
		catch (RemoteException e)
		{
			throw e;
		} 
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void setReadingBptProducts(final boolean $param_boolean_1) throws RemoteException
	{
		try
		{
			// The shared Boolean constants box the flag without allocating a new wrapper.
			ref.invoke(this, $method_setReadingBptProducts_6, new java.lang.Object[] {($param_boolean_1 ? Boolean.TRUE : Boolean.FALSE)}, -153975336371154286L);
		} 
		catch (RuntimeException e)
		{
			throw e;
		} 
		catch (RemoteException e)
		{
			throw e;
		} 
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

}
