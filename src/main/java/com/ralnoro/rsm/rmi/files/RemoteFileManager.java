/*
 * Declares the RMI contract for browsing and changing a server's directory tree. It covers listing
 * root and child directories, their files and members; creating, renaming, moving and deleting
 * directories and files; reading and writing Properties on either; and carrying content through
 * RSMStream. RemoteDirectory and RemoteFile handles returned by one call are passed back into
 * later calls, and every method can fail with RemoteException. Lists come back as raw Vectors
 * whose element types the signatures do not fix.
 */
package com.ralnoro.rsm.rmi.files;

import com.ralnoro.rsm.rmi.RSMStream;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

public interface RemoteFileManager extends Remote

{

    // Directories

    public Vector getRootDirs() throws RemoteException;

    public Vector getSubDirs(RemoteDirectory dir) throws RemoteException;

    public RemoteDirectory getDir(String path) throws RemoteException;

    public Vector getFiles(RemoteDirectory dir) throws RemoteException;

    /**
     * Takes the parent handle and a plain name, sName, and returns a handle for the new directory.
     */
    public RemoteDirectory createNewDir(RemoteDirectory parentDir, String sName) throws RemoteException;

    public void deleteDir(RemoteDirectory dir) throws RemoteException;

    /**
     * Unlike deleteDir and moveDir, renaming returns a directory handle, which callers can use in
     * place of fromDir.
     */
    public RemoteDirectory renameDir(RemoteDirectory fromDir, String sPath) throws RemoteException;

    public void moveDir(RemoteDirectory sourceDir, RemoteDirectory destinationDir) throws RemoteException;

    public Properties getDirProperties(RemoteDirectory slWorkspaceDir)throws RemoteException;

    public Properties setDirProperties(RemoteDirectory slWorkspace, Properties p)throws RemoteException;

    public Properties getFileProperties(RemoteFile slWorkspace)throws RemoteException;

    public Properties setFileProperties(RemoteFile slWorkspace, Properties p)throws RemoteException;

    // Files

    public RemoteFile getFile(String path) throws RemoteException;

    public RemoteFile createFile(RemoteDirectory parentDir, String sFileName, RSMStream astream) throws RemoteException;

    public void deleteFile(RemoteFile ride) throws RemoteException;

    public RemoteFile renameFile(RemoteFile rideOld, String sNewFileName) throws RemoteException;

    public RemoteFile moveFile(RemoteDirectory newparent, RemoteFile s) throws RemoteException;

    /**
     * There are two update forms: this one picks the file by parent directory and file name, the
     * next by an existing RemoteFile handle.
     */
    public RemoteFile updateFile(RemoteDirectory rdParent, String sFileName, RSMStream astream) throws RemoteException;

    public RemoteFile updateFile(RemoteFile rfe, RSMStream astream) throws RemoteException;

    /**
     * Overloaded on the argument type, so a file and a directory can each be asked for its parent.
     */
    public RemoteDirectory getParent(RemoteFile rideTitle) throws RemoteException;

    public RemoteDirectory getParent(RemoteDirectory rdHelpSpec) throws RemoteException;

    public Vector getMembers(RemoteDirectory rdTopic) throws RemoteException;

    public Vector getMember(RemoteDirectory rdTopic, String sFileName) throws RemoteException;

    public RSMStream getStream(RemoteFile rideHelpSpec) throws RemoteException;

    public Vector getCollaborators(RemoteDirectory rd) throws RemoteException;

    public void setCollaborators(RemoteDirectory rd, Vector vCollaborators) throws RemoteException;

    public RemoteDirectory getTrackFilesDirectory(long id) throws RemoteException;

    public RemoteDirectory getTeamFilesDirectory(long id) throws RemoteException;

}
