/*
 * Acts as the client-side proxy for a remote RSMSecurityManager: each interface method packs its
 * arguments into an Object array and hands them to the RemoteRef received at construction, along
 * with a cached java.lang.reflect.Method and a long operation hash, and that reference carries out
 * the call over Java RMI. A static initializer resolves every Method once from the
 * RSMSecurityManager interface, loading the parameter classes lazily through class$ into shared
 * Class fields, so all calls reuse the same Method objects. Results come back as Object and are
 * cast or unboxed to the declared return type. Runtime and remote exceptions reach the caller with
 * their own type, and any other checked exception is wrapped in UnexpectedException.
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
 * Declared final and built on RemoteStub, which makes it Serializable and keeps its RemoteRef as
 * state. Implementing RSMSecurityManager lets callers hold it wherever the interface is expected,
 * without knowing that each call crosses the network.
 */
public final class NoSecurityManager_Stub extends RemoteStub implements RSMSecurityManager, Remote {

	/**
	 * Fixed serialization version for this stub class. Changing it makes stubs serialized under
	 * the current value fail to deserialize against the new class.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * Holds one cached Method per remote operation, each set once by the static initializer. The
	 * numeric suffix keeps overloads such as the two getGroup and two getUser variants apart. Each
	 * field must describe the same interface method whose hash its caller passes to invoke.
	 */
	private static Method $method_canWriteSecurityProperties_0;
	private static Method $method_createGroup_1;
	private static Method $method_createUser_2;
	private static Method $method_getEnabledUsers_3;
	private static Method $method_getGroup_4;
	private static Method $method_getGroup_5;
	private static Method $method_getGroups_6;
	private static Method $method_getProperties_7;
	private static Method $method_getType_8;
	private static Method $method_getUser_9;
	private static Method $method_getUser_10;
	private static Method $method_getUsers_11;
	private static Method $method_groupNameExists_12;
	private static Method $method_login_13;
	private static Method $method_modifyGroup_14;
	private static Method $method_modifyUser_15;
	private static Method $method_newGroup_16;
	private static Method $method_newUser_17;
	private static Method $method_refresh_18;
	private static Method $method_removeGroup_19;
	private static Method $method_removeUser_20;
	private static Method $method_setProperties_21;
	private static Method $method_updateOutOfOffice_22;

