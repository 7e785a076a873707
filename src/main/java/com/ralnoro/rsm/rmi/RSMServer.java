package com.ralnoro.rsm.rmi;

import com.ralnoro.jdbc.util.JDBCNamedConnectionManager;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.sas.RSMSASManager;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * 
 * RSMServer is the remote interface of the core RSM server.
 * Once a remote client has logged in to the server, it works through this interface.
 * 
 *
 */
public interface RSMServer extends Remote
{
	/**
	 * Stops the RSM server
	 */
	public int stopServer() throws RemoteException;

	/**
	 * Returns an RSMServerState object describing the state of the RSM server
	 */
	public RSMServerState getServerStatus() throws RemoteException;

	/**
	 * Returns an RSMConnectionInfo describing the server connection info
	 */
	public RSMConnectionInfo getConnectionInfo() throws RemoteException;

	/**
	 * Returns an RSMStream containing the live image logfile stream
	 */
	public RSMStream getLogStream() throws RemoteException;

	/**
	 * Returns an RSMStream for the specified server stream (logstream or optstream)
	 */
	public RSMStream getServerStream(String streamName) throws RemoteException;

	/**
	 * Returns an RSMStream used to retrieve all object/shape/logo images
	 */
	public RSMStream getImageStream(String streamType, String name) throws RemoteException;

	/**
	 * Returns the RSMConfig instance for the server
	 */
	public RSMConfig getConfigObject(boolean refresh) throws RemoteException;

	/**
	 * Sets the RSMConfig instance for the server
	 */
	public void setConfigObject(RSMConfig config) throws RemoteException;

	/**
	 * Sets the server-level properties for this server
	 */
	public void setServerProperties(Properties props) throws RemoteException;

	/**
	 * Returns the RSMConfig instance for the server
	 */
	public RSMConfig getConfigObject() throws RemoteException;

	/**
	 * Returns the server build date string
	 */
	public String getServerBuildDate() throws RemoteException;

	/**
	 * Returns the server version string
	 */
	public String getServerVersion() throws RemoteException;

	/**
	 * Returns a vector containing all RSMUserContext objects defined for this server
	 */
	public Vector getUsers() throws RemoteException;

	/**
	 * Returns a vector containing all RSMUserGroup objects defined for this server
	 */
	public Vector getUserGroups() throws RemoteException;

	/**
	 * Returns a user-group for the specified group-ID
	 */
	public RSMUserGroup getUserGroup(long groupId) throws RemoteException;

	/**
	 * Returns a user-group for the specified group-ID, without/with users, w/ or w/o Objects
	 */
	public RSMUserGroup getUserGroup(long groupId, boolean includeUsers, boolean includeObjects) throws RemoteException;

	/**
	 * Returns a RSMUserContext object for the specified user ID
	 */
	public RSMUserContext getUser(long id) throws RemoteException;

	/**
	 * Returns a RSMUserContext object for the specified userid
	 */
	public RSMUserContext getUser(String userid) throws RemoteException;

	/**
	 * Returns the UserContext associated with this server interface
	 */
	public RSMUserContext getUserContext() throws RemoteException;

	/**
	 * Returns the security manager for this server 
	 */
	public RSMSecurityManager getSecurityManager() throws RemoteException;

	/**
	 * Sets the security manager for this server
	 */
	public void setSecurityManager(RSMSecurityManager manager) throws RemoteException;

	/**
	 * Returns the additional security manager of the given type
	 */
	public Object getSecurityManager(int managerType) throws RemoteException;

	/**
	 * Returns the RSMObjectManager of this server
	 */
	public RSMObjectManager getObjectManager() throws RemoteException;

	/**
	 * Changes the password for the current user
	 */
	public void changePassword(String userid, String password) throws RemoteException;

	/** Returns a flag to indicate if the server properties 
	 * for this server are updateable or not 
	 * */
	public boolean canWriteServerproperties() throws RemoteException;

	/** Returns the server properties for the server */
	public Properties getServerProperties() throws RemoteException;

