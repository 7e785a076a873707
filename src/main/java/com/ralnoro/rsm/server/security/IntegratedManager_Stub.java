/*
 * Client-side proxy for the remote security manager: each RSMSecurityManager method packs its
 * arguments into an Object array and forwards them through the stub's RemoteRef. Along with the
 * arguments it passes a reflected Method object and a fixed long hash, which together name the
 * operation, and then casts or unboxes the reply. All Method objects are looked up once in the
 * static initializer, which must finish before any call can run. The Class objects that lookup
 * needs are cached in static fields as they load. Every forwarding method shares one error policy:
 * runtime and remote exceptions pass through unchanged, and any other checked exception is wrapped
 * in UnexpectedException.
 */
package com.ralnoro.rsm.server.security;

import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds no state of its own beyond the RemoteRef given to the constructor and the static lookup
 * tables, so every instance forwards the same operations and differs only in the remote object its
 * reference points at.
 */
public final class IntegratedManager_Stub extends RemoteStub implements RSMSecurityManager, Remote {
	/**
	 * Cached parameter and interface classes: each stays null until the static initializer first
	 * needs it, then loadClass fills it and later lookups reuse the stored object instead of
	 * loading again.
	 */
	static Class classRSMUserContext;
	static Class classRSMUserGroup;
	static Class classString;
	static Class classProperties;
	static Class classRSMServer;
	/**
	 * The interface every Method field below is resolved against; the first lookup in the static
	 * block loads it and all later lookups reuse it.
	 */
	static Class classRSMSecurityManager;
	/**
	 * Assigned once in the static initializer and read by the matching forwarding method; the ById
	 * and ByName pairs split the two overloads of getGroup and getUser, which share a name and
	 * differ only in parameter type.
	 */
	private static Method canWriteSecurityPropertiesMethod;
	private static Method createGroupMethod;
	private static Method createUserMethod;
	private static Method getEnabledUsersMethod;
	private static Method getGroupByIdMethod;
	private static Method getGroupByNameMethod;
	private static Method getGroupsMethod;
	private static Method getPropertiesMethod;
	private static Method getTypeMethod;
	private static Method getUserByIdMethod;
	private static Method getUserByNameMethod;
	private static Method getUsersMethod;
	private static Method groupNameExistsMethod;
	private static Method loginMethod;
	private static Method modifyGroupMethod;
	private static Method modifyUserMethod;
	private static Method newGroupMethod;
	private static Method newUserMethod;
	private static Method refreshMethod;
	private static Method removeGroupMethod;
	private static Method removeUserMethod;
	private static Method setPropertiesMethod;
	private static Method updateOutOfOfficeMethod;
	/**
	 * Fixed so that a serialized stub can be read back by a peer using this same class; changing
	 * it makes such streams incompatible.
	 */
	private static final long serialVersionUID = 2;

	/**
	 * RemoteStub keeps the reference in the protected ref field, and every remote method below
	 * invokes through it.
	 */
	public IntegratedManager_Stub(RemoteRef remoteRef) {
		super(remoteRef);
	}

	/**
	 * Takes no arguments, so null stands in for the parameter array; the reply arrives boxed as a
	 * Boolean and is unboxed before returning.
	 */
	public boolean canWriteSecurityProperties()
			throws RemoteException {
		try {
			// The long is the operation hash RemoteRef.invoke uses to identify the method; it is
			// fixed for this method and must stay paired with canWriteSecurityPropertiesMethod.
			Object result = this.ref.invoke(
					this,
					canWriteSecurityPropertiesMethod,
					null,
					8888913395866871278L);
			return ((Boolean) result).booleanValue();
		} catch (RuntimeException rex) {
			// Runtime failures and RemoteException, including transport errors raised by the
			// reference, reach the caller unchanged.
			throw rex;
		} catch (RemoteException rrx) {
			throw rrx;
		} catch (Exception tex) {
			// Any other checked exception is not declared by the interface, so it is wrapped in
			// UnexpectedException, a RemoteException subclass, to fit the throws clause while
			// keeping the cause.
			throw new UnexpectedException(
					"undeclared checked exception",
					tex);
		}

	}

