/*
 * Serves over RMI as a security manager that authenticates and manages users and groups kept in
 * database tables, plus one root account kept in a properties file in the config directory. Users
 * and groups are loaded lazily into Hashtables, and users must load before groups because group
 * membership is attached by looking users up in m_keys. Each change is written through
 * SecurityUtils and then refresh() is called. refresh() clears the caches and reloads them on a
 * background thread. Readers call initHashBrowns first, so any cleared cache is reloaded on demand
 * under this object's lock.
 */
package com.ralnoro.rsm.server.security;

import com.ralnoro.rsm.rmi.RSMConstants;
import com.ralnoro.rsm.rmi.RSMSecurityManager;
import com.ralnoro.rsm.rmi.RSMServer;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUserGroup;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.server.LogImpl;
import com.ralnoro.rsm.server.ServerCore;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.sas.CompileJobsThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class IntegratedManager  extends UnicastRemoteObject implements RSMSecurityManager
	{
    /**
     * Users keyed by each context's toString value; lookups match it against the lowercased
     * userident. Null means not loaded yet or cleared by refresh.
     */
    private Hashtable m_logins = null;
    /**
     * The same user contexts keyed by their user key as a string. It is replaced only when
     * getLoginHash finishes a load, and refresh leaves it as it is.
     */
    private Hashtable m_keys = null;
    /**
     * Groups keyed by lowercased group name, with members attached; null means not loaded or
     * cleared.
     */
    private Hashtable m_groups = null;
    private static final long serialVersionUID = 1L;
    /**
     * Path of the properties file that holds the root account.
     */
    private File m_im_cfg = null;
    /**
     * Holds rootUser and the encoded rootPassword; login, getUser and getRootContext all read from
     * it.
     */
    private Properties m_props = new Properties();
	
	/**
	 * Localized message source for the log notes and SecurityException texts used below.
	 */
	ResourceBundle m_bundle = RSMUtils.getResourceBundle();
	
	/**
	 * A failed user or group load is logged, not thrown, so the object is still exported with null
	 * caches, which later calls retry loading.
	 */
	public IntegratedManager() throws RemoteException
		{
		try
			{
			LogImpl log = ServerCore.getLog();
			
			if(log != null)
				{
				log.addNewLine();
				log.addNote(m_bundle.getString("LoadingUsers.txt"));
				}
			
			// Must come before getGroupsHash, which reads m_keys that this call fills.
			getLoginHash();     // initialize the user list
			
			if(log != null)
				{
				log.addNote(m_bundle.getString("LoadingGroups.txt"));
				}
			
			getGroupsHash();  // initialize the groups and attach their members.
			
			
			if(log != null)
				{
				log.addNote(m_bundle.getString("SecurityInstalled.txt"));
				}
			
			}
		catch(Exception e)
			{
			// The log may not exist yet during server start, hence the null checks.
			LogImpl log = ServerCore.getLog();
			
			if(log != null)
				{
				log.addNewLine();
				log.addError(e.getMessage());
				log.addNewLine();
				log.addNote(m_bundle.getString("SecurityFailed.txt"));
				}
			}
		
		File configDir = RSMUtils.getConfigDir();
		
        m_im_cfg = new File(RSMUtils.joinPath(configDir.getAbsolutePath(),"mmsecurity.properties"));

        // The properties are read after the caches, so the root account is unavailable until this
        // point.
        try
            {
            FileInputStream s = new FileInputStream(m_im_cfg);
            try { m_props.load(s); } finally { s.close(); }
            }
        catch(Exception e)
            {
            // Any read failure, not only a missing file, rewrites the file with just a default
            // root account; the password is stored encoded so that login can decode it.
            try
                {
                FileOutputStream os = new FileOutputStream(m_im_cfg);
                m_props.setProperty("rootUser","rsmroot");
                m_props.setProperty("rootPassword",SecurityUtils.encodePassword("rsmroot1"));
                m_props.store(os,"Security");
                os.close();
                }
            catch(Exception e2)
                {
                e2.printStackTrace();
                }
            }
		}
	
	
	/**
	 * Get the security manager properties.
	 */
	public Properties getProperties() throws RemoteException
		{
		// Remote callers get a serialized copy; local callers share the live object that login
		// reads.
		return m_props;
		}
	
	
	/** 
	 * Get the type of security manager this is (2 = integrated).
	 */
	public int getType() throws RemoteException
		{
		return 2;
		}
	
	/**
	 * Return a Vector of the users, skipping any with key -1.
	 */
	public Vector getUsers() throws RemoteException
		{
        // Loads whichever of the two caches refresh has cleared before the user table is read.
        initHashBrowns();
        Hashtable ht = getLoginHash();
	
	    Vector users = new Vector();
	    Enumeration en = ht.keys();
	    
	    while(en.hasMoreElements())
		    {
		    String key = en.nextElement().toString();
		    RSMUserContext u = (RSMUserContext)ht.get(key);
		    // Key -1 is reserved for root by getUser(long), so such entries are left out of the
		    // list.
		    if(u.getUserKey() != -1)
		         users.add(u);
		    }
	    
	    return users;        
		}
	
    /**
     * Return a Vector of the users, skipping any with key -1. Don't return any user accounts
     * which have been disabled.
     */
    public Vector getEnabledUsers() throws RemoteException
        {
        initHashBrowns();
        Hashtable ht = getLoginHash();
    
        Vector users = new Vector();
        Enumeration en = ht.keys();
        
        while(en.hasMoreElements())
            {
            String key = en.nextElement().toString();
            RSMUserContext u = (RSMUserContext)ht.get(key);
            
            // Same filter as getUsers, and users whose is_enabled column was not Y are also left
            // out.
            if((u.getUserKey() != -1) && (u.isEnabled()))
                users.add(u);
            }
            
        return users;
        	}
	
	
	/**
	 * Authenticate the user.
	 */
	public RSMUserContext login(String user,String password) throws RemoteException
		{
        // The root account from the properties file is checked before the database and needs no
        // table row.
        String rootUser = m_props.getProperty("rootUser","");
        String rootPassword = m_props.getProperty("rootPassword","");

        // The caller's password arrives encoded; if decoding fails, the failure is logged and the
        // raw value is kept.
        try {if(password != null) password = SecurityUtils.decodePassword(password);} 
        catch(Exception e) 
            {
        		ServerCore.getLog().addException(e);
            }
        
        try
            {
  		  		// The stored root password is kept encoded in the file; if it cannot be decoded,
  		  		// it becomes an empty string.
  		  		if(rootPassword != null)
              	rootPassword = SecurityUtils.decodePassword(rootPassword);
  		  		else  rootPassword = "";  
  		  		
            }
        catch(Exception e) 
            {
        		ServerCore.getLog().addException(e);
        		rootPassword = "";
            }
        
        // The root name matches case-insensitively and the password exactly. The result has level
        // 4 and is built fresh, not taken from the cache.
        if(rootUser != null && rootUser.length() != 0)
            {
		if(user.equalsIgnoreCase(rootUser) && password.equals(rootPassword))
			return new UserContextImpl(user,password,4);
            }
		
		initHashBrowns();
		Hashtable ht = getLoginHash();
		
		// Users are looked up by lowercased name, so "Admin" and "admin" find the same entry.
		RSMUserContext u = (RSMUserContext)ht.get(user.toLowerCase());

		// On a cache miss, the user may have been added after the cache loaded, so the table is
		// queried by the lowercased ident.
		if(u == null)
			{
			Connection c = null;
			PreparedStatement s = null;
			ResultSet rs = null;
			
			try
				{
				c = JDBCManagerUtils.getConnection();
				String table = JDBCManagerUtils.getTableSpec(c,"max_user");
				String sql = "select count(*) from " + table + " where userident=?";
				
				s = c.prepareStatement(sql);
				s.setString(1, user.toLowerCase());
				rs = s.executeQuery();
				rs.next();
				
				int count = rs.getInt(1);
				
				if(count > 0)
					{
					// refresh starts the background loader, but getLoginHash is synchronized on
					// this object, so it either loads the users itself or waits for the loader and
					// then sees the new row.
					refresh();
					ht = getLoginHash();
					u = (RSMUserContext)ht.get(user.toLowerCase());
					}
				}
			catch(Exception e)
				{
				// Database errors are only printed; u stays null and the login is denied below.
				e.printStackTrace();
				}
			finally
				{
				try
					{
					if(rs != null)
						rs.close();
					
					if(s != null)
						s.close();
					
					JDBCManagerUtils.closeConnection(c);
					}
				catch(Exception e)
					{
					// nothing
					}
				}
			}

			// An unknown user, a disabled account, a decode error and a wrong password all give
			// the same PermissionDenied message.
			if(u == null)
				throw new SecurityException(m_bundle.getString("PermissionDenied.txt"));	
		
			if(!u.isEnabled())
	            throw new SecurityException(m_bundle.getString("PermissionDenied.txt"));    
				
			// Both sides go through decodePassword before the exact comparison, and any exception
			// from decoding counts as a failed login.
			try
				{
				String cpass = u.getPassword();
				cpass = SecurityUtils.decodePassword(cpass);
				if(SecurityUtils.decodePassword(password).equals(cpass))
					{
					return u;
					}
				else throw new SecurityException(m_bundle.getString("PermissionDenied.txt"));
				}
			catch(Exception e)
				{
				throw new SecurityException(m_bundle.getString("PermissionDenied.txt"));
				}
		}
	
	/**
	 * Update the user in the database, reload the caches and notify the server of the change.
	 */
	public void modifyUser(RSMServer rsmServer, RSMUserContext ctxt) throws RemoteException
		{
		// Order matters: write the row, clear the caches, then getUser(long) reloads through
		// getUsers, so the notification carries the updated context. If the key is no longer
		// found, putting a null value into Properties throws, and that surfaces as a
		// RemoteException.
		try
			{
			SecurityUtils.updateMMUser(ctxt);
			refresh();
			RSMUserContext uc = getUser(ctxt.getUserKey());
			Properties p = new Properties();
			p.put("usercontext",uc);
			rsmServer.fireServerNotification("updateuser", p);
			}
		catch(Exception e)
			{
			throw new RemoteException(e.getMessage());
			}
		}
	
	/**
	 * Create a new empty UserContext object that the user interface can use to add 
	 * users to this security manager.
	 */
	public RSMUserContext newUser(String user,String password,int authlevel) throws RemoteException
		{
        // The context gets NULL_USER_KEY and is not stored; createUser must be called with it to
        // add a table row.
        UserContextImpl u = new UserContextImpl(user,password,authlevel,RSMConstants.NULL_USER_KEY);
        Hashtable ht = getGroupsHash();
        
        Enumeration en = ht.keys();
        
        while(en.hasMoreElements())
            {
            String key = en.nextElement().toString();
            RSMUserGroup g = (RSMUserGroup)ht.get(key);
            // Each group whose config key is 2 is added to the new user's groups.
            if(g.getConfigKey() == 2)       // groups with config id 2 are given to new users
                u.addGroup(g);
            }
        
        return u;       		
		}
	
	/**
	 * Delete a user from the security manager.
	 */
	public void removeUser(RSMUserContext ctxt) throws RemoteException
		{
		try
			{
			// The row is deleted first, then listeners get onUserDelete with the old context
			// through the internal server connection, then the caches are cleared.
			SecurityUtils.removeMMUser(ctxt);
			Properties parms = new Properties();
			parms.put("usercontext",ctxt);
			
			ServerCore.getInternalConnection().fireServerNotification("onUserDelete",parms);
			
			refresh();
			}
		catch(Exception e)
			{
			throw new RemoteException(e.getMessage());
			}
		}
	
	/**
	 * Create a new user based on the passed in RSMUserContext.
	 */
	public RSMUserContext createUser(RSMUserContext ctxt) throws RemoteException
		{
		try
			{
			// Returns the context produced by addMMUser, not the entry reloaded into the cache.
			RSMUserContext mctxt = SecurityUtils.addMMUser(ctxt);
			refresh();
			return mctxt;
    		}
		catch(Exception e)
			{
			throw new RemoteException(e.getMessage());
			}
		}
	
	/**
	 * Set the new properties in the mmsecurity.properties file. 
	 */
	public void setProperties(Properties v) throws RemoteException
		{
		// Refuse to store the properties if the file is read-only.
		LogImpl log = ServerCore.getLog();
		
		try 
			{
			// canWriteSecurityProperties logs its own error too, so a read-only file yields two
			// error entries.
			if(canWriteSecurityProperties() == false)
				{
				RemoteException rex = new RemoteException(m_bundle.getString("SecurityPropertiesFileReadOnly.txt"));
				
				if(log != null)
					log.addError(rex.getMessage());
				
				throw rex;
				}
			
        	// The caller's object replaces m_props before the write, so a failed write still
        	// leaves the new values in memory.
        	m_props = v;
        	
        	// Both password entries go through encodePassword before storing, matching the decode
        	// applied to rootPassword in login and getUser.
        	String pw = m_props.getProperty("rootPassword","");
		    m_props.setProperty("rootPassword",SecurityUtils.encodePassword(pw));
        	pw = m_props.getProperty("rootPasswordConfirm","");
		    m_props.setProperty("rootPasswordConfirm",SecurityUtils.encodePassword(pw));
        	FileOutputStream s = new FileOutputStream(m_im_cfg);
        	try { m_props.store(s,"Integrated Security Manager Properties"); } finally { s.close(); }
        	
			if(log != null)
				log.addNote(m_bundle.getString("SecurityPropertiesFileChanged.txt"));
        	
        	// The compile thread is reset only after the file has been written, and only if such a
        	// thread exists.
        	if(CompileJobsThread.getCompileThread() != null)
        	    CompileJobsThread.getCompileThread().reset();
			}
		catch(Exception e)
			{
			throw new RemoteException(e.getMessage());
			}
		}
	
	
	  /**
	   * Get the user with this userident. 
	   */
		public RSMUserContext getUser(String userident) throws RemoteException
    		{
            // The root name is checked case-insensitively first; root gets a new context with its
            // decoded password and a fixed display name.
            String rootUser = m_props.getProperty("rootUser","");
			if(rootUser.equalsIgnoreCase(userident))
            	{
            	try
        			{
    				String rootPassword = m_props.getProperty("rootPassword","");
    				rootPassword = SecurityUtils.decodePassword(rootPassword);
        			RSMUserContext ctxt = new UserContextImpl(rootUser,rootPassword,4);
        			ctxt.setFirstName("System");
        			ctxt.setLastName("Administrator");
        			return ctxt;
        			}
        		catch(Exception e)
        			{
         			throw new RemoteException(e.getMessage());
        			}
            	}
	
			initHashBrowns();
	
	    	Hashtable ht = getLoginHash();
	    	// Other users come from the cache by lowercased ident; a miss throws a formatted
	    	// UserNoExist message instead of returning null.
	    	RSMUserContext u = (RSMUserContext)ht.get(userident.toLowerCase());
	    
	    	if(u == null)
	    		throw new RemoteException(RSMUtils.formatMessage("UserNoExist.fmt.txt",userident));
	    	
	    	return u;
    		}
		
		
		/**
		 * Get a Vector of the Integrated Groups
		 */
    public Vector getGroups() throws RemoteException 
    	{
        initHashBrowns();

        Hashtable ht = getGroupsHash();
        Vector groups = new Vector();
        // The order follows Hashtable enumeration, so callers get no defined sort order.
        Enumeration en = ht.keys();
        
        while(en.hasMoreElements())
            {
            String key = en.nextElement().toString();
            RSMUserGroup g = (RSMUserGroup)ht.get(key);
            groups.add(g);
            }
    
        return groups;
    	}
    
    /**
     * Get a single user_group record based on the gname. 
     */
	public RSMUserGroup getGroup(String name) throws RemoteException
		{
        initHashBrowns();
        Hashtable ht = getGroupsHash();
        
        // The name is lowercased to match the keys built in getGroupsHash; a missing group throws
        // rather than returning null.
        RSMUserGroup g = (RSMUserGroup)ht.get(name.toLowerCase());
        
        if(g == null)
            throw new RemoteException(RSMUtils.formatMessage("GroupNoExist.fmt.txt",name));
        
        return g;       
		}
	
    /**
     * This will create an empty, new group.
     */
	public RSMUserGroup newGroup(String gname) throws RemoteException
		{
        // Only builds the object; nothing is stored until createGroup is given it.
        return new UserGroupImpl(gname,-9999);
		}
	
    /**
     * Add the group to the MM and reload the caches.
     */
	public RSMUserGroup createGroup(RSMUserGroup group) throws RemoteException
		{
		try
			{
			// Returns the group from addMMGroup; the cache is reloaded afterwards.
			RSMUserGroup g = SecurityUtils.addMMGroup(group);
			refresh();
			return g;
    		}
		catch(Exception e)
			{
			throw new RemoteException(e.getMessage());
			}
		}
	
    /**
     * Remove a group from the DB and reload the caches.
     */  
	public void removeGroup(RSMUserGroup group) throws RemoteException
		{
        try
            {
            // The row is removed before the caches are cleared, so a failure leaves the caches
            // untouched.
            SecurityUtils.removeMMGroup(group);
            refresh();
            }
        catch(Exception e)
            {
        	throw new RemoteException(e.getMessage());
            }
		}
	
    /**
     * Modify a group record. 
     */ 
	public void modifyGroup(RSMUserGroup group) throws RemoteException
		{
        try
            {
            // Same order as removeGroup: write the row, then clear and reload.
            SecurityUtils.updateMMGroup(group);
			refresh();
            }
        catch(Exception e)
            {
        	throw new RemoteException(e.getMessage());
            }
		}
    
	
    /**
     * Get a Hashtable of RSMUserGroups keyed by their lower-cased name, loading it
     * from the database and attaching the members on first use.
     */
    private synchronized Hashtable getGroupsHash() throws RemoteException
        {
        // Reached only when the cache is null: after construction or after refresh.
        if(m_groups == null)
            {
            Hashtable groups = new Hashtable();
            // A local index by group key, used only to resolve membership rows and then dropped.
            Hashtable gkeys = new Hashtable();
    
            Connection c = null;
            
            try
                {
                c = JDBCManagerUtils.getConnection();
                
                String table = JDBCManagerUtils.getTableSpec(c,"max_group");
                String sql = "select * from " + table;
                    
                Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
                ResultSet rs = stmt.executeQuery(sql);
                    
                while(rs.next())
                    {
                    int group_key = rs.getInt("max_group_id");
                    String name = rs.getString("group_name");
                    int config_key = rs.getInt("config_id");
                    String cpath = rs.getString("client_inst_path");
                    UserGroupImpl g = new UserGroupImpl(name,group_key);
                    g.setConfigKey(config_key);
                    g.setClientPath(cpath);
    
                    groups.put(name.toLowerCase(), g);
                    gkeys.put(group_key + "",g);
                    }
                    
                rs.close();
                // Set before memberships are attached; no other thread sees it half-built, because
                // this method holds the object's lock.
                m_groups = groups;
        
                table = JDBCManagerUtils.getTableSpec(c,"usergroups");
                // Each row links one user key to one group key. An isdefault value of 1 also marks
                // that group as the user's primary group.
                sql = "select max_user_id, max_group_id, isdefault from " + table;
    
                rs = stmt.executeQuery(sql);
                
                while(rs.next())
                	{
      				try
                		{
            			int ukey = rs.getInt(1); 
            			int gkey = rs.getInt(2); 
                		int nDefault = rs.getInt(3); 
                		
						// m_keys comes from the last getLoginHash, which is why users must load
						// first. For example, a row (12, 3, 1) links user "12" and group "3" both
						// ways and sets 3 as the primary group.
						UserContextImpl u = (UserContextImpl)m_keys.get(ukey + "");
						UserGroupImpl g = (UserGroupImpl)gkeys.get(gkey + "");
	    
						// Rows naming a user or group that is not loaded are skipped silently.
						if((u != null) && (g != null))
							{
							if( nDefault == 1)
								u.assignPrimaryGroupId( g.getGroupKey() );
							   
							u.addGroup(g);
							g.addMember(u);
							}
            			}
            		catch(Exception e)
            			{
            			ServerCore.getLog().addException(e);
            			}
            		}
            		
            	stmt.close();
            	return groups;
                }
            catch(Exception e)
                {
                if(ServerCore.getLog() != null)
            		ServerCore.getLog().addException(e);
                
                throw new RemoteException(e.getMessage());
                }
            finally
                {
                JDBCManagerUtils.closeConnection(c);
                }
            }
        else return m_groups;
        }


    
/**
 * Synchronized so the background loader and a caller cannot load concurrently; users load before
 * groups because groups read m_keys.
 */
private synchronized void initHashBrowns() throws RemoteException
	{
    getLoginHash();    // initialize the user hash
    getGroupsHash();   // initialize the group hash and attach the users from the keys hash.
	}


/**
 * Create a Hashtable with the UserContextImpl objects keyed by their userident. 
 */
private synchronized Hashtable getLoginHash() throws RemoteException 
    {
     if(m_logins == null)
        {
        Hashtable logins = new Hashtable();
        Hashtable keys = new Hashtable();
        
		Connection c = null;
        
        try
            {
            c = JDBCManagerUtils.getConnection();
			String table = JDBCManagerUtils.getTableSpec(c,"max_user");
			String sql = "select * from " + table;

			Statement stmt = c.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(sql);
			
			while(rs.next())
				{
				String user = rs.getString("userident");
				String pwd = rs.getString("password");
    
				// A null password becomes an empty string; other values are decoded from the
				// stored MM form before they go into the context.
				if(pwd == null)
				    pwd= "";
				else pwd = RSMUtils.decodeMMPassword(pwd);
				
				String fname = rs.getString("fname");
				String lname = rs.getString("lname");
				String email = rs.getString("email");
				String rights = rs.getString("rights");
				String title = rs.getString("title");
				String dept = rs.getString("dept");
				String addr1 = rs.getString("addr1");
				String addr2 = rs.getString("addr2");
				String phone = rs.getString("phone");
				String city = rs.getString("city");
				String state = rs.getString("state");
				String zip = rs.getString("zip");
				String comments = rs.getString("comments");
				String im = rs.getString("internal_mail");
				String in = rs.getString("internet");
				String strGlobalConfig = rs.getString("global_config");
				String strGroupConfig = rs.getString("group_config");
				String isEnabled = rs.getString("is_enabled");
			    String isAbsent = rs.getString("absent");
				Timestamp absenceStart = rs.getTimestamp("absence_start");
				Timestamp absenceEnd = rs.getTimestamp("absence_end");
				
				// -999 is for no delegate.
				long delegateKey = rs.getLong("delegate_id");
				String absenceReason = rs.getString("absence_reason");
			    int location_id = rs.getInt("location_id");
			    int location_level = rs.getInt("location_level");

			    // A missing rights value is treated as Q.
			    if(rights == null)
					    rights = "Q";
						    
				int key = rs.getInt("max_user_id");
				// Q gives AUTH_LEVEL3, S gives AUTH_LEVEL2, V gives AUTH_LEVEL1 and R gives
				// AUTH_LEVEL0, ignoring case; any other letter keeps AUTH_LEVEL4. For example,
				// rights "s" gives AUTH_LEVEL2.
				int auth_level = RSMConstants.AUTH_LEVEL4;
				
				if(rights.equalsIgnoreCase("Q"))
					auth_level = RSMConstants.AUTH_LEVEL3;
				else if(rights.equalsIgnoreCase("S"))
					auth_level = RSMConstants.AUTH_LEVEL2;
				else if(rights.equalsIgnoreCase("V"))
					auth_level = RSMConstants.AUTH_LEVEL1;
				else if(rights.equalsIgnoreCase("R"))
					auth_level = RSMConstants.AUTH_LEVEL0;
					
				RSMUserContext ctxt = new UserContextImpl(user,pwd,auth_level,key);
				
				if(fname != null)
					ctxt.setFirstName(fname);
	
				if(lname != null)
					ctxt.setLastName(lname);
	
				if(email != null)
					ctxt.setEmailAddress(email);
					
				if(title != null)
				    ctxt.setTitle(title);
				
				if(dept != null)
					ctxt.setDept(dept);
	
				if(addr1 != null)
				    ctxt.setAddress1(addr1);
				
				if(addr2 != null)
				    ctxt.setAddress2(addr2);
				
				if(city != null)
				    ctxt.setCity(city);
				
				if(state != null)
				    ctxt.setState(state);
				
				
				if(zip != null)
				    ctxt.setZip(zip);
				
				
				if(phone != null)
				    ctxt.setPhoneNumber(phone);
				
				
				if(comments != null)
				    ctxt.setComments(comments);
				
				
				if(im != null)
					ctxt.setInternalMail(im);
				
				
				if(in != null)
					ctxt.setInternet(in);
                
                ctxt.setLocationId( location_id );
                ctxt.setLocationLevel( location_level );
                   
				// Y or y means true and any other non-null value false; a null column leaves the
				// context's own default in place. The same rule holds for the group_config,
				// is_enabled and absent flags.
				if(strGlobalConfig != null)
				{
					boolean bGlobalConfg = (strGlobalConfig.compareToIgnoreCase("Y") == 0);
					ctxt.setGlobalConfig( bGlobalConfg );
				}
				
				if(strGroupConfig != null)
				{
					boolean bGroupConfg = (strGroupConfig.compareToIgnoreCase("Y") == 0);
					ctxt.setGroupConfig( bGroupConfg );
				}
				
                if (isEnabled != null)
                    {
                    boolean is_enabled = (isEnabled.compareToIgnoreCase("Y") == 0);
                    ctxt.setEnabled(is_enabled);
                    }
                
                if (isAbsent != null)
                {
					boolean is_absent = (isAbsent.compareToIgnoreCase("Y") == 0);
					ctxt.setAbsent(is_absent);
                }
                
			    ctxt.setDelegateKey( delegateKey );
			    ctxt.setAbsenceStartTime( absenceStart );
			    ctxt.setAbsenceEndTime( absenceEnd );
			    if(absenceReason != null)
			    	ctxt.setAbsenceReason( absenceReason );
			    
				// Keyed by toString and by key string, so a later row with the same ident or key
				// replaces the earlier one.
				logins.put(ctxt.toString(),ctxt);
				keys.put(ctxt.getUserKey() + "", ctxt);
				}
				
			rs.close();
			stmt.close();
			
			// Make a second pass through to find Delegate name, if applicable.
			// Must do this before storing the hashtables.
			Enumeration en = keys.keys();
			
			while(en.hasMoreElements())
				{
				String key = en.nextElement().toString();
				RSMUserContext uc = (RSMUserContext)keys.get(key);
				
				// Only absent users with a delegate get a name filled in.
				if( uc.isAbsent() && uc.getDelegateKey() != -999)
				{
					RSMUserContext delegateUc = (RSMUserContext)keys.get( uc.getDelegateKey() + "");
					String delegateName = "";
					
					// If the delegate key matches no loaded user, the delegate name is empty and
					// the delegate id is not set.
					if(delegateUc != null)
					{
						// The display name joins first and last name with a single space.
						delegateName = delegateUc.getFirstName() + " " + delegateUc.getLastName();
						if(delegateUc.getUserId() != null && delegateUc.getUserId().length() > 0)
							uc.setDelegateId( delegateUc.getUserId() );
						else uc.setDelegateId("");
					}
					uc.setDelegateName(delegateName);
				}
				}
				
            // Assigned only after both passes finish, so a failed load leaves m_logins null and
            // the next call retries the load.
            m_logins = logins;
            m_keys = keys;
            return logins;
            }
        catch(Exception e)
            {
            if(ServerCore.getLog() != null)
                ServerCore.getLog().addException(e);
            
            throw new RemoteException(e.getMessage());
            }
        finally
            {
            // The connection is closed on success and on failure alike.
            JDBCManagerUtils.closeConnection(c);
            }
        }
    else return m_logins;       
    }


    /**
     * Clear the cached users and groups and reload them on a background thread,
     * unless a reload is already running.
     */
    public synchronized void refresh() throws RemoteException 
        {
        // Both caches are cleared under the lock, so the next reader reloads even if the loader
        // has not started yet.
        m_groups = null;
        m_logins = null;    
        
        // If a loader is still registered, no second thread starts; any reader that calls
        // initHashBrowns reloads the cleared caches itself.
        if(m_hash_griddle != null)
        	return;
        
        if(m_hash_griddle == null)
        	{
        	m_hash_griddle = new HashThread();
        	m_hash_griddle.start();
        	}
        }
    
    /**
     * The running background loader, or null when none is running; it is set by refresh and
     * cleared by the thread itself, both under this object's lock.
     */
    private HashThread m_hash_griddle= null;
    
    /**
     * Runs initHashBrowns once. Afterwards, whether the load succeeded or threw an Exception, it
     * clears its own reference so the next refresh can start a new loader.
     */
    private class HashThread extends Thread
    	{
    	public void run()
    		{
    		try
    			{
    			initHashBrowns();
    			}
    		catch(Exception e)
    			{
    			ServerCore.getLog().addException(e);
    			}
    		synchronized(IntegratedManager.this) { m_hash_griddle = null; }
    		}
    	}


	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMSecurityManager#getRootContext()
	 */
	public RSMUserContext getRootContext() 
		{
        // Builds a fresh context from the properties on each call and does not touch the database
        // or the caches.
        String rootUser = m_props.getProperty("rootUser","");
		String rootPassword = m_props.getProperty("rootPassword","");
		RSMUserContext ctxt = new UserContextImpl(rootUser,rootPassword,4);
		ctxt.setFirstName("System");
		ctxt.setLastName("Administrator");
		return ctxt;
		}


	/* (non-Javadoc)
	 * @see com.ralnoro.rsm.rmi.RSMSecurityManager#getGroup(long)
	 */
	public RSMUserGroup getGroup(long key) throws RemoteException 
		{
		// A linear scan over the cached groups; an unknown key returns null, unlike
		// getGroup(String), which throws.
		Vector v = getGroups();
		
		for(int i = 0; i < v.size(); i ++)
			{
			RSMUserGroup g = (RSMUserGroup)v.get(i);
			if(g.getGroupKey() == key)
				return g;
			}
		
		return null;
		}
	
	
	/**
	 * Key -1 stands for the root account and is answered from the properties. Any other key is
	 * found by a linear scan of getUsers, which already leaves out -1, and an unknown key returns
	 * null.
	 */
	public RSMUserContext getUser(long key) throws RemoteException
		{
		
		/**
		 * Check to see if the root user is being requested
		 */
		try
			{
			if(key == -1)
				{
				String rootUser = m_props.getProperty("rootUser","");
				String rootPassword = m_props.getProperty("rootPassword","");
				rootPassword = SecurityUtils.decodePassword(rootPassword);
				RSMUserContext ctxt = new UserContextImpl(rootUser,rootPassword,4);
				ctxt.setFirstName("System");
				ctxt.setLastName("Administrator");
				return ctxt;    
				}
			}
		catch(Exception e)
			{
			throw new RemoteException(e.getMessage());
			}
			
		
		Vector v = getUsers();
		
		for(int i = 0; i < v.size(); i ++)
			{
			RSMUserContext u = (RSMUserContext)v.get(i);
			if(u.getUserKey() == key)
				return u;
			}
		
		return null;
		}

	
	public boolean groupNameExists( RSMUserGroup rug ) throws RemoteException
	{
		try
		{
			// Any failure from the database check is rethrown as a RemoteException with only its
			// message.
			return SecurityUtils.MMgroupNameExists( rug );
		}
		catch(Exception e)
		{
			throw new RemoteException(e.getMessage());
		}
		
	}
	
	public void updateOutOfOffice( RSMServer  rsmServer, RSMUserContext ctxt ) throws RemoteException
	{
	
		try	
		{
			// Same pattern as modifyUser: write, refresh, re-read by key, then notify listeners
			// with updateuser.
			SecurityUtils.updateOutOfOffice(ctxt);
			refresh();
			RSMUserContext uc = getUser(ctxt.getUserKey());
			Properties p = new Properties();
			p.put("usercontext",uc);
			rsmServer.fireServerNotification("updateuser", p);
			}
		catch(Exception e)
			{
			throw new RemoteException(e.getMessage());
			}
			
	}


	/**
	 * File.canWrite also returns false when the file does not exist, so a missing properties file
	 * counts as read-only here and is logged as such on each call.
	 */
	public boolean canWriteSecurityProperties() throws RemoteException 
		{	
		/** 
		 * Check whether the integrated security manager's properties file can be
		 * written; logs an error if it is read-only.
		 */
		if(m_im_cfg.canWrite())
			return true;
		
		LogImpl log = ServerCore.getLog();
		
		if(log != null)
			{
			log.addError(RSMUtils.getResourceBundle().getString("SecurityPropertiesFileReadOnly.txt"));
			}
		
		return false;
		}
	}