	public String formatURL(String strUrl) throws RemoteException;

	/**
	 * Class and method are named by strings, so a misspelt name fails only at run time; keep
	 * parameterTypes and parameterValues in the same order.
	 */
	public Object invokeRemoteMethod(String className, String methodName, Vector parameterTypes, java.util.Vector parameterValues)
		throws RemoteException;

	/*
	 * Return all of the jars or zips to download to the client
	 */
	public Vector getUpdatedJars() throws java.rmi.RemoteException;

	/**
	 * Takes the same event name and Properties pair that RSMServerListener.onServerNotify receives
	 * and RSMServerEvent carries.
	 */
	public void fireServerNotification(String event, java.util.Properties parms) throws java.rmi.RemoteException;

	/**
	 * Plain int level; nothing in this interface bounds its range.
	 */
	public int getAuthLevel() throws java.rmi.RemoteException;

	public void setAuthLevel(int level) throws java.rmi.RemoteException;

	/** Returns the value of a server property */
	public String getServerProperty(String section, String name) throws RemoteException;

	public RSMSASManager getSASManager() throws RemoteException;

	/** Adds a Listener to this server */
	public void addServerListener(RSMServerListener sl) throws RemoteException;

	/** Removes a Listener from this server */
	public void removeServerListener(RSMServerListener sl) throws RemoteException;

	/**
	 * Returns the connection manager created by this server, so that clients can reuse
	 * its connections.
	 */
	public JDBCNamedConnectionManager getConnectionManager() throws RemoteException;

	public String getImageURL(String name) throws RemoteException;

	public String getImageURL(String type, String param, String baseName) throws RemoteException;

	public void setWebAppURL(String name) throws RemoteException;
	
	public boolean testProvider(String name,String url, String dn, String adm) throws RemoteException;
	
	public void setSuspended(boolean susp) throws RemoteException;
	
	public boolean testDBConnection() throws RemoteException;
	
	/**
	 * Returns nothing, so success is shown only by the call completing without a RemoteException.
	 */
	public void testRMIConnection() throws RemoteException;
	
	public Vector getRecentEvents(Timestamp m_timestamp) throws RemoteException;
	
	public void updateUserProfile(RSMUserContext ucx) throws RemoteException;
	
	public RemoteFileManager getFileManager() throws RemoteException;
	
	/**
	 * RSMStream is Remote, so the server receives a stub and reads the image bytes from the caller
	 * through it.
	 */
	public void uploadImage(String path, String baseName, RSMStream stream) throws RemoteException;
	
	public List listImages(String path, String fileFilter, String relativePath) throws RemoteException;
	
	/**
	 * Results are remote streams; wrap one in RSMStreamAdapter to read it as an InputStream, and
	 * close it when done so the server side can release its stream.
	 */
	public RSMStream getObjectImage(RSMObject object, boolean small) throws RemoteException;
	
	public RSMStream getObjectShape(RSMObject object) throws RemoteException;
	
	public RSMStream getObjectShape(String shape) throws RemoteException;
		
	/**
	 * Unless RSMObject is itself a remote object, RMI passes the server a copy, so use the
	 * returned object rather than the argument.
	 */
	public RSMObject setObjectImage(RSMObject object, String path, String baseName, RSMStream stream) throws RemoteException;
	
	/**
	 * Unlike RSMSecurityManager.updateOutOfOffice, this takes only the user, not a server.
	 */
	public void updateOutOfOffice(RSMUserContext user) throws RemoteException;
	
	/**
	 * The stream is read on the server through its stub, as with uploadImage.
	 */
	public void loadObjectImage(int height, String cachePath, RSMStream stream) throws RemoteException;
	
	public boolean isRelativelyActive() throws RemoteException;
	
	public boolean isProductLicensed(int product) throws RemoteException;
	
	public String getLicenseWarning() throws RemoteException;
	
	/**
	 * The dump comes back as a stream, not a String, and is read the same way as the image
	 * streams.
	 */
	public RSMStream threadDump() throws RemoteException;
}
