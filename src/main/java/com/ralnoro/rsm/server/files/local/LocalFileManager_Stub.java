/*
 * Client-side proxy for RemoteFileManager. Each interface method packs its arguments into an
 * Object array and passes it to the RemoteRef supplied at construction, together with a reflective
 * Method handle and a fixed long operation number; that RemoteRef carries out the call. The static
 * initializer must complete before any method runs, because it resolves all 28 Method handles on
 * the RemoteFileManager interface and stores the parameter Class objects those lookups need in the
 * static $class$ fields. The Object that comes back is cast to the declared return type, and void
 * methods discard it. Every method lets RuntimeException and RemoteException through unchanged and
 * wraps any other exception in UnexpectedException, so callers only ever see the exceptions the
 * interface declares.
 */
package com.ralnoro.rsm.server.files.local;

import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds no state of its own besides the RemoteRef it inherits. Implementing Remote lets each
 * method pass this object as the Remote target of ref.invoke.
 */
public final class LocalFileManager_Stub
    extends RemoteStub
    implements RemoteFileManager, Remote
{
    /**
     * Fixed serialization version for the stub. RemoteStub is Serializable, so a serialized stub
     * that carries a different value will not deserialize as this class.
     */
    private static final long serialVersionUID = 2;

    /**
     * Reflective handles to the RemoteFileManager methods, one per stub method. Each is set once
     * in the static initializer and then only read, as the Method argument of ref.invoke. The
     * numeric suffix only keeps the field names apart and is never passed anywhere.
     */
    private static Method $method_createFile_0;
    private static Method $method_createNewDir_1;
    private static Method $method_deleteDir_2;
    private static Method $method_deleteFile_3;
    private static Method $method_getCollaborators_4;
    private static Method $method_getDir_5;
    private static Method $method_getDirProperties_6;
    private static Method $method_getFile_7;
    private static Method $method_getFileProperties_8;
    private static Method $method_getFiles_9;
    private static Method $method_getMember_10;
    private static Method $method_getMembers_11;
    /**
     * The two getParent handles cover the overloads. _12 is resolved with a RemoteDirectory
     * parameter and _13 with a RemoteFile parameter, and each stub overload must pass the handle
     * whose parameter type matches its own.
     */
    private static Method $method_getParent_12;
    private static Method $method_getParent_13;
    /**
     * Resolved with an empty parameter-type array, because getRootDirs takes no arguments.
     */
    private static Method $method_getRootDirs_14;
    private static Method $method_getStream_15;
    private static Method $method_getSubDirs_16;
    private static Method $method_getTeamFilesDirectory_17;
    /**
     * These two handles are resolved with the primitive long type, matching the long id the
     * matching stub methods take.
     */
    private static Method $method_getTrackFilesDirectory_18;
    private static Method $method_moveDir_19;
    private static Method $method_moveFile_20;
    private static Method $method_renameDir_21;
    private static Method $method_renameFile_22;
    private static Method $method_setCollaborators_23;
    private static Method $method_setDirProperties_24;
    private static Method $method_setFileProperties_25;
    /**
     * The updateFile overloads differ in parameters. _26 takes (RemoteDirectory, String,
     * RSMStream) and _27 takes (RemoteFile, RSMStream), so each stub overload must keep its own
     * handle.
     */
    private static Method $method_updateFile_26;
    private static Method $method_updateFile_27;

    // Lazily resolved classes used by the static initializer
    static Class $class$com$sas$rsm$rmi$files$RemoteFileManager;
    /**
     * Each of these fields stays null until the first lookup that needs that type assigns it, and
     * later lookups in the initializer read it from there. They are not final because the
     * ternaries in the initializer assign them.
     */
    static Class $class$com$sas$rsm$rmi$files$RemoteDirectory;
    static Class $class$java$lang$String;
    static Class $class$com$sas$rsm$rmi$RSMStream;
    static Class $class$com$sas$rsm$rmi$files$RemoteFile;
    static Class $class$java$util$Vector;
    static Class $class$java$util$Properties;

    static {
        // Every statement resolves the RemoteFileManager Class and then the parameter Classes
        // through the check-null-then-assign pattern. For example, Class.forName for
        // RemoteFileManager runs only in the first statement, and the other 27 read the cached
        // field. All handles are set before any instance can exist, because class initialization
        // finishes before the constructor can run.
        try {
            // The parameter types (RemoteDirectory, String, RSMStream) must match the interface
            // declaration exactly. A renamed method or a changed parameter type makes getMethod
            // throw NoSuchMethodException.
            $method_createFile_0 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("createFile", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))), (($class$java$lang$String!= null) ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))), (($class$com$sas$rsm$rmi$RSMStream!= null) ? $class$com$sas$rsm$rmi$RSMStream : ($class$com$sas$rsm$rmi$RSMStream = $class("com.ralnoro.rsm.rmi.RSMStream"))) });
            $method_createNewDir_1 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("createNewDir", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))), (($class$java$lang$String!= null) ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))) });
            // A single RemoteDirectory parameter. The same cached Class is reused by every lookup
            // that takes a RemoteDirectory.
            $method_deleteDir_2 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("deleteDir", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))) });
            $method_deleteFile_3 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("deleteFile", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteFile!= null) ? $class$com$sas$rsm$rmi$files$RemoteFile : ($class$com$sas$rsm$rmi$files$RemoteFile = $class("com.ralnoro.rsm.rmi.files.RemoteFile"))) });
            $method_getCollaborators_4 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getCollaborators", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))) });
            // getDir and getFile are both looked up with a single String parameter, so they differ
            // only by method name.
            $method_getDir_5 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getDir", new Class[] { (($class$java$lang$String!= null) ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))) });
            $method_getDirProperties_6 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getDirProperties", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))) });
            $method_getFile_7 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getFile", new Class[] { (($class$java$lang$String!= null) ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))) });
            $method_getFileProperties_8 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getFileProperties", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteFile!= null) ? $class$com$sas$rsm$rmi$files$RemoteFile : ($class$com$sas$rsm$rmi$files$RemoteFile = $class("com.ralnoro.rsm.rmi.files.RemoteFile"))) });
            $method_getFiles_9 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getFiles", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))) });
            $method_getMember_10 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getMember", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))), (($class$java$lang$String!= null) ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))) });
            $method_getMembers_11 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getMembers", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))) });
            // Overloaded getParent is resolved twice, here with RemoteDirectory and on the next
            // line with RemoteFile. getMethod picks the overload by parameter types, so the two
            // handles differ.
            $method_getParent_12 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getParent", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))) });
            $method_getParent_13 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getParent", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteFile!= null) ? $class$com$sas$rsm$rmi$files$RemoteFile : ($class$com$sas$rsm$rmi$files$RemoteFile = $class("com.ralnoro.rsm.rmi.files.RemoteFile"))) });
            // The empty Class array selects the no-argument getRootDirs.
            $method_getRootDirs_14 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getRootDirs", new Class[] {  });
            $method_getStream_15 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getStream", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteFile!= null) ? $class$com$sas$rsm$rmi$files$RemoteFile : ($class$com$sas$rsm$rmi$files$RemoteFile = $class("com.ralnoro.rsm.rmi.files.RemoteFile"))) });
            $method_getSubDirs_16 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getSubDirs", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))) });
            // Long.TYPE is the Class for primitive long. Using the boxed Long class here would not
            // match a method declared with a long parameter, and the lookup would fail.
            $method_getTeamFilesDirectory_17 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getTeamFilesDirectory", new Class[] { Long.TYPE });
            $method_getTrackFilesDirectory_18 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("getTrackFilesDirectory", new Class[] { Long.TYPE });
            // moveDir takes two RemoteDirectory parameters, so the same cached Class fills both
            // slots.
            $method_moveDir_19 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("moveDir", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))), (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))) });
            $method_moveFile_20 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("moveFile", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))), (($class$com$sas$rsm$rmi$files$RemoteFile!= null) ? $class$com$sas$rsm$rmi$files$RemoteFile : ($class$com$sas$rsm$rmi$files$RemoteFile = $class("com.ralnoro.rsm.rmi.files.RemoteFile"))) });
            $method_renameDir_21 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("renameDir", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))), (($class$java$lang$String!= null) ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))) });
            $method_renameFile_22 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("renameFile", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteFile!= null) ? $class$com$sas$rsm$rmi$files$RemoteFile : ($class$com$sas$rsm$rmi$files$RemoteFile = $class("com.ralnoro.rsm.rmi.files.RemoteFile"))), (($class$java$lang$String!= null) ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))) });
            // The Vector parameter type must be java.util.Vector exactly; getMethod does not match
            // a supertype or a subtype.
            $method_setCollaborators_23 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("setCollaborators", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))), (($class$java$util$Vector!= null) ? $class$java$util$Vector : ($class$java$util$Vector = $class("java.util.Vector"))) });
            $method_setDirProperties_24 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("setDirProperties", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))), (($class$java$util$Properties!= null) ? $class$java$util$Properties : ($class$java$util$Properties = $class("java.util.Properties"))) });
            $method_setFileProperties_25 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("setFileProperties", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteFile!= null) ? $class$com$sas$rsm$rmi$files$RemoteFile : ($class$com$sas$rsm$rmi$files$RemoteFile = $class("com.ralnoro.rsm.rmi.files.RemoteFile"))), (($class$java$util$Properties!= null) ? $class$java$util$Properties : ($class$java$util$Properties = $class("java.util.Properties"))) });
            // The first updateFile overload has the same parameter shape as createFile,
            // (RemoteDirectory, String, RSMStream), but a different name.
            $method_updateFile_26 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("updateFile", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteDirectory!= null) ? $class$com$sas$rsm$rmi$files$RemoteDirectory : ($class$com$sas$rsm$rmi$files$RemoteDirectory = $class("com.ralnoro.rsm.rmi.files.RemoteDirectory"))), (($class$java$lang$String!= null) ? $class$java$lang$String : ($class$java$lang$String = $class("java.lang.String"))), (($class$com$sas$rsm$rmi$RSMStream!= null) ? $class$com$sas$rsm$rmi$RSMStream : ($class$com$sas$rsm$rmi$RSMStream = $class("com.ralnoro.rsm.rmi.RSMStream"))) });
            $method_updateFile_27 = (($class$com$sas$rsm$rmi$files$RemoteFileManager!= null) ? $class$com$sas$rsm$rmi$files$RemoteFileManager : ($class$com$sas$rsm$rmi$files$RemoteFileManager = $class("com.ralnoro.rsm.rmi.files.RemoteFileManager"))).getMethod("updateFile", new Class[] { (($class$com$sas$rsm$rmi$files$RemoteFile!= null) ? $class$com$sas$rsm$rmi$files$RemoteFile : ($class$com$sas$rsm$rmi$files$RemoteFile = $class("com.ralnoro.rsm.rmi.files.RemoteFile"))), (($class$com$sas$rsm$rmi$RSMStream!= null) ? $class$com$sas$rsm$rmi$RSMStream : ($class$com$sas$rsm$rmi$RSMStream = $class("com.ralnoro.rsm.rmi.RSMStream"))) });
        }
        catch (final NoSuchMethodException e) {
            // Any failed lookup ends class initialization with NoSuchMethodError. Because it is an
            // Error, it is thrown as it is rather than wrapped. The class is then unusable, and
            // any later use of it fails with NoClassDefFoundError.
            throw (new NoSuchMethodError("stub class initialization failed"));
        }
    }

    /**
     * Loads a class by its fully qualified name through Class.forName. A missing class becomes
     * NoClassDefFoundError carrying the original message, because the static initializer that
     * calls this cannot throw the checked ClassNotFoundException.
     */
    static Class $class(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw (new NoClassDefFoundError(e.getMessage()));
        }
    }

    /**
     * Stores the RemoteRef in the ref field inherited from RemoteObject, and every method here
     * calls through that field. Nothing here checks the reference for null.
     */
    public LocalFileManager_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Sends the directory, the name and the stream in declared order. The array order must follow
     * the parameter order recorded in $method_createFile_0. A result of another type fails the
     * RemoteFile cast with ClassCastException, which leaves through the RuntimeException clause
     * unchanged.
     */
    public RemoteFile createFile(RemoteDirectory $param_RemoteDirectory_1, String $param_String_2, RSMStream $param_RSMStream_3) throws RemoteException {
        try {
            // The long constant is the operation number passed to RemoteRef.invoke alongside the
            // Method handle. Each stub method has its own value, and the overloads of getParent
            // and updateFile use different ones.
            final Object $result = ref.invoke((Remote)this, $method_createFile_0, new Object[] { $param_RemoteDirectory_1, $param_String_2, $param_RSMStream_3 }, 8200156443360428311L);
            return ((RemoteFile)$result);
        }
        catch (final RuntimeException e) {
            // Unchecked failures, whether from invoke or from the cast, are caught first so they
            // propagate unwrapped instead of reaching the final clause.
            throw (e);
        }
        catch (final RemoteException e) {
            // RemoteException is declared by the method, so it is rethrown as it is. This clause
            // must come before the catch of Exception, or that broader clause would take it.
            throw (e);
        }
        catch (final Exception e) {
            // Any other checked exception is not declared here, so it is wrapped in
            // UnexpectedException, a RemoteException subclass, with the original kept as its
            // cause.
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Sends the parent directory and the new name. The Object that comes back, null included, is
     * cast to RemoteDirectory and returned.
     */
    public RemoteDirectory createNewDir(RemoteDirectory $param_RemoteDirectory_1, String $param_String_2) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_createNewDir_1, new Object[] { $param_RemoteDirectory_1, $param_String_2 }, 742399559504684544L);
            return ((RemoteDirectory)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Void call: the value ref.invoke returns is ignored, so success shows only as the absence of
     * an exception. The exception handling is the same as in the methods that return a value.
     */
    public void deleteDir(RemoteDirectory $param_RemoteDirectory_1) throws RemoteException {
        try {
            ref.invoke((Remote)this, $method_deleteDir_2, new Object[] { $param_RemoteDirectory_1 }, -1248387966773789840L);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Sends the file as the only array element. The file is not checked for null before the call.
     */
    public void deleteFile(RemoteFile $param_RemoteFile_1) throws RemoteException {
        try {
            ref.invoke((Remote)this, $method_deleteFile_3, new Object[] { $param_RemoteFile_1 }, -8940225843698868821L);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Returns the raw Vector from the call. Its element types are never checked, so callers must
     * cast each element themselves.
     */
    public Vector getCollaborators(RemoteDirectory $param_RemoteDirectory_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getCollaborators_4, new Object[] { $param_RemoteDirectory_1 }, -3477322316890658269L);
            return ((Vector)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Looks a directory up by one String. Whatever the call returns, null included, reaches the
     * caller after the cast.
     */
    public RemoteDirectory getDir(String $param_String_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getDir_5, new Object[] { $param_String_1 }, -8500400739622624800L);
            return ((RemoteDirectory)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * The result must be a Properties object; any other type fails the cast with
     * ClassCastException, which passes through the RuntimeException clause.
     */
    public Properties getDirProperties(RemoteDirectory $param_RemoteDirectory_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getDirProperties_6, new Object[] { $param_RemoteDirectory_1 }, -6906578735592810423L);
            return ((Properties)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * The file counterpart of getDir. It has the same single String argument but a different
     * Method handle and operation number.
     */
    public RemoteFile getFile(String $param_String_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getFile_7, new Object[] { $param_String_1 }, 755572225366533638L);
            return ((RemoteFile)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Asks for a file's properties through the RemoteFile-parameter handle. The result is cast to
     * Properties.
     */
    public Properties getFileProperties(RemoteFile $param_RemoteFile_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getFileProperties_8, new Object[] { $param_RemoteFile_1 }, 5564497488939647503L);
            return ((Properties)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Returns the raw Vector from the call; its element types are not checked.
     */
    public Vector getFiles(RemoteDirectory $param_RemoteDirectory_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getFiles_9, new Object[] { $param_RemoteDirectory_1 }, 4424071561013199119L);
            return ((Vector)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Takes a directory and a name but returns a Vector rather than a single entry. The elements
     * reach the caller uncast.
     */
    public Vector getMember(RemoteDirectory $param_RemoteDirectory_1, String $param_String_2) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getMember_10, new Object[] { $param_RemoteDirectory_1, $param_String_2 }, -3674873864056946205L);
            return ((Vector)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Sends only the directory and returns the raw Vector from the call.
     */
    public Vector getMembers(RemoteDirectory $param_RemoteDirectory_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getMembers_11, new Object[] { $param_RemoteDirectory_1 }, 8292352596497506742L);
            return ((Vector)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * The caller's compile-time argument type picks this overload for a RemoteDirectory, and it
     * must pass $method_getParent_12. A bare null argument is ambiguous between the two getParent
     * overloads and needs a cast at the call site.
     */
    public RemoteDirectory getParent(RemoteDirectory $param_RemoteDirectory_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getParent_12, new Object[] { $param_RemoteDirectory_1 }, -9186264709358500161L);
            return ((RemoteDirectory)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * The RemoteFile overload of getParent passes $method_getParent_13 and its own operation
     * number, and still returns a RemoteDirectory.
     */
    public RemoteDirectory getParent(RemoteFile $param_RemoteFile_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getParent_13, new Object[] { $param_RemoteFile_1 }, 7834068917380041520L);
            return ((RemoteDirectory)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * For this no-argument method, null is passed as the argument list instead of an empty Object
     * array.
     */
    public Vector getRootDirs() throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getRootDirs_14, null, -6823390212294722113L);
            return ((Vector)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Requests an RSMStream for the given file. The Object that comes back is cast to RSMStream.
     */
    public RSMStream getStream(RemoteFile $param_RemoteFile_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getStream_15, new Object[] { $param_RemoteFile_1 }, -9019842172019652200L);
            return ((RSMStream)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Sends one directory and returns the raw Vector from the call without checking its elements.
     */
    public Vector getSubDirs(RemoteDirectory $param_RemoteDirectory_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getSubDirs_16, new Object[] { $param_RemoteDirectory_1 }, 8801595181277231311L);
            return ((Vector)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Boxes the primitive id into a Long because invoke takes an Object array. The Method handle
     * still records the parameter as primitive long through Long.TYPE, so the boxed value stands
     * for a long argument.
     */
    public RemoteDirectory getTeamFilesDirectory(long $param_long_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getTeamFilesDirectory_17, new Object[] { new Long($param_long_1) }, 7239796904314147544L);
            return ((RemoteDirectory)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Same boxing as getTeamFilesDirectory, but with the track-files handle and its own operation
     * number.
     */
    public RemoteDirectory getTrackFilesDirectory(long $param_long_1) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_getTrackFilesDirectory_18, new Object[] { new Long($param_long_1) }, -7075348495592060324L);
            return ((RemoteDirectory)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Both arguments are RemoteDirectory, so their position in the array is all that tells them
     * apart. Swapping them still compiles but changes the request.
     */
    public void moveDir(RemoteDirectory $param_RemoteDirectory_1, RemoteDirectory $param_RemoteDirectory_2) throws RemoteException {
        try {
            ref.invoke((Remote)this, $method_moveDir_19, new Object[] { $param_RemoteDirectory_1, $param_RemoteDirectory_2 }, 8962969567418163374L);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * The directory goes first and the file second, matching the (RemoteDirectory, RemoteFile)
     * lookup. The Object that comes back is cast to RemoteFile and returned.
     */
    public RemoteFile moveFile(RemoteDirectory $param_RemoteDirectory_1, RemoteFile $param_RemoteFile_2) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_moveFile_20, new Object[] { $param_RemoteDirectory_1, $param_RemoteFile_2 }, 7843535953809957521L);
            return ((RemoteFile)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Sends the directory and the new name, and returns the RemoteDirectory that comes back rather
     * than the argument.
     */
    public RemoteDirectory renameDir(RemoteDirectory $param_RemoteDirectory_1, String $param_String_2) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_renameDir_21, new Object[] { $param_RemoteDirectory_1, $param_String_2 }, -7486465168245322105L);
            return ((RemoteDirectory)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Sends the file and the new name, and returns the RemoteFile that comes back rather than the
     * argument.
     */
    public RemoteFile renameFile(RemoteFile $param_RemoteFile_1, String $param_String_2) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_renameFile_22, new Object[] { $param_RemoteFile_1, $param_String_2 }, 3232893729762875540L);
            return ((RemoteFile)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Void call that sends the directory and the Vector as given. The Vector's elements are not
     * checked here.
     */
    public void setCollaborators(RemoteDirectory $param_RemoteDirectory_1, Vector $param_Vector_2) throws RemoteException {
        try {
            ref.invoke((Remote)this, $method_setCollaborators_23, new Object[] { $param_RemoteDirectory_1, $param_Vector_2 }, 2035081415795397768L);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Sends the directory and its new Properties, and returns the Properties object that comes
     * back from the call.
     */
    public Properties setDirProperties(RemoteDirectory $param_RemoteDirectory_1, Properties $param_Properties_2) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_setDirProperties_24, new Object[] { $param_RemoteDirectory_1, $param_Properties_2 }, 8438610059914284450L);
            return ((Properties)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * The file counterpart of setDirProperties, with the same argument order and the same
     * Properties cast.
     */
    public Properties setFileProperties(RemoteFile $param_RemoteFile_1, Properties $param_Properties_2) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_setFileProperties_25, new Object[] { $param_RemoteFile_1, $param_Properties_2 }, 8251537205141578999L);
            return ((Properties)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * Same parameter shape as createFile, but it uses the updateFile handle _26 and a different
     * operation number, so the two calls stay distinct.
     */
    public RemoteFile updateFile(RemoteDirectory $param_RemoteDirectory_1, String $param_String_2, RSMStream $param_RSMStream_3) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_updateFile_26, new Object[] { $param_RemoteDirectory_1, $param_String_2, $param_RSMStream_3 }, 7960109689858991260L);
            return ((RemoteFile)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }

    /**
     * The two-argument updateFile overload, (RemoteFile, RSMStream). It must pass
     * $method_updateFile_27, whose parameter types match this overload.
     */
    public RemoteFile updateFile(RemoteFile $param_RemoteFile_1, RSMStream $param_RSMStream_2) throws RemoteException {
        try {
            final Object $result = ref.invoke((Remote)this, $method_updateFile_27, new Object[] { $param_RemoteFile_1, $param_RSMStream_2 }, -4185488372113523559L);
            return ((RemoteFile)$result);
        }
        catch (final RuntimeException e) {
            throw (e);
        }
        catch (final RemoteException e) {
            throw (e);
        }
        catch (final Exception e) {
            // As in every method here, any checked exception other than RemoteException is wrapped
            // in UnexpectedException so the declared throws clause holds.
            throw (new UnexpectedException("undeclared checked exception", e));
        }
    }
}
