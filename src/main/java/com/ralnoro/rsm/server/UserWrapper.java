package com.ralnoro.rsm.server;

import com.ralnoro.jdbc.util.JDBCNamedConnectionManager;
import com.ralnoro.jdbc.util.JDBCUtils;
import com.ralnoro.rsm.rmi.RSMConfig;
import com.ralnoro.rsm.rmi.RSMConnectionInfo;
import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMServerEvent;
import com.ralnoro.rsm.rmi.RSMServerListener;
import com.ralnoro.rsm.rmi.RSMServerState;
import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.files.RemoteFile;
import com.ralnoro.rsm.rmi.files.RemoteFileManager;
import com.ralnoro.rsm.rmi.objects.RSMObject;
import com.ralnoro.rsm.rmi.objects.RSMObjectManager;
import com.ralnoro.rsm.rmi.sas.RSMSASManager;
import com.ralnoro.rsm.server.files.local.LocalFileImpl;
import com.ralnoro.rsm.server.files.local.LocalFileManager;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.sas.SASManagerImpl;
import com.ralnoro.rsm.server.security.SecurityUtils;
import com.ralnoro.rsm.server.security.UserContextImpl;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The server object returned to clients upon login.
 */
public class UserWrapper extends UnicastRemoteObject implements RSMServer  {

  //
  // members
  //

  private ServerCore             m_core        = null;
  private RSMUserContext         m_context     = null;
  private static final long serialVersionUID = 1L;
  private SASManagerImpl         m_sas_manager = null;
  private JDBCManagerImpl        m_obj_manager = null;
  private long m_connect_time = 0;
  private RSMConnectionInfo m_connection_info;
  String m_hostname = "localhost";

  /**
   * Constructor.
   * @param core server core
   * @throws RemoteException communication error
   */
  public UserWrapper( RSMUserContext context,
      String user_uri, String client_uri, ServerCore core )
          throws RemoteException
  {
    super();
    m_core = core;
	m_context = context; 
	//
	// construct hostname to report
	//
	try {
	  m_hostname = InetAddress.getLocalHost().getCanonicalHostName();
	  if ( m_hostname.indexOf( "-") != -1 ||
	       Boolean.getBoolean("AbsoluteServerHost"))
	   m_hostname = InetAddress.getLocalHost().getHostAddress();
	} catch (Exception avoid) {
      throw new RemoteException(avoid.getMessage());
	}
	//
	// initialize connection info
	//
	m_connect_time = System.currentTimeMillis();
	m_connection_info = new ConnectionInfoImpl(m_hostname, user_uri, 
	   client_uri, m_connect_time, ServerCore.m_port);
  }

  /**
   * Change password for current user.
   * @param oldPassword existing password
   * @param newPassword new password.
   * @throws RemoteException communication error
   */
  @Override
public void changePassword( String oldPassword, String newPassword )
      throws RemoteException
  {
    // TODO - implement
    throw new RemoteException("Security not implemented yet.");
  }

  public void fireServerNotification( String reason, Properties parms )
   throws RemoteException
  {
   //
   // fire notification to server listeners
   //
   parms.setProperty("rsm.user", m_context.getUserId());
   parms.setProperty("rsm.user.display_name", m_context.getDisplayName());
   if ( Boolean.getBoolean("rsm.msg.debug") )
     parms.setProperty("rsm.msg.debug", "true" );
   ServerCore.getListenerManager().fireOnServerNotify(reason,parms);
  }
 
  public String formatURL( String urlBase )
    throws RemoteException
  {
   try { 
    String server = ServerCore.m_host + ":" 
     + ServerCore.m_port;
    String user = m_context.getUserId(); 
    user = URLEncoder.encode(user,"UTF-8");
    String pass = m_context.getPassword(); 
    pass = SecurityUtils.encodePassword(pass);
    pass = URLEncoder.encode(pass,"UTF-8");
    String str = Message.format(urlBase, server, user, pass);
    return str;
   } catch (Exception avoid ) {
    throw new RemoteException(avoid.getMessage());
   }
  }

