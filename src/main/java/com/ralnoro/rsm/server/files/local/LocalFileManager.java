/*
 * Serves remote requests against a directory tree under the server's files directory on behalf of
 * one user context. Most operations resolve a target path, check read or write permission through
 * a LocalDirectoryImpl for the directory involved, change the disk through java.io, and keep the
 * sidecar properties files in step: name_properties beside each file and dir.properties inside
 * each directory. Changes are then announced through the server listener manager as fileUpdate or
 * dirUpdate events carrying the action, user id and affected objects. Checked failures are
 * rethrown as RemoteException carrying only the original message text.
 */
package com.ralnoro.rsm.server.files.local;

import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteDirectory;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;
import com.ralnoro.rsm.server.ServerCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Manages the server's file space: creating, moving, renaming and deleting
 * directories and files, converting between RSMStreams and files, and
 * providing and accessing directory and file properties.
 * <p>
 * Directories are stored on the server machine on disk. Each file has an
 * associated properties file with the suffix _properties stored in the
 * same directory. Directories have an associated properties file with the
 * name dir.properties.
 * </p>
 */
public class LocalFileManager extends UnicastRemoteObject implements RemoteFileManager {
  
    private static final long serialVersionUID = 1L;
    
    /**
     * Supplies the user id written into CreatedBy/ModifiedBy properties and event payloads, and is
     * passed to every LocalDirectoryImpl this class constructs.
     */
    private RSMUserContext m_context = null;
    
    /**
     * Holds the localized texts used as RemoteException messages, looked up by keys such as
     * PermissionDenied.txt.
     */
    private ResourceBundle bundle = RSMUtils.getResourceBundle();
    
