/*
 * Client-side proxy for a remote SASXMLWriter: each RSMWriter call is forwarded through the
 * RemoteRef held by RemoteStub, with the arguments packed into an Object array and the result cast
 * back to the declared type. The reflective Method objects that name each remote call are resolved
 * once in the static initializer, so the class fails to initialize if RSMWriter lacks any of the
 * five looked-up signatures. All five forwarding methods share the same exception handling, so
 * callers see only runtime exceptions or RemoteException and its subclasses.
 */
package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.objects.RSMWriter;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Properties;

/**
 * RMI stub for class SASXMLWriter.
 */
public final class SASXMLWriter_Stub extends RemoteStub implements RSMWriter, Remote {


	private static final long serialVersionUID = 2;

	/**
	 * Resolved at class initialization and reused on every call to tell the server which RSMWriter
	 * method to run.
	 */
	private static Method setObjectManagerMethod;
	private static Method setOutputMethod;
	private static Method setPropertiesMethod;
	private static Method writeStringMethod;
	private static Method writeListMethod;

	/**
	 * Caches filled on first use inside the static initializer, so each class is loaded by name
	 * only once.
	 */
	static Class rsmWriterClass;
	static Class rsmObjectManagerClass;
	static Class objectClass;
	static Class propertiesClass;
	static Class stringClass;
	static Class listClass;

	static {
		try {
			// Each ternary loads RSMWriter the first time and reuses the cached Class afterwards;
			// the parameter class is resolved the same way so getMethod matches the exact
			// overload.
			setObjectManagerMethod = (rsmWriterClass != null ? rsmWriterClass : (rsmWriterClass = loadClass("com.ralnoro.rsm.rmi.objects.RSMWriter"))).getMethod("setObjectManager", new Class[] { rsmObjectManagerClass != null ? rsmObjectManagerClass : (rsmObjectManagerClass = loadClass("com.ralnoro.rsm.rmi.objects.RSMObjectManager")) });

			setOutputMethod = (rsmWriterClass != null ? rsmWriterClass : (rsmWriterClass = loadClass("com.ralnoro.rsm.rmi.objects.RSMWriter"))).getMethod("setOutput", new Class[] { objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")) });

			setPropertiesMethod = (rsmWriterClass != null ? rsmWriterClass : (rsmWriterClass = loadClass("com.ralnoro.rsm.rmi.objects.RSMWriter"))).getMethod("setProperties", new Class[] { propertiesClass != null ? propertiesClass : (propertiesClass = loadClass("java.util.Properties")) });

			writeStringMethod = (rsmWriterClass != null ? rsmWriterClass : (rsmWriterClass = loadClass("com.ralnoro.rsm.rmi.objects.RSMWriter"))).getMethod("write", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

			// Integer.TYPE selects the primitive int parameter, so this finds write(List, int) and
			// not an overload taking an Integer.
			writeListMethod = (rsmWriterClass != null ? rsmWriterClass : (rsmWriterClass = loadClass("com.ralnoro.rsm.rmi.objects.RSMWriter"))).getMethod("write", new Class[] { listClass != null ? listClass : (listClass = loadClass("java.util.List")), Integer.TYPE });

		} catch (NoSuchMethodException e) {
			// Turning the lookup failure into an Error makes class initialization fail, so the
			// stub cannot be used at all rather than failing on a later call.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	/** Constructor for remote stub */
	public SASXMLWriter_Stub(RemoteRef ref) {
		// The RemoteRef is the handle to the remote object that every method below calls through.
		super(ref);
	}

	/**
	 * Helper method for converting a Class name to a Class object.
	 */
	static Class loadClass(String className) {
		try {
			// A missing class becomes NoClassDefFoundError because a static initializer cannot
			// throw checked exceptions.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	
	public void setObjectManager(RSMObjectManager objectManager) throws RemoteException {

		try {
			// RuntimeException and RemoteException pass through unchanged; any other checked
			// exception from invoke is wrapped in UnexpectedException, since the interface
			// declares only RemoteException.
			ref.invoke(this, setObjectManagerMethod, new Object[] { objectManager }, 424962293630904596L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	
	public void setOutput(Object output) throws RemoteException {

		try {
			ref.invoke(this, setOutputMethod, new Object[] { output }, -2229817150742553612L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	
	public void setProperties(Properties properties) throws RemoteException {

		try {
			ref.invoke(this, setPropertiesMethod, new Object[] { properties }, 6346932169285354983L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	
	public RSMStream write(String moniker) throws RemoteException {
		try {
			// invoke returns the server's result already unmarshalled; a null from the server, as
			// SASXMLWriter returns when the caller supplied the output, arrives as null.
			Object result = ref.invoke(this, writeStringMethod, new Object[] { moniker }, 2424013692247993264L);
			return ((RSMStream) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	
	public RSMStream write(List list, int level) throws RemoteException {
		try {
			// The int level is boxed because invoke takes its arguments as an Object array.
			Object result = ref.invoke(this, writeListMethod, new Object[] { list, new Integer(level) }, 8618456638235711548L);
			return ((RSMStream) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