  /**
   * Return current security level.
   * @return security level
   * @throws RemoteException communication error
   */
  @Override
public int getAuthLevel()
      throws RemoteException
  {
    return m_context.getAuthLevel();
  }

  /**
   * Set current security level.
   * @param level security level
   * @throws RemoteException communication error
   */
  @Override
public void setAuthLevel( int level )
      throws RemoteException
  {
    if ( level == RSMConstants.AUTH_LEVEL4 && m_context.getAuthLevel() != RSMConstants.AUTH_LEVEL4 ) {
      throw new RemoteException("Permission denied.");
    }
    m_context.setAuthLevel(level);
  }

  /**
   * Return system configuration object.
   * @return system configuration object
   * @throws RemoteException communication error
   */
  @Override
public RSMConfig getConfigObject(boolean debug)
      throws RemoteException
  {
    return m_core.getConfigObject(m_context,debug);
  }
  
  @Override
public RSMConfig getConfigObject()
      throws RemoteException
  {
    return m_core.getConfigObject(m_context,false);
  }

  /**
   * Return connection information.
   * @return connection information
   * @throws RemoteException communication error
   */
  @Override
public RSMConnectionInfo getConnectionInfo()
    throws RemoteException
  {
    return m_connection_info;
  }

  /**
   * Return logging stream.
   * @return logging stream
   * @throws RemoteException communication error
   */
  @Override
public RSMStream getLogStream()
      throws RemoteException
  {
    try {
	  return m_core.getLogStream(m_context);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  /**
   * Return security manager implementation.
   * @return security manager implementation
   */
  @Override
public RSMSecurityManager getSecurityManager()
    throws RemoteException
  {
    try {
	  return m_core.getSecurityManager(m_context);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  @Override
  public Object getSecurityManager( int level )
    throws RemoteException
  {
    try {
	  return m_core.getSecurityManager( m_context, level );
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  /**
   * Return server build date.
   * @return server build date
   * @throws RemoteException communication error
   */
  @Override
public String getServerBuildDate()
      throws RemoteException
  {
    try {
	  return BuildInfo.getBuildDate();
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  /**
   * Return the list of server properties.
   * @return server properties
   * @throws RemoteException communication error
   */
  @Override
public java.util.Properties getServerProperties()
      throws RemoteException
  {
    return ServerCore.getServerProperties();
  }

  /**
   * Return a property from the server's property list.
   * @param name property name
   * @return property value
   * @throws RemoteException communication error
   */
  @Override
public String getServerProperty( String name, String defaultValue )
      throws RemoteException
  {
    return ServerCore.getServerProperty(name,defaultValue);
  }

  /**
   * Return server status information.
   * Currently always null.
   */
  @Override
public RSMServerState getServerStatus()
      throws RemoteException
  {
    return null;
  }

  @Override
public  RSMStream getServerStream( String uri )
    throws RemoteException
  {
    try {
	  return m_core.getServerStream(m_context,uri);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  @Override
public  RSMStream getImageStream( String uri, String targetType )
    throws RemoteException
  {
    try {
	  return m_core.getURLImageStream( null,uri, targetType);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  /**
   * Return server software version as a string.
   * @return version information as a string
   * @throws RemoteException communication error
   */
  @Override
public String getServerVersion()
      throws RemoteException
  {
    try {
	  return RSMUtils.getLocalVersion();
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  /**
   * Get JAR files that need to be updated on the client.
   * @return vector of remote files for the JAR directory contents
   */
  @Override
public Vector getUpdatedJars()
    throws RemoteException 
  {
	try {
      Vector rml = new Vector();
      Vector raw = RSMUtils.getDirectoryList(RSMUtils.getJarsDir().getAbsolutePath());
	  for ( int i = 0; i < raw.size(); i++ ) {
		File f = (File) raw.get(i);
		RemoteFile rf = new LocalFileImpl(f);
	    rml.add(rf);
      }
      return rml;
    } catch ( Exception e ) {
     throw new RemoteException( e.getMessage());
    }
  }

  /**
   * Invoke a public static method on the server.
   */
  @Override
public Object invokeRemoteMethod( String item, String method, Vector args,
    Vector parms )
    throws RemoteException
  {
    if ( m_context.getAuthLevel() != RSMConstants.AUTH_LEVEL4 ) {
      throw new RemoteException("Permission denied.");
    }
    try {
	  item = item.trim();
	  method = method.trim();
	  //
	  // invoke remote method
	  //
      ClassLoader loader = ClassLoader.getSystemClassLoader();
      Class listerClass = loader.loadClass(item);
      Class partypes[] = null;
      Object plist[] = null; 
	  int sigSize = 0;
	  if ( args != null ) sigSize = args.size();
	  if ( sigSize > 0 ) {
        partypes = new Class[sigSize];
        plist = new Object[sigSize]; 
        for (int i = 0; i < args.size(); i++) {
	   partypes[i] = (Class) args.get(i);
	   plist[i] = parms.get(i);
        }
       }
       Method meth = listerClass.getMethod(method, partypes);
       if ( meth == null ) {
        throw new RemoteException("Method '"+args+"' not found on "+item);
       }
       return meth.invoke(null, plist);
	} catch (Exception avoid) {
	  Throwable cause = avoid.getCause() != null ? avoid.getCause() : avoid;
	  throw new RemoteException( cause.getMessage());
	}
  }

  /**
   * Persist a system configuration to the data store.
   * @param configObject system configuration object
   * @throws RemoteException communication error
   */
  @Override
public void setConfigObject( RSMConfig configObject )
      throws RemoteException
  {
	try {
      m_core.setConfigObject( m_context, configObject );
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  /**
   * Set the list of server properties.
   * @param plist server properties
   * @throws RemoteException communication error
   */
  @Override
public void setServerProperties( Properties plist )
      throws RemoteException
  {
    try {
      //
      // only notify other servers when
      // properties that impact JDBC change.
      //
      Properties sprops = ServerCore.getServerProperties();  
      String oldDriver = sprops.getProperty("rsm.storage.format.jdbc_v5.driver","");
      String oldUri = sprops.getProperty("rsm.storage.format.jdbc_v5.uri","");
      String oldUser = sprops.getProperty("rsm.storage.format.jdbc_v5.userid","");
      sprops =  plist; 
      String newDriver = sprops.getProperty("rsm.storage.format.jdbc_v5.driver","");
      String newUri = sprops.getProperty("rsm.storage.format.jdbc_v5.uri","");
      String newUser = sprops.getProperty("rsm.storage.format.jdbc_v5.userid","");
   
      m_core.setServerProperties( m_context, plist );

      //
      // notify other clients (if database change in any way.).
      //
      if ( !oldDriver.equalsIgnoreCase(newDriver) || 
           !oldUri.equalsIgnoreCase(newUri) ||
           !oldUser.equalsIgnoreCase(newUser) ) {
        boolean suspended = ServerCore.getListenerManager().isSuspended();
        ServerCore.getListenerManager().setSuspended(false);
        fireServerNotification("dbChange", new Properties());
        ServerCore.getListenerManager().setSuspended(suspended);
      }

      //
      // notify other clients that the typemap changed.
      // we send the property list so servers can verify they are looking
      // at the same database.
      //
      getObjectManager().releaseCache(true);
      fireServerNotification("setTypeMap",plist);

	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  /**
   * Stop the RSM server.
   * @return result - 0=success
   * @throws RemoteException communication error
   */
  @Override
public int stopServer()
    throws RemoteException
  {
    try {
      return m_core.stopServer( m_context  );
    } catch (Exception avoid) {
      throw new RemoteException( avoid.getMessage());
    }
  }

  /**
   * @return the user context of the interface
   * @throws RemoteException
   */
  @Override
public RSMUserContext getUserContext() throws RemoteException {
	  
	  //
	  // clone and carry over the password.
	  //
	  RSMUserContext copy = (RSMUserContext)m_context.clone();
	  copy.setPassword(m_context.getPassword());
	  return copy;
  }
  
  public RSMSASManager getSASManager()
    throws RemoteException
  {
	if ( m_sas_manager == null ) {
		m_sas_manager = new SASManagerImpl(this);
	}
	return m_sas_manager;
  }
  
  public RSMObjectManager getObjectManager()
  	throws RemoteException
  {
	if ( m_obj_manager == null ) {
	  m_obj_manager = new JDBCManagerImpl(this);
	}
	return m_obj_manager;
  }

  /**
   * Add listener to this server.
   * @throws RemoteException communication error
   */
  @Override
public void addServerListener( RSMServerListener lst )
    throws RemoteException
  {
    ServerCore.getListenerManager().addServerListener(lst); 
  }

  /**
   * Remove listener from this server.
   * @throws RemoteException communication error
   */
  @Override
public void removeServerListener( RSMServerListener lst )
    throws RemoteException
  {
    ServerCore.getListenerManager().removeServerListener(lst); 
  }

  @Override
protected void finalize() throws Throwable {
   super.finalize();
  } 

  public JDBCNamedConnectionManager getConnectionManager()
   throws RemoteException
  {
    return m_core.getConnectionManager( m_context );
  }

  /**
   * Format an image URL from a given image and the current server properties.
   * The base URL is pulled from server properties.  If a middle tier hasn't been
   * configured, then an exception is thrown.
   * @param image image name
   * @return image URL
   * @throws RemoteException RMI communication error
   */
  @Override
public String getImageURL( String image )
   throws RemoteException 
  {
    return getImageURL( image, null, null );
  }

  /**
   * Format an image URL from a given image and the current server properties.
   * The base URL is pulled from server properties.  If a middle tier hasn't been
   * configured, then an exception is thrown.
   * @param image image name
   * @param path server subdirectory, can be null
   * @param targetType image type, can be null, if null then normal type is returned
   * @return image URL
   * @throws RemoteException RMI communication error
   */
  @Override
public String getImageURL( String image, String path, String targetType )
   throws RemoteException 
  {
    //
    // first, get the base URL from server properties
    //
    String midurl = 
      getServerProperty( "rsm.mid.url",null );
    if ( midurl == null ) {
      throw new RemoteException("RSM middle tier is not configured.");
    }

    //
    // append the request parameters, filled in by formatURL
    //
    midurl += 
     "?action=imageload&server={0}&user={1}&session={2}&source=server&image=";

    //
    // append image with encoding
    //
    try {
      image = URLEncoder.encode(image,"UTF-8");
    } catch (Exception avoid) {
      avoid.printStackTrace();
    }
    midurl += image;

    //
    // does it want some sort of conversion?
    //
    if ( targetType != null ) {
      midurl += "&ct=image/"+targetType;
    } 

    //
    // does it want a sub-directory
    //
    if ( path != null ) {
      try {
        path = URLEncoder.encode(path,"UTF-8");
      } catch (Exception avoid) {
        avoid.printStackTrace();
      }
      midurl += "&subdir="+path;
    }

    //
    // return formatted URL
    //
    midurl = formatURL( midurl );
    return midurl;
  }

  /**
   * Set web application URL for current server.
   * User must have administrative authority to call this method.
   * The URL should be of the form 
   * http://machine/SASServer1_1 to reference
   * the application at the host level.
   *
   *  We will attempt to read a known file and test it for 6.4.
   * If sucessful, we persist the resulting URL.
   * @param url external URL
   */
  @Override
public void setWebAppURL( String url )
   throws RemoteException
  {
    //
    // verify user
    //
    if ( m_context.getAuthLevel() != RSMConstants.AUTH_LEVEL4 ) {
     try {
      ResourceBundle bundle = RSMUtils.getResourceBundle(getClass()); 
      throw new RemoteException( bundle.getString("PermissionDenied.txt") );
     } catch ( Exception avoid ) {
      throw new RemoteException( avoid.getMessage() );
     }
    }
     
    //
    // verify URL and persist
    //
    Connection c      = null;
    try {
      //
      // attempt to read a known file
      //
      URL test = new URL( url + "?validate=ping" );
      String text = RSMUtils.getStreamString( test.openStream() );

      //
      // sanity check
      //
      if ( text.indexOf("6.4M1") == -1 || 
           text.indexOf("<rstool>") == -1 ) {
        throw new Exception( url + " failed to validate.");
      }
  
      //
      // if we are here, let's persist
      // these values to a known table.
      //
      c = JDBCManagerUtils.getConnection();
      String table = JDBCManagerUtils.getTableSpec( c, "lv1loc" );
      table = table.replaceAll( "lv1loc", "webappurl" );
      Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
				       ResultSet.CONCUR_READ_ONLY);
      //
      // delete existing table
      //
      try {
        stmt.execute( "drop table " + table );
      } catch ( Exception avoid ) {
         // ignore
      }
      stmt.close();
      stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,
				       ResultSet.CONCUR_READ_ONLY);

      //
      // strip off webapp
      //
      String surl = url.replaceAll("rstool","");
      //
      // create table
      //
      String sql = "create table " + table;
      sql += " (url varchar(255), server varchar(255))";
      stmt.execute( sql );

      //
      // add entry
      //
      sql = "insert into " + table;
      sql += " (url,server) ";
      sql+=" values (?,?)";
      PreparedStatement pstmt = c.prepareStatement( sql );
      pstmt.setString( 1, surl );
      pstmt.setString( 2, ServerCore.m_host + ":" + ServerCore.m_port );
      pstmt.execute();
      pstmt.close();
      stmt.close();

      //
      // persist the rsm.mid.url value
      // we do this so we don't have to parse the webapps url.
      //
      Properties plist = getServerProperties();
      plist.setProperty( "rsm.mid.url",url);
      setServerProperties(plist);

    } catch ( Exception ex ) {
      throw new RemoteException(ex.getMessage());
    } finally {
      JDBCManagerUtils.closeConnection(c);
    }
  }

  /**
   * Set a custom security manager implementation.
   * By calling this method, it is possible to bind in an
   * external security manager.
   * @param mgr security manager implementation
   * @throws RemoteException communication error
   */
  @Override
public void setSecurityManager( RSMSecurityManager mgr )
    throws RemoteException
  {
    try {
	  m_core.setSecurityManager(m_context,mgr);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }
  
  /**
   * Test datastore provider properties.
   */
  @Override
public boolean testProvider(String class_name, String base_url, 
                            String user_id, String password )
  throws RemoteException
  {
     try {
     //
     // attempt to construct connection
     //
      Connection c =
        JDBCUtils.getDataConnection(class_name,base_url,user_id,password,null);
      if ( c == null ) { return false; }
      c.close();
      return true;
	 } catch ( Exception ex ) {
      throw new RemoteException( ex.getMessage() );
     }
  }
  
  /**
   * Set the suspended state of the listener manager.
   * @param suspended true if suspended, false means active
   */
  @Override
public void setSuspended( boolean suspended )
  {
   ServerCore.getListenerManager().setSuspended(suspended);
  }
  
  @Override
public boolean testDBConnection()
    throws RemoteException
  {
	  Connection c = null;
	  try {
	     c = JDBCManagerUtils.getConnection();
	     if ( c == null ) return false;
	     JDBCManagerUtils.closeConnection(c);
	  } catch (Exception e) {
		if ( e instanceof RemoteException ) throw (RemoteException)e;
		throw new RemoteException( e.getMessage(), e);
	  }
	  return true;
  }

  /**
   * Retrieve recent event vector from listener manager.
   * @param ts time of last request
   * @return event list
   * @throws RemoteException
   */
  public Vector getRecentEvents( Timestamp ts )
    throws RemoteException
  {
	Vector out = new Vector();
	Vector v = ServerCore.getListenerManager().getRecentEvents(); 
    for ( int i = 0; i < v.size(); i++ ) {
      RSMServerEvent evt = (RSMServerEvent) v.get(i);
      if ( ts != null ) {
        if (ts.before( evt.getTimestamp() )) {
          out.add( evt );
        }
      } else {
        out.add( evt );
      }
    }
    return out;
  }

  public Vector getUsers()
   throws RemoteException
  {
    try {
	  Vector users = ServerCore.getSecurityManager().getUsers();
	  Vector copy = new Vector();
      for ( int i = 0; i < users.size(); i++ ) {
        RSMUserContext u = (RSMUserContext) users.get(i);
        copy.add( u.clone() );
      }
      return copy;
    } catch (Exception avoid) {
      throw new RemoteException(avoid.getMessage());
    }
  }

  @Override
public Vector getUserGroups()
   throws RemoteException
  {
   return getUserGroups(true,true);
  }

  private Vector getUserGroups(boolean includeActiveMembers, boolean includeInactiveMembers)
   throws RemoteException
  {
    try {
   Vector groups = ServerCore.getSecurityManager().getGroups();
   Vector copy = new Vector();
   for ( int i = 0; i < groups.size(); i++ ) {
    RSMUserGroup u = (RSMUserGroup) groups.get(i);
     //
     // Get members of group
     //
     Vector members = u.getMembers();
     //
     // Loop backwards through the group members and remove any members that are
     // not supposed to be displayed depending on the parameters passed in.
     //
     for(int j=members.size() -1; j >= 0; j--) {
      RSMUserContext uc = (RSMUserContext)members.get(j);
      if ( ( includeActiveMembers && uc.isEnabled() ) || ( includeInactiveMembers && !uc.isEnabled() ) ) {
       continue;
      } else {
       members.removeElementAt(j);
      }
     }
    copy.add( u.clone() );
   }
   return copy;
    } catch (Exception avoid) {
   throw new RemoteException(avoid.getMessage());
    }
  }

  @Override
public RSMUserGroup getUserGroup(long key)
    throws RemoteException
  {
   return getUserGroup(key,true,true);
  }

  @Override
public RSMUserGroup getUserGroup(long key, boolean includeActiveMembers, boolean includeInactiveMembers)
    throws RemoteException
  {
     Vector membersToRemove = new Vector();
     try {
         RSMUserGroup gp = ServerCore.getSecurityManager().getGroup(key);
         if ( gp == null ) return null;
         RSMUserGroup scrubbedUg = (RSMUserGroup) gp.clone();
         //
         // Get members of group
         //
         Vector members = scrubbedUg.getMembers();
         //
         // Loop backwards through the group members and remove any members that are
         // not supposed to be displayed depending on the parameters passed in.
         //
         for(int j=members.size() -1; j >= 0; j--) {
          RSMUserContext uc = (RSMUserContext)members.get(j);
          if ( ( includeActiveMembers && uc.isEnabled() ) || ( includeInactiveMembers && !uc.isEnabled() ) ) {
           continue;
          } else {
           membersToRemove.add(uc);
          }
         }
         if(membersToRemove.size() > 0) {
          scrubbedUg.removeMembers(membersToRemove);
         }
         return scrubbedUg;
     } catch (Exception avoid) {
         throw new RemoteException(avoid.getMessage());
     }
  }

  public RSMUserContext getUser( String id )
    throws RemoteException
  {
   try {
   RSMUserContext u = ServerCore.getSecurityManager().getUser(id);
   if ( u == null ) return null;
   RSMUserContext uc = (RSMUserContext) u.clone();
   return uc;
  } catch (Exception avoid) {
   throw new RemoteException(avoid.getMessage());
  }
 }

  public RSMUserContext getUser( long key )
  throws RemoteException {
   try {
   RSMUserContext u = ServerCore.getSecurityManager().getUser(key);
   if ( u == null ) return null;
   RSMUserContext uc = (RSMUserContext) u.clone();
   if ( uc.isAbsent() && uc.getDelegateKey() != -999L ) {
    RSMUserContext delegateUc = getUser( uc.getDelegateKey() );
    if ( delegateUc != null ) {
     uc.setDelegateId( delegateUc.getUserId() );
     String delegateName = delegateUc.getFirstName() + ' ' + delegateUc.getLastName();
     if (delegateUc.getDelegateId() != null && delegateUc.getDelegateId().length() > 0) {
      uc.setDelegateId( delegateUc.getUserId() );
     }
     uc.setDelegateName( delegateName );
     }
   }
  return uc;
  } catch (Exception avoid) {
  throw new RemoteException(avoid.getMessage());
  }
  }

  public void updateUserProfile( RSMUserContext contextToUpdate )
    throws RemoteException
  {
   try {
   //
   // Only an Admin can change a User's groups
   //
   contextToUpdate.setGroups(m_context.getGroups());
   m_core.updateUserProfile( m_context, contextToUpdate );
   m_context = contextToUpdate;
  } catch (Exception avoid) {
   throw new RemoteException(avoid.getMessage());
  }
 }

  private LocalFileManager m_file_mgr = null;
  public RemoteFileManager getFileManager()
  throws RemoteException
  {
   if ( m_file_mgr == null ) {
    m_file_mgr = new LocalFileManager(m_context);
   }
   return m_file_mgr;
 }

  @Override
  public void uploadImage( String name, String objType, RSMStream s )
    throws RemoteException
  {
	try {
      m_core.uploadImage(name,objType,s);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  @Override
  public List listImages( String o, String s, String e )
    throws RemoteException
  {
	try {
     return m_core.listImages(o,s,e);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  @Override
  public RSMStream getObjectImage( RSMObject o, boolean property )
    throws RemoteException
  {
	try {
     return m_core.getObjectImage(o,property);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  @Override
  public RSMStream getObjectShape( RSMObject o )
    throws RemoteException
  {
	try {
     return m_core.getObjectShape(o);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  @Override
  public RSMStream getObjectShape( String logicalName )
    throws RemoteException
  {
	try {
     return m_core.getObjectShape(logicalName);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

    /**
   * Method: setObjectImage
   * @param o RSMObject
   * @param property
   * @param filename
   * @return RSMObject
   * @throws RemoteException
   */
  public RSMObject setObjectImage( RSMObject o, String property, 
        String filename, RSMStream s )
   throws RemoteException
  {
	try {
	  m_core.setObjectImage(o.getObjectType(),property,filename,s);
      o.setProperty( property, filename );
      getObjectManager().updateRSMObject(o);
	  return getObjectManager().getObject(o.getMoniker());
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  @Override
public void loadObjectImage(int objectType, String imageName, RSMStream rs)
   throws RemoteException
  {
	try {
	  m_core.setObjectImage(objectType,"image_front",imageName,rs);
	} catch (Exception avoid) {
	  throw new RemoteException( avoid.getMessage());
	}
  }

  private long lastTestTime = System.currentTimeMillis();

  /**
   * Allow client to test RMI connection.
   * @throws RemoteException
   */
  public void testRMIConnection()
    throws RemoteException
  {
   lastTestTime = System.currentTimeMillis();
  }

  public boolean isRelativelyActive()
    throws RemoteException
  {
   long ctime = System.currentTimeMillis();
   if ( ctime - lastTestTime < 1800000 ) {
     return true;
   }
   return false;
  }

  public void updateOutOfOffice( RSMUserContext uc ) 
    throws RemoteException
  {
   try {
	ServerCore.getSecurityManager().updateOutOfOffice(this,uc);
   } catch (Exception avoid) {
     throw new RemoteException(avoid.getMessage());
   }
  }

  public boolean canWriteServerproperties()
    throws RemoteException
  {
    return ServerCore.canWriteServerproperties();
  }

  public boolean isProductLicensed( int product )
    throws RemoteException
  {
   switch( product )
   {
    case 540:
     return ServerCore.spaceLicensed;
    case 541:
     return ServerCore.optimizationLicensed;
    case 6969:
     return ServerCore.collaborationLicensed;
    default:
	return false;
   }
  }

  public RSMStream threadDump()
    throws RemoteException
  {
	try {
      File temp = File.createTempFile( "threads", ".txt");
      temp.deleteOnExit();
		PrintStream out = new PrintStream( 
			new FileOutputStream(temp),
			true,"UTF-8");
		try {
		  ThreadUtils.threadDump(out);
		} finally {
		  out.close();
		}
		RSMStreamImpl rs = new RSMStreamImpl( new FileInputStream(temp) );
		return rs;
	} catch (Exception e ) {
	  throw new RemoteException( e.getMessage() );
	}
  }

  public void resetContext()
    throws RemoteException
  {
  ((UserContextImpl)m_context).setMetricMode(getObjectManager());
  }

  /**
   * Get the license warning as a string.  If not empty,
   * then the license expired for one or more products.
   */
  @Override
 	public String getLicenseWarning() throws RemoteException { 		
 	  return ServerCore.licenseWarning; 	
  }
}