	static {
		// All lookups share one try block. A single missing interface method therefore aborts
		// initialization of the whole class instead of leaving one Method field null.
		try {
			// Each lookup reads the cached interface Class if it is already set. Otherwise it
			// loads the class through class$ and stores it, so the name is resolved once and later
			// lookups reuse that Class. Lookups run against the interface, not an implementation,
			// so the Method matches the signature the remote side declares.
			NoSecurityManager_Stub.$method_canWriteSecurityProperties_0 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("canWriteSecurityProperties");
			// getMethod takes parameter types as varargs, so this single Class yields the
			// one-parameter signature createGroup(RSMUserGroup). A parameter type that does not
			// match the interface throws NoSuchMethodException here.
			NoSecurityManager_Stub.$method_createGroup_1 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("createGroup",
									(NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup != null)
											? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup
											: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup = NoSecurityManager_Stub
													.class$(
															"com.ralnoro.rsm.rmi.RSMUserGroup")));
			// This lookup loads the user context Class for the first time. The later lookups for
			// modifyUser, removeUser and updateOutOfOffice find it already cached.
			NoSecurityManager_Stub.$method_createUser_2 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("createUser",
									(NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext != null)
											? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext
											: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext = NoSecurityManager_Stub
													.class$(
															"com.ralnoro.rsm.rmi.RSMUserContext")));
			NoSecurityManager_Stub.$method_getEnabledUsers_3 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("getEnabledUsers");
			// Long.TYPE selects the primitive long overload of getGroup. The String overload is
			// resolved separately just below, which gives two distinct Method objects so each
			// overload reaches its own server method.
			NoSecurityManager_Stub.$method_getGroup_4 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("getGroup", new Class[] { Long.TYPE });
			// The first String parameter lookup happens here, so the String Class is loaded at
			// this point. Every later String slot reuses the cached value.
			NoSecurityManager_Stub.$method_getGroup_5 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("getGroup", new Class[] {
									(NoSecurityManager_Stub.class$java$lang$String != null)
											? NoSecurityManager_Stub.class$java$lang$String
											: (NoSecurityManager_Stub.class$java$lang$String = NoSecurityManager_Stub
													.class$(
															"java.lang.String")) });
			NoSecurityManager_Stub.$method_getGroups_6 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("getGroups");
			NoSecurityManager_Stub.$method_getProperties_7 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("getProperties");
			NoSecurityManager_Stub.$method_getType_8 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("getType");
			// The same id-versus-name split as getGroup applies: this lookup uses Long.TYPE and
			// the next one uses String, so each getUser overload gets its own Method.
			NoSecurityManager_Stub.$method_getUser_9 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("getUser", new Class[] { Long.TYPE });
			NoSecurityManager_Stub.$method_getUser_10 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("getUser", new Class[] {
									(NoSecurityManager_Stub.class$java$lang$String != null)
											? NoSecurityManager_Stub.class$java$lang$String
											: (NoSecurityManager_Stub.class$java$lang$String = NoSecurityManager_Stub
													.class$(
															"java.lang.String")) });
			NoSecurityManager_Stub.$method_getUsers_11 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("getUsers");
			NoSecurityManager_Stub.$method_groupNameExists_12 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("groupNameExists",
									(NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup != null)
											? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup
											: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup = NoSecurityManager_Stub
													.class$(
															"com.ralnoro.rsm.rmi.RSMUserGroup")));
			// login takes two String parameters. The conditional is written once per slot, but the
			// String Class is already cached by then, so class$ is not called again.
			NoSecurityManager_Stub.$method_login_13 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("login", new Class[] {
									(NoSecurityManager_Stub.class$java$lang$String != null)
											? NoSecurityManager_Stub.class$java$lang$String
											: (NoSecurityManager_Stub.class$java$lang$String = NoSecurityManager_Stub
													.class$(
															"java.lang.String")),
									(NoSecurityManager_Stub.class$java$lang$String != null)
											? NoSecurityManager_Stub.class$java$lang$String
											: (NoSecurityManager_Stub.class$java$lang$String = NoSecurityManager_Stub
													.class$(
															"java.lang.String")) });
			NoSecurityManager_Stub.$method_modifyGroup_14 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("modifyGroup",
									(NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup != null)
											? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup
											: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup = NoSecurityManager_Stub
													.class$(
															"com.ralnoro.rsm.rmi.RSMUserGroup")));
			// The parameter order here, RSMServer then RSMUserContext, must match both the
			// interface declaration and the argument array that modifyUser builds.
			NoSecurityManager_Stub.$method_modifyUser_15 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("modifyUser", new Class[] {
									(NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMServer != null)
											? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMServer
											: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMServer = NoSecurityManager_Stub
													.class$(
															"com.ralnoro.rsm.rmi.RSMServer")),
									(NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext != null)
											? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext
											: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext = NoSecurityManager_Stub
													.class$(
															"com.ralnoro.rsm.rmi.RSMUserContext")) });
			NoSecurityManager_Stub.$method_newGroup_16 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("newGroup", new Class[] {
									(NoSecurityManager_Stub.class$java$lang$String != null)
											? NoSecurityManager_Stub.class$java$lang$String
											: (NoSecurityManager_Stub.class$java$lang$String = NoSecurityManager_Stub
													.class$(
															"java.lang.String")) });
			// The trailing Integer.TYPE selects a primitive int third parameter. newUser boxes its
			// int into an Integer so the value fits the Object array sent with this Method.
			NoSecurityManager_Stub.$method_newUser_17 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("newUser", new Class[] {
									(NoSecurityManager_Stub.class$java$lang$String != null)
											? NoSecurityManager_Stub.class$java$lang$String
											: (NoSecurityManager_Stub.class$java$lang$String = NoSecurityManager_Stub
													.class$(
															"java.lang.String")),
									(NoSecurityManager_Stub.class$java$lang$String != null)
											? NoSecurityManager_Stub.class$java$lang$String
											: (NoSecurityManager_Stub.class$java$lang$String = NoSecurityManager_Stub
													.class$(
															"java.lang.String")),
									Integer.TYPE });
			NoSecurityManager_Stub.$method_refresh_18 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("refresh");
			NoSecurityManager_Stub.$method_removeGroup_19 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("removeGroup",
									(NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup != null)
											? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup
											: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserGroup = NoSecurityManager_Stub
													.class$(
															"com.ralnoro.rsm.rmi.RSMUserGroup")));
			NoSecurityManager_Stub.$method_removeUser_20 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("removeUser",
									(NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext != null)
											? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext
											: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext = NoSecurityManager_Stub
													.class$(
															"com.ralnoro.rsm.rmi.RSMUserContext")));
			// This is the only lookup that needs the Properties Class, so that class is loaded
			// here and nowhere else.
			NoSecurityManager_Stub.$method_setProperties_21 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("setProperties",
									(NoSecurityManager_Stub.class$java$util$Properties != null)
											? NoSecurityManager_Stub.class$java$util$Properties
											: (NoSecurityManager_Stub.class$java$util$Properties = NoSecurityManager_Stub
													.class$(
															"java.util.Properties")));
			// updateOutOfOffice has the same parameter list as modifyUser, but the two are
			// separate Method objects with separate hashes.
			NoSecurityManager_Stub.$method_updateOutOfOffice_22 = ((NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager != null)
					? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager
					: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMSecurityManager = NoSecurityManager_Stub
							.class$(
									"com.ralnoro.rsm.rmi.RSMSecurityManager")))
							.getMethod("updateOutOfOffice", new Class[] {
									(NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMServer != null)
											? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMServer
											: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMServer = NoSecurityManager_Stub
													.class$(
															"com.ralnoro.rsm.rmi.RSMServer")),
									(NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext != null)
											? NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext
											: (NoSecurityManager_Stub.class$com$sas$rsm$rmi$RSMUserContext = NoSecurityManager_Stub
													.class$(
															"com.ralnoro.rsm.rmi.RSMUserContext")) });
		} catch (NoSuchMethodException e) {
			// Turning the checked exception into an Error lets it leave the static initializer
			// unchanged. The class then fails to initialize, and later attempts to use it raise
			// NoClassDefFoundError, so a stub that disagrees with the interface fails at load time
			// instead of at its first call.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * Stores the reference in the inherited ref field. Every method below sends its call through
	 * that field, so a stub is only usable with a reference to the exported server object.
	 */
	public NoSecurityManager_Stub(final RemoteRef ref) {
		super(ref);
	}

	@Override
	public boolean canWriteSecurityProperties() throws RemoteException {
		try {
			// A null Object array means a call with no arguments. The long is the operation hash
			// that, together with the Method, identifies canWriteSecurityProperties to the remote
			// side. It must stay paired with this Method field.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_canWriteSecurityProperties_0,
					(Object[]) null, 8888913395866871278L);
			// The remote boolean arrives boxed as a Boolean and is unboxed here. A result of any
			// other type raises ClassCastException, which the first catch passes on unchanged.
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			// Runtime exceptions, including ones thrown on the server and rethrown by RMI on the
			// client, reach the caller unwrapped.
			throw e;
		} catch (RemoteException e) {
			// This clause sits before the general Exception clause. RemoteException is the only
			// checked type the interface declares, so catching it first keeps it from being
			// wrapped.
			throw e;
		} catch (Exception e) {
			// invoke declares Exception, but this method may throw only RemoteException. Any other
			// checked exception is therefore wrapped in UnexpectedException, which is itself a
			// RemoteException, so the throws clause still holds.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	// Loads a class by name, turning a missing class into a linkage error.
	static Class class$(final String className) {
		try {
			// Class.forName with one argument uses the class loader that defined this stub. The
			// interface and parameter classes must therefore be visible to that loader.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Only the message of the ClassNotFoundException is kept; the original exception is
			// not attached as a cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	@Override
	public RSMUserGroup createGroup(final RSMUserGroup rsmUserGroup) throws RemoteException {
		try {
			// The group goes into a one-element array, in the position of the single parameter
			// type resolved for this Method.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_createGroup_1,
					new Object[] { rsmUserGroup }, -5519468204802385069L);
			// The cast relies on the remote side returning an RSMUserGroup. A null result passes
			// through the cast unchanged.
			return (RSMUserGroup) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public RSMUserContext createUser(final RSMUserContext rsmUserContext) throws RemoteException {
		try {
			// Follows the same pattern as createGroup, but for a user context. The hash differs
			// for each method and must not be copied from another method.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_createUser_2,
					new Object[] { rsmUserContext }, 7617432003183375L);
			return (RSMUserContext) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public Vector getEnabledUsers() throws RemoteException {
		try {
			// No arguments are sent. The raw Vector is returned without checking its elements, so
			// callers cast the entries themselves.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_getEnabledUsers_3,
					(Object[]) null, 899859145406179975L);
			return (Vector) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public RSMUserGroup getGroup(final long groupId) throws RemoteException {
		try {
			// The primitive groupId is boxed into a Long because invoke takes an Object array.
			// This matches the Long.TYPE slot used when this Method was resolved.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_getGroup_4,
					new Object[] { new Long(groupId) }, 5911862837292807729L);
			return (RSMUserGroup) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public RSMUserGroup getGroup(final String groupName) throws RemoteException {
		try {
			// Uses the String-overload Method and its own hash. A lookup by name is therefore
			// never sent as a lookup by id, even though both methods share a name.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_getGroup_5,
					new Object[] { groupName }, 2943034369732796848L);
			return (RSMUserGroup) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public Vector getGroups() throws RemoteException {
		try {
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_getGroups_6, (Object[]) null,
					2140826370116275069L);
			// The cast accepts null, so whatever the server returns, null included, reaches the
			// caller as a raw Vector.
			return (Vector) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public Properties getProperties() throws RemoteException {
		try {
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_getProperties_7,
					(Object[]) null, 6672352354970976945L);
			// Properties is not a remote type, so RMI returns it by value. Edits the caller makes
			// to this object stay local unless sent back through setProperties.
			return (Properties) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public int getType() throws RemoteException {
		try {
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_getType_8, (Object[]) null,
					-7030183335631564859L);
			// The type code arrives boxed as an Integer and is unboxed before return. A null
			// result would fail at intValue with a NullPointerException, which passes through the
			// first catch.
			return ((Integer) $result).intValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public RSMUserContext getUser(final long userId) throws RemoteException {
		try {
			// Boxed the same way as getGroup(long). The paired Method was resolved with Long.TYPE,
			// so the call targets the id overload of getUser.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_getUser_9,
					new Object[] { new Long(userId) }, 3974143031242994367L);
			return (RSMUserContext) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public RSMUserContext getUser(final String userName) throws RemoteException {
		try {
			// Sends the name with the String-overload Method. Its distinct hash keeps it apart
			// from getUser by id.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_getUser_10,
					new Object[] { userName }, 936842645465492783L);
			return (RSMUserContext) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public Vector getUsers() throws RemoteException {
		try {
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_getUsers_11, (Object[]) null,
					6701517281936087850L);
			// Same shape as getEnabledUsers, but with its own Method and hash. The returned Vector
			// is unchecked in the same way.
			return (Vector) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public boolean groupNameExists(final RSMUserGroup rsmUserGroup) throws RemoteException {
		try {
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_groupNameExists_12,
					new Object[] { rsmUserGroup }, 5728427497545031668L);
			// The answer comes back boxed as a Boolean and is unboxed here, as in
			// canWriteSecurityProperties.
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public RSMUserContext login(final String userName, final String password) throws RemoteException {
		try {
			// Both strings go in the order userName, then password, matching the two String
			// parameter types resolved for login. Swapping them would still compile but would send
			// each value into the other parameter.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_login_13,
					new Object[] { userName, password }, -6548473314810114253L);
			return (RSMUserContext) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public void modifyGroup(final RSMUserGroup rsmUserGroup) throws RemoteException {
		try {
			// modifyGroup declares no result, so the Object returned by invoke is ignored. Only an
			// exception tells the caller that the change failed.
			this.ref.invoke(this, NoSecurityManager_Stub.$method_modifyGroup_14, new Object[] { rsmUserGroup },
					-2414291024289605859L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public void modifyUser(final RSMServer rsmServer, final RSMUserContext rsmUserContext) throws RemoteException {
		try {
			// The server reference and the user context travel in that order. Their positions must
			// match the resolved parameter list, RSMServer then RSMUserContext.
			this.ref.invoke(this, NoSecurityManager_Stub.$method_modifyUser_15, new Object[] { rsmServer, rsmUserContext },
					4531424137982564378L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public RSMUserGroup newGroup(final String groupName) throws RemoteException {
		try {
			// The name is sent on its own, and the new group comes back as the result, cast to
			// RSMUserGroup.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_newGroup_16,
					new Object[] { groupName }, -2324499278228139213L);
			return (RSMUserGroup) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public RSMUserContext newUser(final String userName, final String password, final int userType)
			throws RemoteException {
		try {
			// userType is boxed with new Integer so it fits the Object array, matching the
			// Integer.TYPE slot in the lookup. For example, a userType of 2 travels as Integer 2.
			// The order is name, password, type.
			final Object $result = this.ref.invoke(this, NoSecurityManager_Stub.$method_newUser_17,
					new Object[] { userName, password, new Integer(userType) }, 4238577131596568705L);
			return (RSMUserContext) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public void refresh() throws RemoteException {
		try {
			// No arguments and no result. The method returns once invoke completes, so any remote
			// failure surfaces here as an exception.
			this.ref.invoke(this, NoSecurityManager_Stub.$method_refresh_18, (Object[]) null, -1839555486148286050L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public void removeGroup(final RSMUserGroup rsmUserGroup) throws RemoteException {
		try {
			// The group to remove is sent as the only argument. Nothing is returned, so success is
			// signalled only by the absence of an exception.
			this.ref.invoke(this, NoSecurityManager_Stub.$method_removeGroup_19, new Object[] { rsmUserGroup },
					-3722142856711144078L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public void removeUser(final RSMUserContext rsmUserContext) throws RemoteException {
		try {
			// Mirrors removeGroup for a user context, with its own Method and hash.
			this.ref.invoke(this, NoSecurityManager_Stub.$method_removeUser_20, new Object[] { rsmUserContext },
					-1606723421939465796L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public void setProperties(final Properties properties) throws RemoteException {
		try {
			// The Properties object is serialized with the call. Later changes to the caller's
			// copy are not seen by the server unless setProperties is called again.
			this.ref.invoke(this, NoSecurityManager_Stub.$method_setProperties_21, new Object[] { properties },
					6346932169285354983L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	@Override
	public void updateOutOfOffice(final RSMServer rsmServer, final RSMUserContext rsmUserContext)
			throws RemoteException {
		try {
			// Sends the same argument order as modifyUser, RSMServer then RSMUserContext, but
			// through the updateOutOfOffice Method and hash.
			this.ref.invoke(this, NoSecurityManager_Stub.$method_updateOutOfOffice_22,
					new Object[] { rsmServer, rsmUserContext }, -3595890232033067980L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Caches the interface Class for the lookups above. The static block can assign these fields
	 * before their declaration because it names them through the class. They must keep having no
	 * initializer: an explicit "= null" here would run after the static block and wipe the cached
	 * values.
	 */
	static Class class$com$sas$rsm$rmi$RSMSecurityManager;
	/**
	 * Filled by the createGroup lookup and reused by groupNameExists, modifyGroup and removeGroup.
	 */
	static Class class$com$sas$rsm$rmi$RSMUserGroup;
	/**
	 * Filled by the createUser lookup and reused by modifyUser, removeUser and updateOutOfOffice.
	 */
	static Class class$com$sas$rsm$rmi$RSMUserContext;
	/**
	 * Shared by every String parameter slot, in getGroup, getUser, login, newGroup and newUser.
	 */
	static Class class$java$lang$String;
	/**
	 * Loaded by the modifyUser lookup and reused by updateOutOfOffice.
	 */
	static Class class$com$sas$rsm$rmi$RSMServer;
	/**
	 * Needed only by the setProperties lookup.
	 */
	static Class class$java$util$Properties;
}