	/**
	 * Resolves a class through Class.forName and rethrows a missing class as NoClassDefFoundError,
	 * an Error, so the static initializer need not declare ClassNotFoundException; only the
	 * message is carried over, not the original exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e
					.getMessage());
		}
	}

	/**
	 * The group goes in a one-element array, and the reply is cast to RSMUserGroup; a reply of
	 * another type raises ClassCastException, which the RuntimeException branch passes on.
	 */
	public RSMUserGroup createGroup(RSMUserGroup group)
			throws RemoteException {
		try {
			Object result = this.ref.invoke(this, createGroupMethod,
					new Object[] { group }, -5519468204802385069L);
			return ((RSMUserGroup) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Same shape as createGroup but for a user context: one argument out, and the reply is cast to
	 * RSMUserContext.
	 */
	public RSMUserContext createUser(RSMUserContext user)
			throws RemoteException {
		try {
			Object result = this.ref.invoke(this, createUserMethod,
					new Object[] { user }, 7617432003183375L);
			return ((RSMUserContext) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Returns the raw Vector exactly as received; the element type is not checked here, so callers
	 * cast each element themselves.
	 */
	public Vector getEnabledUsers() throws RemoteException {
		try {
			Object result = this.ref.invoke(this, getEnabledUsersMethod,
					null, 899859145406179975L);
			return ((Vector) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * The primitive id is boxed as a Long for the argument array; because getGroupByIdMethod was
	 * looked up with Long.TYPE, getGroup(42L) sends Long 42 to the long overload, not to
	 * getGroup(String).
	 */
	public RSMUserGroup getGroup(long id) throws RemoteException {
		try {
			Object result = this.ref.invoke(this, getGroupByIdMethod,
					new Object[] { new Long(id) }, 5911862837292807729L);
			return ((RSMUserGroup) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * The name is placed in the array as given, including null; this method does no validation of
	 * its own.
	 */
	public RSMUserGroup getGroup(String name) throws RemoteException {
		try {
			Object result = this.ref.invoke(this, getGroupByNameMethod,
					new Object[] { name }, 2943034369732796848L);
			return ((RSMUserGroup) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * No arguments; the result is the Vector of groups as received, uncast element by element.
	 */
	public Vector getGroups() throws RemoteException {
		try {
			Object result = this.ref.invoke(this, getGroupsMethod, null,
					2140826370116275069L);
			return ((Vector) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Returns the Properties object from the reply; setProperties is the matching write call.
	 */
	public Properties getProperties() throws RemoteException {
		try {
			Object result = this.ref.invoke(this, getPropertiesMethod,
					null, 6672352354970976945L);
			return ((Properties) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * The reply is unboxed from Integer; the value's meaning comes from the remote implementation,
	 * not from this class.
	 */
	public int getType() throws RemoteException {
		try {
			Object result = this.ref.invoke(this, getTypeMethod, null,
					-7030183335631564859L);
			return ((Integer) result).intValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Boxes the id as a Long, mirroring getGroup(long), and selects getUserByIdMethod, the
	 * overload resolved with Long.TYPE.
	 */
	public RSMUserContext getUser(long id) throws RemoteException {
		try {
			Object result = this.ref.invoke(this, getUserByIdMethod,
					new Object[] { new Long(id) }, 3974143031242994367L);
			return ((RSMUserContext) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Chooses getUserByNameMethod, the overload resolved with the String class, so a String
	 * argument never reaches the long variant.
	 */
	public RSMUserContext getUser(String name) throws RemoteException {
		try {
			Object result = this.ref.invoke(this, getUserByNameMethod,
					new Object[] { name }, 936842645465492783L);
			return ((RSMUserContext) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Unlike getEnabledUsers, it names its own Method and hash; the filtering difference, if any,
	 * happens remotely.
	 */
	public Vector getUsers() throws RemoteException {
		try {
			Object result = this.ref.invoke(this, getUsersMethod, null,
					6701517281936087850L);
			return ((Vector) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Sends the whole group object and unboxes the Boolean reply, as canWriteSecurityProperties
	 * does.
	 */
	public boolean groupNameExists(RSMUserGroup group)
			throws RemoteException {
		try {
			Object result = this.ref.invoke(this, groupNameExistsMethod,
					new Object[] { group }, 5728427497545031668L);
			return ((Boolean) result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Arguments travel in the order userName, password, matching the two String parameters used in
	 * the loginMethod lookup.
	 */
	public RSMUserContext login(String userName, String password)
			throws RemoteException {
		try {
			Object result = this.ref.invoke(this, loginMethod,
					new Object[] { userName, password },
					-6548473314810114253L);
			return ((RSMUserContext) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Void remote call: the value from invoke is ignored, so returning without an exception is the
	 * only sign of success.
	 */
	public void modifyGroup(RSMUserGroup group)
			throws RemoteException {
		try {
			this.ref.invoke(this, modifyGroupMethod,
					new Object[] { group }, -2414291024289605859L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Arguments must stay in the order server, user, because that order matches the parameter
	 * classes in the modifyUserMethod lookup.
	 */
	public void modifyUser(RSMServer server,
			RSMUserContext user) throws RemoteException {
		try {
			this.ref.invoke(this, modifyUserMethod, new Object[] {
					server, user }, 4531424137982564378L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Sends only the name string and returns the RSMUserGroup from the reply.
	 */
	public RSMUserGroup newGroup(String name) throws RemoteException {
		try {
			Object result = this.ref.invoke(this, newGroupMethod,
					new Object[] { name }, -2324499278228139213L);
			return ((RSMUserGroup) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * The int is boxed as an Integer; the lookup used Integer.TYPE as the third parameter, so
	 * newUser("a", "b", 3) sends String, String, Integer 3.
	 */
	public RSMUserContext newUser(String name, String value,
			int number) throws RemoteException {
		try {
			Object result = this.ref.invoke(this, newUserMethod,
					new Object[] { name, value,
							new Integer(number) }, 4238577131596568705L);
			return ((RSMUserContext) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * No arguments and no result; only an exception signals failure.
	 */
	public void refresh() throws RemoteException {
		try {
			this.ref.invoke(this, refreshMethod, null, -1839555486148286050L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Void, like modifyGroup; the group object is the sole argument.
	 */
	public void removeGroup(RSMUserGroup group)
			throws RemoteException {
		try {
			this.ref.invoke(this, removeGroupMethod,
					new Object[] { group }, -3722142856711144078L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Void, with the user context as the sole argument; the outcome is signalled only by whether
	 * an exception is thrown.
	 */
	public void removeUser(RSMUserContext user)
			throws RemoteException {
		try {
			this.ref.invoke(this, removeUserMethod,
					new Object[] { user }, -1606723421939465796L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * The write counterpart of getProperties; the Properties argument goes in a one-element array.
	 */
	public void setProperties(Properties properties)
			throws RemoteException {
		try {
			this.ref.invoke(this, setPropertiesMethod,
					new Object[] { properties }, 6346932169285354983L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	/**
	 * Same two-argument shape and order as modifyUser, differing only in its Method object and
	 * hash.
	 */
	public void updateOutOfOffice(RSMServer server,
			RSMUserContext user) throws RemoteException {
		try {
			this.ref.invoke(this, updateOutOfOfficeMethod, new Object[] {
					server, user }, -3595890232033067980L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",
					e);
		}
	}

	// Resolves the remote interface methods once; each call above passes one to ref.invoke.
	static {
		// Each lookup checks the cached Class field and calls loadClass only while it is still
		// null; the assignment inside the conditional stores the result, so
		// classRSMSecurityManager is loaded by the first lookup and reused by all 23.
		try {
			canWriteSecurityPropertiesMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("canWriteSecurityProperties", new Class[0]);
			createGroupMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"createGroup",
							new Class[] { classRSMUserGroup != null ? classRSMUserGroup
									: (classRSMUserGroup = loadClass("com.ralnoro.rsm.rmi.RSMUserGroup")) });
			createUserMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"createUser",
							new Class[] { classRSMUserContext != null ? classRSMUserContext
									: (classRSMUserContext = loadClass("com.ralnoro.rsm.rmi.RSMUserContext")) });
			getEnabledUsersMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("getEnabledUsers", new Class[0]);
			// Long.TYPE names the primitive long, so this resolves getGroup(long); a
			// getGroup(Long) signature would not match and would end initialization.
			getGroupByIdMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("getGroup", new Class[] { Long.TYPE });
			getGroupByNameMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("getGroup",
							new Class[] { classString != null ? classString
									: (classString = loadClass("java.lang.String")) });
			getGroupsMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("getGroups", new Class[0]);
			getPropertiesMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("getProperties", new Class[0]);
			getTypeMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("getType", new Class[0]);
			getUserByIdMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("getUser", new Class[] { Long.TYPE });
			getUserByNameMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("getUser",
							new Class[] { classString != null ? classString
									: (classString = loadClass("java.lang.String")) });
			getUsersMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("getUsers", new Class[0]);
			groupNameExistsMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"groupNameExists",
							new Class[] { classRSMUserGroup != null ? classRSMUserGroup
									: (classRSMUserGroup = loadClass("com.ralnoro.rsm.rmi.RSMUserGroup")) });
			// The first String entry loads classString if needed, and the second then reads it
			// from the cache.
			loginMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"login",
							new Class[] {
									classString != null ? classString
											: (classString = loadClass("java.lang.String")),
									classString != null ? classString
											: (classString = loadClass("java.lang.String")) });
			modifyGroupMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"modifyGroup",
							new Class[] { classRSMUserGroup != null ? classRSMUserGroup
									: (classRSMUserGroup = loadClass("com.ralnoro.rsm.rmi.RSMUserGroup")) });
			modifyUserMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"modifyUser",
							new Class[] {
									classRSMServer != null ? classRSMServer
											: (classRSMServer = loadClass("com.ralnoro.rsm.rmi.RSMServer")),
									classRSMUserContext != null ? classRSMUserContext
											: (classRSMUserContext = loadClass("com.ralnoro.rsm.rmi.RSMUserContext")) });
			newGroupMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("newGroup",
							new Class[] { classString != null ? classString
									: (classString = loadClass("java.lang.String")) });
			// The parameter array order String, String, Integer.TYPE must match newUser's declared
			// signature exactly for getMethod to find it.
			newUserMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"newUser",
							new Class[] {
									classString != null ? classString
											: (classString = loadClass("java.lang.String")),
									classString != null ? classString
											: (classString = loadClass("java.lang.String")),
									Integer.TYPE });
			refreshMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod("refresh", new Class[0]);
			removeGroupMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"removeGroup",
							new Class[] { classRSMUserGroup != null ? classRSMUserGroup
									: (classRSMUserGroup = loadClass("com.ralnoro.rsm.rmi.RSMUserGroup")) });
			removeUserMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"removeUser",
							new Class[] { classRSMUserContext != null ? classRSMUserContext
									: (classRSMUserContext = loadClass("com.ralnoro.rsm.rmi.RSMUserContext")) });
			setPropertiesMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"setProperties",
							new Class[] { classProperties != null ? classProperties
									: (classProperties = loadClass("java.util.Properties")) });
			updateOutOfOfficeMethod = (classRSMSecurityManager != null ? classRSMSecurityManager
					: (classRSMSecurityManager = loadClass("com.ralnoro.rsm.rmi.RSMSecurityManager")))
					.getMethod(
							"updateOutOfOffice",
							new Class[] {
									classRSMServer != null ? classRSMServer
											: (classRSMServer = loadClass("com.ralnoro.rsm.rmi.RSMServer")),
									classRSMUserContext != null ? classRSMUserContext
											: (classRSMUserContext = loadClass("com.ralnoro.rsm.rmi.RSMUserContext")) });
		} catch (NoSuchMethodException e) {
			// A missing interface method aborts class initialization with an Error and drops the
			// original exception; any later use of the class then fails, so no call runs with an
			// unresolved Method.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}
}