    /**
     * The implicit UnicastRemoteObject superclass constructor exports this object for RMI, which
     * is why this constructor declares RemoteException.
     */
    public LocalFileManager(RSMUserContext context) throws RemoteException {
        this.m_context = context;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the test. For
     * example, with base /srv/files, the file /srv/files/../etc resolves to /srv/etc and is
     * rejected, while /srv/files/a/b is accepted.
     */
    public static boolean isWithin(File base, File f) throws IOException {
        String b = base.getCanonicalPath();
        String p = f.getCanonicalPath();
        // Appending the separator keeps a sibling such as /srv/filesX from passing as a child of
        // /srv/files by plain string prefix.
        String prefix = b.endsWith(File.separator) ? b : b + File.separator;
        // The equality case lets the base itself count as within, such as a name of "." that
        // resolves back to the base.
        return p.equals(b) || p.startsWith(prefix);
    }

    /**
     * Creates a new remote file. The returned remote file object becomes the 
     * client's local reference to the persistent server 
     * file data.
     * 
     * @param dir RemoteDirectory
     * @param fileName String
     * @param stream RSMStream
     * @return RemoteFile
     * @throws RemoteException
     */
    public RemoteFile createFile(RemoteDirectory dir, String fileName, RSMStream stream) throws RemoteException {
        // Writes the data file first, then its sidecar, then the event, then the parent's
        // ModifiedBy. A failure partway leaves the earlier steps on disk.
        try {
            // Surrounding whitespace is dropped, so " a.txt " and "a.txt" name the same file, and
            // the sidecar name below is built from the trimmed name too.
            fileName = fileName.trim();
            // Only LocalDirectoryImpl instances are accepted. Any other RemoteDirectory fails the
            // cast, and the catch below reports that as a RemoteException.
            LocalDirectoryImpl ld = (LocalDirectoryImpl)dir;
            if (!ld.canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            
            File nf = new File(RSMUtils.joinPath(((File)dir.getStore()).getAbsolutePath(), fileName));
            // Rejects names that climb out of the target directory, such as "../x", before
            // anything is created.
            if (!isWithin((File)dir.getStore(), nf)) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            // Only the data file is tested for existence. A leftover name_properties sidecar is
            // simply overwritten further down.
            if (nf.exists()) {
                throw new RemoteException(bundle.getString("FileAlreadyExists.txt"));
            }
            // Opening the output stream creates the file on disk at this point, so with a null
            // stream the result is a zero-length file.
            FileOutputStream os = new FileOutputStream(nf);
            if (stream != null) {
                InputStream is = new RSMStreamAdapter(stream);
                RSMUtils.copyStream(is, os);
            }
            else {
                os.close(); // create empty file
            }

            // Holds a LocalFileImpl for the new file, which supplies getMimeType below; the
            // freshly built properties are attached to it after they are saved.
            RemoteFile rf = new LocalFileImpl(nf);
            // Set up the properties
            Properties mf = new Properties();
            mf.setProperty("CreationTime", Long.toString(System.currentTimeMillis()));
            mf.setProperty("CreatedBy", m_context.getUserId());
            mf.setProperty("ModifiedBy", m_context.getUserId());
            // Any MIME type containing "text" gets a TextEncoding entry, taken from the server
            // property DefaultTextEncoding or UTF-8 when that is unset.
            if(rf.getMimeType().indexOf("text")!=-1){
            	mf.setProperty("TextEncoding", ServerCore.getServerProperties().getProperty("DefaultTextEncoding", "UTF-8"));
            }
            // The sidecar lives beside the data file. For example, report.txt gets
            // report.txt_properties in the same directory.
            nf = new File(RSMUtils.joinPath(((File)dir.getStore()).getAbsolutePath(), (fileName + "_properties")));
            os = new FileOutputStream(nf);
            mf.store(os, "File Properties");
            os.close();
            rf.setProperties(mf);

            // Listeners receive the directory, the user id, the new RemoteFile and action "create"
            // under the "fileUpdate" event name.
            Properties p = new Properties();
            p.put("dir", dir);
            p.put("rsm.user",m_context.getUserId());
            p.put("file", rf);
            p.put("action", "create");
            ServerCore.getListenerManager().fireOnServerNotify("fileUpdate", p);
            // Going through setDirProperties repeats the write check already passed above and
            // rewrites the directory's whole dir.properties with the updated ModifiedBy.
            dir.getProperties().setProperty("ModifiedBy", m_context.getUserId());
            setDirProperties(dir, dir.getProperties());
            
            return rf;
        }
        catch (Exception e) {
            // Wrapping keeps only the message text. A RemoteException raised above with a bundle
            // text therefore reaches the client with that same text.
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Creates a new directory in the current directory.
     *
     * @param parent RemoteDirectory
     * @param name String
     * @throws RemoteException
     * @return RemoteDirectory
     */
    public RemoteDirectory createNewDir(RemoteDirectory parent, String name) throws RemoteException {
        // When parent is null the new directory is created directly under the files root.
        try {
            name = name.trim();
            
            if (parent!=null){
                LocalDirectoryImpl ld = (LocalDirectoryImpl)parent;
                if (!ld.canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            }
            
            // Spaces are refused only when the server property AllowSpacesInGroupName is
            // explicitly "false" (any case). If it is missing or has any other value, names like
            // "my dir" pass.
            if (ServerCore.getServerProperties().getProperty("AllowSpacesInGroupName","true").equalsIgnoreCase("false") && name.indexOf(' ')!=-1){
                throw new RemoteException(bundle.getString("NoDirectorySpaces.txt"));
            }
            
            File pfile = RSMUtils.getFilesDir();
            if (parent!=null) pfile = (File)parent.getStore();
            // pdir is built even for a null parent, wrapping the files root in that case. The
            // parent-side bookkeeping below therefore always has a directory to update.
            RemoteDirectory pdir = new LocalDirectoryImpl(m_context, pfile);
            
            File ndir = new File(RSMUtils.joinPath(pfile.getAbsolutePath(), name));
            // Blocks names such as "../other" that would resolve outside the parent directory.
            if (!isWithin(pfile, ndir)) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            // A file of the same name blocks the directory just as an existing directory does,
            // since exists() does not distinguish the two.
            if (ndir.exists()) throw new RemoteException(bundle.getString("DirOrFileExists.txt"));
            
            // mkdir creates one level only and returns false rather than throwing, for example
            // when the parent path no longer exists.
            if (ndir.mkdir()==false) throw new RemoteException(bundle.getString("NoNewDir.txt"));
            RemoteDirectory rdir = new LocalDirectoryImpl(m_context, ndir);
            
            // Set up the properties
            File props_file = new File(RSMUtils.joinPath(ndir.getAbsolutePath(), "dir.properties"));
            // Any dir.properties already present is loaded first, so its other keys survive while
            // the four keys set below are overwritten.
            if (props_file.exists()) {
                FileInputStream fs = new FileInputStream(props_file);
                Properties p = new Properties();
                p.load(fs);
                rdir.setProperties(p);
                fs.close();
            }
            // CreationTime and ModifiedTime come from separate clock reads and can differ by a
            // millisecond or more.
            rdir.getProperties().setProperty("CreationTime",System.currentTimeMillis()+"");
            rdir.getProperties().setProperty("ModifiedTime",System.currentTimeMillis()+"");
            rdir.getProperties().setProperty("CreatedBy",m_context.getUserId());
            rdir.getProperties().setProperty("ModifiedBy",m_context.getUserId());
            
            FileOutputStream fs = new FileOutputStream(props_file);
            rdir.getProperties().store(fs, "Directory Properties");
            fs.close();
            
            // The "dirUpdate" event carries the parent, the new directory, the user id and action
            // "create".
            Properties p = new Properties();
            p.put("parent",pdir);
            p.put("dir", rdir);
            p.put("rsm.user",m_context.getUserId());
            p.put("action", "create");
            ServerCore.getListenerManager().fireOnServerNotify("dirUpdate", p);
            
            if (pdir!=null){
                // The parent's ModifiedBy is saved through storeDirProperties, which does no
                // permission check of its own. For a top-level directory this rewrites
                // dir.properties in the files root itself.
                pdir.getProperties().setProperty("ModifiedBy", m_context.getUserId());
                storeDirProperties(pdir, pdir.getProperties());
            }
            return rdir;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }
    
    /**
     * Deletes a directory from the virtual space.
     * WARNING: This method will not prompt for confirmation. Decide in the GUI
     * whether to ask for confirmation or not.
     *
     * @param dir RemoteDirectory
     * @throws RemoteException
     */
    public void deleteDir(RemoteDirectory dir) throws RemoteException {
        // Deletes depth-first: each subdirectory is removed through a recursive call, which checks
        // its own write permission and fires its own event, before this directory's files and then
        // the directory itself.
        try {
        	LocalDirectoryImpl ld = (LocalDirectoryImpl)dir;
            if (!ld.canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            
            // listFiles returns null when the store is not a readable directory. The whole method
            // then does nothing, with no deletion and no event.
            File[] files = ((File)dir.getStore()).listFiles();
            if (files!=null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        RemoteDirectory sdir = new LocalDirectoryImpl(m_context, files[i]);
                        // A failure inside the recursion aborts this level too, leaving whatever
                        // was already removed gone.
                        deleteDir(sdir);
                    }
                    else {
                        // Sidecar _properties files and dir.properties are ordinary files here and
                        // are deleted in the same loop as data files.
                        if (files[i].delete()==false) {
                            throw new RemoteException(bundle.getString("DirInUse.txt"));
                        }
                    }
                }
                // a sub folder's delete rewrites this folder's dir.properties
                new File(RSMUtils.joinPath(((File)dir.getStore()).getAbsolutePath(), "dir.properties")).delete();
                // File.delete fails on a non-empty directory, so this succeeds only if every entry
                // above was removed.
                if (((File)dir.getStore()).delete()==false) {
                    throw new RemoteException(bundle.getString("DirInUse.txt"));
                }
                
                Properties p = new Properties();
                p.put("rsm.user", m_context.getUserId());
                p.put("dir", dir);
                p.put("action","delete");
                // getParent returns null when this directory sits directly under the files root,
                // and in that case no parent properties are touched.
                LocalDirectoryImpl pdir = (LocalDirectoryImpl)this.getParent(dir);
                if (pdir!=null){
                    pdir.getProperties().setProperty("ModifiedBy", m_context.getUserId());
                    storeDirProperties(pdir, pdir.getProperties());
                }
                // The event fires only after the directory is gone and the parent's properties are
                // saved.
                ServerCore.getListenerManager().fireOnServerNotify("dirUpdate", p);
            }
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Returns the top-level directories of the virtual space accessible to the logged in user.
     *
     * @throws RemoteException
     * @return Vector
     */
    public Vector getRootDirs() throws RemoteException {
        // Files lying directly in the files root are never returned. Only subdirectories the user
        // context can read are listed, in whatever order listFiles yields.
        try {
            Vector v = new Vector();
            File[] files = RSMUtils.getFilesDir().listFiles();
            if (files!=null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        RemoteDirectory d = new LocalDirectoryImpl(m_context, files[i]);
                        if (!((LocalDirectoryImpl)d).canRead()) continue;
                        v.add(d);
                    }
                }
            }
            return v;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Returns the subdirectory specified by the nested relative path.
     *
     * @param path String
     * @throws RemoteException
     * @return RemoteDirectory
     */
    public RemoteDirectory getDir(String path) throws RemoteException {
        // Resolves a backslash-style relative path under the files root. For example, "team\\docs"
        // becomes "\\team\\docs" and then "/team/docs" on Unix, appended to the root's absolute
        // path.
        try {
            String bdir = RSMUtils.getFilesDir().getAbsolutePath();
            // A null path maps to a single backslash, which resolves to the files root itself.
            if (path==null) path = "\\";
            String gpath = path;
            if (!path.startsWith("\\")) {
                gpath = "\\" + gpath;
            }
            gpath = gpath.replace('\\', File.separatorChar);
            String fullpath = bdir + gpath;
            File f = new File(fullpath);
            // An escape outside the files root is reported as DirNotFound, the same text as a
            // missing directory.
            if (!isWithin(RSMUtils.getFilesDir(), f)) throw new RemoteException(bundle.getString("DirNotFound.txt"));
            if (!f.exists()) throw new RemoteException(bundle.getString("DirNotFound.txt"));
            if (f.isDirectory()==false) throw new RemoteException(bundle.getString("PathIsFile.txt"));
            RemoteDirectory d = new LocalDirectoryImpl(m_context, f);
            // The read check runs on the resolved directory itself after the existence and type
            // checks.
            if (!((LocalDirectoryImpl)d).canRead()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            return d;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }
    
    /**
     * Gets the team files directory, creating it if needed.
     * 
     * @param team_id long
     * @return RemoteDirectory
     * @throws RemoteException
     */
    public RemoteDirectory getTeamFilesDirectory(long team_id) throws RemoteException {
    	// Resolves files-root/RSM_Team/<team_id>, for example RSM_Team/42 for team 42, creating
    	// each missing level through createNewDir.
    	RemoteDirectory team_dir = null;
    	File filesDir = RSMUtils.getFilesDir();
    	try {
	    	RemoteDirectory d = new LocalDirectoryImpl(m_context, filesDir);
	    	File filesDirectory = (File)d.getStore();

	    	File teamDirectory = new File(filesDirectory, "RSM_Team");
	    	RemoteDirectory base_team_dir = null;
	    	if (!teamDirectory.exists()){
		    	// Creation goes through createNewDir, so it needs write permission, writes
		    	// dir.properties and fires a dirUpdate event. Levels that already exist are
		    	// wrapped with no permission check.
		    	base_team_dir = createNewDir(d, "RSM_Team");
	    	}
	    	else {
	    		base_team_dir = new LocalDirectoryImpl(m_context, teamDirectory);
	    	}
	    	// The team id is turned into the directory name by string concatenation, so a negative
	    	// id such as -3 yields a directory named "-3".
	    	File teamIdDirectory = new File( (File)base_team_dir.getStore(), "" + team_id);
			if (!teamIdDirectory.exists()){
				team_dir = createNewDir(base_team_dir, "" + team_id);
			}
			else {
				team_dir = new LocalDirectoryImpl(m_context, teamIdDirectory);
			}
    	} catch (Exception e) {
    		throw new RemoteException(e.getMessage());
    	}
    	return team_dir;
    }
    
    /**
     * Gets the track files directory, creating it if needed.
     * 
     * @param track_id long
     * @return RemoteDirectory
     * @throws RemoteException
     */
    public RemoteDirectory getTrackFilesDirectory(long track_id) throws RemoteException {
    	// Same two-level pattern as getTeamFilesDirectory, under RSM_Track/<track_id>, for example
    	// RSM_Track/7.
    	RemoteDirectory track_dir = null;
    	File filesDir = RSMUtils.getFilesDir();
    	try {
	    	RemoteDirectory d = new LocalDirectoryImpl(m_context, filesDir);
	    	File filesDirectory = (File)d.getStore();

	    	File trackDirectory = new File(filesDirectory, "RSM_Track");
	    	RemoteDirectory base_track_dir = null;
	    	if (!trackDirectory.exists()){
		    	base_track_dir = createNewDir(d, "RSM_Track");
	    	}
	    	else {
	    		base_track_dir = new LocalDirectoryImpl(m_context, trackDirectory);
	    	}
	    	File trackIdDirectory = new File( (File)base_track_dir.getStore(), "" + track_id);
			if (!trackIdDirectory.exists()){
				track_dir = createNewDir(base_track_dir, "" + track_id);
			}
			else {
				track_dir = new LocalDirectoryImpl(m_context, trackIdDirectory);
			}
    	} catch (Exception e) {
    		throw new RemoteException(e.getMessage());
    	}
    	return track_dir;
    }
    
    /**
     * Gets the properties for the given directory.
     *
     * @throws RemoteException
     * @param dir RemoteDirectory
     * @return Properties
     */
    public Properties getDirProperties(RemoteDirectory dir) throws RemoteException {
        // Returns whatever the directory object holds. No permission check is made here and
        // nothing is read from disk by this method.
        return dir.getProperties();
    }

    /**
     * Gets the specified file relative to the root of the virtual space.
     *
     * @param path String
     * @throws RemoteException
     * @return RemoteFile
     */
    public RemoteFile getFile(String path) throws RemoteException {
        // Path handling matches getDir, but the target must be a regular file and read permission
        // is checked on its parent directory.
        try {
            String bdir = RSMUtils.getFilesDir().getAbsolutePath();
            if (path==null) path = "\\";
            String gpath = path;
            // prefix before converting so the leading separator is converted too
            if (!path.startsWith("\\")) {
                gpath = "\\" + gpath;
            }
            gpath = gpath.replace('\\', File.separatorChar);
            String fullpath = bdir + gpath;
            File f = new File(fullpath);
            // A path that escapes the files root is reported as FileNotFound, just as a missing
            // file is.
            if (!isWithin(RSMUtils.getFilesDir(), f)) throw new RemoteException(bundle.getString("FileNotFound.txt"));
            if (!f.exists()) throw new RemoteException(bundle.getString("FileNotFound.txt"));
            if (f.isDirectory()==true) throw new RemoteException(bundle.getString("PathIsDir.txt"));

            RemoteFile rf = new LocalFileImpl(f);
            // getParent returns null for a file lying directly in the files root, and the canRead
            // call below relies on a non-null result.
            LocalDirectoryImpl ld = (LocalDirectoryImpl)getParent(rf);
            if (!ld.canRead()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            
            return rf;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Gets the properties for the given RemoteFile.
     *
     * @param rf RemoteFile
     * @throws RemoteException
     * @return Properties
     */
    public Properties getFileProperties(RemoteFile rf) throws RemoteException {
        // Returns the properties held by the file object, with no permission check.
        return rf.getProperties();
    }

    /**
     * Gets the files in the directory, skipping properties files.
     *
     * @param dir RemoteDirectory
     * @throws RemoteException
     * @return Vector
     */
    public Vector getFiles(RemoteDirectory dir) throws RemoteException {
        // Requires read permission on the directory itself. Subdirectories are skipped and so are
        // sidecars.
        try {
        	LocalDirectoryImpl ld = (LocalDirectoryImpl)dir;
            if (!ld.canRead()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            
            Vector v = new Vector();
            File d = (File)dir.getStore();
            File[] files = d.listFiles();
            if (files!=null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) continue;
                    // Any name ending in "properties" is skipped, which covers both the
                    // name_properties sidecars and dir.properties.
                    if (files[i].getName().endsWith("properties")) continue;
                    v.add(new LocalFileImpl(files[i]));
                }
            }
            return v;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Returns the subdirectories of a directory.
     *
     * @param dir RemoteDirectory
     * @throws RemoteException
     * @return Vector
     */
    public Vector getSubDirs(RemoteDirectory dir) throws RemoteException {
        // The directory itself is not permission-checked here. Each subdirectory is included only
        // if the user context can read it.
        try {
            Vector v = new Vector();
            File d = (File)dir.getStore();
            File[] files = d.listFiles();
            if (files!=null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()==false) continue;
                    LocalDirectoryImpl ld = new LocalDirectoryImpl(m_context, files[i]);
                    if (!ld.canRead()) continue;
                    v.add(ld);
                }
            }
            return v;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Moving directories is not supported; always throws.
     *
     * @param source RemoteDirectory
     * @param destination RemoteDirectory
     * @throws RemoteException
     */
    public void moveDir(RemoteDirectory source, RemoteDirectory destination) throws RemoteException {
        // Rejects every request regardless of its arguments.
        throw new RemoteException(bundle.getString("MoveDirNoSup.txt"));
    }

    /**
     * Moves a RemoteFile from the RemoteDirectory to a new RemoteDirectory.
     *
     * @param dir RemoteDirectory
     * @param file RemoteFile
     * @throws RemoteException
     * @return RemoteFile
     */
    public RemoteFile moveFile(RemoteDirectory dir, RemoteFile file) throws RemoteException {
    	// Requires write permission on both the destination directory and the source file's
    	// current parent before anything is copied.
    	LocalDirectoryImpl ld = (LocalDirectoryImpl)dir;
        if (!ld.canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
        ld = (LocalDirectoryImpl)getParent(file);
        if (!ld.canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
        
        File nnf = null;
        // The moved file keeps its name. For example, a.txt moved into /files/b becomes
        // /files/b/a.txt.
        String np = RSMUtils.joinPath(((File)dir.getStore()).getAbsolutePath(), file.getName());
        File dest = new File(np);
        try {
            nnf = dest;
            // The move is a byte copy followed by deleting the source. The return value of delete
            // is not checked.
            FileInputStream is = new FileInputStream((File)file.getStore());
            FileOutputStream os = new FileOutputStream(dest);
            RSMUtils.copyStream(is, os);
            is.close();
            os.close();
            ((File)file.getStore()).delete();
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }

        // The sidecar follows the same copy-then-delete path. When the source has none, an empty
        // sidecar is created at the destination.
        np = RSMUtils.joinPath(((File)dir.getStore()).getAbsolutePath(), (file.getName() + "_properties"));
        dest = new File(np);
        try {
            FileOutputStream os = new FileOutputStream(dest);
            File mf = new File(((File)file.getStore()).getAbsolutePath() + "_properties");
            // The source sidecar path is derived from the original location, which still resolves
            // as a path after the data file is deleted.
            if (mf.exists()) {
                FileInputStream is = new FileInputStream(mf);
                RSMUtils.copyStream(is, os);
                is.close();
                os.close();
                mf.delete();
            }
            else {
                os.close(); // create empty file
            }
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }

        try {
            RemoteFile movedFile = new LocalFileImpl(nnf);
            Properties p = new Properties();
            p.put("dir", dir);
            p.put("rsm.user",m_context.getUserId());
            p.put("fileOld", file);
            p.put("dirOld",this.getParent(file));
            p.put("file", movedFile);
            // This second put replaces the earlier "dir" entry, so listeners get the parent
            // computed from the moved file's new path. That value is null when the new location is
            // the files root.
            p.put("dir", this.getParent(movedFile));
            p.put("action", "move");
            ServerCore.getListenerManager().fireOnServerNotify("fileUpdate", p);
            
            return movedFile;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Deletes the file from the virtual file space.
     * WARNING: The file is not confirmed before deletion.
     *
     * @param file RemoteFile
     * @throws RemoteException
     */
    public void deleteFile(RemoteFile file) throws RemoteException {
        // The data file is removed before its sidecar. If the sidecar cannot be deleted the data
        // is already gone and FileInUse is reported.
        try {
        	LocalDirectoryImpl pdir = (LocalDirectoryImpl)getParent(file);
            if (!pdir.canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            if (((File)file.getStore()).delete()==false) {
                throw new RemoteException(bundle.getString("FileInUse.txt"));
            }
            File mf = new File(((File)file.getStore()).getAbsolutePath() + "_properties");
            if (mf.exists()) {
            	if (mf.delete()==false) {
            		throw new RemoteException(bundle.getString("FileInUse.txt"));
            	}
            }
            
            Properties p = new Properties();
            p.put("rsm.user", m_context.getUserId());
            p.put("file", file);
            // getParent works from the stored path alone, so it can still be used after the file
            // is deleted.
            p.put("dir", this.getParent(file));
            p.put("action", "remove");

            if (pdir!=null){
                pdir.getProperties().setProperty("ModifiedBy", m_context.getUserId());
                // Updating ModifiedBy goes through setDirProperties, which checks write permission
                // again and rewrites the parent's dir.properties.
                setDirProperties(pdir, pdir.getProperties());
            }
            ServerCore.getListenerManager().fireOnServerNotify("fileUpdate", p);
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Renames a directory without changing its location.
     *
     * @param dir RemoteDirectory
     * @param newName String
     * @throws RemoteException
     * @return RemoteDirectory
     */
    public RemoteDirectory renameDir(RemoteDirectory dir, String newName) throws RemoteException {
        // The directory's own write permission is checked, not the parent's. Its dir.properties
        // moves with it because it lives inside the renamed directory.
        try {
        	if (!((LocalDirectoryImpl)dir).canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            File f = (File)dir.getStore();
            // The new name is resolved against the current parent. For example, /files/a renamed
            // to "b" becomes /files/b.
            File nf = new File(RSMUtils.joinPath(f.getParentFile().getAbsolutePath(), newName));
            // Rejects names that would move the directory out of its parent, such as "../b".
            if (!isWithin(f.getParentFile(), nf)) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            // File.renameTo returns false instead of throwing, for instance when the target name
            // already exists on many platforms.
            if (f.renameTo(nf)==false) {
                throw new RemoteException(bundle.getString("RenameDirFailed.txt"));
            }
            RemoteDirectory newdir = new LocalDirectoryImpl(m_context, nf);
            
            Properties p = new Properties();
            p.put("rsm.user", m_context.getUserId());
            p.put("dirOld", dir);
            p.put("dir", newdir);
            p.put("action", "rename");
            ServerCore.getListenerManager().fireOnServerNotify("dirUpdate", p);
            
            return newdir;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Renames a file in its current location.
     *
     * @param file RemoteFile - this is the original file.
     * @param newName String
     * @throws RemoteException
     * @return RemoteFile - this is the new file.
     */
    public RemoteFile renameFile(RemoteFile file, String newName) throws RemoteException {
        // Write permission on the file's parent directory is checked first, then the new name is
        // confined to that same directory.
        try {
            LocalDirectoryImpl ld = (LocalDirectoryImpl)getParent(file);
            if (!ld.canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            File parentDir = ((File)file.getStore()).getParentFile();
            if (!isWithin(parentDir, new File(RSMUtils.joinPath(parentDir.getAbsolutePath(), newName))))
                throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            
            String np = "";
            File dest = null;
            // The sidecar is moved before the data file is renamed, so the new name already has
            // its properties when listeners are told.
            File mf = new File(((File)file.getStore()).getAbsolutePath() + "_properties");
            if (mf.exists()) {
                np = RSMUtils.joinPath(mf.getParentFile().getAbsolutePath(), (newName + "_properties"));
                dest = new File(np);
                try {
                    FileInputStream is = new FileInputStream(mf);
                    FileOutputStream os = new FileOutputStream(dest);
                    RSMUtils.copyStream(is, os);
                    // If the old sidecar cannot be deleted, it is truncated to empty so it no
                    // longer carries the copied properties.
                    if (mf.delete()==false) {
                        os = new FileOutputStream(mf);
                        os.close();
                    }
                }
                catch (Exception e) {
                  throw new RemoteException(e.getMessage());
                }
            }
            np = RSMUtils.joinPath(((File)file.getStore()).getParentFile().getAbsolutePath(), newName);
            dest = new File(np);
            File nnf = dest;
            // The rename happens within the same directory. The old RemoteFile still points at the
            // former path and is sent as fileOld.
            if (((File)file.getStore()).renameTo(dest)==false) {
                throw new RemoteException(bundle.getString("FileRenameFailed.txt"));
            }

            RemoteFile newFile = new LocalFileImpl(nnf);
            Properties p = new Properties();
            p.put("rsm.user", m_context.getUserId());
            p.put("fileOld", file);
            p.put("file", newFile);
            p.put("dir", this.getParent(newFile));
            p.put("action", "rename");

            ServerCore.getListenerManager().fireOnServerNotify("fileUpdate", p);
            
            return newFile;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Sets new properties for the specified directory.
     *
     * @param dir RemoteDirectory
     * @param p Properties
     * @throws RemoteException
     * @return Properties
     */
    public Properties setDirProperties(RemoteDirectory dir, Properties p) throws RemoteException {
        // Permission is checked on the target directory, then storeDirProperties replaces
        // dir.properties wholesale with p.
        try {
            if (!((LocalDirectoryImpl)dir).canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            return storeDirProperties(dir, p);
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Shared writer with no permission check. Callers must decide whether one is needed, as
     * setDirProperties does and the parent-update paths do not.
     */
    private Properties storeDirProperties(RemoteDirectory dir, Properties p) throws Exception {
        File pfile = new File(RSMUtils.joinPath(((File)dir.getStore()).getAbsolutePath(), "dir.properties"));
        FileOutputStream fs = new FileOutputStream(pfile);
        // Properties.store writes only the keys in p, so any key missing from p is lost from the
        // file.
        p.store(fs, "Directory Properties");
        fs.close();
        return p;
    }

    /**
     * Sets the properties associated with a file.
     *
     * @param rf RemoteFile
     * @param p Properties
     * @throws RemoteException
     * @return Properties
     */
    public Properties setFileProperties(RemoteFile rf, Properties p) throws RemoteException {
        // Requires write permission on the file's parent. The given properties fully replace the
        // sidecar name_properties beside the file.
        try {
        	LocalDirectoryImpl ld = (LocalDirectoryImpl)getParent(rf);
            if (!ld.canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            
            File pfile = new File(RSMUtils.joinPath(((File)rf.getStore()).getParentFile().getAbsolutePath(), (rf.getName() + "_properties")));
            FileOutputStream fs = new FileOutputStream(pfile);
            p.store(fs, "File Properties");
            fs.close();
            return p;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Updates the named file in the given directory from the given RSMStream.
     *
     * @param dir RemoteDirectory
     * @param fileName String
     * @param stream RSMStream
     * @throws RemoteException
     * @return RemoteFile
     */
    public RemoteFile updateFile(RemoteDirectory dir, String fileName, RSMStream stream) throws RemoteException {
        // Builds a slash-separated path and resolves it through getFile, so a missing file raises
        // an error instead of being created, and the read check applies before the write check.
        RemoteFile rf = this.getFile(dir.getDirPath()+"/"+fileName);
        rf = this.updateFile(rf, stream);
        return rf;
    }

    /**
     * Updates the file in the filesystem from the given RSMStream.
     *
     * @param file RemoteFile
     * @param stream RSMStream
     * @throws RemoteException
     * @return RemoteFile
     */
    public RemoteFile updateFile(RemoteFile file, RSMStream stream) throws RemoteException {
        // Overwrites the data file's contents in place. The file keeps its name and sidecar.
        try {
        	LocalDirectoryImpl ld = (LocalDirectoryImpl)getParent(file);
            if (!ld.canWrite()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            
            // Opening the stream truncates the existing file immediately, before any bytes are
            // copied from the client.
            FileOutputStream os = new FileOutputStream((File)file.getStore());
            InputStream is = new RSMStreamAdapter(stream);
            RSMUtils.copyStream(is, os);
            // ModifiedBy and TextEncoding are set on the object returned by getProperties. This
            // method writes no sidecar itself.
            file.getProperties().setProperty("ModifiedBy", m_context.getUserId());
            if(file.getMimeType().indexOf("text")!=-1){
            	file.getProperties().setProperty("TextEncoding", ServerCore.getServerProperties().getProperty("DefaultTextEncoding", "UTF-8"));
            }
            Properties p = new Properties();
            p.put("rsm.user", m_context.getUserId());
            p.put("file", file);
            p.put("dir", this.getParent(file));
            p.put("action", "update");
            ServerCore.getListenerManager().fireOnServerNotify("fileUpdate", p);
            
            return file;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Retrieves the parent directory of this file.
     * 
     * @param file RemoteFile
     * @throws RemoteException
     * @return RemoteDirectory
     */
    public RemoteDirectory getParent(RemoteFile file) throws RemoteException {
        // Returns null for a file directly in the files root; otherwise wraps the file's parent
        // directory.
        try {
            File f = (File)file.getStore();
            File filesHome = RSMUtils.getFilesDir();
            // File.equals compares pathnames as written, not canonical forms, so the store path
            // and the files directory must use the same form for the null case to trigger.
            if (f.getParentFile().equals(filesHome)) {
                return null;
            }
            else{
                return new LocalDirectoryImpl(m_context, f.getParentFile());
            }
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Retrieves the parent directory of this directory.
     * 
     * @param dir RemoteDirectory
     * @throws RemoteException
     * @return RemoteDirectory
     */
    public RemoteDirectory getParent(RemoteDirectory dir) throws RemoteException {
        try {
            File f = (File)dir.getStore();
            File filesHome = RSMUtils.getFilesDir();
            // Same root test as the file variant. A top-level directory therefore has no parent
            // object.
            if (f.getParentFile().equals(filesHome)) {
            	return null;
            }
            else{
            	// Read permission is checked on the child directory, and only when its parent is
            	// not the files root.
            	if (dir != null && !((LocalDirectoryImpl)dir).canRead())
            		throw new RemoteException(bundle.getString("PermissionDenied.txt"));
                return new LocalDirectoryImpl(m_context, f.getParentFile());
            }
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Returns the files and readable subdirectories of the directory, or the
     * root directories if dir is null.
     * 
     * @param dir RemoteDirectory
     * @throws RemoteException
     * @return Vector
     */
    public Vector getMembers(RemoteDirectory dir) throws RemoteException {
        // A null directory yields the readable top-level directories. Otherwise the result mixes
        // files and readable subdirectories in listFiles order.
        try {
            if (dir == null) {
                return getRootDirs();
            }
            else {
            	if (dir != null && !((LocalDirectoryImpl)dir).canRead())
            		throw new RemoteException(bundle.getString("PermissionDenied.txt"));
                Vector v = new Vector();
                File[] members = ((File)dir.getStore()).listFiles();
                if (members != null) {
                    for (int i = 0; i < members.length; i++) {
                        // Files are listed without a per-file permission check, since read
                        // permission was already checked on the directory. Names ending in
                        // "properties" are hidden as in getFiles.
                        if (!members[i].isDirectory() && !members[i].getName().endsWith("properties")) {
                        	v.add(new LocalFileImpl(members[i]));
                        }
                        if (members[i].isDirectory()) {
                            LocalDirectoryImpl ld = new LocalDirectoryImpl(m_context, members[i]);
                            if (!ld.canRead()) continue;
                            v.add(ld);
                        }
                    }
                }
                return v;
            }
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Returns the members of the directory whose name matches fileName,
     * ignoring case.
     * 
     * @param dir RemoteDirectory
     * @param fileName String
     * @throws RemoteException
     * @return Vector
     */
    public Vector getMember(RemoteDirectory dir, String fileName) throws RemoteException {
        try {
            // A null dir skips the permission check here.
            if (dir != null && !((LocalDirectoryImpl)dir).canRead())
        		throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            Vector v = new Vector();
            // The filter keeps only names equal to fileName ignoring case. For example,
            // "Report.TXT" matches "report.txt", so on a case-sensitive file system several
            // entries can match.
            FilenameFilter fnf = new MyFilenameFilter(fileName);
            File[] members = ((File)dir.getStore()).listFiles(fnf);
            if (members != null) {
                for (int i = 0; i < members.length; i++) {
                    if (!members[i].isDirectory() && !members[i].getName().endsWith("properties")) {
                    	v.add(new LocalFileImpl(members[i]));
                    }
                    if (members[i].isDirectory()) {
                        LocalDirectoryImpl ld = new LocalDirectoryImpl(m_context, members[i]);
                        if (!ld.canRead()) continue;
                        v.add(ld);
                    }
                }
            }
            return v;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Inner class that holds the requested name for the case-insensitive comparison.
     */
    private class MyFilenameFilter implements FilenameFilter {
        private String fileName = "";
        public MyFilenameFilter(String fileName){
            this.fileName = fileName;
        }
        /**
         * The directory argument is ignored; only the entry name is compared.
         */
        public boolean accept(java.io.File dir, java.lang.String name) {
            return name.equalsIgnoreCase(fileName);
        }
    }
    
    /**
     * Retrieves the file stream of this file.
     * 
     * @param file RemoteFile
     * @throws RemoteException
     * @return RSMStream
     */
    public RSMStream getStream(RemoteFile file) throws RemoteException {
        // Requires read permission on the file's parent. Each call opens a new FileInputStream on
        // the data file and hands it to the returned RSMStreamImpl.
        try {
            LocalDirectoryImpl ld = (LocalDirectoryImpl)getParent(file);
            if (!ld.canRead()) throw new RemoteException(bundle.getString("PermissionDenied.txt"));
            RSMStreamImpl s = new RSMStreamImpl(new FileInputStream((File)file.getStore()));
            return s;
        }
        catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }
    
    /** 
     * Get the collaborators for a remote directory. Always returns an empty list.
     *
     * @param dir RemoteDirectory
     * @throws RemoteException
     * @return Vector
     */
    public Vector getCollaborators(RemoteDirectory dir) throws RemoteException {
        // A new empty Vector is returned on every call, whatever directory is passed.
        Vector partyList = new Vector();
        return partyList;
    }

    /** 
     * Set the collaborators for a remote directory. Does nothing.
     *
     * @param dir RemoteDirectory
     * @param parties Vector
     * @throws RemoteException
     */
    public void setCollaborators(RemoteDirectory dir, Vector parties) throws RemoteException {
        return ;
    }
}
